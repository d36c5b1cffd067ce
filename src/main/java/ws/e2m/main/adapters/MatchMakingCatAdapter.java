package ws.e2m.main.adapters;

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
public class MatchMakingCatAdapter extends AmazingAdapter {
	private final Fragment fragment;
	private final List<Pair<String, List<MatchCategoryCollection>>> all;
	private final HashMap<String, String> categories;

	public MatchMakingCatAdapter(Fragment fragment, List<Pair<String, List<MatchCategoryCollection>>> all, HashMap<String, String> categories) {
		this.fragment = fragment;
		this.all = all == null ? new ArrayList<Pair<String, List<MatchCategoryCollection>>>() : all;
		this.categories = categories;
		if (categories != null) {
			MainHome_Activity activity = (MainHome_Activity) fragment.getActivity();
			UtilClass.UserKeyWords = new ArrayList<String>();
			for (MatchingAttendees self : activity.databaseHandler.getMySelfForKeywords(activity.util.currentevents.eventID,
					activity.util.user.userID, activity.util.user.userID))
				for (String key : self.keywords.split(","))
					if (!key.trim().isEmpty() && !UtilClass.UserKeyWords.contains(key.trim()))
						UtilClass.UserKeyWords.add(key.trim());
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Pair<String, List<MatchCategoryCollection>> p : all)
			count += p.second.size();
		return count;
	}

	@Override
	public MatchCategoryCollection getItem(int position) {
		for (Pair<String, List<MatchCategoryCollection>> p : all) {
			if (position >= 0 && position < p.second.size())
				return p.second.get(position);
			position -= p.second.size();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected void onNextPageRequested(int page) {
	}

	@Override
	protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
		TextView header = (TextView) view.findViewById(R.id.header);
		header.setVisibility(displaySectionHeader ? View.VISIBLE : View.GONE);
		header.setText(getSections()[getSectionForPosition(position)]);
		header.setBackgroundColor(((MainHome_Activity) fragment.getActivity()).util.currentevents.Branding.getHeaderBar());
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : fragment.getActivity().getLayoutInflater().inflate(R.layout.row_people_match_tag, parent, false);
		final MatchCategoryCollection item = getItem(position);
		((TextView) row.findViewById(R.id.tv_keyword)).setText(item.Keyword);
		CheckBox cb = (CheckBox) row.findViewById(R.id.cb_keyword);
		cb.setOnCheckedChangeListener(null);
		cb.setVisibility(categories != null ? View.VISIBLE : View.GONE);
		cb.setChecked(UtilClass.UserKeyWords.contains(item.ID));
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				UtilClass.UserKeyWords.remove(item.ID);
				if (isChecked)
					UtilClass.UserKeyWords.add(item.ID);
			}
		});
		return row;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		TextView tv = header instanceof TextView ? (TextView) header : (TextView) header.findViewById(R.id.header);
		tv.setText(getSections()[getSectionForPosition(position)]);
	}

	@Override
	public int getPositionForSection(int section) {
		int position = 0;
		for (int i = 0; i < section && i < all.size(); i++)
			position += all.get(i).second.size();
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		for (int i = 0; i < all.size(); i++) {
			if (position < all.get(i).second.size())
				return i;
			position -= all.get(i).second.size();
		}
		return all.size() - 1;
	}

	@Override
	public String[] getSections() {
		String[] sections = new String[all.size()];
		for (int i = 0; i < all.size(); i++)
			sections[i] = all.get(i).first;
		return sections;
	}
}
