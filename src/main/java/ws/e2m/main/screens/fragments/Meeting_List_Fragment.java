/*
 * Shows the signed-in user's meetings for the current event one date at a time, either as a
 * scrollable list or as a one-day calendar. populateAllData reads sent and received meetings from
 * the local database, sorts them by start time, collects their distinct dates and picks the date
 * to show. populateMyAgendaSessionByDate then keeps that date's meetings that pass the status
 * filter and feeds them to the list adapter or, through onMonthChange, to the calendar. The date
 * dialog, status dialog, mode buttons and swipe-to-refresh change the shared selection fields and
 * rerun that step. setVisibility uses the activation end times from populateAllData to show or dim
 * the setup button, so populateAllData must run first.
 */
package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import ws.e2m.calendar.AgendaMeeetingView;
import ws.e2m.calendar.DateTimeInterpreter;
import ws.e2m.calendar.MonthLoader;
import ws.e2m.calendar.WeekViewEvent;
import ws.e2m.main.R;
import ws.e2m.main.adapters.AgendaMeetingViewAdapter;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingConfigurationGenuis;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.GeneralSwipeRefreshLayout;
import ws.e2m.main.util.UtilClass;

/**
 * Acts as its own click, refresh, calendar-event and month-change listener, so every one of these
 * callbacks reads and writes the same fields below.
 */
public class Meeting_List_Fragment extends Fragment implements View.OnClickListener, ChangeBrand, SwipeRefreshLayout.OnRefreshListener, AgendaMeeetingView.EventClickListener, MonthLoader.MonthChangeListener {
    MainHome_Activity activity;
    LinearLayoutManager myagendalayoutManager;
    RecyclerView rv_myagenda;
    RelativeLayout rl_meeting_subheader, rl_listview_cont;
    /**
     * Set to true in callDetailsScreen and never cleared, so after a details screen has been
     * opened, onCreateView stops automatically opening a pushed or sole meeting for this instance.
     */
    boolean isDetail = false;
    ImageView btn_right, iv_filter, iv_search, iv_export, img_down_agenda, homebtn, iv_meetinglist, iv_meetingGrid;
    LinearLayout ll_date_agenda, ll_no_result, ll_normal_search;
    TextView txt_topHeading, tv_date_agenda, tv_no_result;
    /**
     * Stored in onAttach before onCreateView runs; onCreateView casts the same object into
     * activity, so the host must be a MainHome_Activity.
     */
    Activity m_activity;
    /**
     * True only when the shown date holds both meeting-type and other entries; it is passed to the
     * list adapter on each rebuild.
     */
    private boolean myAgendaSessionMeetingLabelShow = false;

    /**
     * Filled from the MEETINGID argument; it names the row that onCreateView scrolls to and opens.
     */
    String pushMeetingID;
    /**
     * The selected date's meetings after the status filter, rebuilt on every
     * populateMyAgendaSessionByDate call; both the list adapter and onMonthChange read it.
     */
    ArrayList<Meeting> agendaMeetingByDate;
    String SendTime;
    /**
     * Read from the SEND_DATE argument in MM/dd/yyyy form and converted to yyyy-MM-dd before being
     * looked up in all_filter_dates.
     */
    String sendDate;
    RelativeLayout bell_rell;

    /**
     * A yyyy-MM-dd key taken from all_filter_dates; it is also passed to the search screen.
     */
    String selectedDate = "";
    /**
     * Becomes true once the user picks a date in the dialog, after which populateAllData stops
     * resetting the index from sendDate or today's date.
     */
    private boolean isMyAgendaTabDateHeaderClicked = false;
    /**
     * Index into all_filter_dates; a refresh keeps it unless the list has shrunk, in which case
     * populateMyAgendaSessionByDate pulls it back by one.
     */
    private int selectedMyAgendaTabDateIndex = 0;
    String headerTitle = "";
    /**
     * Distinct yyyy-MM-dd start dates in ascending order, derived from allAgendaMeeting, which
     * holds every loaded meeting sorted by start.
     */
    ArrayList<String> all_filter_dates;
    ArrayList<Meeting> allAgendaMeeting;
    /**
     * The date dialog, kept in a field so that the dialog's item and cancel listeners can dismiss
     * it.
     */
    AlertDialog dialog;
    /**
     * Status filter: -1 not yet chosen, 0 cleared, 1 accepted, 2 declined or canceled, 3 pending,
     * 4 all meetings, 5 all sessions. -1, 0 and 4 keep every meeting of the date, and any other
     * value outside 1 to 3 keeps none.
     */
    int meetingFilterIndex = -1;
    /**
     * Format of all_filter_dates and selectedDate, matching the date part of the stored yyyy-MM-dd
     * HH:mm start times.
     */
    private static String DATE_FORMAT = "yyyy-MM-dd";

    private MeetingConfigurationAttendee meetingConfigurationAttendee;
    private MeetingConfigurationGenuis meetingConfigurationGenuis;
    /**
     * currentDateTime is captured when populateAllData runs. The two end times are epoch
     * milliseconds and keep their previous value (0 at first) when neither accepted format
     * matches.
     */
    private long currentDateTime, genuiusEndDt, attendeeEndDt;
    AgendaMeetingViewAdapter agendaMeetingViewAdapter;
    AgendaMeeetingView mWeekView;
    /**
     * Defaults for the CONFIRMED, REJECTED and PENDING calendar labels; populateAllData replaces
     * each one with the first comma-separated colour in the attendee configuration when that
     * colour is present.
     */
    int acceptColor = Color.parseColor("#1ca85d");
    int rejectColor = Color.parseColor("#ff1c2f");
    int pendingColor = Color.parseColor("#128bb7");

    /**
     * True shows the RecyclerView list and false shows the one-day calendar; the grid and list
     * buttons flip it.
     */
    boolean ismeetingListVisible = true;
    GeneralSwipeRefreshLayout swipe_container;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so that onCreateView and the dialogs can reach the host activity and its toolbar
        // views.
        m_activity = activity;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment's own layout; the home button, bell, title and right button below are
        // looked up in the activity instead, because they belong to the shared toolbar.
        View view = inflater.inflate(R.layout.meeting_list_fragment,
                container, false);
        activity = (MainHome_Activity) m_activity;
        homebtn = (ImageView) m_activity.findViewById(R.id.btn_home);
        // The toolbar home button appears only when the sliding side menu is enabled, and its taps
        // come back to onClick.
        if (UtilClass.isShowSlidingSideMenu)
            homebtn.setVisibility(View.VISIBLE);
        else
            homebtn.setVisibility(View.GONE);
        homebtn.setOnClickListener(this);

        bell_rell = (RelativeLayout) activity.findViewById(R.id.bell_rell);
        activity.setNotificationStatus();

