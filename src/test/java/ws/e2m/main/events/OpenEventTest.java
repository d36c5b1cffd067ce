/*
 * Robolectric tests of opening an event from the event list. Tapping a row downloads the event
 * into the local database and leads to the hub, or first to a disclaimer, tutorial or splash
 * screen, depending on the rows in backend.store. Tests seed store rows, sign in, move through
 * screens with tap and nextActivity, and check the screens reached, the DataBaseHandler contents
 * and files on disk. Later tests change store rows after the first download and run a refresh,
 * then check that changes arrive and untouched data stays.
 */
package ws.e2m.main.events;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import e2mbackend.Backend;
import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.home.HubTest;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Session;
import ws.e2m.main.screens.DisclaimerActivity;
import ws.e2m.main.screens.EventListActivity;
import ws.e2m.main.screens.EventSplashScreenActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.SplashScreen;
import ws.e2m.main.screens.TutorialActivity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class OpenEventTest extends AppTestBase {

	/**
	 * Does not sign in, so callers sign in first. Each call builds a fresh list screen, which is
	 * how tests open the same event a second time.
	 */
	EventListActivity openList() throws Exception {
		EventListActivity list = Robolectric.buildActivity(EventListActivity.class).setup().get();
		waitUntil(() -> true);
		return list;
	}

	/** Taps the row of the event named name in the list; returns the screen that opens next. */
	Activity tap(EventListActivity list, String name) throws Exception {
		// Clicks every row whose label equals name exactly. If no row matches, nothing is clicked
		// and the result rests on whatever nextActivity finds.
		RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_event_list);
		for (int i = 0; i < rv.getChildCount(); i++) {
			TextView label = (TextView) rv.getChildAt(i).findViewById(R.id.label1);
			if (label != null && label.getText().toString().equals(name))
				rv.getChildAt(i).performClick();
		}
		return nextActivity(list);
	}

	@Test
	public void tappingAnEventDownloadsItAndOpensItsHub() throws Exception {
		signIn("alice@e2m.example", "alice123");
		Activity next = tap(openList(), "E2M Summit 2030");
		assertTrue(next instanceof MainHome_Activity);
		DataBaseHandler db = DataBaseHandler.getInstance(app);
		// The hub's local session count for event 1001 must equal the number of Sessions rows the
		// backend store holds for that event.
		assertEquals(backend.store.rows("Sessions", "EventID", "1001").size(), db.getAllSession("1001").size());
		assertEquals("E2M Summit 2030", UtilClass.getInstance().currentevents.eventName);
		assertNotNull(((MainHome_Activity) next).getSupportFragmentManager().findFragmentById(R.id.realtabcontent));
	}

	@Test
	public void disclaimerOfFrequencyOneShowsOnceThenTheEventOpensDirectly() throws Exception {
		signIn("alice@e2m.example", "alice123");
		Activity next = tap(openList(), "E2M Partner Day");
		// This event shows a disclaimer on the first open only. After agreeing, a second tap from
		// a fresh list goes straight to the hub.
		assertTrue(next instanceof DisclaimerActivity);
		assertEquals("I agree", ((TextView) next.findViewById(R.id.txt_proceed)).getText().toString());
		next.findViewById(R.id.txt_proceed).performClick();
		assertTrue(nextActivity(next) instanceof MainHome_Activity);
		assertTrue(tap(openList(), "E2M Partner Day") instanceof MainHome_Activity);
	}

	/** Two tutorial pages of event 1001 on the stand-in, with their images. */
	public static void putTutorialPages(Backend backend) throws Exception {
		// For i of 1 and 2 this puts TutorialFiles rows 41 and 42 with DisplayOrder 1 and 2, and
		// Files rows 91 and 92. Each Files row's Path equals the matching tutorial row's FilePath,
		// which ties each page to its image data.
		for (int i = 1; i <= 2; i++) {
			backend.store.put("TutorialFiles", new JSONObject().put("ID", "4" + i).put("EventID", "1001").put("FileName", "page" + i + ".png")
					.put("FilePath", "tutorial/page" + i + ".png").put("DisplayOrder", "" + i));
			backend.store.put("Files", new JSONObject().put("ID", "9" + i).put("Path", "tutorial/page" + i + ".png").put("Data", HubTest.png()));
		}
	}

	@Test
	public void tutorialShowsOnceAndTheSplashOnceItsFileCameWithTheEventMedia() throws Exception {
		putTutorialPages(backend);
		// Files row 93 and MediaFiles row 31 share the same path, so the splash image for event
		// 1001 comes with the event media. Its size is set to the screen pixel constants.
		backend.store.put("Files", new JSONObject().put("ID", "93").put("Path", "media/summit/splash.png").put("Data", HubTest.png()));
		backend.store.put("MediaFiles", new JSONObject().put("ID", "31").put("EventID", "1001").put("Name", "media/summit/splash.png")
				.put("LengthX", UtilClass.SCREEN_X_PIXEL).put("LengthY", UtilClass.SCREEN_Y_PIXEL).put("Type", "1").put("Switch", "false").put("TimeSpan", "2"));
		signIn("alice@e2m.example", "alice123");
		Activity tutorial = tap(openList(), "E2M Summit 2030");
		// With tutorial pages present, the first open shows the tutorial, and skip leads on to the
		// hub.
		assertTrue(tutorial instanceof TutorialActivity);
		tutorial.findViewById(R.id.tv_skip).performClick();
		MainHome_Activity hub = (MainHome_Activity) nextActivity(tutorial);
		// Settings, Refresh Data: the event's data and media come down again
		hub.onOptionsItemSelectedForDynamicMenu(32, false);
		waitUntil(() -> true);
		ListView settings = (ListView) hub.findViewById(R.id.lv_me_list);
		// Tapping the first settings row starts the refresh. The test then waits until splash.png
		// exists in the folder that setMckSplashDirpath gives for that name, the size folder and
		// the event.
		settings.performItemClick(settings.getChildAt(0), 0, 0);
		File splashFile = new File(UtilClass.getInstance().setMckSplashDirpath("splash.png", "1080_1920", "1001"), "splash.png");
		waitUntil(() -> splashFile.exists());
		// Menu item 26 opens the event list from the hub.
		hub.onOptionsItemSelectedForDynamicMenu(26, false);
		Activity splash = tap((EventListActivity) nextActivity(hub), "E2M Summit 2030");
		// The splash now shows with a background and moves on to the hub. A further open from a
		// fresh list goes straight to the hub, so the tutorial and the splash each appear once.
		assertTrue(splash instanceof EventSplashScreenActivity);
		assertNotNull(splash.findViewById(R.id.iv_splash).getBackground());
		assertTrue(nextActivity(splash) instanceof MainHome_Activity);
		assertTrue(tap(openList(), "E2M Summit 2030") instanceof MainHome_Activity);
	}

	/** The picture drawn as the background of the tutorial page on show. */
	static Bitmap shownPicture(ViewPager pages) {
		// The page on show is the child whose left edge equals the pager's scroll offset. The
		// result is null when no child lines up or when the background is not a BitmapDrawable.
		for (int i = 0; i < pages.getChildCount(); i++)
			if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
				Drawable d = pages.getChildAt(i).findViewById(R.id.image).getBackground();
				return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
			}
		return null;
	}

	@Test
	public void tutorialPagesShowTheirDownloadedPictures() throws Exception {
		// The two bitmaps differ in size and colour, so sameAs can tell the pages apart. Each one
		// is PNG-encoded and stored as Base64 in its Files row.
		Bitmap[] pictures = { Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(3, 7, Bitmap.Config.ARGB_8888) };
		pictures[0].eraseColor(Color.RED);
		pictures[1].eraseColor(Color.BLUE);
		for (int i = 1; i <= 2; i++) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			pictures[i - 1].compress(Bitmap.CompressFormat.PNG, 100, png);
			backend.store.put("TutorialFiles", new JSONObject().put("ID", "4" + i).put("EventID", "1001").put("FileName", "page" + i + ".png")
					.put("FilePath", "tutorial/page" + i + ".png").put("DisplayOrder", "" + i));
			backend.store.put("Files", new JSONObject().put("ID", "9" + i).put("Path", "tutorial/page" + i + ".png")
					.put("Data", Base64.getEncoder().encodeToString(png.toByteArray())));
		}
		Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Starting from the splash screen, act handles each screen with the account and event
		// 1001. The loop stops at the tutorial, or earlier if act returns false.
		while (!(screen instanceof TutorialActivity) && act(screen, "alice@e2m.example", "alice123", "1001"))
			screen = nextActivity(screen);
		ViewPager pages = (ViewPager) screen.findViewById(R.id.view_pager);
		waitUntil(() -> pages.getChildCount() == 2);
		assertTrue("page 1 shows page 1's picture", pictures[0].sameAs(shownPicture(pages)));
		// The same button moves to the next page. A scroll of one page width means page 2 is on
		// show.
		tap(screen.findViewById(R.id.tv_done)); // Next
		waitUntil(() -> { pages.computeScroll(); return pages.getScrollX() == pages.getWidth(); }); // as frames drawn move the scroll on
		assertTrue("page 2 shows page 2's picture", pictures[1].sameAs(shownPicture(pages)));
		// Done; page 1's file is then gone from the device, and the Tutorial menu item (55) shows it from the host
		tap(screen.findViewById(R.id.tv_done));
		MainHome_Activity hub = (MainHome_Activity) nextActivity(screen);
		// Page 1's file is deleted from the tutorial_assets folder. The final wait passes only
		// once the reopened pager shows page 1's bitmap anyway.
		new File(UtilClass.getInstance().setMckSplashDirpath("page1.png", "tutorial_assets", "1001"), "page1.png").delete();
		hub.onOptionsItemSelectedForDynamicMenu(55, false);
		ViewPager again = (ViewPager) nextActivity(hub).findViewById(R.id.view_pager);
		waitUntil(() -> pictures[0].sameAs(shownPicture(again)));
	}

	/** A pull-to-refresh gesture: the layout's refresh listener runs. */
	static void pull(SwipeRefreshLayout layout) throws Exception {
		// Reads the private mListener field by reflection and calls onRefresh directly, so no
		// touch gesture is involved. It throws NoSuchFieldException if the field is absent, and a
		// NullPointerException if no listener is set.
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
	}

	@Test
	public void laterUpdatesBringWhatChangedAndKeepTheRest() throws Exception {
		signIn("alice@e2m.example", "alice123");
		MainHome_Activity hub = (MainHome_Activity) tap(openList(), "E2M Summit 2030");
		// Session 611 is put again under a new name, using a copy made by parsing its JSON text,
		// and session 616 is deleted. A refresh therefore has one change and one removal to bring.
		backend.store.put("Sessions", new JSONObject(backend.store.find("Sessions", "ID", "611").toString()).put("Name", "Opening Keynote, moved"));
		backend.store.delete("Sessions", backend.store.find("Sessions", "ID", "616"));
		DataBaseHandler db = DataBaseHandler.getInstance(app);
		int sessions = db.getAllSession("1001").size(), speakers = db.getAllSpeaker("1001").size();
		pull((SwipeRefreshLayout) hub.findViewById(R.id.swipe_container));
		// Waiting for exactly one session fewer confirms the removal arrived. Then 611 must carry
		// its new title, 612 its old one, and the speaker count must stay the same.
		waitUntil(() -> db.getAllSession("1001").size() == sessions - 1);
		Map<String, String> titles = new HashMap<String, String>();
		for (Session s : db.getAllSession("1001"))
			titles.put(s.instanceId, s.title);
		assertEquals("Opening Keynote, moved", titles.get("611"));
		assertEquals("Designing for Everyone", titles.get("612"));
		assertEquals(speakers, db.getAllSpeaker("1001").size());

		// This itinerary row adds session 612 for user 501 after the refresh. It must be absent
		// locally until the event is opened again from the list.
		backend.store.put("Itinerary", new JSONObject().put("ID", "71").put("EventID", "1001").put("UserID", "501").put("ParentID", "501")
				.put("Name", "My Agenda").put("SessionID", "612").put("AllowRemoval", "true"));
		assertFalse(db.isSessionExistsInItinerary("1001", "501", "612"));
		hub.onOptionsItemSelectedForDynamicMenu(26, false); // the event list, as the hub's menu opens it (a list opened anew opens the current event by itself)
		assertTrue(tap((EventListActivity) nextActivity(hub), "E2M Summit 2030") instanceof MainHome_Activity);
		assertTrue(db.isSessionExistsInItinerary("1001", "501", "612"));
	}

	/** Bob uses the device after Alice opened the event: Refresh Data brings Bob's own part (InitialData5U), his meeting permission. */
	@Test
	public void aSecondUserOnTheDeviceGetsTheirOwnPartOfTheEventData() throws Exception {
		signIn("alice@e2m.example", "alice123");
		assertTrue(tap(openList(), "E2M Summit 2030") instanceof MainHome_Activity);
		DataBaseHandler db = DataBaseHandler.getInstance(app);
		// After the first account opens the event, its local meeting user type for event 1001
		// reads 5,8.
		assertEquals("5,8", db.getMeetingUserType("1001", "501"));
		signIn("bob@e2m.example", "bob123");
		MainHome_Activity hub = (MainHome_Activity) tap(openList(), "E2M Summit 2030");
		// Settings, Refresh Data: the event's data comes down for Bob
		hub.onOptionsItemSelectedForDynamicMenu(32, false);
		waitUntil(() -> true);
		AppPreferences pref = new AppPreferences(app);
		pref.SavePreferences(AppPreferences.Storage.LAST_UPDATED_LOCAL_DEV_DATE.name(), ""); // set anew when the refresh is done
		ListView settings = (ListView) hub.findViewById(R.id.lv_me_list);
		settings.performItemClick(settings.getChildAt(0), 0, 0);
		// The preference turning non-blank marks the end of the refresh. After that, user 502's
		// meeting user type must read 5.
		waitUntil(() -> !UtilClass.isNullOrBlank(pref.LoadPreferences(AppPreferences.Storage.LAST_UPDATED_LOCAL_DEV_DATE.name())));
		assertEquals("Bob's own meeting permission", "5", db.getMeetingUserType("1001", "502"));
	}
}
