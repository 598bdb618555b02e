/*
 * Stand-in for the image picker's gallery helper (see AppLogger.java): the pick Intent, the screen
 * that waits for the permission, and the listener that takes the picked path.
 */
package com.sw926.imagefileselector;

import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class ImagePickHelper {
    public interface Callback {
    }

    public Callback callback = new Callback() {
    };
    public final Context context;
    public WeakReference host;

    public ImagePickHelper(Context context) {
        this.context = context;
    }

    public Intent createIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }
}
