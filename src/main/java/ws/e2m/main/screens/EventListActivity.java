/*
 * Shows the signed-in user's events in a RecyclerView grid. The events are loaded from the local
 * database and can be narrowed by event-type filters saved in preferences. The screen also offers
 * search as you type, name and date sort modes, swipe and button refresh, an idle-timeout logout
 * check and a connectivity banner. Loading runs through getEventsAfterFilter or getEvents into
 * temp_eventlist, then prepareListView or filterEvent builds a fresh adapter whose sort mode is
 * the param value. Tapping an event goes through doEventClick, which downloads event data when no
 * last-update stamp is stored; push and launch extras can open an event automatically through
 * setCurrentEvent.
 */
package ws.e2m.main.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.EventAdapterForRecyclerView;
import ws.e2m.main.asynctask.CheckUserAvailiablityTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RefreshTask;
import ws.e2m.main.asynctask.RegisterUserActionTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Child;
import ws.e2m.main.models.Disclaimer;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.EventFilter;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Lists all events and its respective details. Launches MainHome_Activity
 * when one of the event listed is clicked.
*/


@SuppressLint({"NewApi", "ResourceAsColor"})
public class EventListActivity extends Activity implements OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	// Rebuilt on every list change by prepareListView or filterEvent;
	// setSpanArrangementsForTablets and setCurrentEvent read whichever instance is current at the
	// time.
	private EventAdapterForRecyclerView adapter;
	private RecyclerView recyclerView
	;

	// Always a GridLayoutManager once onCreate runs: two columns on tablets, one on phones.
	// setSpanArrangementsForTablets casts it back to set the span lookup.
	private RecyclerView.LayoutManager mLayoutManager = null;
	private View title_header;
	private Dialog mDialog, pDialog;
	private View easyDialogview;
	private TextView txt_topHeading,tv_no_records_found;
	private ImageView img_logo, btn_settings, btn_right , btn_logout, btn_refresh, btn_search, btn_logout_header, btn_refresh_header,
	btn_search_header, btn_settings_header, img_logo_2 ;
	public ImageView img_cross;
	private Button btn_sort_A_Z, btn_sort_Z_A, btn_assending, btn_dessending,
			cancel_btn;
	private LinearLayout ll_filter;
	private TextView tvFilter;
	private ImageView ivFilter;
	public LinearLayout ll_btn_add_event;

	public RelativeLayout include_no_internet;
	public UtilClass util = UtilClass.getInstance();

	// Shared database helper; each query here is wrapped in an open and a close call.
	public DataBaseHandler dbHandler;
	private boolean showHeader;
	// Mirrors the search text; listPrep reads it and lowercases it in place.
	protected String filter = "";
	// The list currently shown. Loaders replace it with a new list built from originalEventList or
	// its filtered subset, and filterEvent replaces it with each search or sort result, so a sort
	// applied during a search works on the already narrowed list.
	private ArrayList<Event> temp_eventlist = new ArrayList<Event>();
	// Snapshot taken when a search starts. Each keystroke filters from it rather than from
	// temp_eventlist, so deleting characters widens the results again; it is null when no search
	// is in progress.
	private ArrayList<Event> holder_eventlist = null;
	// Toggle states for the two header sort icons. Each header sort method sets the other flag so
	// that the next tap on the other icon starts from a known direction.
	private boolean orderDate = true;
	private boolean orderA2Z = false;
	public AppPreferences pref;

	private LinearLayout ll_buttonLayout, buttonLayout;

	private ImageView image_date, image_atoz;

	long lastAnimationUpdateTime;

	String regid;
	GoogleCloudMessaging gcm;

	RelativeLayout include_banner;
	private LinearLayout ll_btn_logout;
	private LinearLayout ll_btn_settings;
	private LinearLayout ll_btn_refresh;
	private LinearLayout ll_btn_search;

	AtomicInteger msgId = new AtomicInteger();




	Bundle pushbundle;

	RelativeLayout include_search;

	// Window in milliseconds within which a second back press closes the screen.
	private final long PERIOD = 3000L;

	// Time of the latest back press. It is zero until the first press, so the first press always
	// shows the hint.
	private long back_pressed_time;
	private ScheduledExecutorService service;

	private LinearLayout ll_logout_header, ll_refresh_header, ll_search_header,
	ll_setting_header;

	InputMethodManager imm;
	private EditText id_edttxt_search;
	private Button btn_cancel;


	// Current search text, passed to every sort so the sorted list still respects it; cleared when
	// the search bar is closed.
	String search = "";
	// Whether the search bar is open; the search button flips it.
	boolean isSearched = false ;
	// Last choice made in showFilterDialog, used only to grey out that option when the dialog is
	// shown again.
	private String sortType = "";

	private EventMediaInfo mEventMediaInfo;
	// Fixed branding colours parsed with Color.parseColor in setAllEventBranding, so each must
	// stay in a form parseColor accepts.
	private String topBarColor = "#FFFFFF";
	public String iconbackColor ="#000000";
	public String eventbodyfontColor="#000000";
	public String eventboxbackColor="#FFFFFF";
	public String  eventtitlefontColor="#000000";
	// Unfiltered events of the user as loaded from the database; both loaders clear and reassign
	// it on each reload.
	ArrayList<Event> originalEventList;
	// Last sort mode passed to filterEvent. The TextWatcher reuses it, so typing keeps the order
	// chosen earlier; it starts at 1.
	private int param = 1;
	// Connectivity receiver registered in checkInternetConnection and removed in onPause; null
	// whenever none is registered.
	BroadcastReceiver br = null;
	private String themeColor = "" ;

	private SwipeRefreshLayout swipeLayout;

	// Request codes matched in onRequestPermissionsResult.
	private final int PERMISSION_INT_WRITE_EXT_STORAGE = 586;
	private final int PERMISSION_INT_READ_EXT_STORAGE = 587;

    // Push message type from the latest onNewIntent, forwarded to registerUserPushCapture.
    private String screenId = "";
	private String fileName;





    @Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Publishes this activity as the shared context used by UtilClass helpers.
		UtilClass.context = this;
		
		// Tablets follow the user's rotation setting; on phones the requested orientation is left
		// unchanged.
		if (util.isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}


		// Must come before setContentView, because the framework rejects window feature requests
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getApplicationContext();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		FirebaseDatabase mFirebasedb = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID.firebaseio.com/");
		if (mFirebasedb != null) {
			// Disconnects this Firebase database instance from the server while the list is shown.
			mFirebasedb.goOffline();
		}


		System.out.println("All Event Screen");
		// Resets shared UtilClass flags: no event is current on this screen, and the menus, theme
		// and banner are marked for display.
		UtilClass.CURRENT_EVENT_NAME_GA = "";
		UtilClass.isShowSlidingSideMenu = true;
		UtilClass.isShowLeftMenu = true;
		UtilClass.isApplyMenuTheme = true;
		UtilClass.isShowBanner = true;

		MyApplication.setScreenNameGa(EventListActivity.this, "All Events");
		setContentView(R.layout.eventlist);

		title_header = getLayoutInflater().inflate(
				R.layout.list_item_header_footer, null);

		// starts true; getEventsAfterFilter sets it false when filtering is enabled, and the value
		// is handed to every adapter.
		showHeader = true;

		// The meeting date and location lists hold data for one event, so they are emptied when
		// the list of all events is shown.
		UtilClass.mMeetingDateList.clear();
		UtilClass.mMeetingLocationList.clear();

		// main background
		rl_event_list = (RelativeLayout)findViewById(R.id.rl_event_list);
		txt_topHeading = (TextView) findViewById(R.id.txt_topHeading);
		txt_topHeading.setText("All Events");
		txt_topHeading.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
		tv_no_records_found = (TextView)findViewById(R.id.tv_no_records_found);
		pref = new AppPreferences(getApplicationContext());
		dbHandler = DataBaseHandler.getInstance(EventListActivity.this);

		recyclerView = (RecyclerView) findViewById(R.id.rv_event_list);

		// Two columns on tablets; setSpanArrangementsForTablets then lets rows of view types 0 and
		// 2 span both.
		if (util.isTablet) {
			mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);

		} else {
			mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
		}
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());


		getLayoutInflater();

		include_banner = (RelativeLayout) findViewById(R.id.include_banner_e2m);
		// The top banner starts visible, while the search bar and the no-internet banner start
		// hidden.
		include_banner.setVisibility(View.VISIBLE);

		include_search = (RelativeLayout) findViewById(R.id.include_search);
		include_search.setVisibility(View.GONE);

		include_no_internet = (RelativeLayout) findViewById(R.id.include_no_internet);
		include_no_internet.setVisibility(View.GONE);

		img_cross = (ImageView)findViewById(R.id.img_cross);

		// Registers the connectivity receiver now. onResume registers it again, which is why
		// checkInternetConnection first removes any existing one.
		checkInternetConnection();

		// Lets the user dismiss the no-internet banner; the next connectivity broadcast can show
		// it again.
		img_cross.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				include_no_internet.setVisibility(View.GONE);
			}
		});

		ll_filter = (LinearLayout)findViewById(R.id.ll_filter);
		tvFilter = (TextView)findViewById(R.id.tv_filter);
		ivFilter = (ImageView)findViewById(R.id.iv_filter);

		// Opens the filter screen. onActivityResult reloads the list only when that screen returns
		// RESULT_OK with this request code.
		ll_filter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intentToLaunch = new Intent(EventListActivity.this, EventFilterActivity.class);
				startActivityForResult(intentToLaunch ,REQUEST_CODE_ACTIVITY_FILTER);

			}
		});

		// The filter bar and its colour depend on the stored filter switch. The colour is applied
		// only to a non-empty value starting with '#', which keeps empty or named values away from
		// Color.parseColor. MULTIPLY tints the icon while keeping its shape.
		if (pref.getBooleanPref(AppPreferences.Storage.ALL_EVENT_FILTER_ENABLED.name())) {

			ll_filter.setVisibility(View.VISIBLE);

			themeColor = pref.LoadPreferences(AppPreferences.Storage.ALL_EVENT_FILTER_THEME_COLOR.name());

				if (null != themeColor && !themeColor.isEmpty() && themeColor.startsWith("#")) {

					tvFilter.setTextColor(Color.parseColor(themeColor));

					if (null != ivFilter.getDrawable()) {
						ivFilter.getDrawable().setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.MULTIPLY);
					}
				}

			// else not needed
		} else {
			ll_filter.setVisibility(View.GONE);
		}

		buttonLayout = (LinearLayout)findViewById(R.id.buttonLayout);
		buttonLayout.setVisibility(View.VISIBLE);

		// The header sort icons start in their neutral name and descending-date states, matching
		// orderA2Z false and orderDate true.
		image_atoz = (ImageView)findViewById(R.id.atoz);
		image_atoz.setBackgroundResource(R.drawable.btn_sort_name);
		image_atoz.setVisibility(View.VISIBLE);
		image_atoz.setOnClickListener(this);


		image_date = (ImageView)findViewById(R.id.date);
		image_date.setBackgroundResource(R.drawable.btn_sort_date_descending);
		image_date.setVisibility(View.VISIBLE);
		image_date.setOnClickListener(this);


		ll_btn_add_event = (LinearLayout) findViewById(R.id.ll_btn_add_event);

		btn_right = (ImageView) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);

		btn_logout = (ImageView) findViewById(R.id.btn_logout);
		btn_logout.setVisibility(View.VISIBLE);
		btn_logout.setColorFilter(ContextCompat.getColor(getApplicationContext(),R.color.black));
		btn_logout.setOnClickListener(this);

		btn_settings = (ImageView) findViewById(R.id.btn_settings);

		btn_settings.setOnClickListener(this);
		btn_settings.setColorFilter(ContextCompat.getColor(getApplicationContext(),R.color.off_white));


		img_logo_2 = (ImageView) findViewById(R.id.img_logo_2);
		img_logo_2.setOnClickListener(this);

		btn_refresh = (ImageView) findViewById(R.id.btn_refresh);

		btn_refresh.setOnClickListener(this);
		btn_refresh.setColorFilter(ContextCompat.getColor(getApplicationContext(),R.color.black));


		ll_buttonLayout = (LinearLayout) findViewById(R.id.ll_buttonLayout);
		ll_buttonLayout.setVisibility(View.VISIBLE);

		ll_btn_logout = (LinearLayout) findViewById(R.id.ll_btn_logout);
		ll_btn_logout.setOnClickListener(this);

		ll_btn_settings = (LinearLayout) findViewById(R.id.ll_btn_settings);
		ll_btn_settings.setOnClickListener(this);

		ll_btn_refresh = (LinearLayout) findViewById(R.id.ll_btn_refresh);
		ll_btn_refresh.setOnClickListener(this);

		ll_btn_search = (LinearLayout) findViewById(R.id.ll_btn_search);
		ll_btn_search.setOnClickListener(this);

		btn_search = (ImageView) findViewById(R.id.btn_search);


		ll_btn_add_event = (LinearLayout) findViewById(R.id.ll_btn_add_event);

		ll_btn_add_event.setOnClickListener(this);

		ImageView ivBtnAddEvent = (ImageView)findViewById(R.id.btn_add_event);

		ivBtnAddEvent.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.black));

		// The add-event button shows only when the shared HASADDEVENT flag is set.
		if (!UtilClass.HASADDEVENT) {
			ll_btn_add_event.setVisibility(View.GONE);
		}


		id_edttxt_search = (EditText) findViewById(R.id.edtxt_search);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);

		btn_cancel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lightgray));
		btn_cancel.setOnClickListener(this);
		// The search key only hides the keyboard, because filtering already happens per keystroke
		// in the TextWatcher below. Returning false for other actions lets the default handling
		// run.
		id_edttxt_search
		.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {

					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						if (getCurrentFocus() != null) {
							imm.hideSoftInputFromWindow(getCurrentFocus()
										.getWindowToken(), 0);
						}

					} else {
						return false;
					}

					return true;
				}
			});

		id_edttxt_search.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Each keystroke refilters from the search snapshot (fromHolder true) with the
					// last sort mode, and the "header" tag keeps focus in the field while the
					// adapter is rebuilt.
					filter = s.toString();
					search = s.toString();
					filterEvent(param, "header", search, true);

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

		// Marks this screen as the origin for UtilClass navigation.
		util.comingFrom = "EVENTLIST";

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// Pulling the list down calls onRefresh on this activity.
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
					android.R.color.holo_orange_light, android.R.color.holo_red_light);

		// The list is loaded before the branding. The same pair runs again after restores,
		// refreshes and filter changes.
		getEventsAfterFilter();
		setAllEventBranding();

		MyApplication.setScreenNameGa(EventListActivity.this,"Event List");

	}

	// Last event tapped in the list, kept so that the permission callbacks can retry the click.
	Event tempClickEvent;

	// Root layout that receives the branding background.
	private RelativeLayout rl_event_list;

	// Request code for the filter screen, checked in onActivityResult.
	public final static int REQUEST_CODE_ACTIVITY_FILTER = 511;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only the search bar state survives recreation. isShown is false when the bar or any
		// ancestor is hidden, so the query is saved only while the bar is actually on screen.
		outState.putBoolean("IS_SEARCH_ACTIVE", include_search.isShown());

		if (include_search.isShown()) {
			outState.putString("KEY_SEARCH_QUERY", id_edttxt_search.getText().toString());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Reloads the list before restoring the query, because setText fires the TextWatcher,
		// which then searches within the snapshot.
		getEventsAfterFilter();
		setAllEventBranding();

		boolean isSearchActive = savedInstanceState.getBoolean("IS_SEARCH_ACTIVE", false);

		if (isSearchActive) {
			include_search.setVisibility(View.VISIBLE);

			String query = savedInstanceState.getString("KEY_SEARCH_QUERY", "");

			// filterEvent takes the snapshot by itself only when the query has exactly one
			// character and no snapshot exists. For every other length the snapshot must already
			// be set, so it is preset here to the freshly loaded list. Example: restoring "conf"
			// presets the snapshot, then setText filters it down to the matching events.
			if (query.length() == 0 || query.length() > 1) {
				holder_eventlist = temp_eventlist;
			}

			id_edttxt_search.setText(query);
			id_edttxt_search.setSelection(query.length()); //puts cursor at end
		}
	}

	// Registers a new receiver for connectivity changes that shows the no-internet banner whenever
	// the reported state is anything but CONNECTED. Any earlier receiver is removed first, so
	// repeated calls from onCreate and onResume never leave two registered; onPause removes it
	// again.
	public void checkInternetConnection() {

		if (br != null) {
			unregisterReceiver(br);
			br = null;

		}

		br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// Reads the NetworkInfo parcel that the connectivity broadcast carries under the
				// "networkInfo" key. A broadcast without extras would throw a NullPointerException
				// here.
				NetworkInfo networkInfo = intent.getExtras().getParcelable("networkInfo");

				NetworkInfo.State netState = networkInfo.getState();

				Log.d("TEST Internet",networkInfo.toString()+" "+netState.toString());

				if (netState== NetworkInfo.State.CONNECTED) {

					include_no_internet.setVisibility(View.GONE);

				} else {
					include_no_internet.setVisibility(View.VISIBLE);

				}
			}
		};

		IntentFilter intentfilter = new IntentFilter();

		intentfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		try {
			registerReceiver(br, intentfilter);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}


	@Override
	protected void onPause() {
		super.onPause();

		// Records when a logged-in user left the screen, so onResume can compare the gap with the
		// idle timeout. Nothing is stored once a timeout logout has begun.
		if (util.user != null && !util.idleTimeOut) {
			util.wasInPauseState = true;

			long lastActionTime = System.currentTimeMillis();

			pref.SavePreferences(AppPreferences.Storage.WF_APP_LASTACTION_TIME.name(), String.valueOf(lastActionTime));
		}

		// Paired with the registration in onResume, so the receiver never outlives the visible
		// screen.
		if (br != null) {
			unregisterReceiver(br);
			br = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// After a pause, the stored leave time decides whether the idle limit has passed.
		// timeOutCount is the number of whole timeout periods elapsed: with a 900000 ms timeout,
		// an absence of 1200000 ms gives 1 and logs out, while 600000 ms gives 0. A zero timeout
		// turns the check off, and a stored time in the future leaves the count at 0.
		if (util.wasInPauseState) {
			util.wasInPauseState = false;
			String lastActionDate = pref.LoadPreferences(AppPreferences.Storage.WF_APP_LASTACTION_TIME.name());

			if (lastActionDate.length() > 0) {
				long timeoutDuration = util.getTimeoutDuration(dbHandler);
				if (timeoutDuration > 0) {

					long lastActionTime = Long.parseLong(lastActionDate);
					long timeDifference = System.currentTimeMillis() - lastActionTime;
					long timeOutCount = 0;
					if (lastActionTime > 0 && timeDifference > 0) {
						timeOutCount = timeDifference / timeoutDuration;
					} else {
						// No action - date was not saved or wrong
					}

					if (timeOutCount >= 1) {
						// Idle Logout
						util.idleTimeOut = true;
						util.doLogout(EventListActivity.this, dbHandler);

					} else {
						// Has not timed out so allow the screen to show
					}
				}
			}
		} else {
			// Without a pause, the idle clock restarts from now.
			util.idleTimeOut = false;
			util.idleResumeTime = System.currentTimeMillis();
		}

		// The filter colour is re-read on every resume, so a value stored while the screen was
		// away takes effect.
		themeColor = pref.LoadPreferences(AppPreferences.Storage.ALL_EVENT_FILTER_THEME_COLOR.name());

		if (null != themeColor && !themeColor.isEmpty() && themeColor.startsWith("#")) {

			tvFilter.setTextColor(Color.parseColor(themeColor));

			if (null != ivFilter.getDrawable()) {
				ivFilter.getDrawable().setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.MULTIPLY);
			}
		}

		// Registers again the receiver that onPause removed.
		checkInternetConnection();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();

		// Runs on each touch or key press. It measures the time since idleResumeTime and logs out
		// once a full timeout period has passed. Otherwise it moves idleResumeTime to now, so the
		// limit always counts from the latest interaction.
		if (util.user != null && !util.idleTimeOut) {

			long timeoutDuration = util.getTimeoutDuration(dbHandler);

			if (timeoutDuration > 0) {
				long lastActionTime = util.idleResumeTime;
				long timeDifference = System.currentTimeMillis() - lastActionTime;
				long timeOutCount = 0;
				if (lastActionTime > 0 && timeDifference > 0) {
					timeOutCount = timeDifference / timeoutDuration;
				} else {
					// No action - date was not saved or wrong
				}

				if (timeOutCount >= 1) {
					// Idle Logout
					util.idleTimeOut = true;
					util.doLogout(EventListActivity.this, dbHandler);

				} else {
					// Has not timed out so allow the screen to show
					util.idleTimeOut = false;
					util.idleResumeTime = System.currentTimeMillis();
				}
			}
		}
	}


	// Applies stored branding media by type code: "11" becomes a background image chosen for the
	// screen's pixel size, "12" a background colour and "13" the logo image. Each is applied only
	// when the database returns a row. Afterwards the fixed colour fields tint the banner and the
	// search bar.
	public void setAllEventBranding() {

		mEventMediaInfo = dbHandler.getAllEventMediaInfoByType("11", UtilClass.SCREEN_X_PIXEL, UtilClass.SCREEN_Y_PIXEL);
		if (mEventMediaInfo != null) {
			// Splits the asset URI into base name and extension to rebuild the local file path.
			// Example: a URI ending in "/img/bg.png" gives name "bg" and extension "png", so the
			// path is the splash directory plus "/bg.png". The file name must contain a dot,
			// otherwise substring receives an end index of -1 and throws.
			String name = mEventMediaInfo.URI.substring(mEventMediaInfo.URI.lastIndexOf('/') + 1, mEventMediaInfo.URI.length());
			name = name.substring(0, name.lastIndexOf('.'));
			String extension = mEventMediaInfo.URI.substring(mEventMediaInfo.URI.lastIndexOf(".")+1).trim();
			String path = util.setMckSplashDirpath("", mEventMediaInfo.folderName, "0") + "/" + name + "." + extension;
			// createFromPath returns null when the file cannot be decoded, and a null background
			// clears the layout's background.
			rl_event_list.setBackground(Drawable.createFromPath(path));
		}


		mEventMediaInfo = dbHandler.getAllEventMediaInfoByType("12", "", "");
		if (mEventMediaInfo != null) {
			// setBackgroundColor replaces the background, so when both a type "12" colour and a
			// type "11" image exist, the colour wins. Here the URI field holds the colour string.
			rl_event_list.setBackgroundColor(Color.parseColor(mEventMediaInfo.URI));
		}


		mEventMediaInfo = dbHandler.getAllEventMediaInfoByType("13", "600px", "300px");
		if (mEventMediaInfo != null) {
			String name = mEventMediaInfo.URI.substring(mEventMediaInfo.URI.lastIndexOf('/') + 1, mEventMediaInfo.URI.length());
			name = name.substring(0, name.lastIndexOf('.'));
			String extension = mEventMediaInfo.URI.substring(mEventMediaInfo.URI.lastIndexOf(".")+1).trim();
			String path = util.setMckSplashDirpath("", mEventMediaInfo.folderName, "0") + "/" + name + "." + extension;
			img_logo_2.setImageDrawable(Drawable.createFromPath(path));
		}

		include_banner.setBackgroundColor(Color.parseColor(topBarColor));

		// mutate gives the search field its own copy of the background drawable, so the tint does
		// not reach other views sharing that drawable.
		id_edttxt_search.getBackground().mutate()
		.setColorFilter(Color.parseColor(topBarColor), PorterDuff.Mode.SRC_ATOP);
		Drawable picture=getResources().getDrawable(R.drawable.search_login);
		picture.setColorFilter(Color.parseColor(iconbackColor), PorterDuff.Mode.SRC_ATOP);
		id_edttxt_search.setCompoundDrawablesWithIntrinsicBounds(picture,null,null,null);
		include_search.setBackgroundColor(Color.parseColor(topBarColor));
		id_edttxt_search.setTextColor(Color.parseColor(eventbodyfontColor));
		id_edttxt_search.setHintTextColor(Color.parseColor(eventbodyfontColor));
		btn_search.setColorFilter(Color.parseColor(iconbackColor));
		btn_settings.setColorFilter(Color.parseColor(iconbackColor));
	}




	// Builds a new sort dialog on each call. The option matching sortType is greyed out. Each
	// option stores its sortType, dismisses the dialog and re-sorts through callSortByAlphabet or
	// callSortByDate, which keep the current search text.
	public Dialog showFilterDialog() {
		mDialog = new Dialog(EventListActivity.this);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		mDialog.setContentView(R.layout.event_filter);

		btn_sort_A_Z = (Button) mDialog.findViewById(R.id.btn_sort_A_Z);
		btn_sort_Z_A = (Button) mDialog.findViewById(R.id.btn_sort_Z_A);
		btn_assending = (Button) mDialog.findViewById(R.id.btn_assending);
		btn_dessending = (Button) mDialog.findViewById(R.id.btn_dessending);
		cancel_btn = (Button) mDialog.findViewById(R.id.cancel_btn);


		if (sortType.equalsIgnoreCase("SORT_A_Z")) {
			btn_sort_A_Z.setTextColor(getResources().getColor(R.color.gray));
		} else if (sortType.equalsIgnoreCase("SORT_Z_A")) {
			btn_sort_Z_A.setTextColor(getResources().getColor(R.color.gray));
		} else if (sortType.equalsIgnoreCase("SORT_ASC")) {
			btn_assending.setTextColor(getResources().getColor(R.color.gray));
		} else if (sortType.equalsIgnoreCase("SORT_DSC")) {
			btn_dessending.setTextColor(getResources().getColor(R.color.gray));
		}

		btn_sort_A_Z.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					mDialog.dismiss();
					sortType = "SORT_A_Z";
					callSortByAlphabet(true);

				}
			});

		btn_sort_Z_A.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					sortType = "SORT_Z_A";
					callSortByAlphabet(false);

				}
			});

		btn_assending.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					sortType = "SORT_ASC";
					callSortByDate(true);

				}
			});

		btn_dessending.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					sortType = "SORT_DSC";
					callSortByDate(false);

				}
			});

		cancel_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});

		mDialog.show();
		return mDialog;
	}




	// Shows the bottom menu with four sort options, sign-out and cancel. The soft keyboard is
	// hidden first so it does not cover the menu.
	protected void openDialog() {


		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}


		pDialog = new Dialog(EventListActivity.this);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		pDialog.setContentView(R.layout.layout_event_popup);

		pDialog.setCancelable(true);
		pDialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
		pDialog.setCanceledOnTouchOutside(true);

		LinearLayout ll_sort_a_z = (LinearLayout) pDialog.findViewById(R.id.ll_sort_A_Z);
		LinearLayout ll_sort_z_a = (LinearLayout) pDialog.findViewById(R.id.ll_sort_Z_A);
		LinearLayout ll_new_to_old = (LinearLayout) pDialog.findViewById(R.id.ll_new_to_old);
		LinearLayout ll_old_to_new = (LinearLayout) pDialog.findViewById(R.id.ll_old_to_new);
		LinearLayout ll_sign_out = (LinearLayout) pDialog.findViewById(R.id.ll_sign_out);
		LinearLayout ll_cancel = (LinearLayout) pDialog.findViewById(R.id.ll_cancel);

		ll_sort_a_z.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					pDialog.dismiss();
					callSortByAlphabet(true);

				}
			});

		ll_sort_z_a.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					pDialog.dismiss();
					callSortByAlphabet(false);

				}
			});

		ll_new_to_old.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					pDialog.dismiss();
					callSortByDate(false);
				}
			});

		ll_old_to_new.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					pDialog.dismiss();
					callSortByDate(true);

				}
			});

		ll_sign_out.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					pDialog.dismiss();

					onlogout();

				}
			});

		ll_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					pDialog.dismiss();
				}
			});

		// The window is sized to the whole display, anchored to the bottom and shown without
		// dimming. Assigning lp.flags replaces all earlier window flags, leaving only
		// FLAG_NOT_TOUCH_MODAL, which passes touches outside the window to the activity behind.
		// The display size is also stored in util.
		Display display = getWindowManager().getDefaultDisplay();
		util.SCREEN_WIDTH = display.getWidth();
		util.SCREEN_HEIGHT = display.getHeight();

		Window window = pDialog.getWindow();

		WindowManager.LayoutParams lp = window.getAttributes();

		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		lp.dimAmount = 0.0f;
		lp.gravity = Gravity.BOTTOM;

		lp.width = util.SCREEN_WIDTH;
		lp.height = util.SCREEN_HEIGHT;
		lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		window.setAttributes(lp);
		pDialog.getWindow().setWindowAnimations(R.style.dialog_animation);
		pDialog.show();

	}



	@Override
	protected void onStop() {

		super.onStop();

	}

	// Runs when the running activity receives a new intent. Its extras replace pushbundle, the
	// push instance and type are reported, and the list is reloaded. getIntent still returns the
	// original launch intent because setIntent is not called, so the new extras live only in
	// pushbundle.
	@Override
	protected void onNewIntent(Intent intent) {
		pushbundle = intent.getExtras();

		String msgInstanceId = "";
		if (pushbundle != null) {

			// Each value counts only when present and non-empty. Otherwise msgInstanceId stays
			// empty and screenId keeps its earlier value.
			if (pushbundle.containsKey("PUSHMSGINSTANCEID") && pushbundle.getString("PUSHMSGINSTANCEID") != null
			&& pushbundle.getString("PUSHMSGINSTANCEID").length() > 0) {
				msgInstanceId = pushbundle.getString("PUSHMSGINSTANCEID");
			}
			if (pushbundle.containsKey("PUSHMSGTYPE") && pushbundle.getString("PUSHMSGTYPE") != null
			&& pushbundle.getString("PUSHMSGTYPE").length() > 0) {
				try {
					screenId = pushbundle.getString("PUSHMSGTYPE");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			util.registerUserPushCapture(EventListActivity.this, msgInstanceId, screenId, false);
		}

		getEventsAfterFilter();
	}

	// Reports a push capture only when pushbundle is already set at this point, using empty
	// strings for any missing value.
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);

		String msgInstanceId = "";
		String typeId = "";
		if (pushbundle != null) {

			if (pushbundle.containsKey("PUSHMSGINSTANCEID") && pushbundle.getString("PUSHMSGINSTANCEID") != null
				&& pushbundle.getString("PUSHMSGINSTANCEID").length() > 0) {
				msgInstanceId = pushbundle.getString("PUSHMSGINSTANCEID");
			}
			if (pushbundle.containsKey("PUSHMSGTYPE") && pushbundle.getString("PUSHMSGTYPE") != null
				&& pushbundle.getString("PUSHMSGTYPE").length() > 0) {
				try {
					typeId = pushbundle.getString("PUSHMSGTYPE");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			util.registerUserPushCapture(EventListActivity.this, msgInstanceId, typeId, false);
		}

	}

	// Opens an event automatically after the list is built. The candidate ID is the stored current
	// event, replaced by the push event ID when pushbundle carries one. If util reports the
	// current event as available, the first adapter row with that ID (case-insensitive) opens
	// through onAutoCallMainActivity. Otherwise a stored current event is cleared and the user is
	// told once that it can no longer be opened.
	private void setCurrentEvent () {
		if (adapter != null) {
			// Rows are read through the adapter, so with an active search or filter only visible
			// events can match.
			int size = adapter.getItemCount();
			String autoEventId = pref.LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT.name());

			if (null != pushbundle && pushbundle.containsKey("PUSHMSGEVENTID") && pushbundle.getString("PUSHMSGEVENTID") != null
				&& pushbundle.getString("PUSHMSGEVENTID").length() > 0) {

				autoEventId = pushbundle.getString("PUSHMSGEVENTID");

			}

			if (util.isCurrentEventAvailiable(dbHandler, pref)) {
				for (int i = 0; i < size; i++) {
					Event e = adapter.getItem(i);

					if (e != null)
						if (autoEventId != null && autoEventId.trim().length() > 0 && e.eventID.equalsIgnoreCase(autoEventId)) {

							onAutoCallMainActivity(e);
							break;
						}
				}
			} else {
				String alreadyautocalledeventId = pref.LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT.name());
				if (alreadyautocalledeventId != null && alreadyautocalledeventId.trim().length() > 0) {
					pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "");
					Toast.makeText(EventListActivity.this, R.string.curr_event_no_access, Toast.LENGTH_LONG).show();
				}
			}
		}
	}


	@Override
	public void onClick(View arg0) {

		// Dispatches every button registered with this listener. Several IDs share one action,
		// such as an image and its surrounding layout, so a tap on either works.
		switch (arg0.getId()) {

		case R.id.btn_logout:
		case R.id.ll_btn_logout:
		case R.id.ll_logout_header:
		case R.id.btn_logout_header:

			onlogout();
			break;

		case R.id.btn_refresh:
		case R.id.btn_right:
		case R.id.ll_btn_refresh:
		case R.id.ll_refresh_header:

			fetchEvents(true);
			break;

		case R.id.btn_settings:
		case R.id.ll_btn_settings:

			openDialog();
			break;

		case R.id.btn_settings_header:
		case R.id.ll_setting_header:

			openDialog();
			break;

		case R.id.ll_btn_search:
		case R.id.ll_search_header:

			// The search button toggles the bar. Opening it focuses the field and forces the
			// keyboard. Closing it clears search so later sorts ignore the old text, but it leaves
			// the field's text and the current list untouched.
			if (!isSearched) {

				include_search.setVisibility(View.VISIBLE);
				id_edttxt_search.setFocusableInTouchMode(true);
				id_edttxt_search.requestFocus();
				id_edttxt_search.setFocusable(true);

				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				isSearched = true;

			} else {
				search = "";
				include_search.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(id_edttxt_search.getWindowToken(),
						0);
				isSearched = false;
			}

			break;

		case R.id.btn_cancel:

			// Clearing the text fires the TextWatcher with an empty query. When a snapshot exists,
			// this restores the whole snapshot and drops it.
			id_edttxt_search.setText("");
			imm.hideSoftInputFromWindow(id_edttxt_search.getWindowToken(),
						0);

			break;

		case R.id.atoz:

			callSortByAtoZ();

			break;

		case R.id.date:

			callSortByDate();

			break;

		case R.id.ll_btn_add_event:

			// Starts OpenEventListActivity and finishes this screen, so back does not return here.
			startActivity(new Intent(EventListActivity.this,OpenEventListActivity.class));
			finish();

			break;




		}

	}

	// Asks for confirmation in a custom dialog. Only the yes button logs out, and only when a user
	// is signed in.
	public void onlogout() {


		final Dialog alertDialog = new Dialog(this);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.custom_alert_dialog);
		final TextView btnCancel = (TextView) alertDialog
		.findViewById(R.id.tv_cancel);
		final TextView btnSingout = (TextView) alertDialog
		.findViewById(R.id.tv_yes);

		TextView tvMessage = (TextView)alertDialog.findViewById(R.id.tv_message);
		tvMessage.setText("Are you sure you want to log-out?");


		btnSingout.setEnabled(true);
		btnCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
		btnSingout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MyApplication.setScreenNameGa(EventListActivity.this, "User Logout");

					alertDialog.dismiss();
					if (util.user != null && util.user != null) {
					    util.doLogout(EventListActivity.this, dbHandler);
					}
				}

		
			});
		if (alertDialog != null && !alertDialog.isShowing())
			alertDialog.show();

	}


	// Makes the event current and saves its ID as the current event. A stored last-update stamp
	// for the event (the preference keyed by the event ID) means its data was downloaded before,
	// so MainHome_Activity opens at once. Otherwise GenericDataDownloadTask fetches the data
	// first, and on completion a stamp in the "MMM d, yyyy h:mm a" form is saved.
	public void onAutoCallMainActivity(Event e) {

		System.out.println("==== clicked on ======: " + e.eventID);

		UtilClass.getInstance().currentevents = e;

		String lastupdateeventdate = pref.LoadPreferences(e.eventID);

		pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), UtilClass.getInstance().currentevents.eventID);

		if (!UtilClass.isNullOrBlank(lastupdateeventdate)) {
			Intent intent = new Intent(EventListActivity.this, MainHome_Activity.class);

			// Forward the launching extras, or the push extras, to the next screen

			String comingFrom = null;
			Bundle bundle = getIntent().getExtras();

			if (null != bundle) {
				if (bundle.containsKey("COMINGFROM") && bundle.getString("COMINGFROM") != null
				&& bundle.getString("COMINGFROM").length() > 0) {
					comingFrom = bundle.getString("COMINGFROM");
				}
			}


			// Launch extras are forwarded only when they carry COMINGFROM; otherwise any push
			// extras are forwarded. finish removes the list from the back stack.
			if (comingFrom != null && bundle != null) {
				intent.putExtras(bundle);
			} else {
				if (pushbundle != null) {
					intent.putExtras(pushbundle);
				}
			}

			startActivity(intent);
			finish();
		}
		else {

			// InitialDataEventMicroServices starts right after the download task is queued,
			// without waiting for it. The home screen opens only from the completion callback, and
			// util.user must be set because its ID is read here.
			final DataBaseHandler dbHandler = DataBaseHandler.getInstance(EventListActivity.this);
			new GenericDataDownloadTask(
			EventListActivity.this, true, null, dbHandler, e.eventID, UtilClass.getInstance().user.userID, new ProcessTask() {
					@Override
					public void completeTask() {

						String lastupdate = new SimpleDateFormat("MMM d, yyyy h:mm a").format(
						new Date(System.currentTimeMillis()));
						pref.SavePreferences(UtilClass.getInstance().currentevents.eventID, lastupdate);
						util.setEventSettings(dbHandler);

						Intent intent = new Intent(EventListActivity.this, MainHome_Activity.class);
						startActivity(intent);
						finish();
					}
				}).execute();

			util.InitialDataEventMicroServices(dbHandler);


		}
	}

	// Checks whether the current event has any document folders. With folders, navigation
	// continues through util.navigateToDisclaimer. Without them the event's last-update stamp is
	// emptied, and onAutoCallMainActivity and doEventClick take their download path when that
	// stamp is blank.
	public void callMainActivity() {

		dbHandler.open();
		List<Child> allDocsFolder = dbHandler.populateGroup(util.currentevents.eventID);
		dbHandler.close();

		if (allDocsFolder != null && !allDocsFolder.isEmpty()) {
			util.navigateToDisclaimer(EventListActivity.this, dbHandler, pref);

		} else {
			pref.SavePreferences(UtilClass.getInstance().currentevents.eventID, "");
		}
	}

	// Chooses the first screen after an event opens, based on its splash media row. Without a row,
	// or when the asset file is missing locally, MainHome_Activity opens. Type "1" opens
	// EventSplashScreenActivity with its TimeSpan and "2" opens EventWelcomeScreenActivity; any
	// other type starts nothing, and this screen stays.
	private void navigateToApp(EventMediaInfo mEventMediaInfoForSplash) {
		EventMediaInfo mEventMediaInfoApp;
		Intent intent;
		mEventMediaInfoApp = mEventMediaInfoForSplash;
		if (mEventMediaInfoApp != null) {
			// Here the extension keeps its dot: a URI ending in "/logo.jpg" gives extension ".jpg"
			// and name "logo", so fileName is "logo.jpg". The directory is keyed by the stored
			// current event, where setAllEventBranding uses "0".
			String extension = mEventMediaInfoApp.URI.substring(mEventMediaInfoApp.URI.lastIndexOf('.'));
			String name = mEventMediaInfoApp.URI.substring(mEventMediaInfoApp.URI.lastIndexOf('/') + 1, mEventMediaInfoApp.URI.length());
			name = name.substring(0, name.lastIndexOf('.'));
			fileName = (name + extension);

			String eventKey = pref.LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT.name());

			String imgPath = util.setMckSplashDirpath("", mEventMediaInfoApp.folderName, eventKey) + "/"+ fileName;
			System.out.println("assestpath: " + imgPath);
			File file = new File(imgPath);
			if (file.exists()) {

				// Switch "true" shows the splash on every open and clears the per-event "splash"
				// flag. Otherwise that flag (the event ID plus "splash") limits the splash to the
				// first open; after that, MainHome_Activity opens directly.
				if (mEventMediaInfoApp.Switch.equalsIgnoreCase("true")) {
					pref.SavePreferences(UtilClass.getInstance().currentevents.eventID + "splash", "");
					if (mEventMediaInfoApp.Type.equalsIgnoreCase("1")) {
						intent = new Intent(EventListActivity.this, EventSplashScreenActivity.class);
						intent.putExtra("TimeSpan", mEventMediaInfoApp.TimeSpan);
						intent.putExtra("URL", mEventMediaInfoApp.URI);
						intent.putExtra("FolderName", mEventMediaInfoApp.folderName);
					} else if (mEventMediaInfoApp.Type.equalsIgnoreCase("2")) {
						intent = new Intent(EventListActivity.this,
																			 EventWelcomeScreenActivity.class);
						intent.putExtra("URL", mEventMediaInfoApp.URI);
						intent.putExtra("FolderName", mEventMediaInfoApp.folderName);
					} else {
						intent = null;
					}
				} else {
					String splashShown = pref.LoadPreferences(UtilClass.getInstance().currentevents.eventID + "splash");
					if (splashShown != null && splashShown.trim().length() > 0) {
						intent = new Intent(EventListActivity.this,
																			 MainHome_Activity.class);
					} else {
						pref.SavePreferences(UtilClass.getInstance().currentevents.eventID
								+ "splash", "true");
						if (mEventMediaInfoApp.Type.equalsIgnoreCase("1")) {
							intent = new Intent(EventListActivity.this,
									EventSplashScreenActivity.class);
							intent.putExtra("TimeSpan", mEventMediaInfoApp.TimeSpan);
							intent.putExtra("URL", mEventMediaInfoApp.URI);
							intent.putExtra("FolderName", mEventMediaInfoApp.folderName);
						} else if (mEventMediaInfoApp.Type
																	.equalsIgnoreCase("2")) {
							intent = new Intent(EventListActivity.this,
																				 EventWelcomeScreenActivity.class);
							intent.putExtra("URL", mEventMediaInfoApp.URI);
							intent.putExtra("FolderName", mEventMediaInfoApp.folderName);
						} else {
							intent = null;
						}

					}
				}
				if (intent != null) {
					startActivity(intent);
					finish();
				}
			} else {
				intent = new Intent(EventListActivity.this,
														 MainHome_Activity.class);
				startActivity(intent);
				finish();
			}
		} else {
			intent = new Intent(EventListActivity.this,
													 MainHome_Activity.class);
			startActivity(intent);
			finish();
		}

	}

	// Only the first disclaimer returned for the current event is considered. Frequency "1" shows
	// it once per event, tracked by the preference named with the event ID plus "disclaimer". Any
	// other frequency clears that flag and shows the disclaimer every time. With no disclaimers,
	// navigateToApp chooses instead, and intent stays null so nothing is started twice.
	private void navigatetoDisclaimer(EventMediaInfo mEventMediaInfoForDis) {
		ArrayList<Disclaimer> disclaimers = dbHandler.getAllDisclaimerInfo(
				UtilClass.getInstance().currentevents.eventID, "true");
		Intent intent;
		if (disclaimers != null && !disclaimers.isEmpty()) {
			Disclaimer disclm = disclaimers.get(0);
			if (disclm != null && disclm.frequency.equalsIgnoreCase("1")) {
				String disclaimerShown = pref.LoadPreferences(UtilClass.getInstance().currentevents.eventID
						+ "disclaimer");
				if (disclaimerShown != null && disclaimerShown.trim().length() > 0) {
					intent = new Intent(EventListActivity.this,
							MainHome_Activity.class);
				} else {
					pref.SavePreferences(UtilClass.getInstance().currentevents.eventID
							+ "disclaimer", "true");
					intent = new Intent(EventListActivity.this,
							DisclaimerActivity.class);
				}
			} else {
				pref.SavePreferences(UtilClass.getInstance().currentevents.eventID
						+ "disclaimer", "");
				intent = new Intent(EventListActivity.this,
						DisclaimerActivity.class);
			}
		} else {
			navigateToApp(mEventMediaInfoForDis);
			intent = null;
		}
		if (intent != null) {
			startActivity(intent);
			finish();
		}
	}

	// Handles the header date icon. Each tap flips orderDate: true gives mode 1 and false gives
	// mode 2, and the icon shows the direction. By the labels in callSortByDate(boolean), 1 is
	// newest to oldest and 2 oldest to newest. orderA2Z is set true so that the next name tap
	// flips it to false and starts at mode 3.
	private void callSortByDate() {

		MyApplication.setScreenNameGa(EventListActivity.this, "Sort By Time");


		orderA2Z = true;
		image_atoz.setBackgroundResource(R.drawable.btn_sort_name);

		orderDate = !orderDate;
		if (orderDate) {

			image_date.setBackgroundResource(R.drawable.btn_sort_date_descending);
			filterEvent(1, null, search, false);
		} else {

			image_date.setBackgroundResource(R.drawable.btn_sort_date_ascending);
			filterEvent(2, null, search, false);
		}

	}

	// Sorts in an explicit direction chosen from the menus: true means oldest first (mode 2),
	// false means newest first (mode 1). The header icons and orderDate are left as they were.
	private void callSortByDate(boolean order) {


		if (order) {
			MyApplication.setScreenNameGa(EventListActivity.this, "Sort by Oldest to Newest");

		} else {
			MyApplication.setScreenNameGa(EventListActivity.this, "Sort by Newest to Oldest");
		}


		orderA2Z = true;
		if (order) {
			filterEvent(2, null, search, false);

		} else {
			filterEvent(1, null, search, false);

		}

	}

	// Handles the header name icon. Each tap flips orderA2Z: true gives mode 4 with the ascending
	// icon, false gives mode 3 with the descending icon. orderDate is set false, so the next date
	// tap flips it to true and uses mode 1.
	private void callSortByAtoZ() {

		orderDate = false;
		image_date.setBackgroundResource(R.drawable.btn_sort_date);
		orderA2Z = !orderA2Z;

		if (orderA2Z) {
			image_atoz
			.setBackgroundResource(R.drawable.btn_sort_name_ascending);
			filterEvent(4, null, search, false);

		} else {
			image_atoz
			.setBackgroundResource(R.drawable.btn_sort_name_descending);
			filterEvent(3, null, search, false);

		}

	}

	// Menu name sort: true uses mode 3, labelled A to Z, and false uses mode 4, labelled Z to A.
	// orderA2Z is left unchanged, so the next header tap flips from its earlier state.
	private void callSortByAlphabet(boolean order) {

		orderDate = false;

		if (order) {

			image_atoz
					.setBackgroundResource(R.drawable.btn_sort_name_descending);

			MyApplication.setScreenNameGa(EventListActivity.this, "Sort by A to Z");

			filterEvent(3, null, search, false);

		} else {

			MyApplication.setScreenNameGa(EventListActivity.this, "Sort by Z to A");

			filterEvent(4, null, search, false);

		}

	}

	// Downloads the user's events with EventTask and does nothing without a signed-in user. On
	// completion the swipe spinner stops, the sort icons return to their start states, and the
	// list and branding reload from the database.
	private void fetchEvents(final boolean showProgressBar) {

		MyApplication.setScreenNameGa(EventListActivity.this, "All Events: Refresh Data");



		if (util.user != null) {

			new EventTask(EventListActivity.this,
				dbHandler, new ProcessTask() {

						@Override
						public void completeTask() {

							if(swipeLayout.isRefreshing()) {
								swipeLayout.setRefreshing(false);
							}

							image_atoz.setBackgroundResource(R.drawable.btn_sort_name);
							image_date.setBackgroundResource(R.drawable.btn_sort_date_descending);

							getEventsAfterFilter();
							setAllEventBranding();

							// An active search is reapplied to the reloaded list. The text is
							// already non-empty here, so the inner check passes for two or more
							// characters and the snapshot is reset to the reloaded list; a
							// one-character query keeps any existing snapshot. Example: with "ab"
							// typed, the fresh list becomes the snapshot and is filtered by "ab".
							if (null != include_banner && include_banner.isShown() && null != id_edttxt_search && id_edttxt_search.getText() != null && id_edttxt_search.getText().toString().length() > 0) {
								if (id_edttxt_search.getText().toString().length() == 0 || id_edttxt_search.getText().toString().length() > 1) {
									holder_eventlist = temp_eventlist;
								}
								filterEvent(param, "header", id_edttxt_search.getText().toString(), true);
							}

                           }
					}, showProgressBar, "Refreshing...").execute(
				new String[] { util.user.userID, "", "", "", "0", "" });
		}
	}

	// Loads every event of the signed-in user into originalEventList and shows a copy through
	// prepareListView with mode 1. With no user, the freshly emptied list stays empty and the
	// no-records message replaces the grid.
	private void getEvents() {

		if (originalEventList != null && !originalEventList.isEmpty()) {
			originalEventList.clear();

		} else {
			originalEventList = new ArrayList<Event>();
		}

		// The database is opened only around the query and closed right after it.
		dbHandler.open();
		if (util.user != null) {
			originalEventList = dbHandler.getAllEvent(null, util.user.userID);
		}
		dbHandler.close();
		if (originalEventList != null && !originalEventList.isEmpty()) {

			System.out.println("=========originalEventList size: "+originalEventList.size());


			// temp_eventlist gets a new list instead of being cleared, so a search snapshot in
			// holder_eventlist that still points to the old list keeps its contents.
			temp_eventlist = new ArrayList<Event>();

			if (originalEventList != null && !originalEventList.isEmpty()) {

				temp_eventlist.addAll(originalEventList);
			}
			if ("sampleapp".equalsIgnoreCase("slp")) {

				prepareListView(2, null);

			} else {

				prepareListView(1, null);
			}

		} else {
			recyclerView.setVisibility(View.GONE);
			tv_no_records_found.setVisibility(View.VISIBLE);


		}

	}


	// Does the same load as getEvents when filtering is off. With filtering on, it shows the
	// filter bar and its colour, sets showHeader false, and keeps only the user's events whose
	// types match an enabled filter type.
	private void getEventsAfterFilter() {

		if (!pref.getBooleanPref(AppPreferences.Storage.ALL_EVENT_FILTER_ENABLED.name())) {
			ll_filter.setVisibility(View.GONE);
			showHeader = true;
			getEvents();

		} else {

			ll_filter.setVisibility(View.VISIBLE);
			showHeader = false;
			themeColor = pref.LoadPreferences(AppPreferences.Storage.ALL_EVENT_FILTER_THEME_COLOR.name());

			if (null != themeColor && !themeColor.isEmpty() && themeColor.startsWith("#")) {

				tvFilter.setTextColor(Color.parseColor(themeColor));

				if (null != ivFilter.getDrawable()) {
					ivFilter.getDrawable().setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.MULTIPLY);
				}
			}

			ArrayList<Event> deptEventList = new ArrayList<>();
			List<EventFilter> allEventFilterTypes = null;

			if (originalEventList != null && !originalEventList.isEmpty()) {
				originalEventList.clear();

			} else {
				originalEventList = new ArrayList<>();
			}

			dbHandler.open();
			if(util.user != null) {
				originalEventList = dbHandler.getAllEvent(null, util.user.userID);
			}

			allEventFilterTypes = dbHandler.getAllEventFilterTypes();

			dbHandler.close();

			if (originalEventList != null && !originalEventList.isEmpty()) {

				System.out.println("=========originalEventList size: " + originalEventList.size());

				temp_eventlist = new ArrayList<Event>();

				if (originalEventList != null && !originalEventList.isEmpty()) {

					// Gathers the IDs of filter types switched on in preferences.
					List<Object> filterids = new ArrayList<Object>();

					boolean allFiltersEnabled = true;

					// allFiltersEnabled stays true only when every filter type is enabled, and then all events
					// are kept without checking their types. An empty filter-type list also leaves
					// it true.
					for (int i = 0; i < allEventFilterTypes.size(); i++) {
						if (pref.getBooleanPrefForFilters(allEventFilterTypes.get(i).Name)) {
							filterids.add(allEventFilterTypes.get(i).ID);
						}else {
							allFiltersEnabled = false;
						}
					}

					if (allFiltersEnabled) {
						temp_eventlist.addAll(originalEventList);
					} else {
						// When some types are off and none is on, every event is kept, the same as
						// when all are on.
						if (filterids != null && !filterids.isEmpty()) {

							// keep events whose comma-separated types match any enabled filter
							for (Event events : originalEventList) {
								String[] arrTypes = new String[0];
								boolean matched = false;

								// Types are split on commas and compared exactly, with only the
								// filter ID trimmed. An event with types "2,5" matches enabled
								// filter "5", while "2, 5" yields " 5", which does not match. An
								// event without types has no tokens and is dropped, and the two
								// break statements add each event at most once.
								if (events.types != null && !events.types.isEmpty()) {
									if (events.types.contains(",")) {
										arrTypes = events.types.split(",");

									} else {
										arrTypes = new String[1];
										arrTypes[0] = events.types;
									}
								}
								// The filter IDs are read as strings through an unchecked cast, so
								// each ID must be a String at run time or this loop throws
								// ClassCastException.
								for (String filter : (List<String>) ((Object)filterids)) {
									for (String t : arrTypes) {
										if (filter.trim().equals(t)) {
											temp_eventlist.add(events);
											matched = true;
											break;
										}
									}
									if (matched)
										break;
								}
							}
						} else {
							temp_eventlist.addAll(originalEventList);
						}
					}
				}

				if ("sampleapp".equalsIgnoreCase("slp")) {

					prepareListView(2, null);

				} else {

					prepareListView(1, null);
				}

			} else {
				recyclerView.setVisibility(View.GONE);
				tv_no_records_found.setVisibility(View.VISIBLE);


			}

		}

	}


	// Rebuilds temp_eventlist from originalEventList on a background thread, keeping events whose
	// trimmed, lowercased name or short address contains the filter text; empty filter text keeps
	// them all. A non-cancelable progress dialog blocks input meanwhile. onPostExecute then builds
	// the list with the given mode and tag. temp_eventlist must not be touched elsewhere until
	// that runs.
	private void listPrep(final int param, final String tag) {

		new AsyncTask<Object, Object, Object>() {

			private ProgressDialog progdialog;

			@Override
			protected void onPreExecute() {

				progdialog = new ProgressDialog(EventListActivity.this,
						R.style.CustomDialogTheme);

				progdialog.show();
				progdialog.setContentView(R.layout.customdialog);
				progdialog.setCanceledOnTouchOutside(false);
				progdialog.setIndeterminate(false);
				progdialog.setCancelable(false);

			}

			@Override
			protected Object doInBackground(Object... params) {
				if (temp_eventlist == null) {
					temp_eventlist = new ArrayList<Event>();
				}

				if (!temp_eventlist.isEmpty()) {
					temp_eventlist.clear();
				}
				if (originalEventList != null && !originalEventList.isEmpty()) {
					if (filter.trim().length() == 0) {
						temp_eventlist.addAll(originalEventList);

					} else {
						filter = filter.toLowerCase();

						for (int i = 0; i < originalEventList.size(); i++) {
							Event event = originalEventList.get(i);
							if (event.eventName.trim().toLowerCase()
									.contains(filter)
									|| event.shortAddress.trim().toLowerCase()
											.contains(filter)) {
								temp_eventlist.add(event);
							}
						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {

				if (progdialog != null && progdialog.isShowing()) {
					progdialog.dismiss();
				}

				prepareListView(param, tag);
			}
		}.execute(null, null, null);
	}

	// Applies a search query and a sort mode, then rebuilds the adapter. With fromHolder the query
	// runs against the snapshot holder_eventlist; otherwise it runs against the current
	// temp_eventlist. The result replaces temp_eventlist, and param goes to the adapter as the
	// sort mode, so this method itself does no sorting.
	private void filterEvent(final int param, final String tag, String query, Boolean fromHolder) {
		this.param = param;
		recyclerView.setVisibility(View.VISIBLE);

		ArrayList<Event> temp = new ArrayList<Event>();
		if(fromHolder){
			// The first character typed takes the snapshot. Example: with 10 events shown, typing
			// "c" stores those 10; "co" and then a backspace to "c" both filter from the same 10,
			// so results widen again.
			if(query.trim().length() == 1 && holder_eventlist == null){
				holder_eventlist = temp_eventlist;
			}
			if(holder_eventlist != null && !holder_eventlist.isEmpty()){
				// An empty query restores the whole snapshot and ends the search; with no snapshot
				// the result is empty.
				if (query.trim().length() == 0) {
					temp.addAll(holder_eventlist);
					holder_eventlist = null;

				} else {
					// Matching is a case-insensitive substring test on the trimmed name or short
					// address, and both must be non-null. The query itself is not trimmed, so a
					// trailing space must match too.
					query = query.toLowerCase();

					for (int i = 0; i < holder_eventlist.size(); i++) {
						Event event = holder_eventlist.get(i);
						if (event.eventName.trim().toLowerCase()
								.contains(query)
								|| event.shortAddress.trim().toLowerCase()
								.contains(query)) {
							temp.add(event);
						}
					}
				}
			}
		}else{
			// Sort calls pass the current search text but read temp_eventlist, which already holds
			// the filtered rows, so sorting during a search keeps the narrowed set.
			if(temp_eventlist != null && !temp_eventlist.isEmpty()){
				if (query.trim().length() == 0) {
					temp.addAll(temp_eventlist);

				} else {
					query = query.toLowerCase();

					for (int i = 0; i < temp_eventlist.size(); i++) {
						Event event = temp_eventlist.get(i);
						if (event.eventName.trim().toLowerCase()
								.contains(query)
								|| event.shortAddress.trim().toLowerCase()
								.contains(query)) {
							temp.add(event);
						}
					}
				}
			}
		}

		this.temp_eventlist = new ArrayList<Event>();
		this.temp_eventlist = temp;

		if (this.temp_eventlist != null) {
			// A new adapter is built each time with the filter types from the database. A click
			// stores the event in tempClickEvent so a permission result can retry it.
			adapter = new EventAdapterForRecyclerView(this, 0, showHeader, temp_eventlist, dbHandler.getAllEventFilterTypes(), param, new RecycleViewAdapterItemClickListener() {
				@Override
				public void onItemClick(View v, int position, Object item) {
					if (item instanceof Event) {
						tempClickEvent = (Event) item;
						doEventClick(tempClickEvent);
					}
				}
			});

      // The span lookup reads the adapter field, so it is installed after the new adapter has been
      // assigned.
      setSpanArrangementsForTablets();

			recyclerView.setAdapter(adapter);
			adapter.notifyDataSetInvalidated();
			adapter.notifyDataSetChanged();

			// A "header" tag means the call came from the search field, which keeps focus while
			// the list is rebuilt.
			if (!UtilClass.isNullOrBlank(tag) && tag.equalsIgnoreCase("header")) {

				id_edttxt_search.setFocusableInTouchMode(true);
				id_edttxt_search.requestFocus();
				id_edttxt_search.setFocusable(true);
			}

			if (!temp_eventlist.isEmpty()) {
				recyclerView.setVisibility(View.VISIBLE);
				tv_no_records_found.setVisibility(View.GONE);
			} else {
				tv_no_records_found.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}

		}
	}



	// Opens an event chosen in the list. The action is reported when online, the event is saved as
	// current, and data loading then depends on two stamps: the event's last-update stamp and
	// LAST_UPDATED_USER_DATA. With both set, tutorial assets start at once. With only the event
	// stamp, RefreshTask runs first and saves the user-data stamp. Without an event stamp,
	// GenericDataDownloadTask downloads the event, saves its stamp and applies event settings
	// before the tutorial assets.
	void doEventClick(Event eventData) {

		AppPreferences pref = new AppPreferences(EventListActivity.this);
		System.out.println("==== clicked on ======: " + eventData.eventID);

		util.currentevents = eventData;

		if (UtilClass.isNetworkAvailable(EventListActivity.this)) {

			// Sent with the codes "0" and "16" plus the user and event IDs, and the result is
			// ignored. util.user must be set, because it is read here and again for the download.
			new RegisterUserActionTask(EventListActivity.this, "", new CompleteTask(){
						public void completeTask(Object result) {
						}
					}).execute("0", "16", util.user.userID, util.currentevents.eventID);

		} else {
			Toast.makeText(EventListActivity.this, R.string.nonet,
																					 Toast.LENGTH_SHORT).show();
		}

		MyApplication.setGATracking(EventListActivity.this, "Event","Download" , util.currentevents.eventName, null);

		String lastupdateeventdate = pref.LoadPreferences(eventData.eventID);

		pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), util.currentevents.eventID);

		final DataBaseHandler dbHandler = DataBaseHandler.getInstance(EventListActivity.this);
		final String lastupdateuserdate = pref.LoadPreferences(AppPreferences.Storage.LAST_UPDATED_USER_DATA.name());

		if (!UtilClass.isNullOrBlank(lastupdateeventdate)) {
			if(UtilClass.isNullOrBlank(lastupdateuserdate)) {
				new RefreshTask(
					EventListActivity.this, new ProcessTask() {

							@Override
							public void completeTask() {


								String lastupdate = new SimpleDateFormat("MMM d, yyyy h:mm a")
									.format(new Date(System.currentTimeMillis()));

								pref.SavePreferences(AppPreferences.Storage.LAST_UPDATED_USER_DATA.name(),
									lastupdate);
								util.downloadTutorialAssets(EventListActivity.this, dbHandler,
									eventData, true);
							}

						}, true, "3").execute();
			} else {
				util.downloadTutorialAssets(EventListActivity.this, dbHandler, eventData, true);
			}

		} else {

			new GenericDataDownloadTask(EventListActivity.this, true, null, dbHandler,
				eventData.eventID, util.user.userID, new ProcessTask() {

					@Override
					public void completeTask() {
						String lastupdate = new SimpleDateFormat("MMM d, yyyy h:mm a")
							.format(new Date(System.currentTimeMillis()));
						pref.SavePreferences(util.currentevents.eventID, lastupdate);
						util.setEventSettings(dbHandler);

						util.downloadTutorialAssets(EventListActivity.this, dbHandler,
							eventData, true);

					}

				}).execute();

			// Starts right after the download task is queued, without waiting for it.
			util.InitialDataEventMicroServices(dbHandler);


		}


	}


	// Builds a fresh adapter from temp_eventlist with the given mode and switches between the grid
	// and the no-records message. It may then open an event automatically. With no launch extras
	// it calls setCurrentEvent. With extras, it does so only when COMINGFROM is present and the
	// event named by PUSHMSGEVENTID has a stored last-update stamp; that event is then saved as
	// current first. Extras without COMINGFROM open nothing.
	private void prepareListView(final int param, final String tag) {
		recyclerView.setVisibility(View.GONE);


		tv_no_records_found.setVisibility(View.GONE);

		if (temp_eventlist != null && !temp_eventlist.isEmpty()) {
			recyclerView.setVisibility(View.VISIBLE);
		} else {
			tv_no_records_found.setVisibility(View.VISIBLE);
		}
		if (temp_eventlist != null) {

			adapter = new EventAdapterForRecyclerView(this, 0, showHeader, temp_eventlist, dbHandler.getAllEventFilterTypes(), param, new RecycleViewAdapterItemClickListener() {
				@Override
				public void onItemClick(View v, int position, Object item) {
					if (item instanceof Event) {
						tempClickEvent = (Event) item;
						doEventClick(tempClickEvent);
					}
				}
			});
			setSpanArrangementsForTablets();
			recyclerView.setAdapter(adapter);


			String comingFrom = null , eventId = "-1";


			Bundle bundle = getIntent().getExtras();

			if (null != bundle) {
				if (bundle.containsKey("COMINGFROM") && bundle.getString("COMINGFROM") != null
				&& bundle.getString("COMINGFROM").length() > 0) {
					comingFrom = bundle.getString("COMINGFROM");
				}
				if (bundle.containsKey("PUSHMSGEVENTID") && bundle.getString("PUSHMSGEVENTID") != null
				&& bundle.getString("PUSHMSGEVENTID").length() > 0) {
					eventId = bundle.getString("PUSHMSGEVENTID");
				}


				if (null != comingFrom) {
					// The stamp is looked up under the pushed event ID, the same key that
					// doEventClick and onAutoCallMainActivity save it under.
					String autoEventId = pref.LoadPreferences(eventId);
					if (autoEventId != null && autoEventId.trim().length() > 0) {
						pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), eventId);
						setCurrentEvent();
					}
				}
			} else {

				setCurrentEvent();
			}

			adapter.notifyDataSetInvalidated();
			adapter.notifyDataSetChanged();

			// A "header" tag keeps focus in the search field after the rebuild.
			if (!UtilClass.isNullOrBlank(tag) && tag.equalsIgnoreCase("header")) {

				id_edttxt_search.setFocusableInTouchMode(true);
				id_edttxt_search.requestFocus();
				id_edttxt_search.setFocusable(true);
			}


		}

	}



	// Retries the event click saved in tempClickEvent once the storage permission request is
	// answered. A denied write permission shows an explanation whose yes button retries anyway,
	// while the read permission retries whatever the answer. An empty grantResults array, which
	// the platform delivers when a request is interrupted, counts as denied.
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {

			case PERMISSION_INT_WRITE_EXT_STORAGE: {

				if ((grantResults.length > 0) && (grantResults[0] == PermissionChecker.PERMISSION_GRANTED)) {
					doEventClick(tempClickEvent);

				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(EventListActivity.this);
					builder.setCancelable(true);

					builder.setTitle(getString(R.string.permission_storage_title));
					builder.setMessage(getString(R.string.permission_storage_denied_msg));

					builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							doEventClick(tempClickEvent);
						}
					});

					AlertDialog alert = builder.create();
					alert.show();

				}
				return;
			}

			case PERMISSION_INT_READ_EXT_STORAGE: {
				if ((grantResults.length > 0) && (grantResults[0] == PermissionChecker.PERMISSION_GRANTED)) {
					doEventClick(tempClickEvent);

				} else {
					doEventClick(tempClickEvent);
				}
				return;
			}

		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// The back key goes to exitAppDoubleTap on release; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitAppDoubleTap();
			return false;
		} else {

			return super.onKeyUp(keyCode, event);
		}
	}

	// Confirmation dialog that finishes this screen on yes and only closes itself on cancel.
	private void exitApp() {

		final Dialog alertDialog = new Dialog(this);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.custom_alert_dialog);
		final TextView btnCancel = (TextView) alertDialog
				.findViewById(R.id.tv_cancel);
		final TextView btnSingout = (TextView) alertDialog
				.findViewById(R.id.tv_yes);
		btnSingout.setEnabled(true);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		btnSingout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				alertDialog.dismiss();
				finish();
			}
		});
		if (!alertDialog.isShowing())
			alertDialog.show();
		return;

	}

	// A second back press within PERIOD (3000 ms) of the previous one closes the screen; otherwise
	// a hint is shown. Example: presses at 10000 and 12000 ms close it because 10000 + 3000 >
	// 12000, while a next press at 14000 would only show the hint again. The time is recorded
	// after every press, so each press starts a new window.
	private void exitAppDoubleTap() {

		if (back_pressed_time + PERIOD > System.currentTimeMillis()) {

			super.onBackPressed();
		} else {
			Toast.makeText(getBaseContext(),
					"Press the Back key again to Close the App",
					Toast.LENGTH_SHORT).show();
		}

		back_pressed_time = System.currentTimeMillis();

	}

	// Opens WebViewActivity with the title, URL and origin in the extras, and finishes this
	// screen.
	public void showInAppWebView(String title, String url, String from) {

		Bundle bundle = new Bundle();
		bundle.putString("TITLE", title);
		bundle.putString("URL", url);

		if (from != null || from != "") {
			bundle.putString("CAMEFROM", from);
		}

		Intent intent = new Intent(EventListActivity.this, WebViewActivity.class);

		MyApplication.setScreenNameGa(EventListActivity.this, "All Events: e2m url");

		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	// Swipe to refresh first asks the server whether the account is still valid. Status "1" with a
	// signed-in user shows the server message and logs out. Any other result refreshes without the
	// progress dialog, since the swipe spinner already shows and fetchEvents stops it. Offline, or
	// if starting the check throws, the spinner is stopped here.
	@Override
	public void onRefresh() {

		if(UtilClass.isNetworkAvailable(EventListActivity.this)) {

			try {
				CheckUserAvailiablityTask uservalidity = new CheckUserAvailiablityTask(EventListActivity.this, new ProcessTask() {

					@Override
					public void completeTask() {

						if (util.uservalidityStatus.equalsIgnoreCase("1") && util.user != null) {
							Toast.makeText(EventListActivity.this, util.uservalidityMessage, Toast.LENGTH_SHORT).show();
							util.doLogout(EventListActivity.this, dbHandler);

						} else {


							fetchEvents(false);
						}
					}
				}, false);
				uservalidity.execute();
			} catch (Exception e) {
				if (swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(false);
				}
			}

		} else {

			Toast.makeText(EventListActivity.this, R.string.nonet,
				Toast.LENGTH_SHORT).show();

			if (swipeLayout.isRefreshing()) {
				swipeLayout.setRefreshing(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result from the filter screen reloads; any other result leaves the current
		// list and search as they are.
		if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_ACTIVITY_FILTER) {
			getEventsAfterFilter();
			setAllEventBranding();

		}
	}


  /**
   * Set span arrangements for tablets for event view adapters
   *
   */
  private void setSpanArrangementsForTablets() {

    // On the two-column tablet grid, rows of view types 0 and 2 take both columns, while type 1
    // rows take one each, so those cards sit side by side. The lookup reads the adapter field at
    // layout time, so it follows whichever adapter is current. Phones keep the default of one span
    // per item.
    if (util.isTablet) {

      ((GridLayoutManager)mLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {

          switch(adapter.getItemViewType(position)) {
            case 0:
              return 2;
            case 1:
              return 1;
            case 2:
              return 2;
          }
          return -1;
        }
      });
    }
  }
}
