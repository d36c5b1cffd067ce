package ws.e2m.main.social;

import android.content.Context;

/**
 * Keeps the Yammer access token of the signed-in user.
 */
public class YammerPreference {

	public static void CachingToken(Context context, String token) {
		context.getSharedPreferences("yammer", Context.MODE_PRIVATE).edit().putString("token", token).commit();
	}
}
