/*
 * Shows tweets in a RecyclerView with the text, an author line, a relative or day-and-month date,
 * and the first attached media image when there is one. referenceDate is captured once in the
 * constructor, so every age shown is measured from when the adapter was created, not from when a
 * row is bound. Rows get no click listener here, and typefaces come from each row view's own
 * context rather than a static one.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansazo.neoxfarma.Beans.Twitter.Tweet;
import com.lansazo.neoxfarma.Beans.Twitter.TwitterSimpleMedia;
import com.lansazo.neoxfarma.Beans.UI.DynamicImageView;
import com.lansazo.neoxfarma.R;

import app.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TweetAdapter extends RecyclerView.Adapter {

	public static Context context;
	public List<Tweet> tweets;
	public Date referenceDate;

	public TweetAdapter(Context context, List<Tweet> tweets) {
		this.tweets = tweets;
		TweetAdapter.context = context;
		referenceDate = new Date();
	}

	@Override
	public int getItemCount() {
		return tweets.size();
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		TweetViewHolder itemViewHolder = (TweetViewHolder) viewHolder;
		Tweet tweet = tweets.get(position);
		// Visibility is set in both branches because rows are recycled. Only the first entry of
		// the media list is loaded.
		if (tweet.getEntities().getMedia() != null) {
			itemViewHolder.mediaView.setVisibility(View.VISIBLE);
			ArrayList<TwitterSimpleMedia> medias = tweet.getEntities().getMedia();
			Picasso.get()
					.load(medias.get(0).getMedia_url())
					.into(itemViewHolder.mediaView);
		}else {
			itemViewHolder.mediaView.setVisibility(View.GONE);
		}
		itemViewHolder.textView.setText(tweet.getText());
		// If the tweet holds a nested tweet, the author line names that nested tweet's user;
		// otherwise it names the tweet's own user. The line is the name uppercased in the US
		// locale, a space, "@", then the screen name, for example "NAME @handle".
		if (tweet.getTweet() != null) {
			itemViewHolder.authorView.setText(tweet.getTweet().getUser().getName().
					toUpperCase(Locale.US) + " @" + tweet.getTweet().getUser().getScreenName());
		}else {
			itemViewHolder.authorView.setText(tweet.getUser().getName().
					toUpperCase(Locale.US) + " @" + tweet.getUser().getScreenName());
		}
		try {
			// The pattern is parsed with Locale.US, so English day and month abbreviations in the
			// date string parse on a device set to any locale.
			SimpleDateFormat fmt = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
			Date date = fmt.parse(tweet.getDateCreated());
			// When the day and month match referenceDate, an hour difference under 1 shows minutes
			// and anything else shows hours. With a reference time of 10:45, a tweet from 10:20
			// gives 0 hours, so "25 m"; a tweet from 08:10 gives "2 h".
			if (date.getDate() == referenceDate.getDate() && date.getMonth() == referenceDate.getMonth()) {
				if (referenceDate.getHours() - date.getHours() < 1) {
					itemViewHolder.dateView.setText(String.valueOf(referenceDate.getMinutes() - date.getMinutes()) + " m");
				}else {
					itemViewHolder.dateView.setText(String.valueOf(referenceDate.getHours() - date.getHours()) + " h");
				}
			}else {
				// Older tweets show the day number, " de ", then the lowercased name from
				// Utils.getMonthName for the month index 0 to 11.
				itemViewHolder.dateView.setText(date.getDate() + " de " + Utils.getMonthName(context, date.getMonth()).toLowerCase());
			}
		} catch (ParseException e) {
			// On a parse failure the date view is not updated, so a recycled row keeps whatever
			// text it showed before.
			e.printStackTrace();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return new TweetViewHolder(LayoutInflater.from(viewGroup.getContext()).
				inflate(R.layout.row_tweet, viewGroup, false));
	}

	public static class TweetViewHolder extends RecyclerView.ViewHolder {

		public TextView textView;
		public TextView authorView;
		public TextView dateView;
		public DynamicImageView mediaView;

		public TweetViewHolder(View itemView) {
			super(itemView);

			final Typeface boldTypeface = Utils.getTypeface(itemView.getContext(), "fonts/Roboto-Bold.ttf");
			final Typeface regularTypeface = Utils.getTypeface(itemView.getContext(), "fonts/Roboto-Regular.ttf");
			final Typeface lightTypeface = Utils.getTypeface(itemView.getContext(), "fonts/Roboto-Light.ttf");

			textView = (TextView) itemView.findViewById(R.id.tweet_text);
			authorView = (TextView) itemView.findViewById(R.id.tweet_autor);
			dateView = (TextView) itemView.findViewById(R.id.tweet_data);
			mediaView = (DynamicImageView) itemView.findViewById(R.id.tweet_media);

			// Each typeface is applied in its own try block, so an exception from one setter does
			// not stop the other two.
			try {
				dateView.setTypeface(regularTypeface);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				textView.setTypeface(lightTypeface);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				authorView.setTypeface(boldTypeface);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
