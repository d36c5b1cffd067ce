/*
 * Robolectric tests of the event's games inside the hub. They cover badges on the gamification
 * grid, their games, quiz and location answers, QR badge scans, the leaderboard and achievements,
 * along with a parsing case and a process-restore case. Most tests open the hub for event 1001,
 * reach a screen by menu item or choose, then move through dialogs and fragments in the
 * realtabcontent container with openBadge, openGame and message. Each step waits with waitUntil on
 * the fragment type or adapter before reading views. Outcomes are checked in the screen text, in
 * GameActions rows in backend.store and in the local DataBaseHandler.
 */
package ws.e2m.main.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.models.BadgeUserSpecific;
import ws.e2m.main.models.GameLeader;
import ws.e2m.main.models.GameLocation;
import ws.e2m.main.barcodescanner.ZXingScannerView;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.GenericParser;
import ws.e2m.main.screens.BarcodesScannerActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.Game_QRScan_Fragment;
import ws.e2m.main.screens.fragments.GameLocationFragment;
import ws.e2m.main.screens.fragments.GameMessageFragment;
import ws.e2m.main.screens.fragments.Gamification_Fragment;
import ws.e2m.main.screens.fragments.Games_LeaderboardFragment;
import ws.e2m.main.screens.fragments.Quiz_Fragment;

public class GamesTest extends AppTestBase {

	static Fragment current(MainHome_Activity hub) {
		// Returns the fragment now in the hub's realtabcontent container, or null if none is
		// there.
		return hub.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** Taps the badge of this title on the gamification screen and proceeds in its dialog. */
	void openBadge(MainHome_Activity hub, String title) throws Exception {
		// Waits for the grid's adapter to hold three badges, then clicks each item whose
		// BadgeTitle equals title, so a title listed twice is clicked twice and an unknown title
		// is not clicked at all. It then waits for the latest dialog to show and clicks its
		// proceed image.
		waitUntil(() -> current(hub) instanceof Gamification_Fragment
				&& ((GridView) current(hub).getView().findViewById(R.id.grid_view)).getAdapter() != null
				&& ((GridView) current(hub).getView().findViewById(R.id.grid_view)).getAdapter().getCount() == 3);
		GridView grid = (GridView) current(hub).getView().findViewById(R.id.grid_view);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (((BadgeUserSpecific) grid.getAdapter().getItem(i)).BadgeTitle.equals(title))
				grid.performItemClick(null, i, i);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.proceed_iv).performClick();
	}

