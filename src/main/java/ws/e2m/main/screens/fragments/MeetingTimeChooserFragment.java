/*
 * Lets the user pick a meeting time slot for one chosen date, sorted into three day-part tabs, and
 * then opens the next booking or reschedule screen. onCreateView loads the event's meeting
 * configurations and dims all tabs. It then fills mMeetingTimelist in one of two ways: by
 * generating slots from the availability row stored for the date, or by taking the list already
 * held for the date at the given position in UtilClass.mMeetingDateList. tabAvailibility enables
 * the tabs that have slots and picks the starting tab; populateDummyTimes turns that tab's start
 * times into "start - end" ranges, and populateTimes draws them as rows. A row tap marks the item
 * selected in mMeetingTimelist, redraws, and hands the date and chosen range to a fragment picked
 * by the TYPE argument. Because mMeetingTimelist refers to lists held in UtilClass, selection
 * flags set here stay on those shared objects.
 */
package ws.e2m.main.screens.fragments;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingConfigurationGenuis;
import ws.e2m.main.models.MeetingDateTime;
import ws.e2m.main.models.MeetingDateTimeAvailibilty;
import ws.e2m.main.models.MeetingTime;
import ws.e2m.main.models.RowLayoutFilter;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Implements ChangeBrand so branding can recolour the tab dividers. The View.OnClickListener part
 * handles only the activity's header back and done buttons; tab and row taps use their own
 * listeners.
 */
public class MeetingTimeChooserFragment extends Fragment implements View.OnClickListener, ChangeBrand {
    //region************************************ Global Object************************************

    private LinearLayout ll_tab_bar, include_footer;
    /**
     * tv_morning, tv_afternoon and tv_evening are the three tabs for slot types 1, 2 and 3.
     * tv_heading belongs to the activity's header and shows the chosen date.
     */
    private TextView tv_heading, tv_morning, tv_afternoon, tv_evening, tv_header;
    private LinearLayout ll_meeting_time_chooser;
    /**
     * Both are header buttons owned by the activity, not by this fragment's layout, so onResume
     * and onStop switch their icons and visibility.
     */
    private ImageView iv_back, iv_done;
    private RowLayoutFilter row_layout_time;
    private RelativeLayout include_banner, rl_header;

    private View vw_root;
    private View vw_divider_1, vw_divider_2;
    private GradientDrawable shape;
    /**
     * timeList receives the slots generated by populateTimeList. mMeetingTimelist is the list
     * every tab, tap and selection works from. mMorningList holds the current tab's items,
     * whichever tab that is.
     */
    private ArrayList<MeetingTime> timeList, mMeetingTimelist, mMorningList;
    /**
     * Selected tab: 1 morning, 2 afternoon, 3 evening, matching the MeetingTime.type values.
     */
    private int selectedTab = 1;
    /**
     * time holds the range text of the row drawn as selected, such as "09:00AM - 09:30AM", and is
     * sent to the next screen together with date.
     */
    private String date, time, type, topicId, subTopicID;
    /**
     * st_time and en_time are "HH:mm:ss" strings cut from Date.toString output in
     * populateTimeList; en_time also bounds the last range in availability mode.
     */
    private String st_time, st_date, en_time, en_date;
    private MainHome_Activity activity;
    private boolean is_genuis;
    /**
     * endTime comes from the ENDTIME argument and bounds the last range when slots are not
     * generated here; it is parsed as "HH:mm:ss".
     */
    private String endTime, startDateStr, endDateStr;
    /**
     * If parsing fails, these keep their previous values, which are 0 on first use.
     */
    private int starthour, startmin, endhour, endmin;
    /**
     * Slot length in minutes, used to compute the end of each tab's last range.
     */
    private int timeSlot;
    /**
     * Set only for the Expert and Reschedule_Expert types when the AVAILIBILITY_FETCH argument is
     * true. It makes the fragment generate slots instead of using the stored date list, and it
     * turns on per-slot disabling.
     */
    private boolean isAvailibiltyFetch = false;
    /**
     * Availability row for the chosen date; populateDummyTimes reads its TimeSlot and
     * DisableTimeSlots whenever isAvailibiltyFetch is true.
     */
    private MeetingDateTimeAvailibilty meetingDateTimeAvailibilty;
    private MeetingConfigurationAttendee meetingConfigurationAttendee;
    /**
     * Expert configuration, which supplies the tab names, time zone, break times and expert slot
     * length.
     */
    private MeetingConfigurationGenuis meetingConfigurationGenuis;
    private MeetingDateTime mMeetingDateTime;
    private ScrollView sv_row_layout_time;
    private RelativeLayout rl_no_result;
    /**
     * The rescheduled meeting's current range in "start - end" form, compared with each row's text
     * to pre-select that row.
     */
    private String meetingTime;

    //endregion


