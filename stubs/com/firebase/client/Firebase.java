/*
 * Stand-in for the old Firebase Android client and its database together: one in-process JSON
 * tree for every host name, with push keys, writes, and value and child listeners that fire on
 * the main thread after each change.
 */
package com.firebase.client;

import android.content.Context;

import java.util.Map;

public class Firebase extends Query {
    static long lastPushTime;
    static int pushCounter;

    /** A URL, or a path from the root that starts with "/". */
    public Firebase(String url) {
        super(pathOf(url));
    }

    static String pathOf(String url) {
        String rest = url.replaceFirst("^[a-z]+://[^/]*", "");
        return rest.replaceAll("^/+|/+$", "");
    }

    public static void setAndroidContext(Context context) {
    }

    public Firebase child(String child) {
        String clean = child.replaceAll("^/+|/+$", "");
        return new Firebase("/" + path + "/" + clean);
    }

    public Firebase getParent() {
        int slash = path.lastIndexOf('/');
        return path.isEmpty() ? null : new Firebase("/" + (slash < 0 ? "" : path.substring(0, slash)));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** A new child whose key sorts after every key pushed before it. */
    public Firebase push() {
        synchronized (Firebase.class) {
            long now = System.currentTimeMillis();
            pushCounter = now == lastPushTime ? pushCounter + 1 : 0;
            lastPushTime = now;
            return child(String.format("-%013d%05d", now, pushCounter));
        }
    }

    public void setValue(Object value) {
        Tree.set(path, value);
    }

    public void updateChildren(Map<String, Object> children) {
        Tree.update(path, children);
    }
}
