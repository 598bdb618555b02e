/*
 * Stand-in for the old Firebase client's ServerValue (see Firebase.java): the placeholder that
 * the database replaces with its time in milliseconds when it stores the value.
 */
package com.firebase.client;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
