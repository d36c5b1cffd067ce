/*
 * Lists the attendees matched to one matchmaking keyword. The keyword text from the arguments is
 * turned into category IDs by scanning every category group of the current event, those IDs drive
 * a filtered attendee query sorted as "MATCH", and the results fill a RecyclerView. A tap makes
 * the attendee current on the activity and opens the profile screen.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.adapters.FilterAttendeeRecycleviewAdapter;
import ws.e2m.main.models.FilteredAttendee;
import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The attendees tagged with the matchmaking keyword handed in as "Keyword" (its text), with their
 * match percentage; a tap opens the attendee's profile.
 */
public class MatcheAttendesList_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_people_matched_list, container, false);
		final MainHome_Activity activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		// Missing arguments give an empty keyword, which can only match categories whose Keyword
		// is empty text.
		String keyword = getArguments() == null ? "" : getArguments().getString("Keyword", "");
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(keyword);
		String eventID = activity.util.currentevents.eventID;
		String keywordIDs = "";
		// The comparison ignores case, and every matching category adds its ID, including repeats
		// found in more than one group; for example, IDs 7 and 12 build "7,12," with a trailing
		// comma.
		for (Pair<String, List<MatchCategoryCollection>> category : activity.databaseHandler.getAllAttendeeCatWithHeader(eventID))
			for (MatchCategoryCollection m : category.second)
				if (m.Keyword.equalsIgnoreCase(keyword))
					keywordIDs += m.ID + ",";
		// With no matching ID the query is skipped, so the list stays empty and the no-result
		// label shows.
		ArrayList<FilteredAttendee> matched = keywordIDs.isEmpty() ? new ArrayList<FilteredAttendee>()
				: activity.databaseHandler.getAllFiltered50Attendee(eventID, keywordIDs, "", "MATCH", 0, Integer.MAX_VALUE);
		RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv_matched);
		rv.setLayoutManager(new LinearLayoutManager(activity));
		String displayFormat = activity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", eventID);
		rv.setAdapter(new FilterAttendeeRecycleviewAdapter(activity, matched, displayFormat, new RecycleViewAdapterItemClickListener() {
			@Override
			public void onItemClick(View v, int position, Object item) {
				// The attendee is reloaded by ID from the database rather than taken from the
				// filtered row, and stored in activity.currentAttendee before the profile fragment
				// is started.
				activity.currentAttendee = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID,
						((FilteredAttendee) item).attendeeID);
				activity.util.startFragment(MatcheAttendesList_Fragment.this, new AttendeeProfileFragment(), "AttendesDetail_Fragment");
			}
		}));
		view.findViewById(R.id.tv_no_result).setVisibility(matched.isEmpty() ? View.VISIBLE : View.GONE);
		return view;
	}
}
