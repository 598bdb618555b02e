/*
 * Map-ready callback used after location is refused: it stores the map in the fragment and draws
 * the shared list without locating the user, reusing any earlier position or else a fixed view.
 */
package app.campaign.ui;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.lansazo.neoxfarma.Beans.Global;

public class UnlocatedMapReadyCallback implements OnMapReadyCallback {

        public final PharmacyMapFragment fragment;

        public UnlocatedMapReadyCallback(PharmacyMapFragment fragment) {
                this.fragment=fragment;
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
                fragment.map = googleMap;
                // The list is read when the map is ready, so a list fetched after the permission
                // answer is still used.
                PharmacyMapFragment.showPharmacies(fragment, Global.getInstance().farmacies, false);
        }
}
