/*
 * Central singleton for the app's backend requests and its JSON parsing. Load methods queue Volley
 * requests through RequestManager under the HTTP_CONTROLLER tag and report either parsed data or a
 * VolleyError through a ResultCallback. saveClient pushes a client's fields to OneSignal tags, a
 * Firebase node and a Parse object. The parse methods use Gson to turn JSON strings into Farmacia,
 * Xec and Compra objects, sort the lists newest first, and swallow errors by returning partial or
 * empty results. Only initInstance sets mContext, which the requests and saveClient rely on, so it
 * should run first.
 */
package app.api;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.firebase.client.Firebase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lansazo.neoxfarma.R;
import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.Beans.Gson.FarmaciaDeserializer;
import com.lansazo.neoxfarma.Beans.Gson.GpsDeserializer;
import com.lansazo.neoxfarma.Beans.Model.Compra;
import com.lansazo.neoxfarma.Beans.Model.Farmacia;
import com.lansazo.neoxfarma.Beans.Model.Gps;
import com.lansazo.neoxfarma.Beans.Model.Xec;
import com.parse.ParseObject;

import app.callback.ResultCallback;
import app.network.RequestManager;
import app.utils.Utils;
import com.onesignal.OneSignal;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PharmacyController {
    /**
     * Created lazily by createInstance; initInstance and getInstance both return it.
     */
    public static PharmacyController mInstance = null;
    /**
     * Holds the application context, so this static field never keeps an activity alive; it stays
     * null until initInstance runs.
     */
    public static Context mContext;
    /**
     * Current pharmacy, assigned by PharmacySaveResponse after a fetch; null until then.
     */
    public Farmacia farmacia;

    /**
     * Synchronized with the null check inside, so two threads calling at once build only one
     * instance.
     */
    public static synchronized void createInstance() {
        if (mInstance == null)
            mInstance = new PharmacyController();
    }

    public static PharmacyController initInstance(Context context) {
        if (mInstance == null)
            createInstance();
        // Replaced on every call, even when the instance already exists.
        mContext = context.getApplicationContext();
        return mInstance;
    }

    public static PharmacyController getInstance() {
        if (mInstance == null)
            createInstance();
        return mInstance;
    }

    /**
     * Reports the cached json_acumulat map at once if there is one, then fetches fresh data for
     * codi and reports again, so the listener can fire twice: first the cached map, then the new
     * map or a VolleyError.
     */
    public void loadAcumulat(String codi, final ResultCallback listener) {
        // serve cached data first
        String jsonFarmacia = Global.getInstance().preferences.getString("json_acumulat", "");
        if (!TextUtils.isEmpty(jsonFarmacia))
            listener.onResult(parseAcumulat(jsonFarmacia));

        //constructing the request for retrieving the user's accumulated data
        JsonObjectRequest request = new JsonObjectRequest("https://www.app-backend.example/api/acumulat_usuari.php?codi=" + codi,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // caching the fetched data in preferences
                        Global.getInstance().editor.putString("json_acumulat", response.toString());
                        Global.getInstance().editor.commit();
                        // Parsed from the same string just cached, so the next call's early result
                        // matches this one.
                        listener.onResult(parseAcumulat(response.toString()));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResult(error);
            }
        });
        RequestManager.getInstance(mContext).addRequest(request, "HTTP_CONTROLLER");
    }

    /**
     * Reports an Integer taken from the response's result field, or the VolleyError when the
     * request fails.
     */
    public void loadPharmacyCount(final ResultCallback listener) {
        JsonObjectRequest request = new JsonObjectRequest("https://www.app-backend.example/api/num_farmacies.php", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Fallback kept when result is missing or not an int, so the listener always gets
                // a number on success.
                int count = 204;
                try {
                    count = response.getInt("result");
                } catch (Exception e) { e.printStackTrace(); }
                listener.onResult(count);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResult(error);
            }
        });
        RequestManager.getInstance(mContext).addRequest(request, "HTTP_CONTROLLER");

    }

    /**
     * Static and works through the given controller. Each field of json goes to OneSignal tags via
     * buildClientProfile, to the Firebase clients node and to clientObject, which is then saved in
     * the background with SaveResultCallback.
     */
    public static void saveClient(PharmacyController controller, ParseObject clientObject, JSONObject json, ResultCallback listener) {
        controller.buildClientProfile(json);

        Firebase firebase = new Firebase("https://YOUR_FIREBASE_APP.firebaseio.com/");
        // The node key is read from ClientSession rather than from json.
        firebase = firebase.child("clients").child(ClientSession.getInstance().getClientValue("codi_client"));

        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<?> keys = json.keys();

        while( keys.hasNext() ) {
            String key = (String)keys.next();
            // The try sits inside the loop, so a key that fails to read is skipped and the rest
            // still go through.
            try {
                Object object = json.get(key);
                // The idioma field is applied as the app language as soon as it is read.
                if (key.equals("idioma")) Utils.applyLanguage(mContext, object.toString());
                // Null fields are sent to Firebase as null, which removes that child in
                // updateChildren, but they are left untouched on the Parse object.
                if (!json.isNull(key)) {
                    clientObject.put(key, object);
                    map.put(key, object);
                } else map.put(key, null);
            } catch (JSONException e) { e.printStackTrace(); }
        }
        // firebase integration
        clientObject.put("company_name", mContext.getResources().getString(R.string.app_name));
        // Written after the loop, so it overrides any company_name that json carried.
        map.put("company_name", mContext.getResources().getString(R.string.app_name));
        // No completion listener is attached; the caller only hears about the Parse save.
        firebase.updateChildren(map);

        clientObject.saveInBackground(new SaveResultCallback(controller, listener));
    }

    /**
     * Collects the client's profile fields into a JSON object and passes it on.
     */
    public final void buildClientProfile(JSONObject json) {

        // All fields are copied inside one try, so the first missing or mistyped field stops the
        // copy while the earlier fields are still sent as tags; with no provincia, for example,
        // only codi_client and codi_postal reach OneSignal.
        JSONObject clientJson = new JSONObject();
        try {
            clientJson.put("codi_client", json.getString("codi_client"));
            clientJson.put("codi_postal", json.getString("codi_postal"));
            clientJson.put("provincia", json.getString("provincia"));
            clientJson.put("poblacio", json.getString("poblacio"));
            clientJson.put("sexe", json.getString("sexe"));
            clientJson.put("idioma", json.getString("idioma"));
            clientJson.put("publicitat", json.getBoolean("publicitat"));
            clientJson.put("descompte", json.getInt("descompte"));
            clientJson.put("codi_farmacia", json.getString("codi_farmacia"));
            clientJson.put("data_naixement", json.getString("data_naixement"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        OneSignal.sendTags(clientJson);
    }

    /**
     * Calls the reset endpoint for codi_client; on any successful response it reports
     * localPassword in lower case without reading the body, and on failure it reports a new
     * VolleyError in place of the original one.
     */
    public void resetPassword(final String codi_client, final String localPassword, final ResultCallback listener) {
        JsonObjectRequest request = new JsonObjectRequest("https://www.app-backend.example/api/reinicia_contrasenya.php?codi=" + codi_client,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onResult(localPassword.toLowerCase());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("HTTP_CONTROLLER", "error volley");
                listener.onResult(new VolleyError("error"));
            }
        }) {
            // Overridden so an empty body counts as success with a null JSONObject. A non-JSON
            // body or an unknown charset becomes a ParseError, which reaches onErrorResponse.
            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                VolleyError error;
                try {
                    // The charset comes from the response headers and defaults to utf-8.
                    String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    JSONObject json;
                    if (body.length() > 0) json = new JSONObject(body);
                    else json = null;
                    return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    error = new ParseError(e);
                    return Response.error(error);
                } catch (JSONException je) {
                    error = new ParseError(je);
                    return Response.error(error);
                }
            }
        };
    // Access the RequestQueue through your singleton class.
    RequestManager.getInstance(mContext).addRequest(request, "HTTP_CONTROLLER");
    }



    /*
        parsing
     */

    public static int parseErrorCode(PharmacyController controller, String response) {
        // Reads error.code, so {"error":{"code":3}} gives 3; any failure, such as malformed JSON
        // or a missing error object, yields 0.
        int code;
        try {
            Log.i("HTTP_CONTROLLER", response);
            code = new JSONObject(response).getJSONObject("error").getInt("code");
        } catch (Throwable e) {
            Log.e("My App", "Could not parse malformed JSON");
            code = 0;
        }
        return code;
    }

    /**
     * Builds a map with up to two keys: xecs holds the Xec list in received order, and compres
     * holds the Compra list sorted newest first. Each key is parsed in its own try, so a missing
     * or bad array only leaves that key absent, and callers must expect either key to be missing.
     */
    public final HashMap<String, List> parseAcumulat(String jsonString) {
        HashMap<String, List> map = new HashMap<>();
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Gps.class, new FarmaciaDeserializer());
        // Date fields must match yyyy-MM-dd; any other format makes that section fail and drop out
        // of the map.
        builder.setDateFormat("yyyy-MM-dd");
        Gson gson = builder.create();

        // xecs
        try {
            Type listType = new TypeToken<ArrayList<Xec>>(){}.getType();
            List<Xec> xecList = (List<Xec>) gson.fromJson(new JSONObject(jsonString).getJSONArray("xecs").toString(), listType);
            map.put("xecs", xecList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // compres
        try {
            Type listType = new TypeToken<ArrayList<Compra>>(){}.getType();
            List<Compra> compraList = (List<Compra>) gson.fromJson(new JSONObject(jsonString).getJSONArray("compres").toString(), listType);
            // Sorted in place; a Compra with no date can throw here, which leaves compres out of
            // the map.
            Collections.sort(compraList, new CompraDateComparator());
            map.put("compres", compraList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Returns the Xec list sorted by data_cobrat, newest first, or an empty list when the xecs
     * array is missing or malformed.
     */
    public final List<Xec> parseHistoricXecs(String jsonString) {
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd");
        Gson gson = builder.create();
        List<Xec> rList = new ArrayList<>();
        try {
            Type listType = new TypeToken<ArrayList<Xec>>(){}.getType();
            rList = (List<Xec>) gson.fromJson(new JSONObject(jsonString).getJSONArray("xecs").toString(), listType);
            Collections.sort(rList, new XecDateComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rList;
    }

    /**
     * Parses each array element on its own through parsePharmacy. An exception ends the loop and
     * returns what was parsed so far: a failure on the fourth element returns the first three.
     */
    public static ArrayList parsePharmacies(PharmacyController controller, String jsonString) {
        ArrayList dataArray = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i=0; i<jsonArray.length(); i++) {
                dataArray.add(controller.parsePharmacy(jsonArray.getString(i)));
            }
        } catch (Exception e) { e.printStackTrace(); }
        return dataArray;
    }

    /**
     * Reads the same string three ways: into Farmacia, into a Gps attached with setGps, and as a
     * JSONObject whose logo.data is passed to setLogo. The GPS and the logo are optional, and a
     * failure in either leaves that part unset.
     */
    public final Farmacia parsePharmacy(String jsonString) {
        // pharmacy
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Gps.class, new GpsDeserializer());
        Gson gson = builder.create();
        Farmacia rObject = gson.fromJson(jsonString, Farmacia.class);
        // gps
        try {
            // Parsed from the whole pharmacy object, so GpsDeserializer reads its fields from the
            // top level.
            Gps rObjectGps = gson.fromJson(jsonString, Gps.class);
            rObject.setGps(rObjectGps);
        } catch (Exception e) {}

        JSONObject json = null;
        try {
            json = new JSONObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String string = json.getJSONObject("logo").getString("data");
            rObject.setLogo(string);
        } catch (JSONException e) {}
        return rObject;
    }

    /**
     * Parses the raw array string, passed as the first execute argument, in doInBackground;
     * onPostExecute then delivers the list on the UI thread.
     */
    public class PharmaciesLoadTask extends AsyncTask {
        public ResultCallback listener;
        public PharmaciesLoadTask(ResultCallback _listener) {

            listener = _listener;
        }
        @Override
        public Object doInBackground(Object[] params) {
            return parsePharmacies(PharmacyController.this, (String) params[0]);
        }
        @Override
        public void onPostExecute(Object o) {
            listener.onResult((ArrayList) o);
        }
    }


    /*
        Sorting
     */

    public class XecDateComparator implements Comparator<Xec> {
        /**
         * The arguments are swapped so later data_cobrat values sort first: if p1 is earlier than
         * p2 the result is positive and p2 goes ahead.
         */
        public int compare(Xec p1, Xec p2) {
            return p2.getData_cobrat().compareTo(p1.getData_cobrat());
        }
    }

    public class CompraDateComparator implements Comparator<Compra> {
        public int compare(Compra p1, Compra p2) {
            // The same reversed order on getData, so the newest Compra comes first.
            return p2.getData().compareTo(p1.getData());
        }
    }
}
