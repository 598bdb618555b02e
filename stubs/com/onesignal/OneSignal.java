/*
 * Stand-in for the OneSignal push SDK (a push service that cannot be had here): it keeps the tags
 * it is sent and shows no notifications.
 */
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {
    public static final JSONObject tags = new JSONObject();

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public void init() {
        }
    }

    public static void clearOneSignalNotifications() {
    }

    public static void sendTags(JSONObject keyValues) {
        java.util.Iterator<String> keys = keyValues.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                tags.put(key, keyValues.get(key));
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
