/*
 * Plain holder for one parsed RSS item; compareTo orders items by descending pubDate string, and
 * equals keeps Object identity.
 */
package app.rssfeed;

import java.net.URL;

public class FeedItem implements Comparable<Object> {
	public String title;
	public URL link;
	public String description;
	public String content;
	public String pubDate;

	@SuppressWarnings("unlikely-arg-type")
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int compareTo(Object another) {
        FeedItem newsResult=(FeedItem)another;
        return (newsResult == null) ? 1 : newsResult.pubDate.compareTo(this.pubDate);
	}
}
