// Stand-in for the event platform's web service: sign-in, sign-up and sign-out endpoints.
package e2mbackend;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;

import static e2mbackend.Call.*;

/**
 * Replies are encrypted with "Default" as their parsers expect (LogOut, CheckUservalidity and
 * CountryInfo are plain). A refused sign-in sends a Message without StatusCode, so the task shows it.
 * Mails that the service would send (PINs, OTPs, passwords) go to the "Mails" table.
 */
class Login {
	static final String K = "Default";
	static final String[] USER_ENC = { "FirstName", "LastName", "Email", "ImagePath", "City", "State", "Country",
			"CountryID", "Company", "Designation", "ContactNo", "Profile", "RoleID", "IsGameTNCApplied",
			"PrivateViewPrivateSchedule", "CannotViewOrSchedule" };
	static final String[] USER_PLAIN = { "IsEmailDisabled", "IsMessagingDisabled", "IsPhoneNoDisabled", "IsE2mUser",
			"MakeMeVisible" };
	static final Random RANDOM = new Random();

	static void register() {
		String s = "/E2MService.svc/";
		Backend.ROUTES.put(s + "ValidEmailID", Login::validEmail);
		Backend.ROUTES.put(s + "EmailValidation", Login::emailValidation);
		Backend.ROUTES.put(s + "UserAuthentication", c -> password(c, user(c, c.get("userID")), c.get("password")));
		Backend.ROUTES.put(s + "UserAuthenticationSimple", c -> signIn(c, user(c, c.get("userID"))));
		Backend.ROUTES.put(s + "PINValidation", Login::pin);
		Backend.ROUTES.put(s + "SSOAuthentication", c -> signIn(c, token(c, c.get("token"))));
		Backend.ROUTES.put(s + "GenerateOTP", Login::otp);
		Backend.ROUTES.put(s + "CheckUservalidity", Login::validity);
		Backend.ROUTES.put(s + "SignUpWithAllEvents", Login::signUpAll);
		Backend.ROUTES.put(s + "PINSignUp", Login::signUpPin);
		Backend.ROUTES.put(s + "ForgotPassword", Login::forgotPassword);
		Backend.ROUTES.put(s + "ForgetPin", Login::forgotPin);
		Backend.ROUTES.put(s + "CountryInfo", Login::countries);
		Backend.ROUTES.put(s + "LogOut", Login::logOut);
		Backend.ROUTES.put("/saml/sso.aspx", Login::ssoPage);
	}

	/** The active user with this email or ID, or null. */
	static JSONObject user(Call c, String emailOrID) {
		if (emailOrID.isEmpty())
			return null;
		JSONObject u = c.store.find("Users", "Email", emailOrID);
		u = u != null ? u : c.store.find("Users", "ID", emailOrID);
		return u != null && !"false".equalsIgnoreCase(u.optString("Active")) ? u : null;
	}

	static JSONObject token(Call c, String token) {
		return token.isEmpty() ? null : c.store.find("Users", "SSOToken", token);
	}

	static JSONObject refused(String message) {
		return obj("ResultSet", encObj(K, "Message", message));
	}

	static JSONObject password(Call c, JSONObject u, String password) {
		if (u != null && !u.optString("Password").isEmpty() && u.optString("Password").equals(password))
			return signIn(c, u);
		return refused(u == null ? "No account is registered with this email." : "The password is incorrect.");
	}

	/** The PIN (the password for LoginType 1), or the one-time PIN last sent (used up by signing in). */
	static JSONObject pin(Call c) {
		JSONObject u = user(c, c.get("UserID"));
		String pin = c.get("pin");
		boolean password = "1".equals(c.get("LoginType"));
		if (u == null || pin.isEmpty())
			return refused(u == null ? "No account is registered with this email." : "Please enter your PIN.");
		if (pin.equals(u.optString("OTP"))) {
			u.remove("OTP");
			c.store.put("Users", u);
		} else if (!pin.equals(u.optString(password ? "Password" : "PIN")))
			return refused("1".equals(u.optString("OTPEnable")) ? "The one-time PIN is incorrect."
					: password ? "The password is incorrect." : "The PIN is incorrect.");
		return signIn(c, u);
	}

