/*
 * Stand-in for the Parse SDK's ParseObject (see Parse.java).
 */
package com.parse;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ParseObject {
    final String className;
    String objectId;
    final Map<String, Object> data = new HashMap<>();

    public ParseObject(String className) {
        this.className = className;
    }

    public static ParseObject createWithoutData(String className, String objectId) {
        ParseObject object = new ParseObject(className);
        object.objectId = objectId;
        return object;
    }

    public String getObjectId() {
        return objectId;
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    public Object get(String key) {
        return data.get(key);
    }

    public String getString(String key) {
        Object value = data.get(key);
        return value instanceof String ? (String) value : null;
    }

    public Date getDate(String key) {
        Object value = data.get(key);
        return value instanceof Date ? (Date) value : null;
    }

    public ParseFile getParseFile(String key) {
        Object value = data.get(key);
        return value instanceof ParseFile ? (ParseFile) value : null;
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(final SaveCallback callback) {
        ParseException error = null;
        try {
            // Unlike the SDK's background task, the save runs synchronously on the caller's
            // thread; only the callback is posted.
            Parse.save(this);
        } catch (ParseException e) {
            error = e;
        }
        final ParseException result = error;
        if (callback != null) {
            Parse.post(new Runnable() {
                @Override
                public void run() {
                    callback.done(result);
                }
            });
        }
    }

    public void saveEventually(SaveCallback callback) {
        // The SDK would queue this save until a connection exists; here it saves at once.
        saveInBackground(callback);
    }
}
