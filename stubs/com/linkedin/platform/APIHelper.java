// Stand-in for the LinkedIn SDK's APIHelper: nobody is signed in, so every request fails.
package com.linkedin.platform;

import android.content.Context;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;

public class APIHelper {

	private static APIHelper instance;

	public static synchronized APIHelper getInstance(Context context) {
		if (instance == null)
			instance = new APIHelper();
		return instance;
	}

	public void getRequest(Context context, String url, ApiListener listener) {
		listener.onApiError(new LIApiError("access token is not set"));
	}
}
