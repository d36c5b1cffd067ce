/*
 * Shows each LayoutChild by its value, in rows that ArrayAdapter inflates from the given resource
 * on the fragment's activity.
 */
package ws.e2m.main.adapters;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.models.LayoutChild;

/** States or practice areas in a multiple-choice list, shown by their names. */
public class LawFirmFilterAdapter extends ArrayAdapter<LayoutChild> {

	public LawFirmFilterAdapter(Fragment fragment, int resource, ArrayList<LayoutChild> items) {
		super(fragment.getActivity(), resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent fills text1 with toString() first; the next line replaces that text with the
		// value.
		View row = super.getView(position, convertView, parent);
		((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).value);
		return row;
	}
}
