package ws.e2m.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import e2mbackend.Backend;
import ws.e2m.main.adapters.EventAdapterForRecyclerView;
import ws.e2m.main.asynctask.AuthenticationTask;
import ws.e2m.main.asynctask.EventTask;
import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.screens.DisclaimerActivity;
import ws.e2m.main.screens.EmailLoginActivity;
import ws.e2m.main.screens.EventListActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.OTPLoginActivity;
import ws.e2m.main.screens.PasswordLoginActivity;
import ws.e2m.main.screens.SplashScreen;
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
		HttpManager.PHOTOWALL_BASE = base;
		HttpManager.SURVEY_BASE = base;
		HttpManager.PORTAL_BASE = base;
		HttpManager.TRIVIA_BASE = base;
		HttpManager.CONTENT_BASE = base;
		HttpManager.EVENTCMS_BASE = base;
		HttpManager.EVENTAPP_CMS_BASE = base;
		HttpManager.EVENTAPP_MEDIA_BASE = base;
		HttpManager.CSV_BASE = base;
		HttpManager.AGENDA_BASE = base;
		HttpManager.VENDOR_CMS_BASE = base;
		HttpManager.SAMPLE_CMS_BASE = base;
		HttpManager.APP_BACKEND_BASE = base;
		HttpManager.CMS_ASSETS_BASE = base;
		UtilClass.ISSSOUSER = UtilClass.ISSSODIRECT = UtilClass.ISSSOENABLED = UtilClass.HAS_DEFAULT_SSO_DOMAIN = false; // as in a new process
		app = (MyApplication) RuntimeEnvironment.getApplication();
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as a phone is: tap/swipe hand a finger to the root view, past the ViewRootImpl that would switch touch mode on
		// an installed app is signed (the login screen logs its key hash)
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature(new byte[] { 1 }) };
	}

	@After
	public void stopBackend() throws Exception {
		// the app's tasks still under way end here, against the stand-in: their answers would otherwise land in the next test
		java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		waitUntil(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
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
	 * Starts the app from the launcher (SplashScreen) and goes its way as a user would: the login screens
	 * (a one-time PIN is read from the stand-in's mails), then the event from the event list; the hub.
	 */
	protected MainHome_Activity launch(String email, String password, String event) throws Exception {
		Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
		while (act(screen, email, password, event))
			screen = nextActivity(screen);
		if (!(screen instanceof MainHome_Activity))
			throw new AssertionError("stopped at " + screen.getClass().getSimpleName());
		return (MainHome_Activity) screen;
	}

	/** Does what the user would on screen; false when there is nothing more to do. */
	protected boolean act(Activity screen, String email, String password, String event) throws Exception {
		if (screen instanceof EmailLoginActivity && email != null && password != null)
			return enter(screen, R.id.et_email, email, R.id.rl_proceed);
		if (screen instanceof PasswordLoginActivity)
			return enter(screen, R.id.et_password, password, R.id.btn_login);
		if (screen instanceof OTPLoginActivity) {
			waitUntil(() -> !backend.store.rows("Mails", "To", email).isEmpty());
			JSONObject mail = backend.store.rows("Mails", "To", email).get(0);
			System.out.println("[app] mail: " + mail.optString("Text"));
			return enter(screen, R.id.et_password, mail.optString("Text").replaceAll("\\D", ""), R.id.btn_login);
		}
		if (screen instanceof EventListActivity && event != null) {
			RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_event_list);
			EventAdapterForRecyclerView events = (EventAdapterForRecyclerView) list.getAdapter();
			for (int i = 1; i < events.getItemCount(); i++)
				if (events.getItem(i).eventID.equals(event)) {
					System.out.println("[app] opens event " + event + ": " + events.getItem(i).eventName);
					list.scrollToPosition(i);
					waitUntil(() -> true);
					tap(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ll_event_box));
					return true;
				}
			return false;
		}
		if (screen instanceof MainHome_Activity) {
			waitUntil(() -> true);
			return false;
		}
		if (screen instanceof DisclaimerActivity) {
			tap(screen.findViewById(R.id.txt_proceed));
			return true;
		}
		return screen instanceof SplashScreen || screen.getClass().getSimpleName().matches("EventSplash.*|EventWelcome.*|Tutorial.*");
	}

	private boolean enter(Activity screen, int field, String text, int button) throws Exception {
		((EditText) screen.findViewById(field)).setText(text);
		tap(screen.findViewById(button));
		return true;
	}

	/**
	 * A finger's tap: a touch at the view's centre, through its window (scrolled into view first, as a finger
	 * would); what lies there gets it, so a control that shows nothing or is covered is not reached.
	 */
	protected void tap(View view) throws Exception {
		view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
		waitUntil(() -> true);
		View root = view.getRootView();
		int[] at = new int[2], window = new int[2];
		view.getLocationInWindow(at);
		root.getLocationInWindow(window);
		float x = at[0] - window[0] + view.getWidth() / 2f, y = at[1] - window[1] + view.getHeight() / 2f;
		if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || x >= root.getWidth() || y >= root.getHeight())
			throw new AssertionError("a finger can't reach " + view);
		long t = android.os.SystemClock.uptimeMillis();
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // a list acts once the press has shown
		waitUntil(() -> true);
	}


	/**
	 * A finger's horizontal drag across a view, through its window, at its middle height: from the fraction
	 * `from` of its width to the fraction `to` (1 to 0 is right to left); then frames are drawn while what
	 * it moved settles.
	 */
	protected void swipe(View row, float from, float to) throws Exception {
		View root = row.getRootView();
		int[] at = new int[2], window = new int[2];
		row.getLocationInWindow(at);
		root.getLocationInWindow(window);
		float x0 = at[0] - window[0] + row.getWidth() * from, x1 = at[0] - window[0] + row.getWidth() * to;
		float y = at[1] - window[1] + row.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int i = 1; i <= 10; i++)
			root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, x1, y, 0));
		Bitmap frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
			root.draw(new Canvas(frame));
		}
	}

	/** The text of each row of a list: the row's view id, or the row itself when it is a TextView. */
	protected static java.util.List<String> texts(View list, int id) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		ViewGroup g = (ViewGroup) list;
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = id == 0 ? g.getChildAt(i) : g.getChildAt(i).findViewById(id);
			if (v instanceof TextView)
				out.add(((TextView) v).getText().toString());
		}
		return out;
	}

	protected static View row(View list, int id, String text) {
		ViewGroup g = (ViewGroup) list;
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = id == 0 ? g.getChildAt(i) : g.getChildAt(i).findViewById(id);
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
				return g.getChildAt(i);
		}
		throw new AssertionError("no row " + text + " in " + texts(list, id));
	}

	/** Draws a frame, which moves the drawer's slide on. */
	protected static boolean drawn(MainHome_Activity hub) {
		View root = hub.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		return true;
	}

	/** Opens the side menu on group, and chooses item there (scrolling the items down to it, as a finger would). */
	protected void choose(MainHome_Activity hub, String group, String item) throws Exception {
		hub.findViewById(R.id.btn_home).performClick();
		waitUntil(() -> drawn(hub) && hub.sm.isMenuShowing());
		android.widget.ListView items = (android.widget.ListView) hub.findViewById(R.id.lv_mySubContent);
		row(hub.findViewById(R.id.lv_myMainContent), R.id.tv1, group).performClick();
		waitUntil(() -> {
			if (texts(items, R.id.tv1).contains(item))
				return true;
			if (items.getCount() > 0) // on down a page, back to the top once the last item shows
				items.setSelection(items.getLastVisiblePosition() >= items.getCount() - 1 ? 0 : items.getFirstVisiblePosition() + Math.max(1, items.getChildCount() - 1));
			return false;
		});
		row(items, R.id.tv1, item).performClick();
		waitUntil(() -> drawn(hub) && !hub.sm.isMenuShowing()); // the menu slides shut, so that Back leaves the screen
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
