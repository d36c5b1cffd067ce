/*
 * Shows the details of one session, read from the local database by the id passed in the
 * arguments, and runs the actions a user can take on it. onCreateView binds the views and loads
 * the session. initialize then fills the header, description, track, date, location, speakers,
 * papers, organizers and image pager, and setSessionIcons lays out the action buttons from the
 * session's active entity options. Every button tap goes through setSessionIconOnClickHandler,
 * which either opens another screen or starts a network task (bookmark, check-in, rating, Q&A
 * check, poll fetch). Those task callbacks update local state and redraw the icons, but only while
 * the fragment is still added. Check-in state (util.isCheckedIn, util.onlineAttendee,
 * util.checkInParam) lives on the host's shared UtilClass and is both read and written here.
 * Calendar actions depend on runtime permission requests whose answers arrive in
 * onRequestPermissionsResult.
 */
package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.zxing.client.result.VCardParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qrgen.QRCode;
import java.io.File;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;
import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.ImagePagerAdapter;
import ws.e2m.main.appinterface.ListDetailsInteractListener;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CheckSessionQATask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.GetPollSurveyMasterTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RateSessionTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.asynctask.ResourceDownloadTask;
import ws.e2m.main.asynctask.SessionCheckInTask;
import ws.e2m.main.asynctask.SessionQRCheckInTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.AsmeOrganizer;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.models.ExpandableHeightGridView;
import ws.e2m.main.models.MasterType;
import ws.e2m.main.models.Note;
import ws.e2m.main.models.Paper;
import ws.e2m.main.models.Resource;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.SessionOrganizer;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.models.UpdateDataListener;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.parser.ParseCheckSessionQAResponse;
import ws.e2m.main.parser.ParseRateSession;
import ws.e2m.main.parser.ParseSessionCheckIn;
import ws.e2m.main.parser.ParseSessionQRCheckIn;
import ws.e2m.main.screens.BarcodesScannerActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.PDFViewActivity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Detail screen for a single session: check-in and attendees, resources, bookmark, calendar,
 * location, vote and rate actions.
 *
 * Shows one session's details. Session options are drawn into two slots: the check-in slot
 * (ll_checkin) for the option whose DisplayOrder equals MIN_DISPLAY_ORDER, and the resource slot
 * (ll_resource_container) for the one equal to MAX_DISPLAY_ORDER. The fragment must be hosted by
 * MainHome_Activity, because several methods cast getActivity() to it and would throw otherwise.
 *
 * Handles the action icons for one session, selected by sessionID. Every action casts the host to
 * MainHome_Activity, so this fragment assumes that activity.
 *
 * This suppresses NewApi lint checks for the whole class, so any call above minSdk must be
 * version-guarded by hand.
 * The suppression covers the whole class, including View.getY and View.setAlpha(float), which need
 * API level 11 or later.
 */
