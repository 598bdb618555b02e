/*
 * Fills a promotion's detail screen from its fragment arguments: the image, two titles, the
 * description, the conditions and the end date. The exchange button passes image, title2l, repeat
 * and objectId to the exchange activity. That activity is started by the host activity, not the
 * fragment, so its result reaches the host's onActivityResult.
 */
package app.campaign.ui;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansazo.neoxfarma.Activities.BescanviarCupoActivity;
import com.lansazo.neoxfarma.R;
import com.squareup.picasso.Picasso;

import app.utils.Utils;

/**
 * A promotion's detail, from the arguments PromotionsFragment gives it. The exchange opens
 * BescanviarCupoActivity for request code 161, which MainActivity handles.
 */
public class PromotionDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promotion_detail, container, false);
        // Declared final so the click listener below reads the same bundle. Arguments must be set
        // before the view is created, or every lookup here fails.
        final Bundle args = getArguments();
        Typeface boldFont = Utils.getTypeface(getActivity(), "fonts/Roboto-Bold.ttf");
        Typeface lightFont = Utils.getTypeface(getActivity(), "fonts/Roboto-Light.ttf");

        TextView title = (TextView) view.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.lateralTitlePromocions));
        title.setTypeface(lightFont);

        ImageView image = (ImageView) view.findViewById(R.id.campaign_foto);
        // Picasso runs only for a non-empty image URL; otherwise the layout's own image stays.
        if (!TextUtils.isEmpty(args.getString("image"))) {
            Picasso.get().load(args.getString("image")).into(image);
        }
        // title2l goes to the left title and title1l to the right. The HTML fields are turned into
        // plain text, while endAt below is shown exactly as given.
        TevaFarmaciaFragment.show(view, R.id.titleLeft, Utils.htmlToText(args.getString("title2l")), boldFont);
        TevaFarmaciaFragment.show(view, R.id.titleRight, Utils.htmlToText(args.getString("title1l")), boldFont);
        TevaFarmaciaFragment.show(view, R.id.tv_description, Utils.htmlToText(args.getString("descriptionl")), lightFont);
        TevaFarmaciaFragment.show(view, R.id.tv_conditions, Utils.htmlToText(args.getString("conditionsl")), lightFont);
        TevaFarmaciaFragment.show(view, R.id.tv_end, args.getString("endAt"), lightFont);

        view.findViewById(R.id.buttonBescanviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BescanviarCupoActivity.class);
                intent.putExtra("image", args.getString("image"));
                intent.putExtra("title2l", args.getString("title2l"));
                intent.putExtra("repeat", args.getString("repeat"));
                intent.putExtra("objectId", args.getString("objectId"));
                // Request code 161 comes back to the activity, because the activity, not this
                // fragment, starts the exchange.
                getActivity().startActivityForResult(intent, 161);
            }
        });
        return view;
    }
}
