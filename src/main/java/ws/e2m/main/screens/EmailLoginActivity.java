/*
 * Handles the email-first login step: it clears any previous session, loads client login settings
 * from the server (or from the local database when offline), and routes a typed email to the right
 * next screen. A proceed action goes through loginCheck, which either sends the user to single
 * sign-on by email domain, runs the SIT authentication flow, or asks the server to validate the
 * email and then opens an OTP or password screen. Shared state lives in UtilClass statics and the
 * DataBaseHandler tables (ClientData, SSODetail, ExceptionEmail), which loginType refreshes and
 * loginCheck later reads. Register actions lead to either the MCK registration flow or an
 * event-code dialog, and the last accepted email is kept in the "saved_email" preferences to
 * prefill the field.
 */
package ws.e2m.main.screens;

import static ws.e2m.main.util.UtilClass.isNullOrBlank;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.EmailValidationTask;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.asynctask.LoginTypeTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RegisterUserActionTask;
import ws.e2m.main.asynctask.SITAuthenticationTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ClientData;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.models.SSODetail;
import ws.e2m.main.parser.GenericEmailValidationParser;
import ws.e2m.main.parser.ParseLoginType;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.uielements.CleanableEditText;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.AppPreferences.Storage;
import ws.e2m.main.util.UtilClass;

/**
 * Login screen asking for the user's email address.
 *
 */
public class EmailLoginActivity extends Activity implements OnClickListener {

	private CleanableEditText et_email;
	private RelativeLayout rl_proceed;
	private ImageView iv_cross;
	private RelativeLayout rl_register;
	private TextView tv_proceed, tv_register, info;
	private InputMethodManager imm;
	/**
	 * isLinkedin holds the login-type value from the server or the cached client row and is passed
	 * on as the "linkedin" extra when the event-code screen opens; error holds the server message
	 * that showStatusDialog("validation") displays.
	 */
	private String email, error, isLinkedin;
	private AppPreferences pref;
	private ProgressBar progress;
	private Intent intent;
	private TextInputLayout til;
	private ImageView iv_login_icon;

	/**
	 * Private preferences file whose "tag" key stores the last email that was handed on to a later
	 * screen; iniData reads it back into the field.
	 */
	private SharedPreferences saved_email;
	/**
	 * Only one dialog is tracked at a time; showAppStatusDialog and showStatusDialog both replace
	 * this reference, and the button listeners dismiss whichever was shown last.
	 */
	private Dialog errorDialog;

	private UtilClass util = UtilClass.getInstance();

	private DataBaseHandler databaseHandler;
	/**
	 * First row of the ClientData table; loginCheck needs it to be non-null before taking the SSO
	 * branch, and its ClientId scopes the SSO and exception-email lookups.
	 */
	private ClientData mClientData;

	/**
	 * Time in milliseconds of the last back press, starting at 0, compared against PERIOD by
	 * exitAppDoubleTap.
	 */
	private long back_pressed_time;
	/**
	 * Window in milliseconds within which a second back press closes the screen.
	 */
	private final long PERIOD = 3000;

	/**
	 * Sets up the screen, resets the global session flags, and then either fetches login settings
	 * from the server or, when offline, applies the cached client settings.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_login);
		// Several UtilClass helpers read this static context, so it is pointed at this activity
		// before any of them run.
		UtilClass.context = this;
		if (!util.isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// These statics are shared across screens; resetting them here means a new login does not
		// inherit SSO or menu state from an earlier session.
		UtilClass.ISSSOUSER = false;
		UtilClass.isShowSlidingSideMenu = true;
		UtilClass.isShowLeftMenu = true;
		UtilClass.isApplyMenuTheme = true;
		UtilClass.isShowBanner = true;
		// Takes the Realtime Database client offline while the user is logged out.
		if (FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT.firebaseio.com/") != null)
			FirebaseDatabase.getInstance("https://YOUR_FIREBASE_PROJECT.firebaseio.com/")
					.goOffline();
		// Order matters: initUI binds the views that iniData and clickListners use, and
		// loginType's callback later writes to tv_register and info.
		initUI();
		iniData();
		clickListners();

		if (!"clientalpha".equals("clientbeta"))
			branding();

		// With a network, loginType refreshes the tables and updates the UI in its callback;
		// without one, the cached ClientData row from an earlier online run is used instead, and
		// nothing is shown if the table is empty.
		if (util.isNetworkAvailable(this)) {
			loginType();
		} else if (UtilClass.HASCLIENTSETTING) {
			Toast.makeText(EmailLoginActivity.this, R.string.nonet,
					Toast.LENGTH_SHORT).show();
			ArrayList<ClientData> mList = databaseHandler
					.getAllClientData(null);
			if (mList != null && !mList.isEmpty()) {
				mClientData = mList.get(0);
				isLinkedin = mClientData.LinkedInAuthEnabled;
				tv_register.setVisibility(View.GONE);

				// Registration stays hidden unless the cached flag equals "TRUE" in any case.
				if (mClientData.userRegistration.equalsIgnoreCase("TRUE")) {
					tv_register.setVisibility(View.VISIBLE);
				}
				info.setVisibility(View.VISIBLE);
				info.setText(mClientData.headerText);
				// Setting ISSSOENABLED makes loginCheck try SSO routing; a non-"true" directURL
				// leaves SSOURL unchanged, so loginCheck looks the URL up by email domain.
				if (mClientData.SSOEnabled.equalsIgnoreCase("true")) {
					UtilClass.ISSSOENABLED = true;
					if (mClientData.directURL.equalsIgnoreCase("true")) {
						UtilClass.SSOURL = mClientData.SSOUrl;
					}
				}
			}
		}
	}

	/**
	 * This Method is used to Initialize the UI.
	 */

