package app.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.lansazo.neoxfarma.Activities.ForgotPwdActivity;
import com.lansazo.neoxfarma.Activities.ResetPwdActivity;
import com.lansazo.neoxfarma.R;

import org.json.JSONException;

import app.callback.ResultCallback;

/**
 * Ends the password recovery. A client with no email on file (a JSONException) goes on to the
 * reset screen with its number; a sent password ("OK" or the reported password) closes the screen;
 * an error leaves it open.
 */
public class ForgotPwdResultHandler implements ResultCallback {
	public final ForgotPwdActivity activity;
	public final ProgressDialog dialog;
	public final String clientNumber;

	public ForgotPwdResultHandler(ForgotPwdActivity activity, ProgressDialog dialog, String clientNumber) {
		this.activity = activity;
		this.dialog = dialog;
		this.clientNumber = clientNumber;
	}

	@Override
	public void onResult(Object result) {
		dialog.dismiss();
		if (result instanceof JSONException) {
			Intent intent = new Intent(activity, ResetPwdActivity.class);
			intent.putExtra("codi_client", clientNumber);
			activity.startActivity(intent);
		} else if (result instanceof String) {
			// "OK" comes from a listener that has told the user already.
			if (!"OK".equals(result)) {
				Toast.makeText(activity, activity.getString(R.string.toast_new_pwd_sent), Toast.LENGTH_LONG).show();
			}
			activity.finish();
		}
	}
}
