/*
 * Covers hub screens that are opened by menu ID: announcements, useful info, social links, global
 * search, and Settings with Refresh Data. It also runs AnnouncementTask with no user signed in.
 * open signs in to the event, gives the menu ID to both setSelectedIndex and the dynamic menu
 * handler, and then waits. click turns a visible row's child index into an adapter position before
 * the item click. Row texts, rows and headings come from HubTest and AppTestBase helpers.
 */
package ws.e2m.main.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ws.e2m.main.home.HubTest.*;

import java.util.Arrays;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.AnnouncementTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.*;
import ws.e2m.main.util.UtilClass;

public class HubScreensTest extends AppTestBase {

	MainHome_Activity open(int menuID) throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		waitUntil(() -> true);
		hub.setSelectedIndex(menuID);
		hub.onOptionsItemSelectedForDynamicMenu(menuID, false);
		waitUntil(() -> true);
		return hub;
	}

	static void click(ListView list, String text) {
		View row = row(list, 0, text);
		// indexOfChild counts only rows on screen, so adding getFirstVisiblePosition gives the
		// adapter position the list's listener expects.
		list.performItemClick(row, list.indexOfChild(row) + list.getFirstVisiblePosition(), 0);
	}

	@Test
	public void announcementsListWhatTheServiceHoldsNewestFirst() throws Exception {
		MainHome_Activity hub = open(15);
		assertEquals("Announcements", heading(hub));
		ListView list = (ListView) hub.findViewById(R.id.lv_announcement);
		// Each row shows its title and formatted time, and the later announcement of the same day
		// comes first.
		assertEquals(Arrays.asList("Keynote moved\n2030-05-12 09:15 AM", "Doors open\n2030-05-12 08:00 AM"), texts(list, 0));
		click(list, "Doors open\n2030-05-12 08:00 AM");
		waitUntil(() -> shown(hub) instanceof AnnouncementDetail_Fragment);
		assertEquals("Announcement", heading(hub));
		assertEquals("Registration opens at 8am in the main lobby.",
				((TextView) hub.findViewById(R.id.tv_announcement_desc)).getText().toString().trim());
	}

	@Test
	public void announcementsAreStoredWhileNoUserIsSignedIn() throws Exception {
		// getInstance(true) starts a new session, so there is no user while the task runs.
		UtilClass.getInstance(true); // a new session: no user yet
		DataBaseHandler db = DataBaseHandler.getInstance(app);
		final boolean[] done = new boolean[1];
		// The task gets a bare activity, the database and a callback that sets done; its inputs
		// are passed as execute's strings.
		new AnnouncementTask(Robolectric.buildActivity(android.app.Activity.class).setup().get(), db, () -> done[0] = true, false)
				.execute("4", "1001", "1001", "");
		waitUntil(() -> done[0]);
		db.open();
		// Both announcements are stored although no user is signed in.
		assertEquals(2, db.getAllAnnouncement("1001", "").size());
	}

	@Test
	public void usefulInfoListsTheEventsItemsAndShowsOne() throws Exception {
		MainHome_Activity hub = open(29);
		ListView list = (ListView) hub.findViewById(R.id.lv_usefulinfo_list);
		assertEquals(Arrays.asList("Wi-Fi", "Cloakroom"), texts(list, 0));
		row(list, 0, "Cloakroom").performClick();
		waitUntil(() -> shown(hub) instanceof UsefulInfoDescriptionFragment);
		assertEquals("Cloakroom", heading(hub));
		// The description is loaded into the WebView as data, so the shadow's last
		// loadDataWithBaseURL holds its text.
		assertTrue(shadowOf((WebView) hub.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("open 8am to 7pm"));
	}

	@Test
	public void socialLinksOpenTheirPageInTheApp() throws Exception {
		MainHome_Activity hub = open(38);
		ListView list = (ListView) hub.findViewById(R.id.lv_sociallinkslist);
		assertEquals(Arrays.asList("Twitter", "Website"), texts(list, 0));
		click(list, "Website");
		waitUntil(() -> shown(hub) instanceof WebFragment);
		// The Website link opens in the app's WebFragment, which receives the address as its URL
		// argument.
		assertEquals("https://e2m.example", shown(hub).getArguments().getString("URL"));
	}

	@Test
	public void globalSearchFindsSessionsAndOrganizersAndNeedsThreeLetters() throws Exception {
		MainHome_Activity hub = open(100);
		assertTrue(shown(hub) instanceof GlobalSearchFragment);
		SearchView search = (SearchView) hub.findViewById(R.id.globalSearchViewhead);
		assertTrue(search.isShown());
		// With fewer than three characters, submitting only shows a toast.
		search.setQuery("co", true);
		assertEquals("Please enter at least three characters", ShadowToast.getTextOfLatestToast());
		search.setQuery("compil", true);
		RecyclerView results = (RecyclerView) hub.findViewById(R.id.rv_globalsearch);
		// Results arrive asynchronously, so the test waits for the session's title.
		waitUntil(() -> texts(results, 0).contains("Compilers in Practice"));
		search.setQuery("lovelace", true);
		waitUntil(() -> texts(results, 0).contains("Ada Lovelace"));
		// A new query replaces the earlier results rather than adding to them.
		assertFalse(texts(results, 0).contains("Compilers in Practice"));
	}

	@Test
	public void settingsRefreshDataBringsTheEventsChanges() throws Exception {
		// Media of type 6 sized to the screen is in the store during the refresh, and the refresh
		// must still finish.
		backend.store.put("MediaFiles", new JSONObject().put("ID", "62").put("EventID", "1001").put("Type", "6").put("Name", "media/summit/extra.png")
				.put("LengthX", UtilClass.SCREEN_X_PIXEL).put("LengthY", UtilClass.SCREEN_Y_PIXEL)); // a kind of media the app doesn't download
		MainHome_Activity hub = open(32);
		ListView list = (ListView) hub.findViewById(R.id.lv_me_list);
		assertEquals("Refresh Data", texts(list, R.id.tv_me_value).get(0));
		// A third useful-info item is added after the hub has loaded, so only Refresh Data can
		// bring it in.
		backend.store.put("UsefulInfo", new JSONObject().put("ID", "9").put("EventID", "1001").put("Name", "First aid")
				.put("Description", "Next to the cloakroom.").put("DisplayOrder", "3"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Two seeded items plus the new one make 3.
		waitUntil(() -> hub.databaseHandler.getUsefulInfo("1001").size() == 3);
		waitUntil(() -> shown(hub) instanceof HomeScreenGridFragment); // the branding is refreshed and the hub's first screen opens
	}

	@Test
	public void settingsRefreshDataFetchesTheBannersOffTheMainThread() throws Exception {
		backend.store.put("MediaFiles", new JSONObject().put("ID", "61").put("EventID", "1001").put("Type", "4").put("TimeSpan", "5")
				.put("Name", "banners/summit.png|https://e2m.example/offer").put("LengthX", "600px").put("LengthY", "100px"));
		MainHome_Activity hub = open(32);
		Thread main = android.os.Looper.getMainLooper().getThread();
		final Boolean[] onMain = new Boolean[1];
		// The route runs on a server thread, so it searches every thread's stack for the Settings
		// screen calling getByteArray and records whether that thread is the main looper's.
		e2mbackend.Backend.ROUTES.put("/banners/summit.png", call -> { // which thread of the Settings screen asks for the picture
			for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
				if (Arrays.toString(t.getValue()).contains(HelpSetting_Fragment_New.class.getName()) && Arrays.toString(t.getValue()).contains("getByteArray"))
					onMain[0] = t.getKey() == main;
			// The answer is empty text; only the calling thread matters here.
			return e2mbackend.Call.obj(e2mbackend.Call.TEXT, "");
		});
		try {
			ListView list = (ListView) hub.findViewById(R.id.lv_me_list);
			list.performItemClick(list.getChildAt(0), 0, 0);
			waitUntil(() -> onMain[0] != null);
			assertFalse(onMain[0]);
		} finally {
			// The route is removed in finally so that later tests get the default answer.
			e2mbackend.Backend.ROUTES.remove("/banners/summit.png");
		}
	}

	@Test
	public void refreshDataAfterLosingTheEventGoesBackToTheEventList() throws Exception {
		MainHome_Activity hub = open(32);
		JSONObject alice = backend.store.find("Users", "ID", "501");
		// The user's row is copied with only event 1002, and event 1001 is deleted, so the refresh
		// finds the current event gone.
		backend.store.put("Users", new JSONObject(alice.toString()).put("Events", new org.json.JSONArray().put("1002")));
		backend.store.delete("Events", new JSONObject().put("ID", "1001"));
		ListView list = (ListView) hub.findViewById(R.id.lv_me_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The hub moves to the event list, shows curr_event_no_access and clears the saved current
		// event.
		assertEquals("ws.e2m.main.screens.EventListActivity", nextActivity(hub).getClass().getName());
		assertEquals(hub.getString(R.string.curr_event_no_access), ShadowToast.getTextOfLatestToast());
		assertEquals("", hub.pref.LoadPreferences("CS_CURRENTEVENT"));
	}
}
