/*
 * Dialog button listener that dismisses the dialog first and then cancels the Dexter permission
 * request held in its token.
 */
package app.campaign.ui;

import android.content.DialogInterface;

import com.karumi.dexter.PermissionToken;

/**
 * Cancel button: closes the dialog, then cancels the pending permission request.
 */
public class LocationPermissionCancelListener implements DialogInterface.OnClickListener {
        public final PermissionToken token;

        public LocationPermissionCancelListener(PharmacyMapFragment fragment, PermissionToken token) {
                this.token = token;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                token.cancelPermissionRequest();
        }
}
