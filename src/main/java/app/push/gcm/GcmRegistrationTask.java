package app.push.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.parse.ParseInstallation;

import app.utils.Utils;

import java.io.IOException;

/**
 * Fetches a push registration id off the main thread, hands it to Utils.uploadPushToken and Parse,
 * then stores it on the device.
 */
public final class GcmRegistrationTask extends AsyncTask<Void, Void, Void> {

    public final Context context;

    public GcmRegistrationTask(Context context) {
        this.context = context;
    }

    @Override
    public Void doInBackground(Void... params) {
        try {
            // fetch the registration id
            String registrationId = InstanceID.getInstance(context).getToken("YOUR_GCM_SENDER_ID", "GCM", null);
            Log.i("GCMRegistrationManager", "new regid: " + registrationId);

            // upload to server
            Utils.uploadPushToken(context, registrationId);
            ParseInstallation.getCurrentInstallation().put("realAndroidToken", registrationId);
            // saveInBackground does not block this task, and its result is not checked here.
            ParseInstallation.getCurrentInstallation().saveInBackground();

            // persist to device
            SharedPreferences prefs = context.getSharedPreferences("GCMRegistrationManager", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("registrationId", registrationId);
            // commit() writes synchronously, which is acceptable on this background thread.
            editor.commit();
        } catch (IOException e) {
            // Nothing is stored, so the next start of the main screen registers again.
            Log.e("GCMRegistrationManager", "registration failed", e);
        }

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // Nothing to do...
    }
}
