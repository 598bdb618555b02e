/*
 * Turns a failed password-recovery request into a toast and a callback result. A response body is
 * read as an error code through PharmacyController.parseErrorCode and mapped to a message. An
 * error with no response or no body shows the password-sent toast and reports "OK".
 */
package app.api;

import android.widget.Toast;

import app.callback.ResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansazo.neoxfarma.R;

public class PasswordRecoveryErrorListener implements Response.ErrorListener {
    public final PharmacyController controller;
    public final ResultCallback callback;

    //constructors:
    public PasswordRecoveryErrorListener(PharmacyController controller, ResultCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if(error !=null) {
            if (error.networkResponse!=null && error.networkResponse.data!=null) {
                // The body bytes are decoded with the platform charset and wrapped in a
                // VolleyError, so getMessage returns the body text and the callback gets that
                // wrapper.
                Exception ex = new VolleyError(new String(error.networkResponse.data));
                String errorcode = ex.getMessage();
                //check error code:
                int error_type = PharmacyController.parseErrorCode(controller, errorcode);
                // 403 and 404 have their own messages; any other code, including unknown ones,
                // gets the toast_targeta_no_existe_o_no_dni message, and all three pass the
                // wrapped error on.
                switch (error_type) {
                    case 403: {
                        //client or pass not correct:
                        Toast.makeText(PharmacyController.mContext, PharmacyController.mContext.getString(R.string.toast_recordar_incorrecto), Toast.LENGTH_SHORT).show();
                        callback.onResult(ex);
                        break;
                    }
                    case 404: {
                        //card number doesn't exists:
                        Toast.makeText(PharmacyController.mContext, PharmacyController.mContext.getString(R.string.toast_targeta_no_existe), Toast.LENGTH_SHORT).show();
                        callback.onResult(ex);
                        break;
                    }
                    default: {
                        Toast.makeText(PharmacyController.mContext, PharmacyController.mContext.getString(R.string.toast_targeta_no_existe_o_no_dni), Toast.LENGTH_SHORT).show();
                        callback.onResult(ex);
                        break;
                    }
                }
            } else {
                Toast.makeText(PharmacyController.mContext, PharmacyController.mContext.getString(R.string.toast_new_pwd_sent), Toast.LENGTH_LONG).show();
                callback.onResult("OK");
            }
        }
    }
}
