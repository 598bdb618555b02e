/*
 * Fills a side menu's rows from parallel arrays of labels and icon resource ids, and highlights
 * the row whose index equals the hosting MainActivity's currentPosition. getView reuses a recycled
 * row together with the MenuViewHolder stored in its tag, then sets the label, icon and colors on
 * every call.
 */
package app.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansazo.neoxfarma.Activities.MainActivity;
import com.lansazo.neoxfarma.R;

public class MenuAdapter extends ArrayAdapter<String> {

    public String[] labels;
    public Integer[] icons;
    public Typeface typeface;
    public Activity activity;

    /**
     * labels and icons are read with the same index, so icons needs at least as many entries as
     * labels. The font is loaded from assets once per adapter, not once per row.
     */
    public MenuAdapter(Activity activity, String[] labels, Integer[] icons) {
        super(activity, R.layout.row_lateral_menu, labels);
        this.activity = activity;
        this.labels = labels;
        this.icons = icons;
        this.typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Medium.ttf");
    }

    public View getView(int position, View view, ViewGroup parent) {
        // A row is inflated and given a holder tag only when no recycled view is passed in.
        // Otherwise the tag set at the earlier inflation is reused, which skips the findViewById
        // lookups.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.row_lateral_menu, parent, false);
            MenuViewHolder holder = new MenuViewHolder();
            holder.label = (TextView) view.findViewById(R.id.txt);
            holder.label.setTypeface(typeface);
            holder.icon = (ImageView) view.findViewById(R.id.img);
            view.setTag(holder);
        }
        MenuViewHolder holder = (MenuViewHolder) view.getTag();
        //Set row's label
        holder.label.setText(labels[position]);
        //Set row's icon
        holder.icon.setImageResource(icons[position]);

        //Set selection color for row
        if (position == ((MainActivity) activity).currentPosition) {
            holder.label.setTextColor(activity.getResources().getColor(android.R.color.white));
            holder.icon.setColorFilter(activity.getResources().getColor(android.R.color.white));
        } else {
            holder.label.setTextColor(view.getResources().getColor(R.color.lateral_text));
            holder.icon.setColorFilter(activity.getResources().getColor(R.color.numeros));
        }

        return view;
    }

    public static class MenuViewHolder {
        public TextView label;
        public ImageView icon;
    }

}
