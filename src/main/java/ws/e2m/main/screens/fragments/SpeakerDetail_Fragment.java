/*
 * Shows one speaker's detail screen for the current event: photo, name, profile HTML, sessions,
 * resources, social links, address, contact, a bookmark toggle and an optional meeting request.
 * onAttach stores the host, onCreate prepares the image loader, and onCreateView reads captions
 * from settings and the speaker id from the arguments, loads the speaker from the local database
 * and then fills the sections in a fixed order: branding, session rows, resource rows, bookmark
 * state, meeting entry, address, contact. Nearly every step casts the stored activity to
 * MainHome_Activity and reads its util.currentevents and util.user, so the host must be that
 * activity with an event and a user loaded. Bookmark taps update the local database first and then
 * confirm through BookmarkNew_Task, whose callback writes back and, on tablets, notifies the host
 * list through ListDetailsInteractListener. initialize() redraws only the speaker's bookmark
 * control and is re-entered through onDataUpdated and doUpdateScreen.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.appinterface.ListDetailsInteractListener;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingConfigurationGenuis;
import ws.e2m.main.models.Resource;
import ws.e2m.main.models.ResourceCategory;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.models.UpdateDataListener;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Acts as the click listener for every view that registers it in onCreateView, as ChangeBrand
 * through branding(View) and as UpdateDataListener through onDataUpdated. Most fields are view
 * references assigned during onCreateView and stay null until it has run, so initialize, branding
 * and the click handler must not be reached before the view exists.
 */
@SuppressLint("NewApi")
public class SpeakerDetail_Fragment extends Fragment implements OnClickListener, ChangeBrand, UpdateDataListener {

    /**
     * tv_bkmrk is the caption beside the speaker's bookmark icon; initialize() and the bookmark
     * click switch it between bookmarkTitle and unbookmarkTitle, and createResourceList also
     * writes it while drawing resource rows.
     */
    private TextView tv_speaker_name, tv_speaker_desig, tv_speaker_company,
            tv_speaker_social_title, tv_bkmrk, tv_description_title, tv_setmeeting;
    private LinearLayout speaker_social_container, ll_spkr_bkmrk,
            speaker_resources_container, speaker_session_container, ll_setmeeting;
    private ArrayList<ResourceCategory> no_cat_res_list;
    private LinearLayout sessionlistview, spk_resource_list_view;
    private LinearLayout speaker_profile_container;
    /**
     * iv_bookmark is the host's top-bar button (btn_right), not a view of this layout; the
     * fragment hides it on create, resume and stop, while iv_bkmrk inside the layout is the
     * bookmark control the user actually taps.
     */
    private ImageView iv_icon_linkedin, iv_icon_twitter, iv_icon_facebook,
            iv_bookmark, iv_bkmrk, iv_setmeeting;
    private ImageView iv_speakerimage;
    private WebView tv_speakerdescription;
    /**
     * Holds the dialog built by showDialoguploadImage so the cancel button can dismiss it; each
     * call replaces it with a new dialog.
     */
    public Dialog mDialog;
    private ImageLoader imageLoader;
    /**
     * The speaker on screen, looked up in onCreateView and again inside createSessionList; null
     * when the id from the arguments matches no speaker, in which case the screen backs out after
     * a short delay.
     */
    Speaker speaker;
    /**
     * Display settings for the speaker photo, built once in onCreate and passed to every
     * displayImage call.
     */
    DisplayImageOptions options;
    /**
     * Progress bar over the photo; visible while loading, hidden on success, failure or when there
     * is no image URL.
     */
    ProgressBar spinner;
    private boolean isComingFromSessionInfo = false;
    /**
     * Replaced by createSessionList with the database result and then sorted in place by sort()
     * before rows are drawn.
     */
    private ArrayList<Session> sessionlist = new ArrayList<Session>();
    /**
     * Rebuilt on each createResourceList call: the per-category summary entries first, then the
     * uncategorised resources in name order.
     */
    private ArrayList<Resource> resourcelist = new ArrayList<Resource>();
    /**
     * One summary Resource per category that has at least one resource mapped to this speaker,
     * carrying count text and caption rather than a real file.
     */
    private ArrayList<Resource> cat_list;
    /**
     * Resources mapped to this speaker under category id "0", sorted by name before being appended
     * to resourcelist.
     */
    ArrayList<Resource> no_res_list;

    /**
     * speakerId comes from the fragment arguments; eventId is copied from the current event by the
     * list builders; displayFormat is the name-display setting, compared with "1" to put the last
     * name first in the photo initials.
     */
    String speakerId = "", eventId = "",
            displayFormat = "";
    /**
     * Captions of the bookmark control for the two states, taken from the same settings row as
     * bookmarkUrl and unbookmarkUrl; they stay empty when that row is missing, and an empty
     * caption hides tv_bkmrk.
     */
    private String bookmarkTitle = "",
            unbookmarkTitle = "";
    /**
     * Comma-separated attendee ids from the speaker's meeting list with the current user removed,
     * built in onCreateView; null when nobody remains, which leaves the meeting icon dimmed and
     * makes the meeting tap do nothing.
     */
    String meetingAttendeeList = null;
    private LinearLayout ll_address, ll_contacts;
    private TextView tv_address_title, tv_contacts_title, tv_email, tv_city,
            tv_state, tv_country;
    ImageView iv_icon_addtomyinterest;
    /**
     * Scratch holder reused for each settings lookup; every getSettingsByType call overwrites it,
     * so its value is only meaningful right after the lookup that set it.
     */
    AppSettings mAppSettings;
    private TextView txt_addtomyinterest;
    private DataBaseHandler databaseHandler;
    private ImageView homebtn;
    /**
     * v is the root view inflated in onCreateView; viewRes is reassigned for every resource row,
     * so code that runs later (click callbacks) must use the per-row final copy instead of this
     * field.
     */
    private View v, viewRes;
    RelativeLayout rl_speakerimage_cont;
    private TextView tv_taplink, tv_webview, txt_noimg;
    public Button view_prsntn, cancel_btn, share_prsntn;
    /**
     * The host cast in onAttach; after a bookmark reply is handled it is told to refresh its list,
     * but only on tablets where list and detail share the screen.
     */
    ListDetailsInteractListener interactListener;
    public AppPreferences pref;
    /**
     * The resource behind the last tapped resource row; the dialog's view and share buttons act on
     * whatever is stored here at tap time.
     */
    Resource dfMap;
    /**
     * Category list from the layout-child lookup, where each child's key is the category id and
     * its value the category name.
     */
    ArrayList<LayoutChild> multipleLayoutChild;
    private UtilClass util;
    File file;
    private Animation animZoomout;
    private TextView txt_topHeading;
    /**
     * Image file paths decoded with BitmapFactory.decodeFile: bookmarkUrl is drawn when the item
     * is not bookmarked and unbookmarkUrl when it is, for both the speaker control and each
     * resource row. A null or blank path hides the icon instead.
     */
    private String bookmarkUrl, unbookmarkUrl;

    /**
     * Set in onAttach before any other lifecycle callback runs; most code in this class reads this
     * field rather than getActivity().
     */
    Activity activity;

    /**
     * Stores the host and registers it in three roles: as the list listener, and on
     * MainHome_Activity both as the holder of this fragment in onScreenFrag and as its own
     * newUpdateListener. Whichever of the casts fails, the ClassCastException is rethrown with the
     * same message that names ListDetailsInteractListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        try {
            interactListener = (ListDetailsInteractListener) activity;
            ((MainHome_Activity) activity).onScreenFrag = this;
            ((MainHome_Activity) activity).newUpdateListener = (UpdateDataListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ListDetailsInteractListener");
        }
    }

    /**
     * Ignores which fragment changed and only redraws the speaker's bookmark control from the
     * database, so it works only after onCreateView has assigned the views and loaded the speaker.
     */
    public void onDataUpdated(Fragment fragment) {
        initialize();
    }

