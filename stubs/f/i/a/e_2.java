/*
 * Stand-in for the image picker's gallery helper (see a.java): the pick Intent, the screen that
 * waits for the permission, and the listener that takes the picked path.
 */
package f.i.a;

import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class e_2 {
    public interface a {
    }

    public a a = new a() {
    };
    public final Context b;
    public WeakReference c;

    public e_2(Context context) {
        b = context;
    }

    public Intent a() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }
}
