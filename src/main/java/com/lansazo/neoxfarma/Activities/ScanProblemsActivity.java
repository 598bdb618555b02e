/*
 * Shows a static help screen about scanning problems. onCreate gives the title bold Roboto, the
 * subtitle medium Roboto and the body regular Roboto, each loaded from the app assets. goBack
 * sends a tap on the back control through onBackPressed.
 */
package com.lansazo.neoxfarma.Activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lansazo.neoxfarma.R;

public class ScanProblemsActivity extends AppCompatActivity {

    /**
     * The View parameter lets a layout onClick attribute call it.
     */
    public void goBack(View v) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_problems);

        TextView tvTitle = (TextView) findViewById(R.id.splash_title);
        TextView tvSubtitle = (TextView) findViewById(R.id.splash_subtitle);
        TextView tvText = (TextView) findViewById(R.id.splash_text);

        tvTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"));
        tvSubtitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf"));
        tvText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
    }
}
