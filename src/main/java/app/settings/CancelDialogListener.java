/*
 * A dialog button handler that does nothing on click; its constructor ignores the activity
 * argument.
 */
package app.settings;

import android.content.DialogInterface;

import com.lansazo.neoxfarma.Activities.ProfileConfigActivity;

@SuppressWarnings({"UnusedParameters", "EmptyClass"})
public class CancelDialogListener implements DialogInterface.OnClickListener {

	public CancelDialogListener(ProfileConfigActivity activity) {
	}

	public void onClick(DialogInterface dialogInterface, int i) {}

}
