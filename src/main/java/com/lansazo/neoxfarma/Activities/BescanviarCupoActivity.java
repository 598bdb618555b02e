/*
 * Shows one coupon described by intent extras (image URL, title2l, repeat, objectId) and lets the
 * user redeem it. Redeeming saves a Parse "Movement" that points to the Campaign and carries the
 * current client code. On success the button is hidden and an analytics event is logged. The
 * button's visibility then becomes the screen's result: finishWithResult reports RESULT_OK only
 * when the button is no longer shown. Back, killMe and the close view all go through
 * finishWithResult.
 */
package com.lansazo.neoxfarma.Activities;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lansazo.neoxfarma.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import app.api.ClientSession;
import app.utils.Utils;
import com.squareup.picasso.Picasso;

public class BescanviarCupoActivity extends AppCompatActivity {

    public TextView titleText;
    public TextView alertText;
    public TextView exchangeButton;

    public Typeface boldTypeface;
    public Typeface lightTypeface;

    /**
     * Takes a View so a layout click can close the screen with the same result as back.
     */
    public void killMe(View view) {
        finishWithResult();
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishWithResult so the caller learns whether the coupon was redeemed,
        // instead of getting the default result.
        finishWithResult();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bescanviar_cupo);

        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        ImageView close = (ImageView) findViewById(R.id.close);

        close.setColorFilter(getResources().getColor(R.color.targetes));

        final ImageView foto = (ImageView) findViewById(R.id.fotoCupo);
        foto.setVisibility(View.VISIBLE);

        // The screen expects these extras. The repeat key must be present, because equals is
        // called on its value.
        final Bundle extras = getIntent().getExtras();

        // With an empty or absent URL no image is loaded, though the ImageView stays visible.
        if (!TextUtils.isEmpty(extras.getString("image"))){
            Picasso.get()
                    .load(extras.getString("image"))
                    .into(foto);
        }

        titleText = (TextView) findViewById(R.id.tituloCupon);
        titleText.setTypeface(boldTypeface);

        titleText.setText(Utils.htmlToText(extras.getString("title2l")));

        alertText = (TextView) findViewById(R.id.textoAlertaCupon);
        alertText.setTypeface(lightTypeface);

        // A repeat value of "0" selects the no-limit text; any other value selects the limit text.
        boolean isRepeatable = getIntent().getExtras().getString("repeat").equals("0");

        String alertString = isRepeatable ? getString(R.string.campaign_bescanviar_no_limit) : getString(R.string.campaign_bescanviar_limit);
        alertText.setText(alertString);

        exchangeButton = (TextView) findViewById(R.id.buttonBescanviar);
        exchangeButton.setTypeface(boldTypeface);
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are disabled before saving, so a second tap cannot queue a duplicate
                // Movement while the first save is pending.
                exchangeButton.setClickable(false);

                ParseObject mov = new ParseObject("Movement");
                // createWithoutData builds a pointer to the existing Campaign by id without
                // fetching it. The movement stores both that pointer and the plain id.
                ParseObject camp = ParseObject.createWithoutData("Campaign", extras.getString("objectId"));
                mov.put("campaign", camp);
                mov.put("campaign_id", camp.getObjectId());
                mov.put("codi_client", ClientSession.getInstance().getClientValue("codi_client"));
                SaveCallback saveCallback = new SaveCallback() {
                    @SuppressLint("InvalidAnalyticsName")
                    @Override
                    public void done(ParseException e) {
                        // Hiding the button is what makes finishWithResult return RESULT_OK.
                        if (e == null) {
                            exchangeButton.setVisibility(View.GONE);

                            // Any analytics exception is swallowed, so the redemption still shows
                            // as done.
                            try {
                                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(BescanviarCupoActivity.this);
                                Bundle params = new Bundle();
                                params.putString("campaign_id", extras.getString("objectId"));
                                params.putString("codi_client", ClientSession.getInstance().getClientValue("codi_client"));
                                analytics.logEvent("Cupó Bescanviat", params);
                            } catch (Exception e2) {
                                //do nothing
                            }

                            alertText.setText(getString(R.string.campaign_bescanviat));
                        } else {
                            // On failure the button is re-enabled and shown, so the user can retry
                            // and leaving still reports RESULT_CANCELED.
                            exchangeButton.setClickable(true);
                            exchangeButton.setVisibility(View.VISIBLE);
                            Toast.makeText(BescanviarCupoActivity.this, getString(R.string.toast_error_general), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                // The callback updates views, so it runs on the main thread.
                mov.saveEventually(saveCallback);
            }
        });
    }

    public final void finishWithResult() {
        // isShown is false after the success path sets the button to GONE.
        if (exchangeButton.isShown()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }

        finish();
    }
}
