/*
 * Cancels the paused Dexter location permission request whenever the rationale dialog is
 * dismissed, whichever way the dismissal happens.
 */
package app.campaign.ui;

import android.content.DialogInterface;

import com.karumi.dexter.PermissionToken;

public class LocationPermissionDismissListener implements DialogInterface.OnDismissListener {
    public final PermissionToken token;

    public LocationPermissionDismissListener(PharmacyMapFragment fragment, PermissionToken token) {
        this.token = token;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        token.cancelPermissionRequest();

    }
}
