package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.GetPollSurveyMasterTask;
import ws.e2m.main.asynctask.MeetingUpdateTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.models.MeetingConfigurationGenuis;
import ws.e2m.main.models.MeetingSubTopic;
import ws.e2m.main.models.MeetingTopic;
import ws.e2m.main.parser.ParseUpdateMeeting;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

import static ws.e2m.main.util.UtilClass.checkAndroidRuntimeFragmentPermission;
import static ws.e2m.main.util.UtilClass.convertDateIntoMiliSec;
import static ws.e2m.main.util.UtilClass.convertDateformat;
import static ws.e2m.main.util.UtilClass.isNetworkAvailable;
import static ws.e2m.main.util.UtilClass.isNullOrBlank;
import static ws.e2m.main.util.UtilClass.isShowBanner;
import static ws.e2m.main.util.UtilClass.manipulateString;
import static ws.e2m.main.util.UtilClass.manipulateStringNoImage;
import static ws.e2m.main.util.UtilClass.removeHTML;

/**
 * Shows one meeting's details and offers decline or cancel, reschedule, add-to-calendar and the
 * meeting poll. It implements ChangeBrand so event branding colors can be applied to its views.
 */
public class MeetingExpertInfoFragment extends Fragment implements OnClickListener, ChangeBrand {
    // Custom fragment
    private View vw_root;
    private MainHome_Activity activity;
    private ImageView iv_back, iv_image;
    private LinearLayout ll_description, ll_notes, ll_subtopic, ll_submit, ll_remarks, ll_attendee_view, ll_location;
    private TextView tv_header, tv_name, tv_company, tv_designation,
            tv_topic, tv_subtopic, tv_description, tv_notes, tv_day_time,
            tv_time, tv_remarks, tv_time_zone, tv_decline_note, tv_noimg, tv_meeting_poll, tv_location;
    private RelativeLayout rl_add_calendar, rl_decline,
            rl_reschedule, rl_meeting_poll;
    private RelativeLayout include_banner;
    private LinearLayout include_footer;
    private String meetingID, displayFormat;
    private Meeting meeting;
    private MeetingTopic meetingTopic;
    private MeetingSubTopic meetingSubTopic;
    OnClickListener backClickListener, homeClickListener;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private ProgressBar pb_loading;
    private Attendee attendee;
    public Dialog dialogDecline;
    private MeetingConfigurationGenuis meetingConfigurationGenuis;
    private TextView tv_header_note, tv_header_description;
    private GradientDrawable shape;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel.
        // IN_SAMPLE_POWER_OF_2 decodes the image scaled down by a power of two. A missing URI or a
        // failed load both fall back to the placeholder drawable.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_speaker_attende)
                .showImageOnFail(R.drawable.no_speaker_attende).cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Config.RGB_565)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity) getActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        vw_root = inflater.inflate(R.layout.fragment_meeting_expert_info, container, false);
        initUI();
        loadData();
        // clickListners must run before initData: initData may detach the reschedule listener for
        // a closed meeting, and running clickListners later would attach it again.
        clickListners();
        initData();
        setBackground();
        branding(vw_root);
        initPollService();
        return vw_root;
    }

    /**
     * The header text, back button, banner and footer belong to the host activity's layout, not to
     * this fragment's view, so they are looked up through getActivity().
     */
    private void initUI() {
        tv_header = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        iv_back = (ImageView) getActivity().findViewById(R.id.btn_home);
        include_banner = (RelativeLayout) getActivity().findViewById(R.id.include_banner);
        include_footer = (LinearLayout) getActivity().findViewById(R.id.include_footer);
        rl_add_calendar = (RelativeLayout) vw_root.findViewById(R.id.rl_add_calendar);
        rl_decline = (RelativeLayout) vw_root.findViewById(R.id.rl_decline);
        rl_reschedule = (RelativeLayout) vw_root.findViewById(R.id.rl_reschedule);
        ll_attendee_view = (LinearLayout) vw_root.findViewById(R.id.ll_attendee_view);
        iv_image = (ImageView) vw_root.findViewById(R.id.iv_image);
        iv_image.setContentDescription("Profile image");
        tv_noimg = (TextView) vw_root.findViewById(R.id.tv_noimg);
        pb_loading = (ProgressBar) vw_root.findViewById(R.id.pb_loading);
        tv_name = (TextView) vw_root.findViewById(R.id.tv_name);
        tv_company = (TextView) vw_root.findViewById(R.id.tv_company);
        tv_designation = (TextView) vw_root.findViewById(R.id.tv_designation);
        tv_topic = (TextView) vw_root.findViewById(R.id.tv_topic);
        tv_subtopic = (TextView) vw_root.findViewById(R.id.tv_subtopic);
        tv_description = (TextView) vw_root.findViewById(R.id.tv_description);
        tv_notes = (TextView) vw_root.findViewById(R.id.tv_notes);
        tv_day_time = (TextView) vw_root.findViewById(R.id.tv_day_time);
        tv_time = (TextView) vw_root.findViewById(R.id.tv_time);
        ll_location = (LinearLayout) vw_root.findViewById(R.id.ll_location);
        tv_location = (TextView) vw_root.findViewById(R.id.tv_location);
        tv_time_zone = (TextView) vw_root.findViewById(R.id.tv_time_zone);
        tv_decline_note = (TextView) vw_root.findViewById(R.id.tv_decline_note);
        tv_remarks = (TextView) vw_root.findViewById(R.id.tv_remarks);
        ll_subtopic = (LinearLayout) vw_root.findViewById(R.id.ll_subtopic);
        ll_description = (LinearLayout) vw_root.findViewById(R.id.ll_description);
        ll_notes = (LinearLayout) vw_root.findViewById(R.id.ll_notes);
        ll_submit = (LinearLayout) vw_root.findViewById(R.id.ll_submit);
        ll_remarks = (LinearLayout) vw_root.findViewById(R.id.ll_remarks);
        tv_header_note = (TextView) vw_root.findViewById(R.id.tv_header_note);
        tv_header_description = (TextView) vw_root.findViewById(R.id.tv_header_description);
        rl_meeting_poll = (RelativeLayout) vw_root.findViewById(R.id.rl_meeting_poll);
        tv_meeting_poll = (TextView) vw_root.findViewById(R.id.tv_meeting_poll);
        LinearLayout ll_main = (LinearLayout) vw_root.findViewById(R.id.ll_main_meeting_export_info);
        ((MainHome_Activity) getActivity()).setBackground(ll_main);
    }

    private void initPollService() {
        if (isNetworkAvailable(getActivity())) {
            GetPollSurveyMasterTask pollService = new GetPollSurveyMasterTask(getActivity(), activity.databaseHandler, new ProcessTask() {
                @Override
                public void completeTask() {
                }
            }, false, true, false);
            // The thread-pool executor lets this task run alongside other AsyncTasks instead of
            // waiting in the default serial queue. The completion callback is left empty and the
            // task runs only when the network is available.
            pollService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, meetingID);
        }
    }

    /**
     * Each optional section is hidden when its value is blank, so the layout collapses instead of
     * showing empty rows.
     */
    private void initData() {
        if (meetingConfigurationGenuis != null) {
            tv_header.setText(meetingConfigurationGenuis.HeaderMeetingDetailText);
            tv_header_description.setText(meetingConfigurationGenuis.MeetingDescription1);
            tv_header_note.setText(meetingConfigurationGenuis.MeetingDescription2);
            tv_time_zone.setText("(" + manipulateString(meetingConfigurationGenuis.TimeZoneName) + ")");
            tv_meeting_poll.setText(meetingConfigurationGenuis.PollTitle);
        }
        if (meeting != null) {
            if (!isNullOrBlank(meeting.MeetingTitle))
                tv_topic.setText(meeting.MeetingTitle);
            else if (meetingTopic != null)
                tv_topic.setText(meetingTopic.name);
            if (meetingSubTopic != null) {
                tv_subtopic.setText(meetingSubTopic.name);
            } else {
                ll_subtopic.setVisibility(View.GONE);
            }
            // Date and time are shown only when date, start and end are all present. The date is
            // converted from "MM/dd/yyyy" into the event's display format.
            if (!isNullOrBlank(meeting.MeetingDate) && !isNullOrBlank(meeting.MeetingStartTime) && !isNullOrBlank(meeting.MeetingEndTime)) {
                tv_day_time.setText(convertDateformat(meeting.MeetingDate, "MM/dd/yyyy",
                        activity.util.currentevents.dateFormat));
                tv_time.setText(meeting.MeetingStartTime + " - " + meeting.MeetingEndTime);
            }
            if (!isNullOrBlank(meeting.MeetingVenue)) {
                ll_location.setVisibility(View.VISIBLE);
                tv_location.setText(meeting.MeetingVenue);
            } else {
                ll_location.setVisibility(View.GONE);
            }
            if (!isNullOrBlank(meeting.MeetingDescription)) {
                tv_description.setText(meeting.MeetingDescription);
            } else {
                ll_description.setVisibility(View.GONE);
            }
            if (!isNullOrBlank(meeting.Notes)) {
                tv_notes.setText(meeting.Notes);
            } else {
                ll_notes.setVisibility(View.GONE);
            }
            if (!isNullOrBlank(meeting.UpdateReason)) {
                tv_remarks.setText(meeting.UpdateReason);
            } else {
                ll_remarks.setVisibility(View.GONE);
            }
            // Once canceled or declined, the meeting offers no submit actions, no calendar button
            // and no decline note.
            if (Boolean.parseBoolean(meeting.IsCanceled) || Boolean.parseBoolean(meeting.IsDeclined)) {
                ll_submit.setVisibility(View.GONE);
                rl_add_calendar.setVisibility(View.GONE);
                tv_decline_note.setVisibility(View.GONE);
            }
            // The requester's card is shown only when the current user is the recipient, someone
            // else made the request, and the requester's attendee record was found.
            if (meeting.RequestedTo.equalsIgnoreCase(activity.util.user.userID) && !meeting.RequestedBy.equalsIgnoreCase(meeting.RequestedTo)
                    && !meeting.RequestedBy.equalsIgnoreCase(activity.util.user.userID)
                    && attendee != null) {
                if (attendee != null) {
                    String attendeeName = "";
                    // "1" shows last name first and "2" shows first name first. Any other value
                    // leaves the name empty, so the name row is hidden below.
                    if (displayFormat.equalsIgnoreCase("1")) {
                        attendeeName = attendee.lastName + " " + attendee.firstName;
                        tv_noimg.setText(manipulateStringNoImage(attendee.lastName, attendee.firstName));
                    } else if (displayFormat.equalsIgnoreCase("2")) {
                        attendeeName = attendee.firstName + " " + attendee.lastName;
                        tv_noimg.setText(manipulateStringNoImage(attendee.firstName, attendee.lastName));
                    }
                    shape = new GradientDrawable();
                    shape.setCornerRadius(270);
                    shape.setColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
                    // View.setBackground exists only from API 16; on older versions the badge
                    // keeps its layout background.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tv_noimg.setBackground(shape);
                    }
                    if (!isNullOrBlank(attendeeName)) {
                        tv_name.setVisibility(View.VISIBLE);
                        tv_name.setText(attendeeName);
                    } else {
                        tv_name.setVisibility(View.GONE);
                    }
                    if (!isNullOrBlank(attendee.designation)) {
                        tv_designation.setVisibility(View.VISIBLE);
                        tv_designation.setText(removeHTML(attendee.designation));
                    } else {
                        tv_designation.setVisibility(View.GONE);
                    }
                    if (!isNullOrBlank(attendee.company)) {
                        tv_company.setVisibility(View.VISIBLE);
                        tv_company.setText(attendee.company);
                    } else {
                        tv_company.setVisibility(View.GONE);
                    }
                    // With no image URL, the initials badge replaces the photo and the loader is
                    // never called.
                    if (attendee.attendeeImage == null || attendee.attendeeImage.trim().length() <= 0) {
                        iv_image.setVisibility(View.GONE);
                        pb_loading.setVisibility(View.GONE);
                        tv_noimg.setVisibility(View.VISIBLE);
                    } else {
                        imageLoader.displayImage(attendee.attendeeImage, iv_image, options,
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        pb_loading.setVisibility(View.VISIBLE);
                                        iv_image.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                                                FailReason failReason) {
                                        pb_loading.setVisibility(View.GONE);
                                        iv_image.setVisibility(View.GONE);
                                        tv_noimg.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view,
                                                                  Bitmap loadedImage) {
                                        pb_loading.setVisibility(View.GONE);
                                        iv_image.setVisibility(View.VISIBLE);
                                    }
                                }, new ImageLoadingProgressListener() {
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                        // Float math keeps the ratio from being cut to 0 by
                                        // integer division: 512 of 2048 bytes gives 25.
                                        pb_loading.setProgress(Math.round(100.0f * current / total));
                                    }
                                });
                        iv_image.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle args = new Bundle();
                                String imgPath = ((MainHome_Activity) getActivity()).util
                                        .getfullImagePath(attendee.attendeeImage);
                                // The full image path from util is preferred; the raw
                                // attendeeImage value is the fallback.
                                if (!isNullOrBlank(imgPath))
                                    args.putString("IMAGEPATH", imgPath);
                                else
                                    args.putString("IMAGEPATH", attendee.attendeeImage);
                                if (!isNullOrBlank(attendee.attendeeImage)) {
                                    ForumImageFragment forumImageFragment = new ForumImageFragment();
                                    forumImageFragment.setArguments(args);
                                    if (((MainHome_Activity) getActivity()).util.isTablet) {
                                        ((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd(((MainHome_Activity) getActivity()),
                                                forumImageFragment, "mforumImageFragment",
                                                false, null, null);
                                    } else {
                                        ((MainHome_Activity) getActivity()).util.startFragment(MeetingExpertInfoFragment.this,
                                                forumImageFragment, "mforumImageFragment", true);
                                    }
                                }
                            }
                        });
                    }
                }
                ll_attendee_view.setVisibility(View.VISIBLE);
            } else {
                ll_attendee_view.setVisibility(View.GONE);
            }
            // A meeting that may not be rescheduled keeps its button visible but dimmed, with the
            // click listener removed.
            if (rl_reschedule.getVisibility() == View.VISIBLE) {
                if (!isAllowPastMeetingReschedule()) {
                    rl_reschedule.setOnClickListener(null);
                    rl_reschedule.setAlpha(0.45f);
                }
            }
        }
    }

    private void clickListners() {
        backClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        };
        homeClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.toggle();
            }
        };
        rl_decline.setOnClickListener(this);
        rl_reschedule.setOnClickListener(this);
        rl_add_calendar.setOnClickListener(this);
        tv_time_zone.setOnClickListener(this);
        rl_meeting_poll.setOnClickListener(this);
    }

    /**
     * The host activity is cached here for use everywhere else. Without arguments, initDB never
     * runs, meeting and its configuration stay null, and initData shows nothing.
     */
    private void loadData() {
        activity = (MainHome_Activity) getActivity();
        Bundle extras = getArguments();
        if (extras != null) {
            if (extras.containsKey("MEETINGID") && extras.getString("MEETINGID") != null
                    && extras.getString("MEETINGID").length() > 0) {
                meetingID = extras.getString("MEETINGID");
            }
            initDB();
        }
    }

    /**
     * The database is opened for this batch of reads and closed afterwards. Every lookup is scoped
     * to the current event. The attendee loaded is the requester (RequestedBy), not the recipient.
     */
    private void initDB() {
        activity.databaseHandler.open();
        // meetingID is set only from a non-empty MEETINGID argument, so a missing id leaves
        // meeting null.
        if (!isNullOrBlank(meetingID))
            meeting = activity.databaseHandler.getSpecificMeeting(activity.util.currentevents.eventID,
                    meetingID);
        if (meeting != null) {
            if (!isNullOrBlank(meeting.TopicID))
                meetingTopic = activity.databaseHandler.getSpecificMeetingTopic(activity.util.currentevents.eventID,
                        meeting.TopicID);
            if (!isNullOrBlank(meeting.SubTopicID))
                meetingSubTopic = activity.databaseHandler.getSpecificMeetingSubTopic(activity.util.currentevents.eventID,
                        meeting.SubTopicID);
            if (!isNullOrBlank(meeting.RequestedBy))
                attendee = activity.databaseHandler.getAttendeeByID(activity.util.currentevents.eventID,
                        meeting.RequestedBy);
        }
        meetingConfigurationGenuis = activity.databaseHandler.getMeetingConfigurationGenuis(activity.util.currentevents.eventID);
        displayFormat = activity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", activity.util.currentevents.eventID);
        activity.databaseHandler.close();
    }

    private void setBackground() {
        float roundCorner = getResources().getDimension(R.dimen.btn_corner);
        shape = new GradientDrawable();
        shape = new GradientDrawable();
        shape.setCornerRadius(roundCorner);
        shape.setColor(Color.parseColor("#000000"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rl_add_calendar.setBackground(shape);
            rl_meeting_poll.setBackground(shape);
        }
        shape = new GradientDrawable();
        shape = new GradientDrawable();
        shape.setCornerRadius(roundCorner);
        shape.setColor(Color.parseColor("#bc4650"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rl_decline.setBackground(shape);
        }
        shape = new GradientDrawable();
        shape = new GradientDrawable();
        shape.setCornerRadius(roundCorner);
        shape.setColor(Color.parseColor("#487fbc"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rl_reschedule.setBackground(shape);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While this screen is in front, the banner and footer are hidden and the shared header
        // button acts as Back. onStop restores the banner according to isShowBanner, the footer,
        // and the menu action.
        include_banner.setVisibility(View.GONE);
        include_footer.setVisibility(View.GONE);
        iv_back.setImageResource(R.drawable.back);
        iv_back.setContentDescription("Back");
        iv_back.setOnClickListener(backClickListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isShowBanner) {
            include_banner.setVisibility(View.VISIBLE);
        } else {
            include_banner.setVisibility(View.GONE);
        }
        include_footer.setVisibility(View.VISIBLE);
        iv_back.setImageResource(R.drawable.home);
        iv_back.setContentDescription("Menu");
        iv_back.setOnClickListener(homeClickListener);
    }

    @Override
    public void branding(View v) {
        tv_name.setTextColor(activity.util.currentevents.Branding.getFont());
    }

    boolean isAllowPastMeetingReschedule() {
        long exitTime = convertDateIntoMiliSec(meeting.MeetingEndDateTime, "yyyy-MM-dd HH:mm");
        long currentTime = System.currentTimeMillis();
        // && binds tighter than ||, so this reads "not yet ended, or still pending (not accepted,
        // declined or canceled)". A meeting that ended an hour ago returns false once IsAccepted
        // is "true", and true while all three flags are false. Boolean.parseBoolean treats null or
        // any text other than "true" (any case) as false.
        return currentTime <= exitTime || !Boolean.parseBoolean(meeting.IsAccepted) && !Boolean.parseBoolean(meeting.IsDeclined) && !Boolean.parseBoolean(meeting.IsCanceled);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_add_calendar:
                if (checkAndroidRuntimeFragmentPermission(getActivity(), MeetingExpertInfoFragment.this,
                        Manifest.permission.WRITE_CALENDAR,
                        Manifest_Permission_Calendar_Write, getString(R.string.permission_required), getString(R.string.permission_calendar_write))) {
                    if (checkAndroidRuntimeFragmentPermission(getActivity(), MeetingExpertInfoFragment.this,
                            Manifest.permission.READ_CALENDAR,
                            Manifest_Permission_Calendar_Read, getString(R.string.permission_required), getString(R.string.permission_calendar_read))) {
                        addMeetingToCalendar();
                    }
                }
                break;
            case R.id.rl_decline:
                decline_Dialog(getActivity());
                break;
            case R.id.rl_meeting_poll:
                navigateToMeetingPoll();
                break;
            case R.id.rl_reschedule:
                boolean allowPastMeetingReschedule = isAllowPastMeetingReschedule();
                long currentTime = System.currentTimeMillis();
                // The activation end uses a day-first, 12-hour pattern with an AM/PM marker, while
                // the meeting end above uses "yyyy-MM-dd HH:mm". Each pattern has to match the
                // stored text it parses.
                long endTime = meetingConfigurationGenuis == null ? 0
                        : convertDateIntoMiliSec(meetingConfigurationGenuis.ActivationEndDate + " " + meetingConfigurationGenuis.ActivationEndTime, "dd/MM/yyyy hh:mm a");
                // Rescheduling is refused either when the meeting rules forbid it or once the
                // configured activation window has closed. Both conditions are checked again at
                // click time because the screen may stay open past either limit.
                if (!allowPastMeetingReschedule || endTime <= currentTime) {
                    Toast.makeText(getActivity(), "Date Time is not available", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bundle dateArgs = new Bundle();
                dateArgs.putString("TYPE", "Reschedule_Expert");
                // The meeting is passed to the chooser through activity.currentMeeting, not the
                // bundle. The shared date list and time flags in UtilClass and the activity are
                // reset before the chooser opens.
                activity.currentMeeting = meeting;
                UtilClass.mMeetingDateList.clear();
                activity.util.tempPrevMeeting = null;
                UtilClass.IS_TIME_CLICK = false;
                MeetingDateChooserFragment meetingTimeChooserFragment = new MeetingDateChooserFragment();
                // On tablets the arguments are set on the fragment before it is added; on phones
                // the bundle is handed to startFragment.
                if (activity.util.isTablet) {
                    meetingTimeChooserFragment.setArguments(dateArgs);
                    activity.util.startTabletListFragmentAdd(activity,
                            meetingTimeChooserFragment, "MeetingDateChooserFragment",
                            false, null, null);
                } else {
                    activity.util.startFragment(this, meetingTimeChooserFragment,
                            "meetingDateChooserFragment", dateArgs);
                }
                break;
            case R.id.tv_time_zone:
                // The full time zone name goes in the toast; the header shows it through
                // manipulateString and in parentheses.
                if (meetingConfigurationGenuis != null)
                    Toast.makeText(getActivity(), meetingConfigurationGenuis.TimeZoneName, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // Each grant moves the flow one step: a write grant goes on to the read check, and a read
        // grant runs the action itself. Denied requests end the flow without any message.
        switch (requestCode) {
            case Manifest_Permission_Calendar_Write:
                // An interrupted permission request delivers an empty result array, so the length
                // is checked before reading index 0.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (checkAndroidRuntimeFragmentPermission(activity, MeetingExpertInfoFragment.this,
                            Manifest.permission.READ_CALENDAR,
                            Manifest_Permission_Calendar_Read, getString(R.string.permission_required), getString(R.string.permission_calendar_read))) {
                        addMeetingToCalendar();
                    }
                }
                break;
            case Manifest_Permission_Calendar_Read:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addMeetingToCalendar();
                }
                break;
            case Manifest_Permission_UpdateMeeting_Calendar_Write:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (checkAndroidRuntimeFragmentPermission(activity, MeetingExpertInfoFragment.this,
                            Manifest.permission.READ_CALENDAR,
                            Manifest_Permission_UpdateMeeting_Calendar_Read, getString(R.string.permission_required), getString(R.string.permission_calendar_read))) {
                        updateMeeting(meetingID, permissionupdatedVal, permissiondescription);
                    }
                }
                break;
            case Manifest_Permission_UpdateMeeting_Calendar_Read:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    updateMeeting(meetingID, permissionupdatedVal, permissiondescription);
                }
                break;
        }
    }

    private void navigateToMeetingPoll() {
        Bundle args = new Bundle();
        if (meetingConfigurationGenuis != null)
            args.putString("TITLE", meetingConfigurationGenuis.PollTitle);
        args.putString("CAMEFROM", "Vote");
        args.putString("URL", ws.e2m.main.networkhandler.HttpManager.CMS_BASE + "/" + "GeneralSurveyListForAppPoll.aspx"
                + "?EventID=" + activity.util.currentevents.eventID + "&UserID=" + activity.util.user.userID + "&SID=" + meetingID + "&Type=2");
        MyApplication.setScreenNameGa((MainHome_Activity) getActivity(), "Meeting Vote");
        // When the in-app poll setting is "TRUE" (any case), the native poll list opens with this
        // meeting as session and POLLTYPE "2". Otherwise the poll opens as a web page built from
        // event, user and meeting ids.
        if (activity.databaseHandler.getSettingValuebyName(
                "pollsurvey_poll_InApp", activity.util.currentevents.eventID)
                .equalsIgnoreCase("TRUE")) {
            args.putString("SESSIONID", meetingID);
            args.putString("POLLTYPE", "2");
            Fragment pollListFragment = new App_Poll_Fragment();
            if (activity.util.isTablet) {
                pollListFragment.setArguments(args);
                activity.util.startTabletListFragmentAdd(activity,
                        pollListFragment, "App_Poll_Fragment",
                        false, null, null);
            } else {
                activity.util.startFragment(this, pollListFragment,
                        "mApp_Poll_Fragment", (args));
            }
        } else {
            Fragment pollListFragment = new WebFragment();
            if (activity.util.isTablet) {
                pollListFragment.setArguments(args);
                activity.util.startTabletListFragmentAdd(activity,
                        pollListFragment,
                        "WebFragment", false, null, null);
            } else {
                activity.util.startFragment(this, pollListFragment,
                        "mWebFragment", (args));
            }
        }
    }

    public void decline_Dialog(Context context) {
        // A dialog that is already showing is dismissed first, so two decline dialogs are never
        // stacked.
        if (dialogDecline != null && dialogDecline.isShowing()) {
            dialogDecline.dismiss();
            dialogDecline = new Dialog(context);
        } else {
            dialogDecline = new Dialog(context);
        }
        dialogDecline.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDecline.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialogDecline.setContentView(R.layout.decline_dialog);
        final EditText desc_edit = (EditText) dialogDecline
                .findViewById(R.id.decline_desc_edit);
        TextView declineView = (TextView) dialogDecline
                .findViewById(R.id.tv_decline);
        TextView cancelView = (TextView) dialogDecline
                .findViewById(R.id.decline_cancel);
        declineView.setTextColor(activity.util.currentevents.Branding.getFont());
        cancelView.setTextColor(activity.util.currentevents.Branding.getFont());
        declineView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String reason = "";
                if (!isNullOrBlank(desc_edit.getText().toString().trim()))
                    reason = desc_edit.getText().toString().trim();
                // The trimmed reason may be empty but not longer than 100 characters. A longer
                // reason keeps the dialog open and shows an error on the field.
                if (reason.length() > 100) {
                    desc_edit.setFocusableInTouchMode(true);
                    desc_edit.requestFocus();
                    desc_edit.setError(getString(R.string.meeting_acceptance_validation));
                } else if (reason.length() == 0 || reason.length() > 0) {
                    // When the current user made the request, the update is sent as "3" and
                    // tracked as Cancelled. Otherwise it is sent as "2" and tracked as Declined.
                    if (meeting.RequestedBy.equalsIgnoreCase(activity.util.user.userID)) {
                        permissionupdatedVal = "3";
                        permissiondescription = reason;
                        // Write permission is checked first, then read. When a check returns
                        // false, the flow continues in onRequestPermissionsResult under the
                        // matching request code, using the values stored above.
                        if (checkAndroidRuntimeFragmentPermission(activity, MeetingExpertInfoFragment.this,
                                Manifest.permission.WRITE_CALENDAR,
                                Manifest_Permission_UpdateMeeting_Calendar_Write, getString(R.string.permission_required), getString(R.string.permission_calendar_write))) {
                            if (checkAndroidRuntimeFragmentPermission(activity, MeetingExpertInfoFragment.this,
                                    Manifest.permission.READ_CALENDAR,
                                    Manifest_Permission_UpdateMeeting_Calendar_Read, getString(R.string.permission_required), getString(R.string.permission_calendar_read))) {
                                updateMeeting(meetingID, permissionupdatedVal, permissiondescription);
                                MyApplication.setGATracking(getActivity(), "Meeting", "Meeting", "Cancelled", null);
                            }
                        }
                    } else {
                        permissionupdatedVal = "2";
                        permissiondescription = reason;
                        if (checkAndroidRuntimeFragmentPermission(activity, MeetingExpertInfoFragment.this,
                                Manifest.permission.WRITE_CALENDAR,
                                Manifest_Permission_UpdateMeeting_Calendar_Write, getString(R.string.permission_required), getString(R.string.permission_calendar_write))) {
                            if (checkAndroidRuntimeFragmentPermission(activity, MeetingExpertInfoFragment.this,
                                    Manifest.permission.READ_CALENDAR,
                                    Manifest_Permission_UpdateMeeting_Calendar_Read, getString(R.string.permission_required), getString(R.string.permission_calendar_read))) {
                                updateMeeting(meetingID, permissionupdatedVal, permissiondescription);
                                MyApplication.setGATracking(getActivity(), "Meeting", "Meeting", "Declined", null);
                            }
                        }
                    }
                    // The dialog closes even while a permission request is still pending; the
                    // update then completes from the permission callback.
                    dialogDecline.dismiss();
                }
            }
        });
        cancelView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialogDecline.dismiss();
            }
        });
        dialogDecline.show();
    }

    private void updateMeeting(String meetingID, String updatedVal, String reason) {
        MeetingUpdateTask meetingUpdateTask = new MeetingUpdateTask(activity, new CompleteTask() {
            @Override
            public void completeTask(Object object) {
                if (object instanceof ParseUpdateMeeting) {
                    ParseUpdateMeeting response = (ParseUpdateMeeting) object;
                    // An empty or missing IsSuccess counts as failure; the server message is shown
                    // only when it has text.
                    if (response.IsSuccess != null && response.IsSuccess.length() > 0) {
                        if (Boolean.parseBoolean(response.IsSuccess)) {
                            activity.databaseHandler.open();
                            if (response.meetingList != null && !response.meetingList.isEmpty()) {
                                activity.databaseHandler.insertorupdateMeeting(response.meetingList);
                            }
                            activity.databaseHandler.close();
                            Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show();
                            Meeting myMeeting = (response.meetingList != null && !response.meetingList.isEmpty())
                                    ? response.meetingList.get(0) : meeting;
                            // A meeting that is now declined or canceled is removed from the
                            // device calendar, but only when a matching entry exists.
                            if (Boolean.parseBoolean(myMeeting.IsDeclined) || Boolean.parseBoolean(myMeeting.IsCanceled)) {
                                // Remove meeting from calendar
                                if (myMeeting != null && UtilClass.checkMeetingExists(getActivity().getContentResolver(), myMeeting)) {
                                    UtilClass.deleteMeetingToCalander(getActivity().getContentResolver(), myMeeting);
                                }
                            }
                            // After a successful update, the back stack is cleared and the list
                            // screen matching the current menu index is rebuilt. For any other
                            // menu index, the stack is popped down to its bottom entry.
                            if (activity.CURRENT_MENU_INDEX == 5) {
                                Bundle bndl = new Bundle();
                                bndl.putString("SEND_DATE", myMeeting.MeetingDate);
                                bndl.putString("SELECTED_TAB_INDEX", "14");
                                Fragment fragment = new SessionListFragment();
                                fragment.setArguments(bndl);
                                // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry, so
                                // the new list screen becomes the only one on the stack.
                                activity.fragmentManager
                                        .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                if (activity.util.isTablet) {
                                    activity.util.startTabletListFragment((MainHome_Activity)
                                            getActivity(), fragment, "mSessionListFragment",
                                            true, new AttendeBlank_Fragment(),
                                            "AttendeBlank_Fragment");
                                } else {
                                    activity.util.startFragment(activity, fragment,
                                            "mSessionListFragment", false);
                                }
                            } else if (activity.CURRENT_MENU_INDEX == 58) {
                                Bundle bndl = new Bundle();
                                bndl.putString("SEND_DATE", myMeeting.MeetingDate);
                                bndl.putBoolean("AGENDA_ONLY", true);
                                bndl.putString("SELECTED_TAB_INDEX", "14");
                                Fragment fragment = new SessionListFragment();
                                fragment.setArguments(bndl);
                                activity.fragmentManager
                                        .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                if (activity.util.isTablet) {
                                    activity.util.startTabletListFragment((MainHome_Activity)
                                            getActivity(), fragment, "mSessionListFragment",
                                            true, new AttendeBlank_Fragment(),
                                            "AttendeBlank_Fragment");
                                } else {
                                    activity.util.startFragment(activity, fragment,
                                            "mSessionListFragment", false);
                                }
                            } else if (activity.CURRENT_MENU_INDEX == 41) {
                                Bundle bndl = new Bundle();
                                bndl.putString("SEND_DATE", myMeeting.MeetingDate);
                                Fragment fragment = new Meeting_List_Fragment();
                                fragment.setArguments(bndl);
                                activity.fragmentManager
                                        .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                if (activity.util.isTablet) {
                                    activity.util.startTabletListFragment((MainHome_Activity)
                                            activity, fragment, "Meeting_List_Fragment",
                                            false, null, null);
                                } else {
                                    activity.util.startFragment(activity, fragment,
                                            "Meeting_List_Fragment", false);
                                }
                            } else {
                                // popBackStackImmediate runs the pop synchronously, so the count
                                // is updated before the loop checks it again.
                                while (activity.fragmentManager.getBackStackEntryCount() > 1) {
                                    activity.fragmentManager.popBackStackImmediate();
                                }
                            }
                        } else {
                            if (response.message != null && response.message.trim().length() > 0) {
                                Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (response.message != null && response.message.trim().length() > 0) {
                            Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // The task receives its arguments in this order: meeting id, status value, reason, user
        // id.
        meetingUpdateTask.execute(meetingID, updatedVal, reason, activity.util.user.userID);
    }

    /**
     * The calendar button is dimmed after a successful add and also when the meeting already
     * exists. It stays clickable, and the existence check runs again on every tap.
     */
    private void addMeetingToCalendar() {
        if (meeting != null) {
            if (UtilClass.checkMeetingExists(activity.getContentResolver(), meeting)) {
                rl_add_calendar.setAlpha(0.45f);
                Toast.makeText(getActivity(), "'" + meeting.MeetingTitle + "': Meeting already exists in calendar", Toast.LENGTH_LONG).show();
            } else {
                UtilClass.addMeetingToCalander(meeting, activity);
                Toast.makeText(getActivity(), "'" + meeting.MeetingTitle + "': Meeting has been successfully added to the calendar", Toast.LENGTH_LONG).show();
                rl_add_calendar.setAlpha(0.45f);
            }
        } else {
            Toast.makeText(getActivity(), "Error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Request codes for the add-to-calendar flow. Write access is asked for first, then read
     * access.
     */
    final int Manifest_Permission_Calendar_Write = 4002;
    final int Manifest_Permission_Calendar_Read = 4003;

    /**
     * Holds the pending status and reason across the runtime permission dialog.
     * onRequestPermissionsResult reads them to finish the decline or cancel after the user grants
     * access.
     */
    String permissionupdatedVal = "", permissiondescription = "";
    /**
     * These request codes must differ from 4002 and 4003 so onRequestPermissionsResult can tell
     * the decline flow from the add-to-calendar flow.
     */
    final int Manifest_Permission_UpdateMeeting_Calendar_Write = 4004;
    final int Manifest_Permission_UpdateMeeting_Calendar_Read = 4005;
    private boolean showCalendar = false;

}
