/*
 * Reports a successful registration request: the response body is not read, the registration-ok
 * toast is shown and the callback gets "OK". That matches what RegisterErrorListener gives for
 * unrecognised codes.
 */
package app.api;

import android.widget.Toast;

import app.callback.ResultCallback;

import com.android.volley.Response;
import com.lansazo.neoxfarma.R;

import org.json.JSONObject;

public class RegisterSuccessListener implements Response.Listener<JSONObject> {
    public final ResultCallback callback;

    //constructors:
    public RegisterSuccessListener(PharmacyController controller, ResultCallback callback) {
        // The controller argument is not stored.
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        Toast.makeText(PharmacyController.mContext, PharmacyController.mContext.getString(R.string.toast_register_ok), Toast.LENGTH_SHORT).show();
        callback.onResult("OK");
    }
}
