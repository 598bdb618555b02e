/*
 * Runs FeedLoader.parse off the UI thread and hands the outcome to the loader's listener on the UI
 * thread. The background step only stores either the items or the exception in fields, and
 * onPostExecute reads them.
 */
package app.rssfeed;

import android.os.AsyncTask;

import java.util.List;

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

			// Any exception from fetching or parsing is stored rather than rethrown, so it reaches
			// onFeedLoadError instead of the background thread.
			items = loader.parse();

		} catch (Exception e) {
			error = e;
		}
		return null;
	}

	/**
	 * Runs on the UI thread.
	 */
	@Override
	public void onPostExecute(Object result) {
		// A stored error takes precedence, and a null listener silently drops either outcome.
		if (error != null) {
			if (loader.listener != null)
				loader.listener.onFeedLoadError(error);

		} else {
            if (loader.listener != null) {
                loader.listener.onFeedLoadSuccess(items);
            }
		}
	}

}
