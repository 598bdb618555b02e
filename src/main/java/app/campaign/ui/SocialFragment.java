/*
 * Shows a web page chosen by two boolean arguments. isWeb picks the website over Facebook for both
 * the title and the URL. isGeneral picks the app's own string resources over the fields of
 * PharmacyController's current pharmacy. The page loads in a WebView with JavaScript enabled, and
 * MainActivity's actions menu is made visible.
 */
package app.campaign.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lansazo.neoxfarma.Activities.MainActivity;
import com.lansazo.neoxfarma.Beans.Model.Farmacia;
import com.lansazo.neoxfarma.R;

import app.api.PharmacyController;
import app.utils.Utils;

/**
 * A web page in the app: the website ("isWeb") or the Facebook page of the client's pharmacy, or
 * the programme's own when "isGeneral".
 */
public class SocialFragment extends Fragment {
    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social, container, false);
        boolean isGeneral = getArguments().getBoolean("isGeneral");
        boolean isWeb = getArguments().getBoolean("isWeb");

        TextView title = (TextView) view.findViewById(R.id.toolbar_title);
        title.setText(getString(isWeb ? R.string.title_web : R.string.title_facebook));
        title.setTypeface(Utils.getTypeface(getActivity(), "fonts/Roboto-Light.ttf"));

        String url;
        if (isGeneral) {
            url = getString(isWeb ? R.string.url_general_web : R.string.url_general_facebook);
        } else {
            // This branch needs the pharmacy to be loaded already; it has no null check.
            Farmacia farmacia = PharmacyController.getInstance().farmacia;
            url = isWeb ? farmacia.getWebsite() : farmacia.getFacebook();
        }
        webView = (WebView) view.findViewById(R.id.webview);
        // With a WebViewClient set, links that are tapped load inside this WebView instead of
        // opening a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        ((MainActivity) getActivity()).setActionsMenuVisible(true);
        return view;
    }
}
