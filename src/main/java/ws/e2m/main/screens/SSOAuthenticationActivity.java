/*
 * Hosts a single sign-on web page in a WebView and turns its redirect into an app login.
 * MyWebViewClient watches each navigation for a URL containing "TokenID=", stores the token in
 * receivedToken and checks the storage and phone-state permissions in that order.
 * onRequestPermissionsResult resumes the same chain from that stored token. loginUser then calls
 * SSOAuthenticationTask, saves the credentials and passes the user to callPostLogin, which saves
 * the user and runs EventTask. goToEventList then either prepares the only event or opens the
 * event list. Back navigation returns to email login or needs a double press.
 */
package ws.e2m.main.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.SSOAuthenticationTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Banner;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class SSOAuthenticationActivity extends Activity {

	WebView webview;
	/**
	 * Set from the COMINGFROM extra; blank means no origin was given, and "EMAIL" (any case) makes
	 * Back reopen the email login screen.
	 */
	String comingFrom = "";
	DataBaseHandler databaseHandler;
	AppPreferences pref;
	UtilClass util;
	/**
	 * Time of the last Back press, compared with PERIOD (3000 ms) so that a second press within
	 * three seconds closes the screen.
	 */
	private long back_pressed_time;
	private final long PERIOD = 3000;
	/**
	 * Request codes passed to the permission check and matched again in onRequestPermissionsResult
	 * to resume login.
	 */
	private final int PERMISSION_INT_WRITE_EXT_STORAGE = 586;
	private final int PERMISSION_INT_READ_PHONE_STATE = 588;

	/**
	 * Enables JavaScript, DOM storage and zoom. Then clears the cache, history, form data, SSL
	 * choices, cookies and the WebView databases, so every visit starts a new SSO session. Finally
	 * loads UtilClass.SSOURL, or a fixed fallback address when that is blank.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sso_authentication);
		util = UtilClass.getInstance();
		// Phones are locked to portrait; tablets keep the default orientation.
		if(!util.isTablet)
		{
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if ((getIntent().getExtras() != null)
				&& (getIntent().getExtras().containsKey("COMINGFROM"))) {
			comingFrom = getIntent().getExtras().getString("COMINGFROM");
		}
		databaseHandler = DataBaseHandler.getInstance(this);
		pref = new AppPreferences(getApplicationContext());
		webview = findViewById(R.id.webview);
		final MyWebViewClient mywebview = new MyWebViewClient();

		webview.getSettings().setBuiltInZoomControls(true);
		webview.setWebViewClient(mywebview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setDatabaseEnabled(true);

		webview.clearCache(true);
		webview.clearHistory();

		webview.clearFormData();
		webview.clearSslPreferences();
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");

		webview.getSettings().setSaveFormData(false);
		webview.getSettings().setSavePassword(false);
		CookieManager.getInstance().removeAllCookie();

		if (!UtilClass.isNullOrBlank(UtilClass.SSOURL)) {
			webview.loadUrl(UtilClass.SSOURL);
		} else {
			webview.loadUrl("https://sso-services.example/saml/sso.aspx");
		}
	}

	/**
	 * Sends the token (as emailId) with a fixed "1" to SSOAuthenticationTask. A non-empty
	 * statusCode with a user stores the preferences and continues to callPostLogin. A non-empty
	 * statusCode without a user shows a toast. An empty statusCode shows the server message if
	 * there is one. Responses that are not ParseUser are ignored. Every caller here passes an
	 * empty pass.
	 */
	private void loginUser(String emailId, final String pass) {
		new SSOAuthenticationTask(this, new CompleteTask() {

			@Override
			public void completeTask(Object response) {
				if (response instanceof ParseUser) {
					ParseUser parseUserObj = (ParseUser) response;
					if ((parseUserObj.statusCode != null)
							&& (parseUserObj.statusCode.length() > 0)) {
						Integer.parseInt(parseUserObj.statusCode);
						if (parseUserObj.user != null) {
							setSharePreferenceValue(
									parseUserObj.user.email, pass,
									parseUserObj.user.userID,
									parseUserObj.accessToken);
							callPostLogin(parseUserObj.user);

						} else {
							Toast.makeText(SSOAuthenticationActivity.this,
									"User info not available",
									Toast.LENGTH_SHORT).show();
						}
					} else if ((parseUserObj.message != null)
							&& (parseUserObj.message.trim().length() > 0)) {
						Toast.makeText(SSOAuthenticationActivity.this,
								parseUserObj.message, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		}).execute(new String[] { emailId, "1" });
	}

	@Override
	public void onBackPressed() {
		// A missing origin and any origin other than EMAIL both fall through to the double-press
		// exit.
		if (UtilClass.isNullOrBlank(comingFrom)) {
			exitAppDoubleTap();
		} else {
			if (comingFrom.equalsIgnoreCase("EMAIL")) {
				startActivity(new Intent(SSOAuthenticationActivity.this,
						EmailLoginActivity.class));
				finish();
			} else
				exitAppDoubleTap();
		}
	}

	/**
	 * Example: a press at t=10000 with no earlier press shows the toast and stores 10000; a press
	 * at 12000 passes 10000+3000 > 12000 and runs the default Back handling; a press at 14000
	 * instead would only toast again. The timestamp is refreshed on every press.
	 */
	private void exitAppDoubleTap() {
		if (back_pressed_time + PERIOD > System.currentTimeMillis())
			super.onBackPressed();
		else
			Toast.makeText(getBaseContext(),
					"Press the Back key again to Close the App",
					Toast.LENGTH_SHORT).show();
		back_pressed_time = System.currentTimeMillis();
	}

	/**
	 * Makes the user current in UtilClass, marks the session as SSO, calls initiateGCM and
	 * persists the user. It then runs EventTask for this user ID and continues in goToEventList
	 * when that task completes.
	 */
	void callPostLogin(ProfileUser userObject) {
		util.user = userObject;
		UtilClass.ISSSOUSER = true;
		util.initiateGCM(this);
		databaseHandler.open();
		databaseHandler.insertUser(userObject);
		databaseHandler.close();
		new EventTask(this, databaseHandler, new ProcessTask() {

			@Override
			public void completeTask() {

				goToEventList();
			}
		}, true, "").execute(new String[] { util.user.userID, "", "", "",
				"0", "" });
	}

	/**
	 * Reads the user's events from the database, which EventTask has just refreshed. No events or
	 * several events open EventListActivity and finish this screen. Exactly one event becomes the
	 * current event and is prepared here.
	 */
	void goToEventList() {
		databaseHandler.open();
		ArrayList<Event> eventList = databaseHandler.getAllEvent(null,
				util.user.userID);
		databaseHandler.close();

		if ((eventList != null) && (!eventList.isEmpty())) {
			if (eventList.size() == 1) {
				final Event event = eventList.get(0);
				util.currentevents = event;
				final AppPreferences pref = new AppPreferences(this);
				// This per-event preference holds the download time written by the completion
				// callback below; a blank value means the event data was never downloaded.
				String downloadedDT = pref.LoadPreferences(event.eventID);
				pref.SavePreferences(
						AppPreferences.Storage.CS_CURRENTEVENT.name(),
						UtilClass.getInstance().currentevents.eventID);
				databaseHandler.open();
				ArrayList<EventMediaInfo> listofEventMedia = databaseHandler
						.getBannerInfo(UtilClass.BANNER_SCREEN_X_PIXEL,
								UtilClass.BANNER_SCREEN_Y_PIXEL,
								event.eventID);
				ArrayList<Banner> bannerList = new ArrayList<Banner>();
				Banner banner;
				// Each media row with a non-blank URI becomes a Banner whose image is downloaded
				// right away into blob through HttpManager.getByteArray.
				if (listofEventMedia != null && listofEventMedia.size() > 0) {
					for (EventMediaInfo eventMedia : listofEventMedia) {
						banner = new Banner();
						banner.interval = eventMedia.TimeSpan;
						String imageInfo = eventMedia.URI;
						if (!UtilClass.isNullOrBlank(imageInfo)) {
							String imageUrl = null;
							// URI holds "imagePath|linkUrl"
							String imagePath[] = imageInfo.split("\\|");
							// Example: URI "banners/top.png|promo" gives imageUrl CMS_ASSETS_BASE
							// + "/banners/top.png" and url "promo"; a URI without "|" leaves url
							// unset.
							if (imagePath.length > 0) {
								imageUrl = HttpManager.CMS_ASSETS_BASE + "/"
										+ imagePath[0];
							}
							banner.eventID = eventMedia.EventID;
							banner.bannerID = eventMedia.ID;
							banner.name = imageUrl;
							banner.interval = eventMedia.TimeSpan;
							banner.BannerImagePathData = imageUrl;
							if (imageUrl.trim().length() > 0) {
								HttpManager httpManager = new HttpManager();
								banner.blob = httpManager.getByteArray(imageUrl);
							}
							if (imagePath.length > 1)
								banner.url = imagePath[1];
							bannerList.add(banner);
						}
					}
				}
				// Old banners for the event are deleted only when at least one new banner was
				// built, so an empty media list keeps the stored rows. Single quotes in the event
				// ID are doubled to keep the SQL literal intact.
				if (bannerList != null && bannerList.size() > 0) {
					String query = "DELETE FROM Banner WHERE EventId = '"
							+ String.valueOf(util.currentevents.eventID).replace("'", "''") + "'";
					System.out.println("------DELETED-" + query);
					databaseHandler.ExecuteRequest(query);
					databaseHandler.insertorupdateBanner(bannerList);
				}
				databaseHandler.close();

				// An event that was already downloaded goes straight to tutorial assets. Otherwise
				// GenericDataDownloadTask fetches the event data, and its callback stores the
				// download time, applies the event settings and then downloads the tutorial
				// assets.
				if (!UtilClass.isNullOrBlank(downloadedDT)) {
					util.downloadTutorialAssets(this, databaseHandler, event,
							true);
				} else {
					new GenericDataDownloadTask(this, true, null,
							databaseHandler, event.eventID,
							UtilClass.getInstance().user.userID,
							new ProcessTask() {

								@Override
								public void completeTask() {
									SimpleDateFormat iteinaryreadFormat = new SimpleDateFormat(
											"MMM d, yyyy h:mm a");
									String DowloadedDateAndTime = iteinaryreadFormat
											.format(new Date(System
													.currentTimeMillis()));
									pref.SavePreferences(
											UtilClass.getInstance().currentevents.eventID,
											DowloadedDateAndTime);
									util.setEventSettings(databaseHandler);
									util.downloadTutorialAssets(
											SSOAuthenticationActivity.this,
											databaseHandler, event, true);
								}
							}).execute();
					// Called right after the download task starts, not from its callback, so it
					// does not wait for the download to finish.
					util.InitialDataEventMicroServices(databaseHandler);
				}
			} else {
				startActivity(new Intent(this, EventListActivity.class));
				finish();
			}
		} else {
			startActivity(new Intent(this, EventListActivity.class));
			finish();
		}
	}

	/**
	 * Intercepts navigation inside the WebView: the redirect carrying the token ends the web flow,
	 * and any other address is loaded in this same WebView.
	 */
	class MyWebViewClient extends WebViewClient {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Everything after the first "TokenID=" is taken as the token, including later
			// parameters: "...?TokenID=abc&x=1" yields "abc&x=1".
			if (url.contains("TokenID=")) {
				try {
					receivedToken = url.substring(url.indexOf("TokenID=")
							+ "TokenID=".length());
					// The token is stored before the checks because a permission request answers
					// in onRequestPermissionsResult, which resumes from receivedToken. Login runs
					// here only when both checks return true.
					if (UtilClass.checkAndroidRuntimePermission(
							SSOAuthenticationActivity.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							PERMISSION_INT_WRITE_EXT_STORAGE,
							getString(R.string.permission_storage_title),
							getString(R.string.permission_storage_msg))) {
						if (UtilClass.checkAndroidRuntimePermission(
								SSOAuthenticationActivity.this,
								Manifest.permission.READ_PHONE_STATE,
								PERMISSION_INT_READ_PHONE_STATE,
								getString(R.string.permission_read_phone_title),
								getString(R.string.permission_read_phone_state))) {
							loginUser(receivedToken, "");
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				view.loadUrl(url);
			}
			// Returning true on every path tells the WebView that this client handled the URL
			// itself.
			return true;
		}

		/**
		 * Shows a custom dialog describing the primary SSL error. Both buttons cancel the handler
		 * and dismiss the dialog, so the page is not loaded.
		 */
		@Override
		public void onReceivedSslError(final WebView view,
				final SslErrorHandler handler, SslError error) {

			final Dialog alertDialog = new Dialog(SSOAuthenticationActivity.this);
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(R.layout.custom_alert_dialog);
			TextView tvCancel = (TextView) alertDialog
					.findViewById(R.id.tv_cancel);
			TextView tvYes = (TextView) alertDialog.findViewById(R.id.tv_yes);
			TextView tvAppName = (TextView) alertDialog
					.findViewById(R.id.tv_app_name);
			TextView tvMessage = (TextView) alertDialog
					.findViewById(R.id.tv_message);

			tvYes.setEnabled(true);
			String message = "SSL Certificate error.";
			// Any error code other than these four keeps the generic "SSL Certificate error."
			// text.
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
			message += " The page cannot be loaded.";
			tvMessage.setText(message);
			tvYes.setText("OK");
			tvCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handler.cancel();
					alertDialog.dismiss();
				}
			});
			tvYes.setOnClickListener(new View.OnClickListener() {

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

		public void onPageFinished(WebView view, String url) {
		}
	}

	/**
	 * Stores the email, password, user ID and access token under their AppPreferences.Storage
	 * keys. The SSO path supplies the email from the server response and an empty password.
	 */
	void setSharePreferenceValue(String emailID, String pass, String userId,
			String accessToken) {
		pref.SavePreferences(AppPreferences.Storage.CS_USER_NAME.name(),
				emailID);
		pref.SavePreferences(AppPreferences.Storage.CS_USER_PASS.name(),
				pass);
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(),
				userId);
		pref.SavePreferences(
				AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name(),
				accessToken);

	}

	/**
	 * Shared by MyWebViewClient and the permission callbacks; holds the latest token taken from
	 * the SSO redirect and stays empty until one is seen.
	 */
	String receivedToken = "";
	/**
	 * Continues the chain started in shouldOverrideUrlLoading: a storage grant moves on to the
	 * phone-state check, and a phone-state grant logs in. An empty grantResults counts as denied.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case PERMISSION_INT_WRITE_EXT_STORAGE: {

				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (UtilClass.checkAndroidRuntimePermission(
							SSOAuthenticationActivity.this,
							Manifest.permission.READ_PHONE_STATE,
							PERMISSION_INT_READ_PHONE_STATE,
							getString(R.string.permission_read_phone_title),
							getString(R.string.permission_read_phone_state))) {
						loginUser(receivedToken, "");
					}

				} else {
					// Permission Denied
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							SSOAuthenticationActivity.this);
					// After a storage denial, the dialog's positive button still moves on to the
					// phone-state check, so login can go ahead without storage access.
					alertDialogBuilder.setCancelable(true);
					alertDialogBuilder
							.setTitle(getString(R.string.permission_storage_title));
					alertDialogBuilder
							.setMessage(getString(R.string.permission_storage_denied_msg));
					alertDialogBuilder.setPositiveButton(
							android.R.string.yes,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									if (UtilClass.checkAndroidRuntimePermission(
											SSOAuthenticationActivity.this,
											Manifest.permission.READ_PHONE_STATE,
											PERMISSION_INT_READ_PHONE_STATE,
											getString(R.string.permission_read_phone_title),
											getString(R.string.permission_read_phone_state))) {
										loginUser(receivedToken, "");
									}
								}
							});

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
				break;
			}
			case PERMISSION_INT_READ_PHONE_STATE: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					loginUser(receivedToken, "");
				} else {

					// Permission Denied
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							SSOAuthenticationActivity.this);
					// A denied phone-state permission still leads to login once the user taps the
					// dialog's positive button; cancelling the dialog leaves the user on the web
					// page.
					alertDialogBuilder.setCancelable(true);
					alertDialogBuilder
							.setTitle(getString(R.string.permission_read_phone_title));
					alertDialogBuilder
							.setMessage(getString(R.string.permission_read_phone_denied_state));
					alertDialogBuilder.setPositiveButton(
							android.R.string.yes,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									loginUser(receivedToken, "");
								}
							});

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
				break;
			}
		}
	}
}
