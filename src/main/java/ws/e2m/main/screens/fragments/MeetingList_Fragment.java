/*
 * Displays the signed-in user's meetings for the current event in three tabs: a calendar of all
 * meetings (selectedTab 1) and date-scoped lists of received (2) and sent (3) meetings.
 * onCreateView reads the full meeting lists, the per-tab date lists and the meeting configuration
 * from DataBaseHandler, wires the controls and calls setTab. For tabs 2 and 3, setTab queries the
 * meetings of the date at selectedfilterIndex and passes them to populateList, which binds a
 * MeetingAdapter. The date dialog, the arrows, the search box, the status filter dialog and
 * pull-to-refresh all change the shared fields selectedTab, selectedfilterIndex, tempReceivedList,
 * tempSentList and selectedTypeList, then re-run setTab or populateList. List taps and calendar
 * taps both end in callDetailFragment, and most methods cast getActivity() to MainHome_Activity,
 * so that activity must host the fragment.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ws.e2m.calendar.DateTimeInterpreter;
import ws.e2m.calendar.WeekView;
import ws.e2m.calendar.WeekViewEvent;
import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.MeetingAdapter;
import ws.e2m.main.adapters.MeetingFilterAdapter;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.MeetingFetchTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.models.MeetingConfiguration;
import ws.e2m.main.models.MeetingLayoutChild;
import ws.e2m.main.parser.ParseMeeting;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Acts as its own click handler for the header and tab controls, as the calendar's event-click,
 * long-press and month-change listener, as the swipe-refresh listener, and as a ChangeBrand
 * receiver through branding.
 */
