/*
 * Shows the meeting topics of the current event in a RecyclerView with pull-to-refresh, and sends
 * a tapped topic either to a sub-topic list or straight to a date chooser. Topics are read through
 * the activity's database handler and shared through the static UtilClass.mMeetingTopicList. Once
 * that cache is non-empty it wins over a fresh read, both on create and on refresh. onAttach must
 * run before onCreateView, because view setup casts the stored activity to MainHome_Activity,
 * which getDataObject then needs. The adapter starts empty and gets its data only through
 * populateListView.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.MeetingTopicRecycleViewAdapter;
import ws.e2m.main.models.MeetingSubTopic;
import ws.e2m.main.models.MeetingTopic;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.UtilClass;

public class Meeting_Topic_Fragment extends Fragment
{
	/**
	 * Set in onAttach; onCreateView casts it to MainHome_Activity, so it must be assigned before
	 * the view is built.
	 */
	Activity m_activity;
	// @formatter:off
	RecyclerView rvTopic;
	TextView tv_no_result;
	
	ArrayList<MeetingTopic> dataObject;
	MeetingTopicRecycleViewAdapter   adapter;
	GeneralSwipeRefreshLayout swipeRefreshLayout;
	MainHome_Activity activity;
	/**
	 * While null, getDataObject leaves each topic's isSelected as loaded; when set, it marks only
	 * the topic whose id matches, ignoring case.
	 */
	String selectedMeetingTopicID = null;
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.m_activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.meeting_topic_fragment, container, false);
		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity,v);
		// Must come before getDataObject below, which reads activity.util and
		// activity.databaseHandler.
		activity = (MainHome_Activity)m_activity;
		tv_no_result = (TextView)v.findViewById(R.id.tv_no_result);
		swipeRefreshLayout = (GeneralSwipeRefreshLayout)v.findViewById(R.id.swipe_container);
		// The database read always happens. If the static cache already holds topics, that result
		// is dropped in favour of the cache; otherwise the fresh list, possibly null, becomes the
		// cache. For example, a cache of 3 topics and a read of 5 shows the 3.
		dataObject = getDataObject();
		if ((UtilClass.mMeetingTopicList != null) && (UtilClass.mMeetingTopicList.size() > 0))
		{
			dataObject = UtilClass.mMeetingTopicList;
		}
		else
		{
			UtilClass.mMeetingTopicList = dataObject;
		}

		// Starts with an empty list; topics arrive through populateListView at the end of this
		// method.
		adapter = new MeetingTopicRecycleViewAdapter(activity, new ArrayList(), new RecycleViewAdapterItemClickListener()
		{
			@Override
			public void onItemClick(View v, int pos, Object item)
			{
				int i;

				if (item instanceof MeetingTopic)
				{
					// Picking a topic first empties the static date, location and sub-topic lists
					// held in UtilClass.
					UtilClass.mMeetingDateList.clear();
					UtilClass.mMeetingLocationList.clear();
					UtilClass.mMeetingSubTopicList.clear();

					// Marks only the tapped index in dataObject as selected, so adapter positions
					// must follow dataObject order. Tapping position 2 of 4 sets index 2 true and
					// indexes 0, 1 and 3 false.
					for (i = 0; i < dataObject.size(); i++)
					{
						if (pos == i)
						{
							dataObject.get(i).isSelected = true;
						}
						else
						{
							dataObject.get(i).isSelected = false;
						}
					}

					adapter.notifyDataSetChanged();

					final MeetingTopic linear = (MeetingTopic)item;
					Bundle args = new Bundle();
					args.putString("TOPICID", linear.id);

					// The database is opened only around the sub-topic query and closed right
					// after it.
					activity.databaseHandler.open();
					ArrayList<MeetingSubTopic> meetingSubTopicsList = activity.databaseHandler
							.getMeetingSubTopics(activity.util.currentevents.eventID, linear.id);
					activity.databaseHandler.close();
					// A topic with sub-topics goes to MeetingSubTopicFragment with TOPICID. A
					// topic without them skips that step and goes to MeetingDateChooserFragment,
					// with SUBTOPICID "0" and TYPE "Expert" added.
					if ((meetingSubTopicsList != null) && (meetingSubTopicsList.size() > 0))
					{

						MeetingSubTopicFragment meetingSubTopicFragment = new MeetingSubTopicFragment();
						// On tablets the arguments are attached here before the add call; on
						// phones they are handed to startFragment instead.
						if (activity.util.isTablet)
						{
							meetingSubTopicFragment.setArguments(args);
							activity.util.startTabletListFragmentAdd(activity, meetingSubTopicFragment,
									"MeetingSubTopicFragment", false, null, null);
						}
						else
						{
							activity.util.startFragment(Meeting_Topic_Fragment.this, meetingSubTopicFragment,
									"MeetingSubTopicFragment", args);
						}
					}
					else
					{
						args.putString("SUBTOPICID", "0");
						args.putString("TYPE", "Expert");

						MeetingDateChooserFragment meetingDateChooserFragment = new MeetingDateChooserFragment();
						if (activity.util.isTablet)
						{
							meetingDateChooserFragment.setArguments(args);
							activity.util.startTabletListFragmentAdd(activity, meetingDateChooserFragment,
									"MeetingDateChooserFragment", false, null, null);
						}
						else
						{
							activity.util.startFragment(Meeting_Topic_Fragment.this, meetingDateChooserFragment,
									"MeetingDateChooserFragment", args);
						}
					}
				}
			}
		});

		rvTopic = (RecyclerView) v.findViewById(R.id.rv_view);
		rvTopic.setLayoutManager(new LinearLayoutManager(activity));
		rvTopic.setAdapter(adapter);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Skips the reload when the fragment is no longer added to an activity.
				if (isAdded())
				{
					// perform data load
					dataObject = getDataObject();
					// Same cache rule as in onCreateView, so a non-empty cache means a pull shows
					// the cached topics rather than the fresh read.
					if ((UtilClass.mMeetingTopicList != null) && (UtilClass.mMeetingTopicList.size() > 0))
					{
						dataObject = UtilClass.mMeetingTopicList;
					}
					else
					{
						UtilClass.mMeetingTopicList = dataObject;
					}
					// populateListView also stops the spinner this pull started.
					populateListView(dataObject);
				}
			}
		});

		swipeRefreshLayout.setOnChildScrollUpListener(
		new GeneralSwipeRefreshLayout.OnChildScrollUpListener()
		{
			@Override
			public boolean canChildScrollUp()
			{
				// Pull-to-refresh starts only when this returns false, that is, when the list is
				// empty or its first child's top is not above the list top.
				return (rvTopic.getChildAt(0) != null) && (rvTopic.getChildAt(0).getTop() < 0);
			}
		});


		// A null list, as when there is no current event, skips population. The adapter stays
		// empty and tv_no_result keeps its layout visibility.
		if (dataObject != null)
		{
			populateListView(dataObject);
		}

		return v;
	}
	// @formatter:on

	ArrayList<MeetingTopic> getDataObject()
	{
		// Stays null when there is no current event.
		ArrayList<MeetingTopic> meetingTopicsList = null;
		if (activity.util.currentevents != null)
		{
			activity.databaseHandler.open();
			meetingTopicsList = activity.databaseHandler.getMeetingTopics(activity.util.currentevents.eventID);
			activity.databaseHandler.close();
		}

		// Selection is reapplied only when a topic id has been set.
		if ((meetingTopicsList != null) && (selectedMeetingTopicID != null))
		{
			for (MeetingTopic meetingTopic : meetingTopicsList)
			{
				if (meetingTopic.id.equalsIgnoreCase(selectedMeetingTopicID))
				{
					meetingTopic.isSelected = true;
				}
				else
				{
					meetingTopic.isSelected = false;
				}
			}
		}

		return meetingTopicsList;
	}

	private void populateListView(ArrayList<MeetingTopic> populateMeetingTopicList)
	{
		if (adapter != null)
		{
			adapter.resetData(populateMeetingTopicList);
		}
		// Null and empty lists both show the no-result text.
		if ( (populateMeetingTopicList == null) || (populateMeetingTopicList.isEmpty()) )
		{
			tv_no_result.setVisibility(View.VISIBLE);
		}
		else
		{
			tv_no_result.setVisibility(View.GONE);
		}

		// Only clears an active refresh; on the first call from onCreateView nothing is
		// refreshing, so this does nothing.
		if ((swipeRefreshLayout != null) && (swipeRefreshLayout.isRefreshing()))
		{
			swipeRefreshLayout.setRefreshing(false);
		}
	}

}
