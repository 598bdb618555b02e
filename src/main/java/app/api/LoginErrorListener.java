/*
 * Handles a failed login request. A 401 reply shows the wrong-credentials toast, and an error
 * without a response is logged to Firebase Analytics as a "UserLoginCrash" event with the
 * username. In every case the Volley error is then passed to the callback.
 */
package app.api;

import android.os.Bundle;
import android.widget.Toast;

import app.callback.ResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lansazo.neoxfarma.R;

public class LoginErrorListener implements Response.ErrorListener {
    public final String username;
    public final String password;
    public final ResultCallback callback;

    //constructors:
    public LoginErrorListener(PharmacyController controller, String username, String password, ResultCallback callback) {
        this.username = username;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // With no response error.networkResponse is null, and the exception lands in the catch.
            if (error.networkResponse.statusCode == 401) {
                //Unauthorized: wrong username or password
                Toast.makeText(PharmacyController.mContext, PharmacyController.mContext.getString(R.string.toast_error_auth), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any failure while logging is ignored, so the callback below still runs.
            try {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(PharmacyController.mContext);
                Bundle bundle = new Bundle();
                bundle.putString("username", username);
                mFirebaseAnalytics.logEvent("UserLoginCrash", bundle);
            } catch (Exception e2) {
            }
        }
        // Other status codes show no toast but still reach the callback with the original error.
        callback.onResult(error);
    }
}
