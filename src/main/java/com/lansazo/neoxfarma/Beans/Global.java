/*
 * The Application subclass stores itself in a static field during onCreate, so getInstance works
 * anywhere after startup, and it holds the single preferences editor the app shares. onCreate
 * first applies the stored language, then starts PharmacyController, Parse, Firebase and
 * OneSignal. The analytics tracker is created on its first use.
 */
package com.lansazo.neoxfarma.Beans;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.firebase.client.Firebase;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lansazo.neoxfarma.Beans.Model.Farmacia;
import com.onesignal.OneSignal;
import com.parse.Parse;

import java.util.ArrayList;

import app.utils.Utils;

import app.api.PharmacyController;

/**
 * The application: shared preferences, the pharmacy list of the map and the analytics tracker.
 */
public class Global extends Application {
    /**
     * Null until onCreate runs.
     */
    public static Global instance;
    public SharedPreferences preferences;
    /**
     * One editor for all callers, so a commit by any caller also writes the changes others put.
     */
    public SharedPreferences.Editor editor;
    public ArrayList<Farmacia> farmacies;
    public Tracker tracker;

    public static Global getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        // The language chosen in the preferences lasts from one start to the next.
        String language = preferences.getString("language", null);
        if (language != null) Utils.applyLanguage(this, language);
        // The language is applied before the controller and the SDKs start.
        PharmacyController.initInstance(this);
        Parse.initialize(this);
        Firebase.setAndroidContext(this);
        OneSignal.startInit(this).init();
    }

    /**
     * synchronized, so concurrent first calls create only one tracker.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_GA_TRACKING_ID");
        }
        return tracker;
    }
}
