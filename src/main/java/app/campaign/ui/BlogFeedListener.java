/*
 * Feed callbacks for the blog list. A loaded feed goes to the fragment's showEntries. A failure
 * hides the progress bar and shows a short network toast.
 */
package app.campaign.ui;

import android.view.View;
import android.widget.Toast;

import com.lansazo.neoxfarma.R;

import java.util.List;

import app.rssfeed.FeedItem;
import app.rssfeed.FeedListener;

/**
 * Hands a loaded feed to the blog list, or tells of the error that ended the load.
 */
public class BlogFeedListener extends FeedListener {
    public final BlogListFragment fragment;

    public BlogFeedListener(BlogListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFeedLoadSuccess(List<FeedItem> result) {
        // The feed loads in the background, so the fragment may already be detached when it
        // finishes; touching its views or calling getString then would throw, so the result is
        // dropped.
        if (fragment.isAdded()) {
            fragment.showEntries(result);
        }
    }

    @Override
    public void onFeedLoadError(Exception error) {
        // The stack trace is printed even when the fragment is gone; only the UI steps depend on
        // isAdded.
        error.printStackTrace();
        if (fragment.isAdded()) {
            fragment.progressBar.setVisibility(View.GONE);
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.toast_error_network), Toast.LENGTH_SHORT).show();
        }
    }
}