@SuppressLint("NewApi")
public class SessionInfo_Fragment extends Fragment implements
        View.OnClickListener, ChangeBrand, UpdateDataListener {
    /**
     * Containers for the capacity bar. include_progress_header and module_progress_session are
     * shown only when displayCapacityBar decides the bar applies. module_progress_rl is hidden in
     * onCreateView and again at the start of every displayCapacityBar call.
     */
    private RelativeLayout include_progress_header,module_progress_rl,module_progress_session;
    /**
     * rl_main is hidden whenever the capacity bar is shown. rl_main_session_info gets the host's
     * background in onCreateView. rl_session_pager wraps the image pager and becomes visible only
     * when the session has uploaded images.
     */
    private RelativeLayout rl_main, rl_main_session_info, rl_session_pager;
    /**
     * Row of page-indicator dots under the image pager. generateIndicators adds one ImageView per
     * image, and the page-change listener looks children up by page position, so the child count
     * must match the adapter's page count.
     */
    private LinearLayout linearLayout;
    private LinearLayout ll_less;
    private LinearLayout ll_more;
    private TextView tv_sessioninfoheader;
    /**
     * iv_bookmark is the activity header's right button and this screen keeps it hidden. iv_bkmrk
     * is the large in-page bookmark icon; initialize sets its image and tint from the stored
     * bookmark state.
     */
    private ImageView iv_bkmrk,iv_bookmark;
    /**
     * Shared image loader singleton. It is initialised in onCreate and used for speaker photos
     * with options and, through the pager adapter, for session images with options1.
     */
    private ImageLoader imageLoader;
    private ImageView iv_resource;
    private ImageView iv_icon_addtoschedule;
    private ImageView iv_icon_addtomyinterest;
    /**
     * Calendar button in the activity header (btn_right2). It stays hidden on this screen, but
     * addSessionToCalander lowers its alpha to 0.45 once the session is in the calendar, and its
     * clicks still reach onClick.
     */
    private ImageView iv_calender;
    private TextView tv_addtomychedule;
    private TextView txt_addtomyinterest;
    private LinearLayout ll_right_btns_session;
    private LinearLayout morefootercontainer;
    private ScrollView sv_container;
    /**
     * WebView that shows the session's HTML description. The client set in onCreateView hands web,
     * mail and phone links to other apps and cancels any load that hits a certificate error.
     */
    private WebView tv_sessioninfo_description;
    private TextView tv_sessioninfo_location;
    private TextView tv_sessioninfo_track;
    private TextView tv_sessioninfo_datetime;
    private TextView tv_sessioninfo_type;
    private TextView tv_sessioninfo_capacity;
    private TextView tv_sessioninfo_capacity_title;
    private TextView tv_sessioninfo_category_value;
    private TextView tv_sessioninfo_type_value;
    private TextView tv_sessioninfo_duration;
    /**
     * Image options for speaker photos: person placeholder on empty or failed loads, exact
     * scaling. Built in onCreate, before any image is requested.
     */
    DisplayImageOptions options;
    /**
     * Image options the pager adapter uses for session images: blank placeholder, power-of-two
     * sampling.
     */
    DisplayImageOptions options1;
    private RelativeLayout rl_sessioninfo_bottom;
    private LinearLayout speakerlistview;
    private LinearLayout organizer_list_view;
    private TextView organizer_list_view_title;
    private LinearLayout paper_list_view;
    private TextView paper_list_view_title;
    private ViewPager session_pager;
    private TextView tv_location;
    private TextView tv_time;
    private TextView module_tv;
    private ImageView ivTracksIndicator;
    private ImageView homebtn;
    private LinearLayout ll_location,ll_add_to_cal;
    private LinearLayout ll_track;
    /**
     * Action options shown in the grid. Holds every active option except codes 10 and 11 and
     * except the ones drawn in the check-in slot. setSessionIcons builds a new list on every call,
     * so stale entries never carry over.
     */
    private ArrayList<EntityOptions> entityList;
    /**
     * Grid of action buttons backed by EntityOptionsAdapter. Hidden when entityList is empty after
     * a rebuild.
     */
    private ExpandableHeightGridView grid_view;
    private TextView tv_attendee_count, tv_resource_count, tv_resource_count_title;
    private ImageView iv_resources;
    // Resources
    private LinearLayout ll_resource_container, ll_session_bkmrk;
    private LinearLayout ll_session_speaker_container,ll_session_category_container;
    private LinearLayout ll_session_organizer_container;
    private LinearLayout ll_session_location_container;
    private LinearLayout ll_session_type_container;
    private LinearLayout ll_session_duration_container;
    private LinearLayout ll_session_resource_container,ll_session_description_container;
    private LinearLayout ll_session_attendee_container;
    private LinearLayout ll_session_paper_container;
    /**
     * Option records for codes 11 (register) and 10 (add to wait list), looked up in
     * setSessionIcons. The icon code borrows their images and names for registration and wait-list
     * states. Either may be null when the option is not configured, and every use checks for that.
     */
    private EntityOptions register, addToWaitList;
    private DataBaseHandler dbHandler;
    /**
     * Zoom-out animation played on the tapped icon after a bookmark toggle.
     */
    private Animation animZoomout;
    /**
     * ll_checkin is the check-in slot that setTopBottomSessionIconPosition fills with one option.
     * The other two containers are bound in onCreateView for the fixed footer icons.
     */
    private LinearLayout ll_sub_checkin, ll_checkin, ll_resources;
    private LinearLayout ll_sub_checkout,ll_sessioninfo_resources;
    private TextView tv_checkin;
    private TextView tv_resources;
    private ImageView iv_checkout;
    private ImageView iv_checkin;
    private LinearLayout ll_rate, ll_vote, ll_askquestion, ll_poll,ll_takenote;
    private ImageView iv_rate, iv_vote, iv_askquestion;
    private TextView tv_vote,tv_takenote;
    private TextView tv_rate,tv_askquestion;
    private TextView tv_webview;

    // ---------
    /**
     * The state fields below are strings compared by value, and empty means not set.
     * sessionID is used as the key for rating lookups and as the only parameter of the poll task.
     */
    String sessionID = "";
    String entityID = "";
    String sessionTrack;
    String[] entityIDArray;
    Activity activity;
    Dialog dialogNew;
    /**
     * Resources listed by showResources, reloaded from the database on each call.
     */
    ArrayList<Resource> resrc_list;
    /**
     * Set from the COMINGFROM argument; only one of the two can become true for a given argument
     * value.
     */
    private boolean isComingFromSpeakerDetail = false, isComingFromOrganizerDetail = false;
    /**
     * resourceCount is the size of the mapped resource list found by initialize. It decides
     * whether the resource tile and option 4 are dimmed, and whether Resources opens a list or
     * shows a toast. It is not reset when the list comes back empty, so it keeps its previous
     * value in that case.
     */
    int presentnCount = 0, resourceCount = 0;
    /**
     * Comma-separated user ids of attendees checked in to this session. Rebuilt by
     * setSessionCheckInStatus, Checking and QRCheckIn, and passed as ATTENDEES when the attendee
     * list screen opens.
     */
    String strOnlineAttendee = "";
    /**
     * Track colour from the SESSIONTRACKBGCOLOR argument. It tints the track indicator only when
     * it starts with '#' and is longer than the '#' alone.
     */
    String sessionTrackColor = "";
    /**
     * Host activity cast in onAttach. On tablets, Bookmark calls doListAction on it after the
     * server replies.
     */
    ListDetailsInteractListener interactListener;
    public AppPreferences pref;
    UtilClass util;
    /**
     * BOOKMARKED mirrors the stored bookmark for this session: initialize reads it, Bookmark flips
     * it before the server call, and the icon code shows ImageURI2 and NameOff when it is true.
     * isaddtoCalendar is true when this session's id is among the calendar-added sessions in the
     * database.
     */
    private boolean BOOKMARKED = false,isaddtoCalendar = false;
    /**
     * Parses the date part of session.startDate in initialize; the parsed date is then reformatted
     * with the event's own dateFormat for display.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * DisplayOrder of the last active option as returned by the database in setSessionIcons. It is
     * compared as a string, so "2" and "02" count as different orders.
     */
    String MAX_DISPLAY_ORDER = "";
    /**
     * DisplayOrder of the first active option as returned by the database. An option whose
     * DisplayOrder equals it goes into the check-in slot instead of the grid, unless its code is
     * 10 or 11.
     */
    String MIN_DISPLAY_ORDER = "";
    // for Itienary functionality
    boolean isItienary = false;
    /**
     * Refreshed only while isItienary is true, so otherwise it keeps its last value. It decides
     * whether the add/remove icon is active and whether a tap removes the session.
     */
    boolean isItienaryRemovable = false;
    /**
     * Status code from util.checkSessionStatus, recomputed in setSessionIcons. The registration
     * handler acts on 1, 2, 3 and 7; the icon code also reacts to 5, 6, 8 and 10. Any other value
     * keeps the default icon, and a tap on a session outside the itinerary then does nothing.
     */
    private String sessionStatus = "";
    /**
     * Set to true by the icon code for statuses 6 and 10, and reset to false at the start of each
     * setSessionIcons pass.
     */
    private boolean isAddedWaitListDisabled = false; // for add to wait list option
    /**
     * Re-entry flag for the registration handler. It is set before the add/remove branch and
     * cleared after it, all on the UI thread.
     */
    private boolean isServiceRunning = false;
    /**
     * An empty value is handled the same as "0".
     * Check-in action codes used below: "2" calls Checking(), "4" shows the QR code, "5" opens the
     * scanner.
     */
    String checkInButtonEnable = "";
    /**
     * Check-in action from util.getSessionCheckInStatus(session, "ACTION"). Besides choosing what
     * a check-in tap does, actions 4 and 5 dim the check-in icon once the user is checked in and
     * block registration changes in that state.
     */
    String checkInButtonAction = "";
    /**
     * MYAGENDA_SPEAKER argument. The text "true", in any case, makes initialize scroll to the
     * speaker list after building it.
     */
    String myagendaspeaker = "false";
    /**
     * True when the ADMIN argument is present and not "1". initialize then shows the track line
     * even if the track setting is inactive.
     */
    private boolean isAdminView = false;
    /**
     * Raw ADMIN argument; stays "1" when the argument is absent or empty.
     */
    private String scheduleSettingEnbaled = "1";
    /**
     * Name of option code 5, captured in setSessionIcons and passed as TAKENOTETITLE to the note
     * screens.
     */
    private String note_label = "";

    // request codes for the calendar permissions
    final int Manifest_Permission_Calendar;
    /**
     * The literal codes 4002 and 4003 passed to the permission helpers and matched in
     * onRequestPermissionsResult equal these fields.
     */
    final int Manifest_Permission_Calendar_Write;
    final int Manifest_Permission_Calendar_Read;
    /**
     * Star count chosen in the rating dialog, truncated to an int. Reset to 0 each time the dialog
     * opens.
     */
    private int rating;

    /**
     * Current session record, or null when no row matches. Many methods reload it by eventID and
     * sessionID before use, so it reflects the database at that moment.
     */
    private Session session;
    private TextView tv_taplink;
    View view_11,view_12;
    private Button btn_remove_itenary;
    // ---------

    /**
     * Pattern for the local start and end strings; times written with a dot, such as 09.30, are
     * turned into 09:30 before parsing.
     * Local date plus 24-hour time with a colon, such as "... 09:30".
     */
    private static String DATE_FORMAT = "yyyy-MM-dd HH:mm";

	/**
	 * Sets the three calendar request codes: 4001 for the read check before syncing, 4002 for
	 * write and 4003 for read when adding an event. These must stay equal to the literals used in
	 * the permission calls and in onRequestPermissionsResult.
	 */
	public SessionInfo_Fragment() {
        Manifest_Permission_Calendar = 4001;
        Manifest_Permission_Calendar_Write = 4002;
        Manifest_Permission_Calendar_Read = 4003;
        rating = 0;
    }

    /**
     * Keeps the raw activity for the many later casts, then registers with the host. The host must
     * implement ListDetailsInteractListener and UpdateDataListener and be a MainHome_Activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        try {
            // Any failed cast in this block throws ClassCastException. It is rethrown as one
            // exception whose message names only ListDetailsInteractListener. The two assignments
            // put this fragment into the host's onScreenFrag field and the host itself into its
            // newUpdateListener field.
            interactListener = (ListDetailsInteractListener) activity;
            ((MainHome_Activity) getActivity()).onScreenFrag = this;
            ((MainHome_Activity) getActivity()).newUpdateListener = (UpdateDataListener)activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ListDetailsInteractListener");
        }



    }


    /**
     * Called through UpdateDataListener. Ignores the fragment argument and rebuilds all session
     * details from the database via initialize.
     */
    @Override
    public void onDataUpdated(Fragment frg) {
        initialize();
    }


    /**
     * Builds both image option sets and initialises the shared ImageLoader with a default
     * configuration taken from the host. This runs after onAttach, so getActivity already returns
     * the host for the cast.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_speaker_attende).showImageOnFail(R.drawable.no_speaker_attende).cacheOnDisk(true)
                .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        options1 = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.blank)
                .showImageOnFail(R.drawable.blank)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();



        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity) getActivity()));
        System.out.println("SessionInfo Fragment");
    }

	/**
	 * Builds the screen in a fixed order: inflate, read arguments into fields, bind every view,
	 * load the session, then fill it. initialize and setSessionIcons read sessionID and the bound
	 * view fields, so argument parsing and binding must stay above them. When no session matches,
	 * nothing is filled and the host's back action runs after a short delay.
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.sessioninfo_screen, container,
				false);
		MyApplication.setScreenNameGa(((MainHome_Activity) getActivity()),
				"Session Viewed");
		// The home button belongs to the activity layout, not this view. It is shown only when the
		// sliding side menu is enabled, and its taps reach onClick, which toggles the host menu.
		homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}

		homebtn.setOnClickListener(this);
		// dbHandler and util are set here, before any step that uses them: initialize,
		// setSessionIcons and every click handler depend on both.
		dbHandler = DataBaseHandler.getInstance(getActivity());
		util = ((MainHome_Activity) getActivity()).util;
		animZoomout = AnimationUtils.loadAnimation(
				((MainHome_Activity) getActivity()), R.anim.zoomout);

		// On tablets this layout's own header is hidden, because the host shows the details next
		// to the list.
		if (((MainHome_Activity) getActivity()).util.isTablet) {
			RelativeLayout header = (RelativeLayout) view
					.findViewById(R.id.include_header);
			header.setVisibility(View.GONE);
		}

		// Each argument is taken only when its key is present and its value is non-empty, so a
		// missing or empty value leaves the field default (for example, sessionID stays "").
		Bundle b = this.getArguments();
		if (b != null) {
			if (b.containsKey("SESSIONID") && b.getString("SESSIONID") != null
					&& b.getString("SESSIONID").length() > 0) {
				sessionID = b.getString("SESSIONID");
			}
			if (b.containsKey("SESSIONTRACKNAME")
					&& b.getString("SESSIONTRACKNAME") != null
					&& b.getString("SESSIONTRACKNAME").length() > 0) {
				sessionTrack = b.getString("SESSIONTRACKNAME");
			}
			if (b.containsKey("SESSIONTRACKBGCOLOR")
					&& b.getString("SESSIONTRACKBGCOLOR") != null
					&& b.getString("SESSIONTRACKBGCOLOR").length() > 0) {
				sessionTrackColor = b.getString("SESSIONTRACKBGCOLOR");
			}
			// Only the exact texts "SpeakerDetail" and "OrganizerDetail" set a flag; any other
			// value sets neither.
			if (b.containsKey("COMINGFROM") && b.getString("COMINGFROM") != null
					&& b.getString("COMINGFROM").length() > 0) {
				String comingFrom = b.getString("COMINGFROM");
				if (comingFrom.equals("SpeakerDetail"))
					isComingFromSpeakerDetail = true;
				else if (comingFrom.equals("OrganizerDetail"))
					isComingFromOrganizerDetail = true;
			}
			if (b.containsKey("MYAGENDA_SPEAKER")
					&& b.getString("MYAGENDA_SPEAKER") != null
					&& b.getString("MYAGENDA_SPEAKER").length() > 0) {
				myagendaspeaker = b.getString("MYAGENDA_SPEAKER");
			}
			// Any ADMIN value other than "1", in any case, turns on isAdminView.
			if (b.containsKey("ADMIN") && b.getString("ADMIN") != null
					&& b.getString("ADMIN").length() > 0) {
				scheduleSettingEnbaled = b.getString("ADMIN");

				if (!scheduleSettingEnbaled.equalsIgnoreCase("1"))
					isAdminView = true;
			}
		}

		TextView tv_sessioninfo = (TextView) getActivity().findViewById(
				R.id.txt_topHeading);

		// The header caption comes from the database for the current event with the code "5". A
		// blank result falls back to the sessioninfo_title string.
		String header_name = ((MainHome_Activity) getActivity()).databaseHandler
				.getHeaderCaptionforDetails(
						((MainHome_Activity) getActivity()).util.currentevents.eventID,
						String.valueOf(5));

		if (!UtilClass.isNullOrBlank(header_name)) {
			tv_sessioninfo.setText(header_name);
		} else {
			tv_sessioninfo.setText(R.string.sessioninfo_title);
		}
		// Caption for the speaker list header, looked up with code "6". A blank result keeps the
		// layout's own text.
		String listview_name = ((MainHome_Activity) getActivity()).databaseHandler
				.getHeaderCaptionforList(
						((MainHome_Activity) getActivity()).util.currentevents.eventID,
						String.valueOf(6));

		if (!UtilClass.isNullOrBlank(listview_name)) {
			((TextView) view.findViewById(R.id.speaker_list_view_title))
					.setText(listview_name);
		}

		// The host applies its background to the root container, so branding matches the other
		// screens.
		rl_main_session_info = (RelativeLayout) view
				.findViewById(R.id.rl_main_session_info);
		((MainHome_Activity) getActivity())
				.setBackground(rl_main_session_info);

		// Both header buttons belong to the activity. They get this fragment as click listener but
		// are hidden here, in onResume and in onStop.
		iv_calender = (ImageView) getActivity().findViewById(R.id.btn_right2);
		iv_calender.setColorFilter(Color.parseColor("#FFFFFF"));
		iv_calender.setVisibility(View.GONE);
		iv_calender.setOnClickListener(this);
		iv_bookmark = (ImageView) getActivity().findViewById(R.id.btn_right);
		iv_bookmark.setImageResource(R.drawable.bookmark);

		iv_bookmark.setVisibility(View.GONE);
		iv_bookmark.setOnClickListener(this);

		// In-page bookmark area; both it and its icon route taps to onClick.
		ll_session_bkmrk = (LinearLayout) view
				.findViewById(R.id.ll_session_bkmrk);
		ll_session_bkmrk.setVisibility(View.VISIBLE);

		ll_session_bkmrk.setOnClickListener(this);

		iv_bkmrk = (ImageView) view.findViewById(R.id.iv_bkmrk);
		iv_bkmrk.setVisibility(View.VISIBLE);
		iv_bkmrk.setOnClickListener(this);

		tv_sessioninfoheader = (TextView) view
				.findViewById(R.id.tv_sessioninfoheader);

		tv_resource_count_title = (TextView) view
				.findViewById(R.id.tv_resource_count_title);

		tv_sessioninfo_datetime = (TextView) view
				.findViewById(R.id.tv_sessioninfo_datetime);
		tv_sessioninfo_track = (TextView) view
				.findViewById(R.id.tv_sessioninfo_track);
		tv_sessioninfo_location = (TextView) view
				.findViewById(R.id.tv_sessioninfo_location);
		tv_checkin = (TextView) view.findViewById(R.id.tv_checkin);
		tv_vote = (TextView) view.findViewById(R.id.tv_vote);
		tv_rate = (TextView) view.findViewById(R.id.tv_rate);
		tv_resources = (TextView) view.findViewById(R.id.tv_resources);
		tv_takenote = (TextView) view.findViewById(R.id.tv_takenote);
		tv_askquestion = (TextView) view.findViewById(R.id.tv_askquestion);

		// Starts hidden. setTopBottomSessionIconPosition shows it and replaces this listener with
		// one bound to the option it draws.
		ll_checkin = (LinearLayout) view.findViewById(R.id.ll_checkin);
		iv_checkin = (ImageView) view.findViewById(R.id.iv_checkin);
		ll_checkin.setVisibility(View.GONE);

		ll_checkin.setOnClickListener(this);
		iv_checkout = (ImageView) view.findViewById(R.id.iv_checkout);

		ll_resources = (LinearLayout) view.findViewById(R.id.ll_resources);
		iv_resources = (ImageView) view.findViewById(R.id.iv_resources);

		ll_resources.setOnClickListener(this);

		ll_sub_checkin = (LinearLayout) view.findViewById(R.id.ll_sub_checkin);
		ll_sub_checkout = (LinearLayout) view
				.findViewById(R.id.ll_sub_checkout);

		ll_vote = (LinearLayout) view.findViewById(R.id.ll_vote);
		iv_vote = (ImageView) view.findViewById(R.id.iv_vote);

		ll_vote.setOnClickListener(this);

		ll_rate = (LinearLayout) view.findViewById(R.id.ll_rate);
		iv_rate = (ImageView) view.findViewById(R.id.iv_rate);
		ll_rate.setOnClickListener(this);

		ll_takenote = (LinearLayout) view.findViewById(R.id.ll_takenote);

		ll_takenote.setOnClickListener(this);

		ll_askquestion = (LinearLayout) view.findViewById(R.id.ll_askquestion);
		iv_askquestion = (ImageView) view.findViewById(R.id.iv_askquestion);
		ll_askquestion.setOnClickListener(this);

		tv_sessioninfo_capacity = (TextView) view
				.findViewById(R.id.tv_sessioninfo_capacity);
		tv_sessioninfo_capacity_title = (TextView) view
				.findViewById(R.id.tv_sessioninfo_capacity_title);
		ll_session_duration_container = (LinearLayout) view
				.findViewById(R.id.ll_session_duration_container);
		tv_sessioninfo_duration = (TextView) view
				.findViewById(R.id.tv_sessioninfo_duration);
		ll_session_description_container = (LinearLayout) view
				.findViewById(R.id.ll_session_description_container);
		tv_sessioninfo_description = (WebView) view
				.findViewById(R.id.tv_sessioninfo_description);

		// Web client for the description view. Certificate errors never load the page, and
		// external links are handed to other apps.
		tv_sessioninfo_description.setWebViewClient(new WebViewClient() {

			// Tells the user that the content cannot be loaded because of the certificate error
			@Override
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {

				final Dialog alertDialog = new Dialog(getActivity());
				alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				alertDialog.setContentView(R.layout.custom_alert_dialog);
				TextView cancel = (TextView) alertDialog
						.findViewById(R.id.tv_cancel);

				TextView btn_ok = (TextView) alertDialog
						.findViewById(R.id.tv_yes);
				TextView header = (TextView) alertDialog
						.findViewById(R.id.tv_app_name);
				TextView message = (TextView) alertDialog
						.findViewById(R.id.tv_message);
				cancel.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
				btn_ok.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
				header.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

				View v = alertDialog
						.findViewById(R.id.v_sep);
				v.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
				btn_ok.setEnabled(true);

				String erroMessage = "SSL Certificate error.";
				// Picks a specific message for four known error kinds. Any other kind keeps the
				// generic text, and every message gets " The content cannot be loaded." appended.
				switch (error.getPrimaryError()) {
				case SslError.SSL_UNTRUSTED:
					erroMessage = "The certificate authority is not trusted.";
					break;
				case SslError.SSL_EXPIRED:
					erroMessage = "The certificate has expired.";
					break;
				case SslError.SSL_IDMISMATCH:
					erroMessage = "The certificate Hostname mismatch.";
					break;
				case SslError.SSL_NOTYETVALID:
					erroMessage = "The certificate is not yet valid.";
					break;
				}
				message.setText(erroMessage + " The content cannot be loaded.");
				btn_ok.setText("OK");
				// Both buttons call handler.cancel() before dismissing, so the page never loads
				// after a certificate error; the user cannot proceed.
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						handler.cancel();
						alertDialog.dismiss();

					}
				});

				btn_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						handler.cancel();
						alertDialog.dismiss();
					}
				});
				if (alertDialog != null && !alertDialog.isShowing()) {
					alertDialog.show();
				}
			}

			// Decides which links leave the app. Returning true means the WebView does not load
			// the URL itself.
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					String url) {

				// Web links open in an external viewer through ACTION_VIEW.
				if (url != null
						&& (url.startsWith("http://") || url
								.startsWith("https://"))) {
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);

					return true;
				}

				// A mailto link becomes a send intent through newEmailIntent, and the WebView
				// reloads so it stays on the description. When the fragment is detached, false is
				// returned and the WebView handles the link.
				if (url.startsWith("mailto:")) {
					Activity activity = getActivity();
					if (activity != null) {
						MailTo mt = MailTo.parse(url);
						Intent i = newEmailIntent(activity, mt.getTo(),
								mt.getSubject(), mt.getBody(), mt.getCc());
						activity.startActivity(i);
						view.reload();
						return true;
					}
					return false;
				}
				// Phone links open the dialer with the number filled in, without placing a call.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse(url));
					startActivity(intent);
					return true;
				}
				// Any other scheme is left to the WebView to load.
				return false;
			}
		});

		// Transparent background so the description sits on the screen's branding, no hardware
		// layer, and UTF-8 as the default text encoding.
		tv_sessioninfo_description.setBackgroundColor(Color.TRANSPARENT);
		tv_sessioninfo_description.setLayerType(View.LAYER_TYPE_NONE,
				null);
		tv_sessioninfo_description.getSettings().setDefaultTextEncodingName(
				"utf-8");

		// Indicator row for the image pager, filled later by generateIndicators.
		linearLayout = (LinearLayout) view.findViewById(R.id.countlinear);

		ll_session_category_container = (LinearLayout) view
				.findViewById(R.id.ll_session_category_container);

		tv_sessioninfo_category_value = (TextView) view
				.findViewById(R.id.tv_sessioninfo_category_value);
		ll_session_type_container = (LinearLayout) view
				.findViewById(R.id.ll_session_type_container);
		tv_sessioninfo_type_value = (TextView) view
				.findViewById(R.id.tv_sessioninfo_type_value);
		ll_session_speaker_container = (LinearLayout) view
				.findViewById(R.id.ll_session_speaker_container);
		speakerlistview = (LinearLayout) view
				.findViewById(R.id.speaker_list_view);
		ll_session_paper_container = (LinearLayout) view
				.findViewById(R.id.ll_session_paper_container);
		paper_list_view = (LinearLayout) view
				.findViewById(R.id.paper_list_view);
		ll_session_organizer_container = (LinearLayout) view
				.findViewById(R.id.ll_session_organizer_container);
		organizer_list_view = (LinearLayout) view
				.findViewById(R.id.organizer_list_view);
		ll_session_location_container = (LinearLayout) view
				.findViewById(R.id.ll_session_location_container);

		tv_location = (TextView) view.findViewById(R.id.tv_location);
		tv_sessioninfo_type = (TextView) view
				.findViewById(R.id.tv_sessioninfo_type);
		tv_time = (TextView) view.findViewById(R.id.tv_time);

		ll_session_resource_container = (LinearLayout) view
				.findViewById(R.id.ll_session_resource_container);
		ll_sessioninfo_resources = (LinearLayout) view
				.findViewById(R.id.ll_sessioninfo_resources);
		ll_session_attendee_container = (LinearLayout) view
				.findViewById(R.id.ll_session_attendee_container);
		tv_attendee_count = (TextView) view
				.findViewById(R.id.tv_attendee_count);
		// Attendee row taps reach onClick, which opens the online attendee list when at least one
		// attendee is counted.
		ll_session_attendee_container.setOnClickListener(this);
		ll_resource_container = (LinearLayout) view
				.findViewById(R.id.ll_resource_container);
		tv_resource_count = (TextView) view.findViewById(R.id.tv_resource_count);
		// Default listener for the resource slot. setTopBottomSessionIconPosition replaces it
		// whenever it draws an option into this slot.
		ll_resource_container.setOnClickListener(this);
		ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
		ll_more.setOnClickListener(this);
		view_11 = view.findViewById(R.id.view_11);
		view_12 = view.findViewById(R.id.view_12);
		ll_less = (LinearLayout) view.findViewById(R.id.ll_less);
		ll_less.setOnClickListener(this);
		morefootercontainer = (LinearLayout) view
				.findViewById(R.id.include_sessioninfo_footer_more);
		tv_taplink = (TextView) view.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) view.findViewById(R.id.tv_webview);

		LinearLayout addtoschedulecontainer = (LinearLayout) view
				.findViewById(R.id.ll_addtoschedulecontainer);
		addtoschedulecontainer.setOnClickListener(this);
		tv_addtomychedule = (TextView) view
				.findViewById(R.id.tv_addtomychedule);

		LinearLayout ll_addtomyinterst = (LinearLayout) view
				.findViewById(R.id.ll_addtomyinterest);
		ll_addtomyinterst.setOnClickListener(this);
		txt_addtomyinterest = (TextView) view
				.findViewById(R.id.txt_addtomyinterest);
		iv_icon_addtomyinterest = (ImageView) view
				.findViewById(R.id.iv_icon_addtomyinterest);
		iv_icon_addtoschedule = (ImageView) view
				.findViewById(R.id.iv_icon_addtoschedule);

		ll_add_to_cal = (LinearLayout) view.findViewById(R.id.ll_add_to_cal);
		ll_add_to_cal.setOnClickListener(this);

		ll_poll = (LinearLayout) view.findViewById(R.id.ll_poll);
		ll_poll.setOnClickListener(this);

		ll_track = (LinearLayout) view.findViewById(R.id.ll_tracks);

		ll_location = (LinearLayout) view.findViewById(R.id.ll_location);
		ll_location.setOnClickListener(this);

		// Pager and its wrapper stay as the layout sets them until generatePager finds uploaded
		// images.
		session_pager = (ViewPager) view.findViewById(R.id.session_pager);

		rl_session_pager = (RelativeLayout) view
				.findViewById(R.id.rl_session_pager);

		// Records a user action through util with code "10" and this session's id.
		util.registerUserAction(((MainHome_Activity) getActivity()), "10",
				sessionID);

		// First load of the session. initialize and several handlers reload it later by the same
		// ids, so later database changes are picked up.
		session = dbHandler.getSessionByID(
				((MainHome_Activity) getActivity()).util.currentevents.eventID,
				sessionID);

		// get description title
		AppSettings settings = dbHandler.getSettingsByType(
				((MainHome_Activity) getActivity()).util.currentevents.eventID,
				"2", "0", "15", "1");
		String description = "Description";
		if (settings != null)
			description = settings.name;

		((TextView) view.findViewById(R.id.tv_sessioninfo_description_title))
				.setText(description);

		if (session != null) {
			// Stores the title in a static field; AskQuestion later reads it as the tracking
			// label.
			UtilClass.sessionName = session.title;
		}

		grid_view = (ExpandableHeightGridView) view
				.findViewById(R.id.grid_view);
		// Grid taps send the tapped option, icon and label to the shared handler with no
		// container. Each grid cell also sets its own listener in EntityOptionsAdapter that calls
		// the same handler.
		grid_view.setOnItemClickListener((parent, v, position, id) -> setSessionIconOnClickHandler(
				(EntityOptions) parent.getItemAtPosition(position), (ImageView) v.findViewById(R.id.imageView1),
				(TextView) v.findViewById(R.id.textView1), null));

		// Outlined button look: fully transparent fill with a 5-pixel stroke and 2-pixel corners
		// in the brand icon colour, which also colours the text.
		final GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(2);
		gd.setColor(Color.parseColor("#00000000"));
		gd.setStroke(5, ((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());

		btn_remove_itenary = (Button) view.findViewById(R.id.btn_remove_itenary);
		btn_remove_itenary.setBackground(gd);
		btn_remove_itenary.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
		// The label is "Remove from " plus the event's agenda tab caption setting. The button
		// starts hidden and nothing here shows it.
		String value = dbHandler.getSettingValuebyName(
				String.valueOf("agn_myagendatab_caption"),
				util.currentevents.eventID);
		btn_remove_itenary.setText("Remove from " + value);
		btn_remove_itenary.setVisibility(View.GONE);
		sv_container = (ScrollView) view.findViewById(R.id.sv_container);
		iv_resource = (ImageView) view.findViewById(R.id.iv_resource);

		getResources();
		// Resets the scroll container to wrap-content with a zero top margin. The same reset runs
		// when the remove button is tapped.
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		int margin1 = 0;
		linearParams.setMargins(0, margin1, 0, 0);
		sv_container.setLayoutParams(linearParams);

		// Removes the session from the itinerary via util. The button hides itself first; without
		// a network only a toast is shown and nothing changes.
		btn_remove_itenary.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UtilClass.isNetworkAvailable(getActivity())) {
					btn_remove_itenary.setVisibility(View.GONE);
					getResources();
					RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
							ScrollView.LayoutParams.WRAP_CONTENT,
							ScrollView.LayoutParams.WRAP_CONTENT);
					int margin = 0;
					linearParams.setMargins(0, margin, 0, 0);
					sv_container.setLayoutParams(linearParams);
					util.removeFromMyItienary(dbHandler,
							util.currentevents.eventID, sessionID,
							util.user.userID, getActivity());
				} else {
					Toast.makeText(getActivity(), R.string.nonet,
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		// Progress views are bound now and hidden; displayCapacityBar decides later whether to
		// show them.
		module_progress_rl = (RelativeLayout) view
				.findViewById(R.id.module_progress_rl);
		module_progress_rl.setVisibility(View.GONE);
		rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
		module_tv = (TextView) view.findViewById(R.id.module_tv);
		include_progress_header = (RelativeLayout) view
				.findViewById(R.id.include_progress_header);
		module_progress_session = (RelativeLayout) view
				.findViewById(R.id.module_progress_session);
		// With a session, initialize fills the details and branding colours the views. Without
		// one, nothing is filled.
		if (session != null) {
			initialize();
			branding(view);
			MyApplication.setScreenNameGa(((MainHome_Activity) getActivity()),
					"Session Info");
		} else {
			// No matching session: the host's back action runs after 500 ms, leaving this empty
			// screen.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					((MainHome_Activity) getActivity()).onBackPressed();
				}
			}, 500);
		}

		// Runs even when session is null; setSessionIcons checks for that itself and then does
		// nothing.
		setSessionIcons();
		if (util.isTablet) {
			((MainHome_Activity) getActivity()).setListVisibility(true);
		}

		ivTracksIndicator = (ImageView) view
				.findViewById(R.id.iv_tracks_indicator);

		// The track colour is used only when it starts with '#' and is more than '#' alone.
		// Anything else, including null or blank, hides the indicator.
		if (sessionTrackColor != null && !sessionTrackColor.trim().isEmpty()
				&& !sessionTrackColor.trim().equalsIgnoreCase("#")
				&& sessionTrackColor.trim().startsWith("#")) {
			ivTracksIndicator.setVisibility(View.VISIBLE);
			ivTracksIndicator.setColorFilter(Color.parseColor(sessionTrackColor));
		} else {
			ivTracksIndicator.setVisibility(View.GONE);
		}

		return view;
	}

    /**
     * Shows a capacity bar with filled seats out of total when both capacity settings allow it and
     * the session has capacity enabled. A blank bar setting counts as enabled, but the display
     * status setting must be exactly "true" in any case. The bar appears for users who already
     * hold a place, or when seats remain and registration is open.
     */
    private void displayCapacityBar() {
        // Display the progress bar and related controls if capacity-display
        // setting is enabled (or not stored yet).
        String IS_SESSION_CAPACITY_SETTING_ENABLED = dbHandler.getSettingValuebyName(
                "sess_cap_ntf_bmk_grph_bar", util.currentevents.eventID);

        if (UtilClass.isNullOrBlank(IS_SESSION_CAPACITY_SETTING_ENABLED)) {
            IS_SESSION_CAPACITY_SETTING_ENABLED = "true";
        }

        String IS_SESSION_CAPACITY_DISPLAY_ENABLED = dbHandler.getSettingValuebyName(
                "sess_cap_set_cap_display_status",
                util.currentevents.eventID);

        // Everything is hidden first and the session is reloaded, so a repeated call never leaves
        // a stale bar when the conditions no longer hold.
        include_progress_header.setVisibility(View.GONE);
        session = dbHandler.getSessionByID(
                util.currentevents.eventID, sessionID);
        module_progress_rl.setVisibility(View.GONE);

        if (!UtilClass.isNullOrBlank(IS_SESSION_CAPACITY_DISPLAY_ENABLED)
                && IS_SESSION_CAPACITY_DISPLAY_ENABLED
                .equalsIgnoreCase("true")
                && session != null) {
            // Capacity and CapacityRemaining must be integer strings in these branches, or
            // Integer.parseInt throws NumberFormatException.
            if (IS_SESSION_CAPACITY_SETTING_ENABLED
                    .equalsIgnoreCase("true")
                    && session.CapacityEnabled
                    .equalsIgnoreCase("true")) {

                // Check if user has registered for this session.
                if (dbHandler.isSessionExistsInItinerary(
                        util.currentevents.eventID, util.user.userID,
                        session.instanceId)) {
                    // Registered user: the bar is shown whatever the remaining count. Filled seats
                    // are Capacity minus CapacityRemaining.
                    include_progress_header.setVisibility(View.VISIBLE);
                    module_progress_session.setVisibility(View.VISIBLE);
                    rl_main.setVisibility(View.GONE);
                    module_tv.setVisibility(View.GONE);
                    // Example: Capacity "50" and CapacityRemaining "20" call populateProgress(50,
                    // 30), labelled "30/50".
                    populateProgress(Integer.parseInt(session.Capacity),
                            Integer.parseInt(session.Capacity)
                                    - Integer.parseInt(session.CapacityRemaining));

                } else if (!session.CapacityRemaining
                        .equalsIgnoreCase("0")
                        && util.isSessionAvaliableForRegistration(session)) {
                    // Not registered: the bar appears only while seats remain (CapacityRemaining
                    // is not "0") and util reports the session open for registration.
                    include_progress_header.setVisibility(View.VISIBLE);
                    module_progress_session.setVisibility(View.VISIBLE);
                    rl_main.setVisibility(View.GONE);
                    module_tv.setVisibility(View.GONE);
                    populateProgress(Integer.parseInt(session.Capacity),
                            Integer.parseInt(session.Capacity)
                                    - Integer.parseInt(session.CapacityRemaining));
                }
            }
        }
    }

    /**
     * Draws a rounded grey track whose width comes from the progress_width_bar integer resource,
     * with a branded fill and a white "current/capacity" label. Old children are removed first.
     * The fill is never narrower than the label: min_width is the label's natural width plus 20
     * pixels.
     */
    private void populateProgress(int capacity, int current) {
        float total = (float) capacity;
        float currentFloat = (float) current;
        TextView childView = new TextView(getActivity());
        childView.setSingleLine(true);
        childView.setText(current + "/"
                + capacity);
        int progressWidth = 0;

        // measure(0, 0) uses unspecified specs, which gives the label's natural single-line width;
        // min_width is computed from that.
        childView.measure(0, 0);

        int min_width = childView.getMeasuredWidth() + 20;
        RelativeLayout parentView;
        // Clears the previous bar so repeated calls do not stack fills inside the track.
        module_progress_session.removeAllViews();
        module_progress_session.getLayoutParams().width = getActivity()
                .getResources().getInteger(R.integer.progress_width_bar);
        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setCornerRadius(12);
        bgShape.setColor(Color.parseColor("#d6d6d6"));
        module_progress_session.setBackground(bgShape);

        // Proportional fill width. Example with a 300-pixel track, capacity 50 and current 30:
        // 30/50 × 300 = 180.
        int width = (int) ((currentFloat / total) * getActivity().getResources()
                .getInteger(R.integer.progress_width_bar));

        // No seats filled: only the white label is drawn, aligned left, with no fill behind it.
        if ((currentFloat) == 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            GradientDrawable bgShape1 = new GradientDrawable();
            bgShape1.setCornerRadius(12);
            bgShape1.setColor(Color.WHITE);
            childView.setLayoutParams(params);
            childView.setBackground(bgShape1);
            childView.setGravity(Gravity.CENTER);
            childView.setPadding(10, 5, 10, 5);
            childView.setTextColor(util.currentevents.Branding.getIconback());
            module_progress_session.addView(childView);
        } else {
            // Continuing the example with a 40-pixel label, min_width = 60: 180 > 60 gives
            // progressWidth = 120, which stays because 120 ≥ 60 and seats remain. With
            // CapacityRemaining "0" it would be the full 180. A width of 50 would become 60, so
            // the label still fits.
            if (width > min_width) {
                // check if width is available
                progressWidth = width - min_width; // width remaining
                if ((progressWidth < min_width)
                        || (session.CapacityRemaining
                        .equalsIgnoreCase("0"))) {
                    progressWidth = width; // width of progress
                }
            } else if (width <= min_width) {
                progressWidth = min_width; // width of progress
            }

            // The fill is a branded RelativeLayout of progressWidth, centred vertically, with
            // 2-pixel padding around the label.
            parentView = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    progressWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            params1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            parentView.setLayoutParams(params1);
            parentView.setPadding(2, 2, 2, 2);
            GradientDrawable bgShape2 = new GradientDrawable();
            bgShape2.setColor(util.currentevents.Branding.getIconback());
            bgShape2.setCornerRadius(12);
            parentView.setBackground(bgShape2);

            // The label is pinned to the right end of the fill, so it sits at the current level of
            // the bar.
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            GradientDrawable bgShape3 = new GradientDrawable();
            bgShape3.setCornerRadius(12);
            bgShape3.setColor(Color.WHITE);
            childView.setLayoutParams(params2);
            childView.setBackground(bgShape3);
            childView.setGravity(Gravity.CENTER);
            childView.setPadding(10, 5, 10, 5);
            childView.setTextColor(util.currentevents.Branding.getIconback());
            parentView.addView(childView);
            module_progress_session.addView(parentView);
        }
    }

    /**
     * Builds an ACTION_SEND intent typed message/rfc822 from the parts of a mailto link. The
     * recipient and CC are wrapped as one-element arrays; a null cc leaves the CC extra null.
     */
    private Intent newEmailIntent(Context context, String address,
                                  String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, cc != null ? new String[]{cc} : null);
        intent.setType("message/rfc822");
        return intent;
    }

    /**
     * Recomputes every action button from the database. It refreshes the capacity bar and check-in
     * state, reads check-in settings, builds the active option list, sets MIN and MAX display
     * orders and the itinerary and calendar flags, then routes each option to the check-in slot or
     * the grid. It is called after every action that can change state, so it must stay idempotent.
     */
    private void setSessionIcons() {
        if (session != null) {
            // Display the progress bar and related controls if capacity-display
            // setting is enabled (or not stored yet).
            displayCapacityBar();

            //Check session checkin status
            setSessionCheckInStatus();
            String entityIDs = session.ButtonOptions;
            System.out.println("entityIDs " + entityIDs);
            // Both values come from util for the current session. The empty key gives the enable
            // flag, and "ACTION" gives the action code the check-in handler branches on.
            checkInButtonEnable = util.getSessionCheckInStatus(session, "");
            checkInButtonAction = util.getSessionCheckInStatus(session, "ACTION");

            boolean isApplyThemeOnActionButton;

            String Settings = String.valueOf("event_Menu_IsApplyThemeOnActionButton");

            String isApplyThemeOnActionButtonSetting = dbHandler
                    .getSettingValuebyName(Settings, ((MainHome_Activity) getActivity()).util.currentevents.eventID);
            // A blank setting counts as true, so icons are tinted with the brand colour unless the
            // setting says otherwise.
            isApplyThemeOnActionButton = UtilClass
                    .isNullOrBlank(isApplyThemeOnActionButtonSetting)
                    || isApplyThemeOnActionButtonSetting
                    .equalsIgnoreCase("true") ? true
                    : false;

            // When the buttons come from ButtonOptions, add the capacity button
            if (!UtilClass.isNullOrBlank(entityIDs)) {
                // With capacity enabled, option 9 is appended when the listed ids contain "10" or
                // "11" but not "9". This is a substring test on the comma-separated text. Example:
                // "3,10" becomes "3,10,9".
                if (session.CapacityEnabled
                        .equalsIgnoreCase("true")) {
                    if ((entityIDs.contains("10") || entityIDs
                            .contains("11")) && !entityIDs.contains("9")) {
                        entityIDs = entityIDs + ",9";
                    }
                }
            }
            // A new list on each pass; a rebuilt grid never keeps options from the previous pass.
            entityList = new ArrayList<EntityOptions>();
            dbHandler.open();

            // sessionStatus is refreshed here, before the icon code below reads it.
            sessionStatus = util.checkSessionStatus(session, dbHandler);
            // Message choice: a user already holding a place sees the confirmation text from
            // settings, but only if capacity is enabled and the capacity display setting is
            // "true". Anyone else gets util's capacity message. An empty result leaves the
            // capacity views as they were.
            String capacity_msg = "";

            // Take the appropriate message
            if (dbHandler.isSessionExistsInItinerary(
                    util.currentevents.eventID, util.user.userID,
                    session.instanceId)) {
                // If already added to itinerary then display if that is enabled.
                if (session.CapacityEnabled
                        .equalsIgnoreCase("true")
                        && dbHandler
                        .getSettingValuebyName(
                                "sess_cap_set_cap_display_status",
                                util.currentevents.eventID).equalsIgnoreCase(
                                "true")) {
                    // Already registered.
                    capacity_msg = dbHandler
                            .getSettingValuebyName(
                                    "sess_cap_set_cap_confirm_seat_display_msg",
                                    util.currentevents.eventID);
                }
            } else {
                // Not added to itinerary then display capacity message.
                capacity_msg = util.getSessionCapacityMessage(session,
                        dbHandler);
            }

            String capacity_title = dbHandler.getSettingValuebyName(
                    "sess_cap_set_cap_lbl",
                    util.currentevents.eventID);

            // The capacity views are only shown here, never hidden, so once visible they stay
            // visible even if a later message is empty.
            if (!UtilClass.isNullOrBlank(capacity_msg)) {
                tv_sessioninfo_capacity_title.setText(capacity_title);

                tv_sessioninfo_capacity_title
                        .setTextColor(util.currentevents.Branding.getFont());
                tv_sessioninfo_capacity.setText(capacity_msg);
                tv_sessioninfo_capacity.setVisibility(View.VISIBLE);
                tv_sessioninfo_capacity_title.setVisibility(View.VISIBLE);
            }

            // When ButtonOptions is blank, both register and wait-list options are looked up;
            // otherwise only those whose ids appear (by substring) in ButtonOptions. A field that
            // is not looked up keeps its value from an earlier pass.
            if (UtilClass.isNullOrBlank(session.ButtonOptions)) {
                addToWaitList = dbHandler.getEntityOptionsByID(
                        util.currentevents.eventID, "10",
                        "SESN");
                register = dbHandler.getEntityOptionsByID(
                        util.currentevents.eventID, "11",
                        "SESN");
            } else {
                if (session.ButtonOptions.contains("10")) {
                    addToWaitList = dbHandler.getEntityOptionsByID(
                            util.currentevents.eventID, "10",
                            "SESN");
                }
                if (session.ButtonOptions.contains("11")) {
                    register = dbHandler.getEntityOptionsByID(
                            util.currentevents.eventID, "11",
                            "SESN");
                }
            }
            // Active options for this session's ids in the "SESN" group. The first and last
            // entries set MIN_DISPLAY_ORDER and MAX_DISPLAY_ORDER below.
            ArrayList<EntityOptions> list = dbHandler
                    .getActiveEntityOptions(
                            ((MainHome_Activity) getActivity()).util.currentevents.eventID,
                            entityIDs, "SESN", null);
            // Itinerary membership is read from the database on every pass. Any value a handler
            // assigned to isItienary before calling setSessionIcons is overwritten here.
            isItienary = dbHandler.isSessionExistsInItinerary(
                    util.currentevents.eventID, util.user.userID,
                    session.instanceId);

            if (isItienary) {
                isItienaryRemovable = dbHandler
                        .isRemovableSessionExistsInItinerary(
                                util.currentevents.eventID, util.user.userID,
                                session.instanceId);
            }

            dbHandler.close();

            // Reset before the icon code, which sets it again for statuses 6 and 10.
            isAddedWaitListDisabled = false;
            // Orders come from the list as returned, first and last. A null entry leaves that
            // bound as it was.
            if (list != null && !list.isEmpty()) {
                EntityOptions eo = list.get(0);
                if (eo != null) {
                    this.MIN_DISPLAY_ORDER = eo.DisplayOrder;
                }

                eo = list.get(list.size() - 1);
                if (eo != null) {
                    MAX_DISPLAY_ORDER = eo.DisplayOrder;
                }
            }
            // The calendar flag is true when any calendar-added session has this sessionID
            // (case-insensitive); otherwise it is false.
            ArrayList<Session> calendarSessions = dbHandler
                    .getAddedCalenderSession(((MainHome_Activity) getActivity()).util.currentevents.eventID);
            isaddtoCalendar = false;
            if (calendarSessions != null && calendarSessions.size() > 0) {
                // The loop variable shadows the session field; the field is not changed here.
                for (Session session : calendarSessions) {
                    if (session != null
                            && session.instanceId.equalsIgnoreCase(sessionID)) {
                        isaddtoCalendar = true;

                    }
                }

            }
            // The resource slot is hidden before the loop. Only an option drawn into it by
            // setTopBottomSessionIconPosition can show it again.
            ll_resource_container.setVisibility(View.GONE);
            if (list != null && !list.isEmpty()) {
                // For each option: code 5 stores its name as the note label; an option at
                // MIN_DISPLAY_ORDER is drawn in the check-in slot; any other goes to the grid.
                // Codes 10 and 11 go nowhere, since they are only reached through option 9's
                // register and wait-list looks. If several options share the MIN order, each is
                // drawn in turn and the last one wins.
                for (EntityOptions eo : list) {
                    if (eo.OptionCode.equalsIgnoreCase("5")) {
                        note_label = eo.Name;
                    }
                    if (eo.DisplayOrder
                            .equalsIgnoreCase(this.MIN_DISPLAY_ORDER)) {
                        // First Icon
                        if (!eo.OptionCode.equalsIgnoreCase("10")
                                && !eo.OptionCode.equalsIgnoreCase("11")) {
                            setTopBottomSessionIconPosition(eo,
                                    isApplyThemeOnActionButton);
                        }
                    } else {
                        if (!eo.OptionCode.equalsIgnoreCase("10")
                                && !eo.OptionCode.equalsIgnoreCase("11")) {
                            entityList.add(eo);
                        }
                    }
                }
            }
            // A new adapter on each pass, so the grid reflects current flags such as BOOKMARKED
            // and isItienary.
            if (!entityList.isEmpty()) {
                grid_view.setAdapter(new EntityOptionsAdapter(getActivity(),
                        android.R.layout.simple_list_item_1, entityList,
                        isApplyThemeOnActionButton));
                grid_view.setVisibility(View.VISIBLE);
                grid_view.setExpanded(true);
            } else {
                grid_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs the action for one option code, shared by the grid cells and both slots. imageview
     * receives the bookmark animation; the other two view arguments are not used in any case. The
     * session is reloaded first so every check sees current database values.
     */
    private void setSessionIconOnClickHandler(EntityOptions options,
                                              ImageView imageview, TextView txt_Title,
                                              LinearLayout linear) {
        // Fresh session read. If it is now null, nothing happens.
        session = dbHandler.getSessionByID(
                ((MainHome_Activity) getActivity()).util.currentevents.eventID, sessionID);

        if (options != null && session != null
                && !UtilClass.isNullOrBlank(options.OptionCode)) {
            // A non-numeric code is logged and left as 0, which matches no case, so the tap does
            // nothing.
            int optionCode = 0;
            try {
                optionCode = Integer.parseInt(options.OptionCode);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            switch (optionCode) {
                // bookmark
                case 1:
                    // Toggles the bookmark, then plays the zoom-out animation on the tapped icon.
                    Bookmark(options);

                    imageview.startAnimation(animZoomout);
                    break;

                // Add to Calendar
                case 2:
                    // Write permission is checked first, then read; && means the read check runs
                    // only once write is granted. If either check starts a request, nothing is
                    // added now, and onRequestPermissionsResult finishes the add with codes 4002
                    // and 4003.
                    if(UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, "android.permission.WRITE_CALENDAR", 4002, getString(R.string.permission_required), getString(R.string.permission_calendar_write))
                    && UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, "android.permission.READ_CALENDAR", 4003, getString(R.string.permission_required), getString(R.string.permission_calendar_read))){
                        addSessionToCalander(session);
                        setSessionIcons();
                    }
                    break;

                // Rate This
                case 3:
                    // Rating needs ratingEnabled "true" after trimming. In the old flow a stored
                    // rating blocks a second one with a toast; with ISNEWRATE, Rate opens the
                    // category screen every time.
                    if (session != null && session.ratingEnabled != null
                            && session.ratingEnabled.trim().equalsIgnoreCase("true")) {
                        if (!UtilClass.ISNEWRATE) {
                            if (((MainHome_Activity) getActivity()).databaseHandler
                                    .getSessionRating(util.user.userID,
                                            util.currentevents.eventID, sessionID) == null) {
                                Rate();
                            } else {

                                Toast.makeText(
                                        getActivity(),
                                        "You have already rated this Session",
                                        Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Rate();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Rating is disabled for this Session", Toast.LENGTH_LONG)
                                .show();
                    }
                    break;

                // Resources
                case 4:
                    Resources();
                    break;

                // Take Notes
                case 5:
                    // Notes for this user and session. If any exist, TakeNote opens the notes
                    // screen; otherwise AddNote_Fragment opens straight away with the user id,
                    // session id and note label.
                    ArrayList<Note> notelist = dbHandler
                            .getAllNote(
                                    ((MainHome_Activity) getActivity()).util.currentevents.eventID,
                                    util.user.userID, sessionID);
                    // The condition reduces to: notelist is non-null and non-empty.
                    if (notelist != null && !(notelist != null && notelist.isEmpty())) {
                        TakeNote();

                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("USERID", util.user.userID);
                        bundle.putString("SESSIONID", sessionID);
                        bundle.putString("TAKENOTETITLE", note_label);
                        AddNote_Fragment addNote_Fragment = new AddNote_Fragment();
                        addNote_Fragment.setArguments(bundle);

                        if (((MainHome_Activity) getActivity()).util.isTablet) {
                            ((MainHome_Activity) getActivity()).util
                                    .startTabletDetailsFragment(
                                            (MainHome_Activity) getActivity(),
                                            addNote_Fragment,
                                            "AddNote_Fragment", true, true);

                        } else {
                            ((MainHome_Activity) getActivity()).util.startFragment(
                                    this, addNote_Fragment,
                                    "AddNote_Fragment");
                        }
                    }

                    break;

                // Ask Question
                case 6:
                    // Q&A needs qaEnabled "true". ActiveSessionQA "true" opens questions at once;
                    // otherwise the activation window is checked, and inside it the server
                    // decides.
                    if (session != null && session.qaEnabled != null
                            && session.qaEnabled.trim().equalsIgnoreCase("true")) {
                        if (session.ActiveSessionQA.trim().equalsIgnoreCase("true")) {
                            AskQuestion();
                        } else if ((util.compareDateWithCurrentDate(session.QAActivatedOn) <= 0 && util
                                .compareDateWithCurrentDate(session.QAActivatedOn) != 0)
                                || (util.compareDateWithCurrentDate(session.QADeactivatedOn) >= 0 && util
                                .compareDateWithCurrentDate(session.QADeactivatedOn) != 0)) {
                            // The test (x <= 0 && x != 0) is just x < 0. This toast is shown when
                            // util's comparison is negative for QAActivatedOn or positive for
                            // QADeactivatedOn.
                            Toast.makeText(getActivity(), "Q&A is disabled for this Session", Toast.LENGTH_LONG).show();

                        } else {
                            // Inside the window the server is asked through CheckSessionQATask.
                            // Without a network nothing happens and no message is shown.
                            if (UtilClass.isNetworkAvailable(getActivity())) {
                                new CheckSessionQATask(getActivity(),
                                        new CompleteTask() {

                                            @Override
                                            public void completeTask(Object result) {

                                                // The task may finish after the fragment is
                                                // detached; isAdded keeps the callback from touching
                                                // views or getActivity then. Status "1" opens
                                                // questions, and any other status shows the server's
                                                // message.
                                                if (isAdded()) {
                                                    ParseCheckSessionQAResponse parse = (ParseCheckSessionQAResponse) result;
                                                    if (parse.StatusCode
                                                            .equalsIgnoreCase("1")) {
                                                        AskQuestion();
                                                    } else {
                                                        Toast.makeText(
                                                                getActivity(),
                                                                parse.MessageText,
                                                                Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }
                                        }
                                ).execute(new String[]{sessionID, util.user.userID});
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "Q&A is disabled for this Session",
                                Toast.LENGTH_LONG).show();
                    }

                    break;

                // Live Voting ASME
                case 7:
                    // Three branches in order: voting and paper voting both enabled open
                    // Voting_ASME_Fragment; paper voting alone opens a web page; voting alone
                    // fetches poll data and then opens Vote. Otherwise a toast says voting is
                    // disabled.
                    if ((session != null && session.votingEnabled.trim().equalsIgnoreCase("true") && session.paperVotingEnabled.trim().equalsIgnoreCase("true"))) {

                        Bundle bundle = new Bundle();
                        bundle.putString("ComingFrom", "SessionInfo");
                        bundle.putString("SessionID", session.instanceId);

                        Voting_ASME_Fragment asme_Fragment = new Voting_ASME_Fragment();
                        asme_Fragment.setArguments(bundle);

                        if (util.isTablet) {
                            util.startTabletListFragmentAdd(
                                    (MainHome_Activity) getActivity(),
                                    asme_Fragment, "Voting_ASME_Fragment",
                                    false, null, null);
                        } else {
                            util.startFragment(this, asme_Fragment,
                                    "Voting_ASME_Fragment", true);
                        }
                    } else if ((session != null && session.paperVotingEnabled.trim().equalsIgnoreCase("true"))) {

                        // Paper-vote web page titled "Paper Vote", opened in WebFragment; tablets
                        // add it to the list pane.
                        WebFragment fragment = new WebFragment();
                        Bundle b = new Bundle();
                        b.putString("TITLE", "Paper Vote");

                        // The URL carries the event id, session instance id and user id, with pid
                        // fixed to 0 and devicetype fixed to 2, on the HttpManager.VENDOR_CMS_BASE
                        // host.
                        b.putString(
                                "URL",
                                ws.e2m.main.networkhandler.HttpManager.VENDOR_CMS_BASE + "/PaperVoteSessionWise.aspx?"
                                        + "eventid="
                                        + util.currentevents.eventID
                                        + "&sid="
                                        + session.instanceId
                                        + "&userid="
                                        + util.user.userID
                                        + "&pid=0"
                                        + "&devicetype=2");

                        fragment.setArguments(b);

                        if (util.isTablet) {
                            util.startTabletListFragmentAdd(
                                    (MainHome_Activity) getActivity(), fragment,
                                    "WebFragment", false,
                                    null, null);
                        } else {
                            util.startFragment(this, fragment,
                                    "WebFragment", true);
                        }
                    } else if ((session != null && session.votingEnabled != null &&
                            session.votingEnabled.trim().equalsIgnoreCase("true"))) {
                        // Poll data for this session is fetched first, and Vote opens only from
                        // the task's completion callback. Offline shows the no-network toast.
                        if (UtilClass.isNetworkAvailable(getActivity())) {
                            new GetPollSurveyMasterTask(getActivity(),
                                    dbHandler,
                                    new ProcessTask() {

                                        @Override
                                        public void completeTask() {

                                            Vote();
                                        }
                                    }, true, false, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sessionID);
                        } else {
                            Toast.makeText(activity,
                                    R.string.nonet,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Voting is disabled for this Session",
                                Toast.LENGTH_LONG).show();
                    }
                    break;

                // Check In
                case 8:
                    // Check-in disabled for the session: the tap is ignored. The icon is dimmed
                    // for this state too.
                    if (session.IsCheckinEnabled.equalsIgnoreCase("false")) {
                        return;
                    }
                    // Only the first branch handles a check-in action. The else branch, for the
                    // other case, checks in only sessions that are in the itinerary.
                    if (checkInButtonAction != "" && checkInButtonAction != "") {
                        // Already checked in: a second tap checks out through Checking, except for
                        // actions 4 and 5, where the tap is ignored.
                        if (util.isCheckedIn) {
                            if (!checkInButtonAction.equalsIgnoreCase("5") &&
                                    !checkInButtonAction.equalsIgnoreCase("4")) {
                                Checking();
                            }
                        } else {
                            // Enable flag "0": the action runs only for itinerary sessions. Action
                            // 2 checks in directly, 4 shows the user's QR code, 5 opens the
                            // scanner.
                            if (checkInButtonEnable.equalsIgnoreCase("0")) {
                                if (isItienary) {
                                    if (checkInButtonAction.equalsIgnoreCase("2")) {
                                        Checking();
                                    } else if (checkInButtonAction.equalsIgnoreCase("4")) {
                                        showQRCode();
                                    } else if (checkInButtonAction.equalsIgnoreCase("5")) {
                                        openQRScanner();
                                    }
                                }
                            } else if (checkInButtonEnable.equalsIgnoreCase("1")) {
                                // Enable flag "1": the same three actions run whether or not the
                                // session is in the itinerary.
                                if (checkInButtonAction.equalsIgnoreCase("2")) {
                                    Checking();
                                } else if (checkInButtonAction.equalsIgnoreCase("4")) {
                                    showQRCode();
                                } else if (checkInButtonAction.equalsIgnoreCase("5")) {
                                    openQRScanner();
                                }
                            }
                        }
                    } else {
                        // Fallback: check in or out directly, but only for itinerary sessions.
                        if (isItienary) {
                            Checking();
                        }
                    }
                    break;

                // Agenda registration, removal and wait list
                case 9:
                case 10:
                case 11:
                    // Registration changes are blocked only for a user who is checked in with
                    // action 4 or 5. Example: checked in with action 2 gives true, so the change
                    // is allowed.
                    boolean isDuringCheckin = (!util.isCheckedIn || (!checkInButtonAction.equalsIgnoreCase("5") && !checkInButtonAction.equalsIgnoreCase("4")));

                    if (UtilClass.isNetworkAvailable(getActivity()) && isDuringCheckin) {
                        // Outside the registration window (per util) a toast shows the
                        // invalid-date-range setting text. isServiceRunning skips the branch while
                        // a change is already in progress.
                        if (util.isSessionAvaliableForRegistration(session) && !isServiceRunning) {
                            isServiceRunning = true;

                            // In the itinerary: the session is removed only when the entry is
                            // removable; otherwise the tap does nothing. The tracking label says
                            // DeRegister for capacity sessions and Remove MyAgenda for the rest.
                            if (isItienary) {
                                if (isItienaryRemovable) {
                                    isItienary = false;
                                    util.removeFromMyAgenda(
                                            dbHandler,
                                            session,
                                            util.currentevents.eventID,
                                            sessionID,
                                            util.user.userID,
                                            true,
                                            getActivity()
                                    );

                                    if (session.CapacityEnabled.equalsIgnoreCase("true")) {
                                        MyApplication.setGATracking(getActivity(), "Session", session.title, "DeRegister", null);
                                    } else {
                                        MyApplication.setGATracking(getActivity(), "Session", session.title, "Remove MyAgenda", null);
                                    }

                                    // setSessionIcons re-reads itinerary membership, so the icons
                                    // follow the database rather than the isItienary value set
                                    // just above.
                                    setSessionIcons();
                                }
                            } else {
                                // Not in the itinerary: status 1 adds to the agenda, 2 asks before
                                // joining the wait list, 3 leaves the wait list, 7 registers. Any
                                // other status does nothing.
                                if (sessionStatus.equalsIgnoreCase("1")) {
                                    isItienary = true;
                                    util.addToMyItienary(
                                            dbHandler,
                                            util.currentevents.eventID,
                                            sessionID,
                                            util.user.userID,
                                            getActivity()
                                    );

                                    MyApplication.setGATracking(getActivity(), "Session", session.title, "Add To MyAgenda", null);
                                    setSessionIcons();
                                } else if (sessionStatus.equalsIgnoreCase("2")) {
                                    // Status 2: a confirm dialog whose message is the wait-list
                                    // confirmation setting. Only Confirm adds the session through
                                    // util.addToMyItienary.
                                    final Dialog alertDialog = new Dialog(getActivity());
                                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    alertDialog.setContentView(R.layout.custom_alert_dialog);

                                    TextView txtNo = (TextView) alertDialog.findViewById(R.id.tv_cancel);
                                    TextView txtYes = (TextView) alertDialog.findViewById(R.id.tv_yes);
                                    TextView txtAlertSave = (TextView) alertDialog.findViewById(R.id.tv_message);

                                    txtYes.setText("Confirm");
                                    txtNo.setText("Cancel");

                                    txtAlertSave.setText(
                                            dbHandler.getSettingValuebyName(
                                                    "sess_cap_set_msg_wait_confirmation",
                                                    util.currentevents.eventID
                                            )
                                    );

                                    TextView txtHead = (TextView) alertDialog.findViewById(R.id.tv_app_name);
                                    txtHead.setTextColor(util.currentevents.Branding.getFont());
                                    alertDialog.findViewById(R.id.v_sep).setBackgroundColor(util.currentevents.Branding.getFont());

                                    txtYes.setEnabled(true);

                                    txtNo.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            alertDialog.dismiss();
                                        }
                                    });

                                    txtYes.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            // The add runs only after the user confirms. The icons
                                            // are then redrawn from the database and the dialog is
                                            // dismissed.
                                            isItienary = false;
                                            MyApplication.setGATracking(getActivity(), "Session", session.title, "Add To WaitList", null);
                                            util.addToMyItienary(
                                                    dbHandler,
                                                    util.currentevents.eventID,
                                                    sessionID,
                                                    util.user.userID,
                                                    getActivity()
                                            );
                                            setSessionIcons();

                                            alertDialog.dismiss();

                                        }
                                    });

                                    if (alertDialog != null && !alertDialog.isShowing()) {
                                        alertDialog.show();
                                    }

                                } else if (sessionStatus.equalsIgnoreCase("3")) {
                                    // Status 3: the session is taken off the wait list through
                                    // removeFromMyAgenda with the same arguments as a normal
                                    // removal.
                                    isItienary = false;
                                    util.removeFromMyAgenda(
                                            dbHandler,
                                            session,
                                            util.currentevents.eventID,
                                            sessionID,
                                            util.user.userID,
                                            true,
                                            getActivity()
                                    );

                                    MyApplication.setGATracking(getActivity(), "Session", session.title, "Remove From WaitList", null);
                                    setSessionIcons();
                                } else if (sessionStatus.equalsIgnoreCase("7")) {
                                    // Status 7: the session is added with util.addToMyItienary and
                                    // tracked as Register to Agenda.
                                    isItienary = true;
                                    util.addToMyItienary(
                                            dbHandler,
                                            util.currentevents.eventID,
                                            sessionID,
                                            util.user.userID,
                                            getActivity()
                                    );
                                    MyApplication.setGATracking(getActivity(), "Session", session.title, "Register to Agenda", null);
                                    setSessionIcons();
                                }
                            }

                            // Cleared on the same thread after the chosen branch. The dialog path
                            // returns before the user answers, so the flag is already clear while
                            // the dialog is open.
                            isServiceRunning = false;
                        } else {
                            // The message is the event's date-range setting text; a blank setting
                            // gives an empty toast.
                            String msg = dbHandler
                                    .getSettingValuebyName(
                                            "sess_cap_set_cap_daterange_invalid",
                                            util.currentevents.eventID
                                    );
                            Toast.makeText(
                                    getActivity(), msg,
                                    Toast.LENGTH_LONG
                            ).show();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Starts the barcode scanner with request code 370, which onActivityResult matches. The host
     * is told this fragment is current before the scanner opens, and the static business-card flag
     * is cleared.
     */
    private void openQRScanner() {
        MainHome_Activity mainHome_activity = (MainHome_Activity) getActivity();
        UtilClass util = mainHome_activity.util;
        UtilClass.ISBUSINESS_CARD = false;
        mainHome_activity.setCurrentFragment(this);
        Intent businessCardIntent = new Intent(getActivity(),
                BarcodesScannerActivity.class);
        // The activity, not the fragment, starts the scanner; the result arrives through the host
        // with request code 370 and result RESULT_FIRST_USER.
        getActivity().startActivityForResult(
                businessCardIntent,
                370);
    }

    /**
     * Shows a dialog with a QR code for this user and session. Any open QR dialog is dismissed and
     * a new one built, so at most one is showing.
     */
    private void showQRCode() {
        if (dialogNew != null && dialogNew.isShowing()) {
            dialogNew.dismiss();
            dialogNew = new Dialog(getActivity());
        } else {
            dialogNew = new Dialog(getActivity());
        }
        dialogNew.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogNew.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogNew.setContentView(R.layout.custom_dialog_showqr);

        TextView tv_title = (TextView) dialogNew.findViewById(R.id.tv_title);
        tv_title.setText("QR IMage");
        LinearLayout priceLinear = (LinearLayout) dialogNew
                .findViewById(R.id.priceLinear);
        priceLinear.setVisibility(View.GONE);

        ImageView ivQR = (ImageView) dialogNew
                .findViewById(R.id.offerImageView);
        ProgressBar loadingImage = (ProgressBar) dialogNew
                .findViewById(R.id.loadingBar);
        loadingImage.setVisibility(View.GONE);
        ivQR.setVisibility(View.VISIBLE);

        // The QR payload is vCard-style text with SessionID, EventID and UserID lines; the UserID
        // line carries the user's email, not the user id.
        StringBuilder content = new StringBuilder("BEGIN:")
                .append("VCARD").append("\n").append("VERSION:4.0").append("\n");

        content.append("SessionID:").append(session.instanceId).append("\n");
        content.append("EventID:").append(util.currentevents.eventID).append("\n");
        content.append("UserID:").append(util.user.email).append("\n");
        content.append("END:").append("VCARD");
        // The text passes through VCardParser and buildString before QRCode renders the bitmap
        // shown in the dialog.
        VCardParser vCardParser = VCardParser.parse(content.toString());

        String mBusinessCardBarcode = vCardParser.buildString();
        Bitmap mQRCode = QRCode.from(mBusinessCardBarcode).bitmap();
        ivQR.setImageBitmap(mQRCode);

        TextView tv_dialog_text = (TextView) dialogNew
                .findViewById(R.id.tv_dialog_text);
        tv_dialog_text.setVisibility(View.GONE);
        Button button_viewoffer = (Button) dialogNew
                .findViewById(R.id.button_viewoffer);
        button_viewoffer.setVisibility(View.GONE);


        TextView btn_ok_text = (TextView) dialogNew
                .findViewById(R.id.btn_ok);
        // The OK button uses the brand header colour and only dismisses the dialog.
        btn_ok_text.setBackgroundColor(util.currentevents.Branding
                .getHeaderBar());
        btn_ok_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogNew.dismiss();
            }
        });
        dialogNew.show();
    }

	/**
	 * Draws one option into the check-in slot (iv_checkin, tv_checkin, ll_checkin) when its
	 * DisplayOrder equals MIN_DISPLAY_ORDER, or into the resource slot (iv_resource,
	 * tv_resource_count_title, ll_resource_container) when it equals MAX_DISPLAY_ORDER. The MIN
	 * test comes first, so an option matching both goes to the check-in slot. Image, label and
	 * dimming follow session state read by setSessionIcons, and the slot's listener is rebound to
	 * this option. withOvark tints icons with the brand icon colour.
	 */
	private void setTopBottomSessionIconPosition(final EntityOptions entity,
			boolean withOvark) {

		// clear all previous color filters if found
		iv_checkin.clearColorFilter();

		if (entity != null) {

			// Add/remove itinerary option. Its look depends on itinerary membership and, outside
			// the itinerary, on sessionStatus.
			if (entity.OptionCode.equalsIgnoreCase("9"))
			{

				if (entity.DisplayOrder
						.equalsIgnoreCase(MIN_DISPLAY_ORDER)) // IpadOrder
				{

					if (!isItienary) {

						// Default for a session outside the itinerary: the option's own image and
						// name at full strength. The status checks below may swap in the register
						// or wait-list option's image and name.
						iv_checkin.setImageBitmap(BitmapFactory
								.decodeFile(entity.ImageURI));

						if (withOvark) {
							iv_checkin
									.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
											.getIconback());
						}

						iv_checkin.setContentDescription(entity.Name);
						tv_checkin.setText(entity.Name);

						// full glow by default
						iv_checkin.setAlpha(255);
						// ImageView.setAlpha(int) sets the image alpha (0-255) and setAlpha(float)
						// the view alpha (0-1). Both are reset because an earlier pass may have
						// lowered either one.
						iv_checkin.setAlpha((float) 1.0);

						// Statuses handled below: 5 dims; 2 shows the wait-list option; 6 shows it
						// dimmed and sets isAddedWaitListDisabled; 3 shows its off image and
						// NameOff; 10 does the same, dimmed; 7 shows the register option; 8 shows
						// it dimmed. Any other status keeps the default.
						if (!UtilClass.isNullOrBlank(sessionStatus)) {

							// For Check-in Cancelled
							if (sessionStatus
									.equalsIgnoreCase("5")) {
								// Dimming multiplies the two alphas: 130/255 ≈ 0.51 image alpha
								// times 0.45 view alpha leaves the icon about 0.23 opaque.
								iv_checkin.setAlpha(130);
								iv_checkin.setAlpha((float) 0.45);

							}
							// For add to waitlist
							else if (sessionStatus
									.equalsIgnoreCase("2")) {
								// Without a wait-list option the default image and name stay, and
								// the icon stays at full strength.
								if (addToWaitList != null) {
									iv_checkin.setImageBitmap(BitmapFactory
											.decodeFile(addToWaitList.ImageURI));

									if (withOvark) {
										iv_checkin
												.setColorFilter(util.currentevents.Branding
														.getIconback());
									}

									iv_checkin
											.setContentDescription(addToWaitList.Name);
									tv_checkin.setText(addToWaitList.Name);

								}
							}
							// For add to wait list disabled
							else if (sessionStatus
									.equalsIgnoreCase("6")) {
								if (addToWaitList != null) {
									iv_checkin.setImageBitmap(BitmapFactory
											.decodeFile(addToWaitList.ImageURI));

									if (withOvark) {
										iv_checkin.setColorFilter(util.currentevents.Branding
												.getIconback());
									}

									iv_checkin
											.setContentDescription(addToWaitList.Name);
									tv_checkin.setText(addToWaitList.Name);
								}

								// for disable marquee
								isAddedWaitListDisabled = true;
								// for make icon on half glow for disabled add
								// to waitlist
								iv_checkin.setAlpha(130);
								iv_checkin.setAlpha((float) 0.45);

							}
							// For offwaitlist
							else if (sessionStatus
									.equalsIgnoreCase("3")) {
								if (addToWaitList != null) {
									iv_checkin.setImageBitmap(BitmapFactory
											.decodeFile(addToWaitList.ImageURI2));

									if (withOvark) {
										iv_checkin.setColorFilter(util.currentevents.Branding
												.getIconback());
									}

									iv_checkin
											.setContentDescription(addToWaitList.NameOff);
									tv_checkin.setText(addToWaitList.NameOff);
								}
							}
							// for session full
							else if (sessionStatus
									.equalsIgnoreCase("10")) {

								if (addToWaitList != null) {
									iv_checkin.setImageBitmap(BitmapFactory
											.decodeFile(addToWaitList.ImageURI2));

									if (withOvark) {
										iv_checkin.setColorFilter(util.currentevents.Branding
												.getIconback());
									}
									iv_checkin
											.setContentDescription(addToWaitList.NameOff);
									tv_checkin.setText(addToWaitList.NameOff);
								}

								isAddedWaitListDisabled = true;

								iv_checkin.setAlpha(130);
								iv_checkin.setAlpha((float) 0.45);
							}
							// for register.
							else if (sessionStatus
									.equalsIgnoreCase("7")) {
								if (register != null) {
									iv_checkin.setImageBitmap(BitmapFactory
											.decodeFile(register.ImageURI));

									if (withOvark) {
										iv_checkin.setColorFilter(util.currentevents.Branding
												.getIconback());
									}

									iv_checkin
											.setContentDescription(register.Name);
									tv_checkin.setText(register.Name);

								}
							}
							// for unregister
							else if (sessionStatus
									.equalsIgnoreCase("8")) {

								if (register != null) {
									iv_checkin.setImageBitmap(BitmapFactory
											.decodeFile(register.ImageURI));

									if (withOvark) {
										iv_checkin.setColorFilter(util.currentevents.Branding
												.getIconback());
									}
									iv_checkin
											.setContentDescription(register.Name);
									tv_checkin.setText(register.Name);

									// to make icon in half glow
									iv_checkin.setAlpha(130);
									iv_checkin.setAlpha((float) 0.45);
								}
							}

						}

						// Applied after the status checks, so a session outside its registration
						// window is dimmed whatever status drew it.
						if (!util
								.isSessionAvaliableForRegistration(session)) {
							iv_checkin.setAlpha(130);
							iv_checkin.setAlpha((float) 0.45);

						}

					} else {
						// condition for edit itienary

						// for waiting list off name
						if (session.CapacityEnabled.equalsIgnoreCase("true")
								&& register != null) {
							// In the itinerary: with capacity enabled and a register option
							// present, the register option's off image and NameOff are shown;
							// otherwise this option's own off image and NameOff.
							iv_checkin.setImageBitmap(BitmapFactory
									.decodeFile(register.ImageURI2));
							iv_checkin.setContentDescription(register.NameOff);
							tv_checkin.setText(register.NameOff);
						}
						else {
							iv_checkin.setImageBitmap(BitmapFactory
									.decodeFile(entity.ImageURI2));
							iv_checkin.setContentDescription(entity.NameOff);
							tv_checkin.setText(entity.NameOff);
						}

						if (withOvark) {
							iv_checkin
									.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
											.getIconback());
						}

						// Full strength only when the entry can be removed and registration is
						// still open, matching the handler, which removes only removable entries.
						if (isItienaryRemovable
								&& util.isSessionAvaliableForRegistration(session)) {
							iv_checkin.setAlpha(255);
							iv_checkin.setAlpha((float) 1.0);
						} else {
							iv_checkin.setAlpha(130);
							iv_checkin.setAlpha((float) 0.45);
						}

						// half glow once checked in for these check-in actions
						if (util.isCheckedIn) {
							// After check-in through actions 4 or 5, the icon's image alpha and
							// the label's view alpha are lowered; the handler also refuses
							// registration changes in that state.
							if (checkInButtonAction
									.equalsIgnoreCase("5")
									|| checkInButtonAction
											.equalsIgnoreCase("4")) {
								iv_checkin.setAlpha(130);
								tv_checkin.setAlpha((float) 0.45);
							}

						}
					}

					// The slot is shown only after its content is set, and its listener is rebound
					// so a tap runs this option.
					ll_checkin.setVisibility(View.VISIBLE);

					ll_checkin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_checkin,
									tv_resource_count_title,
									ll_resource_container);

						}
					});
				} else if (entity.DisplayOrder
						.equalsIgnoreCase(MAX_DISPLAY_ORDER)) {
					// Resource slot for option 9: the plain image outside the itinerary and the
					// off image inside it.
					if (!isItienary) {
						iv_resource.setImageBitmap(BitmapFactory
								.decodeFile(entity.ImageURI));

						if (withOvark) {
							iv_resource
									.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
											.getIconback());
						}

					} else {
						iv_resource.setImageBitmap(BitmapFactory
								.decodeFile(entity.ImageURI2));

						if (withOvark) {
							iv_resource
									.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
											.getIconback());
						}

					}

					// set color for reource
					tv_resource_count_title.setTextColor(android.graphics.Color.BLACK);

					// check in tv_resource_count_title
					if (!util.isCheckedIn) {
						// The label uses Name before check-in and NameOff after, based on
						// util.isCheckedIn as set by setSessionCheckInStatus.
						tv_resource_count_title.setText(entity.Name);
						iv_resource.setContentDescription(entity.Name);
					} else {
						tv_resource_count_title.setText(entity.NameOff);
						iv_resource.setContentDescription(entity.NameOff);
					}

					// The count text is hidden because this slot shows an action here, not a
					// resource count.
					tv_resource_count.setVisibility(View.GONE);
					ll_resource_container.setVisibility(View.VISIBLE);

					// for onclick handler
					ll_resource_container.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_resource,
									tv_resource_count_title,
									ll_resource_container);

						}
					});

				}

			}

			else if (entity.OptionCode.equalsIgnoreCase("8"))
			{
				// Check-in option in the check-in slot: before check-in, the option's normal image
				// and Name; after, ImageURI2 and NameOff, so the same button offers check-out.
				if (entity.DisplayOrder.equalsIgnoreCase(MIN_DISPLAY_ORDER))// IpadOrder
				{
					if (!util.isCheckedIn) {
						iv_checkin.setImageBitmap(BitmapFactory
								.decodeFile(entity.ImageURI));

						if (withOvark) {
							iv_checkin
									.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
											.getIconback());
						}

						tv_checkin.setText(entity.Name);
						iv_checkin.setContentDescription(entity.Name);

					} else {
						iv_checkin.setImageBitmap(BitmapFactory
								.decodeFile(entity.ImageURI2));

						if (withOvark) {
							iv_checkin
									.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
											.getIconback());
						}

						tv_checkin.setText(entity.NameOff);
						iv_checkin.setContentDescription(entity.NameOff);

						// for half glow
						if (checkInButtonAction
								.equalsIgnoreCase("5")
								|| checkInButtonAction
										.equalsIgnoreCase("4")) {
							iv_checkin.setAlpha(130);
							tv_checkin.setAlpha((float) 0.45);

						}

					}

					// checkInButton enable state
					if (checkInButtonEnable.isEmpty()
							|| checkInButtonEnable.equalsIgnoreCase("0")) {
						// Enable flag empty or "0": full strength only for itinerary sessions,
						// matching the handler, which then acts only for them.
						if (isItienary) {
							iv_checkin.setAlpha(255);
							tv_checkin.setAlpha((float) 1.0);
						} else {
							iv_checkin.setAlpha(130);
							tv_checkin.setAlpha((float) 0.45);
						}

					} else if (checkInButtonEnable.equalsIgnoreCase("1")) {
						// Enable flag "1": always full strength, since the handler acts regardless
						// of the itinerary.
						iv_checkin.setAlpha(255);
						tv_checkin.setAlpha((float) 1.0);
					}

					// checkin is already done for that session earlier.
					if (util.isCheckedIn) {
						if (checkInButtonAction
								.equalsIgnoreCase("5")
								|| checkInButtonAction
										.equalsIgnoreCase("4")) {
							iv_checkin.setAlpha(130);
							tv_checkin.setAlpha((float) 0.45);
						}
					}

					// check for IS CHECKIN ENABLED FALSE/TRUE
					if (session.IsCheckinEnabled.equalsIgnoreCase("false")) {
						// IsCheckinEnabled "false" always dims the slot; the handler ignores taps
						// in that state.
						iv_checkin.setAlpha(130);
						tv_checkin.setAlpha((float) 0.45);
					}

					// Shown and rebound only after all alpha steps, so the first frame already has
					// the final look.
					ll_checkin.setVisibility(View.VISIBLE);

					ll_checkin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_checkin,
									tv_resource_count_title,
									ll_resource_container);

						}
					});

				} else if (entity.DisplayOrder
						.equalsIgnoreCase(MAX_DISPLAY_ORDER)) {
					// Resource-slot version of the check-in option: the normal image before
					// check-in and ImageURI2 after.
					if (!util.isCheckedIn) {
						iv_resource.setImageBitmap(BitmapFactory
								.decodeFile(entity.ImageURI));

						if (withOvark) {
							iv_resource
									.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
											.getIconback());
						}

					} else {
						iv_resource.setImageBitmap(BitmapFactory
								.decodeFile(entity.ImageURI2));

						if (withOvark) {
							iv_resource
									.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
											.getIconback());
						}
					}

					// checkInButton enable state
					if (checkInButtonEnable.isEmpty()
							|| checkInButtonEnable.equalsIgnoreCase("0")) {
						if (isItienary) {
							iv_checkin.setAlpha(255);
							tv_checkin.setAlpha((float) 1.0);
						} else {
							iv_checkin.setAlpha(130);
							tv_checkin.setAlpha((float) 0.45);
						}

					} else if (checkInButtonEnable.equalsIgnoreCase("1")) {
						iv_checkin.setAlpha(255);
						tv_checkin.setAlpha((float) 1.0);
					}

					// set color for reource
					tv_resource_count_title.setTextColor(android.graphics.Color.BLACK);

					// check in tv_resource_count_title
					if (!util.isCheckedIn) {
						tv_resource_count_title.setText(entity.Name);
						iv_resource.setContentDescription(entity.Name);
					} else {
						tv_resource_count_title.setText(entity.NameOff);
						iv_resource.setContentDescription(entity.NameOff);
					}

					tv_resource_count.setVisibility(View.GONE);
					ll_resource_container.setVisibility(View.VISIBLE);

					// for onclick handler
					ll_resource_container.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_resource,
									tv_resource_count_title,
									ll_resource_container);

						}
					});

				}

				// disabled once checked in with this check-in action
				if (checkInButtonAction
						.equalsIgnoreCase("5")
						&& util.isCheckedIn) {
					// Runs after either slot branch. Action 5 combined with check-in always dims
					// the check-in slot views.
					iv_checkin.setAlpha(130);
					tv_checkin.setAlpha((float) 0.45);
				}

				if (session.IsCheckinEnabled.equalsIgnoreCase("false")) {
					iv_checkin.setAlpha(130);
					tv_checkin.setAlpha((float) 0.45);
				}

			}

			else if (entity.OptionCode.equalsIgnoreCase("7")) // Voting
			{
				// Voting option in the check-in slot: full strength when either voting or paper
				// voting is enabled, matching the handler branches that accept either.
				if (entity.DisplayOrder.equalsIgnoreCase(MIN_DISPLAY_ORDER))// IpadOrder
				{
					iv_checkin.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_checkin
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					tv_checkin.setText(entity.Name);
					iv_checkin.setContentDescription(entity.Name);

					// voting or paper voting enabled
					if ((session != null && session.votingEnabled != null && session.votingEnabled
							.trim().equalsIgnoreCase("true"))
							|| (session.paperVotingEnabled != null && session.paperVotingEnabled
									.trim().equalsIgnoreCase("true"))) {
						iv_checkin.setAlpha(255);
						iv_checkin.setAlpha((float) 1.0);
					} else {
						iv_checkin.setAlpha(130);
						iv_checkin.setAlpha((float) 0.45);

					}

					ll_checkin.setVisibility(View.VISIBLE);

					ll_checkin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_checkin,
									tv_resource_count_title,
									ll_resource_container);

						}
					});
				} else if (entity.DisplayOrder
						.equalsIgnoreCase(MAX_DISPLAY_ORDER)) {
					// Voting option in the resource slot: here only votingEnabled decides the
					// strength.
					iv_resource.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_resource
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					iv_resource.setContentDescription(entity.Name);

					// set color for reource
					tv_resource_count_title.setText(entity.Name);
					tv_resource_count_title.setTextColor(android.graphics.Color.BLACK);

					tv_resource_count.setVisibility(View.GONE);
					ll_resource_container.setVisibility(View.VISIBLE);

					// voting enabled
					if (session != null && session.votingEnabled != null && session.votingEnabled
							.trim().equalsIgnoreCase("true")) {

						iv_resource.setAlpha(255);
						iv_resource.setAlpha((float) 1.0);

					} else {
						iv_resource.setAlpha(130);
						iv_resource.setAlpha((float) 0.45);

					}

					// for onclick handler
					ll_resource_container.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_resource,
									tv_resource_count_title,
									ll_resource_container);

						}
					});
				}

			}

			else if (entity.OptionCode.equalsIgnoreCase("6")) // Questionnaire
			{
				// Q&A option in the check-in slot. It follows the handler's date rule: full when
				// ActiveSessionQA is true, dimmed when QAActivatedOn compares below zero or
				// QADeactivatedOn above zero, otherwise full. It is dimmed outright when qaEnabled
				// is not "true".
				if (entity.DisplayOrder.equalsIgnoreCase(MIN_DISPLAY_ORDER))// IpadOrder
				{
					iv_checkin.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_checkin
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					iv_checkin.setContentDescription(entity.Name);
					tv_checkin.setText(entity.Name);

					ll_checkin.setVisibility(View.VISIBLE);

					if (session != null && session.qaEnabled != null
							&& session.qaEnabled.trim().equalsIgnoreCase("true")) {

						if ((session.ActiveSessionQA
								.equalsIgnoreCase("true"))) {
							iv_checkin.setAlpha(255);
							iv_checkin.setAlpha((float) 1.0);

						} else if (((util
								.compareDateWithCurrentDate(session.QAActivatedOn) <= 0 && util
								.compareDateWithCurrentDate(session.QAActivatedOn) != 0)
								|| (util.compareDateWithCurrentDate(session.QADeactivatedOn) >= 0 && util
										.compareDateWithCurrentDate(session.QADeactivatedOn) != 0))) {

							iv_checkin.setAlpha(130);
							iv_checkin.setAlpha((float) 0.45);

						} else {
							iv_checkin.setAlpha(255);
							iv_checkin.setAlpha((float) 1.0);
						}

					} else {
						iv_checkin.setAlpha(130);
						iv_checkin.setAlpha((float) 0.45);

					}

					ll_checkin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_checkin,
									tv_resource_count_title,
									ll_resource_container);
						}
					});
				} else if (entity.DisplayOrder
						.equalsIgnoreCase(MAX_DISPLAY_ORDER)) {
					// Q&A option in the resource slot: only ActiveSessionQA decides, without the
					// date window.
					iv_resource.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_resource
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					iv_resource.setContentDescription(entity.Name);

					// set color for reource
					tv_resource_count_title.setText(entity.Name);

					tv_resource_count.setVisibility(View.GONE);
					ll_resource_container.setVisibility(View.VISIBLE);
					tv_resource_count_title.setTextColor(android.graphics.Color.BLACK);

					if (session != null && session.qaEnabled != null
							&& session.qaEnabled.trim().equalsIgnoreCase("true")) {

						if ((session.ActiveSessionQA.trim()
								.equalsIgnoreCase("true"))) {
							iv_resource.setAlpha(255);
							iv_resource.setAlpha((float) 1.0);
						}

						else {
							iv_resource.setAlpha(130);
							iv_resource.setAlpha((float) 0.45);
						}

					} else {
						iv_resource.setAlpha(130);
						iv_resource.setAlpha((float) 0.45);
					}
					// for onclick handler
					ll_resource_container.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_resource,
									tv_resource_count_title,
									ll_resource_container);

						}
					});
				}

			}

			else if (entity.OptionCode.equalsIgnoreCase("5")) // Customer
			// Specific Screen
			{
				// Option code 5 has no state-based look: the plain image and name in whichever
				// slot it lands.
				if (entity.DisplayOrder.equalsIgnoreCase(MIN_DISPLAY_ORDER))// IpadOrder
				{
					iv_checkin.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_checkin
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					iv_checkin.setContentDescription(entity.Name);
					tv_checkin.setText(entity.Name);

					ll_checkin.setVisibility(View.VISIBLE);

					ll_checkin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_checkin,
									tv_resource_count_title,
									ll_resource_container);
						}
					});

				} else if (entity.DisplayOrder
						.equalsIgnoreCase(MAX_DISPLAY_ORDER)) {
					iv_resource.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_resource
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}
					iv_resource.setContentDescription(entity.Name);

					// set color for reource
					tv_resource_count_title.setTextColor(android.graphics.Color.BLACK);
					tv_resource_count_title.setText(entity.Name);
					tv_resource_count.setVisibility(View.GONE);
					ll_resource_container.setVisibility(View.VISIBLE);

					// for onclick handler
					ll_resource_container.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_resource,
									tv_resource_count_title,
									ll_resource_container);

						}
					});

				}

			}

			else if (entity.OptionCode.equalsIgnoreCase("4")) // Resource
			{
				// Resource option in the check-in slot is always shown at full strength. Resources
				// itself shows a toast when no resources exist.
				if (entity.DisplayOrder.equalsIgnoreCase(MIN_DISPLAY_ORDER))// IpadOrder
				{
					iv_checkin.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_checkin
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					iv_checkin.setContentDescription(entity.Name);
					tv_checkin.setText(entity.Name);

					ll_checkin.setVisibility(View.VISIBLE);

					ll_checkin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_checkin,
									tv_resource_count_title,
									ll_resource_container);
						}
					});

				} else if (entity.DisplayOrder
						.equalsIgnoreCase(MAX_DISPLAY_ORDER)) {
					iv_resource.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_resource
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					// set color for reource
					tv_resource_count_title.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
							.getFont());

					// In the resource slot the option shows only when initialize found mapped
					// resources, with the count in brackets: 3 resources gives "(3)". With none,
					// the whole slot is hidden.
					if (resourceCount > 0) {
						tv_resource_count_title.setText(entity.Name);
						ll_resource_container.setVisibility(View.VISIBLE);
						tv_resource_count.setText("(" + resourceCount + ")");
					} else {
						ll_resource_container.setVisibility(View.GONE);
					}

					iv_resource.setContentDescription(entity.Name);

					// for onclick handler
					ll_resource_container.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_resource,
									tv_resource_count_title,
									ll_resource_container);

						}
					});
				}

			}

			else if (entity.OptionCode.equalsIgnoreCase("3")) // Rating
			{
				// Rating option. A stored rating for this user, event and session dims it in the
				// old single-rating flow; otherwise ratingEnabled decides.
				if (entity.DisplayOrder.equalsIgnoreCase(MIN_DISPLAY_ORDER))// IpadOrder
				{
					iv_checkin.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_checkin
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					iv_checkin.setContentDescription(entity.Name);
					tv_checkin.setText(entity.Name);

					// rating will be alpha 0.45 when session is rated.
					if (((MainHome_Activity) getActivity()).databaseHandler
							.getSessionRating(util.user.userID,
									util.currentevents.eventID, sessionID) != null) {
						// With ISNEWRATE a rated session stays at full strength, because rating
						// can be repeated through the category screen.
						if (!UtilClass.ISNEWRATE) {
							iv_checkin.setAlpha((float) 0.45);
							tv_checkin.setAlpha((float) 1.0);
						} else {
							iv_checkin.setAlpha((float) 1.0);
							tv_checkin.setAlpha((float) 1.0);
						}
					}
					// add condition for rating enable not enabled one
					else {
						// Not rated yet: full when ratingEnabled is "true" after trimming;
						// otherwise the icon dims and the label stays at full strength.
						if ((session != null && session.ratingEnabled != null && session.ratingEnabled
								.trim().equalsIgnoreCase("true"))) {

							iv_checkin.setAlpha((float) 1.0);
							tv_checkin.setAlpha((float) 1.0);
						} else {
							iv_checkin.setAlpha((float) 0.45);
							tv_checkin.setAlpha((float) 1.0);
						}
					}

					ll_checkin.setVisibility(View.VISIBLE);

					ll_checkin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_checkin,
									tv_resource_count_title,
									ll_resource_container);

						}
					});
				} else if (entity.DisplayOrder
						.equalsIgnoreCase(MAX_DISPLAY_ORDER)) {
					iv_resource.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_resource
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					iv_resource.setContentDescription(entity.Name);

					// set color for reource
					tv_resource_count_title.setTextColor(android.graphics.Color.BLACK);
					tv_resource_count_title.setText(entity.Name);
					tv_resource_count.setVisibility(View.GONE);
					ll_resource_container.setVisibility(View.VISIBLE);

					// rating will be alpha 0.45 when session is rated.
					if (((MainHome_Activity) getActivity()).databaseHandler
							.getSessionRating(util.user.userID,
									util.currentevents.eventID, sessionID) != null) {
						// Resource-slot rating: a stored rating dims the icon only in the old
						// flow; with ISNEWRATE the alpha is left as it was.
						if (!UtilClass.ISNEWRATE) {
							iv_resource.setAlpha((float) 0.45);
							iv_resource.setAlpha((float) 0.45);
						}
					}
					// add condition for rating enable not enabled one
					else {
						if ((session != null && session.ratingEnabled != null && session.ratingEnabled
								.trim().equalsIgnoreCase("true"))) {
							iv_resource.setAlpha((float) 1.0);
							iv_resource.setAlpha((float) 1.0);
						} else {
							iv_resource.setAlpha((float) 0.45);
							iv_resource.setAlpha((float) 1.0);
						}
					}

					// for onclick handler
					ll_resource_container.setOnClickListener(new View.OnClickListener()

					{

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_resource,
									tv_resource_count_title,
									ll_resource_container);

						}

					});
				}

			}

			else if (entity.OptionCode.equalsIgnoreCase("2")) // Add To
			// Calendar
			{
				// check for iPadPosition and add then in proper layout
				if (entity.DisplayOrder.equalsIgnoreCase(MIN_DISPLAY_ORDER))// IpadOrder
				{
					// Add-to-calendar option: dimmed once isaddtoCalendar is true, which
					// setSessionIcons derives from the sessions recorded as added to the calendar.
					iv_checkin.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_checkin
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					// ************* For add to calendar **************
					tv_checkin.setText(entity.Name);
					iv_checkin.setContentDescription(entity.Name);

					// added for itienary.
					if (isaddtoCalendar) {
						iv_checkin.setAlpha((float) 0.45);
						tv_checkin.setAlpha((float) 0.45);
					} else {

						iv_checkin.setAlpha((float) 1.0);
						tv_checkin.setAlpha((float) 1.0);
					}

					ll_checkin.setVisibility(View.VISIBLE);

					ll_checkin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler

							setSessionIconOnClickHandler(entity, iv_checkin,
									tv_resource_count_title,
									ll_resource_container);
						}
					});
				} else if (entity.DisplayOrder
						.equalsIgnoreCase(MAX_DISPLAY_ORDER)) {
					iv_resource.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI));

					if (withOvark) {
						iv_resource
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					iv_resource.setContentDescription(entity.Name);

					// set color for reource
					tv_resource_count_title.setTextColor(android.graphics.Color.BLACK);
					tv_resource_count_title.setText(entity.Name);
					tv_resource_count.setVisibility(View.GONE);
					ll_resource_container.setVisibility(View.VISIBLE);

					// added for itienary.
					if (isaddtoCalendar) {
						iv_resource.setAlpha((float) 0.45);
						iv_resource.setAlpha((float) 0.45);
					} else {

						iv_resource.setAlpha((float) 1.0);
						iv_resource.setAlpha((float) 1.0);
					}

					// for onclick handler
					ll_resource_container.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_resource,
									tv_resource_count_title,
									ll_resource_container);

						}
					});

				}

			}

			// ************** Bookmark session for itienary ***********
			else if (entity.OptionCode.equalsIgnoreCase("1")) // Add To
			// Bookmark
			{
				// Bookmark option in the check-in slot: BOOKMARKED picks the off image and NameOff
				// or the plain image and Name. Bookmark calls setSessionIcons right after flipping
				// the flag, so the slot changes immediately after a tap.
				if (entity.DisplayOrder.equalsIgnoreCase(MIN_DISPLAY_ORDER))// IpadOrder
				{
					iv_checkin.setImageBitmap(BitmapFactory
							.decodeFile(entity.ImageURI2));

					if (withOvark) {
						iv_checkin
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					// for bookmark
					if (BOOKMARKED) {
						iv_checkin.setImageBitmap(BitmapFactory
								.decodeFile(entity.ImageURI2));
						tv_checkin.setText(entity.NameOff);
						iv_checkin.setContentDescription(entity.NameOff);
					} else {
						iv_checkin.setImageBitmap(BitmapFactory
								.decodeFile(entity.ImageURI));
						tv_checkin.setText(entity.Name);
						iv_checkin.setContentDescription(entity.Name);
					}

					ll_checkin.setVisibility(View.VISIBLE);

					ll_checkin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_checkin,
									tv_resource_count_title,
									ll_resource_container);

						}
					});

				} else if (entity.DisplayOrder
						.equalsIgnoreCase(MAX_DISPLAY_ORDER)) {
					// In the resource slot a bookmarked session shows ImageURI and an unbookmarked
					// one ImageURI2. The brand tint, when enabled, is set after the other filter
					// and replaces it.
					if (BOOKMARKED) {
						iv_resource.setImageBitmap(BitmapFactory
								.decodeFile(entity.ImageURI));
					} else {
						iv_resource.setImageBitmap(BitmapFactory
								.decodeFile(entity.ImageURI2));
						iv_resource
								.setColorFilter(R.color.bkmrk_dselect);

					}

					if (withOvark) {
						iv_resource
								.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
										.getIconback());
					}

					iv_resource.setContentDescription(entity.Name);
					// set color for reource
					tv_resource_count_title.setTextColor(android.graphics.Color.BLACK);

					tv_resource_count_title.setText(entity.Name);
					tv_resource_count.setVisibility(View.GONE);
					ll_resource_container.setVisibility(View.VISIBLE);

					// for onclick handler
					ll_resource_container.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// refer common method to set onclick handler
							setSessionIconOnClickHandler(entity, iv_resource,
									tv_resource_count_title,
									ll_resource_container);
						}
					});
				}
			}
		}

	}

	/**
	 * Fetches poll and survey data for this session in the background when online, using the
	 * thread pool executor; the completion callback does nothing.
	 */
	private void initPollService() {

		if (UtilClass.isNetworkAvailable(getActivity())) {
			new GetPollSurveyMasterTask(getActivity(), dbHandler,
					new ProcessTask() {

						@Override
						public void completeTask() {

						}
					}, false, false, false)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							new String[] { sessionID });

		}

	}

	/**
	 * While another screen is in front, the host's sm gets touch mode 1; onResume sets 2 again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		((MainHome_Activity) getActivity()).sm
				.setTouchModeAbove(1);

	}

	/**
	 * The two header buttons are hidden every time this screen comes back, and the host's sm gets
	 * touch mode 2.
	 */
	@Override
	public void onResume() {
		super.onResume();
		iv_bookmark.setVisibility(View.GONE);
		iv_calender.setVisibility(View.GONE);
		((MainHome_Activity) getActivity()).sm
				.setTouchModeAbove(2);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * The header buttons are hidden again when the fragment stops.
	 */
	@Override
	public void onStop() {
		super.onStop();
		iv_bookmark.setVisibility(View.GONE);
		iv_calender.setVisibility(View.GONE);
	}

	/**
	 * Splits the uploaded-images text into single image names on the literal separator "||". Blank
	 * input gives an empty list. Example: "a.jpg||b.jpg" gives [a.jpg, b.jpg], and "a.jpg||" gives
	 * [a.jpg] because split drops trailing empty strings.
	 */
	private ArrayList<String> getSessionImages(String str) {
		ArrayList<String> images = new ArrayList<String>();

		if (UtilClass.isNullOrBlank(str))
			return images;

		// Pattern.quote is needed because '|' alone is regex alternation, which would split at
		// every position.
		String[] arr = str.split(Pattern.quote("||"));

		if (arr != null && arr.length > 0) {
			for (String name : arr) {
				images.add(name);
			}
		} else {
			images.add(str);
		}

		return images;
	}


	/**
	 * Reloads the session and all related records in one database session, then fills every detail
	 * view, the speaker, paper and organizer lists, the pager and the calendar flag. It runs from
	 * onCreateView, onDataUpdated and doUpdateScreen, so each list is cleared before it is
	 * rebuilt.
	 */
	void initialize() {

		ArrayList<Speaker> speakerList = null;
		ArrayList<Paper> papersList = null;
 		ArrayList<AsmeOrganizer> sessionOrganizer = null;
		String myBookamrk_session = null;
		String myagendasession = null;
		if (sessionID != null) {

			// The database is opened for the related-record reads and closed at the end of this
			// block; reads after that point go through the handler without this open.
			dbHandler.open();

			session = dbHandler.getSessionByID(util.currentevents.eventID,sessionID);
			if (session != null) {

				dbHandler.getLayoutChild(util.currentevents.eventID, "2", session.type, "");

				// Bookmark and agenda lookups need a logged-in user with a non-blank userID;
				// otherwise bookmark state and the interest and schedule labels are left as they
				// were.
				if (util.user != null && util.user.userID.trim().length() > 0) {
					myBookamrk_session = dbHandler.getBookmarkByEntityID(util.currentevents.eventID, "2", util.user.userID);
					myagendasession = dbHandler.getMySchedule(util.currentevents.eventID, util.user.userID);

						//bookmark icon
						BOOKMARKED = dbHandler.getBookmarkByEntityIDInstanceID(util.currentevents.eventID, "2", util.user.userID, session.instanceId);
						// Bookmarked: the header icon becomes bookmark_active and the big icon is
						// tinted with the brand colour. Otherwise the deselect drawable is tinted
						// with bkmrk_dselect.
						if (BOOKMARKED){
							BOOKMARKED = true;
							iv_bookmark.setImageResource(R.drawable.bookmark_active);
							iv_bkmrk.setImageResource(R.drawable.bookmarkbig);
							iv_bkmrk.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
						}
						else
						{
							BOOKMARKED = false;
							iv_bookmark.setImageResource(R.drawable.bookmark);
							iv_bkmrk.setImageResource(R.drawable.bookmarkbig_deselect);
							iv_bkmrk.setColorFilter(ContextCompat.getColor(activity, R.color.bkmrk_dselect));
						}


				}



				// Speakers are loaded only when the session lists any; the list stays null
				// otherwise and the speaker section is not filled.
				if (session.speakers != null && session.speakers.length() > 0) {
					speakerList = dbHandler.getSessionSpeaker(util.currentevents.eventID, session.speakers, true);
				}



				// The session's type name comes from the master types for entity "2" by matching
				// ID to session.type, case-insensitive. The first match wins; with no match
				// typeName keeps its value.
				ArrayList<MasterType> masterSessionTypes = dbHandler.getMasterTypeByEntityID(util.currentevents.eventID, "2");
				if (masterSessionTypes != null && !masterSessionTypes.isEmpty()) {
					for (MasterType type : masterSessionTypes) {
						if (type.ID
								.equalsIgnoreCase(session.type)) {
							session.typeName = type.Name;
							break;
						}
					}
				}

				// Papers are loaded from the session's paper ids when that field is non-blank.
				if (session.papers != null && session.papers.trim().length() > 0) {
				 papersList =  dbHandler.getSessionPaper(util.currentevents.eventID, session.papers);
				}

				// Organizers are joined from the session-organizer rows. Each found organizer gets
				// the row's display order and the name of its type from the entity "15" master
				// types. Rows whose organizer record is missing are skipped.
				if (session.organizers != null && session.organizers.trim().length() > 0) {
					ArrayList<SessionOrganizer> sessionOrganizers = dbHandler.getSessionOrganizerBySessionID(util.currentevents.eventID, session.instanceId);
					ArrayList<MasterType> organizerTypes = dbHandler.getMasterTypeByEntityID(util.currentevents.eventID, "15");
					if (sessionOrganizers != null && !sessionOrganizers.isEmpty()) {
						sessionOrganizer = new ArrayList<AsmeOrganizer>();
						for (SessionOrganizer organizerSess : sessionOrganizers) {
							AsmeOrganizer organizer = dbHandler.getOrganizerByOrganizerID(organizerSess.eventID, organizerSess.organizerID);
							if(organizer != null) {
								organizer.displayOrder = organizerSess.displayOrder;
								if (organizerTypes != null && !organizerTypes.isEmpty()) {
									for (MasterType type : organizerTypes) {
										if (type.ID.equalsIgnoreCase(organizerSess.organizerTypeID)) {
											organizer.OrganizerTypeName = type.Name;
											break;
										}
									}
								}
								sessionOrganizer.add(organizer);
							}
						}
					}
				}
				// Presentation count for the session; it is only printed here.
				presentnCount = dbHandler.getPresentationCount(util.currentevents.eventID,"2",sessionID,"",true);
				System.out.println("Session info presentnCount: "+presentnCount);

				// The resource count drives the resource tile and the resource action. It changes
				// only when the mapped list is non-empty.
				ArrayList<Resource> resourceList = ((MainHome_Activity)activity).databaseHandler
						.getMappedResourceList(((MainHome_Activity)activity).util.currentevents.eventID,sessionID ,"2", null);
				if (resourceList != null && !resourceList.isEmpty())
					resourceCount = resourceList.size();
			}

			dbHandler.close();
		}

		if (session != null) {

			// Title first, so the header is right even if later steps fail.
			tv_sessioninfoheader.setText(session.title);


			// Footer icons are reset to full strength on every pass so earlier dimming does not
			// carry over.
			iv_rate.setAlpha(255);
			tv_rate.setAlpha(1f);
			iv_vote.setAlpha(255);
			tv_vote.setAlpha(1f);
			iv_askquestion.setAlpha(255);
			tv_askquestion.setAlpha(1f);


			// The description is loaded as HTML with an empty base URL and UTF-8, and only when
			// non-blank; otherwise the container keeps its layout visibility.
			if (session.conferenceDetails != null && session.conferenceDetails.trim().length() > 0) {
				ll_session_description_container.setVisibility(View.VISIBLE);
				tv_sessioninfo_description.loadDataWithBaseURL("",
						session.conferenceDetails, "text/html; charset=utf-8", "utf-8", null);
			}


			// The track line needs a track name other than "no-Track" and a settings row. It is
			// shown when the view is admin or the row is active, as "<setting name>: <track>".
			AppSettings appSettings = dbHandler.getSettingsByType(util.currentevents.eventID, "2", "1", "13",null);
			if (!UtilClass.isNullOrBlank(sessionTrack) && !sessionTrack.equalsIgnoreCase("no-Track") && appSettings != null ) {
				if(isAdminView||appSettings.isActive.equalsIgnoreCase("true")){
					tv_sessioninfo_track.setVisibility(View.VISIBLE);
					ll_track.setVisibility(View.VISIBLE);
					if (appSettings!=null) {
						tv_sessioninfo_track.setText(appSettings.name + ": " + sessionTrack);
					}
				}
				else{
					tv_sessioninfo_track.setVisibility(View.GONE);
					ll_track.setVisibility(View.GONE);
				}
			} else {
				tv_sessioninfo_track.setVisibility(View.GONE);
				ll_track.setVisibility(View.GONE);
			}


				// Start time, then " - " and the end. Sessions that continue to the next day use
				// ClosingTimeText instead of the formatted end time.
				String timing = "";
			if (session.startTime != null
					&& session.startTime.trim().length() > 0) {
				timing = timing + ((MainHome_Activity)activity).util.displayTime(session.startTime);
			}
			if (session.endTime != null
					&& session.endTime.trim().length() > 0) {
				if (timing.length() > 0)
					timing = timing + " - ";

										if(!UtilClass.isNullOrBlank(session.IsContinueNextDay) && session.IsContinueNextDay.equalsIgnoreCase("true"))
											timing = timing + session.ClosingTimeText;
									else
											timing = timing + ((MainHome_Activity)activity).util.displayTime(session.endTime);
			}

			// Only the part of startDate before the first space is kept. Example: "yyyy-MM-dd
			// HH:mm" text keeps "yyyy-MM-dd".
			String date = "";
			if(!UtilClass.isNullOrBlank(session.startDate) && session.startDate.contains(" ")) {
				String[] splitarr = session.startDate.split(" ");
				if (splitarr != null && splitarr.length > 0)
					date = splitarr[0];
			}else   {
				date = session.startDate;
			}

			try {

				// The date is parsed as yyyy-MM-dd and reformatted with the event's dateFormat,
				// then joined with the timing. On any parse or format failure the exception is
				// printed and the date/time line keeps its old text.
				Date goaldate = sdf.parse(date);
				SimpleDateFormat sdf_date = new SimpleDateFormat(util.currentevents.dateFormat);
				date = sdf_date.format(goaldate);
				tv_sessioninfo_datetime.setText(date + " " + timing);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Location text and its clickable row are shown only for a non-blank location; the row
			// opens location details in onClick.
			if (session.location != null && session.location.trim().length() > 0) {
				tv_sessioninfo_location.setVisibility(View.VISIBLE);
				ll_location.setVisibility(View.VISIBLE);
				tv_sessioninfo_location.setText(session.location);
					} else {
				tv_sessioninfo_location.setVisibility(View.GONE);
				ll_location.setVisibility(View.GONE);
			}

			if (session.typeName != null
					&& session.typeName.trim().length() > 0) {
				tv_sessioninfo_type.setVisibility(View.VISIBLE);
				tv_sessioninfo_type.setText(session.typeName);
			} else {
				tv_sessioninfo_type.setVisibility(View.GONE);
			}


			// The resources tile is dimmed (image alpha 130, label 0.45) when no mapped resources
			// were found.
			if (resourceCount>0) {
				iv_resources.setAlpha(255);
				tv_resources.setAlpha(1f);
			}
			else {
				iv_resources.setAlpha(130);
				tv_resources.setAlpha(0.45f);
			}


			// Cleared first so repeated initialize calls do not duplicate speaker rows.
			speakerlistview.removeAllViews();
			dbHandler.getSettingValuebyName("sess_speaker_enabled",util.currentevents.eventID);

			// Speakers are shown unless IsSpeakerVisible is "false", in any case.
			boolean isSessSpeakerEnabled = session != null && session.IsSpeakerVisible.equalsIgnoreCase("false") ? false: true;
			if (isSessSpeakerEnabled) {
				if (speakerList != null && !speakerList.isEmpty()) {
					ll_session_speaker_container.setVisibility(View.VISIBLE);
					for (Speaker speaker : speakerList) {
						LayoutInflater infltr = (LayoutInflater) activity.
								 getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View convertView = infltr.inflate(R.layout.row_speaker, null);
						convertView.setTag(speaker);
						RelativeLayout rl_speakerimage_cont=(RelativeLayout)convertView.findViewById(R.id.rl_speakerimage_cont);
						TextView tv_speaker_name = (TextView) convertView.findViewById(R.id.tv_speaker_name);
						TextView tv_speaker_designation = (TextView) convertView.findViewById(R.id.tv_speaker_desig);
						TextView tv_speaker_company = (TextView) convertView.findViewById(R.id.tv_speaker_company);
						TextView txt_noimg=(TextView)convertView.findViewById(R.id.txt_noimg);

						final ImageView iv_speakerimage = (ImageView) convertView.findViewById(R.id.iv_speakerimage);
						final ImageView iv_bookmark = (ImageView) convertView.findViewById(R.id.iv_bookmrk);
						iv_bookmark.setVisibility(View.GONE);
// Name order setting: "1" shows last name first, anything else first name first. The same order is
// used for the initials shown when there is no photo.
String sortByFormat = ((MainHome_Activity)activity).databaseHandler.getSettingValuebyName(String.valueOf("settings_sortinggrouping_speakers_namedisplayformat"), ((MainHome_Activity) activity).util.currentevents.eventID);
						String name = "";
						if(sortByFormat.equalsIgnoreCase("1")){
name = speaker.speakerLastName + " " + speaker.speakerFirstName;
						}else{
name = speaker.speakerFirstName + " " + speaker.speakerLastName;
						}
						tv_speaker_name.setText(name);

						if (!UtilClass.isNullOrBlank(speaker.designation)) {
							tv_speaker_designation.setText(speaker.designation);
						} else {
							tv_speaker_designation.setVisibility(View.GONE);
						}

						if (!UtilClass.isNullOrBlank(speaker.company)) {
							tv_speaker_company.setText(speaker.company);
						} else {
							tv_speaker_company.setVisibility(View.GONE);
						}

						iv_speakerimage.setVisibility(View.VISIBLE);

						tv_speaker_name.setTextColor(((MainHome_Activity)activity).util.currentevents.Branding.getFont());

						final ProgressBar spinner;
						spinner = (ProgressBar) convertView.findViewById(R.id.loading);
						final LinearLayout ll_loading = (LinearLayout) convertView.findViewById(R.id.ll_loading);

						rl_speakerimage_cont.setVisibility(View.VISIBLE);
						ll_loading.setVisibility(View.VISIBLE);
						iv_speakerimage.setVisibility(View.VISIBLE);

						// A 270-pixel corner radius turns the initials background into a circle
						// for any view up to 540 pixels across.
						GradientDrawable shape = new GradientDrawable();
						shape.setCornerRadius(270);
						shape.setColor(((MainHome_Activity)activity).util.currentevents.Branding.getIconback());
						txt_noimg.setBackground(shape);

						String speakerfirstname = "";
						String speakerlastname = "";
						if (speaker != null && !UtilClass.isNullOrBlank(speaker.speakerFirstName)) {
							speakerfirstname = speaker.speakerFirstName;
						}
						if (speaker != null && !UtilClass.isNullOrBlank(speaker.speakerLastName)) {
							speakerlastname = speaker.speakerLastName;
						}

						if(!UtilClass.isNullOrBlank(speakerfirstname+" "+speakerlastname)){

							if(sortByFormat.equalsIgnoreCase("1")){
								txt_noimg.setText(UtilClass.manipulateStringNoImage(speakerlastname, speakerfirstname));
							}else{
								txt_noimg.setText(UtilClass.manipulateStringNoImage(speakerfirstname, speakerlastname));
							}

						}
						// The initials are hidden to start with and shown only when there is no
						// photo URL or the photo fails to load.
						txt_noimg.setVisibility(View.GONE);

						// The listener swaps between the loading spinner, the photo and the
						// initials. Progress is 100 × current / total rounded: 30 of 120 bytes
						// shows 25.
						if(speaker.speakerImage!=null && speaker.speakerImage.length()>0) {

							imageLoader.displayImage(speaker.speakerImage, iv_speakerimage, options, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									spinner.setVisibility(View.VISIBLE);
									ll_loading.setVisibility(View.VISIBLE);
									iv_speakerimage.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingFailed(String imageUri, View view,
															FailReason failReason) {
									spinner.setVisibility(View.GONE);
									ll_loading.setVisibility(View.GONE);
									iv_speakerimage.setVisibility(View.GONE);
									txt_noimg.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									spinner.setVisibility(View.GONE);
									ll_loading.setVisibility(View.GONE);
									iv_speakerimage.setVisibility(View.VISIBLE);
								}
							}, new ImageLoadingProgressListener() {
								@Override
								public void onProgressUpdate(String imageUri, View view, int current, int total) {
									spinner.setProgress(Math.round(100.0f * current / total));
								}
							});
						}
						else{
							ll_loading.setVisibility(View.GONE);
							iv_speakerimage.setVisibility(View.GONE);
							txt_noimg.setVisibility(View.VISIBLE);
						}


						// Tapping a speaker opens SpeakerDetail_Fragment with the tagged speaker's
						// id and COMINGFROM "SessionInfo", on the tablet detail pane or as a phone
						// screen.
						convertView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle=new Bundle();
								bundle.putString("SpeakerId",((Speaker)convertView.getTag()).instanceId);
								bundle.putString("COMINGFROM", "SessionInfo");
								Fragment detailfragment = new SpeakerDetail_Fragment();
								detailfragment.setArguments(bundle);
								if(util.isTablet)
									util.startTabletDetailsFragment((MainHome_Activity)activity,detailfragment,"SpeakerDetail_Fragment",true,true);
								else
									util.startFragment(SessionInfo_Fragment.this,detailfragment,"SpeakerDetail_Fragment");
							}
						});

						speakerlistview.addView(convertView);
					}

					// With MYAGENDA_SPEAKER "true" the scroll view jumps to the speaker list once
					// layout has run.
					if(myagendaspeaker.equalsIgnoreCase("true")){
						sendScroll();
					}
							}
			}
			// Cleared first so repeated initialize calls do not duplicate paper rows.
			paper_list_view.removeAllViews();
			if (papersList != null && !papersList.isEmpty()) {
				ll_session_paper_container.setVisibility(View.VISIBLE);

				// Sorts by numeric displayOrder, with blank orders counting as 0, and by title on
				// ties. Example: orders "2", "" and "2" give the blank one first, then the two 2s
				// by title. A non-numeric order is logged and leaves that value at 0.
				Collections.sort(papersList, new Comparator<Paper>() {
					public int compare(Paper p1, Paper p2) {
						int orderDisplay1 = 0, orderDisplay2 = 0;
						try {
							if (p1.displayOrder.trim().length() > 0)
								orderDisplay1 = Integer.parseInt(p1.displayOrder);
							if (p2.displayOrder.trim().length() > 0)
								orderDisplay2 = Integer.parseInt(p2.displayOrder);
						} catch (NumberFormatException ex) {
							ex.printStackTrace();
						}
						int diffOrder = orderDisplay1 - orderDisplay2;
						if (diffOrder == 0) {
							try {
								return p1.PaperTitle.compareTo(p2.PaperTitle);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return diffOrder;
					}
				});
				for (Paper paper : papersList) {
					LayoutInflater infltr = (LayoutInflater) activity.
							getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View convertView = infltr.inflate(R.layout.row_paper, null);
					convertView.setTag(paper);
										TextView tv_paperName = (TextView) convertView.findViewById(R.id.tv_paperName);
					TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					View iv_bkmrk = convertView.findViewById(R.id.iv_bookmrk);
					iv_bkmrk.setVisibility(View.GONE);

					// Paper label is the paper number and a space, when present, then the title.
					String strPaperNumber = "";
					if (paper.PaperNumber != null && paper.PaperNumber.trim().length() > 0) {
						strPaperNumber = paper.PaperNumber + " ";
					}
					tv_paperName.setText(strPaperNumber + paper.PaperTitle);
					tv_paperName.setTextColor(((MainHome_Activity)activity).util.currentevents.Branding.getFont());

					// Time line reads "Presentation Time: start - end"; with neither time set the
					// line keeps the layout text.
					String strTime = "";
					if (paper.StartTime != null && paper.StartTime.trim().length() > 0) {
						strTime += paper.StartTime;
					}
					if (paper.EndTime != null && paper.EndTime.trim().length() > 0) {
						if (strTime.length() > 0)
							strTime += " - ";
						strTime += paper.EndTime;
					}
					if (strTime.length() > 0)
						tv_time.setText("Presentation Time: " + strTime);

					// Opens PaperDetails_Fragment with the tagged paper's id, this session's id
					// and COMINGFROM "SessionInfo".
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("PAPERID", ((Paper) convertView.getTag()).PaperID);
							bundle.putString("SESSIONID", session.instanceId);
							bundle.putString("COMINGFROM", "SessionInfo");
							Fragment detailfragment = new PaperDetails_Fragment();
							detailfragment.setArguments(bundle);
							if (util.isTablet)
								util.startTabletDetailsFragment((MainHome_Activity) activity, detailfragment, "PaperDetails_Fragment", true, true);
							else
								util.startFragment(SessionInfo_Fragment.this, detailfragment, "PaperDetails_Fragment", true);

						}
					});
					paper_list_view.addView(convertView);
				}
			}

			// Cleared first so repeated initialize calls do not duplicate organizer rows.
			organizer_list_view.removeAllViews();
			if (sessionOrganizer != null && !sessionOrganizer.isEmpty()) {
				// Same ordering rule as papers, using display order and then LastName on ties.
				Collections.sort(sessionOrganizer, new Comparator<AsmeOrganizer>() {
					public int compare(AsmeOrganizer p1, AsmeOrganizer p2) {
						int orderDisplay1 = 0, orderDisplay2 = 0;
						try {
							if (p1.displayOrder.trim().length() > 0)
								orderDisplay1 = Integer.parseInt(p1.displayOrder);
							if (p2.displayOrder.trim().length() > 0)
								orderDisplay2 = Integer.parseInt(p2.displayOrder);
						} catch (NumberFormatException ex) {
							ex.printStackTrace();
						}
						int diffOrder = orderDisplay1 - orderDisplay2;
						if (diffOrder == 0) {
							try {
								return p1.LastName.compareTo(p2.LastName);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return diffOrder;
					}
				});
				ll_session_organizer_container.setVisibility(View.VISIBLE);
				for (AsmeOrganizer organizer : sessionOrganizer) {
					LayoutInflater infltr = (LayoutInflater) activity.
							getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					final View convertView = infltr.inflate(R.layout.row_organizer, null);
					convertView.setTag(organizer);
					TextView tv_organizerName_session = (TextView) convertView.findViewById(R.id.tv_organizerName);
					TextView tv_organizerCompany = (TextView) convertView.findViewById(R.id.tv_organizerCompany);
					TextView tv_organizerCountry = (TextView) convertView.findViewById(R.id.tv_organizerCountry);

					// The label is "<type>: <salutation> <first> <last>", skipping the empty type
					// and salutation parts.
					String strOrganizer = "";
					if (organizer.OrganizerTypeName != null
							&& !organizer.OrganizerTypeName.isEmpty()) {
						strOrganizer += organizer.OrganizerTypeName + ": ";
					}
					if (organizer.Salutation != null
							&& !organizer.Salutation.isEmpty()) {
						strOrganizer += organizer.Salutation + " ";
					}
					strOrganizer += organizer.FirstName + " " + organizer.LastName;

					tv_organizerName_session.setText(strOrganizer);
					tv_organizerName_session.setTextColor(((MainHome_Activity)activity).util.currentevents.Branding.getFont());

					if (organizer.Company != null && !organizer.Company.isEmpty()) {
						tv_organizerCompany.setVisibility(View.VISIBLE);
						tv_organizerCompany.setText(organizer.Company);
					} else {
						tv_organizerCompany.setVisibility(View.GONE);
					}

					// City, state and country are joined with ", " and skip empty parts; the line
					// is hidden when all three are empty.
					String strCity = "";
					if (organizer.City != null && !organizer.City.isEmpty()) {
						strCity += organizer.City;
					}
					if (organizer.State != null && !organizer.State.isEmpty()) {
						if (strCity.length() > 0)
							strCity += ", ";
						strCity += organizer.State;
					}
					if (organizer.Country != null && !organizer.Country.isEmpty()) {
						if (strCity.length() > 0)
							strCity += ", ";
						strCity += organizer.Country;
					}
					if (strCity.length() > 0) {
						tv_organizerCountry.setVisibility(View.VISIBLE);
						tv_organizerCountry.setText(strCity);
					} else {
						tv_organizerCountry.setVisibility(View.GONE);
					}


					// Looks up every session of this organizer. With any, it opens
					// OrganizerSessionList_Fragment titled with the organizer's name; otherwise it
					// shows a toast.
					convertView.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											AsmeOrganizer organizer = (AsmeOrganizer) convertView.getTag();
											dbHandler.open();
											String strSessionIds = dbHandler.getSessionFromSessionOrganizer(util.currentevents.eventID, organizer.OrganizerId);
											dbHandler.close();
											if (strSessionIds != null && strSessionIds.trim().length() > 0) {
												Bundle bundle = new Bundle();
												bundle.putString("SESSIONIDS", strSessionIds);
												String sOrganizerName = (organizer.Salutation != null && !organizer.Salutation.isEmpty()?organizer.Salutation + " ":"") + organizer.FirstName + " " + organizer.LastName;
												bundle.putString("TITLE", sOrganizerName);
												Fragment detailfragment = new OrganizerSessionList_Fragment();
												detailfragment.setArguments(bundle);
												if (util.isTablet)
													util.startTabletDetailsFragment((MainHome_Activity) activity, detailfragment, "OrganizerSessionList_Fragment", true, true);
												else
													util.startFragment(SessionInfo_Fragment.this, detailfragment, "OrganizerSessionList_Fragment", true);
											} else {
												Toast.makeText(activity, "No session associated with this organizer", Toast.LENGTH_SHORT).show();
											}
										}
									}
					);

					organizer_list_view.addView(convertView);
				}
			}
					// Interest and schedule labels switch to their remove versions when this
					// sessionID appears in the user's comma-separated bookmark or agenda lists.
					if (util.user != null && util.user.userID.trim().length() > 0) {
				if (myBookamrk_session != null && myBookamrk_session.trim().length() > 0) {
					String[] myids = myBookamrk_session.split(",");
					for (String id : myids) {
						if (id.equalsIgnoreCase(sessionID)) {
							txt_addtomyinterest.setText(getResources().getString(R.string.sessioninfo_icon_removefrommyinterest_title));
							iv_icon_addtomyinterest.setImageResource(R.drawable.remove_from_my_interest);
							break;
						}
					}
				}
				if (myagendasession != null && myagendasession.trim().length() > 0) {
					String[] myids = myagendasession.split(",");
					for (String id : myids) {
						if (id.equalsIgnoreCase(sessionID)) {
							tv_addtomychedule.setText(getResources().getString(R.string.sessioninfo_icon_removefrommyschedule_title));
							iv_icon_addtoschedule.setImageResource(R.drawable.remove_from_schedule);
							break;
						}
					}
				}

				// The attendee row is shown here unless ISAGENCYEA is set; setSessionCheckInStatus
				// right after may hide it again.
				if (!UtilClass.ISAGENCYEA)
					ll_session_attendee_container.setVisibility(View.VISIBLE);

						setSessionCheckInStatus();
			}

			// The image pager is built only after the details are filled.
			generatePager();

		}

