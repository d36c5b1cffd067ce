/*
 * Drives the app's sign-in screens against the test backend from AppTestBase, whose store and
 * static ROUTES table the tests read and sometimes rewrite. The helpers build the email login,
 * type into fields, click buttons and follow nextActivity to whichever screen opens next. stored
 * reads what the app saved in its preferences, and lastMail reads the mails the backend recorded.
 * A test that swaps a route keeps the old handler and puts it back in a finally block, because
 * ROUTES is shared by every later test. The SSO test plays the browser itself over HTTP with
 * OkHttp, then hands the resulting redirect to the WebView's client.
 */
package ws.e2m.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import e2mbackend.Backend;
import e2mbackend.Call;
import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.screens.DisclaimerActivity;
import ws.e2m.main.screens.EmailLoginActivity;
import ws.e2m.main.screens.EventCodeLoginActivity;
import ws.e2m.main.screens.EventListActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.OTPLoginActivity;
import ws.e2m.main.screens.PasswordLoginActivity;
import ws.e2m.main.screens.RegisterLoginActivity;
import ws.e2m.main.screens.SSOAuthenticationActivity;
import ws.e2m.main.screens.SplashScreen;
import ws.e2m.main.screens.WelcomeLoginActivity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.AppPreferences.Storage;

public class LoginTest extends AppTestBase {

	/** The email login (the screen the start opens), with the client settings loaded. */
	private Activity emailLogin(String email) throws Exception {
		final Activity a = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
		// Polls until the register link is visible, which is taken as the sign that the settings
		// have loaded; the email is typed only after that.
		waitUntil(() -> a.findViewById(R.id.tv_register).getVisibility() == View.VISIBLE);
		type(a, R.id.et_email, email);
		return a;
	}

	/**
	 * Sets the whole text in one setText call rather than sending keystrokes.
	 */
	private static void type(Activity a, int field, String text) {
		((EditText) a.findViewById(field)).setText(text);
	}

	/** Types text into field and taps button; the screen that opens next. */
	private Activity submit(Activity a, int field, String text, int button) throws Exception {
		type(a, field, text);
		return next(a, button);
	}

	private Activity next(Activity a, int button) throws Exception {
		// The click starts the next screen, and nextActivity from AppTestBase turns that start
		// into the activity returned here.
		a.findViewById(button).performClick();
		return nextActivity(a);
	}

	private String stored(Storage key) {
		// Looks the preference up by the enum constant's name. The tests expect an empty string
		// here once no login is stored.
		return new AppPreferences(app).LoadPreferences(key.name());
	}

	/** Waits for the toast with this text: a stale one of an earlier test's task may show too. */
	private void toast(String text) throws Exception {
		// showedToast matches any toast shown so far with exactly this text, so the poll passes as
		// soon as one has appeared.
		waitUntil(() -> ShadowToast.showedToast(text));
	}

	/** From the launcher the user's way (email and password as launch takes them) to the first screen of type. */
	private Activity launchTo(Class<? extends Activity> type, String email, String password) throws Exception {
		Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Continues while act returns true. When act returns false, the loop stops on the current
		// screen, and the assert below fails unless that screen is already of the wanted type.
		while (!type.isInstance(screen) && act(screen, email, password, null))
			screen = nextActivity(screen);
		assertEquals(type, screen.getClass());
		return screen;
	}

	private String lastMail(String to) {
		String text = null;
		// Each row sent to the address overwrites text, so the last one wins: with two mails, the
		// second one's Text is returned. With no mail, the result is null.
		for (JSONObject m : backend.store.rows("Mails", "To", to))
			text = m.optString("Text");
		return text;
	}

	/** The email login's event-code dialog, code entered and sent. */
	private Activity eventCode(Activity emailLogin, String code) throws Exception {
		emailLogin.findViewById(R.id.tv_register).performClick();
		// Clicking the register link opens the event-code dialog, and getLatestDialog picks it up.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_event_code)).setText(code);
		d.findViewById(R.id.btn_proceed).performClick();
		return nextActivity(emailLogin);
	}

