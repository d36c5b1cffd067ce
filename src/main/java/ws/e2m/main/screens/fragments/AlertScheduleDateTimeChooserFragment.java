package ws.e2m.main.screens.fragments;

import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.HashMap;
import java.util.Locale;

import ws.e2m.main.R;

/**
 * The alert the assistant is asked to send later: title, text, and the day and time to send it
 * (sent as alert_date "yyyy-MM-dd" and alert_time "HH:mm").
 */
public class AlertScheduleDateTimeChooserFragment extends AlertManualTitleDescFragment {

	@Override
	protected boolean isScheduled() {
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void putSchedule(HashMap<String, String> meta) {
		DatePicker date = (DatePicker) view.findViewById(R.id.dp_date);
		TimePicker time = (TimePicker) view.findViewById(R.id.tp_time);
		meta.put("alert_date", String.format(Locale.US, "%04d-%02d-%02d", date.getYear(), date.getMonth() + 1, date.getDayOfMonth()));
		meta.put("alert_time", String.format(Locale.US, "%02d:%02d", time.getCurrentHour(), time.getCurrentMinute()));
	}
}