// Syncs the calendar flag only when read permission is already granted; this path never asks for
// it. The flag is set to 1 or 0 by whether a matching calendar event exists, and the icons are
// redrawn.
if(session != null && UtilClass.checkRuntimePermissionGranted(activity, Manifest.permission.READ_CALENDAR)) {
	if (checkSessionExists(activity.getContentResolver(), session))// this part will check whether the session exists in the calendar
	{
		dbHandler.addorremoveFromCalender(session.instanceId, 1);

	} else {
		dbHandler.addorremoveFromCalender(session.instanceId, 0);
	}
setSessionIcons();
}

	}


    /**
     * Requests calendar read with code 4001 if needed. Once granted, it records whether the
     * session is in the calendar and redraws the icons; a grant arriving through
     * onRequestPermissionsResult calls it again and then passes.
     */
    void checkCalendarReadPermission() {
        if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, Manifest.permission.READ_CALENDAR, 4001, getString(R.string.permission_required), getString(R.string.permission_calendar_read))) {
            if (checkSessionExists(activity.getContentResolver(), session)) {
                dbHandler.addorremoveFromCalender(session.instanceId, 1);
            } else {
                dbHandler.addorremoveFromCalender(session.instanceId, 0);
            }
            setSessionIcons();
        }
    }


    /**
     * Finishes calendar actions after the user answers a permission prompt. Denials do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 4001: {
                // Only the first result is checked, since each request asks for one permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkCalendarReadPermission();
                }
            }
            break;
            case 4002: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Write granted: read is then checked with 4003 before adding. If read still
                    // needs a prompt, the 4003 branch finishes the add.
                    if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, Manifest.permission.READ_CALENDAR, 4003, getString(R.string.permission_required), getString(R.string.permission_calendar_read))) {
                        addSessionToCalander(session);
                        setSessionIcons();
                    }
                }
            }
            break;
            case 4003: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addSessionToCalander(session);
                    setSessionIcons();
                }
            }
            break;

        }
    }


    /**
     * Works out whether the current user is checked in and how many attendees the session has,
     * from the comma-separated session.attendee ids. It writes util.isCheckedIn,
     * util.onlineAttendee, strOnlineAttendee, the count text and the attendee row's visibility.
     */
    private void setSessionCheckInStatus() {
        session = dbHandler.getSessionByID(((MainHome_Activity) activity).util.currentevents.eventID, sessionID);
        ll_session_attendee_container.setVisibility(View.GONE);
        if (session != null) {
            // No attendees: not checked in and a count of zero.
            if (UtilClass.isNullOrBlank(session.attendee)) {
                util.onlineAttendee = 0;
                util.isCheckedIn = false;
                tv_attendee_count.setText("( 0 )");
            } else {
                util.isCheckedIn = false;
                if (!UtilClass.ISAGENCYEA) {
                    ll_session_attendee_container.setVisibility(View.VISIBLE);
                }
                // Blank ids are dropped. Example: "12,,34" gives [12, 34].
                String[] attendees = session.attendee.split(",");
                ArrayList<String> attendeeIds = new ArrayList<>();
                for (String attendeeId : attendees) {
                    if (!UtilClass.isNullOrBlank(attendeeId)) {
                        attendeeIds.add(attendeeId);
                    }
                }

                if (attendeeIds != null) {
                    for (String id : attendeeIds) {
                        // The user counts as checked in when their id appears after trimming,
                        // case-insensitive.
                        if (id.trim().equalsIgnoreCase(util.user.userID)) {
                            util.isCheckedIn = true;
                            tv_attendee_count.setText("( " + attendeeIds.size() + " )");
                            util.onlineAttendee = attendeeIds.size();
                            tv_attendee_count.setText("( " + attendeeIds.size() + " )");
                            if (!UtilClass.ISAGENCYEA) {
                                ll_session_attendee_container.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                    }
                }
            }
            // strOnlineAttendee is rebuilt from the non-blank ids; "12,,34" becomes "12,34".
            String[] attendees = session.attendee.split(",");

            strOnlineAttendee = "";
            for (String userID : attendees) {
                if (!UtilClass.isNullOrBlank(userID)) {
                    if (UtilClass.isNullOrBlank(strOnlineAttendee))
                        strOnlineAttendee = userID;
                    else
                        strOnlineAttendee += "," + userID;
                }
            }

            if (strOnlineAttendee.length() > 0) {
                dbHandler.open();
                // The shown count is the number of attendee records found for those ids, so
                // unknown ids are not counted. A null result counts as zero and hides the row.
                ArrayList<?> lstAttendee = dbHandler.getAllAttendee(((MainHome_Activity) activity).util.currentevents.eventID, strOnlineAttendee);
                dbHandler.close();
                if (lstAttendee == null) {
                    lstAttendee = new ArrayList<>();
                }
                util.onlineAttendee = lstAttendee.size();
                tv_attendee_count.setText("( " + lstAttendee.size() + " )");
                if (lstAttendee.size() > 0) {
                    if (!UtilClass.ISAGENCYEA) {
                        ll_session_attendee_container.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_session_attendee_container.setVisibility(View.GONE);
                }
            } else {
                tv_attendee_count.setText("( 0 )");
                util.onlineAttendee = 0;
                ll_session_attendee_container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds one tappable row per resource of this session to the resource container; a tap opens it
     * through showPDF.
     */
    private void showResources() {
        dbHandler.open();
        resrc_list = dbHandler.getAllResource(util.currentevents.eventID, "", "2", sessionID, false, "", "");
        dbHandler.close();
        if (resrc_list != null) {
            if (!resrc_list.isEmpty()) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (Resource resrc : resrc_list) {
                    View singleFeedback = inflater.inflate(R.layout.row_maps, null);
                    TextView tv_maps_value = ((TextView) singleFeedback.findViewById(R.id.tv_maps_value));
                    tv_maps_value.setText(resrc.resourceName);
                    singleFeedback.setTag(resrc);
                    singleFeedback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Resource resrc = (Resource) v.getTag();
                            System.out.println("clicked res: " + resrc.resourceName + " ID: " + resrc.instanceID);
                            showPDF(resrc);
                        }
                    });
                    ll_sessioninfo_resources.addView(singleFeedback);
                }
            }
        }
    }

    /**
     * Opens a PDF resource in PDFViewActivity from its local copy. If the file is missing and a
     * network is available, it downloads the file and calls itself again once the download
     * finishes. Non-PDF resources are ignored.
     */
    private void showPDF(final Resource resrc) {
        System.out.println("resource id: " + resrc.toString());
        // The extension is everything from the last '.' of the URL, compared case-insensitively
        // with ".pdf".
        String strExt = resrc.resourceURL.substring(resrc.resourceURL.lastIndexOf('.'));

        if (strExt.equalsIgnoreCase(".pdf")) {
            try {
                // The file name is the URL's last path segment up to its last dot, plus the
                // extension. Example: ".../docs/slides.v2.pdf" gives "slides.v2.pdf".
                String temp = resrc.resourceURL.substring(resrc.resourceURL.lastIndexOf(47) + 1, resrc.resourceURL.length());
                String filename = temp.substring(0, temp.lastIndexOf(46)) + strExt;
                // Local copies live in the CS directory under "<eventID>_<resourceId>/".
                String assest = UtilClass.getInstance().getCSDirpath("") + resrc.eventID + "_" + resrc.resourceId + "/";
                System.out.println("assest: " + assest + filename);
                File mfile = new File(assest + filename);
                // The viewer gets the name, folder, file, encryption flag and original URL in a
                // bundle under "bnd".
                if (mfile.exists()) {
                    Bundle data = new Bundle();
                    data.putString("PDFNAME", resrc.resourceName);
                    data.putString("PDFPATH", assest);
                    data.putString("PDFURL", filename);
                    data.putString("instanceName", "Session Info");
                    data.putString("ISENC", resrc.isEncrypted);
                    data.putString("RESOURCEURL", resrc.resourceURL);
                    Intent pdf = new Intent(activity, PDFViewActivity.class);
                    pdf.putExtra("bnd", data);
                    activity.startActivity(pdf);
                } else {
                    // The retry runs only while the fragment is still added. Offline shows the
                    // no-file toast.
                    if (UtilClass.isNetworkAvailable(activity)) {
                        ProcessTask task = new ProcessTask() {

                            @Override
                            public void completeTask() {
                                if (isAdded()) {
                                    showPDF(resrc);
                                }
                            }
                        };
                        new ResourceDownloadTask(activity, resrc, task).execute();
                    } else {
                        Toast.makeText(activity, R.string.no_file, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the fixed views that use this fragment as listener; every other tap goes through
     * setSessionIconOnClickHandler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                ((MainHome_Activity) activity).toggle();
                break;
            // Header calendar button and in-page calendar row add the session directly, without
            // the permission checks the option handler makes.
            case R.id.btn_right2:
                if (session != null) {
                    addSessionToCalander(session);
                }
                break;
            case R.id.ll_add_to_cal:
                if (session != null) {
                    addSessionToCalander(session);
                }
                break;
            // Location details open only when booths exist for the session's location on its floor
            // map; otherwise the tap does nothing.
            case R.id.ll_location:
                String DfloorMapID = dbHandler.getFloorMapIDbyLocationID(session.locationID);
                if (dbHandler.getBoothsbyLocationID(session.locationID, DfloorMapID).size() > 0) {
                    Bundle data = new Bundle();
                    data.putString("SESSIONID", sessionID);
                    data.putString("LOCATION_ID", session.locationID);
                    data.putString("FLOOR_NAME", session.location);
                    data.putString("DFLOORMAPID", DfloorMapID);
                    data.putString("STARTDATE", session.startDate);
                    if (!util.isTablet) {
                        util.startFragment(this, new LocationDetails_Fragment(), "LocationDetailsFragment", data);
                    } else {
                        LocationDetails_Fragment mLocationDetails_Fragment = new LocationDetails_Fragment();
                        mLocationDetails_Fragment.setArguments(data);

                        util.startTabletListFragmentAdd((MainHome_Activity) activity, mLocationDetails_Fragment, "LocationDetailsFragment", false, null, null);
                    }
                }

                break;
            // The attendee list opens only when util.onlineAttendee is above zero; otherwise a
            // no-record toast.
            case R.id.ll_session_attendee_container:
                if (util.onlineAttendee > 0) {
                    SessionOnlineAttendee_Fragment mSessionOnlineAttendee_Fragment = new SessionOnlineAttendee_Fragment();
                    Bundle data = new Bundle();
                    data.putString("ATTENDEES", strOnlineAttendee);
                    mSessionOnlineAttendee_Fragment.setArguments(data);
                    if (((MainHome_Activity) activity).util.isTablet) {
                        ((MainHome_Activity) activity).util.startTabletDetailsFragment((MainHome_Activity) activity, mSessionOnlineAttendee_Fragment, "SessionOnlineAttendee_Fragment", true, true);
                    } else {
                        ((MainHome_Activity) activity).util.startFragment(this, mSessionOnlineAttendee_Fragment, "SessionOnlineAttendee_Fragment");
                    }
                } else {
                    Toast.makeText(activity, R.string.no_record, Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Toggles the bookmark locally first, flipping BOOKMARKED, updating the database and redrawing
     * icons, then tells the server with BookmarkNew_Task. Offline shows a toast and changes
     * nothing.
     */
    private void Bookmark(EntityOptions mEntityOptions) {
        String _AccessToken = null;

        // The access token is loaded only for a logged-in user; otherwise null is sent to the
        // task.
        if (((MainHome_Activity) activity).util.user != null && ((MainHome_Activity) activity).util.user.userID.trim().length() > 0)
            _AccessToken = ((MainHome_Activity) activity).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());

        if (UtilClass.isNetworkAvailable(activity)) {

            String message = "";
            // The local flag and the database change before the server replies; the callback does
            // not undo them.
            if (!BOOKMARKED) {
                BOOKMARKED = true;
                message = activity.getResources().getString(R.string.bookmark_message_added);
                dbHandler.insertBookmark(util.currentevents.eventID, "2", session.instanceId, util.user.userID);
            } else {
                BOOKMARKED = false;
                message = activity.getResources().getString(R.string.bookmark_message_removed);
                dbHandler.deleteBookmark(util.currentevents.eventID, "2", util.user.userID, session.instanceId);
            }

            // Icons and grid redraw at once so the tap shows immediately.
            setSessionIcons();
            if (grid_view != null) {
                if ((EntityOptionsAdapter) grid_view.getAdapter() != null) {
                    ((EntityOptionsAdapter) grid_view.getAdapter()).notifyDataSetChanged();
                }
            }

            // Server callback: status 1 is tracked as BookMarked and 2 as Remove Bookmark. On
            // tablets the list pane is told to refresh through doListAction.
            new BookmarkNew_Task(activity, _AccessToken, new CompleteTask() {
                @Override
                public void completeTask(Object parseObj) {


                    if (isAdded()) {
                        if (parseObj instanceof ParseBookmarkNew) {
                            ParseBookmarkNew temparseObj = (ParseBookmarkNew) parseObj;
                            if (!UtilClass.isNullOrBlank(temparseObj.statusCode)) {
                                // A non-blank statusCode must be an integer string, or parseInt
                                // throws NumberFormatException.
                                int responseCode = Integer.parseInt(temparseObj.statusCode);
                                if (responseCode > 0) {
                                    try {
                                        dbHandler.open();
                                        if (responseCode == 1) {
                                            MyApplication.setGATracking(activity, "Session", session.title, "BookMarked", null);
                                        } else if (responseCode == 2) {
                                            MyApplication.setGATracking(activity, "Session", session.title, "Remove Bookmark", null);
                                        }

                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (dbHandler != null)
                                            dbHandler.close();

                                        if (interactListener != null && util.isTablet) {
                                            interactListener.doListAction(SessionInfo_Fragment.this);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }).execute(util.currentevents.eventID, util.user.userID, session.instanceId, "2");
        } else {
            Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * With no mapped resources it shows a toast. Otherwise it opens ResourceCategory_Fragment for
     * this session, as an entity resource and not a presentation.
     */
    private void Resources() {

        if (resourceCount <= 0) {

            Toast.makeText(activity, R.string.no_resource, Toast.LENGTH_SHORT).show();
        } else if (resourceCount > 0) {
            MyApplication.setScreenNameGa((MainHome_Activity) activity, "Resources");
            Bundle mbundle = new Bundle();
            mbundle.putString("INSTANCEID", sessionID);
            mbundle.putBoolean("ISPRESENTATION", false);
            mbundle.putString("SESSIONNAME", session.title);
            mbundle.putBoolean("ISENTITYRESOURCE", true);
            mbundle.putString("instanceName", "Session (" + session.title + ")");

            if (util.isTablet) {
                ResourceCategory_Fragment resourceCategoryFragment = new ResourceCategory_Fragment();
                resourceCategoryFragment.setArguments(mbundle);
                util.startTabletListFragmentAdd((MainHome_Activity) activity, resourceCategoryFragment, "ResourceCategory_Fragment", false, null, null);
            } else {
                ((MainHome_Activity) activity).util.startFragment(this, new ResourceCategory_Fragment(), "ResourceCategory_Fragment", mbundle);
            }

        } else {
            Toast.makeText(activity, R.string.no_resource, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the session's poll, titled with option 7's name. The in-app poll setting "TRUE" opens
     * App_Poll_Fragment with poll type 1; otherwise the survey URL opens in WebFragment.
     */
    private void Vote() {
        dbHandler.open();
        EntityOptions mEntityOptions = dbHandler.getEntityOptionsByID(((MainHome_Activity) activity).util.currentevents.eventID, "7", "SESN");
        dbHandler.close();

        Bundle mbundle = new Bundle();
        // Expects option 7 to exist for the event, since its Name is read without a null check.
        mbundle.putString("TITLE", mEntityOptions.Name);
        mbundle.putString("CAMEFROM", "Vote");

        // Survey URL on HttpManager.SURVEY_BASE with the event, user and session ids and Type=1.
        mbundle.putString("URL", ws.e2m.main.networkhandler.HttpManager.SURVEY_BASE + "/GeneralSurveyListForAppPoll.aspx?EventID=" + util.currentevents.eventID + "&UserID=" + util.user.userID + "&SID=" + session.instanceId + "&Type=1");
        MyApplication.setScreenNameGa((MainHome_Activity) activity, "Session Vote");
        String isInnerPoll = dbHandler.getSettingValuebyName(String.valueOf("pollsurvey_poll_InApp"), util.currentevents.eventID);
        if (isInnerPoll.equalsIgnoreCase("TRUE")) {
            mbundle.putString("SESSIONID", session.instanceId);
            mbundle.putString("POLLTYPE", "1");
            if (util.isTablet) {
                App_Poll_Fragment mApp_Poll_Fragment = new App_Poll_Fragment();
                mApp_Poll_Fragment.setArguments(mbundle);

                util.startTabletListFragmentAdd((MainHome_Activity) activity, mApp_Poll_Fragment, "mApp_Poll_Fragment", false, null, null);
            } else {
                util.startFragment(this, new App_Poll_Fragment(), "mApp_Poll_Fragment", mbundle);
            }
        } else {

            if (util.isTablet) {
                WebFragment mWebFragment = new WebFragment();
                mWebFragment.setArguments(mbundle);

                util.startTabletListFragmentAdd((MainHome_Activity) activity, mWebFragment, "mWebFragment", false, null, null);
            } else {
                util.startFragment(this, new WebFragment(), "mWebFragment", mbundle);
            }
        }
    }

    /**
     * The old flow rates in a dialog here; with ISNEWRATE, RateCategoryFragment opens with the
     * session id and title.
     */
    private void Rate() {

        if (!UtilClass.ISNEWRATE) {
            showRateDialog();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("SESSIONID", sessionID);
            bundle.putString("SESSIONAME", session.title);
            RateCategoryFragment mRateCategoryFragment = new RateCategoryFragment();
            mRateCategoryFragment.setArguments(bundle);

            if (((MainHome_Activity) activity).util.isTablet) {
                util.startTabletListFragmentAdd((MainHome_Activity) activity, mRateCategoryFragment, "mRateCategoryFragment", false, null, null);
            } else {
                ((MainHome_Activity) activity).util.startFragment(this, mRateCategoryFragment, "mRateCategoryFragment");
            }
        }

    }

    /**
     * Checks the user in or out through SessionCheckInTask, based on util.isCheckedIn. On a
     * non-zero status it rebuilds the attendee lists locally, updates the count and toggles
     * util.isCheckedIn, then refreshes data with RefreshTask and redraws icons. Offline it does
     * nothing.
     */
    private void Checking() {
        dbHandler.open();
        EntityOptions entityOptions = dbHandler.getEntityOptionsByID(((MainHome_Activity) activity).util.currentevents.eventID, "8", "SESN");
        dbHandler.close();

        if (UtilClass.isNetworkAvailable(activity)) {
            String eventId = util.currentevents.eventID;
            String sessionId = sessionID;
            // The parameter sent is "1" to check in and "2" to check out, chosen from
            // util.isCheckedIn before the call.
            if (!util.isCheckedIn) {
                util.checkInParam = "1";
            } else {
                util.checkInParam = "2";
            }

            String qAccesstoken = null;
            if (((MainHome_Activity) activity).util.user != null && ((MainHome_Activity) activity).util.user.userID.trim().length() > 0) {
                qAccesstoken = ((MainHome_Activity) activity).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
            }

            // The callback runs only while the fragment is added and the result is a
            // ParseSessionCheckIn.
            new SessionCheckInTask(activity, qAccesstoken, new CompleteTask() {
                @Override
                public void completeTask(Object result) {
                    if (isAdded() && result instanceof ParseSessionCheckIn) {

                        ParseSessionCheckIn mCheckIn = (ParseSessionCheckIn) result;

                        // Status "0" means the server refused; its message is shown and no local
                        // state changes.
                        if (mCheckIn.statusCode.equalsIgnoreCase("0")) {

                            Toast.makeText(activity, mCheckIn.message, Toast.LENGTH_SHORT).show();

                        } else {

                            dbHandler.open();
                            int count = 0;
                            Attendee attendee = dbHandler.getAttendeeByID(util.currentevents.eventID, util.user.userID);
                            if (attendee != null) {

                                String eventAttend = "";
                                String sessionAttend = "";
                                eventAttend = attendee.attending;
                                sessionAttend = session.attendee;

                                // Check-in: the session id is appended to the user's attending
                                // list and the user id to the session's attendee list. Example:
                                // "5,9" becomes "5,9,7" for user 7.
                                if (!util.isCheckedIn) {

                                    if (UtilClass.isNullOrBlank(eventAttend)) {
                                        eventAttend = session.instanceId;
                                    } else {
                                        eventAttend += "," + session.instanceId;
                                    }

                                    if (UtilClass.isNullOrBlank(sessionAttend)) {
                                        sessionAttend = util.user.userID;
                                    } else {
                                        sessionAttend += "," + util.user.userID;
                                    }

                                } else {
                                    // Check-out: matching ids are dropped and the rest rejoined
                                    // with commas. Example: session attendees "5,9" without user 9
                                    // become "5".
                                    if (!UtilClass.isNullOrBlank(eventAttend)) {

                                        String[] attending = eventAttend.split(",");
                                        if (attending != null && attending.length > 0) {
                                            eventAttend = "";
                                            for (int i = 0; i < attending.length; i++) {
                                                String ename = attending[i];

                                                if (!UtilClass.isNullOrBlank(ename)) {
                                                    if (!ename.equalsIgnoreCase(session.instanceId)) {
                                                        if (UtilClass.isNullOrBlank(eventAttend)) {
                                                            eventAttend = ename;
                                                        } else {
                                                            eventAttend += "," + ename;
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }

                                    if (!UtilClass.isNullOrBlank(sessionAttend)) {

                                        String[] sattending = sessionAttend.split(",");
                                        if (sattending != null && sattending.length > 0) {
                                            sessionAttend = "";
                                            for (int i = 0; i < sattending.length; i++) {
                                                String sname = sattending[i];

                                                if (!UtilClass.isNullOrBlank(sname)) {
                                                    if (!sname.equalsIgnoreCase(util.user.userID)) {
                                                        if (UtilClass.isNullOrBlank(sessionAttend)) {
                                                            sessionAttend = sname;
                                                        } else {
                                                            sessionAttend += "," + sname;
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }

                                }

                                // The rebuilt session attendee text becomes strOnlineAttendee,
                                // which the attendee list screen receives.
                                strOnlineAttendee = "";
                                strOnlineAttendee = sessionAttend;

                                if (!UtilClass.isNullOrBlank(sessionAttend)) {
                                    // The count is the number of comma-separated entries: "5,9,7"
                                    // gives 3; zero hides the row.
                                    int coutn = sessionAttend.split(",").length;
                                    count = coutn;
                                }

                                if (count == 0) {
                                    ll_session_attendee_container.setVisibility(View.GONE);
                                } else {
                                    if (!UtilClass.ISAGENCYEA) {
                                        ll_session_attendee_container.setVisibility(View.VISIBLE);
                                    }
                                    tv_attendee_count.setText("( " + count + " )");
                                }

                                util.onlineAttendee = count;

                                // The flag toggles only after a successful reply; the tracking
                                // label is Check in or Check out accordingly.
                                if (!util.isCheckedIn) {
                                    util.isCheckedIn = true;
                                    MyApplication.setGATracking(activity, "Session", session.title, "Check in", null);
                                } else {
                                    util.isCheckedIn = false;
                                    MyApplication.setGATracking(activity, "Session", session.title, "Check out", null);
                                }

                                dbHandler.close();

                                // After the refresh completes, icons are redrawn only while the
                                // fragment is still added.
                                RefreshTask mRefreshTask = new RefreshTask(activity, new ProcessTask() {
                                    @Override
                                    public void completeTask() {
                                        if (isAdded()) setSessionIcons();
                                    }
                                }, false, "1");

                                mRefreshTask.execute(new String[0]);
                            }
                        }
                    }
                }
            }, false).execute(eventId, sessionId, util.user.userID, util.checkInParam);
        }
    }

    /**
     * Opens TakeNote_Fragment with the session id and the note label captured from option 5.
     */
    private void TakeNote() {
        MyApplication.setScreenNameGa((MainHome_Activity) activity, "Add Notes");
        Bundle bundle = new Bundle();
        bundle.putString("SESSIONID", sessionID);
        bundle.putString("TAKENOTETITLE", note_label);

        TakeNote_Fragment fragment = new TakeNote_Fragment();
        fragment.setArguments(bundle);

        if (((MainHome_Activity) activity).util.isTablet) {
            ((MainHome_Activity) activity).util.startTabletDetailsFragment((MainHome_Activity) activity, fragment, "TakeNote_Fragment", true, true);
        } else {
            ((MainHome_Activity) activity).util.startFragment(this, fragment, "TakeNote_Fragment");
        }
    }

    /**
     * Opens AskaQuestionCategoryFragment for this session. The tracking label is the static
     * session name set in onCreateView.
     */
    private void AskQuestion() {
        Bundle bundle = new Bundle();
        bundle.putString("SESSIONID", sessionID);

        AskaQuestionCategoryFragment fragment = new AskaQuestionCategoryFragment();
        fragment.setArguments(bundle);

        if (session != null) {
            MyApplication.setScreenNameGa((MainHome_Activity) activity, "Ask a Question");
        } else {
            MyApplication.setScreenNameGa((MainHome_Activity) activity, "Ask a Question");
        }
        MyApplication.setGATracking(activity, "Session", UtilClass.sessionName, "Ask a Question", null);
        if (((MainHome_Activity) activity).util.isTablet) {
            util.startTabletListFragmentAdd((MainHome_Activity) activity, fragment, "AskAQuestion_Fragment", false, null, null);
        } else {
            ((MainHome_Activity) activity).util.startFragment(this, fragment, "AskAQuestion_Fragment");
        }
    }

    /**
     * Shows the one-time rating dialog with a star bar and a comment box. Submitting needs at
     * least one star and a network; the dialog closes before the request is sent.
     */
    protected void showRateDialog() {

        rating = 0;


        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating);

        dialog.show();

        MyApplication.setScreenNameGa((MainHome_Activity) activity, "Session Rating");

        final EditText id_edittxtrating = (EditText) dialog.findViewById(R.id.id_edittxtrating);
        LinearLayout dialog_header = (LinearLayout) dialog.findViewById(R.id.dialog_header);
        dialog_header.setBackgroundColor(util.currentevents.Branding.getTopBar());

        TextView id_tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView id_tv_submit = (TextView) dialog.findViewById(R.id.tv_submit);
        id_tv_submit.setEnabled(true);
        id_tv_submit.setTextColor(util.currentevents.Branding.getTopBar());
        id_tv_cancel.setTextColor(util.currentevents.Branding.getTopBar());

        final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // Layer 2 of the rating bar's layer drawable is tinted golden with SRC_ATOP.
        stars.getDrawable(2).setColorFilter(ContextCompat.getColor(getContext(), R.color.golden), PorterDuff.Mode.SRC_ATOP);

        id_tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                MyApplication.setGATracking(activity, "Session", session.title, "Session Rating Cancel", null);

                dialog.dismiss();
            }
        });

        id_tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // getRating is truncated to an int, so 3.5 stars sends 3 and half a star counts as
                // 0.
                rating = (int) ratingBar.getRating();

                if (rating == 0) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.session_rating_validation), Toast.LENGTH_SHORT).show();
                } else {
                    if (UtilClass.isNetworkAvailable(activity)) {

                        String accessToken = "";
                        if (((MainHome_Activity) activity).util.user != null && ((MainHome_Activity) activity).util.user.userID.trim().length() > 0) {
                            accessToken = ((MainHome_Activity) activity).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
                        }

                        // Closed before the request starts, so a second submit cannot be sent from
                        // this dialog.
                        dialog.dismiss();
                        MyApplication.setGATracking(activity, "Session", session.title, "Session Rating:" + rating, null);
                        RateSessionTask rateTask = new RateSessionTask(activity, accessToken, new CompleteTask() {
                            @Override
                            public void completeTask(Object result) {
                                // setSessionIcons runs before the rating is stored below, so the
                                // dimmed rating icon shows only on a later redraw.
                                if (isAdded() && result instanceof ParseRateSession) {
                                    setSessionIcons();
                                    ParseRateSession rateOption = (ParseRateSession) result;
                                    if (!UtilClass.isNullOrBlank(rateOption.statusCode)) {

                                        // Status 1 stores the rating locally; getSessionRating
                                        // then returns non-null, and that blocks repeat ratings in
                                        // the old flow.
                                        if (Integer.parseInt(rateOption.statusCode) == 1) {
                                            try {
                                                dbHandler.open();
                                                dbHandler.insertRatedSession(util.user.userID, sessionID, util.currentevents.eventID);

                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            } finally {
                                                if (dbHandler != null) {
                                                    dbHandler.close();
                                                }
                                            }
                                            Toast.makeText(activity, activity.getResources().getString(R.string.session_rating_sucessful), Toast.LENGTH_SHORT).show();
                                        } else if (rateOption.message != null && rateOption.message.trim().length() > 0) {
                                            Toast.makeText(activity, rateOption.message, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        if (rateOption.message != null && rateOption.message.trim().length() > 0) {
                                            Toast.makeText(activity, rateOption.message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }, false);

                        // Sends the user id, event id, session id, star count and comment text, in
                        // that order.
                        rateTask.execute(util.user.userID, util.currentevents.eventID, sessionID, Integer.toString(rating), id_edittxtrating.getText().toString());
                    } else {
                        Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Shares a downloaded resource file by email, with the event name and the session title as
     * subject and body. The path is built the same way as in showPDF; a missing file shows the
     * no-file toast.
     */
    private void shareMail(Resource res) {

        System.out.println("resource id: " + res.toString());

        String extension = res.resourceURL.substring(res.resourceURL.lastIndexOf('.'));

        try {
            String fileName = res.resourceURL.substring(res.resourceURL.lastIndexOf('/') + 1, res.resourceURL.lastIndexOf('.')) + extension;
            String assetpath = "";
            assetpath = UtilClass.getInstance().getCSDirpath("") + res.eventID + "_" + res.resourceId + "/";
            System.out.println("assest: " + assetpath + fileName);

            File myFile = new File(assetpath + fileName);
            if (myFile.exists()) {

                Uri uri = Uri.fromFile(myFile);
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, UtilClass.CURRENT_EVENT_NAME_GA + ": Session presentation");
                emailIntent.putExtra(Intent.EXTRA_TEXT, session.title);
                emailIntent.setType(UtilClass.getMimeType(myFile.getPath()));
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);

                startActivity(Intent.createChooser(emailIntent, "Email:"));

            } else {
                Toast.makeText(activity, R.string.no_file, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the session to the device calendar unless a matching event already exists. In both
     * cases the local calendar flag is set to 1 and the header icon dimmed. Failures show a toast
     * and return before the icons are redrawn.
     */
    @SuppressLint("NewApi")
    private void addSessionToCalander(Session session) {
        // Matching uses title, start, end and location, as checkSessionExists defines.
        if (checkSessionExists(activity.getContentResolver(), session)) {
            iv_calender.setAlpha(0.45f);
            dbHandler.open();
            dbHandler.addorremoveFromCalender(session.instanceId, 1);
            dbHandler.close();
            Toast.makeText(activity, "'" + session.title + "': Session already exists in calendar", Toast.LENGTH_LONG).show();
        } else {
            MyApplication.setGATracking(activity, "Session", session.title, "Add to calendar", null);
            try {
                // Before Ice Cream Sandwich, the event is inserted through the legacy provider and
                // a reminder row is added with method 1 and minutes 10.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    Uri EVENTS_URI = Uri.parse(getCalendarUriBase() + "reminders");
                    Uri EVENTS = MakeNewCalendarEntry(session);
                    ContentValues event = new ContentValues();
                    // The new event's id is the last path segment of the Uri returned by the
                    // insert.
                    event.put("event_id", Long.parseLong(EVENTS.getLastPathSegment()));
                    event.put("method", 1);
                    event.put("minutes", 10);
                    activity.getContentResolver().insert(EVENTS_URI, event);
                    dbHandler.open();
                    dbHandler.addorremoveFromCalender(session.instanceId, 1);
                    dbHandler.close();
                    Toast.makeText(activity, "'" + session.title + "': Session has been successfully added to the calendar", Toast.LENGTH_LONG).show();
                    iv_calender.setAlpha(0.45f);
                } else {
                    // On newer systems the event is inserted into CalendarContract.Events with the
                    // values from getContentValue.
                    try {
                        ContentResolver cr = activity.getContentResolver();
                        ContentValues values = getContentValue(session);
                        cr.insert(CalendarContract.Events.CONTENT_URI, values);
                        dbHandler.open();
                        dbHandler.addorremoveFromCalender(session.instanceId, 1);
                        dbHandler.close();
                        Toast.makeText(activity, "'" + session.title + "': Session has been successfully added to the calendar", Toast.LENGTH_LONG).show();
                        iv_calender.setAlpha(0.45f);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "'" + session.title + "': Session could not be added to the calendar", Toast.LENGTH_LONG).show();
                        return;
                    }

                }
            } catch (Exception e) {
                System.out.println("-------" + e);
                Toast.makeText(activity, "'" + session.title + "': Session could not be added to the calendar", Toast.LENGTH_LONG).show();
                return;
            }
            // These two run only after the insert succeeded.
            setSessionIcons();
            isaddtoCalendar = true;
        }
    }


    /**
     * Builds the event row for the session. Start and end come from the UTC date and time fields
     * converted by util.convertUTCtoLocal; the event time zone is the device default and an alarm
     * is flagged. Null title, description or location become the text "null" through the + ""
     * concatenation.
     */
    private ContentValues getContentValue(Session session) {
        ContentValues values = new ContentValues();
        values.put(Events.TITLE, session.title + "");
        // Calendar id is fixed at 1.
        values.put(Events.CALENDAR_ID, 1);
        values.put(Events.DESCRIPTION, session.conferenceDetails + "");

        // Local date/time strings are only parsed here; the event times come from the UTC fields below
        SimpleDateFormat FORMATTER = new SimpleDateFormat(DATE_FORMAT);
        try {
            if (session.startTime.contains(".")) {
                FORMATTER.parse(session.startDate.trim() + " " + session.startTime.replace(".", ":"));
                FORMATTER.parse(session.endDate.trim() + " " + session.endTime.replace(".", ":"));

            } else {
                FORMATTER.parse(session.startDate.trim() + " " + session.startTime.trim());
                FORMATTER.parse(session.endDate.trim() + " " + session.endTime.trim());

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String fromtime = session.UtcstartTime.trim();
        String totime = session.UtcendTime.trim();

        if (session.startTime.contains(".")) {
            session.startTime.replace(".", ":");
        }
        if (session.endTime.contains(".")) {
            session.endTime.replace(".", ":");
        }

        // Start and end are the UTC date and time joined with a space, converted to the
        // millisecond values stored in DTSTART and DTEND.
        long starttime = util.convertUTCtoLocal(session.UtcstartDate + " " + fromtime);
        long endtime = util.convertUTCtoLocal(session.UtcendDate + " " + totime);
        values.put(Events.DTSTART, starttime);
        values.put(Events.DTEND, endtime);
        values.put(Events.EVENT_LOCATION, session.location + "");
        values.put(Events.EVENT_TIMEZONE,
                TimeZone.getDefault().getID());
        values.put(Events.HAS_ALARM, 1);
        return values;
    }

    /**
     * Reports whether the device calendar holds a non-deleted event with the same title
     * (case-insensitive), start, end and location as the session. Needs READ_CALENDAR; the
     * initialize path and checkCalendarReadPermission check it before calling.
     */
    @SuppressLint("NewApi")
    private boolean checkSessionExists(ContentResolver cr, Session session) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
        try {
            if (session.startTime.contains("."))
                simpleDateFormat.parse(session.startDate.trim() + " " + session.startTime.replace(".", ":"));
            else
                simpleDateFormat.parse(session.startDate.trim() + " " + session.startTime.trim());
            if (session.startTime.contains("."))
                simpleDateFormat.parse(session.endDate.trim() + " " + session.endTime.replace(".", ":"));
            else
                simpleDateFormat.parse(session.endDate.trim() + " " + session.endTime.trim());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        boolean isSessionPresent = false;
        String[] EVENT_PROJECTION = new String[]{CalendarContract.Events.CALENDAR_ID, CalendarContract.Events.TITLE,
                CalendarContract.Events.DESCRIPTION, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
                CalendarContract.Events.EVENT_LOCATION};

        // Every non-deleted event in every calendar is read; there is no filter by calendar or
        // time.
        String query = "( (deleted != 1) )";
        Cursor c = cr.query(CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION,
                query, null, null);
        long startdate = 0;
        long enddate = 0;
        if (c != null && c.moveToFirst()) {
            // Only the array's length is used, as the number of rows to visit.
            String[] columnNames = new String[c.getCount()];
            String stime = session.UtcstartTime.trim();
            String etime = session.UtcendTime.trim();
            if (session.startTime.contains("."))
                session.startTime.replace(".", ":");
            if (session.endTime.contains("."))
                session.endTime.replace(".", ":");

            startdate = util.convertUTCtoLocal(session.UtcstartDate + " " + stime);
            enddate = util.convertUTCtoLocal(session.UtcendDate + " " + etime);
            // look for a calendar event with the same title, times and location
            for (int i = 0; i < columnNames.length; i++) {
                // The loop stops at the first row whose title, DTSTART, DTEND and location all
                // match; otherwise it moves on. Start and end compare as longs, so the times must
                // match to the millisecond.
                if (c.getString(1) != null && c.getString(1).trim().length() > 0 && c.getString(1).equalsIgnoreCase(session.title) &&
                        Long.parseLong(c.getString(3)) == startdate &&
                        Long.parseLong(c.getString(4)) == enddate &&
                        c.getString(5).equalsIgnoreCase(session.location)) {
                    isSessionPresent = true;
                    break;
                } else
                    c.moveToNext();
            }
        }
        // The cursor is closed whether or not a match was found.
        if (c != null)
            c.close();
        return isSessionPresent;
    }

    private String getCalendarUriBase() {
        String calendarUriBase = null;
        Uri calendars = Uri.parse("content://calendar/calendars");
        Cursor managedCursor = null;
        try {
            managedCursor = getActivity().getContentResolver().query(calendars, null, null, null, null);
        } catch (Exception e) {
            // eat
        }
        if (managedCursor != null) {
            calendarUriBase = "content://calendar/";
        } else {
            calendars = Uri.parse("content://com.android.calendar/calendars");
            try {
                managedCursor = getActivity().getContentResolver().query(calendars, null, null, null, null);
            } catch (Exception e) {
                // eat
            }
            if (managedCursor != null) {
                calendarUriBase = "content://com.android.calendar/";
            }
        }
        return calendarUriBase;
    }

    /**
     * Legacy insert: builds the same values as getContentValue, inserts them under the probed base
     * plus "events", and returns the new event's Uri for the reminder insert.
     */
    private Uri MakeNewCalendarEntry(Session session) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, "" + session.title);
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.DESCRIPTION, "" + session.conferenceDetails);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
        try {
            if (session.startTime.contains("."))
                simpleDateFormat.parse(session.startDate.trim() + " " + session.startTime.replace(".", ":"));
            else
                simpleDateFormat.parse(session.startDate.trim() + " " + session.startTime.trim());
            if (session.startTime.contains("."))
                simpleDateFormat.parse(session.endDate.trim() + " " + session.endTime.replace(".", ":"));
            else
                simpleDateFormat.parse(session.endDate.trim() + " " + session.endTime.trim());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String stime = session.UtcstartTime.trim();
        String etime = session.UtcendTime.trim();
        if (session.startTime.contains("."))
            session.startTime.replace(".", ":");
        if (session.endTime.contains("."))
            session.endTime.replace(".", ":");
        long startdate = util.convertUTCtoLocal(session.UtcstartDate + " " + stime);
        long enddate = util.convertUTCtoLocal(session.UtcendDate + " " + etime);
        values.put(CalendarContract.Events.DTSTART, startdate);
        values.put(CalendarContract.Events.DTEND, enddate);
        values.put(CalendarContract.Events.EVENT_LOCATION, "" + session.location);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        String calendarUriBase = getCalendarUriBase();
        Uri eventUri = Uri.parse(calendarUriBase + "events");
        return getActivity().getContentResolver().insert(eventUri, values);
    }

    /**
     * True when the session is not private and the user's comma-separated cannotView list contains
     * the session's cannotView value. Example: user "3,7" with session "7" gives true.
     */
    boolean isCannotViewSession() {
        boolean isCannotView = false;
        if (session != null && session.isPrivate.trim().equalsIgnoreCase("false")) {
            String CannotView = ((MainHome_Activity) getActivity()).util.user.cannotView.trim();
            String[] CannotViews = CannotView.split(",");
            if (session.cannotView != null && session.cannotView.trim().length() > 0)
                if (CannotViews != null) {
                    for (String CannotViewId : CannotViews) {
                        if (CannotViewId.equalsIgnoreCase(session.cannotView)) {
                            isCannotView = true;
                            break;
                        }
                    }
                }
        }
        return isCannotView;
    }

    /**
     * Fills the image pager when the session has uploaded images: indicators first, then the
     * adapter starting at page 0 with one page kept off screen either side.
     */
    private void generatePager() {
        if (session != null) {
            ArrayList<String> imageList = null;
            if (!UtilClass.isNullOrBlank(session.uploadedImages))
                imageList = getSessionImages(session.uploadedImages);
            if (imageList != null && !imageList.isEmpty()) {

                /** Generating circle indicators under the layout **/
                generateIndicators(imageList.size());
                rl_session_pager.setVisibility(View.VISIBLE);
                ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(this, getActivity(), imageList, imageLoader, options1);
                session_pager.setAdapter(pagerAdapter);
                session_pager.setCurrentItem(0);
                session_pager.setOffscreenPageLimit(1);

                // Stops the enclosing scroll view from intercepting touches, so horizontal swipes
                // reach the pager; returning false still lets the pager handle them.
                session_pager.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        session_pager.getParent().requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });
                /** Changing the indicator when swiping the page **/
                session_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    // Starts at 0 to match generateIndicators, which marks dot 0 as selected.
                    private int oldPosition = 0;

                    // The old dot gets the non-selected background and loses its tint; the new one
                    // gets the selected drawable tinted with the top-bar colour.
                    @Override
                    public void onPageSelected(int currentPage) {
                        ((ImageView) linearLayout.getChildAt(oldPosition))
                                .setBackgroundResource(R.drawable.non_selected);
                        ((ImageView) linearLayout.getChildAt(oldPosition)).clearColorFilter();
                        oldPosition = currentPage;
                        ImageView textView = (ImageView) linearLayout.getChildAt(currentPage);
                        if (textView != null) {
                            textView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.selected));
                            textView.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });
            }
        }
    }

    /**
     * One 15 × 15 pixel dot per image with a 5-pixel right margin; removeAllViews first keeps
     * repeated calls from stacking dots.
     */
    private void generateIndicators(int noOfcircles) {

/** generate indicator imageviews programmatically according to the number of images **/

        linearLayout.removeAllViews();
        for (int i = 0; i < noOfcircles; i++) {
            ImageView iv = new ImageView(getActivity());
            iv.setBackgroundResource(R.drawable.non_selected);
            iv.clearColorFilter();
            // Sizes are raw pixels, so the dots look smaller on denser screens.
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(15, 15);
            para.setMargins(0, 0, 5, 0);
            iv.setLayoutParams(para);
            linearLayout.addView(iv);
        }

/**** marks the first indicator as selected ****/

        ImageView textView = (ImageView) linearLayout.getChildAt(0);
        if (textView != null) {
            textView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.selected));
            textView.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
        }
    }

    /**
     * Applies event branding: top-bar colour to both headers, header-bar colour to section titles,
     * font colour to labels and the brand icon colour to the footer icons. Every id looked up here
     * must exist in the inflated layout or in the activity.
     */
    @Override
    public void branding(View view) {
        RelativeLayout headerRelative = (RelativeLayout) view.findViewById(R.id.include_header);
        headerRelative.setBackgroundColor(((MainHome_Activity) getActivity())
                .util.currentevents.Branding.getTopBar());
        RelativeLayout activityHeader = (RelativeLayout) getActivity().findViewById(R.id.include_header);
        activityHeader.setBackgroundColor(((MainHome_Activity) getActivity())
                .util.currentevents.Branding.getTopBar());
        TextView tv = (TextView) view.findViewById(R.id.tv_sessioninfoheader);
        tv.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
                .getFont());

        TextView tv_description = (TextView) view.findViewById(R.id.tv_sessioninfo_description_title);
        tv_description.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());

        TextView speaker_list_view_title = (TextView) view.findViewById(R.id.speaker_list_view_title);
        speaker_list_view_title.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());

        TextView paper_list_view_title = (TextView) view.findViewById(R.id.paper_list_view_title);
        paper_list_view_title.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());

        TextView organizer_list_view_title = (TextView) view.findViewById(R.id.organizer_list_view_title);
        organizer_list_view_title.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());


        TextView tv_sessioninfo_duration_title = (TextView) view.findViewById(R.id.tv_sessioninfo_duration_title);
        tv_sessioninfo_duration_title.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
        TextView tv_sessioninfo_category_title = (TextView) view.findViewById(R.id.tv_sessioninfo_category_title);
        tv_sessioninfo_category_title.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

        TextView iv_trackdetails = (TextView) view.findViewById(R.id.tv_sessioninfo_type_title);
        iv_trackdetails.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

        TextView tv_location = (TextView) view.findViewById(R.id.tv_sessioninfo_locationtiming_title);
        tv_location.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

        TextView resource_title = (TextView) view.findViewById(R.id.tv_sessioninfo_resource_title);
        resource_title.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());


        TextView calana = (TextView) view.findViewById(R.id.sessioninfo_icon_addtocalander_title);
        calana.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

        TextView tv_poll = (TextView) view.findViewById(R.id.sessioninfo_icon_poll_title);
        tv_poll.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

        // Footer icons get the brand icon colour once here; setTopBottomSessionIconPosition clears
        // and re-tints the check-in icon as it draws.
        iv_checkin.setColorFilter(((MainHome_Activity) getActivity())
                .util.currentevents.Branding.getIconback());

        iv_checkout.setColorFilter(((MainHome_Activity) getActivity())
                .util.currentevents.Branding.getIconback());

        iv_resources.setColorFilter(((MainHome_Activity) getActivity())
                .util.currentevents.Branding.getIconback());

        iv_vote.setColorFilter(((MainHome_Activity) getActivity())
                .util.currentevents.Branding.getIconback());

        iv_rate.setColorFilter(((MainHome_Activity) getActivity())
                .util.currentevents.Branding.getIconback());

        iv_askquestion.setColorFilter(((MainHome_Activity) getActivity())
                .util.currentevents.Branding.getIconback());

        ImageView iv_takenote = (ImageView) view.findViewById(R.id.iv_takenote);
        iv_takenote.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
    }

    /**
     * After detaching, the support Fragment's private mChildFragmentManager field is set to null
     * through reflection, so a later attach builds a new one. If the field is missing or
     * inaccessible, the detach throws a RuntimeException.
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
     * Public entry point that rebuilds the details through initialize.
     */
    public void doUpdateScreen() {
        initialize();
    }

    /**
     * Handles the scanner result only for RESULT_FIRST_USER with request code 370. Both ids must
     * be non-blank and match this session and the current event, case-insensitive, before the QR
     * check-in runs; a mismatch shows a wrong-session toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && data.getExtras() != null)
            System.out.println("data: " + data.getExtras().keySet().toString());
        switch (resultCode) {
            case Activity.RESULT_FIRST_USER:
                if (data != null) {
                    if (requestCode == 370) {
                        String sessionId = data.getStringExtra("SESSIONID");
                        String eventId = data.getStringExtra("EVENTID");
                        System.out.println("sessionId: " + sessionId);
                        System.out.println("eventId: " + eventId);
                        if (!UtilClass.isNullOrBlank(sessionId) && !UtilClass.isNullOrBlank(eventId)) {
                            // Example: scanned SESSIONID equal to session.instanceId and EVENTID
                            // equal to the current event id start QRCheckIn; any other pair only
                            // shows the toast.
                            if (session.instanceId.equalsIgnoreCase(sessionId) && eventId.equalsIgnoreCase(util.currentevents.eventID)) {
                                QRCheckIn(sessionId);
                            } else {
                                Toast.makeText(getActivity(), "You are trying to check-in to the wrong session. Please scan the correct QR code for your session.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Can't Open the Url", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the user in or out of the scanned session through SessionQRCheckInTask, then mirrors
     * the change locally, as Checking does, and redraws icons after a refresh. It needs a network
     * and a loaded session; otherwise nothing happens.
     */
    private void QRCheckIn(String sessionID) {
        if (UtilClass.isNetworkAvailable(activity)) {
            if (session != null) {
                String[] AttendeeIds = session.attendee.split(",");
                ArrayList<String> arrAttendeesInSession = new ArrayList<String>();
                for (String AttendeeID : AttendeeIds) {
                    if (!UtilClass.isNullOrBlank(AttendeeID)) {
                        arrAttendeesInSession.add(AttendeeID);
                    }
                }
                // Check-in state is recomputed from session.attendee right before the request,
                // instead of trusting util.isCheckedIn.
                util.isCheckedIn = false;
                if (arrAttendeesInSession != null) {
                    for (String AttendeeId : arrAttendeesInSession) {
                        if (AttendeeId.trim().equalsIgnoreCase(util.user.userID)) {
                            util.isCheckedIn = true;
                            break;
                        }
                    }
                }
                // check in = 1, check out = 2
                util.checkInParam = !util.isCheckedIn ? "1" : "2";
                // Unlike Checking, no status code is read: any ParseSessionQRCheckIn result shows
                // its message and toggles the local state.
                CompleteTask task = new CompleteTask() {
                    @Override
                    public void completeTask(Object result) {
                        if (isAdded()) {
                            // Any other result type, including null, ends the callback with no
                            // change.
                            if (!(result instanceof ParseSessionQRCheckIn))
                                return;
                            Toast.makeText(activity,
                                    ((ParseSessionQRCheckIn) result).message,
                                    Toast.LENGTH_SHORT).show();
                            dbHandler.open();
                            Attendee user = dbHandler.getAttendeeByID(util.currentevents.eventID, util.user.userID);
                            String[] id = null;
                            String attendingIds = "", attendeeIds = "";
                            if (user != null) {
                                attendingIds = user.attending;
                                attendeeIds = session.attendee;
                                if (!util.isCheckedIn) {
                                    if (UtilClass.isNullOrBlank(attendingIds)) {
                                        attendingIds = session.instanceId;
                                    } else {
                                        attendingIds += "," + session.instanceId;
                                    }

                                    if (UtilClass.isNullOrBlank(attendeeIds)) {
                                        attendeeIds = util.user.userID;
                                    } else {
                                        attendeeIds += ("," + util.user.userID);
                                    }
                                } else {// remove attendeeIds

                                    if (!UtilClass.isNullOrBlank(attendingIds)) {// attendingIds=3,4,5
                                        id = attendingIds.split(",");
                                        if (id != null && id.length > 0) {
                                            attendingIds = "";
                                            for (int i = 0; i < id.length; i++) {
                                                if (!UtilClass.isNullOrBlank(id[i])) {
                                                    if (!id[i].equalsIgnoreCase(session.instanceId)) {
                                                        if (UtilClass.isNullOrBlank(attendingIds)) {
                                                            attendingIds = id[i];
                                                        } else {
                                                            attendingIds += ("," + id[i]);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    if (!UtilClass.isNullOrBlank(attendeeIds)) {// attendeeIds=2,3,4
                                        id = attendeeIds.split(",");
                                        if (id != null && id.length > 0) {
                                            attendeeIds = "";
                                            for (int i = 0; i < id.length; i++) {
                                                if (util.user != null) {
                                                    if (!UtilClass.isNullOrBlank(id[i])) {
                                                        if (!id[i]
                                                                .equalsIgnoreCase(util.user.userID)) {
                                                            if (UtilClass.isNullOrBlank(attendeeIds)) {
                                                                attendeeIds = id[i];
                                                            } else {
                                                                attendeeIds += ("," + id[i]);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                strOnlineAttendee = "";
                                strOnlineAttendee = attendeeIds;
                                int attendee = 0;
                                if (!UtilClass.isNullOrBlank(strOnlineAttendee))
                                    attendee = strOnlineAttendee.split(",").length;
                                if (attendee == 0) {
                                    ll_session_attendee_container.setVisibility(View.GONE);
                                } else {
                                    if (!UtilClass.ISAGENCYEA)
                                        ll_session_attendee_container.setVisibility(View.VISIBLE);
                                    tv_attendee_count.setText("( " + attendee + " )");
                                }
                                util.onlineAttendee = attendee;
                                if (!util.isCheckedIn) {
                                    util.isCheckedIn = true;
                                    MyApplication.setGATracking(activity, "Session", session.title, "Check in", null);
                                } else {
                                    util.isCheckedIn = false;
                                    MyApplication.setGATracking(activity, "Session", session.title, "Check out", null);
                                }
                                dbHandler.close();
                                new RefreshTask(activity, new ProcessTask() {
                                    @Override
                                    public void completeTask() {
                                        if (isAdded())
                                            setSessionIcons();
                                    }
                                }, false, "1").execute();
                            }
                        }
                    }
                };
                // Sends the event id, scanned session id, user id and check-in parameter, with an
                // empty access token.
                new SessionQRCheckInTask(activity, "", task, false).execute(util.currentevents.eventID, sessionID, util.user.userID, util.checkInParam);
            }
        }
    }

	/**
	 * getY is only meaningful after layout, so the scroll waits for a layout pass. The listener is
	 * removed once it has scrolled to the visible speaker list, so later layout passes do not
	 * scroll back.
	 */
	public void sendScroll() {
		final ViewTreeObserver vto = sv_container.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Scrolls only once the speaker container is visible; until then the listener
				// stays and tries again on each layout pass.
				if (ll_session_speaker_container.getVisibility() == LinearLayout.VISIBLE) {
					sv_container.scrollTo(0,
							(int) ll_session_speaker_container.getY());
					sv_container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}

	/**
	 * Grid adapter for the action options. Each cell's image, name and alpha follow the same state
	 * rules as setTopBottomSessionIconPosition, and each cell sends its tap to
	 * setSessionIconOnClickHandler.
	 */
	class EntityOptionsAdapter extends ArrayAdapter<EntityOptions> {
		ArrayList<EntityOptions> objects;
		Activity context;
		boolean isApplyTheme = true;

		public EntityOptionsAdapter(Activity context, int resource,
				ArrayList<EntityOptions> objects, boolean IS_APPLY_THEME) {
			super(context, resource, objects);
			this.objects = objects;
			this.context = context;
			this.isApplyTheme = IS_APPLY_THEME;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = convertView;
			ViewHolder holder = null;
			// A cell is inflated and its holder tagged only when no recycled view is given;
			// recycled cells reuse the holder, so every bind sets text and image again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = view = inflater.inflate(
						R.layout.session_component_new, null);
				holder.tv = (TextView) convertView.findViewById(R.id.textView1);
				holder.img = (ImageView) convertView
						.findViewById(R.id.imageView1);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final EntityOptions entityOptions = objects.get(position);
			holder.tv.setText(entityOptions.Name);
			holder.tv.setTextColor(Color.BLACK);

			// The tint is set before the image. An ImageView keeps its color filter across
			// setImageBitmap, so the tint applies to whichever image is set below.
			if (isApplyTheme) {
				holder.img.setColorFilter(((MainHome_Activity) getActivity()).util.currentevents.Branding
						.getIconback());
			}
			holder.img.setImageBitmap(BitmapFactory
					.decodeFile(entityOptions.ImageURI));

			// Bookmark cell: BOOKMARKED picks ImageURI2 and NameOff, otherwise ImageURI and Name.
			if (entityOptions.OptionCode.equalsIgnoreCase("1")) {

				if (BOOKMARKED) {
					holder.img.setImageBitmap(BitmapFactory
							.decodeFile(entityOptions.ImageURI2));
					holder.tv.setText(entityOptions.NameOff);
					holder.img.setContentDescription(entityOptions.NameOff);
				} else {
					holder.img.setImageBitmap(BitmapFactory
							.decodeFile(entityOptions.ImageURI));
					holder.tv.setText(entityOptions.Name);
					holder.img.setContentDescription(entityOptions.Name);
				}

			} else {
				holder.img.setImageBitmap(BitmapFactory
						.decodeFile(entityOptions.ImageURI));
				holder.img.setContentDescription(entityOptions.Name);
			}
			// Rating cell: a stored rating dims the icon in the old flow; otherwise ratingEnabled
			// decides. The label stays at full strength.
			if (entityOptions.OptionCode.equalsIgnoreCase("3")) {// session
																	// rating
				if (((MainHome_Activity) getActivity()).databaseHandler
						.getSessionRating(util.user.userID,
								util.currentevents.eventID, sessionID) != null) {
					if (!UtilClass.ISNEWRATE) {
						holder.img.setAlpha((float) 0.45);
						holder.tv.setAlpha((float) 1);
					}
				}

				else {
					if (session != null && session.ratingEnabled != null
							&& session.ratingEnabled.trim().equalsIgnoreCase("true")) {
						holder.img.setAlpha((float) 1);
						holder.tv.setAlpha((float) 1);
					} else {
						holder.img.setAlpha((float) 0.45);
						holder.tv.setAlpha((float) 1);
					}
				}
			} else if (entityOptions.OptionCode.equalsIgnoreCase("2")) {
				// Calendar cell: the icon dims once the session is recorded as added; the label
				// stays full.
				if (isaddtoCalendar) {
					holder.img.setAlpha((float) 0.45);
					holder.tv.setAlpha((float) 1);
				} else {
					holder.img.setAlpha((float) 1);
					holder.tv.setAlpha((float) 1);
				}

			} else if (entityOptions.OptionCode.equalsIgnoreCase("6")) { // session Q&A
				// Q&A cell: same rule as the check-in slot, with ActiveSessionQA first, then the
				// activation window, and dimmed when qaEnabled is not "true".
				if (session != null
						&& session.qaEnabled != null
						&& session.qaEnabled.trim().equalsIgnoreCase(
								"true")) {
					if (session.ActiveSessionQA.trim()
							.equalsIgnoreCase("true")) {
						holder.img.setAlpha(255);
						holder.tv.setAlpha((float) 1);
					} else {
						// disabled before activation or after deactivation
						if ((util.compareDateWithCurrentDate(session.QAActivatedOn) <= 0 && util
								.compareDateWithCurrentDate(session.QAActivatedOn) != 0)
								|| (util.compareDateWithCurrentDate(session.QADeactivatedOn) >= 0 && util
										.compareDateWithCurrentDate(session.QADeactivatedOn) != 0)) {
							holder.img.setAlpha(130);
							holder.tv.setAlpha((float) 0.45);
						} else {
							holder.img.setAlpha(255);
							holder.tv.setAlpha((float) 1);
						}
					}
				}

				else {
					holder.img.setAlpha(130);
					holder.tv.setAlpha((float) 0.45);
				}

			} else if (entityOptions.OptionCode.equalsIgnoreCase("7")) {
				// Voting cell: only votingEnabled decides here, unlike the check-in slot, which
				// also accepts paper voting.
				if (session != null && session.votingEnabled != null
						&& session.votingEnabled.trim().equalsIgnoreCase("true")) {

					holder.img.setAlpha(255);
					holder.tv.setAlpha((float) 1);

				} else {
					holder.img.setAlpha(130);
					holder.tv.setAlpha((float) 0.45);
				}
			}

			else if (entityOptions.OptionCode.equalsIgnoreCase("8")) { // checkin

				// Check-in cell: the normal image and Name before check-in, ImageURI2 and NameOff
				// after.
				if (!util.isCheckedIn) {
					holder.img.setImageBitmap(BitmapFactory
							.decodeFile(entityOptions.ImageURI));
					holder.img.setContentDescription(entityOptions.Name);
					holder.tv.setText(entityOptions.Name);
				} else {
					holder.img.setImageBitmap(BitmapFactory
							.decodeFile(entityOptions.ImageURI2));
					holder.img.setContentDescription(entityOptions.NameOff);
					holder.tv.setText(entityOptions.NameOff);
				}

				// "1" enables the checkin button; empty or "0" enables it only
				// for itinerary sessions
				if (checkInButtonEnable == ""
						|| checkInButtonEnable
								.equalsIgnoreCase("0")) {

					if (isItienary) {
						holder.img.setAlpha(255);
						holder.tv.setAlpha((float) 1);
					} else {
						holder.img.setAlpha(130);
						holder.tv.setAlpha((float) 0.45);
					}
				} else if (checkInButtonEnable
						.equalsIgnoreCase("1")) {
					holder.img.setAlpha(255);
					holder.tv.setAlpha((float) 1);
				}

				// Checked in with action 4 or 5, or check-in disabled for the session, dims the
				// cell after the enable-state step.
				if (util.isCheckedIn
						&& (checkInButtonAction
								.equalsIgnoreCase("5") || checkInButtonAction
								.equalsIgnoreCase("4"))) {
					holder.img.setAlpha(130);
					holder.tv.setAlpha((float) 0.45);
				}

				if (session.IsCheckinEnabled.equalsIgnoreCase("false")) {
					holder.img.setAlpha(130);
					holder.tv.setAlpha((float) 0.45);
				}

			} else if (entityOptions.OptionCode.equalsIgnoreCase("9")) { // add/remove session
				// Add/remove cell outside the itinerary: starts at full strength, then the status
				// rules from setTopBottomSessionIconPosition swap images and dim; a session
				// outside its registration window is always dimmed.
				if (!isItienary) {// session not yet in the itinerary
					holder.img.setImageBitmap(BitmapFactory
							.decodeFile(entityOptions.ImageURI));
					holder.tv.setText(entityOptions.Name);
					holder.img.setContentDescription(entityOptions.Name);
					holder.img.setAlpha(255);
					holder.tv.setAlpha((float) 1);
					if (!UtilClass.isNullOrBlank(sessionStatus)) {
						if (sessionStatus
								.equalsIgnoreCase("5")) {
							// the icon stays inactive
							holder.img.setAlpha(130);
							holder.tv.setAlpha((float) 0.45);
						} else if (sessionStatus
								.equalsIgnoreCase("2")) {// waiting list

							if (addToWaitList != null) {
								holder.img
										.setImageBitmap(BitmapFactory
												.decodeFile(addToWaitList.ImageURI));
								if (isApplyTheme) {
									holder.img.setColorFilter(util.currentevents.Branding
											.getIconback());
								}
								holder.tv.setText(addToWaitList.Name);
								holder.img
										.setContentDescription(addToWaitList.Name);
							}
						} else if (sessionStatus
								.equalsIgnoreCase("6")) {

							if (addToWaitList != null) {
								holder.img
										.setImageBitmap(BitmapFactory
												.decodeFile(addToWaitList.ImageURI));
								if (isApplyTheme) {
									holder.img.setColorFilter(util.currentevents.Branding
											.getIconback());
								}
								holder.tv.setText(addToWaitList.Name);
								holder.img
										.setContentDescription(addToWaitList.Name);
							}
							isAddedWaitListDisabled = true;
							holder.img.setAlpha(130);
							holder.tv.setAlpha((float) 0.45);
						} else if (sessionStatus
								.equalsIgnoreCase("3")) {
							if (addToWaitList != null) {
								holder.img
										.setImageBitmap(BitmapFactory
												.decodeFile(addToWaitList.ImageURI2));
								if (isApplyTheme) {
									holder.img.setColorFilter(util.currentevents.Branding
											.getIconback());
								}
								holder.tv.setText(addToWaitList.NameOff);
								holder.img
										.setContentDescription(addToWaitList.NameOff);
							}
						} else if (sessionStatus
								.equalsIgnoreCase("10")) {
							if (addToWaitList != null) {
								holder.img
										.setImageBitmap(BitmapFactory
												.decodeFile(addToWaitList.ImageURI2));
								if (isApplyTheme) {
									holder.img.setColorFilter(util.currentevents.Branding
											.getIconback());
								}
								holder.tv.setText(addToWaitList.NameOff);
								holder.img
										.setContentDescription(addToWaitList.NameOff);
							}

							isAddedWaitListDisabled = true;
							holder.img.setAlpha(130);
							holder.tv.setAlpha((float) 0.45);

						} else if (sessionStatus
								.equalsIgnoreCase("7")) {
							if (register != null) {

								holder.img
										.setImageBitmap(BitmapFactory
												.decodeFile(register.ImageURI));
								if (isApplyTheme) {
									holder.img.setColorFilter(util.currentevents.Branding
											.getIconback());
								}
								holder.tv.setText(register.Name);
								holder.img.setContentDescription(register.Name);
							}
						} else if (sessionStatus
								.equalsIgnoreCase("8")) {
							if (register != null) {

								holder.img
										.setImageBitmap(BitmapFactory
												.decodeFile(register.ImageURI));
								if (isApplyTheme) {
									holder.img.setColorFilter(util.currentevents.Branding
											.getIconback());
								}
								holder.tv.setText(register.Name);
								holder.img.setContentDescription(register.Name);
								holder.img.setAlpha(130);
								holder.tv.setAlpha((float) 0.45);
							}
						}
					}

					if (!util
							.isSessionAvaliableForRegistration(session)) {
						holder.img.setAlpha(130);
						holder.tv.setAlpha((float) 0.45);
					}
				} else {// session already in the itinerary
					// Add/remove cell inside the itinerary: the register option's off look when
					// capacity is on and it exists, else this option's off look. Full strength
					// only when removable and open, and dimmed after a QR-based check-in.
					if (session.CapacityEnabled
									.equalsIgnoreCase("true")
							&& register != null) {

						holder.img.setImageBitmap(BitmapFactory
								.decodeFile(register.ImageURI2));

						holder.tv.setText(register.NameOff);
						holder.img
								.setContentDescription(register.NameOff);
					} else {
						holder.img.setImageBitmap(BitmapFactory
								.decodeFile(entityOptions.ImageURI2));

						holder.tv.setText(entityOptions.NameOff);
						holder.img
								.setContentDescription(entityOptions.NameOff);
					}

					// active only if the session can be removed and is
					// available for registration
					if (isItienaryRemovable
							&& util
									.isSessionAvaliableForRegistration(session)) {
						holder.img.setAlpha(255);
						holder.tv.setAlpha((float) 1);
					} else {

						holder.img.setAlpha(130);
						holder.tv.setAlpha((float) 0.45);
					}

					if (util.isCheckedIn
							&& (checkInButtonAction
									.equalsIgnoreCase("5") || checkInButtonAction
									.equalsIgnoreCase("4"))) {
						holder.img.setAlpha(130);
						holder.tv.setAlpha((float) 0.45);
					}
				}

			} else if (entityOptions.OptionCode.equalsIgnoreCase("4")) {
				// Resource cell: dimmed, icon and label both at 0.45, when initialize found no
				// mapped resources.
				if (resourceCount > 0) {
					holder.img.setAlpha((float) 1);
					holder.tv.setAlpha((float) 1);
				} else {
					holder.img.setAlpha((float) 0.45);
					holder.tv.setAlpha((float) 0.45);
				}
			}

			final ViewHolder viewHolder = holder;
			// Every bind sets a new listener that captures this cell's option and views, so a
			// recycled cell always runs the option it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setSessionIconOnClickHandler(entityOptions, viewHolder.img, viewHolder.tv,null);
				}

			});
			return convertView;
		}

		/**
		 * Holds the cell's icon and label so rebinding a recycled cell skips the findViewById
		 * lookups.
		 */
		private class ViewHolder {
			ImageView img;

			TextView tv;
		}

	}
}
