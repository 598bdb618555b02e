/*
 * onCreateView shows a progress bar and starts a FeedLoadTask, whose BlogFeedListener later calls
 * showEntries. showEntries maps each FeedItem to an EntradaBlog (title, readable date, link, first
 * image) and installs a BlogAdapter over the result. The entries list is shared by showEntries and
 * onItemClick, so a tap's position indexes the list built by the latest showEntries.
 */
package app.campaign.ui;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansazo.neoxfarma.Beans.Model.EntradaBlog;
import com.lansazo.neoxfarma.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.adapters.BlogAdapter;
import app.listeners.ItemClickListener;
import app.rssfeed.FeedItem;
import app.rssfeed.FeedLoadTask;
import app.rssfeed.FeedLoader;
import app.ui.spacing.SpacingItemDecoration;
import app.utils.Utils;

/**
 * The blog's RSS feed as a list; a tap opens the entry's page.
 */
public class BlogListFragment extends Fragment implements ItemClickListener {
    /**
     * Captures the src of the first img tag whose value is in single or double quotes; for
     * example, <img alt="x" src='a.png'> yields a.png.
     */
    public static final Pattern IMAGE = Pattern.compile("<img[^>]+src=[\"']([^\"']+)[\"']");
    public RecyclerView recyclerView;
    public View progressBar;
    public List<EntradaBlog> entries = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycleview, container, false);
        TextView title = (TextView) view.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.lateralTitleBlog));
        title.setTypeface(Utils.getTypeface(getActivity(), "fonts/Roboto-Light.ttf"));
        // Pull-to-refresh is turned off, so the feed is fetched only here, once per view creation.
        view.findViewById(R.id.swipe_container).setEnabled(false);
        progressBar = view.findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpacingItemDecoration(Utils.dpToPx(10)));

        FeedLoader loader = new FeedLoader(getString(R.string.url_blog_feed), new BlogFeedListener(this));
        new FeedLoadTask(loader).execute();
        return view;
    }

    public void showEntries(List<FeedItem> items) {
        progressBar.setVisibility(View.GONE);
        // A new list on every call, so a second load replaces the entries instead of appending to
        // them; the adapter below gets this same list.
        entries = new ArrayList<>();
        for (FeedItem item : items) {
            EntradaBlog entry = new EntradaBlog();
            entry.title = item.title;
            entry.data = dateText(item.pubDate);
            entry.link = item.link == null ? null : item.link.toExternalForm();
            // Content is searched before description, so an image in the content wins. Null parts
            // become empty strings, so the joined text never contains the word null.
            Matcher image = IMAGE.matcher((item.content == null ? "" : item.content) + (item.description == null ? "" : item.description));
            entry.url_image = image.find() ? image.group(1) : null;
            entries.add(entry);
        }
        recyclerView.setAdapter(new BlogAdapter(getActivity(), entries, this));
    }

    /** "10 de desembre del 2026" for the feed's RFC 822 date, or the text itself. */
    public String dateText(String pubDate) {
        try {
            Date date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(pubDate);
            // Date.getMonth is zero-based and is passed on as such, and getYear counts from 1900,
            // hence the +1900. The day pattern "d" gives no leading zero.
            return new SimpleDateFormat("d", Locale.US).format(date) + " de " + Utils.getMonthName(getActivity(), date.getMonth()) + " del " + (date.getYear() + 1900);
        } catch (Exception e) {
            // Any parse failure, including a null pubDate, falls back to the raw text.
            return pubDate;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes entries, the same list the current adapter was built from.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entries.get(position).getLink())));
    }
}
