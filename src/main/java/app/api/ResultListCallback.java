package app.api;

import app.callback.ResultCallback;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

/**
 * Delivers the found list as it is, or the exception that ended the query.
 */
public class ResultListCallback implements FindCallback<ParseObject> {
    public final ResultCallback callback;

    public ResultListCallback(SessionHolder sessionHolder, ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void done(List<ParseObject> campaigns, ParseException e) {
        if (e == null) {
            callback.onResult(campaigns);
        } else {
            // On error the callback gets the exception instead of a list.
            e.printStackTrace();
            callback.onResult(e);
        }
    }
}
