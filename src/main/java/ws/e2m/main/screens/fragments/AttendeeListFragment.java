/*
 * Shows the current event's attendees from the local database in a RecyclerView, loads more rows
 * in pages of `limit` as the user reaches the end, and narrows the list by a typed search or by
 * group or match-keyword filters saved on the shared `util` object. `onCreateView` wires the
 * views, starts `fetchData` to load the download options from the server, then calls `initdb` to
 * build the first page and the filter chips. The shared state is `offset`, `isLoadMore`,
 * `isDetailClick` and `attenData`, and the saved filters choose one of three query modes. A
 * non-blank group filter selects GROUP ahead of the match filter (MATCH), and with both blank the
 * mode is ALL. The header download button opens a popup built from the fetched options. After a
 * storage permission check, it passes the chosen file's details to a download screen through
 * static `UtilClass` fields.
 */
package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.TypedValue;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.FilterAttendeeRecycleviewAdapter;
import ws.e2m.main.asynctask.DownloadCVSFileFromURL;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.AttendeeCSVOption;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.FilteredAttendee;
import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.RowLayoutFilter;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.UtilClass;

public class AttendeeListFragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Shared by the scroll listener and `updateData`, which both ask it for the last fully visible
     * row to decide when to load the next page.
     */
    LinearLayoutManager layoutManager;
    private DataBaseHandler databaseHandler;
    private UtilClass util;
    /**
     * Set in `onAttach`. `onCreateView` casts it to `MainHome_Activity`, so any other host
     * activity makes that cast throw.
     */
    Activity m_activity;
    private View view;
    private RelativeLayout bell_rell;
    private ImageView cvs_btn, iv_filter;
    RecyclerView recycler_view;
    FilterAttendeeRecycleviewAdapter mAttendeesAdapter;
    private ArrayList<AppSettings> alltabSettings;
    private TextView txt_topHeading;
    private HorizontalScrollView hoizontal_filter;
    private LinearLayout ll_horizontal;
    private ImageView homebtn;
    /**
     * Name display format setting for the event, handed to each new adapter.
     */
    String displayFormat = "";
    private EditText edtxt_search;
    private TextView txt_abc;
    private String filterBygroup = "";
    private String filterMatchingTags = "";
    private LinearLayout ll_filtercontainer;
    private LinearLayout ll_no_result;
    /**
     * Becomes true when a row is tapped. The next `populateList` then fetches `offset + limit`
     * rows from row 0, so returning from a profile restores every page loaded before. `initdb`
     * clears it afterwards.
     */
    boolean isDetailClick = false;
    private boolean to_meeting = false;
    int scrollindex = 0;
    int top = 0;
    private boolean hasFilterTabs = false;
    private InputMethodManager imm;
    private boolean isSingleItemDetailsView = false;
    /**
     * Start row of the most recently loaded page. `doLoadMore` adds `limit` before each fetch, and
     * a refresh, a filter change or the filter screen resets it to 0.
     */
    int offset = 0;
    /**
     * Page size for every paged query.
     */
    int limit = 50;
    /**
     * Allows one load-more at a time. A trigger clears it before calling `doLoadMore`, and it is
     * set back only after a new page has been appended.
     */
    boolean isLoadMore = true;
    private Dialog mFilterDialog;
    private GeneralSwipeRefreshLayout swipeLayout;
    /**
     * Request code that `onRequestPermissionsResult` matches to resume a download choice.
     */
    private final int PERMISSION_INT_STORAGE_UPLD_LIB = 3215;
    private MainHome_Activity activity;
    String mSortBy;
    private List<Pair<String, List<MatchCategoryCollection>>> pList;
    /**
     * List behind the adapter. Load-more appends to it, and while a page loads it briefly holds a
     * null placeholder at the end.
     */
    private ArrayList<FilteredAttendee> attenData;
    public Dialog mDialog;
    LinearLayout dialog_upload;
    Button upld_vid_take;
    Button upld_lib;
    /**
     * Filled on the background thread by `fetchData`. It stays null until a response containing a
     * ResultSet has been parsed.
     */
    private ArrayList<AttendeeCSVOption> attendeeCSVOptions;
    /**
     * Option tapped most recently, kept so the permission callback can finish the download after
     * the user answers the prompt.
     */
    AttendeeCSVOption objAttendeeCSVOption;
    private HashMap<String, String> type;

    /**
     * Keeps the host as an `Activity` reference; a context of another type leaves `m_activity`
     * unset.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            m_activity = (Activity) context;
        }
    }

    /**
     * The database handler and `util` come from the host activity, so list, filter and event state
     * are shared with the other screens.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.attendes_list_fragment, container, false);
        // Used to hide the keyboard after a search action and when a row is tapped.
        imm = (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        activity = (MainHome_Activity) m_activity;
        databaseHandler = activity.databaseHandler;
        util = activity.util;
        Bundle bundle = getArguments();
        // Optional argument; without it `to_meeting` stays false.
        if (bundle != null && bundle.containsKey("NAVIGATE_MEETING")) {
            to_meeting = bundle.getBoolean("NAVIGATE_MEETING");
        }
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Runs before any adapter is set so that the paging scroll listener is in place for the
        // first page.
        initRecyclerView();
        // The heading, home, download and bell views belong to the activity's shared header, not
        // to this fragment's layout.
        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        LinearLayout ll_main_attendees_list = (LinearLayout) view.findViewById(R.id.ll_main_attendees_list);
        ((MainHome_Activity) m_activity).setBackground(ll_main_attendees_list);
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        // The home button is shown only when the sliding side menu is enabled; tapping it toggles
        // that menu through `onClick`.
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);
        ll_filtercontainer = (LinearLayout) view.findViewById(R.id.ll_filtercontainer);
        ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);
        edtxt_search = (EditText) view.findViewById(R.id.edtxt_search);
        // Mutating first gives this field its own drawable state, so the black tint does not
        // spread to other views that share the same background resource.
        Drawable mutateSearchDrawable = edtxt_search.getBackground().mutate();
        mutateSearchDrawable.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        iv_filter = (ImageView) view.findViewById(R.id.iv_filter);
        iv_filter.setVisibility(View.VISIBLE);
        iv_filter.setContentDescription("Filter");
        iv_filter.setOnClickListener(this);
        hoizontal_filter = (HorizontalScrollView) view.findViewById(R.id.hoizontal_filter);
        ll_horizontal = (LinearLayout) view.findViewById(R.id.ll_horizontal);
        // The download button is hidden by default and shown only when `UtilClass.IS_NIC` is set;
        // `onResume` and `onPause` repeat this toggle because the button belongs to the shared
        // header.
        cvs_btn = (ImageView) m_activity.findViewById(R.id.btn_right);
        cvs_btn.setVisibility(View.GONE);
        cvs_btn.setImageResource(R.drawable.download_csv);
        cvs_btn.setContentDescription("Download CSV file");
        cvs_btn.setOnClickListener(this);
        cvs_btn.setColorFilter(Color.WHITE);
        txt_abc = (TextView) view.findViewById(R.id.txt_abc);
        txt_abc.setVisibility(View.GONE);
        txt_abc.setOnClickListener(this);
        if (UtilClass.IS_NIC) {
            cvs_btn.setVisibility(View.VISIBLE);
        }
        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        ((MainHome_Activity) m_activity).setNotificationStatus();
        MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Attendees-All");
        // Name display format for the current event, looked up by its setting name.
        displayFormat = ((MainHome_Activity) m_activity).databaseHandler.getSettingValuebyName(
                String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), ((MainHome_Activity) m_activity).util.currentevents.eventID);
        // Returning false leaves the touch unconsumed, so the field still focuses and shows the
        // keyboard as usual.
        edtxt_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View m, MotionEvent event) {
                return false;
            }
        });
        // The search key only closes the keyboard and is consumed; filtering already happens as
        // the text changes.
        edtxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (m_activity.getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
                    }
                    return true;
                }
                // Other editor actions fall through to the default handling.
                return false;
            }
        });

        // Every change to the text reruns the database search, with no delay between keystrokes.
        edtxt_search.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchkeyword = s.toString();
                attendeeSearchOnDB(searchkeyword);
            }

            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        // The heading text is the header caption stored for this list and the current event.
        txt_topHeading.setText(databaseHandler.getHeaderCaptionforList(activity.util.currentevents.eventID, String.valueOf(12)));


        // A pull on this layout calls `onRefresh`, which reloads from the first page.
        swipeLayout = (GeneralSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);

        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The custom check decides whether the list can still scroll up, which controls when a
        // pull-to-refresh may start.
        swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                // Reporting that the child can still scroll up blocks the pull-to-refresh. This is
                // true while the first row's top is above the list's top, so a refresh starts only
                // at the very top. With no rows shown it returns false, so a refresh can start.
                return recycler_view.getChildAt(0) != null && recycler_view.getChildAt(0).getTop() < 0;
            }
        });
        displayFormat = databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), util.currentevents.eventID);
        // `fetchData` runs on a background thread, while `initdb` builds the list and chips
        // synchronously. `branding` then colors the header and the filter icon.
        fetchData();
        initdb();
        branding(view);
        return view;
    }

    /**
     * A search of two or more characters queries the database directly, in the current filter
     * mode, and replaces the adapter's rows without touching `attenData`. Anything shorter gives
     * back a copy of the paged `attenData`. For example, typing "J" leaves the loaded pages in
     * place, while typing "Jo" shows every matching attendee at once.
     */
    void attendeeSearchOnDB(String searchString) {
        if (!UtilClass.isNullOrBlank(searchString) && searchString.length() > 1) {
            ArrayList<FilteredAttendee> filteredAttendees = null;
            // The mode is chosen in a fixed order: with no saved filters it is ALL, a non-blank
            // group filter wins over a keyword filter, and only then is MATCH used.
            if (UtilClass.isNullOrBlank(util.filterGroupSave) && UtilClass.isNullOrBlank(util.filterMatchKeywordSave)) {
                filteredAttendees =
                        databaseHandler.getAllOfflineFilteredSearchAttendee(activity.util.currentevents.eventID, "", "", "ALL", searchString);

            } else if (!UtilClass.isNullOrBlank(util.filterGroupSave)) {
                filteredAttendees =
                        databaseHandler.getAllOfflineFilteredSearchAttendee(activity.util.currentevents.eventID, "", util.filterGroupSave, "GROUP", searchString);
            } else if (!UtilClass.isNullOrBlank(util.filterMatchKeywordSave)) {
                filteredAttendees =
                        databaseHandler.getAllOfflineFilteredSearchAttendee(activity.util.currentevents.eventID, util.filterMatchKeywordSave, "", "MATCH", searchString);
            }
            // When no rows match, the list and its refresh layout are hidden together and the "no
            // result" panel is shown instead.
            if (filteredAttendees != null && !filteredAttendees.isEmpty()) {
                mAttendeesAdapter.refreshData(filteredAttendees);
                swipeLayout.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.VISIBLE);
                ll_no_result.setVisibility(View.GONE);
            } else {
                swipeLayout.setVisibility(View.GONE);
                recycler_view.setVisibility(View.GONE);
                ll_no_result.setVisibility(View.VISIBLE);
            }
        } else {
            // The adapter is handed a copy, so later changes the adapter makes to its list cannot
            // reach `attenData`.
            ArrayList<FilteredAttendee> filteredAttendees = new ArrayList<>();
            if (attenData != null) {
                filteredAttendees.addAll(attenData);
            }
            if (filteredAttendees != null && !filteredAttendees.isEmpty()) {
                mAttendeesAdapter.refreshData(filteredAttendees);
                swipeLayout.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.VISIBLE);
                ll_no_result.setVisibility(View.GONE);
            } else {
                swipeLayout.setVisibility(View.GONE);
                recycler_view.setVisibility(View.GONE);
                ll_no_result.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets up a vertical list and the scroll listener that starts paging.
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(m_activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Returns -1 when no row is fully visible. The next check fires only when the last
                // row is completely on screen: with 50 rows, position 49 gives 49 + 1 = 50, which
                // equals the count.
                int visibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                // Paging is skipped while a search is typed, because search results come back
                // unpaged in a single query.
                if (edtxt_search.getText().toString().length() == 0 && (visibleItemPosition > -1 && itemCount == (visibleItemPosition + 1))) {
                    if (isLoadMore) {
                        isLoadMore = false;
                        doLoadMore();
                    }
                }
            }
        });
    }

    /**
     * Posted to the main thread. It counts the rows that match the current mode and, only if there
     * are more than the adapter shows, appends a null placeholder row. It scrolls to that row and,
     * 100 ms later, fetches the next `limit` rows. For example, with 120 matches and 50 shown, the
     * placeholder goes at 50, `offset` becomes 50 and rows 50 to 99 follow. The next round fetches
     * rows 100 to 119, and after that 120 is not greater than 120, so nothing more loads.
     */
    void doLoadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                long filteredAttendeesCount;
                // The same three-way mode choice as the search, so the count and the page queries
                // agree on the filter.
                if (UtilClass.isNullOrBlank(util.filterGroupSave) && UtilClass.isNullOrBlank(util.filterMatchKeywordSave)) {
                    filteredAttendeesCount =
                            databaseHandler.fetchFilteredAttendeesCount(activity.util.currentevents.eventID, "", "", "ALL");
                } else if (!UtilClass.isNullOrBlank(util.filterGroupSave)) {
                    filteredAttendeesCount =
                            databaseHandler.fetchFilteredAttendeesCount(activity.util.currentevents.eventID, "", util.filterGroupSave, "GROUP");
                } else if (!UtilClass.isNullOrBlank(util.filterMatchKeywordSave)) {
                    filteredAttendeesCount =
                            databaseHandler.fetchFilteredAttendeesCount(activity.util.currentevents.eventID, util.filterMatchKeywordSave, "", "MATCH");
                } else {
                    filteredAttendeesCount = 0;
                }
                // Final so the delayed task can remove the placeholder at this exact index later.
                final int itemCount = mAttendeesAdapter.getItemCount();
                if (filteredAttendeesCount > (itemCount)) {
                    // Placeholder row shown while the next page loads
                    attenData.add(itemCount, null);
                    mAttendeesAdapter.notifyItemInserted(itemCount);
                    recycler_view.smoothScrollToPosition(itemCount + 1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("-------------MORE-----------------");
                            // Advanced before the query, so each fetch starts right after the rows
                            // already loaded.
                            offset += limit;
                            ArrayList<FilteredAttendee> filteredAttendees = null;
                            if (UtilClass.isNullOrBlank(util.filterGroupSave) && UtilClass.isNullOrBlank(util.filterMatchKeywordSave)) {
                                filteredAttendees =
                                        databaseHandler.getAllFiltered50Attendee(activity.util.currentevents.eventID, "", "", "ALL", offset, limit);

                            } else if (!UtilClass.isNullOrBlank(util.filterGroupSave)) {
                                filteredAttendees =
                                        databaseHandler.getAllFiltered50Attendee(activity.util.currentevents.eventID, "", util.filterGroupSave, "GROUP", offset, limit);
                            } else if (!UtilClass.isNullOrBlank(util.filterMatchKeywordSave)) {
                                filteredAttendees =
                                        databaseHandler.getAllFiltered50Attendee(activity.util.currentevents.eventID, util.filterMatchKeywordSave, "", "MATCH", offset, limit);
                            }
                            // Removes by index, taking out the placeholder before the new rows are
                            // appended, so they follow the last real row directly.
                            attenData.remove(itemCount);
                            if (filteredAttendees != null) {
                                attenData.addAll(filteredAttendees);
                            }
                            mAttendeesAdapter.refreshData(attenData);
                            // Allows the next load-more to start once this page has been appended.
                            isLoadMore = true;
                        }
                    }, 100);
                }
            }
        });
    }

    /**
     * Builds one tappable row per download option from `fetchData`, with a 1-pixel grey divider
     * between rows but none after the last. Each row carries its option as its tag. The dialog is
     * shown from inside the loop, so with no options loaded the popup never appears.
     */
    private void createAttendeeOptionsPopup() {
        mDialog = new Dialog(getActivity());
        // hides title on dialog popup
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Makes the parent Layout transparent
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.choose_csv_dialog);

        dialog_upload = (LinearLayout) mDialog.findViewById(R.id.dialog_upload);
        // The content layout is freshly inflated for each dialog, so this only matters if the
        // layout already contains children.
        if (dialog_upload.getChildCount() > 0) {
            dialog_upload.removeAllViews();
        }
        if (attendeeCSVOptions != null && !attendeeCSVOptions.isEmpty()) {
            AttendeeCSVOption attendeeCSVOption;
            for (int index = 0; index < attendeeCSVOptions.size(); index++) {
                attendeeCSVOption = attendeeCSVOptions.get(index);
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lparams.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                LinearLayout linear = new LinearLayout(getActivity());
                linear.setPadding(5, 5, 5, 5);
                LinearLayout.LayoutParams ltxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView linkText = new TextView(getActivity());
                linkText.setBackgroundColor(getResources().getColor(R.color.white));
                linkText.setPadding(10, 30, 10, 30);
                linkText.setText(attendeeCSVOption.displayName);

                linkText.setGravity(Gravity.CENTER);
                linkText.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
                linkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bgn_btn_font));
                linear.addView(linkText, ltxt);
                linear.setTag(attendeeCSVOption);

                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                View view = new View(getActivity());
                view.setBackgroundColor(getActivity().getResources().getColor(R.color.cs_grey_dark));

                dialog_upload.addView(linear, lparams);
                // `indexOf` finds the option's position, so a divider follows every option except
                // the last in the list.
                if (((attendeeCSVOptions.size() - 1) != attendeeCSVOptions.indexOf(attendeeCSVOption))) {
                    dialog_upload.addView(view, l);
                }

                mDialog.show();
                linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Kept in a field because, if a permission prompt is needed, the download
                        // continues later in `onRequestPermissionsResult`.
                        objAttendeeCSVOption = (AttendeeCSVOption) v.getTag();
                        if (objAttendeeCSVOption != null) {
                            mDialog.dismiss();
                            // A true result continues the download right away; otherwise the same
                            // steps run from `onRequestPermissionsResult` once the user grants
                            // access.
                            if (UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), AttendeeListFragment.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_INT_STORAGE_UPLD_LIB, getString(R.string.permission_storage_title), getString(R.string.permission_storage_msg))) {
                                // Options with a splash image go to the banner screen through
                                // `downloadCSV(true)`. The others open the CSV download screen
                                // directly. Both read their inputs from static `UtilClass` fields
                                // instead of fragment arguments.
                                if(!UtilClass.isNullOrBlank(objAttendeeCSVOption.splashurl)){
                                    UtilClass.defaultCSVImagePath = objAttendeeCSVOption.splashurl;
                                    UtilClass.downloadCSVURLPath = objAttendeeCSVOption.fileurl;
                                    // File name shown for the download, made from the display name
                                    // and the file type; "Attendees" with "csv" gives
                                    // "Attendees.csv".
                                    UtilClass.CSVFileType = objAttendeeCSVOption.displayName + "." + objAttendeeCSVOption.filetype;
                                    UtilClass.fileExtension = objAttendeeCSVOption.filetype;
                                    downloadCSV(true);
                                } else {
                                    CSVDownloadScreenFragment mCSVDownloadFragmentTmp = new CSVDownloadScreenFragment();
                                    UtilClass.defaultCSVImagePath = "";
                                    UtilClass.downloadCSVURLPath = objAttendeeCSVOption.fileurl;
                                    UtilClass.CSVFileType = objAttendeeCSVOption.displayName + "." + objAttendeeCSVOption.filetype;
                                    UtilClass.fileExtension = objAttendeeCSVOption.filetype;
                                    // On a tablet the download screen is added to the list pane;
                                    // on a phone it replaces this fragment through the shared
                                    // helper.
                                    if (((MainHome_Activity) m_activity).util.isTablet){
                                        ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity, mCSVDownloadFragmentTmp, "mCSVDownloadScreenFragment", false, null,null);
                                    } else {
                                        Bundle args = new Bundle();
                                        activity.util.startFragment(AttendeeListFragment.this, mCSVDownloadFragmentTmp, "mCSVDownloadScreenFragment", args);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The bell and download buttons sit in the shared header, so they are shown again here and
     * hidden again in `onPause` whenever this fragment goes to the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity) m_activity).setNotificationStatus();
        if (UtilClass.IS_NIC) {
            cvs_btn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        bell_rell.setVisibility(View.GONE);
        if (UtilClass.IS_NIC) {
            cvs_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the paging state first, so the list built on return starts again from row 0 with
     * whatever filter the filter screen leaves.
     */
    private void openFilterDialog() {
        isDetailClick = false;
        offset = 0;
        isLoadMore = true;
        Fragment fragment = new FilterAttendee_Fragment();
        Bundle bundle = new Bundle();
        activity.util.startFragment(this, fragment, "mFilterAttendee_Fragment", bundle);
    }

    /**
     * Public entry point posted to the main thread that does nothing once the fragment is no
     * longer added. With an adapter in place, it repeats the scroll listener's end-of-list check
     * to load the next page. Without one, it loads the first `limit` rows of the current mode and
     * creates the adapter, with the same row-tap behaviour as `populateList`.
     */
    public void updateData() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    if (mAttendeesAdapter != null) {
                        int visibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                        int itemCount = layoutManager.getItemCount();
                        // Same trigger as the scroll listener: the search field is empty and the
                        // last row is fully visible.
                        if (edtxt_search.getText().toString().length() == 0 && (visibleItemPosition > -1 && itemCount == (visibleItemPosition + 1))) {
                            if (isLoadMore) {
                                isLoadMore = false;
                                doLoadMore();
                            }
                        }
                    } else {
                        if (UtilClass.isNullOrBlank(util.filterGroupSave) && UtilClass.isNullOrBlank(util.filterMatchKeywordSave)) {
                            attenData =
                                    databaseHandler.getAllFiltered50Attendee(activity.util.currentevents.eventID, "", "", "ALL", 0, limit);

                        } else if (!UtilClass.isNullOrBlank(util.filterGroupSave)) {
                            attenData =
                                    databaseHandler.getAllFiltered50Attendee(activity.util.currentevents.eventID, "", util.filterGroupSave, "GROUP", 0, limit);
                        } else if (!UtilClass.isNullOrBlank(util.filterMatchKeywordSave)) {
                            attenData =
                                    databaseHandler.getAllFiltered50Attendee(activity.util.currentevents.eventID, util.filterMatchKeywordSave, "", "MATCH", 0, limit);
                        }
                        // Both views are hidden first, and exactly one of them is shown again
                        // below depending on whether any rows came back.
                        ll_no_result.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.GONE);
                        if (attenData != null && !attenData.isEmpty()) {
                            isDetailClick = false;
                            recycler_view.setVisibility(View.VISIBLE);
                            displayFormat = databaseHandler.getSettingValuebyName(
                                    String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), util.currentevents.eventID);
                            mAttendeesAdapter = new FilterAttendeeRecycleviewAdapter(activity, attenData, displayFormat, new RecycleViewAdapterItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position, Object object) {
                                    // Closes the keyboard left open by the search field before
                                    // opening another screen.
                                    if (m_activity.getCurrentFocus() != null) {
                                        imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
                                    }
                                    if (object instanceof FilteredAttendee) {
                                        FilteredAttendee filteredAttendee = (FilteredAttendee) object;
                                        // The selected attendee's details are stored on the
                                        // activity; the bundles passed to the profile screens stay
                                        // empty.
                                        activity.currentAttendee = util.getAttendeDetail(filteredAttendee.attendeeID, databaseHandler);
                                        MyApplication.setGATracking(m_activity, "Attendee", filteredAttendee.attendeeName, "View attendee", null);
                                        System.out.println("----------ATTENDEE ID:-----" + filteredAttendee.toString());
                                        // Makes the next `populateList` reload every page loaded
                                        // so far, so the list looks the same when the user comes
                                        // back.
                                        isDetailClick = true;
                                        // When the tapped attendee is the signed-in user (IDs
                                        // compared ignoring case), the user's own profile opens
                                        // instead.
                                        if (activity.util.user != null && activity.util.user.userID.trim().length() > 0 && activity.util.user.userID.equalsIgnoreCase(filteredAttendee.attendeeID)) {
                                            if (activity.util.isTablet) {
                                                // On a tablet the whole back stack is cleared before
                                                // the profile opens in the details pane.
                                                activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                Fragment profilefragment = new MyProfileFragment();
                                                activity.util.startTabletDetailsFragment(activity, profilefragment, "MyProfileFragment", true, true);
                                            } else {
                                                activity.util.startFragment(AttendeeListFragment.this, new MyProfileFragment(), "MyProfileFragment");
                                            }
                                        } else {
                                            Bundle bundle = new Bundle();
                                            // Other attendees' profiles open only when this
                                            // privilege check passes for the signed-in user.
                                            // Otherwise the tap only records analytics and sets
                                            // `isDetailClick`.
                                            if (activity.util.user != null && activity.databaseHandler.hasAttendeeProfileViewPrivilege("201805242", activity.util.currentevents.eventID, activity.util.user.userID)) {
                                                if (activity.util.isTablet) {
                                                    Fragment profilefragment = new AttendeeProfileFragment();
                                                    profilefragment.setArguments(bundle);
                                                    activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                    activity.util.startTabletDetailsFragment(activity, profilefragment, "AttendesDetail_Fragment", true, true);
                                                } else {
                                                    activity.util.startFragment(AttendeeListFragment.this, new AttendeeProfileFragment(), "AttendesDetail_Fragment", bundle);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                            recycler_view.setAdapter(mAttendeesAdapter);
                        } else {
                            ll_no_result.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the list from row 0 in the current filter mode and gives the list a new adapter.
     * Normally this fetches `limit` rows. After a row tap it fetches `offset + limit` instead:
     * with `offset` at 100, rows 0 to 149 come back in one query. `offset` itself is unchanged, so
     * the next load-more continues at row 150.
     */
    void populateList() {
        if (UtilClass.isNullOrBlank(util.filterGroupSave) && UtilClass.isNullOrBlank(util.filterMatchKeywordSave)) {
            int limitToFetch = limit;
            if (isDetailClick) {
                limitToFetch = offset + limit;
            }
            attenData = databaseHandler.getAllFiltered50Attendee(activity.util.currentevents.eventID, "", "", "ALL", 0, limitToFetch);

        } else if (!UtilClass.isNullOrBlank(util.filterGroupSave)) {
            int limitToFetch = limit;
            if (isDetailClick) {
                limitToFetch = offset + limit;
            }
            attenData = databaseHandler.getAllFiltered50Attendee(activity.util.currentevents.eventID, "", util.filterGroupSave, "GROUP", 0, limitToFetch);
        } else if (!UtilClass.isNullOrBlank(util.filterMatchKeywordSave)) {
            int limitToFetch = limit;
            if (isDetailClick) {
                limitToFetch = offset + limit;
            }
            attenData = databaseHandler.getAllFiltered50Attendee(activity.util.currentevents.eventID, util.filterMatchKeywordSave, "", "MATCH", 0, limitToFetch);
        }
        // Hidden first; the list or the "no result" panel is shown again depending on the rows
        // returned.
        ll_no_result.setVisibility(View.GONE);
        recycler_view.setVisibility(View.GONE);
        if (attenData != null && !attenData.isEmpty()) {
            recycler_view.setVisibility(View.VISIBLE);
            // A new adapter is created on every rebuild, with the same tap handling as in
            // `updateData`.
            mAttendeesAdapter = new FilterAttendeeRecycleviewAdapter(activity, attenData, displayFormat, new RecycleViewAdapterItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object object) {
                    if (m_activity.getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
                    }
                    if (object instanceof FilteredAttendee) {
                        FilteredAttendee filteredAttendee = (FilteredAttendee) object;
                        activity.currentAttendee = util.getAttendeDetail(filteredAttendee.attendeeID, databaseHandler);
                        MyApplication.setGATracking(m_activity, "Attendee", filteredAttendee.attendeeName, "View attendee", null);
                        System.out.println("----------ATTENDEE ID:-----" + filteredAttendee.toString());
                        isDetailClick = true;
                        if (activity.util.user != null && activity.util.user.userID.trim().length() > 0 && activity.util.user.userID.equalsIgnoreCase(filteredAttendee.attendeeID)) {
                            if (activity.util.isTablet) {
                                activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                Fragment profilefragment = new MyProfileFragment();
                                activity.util.startTabletDetailsFragment(activity, profilefragment, "MyProfileFragment", true, true);
                            } else {
                                activity.util.startFragment(AttendeeListFragment.this, new MyProfileFragment(), "MyProfileFragment");
                            }
                        } else {
                            Bundle bundle = new Bundle();
                            if (activity.util.user != null && activity.databaseHandler.hasAttendeeProfileViewPrivilege("201805242", activity.util.currentevents.eventID, activity.util.user.userID)) {
                                if (activity.util.isTablet) {
                                    Fragment profilefragment = new AttendeeProfileFragment();
                                    profilefragment.setArguments(bundle);
                                    activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    activity.util.startTabletDetailsFragment(activity, profilefragment, "AttendesDetail_Fragment", true, true);
                                } else {
                                    activity.util.startFragment(AttendeeListFragment.this, new AttendeeProfileFragment(), "AttendesDetail_Fragment", bundle);
                                }
                            }
                        }
                    }
                }
            });
            recycler_view.setAdapter(mAttendeesAdapter);
        } else {
            ll_no_result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the list, then rebuilds the filter chips for whichever filter is saved (group before
     * keyword). It shows the filter icon only if some fetched setting has option code 36 or 37.
     * Last, it clears `isDetailClick`, so later rebuilds fetch a single page again.
     */
    private void initdb() {
        populateList();

        if (!UtilClass.isNullOrBlank(util.filterGroupSave)) {
            setSearchedKeywordTab(1);
        } else if (!UtilClass.isNullOrBlank(util.filterMatchKeywordSave)) {
            setSearchedKeywordTab(2);
        }

        // Sort field setting used when searching for a letter's position in the list.
        mSortBy = activity.databaseHandler.getSettingValuebyName(String.valueOf("settings_sortinggrouping_attendees_sortby"), activity.util.currentevents.eventID);
        alltabSettings = activity.databaseHandler.getAllSettingsByType(activity.util.currentevents.eventID,
                "5", "1", "1");
        // Both controls start hidden and the loop below decides whether the filter icon comes
        // back.
        hasFilterTabs = false;
        txt_abc.setVisibility(View.GONE);
        iv_filter.setVisibility(View.GONE);
        if (alltabSettings != null && !alltabSettings.isEmpty()) {
            for (AppSettings item : alltabSettings) {
                if (item != null) {
                    if (item.optionCode.equalsIgnoreCase("36") || item.optionCode.equalsIgnoreCase("37")) {
                        hasFilterTabs = true;
                        iv_filter.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        if (hasFilterTabs) {
            iv_filter.setVisibility(View.VISIBLE);
        } else {
            txt_abc.setVisibility(View.GONE);
        }
        if (isDetailClick) {
            isDetailClick = false;
        }
    }

    /**
     * Clears the chip strip and adds one chip per saved filter value. Type 1 uses the saved groups
     * and type 2 the saved match keywords. A select-all flag instead adds a single "All" chip with
     * key "-1".
     */
    private void setSearchedKeywordTab(int tabType) {
        hoizontal_filter.setVisibility(View.GONE);
        if (ll_horizontal.getChildCount() > 0) {
            ll_horizontal.removeAllViews();
        }
        if (tabType == 1) {    //type group
            if (util.selectAllGroupSave) {
                LayoutChild obj = new LayoutChild();
                obj.key = "-1";
                obj.value = "All";
                createSearchKeywordTab(null, obj, tabType);
            } else if (util.filterGroupSaveObject != null && !util.filterGroupSaveObject.isEmpty()) {
                for (GroupAttendee item : util.filterGroupSaveObject) {
                    LayoutChild obj = new LayoutChild();
                    obj.key = item.groupID;
                    obj.value = item.groupName;
                    createSearchKeywordTab(obj.value, obj, tabType);
                }
            }
        } else if (tabType == 2) { //keyword
            if (util.selectAllTagsSave) {
                LayoutChild obj = new LayoutChild();
                obj.key = "-1";
                obj.value = "All";
                createSearchKeywordTab(null, obj, tabType);
            } else if (util.filterMatchObjectSave != null && !util.filterMatchObjectSave.isEmpty()) {
                // Keyword chips carry only IDs, so their captions are looked up in the event's
                // categories.
                List<Pair<String, List<MatchCategoryCollection>>> pList = databaseHandler.getAllAttendeeCatWithHeader(util.currentevents.eventID);
                for (String item : util.filterMatchObjectSave) {
                    LayoutChild obj = new LayoutChild();
                    obj.key = item;
                    obj.value = getKeyWordName(pList, item);
                    createSearchKeywordTab(obj.value, obj, tabType);
                }
            }
        }
    }

    /**
     * Searches every category group in order and returns the Keyword of the first entry whose ID
     * matches, ignoring case. It returns "" when nothing matches or the list is null, and a blank
     * caption is then shown as "All" by `createSearchKeywordTab`.
     */
    String getKeyWordName(List<Pair<String, List<MatchCategoryCollection>>> pairList, String ID) {
        if (pairList != null) {
            int grpSize = pairList.size();
            for (int index = 0; index < grpSize; index++) {
                int objSize = pairList.get(index).second.size();
                for (int pos = 0; pos < objSize; pos++) {
                    MatchCategoryCollection obj = pairList.get(index).second.get(pos);
                    if (obj.ID.equalsIgnoreCase(ID)) {
                        return obj.Keyword;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Inflates one chip with a rounded border and text in the event's header-bar color, and tags
     * it with its key. Tapping its close area removes that one value from the saved filter,
     * rebuilds the saved comma-separated ID string, clears the other filter type and reloads the
     * list. For example, saved groups 10,20,30 with chip 20 removed leave "10,30". Only the tapped
     * chip's close area is hidden; the chip strip is rebuilt the next time `initdb` runs.
     */
    public void createSearchKeywordTab(String name, LayoutChild filterModel, final int tabtype) {
        hoizontal_filter.setVisibility(View.VISIBLE);
        final View row = m_activity.getLayoutInflater().inflate(R.layout.row_filter, hoizontal_filter, false);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(8);
        drawable.setStroke(5, ((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
        row.setBackground(drawable);
        row.setTag(filterModel);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 0, 10, 0);

        TextView catName = (TextView) row.findViewById(R.id.tv_Category);
        if (!UtilClass.isNullOrBlank(name)) {
            catName.setText(name);
        } else {
            catName.setText("All");
        }
        catName.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
        ll_horizontal.addView(row, lp);

        row.findViewById(R.id.relativeFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                row.findViewById(R.id.relativeFilter).setVisibility(View.GONE);
                LayoutChild filterModel = (LayoutChild) view.getTag();
                isDetailClick = false;
                // A changed filter must start paging again from the first row.
                offset = 0;
                isLoadMore = true;
                if (tabtype == 1) {
                    // Key "-1" marks the "All" chip; any other key removes a single group.
                    if (!filterModel.key.equalsIgnoreCase("-1")) {    //group
                        int index = -1;
                        int grpSize = util.filterGroupSaveObject.size();
                        for (int pos = 0; pos < grpSize; pos++) {
                            GroupAttendee obj = util.filterGroupSaveObject.get(pos);
                            if (obj.groupID.equalsIgnoreCase(filterModel.key)) {
                                index = pos;
                                break;
                            }
                        }
                        // An ID that is not found leaves the saved list unchanged, but the string
                        // is still rebuilt and the list reloaded.
                        if (index > -1) {
                            util.filterGroupSaveObject.remove(index);
                        }
                        String selectedID = "";
                        int objSize = util.filterGroupSaveObject.size();
                        // Joins the remaining IDs with commas and no trailing comma; an empty list
                        // gives "", which switches the mode back to ALL.
                        for (int pos = 0; pos < objSize; pos++) {
                            if (pos > 0) {
                                selectedID = selectedID + ",";
                            }
                            GroupAttendee obj = util.filterGroupSaveObject.get(pos);
                            selectedID = selectedID + obj.groupID;
                        }
                        util.filterGroupSave = selectedID;
                        util.selectAllGroupSave = false;
                        // Group and keyword filters exclude each other, so removing a group chip
                        // also clears any keyword selection.
                        util.filterMatchObjectSave = new ArrayList<>();
                        util.filterMatchKeywordSave = "";
                        util.selectAllTagsSave = false;
                    } else {
                        // Removing the "All" chip clears both filter types, so the list returns to
                        // ALL.
                        util.filterGroupSave = "";
                        util.filterGroupSaveObject = new ArrayList<>();
                        util.selectAllGroupSave = false;
                        util.filterMatchKeywordSave = "";
                        util.filterMatchObjectSave = new ArrayList<>();
                        util.selectAllTagsSave = false;
                    }
                    // Reloads from row 0 with the new filter, since `offset` was reset above.
                    populateList();
                } else if (tabtype == 2) {
                    if (!filterModel.key.equalsIgnoreCase("-1")) {    //keyword
                        int index = -1;
                        int grpSize = util.filterMatchObjectSave.size();
                        for (int pos = 0; pos < grpSize; pos++) {
                            String obj = util.filterMatchObjectSave.get(pos);
                            if (obj.equalsIgnoreCase(filterModel.key)) {
                                index = pos;
                                break;
                            }
                        }
                        if (index > -1) {
                            util.filterMatchObjectSave.remove(index);
                        }
                        String selectedID = "";
                        int objSize = util.filterMatchObjectSave.size();
                        for (int pos = 0; pos < objSize; pos++) {
                            if (pos > 0) {
                                selectedID = selectedID + ",";
                            }
                            String obj = util.filterMatchObjectSave.get(pos);
                            selectedID = selectedID + obj;
                        }
                        // The keyword IDs are joined the same way; an empty result falls back to
                        // ALL, because the group filter is cleared below.
                        util.filterMatchKeywordSave = selectedID;
                        util.selectAllTagsSave = false;
                        util.filterGroupSave = "";
                        util.filterGroupSaveObject = new ArrayList<>();
                        util.selectAllGroupSave = false;
                    } else {
                        util.filterGroupSave = "";
                        util.filterGroupSaveObject = new ArrayList<>();
                        util.selectAllGroupSave = false;
                        util.filterMatchKeywordSave = "";
                        util.filterMatchObjectSave = new ArrayList<>();
                        util.selectAllTagsSave = false;
                    }
                    populateList();
                }
            }
        });

    }

    /**
     * Applies the event's branding: the header takes the top-bar color, and the filter icon and
     * the letter button take the header-bar color.
     */
    @Override
    public void branding(final View v) {
        RelativeLayout include_header = (RelativeLayout) m_activity.findViewById(R.id.include_header);
        include_header.setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
        ImageView txt_privilege = (ImageView) v.findViewById(R.id.iv_filter);
        txt_privilege.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
        txt_abc.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
    }

    /**
     * With `true` it opens the banner screen, which reads the static download fields set by the
     * caller. With `false` it downloads the event's attendee CSV itself into a per-event folder,
     * then asks another app to open the file.
     */
    private void downloadCSV(boolean isAssetURL) {
        if (isAssetURL) {
            CSVDownladBannerScreenFragment mCSVDownladBannerScreenFragmentTmp = new CSVDownladBannerScreenFragment();
            if (activity.util.isTablet) {
                activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                activity.util.startTabletDetailsFragment(activity, mCSVDownladBannerScreenFragmentTmp, "mCSVDownladBannerScreenFragment", true, true);
            } else {
                Bundle args = new Bundle();
                activity.util.startFragment(this, mCSVDownladBannerScreenFragmentTmp, "mCSVDownladBannerScreenFragment", args);
            }
        } else {
            // The direct download needs a current event, because both the URL and the folder
            // include the event ID.
            if (activity.util.currentevents != null) {
                String csvDownloadURL = HttpManager.FILES_BASE + "/special/file/nic/csv/attendee/" + activity.util.currentevents.eventID;
                if (UtilClass.isNetworkAvailable(m_activity) && !UtilClass.isNullOrBlank(csvDownloadURL)) {

                    // Creates the event folder first and then its "5" subfolder, so the download
                    // has a directory to write into.
                    String eventLogoPath = UtilClass.getInstance().getCSDirpath("") + activity.util.currentevents.eventID;
                    UtilClass.getInstance().createDir(eventLogoPath);
                    eventLogoPath = eventLogoPath + "/" + "5";
                    UtilClass.getInstance().createDir(eventLogoPath);
                    // The millisecond time prefix gives each download its own file name.
                    String filename = System.currentTimeMillis() + "attendefile.csv";
                    final String path = eventLogoPath + "/" + filename;
                    new DownloadCVSFileFromURL(activity, csvDownloadURL, eventLogoPath, filename, new ProcessTask() {
                        @Override
                        public void completeTask() {
                            // The viewer opens only if the file is really there once the task has
                            // finished.
                            File file = new File(path);
                            if (file.exists()) {
                                String mimeType = UtilClass.getMimeType(path);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(file), mimeType);

                                // Without an app that can show this MIME type, a toast is shown
                                // instead of starting the activity.
                                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                    activity.startActivity(intent);
                                } else {
                                    Toast.makeText(getActivity(), "There's no compatible app in your device to open the file.", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }

            }
        }
    }

    /**
     * Routes the header and in-layout buttons. The download button opens the options popup, and
     * the letter button opens the A-to-Z dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                activity.toggle();
                break;
            case R.id.iv_filter:
                openFilterDialog();
                break;
            case R.id.btn_right:
                createAttendeeOptionsPopup();
                break;
            case R.id.txt_abc:
                abcFiltering();
                break;
        }
    }

    /**
     * The spinner stops at once because the reload below runs synchronously. Clearing the search
     * fires the text watcher, which briefly shows the old pages before `initdb` reloads the first
     * page in the current filter mode.
     */
    @Override
    public void onRefresh() {
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
        edtxt_search.setText("");
        isDetailClick = false;
        offset = 0;
        isLoadMore = true;
        initdb();
    }

    /**
     * Uses reflection to set the support Fragment's private `mChildFragmentManager` field to null
     * after detaching. If that field is not found under this name, the wrapped exception ends the
     * app.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the support library's child fragment manager through reflection
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Opens a bottom-anchored dialog with no dimming, holding a cell for each letter A to Z and a
     * clear icon. Each square cell is one twelfth of the device width, so a 1080-pixel screen
     * gives 90-pixel cells. Letters that have an entry in `UtilClass.quicKScroll` get a
     * brand-colored ring, the rest are faded grey, and tapping an available letter or the clear
     * icon closes the dialog.
     */
    private void abcFiltering() {
        mFilterDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        mFilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mFilterDialog.setContentView(R.layout.demo);
        mFilterDialog.setCancelable(true);
        mFilterDialog.setCanceledOnTouchOutside(true);
        String[] array = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
                "T", "U", "V", "W", "X", "Y", "Z"};
        RowLayoutFilter row = (RowLayoutFilter) mFilterDialog.findViewById(R.id.row_main);
        row.removeAllViews();
        int deviceWidth = UtilClass.getDeviceWidth(getActivity().getApplicationContext());
        int cellWidth = deviceWidth / 12;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellWidth, cellWidth);
        for (int j = 0; j < 1; j++) {
            ImageView imv = new ImageView(getActivity());
            imv.setLayoutParams(params);
            imv.setImageResource(R.drawable.clear_filter);
            imv.setContentDescription("Clear filter");
            imv.setColorFilter(activity.util.currentevents.Branding.getIconback());
            imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mFilterDialog.dismiss();

                }
            });
            for (int i = 0; i < array.length; i++) {
                LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(cellWidth, cellWidth);
                final TextView tv = new TextView(getActivity());
                tv.setLayoutParams(cellParams);
                tv.setGravity(Gravity.CENTER);
                GradientDrawable gradientDrawable = new GradientDrawable();
                // A radius larger than the cell rounds the square into a circle.
                gradientDrawable.setCornerRadius(270);
                gradientDrawable.setStroke(5, activity.util.currentevents.Branding.getIconback());
                // Only letters with an entry in `UtilClass.quicKScroll` look active and respond to
                // taps.
                if (UtilClass.quicKScroll.get(array[i]) != null) {
                    tv.setBackground(gradientDrawable);
                    tv.setText(array[i]);
                    tv.setTextColor(activity.util.currentevents.Branding.getIconback());

                } else {
                    tv.setBackground(activity.getResources().getDrawable(R.drawable.circullar_fade));
                    tv.setText(array[i]);
                    tv.setTextColor(ContextCompat.getColor(getContext(),R.color.greylight));
                }
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (UtilClass.quicKScroll.get(tv.getText()) != null) {
                            tv.getText().toString();
                            mFilterDialog.dismiss();
                        }
                    }
                });
                row.addView(tv);
            }
            row.addView(imv);
        }
        // The window is reconfigured to span the full width at the bottom of the screen and leave
        // the content behind it undimmed.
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
     * Returns the index of the first loaded attendee whose last name (when `mSortBy` is "1") or
     * first name starts with the letter, ignoring case. With no match or no data it returns 0. For
     * example, with last-name sorting, "M" and the first "Miller" at index 7 gives 7.
     */
    private int getSelectedPositionforFilter(String letter) {

        if (attenData != null && !attenData.isEmpty()) {
            for (FilteredAttendee obj : attenData) {
                if (mSortBy.equalsIgnoreCase("1")) {   //for sort by lastname
                    if (obj.lastName.trim().substring(0, 1).toUpperCase().equalsIgnoreCase(letter)) {
                        return attenData.indexOf(obj);
                    }
                } else {    //for sort by firstname
                    if (obj.firstName.trim().substring(0, 1).toUpperCase().equalsIgnoreCase(letter)) {
                        return attenData.indexOf(obj);
                    }
                }
            }
        }
        return 0;
    }

    //---------------------- WS CALL FOR GET ALL CSV FILE Download Paths (START)--------------------------------------------------------------------//

    public void fetchData() {
        // A background task shows a modal progress dialog and requests the download-options JSON.
        // It turns each entry of ResultSet.Data into an `AttendeeCSVOption` in
        // `attendeeCSVOptions`. Network and parse errors are passed to `onProgressUpdate` and
        // shown as a toast.
        new AsyncTask<Void, String, Void>() {
            private ProgressDialog progdialog;
            HttpManager httpManager;

            @Override
            public void onPreExecute() {
                // `setContentView` follows `show` because a ProgressDialog installs its own layout
                // when first shown; setting the layout afterwards replaces it with the custom one.
                progdialog = new ProgressDialog(getActivity(), R.style.CustomDialogTheme);
                progdialog.show();
                progdialog.setContentView(R.layout.customdialog);
                progdialog.setCanceledOnTouchOutside(false);
                progdialog.setIndeterminate(false);
                progdialog.setCancelable(false);
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the main thread, so the request does not block the UI.
                httpManager = new HttpManager();

                try {
                    String jsonReq = "/write/NICcsv.json";
                    String response = httpManager.sendHttpRequest(jsonReq, 0);
                    if (!UtilClass.isNullOrBlank(response)) {
                        try {
                            JSONObject objResultSet = new JSONObject(response).optJSONObject("ResultSet");
                            if (objResultSet != null) {
                                JSONArray schedulesJSONArray = objResultSet.optJSONArray("Data");
                                // The list is replaced only when a ResultSet is present, and it is
                                // written here on the background thread. The popup reads it later
                                // on the UI thread.
                                attendeeCSVOptions = new ArrayList<>();

                                if (schedulesJSONArray != null) {
                                    int len = schedulesJSONArray.length();
                                    AttendeeCSVOption bean;
                                    String string;
                                    for (int index = 0; index < len; index++) {
                                        JSONObject itemObj = schedulesJSONArray.optJSONObject(index);
                                        if (itemObj != null) {
                                            bean = new AttendeeCSVOption();

                                            // `optString` gives "" for a missing key, so absent
                                            // fields become empty strings rather than errors.
                                            bean.displayOrder = itemObj.optString("displayorder");
                                            bean.displayName = itemObj.optString("displayName");
                                            String splashUrl = itemObj.optString("splashurl");
                                            if(!UtilClass.isNullOrBlank(splashUrl)) {
                                                // Only the first comma-separated splash URL is kept,
                                                // and a relative one gets the files base prefix:
                                                // "/img/a.png,/img/b.png" becomes FILES_BASE +
                                                // "/img/a.png".
                                                String[] splashUrlList = splashUrl.split(",");
                                                if (splashUrlList != null && splashUrlList.length > 0) {
                                                    splashUrl = splashUrlList[0];
                                                    if(!splashUrl.startsWith(HttpManager.FILES_BASE)){
                                                        bean.splashurl = HttpManager.FILES_BASE + splashUrl;
                                                    } else {
                                                        bean.splashurl = splashUrl;
                                                    }
                                                }
                                            }
                                            bean.filetype = itemObj.optString("filetype");
                                            string = itemObj.optString("fileurl");
                                            // File URLs also get the base prefix unless they
                                            // already start with it, and "<eventid>" is replaced
                                            // with the current event's ID: "/csv/<eventid>/list"
                                            // for event 42 becomes FILES_BASE + "/csv/42/list".
                                            if(!string.startsWith(HttpManager.FILES_BASE)){
                                                bean.fileurl = (HttpManager.FILES_BASE + string).replace("<eventid>", util.currentevents.eventID);
                                            } else {
                                                bean.fileurl = string.replace("<eventid>", util.currentevents.eventID);
                                            }
                                            attendeeCSVOptions.add(bean);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Parse errors are reported through progress updates so that the toast
                            // is shown on the UI thread.
                            publishProgress(e.toString());
                        }
                    }
                } catch (CS_Exception e) {
                    e.printStackTrace();
                    // Network failures from the HTTP manager are reported the same way, using the
                    // exception message.
                    publishProgress(e.getMessage());
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                // Errors from the background thread are shown on the UI thread
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), values[0], Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The dialog is closed whether or not the request succeeded.
                if (progdialog != null && progdialog.isShowing()) {
                    progdialog.dismiss();
                }
            }
        }.execute(null, null, null);
    }
    //---------------------- WS CALL FOR GET ALL CSV FILE Download Paths (STOP)--------------------------------------------------------------------//

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Continues only when the first result is a grant and an option was stored by the popup
        // tap. It then takes the same two routes as the tap handler: the banner screen for options
        // with a splash image, and the CSV download screen for the others.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_INT_STORAGE_UPLD_LIB: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && objAttendeeCSVOption != null) {
                    if(!UtilClass.isNullOrBlank(objAttendeeCSVOption.splashurl)){
                        UtilClass.defaultCSVImagePath = objAttendeeCSVOption.splashurl;
                        UtilClass.downloadCSVURLPath = objAttendeeCSVOption.fileurl;
                        UtilClass.CSVFileType = objAttendeeCSVOption.displayName + "." + objAttendeeCSVOption.filetype;
                        UtilClass.fileExtension = objAttendeeCSVOption.filetype;
                        downloadCSV(true);
                    } else {
                        CSVDownloadScreenFragment mCSVDownloadFragmentTmp = new CSVDownloadScreenFragment();
                        UtilClass.defaultCSVImagePath = "";
                        UtilClass.downloadCSVURLPath = objAttendeeCSVOption.fileurl;
                        UtilClass.CSVFileType = objAttendeeCSVOption.displayName + "." + objAttendeeCSVOption.filetype;
                        UtilClass.fileExtension = objAttendeeCSVOption.filetype;
                        if (((MainHome_Activity) m_activity).util.isTablet){
                            ((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity, mCSVDownloadFragmentTmp, "mCSVDownloadScreenFragment", false, null,null);
                        } else {
                            Bundle args = new Bundle();
                            activity.util.startFragment(AttendeeListFragment.this, mCSVDownloadFragmentTmp, "mCSVDownloadScreenFragment", args);
                        }
                    }
                }
                // Other request codes fall through without any action.
                return;
            }
        }
    }
}