public class MeetingList_Fragment extends Fragment implements WeekView.MonthChangeListener, WeekView.EventClickListener, WeekView.EventLongPressListener, View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Typed host reference assigned in onCreateView; the tablet navigation paths and init read
     * util and the Context from it rather than from getActivity().
     */
    MainHome_Activity activity;
    /**
     * Strips under the tab labels. setTab hides the one under the selected tab and shows the other
     * two in the event's header-bar color, so the selected tab is the one without a strip.
     */
    View v_ReceiveBackView, v_SentBackView, v_AllBackView;
    /**
     * img_frwd and img_bkwrd step selectedfilterIndex through the current tab's date list, and
     * img_down marks the date header as tappable; setTab hides all three when a tab has a single
     * date.
     */
    ImageView img_frwd, img_bkwrd, homebtn, iv_filter, iv_filter_meeting, img_down;
    /**
     * Set-up-meeting button taken from the activity header (btn_right3), not from this fragment's
     * view; it is shown only while the configuration's SetUpMeeting flag parses as true.
     */
    private ImageView iv_set_meeting;
    EditText edtxt_search;
    ListView listView;
    LinearLayout ly_date, ll_meeting_tab, ll_mt_All, ll_mt_Received, ll_mt_sent, ll_search_filter,
            ll_no_result;
    private LinearLayout ll_set_up_meeting, ll_main_meeting;
    TextView tv_date_display, txt_abc, tv_All, tv_Received, tv_Sent;
    public TextView txt_topHeading;
    RelativeLayout rl_date_header, rl_calendar_view;
    private RelativeLayout bell_rell;
    private WeekView mWeekView;
    Activity m_activity;
    private SwipeRefreshLayout swipeLayout;
    private InputMethodManager imm;
    UtilClass util = UtilClass.getInstance();
    DataBaseHandler dbHandler;
    /**
     * Meeting dates for the user as receiver and as sender, held as MM/dd/yyyy strings, which is
     * the input format convertDateformat is given when they are displayed; selectedfilterIndex
     * indexes into the list of the current tab.
     */
    ArrayList<String> dateReceivedList = new ArrayList<>();
    ArrayList<String> dateSentList = new ArrayList<>();
    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * tempReceivedList and tempSentList hold the meetings of the selected date for tabs 2 and 3
     * and are refilled by setTab; search and the status filter work on these, and tempList keeps
     * the last search result.
     */
    ArrayList<Meeting> tempList, tempReceivedList = new ArrayList<>(), tempSentList = new ArrayList<>();
    public Context context;
    /**
     * Shared by the date dialog and the status filter dialog, so their item and button listeners
     * can dismiss whichever one is showing.
     */
    AlertDialog dialog;
    /**
     * userID is read in onCreate and scopes the meeting and date queries. timeZone comes from the
     * configuration's TimeZoneName through manipulateString, stays null when no configuration
     * exists, and is handed to each MeetingAdapter.
     */
    public String userID,timeZone;
    public AppPreferences pref;
    /**
     * Position in the current tab's date list: reset to 0 when the Received or Sent tab is tapped,
     * set from the date dialog or the SENTDATE argument, and moved by one by the arrows.
     */
    int selectedfilterIndex = 0;
    /**
     * 1 is the calendar, 2 received meetings, 3 sent meetings; starts on 2 unless the TABTYPE
     * argument says otherwise, and is passed to the details screen.
     */
    int selectedTab = 2;
    /**
     * Unfiltered meetings loaded in onCreateView and in init. allObjList feeds the calendar
     * through onMonthChange; the received and sent lists are handed to setTab, whose tab 2 and 3
     * branches replace the matching side with the date-scoped list.
     */
    ArrayList<Meeting> receivedObjList, sentObjList, allObjList;
    public MeetingConfiguration meetingConfiguration;
    boolean isFilterClicked=false;
    public WeekViewEvent event;
    private ImageView iv_refresh;
    /**
     * Set once a list row opens the details screen. onCreateView then skips the arguments, so on
     * return the fragment keeps the tab and date index the user had instead of reapplying TABTYPE
     * and SENTDATE.
     */
    boolean isDetails=false;
    /**
     * Header buttons from the activity layout: filterGrid (btn_right2) switches the calendar to
     * three days and filterListVw (btn_right) to one day. One of them is visible on the calendar
     * tab, and both are hidden on the list tabs.
     */
    private ImageView filterGrid;
    private ImageView filterListVw;
    /**
     * Calendar modes; mWeekViewType records the current one so the switching code reconfigures
     * mWeekView only when the mode actually changes.
     */
    private static final int TYPE_DAY_VIEW = 1;
    private static final int TYPE_THREE_DAY_VIEW = 2;
    private int mWeekViewType =TYPE_THREE_DAY_VIEW;

    /**
     * Keeps the attaching activity before any view exists; m_activity is later used for the home
     * toggle and as the Context for refreshIncrementalServiceByType.
     */
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        this.m_activity = activity;
    }

    /**
     * Builds image display options and initialises the shared ImageLoader with its default
     * configuration, then reads userID from the host so it is set before onCreateView runs its
     * queries.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.blank).showImageOnFail(R.drawable.blank)
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity) getActivity()));

        userID = ((MainHome_Activity) getActivity()).util.user.userID;

    }
    /**
     * Keys of the status rows ticked in the filter dialog. Empty means no status filter, and the
     * list is cleared when the Received or Sent tab is tapped.
     */
    private ArrayList<String> selectedTypeList=new ArrayList<>();
    /**
     * Rows of the status filter dialog, rebuilt on each open: 'All' at position 0, then the
     * accepted, cancelled and pending labels from string resources.
     */
    private ArrayList<MeetingLayoutChild> tmpFilterType=null;


    /**
     * Restores what onPause and onStop undid: notification status and layout, the side menu's
     * touch mode, and the set-up button when configured. On the calendar tab the mode button
     * follows UtilClass.meeting: with 'GRID' the list icon shows, otherwise the grid icon; on the
     * list tabs both stay hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainHome_Activity)getActivity()).setNotificationStatus();
        ((MainHome_Activity) getActivity()).setNotificationLayout(28);
        ((MainHome_Activity) getActivity()).sm.setTouchModeAbove(2);
        if(meetingConfiguration != null && Boolean.parseBoolean(meetingConfiguration.SetUpMeeting)){
            iv_set_meeting.setVisibility(View.VISIBLE);
        }
        if(selectedTab==1){
            if(UtilClass.meeting.equalsIgnoreCase("GRID")){
                filterGrid.setVisibility(View.GONE);
                filterListVw.setVisibility(View.VISIBLE);
            }else{
                filterGrid.setVisibility(View.VISIBLE);
                filterListVw.setVisibility(View.GONE);
            }

        }else{
            filterGrid.setVisibility(View.GONE);
            filterListVw.setVisibility(View.GONE);
        }

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Reverses onResume's header changes on leaving: hides the bell, sets the notification layout
     * back to 0 and the side menu's touch mode to 1.
     */
    @Override
    public void onPause() {
        super.onPause();
        bell_rell.setVisibility(View.GONE);
        ((MainHome_Activity) getActivity()).setNotificationLayout(0);
        ((MainHome_Activity)getActivity()).sm.setTouchModeAbove(1);
    }

    /**
     * The set-up button lives in the activity header, so it is hidden here to keep it off other
     * screens; onResume shows it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        iv_set_meeting.setVisibility(View.GONE);

    }

    /**
     * Inflates the view, loads all meeting data in one open/close database session, wires the
     * controls and finally calls setTab. The arguments are read before setTab, so TABTYPE and
     * SENTDATE take effect on first display.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.meetinglist_fragment_view, container, false);
        context = getActivity();
        activity = (MainHome_Activity) getActivity();
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        imm = ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        // The home button lives in the activity header and is shown only when the sliding side
        // menu is enabled; its clicks reach onClick, which toggles the menu.
        homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);
        // Shown each time the view is created, including when the user returns from the details
        // screen.
        Toast.makeText(getActivity(), "Please send up to 5 meeting requests per day only. Please avoid any kind of spamming", Toast.LENGTH_LONG).show();
        bell_rell = (RelativeLayout) getActivity().findViewById(R.id.bell_rell);
        ((MainHome_Activity) getActivity()).setNotificationStatus();
        img_down = (ImageView) v.findViewById(R.id.img_down);
        img_frwd = (ImageView) v.findViewById(R.id.img_frwd);
        tv_date_display = (TextView) v.findViewById(R.id.tv_date_display);
        txt_topHeading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        ll_main_meeting = (LinearLayout) v.findViewById(R.id.ll_main_meeting);
        ((MainHome_Activity) getActivity()).setBackground(ll_main_meeting);
        // The handler must be open for the reads below; the incremental refresh of type 3 is
        // requested before the lists are read.
        dbHandler = DataBaseHandler.getInstance(getActivity());
        dbHandler.open();
        util.refreshIncrementalServiceByType(dbHandler, 3, m_activity, new AppPreferences(m_activity));
        txt_topHeading.setText(dbHandler.getHeaderCaptionforList(util.currentevents.eventID, String.valueOf(41)));
        // Date lists for the arrows and date dialog, then three full meeting lists: empty role for
        // all meetings, RECEIVER and SENDER for each side. The date argument is left empty here,
        // whereas setTab passes the selected date.
        dateReceivedList = dbHandler.getDateMeeting(util.currentevents.eventID, userID, "RECEIVER");
        dateSentList = dbHandler.getDateMeeting(util.currentevents.eventID, userID, "SENDER");
        allObjList = dbHandler.getAllMeeting(util.currentevents.eventID, userID, "", "", true);
        System.out.println(" Size of allObjList ==== " + allObjList.size());
        receivedObjList = dbHandler.getAllMeeting(util.currentevents.eventID, userID, "RECEIVER", "", true);
        System.out.println(" Size of receivedObjList ==== " + receivedObjList.size());
        sentObjList = dbHandler.getAllMeeting(util.currentevents.eventID, userID, "SENDER", "", true);
        System.out.println(" Size of sentObjList ==== " + sentObjList.size());
        // May be null; the code below checks it before reading SetUpMeeting or TimeZoneName.
        meetingConfiguration = dbHandler.getMeetingConfiguration(util.currentevents.eventID);
        if (!isDetails) {
            Bundle b = getArguments();
            if (b != null) {
                if (b.containsKey("TABTYPE")) {
                    selectedTab = b.getInt("TABTYPE");
                    Log.e("selectedTab =22= ", String.valueOf(selectedTab));
                }
                // SENTDATE is looked up in the sent dates only, whatever TABTYPE is. When found,
                // its index becomes selectedfilterIndex; for example, the third sent date selects
                // index 2. Otherwise the index keeps its current value.
                if (b.containsKey("SENTDATE")) {
                    String messageID = b.getString("SENTDATE");

                    if(dateSentList.contains(messageID))
                        selectedfilterIndex=dateSentList.indexOf(messageID);
                }
            }
        }
        // Closed here; setTab and init reopen the handler around their own queries.
        dbHandler.close();
        if (meetingConfiguration != null)
            timeZone = UtilClass.manipulateString(meetingConfiguration.TimeZoneName);
        // Only logs the title of each meeting; nothing is changed.
        for (int i = 0; i < allObjList.size(); i++) {
            Meeting meet = (Meeting) allObjList.get(i);
            System.out.println("\nmeeting.MeetingTitle == " + meet.MeetingTitle);

        }

        rl_date_header = (RelativeLayout) v.findViewById(R.id.rl_date_header);
        // The header-bar branding color is applied to the date header, filter, refresh and tab
        // views so they match the event.
        rl_date_header.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());

        iv_filter = (ImageView) v.findViewById(R.id.iv_filter);
        iv_filter.setContentDescription("Filter");
        iv_filter.setOnClickListener(this);
        iv_filter.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
        ll_no_result = (LinearLayout) v.findViewById(R.id.ll_no_result);

        ll_meeting_tab = (LinearLayout) v.findViewById(R.id.ll_meeting_tab);
        ll_mt_All = (LinearLayout) v.findViewById(R.id.ll_mt_All);
        ll_mt_Received = (LinearLayout) v.findViewById(R.id.ll_mt_Received);
        ll_mt_sent = (LinearLayout) v.findViewById(R.id.ll_mt_sent);

        iv_refresh = (ImageView) v.findViewById(R.id.iv_refresh);
        iv_refresh.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
        iv_refresh.setOnClickListener(this);
        iv_refresh.setContentDescription("Refresh");
        // These three buttons come from the activity header, so their icons, descriptions and
        // listeners are set again each time this view is created.
        filterGrid=(ImageView)getActivity().findViewById(R.id.btn_right2);
        filterGrid.setImageResource(R.drawable.video_grid);
        filterGrid.setContentDescription("Grid view");
        filterListVw=(ImageView)getActivity().findViewById(R.id.btn_right);
        filterListVw.setImageResource(R.drawable.video_list);
        filterListVw.setContentDescription("List view");
        iv_set_meeting = (ImageView) getActivity().findViewById(R.id.btn_right3);
        iv_set_meeting.setImageResource(R.drawable.btn_set_up_meeting);
        iv_set_meeting.setContentDescription("Setup meeting");
        // Boolean.parseBoolean returns true only for 'true' ignoring case, so any other or null
        // SetUpMeeting value hides the button.
        if(meetingConfiguration != null && Boolean.parseBoolean(meetingConfiguration.SetUpMeeting)){
            iv_set_meeting.setVisibility(View.VISIBLE);
        }else{
            iv_set_meeting.setVisibility(View.GONE);
        }

        iv_set_meeting.setOnClickListener(this);
        filterListVw.setOnClickListener(this);
        filterGrid.setOnClickListener(this);

        tv_All = (TextView) v.findViewById(R.id.tv_All);
        tv_All.setOnClickListener(this);
        v_AllBackView = (View) v.findViewById(R.id.v_AllBackView);
        tv_Received = (TextView) v.findViewById(R.id.tv_Received);
        tv_Received.setOnClickListener(this);
        v_ReceiveBackView = (View) v.findViewById(R.id.v_ReceiveBackView);
        tv_Sent = (TextView) v.findViewById(R.id.tv_Sent);
        tv_Sent.setOnClickListener(this);
        v_SentBackView = (View) v.findViewById(R.id.v_SentBackView);

        tv_All.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
        tv_Received.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
        tv_Sent.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());


        ll_search_filter = (LinearLayout) v.findViewById(R.id.ll_search_filter);
        rl_calendar_view = (RelativeLayout) v.findViewById(R.id.rl_calendar_view);
        mWeekView = (WeekView) v.findViewById(R.id.weekView);
        listView = (ListView) v.findViewById(R.id.listViewData);
        // Opens details for rows on the Received and Sent tabs, taking the row's Meeting from the
        // adapter at the tapped position. isDetails is set so that returning from details does not
        // reapply the launch arguments.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                MyApplication.setGATracking(getActivity(), "Meeting", "Meeting", "Detail of the meeting", null);
                if (position > -1) {

                    Meeting item = (Meeting) listView.getAdapter().getItem(position);
                    if (selectedTab == 2) {
                        callDetailFragment(item.MeetingID);

                    } else if (selectedTab == 3) {
                        callDetailFragment(item.MeetingID);

                    }
                    isDetails=true;

                }

            }
        });
        // Steps to the next date of the current tab. maxIndex starts at the list size, and the
        // pre-decrement turns it into the last index, so the step happens only while a later date
        // exists. With three dates at index 1: 2 <= 2, so the index becomes 2, which equals the
        // last index; forward hides and back shows.
        img_frwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedTab == 2) {
                    int maxIndex = dateReceivedList.size() ;
                    if ((dateReceivedList != null || dateReceivedList.size() > 0)
                            && (selectedfilterIndex + 1) <= --maxIndex) {
                        selectedfilterIndex++;
                        setTab(selectedTab, receivedObjList, sentObjList);
                        if (selectedfilterIndex == maxIndex)
                            img_frwd.setVisibility(View.INVISIBLE);
                        if (selectedfilterIndex >= 0)
                            img_bkwrd.setVisibility(View.VISIBLE);
                    }
                } else if (selectedTab == 3) {
                    int maxIndex = dateSentList.size();
                    if ((dateSentList != null || dateSentList.size() > 0)
                            && (selectedfilterIndex + 1) <= --maxIndex) {
                        selectedfilterIndex++;
                        setTab(selectedTab, receivedObjList, sentObjList);
                        if (selectedfilterIndex == maxIndex)
                            img_frwd.setVisibility(View.INVISIBLE);
                        if (selectedfilterIndex >= 0)
                            img_bkwrd.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        img_bkwrd = (ImageView) v.findViewById(R.id.img_bkwrd);
        // Steps to the previous date while index minus one is not negative, then hides back at
        // index 0. The pre-decremented maxIndex is the last index, so forward reappears whenever
        // the new index is at or below it. With three dates at index 2: the index becomes 1, back
        // stays and forward shows.
        img_bkwrd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedTab == 2) {
                    int maxIndex = dateReceivedList.size();
                    if ((dateReceivedList != null || dateReceivedList.size() > 0)
                            && (selectedfilterIndex - 1) >= 0) {
                        selectedfilterIndex--;
                        setTab(selectedTab, receivedObjList, sentObjList);
                        if (selectedfilterIndex == 0)
                            img_bkwrd.setVisibility(View.INVISIBLE);
                        if (selectedfilterIndex <= --maxIndex)
                            img_frwd.setVisibility(View.VISIBLE);

                    }
                } else if (selectedTab == 3) {
                    int maxIndex = dateSentList.size();
                    if ((dateSentList != null || dateSentList.size() > 0)
                            && (selectedfilterIndex - 1) >= 0) {
                        selectedfilterIndex--;
                        setTab(selectedTab, receivedObjList, sentObjList);
                        if (selectedfilterIndex == 0)
                            img_bkwrd.setVisibility(View.INVISIBLE);
                        if (selectedfilterIndex <= --maxIndex)
                            img_frwd.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
        // Tapping the date header opens the date dialog for the current tab.
        ly_date = (LinearLayout) v.findViewById(R.id.ly_date_view);
        ly_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDateDialog();
            }
        });
        // iv_filter_meeting is the same view as iv_filter, so this listener replaces the
        // fragment's onClick set above; a tap on it opens the status filter dialog.
        iv_filter_meeting = (ImageView) v.findViewById(R.id.iv_filter);
        iv_filter_meeting.setContentDescription("Filter");
        iv_filter_meeting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openFilterDialog();
            }
        });
        // The search key only hides the keyboard and consumes the action; filtering happens in the
        // text watcher as the user types.
        edtxt_search = (EditText) v.findViewById(R.id.edtxt_search);
        edtxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
        edtxt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Filters the selected date's meetings by title on each edit and rebinds the list for
            // that tab. Nothing happens on the calendar tab or when the date's list is empty. The
            // status filter in selectedTypeList is not combined here; populateFilteredList applies
            // both.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String searchCaption = charSequence.toString();
                if (selectedTab == 2) {
                    if (tempReceivedList != null && tempReceivedList.size() > 0 && !tempReceivedList.isEmpty()) {
                         tempList = getSearchResult(tempReceivedList, searchCaption);
                        populateList(selectedTab, tempList, tempSentList);

                    }
                } else if (selectedTab == 3) {
                    if (tempSentList != null && tempSentList.size() > 0 && !tempSentList.isEmpty()) {
                         tempList = getSearchResult(tempSentList, searchCaption);
                        populateList(selectedTab, tempReceivedList, tempList);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // First display of the selected tab; every view and list that setTab reads is assigned
        // above this call.
        setTab(selectedTab,receivedObjList,sentObjList);

        // Pull-to-refresh gestures reach onRefresh; the four colors are used by the refresh
        // spinner.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        return v;
    }

    /**
     * Handles the home and header buttons, the refresh icon and the three tab labels, dispatching
     * on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) m_activity).toggle();
                break;
            // List icon: switches the calendar to one visible day with an 8dp column gap and 12sp
            // text, then shows the grid icon so the user can switch back. Sizes are converted to
            // pixels with the device's display metrics.
            case R.id.btn_right:
                filterListVw.setVisibility(View.GONE);
                filterGrid.setVisibility(View.VISIBLE);
                if(mWeekViewType!= TYPE_DAY_VIEW){
                    mWeekViewType= TYPE_DAY_VIEW;
                    mWeekView.setNumberOfVisibleDays(1);
                    mWeekView.setColumnGap((int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                    mWeekView.setTextSize((int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                    mWeekView.setEventTextSize((int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));

                }
            break;

            // Grid icon: the mirror of btn_right, showing three days with the same gap and text
            // sizes.
            case R.id.btn_right2:
                filterGrid.setVisibility(View.GONE);
                filterListVw.setVisibility(View.VISIBLE);

                if(mWeekViewType!= TYPE_THREE_DAY_VIEW){
                    mWeekViewType= TYPE_THREE_DAY_VIEW;
                    mWeekView.setNumberOfVisibleDays(3);
                    mWeekView.setColumnGap((int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                    mWeekView.setTextSize((int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                    mWeekView.setEventTextSize((int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));

                }
            break;
            // Opens the attendee screen flagged with NAVIGATE_MEETING so a meeting can be set up.
            // On tablets the bundle is attached here and the fragment is added through
            // startTabletListFragmentAdd; on phones startFragment receives the bundle.
            case R.id.btn_right3:
                AttendeeFragment frag = new AttendeeFragment();


                Bundle bundle = new Bundle();
                bundle.putBoolean("NAVIGATE_MEETING", true);
                    MyApplication.setGATracking(getActivity(), "Meeting", "Meeting", "SetUp", null);

                if (((MainHome_Activity) getActivity()).util.isTablet) {
                    frag.setArguments(bundle);
                    activity.util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), frag, "AttendeeFragment", false, null, null);
                } else {
                    ((MainHome_Activity) getActivity()).util.startFragment(MeetingList_Fragment.this, frag, "AttendeeFragment", bundle);

                }
                break;
            // Reruns the incremental refresh in an AsyncTask behind a non-cancellable progress
            // dialog, which is dismissed in onPostExecute.
            case R.id.iv_refresh:
                new AsyncTask<Object, Object, Object>() {

                    private ProgressDialog progdialog;

                    @Override
                    public void onPreExecute() {
                        progdialog = new ProgressDialog(getActivity(),R.style.CustomDialogTheme);
                        progdialog.show();
                        progdialog.setContentView(R.layout.customdialog);
                        progdialog.setCanceledOnTouchOutside(false);
                        progdialog.setIndeterminate(false);
                        progdialog.setCancelable(false);
                    }

                    @Override
                    protected Object doInBackground(Object... arg0) {
                        util.refreshIncrementalServiceByType(dbHandler, 3, m_activity, new AppPreferences(m_activity));
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        progdialog.cancel();
                    }

                }.execute((Object) null, null, null);
                break;
            // Calendar tab. UtilClass.meeting picks the mode: 'GRID' gives three days with the
            // list icon, any other non-blank value one day with the grid icon, and a blank value
            // three days. Gap and text sizes are set when the result is one day, or when the blank
            // case switches to three days. After setTab, the date header, empty panel, list and
            // refresh layout are hidden.
            case R.id.tv_All:
                selectedTab = 1;
                if(!UtilClass.isNullOrBlank(UtilClass.meeting)) {
                    if (UtilClass.meeting.equalsIgnoreCase("GRID")) {
                        filterGrid.setVisibility(View.GONE);
                        filterListVw.setVisibility(View.VISIBLE);
                        if(mWeekViewType!= TYPE_THREE_DAY_VIEW){
                            mWeekViewType= TYPE_THREE_DAY_VIEW;
                            mWeekView.setNumberOfVisibleDays(3);
                        }

                    } else {
                        filterGrid.setVisibility(View.VISIBLE);
                        filterListVw.setVisibility(View.GONE);
                        if(mWeekViewType!= TYPE_DAY_VIEW){
                            mWeekViewType= TYPE_DAY_VIEW;
                            mWeekView.setNumberOfVisibleDays(1);
                        }

                    }
                    if(mWeekViewType!= TYPE_THREE_DAY_VIEW){
                        mWeekView.setColumnGap((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                        mWeekView.setTextSize((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                        mWeekView.setEventTextSize((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));

                    }
                }else {
                    filterGrid.setVisibility(View.GONE);
                    filterListVw.setVisibility(View.VISIBLE);if(mWeekViewType!= TYPE_THREE_DAY_VIEW){
                        mWeekViewType= TYPE_THREE_DAY_VIEW;
                        mWeekView.setNumberOfVisibleDays(3);
                        mWeekView.setColumnGap((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                        mWeekView.setTextSize((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                        mWeekView.setEventTextSize((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));

                    }
                }
                setTab(selectedTab, receivedObjList, sentObjList);
                rl_date_header.setVisibility(View.GONE);
                ll_no_result.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                swipeLayout.setVisibility(View.GONE);

                break;
            // Received tab. The index and arrows reset to the first date, and the search text is
            // cleared before setTab. Clearing fires the text watcher, so setTab's rebinding runs
            // last. The status filter is cleared, so the dialog next opens with every row ticked.
            case R.id.tv_Received:
                selectedTab = 2;
                selectedfilterIndex = 0;
                img_bkwrd.setVisibility(View.INVISIBLE);
                img_down.setVisibility(View.VISIBLE);
                img_frwd.setVisibility(View.VISIBLE);
                edtxt_search.setText("");
                setTab(selectedTab, receivedObjList, sentObjList);
                swipeLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                mWeekView.setVisibility(View.GONE);
                rl_calendar_view.setVisibility(View.GONE);
                if(selectedTypeList!=null && selectedTypeList.size()>0)
                selectedTypeList.clear();


                break;
            // Sent tab, the mirror of the Received case.
            case R.id.tv_Sent:
                selectedTab = 3;
                selectedfilterIndex = 0;
                img_bkwrd.setVisibility(View.INVISIBLE);
                img_down.setVisibility(View.VISIBLE);
                img_frwd.setVisibility(View.VISIBLE);
                edtxt_search.setText("");
                setTab(selectedTab, receivedObjList, sentObjList);
                swipeLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                mWeekView.setVisibility(View.GONE);
                rl_calendar_view.setVisibility(View.GONE);
                if(selectedTypeList!=null && selectedTypeList.size()>0)
                selectedTypeList.clear();

                break;

        }

    }

    /**
     * Paints the top-bar color on the header inside the given view and on the activity's own
     * header.
     */
    @Override
    public void branding(View v) {
        RelativeLayout topheader = (RelativeLayout) v.findViewById(R.id.include_header);
        topheader.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        RelativeLayout activityHeader = (RelativeLayout) getActivity().findViewById(R.id.include_header);
        activityHeader.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
    }


    /**
     * Lists the current tab's dates in a single-choice dialog with the current index ticked; the
     * title is empty on the calendar tab. The dialog is shown only when the list has more than one
     * row, so with one date or no meetings nothing appears.
     */
    void openDateDialog() {

        String title="";
        if(selectedTab!=1)
        title="Filter by Date";
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.filter_dialog, null);
        builder.setView(view);
        final ListView lv = (ListView) view
                .findViewById(R.id.listView);
        Button btn_csdialog_cancel = (Button) view
                .findViewById(R.id.btn_csdialog_cancel);
        btn_csdialog_cancel
                .setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        view.findViewById(R.id.view_bottom).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        final TextView textView = (TextView) view.findViewById(R.id.tv_title);
        textView.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        textView.setText(title);
        view.findViewById(R.id.view_sep).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        // Picking a date sets the index and the arrows: the last index shows only back, index 0
        // only forward, and anything between shows both. With four dates maxIndex becomes 3;
        // picking 3 shows back, 0 shows forward, and 2 shows both. setTab then loads that date,
        // and the dialog closes.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                if (position > -1) {
                    selectedfilterIndex = position;
                    img_frwd.setVisibility(View.INVISIBLE);
                    img_bkwrd.setVisibility(View.INVISIBLE);
                    if (selectedTab == 2) {
                        int maxIndex = dateReceivedList.size();
                        if (dateReceivedList != null || dateReceivedList.size() > 0) {
                            if (selectedfilterIndex == --maxIndex) {
                                img_frwd.setVisibility(View.INVISIBLE);
                                img_bkwrd.setVisibility(View.VISIBLE);
                            }
                            if (selectedfilterIndex == 0) {
                                img_frwd.setVisibility(View.VISIBLE);
                                img_bkwrd.setVisibility(View.INVISIBLE);
                            }
                            if (selectedfilterIndex > 0 && selectedfilterIndex < maxIndex) {
                                img_frwd.setVisibility(View.VISIBLE);
                                img_bkwrd.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (selectedTab == 3) {
                        int maxIndex = dateSentList.size();
                        if (dateSentList != null || dateSentList.size() > 0) {
                            if (selectedfilterIndex == --maxIndex) {
                                img_frwd.setVisibility(View.INVISIBLE);
                                img_bkwrd.setVisibility(View.VISIBLE);
                            }
                            if (selectedfilterIndex == 0) {
                                img_frwd.setVisibility(View.VISIBLE);
                                img_bkwrd.setVisibility(View.INVISIBLE);
                            }
                            if (selectedfilterIndex > 0 && selectedfilterIndex < maxIndex) {
                                img_frwd.setVisibility(View.VISIBLE);
                                img_bkwrd.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    System.out.println("selectedfilterIndex =>> = " + selectedfilterIndex);
                    setTab(selectedTab, receivedObjList, sentObjList);
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }

            }
        });


        // The single button closes the dialog without changing the date.
        btn_csdialog_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });

        final Button okButton = btn_csdialog_cancel;
        // The adapter is set only when the tab has meetings; otherwise the list stays empty,
        // getCount is 0 and the dialog is not shown.
        if (selectedTab == 2) {
            if ((receivedObjList.size()) > 0) {

                lv.setAdapter(new ShowDateAdapter(this, android.R.layout.simple_list_item_single_choice,
                        dateReceivedList));
                if (selectedfilterIndex > -1) {
                    lv.setItemChecked(selectedfilterIndex, true);
                }

            }
        } else if (selectedTab == 3) {
            if (sentObjList.size() > 0) {
                lv.setAdapter(new ShowDateAdapter(this, android.R.layout.simple_list_item_single_choice,
                        dateSentList));
                if (selectedfilterIndex > -1) {
                    lv.setItemChecked(selectedfilterIndex, true);
                }

            }
       }


        // Kept in the field so the listeners above can dismiss it.
        dialog = builder.create();
        if (lv.getCount() > 1) {
            dialog.show();
            // Resizing is posted so it runs after the dialog's first layout, when the list, button
            // and title have measured heights. The height is the list plus the button, twice the
            // button's top and bottom paddings, the title and 20 extra pixels; the width wraps the
            // content.
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int Height = lv.getHeight() + okButton.getHeight() + (okButton.getTotalPaddingTop() * 2) + (okButton.getTotalPaddingBottom() * 2) + textView.getHeight() + 20;
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, Height);
                }
            });
        }
    }

    /**
     * Switches the UI to a tab, hiding the keyboard first. Tab 1 shows the calendar and registers
     * this fragment's listeners on it. Tabs 2 and 3 show the date header, reload the meetings of
     * the selected date into tempReceivedList or tempSentList, and hand them to populateList. When
     * the tab's date list is non-empty, selectedfilterIndex must be a valid index into it, because
     * get is called with it.
     */
    void setTab(int tab, ArrayList<Meeting> meetingRecieved, ArrayList<Meeting> meetingSent) {
        if (tab == 1) {
            if (getActivity().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
            v_ReceiveBackView
                    .setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                            .getHeaderBar());
            v_SentBackView
                    .setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                            .getHeaderBar());
            ll_search_filter.setVisibility(View.GONE);
            v_AllBackView.setVisibility(View.GONE);
            v_ReceiveBackView.setVisibility(View.VISIBLE);
            v_SentBackView.setVisibility(View.VISIBLE);
            rl_date_header.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            swipeLayout.setVisibility(View.GONE);
            Log.e("allObjList.size()==tab1", String.valueOf(allObjList.size()));
                mWeekView.setVisibility(View.VISIBLE);
                rl_calendar_view.setVisibility(View.VISIBLE);
                ll_no_result.setVisibility(View.GONE);
                // The listeners and the full-weekday date interpreter are set on each visit; the
                // mode choice from UtilClass.meeting matches the tv_All case in onClick.
                mWeekView.setOnEventClickListener(this);
                mWeekView.setMonthChangeListener(this);
                mWeekView.setEventLongPressListener(this);
                setupDateTimeInterpreter(false);
                if(!UtilClass.isNullOrBlank(UtilClass.meeting)) {
                    if (UtilClass.meeting.equalsIgnoreCase("GRID")) {
                        filterGrid.setVisibility(View.GONE);
                        filterListVw.setVisibility(View.VISIBLE);
                        if(mWeekViewType!= TYPE_THREE_DAY_VIEW){
                            mWeekViewType= TYPE_THREE_DAY_VIEW;
                            mWeekView.setNumberOfVisibleDays(3);
                        }

                    } else {
                        filterGrid.setVisibility(View.VISIBLE);
                        filterListVw.setVisibility(View.GONE);
                        if(mWeekViewType!= TYPE_DAY_VIEW){
                            mWeekViewType= TYPE_DAY_VIEW;
                            mWeekView.setNumberOfVisibleDays(1);
                        }

                    }
                    if(mWeekViewType!= TYPE_THREE_DAY_VIEW){
                        mWeekView.setColumnGap((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                        mWeekView.setTextSize((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                        mWeekView.setEventTextSize((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));

                    }
                }else {
                    filterGrid.setVisibility(View.GONE);
                    filterListVw.setVisibility(View.VISIBLE);if(mWeekViewType!= TYPE_THREE_DAY_VIEW){
                        mWeekViewType= TYPE_THREE_DAY_VIEW;
                        mWeekView.setNumberOfVisibleDays(3);
                        mWeekView.setColumnGap((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                        mWeekView.setTextSize((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                        mWeekView.setEventTextSize((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));

                    }
                }


        } else if (tab == 2) {
            if (getActivity().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
            v_AllBackView
                    .setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                            .getHeaderBar());
            v_SentBackView
                    .setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                            .getHeaderBar());
            ll_search_filter.setVisibility(View.VISIBLE);
            v_AllBackView.setVisibility(View.VISIBLE);
            v_ReceiveBackView.setVisibility(View.GONE);
            v_SentBackView.setVisibility(View.VISIBLE);
            filterListVw.setVisibility(View.GONE);
            filterGrid.setVisibility(View.GONE);

            // The database is reopened only when received dates exist. The date is shown in the
            // event's date format, and the meetings of that date replace tempReceivedList; a
            // single date hides all three arrows. Without dates, tempReceivedList keeps its
            // previous contents.
            if (dateReceivedList != null && dateReceivedList.size() > 0 && !dateReceivedList.isEmpty()) {
                dbHandler.open();
                System.out.println("selectedfilterIndex == ** == " + selectedfilterIndex);
                String date1 = dateReceivedList.get(selectedfilterIndex);
                tv_date_display.setText(UtilClass.convertDateformat(date1, "MM/dd/yyyy",
                        ((MainHome_Activity) getActivity()).util.currentevents.dateFormat));
                if (dateReceivedList.size() == 1) {
                    img_down.setVisibility(View.INVISIBLE);
                    img_frwd.setVisibility(View.INVISIBLE);
                    img_bkwrd.setVisibility(View.INVISIBLE);

                }
                tempReceivedList = dbHandler.getAllMeeting(util.currentevents.eventID, userID, "RECEIVER", date1, true);

                dbHandler.close();
            }
            // The sent argument passes through unchanged; MeetingAdapter receives both lists and
            // the tab.
            populateList(tab, tempReceivedList, meetingSent);


        } else if (tab == 3) {
            if (getActivity().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
            v_AllBackView
                    .setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                            .getHeaderBar());
            v_ReceiveBackView
                    .setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                            .getHeaderBar());
            ll_search_filter.setVisibility(View.VISIBLE);
            v_AllBackView.setVisibility(View.VISIBLE);
            v_ReceiveBackView.setVisibility(View.VISIBLE);
            v_SentBackView.setVisibility(View.GONE);
            filterListVw.setVisibility(View.GONE);
            filterGrid.setVisibility(View.GONE);

            // Mirror of the received branch, using the sent dates and the SENDER role; the result
            // replaces tempSentList.
            if (dateSentList != null && dateSentList.size() > 0 && !dateSentList.isEmpty()) {
                dbHandler.open();
                String date1 = dateSentList.get(selectedfilterIndex);
                tv_date_display.setText(UtilClass.convertDateformat(date1, "MM/dd/yyyy",
                        ((MainHome_Activity) getActivity()).util.currentevents.dateFormat));
                if (dateSentList.size() == 1) {
                    img_down.setVisibility(View.INVISIBLE);
                    img_frwd.setVisibility(View.INVISIBLE);
                    img_bkwrd.setVisibility(View.INVISIBLE);
                }
                tempSentList = dbHandler.getAllMeeting(util.currentevents.eventID, userID, "SENDER", date1, true);
                dbHandler.close();
            }
            populateList(tab, meetingRecieved, tempSentList);

        }


    }

    /**
     * Binds the lists to the screen. It first assumes the list layout. Tab 1 then swaps to the
     * calendar with the same mode rules as setTab. Tabs 2 and 3 bind a new MeetingAdapter with
     * that tab's list or, when that list is null or empty, show only the no-result panel.
     */
    public void populateList(int tab, ArrayList<Meeting> meetingRecieved,
                             ArrayList<Meeting> meetingSent) {

        rl_date_header.setVisibility(View.VISIBLE);
        ll_no_result.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        swipeLayout.setVisibility(View.VISIBLE);
        if (tab == 1) {
            mWeekView.setVisibility(View.VISIBLE);
                rl_calendar_view.setVisibility(View.VISIBLE);
                rl_date_header.setVisibility(View.GONE);
                ll_no_result.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                swipeLayout.setVisibility(View.GONE);

                if(!UtilClass.isNullOrBlank(UtilClass.meeting)) {
                    if (UtilClass.meeting.equalsIgnoreCase("GRID")) {
                        filterGrid.setVisibility(View.GONE);
                        filterListVw.setVisibility(View.VISIBLE);
                        if(mWeekViewType!= TYPE_THREE_DAY_VIEW){
                            mWeekViewType= TYPE_THREE_DAY_VIEW;
                            mWeekView.setNumberOfVisibleDays(3);
                        }

                    } else {
                        filterGrid.setVisibility(View.VISIBLE);
                        filterListVw.setVisibility(View.GONE);
                        if(mWeekViewType!= TYPE_DAY_VIEW){
                            mWeekViewType= TYPE_DAY_VIEW;
                            mWeekView.setNumberOfVisibleDays(1);
                        }

                    }
                    if(mWeekViewType!= TYPE_THREE_DAY_VIEW){
                        mWeekView.setColumnGap((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                        mWeekView.setTextSize((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                        mWeekView.setEventTextSize((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));

                    }
                }else {
                    filterGrid.setVisibility(View.GONE);
                    filterListVw.setVisibility(View.VISIBLE);if(mWeekViewType!= TYPE_THREE_DAY_VIEW){
                        mWeekViewType= TYPE_THREE_DAY_VIEW;
                        mWeekView.setNumberOfVisibleDays(3);
                        mWeekView.setColumnGap((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                        mWeekView.setTextSize((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                        mWeekView.setEventTextSize((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));

                    }
                }

        } else if (tab == 2) {
            if (meetingRecieved != null && !meetingRecieved.isEmpty() && meetingRecieved.size() > 0) {
                // nameDisplayFormat is the event's setting for the attendee name display format, handed to the
                // adapter.
                String nameDisplayFormat=((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), ((MainHome_Activity) getActivity()).util.currentevents.eventID);
                MeetingAdapter meetingAdapter = new MeetingAdapter(MeetingList_Fragment.this, getActivity(), meetingRecieved, meetingSent, tab, timeZone,nameDisplayFormat);
                listView.setAdapter(meetingAdapter);

            } else {
                rl_date_header.setVisibility(View.GONE);
                ll_no_result.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                swipeLayout.setVisibility(View.GONE);
                mWeekView.setVisibility(View.GONE);
                rl_calendar_view.setVisibility(View.GONE);

            }

        } else if (tab == 3) {
            if (meetingSent != null && !meetingSent.isEmpty() && meetingSent.size() > 0) {

                String nameDisplayFormat=((MainHome_Activity) getActivity()).databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), ((MainHome_Activity) getActivity()).util.currentevents.eventID);

                MeetingAdapter meetingAdapter = new MeetingAdapter(MeetingList_Fragment.this, getActivity(), meetingRecieved, meetingSent, tab, timeZone,nameDisplayFormat);
                listView.setAdapter(meetingAdapter);

            } else {
                rl_date_header.setVisibility(View.GONE);
                ll_no_result.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                swipeLayout.setVisibility(View.GONE);
                mWeekView.setVisibility(View.GONE);
                rl_calendar_view.setVisibility(View.GONE);

            }

        }


    }

    /**
     * Case-insensitive title search: the caption is lower-cased and trimmed, and a meeting matches
     * when its lower-cased MeetingTitle contains it, so 'Demo ' matches 'Product DEMO call'. A
     * blank caption returns objList itself, not a copy; a null objList with a non-blank caption
     * yields an empty list.
     */
    private ArrayList<Meeting> getSearchResult(ArrayList<Meeting> objList, String strCaption) {
        ArrayList<Meeting> searchResult = new ArrayList<>();
        if (!UtilClass.isNullOrBlank(strCaption)) {
            String searchCaption = strCaption.toLowerCase().trim();
            if (objList != null) {
                for (int index = 0; index < objList.size(); index++) {
                    Meeting meeting = objList.get(index);
                    int chkCaption = meeting.MeetingTitle.toLowerCase().indexOf(searchCaption);
                    if (chkCaption > -1) {
                        searchResult.add(meeting);
                    }
                }
            }
            return searchResult;
        } else {
            return objList;
        }
    }




    /**
     * Chooses the weekday style: the week-view menu item gives one-letter weekdays, and any other
     * item the full abbreviation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean threeDay = item.getItemId() == R.id.action_week_view;
        setupDateTimeInterpreter( threeDay);
        return super.onOptionsItemSelected(item);
    }
    /**
     * Date labels read ' M/d/yyyy' with a leading space, then a comma and the weekday in upper
     * case, such as 'MON' or, when shortDate is set, just 'M'. Both formats use the default
     * locale.
     */
    private void setupDateTimeInterpreter(final boolean shortDate) {
        mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                String weekday = new SimpleDateFormat("EEE", Locale.getDefault()).format(date.getTime());
                SimpleDateFormat format = new SimpleDateFormat(" M/d/yyyy", Locale.getDefault());

                return format.format(date.getTime())+","+(shortDate ? String.valueOf(weekday.charAt(0)) : weekday).toUpperCase();
            }

            // Twelve-hour labels with AM or PM on a second line: hour 0 gives 12 AM, 11 gives 11
            // AM, 12 gives 12 PM and 13 gives 1 PM.
            @Override
            public String interpretTime(int hour) {
                return hour > 11 ? (hour - 12 == 0 ? 12 : hour - 12) + "\nPM" : (hour == 0 ? "12\nAM" : hour + "\nAM");
            }
        });
    }

    /**
     * A long press only shows the event's label in a short toast.
     */
    @Override
    public void onEventLongPress(WeekViewEvent weekViewEvent, RectF rectF) {
        Toast.makeText(getActivity(), "Long pressed event: " + weekViewEvent.getName(), Toast.LENGTH_SHORT).show();
    }

    /**
     * The event id is the MeetingID parsed in onMonthChange, turned back into a string for the
     * details screen.
     */
    @Override
    public void onEventClick(WeekViewEvent weekViewEvent, RectF rectF) {
        callDetailFragment(Long.toString(weekViewEvent.getId()));

    }



    /**
     * Builds calendar events from allObjList, whatever newYear and newMonth are. Start and end are
     * parsed as yyyy-MM-dd HH:mm:ss; if parsing fails, that Calendar keeps the current time. The
     * label stacks the title, the 'start to end' times and the venue on three lines, and each
     * event gets the header-bar color. MeetingID must parse as a long, or NumberFormatException is
     * thrown.
     */
    @Override
    public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        List<WeekViewEvent> events = new ArrayList<>();

        System.out.println("Meeting List size == " + allObjList.size());
       if (allObjList != null && allObjList.size() > 0 && !allObjList.isEmpty()) {
           for (int i = 0; i < allObjList.size(); i++) {
               Meeting meet = (Meeting) allObjList.get(i);
               String title = meet.MeetingTitle;
               String start = meet.MeetingStartDateTime;
               String end = meet.MeetingEndDateTime;
               SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
               Calendar s = Calendar.getInstance();
               try {
                   s.setTime(format.parse(start));
               } catch (ParseException e) {
                   e.printStackTrace();
               }
               Calendar e = Calendar.getInstance();
               try {
                   e.setTime(format.parse(end));
               } catch (ParseException e1) {
                   e1.printStackTrace();
               }
               String upDatetitle = " " + title + "\n" + meet.MeetingStartTime + " to " + meet.MeetingEndTime + "\n " + meet.MeetingVenue;
               event = new WeekViewEvent(Long.parseLong(meet.MeetingID), upDatetitle, s, e);
               event.setColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
               events.add(event);
           }
       }
        return events;
    }
    /**
     * Opens MeetingDetails_Fragment with the given meeting id as MEETINGID and the current tab as
     * TABTYPE. Tablets attach the bundle here and add the fragment through
     * startTabletListFragmentAdd; phones pass the bundle to startFragment with this fragment as
     * the source.
     */
    public void callDetailFragment(String position) {
        MeetingDetails_Fragment frag = new MeetingDetails_Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("MEETINGID",position);
        bundle.putInt("TABTYPE", selectedTab);

        if (((MainHome_Activity) getActivity()).util.isTablet) {
            frag.setArguments(bundle);
            activity.util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), frag, "meetingDetails_Fragment", false, null, null);
        } else {
            ((MainHome_Activity) getActivity()).util.startFragment(MeetingList_Fragment.this, frag, "meetingDetails_Fragment", bundle);

        }
    }
    /**
     * Builds the Meeting Status multi-choice dialog, restores the previous choice, and applies the
     * new one when its button is tapped. The status filter is then combined with the current
     * search text by populateFilteredList.
     */
    private void openFilterDialog() {
        if (getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.filter_dialog, null);
        builder.setView(view);
        Button btn_csdialog_cancel = (Button) view
                .findViewById(R.id.btn_csdialog_cancel);
        btn_csdialog_cancel
                .setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        view.findViewById(R.id.view_bottom).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        final TextView textView = (TextView) view.findViewById(R.id.tv_title);
        textView.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        textView.setText("Meeting Status");
        view.findViewById(R.id.view_sep).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        final ListView lv = (ListView) view
                .findViewById(R.id.listView);

        // Keeps the 'All' row consistent. Tapping row 0 copies its new checked state to every row.
        // Tapping another row counts the checked rows from 1 to n-1 and ticks 'All' only if all
        // are checked: with four rows and rows 1 to 3 ticked the count is 3 = 4 - 1, so 'All' is
        // ticked; unticking row 2 drops the count to 2 and clears 'All'.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position,
                                    long arg3) {
                MeetingLayoutChild item = (MeetingLayoutChild) lv.getAdapter().getItem(position);


                if (item != null && position == 0) {

                    SparseBooleanArray checked = lv.getCheckedItemPositions();
                    for (int i = 0; i < tmpFilterType.size(); i++)
                        lv.setItemChecked(i, checked.get(0));
                }else {

                    if (item != null) {
                        SparseBooleanArray checked = lv.getCheckedItemPositions();
                    int faCount = lv.getAdapter().getCount();

                    int  listadapterCount = 0;
                    for (int i = 1; i < faCount; i++) {
                        if (checked.get(i))
                            listadapterCount = (listadapterCount + 1);
                    }
                    if (listadapterCount == (faCount - 1))
                        lv.setItemChecked(0, true);
                    else
                        lv.setItemChecked(0, false);
                        System.out.println(checked.size());
                    }

                }
            }
        });
        dialog = builder.create();



        final Button okButton = btn_csdialog_cancel;
        // The dialog's button applies the choice: it closes the dialog, rebuilds selectedTypeList
        // from the keys of the ticked rows ('All' included when ticked), and refilters through
        // populateFilteredList.
        btn_csdialog_cancel
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        selectedTypeList.clear();

                        SparseBooleanArray checked = lv.getCheckedItemPositions();

                        for (int i = 0; i < checked.size(); i++) {

                            int position = checked.keyAt(i);

                            if (position != -1) {
                                if (checked.valueAt(i)) {
                                    MeetingLayoutChild item = (MeetingLayoutChild)
                                            lv.getAdapter().getItem(position);
                                    selectedTypeList.add(item.key);

                                }
                            }
                        }
                        System.out.println("selectedTypeList  == " + selectedTypeList.toString());
                        isFilterClicked=true;
                        populateFilteredList();

                    }

                });
         // Position 0 must be 'All', because the click listener and the restore logic treat row 0
         // and the key 'All' as the select-everything entry.
         tmpFilterType = new ArrayList<>();

        MeetingLayoutChild anyone = new MeetingLayoutChild();
        anyone.key = "All";




        tmpFilterType.add(anyone);


        MeetingLayoutChild accepted=new MeetingLayoutChild();
        accepted.key=getResources().getString(R.string.accept_btn);
        tmpFilterType.add(accepted);
        MeetingLayoutChild cancelled=new MeetingLayoutChild();
        cancelled.key=getResources().getString(R.string.cancel_btn);
        tmpFilterType.add(cancelled);
        MeetingLayoutChild pending=new MeetingLayoutChild();
        pending.key=getResources().getString(R.string.pending_meeting);
        tmpFilterType.add(pending);
        lv.setAdapter(new MeetingFilterAdapter(this,
                android.R.layout.simple_list_item_multiple_choice, tmpFilterType));

        // Multiple-choice mode makes getCheckedItemPositions report each row's state to both
        // listeners.
        lv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        // Restores the last choice. With 'All' saved, every row is ticked; otherwise each saved
        // key's row is found by getSeletedTypePosition. With nothing saved, as on first open or
        // after a tab switch, every row starts ticked.
        if (selectedTypeList != null && !selectedTypeList.isEmpty()) {
            if (selectedTypeList.contains("All")) {

                for (MeetingLayoutChild faRoles : tmpFilterType) {
                    lv.setItemChecked(tmpFilterType.indexOf(faRoles), true);
                }

            } else {

                for (String typeId : selectedTypeList) {
                    System.out.println("typeId == " + typeId);

                    lv.setItemChecked(getSeletedTypePosition(tmpFilterType, typeId), true);
                }

            }
        } else if (selectedTypeList.isEmpty()) {
            for (MeetingLayoutChild faRoles : tmpFilterType) {
                lv.setItemChecked(tmpFilterType.indexOf(faRoles), true);
            }
        }

        // Created after the rows are set; this instance is the one shown and later dismissed by
        // the button.
        dialog = builder.create();

        // Shown with the same posted height adjustment as the date dialog; the four rows added
        // above make the count check pass.
        if (lv.getCount() >= 1) {
            dialog.show();
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int Height = lv.getHeight() + okButton.getHeight() + (okButton.getTotalPaddingTop() * 2) + (okButton.getTotalPaddingBottom() * 2) + textView.getHeight() + 20;
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, Height);
                }
            });
        }

    }
    /**
     * Returns the index of the first row whose key equals typeId ignoring case, or -1 when none
     * matches or the list is null or empty.
     */
    private int getSeletedTypePosition(ArrayList<MeetingLayoutChild> tmpFilterType, String typeId) {

        if (tmpFilterType != null && !tmpFilterType.isEmpty()) {
            for (MeetingLayoutChild type : tmpFilterType) {
                if (type != null && type.key.equalsIgnoreCase(typeId)) {
                    return tmpFilterType.indexOf(type);
                }
            }
        }

        return -1;
    }
    /**
     * Recomputes the visible list for tabs 2 and 3. The current search caption is applied to the
     * selected date's meetings first, then the status filter. No saved status, or a saved 'All',
     * keeps every search hit; otherwise hits are added key by key, so they appear grouped in
     * selectedTypeList order. The calendar tab is left unchanged.
     */
    private void populateFilteredList() {

        String searchCaption = edtxt_search.getText().toString();

        if(selectedTab!=1) {
            if (selectedTab == 2) {
                tempList = getSearchResult(tempReceivedList, searchCaption);
                ArrayList<Meeting> filteredAttList = new ArrayList<>();
                if (selectedTypeList.isEmpty() ) {
                    filteredAttList.addAll(tempList);
                } else if (selectedTypeList.contains("All")) {
                    filteredAttList.addAll(tempList);
                } else {


                    for (String typeId : selectedTypeList) {
                        for (Meeting att : tempList) {
                            Meeting filterMeet = getSelectedMeetingByType(att, typeId);
                            if (filterMeet != null)
                                filteredAttList.add(filterMeet);
                        }
                    }
                }
                populateList(selectedTab, filteredAttList, tempSentList);
            } else if (selectedTab == 3) {
                tempList = getSearchResult(tempSentList, searchCaption);
                ArrayList<Meeting> filteredAttList = new ArrayList<>();
                if (selectedTypeList.isEmpty() ) {
                    filteredAttList.addAll(tempList);
                } else if (selectedTypeList.contains("All")) {
                    filteredAttList.addAll(tempList);
                } else {
                    filteredAttList = new ArrayList<>();

                    for (String typeId : selectedTypeList) {
                        for (Meeting att : tempList) {
                            Meeting filterMeet = getSelectedMeetingByType(att, typeId);
                            if (filterMeet != null)
                                filteredAttList.add(filterMeet);
                        }
                    }
                }
                populateList(selectedTab, tempReceivedList, filteredAttList);
            }
        }

    }
    /**
     * Returns meet when it fits the status key, else null; keys are matched with contains, not
     * equality. A key containing the accept label needs IsAccepted true; one containing the
     * cancel_meeting label needs IsDeclined or IsCanceled true; one containing the pending label
     * needs IsAccepted, IsDeclined, IsReschedule and IsCanceled all not true. Flags are strings
     * read with Boolean.parseBoolean, so 'TRUE' counts as true and null as false.
     */
    private Meeting getSelectedMeetingByType(Meeting meet,String typeId) {

        System.out.println("typeId  == "+typeId);
        if (typeId.contains(getResources().getString(R.string.accept_btn)) && Boolean.parseBoolean(meet.IsAccepted)) {
            return meet;
        } else if (typeId.contains(getResources().getString(R.string.cancel_meeting)) && (Boolean.parseBoolean(meet.IsDeclined) ||Boolean.parseBoolean(meet.IsCanceled))) {
            return meet;
        }else if (typeId.contains(getResources().getString(R.string.pending_meeting)) && !Boolean.parseBoolean(meet.IsAccepted) && !Boolean.parseBoolean(meet.IsDeclined) &&
                !Boolean.parseBoolean(meet.IsReschedule) &&!Boolean.parseBoolean(meet.IsCanceled) ) {
            return meet;
        }
        return null;
    }

    /**
     * Pull-to-refresh. Without a network it shows the no-network toast and stops the spinner.
     * Otherwise it runs the incremental refresh on the calling thread; if that throws, the spinner
     * stops and nothing is redrawn. If it succeeds, the spinner stops and setTab redraws using the
     * lists already held in fields.
     */
    @Override
    public void onRefresh() {
        if (UtilClass.isNetworkAvailable(getActivity())) {

            try {
                util.refreshIncrementalServiceByType(dbHandler, 3, m_activity, new AppPreferences(m_activity));
            } catch (Exception e) {
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                return;
            }
            try {
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                setTab(selectedTab, receivedObjList, sentObjList);
            } catch (Exception e) {

            }

        } else {
            Toast.makeText(getActivity(), R.string.nonet, Toast.LENGTH_SHORT).show();
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
        }


    }


    /**
     * Fetches meetings changed since the stored MEETING update time with MeetingFetchTask. On
     * success it merges them into the database, reloads the lists and redraws the current tab. The
     * callback does nothing once the fragment is no longer added. A response whose IsSuccess is
     * null, empty or not 'true' only shows its message, and only when that message is non-blank.
     */
    void init() {
        String eventID = util.currentevents.eventID;
        dbHandler.open();
        String lastModifiedDate = dbHandler.getLastUpdateTime("MEETING", eventID, "0");
        MeetingFetchTask task = new MeetingFetchTask(activity, new CompleteTask() {

            @Override
            public void completeTask(Object output) {
                if (isAdded()) {
                    if (output instanceof ParseMeeting) {
                        ParseMeeting tempObj = (ParseMeeting) output;
                        if (tempObj.IsSuccess != null
                                && tempObj.IsSuccess.length() > 0) {
                            if (Boolean.parseBoolean(tempObj.IsSuccess)) {
                                dbHandler.open();
                                // Incoming meetings are inserted or updated. For each incoming
                                // meeting that carries a RescheduledMeetingID, the meeting with
                                // that id is then deleted for the event, and a result other than
                                // -1 is logged as a deletion.
                                if (tempObj.meetingList != null && !tempObj.meetingList.isEmpty()) {

                                    dbHandler.insertorupdateMeeting(tempObj.meetingList);
                                }
                                if (tempObj.meetingList != null && !tempObj.meetingList.isEmpty()) {
                                    for (int i = 0; i < tempObj.meetingList.size(); i++) {
                                        dbHandler.open();
                                        String delMeetingID = tempObj.meetingList.get(i).RescheduledMeetingID;
                                        if (!UtilClass.isNullOrBlank(delMeetingID)) {
                                            long result = dbHandler.deleteMeeting(util.currentevents.eventID, delMeetingID);
                                            Log.e("result  == ", String.valueOf(result));
                                            System.out.println("deleted from db == result after getting push == " + result);
                                            if (result != -1) {
                                                Log.e("delMeetingID Meeting deleted == delMeetingID== ", String.valueOf(delMeetingID));
                                            }
                                        }
                                    }

                                }
                                Toast.makeText(activity, tempObj.message, Toast.LENGTH_SHORT).show();
                                // The cached lists are replaced by fresh queries in the same order
                                // as in onCreateView, so the arrows, dialogs and calendar see the
                                // merged data.
                                if (allObjList != null && allObjList.size() > 0)
                                    allObjList = new ArrayList<>();
                                if (dateReceivedList != null && dateReceivedList.size() > 0)
                                    dateReceivedList = new ArrayList<>();
                                if (dateSentList != null && dateSentList.size() > 0)
                                    dateSentList = new ArrayList<>();
                                if (receivedObjList != null && receivedObjList.size() > 0)
                                    receivedObjList = new ArrayList<>();
                                if (sentObjList != null && sentObjList.size() > 0)
                                    sentObjList = new ArrayList<>();
                                dbHandler.open();
                                txt_topHeading.setText(dbHandler.getHeaderCaptionforList(util.currentevents.eventID, String.valueOf(41)));
                                dateReceivedList = dbHandler.getDateMeeting(util.currentevents.eventID, userID, "RECEIVER");
                                dateSentList = dbHandler.getDateMeeting(util.currentevents.eventID, userID, "SENDER");
                                System.out.println(" Size of sentList ==== " + sentObjList.size());
                                allObjList = dbHandler.getAllMeeting(util.currentevents.eventID, userID, "", "", true);
                                System.out.println(" Size of allObjList ==== " + allObjList.size());
                                receivedObjList = dbHandler.getAllMeeting(util.currentevents.eventID, userID, "RECEIVER", "", true);
                                System.out.println(" Size of receivedObjList ==== " + receivedObjList.size());
                                sentObjList = dbHandler.getAllMeeting(util.currentevents.eventID, userID, "SENDER", "", true);
                                System.out.println(" Size of sentObjList ==== " + sentObjList.size());
                                dbHandler.close();
                                // The spinner stops and the current tab is redrawn from the new
                                // lists; exceptions thrown here are swallowed.
                                try {
                                    if (swipeLayout.isRefreshing()) {
                                        swipeLayout.setRefreshing(false);
                                    }
                                    setTab(selectedTab, receivedObjList, sentObjList);

                                } catch (Exception e) {

                                }

                            } else {
                                if (tempObj.message != null
                                        && tempObj.message.trim().length() > 0)
                                    Toast.makeText(activity, tempObj.message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (tempObj.message != null
                                    && tempObj.message.trim().length() > 0) {
                                Toast.makeText(activity, tempObj.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });
        // Task parameters in order: the event id, the last modified time, the literal '0' and the
        // user id.
        task.execute(new String[]{eventID, lastModifiedDate, "0", userID});

    }


    /**
     * Adapter for the date dialog rows. The layout id argument is not stored; getView inflates
     * simple_list_item_single_choice. getItem returns null and getItemId returns 0, so the dialog
     * works only with positions.
     */
    class ShowDateAdapter extends BaseAdapter {
        private Activity context;
        private ArrayList<String> objects;

        ShowDateAdapter(Fragment fragment, int dropdownviewresource, ArrayList<String> dateList) {
            this.objects = dateList;
            this.context = fragment.getActivity();
        }

        private class ViewHolder {
            TextView tv_text;

        }

        /**
         * Reuses recycled rows through the ViewHolder kept in the tag. Each date string is
         * converted from MM/dd/yyyy to the event's date format and drawn in black.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

            ViewHolder holder = null;
            if (convertView == null) //check if dropdown view is already instantiated or not
            {
                holder = new ViewHolder();
                convertView = inflater.inflate(android.R.layout.simple_list_item_single_choice, null);
                holder.tv_text = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String displaySet = objects.get(position);
            holder.tv_text.setText(UtilClass.convertDateformat(displaySet, "MM/dd/yyyy",
                    ((MainHome_Activity) getActivity()).util.currentevents.dateFormat));
            holder.tv_text.setTextColor(Color.BLACK);

            return convertView;
        }

        @Override
        public int getCount() {
            return objects.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }
       @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Clear the child fragment manager so a re-attached fragment does not reuse a stale one
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            // The lookup depends on the support library's private field name; if the field is
            // missing or inaccessible, detaching fails with a RuntimeException.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
