/*
 * Reads single fields of the client JSON kept in the "json_client" preference, through a lazily
 * created singleton.
 */
package app.api;

import com.lansazo.neoxfarma.Beans.Global;

import org.json.JSONObject;

public class ClientSession {
    public static ClientSession instance;

    public static ClientSession getInstance() {
        if (instance == null) {
            instance = new ClientSession();
        }
        return instance;
    }

    public String getClientValue(String key) {
        String returnVar = "";
        try {
            // The JSON is parsed again on each call; a missing preference, bad JSON or a missing
            // key is printed and returns an empty string.
            JSONObject jsonObject = new JSONObject(Global.getInstance().preferences.getString("json_client", ""));
            returnVar = jsonObject.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnVar;
    }
}
