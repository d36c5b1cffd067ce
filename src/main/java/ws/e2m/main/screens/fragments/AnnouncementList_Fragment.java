/*
 * Shows the current event's announcements from the local database held by MainHome_Activity,
 * newest first, and opens a chosen announcement through a deep-link lookup. onCreateView clears
 * stored notifications, reads an optional ANNOUNCEMENTID argument, and then either runs init() (a
 * network sync through AnnouncementTask) or goes straight to populateListView. populateListView
 * fills the adapter and, once per pushed id, opens that announcement. navigateToAlertDetail runs a
 * RefreshTask and then picks a web page, another module or the announcement detail. Flags kept on
 * the fragment instance (isDetailClick, isforPush, isSingleItemDetailsView, newsInstanceID) steer
 * what happens each time the view is rebuilt.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.AnnouncementListAdapter;
import ws.e2m.main.asynctask.AnnouncementTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Announcement;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.DeepLinkForAlert;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class AnnouncementList_Fragment extends Fragment implements
        View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {
    private View v;
    private LayoutInflater li;
    /**
     * Detail fragment built by the row click handler or the push path before navigateToAlertDetail
     * runs; the fallback branches there show this instance, so it must be set first.
     */
    AnnouncementDetail_Fragment announcementDetail_Fragment;
    private LinearLayout ll_no_result;
    private ListView lv_announcement;
    private DataBaseHandler databaseHandler;
    /**
     * Set true whenever a detail is opened; the next onCreateView on the same instance then skips
     * push handling and the tablet auto-select, reloads the list and clears the flag.
     */
    boolean isDetailClick = false;
    private ImageView homebtn;
    private TextView txt_topHeading;
    Activity m_activity;
    public AppPreferences pref;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Starts true and is cleared after the pushed announcement has been handled once, so later
     * reloads do not reopen it.
     */
    boolean isforPush = true;
    /**
     * Id of an announcement to open, taken from the ANNOUNCEMENTID argument and set back to null
     * once populateListView has acted on it.
     */
    String newsInstanceID = null;
    /**
     * Last list loaded by populateListView; an empty list after a load with no rows, and null
     * before any load.
     */
    private ArrayList<Announcement> announcements = null;
    /**
     * Makes the automatic opening of a lone announcement happen only once for this instance.
     */
    private boolean isSingleItemDetailsView = false;

    @Override
    public void onAttach(Context context) {
        // The stored Activity is cast to MainHome_Activity throughout, so attaching this fragment
        // to any other activity ends in a ClassCastException in onCreateView.
        super.onAttach(context);
        if (context instanceof Activity)
            m_activity = (Activity) context;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.announcement_list_screen, container,
                false);

        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, view);
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        // The home button belongs to the activity layout and is shown only when the sliding side
        // menu is enabled.
        if (UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);

        homebtn.setOnClickListener(this);

        txt_topHeading = (TextView) view.findViewById(R.id.txt_topHeading);
        // This lookup replaces the previous one, so the caption below goes to the activity's
        // header view, not the one in this fragment's layout.
        txt_topHeading = (TextView) m_activity
                .findViewById(R.id.txt_topHeading);

        databaseHandler = ((MainHome_Activity) m_activity).databaseHandler;

        // The caption comes from the database for the current event id and the fixed code "15",
        // passed as a string.
        txt_topHeading
                .setText(databaseHandler
                        .getHeaderCaptionforList(
                                ((MainHome_Activity) m_activity).util.currentevents.eventID,
                                String.valueOf(15)));
        ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);
        RelativeLayout rl_main = (RelativeLayout) view
                .findViewById(R.id.rl_main_announcement_list);
        ((MainHome_Activity) m_activity).setBackground(rl_main);
        final View announcement_heading = view
                .findViewById(R.id.tv_announcement_heading);
        announcement_heading.setVisibility(View.GONE);

        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.announcement_heading));
        lv_announcement = (ListView) view.findViewById(R.id.lv_announcement);
        // Opening the list deletes every stored Notification row for the current event and user
        // before any data is loaded.
        String sqlQry = "DELETE FROM Notification WHERE EventId=\""
                + ((MainHome_Activity) m_activity).util.currentevents.eventID
                + "\" AND UserID=\"" + UtilClass.getInstance(false).user.userID
                + "\"";
        databaseHandler.ExecuteRequest(sqlQry);
        li = LayoutInflater.from(m_activity);
        v = li.inflate(R.layout.footer, null);
        Bundle newsDetailBundle = this.getArguments();
        // The id is taken only when the key is present and its value is non-null and non-empty;
        // otherwise newsInstanceID stays null.
        if (newsDetailBundle != null
                && newsDetailBundle.containsKey("ANNOUNCEMENTID")
                && newsDetailBundle.getString("ANNOUNCEMENTID") != null
                && newsDetailBundle.getString("ANNOUNCEMENTID").length() > 0) {
            newsInstanceID = newsDetailBundle.getString("ANNOUNCEMENTID");
        }
        lv_announcement
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (position > -1) {
                            // The adapter's item at the clicked position is used, so the row order
                            // matches the sorted announcements list.
                            Announcement announcementList = (Announcement) lv_announcement
                                    .getAdapter().getItem(position);
                            if (announcementList != null) {
                                isDetailClick = true;
                                Bundle returnBundle = new Bundle();
                                returnBundle.putString("ANNOUNCEMENTID",
                                        announcementList.instanceId);

                                // The detail fragment is stored in the field before navigation,
                                // because navigateToAlertDetail shows this instance when the deep
                                // link does not point elsewhere.
                                announcementDetail_Fragment = new AnnouncementDetail_Fragment();
                                announcementDetail_Fragment
                                        .setArguments(returnBundle);

                                ((MainHome_Activity) m_activity).util
                                        .registerUserPushCapture(
                                                AnnouncementList_Fragment.this
                                                        .getActivity(),
                                                announcementList.instanceId,
                                                "1", true);

                                // The actual screen change waits for a network refresh; offline,
                                // only a toast appears.
                                navigateToAlertDetail(announcementList.instanceId);
                            }
                        }
                    }
                });

        swipeLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        // Scheme colors for animation
        swipeLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        branding(view);
        // On tablets, unless returning from a detail, row 0 is clicked after a delay so the detail
        // pane is not left empty.
        if (isAdded()) {
            if (((MainHome_Activity) m_activity).util.isTablet && !isDetailClick) {
                showFirstItem();
            }
        }
        // Returning from a detail skips the push check and reloads from the database only.
        if (isDetailClick) {
            isDetailClick = false;
            populateListView();
        } else {
            // A pending pushed id syncs first through init(); every other case reads the database
            // directly.
            if (UtilClass.isNullOrBlank(newsInstanceID) == false && isforPush) {
                init();
            } else {
                populateListView();
            }
        }
        if (((MainHome_Activity) m_activity).util.isTablet) {
            ((MainHome_Activity) m_activity).setListVisibility(true);
        }
        // A single announcement is opened directly
        if (announcements != null && announcements.size() == 1 && !isSingleItemDetailsView) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isSingleItemDetailsView = true;
                    // A fresh row view is built for position 0 and passed to performItemClick,
                    // which runs the click listener above, so push capture and navigation both
                    // happen.
                    lv_announcement.performItemClick(lv_announcement.getAdapter().getView(0, null, null),
                            0, lv_announcement.getItemIdAtPosition(0));
                }
            }, 500);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Records the screen name, then, when online, asks AnnouncementTask for news changed since the
     * stored "NEWS" update time; offline, it falls back to the local data.
     */
    private void init() {
        MyApplication.setScreenNameGa((MainHome_Activity) m_activity,
                "Announcement List");
        if (UtilClass
                .isNetworkAvailable(m_activity)) {
            ((MainHome_Activity) m_activity).databaseHandler.open();
            // The database is opened only around this read and closed again before the task
            // starts, because the task receives the same handler.
            String lastReminderUpdateTime = ((MainHome_Activity) m_activity).databaseHandler
                    .getLastUpdateTime(
                            "NEWS",
                            ((MainHome_Activity) m_activity).util.currentevents.eventID,
                            "0");
            ((MainHome_Activity) m_activity).databaseHandler.close();
            AnnouncementTask at = new AnnouncementTask(
                    (MainHome_Activity) m_activity,
                    ((MainHome_Activity) m_activity).databaseHandler,
                    new ProcessTask() {

                        @Override
                        public void completeTask() {
                            // The callback may arrive after the fragment is detached; in that case
                            // nothing is touched.
                            if (isAdded()) {
                                if (swipeLayout.isRefreshing()) {
                                    swipeLayout.setRefreshing(false);
                                }
                                // The list is rebuilt from the database, which the task has
                                // updated; this is also where the pending push id gets handled.
                                populateListView();
                            }

                        }
                    }, false);
            // Arguments are the fixed code "4", the event id twice and the last update time, in
            // the order the task reads them.
            at.execute(new String[]{"4",
                    ((MainHome_Activity) m_activity).util.currentevents.eventID,
                    ((MainHome_Activity) m_activity).util.currentevents.eventID,
                    lastReminderUpdateTime});
        } else {
            populateListView();
        }
    }

    /**
     * To populate list view
     */
    private void populateListView() {
        try {

            // Without a logged-in user id nothing is loaded, and the list and its visibility stay
            // as they were.
            if (((MainHome_Activity) m_activity).util.user == null
                    || UtilClass
                    .isNullOrBlank(((MainHome_Activity) m_activity).util.user.userID)) {
                return;
            }
            ((MainHome_Activity) m_activity).databaseHandler.open();
            announcements = ((MainHome_Activity) m_activity).databaseHandler
                    .getAllAnnouncement(
                            ((MainHome_Activity) m_activity).util.currentevents.eventID,
                            ((MainHome_Activity) m_activity).util.user.userID);

            if (announcements != null && !announcements.isEmpty()) {
                // Sorts newest first by date plus time; rows whose date cannot be parsed go to the
                // end.
                Collections.sort(announcements,
                        new Comparator<Announcement>() {

                            @Override
                            public int compare(Announcement lhs, Announcement rhs) {
                                // A new formatter is made for each comparison; the English locale
                                // lets the AM/PM marker parse whatever the device language is, and
                                // "hh" reads a 12-hour clock.
                                SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy-MM-dd hh:mm a", new Locale("en"));
                                Date startDate = parseDateTime(sdf, lhs);
                                Date endDate = parseDateTime(sdf, rhs);
                                if (startDate == null || endDate == null) {
                                    // Both null gives 0; only lhs null gives 1, placing lhs after
                                    // rhs; only rhs null gives -1.
                                    return startDate == null ? (endDate == null ? 0 : 1) : -1;
                                }
                                // Reversed comparison for descending order: lhs at 09:00 AM and
                                // rhs at 10:30 AM on the same day gives a positive result, so rhs
                                // is listed first.
                                return endDate.compareTo(startDate);
                            }
                        });
            }

            // An empty list is handed to the adapter instead of null, and the no-result panel is
            // shown below.
            if (announcements == null) {
                announcements = new ArrayList<>();
            }
            AnnouncementListAdapter adapter = new AnnouncementListAdapter(
                    AnnouncementList_Fragment.this,
                    android.R.layout.simple_list_item_1, announcements);

            lv_announcement.setAdapter(adapter);

            // If this announcement list comes from a push, open that
            // announcement's detail once and then drop the news instance id
            if (newsInstanceID != null && isforPush) {
                isDetailClick = true;
                isforPush = false;
                Bundle returnBundle = new Bundle();
                returnBundle.putString("ANNOUNCEMENTID", newsInstanceID);

                announcementDetail_Fragment = new AnnouncementDetail_Fragment();
                announcementDetail_Fragment.setArguments(returnBundle);
                // The detail opens only if the pushed id is in the loaded list (matched ignoring
                // case); otherwise a short "not available" toast is shown.
                if (isAnnouncementExists(announcements, newsInstanceID)) {
                    navigateToAlertDetail(newsInstanceID);
                } else {
                    Toast.makeText(
                            m_activity,
                            R.string.announcement_details_not_availiable,
                            Toast.LENGTH_SHORT).show();
                }
                newsInstanceID = null;
            }
            // Only one of the list and the no-result panel is visible at a time.
            if (announcements != null && announcements.size() > 0) {
                lv_announcement.setVisibility(View.VISIBLE);
                ll_no_result.setVisibility(View.GONE);
            } else {
                lv_announcement.setVisibility(View.GONE);
                ll_no_result.setVisibility(View.VISIBLE);
            }

        } catch (SQLException se) {

        } finally {
            ((MainHome_Activity) m_activity).databaseHandler.close();
        }
    }

    /**
     * Returns null when either part is null or blank, or when the combined "date time" text does
     * not match the formatter; for example, "2024-03-01" with "09:15 AM" parses.
     */
    private Date parseDateTime(SimpleDateFormat sdf, Announcement a) {
        if (a.date == null || a.date.trim().isEmpty()
                || a.time == null || a.time.trim().isEmpty()) {
            return null;
        }
        try {
            return sdf.parse(a.date + " " + a.time);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false for an empty list or a null id; null entries are skipped, and ids are compared
     * ignoring case.
     */
    private boolean isAnnouncementExists(ArrayList<Announcement> list,
                                         String id) {
        if (list.size() == 0) {
            return false;
        }

        if (id == null) {
            return false;
        }

        for (Announcement announcement : list) {
            if (announcement != null
                    && announcement.instanceId.equalsIgnoreCase(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the activity's bell container each time this list becomes visible.
        RelativeLayout bell_rell = (RelativeLayout) m_activity
                .findViewById(R.id.bell_rell);
        bell_rell.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The home button toggles the activity's menu through MainHome_Activity.toggle().
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;
            default:
                break;
        }
    }

    /**
     * When online, runs RefreshTask and then reads the deep-link record for the current event and
     * this id to decide where to go; when offline, only a toast is shown and nothing opens.
     */
    private void navigateToAlertDetail(final String newsInstanceID) {
        if (UtilClass
                .isNetworkAvailable(m_activity)) {
            RefreshTask rt = new RefreshTask(m_activity, new ProcessTask() {
                @Override
                public void completeTask() {
                    // The refresh may finish after the fragment is detached; in that case no
                    // navigation happens.
                    if (isAdded()) {
                        DeepLinkForAlert alertDetail = ((MainHome_Activity) m_activity).databaseHandler
                                .getDeepLinkAlertDetail(
                                        ((MainHome_Activity) m_activity).util.currentevents.eventID,
                                        newsInstanceID);

                        if (alertDetail != null) {
                            // Link type "2" opens a WebFragment, using the announcement's title as
                            // TITLE and its description as URL.
                            if (alertDetail.LinkType.equalsIgnoreCase("2")) {
                                Announcement announcementDetail = ((MainHome_Activity) m_activity).databaseHandler
                                        .getAnnouncementByID(
                                                ((MainHome_Activity) m_activity).util.currentevents.eventID,
                                                newsInstanceID,
                                                ((MainHome_Activity) m_activity).util.user.userID);
                                Bundle returnBundle = new Bundle();
                                returnBundle.putString("TITLE",
                                        announcementDetail.title);
                                returnBundle.putString("URL",
                                        announcementDetail.description);
                                WebFragment webFragment = new WebFragment();
                                webFragment.setArguments(returnBundle);
                                // On tablets the web page is added to the list pane; on phones it
                                // replaces the current screen through startFragment.
                                if (((MainHome_Activity) m_activity).util.isTablet) {
                                    ((MainHome_Activity) m_activity).util
                                            .startTabletListFragmentAdd(
                                                    (MainHome_Activity) m_activity,
                                                    webFragment,
                                                    "new WebFragment()",
                                                    false, null, null);
                                } else {
                                    ((MainHome_Activity) m_activity).util
                                            .startFragment(m_activity,
                                                    webFragment,
                                                    "WebFragment",
                                                    true);
                                }
                            } else if (alertDetail.LinkType.equalsIgnoreCase("3")) {
                                // The instance type ends up 2 when a deep-link instance id is
                                // present and not "0", and 1 otherwise, e.g. "0" gives 1.
                                int InstanceType = 2;
                                if (!UtilClass
                                        .isNullOrBlank(alertDetail.DeeplinkInstanceId)
                                        && !alertDetail.DeeplinkInstanceId
                                        .equalsIgnoreCase("0")) {
                                    InstanceType = 2;
                                } else {
                                    InstanceType = 1;
                                }

                                ((MainHome_Activity) m_activity).util
                                        .navigateToModule(
                                                Integer.parseInt(alertDetail.MenuCode),
                                                InstanceType,
                                                alertDetail.DeeplinkInstanceId,
                                                (MainHome_Activity) m_activity,
                                                AnnouncementList_Fragment.this,
                                                false,
                                                alertDetail.ParentID,
                                                alertDetail.ParentTypeID,
                                                alertDetail.IsSystemMenu,
                                                Integer.parseInt(alertDetail.MappedMenu));

                            } else {
                                // Any other link type opens the announcement detail; on tablets
                                // popping with a null name and the INCLUSIVE flag empties the
                                // whole back stack before the detail pane is filled.
                                if (((MainHome_Activity) m_activity).util.isTablet) {
                                    ((MainHome_Activity) m_activity)
                                            .getSupportFragmentManager()
                                            .popBackStack(
                                                    null,
                                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    ((MainHome_Activity) m_activity).util
                                            .startTabletDetailsFragment(
                                                    (MainHome_Activity) m_activity,
                                                    announcementDetail_Fragment,
                                                    "AnnouncementDetail_Fragment",
                                                    true, true);
                                } else {
                                    ((MainHome_Activity) m_activity).util
                                            .startFragment(
                                                    AnnouncementList_Fragment.this,
                                                    announcementDetail_Fragment,
                                                    "AnnouncementDetail_Fragment",
                                                    true);
                                }
                            }
                        } else {
                            // With no deep-link record at all, the announcement detail opens
                            // exactly as in the branch above.
                            if (((MainHome_Activity) m_activity).util.isTablet) {
                                ((MainHome_Activity) m_activity)
                                        .getSupportFragmentManager()
                                        .popBackStack(
                                                null,
                                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                ((MainHome_Activity) m_activity).util
                                        .startTabletDetailsFragment(
                                                (MainHome_Activity) m_activity,
                                                announcementDetail_Fragment,
                                                "AnnouncementDetail_Fragment",
                                                true, true);
                            } else {
                                ((MainHome_Activity) m_activity).util
                                        .startFragment(
                                                AnnouncementList_Fragment.this,
                                                announcementDetail_Fragment,
                                                "AnnouncementDetail_Fragment",
                                                true);
                            }
                        }
                    }
                }
            }, true, "1");
            // The refresh takes no parameters; its behaviour is set by the true and "1" passed to
            // the constructor.
            rt.execute(new String[]{});
        } else {
            Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Colours both this fragment's header and the activity's view with the same id using the
     * event's top-bar colour, and the title container using its font colour.
     */
    @Override
    public void branding(View activityView) {
        final RelativeLayout includeLeftHeaderContainer = (RelativeLayout) activityView
                .findViewById(R.id.include_header);
        includeLeftHeaderContainer
                .setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
                        .getTopBar());

        final RelativeLayout includeheader = (RelativeLayout) m_activity
                .findViewById(R.id.include_header);
        includeheader
                .setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
                        .getTopBar());

        RelativeLayout leftTitleText = (RelativeLayout) activityView
                .findViewById(R.id.rl_title_container);
        leftTitleText
                .setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding
                        .getFont());
    }

    @Override
    public void onRefresh() {
        // A swipe reloads only the local database and stops the spinner first; the network sync in
        // init() is not run here.
        if (UtilClass
                .isNetworkAvailable(m_activity)) {
            try {
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                populateListView();
            } catch (Exception e) {
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
            }
        } else {
            // Offline, the spinner is stopped, a toast is shown, and the list is left unchanged.
            Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT)
                    .show();
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clear the support library's child fragment manager after detaching
        try {
            // Sets the support library's private mChildFragmentManager field of Fragment to null
            // by reflection; if the field is absent or inaccessible, the checked exception is
            // rethrown as a RuntimeException.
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
     * Works only on tablets while the fragment is attached, and clicks row 0 so the detail pane
     * shows the newest announcement.
     */
    void showFirstItem() {

        if (!isAdded()) {
            return;
        }
        if (((MainHome_Activity) m_activity).util.isTablet) {
            // The one-second delay gives the adapter time to be set, whether that happens later in
            // onCreateView or in the sync callback.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Auto-selects only when the activity's back stack is empty and the adapter
                    // has at least one row, so a detail the user already opened is not replaced.
                    if (((MainHome_Activity) m_activity)
                            .getSupportFragmentManager()
                            .getBackStackEntryCount() == 0) {
                        if (lv_announcement.getAdapter() != null
                                && lv_announcement.getAdapter().getCount() > 0) {
                            lv_announcement.performItemClick(lv_announcement.getAdapter().getView(0, null, null),
                                    0, lv_announcement.getItemIdAtPosition(0));
                        }
                    }
                }
            }, 1000);
        }
    }

}
