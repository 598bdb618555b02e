/*
 * Drives the two password screens through their real layouts. forgot() and reset() build an
 * activity with Robolectric, fill its fields, press accept and return the activity, so each test
 * can wait on it and read the latest toast. Backend answers arrive later, so results are awaited
 * with waitFor. ShadowToast.reset() comes before each step whose toast is only awaited, so an
 * older toast cannot satisfy the wait. Expected texts are read from the app's own string resources
 * rather than written out.
 */
package com.lansazo.neoxfarma.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.AppTestCase;
import app.network.RequestManager;

public class PasswordRecoveryTest extends AppTestCase {

    /**
     * Resolves through the application context, so the expected text comes from whatever resources
     * the app is using at that moment.
     */
    static String text(int id) {
        return Global.getInstance().getString(id);
    }

    static ForgotPwdActivity forgot(String number) {
        ForgotPwdActivity activity = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_num_client)).setText(number);
        // For an empty field the toast is there as soon as this returns, as the tests assert
        // without waiting; cases that need the backend answer later, and callers wait for them.
        activity.findViewById(R.id.button_aceptar).performClick();
        return activity;
    }

    static ResetPwdActivity reset(String dni, String email) {
        // ResetPwdActivity takes the client number from the codi_client extra. It is fixed to the
        // number that the forgot screen is expected to forward for a client without an e-mail.
        Intent intent = new Intent(Global.getInstance(), ResetPwdActivity.class).putExtra("codi_client", "2000000000029");
        ResetPwdActivity activity = Robolectric.buildActivity(ResetPwdActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_dni)).setText(dni);
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        activity.findViewById(R.id.button_aceptar).performClick();
        return activity;
    }

    static void waitForToast() {
        // Succeeds as soon as any toast exists, which is why tests reset ShadowToast before an
        // awaited step.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void forgotWithEmailSendsNewPasswordAndCloses() {
        ForgotPwdActivity activity = forgot("2000000000012");
        // The toast is read only once the screen is finishing, which this test takes as the end of
        // the request.
        waitFor(activity::isFinishing);
        assertEquals(text(R.string.toast_new_pwd_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotWithoutEmailOpensResetWithTheNumber() {
        ForgotPwdActivity activity = forgot("2000000000029");
        // peek leaves the intent queued, so the get below still returns it; get consumes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResetPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2000000000029", next.getStringExtra("codi_client"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forgotEmptyOrUnknownNumberStays() {
        forgot("");
        assertEquals(text(R.string.toast_fill_num_client), ShadowToast.getTextOfLatestToast());
        // A null RequestManager.instance shows the empty number was refused before anything set
        // that field.
        assertNull(RequestManager.instance);
        ShadowToast.reset();
        Activity activity = forgot("999");
        waitForToast();
        assertEquals(text(R.string.toast_targeta_no_existe), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        ShadowToast.reset();
        // Port 1 of this machine is expected to refuse the connection. This is set last because
        // every later request in this test would go there too.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        Activity unreachable = forgot("2000000000012");
        waitForToast();
        assertEquals(text(R.string.toast_error_general), ShadowToast.getTextOfLatestToast());
        assertFalse(unreachable.isFinishing());
    }

    @Test
    public void resetChecksFieldsThenSendsOrRefuses() throws Exception {
        reset("", "maria@example.org");
        assertEquals(text(R.string.toast_fill_dni), ShadowToast.getTextOfLatestToast());
        reset("12345678Z", "");
        assertEquals(text(R.string.toast_fill_email), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A DNI that does not match the client makes the reset endpoint refuse, shown as
        // toast_recordar_incorrecto, and the screen stays open.
        Activity wrong = reset("12345678Z", "jordi@example.org");
        waitForToast();
        assertEquals(text(R.string.toast_recordar_incorrecto), ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());
        // The backend compares DNI and e-mail ignoring case, so the lowercase letter does not
        // matter.
        Activity right = reset("87654321x", "jordi@example.org");
        waitFor(right::isFinishing);
        assertEquals(text(R.string.toast_new_pwd_sent), ShadowToast.getTextOfLatestToast());
        // The reset endpoint writes the given e-mail onto the client, so the backend's data now
        // holds it for the client at index 1.
        JSONObject client = backend.data.getJSONArray("clients").getJSONObject(1);
        assertEquals("jordi@example.org", client.getString("email"));
    }
}
