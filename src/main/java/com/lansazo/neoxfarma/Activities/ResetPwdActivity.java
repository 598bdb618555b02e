/*
 * Runs a password-reset form. The client number comes from the codi_client intent extra and is
 * locked; the user types a DNI and an email. Accept checks the three fields in order, then sends a
 * JSON object request with the values URL-encoded as query parameters. Its listeners share a
 * ResetPwdCallback that holds the activity and a progress dialog. Text watchers switch each input
 * between a light font while empty and a medium font once it has text.
 */
package com.lansazo.neoxfarma.Activities;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lansazo.neoxfarma.R;

import com.android.volley.toolbox.JsonObjectRequest;
import app.api.PasswordRecoveryErrorListener;
import app.api.PasswordSentListener;
import app.api.PharmacyController;
import app.network.RequestManager;
import app.settings.ResetPwdCallback;

public class ResetPwdActivity extends AppCompatActivity {

	public EditText clientNumberInput, dniInput, emailInput;
	public TextView acceptButton, infoText;
	public Typeface fontMedium, fontLight;

	public void killMe(View v) {
		onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);

		fontMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
		fontLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

		infoText = (TextView) findViewById(R.id.tv_info);
		infoText.setTypeface(fontLight);

		clientNumberInput = (EditText) findViewById(R.id.et_num_client);
		clientNumberInput.setTypeface(fontMedium);

		// The screen must be started with an extras bundle that carries codi_client; the number is
		// shown but cannot be edited.
		Bundle extras = getIntent().getExtras();
		String numClient = extras.getString("codi_client");

		clientNumberInput.setText(numClient);
		clientNumberInput.setEnabled(false);

		dniInput = (EditText) findViewById(R.id.et_dni);
		dniInput.setTypeface(fontLight);
		dniInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing the first character switches the field to the medium font, and
				// afterTextChanged switches back to light once the last character is deleted. The
				// email field below follows the same rule.
				if (!TextUtils.isEmpty(s)) {
					dniInput.setTypeface(fontMedium);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s)) {
					dniInput.setTypeface(fontLight);
				}
			}
		});

		emailInput = (EditText) findViewById(R.id.et_email);
		emailInput.setTypeface(fontLight);
		emailInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(s)) {
					emailInput.setTypeface(fontMedium);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s)) {
					emailInput.setTypeface(fontLight);
				}
			}
		});

		acceptButton = (TextView) findViewById(R.id.button_aceptar);
		acceptButton.setTypeface(fontMedium);

		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are checked in order, and only the first empty one is reported.
				if (TextUtils.isEmpty(clientNumberInput.getText())) {
					Toast.makeText(ResetPwdActivity.this, getString(R.string.toast_fill_num_client), Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(dniInput.getText())) {
					Toast.makeText(ResetPwdActivity.this, getString(R.string.toast_fill_dni), Toast.LENGTH_SHORT).show();
				} else if(TextUtils.isEmpty(emailInput.getText())) {
					Toast.makeText(ResetPwdActivity.this, getString(R.string.toast_fill_email), Toast.LENGTH_SHORT).show();
				} else {
					String numClient = clientNumberInput.getText().toString();
					String dni = dniInput.getText().toString();
					String email = emailInput.getText().toString();
					// A new dialog is created on each accepted tap and handed to ResetPwdCallback
					// along with the activity.
					ProgressDialog progressDialog = new ProgressDialog(ResetPwdActivity.this);
					progressDialog.setMessage(getString(R.string.progressdialog_loading));
					progressDialog.show();
					PharmacyController controller = PharmacyController.getInstance();
					ResetPwdCallback callback = new ResetPwdCallback(ResetPwdActivity.this, progressDialog);
					// The DNI is upper-cased and each value escaped: for example, 12345678z is
					// sent as 12345678Z, and an @ in the email becomes %40.
					JsonObjectRequest request = new JsonObjectRequest("https://www.app-backend.example/api/reinicia_contrasenya.php?codi="
							+ Uri.encode(numClient) + "&dni=" + Uri.encode(dni.toUpperCase())
							+ "&email=" + Uri.encode(email),
							new PasswordSentListener(controller, callback),
							new PasswordRecoveryErrorListener(controller, callback));
					RequestManager.getInstance(PharmacyController.mContext).addRequest(request, "HTTP_CONTROLLER");
				}
			}
		});
	}
}
