/*
 * Posts the user's profile with a visibility value to ProfileUpdateWithVisibility, without any UI.
 * The first six params are copied under fixed names. Three params become "1" or "0" through flag,
 * and social links, contact number, mode and makeMeVisible are sent as given. When the reply is
 * non-empty, any RefreshToken header is saved to preferences and the body is parsed into a
 * ParseUser for processTask. A CS_Exception or an empty reply gives null.
 */
package ws.e2m.main.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.networkhandler.CS_Exception;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Sends the user's profile unchanged with a new "make me visible" flag, without a progress dialog.
 * Params as for UserProfileUpdateTask up to index 12; param[13] is the flag, "0" or "1". The
 * callback gets the ParseUser, or null when nothing came back.
 */
public class DemoUserProfileUpdateTask extends AsyncTask<String, Void, ParseUser> {
	Context mActivity;
	CompleteTask processTask;
	HttpManager httpManager = new HttpManager();
	String postLoginAccessToken = "ACCESS_TOKEN_PLACEHOLDER";
	String eventID;
	AppPreferences pref;
	String encKey = EncryptionDecryption.RandomString(16);

	/**
	 * A null or whitespace-only token keeps the default value of postLoginAccessToken.
	 */
	public DemoUserProfileUpdateTask(Context ctx, String refreshToken, String ev, CompleteTask completeTask) {
		this.mActivity = ctx;
		this.processTask = completeTask;
		eventID = ev;
		if (refreshToken != null && refreshToken.trim().length() > 0)
			postLoginAccessToken = refreshToken;
		pref = new AppPreferences(ctx);
	}

	/**
	 * Only "true", ignoring case and surrounding spaces, maps to "1". Null, "false", "1" or
	 * anything else maps to "0". For example, " TRUE " gives "1" while "1" gives "0".
	 */
	private String flag(String value) {
		return EncryptionDecryption.encryptString(value != null && value.trim().equalsIgnoreCase("true") ? "1" : "0", encKey);
	}

	@Override
	protected ParseUser doInBackground(String... param) {
		try {
			JSONObject userObj = new JSONObject();
			String[] names = { "fName", "lName", "designation", "company", "profile", "userID" };
			for (int i = 0; i < names.length; i++)
				userObj.put(names[i], EncryptionDecryption.encryptString(param[i], encKey));
			userObj.put("isMessagingDisabled", flag(param[6]));
			userObj.put("isEmailDisabled", flag(param[11]));
			userObj.put("isPhoneNoDisabled", flag(param[12]));
			userObj.put("socialLinks", EncryptionDecryption.encryptString(param[7], encKey));
			userObj.put("contactNumber", EncryptionDecryption.encryptString(param[9], encKey));
			userObj.put("modeOfOperation", EncryptionDecryption.encryptString(param[10], encKey));
			// makeMeVisible bypasses flag, so param[13] must already be "0" or "1".
			userObj.put("makeMeVisible", EncryptionDecryption.encryptString(param[13], encKey));
			userObj.put("requestID", "default");
			httpManager.setRequestEntity(userObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String email = UtilClass.getInstance().user != null ? UtilClass.getInstance().user.email : "";
		httpManager.setCustomHeader(UtilClass.getInstance().getCustomHeader(mActivity, encKey, pref, email, eventID, postLoginAccessToken));
		try {
			String str = httpManager.sendHttpRequest("/E2MService.svc/ProfileUpdateWithVisibility", 1);
			if (str != null && str.length() > 0) {
				// The refreshed token is saved before the body is parsed.
				String stsToken = httpManager.getResponseHeader().get("RefreshToken");
				if (stsToken != null && !stsToken.isEmpty())
					pref.SavePreferences(AppPreferences.Storage.WF_ACCESSTOKEN.name(), stsToken);
				ParseUser object = new ParseUser();
				object.doParse(str, "Default", null);
				return object;
			}
		} catch (CS_Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(ParseUser result) {
		if (processTask != null)
			processTask.completeTask(result);
	}
}
