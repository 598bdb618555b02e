/*
 * Opens one of the profile option screens, or the logout dialog, when an option row is clicked.
 */
package app.settings;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lansazo.neoxfarma.Activities.CustomPreferenceActivity;
import com.lansazo.neoxfarma.Activities.InfoActivity;
import com.lansazo.neoxfarma.Activities.PrivacidadActivity;
import com.lansazo.neoxfarma.Activities.ProfileConfigActivity;

@SuppressWarnings({"raw", "ConstantConditions"})
public class ProfileOptionClickListener implements View.OnClickListener {

	public final ProfileConfigActivity activity;
	public final TextView view;

	public ProfileOptionClickListener(ProfileConfigActivity activity, TextView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onClick(View view) {
		// The switch uses the id of the TextView given to the constructor, not the clicked view
		// argument. Each option's view id must therefore be 0 to 3: 0 opens preferences, 1
		// privacy, 2 info and 3 the logout dialog, and any other id does nothing.
		switch (this.view.getId()){
			case 0: activity.startActivity(new Intent(activity, CustomPreferenceActivity.class)); break;
			case 1: activity.startActivity(new Intent(activity, PrivacidadActivity.class)); break;
			case 2: activity.startActivity(new Intent(activity, InfoActivity.class)); break;
			case 3: ProfileConfigActivity.showLogoutDialog(activity);
		}
	}

}
