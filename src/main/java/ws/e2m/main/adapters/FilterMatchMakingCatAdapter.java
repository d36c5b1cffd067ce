/*
 * Adds checkboxes to MatchMakingCatAdapter's keyword rows and mirrors every check into shared
 * UtilClass state and into the caller's keys list. The constructor collects every keyword ID.
 * getAmazingView then rebinds each row's box from filterMatchObject, so the screen reflects
 * whatever that shared list holds.
 */
package ws.e2m.main.adapters;

import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.util.UtilClass;

/**
 * The attendee filter's keyword list: every keyword has a box bound to the working tag filter
 * (UtilClass filterMatchObject and filterMatchKeyword, and the keys list handed in). All keyword IDs
 * go to allfilterMatchObject for "select all".
 */
public class FilterMatchMakingCatAdapter extends MatchMakingCatAdapter {
	private final ArrayList<String> keys;
	private final UtilClass util = UtilClass.getInstance();

	public FilterMatchMakingCatAdapter(Fragment fragment, List<Pair<String, List<MatchCategoryCollection>>> all, HashMap<String, String> categories,
			ArrayList<String> keys) {
		super(fragment, all, null);
		this.keys = keys;
		util.allfilterMatchObject = new ArrayList<String>();
		for (Pair<String, List<MatchCategoryCollection>> p : all)
			for (MatchCategoryCollection m : p.second)
				util.allfilterMatchObject.add(m.ID);
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		View row = super.getAmazingView(position, convertView, parent);
		final MatchCategoryCollection item = getItem(position);
		CheckBox cb = (CheckBox) row.findViewById(R.id.cb_keyword);
		// The old listener is removed before setChecked; otherwise restoring a recycled box would
		// fire it and change the filter for another keyword.
		cb.setOnCheckedChangeListener(null);
		cb.setVisibility(View.VISIBLE);
		cb.setChecked(util.filterMatchObject.contains(item.ID));
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Removing first and adding back only when checked stops a repeated event from
				// adding the same ID twice.
				util.filterMatchObject.remove(item.ID);
				keys.remove(item.ID);
				if (isChecked) {
					util.filterMatchObject.add(item.ID);
					keys.add(item.ID);
				}
				// The keyword string is rebuilt after every change: with IDs 3 and 8 checked, in
				// that order, it is "3,8".
				util.filterMatchKeyword = android.text.TextUtils.join(",", util.filterMatchObject);
			}
		});
		return row;
	}
}
