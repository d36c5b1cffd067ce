/*
 * Builds the "Create Meeting" screen as tabs over a pager that cannot be swiped, with one page per
 * meeting configuration of the current event that is still active. It loads the expert ("Genuis")
 * and attendee configurations from the database and turns each activation end date and time into
 * milliseconds. A configuration joins tabList only if its icon is non-blank and its end lies in
 * the future. An attendee TabName containing a comma adds a second String entry, which opens a
 * company page. ViewPagerAdapter maps each tabList entry to a page fragment and rewrites the
 * activity's shared top heading as pages are created or become primary. Tabs and pages are linked
 * only through the selection listener, which moves the pager to the tapped index.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingConfigurationGenuis;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.NonSwipeableViewPager;
import ws.e2m.main.util.UtilClass;

/**
 * branding colours the activity header from the current event's branding.
 */
public class Meeting_Type_Fragment extends Fragment implements ChangeBrand
{
	MainHome_Activity activity;
	ArrayList<Object> tabList;
	TabLayout tab;
	/**
	 * Initial tab index. -1 means SelectedTabName matched nothing, in which case tab 0 is selected
	 * if any tab exists.
	 */
	int selectedTab = -1;
	NonSwipeableViewPager viewPager;
	String selectedTabName;
	String attendeeUserString;
	MeetingConfigurationGenuis meetingConfigurationGenuis;
	MeetingConfigurationAttendee meetingConfigurationAttendee;
	/**
	 * Activation end times in epoch milliseconds; 0 when the configuration is missing, so every ">
	 * now" check fails for it.
	 */
	long genuiusEndDt, attendeeEndDt;
	TextView txt_topHeading;
	ImageView homebtn;

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof Activity)
		{
			// Set only when the context is an Activity, yet onCreateView casts it to
			// MainHome_Activity unconditionally.
			this.m_activity = (Activity) context;
		}
	}

	Activity m_activity;

	/**
	 * An empty heading leaves txt_topHeading unchanged wherever these are checked by length.
	 */
	String expertHeading = "";
	String attendeeheading = "";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{

		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.meeting_type_fragment, container, false);
		activity = (MainHome_Activity) m_activity;
		// The heading view belongs to the activity layout, not this fragment's view, so the pager
		// adapter's later setText calls overwrite this text.
		txt_topHeading = (TextView) activity.findViewById(R.id.txt_topHeading);
		txt_topHeading.setText("Create Meeting");

		// USERATTENDEE is forwarded to the attendee and company pages; SelectedTabName picks the
		// initial tab.
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			if (bundle.containsKey("USERATTENDEE"))
			{
				attendeeUserString = bundle.getString("USERATTENDEE");
			}
			if (bundle.containsKey("SelectedTabName"))
			{
				selectedTabName = bundle.getString("SelectedTabName");
			}
		}

		homebtn = (ImageView) activity.findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu)
		{
			homebtn.setVisibility(View.VISIBLE);
		}
		else
		{
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.toggle();
			}
		});

		activity.databaseHandler.open();
		meetingConfigurationAttendee = activity.databaseHandler
				.getMeetingConfigurationAttendee(activity.util.currentevents.eventID);
		meetingConfigurationGenuis = activity.databaseHandler
				.getMeetingConfigurationGenuis(activity.util.currentevents.eventID);
		activity.databaseHandler.close();

		// Date and time are joined with a space and parsed with "dd/MM/yyyy hh:mm a", a 12-hour
		// clock with an AM/PM marker.
		genuiusEndDt = meetingConfigurationGenuis == null ? 0 : UtilClass.convertDateIntoMiliSec(
				meetingConfigurationGenuis.ActivationEndDate + " " + meetingConfigurationGenuis.ActivationEndTime,
				"dd/MM/yyyy hh:mm a");
		attendeeEndDt = meetingConfigurationAttendee == null ? 0 : UtilClass.convertDateIntoMiliSec(
				meetingConfigurationAttendee.ActivationEndDate + " " + meetingConfigurationAttendee.ActivationEndTime,
				"dd/MM/yyyy hh:mm a");
		long currentDt = System.currentTimeMillis();

		tabList = new ArrayList<>();
		if (meetingConfigurationGenuis != null)
		{
			// The heading is taken whenever the icon is present, even after expiry, but the tab is
			// added only while the end time is still ahead.
			if ( (!UtilClass.isNullOrBlank(meetingConfigurationGenuis.GeniusLabIcon)))
			{
				// Checking Expiry dates of specific list
				if (genuiusEndDt > currentDt)
				{
					tabList.add(meetingConfigurationGenuis);
				}
				expertHeading = meetingConfigurationGenuis.HeaderMeetingScreenText;
			}
		}
		if (meetingConfigurationAttendee != null)
		{
			if ( (!UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon)))
			{
				// Checking Expiry dates of specific list
				if (attendeeEndDt > currentDt)
				{
					tabList.add(meetingConfigurationAttendee);
					// Only the second comma-separated part becomes an extra tab. With TabName
					// "Attendees,Companies", the attendee tab is labelled "Attendees" and a
					// "Companies" String entry follows it. Any parts after the second are ignored.
					String tabHeading[] = meetingConfigurationAttendee.TabName.split(",");
					if (tabHeading.length > 1)
					{
						tabList.add(new String(tabHeading[1]));
					}
				}
				attendeeheading = meetingConfigurationAttendee.HeaderMeetingScreenText;
			}
		}

		viewPager = (NonSwipeableViewPager) v.findViewById(R.id.viewPager);
		ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setPagingEnabled(false);
		tab = (TabLayout) v.findViewById(R.id.tab);
		tab.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
		// Tabs are added unselected, and the first select call comes only after the listener is
		// attached, so that selection reaches onTabSelected and moves the pager.
		for (int i = 0; i < tabList.size(); i++)
		{
			tab.addTab(tab.newTab(), false);
			LinearLayout linear = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.tab_nodelist, null);
			TextView textview = (TextView) linear.findViewById(R.id.tab_text);
			Object object = tabList.get(i);
			if (object instanceof MeetingConfigurationGenuis)
			{
				textview.setText(((MeetingConfigurationGenuis) object).TabName);
			}
			else if (object instanceof MeetingConfigurationAttendee)
			{
				textview.setText(((MeetingConfigurationAttendee) object).TabName.split(",")[0]);
			}
			else if (object instanceof String)
			{
				textview.setText((String) object);
			}

			// The label lives in the custom view; the tab itself carries no text.
			tab.getTabAt(i).setCustomView(linear);
		}
		// Only "Expert" and "Attendee" are matched, ignoring case. The String company entry is
		// never picked here, and an unmatched name leaves selectedTab at -1.
		if (selectedTabName != null && selectedTabName.length() > 0)
		{
			for (int i = 0; i < tabList.size(); i++)
			{
				Object object = tabList.get(i);
				if (object instanceof MeetingConfigurationGenuis)
				{
					if (selectedTabName.equalsIgnoreCase("Expert"))
					{
						selectedTab = i;
						break;
					}
				}
				else if (object instanceof MeetingConfigurationAttendee)
				{
					if (selectedTabName.equalsIgnoreCase("Attendee"))
					{
						selectedTab = i;
						break;
					}
				}
			}
		}

		tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
		{
			@Override
			public void onTabSelected(TabLayout.Tab tabitem)
			{
				if (tabitem != null)
				{
					// This listener is the only place the pager position changes, since paging by
					// swipe is disabled.
					selectedTab = tabitem.getPosition();
					Event event = activity.util.currentevents;

					viewPager.setCurrentItem(tabitem.getPosition());
					// getItemPosition keeps the default, which reports pages as unchanged, so this
					// call does not recreate existing pages.
					viewPager.getAdapter().notifyDataSetChanged();
					viewPager.destroyDrawingCache();
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tabitem)
			{
			}

			@Override
			public void onTabReselected(TabLayout.Tab tabitem)
			{
			}
		});

		Event event = activity.util.currentevents;
		// This select is what first drives the pager through the listener. With tabList empty, no
		// tab is selected and the pager has zero pages.
		if (selectedTab > -1)
		{
			tab.getTabAt(selectedTab).select();
		}
		else if (tabList.size() > 0)
		{
			tab.getTabAt(0).select();
		}

		// A lone tab's strip is hidden while its page still shows; with zero tabs the strip stays
		// visible but empty.
		if (tab.getTabCount() == 1)
		{
			tab.setVisibility(View.GONE);
		}

		branding(v);
		return v;
	}

	@Override
	public void branding(View rootView)
	{
		RelativeLayout header = (RelativeLayout) m_activity.findViewById(R.id.include_header);
		// Uses the event's top-bar colour, while the tab strip above took the header-bar colour.
		header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
	}

	class ViewPagerAdapter extends FragmentStatePagerAdapter
	{
		Fragment mCurrentFragment;

		public ViewPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			if (tabList != null)
			{

				Object object = tabList.get(position);
				// Each branch checks the end time against the current time again, because pages
				// can be created after tabList was built. An entry that has since expired shows a
				// toast and falls through to a blank Fragment.
				if (object instanceof MeetingConfigurationAttendee)
				{
					if (attendeeEndDt > System.currentTimeMillis())
					{
						// Checking Expiry dates of attendee list
						{
							// The pager may create a neighbouring page ahead of display, so this
							// heading can belong to an off-screen page; setPrimaryItem sets it
							// again for the visible one.
							if (attendeeheading.length() > 0)
							{
								txt_topHeading.setText(attendeeheading);
							}
							Meeting_Attendee_Fragment obj = new Meeting_Attendee_Fragment();
							if (attendeeUserString != null)
							{
								Bundle bundle = new Bundle();
								bundle.putString("USERATTENDEE", attendeeUserString);
								obj.setArguments(bundle);
							}
							return obj;
						}
					}
					else
					{
						Toast.makeText(activity, "Date Time is not available", Toast.LENGTH_SHORT).show();
					}
				}
				else if (object instanceof MeetingConfigurationGenuis)
				{
					if (genuiusEndDt > System.currentTimeMillis())
					{
						if (expertHeading.length() > 0)
						{
							txt_topHeading.setText(expertHeading);
						}
						return new Meeting_Topic_Fragment();
					}
					else
					{
						Toast.makeText(activity, "Date Time is not available", Toast.LENGTH_SHORT).show();
					}

				}
				else if (object instanceof String)
				{
					if (attendeeEndDt > System.currentTimeMillis())
					{
						// Checking Expiry dates of attendee list
						{
							if (attendeeheading.length() > 0)
							{
								txt_topHeading.setText(attendeeheading);
							}
							Meeting_Attendee_Company_Fragment obj = new Meeting_Attendee_Company_Fragment();
							if (attendeeUserString != null)
							{
								Bundle bundle = new Bundle();
								bundle.putString("USERATTENDEE", attendeeUserString);
								obj.setArguments(bundle);
							}
							return obj;
						}
					}
					else
					{
						Toast.makeText(activity, "Date Time is not available", Toast.LENGTH_SHORT).show();
					}
				}
			}
			return new Fragment();
		}

		@Override
		public int getItemPosition(Object object)
		{
			// FragmentStatePagerAdapter's default answer is "unchanged", so notifyDataSetChanged
			// never swaps out built pages.
			return super.getItemPosition(object);

		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object)
		{
			// Acts only when the primary page changes. Expert pages use expertHeading; attendee
			// and company pages both use attendeeheading.
			if (mCurrentFragment != object)
			{
				mCurrentFragment = ((Fragment) object);
				String heading = tabList.get(position) instanceof MeetingConfigurationGenuis ? expertHeading : attendeeheading;
				if (heading.length() > 0)
				{
					txt_topHeading.setText(heading);
				}
			}
			super.setPrimaryItem(container, position, object);



		}

		/**
		 * Get the current fragment
		 */
		public Fragment getCurrentFragment()
		{
			// Null until setPrimaryItem has run once.
			return mCurrentFragment;
		}

		@Override
		public int getCount()
		{
			// One page per tab, so pager and tab indexes stay aligned.
			return tabList.size();
		}
	}

}
