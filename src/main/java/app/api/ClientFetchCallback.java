/*
 * Handles the fetch of a client's Parse object: on success it passes the object, the client JSON
 * and the caller's callback to PharmacyController.saveClient, and on failure it gives the
 * exception to that callback itself.
 */
package app.api;

import app.callback.ResultCallback;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import org.json.JSONObject;

public class ClientFetchCallback implements GetCallback<ParseObject> {
    public final PharmacyController controller;
    public final ResultCallback callback;
    /**
     * Client data from the server response, handed to saveClient together with the fetched object.
     */
    public final JSONObject clientJson;

    public ClientFetchCallback(PharmacyController controller, JSONObject clientJson, ResultCallback callback) {
        this.controller = controller;
        this.clientJson = clientJson;
        this.callback = callback;
    }

    @Override
    public void done(ParseObject user, ParseException e) {
        if (e == null) {
            PharmacyController.saveClient(controller, user, this.clientJson, this.callback);
        } else {
            // On error the callback gets the exception.
            e.printStackTrace();
            callback.onResult(e);
        }
    }
}
