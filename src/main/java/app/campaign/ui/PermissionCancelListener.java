/*
 * Click handler for the cancel button of the storage rationale dialog: it closes the dialog and
 * cancels the pending Dexter permission request through its stored token.
 */
package app.campaign.ui;

import android.content.DialogInterface;

import com.karumi.dexter.PermissionToken;

public class PermissionCancelListener implements DialogInterface.OnClickListener {
    public final PermissionToken permissionToken;
    public PermissionCancelListener(InfoXfFragment fragment, PermissionToken permissionToken) {
        this.permissionToken = permissionToken;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        permissionToken.cancelPermissionRequest();
    }
}