	/** Taps the game of this title in a badge's list and proceeds in its dialog. */
	void openGame(MainHome_Activity hub, String title) throws Exception {
		// Works like openBadge, but on the GameLocationFragment list, matching gameTitle. The
		// dialog wait also requires proceed_iv to be present before that view is clicked.
		waitUntil(() -> current(hub) instanceof GameLocationFragment
				&& ((ListView) current(hub).getView().findViewById(R.id.gamelist_lv)).getAdapter() != null);
		ListView games = (ListView) current(hub).getView().findViewById(R.id.gamelist_lv);
		for (int i = 0; i < games.getAdapter().getCount(); i++)
			if (((GameLocation) games.getAdapter().getItem(i)).gameTitle.equals(title))
				games.performItemClick(null, i, i);
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.proceed_iv) != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.proceed_iv).performClick();
	}

	String message(MainHome_Activity hub) throws Exception {
		// Waits for GameMessageFragment and returns its game_message text, which is the outcome
		// text the game steps end on.
		waitUntil(() -> current(hub) instanceof GameMessageFragment);
		return ((TextView) current(hub).getView().findViewById(R.id.game_message)).getText().toString();
	}

	@Test
	public void answerAQuizAndFindALocationForPoints() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(42, false);
		openBadge(hub, "Summit Quiz");
		openGame(hub, "Keynote quiz");
		waitUntil(() -> current(hub) instanceof Quiz_Fragment);
		((RadioButton) current(hub).getView().findViewById(1)).setChecked(true); // Grace Hopper
		// Submitting the quiz must lead to the message screen with 10 points.
		current(hub).getView().findViewById(R.id.btn_quiz_submit).performClick();
		assertEquals("Correct! You scored 10 points.", message(hub));

		hub.onOptionsItemSelectedForDynamicMenu(42, false);
		openBadge(hub, "Explorer");
		openGame(hub, "Main Hall");
		Dialog code = ShadowDialog.getLatestDialog();
		((EditText) code.findViewById(R.id.et_location_code)).setText("HALL41");
		code.findViewById(R.id.btn_proceed).performClick();
		assertEquals("Wrong code, 2 tries left.", message(hub));
		hub.onBackPressed();
		openGame(hub, "Main Hall");
		code = ShadowDialog.getLatestDialog();
		((EditText) code.findViewById(R.id.et_location_code)).setText("hall42");
		code.findViewById(R.id.btn_proceed).performClick();
		assertEquals("Location found! You scored 15 points.", message(hub));

		int points = 0;
		// All GameActions rows for user 501 must add up to 10 from the quiz plus 15 from the
		// location, which is 25. Badge 73 must then be marked as a success in the local database.
		for (JSONObject a : backend.store.rows("GameActions", "UserID", "501"))
			points += a.optInt("Score");
		assertEquals(25, points);
		assertTrue(hub.databaseHandler.getBadgeUsrSpecific("1001", "73").IsSuccess.equals("true"));
	}

	@Test
	public void aBadgesGamesAreDrawnAndOpenByTap() throws Exception {
		// Here the games are reached through launch and choose, and the drawn views are clicked
		// with tap and row instead of through adapter item clicks. This checks that the rows are
		// actually laid out.
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Engage", "Gamification");
		waitUntil(() -> current(hub) instanceof Gamification_Fragment
				&& ((GridView) current(hub).getView().findViewById(R.id.grid_view)).getChildCount() == 3);
		tap(row(current(hub).getView().findViewById(R.id.grid_view), R.id.tv_game_title, "Summit Quiz"));
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.proceed_iv));
		waitUntil(() -> current(hub) instanceof GameLocationFragment
				&& ((ListView) current(hub).getView().findViewById(R.id.gamelist_lv)).getAdapter() != null);
		ListView games = (ListView) current(hub).getView().findViewById(R.id.gamelist_lv);
		waitUntil(() -> true);
		// Every adapter item must have a drawn child row before the first row is tapped.
		assertEquals("game rows drawn", games.getAdapter().getCount(), games.getChildCount());
		tap(games.getChildAt(0));
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.proceed_text) != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Keynote quiz", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_text)).getText().toString());
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.proceed_iv));
		waitUntil(() -> current(hub) instanceof Quiz_Fragment);
	}

	@Test
	public void theMessageFeedLeavesTheItemDetailsSyncTime() throws Exception {
		DataBaseHandler db = DataBaseHandler.getInstance(app);
		db.open();
		// The two sections carry different LastModifiedDate values and empty Data. The stored
		// last-update time for BADGE_ITEM_DETAILS must equal the item-details value, so parsing
		// the message section must not overwrite it.
		new GenericParser().doParse(db, "{\"EventData\":{\"GameBadgeItemDetails\":{\"LastModifiedDate\":\"2030-05-01 10:00:00\",\"Data\":[]},"
				+ "\"GameMessages\":{\"LastModifiedDate\":\"2030-05-02 11:00:00\",\"Data\":[]}}}", "1001", "0", null);
		assertEquals("2030-05-01 10:00:00", db.getLastUpdateTime("BADGE_ITEM_DETAILS", "1001", "0"));
	}

	/** A badge's dialog that was open when the system ended the app's process comes back with the hub, and proceeds. */
	@Test
	public void aBadgesDialogComesBackWhenTheProcessIsRestored() throws Exception {
		openEvent("alice@e2m.example", "alice123", "1001");
		// A controller of its own lets the test pause, stop, save state and destroy this activity.
		org.robolectric.android.controller.ActivityController<MainHome_Activity> screen = Robolectric.buildActivity(MainHome_Activity.class).setup();
		screen.get().onOptionsItemSelectedForDynamicMenu(42, false);
		waitUntil(() -> current(screen.get()) instanceof Gamification_Fragment
				&& ((GridView) current(screen.get()).getView().findViewById(R.id.grid_view)).getAdapter() != null
				&& ((GridView) current(screen.get()).getView().findViewById(R.id.grid_view)).getAdapter().getCount() == 3);
		GridView grid = (GridView) current(screen.get()).getView().findViewById(R.id.grid_view);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (((BadgeUserSpecific) grid.getAdapter().getItem(i)).BadgeTitle.equals("Summit Quiz"))
				grid.performItemClick(null, i, i);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		android.os.Bundle state = new android.os.Bundle();
		// State is saved into the bundle before destroy, and the restored activity is built from
		// that bundle.
		screen.pause().stop().saveInstanceState(state).destroy();
		for (String name : new String[] { "mGamification_Fragment", "mBadge", "options", "imageLoader" }) { // a new process starts without them
			// The fields are static, so set takes a null owner. Clearing them leaves the restored
			// dialog with only the saved state to rebuild from.
			java.lang.reflect.Field f = ws.e2m.main.screens.fragments.SampleDialogFragment.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		org.robolectric.android.controller.ActivityController<MainHome_Activity> restored = Robolectric.buildActivity(MainHome_Activity.class).setup(state);
		try {
			// The dialog fragment is found by its blur_sample tag in the platform fragment
			// manager, not the support one.
			android.app.DialogFragment shown = (android.app.DialogFragment) restored.get().getFragmentManager().findFragmentByTag("blur_sample");
			waitUntil(() -> shown.getDialog() != null && shown.getDialog().isShowing());
			assertEquals("Summit Quiz", ((TextView) shown.getDialog().findViewById(R.id.grid_text)).getText().toString());
			shown.getDialog().findViewById(R.id.proceed_iv).performClick();
			waitUntil(() -> current(restored.get()) instanceof GameLocationFragment);
		} finally {
			// Destroying the restored activity in finally also happens when an assertion fails.
			restored.pause().stop().destroy();
		}
	}

	/** A score that another attendee posted earlier. */
	void scored(String userID, String itemID, int score) {
		// Puts a successful GameActions row for event 1001, with the next free ID and the given
		// user, item and score.
		backend.store.put("GameActions", e2mbackend.Call.obj("ID", backend.store.nextId("GameActions"), "EventID", "1001",
				"UserID", userID, "ItemID", itemID, "IsSuccess", "true", "Score", String.valueOf(score)));
	}

	@Test
	public void theLeaderboardRanksThePostedScores() throws Exception {
		// User 502 totals 10 + 15 = 25 and user 503 has 10. So 502 must come first and be flagged
		// as the top score, and 503 second.
		scored("502", "721", 10);
		scored("502", "731", 15);
		scored("503", "721", 10);
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Engage", "Leaderboard");
		waitUntil(() -> current(hub) instanceof Games_LeaderboardFragment
				&& ((ListView) current(hub).getView().findViewById(R.id.lst_leaderboard)).getAdapter() != null);
		ListView leaders = (ListView) current(hub).getView().findViewById(R.id.lst_leaderboard);
		assertEquals(2, leaders.getAdapter().getCount());
		GameLeader first = (GameLeader) leaders.getAdapter().getItem(0), second = (GameLeader) leaders.getAdapter().getItem(1);
		assertEquals("502/25/true", first.UserID + "/" + first.TotalScore + "/" + first.IsTopScore);
		assertEquals("503/10/false", second.UserID + "/" + second.TotalScore + "/" + second.IsTopScore);
		((TabLayout) current(hub).getView().findViewById(R.id.tab_layout)).getTabAt(1).select(); // Groups: Bob's and Carol's
		ListView groups = (ListView) current(hub).getView().findViewById(R.id.list_groupLeaderBoard);
		String shown = "";
		// Each group row is built with the adapter's getView and read as name, a space, the score
		// and a semicolon, which gives the joined string asserted below.
		for (int i = 0; i < groups.getAdapter().getCount(); i++) {
			View row = groups.getAdapter().getView(i, null, groups);
			shown += ((TextView) row.findViewById(R.id.tvName)).getText() + " " + ((TextView) row.findViewById(R.id.tvScore)).getText() + ";";
		}
		assertEquals("Delegates 25;VIP Guests 10;", shown);
	}

	@Test
	public void myAchievementsListEachBadgesGamesWithinReach() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Engage", "Leaderboard");
		waitUntil(() -> current(hub) instanceof Games_LeaderboardFragment);
		TabLayout tabs = (TabLayout) current(hub).getView().findViewById(R.id.tab_layout);
		// The TabLayout's first child holds the tab views, and its child 2 is the third tab.
		tap(((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(2)); // My Achievements
		View list = current(hub).getView().findViewById(R.id.ll_achievment_list);
		assertEquals(View.VISIBLE, current(hub).getView().findViewById(R.id.ll_myachievement).getVisibility());
		// The achievements list must hold three tv_location texts in this order.
		assertEquals("[Made 0 friend, Keynote quiz, Main Hall]", texts(list, R.id.tv_location).toString());
		TextView last = (TextView) ((android.view.ViewGroup) list).getChildAt(2).findViewById(R.id.tv_location);
		// The last entry is scrolled into view. Its visible rectangle must then match its full
		// width and height, so the entry is not cut off.
		last.requestRectangleOnScreen(new android.graphics.Rect(0, 0, last.getWidth(), last.getHeight()), true);
		waitUntil(() -> true);
		android.graphics.Rect seen = new android.graphics.Rect();
		assertTrue("Main Hall within the screen", last.isShown() && last.getGlobalVisibleRect(seen)
				&& seen.width() == last.getWidth() && seen.height() == last.getHeight());
	}

	@Test
	public void aConnectionBadgeWithNoGameYetOpensAndAScanOnItIsToldSo() throws Exception {
		// Deleting GameBadgeItems row 711, the item a badge scan scores on, leaves the networking
		// badge with no game. A scan on it is then answered by a toast.
		backend.store.delete("GameBadgeItems", backend.store.find("GameBadgeItems", "ID", "711"));
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Engage", "Gamification");
		openBadge(hub, "Networker");
		waitUntil(() -> current(hub) instanceof Game_QRScan_Fragment && current(hub).getView() != null);
		current(hub).getView().findViewById(R.id.btn_scancard).performClick();
		Intent scan = shadowOf(hub).getNextStartedActivityForResult().intent;
		// The scan result is handed back by hand with result code 1 and a USERID extra, the same
		// code the scanner returns in the next test.
		shadowOf(hub).receiveResult(scan, 1, new Intent().putExtra("USERID", "502"));
		waitUntil(() -> "This game is not available.".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The camera's next preview frame shows a QR code of text (its luminance plane, as the camera hands it over). */
	static void showQr(BarcodesScannerActivity scanner, String text) throws Exception {
		// Encodes text as a 240 by 240 QR matrix and writes it into the Y plane of a frame of
		// 240*240*3/2 = 86400 bytes, the size of a YUV 4:2:0 preview frame. Dark modules become 0,
		// light ones 255, and the chroma bytes stay zero. The scanner's camera is read by
		// reflection, its preview size is set to match, and the frame goes to the preview
		// callback.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		byte[] frame = new byte[240 * 240 * 3 / 2];
		for (int y = 0; y < 240; y++)
			for (int x = 0; x < 240; x++)
				frame[y * 240 + x] = (byte) (m.get(x, y) ? 0 : 255);
		java.lang.reflect.Field f = ZXingScannerView.class.getDeclaredField("camera");
		java.lang.reflect.Field v = BarcodesScannerActivity.class.getDeclaredField("mScannerView");
		v.setAccessible(true);
		f.setAccessible(true);
		Camera camera = (Camera) f.get(v.get(scanner));
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(240, 240);
		camera.setParameters(p);
		shadowOf(camera).invokePreviewCallback(frame);
	}

	@Test
	public void scanAnotherAttendeesBadgeToConnect() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Engage", "Gamification");
		openBadge(hub, "Networker");
		waitUntil(() -> current(hub) instanceof Game_QRScan_Fragment);
		current(hub).getView().findViewById(R.id.btn_scancard).performClick();
		Intent scan = shadowOf(hub).getNextStartedActivityForResult().intent;
		// A back-facing camera at index 0 and the camera permission are set up before the scanner
		// activity is built.
		Camera.CameraInfo back = new Camera.CameraInfo(); // the device's camera
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
		BarcodesScannerActivity scanner = Robolectric.buildActivity(BarcodesScannerActivity.class, scan).setup().get();
		// The vCard carries UserID 502. The scanner must finish with result code 1, which is then
		// passed back to the hub.
		showQr(scanner, "BEGIN:VCARD\nVERSION:3.0\nN:Brown;Bob\nUserID:502\nEND:VCARD");
		waitUntil(scanner::isFinishing);
		assertEquals(1, shadowOf(scanner).getResultCode());
		shadowOf(hub).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals("Connected! You scored 10 points, 2 connections to go.", message(hub));
		JSONObject play = backend.store.find("GameActions", "UserID", "501");
		// The posted row holds the scanned user as Answer, item 711 and 10 points. The local score
		// for game 71 shows 2 tries left, as the message says.
		assertEquals("502/711/10", play.optString("Answer") + "/" + play.optString("ItemID") + "/" + play.optString("Score"));
		assertEquals("2", hub.databaseHandler.getGameLocationScoreById("1001", "71", "").retriesLeft);

		// the same badge again counts once; one's own badge not at all
		hub.onBackPressed();
		waitUntil(() -> current(hub) instanceof Game_QRScan_Fragment);
		current(hub).getView().findViewById(R.id.btn_scancard).performClick();
		scan = shadowOf(hub).getNextStartedActivityForResult().intent;
		// A second scan of 502 is reported as already connected.
		shadowOf(hub).receiveResult(scan, 1, new Intent().putExtra("USERID", "502"));
		assertEquals("You are connected already.", message(hub));
		hub.onBackPressed();
		waitUntil(() -> current(hub) instanceof Game_QRScan_Fragment);
		current(hub).getView().findViewById(R.id.btn_scancard).performClick();
		scan = shadowOf(hub).getNextStartedActivityForResult().intent;
		// A scan of one's own ID, 501, must show the make_frnd toast. Only the first scan leaves a
		// GameActions row.
		shadowOf(hub).receiveResult(scan, 1, new Intent().putExtra("USERID", "501"));
		assertEquals(hub.getString(R.string.make_frnd), ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.store.rows("GameActions").size());
	}
}
