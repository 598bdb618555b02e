/*
 * Serves the save of a newly created Client: the save's ParseException, or null on success, goes
 * to the given callback, a ClientErrorForwarder.
 */
package app.api;

import app.callback.ResultCallback;

import com.parse.ParseException;
import com.parse.SaveCallback;

public class SignupSaveCallback implements SaveCallback {
    public final ResultCallback callback;

    public SignupSaveCallback(PharmacyController controller, ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void done(ParseException e) {
        callback.onResult(e);
    }
}
