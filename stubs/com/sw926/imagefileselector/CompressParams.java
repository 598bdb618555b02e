/*
 * Stand-in for the image picker's compression settings (see AppLogger.java): the largest width and
 * height in pixels, and the JPEG quality.
 */
package com.sw926.imagefileselector;

public class CompressParams {
    public int maxWidth = 1000;
    public int maxHeight = 1000;
    public int quality = 90;
}
