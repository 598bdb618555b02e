/*
 * Passes the result of saving an existing client directly to the callback of the login that began
 * the lookup.
 */
package app.api;

import app.callback.ResultCallback;

public class ClientResultForwarder implements ResultCallback {
    public final ClientLookupCallback parent;
    public ClientResultForwarder(ClientLookupCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Object o) {
        parent.loginHandler.callback.onResult(o);
    }
}
