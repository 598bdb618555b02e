package app.api;

import com.lansazo.neoxfarma.Beans.Global;

import org.json.JSONObject;

public class PharmacySaveResponse implements f.b.b.k_2.b_2 {
    public final PharmacyController controller;

    public PharmacySaveResponse(PharmacyController controller) {
        this.controller = controller;
    }

    /**
     * Caches the raw pharmacy before parsing. The result is only stored on the controller, and no
     * listener is notified.
     */
    public void a(Object response) {
        JSONObject _response = (JSONObject) response;
        // caching the fetched pharmacy in preferences
        Global.getInstance().editor.putString("json_farmacia", _response.toString());
        Global.getInstance().editor.commit();
        // parsing the fetched pharmacy
        controller.farmacia = controller.parsePharmacy(_response.toString());
    }
}
