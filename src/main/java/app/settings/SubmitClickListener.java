/*
 * Handles the form's submit button. It stops at the first empty required field, or at an unchecked
 * mustCheckBox, with a toast; otherwise it builds a JSON body from the fields and POSTs it to the
 * registration endpoint. A progress dialog stays up until the ResultCallback runs, from either
 * RegisterSuccessListener or RegisterErrorListener. The activity closes only when that result is
 * the string "OK".
 */
package app.settings;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lansazo.neoxfarma.Activities.FillNewCardDetailsActivity;
import com.lansazo.neoxfarma.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.PharmacyController;
import app.api.RegisterErrorListener;
import app.api.RegisterSuccessListener;
import app.callback.ResultCallback;
import app.network.RequestManager;

/**
 * Checks the form (every field but the second surname and the landline, then the privacy box),
 * sends the registration with the chosen pharmacy, and closes the form once it is "OK".
 */
public class SubmitClickListener implements View.OnClickListener {
	public final FillNewCardDetailsActivity activity;

	public SubmitClickListener(FillNewCardDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final FillNewCardDetailsActivity a = activity;
		// The array order decides which toast appears: with both name and email empty, only the
		// name's hint is reported. surname2Edit and fixPhoneEdit are not in it, so they may stay
		// empty.
		EditText[] required = {a.nameEdit, a.surname1Edit, a.dniEdit, a.birthEdit, a.addressEdit, a.postalCodeEdit,
				a.townEdit, a.provinceEdit, a.phoneEdit, a.emailEdit};
		for (EditText field : required) {
			if (TextUtils.isEmpty(field.getText())) {
				// The field's hint is put into the message, so each hint should name its field.
				Toast.makeText(a, a.getString(R.string.toast_fill_field, field.getHint()), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// The box is checked only after every required field is filled, so its toast never shows
		// while a field is still empty.
		if (!a.mustCheckBox.isChecked()) {
			Toast.makeText(a, a.getString(R.string.toast_must_check), Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject body = new JSONObject();
		try {
			// The DNI is upper-cased, so a lowercase letter is sent as a capital, and sexe is the
			// spinner position, not its text. If the codi_farmacia extra is absent, org.json's put
			// with null leaves that key out.
			body.put("nom", a.nameEdit.getText().toString()).put("cognom1", a.surname1Edit.getText().toString())
					.put("cognom2", a.surname2Edit.getText().toString()).put("dni", a.dniEdit.getText().toString().toUpperCase())
					.put("data_naixement", a.birthEdit.getText().toString()).put("adreca", a.addressEdit.getText().toString())
					.put("codi_postal", a.postalCodeEdit.getText().toString()).put("poblacio", a.townEdit.getText().toString())
					.put("provincia", a.provinceEdit.getText().toString()).put("telefon", a.phoneEdit.getText().toString())
					.put("telefon_fix", a.fixPhoneEdit.getText().toString()).put("email", a.emailEdit.getText().toString())
					.put("sexe", a.genderSpinner.getSelectedItemPosition()).put("publicitat", a.infoCheckBox.isChecked())
					.put("codi_farmacia", a.getIntent().getStringExtra("codi_farmacia"));
		} catch (JSONException e) {
			// A failure here is only logged, and the request still goes out with the keys put
			// before it.
			e.printStackTrace();
		}
		// Kept on the activity so that the callback below can dismiss it.
		a.progressDialog = new ProgressDialog(a);
		a.progressDialog.setMessage(a.getString(R.string.progressdialog_loading));
		a.progressDialog.show();
		ResultCallback callback = new ResultCallback() {
			@Override
			public void onResult(Object result) {
				a.progressDialog.dismiss();
				// Any other result only dismisses the dialog, which leaves the form open for
				// another try.
				if ("OK".equals(result)) {
					a.finish();
				}
			}
		};
		PharmacyController controller = PharmacyController.getInstance();
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://www.app-backend.example/api/alta_usuari.php", body,
				new RegisterSuccessListener(controller, callback), new RegisterErrorListener(controller, callback));
		RequestManager.getInstance(PharmacyController.mContext).addRequest(request, "HTTP_CONTROLLER");
	}
}
