// Stand-in for Firebase Analytics: no analytics service here, events only go to the log.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

	private static FirebaseAnalytics instance;
	private boolean enabled = true;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new FirebaseAnalytics();
		return instance;
	}

	public void setAnalyticsCollectionEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * The duration is ignored here, unlike Firebase, which applies it to sessions.
	 */
	public void setMinimumSessionDuration(long milliseconds) {
	}

	public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
		if (enabled)
			Log.d("FirebaseAnalytics", "screen " + screenName);
	}

	public void logEvent(String name, Bundle params) {
		if (enabled)
			Log.d("FirebaseAnalytics", "event " + name + " " + params);
	}
}
