/*
 * Stand-in for the Parse Android SDK and its server together: an in-process object store with
 * real saves and queries (see ParseQuery). Only the members the app calls.
 */
package com.parse;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Parse {
    static Context context;
    /** The store: class name, then object id. */
    static final Map<String, Map<String, ParseObject>> store = new HashMap<>();

    public static void initialize(Context context) {
        Parse.context = context.getApplicationContext();
    }

    static File cacheDir() {
        File dir = new File(context.getCacheDir(), "ParseFiles");
        dir.mkdirs();
        return dir;
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    /** Without a connection the server cannot be reached: the error a request then ends in. */
    static ParseException offline() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected() ? null : new ParseException(ParseException.CONNECTION_FAILED, "i/o failure");
    }

    /** Callbacks reach the app on the main thread, after the caller has returned. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static synchronized void save(ParseObject object) throws ParseException {
        Map<String, ParseObject> objects = store.get(object.className);
        if (objects == null) {
            objects = new HashMap<>();
            store.put(object.className, objects);
        }
        for (Object value : object.data.values()) {
            if (value instanceof ParseFile) ((ParseFile) value).save();
            if (value instanceof ParseObject && ((ParseObject) value).objectId == null) {
                throw new ParseException(ParseException.OTHER_CAUSE, "unable to encode an association with an unsaved ParseObject");
            }
        }
        if (object.objectId == null) {
            object.objectId = newId();
            objects.put(object.objectId, object);
        } else if (objects.get(object.objectId) != object) {
            ParseObject stored = objects.get(object.objectId);
            if (stored == null) {
                throw new ParseException(ParseException.OBJECT_NOT_FOUND, "object not found for update");
            }
            stored.data.putAll(object.data);
        }
    }

    static synchronized List<ParseObject> all(String className) {
        Map<String, ParseObject> objects = store.get(className);
        return objects == null ? new ArrayList<ParseObject>() : new ArrayList<>(objects.values());
    }
}
