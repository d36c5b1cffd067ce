package ws.e2m.main.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Pattern;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CapacityWaitlistPushDataAsyncTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.PostLogOutTask;
import ws.e2m.main.asynctask.PushDeviceInfoTask;
import ws.e2m.main.asynctask.RegisterUserActionTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AroundMeBeacon;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Banner;
import ws.e2m.main.models.ClientData;
import ws.e2m.main.models.Disclaimer;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.models.Meeting;
import ws.e2m.main.models.MeetingDateTime;
import ws.e2m.main.models.MeetingLocation;
import ws.e2m.main.models.MeetingSubTopic;
import ws.e2m.main.models.MeetingTime;
import ws.e2m.main.models.MeetingTopic;
import ws.e2m.main.models.PollFilterType;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.models.Tutorial;
import ws.e2m.main.models.TutorialSettings;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.GenericParser;
import ws.e2m.main.screens.DisclaimerActivity;
import ws.e2m.main.screens.EmailLoginActivity;
import ws.e2m.main.screens.EventSplashScreenActivity;
import ws.e2m.main.screens.EventWelcomeScreenActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.TutorialActivity;
import ws.e2m.main.screens.fragments.App_Poll_Fragment;
import ws.e2m.main.screens.fragments.SessionListFragment;

/**
 * The shared state of the app (the signed-in user, the current event, screen and filter state),
 * and the helpers that every screen uses.
 */
public class UtilClass {

	private static UtilClass instance;

	// ---------------------------------------------------------------- product settings

	public static final String PROJECT_NAME = "E2M";
	public static final String CURRENT_VERSION = "1.0";
	public static final String CURRENT_BUILD_VERSION = "1";
	public static final String OS_TYPE = "Android";
	/** The screen size whose media the service is asked for, as numbers and as media lengths. */
	public static final String SCREEN_X = "1080", SCREEN_Y = "1920";
	public static final String SCREEN_X_PIXEL = "1080px", SCREEN_Y_PIXEL = "1920px";
	public static final String BANNER_SCREEN_X_PIXEL = "600px", BANNER_SCREEN_Y_PIXEL = "100px";
	/** The date the service sends for "no date". */
	public static final String BLANK_DATE = "1900-01-01 00:00:00";
	/** Parsed rows are written to the store in blocks of this size. */
	public static final int DATA_BLOCK_SIZE = 50;
	public static final int IMAGE_QUALITY = 80;
	/** The display order of items that have none, so that they sort last. */
	public static final String SORT_MAX_VALUE = "9999";
	/** The category value of items that belong to no category. */
	public static final String NO_RESOURCE_CATEGORY = "0", NO_VIDEO_CATEGORY = "0";
	/** The date format of event start and end dates. */
	public static final String inputDateFormat = "yyyy-MM-dd";
	/** The cache folder under which the app keeps its downloaded files. */
	public static final String rootName = "E2MGeneric";
	public static final Pattern tagMatcher = Pattern.compile("^#\\w+$");

	public static boolean HASCLIENTSETTING = true, HASADDEVENT = true, ISSIT = false, ISAGENCYEA = false,
			ISANZICS = false, IS_NIC = false, MCK_REG = false, IS_MEETING_REDISIGN = false, ISNEWRATE = false,
			SHOW_BELL = false, isMilleniumTheme = false, isHttpsEnable = false, isAmazonServerUse = false,
			IS_PDF_ENCRYPTED = false, isVideoWallIncluded = false;

	// ---------------------------------------------------------------- session-wide state

	public static Context context;
	public static Point devicesize;
	public static int[] deviceresolution;
	public static String SSOURL = "", DEFAULT_SSO_URL = "";
	public static boolean ISSSOUSER, ISSSODIRECT, ISSSOENABLED, HAS_DEFAULT_SSO_DOMAIN;
	public static boolean isShowSlidingSideMenu = true, isShowLeftMenu = true, isApplyMenuTheme = true,
			isShowBanner = true, isApplyActionIconTheme = true, isShowMoreMenuItemIcon = true;
	public static String CURRENT_EVENT_NAME_GA = "", CURRENT_EXHIBITOR_NAME = "", DATEFORMAT = "", ShowVerticalImage;
	public static int selectedMenuIndex = -1, MSG_COUNT, NTS_COUNT;
	public static boolean ISBUSINESS_CARD, ISBUSINESS_CARD_BACK_CAMERA, IS_QR_RES, OLD_PDF_ENCRYPTED,
			IS_SERVICE_BACKGROUND, IS_TIME_CLICK, IS_START_TIME_CLICK, IS__END_TIME_CLICK, isServiceInvoked,
			isProfileImage, noProfileImage, checkAll;
	public static String CSVFileType = "", defaultCSVImagePath = "", downloadCSVURLPath = "", fileExtension = "";
	public static String description = "", image_path = "", sessionName = "", verifier = "";
	public static String meeting = "", vWall = "GRID", isSuccess = "", message = "";
	public static String timeLimitSTR = "";
	public static long timeLimit;
	public static ArrayList<String> UserKeyWords = new ArrayList<String>(), filterKeyWords = new ArrayList<String>(),
			userImages = new ArrayList<String>(), pImageDeletedIds = new ArrayList<String>(),
			listMajor = new ArrayList<String>();
	public static ArrayList<Integer> pImageDeletedPos = new ArrayList<Integer>();
	public static ArrayList<ProfileImage> myPrflImages = new ArrayList<ProfileImage>();
	public static ArrayList<MeetingDateTime> mMeetingDateList = new ArrayList<MeetingDateTime>();
	public static ArrayList<MeetingTime> mMeetingTimeAvailibiltyList = new ArrayList<MeetingTime>();
	public static ArrayList<MeetingTopic> mMeetingTopicList = new ArrayList<MeetingTopic>();
	public static ArrayList<MeetingSubTopic> mMeetingSubTopicList = new ArrayList<MeetingSubTopic>();
	public static ArrayList<MeetingLocation> mMeetingLocationList = new ArrayList<MeetingLocation>();
	public static Vector<AroundMeBeacon> arrayAroundBeaconInrange = new Vector<AroundMeBeacon>();
	/** The first position of each initial in the law firm list. */
	public static HashMap<String, Integer> quicKScroll = new HashMap<String, Integer>();
	/** Screens whose data a silent download changed, by name. */
	public static HashMap<String, Boolean> screenUpdateEntity = new HashMap<String, Boolean>();
	/** Attendees named by downloaded data, so that the ones missing from the store can be fetched. */
	private static final LinkedHashSet<String> linkedAttendeeIds = new LinkedHashSet<String>();

	public Event currentevents;
	public ProfileUser user;
	public boolean isTablet, hasanyEvent, hascurreventavailiable, idleTimeOut, wasInPauseState, isCheckedIn,
			isDeepLinked, isPollMeeting, isEventBannerVisible = true;
	public long idleResumeTime;
	public int SCREEN_WIDTH, SCREEN_HEIGHT, downloadCount, gameLocationIndex = -1, lastFirstVisiblePosition,
			onlineAttendee;
	public String clientId = "", comingFrom = "", regid = "", checkInParam = "", mappedBadgeId = "",
			uservalidityMessage = "", uservalidityStatus = "", selectedPhotoCategory = "-1", selectedVideoCategory = "-1";
	/** The key of encrypted PDF files, as the service hands it out. */
	public byte[] encbyte = new byte[0];
	public Meeting tempPrevMeeting;
	public int selectedTab = 1;
	public String filterGroup = "", filterGroupSave = "", filterMatchKeyword = "", filterMatchKeywordSave = "";
	public boolean selectAllGroup, selectAllGroupSave, selectAllTags, selectAllTagsSave;
	public ArrayList<GroupAttendee> filterGroupObject = new ArrayList<GroupAttendee>(),
			filterGroupSaveObject = new ArrayList<GroupAttendee>();
	public ArrayList<String> filterMatchObject = new ArrayList<String>(), filterMatchObjectSave = new ArrayList<String>(),
			allfilterMatchObject = new ArrayList<String>();
	public ArrayList<PollFilterType> filterPollType = new ArrayList<PollFilterType>();