	/** A new access token (AccessToken header), the user and the user's events. */
	static JSONObject signIn(Call c, JSONObject u) {
		if (u == null)
			return refused("Sign-in failed: unknown user.");
		String token = EncryptionDecryption.RandomString(24);
		c.store.put("Tokens", obj("ID", token, "UserID", u.optString("ID")));
		c.header("AccessToken", enc(token, K));
		JSONObject rs = encObj(K, "StatusCode", "1", "Message", "Welcome " + u.optString("FirstName") + ".");
		put(rs, "UserInfo", put(userInfo(u, K), "QRImagePath", enc(People.qr(c, u), K)));
		return obj("ResultSet", put(rs, "EventInfo", Events.eventInfo(c.store, Events.eventsOf(c.store, u), K)));
	}

	static JSONObject userInfo(JSONObject u, String key) {
		JSONObject o = encObj(key, "UserID", u.optString("ID"));
		for (String f : USER_ENC)
			if (!u.optString(f).isEmpty())
				put(o, f, enc(u.optString(f), key));
		for (String f : USER_PLAIN)
			if (u.has(f))
				put(o, f, u.optString(f));
		JSONObject s = u.optJSONObject("SocialLinks");
		if (s != null)
			put(o, "SocialLinks", encObj(key, "Facebook", s.optString("Facebook"), "LinkedIn", s.optString("LinkedIn"),
					"Twitter", s.optString("Twitter")));
		return o;
	}

	static JSONObject validEmail(Call c) {
		JSONObject u = user(c, c.get("EmailID"));
		return obj("ValidEmailID", encObj(K, "StatusCode", u == null ? "0" : "1", "Message",
				u == null ? "This email is not registered." : "", "LoginType", u == null ? null : u.optString("LoginType")));
	}

	/**
	 * Status 1: known (with how the user signs in; the event of a valid code is added to the user's events),
	 * 0: not registered, 2: an event code that no event has.
	 */
	static JSONObject emailValidation(Call c) {
		JSONObject u = user(c, c.get("emailId"));
		String code = c.get("EventCode");
		JSONObject event = code.isEmpty() ? null : c.store.find("Events", "_EventCode", code);
		if (!code.isEmpty() && event == null)
			return obj("ValidateEmail", encObj(K, "StatusCode", "2", "PINMessage", "The event code is not valid."));
		if (u == null)
			return obj("ValidateEmail", encObj(K, "StatusCode", "0", "PINMessage", "This email is not registered."));
		if (event != null && !Events.eventsOf(c.store, u).contains(event))
			c.store.put("Users", put(u, "Events", (u.has("Events") ? u.optJSONArray("Events") : new JSONArray()).put(event.optString("ID"))));
		boolean otp = "1".equals(u.optString("OTPEnable"));
		return obj("ValidateEmail", encObj(K, "StatusCode", "1", "LoginType", u.optString("LoginType"), "UserID",
				u.optString("ID"), "MobileNo", u.optString("MobileNo"), "OTPEnable", otp ? "1" : "0", "ClientID",
				u.optString("ClientID"), "PINMessage", otp ? "Sign in with the one-time PIN that we send you."
						: "2".equals(u.optString("LoginType")) ? "Enter your PIN." : "Enter your password."));
	}

