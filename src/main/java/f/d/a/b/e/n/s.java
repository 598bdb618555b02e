package f.d.a.b.e.n;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * The app's own helper methods.
 */
public class s {

    /**
     * Whether a network connection is available.
     */
    public static boolean n0(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the text is a DNI: eight digits and the control letter of their number.
     */
    public static boolean Y0(String dni) {
        if (dni == null || !dni.matches("[0-9]{8}[A-Z]")) {
            return false;
        }
        return "TRWAGMYFPDXBNJZSQVHLCKE".charAt(Integer.parseInt(dni.substring(0, 8)) % 23) == dni.charAt(8);
    }

    /**
     * Applies the language ("ca", "es") to the app's resources.
     */
    public static void h(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
