/*
 * Shows at most count attendee groups in the same row layout as ShareAttendeeAdapter. Each row has
 * only the group name and a checkbox that mirrors the ListView's checked state for that position.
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
import ws.e2m.main.models.GroupAttendee;

/** Attendee groups to share with; a row's box shows whether the multiple-choice list has it checked. */
public class ShareAttendeeGroupAdapter extends ArrayAdapter<GroupAttendee> {
	private final Activity activity;

	public ShareAttendeeGroupAdapter(Activity activity, ArrayList<GroupAttendee> groups, int count) {
		// Keeps a copy of the first min(count, size) groups, so later changes to groups do not
		// reach the adapter. count must not be negative.
		super(activity, R.layout.row_share_attendee, new ArrayList<GroupAttendee>(groups.subList(0, Math.min(count, groups.size()))));
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// parent must be a ListView, because the checked state is read from it.
		View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.row_share_attendee, parent, false);
		((TextView) row.findViewById(R.id.tv_name)).setText(getItem(position).groupName);
		// Groups have no second line. It is hidden on every bind and never shown again here, so
		// recycled rows stay consistent.
		row.findViewById(R.id.tv_desc).setVisibility(View.GONE);
		((CheckBox) row.findViewById(R.id.cb_share)).setChecked(((ListView) parent).isItemChecked(position));
		return row;
	}
}
