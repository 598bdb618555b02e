/*
 * Stand-in for the old Firebase client's FirebaseError (see Firebase.java): the in-process
 * database cancels no listener, so none is ever made.
 */
package com.firebase.client;

public class FirebaseError {
}
