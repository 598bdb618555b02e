/*
 * Positive button of the location rationale dialog: it closes the dialog and lets the paused
 * Dexter request go on to the system permission prompt.
 */
package app.campaign.ui;

import android.content.DialogInterface;

import com.karumi.dexter.PermissionToken;

public class LocationPermissionContinueListener implements DialogInterface.OnClickListener {
    public final PermissionToken token;

    public LocationPermissionContinueListener(PharmacyMapFragment fragment, PermissionToken token) {
        this.token = token;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        token.continuePermissionRequest();

    }
}
