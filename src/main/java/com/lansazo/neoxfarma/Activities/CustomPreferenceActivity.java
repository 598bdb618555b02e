/*
 * Shows the preferences from R.xml.preferences. When "language" changes, the new value is applied
 * to the resources at once, and returning true lets the preference store it; Global applies the
 * stored value again at the next start.
 */
package com.lansazo.neoxfarma.Activities;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.lansazo.neoxfarma.R;

import app.utils.Utils;

/**
 * The app's preferences: the language ("ca" or "es"), stored as "language" and applied at once.
 */
public class CustomPreferenceActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        findPreference("language").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                Utils.applyLanguage(CustomPreferenceActivity.this, value.toString());
                return true;
            }
        });
    }
}
