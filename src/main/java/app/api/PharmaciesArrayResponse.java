/*
 * Caches a fetched JSON array of pharmacies under json_farmacies. It then starts a
 * PharmaciesLoadTask on the raw string, and the task's onPostExecute hands the resulting Farmacia
 * list to the listener.
 */
package app.api;

import com.android.volley.Response;
import com.lansazo.neoxfarma.Beans.Global;

import app.callback.ResultCallback;

import org.json.JSONArray;

public class PharmaciesArrayResponse implements Response.Listener<JSONArray> {
    public final PharmacyController controller;
    public final ResultCallback listener;

    public PharmaciesArrayResponse(PharmacyController controller, ResultCallback listener) {
        this.controller = controller;
        this.listener = listener;
    }

    /**
     * Nothing is reported from here; the listener hears only from the task once parsing ends.
     */
    public void onResponse(JSONArray jsonResponse) {
        // caching the fetched pharmacies in preferences
        Global.getInstance().editor.putString("json_farmacies", jsonResponse.toString());
        // The raw array is cached before parsing, so the stored copy holds every element even if
        // parsing stops early.
        Global.getInstance().editor.commit();
        // parsing off the main thread
        controller.new PharmaciesLoadTask(listener).execute(new String[]{jsonResponse.toString()});
    }
}
