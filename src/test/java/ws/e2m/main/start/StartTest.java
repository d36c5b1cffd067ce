/*
 * Starts SplashScreen under Robolectric and checks which screen it opens next. That depends on
 * whether a user is stored, on the fields of client row 1 in the backend's Clients table, on the
 * upgrade flag and network state, on a mandatory-update flag and on push-message extras. The
 * launch helper builds and sets up a fresh splash activity for each start. nextIntent takes the
 * next activity started on the application. client rewrites fields of the client row before a
 * launch so the splash screen reads the new settings.
 */
package ws.e2m.main.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import e2mbackend.Call;
import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.events.OpenEventTest;
import ws.e2m.main.screens.EmailLoginActivity;
import ws.e2m.main.screens.EventListActivity;
import ws.e2m.main.screens.SSOAuthenticationActivity;
import ws.e2m.main.screens.SplashScreen;
import ws.e2m.main.screens.TutorialActivity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class StartTest extends AppTestBase {

	private Activity launch(Intent intent) {
		return Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
	}

	private Intent nextIntent() throws Exception {
		final Intent[] next = new Intent[1];
		// A one-slot array lets the lambda store the intent, since captured locals must be
		// effectively final; getNextStartedActivity consumes it, so each intent is returned once.
		waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	private void client(String... nv) {
		JSONObject client = backend.store.find("Clients", "ID", "1");
		// Arguments come in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the last name.
		for (int i = 0; i < nv.length; i += 2)
			Call.put(client, nv[i], nv[i + 1]);
		backend.store.put("Clients", client);
	}

	@Test
	public void withNoStoredUserTheClientSettingsChooseTheLoginScreen() throws Exception {
		launch(null);
		assertEquals(EmailLoginActivity.class.getName(), nextIntent().getComponent().getClassName());
		// With DirectURL true, the splash opens the SSO screen instead of email login and sets
		// UtilClass.SSOURL to the backend's /saml/sso.aspx page.
		client("DirectURL", "true");
		launch(null);
		assertEquals(SSOAuthenticationActivity.class.getName(), nextIntent().getComponent().getClassName());
		assertEquals("http://127.0.0.1:" + backend.port() + "/saml/sso.aspx", UtilClass.SSOURL); // the stand-in's SSO page
	}

	@Test
	public void aStoredUserGoesStraightToTheEventList() throws Exception {
		signIn("alice@e2m.example", "alice123");
		UtilClass.getInstance(true);
		assertEquals(EventListActivity.class, nextActivity(launch(null)).getClass());
		// The signed-in user ID 501 is what the other tests expect for this account.
		assertEquals("501", UtilClass.getInstance().user.userID);
	}

	@Test
	public void afterAnUpgradeWithNoNetworkAStoredUserStillGoesToTheEventList() throws Exception {
		signIn("alice@e2m.example", "alice123");
		UtilClass.getInstance(true);
		// The upgrade flag and a missing active network do not keep a stored user from the event
		// list.
		new AppPreferences(app).SavePreferences(AppPreferences.Storage.IS_APP_UPGRADE.name(), "true");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		launch(null);
		assertEquals(EventListActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void aMandatoryUpdateStopsTheStartWithItsDialog() throws Exception {
		// The flag is set and 2.0 differs from the installed version, so the start halts at the
		// update dialog and no activity is started until OK opens an ACTION_VIEW intent.
		client("MandatoryUpdate", "true", "AppVersion", "2.0");
		launch(null);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_error) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("There is a newer version of the app available. Please update now.",
				((TextView) dialog.findViewById(R.id.tv_error)).getText().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void anUpdateIsMandatoryOnlyWhenFlaggedAndTheVersionDiffers() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).get();
		// The private check is called by reflection; it takes the flag and the server's version.
		Method check = SplashScreen.class.getDeclaredMethod("checkMandatoryAppUpdate", String.class, String.class);
		check.setAccessible(true);
		// the installed version is 1.0
		assertTrue((Boolean) check.invoke(splash, "TRUE", "0.9"));
		// The flag is matched ignoring case, and any differing version counts, even the lower 0.9;
		// an equal or empty version, or a false or null flag, never forces an update.
		assertFalse((Boolean) check.invoke(splash, "true", "1.0"));
		assertFalse((Boolean) check.invoke(splash, "true", ""));
		assertFalse((Boolean) check.invoke(splash, "false", "2.0"));
		assertFalse((Boolean) check.invoke(splash, null, "2.0"));
	}

	@Test
	public void pushExtrasReachTheEventListUnderTheAppsNames() throws Exception {
		signIn("alice@e2m.example", "alice123");
		Intent push = new Intent().putExtra("type", "5").putExtra("eventid", "1001").putExtra("ID", "77");
		launch(push);
		// Without a "time" extra the push extras are dropped; with it, type, eventid and ID are
		// passed on as PUSHMSGTYPE, PUSHMSGEVENTID and PUSHMSGINSTANCEID, with COMINGFROM set to
		// PUSHMESSAGE.
		assertFalse(nextIntent().hasExtra("PUSHMSGTYPE"));
		launch(push.putExtra("time", "2030-05-12 09:00:00"));
		Intent list = nextIntent();
		assertEquals("5", list.getStringExtra("PUSHMSGTYPE"));
		assertEquals("1001", list.getStringExtra("PUSHMSGEVENTID"));
		assertEquals("77", list.getStringExtra("PUSHMSGINSTANCEID"));
		assertEquals("PUSHMESSAGE", list.getStringExtra("COMINGFROM"));
	}

	@Test
	public void theTutorialsPagesFillTheScreenAboveItsButtons() throws Exception {
		OpenEventTest.putTutorialPages(backend);
		Activity screen = launch(null);
		// Steps one screen at a time, letting act fill each in with these credentials, until the
		// tutorial shows or act reports it cannot go on.
		while (!(screen instanceof TutorialActivity) && act(screen, "alice@e2m.example", "alice123", "1001"))
			screen = nextActivity(screen);
		ViewPager pages = (ViewPager) screen.findViewById(R.id.view_pager);
		View buttons = screen.findViewById(R.id.rlButtomContainer);
		int[] p = new int[2], b = new int[2];
		pages.getLocationInWindow(p);
		buttons.getLocationInWindow(b);
		// The pager starts at the window's top, ends where the button bar begins, and the bar ends
		// at the decor view's height.
		assertEquals(0, p[1]);
		assertEquals(b[1], p[1] + pages.getHeight()); // the page down to the Skip / Next bar at the window's foot
		assertEquals(screen.getWindow().getDecorView().getHeight(), b[1] + buttons.getHeight());
		View image = null; // the shown page's picture takes the page
		// The page now shown is the child whose left edge equals the pager's scroll offset.
		for (int i = 0; i < pages.getChildCount(); i++)
			if (pages.getChildAt(i).getLeft() == pages.getScrollX())
				image = pages.getChildAt(i).findViewById(R.id.image);
		assertEquals(pages.getWidth() + "x" + pages.getHeight(), image.getWidth() + "x" + image.getHeight());
		tap(screen.findViewById(R.id.tv_done));
		// tv_done on the first page moves on to page 1 rather than closing the tutorial.
		assertEquals(1, pages.getCurrentItem());
	}
}
