/*
 * Takes the client record returned by a recovery lookup and, when it has an email, asks the
 * controller to reset that client's password, passing the same callback on.
 */
package app.api;

import com.android.volley.Response;

import app.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailRecoverySuccessListener implements Response.Listener<JSONObject> {
    public final PharmacyController controller;
    public final ResultCallback callback;

    //constructors:
    public EmailRecoverySuccessListener(PharmacyController controller, ResultCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject jsonClient) {
        try {
            // isNull is also true when the key is absent, so both cases report a JSONException
            // with an empty message and no reset is requested.
            if(jsonClient.isNull("email")) {
                //fire error callback
                callback.onResult(new JSONException(""));
            } else {
                //request the password reset:
                controller.resetPassword(jsonClient.getString("codi_client"), jsonClient.getString("email"), callback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onResult(e);
        }
    }
}
