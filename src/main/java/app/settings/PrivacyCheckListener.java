package app.settings;

import android.widget.CompoundButton;

import com.lansazo.neoxfarma.Activities.FillNewCardDetailsActivity;

/**
 * The accept button is live only while the privacy conditions are accepted.
 */
public class PrivacyCheckListener implements CompoundButton.OnCheckedChangeListener {
	public final FillNewCardDetailsActivity activity;

	public PrivacyCheckListener(FillNewCardDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.acceptButton.setAlpha(isChecked ? 1f : 0.5f);
	}
}
