/*
 * Stand-in for the image picker (see a.java): a picked image is scaled down to fit the largest
 * width and height, saved as a JPEG of the given quality, and its path handed to the callback.
 */
package f.i.a;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class d_2 {
    public interface d_3 {
        void a(String path);
    }

    public final c_2 d = new c_2();
    public d_3 a_5;
    public final e_2 b;
    public final b_2 c = new b_2();

    public d_2(Activity activity) {
        b = new e_2(activity);
    }

    public static void a(d_2 picker, String path, boolean fromCamera) {
        if (path == null || picker.a_5 == null) return;
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) return;
        float scale = Math.min(1f, Math.min((float) picker.d.a_5 / source.getWidth(), (float) picker.d.b / source.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        File out = new File(picker.b.b.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, picker.d.c, stream);
        } catch (Exception e) {
            return;
        }
        picker.a_5.a(out.getPath());
    }
}
