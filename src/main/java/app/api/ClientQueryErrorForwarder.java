/*
 * Volley error listener that hands a failed request's VolleyError, unchanged, to a ResultCallback.
 * The callback therefore receives errors through the same onResult it uses for results.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.callback.ResultCallback;

public class ClientQueryErrorForwarder implements Response.ErrorListener {
    public final ResultCallback listener;

    public ClientQueryErrorForwarder(PharmacyController controller, ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * Forwards the network error unchanged to the listener.
     */
    public void onErrorResponse(VolleyError error) {
        listener.onResult(error);
    }
}
