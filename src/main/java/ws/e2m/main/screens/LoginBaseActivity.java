/*
 * Subclasses call required and refused while collecting input, then loggedIn once the service
 * accepts a sign-in. loggedIn keeps the credentials, user id and access token in preferences, and
 * saves the user to the database and the shared UtilClass. It then starts GCM and runs EventTask.
 * When EventTask completes, goToEventList reads the user's stored events. Any count other than one
 * opens EventListActivity. A single event becomes the current event and opens through
 * downloadTutorialAssets, with its data downloaded first unless that has already been done.
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.asynctask.PostLoginTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.AppPreferences.Storage;
import ws.e2m.main.util.UtilClass;

/**
 * What the login and registration screens share: the user's session is stored once the service
 * accepts them, their events are loaded, and the single event opens (its data, itinerary and notes
 * downloaded first) or the event list does.
 */
public abstract class LoginBaseActivity extends Activity {

	public UtilClass util = UtilClass.getInstance();
	public AppPreferences pref;
	public DataBaseHandler databaseHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// pref and databaseHandler exist only after this runs, so subclasses call super.onCreate
		// before using required, refused or loggedIn.
		pref = new AppPreferences(getApplicationContext());
		databaseHandler = DataBaseHandler.getInstance(this);
	}

	/** The text of field, or its error shown and null when it is empty. */
	String required(EditText field) {
		String value = field.getText().toString().trim();
		if (value.length() > 0)
			return value;
		// Focus moves to the empty field, so its error shows where the user types.
		field.requestFocus();
		field.setError(getString(R.string.login_field_required));
		return null;
	}

	/** A sign-in the service refused: its message, or the app's own. */
	void refused(String message) {
		Toast.makeText(this, UtilClass.isNullOrBlank(message) ? getString(R.string.login_failed) : message, Toast.LENGTH_LONG).show();
	}

	void loggedIn(ProfileUser user, String email, String password, final String accessToken) {
		pref.SavePreferences(Storage.CS_USER_NAME.name(), email);
		pref.SavePreferences(Storage.CS_USER_PASS.name(), password);
		pref.SavePreferences(Storage.CS_LOGIN_ID.name(), user.userID);
		pref.SavePreferences(Storage.CS_LOGIN_ACCESSTOKEN.name(), accessToken);
		util.user = user;
		databaseHandler.open();
		databaseHandler.insertUser(user);
		databaseHandler.close();
		util.initiateGCM(this);
		// goToEventList is only reached from this task's completion callback, so the event count
		// is read after the task finishes.
		new EventTask(this, databaseHandler, new ProcessTask() {
			@Override
			public void completeTask() {
				goToEventList(accessToken);
			}
		}, true, "false").execute(user.userID, "", "", "", "0", "");
	}

	private void goToEventList(final String accessToken) {
		databaseHandler.open();
		ArrayList<Event> events = databaseHandler.getAllEvent(null, util.user.userID);
		databaseHandler.close();
		// Zero events and several events both go to the list screen; only exactly one skips it.
		if (events.size() != 1) {
			startActivity(new Intent(this, EventListActivity.class));
			finish();
			return;
		}
		final Event event = events.get(0);
		util.currentevents = event;
		pref.SavePreferences(Storage.CS_CURRENTEVENT.name(), event.eventID);
		// The preference keyed by the event id holds the time of that event's last full download.
		// Any value means the data is already local, so only the tutorial assets are handled.
		if (!UtilClass.isNullOrBlank(pref.LoadPreferences(event.eventID))) {
			util.downloadTutorialAssets(this, databaseHandler, event, true);
			return;
		}
		new GenericDataDownloadTask(this, true, accessToken, databaseHandler, event.eventID, util.user.userID, new ProcessTask() {
			@Override
			public void completeTask() {
				// This download time is what the earlier check in this method finds on a later
				// login.
				pref.SavePreferences(event.eventID, new SimpleDateFormat("MMM d, yyyy h:mm a").format(new Date()));
				util.setEventSettings(databaseHandler);
				// PostLoginTask starts only after the event data has arrived and the event
				// settings have been applied; tutorial assets come last.
				new PostLoginTask(LoginBaseActivity.this, accessToken, databaseHandler, event.eventID, util.user.userID,
						new ProcessTask() {
							@Override
							public void completeTask() {
								util.downloadTutorialAssets(LoginBaseActivity.this, databaseHandler, event, true);
							}
						}).execute();
			}
		}).execute();
		util.InitialDataEventMicroServices(databaseHandler);
	}
}
