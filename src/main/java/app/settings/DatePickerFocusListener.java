/*
 * Opens a date picker when the birth date field gains focus, starting at the activity's calendar.
 * The choice goes to the given BirthDateSetListener, which writes it back to that same calendar.
 */
package app.settings;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

import com.lansazo.neoxfarma.Activities.FillNewCardDetailsActivity;

import java.util.Calendar;

/**
 * Focus on the birth date field opens a date picker at the field's date.
 */
public class DatePickerFocusListener implements View.OnFocusChangeListener {
	public final FillNewCardDetailsActivity activity;
	public final BirthDateSetListener dateSet;

	public DatePickerFocusListener(FillNewCardDetailsActivity activity, BirthDateSetListener dateSet) {
		this.activity = activity;
		this.dateSet = dateSet;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus opens the picker; losing focus does nothing.
		if (hasFocus) {
			Calendar calendar = activity.calendar;
			new DatePickerDialog(activity, dateSet, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH)).show();
		}
	}
}