	static String digits(int n) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < n)
			sb.append(RANDOM.nextInt(10));
		return sb.toString();
	}

	static void mail(Call c, String to, String text) {
		c.store.put("Mails", obj("ID", c.store.nextId("Mails"), "To", to, "Text", text, "Time", now()));
	}

	static JSONObject otp(Call c) {
		JSONObject u = user(c, c.get("EmailID"));
		if (u == null)
			return obj("DataSet", encObj(K, "StatusCode", "0", "Message", "This email is not registered."));
		put(u, "OTP", digits(6));
		c.store.put("Users", u);
		mail(c, u.optString("Email"), "Your one-time PIN is " + u.optString("OTP"));
		return obj("DataSet", encObj(K, "StatusCode", "1", "Message", "A one-time PIN has been sent to " + u.optString("Email") + "."));
	}

	/** Status "1" tells the app that the user may no longer use it. */
	static JSONObject validity(Call c) {
		boolean valid = user(c, c.get("userID")) != null;
		return obj("CheckUservalidity", obj("Status", valid ? "0" : "1", "Message",
				valid ? "" : "Your account is no longer active. Please sign in again."));
	}

	/** A new user, an attendee of each event given. */
	static JSONObject newUser(Call c, String email, String first, String last, JSONArray events) {
		JSONObject u = obj("ID", c.store.nextId("Users", "Attendees"), "Email", email, "FirstName", first, "LastName", last, "Company",
				c.get("CompanyName"), "Designation", c.get("Designation"), "ContactNo", c.get("MobileNumber"), "MobileNo",
				c.get("MobileNumber"), "Profile", c.get("Desciption"), "ImagePath", c.get("PictureURL"), "Country",
				c.get("CountryName"), "ClientID", c.get("ClientID"), "OTPEnable", "0", "Events", events);
		for (int i = 0; i < events.length(); i++)
			c.store.put("Attendees", obj("ID", u.optString("ID"), "EventID", events.optString(i), "FirstName", first,
					"LastName", last, "Name", first + " " + last, "Email", email, "Company", u.optString("Company"),
					"Designation", u.optString("Designation"), "Phone", u.optString("ContactNo"), "IsVisible", "true",
					"UserType", "Attendee", "LastUpdatedDate", now()));
		return u;
	}

	static JSONArray openEvents(Call c) {
		JSONArray a = new JSONArray();
		for (JSONObject e : c.store.rows("Events", "IsOpen", "true"))
			a.put(e.optString("ID"));
		return a;
	}

	static JSONObject signUpAll(Call c) {
		String email = c.get("EmailID");
		if (email.isEmpty() || c.store.find("Users", "Email", email) != null)
			return obj("SignUpWithAllEvents", encObj(K, "StatusCode", "0", "Message", "An account with this email already exists."));
		JSONObject u = newUser(c, email, c.get("FirstName"), c.get("LastName"), openEvents(c));
		c.store.put("Users", put(put(u, "Password", c.get("Password")), "LoginType", "1"));
		JSONObject r = encObj(K, "StatusCode", "1", "Message", "Your account has been created.");
		return obj("SignUpWithAllEvents", put(r, "UserInfo", put(userInfo(u, K), "QRImagePath", enc(People.qr(c, u), K))));
	}

	/** Signs up with the password given, else with a PIN that is mailed; joins the event of the code, else the open events. */
	static JSONObject signUpPin(Call c) {
		String email = c.get("EmailID"), code = c.get("EventCode");
		if (email.isEmpty() || c.store.find("Users", "Email", email) != null)
			return obj("SignUpWithPIN", encObj(K, "StatusCode", "0", "PINMessage", "An account with this email already exists."));
		JSONObject event = code.isEmpty() || code.equals("-1") ? null : c.store.find("Events", "_EventCode", code);
		if (event == null && !code.isEmpty() && !code.equals("-1"))
			return obj("SignUpWithPIN", encObj(K, "StatusCode", "2", "PINMessage", "The event code is not valid."));
		JSONObject u = newUser(c, email, c.get("FirstName"), c.get("LastName"),
				event == null ? openEvents(c) : new JSONArray().put(event.optString("ID")));
		String password = c.get("Password");
		boolean pin = password.isEmpty();
		put(u, "LoginType", pin ? "2" : "1");
		put(u, pin ? "PIN" : "Password", pin ? digits(4) : password);
		c.store.put("Users", u);
		if (pin)
			mail(c, email, "Your PIN is " + u.optString("PIN"));
		return obj("SignUpWithPIN", encObj(K, "StatusCode", "1", "UserID", u.optString("ID"), "LoginType",
				u.optString("LoginType"), "PINMessage", pin ? "Your PIN has been sent to " + email + "." : "Your account has been created."));
	}

	static JSONObject forgotPassword(Call c) {
		JSONObject u = user(c, c.get("userID"));
		if (u == null || u.optString("Password").isEmpty())
			return obj("ResultSet", encObj(K, "StatusCode", "0", "Message", "No account with a password is registered with this email."));
		mail(c, u.optString("Email"), "Your password is " + u.optString("Password"));
		return obj("ResultSet", encObj(K, "StatusCode", "1", "Message", "Your password has been sent to " + u.optString("Email") + "."));
	}

	static JSONObject forgotPin(Call c) {
		JSONObject u = user(c, c.get("UserID"));
		if (u == null)
			return obj("ForgetPin", encObj(K, "StatusCode", "0", "PINMessage", "This email is not registered."));
		if (u.optString("PIN").isEmpty())
			c.store.put("Users", put(u, "PIN", digits(4)));
		mail(c, u.optString("Email"), "Your PIN is " + u.optString("PIN"));
		return obj("ForgetPin", encObj(K, "StatusCode", "1", "UserID", u.optString("ID"), "LoginType",
				u.optString("LoginType"), "PINMessage", "Your PIN has been sent to " + u.optString("Email") + "."));
	}

	/** The SSO sign-in page (an HTML form); a right email and password go back to the app as a redirect with the user's TokenID. */
	static JSONObject ssoPage(Call c) {
		String email = c.get("Email");
		JSONObject u = user(c, email);
		if (u != null && !u.optString("Password").isEmpty() && u.optString("Password").equals(c.get("Password"))) {
			if (u.optString("SSOToken").isEmpty())
				c.store.put("Users", put(u, "SSOToken", EncryptionDecryption.RandomString(24)));
			c.header("Location", "http://" + c.host() + c.path + "?TokenID=" + u.optString("SSOToken"));
			return obj(TEXT, "");
		}
		c.header("Content-Type", "text/html; charset=utf-8");
		return obj(TEXT, "<html><body><form method=\"post\" enctype=\"multipart/form-data\" action=\"" + c.path + "\">"
				+ (email.isEmpty() ? "" : "<p>The email or password is incorrect.</p>") + "<input type=\"email\" name=\"Email\">"
				+ "<input type=\"password\" name=\"Password\"><input type=\"submit\" value=\"Sign in\"></form></body></html>");
	}

	static JSONObject countries(Call c) {
		JSONArray a = new JSONArray();
		for (JSONObject r : c.store.rows("Countries")) {
			JSONObject o = clean(r);
			a.put(put(o, "CountryID", o.remove("ID")));
		}
		return obj("CountryInfo", a);
	}

	/** Ends the user's tokens and unregisters the device of the push ID (udid). */
	static JSONObject logOut(Call c) {
		JSONObject u = user(c, c.get("userID"));
		if (u == null)
			return obj("ResultSet", obj("StatusCode", "0", "Message", "Unknown user."));
		for (JSONObject t : c.store.rows("Tokens", "UserID", u.optString("ID")))
			c.store.delete("Tokens", t);
		String udid = c.get("udid");
		for (JSONObject d : c.store.rows("Devices", "UserID", u.optString("ID")))
			if (!udid.isEmpty() && udid.equals(d.optString("Token")))
				c.store.delete("Devices", d);
		return obj("ResultSet", obj("StatusCode", "1", "Message", "You have been logged out."));
	}
}
