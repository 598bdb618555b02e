package app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lansazo.neoxfarma.Beans.Global;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.api.PharmacyController;
import app.network.RequestManager;
import backend.BackendServer;

/**
 * Shared setup: the backend stand-in on a fresh copy of stubs/backend/data.json, the app's requests pointed at
 * it, and the in-process stores and singletons emptied before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    public static BackendServer backend;

    @Before
    public void resetApp() throws Exception {
        // Android creates the manifest's providers before the Application; Robolectric on demand.
        Robolectric.setupContentProvider(PicassoProvider.class);
        if (backend != null) backend.stop();
        backend = BackendServer.start("stubs/backend/data.json");
        System.setProperty("backend.url", backend.url());
        if (RequestManager.instance != null) RequestManager.instance.requestQueue.stop();
        RequestManager.instance = null;
        PharmacyController.mInstance = null;
        PharmacyController.initInstance(Global.getInstance());
        ((Map<?, ?>) staticField("com.parse.Parse", "store")).clear();
        ((Map<?, ?>) staticField("com.firebase.client.Tree", "root")).clear();
        ((List<?>) staticField("com.firebase.client.Tree", "registrations")).clear();
    }

    /** The state sign-in leaves: the client of the backend's data, signed in. */
    public static void signedIn() {
        Global.getInstance().editor.putBoolean("logedIn", true).putString("num_client", "2000000000012")
                .putString("json_client", "{\"codi_client\":\"2000000000012\",\"nom\":\"Maria\",\"cognom1\":\"Puig\","
                        + "\"codi_farmacia\":\"F001\",\"dni\":\"12345678Z\"}").commit();
    }

    /** The device loses its connection. */
    public static void offline() {
        shadowOf((ConnectivityManager) Global.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static Object staticField(String className, String name) throws Exception {
        java.lang.reflect.Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** Waits out an hour's last 20 seconds, so that the times a test makes fall in one hour and one day. */
    public static void clearOfTheHoursEnd() throws InterruptedException {
        while (new Date().getMinutes() == 59 && new Date().getSeconds() > 40) Thread.sleep(1000);
    }

    /** Runs the main looper, its clock going on, until the condition holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
