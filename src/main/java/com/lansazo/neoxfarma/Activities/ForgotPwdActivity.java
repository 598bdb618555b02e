/*
 * Asks for a client number and sends it to a remote info_usuari endpoint. Responses go to
 * EmailRecoverySuccessListener or RecoveryErrorListener. Both wrap PharmacyController and a
 * ForgotPwdResultHandler, which holds this activity, the progress dialog and the number. A text
 * watcher switches the field between a light face when empty and a medium face otherwise.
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

import app.settings.ForgotPwdResultHandler;
import app.api.EmailRecoverySuccessListener;
import app.api.PharmacyController;
import app.api.RecoveryErrorListener;
import app.network.RequestManager;

public class ForgotPwdActivity extends AppCompatActivity {

    public Typeface mediumTypeface;
    public Typeface lightTypeface;

    public TextView infoText;
    public EditText clientNumEdit;
    public TextView acceptButton;

    /**
     * Takes a View so it can be a layout click handler; it behaves exactly like back.
     */
    public void killMe(View view) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot_pwd);

        mediumTypeface = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Medium.ttf");
        lightTypeface = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");

        infoText = (TextView) findViewById(R.id.tv_info);
        infoText.setTypeface(lightTypeface);

        clientNumEdit = (EditText) findViewById(R.id.et_num_client);
        clientNumEdit.setTypeface(lightTypeface);

        clientNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.equals("")) clientNumEdit.setTypeface(mediumTypeface);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs after onTextChanged, so clearing the field ends on the
                // light face.
                if (s.toString().equals(""))  clientNumEdit.setTypeface(lightTypeface);

            }
        });

        acceptButton = (TextView) findViewById(R.id.button_aceptar);
        acceptButton.setTypeface(mediumTypeface);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ForgotPwdActivity activity = ForgotPwdActivity.this;
                // An empty number shows a toast and sends nothing.
                if (TextUtils.isEmpty(activity.clientNumEdit.getText().toString())) {
                    Toast.makeText(activity, activity.getString(R.string.toast_fill_num_client), Toast.LENGTH_SHORT).show();
                } else {
                    String clientNumber = activity.clientNumEdit.getText().toString();
                    // The dialog is not dismissed here; it goes to the result handler together
                    // with the activity and the number.
                    ProgressDialog progress = new ProgressDialog(activity);
                    progress.setMessage(activity.getString(R.string.progressdialog_loading));
                    progress.show();

                    PharmacyController ctrl = PharmacyController.getInstance();
                    ForgotPwdResultHandler resultHandler = new ForgotPwdResultHandler(activity, progress, clientNumber);

                    // Uri.encode escapes the number so spaces or & cannot break the query; for
                    // example, "12 3" is sent as "12%203".
                    JsonObjectRequest req = new JsonObjectRequest("https://www.pharmacy-app.example/api/info_usuari.php?codi=" + Uri.encode(clientNumber), new EmailRecoverySuccessListener(ctrl, resultHandler), new RecoveryErrorListener(ctrl, resultHandler));
                    // The request is queued under the tag "HTTP_CONTROLLER" using
                    // PharmacyController's static context rather than this activity.
                    RequestManager.getInstance(PharmacyController.mContext).addRequest(req, "HTTP_CONTROLLER");


                }
            }
        });

    }

}
