/*
 * Shows the current event's attendees in a tabbed list with three views: all attendees (tag "35"),
 * groups ("36") and matches ("37"). onCreateView runs a fixed order: find views, load settings and
 * lists from the local database through the host MainHome_Activity, set up the search box and
 * recycler view, then build the tabs, where populateViewPerTab picks the adapter for the selected
 * tab. The all-attendees list is paged from the database in blocks of limit rows when it is
 * scrolled to its end, with offset, limit and isLoadMore shared by the scroll listener,
 * doLoadMore, updateData and onRefresh. Search text is filtered per tab, and the all tab falls
 * back to a network search task. Rows open profile or group fragments, and the bookmark icon
 * toggles a local bookmark and sends it to the server. Scroll position is saved in onPause and on
 * item clicks, and restored in onResume and doUpdateBookmarkList.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.AttendeeGroupAdapter;
import ws.e2m.main.adapters.AttendeePaginationAdapter;
import ws.e2m.main.adapters.AttendeesMatchingAdapter;
import ws.e2m.main.adapters.DataAttende;
import ws.e2m.main.asynctask.AttendeeDataSearchTask;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.DownloadCVSFileFromURL;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.models.MatchingAttendees;
import ws.e2m.main.models.RowLayoutFilter;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.DividerItemDecoration;
import ws.e2m.main.util.UtilClass;

/**
 * Serves as the click handler for the host's header buttons and the alphabet button, as the
 * ChangeBrand target for theme colours, and as the pull-to-refresh listener of its own swipe
 * layout.
 */
public class AttendeeFragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {
    private View vw_root;
    private MainHome_Activity mActivity;
    private TabLayout tab_layout;
    private SearchView vw_search;
    private RecyclerView recycler_view;
    private AttendeePaginationAdapter mAttendeesAdapter;
    private AttendeesMatchingAdapter mAttendeesMatchingAdapter;
    private AttendeeGroupAdapter mAttendeeGroupAdapter;
    private TextView tv_header, tv_abc;
    private ImageView iv_toggle;
    private RelativeLayout rl_no_record, rl_progressBar;
    private Dialog mFilterDialog;

