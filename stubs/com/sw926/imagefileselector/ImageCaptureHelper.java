/*
 * Stand-in for the image picker's camera helper (see AppLogger.java): the photo's output file and
 * who hears of it.
 */
package com.sw926.imagefileselector;

import java.io.File;

public class ImageCaptureHelper {
    public interface Callback {
        void onSuccess(String path);
    }

    public File outFile;
    public Callback callback;
}
