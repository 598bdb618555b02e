/*
 * Click handler for the OK button of the storage rationale dialog: it closes the dialog, then
 * tells Dexter through the token to go on with the permission request.
 */
package app.campaign.ui;

import android.content.DialogInterface;

import com.karumi.dexter.PermissionToken;

public class PermissionContinueListener implements DialogInterface.OnClickListener {
    public final PermissionToken permissionToken;
    public PermissionContinueListener(InfoXfFragment fragment, PermissionToken permissionToken) {
        this.permissionToken = permissionToken;
    }
    @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        permissionToken.continuePermissionRequest();
    }
}
