package app.api;

import com.android.volley.VolleyError;

import app.callback.ResultCallback;

public class HistoricErrorForwarder implements f.b.b.k_2.a {
    public final ResultCallback listener;

    public HistoricErrorForwarder(PharmacyController controller, ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * Forwards the network error unchanged to the listener.
     */
    public void a(VolleyError error) {
        listener.onResult(error);
    }
}
