/*
 * Lets the user choose a pharmacy through three cascading spinners (province, town, pharmacy)
 * built from one pharmacy list fetched in onCreate. onCreate shows a progress dialog and queues a
 * JSON array request; its response and error listeners both hand their result to one
 * ResultCallback. On success, that callback fills the province spinner with the distinct sorted
 * provinces and passes selection to ProvinceSelectedListener. Each spinner stays hidden behind its
 * label until showSpinner reveals it in order, and next uses that visibility to decide whether to
 * ask the user to confirm selectedPharmacy.
 */
package com.lansazo.neoxfarma.Activities;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lansazo.neoxfarma.Beans.Model.Farmacia;
import com.lansazo.neoxfarma.R;

import com.android.volley.toolbox.JsonArrayRequest;
import app.settings.DialogDismissListener;
import app.settings.NewCardDialogClickListener;
import app.settings.ProvinceSelectedListener;
import app.api.ListErrorForwarder;
import app.api.PharmacyController;
import app.api.PharmacyListResponse;
import app.network.RequestManager;
import app.callback.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;

public class NewCardActivity extends AppCompatActivity {

	/**
	 * Named in the confirmation message built by next; next reads it only after all three spinners
	 * are visible.
	 */
	public Farmacia selectedPharmacy;
	public ProgressDialog progressDialog;
	/**
	 * pharmacies holds the full list from the server and stays null until a successful response
	 * arrives.
	 */
	public ArrayList<Farmacia> pharmacies, filteredPharmacies;
	public Spinner spinnerProvince, spinnerTown, spinnerPharmacy;
	public TextView tvProvince, tvTown, tvPharmacy;
	public Typeface fontMedium, fontLight;
	/**
	 * Kept as a field so that onDestroy can cancel the request.
	 */
	public JsonArrayRequest request;

	/**
	 * The View parameter gives the method the signature that a layout onClick attribute requires.
	 */
	public void goBack(View v) {
		finish();
	}

	/**
	 * Either shows a toast asking the user to complete the choice, or opens a confirmation dialog
	 * whose OK button goes to NewCardDialogClickListener and whose Cancel button goes to
	 * DialogDismissListener.
	 */
	public void next(View v) {
		// A spinner only becomes visible once showSpinner opens it, so isShown is the check that
		// all three levels were chosen. Before the list arrives the spinners are still null.
		if (spinnerProvince == null || !spinnerProvince.isShown() || !spinnerTown.isShown() || !spinnerPharmacy.isShown()) {
			Toast.makeText(this, getString(R.string.toast_fill_pharmacy), Toast.LENGTH_SHORT).show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(NewCardActivity.this);
			builder
					.setTitle(getString(R.string.is_your_pharmacy_ask))
					.setMessage(getString(R.string.is_your_pharmacy1)
							+ " "
							+ selectedPharmacy.getNom()
							+ " "
							+ getString(R.string.is_your_pharmacy2))
					.setPositiveButton(getString(android.R.string.ok), new NewCardDialogClickListener(this))
					.setNegativeButton(android.R.string.cancel, new DialogDismissListener(this))
					.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_card);
		fontMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
		fontLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		tvProvince = (TextView) findViewById(R.id.tv_prov);
		tvProvince.setTypeface(fontLight);
		tvTown = (TextView) findViewById(R.id.tv_pobl);
		tvTown.setTypeface(fontLight);
		tvPharmacy = (TextView) findViewById(R.id.tv_farm);
		tvPharmacy.setTypeface(fontLight);
		TextView tv = (TextView) findViewById(R.id.tv_info);
		tv.setTypeface(fontLight);
		// Stays on screen until the callback runs; onDestroy also dismisses it if the screen
		// closes first.
		progressDialog = new ProgressDialog(NewCardActivity.this, 0);
		progressDialog.setMessage(getString(R.string.progressdialog_loading));
		progressDialog.show();

		PharmacyController controller = PharmacyController.getInstance();
		ResultCallback callback = new ResultCallback() {
			@Override
			public void onResult(Object data) {
				progressDialog.dismiss();
				// A failed request hands on its VolleyError instead of a list.
				if (!(data instanceof ArrayList)) {
					Toast.makeText(NewCardActivity.this, getString(R.string.toast_error_general), Toast.LENGTH_SHORT).show();
					return;
				}
				pharmacies = (ArrayList<Farmacia>) data;
				// The spinners are looked up only here, so they stay null until a list arrives;
				// next and showSpinner rely on that null check.
				spinnerProvince = ((Spinner) findViewById(R.id.spinner_provincia));
				spinnerTown = ((Spinner) findViewById(R.id.spinner_poblacio));
				spinnerPharmacy = ((Spinner) findViewById(R.id.spinner_farmacia));

				//Llenar provincias
				ArrayList<String> provinciasArr = new ArrayList<String>();
				// Duplicates are dropped with a linear contains check. For example, provinces [B,
				// A, B] become [B, A], which the sort turns into [A, B]. An empty list leaves the
				// province spinner with no items.
				for (int i = 0; i < pharmacies.size(); i++) {
					if (!provinciasArr.contains(pharmacies.get(i).getProvincia())) {
						provinciasArr.add(pharmacies.get(i).getProvincia());
					}
				}
				Collections.sort(provinciasArr);

				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
						NewCardActivity.this, android.R.layout.simple_spinner_item, provinciasArr);
				spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerProvince.setAdapter(spinnerArrayAdapter);

				//Listener al escoger una provincia
				spinnerProvince.setOnItemSelectedListener(new ProvinceSelectedListener(NewCardActivity.this));

			}
		};
		// Both listeners get the same controller and callback, so success and failure reach
		// onResult by one path; the request is queued under the tag HTTP_CONTROLLER.
		request = new JsonArrayRequest("https://www.app-backend.example/api/llista_farmacies.php",
				new PharmacyListResponse(controller, callback), new ListErrorForwarder(controller, callback));
		RequestManager.getInstance(PharmacyController.mContext).addRequest(request, "HTTP_CONTROLLER");
	}

	/**
	 * A list still on its way is dropped with the screen, and its dialog closed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		progressDialog.dismiss();
		request.cancel();
	}

	/**
	 * Each label container reveals its spinner only when the levels before it are visible: the
	 * town needs the province, and the pharmacy needs both. Swapping the label for the spinner and
	 * calling performClick opens the dropdown at once. Nothing happens while the list has not
	 * arrived.
	 */
	public void showSpinner(View v) {
		switch (v.getId()) {
		case R.id.spinner_relative_1:
			if (spinnerProvince != null) {
				spinnerProvince.setVisibility(View.VISIBLE);
				tvProvince.setVisibility(View.GONE);
				spinnerProvince.performClick();
			}
			break;
		case R.id.spinner_relative_2:
			if (spinnerTown != null && spinnerProvince.isShown()) {
				spinnerTown.setVisibility(View.VISIBLE);
				tvTown.setVisibility(View.GONE);
				spinnerTown.performClick();
			}
			break;
		case R.id.spinner_relative_3:
			if (spinnerPharmacy != null && spinnerProvince.isShown() && spinnerTown.isShown()) {
				spinnerPharmacy.setVisibility(View.VISIBLE);
				tvPharmacy.setVisibility(View.GONE);
				spinnerPharmacy.performClick();
			}
			break;
		}
	}
}
