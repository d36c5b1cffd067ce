/*
 * Runs the first login screen: it wipes the previous session, takes an email address and routes it
 * to SSO, password login or registration, and also offers LinkedIn sign-in. onCreate clears stored
 * credentials, then loginType asynchronously sets whether the LinkedIn button shows and whether
 * unknown emails may register (regUser), so that result should arrive before loginExist reads
 * regUser. Both the password/SSO-token path (loginUser) and the LinkedIn path (setUpdateState then
 * RegistrationUserLinkedIn) end in callPostLogin, which stores the user in util.user and the
 * database, fetches events, then goToEventList opens the single event or the event list. The
 * shared UtilClass singleton carries the logged-in user and current event between these steps.
 */
package ws.e2m.main.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.AuthenticationTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.asynctask.LoginTypeTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.RegistrationAuthenticationTask;
import ws.e2m.main.asynctask.ValidEmailTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Banner;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseLoginType;
import ws.e2m.main.parser.ParseRegistration;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.parser.ParseValidEmail;
import ws.e2m.main.uielements.CleanableEditText;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.AppPreferences.Storage;
import ws.e2m.main.util.UtilClass;

public class WelcomeLoginActivity extends Activity implements OnClickListener {
	/**
	 * LinkedIn people API request for the signed-in member; the response uses camelCase keys
	 * (firstName, pictureUrl, emailAddress) that setUpdateState reads back.
	 */
	private static final String	topCardUrl			= "https://api.linkedin.com/v1/people/" + "~:("
															+ "id," + "first-name," + "last-name,"
															+ "num-connections," + "picture-url,"
															+ "summary," + "headline,"
															+ "email-address," + "phone-numbers"
															+ ")?format=json";
	public DataBaseHandler		databaseHandler;
	private CleanableEditText	et_email;
	private Button				btn_next;
	UtilClass					util		= UtilClass.getInstance();
	/**
	 * Records whether the last email checked by loginExist belonged to an existing account: true
	 * before opening Login_Activity, false before opening RegistrationActivity.
	 */
	public static boolean		USEREXIST	= false;
	private LinearLayout		ll_signin_linkedin;
	private TextView			txt_or;
	/**
	 * Registration switch from the login-type response; stays null until that response has a
	 * non-empty value.
	 */
	private String				regUser;
	private ProgressBar			progress;
	private RelativeLayout		rl_proceed;
	Intent						in;
	private View				progressView;
	int							counter		= 0;
	int							mediasize	= 0;
	/**
	 * Window in milliseconds within which a second Back press closes the screen.
	 */
	private final long			PERIOD		= 3000;
	/**
	 * Time of the previous Back press; starts at 0, so the first press only shows the toast.
	 */
	private long				back_pressed_time;
	/**
	 * Private preferences file whose "tag" key holds the last email entered, used to prefill
	 * et_email.
	 */
	private SharedPreferences	saved_email;
	InputMethodManager			imm;
	public AppPreferences		pref;
	/**
	 * LinkedIn profile fields filled by setUpdateState; a field missing from the response keeps
	 * its previous value, null on first use.
	 */
	public String				Inid, Infname, Inlname, Indesg, Inemail, Inimg;
	String						uname;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_login);
		databaseHandler = DataBaseHandler.getInstance(this);
		
		// Must run before util.user is set to null below, because the previous user's ID is needed
		// to delete that user's LastUpdate rows.
		if (util.user != null){
			deleteUserData(util.user.userID);
		}
		
		if (!util.isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Empties every stored session value so that nothing from a previous login survives onto
		// this screen; setSharePreferenceValue writes the same four credential keys again after a
		// successful login.
		util.user = null;
		pref = new AppPreferences(getApplicationContext());
		pref.SavePreferences(Storage.CS_CURRENTEVENT.name(), "");
		pref.SavePreferences(Storage.CS_USER_NAME.name(), "");
		pref.SavePreferences(Storage.CS_USER_PASS.name(), "");
		pref.SavePreferences(Storage.CS_LOGIN_ID.name(), "");
		pref.SavePreferences(Storage.CS_LOGIN_ACCESSTOKEN.name(), "");
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		et_email = (CleanableEditText) findViewById(R.id.et_email);
		btn_next = (Button) findViewById(R.id.btn_next);
		ll_signin_linkedin = (LinearLayout) findViewById(R.id.ll_signin_linkedin);
		ll_signin_linkedin.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		txt_or = (TextView) findViewById(R.id.txt_or);
		rl_proceed = (RelativeLayout) findViewById(R.id.rl_proceed);
		rl_proceed.setOnClickListener(this);
		progress = (ProgressBar) findViewById(R.id.progress);
		GradientDrawable back = new GradientDrawable();
		back.setCornerRadius(getResources().getDimension(R.dimen.btn_corner));
		back.setColor(ContextCompat.getColor(getApplicationContext(), R.color.login_btn_back_color));
		// The rounded background is applied to these two views only on API 16 and later, while the
		// LinkedIn button below falls back to setBackgroundDrawable on older versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			btn_next.setBackground(back);
			rl_proceed.setBackground(back);
		}
		saved_email = getSharedPreferences("saved_email", MODE_PRIVATE);
		if (saved_email != null) {
			// Prefills the last email saved by makeTag and puts the cursor at its end; an empty
			// string is used when nothing has been saved.
			et_email.setText(saved_email.getString("tag", ""));
			et_email.setSelection(et_email.getText().toString().length());
		}
		et_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either the hardware Enter key or the keyboard's Next action submits; returning
				// false still lets the editor run its default handling of the action.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						|| (actionId == EditorInfo.IME_ACTION_NEXT)) {
					loginCheck();
				}
				return false;
			}
		});
		GradientDrawable linkedinBack = new GradientDrawable();
		linkedinBack.setCornerRadius(15);
		linkedinBack.setStroke(3, ContextCompat.getColor(getApplicationContext(), R.color.signup_linkedin));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			ll_signin_linkedin.setBackgroundDrawable(linkedinBack);
		} else {
			ll_signin_linkedin.setBackground(linkedinBack);
		}
		findViewById(R.id.tv_request_trial).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), Request_Trial.class));
			}
		});
		AppPreferences appPrefs = new AppPreferences(getApplicationContext());
		UtilClass.context = this;
		String cacheDir = UtilClass.getInstance().setMenuIconsDirPath("");
		File assetDir = new File(cacheDir);
		String status = appPrefs.LoadPreferences(Storage.ASSETS_COPIED.name());
		// Copies bundled assets only once: the directory must already exist and the ASSETS_COPIED
		// flag must be blank, and the flag is then set to "true" so later launches skip the copy.
		if (assetDir.exists() && assetDir.isDirectory() && UtilClass.isNullOrBlank(status)) {
			util.copyAssets(this, cacheDir);
			appPrefs.SavePreferences(Storage.ASSETS_COPIED.name(), "true");
		}
		cacheDir = UtilClass.getInstance().setMckSplashDirpath("", "all_events", "0");
		assetDir = new File(cacheDir);
		status = appPrefs.LoadPreferences(Storage.ALL_EVENTS_ASSETS_COPIED.name());
		// Same one-time copy for the all-events splash assets, tracked by its own flag so the two
		// copies are independent.
		if (assetDir.exists() && assetDir.isDirectory() && UtilClass.isNullOrBlank(status)) {
			util.copyAllEventAssets(this, cacheDir);
			appPrefs.SavePreferences(Storage.ALL_EVENTS_ASSETS_COPIED.name(), "true");
		}
		// Asynchronous; its callback controls LinkedIn button visibility and sets regUser, which
		// loginExist later depends on.
		loginType();
		util.comingFrom = "LOGIN";
	}

	/**
	 * Authenticates with username and password through AuthenticationTask; the WebView client
	 * calls it with the SSO token as username and an empty password.
	 */
	private void loginUser(final String username, final String password) {
		CompleteTask completeTask = new CompleteTask() {

			@Override
			public void completeTask(Object object) {
				if (object instanceof ParseUser) {
					ParseUser parseUser = (ParseUser) object;
					// A non-empty status code together with a non-null user stores the credentials
					// and access token, then continues to callPostLogin; with no user, only a
					// toast is shown.
					if (parseUser.statusCode != null && parseUser.statusCode.length() > 0) {
						Integer.parseInt(parseUser.statusCode);
						if (parseUser.user != null) {
							setSharePreferenceValue(username, password, parseUser.user.userID,
									parseUser.accessToken);
							callPostLogin(parseUser.user);
						} else {
							Toast.makeText(WelcomeLoginActivity.this, "User info not available",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// An empty status code shows the server message only when it has
						// non-whitespace text, otherwise nothing is shown.
						if (parseUser.message != null && parseUser.message.trim().length() > 0) {
							Toast.makeText(WelcomeLoginActivity.this, parseUser.message,
									Toast.LENGTH_SHORT).show();
						}

					}
				}
			}
		};
		new AuthenticationTask(this, completeTask).execute(username, password);
	}

	private void deleteUserData(String userID) {
		// The ID is placed inside an IN list, so "42" produces DELETE FROM LastUpdate WHERE UserID
		// IN (42).
		String sql = "DELETE FROM LastUpdate WHERE UserID IN (" + userID + ")";
		System.out.println("------DELETED-"+sql);
		databaseHandler.ExecuteRequest(sql);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The Next button and the proceed area both run the same email check.
			case R.id.btn_next:
				loginCheck();
				break;
			case R.id.ll_signin_linkedin:
				linkedInSignIn();
				break;
			case R.id.rl_proceed:
				loginCheck();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		exitAppDoubleTap();
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		// Hands the result of the LinkedIn SDK's auth activity to its session manager, which then
		// calls the AuthListener registered in linkedInSignIn.
		LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode,
				responseCode, data);
	}

	/**
	 * Validates the email in order: empty shows one error, a bad format shows another, and
	 * anything else is routed either to SSO or to the server existence check.
	 */
	private void loginCheck() {

		MyApplication.setGATracking(WelcomeLoginActivity.this, "User", "Email Proceed Button", "-", null);

		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		if (et_email.getText().toString().trim().length() == 0) {
			et_email.setFocusableInTouchMode(true);
			et_email.requestFocus();
			et_email.setError(getString(R.string.pls_enter_email));
		} else if (!UtilClass.emailValidation(et_email.getText().toString().trim())) {
			et_email.setFocusableInTouchMode(true);
			et_email.requestFocus();
			et_email.setError(getString(R.string.invalid_email));
		} else if (et_email.getText().toString().trim().length() > 0) {
			uname = et_email.getText().toString().trim();
			// Addresses of this domain sign in through SSO
			if (uname.toLowerCase().indexOf("@example-corp") > -1) {
				Intent intent = new Intent(this, SSOAuthenticationActivity.class);
				overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
				if (!UtilClass.isNullOrBlank(et_email.getText().toString())) {
					makeTag(et_email.getText().toString());
				}
				startActivity(intent);
				finish();
			} else {
				if(UtilClass.isNetworkAvailable(this)){
					// Shows progress and blocks the proceed area and email field while the request
					// runs; each branch of the loginExist callback that stays on this screen turns
					// them back on.
					progress.setVisibility(View.VISIBLE);
					rl_proceed.setClickable(false);
					et_email.setFocusable(false);
					loginExist(uname);
				} else {
					Toast.makeText(this, R.string.nonet, Toast.LENGTH_LONG).show();
				}
				
			}
		}
	}

	/**
	 * Uses commit, which writes synchronously, so the email is saved before the callers finish
	 * this activity.
	 */
	private void makeTag(String msg) {
		Editor editor = saved_email.edit();
		editor.putString("tag", msg);
		editor.commit();
	}

	private void loginType() {

		CompleteTask completeTask = new CompleteTask() {

			@Override
			public void completeTask(Object object) {
				if (object instanceof ParseLoginType) {
					ParseLoginType parseLoginType = (ParseLoginType) object;
					if (parseLoginType.loginType != null
							&& parseLoginType.loginType.length() > 0) {
						// Boolean.parseBoolean accepts only "true" in any case, so "true" shows
						// the LinkedIn button and "or" label, while "1" or "yes" hides them.
						boolean result = Boolean.parseBoolean(parseLoginType.loginType);
						if (result) {
							ll_signin_linkedin.setVisibility(View.VISIBLE);
							txt_or.setVisibility(View.VISIBLE);
						} else {
							ll_signin_linkedin.setVisibility(View.GONE);
							txt_or.setVisibility(View.GONE);
						}
					}
					if (parseLoginType.resister != null && parseLoginType.resister.length() > 0) {
						regUser = parseLoginType.resister;
					}
				}

			}
		};
		new LoginTypeTask(this, completeTask).execute();
	}

	/**
	 * Asks the server whether the email has an account; status 1 goes to password login, and any
	 * other status falls back to the registration switch in regUser.
	 */
	private void loginExist(String emailaddress) {

		CompleteTask completeTask = new CompleteTask() {

			@Override
			public void completeTask(Object object) {

				if (object instanceof ParseValidEmail) {
					ParseValidEmail parseValid = (ParseValidEmail) object;
					if (parseValid.statusCode != null && parseValid.statusCode.length() > 0) {
						int status_code = Integer.parseInt(parseValid.statusCode);
						// Only status 1 means the account exists; the email is passed as the
						// "Email" extra and saved for next time before this screen finishes.
						if (status_code == 1) {
							MyApplication.setScreenNameGa(WelcomeLoginActivity.this, "Welcome Login");
							USEREXIST = true;
							in = new Intent(WelcomeLoginActivity.this, Login_Activity.class);
							overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
							in.putExtra("Email", et_email.getText().toString());
							if (!UtilClass.isNullOrBlank(et_email.getText().toString())) {
								makeTag(et_email.getText().toString());
							}
							startActivity(in);
							finish();
						} else {
							// regUser "true" or "1" opens registration with the email; "false" or
							// "0" shows the server message and re-enables input; any other value
							// matches neither branch, so the screen is left unchanged.
							if (regUser != null) {
								if (regUser.equalsIgnoreCase("true") || regUser.equalsIgnoreCase("1")) {
									USEREXIST = false;
									in = new Intent(WelcomeLoginActivity.this, RegistrationActivity.class);
									overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
									in.putExtra("Email", et_email.getText().toString());
									if (!UtilClass.isNullOrBlank(et_email.getText().toString())) {
										makeTag(et_email.getText().toString());
									}
									startActivity(in);
									progress.setVisibility(View.GONE);
									et_email.setFocusable(true);
									et_email.setFocusableInTouchMode(true);
									et_email.requestFocus();
									rl_proceed.setClickable(true);
									finish();
								} else if (regUser.equalsIgnoreCase("false") || regUser.equalsIgnoreCase("0")) {
									in = new Intent(WelcomeLoginActivity.this, WelcomeLoginActivity.class);
									if (parseValid.message != null && parseValid.message.trim().length() > 0) {
										Toast.makeText(WelcomeLoginActivity.this, parseValid.message,
												Toast.LENGTH_SHORT).show();
									}
									progress.setVisibility(View.GONE);
									et_email.setFocusable(true);
									et_email.setFocusableInTouchMode(true);
									et_email.requestFocus();
									rl_proceed.setClickable(true);
								}
							} else {
								in = new Intent(WelcomeLoginActivity.this, WelcomeLoginActivity.class);
								if (!UtilClass.isNullOrBlank(parseValid.message)) {
									Toast.makeText(WelcomeLoginActivity.this, parseValid.message, Toast.LENGTH_SHORT).show();
								}
								progress.setVisibility(View.GONE);
								et_email.setFocusable(true);
								et_email.setFocusableInTouchMode(true);
								et_email.requestFocus();
								rl_proceed.setClickable(true);
							}
						}
					} else {
						if (!UtilClass.isNullOrBlank(parseValid.message)) {
							Toast.makeText(WelcomeLoginActivity.this, parseValid.message, Toast.LENGTH_SHORT).show();
						}
						progress.setVisibility(View.GONE);
						et_email.setFocusable(true);
						et_email.setFocusableInTouchMode(true);
						et_email.requestFocus();
						rl_proceed.setClickable(true);
					}
				} else {
					// A callback object of any other type only restores the input state.
					progress.setVisibility(View.GONE);
					et_email.setFocusable(true);
					et_email.setFocusableInTouchMode(true);
					et_email.requestFocus();
					rl_proceed.setClickable(true);
				}
			}

		};
		new ValidEmailTask(this, completeTask).execute(emailaddress);
	}

	private void linkedInSignIn() {
		// Starts LinkedIn authorization with the scopes from buildScope; on success the profile
		// request in setUpdateState follows.
		LISessionManager.getInstance(getApplicationContext()).init(this, buildScope(),
				new AuthListener() {
					@Override
					public void onAuthSuccess() {
						setUpdateState();
					}

					@Override
					public void onAuthError(LIAuthError error) {

					}
				}, true);
	}

	private static Scope buildScope() {
		// The email-address scope is what allows the emailAddress field requested in topCardUrl to
		// be returned.
		return Scope.build(Scope.R_BASICPROFILE, Scope.W_SHARE, Scope.R_EMAILADDRESS);
	}

	private void setUpdateState() {

		APIHelper apiHelper = APIHelper.getInstance(getApplicationContext());

		// Fetches the member's profile, copies each present field into the In* fields, then
		// registers or logs in on the app server with them.
		apiHelper.getRequest(this, topCardUrl, new ApiListener() {
			@Override
			public void onApiSuccess(ApiResponse result) {
				System.out.println("PROFILE INFO : " + result.getResponseDataAsString());
				JSONObject responseData = result.getResponseDataAsJson();
				if (responseData.has("firstName")) {
					Infname = responseData.optString("firstName");
				}
				System.out.println("USER FNAME : " + Infname);
				if (responseData.has("lastName")) {
					Inlname = responseData.optString("lastName");
				}
				System.out.println("USER LNAME : " + Inlname);
				if (responseData.has("headline")) {
					Indesg = responseData.optString("headline");
				}
				System.out.println("USER COMPANY : " + Indesg);
				if (responseData.has("id")) {
					Inid = responseData.optString("id");
				}
				System.out.println("USER ID : " + Inid);
				if (responseData.has("pictureUrl")) {
					Inimg = responseData.optString("pictureUrl");
				}
				System.out.println("USER PICTURE : " + Inimg);
				if (responseData.has("emailAddress")) {
					Inemail = responseData.optString("emailAddress");
				}
				System.out.println("USER EMAIL : " + Inemail);
				// Registration needs the network; without it only a toast is shown and the fetched
				// profile stays in the fields.
				if(UtilClass.isNetworkAvailable(WelcomeLoginActivity.this)){
					RegistrationUserLinkedIn(Infname, Inlname, Inemail, Indesg, Inid, Inimg);
				} else{
					Toast.makeText(WelcomeLoginActivity.this, R.string.nonet, Toast.LENGTH_LONG)
							.show();
				}
			}

			@Override
			public void onApiError(LIApiError error) {

			}
		});

	}

	/**
	 * Registers or logs in a LinkedIn member through RegistrationAuthenticationTask; on status 1
	 * with a user it stores the email and user ID with an empty password and token, then continues
	 * to callPostLogin.
	 */
	private void RegistrationUserLinkedIn(String firstName, String lastName, String mailid, String desg,
			String linkedInId, String pictureUrl) {
		CompleteTask completeTask = new CompleteTask() {

			@Override
			public void completeTask(Object object) {
				if (object instanceof ParseRegistration) {
					ParseRegistration parseRegistration = (ParseRegistration) object;
					if (parseRegistration.statusCode != null
							&& parseRegistration.statusCode.length() > 0) {
						int status_code = Integer.parseInt(parseRegistration.statusCode);
						if (status_code == 1) {
							MyApplication.setScreenNameGa(WelcomeLoginActivity.this, "LinkedIn Registration");
							if (parseRegistration.user != null) {
								System.out.println("*********Linkedin email********" + Inemail);
								setSharePreferenceValue(parseRegistration.user.email, "",
										parseRegistration.user.userID, "");
								callPostLogin(parseRegistration.user);
							} else {
								if (parseRegistration.message != null
										&& parseRegistration.message.trim().length() > 0) {
									Toast.makeText(WelcomeLoginActivity.this,
											parseRegistration.message, Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							if (parseRegistration.message != null
									&& parseRegistration.message.trim().length() > 0) {
								Toast.makeText(WelcomeLoginActivity.this, parseRegistration.message,
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						if (parseRegistration.message != null
								&& parseRegistration.message.trim().length() > 0) {
							Toast.makeText(WelcomeLoginActivity.this, parseRegistration.message,
									Toast.LENGTH_SHORT).show();
						}

					}
				}
			}
		};
		// The eleven positional strings must match the order RegistrationAuthenticationTask
		// expects; "Linkedin" and the LinkedIn ID identify the sign-in source.
		new RegistrationAuthenticationTask(this, completeTask).execute(firstName, lastName, mailid, "",
				"Linkedin", linkedInId, "", desg, "", "", pictureUrl);

	}

	/**
	 * Shared post-login step for both login paths; util.user must be set first because the
	 * EventTask arguments and goToEventList read util.user.userID.
	 */
	void callPostLogin(ProfileUser user) {
		util.user = user;
		util.initiateGCM(this);
		// The handler is opened only around the insert and closed again, the same pattern used in
		// goToEventList.
		databaseHandler.open();
		databaseHandler.insertUser(user);
		databaseHandler.close();
		ProcessTask processTask = new ProcessTask() {

			@Override
			public void completeTask() {
				// Runs once EventTask has finished, so the events read in goToEventList come from
				// the freshly fetched data.
				goToEventList();
			}
		};
		EventTask eventTask = new EventTask(this, databaseHandler, processTask, true, "");
		eventTask.execute(util.user.userID, "", "", "", "0", "");
	}

	/**
	 * Reads the user's stored events: exactly one event is opened directly, while none or several
	 * lead to EventListActivity.
	 */
	void goToEventList() {
		databaseHandler.open();
		ArrayList<Event> entries = databaseHandler.getAllEvent(null, util.user.userID);
		databaseHandler.close();
		if (entries != null && !entries.isEmpty()) {
			if (entries.size() == 1) {
				final Event tempEvent = entries.get(0);
				util.currentevents = tempEvent;
				final AppPreferences pref = new AppPreferences(this);
				// A per-event preference keyed by the event ID holds the time of the first full
				// download; blank means this event's data has never been fetched.
				String lastDownload= pref.LoadPreferences(tempEvent.eventID);
				pref.SavePreferences(Storage.CS_CURRENTEVENT.name(),
						UtilClass.getInstance().currentevents.eventID);
				databaseHandler.open();
				// Builds Banner rows from the event's media entries that match the banner pixel
				// size.
				ArrayList<EventMediaInfo> bannerList = 
						databaseHandler.getBannerInfo(UtilClass.BANNER_SCREEN_X_PIXEL, UtilClass.BANNER_SCREEN_Y_PIXEL, tempEvent.eventID);
				ArrayList<Banner> entriesBanner = new ArrayList<Banner>();
				if(bannerList != null && bannerList.size() > 0){
					for (EventMediaInfo eventMediaInfo : bannerList) {
						Banner banner = new Banner();
						banner.interval = eventMediaInfo.TimeSpan;
						String uri = eventMediaInfo.URI;
						if(!UtilClass.isNullOrBlank(uri)){
							// URI holds "imagePath|linkUrl"
							String[] urlArray = uri.split("\\|");
							String url = null;
							if(urlArray.length > 0){
								url = HttpManager.CMS_BASE + "/" + urlArray[0];
							}
							banner.eventID = eventMediaInfo.EventID;
							banner.bannerID = eventMediaInfo.ID;
							banner.name = url;
							banner.interval = eventMediaInfo.TimeSpan;
							banner.BannerImagePathData = url;
							if(url.trim().length()>0){
								HttpManager man = new HttpManager();
								// Image bytes are downloaded here and stored in blob along with
								// the row.
								banner.blob = man.getByteArray(url);
							}
							if(urlArray.length > 1){
								banner.url = urlArray[1];
							}
							entriesBanner.add(banner);
						}
					} 
				}
				// Old banners for the event are deleted only when at least one new banner was
				// built, so an empty media list keeps the existing rows.
				if(entriesBanner != null && entriesBanner.size() > 0){
					String sql = "DELETE FROM Banner WHERE EventId = '"+util.currentevents.eventID+"'";
					System.out.println("------DELETED-" + sql);
					databaseHandler.ExecuteRequest(sql);
					databaseHandler.insertorupdateBanner(entriesBanner);
				}
				databaseHandler.close();
				// Data already downloaded: only the tutorial assets are fetched.
				if(!UtilClass.isNullOrBlank(lastDownload)){
					util.downloadTutorialAssets(this, databaseHandler, tempEvent, true);
				}else{
					// First visit: after GenericDataDownloadTask completes, the current time is
					// stored as the event's download marker (month, day, year, hour:minute with
					// AM/PM), event settings are applied, and the tutorial assets are fetched.
					ProcessTask task = new ProcessTask() {

						@Override
						public void completeTask() {
							SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy h:mm a");
							String currentDateandTime = sdf.format(new Date(System.currentTimeMillis()));
							pref.SavePreferences(UtilClass.getInstance().currentevents.eventID, currentDateandTime);
							util.setEventSettings(databaseHandler);
							util.downloadTutorialAssets(WelcomeLoginActivity.this, databaseHandler,
									tempEvent, true);
						}
					};
					new GenericDataDownloadTask(this, true, null, databaseHandler, tempEvent.eventID, UtilClass.getInstance().user.userID, task).execute();
					util.InitialDataEventMicroServices(databaseHandler);
				}
				
			}else{
				startActivity(new Intent(this, EventListActivity.class));
				finish();
			}
		}
		else{
			startActivity(new Intent(this, EventListActivity.class));
			finish();
		}
	}

	/**
	 * Overwrites the four credential keys that onCreate cleared; LinkedIn logins pass an empty
	 * password and token.
	 */
	void setSharePreferenceValue(String email, String pass, String logId, String accessToken) {
		pref.SavePreferences(Storage.CS_USER_NAME.name(), email);
		pref.SavePreferences(Storage.CS_USER_PASS.name(), pass);
		pref.SavePreferences(Storage.CS_LOGIN_ID.name(), logId);
		pref.SavePreferences(Storage.CS_LOGIN_ACCESSTOKEN.name(), accessToken);

	}

	/**
	 * Confirmation dialog where cancel only dismisses and OK dismisses and finishes this activity.
	 */
	public void exitApp() {
		final Dialog mAlertDialog = new Dialog(this);
		mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mAlertDialog.setContentView(R.layout.custom_alert_dialog);
		TextView tv_cancelBtn = (TextView) mAlertDialog.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView) mAlertDialog.findViewById(R.id.tv_yes);
		tv_ok.setEnabled(true);
		tv_cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();

			}
		});

		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				finish();
			}
		});

		if (!mAlertDialog.isShowing())
			mAlertDialog.show();
	}

	private void exitAppDoubleTap() {

		// Closes only if the previous press was within PERIOD: a press at 10000 ms followed by one
		// at 11500 ms gives 13000 > 11500, so it exits; a second press at 14000 ms only shows the
		// toast again.
		if (back_pressed_time + PERIOD > System.currentTimeMillis()) {
			super.onBackPressed();
		} else {
			Toast.makeText(getBaseContext(), "Press the Back key again to Close the App",
					Toast.LENGTH_SHORT).show();
		}
		// Updated on every press, so the window is always measured from the most recent press.
		back_pressed_time = System.currentTimeMillis();
	}

	/**
	 * WebView client for the SSO pages that picks the login token out of the redirect and turns
	 * certificate errors into a message dialog.
	 */
	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The SSO redirect carries the login token after "TokenID="
			if (url.contains("TokenID=")) {
				try {
					// Takes everything after the first "TokenID=", so ".../cb?TokenID=abc&x=1"
					// yields "abc&x=1" as the token.
					String token = url.substring(url.indexOf("TokenID=") + "TokenID=".length());
					loginUser(token, "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				view.loadUrl(url);
			}
			// Returning true means the WebView does not load the URL itself, which is why other
			// URLs are loaded explicitly above.
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

			final Dialog mAlertDialog = new Dialog(WelcomeLoginActivity.this);
			mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mAlertDialog.setContentView(R.layout.custom_alert_dialog);
			TextView tv_cancelBtn = (TextView) mAlertDialog.findViewById(R.id.tv_cancel);
			TextView tv_ok = (TextView) mAlertDialog.findViewById(R.id.tv_yes);
			TextView tv_message = (TextView) mAlertDialog.findViewById(R.id.tv_message);
			tv_ok.setEnabled(true);
			String message = "SSL Certificate error.";
			// Primary errors not listed here keep the generic "SSL Certificate error." text.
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
			tv_message.setText(message);
			tv_ok.setText("OK");
			tv_cancelBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both buttons cancel the handler, so the page load is stopped whichever one
					// is pressed.
					handler.cancel();
					mAlertDialog.dismiss();

				}
			});

			tv_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					handler.cancel();
					mAlertDialog.dismiss();
				}
			});
			if (mAlertDialog != null) {
				if (!mAlertDialog.isShowing()) {
					mAlertDialog.show();
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {

		}
	}

}
