/*
 * Stand-in for the Parse SDK's GetCallback (see Parse.java).
 */
package com.parse;

public interface GetCallback<T extends ParseObject> extends ParseCallback2<T, ParseException> {
}
