/*
 * Shows one event attendee's detail page inside the home activity. The attendee comes from the
 * activity's currentAttendee, and most settings and counts come from the local database.
 * onCreateView builds two parallel copies of the widgets, one in the scroll view and one in a
 * header row of the keyword list, and keeps both in step. setTab then chooses which copy is on
 * screen. The keyword list is fed by a match-category adapter built from this attendee's keywords
 * or from keywords shared with a matching user. onClick routes taps to other fragments, to
 * bookmark and interest tasks, and to adding the attendee to device contacts.
 */
package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.MatchMakingCatAdapter;
import ws.e2m.main.appinterface.ListDetailsInteractListener;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.BookmarkTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.GameLeader;
import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.models.MatchingAttendees;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.models.UpdateDataListener;
import ws.e2m.main.parser.ParseBookmark;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.AmazingListView;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Listens to the clicks registered in onCreateView, answers ChangeBrand through branding, and
 * answers UpdateDataListener through onDataUpdated, which only refreshes the bookmark icons.
 */
public class AttendesDetail_Fragment extends Fragment implements OnClickListener,ChangeBrand, UpdateDataListener
{
	/**
	 * Request codes passed to the permission helper and matched again in
	 * onRequestPermissionsResult. They must stay distinct so the result handler can tell which of
	 * the two contact permissions was answered.
	 */
	private final int PERMISSION_INT_READ_CONTACT = 3233;
	private final int PERMISSION_INT_WRITE_CONTACT = 3254;
	/**
	 * Set in onAttach and cast to MainHome_Activity throughout. The typed activity field is only
	 * assigned in onCreateView, so methods that read activity, such as initialize, need the view
	 * to have been created first.
	 */
	Activity m_activity;
	private TextView txt_topHeading;
	private ImageView homebtn;

	private Animation animZoomout;

	private ProgressBar spinner;
	private ImageView iv_attendeimage;

	private TextView tv_attende_name, txt_noimg, tv_point, tv_post, tv_photo,comma;
	private TextView tv_attende_desig, tv_attende_company;
	private TextView tv_sendmessage_text;
	private WebView tv_attende_description;
	/**
	 * Containers of the scroll-view copy. Most have a twin with the _header suffix inside the list
	 * header row, and the visibility and alpha changes below are normally applied to both.
	 */
	LinearLayout include_attendee_profile_new,ll_tabs, attendee_email_container, attendee_social_container, attendee_phone_container,attendee_profile_container;
	private LinearLayout sendmessageContainer;
	private ImageView iv_icon_email, iv_icon_twitter, iv_icon_facebook, iv_icon_linkedin, iv_icon_phone,iv_icon_sendmessage;
	private TextView tv_leaderboard_point,tv_socialwall_point,tv_photowall_point;
	private LinearLayout ll_leaderboard_count,ll_socialwall_count,ll_photowall_count;
	LinearLayout ll_social_info;
	private View vw_leaderboard_sep,vw_photowall_sep;

	View btnDateBackView,btnCatBackView;
	TextView btnDate, btnCategory;
	private MainHome_Activity activity;
	ScrollView sv_attende_detailcont;
	private AmazingListView lstattendView;


	//AttendeeDetail Header Views
	private ProgressBar spinner_header;
	private ImageView iv_attendeimage_header;

	private TextView tv_attende_name_header, txt_noimg_header, tv_point_header, tv_post_header, tv_photo_header,comma_header;
	private TextView tv_attende_desig_header, tv_attende_company_header;
	LinearLayout attendee_email_container_header, attendee_phone_container_header;
	private LinearLayout sendmessageContainer_header;
	private ImageView iv_icon_email_header, iv_icon_phone_header,iv_icon_sendmessage_header;
	private TextView tv_leaderboard_point_header,tv_socialwall_point_header,tv_photowall_point_header;
	private LinearLayout ll_leaderboard_count_header,ll_socialwall_count_header,ll_photowall_count_header,ll_social_info_header;
	private View vw_leaderboard_sep_header,vw_photowall_sep_header;

	View btnDateBackView_header,btnCatBackView_header;
	TextView btnDate_header, btnCategory_header;
	LinearLayout ll_addtomycontact_header;
	LinearLayout ll_attendee_bkmrk_header;
	LinearLayout ll_sendmessage_cont_header;
	private TextView txt_addtomyinterest;
	private ImageView iv_icon_addtomyinterest_header,iv_icon_addtomyinterest ;

	//meeting
	private LinearLayout ll_meeting;
	LinearLayout ll_meeting_header;
	private ImageView icon_meeting,icon_meeting_header;

	/**
	 * Value 1 shows the profile scroll view and 2 shows the keyword list; setTab ignores other
	 * values. isAnotherTab records that the tab came from arguments or from a list tap, so
	 * onCreateView keeps selectedTab instead of resetting it to 1.
	 */
	int selectedTab = 1;
	boolean isAnotherTab = false;

	private DataBaseHandler databaseHandler;
	/**
	 * Stays null until the first onCreateView copies getArguments into it. A later view creation
	 * of the same instance takes the other branch there and reuses this stored bundle.
	 */
	Bundle bundle = null;

	private ImageView iv_icon_addtomyconatct,iv_bkmrk,iv_bkmrk_header;
	private LinearLayout ll_addtomycontact;


	/**
	 * Filled in onCreateView only when the meeting configuration has an icon; otherwise both stay
	 * 0, so the attendeeEndDt > currentDateTime test in the meeting click is false.
	 * currentDateTime is a snapshot taken at view creation and is not re-read on click.
	 */
	private long currentDateTime ,attendeeEndDt,genuiusEndDt ;

	Attendee attendee;
	/**
	 * Keywords of this attendee, split from the first getMySelfForKeywords row. Set only on the
	 * path without FROM_MAtching.
	 */
	public ArrayList<String> keys;
	MeetingConfigurationAttendee meetingConfigurationAttendee;

	MatchMakingCatAdapter adapter;

	UtilClass util = UtilClass.getInstance();

	/**
	 * Leaderboard rows loaded once per view creation and searched by getUserScore. social_count
	 * and photo_count hold the counts already turned into strings for the counter text views.
	 */
	ArrayList<GameLeader> leaderList;
	String social_count,photo_count;

	//User profile Picture
	DisplayImageOptions options;
	ImageLoader imageLoader;
	ListDetailsInteractListener interactListener;
	/**
	 * URL chosen for the circular profile photo. It is empty when neither the database images nor
	 * attendee.attendeeImage supply one, and then the initials circle is shown instead.
	 */
	private String prflImgUrl;
	public AppPreferences pref ;

	/**
	 * Position of the chosen photo inside UtilClass.userImages, passed as currentIndex when the
	 * photo is tapped.
	 */
	private int profileImageIndex = 0;

	/**
	 * Stores the host and registers with it: the host becomes interactListener, its onScreenFrag
	 * points at this fragment, and its newUpdateListener is set to the host itself. Any failed
	 * cast, including the MainHome_Activity and UpdateDataListener casts, is rethrown with the
	 * ListDetailsInteractListener message. The host must therefore be a MainHome_Activity that
	 * implements both interfaces.
	 */
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		this.m_activity = activity;

