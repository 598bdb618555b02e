/*
 * Stand-in for the small image-picker library the profile screen uses (not identifiable as a
 * served package), under the names the app calls: its log helper.
 */
package f.i.a;

import android.util.Log;

public class a {
    public static void a(String level, String message) {
        Log.d("ImagePicker", level + ": " + message);
    }
}
