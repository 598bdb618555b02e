/*
 * Downloads an RSS document through HttpFetcher and turns each channel item into a FeedItem with
 * Android's SAX element listeners. Text listeners fill one shared holder, and the item end
 * listener copies it into the result list and clears it. The listener field is read by
 * FeedLoadTask after parse finishes.
 */
package app.rssfeed;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FeedLoader extends HttpFetcher {

    public FeedListener listener;

    public FeedLoader(String url, FeedListener listener) {
        super(url);
        this.listener = listener;
    }

    /**
     * Builds the rss/channel/item listener tree, then streams the document through it. Items come
     * back in document order.
     */
    public List<FeedItem> parse() {
        // One holder is reused for every item and cleared when an item closes, so a tag missing
        // from an item leaves its field null.
        final FeedItem current = new FeedItem();
        RootElement root = new RootElement("rss");
        final List<FeedItem> items = new ArrayList<>();
        Element channel = root.getChild("channel");
        Element item = channel.getChild("item");

        // Copying is needed because the holder is reused; adding the holder itself would leave
        // every list entry pointing at the same cleared object.
        item.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
            	FeedItem copy = new FeedItem();
            	copy.title = current.title;
            	copy.description = current.description;
                try {
                    // Rebuilds the URL from its text so the copy does not share the holder's URL
                    // object.
                    copy.link = current.link == null ? null : new URL(current.link.toExternalForm());
                } catch (MalformedURLException e) {
                    throw new RuntimeException(e);
                }
                copy.pubDate = current.pubDate;
                copy.content = current.content;
				items.add(copy);
				// Clearing keeps values from one item out of the next item that lacks those tags.
				current.title = current.description = current.content = current.pubDate = null;
				current.link = null;

            }
        });
        item.getChild("title").setEndTextElementListener(
                new EndTextElementListener() {
                    @Override
                    public void end(String body) {
                        current.title = body;
                    }
                });
        item.getChild("link").setEndTextElementListener(new EndTextElementListener() {
				public void end(String body) {
					try {
						current.link = new URL(body);
					} catch (MalformedURLException e) {
						throw new RuntimeException(e);
					}
				}
			});
        item.getChild("description").setEndTextElementListener(new EndTextElementListener() {
				public void end(String body) {
					current.description = body;
				}
			});
        // Matches the namespaced content:encoded element.
        item.getChild("http://purl.org/rss/1.0/modules/content/", "encoded").setEndTextElementListener(new EndTextElementListener() {
				public void end(String body) {
					current.content = body;
				}
			});
        // A plain content tag writes the same field, so if an item has both, the one that closes
        // later wins.
        item.getChild("content").setEndTextElementListener(new EndTextElementListener() {
				public void end(String body) {
					current.content = body;
				}
			});
        item.getChild("pubDate").setEndTextElementListener(new EndTextElementListener() {
				public void end(String body) {
					current.pubDate = body;
				}
			});
        // The stream is read as UTF-8 and closed after the parse. Any parse, IO or URL error is
        // rethrown unchecked, and FeedLoadTask catches it.
        try (InputStream in = this.openStream()) {
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return items;
    }
}
