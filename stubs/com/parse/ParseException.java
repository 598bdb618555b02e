/*
 * Stand-in for the Parse SDK's ParseException (see Parse.java).
 */
package com.parse;

public class ParseException extends Exception {
    public static final int OTHER_CAUSE = -1;
    public static final int CONNECTION_FAILED = 100;
    public static final int OBJECT_NOT_FOUND = 101;
    /**
     * Public here, unlike the Parse SDK, where getCode() alone exposes it.
     */
    public final int code;

    public ParseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
