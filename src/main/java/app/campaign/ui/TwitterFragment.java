/*
 * Loads a Twitter user timeline through Volley and shows it as a list. The account is the app's
 * general one when isGeneral is set, otherwise the current pharmacy's. The JSON answer is parsed
 * by Gson into a Twitter object and handed to TweetAdapter. The progress bar shown before the
 * request is hidden on either outcome.
 */
package app.campaign.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.lansazo.neoxfarma.Beans.Twitter.Twitter;
import com.lansazo.neoxfarma.R;

import app.adapters.TweetAdapter;
import app.api.PharmacyController;
import app.network.RequestManager;
import app.ui.spacing.SpacingItemDecoration;
import app.utils.Utils;

/**
 * The Twitter timeline of the programme ("isGeneral") or of the client's pharmacy.
 */
public class TwitterFragment extends Fragment {
    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycleview, container, false);
        TextView title = (TextView) view.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.title_twitter));
        title.setTypeface(Utils.getTypeface(getActivity(), "fonts/Roboto-Light.ttf"));
        // Pull-to-refresh is off, so the timeline is requested once per view creation.
        view.findViewById(R.id.swipe_container).setEnabled(false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpacingItemDecoration(Utils.dpToPx(10)));

        // The pharmacy branch needs PharmacyController.farmacia to be loaded already.
        String account = getArguments().getBoolean("isGeneral") ? getString(R.string.twitter_general)
                : PharmacyController.getInstance().farmacia.getTwitter();
        // Declared final so both callbacks below can hide it.
        final View progressBar = view.findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest("https://api.twitter.example/1.1/statuses/user_timeline.json?screen_name=" + account,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers responses on the main thread by default, so the views
                        // are updated directly here.
                        progressBar.setVisibility(View.GONE);
                        Twitter tweets = new Gson().fromJson(response, Twitter.class);
                        recyclerView.setAdapter(new TweetAdapter(getActivity(), tweets));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), getString(R.string.toast_error_network), Toast.LENGTH_SHORT).show();
                    }
                });
        // Queued under the same tag as the app's other requests in RequestManager.
        RequestManager.getInstance(PharmacyController.mContext).addRequest(request, "HTTP_CONTROLLER");
        return view;
    }
}
