/*
 * Stand-in for the Parse SDK's two-argument callback (see Parse.java).
 */
package com.parse;

public interface ParseCallback2<T1, T2 extends Throwable> {
    void done(T1 t1, T2 t2);
}
