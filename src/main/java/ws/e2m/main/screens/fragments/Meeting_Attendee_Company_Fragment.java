/*
 * Lists the companies of meeting attendees for the current event, filtered by a search box and
 * reloadable by pulling down, and opens that company's attendee list on tap. The full list in
 * companyDataObject is loaded from the database when the view is created and again on each
 * refresh. computeSearch filters it into a new list and hands it to populateCompanyListView, which
 * resets the adapter, toggles the empty message and stops the refresh spinner. Which companies are
 * loaded depends on the optional "USERATTENDEE" argument, otherwise on the user's meeting access
 * code. onAttach must set m_activity before onCreateView, and the argument must be read before
 * getCompanyDataObject runs.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.CompanyRecycleViewAdapter;
import ws.e2m.main.models.Company;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.UtilClass;

public class Meeting_Attendee_Company_Fragment extends Fragment {

    RecyclerView rv_company;
    TextView tv_no_result;
    GeneralSwipeRefreshLayout swipeRefreshLayout;
    EditText edtxt_search;
    /**
     * Stored in onAttach; activity below is the same object cast to MainHome_Activity.
     */
    Activity m_activity;
    MainHome_Activity activity;
    CompanyRecycleViewAdapter companyAdapter;
    InputMethodManager imm;
    ArrayList<Company> companyDataObject;
    MeetingConfigurationAttendee meetingConfigurationAttendee;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meeting_attendee_fragment, container, false);
        // Touches outside input fields close the soft keyboard.
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, view);
        activity = (MainHome_Activity) m_activity;
        imm = (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("USERATTENDEE")) {
                attendeeUserString = bundle.getString("USERATTENDEE");
            }
        }
        swipeRefreshLayout = (GeneralSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        edtxt_search = (EditText) view.findViewById(R.id.edtxt_search);
        // A touch forces focus and shows the keyboard; returning false lets the EditText still
        // handle the touch, such as placing the cursor.
        edtxt_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edtxt_search.requestFocus();
                edtxt_search.setFocusableInTouchMode(true);
                imm.showSoftInput(edtxt_search, InputMethodManager.SHOW_FORCED);
                return false;
            }
        });

        edtxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, since filtering already runs on every
                // keystroke; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (m_activity.getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(
                                m_activity.getCurrentFocus().getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });

        edtxt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit refilters the whole list. For example, typing "HAR" is lowercased to
                // "har" and matches a company named "Blue Harbor Inc".
                computeSearch(s.toString());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Loaded before the adapter exists, so the adapter starts empty and
        // populateCompanyListView fills it at the end of this method.
        companyDataObject = getCompanyDataObject();
        // The shared layout's tab strip and second list are hidden; only the company list is used
        // here.
        view.findViewById(R.id.tab).setVisibility(View.GONE);
        view.findViewById(R.id.rv_view).setVisibility(View.GONE);
        companyAdapter = new CompanyRecycleViewAdapter(
                new ArrayList<Company>(), new RecycleViewAdapterItemClickListener() {

                    @Override
                    public void onItemClick(View v, int position, Object item) {
                        if (activity.getCurrentFocus() != null) {
                            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                        }

                        // The tapped company's name and encrypted name are passed on, along with
                        // the attendee value when present.
                        if (item instanceof Company) {
                            Bundle bundle = new Bundle();
                            Company c = (Company) item;
                            bundle.putString("COMPANY", c.companyName);
                            bundle.putString("ENCCOMPANY", c.encryptedCompany);
                            if (attendeeUserString != null) {
                                bundle.putString("USERATTENDEE", attendeeUserString);
                            }
                            MeetingAttendeesFragment fragment = new MeetingAttendeesFragment();
                            // On tablets the arguments are set directly before adding; on phones
                            // the bundle is handed to startFragment instead.
                            if (activity.util.isTablet) {
                                fragment.setArguments(bundle);
                                activity.util.startTabletListFragmentAdd(activity, fragment,
                                        "meetingAttendeesFragment", false, null, null);

                            } else {
                                activity.util.startFragment(Meeting_Attendee_Company_Fragment.this, fragment,
                                        "meetingAttendeesFragment", bundle);
                            }
                        }
                    }
                });
        rv_company = (RecyclerView) view.findViewById(R.id.rv_company);
        rv_company.setVisibility(View.VISIBLE);
        rv_company.setLayoutManager(new LinearLayoutManager(activity));
        rv_company.setAdapter(companyAdapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh touches the activity and database, so it runs only while the
                // fragment is attached, and it reapplies the current search text so the filter
                // survives the reload.
                if (isAdded()) {
                    companyDataObject = getCompanyDataObject();
                    computeSearch(edtxt_search.getText().toString());
                }
            }
        });

        swipeRefreshLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                // A first row whose top is below zero means the list is scrolled away from its
                // start; an empty list reports false so it can still be pulled to refresh.
                return rv_company.getChildAt(0) != null && rv_company.getChildAt(0).getTop() < 0;
            }
        });
        // Shows the initial list; a null result from getCompanyDataObject shows the no-result
        // text.
        populateCompanyListView(companyDataObject);
        return view;
    }

    /**
     * An empty query copies the whole list, including null entries; a non-empty query is a
     * case-insensitive substring match that skips null entries and null names. A null master list
     * gives an empty list and so the no-result text.
     */
    void computeSearch(String str) {
        ArrayList<Company> filteredList = new ArrayList<Company>();
        if (str.length() > 0) {
            str = str.toLowerCase();
            if (companyDataObject != null) for (Company c : companyDataObject) {
                if (c != null && c.companyName != null && c.companyName.toLowerCase().indexOf(str) > -1) {
                    filteredList.add(c);
                }
            }
        } else if (companyDataObject != null) {
            filteredList.addAll(companyDataObject);
        }
        populateCompanyListView(filteredList);
    }
    /**
     * Read from the arguments in onCreateView before the first load; a non-null value takes
     * priority over the access code.
     */
    String attendeeUserString = null;
    /**
     * Returns null when there is no current event, when the access code matches neither branch, or
     * when no speaker has an attendee list. A code containing "5" is checked before "3", so a code
     * containing both takes the first branch.
     */
    ArrayList<Company> getCompanyDataObject() {
        ArrayList<Company> companyObj = null;
        Event m_currentEvent = activity.util.currentevents;
        if (m_currentEvent != null) {
            activity.databaseHandler.open();
            String accessCode = activity.databaseHandler.getMeetingUserType(activity.util.currentevents.eventID,
                    activity.util.currentevents.userId);
            if (attendeeUserString != null) {
                companyObj = activity.databaseHandler.getAllAttendeeCompany(activity.util.currentevents.eventID,
                        activity.util.user.userID,"true", attendeeUserString);
            } else if (accessCode != null && accessCode.indexOf("5") > -1) {
                companyObj = activity.databaseHandler.getAllAttendeeCompany(activity.util.currentevents.eventID,
                        activity.util.user.userID,"true", null);
            } else if (accessCode != null && accessCode.indexOf("3") > -1) {
                // Joins every speaker's non-blank attendee list with commas; for example "11,12",
                // a blank one and "40" give "11,12,40".
                ArrayList<Speaker> speakers = activity.databaseHandler.getAllSpeaker(activity.util.currentevents.eventID);
                String speakerAdminUserIds = null;
                if (speakers != null) {
                    for(Speaker speaker:speakers){
                        if (speaker.meetingAttendeeList != null && speaker.meetingAttendeeList.trim().length() > 0) {
                            if(speakerAdminUserIds != null) {
                                speakerAdminUserIds = speakerAdminUserIds + "," + speaker.meetingAttendeeList;
                            }else {
                                speakerAdminUserIds = new String(speaker.meetingAttendeeList);
                            }
                        }
                    }
                }
                if(speakerAdminUserIds != null) {
                    companyObj = activity.databaseHandler.getAllAttendeeCompany(activity.util.currentevents.eventID,
                            activity.util.user.userID,"true", speakerAdminUserIds);
                }
            }
            // Closed once after whichever branch ran, so each branch's reads share one open
            // handler.
            activity.databaseHandler.close();
        }
        return companyObj;
    }

    private void populateCompanyListView(ArrayList<Company> companyobj) {
        // The adapter is null during the first load in onCreateView, hence the guard.
        if (companyAdapter != null)
            companyAdapter.resetData(companyobj);

        if (companyobj != null && !companyobj.isEmpty()) {
            tv_no_result.setVisibility(View.GONE);
        } else
            tv_no_result.setVisibility(View.VISIBLE);
        // Stopping the spinner here ends a refresh whether the list came from a reload or a
        // search.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

}
