/*
 * Runs the first of two chained Parse queries: once the campaigns are found, it queries the
 * current client's Movement rows and lets CampaignFilterCallback filter the campaigns against
 * them, reporting through the callback held here.
 */
package app.api;

import app.callback.ResultCallback;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

public class MovementQueryCallback implements FindCallback<ParseObject> {
    public final ResultCallback callback;

    public MovementQueryCallback(SessionHolder sessionHolder, ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void done(List<ParseObject> campaigns, ParseException e) {
        if (e == null) {
            ParseQuery<ParseObject> movementQuery = ParseQuery.getQuery("Movement");
            // include also fetches the object the "Campaign" key points to along with each
            // movement.
            movementQuery.include("Campaign");
            // The client code comes from the stored "json_client" preference, not from the
            // campaigns.
            String clientCode = ClientSession.getInstance().getClientValue("codi_client");
            movementQuery.whereEqualTo("codi_client", clientCode);
            movementQuery.findInBackground(new CampaignFilterCallback(this, campaigns));
        } else {
            // On error the callback gets the exception.
            e.printStackTrace();
            callback.onResult(e);
        }
    }
}
