/*
 * Exercises what the hub does with results from other screens: barcode scans for card exchange and
 * game locations, a tapped message notification built by GCMIntentService, Back from grouped
 * attendees, and the video wall entry. scan runs three steps in order: it takes the hub's next
 * for-result intent, starts the scanner on it with a decoded QR Result, and hands the scanner's
 * result back to the hub. play drives Gamification as far as a game's location. tapPush posts a
 * push while another app's task is on top and follows the notification until a hub appears.
 */
package ws.e2m.main.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.GCMIntentService;
import ws.e2m.main.R;
import ws.e2m.main.screens.BarcodesScannerActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.*;

/** What the first commit's screens hand to the hub: scan results, a push's extras, the grid's Back, the video wall. */
public class HubHandsOnTest extends AppTestBase {

	/** The scanner the hub started for requestCode reads text, and its result goes back to the hub. */
	void scan(MainHome_Activity hub, int requestCode, String text) throws Exception {
		// Each scan consumes the next for-result start, so the caller must first trigger the
		// scanner. The request code shows which flow the hub will run.
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		BarcodesScannerActivity scanner = (BarcodesScannerActivity) start(started.intent);
		// handleResult is the scanner's decode callback; calling it directly hands it the text as
		// a QR code.
		scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
		// The scanner's result code and intent reach the hub through receiveResult, as
		// onActivityResult would on a device.
		shadowOf(hub).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	@Test
	public void aCardScannedInCardExchangeMakesItsOwnerAFriend() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "People", "Card Exchange");
		waitUntil(() -> HubTest.shown(hub) instanceof CardExchange_Fragment);
		// the user's QR code, a path on the service host in the sign-in's answer
		assertEquals(300, ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) hub.findViewById(R.id.img)).getDrawable()).getBitmap().getWidth());
		hub.findViewById(R.id.btn_scancard).performClick();
		Intent scanner = shadowOf(hub).getNextStartedActivityForResult().intent;
		// The toast count is taken before the cancel so the test can show that a cancelled scan
		// adds no toast.
		int toasts = ShadowToast.shownToastCount();
		// A cancelled result with null data must be ignored without error.
		shadowOf(hub).receiveResult(scanner, Activity.RESULT_CANCELED, null);
		waitUntil(() -> true);
		assertEquals(toasts, ShadowToast.shownToastCount()); // a cancelled scan: nothing
		hub.findViewById(R.id.btn_scancard).performClick();
		// The vCard's N field puts the family name first; the toast turns it round, given name
		// first.
		scan(hub, 360, "BEGIN:VCARD\nVERSION:3.0\nN:Brown;Bob\nEMAIL:bob@e2m.example\nEND:VCARD");
		waitUntil(() -> ShadowToast.showedToast("You and Bob Brown are now friends."));
		// The scan leaves exactly one Friends row on the backend.
		assertEquals(1, backend.store.rows("Friends").size());
	}

	/** Opens the first game of badge in Gamification and proceeds to play it. */
	void play(MainHome_Activity hub, String badge) throws Exception {
		choose(hub, "Engage", "Gamification");
		// Waits for all three badges, since the grid fills after the fragment is shown.
		waitUntil(() -> HubTest.shown(hub) instanceof Gamification_Fragment && ((GridView) hub.findViewById(R.id.grid_view)).getCount() == 3);
		GridView badges = (GridView) hub.findViewById(R.id.grid_view);
		// Clicks each badge whose title matches; a null view is enough for the grid's item
		// listener.
		for (int i = 0; i < badges.getCount(); i++)
			if (((ws.e2m.main.models.BadgeUserSpecific) badges.getItemAtPosition(i)).BadgeTitle.equals(badge))
				badges.performItemClick(null, i, i);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.proceed_iv).performClick();
		waitUntil(() -> HubTest.shown(hub) instanceof GameLocationFragment && ((ListView) hub.findViewById(R.id.gamelist_lv)).getCount() > 0);
		((ListView) hub.findViewById(R.id.gamelist_lv)).performItemClick(null, 0, 0);
		// Waits for the game's dialog with a proceed button. Its proceed leaves the hub with the
		// scanner started for result, which scan then picks up.
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.proceed_iv) != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.proceed_iv).performClick();
	}

	@Test
	public void aScannedLocationOpensItsQuizOrPostsItsCode() throws Exception {
		// Both game items are set to show QR, so playing them leads to the scanner.
		backend.store.find("GameBadgeItems", "ID", "721").put("ShowQR", "true");
		backend.store.find("GameBadgeItems", "ID", "731").put("ShowQR", "true");
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		play(hub, "Summit Quiz");
		// The scanned LocID 721 is the quiz item's ID, so the hub opens that quiz.
		scan(hub, 363, "BEGIN:VCARD\nVERSION:3.0\nLocID:721\nEND:VCARD");
		waitUntil(() -> HubTest.shown(hub) instanceof Quiz_Fragment);
		play(hub, "Explorer");
		// A LocID that is not an item ID goes to the service, and its answer, with the points, is
		// shown as the game message.
		scan(hub, 361, "BEGIN:VCARD\nVERSION:3.0\nLocID:HALL42\nEND:VCARD");
		waitUntil(() -> HubTest.shown(hub) instanceof GameMessageFragment);
		assertEquals("Location found! You scored 15 points.", ((TextView) hub.findViewById(R.id.game_message)).getText().toString());
	}

	/** A message push from sender while the app is in the background; its notification is tapped: the hub it leads to. */
	MainHome_Activity tapPush(String sender) throws Exception {
		// A single running task whose top activity belongs to another package makes the app count
		// as in the background when the push arrives.
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.example.launcher", "com.example.launcher.Home");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
		// onHandleWork is called through reflection since it is not public, which runs the push
		// without the service's work queue.
		Method work = GCMIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
		work.setAccessible(true);
		work.invoke(service, new Intent().putExtra("message", "New+message").putExtra("type", "14").putExtra("eventid", "1001")
				.putExtra("ID", sender).putExtra("time", "2030-05-12 09:00:00"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the first notification is used. Cancelling all of them lets the next tapPush again
		// find its own at index 0.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		nm.cancelAll();
		// Starts the notification's saved intent and follows each screen it leads to with
		// nextActivity until the hub is reached.
		Activity screen = start(shadowOf(n.contentIntent).getSavedIntent());
		while (!(screen instanceof MainHome_Activity))
			screen = nextActivity(screen);
		return (MainHome_Activity) screen;
	}

	@Test
	public void aTappedMessagePushOpensTheConversationWithItsSender() throws Exception {
		launch("alice@e2m.example", "alice123", "1001");
		MainHome_Activity hub = tapPush("502");
		waitUntil(() -> HubTest.shown(hub) instanceof MessageDetail_Fragment);
		assertEquals("502", HubTest.shown(hub).getArguments().getString("SenderID"));
		// A sender who is not an attendee gets the no_attendee toast, and the hub stays on the
		// message list.
		MainHome_Activity again = tapPush("999");
		waitUntil(() -> again.getString(R.string.no_attendee).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(HubTest.shown(again) instanceof Message_Fragment);
	}

	@Test
	public void attendeesFromTheHomeGridKeepTheirTabsAndBackReturnsToTheGrid() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		HubTest.tap((RecyclerView) hub.findViewById(R.id.rv_menuview), "Attendees");
		waitUntil(() -> HubTest.shown(hub) instanceof AttendeeFragment);
		((TabLayout) hub.findViewById(R.id.tab_layout)).getTabAt(1).select();
		waitUntil(() -> drawn(hub));
		assertTrue(HubTest.shown(hub) instanceof AttendeeFragment);
		row(hub.findViewById(R.id.recycler_view), android.R.id.text1, "Delegates").performClick();
		waitUntil(() -> HubTest.shown(hub) instanceof GroupedAttendeFragment);
		// The first Back returns to the tabbed attendee screen, the second to the home grid it was
		// opened from.
		hub.onBackPressed();
		waitUntil(() -> HubTest.shown(hub) instanceof AttendeeFragment);
		hub.onBackPressed();
		waitUntil(() -> HubTest.shown(hub) instanceof HomeScreenGridFragment);
	}

	@Test
	public void theVideoWallOfTheEventsMenusOpensFromTheSideMenu() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Engage", "Video Wall");
		waitUntil(() -> HubTest.shown(hub) instanceof VideoWallGrid_Fragment);
	}
}