    /**
     * Runs after onAttach, so the activity field is already set when the loader is configured with
     * it. Empty or failing photo URIs show the no_speaker_attende placeholder, images are cached
     * both on disk and in memory, decoded in RGB_565 at a power-of-two sample size, and faded in
     * over 300 ms.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_speaker_attende)
                .showImageOnFail(R.drawable.no_speaker_attende)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        // ImageLoader is a process-wide singleton; this library keeps its first configuration and
        // ignores later init calls, so opening the screen again does not reconfigure it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration
                .createDefault((MainHome_Activity) activity));
    }

    /**
     * Builds the whole screen in one pass. Static captions and section titles come first from
     * settings lookups, then the arguments select the speaker, and only when that speaker exists
     * are the sessions, resources, bookmark state and meeting entry filled. Address and contact
     * are filled in both cases, and the inflated root is returned even when the speaker is
     * missing.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.speaker_detail, container, false);
        // The home button lives in the host's header, not in this layout; it is shown only when
        // the sliding side menu is enabled, and a tap toggles that menu through onClick.
        homebtn = (ImageView) activity.findViewById(R.id.btn_home);
        if (UtilClass.isShowSlidingSideMenu) {
            homebtn.setVisibility(View.VISIBLE);
        } else {
            homebtn.setVisibility(View.GONE);
        }
        homebtn.setOnClickListener(this);

        ll_address = (LinearLayout) v.findViewById(R.id.ll_address);
        tv_address_title = (TextView) v.findViewById(R.id.tv_address_title);
        tv_city = (TextView) v.findViewById(R.id.tv_city);
        tv_state = (TextView) v.findViewById(R.id.tv_state);
        tv_country = (TextView) v.findViewById(R.id.tv_country);

        ll_contacts = (LinearLayout) v.findViewById(R.id.ll_contacts);
        tv_contacts_title = (TextView) v.findViewById(R.id.tv_contacts_title);
        tv_email = (TextView) v.findViewById(R.id.tv_email);
        txt_topHeading = (TextView) activity.findViewById(R.id.txt_topHeading);

        // Header caption for the details screen looked up with code "6"; a null or blank result
        // falls back to the literal "Speaker Info".
        String ScreenName = ((MainHome_Activity) activity).databaseHandler
                .getHeaderCaptionforDetails(
                        ((MainHome_Activity) activity).util.currentevents.eventID,
                        String.valueOf(6));
        if (!UtilClass.isNullOrBlank(ScreenName)) {
            txt_topHeading.setText(ScreenName);
        } else {
            txt_topHeading.setText("Speaker Info");
        }
        // The caption of the description section comes from this settings row's name, and stays
        // "Description" when no row exists.
        mAppSettings = ((MainHome_Activity) activity).databaseHandler
                .getSettingsByType(
                        ((MainHome_Activity) activity).util.currentevents.eventID,
                        "3", "0", "17", "1");
        String temp_Performer = "Description";
        if (mAppSettings != null) {
            temp_Performer = mAppSettings.name;
        }
        tv_description_title = (TextView) v
                .findViewById(R.id.tv_description_title);
        tv_description_title.setText(temp_Performer);
        tv_bkmrk = (TextView) v.findViewById(R.id.tv_bkmrk);
        tv_bkmrk.setOnClickListener(this);

        ll_setmeeting = (LinearLayout) v.findViewById(R.id.ll_setmeeting);
        ll_setmeeting.setOnClickListener(this);
        ll_setmeeting.setVisibility(View.GONE);
        iv_setmeeting = (ImageView) v.findViewById(R.id.iv_setmeeting);
        tv_setmeeting = (TextView) v.findViewById(R.id.tv_setmeeting);
        iv_bookmark = (ImageView) activity.findViewById(R.id.btn_right);
        iv_bookmark.setImageResource(R.drawable.bookmark);
        iv_bookmark.setVisibility(View.GONE);
        iv_bookmark.setOnClickListener(this);
        iv_bkmrk = (ImageView) v.findViewById(R.id.iv_bkmrk);
        iv_bkmrk.setOnClickListener(this);

        // One settings row supplies both bookmark images and both captions. The icon is shown only
        // when the row exists and its isActive text equals "true" ignoring case, so "TRUE" shows
        // it and "1" or "yes" hide it; isActive must be non-null when the row exists.
        mAppSettings = ((MainHome_Activity) activity).databaseHandler
                .getSettingsByType(
                        ((MainHome_Activity) activity).util.currentevents.eventID,
                        "3", "2", "16", "1");
        if (mAppSettings != null) {
            bookmarkUrl = mAppSettings.imageUrl;
            bookmarkTitle = mAppSettings.name;
            unbookmarkUrl = mAppSettings.OffsetImageURL;
            unbookmarkTitle = mAppSettings.isOffsetName;
            boolean isActive = false;
            if (mAppSettings.isActive
                    .equalsIgnoreCase("true")) {
                isActive = true;
            }
            if (isActive) {
                iv_bkmrk.setVisibility(View.VISIBLE);
            } else {
                iv_bkmrk.setVisibility(View.GONE);
            }
        } else {
            iv_bkmrk.setVisibility(View.GONE);
        }

        // Caption of the social-links section, defaulting to "Social" when no settings row exists.
        mAppSettings = ((MainHome_Activity) activity).databaseHandler
                .getSettingsByType(
                        ((MainHome_Activity) activity).util.currentevents.eventID,
                        "3", "0", "18", "1");
        String socialTitle = "Social";
        if (mAppSettings != null) {
            socialTitle = mAppSettings.name;
        }
        ((TextView) v.findViewById(R.id.tv_speaker_social_title)).setText(socialTitle);
        ll_spkr_bkmrk = (LinearLayout) v.findViewById(R.id.ll_spkr_bkmrk);
        ll_spkr_bkmrk.setOnClickListener(this);

        // The host applies its own background to the screen's root layout.
        RelativeLayout lay_main = (RelativeLayout) v
                .findViewById(R.id.rl_main_speaker_details);
        ((MainHome_Activity) activity).setBackground(lay_main);

        // Loaded here for the speaker bookmark tap; createResourceList reloads it for every file
        // row.
        animZoomout = AnimationUtils.loadAnimation(
                (MainHome_Activity) activity, R.anim.zoomout);

        iv_speakerimage = (ImageView) v.findViewById(R.id.iv_speakerimage);
        iv_speakerimage.setOnClickListener(this);
        iv_speakerimage.setContentDescription("Speaker profile image");
        rl_speakerimage_cont = (RelativeLayout) v
                .findViewById(R.id.rl_speakerimage_cont);

        tv_speaker_name = (TextView) v.findViewById(R.id.tv_speaker_name);
        tv_speaker_desig = (TextView) v.findViewById(R.id.tv_speaker_desig);
        tv_speaker_company = (TextView) v.findViewById(R.id.tv_speaker_company);
        txt_noimg = (TextView) v.findViewById(R.id.txt_noimg);

        speaker_profile_container = (LinearLayout) v
                .findViewById(R.id.speaker_profile_container);

        // The speaker profile is HTML, so it is shown in a WebView rather than a TextView.
        tv_speakerdescription = (WebView) v.findViewById(R.id.tv_description);

        // Decides where taps on links inside the profile go. http and https links open in an
        // external app through ACTION_VIEW, mailto links become an email intent from the parsed
        // to, subject, body and cc, and tel links open the dial pad with the number filled in
        // rather than placing a call. Returning false for anything else, or for mailto when the
        // fragment has no activity, lets the WebView load the link itself.
        tv_speakerdescription.setWebViewClient(new WebViewClient() {
            // Defers to the base WebViewClient, which cancels the load on any certificate error.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                           SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null
                        && (url.startsWith("http://") || url.startsWith("https://"))) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    return true;
                } else if (url.startsWith("mailto:")) {
                    Activity a = getActivity();
                    if (a != null) {
                        MailTo mt = MailTo.parse(url);
                        Intent i = ((MainHome_Activity) a).util
                                .newEmailIntent(a, mt.getTo(),
                                        mt.getSubject(), mt.getBody(),
                                        mt.getCc());
                        a.startActivity(i);
                        // After handing the mailto link to an email app, the WebView reloads its
                        // current content.
                        view.reload();
                        return true;
                    }

                } else if (url.startsWith("tel:")) {

                    Intent i = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    startActivity(i);
                    return true;

                }
                return false;
            }
        });
        // A transparent background lets the screen's branded background show through the profile
        // text.
        tv_speakerdescription.setBackgroundColor(Color.TRANSPARENT);

        tv_speakerdescription.setLayerType(View.LAYER_TYPE_NONE, null);
        tv_speakerdescription.getSettings().setDefaultTextEncodingName("utf-8");

        // The social section and all three icons start hidden; createSessionList shows the section
        // and each icon only for links the speaker actually has.
        speaker_social_container = (LinearLayout) v
                .findViewById(R.id.speaker_social_container);
        speaker_social_container.setVisibility(View.GONE);

        tv_speaker_social_title = (TextView) v
                .findViewById(R.id.tv_speaker_social_title);

        iv_icon_linkedin = (ImageView) v.findViewById(R.id.iv_icon_linkedin);
        iv_icon_twitter = (ImageView) v.findViewById(R.id.iv_icon_twitter);
        iv_icon_facebook = (ImageView) v.findViewById(R.id.iv_icon_facebook);
        iv_icon_linkedin.setVisibility(View.GONE);
        iv_icon_twitter.setVisibility(View.GONE);
        iv_icon_facebook.setVisibility(View.GONE);
        iv_icon_linkedin.setOnClickListener(this);
        iv_icon_twitter.setOnClickListener(this);
        iv_icon_facebook.setOnClickListener(this);

        // The sessions heading is shown with the settings row's name when code "54" exists and
        // hidden otherwise; the rows themselves are added by createSessionList.
        speaker_session_container = (LinearLayout) v
                .findViewById(R.id.speaker_session_container);
        sessionlistview = (LinearLayout) v.findViewById(R.id.session_list_view);
        mAppSettings = ((MainHome_Activity) activity).databaseHandler
                .getSettingsByType(
                        ((MainHome_Activity) activity).util.currentevents.eventID,
                        "3", "0", "54", "1");
        if (mAppSettings != null) {
            ((TextView) v.findViewById(R.id.session_list_view_title))
                    .setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.session_list_view_title))
                    .setText(mAppSettings.name);
        } else {
            ((TextView) v.findViewById(R.id.session_list_view_title))
                    .setVisibility(View.GONE);
        }

        // Same rule for the resources heading with code "55": named from the row when present,
        // hidden when absent.
        mAppSettings = ((MainHome_Activity) activity).databaseHandler
                .getSettingsByType(
                        ((MainHome_Activity) activity).util.currentevents.eventID,
                        "3", "0", "55", "1");
        if (mAppSettings != null) {
            ((TextView) v.findViewById(R.id.resources_list_view_title))
                    .setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.resources_list_view_title))
                    .setText(mAppSettings.name);
        } else {
            ((TextView) v.findViewById(R.id.resources_list_view_title))
                    .setVisibility(View.GONE);
        }

        speaker_resources_container = (LinearLayout) v
                .findViewById(R.id.speaker_resources_container);
        spk_resource_list_view = (LinearLayout) v
                .findViewById(R.id.spk_resource_list_view);

        LinearLayout ll_addtomyinterest = (LinearLayout) v
                .findViewById(R.id.ll_addtomyinterest);
        ll_addtomyinterest.setOnClickListener(this);
        txt_addtomyinterest = (TextView) v
                .findViewById(R.id.txt_addtomyinterest);
        iv_icon_addtomyinterest = (ImageView) v
                .findViewById(R.id.iv_icon_addtomyinterest);

        // The "more" area and the add-to-schedule container are hidden on this screen in every
        // case.
        LinearLayout ll_more = (LinearLayout) v.findViewById(R.id.ll_more);
        ll_more.setVisibility(View.GONE);

        LinearLayout ll_addtoschedulecontainer = (LinearLayout) v
                .findViewById(R.id.ll_addtoschedulecontainer);
        ll_addtoschedulecontainer.setVisibility(View.GONE);

        tv_taplink = (TextView) v.findViewById(R.id.tv_taplink);

        tv_webview = (TextView) v.findViewById(R.id.tv_webview);

        spinner = (ProgressBar) v.findViewById(R.id.loading);

        // databaseHandler is the shared instance from getInstance; util is the host's utility
        // object that holds the current event, user and device type.
        databaseHandler = DataBaseHandler.getInstance(activity);
        util = ((MainHome_Activity) activity).util;

        // Both ids are reset so an empty argument bundle leads to a lookup with an empty id, which
        // finds no speaker and makes the screen back out.
        speakerId = "";
        eventId = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("SpeakerId")
                    && bundle.getString("SpeakerId") != null
                    && bundle.getString("SpeakerId").length() > 0) {
                speakerId = bundle.getString("SpeakerId");
            }
            // "ID" is checked after "SpeakerId", so it wins when both are present: SpeakerId "5"
            // with ID "9" selects speaker 9. Blank values for either key are ignored.
            if (bundle.containsKey("ID")
                    && !UtilClass.isNullOrBlank(bundle.getString("ID"))) {
                speakerId = bundle.getString("ID");
            }
            // Only an exact, case-sensitive "SessionInfo" sets the flag; any other value, or no
            // key, leaves it false.
            if (bundle.containsKey("COMINGFROM")
                    && bundle.getString("COMINGFROM") != null
                    && bundle.getString("COMINGFROM").length() > 0) {
                if (bundle.getString("COMINGFROM").equals("SessionInfo")) {
                    isComingFromSessionInfo = true;
                }
            }
        }

        // Read before createSessionList because the initials drawn for a speaker without a photo
        // depend on it.
        displayFormat = ((MainHome_Activity) activity).databaseHandler
                .getSettingValuebyName(
                        String.valueOf("settings_sortinggrouping_speakers_namedisplayformat"),
                        ((MainHome_Activity) activity).util.currentevents.eventID);
        // A null speaker skips every section below and takes the delayed back-out branch at the
        // end.
        speaker = ((MainHome_Activity) activity).databaseHandler
                .getSpeakerByID(
                        ((MainHome_Activity) activity).util.currentevents.eventID,
                        speakerId);
        if (speaker != null) {
            ((MainHome_Activity) activity).util.registerUserAction(
                    (MainHome_Activity) activity, "11", speakerId);

            branding(v);
            createSessionList();
            createResourceList();
            // initialize() depends on bookmarkUrl, unbookmarkUrl and both titles, which are read
            // from settings higher up. Moving this call above that block would show the empty,
            // hidden bookmark state. It runs after the resource rows so the speaker label is drawn last.
            initialize();
            // The meeting entry appears only when the user's meeting type string contains "3"
            // anywhere (so "1,3" qualifies) and the meeting settings row with code "60" exists; in
            // every other case ll_setmeeting stays hidden.
            String meeting_usertype = ((MainHome_Activity) activity).databaseHandler
                    .getMeetingUserType(util.currentevents.eventID,
                            util.user.userID);
            if (meeting_usertype != null
                    && meeting_usertype
                    .indexOf("3") > -1) {
                AppSettings appSettings = ((MainHome_Activity) activity).databaseHandler
                        .getSettingsByType(
                                ((MainHome_Activity) activity).util.currentevents.eventID,
                                "3",
                                "2",
                                "60",
                                "1");
                if (appSettings != null) {
                    meetingAttendeeList = null;
                    // Collect the speaker's meeting attendees, leaving out the current user
                    if (speaker.meetingAttendeeList != null
                            && speaker.meetingAttendeeList.trim().length() > 0) {
                        String[] mMeetingAttendeeIDArray = speaker.meetingAttendeeList
                                .split(",");
                        if (mMeetingAttendeeIDArray != null
                                && mMeetingAttendeeIDArray.length > 0) {
                            for (String attendeeID : mMeetingAttendeeIDArray) {
                                if (!attendeeID
                                        .equalsIgnoreCase(util.user.userID)) {
                                    if (meetingAttendeeList == null) {
                                        meetingAttendeeList = new String(
                                                attendeeID);
                                    } else {
                                        meetingAttendeeList += ","
                                                + attendeeID;
                                    }
                                }

                            }
                        }
                    }

                    // The icon starts at 45% opacity and goes to full opacity only when an image
                    // path exists and there is at least one other attendee to meet.
                    ll_setmeeting.setVisibility(View.VISIBLE);
                    iv_setmeeting.setAlpha((float) 0.45);
                    if (!UtilClass.isNullOrBlank(appSettings.imageUrl)) {
                        iv_setmeeting.setVisibility(View.VISIBLE);
                        iv_setmeeting.setImageBitmap(BitmapFactory
                                .decodeFile(appSettings.imageUrl));
                        if (meetingAttendeeList != null
                                && meetingAttendeeList.trim().length() > 0) {
                            iv_setmeeting.setAlpha((float) 1.0);
                        }
                    } else {
                        iv_setmeeting.setVisibility(View.GONE);
                    }

                    // The filter is cleared before the optional tint so no earlier tint remains
                    // when icon theming is off.
                    iv_setmeeting.clearColorFilter();
                    if (UtilClass.isApplyActionIconTheme) {
                        iv_setmeeting.setColorFilter(((MainHome_Activity) activity).util.currentevents.Branding
                                .getIconback());
                    }
                    // The label is hidden when the settings row has no name, leaving only the
                    // icon.
                    if (!UtilClass.isNullOrBlank(appSettings.name)) {
                        tv_setmeeting.setVisibility(View.VISIBLE);
                        tv_setmeeting.setText(appSettings.name);
                    } else {
                        tv_setmeeting.setVisibility(View.GONE);
                    }
                } else {
                    ll_setmeeting.setVisibility(View.GONE);
                }
            } else {
                ll_setmeeting.setVisibility(View.GONE);

            }
        } else {
            // A Handler created here posts to this thread's looper; onBackPressed runs 500 ms
            // later, after the returned view has been attached.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MainHome_Activity) activity).onBackPressed();
                }
            }, 500);
        }

        // Both run whether or not a speaker was found: with a null speaker the address section is
        // hidden and only the contact heading is set.
        addressDetails(speaker);
        contactDetails(speaker);
        return v;
    }

    /**
     * Fills the address section from the speaker's city, country and state, each prefixed with its
     * label, and hides any field that is null or blank.
     */
    private void addressDetails(Speaker speaker) {
        mAppSettings = ((MainHome_Activity) activity).databaseHandler
                .getSettingsByType(
                        ((MainHome_Activity) activity).util.currentevents.eventID,
                        "3", "0", "58", "1");
        // With a settings row the heading is shown only when the row's name is non-blank; a row
        // with a blank name leaves the heading's visibility as the layout has it.
        if (mAppSettings != null) {
            if (!UtilClass.isNullOrBlank(mAppSettings.name)) {
                tv_address_title.setVisibility(View.VISIBLE);
                tv_address_title.setText(mAppSettings.name);
            }
        } else {
            tv_address_title.setVisibility(View.GONE);
        }
        // The section starts hidden and is shown as soon as any one field is present: a speaker
        // with only a country shows the section with just "Country: ..." and hides city and state.
        ll_address.setVisibility(View.GONE);
        if (speaker != null) {
            if (!UtilClass.isNullOrBlank(speaker.city)) {
                tv_city.setVisibility(View.VISIBLE);
                tv_city.setText("City: " + speaker.city);
                ll_address.setVisibility(View.VISIBLE);
            } else {
                tv_city.setVisibility(View.GONE);
            }

            if (!UtilClass.isNullOrBlank(speaker.country)) {
                tv_country.setVisibility(View.VISIBLE);
                tv_country.setText("Country: " + speaker.country);
                ll_address.setVisibility(View.VISIBLE);
            } else {
                tv_country.setVisibility(View.GONE);
            }

            if (!UtilClass.isNullOrBlank(speaker.state)) {
                tv_state.setVisibility(View.VISIBLE);
                tv_state.setText("State: " + speaker.state);
                ll_address.setVisibility(View.VISIBLE);
            } else {
                tv_state.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fills the contact section with the speaker's email as a tappable line and decides whether
     * the whole section is visible.
     */
    private void contactDetails(final Speaker speaker) {
        mAppSettings = ((MainHome_Activity) activity).databaseHandler
                .getSettingsByType(
                        ((MainHome_Activity) activity).util.currentevents.eventID,
                        "3", "0", "59", "1");
        // The heading follows the settings row with code "59": shown with its name when present,
        // hidden otherwise.
        if (mAppSettings != null) {
            tv_contacts_title.setVisibility(View.VISIBLE);
            tv_contacts_title.setText(mAppSettings.name);
        } else {
            tv_contacts_title.setVisibility(View.GONE);
        }

        if (speaker != null) {
            if (!UtilClass.isNullOrBlank(speaker.email)) {
                tv_email.setVisibility(View.VISIBLE);
                tv_email.setText("Email: " + speaker.email);
                // Tapping the email line opens a chooser for an ACTION_SEND message addressed to
                // the trimmed email, with empty subject and body; if no app can handle it, a short
                // toast with no_email_client appears instead.
                tv_email.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("plain/text");
                            i.putExtra(
                                    android.content.Intent.EXTRA_EMAIL,
                                    new String[]{speaker.email
                                            .trim()});
                            i.putExtra(
                                    android.content.Intent.EXTRA_SUBJECT,
                                    "");
                            i.putExtra(android.content.Intent.EXTRA_TEXT,
                                    "");
                            startActivity(Intent.createChooser(i,
                                    "Send mail..."));
                        } catch (ActivityNotFoundException ex) {

                            Toast.makeText(activity,
                                    R.string.no_email_client,
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                });
                // With an email present the section is shown, then showEmail can only hide it:
                // "false" (any case) hides it, while "true", a blank value or any other text keep
                // it visible.
                ll_contacts.setVisibility(View.VISIBLE);
                if (!UtilClass.isNullOrBlank(speaker.showEmail)
                        && speaker.showEmail
                        .equalsIgnoreCase("true")) {
                    ll_contacts.setVisibility(View.VISIBLE);
                } else if (!UtilClass.isNullOrBlank(speaker.showEmail)
                        && speaker.showEmail
                        .equalsIgnoreCase("false")) {
                    ll_contacts.setVisibility(View.GONE);
                }
            } else {
                // Without an email both the line and the whole section are hidden regardless of
                // showEmail.
                tv_email.setVisibility(View.GONE);
                ll_contacts.setVisibility(View.GONE);
                if (speaker.showEmail != null
                        && speaker.showEmail
                        .equalsIgnoreCase("false")) {
                    ll_contacts.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Hides the shared top-bar button on every resume, since another screen may have shown it.
     */
    @Override
    public void onResume() {
        iv_bookmark.setVisibility(View.GONE);
        super.onResume();
    }

    /**
     * Shows the speaker's bookmark control in the state stored in the local database. When the
     * speaker is bookmarked it uses unbookmarkUrl and unbookmarkTitle with the "removed" spoken
     * description, otherwise bookmarkUrl and bookmarkTitle with the "added" one; a blank path or
     * caption hides that part. It depends on speaker, util and the view fields being set.
     */
    void initialize() {
        try {
            // The handler is opened only for this lookup and closed again on the normal path
            // below.
            databaseHandler.open();
            if (databaseHandler
                    .getBookmarkByEntityIDInstanceID(
                            util.currentevents.eventID,
                            "3", util.user.userID,
                            speaker.instanceId)) {

                if (!UtilClass.isNullOrBlank(unbookmarkUrl)) {
                    iv_bkmrk.setVisibility(View.VISIBLE);
                    iv_bkmrk.setImageBitmap(BitmapFactory
                            .decodeFile(unbookmarkUrl));
                    iv_bkmrk.clearColorFilter();
                    if (UtilClass.isApplyActionIconTheme) {
                        iv_bkmrk.setColorFilter(util.currentevents.Branding
                                .getIconback());
                    }
                } else {
                    iv_bkmrk.setVisibility(View.GONE);
                }
                if (!UtilClass.isNullOrBlank(unbookmarkTitle)) {
                    tv_bkmrk.setVisibility(View.VISIBLE);
                    tv_bkmrk.setText(unbookmarkTitle);
                } else {
                    tv_bkmrk.setVisibility(View.GONE);
                }
                iv_bkmrk.setContentDescription(activity
                        .getResources()
                        .getString(
                                R.string.talkback_bookmark_message_removed));
            } else {

                if (!UtilClass.isNullOrBlank(bookmarkUrl)) {
                    iv_bkmrk.setVisibility(View.VISIBLE);
                    iv_bkmrk.setImageBitmap(BitmapFactory
                            .decodeFile(bookmarkUrl));
                } else {
                    iv_bkmrk.setVisibility(View.GONE);
                }
                if (!UtilClass.isNullOrBlank(bookmarkTitle)) {
                    tv_bkmrk.setVisibility(View.VISIBLE);
                    tv_bkmrk.setText(bookmarkTitle);
                } else {
                    tv_bkmrk.setVisibility(View.GONE);
                }
                // In this branch the filter is cleared and reapplied even when no image was set,
                // so the hidden icon keeps the theme tint for later.
                iv_bkmrk.clearColorFilter();
                if (UtilClass.isApplyActionIconTheme) {
                    iv_bkmrk.setColorFilter(util.currentevents.Branding
                            .getIconback());
                }
                iv_bkmrk.setContentDescription(activity
                        .getResources()
                        .getString(
                                R.string.talkback_bookmark_message_added));

            }

            databaseHandler.close();

        } catch (NullPointerException e) {
            if (!UtilClass.isNullOrBlank(bookmarkUrl)) {
                iv_bkmrk.setImageBitmap(BitmapFactory.decodeFile(bookmarkUrl));
                iv_bookmark.setImageBitmap(BitmapFactory
                        .decodeFile(bookmarkUrl));
                tv_bkmrk.setText(bookmarkTitle);
                iv_bkmrk.setContentDescription(activity
                        .getResources()
                        .getString(
                                R.string.talkback_bookmark_message_added));

            } else {
                iv_bookmark.setImageResource(R.drawable.bookmark);
                iv_bkmrk.setImageResource(R.drawable.bookmarkbig_deselect);
            }

        }
    }

    /**
     * Orders sessionlist by start date ("yyyy-MM-dd") and, on the same date, by start time
     * ("HH:mm"), so on one day "09:30" comes before "14:00". If either value is null or fails to
     * parse the pair compares as equal, and since Collections.sort is stable such sessions keep
     * their database order.
     */
    public void sort() {
        Collections.sort(sessionlist, new Comparator<Session>() {
            @Override
            public int compare(Session object1, Session object2) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.ENGLISH);
                SimpleDateFormat tf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                Date dateLeft, timeLeft, dateRight, timeRight;
                try {
                    dateLeft = df.parse(object1.startDate.trim());
                    dateRight = df.parse(object2.startDate.trim());
                    if (dateLeft.compareTo(dateRight) == 0) {
                        timeLeft = tf.parse(object1.startTime.trim());
                        timeRight = tf.parse(object2.startTime.trim());
                        if (timeLeft.compareTo(timeRight) == 0) {
                            return timeLeft.compareTo(timeRight);
                        } else {
                            return timeLeft.compareTo(timeRight);
                        }
                    } else {
                        return dateLeft.compareTo(dateRight);
                    }
                } catch (Exception e) {

                }
                return 0;
            }
        });
    }

    /**
     * Returns the key of the first child whose value equals name ignoring case, skipping null
     * children. For children {"4":"Slides","7":"Videos"} and name "videos" it returns "7"; it
     * returns null when the list is null, empty or has no match.
     */
    private String getCategoryId(ArrayList<LayoutChild> multipleLayoutChild,
                                 String name) {
        String catId = null;
        if (multipleLayoutChild != null && !multipleLayoutChild.isEmpty()) {
            for (LayoutChild child : multipleLayoutChild) {
                if (child != null) {
                    if (child.value.equalsIgnoreCase(name)) {
                        catId = child.key;
                        break;
                    }
                }
            }
        }
        return catId;
    }

    /**
     * Rebuilds the resource section. For each category it adds one summary entry when the speaker
     * has mapped resources there, then appends the speaker's uncategorised resources sorted by
     * name, and inflates one row per entry: a category row that opens ResourceList_Fragment, or a
     * file row with its own bookmark icon that opens the resource. Clearing the container first
     * keeps repeated calls from duplicating rows.
     */
    @SuppressLint("NewApi")
    private void createResourceList() {
        eventId = util.currentevents.eventID;

        resourcelist = new ArrayList<Resource>();
        cat_list = new ArrayList<Resource>();
        no_cat_res_list = new ArrayList<ResourceCategory>();
        no_res_list = new ArrayList<Resource>();

        try {
            databaseHandler.open();

            // Categories come from the layout-child lookup with code "12"; the category named
            // UtilClass.NO_RESOURCE_CATEGORY is skipped in this loop.
            multipleLayoutChild = databaseHandler
                    .getMultipleLayoutChild(
                            ((MainHome_Activity) activity).util.currentevents.eventID,
                            "12",
                            "");
            if ((multipleLayoutChild != null)
                    && (!multipleLayoutChild.isEmpty())) {
                for (int i = 0; i < multipleLayoutChild.size(); i++) {
                    LayoutChild child = multipleLayoutChild.get(i);
                    if (child != null) {
                        if (!child.value
                                .equalsIgnoreCase(UtilClass.NO_RESOURCE_CATEGORY)) {
                            String categoryId = child.key;
                            String bookmarkCatName = child.value;
                            String categoryName = child.value;
                            if (categoryId != null) {
                                ArrayList<Resource> multipleResourcelist = ((MainHome_Activity) activity).databaseHandler
                                        .getMappedResourceList(
                                                ((MainHome_Activity) activity).util.currentevents.eventID,
                                                speakerId,
                                                "3",
                                                categoryId);

                                // The count goes into two strings. With 3 resources in "Slides"
                                // the entry gets resourceName "3 Files" and caption "Slides (3)";
                                // with 1 it gets "1 File" and "Slides (1)". Categories with no
                                // resources add nothing.
                                if (multipleResourcelist != null) {
                                    int resourceCount = multipleResourcelist
                                            .size();
                                    bookmarkCatName = bookmarkCatName + " (" + resourceCount + ")";
                                    if (resourceCount > 0) {

                                        String resource_count = "";
                                        if (resourceCount == 1) {
                                            resource_count = resourceCount + " File";
                                        } else {
                                            resource_count = resourceCount + " Files";
                                        }
                                        // The unread count from the database is stored as text for
                                        // the row badge; a value of "0" hides the badge when the
                                        // row is drawn.
                                        String downloadCount = databaseHandler
                                                .getUnReadResourceCount(multipleResourcelist);
                                        Resource dfm = new Resource();
                                        dfm.resourceName = resource_count;
                                        dfm.categoryId = categoryId;
                                        dfm.categoryName = categoryName;
                                        dfm.resdownloadCount = downloadCount;
                                        dfm.categoryTitlecaption = bookmarkCatName;

                                        // Summary entries have a non-empty categoryName, which is
                                        // how the row loop tells them apart from real files.
                                        cat_list.add(dfm);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (SQLException e) {

        } finally {
            // A SQLException ends the category loop early, keeping whatever entries were built so
            // far; the handler is closed either way.
            if (databaseHandler != null) {
                databaseHandler.close();
            }
        }

        // Old rows are removed and the section hidden before rebuilding, so it reappears only if
        // at least one entry exists.
        spk_resource_list_view.removeAllViews();
        speaker_resources_container.setVisibility(View.GONE);
        String categoryID = "0";
        if (!UtilClass.isNullOrBlank(categoryID)) {
            // Resources with no category are the ones mapped to this speaker under category id
            // "0".
            no_res_list = ((MainHome_Activity) activity).databaseHandler
                    .getMappedResourceList(
                            ((MainHome_Activity) activity).util.currentevents.eventID,
                            speakerId, "3",
                            "0");
        }

        resourcelist.addAll(cat_list);

        if (no_res_list != null && !no_res_list.isEmpty()) {
            // Sorts by name ignoring case, so "agenda" comes before "Budget"; each resourceName
            // must be non-null.
            Collections.sort(no_res_list, new Comparator<Resource>() {

                @Override
                public int compare(Resource lhs, Resource rhs) {
                    return lhs.resourceName
                            .toUpperCase()
                            .compareToIgnoreCase(
                                    rhs.resourceName
                                            .toUpperCase());
                }
            });
            resourcelist.addAll(no_res_list);

        }

        if (resourcelist != null && !resourcelist.isEmpty()) {
            speaker_resources_container.setVisibility(View.VISIBLE);
            for (final Resource mResource : resourcelist) {
                // Each row inflates a layout that contains both a file view and a category view;
                // one is shown and the other hidden depending on the entry.
                final View convertView = ((LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.row_res_list, null);
                viewRes = convertView.findViewById(R.id.include_resource);
                // viewRes is a field overwritten on every loop pass, so the bookmark callback
                // captures this final copy to redraw the icon of its own row rather than the last
                // row drawn.
                final View resourceView = viewRes;
                View viewCat = convertView.findViewById(R.id.include_cat);
                // An empty categoryName marks a real file row.
                if (mResource.categoryName.equalsIgnoreCase("")) {
                    viewRes.setVisibility(View.VISIBLE);
                    viewCat.setVisibility(View.GONE);
                    ((TextView) viewRes.findViewById(R.id.tv_caption))
                            .setText(mResource.resourceName);

                    String resUrl = mResource.resourceURL;
                    // The file type icon comes from the text after the last '.', compared ignoring
                    // case: ".pdf" gets the PDF icon, ".mp4" the play icon and anything else the
                    // link icon. The URL is expected to contain a '.'.
                    String suffix = resUrl.substring(resUrl.lastIndexOf('.'));
                    if (suffix.equalsIgnoreCase(".pdf")) {
                        ((ImageView) viewRes.findViewById(R.id.id_image1))
                                .setImageResource(R.drawable.resources_pdf);
                    } else if (suffix.equalsIgnoreCase(".mp4")) {
                        ((ImageView) viewRes.findViewById(R.id.id_image1))
                                .setImageResource(R.drawable.resources_play);
                    } else {
                        ((ImageView) viewRes.findViewById(R.id.id_image1))
                                .setImageResource(R.drawable.resources_link);
                    }
                    animZoomout = AnimationUtils.loadAnimation(
                            (MainHome_Activity) activity, R.anim.zoomout);
                    ((MainHome_Activity) activity).databaseHandler
                            .open();
                    // Resource bookmarks use entity code "8" with the resource id, unlike the
                    // speaker control which uses "3" with the speaker's instance id.
                    if (databaseHandler
                            .getBookmarkByEntityIDInstanceID(
                                    util.currentevents.eventID,
                                    "8",
                                    util.user.userID,
                                    mResource.resourceId)) {

                        if (!UtilClass
                                .isNullOrBlank(unbookmarkUrl)) {
                            ((ImageView) viewRes
                                    .findViewById(R.id.id_imgview1))
                                    .setVisibility(View.VISIBLE);
                            ((ImageView) viewRes
                                    .findViewById(R.id.id_imgview1))
                                    .setImageBitmap(BitmapFactory
                                            .decodeFile(unbookmarkUrl));
                            ((ImageView) viewRes
                                    .findViewById(R.id.id_imgview1))
                                    .clearColorFilter();
                            if (UtilClass.isApplyActionIconTheme) {
                                ((ImageView) viewRes
                                        .findViewById(R.id.id_imgview1))
                                        .setColorFilter(util.currentevents.Branding
                                                .getIconback());
                            }
                        } else {
                            ((ImageView) viewRes
                                    .findViewById(R.id.id_imgview1))
                                    .setVisibility(View.GONE);
                        }

                    } else {

                        if (!UtilClass
                                .isNullOrBlank(bookmarkUrl)) {
                            ((ImageView) viewRes
                                    .findViewById(R.id.id_imgview1))
                                    .setVisibility(View.VISIBLE);
                            ((ImageView) viewRes
                                    .findViewById(R.id.id_imgview1))
                                    .setImageBitmap(BitmapFactory
                                            .decodeFile(bookmarkUrl));
                        } else {
                            ((ImageView) viewRes
                                    .findViewById(R.id.id_imgview1))
                                    .setVisibility(View.GONE);
                        }
                        // This writes the speaker's own bookmark caption, not a view in the row.
                        if (!UtilClass
                                .isNullOrBlank(bookmarkTitle)) {
                            tv_bkmrk.setVisibility(View.VISIBLE);
                            tv_bkmrk.setText(bookmarkTitle);
                        } else {
                            tv_bkmrk.setVisibility(View.GONE);
                        }

                        ((ImageView) viewRes
                                .findViewById(R.id.id_imgview1))
                                .clearColorFilter();
                        if (UtilClass.isApplyActionIconTheme) {
                            ((ImageView) viewRes
                                    .findViewById(R.id.id_imgview1))
                                    .setColorFilter(util.currentevents.Branding
                                            .getIconback());
                        }
                    }

                    // Resources the database reports as unread ("1") get a bold caption; anything
                    // else is drawn in normal weight.
                    if (databaseHandler.isResourceUnRead(mResource)
                            .equalsIgnoreCase("1")) {
                        ((TextView) viewRes
                                .findViewById(R.id.tv_caption))
                                .setTypeface(null, Typeface.BOLD);
                    } else {
                        ((TextView) viewRes
                                .findViewById(R.id.tv_caption))
                                .setTypeface(null, Typeface.NORMAL);

                    }
                    // The handler opened above for this row's lookups is closed before the next
                    // row.
                    databaseHandler.close();
                    ((ImageView) viewRes.findViewById(R.id.id_imgview1))
                            .setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The stored access token is sent only when a user with a
                                    // non-blank id is logged in; otherwise the task receives null.
                                    String accessToken = null;
                                    if (((MainHome_Activity) activity).util.user != null
                                            && ((MainHome_Activity) activity).util.user.userID
                                            .trim().length() > 0) {
                                        accessToken = ((MainHome_Activity) activity).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN
                                                .name());
                                    }
                                    // The task is called with event id, user id, resource id and
                                    // entity code "8", in that order, and reports back through
                                    // completeTask.
                                    new BookmarkNew_Task(
                                            ((MainHome_Activity) activity),
                                            accessToken,
                                            new CompleteTask() {

                                                @Override
                                                public void completeTask(
                                                        Object result) {
                                                    // Replies arriving after the fragment has left its
                                                    // activity are ignored, as are results of any other
                                                    // type.
                                                    if (isAdded()
                                                            && result instanceof ParseBookmarkNew) {
                                                        ParseBookmarkNew ob = (ParseBookmarkNew) result;
                                                        if (!UtilClass
                                                                .isNullOrBlank(ob.statusCode)) {
                                                            // statusCode 1 records a new bookmark locally and 2
                                                            // removes it; both also send an analytics event
                                                            // naming the speaker and the resource. A status of 0
                                                            // or below shows the server's message instead.
                                                            int statusCode = Integer
                                                                    .parseInt(ob.statusCode);
                                                            if (statusCode > 0) {
                                                                try {
                                                                    databaseHandler.open();
                                                                    if (statusCode == 1) {
                                                                        MyApplication
                                                                                .setGATracking(
                                                                                        activity,
                                                                                        "Resource",
                                                                                        "Speaker ("
                                                                                                + speaker.speakerName
                                                                                                + ")",
                                                                                        "Bookmarked : "
                                                                                                + mResource.resourceName,
                                                                                        null);
                                                                        databaseHandler
                                                                                .insertBookmark(
                                                                                        util.currentevents.eventID,
                                                                                        "8",
                                                                                        mResource.resourceId,
                                                                                        util.user.userID);
                                                                        String message = ((MainHome_Activity) activity)
                                                                                .getResources()
                                                                                .getString(
                                                                                        R.string.bookmark_message_added);
                                                                    } else if (statusCode == 2) {
                                                                        MyApplication
                                                                                .setGATracking(
                                                                                        activity,
                                                                                        "Resource",
                                                                                        "Speaker ("
                                                                                                + speaker.speakerName
                                                                                                + ")",
                                                                                        "Removed Bookmark : "
                                                                                                + mResource.resourceName,
                                                                                        null);
                                                                        databaseHandler
                                                                                .deleteBookmark(
                                                                                        util.currentevents.eventID,
                                                                                        "8",
                                                                                        util.user.userID,
                                                                                        mResource.resourceId);
                                                                        String message = ((MainHome_Activity) activity)
                                                                                .getResources()
                                                                                .getString(
                                                                                        R.string.bookmark_message_removed);
                                                                    }
                                                                    // The icon is redrawn from what the database now
                                                                    // holds rather than from the status code, so a
                                                                    // failed insert or delete leaves the row showing the
                                                                    // stored state.
                                                                    if (databaseHandler
                                                                            .getBookmarkByEntityIDInstanceID(
                                                                                    util.currentevents.eventID,
                                                                                    "8",
                                                                                    util.user.userID,
                                                                                    mResource.resourceId)) {

                                                                        if (!UtilClass
                                                                                .isNullOrBlank(unbookmarkUrl)) {
                                                                            ((ImageView) resourceView
                                                                                    .findViewById(R.id.id_imgview1))
                                                                                    .setVisibility(View.VISIBLE);
                                                                            ((ImageView) resourceView
                                                                                    .findViewById(R.id.id_imgview1))
                                                                                    .setImageBitmap(BitmapFactory
                                                                                            .decodeFile(unbookmarkUrl));
                                                                            ((ImageView) resourceView
                                                                                    .findViewById(R.id.id_imgview1))
                                                                                    .clearColorFilter();
                                                                            if (UtilClass
                                                                                    .isApplyActionIconTheme) {
                                                                                ((ImageView) resourceView
                                                                                        .findViewById(R.id.id_imgview1))
                                                                                        .setColorFilter(util.currentevents.Branding
                                                                                                .getIconback());
                                                                            }

                                                                        } else {
                                                                            ((ImageView) resourceView
                                                                                    .findViewById(R.id.id_imgview1))
                                                                                    .setVisibility(View.GONE);
                                                                        }

                                                                    } else {
                                                                        if (!UtilClass
                                                                                .isNullOrBlank(bookmarkUrl)) {
                                                                            ((ImageView) resourceView
                                                                                    .findViewById(R.id.id_imgview1))
                                                                                    .setVisibility(View.VISIBLE);
                                                                            ((ImageView) resourceView
                                                                                    .findViewById(R.id.id_imgview1))
                                                                                    .setImageBitmap(BitmapFactory
                                                                                            .decodeFile(bookmarkUrl));
                                                                        } else {
                                                                            ((ImageView) resourceView
                                                                                    .findViewById(R.id.id_imgview1))
                                                                                    .setVisibility(View.GONE);
                                                                        }
                                                                        ((ImageView) resourceView
                                                                                .findViewById(R.id.id_imgview1))
                                                                                .clearColorFilter();
                                                                        if (UtilClass
                                                                                .isApplyActionIconTheme) {
                                                                            ((ImageView) resourceView
                                                                                    .findViewById(R.id.id_imgview1))
                                                                                    .setColorFilter(util.currentevents.Branding
                                                                                            .getIconback());
                                                                        }
                                                                    }
                                                                } catch (SQLException e) {
                                                                    e.printStackTrace();
                                                                } finally {
                                                                    // Runs even when the database work throws: the
                                                                    // handler is closed and, on tablets, the host list
                                                                    // is asked to refresh.
                                                                    if (databaseHandler != null) {
                                                                        databaseHandler
                                                                                .close();
                                                                    }

                                                                    if (interactListener != null
                                                                            && util.isTablet) {
                                                                        interactListener
                                                                                .doListAction(SpeakerDetail_Fragment.this);
                                                                    }
                                                                }
                                                            } else if (ob.message != null
                                                                    && ob.message.trim().length() > 0) {
                                                                Toast.makeText(
                                                                        ((MainHome_Activity) activity),
                                                                        ob.message,
                                                                        Toast.LENGTH_SHORT)
                                                                        .show();
                                                            }
                                                        } else if (ob.message != null
                                                                && ob.message.trim().length() > 0) {
                                                            Toast.makeText(
                                                                    ((MainHome_Activity) activity),
                                                                    ob.message,
                                                                    Toast.LENGTH_SHORT)
                                                                    .show();
                                                        }
                                                    }
                                                }

                                            }).execute(
                                            util.currentevents.eventID,
                                            util.user.userID,
                                            mResource.resourceId,
                                            "8");
                                }
                            });
                } else {
                    // Category rows show the category name, the count text ("3 Files") in the date
                    // slot and the unread count in the badge, all coloured from the event
                    // branding.
                    viewCat.setVisibility(View.VISIBLE);
                    viewRes.setVisibility(View.GONE);
                    ((TextView) viewCat.findViewById(R.id.tv_caption))
                            .setText(mResource.categoryName);
                    ((TextView) viewCat.findViewById(R.id.tv_updatedate))
                            .setText(mResource.resourceName);
                    ((TextView) viewCat.findViewById(R.id.tv_badge1))
                            .setText(mResource.resdownloadCount);
                    ((TextView) viewCat.findViewById(R.id.tv_updatedate))
                            .setTextColor(util.currentevents.Branding.getFont());
                    ((ImageView) viewCat.findViewById(R.id.id_image1))
                            .setColorFilter(util.currentevents.Branding
                                    .getIconback());
                    // A corner radius of 270 is larger than half the badge's height, so the badge
                    // is drawn fully rounded at both ends.
                    GradientDrawable gd = new GradientDrawable();
                    gd.setCornerRadius(270.0f);
                    gd.setColor(util.currentevents.Branding.getTopBar());
                    ((TextView) convertView.findViewById(R.id.tv_badge1))
                            .setBackground(gd);
                    if (mResource.resdownloadCount.equalsIgnoreCase("0")) {
                        ((TextView) convertView.findViewById(R.id.tv_badge1))
                                .setVisibility(View.GONE);
                    }
                }
                // The entry is stored as the row's tag and read back on tap, so each row opens its
                // own resource or category.
                convertView.setTag(mResource);
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dfMap = (Resource) convertView.getTag();
                        // A file row opens the resource directly with the header "Speaker (First
                        // Last)", or an empty header when the speaker is null.
                        if (dfMap.categoryName.equalsIgnoreCase("")) {
                            String titleHeaderName = "";
                            if (speaker != null) {
                                titleHeaderName = "Speaker"
                                        + " (" + speaker.speakerFirstName + " "
                                        + speaker.speakerLastName + ")";
                            }
                            ((MainHome_Activity) activity)
                                    .showResource(dfMap,
                                            titleHeaderName,
                                            "3");
                        } else {
                            // A category row opens ResourceList_Fragment for that category,
                            // passing the speaker as the instance with entity "3" and the count
                            // caption such as "Slides (3)" as the title.
                            System.out.println("resource id: " + dfMap.toString());

                            ResourceList_Fragment rlFragment = new ResourceList_Fragment();
                            Bundle bundle = new Bundle();
                            String category_name = dfMap.categoryName;
                            String category_id = dfMap.categoryId;
                            String categoryTitle = dfMap.categoryTitlecaption;
                            bundle.putString("categoryName", category_name);
                            bundle.putString("categoryId", category_id);
                            bundle.putString("instanceID", speakerId);
                            bundle.putString("ENTITYID", "3");
                            if (speaker != null) {
                                bundle.putString(
                                        "instanceName",
                                        "Speaker"
                                                + " ("
                                                + speaker.speakerFirstName
                                                + " "
                                                + speaker.speakerLastName
                                                + ")");
                            }
                            bundle.putString("categoryTitlecaption",
                                    categoryTitle);
                            bundle.putString("resourcetype", "3");

                            rlFragment.setArguments(bundle);
                            // On tablets the list opens in the details pane; on phones it replaces
                            // this fragment.
                            if (((MainHome_Activity) activity).util.isTablet) {
                                util.startTabletDetailsFragment(
                                        ((MainHome_Activity) activity),
                                        rlFragment,
                                        "mResourceList_Fragment",
                                        true, true);
                            } else {
                                ((MainHome_Activity) activity).util.startFragment(
                                        SpeakerDetail_Fragment.this,
                                        rlFragment,
                                        "mResourceList_Fragment");
                            }
                        }

                    }
                });

                spk_resource_list_view.addView(convertView);
            }
        }

    }

    /**
     * Builds and shows a dialog with view, share and cancel buttons coloured with the event's
     * top-bar colour and returns it. The view and share buttons act on dfMap, so a row must have
     * been tapped first for them to have a resource.
     */
    public Dialog showDialoguploadImage() {
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.upd_dig_img);

        view_prsntn = (Button) mDialog.findViewById(R.id.upld_take);
        share_prsntn = (Button) mDialog.findViewById(R.id.upld_lib);
        cancel_btn = (Button) mDialog.findViewById(R.id.cancel_btn);

        view_prsntn.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getTopBar());
        share_prsntn.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getTopBar());
        cancel_btn.setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding.getTopBar());

        // The two buttons come from a generic upload layout, so their captions are replaced here.
        view_prsntn.setText("View Resource");
        share_prsntn.setText("Share Resource");

        view_prsntn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the stored resource with the same "Speaker (First Last)" header used by
                // the row tap.
                String titleHeaderName = "";
                if (speaker != null) {
                    titleHeaderName = "Speaker" + " ("
                            + speaker.speakerFirstName + " "
                            + speaker.speakerLastName + ")";
                }
                ((MainHome_Activity) activity).showResource(dfMap,
                        titleHeaderName, "3");
            }
        });

