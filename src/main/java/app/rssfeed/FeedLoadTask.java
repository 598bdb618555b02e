package app.rssfeed;

import android.os.AsyncTask;

import app.campaign.ui.CampaignFragment;

import java.util.List;

/**
 * Runs the parse off the UI thread. Any exception is kept in error, and items stays null.
 */
public class FeedLoadTask extends AsyncTask<Object, Object, Object> {

	public final FeedLoader loader;
	public Exception error;
	public List<FeedItem> items;

	public FeedLoadTask(FeedLoader loader) {
		this.loader = loader;
	}

	@Override
	public Object doInBackground(Object... arg0) {
		try {

			items = loader.parse();

		} catch (Exception e) {
			error = e;
		}
		return null;
	}

	/**
	 * Runs on the UI thread. A set listener must be a CampaignFragment.FeedListenerImpl, or the
	 * cast throws.
	 */
	@Override
	public void onPostExecute(Object result) {
		if (error != null) {
			if (loader.listener != null)
				((CampaignFragment.FeedListenerImpl) loader.listener).onFeedLoadError(error);

		} else {
            if (loader.listener != null) {
                ((CampaignFragment.FeedListenerImpl) loader.listener).onFeedLoadSuccess(items);
            }
		}
	}

}
