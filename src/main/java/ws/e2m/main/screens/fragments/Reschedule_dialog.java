/*
 * Shows a dialog for rescheduling an existing meeting of the current event, prefilled from the
 * local database, and submits the new date and time to the server. onCreateView reads the
 * MEETINGID and TABTYPE arguments, wires the views and calls setAllData. setAllData loads the
 * meeting and the event's meeting configuration, then derives the allowed date range (st_date,
 * en_date) and the selectable times (timeList). The date and time pickers opened from onClick
 * write into sendDate and the time TextViews, and dataSubmit reads those back, validates them and
 * runs MeetingSubmitTask. Submitting first needs calendar write and read permissions, resuming
 * through onRequestPermissionsResult, because a successful reschedule also removes entries from
 * the device calendar.
 */
package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.MeetingSubmitTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.models.MeetingConfiguration;
import ws.e2m.main.parser.ParseAddMeeting;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Implements DatePickerFragment.DateInterface so a date picker can report back through modifyDate,
 * and OnClickListener so one onClick handles the date and time rows.
 */
public class Reschedule_dialog extends DialogFragment implements
        DatePickerFragment.DateInterface, OnClickListener {
    static final int TIME_DIALOG_ID = 1;
    static final int TIME_DIALOG_ID2 = 2;
    Button btn_submit_reshedule;
    EditText et_desc_reschedule;
    TextView tv_date_reschedule, tv_startTime_reschedule,
            tv_endTime_reschedule, tv_time;
    ImageView img_cross;
    RelativeLayout rl_date, rl_start, rl_end, rl_time, rl_time_n;
    LinearLayout ll_st_ed_time;
    public TextView tv_zoneName, tv_zone;
    RelativeLayout header;
    View rootView;
    /**
     * The meeting as loaded by setAllData before any edit; after a successful submit it is the
     * entry removed from the device calendar if present there.
     */
    Meeting tempMeeting;
    MainHome_Activity activity;
    DataBaseHandler dbHandler;
    public UtilClass util;
    public MeetingConfiguration meetingConfiguration;
    /**
     * Taken from the MEETINGID argument only when non-empty; otherwise it stays null and
     * setAllData fills nothing from the database.
     */
    String meetingID;
    /**
     * Read from the TABTYPE argument and 0 when absent; only 2 and 3 set RequestedTo and
     * RequestedBy in setAllData, any other value leaves both null.
     */
    int tabType;
    /**
     * txt_date, txt_starttime and txt_endtime keep the meeting's stored values so dataSubmit can
     * reject a submit that changes nothing.
     */
    String meetingDate, eventId, title, desc, venueID, RequestedTo,
            RequestedBy, IsReschedule, RescheduleReason, MeetingID,
            MeetingTimeZoneID, locName, txt_date, txt_starttime,
            txt_endtime;
    public String timeZone;
    String startTime, endTime;

    /**
     * startDate, endDate and currentDate bound the date picker in onClick; dataSubmit declares
     * locals named startDt and endDt, so these two fields are not set there.
     */
    long currentDate, endDate, startDate, startDt, endDt;

    /**
     * The times actually sent, taken either from the separate start and end TextViews or from the
     * split range text, depending on TimeSlot.
     */
    public String startMeetingTimeSend;
    public String endMeetingTimeSend;
    /**
     * Meeting date in MM/dd/yyyy form, starting as the stored date and replaced by the date
     * pickers; dataSubmit joins it with the times to validate and sends it.
     */
    String sendDate;

    /**
     * Times of day in hh:mma form, one per slot step across the activation window, built in
     * setAllData and shared by every time picker.
     */
    ArrayList<String> timeList;
    String meetingstartTM, meetingendTM;
    /**
     * Activation start and end hour and minute in 24-hour form; they stay 0 when the activation
     * times are blank or fail to parse.
     */
    int starthour, startmin, endhour, endmin;

    /**
     * The picker dialog opened last; date and time pickers both store into it, so each handler
     * dismisses whichever one this field holds.
     */
    AlertDialog dialog;
    /**
     * Last row picked in each picker kind; reapplied as the checked row when a picker reopens and
     * used by its bottom button.
     */
    int selectedDateIndex = 0;
    int selectedTimeIndex = 0;
    /**
     * Minutes between consecutive timeList entries: 15 when TimeSlot is "0", otherwise TimeSlot
     * itself.
     */
    private Integer timeslot;
    /**
     * st_date and en_date hold the shifted activation start and end dates as "MMM dd yyyy", the
     * pattern onClick parses for the date picker.
     */
    private String st_time, en_time, st_date, en_date, stTime, edTime;
    String set_stTime, set_etTime;
    private String requiredTime;
    /**
     * Default time zone captured when the dialog object is created; setAllData switches the JVM
     * default to UTC and restores this value afterwards.
     */
    private TimeZone tz = TimeZone.getDefault();

    public Context context;

    /**
     * First set to ActivationStartDate in its day/month/year form, then overwritten in onClick
     * with a "MMM dd yyyy" date for the picker range.
     */
    String startDateStr;

    String endDateStr;
    /**
     * stId and enid are the HH:mm:ss time tokens of the shifted activation start and end, parsed
     * back to build timeList.
     */
    private String stId;
    private String enid;

    /**
     * Request codes passed with the permission checks and matched in onRequestPermissionsResult to
     * continue the submit.
     */
    final int Manifest_Permission_Calendar_Write = 4002;
    final int Manifest_Permission_Calendar_Read = 4003;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.reschedule_dialog, container,
                false);

        // UtilClass and DataBaseHandler come from shared instances; the database is opened here
        // and again before deleting after a successful submit.
        util = UtilClass.getInstance();
        context = getActivity();
        activity = (MainHome_Activity) getActivity();
        dbHandler = DataBaseHandler.getInstance(getActivity());
        dbHandler.open();

        // Read before setAllData, which depends on its TimeSlot, OffSet, activation and
        // TimeZoneName fields; util.currentevents must already be set.
        meetingConfiguration = dbHandler
                .getMeetingConfiguration(util.currentevents.eventID);

        Bundle argument = getArguments();
        if (argument != null) {
            if (argument.containsKey("MEETINGID")) {
                if (argument.getString("MEETINGID") != null
                        && argument.getString("MEETINGID")
                        .length() > 0) {
                    meetingID = argument.getString("MEETINGID");
                }
            }

            if (argument.containsKey("TABTYPE")) {
                tabType = argument.getInt("TABTYPE");
            }
        }

        header = (RelativeLayout) rootView.findViewById(R.id.header);
        rl_date = (RelativeLayout) rootView.findViewById(R.id.rl_date);
        rl_time = (RelativeLayout) rootView.findViewById(R.id.rl_time);
        // Both time layouts start hidden; setAllData shows one of them when TimeSlot is set.
        rl_time.setVisibility(View.GONE);
        rl_time_n = (RelativeLayout) rootView.findViewById(R.id.rl_time_n);
        rl_time_n.setOnClickListener(this);
        ll_st_ed_time = (LinearLayout) rootView
                .findViewById(R.id.ll_st_ed_time);
        ll_st_ed_time.setVisibility(View.GONE);

        tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        rl_start = (RelativeLayout) rootView.findViewById(R.id.rl_start);
        rl_start.setOnClickListener(this);
        rl_end = (RelativeLayout) rootView.findViewById(R.id.rl_end);
        rl_end.setOnClickListener(this);
        tv_date_reschedule = (TextView) rootView
                .findViewById(R.id.tv_date_reschedule);
        tv_startTime_reschedule = (TextView) rootView
                .findViewById(R.id.tv_startTime_reschedule);
        tv_endTime_reschedule = (TextView) rootView
                .findViewById(R.id.tv_endTime_reschedule);
        et_desc_reschedule = (EditText) rootView
                .findViewById(R.id.et_desc_reschedule);
        btn_submit_reshedule = (Button) rootView
                .findViewById(R.id.btn_submit_reschedule);
        tv_zoneName = (TextView) rootView.findViewById(R.id.tv_zoneName);
        tv_zone = (TextView) rootView.findViewById(R.id.tv_zone);
        img_cross = (ImageView) rootView.findViewById(R.id.img_cross);
        img_cross.setContentDescription("Cancel");
        // A view keeps only its last click listener, so the dismiss handler attached after the
        // submit button replaces this empty one.
        img_cross.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        // Labels and bars take the current event's branding colours, and the hosting activity's
        // header bar is recoloured and titled Reschedule as well.
        tv_date_reschedule.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getFont());
        tv_startTime_reschedule
                .setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                        .getFont());
        tv_endTime_reschedule
                .setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                        .getFont());
        header.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getTopBar());
        btn_submit_reshedule
                .setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                        .getTopBar());
        tv_time.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getFont());
        tv_zone.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getFont());

        ((RelativeLayout) getActivity().findViewById(R.id.include_header))
                .setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                        .getTopBar());
        ((TextView) getActivity().findViewById(R.id.txt_topHeading)).setText("Reschedule");

        rl_date.setOnClickListener(this);

        btn_submit_reshedule.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The analytics event is sent on every tap, before any validation or permission
                // check.
                MyApplication.setGATracking(getActivity(), "Meeting",
                        "Meeting", " Rescheduled Invitation", null);
                // A blank reason is sent as an empty string rather than null.
                if (!UtilClass.isNullOrBlank(et_desc_reschedule.getText().toString().trim())) {
                    RescheduleReason = et_desc_reschedule.getText().toString().trim();
                } else {
                    RescheduleReason = "";
                }
                // dataSubmit runs only with a network and both calendar permissions; because of
                // the && short circuit, read is checked only after write passes. When a check
                // fails, onRequestPermissionsResult picks the chain up by request code.
                if (UtilClass.isNetworkAvailable(getActivity())) {

                    if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, Reschedule_dialog.this,
                            Manifest.permission.WRITE_CALENDAR, Manifest_Permission_Calendar_Write,
                            getString(R.string.permission_required), getString(R.string.permission_calendar_write))
                            && UtilClass.checkAndroidRuntimeFragmentPermission(activity, Reschedule_dialog.this,
                            Manifest.permission.READ_CALENDAR, Manifest_Permission_Calendar_Read,
                            getString(R.string.permission_required), getString(R.string.permission_calendar_read))) {
                        dataSubmit();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.nonet,
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        img_cross.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        // Called last because it fills views found above and needs tabType from the arguments.
        setAllData(meetingID);

        return rootView;
    }

    /**
     * Loads the meeting and derives everything the pickers and dataSubmit use; when no meeting is
     * found no view or field is filled and the layout defaults remain.
     */
    public void setAllData(String meetingId) {
        Meeting schedule = null;
        // The condition holds whenever meetingId is non-null, so an empty string still triggers a
        // lookup.
        if (!TextUtils.isEmpty(meetingId) || meetingId != null) {
            schedule = dbHandler.getSpecificMeeting(util.currentevents.eventID, meetingId);
            this.tempMeeting = schedule;
        }
        if (schedule != null) {
            if (!UtilClass.isNullOrBlank(schedule.MeetingDate)) {
                // MeetingDate is stored as MM/dd/yyyy and shown in the event's own date format,
                // while txt_date keeps the stored form for comparison.
                tv_date_reschedule.setText(UtilClass.convertDateformat(schedule.MeetingDate,
                        "MM/dd/yyyy",
                        ((MainHome_Activity) getActivity()).util.currentevents.dateFormat));
            }
            tv_startTime_reschedule.setText(schedule.MeetingStartTime);
            tv_endTime_reschedule.setText(schedule.MeetingEndTime);
            // The range uses " - " as separator, the same text dataSubmit splits on to recover
            // start and end.
            tv_time.setText(schedule.MeetingStartTime.trim() + " - " + schedule.MeetingEndTime.trim());
            txt_date = schedule.MeetingDate;
            txt_starttime = schedule.MeetingStartTime;
            txt_endtime = schedule.MeetingEndTime;
            locName = schedule.MeetingVenue;

            System.out.println(" meetingConfiguration.ActivationStartTime == " + meetingConfiguration.ActivationStartTime);
            System.out.println(" meetingConfiguration.ActivationEndTime == " + meetingConfiguration.ActivationEndTime);

            String activationStartTime = meetingConfiguration.ActivationStartTime;
            String activationEndTime = meetingConfiguration.ActivationEndTime;

            try {
                // Example: a 24-hour result of "14:05" splits on the colon into "14" and "05",
                // giving starthour 14 and startmin 5. Any failure jumps to the catch, leaving
                // whichever fields were not yet set at 0.
                String startTime = UtilClass.convertfrom12hrto24hr(activationStartTime);
                String hour = null, min = null;
                if (!UtilClass.isNullOrBlank(startTime)) {
                    String[] timeSplit = startTime.split("\\:");
                    if (timeSplit.length > 0) {
                        hour = timeSplit[0];
                        min = timeSplit[1];
                    }

                    starthour = Integer.parseInt(hour.toString());
                    startmin = Integer.parseInt(min.toString());
                }

                String endTime = UtilClass.convertfrom12hrto24hr(activationEndTime);
                String endhour = null, endmin = null;
                if (!UtilClass.isNullOrBlank(endTime)) {
                    String[] timeSplit = endTime.split("\\:");
                    if (timeSplit.length > 0) {
                        endhour = timeSplit[0];
                        endmin = timeSplit[1];
                    }
                    this.endhour = Integer.parseInt(endhour.toString());
                    this.endmin = Integer.parseInt(endmin.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // TimeSlot "0" means free start and end choice from a 15-minute grid with two pickers;
            // any other value is the slot length in minutes, chosen as one range. A blank TimeSlot
            // leaves both layouts hidden and timeslot null.
            if (!UtilClass.isNullOrBlank(meetingConfiguration.TimeSlot)) {
                if (meetingConfiguration.TimeSlot.trim()
                        .equalsIgnoreCase("0")) {
                    rl_time.setVisibility(View.GONE);
                    ll_st_ed_time.setVisibility(View.VISIBLE);
                    timeslot = 15;
                } else {
                    rl_time.setVisibility(View.VISIBLE);
                    ll_st_ed_time.setVisibility(View.GONE);
                    // This parse is outside any try, so a non-numeric TimeSlot throws out of
                    // setAllData and onCreateView.
                    timeslot = Integer.parseInt(meetingConfiguration.TimeSlot);
                }
            }

            String doffset = meetingConfiguration.OffSet;
            try {
                // The date range and slot list are built only when OffSet is set; without it
                // st_date, en_date and timeList stay null.
                if (!UtilClass.isNullOrBlank(doffset)) {
                    String startDate = null;
                    String[] start_split_Date = null;
                    int st_Year, st_Month, st_Day;

                    startDateStr = meetingConfiguration.ActivationStartDate;

                    // ActivationStartDate is split on "/" as day, month, year; the month is
                    // lowered by one because Calendar months start at 0.
                    start_split_Date = startDateStr.split("\\/");
                    st_Day = Integer.parseInt(start_split_Date[0]);
                    st_Month = Integer.parseInt(start_split_Date[1]) - 1;
                    st_Year = Integer.parseInt(start_split_Date[2]);

                    // Activation window is computed in UTC, shifted by the configured offset in minutes
                    TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
                    // Date.toString formats in the JVM default zone, so with the default switched
                    // to UTC just above, the text below shows this calendar's own fields. Seconds
                    // and milliseconds are not cleared and keep the current moment's values.
                    Calendar calendar = Calendar.getInstance(TimeZone
                            .getTimeZone("UTC"));
                    calendar.set(Calendar.DAY_OF_MONTH, st_Day);
                    calendar.set(Calendar.MONTH, st_Month);
                    calendar.set(Calendar.YEAR, st_Year);
                    calendar.set(Calendar.HOUR_OF_DAY, starthour);
                    calendar.set(Calendar.MINUTE, startmin);
                    // OffSet is in minutes and can move the date: 09:00 with 90 becomes 10:30, and
                    // 23:30 with 60 rolls over to 00:30 on the next day.
                    calendar.add(Calendar.MINUTE, Integer.parseInt(doffset));
                    calendar.getTime();
                    // Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy", so after
                    // splitting on whitespace token 3 is the time, tokens 1 and 2 the month and
                    // day, and token 5 the year.
                    startDate = calendar.getTime().toString();
                    if (!UtilClass.isNullOrBlank(startDate)) {
                        String[] stSplitDate = null;
                        stSplitDate = startDate.split("\\s+");

                        if (stSplitDate.length > 0) {
                            stId = stSplitDate[3];
                            st_date = stSplitDate[1] + " " + stSplitDate[2] + " " + stSplitDate[5];
                        }
                    }

                    String endDate = null;
                    String[] end_split_Date = null;

                    endDateStr = meetingConfiguration.ActivationEndDate;

                    // The end date is split and shifted the same way as the start, using the end
                    // hour and minute.
                    end_split_Date = endDateStr.split("\\/");
                    int ed_Day = Integer.parseInt(end_split_Date[0]);
                    int ed_Month = Integer.parseInt(end_split_Date[1]) - 1;
                    int ed_Year = Integer.parseInt(end_split_Date[2]);

                    Calendar endCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    endCalendar.set(Calendar.DAY_OF_MONTH, ed_Day);
                    endCalendar.set(Calendar.MONTH, ed_Month);
                    endCalendar.set(Calendar.YEAR, ed_Year);
                    endCalendar.set(Calendar.HOUR_OF_DAY, endhour);
                    endCalendar.set(Calendar.MINUTE, endmin);
                    endCalendar.add(Calendar.MINUTE, Integer.parseInt(doffset));
                    endCalendar.getTime();
                    endDate = endCalendar.getTime().toString();
                    if (!UtilClass.isNullOrBlank(endDate)) {
                        String[] stSplitDate = null;
                        stSplitDate = endDate.split("\\s+");

                        if (stSplitDate.length > 0) {
                            enid = stSplitDate[3];
                            en_date = stSplitDate[1] + " " + stSplitDate[2] + " " + stSplitDate[5];
                        }
                    }

                    // Only the time of day survives here: parsing "HH:mm:ss" puts both times on
                    // the formatter's base day, so the slot list ignores which dates the window
                    // spans.
                    DateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                    try {
                        Date start = sdf.parse(stId);
                        System.out.println("Date and Time: " + start);
                        Date end = sdf.parse(enid);
                        System.out.println("Date and Time1: " + end);

                        timeList = new ArrayList<String>();

                        SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mma", Locale.ENGLISH);

                        // Example with timeslot 15, start 09:00 and end 10:00: the list becomes
                        // 09:00AM, 09:15AM, 09:30AM, 09:45AM, 10:00AM. With end 10:10 the last
                        // entry is still 10:00AM, since 10:15 is past the end. When start is not
                        // before end, as when the shifted window wraps past midnight, the list
                        // stays empty.
                        Calendar c = Calendar.getInstance();
                        c.setTime(start);

                        if (c.getTime().before(end)) {
                            timeList.add(sdf2.format(c.getTime()));
                            while (c.getTime().before(end)) {
                                c.add(Calendar.MINUTE, timeslot);
                                if (c.getTime().before(end) || c.getTime().equals(end)) {
                                    timeList.add(sdf2.format(c.getTime()));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Puts back the zone captured in tz so later date formatting elsewhere in the
                    // app uses the device zone again.
                    TimeZone.setDefault(tz);


                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            title = schedule.MeetingTitle;
            venueID = schedule.MeetingVenueID;
            desc = schedule.MeetingDescription;

            // In tab 2 the request goes back to whoever sent the original (schedule.RequestedBy);
            // in tab 3 it goes to the original recipient. The current user is the sender in both.
            if (tabType == 2) {
                RequestedTo = schedule.RequestedBy;
                RequestedBy = activity.util.user.userID;
                System.out.println("tabType 2  == " + tabType + "\nRequestedTo == "
                        + RequestedTo + "\nRequestedBy === " + RequestedBy);
            } else if (tabType == 3) {
                RequestedTo = schedule.RequestedTo;
                RequestedBy = activity.util.user.userID;
                System.out.println("tabType 3  == " + tabType + "\nRequestedTo == "
                        + RequestedTo + "\nRequestedBy === " + RequestedBy);
            }

            // IsReschedule is always "1" here and MeetingID carries the existing meeting's id;
            // sendDate starts at the stored date, so an untouched date compares equal in
            // dataSubmit.
            IsReschedule = "1";
            MeetingID = schedule.MeetingID;
            sendDate = schedule.MeetingDate;
            if (meetingConfiguration != null) {
                // The labels show the processed zone name; tapping either one shows the full
                // TimeZoneName in a toast.
                timeZone = UtilClass.manipulateString(meetingConfiguration.TimeZoneName);
                tv_zoneName.setText(timeZone);
                tv_zone.setText(timeZone);
                tv_zoneName.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                        .getFont());
                tv_zoneName.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        Toast.makeText(getActivity(), meetingConfiguration.TimeZoneName, Toast.LENGTH_SHORT).show();
                    }
                });
                tv_zone.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        Toast.makeText(getActivity(), meetingConfiguration.TimeZoneName, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }

    /**
     * Collects the chosen date and times, rejects an unchanged, past or inverted choice and
     * otherwise sends the reschedule. It is reached from the submit button or from
     * onRequestPermissionsResult, so it checks the network again itself.
     */
    void dataSubmit() {
        eventId = activity.util.currentevents.eventID;
        meetingDate = sendDate;
        // With TimeSlot "0" the two TextViews each hold one time; otherwise tv_time holds a range
        // such as "09:00AM - 09:15AM", which splits on " - " into "09:00AM" and "09:15AM".
        if (meetingConfiguration.TimeSlot.trim().equalsIgnoreCase("0")) {
            startMeetingTimeSend = tv_startTime_reschedule.getText().toString()
                    .trim();
            endMeetingTimeSend = tv_endTime_reschedule.getText().toString()
                    .trim();
        } else {
            String time = tv_time.getText().toString().trim();
            if (!UtilClass.isNullOrBlank(time)) {
                String[] timeSplit = time.split(" - ");
                String startTime = null, endTime = null;
                if (timeSplit.length > 0) {
                    startTime = timeSplit[0];
                    endTime = timeSplit[1];
                }
                startMeetingTimeSend = startTime;
                endMeetingTimeSend = endTime;
            }

        }
        meetingstartTM = startMeetingTimeSend;
        meetingendTM = endMeetingTimeSend;
        MeetingTimeZoneID = meetingConfiguration.TimeZoneName;
        System.out.println("MeetingTimeZoneID: " + MeetingTimeZoneID);

        // sendDate is MM/dd/yyyy and the times are hh:mma, so the joined text matches the
        // "MM/dd/yyyy hh:mma" pattern used to get milliseconds.
        String startVal = sendDate + " " + startMeetingTimeSend;
        System.out.println("startVal == " + startVal);

        String endVal = sendDate + " " + endMeetingTimeSend;
        System.out.println("endVal == " + endVal);

        long startDt = UtilClass.convertDateIntoMiliSec(startVal, "MM/dd/yyyy hh:mma");
        System.out.println("startDt" + startDt);


        long endDt = UtilClass.convertDateIntoMiliSec(endVal, "MM/dd/yyyy hh:mma");
        System.out.println("endDt == " + endDt);


        long currentMiliSec = System.currentTimeMillis();
        Log.i("Current Time", " Time value in millisecinds " + currentMiliSec);
        Log.i("Meeting Time", " Time value in millisecinds " + startDt);

        // Compared with the values loaded in setAllData; the comparison ignores case, so "09:00am"
        // matches "09:00AM".
        if (txt_date.equalsIgnoreCase(meetingDate)
                && txt_starttime.equalsIgnoreCase(meetingstartTM)
                && txt_endtime.equalsIgnoreCase(meetingendTM)) {
            Toast.makeText(getActivity(), R.string.reschedule_check,
                    Toast.LENGTH_SHORT).show();
        } else if (UtilClass.isNetworkAvailable(getActivity())) {

            // The start must lie after the current moment and before the end; each failed check
            // shows its own toast and nothing is sent.
            if (startDt > currentMiliSec) {
                if (startDt < endDt) {

                    // MeetingSubmitTask takes its 18 string arguments by position, so their order
                    // must match what it expects. In the callback only an IsSuccess that parses as
                    // true counts; anything else shows the server message if there is one and
                    // leaves the dialog open.
                    new MeetingSubmitTask(activity, new CompleteTask() {

                        @Override
                        public void completeTask(Object obj) {
                            if (obj instanceof ParseAddMeeting) {
                                ParseAddMeeting parseData = (ParseAddMeeting) obj;
                                if (parseData.IsSuccess != null && parseData.IsSuccess.length() > 0) {
                                    if (Boolean.parseBoolean(parseData.IsSuccess)) {
                                        // On success the old local row is deleted, the original
                                        // meeting is removed from the device calendar if it is
                                        // there, and meetings in the reply marked declined or
                                        // canceled are removed from the calendar too.
                                        dbHandler.open();
                                        long result = dbHandler
                                                .deleteMeeting(util.currentevents.eventID, meetingID);
                                        Log.e("result  == ", String.valueOf(result));

                                        System.out.println("deleted from db == result == " + result);
                                        if (tempMeeting != null &&
                                                UtilClass.checkMeetingExists
                                                        (context.getContentResolver(), tempMeeting)) {
                                            UtilClass.deleteMeetingToCalander(context.getContentResolver(), tempMeeting);
                                            System.out.println("DELETE MEETING ID" + tempMeeting.MeetingID);
                                        }
                                        if (parseData.meetingList != null && !parseData.meetingList.isEmpty()) {
                                            for (Meeting meeting : parseData.meetingList) {
                                                if (Boolean.parseBoolean(meeting.IsDeclined)
                                                        || Boolean.parseBoolean(meeting.IsCanceled)
                                                        ) {
                                                    if (UtilClass.checkMeetingExists
                                                            (context.getContentResolver(), meeting)) {
                                                        UtilClass.deleteMeetingToCalander(context.getContentResolver(), meeting);
                                                        System.out.println("DELETE MEETING ID" + meeting.MeetingID);
                                                    }
                                                }
                                            }
                                        }

                                        // Navigation follows the menu the user came from: 5 and 58
                                        // reopen SessionListFragment for the meeting date (58 with
                                        // AGENDA_ONLY), 41 reopens MeetingList_Fragment on tab 3.
                                        // popBackStack with flag 1, POP_BACK_STACK_INCLUSIVE,
                                        // clears the whole back stack first; any other menu pops
                                        // back to the first entry.
                                        if (activity.CURRENT_MENU_INDEX == 5) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("SEND_DATE", meetingDate);
                                            bundle.putString("SELECTED_TAB_INDEX", "14");
                                            SessionListFragment mSessionListFragment = new SessionListFragment();
                                            mSessionListFragment.setArguments(bundle);
                                            activity.fragmentManager.popBackStack(null, 1);
                                            if (activity.util.isTablet)
                                                activity.util.startTabletListFragment((MainHome_Activity) getActivity(), mSessionListFragment, "mSessionListFragment", true, new AttendeBlank_Fragment(), "AttendeBlank_Fragment");
                                            else
                                                activity.util.startFragment(activity, mSessionListFragment, "mSessionListFragment", false);
                                        } else if (activity.CURRENT_MENU_INDEX == 58) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("SEND_DATE", meetingDate);
                                            bundle.putBoolean("AGENDA_ONLY", true);
                                            bundle.putString("SELECTED_TAB_INDEX", "14");
                                            SessionListFragment mSessionListFragment = new SessionListFragment();
                                            mSessionListFragment.setArguments(bundle);
                                            activity.fragmentManager.popBackStack(null, 1);
                                            if (activity.util.isTablet)
                                                activity.util.startTabletListFragment((MainHome_Activity) getActivity(), mSessionListFragment, "mSessionListFragment", true, new AttendeBlank_Fragment(), "AttendeBlank_Fragment");
                                            else
                                                activity.util.startFragment(activity, mSessionListFragment, "mSessionListFragment", false);
                                        } else if (activity.CURRENT_MENU_INDEX == 41) {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("TABTYPE", 3);
                                            bundle.putString("SENTDATE", meetingDate);
                                            MeetingList_Fragment mFragment = new MeetingList_Fragment();
                                            mFragment.setArguments(bundle);
                                            activity.fragmentManager.popBackStack(null, 1);
                                            if (activity.util.isTablet)
                                                activity.util.startTabletListFragment((MainHome_Activity) getActivity(), mFragment, "MeetingList_Fragment", false, new AttendeBlank_Fragment(), "AttendeBlank_Fragment");
                                            else
                                                activity.util.startFragment(activity, mFragment, "MeetingList_Fragment", false);
                                        } else
                                            while (activity.fragmentManager.getBackStackEntryCount() > 1) {
                                                activity.fragmentManager.popBackStackImmediate();
                                            }
                                        // Runs after every success branch, since only the while
                                        // loop belongs to the final else.
                                        dismiss();
                                    } else {
                                        if (parseData.message != null && parseData.message.trim().length() > 0)
                                            Toast.makeText(activity, parseData.message, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (parseData.message != null && parseData.message.trim().length() > 0)
                                        Toast.makeText(activity, parseData.message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }).execute(
                            eventId,
                            title,
                            meetingDate,
                            meetingstartTM,
                            meetingendTM,
                            venueID,
                            desc,
                            RequestedBy,
                            RequestedTo,
                            IsReschedule,
                            RescheduleReason,
                            MeetingID,
                            MeetingTimeZoneID,
                            locName, "0", "0", "", "");
                } else {
                    Toast.makeText(getActivity(), R.string.time_check,
                            Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(getActivity(), R.string.current_time_check,
                        Toast.LENGTH_SHORT).show();

            }
        } else {
            Toast.makeText(getActivity(), R.string.nonet, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * DateInterface callback: sendDate is stored unchanged for dataSubmit, which parses it as
     * MM/dd/yyyy, while displayDate, in dd MMMM yyyy, is converted to the event's format for the
     * label.
     */
    @Override
    public void modifyDate(String sendDate, String displayDate) {
        System.out.println("send date ======== " + sendDate);
        System.out.println("display date ======== " + displayDate);
        this.sendDate = sendDate;
        tv_date_reschedule.setText(UtilClass.convertDateformat(displayDate, "dd MMMM yyyy",
                ((MainHome_Activity) getActivity()).util.currentevents.dateFormat));

    }

    /**
     * Shows a single-choice list of dates whose text before the first comma is in dd MMMM yyyy
     * form; choosing one sets sendDate to MM/dd/yyyy and updates the label.
     */
    public void openNewDateDialog(final ArrayList<String> tempDateList) {
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());

        View dialog_view = getActivity().getLayoutInflater().inflate(
                R.layout.filter_dialog, null);
        builder.setView(dialog_view);
        final ListView lv = (ListView) dialog_view.findViewById(R.id.listView);
        final Button btn_cancel_dialog = (Button) dialog_view.findViewById(R.id.btn_csdialog_cancel);
        btn_cancel_dialog.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getFont());
        dialog_view.findViewById(R.id.view_bottom).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getFont());
        final TextView textView = (TextView) dialog_view.findViewById(R.id.tv_title);
        textView.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getFont());
        dialog_view.findViewById(R.id.view_sep).setBackgroundColor(
                ((MainHome_Activity) getActivity()).util.currentevents.Branding
                        .getFont());

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int which, long arg3) {
                // Picking a row closes the dialog first, then converts only the part before the
                // first comma.
                if (which > -1) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    selectedDateIndex = which;
                    System.out.println("tempDateList.get(position)  === "
                            + tempDateList.get(which));
                    String[] Date_day = tempDateList.get(which).split(",");
                    String requiredDate = Date_day[0];

                    sendDate = UtilClass.convertDateformat(requiredDate, "dd MMMM yyyy", "MM/dd/yyyy");
                    System.out.println("sendDate === " + sendDate);
                    System.out.println("requiredDate  === " + requiredDate);
                    tv_date_reschedule.setText(UtilClass.convertDateformat(requiredDate, "dd MMMM yyyy",
                            ((MainHome_Activity) getActivity()).util.currentevents.dateFormat));
                }

            }
        });
        // The bottom button reapplies the last chosen row, row 0 if none was picked, and closes,
        // so it confirms the current choice rather than discarding it.
        btn_cancel_dialog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String[] Date_day = tempDateList.get(selectedDateIndex).split(
                        ",");
                String requiredDate = Date_day[0];
                sendDate = UtilClass.convertDateformat(requiredDate, "dd MMMM yyyy", "MM/dd/yyyy");
                System.out.println("sendDate OK === " + sendDate);
                System.out.println("Display OK === " + requiredDate);


                tv_date_reschedule.setText(UtilClass.convertDateformat(requiredDate, "dd MMMM yyyy",
                        ((MainHome_Activity) getActivity()).util.currentevents.dateFormat));
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
        textView.setText("Select Date");
        lv.setAdapter(new DateNewAdapter(this,
                android.R.layout.simple_list_item_single_choice, tempDateList));

        // selectedDateIndex starts at 0 and is only ever set from non-negative positions, so the
        // previous choice is always pre-checked.
        if (selectedDateIndex > -1) {
            lv.setItemChecked(selectedDateIndex, true);
        }
        dialog = builder.create();
        // The dialog opens only for two or more dates; with one date or none nothing is shown.
        if (lv.getCount() > 1) {
            dialog.show();
            // Posted so it runs after show, once views have measured heights; the window height
            // becomes list plus button with doubled padding plus title plus 20 pixels.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    int containerH = (lv.getHeight()
                            + (btn_cancel_dialog.getHeight()
                            + btn_cancel_dialog.getTotalPaddingTop() * 2 + btn_cancel_dialog
                            .getTotalPaddingBottom() * 2)
                            + textView.getHeight()
                            + 20);
                    dialog.getWindow()
                            .setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, containerH);
                }
            });
        }
    }

    /**
     * rl_start and rl_end fill single times, rl_time_n fills a range; all three read the same
     * timeList.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_start:
                openNewTimeDialog(timeList, tv_startTime_reschedule);
                break;
            case R.id.rl_end:
                openNewTimeDialog(timeList, tv_endTime_reschedule);
                break;

            case R.id.rl_date:
                // st_date and en_date from setAllData bound the range. If today is on or after the
                // window start, the list begins today so past dates are not offered; otherwise it
                // begins at st_date.
                startDate = UtilClass.convertDateIntoMiliSec(st_date, "MMM dd yyyy");
                endDate = UtilClass.convertDateIntoMiliSec(en_date, "MMM dd yyyy");
                currentDate = UtilClass.currentDateInMiliSec();
                if (currentDate >= startDate) {
                    startDate = currentDate;
                    startDateStr = UtilClass.currentDateAsString("MMM dd yyyy");
                } else if (startDate >= currentDate) {
                    startDateStr = st_date;
                }

                try {
                    // Each date from the start to en_date comes back in dd MMMM yyyy form, the
                    // pattern openNewDateDialog and DateNewAdapter parse. A ParseException is only
                    // logged and no dialog opens.
                    openNewDateDialog(UtilClass.getAllDatesBetweenTwoDates(startDateStr, en_date,
                            "MMM dd yyyy", "dd MMMM yyyy", false));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.rl_time_n:

                openNewTimeDialog(timeList, tv_time);
                break;

        }
    }

    /**
     * Shows timeList for the given TextView. With TimeSlot "0" each row is one time; otherwise
     * each row pairs consecutive entries and the chosen range is written as "a - b".
     */
    public void openNewTimeDialog(final ArrayList<String> tempTimeList, final TextView tv_for_set_time) {
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());

        View dialog_view = getActivity().getLayoutInflater().inflate(
                R.layout.filter_dialog, null);
        builder.setView(dialog_view);
        final ListView lv = (ListView) dialog_view.findViewById(R.id.listView);
        final Button btn_cancel_dialog = (Button) dialog_view.findViewById(R.id.btn_csdialog_cancel);
        btn_cancel_dialog.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getFont());
        dialog_view.findViewById(R.id.view_bottom).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getFont());
        final TextView textView = (TextView) dialog_view.findViewById(R.id.tv_title);
        textView.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getFont());
        dialog_view.findViewById(R.id.view_sep).setBackgroundColor(
                ((MainHome_Activity) getActivity()).util.currentevents.Branding
                        .getFont());

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int which, long arg3) {
                if (which > -1) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // selectedTimeIndex is shared by the start, end and range pickers, so each
                    // opens with the row last picked in any of them checked.
                    selectedTimeIndex = which;
                    System.out.println("tempTimeList.get(position)  === "
                            + tempTimeList.get(which));


                    if (!UtilClass.isNullOrBlank(meetingConfiguration.TimeSlot)) {
                        if (meetingConfiguration.TimeSlot.trim().equalsIgnoreCase("0")) {
                            String[] time_day = tempTimeList.get(which).split(",");
                            requiredTime = time_day[0];
                            tv_for_set_time.setText(requiredTime);
                        } else {
                            // which + 1 stays in range because TimeNewAdapterTimeslot lists one
                            // row fewer than timeList has entries.
                            requiredTime = tempTimeList.get(which) + " - " + tempTimeList.get(which + 1);
                            tv_for_set_time.setText(requiredTime);
                        }


                    }
                }

            }
        });
        // Like the date picker, the bottom button writes the last chosen row, row 0 by default,
        // into the TextView and closes.
        btn_cancel_dialog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (!UtilClass.isNullOrBlank(meetingConfiguration.TimeSlot)) {
                    if (meetingConfiguration.TimeSlot.trim().equalsIgnoreCase("0")) {
                        String[] time_day = tempTimeList.get(selectedTimeIndex).split(",");
                        requiredTime = time_day[0];
                        tv_for_set_time.setText(requiredTime);
                    } else {
                        requiredTime = tempTimeList.get(selectedTimeIndex) + " - " + tempTimeList.get(selectedTimeIndex + 1);
                        tv_for_set_time.setText(requiredTime);
                    }
                }


                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
        textView.setText("Select Time");

        // A blank TimeSlot sets no adapter, so the list stays empty and the dialog below is not
        // shown.
        if (!UtilClass.isNullOrBlank(meetingConfiguration.TimeSlot)) {
            if (meetingConfiguration.TimeSlot.trim().equalsIgnoreCase("0")) {
                lv.setAdapter(new TimeNewAdapter(this, android.R.layout.simple_list_item_single_choice, tempTimeList));
            } else {
                lv.setAdapter(new TimeNewAdapterTimeslot(this, android.R.layout.simple_list_item_single_choice, tempTimeList));
            }
        }

        if (selectedTimeIndex > -1) {
            lv.setItemChecked(selectedTimeIndex, true);
        }
        dialog = builder.create();
        // Shown only for more than one row; after layout the height becomes list plus button plus
        // title plus 120 pixels.
        if (lv.getCount() > 1) {
            dialog.show();
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    int containerH = (lv.getHeight()
                            + btn_cancel_dialog.getHeight()

                            + textView.getHeight() + 120);
                    dialog.getWindow()
                            .setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, containerH);
                }
            });
        }
    }

    /**
     * Resumes the submit after a permission prompt: a granted write leads to the read check, which
     * submits if read passes; a granted read submits directly. A denial ends the chain without a
     * message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case Manifest_Permission_Calendar_Write:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, Reschedule_dialog.this, Manifest.permission.READ_CALENDAR,
                            Manifest_Permission_Calendar_Read, getString(R.string.permission_required), getString(R.string.permission_calendar_read))) {
                        dataSubmit();
                    }
                }
                break;
            case Manifest_Permission_Calendar_Read:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dataSubmit();
                }
                break;
        }
    }


    /**
     * Lists dates, converting each dd MMMM yyyy entry to the event's display format. The layout id
     * passed in is not used; rows always use simple_list_item_single_choice.
     */
    class DateNewAdapter extends BaseAdapter {
        private ArrayList<String> objects;
        private android.app.Activity context;

        DateNewAdapter(Fragment activity, int textViewResourceId,
                       ArrayList<String> objects) {

            this.objects = objects;
            context = activity.getActivity();

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows are recycled: a new row stores a ViewHolder in its tag and a reused row reads
            // it back, avoiding repeated findViewById.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = inflater
                        .inflate(
                                android.R.layout.simple_list_item_single_choice,
                                null);
                holder.tv_text = (TextView) convertView
                        .findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String dateStr = objects.get(position);
            String date_without_parse = UtilClass.convertDateformat(dateStr, "dd MMMM yyyy",
                    ((MainHome_Activity) getActivity()).util.currentevents.dateFormat);

            holder.tv_text.setText(date_without_parse);
            holder.tv_text.setTextColor(android.graphics.Color.BLACK);

            return convertView;
        }

        @Override
        public int getCount() {
            return objects.size();
        }

        @Override
        public Object getItem(int position) {
            return objects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handlers work from positions only.
            return 0;
        }

        private class ViewHolder {
            TextView tv_text;

        }
    }


    /**
     * Shows each timeList entry as it is, for the separate start and end pickers.
     */
    class TimeNewAdapter extends BaseAdapter {
        private ArrayList<String> objects;
        private android.app.Activity context;

        TimeNewAdapter(Fragment activity, int textViewResourceId,
                       ArrayList<String> objects) {

            this.objects = objects;
            context = activity.getActivity();

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = inflater
                        .inflate(
                                android.R.layout.simple_list_item_single_choice,
                                null);
                holder.tv_text = (TextView) convertView
                        .findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String dateStr = objects.get(position);
            holder.tv_text.setText(dateStr);
            holder.tv_text.setTextColor(android.graphics.Color.BLACK);

            return convertView;
        }

        @Override
        public int getCount() {
            return objects.size();
        }

        @Override
        public Object getItem(int position) {
            return objects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private class ViewHolder {
            TextView tv_text;

        }
    }


    /**
     * Turns timeList into slots by pairing each time with the one after it.
     */
    class TimeNewAdapterTimeslot extends BaseAdapter {
        private ArrayList<String> objects;
        private android.app.Activity context;

        TimeNewAdapterTimeslot(Fragment activity, int textViewResourceId,
                               ArrayList<String> objects) {

            this.objects = objects;
            context = activity.getActivity();

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = inflater
                        .inflate(
                                android.R.layout.simple_list_item_single_choice,
                                null);
                holder.tv_text = (TextView) convertView
                        .findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows a slot from one entry to the next
            String dateStr = null;
            try {
                // Row i shows entries i and i+1; a timeList of five entries gives four rows, the
                // last joining entries 3 and 4.
                if (position + 1 != objects.size()) {
                    dateStr = objects.get(position) + " - "
                            + objects.get(position + 1);
                }
            } catch (ArrayIndexOutOfBoundsException e) {

            }

            holder.tv_text.setText(dateStr);
            holder.tv_text.setTextColor(android.graphics.Color.BLACK);

            return convertView;
        }

        @Override
        public int getCount() {
            // One row fewer than entries, so the final time only ends a slot and never starts one.
            return objects.size() - 1;
        }

        @Override
        public Object getItem(int position) {
            return objects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private class ViewHolder {
            TextView tv_text;

        }
    }
}
