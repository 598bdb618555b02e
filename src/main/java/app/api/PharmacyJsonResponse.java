/*
 * Parses one pharmacy JSON object through the controller's parsePharmacy and reports the Farmacia
 * without caching it or storing it on the controller.
 */
package app.api;

import com.android.volley.Response;

import app.callback.ResultCallback;

import org.json.JSONObject;

public class PharmacyJsonResponse implements Response.Listener<JSONObject> {
    public final PharmacyController controller;
    public final ResultCallback listener;

    public PharmacyJsonResponse(PharmacyController controller, ResultCallback listener) {
        this.controller = controller;
        this.listener = listener;
    }

    public void onResponse(JSONObject jsonResponse) {
        // The GPS and logo are filled in only when the object carries them.
        listener.onResult(controller.parsePharmacy(jsonResponse.toString()));
    }
}
