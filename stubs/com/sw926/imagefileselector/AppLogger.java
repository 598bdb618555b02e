/*
 * Stand-in for ImageFileSelector (com.sw926.imagefileselector), the small image-picker library the
 * profile screen uses, not served by any registry here: its log helper.
 */
package com.sw926.imagefileselector;

import android.util.Log;

public class AppLogger {
    public static void log(String level, String message) {
        Log.d("ImagePicker", level + ": " + message);
    }
}
