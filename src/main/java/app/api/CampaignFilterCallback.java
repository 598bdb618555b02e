/*
 * Receives the current client's movements and filters the campaign list given at construction
 * against them. It then hands the kept campaigns, or the query's exception, to the result callback
 * held by the MovementQueryCallback that started this query.
 */
package app.api;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

public class CampaignFilterCallback implements FindCallback<ParseObject> {
    public final MovementQueryCallback callback;
    /**
     * Campaign ParseObjects from the first query; each must have a "repeat" string, since equals
     * is called on it.
     */
    public final List campaigns;

    public CampaignFilterCallback(MovementQueryCallback callback, List campaigns) {
        this.callback = callback;
        this.campaigns = campaigns;
    }

    @Override
    public void done(List<ParseObject> movements, ParseException e) {
        if (e == null) {
            List adapterCampaigns = new ArrayList();
            //repeatable campaigns are kept only if the client has no movement for them
            for (int i = 0; i < campaigns.size(); i++) {
                boolean encontrado = false;
                // Example: campaign A has repeat "0" and campaign B has repeat "1", and one
                // movement's campaign_id is B's objectId; the result is [A], and the input order
                // is kept.
                if (!((ParseObject) campaigns.get(i)).getString("repeat").equals("0")) {
                    for (int j = 0; j < movements.size(); j++) {
                        if (((ParseObject) campaigns.get(i)).getObjectId().equals(movements.get(j).getString("campaign_id"))) {
                            encontrado = true;
                            break;
                        }
                    }
                    if (!encontrado) {
                        adapterCampaigns.add(campaigns.get(i));
                    }
                } else {
                    adapterCampaigns.add(campaigns.get(i));
                }
            }
            callback.callback.onResult(adapterCampaigns);
        } else {
            // On error the callback gets the exception instead of a list.
            e.printStackTrace();
            callback.callback.onResult(e);
        }
    }
}
