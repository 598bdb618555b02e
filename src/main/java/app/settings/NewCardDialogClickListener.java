/*
 * Dialog button listener that starts the new card form, passing the activity's selected pharmacy
 * code as codi_farmacia.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.Intent;

import com.lansazo.neoxfarma.Activities.FillNewCardDetailsActivity;
import com.lansazo.neoxfarma.Activities.NewCardActivity;

/**
 * The pharmacy is confirmed: the form opens with its code.
 */
public class NewCardDialogClickListener implements DialogInterface.OnClickListener {
	public final NewCardActivity activity;

	public NewCardDialogClickListener(NewCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, FillNewCardDetailsActivity.class);
		// selectedPharmacy must be set before the dialog's button is pressed.
		intent.putExtra("codi_farmacia", activity.selectedPharmacy.getCodi());
		activity.startActivity(intent);
	}
}