    /*Data Required*/
    private String mHeader_text;
    /**
     * Rows loaded for the all tab, starting with the first page and growing by one page per
     * doLoadMore; during a load it briefly holds a null placeholder at its end.
     */
    private ArrayList<Attendee> mAttendees;
    private ArrayList<GroupAttendee> mAttendeeGroups;
    /**
     * Source rows for matchID; each contributes an attendee ID and its percentage string.
     */
    private ArrayList<MatchingAttendees> mMatchingAttendees;
    private String mDisplayFormat;
    private AppSettings mBookmarkAppSettings;
    private GeneralSwipeRefreshLayout swipe_refresh;
    /**
     * Rebuilt by createMatchAttendees each time the matching tab is shown, and used as the
     * matching adapter's data and as the base for matching search.
     */
    private ArrayList<Attendee> matchtempList;
    /**
     * Maps attendee ID to match percentage. It is cleared and refilled in initData, so it reflects
     * the latest database read.
     */
    private HashMap<String, String> matchID = new HashMap<>();
    private LinearLayout ll_main;
    private Bundle bundle;
    /**
     * Tag of the active tab. It stays empty until populateTabs picks the first tab, and keeps its
     * value when the view is recreated, so returning to this fragment reopens the same tab.
     */
    private String selectedTab = "";
    private ArrayList<AppSettings> alltabSettings;
    private String mSortBy;
    /**
     * Set to true when a row is clicked. initDataBase then reloads every page loaded so far
     * instead of only the first, so the saved scroll position still exists after the view is
     * rebuilt.
     */
    boolean isDetailClick = false;
    /**
     * Stops the single-row auto-open in populateTabs from firing again once it has opened the
     * row's details.
     */
    boolean isSingleItemDetailsView = false;
    private LinearLayoutManager layoutManager;
    private DividerItemDecoration itemDecoration;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * scrollindex and top hold the first visible adapter position and its pixel offset from the
     * list's top padding, so the list can return to the same spot.
     */
    int scrollindex = 0;
    int top = 0;
    /**
     * Paging window for the all tab: offset is the first row of the last page fetched, and limit
     * is the page size.
     */
    int offset = 0;
    int limit = 50;
    boolean isSearchClick = false;
    /**
     * Guards doLoadMore against re-entry. It is cleared before a load starts and set again only
     * after a page has been appended, or by onRefresh.
     */
    boolean isLoadMore = true;
    private ImageView cvs_btn;
    /**
     * Host activity captured in onAttach. Every view lookup and database call in this class goes
     * through it or its cast, mActivity.
     */
    Activity m_activity;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept, because the fragment later casts m_activity to
        // MainHome_Activity and looks up the host's header views through it.
        if (context instanceof Activity) {
            m_activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order below matters: views must be found before anything uses them, and initData
        // assigns mActivity before initValueOfUiElements builds layout managers with it.
        // populateTabs needs both the loaded lists and the configured recycler view.
        vw_root = inflater.inflate(R.layout.fragment_list, container, false);
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, vw_root);
        initUiElements();
        initData();
        initValueOfUiElements();
        setClickListner();
        refreshingData();
        populateTabs();
        branding(vw_root);
        // On tablets the host is told to show its list pane next to the detail area.
        if (mActivity.util.isTablet) {
            ((MainHome_Activity) m_activity).setListVisibility(true);
        }
        return vw_root;
    }

    /**
     * Rebuilds the search box and recycler setup, then restores the saved position. The restore
     * goes through the freshly created layoutManager, so it uses the scrollindex and top values
     * saved earlier.
     */
    public void doUpdateBookmarkList() {
        initValueOfUiElements();
        layoutManager.scrollToPositionWithOffset(scrollindex, top);
    }

    /*
     * Init and Get references of views
     */
    private void initUiElements() {
        tab_layout = (TabLayout) vw_root.findViewById(R.id.tab_layout);
        vw_search = (SearchView) vw_root.findViewById(R.id.vw_search);
        // The close button of the search box belongs to the framework, so its id is looked up by
        // name at runtime. If the lookup finds nothing, findViewById returns null and the label
        // step is skipped.
        int crossImageId = vw_root.getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView crossImage = (ImageView) vw_search.findViewById(crossImageId);
        if (crossImage != null)
            crossImage.setContentDescription("Cancel");
        recycler_view = (RecyclerView) vw_root.findViewById(R.id.recycler_view);
        // The header title, menu toggle and right-hand button belong to the host activity's
        // layout, not to this fragment's root, so they are shared with other screens.
        tv_header = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        tv_abc = (TextView) vw_root.findViewById(R.id.tv_abc);
        tv_abc.setVisibility(View.GONE);
        iv_toggle = (ImageView) m_activity.findViewById(R.id.btn_home);
        rl_no_record = (RelativeLayout) vw_root.findViewById(R.id.rl_no_record);
        rl_progressBar = (RelativeLayout) vw_root.findViewById(R.id.rl_progressBar);
        swipe_refresh = (GeneralSwipeRefreshLayout) vw_root.findViewById(R.id.swipe_refresh);
        ll_main = (LinearLayout) vw_root.findViewById(R.id.ll_main);
        // The host's right-hand button is reused here as the CSV download button. It is hidden by
        // default and shown only when UtilClass.IS_NIC is set; onPause hides it again and onResume
        // shows it.
        cvs_btn = (ImageView) m_activity.findViewById(R.id.btn_right);
        cvs_btn.setVisibility(View.GONE);
        cvs_btn.setImageResource(R.drawable.new_post);
        cvs_btn.setOnClickListener(this);
        cvs_btn.setContentDescription("Download CSV file");
        if (UtilClass.IS_NIC) {
            cvs_btn.setVisibility(View.VISIBLE);
        }
    }

    /*
     * Set UI elements Value
     */
    private void initValueOfUiElements() {
        // The header caption from the database replaces the host's title only when it is not
        // blank; otherwise the current title stays.
        if (!UtilClass.isNullOrBlank(mHeader_text)) {
            tv_header.setText(mHeader_text);
        }
        initSearchView();
        initRecyclerView(recycler_view);
    }

    private void initSearchView() {
        // The text field inside the SearchView is also a framework view, found by its resource
        // name, and its text is set to the app's small text dimension in raw pixels.
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) vw_search.findViewById(vw_search.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null));
        searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_12));
        try {
            // Reaches a private TextView field through reflection to change the search cursor
            // drawable. Any failure, such as the field being absent on a platform version, is
            // caught and printed, and the search box keeps its default cursor.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRecyclerView(RecyclerView recycler_view) {
        recycler_view.setLayoutManager(new LinearLayoutManager(mActivity));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setHasFixedSize(true);
        // For Dividers between 2 item in Recyclerview row.
        if (itemDecoration != null) {
            // Removing the previous decoration before adding a new one keeps repeated calls, such
            // as doUpdateBookmarkList, from stacking divider decorations on the same list.
            recycler_view.removeItemDecoration(itemDecoration);
        }
        itemDecoration = new DividerItemDecoration(getResources().getDrawable(R.drawable.myagendadivider));
        recycler_view.addItemDecoration(itemDecoration);
        // The new manager replaces the layoutManager field. Paging, scroll saving and the alphabet
        // filter all read this field, so they always act on the manager that is attached.
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layoutManager);


        // The old scroll listener is removed for the same reason as the decoration: each call
        // would otherwise add another listener and start more than one load per scroll.
        if (scrollListener != null) {
            recycler_view.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // Loads more only on the all tab with an empty search box, and only when the last
                // completely visible row is the last row. Example: with 50 rows, the last fully
                // visible index 49 gives 50 == 49 + 1, so a load starts. An index of -1 means no
                // row is fully visible and is ignored.
                if (selectedTab.equalsIgnoreCase("35") && vw_search.getQuery().length() == 0 && lastCompletelyVisibleItemPosition > -1 && totalItemCount == lastCompletelyVisibleItemPosition + 1) {
                    if (isLoadMore) {
                        // The flag is cleared before the load is queued, so the further scroll
                        // events that arrive while the page is being fetched do not queue a second
                        // load.
                        isLoadMore = false;
                        doLoadMore();
                    }
                }

            }
        };
        recycler_view.addOnScrollListener(scrollListener);
    }

    void doLoadMore() {
        // RecyclerView does not accept adapter change notifications from inside a scroll callback,
        // so the insert and refresh are posted to the main thread and run after the current
        // callback returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Compares the event's total attendee count in the database with the rows already
                // in the adapter. When nothing is left to fetch, this block is skipped and
                // isLoadMore stays false, so scrolling stops loading until onRefresh resets it.
                long count = mActivity.databaseHandler.fetchAttendeesCount(mActivity.util.currentevents.eventID);
                final int adapterPosition = mAttendeesAdapter.getItemCount();
                if (count > adapterPosition) {
                    // Placeholder row while the next page is loaded
                    mAttendees.add(adapterPosition, null);
                    mAttendeesAdapter.notifyItemInserted(adapterPosition);
                    recycler_view.smoothScrollToPosition(adapterPosition + 1);

                    ArrayList<Attendee> mAttendeeList;
                    System.out.println("-------------MORE-----------------");
                    // Moves the window forward by one page before fetching. Example: with limit
                    // 50, the first load changes offset from 0 to 50 and fetches rows 50 to 99;
                    // the next load fetches from 100.
                    offset = offset + limit;
                    mAttendeeList = mActivity.databaseHandler.getAllOffline50Attendee(mActivity.util.currentevents.eventID, offset, limit, mSortBy);
                    // The placeholder is removed at the index where it was inserted before the new
                    // page is appended, so the null never remains among real rows.
                    mAttendees.remove(adapterPosition);
                    if (mAttendeeList != null) {
                        mAttendees.addAll(mAttendeeList);
                    }
                    mAttendeesAdapter.refreshData(mAttendees);
                    isLoadMore = true;
                }

            }
        });


    }

    /*
     * Get Data From Database and Intialization of Data
     */
    private void initData() {
        // The host must be a MainHome_Activity; the cast fails with a ClassCastException for any
        // other activity.
        mActivity = (MainHome_Activity) m_activity;
        initDataBase();
        // Rebuilt from the freshly read matching list. If an attendee ID appears more than once,
        // HashMap.put keeps the last percentage read.
        matchID.clear();
        for (int i = 0; i < mMatchingAttendees.size(); i++) {
            matchID.put(mMatchingAttendees.get(i).attendeeID, mMatchingAttendees.get(i).percentage);
        }
    }

    private void initDataBase() {
        // Every read below runs between open and close of the shared database handler, which then
        // stays closed when this method returns.
        mActivity.databaseHandler.open();
        /*Common Required Variable GETTING*/
        mHeader_text = mActivity.databaseHandler.getHeaderCaptionforList(mActivity.util.currentevents.eventID, String.valueOf(12));
        alltabSettings = mActivity.databaseHandler.getAllSettingsByType(mActivity.util.currentevents.eventID, "5", "1", "1");
        mBookmarkAppSettings = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID, "5", "2", "42", "1");
        mSortBy = mActivity.databaseHandler.getSettingValuebyName(String.valueOf("settings_sortinggrouping_attendees_sortby"), mActivity.util.currentevents.eventID);
        // After a row click, everything loaded so far is re-read in one query. Example: with
        // offset 100 and limit 50, rows 0 to 149 are fetched, so a saved position such as index
        // 120 can still be restored.
        if (isDetailClick) {
            mAttendees = mActivity.databaseHandler.getAllOffline50Attendee(mActivity.util.currentevents.eventID, 0, offset + limit, mSortBy);
        } else {
            mAttendees = mActivity.databaseHandler.getAllOffline50Attendee(mActivity.util.currentevents.eventID, 0, limit, mSortBy);
        }
        mAttendeeGroups = mActivity.databaseHandler.getAllGroupAttendeData(mActivity.util.currentevents.eventID);
        mMatchingAttendees = mActivity.databaseHandler.getAllMatchingAttendee(mActivity.util.currentevents.eventID, mActivity.util.user.userID);
        mDisplayFormat = mActivity.databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), mActivity.util.currentevents.eventID);
        mActivity.databaseHandler.close();
    }


    /*
     * Set All Click Listener here.
     */
    private void setClickListner() {
        // Both views send their clicks to onClick, where the view id selects the action.
        iv_toggle.setOnClickListener(this);
        tv_abc.setOnClickListener(this);
    }


    /*
   * Switch/Case methode to handle click.
   */
    @Override
    public void onClick(View v) {
        // The cases match the host's right-hand button (CSV download), the host's menu toggle and
        // the alphabet button.
        switch (v.getId()) {
            case R.id.btn_right:
                if (mActivity.util.currentevents != null) {
                    // The download URL is the CSV base address joined with a fixed path and the
                    // current event's ID. Nothing happens when there is no current event.
                    String url = ws.e2m.main.networkhandler.HttpManager.CSV_BASE + "/special/file/nic/csv/attendee/" + mActivity.util.currentevents.eventID;
                    if (UtilClass.isNetworkAvailable(getActivity()) && !UtilClass.isNullOrBlank(url)) {
                        // The file goes under <CS dir><eventID>/5/, named with the current time in
                        // ms plus a .csv extension. The download runs on the
                        // thread pool. The file is opened with ACTION_VIEW only if it exists and
                        // some app can handle its MIME type.
                        String sub_folder_name_path = UtilClass.getInstance().getCSDirpath("");
                        final String eventImageFoler = sub_folder_name_path + mActivity.util.currentevents.eventID;
                        UtilClass.getInstance().createDir(eventImageFoler);
                        final String folderPath = eventImageFoler + "/5";
                        UtilClass.getInstance().createDir(folderPath);
                        String fileName = System.currentTimeMillis() + ".csv";
                        final String filePath = folderPath + "/" + fileName;
                        new DownloadCVSFileFromURL(m_activity, url, folderPath, fileName, new ProcessTask() {
                            @Override
                            public void completeTask() {
                                File file = new File(filePath);
                                if (file.exists()) {
                                    String mimeType;
                                    mimeType = UtilClass.getMimeType(filePath);

                                    Intent newIntent = new Intent(Intent.ACTION_VIEW);
                                    newIntent.setDataAndType(Uri.fromFile(file), mimeType);
                                    if (newIntent.resolveActivity(m_activity.getPackageManager()) != null) {
                                        m_activity.startActivity(newIntent);
                                    }
                                }
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                break;
            case R.id.btn_home:
                // The host's toggle is forwarded unchanged; this fragment only registers itself as
                // its listener.
                mActivity.toggle();
                break;
            case R.id.tv_abc:
                abcFiltering();
                break;
            default:
                break;
        }
    }

    /*
     * Per-tab visibility of the alphabet filter.
     */
    private void visibilityPerTab(String tabTag) {
        // Each of the three known tabs hides the alphabet button and clears isDetailClick. An
        // unknown tag changes neither.
        switch (tabTag) {
            case "35": // All Attendee Tab
                tv_abc.setVisibility(View.GONE);
                isDetailClick = false;
                break;
            case "36": // By Groups
                tv_abc.setVisibility(View.GONE);
                isDetailClick = false;
                break;
            case "37": // Matching
                tv_abc.setVisibility(View.GONE);
                isDetailClick = false;
                break;
            default:
                break;
        }
    }


    private void refreshingData() {
        // The refresh callbacks arrive in onRefresh; the four colours cycle in the spinner.
        swipe_refresh.setOnRefreshListener(this);

        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Replaces the layout's default scroll check with one based on the position of the first
        // attached row.
        swipe_refresh.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                // Returning true blocks the pull-to-refresh gesture. Refresh can start only when
                // the first attached row has its top at or below the top of the list. With no rows
                // attached there is nothing to scroll, so the gesture can start.
                return recycler_view.getChildAt(0) != null && recycler_view.getChildAt(0).getTop() < 0;
            }
        });

    }


    /*
     * Build the matching attendees list, sorted by percentage (highest first).
     */
    private void createMatchAttendees() {
        // Only attendees already loaded into mAttendees are candidates, so matches outside the
        // loaded pages do not appear until more pages are loaded.
        matchtempList = new ArrayList<>();
        matchtempList.clear();

        if (mAttendees != null) {

            for (int i = 0; i < mAttendees.size(); i++) {
                if (matchID.containsKey(mAttendees.get(i).attendeeID)) {
                    // Skips the current user (compared with the event's userId) and any attendee
                    // whose percentage string is exactly "0" or "0.00", ignoring case. Other
                    // spellings of zero, such as "0.0", pass through.
                    if (!mAttendees.get(i).attendeeID.equalsIgnoreCase(mActivity.util.currentevents.userId) && !matchID.get(mAttendees.get(i).attendeeID).equalsIgnoreCase("0")) {
                        if (!matchID.get(mAttendees.get(i).attendeeID).equalsIgnoreCase("0.00")) {
                            // The percentage is written onto the same Attendee object that
                            // mAttendees holds, so the all tab's rows carry it too.
                            mAttendees.get(i).percentage = matchID.get(mAttendees.get(i).attendeeID);
                            matchtempList.add(mAttendees.get(i));
                        }
                    }
                }

            }
        }

        if (matchtempList != null && !matchtempList.isEmpty()) {
            // Two passes: the first orders by last name, and the second by percentage, highest
            // first. Collections.sort is stable, so equal percentages keep their name order.
            // Example: B 80, A 75.5 (Adams), C 75.5 (Cole) ends as B, Adams, Cole.
            Collections.sort(matchtempList, new Comparator<Object>() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    Attendee att1 = (Attendee) obj1;
                    Attendee att2 = (Attendee) obj2;
                    // The last name is taken after the last space and lowercased. "Mary Ann Lee"
                    // gives "lee", and a name with no space uses the whole name.
                    String lastName1 = att1.attendeeName.substring(att1.attendeeName.lastIndexOf(" ") + 1).toLowerCase();
                    String lastName2 = att2.attendeeName.substring(att2.attendeeName.lastIndexOf(" ") + 1).toLowerCase();
                    return lastName1.compareToIgnoreCase(lastName2);
                }
            });

            Collections.sort(matchtempList, new Comparator<Object>() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    Attendee att1 = (Attendee) obj1;
                    Attendee att2 = (Attendee) obj2;
                    // The percentage strings are parsed as floats. A non-numeric value throws
                    // NumberFormatException from inside the sort.
                    Float float1 = Float.parseFloat(att1.percentage);
                    Float float2 = Float.parseFloat(att2.percentage);
                    return float2.compareTo(float1);
                }
            });
        }
    }


    /*
     * Call this method from oncreateview to create tab.
     * Set tab 1st position to be shown when screen loads.
     */
    private void populateTabs() {
        // One tab is added per non-null settings entry, in list order. Each tab is tagged with its
        // option code, which is the value the rest of the class switches on.
        if (alltabSettings != null && !alltabSettings.isEmpty()) {
            for (AppSettings mTab : alltabSettings) {
                if (mTab != null) {
                    TabLayout.Tab newTab = tab_layout.newTab();
                    newTab.setTag(mTab.optionCode);
                    newTab.setText(mTab.name);
                    tab_layout.addTab(newTab);
                }
            }
        }
        for (int i = 0; i < tab_layout.getTabCount(); i++) {
            TabLayout.Tab tab = tab_layout.getTabAt(i);
            // With no tab recorded yet, the first tab's tag becomes selectedTab. Later calls keep
            // the previous choice, so a rebuilt view reopens the tab the user was on.
            if (UtilClass.isNullOrBlank(selectedTab) && i == 0) {
                selectedTab = tab.getTag().toString();
            }
            // The matching tab is selected and filled directly. tabSelection registers the
            // listener only after select() has run, so this initial selection does not also go
            // through onTabSelected.
            if (tab != null && tab.getTag().toString().equalsIgnoreCase(selectedTab)) {
                tab.select();
                populateViewPerTab(tab.getTag().toString());
                tabSelection();
            }
        }

        // Checks whether the active tab's source list holds exactly one entry.
        boolean isSingleItemInList = false;
        switch (selectedTab) {
            case "35":
                isSingleItemInList = mAttendees != null && mAttendees.size() == 1;
                break;
            case "36":
                isSingleItemInList = mAttendeeGroups != null && mAttendeeGroups.size() == 1;
                break;
            case "37":
                isSingleItemInList = mMatchingAttendees != null && mMatchingAttendees.size() == 1;
                break;
        }
        // A single row is opened automatically once per fragment. The 100 ms delay lets the list
        // lay out the row, because findViewHolderForAdapterPosition returns null until the row's
        // view exists.
        if (isSingleItemInList && isAdded() && !isSingleItemDetailsView) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recycler_view != null && recycler_view.findViewHolderForAdapterPosition(0) != null && recycler_view.findViewHolderForAdapterPosition(0).itemView != null) {
                        isSingleItemDetailsView = true;
                        recycler_view.findViewHolderForAdapterPosition(0).itemView.performClick();
                    }
                }
            }, 100);
        }

        // A single tab offers no choice, so the tab bar is hidden.
        if (tab_layout.getTabCount() == 1) {
            tab_layout.setVisibility(View.GONE);
        }

        // The reload depth chosen in initDataBase has already been used, so the flag is cleared
        // for later reloads.
        if (isDetailClick) {
            isDetailClick = false;
        }


    }

    /**
     * Saves the scroll position. Example: if row 7 is the first visible row and its top sits 30 px
     * above the list's top padding, scrollindex becomes 7 and top becomes -30; onResume scrolls
     * back to exactly that place.
     */
    @Override
    public void onPause() {
        super.onPause();
        //used to save index and top position of recycler view to back places in exactly same position.
        scrollindex = layoutManager.findFirstVisibleItemPosition();
        View v = layoutManager.getChildAt(0);
        top = (v == null) ? 0 : (v.getTop() - layoutManager.getPaddingTop());
        // The CSV button lives in the host's header, so it is hidden while this screen is paused
        // and does not show on other screens.
        if (UtilClass.IS_NIC) {
            cvs_btn.setVisibility(View.GONE);
        }
    }


    /**
     * Posted so that it runs after the current frame. It acts only while the fragment is attached
     * and the all tab is active.
     */
    public void updateData() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && selectedTab.equalsIgnoreCase("35")) {
                    // With an adapter already in place, this only continues paging when the list
                    // sits at its last row, using the same test as the scroll listener.
                    if (mAttendeesAdapter != null) {
                        int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                        int totalItemCount = layoutManager.getItemCount();
                        if (selectedTab.equalsIgnoreCase("35") && vw_search.getQuery().length() == 0 && lastCompletelyVisibleItemPosition > -1 && totalItemCount == lastCompletelyVisibleItemPosition + 1) {
                            if (isLoadMore) {
                                doLoadMore();
                            }
                        }
                    } else {
                        // Without an adapter, the sort setting and the first page are read again
                        // and the adapter is built from scratch, as populateViewPerTab does.
                        mSortBy = mActivity.databaseHandler.getSettingValuebyName(String.valueOf("settings_sortinggrouping_attendees_sortby"), mActivity.util.currentevents.eventID);
                        //Populate Recycler view of Attendees
                        mAttendees = mActivity.databaseHandler.getAllOffline50Attendee(mActivity.util.currentevents.eventID, 0, limit, mSortBy);

                        if (mAttendees != null && !mAttendees.isEmpty()) {
                            isDetailClick = false;
                            /*Iniit Adapter*/
                            mAttendeesAdapter = new AttendeePaginationAdapter(mActivity, mAttendees, mDisplayFormat, mBookmarkAppSettings, new AttendeePaginationAdapter.onRecyclerViewItemClickListener() {
                                @Override
                                public void onItemClick(Attendee item) {
                                    isDetailClick = true;
                                    if (((MainHome_Activity) m_activity).util.isTablet) {
                                        scrollindex = layoutManager.findFirstVisibleItemPosition();
                                        View v = layoutManager.getChildAt(0);
                                        top = (v == null) ? 0 : (v.getTop() - layoutManager.getPaddingTop());
                                    }
                                    // The tab argument is "0", which is not "36", so
                                    // callAttendeeDetailView takes its other branch.
                                    callAttendeeDetailView(item, "0");
                                }

                                @Override
                                public void onBookmarkClick(Attendee item, ImageView img, int pos) {
                                    if (mBookmarkAppSettings != null) {
                                        bookmarking(item, img);
                                        // The row at pos is redrawn so its bookmark icon matches
                                        // the toggled state.
                                        mAttendeesAdapter.notifyItemChanged(pos);
                                    }
                                }
                            });
                            recycler_view.setAdapter(mAttendeesAdapter);
                            swipe_refresh.setVisibility(View.VISIBLE);
                            recycler_view.setVisibility(View.VISIBLE);
                            rl_no_record.setVisibility(View.GONE);
                        } else {
                            rl_no_record.setVisibility(View.VISIBLE);
                            swipe_refresh.setVisibility(View.GONE);
                            recycler_view.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }


    /*
    * Populate View Per Tab.
    * This method gets called by "populate Tabs" method.
     */
    private void populateViewPerTab(final String position) {
        // Clears the query without submitting it and drops focus, so each tab starts unfiltered
        // and the keyboard does not stay attached to the search box.
        vw_search.setQuery("", false);
        vw_search.clearFocus();
        switch (position) {
            case "35": // All

                if (mAttendees != null && !mAttendees.isEmpty()) {
                    isDetailClick = false;
                    /*Iniit Adapter*/
                    mAttendeesAdapter = new AttendeePaginationAdapter(mActivity, mAttendees, mDisplayFormat, mBookmarkAppSettings, new AttendeePaginationAdapter.onRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(Attendee item) {
                            isDetailClick = true;
                            if (((MainHome_Activity) m_activity).util.isTablet) {
                                scrollindex = layoutManager.findFirstVisibleItemPosition();
                                View v = layoutManager.getChildAt(0);
                                top = (v == null) ? 0 : (v.getTop() - layoutManager.getPaddingTop());
                            }
                            // The tab tag is passed on, so callAttendeeDetailView can build the
                            // group-tab bundle when the tag is "36".
                            callAttendeeDetailView(item, position);
                        }

                        @Override
                        public void onBookmarkClick(Attendee item, ImageView img, int pos) {
                            if (mBookmarkAppSettings != null) {
                                bookmarking(item, img);
                                mAttendeesAdapter.notifyItemChanged(pos);
                            }
                        }
                    });
                    recycler_view.setAdapter(mAttendeesAdapter);
                    swipe_refresh.setVisibility(View.VISIBLE);
                    recycler_view.setVisibility(View.VISIBLE);
                    rl_no_record.setVisibility(View.GONE);
                    // On tablets the first row is clicked after 10 ms so that the detail pane is
                    // filled. The delay gives the list time to create the row's view holder, and
                    // nothing happens if it is still missing.
                    if (!isDetailClick && mActivity.util.isTablet) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (recycler_view.findViewHolderForAdapterPosition(0) != null) {
                                    recycler_view.findViewHolderForAdapterPosition(0).itemView.performClick();
                                }
                            }
                        }, 10);
                    }

                } else {
                    rl_no_record.setVisibility(View.VISIBLE);
                    swipe_refresh.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.GONE);
                }
                // After the adapter is in place, the search listener is bound to this tab, the
                // screen name is sent for tracking and the alphabet button's visibility is set. An
                // unknown tag skips all of this and leaves the current adapter.
                searching(position);
                gaTrackingPerTab(position);
                visibilityPerTab(position);
                break;
            case "36":
                if (mAttendeeGroups != null
                        && mAttendeeGroups.size() > 0) {
                    isDetailClick = false;
                    /*Iniit Adapter*/
                    mAttendeeGroupAdapter = new AttendeeGroupAdapter(mActivity, mAttendeeGroups, new AttendeeGroupAdapter.RecyclerViewClickListners() {
                        @Override
                        public void onItemClick(GroupAttendee item) {
                            isDetailClick = true;
                            if (((MainHome_Activity) m_activity).util.isTablet) {

                                scrollindex = layoutManager.findFirstVisibleItemPosition();
                                View v = layoutManager.getChildAt(0);
                                top = (v == null) ? 0 : (v.getTop() - layoutManager.getPaddingTop());
                            }
                            // Group rows always open GroupedAttendeFragment through startFragment,
                            // with no separate tablet path.
                            callAttendeeGroupDetailView(item);
                        }
                    });
                    recycler_view.setAdapter(mAttendeeGroupAdapter);
                    swipe_refresh.setVisibility(View.VISIBLE);
                    recycler_view.setVisibility(View.VISIBLE);
                    rl_no_record.setVisibility(View.GONE);
                    if (!isDetailClick && mActivity.util.isTablet) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (recycler_view.findViewHolderForAdapterPosition(0) != null) {
                                    recycler_view.findViewHolderForAdapterPosition(0).itemView.performClick();
                                }
                            }
                        }, 10);
                    }
                } else {
                    rl_no_record.setVisibility(View.VISIBLE);
                    swipe_refresh.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.GONE);
                }
                searching(position);
                gaTrackingPerTab(position);
                visibilityPerTab(position);
                break;
            case "37":
                // The matching list is rebuilt from the current mAttendees and matchID each time
                // this tab is shown.
                createMatchAttendees();
                if (matchtempList != null && matchtempList.size() > 0) {
                    isDetailClick = false;
                    /*Iniit Adapter*/
                    mAttendeesMatchingAdapter = new AttendeesMatchingAdapter(mActivity, matchtempList, matchID, mDisplayFormat, new AttendeesMatchingAdapter.onRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(Attendee item) {
                            isDetailClick = true;
                            callAttendeeDetailView(item, position);
                        }
                    });
                    recycler_view.setAdapter(mAttendeesMatchingAdapter);
                    rl_no_record.setVisibility(View.GONE);
                    swipe_refresh.setVisibility(View.VISIBLE);
                    recycler_view.setVisibility(View.VISIBLE);
                    if (!isDetailClick && mActivity.util.isTablet) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (recycler_view.findViewHolderForAdapterPosition(0) != null) {
                                    recycler_view.findViewHolderForAdapterPosition(0).itemView.performClick();
                                }
                            }
                        }, 10);
                    }
                } else {
                    rl_no_record.setVisibility(View.VISIBLE);
                    swipe_refresh.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.GONE);
                }
                searching(position);
                gaTrackingPerTab(position);
                visibilityPerTab(position);
                break;
            default:
                break;
        }
    }

    /*
     * Check and begin Functionality on Tab click.
     */
    private void tabSelection() {
        // Every switch to a known tab first pops the whole back stack, closing any open detail
        // fragments, then records the tag and rebuilds the list. Reselecting the current tab does
        // nothing.
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getTag().toString()) {
                    case "35": // ALL Attende
                        ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        selectedTab = "35";
                        populateViewPerTab(tab.getTag().toString());
                        break;
                    case "36":// Group wise
                        ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        selectedTab = "36";
                        populateViewPerTab(tab.getTag().toString());
                        break;
                    case "37": //Matching
                        ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        selectedTab = "37";
                        populateViewPerTab(tab.getTag().toString());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /*
     * On item click of Attendee in List
     */
    private void callAttendeeDetailView(final Attendee model, String tabPosition) {
        /*if Clicked on virtual keyboard and then click on list item
        * its not go to detail view it needed to click second time
        * so when click happen clear focus (search)
        * */
        vw_search.clearFocus();
        // A null row opens nothing. Otherwise the host's currentAttendee is set before any
        // navigation, so the opened fragment can read it.
        if (model != null) {
            mActivity.currentAttendee = model;
            // If either the user ID or the attendee ID is blank, the click does nothing further.
            if (!UtilClass.isNullOrBlank(mActivity.util.user.userID) && !UtilClass.isNullOrBlank(model.attendeeID)) {
                // Clicking your own row opens MyProfileFragment. On tablets it goes into the
                // detail pane after the back stack is cleared; on phones it is pushed from this
                // fragment.
                if (mActivity.util.user.userID.equalsIgnoreCase(model.attendeeID)) {
                    if (((MainHome_Activity) m_activity).util.isTablet) {
                        ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        ((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity) m_activity, new MyProfileFragment(), "MyProfileFragment", true, true);
                    } else {
                        mActivity.util.startFragment(AttendeeFragment.this, new MyProfileFragment(), "MyProfileFragment");
                    }
                } else {
                    // The group tab builds a new bundle carrying the attendee ID under
                    // "FROM_MAtching" and the tab index 1.
                    if (tabPosition.equalsIgnoreCase("36")) {
                        bundle = new Bundle();
                        bundle.putString("FROM_MAtching", model.attendeeID);
                        bundle.putInt("tabSeleted", 1);
                        // The profile opens only when the database privilege check passes for this
                        // event and user; otherwise the click has no visible effect.
                        if (((MainHome_Activity) m_activity).databaseHandler.hasAttendeeProfileViewPrivilege("201805242", ((MainHome_Activity) m_activity).util.currentevents.eventID, ((MainHome_Activity) m_activity).util.user.userID)) {
                            if (((MainHome_Activity) m_activity).util.isTablet) {
                                AttendeeProfileFragment frag = new AttendeeProfileFragment();
                                frag.setArguments(bundle);
                                ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                ((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity) m_activity, frag, "AttendesDetail_Fragment", true, true);
                            } else {
                                mActivity.util.startFragment(AttendeeFragment.this, new AttendeeProfileFragment(), "AttendesDetail_Fragment", bundle);
                            }
                        }
                    } else {
                        // Other tabs run the same privilege check, passing the bundle field as it
                        // was last assigned, because this branch does not build a new one.
                        if (((MainHome_Activity) m_activity).databaseHandler.hasAttendeeProfileViewPrivilege("201805242", ((MainHome_Activity) m_activity).util.currentevents.eventID, ((MainHome_Activity) m_activity).util.user.userID)) {
                            if (((MainHome_Activity) m_activity).util.isTablet) {
                                AttendeeProfileFragment frag = new AttendeeProfileFragment();
                                frag.setArguments(bundle);
                                ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                ((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity) m_activity, frag, "AttendesDetail_Fragment", true, true);
                            } else {
                                mActivity.util.startFragment(AttendeeFragment.this, new AttendeeProfileFragment(), "AttendesDetail_Fragment", bundle);
                            }
                        }
                    }
                }
            }
        }
    }

    /*
     * On item click of Attendee Group in List
     */
    private void callAttendeeGroupDetailView(final GroupAttendee model) {
        /*if Clicked on virtual keyboard and then click on list item
       * its not go to detail view it needed to click second time
       * so when click happen clear focus (search)
       * */
        vw_search.clearFocus();
        // Passes the group's ID and name to GroupedAttendeFragment under "GRPID" and "GRPNAME".
        if (model != null) {
            bundle = new Bundle();
            bundle.putString("GRPID", model.groupID);
            bundle.putString("GRPNAME", model.groupName);
            mActivity.util.startFragment(AttendeeFragment.this, new GroupedAttendeFragment(), "mGroupedAttendeFragment", bundle);

        }

    }

    private void getBundleValue() {
        getArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the position saved in onPause or on a row click, and shows the CSV button again
        // when UtilClass.IS_NIC is set.
        mActivity.setNotificationStatus();
        layoutManager.scrollToPositionWithOffset(scrollindex, top);
        if (UtilClass.IS_NIC) {
            cvs_btn.setVisibility(View.VISIBLE);
        }
    }


    /*
    * Handle Favorite Item Act.
     */
    private void bookmarking(final Attendee model, final ImageView img) {
        String msg = "";
        Animation zoomOutAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.zoomout);
        // Without a network connection, only a toast is shown; neither the icon nor the local
        // bookmark changes.
        if (UtilClass.isNetworkAvailable(mActivity)) {

            // The bookmark state read before any change decides the direction: an existing
            // bookmark is removed, and a missing one is added.
            boolean isFav = mActivity.databaseHandler.getBookmarkByEntityIDInstanceID(mActivity.util.currentevents.eventID, "5", mActivity.util.user.userID, model.attendeeID);
            if (isFav) { // check if already fav, if yes then remove from Fav
                // The icon image is decoded from the file path stored in the bookmark settings and
                // tinted with the branding colour. A blank path hides the icon instead.
                if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.imageUrl)) {
                    img.setVisibility(View.VISIBLE);
                    img.setImageBitmap(BitmapFactory.decodeFile(mBookmarkAppSettings.imageUrl));
                    img.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
                } else
                    img.setVisibility(View.GONE);
                img.startAnimation(zoomOutAnimation);
                mActivity.databaseHandler.deleteBookmark(mActivity.util.currentevents.eventID, "5", mActivity.util.user.userID, model.attendeeID);
                msg = mActivity.getResources().getString(R.string.bookmark_message_removed);

            } else {
                // Adding a bookmark shows the image from the settings' offset path, again tinted,
                // or hides the icon when that path is blank.
                if (!UtilClass.isNullOrBlank(mBookmarkAppSettings.OffsetImageURL)) {
                    img.setVisibility(View.VISIBLE);
                    img.setImageBitmap(BitmapFactory.decodeFile(mBookmarkAppSettings.OffsetImageURL));
                    img.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
                } else {
                    img.setVisibility(View.GONE);
                }
                img.startAnimation(zoomOutAnimation);
                mActivity.databaseHandler.insertBookmark(mActivity.util.currentevents.eventID, "5", model.attendeeID, mActivity.util.user.userID);
                msg = mActivity.getResources().getString(R.string.bookmark_message_added);
            }
            // After the local change, the same event, user, attendee and entity value "5" are sent
            // to the server by BookmarkNew_Task.
            new BookmarkNew_Task(mActivity, "", new CompleteTask() {
                @Override
                public void completeTask(Object obj) {
                    if (obj instanceof ParseBookmarkNew) {
                        ParseBookmarkNew result = (ParseBookmarkNew) obj;
                        if (!UtilClass.isNullOrBlank(result.statusCode)) {
                            // Only a positive numeric status is handled. Code 1 is tracked as a
                            // bookmark and code 2 as a removal. On tablets the finally block
                            // notifies the host's update listener either way, even when tracking
                            // throws an SQLException.
                            int code = Integer.parseInt(result.statusCode);
                            if (code > 0) {
                                try {
                                    if (code == 1) {
                                        MyApplication.setGATracking(mActivity, "Attendee", model.attendeeName, "BookMark", null);

                                    } else if (code == 2) {
                                        MyApplication.setGATracking(mActivity, "Attendee", model.attendeeName, "Remove Bookmark", null);

                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (mActivity.util.isTablet) {
                                        ((MainHome_Activity) m_activity).newUpdateListener.onDataUpdated(mActivity.onScreenFrag);
                                    }

                                }
                            }
                        }
                    }
                }
            }).execute(mActivity.util.currentevents.eventID, mActivity.util.user.userID, model.attendeeID, "5");
        } else {
            Toast.makeText(mActivity, R.string.nonet, Toast.LENGTH_SHORT).show();
        }
    }


    /*
     * Search Methods to call based on active tab.
     * No need to write in tab selected case where we are populating logic for search
     * As a call back we will get searched text and also active tab
     * write search methodes for all tabs based on requirement.
     */
    private void searching(final String tabPosition) {
        // Each call replaces the previous listener, so search always follows the tab last passed
        // to populateViewPerTab.
        vw_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Handle search in particular tab
                switch (tabPosition) {
                    case "35": // ALL
                        attendeeSearchOnDB(newText);
                        break;
                    case "36":
                        break;
                    case "37":
                        break;
                    default:
                        break;
                }
                // Returning false leaves the default handling of the submit to the SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Handle Search in page
                switch (tabPosition) {
                    case "35": // ALL Attendees Tab
                        // On the all tab, typing runs the database search on every change.
                        // isSearchClick ends false here even when the search just set it to true.
                        attendeeSearchOnDB(newText);
                        isSearchClick = false;
                        break;
                    case "36":
                        attendeeGroupSearch(newText);
                        break;
                    case "37":
                        attendeeMatchingSearch(newText);
                        break;
                    default:
                        break;
                }
                return false;

            }
        });
    }

    /*
     * Methode to search in attendee Tab.
     */
    private void attendeeSearch(String newText) {
        // Filters mAttendees in memory, matching case-insensitively against the name, then
        // company, then designation, then simplified profile. The continue statements add each
        // attendee at most once. Example: "ann" matches "Joanna Smith" by name.
        ArrayList<Attendee> tempList = new ArrayList<>();
        if (!UtilClass.isNullOrBlank(newText)) {
            String searchString = newText.toLowerCase().trim();
            if (mAttendees != null) {
                recycler_view.setVisibility(View.VISIBLE);
                for (int i = 0; i < mAttendees.size(); i++) {
                    Attendee newModel = mAttendees.get(i);
                    if (newModel.attendeeName.toLowerCase().indexOf(searchString) > -1) {
                        tempList.add(newModel);
                        continue;
                    }
                    if (newModel.company != null) {
                        if (newModel.company.toLowerCase().indexOf(searchString) > -1) {
                            tempList.add(newModel);
                            continue;
                        }
                    }
                    if (newModel.designation != null) {
                        if (newModel.designation.toLowerCase().indexOf(searchString) > -1) {
                            tempList.add(newModel);
                            continue;
                        }
                    }
                    if (newModel.simplifiedprofile.toLowerCase().indexOf(searchString) > -1) {
                        tempList.add(newModel);
                    }
                }
            }
        } else if (mAttendees != null) {
            // A blank query restores every loaded row.
            tempList.addAll(mAttendees);
        }

        if (tempList != null && !tempList.isEmpty()) {
            mAttendeesAdapter.refreshData(tempList);
            swipe_refresh.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.VISIBLE);
            rl_no_record.setVisibility(View.GONE);
        } else {
            swipe_refresh.setVisibility(View.GONE);
            recycler_view.setVisibility(View.GONE);
            rl_no_record.setVisibility(View.VISIBLE);
        }
    }

    void attendeeSearchOnDB(String query) {
        // Queries shorter than two characters do not hit the database. Example: "a" shows the
        // loaded list again, while "an" runs the local search.
        if (!UtilClass.isNullOrBlank(query) && query.length() > 1) {
            ArrayList<Attendee> tempAttendeeList = mActivity.databaseHandler.getAllOfflineSearchAttendee(mActivity.util.currentevents.eventID, query);
            if (tempAttendeeList != null && !tempAttendeeList.isEmpty()) {
                mAttendeesAdapter.refreshData(tempAttendeeList);
                swipe_refresh.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.VISIBLE);
                rl_no_record.setVisibility(View.GONE);
                isSearchClick = true;
            } else if (UtilClass.isNetworkAvailable(getActivity())) {
                attendeeSearchWeb(query);
            } else {
                swipe_refresh.setVisibility(View.GONE);
                recycler_view.setVisibility(View.GONE);
                rl_no_record.setVisibility(View.VISIBLE);
            }
        } else {
            ArrayList<Attendee> tempList = new ArrayList<>();
            if (mAttendees != null) {
                tempList.addAll(mAttendees);
            }
            if (tempList != null && !tempList.isEmpty()) {
                mAttendeesAdapter.refreshData(tempList);
                swipe_refresh.setVisibility(View.VISIBLE);
                recycler_view.setVisibility(View.VISIBLE);
                rl_no_record.setVisibility(View.GONE);
            } else {
                swipe_refresh.setVisibility(View.GONE);
                recycler_view.setVisibility(View.GONE);
                rl_no_record.setVisibility(View.VISIBLE);
            }
        }
    }

    void attendeeSearchWeb(final String query) {
        // The progress view replaces the no-record view while the server search runs.
        rl_progressBar.setVisibility(View.VISIBLE);
        rl_no_record.setVisibility(View.GONE);
        new AttendeeDataSearchTask(mActivity.databaseHandler, new CompleteTask() {
            @Override
            public void completeTask(Object obj) {
                rl_progressBar.setVisibility(View.GONE);
                // Once the task completes, the same query is run again against the local database,
                // and those rows are shown.
                ArrayList<Attendee> tempAttendeeList = mActivity.databaseHandler.getAllOfflineSearchAttendee(mActivity.util.currentevents.eventID, query);
                // Results are applied only if the search box still holds text, so clearing the box
                // during the wait does not overwrite the restored full list.
                if (vw_search.getQuery().length() > 0) {
                    if (tempAttendeeList != null && !tempAttendeeList.isEmpty()) {
                        mAttendeesAdapter.refreshData(tempAttendeeList);
                        swipe_refresh.setVisibility(View.VISIBLE);
                        recycler_view.setVisibility(View.VISIBLE);
                        rl_no_record.setVisibility(View.GONE);
                        isSearchClick = true;
                    } else {
                        swipe_refresh.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.GONE);
                        rl_no_record.setVisibility(View.VISIBLE);
                    }
                }
            }
        }).execute(new String[]{mActivity.util.currentevents.eventID, query});
    }

    /*
     * Methode to search in Attendee Group Tab.
     */
    private void attendeeGroupSearch(String newText) {
        // Matches the query case-insensitively as a substring of each group's name; a blank query
        // restores every group.
        ArrayList<GroupAttendee> filteredGroups = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        if (!UtilClass.isNullOrBlank(newText)) {
            String searchString = newText.toLowerCase().trim();
            if (mAttendeeGroups != null) {
                recycler_view.setVisibility(View.VISIBLE);

                for (int i = 0; i < mAttendeeGroups.size(); i++) {
                    GroupAttendee newModel = mAttendeeGroups.get(i);
                    if (newModel.groupName.toLowerCase().indexOf(searchString) > -1) {
                        filteredGroups.add(newModel);
                        names.add(newModel.groupName);
                    }

                }
            }
        } else if (mAttendeeGroups != null) {
            filteredGroups.addAll(mAttendeeGroups);
        }

        if (filteredGroups != null && !filteredGroups.isEmpty()) {
            mAttendeeGroupAdapter.refreshData(filteredGroups);
            swipe_refresh.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.VISIBLE);
            rl_no_record.setVisibility(View.GONE);
        } else {
            swipe_refresh.setVisibility(View.GONE);
            recycler_view.setVisibility(View.GONE);
            rl_no_record.setVisibility(View.VISIBLE);
        }
    }

    /*
     * Methode to search in Matching Attendee Tab.
     */
    private void attendeeMatchingSearch(String newText) {
        // Filters the current matching list by name, then company, then designation, adding each
        // attendee at most once; a blank query restores the whole list.
        ArrayList<Attendee> tempList = new ArrayList<>();
        if (!UtilClass.isNullOrBlank(newText)) {
            String searchString = newText.toLowerCase().trim();
            if (matchtempList != null) {
                recycler_view.setVisibility(View.VISIBLE);
                for (int i = 0; i < matchtempList.size(); i++) {
                    Attendee newModel = matchtempList.get(i);
                    if (newModel.attendeeName.toLowerCase().indexOf(searchString) > -1) {
                        tempList.add(newModel);
                        continue;
                    }
                    if (newModel.company.toLowerCase().indexOf(searchString) > -1) {
                        tempList.add(newModel);
                        continue;
                    }
                    if (newModel.designation.toLowerCase().indexOf(searchString) > -1) {
                        tempList.add(newModel);
                    }
                }
            }
        } else if (matchtempList != null) {
            tempList.addAll(matchtempList);
        }

        if (tempList != null && !tempList.isEmpty()) {
            mAttendeesMatchingAdapter.refreshData(tempList);
            swipe_refresh.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.VISIBLE);
            rl_no_record.setVisibility(View.GONE);
        } else {
            swipe_refresh.setVisibility(View.GONE);
            recycler_view.setVisibility(View.GONE);
            rl_no_record.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This Brand will set Themes dynamically
     */
    @Override
    public void branding(View rootView) {
        // The tab bar and the alphabet button take the event's header bar colour, and the host
        // applies its background to the main layout.
        tab_layout.setBackgroundColor(mActivity.util.currentevents.Branding.getHeaderBar());
        tv_abc.setBackgroundColor(mActivity.util.currentevents.Branding.getHeaderBar());
        mActivity.setBackground(ll_main);
    }

    /**
     * Search the alphabetical Quick scroll.
     */

    private void abcFiltering() {
        // Builds a fresh dialog on every call. It is cancelable, by back press or by touching
        // outside, and shows 26 letter cells followed by a clear button.
        mFilterDialog = new Dialog(m_activity, R.style.CustomDialogTheme);
        mFilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mFilterDialog.setContentView(R.layout.demo);
        mFilterDialog.setCancelable(true);
        mFilterDialog.setCanceledOnTouchOutside(true);
        String[] STR = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
                "T", "U", "V", "W", "X", "Y", "Z" };

        RowLayoutFilter rowLayoutFilter = (RowLayoutFilter) mFilterDialog.findViewById(R.id.row_main);
        rowLayoutFilter.removeAllViews();
        // Refreshes UtilClass.quicKScroll from the loaded rows before the cells are drawn, because
        // each cell's style depends on it.
        abcFilterSelections();
        // Each cell is a square one twelfth of the device width. Example: a 1080 px wide screen
        // gives 90 px cells.
        int size = UtilClass.getDeviceWidth(m_activity.getApplicationContext()) / 12;

        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(size, size);
        ImageView img = new ImageView(m_activity);
        img.setLayoutParams(Params);
        img.setImageResource(R.drawable.clear_filter);
        img.setContentDescription("Clear filter");
        img.setColorFilter(mActivity.util.currentevents.Branding.getIconback());
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear button scrolls the list back to the first row and closes the dialog.
                recycler_view.scrollToPosition(0);
                mFilterDialog.dismiss();
            }
        });

        int len = 0;

        for (int single = 0; single < STR.length; single++) {

            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(size, size);
            final TextView tv = new TextView(m_activity);
            tv.setLayoutParams(cellParams);

            tv.setGravity(Gravity.CENTER);
            GradientDrawable shape = new GradientDrawable();
            // A corner radius of 270 px is more than half the cell side whenever cells are at most
            // 540 px, so the outline draws as a circle.
            shape.setCornerRadius(270);
            shape.setStroke(5, mActivity.util.currentevents.Branding.getIconback());

            // A letter with an entry in quicKScroll gets a branded ring and text colour; any other
            // letter is drawn faded and grey.
            if (UtilClass.quicKScroll.get(STR[len]) != null) {
                tv.setBackground(shape);
                tv.setText(STR[len]);
                tv.setTextColor(mActivity.util.currentevents.Branding.getIconback());
            } else {
                tv.setBackground(m_activity.getResources().getDrawable(R.drawable.circullar_fade));
                tv.setText(STR[len]);
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.greylight));
            }

            len++;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only letters present in quicKScroll react. The target row comes from
                    // getSelectedPositionforFilter, not from the position stored in the map.
                    if (UtilClass.quicKScroll.get(tv.getText()) != null) {
                        String filterText = tv.getText().toString();
                        // The row is placed 20 px below the top of the list, and then the dialog
                        // is closed.
                        layoutManager.scrollToPositionWithOffset(getSelectedPositionforFilter(filterText), 20);
                        recycler_view.setLayoutManager(layoutManager);
                        mFilterDialog.dismiss();
                    }
                }
            });
            rowLayoutFilter.addView(tv);

        }
        rowLayoutFilter.addView(img);
        // The dialog sits at the bottom, spans the full width, wraps its height and does not dim
        // the list behind it.
        Window window = mFilterDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wlp.dimAmount = 0;
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        mFilterDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        mFilterDialog.show();
    }

    /**
     * Build the quick-scroll start position of each letter group.
     */
    private void abcFilterSelections() {
        // Stores the starting row of each group returned by DataAttende, as the sum of the sizes
        // of all earlier groups. Example: groups of 3, 2 and 4 rows start at 0, 3 and 5.
        int count = 0;
        if (mAttendees != null) {
            DataAttende dataAttende = new DataAttende(mAttendees, mSortBy);
            List<Pair<String, List<Attendee>>> data = dataAttende.getAllData();
            // The shared static map is cleared first, so letters from an earlier list do not stay
            // enabled.
            UtilClass.quicKScroll.clear();
            /*Quickscroll position*/
            for (int i = 0; i < data.size(); i++) {
                if (i == 0) {
                    UtilClass.quicKScroll.put(data.get(i).first, i);
                } else {
                    count += ((List<Attendee>) data.get(i - 1).second).size();
                    UtilClass.quicKScroll.put(data.get(i).first, count);
                }
            }
        }

    }

    /**
     * Returns the first group whose ID equals groupID, ignoring case, or null when there is none
     * or the list is empty.
     */
    private GroupAttendee getSelectedGroup(String groupID) {
        GroupAttendee grp = null;
        if (mAttendeeGroups != null && !mAttendeeGroups.isEmpty()) {
            for (GroupAttendee group : mAttendeeGroups) {
                if (group != null && group.groupID.equalsIgnoreCase(groupID)) {
                    grp = group;
                    break;
                }
            }
        }

        return grp;
    }

    /**
     * Returns the position of the first attendee whose last name (sort setting "1") or first name
     * (any other setting) starts with the given letter, ignoring case. Returns 0 when no name
     * matches; an empty trimmed name matches no letter.
     */
    private int getSelectedPositionforFilter(String letter) {
        int pos = 0;
        if (mAttendees != null && !mAttendees.isEmpty()) {
            for (Attendee attendee : mAttendees) {
                if (mSortBy.equalsIgnoreCase("1")) {
                    if (!attendee.lastName.trim().isEmpty() && attendee.lastName.trim().substring(0, 1).toUpperCase().equalsIgnoreCase(letter)) {
                        pos = mAttendees.indexOf(attendee);
                        break;
                    }
                } else {
                    if (!attendee.firstName.trim().isEmpty() && attendee.firstName.trim().substring(0, 1).toUpperCase().equalsIgnoreCase(letter)) {
                        pos = mAttendees.indexOf(attendee);
                        break;
                    }
                }
            }
        }
        return pos;
    }

    @Override
    public void onRefresh() {
        //reload page
        if (UtilClass.isNetworkAvailable(mActivity)) {
            isDetailClick = false;
            // isDetailClick is cleared first so initData reloads only the first page, which
            // matches the pagination reset below.
            initData();
            // Rebuilds the active tab from the freshly loaded lists.
            populateViewPerTab(selectedTab);
            if (swipe_refresh.isRefreshing()) {
                swipe_refresh.setRefreshing(false);
            }
            isDetailClick = false;
            //reset pagination
            offset = 0;
            isLoadMore = true;
        } else {
            Toast.makeText(mActivity, R.string.nonet, Toast.LENGTH_SHORT).show();
            if (swipe_refresh.isRefreshing()) {
                swipe_refresh.setRefreshing(false);
            }
        }
    }

    private void gaTrackingPerTab(String tabPosition) {
        // Sends a screen name for each known tab; unknown tags send nothing.
        switch (tabPosition) {
            case "35": // All
                MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Attendees-All");
                break;
            case "36":
                MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Attendees-Group");
                break;
            case "37":
                MyApplication.setScreenNameGa((MainHome_Activity) m_activity, "Attendees-Matching");
                break;
            default:
                break;
        }
    }

}
