/*
 * Drives the promotions list, the campaign detail and the coupon exchange screen through a
 * signed-in main activity. campaign() saves a Campaign whose fields each test varies, promotions()
 * opens drawer row 2 and waits for the fragment's adapter, and titles() reads back the listed
 * order. The tests then bind rows by hand, open the detail fragment by its tag, click exchange and
 * check the stored Movement, result codes, toasts and spinners.
 */
package app.campaign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lansazo.neoxfarma.Activities.BescanviarCupoActivity;
import com.lansazo.neoxfarma.Activities.MainActivity;
import com.lansazo.neoxfarma.Activities.MainActivityTest;
import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.R;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import app.AppTestCase;
import app.adapters.CampaignAdapter;

public class PromotionsTest extends AppTestCase {
    /**
     * Milliseconds per day, 24 × 3600 × 1000 = 86,400,000; the trailing L makes the product a
     * long, so startDays * DAY in campaign() is long arithmetic.
     */
    static final long DAY = 24 * 3600 * 1000L;

    /**
     * Puts the defaults first, with startAt set startDays days from now and endAt only when
     * endDays is non-null. The extra key/value pairs go in last, so they override any default,
     * e.g. ("active","0") or a fixed endAt. more must have even length with String keys, or the
     * cast or the i + 1 index fails. saveInBackground is not waited on here.
     */
    static ParseObject campaign(String title, int startDays, Integer endDays, Object... more) {
        ParseObject campaign = new ParseObject("Campaign");
        Object[] values = {"active", "1", "repeat", "1", "couponType", "1", "title2l", title, "title1l", "-10%",
                "descriptionl", "<b>Desc</b> " + title, "conditionsl", "Cond", "startAt", new Date(System.currentTimeMillis() + startDays * DAY)};
        for (int i = 0; i < values.length; i += 2) campaign.put((String) values[i], values[i + 1]);
        if (endDays != null) campaign.put("endAt", new Date(System.currentTimeMillis() + endDays * DAY));
        for (int i = 0; i < more.length; i += 2) campaign.put((String) more[i], more[i + 1]);
        campaign.put("image", new ParseFile("c.png", new byte[]{1, 2, 3}, "image/png"));
        campaign.saveInBackground();
        return campaign;
    }

    /**
     * The adapter being set is the point at which titles() and row binding can run.
     */
    static PromotionsFragment promotions(MainActivity main) {
        PromotionsFragment fragment = (PromotionsFragment) MainActivityTest.showRow(main, 2);
        waitFor(() -> fragment.adapter != null);
        return fragment;
    }

    /**
     * Keeps the adapter's item order, so assertions on this list also check the sort.
     */
    static List<String> titles(PromotionsFragment fragment) {
        List<String> titles = new ArrayList<>();
        for (ParseObject campaign : fragment.adapter.items) titles.add(campaign.getString("title2l"));
        return titles;
    }

