/*
 * Lets the signed-in user edit their event profile: names, designation, company, phone with
 * calling code, a description shown in a WebView, social links, messaging and email visibility
 * toggles, and the profile picture. onCreateView reads the arguments, finds views, loads tags and
 * settings from the database, then runs populateTabs and init, which fill the fields from the
 * stored attendee record and let non-empty arguments override them. A new picture goes from
 * changeUserImage through the permission checks to chooseCamera or chooseFromGallery, then
 * onActivityResult and setUserProfilePic, which leave the decoded image in bitmap. profileUpdate
 * validates the form, encodes that bitmap and sends everything through UserProfileUpdateTask.
 * Static state in UtilClass and ImageTransform (thePic, description, myPrflImages and the image
 * flags) carries data between this screen and the image and description screens.
 */
package ws.e2m.main.screens.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.Image.util.ImageTransform;
import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.CountryListAdapter;
import ws.e2m.main.adapters.MatchMakingCatAdapter;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.MatchUserKeysCollectionTask;
import ws.e2m.main.asynctask.UserProfileUpdateTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.CountryList;
import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.AmazingListView;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.util.UtilClass;

/**
 * Implements ChangeBrand so that branding() can recolour the shared header and the section
 * headers, and OnClickListener so that one onClick handles the header buttons, the toggles, the
 * country code and the picture views.
 */
@SuppressLint("NewApi")
public class MyProfileEdit_Fragment extends Fragment implements OnClickListener, ChangeBrand {

	/**
	 * Profile text inputs; profileUpdate reads their trimmed text when saving, and init fills them
	 * first from the database and then from any non-empty arguments.
	 */
	private EditText et_myprofile_firstname, et_myprofile_lastname,
			et_myprofile_desig, et_myprofile_company, et_linkedin_link,
			et_twitter_link, et_facebook_link, et_myprofile_phone;
	private TextView tv_myprofile_description_header,
			tv_social_link_header,
			tv_taplink, tv_webview, txt_noimg, tv_countryCode;
	/**
	 * Set by chooseCamera and read in onActivityResult to decide whether the result is the camera
	 * file at path or a gallery URI; it is cleared once that result is handled or when the camera
	 * launch throws.
	 */
	private boolean cameraclick;
	ProfileUser user;
	DisplayImageOptions options;
	/**
	 * bitmap is the image that profileUpdate uploads; rotatedBMP is the last image decoded from a
	 * file. setUserProfilePic recycles both before decoding a new file, so neither may be reused
	 * after a new pick.
	 */
	private Bitmap bitmap, rotatedBMP;
	private ImageView iv_myprofileimage, saveprofilebtn, homebtn, cancelprofilebtn,
			iv_receive_messages, iv_show_email;
	/**
	 * Static, so the last camera photo path is shared by every instance of this fragment.
	 */
	private static String mCurrentPhotoPath;
	private FrameLayout fl_image;
	private LinearLayout ll_social_link, ll_myprofile_receive_messages,
			ll_edit_btnBar;
	LinearLayout rl_myprofileimage_cont;
	private RelativeLayout rl_receive_messages, rl_no_record, rl_show_email;
	/**
	 * isReceiveMessage and isShowEmail mirror the two on/off switches; profileUpdate sends each of
	 * them inverted as an "unwanted" flag.
	 */
	boolean isReceiveMessage, isShowEmail, isShowPhoneNo;
	private String path = "";
	/**
	 * Once isPicChanged or taken is true, setUserImage shows the local file at currentPath instead
	 * of loading a URL.
	 */
	private boolean isPicChanged, taken, picDirty, firmDirty;
	private ImageLoader imageLoader;
	final int CAMERA_REQUEST = 1888;
	private String currentPath = "";
	public AppPreferences pref;
	private AlertDialog dialog;
	/**
	 * These default to "" so that the trim().length() checks in init never meet null; onCreateView
	 * overwrites each one only with a non-empty argument.
	 */
	private String CHANNEL = "", LOCATION = "", SUMMARY = "", COMPANY = "",
			DESIG = "", LNAME = "", FNAME = "", PIC_URL = "", PROFILE_URL = "";
	/**
	 * Error text shown on the phone field when checkValidation fails, that is, for 1 to 5
	 * characters.
	 */
	private final String PHONE_MSG = "Min 6 character required";
	UtilClass utill = UtilClass.getInstance();
	/**
	 * Static EXIF orientation written by setUserProfilePic; if reading EXIF throws, the value from
	 * the previous image stays in place.
	 */
	static int orientation;
	private TabLayout tab_layout;
	private ScrollView sv_general_info;
	private AmazingListView amazlv_taglist;
	/**
	 * Pairs of a header text and its category list, handed to MatchMakingCatAdapter for the tags
	 * tab.
	 */
	private List<Pair<String, List<MatchCategoryCollection>>> tags;
	private View vw_phone;
	Activity m_activity;
	private DataBaseHandler databaseHandler;

