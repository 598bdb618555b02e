/*
 * Watches the postal code field and, each time its whole text is exactly five digits, sends a GET
 * lookup to the backend through the shared request queue. The JSON reply goes to
 * FillNewCardDetailsActivity.fillLocation together with the watched activity, and errors go to a
 * SilentErrorListener.
 */
package app.settings;

import android.text.Editable;
import android.text.TextWatcher;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lansazo.neoxfarma.Activities.FillNewCardDetailsActivity;

import org.json.JSONObject;

import app.api.PharmacyController;
import app.api.SilentErrorListener;
import app.network.RequestManager;

/**
 * A complete postal code (five digits) is looked up on the backend, and the reply fills the town
 * and the province.
 */
public class PostalCodeWatcher implements TextWatcher {
	public final FillNewCardDetailsActivity activity;

	public PostalCodeWatcher(FillNewCardDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// matches needs the whole text to fit, so "0800" or "080011" send nothing, while each edit
		// that leaves five digits sends a new request, even when the same code is typed again.
		if (s.toString().matches("[0-9]{5}")) {
			// The Editable is appended through its text, so typing 08001 gives the query
			// ?codi=08001.
			JsonObjectRequest request = new JsonObjectRequest("https://www.app-backend.example/api/codi_postal.php?codi=" + s,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							FillNewCardDetailsActivity.fillLocation(activity, response);
						}
					}, new SilentErrorListener(PharmacyController.getInstance()));
			// Queued under the tag "HTTP_CONTROLLER", the same tag the registration request uses.
			RequestManager.getInstance(PharmacyController.mContext).addRequest(request, "HTTP_CONTROLLER");
		}
	}
}
