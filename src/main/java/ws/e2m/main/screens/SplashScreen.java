package ws.e2m.main.screens;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.Set;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.LoginTypeTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.imageloader.ImageLoader;
import ws.e2m.main.models.ClientData;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.models.SSODetail;
import ws.e2m.main.parser.ParseLoginType;
import ws.e2m.main.uielements.CleanableEditText;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.AppPreferences.Storage;
import ws.e2m.main.util.UtilClass;

/**
 * This activity is the splash screen the launch image will appear for time period which we pass as second parametre of the this handler
 */
public class SplashScreen extends Activity {

	public AppPreferences pref;// preference
	private UtilClass util;//object of utility class 
	private ImageLoader imageLoader;// loading image from cache 
	private DataBaseHandler dbHandler; // database
	private String storedUserID; // id of the stored user. it will contains userID if user already login
	private ImageView iv_splash;  // object of imageveiw
	private ClientData mClientData; //client data

	private Dialog errorDialog;//This dialog object shown if any error occurs.
	
	//Constants for permission callback
	private final int PERMISSION_INT_WRITE_EXT_STORAGE=586;
	private final int PERMISSION_INT_READ_EXT_STORAGE=587;
	private final int PERMISSION_INT_READ_PHONE_STATE=588;

	/**
	 * This is the request code returned with the Play Services error dialog result.
	 */
	private int PLAY_SERVICES_RESOLUTION_REQUEST = 10000; //Constant for Play service request.
		private int SPLASH_DISPLAY_LENGHT = 5000;  //constant time for Splash display Lenght
	private final Handler splashHandler = new Handler(); // runs goForLogin after the splash delay

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // request window without title
		setContentView(R.layout.splash);
		util = UtilClass.getInstance(); // initializing utility
		util.isTablet = ((MyApplication) getApplication()).isTablet(this);
		// Check tab/mobile
		if (!util.isTablet) {
			// Phones are locked to portrait. Tablets keep whatever orientation the manifest or
			// sensor gives.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// forcefully set orientation to portrait mode for all devices except tablet
		}

		// The screen stays on for the whole splash delay and any dialogs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	//Activity of keep screen on. 

		// permitAll lets disk and network calls run on the main thread. That includes the database
		// calls in this activity and those made while showing the splash.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); // applied to allow every type of the service calls
		StrictMode.setThreadPolicy(policy);  // enabling policy

		//Preference initialzation
		pref = new AppPreferences(getApplicationContext()); //initialize preference for store values

		imageLoader = new ImageLoader(SplashScreen.this); // Image loader class
		// for device size