        txt_topHeading = (TextView) activity.findViewById(R.id.txt_topHeading);
        myagendalayoutManager = new LinearLayoutManager(m_activity);
        myagendalayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rl_listview_cont = (RelativeLayout) view.findViewById(R.id.rl_listview_cont);
        rv_myagenda = (RecyclerView) view.findViewById(R.id.rv_myagenda);
        rv_myagenda.setLayoutManager(myagendalayoutManager);

        ll_no_result = (LinearLayout) view.findViewById(R.id.ll_no_result);
        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);


        ll_normal_search = (LinearLayout) view.findViewById(R.id.ll_normal_search);
        rl_meeting_subheader = (RelativeLayout) view.findViewById(R.id.rl_meeting_subheader);
        ll_date_agenda = (LinearLayout) view.findViewById(R.id.ll_date_agenda);
        tv_date_agenda = (TextView) view.findViewById(R.id.tv_date_agenda);

        img_down_agenda = (ImageView) view.findViewById(R.id.img_down_agenda);
        img_down_agenda.setOnClickListener(this);
        iv_filter = (ImageView) view.findViewById(R.id.iv_filter);
        iv_filter.setOnClickListener(this);
        iv_export = (ImageView) view.findViewById(R.id.iv_export);
        iv_export.setOnClickListener(this);
        iv_meetinglist = (ImageView) view.findViewById(R.id.iv_meetinglist);
        iv_meetinglist.setOnClickListener(this);
        iv_meetingGrid = (ImageView) view.findViewById(R.id.iv_meetingGrid);
        iv_meetingGrid.setOnClickListener(this);
        iv_search = (ImageView) view.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        mWeekView = (AgendaMeeetingView) view.findViewById(R.id.weekView);
        // One visible day, so the calendar shows only the selected date's meetings.
        mWeekView.setNumberOfVisibleDays(1);

        // Lets change some dimensions to best fit the view.
        mWeekView.setOverlappingEventGap(5);
        mWeekView.setHeaderRowPadding(0);
        //show event details
        mWeekView.setOnEventClickListener(this);

        // A single light grey (RGB 247,247,247) is used for every calendar background, so day,
        // today and header areas look the same.
        int color = Color.argb(255, 247, 247, 247);
        mWeekView.setBackgroundColor(color);
        mWeekView.setDayBackgroundColor(color);
        mWeekView.setTodayBackgroundColor(color);
        mWeekView.setHeaderColumnBackgroundColor(color);

        // false selects the full uppercase weekday in the calendar header instead of a single
        // letter.
        setupDateTimeInterpreter(false);

        mWeekView.setShowNowLine(true);
        mWeekView.setMonthChangeListener(this);
        // The database is opened only around the caption lookup; the result becomes the toolbar
        // title and is later passed to the search screen as SESSIONLISTTITLE.
        activity.databaseHandler.open();
        headerTitle = activity.databaseHandler.getHeaderCaptionforList(
                activity.util.currentevents.eventID, String.valueOf(41));
        activity.databaseHandler.close();
        txt_topHeading.setText(headerTitle);
        // The activity's shared right toolbar button is turned into the meeting setup button;
        // setVisibility later decides whether it is shown and how opaque it is.
        btn_right = (ImageView) m_activity.findViewById(R.id.btn_right3);
        btn_right.setContentDescription("Setup meeting");
        btn_right.setImageResource(R.drawable.btn_set_up_meeting);
        btn_right.setOnClickListener(this);

        // Arguments are optional; each key is read only if present, so missing keys leave the
        // fields null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("SEND_DATE"))
                sendDate = bundle.getString("SEND_DATE");

            if (bundle.containsKey("SEND_TIME"))
                SendTime = bundle.getString("SEND_TIME");

            if (bundle.containsKey("MEETINGID"))
                pushMeetingID = bundle.getString("MEETINGID");

        }


        swipe_container = (GeneralSwipeRefreshLayout) view.findViewById(R.id.swipe_container);

        swipe_container.setOnRefreshListener(this);
        // Four colours for the refresh spinner; a pull that starts a refresh calls onRefresh.
        swipe_container.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);


        swipe_container.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {
            @Override
            public boolean canChildScrollUp() {

                if (ismeetingListVisible) {
                    // Returning true tells the refresh layout that the content can still scroll
                    // up, so the pull gesture scrolls instead of refreshing. A refresh starts only
                    // in list mode with the first row at or below the top, or with an empty list
                    // (no child 0). Calendar mode never starts one.
                    if (rv_myagenda.getChildAt(0) != null && rv_myagenda.getChildAt(0).getTop() < 0) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            }
        });


        // Must run before the checks below, because it fills agendaMeetingByDate and sets the list
        // or calendar views that those checks depend on.
        populateAllData();

        if (pushMeetingID != null) {
            // The search looks only in the currently shown date's filtered list and takes the
            // first case-insensitive ID match, so a meeting on another date or hidden by the
            // filter is not opened.
            int listPostion = -1;
            if (ismeetingListVisible && !isDetail) {
                if (agendaMeetingByDate != null && agendaMeetingByDate.size() > 0) {
                    for (int i = 0, size = agendaMeetingByDate.size(); i < size; i++) {
                        if (agendaMeetingByDate.get(i).MeetingID.equalsIgnoreCase(pushMeetingID)) {
                            listPostion = i;
                            break;
                        }
                    }
                }
                if (listPostion > -1) {
                    // Copied into a variable that is never reassigned so the inner Runnables can
                    // capture it; listPostion itself changes inside the loop.
                    int position = listPostion;
                    // The 50 ms delay lets the new adapter lay out before scrolling, and the
                    // further 500 ms gives the scrolled-to row time to be bound before it is
                    // tapped.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rv_myagenda.scrollToPosition(position);
                            rv_myagenda.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // If the row is still not bound after the delay, nothing is
                                    // opened; otherwise a tap on its surface view is simulated, as
                                    // if the user had chosen it.
                                    if (rv_myagenda.findViewHolderForAdapterPosition(position) != null)
                                        ((AgendaMeetingViewAdapter.SimpleViewHolder) rv_myagenda.findViewHolderForAdapterPosition(position)).swipeLayout.getSurfaceView().performClick();
                                }
                            }, 500);
                        }
                    }, 50);

                }
            }
        } else {

            // With no pushed meeting, a date holding exactly one meeting in list mode opens that
            // meeting automatically after 500 ms.
            if (agendaMeetingByDate != null && agendaMeetingByDate.size() == 1 && !isDetail && ismeetingListVisible) {
                rv_myagenda.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (rv_myagenda.findViewHolderForAdapterPosition(0) != null)
                            ((AgendaMeetingViewAdapter.SimpleViewHolder) rv_myagenda.findViewHolderForAdapterPosition(0)).swipeLayout.getSurfaceView().performClick();
                    }
                }, 500);

            }
        }

        branding(view);
        return view;
    }

    /**
     * Rebuilds everything from the local database and is called from onCreateView, refresh
     * completion and permission grants. It replaces allAgendaMeeting, the configurations, the
     * colours and the end times, chooses the date index, and then rebuilds the view and the
     * toolbar state.
     */
    void populateAllData() {


        // All reads between open and close share one database session; closing before the parsing
        // below keeps it open no longer than needed.
        activity.databaseHandler.open();

        // A fresh list on each call, so a refresh replaces the meetings instead of adding to them.
        allAgendaMeeting = new ArrayList<Meeting>();
        meetingConfigurationAttendee = activity.databaseHandler
                .getMeetingConfigurationAttendee(activity.util.currentevents.eventID);
        meetingConfigurationGenuis = activity.databaseHandler.getMeetingConfigurationGenuis(activity.util.currentevents.eventID);

        // Meetings the user sent and meetings the user received come from two queries and are
        // merged into one list; null or empty results add nothing.
        ArrayList<Meeting> sndrFidMLst = activity.databaseHandler.getAllMeeting(activity.util.currentevents.eventID,
                activity.util.user.userID, "SENDER", null, true);
        if (sndrFidMLst != null && !sndrFidMLst.isEmpty()) {
            allAgendaMeeting.addAll(sndrFidMLst);
        }

        ArrayList<Meeting> receiverFidMLst = activity.databaseHandler.getAllMeeting(activity.util.currentevents.eventID,
                activity.util.user.userID, "RECEIVER", null, true);
        if (receiverFidMLst != null && !receiverFidMLst.isEmpty()) {
            allAgendaMeeting.addAll(receiverFidMLst);
        }

        activity.databaseHandler.close();

        if (meetingConfigurationAttendee != null) {
            //prepare colors for several status
            if (!UtilClass.isNullOrBlank(meetingConfigurationAttendee.AcceptedHexCode)) {
                // Only the first comma-separated entry is used as the colour, for example the
                // first hex value of a list like "#aabbcc,...".
                String[] splitColor = meetingConfigurationAttendee.AcceptedHexCode.split(",");
                if (!UtilClass.isNullOrBlank(splitColor[0])) {
                    acceptColor = Color.parseColor(splitColor[0]);
                }
            }

            if (!UtilClass.isNullOrBlank(meetingConfigurationAttendee.CanceledHexCode)) {
                String[] splitColor = meetingConfigurationAttendee.CanceledHexCode.split(",");
                if (!UtilClass.isNullOrBlank(splitColor[0])) {
                    rejectColor = Color.parseColor(splitColor[0]);
                }
            }

            if (!UtilClass.isNullOrBlank(meetingConfigurationAttendee.PendingConfHexCode)) {
                String[] splitColor = meetingConfigurationAttendee.PendingConfHexCode.split(",");
                if (!UtilClass.isNullOrBlank(splitColor[0])) {
                    pendingColor = Color.parseColor(splitColor[0]);
                }
            }
        }

        // A snapshot of the current time: setVisibility and onClick compare the end times against
        // this value, so it changes only when populateAllData runs again.
        currentDateTime = System.currentTimeMillis();
        // Date and time are joined with a space and tried first with an AM/PM marker (for example
        // "… 05:30 PM") and then without one; whichever format validates is the one that is
        // parsed.
        if (UtilClass.isValidFormat("dd/MM/yyyy hh:mm a", meetingConfigurationGenuis.ActivationEndDate + " " + meetingConfigurationGenuis.ActivationEndTime)) {
            genuiusEndDt = UtilClass.convertDateIntoMiliSec(meetingConfigurationGenuis.ActivationEndDate + " " + meetingConfigurationGenuis.ActivationEndTime, "dd/MM/yyyy hh:mm a");
        } else if (UtilClass.isValidFormat("dd/MM/yyyy hh:mm", meetingConfigurationGenuis.ActivationEndDate + " " + meetingConfigurationGenuis.ActivationEndTime)) {
            genuiusEndDt = UtilClass.convertDateIntoMiliSec(meetingConfigurationGenuis.ActivationEndDate + " " + meetingConfigurationGenuis.ActivationEndTime, "dd/MM/yyyy hh:mm");
        }

        if (UtilClass.isValidFormat("dd/MM/yyyy hh:mm a", meetingConfigurationAttendee.ActivationEndDate + " " + meetingConfigurationAttendee.ActivationEndTime)) {
            attendeeEndDt = UtilClass.convertDateIntoMiliSec(meetingConfigurationAttendee.ActivationEndDate + " " + meetingConfigurationAttendee.ActivationEndTime, "dd/MM/yyyy hh:mm a");
        } else if (UtilClass.isValidFormat("dd/MM/yyyy hh:mm", meetingConfigurationAttendee.ActivationEndDate + " " + meetingConfigurationAttendee.ActivationEndTime)) {
            attendeeEndDt = UtilClass.convertDateIntoMiliSec(meetingConfigurationAttendee.ActivationEndDate + " " + meetingConfigurationAttendee.ActivationEndTime, "dd/MM/yyyy hh:mm");
        }

        // Orders meetings by their yyyy-MM-dd HH:mm start. A pair where either start is blank, or
        // where parsing fails, compares as -1, which places the left meeting first.
        Collections.sort(allAgendaMeeting, new Comparator<Meeting>() {
            @Override
            public int compare(Meeting lhs, Meeting rhs) {
                SimpleDateFormat sdFormatter = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm", new Locale("en"));
                try {

                    if (lhs.MeetingStartDateTime != null && lhs.MeetingStartDateTime.trim().length() > 0
                            && rhs.MeetingStartDateTime != null && rhs.MeetingStartDateTime.trim().length() > 0) {
                        Date d1 = sdFormatter.parse(lhs.MeetingStartDateTime);
                        Date d2 = sdFormatter.parse(rhs.MeetingStartDateTime);

                        return d1.compareTo(d2);
                    } else {
                        return -1;
                    }

                } catch (Exception e) {
                    return -1;
                }


            }
        });

        //Get All dates from Agenda , note they will come in Ascending order
        Set<String> uniqueDates = new LinkedHashSet<String>();

        // Each start is cut down to yyyy-MM-dd; the LinkedHashSet drops repeats and keeps
        // first-seen order, which is ascending because the list is already sorted. Two meetings at
        // 09:00 and 14:00 on one day give one entry.
        for (Meeting agendaOBj : allAgendaMeeting) {
            uniqueDates.add(UtilClass.convertDateFormat(agendaOBj.MeetingStartDateTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"));
        }

        all_filter_dates = new ArrayList<String>(uniqueDates);
        if (all_filter_dates != null && !all_filter_dates.isEmpty())
            ll_date_agenda.setVisibility(View.VISIBLE);
        // The dropdown arrow for the date dialog appears only when there are at least two dates to
        // choose between.
        img_down_agenda.setVisibility(View.GONE);
        if (all_filter_dates != null && all_filter_dates.size() > 1)
            img_down_agenda.setVisibility(View.VISIBLE);

        // Until the user picks a date, the index follows sendDate if that date has meetings,
        // otherwise today's date if it has meetings; if neither matches, the previous index is
        // kept (0 at first).
        if (!isMyAgendaTabDateHeaderClicked) {
            if (sendDate != null) {
                String geniusdate = UtilClass.convertDateFormat(sendDate, "MM/dd/yyyy", "yyyy-MM-dd");
                int selectedposition = all_filter_dates.indexOf(geniusdate);
                if (selectedposition > -1) {
                    selectedMyAgendaTabDateIndex = selectedposition;
                }
            } else {
                Calendar c = Calendar.getInstance();
                // Today is formatted in the device's default time zone before it is looked up
                // among the yyyy-MM-dd keys.
                SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
                String formattedDate = df.format(c.getTime());

                if (all_filter_dates != null && !all_filter_dates.isEmpty() && all_filter_dates.indexOf(formattedDate) > -1) {
                    int selectedposition = all_filter_dates.indexOf(formattedDate);
                    selectedMyAgendaTabDateIndex = selectedposition;
                }
            }
        }


        // The list or calendar is rebuilt first, then setVisibility re-evaluates the toolbar using
        // the end times computed above.
        populateMyAgendaSessionByDate();
        setVisibility();

    }

    /**
     * Turns a yyyy-MM-dd key into the current event's display pattern for the date header and
     * dialog rows; on a parse failure it logs the error and returns an empty string.
     */
    private String getFormattedDate(String reqdate) {
        SimpleDateFormat displayDateFormat = new SimpleDateFormat(
                activity.util.currentevents.dateFormat);
        SimpleDateFormat tempDateFormat = new SimpleDateFormat(
                DATE_FORMAT);
        String date = "";
        try {
            Date filterDate = tempDateFormat.parse(reqdate);
            date = displayDateFormat.format(filterDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Rebuilds agendaMeetingByDate for the selected date and filter, then resets every content
     * view and shows only what applies. It reads the shared fields without touching the database,
     * so the mode buttons and filters are cheap to apply.
     */
    private void populateMyAgendaSessionByDate() {
        agendaMeetingByDate = new ArrayList<Meeting>();
        ll_date_agenda.setVisibility(View.GONE);
        // Handles a date list that shrank by one: with 3 dates and index 2, a refresh that leaves
        // 2 dates moves the index to 1. If it shrinks further, the check below fails and the
        // no-result view stays.
        if (selectedMyAgendaTabDateIndex > -1 && all_filter_dates != null && !all_filter_dates.isEmpty() && all_filter_dates.size() == selectedMyAgendaTabDateIndex) {
            selectedMyAgendaTabDateIndex--;
        }
        if (selectedMyAgendaTabDateIndex > -1 && all_filter_dates != null && !all_filter_dates.isEmpty() && all_filter_dates.size() > selectedMyAgendaTabDateIndex) {

            ll_date_agenda.setVisibility(View.VISIBLE);
            // The text in the date header is the formatted date; selectedDate keeps the raw key.
            selectedDate = all_filter_dates.get(selectedMyAgendaTabDateIndex);
            tv_date_agenda.setText(getFormattedDate(selectedDate));
            if (allAgendaMeeting != null) {
                boolean isagdtype = false, ismeetingType = false;
                for (Meeting agendaObj : allAgendaMeeting) {
                    // A substring test: a start of "yyyy-MM-dd HH:mm" contains its own yyyy-MM-dd
                    // key, so this keeps the meetings that start on the selected day.
                    if (agendaObj.MeetingStartDateTime.indexOf(selectedDate) > -1) {

                        //apply filter on Agenda
                        if (meetingFilterIndex == -1 || meetingFilterIndex == 0 || meetingFilterIndex == 4) {

                            if (agendaObj.isMeetingType)
                                ismeetingType = true;
                            else
                                isagdtype = true;
                            agendaMeetingByDate.add(agendaObj);

                        } else if (meetingFilterIndex == 1) {
                            // Status flags are stored as text; Boolean.parseBoolean treats
                            // anything other than a case-insensitive "true", including null, as
                            // false.
                            if (Boolean.parseBoolean(agendaObj.IsAccepted)) {
                                if (agendaObj.isMeetingType)
                                    ismeetingType = true;
                                else
                                    isagdtype = true;
                                agendaMeetingByDate.add(agendaObj);
                            }

                        } else if (meetingFilterIndex == 2) {
                            // The rejected filter keeps meetings that are declined or canceled.
                            if (Boolean.parseBoolean(agendaObj.IsDeclined) || Boolean.parseBoolean(agendaObj.IsCanceled)) {
                                if (agendaObj.isMeetingType)
                                    ismeetingType = true;
                                else
                                    isagdtype = true;
                                agendaMeetingByDate.add(agendaObj);
                            }


                        } else if (meetingFilterIndex == 3) {
                            // Pending means none of the three status flags is true, which is the
                            // same rule onMonthChange uses to label an event PENDING.
                            if (!Boolean.parseBoolean(agendaObj.IsAccepted) && !Boolean.parseBoolean(agendaObj.IsDeclined) && !Boolean.parseBoolean(agendaObj.IsCanceled)) {
                                if (agendaObj.isMeetingType)
                                    ismeetingType = true;
                                else
                                    isagdtype = true;
                                agendaMeetingByDate.add(agendaObj);
                            }

                        }


                    }
                }
                // Reset on each rebuild so a label state from an earlier date does not carry over.
                myAgendaSessionMeetingLabelShow = false;
                if (ismeetingType && isagdtype) {
                    myAgendaSessionMeetingLabelShow = true;
                }


            }

        }
        // Every content view starts hidden with the no-result view shown, and the views below are
        // turned back on only when meetings exist. The toggle shows the icon for the mode that is
        // not active.
        ll_no_result.setVisibility(View.VISIBLE);
        rv_myagenda.setVisibility(View.GONE);
        mWeekView.setVisibility(View.GONE);
        iv_meetingGrid.setVisibility(View.GONE);
        iv_meetinglist.setVisibility(View.GONE);
        swipe_container.setVisibility(View.GONE);
        if (ismeetingListVisible)
            iv_meetingGrid.setVisibility(View.VISIBLE);
        else
            iv_meetinglist.setVisibility(View.VISIBLE);


        // The filter icon shows as applied only for filters 1 to 5; cleared (0) and not yet chosen
        // (-1) show the plain icon.
        if (meetingFilterIndex > 0)
            iv_filter.setImageResource(R.drawable.filter_applied);
        else
            iv_filter.setImageResource(R.drawable.filter_photowall);


        if (!agendaMeetingByDate.isEmpty()) {
            ll_no_result.setVisibility(View.GONE);

            if (ismeetingListVisible) {

                swipe_container.setVisibility(View.VISIBLE);
                rv_myagenda.setVisibility(View.VISIBLE);
                // A new adapter is built on every rebuild, so a filter, date or mode change is
                // shown at once. Tapping a row hands its Meeting to callDetailsScreen.
                agendaMeetingViewAdapter = new AgendaMeetingViewAdapter(activity, this, agendaMeetingByDate, meetingConfigurationAttendee, meetingConfigurationGenuis, false, "", myAgendaSessionMeetingLabelShow, new RecycleViewAdapterItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position, Object data) {
                        if (data instanceof Meeting) {
                            Meeting reqObj = (Meeting) data;
                            callDetailsScreen(reqObj.MeetingID, reqObj.TopicID);

                        }
                    }
                });
                rv_myagenda.setAdapter(agendaMeetingViewAdapter);

            } else {

                // The calendar's events come from onMonthChange, which is registered as its month
                // listener and reads agendaMeetingByDate.
                mWeekView.setVisibility(View.VISIBLE);
                Calendar calendar = Calendar.getInstance();

                if (agendaMeetingByDate != null && !agendaMeetingByDate.isEmpty()) {

                    // The first meeting is the earliest, because the list keeps the sorted order.
                    // The calendar jumps to its date and its start hour, so a start of "… 14:30"
                    // scrolls to hour 14. If parsing fails, the calendar stays at the current
                    // time.
                    Meeting agendaObj = agendaMeetingByDate.get(0);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);

                    try {
                        calendar.setTime(sdf.parse(agendaObj.MeetingStartDateTime));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    double mHour = calendar.get(Calendar.HOUR_OF_DAY);

                    mWeekView.goToDate(calendar);
                    mWeekView.goToHour(mHour);


                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

                    try {
                        calendar.setTime(sdf.parse(selectedDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    mWeekView.goToDate(calendar);

                }


            }

        }


    }

    @Override
    public void branding(View view) {

        rl_meeting_subheader.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());

    }

    /**
     * Lists every meeting date as single-choice rows showing formatted dates. Choosing one stores
     * its index and rebuilds the view, and the dialog is shown only when there is at least one
     * date.
     */
    private void openDateFilterDialog() {
        final AlertDialog.Builder d = new AlertDialog.Builder(m_activity);
        LayoutInflater inflater = m_activity.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.filter_dialog, null);
        d.setView(dialoglayout);

        final ListView lv = (ListView) dialoglayout.findViewById(R.id.listView);
        Button btndialogCancel = (Button) dialoglayout.findViewById(R.id.btn_csdialog_cancel);
        // Cancel text, separators and title all take the event's branding font colour.
        btndialogCancel.setTextColor(((MainHome_Activity) m_activity).util.currentevents
                .Branding.getFont());
        dialoglayout.findViewById(R.id.view_bottom).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents
                .Branding.getFont());

        TextView tv_filter_title = ((TextView) dialoglayout.findViewById(R.id.tv_title));
        tv_filter_title.setTextColor(((MainHome_Activity) m_activity).util.currentevents
                .Branding.getFont());
        dialoglayout.findViewById(R.id.view_sep).setBackgroundColor(((MainHome_Activity) m_activity).util.currentevents
                .Branding.getFont());
        tv_filter_title.setText("Filter by Date");
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position > -1) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // getItem returns the raw yyyy-MM-dd key rather than the formatted text, so it
                    // matches the entries of all_filter_dates.
                    selectedDate = (String) lv.getAdapter().getItem(position);

                    selectedMyAgendaTabDateIndex = position;
                    // Marks the choice as the user's own, so a later populateAllData keeps this
                    // index instead of jumping back to sendDate or today.
                    isMyAgendaTabDateHeaderClicked = true;
                    populateMyAgendaSessionByDate();


                }
            }
        });
        btndialogCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });


        lv.setAdapter(new StringAdapter(this,
                android.R.layout.simple_list_item_single_choice,
                all_filter_dates));

        // Checks the row of the date already shown so that the dialog opens on the current choice.
        if (selectedMyAgendaTabDateIndex > -1) {
            lv.setItemChecked(selectedMyAgendaTabDateIndex, true);
        }
        dialog = d.create();

        // The window is widened to full width after show, once the dialog's window has been laid
        // out.
        if (lv.getCount() >= 1) {
            dialog.show();
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The bell and the setup button belong to the shared toolbar, so they are hidden when this
        // screen is paused; setVisibility shows them again on resume.
        bell_rell.setVisibility(View.GONE);
        // sliding menu touch mode: full screen
        activity.sm
                .setTouchModeAbove(1);
        btn_right.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setNotificationStatus();
        // sliding menu touch mode: none
        activity.sm.setTouchModeAbove(2);
        // Re-evaluates the setup button, bell and filter icon each time the screen returns to the
        // front.
        setVisibility();
    }

    @Override
    public void onClick(View arg0) {
        // Handles taps for both the fragment's own buttons and the activity's toolbar buttons,
        // which were given this listener in onCreateView.
        switch (arg0.getId()) {
            case R.id.btn_home:
                activity.toggle();
                break;
            case R.id.btn_right3:
                // Taps only act on a visible, fully opaque button; setVisibility sets the alpha to
                // 0.5 once the activation end time has passed, so a dimmed button ignores taps.
                if (btn_right.getVisibility() == View.VISIBLE && btn_right.getAlpha() == 1.0f) {
                    activity.databaseHandler.open();
                    boolean iS_Attendee = false;
                    boolean iS_Genius = false;

                    String mUserType = activity.databaseHandler
                            .getMeetingUserType(activity.util.currentevents.eventID, activity.util.currentevents.userId);


                    activity.databaseHandler.close();

                    // The user type is tested by substring: containing "5" sets iS_Attendee,
                    // containing "8" sets iS_Genius, and both can be true at once.
                    if (mUserType != null && mUserType.indexOf("5") > -1) {
                        iS_Attendee = true;
                    }
                    if (mUserType != null && mUserType.indexOf("8") > -1) {
                        iS_Genius = true;
                    }


                    // With the redesign flag on, either role with a configured lab icon goes to
                    // the single Meeting_Type_Fragment, and no activation time is checked.
                    if (UtilClass.IS_MEETING_REDISIGN) {
                        if ((iS_Attendee && !UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon)) || (iS_Genius && !UtilClass.isNullOrBlank(meetingConfigurationGenuis.GeniusLabIcon))) {

                            if (activity.util.isTablet) {
                                activity.util.startTabletListFragmentAdd(activity, new Meeting_Type_Fragment(), "Meeting_Type_Fragment", false, null, null);
                            } else {
                                activity.util.startFragment(this, new Meeting_Type_Fragment(), "Meeting_Type_Fragment");
                            }
                        }
                    } else {

                        // The branches are tried in order: both roles with both icons go to the
                        // type chooser; otherwise the attendee branch wins whenever that role has
                        // its icon, even for a user who also has the other role.
                        if (iS_Attendee && iS_Genius && !UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon) && !UtilClass.isNullOrBlank(meetingConfigurationGenuis.GeniusLabIcon)) {

                            MeetingTypeFragment meetingTypeFragment = new MeetingTypeFragment();

                            if (activity.util.isTablet) {
                                activity.util.startTabletListFragmentAdd(activity, meetingTypeFragment, "meetingTypeFragment", false, null, null);

                            } else {
                                activity.util.startFragment(this, meetingTypeFragment, "meetingTypeFragment");
                            }
                        } else if (iS_Attendee && !UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon)) {


                            // Setup is allowed only before the attendee activation end; after it,
                            // a short toast is shown instead.
                            if (attendeeEndDt > currentDateTime) {
                                MeetingAttendeeViewFragment meetingSetUpFragment = new MeetingAttendeeViewFragment();


                                if (activity.util.isTablet) {
                                    activity.util.startTabletListFragmentAdd(activity, meetingSetUpFragment, "meetingAttendeeViewFragment", false, null, null);
                                } else {
                                    activity.util.startFragment(this, meetingSetUpFragment, "meetingAttendeeViewFragment");
                                }

                            } else {
                                Toast.makeText(m_activity, "Date Time is not available", Toast.LENGTH_SHORT).show();

                            }
                        } else if (iS_Genius && !UtilClass.isNullOrBlank(meetingConfigurationGenuis.GeniusLabIcon)) {
                            // Same rule for the genius role, checked against its own activation
                            // end time.
                            if (genuiusEndDt > currentDateTime) {
                                MeetingTopicFragment meetingSetUpFragment = new MeetingTopicFragment();
                                if (activity.util.isTablet) {
                                    activity.util.startTabletListFragmentAdd(activity, meetingSetUpFragment, "meetingTopicFragment", false, null, null);
                                } else {
                                    activity.util.startFragment(this, meetingSetUpFragment, "meetingTopicFragment");
                                }
                            } else {
                                Toast.makeText(m_activity, "Date Time is not available", Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                }
                break;
            case R.id.img_down_agenda:
                openDateFilterDialog();
                break;
            case R.id.iv_filter:
                statusDialog();
                break;

            case R.id.iv_meetingGrid:

                // Only the display mode changes: the same filtered meetings are rebuilt as the
                // calendar, with no database reload.
                ismeetingListVisible = false;
                populateMyAgendaSessionByDate();

                break;
            case R.id.iv_meetinglist:

                ismeetingListVisible = true;
                populateMyAgendaSessionByDate();
                break;

            case R.id.iv_search:
                // The search screen gets the current date, filter index and title, and is told to
                // show meetings but not sessions.
                Agenda_meeting_serach_fragment meetingserachviewfragment = new Agenda_meeting_serach_fragment();
                Bundle b = new Bundle();
                b.putString("SELECTEDDATE", selectedDate);
                b.putInt("FILTERINDEX", meetingFilterIndex);
                b.putString("SESSIONLISTTITLE", headerTitle);
                b.putBoolean("IS_SHOWSESSION", false);
                b.putBoolean("IS_SHOWMEETINGS", true);
                meetingserachviewfragment.setArguments(b);
                if (activity.util.isTablet) {
                    activity.util.startTabletListFragmentAdd(activity, meetingserachviewfragment, "meetingSearchViewFragment", false, null, null);
                } else {
                    activity.util.startFragment(this,
                            meetingserachviewfragment, "meetingSearchViewFragment");
                }


                break;
            default:
                break;
        }
    }

    /**
     * Clears the support Fragment's private child fragment manager field by reflection after
     * detach. A failure to find or write the field is rethrown unchecked, so a support library
     * without that field name crashes on detach.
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

    @Override
    public void onRefresh() {
        try {
            if (UtilClass.isNetworkAvailable(activity)) {

                RefreshTask refreshTask = new RefreshTask(activity, new ProcessTask() {
                    @Override
                    public void completeTask() {
                        // The task can finish after the fragment has left its activity; isAdded
                        // skips the reload then, since populateAllData touches views and the
                        // activity.
                        if (isAdded()) {
                            populateAllData();
                            if (swipe_container.isRefreshing()) {
                                swipe_container.setRefreshing(false);
                            }
                        }
                    }
                }, false, "3");
                refreshTask.execute();

            } else {
                populateAllData();
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
            }
        } catch (Exception e) {
            if (swipe_container.isRefreshing()) {
                swipe_container.setRefreshing(false);
            }
        }

    }

    /**
     * Shows the yyyy-MM-dd keys as formatted dates while getItem still returns the raw keys; rows
     * come from the platform's single-choice layout, so setItemChecked can mark the current date.
     */
    class StringAdapter extends ArrayAdapter<String> {
        private ArrayList<String> objects;
        private Activity context;

        StringAdapter(Fragment context, int textViewResourceId,
                      ArrayList<String> objects) {
            super(context.getActivity(), textViewResourceId, objects);
            this.objects = objects;
            this.context = context.getActivity();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated and its text view cached in a ViewHolder
            // only when there is no convertView to reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                rowView = inflater.inflate(
                        android.R.layout.simple_list_item_single_choice, null);
                viewHolder.tv_text = (TextView) rowView
                        .findViewById(android.R.id.text1);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String sImage = objects.get(position);

            // Each row's text is the event-formatted date, drawn in black.
            viewHolder.tv_text.setText(getFormattedDate(sImage));
            viewHolder.tv_text
                    .setTextColor(android.graphics.Color.parseColor("#000000"));
            return rowView;
        }

        private class ViewHolder {
            TextView tv_text;
        }
    }

    /**
     * Bottom-anchored status filter. Each option stores its index in meetingFilterIndex, updates
     * the filter icon, rebuilds the view and dismisses the dialog. The local dialog here is
     * separate from the date dialog field.
     */
    private void statusDialog() {
        Dialog dialog = new Dialog(m_activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_meetingstatus);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
        dialog.setCanceledOnTouchOutside(true);
        final ImageView iv_all_meeting = (ImageView) dialog.findViewById(R.id.iv_all_meeting);
        final ImageView iv_all_session = (ImageView) dialog.findViewById(R.id.iv_all_session);
        final ImageView iv_clear_filter = (ImageView) dialog.findViewById(R.id.iv_clear_filter);
        final ImageView iv_accepted = (ImageView) dialog.findViewById(R.id.iv_accepted);
        final ImageView iv_rejected = (ImageView) dialog.findViewById(R.id.iv_rejected);
        final ImageView iv_Pending = (ImageView) dialog.findViewById(R.id.iv_Pending);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setTextColor(activity.util.currentevents.Branding.getFont());
        dialog.findViewById(R.id.vw_divider).setBackgroundColor(activity.util.currentevents.Branding.getFont());
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });


        iv_accepted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepted only, matching filter branch 1.
                meetingFilterIndex = 1;
                iv_filter.setImageResource(R.drawable.filter_applied);
                populateMyAgendaSessionByDate();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
        iv_rejected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declined or canceled, matching filter branch 2.
                meetingFilterIndex = 2;
                iv_filter.setImageResource(R.drawable.filter_applied);
                populateMyAgendaSessionByDate();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
        iv_Pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Neither accepted, declined nor canceled, matching filter branch 3.
                meetingFilterIndex = 3;
                iv_filter.setImageResource(R.drawable.filter_applied);
                populateMyAgendaSessionByDate();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });

        iv_all_meeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps every meeting, as -1 and 0 do, but the icon still shows a filter as
                // applied.
                meetingFilterIndex = 4;
                iv_filter.setImageResource(R.drawable.filter_applied);
                populateMyAgendaSessionByDate();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
        iv_all_session.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                meetingFilterIndex = 5;
                iv_filter.setImageResource(R.drawable.filter_applied);
                populateMyAgendaSessionByDate();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });

        iv_clear_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing sets 0, which keeps every meeting and restores the plain filter icon.
                meetingFilterIndex = 0;
                iv_filter.setImageResource(R.drawable.filter_photowall);
                populateMyAgendaSessionByDate();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });

        // The all-sessions option is made invisible but keeps its space, so the layout of the
        // other options does not shift.
        dialog.findViewById(R.id.ll_all_session).setVisibility(View.INVISIBLE);
        // Outlines the option that matches the current filter; with -1 none is outlined.
        setSelectedBackground(iv_clear_filter, 0, meetingFilterIndex);
        setSelectedBackground(iv_accepted, 1, meetingFilterIndex);
        setSelectedBackground(iv_rejected, 2, meetingFilterIndex);
        setSelectedBackground(iv_Pending, 3, meetingFilterIndex);
        setSelectedBackground(iv_all_meeting, 4, meetingFilterIndex);
        setSelectedBackground(iv_all_session, 5, meetingFilterIndex);
        Display display = m_activity.getWindowManager()
                .getDefaultDisplay();

        // The screen size is stored in the shared util fields and used to size the dialog window
        // to the full screen.
        activity.util.SCREEN_WIDTH = display.getWidth();
        activity.util.SCREEN_HEIGHT = display.getHeight();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // No dim behind the dialog, and gravity at the bottom, so the content slides in from the
        // bottom; the flags are replaced by FLAG_NOT_TOUCH_MODAL alone rather than added to.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wlp.dimAmount = 0.0f;
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = activity.util.SCREEN_WIDTH;
        wlp.height = activity.util.SCREEN_HEIGHT;
        wlp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        window.setAttributes(wlp);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        dialog.show();

    }

    /**
     * Gives each filter option a rounded grey background, with a black outline added only when
     * index equals selectedIndex; the background is applied only on API 16 and above.
     */
    private void setSelectedBackground(ImageView imageView, int index, int selectedIndex) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(10f);

        if (index == selectedIndex)
            shape.setStroke((int) getResources().getDimension(
                    R.dimen.event_filter_sep),
                    ContextCompat.getColor(getContext(), R.color.black));
        shape.setColor(Color.parseColor("#e0e0e0"));
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setBackground(shape);
        }

    }

    /**
     * Recomputes the toolbar state for this screen. It starts with the setup button hidden and the
     * bell shown, reloads the user type and both configurations, and then shows and dims the
     * button and filter icon by role, lab icon and activation time.
     */
    private void setVisibility() {
        btn_right.setVisibility(View.GONE);
        bell_rell.setVisibility(View.VISIBLE);
        activity.setNotificationStatus();


        activity.databaseHandler.open();

        String mUserType = activity.databaseHandler
                .getMeetingUserType(activity.util.currentevents.eventID, activity.util.currentevents.userId);

        // The configurations are reloaded here, but the end times used below still come from the
        // last populateAllData.
        meetingConfigurationAttendee = activity.databaseHandler
                .getMeetingConfigurationAttendee(activity.util.currentevents.eventID);
        meetingConfigurationGenuis = activity.databaseHandler.getMeetingConfigurationGenuis(activity.util.currentevents.eventID);
        activity.databaseHandler.close();


        iv_filter.setVisibility(View.GONE);

        boolean iS_Attendee = false;
        boolean iS_Genius = false;

        if (mUserType != null && mUserType.indexOf("5") > -1) {
            iS_Attendee = true;
        }
        if (mUserType != null && mUserType.indexOf("8") > -1) {
            iS_Genius = true;
        }
        if (iS_Attendee || iS_Genius) {
            // The setup button and the filter icon appear only for a user with a meeting role when
            // at least one of the two lab icons is configured.
            if (UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon) && UtilClass.isNullOrBlank(meetingConfigurationGenuis.GeniusLabIcon)) {
                btn_right.setVisibility(View.GONE);
            } else {
                btn_right.setVisibility(View.VISIBLE);

                ((MainHome_Activity) m_activity).setNotificationLayout(28);
                iv_filter.setVisibility(View.VISIBLE);
            }
            // Opacity follows the attendee end time whenever the attendee icon is set, and the
            // genius end time only otherwise, whatever the user's role; 0.5 makes onClick ignore
            // the button.
            if (!UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon)) {
                if (attendeeEndDt > currentDateTime) {
                    btn_right.setAlpha(1.0f);
                } else {
                    btn_right.setAlpha(0.5f);
                }
            } else if (!UtilClass.isNullOrBlank(meetingConfigurationGenuis.GeniusLabIcon)) {
                if (genuiusEndDt > currentDateTime) {
                    btn_right.setAlpha(1.0f);
                } else {
                    btn_right.setAlpha(0.5f);
                }
            }
        }


    }

    /**
     * Formats the calendar's header and hour labels. shortDate true gives the weekday's first
     * letter, so "Tue" becomes "T", and false gives "TUE"; either is followed by the month/day.
     */
    private void setupDateTimeInterpreter(final boolean shortDate) {
        mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("EEE", Locale.getDefault());
                String weekday = weekdayNameFormat.format(date.getTime());
                SimpleDateFormat format = new SimpleDateFormat(" M/d", Locale.getDefault());

                return shortDate ? String.valueOf(weekday.charAt(0)).toUpperCase() + format.format(date.getTime()) : weekday.toUpperCase() + format.format(date.getTime());
            }

            @Override
            public String interpretTime(int hour) {
                // Twelve-hour labels: 0 gives "12 AM", 1 to 11 give "n AM", 12 gives "12 PM", and
                // 13 to 23 drop 12, so 15 gives "3 PM".
                return hour > 11 ? (hour == 12 ? 12 : hour - 12) + " PM" : (hour == 0 ? "12 AM" : hour + " AM");
            }
        });
    }


    /**
     * Opens the attendee or expert meeting details screen depending on the topic id.
     *
     * @param meetingid,topicID
     */
    void callDetailsScreen(String meetingid, String topicId) {
        // Recorded so that onCreateView does not auto-open a meeting again for this instance.
        isDetail = true;
        Bundle bundle = new Bundle();
        bundle.putString("MEETINGID", meetingid);
        // A topic ID of "0" routes to the attendee info screen and any other value to the expert
        // info screen; both receive the meeting ID under MEETINGID.
        if (topicId.equalsIgnoreCase("0")) {
            MeetingAttendeeInfoFragment agendaQAFragment = new MeetingAttendeeInfoFragment();
            agendaQAFragment.setArguments(bundle);

            if (activity.util.isTablet) {
                activity.util.startTabletListFragmentAdd(activity, agendaQAFragment, "meetingAttendeeInfoFragment", false, null, null);

            } else {
                activity.util.startFragment(this,
                        agendaQAFragment, "meetingAttendeeInfoFragment");
            }
        } else {
            MeetingExpertInfoFragment
                    expertInfoFragment = new MeetingExpertInfoFragment();
            expertInfoFragment.setArguments(bundle);
            if (activity.util.isTablet) {
                activity.util.startTabletListFragmentAdd(activity, expertInfoFragment, "meetingExpertInfoFragment", false, null, null);
            } else {
                activity.util.startFragment(this, expertInfoFragment, "meetingExpertInfoFragment");
            }
        }
    }


    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        System.out.println("---------onMonthChange-----");
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();
        if (agendaMeetingByDate != null && !agendaMeetingByDate.isEmpty()) {
            for (Meeting meeting : agendaMeetingByDate) {
                // If a start or end time fails to parse, that calendar keeps the current time.
                Calendar startTime = Calendar.getInstance();

                try {
                    startTime.setTime(df2.parse(meeting.MeetingStartDateTime));
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }

                Calendar endTime = Calendar.getInstance();
                try {
                    endTime.setTime(df2.parse(meeting.MeetingEndDateTime));
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }

                String time = UtilClass.convertDateformat(meeting.MeetingStartDateTime, "yyyy-MM-dd HH:mm", "hh:mm a") + " - " + UtilClass.convertDateformat(meeting.MeetingEndDateTime, "yyyy-MM-dd HH:mm", "hh:mm a");
                // The meeting ID is parsed as a long, so it must be numeric; onEventClick turns it
                // back into a string.
                WeekViewEvent event = new WeekViewEvent(Long.valueOf(meeting.MeetingID), meeting.MeetingTitle, startTime, endTime);
                event.setDisplayTime(time);
                // The topic ID is kept as the parent ID, so onEventClick can route to the same
                // details screen as a tap on a list row.
                event.setParentID(meeting.TopicID);
                // The type label defaults to "Meeting" and is replaced by the attendee header text
                // for topic "0", or by the genius header text otherwise, when that text is set.
                event.setMeetingType("Meeting");
                if (meeting.TopicID.equalsIgnoreCase("0")) {
                    if (!UtilClass.isNullOrBlank(meetingConfigurationAttendee.MeetingHeaderText)) {
                        event.setMeetingType(meetingConfigurationAttendee.MeetingHeaderText);
                    }
                } else {
                    if (!UtilClass.isNullOrBlank(meetingConfigurationGenuis.MeetingHeaderText)) {
                        event.setMeetingType(meetingConfigurationGenuis.MeetingHeaderText);
                    }
                }
                event.setMetingTypeColor(Color.parseColor("#2682AF"));
                // Accepted is checked first, then declined or canceled, then everything else is
                // pending, using the colours prepared in populateAllData.
                if (Boolean.parseBoolean(meeting.IsAccepted)) {
                    event.setMeetingStatus("CONFIRMED");
                    event.setMeetingStatusColor(acceptColor);
                } else if (Boolean.parseBoolean(meeting.IsDeclined) || Boolean.parseBoolean(meeting.IsCanceled)) {
                    event.setMeetingStatus("REJECTED");
                    event.setMeetingStatusColor(rejectColor);
                } else {
                    event.setMeetingStatus("PENDING");
                    event.setMeetingStatusColor(pendingColor);
                }
                // The venue is preferred for the location, falling back to the location text; with
                // both blank, no location is set.
                if (!UtilClass.isNullOrBlank(meeting.MeetingVenue)) {
                    event.setLocation(meeting.MeetingVenue);
                } else if (!UtilClass.isNullOrBlank(meeting.LocationText)) {
                    event.setLocation(meeting.LocationText);
                }
                event.setMetingTitleColor(activity.util.currentevents.Branding.getFont());
                events.add(event);
            }
        }

        return events;
    }

    @Override
    public void onEventClick(WeekViewEvent weekViewEvent, RectF rectF) {
        if (weekViewEvent != null) {
            // The ID is turned back into the meeting ID string and the parent ID supplies the
            // topic ID for routing.
            callDetailsScreen(String.valueOf(weekViewEvent.getId()), weekViewEvent.getParentID());
        }

    }

    /**
     * Request codes for the calendar permission prompts, matched in onRequestPermissionsResult.
     */
    final int Manifest_Permission_Calendar_Write = 4002;
    final int Manifest_Permission_Calendar_Read = 4003;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // Once write access is granted, read access is checked or requested through the
            // utility; if read is already granted, the data is reloaded at once, and otherwise the
            // read result arrives under the second code.
            case Manifest_Permission_Calendar_Write: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    boolean isReadCalendarPermissionEnable = UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, Manifest.permission.READ_CALENDAR, Manifest_Permission_Calendar_Read,
                            getString(R.string.permission_required), getString(R.string.permission_calendar_read));
                    if (isReadCalendarPermissionEnable) {
                        populateAllData();
                    }
                }
                break;
            }
            case (Manifest_Permission_Calendar_Read): {
                // Read access granted, so the meetings are reloaded and the view rebuilt.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    populateAllData();
                }
                break;
            }
        }
    }
}
