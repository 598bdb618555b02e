package app.api;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

public class AuthenticatedRequest extends f.b.b.n.g_2 {
    public final String username;
    public final String password;
    public AuthenticatedRequest(PharmacyController client, String url, f.b.b.k_2.b_2 listener, f.b.b.k_2.a errorListener, String username, String password) {
        super(url, listener, errorListener);
        this.username = username;
        this.password = password;
    }

    /**
     * Every call builds only the Basic header from "username:password", e.g. "u:p" gives "Basic
     * dTpw". NO_WRAP keeps it on one line.
     */
    @Override
    public Map k() {
        Map head = new HashMap();
        String creds = String.format("%s:%s",username,password);
        String auth = "Basic "+ Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
        head.put("Authorization", auth);
        return head;
    }
}
