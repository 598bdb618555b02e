/*
 * Stand-in for the old Firebase client's ValueEventListener (see Firebase.java).
 */
package com.firebase.client;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(FirebaseError error);
}
