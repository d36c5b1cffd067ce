package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import ws.e2m.main.R;
import ws.e2m.main.appinterface.ListDetailsInteractListener;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.models.ExpandableHeightGridView;
import ws.e2m.main.models.Resource;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.UpdateDataListener;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * This suppresses NewApi lint checks for the whole class, so any call above minSdk must be
 * version-guarded by hand.
 */
@SuppressLint("NewApi")
public class SessionInfo_Fragment extends Fragment implements
        View.OnClickListener, ChangeBrand, UpdateDataListener {
    private RelativeLayout include_progress_header,module_progress_rl,module_progress_session;
    private RelativeLayout rl_main, rl_main_session_info, rl_session_pager;
    private LinearLayout linearLayout;
    private LinearLayout ll_less;
    private LinearLayout ll_more;
    private TextView tv_sessioninfoheader;
    private ImageView iv_bkmrk,iv_bookmark;
    private ImageLoader imageLoader;
    private ImageView iv_resource;
    private ImageView iv_icon_addtoschedule;
    private ImageView iv_icon_addtomyinterest;
    private ImageView iv_calender;
    private TextView tv_addtomychedule;
    private TextView txt_addtomyinterest;
    private LinearLayout ll_right_btns_session;
    private LinearLayout morefootercontainer;
    private ScrollView sv_container;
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
    DisplayImageOptions options;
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
    private ArrayList<EntityOptions> entityList;
    private ExpandableHeightGridView grid_view;
    private TextView tv_attendee_count, tv_resource_count, tv_resource_count_title;
    private ImageView iv_resources;
    private LinearLayout ll_resource_container, ll_session_bkmrk;
    private LinearLayout ll_session_speaker_container,ll_session_category_container;
    private LinearLayout ll_session_organizer_container;
    private LinearLayout ll_session_location_container;
    private LinearLayout ll_session_type_container;
    private LinearLayout ll_session_duration_container;
    private LinearLayout ll_session_resource_container,ll_session_description_container;
    private LinearLayout ll_session_attendee_container;
    private LinearLayout ll_session_paper_container;
    private EntityOptions register, addToWaitList;
    private DataBaseHandler dbHandler;
    private Animation animZoomout;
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
    String sessionID = "";
    String entityID = "";
    String sessionTrack;
    String[] entityIDArray;
    Activity activity;
    Dialog dialogNew;
    ArrayList<Resource> resrc_list;
    private boolean isComingFromSpeakerDetail = false, isComingFromOrganizerDetail = false;
    int presentnCount = 0, resourceCount = 0;
    String strOnlineAttendee = "";
    String sessionTrackColor = "";
    ListDetailsInteractListener interactListener;
    public AppPreferences pref;
    UtilClass util;
    private boolean BOOKMARKED = false,isaddtoCalendar = false;
    /**
     * The pattern is date-only. SimpleDateFormat instances are not thread-safe, so this shared
     * field should be used from one thread at a time.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String MAX_DISPLAY_ORDER = "";
    String MIN_DISPLAY_ORDER = "";
    boolean isItienary = false;
    boolean isItienaryRemovable = false;
    private String sessionStatus = "";
    private boolean isAddedWaitListDisabled = false;
    private boolean isServiceRunning = false;
    String checkInButtonEnable = "";
    String checkInButtonAction = "";
    String myagendaspeaker = "false";
    private boolean isAdminView = false;
    private String scheduleSettingEnbaled = "1";
    private String note_label = "";

    // request codes for the calendar permissions
    final int Manifest_Permission_Calendar;
    final int Manifest_Permission_Calendar_Write;
    final int Manifest_Permission_Calendar_Read;
    private int rating;

    private Session session;
    private TextView tv_taplink;
    View view_11,view_12;
    private Button btn_remove_itenary;
    // ---------

    private static String DATE_FORMAT = "yyyy-MM-dd HH:mm";

	/**
	 * The final request codes are assigned here, in the public no-arg constructor the framework
	 * uses to recreate the fragment. They must stay distinct from each other so permission results
	 * can be told apart.
	 */
	public SessionInfo_Fragment() {
        Manifest_Permission_Calendar = 4001;
        Manifest_Permission_Calendar_Write = 4002;
        Manifest_Permission_Calendar_Read = 4003;
        rating = 0;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept in a field, which can outlive the window in which getActivity()
        // returns non-null.
        this.activity = activity;
        try {
            // All three casts must succeed, so the host has to be a MainHome_Activity that
            // implements both ListDetailsInteractListener and UpdateDataListener. A failure in any
            // of them is rethrown with the same message naming only ListDetailsInteractListener.
            interactListener = (ListDetailsInteractListener) activity;
            ((MainHome_Activity) getActivity()).onScreenFrag = this;
            ((MainHome_Activity) getActivity()).newUpdateListener = (UpdateDataListener)activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ListDetailsInteractListener");
        }



    }


    @Override
    public void onDataUpdated(Fragment frg) {
        // The fragment argument is ignored, so every update notification from the host reruns
        // initialize() for this screen.
        initialize();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Person images fall back to the no_speaker_attende drawable when the URI is empty or
        // loading fails. EXACTLY scales the decoded bitmap to the target view size.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_speaker_attende).showImageOnFail(R.drawable.no_speaker_attende).cacheOnDisk(true)
                .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        // Other images fall back to a blank drawable and are subsampled only by powers of two, for
        // example 1/2 or 1/4, which is cheaper but may leave them larger than the view.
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
        // The singleton is shared app-wide. If it is already initialized, Universal Image Loader
        // keeps the existing configuration and only logs a warning, so this default configuration
        // applies only on the first init.
        imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity) getActivity()));
        System.out.println("SessionInfo Fragment");
    }
}
