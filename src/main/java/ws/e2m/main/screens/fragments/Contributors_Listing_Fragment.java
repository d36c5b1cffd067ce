/*
 * Shows the contributors of the current event in a searchable, pull-to-refresh list, loaded from
 * the local database and optionally narrowed to the owner ID passed in the fragment arguments.
 * onCreateView reads the arguments and per-event settings, wires the views in assignUiElements,
 * colors the header, then calls initDB to query the list and attach the main adapter. Typing in
 * the search box filters the loaded list in memory and puts a second adapter on the same
 * RecyclerView; a pull refresh runs a network refresh task and then calls initDB again. Tapping a
 * contributor opens either the user's own profile or, with the profile-view privilege, the
 * attendee's profile. The host must be MainHome_Activity, which is cast throughout for the shared
 * current event, user and database handler.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.ContributorsAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Contributor;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.util.UtilClass;

/**
 * Serves as the click listener for the host's home button and as the refresh listener for the
 * swipe layout, so both callbacks land in this instance.
 */
public class Contributors_Listing_Fragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onAttach and used by every later step, so it must hold the host before onCreateView
     * runs.
     */
    Activity m_activity;
    /*
     * for ui binding
     */
    private ImageView homebtn;
    private RelativeLayout bell_rell, full_tab;
    /**
     * The same object as m_activity, cast once in onCreateView and used where a MainHome_Activity
     * reference is passed along.
     */
    private MainHome_Activity mActivity;
    private RecyclerView contributorRecyclerView;
    private RecyclerView.LayoutManager contributorLayoutManager;
    private SwipeRefreshLayout swipeLayout;
    private EditText edtxt_search;
    private ContributorsAdapter contributorsAdapter;
    /**
     * Rebuilt on every search change that has matches; while it is set on the RecyclerView the
     * main adapter is not shown.
     */
    private ContributorsAdapter contributorsAdapterSearch;
    private InputMethodManager imm;
    private TextView txt_topHeading;
    /**
     * Source for both adapters and for the search filter; each initDB call replaces it, so later
     * searches filter the newest data.
     */
    ArrayList<Contributor> contributorList;
    boolean isPullRefresh = false, isDetailClick = false;
    String sortBy = "";
    /**
     * Stays null unless a usable argument is supplied, and is handed as-is to the contributor
     * query.
     */
    String ownerID;
    /**
     * Per-event name display setting, given to every adapter this fragment creates.
     */
    String displayFormat = "";
    private DataBaseHandler dbHandler;
    /**
     * Built in assignUiElements; the search box's touch listener dismisses it when it is showing.
     */
    Dialog discoverDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            m_activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();

        if (bundle != null) {

            // A missing key, a null value or a zero-length value all leave ownerID unchanged.
            if (bundle.containsKey("ownerID") && bundle.getString("ownerID") != null && bundle.getString("ownerID").length() > 0) {
                ownerID = bundle.getString("ownerID");
            }

        }

        View view = inflater.inflate(R.layout.fragment_contributor_listing, container, false);

        /*
         * for close soft key board on touch
         */
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, view);

        // Used by the search box's touch listener to force the soft keyboard open.
        imm = (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mActivity = (MainHome_Activity) m_activity;
        // Read per current event and later handed to each ContributorsAdapter.
        displayFormat = ((MainHome_Activity) m_activity).databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), ((MainHome_Activity) m_activity).util.currentevents.eventID);

        // initDB opens and closes this handler around its query.
        dbHandler = DataBaseHandler.getInstance(m_activity);

        ((MainHome_Activity) m_activity).util.registerUserAction(((MainHome_Activity) m_activity), "21", null);

        // Must run before initDB, which sets its adapter on the RecyclerView created here.
        assignUiElements(view);

        branding(view);

        initDB();

        // On tablets the host is told to show its list pane alongside this fragment.
        if (((MainHome_Activity) m_activity).util.isTablet) {
            ((MainHome_Activity) m_activity).setListVisibility(true);
        }

        return view;
    }

    private void assignUiElements(View view) {

        RelativeLayout rl_main = (RelativeLayout) view.findViewById(R.id.rl_main_contributor_list);
        ((MainHome_Activity) m_activity).setBackground(rl_main);

        contributorRecyclerView = (RecyclerView) view.findViewById(R.id.RV_contributorListing);
        // A fixed size lets the RecyclerView skip re-measuring itself when its items change.
        contributorRecyclerView.setHasFixedSize(true);

        contributorLayoutManager = new LinearLayoutManager(mActivity);
        contributorRecyclerView.setLayoutManager(contributorLayoutManager);

        // Looked up in the host's layout rather than the fragment view; onPause hides it.
        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        mActivity.setNotificationStatus();

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutLive);

        swipeLayout.setOnRefreshListener(this);
        // Scheme colors for animation

        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);

        // Visibility follows a global flag, but the click listener is attached either way.
        if (UtilClass.isShowSlidingSideMenu) {

            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }

        homebtn.setOnClickListener(Contributors_Listing_Fragment.this);
        edtxt_search = (EditText) view.findViewById(R.id.edtxt_search);

        //Changing EditText Search Color
        Drawable mDrawable = edtxt_search.getBackground();

        // mutate() gives this EditText its own drawable state, so the black filter does not reach
        // other views sharing the same background.
        mDrawable.mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);



        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);

        //get new heading name
        String headerCaption = ((MainHome_Activity) m_activity).databaseHandler.getHeaderCaptionforList(((MainHome_Activity) m_activity).util.currentevents.eventID, String.valueOf(13));

        if (!UtilClass.isNullOrBlank(headerCaption)) {
            txt_topHeading.setText(headerCaption);
        } else {
            txt_topHeading.setText(getResources().getString(R.string.Contributors));
        }

        txt_topHeading.setVisibility(View.VISIBLE);

        sortBy = ((MainHome_Activity) m_activity).databaseHandler.getSettingValuebyName(String.valueOf("settings_sortinggrouping_attendees_sortby"), ((MainHome_Activity) m_activity).util.currentevents.eventID);

        discoverDialog = new Dialog(m_activity, R.style.CustomDialogTheme);
        discoverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        discoverDialog.setContentView(R.layout.demo);
        discoverDialog.setCancelable(true);

        edtxt_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only while the dialog is showing; returning false lets the EditText still
                // handle the touch normally.
                if (discoverDialog != null && discoverDialog.isShowing()) {
                    discoverDialog.dismiss();
                    edtxt_search.requestFocus();
                    edtxt_search.setFocusableInTouchMode(true);
                    imm.showSoftInput(edtxt_search, InputMethodManager.SHOW_FORCED);
                }
                return false;
            }
        });

        edtxt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Recomputes the whole filtered list on each change from the full contributorList,
                // not from the previous result.
                String SearchWord = charSequence.toString();

                ArrayList<Contributor> filterContributors = new ArrayList<>();

                // A blank query restores every loaded contributor; otherwise the query is
                // lowercased and trimmed, e.g. "  Ann " becomes "ann".
                if (!UtilClass.isNullOrBlank(SearchWord)) {

                    SearchWord = SearchWord.toLowerCase().trim();

                    if (contributorList != null) {
                        for (int index = 0; index < contributorList.size(); index++) {
                            Contributor item = contributorList.get(index);
                            if (item != null) {

                                // Both name orders are built so a query that spans the space
                                // matches either way: for first name Ann and last name Smith, "ann
                                // smith" and "smith ann" both match.
                                String firstLastName = item.lastName + " " + item.firstName;
                                String lastFirstName = item.firstName + " " + item.lastName;

                                //Check Name
                                if (firstLastName.trim().toLowerCase().indexOf(SearchWord.toLowerCase()) > -1 || lastFirstName.trim().toLowerCase().indexOf(SearchWord.toLowerCase()) > -1) {
                                    filterContributors.add(item);
                                }

                                //Check Designation
                                else if (item.designation.trim().toLowerCase().indexOf(SearchWord.toLowerCase()) > -1) {
                                    filterContributors.add(item);
                                }
                            }
                        }
                    }
                } else {
                    if (contributorList != null) {
                        filterContributors.addAll(contributorList);
                    }
                }

                // No matches hides the list instead of showing an empty adapter; any match creates
                // a fresh adapter for this keystroke.
                if (!filterContributors.isEmpty()) {
                    contributorRecyclerView.setVisibility(View.VISIBLE);
                    contributorsAdapterSearch = new ContributorsAdapter(mActivity, filterContributors, displayFormat, new RecycleViewAdapterItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position, Object obj) {

                            // Loads the attendee record for the tapped contributor and stores it
                            // on the host as currentAttendee before choosing a screen.
                            if (obj instanceof Contributor) {

                                Contributor selectedData = (Contributor) obj;

                                ((MainHome_Activity) m_activity).currentAttendee = ((MainHome_Activity) m_activity).util.getAttendeDetail(selectedData.id, ((MainHome_Activity) m_activity).databaseHandler);

                                // A logged-in user whose ID equals the attendee ID, ignoring case,
                                // is sent to their own profile.
                                if (((MainHome_Activity) m_activity).util.user != null &&
                                        ((MainHome_Activity) m_activity).util.user.userID.trim().length() > 0 &&
                                        ((MainHome_Activity) m_activity).util.user.userID.equalsIgnoreCase(((MainHome_Activity) m_activity).currentAttendee.attendeeID)) {

                                    MyProfileFragment listFrag = new MyProfileFragment();

                                    Bundle bundle = new Bundle();
                                    bundle.putString("Contributor_List", selectedData.id);
                                    listFrag.setArguments(bundle);

                                    ((MainHome_Activity) m_activity).util.startTabletListingLeftFragment(((MainHome_Activity) m_activity), listFrag, "MyProfile_Fragment", true, true);
                                } else {

                                    // Otherwise the attendee profile opens only for a logged-in
                                    // user who passes the privilege check; if that check fails the
                                    // tap does nothing.
                                    if (((MainHome_Activity) m_activity).util.user != null &&
                                            ((MainHome_Activity) m_activity).databaseHandler.hasAttendeeProfileViewPrivilege("201805253", ((MainHome_Activity) m_activity).util.currentevents.eventID, ((MainHome_Activity) m_activity).util.user.userID)) {

                                        AttendeeProfileFragment listFrag = new AttendeeProfileFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("Contributor_List", selectedData.id);
                                        listFrag.setArguments(bundle);

                                        ((MainHome_Activity) m_activity).util.startTabletListingLeftFragment(((MainHome_Activity) m_activity), listFrag, "AttendesDetail_Fragment", true, true);
                                    }
                                }//privilage
                            }
                        }
                    });
                    contributorRecyclerView.setAdapter(contributorsAdapterSearch);
                } else {
                    contributorRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    /**
     * Colors the host's header bar with the current event's branding top-bar color.
     */
    public void branding(View view) {
        RelativeLayout include_header = (RelativeLayout) m_activity.findViewById(R.id.include_header);
        include_header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());

    }

    /**
     * Tablets get free rotation while phones are held in portrait; onPause applies the same rule.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (((MainHome_Activity) m_activity).util.isTablet) {
            ((MainHome_Activity) m_activity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            ((MainHome_Activity) m_activity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Hides the host's bell and resets its notification layout so they do not stay visible after
     * leaving this screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        bell_rell.setVisibility(View.GONE);
        ((MainHome_Activity) m_activity).setNotificationLayout(0);

        if (((MainHome_Activity) m_activity).util.isTablet) {
            ((MainHome_Activity) m_activity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            ((MainHome_Activity) m_activity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Called from onCreateView and after each successful refresh; the query runs between open and
     * close on the shared handler.
     */
    private void initDB() {

        dbHandler.open();

        contributorList = dbHandler.getAllSocialWallContributorList(mActivity.util.currentevents.eventID, ownerID);

        // Has the same tap handling as the search adapter, so both lists open the same profile
        // screens.
        contributorsAdapter = new ContributorsAdapter(mActivity, contributorList, displayFormat, new RecycleViewAdapterItemClickListener() {
            @Override
            public void onItemClick(View v, int position, Object obj) {

                if (obj instanceof Contributor) {

                    Contributor selectedData = (Contributor) obj;

                    ((MainHome_Activity) m_activity).currentAttendee = ((MainHome_Activity) m_activity).util.getAttendeDetail(selectedData.id, ((MainHome_Activity) m_activity).databaseHandler);

                    if (((MainHome_Activity) m_activity).util.user != null &&
                            ((MainHome_Activity) m_activity).util.user.userID.trim().length() > 0 &&
                            ((MainHome_Activity) m_activity).util.user.userID.equalsIgnoreCase(((MainHome_Activity) m_activity).currentAttendee.attendeeID)) {

                        MyProfileFragment listFrag = new MyProfileFragment();

                        Bundle bundle = new Bundle();
                        bundle.putString("Contributor_List", selectedData.id);
                        listFrag.setArguments(bundle);

                        ((MainHome_Activity) m_activity).util.startTabletListingLeftFragment(((MainHome_Activity) m_activity), listFrag, "MyProfile_Fragment", true, true);
                    } else {

                        if (((MainHome_Activity) m_activity).util.user != null &&
                                ((MainHome_Activity) m_activity).databaseHandler.hasAttendeeProfileViewPrivilege("201805253", ((MainHome_Activity) m_activity).util.currentevents.eventID, ((MainHome_Activity) m_activity).util.user.userID)) {

                            AttendeeProfileFragment listFrag = new AttendeeProfileFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("Contributor_List", selectedData.id);
                            listFrag.setArguments(bundle);

                            ((MainHome_Activity) m_activity).util.startTabletListingLeftFragment(((MainHome_Activity) m_activity), listFrag, "AttendesDetail_Fragment", true, true);
                        }
                    }//privilage
                }
            }
        });

        // Replaces any search adapter, so after a refresh the full list shows even if search text
        // is still present.
        contributorRecyclerView.setAdapter(contributorsAdapter);

        dbHandler.close();
    }

    /**
     * The refresh spinner is stopped on every path: no network, an exception while starting the
     * task, or task completion.
     */
    @Override
    public void onRefresh() {
        if (UtilClass.isNetworkAvailable(m_activity)) {
            try {
                new RefreshTask(m_activity, new ProcessTask() {

                    @Override
                    public void completeTask() {
                        // Completion may arrive after the fragment has left its activity; the UI
                        // is touched and the list reloaded only while it is still added.
                        if (isAdded()) {
                            if (swipeLayout.isRefreshing()) {
                                swipeLayout.setRefreshing(false);
                            }
                            initDB();
                        }
                    }
                }, false, "1").execute();
            } catch (Exception e) {
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
            }
        } else {
            Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        }

    }


    /**
     * Only the home button is handled, toggling the host's side menu.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_home) {
            ((MainHome_Activity) m_activity).toggle();
        }
    }
}
