/*
 * Tests the pharmacy row, the social web pages and the Twitter list. mainWithPharmacy waits for
 * PharmacyController to hold the pharmacy loaded at startup. loadedUrl and tweets find the social
 * or Twitter fragment by tag, then read the WebView's last loaded URL or the tweet RecyclerView.
 * The action buttons follow the pharmacy's fields: an empty Facebook value gives the no_disponible
 * toast instead of loading a page.
 */
package app.campaign.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansazo.neoxfarma.Activities.MainActivity;
import com.lansazo.neoxfarma.Activities.MainActivityTest;
import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.AppTestCase;
import app.adapters.TweetAdapter;
import app.api.PharmacyController;

public class PharmacySocialTest extends AppTestCase {

    /**
     * Shared helper, also used by PharmacyMapTest.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static MainActivity mainWithPharmacy() {
        MainActivity main = MainActivityTest.startMain(new Intent());
        // The pharmacy loads asynchronously once the activity starts.
        waitFor(() -> PharmacyController.getInstance().farmacia != null);
        return main;
    }

    static String loadedUrl(MainActivity main) {
        waitFor(() -> main.getFragmentManager().findFragmentByTag("FRAGMENT_SOCIAL") != null);
        // Robolectric's WebView shadow records the last URL passed to it.
        return shadowOf(((SocialFragment) main.getFragmentManager().findFragmentByTag("FRAGMENT_SOCIAL")).webView).getLastLoadedUrl();
    }

    @Test
    public void yourPharmacyShowsItsDataAndButtonsFollowItsFields() {
        MainActivity main = mainWithPharmacy();
        View view = MainActivityTest.showRow(main, 1).getView();
        assertEquals("Farmàcia Central", text(view, R.id.tv_nom_farmacia));
        // The address line is followed by a newline and "postcode - city".
        assertEquals("Carrer Major 1\n08001 - Barcelona", text(view, R.id.on_somText));
        assertEquals("930000001", text(view, R.id.tv_phone));
        assertEquals(View.VISIBLE, main.actionsMenu.getVisibility());
        // Clears Facebook on the loaded pharmacy, so the button has nothing to open.
        PharmacyController.getInstance().farmacia.facebook = "";
        main.findViewById(R.id.action_facebook).performClick();
        assertEquals(Global.getInstance().getString(R.string.no_disponible), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.action_web).performClick();
        assertEquals("http://central.example.org", loadedUrl(main));
    }

    @Test
    public void socialPagesForGeneralAndForThePharmacy() {
        MainActivity main = mainWithPharmacy();
        // Row 6 shows the general pages, starting with the general Facebook URL.
        MainActivityTest.showRow(main, 6);
        assertEquals(Global.getInstance().getString(R.string.url_general_facebook), loadedUrl(main));
        assertEquals(View.VISIBLE, main.actionsMenu.getVisibility());
        main.findViewById(R.id.action_web).performClick();
        // Waits until the replacing fragment carries isWeb set to true.
        waitFor(() -> main.getFragmentManager().findFragmentByTag("FRAGMENT_SOCIAL").getArguments().getBoolean("isWeb"));
        assertEquals(Global.getInstance().getString(R.string.url_general_web), loadedUrl(main));
        main.findViewById(R.id.action_twitter).performClick();
        // The author appears as the name in upper case followed by the @handle.
        assertEquals("CLIENT PORTAL @clientportal", text(tweets(main, 1).getChildAt(0), R.id.tweet_autor));
        // Leaves Twitter for the social page; the pharmacy's own Facebook URL loads.
        main.openSocial(false, false);
        waitFor(() -> main.getFragmentManager().findFragmentByTag("FRAGMENT_TWITTER") == null);
        assertEquals("http://facebook.example.org/central", loadedUrl(main));
    }

    static RecyclerView tweets(MainActivity main, int count) {
        waitFor(() -> main.getFragmentManager().findFragmentByTag("FRAGMENT_TWITTER") != null);
        RecyclerView list = ((TwitterFragment) main.getFragmentManager().findFragmentByTag("FRAGMENT_TWITTER")).recyclerView;
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == count);
        return list;
    }

    @Test
    public void twitterListsTheAccountsTweets() throws Exception {
        // The row counts minutes within one hour.
        clearOfTheHoursEnd();
        Date now = new Date();
        // This is Twitter's created_at pattern; Locale.US keeps the day and month names in
        // English.
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        // The older tweet is dated the 1st of a month other than this one, so it never counts as today.
        boolean december = now.getMonth() == 11;
        JSONArray tweets = backend.data.getJSONObject("tweets").getJSONArray("farmaciacentral");
        // The deprecated Date constructor takes years since 1900, kept by getYear, and a
        // zero-based month, so 10 is November and 11 is December.
        tweets.getJSONObject(0).put("created_at", format.format(new Date(now.getYear(), december ? 10 : 11, 1, 10, 15)));
        // The newest tweet is dated now and has no entities, so it shows its age in minutes.
        tweets.put(new JSONObject()
                .put("created_at", format.format(now))
                .put("text", "Ara").put("entities", new JSONObject()).put("user", new JSONObject().put("name", "Farmàcia Central").put("screen_name", "farmaciacentral")));
        MainActivity main = mainWithPharmacy();
        main.openTwitter(false);
        // Three rows: the edited tweet, a retweet, and the new one.
        RecyclerView list = tweets(main, 3);
        View first = list.getChildAt(0), retweet = list.getChildAt(1), latest = list.getChildAt(2);
        assertEquals("FARMÀCIA CENTRAL @farmaciacentral", text(first, R.id.tweet_autor));
        assertEquals(december ? "1 de novembre" : "1 de desembre", text(first, R.id.tweet_data));
        // Only the first tweet has media; the retweet's media view is hidden.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tweet_media).getVisibility());
        assertEquals("SALUT PÚBLICA @salutpublica", text(retweet, R.id.tweet_autor));
        assertEquals(View.GONE, retweet.findViewById(R.id.tweet_media).getVisibility());
        // The adapter measures age from its own referenceDate, so the expected label subtracts
        // minute fields: 14 against 14 gives "0 m".
        Date shown = ((TweetAdapter) list.getAdapter()).referenceDate;
        assertEquals((shown.getMinutes() - now.getMinutes()) + " m", text(latest, R.id.tweet_data));
    }
}
