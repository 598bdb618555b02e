/*
 * Finishes a login once the Parse Client matching the client code has been looked up. A found
 * client is saved through PharmacyController.saveClient with a forwarder to the login callback.
 * When none exists, a new Client is built from the server JSON, mirrored to Firebase under
 * clients/<codi_client> and saved, and the save's exception or null reaches the login callback.
 * Any other lookup error goes straight to that callback.
 */
package app.api;

import android.util.Log;

import com.firebase.client.Firebase;
import com.lansazo.neoxfarma.R;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientLookupCallback implements GetCallback<ParseObject> {
    public final LoginSuccessListener loginHandler;
    public final JSONObject clientJson;
    public ClientLookupCallback(LoginSuccessListener handler, JSONObject clientJson) {
        this.loginHandler = handler;
        this.clientJson = clientJson;
    }

    @Override
    public void done(ParseObject user, ParseException e) {
        if(e == null) {
            if (user != null) {
                //user exists -> set session and call login success (?)
                PharmacyController.saveClient(loginHandler.controller, user, this.clientJson, new ClientResultForwarder(this));
            }
        } else if (e.getCode() != ParseException.OBJECT_NOT_FOUND) {
            // A failed lookup is not a missing client: the login callback gets the error.
            e.printStackTrace();
            loginHandler.callback.onResult(e);
        } else {
            //user does not exist, create and login
            e.printStackTrace();
            // getFirstInBackground reports a query with no match as OBJECT_NOT_FOUND, so this
            // branch is the new-client path.
            PharmacyController controller = loginHandler.controller;
            ClientErrorForwarder signupcallback = new ClientErrorForwarder(this);
            //update clientProfile & save to parse:
            controller.buildClientProfile(clientJson);
            final String TAG = "HTTP_CONTROLLER";
            Log.i(TAG, clientJson.toString());
            final ParseObject elClient = new ParseObject("Client");

            //FIREBASE-START:
            Firebase firebaseRef = new Firebase("https://YOUR_FIREBASE_APP.firebaseio.com/");
            // The code is read from the "json_client" preference, which LoginSuccessListener
            // commits before starting this lookup.
            String codi_client = ClientSession.getInstance().getClientValue("codi_client");
            Firebase clientRef = firebaseRef.child("clients").child(codi_client);
            final Map<String, Object> pares = new HashMap<>();
            Iterator<String> keys = clientJson.keys();
            while(keys.hasNext()){
                String key = keys.next();
                try {
                    Object value = clientJson.get(key);
                    // Non-null values go to both the Parse object and the Firebase map; a JSON
                    // null goes only to the map, where updateChildren deletes that child.
                    if (!clientJson.isNull(key)) {
                        elClient.put(key, value);
                        pares.put(key, value);
                    } else {
                        pares.put(key, null);
                    }
                } catch(JSONException ex) {
                }
            }
            // company_name is sent only to Firebase and is not saved on the Parse object.
            pares.put("company_name",PharmacyController.mContext.getResources().getString(R.string.app_name));
            clientRef.updateChildren(pares);
            //FIREBASE-END

            elClient.saveInBackground(new SignupSaveCallback(controller, signupcallback));
        }
    }
}
