/*
 * Collects Q&A sessions from the local database once, date by date, into the all list. It then
 * filters that list by title on every keystroke and rebuilds the adapter each time. A tapped
 * result goes through open, which uses the session's active flag and activation window, or a
 * server check, to decide whether to call askQuestion. The user's attendee record decides which
 * query fills the list.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.QAListAdapter;
import ws.e2m.main.asynctask.CheckSessionQATask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.QA;
import ws.e2m.main.parser.ParseCheckSessionQAResponse;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Finds Q&A sessions of any day by title. As in the Q&A list, the user's agenda sessions are
 * searched unless the user sees all sessions (admin view); a result opens the session's question
 * categories when its Q&A is open.
 */
public class QAListSearchFragment extends Fragment {

	private MainHome_Activity activity;
	private final ArrayList<QA> all = new ArrayList<QA>();
	private RecyclerView list;
	private TextView tv_empty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.qa_search_fragment, container, false);
		activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		String eventID = activity.util.currentevents.eventID, userID = activity.util.user.userID;
		Attendee attendee = activity.databaseHandler.getAttendeeByID(eventID, userID);
		// Admin view needs an attendee record whose agendaViewType is anything but "1". No record
		// means the personal agenda view.
		boolean isAdminView = attendee != null && !attendee.agendaViewType.equalsIgnoreCase("1");
		// all is a final field, so it is cleared rather than replaced, which avoids duplicates
		// when the view is created again.
		all.clear();
		// Dates are fetched first and sessions are added per date, so results stay grouped in the
		// order the dates come back. The admin flag is passed for both of the date query's boolean
		// arguments.
		for (String date : activity.databaseHandler.getAllQASessionDatesByType(eventID, userID, isAdminView, isAdminView))
			all.addAll(isAdminView ? activity.databaseHandler.getAllQASessionByDate(eventID, date, true)
					: activity.databaseHandler.getMyAgendaSessionQAByDate(eventID, date, userID));

		tv_empty = (TextView) view.findViewById(R.id.tv_qa_search_empty);
		list = (RecyclerView) view.findViewById(R.id.rv_qa_search);
		list.setLayoutManager(new LinearLayoutManager(activity));
		// An empty search shows every collected session before the user types anything.
		search("");
		((EditText) view.findViewById(R.id.et_qa_search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				search(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return view;
	}

	private void search(String text) {
		ArrayList<QA> found = new ArrayList<QA>();
		for (QA qa : all)
			if (qa.mSession.title.toLowerCase().contains(text.trim().toLowerCase()))
				found.add(qa);
		// A new QAListAdapter over the matches is built for each change instead of updating the
		// old one.
		list.setAdapter(new QAListAdapter(activity, this, found, new QAListAdapter.ClickListener() {
			@Override
			public void onAdapterItemClick(View v, QA qa) {
				open(qa);
			}
		}, true));
		tv_empty.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void open(final QA qa) {
		UtilClass util = activity.util;
		// before and after come from the sign of compareDateWithCurrentDate against QAActivatedOn
		// and QADeactivatedOn.
		boolean before = util.compareDateWithCurrentDate(qa.QAActivatedOn) < 0;
		boolean after = util.compareDateWithCurrentDate(qa.QADeactivatedOn) > 0;
		// The order of checks matters. A session whose ActiveSessionQA is not "true" and that is
		// outside its window is refused at once. One flagged "true" opens whatever its dates. Any
		// other case is checked with the server, online only.
		if (!qa.ActiveSessionQA.trim().equalsIgnoreCase("true") && (before || after)) {
			Toast.makeText(activity, "Q&A is disabled for this Session", Toast.LENGTH_LONG).show();
		} else if (qa.ActiveSessionQA.trim().equalsIgnoreCase("true")) {
			askQuestion(qa);
		} else if (UtilClass.isNetworkAvailable(activity)) {
			new CheckSessionQATask(activity, new CompleteTask() {
				@Override
				public void completeTask(Object result) {
					ParseCheckSessionQAResponse response = (ParseCheckSessionQAResponse) result;
					// The task can finish after the user has left the screen, and isAdded stops
					// both the navigation and the toast on a detached fragment.
					if (!isAdded())
						return;
					// StatusCode "1" allows asking; any other code shows the server's MessageText.
					if (response.StatusCode.equalsIgnoreCase("1"))
						askQuestion(qa);
					else
						Toast.makeText(activity, response.MessageText, Toast.LENGTH_LONG).show();
				}
			}).execute(qa.qaId, util.user.userID);
		} else {
			Toast.makeText(activity, R.string.nonet, Toast.LENGTH_LONG).show();
		}
	}

	private void askQuestion(QA qa) {
		Bundle args = new Bundle();
		// The Q&A id is passed as SESSIONID.
		args.putString("SESSIONID", qa.qaId);
		AskaQuestionCategoryFragment fragment = new AskaQuestionCategoryFragment();
		fragment.setArguments(args);
		// Tablets go through startTabletListFragmentAdd and phones through startFragment, both
		// with the tag AskAQuestion_Fragment.
		if (activity.util.isTablet)
			activity.util.startTabletListFragmentAdd(activity, fragment, "AskAQuestion_Fragment", false, null, null);
		else
			activity.util.startFragment(this, fragment, "AskAQuestion_Fragment");
	}
}
