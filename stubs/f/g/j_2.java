/*
 * Stand-in for the image picker's file helper (see f/i/a/a.java): the file path stored for a
 * content URI.
 */
package f.g;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class j_2 {
    public static String o(Context context, Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
