/*
 * Settings screen shown inside MainHome_Activity, with a list holding a data-refresh entry and an
 * About entry, and a version line below it. Choosing refresh runs a chain of callbacks:
 * CheckUserAvailiablityTask, then EventTask, then GenericDataDownloadTask, then
 * downloadEventMedia. When every splash item is counted, refreshEventBranding runs, which ends in
 * callMainActivity. The About entry opens a WebFragment. The steps share the host's
 * util.downloadCount, mediasize, isRefresh and val, and each callback checks isAdded() before it
 * touches the host. onAttach must run before onCreateView, because every method reads the host
 * through m_activity.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.MeListAdapter;
import ws.e2m.main.asynctask.CheckUserAvailiablityTask;
import ws.e2m.main.asynctask.DownloadSplashTaskNew;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Banner;
import ws.e2m.main.models.ChangeBrand;
import ws.e2m.main.models.Child;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.models.Menu;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.screens.EventListActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class HelpSetting_Fragment_New extends Fragment implements View.OnClickListener, ChangeBrand {
	/**
	 * Set in onAttach and cast to MainHome_Activity everywhere, so the host must be that activity.
	 */
	Activity m_activity;
	private ListView lv_me_list;
	private DataBaseHandler databaseHandler;
	private ArrayList<String> me_list;
	private TextView txt_topHeading;
	private RelativeLayout bell_rell;
	private TextView tv_app_version;
	MainHome_Activity activity;
	private ImageView homebtn;
	public Context context;
	public AppPreferences pref;
	RelativeLayout rl_main_settings;
	View layoutview;
	String accessToken = null;
	/**
	 * Written in downloadEventMedia but read nowhere in this class.
	 */
	int counter=0;
	/**
	 * Number of splash entries in the current download pass; the shared downloadCount is compared
	 * against it to tell when the pass is over.
	 */
	int mediasize =0;
	public String fileName = "";
	/**
	 * Menu ID opened by callMainActivity. It is never set back to -1, so after one refresh later
	 * refreshes skip the first-submenu fallback.
	 */
	public int val=-1;
	/**
	 * Set to true when refreshEventBranding starts, so later completions in the same pass do not
	 * rebuild the branding again.
	 */
	boolean isRefresh = false;
	String versionName = "";
	/**
	 * Default list labels, replaced in init by settings names when those rows exist.
	 */
	String refreshDataLabel = "Refresh Data";
	String aboutAppLabel = "About App";

	/**
	 * Only the ordinals are used, as positions in the label list built by init: DATA is 0 and APP
	 * is 1.
	 */
	enum Me {
		DATA,
		APP;
	}


	TextView tv_lastUpdate;

	/**
	 * Keeps the host activity before onCreateView needs it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		m_activity = activity;
	}

	/**
	 * Builds the view, wires header controls owned by the host activity, and reads the version
	 * name before init fills the list.
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.setting_fragment_new, container, false);

		// context and pref come from the host; pref is the host's own AppPreferences instance.
		context = m_activity;
		pref = ((MainHome_Activity)m_activity).pref;
		txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);
		homebtn=(ImageView) m_activity.findViewById(R.id.btn_home);
		// The home button toggles the sliding menu, so it is shown only when that menu is enabled.
		if(UtilClass.isShowSlidingSideMenu){
			homebtn.setVisibility(View.VISIBLE);
		}else{
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(this);
		rl_main_settings = (RelativeLayout) view.findViewById(R.id.rl_main_settings);
		((MainHome_Activity)m_activity).setBackground(rl_main_settings);

		tv_app_version = (TextView) view.findViewById(R.id.tv_app_version);

		activity = (MainHome_Activity) m_activity;
		bell_rell = ((RelativeLayout) m_activity.findViewById(R.id.bell_rell));
		bell_rell.setVisibility(View.VISIBLE);

		// The database is opened only for the header caption lookup and closed right after it.
		databaseHandler = DataBaseHandler.getInstance(m_activity);
		databaseHandler.open();


		txt_topHeading.setText(databaseHandler.getHeaderCaptionforList(((MainHome_Activity)m_activity).util.currentevents.eventID, String.valueOf(32)));

		databaseHandler.close();
		lv_me_list = (ListView) view.findViewById(R.id.lv_me_list) ;


		// The version name goes into the version text and into the About URL; if the package
		// lookup fails it falls back to "1.0".
		try {
			versionName = m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "1.0";
			e.printStackTrace();
		}

		MyApplication.setScreenNameGa((MainHome_Activity)m_activity, UtilClass.CURRENT_EVENT_NAME_GA+": Settings");
		// init needs tv_app_version and lv_me_list already bound, so it must stay after the
		// findViewById calls.
		init();
		layoutview=view;
		// layoutview is kept so refreshEventBranding can recolour the same header later.
		branding(view);

		return view;
	}
	/**
	 * Refreshes the notification bell state each time the screen returns, and hides the host's
	 * right-hand button.
	 */
	@Override
	public void onResume() {
		super.onResume();

		((MainHome_Activity) m_activity).setNotificationStatus();
		((MainHome_Activity) m_activity).setNotificationLayout(28);

		((ImageView) m_activity.findViewById(R.id.btn_right)).setVisibility(View.GONE);

	}

	/**
	 * Hides the bell shown by onCreateView, so it does not stay visible on other screens.
	 */
	@Override
	public void onPause() {
		super.onPause();

		bell_rell.setVisibility(View.GONE);
	}


	/**
	 * Builds the list labels from settings, filters the About entry by an event setting, and
	 * attaches the click handling for both entries.
	 */
	private void init()
	{
		ArrayList<String> lv_arraylist = new ArrayList<String>();
		// Looks up two settings rows for the current event with getSettingsByType, using codes 77
		// and 78; when a row is found, its name replaces the default label.
		AppSettings refreshDataName = ((MainHome_Activity)m_activity).databaseHandler.getSettingsByType(((MainHome_Activity)m_activity).util.currentevents.eventID,"1","0","77","1");
		AppSettings aboutApp = ((MainHome_Activity)m_activity).databaseHandler.getSettingsByType(((MainHome_Activity)m_activity).util.currentevents.eventID,"1","0","78","1");

		if(refreshDataName != null){
			refreshDataLabel = refreshDataName.name;
		}
		if(aboutApp != null){
			aboutAppLabel = aboutApp.name;
		}

		// Blank labels are not added, so the list can hold zero, one or two entries.
		if(!UtilClass.isNullOrBlank(refreshDataLabel)) lv_arraylist.add(refreshDataLabel);
		if(!UtilClass.isNullOrBlank(aboutAppLabel)) lv_arraylist.add(aboutAppLabel);



		String aboutAppStatus =  ((MainHome_Activity)m_activity).databaseHandler.getSettingValuebyName(String.valueOf("set_Evnt_IsAbouApp"),((MainHome_Activity)m_activity).util.currentevents.eventID);
		// About is shown only if the setting text equals "TRUE", ignoring case; any other value
		// hides it.
		boolean isAboutApp =aboutAppStatus.equalsIgnoreCase("TRUE");
		me_list = new ArrayList<String>();

		tv_app_version.setText("App version: " +versionName);
		// The filter is by position, not by text: only the entry at index 1 (Me.APP's ordinal)
		// depends on isAboutApp. For example, with both labels present and the setting "false",
		// me_list holds only the refresh label.
		for (int i = 0; i < lv_arraylist.size(); i++) {
			if (i == Me.APP.ordinal()) {
				if (isAboutApp) {
					me_list.add(lv_arraylist.get(i));
				}
			}else{
				me_list.add(lv_arraylist.get(i));
			}

		}

		lv_me_list.setAdapter(new MeListAdapter(m_activity,R.layout.row_me_list,me_list));
		lv_me_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
									int position, long id) {
				// The position is bounds-checked against me_list before the label is read.
				if (position > -1 && position < me_list.size()) {
					String strClickedItem = me_list.get(position);
					// Labels are matched case-insensitively; if both labels are equal, the refresh
					// branch wins.
					if (strClickedItem.equalsIgnoreCase(refreshDataLabel)) {
						// Without a network connection the tap does nothing.
						if(UtilClass.isNetworkAvailable(m_activity) == true){{
							String loginID="";
							if(activity.util.user!=null && !UtilClass.isNullOrBlank(activity.util.user.userID)){
								loginID=activity.util.user.userID;
							}
							// The access token is read only when a user with a non-blank ID is
							// loaded; otherwise it stays null.
							if (((MainHome_Activity)m_activity).util.user != null && ((MainHome_Activity)m_activity).util.user.userID.trim().length() > 0) {
								accessToken = ((MainHome_Activity)m_activity).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN
										.name());
							}
							// Reset before the chain starts, so this pass's media completion may
							// call refreshEventBranding once.
							isRefresh = false;
							new CheckUserAvailiablityTask(activity,new ProcessTask() {

								@Override
								public void completeTask()
								{
									// Each callback arrives after background work, and the
									// fragment may have left the host by then, so nothing runs
									// unless it is still added.
									if(isAdded())
									{
										// A validity status of "1" logs the user out instead of
										// refreshing.
										if(((MainHome_Activity)m_activity).util.uservalidityStatus.equalsIgnoreCase("1")) {
											((MainHome_Activity)m_activity).util.doLogout((MainHome_Activity)m_activity,((MainHome_Activity)m_activity).databaseHandler);
										}else {
											new EventTask(activity, activity.databaseHandler, new ProcessTask() {

														@Override
														public void completeTask() {
															if (isAdded()) {
																// With no events left, the current event is cleared
																// and the user goes to the event list, which
																// finishes this host.
																if (!activity.util.isAnyEventAvailiable(activity.databaseHandler)) {

																	((MainHome_Activity)m_activity).pref.SavePreferences(
																			AppPreferences.Storage.CS_CURRENTEVENT
																					.name(), "");
																	Intent i = new Intent(
																			m_activity,
																			EventListActivity.class);

																	startActivity(i);
																	((MainHome_Activity)m_activity).finish();

																} else if (!activity.util
																		.isCurrentEventAvailiable(activity.databaseHandler, ((MainHome_Activity)m_activity).pref)) {
																	((MainHome_Activity)m_activity).pref.SavePreferences(
																			AppPreferences.Storage.CS_CURRENTEVENT
																					.name(), "");
																	// The current event is no longer accessible, so the
																	// user sees a message, the stored current event is
																	// cleared, and the app switches to the event list.
																	Toast.makeText(
																			m_activity,
																			m_activity.getResources().getString(R.string.curr_event_no_access),
																			Toast.LENGTH_LONG).show();

																	((MainHome_Activity)m_activity).pref.SavePreferences(
																			AppPreferences.Storage.CS_CURRENTEVENT
																					.name(), "");
																	Intent i = new Intent(
																			m_activity,
																			EventListActivity.class);

																	startActivity(i);
																	((MainHome_Activity)m_activity).finish();

																} else {
																	// Both the current event and the user exist, so all
																	// event data is downloaded. On completion the
																	// timestamps are saved, counts and settings are
																	// reloaded, and media download starts.
																	new GenericDataDownloadTask(activity,true, accessToken, activity.databaseHandler,activity.util.currentevents.eventID,activity.util.user.userID, new ProcessTask() {
																		@Override
																		public void completeTask() {
																			if (isAdded()) {
																				Date currentTime = Calendar.getInstance().getTime();

																				// hh is a 12-hour clock and a is the AM/PM marker,
																				// so 14:07 gives "02:07 PM" in the time-only string.
																				SimpleDateFormat dt=new SimpleDateFormat("MM/dd/yyyy hh:mm a");
																				SimpleDateFormat dts=new SimpleDateFormat("hh:mm a");
																				String lastupdateTime = dt.format(currentTime);
																				String lastUpdateTimeOnly = dts.format(currentTime);

																				((MainHome_Activity)m_activity).pref.SavePreferences(
																						AppPreferences.Storage.LAST_UPDATED_LOCAL_DEV_DATE
																								.name(), lastupdateTime);
																				((MainHome_Activity)m_activity).pref.SavePreferences(
																						AppPreferences.Storage.LAST_UPDATED_LOCAL_DEV_TIME
																								.name(), lastUpdateTimeOnly);

																				// Message and note counts are stored in static
																				// UtilClass fields, shared by every screen reading
																				// them.
																				UtilClass.MSG_COUNT=activity.databaseHandler.getAllMsgCount(activity.util.currentevents.eventID,activity.util.user.userID);
																				UtilClass.NTS_COUNT=activity.databaseHandler.getAllNoteCount(activity.util.currentevents.eventID, activity.util.user.userID);


																				((MainHome_Activity)m_activity).util.setEventSettings(databaseHandler);
																				((MainHome_Activity) m_activity).util.downloadTutorialAssets(activity,databaseHandler,activity.util.currentevents,false);
																				downloadEventMedia(activity.databaseHandler,activity.util.currentevents);
																			}
																		}
																	}).execute();

																	// Runs straight after the download task is started,
																	// without waiting for it to finish.
																	activity.util.incrementalDataEventMicroServices(activity.databaseHandler);
																}
															}

														}
													}, true,"").execute(activity.util.user.userID,"","","","0","");
										}

									}





								}
							}, true).execute();

						}}
					} else if (strClickedItem.equalsIgnoreCase(aboutAppLabel)) {
						// WebFragment reads the TITLE and URL keys; the URL carries the app
						// version as a query parameter.
						Bundle bundle = new Bundle();
						bundle.putString("TITLE", "About");
						bundle.putString("URL",
								HttpManager.EVENTAPP_CMS_BASE + "/write/AboutApp/mobile-app-with-js/index.html?version="+versionName);
						WebFragment fragment = new WebFragment();
						fragment.setArguments(bundle);
						// Tablets add the page in the tablet list container; phones replace the
						// current fragment.
						if (((MainHome_Activity)m_activity).util.isTablet) {
							((MainHome_Activity)m_activity).util.startTabletListFragmentAdd(
									(MainHome_Activity)m_activity, fragment,
									"WebFragment()", false, null, null);
						} else {
							((MainHome_Activity)m_activity).util.startFragment(
									m_activity, fragment, "WebFragment()", true);
						}
					}
				}
			}
		});

	}
	/**
	 * Rebuilds menu, footer, current event and branding after a refresh, then picks a menu to
	 * open. isRefresh is set first so later download completions skip this method.
	 */
	private void refreshEventBranding() {
		isRefresh = true;
		activity.refreshMenu();
		// Saved under the event ID as the key, for example "Jan 5, 2024 2:07 PM"-style text from
		// the pattern "MMM d, yyyy h:mm a".
		String lastupdateTime = new SimpleDateFormat("MMM d, yyyy h:mm a").format(new java.util.Date(System.currentTimeMillis()));
		((MainHome_Activity)m_activity).pref.SavePreferences(
				 activity.util.currentevents.eventID, lastupdateTime);

		activity.populateFooterData();
		activity.setFooterTab();
		UtilClass.selectedMenuIndex = 32;

		//set current event from db
		databaseHandler.open();
		// Replaces the in-memory current event with its first database row, so refreshed branding
		// colours take effect.
		if (!databaseHandler.getAllEvent(activity.util.currentevents.eventID, activity.util.user.userID).isEmpty()) {
			activity.util.currentevents = databaseHandler.getAllEvent(activity.util.currentevents.eventID, activity.util.user.userID).get(0);
		}
		databaseHandler.close();

		branding(layoutview);

		List<Child> fileList = new ArrayList<Child>();
		ArrayList<Menu> list = null;

		databaseHandler.open();
		fileList = databaseHandler.populateGroup(activity.util.currentevents.eventID);

		// Stops at the first group with a non-empty submenu; list then holds that group's menus,
		// to be used as the fallback.
		for (int i = 0; i < fileList.size(); i++) {
			list = databaseHandler.populateSubMenu(activity.util.currentevents.eventID,fileList.get(i).ID);
			if (list.size() > 0)
				break;
		}
		databaseHandler.close();

		// The event's default menu, when set, wins over the first-submenu fallback.
		String menuID = databaseHandler.getDefaultSelectedMenu(activity.util.currentevents.eventID);
		if(!UtilClass.isNullOrBlank(menuID)){
			val = Integer.parseInt(menuID);
		}

		if(val==-1){
			val=Integer.parseInt(list.get(0).menuID);
		}

		callMainActivity();
		activity.setBackground(rl_main_settings);
	}

	/**
	 * Fetches splash media records for the current event and counts each one into the host's
	 * shared downloadCount. The branding refresh fires when that count equals mediasize. For
	 * example, with 3 entries, 2 already stored and 1 downloaded, the count reaches 2 at once and
	 * 3 when the download finishes, and that triggers the refresh.
	 */
	private void downloadEventMedia(DataBaseHandler databaseHandler, Event currentevent) {
		databaseHandler.open();
		ArrayList<EventMediaInfo> eventSplashData = databaseHandler.getSplashInfo(UtilClass.devicesize.x+"px", UtilClass.devicesize.y+"px", currentevent.eventID);
		// Records for the exact device pixel size are tried first; if none exist, the generic
		// screen size is tried next.
		if (eventSplashData == null
				|| (eventSplashData != null && eventSplashData.isEmpty())) {
			eventSplashData = databaseHandler.getSplashInfo(UtilClass.SCREEN_X_PIXEL, UtilClass.SCREEN_Y_PIXEL, currentevent.eventID);
		}
		databaseHandler.close();
		counter=0;
		mediasize=0;
		if (eventSplashData != null && !eventSplashData.isEmpty()) {
			mediasize=eventSplashData.size();
			for (int s = 0; s < eventSplashData.size(); s++) {
				counter=s;
				EventMediaInfo info = eventSplashData.get(s);
				// Only types 1, 2, 3 and 5 are downloaded. An entry of any other type counts as
				// finished straight away, so downloadCount reaches mediasize.
				if (info.Type.equalsIgnoreCase("1") || info.Type.equalsIgnoreCase("2") || info.Type.equalsIgnoreCase("3") || info.Type.equalsIgnoreCase("5")) {
					// An asset is fetched only if no BrandingAsset row matches its URI, type and
					// event.
					if (databaseHandler.getAllBrandingAsset(info.URI,info.Type,info.EventID).size()== 0){
						String sql = "DELETE FROM BrandingAsset WHERE type='"
								+ info.Type + "' AND EventId='" + String.valueOf(info.EventID).replace("'", "''") + "'";

						System.out.println("------DELETED-" + sql);
						databaseHandler.ExecuteRequest(sql);

						DataBaseHandler.insertorupdateBrandingAsset(info.URI, info.Type, info.EventID);
						new DownloadSplashTaskNew(context, info, new ProcessTask() {
							@Override
							public void completeTask() {
								if(isAdded())
                                {
								    ((MainHome_Activity)m_activity).util.downloadCount++;
                                    System.out.println("UtilClass.getInstance().downloadCount:" + ((MainHome_Activity)m_activity).util.downloadCount);
                                    // downloadCount lives on the host's util and is set back to 0
                                    // once it reaches mediasize, so the next pass counts from
                                    // zero.
                                    if (((MainHome_Activity)m_activity).util.downloadCount == mediasize) {
                                        ((MainHome_Activity)m_activity).util.downloadCount = 0;
                                        if (!isRefresh)
                                            refreshEventBranding();
                                    }
                                }

							}
						}, true).execute();


					}else{
						((MainHome_Activity)m_activity).util.downloadCount++;
						System.out.println("UtilClass.getInstance().downloadCount:"+((MainHome_Activity)m_activity).util.downloadCount);
						if(((MainHome_Activity)m_activity).util.downloadCount == mediasize){
							((MainHome_Activity)m_activity).util.downloadCount=0;
							if(!isRefresh)
								refreshEventBranding();
						}
					}

				} else {
					((MainHome_Activity)m_activity).util.downloadCount++;
					if(((MainHome_Activity)m_activity).util.downloadCount == mediasize){
						((MainHome_Activity)m_activity).util.downloadCount=0;
						if(!isRefresh)
							refreshEventBranding();
					}
				}

			}
		} else {

			// With no splash media, the branding refresh runs at once, and banners are loaded in
			// this case only.
			System.out.println("No Splash Image found for Size:" + "\n Width:"
					+ UtilClass.devicesize.x + "\n Height:"
					+ UtilClass.devicesize.y);
			if(!isRefresh)
				refreshEventBranding();
			loadBanner();
		}
	}

	/**
	 * The background step reads banner records, downloads each image into a Banner and replaces
	 * the event's stored banners. callMainActivity runs right away, without waiting.
	 */
	public void loadBanner() {

		// The banner images come over the network, so they are fetched and stored off the main
		// thread; the ticker is started again once they are stored.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				activity.databaseHandler.open();
				ArrayList<EventMediaInfo> eventBannerData = activity.databaseHandler.getBannerInfo(UtilClass.BANNER_SCREEN_X_PIXEL, UtilClass.BANNER_SCREEN_Y_PIXEL,activity.util.currentevents.eventID);
				ArrayList<Banner> banner = new ArrayList<Banner>();
				if (eventBannerData != null && eventBannerData.size() > 0) {
					for (EventMediaInfo eventMediaInfo : eventBannerData) {
						Banner bannerinfo = new Banner();
						bannerinfo.interval = eventMediaInfo.TimeSpan;
						String data = eventMediaInfo.URI;
						if(!UtilClass.isNullOrBlank(data)){
							// URI holds "imagePath|linkUrl"
							String uri []=data.split("\\|");
							String batchURI = null;
							if (uri.length > 0) {
								// Paths that do not start with "http" are treated as relative and
								// prefixed with the media base, which also covers "https" URLs.
								if(!uri[0].startsWith("http") && !uri[0].startsWith("https"))
									uri[0] = HttpManager.EVENTAPP_MEDIA_BASE + "/"+uri[0];
								batchURI = uri[0];
							}

							bannerinfo.eventID=eventMediaInfo.EventID;
							bannerinfo.bannerID = eventMediaInfo.ID;
							bannerinfo.name = batchURI;
							bannerinfo.interval = eventMediaInfo.TimeSpan;
							bannerinfo.BannerImagePathData = batchURI;
							// Image bytes are fetched only for a non-blank path.
							if(batchURI.trim().length()>0) {
								HttpManager httpManager = new HttpManager();
								bannerinfo.blob = httpManager.getByteArray(batchURI);
							}
							// The link part after the "|" is optional; without it, url is left
							// unset.
							if (uri.length > 1) {
								bannerinfo.url = uri[1];
							}

							banner.add(bannerinfo);
						}
					}

				}

				// Stored banners are replaced only if at least one was built, so an empty result
				// keeps the old ones.
				if (banner != null && banner.size() > 0) {
					String sql = "DELETE FROM Banner WHERE EventId = '"+ String.valueOf(activity.util.currentevents.eventID).replace("'", "''")+"'";
					System.out.println("------DELETED-" + sql);
					databaseHandler.ExecuteRequest(sql);
					activity.databaseHandler.insertorupdateBanner(banner);
				}

				activity.databaseHandler.close();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The animator restarts only while the host is still alive, because this runs
				// after the background work.
				if (!activity.isFinishing())
					activity.callCustomAnimator();
			}
		}.execute();
		callMainActivity();

	}



	/**
	 * Restores the host's menu state: it opens menu val through the dynamic menu handler, updates
	 * the footer and sets sliding to match the side-menu flag.
	 */
	public void callMainActivity() {
		((MainHome_Activity)m_activity).callCustomAnimator();
		((MainHome_Activity)m_activity).setSelectedIndex(val);
		((MainHome_Activity)m_activity).onOptionsItemSelectedForDynamicMenu(val, false);
		((MainHome_Activity)getActivity()).setFooterTab();
		if(UtilClass.isShowSlidingSideMenu){
			((MainHome_Activity)m_activity).sm.setSlidingEnabled(true);
		}else{
			((MainHome_Activity)m_activity).sm.setSlidingEnabled(false);
		}
	}
	/**
	 * Within this file, the only view given this listener is the home button, which toggles the
	 * sliding menu.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_help:
				Help_Fragment fragment = new Help_Fragment();
				if (((MainHome_Activity)m_activity).util.isTablet) {
					((MainHome_Activity)m_activity).util.startTabletDetailsFragment(
							(MainHome_Activity)m_activity, fragment, "help_fragment",
							true, true);
				} else {
					activity.util.startFragment(activity, fragment,
							"help_fragment");
				}
				break;
			case R.id.btn_home:
				activity.toggle();
				break;
			default:
				break;
		}
	}


	/**
	 * Colours the header in both this layout and the host, and the version bar, from the current
	 * event's branding.
	 */
	@Override
	public void branding(View view) {
		((RelativeLayout) view.findViewById(R.id.include_header))
				.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getTopBar());
		((RelativeLayout) m_activity.findViewById(R.id.include_header))
				.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getTopBar());
		tv_app_version.setBackgroundColor(((MainHome_Activity)m_activity).util.currentevents.Branding.getHeaderBar());
	}

	// Clear the support library's child fragment manager through reflection once detached
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// The field is looked up by name on the support Fragment class; if it is missing, the
			// checked exception is rethrown unchecked and crashes the detach.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

}
