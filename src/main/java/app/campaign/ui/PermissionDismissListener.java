/*
 * Runs whenever the storage rationale dialog is dismissed, whether by a button, a back press or a
 * touch outside, and cancels the pending Dexter request through its token.
 */
package app.campaign.ui;

import android.content.DialogInterface;

import com.karumi.dexter.PermissionToken;

public class PermissionDismissListener implements DialogInterface.OnDismissListener {
    public final PermissionToken permissionToken;
    public PermissionDismissListener(InfoXfFragment fragment, PermissionToken permissionToken) {
        this.permissionToken = permissionToken;
    }
    @Override public void onDismiss(DialogInterface dialog) {
        permissionToken.cancelPermissionRequest();
    }
}
