package app.api;

import android.widget.Toast;

import app.callback.ResultCallback;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lansazo.neoxfarma.R;

public class RegisterErrorListener implements Response.ErrorListener {
    public final PharmacyController controller;
    public final ResultCallback callback;

    //constructors:
    public RegisterErrorListener(PharmacyController controller, ResultCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only a response carrying a body is decoded. A reply that was not JSON is reported as
        // "OK"; no reply at all (a timeout or no connection) as "KO".
        if (error.networkResponse!=null && error.networkResponse.data!=null) {
            // The body bytes become a string in the platform default charset, and that text is
            // what parseErrorCode receives.
            Exception ex = new VolleyError(new String(error.networkResponse.data));
            String errorcode = ex.getMessage();
            //check error code:
            int error_type = PharmacyController.parseErrorCode(controller, errorcode);
            // Codes 9, 3 and 4 all report "KO"; only the toast text differs.
            switch (error_type) {
                case 9: {
                    //User already exists:
                    String msg = PharmacyController.mContext.getString(R.string.used_user);
                    Toast.makeText(PharmacyController.mContext, msg, Toast.LENGTH_SHORT).show();
                    callback.onResult("KO");
                    break;
                }
                case 3: {
                    //client already exists:
                    String msg = PharmacyController.mContext.getString(R.string.toast_register_existeix);
                    Toast.makeText(PharmacyController.mContext, msg, Toast.LENGTH_SHORT).show();
                    callback.onResult("KO");
                    break;
                }
                case 4: {
                    //system error:
                    String msg = PharmacyController.mContext.getString(R.string.toast_register_sistema);
                    Toast.makeText(PharmacyController.mContext, msg, Toast.LENGTH_SHORT).show();
                    callback.onResult("KO");
                    break;
                }
                // Every other code, including unrecognised ones, shows the success toast and
                // reports "OK".
                default: {
                    Toast.makeText(PharmacyController.mContext, PharmacyController.mContext.getString(R.string.toast_register_ok), Toast.LENGTH_SHORT).show();
                    callback.onResult("OK");
                    break;
                }
            }
        } else if (error instanceof ParseError) {
            callback.onResult("OK");
        } else {
            Toast.makeText(PharmacyController.mContext, PharmacyController.mContext.getString(R.string.toast_error_general), Toast.LENGTH_SHORT).show();
            callback.onResult("KO");
        }
    }
}
