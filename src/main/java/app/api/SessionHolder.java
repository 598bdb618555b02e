/*
 * Holds only a static instance field; callbacks take it as a constructor argument.
 */
package app.api;

public class SessionHolder {
    public static SessionHolder instance;
}
