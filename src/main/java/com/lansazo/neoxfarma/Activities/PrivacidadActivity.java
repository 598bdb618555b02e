/*
 * Shows a static privacy notice. onCreate sets the toolbar title, then gives the two headings bold
 * Roboto and the two bodies medium Roboto, each loaded from the app assets. goBack sends a tap on
 * the back control through onBackPressed, so it behaves like the system back key.
 */
package com.lansazo.neoxfarma.Activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lansazo.neoxfarma.R;

public class PrivacidadActivity extends AppCompatActivity {

    public void goBack(View view) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacidad);

        // The toolbar layout is shared, so its title is set in code for this screen.
        TextView tv = (TextView) findViewById(R.id.toolbar_title);
        tv.setText(getString(R.string.activity_privacidad_title));
        tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
        TextView tvContent1 = (TextView) findViewById(R.id.privacidad_text1);
        TextView tvContent2 = (TextView) findViewById(R.id.privacidad_text2);
        TextView tvTitle1 = (TextView) findViewById(R.id.privacidad_title1);
        TextView tvTitle2 = (TextView) findViewById(R.id.privacidad_title2);
        tvTitle1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"));
        tvContent1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf"));
        tvTitle2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"));
        tvContent2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf"));
    }
}
