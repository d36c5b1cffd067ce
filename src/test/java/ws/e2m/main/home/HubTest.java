/*
 * Tests the hub's navigation surfaces: the home grid, side menu, footer tabs, event switching,
 * logout and the event banner. It also holds helpers that other hub tests import. tap sends a down
 * and up touch at a row's centre, so the RecyclerView's own touch handling decides the click.
 * names gathers each child's content description. shown returns the fragment in realtabcontent,
 * and heading reads the top heading. png builds a small Base64 PNG for the backend's Files
 * section.
 */
package ws.e2m.main.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.screens.EmailLoginActivity;
import ws.e2m.main.screens.EventListActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.*;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class HubTest extends AppTestBase {

	/** A finger tap on the row of a RecyclerView that shows text. */
	static void tap(RecyclerView rv, String text) {
		View cell = row(rv, 0, text);
		// The centre of the cell in the RecyclerView's coordinates, since getLeft and getTop are
		// relative to the parent.
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Both events share the same down time and the up comes 50 ms later, so the gesture reads
		// as a short tap at one point.
		rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The names of a list's rows as the screen reader reads them (without badges). */
	static List<String> names(View list) {
		List<String> out = new ArrayList<String>();
		// Only rows that exist as children are counted; String.valueOf turns a missing description
		// into the text null.
		for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++)
			out.add(String.valueOf(((ViewGroup) list).getChildAt(i).getContentDescription()));
		return out;
	}

	static Fragment shown(MainHome_Activity hub) {
		return hub.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	static String heading(MainHome_Activity hub) {
		return ((TextView) hub.findViewById(R.id.txt_topHeading)).getText().toString();
	}

	@Test
	public void homeGridShowsTheEventsHomeMenusAndOpensTheTappedOne() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		waitUntil(() -> true);
		assertTrue(shown(hub) instanceof HomeScreenGridFragment);
		assertEquals("Home", heading(hub));
		RecyclerView grid = (RecyclerView) hub.findViewById(R.id.rv_menuview);
		assertEquals(Arrays.asList("Agenda", "Attendees", "Exhibitors", "Announcements", "Messages", "Useful Info"), names(grid));
		int unread = hub.databaseHandler.getAllMsgUnReadCount("1001", "501");
		// The Messages cell adds the unread count in brackets when it is above zero: 3 unread
		// reads Messages (3).
		assertEquals(unread > 0 ? "Messages (" + unread + ")" : "Messages", texts(grid, 0).get(4));
		tap(grid, "Useful Info");
		waitUntil(() -> shown(hub) instanceof UsefulInfo_Fragment);
		assertEquals("Useful Info", heading(hub));
		// Back from a screen opened from the grid returns to the grid.
		hub.onBackPressed();
		waitUntil(() -> shown(hub) instanceof HomeScreenGridFragment);
	}

	@Test
	public void sideMenuShowsGroupsAndOpensTheChosenItem() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		waitUntil(() -> true);
		hub.findViewById(R.id.btn_home).performClick();
		waitUntil(() -> drawn(hub) && hub.sm.isMenuShowing());
		View groups = hub.findViewById(R.id.lv_myMainContent), items = hub.findViewById(R.id.lv_mySubContent);
		// Only the first four groups are checked.
		assertEquals(Arrays.asList("Event", "People", "More", "Engage"), texts(groups, R.id.tv1).subList(0, 4));
		assertEquals("Home", texts(items, R.id.tv1).get(0));
		row(groups, R.id.tv1, "More").performClick();
		// Choosing a group swaps the item list, so the test waits until Settings appears in it.
		waitUntil(() -> texts(items, R.id.tv1).contains("Settings"));
		row(items, R.id.tv1, "Settings").performClick();
		// The menu closes once the chosen item opens.
		waitUntil(() -> drawn(hub) && shown(hub) instanceof HelpSetting_Fragment_New && !hub.sm.isMenuShowing());
		assertEquals("Settings", heading(hub));
	}

	@Test
	public void footerTabsAreTheBottomMenusAndMarkTheOpenOne() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		waitUntil(() -> true);
		View footer = hub.findViewById(R.id.include_footer);
		assertTrue(footer.isShown());
		assertEquals(Arrays.asList("Home", "Agenda", "Attendees", "Messages", "More"), names(footer));
		row(footer, 0, "More").performClick();
		waitUntil(() -> shown(hub) instanceof MoreMenuList_Fragment);
		// The open tab is drawn at full alpha and the others at 0.6.
		assertEquals(1f, row(footer, 0, "More").getAlpha(), 0);
		assertEquals(0.6f, row(footer, 0, "Home").getAlpha(), 0.01);
		RecyclerView more = (RecyclerView) hub.findViewById(R.id.recycler_view);
		assertEquals(Arrays.asList("Social Links", "Settings"), texts(more, R.id.tv_more_name));
		row(more, R.id.tv_more_name, "Social Links").performClick();
		waitUntil(() -> shown(hub) instanceof SocialLinksFragment);
		assertEquals(Arrays.asList("Twitter", "Website"), texts(hub.findViewById(R.id.lv_sociallinkslist), 0));
	}


	@Test
	public void switchingEventForgetsTheCurrentOneAndShowsTheEventList() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		waitUntil(() -> true);
		choose(hub, "More", "All Events");
		Activity list = nextActivity(hub);
		assertTrue(list instanceof EventListActivity);
		assertTrue(hub.isFinishing());
		assertEquals("", hub.pref.LoadPreferences(AppPreferences.Storage.CS_CURRENTEVENT.name()));
		// The event list is the only activity started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void logoutFromTheMenuAsksFirstThenSignsOut() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		waitUntil(() -> true);
		choose(hub, "More", "Logout");
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to log-out?", ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
		// Cancel closes the question and keeps the user signed in.
		ask.findViewById(R.id.tv_cancel).performClick();
		assertFalse(hub.isFinishing());
		choose(hub, "More", "Logout");
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		Activity login = nextActivity(hub);
		assertTrue(login instanceof EmailLoginActivity);
		waitUntil(() -> login.findViewById(R.id.tv_register).isShown()); // the login screen with its client settings, as the user sees it
		// Signing out clears both the in-memory user and the stored login ID.
		assertNull(UtilClass.getInstance().user);
		assertEquals("", hub.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ID.name()));
	}

	/** A small PNG, as the file host keeps it. */
	public static String png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 4 by 4 ARGB bitmap compressed as PNG, where the quality of 100 has no effect because
		// PNG is lossless.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	@Test
	public void bannerOfTheEventShowsAndOpensItsLink() throws Exception {
		// The event row is copied with ShowBanner set to true and put back in the store.
		JSONObject event = new JSONObject(backend.store.find("Events", "ID", "1001").toString());
		backend.store.put("Events", event.put("ShowBanner", "true"));
		backend.store.put("Files", new JSONObject().put("ID", "91").put("Path", "banners/summit.png").put("Type", "image/png").put("Data", png()));
		// The media's Name holds the image path and the link, separated by |; the Files row serves
		// the picture at that path.
		backend.store.put("MediaFiles", new JSONObject().put("ID", "61").put("EventID", "1001").put("Type", "4").put("TimeSpan", "5")
				.put("Name", "banners/summit.png|https://e2m.example/offer").put("LengthX", "600px").put("LengthY", "100px"));
		backend.store.addSection("DeepLinkForBanners");
		backend.store.put("DeepLinkForBanners", new JSONObject().put("ID", "61").put("EventID", "1001").put("Name", "Offer").put("LinkType", "2"));
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText adds to found on each poll, so the wait ends as soon as any banner
		// view has appeared.
		waitUntil(() -> {
			hub.findViewById(R.id.ticker).findViewsWithText(found, "Banner", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
			return !found.isEmpty();
		});
		assertTrue(hub.include_banner.isShown());
		found.get(0).performClick();
		waitUntil(() -> shown(hub) instanceof WebFragment);
		// The link after the | in the media's Name opens in the app's WebFragment.
		assertEquals("https://e2m.example/offer", shown(hub).getArguments().getString("URL"));
	}

	@Test
	public void noBannerAreaForAnEventWithItsBannerOff() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		waitUntil(() -> true);
		// The seeded event has its banner off, so the banner area stays hidden.
		assertFalse(hub.include_banner.isShown());
	}
}
