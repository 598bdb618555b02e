package app.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lansazo.neoxfarma.Activities.FillNewCardDetailsActivity;

/**
 * The chosen gender shows in the medium typeface, the prompt (the first entry) in the light one,
 * as the form's text fields do.
 */
public class SpinnerStyleListener implements AdapterView.OnItemSelectedListener {
	public final FillNewCardDetailsActivity activity;

	public SpinnerStyleListener(FillNewCardDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(position == 0 ? activity.lightTypeface : activity.mediumTypeface);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
