/*
 * Binds a list of Parse records to cards in a RecyclerView. The first row is a header with its own
 * holder class, and every later row is a normal entry. getItemViewType picks the type,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder casts back to that holder
 * and fills in the title, subtitle and image. The constructor stores the context and click
 * listener in static fields that both holder classes read, so the adapter built most recently
 * supplies them to every holder. A click on a card passes the row's adapter position to that
 * listener.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lansazo.neoxfarma.Beans.UI.DynamicImageView;
import com.lansazo.neoxfarma.R;
import com.parse.ParseObject;

import app.listeners.ItemClickListener;
import app.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

public class AdviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, and overwritten by every constructor call. The holder constructors read it to load
     * their typefaces, so it must be set before any holder exists, which the adapter's own
     * constructor ensures.
     */
    public static Context context;
    public static ItemClickListener listener;
    /**
     * The caller's list is stored as is, not copied. getItemCount and onBindViewHolder read it on
     * each call, so a change to the list shows only after a notify call on the adapter.
     */
    public List<ParseObject> items;

    public AdviceAdapter(Context context, List<ParseObject> items, ItemClickListener listener) {
        this.items = items;
        AdviceAdapter.context = context;
        AdviceAdapter.listener = listener;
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
        // Every record must carry titlel, subtitlel and an image_es file, because both branches
        // read all three. The image URL comes from the ParseFile stored under image_es.
        ParseObject ad = items.get(position);
        String title = ad.getString("titlel");
        String subtitle = ad.getString("subtitlel");
        switch (viewHolder.getItemViewType()) {
            case 0:
                AdviceHeaderViewHolder headerViewHolder = (AdviceHeaderViewHolder)viewHolder;
                // Both texts go through Utils.htmlToText before display, the same as in the
                // non-header branch.
                headerViewHolder.titleView.setText(Utils.htmlToText(title));
                headerViewHolder.subtitleView.setText(Utils.htmlToText(subtitle));
                Log.i("imagenXFADAPER", ad.getParseFile("image_es").getUrl());
                Picasso.get()
                        .load(ad.getParseFile("image_es").getUrl())
                        .into(headerViewHolder.imageView);
                break;
            default:
                AdviceViewHolder adviceViewHolder = (AdviceViewHolder) viewHolder;
                adviceViewHolder.titleView.setText(Utils.htmlToText(title));
                // Only non-header rows uppercase the subtitle, using the device's default locale.
                // The header at position 0 shows it as converted, with its case unchanged.
                adviceViewHolder.subtitleView.setText(Utils.htmlToText(subtitle).toUpperCase(Locale.getDefault()));
                // Picasso loads asynchronously into the holder's view. A new load into the same
                // recycled view replaces any earlier pending load for it, so a fast scroll does
                // not leave a stale image behind.
                Picasso.get()
                        .load(ad.getParseFile("image_es").getUrl())
                        .into(adviceViewHolder.imageView);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both types inflate row_consells_xf. Only the holder class differs, and the cast in
        // onBindViewHolder relies on that class.
        switch (viewType) {
            case 0:
                return new AdviceHeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.row_consells_xf, viewGroup, false));
            default:
                return new AdviceViewHolder(LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.row_consells_xf, viewGroup, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to type 0 and every other position maps to type 1. The switches in
        // onBindViewHolder and onCreateViewHolder match on these values, so they must change together.
        return position == 0 ? 0 : 1;
    }

    public static class AdviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CardView cardView;
        public DynamicImageView imageView;
        public TextView titleView;
        public TextView subtitleView;

        public AdviceViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            cardView.setOnClickListener(this);
            titleView = (TextView)itemView.findViewById(R.id.title);
            titleView.setTypeface(Utils.getTypeface(context, "fonts/Roboto-Bold.ttf"));
            subtitleView = (TextView)itemView.findViewById(R.id.subtitle);
            subtitleView.setTypeface(Utils.getTypeface(context, "fonts/Roboto-Medium.ttf"));
            imageView = (DynamicImageView) itemView.findViewById(R.id.image_magazine);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is being
            // removed or the data has changed without a new layout pass, and that value reaches
            // the listener unchanged.
            listener.onItemClick(v, getAdapterPosition());
        }

    }

    /**
     * Has the same fields and view ids as AdviceViewHolder. It is a separate class so the cast in
     * onBindViewHolder matches the view type.
     */
    public static class AdviceHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CardView cardView;
        public DynamicImageView imageView;
        public TextView titleView;
        public TextView subtitleView;

        public AdviceHeaderViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            cardView.setOnClickListener(this);
            titleView = (TextView)itemView.findViewById(R.id.title);
            titleView.setTypeface(Utils.getTypeface(context, "fonts/Roboto-Bold.ttf"));
            subtitleView = (TextView)itemView.findViewById(R.id.subtitle);
            subtitleView.setTypeface(Utils.getTypeface(context, "fonts/Roboto-Medium.ttf"));
            imageView = (DynamicImageView) itemView.findViewById(R.id.image_magazine);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getAdapterPosition());
        }

    }

}
