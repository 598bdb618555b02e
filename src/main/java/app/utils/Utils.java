package app.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.Html;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.firebase.client.Firebase;
import com.lansazo.neoxfarma.R;

import java.util.Locale;

import app.api.ClientSession;

/**
 * The app's own helper methods.
 */
public class Utils {

    /**
     * Whether a network connection is available.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the text is a DNI: eight digits and the control letter of their number.
     */
    public static boolean isValidDni(String dni) {
        if (dni == null || !dni.matches("[0-9]{8}[A-Z]")) {
            return false;
        }
        return "TRWAGMYFPDXBNJZSQVHLCKE".charAt(Integer.parseInt(dni.substring(0, 8)) % 23) == dni.charAt(8);
    }

    /**
     * Applies the language ("ca", "es") to the app's resources.
     */
    public static void applyLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * The plain text of an HTML fragment.
     */
    public static String htmlToText(String html) {
        return html == null ? "" : Html.fromHtml(html).toString().trim();
    }

    /**
     * A typeface from the app's assets, for example "fonts/Roboto-Bold.ttf".
     */
    public static Typeface getTypeface(Context context, String path) {
        return Typeface.createFromAsset(context.getAssets(), path);
    }

    /**
     * Density-independent pixels in pixels of this screen.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The full name of the month, 0 to 11.
     */
    public static String getMonthName(Context context, int month) {
        return context.getResources().getStringArray(R.array.mes_items_full)[month];
    }

    /**
     * The short name of the month, 0 to 11.
     */
    public static String getShortMonthName(Context context, int month) {
        return context.getResources().getStringArray(R.array.mes_items)[month];
    }

    /**
     * Uploads this device's push token: marked active under the signed-in client.
     */
    public static void uploadPushToken(Context context, String token) {
        new Firebase("https://FIREBASE_APP_ID.firebaseio.com/").child(ClientSession.getInstance().getClientValue("codi_client"))
                .child("tokens").child(token).setValue(Boolean.TRUE);
    }

    /**
     * The push token stored on this device by the registration, or null.
     */
    public static String getPushToken(Context context) {
        return context.getSharedPreferences("GCMRegistrationManager", Context.MODE_PRIVATE).getString("registrationId", null);
    }
}
