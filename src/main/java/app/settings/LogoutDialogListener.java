/*
 * Logs the client out when the dialog button is pressed. It marks this device's push token as
 * inactive in the Firebase database, removes the stored session keys from Global's editor, then
 * opens the login screen on a fresh task with a confirmation toast.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.lansazo.neoxfarma.Activities.LoginActivity;
import com.lansazo.neoxfarma.Activities.ProfileConfigActivity;
import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.R;

import app.api.ClientSession;
import app.utils.Utils;

@SuppressWarnings({"ConstantConditions", "deprecation"})
public class LogoutDialogListener implements DialogInterface.OnClickListener {

	public final ProfileConfigActivity activity;

	public LogoutDialogListener(ProfileConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Mark this device's token as inactive for the client
		if (Utils.getPushToken(Global.getInstance().getApplicationContext()) != null) {
			new Firebase("https://FIREBASE_APP_ID.firebaseio.com/").child(ClientSession.getInstance().getClientValue("codi_client"))
					.child("tokens").child(Utils.getPushToken(Global.getInstance().getApplicationContext())).setValue(Boolean.FALSE);
		}
		Global.getInstance().editor.remove("json_client");
		Global.getInstance().editor.remove("logedIn");
		Global.getInstance().editor.remove("num_client");
		Global.getInstance().editor.remove("json_acumulat");
		Global.getInstance().editor.remove("json_historic_xecs");
		Global.getInstance().editor.remove("json_farmacia");
		Global.getInstance().editor.remove("json_farmacies");
		Global.getInstance().editor.remove("language");
		// commit writes synchronously, so all the removed keys are gone before LoginActivity
		// starts.
		Global.getInstance().editor.commit();
		Toast.makeText(activity, activity.getString(R.string.toast_log_out_result), Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(activity, LoginActivity.class);
		// NEW_TASK together with CLEAR_TASK removes the existing activities, so pressing Back on
		// the login screen cannot return to the profile.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}
}
