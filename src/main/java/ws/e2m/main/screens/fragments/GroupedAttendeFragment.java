/*
 * Shows the attendees of one group from the local database, filters them as the user types, and
 * opens a profile or meeting screen when a row is tapped. onCreateView reads the group id, group
 * name and meeting flag from the fragment arguments, binds the views and loads a settings object.
 * It then registers the listeners and calls createGroupedAttendeList, which loads the full list,
 * the paged list and the total count. That method clears the search box, and the text watcher
 * reacts by building the list adapter, so the watcher must be registered before the first load.
 * Pull-to-refresh repeats the same load.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.SQLException;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.GroupedAttendeePaginationAdapter;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.GroupedAttendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.UtilClass;

/**
 * @ClassName: GroupedAttendeFragment
 * @Description: Shows list of Grouped Attendes
 */

public class GroupedAttendeFragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * swipe layout to refresh
	 */
	private GeneralSwipeRefreshLayout swipeLayout;
	/**
	 * for storing activity reference
	 */
	Activity m_activity;
	/**
	 * list view to display attendee data
	 */
	private ListView lv_grpattendelist;
	/**
	 * Array list to create the data for grouped attendee
	 */
	private ArrayList<GroupedAttendee> groupedattenData;
	/**
	 * to do the pagination for grouped attendees we have to show only some portion of grouped attendees List from begin
	 * */
	private ArrayList<GroupedAttendee> groupedattenDataPagination;
	/**
	 * Total number of attendees in the group, as read from the database. It is given to the
	 * adapter whenever no filter is active; a filtered list passes its own size instead.
	 */
	private long groupedattendeeCount = 0;
	private InputMethodManager imm;
	/**
	 * edt text for search
	 */
	private EditText edtxt_search;
	/**
	 * LinearLayout to set the theme
	 */
	private LinearLayout ll_main_grouped_attendees_list, ll_filtercontainer;
	/**
	 * to show no result image
	 */
	private LinearLayout ll_no_result;
	/**
	 * This field and mActivity both hold the same MainHome_Activity cast of getActivity(); both
	 * are set in onCreateView.
	 */
	private MainHome_Activity activity;
	/**
	 * Header Top Container
	 */
	private TextView txt_topHeading;
	private ImageView homebtn;
	private RelativeLayout include_search;
	/**Relative Layout of the grouped list**/ 
	private RelativeLayout rl_grouped_list;

	/**
	 * Settings row read once per view creation and passed unchanged to every adapter built by the
	 * search watcher.
	 */
	private AppSettings mBookmarkAppSettings;
	private MainHome_Activity mActivity;
	private String groupId = "";
	private String groupName = "";
	/**
	 * Stays null until the first onCreateView reads the arguments into it. When the view is
	 * created again, the arguments are not read a second time and groupId, groupName and
	 * to_meeting keep their earlier values.
	 */
	private Bundle bundle = null;
	/**format is used to hold the sorting name type"First Name, Last Name" option*/
	String displayFormat = "";
	/**
	 * When true, tapping any attendee other than the logged-in user opens Meeting_Fragment, and
	 * the profile privilege check is skipped.
	 */
	private boolean to_meeting = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		/**
		 * Referencing the currently attached activity to the
		 * variable in fragment
		 */
		this.m_activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		/**
		 * UI components are initialized and created using Layout inflater
		 */
		View rootView = inflater.inflate(
				R.layout.grouped_attendee_fragment, container,
				false);
		// The home button lives in the activity's header, not in this fragment's layout. Only its
		// visibility depends on the menu flag; the click listener is set in both branches.
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
			homebtn.setVisibility(View.VISIBLE);
			homebtn.setOnClickListener(this);
		} else {
			homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
			homebtn.setVisibility(View.GONE);
			homebtn.setOnClickListener(this);
		}
		txt_topHeading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
		activity = (MainHome_Activity) getActivity();
		ll_main_grouped_attendees_list = (LinearLayout) rootView
				.findViewById(R.id.ll_main_grouped_attendees_list);
		ll_filtercontainer = (LinearLayout) rootView
						.findViewById(R.id.ll_filtercontainer);
		ll_no_result = (LinearLayout) rootView.findViewById(R.id.ll_no_result);
		include_search = (RelativeLayout) rootView.findViewById(R.id.include_search);
		rl_grouped_list= (RelativeLayout) rootView.findViewById(R.id.rl_grouped_list);

		((MainHome_Activity) getActivity()).setBackground(ll_main_grouped_attendees_list);
		
		lv_grpattendelist = (ListView) rootView.findViewById(R.id.lv_grpattendelist);
		edtxt_search = (EditText) rootView.findViewById(R.id.edtxt_search);
		// mutate() gives this EditText its own copy of the background drawable, so the black tint
		// does not spread to other views that share the same drawable.
		edtxt_search.getBackground().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		

		/** Get the group id, group name and meeting flag from the Bundle */
		mActivity = (MainHome_Activity) getActivity();
		// A group id or name is taken only when it is present and non-empty; otherwise the
		// empty-string defaults remain.
		if (bundle == null) {
			bundle = this.getArguments();
			if (bundle != null
					&& bundle.containsKey("GRPID")
					&& bundle.getString("GRPID") != null
					&& bundle.getString("GRPID").length() > 0) {
				groupId = bundle.getString("GRPID");
			}
			if (bundle != null && bundle.containsKey("GRPNAME")
					&& bundle.getString("GRPNAME") != null
					&& bundle.getString("GRPNAME").length() > 0) {
				groupName = bundle.getString("GRPNAME");
			}

			if (bundle != null
					&& bundle.containsKey("NAVIGATE_MEETING")) {
				to_meeting = bundle
						.getBoolean("NAVIGATE_MEETING");
			}
		}

		// The database is opened just for this settings read and closed straight after it.
		mActivity.databaseHandler.open();
		mBookmarkAppSettings = mActivity.databaseHandler.getSettingsByType(
				mActivity.util.currentevents.eventID, "5",
				"2",
				"42",
				"1");
		mActivity.databaseHandler.close();

		/** Setting the groupName */
		txt_topHeading.setText(groupName);
		txt_topHeading.setVisibility(View.VISIBLE);
		/**
		 * listener on edittext for keyboard action
		 */
		edtxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						/**
						 * if search is onclick
						 */
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// Pressing the keyboard's search key only hides the keyboard, because
							// the list is already filtered on every keystroke. Returning true
							// consumes the action; any other action returns false and keeps its
							// default handling.
							if (getActivity().getCurrentFocus() != null)
								imm.hideSoftInputFromWindow(
										getActivity().getCurrentFocus()
												.getWindowToken(), 0);
							return true;
						}
						return false;
					}
				});
		/**
		 * listener on edittext to search attendee
		 */
		edtxt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String searchTxt = s.toString();
				ArrayList<GroupedAttendee> searchedattendeData = new ArrayList<GroupedAttendee>();
				// A non-blank query is lowercased and trimmed, then matched as a substring of the
				// name, company or designation. For example, "ann" matches a name of "Joanne" or a
				// company of "Annex Ltd".
				if (!UtilClass.isNullOrBlank(searchTxt)) {
					String newText = searchTxt.toLowerCase().trim();
					// The full list (groupedattenData) is searched, not just the loaded page. If
					// the full list is null or empty, the page list is shown unfiltered instead.
					if (groupedattenData != null && !groupedattenData.isEmpty()) {
						ll_no_result.setVisibility(View.GONE);
						for (int i = 0; i < groupedattenData.size(); i++) {
							GroupedAttendee groupedAttendee = groupedattenData.get(i);
							/**
							 * adding element in array list on any value
							 * gets match with search text
							 */
							if (groupedAttendee.attendeeName.toLowerCase().indexOf(
									newText) > -1
									|| groupedAttendee.company.toLowerCase().indexOf(
											newText) > -1 || groupedAttendee.designation.toLowerCase().indexOf(
											newText) > -1) {
								searchedattendeData.add(groupedAttendee);
							}
						}
					} else if (groupedattenDataPagination != null) {
						searchedattendeData.addAll(groupedattenDataPagination);
					}
					// While a filter is active, the adapter's count argument is the number of
					// matches; otherwise it is groupedattendeeCount. An empty result hides the
					// list and shows the no-result layout.
					if (!searchedattendeData.isEmpty()) {
						if (!UtilClass.isNullOrBlank(newText)) {
							lv_grpattendelist
									.setAdapter(new GroupedAttendeePaginationAdapter(
											getActivity(),
											searchedattendeData,
											searchedattendeData.size(),groupId,
											displayFormat,
											mBookmarkAppSettings));
						} else {
							lv_grpattendelist
									.setAdapter(new GroupedAttendeePaginationAdapter(
											getActivity(),
											searchedattendeData,
											groupedattendeeCount,groupId,
											displayFormat,
											mBookmarkAppSettings));
						}
						lv_grpattendelist.setVisibility(View.VISIBLE);
						ll_no_result.setVisibility(View.GONE);
					} else {
						lv_grpattendelist.setVisibility(View.GONE);
						ll_no_result.setVisibility(View.VISIBLE);
					}
				} else {
					// Reached for blank text, including the setText("") call in
					// createGroupedAttendeList. It restores the page list with the group total as
					// its count.
					if (groupedattenDataPagination != null) {
						searchedattendeData.addAll(groupedattenDataPagination);
					}

					if (!searchedattendeData.isEmpty()) {
						if (!UtilClass.isNullOrBlank(searchTxt)) {
							lv_grpattendelist
									.setAdapter(new GroupedAttendeePaginationAdapter(
											getActivity(),
											searchedattendeData,
											searchedattendeData.size(), groupId,
											displayFormat, mBookmarkAppSettings));
						} else {
							lv_grpattendelist
									.setAdapter(new GroupedAttendeePaginationAdapter(
											getActivity(),
											searchedattendeData,
											groupedattendeeCount,groupId,
											displayFormat, mBookmarkAppSettings));
						}
						lv_grpattendelist.setVisibility(View.VISIBLE);
						ll_no_result.setVisibility(View.GONE);
					} else {
						lv_grpattendelist.setVisibility(View.GONE);
						ll_no_result.setVisibility(View.VISIBLE);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		lv_grpattendelist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							final View view, int position, long id) {
						// The row is read back from the adapter currently attached to the list. A
						// tap on a filtered list therefore returns the filtered attendee, not the
						// one at the same index in the full list.
						if (position > -1) {
							/** hide the keyboard when select any other item in the list */
							if (getActivity().getCurrentFocus() != null)
								imm.hideSoftInputFromWindow(getActivity()
												.getCurrentFocus().getWindowToken(),
										0);
							GroupedAttendee attendee = (GroupedAttendee) lv_grpattendelist
									.getAdapter().getItem(position);
							if(attendee!=null) {
								/**
								 * Retrieving the Attendee details based on its
								 * ID
								 */
								activity.currentAttendee = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID, attendee.attendeeID);
								// Logs the GroupedAttendee's own toString(), not only its ID.
								System.out.println("----------ATTENDEE ID:-----" + attendee.toString());
								// The checks run in order and only the first match navigates.
								// First, a tap on the logged-in user's own row opens
								// MyProfileFragment. Next, the meeting flag opens
								// Meeting_Fragment. Last, the attendee profile opens only if the
								// database grants the profile-view privilege for this event and
								// user. If none of these match, the tap does nothing beyond
								// storing currentAttendee.
								if (activity.util.user != null && activity.util.user.userID.trim().length() > 0 && activity.util.user.userID.equalsIgnoreCase(attendee.attendeeID)) {

									if (((MainHome_Activity) getActivity()).util.isTablet) {
										// On a tablet, the whole back stack is popped before the
										// detail pane is filled. On a phone, startFragment is
										// called with this fragment as the source.
										getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
										((MainHome_Activity) getActivity()).util.startTabletDetailsFragment((MainHome_Activity) getActivity(), new MyProfileFragment(), "MyProfile_Fragment", true, true);
									} else
										activity.util.startFragment(GroupedAttendeFragment.this, new MyProfileFragment(), "MyProfileFragment");
								} else if (to_meeting) {
									Meeting_Fragment meetingsFragment = new Meeting_Fragment();
									if (((MainHome_Activity) getActivity()).util.isTablet) {
										getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
										((MainHome_Activity) getActivity()).util.startTabletDetailsFragment((MainHome_Activity) getActivity(), meetingsFragment, "AttendesDetail_Fragment", true, true);
									} else
										activity.util.startFragment(GroupedAttendeFragment.this, meetingsFragment, "AttendesDetail_Fragment");
								} else if (((MainHome_Activity) m_activity).util.user != null && ((MainHome_Activity) m_activity).databaseHandler.hasAttendeeProfileViewPrivilege("201805242", ((MainHome_Activity) m_activity).util.currentevents.eventID, ((MainHome_Activity) m_activity).util.user.userID)) {
									AttendeeProfileFragment attendeesDetailsFragment = new AttendeeProfileFragment();
									if (((MainHome_Activity) getActivity()).util.isTablet) {
										getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
										((MainHome_Activity) getActivity()).util.startTabletDetailsFragment((MainHome_Activity) getActivity(), attendeesDetailsFragment, "AttendesDetail_Fragment", true, true);
									} else
										activity.util.startFragment(GroupedAttendeFragment.this, attendeesDetailsFragment, "AttendesDetail_Fragment");
								}
							}
						}
					}
				});

		swipeLayout = (GeneralSwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// Tells the custom refresh layout whether the list can still scroll upward. It returns
		// true when the first visible row index is above 0, or when row 0 is partly scrolled off
		// the top.
		swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
			@Override
			public boolean canChildScrollUp() {
				// Pull-to-refresh starts when the list is empty or its first row is fully in view.
				return lv_grpattendelist.getFirstVisiblePosition() > 0 || lv_grpattendelist.getChildAt(0) != null && lv_grpattendelist.getChildAt(0).getTop() < 0;
			}
		});

		// Read before createGroupedAttendeList runs, so the first adapter built by the watcher
		// already receives the name format.
		displayFormat = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), ((MainHome_Activity) getActivity()).util.currentevents.eventID);
		
		createGroupedAttendeList();
		return rootView;
	}

	/**
	 * Builds a new Attendee by copying each field listed here from the GroupedAttendee one by one.
	 * Any Attendee field not listed keeps its default value.
	 */
	private Attendee getAttendee(GroupedAttendee groupedAttendee) {
		Attendee attendee = new Attendee();
		attendee.eventID = groupedAttendee.eventID;
		attendee.attending = groupedAttendee.attending;
		attendee.company = groupedAttendee.company;
		attendee.designation = groupedAttendee.designation;
		attendee.email = groupedAttendee.email;
		attendee.attendeeID =groupedAttendee.attendeeID;
		attendee.isEmailDisabled = groupedAttendee.isEmailDisabled;
		attendee.isMessageDisabled = groupedAttendee.isMessageDisabled;
		attendee.isPhoneNoDisabled = groupedAttendee.isPhoneNoDisabled;
		attendee.lastUpdatedDate = groupedAttendee.lastUpdatedDate;
		attendee.phone = groupedAttendee.phone;
		attendee.profile = groupedAttendee.profile;
		attendee.attendeeName = groupedAttendee.attendeeName;
		attendee.attendeeImage = groupedAttendee.attendeeImage;
		attendee.facebook=groupedAttendee.facebook;
		attendee.linkedIn=groupedAttendee.linkedIn;
		attendee.twitter=groupedAttendee.twitter;
		attendee.privateView=groupedAttendee.privateView;
		attendee.cannotView=groupedAttendee.cannotView;
		attendee.groupId=groupedAttendee.groupId;
		attendee.firstName=groupedAttendee.firstName;
		attendee.lastName=groupedAttendee.lastName;
		attendee.fName=groupedAttendee.fName;
		attendee.lName=groupedAttendee.lName;
		return attendee;
	}

	/**Add Attendees data into list for grouped attendes and send the updated array to List
	 * */
	private void createGroupedAttendeList() {
		// The database stays open for all three reads and is closed in finally, even when a read
		// fails.
		activity.databaseHandler.open();
		try {
			// The full list is used only for searching. The call with offset 0 gives the page
			// shown when no filter is active. The count is the group total passed to the adapter.
			groupedattenData = activity.databaseHandler.getAllOfflineGroupedAttendee(activity.util.currentevents.eventID,groupId);
			
			groupedattenDataPagination = activity.databaseHandler.getAllOfflineGroupedAttendeeForPagination(activity.util.currentevents.eventID,0,groupId);
			groupedattendeeCount = activity.databaseHandler.fetchGroupedAttendeesCount(activity.util.currentevents.eventID,groupId);
			// This line populates the list. Setting the text, even to an already empty value,
			// fires onTextChanged, which attaches a new adapter from the freshly loaded data and
			// clears any filter the user had typed.
			edtxt_search.setText("");

		} catch (SQLException sqlExcetion) {
			// On an SQLException the error is only printed. Any fields not yet assigned keep their
			// previous values, and the search box is not cleared, so the list is not rebuilt.
			sqlExcetion.printStackTrace();

		} finally {
			if(activity.databaseHandler!=null)
			activity.databaseHandler.close();
		}
	}

	/**
	 * Click event for Home Button
	 */
	@Override
	public void onClick(View v) {
		// Only the header home button is handled; it toggles the activity's side menu.
		if (v.getId() == R.id.btn_home) {
			((MainHome_Activity) m_activity).toggle();
		}
	}

	/**
	 * The branding hook does nothing for this screen.
	 */
	@Override
	public void branding(View view) {
	}

	@Override
	public void onRefresh() {
		// The refresh indicator is stopped before the reload starts. The reload runs on the
		// calling thread, so the spinner does not wait for it to finish.
		if (swipeLayout.isRefreshing())
			swipeLayout.setRefreshing(false);
		createGroupedAttendeList();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Uses reflection to set the support Fragment's private mChildFragmentManager field to
			// null after detach. If the field is missing or cannot be written, detach fails with a
			// RuntimeException wrapping the cause.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

	}
}
