package ws.e2m.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import e2mbackend.Backend;
import ws.e2m.main.asynctask.AuthenticationTask;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Starts the backend stand-in on 127.0.0.1 for each test, points the app at it, and runs the main
 * looper while the app's background tasks work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Backend backend;
	protected MyApplication app;
	/** The activities the test created; destroyed after it, so that none of their timers outlives it. */
	private final java.util.List<ActivityController<?>> created = new java.util.ArrayList<ActivityController<?>>();

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start(0);
		String base = "http://127.0.0.1:" + backend.port();
		HttpManager.API_BASE = base;
		HttpManager.SERVICES_BASE = base;
		HttpManager.UPLOADS_BASE = base;
		HttpManager.ASSISTANT_BASE = base;
		HttpManager.ASSISTANT_META_BASE = base;
		HttpManager.CMS_BASE = base;
		HttpManager.MEDIA_BASE = base;
		HttpManager.WEATHER_BASE = base;
		app = (MyApplication) RuntimeEnvironment.getApplication();
		// an installed app is signed (the login screen logs its key hash)
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature(new byte[] { 1 }) };
	}

	@After
	public void stopBackend() {
		for (ActivityController<?> c : created)
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
			}
		backend.stop();
	}

	/** Runs the main looper, letting background tasks finish, until the condition holds (20 s at most). */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in time");
			Thread.sleep(20);
		}
	}

	/** Waits for the activity that the app starts next, and creates it as the system would. */
	protected Activity nextActivity(Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return start(next[0]);
	}

	protected Activity start(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		created.add(controller);
		return controller.setup().get();
	}

	/**
	 * Signs in through the app's own tasks (UserAuthentication, the user's events, the event's data
	 * download) and opens the event's hub, as the app does after a login.
	 */
	protected MainHome_Activity openEvent(String email, String password, final String eventID) throws Exception {
		ParseUser user = signIn(email, password);
		UtilClass.context = app; // as the event list does, before the event's download
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		UtilClass util = UtilClass.getInstance();
		DataBaseHandler db = DataBaseHandler.getInstance(app);
		final boolean[] done = new boolean[1];
		new GenericDataDownloadTask(host, false, user.accessToken, db, eventID, util.user.userID, () -> done[0] = true).execute();
		waitUntil(() -> done[0]);
		for (ws.e2m.main.models.Event e : db.getAllEvent(null, util.user.userID))
			if (e.eventID.equals(eventID))
				util.currentevents = e;
		new AppPreferences(app).SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), eventID);
		util.setEventSettings(db);
		ActivityController<MainHome_Activity> hub = Robolectric.buildActivity(MainHome_Activity.class);
		created.add(hub);
		return hub.setup().get();
	}

	/** Signs in and stores the user and the user's events as the login screens do. */
	protected ParseUser signIn(String email, String password) throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final ParseUser[] login = new ParseUser[1];
		new AuthenticationTask(host, result -> login[0] = (ParseUser) result).execute(email, password);
		waitUntil(() -> login[0] != null);
		UtilClass util = UtilClass.getInstance(true);
		AppPreferences pref = new AppPreferences(app);
		DataBaseHandler db = DataBaseHandler.getInstance(app);
		util.user = login[0].user;
		pref.SavePreferences(AppPreferences.Storage.CS_USER_NAME.name(), email);
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ID.name(), util.user.userID);
		pref.SavePreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name(), login[0].accessToken);
		db.insertUser(util.user);
		final boolean[] done = new boolean[1];
		new EventTask(host, db, () -> done[0] = true, false, "").execute(util.user.userID, "", "", "", "0", "");
		waitUntil(() -> done[0]);
		return login[0];
	}
}
