/*
 * Tests the leaflet list in row 4, built from Campaign_XF Parse objects. Only active leaflets are
 * listed, ordered by their order field, and the first one is shown as a header. Other tests cover
 * an offline refresh and a failed query, then saving a leaflet's PDF in the chosen language once
 * write permission is granted. Dexter's prompt covers the denied and permanently denied cases.
 * open seeds three leaflets, one of them inactive, and waits for two visible rows; prompt, deny
 * and waitForStarted drive the permission activity and the intents it starts.
 */
package app.campaign.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;
import com.lansazo.neoxfarma.Activities.MainActivity;
import com.lansazo.neoxfarma.Activities.MainActivityTest;
import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.R;
import com.parse.ParseFile;
import com.parse.ParseObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.AppTestCase;

public class InfoXfTest extends AppTestCase {

    /**
     * The PDF contents name both the language and the title, so the saved file shows which variant
     * was written. The title carries <p> markup, and the subtitle is "Full " plus the title.
     */
    static void leaflet(String title, int order, boolean active) {
        ParseObject leaflet = new ParseObject("Campaign_XF");
        leaflet.put("active", active);
        leaflet.put("order", order);
        leaflet.put("titlel", "<p>" + title + "</p>");
        leaflet.put("subtitlel", "Full " + title);
        leaflet.put("image_es", new ParseFile("i.png", new byte[]{1}, "image/png"));
        leaflet.put("pdf", new ParseFile("ca.pdf", ("pdf ca " + title).getBytes(), "application/pdf"));
        leaflet.put("pdf_es", new ParseFile("es.pdf", ("pdf es " + title).getBytes(), "application/pdf"));
        // Saved asynchronously; open then waits for the rows to appear.
        leaflet.saveInBackground();
    }

    static InfoXfFragment open() {
        leaflet("B", 2, true);
        // Leaflet Z has the lowest order but is inactive, so it would come first if it were not
        // filtered out.
        leaflet("Z", 0, false);
        leaflet("A", 1, true);
        MainActivity main = MainActivityTest.startMain(new Intent());
        InfoXfFragment fragment = (InfoXfFragment) MainActivityTest.showRow(main, 4);
        waitFor(() -> fragment.adapter != null && fragment.recyclerView.getChildCount() == 2);
        return fragment;
    }

    @Test
    public void listsActiveLeafletsByOrderFirstAsHeader() {
        InfoXfFragment fragment = open();
        // View type 0 at position 0 is the header row, here leaflet A with order 1.
        assertEquals(0, fragment.adapter.getItemViewType(0));
        assertEquals("A", ((TextView) fragment.recyclerView.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The subtitle "Full B" is shown uppercased.
        assertEquals("FULL B", ((TextView) fragment.recyclerView.getChildAt(1).findViewById(R.id.subtitle)).getText().toString());
    }

    @Test
    public void offlineRefreshStopsTheSpinnerAndAFailedQueryTells() {
        InfoXfFragment fragment = open();
        offline();
        fragment.swipeContainer.setRefreshing(true);
        // Offline, onRefresh stops the spinner synchronously.
        fragment.onRefresh();
        assertFalse(fragment.swipeContainer.isRefreshing());
        // The connection drops after the check: the query itself fails.
        fragment.loadInfoXf();
        waitFor(() -> fragment.progressBar.getVisibility() == View.GONE);
        assertEquals(Global.getInstance().getString(R.string.toast_error_general), ShadowToast.getTextOfLatestToast());
        // The two rows loaded earlier survive the failed query.
        assertEquals(2, fragment.adapter.getItemCount());
    }

    @Test
    public void tapWithPermissionSavesThePdfAndOffersAViewer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(Global.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Global.getInstance().editor.putString("language", "es").commit();
        InfoXfFragment fragment = open();
        // Position 1 is leaflet B, with order 2.
        fragment.onItemClick(null, 1);
        Intent chooser = waitForStarted(fragment);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        // The viewer gets a content URI rather than a file path.
        assertEquals("content", view.getData().getScheme());
        // The file is saved in a folder named after the app, under a name that holds the subtitle
        // without its space.
        File pdf = new File(Environment.getExternalStorageDirectory(), Global.getInstance().getString(R.string.app_name) + "/InfoXF_FullB.pdf");
        assertArrayEquals("pdf es B".getBytes(), Files.readAllBytes(pdf.toPath()));
    }

    static Intent waitForStarted(InfoXfFragment fragment) {
        // Peeks first, so the intent stays queued for getNextStartedActivity.
        waitFor(() -> shadowOf(fragment.getActivity()).peekNextStartedActivity() != null);
        return shadowOf(fragment.getActivity()).getNextStartedActivity();
    }

    static DexterActivity prompt(InfoXfFragment fragment) {
        fragment.onItemClick(null, 0);
        // Without the permission, a tap starts Dexter's activity; building it from that intent
        // lets the test answer the prompt.
        return Robolectric.buildActivity(DexterActivity.class, waitForStarted(fragment)).setup().get();
    }

    static void deny(DexterActivity prompt) {
        // Request code 42 with the grant result -1, which is PackageManager.PERMISSION_DENIED.
        prompt.onRequestPermissionsResult(42, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
    }

    @Test
    public void deniedToastsAndPermanentlyDeniedOffersSettings() {
        InfoXfFragment fragment = open();
        DexterActivity prompt = prompt(fragment);
        // Asked again later: the denial is not permanent.
        shadowOf(fragment.getActivity().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        deny(prompt);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(Global.getInstance().getString(R.string.permission_write_declined), ShadowToast.getTextOfLatestToast());

        // With no rationale to show, the denial counts as permanent, and a snackbar offers the
        // app's settings.
        shadowOf(fragment.getActivity().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        deny(prompt(fragment));
        waitFor(() -> fragment.getActivity().findViewById(com.google.android.material.R.id.snackbar_action) != null);
        fragment.getActivity().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent settings = waitForStarted(fragment);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets the app's own package.
        assertEquals("package:com.lansazo.neoxfarma", settings.getDataString());
    }
}
