/*
 * Shows a no-title dialog with two tabs of multi-select lists for the current event: attendees
 * (tab 1) and attendee groups (tab 2). Both lists are read from the database once, in
 * onCreateView. selectedTab decides three things: which list is visible, which list the search box
 * filters, and which tab strip is white while the other takes the branding header colour. Each
 * change to the search text rebuilds the active list's adapter from a case-insensitive substring
 * match. Switching tabs clears the search and rebuilds the full list through setTab. While the
 * dialog is resumed, the host activity's banner, header and footer are hidden and sliding-menu
 * touch is turned off; onPause shows the banner and header again.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.ShareAttendeeAdapter;
import ws.e2m.main.adapters.ShareAttendeeGroupAdapter;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class ShareAttendee_Fragment extends DialogFragment implements ChangeBrand, View.OnClickListener {


	private InputMethodManager imm;
	/**
	 * Set by newInstance, so it refers to the most recently created dialog.
	 */
	static ShareAttendee_Fragment attendee_dailog;
	private ListView lv_attendelist ,lv_attendeesgroup_list;
	private RelativeLayout include_banner,include_header;
	private RelativeLayout rl_header;
	private TextView tv_done, tv_attendee, tv_group;
	private EditText edtxt_search;
	private ArrayList<Attendee> attendeeList;
	ArrayList<GroupAttendee> groupAttendeeList;
	private DataBaseHandler databaseHandler;
	/**
	 * 1 selects the attendee tab and 2 the group tab; for any other value setTab changes nothing
	 * and the text watcher filters nothing.
	 */
	private int selectedTab = 1;
	private int offset=0;
	private View v_back, v_group_back;
	private RelativeLayout rl_main;
	private ShareAttendeeAdapter peopleAdapter;
	private ShareAttendeeGroupAdapter groupAdapter;
	UtilClass util = UtilClass.getInstance();
	MainHome_Activity activity;
	/**
	 * Holds the name display setting, read in onCreateView and handed to every
	 * ShareAttendeeAdapter built afterwards; it is empty until then.
	 */
	String displayFormat ="";

	/**
	 * Applies the no-title scheduleDialog style and keeps the instance in attendee_dailog.
	 */
	static ShareAttendee_Fragment newInstance() {

		attendee_dailog = new ShareAttendee_Fragment();
		attendee_dailog.setStyle(DialogFragment.STYLE_NO_TITLE,
					R.style.scheduleDialog);
		return attendee_dailog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.share_attendee_fragment, container, false);
		imm = (InputMethodManager) getActivity().getSystemService(
				Activity.INPUT_METHOD_SERVICE);

		activity=(MainHome_Activity) this.getActivity();
		// The banner and header are looked up in the host activity, not in the dialog's view, so
		// that onResume and onPause can hide and show them.
		include_banner = (RelativeLayout)getActivity().findViewById(R.id.include_banner);
		include_header = (RelativeLayout)getActivity().findViewById(R.id.include_header);
		rl_header = (RelativeLayout) view.findViewById(R.id.rl_header);
		tv_done = (TextView) view.findViewById(R.id.tv_done);
		tv_done.setOnClickListener(this);

		tv_attendee = (TextView) view.findViewById(R.id.tv_attendee);
		tv_attendee.setOnClickListener(this);
		v_back = view.findViewById(R.id.v_back);

		tv_group = (TextView) view.findViewById(R.id.tv_group);
		tv_group.setOnClickListener(this);
		v_group_back = view.findViewById(R.id.v_group_back);



		edtxt_search = (EditText) view.findViewById(R.id.edtxt_search);

		lv_attendelist = (ListView) view.findViewById(R.id.lv_attendelist);
		lv_attendeesgroup_list =  (ListView) view.findViewById(R.id.lv_attendeesgroup_list);




		databaseHandler =DataBaseHandler.getInstance(getActivity());
		selectedTab =1;

		// initDB and the displayFormat read must come before setTab, because setTab calls size()
		// on the loaded lists and builds its adapter with displayFormat.
		initDB();
		displayFormat = ((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), ((MainHome_Activity) getActivity()).util.currentevents.eventID);
		setTab(selectedTab);
		// The search listeners are installed after setTab, so the first text change already finds
		// an adapter and lists in place.
		search();
		branding(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();	

		// These views stay hidden only while the dialog is resumed; onPause makes the banner and
		// header visible again.
		include_banner.setVisibility(View.GONE);
		include_header.setVisibility(View.GONE);
		((MainHome_Activity) getActivity()).include_footer.setVisibility(View.GONE);
		// 2: sliding menu touch mode "none"
		((MainHome_Activity)getActivity()).sm.setTouchModeAbove(2);
	}
	@Override
	public void onPause() {
		super.onPause();
		include_banner.setVisibility(View.VISIBLE);
		
		include_header.setVisibility(View.VISIBLE);
	}

	private void search() {

		// Forces focus and shows the keyboard on touch; returning false lets the EditText still
		// handle the touch itself, for example placing the cursor.
		edtxt_search.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				edtxt_search.requestFocus();
				edtxt_search.setFocusableInTouchMode(true);
				imm.showSoftInput(edtxt_search,
						InputMethodManager.SHOW_FORCED);
				return false;
			}
		});

		edtxt_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The search key only hides the keyboard, since filtering already runs on
						// every text change; returning true consumes the action.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (getActivity().getCurrentFocus() != null) {
								imm.hideSoftInputFromWindow(getActivity()
										.getCurrentFocus().getWindowToken(), 0);
							}
							return true;
						}
						return false;
					}
				});

		edtxt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String searchtxt = s.toString();

				// Example: typing "Ann " is trimmed and lowercased to "ann"; an attendee is kept
				// if its name, company or designation contains "ann". The else-if chain adds each
				// attendee at most once.
				if (selectedTab == 1) {
					ArrayList<Attendee> peopleFilter = new ArrayList<Attendee>();

					if (!(UtilClass.isNullOrBlank(searchtxt))) {
						searchtxt = searchtxt.toLowerCase().trim();
						if (attendeeList != null) {
							lv_attendelist.setVisibility(View.VISIBLE);
							for (int i = 0; i < attendeeList.size(); i++) {
								Attendee data = attendeeList.get(i);
								if (data.attendeeName.toLowerCase().indexOf(
										searchtxt) > -1) {
									peopleFilter.add(data);
								} else if (data.company.toLowerCase()
										.indexOf(searchtxt) > -1) {
									peopleFilter.add(data);
								} else if (data.designation.toLowerCase()
										.indexOf(searchtxt) > -1) {
									peopleFilter.add(data);
								}
							}

						}

					} else {
						// With no search text, the whole attendee list is copied into the new
						// list, so the adapter shows everything.
						if (attendeeList != null)
							peopleFilter.addAll(attendeeList);
					}

					// Each keystroke replaces the adapter with a new one over the filtered list;
					// when nothing matches, the ListView is hidden rather than shown empty.
					if (peopleFilter != null && !(peopleFilter.isEmpty())) {
						lv_attendelist.setVisibility(View.VISIBLE);
						peopleAdapter = new ShareAttendeeAdapter(
								getActivity(), peopleFilter,peopleFilter.size(), displayFormat);
						lv_attendelist.setAdapter(peopleAdapter);
					} else {
						lv_attendelist.setVisibility(View.GONE);
					}
				}
				else if(selectedTab ==2)
				{
					// Groups are matched on groupName only, with the same lowercase and trim rules
					// as attendees.
					ArrayList<GroupAttendee> groupFilter = new ArrayList<GroupAttendee>();

					if (!(UtilClass.isNullOrBlank(searchtxt))) {
						searchtxt = searchtxt.toLowerCase().trim();
						if (groupAttendeeList != null) {
							lv_attendeesgroup_list .setVisibility(View.VISIBLE);
							for (int i = 0; i < groupAttendeeList.size(); i++) {
								GroupAttendee data = groupAttendeeList.get(i);
								if (data.groupName.toLowerCase().indexOf(
										searchtxt) > -1) {
									groupFilter.add(data);
								} 
							}

						}

					} else {
						if (groupAttendeeList != null)
							groupFilter.addAll(groupAttendeeList);
					}

					if (groupFilter != null && !(groupFilter.isEmpty())) {
						lv_attendeesgroup_list.setVisibility(View.VISIBLE);
						
						groupAdapter = new ShareAttendeeGroupAdapter(
								getActivity(), groupFilter,groupFilter.size());
						lv_attendeesgroup_list.setAdapter(groupAdapter);
					} else {
						lv_attendeesgroup_list.setVisibility(View.GONE);
					}
				}
			}

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
		});
	}



	/**
	 * Opens the handler, loads both the attendee and group lists for the current event id, then
	 * closes it; both lists are loaded even though only one tab is shown at a time.
	 */
	private void initDB() {
		databaseHandler.open();
		attendeeList = databaseHandler
				.getAllOfflineAttendee(((MainHome_Activity) getActivity()).util.currentevents.eventID);
		groupAttendeeList = databaseHandler
				.getAllGroupAttendeData(activity.util.currentevents.eventID);
		databaseHandler.close();

	}
	/**
	 * Builds a new adapter over the full, unfiltered list of the chosen tab and hides the other
	 * list. Callers clear the search text first so the box matches what is shown.
	 */
	void setTab(int s) {
		if (s == 1) {
			v_back.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
			v_group_back.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());

			lv_attendeesgroup_list.setVisibility(View.GONE);
			lv_attendelist.setVisibility(View.VISIBLE);



			peopleAdapter = new ShareAttendeeAdapter(getActivity(), attendeeList,attendeeList.size(), displayFormat);
			lv_attendelist.setAdapter(peopleAdapter);
			// In multiple-choice mode the ListView itself toggles each row's checked state on
			// click; the listener below only hides the keyboard and calls notifyDataSetChanged so
			// the rows redraw.
			lv_attendelist.setChoiceMode(lv_attendelist.CHOICE_MODE_MULTIPLE);

			lv_attendelist
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {


				@Override
				public void onItemClick(AdapterView<?> arg0,
						View arg1, int index, long id) {
					if (getActivity().getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(getActivity()
								.getCurrentFocus().getWindowToken(), 0);
					}



					Attendee item = (Attendee) lv_attendelist.getAdapter().getItem(index);
					peopleAdapter.notifyDataSetChanged();
				}
			});


		} else if (s == 2) {


			v_group_back.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.white));
			v_back.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			lv_attendelist.setVisibility(View.GONE);
			lv_attendeesgroup_list.setVisibility(View.VISIBLE);

			// Unlike the attendee tab, the group tab gets no displayFormat; its adapter takes only
			// the list and its size.
			groupAdapter = new ShareAttendeeGroupAdapter(getActivity(), groupAttendeeList,groupAttendeeList.size());
			lv_attendeesgroup_list.setAdapter(groupAdapter);

			lv_attendeesgroup_list.setChoiceMode(lv_attendeesgroup_list.CHOICE_MODE_MULTIPLE);

			lv_attendeesgroup_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0,
						View arg1, int index, long id) {
					if (getActivity().getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(getActivity()
								.getCurrentFocus().getWindowToken(), 0);
					}



					GroupAttendee item = (GroupAttendee) lv_attendeesgroup_list.getAdapter().getItem(index);
					groupAdapter.notifyDataSetChanged();

				}
			});


		} 
	}

	/**
	 * Colours the dialog header with the event's top-bar colour and both tab labels with its
	 * header-bar colour; setTab colours the separate tab backing views.
	 */
	@Override
	public void branding(View view) {

		rl_header.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
		tv_attendee.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
		tv_group.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {


		case R.id.tv_done:
			dismiss();
			if (getActivity().getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(), 0);
			}
			break;

		case R.id.tv_attendee:
			if (getActivity().getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(), 0);
			}
			// selectedTab is set before the text is cleared, so the resulting text change
			// refreshes the attendee list; setTab then rebuilds it in full.
			selectedTab = 1;
			edtxt_search.setText("");		
			setTab(selectedTab);

			break;

		case R.id.tv_group:			

			// Clearing happens while selectedTab still holds the previous tab, so the text watcher
			// refreshes that tab's list before the switch.
			edtxt_search.setText("");
			if (getActivity().getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(), 0);
			}
			// setTab runs only when the tab actually changes, whereas the attendee tab is rebuilt
			// on every click.
			if (selectedTab != 2) {
				selectedTab = 2;
				setTab(selectedTab);
			}
			break;


		default:
			break;
		}

	}

}
