package app.api;

import android.widget.Toast;

import app.callback.ResultCallback;

import com.lansazo.neoxfarma.R;

import org.json.JSONObject;

public class PasswordSentListener implements f.b.b.k_2.b_2 {
    public final ResultCallback callback;

    public PasswordSentListener(PharmacyController client, ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * The response body is not read. Every success shows the toast and reports "OK".
     */
    @Override
    public void a(Object response) {
        JSONObject responseJson = (JSONObject) response;
        Toast.makeText(PharmacyController.appContext, PharmacyController.appContext.getString(R.string.toast_new_pwd_sent), Toast.LENGTH_LONG).show();
        callback.a("OK");
    }
}
