package app.settings;

import android.content.Intent;

import com.lansazo.neoxfarma.Activities.LoginActivity;
import com.lansazo.neoxfarma.Activities.MainActivity;

import app.callback.ResultCallback;

/**
 * Ends the sign-in: null means the client was stored and saved, and the main screen opens in place
 * of the sign-in screen. An error (network, credentials or Parse) leaves the form as it is.
 */
public class LoginResultHandler implements ResultCallback {
	public final LoginActivity activity;

	public LoginResultHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		if (!(result instanceof Exception)) {
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
		}
	}
}
