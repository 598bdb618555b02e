/*
 * Callback pair that receives the outcome of one feed load.
 */
package app.rssfeed;

import java.util.List;

public abstract class FeedListener {
	public abstract void onFeedLoadSuccess(List<FeedItem> result); 
	public abstract void onFeedLoadError(Exception error);
}
