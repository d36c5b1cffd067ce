package ws.e2m.main.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store. Keys are the Storage names, or free keys such as an event ID or a
 * filter name.
 */
public class AppPreferences {

	public enum Storage {
		ALL_EVENTS_ASSETS_COPIED, ALL_EVENT_FILTER_ENABLED, ALL_EVENT_FILTER_THEME_COLOR, ASSETS_COPIED,
		CS_CURRENTEVENT, CS_DISPLAY_HEIGHT, CS_DISPLAY_TREASURE, CS_DISPLAY_WIDTH, CS_GAME_FRIEND,
		CS_GAME_SCAVENGER, CS_GAME_TRIVIA, CS_LOGIN_ACCESSTOKEN, CS_LOGIN_ID, CS_SOCIAL_IN,
		CS_SOCIAL_TWITTER, CS_USER_NAME, CS_USER_PASS, FACKBOOK_ACCESS_EXPIRES, FACKBOOK_ACCESS_TOKEN,
		IS_APP_UPGRADE, LAST_UPDATED_LOCAL_DEV_DATE, LAST_UPDATED_LOCAL_DEV_TIME, LAST_UPDATED_USER_DATA,
		WF_ACCESSTOKEN, WF_APP_LASTACTION_TIME
	}

	private final SharedPreferences prefs;

	public AppPreferences(Context context) {
		prefs = context.getSharedPreferences("E2MPreferences", Context.MODE_PRIVATE);
	}

	public void SavePreferences(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/** The stored text, or "" when none is stored. */
	public String LoadPreferences(String key) {
		return prefs.getString(key, "");
	}

	public void removePreferences(String key) {
		prefs.edit().remove(key).commit();
	}

	public void clearAllPreferences() {
		prefs.edit().clear().commit();
	}

	public void setBooleanPref(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	/** False until set. */
	public boolean getBooleanPref(String key) {
		return prefs.getBoolean(key, false);
	}

	/** An event filter is on until switched off. */
	public boolean getBooleanPrefForFilters(String key) {
		return prefs.getBoolean(key, true);
	}
}
