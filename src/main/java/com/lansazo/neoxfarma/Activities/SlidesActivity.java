/*
 * Runs the intro pages on a single index. showSlide sets current, the text and the button label;
 * the next button either advances or, on the last page, finishes. finish is overridden, so every
 * exit through it writes slides_seen first.
 */
package com.lansazo.neoxfarma.Activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lansazo.neoxfarma.Beans.Global;
import com.lansazo.neoxfarma.R;

/**
 * The intro slides: one text a page, "next" goes on and the last page closes them. Leaving them
 * stores slides_seen as false, so that the sign-in screen does not open them again.
 */
public class SlidesActivity extends AppCompatActivity {
    public String[] slides;
    /**
     * Index into slides; only showSlide changes it.
     */
    public int current = 0;
    public TextView slideText, nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slides);

        slides = getResources().getStringArray(R.array.slides);
        slideText = (TextView) findViewById(R.id.slide_text);
        slideText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf"));
        nextButton = (TextView) findViewById(R.id.button_next);
        nextButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf"));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With only one slide, the start label already shows and the first click finishes.
                if (current == slides.length - 1) {
                    finish();
                } else {
                    showSlide(current + 1);
                }
            }
        });
        showSlide(0);
    }

    public void showSlide(int index) {
        current = index;
        slideText.setText(slides[index]);
        // Only the last index gets the start label, for example index 2 of three slides.
        nextButton.setText(index == slides.length - 1 ? R.string.slides_start : R.string.slides_next);
    }

    @Override
    public void finish() {
        // Goes through Global's shared editor and commits before the activity closes.
        Global.getInstance().editor.putBoolean("slides_seen", false);
        Global.getInstance().editor.commit();
        super.finish();
    }
}
