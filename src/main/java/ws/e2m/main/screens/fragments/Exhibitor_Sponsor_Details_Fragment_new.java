/*
 * Shows one exhibitor's detail screen. onCreateView reads the exhibitor ID from the arguments and
 * loads the record and its category rows from the local database. It then fills the text views,
 * the logo, a swipeable image pager, a row of configurable action icons, a resource list grouped
 * by category and a list of meeting attendees. The fields `exhibitor`, `dbHandler`, `pix` and
 * `meetingAttendeeList` are set early and read by later steps, so order matters: getAllData runs
 * before getCategory, and initDataBase runs before initData, generateActionIcons and
 * createAttenddMeetingList. Bookmarks are kept in the local database, synced through
 * BookmarkNew_Task, and refreshed through onDataUpdated or doUpdateScreen. Taps open floor maps,
 * web pages, contacts, mail, the dialer or resource screens, with separate tablet and phone
 * navigation paths.
 */
package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.appinterface.ListDetailsInteractListener;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppContent;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicMapping;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Resource;
import ws.e2m.main.models.ResourceCategory;
import ws.e2m.main.models.UpdateDataListener;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.PH_PhotoGalleryTouchImageView;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.ListSerializableClass;
import ws.e2m.main.util.UtilClass;

/**
 * Acts as its own click listener for most views, as a branding target through branding(View), and
 * as the activity's update hook through onDataUpdated.
 */