	public static synchronized UtilClass getInstance() {
		if (instance == null)
			instance = new UtilClass();
		return instance;
	}

	/** With renew, the session state starts over (a new sign-in). */
	public static synchronized UtilClass getInstance(boolean renew) {
		if (renew)
			instance = null;
		return getInstance();
	}

	// ---------------------------------------------------------------- text

	/** Null, blank, or the text "null" (as a JSON null reads). */
	public static boolean isNullOrBlank(String value) {
		return value == null || value.trim().length() == 0 || value.trim().equalsIgnoreCase("null");
	}

	/** "a,b," gives "a,b". */
	public static String removeCommaAtEnd(String value) {
		if (value == null)
			return null;
		String v = value.trim();
		while (v.endsWith(","))
			v = v.substring(0, v.length() - 1);
		return v;
	}

	public static String removeHTML(String html) {
		return html == null ? "" : Html.fromHtml(html).toString().trim();
	}

	/** Wraps text in an HTML page for a WebView, with web addresses turned into links. */
	public static String addAutoLink(String text) {
		String body = text == null ? "" : text.replaceAll("(?<![\"'=>])(https?://[^\\s<\"']+)", "<a href=\"$1\">$1</a>");
		return "<html><body>" + body + "</body></html>";
	}

	/** "(UTC+05:30) Chennai" gives "UTC+05:30"; a name without brackets is returned as it is. */
	public static String manipulateString(String timeZoneName) {
		if (timeZoneName == null)
			return "";
		int open = timeZoneName.indexOf('('), close = timeZoneName.indexOf(')');
		return open >= 0 && close > open ? timeZoneName.substring(open + 1, close) : timeZoneName.trim();
	}

	/** The initials shown in place of a missing picture: ("ann", "smith") gives "AS". */
	public static String manipulateStringNoImage(String first, String second) {
		StringBuilder sb = new StringBuilder();
		if (!isNullOrBlank(first))
			sb.append(first.trim().charAt(0));
		if (!isNullOrBlank(second))
			sb.append(second.trim().charAt(0));
		return sb.toString().toUpperCase();
	}

