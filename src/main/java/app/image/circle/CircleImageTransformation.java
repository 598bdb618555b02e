/*
 * Picasso transformation that crops a bitmap to its centred square and paints it as an
 * anti-aliased circle of the same width.
 */
package app.image.circle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

public class CircleImageTransformation implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        final int width = Math.min(source.getWidth(), source.getHeight());
        // A 200x100 source gives width 100 and offsets (50, 0). The source is recycled only when a
        // new bitmap was cut, because createBitmap can return the source itself.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - width) / 2, width, width);
        if (square != source) {
            source.recycle();
        }

        Bitmap result = Bitmap.createBitmap(width, width, square.getConfig() != null ? square.getConfig() : Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = width / 2f;
        canvas.drawCircle(r, r, r, paint);
        square.recycle();
        return result;
    }

    @Override public String key() {
        // Picasso uses this key to tell transformed results apart in its cache.
        return "circle";
    }
}
