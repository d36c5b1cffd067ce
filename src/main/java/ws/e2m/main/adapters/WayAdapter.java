/*
 * Shows WayPoints by routeName in the TextView that ArrayAdapter inflates for getView. Dropdown
 * rows are not overridden and still use toString.
 */
package ws.e2m.main.adapters;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.models.WayPoints;

/** The steps of a route by their names. */
public class WayAdapter extends ArrayAdapter<WayPoints> {

	public WayAdapter(Fragment fragment, int resource, ArrayList<WayPoints> wayPoints) {
		super(fragment.getActivity(), resource, wayPoints);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// resource must inflate to a TextView, because the base view is cast.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).routeName);
		return view;
	}
}
