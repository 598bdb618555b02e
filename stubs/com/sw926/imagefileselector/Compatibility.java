/*
 * Stand-in for the image picker's file helper (see AppLogger.java): the file path stored for a
 * content URI.
 */
package com.sw926.imagefileselector;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class Compatibility {
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
