package app.api;

import android.widget.Toast;

import app.callback.ResultCallback;

import com.android.volley.VolleyError;
import com.lansazo.neoxfarma.R;

public class PasswordRecoveryErrorListener implements f.b.b.k_2.a {
    public final PharmacyController client;
    public final ResultCallback callback;

    //constructors:
    public PasswordRecoveryErrorListener(PharmacyController client, ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void a(VolleyError error) {
        // For a null error no toast is shown and the callback is never called.
        if(error !=null) {
            // A missing body is treated as success: the "new password sent" toast is shown and
            // "OK" is reported.
            if (error.b!=null && error.b.c!=null) {
                Exception ex = new VolleyError(new String(error.b.c));
                String errorcode = ex.getMessage();
                //check error code:
                int error_type = PharmacyController.parseErrorCode(client, errorcode);
                // Only 403 and 404 get their own messages. Each branch passes an exception
                // carrying the body text as its message.
                switch (error_type) {
                    case 403: {
                        //client or pass not correct:
                        Toast.makeText(PharmacyController.appContext, PharmacyController.appContext.getString(R.string.toast_recordar_incorrecto), Toast.LENGTH_SHORT).show();
                        callback.a(ex);
                        break;
                    }
                    case 404: {
                        //card number doesn't exists:
                        Toast.makeText(PharmacyController.appContext, PharmacyController.appContext.getString(R.string.toast_targeta_no_existe), Toast.LENGTH_SHORT).show();
                        callback.a(ex);
                        break;
                    }
                    // All other codes show the generic card-or-ID message.
                    default: {
                        Toast.makeText(PharmacyController.appContext, PharmacyController.appContext.getString(R.string.toast_targeta_no_existe_o_no_dni), Toast.LENGTH_SHORT).show();
                        callback.a(ex);
                        break;
                    }
                }
            } else {
                Toast.makeText(PharmacyController.appContext, PharmacyController.appContext.getString(R.string.toast_new_pwd_sent), Toast.LENGTH_LONG).show();
                callback.a("OK");
            }
        }
    }
}
