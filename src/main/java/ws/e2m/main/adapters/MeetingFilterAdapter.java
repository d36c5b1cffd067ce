package ws.e2m.main.adapters;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.models.MeetingLayoutChild;

/**
 * Rows of the meeting status filter: each shows its key in the row layout's text1 (a checkable
 * text view, so the list's checked positions show).
 */
public class MeetingFilterAdapter extends ArrayAdapter<MeetingLayoutChild> {

	public MeetingFilterAdapter(Fragment context, int textViewResourceId, ArrayList<MeetingLayoutChild> objects) {
		super(context.getActivity(), textViewResourceId, android.R.id.text1, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).key);
		return view;
	}
}
