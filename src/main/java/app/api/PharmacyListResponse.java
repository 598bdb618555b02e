/*
 * Parses a pharmacy JSON array on the thread Volley delivers on, unlike PharmaciesArrayResponse,
 * and reports the Farmacia list without caching it.
 */
package app.api;

import com.android.volley.Response;

import app.callback.ResultCallback;

import org.json.JSONArray;

public class PharmacyListResponse implements Response.Listener<JSONArray> {
    public final PharmacyController controller;
    public final ResultCallback listener;

    public PharmacyListResponse(PharmacyController controller, ResultCallback listener) {
        this.controller = controller;
        this.listener = listener;
    }

    public void onResponse(JSONArray jsonResponse) {
        // A malformed array yields only the pharmacies parsed before the failure, possibly none.
        listener.onResult(PharmacyController.parsePharmacies(controller, jsonResponse.toString()));
    }
}
