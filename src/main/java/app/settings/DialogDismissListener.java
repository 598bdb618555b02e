package app.settings;

import android.content.DialogInterface;

import com.lansazo.neoxfarma.Activities.NewCardActivity;

/**
 * Closes the dialog and leaves the choice as it is.
 */
public class DialogDismissListener implements DialogInterface.OnClickListener {

	public DialogDismissListener(NewCardActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
