/*
 * After a successful login request, records the login in shared preferences and looks up the
 * matching Parse Client. That lookup's ClientLookupCallback finishes the login and reports to the
 * callback kept here.
 */
package app.api;

import app.callback.ResultCallback;

import com.android.volley.Response;
import com.lansazo.neoxfarma.Beans.Global;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.json.JSONObject;

public class LoginSuccessListener implements Response.Listener<JSONObject> {
    public final PharmacyController controller;
    public final ResultCallback callback;
    public final String clientCode;

    //constructors:
    public LoginSuccessListener(PharmacyController controller, String clientCode, ResultCallback callback) {
        this.controller = controller;
        this.clientCode = clientCode;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject jsonClient) {
        // The code given at construction is the fallback when the response has no "codi_client".
        String idClient = clientCode;
        try {
            idClient = jsonClient.getString("codi_client");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //store login info:
        Global.getInstance().editor.putBoolean("logedIn", true);
        Global.getInstance().editor.putString("num_client", idClient);
        Global.getInstance().editor.putString("json_client", jsonClient.toString());
        // commit writes synchronously, so the stored "json_client" is in place when
        // ClientLookupCallback reads codi_client through ClientSession.
        Global.getInstance().editor.commit();
        ParseQuery<ParseObject> findClientQuery = ParseQuery.getQuery("Client");
        findClientQuery.whereEqualTo("codi_client", idClient);
        // Only the first matching Client is fetched.
        findClientQuery.getFirstInBackground(new ClientLookupCallback(this, jsonClient));
    }
}
