/*
 * Shows DynamicFloorMap entries by FloorMapName in the view that getView builds, replacing the
 * toString text that ArrayAdapter sets. getDropDownView is not overridden, so the dropdown rows
 * still use toString.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.models.DynamicFloorMap;

/** Floor maps by their names. */
public class SpinnerFloormapAdapter1 extends ArrayAdapter<DynamicFloorMap> {

	public SpinnerFloormapAdapter1(Context context, int resource, ArrayList<DynamicFloorMap> floormaps) {
		super(context, resource, floormaps);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// resource must inflate to a TextView, because the base view is cast.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).FloorMapName);
		return view;
	}
}
