package app.settings;

import com.lansazo.neoxfarma.Activities.InfoActivity;
import com.lansazo.neoxfarma.R;

import app.callback.ResultCallback;

/**
 * Puts the number of pharmacies into the info text; on an error the fallback 210.
 */
public class InfoResultHandler implements ResultCallback {
	public final InfoActivity activity;

	public InfoResultHandler(InfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		int count = 210;
		if (result instanceof Integer) {
			count = (Integer) result;
		}
		activity.infoText.setText(activity.getString(R.string.activity_info_text, count));
	}
}
