/*
 * Shows the start-time slots of one meeting date, split into three tabs by each slot's type (1, 2,
 * 3), and passes the chosen time on to the next screen of the meeting flow. onCreateView binds
 * views, loads the attendee meeting configuration from the database, reads the fragment arguments,
 * picks the opening tab and draws its slots. The slot list is the timeList of an entry in
 * UtilClass.mMeetingDateList, so the selection flags this fragment sets are seen by anyone else
 * holding that list. Tapping a slot marks it, sets the global UtilClass.IS_START_TIME_CLICK and
 * opens MeetingEndTimeChooserFragment. The done button routes on the TYPE argument.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingDateTime;
import ws.e2m.main.models.MeetingTime;
import ws.e2m.main.models.RowLayoutFilter;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class MeetingStartTimeChooserFragment extends Fragment implements OnClickListener, ChangeBrand {

    /**
     * Set in initDB. Every later step that reads branding, the database handler or the current
     * meeting depends on it.
     */
    private MainHome_Activity activity;
    private View vw_root;
    private ImageView iv_back;
    private TextView tv_heading;

    private LinearLayout ll_tab_bar;
    private TextView tv_morning;
    private TextView tv_afternoon;
    private TextView tv_evening;
    private View vw_divider_1;
    private View vw_divider_2;
    private ImageView iv_done;
    private LinearLayout include_footer;
    private RowLayoutFilter row_layout_time;
    private RelativeLayout include_banner;
    private TextView tv_header;
    private ScrollView sv_row_layout_time;
    private RelativeLayout rl_no_result;
    private RelativeLayout rl_header;
    /**
     * Date text from the "date" argument, cut at its first comma. It is reused in the end-time
     * bundle and in "DATE_TIME".
     */
    private String date;
    /**
     * Start time of the selected row, written by populateTimes while it draws. It stays at its
     * last value when no row in the current tab is selected.
     */
    private String time;
    /**
     * Index into UtilClass.mMeetingDateList for the date being shown. It is forwarded unchanged to
     * the end-time chooser.
     */
    private int position;
    /**
     * Current tab: 1, 2 or 3, matched against MeetingTime.type. It stays 1 when no tab has slots.
     */
    private int selectedTab = 1;
    /**
     * Same list object as mMeetingDateTime.timeList, not a copy, so isStartSelected changes here
     * persist in the shared date list.
     */
    private ArrayList<MeetingTime> mMeetingTimelist;
    /**
     * Despite the name, holds the slots of whichever tab is selected. It is rebuilt on every
     * populateDummyTimes call.
     */
    private ArrayList<MeetingTime> mMorningList;
    private MeetingDateTime mMeetingDateTime;
    private MeetingConfigurationAttendee meetingConfigurationAttendee;
    /**
     * Flow selector from the TYPE argument: Expert, Attendee, Reschedule_Expert or
     * Reschedule_Attendee.
     */
    private String type;
    /**
     * Start time of the meeting being rescheduled. It is filled only when TYPE is
     * Reschedule_Attendee, and otherwise stays null.
     */
    private String meetingStartTime;
    /**
     * Scratch drawable reused by initData for the tab-bar border and by populateTimes for each
     * row. Each view keeps the instance it was given.
     */
    private GradientDrawable shape;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The setup calls below must run in this order. initDB sets activity before initData and
        // the branding methods use it. tabVisibility must follow clickListners, because
        // setOnClickListener makes a view clickable again, which would undo the disabling.
        // tabAvailibility inside initData then re-enables only the tabs that have slots.
        vw_root = inflater.inflate(R.layout.fragment_meeting_time_chooser, container, false);
        initUI();
        initDB();
        clickListners();
        tabVisibility();
        initData();
        brandingPerTab(selectedTab);
        branding(vw_root);
        return vw_root;
    }


    /**
     * Besides this fragment's own views, it grabs the back and done buttons, heading, banner and
     * footer from the hosting activity's layout. onResume and onStop then toggle these shared
     * views.
     */
    private void initUI() {
        iv_back = (ImageView) getActivity().findViewById(R.id.btn_home);
        tv_heading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        ll_tab_bar = (LinearLayout) vw_root.findViewById(R.id.ll_tab_bar);
        tv_morning = (TextView) vw_root.findViewById(R.id.tv_morning);
        tv_afternoon = (TextView) vw_root.findViewById(R.id.tv_afternoon);
        tv_evening = (TextView) vw_root.findViewById(R.id.tv_evening);
        vw_divider_1 = vw_root.findViewById(R.id.vw_divider_1);
        vw_divider_2 = vw_root.findViewById(R.id.vw_divider_2);
        iv_done = (ImageView) getActivity().findViewById(R.id.btn_right);
        // The done button lives in the activity toolbar. Its icon and description are set here,
        // but onResume hides it.
        iv_done.setImageResource(R.drawable.done);
        iv_done.setContentDescription("Set meeting start time");
        row_layout_time = (RowLayoutFilter) vw_root.findViewById(R.id.row_layout_time);
        include_banner = (RelativeLayout) getActivity().findViewById(R.id.include_banner);
        include_footer = (LinearLayout) getActivity().findViewById(R.id.include_footer);
        tv_header = (TextView) vw_root.findViewById(R.id.tv_header);
        sv_row_layout_time = (ScrollView) vw_root.findViewById(R.id.sv_row_layout_time);
        rl_no_result = (RelativeLayout) vw_root.findViewById(R.id.rl_no_result);
        LinearLayout ll_main_meeting_time_chooser = (LinearLayout) vw_root.findViewById(R.id.ll_main_meeting_time_chooser);
        ((MainHome_Activity)getActivity()).setBackground(ll_main_meeting_time_chooser);
        
    }

    /**
     * Fills the tab labels and header from the attendee configuration, frames the tab bar with the
     * brand color, and reads the TYPE, date and position arguments. Slots are drawn only when
     * position indexes an existing entry of UtilClass.mMeetingDateList. Otherwise the list stays
     * empty and all tabs remain dimmed.
     */
    private void initData() {
        if (meetingConfigurationAttendee != null) {
            // Expects at least three comma-separated names, for example
            // "Morning,Afternoon,Evening", mapped to tabs 1, 2 and 3 in order. Fewer parts throw
            // ArrayIndexOutOfBoundsException.
            String[] tabNames = meetingConfigurationAttendee.TimeTabNames.split(",");
            tv_morning.setText(tabNames[0]);
            tv_afternoon.setText(tabNames[1]);
            tv_evening.setText(tabNames[2]);
        }

        // The border is applied only on API 16 and later, where View.setBackground exists. Older
        // devices keep the layout's default background.
        shape = new GradientDrawable();
        shape.setStroke((int) getResources().getDimension(R.dimen.stroke_day),activity.util.currentevents.Branding.getIconback());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ll_tab_bar.setBackground(shape);
        }
        if (meetingConfigurationAttendee != null) {
            tv_header.setText("Choose Start Time" + " " + "(" + UtilClass.manipulateString(meetingConfigurationAttendee.TimeZoneName) + ") ");
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("TYPE")) {
                type = bundle.getString("TYPE");
                // TYPE must be present whenever slots are drawn, because populateDummyTimes and
                // tabAvailibility call equalsIgnoreCase on it.
                if (type.equalsIgnoreCase("Reschedule_Attendee")) {
                    meetingStartTime = activity.currentMeeting.MeetingStartTime;
                }
            }
            if (bundle.containsKey("date")) {
                // Only the text before the first comma is kept as date. It is reformatted into
                // "EEEE dd MMM yyyy" form for the shared heading.
                String[] arraystring = bundle.getString("date").split(",");
                date = arraystring[0];
                arraystring = bundle.getString("date").split("\\s+");
                tv_heading.setText(UtilClass.convertDateformat(date, "EEEE dd MMM yyyy",activity.util.currentevents.dateFormat));
            }
            if (bundle.containsKey("position")) {
                position = bundle.getInt("position");
                // The size check requires position+1 entries. For example, position 2 needs a list
                // of at least 3 dates.
                if (UtilClass.mMeetingDateList != null && UtilClass.mMeetingDateList.size() >= position+1) {
                    mMeetingDateTime = UtilClass.mMeetingDateList.get(position);
                    mMeetingTimelist = mMeetingDateTime.timeList;
                    tabAvailibility();
                    populateDummyTimes();
                }
            }
        }
    }

    /**
     * Paints the chosen tab with the brand icon color and white text, and the other two white with
     * black text. Values other than 1 to 3 leave all colors unchanged.
     */
    private void brandingPerTab(int selectedTab) {
        switch (selectedTab) {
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

        }
    }


    /**
     * The back and done buttons share this fragment's onClick. Each tab listener switches
     * selectedTab, recolors the tabs and redraws the slot rows.
     */
    private void clickListners() {
        iv_back.setOnClickListener(this);
        iv_done.setOnClickListener(this);
        tv_morning.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 1;
                brandingPerTab(selectedTab);
                populateDummyTimes();
            }
        });
        tv_afternoon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 2;
                brandingPerTab(selectedTab);
                populateDummyTimes();
            }
        });
        tv_evening.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 3;
                brandingPerTab(selectedTab);
                populateDummyTimes();
            }
        });
    }

    /**
     * Opens the database only for this one read and closes it right after. The configuration may
     * come back null, and initData checks for that.
     */
    private void initDB() {
        activity = (MainHome_Activity) getActivity();
        activity.databaseHandler.open();
        meetingConfigurationAttendee = activity.databaseHandler.getMeetingConfigurationAttendee(activity.util.currentevents.eventID);
        activity.databaseHandler.close();
    }

    /**
     * Clears the start flag on every slot of the shared list. It tolerates a missing date entry
     * and a null or empty list.
     */
    private void resetSelectedTimeList() {
        if (mMeetingDateTime != null) {
            if (mMeetingTimelist != null) {
                if (mMeetingTimelist.size() > 0) {
                    for (MeetingTime meetingTime : mMeetingTimelist) {
                        meetingTime.isStartSelected = false;
                    }
                }
            }
        }
    }

    /**
     * Filters the shared list down to slots whose type equals selectedTab. It works on clones, so
     * the reschedule preselection below changes only how rows look, not the shared flags. It then
     * shows either the slot rows or the no-result panel.
     */
    private void populateDummyTimes() {
        final ArrayList<MeetingTime> arrTime = new ArrayList<>();
        mMorningList = new ArrayList<>();
        switch (selectedTab) {
            case 1:
                mMorningList.clear();
                for (MeetingTime meetingTimeChooserModel : mMeetingTimelist) {
                    if (meetingTimeChooserModel.type == 1) {
                        mMorningList.add(meetingTimeChooserModel);
                    }
                }
                break;
            case 2:
                mMorningList.clear();
                for (MeetingTime meetingTimeChooserModel : mMeetingTimelist) {
                    if (meetingTimeChooserModel.type == 2) {
                        mMorningList.add(meetingTimeChooserModel);
                    }
                }
                break;
            case 3:
                mMorningList.clear();
                for (MeetingTime meetingTimeChooserModel : mMeetingTimelist) {
                    if (meetingTimeChooserModel.type == 3) {
                        mMorningList.add(meetingTimeChooserModel);
                    }
                }
                break;
        }
        // A slot whose clone throws CloneNotSupportedException is logged and left out of the drawn
        // list.
        List<MeetingTime> listClone = new ArrayList<>(mMorningList.size());
        for (MeetingTime item : mMorningList) {
            try {
                listClone.add((MeetingTime) item.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < listClone.size(); i++) {
            MeetingTime meetingTimeChooserModel = listClone.get(i);
            meetingTimeChooserModel.time = listClone.get(i).time;
            arrTime.add(meetingTimeChooserModel);
            // Before the user has tapped any start time, the slot equal to the existing meeting
            // start is shown as selected. Once IS_START_TIME_CLICK is set, only the shared flags
            // decide.
            if (type.equalsIgnoreCase("Reschedule_Attendee") && !UtilClass.IS_START_TIME_CLICK) {
                if (meetingTimeChooserModel.time.equalsIgnoreCase(meetingStartTime)) {
                    meetingTimeChooserModel.isStartSelected = true;
                }
            }
        }
        populateTimes(arrTime);

        // An empty tab, for example an evening with no type-3 slots, hides the scroll view and
        // shows the no-result panel instead.
        if (arrTime != null && arrTime.size() > 0) {
            sv_row_layout_time.setVisibility(View.VISIBLE);
            rl_no_result.setVisibility(View.GONE);
        } else {
            sv_row_layout_time.setVisibility(View.GONE);
            rl_no_result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Buckets the shared slots by type, enables the tabs that have any, and picks the opening tab.
     * Later rules override earlier ones. The first non-empty tab is picked first. In a reschedule
     * before any tap, the tab holding meetingStartTime wins next. Last, the type of any slot
     * already flagged in the shared list wins.
     */
    private void tabAvailibility() {
        ArrayList<MeetingTime> morningList = new ArrayList<>();
        ArrayList<MeetingTime> afternoonList = new ArrayList<>();
        ArrayList<MeetingTime> eveningList = new ArrayList<>();

        for (MeetingTime meetingTime : mMeetingTimelist) {
            if (meetingTime.type == 1) {
                morningList.add(meetingTime);
            }
            if (meetingTime.type == 2) {
                afternoonList.add(meetingTime);
            }
            if (meetingTime.type == 3) {
                eveningList.add(meetingTime);
            }
        }

        // Example: no type-1 slots and three type-2 slots give tab 2. When all three buckets are
        // empty, selectedTab keeps its previous value.
        if (morningList != null && morningList.size() > 0) {
            selectedTab = 1;
        } else if (afternoonList != null && afternoonList.size() > 0) {
            selectedTab = 2;
        } else if (eveningList != null && eveningList.size() > 0) {
            selectedTab = 3;
        }

        if (morningList != null && morningList.size() > 0) {
            tv_morning.setAlpha(1.0f);
            tv_morning.setClickable(true);
            // Matching ignores case. If the time appeared in more than one bucket, the later tab
            // would win.
            if (type.equalsIgnoreCase("Reschedule_Attendee") && !UtilClass.IS_START_TIME_CLICK) {
                for (MeetingTime meetingTime : morningList) {
                    if (meetingTime.time.equalsIgnoreCase(meetingStartTime)) {
                        selectedTab = 1;
                        break;
                    }
                }
            }
        }

        if (afternoonList != null && afternoonList.size() > 0) {
            tv_afternoon.setAlpha(1.0f);
            tv_afternoon.setClickable(true);
            if (type.equalsIgnoreCase("Reschedule_Attendee") && !UtilClass.IS_START_TIME_CLICK) {
                for (MeetingTime meetingTime2 : afternoonList) {
                    if (meetingTime2.time.equalsIgnoreCase(meetingStartTime)) {
                        selectedTab = 2;
                        break;
                    }
                }
            }
        }

        if (eveningList != null && eveningList.size() > 0) {
            tv_evening.setAlpha(1.0f);
            tv_evening.setClickable(true);
            if (type.equalsIgnoreCase("Reschedule_Attendee") && !UtilClass.IS_START_TIME_CLICK) {
                for (MeetingTime meetingTime3 : eveningList) {
                    if (meetingTime3.time.equalsIgnoreCase(meetingStartTime)) {
                        selectedTab = 3;
                        break;
                    }
                }
            }
        }

        // A flagged slot here comes from an earlier tap, for example after returning from the
        // end-time screen. It restores that slot's tab.
        if (mMeetingTimelist != null) {
            for (MeetingTime meetingTime : mMeetingTimelist) {
                if (meetingTime.isStartSelected) {
                    selectedTab = meetingTime.type;
                    break;
                }
            }
        }
    }


    /**
     * Dims and disables all three tabs. tabAvailibility re-enables only those with slots.
     */
    private void tabVisibility() {
        tv_morning.setAlpha(0.5f);
        tv_morning.setClickable(false);
        tv_afternoon.setAlpha(0.5f);
        tv_afternoon.setClickable(false);
        tv_evening.setAlpha(0.5f);
        tv_evening.setClickable(false);
    }

    /**
     * Rebuilds one row per slot in the given list. The selected row is filled with the brand color
     * and recorded in time. The others get a gray outline on white. The done button is then
     * enabled only if some slot in the shared list is flagged.
     */
    private void populateTimes(ArrayList<MeetingTime> timelist) {
        row_layout_time.removeAllViews();
        for (int j = 0; j < timelist.size(); j++) {
            final LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mlayout = mInflater.inflate(R.layout.row_meeting_time_chooser, null);
            // The tag carries the slot id, which the click handler uses as an index into
            // mMeetingTimelist. Ids must equal each slot's position in that list.
            mlayout.setTag(timelist.get(j).id);
            final TextView tv_time = (TextView) mlayout.findViewById(R.id.tv_time);

            tv_time.setText(timelist.get(j).time);

            // A fresh drawable per row, since rows cannot share one background instance without
            // sharing its colors.
            shape = new GradientDrawable();
            if (timelist.get(j).isStartSelected) {
                shape.setCornerRadius(getResources().getDimension(R.dimen.upvote_corner));
                shape.setColor(activity.util.currentevents.Branding.getIconback());
                tv_time.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                time = timelist.get(j).time;

            } else {
                shape.setCornerRadius(getResources().getDimension(R.dimen.upvote_corner));
                shape.setStroke((int) getResources().getDimension(R.dimen.stroke_day), ContextCompat.getColor(getContext(), R.color.gray48));
                shape.setColor(ContextCompat.getColor(getContext(), R.color.white));
                tv_time.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            }

            // As with the tab bar, row backgrounds are applied only on API 16 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mlayout.setBackground(shape);
            }
            mlayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one start slot may be flagged: every flag in the shared list is cleared
                    // before the tapped one is set.
                    int id = (int) v.getTag();
                    for (MeetingTime meetingTime : mMeetingTimelist) {
                        meetingTime.isStartSelected = false;
                    }
                    // For example, tapping a row tagged 5 flags element 5 of the shared list,
                    // whatever tab it sits in.
                    mMeetingTimelist.get(id).isStartSelected = true;
                    UtilClass.IS_START_TIME_CLICK = true;
                    // Redrawing must happen before the bundle is built, because it is the redraw
                    // that copies the tapped slot's text into time.
                    populateDummyTimes();
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // st_time_pos carries the tapped slot's index, so the end-time
                                // chooser can locate the start in the same list.
                                Bundle bundle = new Bundle();
                                bundle.putString("TIME", time);
                                bundle.putString("TYPE", type);
                                bundle.putString("date", date);
                                bundle.putInt("position", position);
                                bundle.putInt("st_time_pos", id);
                                MeetingEndTimeChooserFragment fragment = new MeetingEndTimeChooserFragment();
                                if (((MainHome_Activity) getActivity()).util.isTablet) {
                                    fragment.setArguments(bundle);
                                    activity.util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), fragment, "meetingEndTimeChooserFragment", false, null, null);
                                } else {
                                    activity.util.startFragment(MeetingStartTimeChooserFragment.this, fragment, "meetingEndTimeChooserFragment", bundle);
                                }
                            }
                        });
                    }
                }
            });
            row_layout_time.addView(mlayout);
        }

        // Ends true as soon as any shared slot is flagged. The else branch only rewrites false.
        boolean isStartSelected = false;
        for (MeetingTime meetingTime : mMeetingTimelist) {
            if (meetingTime.isStartSelected) {
                isStartSelected = true;
                break;
            } else {
                isStartSelected = false;
            }
        }

        // Done is dimmed to 0.6 alpha and made unclickable when nothing is flagged.
        if (isStartSelected) {
            iv_done.setAlpha(1.0f);
            iv_done.setClickable(true);
        } else {
            iv_done.setAlpha(0.6f);
            iv_done.setClickable(false);
        }
    }

    /**
     * While shown, the shared back button shows a back arrow and the done button, banner and
     * footer are hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        iv_back.setImageResource(R.drawable.back);
        iv_back.setContentDescription("Back");
        iv_done.setVisibility(View.GONE);
        include_banner.setVisibility(View.GONE);
        include_footer.setVisibility(View.GONE);
    }

    /**
     * Restores the shared toolbar and footer for the host screen. The banner returns only when
     * UtilClass.isShowBanner is set.
     */
    @Override
    public void onStop() {
        super.onStop();
        iv_back.setImageResource(R.drawable.home);
        iv_back.setContentDescription("Menu");
        iv_done.setVisibility(View.GONE);
        // Banner visibility follows the global flag, not the state it had before this fragment
        // showed.
        if (UtilClass.isShowBanner) {
            include_banner.setVisibility(View.VISIBLE);
        } else {
            include_banner.setVisibility(View.GONE);
        }
        include_footer.setVisibility(View.VISIBLE);
    }

    /**
     * Colors both tab-bar dividers with the brand icon color. The view parameter is not read.
     */
    @Override
    public void branding(View view) {
        vw_divider_1.setBackgroundColor(activity.util.currentevents.Branding.getIconback());
        vw_divider_2.setBackgroundColor(activity.util.currentevents.Branding.getIconback());
    }

    /**
     * The back button delegates to the activity's back handling. The done button forwards the
     * chosen date and time to the screen for the current TYPE.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                activity.onBackPressed();
                break;
            case R.id.btn_right:
                Bundle bundle = new Bundle();
                // Example: date "X" and time "10:30 AM" give "X, 10:30 AM". With no row selected,
                // time is null and the text ends in "null".
                bundle.putString("DATE_TIME", date + ", " + time);
                // Each branch uses the tablet list container when util.isTablet is set, and
                // startFragment otherwise. A TYPE matching none of the four branches does nothing.
                if (type.equalsIgnoreCase("Expert")) {
                    MeetingLocationFragment meetingLocationFragment = new MeetingLocationFragment();
                    if (((MainHome_Activity) getActivity()).util.isTablet) {
                        meetingLocationFragment.setArguments(bundle);
                        activity.util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), meetingLocationFragment, "meetingLocationFragment", false, null, null);
                    } else {
                        activity.util.startFragment(this, meetingLocationFragment, "meetingLocationFragment", bundle);
                    }
                } else if (type.equalsIgnoreCase("Attendee")) {
                    MeetingAttendeeSetupFragment meetingAttendeeSetupFragment = new MeetingAttendeeSetupFragment();
                    if (((MainHome_Activity) getActivity()).util.isTablet) {
                        meetingAttendeeSetupFragment.setArguments(bundle);
                        activity.util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), meetingAttendeeSetupFragment, "meetingAttendeeSetupFragment", false, null, null);
                    } else {
                        activity.util.startFragment(this, meetingAttendeeSetupFragment, "meetingAttendeeSetupFragment", bundle);
                    }
                } else if (type.equalsIgnoreCase("Reschedule_Expert")) {
                    MeetingExpertRescheduleFragment meetingExpertRescheduleFragment = new MeetingExpertRescheduleFragment();
                    if (((MainHome_Activity) getActivity()).util.isTablet) {
                        meetingExpertRescheduleFragment.setArguments(bundle);
                        activity.util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), meetingExpertRescheduleFragment, "meetingExpertRescheduleFragment", false, null, null);
                    } else {
                        activity.util.startFragment(this, meetingExpertRescheduleFragment, "meetingExpertRescheduleFragment", bundle);
                    }
                } else if (type.equalsIgnoreCase("Reschedule_Attendee")) {
                    MeetingAttendeeRescheduleFragment meetingAttendeeRescheduleFragment = new MeetingAttendeeRescheduleFragment();
                    if (((MainHome_Activity) getActivity()).util.isTablet) {
                        meetingAttendeeRescheduleFragment.setArguments(bundle);
                        activity.util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), meetingAttendeeRescheduleFragment, "meetingAttendeeRescheduleFragment", false, null, null);
                    } else {
                        activity.util.startFragment(this, meetingAttendeeRescheduleFragment, "meetingAttendeeRescheduleFragment", bundle);
                    }
                }
                break;
        }
    }

}