	private void initUI() {
		// Binds the layout views; info and iv_login_icon start hidden, and iv_login_icon is made
		// visible again a few lines later.
		et_email = (CleanableEditText) findViewById(R.id.et_email);
		rl_proceed = (RelativeLayout) findViewById(R.id.rl_proceed);
		tv_register = (TextView) findViewById(R.id.tv_register);
		progress = (ProgressBar) findViewById(R.id.progress);

		iv_cross = (ImageView) findViewById(R.id.iv_cross);
		info = (TextView) findViewById(R.id.info);
		info.setVisibility(View.GONE);

		iv_login_icon = (ImageView) findViewById(R.id.iv_login_icon);
		iv_login_icon.setVisibility(View.GONE);

		rl_register = (RelativeLayout) findViewById(R.id.rl_register);
		tv_proceed = (TextView) findViewById(R.id.tv_proceed);
		iv_login_icon.setVisibility(View.VISIBLE);

		if ("clientalpha".equalsIgnoreCase("clientgamma")) {
			tv_proceed.setText("LOGIN");
		}
	}

	private void iniData() {

		// Clears the previous session, copies bundled assets once, prefills the last email, and
		// wires the keyboard action to loginCheck.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		databaseHandler = DataBaseHandler.getInstance(this);

		// Registration stays hidden until loginType or the offline path decides to show it.
		tv_register.setVisibility(View.GONE);
		if (util.user != null) {
			deleteUserData(util.user.userID);
		}
		// Any logged-in user's local data is wiped and the in-memory user dropped, so the next
		// login starts from empty tables.
		util.user = null;
		pref = new AppPreferences(getApplicationContext());
		pref.SavePreferences(Storage.CS_CURRENTEVENT.name(), "");
		pref.SavePreferences(Storage.CS_USER_NAME.name(), "");
		pref.SavePreferences(Storage.CS_USER_PASS.name(), "");
		pref.SavePreferences(Storage.CS_LOGIN_ID.name(), "");
		pref.SavePreferences(Storage.CS_LOGIN_ACCESSTOKEN.name(), "");
		// The session keys are blanked one by one first, and then all stored preferences are
		// cleared.
		pref.clearAllPreferences();

		// Menu Icons Assets Copy logic start here---
		AppPreferences pref = new AppPreferences(getApplicationContext());
		// The local pref declared just above shadows the field for the rest of this method; the
		// directory path comes from UtilClass.
		String assetsPath = UtilClass.getInstance().setMenuIconsDirPath("");
		File menuIconsDir = new File(assetsPath);
		String copied = pref.LoadPreferences(Storage.ASSETS_COPIED.name());
		// The copy runs only when the target directory exists and the flag is blank, and the flag
		// is set to "true" afterwards so later launches skip it.
		if (menuIconsDir.exists() && menuIconsDir.isDirectory() && isNullOrBlank(copied)) {
			util.copyAssets(this, assetsPath);
			pref.SavePreferences(Storage.ASSETS_COPIED.name(), "true");
		}

		// All Events Assets Copy logic start here---
		String EventDefaultAssetsPath = UtilClass.getInstance().setMckSplashDirpath("", "all_events", "0");
		File allEventsAssetsDir = new File(EventDefaultAssetsPath);
		String defaultPicAssetsCopied = pref.LoadPreferences(Storage.ALL_EVENTS_ASSETS_COPIED.name());
		// Same copy-once rule for the shared event assets, with its own flag.
		if (allEventsAssetsDir.exists() && allEventsAssetsDir.isDirectory() && isNullOrBlank(defaultPicAssetsCopied)) {
			util.copyAllEventAssets(this, EventDefaultAssetsPath);
			pref.SavePreferences(Storage.ALL_EVENTS_ASSETS_COPIED.name(), "true");
		}

		saved_email = getSharedPreferences("saved_email",
				EmailLoginActivity.MODE_PRIVATE);

		// Text store logic start here....
		if (saved_email != null) {
			// Prefills the field with the saved email, or an empty string when none was stored,
			// and places the cursor at the end of it.
			et_email.setText(saved_email.getString("tag", ""));
			et_email.setSelection(et_email.getText().toString().length());
		}
		// Text store logic end here....

		pref.clearAllPreferences();

		// Log the key hash of the app signatures.
		try {
			// Computes a SHA digest of each app signing certificate and logs it in Base64; both
			// lookup failures are caught and ignored, so login setup continues either way.
			PackageInfo info = getPackageManager().getPackageInfo(
					"ws.e2m.main", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.v("KeyHash: ",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}

		// Tells other screens that the flow began at login.
		util.comingFrom = "LOGIN";
		et_email.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either a hardware Enter key or the keyboard's Next action submits the email;
				// returning false lets the default editor handling continue.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_NEXT) {
					loginCheck();
				}
				return false;

			}
		});
	}

	/**
	 * Runs on every return to this screen, so a session left over from a later screen is cleared
	 * again and the login settings are refreshed.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Same reset as in iniData, without the asset copy and without clearing every preference.
		if (util.user != null) {
			deleteUserData(util.user.userID);
		}
		util.user = null;
		pref = new AppPreferences(getApplicationContext());
		pref.SavePreferences(Storage.CS_CURRENTEVENT.name(), "");
		pref.SavePreferences(Storage.CS_USER_NAME.name(), "");
		pref.SavePreferences(Storage.CS_USER_PASS.name(), "");
		pref.SavePreferences(Storage.CS_LOGIN_ID.name(), "");
		pref.SavePreferences(Storage.CS_LOGIN_ACCESSTOKEN.name(), "");
		// Same online/offline split as onCreate; here the offline path can also swap the text link
		// for the button-style register layout.
		if (util.isNetworkAvailable(this)) {
			loginType();
		} else if (UtilClass.HASCLIENTSETTING) {
			Toast.makeText(EmailLoginActivity.this, R.string.nonet,
					Toast.LENGTH_SHORT).show();
			ArrayList<ClientData> mList = databaseHandler
					.getAllClientData(null);
			if (mList != null && !mList.isEmpty()) {
				mClientData = mList.get(0);
				isLinkedin = mClientData.LinkedInAuthEnabled;
				tv_register.setVisibility(View.GONE);
				if (mClientData.userRegistration.equalsIgnoreCase("TRUE")) {
					tv_register.setVisibility(View.VISIBLE);
					if ("clientalpha".equalsIgnoreCase("clientgamma")) {
						tv_register.setVisibility(View.GONE);
						rl_register.setVisibility(View.VISIBLE);
					}
				}
				info.setVisibility(View.VISIBLE);
				info.setText(mClientData.headerText);
				if (mClientData.SSOEnabled.equalsIgnoreCase("true")) {
					UtilClass.ISSSOENABLED = true;
					if (mClientData.directURL.equalsIgnoreCase("true")) {
						UtilClass.SSOURL = mClientData.SSOUrl;
					}
				}
			}
		}
	}

	/**
	 * Opens the database, deletes all data through deleteAlldata, and closes it again; the userId
	 * argument is not passed on.
	 */
	private void deleteUserData(String userId) {
		databaseHandler.open();
		databaseHandler.deleteAlldata();
		databaseHandler.close();
	}

	/**
	 * This Method is used for branding of application.
	 */

	private void branding() {
		// Gives the proceed and register buttons a rounded background in the login button colour,
		// with the radius taken from the btn_corner dimension.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(getResources().getDimension(R.dimen.btn_corner));
		drawable.setColor(ContextCompat.getColor(getApplicationContext(),
				R.color.login_btn_back_color));

		// View.setBackground exists only from API 16, so older devices keep the backgrounds set in
		// the layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			rl_proceed.setBackground(drawable);
			rl_register.setBackground(drawable);
		}

	}

	/**
	 * This Method is used for OnClickListener.
	 */

	private void clickListners() {
		// This activity is the single listener; onClick sends each view id to its action.
		rl_proceed.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		iv_cross.setOnClickListener(this);
		rl_register.setOnClickListener(this);
	}

	/**
	 * This Method is used to check whether the entered email in which Login type
	 * format.
	 */

	private void loginCheck() {
		// Validates the email locally and then chooses the next step: SSO, SIT authentication, or
		// server email validation.
		MyApplication.setGATracking(EmailLoginActivity.this, "User", "Email Proceed Button",
				"-", null);
		// Hides the keyboard first so error popups and the progress bar are not covered.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		// Empty or whitespace-only input stops here with an error on the field; a syntactically
		// invalid address stops at the next check.
		if (et_email.getText().toString().trim().length() == 0) {
			et_email.setFocusableInTouchMode(true);
			et_email.requestFocus();
			et_email.setError(getString(R.string.pls_enter_email));

		} else if (!UtilClass.emailValidation(et_email.getText().toString()
				.trim())) {

			et_email.setFocusableInTouchMode(true);
			et_email.requestFocus();
			et_email.setError(getString(R.string.invalid_email));

		} else if (et_email.getText().toString().trim().length() > 0) {

			// The trimmed value is what the validation tasks receive, while the SSO lookups below
			// use the untrimmed text lowercased.
			email = et_email.getText().toString().trim();
			if (util.isNetworkAvailable(EmailLoginActivity.this)) {
				// SSO routing needs both the flag and a loaded client row; without mClientData the
				// non-SSO branch runs instead.
				if (UtilClass.ISSSOENABLED && mClientData != null) {
					// Emails in the ExceptionEmail table skip SSO and go through normal server
					// validation; the controls are disabled so the user cannot submit twice while
					// the task runs.
					if(isExceptionEmail(et_email.getText().toString().toLowerCase(), mClientData.ClientId)){
						progress.setVisibility(View.VISIBLE);
						rl_proceed.setClickable(false);
						et_email.setFocusable(false);
						tv_register.setClickable(false);
						emailvalidation(email);
					}else{
						// Looks up an SSO entry by the email's domain; a match sets SSOURL, saves
						// the email and opens the SSO screen, finishing this one.
						SSODetail temp = getSSODetail(et_email.getText().toString().toLowerCase(), mClientData.ClientId);
						if (temp != null) {
							UtilClass.SSOURL = temp.SSOUrl;
							Intent mIntent = new Intent(EmailLoginActivity.this, SSOAuthenticationActivity.class);
							mIntent.putExtra("COMINGFROM", "EMAIL");
							if (!UtilClass.isNullOrBlank(et_email.getText().toString())) {
								makeTag(et_email.getText().toString());
							}

							startActivity(mIntent);
							finish();
							overridePendingTransition(R.anim.slideinfromright,R.anim.slideouttoleft);
						} else {
							// With no domain match, a configured default SSO domain still sends
							// the user to SSO with the default URL; otherwise the email is
							// validated normally.
							if (UtilClass.HAS_DEFAULT_SSO_DOMAIN) {
								UtilClass.SSOURL = UtilClass.DEFAULT_SSO_URL;
								Intent mIntent = new Intent(EmailLoginActivity.this, SSOAuthenticationActivity.class);
								mIntent.putExtra("COMINGFROM", "EMAIL");
								if (!UtilClass.isNullOrBlank(et_email.getText().toString())) {
									makeTag(et_email.getText().toString());
								}
								startActivity(mIntent);
								finish();
								overridePendingTransition(R.anim.slideinfromright,R.anim.slideouttoleft);
							} else {
								progress.setVisibility(View.VISIBLE);
								rl_proceed.setClickable(false);
								et_email.setFocusable(false);
								tv_register.setClickable(false);
								emailvalidation(email);
							}
						}
					}



				} else {

					// Non-SSO path: the controls are disabled until the task callback restores
					// them, and ISSIT picks between SIT authentication and email validation.
					progress.setVisibility(View.VISIBLE);
					rl_proceed.setClickable(false);
					et_email.setFocusable(false);
					tv_register.setClickable(false);
					if(UtilClass.ISSIT){
						sitLoginUser(email);
					}else{
						emailvalidation(email);
					}

				}
			} else {
				// Offline: nothing is sent, and the controls are made usable again.
				Toast.makeText(EmailLoginActivity.this, R.string.nonet,
						Toast.LENGTH_SHORT).show();
				progress.setVisibility(View.GONE);
				et_email.setFocusableInTouchMode(true);
				rl_proceed.setClickable(true);
				tv_register.setClickable(true);
			}

		}
	}

	/**
	 * Returns the first SSO entry for the client whose emailDomain equals "@" plus the text after
	 * the first '@' of the email, ignoring case, or null when none matches or the table is empty.
	 */
	private SSODetail getSSODetail(final String email, final String clientID) {
		ArrayList<SSODetail> list = databaseHandler.getAllSSODetails(clientID);
		// Requires an '@' in the email, which loginCheck's validation is relied on to provide; for
		// text with domain part "d" this yields "@d", and with two '@' signs only the text between
		// them is used.
		final String emailDomain = "@"
				+ email.split("@")[1];
		SSODetail result = null;
		if(list != null && !list.isEmpty()){
			for(SSODetail temp :list){
				// equalsIgnoreCase already ignores case, so lowercasing first does not change the
				// result.
				if(temp.emailDomain.toLowerCase().equalsIgnoreCase(emailDomain)){
					result = temp;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Asks the database whether this email is listed as an exception for the given client.
	 */
	private boolean isExceptionEmail(final String email, final String clientID) {
		return databaseHandler.isExceptionEmail(clientID, email);
	}

	/**
	 * Authenticates the email through SITAuthenticationTask; status 1 with a user saves the
	 * session and continues to the event download, and every other outcome re-enables input and
	 * shows the server message if one is present.
	 */
	private void sitLoginUser(final String email) {
		new SITAuthenticationTask(EmailLoginActivity.this, new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				if (result instanceof ParseUser) {

					final ParseUser data = (ParseUser) result;
					if (data.statusCode != null && data.statusCode.length() > 0) {
						// The status code is parsed as an integer, so "1" and "01" both count as
						// success.
						if (Integer.parseInt(data.statusCode) == 1) {
							if (data.user != null) {
								SITsetSharePreferenceValue(email, data.user.userID, data.accessToken);
								SITcallPostLogin(data.user);
							}else {
								progress.setVisibility(View.GONE);
								et_email.setFocusable(true);
								et_email.setFocusableInTouchMode(true);
								et_email.requestFocus();
								rl_proceed.setClickable(true);
								if (data.message != null
										&& data.message.trim().length() > 0) {
									Toast.makeText(EmailLoginActivity.this,
											data.message,
											Toast.LENGTH_SHORT).show();
								}
							}



						} else {
							progress.setVisibility(View.GONE);
							et_email.setFocusable(true);
							et_email.setFocusableInTouchMode(true);
							et_email.requestFocus();
							rl_proceed.setClickable(true);
							tv_register.setClickable(true);
							if (data.message != null
									&& data.message.trim().length() > 0) {
								Toast.makeText(EmailLoginActivity.this,
										data.message,
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						progress.setVisibility(View.GONE);
						et_email.setFocusable(true);
						et_email.setFocusableInTouchMode(true);
						et_email.requestFocus();
						rl_proceed.setClickable(true);
						if (data.message != null
								&& data.message.trim().length() > 0) {
							Toast.makeText(EmailLoginActivity.this,
									data.message,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}).execute(email);
	}

	/**
	 * Stores the login name, user id and access token under the session keys that iniData and
	 * onResume blank again.
	 */
	void SITsetSharePreferenceValue(String username, String userId, String accessToken) {
		pref.SavePreferences(Storage.CS_USER_NAME.name(), username);
		pref.SavePreferences(Storage.CS_LOGIN_ID.name(), userId);
		pref.SavePreferences(Storage.CS_LOGIN_ACCESSTOKEN.name(), accessToken);
	}

	/**
	 * Makes the user current, records the successful login, saves the user in the database, then
	 * downloads events; the completion callback registers for push messages and continues to event
	 * selection.
	 */
	void SITcallPostLogin(ProfileUser profileUser) {
		util.user = profileUser;
		MyApplication.setGATracking(EmailLoginActivity.this, "User", "Successful log In",
				util.user.userID, null);
		databaseHandler.open();
		databaseHandler.insertUser(profileUser);
		databaseHandler.close();
		pref.LoadPreferences(Storage.CS_LOGIN_ACCESSTOKEN.name());
		// The trailing arguments are passed to EventTask as given, with the user id first.
		new EventTask(EmailLoginActivity.this, databaseHandler,
				new ProcessTask() {

					@Override
					public void completeTask() {

						// Runs only after EventTask finishes, so SITgoToEventList reads events
						// that are already stored.
						util.initiateGCM(EmailLoginActivity.this);
						progress.setVisibility(View.GONE);
						SITgoToEventList();
					}
				}, true, "false").execute(util.user.userID, "", "", "", "0",
						"");


	}
	/**
	 * Reads the user's stored events: exactly one event is selected automatically, while zero or
	 * several events open EventListActivity and finish this screen.
	 */
	void SITgoToEventList() {
		databaseHandler.open();
		ArrayList<Event> mList = databaseHandler.getAllEvent(null,
				util.user.userID);
		databaseHandler.close();
		if (mList != null && !mList.isEmpty()) {

			// Single-event case: the event becomes current, a user action is sent when online, and
			// the event id is saved as the current event.
			if (mList.size() == 1) {
				final Event eve = mList.get(0);
				util.currentevents = eve;
				if (util.isNetworkAvailable(EmailLoginActivity.this)) {
					// The result callback is empty, so the flow does not wait for this request.
					new RegisterUserActionTask(EmailLoginActivity.this, "",
							new CompleteTask() {
								@Override
								public void completeTask(Object result) { }
							}).execute("0", "16", UtilClass.getInstance().user.userID,
							UtilClass.getInstance().currentevents.eventID);
				} else {
					Toast.makeText(EmailLoginActivity.this, R.string.nonet,
							Toast.LENGTH_SHORT).show();
				}
				final AppPreferences pref = new AppPreferences(
						EmailLoginActivity.this);
				// A non-blank value stored under the event id is the time of an earlier sync; it
				// decides whether the configuration must be downloaded first.
				String lastdownload = pref
						.LoadPreferences(eve.eventID);
				pref.SavePreferences(Storage.CS_CURRENTEVENT.name(),
						UtilClass.getInstance().currentevents.eventID);
				// Already synced: go straight to the tutorial asset step; otherwise
				// GenericDataDownloadTask fetches the event configuration first.
				if (!isNullOrBlank(lastdownload)) {
					util.downloadTutorialAssets(EmailLoginActivity.this, databaseHandler, eve, true);

				} else {
					/*
					 * getting event configuration
					 */


					new GenericDataDownloadTask(
							EmailLoginActivity.this, true, null,
							databaseHandler, eve.eventID,
							UtilClass.getInstance().user.userID,
							new ProcessTask() {

								@Override
								public void completeTask() {

									/* storing the sync time */
									SimpleDateFormat s = new SimpleDateFormat("MMM d, yyyy h:mm a");
									// Saves the sync time as month abbreviation, day, year and
									// 12-hour time under the event id, so the next login for this
									// event takes the already-synced branch.
									String date = s.format(new Date(System.currentTimeMillis()));
									pref.SavePreferences(
											UtilClass.getInstance().currentevents.eventID,
											date);

									util.setEventSettings(databaseHandler);
									util.downloadTutorialAssets(EmailLoginActivity.this, databaseHandler, eve, true);

								}

							}).execute();

				}

			} else {
				// Several events: the user picks one on the event list screen.
				startActivity(new Intent(EmailLoginActivity.this,
						EventListActivity.class));
				finish();
			}

		} else {
			// No events, or a null list, also leads to the event list screen.
			startActivity(new Intent(EmailLoginActivity.this,
					EventListActivity.class));
			finish();
		}
	}

	/**
	 * get the logintype from server.
	 */

	private void loginType() {

		// Fetches the client login configuration and replaces the local ClientData, SSODetail and
		// ExceptionEmail tables with it; a result of any other type leaves the tables and the UI
		// unchanged.
		new LoginTypeTask(EmailLoginActivity.this, new CompleteTask() {

			@Override
			public void completeTask(Object result) {
				if (result instanceof ParseLoginType) {
					if (databaseHandler != null) {

						final ParseLoginType data = (ParseLoginType) result;

						// All three tables are emptied before inserting, so entries the server no
						// longer returns do not linger, and an empty list leaves its table empty.
						databaseHandler.ExecuteRequest("DELETE FROM\t ClientData");
						databaseHandler.ExecuteRequest("DELETE FROM\t SSODetail");
						databaseHandler.ExecuteRequest("DELETE FROM\t ExceptionEmail");

						if(data != null && data.ClientDataList != null && !data.ClientDataList.isEmpty() ){
							databaseHandler.insertorupdateTableClientData(data.ClientDataList);
						}
						if(data != null && data.SSODetailList != null && !data.SSODetailList.isEmpty() ){
							databaseHandler.insertorupdateTableSSODetailData(data.SSODetailList);
						}
						if(data != null && data.ExceptionEmailList != null && !data.ExceptionEmailList.isEmpty() ){
							databaseHandler.insertorupdateTableExceptionEmailData(data.ExceptionEmailList);
						}

						// With client settings, the first stored ClientData row drives the UI;
						// without them, the plain loginType, resister and HeaderText fields of the
						// response are used.
						if(UtilClass.HASCLIENTSETTING){
							ArrayList<ClientData> mList = databaseHandler.getAllClientData(null);
							if (mList != null && !mList.isEmpty()) {
								mClientData = mList.get(0);
								// A required update blocks the screen with a non-cancelable
								// dialog, and the rest of the client settings are not applied.
								if(checkMandatoryAppUpdate(mClientData.MandatoryUpdate,mClientData.AppVersion)){
									showAppStatusDialog("There is a newer version of the app available. Please update now.");
								}else{
									isLinkedin = mClientData.LinkedInAuthEnabled;
									tv_register.setVisibility(View.GONE);
									// Registration is shown only when RegistrationEnabledClientID
									// is non-blank and not "0".
									if(!isNullOrBlank(mClientData.RegistrationEnabledClientID) && !mClientData.RegistrationEnabledClientID.equalsIgnoreCase("0")){
										tv_register.setVisibility(View.VISIBLE);
										if ("clientalpha".equalsIgnoreCase("clientgamma")) {
											tv_register.setVisibility(View.GONE);
											rl_register.setVisibility(View.VISIBLE);
										}
									}
									info.setVisibility(View.VISIBLE);
									info.setText(mClientData.headerText);
									if (mClientData.SSOEnabled.equalsIgnoreCase("true")) {
										UtilClass.ISSSOENABLED = true;
										if (mClientData.directURL.equalsIgnoreCase("true")) {
											UtilClass.SSOURL = mClientData.SSOUrl;
										}
									}
								}
							}
						}else{
							// A blank loginType keeps the earlier isLinkedin value.
							if (data.loginType != null
									&& data.loginType.length() > 0) {
								isLinkedin = data.loginType;
							}

							// The header text is shown whenever the register flag is present,
							// whether it is "TRUE" or not; when the flag is blank, neither the
							// register link nor the header changes.
							if (data.resister != null
									&& data.resister.length() > 0) {
								if (data.resister.equalsIgnoreCase("TRUE")) {
									tv_register.setVisibility(View.VISIBLE);
									if ("clientalpha".equalsIgnoreCase("clientgamma")) {
										tv_register.setVisibility(View.GONE);
										rl_register.setVisibility(View.VISIBLE);
									}
									info.setText(data.HeaderText);
									info.setVisibility(View.VISIBLE);
								} else {
									tv_register.setVisibility(View.GONE);
									info.setText(data.HeaderText);
									info.setVisibility(View.VISIBLE);
								}
							}
						}

					}

				}
			}
		}).execute();
	}

	/**
	 * validate the email id entered by the user.
	 */

	private void emailvalidation(final String email) {
		// Asks the server about the email; status 1 opens the OTP screen when otpEnable is "1" and
		// the password screen otherwise, and every other outcome re-enables the controls.
		new EmailValidationTask(EmailLoginActivity.this, new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				if (result instanceof GenericEmailValidationParser) {
					final GenericEmailValidationParser data = (GenericEmailValidationParser) result;
					if (data.statusCode != null && data.statusCode.length() > 0) {
						// Success path: the screen is named for analytics before the next activity
						// is chosen.
						if (Integer.parseInt(data.statusCode) == 1) {
							MyApplication.setScreenNameGa(EmailLoginActivity.this, "Welcome Login");
							// Only the exact value "1", in any case, turns on OTP login; blank or
							// any other value falls back to the password screen.
							if (!isNullOrBlank(data.otpEnable) && data.otpEnable.equalsIgnoreCase("1")) {
								intent = new Intent(EmailLoginActivity.this, OTPLoginActivity.class);
							} else {
								intent = new Intent(EmailLoginActivity.this, PasswordLoginActivity.class);
							}

							// Extras are added only for non-blank server fields, so the next
							// screen must handle missing keys.
							intent.putExtra("Email", et_email.getText()
									.toString());
							if (!isNullOrBlank(data.loginType)) {
								intent.putExtra("type", data.loginType);
							}
							if (!isNullOrBlank(data.userID)) {
								intent.putExtra("userID", data.userID);
							}
							if (!isNullOrBlank(data.mobile)) {
								intent.putExtra("mobile", data.mobile);
							}
							if (!isNullOrBlank(data.pinMessage)) {
								intent.putExtra("pinMessage", data.pinMessage);
							}
							if (!isNullOrBlank(et_email.getText().toString())) {
								makeTag(et_email.getText().toString());
							}
							startActivity(intent);
							finish();
							progress.setVisibility(View.GONE);
							et_email.setFocusableInTouchMode(true);
							rl_proceed.setClickable(true);
							tv_register.setClickable(true);
						} else {
							// Non-success status: a message, if present, is stored in error and
							// shown in the validation dialog; without a message the user sees
							// nothing beyond the re-enabled controls.
							if (data.message != null
									&& data.message.trim().length() > 0) {
								error = data.message;
								showStatusDialog("validation");
							}
							progress.setVisibility(View.GONE);
							et_email.setFocusableInTouchMode(true);
							rl_proceed.setClickable(true);
							tv_register.setClickable(true);
						}
					} else {
						// Missing status code: the message is shown as a toast instead of a
						// dialog.
						if (data.message != null
								&& data.message.trim().length() > 0) {
							Toast.makeText(EmailLoginActivity.this,
									data.message, Toast.LENGTH_SHORT)
									.show();
						}
						progress.setVisibility(View.GONE);
						et_email.setFocusableInTouchMode(true);
						rl_proceed.setClickable(true);
						tv_register.setClickable(true);

					}
				} else {
					// Any unexpected result type still re-enables the controls so the screen is
					// not left locked.
					progress.setVisibility(View.GONE);
					et_email.setFocusableInTouchMode(true);
					rl_proceed.setClickable(true);
					tv_register.setClickable(true);
				}
			}
		}).execute(email, "");
	}

	/**
	 * Returns true only when the update is marked "true" and the server version string differs
	 * from the installed versionName; any difference counts, for example server "1.9" against
	 * installed "2.0" is true, and so is "1.10" against "1.1".
	 */
	private boolean checkMandatoryAppUpdate(String mandatoryUpdate,String serverVersion) {
		String currentVersion = "1.0";
		boolean flag = false;
		if(!isNullOrBlank(mandatoryUpdate) && mandatoryUpdate.equalsIgnoreCase("true")){
			String packageName = getPackageName();
			try {
				currentVersion = getPackageManager().getPackageInfo(packageName, 0).versionName;

			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			if(!isNullOrBlank(serverVersion) && !isNullOrBlank(currentVersion)) {
				// On a failed package lookup the default "1.0" is compared; a null versionName
				// makes the result false.
				if(!serverVersion.equalsIgnoreCase(currentVersion)){
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * Shows a non-cancelable update dialog whose only active button opens the store page and
	 * closes this screen.
	 */
	private void showAppStatusDialog(String message) {
		errorDialog = new Dialog(EmailLoginActivity.this,
				R.style.CustomDialogTheme);
		errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		errorDialog.setContentView(R.layout.appupdate_msg);
		errorDialog.show();
		// Set after show(), together with the hidden cross, so back presses and outside touches
		// cannot dismiss the update prompt.
		errorDialog.setCancelable(false);

		TextView tv_error = (TextView) errorDialog
				.findViewById(R.id.tv_error);

		TextView tv_event_code_heading = (TextView) errorDialog
				.findViewById(R.id.tv_event_code_heading);

		final CleanableEditText et_event_code = (CleanableEditText) errorDialog
				.findViewById(R.id.et_event_code);

		View vw_event_code_bottom = errorDialog.findViewById(R.id.vw_event_code_bottom);

		LinearLayout ll_include_footer = (LinearLayout) errorDialog
				.findViewById(R.id.ll_include_footer);

		Button btn_proceed = (Button) errorDialog
				.findViewById(R.id.btn_proceed);

		Button btn_ok = (Button) errorDialog
				.findViewById(R.id.btn_ok);

		ImageView img_cross = (ImageView) errorDialog
				.findViewById(R.id.img_cross);
		img_cross.setVisibility(View.GONE);
		Button btn_cancel = (Button) errorDialog
				.findViewById(R.id.btn_cancel);

		TextView tv_heading = (TextView) errorDialog
				.findViewById(R.id.tv_heading);

		tv_heading.setText("App Update");

		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(getResources().getDimension(R.dimen.btn_corner));
		drawable.setColor(ContextCompat.getColor(getApplicationContext(), R.color.login_btn_back_color));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			btn_ok.setBackground(drawable);
			btn_proceed.setBackground(drawable);
		}

		tv_error.setVisibility(View.VISIBLE);
		tv_error.setText(message);
		btn_ok.setVisibility(View.VISIBLE);

		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				errorDialog.dismiss();
				final String appPackageName = getPackageName();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + appPackageName));
				startActivity(intent);
				finish();
			}
		});

	}


	/**
	 * store the emailid in shared preference.
	 *
	 * @param tag
	 */

	private void makeTag(final String tag) {
		// Saves the email under "tag" in the saved_email preferences so iniData can prefill it
		// next time.
		android.content.SharedPreferences.Editor edit = saved_email.edit();

		edit.putString("tag", tag);

		// commit writes synchronously, so the value is stored before the caller starts the next
		// activity and finishes.
		edit.commit();

	}

	/**
	 * This Method is used to handle OnClickListener events.
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// The cross clears the email field, proceed runs loginCheck, and both register views share
		// the same action.
		switch (v.getId()) {
			case R.id.iv_cross:
				et_email.setText("");
				break;
			case R.id.rl_proceed:
				loginCheck();
				break;
			case R.id.tv_register:
			case R.id.rl_register:
				// MCK_REG sends the user to the email-based registration check; otherwise the
				// event-code dialog opens.
				if(UtilClass.MCK_REG)
					navigateToMCKRegistration();
				else
					showStatusDialog("register");
				break;
			default:
				break;
		}

	}

	/**
	 * This Method is used to handle OnBackPressed event.
	 *
	 */
	@Override
	public void onBackPressed() {
		exitAppDoubleTap();
	}

	/**
	 * Closes on a second back press within PERIOD ms; for example a first press at 10000 ms shows
	 * the toast and stores 10000, a press at 12000 passes because 13000 > 12000, and a press at
	 * 14000 only shows the toast again.
	 */
	private void exitAppDoubleTap() {
		// Because back_pressed_time starts at 0, the first press in a session only shows the
		// toast.
		if (back_pressed_time + PERIOD > System.currentTimeMillis()) {
			super.onBackPressed();
		} else {
			Toast.makeText(getBaseContext(), "Press the Back key again to Close the App",
					Toast.LENGTH_SHORT).show();
		}
		// Updated on every press, so each press restarts the window.
		back_pressed_time = System.currentTimeMillis();
	}

	/**
	 * Shows the shared message dialog in one of two modes: "validation" shows the stored error
	 * with an OK button, and "register" shows an event-code field with proceed and cancel buttons.
	 */
	private void showStatusDialog(String comingFrom) {
		errorDialog = new Dialog(EmailLoginActivity.this,
				R.style.CustomDialogTheme);
		errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		errorDialog.setContentView(R.layout.error_msg);
		errorDialog.show();

		TextView tv_error = (TextView) errorDialog
				.findViewById(R.id.tv_error);

		TextView tv_event_code_heading = (TextView) errorDialog
				.findViewById(R.id.tv_event_code_heading);

		final CleanableEditText et_event_code = (CleanableEditText) errorDialog
				.findViewById(R.id.et_event_code);

		View vw_event_code_bottom = errorDialog.findViewById(R.id.vw_event_code_bottom);

		LinearLayout ll_include_footer = (LinearLayout) errorDialog
				.findViewById(R.id.ll_include_footer);

		Button btn_proceed = (Button) errorDialog
				.findViewById(R.id.btn_proceed);

		Button btn_ok = (Button) errorDialog
				.findViewById(R.id.btn_ok);

		ImageView img_cross = (ImageView) errorDialog
				.findViewById(R.id.img_cross);

		Button btn_cancel = (Button) errorDialog
				.findViewById(R.id.btn_cancel);

		LinearLayout ll_error_body = (LinearLayout) errorDialog
				.findViewById(R.id.ll_error_body);

		if ("clientalpha".equalsIgnoreCase("clientdelta")) {
			ll_error_body.setBackgroundColor(Color.parseColor("#2643a5"));
			btn_proceed.setTextColor(getResources().getColor(R.color.login_btn_font_color));
			btn_ok.setTextColor(getResources().getColor(R.color.login_btn_font_color));
			tv_error.setTextColor(getResources().getColor(R.color.login_txt_font_color));
		}

		// The keyboard is requested through post so it opens after the dialog's field is attached
		// and focused.
		et_event_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Requesting focus right after this opens the keyboard without the user tapping
				// the field.
				et_event_code.post(new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.showSoftInput(et_event_code,
								InputMethodManager.SHOW_IMPLICIT);
					}
				});
			}
		});

		et_event_code.requestFocus();

		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(getResources().getDimension(R.dimen.btn_corner));
		drawable.setColor(ContextCompat.getColor(getApplicationContext(), R.color.login_btn_back_color));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			btn_ok.setBackground(drawable);
			btn_proceed.setBackground(drawable);
		}

		// Any other comingFrom value leaves the layout's default visibility for every part.
		if (comingFrom.equalsIgnoreCase("validation")) {
			tv_error.setVisibility(View.VISIBLE);
			tv_error.setText(error);
			btn_ok.setVisibility(View.VISIBLE);
		}

		// In register mode the OK button is hidden and the footer carries the proceed and cancel
		// buttons.
		if (comingFrom.equalsIgnoreCase("register")) {
			tv_event_code_heading.setVisibility(View.VISIBLE);
			et_event_code.setVisibility(View.VISIBLE);
			vw_event_code_bottom.setVisibility(View.VISIBLE);
			ll_include_footer.setVisibility(View.VISIBLE);
			btn_ok.setVisibility(View.GONE);
		}

		// The button and the keyboard Done or Enter action both submit the event code through
		// sendData.
		btn_proceed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendData(et_event_code);
			}
		});

		et_event_code.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					sendData(et_event_code);
				}
				return false;

			}
		});

		img_cross.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				errorDialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				errorDialog.dismiss();

			}

		});
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				errorDialog.dismiss();

			}
		});

	}

	/**
	 * Checking whether the eventcode is valid or not.
	 *
	 * @param et_event_code
	 */

	private void sendData(final EditText et_event_code) {

		// An empty event code keeps the dialog open with an error; otherwise the dialog closes and
		// the event-code login screen opens with the trimmed code.
		if (et_event_code.getText().toString().trim().length() == 0) {
			et_event_code.setFocusableInTouchMode(true);
			et_event_code.requestFocus();
			et_event_code.setError(getString(R.string.pls_enter_event_code));

		} else if (et_event_code.getText().toString().trim().length() > 0) {
			// Unlike the email paths, this screen is not finished here, so back returns to it.
			errorDialog.dismiss();
			intent = new Intent(EmailLoginActivity.this,
					EventCodeLoginActivity.class);
			intent.putExtra("eventCode", et_event_code.getText().toString()
					.trim());
			intent.putExtra("linkedin", isLinkedin);
			if (et_email.getText().toString().trim().length() > 0) {
				intent.putExtra("email", et_email.getText().toString().trim());
			}

			// The email extra is added only when the field holds non-blank text.
			startActivity(intent);
		}

	}

	/**
	 * Checks the email like loginCheck, then asks the server whether it is known; status "0" opens
	 * registration with event code "-1" and the client id, and any other status reports that the
	 * user is already registered.
	 */
	private void navigateToMCKRegistration(){
		if (et_email.getText().toString().trim().length() == 0) {
			et_email.setFocusableInTouchMode(true);
			et_email.requestFocus();
			et_email.setError(getString(R.string.pls_enter_email));

		} else if (!UtilClass.emailValidation(et_email.getText().toString()
				.trim())) {

			et_email.setFocusableInTouchMode(true);
			et_email.requestFocus();
			et_email.setError(getString(R.string.invalid_email));

		} else if (et_email.getText().toString().trim().length() > 0) {

			// The controls are not disabled here, so the user can start this request more than
			// once while it runs.
			new EmailValidationTask(EmailLoginActivity.this, new CompleteTask() {
				@Override
				public void completeTask(Object result) {
					if (result instanceof GenericEmailValidationParser) {
						final GenericEmailValidationParser data = (GenericEmailValidationParser) result;

						// Only the exact string "0" counts as unregistered; a blank status or a
						// result of another type produces the toast or nothing at all.
						if(!isNullOrBlank(data.statusCode) && data.statusCode.equalsIgnoreCase("0")){
							intent = new Intent(EmailLoginActivity.this, RegisterLoginActivity.class);
							intent.putExtra("Email", et_email.getText().toString());
							intent.putExtra("eventCode", "-1");
							intent.putExtra("ClientID",mClientData.ClientId);
							startActivity(intent);
							finish();
						}else{
							Toast.makeText(EmailLoginActivity.this, "User is already registered.Please sign in.", Toast.LENGTH_SHORT).show();

						}
					}
				}
			}).execute(et_email.getText().toString().trim(), "");
		}

	}
}
