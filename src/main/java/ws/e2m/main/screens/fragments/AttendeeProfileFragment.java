/*
 * Shows one event attendee's profile inside the main activity: name, title, company and picture at
 * the top, a row of action icons, activity counts, and tabbed panes for general info, keyword tags
 * and groups. onCreateView runs a fixed pipeline: find views, read arguments, load data from the
 * activity's database handler into fields, wire clicks, fill the header and counts, build tabs,
 * then apply branding. Later steps read the fields that earlier steps filled, so the order cannot
 * be shuffled. The attendee, utilities, event settings and navigation helpers all come from the
 * hosting MainHome_Activity. Icon taps lead to permission checks, intents, async network tasks or
 * other fragments, which on tablets open in split panes.
 */
package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.twilio.chat.CallbackListener;
import com.twilio.chat.Channel;
import com.twilio.chat.Channels;
import com.twilio.chat.ErrorInfo;
import com.twilio.chat.StatusListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.appinterface.ListDetailsInteractListener;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.CreateNodeTask;
import ws.e2m.main.asynctask.Switch_leave_node_task;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.GameLeader;
import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.models.MatchingAttendees;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.models.UpdateDataListener;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.parser.ParseCreateNode;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * Implements ChangeBrand through branding(View) and acts as the shared click listener for the
 * views registered in setClickListner. Action icons, count rows, tag rows and group rows get their
 * own anonymous listeners instead.
 */
public class AttendeeProfileFragment extends Fragment implements ChangeBrand, View.OnClickListener {

    private View vw_root;
    private MainHome_Activity mActivity;
    private Attendee attendee;
    private ImageView iv_attendeimage, icon_meeting;
    private ImageView iv_icon_addtomyinterest, iv_icon_sendmessage, iv_icon_phone, iv_camera;
    private ImageView iv_bkmrk, iv_icon_facebook, iv_icon_twitter, iv_icon_linkedin;
    private WebView web_description;
    private TextView tv_header, tv_attende_name, tv_attende_desig, tv_attende_company, tv_noimg, tv_attendes_profile_title, tv_attendee_social_title;
    private TextView tv_leaderboard_point, tv_point;
    private TextView tv_socialwall_point, tv_post;
    private TextView tv_photowall_point, tv_photo;
    private ImageView iv_toggle;
    private AppSettings mAppSettingsDesc, mAppSettingsSocial, mAppSettingsPhoto, mAppSettingsPost, mAppSettingPoints;
    private ArrayList<AppSettings> mActivityCounts, mActivityPoints, alltabSettings;
    private LinearLayout ll_action_icon_container, ll_social_container, attendee_social_container;
    private LinearLayout ll_profile_container_1, ll_profile_container_2, ll_photowall_count;
    private LinearLayout ll_attendee_desc, ll_leaderboard_count, ll_socialwall_count;
    private LinearLayout ll_tags, ll_groups;
    private RelativeLayout rl_no_record;
    private String mHeader_text;
    private String display;
    /**
     * Request codes passed to the runtime permission helper and matched again in
     * onRequestPermissionsResult. The three values must stay distinct, or a permission result
     * would be routed to the wrong follow-up action.
     */
    private final int PERMISSION_INT_READ_CONTACT = 3233;
    private final int PERMISSION_INT_WRITE_CONTACT = 3254;
    private final int PERMISSION_INT_CALL_PHONE = 3255;
    /**
     * Whether the current user has bookmarked this attendee. It is read from the database in
     * initDataBase and flipped by bookmark(). populateActionIcon uses it to pick between the two
     * images of the option 42 icon.
     */
    private boolean isBookmarked = false;
    /**
     * Keyword groups for the Tags pane. Each pair holds a header label and its keyword entries.
     * The list is built in initDataBase and rendered into ll_tags once by generateTags.
     */
    private List<Pair<String, List<MatchCategoryCollection>>> mTags;
    private String tag, photowall, contributor;
    private ArrayList<String> keys;
    private List<ProfileImage> userImg;
    private String prflImgUrl;
    /**
     * Position in UtilClass.userImages of the picture shown in the header. It is passed to the
     * full-screen viewer as currentIndex, so the viewer opens on that same picture.
     */
    private int profileImageIndex = 0;
    private String social_count, photo_count;
    private ArrayList<GroupAttendee> lgroups;
    /**
     * Option code of the active tab. It stays blank until populateTabs adopts the first tab's tag,
     * and the tab listener updates it after that.
     */
    private String selectedTab = "";
    private TabLayout tab_layout;

    public UtilClass util = UtilClass.getInstance();
    /**
     * Screen context for the meeting rules; the ForMeetingPermision argument can override it.
     * initDataBase tests it against the user's meeting types and against 5, 7 and 10 to decide
     * which meeting entry stays in the action icon list.
     */
    String commingFromForMeeting = "5";
    private MeetingConfigurationAttendee meetingConfigurationAttendee;
    /**
     * Both values are milliseconds since the epoch. populateActionIcon sets them when it builds a
     * meeting icon, and setMeeting compares them. setMeeting can only be reached by tapping that
     * icon, so both values are set before it runs.
     */
    private long currentDateTime;
    private long attendeeEndDt;
    ListDetailsInteractListener interactListener;
    Activity activity;

    private ArrayList<GameLeader> mLeaders;
    private Bundle bundle = null;

