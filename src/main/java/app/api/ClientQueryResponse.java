/*
 * Answers a successful Volley JSON response by starting a background Parse lookup of the "Client"
 * row that matches the client number saved in preferences. It then hands the response, controller
 * and listener to ClientFetchCallback once that lookup finishes.
 */
package app.api;

import com.android.volley.Response;
import com.lansazo.neoxfarma.Beans.Global;
import com.parse.ParseQuery;

import app.callback.ResultCallback;

import org.json.JSONObject;

public class ClientQueryResponse implements Response.Listener<JSONObject> {
    public final PharmacyController controller;
    public final ResultCallback listener;

    public ClientQueryResponse(PharmacyController controller, ResultCallback listener) {
        this.controller = controller;
        this.listener = listener;
    }

    public void onResponse(JSONObject jsonResponse) {

        ParseQuery clientQuery = ParseQuery.getQuery("Client");
        // Falls back to an empty string when num_client has never been saved.
        String codi = Global.getInstance().preferences.getString("num_client", "");
        clientQuery.whereEqualTo("codi_client", codi);
        // The listener is not called here; it travels to ClientFetchCallback together with the raw
        // response.
        clientQuery.getFirstInBackground(new ClientFetchCallback(controller, jsonResponse, listener));
    }
}
