// Stand-in for the LinkedIn SDK's LISessionManager: the LinkedIn app is absent, so sign-in always fails.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

public class LISessionManager {

	private static LISessionManager instance;

	public static synchronized LISessionManager getInstance(Context context) {
		if (instance == null)
			instance = new LISessionManager();
		return instance;
	}

	public void init(Activity activity, Scope scope, AuthListener listener, boolean showGoToAppStoreDialog) {
		listener.onAuthError(new LIAuthError("LinkedIn app is not installed"));
	}

	/**
	 * Does nothing here; the SDK would finish sign-in from the returned result.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
