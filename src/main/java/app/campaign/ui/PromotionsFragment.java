/*
 * Lists the campaigns the current client may see, newest start date first, and opens a detail
 * screen for a tapped campaign. loadCampaigns builds six Campaign queries: public, delegation-wide
 * and client-targeted campaigns, each with and without an end date. It joins them with an OR, so a
 * single request fetches them all. The load runs on every resume and on swipe-to-refresh, and its
 * callback swaps in a new CampaignAdapter. A tap copies the campaign's fields into a Bundle for
 * PromotionDetailFragment and formats the end date as text.
 */
package app.campaign.ui;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.CampaignAdapter;
import app.api.MovementQueryCallback;
import app.api.ClientSession;
import app.api.FragmentNavigator;
import app.api.SessionHolder;
import app.listeners.ItemClickListener;
import app.callback.ResultCallback;
import app.ui.spacing.SpacingItemDecoration;

import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.R;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import app.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PromotionsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ItemClickListener {
    public RecyclerView recyclerView;
    public CampaignAdapter adapter;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeContainer;
    public Typeface boldTypeface;
    public Typeface lightTypeface;

    @Override
    public void onRefresh() {
        if (Utils.isNetworkAvailable(getActivity())) {
            loadCampaigns();
        } else {
            swipeContainer.setRefreshing(false);
            Toast.makeText(getActivity(), getString(R.string.toast_error_network), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        //Obrir detall!
        Fragment upFragment = new PromotionDetailFragment();
        // Fields are copied as plain strings, so the detail screen receives no ParseObject. The
        // image is passed as its file URL.
        ParseObject parseObject = adapter.items.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("objectId", parseObject.getObjectId());
        bundle.putString("image", parseObject.getParseFile("image").getUrl());
        bundle.putString("title2l", parseObject.getString("title2l"));
        bundle.putString("title1l", parseObject.getString("title1l"));
        bundle.putString("descriptionl", parseObject.getString("descriptionl"));
        bundle.putString("conditionsl", parseObject.getString("conditionsl"));
        bundle.putString("repeat", parseObject.getString("repeat"));
        // Builds "day de month del year" from the Date getters. getMonth() is zero-based and
        // indexes the month-name array directly, so January reads entry 0. getYear() counts from
        // 1900, hence the added 1900. A campaign without endAt gets the fixed text "No caduca".
        if (parseObject.getDate("endAt") != null) {
            Date date = parseObject.getDate("endAt");
            bundle.putString("endAt", date.getDate() + " de " + getActivity().getResources().getStringArray(R.array.mes_items_full)[date.getMonth()] + " del " + (date.getYear()+1900));
        } else {
            bundle.putString("endAt", "No caduca");
        }
        upFragment.setArguments(bundle);
        // The detail screen is pushed through the shared navigator under the tag
        // FR_CAMPAIGN_DETAIL.
        FragmentNavigator.getInstance(getActivity()).addFragment(upFragment, "FR_CAMPAIGN_DETAIL");
    }

    /**
     * There is no isAdded check before starting. The check sits in the callback instead, so a
     * result that arrives after the fragment is detached touches no views.
     */
    public void loadCampaigns() {
        if (!swipeContainer.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }

        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(Object data) {
                if (isAdded()) {
                    progressBar.setVisibility(View.GONE);
                    if (swipeContainer.isRefreshing()) {
                        swipeContainer.setRefreshing(false);
                    }
                    // A failed query hands on its exception instead of a list.
                    if (!(data instanceof List)) {
                        Toast.makeText(getActivity(), getString(R.string.toast_error_general), Toast.LENGTH_LONG).show();
                        return;
                    }
                    List<ParseObject> list = (List<ParseObject>) data;
                    adapter = new CampaignAdapter(getActivity(), list, PromotionsFragment.this);
                    recyclerView.setAdapter(adapter);
                }
            }
        };
        // The holder is created here if nothing else has created it yet. The same instance goes to
        // MovementQueryCallback below.
        if (SessionHolder.instance == null) {
            SessionHolder.instance = new SessionHolder();
        }
        SessionHolder sessionHolder = SessionHolder.instance;

        // Active campaigns for everybody, with an end date
        ParseQuery publicQuery = new ParseQuery<>("Campaign");
        // The active flag is compared against the string "1" in all six queries.
        publicQuery.whereEqualTo("active", "1");
        // Each bound uses its own new Date(), so the times used across the six queries can differ
        // by the few milliseconds spent building them.
        publicQuery.whereGreaterThanOrEqualTo("endAt", new Date());
        publicQuery.whereLessThanOrEqualTo("startAt", new Date());
        // With both keys absent, a campaign is open to every client.
        publicQuery.whereDoesNotExist("target_user_id");
        publicQuery.whereDoesNotExist("delegationCode");

        // Active campaigns for the pharmacy's delegation, with an end date
        ParseQuery delegationQuery = new ParseQuery<>("Campaign");
        delegationQuery.whereEqualTo("active", "1");
        delegationQuery.whereGreaterThanOrEqualTo("endAt", new Date());
        delegationQuery.whereLessThanOrEqualTo("startAt", new Date());
        delegationQuery.whereDoesNotExist("target_user_id");
        // The pharmacy code comes from the client session. This query matches campaigns whose
        // delegationCode equals it.
        String pharmacyCode = ClientSession.getInstance().getClientValue("codi_farmacia");
        // whereEqualTo replaces any condition that key already held.
        delegationQuery.whereEqualTo("delegationCode", pharmacyCode);

        // Active campaigns for everybody, without an end date
        ParseQuery publicOpenQuery = new ParseQuery<>("Campaign");
        publicOpenQuery.whereEqualTo("active", "1");
        publicOpenQuery.whereLessThanOrEqualTo("startAt", new Date());
        // Requiring endAt to be absent makes this the never-expiring counterpart of publicQuery.
        // The campaign's startAt must still have been reached.
        publicOpenQuery.whereDoesNotExist("endAt");
        publicOpenQuery.whereDoesNotExist("target_user_id");
        publicOpenQuery.whereDoesNotExist("delegationCode");

        // Active campaigns for the pharmacy's delegation, without an end date
        ParseQuery delegationOpenQuery = new ParseQuery<>("Campaign");
        delegationOpenQuery.whereEqualTo("active", "1");
        delegationOpenQuery.whereDoesNotExist("endAt");
        delegationOpenQuery.whereDoesNotExist("target_user_id");
        delegationOpenQuery.whereLessThanOrEqualTo("startAt", new Date());
        // Reads the same session key as the one used for delegationQuery.
        String openPharmacyCode = ClientSession.getInstance().getClientValue("codi_farmacia");
        delegationOpenQuery.whereEqualTo("delegationCode", openPharmacyCode);

        // Active campaigns targeted at this client, with an end date
        ParseQuery targetQuery = new ParseQuery<>("Campaign");
        targetQuery.whereEqualTo("active", "1");
        targetQuery.whereGreaterThanOrEqualTo("endAt", new Date());
        targetQuery.whereLessThanOrEqualTo("startAt", new Date());
        targetQuery.whereExists("target_user_id");
        // Targeted campaigns are stored with delegationCode "isTarget". The whereEqualTo on
        // target_user_id below replaces its whereExists condition.
        targetQuery.whereEqualTo("delegationCode", "isTarget");
        // Only campaigns whose target_user_id equals this client's code match, so a targeted
        // campaign is listed only for the client it names.
        String clientCode = ClientSession.getInstance().getClientValue("codi_client");
        targetQuery.whereEqualTo("target_user_id", clientCode);

        // Active campaigns targeted at this client, without an end date
        ParseQuery targetOpenQuery = new ParseQuery<>("Campaign");
        targetOpenQuery.whereEqualTo("active", "1");
        targetOpenQuery.whereLessThanOrEqualTo("startAt", new Date());
        // Same as targetQuery but for campaigns without endAt, so they stay listed while active
        // and started.
        targetOpenQuery.whereDoesNotExist("endAt");
        targetOpenQuery.whereExists("target_user_id");
        targetOpenQuery.whereEqualTo("delegationCode", "isTarget");
        String openClientCode = ClientSession.getInstance().getClientValue("codi_client");
        targetOpenQuery.whereEqualTo("target_user_id", openClientCode);

        // The order of this list does not set the order of results; sorting is applied to the
        // combined query.
        List<ParseQuery<ParseObject>> queries = new ArrayList<>();
        queries.add(publicQuery);
        queries.add(delegationQuery);
        queries.add(publicOpenQuery);
        queries.add(delegationOpenQuery);
        queries.add(targetQuery);
        queries.add(targetOpenQuery);

        // Combine all the queries into a single $or query: a campaign is returned when it matches
        // any one of the six.
        ParseQuery orQuery = ParseQuery.or(queries);

        // Newest start date first
        orQuery.orderByDescending("startAt");
        // Results reach callback through MovementQueryCallback, which also receives the session
        // holder.
        orQuery.findInBackground(new MovementQueryCallback(sessionHolder, callback));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recycleview, container, false);

        // No data load starts here. onResume handles it, and it also runs right after the view is
        // first created.
        boldTypeface = Utils.getTypeface(getActivity(), "fonts/Roboto-Bold.ttf");
        lightTypeface = Utils.getTypeface(getActivity(), "fonts/Roboto-Light.ttf");

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(Utils.dpToPx(10)));

        //SWIPE
        // Lookup the swipe container view
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(this);
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.body_text,
                R.color.body_titol,
                R.color.body_titol,
                R.color.botonsover_fons);

        //Toolbar items
        TextView mTitleLeftToolBar = (TextView) view.findViewById(R.id.toolbar_left_button);
        mTitleLeftToolBar.setTypeface(boldTypeface);
        TextView mTitleRightToolBar = (TextView) view.findViewById(R.id.toolbar_right_button);
        mTitleRightToolBar.setTypeface(boldTypeface);
        TextView mTitleToolBar = (TextView) view.findViewById(R.id.toolbar_title);
        mTitleToolBar.setTypeface(lightTypeface);
        // The layout is shared with InfoXfFragment; the title text set here is what tells the two
        // screens apart.
        mTitleToolBar.setText(getString(R.string.lateralTitlePromocions));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //Analytics
        Tracker tracker = Global.getInstance().getTracker();
        // Sets the screen name for this hit and later ones before sending the screen view.
        tracker.set("&cd", "Promocions");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Loading on resume means each return to this screen fetches the list again. Without a
        // network, the current list stays and an error toast is shown.
        if (Utils.isNetworkAvailable(getActivity())) {
            loadCampaigns();
        } else {
            Toast.makeText(getActivity(), getString(R.string.toast_error_network), Toast.LENGTH_LONG).show();
        }
    }
}
