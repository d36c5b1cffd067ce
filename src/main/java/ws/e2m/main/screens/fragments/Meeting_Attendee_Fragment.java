/*
 * Shows the current event's attendees, plus a company list tab, read from the local database, with
 * live search, paged loading, an alphabet jump dialog and pull-to-refresh. onCreateView loads the
 * data through getAttendeeDataObject and getCompanyDataObject, which also fill the configuration
 * fields (tab names, sort order, display format) that the rest of the setup reads, so those calls
 * come first. Selecting a tab runs setTab, which hands a list to the populate methods, and every
 * text change goes through computeSearch, which filters in memory or queries the database and then
 * the web. Scrolling to the end calls doLoadMore, which pages further rows into dataObject using
 * the shared offset, limit and isLoadMore fields.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.adapters.AttendeeAdapterE1;
import ws.e2m.main.adapters.CompanyRecycleViewAdapter;
import ws.e2m.main.adapters.DataAttende;
import ws.e2m.main.asynctask.AttendeeDataSearchTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Company;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.RowLayoutFilter;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.UtilClass;

/**
 * Hosted screen for browsing meeting attendees; the host activity must be a MainHome_Activity
 * because onCreateView casts to it and reads its util and databaseHandler members throughout.
 */
public class Meeting_Attendee_Fragment extends Fragment {
    /**
     * Host captured in onAttach; onCreateView casts this same object into activity, so both fields
     * refer to one instance.
     */
    Activity m_activity;
    MainHome_Activity activity;
    TabLayout tab;
    TextView tv_no_result;
    RelativeLayout rl_progressBar;
    GeneralSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Loaded attendee rows for the unfiltered list; doLoadMore appends pages to it and briefly
     * inserts a null placeholder at its end.
     */
    ArrayList<Attendee> dataObject;
    /**
     * Full company list; the company search filters this in memory and never changes it.
     */
    ArrayList<Company> companyDataObject;
    /**
     * Optional USERATTENDEE argument; when set, both lists are restricted to it, paging and
     * database search are turned off, and it is forwarded when a company is opened.
     */
    String attendeeUserString;
    /**
     * Index of the selected tab: 0 shows attendees, 1 shows companies.
     */
    int tabSelect = 0;
    EditText edtxt_search;
    AttendeeAdapterE1 adapter;
    CompanyRecycleViewAdapter companyAdapter;
    MeetingConfigurationAttendee meetingConfigurationAttendee;
    RecyclerView rvAttendee, rv_company;
    InputMethodManager imm;
    LinearLayoutManager mLayoutManager;
    /**
     * Name display format setting, read in getAttendeeDataObject and passed to the adapter, so it
     * must be loaded before the adapter is built.
     */
    String mDisplayFormat;
    /**
     * Sort setting; "1" makes the alphabet jump match on last names, anything else matches on
     * first names.
     */
    String mSortBy;
    TextView tv_abc;
    /**
     * Paging window: offset is the start of the last page fetched, and limit is the page size.
     * With offset 100 and limit 50, rows 0 to 149 are loaded.
     */
    int offset = 0, limit = 50;
    boolean isSearchClick = false;
    /**
     * Guards against starting a second page load while one is pending; it stays false once every
     * row is loaded, until a refresh sets it back.
     */
    boolean isLoadMore = true;
    /**
     * Set when an attendee is opened, so that a rebuilt view reloads every page fetched so far
     * instead of only the first page.
     */
    boolean isDetailClick = false;

