/*
 * Passes a Parse save's outcome to the result callback: null when the save succeeded, otherwise
 * the ParseException that ended it.
 */
package app.api;

import app.callback.ResultCallback;

import com.parse.ParseException;
import com.parse.SaveCallback;

public class SaveResultCallback implements SaveCallback {
    public final ResultCallback callback;

    public SaveResultCallback(PharmacyController controller, ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void done(ParseException e) {
        callback.onResult(e);
    }
}
