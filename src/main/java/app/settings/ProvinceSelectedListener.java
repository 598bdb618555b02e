/*
 * Drives the first step of the sign-up pharmacy pickers. Choosing a province rebuilds the town
 * spinner from activity.pharmacies and attaches a TownSelectedListener bound to that province,
 * which in turn fills the pharmacy spinner. The static spinnerAdapter builds the adapter for both
 * spinners.
 */
package app.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.lansazo.neoxfarma.Activities.NewCardActivity;
import com.lansazo.neoxfarma.Beans.Model.Farmacia;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A chosen province fills the town spinner with its towns, sorted, each once.
 */
public class ProvinceSelectedListener implements AdapterView.OnItemSelectedListener {
	public final NewCardActivity activity;

	public ProvinceSelectedListener(NewCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The cast expects the province spinner to hold Strings.
		String province = (String) parent.getItemAtPosition(position);
		ArrayList<String> towns = new ArrayList<>();
		for (Farmacia farmacia : activity.pharmacies) {
			// contains keeps each town once, and pharmacies of other provinces are skipped.
			if (province.equals(farmacia.getProvincia()) && !towns.contains(farmacia.getPoblacio())) {
				towns.add(farmacia.getPoblacio());
			}
		}
		// Sorting after collection means the spinner's order does not depend on the order of
		// activity.pharmacies.
		Collections.sort(towns);
		activity.spinnerTown.setAdapter(spinnerAdapter(activity, towns));
		// Replacing the listener on each selection makes the town step always filter by the
		// province chosen last.
		activity.spinnerTown.setOnItemSelectedListener(new TownSelectedListener(activity, province));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * TownSelectedListener uses this too, for the pharmacy spinner.
	 */
	public static <T> ArrayAdapter<T> spinnerAdapter(NewCardActivity activity, ArrayList<T> items) {
		ArrayAdapter<T> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}
}
