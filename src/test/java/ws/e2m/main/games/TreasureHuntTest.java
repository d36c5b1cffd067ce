/*
 * Tests the beacon treasure hunt screen against the backend's store. openHunt sets the Bluetooth
 * LE feature and adapter state, opens the hunt from the dynamic menu and returns its fragment's
 * view. inRange then pushes beacons into the hub's BeaconManager through its private ranging
 * listener, as a scan would. Results are read on screen through treasure, the first item of the
 * beacons grid, and on the backend through finds, the user's SensorsUserMapping row. Each test
 * clicks textOK_id before calling inRange, since that click is where ranging starts.
 */
package ws.e2m.main.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;

import e2mbackend.Backend;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.models.BeaconSensorGameSetting;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.TreasureHuntFragment;

public class TreasureHuntTest extends AppTestBase {

	/** Opens the treasure hunt from the menu on a device with Bluetooth LE, switched on or off. */
	View openHunt(MainHome_Activity hub, boolean bluetoothOn) throws Exception {
		ShadowDialog.reset(); // the dialogs checked are the hunt's, not the sign-in's progress dialog
		// The feature and the adapter state are set before the hunt opens because the hunt checks
		// them when its OK is clicked, as the last test shows.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
		hub.onOptionsItemSelectedForDynamicMenu(34, false);
		// Both conditions are needed: getView is null until the fragment's view exists, and the
		// caller uses that view at once.
		waitUntil(() -> GamesTest.current(hub) instanceof TreasureHuntFragment && GamesTest.current(hub).getView() != null);
		return GamesTest.current(hub).getView();
	}

	static BeaconSensorGameSetting treasure(MainHome_Activity hub) {
		// Read afresh on each call, so a test sees the Points the grid shows after each find.
		return (BeaconSensorGameSetting) ((GridView) GamesTest.current(hub).getView().findViewById(R.id.xLVIbeacons)).getAdapter().getItem(0);
	}

	/** The beacon manager reports beacons in range, as a device's scan would. */
	static void inRange(MainHome_Activity hub, Beacon... beacons) throws Exception {
		// rangingListener is private to BeaconManager, so it is reached by reflection; the region
		// argument is null, and the beacons arrive as a list in the order given.
		java.lang.reflect.Field f = BeaconManager.class.getDeclaredField("rangingListener");
		f.setAccessible(true);
		((BeaconManager.RangingListener) f.get(hub.beaconManager)).onBeaconsDiscovered(null, Arrays.asList(beacons));
	}

	JSONObject finds(String userID) {
		// Null until the user has found something; LifeFound, Points and Visits in the row count
		// the user's finds.
		return backend.store.find("SensorsUserMapping", "ID", userID);
	}