        share_prsntn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a stored resource with a non-empty URL; otherwise the tap does
                // nothing.
                if (dfMap != null) {
                    System.out.println("resource id: " + dfMap.instanceID);

                    if (dfMap.resourceURL != null
                            && dfMap.resourceURL.trim().length() > 0) {
                        shareMail(dfMap);
                    }
                }

            }
        });
        cancel_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses only when the dialog exists and is still on screen.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        mDialog.show();
        return mDialog;
    }

    /**
     * Attaches the downloaded copy of a resource. The file name is the URL's file name, inside a
     * folder named "<eventID>_<resourceId>". For example, event 5, resource 42 and a URL ending
     * "/a.pdf" give ".../5_42/a.pdf".
     */
    private void shareMail(Resource resource) {
        System.out.println("resource id: " + resource.toString());
        String resUrl = resource.resourceURL;
        String suffix = resUrl.substring(resUrl.lastIndexOf('.'));
        try {
            String location = resUrl.substring(resUrl.lastIndexOf('/') + 1, resUrl.lastIndexOf('.')) + suffix;
            String path = UtilClass.getInstance().getCSDirpath(
                    "")
                    + resource.eventID
                    + "_"
                    + resource.resourceId
                    + "/";
            System.out.println("assest: " + path + location);
            File fileToSend = new File(path + location);
            // The file must already exist in the local download folder; otherwise a no_file toast
            // is shown and nothing is sent.
            if (fileToSend.exists()) {
                // The attachment is passed as a file: URI built from the local path.
                Uri contentUri = Uri.fromFile(fileToSend);

                Intent emailIntent = new Intent(Intent.ACTION_SEND);

                // The subject is the current event name followed by ": Speaker Resources" and the
                // body is the resource name.
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, UtilClass.CURRENT_EVENT_NAME_GA + ": Speaker Resources");
                emailIntent.putExtra(Intent.EXTRA_TEXT, resource.resourceName);

                // The MIME type is derived from the file path, so receiving apps see the
                // attachment's real type.
                emailIntent.setType(UtilClass.getMimeType(fileToSend.getPath()));
                emailIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                activity.startActivity(Intent.createChooser(emailIntent, "Email:"));
            } else {
                Toast.makeText(activity, R.string.no_file, Toast.LENGTH_SHORT)
                        .show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds nothing to the base class behaviour.
     */
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the shared top-bar button again when the screen stops.
        iv_bookmark.setVisibility(View.GONE);
    }

    /**
     * Looks the speaker up again, loads its sessions and fills the header: photo or initials,
     * name, designation, company, social links, profile HTML and the my-interest label. It then
     * rebuilds the sessions section in sort() order with one tappable row per session. A null
     * speaker leaves all of these untouched and only the screen-name event is sent.
     */
    private void createSessionList() {
        System.out.println(" == ABCD Event == " + util.currentevents.eventName);
        eventId = util.currentevents.eventID;

        try {
            databaseHandler.open();

            speaker = databaseHandler.getSpeakerByID(eventId, speakerId);
            if (speaker != null) {
                MyApplication
                        .setGATracking(
                                activity,
                                "Speaker",
                                speaker.speakerName,
                                "Speaker Details", null);
                // The speaker's sessions text is trimmed and handed to the session lookup as is.
                sessionlist = databaseHandler.getSpeakerSession(eventId,
                        speaker.sessions.trim());
                // Container, spinner and photo are made visible before loading; the loader
                // callbacks then settle which of them stays.
                rl_speakerimage_cont.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.VISIBLE);
                iv_speakerimage.setVisibility(View.VISIBLE);

                // A circle in the event's icon colour sits behind the initials shown when there is
                // no photo.
                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(270.0f);
                gd.setColor(((MainHome_Activity) activity).util.currentevents.Branding.getIconback());
                txt_noimg.setBackground(gd);

                String fName = "";
                String lName = "";

                if (speaker != null && !UtilClass.isNullOrBlank(speaker.speakerFirstName)) {
                    fName = speaker.speakerFirstName;
                }
                if (speaker != null && !UtilClass.isNullOrBlank(speaker.speakerLastName)) {
                    lName = speaker.speakerLastName;
                }

                // Initials shown when there is no speaker image
                if (!UtilClass.isNullOrBlank(fName + " " + lName)) {
                    // displayFormat "1" passes the last name first to build the initials; any
                    // other value passes the first name first.
                    if (displayFormat.equalsIgnoreCase("1")) {
                        txt_noimg.setText(UtilClass
                                .manipulateStringNoImage(lName, fName));
                    } else {
                        txt_noimg.setText(UtilClass
                                .manipulateStringNoImage(fName, lName));

                    }
                }
                // The initials stay hidden unless the photo has no URL or fails to load.
                txt_noimg.setVisibility(View.GONE);
                if (speaker.speakerImage != null
                        && speaker.speakerImage.trim().length() > 0) {
                    // While loading only the spinner shows; on failure the initials replace both
                    // spinner and photo; on success the photo replaces the spinner.
                    imageLoader.displayImage(speaker.speakerImage,
                            iv_speakerimage, options,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri,
                                                             View view) {
                                    spinner.setVisibility(View.VISIBLE);
                                    iv_speakerimage.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                                            View view, FailReason failReason) {
                                    spinner.setVisibility(View.GONE);
                                    iv_speakerimage.setVisibility(View.GONE);
                                    txt_noimg.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri,
                                                              View view, Bitmap loadedImage) {
                                    spinner.setVisibility(View.GONE);
                                    iv_speakerimage.setVisibility(View.VISIBLE);
                                }
                            }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri,
                                                     View view, int current, int total) {
                            // Progress is the percentage of bytes received, for example 512 of
                            // 2048 gives 25.
                            spinner.setProgress(Math.round(100.0f
                                    * current / total));
                        }
                    });
                } else {
                    spinner.setVisibility(View.GONE);
                    iv_speakerimage.setVisibility(View.GONE);
                    txt_noimg.setVisibility(View.VISIBLE);
                }

                tv_speaker_name.setText(util.getSpeakerName(speaker, ((MainHome_Activity) activity).databaseHandler, util.currentevents.eventID));

                tv_speaker_desig.setText(speaker.designation);
                tv_speaker_company.setText(speaker.company);

                // The section appears when any one of the three links is non-blank, and each icon
                // appears only for its own link.
                if (!UtilClass.isNullOrBlank(speaker.twitter)
                        || !UtilClass.isNullOrBlank(speaker.linkedIn)
                        || !UtilClass.isNullOrBlank(speaker.facebook)) {
                    speaker_social_container.setVisibility(View.VISIBLE);
                }
                if (!UtilClass.isNullOrBlank(speaker.linkedIn)) {
                    iv_icon_linkedin.setVisibility(View.VISIBLE);
                    speaker_social_container.setVisibility(View.VISIBLE);
                }
                if (!UtilClass.isNullOrBlank(speaker.twitter)) {
                    iv_icon_twitter.setVisibility(View.VISIBLE);
                    speaker_social_container.setVisibility(View.VISIBLE);
                }
                if (!UtilClass.isNullOrBlank(speaker.facebook)) {
                    iv_icon_facebook.setVisibility(View.VISIBLE);
                    speaker_social_container.setVisibility(View.VISIBLE);
                }
                // An event-level setting of "FALSE" (any case) hides the whole section even when
                // links exist.
                if (((MainHome_Activity) activity).util.currentevents.mEventSetting.isSocialLinksEnabled
                        .equalsIgnoreCase("FALSE")) {
                    speaker_social_container.setVisibility(View.GONE);
                }

                speaker_profile_container.setVisibility(View.GONE);
                // The profile is shown only when it still has text once tags are stripped, so "<p>
                // </p>" counts as empty and hides both the profile and its heading.
                if ((speaker.speakerProfile != null)
                        && (!UtilClass.isNullOrBlank(Html.fromHtml(
                        speaker.speakerProfile).toString()))) {
                    speaker_profile_container.setVisibility(View.VISIBLE);
                    tv_speakerdescription.getSettings().setDefaultTextEncodingName("utf-8");
                    String mimeType = "text/html; charset=utf-8";
                    String encoding = "utf-8";
                    // Loads the HTML as UTF-8 with an empty base URL, so links inside it go
                    // through the WebViewClient set in onCreateView.
                    tv_speakerdescription.loadDataWithBaseURL("", speaker.speakerProfile, mimeType, encoding, null);
                    tv_description_title.setVisibility(View.VISIBLE);
                } else {
                    tv_description_title.setVisibility(View.GONE);
                    speaker_profile_container.setVisibility(View.GONE);
                }

                // The user's speaker bookmarks come back as a comma-separated id list; if
                // speakerId appears in it exactly as stored (ignoring case), the my-interest
                // control switches to its "remove" text and icon. For example "7,12" with
                // speakerId "12" matches.
                if (util.user != null && util.user.userID.trim().length() > 0) {
                    String uesr_session_bookmarks = databaseHandler
                            .getBookmarkByEntityID(
                                    util.currentevents.eventID,
                                    "3", util.user.userID);
                    if (uesr_session_bookmarks != null
                            && uesr_session_bookmarks.trim().length() > 0) {
                        String[] bookmark_id_array = uesr_session_bookmarks
                                .split(",");
                        for (String curBookmarkId : bookmark_id_array) {
                            if (curBookmarkId.equalsIgnoreCase(speakerId)) {
                                txt_addtomyinterest
                                        .setText(getResources()
                                                .getString(
                                                        R.string.sessioninfo_icon_removefrommyinterest_title));
                                iv_icon_addtomyinterest
                                        .setImageResource(R.drawable.remove_from_my_interest);
                                break;

                            }
                        }
                    }
                }
            }

            // The screen name sent to analytics includes the speaker id.
            MyApplication.setScreenNameGa(
                    (MainHome_Activity) getActivity(), ":Speaker : " + speakerId
                            + " Screen");
        } catch (SQLException e) {
        } finally {
            if (databaseHandler != null) {
                databaseHandler.close();
            }
        }

        // Old session rows are removed and the section hidden, so it reappears only when the
        // speaker has sessions.
        sessionlistview.removeAllViews();
        speaker_session_container.setVisibility(View.GONE);
        if (sessionlist != null && !sessionlist.isEmpty()) {
            speaker_session_container.setVisibility(View.VISIBLE);
            sort();
            for (Session session : sessionlist) {
                final View convertView = ((LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.row_session, null);
                TextView sessionname = (TextView) convertView
                        .findViewById(R.id.tv_sessiontopic_name);
                TextView tv_sessiondate = (TextView) convertView
                        .findViewById(R.id.tv_sessiondate);
                sessionname.setText(session.title);
                // A non-empty start time is shown after the formatted date; otherwise only the
                // date appears.
                if ((session.startTime != null) && (session.startTime != "")
                        && (session.startTime.length() > 0)) {
                    tv_sessiondate.setText(util
                            .displayDate(session.startDate)
                            + " "
                            + util.displayTime(session.startTime));
                } else {
                    tv_sessiondate.setText(util
                            .displayDate(session.startDate));
                }

                // The session is stored as the row's tag and read back on tap, so each row opens
                // its own session.
                convertView.setTag(session);
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Session tappedSession = (Session) convertView.getTag();
                        callSessionDetails(tappedSession);
                    }
                });
                sessionlistview.addView(convertView);

            }
        }

    }

    /**
     * Opens SessionInfo_Fragment for the session's instance id, marking the source as
     * "SpeakerDetail"; on tablets in the details pane, on phones in place of this fragment. A null
     * session does nothing.
     */
    void callSessionDetails(Session session) {
        if (session != null) {
            SessionInfo_Fragment sessioninfoFragment = new SessionInfo_Fragment();
            Bundle bundle = new Bundle();
            bundle.putString("SESSIONID", session.instanceId);
            bundle.putString("COMINGFROM", "SpeakerDetail");
            sessioninfoFragment.setArguments(bundle);
            if (util.isTablet) {
                util.startTabletDetailsFragment(
                        ((MainHome_Activity) activity), sessioninfoFragment,
                        "SessionInfo_Fragment", true, true);
            } else {
                util.startFragment(SpeakerDetail_Fragment.this,
                        sessioninfoFragment,
                        "SessionInfo_Fragment");
            }

        }
    }

    /**
     * Dispatches taps from the header home button, the speaker bookmark icon and caption, the
     * meeting entry, the three social icons and the speaker photo.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) activity).toggle();
                break;

            // Bookmarking needs a network connection; without one only a nonet toast is shown and
            // nothing changes locally.
            case R.id.iv_bkmrk:
            case R.id.tv_bkmrk:
                if (UtilClass.isNetworkAvailable(activity)) {
                    String userToken = null;
                    if (((MainHome_Activity) activity).util.user != null
                            && ((MainHome_Activity) activity).util.user.userID
                            .trim().length() > 0) {
                        userToken = ((MainHome_Activity) activity).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN
                                .name());
                    }
                    // The local database is updated and the control redrawn right away, before the
                    // server replies; the reply below only confirms or removes the record.
                    if (databaseHandler.getBookmarkByEntityIDInstanceID(
                            util.currentevents.eventID,
                            "3", util.user.userID,
                            speaker.instanceId)) {
                        // Already bookmarked: the local record is deleted and the control switches
                        // to the "add" image, caption and spoken description.
                        databaseHandler
                                .deleteBookmark(
                                        util.currentevents.eventID,
                                        "3",
                                        util.user.userID,
                                        speaker.instanceId);
                        if (!UtilClass.isNullOrBlank(bookmarkUrl)) {
                            iv_bkmrk.setVisibility(View.VISIBLE);
                            iv_bkmrk.setImageBitmap(BitmapFactory
                                    .decodeFile(bookmarkUrl));
                            iv_bkmrk.clearColorFilter();
                            if (UtilClass.isApplyActionIconTheme) {
                                iv_bkmrk.setColorFilter(((MainHome_Activity) activity).util.currentevents.Branding
                                        .getIconback());
                            }
                            iv_bkmrk.setContentDescription(activity
                                    .getResources()
                                    .getString(
                                            R.string.talkback_bookmark_message_added));
                        } else {
                            iv_bkmrk.setVisibility(View.GONE);
                        }
                        // The zoom-out animation plays on the icon in both directions of the
                        // toggle.
                        iv_bkmrk.startAnimation(animZoomout);
                        if (!UtilClass.isNullOrBlank(bookmarkTitle)) {
                            tv_bkmrk.setVisibility(View.VISIBLE);
                            tv_bkmrk.setText(bookmarkTitle);
                        } else {
                            tv_bkmrk.setVisibility(View.GONE);
                        }
                    } else {
                        // Not yet bookmarked: a local record is inserted and the control switches
                        // to the "remove" image and caption.
                        databaseHandler.insertBookmark(util.currentevents.eventID,
                                "3", speaker.instanceId, util.user.userID);
                        if (!UtilClass.isNullOrBlank(unbookmarkUrl)) {
                            iv_bkmrk.setVisibility(View.VISIBLE);
                            iv_bkmrk.setImageBitmap(BitmapFactory
                                    .decodeFile(unbookmarkUrl));
                            iv_bkmrk.clearColorFilter();
                            if (UtilClass.isApplyActionIconTheme) {
                                iv_bkmrk.setColorFilter(((MainHome_Activity) activity).util.currentevents.Branding
                                        .getIconback());
                            }
                            iv_bkmrk.setContentDescription(activity
                                    .getResources()
                                    .getString(
                                            R.string.talkback_bookmark_message_removed));
                        } else {
                            iv_bkmrk.setVisibility(View.GONE);
                        }
                        iv_bkmrk.startAnimation(animZoomout);
                        if (!UtilClass.isNullOrBlank(unbookmarkTitle)) {
                            tv_bkmrk.setVisibility(View.VISIBLE);
                            tv_bkmrk.setText(unbookmarkTitle);
                        } else {
                            tv_bkmrk.setVisibility(View.GONE);
                        }
                        String message = activity
                                .getResources()
                                .getString(
                                        R.string.bookmark_message_removed);
                    }
                    // The request carries event id, user id, the speaker's instance id and entity
                    // code "3", in that order.
                    new BookmarkNew_Task(activity, userToken,
                            new CompleteTask() {

                                @Override
                                public void completeTask(Object result) {
                                    if (isAdded()
                                            && result instanceof ParseBookmarkNew) {
                                        ParseBookmarkNew ob = (ParseBookmarkNew) result;
                                        if (!UtilClass
                                                .isNullOrBlank(ob.statusCode)) {
                                            int statusCode = Integer
                                                    .parseInt(ob.statusCode);
                                            if (statusCode > 0) {
                                                try {
                                                    databaseHandler.open();

                                                    // Status 1 only sends an analytics event, since the
                                                    // record was already inserted above; status 2 sends
                                                    // one and deletes the local record again. The
                                                    // handler is closed and the tablet list refreshed in
                                                    // every case that reaches this try.
                                                    if (statusCode == 1) {
                                                        MyApplication
                                                                .setGATracking(
                                                                        activity,
                                                                        "Speaker",
                                                                        speaker.speakerName,
                                                                        "Bookmark a Speaker",
                                                                        null);
                                                    } else if (statusCode == 2) {
                                                        MyApplication
                                                                .setGATracking(
                                                                        activity,
                                                                        "Speaker",
                                                                        speaker.speakerName,
                                                                        "Removed Bookmark a Speaker",
                                                                        null);
                                                        databaseHandler
                                                                .deleteBookmark(
                                                                        util.currentevents.eventID,
                                                                        "3",
                                                                        util.user.userID,
                                                                        speaker.instanceId);
                                                    }
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    if (databaseHandler != null) {
                                                        databaseHandler
                                                                .close();
                                                    }
                                                    if (interactListener != null
                                                            && util.isTablet) {
                                                        interactListener
                                                                .doListAction(SpeakerDetail_Fragment.this);
                                                    }
                                                }
                                            } else if (ob.message != null
                                                    && ob.message.trim().length() > 0) {
                                                Toast.makeText(
                                                        (MainHome_Activity) activity,
                                                        ob.message,
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        } else if (ob.message != null
                                                && ob.message.trim().length() > 0) {
                                            Toast.makeText(
                                                    (MainHome_Activity) activity,
                                                    ob.message,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                            }).execute(util.currentevents.eventID,
                            util.user.userID, speaker.instanceId,
                            "3");

                } else {
                    Toast.makeText(activity, R.string.nonet,
                            Toast.LENGTH_SHORT).show();
                }

                break;

            // Opens the meeting date chooser for the speaker's other attendees. It needs a
            // speaker, a non-empty attendee list and a non-blank AttendeeLabIcon in the attendee
            // meeting configuration, and the configuration's activation end must still be in the
            // future.
            case R.id.ll_setmeeting:
                if (speaker != null && meetingAttendeeList != null
                        && meetingAttendeeList.length() > 0) {
                    databaseHandler.open();
                    MeetingConfigurationAttendee mcas = databaseHandler
                            .getMeetingConfigurationAttendee(util.currentevents.eventID);
                    MeetingConfigurationGenuis mcgs = databaseHandler
                            .getMeetingConfigurationGenuis(util.currentevents.eventID);
                    databaseHandler.close();

                    UtilClass.convertDateIntoMiliSec(
                            mcgs.ActivationEndDate + " "
                                    + mcgs.ActivationEndTime,
                            "dd/MM/yyyy hh:mm a");

                    // Date and time are joined and parsed as "dd/MM/yyyy hh:mm a", a 12-hour clock
                    // with an AM/PM marker such as "05:30 PM".
                    long activationEndTimeInMiliSec = UtilClass.convertDateIntoMiliSec(
                            mcas.ActivationEndDate + " " + mcas.ActivationEndTime,
                            "dd/MM/yyyy hh:mm a");

                    long currentDateTimeInMiliSec = System.currentTimeMillis();
                    if (!UtilClass.isNullOrBlank(mcas.AttendeeLabIcon)) {
                        // A passed activation end shows a toast; a blank AttendeeLabIcon makes the
                        // tap do nothing at all.
                        if (activationEndTimeInMiliSec > currentDateTimeInMiliSec) {
                            // The attendee list string is passed to the lookup as the id; when a
                            // match is found it becomes the host's current attendee.
                            Attendee attendee = databaseHandler.getAttendeeByID(
                                    util.currentevents.eventID,
                                    meetingAttendeeList);
                            if (attendee != null) {
                                ((MainHome_Activity) activity).currentAttendee = attendee;
                            }

                            ((MainHome_Activity) activity).util.tempPrevMeeting = null;
                            UtilClass.mMeetingDateList.clear();
                            UtilClass.mMeetingLocationList.clear();
                            Bundle fragbundle = new Bundle();
                            fragbundle.putString("TYPE", "Attendee");

                            MeetingDateChooserFragment meetingDateChooser = new MeetingDateChooserFragment();
                            // On tablets the chooser is added to the list pane with the bundle as
                            // arguments; on phones the bundle is handed to startFragment.
                            if (util.isTablet) {
                                meetingDateChooser.setArguments(fragbundle);
                                util.startTabletListFragmentAdd(
                                        (MainHome_Activity) activity,
                                        meetingDateChooser,
                                        "meetingDateChooserFragment",
                                        false, null, null);
                            } else {
                                util.startFragment(this, meetingDateChooser,
                                        "meetingDateChooserFragment",
                                        fragbundle);

                            }
                        } else {
                            Toast.makeText(activity,
                                    "Date Time is not available",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.iv_icon_facebook:
                String facebookLink = speaker.facebook.trim();
                if (!UtilClass.isNullOrBlank(facebookLink)
                        && (facebookLink.startsWith("http://") || facebookLink
                        .startsWith("https://"))) {
                    if (UtilClass.isNetworkAvailable(activity)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", facebookLink);
                        bundle.putString("txt_title", "Facebook");
                        if (((MainHome_Activity) activity).util.isTablet) {
                            WebFragment webfragment = new WebFragment();
                            webfragment.setArguments(bundle);
                            ((MainHome_Activity) activity).util
                                    .startTabletListFragmentAdd(
                                            (MainHome_Activity) activity,
                                            webfragment,
                                            "AttendeDetail_Fragment",
                                            false, null, null);
                        } else {
                            WebFragment webfragment = new WebFragment();
                            ((MainHome_Activity) activity).util.startFragment(
                                    SpeakerDetail_Fragment.this, webfragment,
                                    "AttendeDetail_Fragment", bundle);

                        }
                    } else {
                        Toast.makeText(activity, R.string.nonet,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, R.string.invalid_url,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // Same rules as the Facebook case, with the title "LinkedIn".
            case R.id.iv_icon_linkedin:
                String linkedLink = speaker.linkedIn.trim();
                if (!UtilClass.isNullOrBlank(linkedLink)
                        && (linkedLink.startsWith("http://") || linkedLink
                        .startsWith("https://"))) {
                    if (UtilClass.isNetworkAvailable(activity)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", linkedLink);
                        bundle.putString("txt_title", "LinkedIn");
                        if (((MainHome_Activity) activity).util.isTablet) {
                            WebFragment webfragment = new WebFragment();
                            webfragment.setArguments(bundle);
                            ((MainHome_Activity) activity).util
                                    .startTabletListFragmentAdd(
                                            (MainHome_Activity) activity,
                                            webfragment,
                                            "AttendeDetail_Fragment",
                                            false, null, null);
                        } else {
                            WebFragment webfragment = new WebFragment();
                            ((MainHome_Activity) activity).util.startFragment(
                                    SpeakerDetail_Fragment.this, webfragment,
                                    "AttendeDetail_Fragment", bundle);

                        }
                    } else {
                        Toast.makeText(activity, R.string.nonet,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, R.string.invalid_url,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // Same rules as the Facebook case, with the title "Twitter".
            case R.id.iv_icon_twitter:
                String twitterLink = speaker.twitter.trim();
                if (!UtilClass.isNullOrBlank(twitterLink)
                        && (twitterLink.startsWith("http://") || twitterLink
                        .startsWith("https://"))) {
                    if (UtilClass.isNetworkAvailable(activity)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", twitterLink);
                        bundle.putString("txt_title", "Twitter");
                        if (((MainHome_Activity) activity).util.isTablet) {
                            WebFragment webfragment = new WebFragment();
                            webfragment.setArguments(bundle);
                            ((MainHome_Activity) activity).util
                                    .startTabletListFragmentAdd(
                                            (MainHome_Activity) activity,
                                            webfragment,
                                            "AttendeDetail_Fragment",
                                            false, null, null);
                        } else {
                            WebFragment webfragment = new WebFragment();
                            ((MainHome_Activity) activity).util.startFragment(
                                    SpeakerDetail_Fragment.this, webfragment,
                                    "AttendeDetail_Fragment", bundle);

                        }
                    } else {
                        Toast.makeText(activity, R.string.nonet,
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(activity, R.string.invalid_url,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // Opens the photo full screen with the speaker's name. The util's full image path is
            // used when it is non-blank, otherwise the raw image value; nothing opens when the
            // speaker has no image.
            case R.id.iv_speakerimage: {
                Bundle b = new Bundle();
                String imgPath = ((MainHome_Activity) activity).util
                        .getfullImagePath(speaker.speakerImage);
                if (!UtilClass.isNullOrBlank(imgPath)) {
                    b.putString("IMAGEPATH", imgPath);
                } else {
                    b.putString("IMAGEPATH", speaker.speakerImage);
                }
                b.putString("SPEAKERNAME", speaker.speakerName);
                if (!UtilClass.isNullOrBlank(speaker.speakerImage)) {
                    ForumImageFragment mFrag = new ForumImageFragment();
                    mFrag.setArguments(b);
                    if (((MainHome_Activity) activity).util.isTablet) {
                        ((MainHome_Activity) activity).util
                                .startTabletListFragmentAdd(
                                        (MainHome_Activity) activity,
                                        mFrag,
                                        "mforumImageFragment",
                                        false, null, null);
                    } else {
                        ((MainHome_Activity) activity).util
                                .startFragment(SpeakerDetail_Fragment.this,
                                        mFrag,
                                        "mforumImageFragment",
                                        true);
                    }
                }

                break;
            }
            default:
                break;
        }

    }

    /**
     * Applies the event colours: top-bar colour to both this layout's header and the host's
     * header, header-bar colour to the section headings, font colour to the name, separator and
     * labels, and the icon colour to the meeting icon when theming is on. It reads
     * tv_speaker_social_title, tv_address_title, tv_contacts_title and iv_setmeeting, so it must
     * run after they are assigned in onCreateView.
     */
    @Override
    public void branding(View v) {
        ((RelativeLayout) v.findViewById(R.id.include_header))
                .setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding
                        .getTopBar());
        ((RelativeLayout) activity.findViewById(R.id.include_header))
                .setBackgroundColor(((MainHome_Activity) activity).util.currentevents.Branding
                        .getTopBar());
        ((TextView) v.findViewById(R.id.tv_speaker_name)).setTextColor(util.currentevents.Branding.getFont());
        ((TextView) v.findViewById(R.id.tv_description_title))
                .setBackgroundColor(util.currentevents.Branding
                        .getHeaderBar());
        ((TextView) v.findViewById(R.id.session_list_view_title))
                .setBackgroundColor(util.currentevents.Branding
                        .getHeaderBar());
        ((TextView) v.findViewById(R.id.resources_list_view_title))
                .setBackgroundColor(util.currentevents.Branding
                        .getHeaderBar());
        v.findViewById(R.id.view_spk_info_sep).setBackgroundColor(
                util.currentevents.Branding.getFont());
        ((TextView) v.findViewById(R.id.txt_addtomyinterest))
                .setTextColor(util.currentevents.Branding.getFont());
        ((TextView) v.findViewById(R.id.sessioninfo_icon_addtocalander_title))
                .setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
        ((TextView) v.findViewById(R.id.sessioninfo_icon_poll_title))
                .setTextColor(((MainHome_Activity) activity).util.currentevents.Branding.getFont());
        tv_speaker_social_title.setBackgroundColor(util.currentevents.Branding
                .getHeaderBar());
        tv_address_title.setBackgroundColor(util.currentevents.Branding
                .getHeaderBar());
        tv_contacts_title.setBackgroundColor(util.currentevents.Branding
                .getHeaderBar());

        // The filter is cleared first so turning theming off removes an earlier tint.
        iv_setmeeting.clearColorFilter();
        if (UtilClass.isApplyActionIconTheme) {
            iv_setmeeting.setColorFilter(util.currentevents.Branding
                    .getIconback());
        }

    }

    /**
     * After detaching, the support Fragment's private child fragment manager is set to null
     * through reflection, so a later attach starts without the old one. If the field does not
     * exist or cannot be written, detaching throws a RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Clear the support library's child fragment manager through reflection
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Public entry for the host to refresh the speaker's bookmark control; it does the same as
     * onDataUpdated.
     */
    public void doUpdateScreen() {
        initialize();
    }

}