    /**
     * Stores the host for use in onCreateView, which runs after this callback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.meeting_attendee_fragment, container, false);
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, rootView);
        // Throws ClassCastException if the host is not a MainHome_Activity.
        activity = (MainHome_Activity) m_activity;
        imm = (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
         // The USERATTENDEE key is optional; without it attendeeUserString keeps its previous
         // value, null on first creation.
         Bundle bundle = getArguments();
        if(bundle!=null){
            if(bundle.containsKey("USERATTENDEE"))
            attendeeUserString=bundle.getString("USERATTENDEE");
        }


        swipeRefreshLayout = (GeneralSwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        tv_no_result = (TextView) rootView.findViewById(R.id.tv_no_result);
        rl_progressBar = (RelativeLayout) rootView.findViewById(R.id.rl_progressBar);
        tv_abc = (TextView) rootView.findViewById(R.id.txt_abc);
        // Header colour comes from the event branding; tv_abc opens the alphabet jump dialog.
        tv_abc.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
        tv_abc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abcFiltering();
            }
        });
        edtxt_search = (EditText) rootView.findViewById(R.id.edtxt_search);
        // Returning false lets the EditText still handle the touch, for example placing the
        // cursor, after the keyboard is forced open.
        edtxt_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                edtxt_search.requestFocus();
                edtxt_search.setFocusableInTouchMode(true);
                imm.showSoftInput(edtxt_search, InputMethodManager.SHOW_FORCED);
                return false;
            }
        });
        // The search key only hides the keyboard and consumes the action, because filtering
        // already runs on every text change.
        edtxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (m_activity.getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(m_activity.getCurrentFocus()
                                .getWindowToken(), 0);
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
                // Each keystroke reruns the search for the whole current text, for example "a",
                // then "an", then "ann".
                computeSearch(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // These loads must precede the tab and adapter setup below, because they fill
        // meetingConfigurationAttendee, mSortBy and mDisplayFormat, which that setup reads.
        dataObject = getAttendeeDataObject();
        companyDataObject = getCompanyDataObject();

        tab = (TabLayout) rootView.findViewById(R.id.tab);
        tab.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
        String[] tabTitle = null;
        // Tab names are a comma-separated list in the meeting configuration; without a
        // configuration no tab is added.
        if (meetingConfigurationAttendee != null) {
            tabTitle = meetingConfigurationAttendee.TabName.split(",");
        }

        // Tabs are added unselected so that the explicit select() further down fires
        // onTabSelected, which fills the list through setTab.
        if(tabTitle!=null){
            // only the first configured tab is shown
            for (int i = 0; i < 1; i++) {
                tab.addTab(tab.newTab(), false);
                LinearLayout childTab = (LinearLayout) LayoutInflater
                        .from(this.activity)
                        .inflate(R.layout.tab_nodelist, null);
                TextView tab_text = (TextView) childTab
                        .findViewById(R.id.tab_text);
                tab_text.setText(tabTitle[i]);
                tab.getTabAt(i).setCustomView(childTab);
            }
        }

        // Keeps tabSelect in step with the UI; the search, refresh and scroll logic all branch on
        // it.
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                if (tab != null) {
                    tabSelect = tab.getPosition();
                    setTab(tabSelect);
                }
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {

            }
        });

        // Starts with an empty list; data arrives later through refreshData when a tab is selected
        // or a search runs.
        adapter = new AttendeeAdapterE1(new ArrayList<Attendee>(), activity, mDisplayFormat, new RecycleViewAdapterItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object object) {
                if (activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                            .getWindowToken(), 0);
                }
                // Records the chosen attendee on the activity, clears the shared meeting date and
                // location lists, and opens the date chooser with TYPE "Attendee".
                if (object instanceof Attendee) {
                    isDetailClick = true;
                    Attendee thisattendee = (Attendee) object;
                    if (thisattendee != null) {
                        activity.currentAttendee = thisattendee;
                    }
                    // These static lists are shared through UtilClass, so clearing them here
                    // starts the chooser with no leftover selections.
                    UtilClass.mMeetingDateList.clear();
                    UtilClass.mMeetingLocationList.clear();
                    Bundle bundle = new Bundle();
                    bundle.putString("TYPE", "Attendee");
                    MeetingDateChooserFragment meetingDateChooserFragment = new MeetingDateChooserFragment();
                    // On tablets the bundle is attached with setArguments before the fragment is
                    // added to the list pane; on phones startFragment receives the bundle
                    // directly.
                    if (activity.util.isTablet) {
                        meetingDateChooserFragment.setArguments(bundle);
                        activity.util.startTabletListFragmentAdd(activity, meetingDateChooserFragment, "MeetingDateChooserFragment", false, null, null);
                    } else {
                        activity.util.startFragment(Meeting_Attendee_Fragment.this, meetingDateChooserFragment, "MeetingDateChooserFragment", bundle);
                    }
                }
            }
        });

        rvAttendee = (RecyclerView) rootView.findViewById(R.id.rv_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAttendee.setLayoutManager(mLayoutManager);
        // Triggers paging only on the attendee tab, with no USERATTENDEE restriction, an empty
        // search box and a user type that contains "5".
        rvAttendee.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int pastVisibleItems = mLayoutManager.findLastCompletelyVisibleItemPosition();
                int total = mLayoutManager.getItemCount();

                // Paging is skipped during a search, because the list then shows search results
                // and not dataObject's pages.
                if (tabSelect == 0 && attendeeUserString==null && edtxt_search.getText().toString().length() == 0) {
                    String meetingattend_type = "";
                    meetingattend_type = activity.databaseHandler.getMeetingUserType(activity.util.currentevents.eventID, activity.util.currentevents.userId);
                    // The user type is read from the database on every scroll event.
                    if (meetingattend_type != null && meetingattend_type.indexOf("5") > -1) {
                        if (pastVisibleItems > -1) {
                            // Fires when the last row is fully visible. With 50 rows, the last
                            // visible position 49 gives 50 == 49 + 1, so the next page loads.
                            // isLoadMore is cleared first so later scroll events do not load it
                            // again.
                            if (total == (pastVisibleItems + 1) && isLoadMore) {
                                isLoadMore = false;
                                doLoadMore();
                            }
                        }
                    }
                }


            }
        });
        rvAttendee.setAdapter(adapter);

        // Opening a company passes its plain and encrypted names, plus the USERATTENDEE
        // restriction when present, to MeetingAttendeesFragment.
        companyAdapter = new CompanyRecycleViewAdapter(new ArrayList<Company>(), new RecycleViewAdapterItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object object) {
                if (activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                            .getWindowToken(), 0);
                }
                if (object instanceof Company) {
                    Company thiscompany = (Company) object;
                    Bundle bundle = new Bundle();
                    bundle.putString("COMPANY", thiscompany.companyName);
                    bundle.putString("ENCCOMPANY", thiscompany.encryptedCompany);
                    // Forwards the restriction so the company's attendee list stays limited to the
                    // same set.
                    if(attendeeUserString!=null){
                        bundle.putString("USERATTENDEE", attendeeUserString);
                    }
                    MeetingAttendeesFragment meetingAttendeesFragment = new MeetingAttendeesFragment();
                    if (activity.util.isTablet) {
                        meetingAttendeesFragment.setArguments(bundle);
                        activity.util.startTabletListFragmentAdd(activity, meetingAttendeesFragment, "meetingAttendeesFragment", false, null, null);
                    } else {
                        activity.util.startFragment(Meeting_Attendee_Fragment.this, meetingAttendeesFragment, "meetingAttendeesFragment", bundle);
                    }
                }
            }
        });

        rv_company = (RecyclerView) rootView.findViewById(R.id.rv_company);
        rv_company.setLayoutManager(new LinearLayoutManager(activity));
        rv_company.setAdapter(companyAdapter);


        // Refresh runs only while the fragment is attached, because the reload reads from the host
        // activity.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isAdded()) {

                    // Attendee refresh reloads only the first page, because isDetailClick is
                    // cleared first, and then resets paging so scrolling starts again from offset
                    // 0.
                    if (tabSelect == 0) {
                        isDetailClick = false;
                        dataObject = getAttendeeDataObject();
                        populateAttendeeListView(dataObject);
                        offset = 0;
                        isLoadMore = true;
                    } else if (tabSelect == 1) {
                        companyDataObject = getCompanyDataObject();
                        computeSearch(edtxt_search.getText().toString());
                    }
                }
            }
        });

        // Tells the swipe layout whether the list on the current tab can still scroll up; refresh
        // may start only when it cannot.
        swipeRefreshLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                if (tabSelect == 0) {
                    // Pull-to-refresh is allowed when the list is empty or its first attached
                    // child sits at or below the top edge.
                    boolean isPullToRefresh = rvAttendee.getChildAt(0) == null || rvAttendee.getChildAt(0).getTop() >= 0;
                    return !isPullToRefresh;
                } else {
                    boolean isPullToRefresh = rv_company.getChildAt(0) == null || rv_company.getChildAt(0).getTop() >= 0;
                    return !isPullToRefresh;
                }
            }
        });
        // Selecting the stored tab index here triggers onTabSelected and the first population of
        // the list.
        if(tabTitle!=null){
            if (tabTitle.length > 0) {
                tab.getTabAt(tabSelect).select();
            }   
        }
        

        // With a single tab the tab bar is hidden; the for loop above adds at most one tab.
        if (tab.getTabCount() == 1) {
            tab.setVisibility(View.GONE);
        }

        // Cleared only after the data load above, so the enlarged reload happens once, on the
        // first view build after a detail click.
        if(isDetailClick){
            isDetailClick=false;

        }
        return rootView;
    }

    /**
     * Appends the next page of attendees after the rows the adapter shows, using a temporary null
     * row while the fetch runs.
     */
    void doLoadMore() {
        // Posting defers the work until after the current scroll callback, so the adapter is not
        // changed while the RecyclerView is still dispatching the scroll.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                long totalCount = activity.databaseHandler.fetchAttendeesCount(activity.util.currentevents.eventID);
                int currentCount = adapter.getItemCount();
                // Loads only while the database holds more rows than are shown; otherwise
                // isLoadMore stays false and no further page is requested.
                if (totalCount > currentCount) {
                    // The null entry is a placeholder row at the end of the list; it is removed
                    // again before the fetched rows are appended.
                    dataObject.add(currentCount, null);
                    adapter.notifyItemInserted(currentCount);
                    rvAttendee.smoothScrollToPosition(currentCount + 1);
                    System.out.println("-------------MORE-----------------");
                    // Advances the window before fetching. With offset 0 and limit 50, this call
                    // fetches rows 50 to 99.
                    offset = offset + limit;
                    ArrayList<Attendee> fetchedMoreAttendees = activity.databaseHandler.getAllOffline50Attendee(activity.util.currentevents.eventID, offset, limit, mSortBy);
                    // Removes the placeholder by index; it is still at currentCount because
                    // nothing else was added in between.
                    dataObject.remove(currentCount);
                    if (fetchedMoreAttendees != null) {
                        dataObject.addAll(fetchedMoreAttendees);
                    }
                    adapter.refreshData(dataObject);
                    // Re-enables the scroll trigger only after the new rows are in the adapter.
                    isLoadMore = true;
                }

            }
        });
    }

    /**
     * Search path for users whose meeting type contains "5": it queries the local database first
     * and uses the web search only when nothing is found and a network is available.
     */
    void attendeeSearchOnDB(String searchString) {
        // Needs at least two characters that are not all blank. Shorter input, including an empty
        // box, shows a copy of all loaded rows.
        if ((!UtilClass.isNullOrBlank(searchString)) && searchString.length() > 1) {
            ArrayList<Attendee> allSearchedAttendees = activity.databaseHandler.getAllOfflineSearchAttendee(activity.util.currentevents.eventID, searchString);
            if (allSearchedAttendees != null && !allSearchedAttendees.isEmpty()) {
                populateAttendeeListView(allSearchedAttendees);
                isSearchClick = true;
            } else {
                // With no local hit and no network, the list is hidden and the no-result text is
                // shown.
                if (UtilClass.isNetworkAvailable(getActivity())) {
                    attendeeSearchWeb(searchString);
                } else {
                    rvAttendee.setVisibility(View.GONE);
                    tv_no_result.setVisibility(View.VISIBLE);
                }
            }
        } else {
            ArrayList<Attendee> newAttendeeies = new ArrayList<>();
            if (dataObject != null) {
                newAttendeeies.addAll(dataObject);
            }
            populateAttendeeListView(newAttendeeies);
        }

    }

    /**
     * Runs the remote attendee search in the background and shows a progress overlay until it
     * completes.
     */
    void attendeeSearchWeb(final String searchKeyword) {
        rl_progressBar.setVisibility(View.VISIBLE);
        tv_no_result.setVisibility(View.GONE);
        new AttendeeDataSearchTask(activity.databaseHandler, new CompleteTask() {
            @Override
            public void completeTask(Object obj) {
                rl_progressBar.setVisibility(View.GONE);
                // The callback ignores obj and reads the matches back from the local database with
                // the same keyword.
                ArrayList<Attendee> attendees = activity.databaseHandler.
                        getAllOfflineSearchAttendee(activity.util.currentevents.eventID, searchKeyword);
                // Applied only if the search box still holds this keyword. This stops a late response
                // from replacing the list after the user has changed or cleared the search.
                if (edtxt_search.getText().toString().equals(searchKeyword)) {
                    if (attendees != null && !attendees.isEmpty()) {
                        populateAttendeeListView(attendees);
                        isSearchClick = true;
                    } else {
                        rvAttendee.setVisibility(View.GONE);
                        tv_no_result.setVisibility(View.VISIBLE);
                    }
                }
            }
        }).execute(activity.util.currentevents.eventID, searchKeyword);
    }

    /**
     * Applies the search text to the current tab; attendee results depend on the user type, and
     * company results always come from filtering in memory.
     */
    void computeSearch(String searchString) {
        if (tabSelect == 0) {
            boolean onlineUser = false;
            // A USERATTENDEE restriction forces in-memory filtering, even for users whose type
            // contains "5".
            if(attendeeUserString==null){
                String meetingattend_type = "";
                meetingattend_type = activity.databaseHandler.getMeetingUserType(activity.util.currentevents.eventID, activity.util.currentevents.userId);
                if (meetingattend_type != null && meetingattend_type.indexOf("5") > -1) {
                    onlineUser = true;
                }
            }
            
            if (onlineUser) {
                attendeeSearchOnDB(searchString);
            } else {
                // In-memory filtering is a case-insensitive substring match on attendeeName. "an"
                // matches "Dana" and "ANNE" but not "Bob".
                ArrayList<Attendee> newAttendeeies = new ArrayList<>();
                if (searchString.length() > 0) {
                    searchString = searchString.toLowerCase();
                    if (dataObject != null) {
                        for (Attendee attendee : dataObject) {
                            if ((attendee.attendeeName.toLowerCase().indexOf(searchString) > -1))
                                newAttendeeies.add(attendee);
                        }
                    }
                } else {
                    if (dataObject != null) {
                        newAttendeeies.addAll(dataObject);
                    }
                }
                populateAttendeeListView(newAttendeeies);
            }
        }

        // Company filtering skips entries whose companyName is null; an empty search shows every
        // company.
        if (tabSelect == 1) {
            ArrayList<Company> newCompany = new ArrayList<>();
            if (searchString.length() > 0) {
                searchString = searchString.toLowerCase();
                if (companyDataObject != null) {
                    for (Company company : companyDataObject) {
                        if (company != null && company.companyName != null) {
                            if ((company.companyName.toLowerCase().indexOf(searchString) > -1))
                                newCompany.add(company);
                        }
                    }
                }
            } else {
                if (companyDataObject != null) {
                    newCompany.addAll(companyDataObject);
                }
            }
            populateCompanyListView(newCompany);
        }
    }

    /**
     * Finds the first row in dataObject whose first or last name, chosen by mSortBy, starts with
     * the letter, ignoring case and surrounding spaces.
     */
    private int getSelectedPositionforFilter(String selectedCharacter) {
        if ((dataObject != null && !dataObject.isEmpty())) {
            for (Attendee vw : dataObject) {
                // mSortBy "1" matches on lastName, and any other value matches on firstName. Empty
                // names are skipped so substring(0, 1) has a character to read.
                if (mSortBy.equalsIgnoreCase("1")) {
                    if (!vw.lastName.trim().isEmpty() && vw.lastName.trim().substring(0, 1).toUpperCase().equalsIgnoreCase(selectedCharacter)) {
                        return dataObject.indexOf(vw);
                    }
                } else {
                    if (!vw.firstName.trim().isEmpty() && vw.firstName.trim().substring(0, 1).toUpperCase().equalsIgnoreCase(selectedCharacter)) {
                        return dataObject.indexOf(vw);
                    }
                }
            }
        }
        // With no match or no data the jump goes to the top of the list.
        return 0;
    }

    /**
     * Shows a bottom-anchored dialog with one round button per letter A to Z, plus a clear button.
     * Letters with entries in the quick-scroll map are drawn in the brand colour and jump the
     * list; the others are greyed out and do nothing.
     */
    private void abcFiltering() {
        final Dialog mFilterDialog = new Dialog(activity, R.style.CustomDialogTheme);
        mFilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mFilterDialog.setContentView(R.layout.demo);
        mFilterDialog.setCancelable(true);
        mFilterDialog.setCanceledOnTouchOutside(true);
        //create the text array
        String[] alphabet = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

        final RowLayoutFilter row_main = (RowLayoutFilter) mFilterDialog.findViewById(R.id.row_main);
        row_main.removeAllViews();
        abcFilterSelections();

        // Cells are square and one twelfth of the device width; on a 1080 px wide screen each cell
        // is 90 px.
        int imageDim = UtilClass.getDeviceWidth(activity.getApplicationContext()) / 12;

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(imageDim, imageDim);
        ImageView clearFilter = new ImageView(activity);
        clearFilter.setLayoutParams(layoutParams1);
        clearFilter.setImageResource(R.drawable.clear_filter);
        clearFilter.setContentDescription("Clear filter");
        clearFilter.setColorFilter(activity.util.currentevents.Branding.getIconback());
        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The clear button only scrolls back to the top and closes the dialog; the list
            	// contents stay as they are.
            	rvAttendee.scrollToPosition(0);
                mFilterDialog.dismiss();
            }
        });
        // quicKScroll is rebuilt by abcFilterSelections just above, so each letter's style
        // reflects the current dataObject.
        for (int k = 0; k < alphabet.length; k++) {
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(imageDim, imageDim);
            final TextView tv = new TextView(activity);
            tv.setLayoutParams(layoutParam);
            tv.setGravity(Gravity.CENTER);
            GradientDrawable shape = new GradientDrawable();
            // The radius is much larger than half the cell size, which makes the outline fully
            // round.
            shape.setCornerRadius(270);
            shape.setStroke(5, activity.util.currentevents.Branding.getIconback());
            if (UtilClass.quicKScroll.get(alphabet[k]) != null) {
                tv.setBackground(shape);
                tv.setText(alphabet[k]);
                tv.setTextColor(activity.util.currentevents.Branding.getIconback());
            } else {
                tv.setBackground(activity.getResources().getDrawable(R.drawable.circullar_fade));
                tv.setText(alphabet[k]);
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.greylight));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // quicKScroll only decides whether the letter is active; the jump position
                    // comes from getSelectedPositionforFilter.
                    if (UtilClass.quicKScroll.get(tv.getText()) != null) {
                        String selectedAplhbet = tv.getText().toString();
                        int selectedPosition = getSelectedPositionforFilter(selectedAplhbet);
                        // Puts the matching row 20 px below the top of the list, then closes the
                        // dialog.
                        mLayoutManager.scrollToPositionWithOffset(selectedPosition, 20);
                        rvAttendee.setLayoutManager(mLayoutManager);
                        mFilterDialog.dismiss();
                    }
                }
            });
            row_main.addView(tv);
        }
        row_main.addView(clearFilter);
        // The dialog spans the full width, sits at the bottom and does not dim the list behind it,
        // so the list stays visible while choosing.
        Window window = mFilterDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wlp.dimAmount = 0.0f;
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        mFilterDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        mFilterDialog.show();
    }

    /**
     * Fills the shared quick-scroll map with each group's key and the index where that group
     * starts in the grouped data.
     */
    private void abcFilterSelections() {
        if (dataObject != null) {
            DataAttende sourceData = new DataAttende(dataObject, mSortBy);
            List<Pair<String, List<Attendee>>> data = sourceData.getAllData();
            UtilClass.quicKScroll.clear();
            int subTotal = 0;
            for (int loopCount = 0; loopCount < data.size(); loopCount++) {
                // Each start index is the sum of the sizes of all earlier groups. With groups A (3
                // rows), B (2 rows) and D (4 rows), A maps to 0, B to 3 and D to 5.
                if (loopCount == 0) {
                    UtilClass.quicKScroll.put(data.get(loopCount).first, loopCount);
                } else {
                    subTotal += data.get(loopCount - 1).second.size();
                    UtilClass.quicKScroll.put(data.get(loopCount).first, subTotal);
                }
            }
        }
    }

    /**
     * Switches which list is visible and refills it from the stored data; both tabs hide the
     * alphabet button, and any other position leaves the view unchanged.
     */
    private void setTab(int position) {
        switch (position) {
            case 0:
                tv_abc.setVisibility(View.GONE);
                rv_company.setVisibility(View.GONE);
                rvAttendee.setVisibility(View.VISIBLE);
                populateAttendeeListView(dataObject);
                break;
            case 1:
                tv_abc.setVisibility(View.GONE);
                rvAttendee.setVisibility(View.GONE);
                rv_company.setVisibility(View.VISIBLE);
                populateCompanyListView(companyDataObject);
                break;

            default:
                break;
        }
    }

    /**
     * Loads the company list for the current event, opening the database before the reads and
     * closing it after them. Returns null when there is no current event or no branch applies.
     */
    ArrayList<Company> getCompanyDataObject() {
        ArrayList<Company> companyList = null;
        if (activity.util.currentevents != null) {
            activity.databaseHandler.open();

            String meetingattend_type = "";
            meetingattend_type = activity.databaseHandler.getMeetingUserType(activity.util.currentevents.eventID, activity.util.currentevents.userId);

            // A USERATTENDEE restriction takes precedence over the user type.
            if(attendeeUserString!=null){
                companyList = activity.databaseHandler.getAllAttendeeCompany(activity.util.currentevents.eventID, activity.util.user.userID, "true",attendeeUserString);
            }else{
                // A user type that contains "5" gets the unrestricted company list, because the
                // last argument is null.
                if (meetingattend_type != null && meetingattend_type.indexOf("5") > -1) {
                    companyList = activity.databaseHandler.getAllAttendeeCompany(activity.util.currentevents.eventID, activity.util.user.userID, "true", null);
                } else if (meetingattend_type != null && meetingattend_type.indexOf("3") > -1) {
                    String attendeeString = null;
                    ArrayList<Speaker> allSpeakers = activity.databaseHandler.getAllSpeaker(activity.util.currentevents.eventID);
                    if (allSpeakers != null) {
                        for (Speaker spk : allSpeakers) {
                            if (spk.meetingAttendeeList != null && spk.meetingAttendeeList.trim().length() > 0) {
                                if (attendeeString == null) {
                                    attendeeString = new String(spk.meetingAttendeeList);
                                } else {
                                    attendeeString += "," + spk.meetingAttendeeList;
                                }
                            }
                        }
                    }
                    // If no speaker lists any attendee, companyList stays null and the tab shows
                    // the no-result text.
                    if (attendeeString != null) {
                        companyList = activity.databaseHandler.getAllAttendeeCompany(activity.util.currentevents.eventID, activity.util.user.userID, "true", attendeeString);
                    }
                }
            }
            // The database is closed again, because other screens call open and close around their
            // own reads in the same way.
            activity.databaseHandler.close();
        }
        return companyList;
    }

    /**
     * Loads the attendee list and, as side effects, refreshes meetingConfigurationAttendee,
     * mSortBy and mDisplayFormat, which onCreateView uses after this call.
     */
    ArrayList<Attendee> getAttendeeDataObject() {
        ArrayList<Attendee> attendeeList = null;
        if (activity.util.currentevents != null) {
            activity.databaseHandler.open();
            String meetingattend_type = "";
            meetingattend_type = activity.databaseHandler.getMeetingUserType(activity.util.currentevents.eventID, activity.util.currentevents.userId);
            // The meeting configuration supplies the tab names read in onCreateView.
            meetingConfigurationAttendee = activity.databaseHandler.getMeetingConfigurationAttendee(activity.util.currentevents.eventID);
            if(attendeeUserString!=null){
                attendeeList = activity.databaseHandler.getAllAttendeeForMeeting(activity.util.currentevents.eventID, activity.util.user.userID, "true",attendeeUserString);
            }else{
                // mSortBy is read only when there is no USERATTENDEE restriction, because only the
                // unrestricted list is paged and sorted here.
                mSortBy = activity.databaseHandler.getSettingValuebyName(String.valueOf("settings_sortinggrouping_attendees_sortby"), activity.util.currentevents.eventID);

                if (meetingattend_type != null && meetingattend_type.indexOf("5") > -1) {
                    // After an attendee was opened, every page loaded so far is fetched at once.
                    // With offset 100 and limit 50, rows 0 to 149 are fetched, so the list keeps
                    // its length when the user comes back.
                    if (isDetailClick) {
                        attendeeList = activity.databaseHandler.getAllOffline50Attendee(activity.util.currentevents.eventID, 0, (offset + limit), mSortBy);
                    } else {
                        attendeeList = activity.databaseHandler.getAllOffline50Attendee(activity.util.currentevents.eventID, 0, limit, mSortBy);
                    }

                } else if (meetingattend_type != null && meetingattend_type.indexOf("3") > -1) {
                    String attendeeString = null;
                    ArrayList<Speaker> allSpeakers = activity.databaseHandler.getAllSpeaker(activity.util.currentevents.eventID);
                    if (allSpeakers != null) {
                        for (Speaker spk : allSpeakers) {
                            if (spk.meetingAttendeeList != null && spk.meetingAttendeeList.trim().length() > 0) {
                                if (attendeeString == null) {
                                    attendeeString = new String(spk.meetingAttendeeList);
                                } else {
                                    attendeeString += "," + spk.meetingAttendeeList;
                                }
                            }
                        }
                    }
                    if (attendeeString != null) {
                        attendeeList = activity.databaseHandler.getAllAttendeeForMeeting(activity.util.currentevents.eventID, activity.util.user.userID, "true", attendeeString);
                    }
                }
            }
           
            // The display format is read after the lists, so it is set on every path that reaches
            // this branch.
            mDisplayFormat = activity.databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), activity.util.currentevents.eventID);
            activity.databaseHandler.close();
        }
        return attendeeList;
    }


    /**
     * Hands the list to the adapter and switches between the list and the no-result text. Null and
     * empty lists both show the no-result text.
     */
    private void populateAttendeeListView(ArrayList<Attendee> dataObject) {
        if (adapter != null) {
            adapter.refreshData(dataObject);
        }
        if (dataObject != null && !dataObject.isEmpty()) {
            rvAttendee.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);
        } else {
            rvAttendee.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }

        // Ends any running pull-to-refresh, because both the refresh and the search paths finish
        // here.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Gives the companies to the adapter and shows the no-result text for a null or empty list,
     * without hiding the company list itself.
     */
    private void populateCompanyListView(ArrayList<Company> dataObject) {
        if (companyAdapter != null) {
            companyAdapter.resetData(dataObject);
        }
        if (dataObject == null || dataObject.isEmpty())
            tv_no_result.setVisibility(View.VISIBLE);
        else
            tv_no_result.setVisibility(View.GONE);

        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

}
