package ws.e2m.main.screens.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog. The picked date goes to the target fragment (or the activity) as a
 * DateInterface: as MM/dd/yyyy to send and as dd MMMM yyyy to show.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	public interface DateInterface {
		void modifyDate(String sendDate, String displayDate);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		c.set(year, month, dayOfMonth);
		Object target = getTargetFragment() != null ? getTargetFragment() : getActivity();
		if (target instanceof DateInterface)
			((DateInterface) target).modifyDate(new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(c.getTime()),
					new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH).format(c.getTime()));
	}
}
