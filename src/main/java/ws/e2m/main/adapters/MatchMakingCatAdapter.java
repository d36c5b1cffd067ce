/*
 * Shows keyword rows from the section pairs handed in and keeps the keyword selection in the
 * static UtilClass.UserKeyWords list, which outlives the adapter. In editor mode the constructor
 * rebuilds that list from the database, getAmazingView checks each box from it, and each tap adds
 * or removes the row's ID.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.models.MatchingAttendees;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Matchmaking keywords under their category headers. With the category map (the tag editors) each
 * keyword has a box bound to UtilClass.UserKeyWords (keyword IDs), which starts from the user's
 * saved keywords; without it (an attendee's tags) the rows only show.
 */
public class MatchMakingCatAdapter extends PairSectionAdapter<MatchCategoryCollection> {
	private final Fragment fragment;
	private final HashMap<String, String> categories;

	public MatchMakingCatAdapter(Fragment fragment, List<Pair<String, List<MatchCategoryCollection>>> all, HashMap<String, String> categories) {
		super(all == null ? new ArrayList<Pair<String, List<MatchCategoryCollection>>>() : all);
		this.fragment = fragment;
		this.categories = categories;
		if (categories != null) {
			MainHome_Activity activity = (MainHome_Activity) fragment.getActivity();
			// Each editor adapter replaces the static list, which drops any unsaved ticks from an
			// earlier one. Saved keywords are split on commas, trimmed and de-duplicated, so "12,
			// 15,12," gives [12, 15].
			UtilClass.UserKeyWords = new ArrayList<String>();
			for (MatchingAttendees self : activity.databaseHandler.getMySelfForKeywords(activity.util.currentevents.eventID,
					activity.util.user.userID, activity.util.user.userID))
				for (String key : self.keywords.split(","))
					if (!key.trim().isEmpty() && !UtilClass.UserKeyWords.contains(key.trim()))
						UtilClass.UserKeyWords.add(key.trim());
		}
	}

	@Override
	protected Activity getBrandingActivity() {
		return fragment.getActivity();
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : fragment.getActivity().getLayoutInflater().inflate(R.layout.row_people_match_tag, parent, false);
		final MatchCategoryCollection item = getItem(position);
		((TextView) row.findViewById(R.id.tv_keyword)).setText(item.Keyword);
		CheckBox cb = (CheckBox) row.findViewById(R.id.cb_keyword);
		// The old listener is cleared before setChecked; otherwise, restoring a recycled box's
		// state would fire it and change the selection for the item the row showed before.
		cb.setOnCheckedChangeListener(null);
		cb.setVisibility(categories != null ? View.VISIBLE : View.GONE);
		cb.setChecked(UtilClass.UserKeyWords.contains(item.ID));
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Removing first means a repeated check never adds the ID twice.
				UtilClass.UserKeyWords.remove(item.ID);
				if (isChecked)
					UtilClass.UserKeyWords.add(item.ID);
			}
		});
		return row;
	}
}
