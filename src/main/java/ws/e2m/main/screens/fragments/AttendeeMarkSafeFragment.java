/*
 * Shows a list of attendees for the mark-safe flow, in one of two modes set by the fragment
 * arguments. In app-user mode, a two-tab control either picks the user themself (sent on as "0")
 * or lets them pick one other attendee from a searchable list; the activity's Done button then
 * passes that pick to the NeedAssistanceFragment found by tag and goes back. Otherwise the list
 * shows attendees filtered by safe or not-yet status, and a broadcast button opens
 * NeedAssistanceFragment as admin. Rows come from the local database in pages of limit, and more
 * are loaded when the list is scrolled to its end with an empty search box. Searches try the
 * database first, then AttendeeDataSearchTask, and all paths share attendData, the adapter and the
 * preselected items.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.adapters.AttendeeMarkSafePaginationAdapter;
import ws.e2m.main.asynctask.AttendeeDataSearchTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.MarkSafeSettings;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class AttendeeMarkSafeFragment extends android.support.v4.app.Fragment implements ChangeBrand {
    MainHome_Activity activity;
    private EditText edtxt_search;
    AttendeeMarkSafePaginationAdapter attendeeRecycleviewAdapter;
    Activity m_activity;
    private DataBaseHandler dbHandler;
    private ArrayList<Attendee> attendData;
    /**
     * Rows already paged past; doloadMore raises it by limit before each fetch, so the first extra
     * page starts at 50.
     */
    int offset = 0;
    /**
     * Page size for the first load and for each doloadMore fetch.
     */
    int limit = 50;
    boolean isSearchClick = false;
    private ImageView homebtn;
    String mSortBy;
    private LinearLayoutManager layoutManager;
    private TextView tv_addNew;
    /**
     * Stroke and fill color for the tab control, taken from the event's top-bar branding unless
     * the mark-safe settings give a parsable actionStatusColor.
     */
    int colorCode;
    private TextView txt_topHeading;
    LinearLayout llSegmentControl;
    RelativeLayout rl_myself;
    TextView tvMyself, tvOthers;
    private View view1;
    RecyclerView rv_attendes_list;
    MarkSafeSettings markSafeSettings;
    private LinearLayout ll_no_result;

    ImageView ivBroadcastMsg;
    RelativeLayout rl_progressBar;
    private InputMethodManager imm;
    boolean isAppUser = true;
    /**
     * Holds at most the single ID passed as ATTENDEEIDS; rows whose attendeeID it contains are
     * checked whenever a list is loaded, and the value "0" selects the "myself" tab instead.
     */
    ArrayList<String> items = null;
    /**
     * Set when the broadcast screen is opened, so that the next createAttendeeList reloads every
     * row paged so far (limit + offset) rather than only the first page.
     */
    boolean isDetailClick = false;
    /**
     * In the non-app-user mode, chooses which status is listed: true maps to 1 (marked safe),
     * false to 0 (yet to act).
     */
    boolean isForSafeUser = true;
    /**
     * 1 means the "myself" tab and 2 the "others" tab; getAttendeeCheckedFromList and doTabAction
     * both branch on it.
     */
    int appUserSelectTab = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for onCreateView, which casts it to MainHome_Activity; any other host activity
        // makes that cast throw ClassCastException.
        m_activity = activity;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.attendee_marksafe_fragment, container, false);
        activity = (MainHome_Activity) m_activity;
        dbHandler = DataBaseHandler.getInstance(activity);
        // Default color comes from the top bar, so a blank or bad actionStatusColor leaves this
        // value in place.
        colorCode = activity.util.currentevents.Branding.getTopBar();
        // The settings query is wrapped in open and close on the activity's handler; the result
        // may be null, which later code checks before use.
        activity.databaseHandler.open();
        markSafeSettings = activity.databaseHandler.getMarkSafeSettingsByID(activity.util.currentevents.eventID);
        activity.databaseHandler.close();
        // A color string Color.parseColor rejects, or a null markSafeSettings that throws on field
        // access, is caught here and only leaves the branding color.
        try {

            if (markSafeSettings.actionStatusColor != null && markSafeSettings.actionStatusColor.trim().length() > 0) {
                colorCode = Color.parseColor(markSafeSettings.actionStatusColor);
            }
        } catch (Exception e) {

        }
        imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        Bundle bundle = this.getArguments();
        // Each key is read only when present, so a missing key keeps the field defaults (app-user
        // mode, safe status, no preselection).
        if (bundle != null) {

            if (bundle.containsKey("IS_APPUSER")) {
                isAppUser = bundle.getBoolean("IS_APPUSER", true);
            }

            if (bundle.containsKey("IS_SAFE_USER")) {
                isForSafeUser = bundle.getBoolean("IS_SAFE_USER", true);
            }
            if (bundle.containsKey("ATTENDEEIDS")) {
                // The single ID is wrapped in a list so that every loader can test rows with
                // items.contains.
                items = new ArrayList<String>(1);
                items.add(bundle.getString("ATTENDEEIDS"));
            }
        }

        txt_topHeading = (TextView) activity.findViewById(R.id.txt_topHeading);
        RelativeLayout rlMain = (RelativeLayout) v.findViewById(R.id.rl_attendee_marksafe);


        activity.setBackground(rlMain);

        rl_myself = (RelativeLayout) v.findViewById(R.id.rl_myself);
        llSegmentControl = (LinearLayout) v.findViewById(R.id.llSegmentControl);
        tvMyself = (TextView) v.findViewById(R.id.tvMyself);


        tvMyself.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appUserSelectTab = 1;
                doTabAction(appUserSelectTab);

            }
        });
        tvOthers = (TextView) v.findViewById(R.id.tvOthers);
        tvOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                appUserSelectTab = 2;
                doTabAction(appUserSelectTab);
            }
        });
        view1 = v.findViewById(R.id.view1);
        LinearLayout ll_noattende = (LinearLayout) v.findViewById(R.id.ll_noattende);
        ll_noattende.setVisibility(View.GONE);
        rv_attendes_list = (RecyclerView) v.findViewById(R.id.rv_attendes_list);

        rv_attendes_list.setVisibility(View.VISIBLE);

        ll_no_result = (LinearLayout) v.findViewById(R.id.ll_noattende);

        rl_progressBar = (RelativeLayout) v.findViewById(R.id.rl_progressBar);


        edtxt_search = (EditText) v.findViewById(R.id.edtxt_search);
        // The non-app-user mode has neither a search box nor the myself/others control.
        if (!isAppUser) {
            edtxt_search.setVisibility(View.GONE);
            rl_myself.setVisibility(View.GONE);
        }
        // initRecyclerView sets up the layout manager and scroll paging, then createAttendeeList
        // loads the first page and attaches the adapter; both must run before the search listeners
        // below, which call into the adapter.
        initRecyclerView();
        createAttendeeList();
        if (isAppUser) {
            // A preselected "0" reopens the myself tab, and any other ID opens the others tab, so
            // the earlier pick is shown again.
            if (items != null) {
                if (items.get(0).equalsIgnoreCase("0"))
                    appUserSelectTab = 1;
                else
                    appUserSelectTab = 2;
            }

            // The background is mutated before tinting so the black filter stays on this field's
            // drawable.
            edtxt_search.getBackground().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);
            edtxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The search key hides the keyboard and runs the same search that typing
                    // already triggers.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (activity.getCurrentFocus() != null) {
                            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

                        }
                        attendeeSearchOnDB(edtxt_search.getText().toString());

                        return true;
                    }

                    return false;
                }
            });
            edtxt_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every change searches at once; text shorter than two characters restores the
                    // paged list instead of querying.
                    String mSearchString = s.toString();

                    attendeeSearchOnDB(mSearchString);

                    isSearchClick = false;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        tv_addNew = (TextView) activity.findViewById(R.id.tv_rightButton);
        tv_addNew.setText("Done");
        tv_addNew.setVisibility(View.VISIBLE);
        tv_addNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null means the others tab is open with nothing checked, so the user is asked to
                // choose.
                String assistanceVal = getAttendeeCheckedFromList();
                if (assistanceVal != null) {
                    // The pick is handed to the NeedAssistanceFragment found by tag before going
                    // back; if no fragment has that tag, the screen still goes back but nothing
                    // receives the pick.
                    Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("NeedAssistanceFragment");
                    if (fragment instanceof NeedAssistanceFragment) {
                        ((NeedAssistanceFragment) fragment).setAttendeeAssistance(assistanceVal);
                    }
                    activity.onBackPressed();
                } else {
                    Toast.makeText(activity, "Please select one attendee", Toast.LENGTH_LONG).show();
                }
            }
        });

        ivBroadcastMsg = (ImageView) activity.findViewById(R.id.btn_right);
        ivBroadcastMsg.setImageResource(R.drawable.icon_broadcast);
        ivBroadcastMsg.setContentDescription("Broadcast message");
        ivBroadcastMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lets createAttendeeList reload the rows paged so far when this view is created
                // again.
                isDetailClick = true;
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("ISADMIN", true);
                mBundle.putBoolean("IS_SAFE_USER", isForSafeUser);

                Fragment fragment = new NeedAssistanceFragment();
                fragment.setArguments(mBundle);
                // Tablets open the screen through the detail-pane helper, and phones through
                // startFragment from this fragment.
                if (activity.util.isTablet) {
                    activity.util.startTabletDetailsFragment(activity, fragment, "NeedAssistanceFragment", true, true);
                } else {

                    activity.util.startFragment(AttendeeMarkSafeFragment.this, fragment, "NeedAssistanceFragment");
                }
            }
        });

        // Done and broadcast share the top bar, so exactly one is shown per mode; in the other
        // mode, broadcast also needs allowBroadcast to equal "true" ignoring case, and a custom
        // broadcast image replaces the icon.
        if (isAppUser) {
            tv_addNew.setVisibility(View.VISIBLE);
            ivBroadcastMsg.setVisibility(View.GONE);
        } else {
            tv_addNew.setVisibility(View.GONE);
            ivBroadcastMsg.setVisibility(View.VISIBLE);

            if (markSafeSettings != null) {
                if (markSafeSettings.allowBroadcast.equalsIgnoreCase("true")) {
                    ivBroadcastMsg.setVisibility(View.VISIBLE);
                    if (markSafeSettings.getBroadcastImage() != null) {
                        ivBroadcastMsg.setImageBitmap(markSafeSettings.getBroadcastImage());
                    }
                } else {
                    ivBroadcastMsg.setVisibility(View.GONE);
                }
            }

            // Overwrites the list caption set in createAttendeeList with a heading that matches
            // the status filter.
            if (!isForSafeUser) {
                txt_topHeading.setText("Yet to take action");
            } else {
                txt_topHeading.setText("Have marked them as safe");
            }
        }
        // Draws the tab control for the chosen tab; the -1 check falls back to the myself tab.
        if (isAppUser) {
            if (appUserSelectTab == -1)
                appUserSelectTab = 1;
            doTabAction(appUserSelectTab);
        }
        // branding is empty here, so this call changes nothing.
        branding(v);
        return v;
    }

    /*Offline search from attendees*/
    void attendeeSearchOnDB(String searchVal) {
        // A search needs at least two non-blank characters; for example "a" restores the paged
        // list, while "al" queries the local database.
        if (!UtilClass.isNullOrBlank(searchVal) && searchVal.length() > 1) {

            ArrayList<Attendee> attendeeArrayList = dbHandler.getAllOfflineSearchAttendee(activity.util.currentevents.eventID, searchVal);

            if (attendeeArrayList != null && !attendeeArrayList.isEmpty()) {
                if (isAppUser) {
                    // Drop the current user from the results
                    int index_user = -1;
                    // Only the first row matching the user's ID is removed.
                    for (int index = 0; index < attendeeArrayList.size(); index++) {
                        if (attendeeArrayList.get(index).attendeeID.equalsIgnoreCase(activity.util.user.userID)) {
                            index_user = index;
                            break;
                        }
                    }
                    if (index_user > -1) {
                        attendeeArrayList.remove(index_user);
                    }
                }

                // Search returns new Attendee objects, so the preselected ID is checked again on
                // them.
                if (items != null && !items.isEmpty()) {
                    for (Attendee attendee : attendeeArrayList) {
                        if (items.contains(attendee.attendeeID)) {
                            attendee.isChecked = true;
                        }
                    }

                }
                attendeeRecycleviewAdapter.refreshData(attendeeArrayList);
                rv_attendes_list.setVisibility(View.VISIBLE);
                ll_no_result.setVisibility(View.GONE);
                isSearchClick = true;
            } else if (UtilClass.isNetworkAvailable(activity)) {
                attendeeSearchWeb(searchVal);
            } else {
                rv_attendes_list.setVisibility(View.GONE);
                ll_no_result.setVisibility(View.VISIBLE);
            }

        } else {

            // Restores the paged rows from attendData, which holds every page loaded so far.
            ArrayList<Attendee> attendees = new ArrayList<>();
            if (attendData != null) {
                attendees.addAll(attendData);
            }
            if (attendees != null && !attendees.isEmpty()) {
                attendeeRecycleviewAdapter.refreshData(attendees);
                rv_attendes_list.setVisibility(View.VISIBLE);
                ll_no_result.setVisibility(View.GONE);
            } else {
                rv_attendes_list.setVisibility(View.GONE);
                ll_no_result.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Recolors the tab control for tab 1 or 2: the chosen side is filled with colorCode and has
     * white text, the other is white with colorCode text, and both get a 2 dp colorCode border.
     * Tab 1 hides the search box, divider and list because no attendee needs to be picked. Any
     * other value only applies the borders.
     */
    void doTabAction(int select) {
        GradientDrawable shape_left = (GradientDrawable) getResources().getDrawable(R.drawable.drawable_segment_left_shape);
        shape_left.setStroke(convertDPtoPixel(2), colorCode);

        GradientDrawable shape_right = (GradientDrawable) getResources().getDrawable(R.drawable.drawable_segment_right_shape);
        shape_right.setStroke(convertDPtoPixel(2), colorCode);
        if (select == 1) {

            shape_left.setColor(colorCode);
            tvMyself.setBackground(shape_left);
            shape_right.setColor(Color.WHITE);
            tvOthers.setBackground(shape_right);
            tvMyself.setTextColor(Color.WHITE);
            tvOthers.setTextColor(colorCode);
            edtxt_search.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            rv_attendes_list.setVisibility(View.GONE);

        } else if (select == 2) {

            shape_left.setColor(Color.WHITE);
            tvMyself.setBackground(shape_left);

            shape_right.setColor(colorCode);
            tvOthers.setBackground(shape_right);
            tvMyself.setTextColor(colorCode);
            tvOthers.setTextColor(Color.WHITE);
            edtxt_search.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            rv_attendes_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the progress panel, runs AttendeeDataSearchTask with the event ID and keyword, and in
     * the callback ignores the task's result and queries the local database again for the same
     * keyword.
     */
    void attendeeSearchWeb(final String keyword) {
        rl_progressBar.setVisibility(View.VISIBLE);
        ll_no_result.setVisibility(View.GONE);
        new AttendeeDataSearchTask(activity.databaseHandler, new CompleteTask() {
            @Override
            public void completeTask(Object result) {
                rl_progressBar.setVisibility(View.GONE);
                ArrayList<Attendee> mList = activity.databaseHandler.getAllOfflineSearchAttendee(activity.util.currentevents.eventID, keyword);
                // Results are dropped if the search box no longer holds this keyword, which
                // leaves the list shown for the current text by attendeeSearchOnDB in place.
                if (edtxt_search.getText().toString().equals(keyword)) {

                    // The remaining steps repeat attendeeSearchOnDB: drop the user, check the
                    // preselected ID and show the rows, or show the no-result panel when nothing
                    // matched.
                    if (mList != null && !mList.isEmpty()) {
                        if (isAppUser) {
                            // Drop the current user from the results
                            int index_user = -1;
                            for (int index = 0; index < mList.size(); index++) {
                                if (mList.get(index).attendeeID.equalsIgnoreCase(activity.util.user.userID)) {
                                    index_user = index;
                                    break;
                                }
                            }
                            if (index_user > -1) {
                                mList.remove(index_user);
                            }
                        }
                        if (items != null && !items.isEmpty()) {
                            for (Attendee attendee : mList) {
                                if (items.contains(attendee.attendeeID)) {
                                    attendee.isChecked = true;
                                }
                            }

                        }
                        attendeeRecycleviewAdapter.refreshData(mList);
                        rv_attendes_list.setVisibility(View.VISIBLE);
                        ll_no_result.setVisibility(View.GONE);
                        isSearchClick = true;
                    } else {
                        rv_attendes_list.setVisibility(View.GONE);
                        ll_no_result.setVisibility(View.VISIBLE);
                    }
                }
            }
        }).execute(activity.util.currentevents.eventID, keyword);
    }


    private void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        rv_attendes_list.setLayoutManager(mLayoutManager);
        rv_attendes_list.setItemAnimator(new DefaultItemAnimator());

        // Tells the recycler that adapter changes do not change its own size.
        rv_attendes_list.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_attendes_list.setLayoutManager(layoutManager);
        // Paging runs only when the search box is empty, so search results are never extended with
        // unfiltered pages.
        rv_attendes_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load-more runs when the last fully visible position is the final item, for
                // example position 49 of 50 items.
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                if ((edtxt_search.getText().toString().length() == 0) && lastVisibleItemPosition > -1 && itemCount == (lastVisibleItemPosition + 1) && isLoadMore) {
                    // Cleared before loading so that scroll events during the fetch do not start a
                    // second one.
                    isLoadMore = false;

                    doloadMore();
                }
            }
        });
    }

    private void createAttendeeList() {
        try {
            dbHandler.open();
            // The event's sort setting is stored in mSortBy so that later pages in doloadMore use
            // the same order.
            mSortBy = dbHandler.getSettingValuebyName(String
                            .valueOf("settings_sortinggrouping_attendees_sortby"),
                    activity.util.currentevents.eventID);


            // After returning from the broadcast screen with offset 100, this loads 150 rows from
            // position 0, so the list keeps the pages already seen.
            if (isDetailClick) {
                if (isAppUser)
                    attendData = dbHandler.getAllOffline50AttendeeByMarkSafe(activity.util.currentevents.eventID, -1, 0, limit + offset, mSortBy, activity.util.user.userID);
                else {
                    // The status filter is 1 or 0 here, while the app-user branch passes -1 with
                    // the user's ID.
                    int isSafe = isForSafeUser == true ? 1 : 0;
                    attendData = dbHandler.getAllOffline50AttendeeByMarkSafe(activity.util.currentevents.eventID, isSafe, 0, limit + offset, mSortBy, null);
                }

                isDetailClick = false;
            } else {
                if (isAppUser)
                    attendData = dbHandler.getAllOffline50AttendeeByMarkSafe(activity.util.currentevents.eventID, -1, 0, limit, mSortBy, activity.util.user.userID);
                else {
                    int isSafe = isForSafeUser == true ? 1 : 0;
                    attendData = dbHandler.getAllOffline50AttendeeByMarkSafe(activity.util.currentevents.eventID, isSafe, 0, limit, mSortBy, null);
                }

            }


            String headercaption = dbHandler.getHeaderCaptionforList(activity.util.currentevents.eventID, String.valueOf(12));
            txt_topHeading.setText(headercaption);
            dbHandler.close();
            // An empty list stands in for null so that the adapter and doloadMore always have a
            // list to work with.
            if (attendData == null)
                attendData = new ArrayList<Attendee>();
            String nameFormat = activity.databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), activity.util.currentevents.eventID);
            // Checks the preselected attendee in the first page so that the earlier pick appears
            // checked.
            if (items != null && !items.isEmpty()) {
                for (Attendee attendee : attendData) {
                    if (items.contains(attendee.attendeeID)) {
                        attendee.isChecked = true;
                    }
                }
            }
            attendeeRecycleviewAdapter = new AttendeeMarkSafePaginationAdapter(activity, attendData, nameFormat, isAppUser,
                    new RecycleViewAdapterItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position, Object data) {
                            if (activity.getCurrentFocus() != null) {
                                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

                            }
                            // In app-user mode only one row can be checked: all rows are cleared,
                            // and the tapped row is checked only if it was unchecked before, so
                            // tapping a checked row clears the pick.
                            if (data instanceof Attendee) {
                                if (isAppUser) {
                                    boolean isCheck = ((Attendee) data).isChecked;
                                    attendeeRecycleviewAdapter.setAllUnchecked();
                                    if (!isCheck) {
                                        Attendee mAttendee = attendeeRecycleviewAdapter.getAttendeeByPosition(position);
                                        if (mAttendee != null) {
                                            mAttendee.isChecked = !isCheck;
                                        }
                                    }

                                    attendeeRecycleviewAdapter.notifyDataSetChanged();

                                } else {
                                    Attendee mAttendee = (Attendee) data;
                                }
                            }
                        }
                    });

            rv_attendes_list.setAdapter(attendeeRecycleviewAdapter);
        } catch (Exception e) {

        }
    }

    String getAttendeeCheckedFromList() {
        // Returns "0" on the myself tab; otherwise returns the ID of the first checked row in
        // adapter order, or null if none is checked.
        String strAttendee = null;
        if (appUserSelectTab == 1)
            strAttendee = "0";
        else {
            if (attendeeRecycleviewAdapter != null) {
                int itemCount = attendeeRecycleviewAdapter.getItemCount();
                for (int index = 0; index < itemCount; index++) {
                    Attendee mAttendee = attendeeRecycleviewAdapter.getAttendeeByPosition(index);
                    if (mAttendee != null && mAttendee.isChecked) {
                        strAttendee = mAttendee.attendeeID;
                        break;
                    }
                }

            }

        }


        return strAttendee;
    }

    /**
     * Joins the IDs of every checked row with commas in adapter order, for example "12,15", and
     * returns null when none is checked.
     */
    String getMultipleAttendeeCheckedFromList() {
        StringBuilder strBuilderAttendee = null;
        if (attendeeRecycleviewAdapter != null) {
            int itemCount = attendeeRecycleviewAdapter.getItemCount();
            for (int index = 0; index < itemCount; index++) {
                Attendee mAttendee = attendeeRecycleviewAdapter.getAttendeeByPosition(index);
                if (mAttendee != null && mAttendee.isChecked) {
                    if (strBuilderAttendee == null) {
                        strBuilderAttendee = new StringBuilder(mAttendee.attendeeID);
                    } else {
                        strBuilderAttendee.append(",").append(mAttendee.attendeeID);
                    }
                }
            }

        }


        return strBuilderAttendee != null ? strBuilderAttendee.toString() : null;
    }

    /**
     * True while another page may be requested; cleared by the scroll listener and set again only
     * after a page is added.
     */
    boolean isLoadMore = true;

    /**
     * Posts the load to a Handler on the calling thread's looper, so it runs after the current
     * scroll callback ends. The total row count for the current mode is compared with the
     * adapter's item count; for example, 120 rows with 50 shown inserts a null row at 50, moves
     * offset to 50, fetches rows 50 to 99, removes the null row and appends the page. When every
     * row is already shown, isLoadMore stays false and later scrolls do not query again.
     */
    void doloadMore() {
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                long cnt;
                if (isAppUser)
                    cnt = activity.databaseHandler.fetchAttendeesCountByMarkSafe(activity.util.currentevents.eventID, -1, activity.util.user.userID);
                else {
                    int isSafe = isForSafeUser == true ? 1 : 0;
                    cnt = activity.databaseHandler.fetchAttendeesCountByMarkSafe(activity.util.currentevents.eventID, isSafe, null);
                }

                int visibleAttendeeCount = attendeeRecycleviewAdapter.getItemCount();
                if (cnt > visibleAttendeeCount) {
                    // The null row is inserted and then removed around the fetch; its position is
                    // the count taken before the insert.
                    attendData.add(visibleAttendeeCount, null);
                    attendeeRecycleviewAdapter.notifyItemInserted(visibleAttendeeCount);
                    rv_attendes_list.smoothScrollToPosition(visibleAttendeeCount + 1);

                    System.out.println("-------------MORE-----------------");
                    offset += limit;
                    ArrayList<Attendee> mList = null;
                    if (isAppUser)
                        mList = activity.databaseHandler.getAllOffline50AttendeeByMarkSafe(activity.util.currentevents.eventID, -1, offset, limit, mSortBy, activity.util.user.userID);
                    else {
                        int isSafe = isForSafeUser == true ? 1 : 0;
                        mList = activity.databaseHandler.getAllOffline50AttendeeByMarkSafe(activity.util.currentevents.eventID, isSafe, offset, limit, mSortBy, null);
                    }

                    attendData.remove(visibleAttendeeCount);

                    if (mList != null) {
                        // Rows in the new page are checked against the preselected ID, the same as
                        // in every other load.
                        if (items != null && !items.isEmpty()) {
                            for (Attendee attendee : mList) {
                                if (items.contains(attendee.attendeeID)) {
                                    attendee.isChecked = true;
                                }
                            }

                        }
                        attendData.addAll(mList);
                    }
                    attendeeRecycleviewAdapter.refreshData(attendData);
                    isLoadMore = true;
                }
            }
        };
        handler.post(r);

    }


    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Sets the support Fragment's private mChildFragmentManager to null through
            // reflection; if the library has no such field, or access is refused, the exception is
            // rethrown as RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPause hides the shared top-bar buttons, so their mode-dependent visibility is set
        // again here; only app-user mode also hides the activity banner.
        if (isAppUser) {
            tv_addNew.setVisibility(View.VISIBLE);
            ivBroadcastMsg.setVisibility(View.GONE);
            activity.include_banner.setVisibility(View.GONE);
        } else {
            tv_addNew.setVisibility(View.GONE);
            ivBroadcastMsg.setVisibility(View.VISIBLE);

            // The broadcast button is gated by allowBroadcast again, matching the rule in
            // onCreateView.
            if (markSafeSettings != null) {
                if (markSafeSettings.allowBroadcast.equalsIgnoreCase("true")) {
                    ivBroadcastMsg.setVisibility(View.VISIBLE);

                } else {
                    ivBroadcastMsg.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides this screen's top-bar buttons and shows the banner again, so that the next screen
        // does not inherit them.
        tv_addNew.setVisibility(View.GONE);
        ivBroadcastMsg.setVisibility(View.GONE);
        activity.include_banner.setVisibility(View.VISIBLE);
    }

    @Override
    public void branding(View v) {

    }

    private int convertDPtoPixel(int dp) {
        // Converts using the display density and truncates toward zero; for example, 2 dp at
        // density 2.0 gives 4 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        return px;
    }

}