    @Test
    public void listsActiveCampaignsForClientNewestFirst() {
        // GregorianCalendar months are zero-based, so month 2 is March; this endAt replaces the
        // one from endDays 10 and is what the detail later shows in Catalan.
        campaign("A", -1, 10, "endAt", new GregorianCalendar(2099, 2, 5).getTime());
        campaign("B", -2, 5, "delegationCode", "F001");
        campaign("C", -3, 5, "delegationCode", "isTarget", "target_user_id", "2000000000012");
        ParseObject open = campaign("D", -4, null, "repeat", "0", "couponType", "2");
        campaign("E", -1, 5, "active", "0");
        campaign("F", -9, -1);
        campaign("G", 1, 5);
        campaign("H", -1, 5, "delegationCode", "F002");
        campaign("I", -1, 5, "delegationCode", "isTarget", "target_user_id", "999");
        ParseObject used = campaign("J", -1, 5);
        // Marks D and J as already exchanged by client code 2000000000012.
        for (ParseObject exchanged : new ParseObject[]{open, used}) {
            ParseObject movement = new ParseObject("Movement");
            movement.put("campaign_id", exchanged.getObjectId());
            movement.put("codi_client", "2000000000012");
            movement.saveInBackground();
        }
        MainActivity main = MainActivityTest.startMain(new Intent());
        PromotionsFragment promotions = promotions(main);
        assertEquals(List.of("A", "B", "C", "D"), titles(promotions));
        // Position 3 is D (couponType 2), whose right title must be hidden; position 0 is A
        // (couponType 1), which must show its title1l text.
        CampaignAdapter.CampaignViewHolder row = (CampaignAdapter.CampaignViewHolder) promotions.adapter.onCreateViewHolder(promotions.recyclerView, 0);
        promotions.adapter.onBindViewHolder(row, 3);
        assertEquals(View.GONE, row.titleRightView.getVisibility());
        promotions.adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.titleRightView.getVisibility());
        assertEquals("-10%", row.titleRightView.getText().toString());
        // Opens A's detail under FR_CAMPAIGN_DETAIL, whose tv_end must show the overridden end
        // date.
        promotions.onItemClick(null, 0);
        waitFor(() -> main.getFragmentManager().findFragmentByTag("FR_CAMPAIGN_DETAIL") != null);
        View detail = main.getFragmentManager().findFragmentByTag("FR_CAMPAIGN_DETAIL").getView();
        assertEquals("5 de març del 2099", ((TextView) detail.findViewById(R.id.tv_end)).getText().toString());
    }

    /**
     * A campaign without endAt must show "No caduca", and its HTML description must show as plain
     * "Desc A". The detail button starts BescanviarCupoActivity for a result with the campaign's
     * objectId, and exchanging there must store exactly one Movement for that campaign.
     */
    @Test
    public void detailShowsTextsAndExchangeStoresMovement() {
        ParseObject campaign = campaign("A", -1, null);
        MainActivity main = MainActivityTest.startMain(new Intent());
        promotions(main).onItemClick(null, 0);
        waitFor(() -> main.getFragmentManager().findFragmentByTag("FR_CAMPAIGN_DETAIL") != null);
        View detail = main.getFragmentManager().findFragmentByTag("FR_CAMPAIGN_DETAIL").getView();
        assertEquals("Desc A", ((TextView) detail.findViewById(R.id.tv_description)).getText().toString());
        assertEquals("No caduca", ((TextView) detail.findViewById(R.id.tv_end)).getText().toString());
        detail.findViewById(R.id.buttonBescanviar).performClick();
        Intent exchange = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(campaign.getObjectId(), exchange.getStringExtra("objectId"));

        // Robolectric only records the started intent, so the exchange screen is built by hand
        // from it.
        BescanviarCupoActivity cupo = Robolectric.buildActivity(BescanviarCupoActivity.class, exchange).setup().get();
        cupo.exchangeButton.performClick();
        // The hidden exchange button is the signal that the exchange has completed before the
        // Movement is queried.
        waitFor(() -> cupo.exchangeButton.getVisibility() == View.GONE);
        List<ParseObject> movements = new ArrayList<>();
        // The query callback fills movements asynchronously, hence the wait for one entry.
        ParseQuery.getQuery("Movement").whereEqualTo("campaign_id", campaign.getObjectId()).findInBackground((found, e) -> movements.addAll(found));
        waitFor(() -> movements.size() == 1);
        assertEquals("2000000000012", movements.get(0).getString("codi_client"));
        // Back after a successful exchange must return RESULT_OK, and feeding a result to main
        // must bring the list back under FRAGMENT_CAMPAIGNS.
        cupo.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(cupo).getResultCode());
        main.onActivityResult(161, Activity.RESULT_OK, null);
        waitFor(() -> main.getFragmentManager().findFragmentByTag("FRAGMENT_CAMPAIGNS") != null);
    }

    /**
     * Offline, a pull-to-refresh must stop the spinner, and a direct loadCampaigns must end with
     * the progress bar hidden and the general error toast. The list loaded before going offline
     * must stay in place.
     */
    @Test
    public void offlineRefreshStopsTheSpinnerAndAFailedQueryTells() {
        campaign("A", -1, null);
        PromotionsFragment promotions = promotions(MainActivityTest.startMain(new Intent()));
        offline();
        promotions.swipeContainer.setRefreshing(true);
        promotions.onRefresh();
        // There is no wait after onRefresh, so the spinner must be switched off synchronously.
        assertFalse(promotions.swipeContainer.isRefreshing());
        promotions.loadCampaigns();
        waitFor(() -> promotions.progressBar.getVisibility() == View.GONE);
        assertEquals(Global.getInstance().getString(R.string.toast_error_general), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("A"), titles(promotions));
    }

    /**
     * The intent carries no objectId, so the exchange has no campaign to point at. The test
     * expects the general error toast, a still visible button, RESULT_CANCELED on back and the
     * activity finishing.
     */
    @Test
    public void failedExchangeToastsAndKeepsTheButton() {
        Intent intent = new Intent(Global.getInstance(), BescanviarCupoActivity.class).putExtra("title2l", "A").putExtra("repeat", "1");
        BescanviarCupoActivity cupo = Robolectric.buildActivity(BescanviarCupoActivity.class, intent).setup().get();
        cupo.exchangeButton.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(Global.getInstance().getString(R.string.toast_error_general), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, cupo.exchangeButton.getVisibility());
        cupo.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cupo).getResultCode());
        assertTrue(cupo.isFinishing());
    }
}
