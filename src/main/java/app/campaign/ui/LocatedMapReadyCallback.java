/*
 * Map-ready callback for the case where location is granted: it stores the map in the fragment,
 * then draws the shared pharmacy list centred on the user's position.
 */
package app.campaign.ui;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.lansazo.neoxfarma.Beans.Global;

public class LocatedMapReadyCallback implements OnMapReadyCallback {

        public final PharmacyMapFragment fragment;

        public LocatedMapReadyCallback(PharmacyMapFragment fragment) {
                this.fragment=fragment;
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
                fragment.map = googleMap;
                // The list is read when the map is ready, not when the callback is built.
                PharmacyMapFragment.showPharmacies(fragment, Global.getInstance().farmacies, true);
        }
}
