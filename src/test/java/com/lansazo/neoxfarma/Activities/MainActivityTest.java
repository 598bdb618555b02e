/*
 * Provides startMain() and showRow(), which the other screen tests use to reach a signed-in main
 * activity and open a drawer row. It also tests the drawer, back handling and the target extra.
 * TAGS and SCREENS are parallel arrays indexed by drawer row: row r must show an instance of
 * SCREENS[r] under the fragment tag TAGS[r].
 */
package com.lansazo.neoxfarma.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lansazo.neoxfarma.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.AppTestCase;
import app.api.FragmentNavigator;
import app.campaign.ui.BlogListFragment;
import app.campaign.ui.ChatFragment;
import app.campaign.ui.HomeFragment;
import app.campaign.ui.InfoXfFragment;
import app.campaign.ui.PharmacyDetailFragment;
import app.campaign.ui.PharmacyMapFragment;
import app.campaign.ui.PromotionsFragment;
import app.campaign.ui.PuntsXecsFragment;
import app.campaign.ui.SocialFragment;
import app.campaign.ui.TevaFarmaciaFragment;

public class MainActivityTest extends AppTestCase {
    static final String[] TAGS = {"FRAGMENT_HOME", "FRAGMENT_TEVA_FARMACIA", "FRAGMENT_CAMPAIGNS", "FRAGMENT_PUNTS_XECS",
            "FRAGMENT_CAMPAIGNS_XF", "FRAGMENT_LLISTA_BLOG", "FRAGMENT_SOCIAL", "FRAGMENT_FARMACIES", "FRAGMENT_CHAT"};
    static final Class<?>[] SCREENS = {HomeFragment.class, TevaFarmaciaFragment.class, PromotionsFragment.class,
            PuntsXecsFragment.class, InfoXfFragment.class, BlogListFragment.class, SocialFragment.class,
            PharmacyMapFragment.class, ChatFragment.class};

    /**
     * With a target extra the wait ends at once, leaving the caller to wait for the screen it
     * expects.
     */
    public static MainActivity startMain(Intent intent) {
        signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> main.getFragmentManager().findFragmentByTag("FRAGMENT_HOME") != null || intent.hasExtra("target"));
        return main;
    }

    /**
     * row must be 0 to 8 and a laid-out child of the drawer list, since getChildAt returns only
     * visible children.
     */
    public static Fragment showRow(MainActivity main, int row) {
        ListView menu = (ListView) main.findViewById(R.id.list_menu_items);
        menu.performItemClick(menu.getChildAt(row), row, row);
        waitFor(() -> main.getFragmentManager().findFragmentByTag(TAGS[row]) != null);
        return main.getFragmentManager().findFragmentByTag(TAGS[row]);
    }

    @Test
    public void eachDrawerRowShowsItsScreenUnderItsTag() {
        MainActivity main = startMain(new Intent());
        // Only rows 1 and 6 must show the actions menu; every other row hides it.
        for (int row = 0; row < 9; row++) {
            assertEquals(SCREENS[row], showRow(main, row).getClass());
            assertEquals(row == 1 || row == 6, main.actionsMenu.getVisibility() == View.VISIBLE);
        }
        // After row 2 is selected its text turns white, while other rows, such as row 0, keep
        // lateral_text.
        showRow(main, 2);
        ListView menu = (ListView) main.findViewById(R.id.list_menu_items);
        waitFor(() -> ((TextView) menu.getChildAt(2).findViewById(R.id.txt)).getCurrentTextColor() == Color.WHITE);
        assertEquals(main.getResources().getColor(R.color.lateral_text), ((TextView) menu.getChildAt(0).findViewById(R.id.txt)).getCurrentTextColor());
        // The web action must open the social screen with both isWeb and isGeneral set.
        main.findViewById(R.id.action_web).performClick();
        waitFor(() -> main.getFragmentManager().findFragmentByTag("FRAGMENT_SOCIAL") != null);
        assertTrue(main.getFragmentManager().findFragmentByTag("FRAGMENT_SOCIAL").getArguments().getBoolean("isWeb"));
        assertTrue(main.getFragmentManager().findFragmentByTag("FRAGMENT_SOCIAL").getArguments().getBoolean("isGeneral"));
    }

    /**
     * Back must first close an open drawer, then pop a fragment added on top, and only then finish
     * the activity.
     */
    @Test
    public void backClosesDrawerThenStepsBackThenLeaves() {
        MainActivity main = startMain(new Intent());
        main.drawerLayout.openDrawer(Gravity.START, false);
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));
        main.onBackPressed();
        // The drawer slides on each frame it is drawn; here each wait step stands for a frame.
        waitFor(() -> { main.drawerLayout.computeScroll(); return !main.drawerLayout.isDrawerOpen(Gravity.START); });
        assertFalse(main.isFinishing());
        // Puts a detail on top of the current screen so that the next back has something to pop.
        FragmentNavigator.getInstance(main).addFragment(new PharmacyDetailFragment(), "FRAGMENT_DETAIL_FARMACIA");
        main.onBackPressed();
        waitFor(() -> main.getFragmentManager().findFragmentByTag("FRAGMENT_DETAIL_FARMACIA") == null);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Target 12 lies past the last row, 8, so main must fall back to home at position 0.
     */
    @Test
    public void targetOutOfRangeShowsHome() {
        MainActivity main = startMain(new Intent().putExtra("target", 12));
        waitFor(() -> main.getFragmentManager().findFragmentByTag("FRAGMENT_HOME") != null);
        assertEquals(0, main.currentPosition);
    }
}
