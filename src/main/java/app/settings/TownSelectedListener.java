/*
 * Drives the second step of the pickers. For the chosen town it collects the pharmacies of the
 * bound province and that town into activity.filteredPharmacies and shows their names in the
 * pharmacy spinner. That spinner's listener maps the chosen position back to
 * activity.selectedPharmacy.
 */
package app.settings;

import android.view.View;
import android.widget.AdapterView;

import com.lansazo.neoxfarma.Activities.NewCardActivity;
import com.lansazo.neoxfarma.Beans.Model.Farmacia;

import java.util.ArrayList;

/**
 * A chosen town fills the pharmacy spinner with that town's pharmacies; the chosen one becomes
 * selectedPharmacy.
 */
public class TownSelectedListener implements AdapterView.OnItemSelectedListener {
	public final NewCardActivity activity;
	/**
	 * Set by ProvinceSelectedListener. Matching both province and town keeps apart two towns that
	 * share a name in different provinces.
	 */
	public final String province;

	public TownSelectedListener(NewCardActivity activity, String province) {
		this.activity = activity;
		this.province = province;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String town = (String) parent.getItemAtPosition(position);
		// A new list on each selection keeps its positions aligned with the new names.
		activity.filteredPharmacies = new ArrayList<>();
		ArrayList<String> names = new ArrayList<>();
		for (Farmacia farmacia : activity.pharmacies) {
			if (province.equals(farmacia.getProvincia()) && town.equals(farmacia.getPoblacio())) {
				activity.filteredPharmacies.add(farmacia);
				// The list and the names grow together, so spinner position i is pharmacy i of
				// filteredPharmacies.
				names.add(farmacia.getNom());
			}
		}
		activity.spinnerPharmacy.setAdapter(ProvinceSelectedListener.spinnerAdapter(activity, names));
		activity.spinnerPharmacy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Depends on that alignment to turn a position into a pharmacy.
				activity.selectedPharmacy = activity.filteredPharmacies.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