	public static boolean emailValidation(String email) {
		return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/** The value under key, or "" when it is missing or null. */
	public static String getJsonValue(JSONObject object, String key) {
		return object == null || object.isNull(key) ? "" : object.optString(key);
	}

	/** The image URLs of a BannerImages array, joined with "||". */
	public static String getBannerImages(JSONArray images) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; images != null && i < images.length(); i++) {
			String url = images.optString(i);
			if (!isNullOrBlank(url))
				sb.append(sb.length() > 0 ? "||" : "").append(url);
		}
		return sb.toString();
	}

	/** Notes the attendee IDs (comma separated) that downloaded data refers to. */
	public static void setLinkedAttendeIds(String ids) {
		if (ids == null)
			return;
		synchronized (linkedAttendeeIds) {
			for (String id : ids.split(","))
				if (!isNullOrBlank(id))
					linkedAttendeeIds.add(id.trim());
		}
	}

	/** The noted attendee IDs that the store has no attendee for, comma separated; the notes are cleared. */
	public static String getMissingAttendeIds(String eventID, DataBaseHandler db) {
		StringBuilder sb = new StringBuilder();
		synchronized (linkedAttendeeIds) {
			for (String id : linkedAttendeeIds)
				if (db.getAttendeeByID(eventID, id) == null)
					sb.append(sb.length() > 0 ? "," : "").append(id);
			linkedAttendeeIds.clear();
		}
		return sb.toString();
	}

	/** Adds (like) or removes the user's ID in a comma separated list of likers. */
	public String getLikesByUser(String likedBy, boolean like) {
		ArrayList<String> ids = new ArrayList<String>();
		if (likedBy != null)
			for (String id : likedBy.split(","))
				if (!isNullOrBlank(id) && !id.trim().equals(user.userID))
					ids.add(id.trim());
		if (like)
			ids.add(user.userID);
		return android.text.TextUtils.join(",", ids);
	}

	public boolean isSelfLiked(String likedUsers) {
		if (isNullOrBlank(likedUsers) || user == null)
			return false;
		return ("," + likedUsers.replace(" ", "") + ",").contains("," + user.userID + ",");
	}

	/** The full URL of an image; a bare name lies on the media host. */
	public String getfullImagePath(String path) {
		if (isNullOrBlank(path))
			return "";
		return path.startsWith("http") ? path : HttpManager.MEDIA_BASE + "/" + path;
	}

	public static String getMimeType(String path) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
		return type == null ? "*/*" : type;
	}

	// ---------------------------------------------------------------- encryption

	/** Encrypts a value kept in the local store, with the device's own key. */
	public static String dataEncryption(String value) {
		return EncryptionDecryption.encryptString(value, MyApplication.encryptionDecryptionPrefManager.getKey());
	}

	public static String dataDecryption(String value) {
		return EncryptionDecryption.decryptString(value, MyApplication.encryptionDecryptionPrefManager.getKey());
	}

	/**
	 * The headers that let the service read a request: CorrelationID is the request key encrypted
	 * with "default"; AuthToken (the email), Location (the event ID) and AccessToken are encrypted
	 * with the request key. The token the service last handed out (WF_ACCESSTOKEN) takes the place
	 * of accessToken when pref holds one.
	 */
	public HashMap<String, String> getCustomHeader(Context ctx, String encKey, AppPreferences pref, String email,
			String eventID, String accessToken) {
		if (pref != null && !isNullOrBlank(pref.LoadPreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name())))
			accessToken = pref.LoadPreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name());
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("CorrelationID", EncryptionDecryption.encryptString(encKey, "default"));
		header.put("AuthToken", EncryptionDecryption.encryptString(email == null ? "" : email, encKey));
		header.put("Location", EncryptionDecryption.encryptString(eventID == null ? "" : eventID, encKey));
		header.put("AccessToken", EncryptionDecryption.encryptString(accessToken == null ? "" : accessToken, encKey));
		return header;
	}

	// ---------------------------------------------------------------- device

	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Width and height in pixels. */
	public int[] getDeviceResolution(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int getDeviceWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	/** Maker and model, e.g. "Samsung SM-G930F". */
	public static String getDeviceName() {
		String model = Build.MODEL == null ? "" : Build.MODEL;
		String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
		if (model.toLowerCase().startsWith(maker.toLowerCase()))
			return model;
		return maker.isEmpty() ? model : Character.toUpperCase(maker.charAt(0)) + maker.substring(1) + " " + model;
	}

	@SuppressLint("HardwareIds")
	public String getDeviceID(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getUserAgent(Context ctx) {
		return WebSettings.getDefaultUserAgent(ctx);
	}

	/** The push registration ID that the messaging service stored, or "" before one arrived. */
	public static String getRegistrationId(Context ctx) {
		return new AppPreferences(ctx).LoadPreferences("registration_id");
	}

	/** Registers this device and its push registration ID, once one is known, with the service. */
	public void initiateGCM(Activity activity) {
		regid = getRegistrationId(activity);
		if (user == null || isNullOrBlank(regid))
			return;
		String token = new AppPreferences(activity).LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
		new PushDeviceInfoTask(activity, token, null).execute("", user.userID, getDeviceID(activity), "3", regid, "1");
	}

	/** Push topics; the messaging service delivers the messages of the topics listed here. */
	public void firebaseTopicSubscribe(String topic) {
		pushTopics(true, topic);
	}

	public void firebaseTopicUnsubscribe(String topic) {
		pushTopics(false, topic);
	}

	private void pushTopics(boolean add, String topic) {
		if (context == null)
			return;
		AppPreferences pref = new AppPreferences(context);
		LinkedHashSet<String> topics = new LinkedHashSet<String>();
		for (String t : pref.LoadPreferences("push_topics").split(","))
			if (!t.isEmpty())
				topics.add(t);
		if (add)
			topics.add(topic);
		else
			topics.remove(topic);
		pref.SavePreferences("push_topics", android.text.TextUtils.join(",", topics));
	}

	/** Leaves the push topics of an event (its alerts, safety and group topics). */
	public void unSubscribeTopicEvent(DataBaseHandler db, String eventID, String userID) {
		firebaseTopicUnsubscribe(eventID + "_GMAS");
		firebaseTopicUnsubscribe(eventID + "_GYTA");
		String groups = db.getUserPushGroupSubscribe(eventID, userID);
		if (groups != null)
			for (String g : groups.split(","))
				if (!g.isEmpty())
					firebaseTopicUnsubscribe(eventID + "_G" + g);
	}

	/** Hides the soft keyboard when anything but a text field under view is touched. */
	public static void setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(final Activity activity, View view) {
		if (view == null)
			return;
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					View focus = activity.getCurrentFocus();
					if (focus != null)
						((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(focus.getWindowToken(), 0);
					return false;
				}
			});
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(activity, ((ViewGroup) view).getChildAt(i));
	}

	public static boolean checkRuntimePermissionGranted(Context ctx, String permission) {
		return ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * True when permission is granted. Otherwise it is asked for (after the reason, when Android
	 * says to show it) and the answer arrives in onRequestPermissionsResult with requestCode.
	 */
	public static boolean checkAndroidRuntimePermission(Context ctx, final String permission, final int requestCode,
			String title, String reason) {
		final Activity activity = (Activity) ctx;
		if (checkRuntimePermissionGranted(activity, permission))
			return true;
		Runnable ask = new Runnable() {
			@Override
			public void run() {
				ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
			}
		};
		if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
			showReason(activity, title, reason, ask);
		else
			ask.run();
		return false;
	}

	public static boolean checkAndroidRuntimePermissionForSplashActivity(Activity activity, String permission,
			int requestCode, String title, String reason) {
		return checkAndroidRuntimePermission(activity, permission, requestCode, title, reason);
	}

	/** As checkAndroidRuntimePermission, with the answer going to fragment. */
	public static boolean checkAndroidRuntimeFragmentPermission(Activity activity, final Fragment fragment,
			final String permission, final int requestCode, String title, String reason) {
		if (checkRuntimePermissionGranted(activity, permission))
			return true;
		Runnable ask = new Runnable() {
			@Override
			public void run() {
				fragment.requestPermissions(new String[] { permission }, requestCode);
			}
		};
		if (fragment.shouldShowRequestPermissionRationale(permission))
			showReason(activity, title, reason, ask);
		else
			ask.run();
		return false;
	}

	private static void showReason(Activity activity, String title, String reason, final Runnable ask) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(reason)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ask.run();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	// ---------------------------------------------------------------- files and images

	/** The app's file folder: the cache folder's rootName folder. */
	private static String baseDir() {
		return context.getCacheDir() + "/" + rootName + "/";
	}

	private static String made(String path) {
		new File(path).mkdirs();
		return path;
	}

	public void createDir(String path) {
		made(path);
	}

	/** The folder of downloaded event files, e.g. getCSDirpath("") + "12_3/". */
	public String getCSDirpath(String name) {
		return baseDir() + "CS/" + name;
	}

	public String setCSDirpath(String name) {
		return made(getCSDirpath(name));
	}

	public String setDirpath(String name) {
		return made(baseDir() + name);
	}

	/** The folder of splash and welcome screens, per event: getMckSplashDirpath("") + eventID + "/". */
	public String getMckSplashDirpath(String name) {
		return baseDir() + "Mck/" + name;
	}

	/** The folder of the event's files of kind folderName; fileName is kept inside it. */
	public String setMckSplashDirpath(String fileName, String folderName, String eventID) {
		return made(getMckSplashDirpath("") + eventID + "/" + folderName);
	}

	public String setMenuIconsDirPath(String name) {
		return made(baseDir() + "MenuIcons/" + name);
	}

	public String setSessionIconsDirPath(String eventID) {
		return made(baseDir() + "SessionIcons/" + eventID);
	}

	public String setMeetingIconsDirPath(String eventID) {
		return made(baseDir() + "MeetingIcons/" + eventID);
	}

	/** Copies the app's menu icons from assets/menuicons into path. */
	public void copyAssets(Context ctx, String path) {
		copyAssetFolder(ctx.getAssets(), "menuicons", path);
	}

	/** Copies the files the event list shows before any download (assets/all_events) into path. */
	public void copyAllEventAssets(Context ctx, String path) {
		copyAssetFolder(ctx.getAssets(), "all_events", path);
	}

	private static void copyAssetFolder(AssetManager assets, String folder, String path) {
		try {
			String[] names = assets.list(folder);
			made(path);
			for (String name : names == null ? new String[0] : names) {
				InputStream in = assets.open(folder + "/" + name);
				copy(in, new FileOutputStream(new File(path, name)));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		in.close();
		out.close();
	}

	/**
	 * Downloads the tutorial files of event that are not on the device yet, in the background,
	 * into the folder TutorialActivity reads. With openEvent the current event then opens: through
	 * its disclaimer, splash and tutorial when it has menus; without menus its data counts as not
	 * downloaded (the stored download time is cleared).
	 */
	public void downloadTutorialAssets(final Activity activity, final DataBaseHandler db, final Event event,
			final boolean openEvent) {
		if (event == null)
			return;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				for (Tutorial t : db.getAllTutorialByEventId(event.eventID, "")) {
					String url = t.UrlPath;
					if (isNullOrBlank(url) || url.lastIndexOf('.') < url.lastIndexOf('/'))
						continue;
					String fileName = url.substring(url.lastIndexOf('/') + 1);
					String dir = setMckSplashDirpath(fileName, "tutorial_assets", event.eventID);
					if (!new File(dir, fileName).exists())
						new HttpManager().downloadFromUrl(url.startsWith("http") ? url : HttpManager.MEDIA_BASE + "/" + url,
								dir, fileName);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (!openEvent || currentevents == null || activity.isFinishing())
					return;
				AppPreferences pref = new AppPreferences(activity);
				if (db.populateGroup(currentevents.eventID).isEmpty())
					pref.SavePreferences(currentevents.eventID, "");
				else
					navigateToDisclaimer(activity, db, pref);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Stores the event's banners from its banner media (URI "image|link"), each with its image
	 * fetched from the content host.
	 */
	public static void downloadEventBanner(DataBaseHandler db, String eventID) {
		ArrayList<Banner> banners = new ArrayList<Banner>();
		for (EventMediaInfo m : db.getBannerInfo(BANNER_SCREEN_X_PIXEL, BANNER_SCREEN_Y_PIXEL, eventID)) {
			if (isNullOrBlank(m.URI))
				continue;
			String[] parts = m.URI.split("\\|");
			Banner b = new Banner();
			b.eventID = m.EventID;
			b.bannerID = m.ID;
			b.interval = m.TimeSpan;
			b.name = b.BannerImagePathData = HttpManager.CMS_BASE + "/" + parts[0];
			b.blob = new HttpManager().getByteArray(b.BannerImagePathData);
			if (parts.length > 1)
				b.url = parts[1];
			banners.add(b);
		}
		db.insertorupdateBanner(banners);
	}

	public Bitmap getImage(byte[] bytes) {
		return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** A picture kept in the store as bytes. */
	public Bitmap getPhoto(byte[] bytes) {
		return getImage(bytes);
	}

	public String getB64ByteArraytoString(byte[] bytes) {
		return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/** The picture scaled down to fit 1200 x 1200. */
	public Bitmap getResizedBitmap(Bitmap bitmap) {
		float scale = Math.min(1200f / bitmap.getWidth(), 1200f / bitmap.getHeight());
		if (scale >= 1)
			return bitmap;
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}

	public Bitmap loadCropImageFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** The photo at path, turned upright after the ExifInterface orientation it was taken with. */
	public static Bitmap setPic(int orientation, String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
				: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
						: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		if (bitmap == null || degrees == 0)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// ---------------------------------------------------------------- dates

	private static final String[] DATE_FORMATS = { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy hh:mm a", "dd/MM/yyyy hh:mm a", "yyyy-MM-dd",
			"MM/dd/yyyy" };

	/** A date the service sent, in any of its formats, or null. */
	private static Date parseDate(String value) {
		if (isNullOrBlank(value))
			return null;
		for (String f : DATE_FORMATS) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(f, Locale.US);
				sdf.setLenient(false);
				return sdf.parse(value.trim());
			} catch (ParseException e) {
				// try the next format
			}
		}
		return null;
	}

	private static Date parse(String value, String format) {
		try {
			return new SimpleDateFormat(format, Locale.US).parse(value.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/** value from inputFormat to outputFormat; a value that does not parse is returned as it is. */
	public static String convertDateFormat(String value, String inputFormat, String outputFormat) {
		Date d = value == null ? null : parse(value, inputFormat);
		return d == null ? value : new SimpleDateFormat(outputFormat, Locale.US).format(d);
	}

	public static String convertDateformat(String value, String inputFormat, String outputFormat) {
		return convertDateFormat(value, inputFormat, outputFormat);
	}

	public static String TimeStampConverter(String inputFormat, String value, String outputFormat) {
		return convertDateFormat(value, inputFormat, isNullOrBlank(outputFormat) ? inputFormat : outputFormat);
	}

	public static String getNodeDetailsTime(String value, String inputFormat, String outputFormat) {
		return convertDateFormat(value, inputFormat, outputFormat);
	}

	public static String getNodeDisplayDate(String value, String inputFormat, String outputFormat) {
		return convertDateFormat(value, inputFormat, outputFormat);
	}

	/** Today's nodes show their time, older ones their date in the event's format. */
	public static String getNodeListDisplayDate(String value, String inputFormat, String dateFormat) {
		Date d = value == null ? null : parse(value, inputFormat);
		if (d == null)
			return value;
		String format = isSameDay(d, new Date()) ? "hh:mm a" : isNullOrBlank(dateFormat) ? "dd MMM yyyy" : dateFormat;
		return new SimpleDateFormat(format, Locale.US).format(d);
	}

	private static boolean isSameDay(Date a, Date b) {
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
		return day.format(a).equals(day.format(b));
	}

	public static boolean isValidFormat(String format, String value) {
		if (value == null)
			return false;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
			sdf.setLenient(false);
			Date d = sdf.parse(value.trim());
			return value.trim().equals(sdf.format(d));
		} catch (ParseException e) {
			return false;
		}
	}

	/** Milliseconds since 1970 of value in format, or 0 when it does not parse. */
	public static long convertDateIntoMiliSec(String value, String format) {
		Date d = value == null ? null : parse(value, format);
		return d == null ? 0 : d.getTime();
	}

	public static long currentDateInMiliSec() {
		return System.currentTimeMillis();
	}

	public static String currentDateAsString(String format) {
		return new SimpleDateFormat(format, Locale.US).format(new Date());
	}

	public static long getCurrentDateTime() {
		return System.currentTimeMillis();
	}

	public String getDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** "09:30 PM" gives "21:30"; a time already in 24 hours is returned as it is. */
	public static String convertfrom12hrto24hr(String time) {
		if (time == null || !time.trim().toUpperCase().matches(".*[AP]M$"))
			return time;
		return convertDateFormat(time.trim().toUpperCase(), "hh:mm a", "HH:mm");
	}

	public static String convert12hrto24hr(String time) {
		return convertfrom12hrto24hr(time);
	}

	/** "21:30" gives "09:30 PM". */
	public String displayTime(String time) {
		if (isNullOrBlank(time) || time.trim().toUpperCase().matches(".*[AP]M$"))
			return time;
		return convertDateFormat(time, "HH:mm", "hh:mm a");
	}

	public static String newConvertTime(String time) {
		return getInstance().displayTime(time);
	}

	public String displayMesageTime(String time) {
		return convertDateFormat(time, "HH:mm:ss", "hh:mm a");
	}

	/** A yyyy-MM-dd date in the current event's date format. */
	public String displayDate(String date) {
		String format = currentevents == null || isNullOrBlank(currentevents.dateFormat) ? "dd MMM yyyy"
				: currentevents.dateFormat;
		return convertDateFormat(date, inputDateFormat, format);
	}

	public String displayMessageDate(String date) {
		return displayDate(date);
	}

	public Date convertToEventDate(String date) {
		Date d = parse(date, inputDateFormat);
		return d == null ? new Date(0) : d;
	}

	/** A UTC "yyyy-MM-dd HH:mm" (or with seconds) time, in milliseconds. */
	public long convertUTCtoLocal(String utc) {
		for (String f : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" }) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(f, Locale.US);
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				return sdf.parse(utc.trim()).getTime();
			} catch (Exception e) {
				// try the next format
			}
		}
		return 0;
	}

	/** A UTC "yyyy-MM-dd HH:mm:ss" time as local time in the same format. */
	public static String convertToLocal(String utc) {
		Date d = parseDate(utc);
		if (d == null)
			return utc;
		long local = d.getTime() + TimeZone.getDefault().getOffset(d.getTime());
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(local));
	}

	public static String convertToLocalAroundMe(String utc) {
		return convertToLocal(utc);
	}

	/** How long ago a local "yyyy-MM-dd HH:mm:ss" time was: "Just now", "5 mins ago" ..., then the date. */
	public static String timeDifferent(String local, String dateFormat) {
		Date d = parse(local == null ? "" : local, "yyyy-MM-dd HH:mm:ss");
		if (d == null)
			return local;
		long minutes = (System.currentTimeMillis() - d.getTime()) / 60000;
		if (minutes < 1)
			return "Just now";
		if (minutes < 60)
			return minutes + (minutes == 1 ? " min ago" : " mins ago");
		if (minutes < 24 * 60)
			return minutes / 60 + (minutes < 120 ? " hr ago" : " hrs ago");
		return new SimpleDateFormat(isNullOrBlank(dateFormat) ? "dd MMM yyyy" : dateFormat, Locale.US).format(d);
	}

	/** -1, 0 or 1 as now is before, at or after date; 0 for a date that does not parse. */
	public int compareDateWithCurrentDate(String date) {
		Date d = parseDate(date);
		return d == null ? 0 : new Date().compareTo(d);
	}

	/** Whether now lies in the range "from - to" (or "from,to"); an open end does not limit. */
	public boolean isValidDateRange(String range) {
		if (isNullOrBlank(range))
			return true;
		String[] ends = range.split(range.contains(",") ? "," : " - ");
		Date from = parseDate(ends[0]), to = ends.length > 1 ? parseDate(ends[1]) : null;
		Date now = new Date();
		return (from == null || !now.before(from)) && (to == null || !now.after(to));
	}

	/** The days from start to end, inclusive, in outputFormat; with onlyFuture, none before today. */
	public static ArrayList<String> getAllDatesBetweenTwoDates(String start, String end, String inputFormat,
			String outputFormat, boolean onlyFuture) throws ParseException {
		ArrayList<String> dates = new ArrayList<String>();
		SimpleDateFormat in = new SimpleDateFormat(inputFormat, Locale.US);
		Date from = in.parse(start), to = in.parse(end);
		Calendar c = Calendar.getInstance();
		c.setTime(from);
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US), out = new SimpleDateFormat(outputFormat, Locale.US);
		while (!c.getTime().after(to)) {
			if (!onlyFuture || day.format(c.getTime()).compareTo(today) >= 0)
				dates.add(out.format(c.getTime()));
			c.add(Calendar.DATE, 1);
		}
		return dates;
	}

	public static ArrayList<String> getAllMeetingDatesBetweenTwoDates(String start, String end, String inputFormat,
			String outputFormat) throws ParseException {
		return getAllDatesBetweenTwoDates(start, end, inputFormat, outputFormat, false);
	}

	// ---------------------------------------------------------------- events

	private String userID() {
		return user == null ? null : user.userID;
	}

	public boolean isAnyEventAvailiable(DataBaseHandler db) {
		return !db.getAllEvent(null, userID()).isEmpty();
	}

	/** Whether the event stored as current (CS_CURRENTEVENT) is still among the user's events. */
	public boolean isCurrentEventAvailiable(DataBaseHandler db, AppPreferences pref) {
		return getSelectedEvent(db, pref) != null;
	}

	/** The event stored as current (CS_CURRENTEVENT) when the user still has it, else null. */
	public Event getSelectedEvent(DataBaseHandler db, AppPreferences pref) {
		String eventID = pref.LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT.name());
		if (isNullOrBlank(eventID))
			return null;
		ArrayList<Event> events = db.getAllEvent(eventID, userID());
		return events.isEmpty() ? null : events.get(0);
	}

	/** Takes the current event's settings into the flags that the screens read. */
	public void setEventSettings(DataBaseHandler db) {
		if (currentevents == null)
			return;
		String eventID = currentevents.eventID;
		CURRENT_EVENT_NAME_GA = currentevents.eventName;
		DATEFORMAT = currentevents.dateFormat;
		isShowBanner = !"false".equalsIgnoreCase(currentevents.isShowBanner);
		isApplyMenuTheme = !"false".equalsIgnoreCase(db.getSettingValuebyName("event_Menu_IsApplyThemeOnMenuIcon", eventID));
		isApplyActionIconTheme = !"false"
				.equalsIgnoreCase(db.getSettingValuebyName("event_Menu_IsApplyThemeOnActionButton", eventID));
		isShowMoreMenuItemIcon = !"false"
				.equalsIgnoreCase(db.getSettingValuebyName("event_Menu_IsShowMoreMenuItemIcon", eventID));
		isVideoWallIncluded = db.getMenuAvailablity(eventID, "17"); // the event's menus list the video wall
		currentevents.mEventSetting.isShowPhoneNumberEnabled = db.getSettingValuebyName("event_IsShowPhoneNumberEnabled", eventID);
		currentevents.mEventSetting.isShowEmailEnabled = db.getSettingValuebyName("event_IsShowEmailEnabled", eventID);
		currentevents.mEventSetting.isShowMessageEnabled = db.getSettingValuebyName("event_IsShowMessageEnabled", eventID);
		currentevents.mEventSetting.isSocialLinksEnabled = db.getSettingValuebyName("event_IsSocialLinksEnabled", eventID);
	}

	/** The idle time after which the user is signed out: the client's AppSessionTimeout minutes, 0 for none. */
	public long getTimeoutDuration(DataBaseHandler db) {
		ArrayList<ClientData> clients = db.getAllClientData(isNullOrBlank(clientId) ? null : clientId);
		if (clients.isEmpty() || isNullOrBlank(clients.get(0).AppSessionTimeout))
			return 0;
		try {
			return Long.parseLong(clients.get(0).AppSessionTimeout.trim()) * 60000;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Signs the user out: the service is told (when there is a network), then the stored sign-in
	 * and current event are forgotten and the sign-in screen opens.
	 */
	public void doLogout(final Activity activity, DataBaseHandler db) {
		if (user == null || !isNetworkAvailable(activity)) {
			endSession(activity);
			return;
		}
		String token = new AppPreferences(activity).LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
		new PostLogOutTask(activity, token, user.userID, new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				endSession(activity);
			}
		}).execute();
	}

	private void endSession(Activity activity) {
		AppPreferences pref = new AppPreferences(activity);
		for (AppPreferences.Storage s : new AppPreferences.Storage[] { AppPreferences.Storage.CS_LOGIN_ID,
				AppPreferences.Storage.CS_USER_NAME, AppPreferences.Storage.CS_USER_PASS,
				AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN, AppPreferences.Storage.WF_ACCESSTOKEN,
				AppPreferences.Storage.CS_CURRENTEVENT })
			pref.removePreferences(s.name());
		user = null;
		currentevents = null;
		activity.startActivity(new Intent(activity, EmailLoginActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		activity.finish();
	}

	private static void open(Activity activity, Intent intent) {
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Opening the current event, step 1: its first disclaimer, when it has one that is still to be
	 * shown (frequency "1": once per event; otherwise every time), else step 2.
	 */
	public void navigateToDisclaimer(Activity activity, DataBaseHandler db, AppPreferences pref) {
		ArrayList<Disclaimer> disclaimers = db.getAllDisclaimerInfo(currentevents.eventID, "true");
		if (disclaimers.isEmpty()) {
			navigateToSplashWelcome(activity, db, pref);
			return;
		}
		Disclaimer d = disclaimers.get(0);
		String key = currentevents.eventID + "disclaimer";
		if ("1".equalsIgnoreCase(d.frequency) && !isNullOrBlank(pref.LoadPreferences(key))) {
			navigateToSplashWelcome(activity, db, pref);
			return;
		}
		pref.SavePreferences(key, "1".equalsIgnoreCase(d.frequency) ? "true" : "");
		open(activity, new Intent(activity, DisclaimerActivity.class).putExtra("AcceptanceLabel", d.acceptenceLabel)
				.putExtra("DisclaimerText", d.disclaimerText));
	}

	/**
	 * Step 2: the event's splash (media type "1") or welcome (type "2") screen, when its file is
	 * downloaded and it is still to be shown (Switch "true": every time; otherwise once), else step 3.
	 */
	public void navigateToSplashWelcome(Activity activity, DataBaseHandler db, AppPreferences pref) {
		String eventID = currentevents.eventID;
		for (EventMediaInfo m : db.getSplashInfo(SCREEN_X_PIXEL, SCREEN_Y_PIXEL, eventID)) {
			Class<?> kind = "1".equals(m.Type) ? EventSplashScreenActivity.class
					: "2".equals(m.Type) ? EventWelcomeScreenActivity.class : null;
			if (kind == null || isNullOrBlank(m.URI) || m.URI.lastIndexOf('.') < m.URI.lastIndexOf('/'))
				continue;
			String fileName = m.URI.substring(m.URI.lastIndexOf('/') + 1);
			if (!new File(setMckSplashDirpath(fileName, m.folderName, eventID), fileName).exists())
				continue;
			String key = eventID + "splash";
			if (!"true".equalsIgnoreCase(m.Switch) && !isNullOrBlank(pref.LoadPreferences(key)))
				break;
			pref.SavePreferences(key, "true".equalsIgnoreCase(m.Switch) ? "" : "true");
			open(activity, new Intent(activity, kind).putExtra("TimeSpan", m.TimeSpan).putExtra("URL", m.URI)
					.putExtra("FolderName", m.folderName));
			return;
		}
		navigateToTutorial(activity, db, pref);
	}

	/**
	 * Step 3: the event's tutorial, when it has pages and is shown every time or not yet shown,
	 * else the event's home screen.
	 */
	public void navigateToTutorial(Activity activity, DataBaseHandler db, AppPreferences pref) {
		TutorialSettings settings = db.getTutorialSettingsByEventId(currentevents.eventID);
		String key = currentevents.eventID + "tutorial";
		if (settings == null || db.getAllTutorialByEventId(currentevents.eventID, settings.FileType).isEmpty()
				|| !"true".equalsIgnoreCase(settings.IsEverytimeEnabled) && !isNullOrBlank(pref.LoadPreferences(key))) {
			open(activity, new Intent(activity, MainHome_Activity.class));
			return;
		}
		pref.SavePreferences(key, "true");
		open(activity, new Intent(activity, TutorialActivity.class).putExtra("IsSkipEnabled", settings.IsSkipEnabled)
				.putExtra("FileType", settings.FileType));
	}

	// ---------------------------------------------------------------- fragments

	private static void show(FragmentActivity activity, int container, Fragment fragment, String tag,
			boolean addToBackStack, boolean replace) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		if (replace)
			ft.replace(container, fragment, tag);
		else
			ft.add(container, fragment, tag);
		if (addToBackStack)
			ft.addToBackStack(tag);
		ft.commitAllowingStateLoss();
	}

	/** The header's button of a screen that has none of its own: Menu, which opens the side menu (shown when there is one). */
	public static void showMenuButton(final Activity activity) {
		ImageView button = (ImageView) activity.findViewById(R.id.btn_home);
		button.setImageResource(R.drawable.home);
		button.setContentDescription("Menu");
		button.setVisibility(isShowSlidingSideMenu ? View.VISIBLE : View.GONE);
		button.setOnClickListener(v -> ((MainHome_Activity) activity).toggle());
	}

	/** Shows fragment in the screen area (R.id.realtabcontent), on the back stack. */
	public void startFragment(Fragment from, Fragment fragment, String tag) {
		startFragment(from.getActivity(), fragment, tag, true);
	}

	public void startFragment(Context activity, Fragment fragment, String tag) {
		startFragment(activity, fragment, tag, true);
	}

	public void startFragment(Fragment from, Fragment fragment, String tag, boolean addToBackStack) {
		startFragment(from.getActivity(), fragment, tag, addToBackStack);
	}

	public void startFragment(Context activity, Fragment fragment, String tag, boolean addToBackStack) {
		show((FragmentActivity) activity, R.id.realtabcontent, fragment, tag, addToBackStack, true);
	}

	/** With the arguments args. */
	public void startFragment(Fragment from, Fragment fragment, String tag, Bundle args) {
		startFragment(from, fragment, tag, args, true);
	}

	public void startFragment(Fragment from, Fragment fragment, String tag, Bundle args, boolean addToBackStack) {
		fragment.setArguments(args);
		startFragment(from.getActivity(), fragment, tag, addToBackStack);
	}

	public void startFragment(boolean addToBackStack, FragmentActivity activity, Fragment fragment, String tag) {
		startFragment(activity, fragment, tag, addToBackStack);
	}

	/** Tablets: fragment in the details area (R.id.realtabcontent), added or in place of what is there. */
	public void startTabletDetailsFragment(FragmentActivity activity, Fragment fragment, String tag,
			boolean addToBackStack, boolean replace) {
		show(activity, R.id.realtabcontent, fragment, tag, addToBackStack, replace);
	}

	/** Tablets: fragment in the list area (R.id.content_listfragment). */
	public void startTabletListFragment(FragmentActivity activity, Fragment fragment, String tag,
			boolean addToBackStack, boolean replace) {
		show(activity, R.id.content_listfragment, fragment, tag, addToBackStack, replace);
	}

	/** Tablets: fragment in place of the list, and details (when given) in the details area. */
	public void startTabletListFragment(FragmentActivity activity, Fragment fragment, String tag,
			boolean addToBackStack, Fragment details, String detailsTag) {
		show(activity, R.id.content_listfragment, fragment, tag, addToBackStack, true);
		if (details != null)
			show(activity, R.id.realtabcontent, details, detailsTag, false, true);
	}

	/** Tablets: fragment added over the list, and details (when given) in the details area. */
	public void startTabletListFragmentAdd(FragmentActivity activity, Fragment fragment, String tag,
			boolean withDetails, Fragment details, String detailsTag) {
		show(activity, R.id.content_listfragment, fragment, tag, true, false);
		if (withDetails && details != null)
			show(activity, R.id.realtabcontent, details, detailsTag, false, true);
	}

	public void startTabletListingLeftFragment(FragmentActivity activity, Fragment fragment, String tag,
			boolean addToBackStack, boolean replace) {
		startTabletListFragment(activity, fragment, tag, addToBackStack, replace);
	}

	/**
	 * Opens the module of a deep link (alert or banner): the menu item menuCode (mappedMenu for a
	 * menu that is not a system one). With instanceFlag 2 a session or a poll opens at instanceID.
	 */
	public void navigateToModule(int menuCode, int instanceFlag, String instanceID, MainHome_Activity activity,
			Fragment from, boolean fromBanner, String parentID, String parentTypeID, String isSystemMenu,
			int mappedMenu) {
		int id = "false".equalsIgnoreCase(isSystemMenu) && mappedMenu > 0 ? mappedMenu : menuCode;
		Bundle args = new Bundle();
		Fragment fragment = null;
		if (instanceFlag == 2 && id == 5) {
			fragment = new SessionListFragment();
			args.putString("DEEPLINKEDSESSIONID", instanceID);
		} else if (instanceFlag == 2 && id == 11) {
			fragment = new App_Poll_Fragment();
			args.putString("SESSIONID", "0");
			args.putString("ID", instanceID);
		}
		activity.setSelectedIndex(id);
		if (fragment == null) {
			activity.onOptionsItemSelectedForDynamicMenu(id, false);
			return;
		}
		isDeepLinked = true;
		fragment.setArguments(args);
		activity.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		startFragment(activity, fragment, fragment.getClass().getSimpleName(), false);
	}

	// ---------------------------------------------------------------- sessions and people

	public Attendee getAttendeDetail(String attendeeID, DataBaseHandler db) {
		return db.getAttendeeByID(currentevents.eventID, attendeeID);
	}

	/** The speaker's name in the event's speakers' name format ("1": last name first). */
	public String getSpeakerName(Speaker speaker, DataBaseHandler db, String eventID) {
		String first = speaker.speakerFirstName, last = speaker.speakerLastName;
		if (isNullOrBlank(first) && isNullOrBlank(last))
			return speaker.speakerName;
		boolean lastFirst = "1".equals(db.getSettingValuebyName("settings_sortinggrouping_speakers_namedisplayformat", eventID));
		return ((lastFirst ? last : first) + " " + (lastFirst ? first : last)).trim();
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * What a user who has not taken the session can do: "1" add it (no capacity), "7" register (seats
	 * left), "2" join the waiting list, "3" leave it, "6" waiting list full, "5" nothing (full, no waiting list).
	 */
	public String checkSessionStatus(Session session, DataBaseHandler db) {
		if (db.isSessionInQueue(session.eventID, userID(), session.instanceId))
			return "3";
		if (!"true".equalsIgnoreCase(session.CapacityEnabled))
			return "1";
		if (number(session.CapacityRemaining) > 0)
			return "7";
		if (!"true".equalsIgnoreCase(session.WaitlistEnabled))
			return "5";
		return number(session.WaitlistCapacityRemaining) > 0 ? "2" : "6";
	}

	/** Whether now lies in the session's registration window, when it has one. */
	public boolean isSessionAvaliableForRegistration(Session session) {
		if (!"true".equalsIgnoreCase(session.CapacityAvailiablityEnabled))
			return true;
		Date from = parseDate(session.CapacityStartDateTime), to = parseDate(session.CapacityEndDateTime);
		Date now = new Date();
		return (from == null || !now.before(from)) && (to == null || !now.after(to));
	}

	/** The seats left, when the event shows them for capacity sessions, e.g. "12 of 40 seats left". */
	public String getSessionCapacityMessage(Session session, DataBaseHandler db) {
		if (!"true".equalsIgnoreCase(session.CapacityEnabled)
				|| !"true".equalsIgnoreCase(db.getSettingValuebyName("sess_cap_set_cap_display_status", session.eventID)))
			return "";
		return number(session.CapacityRemaining) + " of " + number(session.Capacity) + " seats left";
	}

	/**
	 * From the session's CheckInSettings "enable,action": with "ACTION" the action ("2" check in,
	 * "4" show my QR code, "5" scan the session's QR code), otherwise the enable flag ("1" anyone,
	 * "0" only with the session on the agenda); "" when not set.
	 */
	public String getSessionCheckInStatus(Session session, String part) {
		if (isNullOrBlank(session.checkInSettings))
			return "";
		String[] s = session.checkInSettings.split(",");
		int i = "ACTION".equalsIgnoreCase(part) ? 1 : 0;
		return s.length > i ? s[i].trim() : "";
	}

	/** The session's action option with code (e.g. "1" notes, "9" agenda). */
	public EntityOptions getSessionEntity(DataBaseHandler db, Session session, String code) {
		return db.getEntityOptionsByID(session.eventID, code, "SESN");
	}

	/** Whether the session offers the option: listed in its ButtonOptions (all when none are listed) and defined. */
	public boolean isSessionIconAvailiable(DataBaseHandler db, Session session, String code) {
		boolean listed = isNullOrBlank(session.ButtonOptions)
				|| ("," + session.ButtonOptions.replace(" ", "") + ",").contains("," + code + ",");
		return listed && getSessionEntity(db, session, code) != null;
	}

	/**
	 * The user's agenda sessions that are running now or, forIndefinite, that have not ended.
	 */
	public ArrayList<Session> getCurrentSessionForSeating(DataBaseHandler db, boolean forIndefinite) {
		ArrayList<Session> result = new ArrayList<Session>();
		long now = System.currentTimeMillis();
		for (Session s : db.getMyAgendaSessionByDate(currentevents.eventID, null, userID())) {
			long start = convertDateIntoMiliSec(s.startDate + " " + convertfrom12hrto24hr(s.startTime), "yyyy-MM-dd HH:mm");
			long end = convertDateIntoMiliSec(s.endDate + " " + convertfrom12hrto24hr(s.endTime), "yyyy-MM-dd HH:mm");
			if (now <= end && (forIndefinite || now >= start))
				result.add(s);
		}
		return result;
	}

	/**
	 * Takes the session onto the user's agenda, or onto its waiting list when it is full. A session
	 * with a seat goes on the agenda in the database at once, as the callers read it back; the
	 * service decides and sends the agenda back, which is stored in its place.
	 */
	public void addToMyItienary(DataBaseHandler db, String eventID, String sessionID, String userID, Context ctx) {
		Session s = db.getSessionByID(eventID, sessionID);
		String status = s == null ? "" : checkSessionStatus(s, db);
		if (isNetworkAvailable(ctx) && (status.equals("1") || status.equals("7")))
			db.insertSessionItinerary(eventID, userID, sessionID, s.title);
		pushAgenda(db, eventID, sessionID, userID, ctx);
	}

	/** Takes the session off the user's agenda (or waiting list). */
	public void removeFromMyAgenda(DataBaseHandler db, Session session, String eventID, String sessionID,
			String userID, boolean isRegistered, Context ctx) {
		removeFromMyItienary(db, eventID, sessionID, userID, ctx);
	}

	/** Takes the session off the user's agenda in the database at once, then asks the service. */
	public void removeFromMyItienary(DataBaseHandler db, String eventID, String sessionID, String userID, Context ctx) {
		if (isNetworkAvailable(ctx))
			db.deleteSessionItinerary(eventID, userID, sessionID, false);
		pushAgenda(db, eventID, sessionID, userID, ctx);
	}

	/**
	 * CapacityWaitlistPushData turns the session over on the user's agenda: taken when it was not,
	 * given up when it was. The reply holds the user's agenda, which is stored; the row stored before
	 * it (no ID) then goes.
	 */
	private void pushAgenda(DataBaseHandler db, String eventID, String sessionID, String userID, Context ctx) {
		if (isNetworkAvailable(ctx))
			new CapacityWaitlistPushDataAsyncTask((Activity) ctx, () -> db.deleteSessionItinerary(eventID, userID, sessionID, true))
					.execute(userID, sessionID, eventID);
	}

	// ---------------------------------------------------------------- data refresh

	/**
	 * Brings one kind of the current event's data up to date, in the calling thread (in a thread of
	 * its own when called on the main thread): 1 event content (InitialData5), 2 shared user data
	 * such as messages, comments and walls (Initial/IncrementalData2), 3 the user's own data such
	 * as meetings and notes (Initial/IncrementalData3), 4 the user's part of the event content
	 * (InitialData5U).
	 */
	public void refreshIncrementalServiceByType(final DataBaseHandler db, final int type, final Context ctx,
			final AppPreferences pref) {
		if (currentevents == null || user == null)
			return;
		final String eventID = currentevents.eventID, userID = user.userID, email = user.email;
		offMain(new Runnable() {
			@Override
			public void run() {
				refresh(db, type, ctx.getApplicationContext(), pref, eventID, userID, email);
			}
		});
	}

	private static void offMain(Runnable work) {
		if (Looper.myLooper() == Looper.getMainLooper())
			new Thread(work).start();
		else
			work.run();
	}

	private void refresh(DataBaseHandler db, int type, Context ctx, AppPreferences pref, String eventID, String userID,
			String email) {
		String key = type == 1 ? "INITIAL_DATA5" : type == 2 ? "EVENT_DATA2" : type == 3 ? "EVENT_DATA_USER_ONLY" : "INITIAL_DATA5U";
		String revisionUser = type == 3 || type == 4 ? userID : "0";
		String revision = db.getLastUpdateTime(key, eventID, revisionUser);
		// The store answers a date for a key it has never seen.
		boolean initial = isNullOrBlank(revision) || "0".equals(revision) || parseDate(revision) != null;
		String uri = type == 1 ? "/api/E2MEventData/InitialData5" : type == 4 ? "/api/E2MEventData/InitialData5U"
				: "/E2MService.svc/" + (initial ? "InitialData" : "IncrementalData") + type;
		HttpManager manager = new HttpManager();
		String encKey = EncryptionDecryption.RandomString(16);
		try {
			JSONObject object = new JSONObject();
			object.put("userID", userID);
			object.put("eventID", eventID);
			object.put("requestID", "default");
			object.put("revisionNo", initial ? "0" : revision);
			manager.setRequestEntity(object);
			manager.setCustomHeader(getCustomHeader(ctx, encKey, pref, email, eventID,
					pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name())));
			String response = manager.sendHttpRequest(uri, 1);
			if (isNullOrBlank(response))
				return;
			// InitialData5 and 5U carry RevisionNo at the top, the others in EventData.
			JSONObject data = new JSONObject(response);
			if (type == 2 || type == 3)
				data = data.optJSONObject("EventData") == null ? new JSONObject() : data.optJSONObject("EventData");
			String revNo = data.optString("RevisionNo");
			store(manager, response, db, pref, eventID, userID, type == 1 || type == 4 ? uri : "");
			if (!isNullOrBlank(revNo) && !"0".equals(revNo))
				db.insertLastUpdateTime(key, revNo, eventID, revisionUser);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Keeps a new token of the reply's RefreshToken header and stores the reply's data. */
	private static void store(HttpManager manager, String response, DataBaseHandler db, AppPreferences pref,
			String eventID, String userID, String uri) {
		if (isNullOrBlank(response))
			return;
		String refreshToken = manager.getResponseHeader().get("RefreshToken");
		if (!isNullOrBlank(refreshToken))
			pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), refreshToken);
		GenericParser parser = new GenericParser();
		parser.setIsScreenUpdateable(true);
		parser.doParse(db, response, eventID, userID, uri);
	}

	/** The first load of the event's shared user data (walls, comments, messages), beside the event download. */
	public void InitialDataEventMicroServices(DataBaseHandler db) {
		refreshIncrementalServiceByType(db, 2, context, new AppPreferences(context));
	}

	/** Brings the event's shared user data (walls, comments, messages) up to date. */
	public void incrementalDataEventMicroServices(DataBaseHandler db) {
		refreshIncrementalServiceByType(db, 2, context, new AppPreferences(context));
	}

	// ---------------------------------------------------------------- user actions and uploads

	/** Records that the user looked at an item (actionType: "11" speaker, "12" attendee, "13" exhibitor, ...). */
	public void registerUserAction(Activity activity, String actionType, String instanceID) {
		if (user == null || currentevents == null || !isNetworkAvailable(activity))
			return;
		new RegisterUserActionTask(activity, "", null).execute(instanceID, actionType, user.userID, currentevents.eventID);
	}

	/** Records that the user opened a push message or alert (action "19"), whatever its type and origin. */
	public void registerUserPushCapture(Context ctx, String instanceID, String typeID, boolean fromList) {
		if (user == null || !isNetworkAvailable(ctx))
			return;
		new RegisterUserActionTask(ctx, "", null).execute(instanceID, "19", user.userID,
				currentevents == null ? "" : currentevents.eventID);
	}

	/** Uploads a file to the media store under name; gives its URL, or null when the upload failed. */
	public String uploadFiletoAmazonServer(Context ctx, String name, File file, String extension) {
		try {
			byte[] bytes = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			int read = 0;
			while (read < bytes.length)
				read += in.read(bytes, read, bytes.length - read);
			in.close();
			String url = HttpManager.MEDIA_BASE + "/uploads/" + name;
			okhttp3.Response response = new HttpManager().createOkHttpClient().newCall(new okhttp3.Request.Builder().url(url)
					.put(okhttp3.RequestBody.create(okhttp3.MediaType.parse(getMimeType(file.getPath())), bytes)).build())
					.execute();
			boolean ok = response.isSuccessful();
			response.close();
			return ok ? url : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Posts an uploaded photo (its URL, media type, category and caption) to the photo wall; the reply text, or null. */
	public String updateFileInfoToserver(String url, String mediaType, String categoryID, String caption, Context ctx) {
		String key = EncryptionDecryption.RandomString(16);
		HttpManager manager = new HttpManager();
		try {
			JSONObject object = new JSONObject();
			object.put("userID", EncryptionDecryption.encryptString(user.userID, key));
			object.put("eventID", EncryptionDecryption.encryptString(currentevents.eventID, key));
			object.put("fileURL", EncryptionDecryption.encryptString(url, key));
			object.put("mediaType", EncryptionDecryption.encryptString(mediaType, key));
			object.put("categoryID", EncryptionDecryption.encryptString(categoryID, key));
			object.put("caption", EncryptionDecryption.encryptString(caption, key));
			object.put("requestID", EncryptionDecryption.encryptString(key, "default"));
			manager.setRequestEntity(object);
			AppPreferences pref = new AppPreferences(ctx);
			manager.setCustomHeader(getCustomHeader(ctx, key, pref, user.email, currentevents.eventID,
					pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name())));
			return manager.sendHttpRequest("/E2MService.svc/MediawallForPhoto", 1);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// ---------------------------------------------------------------- contacts, calendar and mail

	/** Whether the address book holds a contact with this phone number or email. */
	public boolean checkContactExists(Context ctx, String phone, String email) {
		ContentResolver cr = ctx.getContentResolver();
		if (!isNullOrBlank(phone) && has(cr, Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone))))
			return true;
		return !isNullOrBlank(email)
				&& has(cr, Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI, Uri.encode(email)));
	}

	private static boolean has(ContentResolver cr, Uri uri) {
		Cursor c = cr.query(uri, null, null, null, null);
		if (c == null)
			return false;
		boolean found = c.getCount() > 0;
		c.close();
		return found;
	}

	/** Adds a contact to the address book; false when it could not be written. */
	public boolean createNewContact(Context ctx, String name, String phone, String email, String company, String title,
			String website) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		addData(ops, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
				ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
		addData(ops, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
		addData(ops, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.ADDRESS, email);
		addData(ops, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
				ContactsContract.CommonDataKinds.Organization.COMPANY, company);
		addData(ops, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
				ContactsContract.CommonDataKinds.Organization.TITLE, title);
		addData(ops, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Website.URL, website);
		try {
			ctx.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void addData(ArrayList<ContentProviderOperation> ops, String mime, String column, String value) {
		if (isNullOrBlank(value))
			return;
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, mime).withValue(column, value).build());
	}

	public Intent newEmailIntent(Context ctx, String to, String subject, String body, String cc) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_CC, cc != null ? new String[] { cc } : null);
		intent.setType("message/rfc822");
		return intent;
	}

	private static long meetingStart(Meeting m) {
		Date d = parseDate(m.MeetingStartDateTime);
		return d == null ? 0 : d.getTime();
	}

	/** The meeting's entry in the device calendar: same title and start. */
	private static Cursor meetingEvents(ContentResolver cr, Meeting m) {
		return cr.query(CalendarContract.Events.CONTENT_URI, new String[] { CalendarContract.Events._ID },
				CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DTSTART + "=?",
				new String[] { m.MeetingTitle, String.valueOf(meetingStart(m)) }, null);
	}

	public static boolean checkMeetingExists(ContentResolver cr, Meeting meeting) {
		Cursor c = meetingEvents(cr, meeting);
		if (c == null)
			return false;
		boolean found = c.getCount() > 0;
		c.close();
		return found;
	}

	/** Adds the meeting to the device's first calendar. */
	public static void addMeetingToCalander(Meeting meeting, Activity activity) {
		ContentResolver cr = activity.getContentResolver();
		Cursor c = cr.query(CalendarContract.Calendars.CONTENT_URI, new String[] { CalendarContract.Calendars._ID }, null,
				null, null);
		if (c == null)
			return;
		long calendarID = c.moveToFirst() ? c.getLong(0) : -1;
		c.close();
		if (calendarID < 0)
			return;
		Date end = parseDate(meeting.MeetingEndDateTime);
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Events.CALENDAR_ID, calendarID);
		values.put(CalendarContract.Events.TITLE, meeting.MeetingTitle);
		values.put(CalendarContract.Events.DESCRIPTION, meeting.MeetingDescription);
		values.put(CalendarContract.Events.EVENT_LOCATION, meeting.LocationText);
		values.put(CalendarContract.Events.DTSTART, meetingStart(meeting));
		values.put(CalendarContract.Events.DTEND, end == null ? meetingStart(meeting) : end.getTime());
		values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		cr.insert(CalendarContract.Events.CONTENT_URI, values);
	}

	public static void deleteMeetingToCalander(ContentResolver cr, Meeting meeting) {
		Cursor c = meetingEvents(cr, meeting);
		if (c == null)
			return;
		while (c.moveToNext())
			cr.delete(Uri.withAppendedPath(CalendarContract.Events.CONTENT_URI, c.getString(0)), null, null);
		c.close();
	}
}
