/*
 * Shows DynamicBooth entries by RoomName in the view that getView builds, replacing ArrayAdapter's
 * toString text. Dropdown rows are not overridden and still use toString.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.models.DynamicBooth;

/** Booths (rooms) by their names. */
public class SpinnerWayAdapter1 extends ArrayAdapter<DynamicBooth> {

	public SpinnerWayAdapter1(Context context, int resource, ArrayList<DynamicBooth> booths) {
		super(context, resource, booths);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// resource must inflate to a TextView, because the base view is cast.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).RoomName);
		return view;
	}
}
