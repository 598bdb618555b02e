/*
 * Sign-in screen: it checks the typed client number or ID and the password, shows a spinner and
 * queues one login request through RequestManager. LoginSuccessListener and LoginErrorListener
 * share one LoginResultHandler built on this activity, so the outcome is handled there. onCreate
 * may first launch the slides screen, then wires the fields and buttons. Last, a stored login flag
 * forwards straight to MainActivity when the network is up. Both fields use the light typeface
 * while empty and the medium one once they hold text.
 */
package com.lansazo.neoxfarma.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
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

import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.R;

import app.utils.Utils;
import app.settings.LoginResultHandler;
import app.api.AuthenticatedRequest;
import app.api.LoginErrorListener;
import app.api.LoginSuccessListener;
import app.api.PharmacyController;
import app.network.RequestManager;

/**
 * Sign-in screen. Input of up to 10 characters is treated as an ID and checked with
 * Utils.isValidDni; longer input is sent as a client number without that check. Both paths build
 * the same login request.
 */
public class LoginActivity extends AppCompatActivity {
    public EditText clientNumberField, passwordField;
    public TextView forgotPasswordView, noRegisterView, acceptButton;

    public Typeface lightTypeface, mediumTypeface;

    /**
     * A new dialog is stored here on every accepted submit, replacing the previous reference. This
     * class never dismisses it, and it is not cancelable, so whatever handles the login result
     * must close it.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);

        // The default is true, so the slides also open on a first run where "slides_seen" was
        // never stored. startActivity does not block: onCreate keeps going and the login form
        // stays underneath the slides.
        boolean showSlides = Global.getInstance().preferences.getBoolean("slides_seen", true);
        if (showSlides) {
            startActivity(new Intent(LoginActivity.this, SlidesActivity.class));
        }

        // Both typefaces are loaded once here and shared by the field watchers and the labels.
        // Light marks an empty field and medium a filled one.
        mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        clientNumberField = (EditText)findViewById(R.id.et_num_client);
        clientNumberField.setTypeface(lightTypeface);
        // onTextChanged switches to medium whenever the field is non-empty, and afterTextChanged
        // switches back to light once it is empty. Typing "1" gives medium; deleting it gives
        // light. While text is present, setTypeface runs on every keystroke.
        clientNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Intentionally left blank.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    clientNumberField.setTypeface(mediumTypeface);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    clientNumberField.setTypeface(lightTypeface);
                }
            }
        });

        passwordField = (EditText)findViewById(R.id.et_pwd);
        passwordField.setTypeface(lightTypeface);
        // Same light/medium switching as the client number field, applied to the password.
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Intentionally left blank.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    passwordField.setTypeface(mediumTypeface);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    passwordField.setTypeface(lightTypeface);
                }
            }
        });

        forgotPasswordView = (TextView)findViewById(R.id.tv_forgot_password);
        forgotPasswordView.setTypeface(lightTypeface);
        // Network availability is checked on each tap, not once at creation, so the screen opens
        // only if a connection exists at that moment.
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(LoginActivity.this)) {
                    startActivity(new Intent(LoginActivity.this, ForgotPwdActivity.class));
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.toast_error_network), Toast.LENGTH_SHORT).show();
                }
            }
        });

        noRegisterView = (TextView)findViewById(R.id.tv_no_registrat);
        noRegisterView.setTypeface(mediumTypeface);
        // The page opens in whatever app handles an ACTION_VIEW intent, outside this activity, and
        // only when the network check passes.
        noRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(LoginActivity.this)) {
                    Intent cardIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.client-portal.example/particulars/targeta"));
                    startActivity(cardIntent);
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.toast_error_network), Toast.LENGTH_SHORT).show();
                }
            }
        });

        acceptButton = (TextView)findViewById(R.id.button_aceptar);
        acceptButton.setTypeface(mediumTypeface);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: empty field, length (ID or client number), ID format, empty
                // password, then Utils.isNetworkAvailable. The first failure shows a toast and
                // nothing is sent.
                if (TextUtils.isEmpty(clientNumberField.getText())) {
                    Toast.makeText(LoginActivity.this, getString(R.string.toast_fill_id), Toast.LENGTH_SHORT).show();
                }
                // 10 es la longitud esperada de un DNI, si el campo es menor o igual debe ser un DNI
                else if (clientNumberField.getText().length() <= 10) {
                    // The ID is checked and sent upper-cased, so "12345678z" goes as "12345678Z".
                    String dni = clientNumberField.getText().toString().toUpperCase();
                    // A failed ID check shows a long toast and stops there, so the password is not
                    // even looked at.
                    if (Utils.isValidDni(dni)) {
                        if (TextUtils.isEmpty(passwordField.getText())) {
                            Toast.makeText(LoginActivity.this, getString(R.string.toast_fill_pwd), Toast.LENGTH_SHORT).show();
                        } else {
                            if (Utils.isNetworkAvailable(LoginActivity.this)) {
                                // For IDs, the value sent as the client number is the upper-cased
                                // string that passed Utils.isValidDni, not the raw field text.
                                final String clientNumber = dni;
                                final String password = passwordField.getText().toString();

                                // Setting setCancelable(false) means back does not close the
                                // spinner while the request is pending.
                                progressDialog = new ProgressDialog(LoginActivity.this, ProgressDialog.STYLE_SPINNER);
                                progressDialog.setMessage(getString(R.string.progressdialog_login));
                                progressDialog.setCancelable(false);
                                progressDialog.show();

                                PharmacyController controller = PharmacyController.getInstance();
                                LoginResultHandler resultHandler = new LoginResultHandler(LoginActivity.this);
                                // The error listener gets both credentials, while the success
                                // listener gets only the client number. Both branches build this
                                // request the same way, so a change to the endpoint, listeners or
                                // arguments must be made in both.
                                AuthenticatedRequest loginRequest = new AuthenticatedRequest(controller, "https://www.client-portal.example/api/login_usuari.php",
                                        new LoginSuccessListener(controller, clientNumber, resultHandler),
                                        new LoginErrorListener(controller, clientNumber, password, resultHandler), clientNumber, password);
                                // The request is queued under the tag "HTTP_CONTROLLER", the same
                                // tag MainActivity uses for its pharmacy request. RequestManager
                                // is obtained with the static PharmacyController.mContext rather
                                // than this activity.
                                RequestManager.getInstance(PharmacyController.mContext).addRequest(loginRequest, "HTTP_CONTROLLER");
                            } else {
                                Toast.makeText(LoginActivity.this, getString(R.string.toast_error_network), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, getString(R.string.toast_fill_format_dni), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (TextUtils.isEmpty(passwordField.getText())) {
                        Toast.makeText(LoginActivity.this, getString(R.string.toast_fill_pwd), Toast.LENGTH_SHORT).show();
                    } else {
                        if (Utils.isNetworkAvailable(LoginActivity.this)) {
                            // Unlike the ID branch, the client number is taken exactly as typed,
                            // with its case unchanged.
                            final String clientNumber = clientNumberField.getText().toString();
                            final String password = passwordField.getText().toString();

                            progressDialog = new ProgressDialog(LoginActivity.this, ProgressDialog.STYLE_SPINNER);
                            progressDialog.setMessage(getString(R.string.progressdialog_login));
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            PharmacyController controller = PharmacyController.getInstance();
                            LoginResultHandler resultHandler = new LoginResultHandler(LoginActivity.this);
                            AuthenticatedRequest loginRequest = new AuthenticatedRequest(controller, "https://www.client-portal.example/api/login_usuari.php",
                                    new LoginSuccessListener(controller, clientNumber, resultHandler),
                                    new LoginErrorListener(controller, clientNumber, password, resultHandler), clientNumber, password);
                            RequestManager.getInstance(PharmacyController.mContext).addRequest(loginRequest, "HTTP_CONTROLLER");
                        } else {
                            Toast.makeText(LoginActivity.this, getString(R.string.toast_error_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // Check if the client has already logged in. If so, start the main activity with that user.
        boolean loggedIn = Global.getInstance().preferences.getBoolean("logedIn", false);
        // "logedIn" is the stored key as spelled; renaming it would log out existing users.
        // finish() keeps back from returning to the login form. If Utils.isNetworkAvailable is
        // false, the form stays open with a toast. The slides may already have been started above,
        // so both can be launched.
        if (loggedIn) {
            // Usuari ja autenticat
            if (Utils.isNetworkAvailable(this)) {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            } else {
                Toast.makeText(LoginActivity.this, getString(R.string.toast_error_network), Toast.LENGTH_SHORT).show();
            }
        }

    }
}
