/*
 * Stand-in for the old Firebase client's DataSnapshot: a copy of one location's value (see
 * Firebase.java). getValue(Class) maps it onto the class's fields.
 */
package com.firebase.client;

import com.google.gson.Gson;

public class DataSnapshot {
    final String key;
    final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueClass) {
        Gson gson = new Gson();
        return value == null ? null : gson.fromJson(gson.toJsonTree(value), valueClass);
    }
}
