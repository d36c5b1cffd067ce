package ws.e2m.main.screens;

import android.app.Activity;
import android.widget.Toast;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.util.UtilClass;

/**
 * What the login and registration steps repeat: the note when the device is offline, and the
 * service's answer to a sign-in.
 */
final class LoginSteps {

	private LoginSteps() {
	}

	/** Whether the device is online; when it is not, a short note says so. */
	static boolean online(Activity activity) {
		if (UtilClass.isNetworkAvailable(activity))
			return true;
		Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * The answer (a ParseUser) to a sign-in of email: the user is logged in with password, or the
	 * refusal is shown.
	 */
	static CompleteTask signIn(final LoginBaseActivity activity, final String email, final String password) {
		return new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				ParseUser data = (ParseUser) result;
				if ("1".equals(data.statusCode) && data.user != null)
					activity.loggedIn(data.user, email, password, data.accessToken);
				else
					activity.refused(data.message);
			}
		};
	}
}