	private Dialog dview;
	private ArrayList<AppSettings> alltabSettings, mActivityCounts;
	private InputMethodManager imm;
	/**
	 * Request code for the description editor; onActivityResult tells that result apart from the
	 * picture results by this value.
	 */
	private int FRAGMENT_CODE = 654789;
	/**
	 * Current description as HTML, with line breaks already turned into <br/>; it is sent as the
	 * description field on save and passed to the editor as "DES".
	 */
	private String des_data = "";
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.m_activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_speaker_attende)
				.showImageOnFail(R.drawable.no_speaker_attende)
				.cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// The image loader singleton is initialised here with a default configuration built from
		// the hosting activity.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(((MainHome_Activity) getActivity())));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.myprofile_edit_new,
				container, false);
		imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		// The home, save and cancel buttons belong to the activity's header, not to this layout,
		// so this fragment sets their visibility and listeners while it is shown.
		homebtn = (ImageView) getActivity().findViewById(R.id.btn_home);

		if (UtilClass.isShowSlidingSideMenu)
			homebtn.setVisibility(View.VISIBLE);
		else {
			homebtn.setVisibility(View.GONE);
		}

		homebtn.setOnClickListener(this);

		// The activity's shared user object; init overwrites its fields in place, so other screens
		// see the refreshed values.
		user = ((MainHome_Activity) getActivity()).util.user;

		tv_myprofile_description_header = (TextView) rootView
				.findViewById(R.id.tv_myprofile_description_header);
		tv_social_link_header = (TextView) rootView
				.findViewById(R.id.tv_social_link_header);

		TextView tv_top = (TextView) getActivity().findViewById(
				R.id.txt_topHeading);
		// Looks up a header caption in the database for this event; when it is null or blank the
		// title falls back to the string resource.
		String headerText = ((MainHome_Activity) getActivity()).databaseHandler.getHeaderCaptionforDetails(
				((MainHome_Activity) getActivity()).util.currentevents.eventID,
				String.valueOf(22));
		
		if(!UtilClass.isNullOrBlank(headerText))
			tv_top.setText(headerText);
		else
			tv_top.setText(R.string.edit_myprofile_title);
		
		LinearLayout rl_main = (LinearLayout) rootView
				.findViewById(R.id.rl_main_myprfl_edit);

		((MainHome_Activity) getActivity()).setBackground(rl_main);

		spinner = (ProgressBar) rootView.findViewById(R.id.loading);

		((MainHome_Activity) getActivity()).setNotificationLayout(0);

		rl_myprofileimage_cont = (LinearLayout) rootView
				.findViewById(R.id.rl_myprofileimage_cont);

		iv_receive_messages = (ImageView) rootView
				.findViewById(R.id.iv_receive_messages);
		iv_receive_messages.setOnClickListener(this);

		iv_show_email = (ImageView) rootView.findViewById(R.id.iv_show_email);
		iv_show_email.setOnClickListener(this);

		txt_noimg = (TextView) rootView.findViewById(R.id.txt_noimg);
		txt_noimg.setOnClickListener(this);

		fl_image = (FrameLayout) rootView.findViewById(R.id.fl_image);

		iv_myprofileimage = (ImageView) rootView
				.findViewById(R.id.iv_myprofileimage);
		iv_myprofileimage.setContentDescription("Edit myprofile image");
		iv_myprofileimage.setOnClickListener(this);

		tv_countryCode = (TextView) rootView.findViewById(R.id.tv_countryCode);
		tv_countryCode.setOnClickListener(this);

		rl_show_email = (RelativeLayout) rootView
				.findViewById(R.id.rl_show_email);
		rl_receive_messages = (RelativeLayout) rootView
				.findViewById(R.id.rl_receive_messages);

		ll_social_link = (LinearLayout) rootView
				.findViewById(R.id.ll_social_link);
		ll_social_link.setVisibility(View.GONE);

		// The social links section stays hidden unless the event flag equals "TRUE", ignoring
		// case.
		if (((MainHome_Activity) getActivity()).util.currentevents.mEventSetting.isSocialLinksEnabled
				.equalsIgnoreCase("TRUE")) {
			ll_social_link.setVisibility(View.VISIBLE);
		}

		// Save is shown with the done icon and cancel is hidden; onStop hides both again so they
		// do not stay in the header on other screens.
		saveprofilebtn = (ImageView) getActivity().findViewById(R.id.btn_right2);
		saveprofilebtn.setVisibility(View.VISIBLE);
		saveprofilebtn.setImageResource(R.drawable.done_n);
		saveprofilebtn.setContentDescription("Save");
		saveprofilebtn.setOnClickListener(this);

		cancelprofilebtn = (ImageView) getActivity().findViewById(R.id.btn_right);
		cancelprofilebtn.setVisibility(View.GONE);
		cancelprofilebtn.setOnClickListener(this);

		tv_taplink = (TextView) rootView.findViewById(R.id.tv_taplink);
		tv_webview = (TextView) rootView.findViewById(R.id.tv_webview);

		// Each key is copied only when it is present and non-empty, so missing or empty arguments
		// leave the "" defaults. SELECTEDTAB chooses the tab that populateTabs opens first.
		Bundle bundle = getArguments();
		if (bundle != null) {

			if (bundle.containsKey("CHANNEL")
					&& bundle.getString("CHANNEL") != null
					&& bundle.getString("CHANNEL").length() > 0)
				CHANNEL = bundle.getString("CHANNEL");

			if (bundle.containsKey("PROFILE_URL")
					&& bundle.getString("PROFILE_URL") != null
					&& bundle.getString("PROFILE_URL").length() > 0)
				PROFILE_URL = bundle.getString("PROFILE_URL");

			if (bundle.containsKey("PIC_URL")
					&& bundle.getString("PIC_URL") != null
					&& bundle.getString("PIC_URL").length() > 0)
				PIC_URL = bundle.getString("PIC_URL");

			if (bundle.containsKey("FNAME")
					&& bundle.getString("FNAME") != null
					&& bundle.getString("FNAME").length() > 0)
				FNAME = bundle.getString("FNAME");

			if (bundle.containsKey("LNAME")
					&& bundle.getString("LNAME") != null
					&& bundle.getString("LNAME").length() > 0)
				LNAME = bundle.getString("LNAME");

			if (bundle.containsKey("DESIG")
					&& bundle.getString("DESIG") != null
					&& bundle.getString("DESIG").length() > 0)
				DESIG = bundle.getString("DESIG");

			if (bundle.containsKey("COMPANY")
					&& bundle.getString("COMPANY") != null
					&& bundle.getString("COMPANY").length() > 0)
				COMPANY = bundle.getString("COMPANY");

			if (bundle.containsKey("SUMMARY")
					&& bundle.getString("SUMMARY") != null
					&& bundle.getString("SUMMARY").length() > 0)
				SUMMARY = bundle.getString("SUMMARY");

			if (bundle.containsKey("LOCATION")
					&& bundle.getString("LOCATION") != null
					&& bundle.getString("LOCATION").length() > 0)
				LOCATION = bundle.getString("LOCATION");

			if (bundle.containsKey("SELECTEDTAB")
					&& bundle.getString("SELECTEDTAB") != null
					&& bundle.getString("SELECTEDTAB").length() > 0)
				selectedTab = bundle.getString("SELECTEDTAB");

		}

		et_myprofile_firstname = (EditText) rootView
				.findViewById(R.id.et_myprofile_firstName);
		et_myprofile_lastname = (EditText) rootView
				.findViewById(R.id.et_myprofile_lastName);
		et_myprofile_desig = (EditText) rootView
				.findViewById(R.id.et_myprofile_desig);
		et_myprofile_company = (EditText) rootView
				.findViewById(R.id.et_myprofile_company);
		et_myprofile_phone = (EditText) rootView
				.findViewById(R.id.et_myprofile_phone);
		et_linkedin_link = (EditText) rootView
				.findViewById(R.id.et_linkedin_link);
		et_twitter_link = (EditText) rootView
				.findViewById(R.id.et_twitter_link);
		et_facebook_link = (EditText) rootView
				.findViewById(R.id.et_facebook_link);
		
		  // The description is displayed in a WebView rather than edited in place; touching it or
		  // its header opens the editor screen.
		  et_description_edit = (WebView)
		  rootView.findViewById(R.id.et_description_edit);

		ll_myprofile_receive_messages = (LinearLayout) rootView
				.findViewById(R.id.ll_myprofile_receive_messages);
		vw_phone = (View) rootView.findViewById(R.id.vw_phone);

		// Opens FragmentProfileDescriptionEdit with the current des_data. The target fragment and
		// FRAGMENT_CODE make the edited text come back through onActivityResult. Tablets use
		// startTabletListFragment and phones use startFragment.
		tv_myprofile_description_header.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("DES", des_data);

				FragmentProfileDescriptionEdit fragment = new FragmentProfileDescriptionEdit();
				fragment.setArguments(bundle);
				fragment.setTargetFragment(MyProfileEdit_Fragment.this, FRAGMENT_CODE);
				
				if (((MainHome_Activity) getActivity()).util.isTablet)
					((MainHome_Activity) getActivity()).util
							.startTabletListFragment(
									((MainHome_Activity) getActivity()),
									fragment,
									"FragmentProfileDescriptionEdit", false, true);
				else
					((MainHome_Activity) getActivity()).util.startFragment(
							MyProfileEdit_Fragment.this, fragment,
							"FragmentProfileDescriptionEdit");

			}
		});

		// Opens the same editor on ACTION_DOWN. Both paths return false, so the WebView still gets
		// the touch for scrolling and link taps.
		et_description_edit.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (v.getId() == R.id.et_description_edit) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						Bundle bundle = new Bundle();
						bundle.putString("DES", des_data);

						FragmentProfileDescriptionEdit fragment = new FragmentProfileDescriptionEdit();
						fragment.setArguments(bundle);
						fragment.setTargetFragment(MyProfileEdit_Fragment.this, FRAGMENT_CODE);
						
						if (((MainHome_Activity) getActivity()).util.isTablet)
							((MainHome_Activity) getActivity()).util
									.startTabletListFragment(
											((MainHome_Activity) getActivity()),
											fragment,
											"FragmentProfileDescriptionEdit", false,
											true);
						else
							((MainHome_Activity) getActivity()).util.startFragment(
									MyProfileEdit_Fragment.this, fragment,
									"FragmentProfileDescriptionEdit");
					}

					return false;
				}
				return false;
			}
		});

		tab_layout = (TabLayout) rootView.findViewById(R.id.tab_layout);
		sv_general_info = (ScrollView) rootView
				.findViewById(R.id.sv_general_info);
		amazlv_taglist = (AmazingListView) rootView
				.findViewById(R.id.amazlv_taglist);
		rl_no_record = (RelativeLayout) rootView
				.findViewById(R.id.rl_no_record);

		// branding must run after tab_layout and the header views have been found, because it
		// colours them.
		branding(rootView);

		// The shared database handler is opened for these queries and closed again at the end of
		// the block.
		databaseHandler = DataBaseHandler.getInstance(getActivity());
		databaseHandler.open();
		// Tag categories for the event; the adapter is attached only when there are some, and
		// populateTags shows the no-record view otherwise.
		tags = databaseHandler
				.getAllAttendeeCatWithHeader(((MainHome_Activity) getActivity()).util.currentevents.eventID);
		// Settings consulted by isSettingsAvailiable; their option codes decide whether the phone,
		// messaging and email rows appear in init.
		mActivityCounts = databaseHandler.getAllSettingsByType(
				((MainHome_Activity) getActivity()).util.currentevents.eventID,
				"5",
				"2",
				"1");

		
		if (tags != null && !tags.isEmpty()) {
			amazlv_taglist.setAdapter(new MatchMakingCatAdapter(this, tags,
					databaseHandler
					.getTableMatchCategoryCollectionTxnmyHashMap(((MainHome_Activity) getActivity()).util.currentevents.eventID)));
		}

		// Settings that populateTabs turns into tabs, one per non-null entry.
		alltabSettings = databaseHandler.getAllSettingsByType(
				((MainHome_Activity) getActivity()).util.currentevents.eventID,
				"5",
				"4",
				"1");

		databaseHandler.close();

		// populateTabs runs before init so that the selected tab's panel is visible before the
		// fields are filled.
		populateTabs();
		init();

		return rootView;
	}

	/**
	 * Linear, case-insensitive search of mActivityCounts for an option code. It returns false for
	 * a null or empty list, a blank code, or no match; for example, with codes "38" and "51"
	 * loaded, "51" gives true and "41" gives false.
	 */
	private boolean isSettingsAvailiable(String _optionCode) {
		boolean isSettingAvailiable = false;
		if (mActivityCounts != null && !mActivityCounts.isEmpty()
				&& !UtilClass.isNullOrBlank(_optionCode)) {
			for (AppSettings options : mActivityCounts) {
				if (options != null
						&& options.optionCode.equalsIgnoreCase(_optionCode)) {
					isSettingAvailiable = true;
					break;
				}
			}
		}
		return isSettingAvailiable;
	}

	@Override
	public void onResume() {
		super.onResume();

		// After a permission dialog that went on to launch the camera or gallery, the next resume
		// skips this refresh once and clears the flag.
		if (isPermissionAsked) {
			isPermissionAsked = false;
			return;
		}

		((MainHome_Activity) getActivity()).setNotificationLayout(0);
		// Forces non-fullscreen while this screen is visible; onPause restores fullscreen.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// A cropped picture handed over through the static ImageTransform.thePic is copied into
		// bitmap, and then the original is recycled and cleared so that it is used only once. The
		// copy is what profileUpdate uploads.
		if (ImageTransform.thePic != null) {
			iv_myprofileimage.setImageDrawable(null);
			bitmap = ImageTransform.createNewBitmap(
					((MainHome_Activity) getActivity()), ImageTransform.thePic);
			ImageTransform.thePic.recycle();
			ImageTransform.thePic = null;
			iv_myprofileimage.setImageBitmap(bitmap);
			iv_myprofileimage.refreshDrawableState();

			saveprofilebtn.setVisibility(View.VISIBLE);
			cancelprofilebtn.setVisibility(View.GONE);
		}

		saveprofilebtn.setVisibility(View.VISIBLE);

		// Clears the picker flags that chooseCamera and chooseFromGallery set.
		if (UtilClass.noProfileImage) {
			UtilClass.noProfileImage = false;
			UtilClass.isProfileImage = false;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();

		// The save and cancel buttons live in the activity header, so they are hidden when this
		// fragment stops.
		saveprofilebtn.setVisibility(View.GONE);
		cancelprofilebtn.setVisibility(View.GONE);
	}

	private void init() {

		// Reports the screen name, built from the user's names, to analytics.
		MyApplication.setScreenNameGa(((MainHome_Activity) getActivity()),
				": " + user.firstName + " " + user.lastName + ": "
						+ "Edit Profile");

		// The first attendee record for this user and event, when there is one, refreshes the
		// shared user object field by field; with no record the user keeps its current values.
		ArrayList<Attendee> allAttendee = ((MainHome_Activity) getActivity()).databaseHandler
				.getAllAttendee(
						((MainHome_Activity) getActivity()).util.currentevents.eventID,
						((MainHome_Activity) getActivity()).util.user.userID);

		if (allAttendee != null && !allAttendee.isEmpty()) {

			Attendee mAttendee = allAttendee.get(0);

			if (mAttendee != null) {
				user.firstName = mAttendee.firstName;
				user.lastName = mAttendee.lastName;
				user.imagePath = mAttendee.attendeeImage;
				user.email = mAttendee.email;
				user.designation = mAttendee.designation;
				user.company = mAttendee.company;
				user.profile = mAttendee.profile;
				user.contactNo = mAttendee.phone;
				user.isMessagingDisabled = mAttendee.isMessageDisabled;
				user.isEmailDisabled = mAttendee.isEmailDisabled;
				user.isPhoneNoDisabled = mAttendee.isPhoneNoDisabled;
				user.facebook = mAttendee.facebook;
				user.linkedIn = mAttendee.linkedIn;
				user.twitter = mAttendee.twitter;
				user.CallingCode = mAttendee.CallingCode;
				user.CountryName = mAttendee.CountryName;

			}
		}

		et_myprofile_firstname.setText(user.firstName);
		et_myprofile_lastname.setText(user.lastName);
		et_myprofile_desig.setText(UtilClass.removeHTML(user.designation));
		et_myprofile_company.setText(user.company);
		et_myprofile_phone.setText(user.contactNo);
		// The phone row starts hidden and appears only when the event's phone flag is "TRUE" and
		// option "38" is in mActivityCounts.
		et_myprofile_phone.setVisibility(View.GONE);

		tv_countryCode.setVisibility(View.GONE);

		// Shows "+" as a placeholder when the user has no calling code.
		if (!UtilClass.isNullOrBlank(user.CallingCode))
			tv_countryCode.setText(user.CallingCode);
		else
			tv_countryCode.setText("+");

		// Seeds the values that profileUpdate sends; the country dialog replaces them when the
		// user picks an entry.
		countryName = user.CountryName;
		callingCode = user.CallingCode;

		vw_phone.setVisibility(View.GONE);
		if (utill.currentevents.mEventSetting.isShowPhoneNumberEnabled
				.equalsIgnoreCase("TRUE")
				&& isSettingsAvailiable("38")) {
			et_myprofile_phone.setVisibility(View.VISIBLE);
			tv_countryCode.setVisibility(View.VISIBLE);
			vw_phone.setVisibility(View.VISIBLE);
		}

		rl_receive_messages.setVisibility(View.GONE);
		ll_myprofile_receive_messages.setVisibility(View.GONE);

		// The messaging block appears when any of the three codes is present. Inside it, each
		// switch row also needs its own event flag and the matching codes. When the outer test
		// fails the whole block stays hidden, so rl_show_email is reset only inside it.
		if (isSettingsAvailiable("41")
				|| isSettingsAvailiable("74")
				|| isSettingsAvailiable("51")) {

			ll_myprofile_receive_messages.setVisibility(View.VISIBLE);
			if (((MainHome_Activity) getActivity()).util.currentevents.mEventSetting.isShowMessageEnabled
					.equalsIgnoreCase("TRUE")
					&& (isSettingsAvailiable("41") || isSettingsAvailiable("74"))) {
				rl_receive_messages.setVisibility(View.VISIBLE);
			}

			rl_show_email.setVisibility(View.GONE);
			if (utill.currentevents.mEventSetting.isShowEmailEnabled
					.equalsIgnoreCase("TRUE")
					&& isSettingsAvailiable("51")) {
				rl_show_email.setVisibility(View.VISIBLE);
			}
		}

		
		// withinOnActivity is set when the description editor has just returned text; in that case
		// des_data is kept instead of being reset to user.profile, and the flag is cleared.
		if (!withinOnActivity) {
			des_data = user.profile;
		} else {
			withinOnActivity = false;
		}

		// A non-blank UtilClass.description wins over both sources; profileUpdate empties it after
		// a successful save.
		if (!UtilClass.isNullOrBlank(UtilClass.description)) {
			des_data = UtilClass.description;
		}
		
		// Line breaks become <br/> so that they show in the HTML view. Windows breaks are replaced
		// first, so "a\r\nb" becomes "a<br/>b" and no stray "\r" is left.
		des_data = des_data.replace("\r\n", "<br/>").replace("\n", "<br/>");
		
		// An almost transparent background (alpha 1) lets the layout behind the WebView show
		// through.
		et_description_edit.setBackgroundColor(Color.argb(1, 0, 0, 0));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			et_description_edit.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
		et_description_edit.setLayerType(View.LAYER_TYPE_NONE, null);
		et_description_edit.getSettings().setDefaultTextEncodingName("utf-8");

		// Captions for the description and social link headers come from two settings; when a
		// lookup returns null the layout's text stays.
		databaseHandler.open();
		mAppSettingsDesc = databaseHandler.getSettingsByType(
				((MainHome_Activity) getActivity()).util.currentevents.eventID,
				"5",
				"0",
				"46",
				"1");
		mAppSettingsSocial = databaseHandler.getSettingsByType(
				((MainHome_Activity) getActivity()).util.currentevents.eventID,
				"5",
				"0",
				"47",
				"1");
		databaseHandler.close();

		if (mAppSettingsDesc != null)
			tv_myprofile_description_header.setText(mAppSettingsDesc.name);

		if (mAppSettingsSocial != null)
			tv_social_link_header.setText(mAppSettingsSocial.name);
		
		// The description is loaded as UTF-8 HTML after addAutoLink has processed it.
		et_description_edit.loadData(UtilClass.addAutoLink(des_data), "text/html; charset=utf-8", "UTF-8");
		
		et_description_edit.setWebViewClient(new WebViewClient() {
			// On any certificate error a branded dialog explains the primary error, and both
			// buttons cancel the load, so the page never proceeds. For example, SSL_EXPIRED gives
			// "The certificate has expired. The content cannot be loaded."; errors not listed keep
			// the generic first sentence.
			@Override
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {

				final Dialog alertDialog = new Dialog(getActivity());
				alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				alertDialog.setContentView(R.layout.custom_alert_dialog);

				TextView tv_cancle = (TextView) alertDialog
						.findViewById(R.id.tv_cancel);

				TextView tv_yes = (TextView) alertDialog
						.findViewById(R.id.tv_yes);

				TextView tv_app_name = (TextView) alertDialog
						.findViewById(R.id.tv_app_name);

				TextView tv_msg = (TextView) alertDialog
						.findViewById(R.id.tv_message);
				
				tv_cancle.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
				tv_yes.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
				tv_app_name.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
				alertDialog.findViewById(R.id.v_sep).setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
				tv_yes.setEnabled(true);


				String message = "SSL Certificate error.";
				switch (error.getPrimaryError()) {
				case SslError.SSL_UNTRUSTED:
					message = "The certificate authority is not trusted.";
					break;
				case SslError.SSL_EXPIRED:
					message = "The certificate has expired.";
					break;
				case SslError.SSL_IDMISMATCH:
					message = "The certificate Hostname mismatch.";
					break;
				case SslError.SSL_NOTYETVALID:
					message = "The certificate is not yet valid.";
					break;
				}
				message += " The content cannot be loaded.";

				tv_msg.setText(message);

				tv_yes.setText("OK");
				tv_cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						handler.cancel();
						alertDialog.dismiss();
					}
				});

				tv_yes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						handler.cancel();
						alertDialog.dismiss();
					}
				});

				if (alertDialog != null && !alertDialog.isShowing()) {
					alertDialog.show();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if ((url != null) && ((url.startsWith("http://")) || (url.startsWith("https://")))) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					return true;
				} else if (url.startsWith("mailto:")) {
					final Activity context = getActivity();
					if (context != null) {
						MailTo mailTo = MailTo.parse(url);
						Intent i = ((MainHome_Activity) getActivity()).util.newEmailIntent(
								context, mailTo.getTo(), mailTo.getSubject(),
								mailTo.getBody(), mailTo.getCc());
						context.startActivity(i);
						view.reload();
						return true;
					} else {
						return false;
					}
				} else if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
					return true;
				} else {
					return false;
				}
			}
		});

		et_linkedin_link.setText(user.linkedIn);
		et_twitter_link.setText(user.twitter);
		et_facebook_link.setText(user.facebook);

		// The switch is derived from the isMessagingDisabled string: a trimmed "true" in any case
		// means off, any other non-blank value means on, and null or blank means off. For example,
		// "false" turns it on. The content description names the action the next tap will perform.
		isReceiveMessage = false;
		if (user.isMessagingDisabled != null
				&& user.isMessagingDisabled.trim().length() > 0) {
			if (user.isMessagingDisabled.trim().equalsIgnoreCase("true")) {
				isReceiveMessage = false;
				iv_receive_messages.setBackground(ContextCompat.getDrawable(m_activity, R.drawable.off_btn));
				iv_receive_messages.setContentDescription("Receive messages on");
			} else {
				isReceiveMessage = true;
				iv_receive_messages.setBackground(ContextCompat.getDrawable(m_activity, R.drawable.on_btn));
				iv_receive_messages.setContentDescription("Receive messages off");
			}
		} else {
			isReceiveMessage = false;
			iv_receive_messages.setBackground(ContextCompat.getDrawable(m_activity, R.drawable.off_btn));
			iv_receive_messages.setContentDescription("Receive messages on");
		}

		// Same derivation for the email switch, from isEmailDisabled.
		isShowEmail = false;
		if (user.isEmailDisabled != null
				&& user.isEmailDisabled.trim().length() > 0) {
			if (user.isEmailDisabled.trim().equalsIgnoreCase("true")) {
				isShowEmail = false;
				iv_show_email.setBackground(ContextCompat.getDrawable(m_activity, R.drawable.off_btn));
				iv_show_email.setContentDescription("Show Email on");
			} else {
				isShowEmail = true;
				iv_show_email.setBackground(ContextCompat.getDrawable(m_activity, R.drawable.on_btn));
				iv_show_email.setContentDescription("Show Email off");
			}
		} else {
			isShowEmail = false;
			iv_show_email.setBackground(ContextCompat.getDrawable(m_activity, R.drawable.off_btn));
			iv_show_email.setContentDescription("Show Email on");
		}

		isShowPhoneNo = false;

		// Non-empty arguments override the database values. Both names are replaced when either
		// one is given, so FNAME "Ann" with an empty LNAME empties the last name field.
		if (FNAME.trim().length() > 0 || LNAME.trim().length() > 0) {
			et_myprofile_firstname.setText(FNAME);
			et_myprofile_lastname.setText(LNAME);
		}

		if (DESIG.trim().length() > 0) {
			et_myprofile_desig.setText(DESIG);
		}

		if (COMPANY.trim().length() > 0) {
			et_myprofile_company.setText(COMPANY);
		}

		// A SUMMARY argument replaces the description and is converted and reloaded in the same
		// way as above.
		if (SUMMARY.trim().length() > 0) {
			des_data = SUMMARY;
			des_data = des_data.replace("\r\n", "<br/>").replace("\n", "<br/>");
			
			et_description_edit.loadData(UtilClass.addAutoLink(des_data), "text/html; charset=utf-8", "UTF-8");
		}

		// CHANNEL, compared ignoring case, chooses which link field receives PROFILE_URL. For the
		// Twitter channel the value is prefixed with the site's profile address, and the other two
		// channels use it as given.
		if (CHANNEL.equalsIgnoreCase("LINKEDIN")) {
			if (PROFILE_URL.trim().length() > 0) {
				et_linkedin_link.setText(PROFILE_URL);
			}
		} else if (CHANNEL.equalsIgnoreCase("TWITTER")) {
			if (PROFILE_URL.trim().length() > 0) {
				et_twitter_link.setText("https://twitter.com/" + PROFILE_URL);
			}
		} else if (CHANNEL.equalsIgnoreCase("FACEBOOK")) {
			if (PROFILE_URL.trim().length() > 0) {
				et_facebook_link.setText(PROFILE_URL);
			}
		}

		// For ImageCropping
		if (ImageTransform.thePic != null) {
			iv_myprofileimage.setImageDrawable(null);
			bitmap = ImageTransform.createNewBitmap(
					((MainHome_Activity) getActivity()), ImageTransform.thePic);
			ImageTransform.thePic.recycle();
			ImageTransform.thePic = null;
			iv_myprofileimage.setImageBitmap(bitmap);
			iv_myprofileimage.refreshDrawableState();
		}
		else {
			
			// When the picker flag is still set, it is cleared along with the deletion lists, and
			// the image view screen is opened at once instead of loading the current images.
			if (UtilClass.noProfileImage) {
				UtilClass.noProfileImage = false;
				 UtilClass.pImageDeletedIds.clear();
				 UtilClass.pImageDeletedPos.clear();
				MyProfileImageViewFragment f = new MyProfileImageViewFragment();
				if (((MainHome_Activity) getActivity()).util.isTablet)
					((MainHome_Activity) getActivity()).util
							.startTabletListFragment(
									((MainHome_Activity) getActivity()),
									f,
									"mMyProfileImageViewFragment", false, true);
				else
					((MainHome_Activity) getActivity()).util
							.startFragment(this, f,
									"mMyProfileImageViewFragment",true);
			} else {
				
				// Loads the user's images into the static list that the image screens share. An
				// entry with IsDefault "1" records its index in the activity and supplies ImgUrl,
				// and every other entry gets index -1; if several are marked default, the last one
				// wins.
				UtilClass.myPrflImages = databaseHandler
						.getImagesForAttendeeByID(user.userID,
								((MainHome_Activity) getActivity()).util.currentevents.eventID);
				
				if (!UtilClass.myPrflImages.isEmpty()) {

					for (int i = 0; i < UtilClass.myPrflImages.size(); i++) {

						ProfileImage profileImage = UtilClass.myPrflImages
								.get(i);

						if (profileImage.IsDefault
								.equalsIgnoreCase("1")
								) {
							profileImage.profileImageIndex = i;
							((MainHome_Activity) getActivity()).selectedPosition = profileImage.profileImageIndex;
							ImgUrl = profileImage.ImageUrl;
						} else {
							profileImage.profileImageIndex = -1;
						}

					}

				} else {
					ImgUrl = "";
				}
				
				// The stored imagePath is used only when the user has no images at all and no
				// default URL was found.
				if(UtilClass.isNullOrBlank(ImgUrl) && UtilClass.myPrflImages.isEmpty()&& user!=null && !UtilClass.isNullOrBlank(user.imagePath))
					ImgUrl = user.imagePath;

				// With fewer than five images, a non-empty list gets an isAdd placeholder
				// appended. If no entry is marked default, the first one becomes default when it
				// has a URL. For example, three images with none marked default end as four
				// entries, the first marked "1" and supplying ImgUrl.
				if (UtilClass.myPrflImages.size() < 5) {

					boolean isDefaultImageAvailable = false;

					if (!UtilClass.myPrflImages.isEmpty()) {

						for (int i = 0; i < UtilClass.myPrflImages.size(); i++) {
							ProfileImage profileImage = UtilClass.myPrflImages
									.get(i);

							if (profileImage.IsDefault
									.equalsIgnoreCase("1")) {
								isDefaultImageAvailable = true;
								break;
							}

						}

						if (UtilClass.myPrflImages.size() < 5) {

							ProfileImage mProfileImage = new ProfileImage();
							mProfileImage.isAdd = true;
							UtilClass.myPrflImages.add(mProfileImage);

						}
					}

					if(!isDefaultImageAvailable)
					{
						if (!UtilClass.myPrflImages.isEmpty() && !UtilClass.isNullOrBlank(UtilClass
							.myPrflImages.get(0).ImageUrl)) 
						{
							UtilClass.myPrflImages
							.get(0).IsDefault="1"; 
							ImgUrl = UtilClass.myPrflImages.get(0).ImageUrl; 
						}
					}
				}
				setUserImage(ImgUrl);
			}

			// A picture URL passed in the arguments is downloaded on the current thread and
			// decoded into bitmap so that save uploads it. Download or decode errors are only
			// printed, and the URL is still shown through setUserImage.
			if (!UtilClass.isNullOrBlank(PIC_URL)) {
				try {
					byte[] byteArray = new HttpManager()
							.getByteArray(PIC_URL);
					if (byteArray != null) {
						bitmap = BitmapFactory.decodeByteArray(byteArray, 0,
								byteArray.length);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				setUserImage(PIC_URL.trim());
			}
		}

	}

	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager countrylistLayoutManager;

	String countryName;
	String callingCode;

	/**
	 * Builds the country picker from all countries in the database. Choosing an entry, from the
	 * full list or from a filtered one, sets the code label, countryName and callingCode, and then
	 * dismisses the dialog held in the dialog field.
	 */
	private void openCountryListDialog() {

		AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(
				getActivity());
		View mView = getLayoutInflater(null).inflate(
				R.layout.layout_country_picker_dialog, null);
		mAlertDialogBuilder.setView(mView);

		mRecyclerView = (RecyclerView) mView
				.findViewById(R.id.recycler_countryDialog);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		// initialize views
		final TextView tv_selectcountry = (TextView) mView
				.findViewById(R.id.tv_selectcountry);
		final ImageView img_search = (ImageView) mView
				.findViewById(R.id.img_search);
		final RelativeLayout include_Countrysearch = (RelativeLayout) mView
				.findViewById(R.id.include_Countrysearch);
		final EditText edtxt_countrysearch = (EditText) mView
				.findViewById(R.id.edtxt_countrysearch);
		final TextView textView_noresult = (TextView) mView
				.findViewById(R.id.textView_noresult);

		// The search icon hides the title, shows the search box and focuses it. The keyboard is
		// requested in a posted runnable once focus changes, so the field is in place by then.
		img_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				tv_selectcountry.setVisibility(View.GONE);
				include_Countrysearch.setVisibility(View.VISIBLE);
				img_search.setVisibility(View.VISIBLE);
				
				edtxt_countrysearch.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						edtxt_countrysearch.post(new Runnable() {
							@Override
							public void run() {

								InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
										.getSystemService(
												Activity.INPUT_METHOD_SERVICE);
								inputMethodManager.showSoftInput(
										edtxt_countrysearch,
										InputMethodManager.SHOW_IMPLICIT);

							}
						});
					}
				});
				edtxt_countrysearch.requestFocus();

			}
		});

		mRecyclerView.setHasFixedSize(true);
		countrylistLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(countrylistLayoutManager);

		databaseHandler.open();
		final ArrayList<CountryList> countryList = databaseHandler
				.getCountryCode();
		databaseHandler.close();

		edtxt_countrysearch.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Each keystroke rebuilds the list from the full country list by case-insensitive
			// substring match, so empty text shows every country and "ind" keeps every name that
			// contains it. A new adapter is set each time, and the no-result label shows only for
			// an empty match.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String charText = s.toString().toLowerCase();
				ArrayList<CountryList> newList = new ArrayList<>();

				for (int i = 0; i < countryList.size(); i++) {

					if (countryList.get(i).CountryName.toLowerCase().contains(
							charText)) {
						newList.add(countryList.get(i));
					}
				}

				mRecyclerView.setLayoutManager(new LinearLayoutManager(
						getActivity()));
				CountryListAdapter mSearchedCountrylistAdapter = new CountryListAdapter(
						getActivity(), newList,
						new RecycleViewAdapterItemClickListener() {
							@Override
							public void onItemClick(View v, int pos, Object object) {
								if (object instanceof CountryList){

									CountryList mCountryList = (CountryList) object;
									tv_countryCode.setText(mCountryList.CallingCode);
									countryName = mCountryList.CountryName;
									callingCode = mCountryList.CallingCode;
									dialog.dismiss();
								}
							}
						});
				mRecyclerView.setAdapter(mSearchedCountrylistAdapter);
				mSearchedCountrylistAdapter.notifyDataSetChanged();
				if (!newList.isEmpty()) {
					textView_noresult.setVisibility(View.GONE);
				} else {
					textView_noresult.setVisibility(View.VISIBLE);
				}

			}
		});

		CountryListAdapter mCountrylistAdapter = new CountryListAdapter(
				getActivity(), countryList,
				new RecycleViewAdapterItemClickListener() {
					@Override
					public void onItemClick(View v, int pos, Object object) {
						if (object instanceof CountryList) {

							CountryList mCountryList = (CountryList) object;
							tv_countryCode.setText(mCountryList.CallingCode);
							countryName = mCountryList.CountryName;
							callingCode = mCountryList.CallingCode;

							dialog.dismiss();

						}
					}
				});
		mRecyclerView.setAdapter(mCountrylistAdapter);

		// dialog must be assigned before any item can be tapped, because both item listeners
		// dismiss it.
		dialog = mAlertDialogBuilder.create();
		dialog.show();

	}

	ProgressBar spinner;

	/**
	 * Creates one tab per setting, tagged with its option code. Normally every code except "73" is
	 * added; when IS_NIC is set, only "52" is. A blank selectedTab defaults to the first tab's
	 * tag. The matching tab is selected, its panel is filled and the selection listener is
	 * registered, and with a single tab the bar is hidden.
	 */
	private void populateTabs() {

		if (alltabSettings != null && !alltabSettings.isEmpty()) {

			for (AppSettings mSettings : alltabSettings) {

				if (mSettings != null) {

					TabLayout.Tab mTab = tab_layout.newTab();
					mTab.setTag(mSettings.optionCode);
					mTab.setText(mSettings.name);

					if (!UtilClass.IS_NIC) {

						if (!mSettings.optionCode.equalsIgnoreCase("73")) {
							tab_layout.addTab(mTab);
						}

					} else {
						if (mSettings.optionCode.equalsIgnoreCase("52"))
							tab_layout.addTab(mTab);
					}

				}
			}
		}

		for (int i = 0; i < tab_layout.getTabCount(); i++) {

			TabLayout.Tab tab = tab_layout.getTabAt(i);

			if (UtilClass.isNullOrBlank(selectedTab)) {
				if (i == 0) {
					selectedTab = tab.getTag().toString();
				}
			}

			if (tab != null
					&& tab.getTag().toString()
							.equalsIgnoreCase(selectedTab)) {
				tab.select();
				populateViewPerTab(tab.getTag().toString());
				// The selection listener is registered only when a tab matches selectedTab, so the
				// user's later tab changes are handled only in that case.
				tabSelection();
			}
		}

		if (tab_layout.getTabCount() == 1) {
			tab_layout.setVisibility(View.GONE);
		}
	}

	private boolean isTagClicked = false;

	/**
	 * Only "52" (general info) and "53" (tags) change the visible panel; any other code leaves the
	 * views as they are.
	 */
	private void populateViewPerTab(String _tab) {

		switch (_tab) {
		case "52":
			populateGeneralInfo();
			break;

		case "53":
			populateTags();
			break;

		default:
			break;
		}
	}

	private void tabSelection() {

		// Records the chosen tab in selectedTab and whether the tags tab is active, then swaps the
		// panels; other tags are ignored.
		tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {

				switch (tab.getTag().toString()) {
				case "52":
					selectedTab = "52";
					isTagClicked = false;
					populateViewPerTab(tab.getTag().toString());
					break;

				case "53":
					selectedTab = "53";
					isTagClicked = true;
					populateViewPerTab(tab.getTag().toString());
					break;

				default:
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

	private void populateGeneralInfo() {
		sv_general_info.setVisibility(View.VISIBLE);
		amazlv_taglist.setVisibility(View.GONE);
		rl_no_record.setVisibility(View.GONE);
	}

	/**
	 * Pins a header coloured with the branding header colour, then shows the tag list or the
	 * no-record view depending on whether any tags were loaded.
	 */
	private void populateTags() {
		sv_general_info.setVisibility(View.GONE);

		final View header = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_composer_header, amazlv_taglist, false);
		header.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
		amazlv_taglist.setPinnedHeaderView(header);

		if (tags != null && !tags.isEmpty()) {
			amazlv_taglist.setVisibility(View.VISIBLE);
			rl_no_record.setVisibility(View.GONE);
		} else {
			amazlv_taglist.setVisibility(View.GONE);
			rl_no_record.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The phone may be empty or at least 6 characters long. Lengths 0 and 8 pass, and 3 fails; the
	 * -1 bound never excludes anything because a length cannot be negative.
	 */
	private boolean checkValidation() {

		boolean ret = true;
		int iLength_Num = et_myprofile_phone.getText().toString().length();
		if (iLength_Num > -1 && iLength_Num < 1) {
			ret = true;
		} else if (iLength_Num > -1 && iLength_Num < 6) {
			ret = false;
		} else {
			ret = true;
		}
		return ret;
	}

	private boolean checkLinkedInValidation() {

		boolean ret = true;
		if (et_linkedin_link.getText().toString().length() == 0) {
			ret = true;
		} else {
			if (et_linkedin_link.getText().toString().length() > 0
					&& !et_linkedin_link.getText().toString().startsWith("http")) {
				ret = false;
			} else if (et_linkedin_link.getText().toString().length() > 0
					&& !et_linkedin_link.getText().toString().startsWith("https")) {
				ret = false;
			} else {

			}
		}
		return ret;
	}

	/**
	 * An empty link passes, and any other value must begin with "https".
	 */
	private boolean checkTwitterValidation() {

		boolean ret = true;
		if (et_twitter_link.getText().toString().length() == 0) {
			ret = true;
		} else {
			if (et_twitter_link.getText().toString().length() > 0
					&& !et_twitter_link.getText().toString().startsWith("https")) {
				ret = false;
			} else {

			}
		}
		return ret;
	}

	/**
	 * Same rule as the Twitter link: empty, or beginning with "https".
	 */
	private boolean checkFacebookValidation() {

		boolean ret = true;
		if (et_facebook_link.getText().toString().length() == 0) {
			ret = true;
		} else {
			if (et_facebook_link.getText().toString().length() > 0
					&& !et_facebook_link.getText().toString().startsWith("https")) {
				ret = false;
			} else {

			}
		}
		return ret;
	}

	@Override
	public void onClick(View v) {

		// Hides the keyboard before any click action so that it does not stay over the next screen
		// or dialog.
		if (getActivity().getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), 0);

		switch (v.getId()) {
		case R.id.btn_home:
			((MainHome_Activity) m_activity).toggle();
			break;

		// Cancel drops any pending cropped picture so that it is not applied later, then goes
		// back.
		case R.id.btn_right:
			ImageTransform.thePic = null;
			getActivity().onBackPressed();
			break;

		case R.id.btn_right2:
			profileUpdate();
			break;
			
		// Clears the static deletion lists before opening the image view screen, so that it starts
		// with no pending deletions.
		case R.id.iv_myprofileimage:
			UtilClass.pImageDeletedIds.clear();
			 UtilClass.pImageDeletedPos.clear();
			MyProfileImageViewFragment f = new MyProfileImageViewFragment();
			if (((MainHome_Activity) getActivity()).util.isTablet)
				((MainHome_Activity) getActivity()).util
						.startTabletListFragmentAdd(
								((MainHome_Activity) getActivity()),
								f,
								"mMyProfileImageViewFragment", false, null, null);
			else
				((MainHome_Activity) getActivity()).util.startFragment(this,
						f, "mMyProfileImageViewFragment",true);

			break;
		
		case R.id.iv_receive_messages:
			// Flips the switch and updates its drawable and content description; the new value is
			// sent only when the user saves.
			isReceiveMessage = !isReceiveMessage;

			if (isReceiveMessage) {
				iv_receive_messages.setContentDescription("Receive messages off");
				iv_receive_messages.setBackground(ContextCompat.getDrawable(m_activity, R.drawable.on_btn));
			} else {
				iv_receive_messages.setContentDescription("Receive messages on");
				iv_receive_messages.setBackground(ContextCompat.getDrawable(m_activity, R.drawable.off_btn));
			}
			break;

		case R.id.iv_show_email:
			isShowEmail = !isShowEmail;

			if (isShowEmail) {
				iv_show_email.setContentDescription("Show Email off");
				iv_show_email.setBackground(ContextCompat.getDrawable(m_activity, R.drawable.on_btn));
			} else {
				iv_show_email.setContentDescription("Show Email on");
				iv_show_email.setBackground(ContextCompat.getDrawable(m_activity, R.drawable.off_btn));
			}

			break;

		case R.id.tv_countryCode:
			// navigate to country code dialog
			openCountryListDialog();
			break;

		// Appends an isAdd placeholder to the shared image list, then opens the camera or gallery
		// choice dialog.
		case R.id.txt_noimg:

			ProfileImage mProfileImage = new ProfileImage();
			mProfileImage.isAdd = true;
			UtilClass.myPrflImages.add(mProfileImage);
			changeUserImage();
			break;

		default:
			break;
		}
	}

	/**
	 * Offers every local GET_CONTENT image picker except the three excluded packages. The first
	 * remaining handler becomes the chooser's main intent and the rest are initial intents. When
	 * none remains, the chooser offers the plain GET_CONTENT intent.
	 */
	private void chooseFromGallery() {
		((MainHome_Activity) getActivity()).setCurrentFragment(this);
		// Candidate handlers are found by querying the package manager with the GET_CONTENT image
		// intent limited to local content.
		List<Intent> cameraIntents = new ArrayList<Intent>();
		Uri IMAGE_EXTERNAL_CONTENT_URI = Uri
				.parse("content://media/external/images/media");

		Intent filesIntent = new Intent(Intent.ACTION_VIEW,
				IMAGE_EXTERNAL_CONTENT_URI);
		filesIntent.setAction("android.intent.action.GET_CONTENT");
		filesIntent.setType("image/*");
		filesIntent.putExtra("android.intent.extra.LOCAL_ONLY", true);

		PackageManager packageManager = getActivity()
				.getPackageManager();
		List<ResolveInfo> listCam = packageManager.queryIntentActivities(
				filesIntent, 0);
		for (ResolveInfo res : listCam) {
			final String packageName = res.activityInfo.packageName;

			// exclude these packages from the chooser
			if (packageName.equals("com.google.android.apps.photos")
					|| packageName.equals("com.google.android.apps.plus")
					|| packageName.equals("com.android.documentsui")) {
				// Skip this package
			} else {
				final Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction("android.intent.action.GET_CONTENT");
				intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
				intent.setPackage(packageName);
				cameraIntents.add(intent);
			}
		}

		// Set a flag
		UtilClass.isProfileImage = true;
		UtilClass.noProfileImage = true;

		final Intent chooserIntent = Intent.createChooser(
				cameraIntents.isEmpty() ? filesIntent : cameraIntents.remove(0),
				"Select Picture");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
		// Started on the activity, so the result arrives in the activity under SELECT_PHOTO;
		// setCurrentFragment has registered this fragment there first.
		getActivity().startActivityForResult(chooserIntent,
				ImageTransform.SELECT_PHOTO);
	}

	/**
	 * Builds a capture intent whose EXTRA_OUTPUT is a FileProvider URI for myprofile.jpg in the
	 * event directory, and starts it through the activity with request code 100. If anything
	 * throws, cameraclick and the activity's current fragment are reset so that no stale result is
	 * treated as a photo.
	 */
	private void chooseCamera() {
		cameraclick = true;

		((MainHome_Activity) getActivity()).setCurrentFragment(this);
		Intent intent;
		try {
			path = ((MainHome_Activity) getActivity()).util
					.setDirpath(((MainHome_Activity) getActivity()).util.currentevents.eventID)
					+ "/myprofile.jpg";

			String brand = UtilClass.getDeviceName().split(" ")[0];

			if (brand.equalsIgnoreCase("") || brand.equalsIgnoreCase("")) {
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			} else {
				UtilClass.image_path = path;
				File file = new File(UtilClass.image_path);
				Uri outputUri = FileProvider.getUriForFile(getActivity(),
						"ws.e2m.entisys360.provider", file);
				intent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
				intent.putExtra("return-data", true);
			}

			// Set a flag
			UtilClass.isProfileImage = true;
			UtilClass.noProfileImage = true;

			getActivity().startActivityForResult(intent, 100);

		} catch (Exception e) {
			cameraclick = false;
			((MainHome_Activity) getActivity()).setCurrentFragment(null);
		}
	}

	/**
	 * Checks run in a fixed order: phone, then first name, then last name. The first failure
	 * focuses that field and shows an error, and nothing is sent.
	 */
	private void profileUpdate() {

		MyApplication.setGATracking(
				getActivity(),
				"Profile",
				"Profile Edit", user.userID,
				null);

		if (!checkValidation()) {
			et_myprofile_phone.setFocusableInTouchMode(true);
			et_myprofile_phone.requestFocus();
			et_myprofile_phone.setError(PHONE_MSG);
		} else if (et_myprofile_firstname.getText().toString().trim().length() == 0) {

			et_myprofile_firstname.setFocusableInTouchMode(true);
			et_myprofile_firstname.requestFocus();
			et_myprofile_firstname.setError(getString(R.string.pls_enter_fname));

		} else if (et_myprofile_lastname.getText().toString().trim().length() == 0) {

			et_myprofile_lastname.setFocusableInTouchMode(true);
			et_myprofile_lastname.requestFocus();
			et_myprofile_lastname.setError(getString(R.string.pls_enter_lname));

		} else if (et_myprofile_firstname.getText().toString().trim().length() > 0
				&& et_myprofile_lastname.getText().toString().trim().length() > 0) {

			String FNAME = et_myprofile_firstname.getText().toString().trim();
			String LNAME = et_myprofile_lastname.getText().toString().trim();
			String DESIG = et_myprofile_desig.getText().toString().trim();
			String COMPANY = et_myprofile_company.getText().toString().trim();
			String DESC = des_data;
			String PHONE = et_myprofile_phone.getText().toString().trim();
			String USERID = user.userID;
			// The switches are sent inverted as "unwanted" flags: isReceiveMessage true gives
			// MUNWANT "false".
			String MUNWANT = "" + !isReceiveMessage;
			String PHONE_UNWANT = "" + !isShowPhoneNo;
			String EUNWANT = "" + !isShowEmail;

			// The three link fields are inserted as they stand into an XML block of social links.
			String ex_fb = "<SocialLinks><Twitter>"
					+ et_twitter_link.getText().toString()
					+ "</Twitter><LinkedIn>"
					+ et_linkedin_link.getText().toString()
					+ "</LinkedIn><Facebook>"
					+ et_facebook_link.getText().toString()
					+ "</Facebook></SocialLinks>";
			String PIC = "";
			byte[] pimage = null;

			// Only a picture set in this session (camera, gallery, crop or PIC_URL) is sent, as
			// JPEG at quality 50 encoded in Base64; otherwise PIC is "".
			if (bitmap != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				pimage = baos.toByteArray();
				PIC = Base64.encodeToString(pimage, Base64.DEFAULT);
			}

			String accessToken = ((MainHome_Activity) getActivity()).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN
					.name());

			// The task takes its arguments by position, so this order (names, designation,
			// company, description, user id, flags, links, picture, phone, "1", email and phone
			// flags, calling code, country) must match what the task expects.
			new UserProfileUpdateTask(
					getActivity(),
					accessToken,
					((MainHome_Activity) getActivity()).util.currentevents.eventID,
					new CompleteTask() {
						@Override
						public void completeTask(Object result) {
							if (result instanceof ParseUser) {

								final ParseUser mParseUser = (ParseUser) result;

								if (mParseUser.statusCode != null
										&& mParseUser.statusCode.length() > 0) {

									// A status code of 1 stores the returned user on the activity
									// and in the database, clears the static description, and
									// refreshes match keys. Only after that task completes, and
									// only if this fragment is still added, does it show the
									// message and go back. Any other status, or a missing code,
									// only shows a non-blank message.
									if (Integer.parseInt(mParseUser.statusCode) == 1) {

										((MainHome_Activity) getActivity()).util.user = mParseUser.user;
										((MainHome_Activity) getActivity()).databaseHandler
												.open();
										((MainHome_Activity) getActivity()).databaseHandler
												.insertUser(mParseUser.user);
										((MainHome_Activity) getActivity()).databaseHandler
												.close();

										UtilClass.description = "";

										new MatchUserKeysCollectionTask(
												getActivity(),
												databaseHandler,
												new CompleteTask() {

													@Override
													public void completeTask(
															Object result) {
														if (isAdded()) {
															Toast.makeText(
																	getActivity(),
																	mParseUser.message,
																	Toast.LENGTH_SHORT)
																	.show();


															getActivity()
																	.onBackPressed();

														}

													}
												}).execute();

									} else {

										if (mParseUser.message != null
												&& mParseUser.message.trim()
														.length() > 0) {

											Toast.makeText(getActivity(),
													mParseUser.message,

													Toast.LENGTH_SHORT)
													.show();
										}
									}
								} else {

									if (mParseUser.message != null
											&& mParseUser.message.trim()
													.length() > 0) {

										Toast.makeText(getActivity(),
												mParseUser.message,

												Toast.LENGTH_SHORT)
												.show();
									}
								}
							}

						}
					}

			).execute(FNAME, LNAME, DESIG, COMPANY, DESC,
							USERID, MUNWANT, ex_fb, PIC, PHONE, "1", EUNWANT,
							PHONE_UNWANT, callingCode, countryName);
		}
	}

	/**
	 * Default profile image URL chosen in init and passed to setUserImage.
	 */
	private String ImgUrl;

	/**
	 * Used to set the profile place holder
	 * 
	 * @param ImgURL
	 */
	private void setUserImage(String ImgURL) {
		// Round background in the branding icon colour for the initials placeholder shown when
		// there is no picture.
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(270.0f);
		shape.setColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getIconback());
		txt_noimg.setBackground(shape);

		String fullName = (user != null && !UtilClass.isNullOrBlank(user.firstName) ? user.firstName : "")
				+ " "
				+ (user != null && !UtilClass.isNullOrBlank(user.lastName) ? user.lastName : "");
		if (!UtilClass.isNullOrBlank(fullName))
			txt_noimg.setText(UtilClass.manipulateStringNoImage(user.firstName, user.lastName));

		// The initials view starts hidden and is shown only when the URL is blank or the load
		// fails.
		txt_noimg.setVisibility(View.GONE);

		// While no local picture has been chosen, the URL is loaded with Glide using an
		// Authorization header; otherwise the decoded file at currentPath is shown.
		if (!isPicChanged && !taken) {
			if (!UtilClass.isNullOrBlank(ImgURL)) {
				GlideUrl glideUrl = new GlideUrl(ImgURL,
						new LazyHeaders.Builder()
								.addHeader("Authorization", "YOUR_AUTHORIZATION_TOKEN")
								.build());
				Glide.with(getActivity()).load(glideUrl)
						.listener(new RequestListener<GlideUrl, GlideDrawable>() {
							// On failure the spinner and image frame are hidden and the initials
							// are shown; returning false lets Glide carry on with its own failure
							// handling.
							@Override
							public boolean onException(Exception e, GlideUrl model,
									Target<GlideDrawable> target, boolean isFirstResource) {
								spinner.setVisibility(View.GONE);
								iv_myprofileimage.setVisibility(View.GONE);
								fl_image.setVisibility(View.GONE);
								txt_noimg.setVisibility(View.VISIBLE);
								return false;
							}

							@Override
							public boolean onResourceReady(GlideDrawable resource, GlideUrl model,
									Target<GlideDrawable> target, boolean isFromMemoryCache,
									boolean isFirstResource) {
								spinner.setVisibility(View.GONE);
								iv_myprofileimage.setVisibility(View.VISIBLE);
								return false;
							}
						}).into(iv_myprofileimage);
			} else {
				fl_image.setVisibility(View.GONE);
				iv_myprofileimage.setVisibility(View.GONE);
				txt_noimg.setVisibility(View.VISIBLE);
			}
		} else {
			iv_myprofileimage.setImageBitmap(BitmapFactory.decodeFile(currentPath));
			iv_myprofileimage.refreshDrawableState();
		}
	}

	/**
	 * Shows the take photo, library and cancel dialog. Cancel and the back key clear both picker
	 * flags. The key listener returns true for every key, so the dialog consumes all keys.
	 */
	private void changeUserImage() {
		dview = new Dialog(getActivity());
		dview.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dview.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dview.setContentView(R.layout.upd_dig_img);
		dview.show();

		Button btn_take = (Button) dview.findViewById(R.id.upld_take);
		Button btn_lib = (Button) dview.findViewById(R.id.upld_lib);
		Button btn_cancel = (Button) dview.findViewById(R.id.cancel_btn);

		btn_take.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		btn_lib.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());
		btn_cancel.setTextColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getFont());

		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				UtilClass.isProfileImage = false;
				UtilClass.noProfileImage = false;
				dview.dismiss();

			}
		});

		dview.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					UtilClass.isProfileImage = false;
					UtilClass.noProfileImage = false;
					dview.dismiss();
				}

				return true;
			}
		});

		btn_take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dview.dismiss();

				// Camera needs the camera permission and then the storage write permission. When
				// one is missing, the check returns false, and onRequestPermissionsResult resumes
				// the chain after the user answers.
				if (!UtilClass
						.checkAndroidRuntimeFragmentPermission(
								getActivity(),
								MyProfileEdit_Fragment.this,
								Manifest.permission.CAMERA,
								PERMISSION_INT_CAMERA,
								getString(R.string.permission_required),
								getString(R.string.permission_cam_msg)))
					return;

				if (!UtilClass.checkAndroidRuntimeFragmentPermission(
						getActivity(), MyProfileEdit_Fragment.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_INT_STORAGE_WRITE,
						getString(R.string.permission_storage_title),
						getString(R.string.permission_storage_msg))) {
					return;
				}

				chooseCamera();

			}

		});

		btn_lib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dview.dismiss();

				// The library path needs only the storage read permission before
				// chooseFromGallery.
				if (!UtilClass.checkAndroidRuntimeFragmentPermission(
						getActivity(), MyProfileEdit_Fragment.this,
						Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_INT_STORAGE_READ,
						getString(R.string.permission_storage_title),
						getString(R.string.permission_storage_msg))) {
					return;
				}

				chooseFromGallery();
			}
		});
	}

	@Override
	public void onPause() {
		// Undoes onResume's window changes: fullscreen is set again and the notification layout is
		// switched to 28.
		super.onPause();
		((MainHome_Activity) getActivity()).setNotificationLayout(28);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled result falls through to the dialog dismissal
		// below.
		switch (resultCode) {
		case Activity.RESULT_OK:

			// A result from the description editor replaces des_data and reloads the WebView.
			// withinOnActivity stops the next init from resetting the text to user.profile, and
			// break keeps it from being treated as a picture.
			if (requestCode == FRAGMENT_CODE
					&& resultCode == Activity.RESULT_OK) {
				
					if (data != null) {
						des_data = data.getStringExtra("DES");
						if (des_data != null) {
							withinOnActivity = true;
							et_description_edit.loadData(UtilClass.addAutoLink(des_data), "text/html; charset=utf-8", "UTF-8");
						}
					}
				break;
			}
			
			// A camera result reads the file at path; a gallery result resolves the returned URI
			// to a file path. Either way the picture is marked changed, so setUserImage shows the
			// local file.
			if (cameraclick) {

				System.out.println("");
				firmDirty = true;
				picDirty = true;
				onPhotoTaken();
				isPicChanged = true;
				cameraclick = false;

			} else {
				firmDirty = true;
				picDirty = true;
				currentPath = getPath(data.getData());
				isPicChanged = true;

				setUserProfilePic(currentPath);

			}
			break;
		default:
			break;
		}

		// The picker dialog is closed whatever the result was.
		if (dview != null) {
			if (dview.isShowing()) {
				dview.dismiss();
			}
		}
	}

	/**
	 * Marks the photo as taken and shows the file that the camera wrote to path.
	 */
	protected void onPhotoTaken() {

		taken = true;
		currentPath = path;
		setUserProfilePic(currentPath);
	}

	/**
	 * Reads the EXIF orientation, then, if the file exists, frees the previous bitmaps and decodes
	 * the new one. One branch decodes a copy sampled down for about 120x120 without applying the
	 * orientation; the other uses UtilClass.setPic with the orientation. The result becomes
	 * bitmap, the image that save uploads.
	 */
	private void setUserProfilePic(String cPath) {
		final File imagefile = new File(cPath);

		try {
			ExifInterface exif = new ExifInterface(cPath);

			 orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (imagefile.exists()) {

			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			if (iv_myprofileimage != null) {
				iv_myprofileimage.setImageBitmap(null);

			}
			if (rotatedBMP != null) {
				rotatedBMP.recycle();
				rotatedBMP = null;

			}
			System.gc();

			String brand = UtilClass.getDeviceName().split(" ")[0];

			if (!brand.equalsIgnoreCase("") && !brand.equalsIgnoreCase("")) {

				rotatedBMP = decodeSampledBitmapFromResource(imagefile,
						R.id.iv_myprofileimage, 120, 120);
			} else {
				mCurrentPhotoPath = imagefile.getAbsolutePath();
				rotatedBMP = UtilClass.setPic(orientation, mCurrentPhotoPath);
			}

			bitmap = rotatedBMP;
			iv_myprofileimage.setImageBitmap(rotatedBMP);
			iv_myprofileimage.refreshDrawableState();

		}
	}

	/**
	 * Decodes in two passes: the first with inJustDecodeBounds reads only the dimensions, and the
	 * second decodes pixels using the computed sample size.
	 */
	public static Bitmap decodeSampledBitmapFromResource(File file,
			int resId, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/**
	 * Doubles the sample size while both halved dimensions, divided by it, stay above the request.
	 * For a 1000x800 image and 120x120, the halves are 500 and 400: 1 becomes 2, 2 becomes 4, and
	 * at 4 the width test (100 > 120) fails, so 4 is returned. Images within the request return 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			
			int halfHeight = height / 2;
			int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Looks up the file path in the media DATA column for the URI and closes the cursor in a
	 * finally block; when the query returns no cursor, the URI's own path is returned.
	 */
	private String getPath(Uri uri) {

		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = getActivity().getContentResolver().query(uri,
				projection, null, null, null);
		if (cursor != null) {
			try {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				cursor.moveToFirst();
				return cursor.getString(column_index);
			} finally {
				cursor.close();
			}
		} else
			return uri.getPath();
	}

	/**
	 * Colours the activity header with the top bar colour, and the tab bar and the three section
	 * headers with the header bar colour of the current event's branding.
	 */
	@Override
	public void branding(View rootView) {

		final RelativeLayout header = (RelativeLayout) getActivity()
				.findViewById(R.id.include_header);
		header.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getTopBar());
		tab_layout.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
		tv_social_link_header.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
		tv_myprofile_description_header.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
		((TextView) rootView.findViewById(R.id.tv_myprofile_notification_header))
				.setBackgroundColor(((MainHome_Activity) getActivity()).util.currentevents.Branding.getHeaderBar());
	}

	private AppSettings mAppSettingsDesc;
	private AppSettings mAppSettingsSocial;

	/**
	 * WebView that shows the description; it is loaded in init and again after the editor returns.
	 */
	WebView et_description_edit;
	String countryDialCode;
	/**
	 * Set when the description editor returns text and cleared by the next init, so that des_data
	 * survives one refresh.
	 */
	private boolean withinOnActivity = false;

	/**
	 * After detaching, clears the support Fragment's private child fragment manager field through
	 * reflection; if the field is missing or cannot be accessed, the failure is rethrown as a
	 * RuntimeException.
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

	private String selectedTab = "";
	private final int PERMISSION_INT_CAMERA = 6542;
	private final int PERMISSION_INT_STORAGE_WRITE = 6543;
	private final int PERMISSION_INT_STORAGE_READ = 6544;
	/**
	 * Set just before a picker is launched from a permission result, so that the next onResume
	 * returns early.
	 */
	boolean isPermissionAsked = false;

	/**
	 * Continues the permission chain. A granted camera permission checks the write permission and
	 * opens the camera only if it is already granted; otherwise that check asks for it, and its
	 * grant opens the camera. A granted read permission opens the gallery. Denials and empty
	 * results do nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case PERMISSION_INT_CAMERA:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					if (UtilClass.checkAndroidRuntimeFragmentPermission(
							getActivity(), MyProfileEdit_Fragment.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,	PERMISSION_INT_STORAGE_WRITE,
							getString(R.string.permission_storage_title),
							getString(R.string.permission_storage_msg))) {
						isPermissionAsked = true;
						chooseCamera();
					}

				}
				break;
			case PERMISSION_INT_STORAGE_WRITE:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED){
					isPermissionAsked = true;
					chooseCamera();
				}
				break;
			case PERMISSION_INT_STORAGE_READ:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED){
					isPermissionAsked = true;
					chooseFromGallery();
				}
				break;
		}
	}
}
