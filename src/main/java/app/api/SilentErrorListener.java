package app.api;

import com.android.volley.VolleyError;

public class SilentErrorListener implements f.b.b.k_2.a {
    public SilentErrorListener(PharmacyController controller) { }
    /**
     * Drops the error, so no one is notified of the failure.
     */
    public void a(VolleyError error) { }
}
