/*
 * Drives an event's session screen with up to three tab codes. "12" lists the sessions of one
 * date. "13" lists tracks, or a track's children for a date. "14" merges the user's meetings and
 * agenda sessions into one dated list or a one-day calendar. The tabs share all_filter_dates,
 * selectedDate and the scroll index, and each tab keeps its own date index. setTab hides every tab
 * view and rebuilds one tab; the arrows, date dialog, pull-to-refresh and auto refresh then move
 * the index and call that tab's populate method again. Item clicks open detail fragments, beside
 * the list on tablets. The agenda tab can also filter by meeting status and export: fetchData gets
 * a file name from the server, DownloadFileTask saves the file and createMailTemplate mails it
 * with a text summary.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.util.Attributes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.calendar.AgendaMeeetingView;
import ws.e2m.calendar.DateTimeInterpreter;
import ws.e2m.calendar.MonthLoader;
import ws.e2m.calendar.WeekViewEvent;
import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.AgendaAdapter;
import ws.e2m.main.adapters.AgendaMeetingViewAdapter;
import ws.e2m.main.adapters.TrackAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.AutoScreenRefreshListener;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingConfigurationGenuis;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.DividerItemDecoration;
import ws.e2m.main.util.UtilClass;

//this class act as a controller for all tracks and session screen;
public class SessionListFragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener, AgendaMeeetingView.EventClickListener,
        MonthLoader.MonthChangeListener, AutoScreenRefreshListener
{

    /**
     * Opens a session's detail page. onCreateView assigns it and it goes to each AgendaAdapter
     * built for search results; populateSessionByDate sets an equivalent listener on its own
     * adapter.
     */
    public AgendaAdapter.ClickListener clickListener;

    private RecyclerView rv_sessionlist;
    /**
     * Replaced by a new AgendaAdapter each time the time tab is filled or searched.
     */
    private RecyclerView.Adapter agendaAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Pattern of the date keys held in all_filter_dates; getFormattedDate and
     * setCurrentDateTimeIndex parse and format with it.
     */
    private static String DATE_FORMAT = "yyyy-MM-dd";
    private RelativeLayout rl_listview_cont;
    private ListView lv_track_list;
    private RecyclerView rv_myagenda;
    LinearLayoutManager myagendalayoutManager;
    private LinearLayout ll_no_result;
    private TextView tv_no_result;
    private RelativeLayout rl_date_header;
    private ImageView img_bkwrd;
    private ImageView img_down;
    private ImageView img_frwd;
    private ImageView bell;
    ImageView btn_right;
    LinearLayout ll_normal_search;

    private TabLayout tab_layout;
    private RelativeLayout bell_rell;
    private TextView tv_date;
    private SearchView vw_search;
    private TextView txt_topHeading;
    private ImageView homebtn;
    private GeneralSwipeRefreshLayout swipe_container;
    Activity m_activity;
    private MainHome_Activity activity;


    /**
     * Option code of the shown tab, "12", "13" or "14". It is blank until populateTabs or
     * onCreateView sets it, and the populate, search, click and refresh paths all switch on it.
     */
    private String selectedTab = "";
    private AlertDialog dialog;

    /**
     * Position in all_filter_dates for the time tab. The track and agenda tabs keep separate
     * indexes because all_filter_dates is rebuilt for whichever tab is shown.
     */
    private int selectedTimeTabDateIndex = 0;
    private int selectedTrackTabDateIndex = 0;
    private int selectedMyAgendaTabDateIndex = 0;
    /**
     * Row the time or agenda list scrolls to 500 ms after it is filled. On the agenda tab it is
     * the first entry that starts no earlier than one hour before now.
     */
    private int currentlistIndex = 0;
    /**
     * Date key shown in the header. Every populate method and the date dialog write it, and the
     * agenda search screen receives it.
     */
    private String selectedDate = "";
    /**
     * Date text passed in by a parent track list. populateDateFilter looks up its index there
     * unless the user has already chosen a date on the track tab.
     */
    private String selectedTrackDate = null;
    private String currentDate = "";
    /**
     * Set when a detail page opens and cleared on a tab change; while it is set,
     * populateSessionByDate skips its automatic scroll.
     */
    private boolean isDetail = false;
    /**
     * These three flags record that the user moved to a date by arrow or dialog, so later
     * refreshes keep that date instead of jumping back to today's.
     */
    private boolean isTimeTabDateHeaderClicked = false;
    private boolean isTrackTabDateHeaderClicked = false;
    private boolean isMyAgendaTabDateHeaderClicked = false;
    /**
     * ADMIN argument. Any non-blank value other than "1" turns on isAdminView, which shows every
     * tab and passes "2" as ADMIN to detail pages.
     */
    private String scheduleSettingEnbaled = "1";
    private boolean isAdminView = false;
    /**
     * Rows of the track tab. It is also passed to every AgendaAdapter and is the source list for
     * track search.
     */
    private ArrayList<Session> all_tracks;
    private boolean isPush = true;
    private String sessionId = "";
    private Session pushSession;
    private String deepLinkedSessionId = "";
    private Session deepLinkedSession;
    private String parentID = "0";
    private LinearLayout ll_session_catalog;


    boolean isDetailTrackClick = false;

    /**
     * Agenda display mode: true shows the list rv_myagenda, false shows the one-day calendar
     * mWeekView. The grid and list icons switch it, and each icon offers the mode not shown.
     */
    boolean ismeetingListVisible = true;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ArrayList<Session> all_sessionsbydate;
    private ArrayList<String> all_filter_dates;
    private ArrayList<AppSettings> alltabSettings;
    private DataBaseHandler dataBaseHandler;
    private UtilClass util;
    LinearLayout ll_date_agenda;
    RelativeLayout rl_agenda_meeting_search;
    ImageView img_down_agenda;
    TextView tv_date_agenda;

    ImageView iv_search;
    ImageView iv_filter;
    ImageView iv_export;
    ImageView iv_meetinglist;
    ImageView iv_meetingGrid;
    ImageView iv_settings;
    AgendaMeeetingView mWeekView;
    private MeetingConfigurationAttendee meetingConfigurationAttendee;
    private MeetingConfigurationGenuis meetingConfigurationGenuis;
    /**
     * Now, in epoch milliseconds, taken once in onCreateView. The two activation end times below
     * stay 0 when their text matches neither accepted pattern, and that flow then counts as ended.
     */
    private long currentDateTime;
    private long genuiusEndDt;
    private long attendeeEndDt;

    /**
     * Agenda filter. -1 and 0 show every entry, 1 accepted meetings, 2 declined or canceled
     * meetings, 3 meetings with none of those flags, 4 all meetings and 5 only sessions.
     */
    int meetingFilterIndex = -1;

    private String SELECTED_TAB_INDEX = "0";

    /**
     * Every agenda entry of the user across all dates: meetings, plus sessions wrapped as Meeting
     * objects, sorted by start. setTab("14") rebuilds it and createMailTemplate reads it.
     */
    ArrayList<Meeting> allAgendaMeeting;

    /**
     * Default status colors for calendar events. onCreateView replaces each one with the first
     * entry of the matching configured hex list when that list is set.
     */
    int acceptColor = Color.parseColor("#1ca85d");
    int rejectColor = Color.parseColor("#ff1c2f");
    int pendingColor = Color.parseColor("#128bb7");
    /**
     * Entries of the selected date that pass meetingFilterIndex. The list adapter, the calendar's
     * onMonthChange, isMeetingEvent and showFirstItem all read this one list.
     */
    ArrayList<Meeting> agendaMeetingByDate;
    AgendaMeetingViewAdapter agendaMeetingViewAdapter;


    boolean isMultilevel = true;

    /**
     * Marker stored at index 0 of the track tab's date list. It means no date filter and is shown
     * as plain text, not as a formatted date.
     */
    final String SELECT_ALL_TRACK = "Select All";

    /**
     * Heading caption; it also labels sessions in the calendar and goes to the agenda list and
     * search screens.
     */
    private String sessionListTitle = "";

    /**
     * Export and agenda switches, read from event settings in onCreateView. A blank setting keeps
     * the default given before its read.
     */
    private boolean enableAgendaExport = false;
    private boolean meetingenabledinMyagenda = true;
    private boolean includeRejectedMeeting = true;

    private boolean includeSessionExport = false;
    private boolean includeMeetingAcceptedExport = false;
    private boolean includeMeetingRejectedExport = false;
    private boolean includeMeetingPendingExport = false;
    private String EXPORT_TYPE = "";//1=Session,2=Meeting,3=All

    /**
     * Path of the export file named by the server; blank means nothing is downloaded.
     * DownloadFileTask derives fileName and fileExtension from it.
     */
    private String file_url = "";
    /**
     * True only when the shown day holds both sessions and meetings; the list adapter and the
     * calendar events then show each entry's kind.
     */
    private boolean myAgendaSessionMeetingLabelShow = false;
    private boolean isSingleItemDetailsView = false;
    /**
     * Request codes that come back in onRequestPermissionsResult; each needs its own value so the
     * answers can be told apart.
     */
    final int  Manifest_Permission_Calendar_Write = 4002;
    final int  Manifest_Permission_Calendar_Read = 4003;
    final int  PERMISSION_INT_STORAGE_UPLD_LIB = 3215;
    View vw_export_mymeetings;
    View vw_export_mysessions;
    /**
     * AGENDA_ONLY argument: only tab "14" is added, and the heading uses the caption stored under
     * "58".
     */
    boolean isAgendaTabOnly = false;
    /**
     * SEND_DATE argument in MM/dd/yyyy form. When the user has not picked a date, it chooses the
     * agenda tab's starting date if that date is in the list.
     */
    String sendDate;
    String SendTime;
    String trackName;
    /**
     * Set during the export download: filePath is the target folder, and fileName is the last path
     * segment of file_url.
     */
    String fileExtension = "";
    String filePath = "";
    String fileName = "";


    /**
     * Builds one image display option set: blank placeholder for empty or failed URIs, disk and
     * memory caching, power-of-two downsampling, RGB_565 bitmaps and a 300 ms fade-in.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.blank)
                .showImageOnFail(R.drawable.blank)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        // Initialises the shared ImageLoader with default settings. onAttach runs before onCreate,
        // so m_activity is already set when it is cast here.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault((MainHome_Activity) m_activity);
        imageLoader.init(config);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Most methods cast this reference to MainHome_Activity, so a host of any other type fails
        // with ClassCastException on the first cast.
        m_activity=activity;
    }

    /**
     * Wires the views, reads the meeting configuration, arguments and settings, then chooses the
     * first tab. The order matters: populateTabs and setTab read the flags, colors and end times
     * set earlier in this method.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.session_list_fragment, container, false);

        // util and the database handler come from the host activity, and each query below is
        // scoped to util.currentevents.eventID.
        activity = (MainHome_Activity) m_activity;
        util = activity.util;
        dataBaseHandler = activity.databaseHandler;


        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);

        // The host's menu button is shown only when the sliding side menu is enabled; a click
        // toggles that menu through onClick.
        if(UtilClass.isShowSlidingSideMenu)
        {
            homebtn.setVisibility(View.VISIBLE);
        }
        else
        {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);

        ll_session_catalog = (LinearLayout) v.findViewById(R.id.ll_session_catalog);
        bell_rell = (RelativeLayout) m_activity.findViewById(R.id.bell_rell);
        activity.setNotificationStatus();

        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
        // Heading from the caption stored under "5". Further down, the admin suffix, a track name
        // or the agenda-only caption can replace it.
        sessionListTitle = dataBaseHandler.getHeaderCaptionforList(util.currentevents.eventID, String.valueOf(5));
        txt_topHeading.setText(sessionListTitle);


        // Each RecyclerView gets its own LinearLayoutManager, because one manager cannot serve two
        // views; the saved references are used later for delayed scrolling.
        layoutManager = new LinearLayoutManager(m_activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        myagendalayoutManager = new LinearLayoutManager(m_activity);
        myagendalayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The divider drawable is added only to the time tab's session list.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getActivity(), R.drawable.myagendadivider));

        rl_listview_cont = (RelativeLayout) v.findViewById(R.id.rl_listview_cont);
        rv_sessionlist = (RecyclerView) v.findViewById(R.id.rv_sessionlist);
        rv_sessionlist.addItemDecoration(dividerItemDecoration);

        rv_sessionlist.setLayoutManager(layoutManager);

        lv_track_list = (ListView) v.findViewById(R.id.lv_track_list);

        rv_myagenda = (RecyclerView) v.findViewById(R.id.rv_myagenda);

        rv_myagenda.setLayoutManager(myagendalayoutManager);

        ll_no_result = (LinearLayout) v.findViewById(R.id.ll_no_result);
        tv_no_result = (TextView) v.findViewById(R.id.tv_no_result);

        rl_date_header = (RelativeLayout) v.findViewById(R.id.rl_date_header);


        img_frwd = (ImageView) v.findViewById(R.id.img_frwd);
        img_frwd.setOnClickListener(this);
        img_bkwrd = (ImageView) v.findViewById(R.id.img_bkwrd);
        img_bkwrd.setOnClickListener(this);
        img_down = (ImageView) v.findViewById(R.id.img_down);
        img_down.setOnClickListener(this);
        tv_date = (TextView) v.findViewById(R.id.tv_date);
        tab_layout = (TabLayout) v.findViewById(R.id.tab_layout);


        vw_search = (SearchView) v.findViewById(R.id.vw_search);
        ll_normal_search = (LinearLayout) v.findViewById(R.id.ll_normal_search);

        rl_agenda_meeting_search=(RelativeLayout)v.findViewById(R.id.rl_agenda_meeting_search);

        ll_date_agenda=(LinearLayout)v.findViewById(R.id.ll_date_agenda);
        tv_date_agenda=(TextView)v.findViewById(R.id.tv_date_agenda);
        img_down_agenda=(ImageView)v.findViewById(R.id.img_down_agenda);
        img_down_agenda.setOnClickListener(this);

        iv_search=(ImageView)v.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);

        iv_filter=(ImageView)v.findViewById(R.id.iv_filter);
        iv_filter.setOnClickListener(this);

        iv_export=(ImageView)v.findViewById(R.id.iv_export);
        iv_export.setOnClickListener(this);

        iv_meetinglist=(ImageView)v.findViewById(R.id.iv_meetinglist);
        iv_meetinglist.setOnClickListener(this);

        iv_meetingGrid=(ImageView)v.findViewById(R.id.iv_meetingGrid);
        iv_meetingGrid.setOnClickListener(this);

        iv_settings=(ImageView)v.findViewById(R.id.iv_settings);
        iv_settings.setOnClickListener(this);

        // The calendar shows one day at a time, leaves 5 px between overlapping events and has no
        // header padding.
        mWeekView = (AgendaMeeetingView)v.findViewById(R.id.weekView);

        mWeekView.setNumberOfVisibleDays(1);

        mWeekView.setOverlappingEventGap(5);

        mWeekView.setHeaderRowPadding(0);

        // Set the listener for the event click.
        mWeekView.setOnEventClickListener(this);

        // The same light grey is used for the background, the day, today and the header column, so
        // today is not drawn differently.
        int vwColor=Color.rgb(247,247,247);
        mWeekView.setBackgroundColor(vwColor);
        mWeekView.setDayBackgroundColor(vwColor);
        mWeekView.setTodayBackgroundColor(vwColor);
        mWeekView.setHeaderColumnBackgroundColor(vwColor);
        // The time interpreter.
        setupDateTimeInterpreter(false);

        mWeekView.setShowNowLine(true);

        mWeekView.setMonthChangeListener(this);

        // The attendee configuration may be missing for an event, so every color read below is
        // guarded. Only the first comma-separated entry counts: "#aa0000,#00aa00" gives #aa0000.
        meetingConfigurationAttendee = activity.databaseHandler.getMeetingConfigurationAttendee(activity.util.currentevents.eventID);

        if (meetingConfigurationAttendee != null) {

            if (!UtilClass.isNullOrBlank(meetingConfigurationAttendee.AcceptedHexCode)) {
                String[] colrs = meetingConfigurationAttendee.AcceptedHexCode.split(",");
                if (!UtilClass.isNullOrBlank(colrs[0])) {
                    // Color.parseColor throws IllegalArgumentException when the configured text is
                    // not a valid color.
                    acceptColor = Color.parseColor(colrs[0]);
                }
            }
            if (!UtilClass.isNullOrBlank(meetingConfigurationAttendee.CanceledHexCode)) {
                String[] colrs = meetingConfigurationAttendee.CanceledHexCode.split(",");
                if (!UtilClass.isNullOrBlank(colrs[0])) {
                    rejectColor = Color.parseColor(colrs[0]);
                }
            }
            if (!UtilClass.isNullOrBlank(meetingConfigurationAttendee.PendingConfHexCode)) {
                String[] colrs = meetingConfigurationAttendee.PendingConfHexCode.split(",");
                if (!UtilClass.isNullOrBlank(colrs[0])) {
                    pendingColor = Color.parseColor(colrs[0]);
                }

            }
        }

        // An event without one of the configurations gets a blank one in its place, as this method,
        // setVisibility, onClick and onMonthChange read both unchecked: that flow then has no lab
        // icon and no end time, so it counts as not set up.
        if (meetingConfigurationAttendee == null)
            meetingConfigurationAttendee = new MeetingConfigurationAttendee();
        meetingConfigurationGenuis = activity.databaseHandler.getMeetingConfigurationGenuis(activity.util.currentevents.eventID);
        if (meetingConfigurationGenuis == null)
            meetingConfigurationGenuis = new MeetingConfigurationGenuis();
        currentDateTime = System.currentTimeMillis();

        // Tries the 12-hour pattern with am/pm first, then plain hh:mm. If neither matches,
        // genuiusEndDt stays 0, and setVisibility and onClick treat that flow as ended.
        if (UtilClass.isValidFormat("dd/MM/yyyy hh:mm a", meetingConfigurationGenuis.ActivationEndDate + " " + meetingConfigurationGenuis.ActivationEndTime)) {

            genuiusEndDt = UtilClass.convertDateIntoMiliSec((meetingConfigurationGenuis.ActivationEndDate + " " + meetingConfigurationGenuis.ActivationEndTime), "dd/MM/yyyy hh:mm a");

        } else if (UtilClass.isValidFormat("dd/MM/yyyy hh:mm", meetingConfigurationGenuis.ActivationEndDate + " " + meetingConfigurationGenuis.ActivationEndTime)) {

            genuiusEndDt = UtilClass.convertDateIntoMiliSec((meetingConfigurationGenuis.ActivationEndDate + " " + meetingConfigurationGenuis.ActivationEndTime), "dd/MM/yyyy hh:mm");

        }

        // Same two-pattern parse for the attendee flow; an unmatched text leaves attendeeEndDt at
        // 0.
        if (UtilClass.isValidFormat("dd/MM/yyyy hh:mm a", meetingConfigurationAttendee.ActivationEndDate + " " + meetingConfigurationAttendee.ActivationEndTime)) {
            attendeeEndDt = UtilClass.convertDateIntoMiliSec((meetingConfigurationAttendee.ActivationEndDate + " " + meetingConfigurationAttendee.ActivationEndTime), "dd/MM/yyyy hh:mm a");
        } else if (UtilClass.isValidFormat("dd/MM/yyyy hh:mm", meetingConfigurationAttendee.ActivationEndDate + " " + meetingConfigurationAttendee.ActivationEndTime)) {
            attendeeEndDt = UtilClass.convertDateIntoMiliSec((meetingConfigurationAttendee.ActivationEndDate + " " + meetingConfigurationAttendee.ActivationEndTime), "dd/MM/yyyy hh:mm");
        }


        // The toolbar button belongs to the host activity, so this fragment sets its icon,
        // description and listener here, hides it in onPause, and setVisibility decides later
        // whether it shows.
        btn_right = (ImageView) m_activity.findViewById(R.id.btn_right3);
        btn_right.setContentDescription("Setup meeting");
        btn_right.setImageResource(R.drawable.btn_set_up_meeting);
        btn_right.setOnClickListener(this);


        // Arguments come from the screen that opened this one, or from callTrackDetailsPage when a
        // track opens a nested SessionListFragment.
        Bundle args = getArguments();
        if (args != null) {
            // A present, non-empty ADMIN value other than "1" switches to admin view and appends
            // the admin suffix to the heading.
            if (args.containsKey("ADMIN") && args.getString("ADMIN") != null && args.getString("ADMIN").length() > 0) {
                scheduleSettingEnbaled = args.getString("ADMIN");
                if (!scheduleSettingEnbaled.equalsIgnoreCase("1")) {
                    isAdminView = true;
                    txt_topHeading.setText(dataBaseHandler.getHeaderCaptionforList(util.currentevents.eventID, String.valueOf(5)) + " (Admin View)");
                }
            }
            if (args.containsKey("AGENDA_ONLY")) {
                isAgendaTabOnly = args.getBoolean("AGENDA_ONLY");

            }

            if (args.containsKey("DEEPLINKEDSESSIONID") && !UtilClass.isNullOrBlank(args.getString("DEEPLINKEDSESSIONID"))) {
                deepLinkedSessionId = args.getString("DEEPLINKEDSESSIONID");
            }
            if (args.containsKey("TrackID") && !UtilClass.isNullOrBlank(args.getString("TrackID"))) {
                parentID = args.getString("TrackID");
            }
            if (args.containsKey("TrackName") && args.getString("TrackName") != null && args.getString("TrackName").length() > 0) {
                trackName = args.getString("TrackName");
            }

            // On a fresh instance isDetailTrackClick is false, so these arguments are read. When
            // this instance rebuilds its view after a nested track list closes, the flag is still
            // true, and the date the user had stays in place.
            if (args.containsKey("TrackDateIndex") && !isDetailTrackClick) {
                selectedTrackTabDateIndex = args.getInt("TrackDateIndex");
            }
            if (args.containsKey("TrackDateSelect") && !isDetailTrackClick) {
                selectedTrackDate = args.getString("TrackDateSelect");
            }

            // A non-blank SELECTED_TAB_INDEX other than "0" names the tab code to open directly.
            if(args.containsKey("SELECTED_TAB_INDEX") && !UtilClass.isNullOrBlank(args.getString("SELECTED_TAB_INDEX"))){
                SELECTED_TAB_INDEX = args.getString("SELECTED_TAB_INDEX");
            }

            if (args.containsKey("SEND_DATE")){
                sendDate = args.getString("SEND_DATE");
            }

            if (args.containsKey("SEND_TIME")){
                SendTime = args.getString("SEND_TIME");
            }
        }


        // Each setting is the text "true" or "false" per event, compared without case. A blank
        // value keeps the default assigned just before its read.
        String settingValue="";
        enableAgendaExport = false;
        // The export icon starts hidden; here it shows only when agn_EnableAgendaExport is true,
        // and setTab("14") decides it again for the agenda.
        iv_export.setVisibility(View.GONE);
        settingValue =  dataBaseHandler.getSettingValuebyName("agn_EnableAgendaExport",util.currentevents.eventID);
        if(!UtilClass.isNullOrBlank(settingValue) && settingValue.equalsIgnoreCase("true")){
            enableAgendaExport = true;
            iv_export.setVisibility(View.VISIBLE);
        }

        meetingenabledinMyagenda = true;
        settingValue =  dataBaseHandler.getSettingValuebyName("agn_meetingenabledinmyagenda",util.currentevents.eventID);
        if(!UtilClass.isNullOrBlank(settingValue) && settingValue.equalsIgnoreCase("false")){
            meetingenabledinMyagenda = false;
        }

        includeRejectedMeeting = true;
        settingValue =  dataBaseHandler.getSettingValuebyName("agn_IncludeRejectedMeeting",util.currentevents.eventID);
        if(!UtilClass.isNullOrBlank(settingValue) && settingValue.equalsIgnoreCase("false")){
            includeRejectedMeeting = false;
        }

        includeSessionExport = false;
        settingValue =  dataBaseHandler.getSettingValuebyName("agn_IncludeSessionExport",util.currentevents.eventID);
        if(!UtilClass.isNullOrBlank(settingValue) && settingValue.equalsIgnoreCase("true")){
            includeSessionExport = true;
        }

        includeMeetingAcceptedExport = false;
        settingValue =  dataBaseHandler.getSettingValuebyName("agn_IncludeMeetingAcceptedExport",util.currentevents.eventID);
        if(!UtilClass.isNullOrBlank(settingValue) && settingValue.equalsIgnoreCase("true")){
            includeMeetingAcceptedExport = true;
        }

        includeMeetingRejectedExport = false;
        settingValue =  dataBaseHandler.getSettingValuebyName("agn_IncludeMeetingRejectedExport",util.currentevents.eventID);
        if(!UtilClass.isNullOrBlank(settingValue) && settingValue.equalsIgnoreCase("true")){
            includeMeetingRejectedExport = true;
        }

        includeMeetingPendingExport = false;
        settingValue =  dataBaseHandler.getSettingValuebyName("agn_IncludeMeetingPendingExport",util.currentevents.eventID);
        if(!UtilClass.isNullOrBlank(settingValue) && settingValue.equalsIgnoreCase("true")){
            includeMeetingPendingExport = true;
        }


        // The refresh spinner cycles through four platform colors; onRefresh stops it on every
        // path.
        swipe_container = (GeneralSwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // A pull starts a refresh only when this returns false. For the time and track tabs that
        // means the first visible row's top is at or below the list's top edge. getChildAt(0) is
        // the first visible row, not necessarily item 0. An empty list has no child and can be
        // pulled too. In the agenda's calendar mode this always returns
        // true, so pull-to-refresh never fires there.
        swipe_container.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {

                boolean canScrollUp = false;
                if (selectedTab.equalsIgnoreCase("12")) {
                    if (rv_sessionlist.getChildAt(0) == null || rv_sessionlist.getChildAt(0).getTop() >= 0) {
                        canScrollUp = false;
                    } else {
                        canScrollUp = true;
                    }
                } else if (selectedTab.equalsIgnoreCase("13")) {
                    if (lv_track_list.getChildAt(0) == null || lv_track_list.getChildAt(0).getTop() >= 0) {
                        canScrollUp = false;
                    } else {
                        canScrollUp = true;
                    }
                } else {
                    if(ismeetingListVisible){
                        if (rv_myagenda.getChildAt(0) == null || rv_myagenda.getChildAt(0).getTop() >= 0) {
                            canScrollUp = false;
                        } else {
                            canScrollUp = true;
                        }
                    }else{
                        canScrollUp=true;
                    }

                }

                return canScrollUp;
            }
        });


        // Shared listener for the adapters built by search; a tapped row opens the session's
        // detail page.
        clickListener = new AgendaAdapter.ClickListener() {
            @Override
            public void onAdapterItemClick(View v, Session session) {
                callDetailsPage(session);
            }
        };


        // Rows map to Session objects of the current TrackAdapter; a tap goes to
        // callTrackDetailsPage, which opens a nested list or a detail page.
        lv_track_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > -1) {
                    Session session = (Session) lv_track_list.getAdapter().getItem(position);
                    callTrackDetailsPage(session);
                }
            }
        });

        // Cleared only after the argument reads above have checked it, so the next fresh read
        // works again.
        if (isDetailTrackClick) {
            isDetailTrackClick = false;
        }


        // When a pushed session is found, the agenda opens on its start date. Marking the agenda
        // header as clicked stops setTab from replacing that date with today's.
        if (isPush && !UtilClass.isNullOrBlank(sessionId)) {
            pushSession = dataBaseHandler.getSessionByID(util.currentevents.eventID, sessionId);
            if (pushSession != null) {
                isMyAgendaTabDateHeaderClicked = true;
                selectedDate = pushSession.startDate;
            }
        }


        // Full track list, used by the adapters and by track search until the track tab refills
        // it.
        all_tracks = dataBaseHandler.getAllTracks(util.currentevents.eventID);

        initSearchView();


        searching();


        // With index "0" and no track ID, populateTabs picks the tab. A track ID opens only the
        // track tab, headed by the track name and with the tab bar hidden. Any other index selects
        // that tab code through populateTabs.
        if(SELECTED_TAB_INDEX.equalsIgnoreCase("0")) {

            if (parentID.equalsIgnoreCase("0")) {
                populateTabs();
            } else {
                selectedTab = "13";
                if(trackName!=null){
                    txt_topHeading.setText(trackName);
                }

                setTab(selectedTab);
                tab_layout.setVisibility(View.GONE);
            }
        }
        else{
            selectedTab = SELECTED_TAB_INDEX;
            populateTabs();
        }


        // A deep-linked session opens its detail page once; util.isDeepLinked is cleared only when
        // that session is found.
        if (util.isDeepLinked && !UtilClass.isNullOrBlank(deepLinkedSessionId)) {
            deepLinkedSession = dataBaseHandler.getSessionByID(util.currentevents.eventID, deepLinkedSessionId);
            if (deepLinkedSession != null) {
                util.isDeepLinked = false;
                callDetailsPage(deepLinkedSession);
            }
        }

        // On tablets the host activity is told to show its list pane.
        if (((MainHome_Activity) m_activity).util.isTablet) {
            ((MainHome_Activity) m_activity).setListVisibility(true);

        }

        if(isAgendaTabOnly)
        {
            sessionListTitle = dataBaseHandler.getHeaderCaptionforList(util.currentevents.eventID, String.valueOf(58));
            txt_topHeading.setText(sessionListTitle);
        }
        branding(v);
        return v;
    }

    /**
     * Reaches the SearchView's inner text field through the platform id name search_src_text and
     * sets its text size in pixels from the text_12 dimension.
     */
    private void initSearchView() {

        AutoCompleteTextView searchEditText = (AutoCompleteTextView) vw_search.findViewById(vw_search.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null));
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_12));
        try {
            // clears the cursor drawable so the default cursor is used
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchEditText, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Each query change filters the current tab. Both callbacks return false, which leaves the
     * SearchView's default handling in place.
     */
    private void searching() {
        vw_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                populateSearchResult(query);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }


        });

    }

    /**
     * Adds tabs from settings of type "2" and "1", one per row, with each optionCode as the tab's
     * tag. Agenda-only mode adds just "14", admin view adds every row, and otherwise only active
     * rows are added.
     */
    private void populateTabs() {
        alltabSettings = dataBaseHandler.getAllSettingsByType(util.currentevents.eventID, "2", "1", null);

        if (alltabSettings != null && !alltabSettings.isEmpty()) {
            for (AppSettings tab : alltabSettings) {

                if (tab != null) {
                    if (isAgendaTabOnly){
                        if(tab.optionCode.equalsIgnoreCase("14")){
                            TabLayout.Tab time_tab = tab_layout.newTab();
                            time_tab.setTag(tab.optionCode);
                            time_tab.setText(tab.name);
                            tab_layout.addTab(time_tab);
                        }
                    }
                    else if (isAdminView) {
                        TabLayout.Tab time_tab = tab_layout.newTab();
                        time_tab.setTag(tab.optionCode);
                        time_tab.setText(tab.name);
                        tab_layout.addTab(time_tab);
                    } else if (tab.isActive.equalsIgnoreCase("true")) {
                        TabLayout.Tab time_tab = tab_layout.newTab();
                        time_tab.setTag(tab.optionCode);
                        time_tab.setText(tab.name);
                        tab_layout.addTab(time_tab);
                    }
                }
            }
        }

        // Picks the tab to show. With none chosen, a found pushed session picks "14"; otherwise
        // the first tab is used. Example: tags "12","13","14", no push and a blank selectedTab
        // give "12" at i=0.
        for (int i = 0; i < tab_layout.getTabCount(); i++) {

            TabLayout.Tab tab = tab_layout.getTabAt(i);

            if (UtilClass.isNullOrBlank(selectedTab)) {
                if (isPush && pushSession != null) {
                    if(tab.getTag().toString().equalsIgnoreCase("14")) {
                        selectedTab = tab.getTag().toString();
                    }
                } else {
                    if (i == 0) {

                        selectedTab = tab.getTag().toString();
                    }

                }
            }

            // tabSelection adds its listener only after tab.select(), so this first selection does
            // not pass through the listener, and setTab is called directly.
            if (tab != null && tab.getTag().toString().equalsIgnoreCase(selectedTab)) {
                tab.select();
                setTab(tab.getTag().toString());
                tabSelection();
            }
        }

        // A single tab needs no tab bar, so the bar is hidden.
        if (tab_layout.getTabCount() == 1) {
            tab_layout.setVisibility(View.GONE);
        }

    }


    /**
     * Opens the detail page of one session, passing the instance ID, the name and background color
     * of its parent track, and the admin marker.
     */
    private void callDetailsPage(Session session) {
        vw_search.clearFocus();
        if (session != null) {
            // Set so the time tab does not scroll on its own when the user comes back from the
            // detail page.
            isDetail = true;

            Bundle args = new Bundle();
            args.putString("SESSIONID", session.instanceId);

            String track_name = "";
            String trackBackgroundColor = "";
            // The parent track is found by the session's parentID; when none is found, the name
            // and color stay empty strings.
            Session sessionTrack = dataBaseHandler.getSessionTrack(session.parentID, util.currentevents.eventID);
            if (sessionTrack != null) {
                track_name = sessionTrack.title;
                trackBackgroundColor = sessionTrack.TrackBackgroundColor;
            }

            args.putString("SESSIONTRACKNAME", track_name);
            args.putString("SESSIONTRACKBGCOLOR", trackBackgroundColor);
            if (isAdminView) {
                args.putString("ADMIN", "2");
            }

            MyApplication.setScreenNameGa(activity,"Session Info");

            // Tablets show the detail page beside the list; phones replace this fragment.
            if (util.isTablet) {

                SessionInfo_Fragment session_info = new SessionInfo_Fragment();
                session_info.setArguments(args);

                util.startTabletDetailsFragment(((MainHome_Activity) m_activity), session_info, "SessionInfo_Fragment", true, true);
            } else {
                util.startFragment(this, new SessionInfo_Fragment(), "SessionInfo_Fragment", args);

            }


        }
    }

    /**
     * Handles a tap on a track row and clears search focus before leaving the list.
     */
    private void callTrackDetailsPage(Session session) {
        vw_search.clearFocus();

        if (session != null) {
            Bundle args = new Bundle();
            args.putString("TrackName", session.title);
            args.putString("TrackID", session.instanceId);
            // Multi-level: a row with children opens a nested SessionListFragment for it. A
            // childless row that is itself a session opens its detail page. A childless row that
            // is not a session does nothing.
            if (isMultilevel) {
                // Tells onCreateView of this instance, if it runs again after the nested list
                // closes, not to reread the date arguments.
                isDetailTrackClick = true;
                ArrayList<Session> allnestedSession = dataBaseHandler.getAllSessionByTrackNew(session.instanceId, util.currentevents.eventID, null);
                if (allnestedSession != null && !allnestedSession.isEmpty()) {
                    // The nested list starts at index 0 but receives the current date text, which
                    // its own populateDateFilter looks up. all_filter_dates must have an entry at
                    // selectedTrackTabDateIndex here.
                    args.putInt("TrackDateIndex", 0);
                    args.putString("TrackDateSelect", all_filter_dates.get(selectedTrackTabDateIndex));

                    if (util.isTablet) {
                        SessionListFragment sessionListFragment = new SessionListFragment();
                        sessionListFragment.setArguments(args);
                        util.startTabletDetailsFragment(((MainHome_Activity) m_activity), sessionListFragment, "SessionListFragment", true, true);
                    } else {
                        ((MainHome_Activity) m_activity).util.startFragment(this, new SessionListFragment(), "SessionListFragment", args);
                    }
                } else {

                    if (session.isSession.equalsIgnoreCase("true")) {
                        callSessionDetailsFromTrack(session);
                    }
                }

            }
            else {
                // Single-level mode hands the track to TrackSessionFragment instead of a nested
                // list.
                if (util.isTablet) {
                    TrackSessionFragment track_sessionfragment = new TrackSessionFragment();
                    track_sessionfragment.setArguments(args);
                    util.startTabletDetailsFragment(((MainHome_Activity) m_activity), track_sessionfragment, "TrackSessionFragment", true, true);
                } else {
                    ((MainHome_Activity) m_activity).util.startFragment(this, new TrackSessionFragment(), "TrackSessionFragment", args);
                }


            }

        }
    }


    /**
     * Like callDetailsPage, but it passes no track color, keeps search focus and leaves isDetail
     * unchanged.
     */
    void callSessionDetailsFromTrack(Session session) {
        if (session != null) {
            Bundle args = new Bundle();
            args.putString("SESSIONID", session.instanceId);

            String track_name = "";
            Session sessionTrack = dataBaseHandler.getSessionTrack(session.parentID, util.currentevents.eventID);
            if (sessionTrack != null) {
                track_name = sessionTrack.title;
            }

            args.putString("SESSIONTRACKNAME", track_name);

            if (isAdminView) {
                args.putString("ADMIN", "2");
            }
            MyApplication.setScreenNameGa(activity,"Session Info");

            if (util.isTablet) {
                SessionInfo_Fragment session_info = new SessionInfo_Fragment();
                session_info.setArguments(args);
                util.startTabletDetailsFragment(((MainHome_Activity) m_activity), session_info, "SessionInfo_Fragment", true, true);
            } else {
                util.startFragment(this, new SessionInfo_Fragment(), "SessionInfo_Fragment", args);

            }


        }
    }


    /**
     * Registers the tab listener. On tablets every tab change pops the whole back stack first,
     * which closes any detail page left from the old tab. It then clears isDetail and rebuilds the
     * tab through setTab.
     */
    private void tabSelection() {
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                switch (tab.getTag().toString()) {
                    case "12":

                        if (util.isTablet) {
                            FragmentManager fm = ((MainHome_Activity) m_activity).getSupportFragmentManager();
                            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }

                        isDetail = false;
                        selectedTab = "12";
                        setTab(tab.getTag().toString());
                        break;

                    case "13":
                        if (util.isTablet) {
                            FragmentManager fm = ((MainHome_Activity) m_activity).getSupportFragmentManager();
                            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }

                        isDetail = false;
                        selectedTab = "13";
                        setTab(tab.getTag().toString());
                        break;

                    case "14":

                        if (util.isTablet) {
                            FragmentManager fm = ((MainHome_Activity) m_activity).getSupportFragmentManager();
                            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }

                        isDetail = false;
                        selectedTab = "14";
                        setTab(tab.getTag().toString());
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




    /**
     * Rebuilds one tab from scratch. Every tab view is hidden and the search text cleared first,
     * so each case only turns on its own views.
     */
    private void setTab(String tab) {

        rl_agenda_meeting_search.setVisibility(View.GONE);

        rl_date_header.setVisibility(View.GONE);
        ll_date_agenda.setVisibility(View.GONE);
        rv_sessionlist.setVisibility(View.GONE);
        lv_track_list.setVisibility(View.GONE);
        rv_myagenda.setVisibility(View.GONE);
        swipe_container.setVisibility(View.GONE);


        mWeekView.setVisibility(View.GONE);

        vw_search.setVisibility(View.VISIBLE);
        vw_search.setQuery("", false);
        vw_search.clearFocus();

        // Updates the toolbar button and bell for the new tab.
        setVisibility();

        switch (tab) {
            case "12":

                MyApplication.setScreenNameGa((MainHome_Activity) m_activity,"Session-Time");
                swipe_container.setVisibility(View.VISIBLE);
                rv_sessionlist.setVisibility(View.VISIBLE);
                lv_track_list.setVisibility(View.GONE);
                rv_myagenda.setVisibility(View.GONE);
                ll_normal_search.setVisibility(View.VISIBLE);
                rl_agenda_meeting_search.setVisibility(View.GONE);
                // The dates must be loaded before today's index is chosen and the list is filled.
                populateDateFilter(parentID);
                if (!isTimeTabDateHeaderClicked) {
                    setCurrentDateTimeIndex();
                }
                populateSessionByDate();

                showFirstItem(null);


                break;
            case "13":
                MyApplication.setScreenNameGa((MainHome_Activity) m_activity," Session-Tracks");
                // Only multi-level mode has a date bar for tracks; populateTracks then fills the
                // list for the chosen date.
                if(isMultilevel){
                    populateDateFilter(parentID);
                } else{
                    rl_date_header.setVisibility(View.GONE);
                }
                ll_normal_search.setVisibility(View.VISIBLE);
                rl_agenda_meeting_search.setVisibility(View.GONE);
                swipe_container.setVisibility(View.VISIBLE);
                rv_sessionlist.setVisibility(View.GONE);
                lv_track_list.setVisibility(View.VISIBLE);
                rv_myagenda.setVisibility(View.GONE);
                populateTracks();
                showFirstItem(null);
                break;

            case "14":
                MyApplication.setScreenNameGa((MainHome_Activity) m_activity,"Session-MyAgenda");

                setVisibility();

                ll_normal_search.setVisibility(View.GONE);
                vw_search.setVisibility(View.GONE);
                rl_agenda_meeting_search.setVisibility(View.VISIBLE);
                rv_sessionlist.setVisibility(View.GONE);
                lv_track_list.setVisibility(View.GONE);
                // The agenda list is rebuilt from the database on each call, so a refresh or a tab
                // switch sees the current data.
                allAgendaMeeting = new ArrayList<Meeting>();


                // Meetings the user sent and received are read only when meetings are enabled for
                // the agenda; includeRejectedMeeting is passed to both queries.
                if (meetingenabledinMyagenda) {
                    ArrayList<Meeting> sender = dataBaseHandler.getAllMeeting(util.currentevents.eventID, util.user.userID, "SENDER", null, includeRejectedMeeting);
                    if (sender != null && !sender.isEmpty()) {
                        allAgendaMeeting.addAll(sender);
                    }


                    ArrayList<Meeting> reciver = dataBaseHandler.getAllMeeting(util.currentevents.eventID, util.user.userID, "RECEIVER", null, includeRejectedMeeting);
                    if (reciver != null && !reciver.isEmpty()) {
                        allAgendaMeeting.addAll(reciver);
                    }
                }


                // Each agenda session is wrapped as a Meeting with isMeetingType false, so the
                // list, calendar and export treat both kinds alike. A dot in a time becomes a
                // colon: "09.30" becomes "09:30", so the start text parses as yyyy-MM-dd HH:mm.
                ArrayList<Session> allsession = dataBaseHandler.getMyAgendaSessionByDate(util.currentevents.eventID, null, util.user.userID);
                if (allsession != null && !allsession.isEmpty()) {
                    for (Session session : allsession) {
                        Meeting agenda = new Meeting();
                        agenda.isMeetingType = false;
                        agenda.MeetingTitle = session.title;
                        agenda.eventID = session.eventID;
                        agenda.MeetingID = session.instanceId;
                        agenda.MeetingVenue = session.location;
                        agenda.MeetingStartDateTime = session.startDate.trim() + " " + session.startTime.replace(".", ":");
                        agenda.MeetingEndDateTime = session.endDate.trim() + " " + session.endTime.replace(".", ":");
                        agenda.TopicID = session.parentID;
                        agenda.buttonOptions = session.ButtonOptions;
                        agenda.CapacityEnabled = session.CapacityEnabled;
                        agenda.MeetingDescription = session.conferenceDetails;
                        agenda.MeetingDate = session.startDate;

                        agenda.MeetingStartTime = session.startTime;
                        agenda.MeetingEndTime = session.endTime;
                        agenda.UtcstartTime = session.UtcstartTime;
                        agenda.UtcendTime = session.UtcendTime;
                        agenda.IsContinueNextDay = session.IsContinueNextDay;
                        agenda.ClosingTimeText = session.ClosingTimeText;
                        agenda.speakers=session.speakers;

                        allAgendaMeeting.add(agenda);
                    }
                }

                // Sorted by start time; compareDates puts blank or unparsable starts first.
                Collections.sort(allAgendaMeeting, new Comparator<Meeting>() {
                    @Override
                    public int compare(Meeting lhs, Meeting rhs) {

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",new Locale("en"));
                        return compareDates(sdf, lhs.MeetingStartDateTime, rhs.MeetingStartDateTime);
                    }
                });

                // The LinkedHashSet keeps the sorted order and drops repeats: starts on day A at
                // 09:00, day A at 11:00 and day B at 10:00 give [A, B].
                Set<String> alldates = new LinkedHashSet<String>();
                for (Meeting meeting : allAgendaMeeting) {
                    alldates.add(UtilClass.convertDateFormat(meeting.MeetingStartDateTime,"yyyy-MM-dd HH:mm","yyyy-MM-dd"));
                }
                all_filter_dates = new ArrayList<String>(alldates);

                // For this tab, populateDateFilter only shows or hides the agenda date bar and
                // dropdown arrow for the list just built.
                populateDateFilter(parentID);


                // A pushed session's date is looked up in the new list; indexOf gives -1 when the
                // date is absent, and the date bar then stays hidden.
                if(isPush && pushSession!=null) {
                    selectedMyAgendaTabDateIndex = all_filter_dates.indexOf(selectedDate);
                }

                // Without a user choice, the SEND_DATE argument (MM/dd/yyyy) selects its date if
                // the list has it; without that argument, today's date is selected if present.
                if (!isMyAgendaTabDateHeaderClicked) {
                    if(sendDate!=null){
                        String date = UtilClass.convertDateFormat(sendDate,"MM/dd/yyyy","yyyy-MM-dd");
                        int position = all_filter_dates.indexOf(date);
                        if(position> -1){
                            selectedMyAgendaTabDateIndex = position;
                        }
                    }else{
                        setCurrentDateTimeIndex();
                    }

                }

                // The export icon needs at least one agenda entry as well as the export setting.
                iv_export.setVisibility(View.GONE);

                if(allAgendaMeeting!=null && !allAgendaMeeting.isEmpty()){

                    String settingValue =  dataBaseHandler.getSettingValuebyName("agn_EnableAgendaExport",util.currentevents.eventID);
                    if(!UtilClass.isNullOrBlank(settingValue) && settingValue.equalsIgnoreCase("true")){
                        enableAgendaExport = true;
                        iv_export.setVisibility(View.VISIBLE);
                    }
                }

                populateMyAgendaSessionByDate();


                showFirstItem(null);

                break;
        }

    }


    /**
     * Filters the current tab's rows by the search text and replaces the adapter only when
     * something matches.
     */
    private void populateSearchResult(String query) {
        ArrayList<Session> filtereddata = new ArrayList<Session>();
        switch (selectedTab) {


            // Case-insensitive substring match on title or location, limited to the sessions of
            // the selected date; an empty query restores all of them. Example: "hall" matches the
            // location "Main Hall".
            case "12":
                if (!UtilClass.isNullOrBlank(query)) {
                    query = query.toLowerCase();
                    if (all_sessionsbydate != null && !all_sessionsbydate.isEmpty()) {
                        for (int i = 0; i < all_sessionsbydate.size(); i++) {
                            Session item = all_sessionsbydate.get(i);

                            if (item.title.toLowerCase().indexOf(query) > -1 || item.location.toLowerCase().indexOf(query) > -1) {
                                filtereddata.add(item);

                            }
                        }
                    }
                } else {
                    if (all_sessionsbydate != null) {
                        filtereddata.addAll(all_sessionsbydate);
                    }
                }

                // The no-result view is shown first and hidden only when something matched.
                ll_no_result.setVisibility(View.VISIBLE);

                if (filtereddata != null && !filtereddata.isEmpty()) {


                    agendaAdapter = new AgendaAdapter(m_activity, this, filtereddata, false, clickListener, imageLoader, options, all_tracks);
                    rv_sessionlist.setAdapter(agendaAdapter);
                    rv_sessionlist.setVisibility(View.VISIBLE);
                    ll_no_result.setVisibility(View.GONE);
                    // On tablets the first match opens in the detail pane after showFirstItem's
                    // delay.
                    showFirstItem(filtereddata.get(0));

                }


                break;

            case "13":

                // Tracks match on title only, case-insensitively.
                if (!UtilClass.isNullOrBlank(query)) {
                    query = query.toLowerCase();
                    if (all_tracks != null && !all_tracks.isEmpty()) {
                        for (int i = 0; i < all_tracks.size(); i++) {
                            Session item = all_tracks.get(i);

                            if (item.title.toLowerCase().indexOf(query) > -1) {

                                filtereddata.add(item);

                            }
                        }
                    }
                } else {
                    if (all_tracks != null) {
                        filtereddata.addAll(all_tracks);
                    }
                }


                ll_no_result.setVisibility(View.VISIBLE);

                if (filtereddata != null && !filtereddata.isEmpty()) {

                    TrackAdapter trackAdapter = new TrackAdapter(this, android.R.layout.simple_list_item_1, filtereddata);
                    lv_track_list.setAdapter(trackAdapter);
                    lv_track_list.setVisibility(View.VISIBLE);
                    ll_no_result.setVisibility(View.GONE);

                    showFirstItem(null);
                }

                break;

            // The agenda tab hides this search box; iv_search opens a separate search screen for
            // it.
            case "14":

                break;


        }
    }


    /**
     * Acts only when today's date, in DATE_FORMAT, is among the date keys; otherwise the indexes
     * stay as they were. The time tab also asks the database which row to scroll to, and the track
     * tab keeps its own index.
     */
    private void setCurrentDateTimeIndex() {
        SimpleDateFormat dateFormat_late = new SimpleDateFormat(DATE_FORMAT);
        String formatted_late = dateFormat_late.format(Calendar.getInstance().getTime());

        if (all_filter_dates != null && !all_filter_dates.isEmpty() && all_filter_dates.indexOf(formatted_late) > -1) {

            switch (selectedTab) {
                case "12":
                    selectedTimeTabDateIndex = all_filter_dates.indexOf(formatted_late);
                    all_sessionsbydate = dataBaseHandler.getAllSessionByDate(util.currentevents.eventID, formatted_late, isAdminView);
                    currentlistIndex = dataBaseHandler.getCurrentSessionIndex(selectedTab, util.currentevents.eventID, formatted_late, all_sessionsbydate, util.user.userID, false);
                    break;

                case "13":


                    break;

                case "14":
                    selectedMyAgendaTabDateIndex = all_filter_dates.indexOf(formatted_late);

                    break;

            }
        }


    }

    /**
     * Fills the time tab for the date at selectedTimeTabDateIndex and sets the date text and
     * arrows.
     */
    private void populateSessionByDate() {

        all_sessionsbydate = new ArrayList<Session>();

        // An index outside the list leaves the list empty, so the no-result view shows. Arrows
        // hide at the ends: with 3 dates, index 0 hides back and index 2 hides forward.
        if (selectedTimeTabDateIndex > -1 && all_filter_dates != null && !all_filter_dates.isEmpty() && all_filter_dates.size() > selectedTimeTabDateIndex) {

            selectedDate = all_filter_dates.get(selectedTimeTabDateIndex);

            tv_date.setText(getFormattedDate(selectedDate));

            img_bkwrd.setVisibility(View.VISIBLE);
            img_frwd.setVisibility(View.VISIBLE);

            if (selectedTimeTabDateIndex == 0)
                img_bkwrd.setVisibility(View.INVISIBLE);

            if ((selectedTimeTabDateIndex + 1) == all_filter_dates.size())
                img_frwd.setVisibility(View.INVISIBLE);

            all_sessionsbydate = dataBaseHandler.getAllSessionByDate(util.currentevents.eventID, selectedDate, isAdminView);

        }

        if (all_sessionsbydate != null && !all_sessionsbydate.isEmpty()) {
            rv_sessionlist.setVisibility(View.VISIBLE);
            ll_no_result.setVisibility(View.GONE);

            // Attributes.Mode.Single lets only one swipe row stay open at a time.
            agendaAdapter = new AgendaAdapter(m_activity, this, all_sessionsbydate, false, clickListener, imageLoader, options, all_tracks);
            ((AgendaAdapter) agendaAdapter).setMode(Attributes.Mode.Single);
            rv_sessionlist.setAdapter(agendaAdapter);
            ((AgendaAdapter) agendaAdapter).setAdapterItemClickListener(new AgendaAdapter.ClickListener() {
                @Override
                public void onAdapterItemClick(View v, Session session) {
                    callDetailsPage(session);
                }
            });

            // The scroll to currentlistIndex is posted 500 ms later with a 20 px offset. It is
            // skipped after a detail page or when the user chose the date.
            if (!isDetail) {
                if (!isTimeTabDateHeaderClicked) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layoutManager.scrollToPositionWithOffset(currentlistIndex, 20);
                        }
                    }, 500);
                }
            }

            rv_sessionlist.setLayoutManager(layoutManager);
        } else {
            rv_sessionlist.setVisibility(View.GONE);
            ll_no_result.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fills the agenda for the selected date, applying meetingFilterIndex, and shows the list, the
     * calendar or the no-result view.
     */
    private void populateMyAgendaSessionByDate() {

        agendaMeetingByDate = new ArrayList<Meeting>();

        ll_date_agenda.setVisibility(View.GONE);

        // An index equal to the size, left over when the date list shrinks, moves back to the last
        // date: with size 3, index 3 becomes 2.
        if(selectedMyAgendaTabDateIndex > -1 &&  all_filter_dates != null && !all_filter_dates.isEmpty() && all_filter_dates.size()==selectedMyAgendaTabDateIndex){

            selectedMyAgendaTabDateIndex = selectedMyAgendaTabDateIndex-1;
        }

        if (selectedMyAgendaTabDateIndex > -1 && all_filter_dates != null && !all_filter_dates.isEmpty() && all_filter_dates.size() > selectedMyAgendaTabDateIndex) {
            ll_date_agenda.setVisibility(View.VISIBLE);
            selectedDate = all_filter_dates.get(selectedMyAgendaTabDateIndex);
            tv_date_agenda.setText(getFormattedDate(selectedDate));


            if (allAgendaMeeting != null) {
                boolean isSession = false;
                boolean isMeeting = false;
                // Entries match the day when their start text contains the date key. Filters 1, 2
                // and 3 pass only meetings of that status, 4 passes every meeting, 5 every
                // session, and -1 or 0 pass everything.
                for (Meeting meeting : allAgendaMeeting) {
                    if (meeting.MeetingStartDateTime.indexOf(selectedDate) > -1) {

                        if (meetingFilterIndex == -1 || meetingFilterIndex == 0) {
                            if (meeting.isMeetingType) {
                                isSession = true;
                            } else {
                                isMeeting = true;
                            }

                            agendaMeetingByDate.add(meeting);
                        } else if (meetingFilterIndex == 1) {
                            if (meeting.isMeetingType && Boolean.parseBoolean(meeting.IsAccepted)) {

                                if (meeting.isMeetingType) {
                                    isSession = true;
                                } else {
                                    isMeeting = true;
                                }

                                agendaMeetingByDate.add(meeting);

                            }
                        } else if (meetingFilterIndex == 2) {
                            if (meeting.isMeetingType && (Boolean.parseBoolean(meeting.IsDeclined) || Boolean.parseBoolean(meeting.IsCanceled))) {

                                if (meeting.isMeetingType) {
                                    isSession = true;
                                } else {
                                    isMeeting = true;
                                }

                                agendaMeetingByDate.add(meeting);

                            }
                        } else if (meetingFilterIndex == 3) {
                            if (meeting.isMeetingType && !Boolean.parseBoolean(meeting.IsAccepted) && !Boolean.parseBoolean(meeting.IsDeclined) && !Boolean.parseBoolean(meeting.IsCanceled)) {

                                if (meeting.isMeetingType) {
                                    isSession = true;
                                } else {
                                    isMeeting = true;
                                }

                                agendaMeetingByDate.add(meeting);

                            }
                        } else if (meetingFilterIndex == 4) {
                            if (meeting.isMeetingType) {

                                if (meeting.isMeetingType) {
                                    isSession = true;
                                } else {
                                    isMeeting = true;
                                }

                                agendaMeetingByDate.add(meeting);

                            }

                        } else if (meetingFilterIndex == 5) {
                            if (!meeting.isMeetingType) {

                                if (meeting.isMeetingType) {
                                    isSession = true;
                                } else {
                                    isMeeting = true;
                                }

                                agendaMeetingByDate.add(meeting);
                            }
                        }

                    }
                }

                // The kind label shows only when the day holds both meetings and sessions.
                // isSession and isMeeting are set by opposite kinds, so both being true means a
                // mixed day.
                myAgendaSessionMeetingLabelShow = false;

                if (isSession && isMeeting) {

                    myAgendaSessionMeetingLabelShow = true;
                }
            }

        }

        // The view state is reset on each call; then the list, the calendar or the no-result view
        // is turned on, and only the icon for the other mode is shown.
        ll_no_result.setVisibility(View.VISIBLE);
        rv_myagenda.setVisibility(View.GONE);
        mWeekView.setVisibility(View.GONE);
        iv_meetingGrid.setVisibility(View.GONE);
        iv_meetinglist.setVisibility(View.GONE);

        swipe_container.setVisibility(View.GONE);


        if(ismeetingListVisible){
            iv_meetingGrid.setVisibility(View.VISIBLE);
        }
        else{
            iv_meetinglist.setVisibility(View.VISIBLE);
        }


        // The filter icon shows the applied variant for any filter above 0.
        if (meetingFilterIndex > 0) {
            iv_filter.setImageResource(R.drawable.filter_applied);
        } else {
            iv_filter.setImageResource(R.drawable.filter_photowall);
        }

        if (!agendaMeetingByDate.isEmpty()) {


            // The target is the first entry that starts at or after one hour before now. Start
            // texts have the fixed width yyyy-MM-dd HH:mm, so String.compareTo orders them in
            // time. At 14:30 the reference is 13:30, and starts at 09:00, 13:00 and 15:00 give
            // index 2; with no later entry, the index stays 0.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            String currentDateandTime = sdf.format(Calendar.getInstance().getTime());

            String[] splitDate = currentDateandTime.split(" ");
            String[] splitTime = splitDate[1].split(":");

            // At hour 00 no hour is taken off, so the reference stays on today's date.
            if (!splitTime[0].equalsIgnoreCase("00")) {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.HOUR, -1);
                currentDateandTime = sdf.format(cal.getTime());
                splitDate = currentDateandTime.split(" ");
            }


            currentlistIndex = 0;
            for (Meeting p : agendaMeetingByDate) {

                if (UtilClass.isNullOrBlank(p.MeetingStartDateTime))
                    continue;

                if (p.MeetingStartDateTime.compareTo(currentDateandTime) == 0) {

                    currentlistIndex = agendaMeetingByDate.indexOf(p);
                    break;
                } else if (p.MeetingStartDateTime.compareTo(currentDateandTime) > 0) {
                    currentlistIndex = agendaMeetingByDate.indexOf(p);
                    break;
                }
            }
            ll_no_result.setVisibility(View.GONE);

            if(ismeetingListVisible){
                swipe_container.setVisibility(View.VISIBLE);
                rv_myagenda.setVisibility(View.VISIBLE);

                // A tapped meeting opens the attendee screen when its TopicID is "0" and the
                // expert screen otherwise; tablets first clear the back stack. A session entry
                // opens as a Session built from its MeetingID and TopicID.
                agendaMeetingViewAdapter = new AgendaMeetingViewAdapter(activity, this, agendaMeetingByDate, meetingConfigurationAttendee, meetingConfigurationGenuis, false, sessionListTitle, myAgendaSessionMeetingLabelShow, new RecycleViewAdapterItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position, Object obj) {

                        if (obj instanceof Meeting) {

                            Meeting agenda_meeting = (Meeting) obj;
                            Bundle args = new Bundle();
                            args.putString("MEETINGID", agenda_meeting.MeetingID);
                            if (agenda_meeting.isMeetingType) {
                                if (agenda_meeting.TopicID.equalsIgnoreCase("0")) {
                                    MeetingAttendeeInfoFragment meetingAttendeeInfoFragment = new MeetingAttendeeInfoFragment();
                                    meetingAttendeeInfoFragment.setArguments(args);
                                    if (util.isTablet) {
                                        ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        util.startTabletDetailsFragment(((MainHome_Activity) m_activity), meetingAttendeeInfoFragment, "meetingAttendeeInfoFragment", true, true);


                                    } else {
                                        util.startFragment(SessionListFragment.this, meetingAttendeeInfoFragment, "meetingAttendeeInfoFragment");
                                    }
                                } else {
                                    MeetingExpertInfoFragment meetingExpertInfoFragment = new MeetingExpertInfoFragment();
                                    meetingExpertInfoFragment.setArguments(args);
                                    if (util.isTablet) {
                                        ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        util.startTabletDetailsFragment(((MainHome_Activity) m_activity), meetingExpertInfoFragment, "meetingExpertInfoFragment", true, true);

                                    } else
                                        util.startFragment(SessionListFragment.this, meetingExpertInfoFragment, "meetingExpertInfoFragment");
                                }


                            } else {
                                Session session = new Session();
                                session.instanceId = agenda_meeting.MeetingID;
                                session.parentID = agenda_meeting.TopicID;
                                callDetailsPage(session);
                            }

                        }

                    }
                });
                rv_myagenda.setAdapter(agendaMeetingViewAdapter);

                // Scrolls to currentlistIndex with a 20 px offset, posted 500 ms after the adapter
                // is set.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myagendalayoutManager.scrollToPositionWithOffset(currentlistIndex, 20);
                    }
                }, 500);

                rv_myagenda.setLayoutManager(myagendalayoutManager);
            }
            else{
                // The calendar jumps to the day and hour of the first entry; if parsing fails, the
                // Calendar keeps the current time.
                mWeekView.setVisibility(View.VISIBLE);
                Calendar date=Calendar.getInstance();

                if(agendaMeetingByDate!=null && !agendaMeetingByDate.isEmpty()) {

                    Meeting meeting = agendaMeetingByDate.get(0);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                    try {
                        date.setTime(dateFormat.parse(meeting.MeetingStartDateTime));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    double key = date.get(Calendar.HOUR_OF_DAY);

                    mWeekView.goToDate(date);
                    mWeekView.goToHour(key);
                }
                else{
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    try {
                        date.setTime(dateFormat.parse(selectedDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    mWeekView.goToDate(date);
                }
            }
        }


    }

    /**
     * Fills the track list: for the date at selectedTrackTabDateIndex in multi-level mode, or
     * every track otherwise.
     */
    private void populateTracks() {
        all_tracks = new ArrayList<Session>();
        if (isMultilevel) {
            // Index 0 is the Select All entry. It is shown as plain text and queried with a null
            // date; any other entry shows as a formatted date and is passed as the date.
            if (selectedTrackTabDateIndex > -1 && all_filter_dates != null && !all_filter_dates.isEmpty() && all_filter_dates.size() > selectedTrackTabDateIndex) {

                selectedDate = all_filter_dates.get(selectedTrackTabDateIndex);


                if(selectedDate.equalsIgnoreCase(SELECT_ALL_TRACK))
                {
                    tv_date.setText(selectedDate);
                }
                else
                {
                    tv_date.setText(getFormattedDate(selectedDate));
                }


                img_bkwrd.setVisibility(View.VISIBLE);
                img_frwd.setVisibility(View.VISIBLE);

                // The back arrow hides at index 0 and 1, so the arrows never step onto Select All;
                // only the date dialog reaches it.
                if ( selectedTrackTabDateIndex <= 1)
                    img_bkwrd.setVisibility(View.INVISIBLE);

                if ((selectedTrackTabDateIndex + 1) == all_filter_dates.size())
                    img_frwd.setVisibility(View.INVISIBLE);

                String date = selectedDate;
                if (selectedDate.equalsIgnoreCase(SELECT_ALL_TRACK))
                    date = null;
                all_tracks = dataBaseHandler.getAllSessionByTrackNew(parentID, util.currentevents.eventID, date);

            }
        } else {
            all_tracks = dataBaseHandler.getAllTracks(util.currentevents.eventID);
        }

        // The no-result view stays visible unless tracks were found.
        ll_no_result.setVisibility(View.VISIBLE);

        if (all_tracks != null && !all_tracks.isEmpty()) {
            TrackAdapter trackAdapter = new TrackAdapter(this, android.R.layout.simple_list_item_1, all_tracks);
            lv_track_list.setAdapter(trackAdapter);
            lv_track_list.setVisibility(View.VISIBLE);
            ll_no_result.setVisibility(View.GONE);


        }


    }

    /**
     * Rebuilds the date list for the time and track tabs and shows the date bar and dropdown for
     * the current tab. The parentID parameter hides the field of the same name.
     */
    private void populateDateFilter(String parentID) {
        switch (selectedTab) {
            case "12":
                all_filter_dates = new ArrayList<String>();

                // Dates of the time tab come from the database for this user, including admin-only
                // dates in admin view.
                all_filter_dates = dataBaseHandler.getAllSessionDatesByType(selectedTab, util.currentevents.eventID, util.user.userID, isAdminView);

                break;
            case "13":

                all_filter_dates = new ArrayList<String>();

                if (isMultilevel) {


                    // Each row from getTrackDate is a comma-separated list of dates. Rows are
                    // split, empty parts dropped and repeats removed in first-seen order. Example:
                    // rows "d2,d1" and "d1" give {d2, d1}, sorted to [d1, d2], then [Select All,
                    // d1, d2].
                    ArrayList<String> sessionDates=activity.databaseHandler.getTrackDate(activity.util.currentevents.eventID, parentID);

                    Set<String> alldates = new LinkedHashSet<String>();

                    if(sessionDates!=null && !sessionDates.isEmpty()){
                        for(int i=0;i<sessionDates.size();i++){
                            String ch = sessionDates.get(i);
                            if(ch!=null && ch.length() > 0){
                                String[] dates = ch.split(",");
                                if(dates!=null){
                                    for(String date :dates){
                                        if(date.length()>0){
                                            alldates.add(date);
                                        }

                                    }
                                }

                            }

                        }
                    }

                    if(!alldates.isEmpty()){
                        all_filter_dates = new ArrayList<String>(alldates);

                        Collections.sort(all_filter_dates, new Comparator<String>() {
                            @Override
                            public int compare(String o1, String o2) {

                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
                                return compareDates(sdf, o1, o2);
                            }
                        });

                        all_filter_dates.add(0, SELECT_ALL_TRACK);


                        // A date passed in from a parent track list selects its position here,
                        // unless the user has already picked a date on this tab.
                        if(selectedTrackDate!=null && !isTrackTabDateHeaderClicked){
                            int indexDate = all_filter_dates.indexOf(selectedTrackDate);
                            if(indexDate > -1){
                                selectedTrackTabDateIndex = indexDate;
                            }
                        }
                    }



                }
                break;

            // The agenda's dates are built in setTab before this call, so nothing is loaded here.
            case "14":


                break;

        }

        // The date bar shows only with at least one date, and the dropdown arrow only with two or
        // more; the agenda tab uses its own bar and arrow.
        rl_date_header.setVisibility(View.GONE);
        ll_date_agenda.setVisibility(View.GONE);
        if (all_filter_dates != null && !all_filter_dates.isEmpty()) {
            if (selectedTab.equalsIgnoreCase("14")) {
                ll_date_agenda.setVisibility(View.VISIBLE);
            } else {
                rl_date_header.setVisibility(View.VISIBLE);
            }
        }

        img_down.setVisibility(View.GONE);
        img_down_agenda.setVisibility(View.GONE);
        if (all_filter_dates != null && all_filter_dates.size() > 1) {
            if (selectedTab.equalsIgnoreCase("14")) {
                img_down_agenda.setVisibility(View.VISIBLE);
            } else {
                img_down.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Routes clicks of the toolbar button, menu button, date arrows and dropdowns, export, filter,
     * view mode and agenda search.
     */
    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.btn_right3:

                // The button acts only when it is shown and fully opaque. setVisibility sets alpha
                // 0.5 once the relevant activation end time has passed, so dimmed taps do nothing.
                if (btn_right.getVisibility() == View.VISIBLE && btn_right.getAlpha() == 1.0f) {
                    activity.util.tempPrevMeeting = null;
                    ((MainHome_Activity) m_activity).databaseHandler.open();
                    String MeetingUserType = ((MainHome_Activity) m_activity).databaseHandler.getMeetingUserType(util.currentevents.eventID, util.currentevents.userId);
                    ((MainHome_Activity) m_activity).databaseHandler.close();

                    // Access comes from the user type text: containing "5" sets attendee access
                    // and containing "8" genius access, and both can be set.
                    boolean isAttendeeAccess = (MeetingUserType != null && MeetingUserType.indexOf("5") > -1);
                    boolean isGeniusAccess = (MeetingUserType != null && MeetingUserType.indexOf("8") > -1);

                    // The redesigned flow opens Meeting_Type_Fragment when either access has its
                    // lab icon. The older flow sends users with both to MeetingTypeFragment;
                    // otherwise it opens the attendee or topic screen while that flow's end time
                    // is still ahead.
                    if (UtilClass.IS_MEETING_REDISIGN) {
                        // The shared topic and date lists are emptied before a new setup starts.
                        UtilClass.mMeetingTopicList.clear();
                        UtilClass.mMeetingDateList.clear();
                        if((isAttendeeAccess && !UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon)) || (isGeniusAccess && !UtilClass.isNullOrBlank(meetingConfigurationGenuis.GeniusLabIcon))) {
                            if (activity.util.isTablet)
                                activity.util.startTabletListFragmentAdd(activity, new Meeting_Type_Fragment(), "meetingTypeFragment", false, null, null);
                            else
                                activity.util.startFragment(this, new Meeting_Type_Fragment(), "Meeting_Type_Fragment");
                        }
                    } else {
                        if(isAttendeeAccess && isGeniusAccess && !UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon) && !UtilClass.isNullOrBlank(meetingConfigurationGenuis.GeniusLabIcon)) {

                            MeetingTypeFragment meetingTypeFragment = new MeetingTypeFragment();
                            if (activity.util.isTablet) {

                                activity.util.startTabletListFragmentAdd(activity, meetingTypeFragment, "meetingTypeFragment", false, null, null);
                            } else {
                                activity.util.startFragment(this, meetingTypeFragment, "meetingTypeFragment");
                            }

                        }else if (isAttendeeAccess && !UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon)) {

                        if (attendeeEndDt > currentDateTime) {
                            MeetingAttendeeViewFragment meetingAttendeeViewFragment = new MeetingAttendeeViewFragment();
                            if (activity.util.isTablet) {
                                activity.util.startTabletListFragmentAdd(activity, meetingAttendeeViewFragment, "meetingAttendeeViewFragment", false, null, null);
                            } else {
                                activity.util.startFragment(this, meetingAttendeeViewFragment, "meetingAttendeeViewFragment");
                            }
                        } else {
                            Toast.makeText(m_activity, "Date Time is not available", Toast.LENGTH_SHORT).show();
                        }

                    } else if ((isGeniusAccess && !UtilClass.isNullOrBlank(meetingConfigurationGenuis.GeniusLabIcon))) {

                        if (genuiusEndDt > currentDateTime) {
                            MeetingTopicFragment meetingTopicFragment = new MeetingTopicFragment();
                            if (activity.util.isTablet) {

                                    activity.util.startTabletListFragmentAdd(activity, meetingTopicFragment, "meetingTopicFragment", false, null, null);

                            } else {
                                activity.util.startFragment(this, meetingTopicFragment, "meetingTopicFragment");
                            }


                        } else {
                            Toast.makeText(m_activity, "Date Time is not available", Toast.LENGTH_SHORT).show();
                        }

                    }
                    }
                }


                break;
            case R.id.btn_home:
                activity.toggle();

                break;

            case R.id.img_frwd:
                onForwardPress();
                break;
            case R.id.img_bkwrd:
                onBackPress();

                break;
            case R.id.img_down:

                openDateFilterDialog();
                break;
            case R.id.img_down_agenda:
                openDateFilterDialog();

                break;
            case R.id.iv_export:
                exportDialog();
                break;
            case R.id.iv_filter:
                statusDialog();
                break;

            // Switches between list and calendar and redraws the same date.
            case R.id.iv_meetingGrid:
                ismeetingListVisible =false;
                populateMyAgendaSessionByDate();
                break;

            case R.id.iv_meetinglist:

                ismeetingListVisible = true;
                populateMyAgendaSessionByDate();
                break;

            // Agenda search gets the date, filter and caption, with both sessions and meetings
            // enabled.
            case R.id.iv_search:

                Agenda_meeting_serach_fragment agenda_meeting_serach_fragment = new Agenda_meeting_serach_fragment();
                Bundle args = new Bundle();
                args.putString("SELECTEDDATE", selectedDate);
                args.putInt("FILTERINDEX", meetingFilterIndex);
                args.putString("SESSIONLISTTITLE",sessionListTitle);
                args.putBoolean("IS_SHOWSESSION",true);
                args.putBoolean("IS_SHOWMEETINGS",true);
                agenda_meeting_serach_fragment.setArguments(args);
                if (((MainHome_Activity) m_activity).util.isTablet) {
                    ((MainHome_Activity) m_activity).util.startTabletListFragment((MainHome_Activity) m_activity, agenda_meeting_serach_fragment, "meetingSearchViewFragment", true, true);
                } else {
                    activity.util.startFragment(this, agenda_meeting_serach_fragment, "meetingSearchViewFragment");
                }
                break;

        }
    }


    /**
     * Shows a single-choice list of the current date keys; picking one moves the current tab to
     * that date.
     */
    private void openDateFilterDialog() {
        String title = "";
        if (selectedTab.equalsIgnoreCase("12")) {

            // The title uses the tab caption from settings for the time and track tabs and fixed
            // text for the agenda.
            title = "Filter by " + dataBaseHandler.getSettingValuebyName(String.valueOf("agn_timetab_caption"), util.currentevents.eventID);

        } else if (selectedTab.equalsIgnoreCase("13")) {

            title = "Filter by " + dataBaseHandler.getSettingValuebyName(String.valueOf("agn_tracktab_caption"), util.currentevents.eventID);

        } else if(selectedTab.equalsIgnoreCase("14"))
        {
            title = "Filter by Date";
        }


        MyApplication.setGATracking(m_activity, "Arrow", "Down Arrow", "popup", null);

        AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
        View view = m_activity.getLayoutInflater().inflate(R.layout.filter_dialog, null);
        builder.setView(view);

        final ListView lv = (ListView) view.findViewById(R.id.listView);
        Button btn_csdialog_cancel = (Button) view.findViewById(R.id.btn_csdialog_cancel);
        btn_csdialog_cancel.setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
        view.findViewById(R.id.view_bottom).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
        ((TextView) view.findViewById(R.id.tv_title)).setTextColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());
        view.findViewById(R.id.view_sep).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents.Branding.getFont());

        ((TextView) view.findViewById(R.id.tv_title)).setText(title);

        // A picked row becomes the current tab's date index, marks the header as clicked and
        // repopulates. selectedDate gets the raw row text, which on the track tab can be Select
        // All.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the tab code to 0, 1 or 2; any other code leaves -1 and changes nothing.
                int tabIndex = -1;
                if (position > -1) {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();

                    selectedDate = (String) lv.getAdapter().getItem(position);
                    MyApplication.setGATracking(m_activity, "Arrow", "Down Arrow", selectedDate, null);

                    switch (selectedTab) {

                        case "12":

                            tabIndex = 0;

                            break;

                        case "13":

                            tabIndex = 1;
                            break;

                        case "14":

                            tabIndex = 2;

                            break;

                    }

                    switch (tabIndex) {
                        case 0:
                            selectedTimeTabDateIndex = position;
                            isTimeTabDateHeaderClicked = true;
                            populateSessionByDate();
                            showFirstItem(null);
                            break;
                        case 1:
                            if (isMultilevel) {
                                selectedTrackTabDateIndex = position;
                                isTrackTabDateHeaderClicked = true;
                                populateTracks();
                                showFirstItem(null);
                            }
                            break;
                        case 2:
                            selectedMyAgendaTabDateIndex = position;
                            isMyAgendaTabDateHeaderClicked = true;
                            populateMyAgendaSessionByDate();
                            showFirstItem(null);

                            break;
                    }
                }
            }
        });

        btn_csdialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });

        // The current index is pre-checked so the dialog opens on the shown date.
        lv.setAdapter(new StringAdapter(this, android.R.layout.simple_list_item_single_choice, all_filter_dates));

        switch (selectedTab) {

            case "12":

                if (selectedTimeTabDateIndex > -1) {
                    lv.setItemChecked(selectedTimeTabDateIndex, true);
                }

                break;

            case "13":
                if (isMultilevel && selectedTrackTabDateIndex > -1) {
                    lv.setItemChecked(selectedTrackTabDateIndex, true);
                }

                break;

            case "14":
                if (selectedMyAgendaTabDateIndex > -1) {
                    lv.setItemChecked(selectedMyAgendaTabDateIndex, true);
                }
                break;

        }


        // Kept in the dialog field so the row and cancel handlers can dismiss it; it is shown only
        // when the list has at least one row.
        dialog = builder.create();

        if (lv.getCount() >= 1) {
            dialog.show();
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * Turns a yyyy-MM-dd key into the event's date pattern. When parsing fails, as with Select All
     * or an MM/dd/yyyy date, it prints the trace and returns an empty string, which
     * createMailTemplate tests for.
     */
    private String getFormattedDate(String startDate) {
        SimpleDateFormat dateFormat_late = new SimpleDateFormat(util.currentevents.dateFormat);
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        String fomatedDate = "";
        try {
            fomatedDate = dateFormat_late.format(dateFormat.parse(startDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fomatedDate;
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {

        if(event!=null) {

            // Events that match a meeting entry of the selected day open a meeting screen. Every
            // other event opens as a session by its numeric ID and parent ID.
            if (isMeetingEvent(event)) {
                Bundle args = new Bundle();
                // The calendar event's numeric ID is sent back as the meeting ID text.
                args.putString("MEETINGID", String.valueOf(event.getId()));

                if (event.getParentID().equalsIgnoreCase("0")) {
                    MeetingAttendeeInfoFragment meetingAttendeeInfoFragment = new MeetingAttendeeInfoFragment();
                    meetingAttendeeInfoFragment.setArguments(args);
                    if (util.isTablet) {
                        ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        util.startTabletDetailsFragment(((MainHome_Activity) m_activity), meetingAttendeeInfoFragment, "meetingAttendeeInfoFragment", true, true);


                    } else {
                        util.startFragment(this, meetingAttendeeInfoFragment, "meetingAttendeeInfoFragment");
                    }
                } else {
                    MeetingExpertInfoFragment meetingExpertInfoFragment = new MeetingExpertInfoFragment();
                    meetingExpertInfoFragment.setArguments(args);
                    if (util.isTablet) {
                        ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        util.startTabletDetailsFragment(((MainHome_Activity) m_activity), meetingExpertInfoFragment, "meetingExpertInfoFragment", true, true);

                    } else
                        util.startFragment(this, meetingExpertInfoFragment, "meetingExpertInfoFragment");
                }

            } else {

                Session session = new Session();
                session.instanceId = String.valueOf(event.getId());
                session.parentID = event.getParentID();
                callDetailsPage(session);
            }
        }

    }

    // A blank or unparsable value compares as smaller than any date, and equal to another one.
    private static int compareDates(SimpleDateFormat sdf, String s1, String s2) {
        Date d1 = null, d2 = null;
        try {
            d1 = sdf.parse(s1);
        } catch (Exception e) {
        }
        try {
            d2 = sdf.parse(s2);
        } catch (Exception e) {
        }
        if (d1 == null || d2 == null)
            return d1 == d2 ? 0 : (d1 == null ? -1 : 1);
        return d1.compareTo(d2);
    }

    /**
     * Matches the event's ID, as text, and its parent ID against the meeting entries of the
     * selected day; session entries never match, even with equal IDs.
     */
    private boolean isMeetingEvent(WeekViewEvent event) {
        if (agendaMeetingByDate != null) {
            for (Meeting meeting : agendaMeetingByDate) {
                if (meeting.isMeetingType && String.valueOf(event.getId()).equals(meeting.MeetingID)
                        && event.getParentID().equalsIgnoreCase(meeting.TopicID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The calendar asks for events by month, but the result is always the selected day's entries
     * in agendaMeetingByDate, whatever year and month it asks for.
     */
    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {

        System.out.println("---------onMonthChange-----");

        SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm");

        // Populate the week view with the meetings of the selected date.
        List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();


        if (agendaMeetingByDate != null && !agendaMeetingByDate.isEmpty()) {
            for (Meeting meeting : agendaMeetingByDate) {
                Calendar startTime = Calendar.getInstance();


                // If the start or end text does not parse, that Calendar keeps the current time.
                try {
                    startTime.setTime(format.parse(meeting.MeetingStartDateTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar endTime = Calendar.getInstance();

                try {
                    endTime.setTime(format.parse(meeting.MeetingEndDateTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // Text shown on the event: 14:00 to 15:30 gives "02:00 PM - 03:30 PM". A session
                // marked IsContinueNextDay shows its ClosingTimeText as the end.
                String displayTime = "";
                if(!meeting.isMeetingType){
                    if(!UtilClass.isNullOrBlank(meeting.IsContinueNextDay) && meeting.IsContinueNextDay.equalsIgnoreCase("true")) {
                        displayTime = UtilClass.convertDateformat(meeting.MeetingStartDateTime,"yyyy-MM-dd HH:mm",
                                "hh:mm a") +" - "+meeting.ClosingTimeText;
                    }else{
                        displayTime = UtilClass.convertDateformat(meeting.MeetingStartDateTime,"yyyy-MM-dd HH:mm",
                                "hh:mm a") +" - "+UtilClass.convertDateformat(meeting.MeetingEndDateTime,"yyyy-MM-dd HH:mm","hh:mm a");
                    }
                }
                else{
                    displayTime = UtilClass.convertDateformat(meeting.MeetingStartDateTime,"yyyy-MM-dd HH:mm",
                            "hh:mm a") +" - "+UtilClass.convertDateformat(meeting.MeetingEndDateTime,"yyyy-MM-dd HH:mm","hh:mm a");
                }


                // MeetingID must be numeric text, or Long.parseLong throws NumberFormatException
                // and the calendar gets no events.
                WeekViewEvent event = new WeekViewEvent(Long.parseLong(meeting.MeetingID), meeting.MeetingTitle, startTime, endTime);
                event.setDisplayTime(displayTime);
                event.setParentID(meeting.TopicID);
                if(meeting.isMeetingType){
                    event.setMeetingType("Meeting");

                    // The kind label is "Meeting" unless the attendee (TopicID "0") or genius
                    // configuration sets its own header text.
                    if (meeting.TopicID.equalsIgnoreCase("0")) {

                        if(!UtilClass.isNullOrBlank(meetingConfigurationAttendee.MeetingHeaderText)){
                            event.setMeetingType(meetingConfigurationAttendee.MeetingHeaderText);
                        }
                    }
                    else{
                        if(!UtilClass.isNullOrBlank(meetingConfigurationGenuis.MeetingHeaderText)){
                            event.setMeetingType(meetingConfigurationGenuis.MeetingHeaderText);
                        }
                    }

                    event.setMetingTypeColor(Color.parseColor("#2682AF"));
                    // Accepted takes precedence over declined or canceled; an entry with none of
                    // these flags is pending.
                    if(Boolean.parseBoolean(meeting.IsAccepted)){
                        event.setMeetingStatus("CONFIRMED");
                        event.setMeetingStatusColor(acceptColor);

                    }
                    else if(Boolean.parseBoolean(meeting.IsDeclined) || Boolean.parseBoolean(meeting.IsCanceled)){
                        event.setMeetingStatus("REJECTED");
                        event.setMeetingStatusColor(rejectColor);
                    }
                    else{
                        event.setMeetingStatus("PENDING");
                        event.setMeetingStatusColor(pendingColor);
                    }
                }
                else{
                    // Sessions carry the list caption in the branding top bar color and have no
                    // status.
                    event.setMeetingType(sessionListTitle);
                    event.setMetingTypeColor(activity.util.currentevents.Branding.getTopBar());
                    event.setMeetingStatus("");
                    event.setMeetingStatusColor(Color.BLACK);
                }

                event.setAgendaMeetingLabelShow(myAgendaSessionMeetingLabelShow);
                // The venue comes first; LocationText is used only when the venue is blank.
                if(!UtilClass.isNullOrBlank(meeting.MeetingVenue)){
                    event.setLocation(meeting.MeetingVenue);
                }else if(!UtilClass.isNullOrBlank(meeting.LocationText)){
                    event.setLocation(meeting.LocationText);
                }

                event.setMetingTitleColor(activity.util.currentevents.Branding.getFont());
                events.add(event);
            }
        }

        return events;
    }

    /**
     * Set up a date time interpreter which will show short date values or long date values.
     *
     * @param shortDate True if the date values should be short.
     */
    private void setupDateTimeInterpreter(final boolean shortDate) {
        // Date labels are the weekday name in the device locale, upper-cased, then a space and
        // month/day without leading zeros; the short form keeps only the weekday's first letter.
        mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("EEE", Locale.getDefault());
                String weekday = weekdayNameFormat.format(date.getTime());
                SimpleDateFormat format = new SimpleDateFormat(" M/d", Locale.getDefault());

                // Short dates use only the first letter of the week day name.
                if (shortDate)
                    weekday = String.valueOf(weekday.charAt(0));
                return weekday.toUpperCase() + format.format(date.getTime());
            }

            @Override
            public String interpretTime(int hour) {
                // The numbers are added before the text is joined: 13 gives "1 PM", 12 gives 0+12
                // = "12 PM", 0 gives "12 AM" and 9 gives "9 AM".
                return hour > 11 ? (hour - 12) + (hour - 12 == 0 ? 12 : 0) + " PM" : (hour == 0 ? "12 AM" : hour + " AM");
            }
        });
    }


    /**
     * Rebuilds the current tab from the database. The time and track tabs reload their dates, and
     * the time tab returns to today only without a user choice; the agenda tab runs setTab("14")
     * in full.
     */
    @Override
    public void doAutoScreenRefresh() {
        switch (selectedTab) {
            case "12":
                populateDateFilter(parentID);
                if (!isTimeTabDateHeaderClicked) {
                    setCurrentDateTimeIndex();
                }
                populateSessionByDate();
                break;
            case "13":
                populateDateFilter(parentID);
                populateTracks();
                break;
            case "14":
                setTab("14");
                break;
        }
    }


    /**
     * Moves the current tab's date index back one and repopulates. The header flag set here keeps
     * later refreshes on that date, and analytics record the date only when the new index is in
     * range.
     */
    private void onBackPress() {
        switch (selectedTab) {
            case "12":
                selectedTimeTabDateIndex--;
                if (selectedTimeTabDateIndex >= 0 && all_filter_dates.size() > selectedTimeTabDateIndex) {
                    MyApplication.setGATracking(m_activity, "Arrow", "Left Arrow", all_filter_dates.get(selectedTimeTabDateIndex), null);
                }
                isTimeTabDateHeaderClicked = true;
                populateSessionByDate();
                showFirstItem(null);
                break;
            case "13":
                // Track dates exist only in multi-level mode, so other modes ignore the arrow.
                if (isMultilevel) {
                    selectedTrackTabDateIndex--;
                    if (selectedTrackTabDateIndex >= 0 && all_filter_dates.size() > selectedTrackTabDateIndex) {
                        MyApplication.setGATracking(m_activity, "Arrow", "Left Arrow", all_filter_dates.get(selectedTrackTabDateIndex), null);
                    }
                    isTrackTabDateHeaderClicked = true;
                    populateTracks();
                    showFirstItem(null);
                }

                break;
            case "14":
                selectedMyAgendaTabDateIndex--;
                if (selectedMyAgendaTabDateIndex >= 0 && all_filter_dates.size() > selectedMyAgendaTabDateIndex) {
                    MyApplication.setGATracking(m_activity, "Arrow", "Left Arrow", all_filter_dates.get(selectedMyAgendaTabDateIndex), null);
                }
                isMyAgendaTabDateHeaderClicked = true;
                populateMyAgendaSessionByDate();
                showFirstItem(null);
                break;


        }

    }

    /**
     * Moves the current tab's date index forward one, marks the header as clicked and repopulates;
     * analytics record the date only when it exists.
     */
    private void onForwardPress() {
        switch (selectedTab) {
            case "12":
                selectedTimeTabDateIndex++;
                if (all_filter_dates.size() > selectedTimeTabDateIndex) {
                    MyApplication.setGATracking(m_activity, "Arrow", "Right Arrow", all_filter_dates.get(selectedTimeTabDateIndex), null);
                }
                isTimeTabDateHeaderClicked = true;
                populateSessionByDate();
                showFirstItem(null);
                break;
            case "13":

                if (isMultilevel) {
                    selectedTrackTabDateIndex++;
                    if (all_filter_dates.size() > selectedTrackTabDateIndex) {
                        MyApplication.setGATracking(m_activity, "Arrow", "Right Arrow", all_filter_dates.get(selectedTrackTabDateIndex), null);
                    }
                    isTrackTabDateHeaderClicked = true;
                    populateTracks();
                    showFirstItem(null);
                }

                break;
            case "14":
                selectedMyAgendaTabDateIndex++;
                if (all_filter_dates.size() > selectedMyAgendaTabDateIndex) {
                    MyApplication.setGATracking(m_activity, "Arrow", "Right Arrow", all_filter_dates.get(selectedMyAgendaTabDateIndex), null);
                }
                isMyAgendaTabDateHeaderClicked = true;
                populateMyAgendaSessionByDate();
                showFirstItem(null);
                break;


        }

    }


    /**
     * Pull-to-refresh. Online, two RefreshTask runs happen in sequence, the second started from
     * the first's completion; each completion checks isAdded in case the fragment has left the
     * screen. Offline, only the local data is redisplayed.
     */
    @Override
    public void onRefresh() {
        try {

            if (UtilClass.isNetworkAvailable(m_activity)) {
                new RefreshTask(m_activity, new ProcessTask() {
                    @Override
                    public void completeTask() {
                        if (isAdded()) {
                            new RefreshTask(m_activity, new ProcessTask() {
                                @Override
                                public void completeTask() {
                                    if (isAdded()) {
                                        try {
                                            // The spinner stops before the current tab is redrawn
                                            // from the updated data.
                                            if (swipe_container.isRefreshing()) {
                                                swipe_container.setRefreshing(false);
                                            }


                                            switch (selectedTab) {
                                                case "12":
                                                    populateSessionByDate();
                                                    break;

                                                case "13":
                                                    populateTracks();
                                                    break;
                                                case "14":
                                                    setTab("14");
                                                    break;
                                            }


                                        } catch (Exception e) {
                                            if (swipe_container.isRefreshing()) {
                                                swipe_container.setRefreshing(false);
                                            }
                                        }
                                    }
                                }
                            }

                                    , false, "3").execute();
                        }

                    }
                }

                        , false, "1").execute();

            } else {
                try {
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }


                    switch (selectedTab) {
                        case "12":
                            populateSessionByDate();
                            break;

                        case "13":
                            populateTracks();
                            break;
                        case "14":
                            setTab("14");
                            break;
                    }


                } catch (Exception e) {
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                }
            }
        } catch (Exception e) {
            if (swipe_container.isRefreshing()) {
                swipe_container.setRefreshing(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The bell and the toolbar button belong to the host activity, so they are hidden on
        // pause; onResume shows them again through setVisibility.
        bell_rell.setVisibility(View.GONE);
        // full screen touch mode for the sliding menu
        ((MainHome_Activity) m_activity).sm.setTouchModeAbove(1);
        btn_right.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainHome_Activity) m_activity).setNotificationStatus();
        // no touch mode for the sliding menu
        ((MainHome_Activity) m_activity).sm.setTouchModeAbove(2);
        // Shows the bell again and recomputes the meeting button for the current tab.
        setVisibility();
    }


    /**
     * Colors the date bar, the agenda bar and the tab bar with the event's header bar color, and
     * lets the host set the catalog background.
     */
    @Override
    public void branding(View v) {
        rl_date_header.setBackgroundColor(util.currentevents.Branding.getHeaderBar());
        rl_agenda_meeting_search.setBackgroundColor(util.currentevents.Branding.getHeaderBar());
        tab_layout.setBackgroundColor(util.currentevents.Branding.getHeaderBar());

        activity.setBackground(ll_session_catalog);
    }

    /**
     * Clears Fragment's private mChildFragmentManager field by reflection after detaching; a
     * missing or unreachable field is rethrown as RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();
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
     * Rows of the date dialog: each date key is shown in the event's date pattern, Select All as
     * plain text, all in black. Row views are reused through a ViewHolder tag.
     */
    class StringAdapter extends ArrayAdapter<String> {

        private ArrayList<String> objects;
        private Activity context;

        StringAdapter(Fragment fragment, int textViewResourceId, ArrayList<String> objects) {
            super(fragment.getActivity(), textViewResourceId, objects);
            this.objects = objects;
            this.context = fragment.getActivity();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = li.inflate(android.R.layout.simple_list_item_single_choice, null);
                viewHolder.tv_text = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String data = objects.get(position);

            if(data.equalsIgnoreCase(SELECT_ALL_TRACK))
            {
                viewHolder.tv_text.setText(data);
            }
            else
            {
                viewHolder.tv_text.setText(getFormattedDate(data));
            }

            viewHolder.tv_text.setTextColor(Color.BLACK);


            return convertView;
        }

        private class ViewHolder {
            TextView tv_text;
        }
    }




    //Export Data

    private void exportDialog(){
        // Bottom sheet of export choices. Which rows show depends on the export and meeting flags
        // read in onCreateView.
        final Dialog dialog = new Dialog(m_activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.export_layout_popup);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
        dialog.setCanceledOnTouchOutside(true);

        TextView tv_Cancel = (TextView) dialog.findViewById(R.id.tv_Cancel);
        tv_Cancel.setTextColor(activity.util.currentevents.Branding.getFont());

        vw_export_mysessions = dialog.findViewById(R.id.vw_export_mysessions);
        vw_export_mymeetings = dialog.findViewById(R.id.vw_export_mymeetings);
        TextView tv_export_mysessions = (TextView) dialog.findViewById(R.id.tv_export_mysessions);
        tv_export_mysessions.setTextColor(activity.util.currentevents.Branding.getFont());

        tv_export_mysessions.setVisibility(View.GONE);
        vw_export_mysessions.setVisibility(View.GONE);

        // The labels use the name of the "14" tab setting, read directly from the returned object,
        // so that setting must exist.
        AppSettings appSettings =  dataBaseHandler.getSettingsByType(util.currentevents.eventID, "2", "1", "14", null);
        String myAgndLabel = appSettings.name;


        // The sessions option needs includeSessionExport.
        if(includeSessionExport){
            tv_export_mysessions.setVisibility(View.VISIBLE);
            vw_export_mysessions.setVisibility(View.VISIBLE);

            tv_export_mysessions.setText("Export " +myAgndLabel);
        }

        TextView tv_export_mymeetings = (TextView) dialog.findViewById(R.id.tv_export_mymeetings);
        tv_export_mymeetings.setTextColor(activity.util.currentevents.Branding.getFont());
        tv_export_mymeetings.setVisibility(View.GONE);
        vw_export_mymeetings.setVisibility(View.GONE);

        // The meetings option needs at least one meeting status included and meetings enabled for
        // the agenda.
        if((includeMeetingAcceptedExport || includeMeetingRejectedExport || includeMeetingPendingExport) && meetingenabledinMyagenda){
            tv_export_mymeetings.setVisibility(View.VISIBLE);
            vw_export_mymeetings.setVisibility(View.VISIBLE);
        }

        TextView tv_session_meetings = (TextView) dialog.findViewById(R.id.tv_session_meetings);
        tv_session_meetings.setTextColor(activity.util.currentevents.Branding.getFont());
        tv_session_meetings.setVisibility(View.GONE);

        // The combined option needs both conditions above.
        if(includeSessionExport && (includeMeetingAcceptedExport || includeMeetingRejectedExport || includeMeetingPendingExport) && meetingenabledinMyagenda){
            tv_session_meetings.setVisibility(View.VISIBLE);
            tv_session_meetings.setText("Export " +myAgndLabel+" & Meetings");
        }

        tv_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog.isShowing())dialog.dismiss();
            }
        });

        tv_export_mysessions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option dismisses the sheet, records EXPORT_TYPE "1", "2" or "3" for
                // fetchData and createMailTemplate, and starts the export only when a network is
                // available.
                if(dialog.isShowing()){
                    dialog.dismiss();
                    EXPORT_TYPE="1";
                    if(UtilClass.isNetworkAvailable(getActivity())){
                        fetchData();
                    }
                }
            }
        });

        tv_export_mymeetings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                    EXPORT_TYPE="2";
                    if(UtilClass.isNetworkAvailable(getActivity())){
                        fetchData();
                    }
                }
            }
        });

        tv_session_meetings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                    EXPORT_TYPE="3";
                    if(UtilClass.isNetworkAvailable(getActivity())){
                        fetchData();
                    }
                }
            }
        });

        // The sheet fills the screen from the bottom, is not dimmed and passes touches outside it
        // to the activity; the screen size is written back into util.
        Display display = m_activity.getWindowManager().getDefaultDisplay();

        activity.util.SCREEN_WIDTH=display.getWidth();
        activity.util. SCREEN_HEIGHT=display.getHeight();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wlp.dimAmount = 0.0f;
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = activity.util.SCREEN_WIDTH ;
        wlp.height = activity.util.SCREEN_HEIGHT ;
        wlp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        window.setAttributes(wlp);
        dialog.getWindow().setWindowAnimations(
                R.style.dialog_animation);
        dialog.show();


    }

    /**
     * Asks the server to build an export of type EXPORT_TYPE and reads the file URL from
     * AgendaExportDetails.ExcelSource. HTTP or JSON failures are only printed, file_url stays
     * blank and no download follows.
     */
    public void fetchData() {
        // Runs the export request off the main thread behind a progress dialog that cannot be
        // cancelled.
        AsyncTask<Void, String, Void> task = new AsyncTask<Void, String, Void>() {
            private ProgressDialog progdialog;
            HttpManager httpManager;
            @Override
            public void onPreExecute() {
                progdialog = new ProgressDialog(getActivity(), R.style.CustomDialogTheme);
                progdialog.show();
                progdialog.setContentView(R.layout.customdialog);
                progdialog.setCanceledOnTouchOutside(false);
                progdialog.setIndeterminate(false);
                progdialog.setCancelable(false);
            }

            @Override
            protected Void doInBackground(Void... params) {

                // Cleared first, so an earlier export's path cannot trigger a download after a
                // failed request.
                file_url = "";
                httpManager = new HttpManager();
                try {
                    // The request body carries the user, the event and the export type as
                    // optionCode.
                    JSONObject obj = new JSONObject();
                    obj.put("userID", util.user.userID);
                    obj.put("eventID", util.currentevents.eventID);
                    obj.put("optionCode", EXPORT_TYPE);
                    httpManager.setRequestEntity(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String user_email = "";
                if (util.user != null)
                    user_email = util.user.email;

                String eventId = (util.currentevents != null) ? util.currentevents.eventID : "";

                // A random 16-character request key goes into the custom headers built by
                // UtilClass together with the user's email and the event ID.
                String requestKey = EncryptionDecryption.RandomString(16);
                AppPreferences aPreferences = new AppPreferences(activity);
                UtilClass ins = UtilClass.getInstance();
                httpManager.setCustomHeader(ins.getCustomHeader(activity, requestKey, aPreferences, user_email, eventId, "YOUR_AGENDA_EXPORT_KEY"));

                try {

                    String response = httpManager.sendHttpRequest("/E2MService.svc/PostAgendaExport", 1);
                    if (!UtilClass.isNullOrBlank(response)) {
                        try {
                            JSONObject rootObj = new JSONObject(response);
                            JSONObject exportObj = rootObj.optJSONObject("AgendaExportDetails");
                            if (exportObj != null) {
                                file_url = exportObj.optString("ExcelSource");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (CS_Exception e) {
                    e.printStackTrace();

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (progdialog != null && progdialog.isShowing())
                    progdialog.dismiss();

                if (UtilClass.isNullOrBlank(file_url))
                    return;

                // When the permission check returns true, the download starts now; otherwise
                // onRequestPermissionsResult repeats the same two steps once storage is granted.
                if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, SessionListFragment.this, "android.permission.WRITE_EXTERNAL_STORAGE", PERMISSION_INT_STORAGE_UPLD_LIB, getString(R.string.permission_storage_title), getString(R.string.permission_storage_msg))) {
                    filePath = UtilClass.getInstance().setDirpath(util.currentevents.eventID + "_exportedSessionData");
                    new DownloadFileTask().execute();
                }

            }
        };

        task.execute(null, null, null);
    }

    /**
     * Builds an HTML summary of the agenda and offers it to mail apps with the export file
     * attached. It does nothing unless allAgendaMeeting and all_filter_dates hold entries, so it
     * relies on setTab("14") having built them.
     */
    private void createMailTemplate(String filePath) {

        AppSettings appSettings =  dataBaseHandler.getSettingsByType(util.currentevents.eventID, "2", "1", "14", null);
        String myAgndLabel = appSettings.name;

        // Decides the name order in "Meeting With" lines.
        String settingValue =  dataBaseHandler.getSettingValuebyName("settings_sortinggrouping_attendees_sortby",util.currentevents.eventID);

        if (allAgendaMeeting != null && !allAgendaMeeting.isEmpty() && all_filter_dates != null && !all_filter_dates.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            sb.append("Herewith your agenda for the event:"+UtilClass.CURRENT_EVENT_NAME_GA +"<br/>");
            // Dates are walked in all_filter_dates order and entries in allAgendaMeeting order.
            // count marks whether the day's separator and date heading are written, so the first
            // entry of a day gets them and later entries a line break.
            for (String date : all_filter_dates) {
                int count = 0;
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

                for (Meeting meeting : allAgendaMeeting) {
                    // A meeting's MeetingDate is MM/dd/yyyy, a session's yyyy-MM-dd: each entry is
                    // compared with the day in its own form.
                    String day = date;
                    if (meeting.isMeetingType && !UtilClass.isNullOrBlank(date)) {
                        try {
                            day = outputFormat.format(inputFormat.parse(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (meeting.MeetingDate.equalsIgnoreCase(day)) {

                        // Type "1" lists only sessions, with times through util.displayTime and
                        // speakers joined by commas.
                        if (EXPORT_TYPE.equalsIgnoreCase("1") && !meeting.isMeetingType) {
                            if (count == 0) {
                                sb.append("----------------------------------------" + "<br/>");
                                // When the yyyy-MM-dd parse fails, the date is tried as MM/dd/yyyy
                                // and formatted in the event's pattern.
                                if(!UtilClass.isNullOrBlank(getFormattedDate(date))) {
                                    sb.append("Date : " + getFormattedDate(date) + "<br/>");
                                } else {
                                    String dt = "";
                                    SimpleDateFormat dateFormat_late = new SimpleDateFormat(util.currentevents.dateFormat);
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                                    try {
                                        dt = dateFormat_late.format(dateFormat.parse(date));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    sb.append("Date : " + dt + "<br/>");
                                }

                                count = 1;
                            }else{
                                sb.append("<br/>");
                             }
                            sb.append("<style=\"font-family:Arial; size:16px;\"><strong>");
                            sb.append("Session");
                            sb.append("</strong><br/>");
                            if(!UtilClass.isNullOrBlank(meeting.IsContinueNextDay) && meeting.IsContinueNextDay.equalsIgnoreCase("true")) {
                                sb.append("Time : " +util.displayTime(meeting.MeetingStartTime) + " - " +meeting.ClosingTimeText + "<br/>");
                            }else {
                                sb.append("Time : " + util.displayTime(meeting.MeetingStartTime) + " - " + util.displayTime(meeting.MeetingEndTime) + "<br/>");
                            }
                            sb.append("<style=\"font-family:Arial; size:16px;\"><strong>");
                            sb.append("Session Name : " + meeting.MeetingTitle);
                            sb.append("</strong><br/>");
                            if(!UtilClass.isNullOrBlank(meeting.MeetingVenue)){
                                sb.append("Location :" + meeting.MeetingVenue + "<br/>");
                            }
                            if(!UtilClass.isNullOrBlank(meeting.speakers)){
                                String speakerNames = "";
                                ArrayList<Speaker> speakers=   dataBaseHandler.getSessionSpeaker(util.currentevents.eventID, meeting.speakers, false);
                                if(speakers!=null && !speakers.isEmpty()) {
                                    for (Speaker speaker : speakers) {
                                        speakerNames = !UtilClass.isNullOrBlank(speakerNames) ? speakerNames + "," + util.getSpeakerName(speaker, dataBaseHandler, util.currentevents.eventID) : util.getSpeakerName(speaker, dataBaseHandler, util.currentevents.eventID);
                                    }
                                    sb.append("Speakers : " + speakerNames + "<br/>");
                                }
                            }
                        } else if (EXPORT_TYPE.equalsIgnoreCase("2") && meeting.isMeetingType &&  isValidMeeting(meeting)) {
                            if (count == 0) {
                                sb.append("----------------------------------------" + "<br/>");
                                if(!UtilClass.isNullOrBlank(getFormattedDate(date))){
                                    sb.append("Date : " + getFormattedDate(date) + "<br/>");
                                } else {
                                    String dt = "";
                                    SimpleDateFormat dateFormat_late = new SimpleDateFormat(util.currentevents.dateFormat);
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                                    try {
                                        dt = dateFormat_late.format(dateFormat.parse(date));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    sb.append("Date : " + dt + "<br/>");
                                }
                                count = 1;

                            }else{
                                sb.append("<br/>");
                            }
                            sb.append("<style=\"font-family:Arial; size:16px;\"><strong>");
                            sb.append("Meeting ");
                            sb.append("</strong><br/>");
                            sb.append("Time : "+ meeting.MeetingStartTime +"-"+ meeting.MeetingEndTime +"<br/>");
                            sb.append("<style=\"font-family:Arial; size:16px;\"><strong>");
                            sb.append("Meeting Title : " + meeting.MeetingTitle);
                            sb.append("</strong><br/>");
                            if(!UtilClass.isNullOrBlank(meeting.MeetingVenue)){
                                sb.append("Location : "+ meeting.MeetingVenue +"<br/>");
                            }
                            // "Meeting With" names the RequestedTo attendee: setting "1" puts the
                            // first name first, any other value the last name first.
                            Attendee attendee = dataBaseHandler.getAttendeeByID(util.currentevents.eventID,meeting.RequestedTo);
                            if(attendee!=null){
                                sb.append("Meeting With : " + (settingValue.equalsIgnoreCase("1") ? attendee.firstName + " " + attendee.lastName : attendee.lastName + " " + attendee.firstName) +"<br/>");
                            }
                            sb.append("Status : ");
                            sb.append("<style=\"font-family:Arial; size:16px;\"><strong>");
                            if(Boolean.parseBoolean(meeting.IsAccepted)){
                                sb.append("Confirmed");
                            }
                            else if(Boolean.parseBoolean(meeting.IsDeclined) || Boolean.parseBoolean(meeting.IsCanceled)){
                                sb.append("Rejected");
                            }
                            else{
                                sb.append("Pending");
                            }
                            sb.append("</strong><br/>");
                        }else if(EXPORT_TYPE.equalsIgnoreCase("3")){
                            if (meeting.isMeetingType) {
                                if (isValidMeeting(meeting)) {
                                    if (count == 0) {
                                        sb.append("----------------------------------------" + "<br/>");
                                        if(!UtilClass.isNullOrBlank(getFormattedDate(date))){
                                            sb.append("Date : " + getFormattedDate(date) + "<br/>");
                                        } else {
                                            String dt = "";
                                            SimpleDateFormat dateFormat_late = new SimpleDateFormat(util.currentevents.dateFormat);
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                                            try {
                                                dt = dateFormat_late.format(dateFormat.parse(date));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            sb.append("Date : " + dt + "<br/>");
                                        }
                                        count = 1;

                                    }else{
                                        sb.append("<br/>");
                                    }
                                    sb.append("<style=\"font-family:Arial; size:16px;\"><strong>");
                                    sb.append("Meeting ");
                                    sb.append("</strong><br/>");
                                    sb.append("Time : "+ meeting.MeetingStartTime +"-"+ meeting.MeetingEndTime +"<br/>");
                                    sb.append("<style=\"font-family:Arial; size:16px;\"><strong>");
                                    sb.append("Meeting Title : " + meeting.MeetingTitle);
                                    sb.append("</strong><br/>");
                                    if(!UtilClass.isNullOrBlank(meeting.MeetingVenue)){
                                        sb.append("Location : "+ meeting.MeetingVenue +"<br/>");
                                    }
                                    Attendee attendee = dataBaseHandler.getAttendeeByID(util.currentevents.eventID,meeting.RequestedTo);
                                    if(attendee!=null){
                                        sb.append("Meeting With : " + (settingValue.equalsIgnoreCase("1") ? attendee.firstName + " " + attendee.lastName : attendee.lastName + " " + attendee.firstName) +"<br/>");
                                    }
                                    sb.append("Status : ");
                                    sb.append("<style=\"font-family:Arial; size:16px;\"><strong>");
                                    if(Boolean.parseBoolean(meeting.IsAccepted)){
                                        sb.append("Confirmed");
                                    }
                                    else if(Boolean.parseBoolean(meeting.IsDeclined) || Boolean.parseBoolean(meeting.IsCanceled)){
                                        sb.append("Rejected");
                                    }
                                    else{
                                        sb.append("Pending");
                                    }
                                    sb.append("</strong><br/>");
                                }
                            }else{
                                if(count==0){
                                    sb.append("----------------------------------------"+"<br/>");
                                    if(!UtilClass.isNullOrBlank(getFormattedDate(date))){
                                        sb.append("Date : " + getFormattedDate(date) + "<br/>");
                                    } else {
                                        String dt = "";
                                        SimpleDateFormat dateFormat_late = new SimpleDateFormat(util.currentevents.dateFormat);
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                                        try {
                                            dt = dateFormat_late.format(dateFormat.parse(date));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        sb.append("Date : " + dt + "<br/>");
                                    }

                                    count = 1;
                                }else{
                                    sb.append("<br/>");
                                }
                                sb.append("<style=\"font-family:Arial; size:16px;\"><strong>");
                                sb.append(myAgndLabel);
                                sb.append("</strong><br/>");
                                if(!UtilClass.isNullOrBlank(meeting.IsContinueNextDay) && meeting.IsContinueNextDay.equalsIgnoreCase("true")) {
                                    sb.append("Time : " +util.displayTime(meeting.MeetingStartTime) + " - " +meeting.ClosingTimeText + "<br/>");
                                }else {
                                    sb.append("Time : " + util.displayTime(meeting.MeetingStartTime) + " - " + util.displayTime(meeting.MeetingEndTime) + "<br/>");
                                }
                                sb.append("<style=\"font-family:Arial; size:16px;\"><strong>");
                                sb.append("Session Name : " +  meeting.MeetingTitle);
                                sb.append("</strong><br/>");
                                if(!UtilClass.isNullOrBlank(meeting.MeetingVenue)) {
                                    sb.append("Location : " + meeting.MeetingVenue + "<br/>");
                                }
                                if(!UtilClass.isNullOrBlank(meeting.speakers)){
                                    String speakerNames = "";
                                    ArrayList<Speaker> speakers=   dataBaseHandler.getSessionSpeaker(util.currentevents.eventID, meeting.speakers, false);
                                    if(speakers!=null && !speakers.isEmpty()) {
                                        for (Speaker speaker : speakers) {
                                            speakerNames = !UtilClass.isNullOrBlank(speakerNames) ? speakerNames + "," + util.getSpeakerName(speaker, dataBaseHandler, util.currentevents.eventID) : util.getSpeakerName(speaker, dataBaseHandler, util.currentevents.eventID);
                                        }
                                        sb.append("Speakers : " + speakerNames + "<br/>");
                                    }
                                }

                            }
                        }

                    }
                }
            }

            System.out.println("----NOTE EMAIL----------" + sb.toString());

            Intent intent = new Intent(Intent.ACTION_SEND);
            // The subject joins the event name and the agenda label.
            intent.setType("plain/text");
            intent.putExtra(Intent.EXTRA_SUBJECT, UtilClass.CURRENT_EVENT_NAME_GA +": " + myAgndLabel);

            // FileProvider turns the saved path into a content URI under the app's provider
            // authority, so the chosen mail app can read the attachment.
            intent.putExtra(Intent.EXTRA_STREAM,  FileProvider.getUriForFile(getActivity(), "ws.e2m.entisys360.provider", new File(filePath)));
            // Html.fromHtml turns the built markup into styled text for the mail body.
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(sb.toString()));
            startActivity(Intent.createChooser(intent, "Send mail..."));


        }

    }

    /**
     * Checks a meeting's status against the export flags; null passes. Example: an accepted
     * meeting is dropped when includeMeetingAcceptedExport is false, and a meeting with no status
     * flag is dropped when pending export is off.
     */
    private boolean isValidMeeting(Meeting meeting) {

        if (meeting != null) {

            if (!includeMeetingAcceptedExport && Boolean.parseBoolean(meeting.IsAccepted)) {
                return false;
            } else if (!includeMeetingRejectedExport && (Boolean.parseBoolean(meeting.IsDeclined) || Boolean.parseBoolean(meeting.IsCanceled))) {
                return false;
            } else if (!includeMeetingPendingExport && !Boolean.parseBoolean(meeting.IsAccepted) && !Boolean.parseBoolean(meeting.IsDeclined) && !Boolean.parseBoolean(meeting.IsCanceled)) {
                return false;
            }

        }
        return true;
    }




    /**
     * Bottom sheet of agenda filters; each choice stores meetingFilterIndex and redraws the
     * selected date.
     */
    private void statusDialog(){
        final Dialog dialog = new Dialog(m_activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_agenda_meeting_status);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
        dialog.setCanceledOnTouchOutside(true);

        ImageView iv_allmeeting = (ImageView) dialog.findViewById(R.id.iv_all_meeting);
        ImageView iv_allsession = (ImageView) dialog.findViewById(R.id.iv_all_session);
        ImageView iv_cleared = (ImageView) dialog.findViewById(R.id.iv_clear_filter);
        ImageView iv_accepted = (ImageView) dialog.findViewById(R.id.iv_accepted);
        ImageView iv_rejected = (ImageView) dialog.findViewById(R.id.iv_rejected);
        ImageView iv_pending = (ImageView) dialog.findViewById(R.id.iv_Pending);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setTextColor(activity.util.currentevents.Branding.getFont());
        dialog.findViewById(R.id.vw_divider).setBackgroundColor(activity.util.currentevents.Branding.getFont());

        LinearLayout row_meeting_filter = (LinearLayout) dialog.findViewById(R.id.row_meeting_filter);
        LinearLayout ll_meeting_filter = (LinearLayout) dialog.findViewById(R.id.ll_meeting_filter);
        LinearLayout ll_rejected_meeting = (LinearLayout) dialog.findViewById(R.id.ll_rejected_meeting);

        // Meeting filters show only when meetings are enabled, and the rejected filter only when
        // rejected meetings are included.
        ll_rejected_meeting.setVisibility(View.GONE);
        row_meeting_filter.setVisibility(View.GONE);
        ll_meeting_filter.setVisibility(View.GONE);

        if(meetingenabledinMyagenda){
            row_meeting_filter.setVisibility(View.VISIBLE);
            ll_meeting_filter.setVisibility(View.VISIBLE);
        }

        if(includeRejectedMeeting){
            ll_rejected_meeting.setVisibility(View.VISIBLE);
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog.isShowing())dialog.dismiss();
            }
        });

        // Accepted, rejected, pending, all meetings and all sessions set indexes 1 to 5. The clear
        // option sets 0, which filters like -1 but outlines the clear option.
        iv_accepted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meetingFilterIndex =1;
                iv_filter.setImageResource(R.drawable.filter_applied);
                populateMyAgendaSessionByDate();
                if(dialog.isShowing())dialog.dismiss();
            }
        });

        iv_rejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meetingFilterIndex =2;
                iv_filter.setImageResource(R.drawable.filter_applied);
                populateMyAgendaSessionByDate();
                if(dialog.isShowing())dialog.dismiss();
            }
        });

        iv_pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meetingFilterIndex =3;
                iv_filter.setImageResource(R.drawable.filter_applied);
                populateMyAgendaSessionByDate();
                if(dialog.isShowing())dialog.dismiss();
            }
        });

        iv_allmeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meetingFilterIndex =4;
                iv_filter.setImageResource(R.drawable.filter_applied);
                populateMyAgendaSessionByDate();
                if(dialog.isShowing())dialog.dismiss();
            }
        });

        iv_allsession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meetingFilterIndex =5;
                iv_filter.setImageResource(R.drawable.filter_applied);
                populateMyAgendaSessionByDate();
                if(dialog.isShowing())dialog.dismiss();
            }
        });

        iv_cleared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meetingFilterIndex =0;
                iv_filter.setImageResource(R.drawable.filter_photowall);
                populateMyAgendaSessionByDate();
                if(dialog.isShowing())dialog.dismiss();
            }
        });

        // Outlines the current choice; with -1, no option is outlined.
        setSelectedBackground(iv_cleared, 0,meetingFilterIndex);
        setSelectedBackground(iv_accepted, 1,meetingFilterIndex);
        setSelectedBackground(iv_rejected, 2,meetingFilterIndex);
        setSelectedBackground(iv_pending, 3,meetingFilterIndex);
        setSelectedBackground(iv_allmeeting, 4,meetingFilterIndex);
        setSelectedBackground(iv_allsession, 5,meetingFilterIndex);


        Display display = m_activity.getWindowManager().getDefaultDisplay();

        activity.util.SCREEN_WIDTH=display.getWidth();
        activity.util. SCREEN_HEIGHT=display.getHeight();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wlp.dimAmount = 0.0f;
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = activity.util.SCREEN_WIDTH ;
        wlp.height = activity.util.SCREEN_HEIGHT ;
        wlp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        window.setAttributes(wlp);
        dialog.getWindow().setWindowAnimations(
                R.style.dialog_animation);
        dialog.show();
    }

    /**
     * Gives an option a grey background with 10 px rounded corners, adding a black stroke when pos
     * equals the current filter. The background is applied only on API 16 and above.
     */
    private void setSelectedBackground(ImageView iv_allmeeting, int pos , int filterindex){

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(10);
        if(pos == filterindex){
            gd.setStroke((int) getResources().getDimension(R.dimen.event_filter_sep), ContextCompat.getColor(getContext(), R.color.black));
        }
        gd.setColor(Color.parseColor("#e0e0e0"));
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN) {
            iv_allmeeting.setBackground(gd);
        }

    }

    /**
     * Resets the toolbar for this screen: hides the meeting button, shows the bell and rereads the
     * meetings setting. On the agenda tab it decides the button and the filter icon from the
     * user's access and the lab icons.
     */
    private void setVisibility() {
        btn_right.setVisibility(View.GONE);
        bell_rell.setVisibility(View.VISIBLE);
        ((MainHome_Activity) m_activity).setNotificationStatus();
        meetingenabledinMyagenda = true;
        String settingValue =  dataBaseHandler.getSettingValuebyName("agn_meetingenabledinmyagenda",util.currentevents.eventID);
        if(!UtilClass.isNullOrBlank(settingValue) && settingValue.equalsIgnoreCase("false")){
            meetingenabledinMyagenda = false;
        }


        if(selectedTab.equalsIgnoreCase("14")) {
            ((MainHome_Activity) m_activity).databaseHandler.open();
            String MeetingUserType = ((MainHome_Activity) m_activity).databaseHandler.getMeetingUserType(((MainHome_Activity) m_activity).util.currentevents.eventID, ((MainHome_Activity) m_activity).util.currentevents.userId);
            ((MainHome_Activity) m_activity).databaseHandler.close();
            iv_filter.setVisibility(View.GONE);
            boolean isAttendeeAccess = (MeetingUserType != null && MeetingUserType.indexOf("5") > -1);
            boolean isGeniusAccess = (MeetingUserType != null && MeetingUserType.indexOf("8") > -1);

            if (isAttendeeAccess || isGeniusAccess) {

                // Without either lab icon the button and the filter stay hidden. With one, the
                // filter shows, and the button shows only when meetings are enabled.
                if (UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon) && UtilClass.isNullOrBlank(meetingConfigurationGenuis.GeniusLabIcon)) {
                    btn_right.setVisibility(View.GONE);
                }else{
                    if(meetingenabledinMyagenda) {
                        btn_right.setVisibility(View.VISIBLE);
                        ((MainHome_Activity) m_activity).setNotificationLayout(28);
                    }
                    iv_filter.setVisibility(View.VISIBLE);
                }

                // Alpha follows the attendee end time when an attendee lab icon exists, otherwise
                // the genius end time; onClick ignores taps at 0.5.
                if (!UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon)) {

                    if (attendeeEndDt > currentDateTime) {
                        btn_right.setAlpha(1f);
                    } else {
                        btn_right.setAlpha(0.5f);

                    }
                } else if (!UtilClass.isNullOrBlank(meetingConfigurationGenuis.GeniusLabIcon)) {

                    if (genuiusEndDt > currentDateTime) {
                        btn_right.setAlpha(1f);
                    } else {
                        btn_right.setAlpha(0.5f);
                    }
                }
            }


        }

    }


    /**
     * Called when a bookmark changes; it shows a toast and redraws the current tab.
     */
    public void doUpdateBookmarkList() {

        Toast.makeText(getContext(), "SessionList Bookmark", Toast.LENGTH_LONG).show();
        onUpdate();
    }



    /**
     * Redraws the current tab for its stored index without reloading the dates; the agenda redraw
     * reuses allAgendaMeeting as it was last built.
     */
    public void onUpdate() {

        switch (selectedTab) {

            case "12":
                populateSessionByDate();
                break;

            case "13":
                populateTracks();
                break;

            case "14":
                populateMyAgendaSessionByDate();
                break;


        }
    }




    public void showFirstItem(final Session session){

        if(((MainHome_Activity)m_activity).util.isTablet && isAdded()) {

            // Two seconds later, on tablets while the fragment is still attached, it opens the
            // first item of the current tab in the detail pane.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                if (!isAdded()) return;

                switch (selectedTab) {

                    case "12":
                            // A session passed in, such as the first search hit, takes precedence
                            // over the first session of the date.
                            if(session!=null){
                                callDetailsPage(session);
                            }
                            else if (all_sessionsbydate != null && !all_sessionsbydate.isEmpty()) {
                            callDetailsPage(all_sessionsbydate.get(0));
                        }



                        break;

                    case "13":
                        // Performs a click on the first row, which goes through lv_track_list's
                        // listener to callTrackDetailsPage.
                        if(lv_track_list!=null && lv_track_list.getVisibility()==View.VISIBLE && lv_track_list.getAdapter()!=null && !lv_track_list.getAdapter().isEmpty()) {
                            lv_track_list.performItemClick(lv_track_list.getAdapter().getView(0, null, null), 0, lv_track_list.getItemIdAtPosition(0));
                        }
                        break;
                    case "14":
                        // Only list mode opens an entry; the calendar mode opens nothing.
                        if(!agendaMeetingByDate.isEmpty() && ismeetingListVisible) {
                            Meeting agenda_meeting=agendaMeetingByDate.get(0);
                            Bundle args = new Bundle();
                            args.putString("MEETINGID", agenda_meeting.MeetingID);
                            if (agenda_meeting.isMeetingType) {
                                if (agenda_meeting.TopicID.equalsIgnoreCase("0")) {
                                    MeetingAttendeeInfoFragment meetingAttendeeInfoFragment = new MeetingAttendeeInfoFragment();
                                    meetingAttendeeInfoFragment.setArguments(args);
                                    if (util.isTablet) {
                                        ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        util.startTabletDetailsFragment(((MainHome_Activity) m_activity), meetingAttendeeInfoFragment, "meetingAttendeeInfoFragment", true, true);


                                    } else {
                                        util.startFragment(SessionListFragment.this, meetingAttendeeInfoFragment, "meetingAttendeeInfoFragment");
                                    }
                                } else {
                                    MeetingExpertInfoFragment meetingExpertInfoFragment = new MeetingExpertInfoFragment();
                                    meetingExpertInfoFragment.setArguments(args);
                                    if (util.isTablet) {
                                        ((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        util.startTabletDetailsFragment(((MainHome_Activity) m_activity), meetingExpertInfoFragment, "meetingExpertInfoFragment", true, true);

                                    } else
                                        util.startFragment(SessionListFragment.this, meetingExpertInfoFragment, "meetingExpertInfoFragment");
                                }


                            } else {
                                Session meetingSession = new Session();
                                meetingSession.instanceId = agenda_meeting.MeetingID;
                                meetingSession.parentID = agenda_meeting.TopicID;
                                callDetailsPage(meetingSession);
                            }
                        }
                        break;

                }

                }
            }, 2000);
        }

    }




    /**
     * Downloads file_url into filePath off the main thread behind a progress dialog, then builds
     * the mail if the file exists.
     */
    private class DownloadFileTask extends AsyncTask<String, Void, String> {
        TextView tv_text;
        ProgressDialog progDialog;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progDialog = new ProgressDialog(m_activity, R.style.CustomDialogTheme);
            progDialog.show();
            progDialog.setContentView(R.layout.customdialog);
            tv_text=(TextView)  progDialog.findViewById(R.id.tv_text);
            progDialog.setIndeterminate(false);
            progDialog.setCancelable(false);
            progDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

            if (progDialog!=null && progDialog.isShowing()) {
                tv_text.setText("Saving File...\nPlease wait");
            }
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            if (progDialog!=null && progDialog.isShowing()) {
                progDialog.dismiss();
            }

            File file=new File(filePath, fileName);
            // The mail is built only when the downloaded file is present at filePath/fileName.
            if(file.exists()) {
                createMailTemplate(filePath + "/" + fileName);
            }

        }


        @Override
        protected String doInBackground(String... f_url) {
            // Example: file_url "exports/agenda.xlsx" gives extension "xlsx" and fileName
            // "agenda.xlsx"; the URL is joined to HttpManager.AGENDA_BASE with a slash.
            fileExtension = file_url.substring(file_url.lastIndexOf(".")+1).trim();
            fileName = file_url.substring(file_url.lastIndexOf('/')+1, file_url.length());

            HttpManager hp=new HttpManager();
            hp.downloadFromUrl(HttpManager.AGENDA_BASE + "/" + file_url, filePath, fileName);
            // Switches the dialog text to the saving message after the download call returns.
            publishProgress();

            return null;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_INT_STORAGE_UPLD_LIB: {

                // Storage granted: same folder and download as in fetchData's onPostExecute.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    filePath = UtilClass.getInstance().setDirpath(util.currentevents.eventID + "_exportedSessionData");
                    new DownloadFileTask().execute();
                }
                break;
            }

            case Manifest_Permission_Calendar_Write:
                // Calendar write granted: the agenda redraws only when the read-permission check,
                // with its own request code, also returns true; otherwise the read answer below
                // redraws it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, "android.permission.READ_CALENDAR", Manifest_Permission_Calendar_Read, getString(R.string.permission_required), getString(R.string.permission_calendar_read))) {
                    populateMyAgendaSessionByDate();
                }

                break;
            case Manifest_Permission_Calendar_Read:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    populateMyAgendaSessionByDate();

                }

                break;
        }


    }
}
