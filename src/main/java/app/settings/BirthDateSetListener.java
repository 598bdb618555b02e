/*
 * Date picker callback that stores the chosen day in the activity's shared calendar, then writes
 * that calendar's date into the birth date field.
 */
package app.settings;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.lansazo.neoxfarma.Activities.FillNewCardDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Writes the picked birth date into its field, as dd/MM/yyyy.
 */
public class BirthDateSetListener implements DatePickerDialog.OnDateSetListener {
	public final FillNewCardDetailsActivity activity;

	public BirthDateSetListener(FillNewCardDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		// month arrives zero-based, which is what Calendar.set expects. The same calendar is where
		// DatePickerFocusListener opens the picker next time.
		activity.calendar.set(year, month, dayOfMonth);
		activity.birthEdit.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(activity.calendar.getTime()));
	}
}
