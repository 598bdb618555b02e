/*
 * Shows the client's pharmacy from PharmacyController.farmacia, with the map view hidden. The
 * static show helper sets a TextView's typeface and text, and PromotionDetailFragment uses it too.
 * Whether or not a pharmacy is loaded, MainActivity sets up its social buttons and shows the
 * actions menu, so this fragment must be hosted by MainActivity.
 */
package app.campaign.ui;

import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansazo.neoxfarma.Activities.MainActivity;
import com.lansazo.neoxfarma.Beans.Model.Farmacia;
import com.lansazo.neoxfarma.R;

import app.api.PharmacyController;
import app.utils.Utils;

/**
 * "Your pharmacy": the client's pharmacy as PharmacyController holds it, and the actions menu with
 * its web, Facebook and Twitter buttons, each enabled when the pharmacy has that field.
 */
public class TevaFarmaciaFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_farmacia, container, false);
        Typeface lightFont = Utils.getTypeface(getActivity(), "fonts/Roboto-Light.ttf");
        Typeface mediumFont = Utils.getTypeface(getActivity(), "fonts/Roboto-Medium.ttf");

        TextView title = (TextView) view.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.lateralTitleFarmacia));
        title.setTypeface(lightFont);
        view.findViewById(R.id.mapView).setVisibility(View.GONE);

        Farmacia farmacia = PharmacyController.getInstance().farmacia;
        // With no pharmacy loaded, the fields keep their layout text and the logo is left alone.
        if (farmacia != null) {
            show(view, R.id.tv_nom_farmacia, farmacia.getNom(), mediumFont);
            // The address takes the first line; the postal code and town, joined by " - ", take
            // the second.
            show(view, R.id.on_somText, farmacia.getAdreca() + "\n" + farmacia.getCodi_postal() + " - " + farmacia.getPoblacio(), lightFont);
            show(view, R.id.tv_phone, farmacia.getTel(), lightFont);
            show(view, R.id.tv_email, farmacia.getEmail(), lightFont);
            show(view, R.id.tv_whatsapp, farmacia.getWhatsapp(), lightFont);
            show(view, R.id.horarisText, farmacia.getHorari(), lightFont);
            show(view, R.id.serveisText, farmacia.getServeis(), lightFont);
            ImageView logo = (ImageView) view.findViewById(R.id.logo);
            if (!TextUtils.isEmpty(farmacia.getLogo())) {
                // The logo is stored as a Base64 string of image bytes. decodeByteArray returns
                // null for bytes it cannot decode, which leaves the view without an image.
                byte[] logoBytes = Base64.decode(farmacia.getLogo(), Base64.DEFAULT);
                logo.setImageBitmap(BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length));
            } else {
                // An empty or missing logo gets the placeholder drawable.
                logo.setImageResource(R.drawable.farmacia_nologo);
            }
        }

        MainActivity activity = (MainActivity) getActivity();
        activity.setupSocialButtons(false);
        activity.setActionsMenuVisible(true);
        return view;
    }

    /**
     * Finds any TextView by id. A null text shows as empty, as TextView.setText treats null.
     */
    public static void show(View view, int id, String text, Typeface typeface) {
        TextView textView = (TextView) view.findViewById(id);
        textView.setTypeface(typeface);
        textView.setText(text);
    }
}
