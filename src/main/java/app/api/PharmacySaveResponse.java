/*
 * Caches a fetched pharmacy under json_farmacia and makes it the controller's current farmacia. No
 * callback is told, so callers read controller.farmacia afterward.
 */
package app.api;

import com.android.volley.Response;
import com.lansazo.neoxfarma.Beans.Global;

import org.json.JSONObject;

public class PharmacySaveResponse implements Response.Listener<JSONObject> {
    public final PharmacyController controller;

    public PharmacySaveResponse(PharmacyController controller) {
        this.controller = controller;
    }

    public void onResponse(JSONObject jsonResponse) {
        // caching the fetched pharmacy in preferences
        Global.getInstance().editor.putString("json_farmacia", jsonResponse.toString());
        Global.getInstance().editor.commit();
        // parsing the fetched pharmacy
        controller.farmacia = controller.parsePharmacy(jsonResponse.toString());
    }
}
