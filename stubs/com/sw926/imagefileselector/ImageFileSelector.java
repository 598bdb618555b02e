/*
 * Stand-in for the image picker (see AppLogger.java): a picked image is scaled down to fit the
 * largest width and height, saved as a JPEG of the given quality, and its path handed to the
 * callback.
 */
package com.sw926.imagefileselector;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class ImageFileSelector {
    public interface Callback {
        void onSuccess(String path);
    }

    public final CompressParams compressParams = new CompressParams();
    public Callback callback;
    public final ImagePickHelper pickHelper;
    public final ImageCaptureHelper captureHelper = new ImageCaptureHelper();

    public ImageFileSelector(Activity activity) {
        pickHelper = new ImagePickHelper(activity);
    }

    public static void handleResult(ImageFileSelector selector, String path, boolean fromCamera) {
        if (path == null || selector.callback == null) return;
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) return;
        CompressParams params = selector.compressParams;
        float scale = Math.min(1f, Math.min((float) params.maxWidth / source.getWidth(), (float) params.maxHeight / source.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        File out = new File(selector.pickHelper.context.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, params.quality, stream);
        } catch (Exception e) {
            return;
        }
        selector.callback.onSuccess(out.getPath());
    }
}
