/*
 * Checks that opening the main screen registers a push token. The token must be stored in the
 * GCMRegistrationManager preferences, set on the Parse installation as realAndroidToken, and
 * marked true in Firebase under the client's tokens. Logging out from the profile screen must turn
 * that Firebase entry false. tokenState() reads one Firebase value once and blocks on waitFor
 * until it arrives.
 */
package app.push.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.lansazo.neoxfarma.Activities.MainActivityTest;
import com.lansazo.neoxfarma.Activities.ProfileConfigActivity;
import com.lansazo.neoxfarma.Beans.Global;
import com.parse.ParseInstallation;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import app.AppTestCase;
import app.settings.LogoutDialogListener;

public class GcmRegistrationTaskTest extends AppTestCase {

    /**
     * onCancelled adds nothing, so a cancelled read leaves the wait unmet; a missing node yields
     * null, which still counts as one entry.
     */
    static Object tokenState(String token) {
        List<Object> state = new ArrayList<>();
        new Firebase("https://FIREBASE_APP_ID.firebaseio.com/2000000000012/tokens/" + token).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { state.add(snapshot.getValue()); }
            public void onCancelled(FirebaseError error) { }
        });
        waitFor(() -> state.size() == 1);
        return state.get(0);
    }

    @Test
    public void mainScreenRegistersTheTokenAndLogOutMarksItFalse() {
        MainActivityTest.startMain(new Intent());
        // Registration runs in the background after main starts; the appearance of the preference
        // key is the signal that it finished.
        waitFor(() -> Global.getInstance().getSharedPreferences("GCMRegistrationManager", Context.MODE_PRIVATE).contains("registrationId"));
        String token = Global.getInstance().getSharedPreferences("GCMRegistrationManager", Context.MODE_PRIVATE).getString("registrationId", null);
        assertNotNull(token);
        assertEquals(token, ParseInstallation.getCurrentInstallation().get("realAndroidToken"));
        assertEquals(Boolean.TRUE, tokenState(token));

        ProfileConfigActivity profile = Robolectric.buildActivity(ProfileConfigActivity.class).setup().get();
        // Drives logout through the dialog's click listener without showing a dialog.
        new LogoutDialogListener(profile).onClick(null, 0);
        assertEquals(Boolean.FALSE, tokenState(token));
    }
}
