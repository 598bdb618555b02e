/*
 * A Robolectric test that checks the running Application is Global, then resolves the launcher
 * activity from the manifest's launch intent and asserts it is LoginActivity. It starts that
 * activity through setup and prints every visible text of its window. describe walks the view tree
 * depth first, so the printout follows the layout order.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansazo.neoxfarma.Activities.LoginActivity;
import com.lansazo.neoxfarma.Beans.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: the Application, then the manifest's launcher activity, and
 * prints what its first screen shows.
 */
public class AppStartTest extends AppTestCase {

    @Test
    public void startsGlobalThenTheLauncherSignInScreen() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof Global);
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // The class comes from the resolved component, so a change of launcher in the manifest
        // makes assertEquals fail.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(LoginActivity.class, launcher);
        // setup drives create, start, postCreate, resume and visible, so the screen is laid out as
        // a user would see it.
        Activity first = Robolectric.buildActivity(launcher, launch).setup().get();
        StringBuilder screen = new StringBuilder();
        describe(first.getWindow().getDecorView(), screen);
        System.out.println("First screen (" + launcher.getSimpleName() + "):" + screen);
    }

    static void describe(View view, StringBuilder out) {
        // An invisible or gone view hides its whole subtree from the printout.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            // An empty field prints its hint instead, and a view with neither text nor hint prints
            // nothing.
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (text != null && text.length() > 0) out.append("\n  [").append(text).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
