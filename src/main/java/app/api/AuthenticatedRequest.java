/*
 * Sends a Volley JSON request that carries HTTP Basic credentials: the constructor keeps the
 * username and password, and Volley calls getHeaders when it sends, which builds the Authorization
 * header from them.
 */
package app.api;

import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthenticatedRequest extends JsonObjectRequest {
    public final String username;
    public final String password;
    public AuthenticatedRequest(PharmacyController controller, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String username, String password) {
        super(url, listener, errorListener);
        this.username = username;
        this.password = password;
    }

    @Override
    public Map getHeaders() {
        Map head = new HashMap();
        String creds = String.format("%s:%s",username,password);
        // NO_WRAP keeps the encoded text on one line, as a header value must; for example "ana:x"
        // becomes "Basic YW5hOng=".
        String auth = "Basic "+ Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
        head.put("Authorization", auth);
        return head;
    }
}
