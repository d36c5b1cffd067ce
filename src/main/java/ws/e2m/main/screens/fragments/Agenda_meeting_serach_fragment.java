/*
 * Shows one searchable list that merges the user's meetings and agenda sessions for the current
 * event, all read from the local database. onCreateView reads the fragment arguments, loads sent
 * and received meetings plus sessions wrapped as Meeting rows, filters them by FILTERINDEX and
 * sorts them by start time into agendaMeetingByDate. The adapter starts empty and is filled
 * through populateListView. Each keystroke runs computeSearch against that full list, and tapping
 * a row opens a meeting or session detail screen. onResume and onStop switch the host activity's
 * shared header, banner and footer views between this screen's state and the default one.
 */
package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.AgendaMeetingViewAdapter;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingConfigurationGenuis;
import ws.e2m.main.models.MeetingTopic;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Session;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class Agenda_meeting_serach_fragment extends Fragment implements View.OnClickListener,ChangeBrand {

    private TextView tv_no_result, tv_header;
    private RelativeLayout rl_no_result;
    private RecyclerView rv_myagenda;
    private MainHome_Activity activity;

    Activity m_activity;

    private RelativeLayout include_banner;
    private LinearLayout include_footer;
    private ImageView iv_back, iv_set_meeting;
    String selectedDate = "";
    /**
     * Filter chosen by the caller; -1 (no argument) and 0 both keep every row, 1 to 5 select
     * subsets as traced in onCreateView.
     */
    int meetingFilterIndex = -1;
    private String sessionListTitle = "";
    final int Manifest_Permission_Calendar_Write = 4002;
    final int Manifest_Permission_Calendar_Read = 4003;
    /**
     * Reset from the event setting on each onCreateView; decides whether getAllMeeting returns
     * rejected meetings.
     */
    private boolean includeRejectedMeeting=true;
    boolean isShowSession = true;
    boolean isShowMeeting = true;

    private MeetingConfigurationAttendee meetingConfigurationAttendee;
    private MeetingConfigurationGenuis meetingConfigurationGenuis;

    /**
     * Activation end instants in epoch milliseconds, parsed once in onCreateView and compared with
     * currentDateTime to enable or dim the set-meeting button.
     */
    private long genuiusEndDt;
    private long attendeeEndDt;
    /**
     * Captured once in onCreateView, so later checks in onResume and onClick compare against this
     * instant rather than the current clock.
     */
    private long currentDateTime;

    /**
     * Full filtered and sorted list; it is never narrowed by searches and serves as the source for
     * every computeSearch call and permission refresh.
     */
    ArrayList<Meeting> agendaMeetingByDate;

    AgendaMeetingViewAdapter agendaMeetingViewAdapter;
    /**
     * True only when the unfiltered list holds both meetings and sessions; passed to the adapter.
     */
    private boolean myAgendaSessionMeetingLabelShow = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onCreateView dereferences m_activity and casts it to MainHome_Activity, so the host must
        // be that activity.
        if (context instanceof Activity) {
            m_activity = (Activity) context;
        }
    }

    private InputMethodManager imm;
    private EditText edtxt_search;
    private LinearLayout ll_set_up_meeting;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agenda_meeting_search, container, false);
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, view);

        Bundle bundle = getArguments();

        if (bundle != null) {
            // The date is kept only when present, non-null and non-empty; otherwise selectedDate
            // stays "".
            if (bundle.containsKey("SELECTEDDATE")&&bundle.getString("SELECTEDDATE")!=null&&bundle.getString("SELECTEDDATE").length() > 0) {
                selectedDate = bundle.getString("SELECTEDDATE");
            }

            if (bundle.containsKey("FILTERINDEX")) {
                meetingFilterIndex = bundle.getInt("FILTERINDEX");
            }

            if (bundle.containsKey("SESSIONLISTTITLE")) {
                sessionListTitle = bundle.getString("SESSIONLISTTITLE");
            }

            if (bundle.containsKey("IS_SHOWSESSION")) {
                isShowSession = bundle.getBoolean("IS_SHOWSESSION");
            }

            if (bundle.containsKey("IS_SHOWMEETINGS")) {
                isShowMeeting = bundle.getBoolean("IS_SHOWMEETINGS");
            }
        }

        edtxt_search = view.findViewById(R.id.edtxt_search);
        rl_no_result = view.findViewById(R.id.rl_no_result);
        tv_no_result = view.findViewById(R.id.tv_no_result);
        rv_myagenda = view.findViewById(R.id.rv_myagenda);

        // These views belong to the host activity's layout rather than this fragment's view, which
        // is why onResume and onStop have to reset them each time the screen shows or hides.
        tv_header = m_activity.findViewById(R.id.txt_topHeading);
        include_banner = m_activity.findViewById(R.id.include_banner);
        include_footer = m_activity.findViewById(R.id.include_footer);
        iv_set_meeting = m_activity.findViewById(R.id.btn_right);
        iv_set_meeting.setImageResource(R.drawable.btn_set_up_meeting);
        iv_set_meeting.setContentDescription("Setup meeting");
        iv_set_meeting.setOnClickListener(this);
        iv_back = m_activity.findViewById(R.id.btn_home);
        iv_back.setOnClickListener(this);


        ll_set_up_meeting = view.findViewById(R.id.ll_main_agenda_list);
        ((MainHome_Activity) m_activity).setBackground(ll_set_up_meeting);
        activity = (MainHome_Activity) m_activity;

        // The database stays open for the configuration, setting, meeting and session reads below
        // and is closed once they are done.
        activity.databaseHandler.open();

        meetingConfigurationAttendee = activity.databaseHandler.getMeetingConfigurationAttendee(activity.util.currentevents.eventID);
        meetingConfigurationGenuis = activity.databaseHandler.getMeetingConfigurationGenuis(activity.util.currentevents.eventID);

        currentDateTime = System.currentTimeMillis();

        // The pattern uses a 12-hour clock with an AM/PM marker, so the stored date and time
        // joined by a space must follow dd/MM/yyyy hh:mm a.
        genuiusEndDt = UtilClass.convertDateIntoMiliSec(meetingConfigurationGenuis.ActivationEndDate + " " + meetingConfigurationGenuis.ActivationEndTime, "dd/MM/yyyy hh:mm a");
        attendeeEndDt = UtilClass.convertDateIntoMiliSec(meetingConfigurationAttendee.ActivationEndDate + " " + meetingConfigurationAttendee.ActivationEndTime, "dd/MM/yyyy hh:mm a");


        // Rejected meetings are included unless the setting equals "false" ignoring case; a
        // missing or blank value keeps them.
        includeRejectedMeeting=true;
        String tempMeetingReject = activity.databaseHandler.getSettingValuebyName("agn_IncludeRejectedMeeting",activity.util.currentevents.eventID);
        if (!UtilClass.isNullOrBlank(tempMeetingReject) && tempMeetingReject.equalsIgnoreCase("false")) {
            includeRejectedMeeting = false;
        }


        ArrayList<Meeting>  meetingList = new ArrayList<>();

        // Meetings the user sent and meetings the user received come from two queries, and each
        // result is appended only when it is non-null and non-empty.
        if (isShowMeeting) {
            ArrayList<Meeting>  mySenderMeetingList = activity.databaseHandler.getAllMeeting(activity.util.currentevents.eventID, activity.util.user.userID, "SENDER", null, includeRejectedMeeting);
            if (mySenderMeetingList != null && !mySenderMeetingList.isEmpty())
                meetingList.addAll(mySenderMeetingList);

            ArrayList<Meeting> myReceiverMeetingList = activity.databaseHandler.getAllMeeting(activity.util.currentevents.eventID, activity.util.user.userID, "RECEIVER", null, includeRejectedMeeting);
            if (myReceiverMeetingList != null && !myReceiverMeetingList.isEmpty())
                meetingList.addAll(myReceiverMeetingList);

        }

        if (isShowSession) {
            // Sessions are fetched with null as the second argument and converted to Meeting rows
            // so that one adapter and one comparator handle both kinds.
            ArrayList<Session> sessionList = activity.databaseHandler.getMyAgendaSessionByDate(activity.util.currentevents.eventID, null, activity.util.user.userID);

            if (sessionList != null && !sessionList.isEmpty()) {
                for (int i = 0; i < sessionList.size(); i++) {
                    Session session = sessionList.get(i);
                    Meeting meeting = new Meeting();
                    // isMeetingType false marks the row as a session; the click handler and
                    // computeSearch branch on this flag.
                    meeting.isMeetingType = false;
                    meeting.MeetingTitle = session.title;
                    meeting.eventID = session.eventID;
                    // The session's instanceId and parentID travel in MeetingID and TopicID, and
                    // the click handler reads them back to rebuild a Session for callDetailsPage.
                    meeting.MeetingID = session.instanceId;
                    meeting.MeetingVenue = session.location;
                    // Dots in the time become colons so the string can match the sorter's
                    // yyyy-MM-dd HH:mm pattern; for example a start time of 09.30 becomes 09:30
                    // after the trimmed start date.
                    meeting.MeetingStartDateTime = session.startDate.trim() + " " + session.startTime.replace(".", ":");
                    meeting.MeetingEndDateTime = session.endDate.trim() + " " + session.endTime.replace(".", ":");
                    meeting.TopicID = session.parentID;
                    meeting.buttonOptions = session.ButtonOptions;
                    meeting.CapacityEnabled = session.CapacityEnabled;
                    meeting.MeetingDescription = session.conferenceDetails;

                    meeting.MeetingDate = session.startDate;
                    meeting.MeetingStartTime = session.startTime;
                    meeting.MeetingEndTime = session.endTime;

                    meeting.UtcstartTime = session.UtcstartTime;
                    meeting.UtcendTime = session.UtcendTime;
                    meeting.IsContinueNextDay = session.IsContinueNextDay;
                    meeting.ClosingTimeText = session.ClosingTimeText;
                    meetingList.add(meeting);
                }
            }
        }

        activity.databaseHandler.close();

        agendaMeetingByDate = new ArrayList<>();
        boolean showMeeting = false;
        boolean showSession = false;

        if (meetingList != null && !meetingList.isEmpty()) {
            for (Meeting meeting : meetingList) {

                // Index 1 keeps accepted meetings, 2 keeps declined or canceled meetings, 3 keeps
                // meetings with none of the three flags, 4 keeps all meetings and 5 keeps only
                // sessions. Any other value except -1 and 0 keeps nothing. Boolean.parseBoolean
                // treats null or any text other than "true" as false.
                if (meetingFilterIndex != -1 && meetingFilterIndex != 0) {
                    if (meetingFilterIndex == 1) {
                        //Accepted

                        if (meeting.isMeetingType && Boolean.parseBoolean(meeting.IsAccepted)) {
                            if (meeting.isMeetingType) {
                                showMeeting = true;
                            } else {
                                showSession = true;
                            }
                            agendaMeetingByDate.add(meeting);
                        }

                    } else if (meetingFilterIndex == 2) {
                        //Declined or canceled

                        if (meeting.isMeetingType && (Boolean.parseBoolean(meeting.IsDeclined) || Boolean.parseBoolean(meeting.IsCanceled))) {
                            if (meeting.isMeetingType) {
                                showMeeting = true;
                            } else {
                                showSession = true;
                            }
                            agendaMeetingByDate.add(meeting);
                        }

                    } else if (meetingFilterIndex == 3) {
                        //Pending

                        if (meeting.isMeetingType && !Boolean.parseBoolean(meeting.IsAccepted) && !Boolean.parseBoolean(meeting.IsDeclined) && !Boolean.parseBoolean(meeting.IsCanceled)) {
                            if (meeting.isMeetingType) {
                                showMeeting = true;
                            } else {
                                showSession = true;
                            }
                            agendaMeetingByDate.add(meeting);
                        }

                    } else if (meetingFilterIndex == 4) {
                        //Meetings only

                        if (meeting.isMeetingType) {

                            if (meeting.isMeetingType) {
                                showMeeting = true;
                            } else {
                                showSession = true;
                            }
                            agendaMeetingByDate.add(meeting);
                        }

                    } else if (meetingFilterIndex == 5) {
                        //Sessions only

                        if(!meeting.isMeetingType) {

                            if (meeting.isMeetingType) {
                                showMeeting = true;
                            } else {
                                showSession = true;
                            }
                            agendaMeetingByDate.add(meeting);
                        }
                    }

                } else {

                    if (meeting.isMeetingType) {
                        showMeeting = true;
                    } else {
                        showSession = true;
                    }
                    agendaMeetingByDate.add(meeting);
                }
            }
        }

        // Filters 1 to 4 only add meetings and filter 5 only adds sessions, so this flag can
        // become true only when the list is unfiltered and holds both kinds.
        myAgendaSessionMeetingLabelShow = false;

        if(showMeeting && showSession){
            myAgendaSessionMeetingLabelShow = true;
        }

        if(!agendaMeetingByDate.isEmpty()) {
            // An English locale keeps parsing independent of the device locale; the pattern uses a
            // 24-hour clock.
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",new Locale("en"));

            // Sorts by start time, earliest first. Rows whose start string is null, blank or fails
            // to parse are placed before all others and are equal among themselves.
            Collections.sort(agendaMeetingByDate, new Comparator<Meeting>() {
                public int compare(Meeting o1, Meeting o2) {

                    Date d1 = parseStartDate(simpleDateFormat, o1.MeetingStartDateTime);
                    Date d2 = parseStartDate(simpleDateFormat, o2.MeetingStartDateTime);

                    if (d1 == null || d2 == null) {
                        return d1 == null ? (d2 == null ? 0 : -1) : 1;
                    }
                    return d1.compareTo(d2);
                }
            });
        }


        // The attendee configuration wins when its icon is set, and the genius one is used only
        // when the attendee icon is blank. Full opacity means the activation end is still ahead;
        // 0.5 is the dimmed state that onClick ignores. If both icons are blank the alpha is left
        // unchanged.
        if (!UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon)) {
            if(attendeeEndDt>currentDateTime) {
                iv_set_meeting.setAlpha(1.0f);
            }else {
                iv_set_meeting.setAlpha(0.5f);
            }

        } else if (!UtilClass.isNullOrBlank(meetingConfigurationGenuis.GeniusLabIcon)) {
            if(genuiusEndDt>currentDateTime) {
                iv_set_meeting.setAlpha(1.0f);
            }else {
                iv_set_meeting.setAlpha(0.5f);
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(m_activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_myagenda.setLayoutManager(layoutManager);

        // The adapter starts with an empty list; populateListView at the end of onCreateView loads
        // agendaMeetingByDate into it through resetData.
        agendaMeetingViewAdapter = new AgendaMeetingViewAdapter(activity, this, new ArrayList<Meeting>(0), meetingConfigurationAttendee, meetingConfigurationGenuis, true, sessionListTitle, myAgendaSessionMeetingLabelShow, new RecycleViewAdapterItemClickListener() {
            @Override
            public void onItemClick(View v, int position, Object obj) {

                if (obj instanceof Meeting) {

                    // imm is assigned later in onCreateView, but item clicks can only arrive after
                    // the view is shown, so it is already set here.
                    if (m_activity.getCurrentFocus() != null)
                        imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);

                    Meeting meeting = (Meeting) obj;

                    if (meeting.isMeetingType) { //CHECK FOR MEETING AND SESSION
                        //CHECK FOR ATTENDEE AND EXPERT
                        Bundle bundle = new Bundle();
                        bundle.putString("MEETINGID",meeting.MeetingID);

                        // TopicID "0" marks a meeting with an attendee, which opens the attendee
                        // info screen; any other topic ID opens the expert info screen. On tablets
                        // isShowSession chooses between the details pane and adding to the list
                        // pane.
                        if (meeting.TopicID.equalsIgnoreCase("0")) {//IF ATTENDEE
                            MeetingAttendeeInfoFragment meetingAttendeeInfoFragment = new MeetingAttendeeInfoFragment();
                            meetingAttendeeInfoFragment.setArguments(bundle);

                            if (activity.util.isTablet) {

                                if (isShowSession) {
                                    activity.util.startTabletDetailsFragment((MainHome_Activity) m_activity, meetingAttendeeInfoFragment, "meetingAttendeeInfoFragment", true, true);
                                } else {
                                    activity.util.startTabletListFragmentAdd(activity, meetingAttendeeInfoFragment, "meetingAttendeeInfoFragment", false, null, null);
                                }

                            } else {
                                activity.util.startFragment(Agenda_meeting_serach_fragment.this, meetingAttendeeInfoFragment, "meetingAttendeeInfoFragment");
                            }

                        } else {

                            MeetingExpertInfoFragment meetingExpertInfoFragment = new MeetingExpertInfoFragment();
                            meetingExpertInfoFragment.setArguments(bundle);

                            if (activity.util.isTablet) {
                                if (isShowSession) {
                                    activity.util.startTabletDetailsFragment((MainHome_Activity) m_activity, meetingExpertInfoFragment, "meetingExpertInfoFragment", true, true);
                                } else {
                                    activity.util.startTabletListFragmentAdd(activity, meetingExpertInfoFragment, "meetingExpertInfoFragment", false, null, null);
                                }
                            } else {
                                activity.util.startFragment(Agenda_meeting_serach_fragment.this, meetingExpertInfoFragment, "meetingExpertInfoFragment");
                            }

                        }

                    } else {
                        // Only the two IDs copied in during session conversion are restored, which
                        // is all callDetailsPage reads.
                        Session session=new Session();
                        session.instanceId=meeting.MeetingID;
                        session.parentID=meeting.TopicID;
                        callDetailsPage(session);
                    }
                }
            }
        });

        rv_myagenda.setAdapter(agendaMeetingViewAdapter);

        tv_header.setText("Search");
        imm = (InputMethodManager) m_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // mutate() gives this field its own background drawable, so the black tint does not spread
        // to other views sharing that drawable.
        edtxt_search.getBackground().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_ATOP);

        // The keyboard is forced open with the search field focused as soon as the screen appears.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
        edtxt_search.requestFocus();
        edtxt_search.setFocusableInTouchMode(true);
        imm.showSoftInput(edtxt_search, InputMethodManager.SHOW_FORCED);

        // Returning false lets the EditText still handle the touch itself, for example to place
        // the cursor.
        edtxt_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edtxt_search.requestFocus();
                edtxt_search.setFocusableInTouchMode(true);
                imm.showSoftInput(edtxt_search, InputMethodManager.SHOW_FORCED);
                return false;
            }
        });

        edtxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Filtering already runs on every keystroke, so the search key only hides the
                // keyboard and consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (m_activity.getCurrentFocus() != null)
                        imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);

                    return true;
                }
                return false;
            }
        });

        edtxt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // The list is hidden before each edit; populateListView, reached from
                // onTextChanged, shows it again only if the new query matches something.
                rv_myagenda.setVisibility(View.GONE);
                rl_no_result.setVisibility(View.VISIBLE);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searching always starts from the full agendaMeetingByDate rather than the
                // previous result, so deleting characters widens the matches again.
                computeSearch(s.toString(), agendaMeetingByDate);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Shows the full list, or the no-result message when nothing passed the filter.
        populateListView(agendaMeetingByDate);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any message left over from an earlier visit; populateListView sets it again when
        // a result comes up empty.
        tv_no_result.setText("");

        ((MainHome_Activity) m_activity).setNotificationLayout(0);

        ((MainHome_Activity) m_activity).databaseHandler.open();
        String meetingUserType = ((MainHome_Activity) m_activity).databaseHandler.getMeetingUserType(((MainHome_Activity) m_activity).util.currentevents.eventID, ((MainHome_Activity) m_activity).util.currentevents.userId);
        // Meetings count as enabled unless this setting equals "false" ignoring case.
        String meetingEnabled = ((MainHome_Activity) m_activity).databaseHandler.getSettingValuebyName("agn_meetingenabledinmyagenda", ((MainHome_Activity) m_activity).util.currentevents.eventID);

        boolean isMeetingEnable = true;

        if (!UtilClass.isNullOrBlank(meetingEnabled) && meetingEnabled.equalsIgnoreCase("false"))
            isMeetingEnable = false;

        ((MainHome_Activity) m_activity).databaseHandler.close();

        boolean isAttendee = false;
        boolean isGenius = false;

        // A user type containing "5" counts as attendee; "8" is checked only when "5" is absent.
        // Either role enters the button logic below.
        if (!UtilClass.isNullOrBlank(meetingUserType) && meetingUserType.indexOf("5") > -1) {
            isAttendee = true;
        } else if (!UtilClass.isNullOrBlank(meetingUserType) && meetingUserType.indexOf("8") > -1) {
            isGenius = true;
        }

        // The button is hidden when neither configuration has an icon. Otherwise it is shown only
        // if meetings are enabled, and always hidden on tablets. When meetings are disabled its
        // visibility is left as it was, and onStop leaves it GONE.
        if (isAttendee || isGenius) {
            if (UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon) && UtilClass.isNullOrBlank(meetingConfigurationGenuis.GeniusLabIcon)) {
                iv_set_meeting.setVisibility(View.GONE);

            } else {
                if (isMeetingEnable) {
                    iv_set_meeting.setVisibility(View.VISIBLE);
                    ((MainHome_Activity) m_activity).setNotificationLayout(28);
                }
                if (((MainHome_Activity) m_activity).util.isTablet) {
                    iv_set_meeting.setVisibility(View.GONE);
                }
            }

            if (!UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon)) {

                if(attendeeEndDt>currentDateTime) {
                    iv_set_meeting.setAlpha(1.0f);
                }else {
                    iv_set_meeting.setAlpha(0.5f);
                }
            } else if (!UtilClass.isNullOrBlank(meetingConfigurationGenuis.GeniusLabIcon)) {

                if(genuiusEndDt>currentDateTime) {
                    iv_set_meeting.setAlpha(1.0f);
                }else {
                    iv_set_meeting.setAlpha(0.5f);
                }
            }
        }

        // While this screen is visible the back button gets the back icon but stays hidden, and
        // the banner and footer are hidden too; onStop restores all of them.
        iv_back.setImageResource(R.drawable.back);
        iv_back.setContentDescription("Back");
        include_banner.setVisibility(View.GONE);
        include_footer.setVisibility(View.GONE);
        iv_back.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Puts the shared header back in its default state: home icon labeled Menu, banner visible
        // only if UtilClass.isShowBanner, footer and button visible, set-meeting button hidden.
        iv_set_meeting.setVisibility(View.GONE);
        iv_back.setImageResource(R.drawable.home);
        iv_back.setContentDescription("Menu");
        if (UtilClass.isShowBanner) {
            include_banner.setVisibility(View.VISIBLE);
        } else {
            include_banner.setVisibility(View.GONE);
        }
        include_footer.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null for a null or blank value and for any parse failure, so the comparator can
     * place such rows first instead of throwing. For example "" and "abc" both give null.
     */
    private static Date parseStartDate(SimpleDateFormat format, String value) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        try {
            return format.parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens session details for the given IDs; a null item does nothing. The track title from
     * getSessionTrack goes in SESSIONTRACKNAME, or an empty string when no track is found. Tablets
     * attach the bundle to the fragment and show it in the details pane, while phones pass the
     * bundle to startFragment together with a fresh fragment.
     */
    private void callDetailsPage(Session item) {

        if (item != null) {

            Bundle bundle = new Bundle();
            bundle.putString("SESSIONID",item.instanceId);

            Session trackType = activity.databaseHandler.getSessionTrack(item.parentID,activity.util.currentevents.eventID);
            bundle.putString("SESSIONTRACKNAME",trackType!=null?trackType.title:"");

            MyApplication.setScreenNameGa(activity, "Session Info");
            if (activity.util.isTablet){
                SessionInfo_Fragment fragment = new SessionInfo_Fragment();
                fragment.setArguments(bundle);
                activity.util.startTabletDetailsFragment((MainHome_Activity) m_activity, fragment, "SessionInfo_Fragment", true, true);
            }else {
                activity.util.startFragment(Agenda_meeting_serach_fragment.this, new SessionInfo_Fragment(), "SessionInfo_Fragment", bundle);
            }
        }

    }

    /**
     * Matches a lower-cased query against a lower-cased name, so "Key" matches a title such as
     * "Keynote Talk". Sessions and meetings with TopicID "0" are matched on MeetingTitle. Other
     * meetings are matched on the topic name read from the database, which is opened and closed
     * for each of these rows. A meeting with a blank TopicID gets an empty name and never matches
     * a non-empty query.
     */
    void computeSearch(String s, ArrayList<Meeting> originalMeetingList) {
        s = s.toLowerCase();

        ArrayList<Meeting> filteredValues = new ArrayList<>();

        if (s != null && s.length() > 0) {

            if (originalMeetingList != null) {
                for (Meeting meeting : originalMeetingList) {

                    String topicname = "";

                    if (meeting.isMeetingType) {
                        if (!UtilClass.isNullOrBlank(meeting.TopicID)) {
                            if (meeting.TopicID.equalsIgnoreCase("0")) {
                                topicname = meeting.MeetingTitle;
                            } else {
                                activity.databaseHandler.open();
                                MeetingTopic meetingTopic = activity.databaseHandler.getSpecificMeetingTopic(activity.util.currentevents.eventID, meeting.TopicID);
                                activity.databaseHandler.close();
                                topicname = meetingTopic.name;
                            }
                        }
                    }else{
                        topicname = meeting.MeetingTitle;
                    }

                    if ((topicname.toLowerCase().indexOf(s) > -1)) {
                        filteredValues.add(meeting);

                    }
                }

            }
        } else if (originalMeetingList != null) {
            // An empty query restores the full list.
            filteredValues.addAll(originalMeetingList);
        }

        populateListView(filteredValues);

    }

    /**
     * The adapter is reset even when the list is empty, so stale rows never remain behind the
     * no-result message.
     */
    private void populateListView(ArrayList<Meeting> list) {

        if (agendaMeetingViewAdapter != null)
            agendaMeetingViewAdapter.resetData(list);

        if (list != null && !list.isEmpty()) {
            rl_no_result.setVisibility(View.GONE);
            rv_myagenda.setVisibility(View.VISIBLE);
        } else {
            // Only the text view is made visible here; rl_no_result is the container that
            // beforeTextChanged shows before each search.
            tv_no_result.setVisibility(View.VISIBLE);
            rv_myagenda.setVisibility(View.GONE);
            tv_no_result.setText("No Results Found");
        }
    }

    @Override
    public void onClick(View view) {

        // The keyboard is hidden before any navigation from the header buttons.
        if (m_activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(m_activity.getCurrentFocus().getWindowToken(), 0);

        int id = view.getId();

        if (id == R.id.btn_home) {
            activity.onBackPressed();

        } else if (id == R.id.btn_right) {
            // Acts only on a visible, fully opaque button. Alpha is only ever set to 1.0f or 0.5f,
            // so the exact comparison rejects just the dimmed state. The previous meeting and the
            // shared static date and topic lists are cleared so the new meeting flow starts empty.
            if (iv_set_meeting.getVisibility() == View.VISIBLE && iv_set_meeting.getAlpha() == 1) {
                activity.util.tempPrevMeeting = null;
                UtilClass.mMeetingDateList.clear();
                UtilClass.mMeetingTopicList.clear();

                ((MainHome_Activity) m_activity).databaseHandler.open();
                String meetingUserType = ((MainHome_Activity) m_activity).databaseHandler.getMeetingUserType(((MainHome_Activity) m_activity).util.currentevents.eventID, ((MainHome_Activity) m_activity).util.currentevents.userId);

                ((MainHome_Activity) m_activity).databaseHandler.close();

                boolean isAttendee = false;
                boolean isGenius = false;

                // Unlike onResume, these are two independent checks, so a user type containing
                // both "5" and "8" sets both roles; the non-redesign branch needs that to offer
                // the type chooser.
                if (!UtilClass.isNullOrBlank(meetingUserType) && meetingUserType.indexOf("5")>-1) {
                    isAttendee = true;
                } if (!UtilClass.isNullOrBlank(meetingUserType) && meetingUserType.indexOf("8")>-1) {
                    isGenius = true;
                }

                // With the redesign flag, any role whose configuration has an icon opens the
                // meeting type screen, and no end-date check is made.
                if (UtilClass.IS_MEETING_REDISIGN) {

                    if ((isAttendee && !UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon)) || (isGenius && !UtilClass.isNullOrBlank(meetingConfigurationGenuis.GeniusLabIcon))) {
                        if (activity.util.isTablet) {
                            activity.util.startTabletListFragmentAdd(activity, new Meeting_Type_Fragment(), "Meeting_Type_Fragment", false, null, null);
                        } else {
                            activity.util.startFragment(Agenda_meeting_serach_fragment.this, new Meeting_Type_Fragment(), "Meeting_Type_Fragment");
                        }
                    }

                } else {

                    // Holding both roles with both icons opens the type chooser. Otherwise the
                    // attendee flow, or else the expert topic flow, opens only while its
                    // activation end is ahead of currentDateTime; after that a toast is shown
                    // instead.
                    if (isAttendee && isGenius && !UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon) && !UtilClass.isNullOrBlank(meetingConfigurationGenuis.GeniusLabIcon)) {

                        MeetingTypeFragment fragment = new MeetingTypeFragment();

                        if (activity.util.isTablet) {
                            activity.util.startTabletListFragmentAdd(activity, fragment, "meetingTypeFragment", false, null, null);
                        } else {
                            activity.util.startFragment(Agenda_meeting_serach_fragment.this, fragment, "meetingTypeFragment");
                        }
                    } else if (isAttendee && !UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon)) {
                        if(attendeeEndDt>currentDateTime) {
                            MeetingAttendeeViewFragment fragment = new MeetingAttendeeViewFragment();

                            if (activity.util.isTablet) {
                                activity.util.startTabletListFragmentAdd(activity, fragment, "meetingAttendeeViewFragment", false, null, null);
                            } else {
                                activity.util.startFragment(Agenda_meeting_serach_fragment.this, fragment, "meetingAttendeeViewFragment");
                            }
                        }else{
                            Toast.makeText(m_activity,"Date Time is not available",Toast.LENGTH_SHORT).show();
                        }
                    } else if (isGenius && !UtilClass.isNullOrBlank(meetingConfigurationGenuis.GeniusLabIcon)) {
                        if(genuiusEndDt>currentDateTime) {
                            MeetingTopicFragment fragment = new MeetingTopicFragment();

                            if (activity.util.isTablet) {
                                activity.util.startTabletListFragmentAdd(activity, fragment, "meetingTopicFragment", false, null, null);
                            } else {
                                activity.util.startFragment(Agenda_meeting_serach_fragment.this, fragment, "meetingTopicFragment");
                            }
                        }else{
                            Toast.makeText(m_activity,"Date Time is not available",Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // When write access is granted, read access is requested next, and the list is refreshed
        // if that check returns true; a granted read permission also refreshes it. Denied results,
        // empty results and other request codes do nothing.
        switch (requestCode) {
            case Manifest_Permission_Calendar_Write:
                //get results for given permission
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, Manifest.permission.READ_CALENDAR, Manifest_Permission_Calendar_Read, getString(R.string.permission_required), getString(R.string.permission_calendar_read))) {
                        populateListView(agendaMeetingByDate);
                    }
                }
                break;
            case Manifest_Permission_Calendar_Read:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    populateListView(agendaMeetingByDate);
                }
                break;
        }
    }

    /**
     * Required by ChangeBrand; this screen applies no branding to the given view.
     */
    @Override
    public void branding(View view) {

    }

}
