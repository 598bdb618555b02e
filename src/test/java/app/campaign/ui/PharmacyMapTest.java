/*
 * Tests PharmacyMapFragment in row 7 and PharmacyDetailFragment, reading fragment.map directly for
 * its markers, camera position and listeners. Covered are markers for pharmacies that have
 * coordinates, a camera on the last location, info window content and the tap through to details,
 * and a cluster of nearby pharmacies. Also covered are a list that fails to load, a detail whose
 * answer arrives after removal, and the default camera when location is denied. locatedMap grants
 * both location permissions and simulates a GPS fix before starting the activity.
 */
package app.campaign.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.karumi.dexter.DexterActivity;
import com.lansazo.neoxfarma.Activities.MainActivity;
import com.lansazo.neoxfarma.Activities.MainActivityTest;
import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.AppTestCase;
import app.network.RequestManager;

public class PharmacyMapTest extends AppTestCase {
    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    static PharmacyMapFragment map(MainActivity main) {
        PharmacyMapFragment fragment = (PharmacyMapFragment) MainActivityTest.showRow(main, 7);
        // The backend's list yields two markers.
        waitFor(() -> fragment.map != null && fragment.map.markers.size() == 2);
        return fragment;
    }

    static PharmacyMapFragment locatedMap() {
        shadowOf(Global.getInstance()).grantPermissions(LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.5);
        here.setLongitude(2.1);
        // The simulated fix at 41.5, 2.1 is where the camera is expected to centre.
        shadowOf((LocationManager) Global.getInstance().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        return map(MainActivityTest.startMain(new Intent()));
    }

    @Test
    public void markersForPharmaciesWithGpsAndCameraAtLastLocation() {
        PharmacyMapFragment fragment = locatedMap();
        Marker central = fragment.map.markers.get(0);
        assertEquals("Farmàcia Central", central.getTitle());
        assertEquals("+ info", central.getSnippet());
        assertEquals("Farmàcia Nova", fragment.map.markers.get(1).getTitle());
        assertEquals(41.5, fragment.map.cameraPosition.target.latitude, 1e-6);
        // With a known location the zoom is 12.
        assertEquals(12, fragment.map.cameraPosition.zoom, 0);

        fragment.map.markerClickListener.onMarkerClick(central);
        View window = fragment.map.infoWindowAdapter.getInfoWindow(central);
        assertEquals("Farmàcia Central", PharmacySocialTest.text(window, R.id.txtName));
        assertEquals("(08001)", PharmacySocialTest.text(window, R.id.txtPostalCode));
        assertEquals("Barcelona", PharmacySocialTest.text(window, R.id.txtCity));
        // A marker titled "Cap" matches no pharmacy, so its info window tap only shows a toast.
        fragment.map.infoWindowClickListener.onInfoWindowClick(new Marker(new MarkerOptions().title("Cap")));
        assertEquals("No hay informacion de esta farmacia", ShadowToast.getTextOfLatestToast());

        fragment.map.infoWindowClickListener.onInfoWindowClick(central);
        MainActivity main = (MainActivity) fragment.getActivity();
        waitFor(() -> main.getFragmentManager().findFragmentByTag("FRAGMENT_DETAIL_FARMACIA") != null);
        PharmacyDetailFragment detail = (PharmacyDetailFragment) main.getFragmentManager().findFragmentByTag("FRAGMENT_DETAIL_FARMACIA");
        // Waits both for the name text and for the detail's own map marker.
        waitFor(() -> detail.nameText.getText().length() > 0 && detail.mapView.map.markers.size() == 1);
        assertEquals("Carrer Major 1\n08001 - Barcelona", detail.onDutyText.getText().toString());
        assertEquals("9-14 i 17-20", detail.schedulesText.getText().toString());
        assertEquals("Anàlisis, nutrició", detail.servicesText.getText().toString());
        assertEquals("930000001", detail.phoneText.getText().toString());
        assertNotNull(((ImageView) detail.logoView).getDrawable());
        assertEquals("Farmàcia Central", detail.mapView.map.markers.get(0).getTitle());
    }

    @Test
    public void nearbyPharmaciesFormOneGroupAndATapZoomsIn() throws Exception {
        JSONArray pharmacies = backend.data.getJSONArray("farmacies");
        for (int i = 1; i <= 5; i++) {
            // Five neighbours are 0.0002° apart, from 41.3872 to 41.3880, close to Central at
            // 41.387. Together with Central they form one group of six.
            pharmacies.put(new JSONObject().put("codi", "F10" + i).put("nom", "Veïna " + i).put("latitud", 41.387 + i * 0.0002).put("longitud", 2.1701));
        }
        PharmacyMapFragment fragment = locatedMap();
        Marker group = fragment.map.markers.get(0);
        assertNull(group.getTitle());
        // The renderer caches cluster icons by size; the group's icon is the cached one for size
        // 6.
        assertSame(((PharmacyMapFragment.PharmacyClusterRenderer) fragment.clusterManager.renderer).iconCache.get(6), group.options.getIcon());
        assertEquals("Farmàcia Nova", fragment.map.markers.get(1).getTitle());
        assertTrue(fragment.map.markerClickListener.onMarkerClick(group));
        assertTrue(fragment.map.cameraPosition.zoom > 12);
        // The centre is the mean of the six latitudes: the offsets 0.0002 × (1+…+5) = 0.003,
        // divided by 6, give 41.387 + 0.0005 = 41.3875.
        assertEquals(41.3875, fragment.map.cameraPosition.target.latitude, 1e-6);
    }

    @Test
    public void aListThatFailsClosesTheDialogAndTellsWhy() {
        MainActivity main = MainActivityTest.startMain(new Intent());
        // Set after startMain, so only the map's list request goes to the refused port.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        PharmacyMapFragment unreachable = (PharmacyMapFragment) MainActivityTest.showRow(main, 7);
        waitFor(() -> !unreachable.progressDialog.isShowing());
        assertEquals(Global.getInstance().getString(R.string.toast_error_network), ShadowToast.getTextOfLatestToast());
        System.setProperty("backend.url", backend.url());
        // Without "farmacies" the backend's reply has no list, which gives the general error
        // instead of the network one.
        backend.data.remove("farmacies");
        shadowOf(Global.getInstance()).grantPermissions(LOCATION);
        // Shows another row first, so that showing row 7 again yields a fresh map fragment.
        MainActivityTest.showRow(main, 0);
        PharmacyMapFragment failing = (PharmacyMapFragment) MainActivityTest.showRow(main, 7);
        waitFor(() -> !failing.progressDialog.isShowing());
        assertEquals(Global.getInstance().getString(R.string.toast_error_general), ShadowToast.getTextOfLatestToast());
        // The map is never set when the list fails.
        assertNull(failing.map);
    }

    @Test
    public void detailLeftBeforeItsAnswerIgnoresIt() {
        MainActivity main = MainActivityTest.startMain(new Intent());
        PharmacyDetailFragment detail = new PharmacyDetailFragment();
        Bundle args = new Bundle();
        args.putString("codi_farmacia", "F001");
        detail.setArguments(args);
        List<Object> finished = new ArrayList<>();
        // Counts finished requests, so the test knows when the detail's answer has come back.
        RequestManager.getInstance(Global.getInstance()).requestQueue.addRequestFinishedListener(finished::add);
        main.getFragmentManager().beginTransaction().add(R.id.container, detail).commitNow();
        // Removed at once, before its request can be answered.
        main.getFragmentManager().beginTransaction().remove(detail).commitNow();
        waitFor(() -> finished.size() == 1);
        // The late answer is ignored and the name stays empty.
        assertEquals("", detail.nameText.getText().toString());
    }

    @Test
    public void deniedLocationToastsAndStillShowsPharmacies() {
        MainActivity main = MainActivityTest.startMain(new Intent());
        MainActivityTest.showRow(main, 7);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        DexterActivity prompt = Robolectric.buildActivity(DexterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], true);
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[1], true);
        // Both permissions are denied; with a rationale available, the denial is not permanent.
        prompt.onRequestPermissionsResult(42, LOCATION, new int[]{-1, -1});
        PharmacyMapFragment fragment = map(main);
        assertEquals(Global.getInstance().getString(R.string.permission_location_declined), ShadowToast.getTextOfLatestToast());
        // Without a location the camera falls back to zoom 5, centred at latitude 40.414020.
        assertEquals(5, fragment.map.cameraPosition.zoom, 0);
        assertEquals(40.414020, fragment.map.cameraPosition.target.latitude, 1e-6);
    }
}
