/*
 * Caches a successful JSON response under json_historic_xecs in preferences. It then parses the
 * response into a list of Xec objects, sorted newest first, and reports that list to the listener.
 */
package app.api;

import com.android.volley.Response;
import com.lansazo.neoxfarma.Beans.Global;

import app.callback.ResultCallback;

import org.json.JSONObject;

public class HistoricXecsResponse implements Response.Listener<JSONObject> {
    public final PharmacyController controller;
    public final ResultCallback listener;

    public HistoricXecsResponse(PharmacyController controller, ResultCallback listener) {
        this.controller = controller;
        this.listener = listener;
    }

    public void onResponse(JSONObject jsonResponse) {
        Global.getInstance().editor.putString("json_historic_xecs", jsonResponse.toString());
        // Committed before parsing, so the raw copy is stored whatever the parse yields.
        Global.getInstance().editor.commit();
        // The listener gets an empty list when the body has no xecs array.
        listener.onResult(controller.parseHistoricXecs(jsonResponse.toString()));
    }
}
