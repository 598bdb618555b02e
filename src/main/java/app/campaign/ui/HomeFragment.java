/*
 * Builds the home screen from the signed-in client held by ClientSession. The name is joined from
 * the nom and cognom1 values, and the card number comes from codi_client. A points button asks
 * MainActivity to show the points and cheques screen.
 */
package app.campaign.ui;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansazo.neoxfarma.Activities.MainActivity;
import com.lansazo.neoxfarma.R;

import app.api.ClientSession;
import app.utils.Utils;

/**
 * The first screen: the client's name and card number, and the ways to points and cheques, the
 * profile (goProfile) and scan problems (goScanProblems).
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Both typefaces are loaded once per view creation and shared by the labels below.
        Typeface lightFont = Utils.getTypeface(getActivity(), "fonts/Roboto-Light.ttf");
        Typeface mediumFont = Utils.getTypeface(getActivity(), "fonts/Roboto-Medium.ttf");

        TextView title = (TextView) view.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.app_name));
        title.setTypeface(lightFont);

        TextView name = (TextView) view.findViewById(R.id.tv_home_name);
        name.setTypeface(mediumFont);
        // The name and first surname are joined with a single space, as stored in the session.
        name.setText(ClientSession.getInstance().getClientValue("nom") + " " + ClientSession.getInstance().getClientValue("cognom1"));

        TextView card = (TextView) view.findViewById(R.id.tv_home_card);
        card.setTypeface(lightFont);
        card.setText(ClientSession.getInstance().getClientValue("codi_client"));

        view.findViewById(R.id.button_punts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showPuntsXecs(true);
            }
        });
        return view;
    }
}
