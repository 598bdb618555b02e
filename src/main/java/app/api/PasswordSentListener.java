/*
 * Reports a successful password-reset request: the response body is not read, a long password-sent
 * toast is shown and the callback gets the string "OK". That is the same result
 * PasswordRecoveryErrorListener gives for an error without a response.
 */
package app.api;

import android.widget.Toast;

import app.callback.ResultCallback;

import com.android.volley.Response;
import com.lansazo.neoxfarma.R;

import org.json.JSONObject;

public class PasswordSentListener implements Response.Listener<JSONObject> {
    public final ResultCallback callback;

    public PasswordSentListener(PharmacyController controller, ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        Toast.makeText(PharmacyController.mContext, PharmacyController.mContext.getString(R.string.toast_new_pwd_sent), Toast.LENGTH_LONG).show();
        callback.onResult("OK");
    }
}