public class Exhibitor_Sponsor_Details_Fragment_new extends Fragment implements
		OnClickListener, ChangeBrand,UpdateDataListener {

	/**
	 * Loaded by ID in onCreateView and read again from the database right after the first fill.
	 * When it is null, the screen backs out after 500 ms, so most methods below assume it is set.
	 */
	Exhibitor exhibitor;
	/**
	 * The hosting activity, cast in onAttach. On tablets its doListAction is called after a
	 * bookmark change so the list side can refresh.
	 */
	ListDetailsInteractListener interactListener;
	/**
	 * The shared DataBaseHandler instance. Each use is wrapped in open() and close(). getAllData
	 * assigns it before any other method reads it.
	 */
	DataBaseHandler dbHandler;
	ImageView iv_contacts, iv_website,iv_icon_resource;
	LinearLayout full_body;
	LinearLayout ll_resource, ll_contacts, ll_website, ll_spnsr_bkmrk;
	/**
	 * Buttons of the dialog built in showDialoguploadImage. They stay null until that dialog is
	 * first shown.
	 */
	public Button cancel_btn, share_prsntn, view_prsntn;
	TextView tv_website_, tv_resource, tv_contacts, tv_bkmrk;
	TextView tv_website;
	/**
	 * iv_bookmark is the activity's shared top-bar right button, which this screen keeps hidden.
	 * iv_bkmrk is the bookmark image inside this fragment's own layout.
	 */
	private ImageView iv_bookmark, iv_bkmrk;
	LinearLayout ll_visit_website, ll_visit_booth;
	LinearLayout ll_exhibitorDetails, ll_categoryContainer, ll_website_container, ll_addressContainer, ll_contactContainer, ll_productContainer;
	LinearLayout linearLayout;
	LinearLayout exhibitor_attendeemeeting_container, exhib_attenddmeeting_list_view, ll_action_icon;
	LinearLayout exhibitor_resources_container, exhib_resource_list_view,ll_action_icon_2;
	private RelativeLayout rl_title_container;
	RelativeLayout rl_body;
	TextView tv_exhibitor_company, tv_exhibitor_category, tv_exhibitor_product, tv_exhibitor_booth, tv_general;
	ImageView iv_icon_addtomyinterest,iv_exhibitorimage,iv_icon;
	TextView tv_icon,txt_topHeading,txt_addtomyinterest;
	ImageView homebtn;
	WebView tv_exhibitor_description;
	TextView tv_country, tv_session_contact_title, tv_sesssion_add_title, tv_session_desc_title;
	TextView tv_taplink, tv_webview,tv_resources_list_view_title;

	ImageLoader imageLoader;
	Activity m_activity;
	Context context;
	DisplayImageOptions options;
	private MainHome_Activity mActivity;
	/**
	 * Created fresh in each onCreateView. openMap reuses it for every address tap, passing the
	 * address through its arguments.
	 */
	ExhibitorLocationFragment mapFragment;
	Activity activity;
	File file;
	public AppPreferences pref;

	/**
	 * Caption settings for the contact, address, description and resources sections. initDataBase
	 * fills them and initData applies them.
	 */
	private AppSettings mContactDetailSettings, mAddrerssSettings,mDescriptionSettings, mResource;
	/**
	 * Action icon settings for this screen. The first entry drives the fixed ll_action_icon slot
	 * and each later entry becomes an inflated cell in ll_action_icon_2.
	 */
	private ArrayList<AppSettings> mIconAppSettings;
	TextView tv_address1, tv_city_state_zip, tv_email ,tv_phone ,tv_fname_lname;
	UtilClass util = UtilClass.getInstance();
	/**
	 * True when the arguments carry DynamicFlrBoothExh=true. Booth navigation from this screen is
	 * then suppressed: the visit-booth row is hidden and booth taps do nothing.
	 */
	boolean cameFrom_DynamicFlrBoothExh = false;
	String currentEventID = "", exhibitorID = "";
	private Animation animZoomout;
	private View viewRes;
	Resource dfMap;
	ViewPager pager;
	/**
	 * Gallery image URLs split from exhibitor.UploadedImages, with relative paths prefixed. It
	 * stays null when there are no uploaded images, and getPhotoExhibitor then builds no pager.
	 */
	private String[] pix;
	ScrollView sv_spk_detailcont;
	String imageUrl;
	/**
	 * Rows for the resource section, rebuilt on each createResourceList call: synthetic category
	 * rows first, then the uncategorised resources sorted by name.
	 */
	private ArrayList<Resource> resourcelist = new ArrayList<Resource>();
	private boolean isFullView = false;
	public Dialog mDialog;
	private ArrayList<ResourceCategory> no_cat_res_list;
	ArrayList<Resource> no_res_list;
	private ArrayList<Resource> cat_list;
	ArrayList<LayoutChild> multipleLayoutChild;
	ArrayList<LayoutChild> layoutChildObjList;
	/**
	 * Comma-separated attendee IDs built in initDataBase. It decides whether the meeting icon is
	 * enabled and which attendees createAttenddMeetingList shows.
	 */
	String meetingAttendeeList = null;

	/**
	 * Builds the display options shared by the logo and the pager pages, then initialises the
	 * shared ImageLoader. It needs a MainHome_Activity host because of the cast.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Empty or failed URLs both fall back to the blank drawable. Images are cached in memory
		// and on disk, downsampled by powers of two, decoded as RGB_565 to halve memory per pixel,
		// and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.blank)
				.showImageOnFail(R.drawable.blank).cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration
				.createDefault((MainHome_Activity) getActivity()));
	}

	public Exhibitor_Sponsor_Details_Fragment_new() {
	}

	/**
	 * Called from outside through the UpdateDataListener contract; it only re-runs initialize to
	 * repaint the two bookmark images from the database.
	 */
	@Override
	public void onDataUpdated(Fragment fragment) {
		initialize();
	}

	/**
	 * Repaints iv_bookmark and iv_bkmrk from the stored bookmark state for this exhibitor. It
	 * needs dbHandler, exhibitor and both image views, so it is only safe after onCreateView has
	 * run.
	 */
	void initialize(){

		dbHandler.open();
		// The query returns true when a bookmark row exists for this event, code "7", the current
		// user and the exhibitor's instanceId.
		if(dbHandler.getBookmarkByEntityIDInstanceID(((MainHome_Activity)getActivity()).util.currentevents.eventID, "7" ,((MainHome_Activity)getActivity()).util.user.userID, exhibitor.instanceId)){
			iv_bookmark.setImageResource(R.drawable.bookmark_active);

			iv_bkmrk.setImageResource(R.drawable.bookmarkbig);
			// The filter is cleared first so a tint from the previous state does not linger when
			// theming is off.
			iv_bkmrk.clearColorFilter();
			if (UtilClass.isApplyActionIconTheme) {
				iv_bkmrk.setColorFilter(((MainHome_Activity)getActivity()).util.currentevents.Branding.getIconback());
			}
		}
		else {
			iv_bookmark.setImageResource(R.drawable.bookmark);
			iv_bkmrk.setImageResource(R.drawable.bookmarkbig_deselect);
			iv_bkmrk.clearColorFilter();
			if (UtilClass.isApplyActionIconTheme) {
				// When unbookmarked and theming is on, the deselect colour resource is used
				// instead of the event's icon colour.
				iv_bkmrk.setColorFilter(getResources().getColor(R.color.bkmrk_dselect));
			}
		}
		dbHandler.close();
	}

	/**
	 * Keeps the activity for later casts and registers this fragment as the activity's on-screen
	 * fragment. Any failed cast, including the MainHome_Activity ones, is rethrown as a
	 * ClassCastException carrying the listener message.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		try {
			interactListener = (ListDetailsInteractListener) activity;
			((MainHome_Activity) getActivity()).onScreenFrag = this;
			((MainHome_Activity) getActivity()).newUpdateListener = (UpdateDataListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ListDetailsInteractListener");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Hides the shared top-bar button each time the screen returns and sets the activity's sm
	 * touch mode to 2 while this screen is in front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		iv_bookmark.setVisibility(View.GONE);
		((MainHome_Activity) getActivity()).sm
				.setTouchModeAbove(2);
	}

	@Override
	public void onStop() {
		super.onStop();
		iv_bookmark.setVisibility(View.GONE);
	}

	/**
	 * Restores the activity chrome this screen may have hidden. The banner follows
	 * UtilClass.isShowBanner, the footer and header become visible, and the touch mode goes back
	 * to 1.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (UtilClass.isShowBanner) {
			((MainHome_Activity)getActivity( )).include_banner.setVisibility(View.VISIBLE);
		} else {
			((MainHome_Activity)getActivity( )).include_banner.setVisibility(View.GONE);
		}
		((MainHome_Activity)getActivity()).include_footer.setVisibility(View.VISIBLE);
		getActivity().findViewById(R.id.include_header).setVisibility(View.VISIBLE);
		((MainHome_Activity) getActivity()).sm
				.setTouchModeAbove(1);
	}

	/**
	 * Opens the location fragment for the given address text. The address travels in the "ADDRESS"
	 * argument. Tablets add the fragment to the list pane; phones call startFragment with the same
	 * bundle.
	 */
	private void openMap(String address){

		Bundle bundle = new Bundle();
		bundle.putString("ADDRESS", address);
		mapFragment.setArguments(bundle);
		if (util.isTablet) {
			util.startTabletListFragmentAdd((MainHome_Activity) activity, mapFragment,
					"mapFragment", false, null, null);
		} else {
			((MainHome_Activity) getActivity()).util.startFragment(this,
					mapFragment, "mapFragment",bundle);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflates the layout, wires every view, reads the arguments, loads the exhibitor and
		// fills the screen. The helper calls at the end depend on fields set in the steps above
		// them.
		View v = inflater.inflate(R.layout.exhibitor_sponsor_details_fragment_view_new,
				container, false);

		mapFragment = new ExhibitorLocationFragment();
		context = getActivity();

		linearLayout  = (LinearLayout) v.findViewById(R.id.countlinear);
		tv_resources_list_view_title = (TextView)v.findViewById(R.id.resources_list_view_title);

		// btn_home lives in the activity's header, not in this layout. It is shown only when the
		// sliding side menu is enabled, and its taps come back to onClick.
		homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);
		if (UtilClass.isShowSlidingSideMenu) {
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);

		tv_session_contact_title = (TextView) v.findViewById(R.id.tv_session_contact_title);
		tv_session_desc_title = (TextView) v.findViewById(R.id.tv_session_desc_title);
		tv_sesssion_add_title = (TextView) v.findViewById(R.id.tv_sesssion_add_title);

		animZoomout = AnimationUtils.loadAnimation((MainHome_Activity)getActivity(), R.anim.zoomout);
		pager = (ViewPager) v.findViewById(R.id.pager);
		sv_spk_detailcont = (ScrollView) v.findViewById(R.id.sv_spk_detailcont);
		rl_title_container = (RelativeLayout) v.findViewById(R.id.rl_title_container);

		/*Top Header text*/
		full_body = (LinearLayout)v.findViewById(R.id.full_linear);
		txt_topHeading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
		// The header caption comes from the database for code "7". A blank result falls back to
		// the literal "Exhibitor Info".
		String headerName = ((MainHome_Activity)getActivity()).databaseHandler.getHeaderCaptionforDetails(((MainHome_Activity)getActivity()).util.currentevents.eventID, String.valueOf(7));
		if(!UtilClass.isNullOrBlank(headerName)){
			txt_topHeading.setText(headerName);
		}else{
			txt_topHeading.setText("Exhibitor Info");
		}
		RelativeLayout rl_main_exhibitor_sponsor_details = (RelativeLayout) v.findViewById(R.id.rl_main_exhibitor_sponsor_details);
		((MainHome_Activity)getActivity()).setBackground(rl_main_exhibitor_sponsor_details);

		// On tablets the fragment's own header bar is hidden, so only the activity's header shows.
		if (((MainHome_Activity)getActivity()).util.isTablet) {
			RelativeLayout rl_header = (RelativeLayout) v.findViewById(R.id.include_header);
			rl_header.setVisibility(View.GONE);
		}

		Bundle bundle = this.getArguments();
		if (bundle != null) {

			// Both ID keys are read, and "ID" is checked second. When both are present and
			// non-blank, "ID" wins: EXHIBITORID="12" with ID="40" loads exhibitor 40.
			if (bundle.containsKey("EXHIBITORID") && (bundle.getString("EXHIBITORID") != null) && bundle.getString("EXHIBITORID").length() > 0) {
				exhibitorID = bundle.getString("EXHIBITORID");
			}

			if(bundle.containsKey("ID")){
				if(!UtilClass.isNullOrBlank(bundle.getString("ID"))){
					exhibitorID = bundle.getString("ID");
				}
			}

			// Without the key, the flag is reset to false so booth navigation stays enabled.
			if (bundle.containsKey("DynamicFlrBoothExh")) {
				cameFrom_DynamicFlrBoothExh = bundle.getBoolean("DynamicFlrBoothExh", false);
			}else{
				cameFrom_DynamicFlrBoothExh = false;
			}
		}

		// add to my interest button..
		LinearLayout ll_add_to_my_interest = (LinearLayout) v.findViewById(R.id.ll_add_to_my_interest);
		ll_add_to_my_interest.setOnClickListener(this);

		// The add-to-interest row gets a listener but is hidden here. Its label and icon are still
		// swapped below when the exhibitor is bookmarked.
		ll_add_to_my_interest.setVisibility(View.GONE);
		ll_action_icon = (LinearLayout) v.findViewById(R.id.ll_action_icon);
		ll_action_icon_2 = (LinearLayout) v.findViewById(R.id.ll_action_icon_2);

		iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
		tv_icon = (TextView) v.findViewById(R.id.tv_icon);

		txt_addtomyinterest = (TextView) v.findViewById(R.id.txt_addtomyinterest);
		iv_icon_addtomyinterest = (ImageView) v.findViewById(R.id.iv_icon_addtomyinterest);

		ll_resource = (LinearLayout) v.findViewById(R.id.ll_resource);
		ll_contacts = (LinearLayout) v.findViewById(R.id.ll_contacts);
		ll_contacts.setOnClickListener(this);

		ll_website = (LinearLayout) v.findViewById(R.id.ll_website);
		ll_website.setOnClickListener(this);

		ll_spnsr_bkmrk = (LinearLayout) v.findViewById(R.id.ll_spnsr_bkmrk);
		ll_spnsr_bkmrk.setOnClickListener(this);

		iv_icon_resource = (ImageView)v.findViewById(R.id.iv_icon_resource);
		iv_contacts = (ImageView) v.findViewById(R.id.iv_contacts);
		iv_website = (ImageView) v.findViewById(R.id.iv_website);
		tv_resource = (TextView) v.findViewById(R.id.tv_resource);
		tv_contacts = (TextView) v.findViewById(R.id.tv_contacts);
		tv_website_ = (TextView) v.findViewById(R.id.tv_website_);

		ll_visit_website = (LinearLayout) v.findViewById(R.id.ll_visit_website);
		ll_visit_website.setOnClickListener(this);

		ll_visit_booth = (LinearLayout) v.findViewById(R.id.ll_visit_booth);
		ll_visit_booth.setOnClickListener(this);

		tv_country = (TextView) v.findViewById(R.id.tv_country);
		tv_country.setVisibility(View.GONE);

		// Arriving from the dynamic floor-map booth view hides the visit-booth action, since that
		// map is where the user came from.
		if(cameFrom_DynamicFlrBoothExh){
			ll_visit_booth.setVisibility(View.GONE);
		}

		ll_contactContainer = (LinearLayout) v.findViewById(R.id.ll_contactContainer);
		ll_addressContainer = (LinearLayout) v.findViewById(R.id.ll_addressContainer);
		ll_website_container = (LinearLayout) v.findViewById(R.id.ll_website_container);

		rl_body = (RelativeLayout) v.findViewById(R.id.rl_body);
		// Tapping the body opens the exhibitor's booth on the floor map. This only happens when
		// isInBooth is "true" (ignoring case) and the screen was not opened from the dynamic floor
		// view.
		rl_body.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(exhibitor.isInBooth.equalsIgnoreCase("true") && !cameFrom_DynamicFlrBoothExh){

					Bundle bundle = new Bundle();
					DynamicMapping mData = null;
					DynamicBooth mBoothFrom_DynamicMapping = null;

					dbHandler.open();
					// Looks up one dynamic mapping for this exhibitor, then the booth for that
					// mapping's room and floor map. Both must exist or the not-in-booth toast is
					// shown.
					mData = dbHandler.getDynamicMappingObject(currentEventID, "", "", "", exhibitor.instanceId);
					if(mData != null)
						mBoothFrom_DynamicMapping = dbHandler.getDynamicBoothByID(currentEventID, mData.RoomID, mData.FloormapID);
					dbHandler.close();

					if (mData != null && mBoothFrom_DynamicMapping != null) {

						bundle.putString("FloorMapID", mBoothFrom_DynamicMapping.FloorMapID);
						bundle.putString("RoomID", mBoothFrom_DynamicMapping.RoomID);
						bundle.putString("RoomName", mBoothFrom_DynamicMapping.RoomName);
						// The booth's Left and Top values are passed as Xpos and Ypos so the floor
						// map can place the booth.
						bundle.putString("Xpos", mBoothFrom_DynamicMapping.Left);
						bundle.putString("Ypos", mBoothFrom_DynamicMapping.Top);

						ExSp_FloorMap_Fragment mExSp_FloorMap_Fragment = new ExSp_FloorMap_Fragment();
						// On tablets the arguments are set directly before the detail pane starts
						// the fragment. On phones the bundle is handed to startFragment.
						if (Exhibitor_Sponsor_Details_Fragment_new.this.util.isTablet) {
							mExSp_FloorMap_Fragment.setArguments(bundle);
							Exhibitor_Sponsor_Details_Fragment_new.this.util.startTabletDetailsFragment((MainHome_Activity) Exhibitor_Sponsor_Details_Fragment_new.this.getActivity(), mExSp_FloorMap_Fragment, "exSp_FloorMap_Fragment", true, true);
						} else {
							Exhibitor_Sponsor_Details_Fragment_new.this.util.startFragment(Exhibitor_Sponsor_Details_Fragment_new.this,
									mExSp_FloorMap_Fragment, "exSp_FloorMap_Fragment", bundle);
						}

					} else {
						Toast.makeText(getActivity(), getActivity().getString(R.string.exhibitor_sponser_not_booth), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		tv_address1 = (TextView) v.findViewById(R.id.tv_address1);
		tv_address1.setVisibility(View.GONE);		
		// Uses the text currently shown in the address view, so the map gets exactly the displayed
		// address. A blank address opens nothing.
		tv_address1.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				if(tv_address1.getText() != null) {					
					String Address = tv_address1.getText().toString();	
					if (!UtilClass.isNullOrBlank(Address)) {							
						openMap(Address);	
					}
				}	
			}
		});

		tv_website = (TextView) v.findViewById(R.id.tv_website);
		tv_website.setVisibility(View.GONE);
		tv_website.setOnClickListener(this);

		tv_city_state_zip = (TextView) v.findViewById(R.id.tv_city_state_zip);
		tv_city_state_zip.setVisibility(View.GONE);

		tv_fname_lname = (TextView) v.findViewById(R.id.tv_fname_lname);
		tv_fname_lname.setVisibility(View.GONE);

		tv_phone = (TextView) v.findViewById(R.id.tv_phone);
		tv_phone.setOnClickListener(this);
		tv_phone.setVisibility(View.GONE);

		tv_email = (TextView) v.findViewById(R.id.tv_email);
		tv_email.setOnClickListener(this);
		tv_email.setVisibility(View.GONE);

		exhibitor_resources_container = (LinearLayout) v.findViewById(R.id.exhibitor_resources_container);
		exhib_resource_list_view = (LinearLayout) v.findViewById(R.id.exhib_resource_list_view);
		exhibitor_resources_container.setVisibility(View.GONE);
		exhib_resource_list_view.setVisibility(View.GONE);

		exhibitor_attendeemeeting_container = (LinearLayout) v.findViewById(R.id.exhibitor_attendeemeeting_container);
		exhibitor_attendeemeeting_container.setVisibility(View.GONE);

		exhib_attenddmeeting_list_view = (LinearLayout) v.findViewById(R.id.exhib_attenddmeeting_list_view);
		exhib_attenddmeeting_list_view.setVisibility(View.GONE);

		tv_exhibitor_company = (TextView) v.findViewById(R.id.tv_exhibitor_company);
		tv_exhibitor_booth = (TextView) v.findViewById(R.id.tv_exhibitor_booth);

		tv_general = (TextView) v.findViewById(R.id.tv_general);

		// Must run before getCategory is used further down, because it loads layoutChildObjList
		// and assigns dbHandler.
		getAllData();

		// Booth taps do nothing unless a booth number exists. With several dynamic mappings the
		// booth list fragment opens; with one or none the single-booth floor map path is tried.
		tv_exhibitor_booth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (exhibitor != null && exhibitor.boothNo != null && exhibitor.boothNo.trim().length() > 0) {

					if(exhibitor.isInBooth.equalsIgnoreCase("true") && !cameFrom_DynamicFlrBoothExh){

						Bundle b = new Bundle();
						ArrayList<DynamicMapping> mDataList = null;
						DynamicBooth mBoothFrom_DynamicMapping = null;

						dbHandler.open();
						mDataList = dbHandler.getDynamicMapping(currentEventID, "", "", "", exhibitor.instanceId);
						// For example, two mappings give FloorMapBooth_Fragment with only the
						// exhibitor ID, while exactly one mapping takes the else branch and opens
						// that booth's position.
						if(mDataList != null && !mDataList.isEmpty() && (mDataList.size()> 1)){

							Bundle mBundle = new Bundle();
							mBundle.putString("exhibitorId", exhibitor.instanceId);

							FloorMapBooth_Fragment mFloorMapBooth_Fragment = new FloorMapBooth_Fragment();
							if (Exhibitor_Sponsor_Details_Fragment_new.this.util.isTablet) {
								mFloorMapBooth_Fragment.setArguments(mBundle);
								Exhibitor_Sponsor_Details_Fragment_new.this.util.startTabletDetailsFragment((MainHome_Activity) Exhibitor_Sponsor_Details_Fragment_new.this.getActivity(), mFloorMapBooth_Fragment, "mFloorMapBooth_Fragment", true, true);
							} else {
								Exhibitor_Sponsor_Details_Fragment_new.this.util.startFragment(Exhibitor_Sponsor_Details_Fragment_new.this,
										mFloorMapBooth_Fragment, "mFloorMapBooth_Fragment", mBundle);
							}

						}else{

							DynamicMapping mData = null;

							mData = dbHandler.getDynamicMappingObject(currentEventID, "", "", "", exhibitor.instanceId);
							if(mData != null)
								mBoothFrom_DynamicMapping = dbHandler.getDynamicBoothByID(currentEventID, mData.RoomID, mData.FloormapID);
							dbHandler.close();

							if (mData != null && mBoothFrom_DynamicMapping != null) {

								Bundle bundle = new Bundle();
								bundle.putString("FloorMapID", mBoothFrom_DynamicMapping.FloorMapID);
								bundle.putString("RoomID", mBoothFrom_DynamicMapping.RoomID);
								bundle.putString("RoomName", mBoothFrom_DynamicMapping.RoomName);
								bundle.putString("Xpos", mBoothFrom_DynamicMapping.Left);
								bundle.putString("Ypos", mBoothFrom_DynamicMapping.Top);

								ExSp_FloorMap_Fragment mExSp_FloorMap_Fragment = new ExSp_FloorMap_Fragment();
								if (Exhibitor_Sponsor_Details_Fragment_new.this.util.isTablet) {
									mExSp_FloorMap_Fragment.setArguments(bundle);
									Exhibitor_Sponsor_Details_Fragment_new.this.util.startTabletDetailsFragment((MainHome_Activity) Exhibitor_Sponsor_Details_Fragment_new.this.getActivity(), mExSp_FloorMap_Fragment, "exSp_FloorMap_Fragment", true, true);
								} else {
									Exhibitor_Sponsor_Details_Fragment_new.this.util.startFragment(Exhibitor_Sponsor_Details_Fragment_new.this,
											mExSp_FloorMap_Fragment, "exSp_FloorMap_Fragment", bundle);
								}

							} else {
								Toast.makeText(getActivity(), getActivity().getString(R.string.exhibitor_sponser_not_booth), Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						// When the exhibitor is not in a booth, the toast shows only if the screen
						// was not opened from the dynamic floor view; otherwise the tap is silent.
						if(!cameFrom_DynamicFlrBoothExh){
							Toast.makeText(getActivity(), getActivity().getString(R.string.exhibitor_sponser_not_booth), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		ll_productContainer = (LinearLayout) v.findViewById(R.id.ll_productContainer);
		tv_exhibitor_product = (TextView) v.findViewById(R.id.tv_exhibitor_product);

		ll_categoryContainer = (LinearLayout) v.findViewById(R.id.ll_categoryContainer);
		tv_exhibitor_category = (TextView) v.findViewById(R.id.tv_exhibitor_category);
		ll_exhibitorDetails = (LinearLayout) v.findViewById(R.id.ll_exhibitorDetails);
		tv_exhibitor_description = (WebView) v.findViewById(R.id.tv_exhibitor_description);
		// Keeps the description's links out of the WebView. http and https links open in an
		// outside viewer, mailto links go to the app's email intent, tel links open the dialer,
		// and any other scheme loads inside the WebView.
		tv_exhibitor_description.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
										   final SslErrorHandler handler, SslError error) {
				// Calling super keeps WebViewClient's default SSL error handling, which cancels
				// the load.
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null
						&& (url.startsWith("http://") || url
						.startsWith("https://"))) {

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
					return true;
				}

				if (url.startsWith("mailto:")) {
					Activity act = getActivity();
					if (act != null) {
						// MailTo.parse splits the link into recipient, subject, body and cc for
						// util.newEmailIntent. The view is reloaded after the mail app starts.
						MailTo mt = MailTo.parse(url);
						Intent i = ((MainHome_Activity) getActivity()).util
								.newEmailIntent(act, mt.getTo(),
										mt.getSubject(), mt.getBody(), mt.getCc());
						act.startActivity(i);
						view.reload();
						return true;
					}
				} else if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));
					startActivity(intent);
					return true;
				}

				// Returning false lets the WebView load the URL itself.
				return false;
			}
		});
		// A transparent background lets the fragment's branded background show through the HTML,
		// and the description is decoded as UTF-8 by default.
		tv_exhibitor_description.setBackgroundColor(Color.TRANSPARENT);
		tv_exhibitor_description.setLayerType(View.LAYER_TYPE_NONE,
				null);
		tv_exhibitor_description.getSettings().setDefaultTextEncodingName(
				"utf-8");

		iv_exhibitorimage = (ImageView) v.findViewById(R.id.iv_exhibitorimage);
		tv_taplink = (TextView) v.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) v.findViewById(R.id.tv_webview);

		// The activity's top-bar right button is reused as the bookmark button. It is wired to
		// onClick but stays hidden on this screen.
		iv_bookmark = (ImageView) getActivity().findViewById(R.id.btn_right);
		iv_bookmark.setImageResource(R.drawable.bookmark);
		iv_bookmark.setVisibility(View.GONE);
		iv_bookmark.setOnClickListener(this);

		iv_bkmrk = (ImageView) v.findViewById(R.id.iv_bkmrk);
		iv_bkmrk.setVisibility(View.VISIBLE);
		iv_bkmrk.setOnClickListener(this);
		tv_bkmrk = (TextView) v.findViewById(R.id.tv_bkmrk);

		// Returns the same singleton getAllData already stored. The event ID is cached for the
		// booth lookups in the click handlers.
		dbHandler = DataBaseHandler.getInstance(getActivity());
		ArrayList<LayoutChild> allCategories = null;
		currentEventID = ((MainHome_Activity) getActivity()).util.currentevents.eventID;

		try {
			dbHandler.open();
			// Loads the exhibitor, then the category rows matching its exhibitorType for the "7"
			// layout, then the user's bookmarked IDs. These steps run only for a logged-in user
			// with a non-blank userID.
			exhibitor = dbHandler.getExhibitorByID(util.currentevents.eventID,
					exhibitorID);
			if (null != exhibitor) {
				if ((exhibitor.exhibitorType != null) && (exhibitor.exhibitorType.length() > 0)) {
					allCategories = dbHandler.getLayoutChild(
							((MainHome_Activity) getActivity()).util.currentevents.eventID,
							"7", exhibitor.exhibitorType, "");
				}

				if ((((MainHome_Activity) getActivity()).util.user != null)
						&& (((MainHome_Activity) getActivity()).util.user.userID
						.trim().length() > 0)) {
					String ids = dbHandler.getBookmarkByEntityID(util.currentevents.eventID, "7", util.user.userID);
					if (ids != null && ids.trim().length() > 0) {
						// The bookmark IDs come back as one comma-separated string. For example,
						// "12,45,7" with exhibitorID "45" matches the second entry and switches
						// the row to its remove-from-interest label and icon.
						String[] idArr = ids.split(",");
						for (String id : idArr) {
							if (id.equalsIgnoreCase(exhibitorID)) {
								txt_addtomyinterest.setText(getResources().getString(R.string.sessioninfo_icon_removefrommyinterest_title));
								iv_icon_addtomyinterest.setImageResource(R.drawable.remove_from_my_interest);
								break;
							}
						}
					}
				}
			}
		} catch (SQLException se) {

		} finally {
			if (dbHandler != null) {
				dbHandler.close();
			}
		}

		if (null != exhibitor) {
			// Publishes the name through a static field for other screens, then logs an "Exhibitor
			// Viewed" event.
			UtilClass.CURRENT_EXHIBITOR_NAME = exhibitor.exhibitorName;
			MyApplication.setGATracking(getActivity(), "Exhibitor",
					exhibitor.exhibitorName, "Exhibitor Viewed", null);
			tv_exhibitor_company.setText(exhibitor.exhibitorName);

			final ProgressBar spinner;
			spinner = (ProgressBar) v
					.findViewById(R.id.loading);
			// While the logo loads, the spinner replaces the image. Progress is round(100 ×
			// current / total): 512 of 2048 bytes gives 25. Both failure and success restore the
			// image view, which on failure shows the blank drawable.
			if (exhibitor.logo != null && exhibitor.logo.trim().length() > 0) {
				imageLoader.displayImage(
						exhibitor.logo,
						iv_exhibitorimage,
						options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
														 View view) {
								spinner.setVisibility(View.VISIBLE);
								iv_exhibitorimage.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
														View view, FailReason failReason) {
								spinner.setVisibility(View.GONE);
								iv_exhibitorimage
										.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
														  View view, Bitmap loadedImage) {
								spinner.setVisibility(View.GONE);
								iv_exhibitorimage
										.setVisibility(View.VISIBLE);
							}
						}, new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(String imageUri,
														 View view, int current, int total) {
								spinner.setProgress(Math
										.round(100.0f * current / total));
							}
						});

			} else {
				// Without a logo URL, the blank drawable is shown directly and the loader is
				// skipped.
				iv_exhibitorimage.setVisibility(View.VISIBLE);
				iv_exhibitorimage.setImageResource(R.drawable.blank);
			}

			if (exhibitor.boothNo != null
					&& exhibitor.boothNo.trim().length() > 0) {
				// The booth caption uses the name of setting "75" when present. For example, a
				// setting named "Stand" with boothNo "A12" shows "Stand A12"; with no setting it
				// shows "Booth # A12".
				AppSettings appSettings = dbHandler.getSettingsByType(
						util.currentevents.eventID, "7", "0", "75", "1");
				if (appSettings != null) {
					tv_exhibitor_booth.setText(appSettings.name + " "
							+ exhibitor.boothNo);
				} else {
					tv_exhibitor_booth.setText("Booth # " + exhibitor.boothNo);
				}
			}
			if (!UtilClass.isNullOrBlank((exhibitor.exhibitorType))) {
				// Each comma-separated key is trimmed and mapped through getCategory, and blank,
				// unknown or private keys are dropped. Keys "3, 5,9" with 5 private give "Hall
				// A,Hall C". A value made only of commas, such as ",", splits to an empty array,
				// so the whole string is looked up as one key.
				String[] splitCat = exhibitor.exhibitorType.split(",");
				String category = "";

				if (splitCat.length > 0) {
					for (int i = 0; i < splitCat.length; i++) {
						String mCat = splitCat[i].trim();

						if (!UtilClass.isNullOrBlank((mCat))) {
							String catVal = getCategory(mCat);
							if (!UtilClass.isNullOrBlank((catVal))) {
								if (category.length() > 0) {
									category += ",";
								}
								category += catVal;
							}
						}
					}
				} else {
					category = getCategory(exhibitor.exhibitorType);
				}

				if ((exhibitor.exhibitorType != null)
						&& (exhibitor.exhibitorType.trim().length() > 0) && (!UtilClass.isNullOrBlank((category)))) {
					tv_general.setText(category);
				}

			}
			// Debug output of the raw image list.
			System.out.println("exhibitor.UploadedImages  =****= "+exhibitor.UploadedImages);

			if (exhibitor.UploadedImages != null
					&& exhibitor.UploadedImages.trim().length() > 0) {

				pix = exhibitor.UploadedImages.split("\\|\\|");

				if (pix.length > 0) {
					rl_title_container.setVisibility(View.VISIBLE);
					for (int i = 0; i < pix.length; i++) {
						if (!UtilClass.isNullOrBlank(pix[i])) {
							// Entries without a scheme are treated as paths and prefixed with the
							// content base URL (e2m.sample.cms).
							if ((!pix[i].startsWith("http")) && (!pix[i].startsWith("https"))) {
								pix[i] = ws.e2m.main.networkhandler.HttpManager.SAMPLE_CMS_BASE + "/" + pix[i];
							}
							System.out.println("pix  ="+ i + "= "+pix[i].toString());
						}
					}
				}
			} else {
				rl_title_container.setVisibility(View.GONE);
			}

			// A non-blank address shows the address section and the tappable address line.
			if (exhibitor.address != null
					&& exhibitor.address.trim().length() > 0) {
				ll_addressContainer.setVisibility(View.VISIBLE);
				tv_address1.setText(exhibitor.address);
				tv_address1.setVisibility(View.VISIBLE);
			}

			// The website line is filled but kept hidden. Website access goes through the action
			// icons and ll_visit_website instead.
			if (exhibitor.website != null
					&& exhibitor.website.trim().length() > 0) {
				ll_website_container.setVisibility(View.GONE);
				tv_website.setVisibility(View.GONE);
				tv_website.setText(exhibitor.website);
			}

			// The website icon is dimmed when there is no website. The int overload uses the 0–255
			// scale (130 is about half) and the float overload the 0–1 scale.
			if (exhibitor.website != null
					&& exhibitor.website.trim().length() > 0) {
				iv_website.setAlpha(255);
				tv_website.setAlpha(1.0f);
			}else{
				iv_website.setAlpha(130);
				tv_website.setAlpha(0.45f);
			}

			// Joins city, state and zip with ", ", skipping empty parts: "Austin", "TX", "78701"
			// gives "Austin, TX, 78701", and without a city it gives "TX, 78701". These checks use
			// length, not trim, so a field of spaces is kept.
			String cityInfo = "";
			if (exhibitor.city != null && exhibitor.city.length() > 0) {
				cityInfo = "" + exhibitor.city;
			}

			if (exhibitor.state != null && exhibitor.state.length() > 0) {
				if (cityInfo.length() > 0)
					cityInfo += ", ";

				cityInfo += exhibitor.state;
			}

			if (exhibitor.zip != null && exhibitor.zip.length() > 0) {
				if (cityInfo.length() > 0)
					cityInfo += ", ";

				cityInfo += exhibitor.zip;
			}

			if (cityInfo.length() > 0) {
				ll_addressContainer.setVisibility(View.VISIBLE);
				tv_city_state_zip.setText(cityInfo);
				tv_city_state_zip.setVisibility(View.VISIBLE);
			}

			// The contact name is firstName and lastName joined with ", ", so "Ann" and "Lee" show
			// as "Ann, Lee".
			String contactsInfo = "";
			if (exhibitor.firstName != null && exhibitor.firstName.length() > 0) {
				contactsInfo = "" + exhibitor.firstName;
			}

			if (exhibitor.lastName != null && exhibitor.lastName.length() > 0) {
				if (contactsInfo.length() > 0)
					contactsInfo += ", ";

				contactsInfo += exhibitor.lastName;
			}

			if (contactsInfo.length() > 0) {
				ll_contactContainer.setVisibility(View.VISIBLE);
				tv_fname_lname.setText(contactsInfo);
				tv_fname_lname.setVisibility(View.VISIBLE);
			}

			// A phone number or an email address each make the contact section visible. The lines
			// carry "Phone: " and "Email: " prefixes, and their taps are handled in onClick.
			if (exhibitor.contactNo != null
					&& exhibitor.contactNo.trim().length() > 0) {
				ll_contactContainer.setVisibility(View.VISIBLE);
				tv_phone.setVisibility(View.VISIBLE);
				tv_phone.setText("Phone: " + exhibitor.contactNo);
			}

			if (exhibitor.emailID != null
					&& exhibitor.emailID.trim().length() > 0) {
				ll_contactContainer.setVisibility(View.VISIBLE);
				tv_email.setVisibility(View.VISIBLE);
				tv_email.setText("Email: " + exhibitor.emailID);
			}

			// The product field, when present, fills the line labelled "Country: ".
			if (exhibitor.product != null
					&& exhibitor.product.trim().length() > 0) {
				tv_country.setVisibility(View.VISIBLE);
				tv_country.setText("Country: " + exhibitor.product);
			}

			// Joins the values of the exhibitor's category rows with ", ". For example, rows
			// "Food" and "Drink" give "Food, Drink". The category container is hidden even when
			// the text is set.
			if ((allCategories != null) && (!allCategories.isEmpty())) {
				String category = "";
				for (LayoutChild layoutChild : allCategories) {
					if (category == "") {
						category = layoutChild.value;

					} else {
						category += ", " + layoutChild.value;
					}
				}
				if (category.trim().length() > 0) {
					ll_categoryContainer.setVisibility(View.GONE);
					tv_exhibitor_category.setText(category);

				}
			}

			// The same category rows are joined again to fill the product text.
			if ((allCategories != null) && (!allCategories.isEmpty())) {
				String product = "";
				for (LayoutChild layoutChild : allCategories) {
					if (product == "") {
						product = layoutChild.value;

					} else {
						product += ", " + layoutChild.value;
					}
				}
				if (product.trim().length() > 0) {
					tv_exhibitor_product.setText(product);
				}
			}

			// The HTML description is loaded only for a logged-in user, with an empty base URL and
			// UTF-8 encoding.
			if ((((MainHome_Activity) getActivity()).util.user != null)
					&& (((MainHome_Activity) getActivity()).util.user.userID
					.trim().length() > 0)) {
				if (exhibitor.details != null
						&& exhibitor.details.trim().length() > 0) {
					ll_exhibitorDetails.setVisibility(View.VISIBLE);
					tv_exhibitor_description.loadDataWithBaseURL("",
							exhibitor.details, "text/html; charset=utf-8",
							"utf-8", null);
				}
			}

			// An exhibitor marked as not in a booth gets no visit-booth action unless the screen
			// came from the dynamic floor view.
			if (exhibitor.isInBooth.equalsIgnoreCase("false")
					&& cameFrom_DynamicFlrBoothExh == false) {
				ll_visit_booth.setVisibility(View.GONE);
			}

			if (exhibitor.website != null
					&& exhibitor.website.trim().length() > 0) {
				ll_visit_website.setVisibility(View.VISIBLE);
			} else {
				ll_visit_website.setVisibility(View.GONE);
			}
		}
		// Reads the exhibitor again after the first fill. The helpers below use this fresh object,
		// and a null result sends the user back.
		dbHandler.open();
		exhibitor = dbHandler.getExhibitorByID(((MainHome_Activity) getActivity()).util.currentevents.eventID, exhibitorID);
		dbHandler.close();

		if(exhibitor != null){

			((MainHome_Activity) getActivity()).util.registerUserAction(((MainHome_Activity) getActivity()),"13",exhibitorID);

			// initDataBase must come first: it sets mActivity, the icon settings, the section
			// captions and meetingAttendeeList, which the following calls read.
			initDataBase();
			initData();
			generateActionIcons();
			createResourceList();
			getPhotoExhibitor();
			createAttenddMeetingList();
			branding(v);
		}else{

			// With no exhibitor, the activity's back action runs after 500 ms instead of at once.
			// The empty view is still returned.
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					((MainHome_Activity) getActivity()).onBackPressed();
				}
			},500);
		}

		return v;
	}

	/**
	 * Loads the action icon list, the meeting attendee IDs and the four section captions through
	 * the activity's database handler, inside one open/close pair.
	 */
	private void initDataBase() {

		mActivity = ((MainHome_Activity) getActivity());
		mActivity.databaseHandler.open();
		meetingAttendeeList = null;
		mIconAppSettings = mActivity.databaseHandler.getAllSettingsByType(mActivity.util.currentevents.eventID,"7", "2" , "true");
		if (mIconAppSettings != null && !mIconAppSettings.isEmpty()) {

			// Finds the first icon with option code 61, which clickOnActionIcon routes to
			// createMeeting.
			int isFavoritePresent = -1;
			for (int i = 0; i < mIconAppSettings.size(); i++) {
				if (mIconAppSettings.get(i).optionCode.equalsIgnoreCase("61")) {
					isFavoritePresent = i;
					break;
				}
			}

			String canSendMeetingInvite = mActivity.databaseHandler.getMeetingUserType(util.currentevents.eventID, util.user.userID);
			boolean showFavorite = false;
			// The meeting icon stays only when the current user's meeting type string contains
			// "7". For example, "3,7" keeps it and "3" removes it.
			if (canSendMeetingInvite != null && canSendMeetingInvite.indexOf("7") > -1) {
				showFavorite = true;
			}
			if (isFavoritePresent > -1 && !showFavorite) {
				mIconAppSettings.remove(isFavoritePresent);
			}

			// Rebuilds the comma list from the exhibitor's meetingAttendeeList, which drops empty
			// trailing entries: "a,b," becomes "a,b". This runs only when icon settings exist, so
			// with no icons the list stays null and the attendee section stays hidden.
			if (exhibitor.meetingAttendeeList != null && exhibitor.meetingAttendeeList.trim().length() > 0) {
				String[] meetingAttendeeArray = exhibitor.meetingAttendeeList.split(",");
				if (meetingAttendeeArray != null && meetingAttendeeArray.length > 0) {
					for (String val : meetingAttendeeArray) {
						if (meetingAttendeeList == null) {
							meetingAttendeeList = new String(val);
						} else {
							meetingAttendeeList += "," + val;
						}
					}
				}
			}
		}

		// Captions for the contact, address, description and resources sections come from settings
		// "25", "24", "26" and "57". Each may be null, and initData checks for that.
		mContactDetailSettings = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID, "7", "0", "25", "1");
		mAddrerssSettings = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID,"7", "0", "24", "1");
		mDescriptionSettings = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID,"7", "0", "26", "1");
		mResource = mActivity.databaseHandler.getSettingsByType(mActivity.util.currentevents.eventID, "7", "0", "57", "1");

		mActivity.databaseHandler.close();
	}

	/**
	 * Builds the action icon row. The first setting fills the fixed iv_icon/tv_icon slot in
	 * ll_action_icon, and each later setting inflates a cell into ll_action_icon_2. It clears
	 * ll_action_icon_2 first so repeated calls from doUpdateScreen do not duplicate cells.
	 */
	private void generateActionIcons() {

		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One weighted LayoutParams object is shared by every extra cell, so with weight 1.0 each
		// the cells split the row width equally.
		LinearLayout.LayoutParams layoutParms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		ll_action_icon_2.removeAllViews();
		if (mIconAppSettings != null && !mIconAppSettings.isEmpty()) {
			for (int i = 0; i < mIconAppSettings.size(); i++) {
				if(i == 0){
					final AppSettings lAppSettings = mIconAppSettings.get(0);
					if(lAppSettings!= null){

						if(!UtilClass.isNullOrBlank(lAppSettings.imageUrl)){
							iv_icon.setVisibility(View.VISIBLE);
							// imageUrl is a local file path decoded straight to a bitmap, not a
							// URL fetched by the image loader.
							Bitmap bmp = BitmapFactory.decodeFile(lAppSettings.imageUrl);
							iv_icon.setImageBitmap(bmp);
						}else{
							iv_icon.setVisibility(View.GONE);
						}

						// The bookmark option (21) takes its image, label and tint from the stored
						// bookmark state. Every other option gets the theme tint and its plain
						// name.
						if(!UtilClass.isNullOrBlank(lAppSettings.optionCode) && lAppSettings.optionCode.equalsIgnoreCase("21")){
							initBookmarkStatus(iv_icon, tv_icon,lAppSettings);
						}else{
							iv_icon.clearColorFilter();
							if (UtilClass.isApplyActionIconTheme) {
								iv_icon.setColorFilter((((MainHome_Activity)getActivity()).util.currentevents.Branding.getIconback()));
							}

							if(!UtilClass.isNullOrBlank(lAppSettings.name)){
								tv_icon.setVisibility(View.VISIBLE);
								tv_icon.setText(lAppSettings.name);
							}else{
								tv_icon.setVisibility(View.GONE);
							}
						}

						// The contacts option is dimmed to 130/0.45 and raised to full opacity
						// only when the exhibitor has a phone number, matching the check in
						// clickOnActionIcon.
						if(lAppSettings.optionCode.equalsIgnoreCase("22")){
							iv_icon.setAlpha(130);
							iv_icon.setContentDescription("Save to contacts");
							iv_icon.setAlpha(0.45f);
							if(!UtilClass.isNullOrBlank(exhibitor.contactNo)){
								iv_icon.setAlpha(255);
								iv_icon.setAlpha(1f);
							}
						}

						// The website option is full opacity only when a website exists. The
						// meeting option below is full opacity only when meetingAttendeeList is
						// non-blank.
						if(lAppSettings.optionCode.equalsIgnoreCase("23")){
							iv_icon.setAlpha(130);
							iv_icon.setContentDescription("Website");
							iv_icon.setAlpha(0.45f);
							if(!UtilClass.isNullOrBlank(exhibitor.website)){
								iv_icon.setAlpha(255);
								iv_icon.setAlpha(1f);
							}
						}

						if(lAppSettings.optionCode.equalsIgnoreCase("61")){
							iv_icon.setAlpha(130);
							iv_icon.setContentDescription("Setup neetings");
							iv_icon.setAlpha(0.45f);
							if(!UtilClass.isNullOrBlank(meetingAttendeeList)){
								iv_icon.setAlpha(255);
								iv_icon.setAlpha(1f);
							}
						}

						ll_action_icon.setVisibility(View.VISIBLE);
						// The listener captures this setting, so a tap dispatches on its option
						// code with the fixed slot's views.
						ll_action_icon.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								clickOnActionIcon(lAppSettings.optionCode, iv_icon, tv_icon,lAppSettings);
							}
						});
					}

				}else{
					// Each later setting inflates row_action_icon_2 and repeats the same rules as
					// the first slot on its own image and label. The finished cell is appended to
					// ll_action_icon_2.
					View view  = inflater.inflate(R.layout.row_action_icon_2, null);
					final LinearLayout ll_icon_container = (LinearLayout)view.findViewById(R.id.ll_icon_container);
					final ImageView iv_icon_2 = (ImageView)view.findViewById(R.id.iv_icon_2);
					final TextView tv_icon_2 = (TextView) view.findViewById(R.id.tv_icon_2);
					ll_icon_container.setLayoutParams(layoutParms);

					final AppSettings lAppSettings = mIconAppSettings.get(i);

					if(lAppSettings!= null){

						if(!UtilClass.isNullOrBlank(lAppSettings.imageUrl)){
							iv_icon_2.setVisibility(View.VISIBLE);
							Bitmap bmp = BitmapFactory.decodeFile(lAppSettings.imageUrl);
							iv_icon_2.setImageBitmap(bmp);
						}else{
							iv_icon_2.setVisibility(View.GONE);
						}

						if (lAppSettings.optionCode.equalsIgnoreCase("21")) {
							initBookmarkStatus(iv_icon_2, tv_icon_2, lAppSettings);
						}else{
							iv_icon_2.clearColorFilter();
							if (UtilClass.isApplyActionIconTheme) {
								iv_icon_2.setColorFilter((((MainHome_Activity)getActivity()).util.currentevents.Branding.getIconback()));
							}

							if(!UtilClass.isNullOrBlank(lAppSettings.name)){
								tv_icon_2.setVisibility(View.VISIBLE);
								tv_icon_2.setText(lAppSettings.name);
							}else{
								tv_icon_2.setVisibility(View.GONE);
							}
						}

						if(lAppSettings.optionCode.equalsIgnoreCase("22")){
							iv_icon_2.setAlpha(130);
							iv_icon_2.setContentDescription("Save to contacts");
							iv_icon_2.setAlpha(0.45f);
							if(!UtilClass.isNullOrBlank(exhibitor.contactNo)){
								iv_icon_2.setAlpha(255);
								iv_icon_2.setAlpha(1f);
							}
						}

						if(lAppSettings.optionCode.equalsIgnoreCase("23")){
							iv_icon_2.setAlpha(130);
							iv_icon_2.setContentDescription("Website");
							iv_icon_2.setAlpha(0.45f);
							if(!UtilClass.isNullOrBlank(exhibitor.website)){
								iv_icon_2.setAlpha(255);
								iv_icon_2.setAlpha(1f);
							}
						}

						if(lAppSettings.optionCode.equalsIgnoreCase("61")){
							iv_icon_2.setAlpha(130);
							iv_icon_2.setContentDescription("Setup neetings");
							iv_icon_2.setAlpha(0.45f);
							if(!UtilClass.isNullOrBlank(meetingAttendeeList)){
								iv_icon_2.setAlpha(255);
								iv_icon_2.setAlpha(1f);
							}
						}

						ll_icon_container.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								// Each cell passes its own image and label, so a bookmark toggle
								// repaints only that cell.
								clickOnActionIcon(lAppSettings.optionCode, iv_icon_2, tv_icon_2,lAppSettings);
							}
						});
					}
					ll_action_icon_2.addView(view);
				}
			}
		}else{
			// With no settings, both icon rows are hidden.
			ll_action_icon.setVisibility(View.GONE);
			ll_action_icon_2.setVisibility(View.GONE);
		}
	}

	/**
	 * Routes an action icon tap by option code: 21 toggles the bookmark, 22 saves the contact, 23
	 * opens the website and 61 creates a meeting with meetingAttendeeList. Any other code does
	 * nothing.
	 */
	private void clickOnActionIcon(String key, ImageView iv_icon, TextView tv_icon , AppSettings lAppSettings) {
		switch (key) {
			case "21":
				bookmrking(iv_icon, tv_icon, lAppSettings);
				break;

			case "22":
				if (!UtilClass.isNullOrBlank(exhibitor.contactNo)) {
					// Adding a contact needs write and read contacts permission. If either check
					// asks the user, addToContact is not called here and
					// onRequestPermissionsResult carries the flow on.
					if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, Manifest.permission.WRITE_CONTACTS, PERMISSION_INT_WRITE_CONTACT, getString(R.string.permission_required), getString(R.string.permission_write_contact_msg))) {
						if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, Manifest.permission.READ_CONTACTS, PERMISSION_INT_READ_CONTACT, getString(R.string.permission_required), getString(R.string.permission_read_contact_msg))) {
							addToContact();
						}
					}
				}
				break;

			case "23":
				if (!UtilClass.isNullOrBlank(exhibitor.website)) {
					viewWebsite();
				}
				break;

			case "61":
				if (exhibitor != null) {
					if (meetingAttendeeList != null && meetingAttendeeList.trim().length() > 0) {
						((MainHome_Activity) getActivity()).createMeeting(meetingAttendeeList);
					}
				}
				break;
		}
	}

	/**
	 * Request codes for the two contact permissions. They only need to differ from each other so
	 * onRequestPermissionsResult can tell which grant arrived.
	 */
	private final int PERMISSION_INT_READ_CONTACT = 3233;
	private final int PERMISSION_INT_WRITE_CONTACT = 3254;

	/**
	 * Continues the contacts chain after a permission answer. A write grant then checks read, and
	 * a read grant then checks write. addToContact runs once both are held. A denial or empty
	 * result stops the chain.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_INT_WRITE_CONTACT:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, Manifest.permission.READ_CONTACTS, PERMISSION_INT_READ_CONTACT, getString(R.string.permission_required), getString(R.string.permission_read_contact_msg))) {
						addToContact();
					}
				}
				break;

			case PERMISSION_INT_READ_CONTACT:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (UtilClass.checkAndroidRuntimeFragmentPermission(getActivity(), this, Manifest.permission.WRITE_CONTACTS, PERMISSION_INT_WRITE_CONTACT, getString(R.string.permission_required), getString(R.string.permission_write_contact_msg))){
						addToContact();
					}
				}
				break;

		}
	}

	/**
	 * Replaces each section title only when its setting exists and has a non-blank name, so the
	 * layout's default titles stay otherwise.
	 */
	private void initData() {
		if (mContactDetailSettings != null && !UtilClass.isNullOrBlank(mContactDetailSettings.name)) {
			tv_session_contact_title.setText(mContactDetailSettings.name);
		}
		if (mAddrerssSettings != null && !UtilClass.isNullOrBlank(mAddrerssSettings.name)) {
			tv_sesssion_add_title.setText(mAddrerssSettings.name);
		}
		if (mDescriptionSettings != null && !UtilClass.isNullOrBlank(mDescriptionSettings.name)) {
			tv_session_desc_title.setText(mDescriptionSettings.name);
		}
		if (mResource != null && !UtilClass.isNullOrBlank(mResource.name)) {
			tv_resources_list_view_title.setText(mResource.name);
		}
	}

	/**
	 * Opens the exhibitor's website in an outside viewer. When a disclaimer exists for the login
	 * state (Postlogin or Prelogin), the page opens only after the user picks proceed in the
	 * popup.
	 */
	private void viewWebsite() {
		if(exhibitor.website != null && exhibitor.website.trim().length() > 0){

			AppContent content = null;

			((MainHome_Activity) getActivity()).databaseHandler.open();

			if (((MainHome_Activity) getActivity()).util.user != null && ((MainHome_Activity) getActivity()).util.user.userID.trim().length() > 0) {
				content = ((MainHome_Activity) getActivity()).databaseHandler.getAppContent("Disclaimer", "Postlogin");
			} else {
				content = ((MainHome_Activity) getActivity()).databaseHandler.getAppContent("Disclaimer", "Prelogin");
			}
			((MainHome_Activity) getActivity()).databaseHandler.close();

			if (content != null) {
				((MainHome_Activity) getActivity()).showPopUpDialog(content,R.string.proceed_btn, new CompleteTask() {
					@Override
					public void completeTask(Object data) {
						String url = exhibitor.website.trim();
						if(!url.toUpperCase().startsWith("HTTP://") && !url.toUpperCase().startsWith("HTTPS://")){
							url = "http://" +url;
						}

						Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						startActivity(i);
						MyApplication.setGATracking(getActivity(), "Exhibitor",exhibitor.exhibitorName,"exhibitor website ("+url+")",null);
					}
				});
			} else {
				String url = exhibitor.website.trim();
				if(!url.toUpperCase().startsWith("HTTP://") && !url.toUpperCase().startsWith("HTTPS://")){
					url = "http://" +url;
				}

				Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				startActivity(i);
				MyApplication.setGATracking(getActivity(), "Exhibitor",exhibitor.exhibitorName,"exhibitor website ("+url+")",null);
			}

		}
	}

	/**
	 * Saves the exhibitor as a phone contact with name, number and email, passing title, company
	 * and website as empty strings. A missing name or number fails with a toast, and a contact
	 * matching the number or email is not added again.
	 */
	private void addToContact() {
		if (exhibitor != null) {

			String name = "";
			String number = "";
			String emailId = "";
			String company = "";
			String title = "";
			String website = "";

			name = exhibitor.exhibitorName;
			number = exhibitor.contactNo;
			emailId = exhibitor.emailID;

			if (UtilClass.isNullOrBlank(name) || UtilClass.isNullOrBlank(number)) {
				Toast.makeText(getActivity(), R.string.failed_add_contact, Toast.LENGTH_LONG).show();
			} else {
				System.out.println("DisplayName ::" + name + "TITLE::" + title + "COMPANY::" + company + "ADDRESS::" + website + "PHONE::" + number + "EMAIL:::" + emailId + " url: " + website);

				// The duplicate check uses the number and email, not the name.
				boolean ifExitsContact = ((MainHome_Activity) getActivity()).util.checkContactExists(getActivity(), number, emailId);
				if (!ifExitsContact) {
					boolean ifAdded = ((MainHome_Activity) getActivity()).util.createNewContact(getActivity(), name, number, emailId, title, company, website);
					if (ifAdded) {
						Toast.makeText(getActivity(), R.string.add_contact, Toast.LENGTH_LONG).show();
						MyApplication.setGATracking(
								getActivity(),
								"Exhibitor",
								exhibitor.exhibitorName,
								"saved contact",
								null);
					}
				} else {
					Toast.makeText(getActivity(), R.string.contact_exist, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			Toast.makeText(getActivity(), R.string.empty_contact, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Paints a bookmark icon and label from the stored state. A bookmarked exhibitor shows the
	 * setting's Offset image and isOffsetName; otherwise it shows the normal imageUrl and name.
	 * Blank values hide the matching view.
	 */
	private void initBookmarkStatus(ImageView bookmarkIcon, TextView tv_icon, AppSettings lAppSettings) {
		mActivity.databaseHandler.open();

		if(mActivity.databaseHandler.getBookmarkByEntityIDInstanceID(
				mActivity.util.currentevents.eventID,
				"7", mActivity.util.user.userID,
				exhibitor.instanceId)){

			if(!UtilClass.isNullOrBlank(lAppSettings.OffsetImageURL)){
				bookmarkIcon.setVisibility(View.VISIBLE);
				Bitmap bmp = BitmapFactory.decodeFile(lAppSettings.OffsetImageURL);
				bookmarkIcon.setImageBitmap(bmp);
				bookmarkIcon.clearColorFilter();
				if (UtilClass.isApplyActionIconTheme) {
					bookmarkIcon.setColorFilter((((MainHome_Activity)getActivity()).util.currentevents.Branding.getIconback()));
				}
			}else{
				bookmarkIcon.setVisibility(View.GONE);
			}

			if(!UtilClass.isNullOrBlank(lAppSettings.isOffsetName)){
				tv_icon.setVisibility(View.VISIBLE);
				tv_icon.setText(lAppSettings.isOffsetName);
			}else{
				tv_icon.setVisibility(View.GONE);
			}
			// The content description is the talkback text for the action the next tap would
			// perform.
			bookmarkIcon.setContentDescription(mActivity.getResources().getString(R.string.talkback_bookmark_message_removed));
		}else{

			if(!UtilClass.isNullOrBlank(lAppSettings.imageUrl)){
				bookmarkIcon.setVisibility(View.VISIBLE);
				Bitmap bmp = BitmapFactory.decodeFile(lAppSettings.imageUrl);
				bookmarkIcon.setImageBitmap(bmp);
			}else{
				bookmarkIcon.setVisibility(View.GONE);
			}

			if(!UtilClass.isNullOrBlank(lAppSettings.name)){
				tv_icon.setVisibility(View.VISIBLE);
				tv_icon.setText(lAppSettings.name);
				bookmarkIcon.clearColorFilter();
				if (UtilClass.isApplyActionIconTheme) {
					bookmarkIcon.setColorFilter((((MainHome_Activity)getActivity()).util.currentevents.Branding.getIconback()));
				}
			}else{
				tv_icon.setVisibility(View.GONE);
			}
			bookmarkIcon.setContentDescription(mActivity.getResources().getString(R.string.talkback_bookmark_message_added));
		}

		mActivity.databaseHandler.close();
	}

	/**
	 * Toggles the exhibitor bookmark. The local row is deleted or inserted first and the icon
	 * repainted at once, then BookmarkNew_Task syncs with event, user, instanceId and "7". Without
	 * a network nothing changes and a toast is shown.
	 */
	private void bookmrking(ImageView bookmarkIcon, TextView tv_icon, final AppSettings lAppSettings) {

		Animation animZoomout = AnimationUtils.loadAnimation(mActivity, R.anim.zoomout);
		if(UtilClass.isNetworkAvailable(mActivity)){

			mActivity.databaseHandler.open();
			if(mActivity.databaseHandler.getBookmarkByEntityIDInstanceID(
					mActivity.util.currentevents.eventID,
					"7", mActivity.util.user.userID,
					exhibitor.instanceId)){

				// Removing a bookmark switches the icon back to the unbookmarked imageUrl and
				// name, the same look initBookmarkStatus gives an unbookmarked exhibitor.
				if(!UtilClass.isNullOrBlank(lAppSettings.imageUrl)){
					bookmarkIcon.setVisibility(View.VISIBLE);
					Bitmap bmp = BitmapFactory.decodeFile(lAppSettings.imageUrl);
					bookmarkIcon.setImageBitmap(bmp);
					bookmarkIcon.clearColorFilter();
					if (UtilClass.isApplyActionIconTheme) {
						bookmarkIcon.setColorFilter((mActivity.util.currentevents.Branding.getIconback()));
					}
				}else{
					bookmarkIcon.setVisibility(View.GONE);
				}

				if(!UtilClass.isNullOrBlank(lAppSettings.name)){
					tv_icon.setVisibility(View.VISIBLE);
					tv_icon.setText(lAppSettings.name);
				}else{
					tv_icon.setVisibility(View.GONE);
				}

				bookmarkIcon.startAnimation(animZoomout);
				mActivity.databaseHandler.deleteBookmark(mActivity.util.currentevents.eventID, "7", mActivity.util.user.userID, exhibitor.instanceId);

				String strErrMsg = mActivity.getResources().getString(R.string.bookmark_message_removed);
				bookmarkIcon.setContentDescription(mActivity.getResources().getString(R.string.talkback_bookmark_message_added));
			}else{

				// Adding a bookmark switches to the Offset image and isOffsetName, the bookmarked
				// look.
				if(!UtilClass.isNullOrBlank(lAppSettings.OffsetImageURL)){
					bookmarkIcon.setVisibility(View.VISIBLE);
					Bitmap bmp = BitmapFactory.decodeFile(lAppSettings.OffsetImageURL);
					bookmarkIcon.setImageBitmap(bmp);
					bookmarkIcon.clearColorFilter();
					if (UtilClass.isApplyActionIconTheme) {
						bookmarkIcon.setColorFilter((mActivity.util.currentevents.Branding.getIconback()));
					}
				}else{
					bookmarkIcon.setVisibility(View.GONE);
				}

				if(!UtilClass.isNullOrBlank(lAppSettings.isOffsetName)){
					tv_icon.setVisibility(View.VISIBLE);
					tv_icon.setText(lAppSettings.isOffsetName);
				}else{
					tv_icon.setVisibility(View.GONE);
				}

				bookmarkIcon.startAnimation(animZoomout);
				mActivity.databaseHandler.insertBookmark(mActivity.util.currentevents.eventID, "7", exhibitor.instanceId, mActivity.util.user.userID);

				String strErrMsg = mActivity.getResources().getString(R.string.bookmark_message_added);
				bookmarkIcon.setContentDescription(mActivity.getResources().getString(R.string.talkback_bookmark_message_removed));
			}

			mActivity.databaseHandler.close();

			BookmarkNew_Task mBookmark_Task = new BookmarkNew_Task(mActivity, "", new CompleteTask() {
				@Override
				public void completeTask(Object data) {
					// Only a positive server status is acted on. Status 1 logs a bookmark event
					// and 2 a removal. The local database was already changed before the request,
					// so the callback does not write it.
					if (data instanceof ParseBookmarkNew) {
						ParseBookmarkNew mParseBookmark = (ParseBookmarkNew) data;

						if (!UtilClass.isNullOrBlank(mParseBookmark.statusCode)) {
							int statusCode = Integer.parseInt(mParseBookmark.statusCode);
							if (statusCode > 0) {

								try {
									if (statusCode == 1) {
										MyApplication.setGATracking(mActivity, "Exhibitor", exhibitor.exhibitorName, "BookMark", null);
									} else if (statusCode == 2) {
										MyApplication.setGATracking(mActivity, "Exhibitor", exhibitor.exhibitorName, "Remove Bookmark", null);
									}
								}catch(SQLException e){
									e.printStackTrace();

								}finally{
									if(dbHandler != null){
										dbHandler.close();
									}
								}

								// On tablets the list side is told to refresh through
								// doListAction.
								if(interactListener != null){
									if(util.isTablet){
										interactListener.doListAction(Exhibitor_Sponsor_Details_Fragment_new.this);
									}
								}
							}
						}
					}
				}
			});
			mBookmark_Task.execute(new String[] { mActivity.util.currentevents.eventID, mActivity.util.user.userID, exhibitor.instanceId, "7" });

		}else{
			Toast.makeText(mActivity, R.string.nonet, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns the key of the first category row whose value matches, ignoring case, or null for a
	 * null or empty list or no match. For example, rows (4, "Food") and (6, "Drink") with "drink"
	 * return "6".
	 */
	private String getCategoryId(ArrayList<LayoutChild> allCategories, String value) {
		if (allCategories != null && !allCategories.isEmpty()) {
			for (LayoutChild layoutChild : allCategories) {
				if (layoutChild != null) {
					if (layoutChild.value.equalsIgnoreCase(value)) {
						return layoutChild.key;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Rebuilds the meeting attendee section from meetingAttendeeList. The section is cleared and
	 * hidden first and shown only when attendees are found, so a null or blank list leaves it
	 * hidden.
	 */
	void createAttenddMeetingList() {
		exhib_attenddmeeting_list_view.removeAllViews();
		exhibitor_attendeemeeting_container.setVisibility(View.GONE);

		if (exhibitor != null) {
			final ArrayList<Attendee> attendeeList;

			if (!UtilClass.isNullOrBlank(meetingAttendeeList)) {
				attendeeList = dbHandler.getAllAttendee(((MainHome_Activity) getActivity()).util.currentevents.eventID, meetingAttendeeList);
			} else {
				attendeeList = null;
			}

			if (attendeeList != null && !attendeeList.isEmpty()) {
				exhibitor_attendeemeeting_container.setVisibility(View.VISIBLE);

				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.no_speaker_attende)
						.showImageOnFail(R.drawable.no_speaker_attende)
						.cacheOnDisk(true).cacheInMemory(true)
						.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
						.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
						.displayer(new FadeInBitmapDisplayer(300)).build();

				exhib_attenddmeeting_list_view.setVisibility(View.VISIBLE);
				// The name format setting orders the name. With "1", Ann Lee shows as "Lee Ann"
				// with initials in that order; with "2" she shows as "Ann Lee". Any other value
				// leaves the name blank, and the name line is hidden.
				String nameFormat = dbHandler.getSettingValuebyName(String.valueOf("Settings_SortingGrouping_Attendees_NameDisplayFormat"), ((MainHome_Activity) getActivity()).util.currentevents.eventID);
				for (final Attendee attendee : attendeeList) {
					LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View row = inflater.inflate(R.layout.row_meeting_attendee, null);
					final TextView tv_name = (TextView) row.findViewById(R.id.tv_name);
					final TextView tv_designation = (TextView) row.findViewById(R.id.tv_designation);
					final TextView tv_company = (TextView) row.findViewById(R.id.tv_company);
					final TextView txt_noimg = (TextView) row.findViewById(R.id.tv_noimg);
					final ImageView iv_attImage = (ImageView) row.findViewById(R.id.iv_image);
					final ProgressBar spinner = (ProgressBar) row.findViewById(R.id.pb_loading);
					final LinearLayout ll_loading = (LinearLayout) row.findViewById(R.id.ll_loading);

					// The initials badge is a rounded shape in the event's icon colour. The 270
					// radius is large enough to round a small badge fully. setBackground is
					// applied only on API 16 and later.
					GradientDrawable noImgbackground = new GradientDrawable();
					noImgbackground.setCornerRadius(270);
					noImgbackground.setColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						txt_noimg.setBackground(noImgbackground);
					}
					txt_noimg.setVisibility(View.GONE);

					String strName = "";
					if (nameFormat.equalsIgnoreCase("1")) {
						strName = attendee.lastName + " " + attendee.firstName;
						txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName));
					} else if (nameFormat.equalsIgnoreCase("2")) {
						strName = attendee.firstName + " " + attendee.lastName;
						txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
					}

					if (!UtilClass.isNullOrBlank(strName)) {
						tv_name.setVisibility(View.VISIBLE);
						tv_name.setText(strName);
					} else {
						tv_name.setVisibility(View.GONE);
					}

					if (!UtilClass.isNullOrBlank(attendee.designation)) {
						tv_designation.setVisibility(View.VISIBLE);
						tv_designation.setText(attendee.designation);
					} else {
						tv_designation.setVisibility(View.GONE);
					}
					if (!UtilClass.isNullOrBlank(attendee.company)) {
						tv_company.setVisibility(View.VISIBLE);
						tv_company.setText(attendee.company);
					} else {
						tv_company.setVisibility(View.GONE);
					}

					// Clears the loader's memory cache before each attendee photo is requested.
					imageLoader.clearMemoryCache();
					if (!UtilClass.isNullOrBlank(attendee.attendeeImage)) {
						if (imageLoader != null) {
							imageLoader.displayImage(attendee.attendeeImage, iv_attImage, options,
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingStarted(String imageUri, View view) {
											spinner.setVisibility(View.VISIBLE);
											ll_loading.setVisibility(View.VISIBLE);
											iv_attImage.setVisibility(View.GONE);
										}

										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
											// A failed photo hides both the spinner and the image
											// and shows the initials badge instead. A missing
											// photo URL shows the badge without loading.
											spinner.setVisibility(View.GONE);
											ll_loading.setVisibility(View.GONE);
											iv_attImage.setVisibility(View.GONE);
											txt_noimg.setVisibility(View.VISIBLE);
										}

										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											spinner.setVisibility(View.GONE);
											ll_loading.setVisibility(View.GONE);
											iv_attImage.setVisibility(View.VISIBLE);
										}
									}, new ImageLoadingProgressListener() {
										@Override
										public void onProgressUpdate(String imageUri, View view, int current, int total) {
											spinner.setProgress(Math.round(100.0f * current / total));
										}
									});
						}

					} else {
						iv_attImage.setVisibility(View.GONE);
						txt_noimg.setVisibility(View.VISIBLE);
					}

					row.setTag(attendee);
					// The tapped attendee is stored as the activity's currentAttendee before
					// navigating. The current user's own row opens MyProfileFragment; any other
					// attendee opens AttendeeProfileFragment with ForMeetingPermision "7".
					row.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Attendee mAttendee = (Attendee) row.getTag();
							((MainHome_Activity) context).currentAttendee = mAttendee;
							if (((MainHome_Activity) context).util.user != null && ((MainHome_Activity)context).util.user.userID.trim().length() >0 && ((MainHome_Activity)context).util.user.userID.equalsIgnoreCase(mAttendee.attendeeID)) {
								if(((MainHome_Activity)context).util.isTablet) {
									((MainHome_Activity)context).util.startTabletDetailsFragment((MainHome_Activity)context, new MyProfileFragment(), "MyProfile_Fragment", true, true);
								}else{
									((MainHome_Activity) context).util.startFragment(context, new MyProfileFragment(), "MyProfile_Fragment");
								}
							} else {
								Fragment mAttendeeDetails_Fragment = new AttendeeProfileFragment();

								Bundle mBundle = new Bundle();
								mBundle.putString("ForMeetingPermision", "7");
								mAttendeeDetails_Fragment.setArguments(mBundle);

								if(((MainHome_Activity)context).util.isTablet){
									((MainHome_Activity)context).util.startTabletDetailsFragment((MainHome_Activity)context, mAttendeeDetails_Fragment, "AttendesDetail_Fragment",true,true);
								}else{
									((MainHome_Activity) context).util.startFragment(context, mAttendeeDetails_Fragment, "AttendesDetail_Fragment");
								}
							}
						}
					});
					exhib_attenddmeeting_list_view.addView(row);
				}

			}
		}
	}

	/**
	 * Builds the resources section. One synthetic row is made per resource category that has
	 * resources mapped to this exhibitor, followed by the individually mapped resources sorted by
	 * name. Each row is inflated with a click that opens the resource or the category list.
	 */
	@SuppressLint("NewApi")
	private void createResourceList() {
		resourcelist = new ArrayList<Resource>();
		cat_list = new ArrayList<Resource>();
		no_cat_res_list = new ArrayList<ResourceCategory>();
		no_res_list = new ArrayList<Resource>();
		try {
			dbHandler.open();
			multipleLayoutChild = dbHandler.getMultipleLayoutChild(((MainHome_Activity) getActivity()).util.currentevents.eventID, "12", "");
			if (multipleLayoutChild != null && multipleLayoutChild.size() > 0) {
				for (int i = 0; i < multipleLayoutChild.size(); i++) {
					LayoutChild mLayoutChild = multipleLayoutChild.get(i);
					if(mLayoutChild != null){
						// The NO_RESOURCE_CATEGORY entry is skipped in this loop.
						if(!mLayoutChild.value.equalsIgnoreCase(UtilClass.NO_RESOURCE_CATEGORY)){
							String catId = mLayoutChild.key;
							String catName = mLayoutChild.value;
							String catTitleName = mLayoutChild.value;
							if (catId != null) {
								ArrayList<Resource> resourceList = new ArrayList<Resource>();
								resourceList = dbHandler.getResourcesByCategory(((MainHome_Activity) getActivity()).util.currentevents.eventID, "", catId, false, exhibitorID);
								ArrayList<Resource> resourceListUpdate = ((MainHome_Activity) getActivity()).databaseHandler.getMappedResourceList(((MainHome_Activity) getActivity()).util.currentevents.eventID, exhibitorID, "7", catId);
								if (resourceListUpdate != null) {
									// The count comes from the mapped list. Three resources in
									// "Brochures" give the row text "3 Files", the caption
									// "Brochures (3)" for the next screen, and the unread count as
									// the badge; one resource gives "1 File". Categories with no
									// mapped resources get no row.
									int count = resourceListUpdate.size();
									String cateName = catName + " (" + count+ ")";

									if (count > 0) {
										String catCount = "";
										if (count == 1) {
											catCount = count + " File";
										} else {
											catCount = count + " Files";
										}

										String resCount =resourceListUpdate != null ? dbHandler.getUnReadResourceCount(resourceListUpdate) : "0";
										Resource resource = new Resource();
										resource.resourceName = catCount;
										resource.categoryId = catId;
										resource.categoryName = catName;
										resource.resdownloadCount = resCount;
										resource.categoryTitlecaption = cateName;
										cat_list.add(resource);
									}
								}

							}
						}
					}

				}
			}

		} catch (SQLException se) {

		} finally {
			if (dbHandler != null) {
				dbHandler.close();
			}
		}

		exhib_resource_list_view.removeAllViews();
		exhibitor_resources_container.setVisibility(View.GONE);

		if (!UtilClass.isNullOrBlank("0")) {
			// The same mapped-resource query as the category loop, with "0" in place of a category
			// key. These resources are listed one by one after the category rows.
			no_res_list = ((MainHome_Activity) getActivity()).databaseHandler.getMappedResourceList(((MainHome_Activity) getActivity()).util.currentevents.eventID, exhibitorID, "7", "0");
		}

		resourcelist.addAll(cat_list);
		if ((no_res_list != null) && !no_res_list.isEmpty()) {
			// Sorts by name ignoring case, so "apple", "Banana" and "cherry" keep that order.
			Collections.sort(no_res_list, new Comparator<Resource>() {
				@Override
				public int compare(Resource o1, Resource o2) {
					return o1.resourceName.toUpperCase().compareToIgnoreCase(
							o2.resourceName.toUpperCase());
				}
			});
			resourcelist.addAll(no_res_list);
		}
		if (resourcelist != null && resourcelist.size() > 0) {
			exhibitor_resources_container.setVisibility(View.VISIBLE);
			exhib_resource_list_view.setVisibility(View.VISIBLE);
			for (final Resource resource : resourcelist) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View row = inflater.inflate(R.layout.row_res_list, null);
				viewRes = row.findViewById(R.id.include_resource);
				View viewCat = row.findViewById(R.id.include_cat);
				// A row with an empty categoryName is drawn as a single resource; the synthetic
				// category rows carry a name and use the category layout.
				if (resource.categoryName.equalsIgnoreCase("")) {
					viewRes.setVisibility(View.VISIBLE);
					viewCat.setVisibility(View.GONE);
				} else {
					viewRes.setVisibility(View.GONE);
					viewCat.setVisibility(View.VISIBLE);
				}
				if (resource.categoryName.equalsIgnoreCase("")) {
					TextView tv_caption = (TextView) viewRes.findViewById(R.id.tv_caption);
					tv_caption.setText(resource.resourceName);
					// The icon follows the text after the URL's last dot, ignoring case.
					// ".../deck.PDF" gets the PDF icon, ".mp4" the play icon, and anything else
					// the link icon.
					String extension = resource.resourceURL.substring(resource.resourceURL.lastIndexOf('.'));

					if (extension.equalsIgnoreCase(".pdf")) {
						((ImageView) viewRes.findViewById(R.id.id_image1)).setImageResource(R.drawable.resources_pdf);
					} else if (extension.equalsIgnoreCase(".mp4")) {
						((ImageView) viewRes.findViewById(R.id.id_image1)).setImageResource(R.drawable.resources_play);
					} else {
						((ImageView) viewRes.findViewById(R.id.id_image1)).setImageResource(R.drawable.resources_link);
					}

					animZoomout = AnimationUtils.loadAnimation((MainHome_Activity) getActivity(), R.anim.zoomout);
					((MainHome_Activity) getActivity()).databaseHandler.open();
					// Resource bookmarks use code "8" with the resource's ID. Bookmarked rows get
					// the bookmarknew image, and others the deselect image with the deselect
					// colour when theming is on.
					if (dbHandler.getBookmarkByEntityIDInstanceID(util.currentevents.eventID, "8", util.user.userID, resource.resourceId)) {
						((ImageView) viewRes.findViewById(R.id.id_imgview1)).setImageResource(R.drawable.bookmarknew);
						((ImageView) viewRes.findViewById(R.id.id_imgview1)).clearColorFilter();
						if (UtilClass.isApplyActionIconTheme) {
							((ImageView) viewRes.findViewById(R.id.id_imgview1)).setColorFilter((((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback()));
						}
					} else {
						((ImageView) viewRes.findViewById(R.id.id_imgview1)).setImageResource(R.drawable.bookmark_deselect);
						((ImageView) viewRes.findViewById(R.id.id_imgview1)).clearColorFilter();
						if (UtilClass.isApplyActionIconTheme) {
							((ImageView) viewRes.findViewById(R.id.id_imgview1)).setColorFilter(getResources().getColor(R.color.bkmrk_dselect));
						}
					}
					// Unread resources are captioned in bold.
					if (dbHandler.isResourceUnRead(resource).equalsIgnoreCase("1")) {
						((TextView) viewRes.findViewById(R.id.tv_caption)).setTypeface(null, Typeface.BOLD);
					} else {
						((TextView) viewRes.findViewById(R.id.tv_caption)).setTypeface(null, Typeface.NORMAL);
					}
					dbHandler.close();
					((ImageView) viewRes.findViewById(R.id.id_imgview1)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							// An access token is sent only when a user with a non-blank userID is
							// logged in; otherwise null is passed.
							String token = (((MainHome_Activity) getActivity()).util.user != null && ((MainHome_Activity) getActivity()).util.user.userID.trim().length() > 0) ? ((MainHome_Activity) getActivity()).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()) : null;

							BookmarkNew_Task mBookmark_Task = new BookmarkNew_Task((MainHome_Activity) getActivity(), token, new CompleteTask() {
								@Override
								public void completeTask(Object data) {
									if (isAdded() && data instanceof ParseBookmarkNew) {

										ParseBookmarkNew mParseBookmark = (ParseBookmarkNew) data;

										if (!UtilClass.isNullOrBlank(mParseBookmark.statusCode)) {

											int statusCode = Integer.parseInt(mParseBookmark.statusCode);
											if (statusCode > 0) {

												try {
													dbHandler.open();
													if (statusCode == 1) {
														dbHandler.insertBookmark(util.currentevents.eventID, "8", resource.resourceId, util.user.userID);
														((MainHome_Activity) getActivity()).getResources().getString(R.string.bookmark_message_added);
														MyApplication.setGATracking(getActivity(), "Resource", "Exhibitor ("+ exhibitor.exhibitorName + ")", " Bookmarked : "+ resource.resourceName, null);

													} else if (statusCode == 2) {
														dbHandler.deleteBookmark(util.currentevents.eventID, "8", util.user.userID, resource.resourceId);
														((MainHome_Activity) getActivity()).getResources().getString(R.string.bookmark_message_removed);
														MyApplication.setGATracking(getActivity(), "Resource", "Exhibitor ("+ exhibitor.exhibitorName + ")", " Bookmark Removed : "+ resource.resourceName, null);
													}
													// v is the bookmark icon of the row that was tapped
													if (dbHandler.getBookmarkByEntityIDInstanceID(util.currentevents.eventID, "8", util.user.userID, resource.resourceId)) {
														((ImageView) v).setImageResource(R.drawable.bookmarknew);
														((ImageView) v).clearColorFilter();
														if (UtilClass.isApplyActionIconTheme) {
															((ImageView) v).setColorFilter(util.currentevents.Branding.getIconback());
														}
														((ImageView) v).startAnimation(animZoomout);
													} else {
														((ImageView) v).setImageResource(R.drawable.bookmark_deselect);
														((ImageView) v).clearColorFilter();
														if (UtilClass.isApplyActionIconTheme) {
															((ImageView) v).setColorFilter(util.currentevents.Branding.getIconback());
														}
														((ImageView) v).startAnimation(animZoomout);
													}
												} catch (SQLException e) {
													e.printStackTrace();

												} finally {
													if (dbHandler != null) {
														dbHandler.close();
													}
												}

												if (interactListener != null) {
													if (util.isTablet) {
														interactListener.doListAction(Exhibitor_Sponsor_Details_Fragment_new.this);
													}
												}
											} else {
												// A non-positive or blank status changes nothing and
												// shows the server's message when one is given.
												if (mParseBookmark.message != null && mParseBookmark.message.trim().length() > 0) {
													Toast.makeText((MainHome_Activity) getActivity(), mParseBookmark.message, Toast.LENGTH_SHORT).show();
												}
											}
										} else {
											if (mParseBookmark.message != null && mParseBookmark.message.trim().length() > 0) {
												Toast.makeText((MainHome_Activity) getActivity(), mParseBookmark.message, Toast.LENGTH_SHORT).show();
											}
										}
									}

								}

							});
							mBookmark_Task.execute(new String[] { util.currentevents.eventID,util.user.userID, resource.resourceId, "8" });

						}
					});
				} else {
					((TextView) row.findViewById(R.id.tv_caption))
							.setText(resource.categoryName);
					((TextView) row.findViewById(R.id.tv_updatedate))
							.setText(resource.resourceName);
					((TextView) row.findViewById(R.id.tv_badge1))
							.setText(resource.resdownloadCount);
					((TextView) row.findViewById(R.id.tv_updatedate))
							.setTextColor(util.currentevents.Branding.getFont());
					((ImageView) row.findViewById(R.id.id_image1)).clearColorFilter();
					if (UtilClass.isApplyActionIconTheme) {
						((ImageView) row.findViewById(R.id.id_image1)).setColorFilter((util.currentevents.Branding.getIconback()));
					}
					GradientDrawable categoryCountbackground = new GradientDrawable();
					categoryCountbackground.setCornerRadius(270);
					categoryCountbackground.setColor(util.currentevents.Branding.getTopBar());

					((TextView) row.findViewById(R.id.tv_badge1)).setBackground(categoryCountbackground);
					if (resource.resdownloadCount.equalsIgnoreCase("0")) {
						((TextView) row.findViewById(R.id.tv_badge1)).setVisibility(View.GONE);
					}
				}
				row.setTag(resource);
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tapped resource is kept in dfMap so the dialog from
						// showDialoguploadImage acts on it. Single resources go to showResource
						// with the label "Exhibitor (name)".
						dfMap = (Resource) row.getTag();
						System.out.println("resource id: " + dfMap.toString());
						if (dfMap.categoryName.equalsIgnoreCase("")) {
							String exaname = "";
							if (exhibitor != null) {
								exaname = "Exhibitor" + " (" + exhibitor.exhibitorName+ ")";
							}
							((MainHome_Activity) getActivity()).showResource(dfMap, exaname, "7");
						} else {
							// A category tap opens ResourceList_Fragment with the category, this
							// exhibitor's ID and "7" for both ENTITYID and resourcetype.
							Bundle bundle = new Bundle();
							String cateName = dfMap.categoryName;
							String instanceID = dfMap.categoryId;
							String cateNameCaption = dfMap.categoryTitlecaption;

							bundle.putString("categoryName", cateName);
							bundle.putString("categoryId", instanceID);
							bundle.putString("instanceID", exhibitorID);
							bundle.putString("ENTITYID", "7");
							if (exhibitor != null)
								bundle.putString("instanceName", "Exhibitor" + " (" + exhibitor.exhibitorName+ ")");
							bundle.putString("categoryTitlecaption",cateNameCaption);
							bundle.putString("resourcetype", "7");
							Fragment mResourceList_Fragment = new ResourceList_Fragment();
							mResourceList_Fragment.setArguments(bundle);
							if (((MainHome_Activity) getActivity()).util.isTablet) {
								// On tablets the whole back stack is popped, since a null name
								// with POP_BACK_STACK_INCLUSIVE pops everything, before the list
								// opens in the detail pane.
								getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
								((MainHome_Activity) getActivity()).util.startTabletDetailsFragment((MainHome_Activity) getActivity(),mResourceList_Fragment, "mResourceList_Fragment",true, true);
							} else {
								((MainHome_Activity) getActivity()).util.startFragment(Exhibitor_Sponsor_Details_Fragment_new.this,mResourceList_Fragment, "mResourceList_Fragment");
							}
						}

					}
				});
				exhib_resource_list_view.addView(row);
			}
		}
	}

	/**
	 * Shows a title-less dialog on a transparent background. Its view and share buttons act on the
	 * last tapped resource in dfMap, and all three buttons use the top-bar colour. The dialog is
	 * kept in mDialog so cancel can dismiss it, and it is returned already showing.
	 */
	public Dialog showDialoguploadImage() {
		mDialog = new Dialog(getActivity());
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mDialog.setContentView(R.layout.upd_dig_img);
		view_prsntn = (Button) mDialog.findViewById(R.id.upld_take);
		share_prsntn = (Button) mDialog.findViewById(R.id.upld_lib);
		cancel_btn = (Button) mDialog.findViewById(R.id.cancel_btn);
		view_prsntn.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
				.getTopBar());
		share_prsntn.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
				.getTopBar());
		cancel_btn.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
				.getTopBar());
		view_prsntn.setText("View Resource");
		share_prsntn.setText("Share Resource");
		view_prsntn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String exaname = "";
				if (exhibitor != null) {
					exaname = "Exhibitor" + " (" + exhibitor.exhibitorName+ ")";
				}
				((MainHome_Activity) getActivity()).showResource(dfMap, exaname,"7");
			}
		});
		share_prsntn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dfMap != null) {
					System.out.println("resource id: "+ dfMap.instanceID);
					// Sharing needs a non-blank resource URL, since shareMail derives the file
					// name from it.
					if (dfMap.resourceURL != null&& dfMap.resourceURL.trim().length() > 0) {
						shareMail(dfMap);
					}
				}
			}
		});
		cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			}
		});
		mDialog.show();
		return mDialog;
	}
	/**
	 * Sets up the image pager from pix. It adds one indicator dot per image, starts on the first
	 * page and keeps one page on each side alive. Nothing happens when pix is null.
	 */
	private void getPhotoExhibitor() {


		if (pix != null) {
			generateIndicators(pix.length);
			ImageAdapter adapter = new ImageAdapter(pix);
			pager.setAdapter(adapter);

			pager.setCurrentItem(0);
			pager.setOffscreenPageLimit(1);

			pager.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Asks the parent chain not to steal touches so horizontal swipes reach the
					// pager inside the scroll view. Returning false leaves the touch to the pager
					// itself.
					pager.getParent().requestDisallowInterceptTouchEvent(true);
					Log.e("Touch", "Touch");
					return false;
				}
			});

			pager.setOnPageChangeListener(new OnPageChangeListener() {

				// The listener remembers the last selected page. Moving from page 0 to page 2
				// resets dot 0 to non_selected and marks dot 2 selected.
				int oldPosition = 0;

				@Override
				public void onPageSelected(int position) {

					((ImageView) linearLayout.getChildAt(oldPosition))
							.setBackgroundResource(R.drawable.non_selected);

					oldPosition = position;
					((ImageView) linearLayout.getChildAt(position))
							.setBackgroundResource(R.drawable.selected);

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
	/**
	 * Shares a downloaded resource file through a chooser. The file is expected in an
	 * "eventID_resourceId" folder under the CS directory, named as the URL's file name. E.g. event
	 * "e1", resource "r9" and a URL ending in "/deck.pdf" give ".../e1_r9/deck.pdf". A missing file
	 * shows the no_file toast.
	 */
	private void shareMail(Resource resource) {
		// Debug output of the resource being shared.
		System.out.println("resource id: " + resource.toString());
		String extension = resource.resourceURL.substring(resource.resourceURL.lastIndexOf('.'));
		try {

			String newFnm = resource.resourceURL.substring(resource.resourceURL.lastIndexOf('/') + 1,
					resource.resourceURL.lastIndexOf('.')) + extension;
			// The folder comes from the CS directory path plus eventID_resourceId, and newFnm
			// keeps the URL's last path segment with its extension.
			String assest = UtilClass.getInstance().getCSDirpath("")+ resource.eventID + "_" + resource.resourceId + "/";
			System.out.println("assest: " + assest + newFnm);
			File file = new File(assest + newFnm);

			if (file.exists()) {
				Uri uris = Uri.fromFile(file);
				Intent intent = new Intent(Intent.ACTION_SEND);

				// Setup the subject
				intent.putExtra(Intent.EXTRA_SUBJECT, "Exhibitor Resources");
				// Setup the message
				intent.putExtra(Intent.EXTRA_TEXT, resource.resourceName);
				// Attach file
				intent.setType(UtilClass.getMimeType(file.getPath()));
				// The file is attached as a file URI, and the MIME type is derived from its path.
				intent.putExtra(Intent.EXTRA_STREAM, uris);
				getActivity().startActivity(Intent.createChooser(intent, "Email:"));
			} else {
				Toast.makeText(getActivity(), R.string.no_file,
						Toast.LENGTH_SHORT).show();

			}
		} catch (Exception x) {
			// Any error while building the path or starting the chooser is only printed, so the
			// user sees no toast in that case.
			x.printStackTrace();
		}
	}
	/**
	 * Applies the event branding. Top bars get the top-bar colour in both this layout and the
	 * activity, section titles get the header-bar colour, labels get the font colour, and icons
	 * are tinted with the icon colour only when action icon theming is on.
	 */
	@Override
	public void branding(View v) {
		((RelativeLayout) v.findViewById(R.id.include_header))
				.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
						.getTopBar());
		((RelativeLayout) getActivity().findViewById(R.id.include_header))
				.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding
						.getTopBar());

		v.findViewById(R.id.v_sep1).setBackgroundColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getFont());
		((TextView) v.findViewById(R.id.txt_addtomyinterest)).setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

		((TextView) v.findViewById(R.id.tv_website_title)).setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		((TextView) v.findViewById(R.id.tv_booth_title))
				.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		((TextView) v.findViewById(R.id.tv_prd_title))
				.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		((TextView) v.findViewById(R.id.tv_session_info_title))
				.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		((TextView) v.findViewById(R.id.tv_sesssion_add_title))
				.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
		((TextView) v.findViewById(R.id.tv_session_contact_title))
				.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
		((TextView) v.findViewById(R.id.tv_session_desc_title))
				.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
		((TextView) v.findViewById(R.id.tv_exhib_websitetitle))
				.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());

		((TextView) v.findViewById(R.id.resources_list_view_title))
				.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
		((TextView) v.findViewById(R.id.attendeemeeting_list_view_title))
				.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());

		// LL_RESOURCE
		((TextView) v.findViewById(R.id.tv_resource))
				.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		// LL_CONTACTS
		((TextView) v.findViewById(R.id.tv_contacts))
				.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		// LL_WEBSITE
		((TextView) v.findViewById(R.id.tv_website_))
				.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

		// iv_icon_resource
		((ImageView) v.findViewById(R.id.iv_icon_resource)).clearColorFilter();
		// Each icon's filter is cleared before the optional tint so a theme switch never leaves an
		// old tint.
		if (UtilClass.isApplyActionIconTheme) {
			((ImageView) v.findViewById(R.id.iv_icon_resource)).setColorFilter(((MainHome_Activity)getActivity()).util.currentevents.Branding.getIconback());
		}
		// iv_contacts
		((ImageView) v.findViewById(R.id.iv_contacts)).clearColorFilter();
		if (UtilClass.isApplyActionIconTheme) {
			((ImageView) v.findViewById(R.id.iv_contacts)).setColorFilter(((MainHome_Activity)getActivity()).util.currentevents.Branding.getIconback());
		}
		// iv_website
		((ImageView) v.findViewById(R.id.iv_website)).clearColorFilter();
		if (UtilClass.isApplyActionIconTheme) {
			((ImageView) v.findViewById(R.id.iv_website)).setColorFilter(((MainHome_Activity)getActivity()).util.currentevents.Branding.getIconback());
		}

		tv_exhibitor_company.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
	}

	/**
	 * Handles clicks for the views that registered this fragment as their listener. Clicks on
	 * registered views not listed in the switch reach default and are ignored.
	 */
	@Override
	public void onClick(View v) {
		Bundle bundle;
		DynamicMapping mData = null;
		DynamicBooth mBoothFrom_DynamicMapping = null;
		switch (v.getId()) {

			case R.id.btn_home:
				((MainHome_Activity) activity).toggle();
				break;

			case R.id.ll_contacts:
				// Same permission chain as action option 22: write, then read, then addToContact
				// once both are held.
				if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, Manifest.permission.WRITE_CONTACTS, PERMISSION_INT_WRITE_CONTACT, getString(R.string.permission_required), getString(R.string.permission_write_contact_msg))) {
					if (UtilClass.checkAndroidRuntimeFragmentPermission(activity, this, Manifest.permission.READ_CONTACTS, PERMISSION_INT_READ_CONTACT, getString(R.string.permission_required), getString(R.string.permission_read_contact_msg))) {
						addToContact();
					}
				}
				break;
			case R.id.ll_visit_booth:

				// Unlike the booth label tap, this path shows the not-in-booth toast even when the
				// screen came from the dynamic floor view.
				if(exhibitor.isInBooth.equalsIgnoreCase("true") && !cameFrom_DynamicFlrBoothExh){

					Bundle b = new Bundle();


					dbHandler.open();
					mData = dbHandler.getDynamicMappingObject(currentEventID, "", "", "", exhibitor.instanceId);
					if(mData != null)
						mBoothFrom_DynamicMapping = dbHandler.getDynamicBoothByID(currentEventID, mData.RoomID, mData.FloormapID);
					dbHandler.close();

					if (mData != null && mBoothFrom_DynamicMapping != null) {

						bundle = new Bundle();
						bundle.putString("FloorMapID", mBoothFrom_DynamicMapping.FloorMapID);
						bundle.putString("RoomID", mBoothFrom_DynamicMapping.RoomID);
						bundle.putString("RoomName", mBoothFrom_DynamicMapping.RoomName);
						bundle.putString("Xpos", mBoothFrom_DynamicMapping.Left);
						bundle.putString("Ypos", mBoothFrom_DynamicMapping.Top);

						ExSp_FloorMap_Fragment mExSp_FloorMap_Fragment = new ExSp_FloorMap_Fragment();
						if (this.util.isTablet) {
							mExSp_FloorMap_Fragment.setArguments(bundle);
							this.util.startTabletDetailsFragment((MainHome_Activity) getActivity(), mExSp_FloorMap_Fragment, "exSp_FloorMap_Fragment", true, true);
						} else {
							this.util.startFragment(this, mExSp_FloorMap_Fragment, "exSp_FloorMap_Fragment", bundle);
						}

					} else {
						Toast.makeText(getActivity(), getActivity().getString(R.string.exhibitor_sponser_not_booth), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity(), getActivity().getString(R.string.exhibitor_sponser_not_booth), Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.ll_website:
				viewWebsite();
				break;
			case R.id.tv_email:
				if (exhibitor != null && exhibitor.emailID != null&& exhibitor.emailID.trim().length() > 0) {
					Intent i = new Intent(Intent.ACTION_SEND);
					// The rfc822 type narrows the chooser to mail apps. With none installed, a
					// toast replaces the crash.
					i.setType("message/rfc822");
					i.putExtra(Intent.EXTRA_EMAIL,new String[] { exhibitor.emailID.trim() });
					try {
						startActivity(Intent.createChooser(i, "Send mail..."));
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(getActivity(),"There are no email clients installed.",Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.tv_phone:
				if (exhibitor != null && exhibitor.contactNo != null && exhibitor.contactNo.trim().length() > 0) {
					MyApplication.setScreenNameGa((MainHome_Activity) m_activity,
							UtilClass.CURRENT_EVENT_NAME_GA + ": " + exhibitor.exhibitorName + ": Contact Details");
					Intent mIntent = new Intent(Intent.ACTION_DIAL);
					// The trimmed number is sent to the dialer through a chooser titled "Call
					// using", and the call itself is not placed.
					mIntent.setData(Uri.parse("tel:" + exhibitor.contactNo.trim()));
					startActivity(Intent.createChooser(mIntent, "Call using"));
				}
				break;
			case R.id.tv_website:
				if (exhibitor.website != null
						&& exhibitor.website.trim().length() > 0) {
					// The website is normalised like in viewWebsite and shown inside the app in
					// WebFragment with the title "Exhibitors Website". Tablets add it to the list
					// pane.
					String url = exhibitor.website.trim();
					if (!url.toUpperCase().startsWith("HTTP://") && !url.toUpperCase().startsWith("HTTPS://")) {
						url = "http://" + url;
					}

					MyApplication.setGATracking(
							getActivity(),
							"Exhibitor",
							exhibitor.exhibitorName,
							"exhibitor website (" + url + ")",
							null);
					Bundle mBundle = new Bundle();
					mBundle.putString("URL", url);
					mBundle.putString("txt_title", "Exhibitors Website");

					if (util.isTablet) {
						Fragment mWebFragment = new WebFragment();
						mWebFragment.setArguments(mBundle);
						util.startTabletListFragmentAdd(mActivity,mWebFragment, "mGames_LeaderboardFragment", false, null, null);
					} else {
						((MainHome_Activity)getActivity()).util.startFragment(this,new WebFragment(),"Exhibitor_Sponsor_Details", mBundle);
					}
				}
				break;
			// Other registered views, such as the bookmark and visit-website rows, fall here and
			// do nothing.
			default:
				break;
		}
	}

	/**
	 * Opens the full-screen gallery at the tapped page. The URLs are copied into a list wrapped in
	 * ListSerializableClass under "PAGERDETAILS", together with the start index under "POSITION".
	 */
	public void callPagerDetail(String[] pictureUrls, int position) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < pictureUrls.length; i++) {
			list.add(pictureUrls[i]);
		}
		ListSerializableClass sl = new ListSerializableClass();
		sl.setlistPicVal(list);
		Bundle bundle = new Bundle();
		bundle.putSerializable("PAGERDETAILS", sl);
		bundle.putInt("POSITION", position);

		if (util.isTablet) {
			Fragment mViewPager_Fragment = new ViewPager_Fragment();
			mViewPager_Fragment.setArguments(bundle);
			util.startTabletListFragmentAdd(mActivity,mViewPager_Fragment, "ViewPager_Fragment", false, null, null);
		} else {
			((MainHome_Activity)getActivity()).util.startFragment(this, new ViewPager_Fragment(),"ViewPager_Fragment", bundle);
		}
	}

	/**
	 * Adds one 15×15 dot per image with a 5 px right margin and marks the first as selected. The
	 * container is not cleared first, and a length of zero leaves no first child to mark.
	 */
	private void generateIndicators(int length) {
		for (int i = 0; i < length; i++) {
			ImageView imgCircle = new ImageView(context);
			imgCircle.setBackgroundResource(R.drawable.non_selected);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
			params.setMargins(0, 0, 5, 0);
			imgCircle.setLayoutParams(params);
			linearLayout.addView(imgCircle);
		}

		ImageView img = (ImageView) linearLayout.getChildAt(0);
		img.setBackgroundResource(R.drawable.selected);
	}

	/**
	 * Loads every category row for layout "7" with no filter, for getCategory to look up. It also
	 * assigns the dbHandler singleton that later steps use.
	 */
	void getAllData() {
		dbHandler = DataBaseHandler.getInstance(getActivity());
		dbHandler.open();
		layoutChildObjList = dbHandler.getLayoutChild(util.currentevents.eventID, "7", null, "");
		dbHandler.close();
	}

	/**
	 * Returns the value of the first non-private row whose key matches, ignoring case. It returns
	 * null when the exhibitor is not loaded, the lookup list is empty, the key is unknown or the
	 * matching row is private.
	 */
	private String getCategory(String key) {
		if (exhibitor != null && layoutChildObjList != null && !layoutChildObjList.isEmpty()) {
			for (LayoutChild layoutChild : layoutChildObjList) {
				if (layoutChild != null && layoutChild.key.equalsIgnoreCase(key) && !layoutChild.isPrivate.equalsIgnoreCase("true")) {
					return layoutChild.value;
				}
			}
		}
		return null;
	}

	/**
	 * Pager adapter with one page per URL. Each page inflates pager_image, loads its URL with the
	 * shared options, and on tap opens the gallery at that page's index.
	 */
	private class ImageAdapter extends PagerAdapter {

		RelativeLayout imageLayout;
		private LayoutInflater inflater;
		String[] pix;

		ImageAdapter(String[] pix) {
			inflater = LayoutInflater.from(getActivity());
			this.pix = pix;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return pix.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int i) {
			// The page index is stored in the image tag so the click listener can read back which
			// page was tapped.
			imageLayout = (RelativeLayout) inflater.inflate(R.layout.pager_image, view, false);
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			String urls = pix[i];
			imageView.setTag(i);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			if (!UtilClass.isNullOrBlank(urls)) {
				imageLoader.displayImage(urls, imageView, options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
														 View view) {
								spinner.setVisibility(View.VISIBLE);
								imageView.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
														View view, FailReason failReason) {
								spinner.setVisibility(View.GONE);
								imageView.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
														  View view, Bitmap loadedImage) {
								spinner.setVisibility(View.GONE);
								imageView.setVisibility(View.VISIBLE);
							}
						}, new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(String imageUri,
														 View view, int current, int total) {
								spinner.setProgress(Math
										.round(100.0f * current / total));
							}
						});
			} else {
				// A blank URL still goes through displayImage, where the shared options' empty-URI
				// drawable fills the page.
				imageLoader.displayImage(urls, imageView, options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
														 View view) {
								spinner.setVisibility(View.VISIBLE);
								imageView.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
														View view, FailReason failReason) {
								spinner.setVisibility(View.GONE);
								imageView.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
														  View view, Bitmap loadedImage) {
								spinner.setVisibility(View.GONE);
								imageView.setVisibility(View.VISIBLE);
							}
						}, new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(String imageUri,
														 View view, int current, int total) {
								spinner.setProgress(Math
										.round(100.0f * current / total));
							}
						});
			}
			// The page is added at index 0 of the pager's children, and the page view itself is
			// returned as the key.
			view.addView(imageLayout, 0);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					callPagerDetail(pix, (int) imageView.getTag());
				}
			});

			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * POSITION_NONE makes every page count as changed, so notifyDataSetChanged rebuilds all
		 * pages.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
		/**
		 * No pager state is saved and restoreState ignores its input, so pages are rebuilt from
		 * pix each time.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * Page transformer that undoes zoom. On every transform step, a page whose image view is
	 * zoomed is reset, so each page starts unzoomed. It expects pages whose R.id.image is a
	 * PH_PhotoGalleryTouchImageView.
	 */
	public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

		public void transformPage(View page, float position) {
			final PH_PhotoGalleryTouchImageView image = (PH_PhotoGalleryTouchImageView)page.findViewById(R.id.image);
			if (image.isZoomed()) {
				image.resetZoom();
			}
		}
	}

	/**
	 * After detaching, clears the support Fragment's private child fragment manager field by
	 * reflection, so a later reattach starts without the old child manager. If the field is
	 * missing or cannot be set, a RuntimeException is thrown.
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
	 * Rebuilds only the action icons, for example after a bookmark change elsewhere. It relies on
	 * generateActionIcons clearing ll_action_icon_2 first.
	 */
	public void doUpdateScreen() {
		generateActionIcons();
	}
}
