/*
 * Lists campaign records from Parse in a RecyclerView. Each row shows a left title, an optional
 * right title and an image. The couponType field decides for each row whether the right title is
 * hidden, and the image comes from the record's image file. The constructor sets the static
 * context and click listener, which every CampaignViewHolder reads for its typefaces and card
 * clicks.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lansazo.neoxfarma.R;
import com.parse.ParseObject;

import app.listeners.ItemClickListener;
import app.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

// Adapters para RecyclerViews

public class CampaignAdapter extends RecyclerView.Adapter {

	public static Context context;
	public static ItemClickListener listener;
	public List<ParseObject> items;

	public CampaignAdapter(Context context, List<ParseObject> items, ItemClickListener listener) {
		this.items = items;
		CampaignAdapter.context = context;
		CampaignAdapter.listener = listener;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		CampaignViewHolder itemViewHolder = (CampaignViewHolder) viewHolder;
		// Each record must carry title2l, couponType and an image file, because all three are read
		// for every row.
		ParseObject obj = items.get(position);
		String title2l = obj.getString("title2l");
		itemViewHolder.titleLeftView.setText(Utils.htmlToText(title2l));
		// couponType must not be null. The literal "2" hides the right title, and any other value
		// shows title1l there. Visibility is set in both branches because holders are recycled: a
		// row hidden for a type "2" record would otherwise stay hidden when reused for another
		// type.
		if (obj.getString("couponType").equals("2")) {
			itemViewHolder.titleRightView.setVisibility(View.GONE);
		}else {
			itemViewHolder.titleRightView.setVisibility(View.VISIBLE);
			itemViewHolder.titleRightView.setText(Utils.htmlToText(obj.getString("title1l")));
		}
		// The image is read from the file stored under image, unlike the image_es field that
		// AdviceAdapter uses.
		Picasso.get()
				.load(obj.getParseFile("image").getUrl())
				.into(itemViewHolder.imageView);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return new CampaignViewHolder(LayoutInflater.from(viewGroup.getContext()).
				inflate(R.layout.row_campaign, viewGroup, false));
	}

	public static class CampaignViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public CardView cardView;
		public TextView titleLeftView;
		public TextView titleRightView;
		public ImageView imageView;

		public CampaignViewHolder(View itemView) {
			super(itemView);
			cardView = (CardView) itemView.findViewById(R.id.cardView);
			cardView.setOnClickListener(this);
			titleLeftView = (TextView)itemView.findViewById(R.id.titleLeft);
			titleLeftView.setTypeface(Utils.getTypeface(context, "fonts/Roboto-Medium.ttf"));
			titleRightView = (TextView)itemView.findViewById(R.id.titleRight);
			titleRightView.setTypeface(Utils.getTypeface(context, "fonts/Roboto-Medium.ttf"));
			imageView = (ImageView) itemView.findViewById(R.id.campaign_foto);
		}

		@Override
		public void onClick(View v) {
			listener.onItemClick(v, getAdapterPosition());
		}

	}

}
