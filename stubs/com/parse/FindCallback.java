/*
 * Stand-in for the Parse SDK's FindCallback (see Parse.java).
 */
package com.parse;

import java.util.List;

public interface FindCallback<T extends ParseObject> extends ParseCallback2<List<T>, ParseException> {
}
