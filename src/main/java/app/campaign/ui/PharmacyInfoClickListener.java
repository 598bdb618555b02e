/*
 * Handles a tap on a map info window by finding the pharmacy whose name equals the marker title
 * and opening its detail screen. If no pharmacy matches, it shows a short toast instead.
 */
package app.campaign.ui;

import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.Beans.Model.Farmacia;

public class PharmacyInfoClickListener implements GoogleMap.OnInfoWindowClickListener {
        public final PharmacyMapFragment fragment;

        public PharmacyInfoClickListener(PharmacyMapFragment fragment) {
                this.fragment = fragment;
        }

        @Override
        public void onInfoWindowClick(Marker marker) {
                String title = marker.getTitle();
                String farmacyCode = null;

                // Buscamos la farmacia por el nombre mostrado en el marcador
                if (Global.getInstance().farmacies != null) {
                        for (Farmacia farmacia : Global.getInstance().farmacies) {
                                // The first pharmacy with that name wins, so two pharmacies
                                // sharing a name both lead to the first one's code.
                                if (farmacia.getNom().equals(title)) {
                                        farmacyCode = farmacia.getCodi();
                                        break;
                                }
                        }
                }

                // A null shared list, or a title that matches no pharmacy name, leaves the code
                // null and ends here.
                if (farmacyCode == null) {
                        Toast.makeText(fragment.getActivity(), "No hay informacion de esta farmacia", Toast.LENGTH_SHORT).show();
                }
                else {
                        fragment.openPharmacyDetail(farmacyCode);
                }
        }
}
