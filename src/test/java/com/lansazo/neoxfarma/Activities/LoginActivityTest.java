/*
 * Covers the sign-in screen: the first-start slides, sign-in with a client number or a DNI, input
 * checks, a wrong password, an already stored sign-in, and the link for people not yet registered.
 * signIn() fills both fields and presses accept. The tests then read toasts and started intents,
 * plus the Client saved in Parse and the client node in Firebase.
 */
package com.lansazo.neoxfarma.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.R;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.AppTestCase;
import app.network.RequestManager;

public class LoginActivityTest extends AppTestCase {

    /**
     * Sets slides_seen to false before building the screen, then types both fields and clicks
     * accept; it does not wait for any answer.
     */
    static LoginActivity signIn(String number, String password) {
        Global.getInstance().editor.putBoolean("slides_seen", false).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_num_client)).setText(number);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.button_aceptar).performClick();
        return login;
    }

    /**
     * The first LoginActivity must start SlidesActivity. Three next clicks finish the slides,
     * after which a fresh LoginActivity starts nothing.
     */
    @Test
    public void slidesOnFirstStartOnlyUntilSeen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent slides = shadowOf(login).getNextStartedActivity();
        assertEquals(SlidesActivity.class.getName(), slides.getComponent().getClassName());
        SlidesActivity slidesActivity = Robolectric.buildActivity(SlidesActivity.class, slides).setup().get();
        for (int i = 0; i < 3; i++) slidesActivity.findViewById(R.id.button_next).performClick();
        assertTrue(slidesActivity.isFinishing());
        assertNull(shadowOf(Robolectric.buildActivity(LoginActivity.class).setup().get()).getNextStartedActivity());
    }

    @Test
    public void signInWithClientNumberAndWithDniOpensMainAndStoresClient() {
        // Both the client number and a DNI with a lowercase letter must sign in and show the
        // client's name in the new main screen.
        for (String number : new String[]{"2000000000012", "12345678z"}) {
            LoginActivity login = signIn(number, "secret");
            waitFor(login::isFinishing);
            // The login screen only records the MainActivity intent, so main is built from it to
            // read its header.
            Intent main = shadowOf(login).getNextStartedActivity();
            MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            assertEquals("Maria", ((TextView) mainActivity.findViewById(R.id.tv_user_name)).getText().toString());
        }
        // After sign-in, the client must exist both in the Parse Client class and in the Firebase
        // clients node. Both reads land asynchronously in one list, so the test waits for two
        // entries and expects the Parse result first.
        List<Object> found = new ArrayList<>();
        ParseQuery.getQuery("Client").whereEqualTo("codi_client", "2000000000012").findInBackground((objects, e) -> found.addAll(objects));
        new Firebase("https://x.example/clients/2000000000012").addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { found.add(snapshot.getValue()); }
            public void onCancelled(FirebaseError error) { }
        });
        waitFor(() -> found.size() == 2);
        assertEquals("maria@example.org", ((ParseObject) found.get(0)).getString("email"));
        assertEquals("Puig", ((Map<?, ?>) found.get(1)).get("cognom1"));
    }

    @Test
    public void inputErrorsToastAndSendNothing() {
        // Each case holds a number, a password and the expected toast: an empty number, a
        // four-character number rejected as a DNI format, and an empty password.
        Object[][] cases = {{"", "secret", R.string.toast_fill_id}, {"1234", "secret", R.string.toast_fill_format_dni},
                {"2000000000012", "", R.string.toast_fill_pwd}};
        for (Object[] c : cases) {
            signIn((String) c[0], (String) c[1]);
            assertEquals(Global.getInstance().getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
        }
        // With no active network the attempt must stop at the network toast.
        // RequestManager.instance still being null shows that none of these attempts created the
        // request manager.
        shadowOf((ConnectivityManager) Global.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        signIn("2000000000012", "secret");
        assertEquals(Global.getInstance().getString(R.string.toast_error_network), ShadowToast.getTextOfLatestToast());
        assertNull(RequestManager.instance);
    }

    /**
     * A wrong password must leave the form open, with its progress dialog dismissed after the auth
     * toast.
     */
    @Test
    public void wrongPasswordToastsAndFormStays() {
        LoginActivity login = signIn("2000000000012", "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(Global.getInstance().getString(R.string.toast_error_auth), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(login.progressDialog.isShowing());
    }

    /**
     * With a stored sign-in, the login screen finishes at once and starts main. The not-registered
     * link then opens a web page through ACTION_VIEW.
     */
    @Test
    public void storedSignInOpensMainAndNoRegistratOpensCardPage() {
        signedIn();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        login.findViewById(R.id.tv_no_registrat).performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.client-portal.example/particulars/targeta", browser.getDataString());
    }
}
