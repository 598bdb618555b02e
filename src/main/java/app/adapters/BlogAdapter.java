/*
 * Shows blog entries in a RecyclerView with one row layout, setting the title, the date text and a
 * photo for each EntradaBlog. The constructor stores the context and click listener in static
 * fields that BlogViewHolder reads for its typefaces and clicks, so the latest adapter's values
 * serve every holder.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lansazo.neoxfarma.Beans.Model.EntradaBlog;
import com.lansazo.neoxfarma.Beans.UI.DynamicImageView;
import com.lansazo.neoxfarma.R;

import app.listeners.ItemClickListener;
import app.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class BlogAdapter extends RecyclerView.Adapter {

	public static Context context;
    public static ItemClickListener listener;
    public List<EntradaBlog> items;

    public BlogAdapter(Context context, List<EntradaBlog> items, ItemClickListener listener) {
        this.items = items;
        BlogAdapter.context = context;
        BlogAdapter.listener = listener;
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
        // Only one view type exists and onCreateViewHolder always builds a BlogViewHolder, so this
        // cast always matches.
        BlogViewHolder itemViewHolder = (BlogViewHolder) viewHolder;
        itemViewHolder.titleView.setText(items.get(position).getTitle());
        // The value from getData is shown exactly as the entry returns it, with no date formatting
        // here.
        itemViewHolder.dateView.setText(items.get(position).getData());
        // A null or empty URL loads the placeholder resource, so a recycled row never keeps the
        // previous entry's photo.
        if (TextUtils.isEmpty(items.get(position).getUrl_image())) {
			// No image: load the placeholder resource itself
			Picasso.get().load(R.drawable.blog_placeholder).into(itemViewHolder.photoView);
		} else {
			RequestCreator request = Picasso.get().load(items.get(position).getUrl_image());
			// When a URL is present, the placeholder drawable shows while the download runs, and
			// Picasso swaps in the photo once it arrives.
			request.placeholder(R.drawable.blog_placeholder);
			request.into(itemViewHolder.photoView);
		}
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return new BlogViewHolder(LayoutInflater.from(viewGroup.getContext()).
				inflate(R.layout.row_entrada_blog, viewGroup, false));
    }

	public static class BlogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public CardView cardView;
		public TextView titleView;
		public TextView dateView;
		public DynamicImageView photoView;

		public BlogViewHolder(View itemView) {
			super(itemView);
			// Clicks are caught on the card view rather than the whole row view, then forwarded to
			// the static listener with the holder's adapter position.
			cardView = (CardView) itemView.findViewById(R.id.cardView);
			cardView.setOnClickListener(this);
			titleView = (TextView)itemView.findViewById(R.id.entrada_blog_title);
			titleView.setTypeface(Utils.getTypeface(context, "fonts/Roboto-Medium.ttf"));
			dateView = (TextView)itemView.findViewById(R.id.entrada_blog_data);
			dateView.setTypeface(Utils.getTypeface(context, "fonts/Roboto-Regular.ttf"));
			photoView = (DynamicImageView) itemView.findViewById(R.id.entrada_blog_photo);
		}

		@Override
		public void onClick(View v) {
			listener.onItemClick(v, getAdapterPosition());
		}

	}

}