    //region************************************ Fragment Methods************************************

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        vw_root = inflater.inflate(R.layout.fragment_meeting_time_chooser, container, false);
        initUI();
        // initDB sets activity and the configurations that initData reads, so it must run before
        // initData.
        initDB();
        clickListners();
        // tabVisibility must run after clickListners because setOnClickListener makes a view
        // clickable again. tabVisibility then disables all tabs until tabAvailibility, inside
        // initData, re-enables the ones that have slots.
        tabVisibility();
        initData();
        // Runs after initData so it colours the tab that tabAvailibility chose.
        brandingPerTab(selectedTab);
        branding(vw_root);
        return vw_root;
    }

    //endregion

    //region************************************ Private Methods************************************

    private void initUI() {
        // These lookups go through the activity, so the header buttons, heading, banner and footer
        // belong to the host screen and are shared with other fragments.
        iv_back = (ImageView) getActivity().findViewById(R.id.btn_home);
        tv_heading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        ll_tab_bar = (LinearLayout) vw_root.findViewById(R.id.ll_tab_bar);
        tv_morning = (TextView) vw_root.findViewById(R.id.tv_morning);
        tv_afternoon = (TextView) vw_root.findViewById(R.id.tv_afternoon);
        tv_evening = (TextView) vw_root.findViewById(R.id.tv_evening);
        vw_divider_1 = (View) vw_root.findViewById(R.id.vw_divider_1);
        vw_divider_2 = (View) vw_root.findViewById(R.id.vw_divider_2);
        iv_done = (ImageView) getActivity().findViewById(R.id.btn_right);
        // The done button gets its image and label here, but onResume hides it.
        iv_done.setContentDescription("Set time");
        iv_done.setImageResource(R.drawable.done);
        tv_header = (TextView) vw_root.findViewById(R.id.tv_header);
        row_layout_time = (RowLayoutFilter) vw_root.findViewById(R.id.row_layout_time);
        include_banner = (RelativeLayout) getActivity().findViewById(R.id.include_banner);
        include_footer = (LinearLayout) getActivity().findViewById(R.id.include_footer);
        sv_row_layout_time = (ScrollView) vw_root.findViewById(R.id.sv_row_layout_time);
        rl_no_result = (RelativeLayout) vw_root.findViewById(R.id.rl_no_result);


        ll_meeting_time_chooser = (LinearLayout) vw_root.findViewById(R.id.ll_main_meeting_time_chooser);
        ((MainHome_Activity) getActivity()).setBackground(ll_meeting_time_chooser);


    }

    /**
     * Reads the tab names, header text and arguments, then builds mMeetingTimelist and draws the
     * first tab. With isAvailibiltyFetch it generates slots from the database row for the date.
     * Otherwise it needs a position argument within UtilClass.mMeetingDateList; if that argument
     * or entry is missing, no list is built and nothing is drawn.
     */
    private void initData() {
        timeList = new ArrayList<>();
        if (meetingConfigurationGenuis != null) {
            String strTemp = meetingConfigurationGenuis.TimeTabNames;
            // TimeTabNames is a comma-separated list whose first three entries label the morning,
            // afternoon and evening tabs, so it needs at least three names.
            String[] arrayName = strTemp.split(",");

            tv_morning.setText(arrayName[0]);
            tv_afternoon.setText(arrayName[1]);
            tv_evening.setText(arrayName[2]);
        }

        shape = new GradientDrawable();
        // The tab bar gets an outline in the event's branding colour. setBackground needs API 16,
        // so older devices keep the layout's own background.
        shape.setStroke((int) getResources().getDimension(R.dimen.stroke_day), activity.util.currentevents.Branding.getIconback());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            ll_tab_bar.setBackground(shape);
        if (meetingConfigurationGenuis != null) {
            String tz = UtilClass.manipulateString(meetingConfigurationGenuis.TimeZoneName);
            tv_header.setText("Choose Time Slot (" + tz + ") ");
        }
        if (getArguments() != null) {
            if (getArguments().containsKey("TYPE")) {
                // TYPE, matched ignoring case, decides the flow: Expert, Attendee,
                // Reschedule_Expert or Reschedule_Attendee choose the fragment opened after a tap.
                type = getArguments().getString("TYPE");
                if (type.equalsIgnoreCase("Reschedule_Expert")) {
                    // For both reschedule types, the current meeting's range is built in the same
                    // "start - end" form that populateDummyTimes gives each row, so the two
                    // strings can be compared.
                    meetingTime = activity.currentMeeting.MeetingStartTime + " - " + activity.currentMeeting.MeetingEndTime;
                } else if (type.equalsIgnoreCase("Reschedule_Attendee")) {
                    meetingTime = activity.currentMeeting.MeetingStartTime + " - " + activity.currentMeeting.MeetingEndTime;
                }

                if (type.equalsIgnoreCase("Expert") && getArguments().containsKey("TOPICID") && getArguments().containsKey("SUBTOPICID")) {
                    topicId = getArguments().getString("TOPICID");
                    subTopicID = getArguments().getString("SUBTOPICID");
                }
                // Availability generation is honoured only for the two expert flows; every other
                // type leaves isAvailibiltyFetch false.
                if (type.equalsIgnoreCase("Expert") || type.equalsIgnoreCase("Reschedule_Expert")) {
                    if (getArguments().containsKey("AVAILIBILITY_FETCH")) {
                        isAvailibiltyFetch = getArguments().getBoolean("AVAILIBILITY_FETCH");

                    }
                }
            }

            if (getArguments().containsKey("date")) {
                String dt = getArguments().getString("date");
                // Only the text before the first comma of the date argument is used. It is read as
                // "EEEE dd MMM yyyy" and rewritten in the event's date format for the heading and
                // later lookups.
                date = UtilClass.convertDateformat(dt.split(",")[0], "EEEE dd MMM yyyy", activity.util.currentevents.dateFormat);
                getArguments().getString("date").split("\\s+");
                tv_heading.setText(date);
            }
            if (getArguments().containsKey("ENDTIME")) {
                endTime = getArguments().getString("ENDTIME");
            }
            if (getArguments().containsKey("is_genuis")) {
                is_genuis = getArguments().getBoolean("is_genuis");
            }
        }
        if (isAvailibiltyFetch) {
            activity.databaseHandler.open();
            // The database keys availability by "dd/MM/yyyy", so the displayed date is converted
            // back before the lookup.
            meetingDateTimeAvailibilty = activity.databaseHandler.getMeetingTimeAvailibiltyPerDate(UtilClass.convertDateformat(date, activity.util.currentevents.dateFormat, "dd/MM/yyyy"));
            activity.databaseHandler.close();
            // The availability row supplies the day's start and end times, the slot length in
            // minutes and the break times; TimeSlot must parse as an integer.
            populateTimeList(meetingDateTimeAvailibilty.Date, meetingDateTimeAvailibilty.StartTime, meetingDateTimeAvailibilty.EndTime, Integer.parseInt(meetingDateTimeAvailibilty.TimeSlot),meetingConfigurationGenuis.MorningTimeBreak, meetingConfigurationGenuis.AfternoonTimeBreak);

            mMeetingTimelist = timeList;
            // An availability list already cached in UtilClass wins over the freshly generated
            // one, so selection flags set earlier survive. The new list is stored in the cache
            // only when the cache is null or empty.
            if (UtilClass.mMeetingTimeAvailibiltyList != null && UtilClass.mMeetingTimeAvailibiltyList.size() > 0) {
                mMeetingTimelist = UtilClass.mMeetingTimeAvailibiltyList;
            } else {
                UtilClass.mMeetingTimeAvailibiltyList = mMeetingTimelist;
            }
            tabAvailibility();
            populateDummyTimes();
        } else {
            if (getArguments() != null) {
                if (getArguments().containsKey("position")) {
                    position = getArguments().getInt("position");
                    // The size check keeps get(position) in range; for example, position 2 needs
                    // at least three entries.
                    if (UtilClass.mMeetingDateList != null && UtilClass.mMeetingDateList.size() >= position + 1) {
                        mMeetingDateTime = UtilClass.mMeetingDateList.get(position);
                        // mMeetingTimelist refers to the stored entry's own list, so selection
                        // changes made here land on that shared entry.
                        mMeetingTimelist = mMeetingDateTime.timeList;
                        tabAvailibility();
                        populateDummyTimes();
                    }
                }
            }
        }
    }

    /**
     * Generates one MeetingTime per slot start for a day and appends each to timeList. Start and
     * end are turned into 24-hour hour and minute fields and set on a Calendar for the given
     * "dd/MM/yyyy" date. The resulting Date.toString text is cut into "HH:mm:ss" strings, and
     * those are parsed back, so all stepping happens on a bare time of day. Al and Pm are the
     * morning and afternoon break times, and only their hour counts.
     */
    private void populateTimeList(String Date, String StartTime, String EndTime, int TimeSlot, String Al , String Pm) {
        try {
            String strStartTime24 = UtilClass.convert12hrto24hr(StartTime);
            if (!UtilClass.isNullOrBlank(strStartTime24)) {
                String temp[] = strStartTime24.split("\\:");
                String hour = null;
                String min = null;
                if (temp.length > 0) {
                    hour = temp[0];
                    min = temp[1];
                }
                starthour = Integer.parseInt(hour.toString());
                startmin = Integer.parseInt(min.toString());
            }
            String strEndTime24 = UtilClass.convert12hrto24hr(EndTime);
            if (!UtilClass.isNullOrBlank(strEndTime24)) {
                String temp[] = strEndTime24.split("\\:");
                String hour = null;
                String min = null;
                if (temp.length > 0) {
                    hour = temp[0];
                    min = temp[1];
                }
                endhour = Integer.parseInt(hour.toString());
                endmin = Integer.parseInt(min.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            startDateStr = Date;
            // Date is expected as "dd/MM/yyyy"; Calendar months are zero-based, hence the minus
            // one.
            String dt[] = startDateStr.split("\\/");
            int day = Integer.parseInt(dt[0]);
            int month = Integer.parseInt(dt[1]) - 1;
            int year = Integer.parseInt(dt[2]);
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DATE, day);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.HOUR_OF_DAY, starthour);
            cal.set(Calendar.MINUTE, startmin);
            Date datetime = cal.getTime();
            String s = cal.getTime().toString();
            if (!UtilClass.isNullOrBlank(s)) {
                // Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy". After splitting on
                // whitespace, index 3 is the clock time and indices 1, 2 and 5 give month, day and
                // year.
                String temp[] = s.split("\\s+");
                if (temp.length > 0) {
                    st_time = temp[3];
                    st_date = temp[1] + " " + temp[2] + " " + temp[5];
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            endDateStr = Date;
            String dt[] = endDateStr.split("\\/");
            int day = Integer.parseInt(dt[0]);
            int month = Integer.parseInt(dt[1]) - 1;
            int year = Integer.parseInt(dt[2]);
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DATE, day);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.HOUR_OF_DAY, endhour);
            cal.set(Calendar.MINUTE, endmin);
            Date datetime = cal.getTime();
            String s = cal.getTime().toString();
            if (!UtilClass.isNullOrBlank(s)) {
                String temp[] = s.split("\\s+");
                if (temp.length > 0) {
                    en_time = temp[3];
                    en_date = temp[1] + " " + temp[2] + " " + temp[5];
                }
            }

            // Start Time and End Time convert to Date
            DateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            try {
                // Parsing with "HH:mm:ss" puts both values on the same base day, so before and
                // equals compare time of day alone.
                Date startedTime = format.parse(st_time);
                Date finishedTime = format.parse(en_time);

                // Slotting Time

                SimpleDateFormat format1 = new SimpleDateFormat("hh:mma",Locale.ENGLISH);
                Calendar cal1 = Calendar.getInstance();
                cal1.setTime(startedTime);
                // Break Time
                String mrngtime = "12";
                // Without a morning break value, slots before 12:00 count as morning. Only the
                // hour before the colon of the converted 24-hour time is kept, so a converted
                // "12:30" splits at hour 12.
                int mrnghours = 12;
                if(!UtilClass.isNullOrBlank(Al)){
                    mrngtime = UtilClass.convertfrom12hrto24hr(Al);
                    String temp[] = mrngtime.split(":");
                    mrngtime = temp[0];
                    mrnghours = Integer.parseInt(mrngtime);
                }
                String afternoontime = "17";
                // Without an afternoon break value, the split falls at 17:00.
                if(!UtilClass.isNullOrBlank(Pm))
                    afternoontime = UtilClass.convertfrom12hrto24hr(Pm);
                String temp1[] = afternoontime.split(":");
                afternoontime = temp1[0];
                int afternoonhours = Integer.parseInt(afternoontime);
                // Nothing is generated when the start is not before the end, which leaves timeList
                // empty.
                if(cal1.getTime().before(finishedTime)){
                    int hours = cal1.get(Calendar.HOUR_OF_DAY); // 24 hours time
                    String firstSlotTime=  format1.format(cal1.getTime());
                    MeetingTime timeItemfirst = new MeetingTime();
                    timeItemfirst.time = firstSlotTime;
                    // The type comes from the 24-hour start: below the morning hour is 1, below
                    // the afternoon hour is 2, otherwise 3. With the defaults 12 and 17, 11:30 is
                    // 1, 12:00 is 2 and 17:00 is 3.
                    if(hours >= 0 && hours < mrnghours){
                        timeItemfirst.type=  1;
                    }else if(hours >= mrnghours && hours < afternoonhours){
                        timeItemfirst.type=  2;
                    }else if(hours >= afternoonhours && hours < 24){
                        timeItemfirst.type=  3;
                    }
                    // Ids run 0, 1, 2, … in insertion order, so each id equals the item's index in
                    // timeList. Row taps and disabled-slot ids rely on this.
                    timeItemfirst.id= 0;
                    timeList.add(timeItemfirst);
                    int count = 1;
                    // Example: start 09:00, end 11:00 and slot 30 give 09:00AM as id 0, then
                    // 09:30AM, 10:00AM, 10:30AM and 11:00AM as ids 1 to 4. The end time itself is
                    // kept because equals passes, and the loop stops once the calendar reaches the
                    // end. TimeSlot must be positive for the loop to finish.
                    while(cal1.getTime().before(finishedTime)){
                        cal1.add(Calendar.MINUTE, TimeSlot);
                        // A step can overshoot. With end 11:00 and a 45-minute slot, 10:30 steps
                        // to 11:15, which is dropped and ends the loop.
                        if(cal1.getTime().before(finishedTime) || cal1.getTime().equals(finishedTime)) {
                            int hours1 = cal1.get(Calendar.HOUR_OF_DAY); // 24 hours time
                            String slotTime=  format1.format(cal1.getTime());
                            MeetingTime timeItem = new MeetingTime();
                            timeItem.time = slotTime;
                            if(hours1 >= 0 && hours1 < mrnghours){
                                timeItem.type=  1;
                            }else if(hours1 >= mrnghours && hours1 < afternoonhours){
                                timeItem.type=  2;
                            }else if(hours1 >= afternoonhours && hours1 < 24){
                                timeItem.type=  3;
                            }
                            timeItem.id= count;
                            timeList.add(timeItem);
                            count = count + 1;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paints the chosen tab with the branding colour and white text, and the other two in white
     * with black text. Any value outside 1 to 3 leaves the tabs unchanged.
     */
    private void brandingPerTab(int selTab) {
        switch (selTab) {
            case 1:
                tv_morning.setBackgroundColor(activity.util.currentevents.Branding.getIconback());
                tv_morning.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tv_afternoon.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                tv_evening.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                tv_afternoon.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                tv_evening.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
            case 2:
                tv_morning.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                tv_afternoon.setBackgroundColor(activity.util.currentevents.Branding.getIconback());
                tv_afternoon.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tv_morning.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                tv_evening.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                tv_evening.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
            case 3:
                tv_morning.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                tv_afternoon.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                tv_evening.setBackgroundColor(activity.util.currentevents.Branding.getIconback());
                tv_afternoon.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                tv_morning.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                tv_evening.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
            default:
                break;
        }
    }

    private void clickListners() {
        iv_back.setOnClickListener(this);
        iv_done.setOnClickListener(this);

        // A tab tap only switches selectedTab and redraws. Tabs left non-clickable by
        // tabVisibility ignore taps, so empty tabs never fire.
        tv_morning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 1;
                brandingPerTab(selectedTab);
                populateDummyTimes();
            }
        });

        tv_afternoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 2;
                brandingPerTab(selectedTab);
                populateDummyTimes();
            }
        });

        tv_evening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 3;
                brandingPerTab(selectedTab);
                populateDummyTimes();
            }
        });
    }

    // Loads the attendee and expert meeting configurations for the current event
    private void initDB() {
        // activity is set here, and every later step reaches the database, branding and current
        // meeting through it.
        activity = ((MainHome_Activity) getActivity());
        activity.databaseHandler.open();
        meetingConfigurationAttendee = activity.databaseHandler.getMeetingConfigurationAttendee(activity.util.currentevents.eventID);
        meetingConfigurationGenuis = activity.databaseHandler.getMeetingConfigurationGenuis(activity.util.currentevents.eventID);
        activity.databaseHandler.close();
    }

    private void resetSelectedTimeList() {
        if (mMeetingDateTime != null && mMeetingTimelist != null && mMeetingTimelist.size() > 0) {
            for (MeetingTime timeItem : mMeetingTimelist) {
                if (timeItem.isSelected) {
                    timeItem.isSelected = false;
                }
            }

        }
    }

    /**
     * Sorts mMeetingTimelist by type, enables each tab that has items and chooses selectedTab. The
     * rules apply from lowest to highest priority. First, the first non-empty tab in morning,
     * afternoon, evening order. Next, for reschedules before any user tap (IS_TIME_CLICK false),
     * the tab holding the current meeting's start time, with later tabs overriding earlier ones.
     * Last, the type of any item already selected. Items whose type is not 1 to 3 go into no tab.
     */
    private void tabAvailibility() {

        ArrayList<MeetingTime> morningList = new ArrayList<>();
        ArrayList<MeetingTime> afternoonList = new ArrayList<>();
        ArrayList<MeetingTime> eveningList = new ArrayList<>();
        for (MeetingTime timeItem : mMeetingTimelist) {
            if (timeItem.type == 1) {
                morningList.add(timeItem);
            }
            if (timeItem.type == 2) {
                afternoonList.add(timeItem);
            }
            if (timeItem.type == 3) {
                eveningList.add(timeItem);
            }
        }

        // If every list is empty, selectedTab keeps its prior value and all tabs stay dimmed.
        if (morningList != null && morningList.size() > 0) {
            selectedTab = 1;
        } else if (afternoonList != null && afternoonList.size() > 0) {
            selectedTab = 2;
        } else if (eveningList != null && eveningList.size() > 0) {
            selectedTab = 3;

        }

        if (morningList != null && morningList.size() > 0) {
            tv_morning.setAlpha(1f);
            tv_morning.setClickable(true);
        }
        if (afternoonList != null && afternoonList.size() > 0) {
            tv_afternoon.setAlpha(1f);
            tv_afternoon.setClickable(true);
        }
        if (eveningList != null && eveningList.size() > 0) {
            tv_evening.setAlpha(1f);
            tv_evening.setClickable(true);
        }
        if (morningList != null && morningList.size() > 0) {
            tv_morning.setAlpha(1f);
            tv_morning.setClickable(true);
            if (type.equalsIgnoreCase("Reschedule_Expert") || type.equalsIgnoreCase("Reschedule_Attendee")) {
                if (!UtilClass.IS_TIME_CLICK) {
                    for (MeetingTime timeItem : morningList) {
                        // Items here still hold bare slot starts such as "09:00AM", compared
                        // ignoring case with the meeting's start time.
                        if (timeItem.time.equalsIgnoreCase(activity.currentMeeting.MeetingStartTime)) {
                            selectedTab = 1;
                            break;
                        }
                    }
                }
            }
        }
        if (afternoonList != null && afternoonList.size() > 0) {
            tv_afternoon.setAlpha(1f);
            tv_afternoon.setClickable(true);
            if (type.equalsIgnoreCase("Reschedule_Expert") || type.equalsIgnoreCase("Reschedule_Attendee")) {
                if (!UtilClass.IS_TIME_CLICK) {
                    for (MeetingTime timeItem : afternoonList) {
                        if (timeItem.time.equalsIgnoreCase(activity.currentMeeting.MeetingStartTime)) {
                            selectedTab = 2;
                            break;
                        }
                    }
                }
            }
        }
        if (eveningList != null && eveningList.size() > 0) {
            tv_evening.setAlpha(1f);
            tv_evening.setClickable(true);
            if (type.equalsIgnoreCase("Reschedule_Expert") || type.equalsIgnoreCase("Reschedule_Attendee")) {
                if (!UtilClass.IS_TIME_CLICK) {
                    for (MeetingTime timeItem : eveningList) {
                        if (timeItem.time.equalsIgnoreCase(activity.currentMeeting.MeetingStartTime)) {
                            selectedTab = 3;
                            break;
                        }
                    }
                }
            }
        }

        // A selected item decides last, so returning to this screen reopens the tab of the earlier
        // choice.
        if (mMeetingTimelist != null) {
            for (MeetingTime timeItem : mMeetingTimelist) {
                if (timeItem.isSelected) {
                    selectedTab = timeItem.type;
                    break;
                }
            }
        }

    }

    /**
     * Dims and disables all three tabs; tabAvailibility later restores the ones that have slots.
     */
    private void tabVisibility() {
        tv_morning.setAlpha(0.5f);
        tv_morning.setClickable(false);
        tv_afternoon.setAlpha(0.5f);
        tv_afternoon.setClickable(false);
        tv_evening.setAlpha(0.5f);
        tv_evening.setClickable(false);
    }

    // Builds the "start - end" slot ranges for the selected tab
    private void populateDummyTimes() {
        ArrayList<MeetingTime> timeList = new ArrayList<>();
        mMorningList = new ArrayList<>();
        switch (selectedTab) {
            case 1:
                mMorningList.clear();
                for (MeetingTime timeItem : mMeetingTimelist) {
                    if (timeItem.type == 1) {
                        mMorningList.add(timeItem);
                    }
                }
                break;
            case 2:
                mMorningList.clear();
                for (MeetingTime timeItem : mMeetingTimelist) {
                    if (timeItem.type == 2) {
                        mMorningList.add(timeItem);
                    }
                }
                break;
            case 3:
                mMorningList.clear();
                for (MeetingTime timeItem : mMeetingTimelist) {
                    if (timeItem.type == 3) {
                        mMorningList.add(timeItem);
                    }
                }
                break;
            default:
                break;
        }
        // Rows are built from clones, so writing range text into time changes the copies. The
        // "09:00AM" start times in mMeetingTimelist stay intact for tabAvailibility and later
        // rebuilds to match against.
        List<MeetingTime> temp = new ArrayList<MeetingTime>(mMorningList.size());
        for(MeetingTime timeItem : mMorningList){
            try {
                temp.add((MeetingTime) timeItem.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        MeetingTime timeItem;
        // Each range runs from an item's start to the next item's start in the same tab. For
        // example, 09:00AM, 09:30AM and 10:00AM give "09:00AM - 09:30AM" and "09:30AM - 10:00AM".
        for(int i=0;i<temp.size();i++){
           timeItem =temp.get(i);
            // The last item has no successor, so its end is its start plus timeSlot minutes, and
            // the row is kept only if that end is strictly before the day's end. With slots up to
            // 11:00AM and an end of 11:00, the final 11:00AM start is dropped. A morning ending at
            // 11:30AM with a 17:00 day end gives "11:30AM - 12:00PM".
            if(i == temp.size() -1){
                String s =temp.get(i).time;
                DateFormat format1 = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
                DateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                Date startedTime = null;
                Date finishedTime = null;
                try {
                    startedTime = format1.parse(s);
                    if(isAvailibiltyFetch){
                        finishedTime = format.parse(en_time);
                    }else{
                        finishedTime = format.parse(endTime);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar cal1 = Calendar.getInstance();
                cal1.setTime(startedTime);
                Calendar cal2 = Calendar.getInstance();
                cal2.setTime(finishedTime);
                // Slot length comes from the availability row when slots were generated here.
                // Otherwise it comes from the expert configuration when is_genuis is set, or from
                // the attendee configuration.
                if(isAvailibiltyFetch){
                    timeSlot = Integer.parseInt(meetingDateTimeAvailibilty.TimeSlot);
                }else{
                    if(is_genuis){
                        timeSlot = Integer.parseInt(meetingConfigurationGenuis.TimeSlot);
                    }else{
                        timeSlot = Integer.parseInt(meetingConfigurationAttendee.TimeSlot);
                    }
                }
                cal1.add(Calendar.MINUTE, timeSlot);
                String slotEnd=  format1.format(cal1.getTime());
                if(cal1.getTime().before(finishedTime)){
                    timeItem.time = temp.get(i).time + " - " + slotEnd;
                    timeList.add(timeItem);
                }
            }else{
                timeItem.time = temp.get(i).time + " - " + temp.get(i+1).time;
                timeList.add(timeItem);
            }

            // For Set Time Selected On Reschedule Page Only
            if (type.equalsIgnoreCase("Reschedule_Expert") || type.equalsIgnoreCase("Reschedule_Attendee")) {
                // Before the user taps, a reschedule pre-selects the row whose range text equals
                // the current meeting's range. The flag is set on the copy, not on
                // mMeetingTimelist.
                if (!UtilClass.IS_TIME_CLICK) {
                     if (timeItem.time.equalsIgnoreCase(meetingTime)) {
                        timeItem.isSelected = true;
                    }
                }
            }
            // For Set Enable And Disable Per TimeSLot TimeList Response Set
            if (isAvailibiltyFetch) {
                // DisableTimeSlots is a comma-separated list of slot ids. For example, "2,4" marks
                // ids 2 and 4 unavailable. Blank entries are skipped; every other entry must parse
                // as an integer.
                String str = meetingDateTimeAvailibilty.DisableTimeSlots;
                String[] disableIDReceived = str.split(",");

                for (String disableId : disableIDReceived) {
                    if (!UtilClass.isNullOrBlank(disableId)) {
                        if (Integer.parseInt(disableId) == temp.get(i).id) {
                            // temp.get(i) is the same object as timeItem, so the flag reaches the
                            // row that populateTimes draws.
                            temp.get(i).isAvailable = false;
                        }
                    }
                }
            }

        }
        populateTimes(timeList);
        // An empty result hides the scroll view and shows the no-result panel instead.
        if (timeList != null && timeList.size() > 0) {
            sv_row_layout_time.setVisibility(View.VISIBLE);
            rl_no_result.setVisibility(View.GONE);
        } else {
            sv_row_layout_time.setVisibility(View.GONE);
            rl_no_result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Index into UtilClass.mMeetingDateList of the chosen date, taken from the position argument.
     */
    private int position;

    /**
     * Rebuilds every row from scratch. Each row's tag is the item's id, and the click handler uses
     * that id as an index into mMeetingTimelist to find the item to select, so ids must match
     * positions in that list.
     */
    private void populateTimes(ArrayList<MeetingTime> timeList) {

        row_layout_time.removeAllViews();

        for (int i = 0; i < timeList.size(); i++) {
            LayoutInflater mInflater = (LayoutInflater)
                    activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View child = mInflater.inflate(R.layout.row_meeting_time_chooser, null);
            child.setTag(timeList.get(i).id);
            TextView tv_time = (TextView) child.findViewById(R.id.tv_time);
            tv_time.setText(timeList.get(i).time);

            // Default look is a white rounded box with a gray outline and black text. A new
            // drawable is made per row so each view has its own background.
            shape = new GradientDrawable();
            shape.setCornerRadius(getResources().getDimension(R.dimen.upvote_corner));
            shape.setColor(ContextCompat.getColor(getContext(), R.color.white));
            shape.setStroke((int) getResources().getDimension(R.dimen.stroke_day), ContextCompat.getColor(getContext(), R.color.gray48));
            tv_time.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            // Dimming applies only in availability mode; in the other mode every row keeps full
            // opacity.
            if(isAvailibiltyFetch){
                if(timeList.get(i).isAvailable){
                    child.setAlpha(1f);
                }else{
                    child.setAlpha(0.5f);
                }
            }
            // The selected row gets the branding fill and white text, and its range text is kept
            // in time for the next screen.
            if (timeList.get(i).isSelected) {
                shape = new GradientDrawable();
                shape.setCornerRadius(getResources().getDimension(R.dimen.upvote_corner));
                shape.setColor(activity.util.currentevents.Branding.getIconback());
                tv_time.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                time = timeList.get(i).time;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                child.setBackground(shape);
            // Unavailable rows get no listener, so tapping them does nothing.
            if(timeList.get(i).isAvailable){
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tagId = (int) v.getTag();
                        MeetingTime timeItem = mMeetingTimelist.get(tagId);
                        if (isAvailibiltyFetch) {
                            if(timeItem.isAvailable) {
                                dataSubmit(timeItem);
                            }
                        } else {
                            dataSubmit(timeItem);
                        }
                    }
                });
            }
            row_layout_time.addView(child);
        }
        // The header done button is enabled only when an item in mMeetingTimelist, rather than a
        // drawn copy, is selected.
        boolean isShowDoneButton = false;
        for (MeetingTime timeItem : mMeetingTimelist) {
            if (timeItem.isSelected) {
                isShowDoneButton = true;
                break;
            }
        }
        if (isShowDoneButton) {
            iv_done.setAlpha(1f);
            iv_done.setClickable(true);
        } else {
            iv_done.setAlpha(0.6f);
            iv_done.setClickable(false);
        }
    }

    /**
     * Makes timeItem the only selected item, records that a reschedule time was tapped, and
     * redraws. It then opens the next screen for TYPE, with DATE_TIME set to the date and chosen
     * range joined by " , ".
     */
    private void dataSubmit(MeetingTime timeItem) {

        // Clearing every flag first keeps at most one selection in the list.
        for (MeetingTime time : mMeetingTimelist) {
            time.isSelected = false;
        }
        timeItem.isSelected = true;
        if (type.equalsIgnoreCase("Reschedule_Expert") || type.equalsIgnoreCase("Reschedule_Attendee")) {
            // Once set, tabAvailibility and populateDummyTimes stop pre-selecting the current
            // meeting's time, so the user's choice is not overridden.
            UtilClass.IS_TIME_CLICK = true;
        }
        // The redraw runs before the bundle is built because populateTimes stores the selected
        // row's range in time, which the bundle carries.
        populateDummyTimes();
        if(getActivity() != null){
            // The activity is checked for null first because navigation needs a host.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Bundle bundle = new Bundle();
                    bundle.putString("DATE_TIME", date + " , " + time);
                    // Expert flows carry the topic ids forward. On tablets the bundle is set on
                    // the new fragment, which is added through startTabletListFragmentAdd; on
                    // phones the bundle is passed to startFragment.
                    if (type.equalsIgnoreCase("Expert")) {
                        bundle.putString("TOPICID", topicId);
                        bundle.putString("SUBTOPICID", subTopicID);
                        MeetingExpertSetupFragment meetingExpertSetupFragment = new MeetingExpertSetupFragment();
                        if (((MainHome_Activity) getActivity()).util.isTablet) {
                            meetingExpertSetupFragment.setArguments(bundle);
                            activity.util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), meetingExpertSetupFragment, "meetingExpertSetupFragment", false, null, null);
                        } else {
                            activity.util.startFragment(MeetingTimeChooserFragment.this, meetingExpertSetupFragment, "meetingExpertSetupFragment", bundle);
                        }
                    }else if (type.equalsIgnoreCase("Attendee")) {
                        MeetingAttendeeSetupFragment meetingAttendeeSetupFragment = new MeetingAttendeeSetupFragment();
                        if (((MainHome_Activity) getActivity()).util.isTablet) {
                            meetingAttendeeSetupFragment.setArguments(bundle);
                            activity.util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), meetingAttendeeSetupFragment, "meetingAttendeeSetupFragment", false, null, null);
                        } else {
                            activity.util.startFragment(MeetingTimeChooserFragment.this, meetingAttendeeSetupFragment, "meetingAttendeeSetupFragment", bundle);
                        }
                    } else if (type.equalsIgnoreCase("Reschedule_Expert")) {
                        MeetingExpertRescheduleFragment meetingExpertRescheduleFragment = new MeetingExpertRescheduleFragment();
                        if (((MainHome_Activity) getActivity()).util.isTablet) {
                            meetingExpertRescheduleFragment.setArguments(bundle);
                            activity.util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), meetingExpertRescheduleFragment, "meetingExpertRescheduleFragment", false, null, null);
                        } else {
                            activity.util.startFragment(MeetingTimeChooserFragment.this, meetingExpertRescheduleFragment, "meetingExpertRescheduleFragment", bundle);
                        }
                    }else if (type.equalsIgnoreCase("Reschedule_Attendee")) {
                        MeetingAttendeeRescheduleFragment meetingExpertRescheduleFragment = new MeetingAttendeeRescheduleFragment();
                        if (((MainHome_Activity) getActivity()).util.isTablet) {
                            meetingExpertRescheduleFragment.setArguments(bundle);
                            activity.util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), meetingExpertRescheduleFragment, "meetingAttendeeRescheduleFragment", false, null, null);
                        } else {
                            activity.util.startFragment(MeetingTimeChooserFragment.this, meetingExpertRescheduleFragment, "meetingAttendeeRescheduleFragment", bundle);
                        }
                    }
                }
            });
        }
    }

    //endregion

    //region************************************ Overridden Methods************************************

    @Override
    public void onResume() {
        // While this screen shows, the shared header has a back icon and the done button, banner
        // and footer are hidden; onStop undoes this.
        super.onResume();
        iv_back.setImageResource(R.drawable.back);
        iv_back.setContentDescription("Back");
        iv_done.setVisibility(View.GONE);
        include_banner.setVisibility(View.GONE);
        include_footer.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Restores the home icon and the footer, and shows the banner only when
        // UtilClass.isShowBanner is set.
        iv_back.setImageResource(R.drawable.home);
        iv_back.setContentDescription("Menu");
        iv_done.setVisibility(View.GONE);
        if (UtilClass.isShowBanner) {
            include_banner.setVisibility(View.VISIBLE);
        } else {
            include_banner.setVisibility(View.GONE);
        }
        include_footer.setVisibility(View.VISIBLE);
    }
    //endregion

    // region ************************** Interface Methods ********************************************

    @Override
    public void branding(View view) {
        // Colours the two tab dividers with the event's branding colour.
        vw_divider_1.setBackgroundColor(activity.util.currentevents.Branding.getIconback());
        vw_divider_2.setBackgroundColor(activity.util.currentevents.Branding.getIconback());

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_home) {
            activity.onBackPressed();
        } else if (id == R.id.btn_right) {
            final Bundle bundle = new Bundle();
            bundle.putString("DATE_TIME", date + ", " + time);
            // Here Expert leads to the location screen, Attendee to attendee setup, and a TYPE of
            // "Reschedule" to the attendee reschedule screen; other types open nothing.
            if (type.equalsIgnoreCase("Expert")) {
                MeetingLocationFragment meetingLocationFragment = new MeetingLocationFragment();
                if (((MainHome_Activity) getActivity()).util.isTablet) {
                    meetingLocationFragment.setArguments(bundle);
                    activity.util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), meetingLocationFragment, "meetingLocationFragment", false, null, null);
                } else {
                    activity.util.startFragment(MeetingTimeChooserFragment.this, meetingLocationFragment, "meetingLocationFragment", bundle);
                }
            } else if (type.equalsIgnoreCase("Attendee")) {
                MeetingAttendeeSetupFragment meetingAttendeeSetupFragment = new MeetingAttendeeSetupFragment();
                if (((MainHome_Activity) getActivity()).util.isTablet) {
                    meetingAttendeeSetupFragment.setArguments(bundle);
                    activity.util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), meetingAttendeeSetupFragment, "meetingAttendeeSetupFragment", false, null, null);
                } else {
                    activity.util.startFragment(MeetingTimeChooserFragment.this, meetingAttendeeSetupFragment, "meetingAttendeeSetupFragment", bundle);
                }
            } else if (type.equalsIgnoreCase("Reschedule")) {
                MeetingAttendeeRescheduleFragment meetingExpertRescheduleFragment = new MeetingAttendeeRescheduleFragment();
                if (((MainHome_Activity) getActivity()).util.isTablet) {
                    meetingExpertRescheduleFragment.setArguments(bundle);
                    activity.util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), meetingExpertRescheduleFragment, "meetingAttendeeRescheduleFragment", false, null, null);
                } else {
                    activity.util.startFragment(MeetingTimeChooserFragment.this, meetingExpertRescheduleFragment, "meetingAttendeeRescheduleFragment", bundle);
                }
            }
        }
    }

    //endregion

}
