/*
 * Passes any result, such as the signup save's exception or null, straight to the callback of the
 * login that began the client lookup.
 */
package app.api;

import app.callback.ResultCallback;

public class ClientErrorForwarder implements ResultCallback {
    public final ClientLookupCallback parent;
    public ClientErrorForwarder(ClientLookupCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Object o) {
        parent.loginHandler.callback.onResult(o);
    }
}
