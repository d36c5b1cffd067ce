/*
 * Lists the sub topics of one topic and opens the date chooser for the picked one. onCreateView
 * loads the topic, for the heading, and its sub topics for the current event. The sub topics are
 * stored in the shared UtilClass.mMeetingSubTopicList, whose order matches the rows, so a tap's
 * position indexes it. A tap clears the shared date list and passes TOPICID, SUBTOPICID and TYPE
 * "Expert" to MeetingDateChooserFragment.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import ws.e2m.main.models.MeetingSubTopic;
import ws.e2m.main.models.MeetingTopic;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The sub topics of an expert meeting topic ("TOPICID"). Picking one opens the date chooser for that
 * topic and sub topic.
 */
public class MeetingSubTopicFragment extends Fragment {

	private MainHome_Activity activity;
	private String topicId;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_meeting_simple_list, container, false);
		activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		// Without arguments the topic ID is null, and both database lookups receive null.
		topicId = getArguments() != null ? getArguments().getString("TOPICID") : null;
		activity.databaseHandler.open();
		MeetingTopic topic = activity.databaseHandler.getSpecificMeetingTopic(activity.util.currentevents.eventID, topicId);
		// The shared list is replaced, not appended to. The click handler reads it by row
		// position, so it must stay as loaded while this list shows.
		UtilClass.mMeetingSubTopicList = activity.databaseHandler.getMeetingSubTopics(activity.util.currentevents.eventID, topicId);
		activity.databaseHandler.close();
		// The heading stays unchanged when the topic is not found.
		if (topic != null)
			((TextView) activity.findViewById(R.id.txt_topHeading)).setText(topic.name);

		final ArrayList<String> names = new ArrayList<>();
		for (MeetingSubTopic subTopic : UtilClass.mMeetingSubTopicList)
			names.add(subTopic.name);
		ListView lv = (ListView) v.findViewById(R.id.lv_meeting_list);
		lv.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
		TextView tv_empty = (TextView) v.findViewById(R.id.tv_meeting_list_empty);
		tv_empty.setText(R.string.no_record);
		tv_empty.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Empties the shared date list before the date chooser opens for the newly picked
				// sub topic.
				UtilClass.mMeetingDateList.clear();
				Bundle args = new Bundle();
				args.putString("TOPICID", topicId);
				args.putString("SUBTOPICID", UtilClass.mMeetingSubTopicList.get(position).id);
				args.putString("TYPE", "Expert");
				MeetingDateChooserFragment fragment = new MeetingDateChooserFragment();
				// On tablets the arguments are set here and the fragment is added to the tablet
				// list pane. On phones, startFragment receives the arguments itself.
				if (activity.util.isTablet) {
					fragment.setArguments(args);
					activity.util.startTabletListFragmentAdd(activity, fragment, "MeetingDateChooserFragment", false, null, null);
				} else {
					activity.util.startFragment(MeetingSubTopicFragment.this, fragment, "MeetingDateChooserFragment", args);
				}
			}
		});
		return v;
	}
}