	@Test
	public void signsInWithEmailAndPassword() throws Exception {
		Activity password = next(emailLogin("alice@e2m.example"), R.id.rl_proceed);
		assertEquals(PasswordLoginActivity.class, password.getClass());
		assertEquals(EventListActivity.class, submit(password, R.id.et_password, "alice123", R.id.btn_login).getClass());
		assertEquals("501", stored(Storage.CS_LOGIN_ID));
		assertTrue(stored(Storage.CS_LOGIN_ACCESSTOKEN).length() > 0);
	}

	@Test
	public void refusedSignInsShowTheAppsMessages() throws Exception {
		Activity login = emailLogin("");
		// With an empty email the click only sets an error on the field, and the text is checked
		// against the app's own string resource.
		login.findViewById(R.id.rl_proceed).performClick();
		assertEquals(app.getString(R.string.pls_enter_email), ((EditText) login.findViewById(R.id.et_email)).getError().toString());
		type(login, R.id.et_email, "zed@e2m.example");
		login.findViewById(R.id.rl_proceed).performClick();
		// The refusal shows in a dialog, so the poll waits until that dialog has its error view.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_error) != null);
		assertEquals("This email is not registered.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_error)).getText().toString());
		// A fresh email login is built for the known user, while login stays open and is reused
		// further down.
		Activity password = next(emailLogin("alice@e2m.example"), R.id.rl_proceed);
		type(password, R.id.et_password, "wrong");
		password.findViewById(R.id.btn_login).performClick();
		toast("The password is incorrect.");
		// A wrong password starts no screen and stores no login id.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("", stored(Storage.CS_LOGIN_ID));
		Backend.Handler valid = Backend.ROUTES.get("/E2MService.svc/EmailValidation");
		// The validation route now answers with an empty text body. The screen must hide its
		// progress view and make proceed clickable again.
		Backend.ROUTES.put("/E2MService.svc/EmailValidation", c -> Call.obj(Call.TEXT, "")); // no answer at all
		try {
			login.findViewById(R.id.rl_proceed).performClick();
			waitUntil(() -> login.findViewById(R.id.progress).getVisibility() == View.GONE);
			assertTrue(login.findViewById(R.id.rl_proceed).isClickable());
		} finally {
			Backend.ROUTES.put("/E2MService.svc/EmailValidation", valid);
		}
	}

	@Test
	public void theWelcomeLoginIsUsableAgainWhenAnUnknownEmailGetsNoMessageOrNoAnswer() throws Exception {
		// Client 1's settings get UserRegistration set to false before the welcome screen loads
		// them.
		backend.store.put("Clients", Call.put(backend.store.find("Clients", "ID", "1"), "UserRegistration", "false"));
		Backend.Handler valid = Backend.ROUTES.get("/E2MService.svc/ValidEmailID");
		// The email check answers status 0 with an empty message: the case of an unknown email
		// that comes back with no text.
		Backend.ROUTES.put("/E2MService.svc/ValidEmailID", c -> Call.obj("ValidEmailID", Call.encObj("Default", "StatusCode", "0", "Message", "")));
		try {
			Activity welcome = start(new Intent(app, WelcomeLoginActivity.class));
			waitUntil(() -> welcome.findViewById(R.id.ll_signin_linkedin).getVisibility() == View.GONE); // the client settings are in
			type(welcome, R.id.et_email, "zed@e2m.example");
			welcome.findViewById(R.id.rl_proceed).performClick();
			waitUntil(() -> welcome.findViewById(R.id.progress).getVisibility() == View.GONE);
			// After each failed try, both the proceed button and the email field must be usable
			// again.
			assertTrue(welcome.findViewById(R.id.rl_proceed).isClickable() && welcome.findViewById(R.id.et_email).isFocusable());
			Backend.ROUTES.put("/E2MService.svc/ValidEmailID", c -> Call.obj(Call.TEXT, "")); // no answer at all
			welcome.findViewById(R.id.rl_proceed).performClick();
			waitUntil(() -> welcome.findViewById(R.id.progress).getVisibility() == View.GONE);
			assertTrue(welcome.findViewById(R.id.rl_proceed).isClickable() && welcome.findViewById(R.id.et_email).isFocusable());
		} finally {
			Backend.ROUTES.put("/E2MService.svc/ValidEmailID", valid);
		}
	}

	@Test
	public void signsInWithAPinOrAOneTimeCode() throws Exception {
		Activity pin = next(emailLogin("bob@e2m.example"), R.id.rl_proceed);
		// This user's password screen shows the PIN hint, so the same field takes the PIN "2222".
		assertEquals(app.getString(R.string.login_pin_hint), ((EditText) pin.findViewById(R.id.et_password)).getHint().toString());
		assertEquals(MainHome_Activity.class, submit(pin, R.id.et_password, "2222", R.id.btn_login).getClass());
		JSONObject alice = backend.store.find("Users", "ID", "501");
		// Turning OTPEnable on sends the next email login to the one-time code screen, and the
		// backend mails the code.
		backend.store.put("Users", Call.put(alice, "OTPEnable", "1"));
		final Activity otp = next(emailLogin("alice@e2m.example"), R.id.rl_proceed);
		assertEquals(OTPLoginActivity.class, otp.getClass());
		waitUntil(() -> lastMail("alice@e2m.example") != null);
		// Drops every non-digit from the mail's text, leaving only the code.
		String code = lastMail("alice@e2m.example").replaceAll("\\D", "");
		assertEquals(EventListActivity.class, submit(otp, R.id.et_password, code, R.id.btn_login).getClass());
		assertEquals("501", stored(Storage.CS_LOGIN_ID));
	}

	@Test
	public void aWrongOneTimePinIsRefusedAsSuch() throws Exception {
		backend.store.put("Users", Call.put(backend.store.find("Users", "ID", "501"), "OTPEnable", "1"));
		Activity otp = launchTo(OTPLoginActivity.class, "alice@e2m.example", "");
		waitUntil(() -> lastMail("alice@e2m.example") != null);
		// The sent code with an extra "9" appended, so the PIN is always one digit too long.
		type(otp, R.id.et_password, lastMail("alice@e2m.example").replaceAll("\\D", "") + "9");
		otp.findViewById(R.id.btn_login).performClick();
		toast("The one-time PIN is incorrect.");
	}

	@Test
	public void signsInToAnEventWithItsCode() throws Exception {
		// The user now belongs to one event. The event list after the code login shows two events,
		// so the code's event has been added to the list.
		backend.store.put("Users", Call.put(backend.store.find("Users", "ID", "501"), "Events", new JSONArray().put("1001")));
		Activity login = launchTo(EmailLoginActivity.class, null, null);
		waitUntil(() -> login.findViewById(R.id.tv_register).getVisibility() == View.VISIBLE);
		type(login, R.id.et_email, "alice@e2m.example");
		Activity byCode = eventCode(login, "PARTNER30");
		assertEquals(EventCodeLoginActivity.class, byCode.getClass());
		byCode.findViewById(R.id.btn_login).performClick();
		waitUntil(() -> byCode.findViewById(R.id.et_password).getVisibility() == View.VISIBLE);
		Activity list = submit(byCode, R.id.et_password, "alice123", R.id.btn_login);
		assertEquals(EventListActivity.class, list.getClass());
		assertEquals("501", stored(Storage.CS_LOGIN_ID));
		waitUntil(() -> true);
		assertEquals(Arrays.asList("E2M Partner Day", "E2M Summit 2030"), texts(list.findViewById(R.id.rv_event_list), R.id.label1));
	}

	@Test
	public void registersANewUserForTheEventOfACode() throws Exception {
		// A new email goes through the code dialog, and the code screen's button leads to
		// registration.
		Activity byCode = eventCode(emailLogin("nina@e2m.example"), "PARTNER30");
		Activity register = next(byCode, R.id.btn_login);
		assertEquals(RegisterLoginActivity.class, register.getClass());
		type(register, R.id.et_first_name, "Nina");
		type(register, R.id.et_last_name, "Reed");
		Activity password = submit(register, R.id.et_reg_password, "nina123", R.id.btn_submit);
		JSONObject nina = backend.store.find("Users", "Email", "nina@e2m.example");
		// Registering adds only the code's event, giving the new user's Events the value ["1002"].
		assertEquals("[\"1002\"]", nina.optJSONArray("Events").toString());
		// The new user's first password sign-in opens the disclaimer rather than the event list.
		assertEquals(DisclaimerActivity.class, submit(password, R.id.et_password, "nina123", R.id.btn_login).getClass());
		assertEquals(nina.optString("ID"), stored(Storage.CS_LOGIN_ID));
	}

	/** The browser's part on the SSO page: fetches it, posts the fields to its form's action; the redirect, else null (ssoReply: the page sent back). */
	private String ssoSignIn(String page, String email, String password) throws Exception {
		// Redirects are not followed, so a redirect's Location header can be returned as is. A
		// reply that is not a redirect, such as the page sent back for a wrong password, gives
		// null.
		OkHttpClient http = new OkHttpClient.Builder().followRedirects(false).build();
		// Takes the first action attribute found in the fetched page. The assert below fails if
		// the page has no form action.
		Matcher action = Pattern.compile("action=\"([^\"]*)\"").matcher(http.newCall(new Request.Builder().url(page).build()).execute().body().string());
		assertTrue(action.find());
		// The action is resolved against the page's URL, so a relative action works. The fields go
		// up as multipart form data.
		Response r = http.newCall(new Request.Builder().url(HttpUrl.parse(page).resolve(action.group(1))).post(new MultipartBody.Builder()
				.setType(MultipartBody.FORM).addFormDataPart("Email", email).addFormDataPart("Password", password).build()).build()).execute();
		// Keeps the reply body in a field so the caller can check the page's text.
		ssoReply = r.body().string();
		return r.header("Location");
	}

	private String ssoReply;

	@Test
	public void signsInOnTheSSOPage() throws Exception {
		// Grants the permissions before the SSO screen opens.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		Activity sso = next(emailLogin("carol@example-corp.com"), R.id.rl_proceed);
		assertEquals(SSOAuthenticationActivity.class, sso.getClass());
		WebView web = sso.findViewById(R.id.webview);
		// The SSO page is the URL the screen's WebView loaded last.
		String page = shadowOf(web).getLastLoadedUrl();
		assertNull(ssoSignIn(page, "carol@example-corp.com", "wrong"));
		assertTrue(ssoReply.contains("The email or password is incorrect."));
		assertNull(shadowOf(app).getNextStartedActivity());
		String back = ssoSignIn(page, "carol@example-corp.com", "carol123");
		assertTrue(back.endsWith("TokenID=carol-sso-token"));
		// Passes the redirect to the WebViewClient as if the WebView had navigated there, which
		// signs the user in.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back);
		assertEquals(MainHome_Activity.class, nextActivity(sso).getClass()); // her one event opens
		assertEquals("503", stored(Storage.CS_LOGIN_ID));
	}

	@Test
	public void aForgottenPasswordOrPinIsMailed() throws Exception {
		Activity password = next(emailLogin("alice@e2m.example"), R.id.rl_proceed);
		// The forgot link mails the password, and a toast names the address it was sent to.
		password.findViewById(R.id.tv_forgot).performClick();
		toast("Your password has been sent to alice@e2m.example.");
		assertEquals("Your password is alice123", lastMail("alice@e2m.example"));
		final Activity pin = next(emailLogin("bob@e2m.example"), R.id.rl_proceed);
		pin.findViewById(R.id.tv_forgot).performClick();
		waitUntil(() -> lastMail("bob@e2m.example") != null);
		assertEquals("Your PIN is 2222", lastMail("bob@e2m.example"));
		// For a PIN user, the notice shows in the screen's info text, and the poll waits for it
		// there.
		waitUntil(() -> ((TextView) pin.findViewById(R.id.tv_login_info)).getText().toString().startsWith("Your PIN has been sent"));
	}

	@Test
	public void logoutEndsTheSessionAndReturnsToTheLogin() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(39, false);
		// Confirms the dialog that opens with its yes button.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		Activity login = nextActivity(hub);
		assertEquals(EmailLoginActivity.class, login.getClass());
		waitUntil(() -> login.findViewById(R.id.tv_register).isShown()); // with the client settings loaded
		assertEquals("", stored(Storage.CS_LOGIN_ID));
		// Signing out deletes every token row the backend held for user 501.
		assertTrue(backend.store.rows("Tokens", "UserID", "501").isEmpty());
	}
}
