/*
 * Opens the blog row of the main activity and checks the list built from the backend's XML feed,
 * with ShadowXml replacing android.util.Xml.parse. One test checks entry order, dates, image URLs
 * and that tapping an entry starts a view intent for its link. The other points the backend at a
 * refused port and expects a network-error toast and no adapter.
 */
package app.campaign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lansazo.neoxfarma.Activities.MainActivity;
import com.lansazo.neoxfarma.Activities.MainActivityTest;
import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.Beans.Model.EntradaBlog;
import com.lansazo.neoxfarma.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.AppTestCase;
import app.ShadowXml;

/**
 * Registers ShadowXml, so calls to Xml.parse in these tests run on the JDK SAX parser.
 */
@Config(shadows = ShadowXml.class)
public class BlogListTest extends AppTestCase {

    static BlogListFragment open() {
        MainActivity main = MainActivityTest.startMain(new Intent());
        // Row 5 of the main menu is expected to host BlogListFragment.
        return (BlogListFragment) MainActivityTest.showRow(main, 5);
    }

    @Test
    public void listsTheFeedInOrderWithDatesAndImages() {
        BlogListFragment blog = open();
        // The adapter stays null until the feed has been parsed.
        waitFor(() -> blog.recyclerView.getAdapter() != null);
        assertEquals(3, blog.recyclerView.getAdapter().getItemCount());
        EntradaBlog sun = blog.entries.get(0), flu = blog.entries.get(1), sleep = blog.entries.get(2);
        assertEquals("Com protegir-se del sol", sun.getTitle());
        // Dates are shown in long Catalan form.
        assertEquals("10 de desembre del 2026", sun.getData());
        assertEquals("http://media.example/sol.jpg", sun.getUrl_image());
        assertEquals("http://media.example/grip.jpg", flu.getUrl_image());
        // No pubDate of its own: none, not the previous item's.
        assertNull(sleep.getData());
        assertNull(sleep.getUrl_image());

        // Position 1 is the flu entry; its link opens with ACTION_VIEW.
        blog.onItemClick(null, 1);
        Intent open = shadowOf(blog.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://blog.client-portal.example/grip", open.getDataString());
    }

    @Test
    public void unreadableFeedLeavesTheListEmptyAndTells() {
        System.setProperty("backend.url", "http://127.0.0.1:1");
        BlogListFragment blog = open();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(Global.getInstance().getString(R.string.toast_error_network), ShadowToast.getTextOfLatestToast());
        // After a failed load no adapter is ever set.
        assertNull(blog.recyclerView.getAdapter());
    }
}