		try
		{
			interactListener = (ListDetailsInteractListener) activity;
			((MainHome_Activity) m_activity).onScreenFrag = this;
			((MainHome_Activity) m_activity).newUpdateListener = (UpdateDataListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString()+ " must implement ListDetailsInteractListener");
		}
	}

	/**
	 * Only re-reads the bookmark state; the fragment argument is not consulted. Like initialize,
	 * it relies on activity and attendee having been set by onCreateView.
	 */
	@Override
	public void onDataUpdated(Fragment fragment) {
		initialize();
	}


	/**
	 * Builds the display options shared by both photo views: a placeholder drawable for an empty
	 * URI or a failed load, disk and memory caching, power-of-two downsampling, and RGB_565
	 * bitmaps at two bytes per pixel instead of four. It also honours EXIF orientation and fades
	 * images in over 300 ms. The global ImageLoader is initialized from m_activity, which onAttach
	 * has already set because attach precedes create.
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
										 .bitmapConfig(Bitmap.Config.RGB_565)
										 .considerExifParams(true)
										 .displayer(new FadeInBitmapDisplayer(300))
										 .build();


		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity)m_activity));

	}


	/**
	 * Builds the whole page in one pass, and the order matters. Widgets are looked up before the
	 * data that fills them. The fragment's database handler is opened before the adapter and count
	 * queries and closed after them. initialize and setTab run last because they touch views found
	 * earlier. The scroll-view widgets and their _header twins receive the same values.
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.attendees_detail_new, container, false);
		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity, v);
		activity = (MainHome_Activity) m_activity;

		// The home button and the heading belong to the activity's own layout, so they are found
		// through m_activity rather than v. The button is hidden when the sliding side menu is
		// off.
		homebtn = (ImageView)m_activity.findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu) { homebtn.setVisibility(View.VISIBLE); } else 
		{ homebtn.setVisibility(View.GONE); }
		
		homebtn.setOnClickListener(this);

		animZoomout = AnimationUtils.loadAnimation((MainHome_Activity) m_activity, R.anim.zoomout);

		RelativeLayout layout = (RelativeLayout)v.findViewById(R.id.rl_main_attendee_details);
		activity.setBackground(layout);
		
		txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
		// Caption for menu id 12 from the database. A null or blank value falls back to the string
		// resource.
		String txtHeaderCaption = ((MainHome_Activity)m_activity).databaseHandler.getHeaderCaptionforDetails(((MainHome_Activity)m_activity).util.currentevents.eventID, String.valueOf(12));
		if (!UtilClass.isNullOrBlank(txtHeaderCaption)) {
			txt_topHeading.setText(txtHeaderCaption);
		} else {
			txt_topHeading.setText(getResources().getString(R.string.attendes_detail_title));
		}
		txt_topHeading.setVisibility(View.VISIBLE);

		// Must be non-null: the social-link checks and the queries below read its fields without a
		// null check.
		attendee = activity.currentAttendee;

		sv_attende_detailcont = (ScrollView) v.findViewById(R.id.sv_attende_detailcont);
		lstattendView = (AmazingListView) v.findViewById(R.id.amazlv_attendelist);
		// The header row holds the _header copies of the widgets. It is added as not selectable,
		// so it takes no item clicks. ListView lookups also search header views, so v.findViewById
		// below reaches the _header ids.
		final ViewGroup headerView = (ViewGroup) inflater.inflate(R.layout.attendee_detail_header, lstattendView, false);
		lstattendView.addHeaderView(headerView, null, false);
		
		include_attendee_profile_new = (LinearLayout) v.findViewById(R.id.include_attendee_profile_new);

		ll_tabs = (LinearLayout) v.findViewById(R.id.ll_tabs);
		// Tabs appear only when the mtch_enabled setting equals TRUE, ignoring case. Any other
		// value, including an empty one, hides them.
		if (activity.databaseHandler.getSettingValuebyName(String.valueOf("mtch_enabled"), activity.util.currentevents.eventID).equalsIgnoreCase("TRUE")) {
			ll_tabs.setVisibility(View.VISIBLE);
		} else {
			ll_tabs.setVisibility(View.GONE);
		}

		vw_leaderboard_sep 	= 	v.findViewById(R.id.vw_leaderboard_sep);
		vw_photowall_sep 	=   v.findViewById(R.id.vw_photowall_sep);
	    //Header
		vw_leaderboard_sep_header 	= 	v.findViewById(R.id.vw_leaderboard_sep_header);
		vw_photowall_sep_header 	= 	v.findViewById(R.id.vw_photowall_sep_header);

		//Add to my Contact
		ll_addtomycontact = (LinearLayout) v.findViewById(R.id.ll_addtomycontact);
		ll_addtomycontact.setVisibility(View.VISIBLE);
		
		// Alpha 100 of 255 draws the icon at about 39 percent, the dimmed state used throughout
		// this page; 255 is full strength.
		iv_icon_addtomyinterest = (ImageView)v.findViewById(R.id.iv_icon_addtomyinterest);
		iv_icon_addtomyinterest.setAlpha(100);

		//Header
		ll_addtomycontact_header = (LinearLayout) v.findViewById(R.id.ll_addtomycontact_header);
		ll_addtomycontact_header.setVisibility(View.VISIBLE);
		iv_icon_addtomyinterest_header = (ImageView)v.findViewById(R.id.iv_icon_addtomyinterest_header);
		iv_icon_addtomyinterest_header.setAlpha(100);

		
		// When Gen_Setting_AddTocontacts is TRUE, both add-to-contact icons get full alpha. Both
		// rows were already made visible above, so this setting only changes how strong the icons
		// look, and the listeners below are attached either way.
		if (activity.databaseHandler.getSettingValuebyName(String.valueOf("Gen_Setting_AddTocontacts"), util.currentevents.eventID).equalsIgnoreCase("TRUE")) {
			ll_addtomycontact = (LinearLayout) v.findViewById(R.id.ll_addtomycontact);
			ll_addtomycontact.setVisibility(View.VISIBLE);
			iv_icon_addtomyinterest.setAlpha(255);
			
			//Header
			ll_addtomycontact_header  = (LinearLayout) v.findViewById(R.id.ll_addtomycontact_header);
			ll_addtomycontact_header.setVisibility(View.VISIBLE);
			iv_icon_addtomyinterest_header.setAlpha(255);
			 
		}
		
		ll_addtomycontact.setOnClickListener(this);
		ll_addtomycontact_header.setOnClickListener(this);

		// Meeting
		ll_meeting = (LinearLayout) v.findViewById(R.id.ll_meeting);
		icon_meeting = (ImageView) v.findViewById(R.id.icon_meeting);

		//Header
		ll_meeting_header = (LinearLayout) v.findViewById(R.id.ll_meeting_header);
		icon_meeting_header = (ImageView) v.findViewById(R.id.icon_meeting_header);

		iv_icon_addtomyconatct = (ImageView)v.findViewById(R.id.iv_icon_addtomycontact);
	    iv_bkmrk = (ImageView)v.findViewById(R.id.iv_bkmrk);
		iv_bkmrk.setVisibility(View.VISIBLE);
		iv_bkmrk.setOnClickListener(this);

		//Bookmark(Header)
		iv_bkmrk_header = (ImageView)v.findViewById(R.id.iv_bkmrk_header);
		iv_bkmrk_header.setVisibility(View.VISIBLE);
		iv_bkmrk_header.setOnClickListener(this);
		
		//Attendee Photo
		iv_attendeimage = (ImageView) v.findViewById(R.id.iv_attendeimage);

		//Attendee Photo(Header)
		iv_attendeimage_header = (ImageView) v.findViewById(R.id.iv_attendeimage_header);

		//Attendee Name
		tv_attende_name = (TextView) v.findViewById(R.id.tv_attende_name);
		
		//Attendee Name(Header)
		tv_attende_name_header = (TextView) v.findViewById(R.id.tv_attende_name_header);
		
		//designation
		tv_attende_desig = (TextView) v.findViewById(R.id.tv_attende_desig);
		//desig(Header)
		tv_attende_desig_header = (TextView) v.findViewById(R.id.tv_attende_desig_header);
		
		// Designation, company and the comma start hidden. They are shown later only when the
		// attendee has the value.
		tv_attende_desig.setVisibility(View.GONE);
		tv_attende_desig_header.setVisibility(View.GONE);
				
		//Attendee company
		tv_attende_company = (TextView) v.findViewById(R.id.tv_attende_company);
		//company(Header)
		tv_attende_company_header = (TextView) v.findViewById(R.id.tv_attende_company_header);
		
		tv_attende_company.setVisibility(View.GONE);
		tv_attende_company_header.setVisibility(View.GONE);

		comma = (TextView) v.findViewById(R.id.comma);
		
		//comma(Header)
		comma_header = (TextView) v.findViewById(R.id.comma_header);

		
		comma.setVisibility(View.GONE);
		comma_header.setVisibility(View.GONE);

		txt_noimg = (TextView) v.findViewById(R.id.txt_noimg);
		txt_noimg_header = (TextView) v.findViewById(R.id.txt_noimg_header);

		spinner = (ProgressBar) v.findViewById(R.id.loading);
		spinner_header = (ProgressBar) v.findViewById(R.id.loading_header);
		
		// leaderboard count
		ll_leaderboard_count 	= 	(LinearLayout)v.findViewById(R.id.ll_leaderboard_count);
		tv_leaderboard_point 	= 	(TextView)v.findViewById(R.id.tv_leaderboard_point);
		ll_leaderboard_count.setOnClickListener(this);

		//Header
		ll_leaderboard_count_header 	= 	(LinearLayout)v.findViewById(R.id.ll_leaderboard_count_header);
		tv_leaderboard_point_header 	= 	(TextView)v.findViewById(R.id.tv_leaderboard_point_header);
		ll_leaderboard_count_header.setOnClickListener(this);
		
		// socialwall count
		ll_socialwall_count 	= 	(LinearLayout)v.findViewById(R.id.ll_socialwall_count);
		tv_socialwall_point 	=   (TextView)v.findViewById(R.id.tv_socialwall_point);
		ll_socialwall_count.setOnClickListener(this);

		//Header
		ll_socialwall_count_header 	= 	(LinearLayout)v.findViewById(R.id.ll_socialwall_count_header);
		tv_socialwall_point_header 	=   (TextView)v.findViewById(R.id.tv_socialwall_point_header);
		ll_socialwall_count_header.setOnClickListener(this);

		// photowall count
		ll_photowall_count 		= 	(LinearLayout)v.findViewById(R.id.ll_photowall_count);
		tv_photowall_point 		=   (TextView)v.findViewById(R.id.tv_photowall_point);
		ll_photowall_count.setOnClickListener(this);
		//Header
		ll_photowall_count_header 		= 	(LinearLayout)v.findViewById(R.id.ll_photowall_count_header);
		tv_photowall_point_header 		=   (TextView)v.findViewById(R.id.tv_photowall_point_header);
		ll_photowall_count_header.setOnClickListener(this);

		tv_point = (TextView) v.findViewById(R.id.tv_point);
		tv_post = (TextView) v.findViewById(R.id.tv_post);
		tv_photo = (TextView) v.findViewById(R.id.tv_photo);

		//(Header)
		tv_point_header = (TextView) v.findViewById(R.id.tv_point_header);
		tv_post_header = (TextView) v.findViewById(R.id.tv_post_header);
		tv_photo_header = (TextView) v.findViewById(R.id.tv_photo_header);
		
		// All three counter blocks and both separators start hidden. The menu checks below turn on
		// only the blocks whose menu is available.
		ll_leaderboard_count.setVisibility(View.GONE);
		ll_socialwall_count.setVisibility(View.GONE);
		ll_photowall_count.setVisibility(View.GONE);
		vw_leaderboard_sep.setVisibility(View.GONE);
		vw_photowall_sep.setVisibility(View.GONE);

		//header
		ll_leaderboard_count_header.setVisibility(View.GONE);
		ll_socialwall_count_header.setVisibility(View.GONE);
		ll_photowall_count_header.setVisibility(View.GONE);
		vw_leaderboard_sep_header.setVisibility(View.GONE);
		vw_photowall_sep_header.setVisibility(View.GONE);

		// number of social info blocks shown
		int count = 0;

		// count tracks how many counter blocks are already visible, so a separator is drawn only
		// between two shown blocks. Example with leaderboard (menu 18) off, social wall (13) on
		// and photo wall (16) on: the social block finds count 0 and gets no separator, and count
		// becomes 1. The photo block then shows vw_photowall_sep, ending with count 2.
		if (activity.databaseHandler.getMenuAvailablity(activity.util.currentevents.eventID,String.valueOf(18))) {
			count = 1;
			ll_leaderboard_count.setVisibility(View.VISIBLE);
			ll_leaderboard_count_header.setVisibility(View.VISIBLE);
		}

		if (activity.databaseHandler.getMenuAvailablity(activity.util.currentevents.eventID,String.valueOf(13))) {
			if(count > 0){vw_leaderboard_sep.setVisibility(View.VISIBLE);vw_leaderboard_sep_header.setVisibility(View.VISIBLE);}
			count++;	
			
			ll_socialwall_count.setVisibility(View.VISIBLE);
			
			//HEADER
			ll_socialwall_count_header.setVisibility(View.VISIBLE);
		}

		if (activity.databaseHandler.getMenuAvailablity(activity.util.currentevents.eventID,String.valueOf(16))) {
			if(count > 0){vw_photowall_sep.setVisibility(View.VISIBLE);vw_photowall_sep_header.setVisibility(View.VISIBLE);}
			count++;
			
			ll_photowall_count.setVisibility(View.VISIBLE);

			//Header
			ll_photowall_count_header.setVisibility(View.VISIBLE);
		}
		
		// The counter row is hidden first and shown only when at least one block is visible. An
		// event with all three menus off therefore shows no empty row.
		ll_social_info = (LinearLayout)v.findViewById(R.id.ll_social_info);
		ll_social_info.setVisibility(View.GONE);

		//Header
		ll_social_info_header = (LinearLayout)v.findViewById(R.id.ll_social_info_header);
		ll_social_info_header.setVisibility(View.GONE);

		
		if (count > 0) {
			ll_social_info.setVisibility(View.VISIBLE);

			//Header
			ll_social_info_header.setVisibility(View.VISIBLE);

		}
		
		attendee_profile_container = (LinearLayout) v.findViewById(R.id.attendee_profile_container);
		attendee_profile_container.setVisibility(View.GONE);

		//Attendee Description
		tv_attende_description = (WebView) v.findViewById(R.id.tv_attende_description);
		
		// The description WebView gets a client for certificate errors and link taps. It is set
		// before loadData further down, so the first load already goes through it.
		tv_attende_description.setWebViewClient(new WebViewClient(){

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				final Dialog alertDialog = new Dialog(m_activity);
			    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    alertDialog.setContentView(R.layout.custom_alert_dialog);
			    
			    TextView btnCancel 		= (TextView) alertDialog.findViewById(R.id.tv_cancel);
			    TextView btnYes 		= (TextView) alertDialog.findViewById(R.id.tv_yes);
			    TextView tv_app_name 	= (TextView) alertDialog.findViewById(R.id.tv_app_name);
			    TextView txt_msg 		= (TextView) alertDialog.findViewById(R.id.tv_message);
			        
			    btnCancel.setTextColor(activity.util.currentevents.Branding.getFont());
		        btnYes.setTextColor(activity.util.currentevents.Branding.getFont());
		        tv_app_name.setTextColor(activity.util.currentevents.Branding.getFont());
		        alertDialog.findViewById(R.id.v_sep).setBackgroundColor(activity.util.currentevents.Branding.getFont());

		        btnYes.setEnabled(true);    
		        
			    String message = "SSL Certificate error.";
			    switch (error.getPrimaryError()) {
			        case SslError.SSL_UNTRUSTED:
			            message = "The certificate authority is not trusted.";
			            break;
			        case SslError.SSL_EXPIRED :
			            message = "The certificate has expired.";
			            break;
			        case SslError.SSL_IDMISMATCH :
			            message = "The certificate Hostname mismatch.";
			            break;
			        case SslError.SSL_NOTYETVALID :
			            message = "The certificate is not yet valid.";
			            break;
			    }
			    
			    txt_msg.setText(message + " The content cannot be loaded.");
			    btnYes.setText("OK");
			    
			    // cancel the page load and close the dialog
		        btnCancel.setOnClickListener(new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	handler.cancel();
		                	alertDialog.dismiss();
		                }
		            });
		        
		        // cancel the page load and close the dialog
		        btnYes.setOnClickListener(new OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                	handler.cancel();
		                	alertDialog.dismiss();
		                }
		            });
		        
		        if (alertDialog != null && !alertDialog.isShowing() ) 
	        		alertDialog.show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
					return true;
				} else if (url.startsWith("mailto:")) {
					MailTo mt = null;
					Activity act = m_activity;
					
					if (act != null) {
						mt = MailTo.parse(url);
						Intent i = ((MainHome_Activity)m_activity).util.newEmailIntent(act, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
			        	act.startActivity(i);
						view.reload();
						return true;
					}
					
					return false;
				} else if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
				  
					return true;
				}
				
		        return false;
			}
			
		});
		
		// The transparent background lets the branded layout show through behind the profile HTML.
		// The software layer type and UTF-8 default encoding apply to the description loaded
		// later.
		tv_attende_description.setBackgroundColor(Color.TRANSPARENT); 
		tv_attende_description.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);		
		tv_attende_description.getSettings().setDefaultTextEncodingName("utf-8");


		// Email
		attendee_email_container = (LinearLayout) v.findViewById(R.id.attendee_email_container);
		iv_icon_email = (ImageView) v.findViewById(R.id.iv_icon_email);
		
		//Header
		attendee_email_container_header = (LinearLayout) v.findViewById(R.id.attendee_email_container_header);
		iv_icon_email_header = (ImageView) v.findViewById(R.id.iv_icon_email_header);
		
		// Phone
		attendee_phone_container = (LinearLayout) v.findViewById(R.id.attendee_phone_container);
		iv_icon_phone = (ImageView) v.findViewById(R.id.iv_icon_phone);

		//Phone(Header)
		attendee_phone_container_header = (LinearLayout) v.findViewById(R.id.attendee_phone_container_header);
		iv_icon_phone_header = (ImageView) v.findViewById(R.id.iv_icon_phone_header);

		//Social
		attendee_social_container = (LinearLayout) v.findViewById(R.id.attendee_social_container);
		attendee_social_container.setVisibility(View.GONE);
		iv_icon_linkedin = (ImageView) v.findViewById(R.id.iv_icon_linkedin);
		iv_icon_twitter = (ImageView) v.findViewById(R.id.iv_icon_twitter);
		iv_icon_facebook = (ImageView) v.findViewById(R.id.iv_icon_facebook);
		iv_icon_linkedin.setVisibility(View.GONE);
		iv_icon_twitter.setVisibility(View.GONE);
		iv_icon_facebook.setVisibility(View.GONE);

		
		// The social row appears when any of the three links is non-blank, and each icon appears
		// only for its own link. An event isSocialLinksEnabled value of FALSE then hides the whole
		// row regardless.
		if (!UtilClass.isNullOrBlank(attendee.twitter) || !UtilClass.isNullOrBlank(attendee.linkedIn) || !UtilClass.isNullOrBlank(attendee.facebook)) {
			attendee_social_container.setVisibility(View.VISIBLE);
		}

		if (!UtilClass.isNullOrBlank(attendee.linkedIn)) {
			iv_icon_linkedin.setVisibility(View.VISIBLE);
			attendee_social_container.setVisibility(View.VISIBLE);
		}
		if (!UtilClass.isNullOrBlank(attendee.twitter)) {
			iv_icon_twitter.setVisibility(View.VISIBLE);
			attendee_social_container.setVisibility(View.VISIBLE);
		}
		if (!UtilClass.isNullOrBlank(attendee.facebook)) {
			iv_icon_facebook.setVisibility(View.VISIBLE);
			attendee_social_container.setVisibility(View.VISIBLE);
		}
		
		if (((MainHome_Activity) m_activity).util.currentevents.mEventSetting.isSocialLinksEnabled.equalsIgnoreCase("FALSE")) {
			attendee_social_container.setVisibility(View.GONE);
		}
		
		iv_icon_linkedin.setOnClickListener(this);
		iv_icon_twitter.setOnClickListener(this);
		iv_icon_facebook.setOnClickListener(this);

		//Tabs

		btnDate = (TextView)v.findViewById(R.id.btnDate);
		btnDate.setOnClickListener(this);
		btnDateBackView = v.findViewById(R.id.btnDateBackView);

		btnDate_header = (TextView)v.findViewById(R.id.btnDate_header);
		btnDate_header.setOnClickListener(this);
		btnDateBackView_header = v.findViewById(R.id.btnDateBackView_header);

		btnCategory = (TextView)v.findViewById(R.id.btnCategory);
		btnCategory.setOnClickListener(this);
		btnCatBackView = v.findViewById(R.id.btnCatBackView);


		btnCategory_header = (TextView)v.findViewById(R.id.btnCategory_header);
		btnCategory_header.setOnClickListener(this);
		btnCatBackView_header = v.findViewById(R.id.btnCatBackView_header);

		//User Profile Image
		List<ProfileImage> images= activity.databaseHandler.getImagesForAttendeeByID(attendee.attendeeID, ((MainHome_Activity) m_activity).util.currentevents.eventID);
		// When the database returns images, the static UtilClass.userImages list is cleared and
		// refilled with every URL in order. The image flagged IsDefault 1 wins, and with several
		// flagged the last one does. For flags 0, 1, 0 the second URL is chosen with index 1. With
		// none flagged, the first image's URL is used with index 0, provided it is not blank.
		if ( images != null && !images.isEmpty()) {
			prflImgUrl = "";
			UtilClass.userImages.clear();
			for (int i = 0; i < images.size(); i++) {
				ProfileImage image = images.get(i);
				String imgUrl = image.ImageUrl;
				UtilClass.userImages.add(imgUrl);
				if (image.IsDefault.equalsIgnoreCase("1")) {
					prflImgUrl = image.ImageUrl;
					profileImageIndex = i;
				}
			}
			if(UtilClass.isNullOrBlank(prflImgUrl)){
				ProfileImage image = images.get(0);
				if (image != null && !UtilClass.isNullOrBlank(image.ImageUrl)) {
					prflImgUrl = image.ImageUrl;
					profileImageIndex = 0;
				}
			}
		} else {
			// With no database images, attendee.attendeeImage becomes the single entry at index 0.
			// If it is blank too, prflImgUrl stays empty.
			prflImgUrl = "";
			if (attendee != null && !UtilClass.isNullOrBlank(attendee.attendeeImage)) {
				UtilClass.userImages.clear();
				prflImgUrl = attendee.attendeeImage;
				UtilClass.userImages.add(prflImgUrl);
				profileImageIndex = 0;
			}
		}
		 
		//No Image Circle view
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(270);
		gd.setColor(activity.util.currentevents.Branding.getIconback());
		
		txt_noimg.setBackground(gd);
		txt_noimg.setVisibility(View.GONE);
		
		//Header
		txt_noimg_header.setBackground(gd);
		txt_noimg_header.setVisibility(View.GONE);

		if (attendee != null) {
			
			String m_attendeeName = "";
			// The display-format setting decides the name order: 1 gives last name then first, 2
			// gives first then last, and any other value leaves the name empty. With firstName F
			// and lastName L, format 1 shows "L F". The initials text gets the same order from
			// manipulateStringNoImage.
			String m_namedisplayformat = ((MainHome_Activity)m_activity).databaseHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), ((MainHome_Activity)m_activity).util.currentevents.eventID);
			
			if(m_namedisplayformat.equalsIgnoreCase("1")){
				
				m_attendeeName = attendee.lastName + " " + attendee.firstName;
				txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName));
				
				txt_noimg_header.setText(UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName));
				
					
			}else if(m_namedisplayformat.equalsIgnoreCase("2")){
				
				m_attendeeName = attendee.firstName + " " + attendee.lastName;
				txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
				
				txt_noimg_header.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));

			}
			
			tv_attende_name.setText(m_attendeeName);
			
			//Header
			tv_attende_name_header.setText(m_attendeeName);

			// Designation is passed through removeHTML, while the company is shown as stored. Each
			// appears only when non-blank.
			if (!UtilClass.isNullOrBlank(attendee.designation)) {
				tv_attende_desig.setText(UtilClass.removeHTML(attendee.designation));
				tv_attende_desig.setVisibility(View.VISIBLE);

				tv_attende_desig_header.setText(UtilClass.removeHTML(attendee.designation));
				tv_attende_desig_header.setVisibility(View.VISIBLE);
			}


			if (!UtilClass.isNullOrBlank(attendee.company)) {
				tv_attende_company.setText(attendee.company);
				tv_attende_company.setVisibility(View.VISIBLE);


				tv_attende_company_header.setText(attendee.company);
				tv_attende_company_header.setVisibility(View.VISIBLE);
			}

			if (!UtilClass.isNullOrBlank(attendee.designation) && !UtilClass.isNullOrBlank(attendee.company)) {
				comma.setVisibility(View.GONE);
				
				comma_header.setVisibility(View.GONE);
			}
			
			
			// The profile HTML is passed through addAutoLink and loaded into the WebView only when
			// non-blank. Otherwise its container stays hidden from the earlier step.
			if (!UtilClass.isNullOrBlank(attendee.profile)) {
				attendee_profile_container.setVisibility(View.VISIBLE);
				//For Profile Description
				String summary =UtilClass.addAutoLink(attendee.profile);
				tv_attende_description.loadData(summary, "text/html; charset=utf-8", "utf-8");
			}
			


			// Email goes through three checks in order. The attendee's own isEmailDisabled flag of
			// true hides the row. Otherwise the event's isShowEmailEnabled of false hides it.
			// Otherwise the row is shown and clickable only when the address is non-blank. With
			// the setting true and a blank address, neither branch runs, and the row keeps its
			// layout visibility with no listener.
			if (attendee.isEmailDisabled.trim().equalsIgnoreCase("true")) {
				attendee_email_container.setVisibility(View.GONE);
				iv_icon_email.setAlpha(100);

				//Header
				attendee_email_container_header.setVisibility(View.GONE);
				iv_icon_email_header.setAlpha(100);
			} else {
				if (util.currentevents.mEventSetting.isShowEmailEnabled.equalsIgnoreCase("true")) {
					
					if (!UtilClass.isNullOrBlank(attendee.email)) {
						attendee_email_container.setVisibility(View.VISIBLE);
						iv_icon_email.setAlpha(255);
						attendee_email_container.setOnClickListener(this);


						//Header
						attendee_email_container_header.setVisibility(View.VISIBLE);
						iv_icon_email_header.setAlpha(255);
						attendee_email_container_header.setOnClickListener(this);
					}
					
				} else {
					attendee_email_container.setVisibility(View.GONE);
					iv_icon_email.setAlpha(100);

					//Header
					attendee_email_container_header.setVisibility(View.GONE);
					iv_icon_email_header.setAlpha(100);
				}
			}
		
			// A non-blank number gets full alpha and a click listener. A blank number leaves a
			// dimmed row whose listener is removed, so taps do nothing.
			if (!UtilClass.isNullOrBlank(attendee.phone)) {
				attendee_phone_container.setVisibility(View.VISIBLE);
				iv_icon_phone.setAlpha(255);
				attendee_phone_container.setOnClickListener(this);

				//Header
				attendee_phone_container_header.setVisibility(View.VISIBLE);
				iv_icon_phone_header.setAlpha(255);
				attendee_phone_container_header.setOnClickListener(this);

			} else {
				attendee_phone_container.setVisibility(View.VISIBLE);
				iv_icon_phone.setAlpha(100);
				attendee_phone_container.setOnClickListener(null);


				//Header
				attendee_phone_container_header.setVisibility(View.VISIBLE);
				iv_icon_phone_header.setAlpha(100);
				attendee_phone_container_header.setOnClickListener(null);


			}
			
			// The scroll-view phone row's final visibility is decided here by
			// isShowPhoneNumberEnabled alone, after the branch above set its alpha and listener.
			// The _header row keeps the visibility set above.
			attendee_phone_container.setVisibility(View.GONE);
			if (util.currentevents.mEventSetting.isShowPhoneNumberEnabled.equalsIgnoreCase("TRUE")) {
				attendee_phone_container.setVisibility(View.VISIBLE);
			}
			
			 

			// A non-blank URL starts an asynchronous load into the photo. The listener swaps the
			// spinner, photo and initials circle as loading starts, fails or completes, so exactly
			// one of the three is visible at the end.
			if (prflImgUrl != null && prflImgUrl.trim().length() > 0) {
				imageLoader.displayImage(prflImgUrl, iv_attendeimage, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
												spinner.setVisibility(View.VISIBLE);
												iv_attendeimage.setVisibility(View.GONE);
											}
			
											@Override
											public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
												spinner.setVisibility(View.GONE);
												iv_attendeimage.setVisibility(View.GONE);
												txt_noimg.setVisibility(View.VISIBLE);
											}
											
											@Override
											public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
											{
												spinner.setVisibility(View.GONE);
												iv_attendeimage.setVisibility(View.VISIBLE);
										}
									}, 
									new ImageLoadingProgressListener() {
										@Override
										public void onProgressUpdate(String imageUri, View view, int current, int total) {
											// Percent for the spinner, computed in float: 512 of
											// 2048 bytes gives Math.round(25.0) = 25.
											spinner.setProgress(Math.round(100.0f * current / total));
											}
										});
				
				// Tapping the photo opens the full-size viewer only when attendee.attendeeImage is
				// non-blank, even if the displayed photo came from the database list. IMAGEPATH is
				// the full path from getfullImagePath or, when that is blank, the raw value.
				// currentIndex carries profileImageIndex.
				iv_attendeimage.setOnClickListener(new View.OnClickListener() {
					 
					@Override
					public void onClick(View v) {
						
						Bundle bundle = new Bundle();
						
						MyApplication.setGATracking(m_activity, "Attendee", attendee.attendeeName, "View Image", null);
						String fullImagePath = ((MainHome_Activity) m_activity).util.getfullImagePath(attendee.attendeeImage);
						if (!UtilClass.isNullOrBlank(fullImagePath)) {
							bundle.putString("IMAGEPATH", fullImagePath);
						} else {
							bundle.putString("IMAGEPATH", attendee.attendeeImage);
						}
						
						if (!UtilClass.isNullOrBlank(attendee.attendeeImage)) {
							UsersProfileImageViewFragment mUsersProfileImageViewFragment = new UsersProfileImageViewFragment();
							bundle.putInt("currentIndex",profileImageIndex);
							mUsersProfileImageViewFragment.setArguments(bundle);
							// On a tablet, the whole back stack is popped first and the viewer
							// opens in the details pane. On a phone, it is pushed on top of this
							// fragment.
							if (((MainHome_Activity) m_activity).util.isTablet) {
								((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
								((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity)m_activity, mUsersProfileImageViewFragment, "mUsersProfileImageViewFragment", true, true);
							} else {
								((MainHome_Activity) m_activity).util.startFragment(AttendesDetail_Fragment.this, mUsersProfileImageViewFragment, "mUsersProfileImageViewFragment", true);
							}
						}
					}
				});
			} else 
			{ 
				// With no URL, the initials circle replaces the photo directly, without any load.
				iv_attendeimage.setVisibility(View.GONE); 
				txt_noimg.setVisibility(View.VISIBLE); 
			}
	

			
		 
			//Header
			if (prflImgUrl != null && prflImgUrl.trim().length() > 0) {
				// The header copy loads separately with the same visibility rules, using
				// spinner_header and txt_noimg_header.
				imageLoader.displayImage(prflImgUrl, iv_attendeimage_header, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner_header.setVisibility(View.VISIBLE);
						iv_attendeimage_header.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						spinner_header.setVisibility(View.GONE);
						iv_attendeimage_header.setVisibility(View.GONE);
						txt_noimg_header.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						spinner_header.setVisibility(View.GONE);
						iv_attendeimage_header.setVisibility(View.VISIBLE);
					}
				},
						new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(String imageUri, View view, int current, int total) {
								spinner_header.setProgress(Math.round(100.0f * current / total));
							}
						});

				// A tap on the header photo navigates the same way as the main photo, but sends no
				// analytics event.
				iv_attendeimage_header.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Bundle bundle = new Bundle();

						String fullImagePath = ((MainHome_Activity) m_activity).util.getfullImagePath(attendee.attendeeImage);
						if (!UtilClass.isNullOrBlank(fullImagePath)) {
							bundle.putString("IMAGEPATH", fullImagePath);
						} else {
							bundle.putString("IMAGEPATH", attendee.attendeeImage);
						}

						if (!UtilClass.isNullOrBlank(attendee.attendeeImage)) {
							UsersProfileImageViewFragment mUsersProfileImageViewFragment = new UsersProfileImageViewFragment();
							bundle.putInt("currentIndex",profileImageIndex);
							mUsersProfileImageViewFragment.setArguments(bundle);
							if (((MainHome_Activity) m_activity).util.isTablet) {
								((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
								((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity)m_activity, mUsersProfileImageViewFragment, "mUsersProfileImageViewFragment", true, true);
							} else {
								((MainHome_Activity) m_activity).util.startFragment(AttendesDetail_Fragment.this, mUsersProfileImageViewFragment, "mUsersProfileImageViewFragment", true);
							}
						}
					}
				});
			}
			else
			{
				iv_attendeimage_header.setVisibility(View.GONE);
				txt_noimg_header.setVisibility(View.VISIBLE);
			}



			activity.databaseHandler.open();
			String bkmrk = activity.databaseHandler.getBookmarkByEntityID(activity.util.currentevents.eventID, "5", activity.util.user.userID);
			if (bkmrk != null && bkmrk.trim().length()>0) {
				String[] arrayBookmark = bkmrk.split(",");
				for (String string : arrayBookmark) {
					if(string.equalsIgnoreCase(attendee.attendeeID)){
						break;
					}
				}
			}
		}

		// The message row stays visible either way. It is active only when isMessageDisabled
		// equals false and menu 14 is available; otherwise it is dimmed and its listener removed.
		sendmessageContainer = (LinearLayout)v.findViewById(R.id.ll_sendmessage_cont);
		iv_icon_sendmessage = (ImageView)v.findViewById(R.id.iv_icon_sendmessage);

		//Header
		sendmessageContainer_header = (LinearLayout)v.findViewById(R.id.ll_sendmessage_cont_header);
		iv_icon_sendmessage_header = (ImageView)v.findViewById(R.id.iv_icon_sendmessage_header);
		
		if (attendee.isMessageDisabled.trim().equalsIgnoreCase("false")&& activity.databaseHandler.getMenuAvailablity(activity.util.currentevents.eventID, String.valueOf(14))) 
			
		{ 
			sendmessageContainer.setVisibility(View.VISIBLE);
			sendmessageContainer.setOnClickListener(this);
			iv_icon_sendmessage.setAlpha(255);
			
			//Header
			sendmessageContainer_header.setVisibility(View.VISIBLE);
			sendmessageContainer_header.setOnClickListener(this);
			iv_icon_sendmessage_header.setAlpha(255);
		 }
		else 
		{ 
			sendmessageContainer.setVisibility(View.VISIBLE);
			sendmessageContainer.setOnClickListener(null); 
			iv_icon_sendmessage.setAlpha(100);
			
			//Header
			sendmessageContainer_header.setVisibility(View.VISIBLE);
			sendmessageContainer_header.setOnClickListener(null);
			iv_icon_sendmessage_header.setAlpha(100);
			
		}
		
		// The fragment's own handler comes from DataBaseHandler.getInstance and is opened here.
		// Everything up to its close below, including matcheKeyWords, queries through it, so those
		// calls must stay between open and close.
		databaseHandler = DataBaseHandler.getInstance(m_activity);
		databaseHandler.open();

		String fromMatching = "";

		//Meeting Setting
		meetingConfigurationAttendee = databaseHandler.getMeetingConfigurationAttendee(util.currentevents.eventID);

		
		// The first view creation takes arguments from getArguments; a later one reuses the stored
		// bundle. FROM_MAtching marks the page as opened from matchmaking and is used only when
		// non-empty. tabSeleted picks the starting tab and sets isAnotherTab. On the reuse path,
		// tabSeleted is read only when FROM_MAtching is absent.
		if (bundle == null) {
			bundle = getArguments();

			if (bundle != null) {
				if (bundle.containsKey("FROM_MAtching")) {
					if (bundle.getString("FROM_MAtching") != null && bundle.getString("FROM_MAtching").length() > 0) {
						fromMatching = bundle.getString("FROM_MAtching");
					}
					if (bundle != null) {
						if (bundle.containsKey("tabSeleted")) {
							isAnotherTab = true;
							selectedTab = bundle.getInt("tabSeleted");
						}
					}
				} else if (bundle != null) {
					if (bundle.containsKey("tabSeleted")) {
						isAnotherTab = true;
						selectedTab = bundle.getInt("tabSeleted");
					}
				}
			}
		} else {
			if (bundle != null) {
				if (bundle.containsKey("FROM_MAtching")) {
					if (bundle.getString("FROM_MAtching") != null && bundle.getString("FROM_MAtching").length() > 0) {
						fromMatching = bundle.getString("FROM_MAtching");
					}
				} else if (bundle != null) {
					if (bundle.containsKey("tabSeleted")) {
						isAnotherTab = true;
						selectedTab = bundle.getInt("tabSeleted");
					}
				}
			}
		}

		
		LayoutInflater inflaterCategory = LayoutInflater.from(m_activity);
		final View v1 = inflaterCategory.inflate(R.layout.match_making_item_composer_header, lstattendView, false);
		
		v1.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
		
		// From matchmaking, categories come from the keywords shared by the current user and the
		// matched attendee; otherwise from this attendee's own keywords. The split pattern trims
		// spaces around commas, so "AI , Cloud,IoT" becomes [AI, Cloud, IoT]. When no row is
		// returned, the keyword list is empty.
		if (fromMatching.length() > 0) {
			adapter = new MatchMakingCatAdapter(AttendesDetail_Fragment.this, databaseHandler.getMatchedAllAttendeeCatWithHeader(activity.util.currentevents.eventID, matcheKeyWords(fromMatching)), null);
		} else {
			
		    ArrayList<MatchingAttendees> mMySelfArray = databaseHandler.getMySelfForKeywords(activity.util.currentevents.eventID, attendee.attendeeID, attendee.attendeeID);
		    
		    if (mMySelfArray.size() > 0) {
		    	keys = new ArrayList( Arrays.asList( mMySelfArray.get(0).keywords.split("\\s*,\\s*") ) );
		    } else {
		    	keys = new ArrayList<String>();
		    }
		    
			adapter = new MatchMakingCatAdapter(AttendesDetail_Fragment.this, databaseHandler.getMatchedAllAttendeeCatWithHeader(activity.util.currentevents.eventID, keys), null);
		}
		lstattendView.setAdapter(adapter);

		// Leaderboard rows and the social-post and photo counts for this attendee are fetched
		// while the handler is still open. They are formatted as strings for both counter copies.
		leaderList = databaseHandler.getAllGameLeader(util.currentevents.eventID);
		social_count = String.valueOf(databaseHandler.getAllSocialWallPostbyUserId(attendee.attendeeID, util.currentevents.eventID));
		photo_count = String.valueOf(databaseHandler.getAllPhotobyUserId(attendee.attendeeID, util.currentevents.eventID));

		databaseHandler.close();

		
		tv_leaderboard_point.setText(getUserScore());
		tv_socialwall_point.setText(social_count);
		tv_photowall_point.setText(photo_count);

		tv_leaderboard_point_header.setText(getUserScore());
		tv_socialwall_point_header.setText(social_count);
		tv_photowall_point_header.setText(photo_count);


		
		// The singular label is used only when the text is exactly "1"; 0, 2 or 10 all read
		// POINTS. Posts and photos follow the same rule.
		if(tv_leaderboard_point.getText().toString().equals("1"))
		{
			tv_point.setText("POINT");
			tv_point_header.setText("POINT");
		}
		else 
		{
			tv_point.setText("POINTS");
			tv_point_header.setText("POINTS");
		}
		if(tv_socialwall_point.getText().toString().equals("1"))
		{
			tv_post.setText("POST");
			tv_post_header.setText("POST");
		}
			
		else
		{
			tv_post.setText("POSTS");
			tv_post_header.setText("POSTS");
		}
			
		if(tv_photowall_point.getText().toString().equals("1"))
		{
			tv_photo.setText("PHOTO");
			tv_photo_header.setText("PHOTO");
		}
			
		else 
		{
			tv_photo.setText("PHOTOS");
			tv_photo_header.setText("PHOTOS");
		}

		// Because a header row was added, getAdapter returns the header-wrapping adapter, and
		// position counts the header as 0, so getItem maps to the right category. A tap sets
		// isAnotherTab and opens the list of attendees for the tapped keyword. On a tablet it is
		// added as a list fragment; on a phone it is pushed with the bundle.
		lstattendView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				if (position > -1) {
					isAnotherTab = true;
					MatchCategoryCollection m = (MatchCategoryCollection) lstattendView.getAdapter().getItem(position);
					if (m != null) {
						System.out.println("----------MatchCategoryCollection:-----" + m.toString() + " position " + position);
						MatcheAttendesList_Fragment matcheAttendesList_Fragment = new MatcheAttendesList_Fragment();
						Bundle bundle = new Bundle();
						bundle.putString("Keyword", m.Keyword);

						if (util.isTablet) {
							matcheAttendesList_Fragment.setArguments(bundle);
							util.startTabletListFragmentAdd((MainHome_Activity)m_activity, matcheAttendesList_Fragment, "matched_attendelist_Fragment", false, null, null);
						} else {
							activity.util.startFragment(AttendesDetail_Fragment.this, matcheAttendesList_Fragment, "MatcheAttendesList_Fragment", bundle);
						}
					}
				}
			}
		});
		
		// With no icon configured, the meeting row is hidden. With one, the activation end is
		// parsed with dd/MM/yyyy hh:mm a and compared to now. A future end shows the row at full
		// alpha; a past end only dims the icon and leaves visibility as laid out. A null
		// configuration leaves the row untouched, while both listeners are attached anyway.
		if (meetingConfigurationAttendee != null) {
			if (!UtilClass.isNullOrBlank(meetingConfigurationAttendee.AttendeeLabIcon)) {

				currentDateTime = System.currentTimeMillis();
				attendeeEndDt = UtilClass.convertDateIntoMiliSec(meetingConfigurationAttendee.ActivationEndDate + " " + meetingConfigurationAttendee.ActivationEndTime, "dd/MM/yyyy hh:mm a");

				if (attendeeEndDt > currentDateTime) {
					ll_meeting.setVisibility(View.VISIBLE);
					icon_meeting.setAlpha(255);

					//header
					ll_meeting_header.setVisibility(View.VISIBLE);
					icon_meeting_header.setAlpha(255);
				} else {

					icon_meeting.setAlpha(100);

					//Header
					icon_meeting_header.setAlpha(100);
				}
			} else {
				ll_meeting.setVisibility(View.GONE);

				//Header
				ll_meeting_header.setVisibility(View.GONE);
			}
		}
		
		ll_meeting.setOnClickListener(this);
		ll_meeting_header.setOnClickListener(this);
		
		// Branding, the user-action record for entity type 12, the bookmark icons and the
		// analytics screen name all run after every view exists.
		branding(v);

		activity.util.registerUserAction(activity, "12", attendee.attendeeID);
		
		initialize();
		
		MyApplication.setScreenNameGa((MainHome_Activity)m_activity, "Attendees Info-General");
		
		// The starting tab is the one from arguments or a list tap when isAnotherTab is set;
		// otherwise it is the general tab 1.
		if (isAnotherTab) {
			setTab(selectedTab);
		} else {
			selectedTab = 1;
			setTab(selectedTab);
		}
		

		return v;

	}

	/**
	 * Returns the TotalScore string of the first leaderboard row whose UserID matches the attendee
	 * ID, ignoring case and skipping null rows. An empty or missing list, or no match, gives "0".
	 * The score is returned as stored, without parsing.
	 */
	private String getUserScore() {
		if (leaderList != null && !leaderList.isEmpty()) {
			for (GameLeader gl : leaderList) {
				if (gl != null) {
					if (gl.UserID.equalsIgnoreCase(attendee.attendeeID)) {
						return gl.TotalScore;
					}
				}
			}
		}
		return "0";
	}

	
	/**
	 * Returns the keywords common to two rows from getMySelfForKeywords, queried with the event's
	 * userId and the FROM_MAtching value; fewer than two rows give an empty list. Row 0's keywords
	 * are kept, in their order, when row 1 also has them, compared case-sensitively. For row 0
	 * "AI, Cloud" and row 1 "Cloud,IoT" the result is [Cloud]. A keyword repeated in row 0 is
	 * repeated in the result. databaseHandler must be open.
	 */
	private ArrayList<String> matcheKeyWords(String fromMatching)
	{
		ArrayList<String> match = new ArrayList<String>();
		ArrayList<String> my = new ArrayList<String>();
		// This local list named attendee shadows the field inside this method only.
		ArrayList<String> attendee = new ArrayList<String>();
		ArrayList<MatchingAttendees>  mMySelfArray = databaseHandler.getMySelfForKeywords(activity.util.currentevents.eventID, activity.util.currentevents.userId, fromMatching);
		
		if (mMySelfArray != null && mMySelfArray.size() >= 2) 
		{
			if (!UtilClass.isNullOrBlank(mMySelfArray.get(0).keywords))
				my = new ArrayList( Arrays.asList( mMySelfArray.get(0).keywords.split("\\s*,\\s*") ) );
				
			if (!UtilClass.isNullOrBlank(mMySelfArray.get(1).keywords))
			attendee = new ArrayList( Arrays.asList( mMySelfArray.get(1).keywords.split("\\s*,\\s*") ) );
			
			
			 if(my != null )
			{
				Iterator<String> myIterator = my.iterator();
				while(myIterator.hasNext())
				{
					String keywd = myIterator.next();
					if(attendee != null && attendee.contains(keywd))
					{
						match.add(keywd);
					}
				}
			}
		}
		
		 return match;
	}
	
	/**
	 * Tab 1 shows the scroll view and profile block and hides the list; tab 2 does the reverse. In
	 * both cases the tab buttons and the visible indicator view get the header-bar colour. Tab 1
	 * shows btnCatBackView and tab 2 shows btnDateBackView, for both copies. Other values change
	 * nothing.
	 */
	void setTab(int isTabbed) {
		if (isTabbed == 1) 
		{
			sv_attende_detailcont.setVisibility(View.VISIBLE);
			lstattendView.setVisibility(View.GONE);
			include_attendee_profile_new.setVisibility(View.VISIBLE);

			btnDate.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnCategory.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnCatBackView.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());

			btnDateBackView.setVisibility(View.GONE);
			btnCatBackView.setVisibility(View.VISIBLE);

			//Header
			btnDate_header.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnCategory_header.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnCatBackView_header.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());

			btnDateBackView_header.setVisibility(View.GONE);
			btnCatBackView_header.setVisibility(View.VISIBLE);


		} else if (isTabbed == 2) 
		{
			sv_attende_detailcont.setVisibility(View.GONE);
			lstattendView.setVisibility(View.VISIBLE);
			include_attendee_profile_new.setVisibility(View.GONE);
			
			btnDate.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnCategory.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnDateBackView.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			
			btnDateBackView.setVisibility(View.VISIBLE);
			btnCatBackView.setVisibility(View.GONE);


			//Header

			btnDate_header.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnCategory_header.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());
			btnDateBackView_header.setBackgroundColor(activity.util.currentevents.Branding.getHeaderBar());

			btnDateBackView_header.setVisibility(View.VISIBLE);
			btnCatBackView_header.setVisibility(View.GONE);


		}
	}
	
	
	/**
	 * Sets both bookmark icons from the local database: selected when a type-5 bookmark of this
	 * attendee exists for the current user and event. It opens and closes the activity's handler
	 * around that one query. It needs activity and attendee from onCreateView.
	 */
	void initialize()
	{
		activity.databaseHandler.open();
		
		boolean isBookmarked = activity.databaseHandler.getBookmarkByEntityIDInstanceID(activity.util.currentevents.eventID, "5", activity.util.user.userID, attendee.attendeeID);
		if (isBookmarked) 
		{
			iv_bkmrk.setImageResource(R.drawable.bookmark_slct);

			//Header
			iv_bkmrk_header.setImageResource(R.drawable.bookmark_slct);

		} else 
		{
			iv_bkmrk.setImageResource(R.drawable.bookmark_n);

			//Header
			iv_bkmrk_header.setImageResource(R.drawable.bookmark_n);

		}
		activity.databaseHandler.close();
	}
	
	/**
	 * Tries a direct call first. If no app can handle it, a toast reports the failure. If the call
	 * is refused with SecurityException, as when the call permission is not granted, the dialer
	 * opens with the same tel: URI instead. The new-task flag is set on the direct call only.
	 */
	protected void makeCall() {
		
		MyApplication.setGATracking(m_activity, "Attendee", attendee.attendeeName, "Call", null);
	    Intent callIntent = new Intent(Intent.ACTION_CALL);
	    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	    callIntent.setData(Uri.parse("tel:"+ attendee.phone));
	    try {
	        startActivity(callIntent);
	    } catch (android.content.ActivityNotFoundException ex) {
	        Toast.makeText(m_activity, R.string.call_failed, Toast.LENGTH_SHORT).show();
	    } catch (SecurityException ex) {
	        startActivity(new Intent(Intent.ACTION_DIAL, callIntent.getData()));
	    }
	}

	
	/**
	 * One switch handles clicks from both widget copies. The category button switches to tab 2 and
	 * btnDate_header back to tab 1, each only when not already there, so the analytics screen name
	 * is sent once per change. accessToken is filled only in the interest case.
	 */
	@Override
	public void onClick(View v) {
		String accessToken=null;
		switch(v.getId())
		{
			case R.id.btnCategory:
				if (selectedTab != 2) {
					selectedTab = 2;
					setTab(selectedTab);					
					MyApplication.setScreenNameGa((MainHome_Activity)m_activity, "Attendees Info-Tags");

				}
				break;

			case R.id.btn_home:
				activity.toggle();
				break;
			// On a tablet, the contributors list goes into the list pane together with the social
			// wall; on a phone, only the wall is pushed. The header copy instead pops the back
			// stack and opens the wall in the details pane on a tablet.
			case R.id.ll_socialwall_count:
				SocialWall_Fragment socialwall_fragment = new SocialWall_Fragment();
				Contributors_Listing_Fragment contacts_Fragment = new Contributors_Listing_Fragment();
				if (((MainHome_Activity) m_activity).util.isTablet) {
					((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity, contacts_Fragment, "contributor_Fragment", true, socialwall_fragment, "mSocialWall_Fragment");
				} else {
					activity.util.startFragment(AttendesDetail_Fragment.this, socialwall_fragment,"mSocialWall_Fragment");
				}
				break;
			case R.id.ll_socialwall_count_header:
				SocialWall_Fragment socialwall_fragment1 = new SocialWall_Fragment();
				if (((MainHome_Activity) m_activity).util.isTablet) {
					((MainHome_Activity) m_activity).getSupportFragmentManager()
						.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

					((MainHome_Activity) m_activity).util.startTabletDetailsFragment(
							(MainHome_Activity) m_activity, socialwall_fragment1,
							"mSocialWall_Fragment", true, true);

				} else {
					activity.util.startFragment(AttendesDetail_Fragment.this, socialwall_fragment1, "mSocialWall_Fragment");
				}

				break;
			
			case R.id.ll_photowall_count:
				PhotoWallGrid_Fragment photowall_fragment = new PhotoWallGrid_Fragment();
				if (((MainHome_Activity) m_activity).util.isTablet) {
					((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity, photowall_fragment, "PhotoWallGrid_Fragment", false, null, null);
				} else {
					activity.util.startFragment(AttendesDetail_Fragment.this, photowall_fragment,"PhotoWallGrid_Fragment");
				}
				break;

			case R.id.ll_photowall_count_header:
				PhotoWallGrid_Fragment photowall_fragment1 = new PhotoWallGrid_Fragment();
				if (((MainHome_Activity) m_activity).util.isTablet) {
					((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity, photowall_fragment1, "PhotoWallGrid_Fragment", false, null, null);
				} else {
					activity.util.startFragment(AttendesDetail_Fragment.this, photowall_fragment1,"PhotoWallGrid_Fragment");
				}
				break;

			// The two leaderboard entries reach the same fragment by different tablet routes. The
			// body copy clears the back stack and uses the details pane; the header copy adds it
			// to the list pane.
			case R.id.ll_leaderboard_count:
				Games_LeaderboardFragment game_fragment = new Games_LeaderboardFragment();
				if (((MainHome_Activity) m_activity).util.isTablet) {
					((MainHome_Activity) m_activity).getSupportFragmentManager()
						.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					((MainHome_Activity) m_activity).util.startTabletDetailsFragment(
							(MainHome_Activity) m_activity, game_fragment,
							"mGames_LeaderboardFragment", true, true);
				} else {
					activity.util.startFragment(AttendesDetail_Fragment.this, game_fragment, "mGames_LeaderboardFragment");
				}
				break;

			case R.id.ll_leaderboard_count_header:
				Games_LeaderboardFragment game_fragment1 = new Games_LeaderboardFragment();
				if (((MainHome_Activity) m_activity).util.isTablet) {
					((MainHome_Activity) m_activity).util.startTabletListFragmentAdd((MainHome_Activity) m_activity, game_fragment1, "Games_LeaderboardFragment", false, null, null);
				} else {
					activity.util.startFragment(AttendesDetail_Fragment.this, game_fragment1, "Games_LeaderboardFragment");
				}
				break;

			case R.id.btnDate_header:
				if (selectedTab != 1) {
					selectedTab = 1;
					setTab(selectedTab);
					MyApplication.setScreenNameGa((MainHome_Activity)m_activity, "Attendees Info-General");

				}
				break;
				
			case R.id.iv_bkmrk :
				bookmark();
			 	break;

			case R.id.iv_bkmrk_header:
				bookmark();
				break;

			case R.id.ll_sendmessage_cont:
				sendMessage();
				break;

			case R.id.ll_sendmessage_cont_header:
				sendMessage();
	 			break;

			// Both contact permissions must pass, and && evaluates the READ check only after the
			// WRITE check returned true. Answers to permission requests come back to
			// onRequestPermissionsResult under these request codes.
			case R.id.ll_addtomycontact:
                if (UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), this, Manifest.permission.WRITE_CONTACTS, PERMISSION_INT_WRITE_CONTACT, getString(R.string.permission_required), getString(R.string.permission_write_contact_msg))
                        && UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), this, Manifest.permission.READ_CONTACTS, PERMISSION_INT_READ_CONTACT, getString(R.string.permission_required), getString(R.string.permission_read_contact_msg)))
                {
                    addToContact();
                }

			    break;

			//Header
			case R.id.ll_addtomycontact_header:
				if (UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), this, Manifest.permission.WRITE_CONTACTS, PERMISSION_INT_WRITE_CONTACT, getString(R.string.permission_required), getString(R.string.permission_write_contact_msg))
						&& UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), this, Manifest.permission.READ_CONTACTS, PERMISSION_INT_READ_CONTACT, getString(R.string.permission_required), getString(R.string.permission_read_contact_msg)))
				{
					addToContact();
				}

				break;
				
			case R.id.ll_addtomyinterest:

                // The label text decides the direction: the remove title sends a removal, anything
                // else an addition. Both directions send the same four arguments ending in 1. The
                // access token is loaded from preferences only for a signed-in user; otherwise it
                // stays null.
                if(attendee != null)
                {
                    // the access token is only passed for a logged-in user
                    if (activity.util.user != null && activity.util.user.userID.trim().length() > 0) {
                        accessToken = activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
                    }

                    String desc = txt_addtomyinterest.getText().toString();
                    if(desc.equalsIgnoreCase(getResources().getString(R.string.sessioninfo_icon_removefrommyinterest_title)))
                    {
                        new BookmarkTask(m_activity, accessToken, new CompleteTask() {

                            @Override
                            public void completeTask(Object result) {

                                // isAdded keeps a late result from touching resources and views
                                // after the fragment has left its activity, when getResources
                                // would throw.
                                if (isAdded() && result instanceof ParseBookmark)
                                {
                                    ParseBookmark pb = (ParseBookmark) result;

                                    if (!UtilClass.isNullOrBlank(pb.statusCode))
                                    {

										int statusCode = Integer.parseInt(pb.statusCode);
                                        // Here a status of zero or below means success, the
                                        // opposite of bookmark(), where success is above zero. On
                                        // success, the returned userKeys, or an empty string when
                                        // null, are written with insertBookmark, and the label
                                        // flips to the add title. The handler is closed in
                                        // finally, and on a tablet the list is asked to refresh
                                        // through doListAction.
                                        if (statusCode <= 0)
                                        {
                                            try
                                            {
                                                activity.databaseHandler.open();
                                                String bookmarkKeys = pb.userKeys == null ? "" : pb.userKeys;
												activity.databaseHandler.insertBookmark(activity.util.currentevents.eventID, "5", bookmarkKeys, activity.util.user.userID);
												txt_addtomyinterest.setText(getResources().getString(R.string.sessioninfo_icon_addtomyinterest_title));
												iv_icon_addtomyinterest.setImageResource(R.drawable.add_to_my_interest);
												Toast.makeText(m_activity, R.string.remove_interest,Toast.LENGTH_SHORT).show();
                                            }
                                            catch (SQLException e)
                                            {
                                                e.printStackTrace();
                                            }
                                            finally
                                            {
                                                if(activity.databaseHandler != null) {
                                                    activity.databaseHandler.close();
                                                }

                                                if (interactListener != null && util.isTablet) {
                                                    interactListener.doListAction(AttendesDetail_Fragment.this);
                                                }
                                            }
                                        }
                                        else
                                        {
                                            if (pb.message != null && pb.message.trim().length() > 0)
                                            {
                                                Toast.makeText(m_activity, pb.message, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                    else
                                    {
                                        if (pb.message != null && pb.message.trim().length() > 0)
                                        {
                                            Toast.makeText(m_activity, pb.message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }).execute(activity.util.user.userID, attendee.attendeeID, activity.util.currentevents.eventID, "1");
                    }
                    else
                    {
                        // The add path also stores the attendee row with insertAttendee and flips
                        // the label to the remove title. It does not call doListAction.
                        new BookmarkTask(m_activity, accessToken, new CompleteTask() {

                            @Override
                            public void completeTask(Object result) {

                                if (isAdded() && result instanceof ParseBookmark) {
                                    ParseBookmark pbn = (ParseBookmark) result;

                                    if (!UtilClass.isNullOrBlank(pbn.statusCode)) {
                                        int statusCode = Integer.parseInt(pbn.statusCode);

										if (statusCode <= 0)
                                        {
                                            try {
                                                activity.databaseHandler.open();

                                                String bookmarkKeys = pbn.userKeys == null ? "" : pbn.userKeys;
												activity.databaseHandler.insertBookmark(activity.util.currentevents.eventID, "5", bookmarkKeys, activity.util.user.userID);
												activity.databaseHandler.insertAttendee(attendee);
												txt_addtomyinterest.setText(getResources().getString(R.string.sessioninfo_icon_removefrommyinterest_title));
                                                iv_icon_addtomyinterest.setImageResource(R.drawable.remove_from_my_interest);
                                                Toast.makeText(m_activity, R.string.add_interest, Toast.LENGTH_SHORT).show();
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            } finally {
                                                if (activity.databaseHandler != null) {
                                                    activity.databaseHandler.close();
                                                }
                                            }
                                        }
                                        else
                                        {
                                            if (pbn.message != null && pbn.message.trim().length() > 0) {
                                                Toast.makeText(m_activity, pbn.message, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        if (pbn.message != null && pbn.message.trim().length() > 0) {
                                            Toast.makeText(m_activity, pbn.message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }).execute(activity.util.user.userID, attendee.attendeeID, activity.util.currentevents.eventID, "1");
                    }
                }

			 	break;
		case R.id.ll_meeting:

			// With IsNewMeeting TRUE, the shared meeting date list is cleared. The date chooser
			// opens only while the activation end lies ahead of the snapshot taken at view
			// creation; otherwise a toast says no time is available. Any other value opens the
			// meeting fragment, clearing the back stack first on a tablet. The header copy also
			// clears tempPrevMeeting.
			if (meetingConfigurationAttendee.IsNewMeeting.equalsIgnoreCase("TRUE")) {

				UtilClass.mMeetingDateList.clear();
				Bundle bundle = new Bundle();
				bundle.putString("TYPE", "Attendee");

				if (attendeeEndDt > currentDateTime) {
					MeetingDateChooserFragment dateChooser = new MeetingDateChooserFragment();
					activity.util.startFragment(AttendesDetail_Fragment.this, dateChooser, "meetingDateChooserFragment", bundle);

				} else {
					Toast.makeText(m_activity, "Date Time is not available", Toast.LENGTH_SHORT).show();
				}

			} else {
				Meeting_Fragment meeting_Fragment = new Meeting_Fragment();

				if (((MainHome_Activity) m_activity).util.isTablet) {
					((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

					((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity) m_activity, meeting_Fragment, "meeting_Fragment", true, true);

				} else {
					activity.util.startFragment(AttendesDetail_Fragment.this, meeting_Fragment, "meeting_Fragment");
				}

			}
			
			MyApplication.setGATracking(m_activity, "Meeting", "Meeting", "Setup", null);
			
			break;


			//Header
			case R.id.ll_meeting_header:

				if (meetingConfigurationAttendee.IsNewMeeting.equalsIgnoreCase("TRUE")) {

					UtilClass.mMeetingDateList.clear();
					activity.util.tempPrevMeeting = null;
					Bundle bundle = new Bundle();
					bundle.putString("TYPE", "Attendee");

					if (attendeeEndDt > currentDateTime) {
						MeetingDateChooserFragment dateChooser = new MeetingDateChooserFragment();
						activity.util.startFragment(AttendesDetail_Fragment.this, dateChooser, "meetingDateChooserFragment", bundle);

					} else {
						Toast.makeText(m_activity, "Date Time is not available", Toast.LENGTH_SHORT).show();
					}

				} else {
					Meeting_Fragment meeting_Fragment = new Meeting_Fragment();

					if (((MainHome_Activity) m_activity).util.isTablet) {
						((MainHome_Activity) m_activity).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

						((MainHome_Activity) m_activity).util.startTabletDetailsFragment((MainHome_Activity) m_activity, meeting_Fragment, "meeting_Fragment", true, true);

					} else {
						activity.util.startFragment(AttendesDetail_Fragment.this, meeting_Fragment, "meeting_Fragment");
					}

				}

				MyApplication.setGATracking(m_activity, "Meeting", "Meeting", "Setup", null);

				break;

		// Sends through a chooser with only the trimmed recipient filled and empty subject and
		// body. If no app can handle it, the no_email_client toast is shown.
		case R.id.attendee_email_container:
			try {
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { attendee.email.trim() });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			} catch (android.content.ActivityNotFoundException ex) {
				Toast.makeText(m_activity, R.string.no_email_client, Toast.LENGTH_SHORT).show();
			}
			break;

			// Header
			case R.id.attendee_email_container_header:
				try {
					final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("plain/text");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { attendee.email.trim() });
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
					startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				} catch (android.content.ActivityNotFoundException ex) {
					Toast.makeText(m_activity, R.string.no_email_client, Toast.LENGTH_SHORT).show();
				}
				break;

		case R.id.attendee_phone_container:
			makeCall();
			break;
			// Header
			case R.id.attendee_phone_container_header:
				makeCall();
				break;

		case R.id.iv_icon_linkedin :
			String linkedIn = attendee.linkedIn.trim();
			if (!UtilClass.isNullOrBlank(linkedIn) && (linkedIn.startsWith("http://") || linkedIn.startsWith("https://"))) {
				if (UtilClass.isNetworkAvailable(m_activity)) {
					Bundle bundle = new Bundle();
			        bundle.putString("URL", linkedIn);
			        bundle.putString("txt_title", "LinkedIn");
			        activity.util.startFragment(AttendesDetail_Fragment.this, new WebFragment(), "AttendeDetail_Fragment", bundle);
				} else {
					Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(m_activity, R.string.invalid_url, Toast.LENGTH_SHORT).show();
			}
			
			break;
			
		case R.id.iv_icon_twitter :
			String twitter = attendee.twitter.trim();
			if (!UtilClass.isNullOrBlank(twitter) && (twitter.startsWith("http://") || twitter.startsWith("https://"))) {
				if (UtilClass.isNetworkAvailable(m_activity)) {
					Bundle bundle = new Bundle();
			        bundle.putString("URL", twitter);
			        bundle.putString("txt_title", "Twitter");
			        activity.util.startFragment(AttendesDetail_Fragment.this, new WebFragment(), "AttendeDetail_Fragment", bundle);
				} else {
					Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(m_activity, R.string.invalid_url, Toast.LENGTH_SHORT).show();
			}
			
			break;			
			case R.id.iv_icon_facebook :
				String facebook = attendee.facebook.trim();
				if (!UtilClass.isNullOrBlank(facebook) && (facebook.startsWith("http://") || facebook.startsWith("https://"))) {
					if (UtilClass.isNetworkAvailable(m_activity)) {
						Bundle bundle = new Bundle();
				        bundle.putString("URL", facebook);
				        bundle.putString("txt_title", "Facebook");
				        activity.util.startFragment(AttendesDetail_Fragment.this, new WebFragment(), "AttendeDetail_Fragment", bundle);
					} else {
						Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(m_activity, R.string.invalid_url, Toast.LENGTH_SHORT).show();
				}			

			default :
				break;
		}

	}

	/**
	 * Toggles the bookmark locally first, so the icons respond at once, and then reports to the
	 * server. The local state from getBookmarkByEntityIDInstanceID picks the direction. A
	 * bookmarked attendee gets the unselected icon and its row deleted; otherwise the selected
	 * icon and a new row keyed by attendee ID. Without a network nothing changes and a toast is
	 * shown.
	 */
	private void bookmark()
	{
		if(UtilClass.isNetworkAvailable(m_activity))
		{
			String accessToken = null;
			if (activity.util.user != null && activity.util.user.userID.trim().length() > 0) {
				accessToken = activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
			}

			if (activity.databaseHandler.getBookmarkByEntityIDInstanceID(activity.util.currentevents.eventID, "5", activity.util.user.userID, attendee.attendeeID))
			{
				iv_bkmrk.setImageResource(R.drawable.bookmark_n);
				iv_bkmrk.startAnimation(animZoomout);

				iv_bkmrk_header.setImageResource(R.drawable.bookmark_n);
				iv_bkmrk_header.startAnimation(animZoomout);

				activity.databaseHandler.deleteBookmark(activity.util.currentevents.eventID, "5", activity.util.user.userID, attendee.attendeeID);
				m_activity.getResources().getString(R.string.bookmark_message_removed);
			}
			else
			{
				iv_bkmrk.setImageResource(R.drawable.bookmark_slct);
				iv_bkmrk.startAnimation(animZoomout);

				iv_bkmrk_header.setImageResource(R.drawable.bookmark_slct);
				iv_bkmrk_header.startAnimation(animZoomout);

				activity.databaseHandler.insertBookmark(activity.util.currentevents.eventID, "5", attendee.attendeeID, activity.util.user.userID);
				m_activity.getResources().getString(R.string.bookmark_message_added);
			}
			// The server call carries event, user, attendee and entity type 5. A status above zero
			// is success: 1 means added and 2 removed, and each is logged to analytics. Zero, a
			// negative value or a blank status shows the server message, if it has one.
			new BookmarkNew_Task(m_activity, accessToken, new CompleteTask() {

				@Override
				public void completeTask(Object result) {

					if (isAdded() && result instanceof ParseBookmarkNew)
					{
						ParseBookmarkNew pbn = (ParseBookmarkNew) result;
						if (!UtilClass.isNullOrBlank(pbn.statusCode))
						{
							int statusCode = Integer.parseInt(pbn.statusCode);

							if (statusCode > 0)
							{
								try
								{
									// 1: added, 2: removed
									if (statusCode == 1)
									{
										MyApplication.setGATracking(m_activity, "Attendee", attendee.attendeeName, "Bookmark", null);
									}
									else if (statusCode == 2)
									{
										MyApplication.setGATracking(m_activity, "Attendee", attendee.attendeeName, "Remove Bookmark", null);
									}
								}
								catch (SQLException e)
								{
									e.printStackTrace();
								}
								finally
								{
									if(databaseHandler != null) {
										databaseHandler.close();
									}
								}
							}
							else
							{
								if (pbn.message != null && pbn.message.trim().length() > 0)
								{
									Toast.makeText(m_activity, pbn.message, Toast.LENGTH_SHORT).show();
								}
							}
						}
						else
						{
							if (pbn.message != null && pbn.message.trim().length() > 0)
							{
								Toast.makeText(m_activity, pbn.message, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}).execute(activity.util.currentevents.eventID, activity.util.user.userID, attendee.attendeeID, "5");
		}
		else
		{
			Toast.makeText(m_activity, R.string.nonet, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Opens the conversation with this attendee, passing ID, name, image, last update time,
	 * designation and company under these keys. On a tablet it goes to the details pane; on a
	 * phone it is pushed on top of this fragment.
	 */
	private void sendMessage()
	{
		MyApplication.setGATracking(m_activity, "Attendee", attendee.attendeeName, "Messaged", null);

		if (attendee != null) {
			MessageDetail_Fragment msgDetails_Fragment = new MessageDetail_Fragment();
			Bundle bundle = new Bundle();
			bundle.putString("SenderID", attendee.attendeeID);
			bundle.putString("SenderName", attendee.attendeeName);
			bundle.putString("SenderImage", attendee.attendeeImage);
			bundle.putString("DateTime", attendee.lastUpdatedDate);
			bundle.putString("SenderType", attendee.designation);
			bundle.putString("Company", attendee.company);

			msgDetails_Fragment.setArguments(bundle);

			MyApplication.setScreenNameGa((MainHome_Activity)m_activity, "Message Details");
			if (activity.util.isTablet) {
				activity.util.startTabletDetailsFragment(activity, msgDetails_Fragment, "MsgDetail_Fragment", true, true);
			} else {
				activity.util.startFragment(AttendesDetail_Fragment.this, msgDetails_Fragment, "MsgDetail_Fragment");
			}
		}
	}

	/**
	 * If both AddTocontacts settings are FALSE, it fails at once. Each setting that is TRUE
	 * requires the matching field: with email TRUE, phone FALSE and a blank email, the failure
	 * toast shows and nothing is written. Only enabled fields are passed; the rest stay empty
	 * strings, and url is always empty. When checkContactExists reports a match, the contact_exist
	 * toast shows instead. The success toast appears only when createNewContact returns true.
	 */
	private void addToContact()
	{
		MyApplication.setGATracking(m_activity, "Attendee", attendee.attendeeName, "Add To Contact", null);
		if (activity.databaseHandler.getSettingValuebyName(String.valueOf("Gen_Setting_AddTocontacts_UserEmail"), util.currentevents.eventID).equalsIgnoreCase("FALSE") && activity.databaseHandler.getSettingValuebyName(String.valueOf("Gen_Setting_AddTocontacts_UserPhone"), util.currentevents.eventID).equalsIgnoreCase("FALSE")) {
			Toast.makeText(m_activity, R.string.failed_add_contact, Toast.LENGTH_LONG).show();
			return;
		}

		if (activity.databaseHandler.getSettingValuebyName(String.valueOf("Gen_Setting_AddTocontacts_UserEmail"), util.currentevents.eventID).equalsIgnoreCase("TRUE")) {
			if (attendee != null && UtilClass.isNullOrBlank(attendee.email)) {
				Toast.makeText(m_activity, R.string.failed_add_contact, Toast.LENGTH_LONG).show();
				return;
			}
		}
		if (activity.databaseHandler.getSettingValuebyName(String.valueOf("Gen_Setting_AddTocontacts_UserPhone"), util.currentevents.eventID).equalsIgnoreCase("TRUE")) {
			if (attendee != null && UtilClass.isNullOrBlank(attendee.phone)) {
				Toast.makeText(m_activity, R.string.failed_add_contact, Toast.LENGTH_LONG).show();
				return;
			}
		}
		String displayName = attendee.attendeeName;
		String designation = attendee.designation;
		String company = attendee.company;
		String url = "";
		String phone = "";
		String email = "";

		if (activity.databaseHandler.getSettingValuebyName(String.valueOf("Gen_Setting_AddTocontacts_UserPhone"), util.currentevents.eventID).equalsIgnoreCase("TRUE")) {
			phone = attendee.phone;
		}

		if (activity.databaseHandler.getSettingValuebyName(String.valueOf("Gen_Setting_AddTocontacts_UserEmail"), util.currentevents.eventID).equalsIgnoreCase("TRUE")) {
			email = attendee.email;
		}

		System.out.println("DisplayName ::" + displayName+ "TITLE::" + designation + "COMPANY::" + company + "ADDRESS::PHONE::"+ phone+ "EMAIL:::"+ email+" url: "+url);
		if (!activity.util.checkContactExists(m_activity,phone,email))
		{
			if (activity.util.createNewContact(m_activity, displayName, phone, email, company, designation, url))
			{
				MyApplication.setScreenNameGa((MainHome_Activity)m_activity, "Contact Added Successfully");
				Toast.makeText(m_activity, R.string.add_contact, Toast.LENGTH_LONG).show();
			}
		} 
		else
		{
			Toast.makeText(m_activity, R.string.contact_exist, Toast.LENGTH_LONG).show();
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Colours the activity's header bar with the branding top-bar colour.
	 */
	@Override
	public void branding(View v) {

		((RelativeLayout)m_activity.findViewById(R.id.include_header)).setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
	}

	/**
	 * After the normal detach, the support Fragment's private mChildFragmentManager field is set
	 * to null through reflection, so the instance no longer holds the child manager it had. A
	 * missing field or denied access is rethrown as RuntimeException.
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
	 * Public hook that refreshes only the bookmark icons, through initialize.
	 */
	public void doUpdateScreen() {
		initialize();
		
	}

	/**
	 * Each grant continues the contact flow by checking the other permission and adding the
	 * contact when that check passes. WRITE granted under 3254 checks READ; READ granted under
	 * 3233 checks WRITE. A denial, or an empty grantResults as after a cancelled request, ends the
	 * flow without a message.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode)
		{
			case PERMISSION_INT_READ_CONTACT: {
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
				{
					if(UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), this, Manifest.permission.WRITE_CONTACTS, PERMISSION_INT_WRITE_CONTACT, getString(R.string.permission_required), getString(R.string.permission_write_contact_msg)))
					{
						addToContact();
					}
				}
			}
			break;
			
			case PERMISSION_INT_WRITE_CONTACT: {
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
				{
					if(UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), this, Manifest.permission.READ_CONTACTS, PERMISSION_INT_READ_CONTACT, getString(R.string.permission_required), getString(R.string.permission_read_contact_msg)))
					{
						addToContact();
					}
				}
			}
			break;
			
			default:break;
		}
	}

}