    public AttendeeProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the host as the list-details listener and registers this fragment and the host's
     * UpdateDataListener on MainHome_Activity. Any failed cast inside the try, including the
     * MainHome_Activity casts, is rethrown with the ListDetailsInteractListener message. The host
     * must therefore fit all three types.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // This makes sure that the container activity has implemented
            // the callback interface. If not, it throws an exception
            activity = (Activity) context;
            try {
                interactListener = (ListDetailsInteractListener) activity;
                ((MainHome_Activity) getActivity()).onScreenFrag = this;
                ((MainHome_Activity) getActivity()).newUpdateListener = (UpdateDataListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement ListDetailsInteractListener");
            }
        }
    }

    /**
     * Hook the host calls after its data changes. It rebuilds only the action icon row from the
     * settings already loaded and does not read the database again.
     */
    public void onDataUpdated(Fragment fragment) {
        populateActionIcon();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        vw_root = inflater.inflate(R.layout.fragment_attendee_profile, container, false);
        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(activity, vw_root);

        // The order matters. Views must exist before anything writes to them. Arguments are read
        // before initData because initDataBase branches on tag. contributor must be known before
        // setClickListner decides whether the count rows respond. initValueOfUiElements needs the
        // header caption and display format that initData loaded.
        initUiElements();
        getBundleValue();
        initData();
        setClickListner();
        initValueOfUiElements();
        populateTabs();
        branding(vw_root);

        // Set or Reset List width
        if (util.isTablet) {
            // On tablets the list pane beside this screen is hidden, except when photowall is
            // blank and comingform equals SocialWall_Fragment (ignoring case). Only that case
            // keeps the list visible.
            if (!util.isNullOrBlank(photowall) || !((MainHome_Activity) getActivity()).comingform.equalsIgnoreCase("SocialWall_Fragment")) {
                ((MainHome_Activity) getActivity()).setListVisibility(false);
            } else {
                ((MainHome_Activity) getActivity()).setListVisibility(true);
            }
        }

        return vw_root;
    }

    /**
     * Looks up every view that later steps write to. The header title and the home toggle belong
     * to the activity's layout, so they are found through getActivity() rather than through
     * vw_root.
     */
    private void initUiElements() {
        tv_header = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        iv_toggle = (ImageView) getActivity().findViewById(R.id.btn_home);
        tab_layout = (TabLayout) vw_root.findViewById(R.id.tab_layout);

        ll_profile_container_1 = (LinearLayout) vw_root.findViewById(R.id.ll_profile_container_1);
        ll_profile_container_2 = (LinearLayout) vw_root.findViewById(R.id.ll_profile_container_2);
        ll_tags = (LinearLayout) vw_root.findViewById(R.id.ll_tags);

        tv_attende_name = (TextView) vw_root.findViewById(R.id.tv_attende_name);
        tv_attende_desig = (TextView) vw_root.findViewById(R.id.tv_attende_desig);
        tv_attende_company = (TextView) vw_root.findViewById(R.id.tv_attende_company);
        tv_noimg = (TextView) vw_root.findViewById(R.id.tv_noimg);
        iv_attendeimage = (ImageView) vw_root.findViewById(R.id.iv_attendeimage);
        iv_attendeimage.setContentDescription("Profile image");

        ll_attendee_desc = (LinearLayout) vw_root.findViewById(R.id.attendee_profile_container);
        web_description = (WebView) vw_root.findViewById(R.id.tv_attende_description);
        iv_icon_addtomyinterest = (ImageView) vw_root.findViewById(R.id.iv_icon_addtomyinterest);
        icon_meeting = (ImageView) vw_root.findViewById(R.id.icon_meeting);
        iv_icon_sendmessage = (ImageView) vw_root.findViewById(R.id.iv_icon_sendmessage);
        iv_bkmrk = (ImageView) vw_root.findViewById(R.id.iv_bkmrk);

        ll_leaderboard_count = (LinearLayout) vw_root.findViewById(R.id.ll_leaderboard_count);
        tv_leaderboard_point = (TextView) vw_root.findViewById(R.id.tv_leaderboard_point);
        tv_point = (TextView) vw_root.findViewById(R.id.tv_point);

        ll_socialwall_count = (LinearLayout) vw_root.findViewById(R.id.ll_socialwall_count);
        tv_socialwall_point = (TextView) vw_root.findViewById(R.id.tv_socialwall_point);
        tv_post = (TextView) vw_root.findViewById(R.id.tv_post);

        ll_photowall_count = (LinearLayout) vw_root.findViewById(R.id.ll_photowall_count);
        tv_photowall_point = (TextView) vw_root.findViewById(R.id.tv_photowall_point);
        tv_photo = (TextView) vw_root.findViewById(R.id.tv_photo);

        attendee_social_container = (LinearLayout) vw_root.findViewById(R.id.attendee_social_container);
        iv_icon_facebook = (ImageView) vw_root.findViewById(R.id.iv_icon_facebook);
        iv_icon_facebook.setContentDescription("Facebook");
        iv_icon_twitter = (ImageView) vw_root.findViewById(R.id.iv_icon_twitter);
        iv_icon_twitter.setContentDescription("Twitter");
        iv_icon_linkedin = (ImageView) vw_root.findViewById(R.id.iv_icon_linkedin);
        iv_icon_linkedin.setContentDescription("Linkedin");


        rl_no_record = (RelativeLayout) vw_root.findViewById(R.id.rl_no_record);
        iv_icon_phone = (ImageView) vw_root.findViewById(R.id.iv_icon_phone);
        iv_camera = (ImageView) vw_root.findViewById(R.id.camera);
        tv_attendes_profile_title = (TextView) vw_root.findViewById(R.id.tv_attendes_profile_title);
        tv_attendee_social_title = (TextView) vw_root.findViewById(R.id.tv_attendee_social_title);
        ll_action_icon_container = (LinearLayout) vw_root.findViewById(R.id.ll_action_icon_container);
        ll_social_container = (LinearLayout) vw_root.findViewById(R.id.ll_social_container);


        ll_groups = (LinearLayout) vw_root.findViewById(R.id.ll_groups);
        // The outer container takes the event background from the host activity.
        LinearLayout ll_main_attendees_profile = (LinearLayout) vw_root.findViewById(R.id.ll_main_attendee_profile);
        ((MainHome_Activity) activity).setBackground(ll_main_attendees_profile);
    }

    /**
     * The header caption is replaced only when the database supplied a non-blank one; otherwise
     * the activity's existing title stays.
     */
    private void initValueOfUiElements() {
        if (!UtilClass.isNullOrBlank(mHeader_text))
            tv_header.setText(mHeader_text);
        populateProfileData();
    }

    /**
     * Takes the attendee the host currently has selected and logs the view through util with its
     * id. Tags and groups must be generated after initDataBase, because generateTags and
     * generateGroups iterate mTags and lgroups, which are still null before it runs.
     */
    private void initData() {
        mActivity = (MainHome_Activity) getActivity();
        attendee = mActivity.currentAttendee;
        mActivity.util.registerUserAction(mActivity, "12", attendee.attendeeID);

        initDataBase();
        generateTags();
        generateGroups();

    }

    /**
     * Phones are locked to portrait while this screen is shown, and tablets leave the orientation
     * to the system. onPause applies the same rule.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (util.isTablet)
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (util.isTablet)
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    /**
     * Opens the database handler, fills every data field the screen uses, then closes it at the
     * end; every read in between assumes it is open. doUpdateScreen calls it again to refresh the
     * fields without rebuilding tags or groups.
     */
    private void initDataBase() {
        mActivity.databaseHandler.open();
        mHeader_text = mActivity.databaseHandler.getHeaderCaptionforDetails(mActivity.util.currentevents.eventID, String.valueOf(12));
        display = mActivity.databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), mActivity.util.currentevents.eventID);


        // With a tag argument, the tag list is limited to the keywords that matchKeyWords finds
        // common to the current user and the tag value.
        if (!UtilClass.isNullOrBlank(tag))
            mTags = mActivity.databaseHandler.getMatchedAllAttendeeCatWithHeader(mActivity.util.currentevents.eventID, matchKeyWords(tag));
        else {
            // Without a tag, the attendee's own keyword row is read. The first row's comma list is
            // split with the whitespace around each comma removed, so "a , b,c" becomes [a, b, c].
            // If no row comes back, keys stays empty.
            ArrayList<MatchingAttendees> keywordsSelf = mActivity.databaseHandler.getMySelfForKeywords(mActivity.util.currentevents.eventID, attendee.attendeeID, attendee.attendeeID);

            if (keywordsSelf.size() > 0)
                keys = new ArrayList<>(Arrays.asList(keywordsSelf.get(0).keywords.split("\\s*,\\s*")));
            else
                keys = new ArrayList<>();
            mTags = mActivity.databaseHandler.getMatchedAllAttendeeCatWithHeader(mActivity.util.currentevents.eventID, keys);
        }


        // The meeting configuration is kept for populateActionIcon (icon label check and
        // activation end) and for setMeeting (IsNewMeeting). The leaderboard is kept for
        // getUserScore.
        meetingConfigurationAttendee = mActivity.databaseHandler.getMeetingConfigurationAttendee(mActivity.util.currentevents.eventID);
        mLeaders = mActivity.databaseHandler.getAllGameLeader(mActivity.util.currentevents.eventID);

        if (attendee != null) {
            social_count = String.valueOf(mActivity.databaseHandler.getAllSocialWallPostbyUserId(attendee.attendeeID, mActivity.util.currentevents.eventID));
            photo_count = String.valueOf(mActivity.databaseHandler.getAllPhotobyUserId(attendee.attendeeID, mActivity.util.currentevents.eventID));
            // The counts are turned into strings here so the count views can show them directly.
            // The bookmark flag uses the current user and this attendee as the lookup key.
            isBookmarked = mActivity.databaseHandler.getBookmarkByEntityIDInstanceID(mActivity.util.currentevents.eventID, "5", mActivity.util.user.userID, attendee.attendeeID);
            userImg = mActivity.databaseHandler.getImagesForAttendeeByID(attendee.attendeeID, mActivity.util.currentevents.eventID);
        }


        // Single settings rows are looked up by option code: the description title, the social
        // links title, and the three count rows for points, posts and photos. populateProfileData
        // shows or hides each count row by whether its lookup returned a row.
        mAppSettingsDesc = mActivity.databaseHandler.getSettingsByType(((MainHome_Activity) getActivity()).util.currentevents.eventID,
                "5", "0", "46", "1");

        mAppSettingsSocial = mActivity.databaseHandler.getSettingsByType(((MainHome_Activity) getActivity()).util.currentevents.eventID,
                "5", "0", "47", "1");

        mAppSettingPoints = mActivity.databaseHandler.getSettingsByType(((MainHome_Activity) getActivity()).util.currentevents.eventID,
                "5", "2", "43", "1");

        mAppSettingsPost = mActivity.databaseHandler.getSettingsByType(((MainHome_Activity) getActivity()).util.currentevents.eventID,
                "5", "2", "44", "1");

        mAppSettingsPhoto = mActivity.databaseHandler.getSettingsByType(((MainHome_Activity) getActivity()).util.currentevents.eventID,
                "5", "2", "45", "1");


        // Settings for the action icon row. The meeting block below edits this list before
        // populateActionIcon renders it.
        mActivityCounts = mActivity.databaseHandler.getAllSettingsByType(mActivity.util.currentevents.eventID,
                "5", "2", "1");


        String userForMeeting = ((MainHome_Activity) getActivity()).databaseHandler.getMeetingUserType(util.currentevents.eventID, util.user.userID);

        // The user's meeting types come back as one string, and the check is a plain substring
        // test. A types string of "5,7" with commingFromForMeeting "7" gives true; a null string
        // gives false.
        boolean isAMeetingUser = ((userForMeeting != null) && (userForMeeting.indexOf(commingFromForMeeting) > -1));


        // For a non-empty action list, the first entry with option code 40 is located. In context
        // 5 it is dropped only for a user who is not a meeting user. In contexts 7 and 10 it is
        // always dropped, and for meeting users the setting with code 61 or 62 is appended
        // instead. Any other context leaves the list as loaded.
        if (mActivityCounts != null && !mActivityCounts.isEmpty()) {
            int meetNotification = -1;
            for (int j = 0; j < mActivityCounts.size(); j++) {
                if (mActivityCounts.get(j).optionCode.equalsIgnoreCase("40")) {
                    meetNotification = j;
                    break;
                }
            }
            if (commingFromForMeeting.equalsIgnoreCase("5")) {
                if ((meetNotification > -1) && !isAMeetingUser) mActivityCounts.remove(meetNotification);
            } else if (commingFromForMeeting.equalsIgnoreCase("7")) {
                if (meetNotification > -1) mActivityCounts.remove(meetNotification);
                if (isAMeetingUser) {
                    AppSettings exhbSettings = mActivity.databaseHandler.getSettingsByType(((MainHome_Activity) getActivity()).util.currentevents.eventID,
                            "7", "2", "61", "1");
                    if (exhbSettings != null)
                        mActivityCounts.add(exhbSettings);
                }
            } else if (commingFromForMeeting.equalsIgnoreCase("10")) {
                if (meetNotification > -1) mActivityCounts.remove(meetNotification);
                if (isAMeetingUser) {
                    AppSettings productSettings = mActivity.databaseHandler.getSettingsByType(((MainHome_Activity) getActivity()).util.currentevents.eventID,
                            "10", "2", "62", "1");
                    if (productSettings != null)
                        mActivityCounts.add(productSettings);
                }
            }
        } else if (commingFromForMeeting.equalsIgnoreCase("7")) {
            // An empty or missing list in context 7 is replaced by a new one-entry list holding
            // the 61 setting, but only for a meeting user whose lookup found a row. Context 5 adds
            // nothing when the list is empty.
            if (isAMeetingUser) {
                AppSettings exhbSettings = mActivity.databaseHandler.getSettingsByType(((MainHome_Activity) getActivity()).util.currentevents.eventID,
                        "7", "2", "61", "1");
                if (exhbSettings != null) {
                    mActivityCounts = new ArrayList<AppSettings>(1);
                    mActivityCounts.add(exhbSettings);
                }
            }
        } else if (commingFromForMeeting.equalsIgnoreCase("10")) {
            // Same rule for context 10, using the 62 setting.
            if (isAMeetingUser) {
                AppSettings productSettings = mActivity.databaseHandler.getSettingsByType(((MainHome_Activity) getActivity()).util.currentevents.eventID,
                        "10", "2", "62", "1");
                if (productSettings != null) {
                    mActivityCounts = new ArrayList<AppSettings>(1);
                    mActivityCounts.add(productSettings);
                }
            }
        }


        // Count settings for populateActivtyPoints and tab definitions for populateTabs. Both are
        // read under option codes distinct from the action list.
        mActivityPoints = mActivity.databaseHandler.getAllSettingsByType(mActivity.util.currentevents.eventID,
                "5", "3", "1");


        alltabSettings = mActivity.databaseHandler.getAllSettingsByType(mActivity.util.currentevents.eventID,
                "5", "4", "1");


        // Groups for the attendee's groupId. generateGroups iterates this list directly, so it
        // must be non-null when initData continues.
        lgroups = mActivity.databaseHandler.getUserGroup(mActivity.util.currentevents.eventID, attendee.groupId);
        mActivity.databaseHandler.close();
    }

    private void setClickListner() {
        iv_toggle.setOnClickListener(this);
        iv_bkmrk.setOnClickListener(this);

        // Count rows navigate only when the screen was not opened from a contributor list. If
        // contributor is set, they have no click listener here and stay inert.
        if (UtilClass.isNullOrBlank(contributor)) {
            ll_leaderboard_count.setOnClickListener(this);
            ll_socialwall_count.setOnClickListener(this);
            ll_photowall_count.setOnClickListener(this);
        }

        iv_icon_facebook.setOnClickListener(this);
        iv_icon_twitter.setOnClickListener(this);
        iv_icon_linkedin.setOnClickListener(this);
        iv_attendeimage.setOnClickListener(this);
    }

    /**
     * Reads the optional navigation arguments. With no arguments, every field keeps its default,
     * including commingFromForMeeting at 5.
     */
    private void getBundleValue() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // FROM_MAtching holds the value passed to matchKeyWords. Its presence switches
        // initDataBase from the attendee's own keywords to shared keywords.
        if (bundle.containsKey("FROM_MAtching")) {
            tag = bundle.getString("FROM_MAtching");
        }
        if (bundle.containsKey("From_Photowall"))
            photowall = bundle.getString("From_Photowall");
        if (bundle.containsKey("Contributor_List")) {
            contributor = bundle.getString("Contributor_List");
            System.out.println("Contributor Value ::  " + contributor);
        }
        // ForMeetingPermision replaces the default meeting context that initDataBase uses to edit
        // the action list.
        if (bundle.containsKey("ForMeetingPermision")) {
            commingFromForMeeting = bundle.getString("ForMeetingPermision");
        }
    }

    private void populateProfileData() {
        if (attendee != null) {
            // display 1 puts the last name first and 2 puts the first name first. With first name
            // A and last name B, 1 gives "B A". Any other value leaves flName empty, and the name
            // view becomes INVISIBLE, which keeps its space in the layout.
            String flName = "";
            if (display.equalsIgnoreCase("1"))
                flName = attendee.lastName + " " + attendee.firstName;
            else if (display.equalsIgnoreCase("2"))
                flName = attendee.firstName + " " + attendee.lastName;

            if (!UtilClass.isNullOrBlank(flName)) {
                tv_attende_name.setVisibility(View.VISIBLE);
                tv_attende_name.setText(flName);
            } else
                tv_attende_name.setVisibility(View.INVISIBLE);

            if (!UtilClass.isNullOrBlank(attendee.designation)) {
                tv_attende_desig.setVisibility(View.VISIBLE);
                tv_attende_desig.setText(UtilClass.removeHTML(attendee.designation));
            } else
                tv_attende_desig.setVisibility(View.INVISIBLE);

            if (!UtilClass.isNullOrBlank(attendee.company)) {
                tv_attende_company.setVisibility(View.VISIBLE);
                tv_attende_company.setText(attendee.company);
            } else tv_attende_company.setVisibility(View.INVISIBLE);

            // The picture, action icons and dynamic count rows are built before the fixed count
            // rows below are decided.
            initProfileImage();
            populateActionIcon();
            populateActivtyPoints();

            // Menu availability sets the three fixed count rows first. The settings checks that
            // follow set each row again, so in the end a row is visible exactly when its settings
            // lookup returned a row.
            mActivity.databaseHandler.open();
            if (mActivity.databaseHandler.getMenuAvailablity(mActivity.util.currentevents.eventID, String.valueOf(18)))
                ll_leaderboard_count.setVisibility(View.VISIBLE);
            else ll_leaderboard_count.setVisibility(View.GONE);
            if (mActivity.databaseHandler.getMenuAvailablity(mActivity.util.currentevents.eventID, String.valueOf(13)))
                ll_socialwall_count.setVisibility(View.VISIBLE);
            else ll_socialwall_count.setVisibility(View.GONE);
            if (mActivity.databaseHandler.getMenuAvailablity(mActivity.util.currentevents.eventID, String.valueOf(16)))
                ll_photowall_count.setVisibility(View.VISIBLE);
            else ll_photowall_count.setVisibility(View.GONE);
            mActivity.databaseHandler.close();

            if (mAppSettingPoints != null) {
                ll_leaderboard_count.setVisibility(View.VISIBLE);
                if (!UtilClass.isNullOrBlank(mAppSettingPoints.name))
                    tv_point.setText(mAppSettingPoints.name);
                // The points value is this attendee's leaderboard total, or "0" when the attendee
                // is not on it.
                tv_leaderboard_point.setText(getUserScore());
            } else
                ll_leaderboard_count.setVisibility(View.GONE);

            if (mAppSettingsPost != null) {
                ll_socialwall_count.setVisibility(View.VISIBLE);

                if (!UtilClass.isNullOrBlank(mAppSettingsPost.name))
                    tv_post.setText(mAppSettingsPost.name);

                tv_socialwall_point.setText(social_count);
            } else ll_socialwall_count.setVisibility(View.GONE);

            if (mAppSettingsPhoto != null) {
                ll_photowall_count.setVisibility(View.VISIBLE);

                tv_photowall_point.setText(photo_count);
                if (!UtilClass.isNullOrBlank(mAppSettingsPhoto.name))
                    tv_photo.setText(mAppSettingsPhoto.name);
            } else ll_photowall_count.setVisibility(View.GONE);
        }
    }

    private void populateTabs() {

        // Adds one tab per non-null tab setting. Each tab is tagged with its option code so the
        // selection code can switch on it.
        if (alltabSettings != null && !alltabSettings.isEmpty()) {

            for (AppSettings tab : alltabSettings) {
                if (tab == null) {
                    continue;
                }
                final TabLayout.Tab t = tab_layout.newTab();
                t.setTag(tab.optionCode);
                t.setText(tab.name);
                tab_layout.addTab(t);
            }
        }
        // A lone tab is hidden because there is nothing to switch between. It still decides which
        // pane gets filled.
        if (tab_layout.getTabCount() == 1)
            tab_layout.setVisibility(View.GONE);

        // If no tab has been recorded yet, the first tab becomes the selection. The matching tab
        // is selected and its pane filled directly, and only then is the listener attached. So the
        // first pane never depends on the listener, while later taps fill panes through
        // tabSelection. With no tabs, no pane is filled.
        for (int j = 0; j < tab_layout.getTabCount(); j++) {
            TabLayout.Tab t = tab_layout.getTabAt(j);
            if (util.isNullOrBlank(selectedTab) && j == 0)
                selectedTab = t.getTag().toString();
            if (t != null && t.getTag().toString().equalsIgnoreCase(selectedTab)) {
                t.select();
                populateViewPerTab(t.getTag().toString());
                tabSelection();
            }
        }
    }

    /**
     * Maps a tab's option code to its pane builder: 52 general info, 53 tags, 73 groups. Any other
     * code leaves the panes as they are.
     */
    private void populateViewPerTab(String tag) {
        switch (tag) {
            case "52":
                populateGeneralInfo();
                break;
            case "53":
                populateTags();
                break;
            case "73":
                populategroups();
                break;

        }

    }

    private void tabSelection() {
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Records the chosen tab, fills its pane and reports a screen name for analytics.
                // Unselect and reselect events are ignored, so tapping the active tab again does
                // not rebuild it.
                switch (tab.getTag().toString()) {
                    case "52":
                        selectedTab = "52";
                        populateViewPerTab(tab.getTag().toString());
                        MyApplication.setScreenNameGa((MainHome_Activity) getActivity(), "Attendees Info-General");
                        break;
                    case "53":
                        selectedTab = "53";
                        populateViewPerTab(tab.getTag().toString());
                        MyApplication.setScreenNameGa((MainHome_Activity) getActivity(), "Attendees Info-Tags");
                        break;
                    case "73":
                        selectedTab = "73";
                        populateViewPerTab(tab.getTag().toString());
                        MyApplication.setScreenNameGa((MainHome_Activity) getActivity(), "Attendees Info-Groups");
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
     * General pane. It hides the tags and groups panes. It shows the no-record view and stops when
     * the attendee has neither profile text nor any social link.
     */
    private void populateGeneralInfo() {
        if (attendee == null) return;

        ll_tags.setVisibility(View.GONE);
        ll_groups.setVisibility(View.GONE);
        if ((!UtilClass.isNullOrBlank(attendee.profile)) || (!UtilClass.isNullOrBlank(attendee.linkedIn))
                || (!UtilClass.isNullOrBlank(attendee.twitter)) || (!UtilClass.isNullOrBlank(attendee.facebook)))
            ll_profile_container_2.setVisibility(View.VISIBLE);
        else {
            ll_profile_container_2.setVisibility(View.GONE);
            rl_no_record.setVisibility(View.VISIBLE);
            return;
        }

        rl_no_record.setVisibility(View.GONE);
        // The section title uses the description setting's name only when one exists; otherwise
        // the layout's text stays.
        if (mAppSettingsDesc != null) {
            if (!UtilClass.isNullOrBlank(mAppSettingsDesc.name))
                tv_attendes_profile_title.setText(mAppSettingsDesc.name);
        }

        if (!UtilClass.isNullOrBlank(attendee.profile)) {
            ll_attendee_desc.setVisibility(View.VISIBLE);
            // The profile HTML passes through addAutoLink before loading, is drawn on a
            // transparent background, and has its link taps routed by the client below.
            web_description.loadData(UtilClass.addAutoLink(attendee.profile), "text/html; charset=utf-8", "utf-8");
            web_description.setBackgroundColor(Color.TRANSPARENT);
            web_description.setLayerType(View.LAYER_TYPE_NONE, null);
            web_description.getSettings().setDefaultTextEncodingName("utf-8");
            web_description.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    // An SSL error cancels the load instead of proceeding.
                    handler.cancel();
                }

                // http and https links open in an external viewer. mailto links are parsed into an
                // email intent built by util, and the description reloads afterwards. tel links
                // open the dialer. Returning true stops the WebView from loading these itself. Any
                // other scheme, a null URL, or a mailto while detached from an activity returns
                // false, and the WebView handles it.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url != null) {
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } else if (url.startsWith("mailto:")) {

                            Activity mActivity = getActivity();
                            if (mActivity != null) {
                                MailTo mt = MailTo.parse(url);
                                Intent i = ((MainHome_Activity) mActivity).util.newEmailIntent(mActivity, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                                mActivity.startActivity(i);
                                view.reload();
                                return true;
                            }
                        } else if (url.startsWith("tel:")) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                    }
                    return false;
                }
            });
        } else
            ll_attendee_desc.setVisibility(View.GONE);
        // Social icons appear only when the event enables social links, and then only for links
        // that are non-blank. If none qualify, the whole container is hidden.
        if (mActivity.util.currentevents.mEventSetting.isSocialLinksEnabled.equalsIgnoreCase("TRUE")) {
            if (mAppSettingsSocial != null) {
                if (!UtilClass.isNullOrBlank(mAppSettingsSocial.name))
                    tv_attendee_social_title.setText(mAppSettingsSocial.name);
            }
            if ((!UtilClass.isNullOrBlank(attendee.linkedIn)) ||
                    (!UtilClass.isNullOrBlank(attendee.twitter)) ||
                    (!UtilClass.isNullOrBlank(attendee.facebook))) {
                attendee_social_container.setVisibility(View.VISIBLE);

                if (!UtilClass.isNullOrBlank(attendee.linkedIn))
                    iv_icon_linkedin.setVisibility(View.VISIBLE);
                else
                    iv_icon_linkedin.setVisibility(View.GONE);
                if (!UtilClass.isNullOrBlank(attendee.twitter))
                    iv_icon_twitter.setVisibility(View.VISIBLE);
                else
                    iv_icon_twitter.setVisibility(View.GONE);
                if (!UtilClass.isNullOrBlank(attendee.facebook))
                    iv_icon_facebook.setVisibility(View.VISIBLE);
                else
                    iv_icon_facebook.setVisibility(View.GONE);
            } else
                attendee_social_container.setVisibility(View.GONE);
        } else attendee_social_container.setVisibility(View.GONE);
    }

    /**
     * The tags pane only toggles visibility; its rows were built once by generateTags during
     * initData. An empty or missing tag list shows the no-record view instead.
     */
    private void populateTags() {
        ll_profile_container_2.setVisibility(View.GONE);
        ll_groups.setVisibility(View.GONE);
        if (mTags != null && !mTags.isEmpty()) {
            ll_tags.setVisibility(View.VISIBLE);
            rl_no_record.setVisibility(View.GONE);
        } else {
            ll_tags.setVisibility(View.GONE);
            rl_no_record.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Groups pane, same pattern: the rows come from generateGroups, and the no-record view covers
     * an empty list.
     */
    private void populategroups() {
        ll_profile_container_2.setVisibility(View.GONE);
        ll_tags.setVisibility(View.GONE);
        if (lgroups != null && !lgroups.isEmpty()) {
            ll_groups.setVisibility(View.VISIBLE);
            rl_no_record.setVisibility(View.GONE);
        } else {
            ll_groups.setVisibility(View.GONE);
            rl_no_record.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one tappable row per non-null group. The row's view tag holds the group, so the click
     * reads the id and name from it and opens the grouped attendee list with GRPID and GRPNAME.
     */
    private void generateGroups() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (GroupAttendee group : lgroups) {
            if (group == null)
                continue;
            View vw = inflater.inflate(R.layout.row_tags, null);
            TextView tvTagName = (TextView) vw.findViewById(R.id.tv_name);
            tvTagName.setText(group.groupName);
            vw.setTag(group);
            vw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    GroupAttendee mModel = (GroupAttendee) vw.getTag();
                    b.putString("GRPID", mModel.groupID);
                    b.putString("GRPNAME", mModel.groupName);

                    mActivity.util.startFragment(AttendeeProfileFragment.this, new GroupedAttendeFragment(), "mGroupedAttendeFragment", b);
                }
            });
            ll_groups.addView(vw);
        }
    }

    /**
     * Renders mTags into ll_tags. Each pair gets a header row in the event header colour with bold
     * white text, followed by one tappable row per non-null keyword. pair.second is cast to
     * ArrayList, so the database must return that list type.
     */
    private void generateTags() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < mTags.size(); ++i) {
            Pair<String, List<MatchCategoryCollection>> tag = mTags.get(i);
            if (tag == null) {
                continue;
            }
            View vw = inflater.inflate(R.layout.row_tags, null);
            TextView tvTagName = (TextView) vw.findViewById(R.id.tv_name);
            tvTagName.setText(tag.first.toString());
            tvTagName.setBackgroundColor(mActivity.util.currentevents.Branding.getHeaderBar());
            tvTagName.setTypeface(Typeface.DEFAULT_BOLD);
            tvTagName.setTextColor(Color.parseColor("#FFFFFF"));
            ll_tags.addView(vw);
            // A header with no keyword list still shows, but has no rows beneath it.
            if (tag.second == null)
                continue;
            ArrayList<MatchCategoryCollection> categoryList = (ArrayList<MatchCategoryCollection>) tag.second;
            if (categoryList == null || categoryList.isEmpty()) {
                continue;
            }
            for (MatchCategoryCollection cat : categoryList) {
                if (cat == null) continue;
                final View keywordView = inflater.inflate(R.layout.row_tags, null);
                tvTagName = (TextView) keywordView.findViewById(R.id.tv_name);
                tvTagName.setText(cat.Keyword);
                keywordView.setTag(cat);
                ll_tags.addView(keywordView);
                // Tapping a keyword row reads the keyword back from the row's view tag and opens
                // the list of attendees matched on it.
                keywordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MatchCategoryCollection mModel = (MatchCategoryCollection) keywordView.getTag();
                        final String tcode = mModel.Keyword;
                        System.out.println("keyword:" + tcode);
                        navigateToMatchingAttendee(tcode);
                    }
                });
            }
        }
    }

    private void navigateToMatchingAttendee(String key) {
        MatcheAttendesList_Fragment matcheAttendesFragment = new MatcheAttendesList_Fragment();
        Bundle bun = new Bundle();
        bun.putString("Keyword", key);
        // On tablets the arguments are set directly and the list is added into the tablet list
        // pane. On phones the bundle is handed to startFragment.
        if (util.isTablet) {
            matcheAttendesFragment.setArguments(bun);
            util.startTabletListFragmentAdd((MainHome_Activity) getActivity(), matcheAttendesFragment, "matched_attendelist_Fragment", false, null, null);
        } else
            util.startFragment(AttendeeProfileFragment.this, matcheAttendesFragment, "MatcheAttendesList_Fragment", bun);
    }

    /**
     * Returns the keywords common to two rows that getMySelfForKeywords returns for the current
     * event user and the given value. The first row's list is walked in order, and a keyword is
     * kept when the second list contains the exact same string. So [x, y] and [y, z] give [y], and
     * a keyword repeated in the first list is repeated in the result. At least two rows are
     * required: with fewer, get(1) throws.
     */
    private ArrayList<String> matchKeyWords(String attendeeId) {

        ArrayList<String> commonKeywords = new ArrayList<>();
        mActivity.databaseHandler.open();
        ArrayList<MatchingAttendees> keywordsAtt = mActivity.databaseHandler.getMySelfForKeywords(mActivity.util.currentevents.eventID, mActivity.util.currentevents.userId, attendeeId);
        mActivity.databaseHandler.close();

        // Both keyword strings are split on commas, with any whitespace around each comma removed,
        // before comparing.
        ArrayList<String> keywordsKey = new ArrayList<String>(Arrays.asList(keywordsAtt.get(0).keywords.split("\\s*,\\s*")));
        ArrayList<String> keywords = new ArrayList<String>(Arrays.asList(keywordsAtt.get(1).keywords.split("\\s*,\\s*")));

        for (String key : keywordsKey) {
            if (keywords.contains(key))
                commonKeywords.add(key);
        }
        return commonKeywords;
    }

    /**
     * Paints the tab strip and both section titles in the event header colour. The colours come
     * from the activity's branding, not from the view argument.
     */
    @Override
    public void branding(View vw) {
        tab_layout.setBackgroundColor(mActivity.util.currentevents.Branding.getHeaderBar());
        tv_attendes_profile_title.setBackgroundColor(mActivity.util.currentevents.Branding.getHeaderBar());
        tv_attendee_social_title.setBackgroundColor(mActivity.util.currentevents.Branding.getHeaderBar());
    }

    /**
     * Dispatches taps by view id. The count row ids reach this method only when setClickListner
     * registered them, that is, when contributor is blank.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.btn_home:
                mActivity.toggle();
                break;
            case R.id.iv_attendeimage:
                profileImageView();
                break;
            case R.id.iv_icon_facebook:
                openFacebook();
                break;
            case R.id.iv_icon_linkedin:
                openLinkedIn();
                break;
            case R.id.iv_icon_twitter:
                openTwitter();
                break;

            // Each count row opens its screen. Tablets add it into the list pane; for the social
            // wall, the tablet adds a contributors list together with a social wall fragment,
            // while phones open the social wall alone.
            case R.id.ll_leaderboard_count:

                if (((MainHome_Activity) getActivity()).util.isTablet) {
                    ((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd((MainHome_Activity) getActivity(),
                            new Games_LeaderboardFragment(), "Games_LeaderboardFragment", false, null, null);
                } else {
                    mActivity.util.startFragment(AttendeeProfileFragment.this, new Games_LeaderboardFragment(), "Games_LeaderboardFragment");
                }

                break;
            case R.id.ll_photowall_count:

                if (((MainHome_Activity) getActivity()).util.isTablet) {
                    ((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd((MainHome_Activity) getActivity(),
                            new PhotoWallGrid_Fragment(), "PhotoWallGrid_Fragment", false, null, null);
                } else
                    mActivity.util.startFragment(AttendeeProfileFragment.this, new PhotoWallGrid_Fragment(), "PhotoWallGrid_Fragment");
                break;
            case R.id.ll_socialwall_count:

                SocialWall_Fragment socialWall = new SocialWall_Fragment();
                Contributors_Listing_Fragment contribLst = new Contributors_Listing_Fragment();

                if (((MainHome_Activity) getActivity()).util.isTablet) {
                    ((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd((MainHome_Activity) getActivity(),
                            contribLst, "contributor_Fragment", true, socialWall, "mSocialWall_Fragment");
                } else {
                    mActivity.util.startFragment(AttendeeProfileFragment.this,
                            new SocialWall_Fragment(), "mSocialWall_Fragment");

                }
                break;
        }
    }

    /**
     * Chooses the header picture and fills UtilClass.userImages for the image viewer. It prefers
     * the gallery image flagged as default, then the first gallery image, then the attendee's
     * single image. When no usable http or https address results, name initials are shown instead.
     */
    private void initProfileImage() {
        iv_camera.setVisibility(View.GONE);
        if (userImg != null && !userImg.isEmpty()) {
            prflImgUrl = "";
            // UtilClass.userImages is shared static state that the image viewer pages through. It
            // is refilled here in gallery order so that profileImageIndex points into it.
            UtilClass.userImages.clear();
            for (int i = 0; i < userImg.size(); i++) {
                ProfileImage pi = userImg.get(i);
                String imgUrl = pi.ImageUrl;
                UtilClass.userImages.add(imgUrl);
                // The loop does not stop at the first default, so when several images are flagged
                // 1, the last one wins.
                if ((pi.IsDefault.equalsIgnoreCase("1"))) {
                    prflImgUrl = pi.ImageUrl;
                    profileImageIndex = i;
                }
            }

            //Default image not found, then just take first available image
            if (UtilClass.isNullOrBlank(prflImgUrl)) {
                // Without a default, the first image is used only if its URL is non-blank;
                // otherwise prflImgUrl stays empty and initials are shown.
                ProfileImage pi = userImg.get(0);
                if (pi != null && !UtilClass.isNullOrBlank(pi.ImageUrl)) {
                    prflImgUrl = pi.ImageUrl;
                    profileImageIndex = 0;
                }
            }
        } else {
            prflImgUrl = "";
            // With no gallery, the attendee's single image becomes the only entry, at index 0.
            if (attendee != null && !UtilClass.isNullOrBlank(attendee.attendeeImage)) {
                UtilClass.userImages.clear();

                prflImgUrl = attendee.attendeeImage;
                UtilClass.userImages.add(prflImgUrl);
                profileImageIndex = 0;
            }
        }

        if (!UtilClass.isNullOrBlank(prflImgUrl)) {
            GlideUrl w = new GlideUrl(prflImgUrl, new LazyHeaders.Builder()
                    .addHeader("Authorization", "YOUR_AUTHORIZATION_TOKEN")
                    .build());

            // Only absolute http or https addresses go to Glide, which centre-crops them with a
            // cross-fade. Any other non-blank value falls back to the initials badge, the same as
            // a blank one.
            if (prflImgUrl.startsWith("https://") || prflImgUrl.startsWith("http://")) {
                iv_attendeimage.setVisibility(View.VISIBLE);
                tv_noimg.setVisibility(View.GONE);
                Glide.with(mActivity).load(w).centerCrop().crossFade().into(iv_attendeimage);
            } else {
                iv_attendeimage.setVisibility(View.GONE);
                createNameInitials(attendee, tv_noimg);
                tv_noimg.setVisibility(View.VISIBLE);
            }
        } else {
            iv_attendeimage.setVisibility(View.GONE);
            createNameInitials(attendee, tv_noimg);
            tv_noimg.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the viewer arguments from the attendee's main image, preferring the full path util
     * derives from it when that path is non-blank. If the attendee's image field is blank, it
     * returns without opening anything.
     */
    private void profileImageView() {
        Bundle b = new Bundle();
        MyApplication.setGATracking(getActivity(), "Attendee", attendee.attendeeName, "View Image", null);
        String fullURL = ((MainHome_Activity) getActivity()).util.getfullImagePath(attendee.attendeeImage);
        if (!UtilClass.isNullOrBlank(fullURL))
            b.putString("IMAGEPATH", fullURL);
        else
            b.putString("IMAGEPATH", attendee.attendeeImage);

        if (UtilClass.isNullOrBlank(attendee.attendeeImage))
            return;

        UsersProfileImageViewFragment imgFrag = new UsersProfileImageViewFragment();
        // The viewer starts at the picture the header shows; on phones, startFragment receives the
        // fragment with its arguments already set.
        b.putInt("currentIndex", profileImageIndex);
        imgFrag.setArguments(b);


        if (((MainHome_Activity) getActivity()).util.isTablet) {
            mActivity.util.startTabletListFragmentAdd(mActivity, imgFrag, "mUsersProfileImageViewFragment", false, null, null);
        } else
            mActivity.util.startFragment(AttendeeProfileFragment.this, imgFrag, "mUsersProfileImageViewFragment", true);
    }


    /**
     * Gives the view a filled shape in the brand icon colour. The large corner radius rounds the
     * badge's corners. The text comes from manipulateStringNoImage, with the names ordered by
     * display. It is set only when both names are present and display is 1 or 2; otherwise the
     * view keeps its previous text.
     */
    private void createNameInitials(Attendee attendee, TextView textView) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(270);
        shape.setColor(mActivity.util.currentevents.Branding.getIconback());
        textView.setBackground(shape);
        if (!UtilClass.isNullOrBlank(attendee.firstName) && !UtilClass.isNullOrBlank(attendee.lastName)) {
            if (display.equalsIgnoreCase("1"))
                textView.setText(UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName));
            else if (display.equalsIgnoreCase("2"))
                textView.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
        }
    }


    /**
     * Returns the TotalScore of the first leaderboard entry whose UserID equals this attendee's
     * id, ignoring case. It returns "0" when there is no leaderboard or no matching entry.
     */
    private String getUserScore() {
        if (mLeaders != null && mLeaders.size() > 0) {
            for (GameLeader game : mLeaders) {
                if (game != null && game.UserID.equalsIgnoreCase(attendee.attendeeID))
                    return game.TotalScore;
            }
        }
        return "0";
    }

    /**
     * Opens a chooser for sending mail to the attendee's trimmed address, with an empty subject
     * and body. If no app can handle the send intent, a toast is shown instead.
     */
    private void email() {
        try {

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("plain/text");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{attendee.email.trim()});
            i.putExtra(Intent.EXTRA_SUBJECT, "");
            i.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(i, "Send mail..."));

        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), R.string.no_email_client, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Places the call directly with ACTION_CALL. This needs the CALL_PHONE permission, which the
     * icon's click handler and onRequestPermissionsResult check before calling here.
     */
    private void call() {
        MyApplication.setGATracking(getActivity(), "Attendee", attendee.attendeeName, "Call", null);

        Intent i = new Intent(Intent.ACTION_CALL);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A calling code is put in front of the number with no separator: calling code "+1" and
        // phone "5550100" give "tel:+15550100".
        if (!UtilClass.isNullOrBlank(attendee.CallingCode))
            i.setData(Uri.parse("tel:" + attendee.CallingCode + attendee.phone));
        else
            i.setData(Uri.parse("tel:" + attendee.phone));
        try {
            startActivity(i);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), R.string.call_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the attendee to the device contacts. The event's email and phone settings decide which
     * details are copied. If a setting requires a detail the attendee lacks, the method reports
     * failure and stops before touching contacts.
     */
    private void addToContact() {
        MyApplication.setGATracking(getActivity(), "Attendee", attendee.attendeeName, "Add To Contact", null);

        String emailVisibleSetting = mActivity.databaseHandler.getSettingValuebyName(String.valueOf("Gen_Setting_AddTocontacts_UserEmail"), mActivity.util.currentevents.eventID);
        if (emailVisibleSetting.equalsIgnoreCase("TRUE") && attendee != null && UtilClass.isNullOrBlank(attendee.email)) {
            Toast.makeText(getActivity(), R.string.failed_add_contact, Toast.LENGTH_LONG).show();
            return;
        }
        String phoneVisibleSetting = mActivity.databaseHandler.getSettingValuebyName(String.valueOf("Gen_Setting_AddTocontacts_UserPhone"), mActivity.util.currentevents.eventID);
        if (phoneVisibleSetting.equalsIgnoreCase("TRUE") && attendee != null && UtilClass.isNullOrBlank(attendee.phone)) {
            Toast.makeText(getActivity(), R.string.failed_add_contact, Toast.LENGTH_LONG).show();
            return;
        }

        String DisplayName = attendee.attendeeName;
        String Title = attendee.designation;
        String Company = attendee.company;

        // Phone and email stay empty strings unless their settings are TRUE, so a disabled detail
        // is never written to the contact.
        String PhoneNumber = "";
        if (phoneVisibleSetting.equalsIgnoreCase("TRUE"))
            PhoneNumber = attendee.phone;
        String WorkEmail = "";
        if (emailVisibleSetting.equalsIgnoreCase("TRUE"))
            WorkEmail = attendee.email;

        System.out.println("DisplayName ::" + DisplayName + "TITLE::" + Title + "COMPANY::" + Company + "ADDRESS::" + "PHONE::" + PhoneNumber + "EMAIL:::" + WorkEmail + " url: ");

        // An existing contact matching the phone or email is reported, and nothing is written.
        // Otherwise a contact is created, and success is announced only when createNewContact
        // returns true.
        if (!mActivity.util.checkContactExists(getActivity(), PhoneNumber, WorkEmail)) {
            if (mActivity.util.createNewContact(getActivity(), DisplayName, PhoneNumber, WorkEmail, Company, Title, "")) {
                MyApplication.setScreenNameGa((MainHome_Activity) getActivity(), "Contact Added Successfully");
                Toast.makeText(getActivity(), R.string.add_contact, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), R.string.contact_exist, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the meeting flow. If new meetings are enabled, it clears the shared meeting date list
     * and the previous meeting held by util, then opens the date chooser only while the activation
     * end time computed by populateActionIcon is still in the future. Otherwise it opens the
     * general meeting screen.
     */
    private void setMeeting() {
        MyApplication.setGATracking(getActivity(), "Meeting", "Meeting", "Setup", null);

        if (meetingConfigurationAttendee.IsNewMeeting.equalsIgnoreCase("TRUE")) {
            UtilClass.mMeetingDateList.clear();
            ((MainHome_Activity) (activity)).util.tempPrevMeeting = null;

            Bundle b = new Bundle();
            b.putString("TYPE", "Attendee");
            // Once the activation end has passed, the method only shows a toast and does not
            // navigate.
            if (attendeeEndDt > this.currentDateTime) {
                MeetingDateChooserFragment meetingDateChooser = new MeetingDateChooserFragment();
                if (((MainHome_Activity) getActivity()).util.isTablet) {
                    meetingDateChooser.setArguments(b);
                    ((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd((MainHome_Activity) getActivity(),
                            meetingDateChooser, "meetingDateChooserFragment", false, null, null);
                } else
                    mActivity.util.startFragment(AttendeeProfileFragment.this, meetingDateChooser, "meetingDateChooserFragment", b);
            } else {
                Toast.makeText(getActivity(), "Date Time is not available", Toast.LENGTH_SHORT).show();
            }
        } else {
            Meeting_Fragment meetingFragment = new Meeting_Fragment();
            if (((MainHome_Activity) getActivity()).util.isTablet)
                ((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd((MainHome_Activity) getActivity(),
                        meetingFragment, "meeting_Fragment", false, null, null);
            else
                mActivity.util.startFragment(AttendeeProfileFragment.this, meetingFragment, "meeting_Fragment");
        }
    }

    /**
     * Opens the message thread with this attendee. The bundle carries the attendee's id, name,
     * image, last update, designation and company, plus the contributor argument. Tablets show it
     * in the details pane.
     */
    private void sendMessage() {
        MyApplication.setGATracking(getActivity(), "Attendee", attendee.attendeeName, "Messaged", null);

        if (attendee != null) {
            MessageDetail_Fragment fragment = new MessageDetail_Fragment();
            Bundle b = new Bundle();
            b.putString("SenderID", attendee.attendeeID);
            b.putString("SenderName", attendee.attendeeName);
            b.putString("SenderImage", attendee.attendeeImage);
            b.putString("DateTime", attendee.lastUpdatedDate);
            b.putString("SenderType", attendee.designation);
            b.putString("Company", attendee.company);
            b.putString("From_Contributor", contributor);
            fragment.setArguments(b);
            MyApplication.setScreenNameGa((MainHome_Activity) getActivity(), "Message Details");

            if (((MainHome_Activity) getActivity()).util.isTablet) {
                ((MainHome_Activity) getActivity()).util.startTabletDetailsFragment((MainHome_Activity) getActivity(), fragment, "MsgDetail_Fragment", true, true);
            } else {
                mActivity.util.startFragment(AttendeeProfileFragment.this, fragment, "MsgDetail_Fragment");
            }
        }
    }

    /**
     * Creates a chat node for the current user and this attendee through CreateNodeTask when the
     * network is available, then opens its details. Without a network connection, it only shows a
     * toast.
     */
    private void sendTwilioMessage() {
        MyApplication.setGATracking(getActivity(), "Attendee", attendee.attendeeName, "Messaged", null);

        if (attendee != null) {
            if (UtilClass.isNetworkAvailable(mActivity)) {
                CreateNodeTask createNode = new CreateNodeTask(mActivity, mActivity.databaseHandler, null,
                        new CompleteTask() {
                            @Override
                            public void completeTask(Object result) {
                                // The task finishes asynchronously. isAdded drops results that
                                // arrive after the fragment has left its activity, and only a
                                // status code of 1 leads to the chat screen.
                                if (isAdded()) {
                                    if (result instanceof ParseCreateNode) {
                                        ParseCreateNode node = (ParseCreateNode) result;
                                        if (node.statusCode.equalsIgnoreCase("1")) {
                                            String twilioChannelSid = node.twilioChannelSid;
                                            String nodeID = node.nodeID;
                                            gotoChatDetailsScreen(nodeID);
                                        }
                                    }
                                }
                            }
                        });
                // The arguments follow CreateNodeTask's positional order. The second is the member
                // list: the current user id and the attendee id joined by a comma.
                createNode.execute(mActivity.util.currentevents.eventID,
                        mActivity.util.user.userID + "," + attendee.attendeeID,
                        "", mActivity.util.user.userID, "", "0", "", "0",
                        String.valueOf(2), "0");
            } else {
                Toast.makeText(mActivity, getString(R.string.nonet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the chat channel by sid from the activity's chat client and makes it the activity's
     * current channel with the activity as client listener. It joins the channel if needed, then
     * opens the node. If the client is missing, or the fetch or join fails, a toast is shown
     * instead.
     */
    void callTwilioChatClient(String channelSid, final String nodeID) {
        if (mActivity.chatClientManager != null && mActivity.chatClientManager.getChatClient() != null) {
            final Channels channels = mActivity.chatClientManager.getChatClient().getChannels();
            if (channels != null) {
                channels.getChannel(channelSid, new CallbackListener<Channel>() {
                    @Override
                    public void onSuccess(final Channel channel) {
                        mActivity.currentChannel = channel;
                        mActivity.chatClientManager.setClientListener(mActivity);
                        // A channel already joined opens at once; otherwise navigation waits for
                        // the join callback to succeed.
                        if (mActivity.currentChannel.getStatus() == Channel.ChannelStatus.JOINED) {
                            gotoChatDetailsScreen(nodeID);
                        } else {
                            mActivity.currentChannel.join(new StatusListener() {
                                @Override
                                public void onSuccess() {
                                    gotoChatDetailsScreen(nodeID);
                                }

                                @Override
                                public void onError(ErrorInfo errorInfo) {
                                    Toast.makeText(mActivity, errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Toast.makeText(mActivity, errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            Toast.makeText(mActivity, "Client connection error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the chat node details and clears the node's unread count in the local database. When
     * online, it first starts Switch_leave_node_task on the thread-pool executor, without waiting
     * for it to finish.
     */
    void gotoChatDetailsScreen(String nodeID) {

        if (UtilClass.isNetworkAvailable(mActivity)) {
            Switch_leave_node_task switchNode = new Switch_leave_node_task(mActivity,
                    false, null);
            switchNode.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, nodeID, "1", mActivity.util.user.userID);
        }
        NodeDetailsFragment nodeDetail = new NodeDetailsFragment();
        Bundle b = new Bundle();
        b.putString("NODEID", nodeID);
        nodeDetail.setArguments(b);
        if (mActivity.util.isTablet) {
            mActivity.util.startTabletDetailsFragment((MainHome_Activity) getActivity(), nodeDetail, "NodeDetailsFragment", true, true);
        } else {
            mActivity.util.startFragment(getActivity(), nodeDetail, "NodeDetailsFragment", true);
        }
        mActivity.databaseHandler.open();
        mActivity.databaseHandler.updateUnreadMessage(mActivity.util.currentevents.eventID, nodeID, "0");
        mActivity.databaseHandler.close();
    }

    /**
     * Toggles the bookmark locally first, then tells the server. The local state decides the
     * direction: if the bookmark exists, it is deleted and the icon shows imageUrl; if not, it is
     * inserted and the icon shows OffsetImageURL. Both paths replay the zoom animation and tint
     * the icon white. With no network, nothing changes and a toast is shown.
     */
    private void bookmark(ImageView bookmarkIcon, AppSettings appset) {

        if (UtilClass.isNetworkAvailable(getActivity())) {
            Animation aniZoomout = AnimationUtils.loadAnimation(mActivity, R.anim.zoomout);
            if (mActivity.databaseHandler.getBookmarkByEntityIDInstanceID(mActivity.util.currentevents.eventID, "5", mActivity.util.user.userID, attendee.attendeeID)) {
                bookmarkIcon.setImageBitmap(BitmapFactory.decodeFile(appset.imageUrl));
                bookmarkIcon.startAnimation(aniZoomout);
                bookmarkIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));

                mActivity.databaseHandler.open();
                mActivity.databaseHandler.deleteBookmark(mActivity.util.currentevents.eventID, "5", mActivity.util.user.userID, attendee.attendeeID);
                mActivity.databaseHandler.close();
                getActivity().getResources().getString(R.string.bookmark_message_added);
                isBookmarked = false;
            } else {
                bookmarkIcon.setImageBitmap(BitmapFactory.decodeFile(appset.OffsetImageURL));
                bookmarkIcon.startAnimation(aniZoomout);
                bookmarkIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));

                mActivity.databaseHandler.open();
                mActivity.databaseHandler.insertBookmark(mActivity.util.currentevents.eventID, "5", attendee.attendeeID, mActivity.util.user.userID);
                getActivity().getResources().getString(R.string.bookmark_message_removed);
                mActivity.databaseHandler.close();
                isBookmarked = true;
            }
            // Server sync runs afterwards, with the event, user, attendee id and entity type. The
            // result is handled only while the fragment is still added.
            BookmarkNew_Task bookmark = new BookmarkNew_Task(mActivity, "", new CompleteTask() {
                @Override
                public void completeTask(Object result) {
                    if (isAdded()) {
                        if (result instanceof ParseBookmarkNew) {
                            ParseBookmarkNew pbn = (ParseBookmarkNew) result;
                            if (!UtilClass.isNullOrBlank(pbn.statusCode)) {
                                // Status 1 is tracked as a bookmark and 2 as a removal. Any
                                // positive status reaches the finally block.
                                int status = Integer.parseInt(pbn.statusCode);
                                if (status > 0) {

                                    try {
                                        if (status == 1)
                                            MyApplication.setGATracking(mActivity, "Attendee", attendee.attendeeName, "BookMark", null);

                                        else if (status == 2)
                                            MyApplication.setGATracking(mActivity, "Attendee", attendee.attendeeName, "Remove Bookmark", null);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // In finally, so the tablet list is asked to refresh even
                                        // if analytics tracking throws SQLException.
                                        if (interactListener != null && util.isTablet)
                                            interactListener.doListAction(AttendeeProfileFragment.this);
                                    }

                                }
                            }
                        }
                    }
                }
            });
            String entityID = attendee.attendeeID;

            bookmark.execute(mActivity.util.currentevents.eventID, mActivity.util.user.userID, entityID, "5");

        } else {
            Toast.makeText(mActivity, R.string.nonet, Toast.LENGTH_SHORT).show();
        }
    }

    private void openFacebook() {
        String facebookLink = attendee.facebook.trim();
        if (UtilClass.isNullOrBlank(facebookLink) || !(facebookLink.startsWith("http://") || facebookLink.startsWith("https://"))) {
            Toast.makeText(getActivity(), R.string.invalid_url, Toast.LENGTH_SHORT).show();
            return;
        }
        if (UtilClass.isNetworkAvailable(getActivity())) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", facebookLink);
            bundle.putString("txt_title", "Facebook");

            // Tablets add the web screen to the list pane along with a blank attendee fragment.
            // Phones hand the bundle to startFragment.
            if (((MainHome_Activity) getActivity()).util.isTablet) {
                WebFragment weblFragment = new WebFragment();
                weblFragment.setArguments(bundle);
                ((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd((MainHome_Activity) getActivity(),
                        weblFragment, "new WebFragment()", false, new AttendeBlank_Fragment(), "AttendeBlank_Fragment");
            } else {
                mActivity.util.startFragment(AttendeeProfileFragment.this, new WebFragment(), "AttendeeProfileFragment", bundle);
            }
        } else {
            Toast.makeText(getActivity(), R.string.nonet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as openFacebook, using the LinkedIn link and the title LinkedIn. The tablet call
     * passes no second fragment.
     */
    private void openLinkedIn() {
        String facebookLink = attendee.linkedIn.trim();
        if (UtilClass.isNullOrBlank(facebookLink) || !(facebookLink.startsWith("http://") || facebookLink.startsWith("https://"))) {
            Toast.makeText(getActivity(), R.string.invalid_url, Toast.LENGTH_SHORT).show();
            return;
        }
        if (UtilClass.isNetworkAvailable(getActivity())) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", facebookLink);
            bundle.putString("txt_title", "LinkedIn");

            if (((MainHome_Activity) getActivity()).util.isTablet) {
                WebFragment weblFragment = new WebFragment();
                weblFragment.setArguments(bundle);
                ((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd((MainHome_Activity) getActivity(),
                        weblFragment, "AttendeeProfileFragment", false, null, null);
            } else {
                mActivity.util.startFragment(AttendeeProfileFragment.this, new WebFragment(), "AttendeeProfileFragment", bundle);
            }

        } else {
            Toast.makeText(getActivity(), R.string.nonet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as openFacebook, using the Twitter link and the title Twitter. The tablet call
     * passes no second fragment.
     */
    private void openTwitter() {
        String facebookLink = attendee.twitter.trim();
        if (UtilClass.isNullOrBlank(facebookLink) || !(facebookLink.startsWith("http://") || facebookLink.startsWith("https://"))) {
            Toast.makeText(getActivity(), R.string.invalid_url, Toast.LENGTH_SHORT).show();
            return;
        }
        if (UtilClass.isNetworkAvailable(getActivity())) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", facebookLink);
            bundle.putString("txt_title", "Twitter");

            if (((MainHome_Activity) getActivity()).util.isTablet) {
                WebFragment weblFragment = new WebFragment();
                weblFragment.setArguments(bundle);
                ((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd((MainHome_Activity) getActivity(),
                        weblFragment, "AttendeeProfileFragment", false, null, null);
            } else {
                mActivity.util.startFragment(AttendeeProfileFragment.this, new WebFragment(), "AttendeeProfileFragment", bundle);
            }

        } else {
            Toast.makeText(getActivity(), R.string.nonet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloads every data field from the database, then rebuilds only the action icons. Header
     * text, tags, groups and counts keep what they showed before.
     */
    public void doUpdateScreen() {
        initDataBase();
        populateActionIcon();
    }

    /**
     * Rebuilds the action icon row from mActivityCounts. Each setting gets an icon row that is
     * hidden when the user lacks the matching privilege. Visible icons are shown at alpha 1 when
     * usable and 0.45 when not. The click handler acts only at alpha 1, so alpha doubles as the
     * enabled flag.
     */
    private void populateActionIcon() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        // The container is emptied first, so repeated calls from onDataUpdated or doUpdateScreen
        // replace the icons rather than add to them.
        ll_action_icon_container.removeAllViews();
        if (mActivityCounts == null || mActivityCounts.isEmpty()) {
            return;
        }

        // Privileges are read once per rebuild for the current user and event, then applied to
        // each icon by option code.
        boolean isAddToContact = mActivity.databaseHandler.hasAppPrivilege("201805244", mActivity.util.currentevents.eventID, mActivity.util.user.userID);
        boolean isCall = mActivity.databaseHandler.hasAppPrivilege("201805243", mActivity.util.currentevents.eventID, mActivity.util.user.userID);
        boolean isEmailAttendee = mActivity.databaseHandler.hasAppPrivilege("201805246", mActivity.util.currentevents.eventID, mActivity.util.user.userID);
        boolean isMessageToAtt = mActivity.databaseHandler.hasAppPrivilege("201805245", mActivity.util.currentevents.eventID, mActivity.util.user.userID);
        boolean isSetupMeetingAtt = mActivity.databaseHandler.hasAppPrivilege("201805247", mActivity.util.currentevents.eventID, mActivity.util.user.userID);


        // Every row gets equal weight, so the icons share the container's width.
        for (int i = 0; i < mActivityCounts.size(); ++i) {
            View vw = inflater.inflate(R.layout.row_action_icon, null);

            final LinearLayout ll_icon = (LinearLayout) vw.findViewById(R.id.ll_icon);
            final ImageView iv_icon = (ImageView) vw.findViewById(R.id.iv_icon);
            TextView tv_icon_txt = (TextView) vw.findViewById(R.id.tv_icon);
            ll_icon.setLayoutParams(layoutParams);
            iv_icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
            final AppSettings actionIcon = mActivityCounts.get(i);
            final String key = actionIcon.optionCode;

            if (actionIcon != null) {
                // The privilege gates: 38 needs the call privilege, 39 add-to-contact, 41 and 74
                // messaging, 40, 61 and 62 meeting setup, and 51 email. Any other code is always
                // visible.
                boolean isVisible = true;
                if (key.equalsIgnoreCase("38") && !isCall)
                    isVisible = false;
                else if (key.equalsIgnoreCase("39") && !isAddToContact)
                    isVisible = false;
                else if ((key.equalsIgnoreCase("41") || key.equalsIgnoreCase("74")) && !isMessageToAtt)
                    isVisible = false;
                else if ((key.equalsIgnoreCase("40") || key.equalsIgnoreCase("61")
                        || key.equalsIgnoreCase("62")) && !isSetupMeetingAtt)
                    isVisible = false;
                else if (key.equalsIgnoreCase("51") && !isEmailAttendee)
                    isVisible = false;

                if (isVisible) {
                    ll_icon.setVisibility(View.VISIBLE);
                    if (!UtilClass.isNullOrBlank(actionIcon.imageUrl)) {
                        iv_icon.setVisibility(View.VISIBLE);
                        iv_icon.setImageBitmap(BitmapFactory.decodeFile(actionIcon.imageUrl));
                    } else
                        iv_icon.setVisibility(View.GONE);
                    if (!UtilClass.isNullOrBlank(actionIcon.name)) {
                        tv_icon_txt.setVisibility(View.VISIBLE);
                        tv_icon_txt.setText(actionIcon.name);
                    } else
                        tv_icon_txt.setVisibility(View.GONE);
                    // The call icon is usable only when the event shows phone numbers and the
                    // attendee has one.
                    if (key.equalsIgnoreCase("38")) {
                        if (mActivity.util.currentevents.mEventSetting.isShowPhoneNumberEnabled.equalsIgnoreCase("TRUE")) {
                            if (!UtilClass.isNullOrBlank(attendee.phone)) {
                                iv_icon.setAlpha(1f);
                                ll_icon.setClickable(true);
                            } else {
                                iv_icon.setAlpha(.45f);
                                ll_icon.setClickable(false);
                            }
                        } else {
                            iv_icon.setAlpha(.45f);
                            ll_icon.setClickable(false);
                        }
                        iv_icon.setContentDescription("Call");
                    }
                    // The add-to-contact icon depends only on the event-wide setting, not on the
                    // attendee's details; addToContact checks those later.
                    if (key.equalsIgnoreCase("39")) {
                        String addtoContact = mActivity.databaseHandler.getSettingValuebyName(String.valueOf("Gen_Setting_AddTocontacts"), mActivity.util.currentevents.eventID);
                        if (addtoContact.equalsIgnoreCase("TRUE")) {
                            iv_icon.setAlpha(1f);
                            ll_icon.setClickable(true);
                        } else {
                            iv_icon.setAlpha(.45f);
                            ll_icon.setClickable(false);
                        }
                        iv_icon.setContentDescription("Add to contact");
                    }
                    // Icon 41 is usable only when the attendee's message-disabled flag reads
                    // "false" after trimming, and the messaging menu is available. Icon 74 checks
                    // only the flag.
                    if (key.equalsIgnoreCase("41")) {
                        if (!attendee.isMessageDisabled.trim().equalsIgnoreCase("false") ||
                                !mActivity.databaseHandler.getMenuAvailablity(mActivity.util.currentevents.eventID, String.valueOf(14))) {
                            iv_icon.setAlpha(.45f);
                            ll_icon.setClickable(false);
                        } else {
                            iv_icon.setAlpha(1f);
                            ll_icon.setClickable(true);
                        }
                        iv_icon.setContentDescription("Send message");
                    } else if (key.equalsIgnoreCase("74")) {
                        if (!attendee.isMessageDisabled.trim().equalsIgnoreCase("false")) {
                            iv_icon.setAlpha(.45f);
                            ll_icon.setClickable(false);
                        } else {
                            iv_icon.setAlpha(1f);
                            ll_icon.setClickable(true);
                        }
                        iv_icon.setContentDescription("Send message");
                    }
                    // The meeting icons are hidden unless the configuration supplies an icon
                    // label. The activation end date and time are joined with a space and parsed
                    // as day/month/year with a 12-hour clock. The icon is usable while that moment
                    // is later than now.
                    if (key.equalsIgnoreCase("40") || key.equalsIgnoreCase("61") ||
                            key.equalsIgnoreCase("62")) {
                        if (!UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon)) {
                            ll_icon.setVisibility(View.VISIBLE);
                            this.currentDateTime = System.currentTimeMillis();
                            this.attendeeEndDt = UtilClass.convertDateIntoMiliSec(meetingConfigurationAttendee.ActivationEndDate
                                    + " " + meetingConfigurationAttendee.ActivationEndTime, "dd/MM/yyyy hh:mm a");
                            if (attendeeEndDt > currentDateTime) {

                                iv_icon.setAlpha(1f);
                                ll_icon.setClickable(true);
                            } else {
                                iv_icon.setAlpha(.45f);
                                ll_icon.setClickable(false);
                            }
                            iv_icon.setContentDescription("Setup meeting");
                        } else
                            ll_icon.setVisibility(View.GONE);
                    }
                    // The bookmark icon is always at alpha 1 and picks its image from
                    // isBookmarked, matching the images bookmark() swaps in.
                    if (key.equalsIgnoreCase("42")) {
                        iv_icon.setContentDescription("Bookmark");
                        if (isBookmarked)
                            iv_icon.setImageBitmap(BitmapFactory.decodeFile(actionIcon.OffsetImageURL));
                        else
                            iv_icon.setImageBitmap(BitmapFactory.decodeFile(actionIcon.imageUrl));
                        iv_icon.setAlpha(1f);
                    }
                    // Email is blocked when the attendee disabled it. Otherwise it is usable only
                    // when the event shows email and the address is non-blank.
                    if (key.equalsIgnoreCase("51")) {
                        if (attendee.isEmailDisabled.trim().equalsIgnoreCase("true")) {
                            iv_icon.setAlpha(.45f);
                            ll_icon.setClickable(false);
                        } else if (mActivity.util.currentevents.mEventSetting.isShowEmailEnabled.equalsIgnoreCase("true")) {
                            if (!UtilClass.isNullOrBlank(attendee.email)) {
                                iv_icon.setAlpha(1f);
                                ll_icon.setClickable(true);
                            } else {
                                iv_icon.setAlpha(.45f);
                                ll_icon.setClickable(false);
                            }
                        } else {
                            iv_icon.setAlpha(.45f);
                            ll_icon.setClickable(false);
                        }
                        iv_icon.setContentDescription("Send email");

                    }
                } else
                    ll_icon.setVisibility(View.GONE);
            } else
                ll_icon.setVisibility(View.GONE);


            ll_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The alpha test lets a dimmed icon ignore taps even if it is still clickable,
                    // for example when no clickable state was set for its code.
                    if (iv_icon.getAlpha() == 1f) {
                        switch (key) {
                            case "38":
                                if (UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), AttendeeProfileFragment.this, Manifest.permission.CALL_PHONE,
                                        PERMISSION_INT_CALL_PHONE, getString(R.string.permission_required),
                                        "Allow " + getString(R.string.app_name) + " to make and manage Phone calls."))
                                    call();
                                break;
                            case "39":
                                // Add-to-contact needs both contact permissions, checked write
                                // first, then read. When a check returns false,
                                // onRequestPermissionsResult continues the chain after the user
                                // answers.
                                if (UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), AttendeeProfileFragment.this, Manifest.permission.WRITE_CONTACTS,
                                        PERMISSION_INT_WRITE_CONTACT, getString(R.string.permission_required), getString(R.string.permission_write_contact_msg)))
                                    if (UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), AttendeeProfileFragment.this, Manifest.permission.READ_CONTACTS,
                                            PERMISSION_INT_READ_CONTACT, getString(R.string.permission_required), getString(R.string.permission_read_contact_msg)))
                                        addToContact();
                                break;
                            case "40":
                            case "61":
                            case "62":
                                setMeeting();
                                break;
                            case "41":
                                sendMessage();
                                break;
                            case "74":
                                sendTwilioMessage();
                                break;
                            case "42":
                                bookmark(iv_icon, actionIcon);
                                break;
                            case "51":
                                email();
                                break;
                        }
                    }
                }
            });

            ll_action_icon_container.addView(vw);
        }
    }


    /**
     * Builds the dynamic count rows from mActivityPoints. Code 43 shows the leaderboard score, 44
     * the post count and 45 the photo count. Each of these is visible only when its menu is
     * available, and each opens its screen on tap.
     */
    private void populateActivtyPoints() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        // The container is emptied first, so a rebuild does not stack rows.
        ll_social_container.removeAllViews();

        if (mActivityPoints == null || mActivityPoints.isEmpty()) {
            return;
        }


        for (int i = 0; i < mActivityPoints.size(); ++i) {
            View vw = inflater.inflate(R.layout.row_activity_count, null);

            LinearLayout ll_count = (LinearLayout) vw.findViewById(R.id.ll_count);
            TextView tv_point = (TextView) vw.findViewById(R.id.tv_count);
            TextView tv_point_text = (TextView) vw.findViewById(R.id.tv_count_text);
            ll_count.setLayoutParams(layoutParams);
            AppSettings settings = mActivityPoints.get(i);
            final String key = settings.optionCode;

            if (settings != null) {
                ll_count.setVisibility(View.VISIBLE);
                if (!UtilClass.isNullOrBlank(settings.name)) {
                    tv_point_text.setVisibility(View.VISIBLE);
                    tv_point_text.setText(settings.name);
                } else
                    tv_point_text.setVisibility(View.GONE);
                if (settings.optionCode.equalsIgnoreCase("43")) {
                    tv_point.setText(getUserScore());

                    if (mActivity.databaseHandler.getMenuAvailablity(mActivity.util.currentevents.eventID, String.valueOf(18)))
                        ll_count.setVisibility(View.VISIBLE);
                    else ll_count.setVisibility(View.GONE);
                }
                if (settings.optionCode.equalsIgnoreCase("44")) {
                    tv_point.setText(social_count);
                    if (mActivity.databaseHandler.getMenuAvailablity(mActivity.util.currentevents.eventID, String.valueOf(13)))
                        ll_count.setVisibility(View.VISIBLE);
                    else ll_count.setVisibility(View.GONE);
                }
                if (settings.optionCode.equalsIgnoreCase("45")) {
                    tv_point.setText(photo_count);
                    if (mActivity.databaseHandler.getMenuAvailablity(mActivity.util.currentevents.eventID, String.valueOf(16)))
                        ll_count.setVisibility(View.VISIBLE);
                    else
                        ll_count.setVisibility(View.GONE);
                }
            } else {
                ll_count.setVisibility(View.GONE);
            }
            // Rows respond to taps only when the screen was not opened from a contributor list,
            // matching the fixed count rows in setClickListner.
            if (UtilClass.isNullOrBlank(contributor))
                ll_count.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        switch (key) {
                            case "43":
                                if (((MainHome_Activity) getActivity()).util.isTablet) {
                                    ((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd((MainHome_Activity) getActivity(),
                                            new Games_LeaderboardFragment(), "Games_LeaderboardFragment", false, null, null);
                                } else {
                                    mActivity.util.startFragment(AttendeeProfileFragment.this, new Games_LeaderboardFragment(), "Games_LeaderboardFragment");
                                }
                                break;
                            case "44":
                                if (((MainHome_Activity) getActivity()).util.isTablet) {
                                    Contributors_Listing_Fragment contribLst = new Contributors_Listing_Fragment();
                                    ((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd((MainHome_Activity) getActivity(),
                                            contribLst, "contributor_Fragment", true, new SocialWall_Fragment(), "mSocialWall_Fragment");
                                } else {
                                    mActivity.util.startFragment(AttendeeProfileFragment.this, new SocialWall_Fragment(), "mSocialWall_Fragment");
                                }
                                break;
                            case "45":
                                if (((MainHome_Activity) getActivity()).util.isTablet) {
                                    ((MainHome_Activity) getActivity()).util.startTabletListFragmentAdd((MainHome_Activity) getActivity(),
                                            new PhotoWallGrid_Fragment(), "PhotoWallGrid_Fragment", false, null, null);
                                } else
                                    mActivity.util.startFragment(AttendeeProfileFragment.this, new PhotoWallGrid_Fragment(), "PhotoWallGrid_Fragment");
                                break;
                        }
                    }
                });
            ll_social_container.addView(vw);
        }
    }


    /**
     * Continues the action that asked for permission. Granting read contacts re-checks write, and
     * granting write re-checks read, so addToContact runs only once both checks pass. A call
     * proceeds once CALL_PHONE is granted. Denials and empty results do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_INT_READ_CONTACT:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), AttendeeProfileFragment.this, Manifest.permission.WRITE_CONTACTS,
                            PERMISSION_INT_WRITE_CONTACT, getString(R.string.permission_required), getString(R.string.permission_write_contact_msg)))
                        addToContact();
                }
                break;
            case PERMISSION_INT_WRITE_CONTACT:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    if (UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), AttendeeProfileFragment.this, Manifest.permission.READ_CONTACTS,
                            PERMISSION_INT_READ_CONTACT, getString(R.string.permission_required), getString(R.string.permission_read_contact_msg)))
                        addToContact();
                break;
            case PERMISSION_INT_CALL_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    call();
                break;
        }

    }

}
