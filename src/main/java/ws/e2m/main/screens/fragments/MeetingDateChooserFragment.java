/*
 * Shows a list of meeting days for four flows, Expert, Reschedule_Expert, Attendee and
 * Reschedule_Attendee, and opens the next chooser screen for the day the user taps. The flow comes
 * from the TYPE argument. Settings for the current event are read from the database, and from them
 * it builds the list of dates in the activation window and one shared list of time slots. For the
 * two Expert flows it then asks the server which days are free and re-renders the rows. The built
 * date list is kept in the static UtilClass.mMeetingDateList, so the selection carries over to the
 * next screen and back.
 */
package ws.e2m.main.screens.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.MeetingDateTimeAvailabilityTask;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingConfigurationGenuis;
import ws.e2m.main.models.MeetingDateTime;
import ws.e2m.main.models.MeetingDateTimeAvailibilty;
import ws.e2m.main.models.MeetingTime;
import ws.e2m.main.models.RowLayoutFilter;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class MeetingDateChooserFragment extends Fragment implements View.OnClickListener, ChangeBrand {
    private View vw_root;
    /**
     * The JVM default zone captured when the fragment is created. populateDayTimeList switches the
     * process-wide default to UTC while it works and uses this value to put it back.
     */
    private TimeZone tz = TimeZone.getDefault();
    private MainHome_Activity activity;
    private TextView tv_heading;
    private ImageView iv_back;
    private RowLayoutFilter row_layout_day;
    private RelativeLayout include_banner;
    private LinearLayout include_footer;
    /**
     * st_time/en_time hold "HH:mm:ss" and st_date/en_date hold "MMM dd yyyy", all cut from the UTC
     * window built in populateDayTimeList. meetingDate is set only in the two reschedule flows and
     * is used to pre-select that meeting's day.
     */
    private String type, st_time, st_date, en_time, en_date, topicId, subTopicID, startDateStr, endDateStr, meetingDate;
    private MeetingConfigurationGenuis meetingConfigurationGenuis;
    private MeetingConfigurationAttendee meetingConfigurationAttendee;

    /**
     * Slot length in minutes. A configured "0" becomes 15, while a blank setting leaves it at 0,
     * which limits the slot list to its first entry.
     */
    private int timeslot;
    private ArrayList<MeetingDateTime> dateList;
    private ArrayList<MeetingTime> timeList;
    private ArrayList<String> dateStrList;
    /**
     * Epoch milliseconds of the window's first and last day and of today. After
     * populateDayTimeList, startDate is never earlier than currentDate.
     */
    private long startDate, endDate, currentDate;
    private Dialog dialogError;
    /**
     * True from the moment the delayed availability request is scheduled until its callback
     * finishes (or the device is offline). While it is true, row taps are ignored.
     */
    private boolean isStartAvailabilityService = false;
    /**
     * Activation start and end as 24-hour hour and minute. They stay 0 if the configured times
     * cannot be parsed.
     */
    private int starthour, startmin, endhour, endmin;
    private ArrayList<MeetingDateTimeAvailibilty> dateTimeAvailibiltyList;
    /**
     * Set once an availability reply has been read from the database. After that, rows show counts
     * and only available days respond to taps.
     */
    private boolean isAvailibiltyFetch = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order below matters. initUI must find the shared header views before initData sets
        // the heading text. initDB must set activity and load both configurations, because
        // initData dereferences them.
        vw_root = inflater.inflate(R.layout.fragment_meeting_day_chooser, container, false);
        initUI();
        initDB();
        initData();
        clickListners();
        branding(vw_root);
        return vw_root;
    }

    private void initUI() {
        // The heading, back button, banner and footer belong to the hosting activity and are
        // shared by all of its screens, so they are looked up on the activity rather than in this
        // fragment's view.
        tv_heading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        iv_back = (ImageView) getActivity().findViewById(R.id.btn_home);
        row_layout_day = (RowLayoutFilter) vw_root.findViewById(R.id.row_layout_day);

        include_banner = (RelativeLayout) getActivity().findViewById(R.id.include_banner);
        include_footer = (LinearLayout) getActivity().findViewById(R.id.include_footer);
        RelativeLayout rl_main = (RelativeLayout) vw_root.findViewById(R.id.rl_main_meeting_day_chooser);
        ((MainHome_Activity) getActivity()).setBackground(rl_main);
    }


    /**
     * Picks the configuration to use from TYPE, fills the heading, works out the slot length, then
     * builds the dates and slots. Only the Expert flows schedule an availability check. The
     * Attendee flows render the rows without one, so every day stays tappable. An unknown TYPE, or
     * missing arguments, leaves both lists empty and renders nothing.
     */
    private void initData() {

        this.dateList = new ArrayList<>();
        this.timeList = new ArrayList<>();

        Bundle args = getArguments();
        if (args != null && args.containsKey("TYPE")) {
            type = args.getString("TYPE");

            if (type.equalsIgnoreCase("Reschedule_Expert")) {
                // The stored meeting date is "MM/dd/yyyy". It is turned into the same "EEEE dd MMM
                // yyyy" text as the generated dates, so populateDayTimeList can match it by
                // string.
                meetingDate = UtilClass.convertDateFormat(activity.currentMeeting.MeetingDate, "MM/dd/yyyy", "EEEE dd MMM yyyy");
            } else if (type.equalsIgnoreCase("Reschedule_Attendee")) {
                meetingDate = UtilClass.convertDateFormat(activity.currentMeeting.MeetingDate, "MM/dd/yyyy", "EEEE dd MMM yyyy");
            }

            if (type.equalsIgnoreCase("Expert") || type.equalsIgnoreCase("Reschedule_Expert")) {
                tv_heading.setText(meetingConfigurationGenuis.HeaderDatetime);
                if (type.equalsIgnoreCase("Expert")) {
                    // Both IDs are needed together. If either key is missing, both stay null, and
                    // a null subTopicID later makes the error dialog go back only one screen.
                    if (args.containsKey("TOPICID") && args.containsKey("SUBTOPICID")) {
                        topicId = args.getString("TOPICID");
                        subTopicID = args.getString("SUBTOPICID");
                    }
                }
                else if (type.equalsIgnoreCase("Reschedule_Expert")) {
                    // A reschedule has no topic arguments, so the topic is taken from the meeting
                    // being rescheduled. subTopicID stays null here.
                    topicId = activity.currentMeeting.TopicID;
                }
                if (!UtilClass.isNullOrBlank(meetingConfigurationGenuis.TimeSlot)) {
                    // Example: "0" gives 15-minute slots and "30" gives 30. The value is trimmed
                    // only for the "0" check, so a padded number such as " 30" reaches parseInt
                    // with its spaces.
                    if (meetingConfigurationGenuis.TimeSlot.trim().equalsIgnoreCase("0")) {
                        timeslot = 15;
                    } else {
                        timeslot = Integer.parseInt(meetingConfigurationGenuis.TimeSlot);
                    }
                }
                populateDayTimeList(meetingConfigurationGenuis.ActivationStartDate, meetingConfigurationGenuis.ActivationEndDate, meetingConfigurationGenuis.ActivationStartTime, meetingConfigurationGenuis.ActivationEndTime, timeslot, meetingConfigurationGenuis.OffSet, meetingConfigurationGenuis.MorningTimeBreak, meetingConfigurationGenuis.AfternoonTimeBreak);
                populateDates();
                // Must come after populateDates. The first render shows every day at full opacity,
                // and the callback re-renders once availability is known.
                availabilityUpdate();
            } else if (type.equalsIgnoreCase("Attendee") || type.equalsIgnoreCase("Reschedule_Attendee")) {
                tv_heading.setText(meetingConfigurationAttendee.HeaderDatetime);
                if (!UtilClass.isNullOrBlank(meetingConfigurationAttendee.TimeSlot)) {
                    if (meetingConfigurationAttendee.TimeSlot.trim().equalsIgnoreCase("0")) {
                        timeslot = 15;
                    } else {
                        timeslot = Integer.parseInt(meetingConfigurationAttendee.TimeSlot);
                    }
                }
                populateDayTimeList(meetingConfigurationAttendee.ActivationStartDate, meetingConfigurationAttendee.ActivationEndDate, meetingConfigurationAttendee.ActivationStartTime, meetingConfigurationAttendee.ActivationEndTime, timeslot, meetingConfigurationAttendee.OffSet, meetingConfigurationAttendee.MorningTimeBreak, meetingConfigurationAttendee.AfternoonTimeBreak);
                // No availability request is made for attendees, so isAvailibiltyFetch stays false
                // and every row accepts taps.
                populateDates();

            }
        }
    }


    private void clickListners() {
        iv_back.setOnClickListener(this);
    }


    /**
     * Opens the database only for the two reads and closes it straight away. Both configurations
     * are loaded for the current event whatever the flow, and initData uses whichever one TYPE
     * selects.
     */
    private void initDB() {
        activity = (MainHome_Activity) getActivity();
        activity.databaseHandler.open();
        meetingConfigurationAttendee = activity.databaseHandler.getMeetingConfigurationAttendee(activity.util.currentevents.eventID);
        meetingConfigurationGenuis = activity.databaseHandler.getMeetingConfigurationGenuis(activity.util.currentevents.eventID);

        activity.databaseHandler.close();
    }

    /*calculate date time*/
    private void populateDayTimeList(String ActivationStartDate, String ActivationEndDate, String ActivationStartTime, String ActivationEndTime, int timeslot, final String OffSet,
                                     String MorningTimeBreak, String AfternoonTimeBreak) {
        /*activation start and end time*/
        String starttime = "", start_min_in24hour = "", endtime = "", end_min_in24hour = "";
        String[] tempstr;
        try {
            // The configured 12-hour time is converted to 24-hour text and split on ':'. The first
            // part becomes the hour and the second the minute. Any parse failure is caught below
            // and leaves that pair at its previous values.
            String startTime_in24hours = UtilClass.convertfrom12hrto24hr(ActivationStartTime);
            if (!UtilClass.isNullOrBlank(startTime_in24hours)) {
                tempstr = startTime_in24hours.split("\\:");
                if (tempstr.length > 0) {
                    starttime = tempstr[0];
                    start_min_in24hour = tempstr[1];
                }
                starthour = Integer.parseInt(starttime.toString());
                startmin = Integer.parseInt(start_min_in24hour.toString());
            }
            String endTime_in24hours = UtilClass.convertfrom12hrto24hr(ActivationEndTime);
            if (!UtilClass.isNullOrBlank(endTime_in24hours)) {
                tempstr = endTime_in24hours.split("\\:");
                if (tempstr.length > 0) {
                    endtime = tempstr[0];
                    end_min_in24hour = tempstr[1];
                }
                endhour = Integer.parseInt(endtime.toString());
                endmin = Integer.parseInt(end_min_in24hour.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*activation date calculation*/
        /*Starting time set according to time zone*/
        try {
            // All date and slot building depends on OffSet. If it is blank, st_date and en_date
            // are never set, so the window falls back to starting today as handled further down.
            if (!UtilClass.isNullOrBlank(OffSet)) {
                this.startDateStr = ActivationStartDate;
                // Activation dates are split on '/' as day, month, year. The month is lowered by
                // one because Calendar months count from 0.
                String[] temp = startDateStr.split("\\/");
                int day = Integer.parseInt(temp[0]);
                int month = Integer.parseInt(temp[1]) - 1;
                int year = Integer.parseInt(temp[2]);

                // work in UTC while building the dates and slots
                TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
                // The process default zone is switched to UTC before the Calendar and formatters
                // are created. Then the Date.toString text below, the default-zone
                // Calendar.getInstance for the slots, and both SimpleDateFormats all work in UTC,
                // so the times are not shifted by the device zone.
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                calendar.set(Calendar.DATE, day);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.HOUR_OF_DAY, starthour);
                calendar.set(Calendar.MINUTE, startmin);
                // OffSet is in minutes. Example: start 09:00 with OffSet "60" gives 10:00 UTC.
                // Calendar.add carries into the next or previous day when the sum crosses
                // midnight, so the date text below moves with it.
                calendar.add(Calendar.MINUTE, Integer.parseInt(OffSet));
                calendar.getTime();
                String startDateTimeTxt = calendar.getTime().toString();

                if (!UtilClass.isNullOrBlank(startDateTimeTxt)) {
                    // Date.toString text is cut by whitespace position. Field 3 is the time and
                    // fields 1, 2 and 5 make the day, so the sample gives st_time "17:10:00" and
                    // st_date "Jun 12 2016".
                    String[] str = startDateTimeTxt.split("\\s+");//e.g. Sun Jun 12 17:10:00 UTC 2016
                    if (str.length > 0) {
                        st_time = str[3];
                        st_date = str[1] + " " + str[2] + " " + str[5];
                    }
                }

                this.endDateStr = ActivationEndDate;
                String[] endDateParts = endDateStr.split("\\/");
                int endDay = Integer.parseInt(endDateParts[0]);
                int endMonth = Integer.parseInt(endDateParts[1]) - 1;
                int endYear = Integer.parseInt(endDateParts[2]);

                Calendar endCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                endCalendar.set(Calendar.DATE, endDay);
                endCalendar.set(Calendar.MONTH, endMonth);
                endCalendar.set(Calendar.YEAR, endYear);
                endCalendar.set(Calendar.HOUR_OF_DAY, endhour);
                endCalendar.set(Calendar.MINUTE, endmin);
                // The end of the window gets the same offset, so both ends are in the same shifted
                // UTC frame.
                endCalendar.add(Calendar.MINUTE, Integer.parseInt(OffSet));
                endCalendar.getTime();
                String endDateTimeTxt = endCalendar.getTime().toString();

                if (!UtilClass.isNullOrBlank(endDateTimeTxt)) {
                    String[] str = endDateTimeTxt.split("\\s+");//e.g. Sun Jun 12 17:10:00 UTC 2016
                    if (str.length > 0) {
                        en_time = str[3];
                        en_date = str[1] + " " + str[2] + " " + str[5];
                    }
                }

                /*timeList calculation for specified day*/
                SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                // Slot labels use a 12-hour format with AM/PM, for example "10:30AM". Both
                // formatters are built while the default zone is UTC, so parsing and printing do
                // not shift the hour.
                SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
                try {
                    // Only the time of day is parsed, so both values fall on the same epoch day.
                    // The loops below therefore compare times of day only, whatever the start and
                    // end dates were.
                    Date startTime_time = parseFormat.parse(st_time);
                    Date endTime_time = parseFormat.parse(en_time);

                    // split into slots of timeslot minutes
                    Calendar startCalendar = Calendar.getInstance();
                    startCalendar.setTime(startTime_time);
                    // Default band edges by hour: before 12 is band 1, 12 to 16 is band 2, and 17
                    // to 23 is band 3. The configured breaks replace only the hours, and their
                    // minutes are ignored.
                    int int_morning = 12;
                    int int_afternoon = 17;
                    int int_night = 24;

                    if (!UtilClass.isNullOrBlank(MorningTimeBreak)) {
                        String MorningTimeBreak_in24hours = UtilClass.convertfrom12hrto24hr(MorningTimeBreak);
                        String[] str_MorningTime = MorningTimeBreak_in24hours.split(":");
                        int_morning = Integer.parseInt(str_MorningTime[0]);
                    }

                    if (!UtilClass.isNullOrBlank(AfternoonTimeBreak)) {
                        String AfternoonTimeBreak_in24hours = UtilClass.convertfrom12hrto24hr(AfternoonTimeBreak);
                        String[] str_AfternoonTime = AfternoonTimeBreak_in24hours.split(":");
                        int_afternoon = Integer.parseInt(str_AfternoonTime[0]);
                    }

                    int index = 0;
                    // The break at the end means this loop runs at most once. It adds the window's
                    // opening slot with id 0, but only when the start lies before the end.
                    while (startCalendar.getTime().before(endTime_time)) {
                        int hour = startCalendar.get(Calendar.HOUR_OF_DAY);
                        MeetingTime meetingTime = new MeetingTime();
                        meetingTime.time = displayFormat.format(startCalendar.getTime());
                        if (hour >= 0 && hour < int_morning) {
                            meetingTime.type = 1;
                        } else if (hour >= int_morning && hour < int_afternoon) {
                            meetingTime.type = 2;
                        } else if (hour >= int_afternoon && hour < int_night) {
                            meetingTime.type = 3;
                        }
                        if (index == 0) {
                            meetingTime.id = 0;
                            timeList.add(meetingTime);
                        }
                        index++;
                        break;
                    }

                    int timeSlotIndex = 1;
                    // Example: 10:00 to 18:00 with 30-minute slots. The calendar steps to 10:30,
                    // 11:00 and so on up to 18:00, which is kept because it equals the end. That
                    // adds ids 1 to 16 after the opening slot. The timeslot > 0 guard stops a zero
                    // length from looping forever.
                    while (timeslot > 0 && startCalendar.getTime().before(endTime_time)) {
                        startCalendar.add(Calendar.MINUTE, timeslot);
                        if (startCalendar.getTime().before(endTime_time) || startCalendar.getTime().equals(endTime_time)) {
                            int hour = startCalendar.get(Calendar.HOUR_OF_DAY);
                            MeetingTime meetingTime = new MeetingTime();
                            meetingTime.time = displayFormat.format(startCalendar.getTime());
                            if (hour >= 0 && hour < int_morning) {
                                meetingTime.type = 1;
                            } else if (hour >= int_morning && hour < int_afternoon) {
                                meetingTime.type = 2;
                            } else if (hour >= int_afternoon && hour < int_night) {
                                meetingTime.type = 3;
                            }
                            meetingTime.id = timeSlotIndex;
                            timeList.add(meetingTime);
                            timeSlotIndex++;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Restores the device zone on the normal path. The finally block below restores it
                // again, so an exception cannot leave the whole process running in UTC.
                TimeZone.setDefault(tz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            TimeZone.setDefault(tz);
        }

        if (!UtilClass.isNullOrBlank(st_date)) {
            startDate = UtilClass.convertDateIntoMiliSec(st_date, "MMM dd yyyy");
        }

        if (!UtilClass.isNullOrBlank(en_date)) {
            endDate = UtilClass.convertDateIntoMiliSec(en_date, "MMM dd yyyy");
        }

        currentDate = UtilClass.currentDateInMiliSec();

        // If the window opened today or earlier, the list starts at today. Otherwise it starts at
        // the configured first day. Example: window start Jun 10, today Jun 12, so the list begins
        // at Jun 12.
        if (currentDate >= startDate) {
            startDate = currentDate;
            startDateStr = UtilClass.currentDateAsString("MMM dd yyyy");
        } else if (startDate >= currentDate) {
            startDateStr = st_date;
        }

        /*get all meeting dates between start date and end date*/
        try {
            // Produces every day from start to end as "EEEE dd MMM yyyy" text, for example "Sunday
            // 12 Jun 2016". This is the format that populateDates splits and that availability
            // dates are converted to.
            dateStrList = UtilClass.getAllMeetingDatesBetweenTwoDates(startDateStr, en_date, "MMM dd yyyy", "EEEE dd MMM yyyy");
            // A non-empty static list from an earlier visit is reused as is, together with its
            // selection and availability flags, instead of the list just computed. The new
            // dateStrList is then not used.
            if (UtilClass.mMeetingDateList != null && UtilClass.mMeetingDateList.size() > 0) {
                this.dateList = UtilClass.mMeetingDateList;
            } else {

                for (int index = 0; index < dateStrList.size(); index++) {
                    MeetingDateTime meetingDateTime = new MeetingDateTime();
                    meetingDateTime.date = dateStrList.get(index);
                    dateList.add(meetingDateTime);
                    // Every date gets the same timeList instance. A change to one day's slots,
                    // such as clearing selections in dataSubmit, shows on every day.
                    meetingDateTime.timeList = timeList;
                    // Only the reschedule flows set meetingDate. In the other flows it is null,
                    // String.equalsIgnoreCase(null) returns false, and no day is pre-selected.
                    if (dateList.get(index).date.equalsIgnoreCase(meetingDate)) {
                        dateList.get(index).isSelected = true;
                    }
                }
                UtilClass.mMeetingDateList = dateList;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs only when the network is up. Otherwise it clears the busy flag at once, so taps work
     * without availability data. The task receives the user, event and topic IDs, and the callback
     * reads the stored result from the database rather than from its argument.
     */
    private void initAvailibiltyService(String topicId) {
        if (UtilClass.isNetworkAvailable(getActivity())) {
            MeetingDateTimeAvailabilityTask dateTimeAvailabilityTask = new MeetingDateTimeAvailabilityTask(getActivity(), activity.databaseHandler, new CompleteTask() {
                @Override
                public void completeTask(Object data) {
                    try {
                        // The reply can arrive after the fragment has been removed. The isAdded
                        // check keeps the callback from touching the database, views or dialog in
                        // that case.
                        if (isAdded()) {
                            activity.databaseHandler.open();
                            dateTimeAvailibiltyList = activity.databaseHandler.getMeetingDateTimeAvailibilty();
                            activity.databaseHandler.close();
                            isAvailibiltyFetch = true;

                            // A reply with isSuccess "0" and a message shows the message in a
                            // dialog whose OK button leaves this screen. The day flags are still
                            // applied below.
                            if (!UtilClass.isNullOrBlank(UtilClass.isSuccess) && UtilClass.isSuccess.equalsIgnoreCase("0")) {
                                if (!UtilClass.isNullOrBlank(UtilClass.message)) {
                                    showAvailabilityMessage(UtilClass.message);
                                }
                            }

                            if (dateTimeAvailibiltyList != null && dateTimeAvailibiltyList.size() > 0) {
                                for (MeetingDateTimeAvailibilty temp : dateTimeAvailibiltyList) {

                                    // Server dates are "dd/MM/yyyy". They are converted to the row
                                    // text format so they can be matched to rows by string.
                                    String convertedAvailibiltyStr = UtilClass.convertDateFormat(temp.Date, "dd/MM/yyyy", "EEEE dd MMM yyyy");

                                    for (MeetingDateTime dateTime : dateList) {
                                        if (dateTime.date.equalsIgnoreCase(convertedAvailibiltyStr)) {
                                            dateTime.isAvailable = true;
                                            dateTime.availbleCount = temp.AvailableCount;
                                        }
                                    }
                                }
                            } else if (dateTimeAvailibiltyList != null) {
                                for (MeetingDateTime dateTime : dateList) {
                                    dateTime.isAvailable = false;
                                }
                            }

                            populateDates();
                        }

                    } catch (Exception e) {

                    } finally {
                        // Runs on success and on failure, so a thrown error still re-enables row
                        // taps.
                        isStartAvailabilityService = false;
                    }

                }
            });
            dateTimeAvailabilityTask.execute(activity.util.user.userID, activity.util.currentevents.eventID, topicId);
        } else {
            isStartAvailabilityService = false;
        }
    }

    /**
     * The 100 ms delay lets onCreateView return and the rows render first. The busy flag is raised
     * only when the request starts, so taps in that short gap are still accepted.
     */
    private void availabilityUpdate() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isStartAvailabilityService = true;
                initAvailibiltyService(topicId);
            }
        }, 100);
    }

    /**
     * Builds a branded one-button dialog that cannot be dismissed by touching outside. The Cancel
     * button is hidden, so OK is the only way out.
     */
    public void showAvailabilityMessage(String message) {
        dialogError = new Dialog(activity);
        dialogError.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogError.setContentView(R.layout.custom_bluetooth_dialog);
        dialogError.setCanceledOnTouchOutside(false);

        TextView tv_dialog_text = (TextView) dialogError.findViewById(R.id.tv_dialog_text);
        tv_dialog_text.setText(message);

        TextView btn_ok = (TextView) dialogError.findViewById(R.id.text_ok);
        TextView btn_cancel = (TextView) dialogError.findViewById(R.id.text_cancel);
        btn_cancel.setVisibility(View.GONE);

        btn_ok.setTextColor(activity.util.currentevents.Branding.getFont());
        btn_ok.setText("OK");
        TextView tv_app_name = (TextView) dialogError.findViewById(R.id.tv_app_name);
        tv_app_name.setTextColor(activity.util.currentevents.Branding.getFont());

        View v_sep = dialogError.findViewById(R.id.v_sep);
        v_sep.setBackgroundColor(activity.util.currentevents.Branding.getFont());

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (dialogError != null && !getActivity().isFinishing()) {
                        dialogError.cancel();


                            // When a sub-topic was chosen (non-blank and not "0"), onBackPressed
                            // is called twice. Otherwise it is called once.
                            if (!UtilClass.isNullOrBlank(subTopicID) && !subTopicID.equalsIgnoreCase("0")) {
                                activity.onBackPressed();
                                activity.onBackPressed();
                            } else {
                                activity.onBackPressed();
                            }



                    }
                } catch (Exception e) {

                }
            }
        });
        dialogError.show();
    }


    /*create day layout*/
    private void populateDates() {
        // The rows are rebuilt from scratch each time, so this can be called again after
        // availability changes without creating duplicates.
        row_layout_day.removeAllViews();

        for (int index = 0; index < dateList.size(); index++) {
            LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View row = mInflater.inflate(R.layout.row_meeting_day_chooser, null);
            TextView tv_week = (TextView) row.findViewById(R.id.tv_week);
            TextView tv_date = (TextView) row.findViewById(R.id.tv_date);
            TextView tv_available = (TextView) row.findViewById(R.id.tv_available);
            tv_available.setText("0 available");

            // "Sunday 12 Jun 2016" splits into the week label "Sunday, Jun" and the date label
            // "12".
            String[] str = dateList.get(index).date.split("\\s+");//e.g. Sunday 12 Jun 2016
            tv_week.setText(str[0] + ", " + str[2]);
            tv_date.setText(str[1]);

            // The list index is kept on the row, so the click handler can look up the matching
            // date after the loop.
            row.setTag(index);

            GradientDrawable gradientDrawable1 = new GradientDrawable();
            gradientDrawable1.setCornerRadius(getResources().getDimension(R.dimen.curve_size));
            gradientDrawable1.setStroke((int) getResources().getDimension(R.dimen.stroke_day), ContextCompat.getColor(getContext() ,R.color.gray48));
            gradientDrawable1.setColor(ContextCompat.getColor(getContext() ,R.color.white));
            // setBackground exists only from API 16. Below that, rows keep their layout background
            // and no selection highlight is drawn.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                row.setBackground(gradientDrawable1);
            }

            // Attendee rows show no count text. Because no availability is fetched for attendees,
            // the block below does not replace it.
            if (type.equalsIgnoreCase("Attendee") || type.equalsIgnoreCase("Reschedule_Attendee")) {
                tv_available.setText("");
            }

            // Before any reply, rows keep full opacity and the "0 available" placeholder (blank
            // for attendees). After a reply, unavailable days are dimmed to half opacity.
            if (isAvailibiltyFetch) {
                if (dateList.get(index).isAvailable) {
                    row.setAlpha(1);
                    tv_available.setText(dateList.get(index).availbleCount + " available");
                } else {
                    row.setAlpha(0.5f);
                    tv_available.setText("0 available");
                }
            }

            // The selected day is filled with the event's icon-back colour and its text turns
            // white, replacing the grey outline set above.
            if (dateList.get(index).isSelected) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(getResources().getDimension(R.dimen.curve_size));
                gradientDrawable.setColor(activity.util.currentevents.Branding.getIconback());
                tv_week.setTextColor(ContextCompat.getColor(getContext() ,R.color.white));
                tv_date.setTextColor(ContextCompat.getColor(getContext() ,R.color.white));
                tv_available.setTextColor(ContextCompat.getColor(getContext() ,R.color.white));
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    row.setBackground(gradientDrawable);
                }
            }


            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int) view.getTag();
                    MeetingDateTime dateTime = dateList.get(index);


                    // Taps are ignored while a request is running. After a reply, only available
                    // days proceed. With no reply, which covers attendees and offline use, every
                    // day proceeds.
                    if (!isStartAvailabilityService) {
                        if (isAvailibiltyFetch) {
                            if (dateTime.isAvailable) {
                                dataSubmit(index, dateTime);
                            }
                        } else {
                            dataSubmit(index, dateTime);
                        }
                    }

                }
            });
            row_layout_day.addView(row);
        }

    }

    /**
     * Moves the selection to the tapped day, saves the list in the static cache for the next
     * screen and back navigation, and opens the next chooser. The Bundle carries the flow, the
     * chosen day text, its index and the window's end time.
     */
    private void dataSubmit(int index, MeetingDateTime dateTime) {
        ArrayList<MeetingTime> meetingTimeList = new ArrayList<>();
        // meetingTimeList ends up as the last day's slot list. When the list was built here, every
        // day shares that one list, so it is the same list for all days.
        for (MeetingDateTime dateTimeTemp : dateList) {
            dateTimeTemp.isSelected = false;
            meetingTimeList = dateTimeTemp.timeList;
        }

        Bundle args = new Bundle();
        args.putString("TYPE", type);
        args.putString("date", dateTime.date);
        args.putInt("position", index);
        args.putString("ENDTIME", en_time);
        dateTime.isSelected = true;
        // Saved before leaving, so that when this screen is rebuilt, populateDayTimeList reuses
        // this list and the chosen day stays highlighted.
        UtilClass.mMeetingDateList = dateList;


        if (type.equalsIgnoreCase("Expert")) {
            // The static slot-availability list is cleared, so the time chooser does not show
            // slots left over from an earlier day.
            UtilClass.mMeetingTimeAvailibiltyList.clear();
            args.putString("TOPICID", topicId);
            args.putString("SUBTOPICID", subTopicID);
            args.putBoolean("AVAILIBILITY_FETCH", isAvailibiltyFetch);
            args.putBoolean("is_genuis", true);
            Fragment fragment = new MeetingTimeChooserFragment();

            // On tablets the arguments are attached here before the fragment is added next to the
            // list. On phones startFragment receives the Bundle directly.
            if (((MainHome_Activity) getActivity()).util.isTablet) {
                fragment.setArguments(args);
                activity.util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), fragment, "meetingTimeChooserFragment", false, null, null);
            } else {
                activity.util.startFragment(this, fragment, "meetingTimeChooserFragment", args);
            }

        } else if (type.equalsIgnoreCase("Reschedule_Expert")) {
            UtilClass.IS_TIME_CLICK = false;
            args.putBoolean("is_genuis", true);
            UtilClass.mMeetingTimeAvailibiltyList.clear();
            args.putBoolean("AVAILIBILITY_FETCH", isAvailibiltyFetch);
            // In a reschedule, the old time selection is cleared from the shared slot list and
            // from the static click flag, so the time screen opens with nothing chosen.
            for (MeetingTime time : meetingTimeList) {
                time.isSelected = false;
            }
            Fragment fragment = new MeetingTimeChooserFragment();

            if (((MainHome_Activity) getActivity()).util.isTablet) {
                fragment.setArguments(args);
                activity.util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), fragment, "meetingTimeChooserFragment", false, null, null);
            } else {
                activity.util.startFragment(this, fragment, "meetingTimeChooserFragment", args);
            }
        } else if (type.equalsIgnoreCase("Attendee")) {
            // A configured slot length of exactly "0" sends attendees to the start-time chooser,
            // where start and end are picked separately. Any other length uses the fixed-slot time
            // chooser.
            if (meetingConfigurationAttendee.TimeSlot.trim().equalsIgnoreCase("0")) {
                Fragment fragment = new MeetingStartTimeChooserFragment();

                if (((MainHome_Activity) getActivity()).util.isTablet) {
                    fragment.setArguments(args);
                    activity.util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), fragment, "meetingStartTimeChooserFragment", false, null, null);
                } else {
                    activity.util.startFragment(this, fragment, "meetingStartTimeChooserFragment", args);
                }
            } else {
                args.putBoolean("is_genuis", false);
                Fragment fragment = new MeetingTimeChooserFragment();

                if (((MainHome_Activity) getActivity()).util.isTablet) {
                    fragment.setArguments(args);
                    activity.util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), fragment, "meetingTimeChooserFragment", false, null, null);
                } else {
                    activity.util.startFragment(this, fragment, "meetingTimeChooserFragment", args);
                }
            }

        } else if (type.equalsIgnoreCase("Reschedule_Attendee")) {
            if (meetingConfigurationAttendee.TimeSlot.trim().equalsIgnoreCase("0")) {
                // The separate start and end picks are reset, both in the static flags and on
                // every shared slot, before the start-time chooser opens.
                UtilClass.IS_START_TIME_CLICK = false;
                UtilClass.IS__END_TIME_CLICK = false;
                for (MeetingTime time : meetingTimeList) {
                    time.isStartSelected = false;
                    time.isEndeSelected = false;
                }
                Fragment fragment = new MeetingStartTimeChooserFragment();

                if (((MainHome_Activity) getActivity()).util.isTablet) {
                    fragment.setArguments(args);
                    activity.util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), fragment, "meetingStartTimeChooserFragment", false, null, null);
                } else {
                    activity.util.startFragment(this, fragment, "meetingStartTimeChooserFragment", args);
                }
            } else {
                args.putBoolean("is_genuis", false);
                UtilClass.IS_TIME_CLICK = false;
                for (MeetingTime time : meetingTimeList) {
                    time.isSelected = false;
                }
                Fragment fragment = new MeetingTimeChooserFragment();

                if (((MainHome_Activity) getActivity()).util.isTablet) {
                    fragment.setArguments(args);
                    activity.util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), fragment, "meetingTimeChooserFragment", false, null, null);
                } else {
                    activity.util.startFragment(this, fragment, "meetingTimeChooserFragment", args);
                }
            }
        }
    }


    /**
     * While this screen is visible, the shared header button becomes Back and the activity's
     * banner and footer are hidden. onStop below undoes both.
     */
    @Override
    public void onResume() {
        super.onResume();
        iv_back.setImageResource(R.drawable.back);
        iv_back.setContentDescription("Back");
        include_banner.setVisibility(View.GONE);
        include_footer.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        iv_back.setImageResource(R.drawable.home);
        iv_back.setContentDescription("Menu");
        // The banner returns only if the global flag allows it. The footer is always shown again.
        if (UtilClass.isShowBanner) {
            include_banner.setVisibility(View.VISIBLE);
        } else {
            include_banner.setVisibility(View.GONE);
        }
        include_footer.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Only the shared header button is registered with this listener, and here it acts as
            // Back.
            case R.id.btn_home:
                activity.onBackPressed();
                break;
        }
    }


    /**
     * Required by ChangeBrand but empty. Branding colours are applied in populateDates and
     * showAvailabilityMessage instead.
     */
    @Override
    public void branding(View view) {
    }
}
