/*
 * Stand-in for the Parse SDK's SaveCallback (see Parse.java): the exception, null on success.
 */
package com.parse;

public interface SaveCallback {
    void done(ParseException e);
}
