/*
 * Lists the Q&A categories of a session and opens the question screen for the one tapped, passing
 * the session ID and the category's ID and name. Categories come from the local database. The rows
 * and the categories share one order, so a row position indexes straight into categories.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.SessionQACategory;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The Q&A categories of the session in "SESSIONID"; picking one opens AskAQuestion_Fragment for it.
 * A session without categories shows one row, its title, for all of its questions (category "0").
 */
public class AskaQuestionCategoryFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.agenda_list, container, false);
		final MainHome_Activity activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		final String sessionID = getArguments() == null ? null : getArguments().getString("SESSIONID");
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText("Ask a Question");

		final ArrayList<SessionQACategory> categories = activity.databaseHandler.getSessionQACategories(
				activity.util.currentevents.eventID, sessionID);
		// Without categories, one row with ID "0" is added, titled with the session's title or
		// empty if the session isn't found, so the list always has a row to tap.
		if (categories.isEmpty()) {
			Session session = activity.databaseHandler.getSessionByID(activity.util.currentevents.eventID, sessionID);
			SessionQACategory all = new SessionQACategory();
			all.Id = "0";
			all.name = session == null ? "" : session.title;
			categories.add(all);
		}
		ArrayList<String> names = new ArrayList<String>();
		for (SessionQACategory category : categories)
			names.add(category.name);

		ListView list = (ListView) view.findViewById(R.id.lv_agenda);
		list.setAdapter(new ArrayAdapter<String>(activity, R.layout.row_agenda_item, R.id.tv_agenda_title, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("SESSIONID", sessionID);
				// categories is final and captured by the listener, so a tap reads the entry shown
				// in that row.
				bundle.putString("CATID", categories.get(position).Id);
				bundle.putString("CATNAME", categories.get(position).name);
				AskAQuestion_Fragment fragment = new AskAQuestion_Fragment();
				fragment.setArguments(bundle);
				// Tablets add the question screen to the list pane, and phones open it from this
				// fragment through startFragment.
				if (activity.util.isTablet)
					activity.util.startTabletListFragmentAdd(activity, fragment, "AskAQuestion_Fragment", false, null, null);
				else
					activity.util.startFragment(AskaQuestionCategoryFragment.this, fragment, "AskAQuestion_Fragment");
			}
		});
		return view;
	}
}
