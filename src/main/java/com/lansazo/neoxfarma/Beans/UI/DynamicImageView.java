/*
 * An ImageView that, once it has a drawable of known width, takes the full width offered and
 * derives its height from the picture's proportions. Without one it measures as a plain ImageView.
 */
package com.lansazo.neoxfarma.Beans.UI;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image as wide as its place, and as high as its picture's proportions ask.
 */
public class DynamicImageView extends ImageView {

    public DynamicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // A drawable with no size reports a width of -1, and 0 would divide by zero, so both take
        // the fallback.
        if (drawable != null && drawable.getIntrinsicWidth() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Multiplying before dividing keeps the integer result exact, so a width of 1080 with
            // a 400×300 picture gives 810. The height spec is ignored.
            setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
