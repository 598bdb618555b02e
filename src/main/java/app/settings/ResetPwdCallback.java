/*
 * Handles the password reset request's result: the progress dialog always closes, and the activity
 * finishes for any result that is not a VolleyError, null included.
 */
package app.settings;

import android.app.ProgressDialog;

import com.android.volley.VolleyError;
import com.lansazo.neoxfarma.Activities.ResetPwdActivity;

import app.callback.ResultCallback;

public class ResetPwdCallback implements ResultCallback {

	public final ResetPwdActivity activity;
	public final ProgressDialog dialog;

	public ResetPwdCallback(ResetPwdActivity activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onResult(Object o) {
		dialog.dismiss();
		if (!(o instanceof VolleyError)) {
			activity.finish();
		}
	}
	
}