	@Test
	public void aTreasureIsFoundWhenItsBeaconComesInRange() throws Exception {
		backend.store.addSection("Sensors"); // the event's beacons, the first with an idle time not in minutes
		backend.store.put("Sensors", e2mbackend.Call.obj("ID", "11", "EventID", "1001", "Major", "100", "Minor", "1", "IdleTime", "five"));
		backend.store.put("Sensors", e2mbackend.Call.obj("ID", "12", "EventID", "1001", "Major", "100", "Minor", "2", "IdleTime", "10"));
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		// Both sensors reach the local beacon table, including the one whose IdleTime is not a
		// number.
		assertEquals(2, hub.databaseHandler.getAllBEACONtab("1001").size());
		View v = openHunt(hub, true);
		assertEquals("Treasure Hunt", ((TextView) hub.findViewById(R.id.txt_topHeading)).getText().toString());
		assertEquals(View.VISIBLE, v.findViewById(R.id.textLinear).getVisibility()); // how to play, first
		// Before any find the treasure shows 0 points, with a Life of 2 and TreasurePoints of 20.
		assertEquals("Main Hall chest/0/2/20", treasure(hub).Name + "/" + treasure(hub).Points + "/" + treasure(hub).Life + "/" + treasure(hub).TreasurePoints);

		v.findViewById(R.id.textOK_id).performClick(); // ranging starts; the stand-in finds no beacon in range
		waitUntil(() -> v.findViewById(R.id.beaconLinear).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, v.findViewById(R.id.textLinear).getVisibility());
		assertNull(ShadowDialog.getLatestDialog());
		// No mapping row exists for user 501 before a beacon is found.
		assertNull(finds("501"));

		inRange(hub, new Beacon(100, 1));
		// Major 100, minor 1 matches the sensor with ID 11. Waiting for both the dialog and the
		// grid's Points ensures the server's answer has been applied.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && "10".equals(treasure(hub).Points));
		assertEquals("Congratulations", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_text)).getText().toString());
		// One find gives one life, 10 points and one visit.
		assertEquals("1/10/1", finds("501").optString("LifeFound") + "/" + finds("501").optString("Points") + "/" + finds("501").optString("Visits"));
		assertEquals("10", finds("502").optString("Points")); // another attendee's finds stay theirs
	}

	@Test
	public void aTreasureGivesItsPointsOnceALifeUpToItsTreasurePoints() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		View v = openHunt(hub, true);
		v.findViewById(R.id.textOK_id).performClick();
		inRange(hub, new Beacon(100, 9)); // no sensor of the event
		inRange(hub, new Beacon(100, 1));
		// The first find of minor 1 gives 10 points, as in the first test.
		waitUntil(() -> "10".equals(treasure(hub).Points));
		inRange(hub, new Beacon(100, 1));
		// The second find uses the treasure's second life: 10 + 10 = 20, which equals its
		// TreasurePoints.
		waitUntil(() -> "20".equals(hub.databaseHandler.getBeaconSensorsUserGameSensorsPoint("1001", "1", "501").Points));
		inRange(hub, new Beacon(100, 1));
		// A third find still counts as a visit, so waiting for 3 visits shows it was handled
		// before checking that it added nothing.
		waitUntil(() -> "3".equals(finds("501").optString("Visits")));
		assertEquals("2/20", finds("501").optString("LifeFound") + "/" + finds("501").optString("Points"));
		assertEquals(1, ShadowDialog.getShownDialogs().size()); // the last life brings no congratulations
		// Reopening the hunt reloads the grid, which still shows 20.
		openHunt(hub, true);
		assertEquals("20", treasure(hub).Points);
	}

	@Test
	public void aFindSentAsTheUserLeavesTheHuntEndsQuietlyAndIsKept() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		View v = openHunt(hub, true);
		v.findViewById(R.id.textOK_id).performClick();
		// The service's own handler is kept so the delayed route can pass the call on to it, and
		// so finally can restore it.
		Backend.Handler send = Backend.ROUTES.get("/E2MService.svc/RegisterWithSensors");
		CountDownLatch left = new CountDownLatch(1);
		Backend.ROUTES.put("/E2MService.svc/RegisterWithSensors", c -> { left.await(); return send.handle(c); }); // the answer comes once the user has left
		try {
			inRange(hub, new Beacon(100, 1));
			// Another menu entry replaces the hunt while the latch still holds the first find's
			// request.
			hub.onOptionsItemSelectedForDynamicMenu(42, false);
			waitUntil(() -> !(GamesTest.current(hub) instanceof TreasureHuntFragment));
			inRange(hub, new Beacon(100, 1)); // still in range on the games screen
			// Releases the held request now that the hunt has been left.
			left.countDown();
			waitUntil(() -> hub.databaseHandler.getBeaconSensorsUserGameSensorsPoint("1001", "1", "501") != null); // the points come down as usual
			waitUntil(() -> true); // the send ends on the games screen
		} finally {
			// A second countDown is harmless once the latch is at zero. If an earlier step threw,
			// it frees the held handler so the backend call does not block.
			left.countDown();
			// Restores the route so that later tests get the usual handler.
			Backend.ROUTES.put("/E2MService.svc/RegisterWithSensors", send);
		}
		assertEquals("10", hub.databaseHandler.getBeaconSensorsUserGameSensorsPoint("1001", "1", "501").Points);
		// Visits is still 1, so the beacon reported after leaving the hunt added no find.
		assertEquals("1/10/1", finds("501").optString("LifeFound") + "/" + finds("501").optString("Points") + "/" + finds("501").optString("Visits"));
	}

	@Test
	public void withoutBluetoothTheHuntAsksForIt() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		View v = openHunt(hub, false);
		v.findViewById(R.id.textOK_id).performClick();
		assertEquals("Please enable bluetooth to access this feature",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_text)).getText().toString());
		// OK in the Bluetooth dialog starts the system Bluetooth settings screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(hub).getNextStartedActivity().getAction());

		// Without the LE feature the same OK shows a toast instead of the dialog, and the
		// treasures stay hidden.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		v.findViewById(R.id.textOK_id).performClick();
		assertEquals("Device does not have Bluetooth Low Energy", ShadowToast.getTextOfLatestToast());
		assertTrue(v.findViewById(R.id.beaconLinear).getVisibility() != View.VISIBLE);
		View again = openHunt(hub, true); // the instructions were read: the hunt opens on its treasures
		assertEquals(View.VISIBLE, again.findViewById(R.id.beaconLinear).getVisibility());
	}
}
