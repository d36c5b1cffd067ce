/*
 * Shows LayoutChild filter choices in a list, one TextView per row holding the item's value.
 */
package ws.e2m.main.adapters;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.models.LayoutChild;

/** Filter choices (categories) by their names. */
public class FilterAdapter extends ArrayAdapter<LayoutChild> {

	public FilterAdapter(Fragment fragment, int resource, ArrayList<LayoutChild> items) {
		super(fragment.getActivity(), resource, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout given must be a plain TextView, since ArrayAdapter's row is cast to one.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).value);
		return view;
	}
}
