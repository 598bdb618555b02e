/*
 * Exercises the profile screen, its picture upload, the language preference, the info screen and
 * logging out. profile() calls signedIn(), saves a Parse Client record for 2000000000012 and opens
 * ProfileConfigActivity. It returns only once the screen has set clientObjectId, which the picture
 * upload relies on. Options are found by the ids 0 to 3, and each click is read back from the next
 * started intent. Results from Parse, the Firebase tree and the backend arrive asynchronously, so
 * they are awaited with waitFor or by idling the main looper.
 */
package com.lansazo.neoxfarma.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.preference.ListPreference;
import android.widget.LinearLayout;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.AppTestCase;
import app.utils.Utils;

public class ProfileTest extends AppTestCase {

    static ProfileConfigActivity profile() {
        signedIn();
        ParseObject client = new ParseObject("Client");
        client.put("codi_client", "2000000000012");
        client.saveInBackground();
        ProfileConfigActivity profile = Robolectric.buildActivity(ProfileConfigActivity.class).setup().get();
        // clientObjectId is filled in after the screen starts, so returning before it is set would
        // let a pick arrive with no id.
        waitFor(() -> profile.clientObjectId != null);
        return profile;
    }

    static String option(ProfileConfigActivity profile, int index) {
        // The options use their position as their view id, so indexes 0 to 3 find them by id.
        TextView option = profile.findViewById(index);
        option.performClick();
        // Consumes the intent the click started. The result is null when the click started
        // nothing, as with the logout option, which opens a dialog instead.
        Intent next = shadowOf(profile).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void nameAndFourOptionsEachOpeningItsScreen() {
        ProfileConfigActivity profile = profile();
        assertEquals("Maria Puig", ((TextView) profile.findViewById(R.id.tv_profile_name)).getText().toString());
        assertEquals(4, ((LinearLayout) profile.findViewById(R.id.options_menu)).getChildCount());
        assertEquals(CustomPreferenceActivity.class.getName(), option(profile, 0));
        assertEquals(PrivacidadActivity.class.getName(), option(profile, 1));
        assertEquals(InfoActivity.class.getName(), option(profile, 2));
        assertNull(option(profile, 3));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pickedPictureIsStoredPostedAndShown() throws Exception {
        // MainActivity is started first so its header image can be watched for the new picture.
        MainActivity main = MainActivityTest.startMain(new Intent());
        ProfileConfigActivity profile = profile();
        // With the read permission granted, selectImage goes straight to the picker, started for
        // result with request code 1793; onActivityResult is later fed that same code.
        shadowOf(Global.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.selectImage(null);
        assertEquals(1793, shadowOf(profile).getNextStartedActivityForResult().requestCode);
        File picked = new File(profile.getCacheDir(), "picked.png");
        // A real 1000 by 750 PNG in the cache directory serves as the picked file and is passed as
        // a file URI.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(1000, 750, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        profile.onActivityResult(1793, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        List<Object> stored = new ArrayList<>();
        // Only the path counts: this Firebase client drops the scheme and host, so this reads
        // clients/2000000000012/profile_image from the shared in-process tree.
        new Firebase("https://x.example/clients/2000000000012/profile_image").addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { if (snapshot.getValue() != null) stored.add(snapshot.getValue()); }
            public void onCancelled(FirebaseError error) { }
        });
        // The picture has been loaded through Picasso once MainActivity's image view holds a
        // drawable whose class is PicassoDrawable.
        waitFor(() -> main.userImage.getDrawable() != null && main.userImage.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        List<ParseObject> clients = new ArrayList<>();
        ParseQuery.getQuery("Client").whereEqualTo("codi_client", "2000000000012").findInBackground((found, e) -> clients.addAll(found));
        // Waits for both the Firebase read and the Parse query to deliver.
        waitFor(() -> stored.size() == 1 && clients.size() == 1);
        // The URL written to Firebase must be the URL of the file saved on the Parse record, so
        // both point at the same upload.
        assertEquals(stored.get(0), clients.get(0).getParseFile("profile_image").getUrl());

    }

    @Test
    public void aPickWithoutTheRecordOrFromNewerDownloadsSavesNothing() throws Exception {
        // Unlike profile(), no Client record is saved here, so the screen has no record to attach
        // the pick to.
        signedIn();
        ProfileConfigActivity profile = Robolectric.buildActivity(ProfileConfigActivity.class).setup().get();
        // Android hands over empty arrays when a permission request is interrupted, so the
        // callback must cope with them without throwing.
        profile.onRequestPermissionsResult(17, new String[0], new int[0]);
        shadowOf(Global.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.selectImage(null);
        File picked = new File(profile.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        profile.onActivityResult(1793, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Without the record, the pick ends in the general error toast.
        assertEquals(Global.getInstance().getString(R.string.toast_error_general), ShadowToast.getTextOfLatestToast());
        List<ParseObject> clients = new ArrayList<>();
        ParseQuery.getQuery("Client").findInBackground((found, e) -> clients.addAll(found));
        // Runs pending main-thread work so the query's callback has delivered before the list is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        // List equality compares elements, so an empty ArrayList equals List.of(): no Client was
        // created.
        assertEquals(List.of(), clients);

        // Newer systems name a download by a document id that is not a number.
        ComponentName downloads = new ComponentName("com.android.providers.downloads", "DownloadStorageProvider");
        // DocumentsContract.isDocumentUri accepts a URI only when its authority belongs to a
        // provider answering PROVIDER_INTERFACE, so such a provider is registered under the
        // downloads authority.
        ProviderInfo info = shadowOf(profile.getPackageManager()).addProviderIfNotPresent(downloads);
        info.authority = "com.android.providers.downloads.documents";
        shadowOf(profile.getPackageManager()).addIntentFilterForProvider(downloads, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        Uri document = DocumentsContract.buildDocumentUri(info.authority, "msf:12");
        // Confirms the setup: the screen is given a document URI, not a file URI.
        assertTrue(DocumentsContract.isDocumentUri(profile, document));
        // This step asks only that onActivityResult returns without throwing for a document id
        // like msf:12.
        profile.onActivityResult(1793, Activity.RESULT_OK, new Intent().setData(document));
    }

    @Test
    public void choosingSpanishShowsSpanishAndLastsAcrossStarts() {
        CustomPreferenceActivity preferences = Robolectric.buildActivity(CustomPreferenceActivity.class).setup().get();
        ListPreference language = (ListPreference) preferences.findPreference("language");
        // What the list dialog does with a choice: ask the listener, then store the value.
        if (language.getOnPreferenceChangeListener().onPreferenceChange(language, "es")) language.setValue("es");
        // The key is read with Catalan as the fallback, so "es" shows the listener accepted the
        // change and the value was stored.
        assertEquals("es", Global.getInstance().preferences.getString("language", "ca"));
        ProfileConfigActivity profile = profile();
        // Id 3 is the logout option, and its label now comes from the Spanish resources.
        assertEquals("Cerrar la sesión", ((TextView) profile.findViewById(3)).getText().toString());
        ProfileConfigActivity.showLogoutDialog(profile);
        assertEquals("¿Cerrar la sesión?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Utils.applyLanguage(Global.getInstance(), "ca");
        assertEquals("Tancar la sessió?", Global.getInstance().getString(R.string.log_out_ask));
        // Running the application's onCreate again, as at a new start, brings Spanish back, so the
        // stored preference decides the language when the app starts.
        Global.getInstance().onCreate();
        assertEquals("¿Cerrar la sesión?", Global.getInstance().getString(R.string.log_out_ask));
    }

    @Test
    public void infoShowsTheCountOr210() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // The count arrives later, so the test waits until the text contains 3.
        waitFor(() -> info.infoText.getText().toString().contains("3"));
        // With the backend unreachable, the screen falls back to 210.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        InfoActivity down = Robolectric.buildActivity(InfoActivity.class).setup().get();
        waitFor(() -> down.infoText.getText().toString().contains("210"));
        // With no active network, the 210 text is already there when setup() returns, without any
        // wait.
        shadowOf((ConnectivityManager) Global.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        InfoActivity offline = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertEquals(Global.getInstance().getString(R.string.activity_info_text, 210), offline.infoText.getText().toString());
    }

    @Test
    public void logOutClearsTheSessionCancelKeepsIt() {
        ProfileConfigActivity profile = profile();
        ProfileConfigActivity.showLogoutDialog(profile);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button cancels, and the session flag stays set.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Global.getInstance().preferences.getBoolean("logedIn", false));
        ProfileConfigActivity.showLogoutDialog(profile);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logging out completes asynchronously. The queued LoginActivity intent marks its end,
        // after which the session keys are checked.
        waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        assertFalse(Global.getInstance().preferences.contains("logedIn"));
        assertFalse(Global.getInstance().preferences.contains("json_client"));
        Intent login = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flag is tested as a single bit because other flags may be set with it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(Global.getInstance().getString(R.string.toast_log_out_result), ShadowToast.getTextOfLatestToast());
    }
}
