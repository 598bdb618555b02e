/*
 * Collects a new card holder's details: name, surnames, address, province, town, postal code, ID,
 * phones, email, birth date and gender, plus two consent check boxes. onCreate binds each view to
 * a public field and hands this activity to helper listeners for the privacy box, postal code,
 * gender spinner, birth date and submit button, so they can read and change those fields. The
 * calendar field is created here; progressDialog is never assigned in this class. The static
 * fillLocation takes a JSON object with a poblacions array and a provincia string and fills the
 * town and province fields, then locks them.
 */
package com.lansazo.neoxfarma.Activities;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lansazo.neoxfarma.R;

import app.settings.PrivacyCheckListener;
import app.settings.SpinnerStyleListener;
import app.settings.BirthDateSetListener;
import app.settings.DatePickerFocusListener;
import app.settings.SubmitClickListener;
import app.settings.PostalCodeWatcher;
import app.ui.font.FontTextWatcher;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class FillNewCardDetailsActivity extends AppCompatActivity {


    public Spinner genderSpinner;

    public EditText nameEdit;
    public EditText surname1Edit;
    public EditText surname2Edit;
    public EditText provinceEdit;
    public EditText townEdit;
    public EditText postalCodeEdit;
    public EditText dniEdit;
    public EditText addressEdit;
    public EditText phoneEdit;
    public EditText fixPhoneEdit;
    public EditText emailEdit;
    public EditText birthEdit;

    public Typeface mediumTypeface;
    public Typeface lightTypeface;

    /**
     * Gets a PrivacyCheckListener in onCreate; infoCheckBox gets no listener here.
     */
    public CheckBox mustCheckBox;
    public CheckBox infoCheckBox;

    public TextView acceptButton;

    public ProgressDialog progressDialog;

    public Calendar calendar;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fill_new_card_details);

        // Starts at the current date and time.
        calendar = Calendar.getInstance();

        ImageView buttonBack = (ImageView) findViewById(R.id.button_back);
        buttonBack.setColorFilter(getResources().getColor(R.color.targetes));

        TextView toolBarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolBarTitle.setVisibility(View.GONE);

        mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        mustCheckBox = (CheckBox) findViewById(R.id.cb_must_check);
        mustCheckBox.setOnCheckedChangeListener(new PrivacyCheckListener(this));

        infoCheckBox = (CheckBox) findViewById(R.id.cb_rebre_info);

        TextView alertText = (TextView) findViewById(R.id.tv_info);
        alertText.setTypeface(mediumTypeface);

        nameEdit = (EditText) findViewById(R.id.et_nom);
        nameEdit.setTypeface(lightTypeface);

        surname1Edit = (EditText) findViewById(R.id.et_cognom1);
        surname1Edit.setTypeface(lightTypeface);

        surname2Edit = (EditText) findViewById(R.id.et_cognom2);
        surname2Edit.setTypeface(lightTypeface);

        provinceEdit = (EditText) findViewById(R.id.et_provincia);
        provinceEdit.setTypeface(lightTypeface);

        townEdit = (EditText) findViewById(R.id.et_poblacio);
        townEdit.setTypeface(lightTypeface);

        postalCodeEdit = (EditText) findViewById(R.id.et_codi_postal);
        postalCodeEdit.setTypeface(lightTypeface);

        dniEdit = (EditText) findViewById(R.id.et_dni);
        dniEdit.setTypeface(lightTypeface);

        addressEdit = (EditText) findViewById(R.id.et_adreca);
        addressEdit.setTypeface(lightTypeface);

        phoneEdit = (EditText) findViewById(R.id.et_telefon);
        phoneEdit.setTypeface(lightTypeface);

        fixPhoneEdit = (EditText) findViewById(R.id.et_telefon_fix);
        fixPhoneEdit.setTypeface(lightTypeface);

        emailEdit = (EditText) findViewById(R.id.et_email);
        emailEdit.setTypeface(lightTypeface);

        birthEdit = (EditText) findViewById(R.id.et_birth);
        birthEdit.setTypeface(lightTypeface);

        genderSpinner = (Spinner) findViewById(R.id.spinner_male_female);

        if (postalCodeEdit != null) {
            postalCodeEdit.addTextChangedListener(new PostalCodeWatcher(this));
        }
        genderSpinner.setOnItemSelectedListener(new SpinnerStyleListener(this));


        // Each watcher is given the field it watches. fixPhoneEdit and birthEdit get none;
        // birthEdit instead relies on its focus listener.
        nameEdit.addTextChangedListener(new FontTextWatcher(this, nameEdit));
        surname1Edit.addTextChangedListener(new FontTextWatcher(this, surname1Edit));
        surname2Edit.addTextChangedListener(new FontTextWatcher(this, surname2Edit));
        provinceEdit.addTextChangedListener(new FontTextWatcher(this, provinceEdit));
        townEdit.addTextChangedListener(new FontTextWatcher(this, townEdit));
        postalCodeEdit.addTextChangedListener(new FontTextWatcher(this, postalCodeEdit));
        dniEdit.addTextChangedListener(new FontTextWatcher(this, dniEdit));
        addressEdit.addTextChangedListener(new FontTextWatcher(this, addressEdit));
        phoneEdit.addTextChangedListener(new FontTextWatcher(this, phoneEdit));
        emailEdit.addTextChangedListener(new FontTextWatcher(this, emailEdit));

        // The date-set listener is built first because the focus listener attached to birthEdit
        // needs it at construction.
        BirthDateSetListener dateSet = new BirthDateSetListener(this);
        birthEdit.setOnFocusChangeListener(new DatePickerFocusListener(this, dateSet));

        acceptButton = (TextView) findViewById(R.id.button_aceptar);
        acceptButton.setTypeface(mediumTypeface);

        // Submission is handled by SubmitClickListener, which gets the activity and so every
        // public field above.
        acceptButton.setOnClickListener(new SubmitClickListener(this));


    }

    /**
     * Closes without setting a result.
     */
    public void goBack(View view) {
        finish();
    }

    public static void fillLocation(FillNewCardDetailsActivity activity, Object o) {
        // The cast sits outside the try, so anything other than a JSONObject throws
        // ClassCastException to the caller.
        JSONObject jsonObject = (JSONObject) o;
        try {
            JSONArray array = jsonObject.getJSONArray("poblacions");
            // The town is filled and locked only when exactly one town comes back. For example,
            // ["A"] fills it, while ["A","B"] or [] leaves it editable.
            if (array != null && array.length() == 1) {
                activity.townEdit.setText(array.getString(0));
                activity.townEdit.setEnabled(false);
                activity.townEdit.setFocusable(false);
            }

            // getString throws JSONException on a missing key, and the catch swallows it. A
            // missing poblacions key therefore skips the province too, while a missing provincia
            // key keeps a town already filled.
            if (jsonObject.getString("provincia") != null && !TextUtils.isEmpty(jsonObject.getString("provincia"))) {
                activity.provinceEdit.setText(jsonObject.getString("provincia"));

                // The field is made both unfocusable and disabled so the filled province cannot be
                // edited.
                activity.provinceEdit.setFocusable(false);
                activity.provinceEdit.setEnabled(false);
            }
        } catch (Exception e) {

        }

    }

}
