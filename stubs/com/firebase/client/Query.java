/*
 * Stand-in for the old Firebase client's Query: a location to listen on (see Firebase.java).
 */
package com.firebase.client;

public class Query {
    final String path;

    Query(String path) {
        this.path = path;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Tree.listenOnce(path, listener);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Tree.listenChildren(path, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        Tree.remove(listener);
    }
}
