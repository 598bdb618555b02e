package com.lansazo.neoxfarma.Activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lansazo.neoxfarma.R;

import app.utils.Utils;
import app.api.PharmacyController;
import app.settings.InfoResultHandler;

/**
 * Info screen with the app version and a text formatted with a count, requested remotely when
 * Utils.isNetworkAvailable(this) is true and fixed otherwise.
 */
public class InfoActivity extends AppCompatActivity {

    public int fallbackValue;
    public TextView infoText;

    public void goBack(View view) {
        onBackPressed();
    }

    public void goSlidesActivity(View view) {
        startActivity(new Intent(InfoActivity.this, SlidesActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info);

        // Title
        TextView title = (TextView) this.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.activity_info_title));
        title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));

        TextView appVersion = (TextView) this.findViewById(R.id.app_version);
        // Any exception from the version lookup is swallowed, so the screen still opens; the
        // version view then keeps its layout text and its default typeface.
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
            appVersion.setText(getString(R.string.versio_app) + ": " + pinfo.versionName);
        } catch (Exception e) {
            // Intentionally left blank.
        }

        // Subtitle
        TextView subtitle = (TextView) this.findViewById(R.id.info_subtitle);
        subtitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"));

        // Info text
        infoText = (TextView) this.findViewById(R.id.info_text);
        infoText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf"));

        // Intro button
        TextView moreInfo = (TextView) this.findViewById(R.id.button_veure_intro);
        moreInfo.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf"));

        // When Utils.isNetworkAvailable(this) is true, infoText keeps its layout text here and this
        // activity goes to InfoResultHandler; otherwise the fixed 210 goes into the same format
        // string right away.
        if (Utils.isNetworkAvailable(this)) {
            PharmacyController.getInstance().loadPharmacyCount(new InfoResultHandler(this));
        } else {
            fallbackValue = 210;
            infoText.setText(getString(R.string.activity_info_text, fallbackValue));
        }

    }
}
