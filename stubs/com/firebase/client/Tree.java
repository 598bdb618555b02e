/*
 * The Firebase stand-in's database (see Firebase.java): one JSON tree of sorted maps, and the
 * listeners registered on its locations.
 */
package com.firebase.client;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Tree {
    static TreeMap<String, Object> root = new TreeMap<>();
    static final List<Registration> registrations = new ArrayList<>();

    static class Registration {
        final String path;
        final ChildEventListener listener;
        TreeMap<String, Object> seen = new TreeMap<>();

        Registration(String path, ChildEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    static synchronized Object get(String path) {
        Object node = root;
        for (String key : keys(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    /** A deep copy of a value, with the server's time in place of ServerValue.TIMESTAMP. */
    static Object copy(Object value) {
        // Only this exact map instance is replaced, using this process's clock. A map that is
        // equal to it but built elsewhere is stored as it is, unlike Firebase, whose server
        // recognises the placeholder by its content.
        if (value == ServerValue.TIMESTAMP) return System.currentTimeMillis();
        if (!(value instanceof Map)) return value;
        TreeMap<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = copy(entry.getValue());
            if (child != null) map.put(String.valueOf(entry.getKey()), child);
        }
        return map.isEmpty() ? null : map;
    }

    @SuppressWarnings("unchecked")
    static void put(String path, Object value) {
        String[] keys = keys(path);
        if (keys.length == 0) {
            Object copy = copy(value);
            root = copy instanceof TreeMap ? (TreeMap<String, Object>) copy : new TreeMap<String, Object>();
            return;
        }
        TreeMap<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = node.get(keys[i]);
            if (!(next instanceof TreeMap)) {
                next = new TreeMap<String, Object>();
                node.put(keys[i], next);
            }
            node = (TreeMap<String, Object>) next;
        }
        Object copy = copy(value);
        if (copy == null) node.remove(keys[keys.length - 1]);
        else node.put(keys[keys.length - 1], copy);
    }

    static void set(String path, Object value) {
        synchronized (Tree.class) {
            put(path, value);
        }
        fire();
    }

    static void update(String path, Map<String, Object> children) {
        synchronized (Tree.class) {
            for (Map.Entry<String, Object> entry : children.entrySet()) {
                put(path.isEmpty() ? entry.getKey() : path + "/" + entry.getKey(), entry.getValue());
            }
        }
        fire();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void listenOnce(final String path, final ValueEventListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(new Firebase("/" + path).getKey(), get(path)));
            }
        });
    }

    static synchronized void listenChildren(String path, ChildEventListener listener) {
        registrations.add(new Registration(path, listener));
        fire();
    }

    static synchronized void remove(ChildEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).listener == listener) registrations.remove(i);
        }
    }

    /** Tells each child listener what changed at its location since it last heard. */
    static void fire() {
        post(new Runnable() {
            @Override
            public void run() {
                for (Registration registration : new ArrayList<>(registrations)) {
                    if (!registrations.contains(registration)) continue;
                    Object now = get(registration.path);
                    @SuppressWarnings("unchecked")
                    TreeMap<String, Object> children = now instanceof TreeMap ? (TreeMap<String, Object>) now : new TreeMap<String, Object>();
                    TreeMap<String, Object> seen = registration.seen;
                    registration.seen = children;
                    for (Map.Entry<String, Object> old : seen.entrySet()) {
                        if (!children.containsKey(old.getKey())) {
                            registration.listener.onChildRemoved(new DataSnapshot(old.getKey(), old.getValue()));
                        }
                    }
                    // Children come in TreeMap string order, and onChildMoved is never called in
                    // this stub. Firebase, by contrast, orders keys that parse as integers
                    // numerically, ahead of the other keys.
                    for (Map.Entry<String, Object> child : children.entrySet()) {
                        String previous = children.lowerKey(child.getKey());
                        DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                        if (!seen.containsKey(child.getKey())) {
                            registration.listener.onChildAdded(snapshot, previous);
                        } else if (!seen.get(child.getKey()).equals(child.getValue())) {
                            registration.listener.onChildChanged(snapshot, previous);
                        }
                    }
                }
            }
        });
    }
}
