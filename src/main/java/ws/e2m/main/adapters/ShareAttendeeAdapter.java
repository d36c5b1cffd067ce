/*
 * Shows at most count attendees in share rows. Each row has the name, then company or designation,
 * and a checkbox that mirrors the ListView's checked state at that position. Nothing here sets the
 * checkbox's state except that mirror; the selection itself is held by the ListView.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.util.UtilClass;

/**
 * Attendees to share with; a row's box shows whether the multiple-choice list has it checked.
 * displayFormat "1" puts the last name first.
 */
public class ShareAttendeeAdapter extends ArrayAdapter<Attendee> {
	private final Activity activity;
	private final String displayFormat;

	public ShareAttendeeAdapter(Activity activity, ArrayList<Attendee> attendees, int count, String displayFormat) {
		// Copies the first min(count, size) attendees, so count 50 with 30 attendees keeps 30.
		// Later changes to attendees do not reach the adapter. count must not be negative, because
		// subList rejects it.
		super(activity, R.layout.row_share_attendee, new ArrayList<Attendee>(attendees.subList(0, Math.min(count, attendees.size()))));
		this.activity = activity;
		this.displayFormat = displayFormat;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// parent must be a ListView, because the checked state is read from it.
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.row_share_attendee, parent, false);
		Attendee a = getItem(position);
		// If isNullOrBlank rejects the joined name, attendeeName is shown instead. Otherwise the
		// name is trimmed, so a missing half leaves no space at the edge.
		String name = "1".equals(displayFormat) ? a.lastName + " " + a.firstName : a.firstName + " " + a.lastName;
		((TextView) row.findViewById(R.id.tv_name)).setText(UtilClass.isNullOrBlank(name) ? a.attendeeName : name.trim());
		((TextView) row.findViewById(R.id.tv_desc)).setText(UtilClass.isNullOrBlank(a.company) ? a.designation : a.company);
		((CheckBox) row.findViewById(R.id.cb_share)).setChecked(((ListView) parent).isItemChecked(position));
		return row;
	}
}