		Display display = getWindowManager().getDefaultDisplay(); //This class is used for determining the devices display size
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);  //determining the devices display size

		android.graphics.Point outSize = new android.graphics.Point();
		// Sizes are in pixels and are saved as strings, for example "1080" and "1920".
		outSize.x = display.getWidth();
		outSize.y = display.getHeight();
		System.out.println("outSize.x: " + outSize.x + ", outSize.y: "
				+ outSize.y);
		UtilClass.devicesize = outSize;


		pref.SavePreferences(Storage.CS_DISPLAY_WIDTH.name(), "" + UtilClass.devicesize.x);
		pref.SavePreferences(Storage.CS_DISPLAY_HEIGHT.name(), "" + UtilClass.devicesize.y);

		// splash image view
		iv_splash = (ImageView) findViewById(R.id.iv_splash);

		System.out.println("Splash regID:" + util.regid);


		UtilClass.deviceresolution = UtilClass.getInstance()
				.getDeviceResolution(this);



		// The image cache is cleared on every launch, so later screens load images again.
		imageLoader.clearCache(); // remove unnecessary images from the cache.
		
		// Set the database in singleton
		dbHandler = DataBaseHandler.getInstance(SplashScreen.this);
		// The database is opened only for this call and closed straight after it.
		dbHandler.open();// open database
		dbHandler.getLastUpdateTime("EVENT", "0",
				"0");
		dbHandler.close();// close database
		
		//StoredUser Login ID
		storedUserID = pref.LoadPreferences(Storage.CS_LOGIN_ID.name()); // login id of user
		
		
		//if IS_APP_UPGRADE preference value is null
		if( UtilClass.isNullOrBlank(pref.LoadPreferences(AppPreferences.Storage.IS_APP_UPGRADE.name())) ){
			// A blank upgrade flag starts the splash timer here. When the flag is set, onResume
			// decides instead, because it runs right after onCreate and again on each return to
			// this screen.
			waitAndRunAfterSplash();
		}
		
	}

    @Override
    protected void onResume() {
        super.onResume();
        
		String isAppUpdate = pref.LoadPreferences(AppPreferences.Storage.IS_APP_UPGRADE.name());
		//if IS_APP_UPGRADE preference value is not null and storedUserID is  not null and internet connection exist	
        if( !UtilClass.isNullOrBlank(isAppUpdate) && !UtilClass.isNullOrBlank(storedUserID) && UtilClass.isNetworkAvailable(getApplicationContext()) ){
         startActivity(new Intent(SplashScreen.this, AppUpdateActivity.class));
         finish();
        }
      //if IS_APP_UPGRADE preference value is not null and storedUserID is null or no internet connection exist
        else if( !UtilClass.isNullOrBlank(isAppUpdate) ){
        	waitAndRunAfterSplash();
       }
        
    }
	
	@Override
	protected void onDestroy() {
		splashHandler.removeCallbacksAndMessages(null); // no navigation once this screen is gone
		super.onDestroy();
	}

	/**
	 * The Handler is created with this activity on the main thread, so goForLogin runs there
	 * after SPLASH_DISPLAY_LENGHT ms (5000 ms, 5 seconds).
	 */
	private void waitAndRunAfterSplash(){
		 /* Splash screen*/
		/* Handler to continue to the login flow and close this Splash-Screen after some seconds.*/
		splashHandler.removeCallbacksAndMessages(null); // only one pending run at a time
		splashHandler.postDelayed(new Runnable(){
			@Override
			public void run() {				
				goForLogin();// to check for existence of user login credential
 
			}			
		}, SPLASH_DISPLAY_LENGHT);
	}
	
	private void goForLogin(){
		
		// A non-blank stored login ID means a user logged in before. That path skips the login
		// screens and goes to the event list.
		if (!UtilClass.isNullOrBlank(storedUserID)) {

			System.out.println("storedUserID: " + storedUserID);
			dbHandler.open();
			// Retrieving user info based on user id
			ProfileUser user = dbHandler.getUserByID(
					storedUserID, "");
			dbHandler.close();

			if (user != null) {
				// A missing user row leaves util.user unchanged, and the user still goes on to the
				// event list.
				util.user = user;
			}

			// Register for push notifications
			if (UtilClass.isNetworkAvailable(getApplicationContext()))
				util.initiateGCM(SplashScreen.this);
			
			goToEventList(); // go For event list activity

		} else {

			// Client that has client settings
			if (UtilClass.HASCLIENTSETTING) {

				// Check network to call webservice to get client data
				if (UtilClass.isNetworkAvailable(SplashScreen.this)) {
					loginType(); // call loginType()	
				} else {
					Toast.makeText(SplashScreen.this, R.string.nonet,
							Toast.LENGTH_SHORT).show();
					// Offline, the client data cached by an earlier successful fetch decides the
					// login screen. With none cached, the email login opens.
					ArrayList<ClientData> clientDataList = dbHandler
							.getAllClientData(null);
					if (clientDataList != null && !clientDataList.isEmpty()) {
						mClientData = clientDataList.get(0);
						util.clientId = mClientData.ClientId;
						if (mClientData.directURL
								.equalsIgnoreCase("true")) {
							ArrayList<SSODetail> ssoDetails = dbHandler
									.getAllSSODetails(mClientData.ClientId);
							if (ssoDetails != null && !ssoDetails.isEmpty()) {
								// The first stored SSO URL wins. The default domain is used only
								// when no SSO rows exist and HAS_DEFAULT_SSO_DOMAIN is set.
								UtilClass.SSOURL = ssoDetails.get(0).SSOUrl;
							} else if (UtilClass.HAS_DEFAULT_SSO_DOMAIN) {
								UtilClass.SSOURL = UtilClass.DEFAULT_SSO_URL;
							}

							// All three flags are set before the SSO screen starts, because it
							// reads them from UtilClass.
							UtilClass.ISSSOUSER = true;

							UtilClass.ISSSODIRECT = true;

							UtilClass.ISSSOENABLED = true;

							Intent in = new Intent(SplashScreen.this,
									SSOAuthenticationActivity.class);
							startActivity(in);
							overridePendingTransition(R.anim.slideinfromright,
									R.anim.slideouttoleft);
							finish();
						} else {
							Intent in = new Intent(SplashScreen.this,
									EmailLoginActivity.class);
							startActivity(in);
							finish();
						}
					} else {
						Intent in = new Intent(SplashScreen.this,
								EmailLoginActivity.class);
						startActivity(in);
						finish();
					}
				}

			} else {
				callLoginActivity();
			}
		}
		
	}
	/**
	 * Call web service to refresh login type and client data, then navigate to the event list.
	 */
	void goToEventList() {

		// Check network to call webservice to get client data
		if (UtilClass.isNetworkAvailable(SplashScreen.this))
			new LoginTypeTask(SplashScreen.this, new CompleteTask() {

				@Override
				public void completeTask(final Object result) 
				{
					// Navigation happens only when the task returns a ParseLoginType.
					if(result instanceof ParseLoginType)
					{
						ParseLoginType loginTypeData = (ParseLoginType) result;

						// All three tables are emptied before the insert, so rows from an earlier
						// fetch never mix with new ones. If the service sends an empty list, that
						// table stays empty.
						dbHandler.ExecuteRequest("DELETE FROM\t ClientData");
						dbHandler.ExecuteRequest("DELETE FROM\t SSODetail");
						dbHandler.ExecuteRequest("DELETE FROM\t ExceptionEmail");

						//load client data from WS, if exist then insert into db
						if(loginTypeData!=null && loginTypeData.ClientDataList!=null && !loginTypeData.ClientDataList.isEmpty())
							dbHandler.insertorupdateTableClientData(loginTypeData.ClientDataList);

						//load ssodetail data from WS, if exist then insert into db
						if(loginTypeData!=null && loginTypeData.SSODetailList!=null && !loginTypeData.SSODetailList.isEmpty())
							dbHandler.insertorupdateTableSSODetailData(loginTypeData.SSODetailList);

						//load exceptionemail data from WS, if exist then insert into db
						if(loginTypeData!=null && loginTypeData.ExceptionEmailList!=null && !loginTypeData.ExceptionEmailList.isEmpty())
							dbHandler.insertorupdateTableExceptionEmailData(loginTypeData.ExceptionEmailList);


						navigateToEventList();
					}

				}
			}).execute();
		else
			navigateToEventList();

	}

	/**
	 * Navigate to Event list activity or mandatory update dialog.
	 */
	private void navigateToEventList() {

		// Only the first client row is used. If the table is empty, mClientData keeps whatever it
		// already held.
		ArrayList<ClientData> clientDataList = dbHandler
				.getAllClientData(null);

		if (clientDataList != null && !clientDataList.isEmpty())
			mClientData = clientDataList.get(0);
		boolean mandatoryUpdate = false;

		// The mandatory update check runs only with network. Offline, the user goes on to the
		// event list even if the versions differ.
		if(mClientData!=null && checkMandatoryAppUpdate(mClientData.MandatoryUpdate,mClientData.AppVersion) && UtilClass.isNetworkAvailable(this))
			mandatoryUpdate = true;

		if (mandatoryUpdate) {
			showStatusDialog("There is a newer version of the app available. Please update now.");
		} else {
			Intent in = null;
			String comingFrom = null;

			Bundle extras = getIntent().getExtras();
			if (extras != null) {

				// Push payload keys are copied under the names the event list reads. "type"
				// becomes PUSHMSGTYPE, "eventid" becomes PUSHMSGEVENTID and "ID" becomes
				// PUSHMSGINSTANCEID. A "time" key marks the launch as coming from a push message.
				Set<String> keys = new java.util.HashSet<String>(extras.keySet()); // a copy: the loop adds keys
				for (String key : keys) {

					if (key.equals("type")) {
						extras.putString("PUSHMSGTYPE",
								extras.get(key).toString());
					} else if (key.equals("eventid")) {
						extras.putString("PUSHMSGEVENTID",
								extras.get(key).toString());
					} else if (key.equals("ID")) {
						extras.putString("PUSHMSGINSTANCEID",
								extras.get(key).toString());
					} else if (key.equals("time")) {
						extras.putString("COMINGFROM", "PUSHMESSAGE");
					}
				}
			}

			// If any event is available
			if (util.isAnyEventAvailiable(dbHandler)) {

				Event selectedEvent = util.getSelectedEvent(dbHandler, pref);
				util.currentevents = selectedEvent;

				// Extras are forwarded only when COMINGFROM is non-empty, which needs a "time" key
				// in the launch extras and at least one available event.
				if (extras != null && extras.containsKey("COMINGFROM")
						&& extras.getString("COMINGFROM") != null
						&& extras.getString("COMINGFROM").length() > 0) {
					comingFrom = extras.getString("COMINGFROM");
				}

				in = new Intent(this, EventListActivity.class);

				if (comingFrom != null && extras != null)
					in.putExtras(extras);

			} else {
				in = new Intent(this, EventListActivity.class);
			}

			startActivity(in);
			finish();
		}
	}


	/**
	 * Checks whether a mandatory update to a different app version is required.
	 *
	 * @param mandatoryUpdate
	 *            "true" if the client requires the update
	 * @param appVersion
	 *            the app version required by the client
	 * @return true if the installed version differs from the required one
	 */
	private boolean checkMandatoryAppUpdate(String mandatoryUpdate,String appVersion) 
	{
		// Returns true only if mandatoryUpdate is "true" (any case) and both version strings are
		// non-blank and differ, ignoring case. For example, required "2.1" with installed "2.0"
		// gives true, and "2.0" with "2.0" gives false. Any difference counts, so required "1.9"
		// with installed "2.0" also gives true.
		boolean mandatoryUpdateValue = false;

		// If the package info lookup fails, this value is compared instead.
		String appversionName = "1.0"; // used if the installed version cannot be read


		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					this.getPackageName(), 0);
			appversionName = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		if (!UtilClass.isNullOrBlank(mandatoryUpdate)
				&& mandatoryUpdate.equalsIgnoreCase("true")) {
			if (!UtilClass.isNullOrBlank(appVersion)
					&& !UtilClass.isNullOrBlank(appversionName)
					&& !appVersion.equalsIgnoreCase(appversionName)) {
				return true;
			}
		} else {
			return false;
		}

		return mandatoryUpdateValue;
	}

	/**
	 * Shows the app update dialog with the given message.
	 * 
	 * @param mStatusMessage
	 *            the m status message
	 */
	private void showStatusDialog(String mStatusMessage) {

		errorDialog = new Dialog(this,
				R.style.CustomDialogTheme);
		errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		errorDialog.setContentView(R.layout.appupdate_msg);
		errorDialog.show();
		// The dialog cannot be dismissed with back. The only way out is OK, which opens the store
		// listing and closes this activity.
		errorDialog.setCancelable(false);
		TextView tv_error = (TextView) errorDialog.findViewById(R.id.tv_error);

		TextView tv_event_code_heading = (TextView) errorDialog
				.findViewById(R.id.tv_event_code_heading);
		CleanableEditText et_event_code = (CleanableEditText) errorDialog
				.findViewById(R.id.et_event_code);
		View vw_event_code_bottom = errorDialog
				.findViewById(R.id.vw_event_code_bottom);
		LinearLayout ll_footer = (LinearLayout) errorDialog
				.findViewById(R.id.ll_include_footer);
		Button btn_proceed_code = (Button) errorDialog
				.findViewById(R.id.btn_proceed);
		Button btn_ok = (Button) errorDialog.findViewById(R.id.btn_ok);
		ImageView img_cross = (ImageView) errorDialog
				.findViewById(R.id.img_cross);
		img_cross.setVisibility(View.GONE);
		Button btn_cancel = (Button) errorDialog.findViewById(R.id.btn_cancel);

		TextView tv_heading = (TextView) errorDialog
				.findViewById(R.id.tv_heading);
		tv_heading.setText("App Update");

		GradientDrawable gradientDrawable = new GradientDrawable();	
		gradientDrawable.setCornerRadius(getResources().getDimension(
				R.dimen.btn_corner));
		gradientDrawable.setColor(ContextCompat.getColor(getApplicationContext(),
				R.color.login_btn_back_color));
		// setBackground exists only from API 16. Below that, the buttons keep their layout
		// background. Both buttons share one drawable instance.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			btn_ok.setBackground(gradientDrawable);
			btn_proceed_code.setBackground(gradientDrawable);}
		tv_error.setVisibility(View.VISIBLE);

		tv_error.setText(mStatusMessage);

		btn_ok.setVisibility(View.VISIBLE);

		// if OK is tapped
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				errorDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri
						.parse("market://details?id=com.example.app"));
				startActivity(intent);
				finish();

			}
		});


	}

	/**
	 * App flow navigate to email login screen.
	 */
	void callLoginActivity() {

		Intent in = new Intent(SplashScreen.this, EmailLoginActivity.class);
		startActivity(in);
		finish();

	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, display a dialog that allows users to download the APK from the
	 * Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {

		// Returns false whenever Play Services is unavailable. A resolvable error shows the Google
		// dialog with PLAY_SERVICES_RESOLUTION_REQUEST. Any other error closes the activity.
		GoogleApiAvailability api = GoogleApiAvailability.getInstance();
		int resultCode = api.isGooglePlayServicesAvailable(SplashScreen.this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (api.isUserResolvableError(resultCode)) {
				api.getErrorDialog(SplashScreen.this, resultCode,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				finish();
			}
			return false;
		}
		return true;
	}

	
	/**
	 * Call web service to get login type and client data, then navigate to the matching login screen.
	 */
	private void loginType() {

			new LoginTypeTask(SplashScreen.this, new CompleteTask() {

				@Override
				public void completeTask(final Object result) 
				{
					if(result instanceof ParseLoginType)
					{
						// This is reset before every decision, so only a direct-URL client leaves
						// it true.
						UtilClass.ISSSODIRECT = false;

						ParseLoginType loginTypeData = (ParseLoginType) result;

						dbHandler.ExecuteRequest("DELETE FROM\t ClientData");
						dbHandler.ExecuteRequest("DELETE FROM\t SSODetail");
						dbHandler.ExecuteRequest("DELETE FROM\t ExceptionEmail");

						//load client data from WS, if exist then insert into db
						if(loginTypeData!=null && loginTypeData.ClientDataList!=null && !loginTypeData.ClientDataList.isEmpty())
							dbHandler.insertorupdateTableClientData(loginTypeData.ClientDataList);

						//load ssodetail data from WS, if exist then insert into db
						if(loginTypeData!=null && loginTypeData.SSODetailList!=null && !loginTypeData.SSODetailList.isEmpty())
							dbHandler.insertorupdateTableSSODetailData(loginTypeData.SSODetailList);

						//load exceptionemail data from WS, if exist then insert into db
						if(loginTypeData!=null && loginTypeData.ExceptionEmailList!=null && !loginTypeData.ExceptionEmailList.isEmpty())
							dbHandler.insertorupdateTableExceptionEmailData(loginTypeData.ExceptionEmailList);


						ArrayList<ClientData> clientDataList = dbHandler
								.getAllClientData(null);
						if (clientDataList != null && !clientDataList.isEmpty()) {
							mClientData = clientDataList.get(0);
							// The client ID is kept in UtilClass for later screens, even when the
							// mandatory update dialog stops navigation.
							util.clientId = mClientData.ClientId;


							// No network check is needed here, because loginType is only called
							// when the network is available.
							if(checkMandatoryAppUpdate(mClientData.MandatoryUpdate,mClientData.AppVersion))
							{
								showStatusDialog("There is a newer version of the app available. Please update now.");
							}

							else if (mClientData.directURL
									.equalsIgnoreCase("true")) {

								ArrayList<SSODetail> ssoDetails = dbHandler
										.getAllSSODetails(mClientData.ClientId);

								if (ssoDetails != null && !ssoDetails.isEmpty()) {

									UtilClass.SSOURL = ssoDetails.get(0).SSOUrl;

								} else if (UtilClass.HAS_DEFAULT_SSO_DOMAIN) {

									UtilClass.SSOURL = UtilClass.DEFAULT_SSO_URL;
								}
								UtilClass.ISSSOUSER = true;

								// Indicates direct login
								UtilClass.ISSSODIRECT = true;

								// Indicates SSO login
								UtilClass.ISSSOENABLED = true;

								Intent in = new Intent(SplashScreen.this,
										SSOAuthenticationActivity.class);
								startActivity(in);
								overridePendingTransition(
										R.anim.slideinfromright,
										R.anim.slideouttoleft);
								finish();
							}
						else {

							Intent in = new Intent(SplashScreen.this,
									EmailLoginActivity.class);
							startActivity(in);
							finish();

						}
					} else {
						callLoginActivity();
					}

				}
			}
					}).execute();

	}




	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode)
		{
			// Permissions are chained in a fixed order: write storage, then read storage, then
			// phone state. Each grant asks for the next one, and goForLogin runs only after the
			// last check returns true.
			case PERMISSION_INT_WRITE_EXT_STORAGE:

				{
					// If request is cancelled, the result arrays are empty.
					if (grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

						//Call next permission
						if(UtilClass.checkAndroidRuntimePermissionForSplashActivity(this,Manifest.permission.READ_EXTERNAL_STORAGE,PERMISSION_INT_READ_EXT_STORAGE,getString(R.string.permission_required),getString(R.string.permission_storage_msg)))
						{
							if(UtilClass.checkAndroidRuntimePermissionForSplashActivity(this,Manifest.permission.READ_PHONE_STATE,PERMISSION_INT_READ_PHONE_STATE,getString(R.string.permission_required),getString(R.string.permission_read_phone_state)))
							{
								//Permission Granted
								//go for login or else.
								goForLogin();
							}
						}

					} else
					{
						//Again request same permission
						UtilClass.checkAndroidRuntimePermissionForSplashActivity(this,Manifest.permission.WRITE_EXTERNAL_STORAGE,PERMISSION_INT_WRITE_EXT_STORAGE,getString(R.string.permission_required),getString(R.string.permission_storage_msg));
					}
					return;
				}

			case PERMISSION_INT_READ_EXT_STORAGE:
				{
					// If request is cancelled, the result arrays are empty.
					if (grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

						//Call next permission
						if(UtilClass.checkAndroidRuntimePermissionForSplashActivity(this,Manifest.permission.READ_PHONE_STATE,PERMISSION_INT_READ_PHONE_STATE,getString(R.string.permission_required),getString(R.string.permission_read_phone_state)))
						{
							//Permission Granted
							//go for login or else.
							goForLogin();
						}

					} else {

						//Again request same permission
						UtilClass.checkAndroidRuntimePermissionForSplashActivity(this,Manifest.permission.READ_EXTERNAL_STORAGE,PERMISSION_INT_READ_EXT_STORAGE,getString(R.string.permission_required),getString(R.string.permission_storage_msg));
					}
					return;
				}

			case PERMISSION_INT_READ_PHONE_STATE:
				{


					// If request is cancelled, the result arrays are empty.
					if (grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

						//Permission Granted
						goForLogin();
						
					} else
					{
						//Again request same permission
						UtilClass.checkAndroidRuntimePermissionForSplashActivity(this,Manifest.permission.READ_PHONE_STATE,PERMISSION_INT_READ_PHONE_STATE,getString(R.string.permission_required),getString(R.string.permission_read_phone_state));
					}
					return;
				}
		}
	}

}
