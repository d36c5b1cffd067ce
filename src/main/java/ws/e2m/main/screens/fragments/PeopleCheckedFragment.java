/*
 * Shows a checkable, filterable list of attendees from the local database, pre-checking those
 * whose ids appear in a group node's UserID list. The people field is the master list: updateData
 * rebuilds it and a fresh adapter, the search watcher hands filtered subsets of it to the adapter,
 * and getUsersList reads isChecked back from it. The adapter only ever gets new lists holding the
 * same Attendee objects, so getUsersList sees whatever isChecked values are set on them, filtered
 * or not.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.AttendeeCheckedAdapter;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Nodes;
import ws.e2m.main.screens.MainHome_Activity;

/**
 * The event's attendees but the current user, for checking (the group NODEID's members checked), with a name filter. getUsersList gives
 * the checked ids and the current user's, comma separated, or null when none is checked.
 */
public class PeopleCheckedFragment extends Fragment {
	MainHome_Activity activity;
	private RecyclerView rvPeople;
	private EditText edtxt_search;
	private ArrayList<Attendee> people = new ArrayList<Attendee>();
	private AttendeeCheckedAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.selection_people, container, false);
		activity = (MainHome_Activity) getActivity();
		rvPeople = (RecyclerView) view.findViewById(R.id.rvPeople);
		rvPeople.setLayoutManager(new LinearLayoutManager(activity));
		edtxt_search = (EditText) view.findViewById(R.id.edtxt_search);
		updateData();
		edtxt_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The query is lower-cased and trimmed. An attendee matches when the query is a
				// substring of either attendeeName or "first last", so an empty query matches
				// everyone.
				String q = s.toString().toLowerCase().trim();
				ArrayList<Attendee> shown = new ArrayList<Attendee>();
				for (Attendee a : people)
					if (a.attendeeName.toLowerCase().contains(q) || (a.firstName + " " + a.lastName).toLowerCase().contains(q))
						shown.add(a);
				// A new filtered list goes to the adapter on each change; people itself is never
				// filtered.
				mAdapter.resetData(shown);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return view;
	}

	/** Reloads the attendees, the members of the group NODEID checked. */
	public void updateData() {
		// A new list replaces people, so earlier check marks are dropped and recomputed from the
		// node.
		people = new ArrayList<Attendee>();
		activity.databaseHandler.open();
		// No arguments, or no node with that id, leaves every attendee unchecked.
		Nodes node = getArguments() == null ? null : activity.databaseHandler.getNodesByID(activity.util.currentevents.eventID, getArguments().getString("NODEID"));
		for (Attendee a : activity.databaseHandler.getAllOfflineAttendee(activity.util.currentevents.eventID))
			if (!a.attendeeID.equalsIgnoreCase(activity.util.user.userID)) {
				// Wrapping both sides in commas makes this an exact id match in the comma list.
				// With UserID "12,34", attendee "3" looks for ",3," in ",12,34," and stays
				// unchecked, while "34" is checked.
				a.isChecked = node != null && ("," + node.UserID + ",").contains("," + a.attendeeID + ",");
				people.add(a);
			}
		activity.databaseHandler.close();
		mAdapter = new AttendeeCheckedAdapter(new ArrayList<Attendee>(people), activity);
		rvPeople.setAdapter(mAdapter);
	}

	public String getUsersList() {
		StringBuilder ids = new StringBuilder();
		for (Attendee a : people)
			if (a.isChecked)
				ids.append(a.attendeeID).append(",");
		// Each checked id is followed by a comma, so appending the user's id closes the list.
		// Checked 12 and 34 with user 7 gives "12,34,7".
		return ids.length() == 0 ? null : ids.append(activity.util.user.userID).toString();
	}
}
