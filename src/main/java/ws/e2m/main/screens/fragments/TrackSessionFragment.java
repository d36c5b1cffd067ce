/*
 * Shows the sessions of one track in a pinned-header list, and opens a session's details when one
 * is tapped. The sessions are read from the local database for the current event and sorted by
 * start date and time. Each keystroke in the search field filters the loaded list by title and
 * switches between the list and a no-result panel. Pulling to refresh with a network runs a server
 * refresh task, and the list is reloaded from the database when that task completes. Without a
 * network, only the database is reloaded. onPause saves the scroll position, and it is reapplied
 * whenever a new adapter is set; the shared activity header is also colored and wired to the home
 * button.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import ws.e2m.main.R;
import ws.e2m.main.adapters.CatalogAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshSessionListTask;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Session;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.AmazingListView;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class TrackSessionFragment extends Fragment implements View.OnClickListener, ChangeBrand,
        SwipeRefreshLayout.OnRefreshListener{

    private LinearLayout ll_include_search_cont;
    private TextView edtxt_search;
    private LinearLayout ll_no_result;
    /**
     * The full list loaded by initDB. The search filter always works from this list, so a filtered
     * result never replaces it.
     */
    private ArrayList<Session> tracksessionObjList;
    private TextView txt_topHeading;
    private ImageView homebtn;
    /**
     * Shown as the top heading and passed on to the details page. It is null when the TrackName
     * argument is missing or empty.
     */
    private String trackName;
    /**
     * Set only from a non-empty TrackID argument; otherwise it stays null and is still passed to
     * the database query as is.
     */
    private String trackId;
    private AmazingListView amaze_track_session;
    /**
     * The host activity, captured in onAttach, which runs before onCreateView, so every later
     * callback can use it.
     */
    Activity m_activity;
    /**
     * The first visible row and its pixel offset, saved in onPause and reapplied by initDB and
     * populateList. Both start at 0, so the first load shows the top of the list.
     */
    int tracksessioncrollindex = 0;
    int tracksessiontop = 0;
    private ImageView iv_filter;
    /**
     * The same object as m_activity, cast once in onCreateView; the cast fails if the host is not
     * a MainHome_Activity.
     */
    private MainHome_Activity activity;

    private InputMethodManager imm;
    private GeneralSwipeRefreshLayout swipeLayout;

    public TrackSessionFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.m_activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.track_session_list_fragment, container, false);
        activity = (MainHome_Activity) m_activity;
        imm = (InputMethodManager) m_activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        Bundle bundle = getArguments();
        // Each argument is taken only if it is present, non-null and non-empty, so an empty string
        // leaves the field null rather than holding an empty title or id.
        if (bundle != null) {
            if (bundle.containsKey("TrackName")
                    && bundle.getString("TrackName") != null
                    && bundle.getString("TrackName").length() > 0) {
                trackName = bundle.getString("TrackName");
            }

            if (bundle.containsKey("TrackID")
                    && bundle.getString("TrackID") != null
                    && bundle.getString("TrackID").length() > 0) {
                trackId = bundle.getString("TrackID");
            }
        }
        // The heading and the home button live in the activity's header, not in this fragment's
        // layout, so they are looked up on the activity.
        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        txt_topHeading.setText(trackName);
        edtxt_search = (TextView) rootView.findViewById(R.id.edtxt_search);
        // mutate() gives this view its own drawable state, so the black tint does not spread to
        // other views that share the same background drawable.
        Drawable draw = edtxt_search.getBackground();
        draw.mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);
        ll_no_result = (LinearLayout) rootView.findViewById(R.id.ll_no_result);
        ll_include_search_cont = (LinearLayout) rootView.findViewById(R.id.ll_include_search_cont);

        //----------- Header Start
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);

        // The home button is shown only when the sliding side menu is enabled. Its click goes to
        // onClick, which calls the activity's toggle.
        if (UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);

        homebtn.setOnClickListener(this);
        //----------- Header End
        iv_filter = (ImageView) rootView.findViewById(R.id.iv_filter);
        iv_filter.setContentDescription("Filter");
        iv_filter.setVisibility(View.GONE);
        amaze_track_session = (AmazingListView) rootView.findViewById(R.id.amaze_track_session);

        // The pinned header row takes the header bar color from the current event's branding.
        View headerView = LayoutInflater.from(m_activity).inflate(R.layout.item_composer_header, amaze_track_session, false);
        headerView.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getHeaderBar());
        amaze_track_session.setPinnedHeaderView(headerView);
        amaze_track_session.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > -1) {
                    // The item is read from whichever adapter is set at click time, so a filtered
                    // list maps positions to the filtered sessions.
                    Session session = (Session) amaze_track_session.getAdapter().getItem(position);
                    callDetailsPage(session);
                }
            }
        });
        RelativeLayout rl_session_track_frag_list = (RelativeLayout) rootView
                .findViewById(R.id.rl_session_track_frag_list);
        activity.setBackground(rl_session_track_frag_list);
        edtxt_search
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Search only hides the keyboard and consumes the action, because
                        // filtering already happens on every text change. Other actions return
                        // false so default handling continues.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            if (m_activity.getCurrentFocus() != null) {
                                imm
                                        .hideSoftInputFromWindow(
                                                m_activity.getCurrentFocus()
                                                        .getWindowToken(),
                                                0);
                            }
                            return true;
                        }
                        return false;
                    }
                });
        edtxt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Both views are hidden first and exactly one is shown again below. Non-blank text
                // filters the full list, while blank text restores it. For example, with titles
                // 'Opening Keynote' and 'Lunch', typing 'KEY' keeps only the first.
                String search = s.toString();
                ll_no_result.setVisibility(View.GONE);
                amaze_track_session.setVisibility(View.GONE);
                if (!UtilClass.isNullOrBlank(search)) {
                    ArrayList<Session> searchList = getSearchResult(tracksessionObjList, search);
                    if (searchList != null && !searchList.isEmpty()) {
                        populateList(searchList);
                        amaze_track_session.setVisibility(View.VISIBLE);
                    } else {
                        ll_no_result.setVisibility(View.VISIBLE);
                    }
                } else {
                    // If the full list is null or empty, populateList shows the no-result panel
                    // instead.
                    populateList(tracksessionObjList);
                }
            }
        });

        // ------add Swipe Layout----------
        swipeLayout = (GeneralSwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Only allow the swipe refresh when the list is scrolled to the top
        swipeLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {
                // Returning true blocks pull-to-refresh. That happens when the first row is past
                // position 0, or when the first row is partly scrolled off the top; an empty list
                // can be pulled.
                return (amaze_track_session.getFirstVisiblePosition() > 0
                        || (amaze_track_session.getChildAt(0) != null
                        && amaze_track_session.getChildAt(0).getTop() < 0));
            }
        });
        // ------end Swipe Layout----------
        initDB();
        branding(rootView);

        return rootView;
    }

    /**
     * Matches session titles by case-insensitive substring. A blank search returns the given list
     * itself, possibly null. Otherwise it returns a new list in input order, which is empty when
     * the input is null or nothing matches.
     */
    ArrayList<Session> getSearchResult(ArrayList<Session> sessionObjList, String search) {
        if (!UtilClass.isNullOrBlank(search)) {
            ArrayList<Session> temp = new ArrayList<Session>();
            search = search.toLowerCase();
            if (sessionObjList != null) {
                for (int sessionindex = 0; sessionindex < sessionObjList.size(); sessionindex++) {
                    Session sessiondata = sessionObjList.get(sessionindex);
                    if (sessiondata.title.toLowerCase().indexOf(search) > -1)
                        temp.add(sessiondata);
                }
            }
            return temp;
        }
        return sessionObjList;
    }

    /**
     * The access token is read only for a logged-in user with a non-blank id; otherwise null is
     * passed. Offline, it falls back to reloading the database. Online, the task's callback stops
     * the spinner and reloads the list from the database once the task completes.
     */
    private void initService() {
        String accessToken = null;
        if (activity.util.user != null && !UtilClass.isNullOrBlank(activity.util.user.userID)) {
            accessToken = ((MainHome_Activity) m_activity).pref
                    .LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
        }
        if (!UtilClass.isNetworkAvailable(m_activity)) {
            initDB();
            return;
        }

        RefreshSessionListTask task = new RefreshSessionListTask(m_activity,
                accessToken,
                activity.databaseHandler,
                new ProcessTask() {
                    @Override
                    public void completeTask() {
                        // isAdded() keeps the callback from touching views once the fragment is no
                        // longer added to its activity.
                        if (isAdded()) {
                            if (swipeLayout.isRefreshing())
                                swipeLayout.setRefreshing(false);
                            initDB();
                        }
                    }
                });
        task.execute(null, null, null);
    }

    /**
     * Reloads every session of trackId in the current event and sorts them. It then shows either
     * the list at the saved scroll position or the no-result panel. The adapter is replaced with
     * the full list even if search text is still entered.
     */
    private void initDB() {
        ll_no_result.setVisibility(View.GONE);
        amaze_track_session.setVisibility(View.GONE);
        tracksessionObjList = activity.databaseHandler.getAllSessionByTrack(trackId,
                activity.util.currentevents.eventID,
                null);
        // sort list while add to adapter
        if (tracksessionObjList != null && !tracksessionObjList.isEmpty()) {
            // Orders sessions by start date plus start time, and sessions whose date or time is
            // missing or unparsable go last. Ties on a parsed start are broken by end time on the
            // same start date. For example, two sessions both starting at 09:00 and ending at
            // 10:00 and 09:30 sort as the 09:30 one, then the 10:00 one.
            Collections.sort(tracksessionObjList, new Comparator<Session>() {
                public int compare(Session first, Session second) {
                    // A new formatter is built for each comparison. The fixed English locale keeps
                    // parsing independent of the device's locale settings.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                            new Locale("en"));
                    Date startDate1 = parseSessionDate(format, first.startDate, first.startTime);
                    Date startDate2 = parseSessionDate(format, second.startDate, second.startTime);
                    int result = compareNullsLast(startDate1, startDate2);
                    // The tie-break runs only when both starts parsed. Two unparsable starts
                    // compare equal and keep their relative order, because Collections.sort is
                    // stable.
                    if (result == 0 && startDate1 != null) {
                        Date endDate1 = parseSessionDate(format, first.startDate, first.endTime);
                        Date endDate2 = parseSessionDate(format, second.startDate, second.endTime);
                        return compareNullsLast(endDate1, endDate2);
                    }
                    return result;
                }
            });
        }
        //End
        if (tracksessionObjList != null && !tracksessionObjList.isEmpty()) {
            amaze_track_session.setAdapter(new CatalogAdapter(m_activity, tracksessionObjList,
                    1, null, null, true));
            amaze_track_session.setVisibility(View.VISIBLE);
            amaze_track_session.setSelectionFromTop(tracksessioncrollindex,
                    tracksessiontop);
        } else {
            ll_no_result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins date and time as 'date time' to fit the 'yyyy-MM-dd HH:mm' pattern. A blank part or
     * any parse failure yields null instead of throwing, so the sort does not abort on bad data.
     */
    private static Date parseSessionDate(SimpleDateFormat format, String date, String time) {
        if (UtilClass.isNullOrBlank(date) || UtilClass.isNullOrBlank(time))
            return null;
        try {
            return format.parse(date + " " + time);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns 0 for two nulls, 1 when only d1 is null and -1 when only d2 is null, so null dates
     * sort after real ones in ascending order.
     */
    private static int compareNullsLast(Date d1, Date d2) {
        if (d1 == null || d2 == null)
            return d1 == d2 ? 0 : (d1 == null ? 1 : -1);
        return d1.compareTo(d2);
    }

    /**
     * Works like the display half of initDB but takes any list and does not sort it; a filtered
     * list keeps the order of the sorted full list. The saved scroll position is applied to
     * whichever list is set.
     */
    private void populateList(ArrayList<Session> sessionlist) {
        if (sessionlist != null && !sessionlist.isEmpty()) {
            amaze_track_session
                    .setAdapter(new CatalogAdapter(m_activity,
                            sessionlist, 1, null, null, true));
            amaze_track_session.setVisibility(View.VISIBLE);
            amaze_track_session.setSelectionFromTop(tracksessioncrollindex,
                    tracksessiontop);
        } else {
            ll_no_result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the details page of the clicked session
     *
     * @param session contains session information
     */
    private void callDetailsPage(Session session) {
        if (session != null) {
            if (m_activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);
            }
            Bundle bundle = new Bundle();
            // The details page receives the session's instanceId and the current track name.
            bundle.putString("SESSIONID", session.instanceId);
            bundle.putString("SESSIONTRACKNAME", trackName);

            // Tablets show the details through the tablet details path under this fragment's tag.
            // Phones go through startFragment, which receives the bundle directly rather than
            // through setArguments.
            if (((MainHome_Activity) m_activity).util.isTablet) {
                SessionInfo_Fragment fragment = new SessionInfo_Fragment();
                fragment.setArguments(bundle);
                ((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity) m_activity,
                        fragment,
                        "TrackSessionFragment",
                        true,true);

            } else {
                activity.util.startFragment(this, new SessionInfo_Fragment(),
                        "SessionInfo_Fragment", bundle);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The offset is the first row's top minus the list's top padding, or 0 when no row is laid
        // out; setSelectionFromTop reads both values back.
        tracksessioncrollindex = amaze_track_session.getFirstVisiblePosition();
        View v = amaze_track_session.getChildAt(0);
        tracksessiontop = (v == null) ? 0 : (v.getTop() - amaze_track_session
                .getPaddingTop());
    }

    @Override
    public void onRefresh() {
        // With a network, the sessions are refreshed from the server and the spinner stops when
        // the task completes or fails to start. Without a network, only the local database is
        // reloaded and a toast is also shown.
        if (UtilClass.isNetworkAvailable(m_activity)) {
            try {
                // Any exception while starting the refresh stops the spinner, so the layout does
                // not stay in the refreshing state.
                initService();
            } catch (Exception e) {
                if (swipeLayout.isRefreshing())
                    swipeLayout.setRefreshing(false);
            }
        } else {
            initDB();
            Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT)
                    .show();
            if (swipeLayout.isRefreshing())
                swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void branding(View parentView) {
        // Colors the activity's shared header with the event's top bar color. The header is looked
        // up on the activity rather than in parentView.
        RelativeLayout header = (RelativeLayout) m_activity.findViewById(R.id.include_header);
        header.setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getTopBar());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private child FragmentManager field to null by
            // reflection, so a later attach creates a new one. If the field does not exist, or
            // access fails, a RuntimeException is thrown from onDetach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
