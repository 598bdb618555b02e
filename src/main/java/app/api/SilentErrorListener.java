/*
 * Drops Volley failures: nothing is logged and no callback runs, so the request just ends quietly.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SilentErrorListener implements Response.ErrorListener {
    public SilentErrorListener(PharmacyController controller) { }
    public void onErrorResponse(VolleyError error) { }
}
