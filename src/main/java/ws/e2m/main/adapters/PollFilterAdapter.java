/*
 * Shows PollFilterType names with checkboxes in row_filter_checkbox rows. Each tick state is kept
 * in the item's selected string, so it survives row recycling. A tap writes the checkbox's new
 * state back to the list and redraws all rows. The "All" entry and the other entries are kept in
 * step in both directions.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.PollFilterType;

/**
 * Tick list of poll types; each row's tick is its item's selected flag ("true"/"false"). Row 0 may
 * be "All" (entityTypeId "-1"): ticking it ticks every row, and it is ticked exactly when all are.
 */
public class PollFilterAdapter extends ArrayAdapter<PollFilterType> {

	private final ArrayList<PollFilterType> objects;
	/**
	 * Colour applied to every row's label.
	 */
	private final int fontColor;

	public PollFilterAdapter(Fragment fragment, int textViewResourceId, ArrayList<PollFilterType> objects, int fontColor) {
		super(fragment.getActivity(), textViewResourceId, objects);
		this.objects = objects;
		this.fontColor = fontColor;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_filter_checkbox, null);
		TextView text = (TextView) convertView.findViewById(R.id.text1);
		final CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
		final PollFilterType item = objects.get(position);
		text.setText(item.entityTypeName);
		text.setTextColor(fontColor);
		// Any value other than "true", ignoring case, shows unticked, null included.
		checkbox.setChecked("true".equalsIgnoreCase(item.selected));
		// A new listener on each bind captures this row's item and checkbox, because the row view
		// is reused for other items.
		checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read after the click has toggled the box, so this is the new state as "true" or
				// "false".
				String value = String.valueOf(checkbox.isChecked());
				// Every item's entityTypeId must be non-null, since it is dereferenced here and in
				// the loops below.
				if (item.entityTypeId.equalsIgnoreCase("-1")) {
					// Ticking or unticking "All" sets every item, itself included.
					for (PollFilterType type : objects)
						type.selected = value;
				} else {
					item.selected = value;
					// Example: types A and B ticked with C unticked leave all false, so "All" is
					// unticked; ticking C makes all true and "All" becomes ticked.
					boolean all = true;
					for (PollFilterType type : objects)
						if (!type.entityTypeId.equalsIgnoreCase("-1") && !"true".equalsIgnoreCase(type.selected))
							all = false;
					for (PollFilterType type : objects)
						if (type.entityTypeId.equalsIgnoreCase("-1"))
							type.selected = String.valueOf(all);
				}
				// Redraws every row so the other checkboxes show the states just written.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
