/*
 * Exercises the session detail screen's actions: ll_checkin adds the session to the agenda, or
 * joins and leaves the wait list when the session is full, and grid items Bookmark, Rate This and
 * Check In. Tests change a session row in the store, open the event as user 501, reach the session
 * through the agenda by day, then wait for the server row and, for most steps, the local one.
 * CheckInSettings decides how Check In goes: one value starts a scanner activity for result,
 * another shows a dialog with a QR image, which is decoded with ZXing. The last test reaches the
 * agenda through menu labels instead of a menu number.
 */
package ws.e2m.main.agenda;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.RatingBar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.Result;

import ws.e2m.main.R;
import ws.e2m.main.screens.BarcodesScannerActivity;
import ws.e2m.main.screens.fragments.SpeakerDetail_Fragment;

/** A session's details: my agenda, bookmark, rating and check-in, against the stand-in. */
public class SessionDetailsTest extends AgendaTestBase {

	@Test
	public void aSessionIsAddedBookmarkedRatedAndCheckedInto() throws Exception {
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		Fragment f = session("Opening Keynote");
		String eventID = "1001", me = "501", id = "611";

		// On a session with room, ll_checkin adds it to the user's itinerary, which the wait
		// checks locally.
		f.getView().findViewById(R.id.ll_checkin).performClick();
		waitUntil(() -> hub.databaseHandler.isSessionExistsInItinerary(eventID, me, id));

		GridView grid = (GridView) f.getView().findViewById(R.id.grid_view);
		tap(grid, "Bookmark");
		waitUntil(() -> !backend.store.rows("Bookmarks", "InstanceID", id).isEmpty());
		// The local bookmark for a session is kept under entity type "2".
		assertTrue(hub.databaseHandler.getBookmarkByEntityIDInstanceID(eventID, "2", me, id));

		tap(grid, "Rate This");
		Dialog rating = ShadowDialog.getLatestDialog();
		((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
		rating.findViewById(R.id.tv_submit).performClick();
		waitUntil(() -> hub.databaseHandler.getSessionRating(me, eventID, id) != null);
		JSONObject rate = backend.store.find("SessionRates", "SessionID", id);
		assertEquals("4", rate.optString("RateValue"));

		tap(grid, "Check In");
		// hub.util.isCheckedIn is the flag the check-in result sets.
		waitUntil(() -> hub.util.isCheckedIn);
		assertEquals(me, backend.store.find("Sessions", "ID", id).optString("Attendees"));
	}

	@Test
	public void aFullSessionIsWaitedForAndLeft() throws Exception {
		// With no capacity left, ll_checkin asks through a dialog whether to join the wait list.
		backend.store.find("Sessions", "ID", "612").put("CapacityRemaining", "0");
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		Fragment f = session("Designing for Everyone");
		f.getView().findViewById(R.id.ll_checkin).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.tv_yes).performClick();
		waitUntil(() -> backend.store.find("SessionQueueMappings", "ParentID", "612") != null);
		assertEquals("501", backend.store.find("SessionQueueMappings", "ParentID", "612").optString("ChildID"));
		// Joining takes the one wait-list place: 1 becomes 0 here, and leaving below gives it
		// back, 0 to 1.
		assertEquals("0", backend.store.find("Sessions", "ID", "612").optString("WaitlistCapacityRemaining"));
		// Waiting is kept apart from the agenda: the session is in the queue, not the itinerary.
		assertFalse(hub.databaseHandler.isSessionExistsInItinerary("1001", "501", "612"));
		waitUntil(() -> hub.databaseHandler.isSessionInQueue("1001", "501", "612"));
		// The session is reopened, and on a queued session the same control leaves the queue.
		session("Designing for Everyone").getView().findViewById(R.id.ll_checkin).performClick();
		waitUntil(() -> backend.store.find("SessionQueueMappings", "ParentID", "612") == null);
		assertEquals("1", backend.store.find("Sessions", "ID", "612").optString("WaitlistCapacityRemaining"));
	}

	@Test
	public void checkInClosedByTheOrganiserShowsTheServersMessage() throws Exception {
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		// This is changed only in the store after the event opened, so the refusal comes from the
		// check-in request.
		backend.store.find("Sessions", "ID", "613").put("IsCheckinEnabled", "false");
		Fragment f = session("Abstractions that Last");
		tap((GridView) f.getView().findViewById(R.id.grid_view), "Check In");
		waitUntil(() -> toast().equals("Check-in is not open for this session."));
		assertFalse(hub.util.isCheckedIn);
	}

	@Test
	public void aRatingWithoutStarsIsRefused() throws Exception {
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		Fragment f = session("Opening Keynote");
		tap((GridView) f.getView().findViewById(R.id.grid_view), "Rate This");
		// Submitting with the rating bar left at zero stars.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
		assertEquals(hub.getString(R.string.session_rating_validation), toast());
		// The dialog stays open so the user can pick stars, and no rating reaches the server.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(backend.store.rows("SessionRates").isEmpty());
	}

	@Test
	public void theSessionsQrCodeChecksIn() throws Exception {
		// With this CheckInSettings value, Check In starts the scanner activity for a result.
		backend.store.find("Sessions", "ID", "614").put("CheckInSettings", "1,5");
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		Fragment f = session("Compilers in Practice");
		tap((GridView) f.getView().findViewById(R.id.grid_view), "Check In");
		ShadowActivity.IntentForResult scan = shadowOf(hub).getNextStartedActivityForResult();
		// The captured intent is started as a real scanner activity, so its result can be read
		// back.
		BarcodesScannerActivity scanner = (BarcodesScannerActivity) start(scan.intent);
		// A scanned vCard naming session 614 and event 1001. The scanner turns it into its
		// activity result.
		scanner.handleResult(new Result("BEGIN:VCARD\nVERSION:4.0\nSessionID:614\nEventID:1001\nEND:VCARD", null, null, BarcodeFormat.QR_CODE));
		// The scanner's result code and intent are handed to the hub, as the platform would on
		// return.
		shadowOf(hub).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		waitUntil(() -> toast().equals("You are checked in."));
		assertEquals("501", backend.store.find("Sessions", "ID", "614").optString("Attendees"));
		assertTrue(hub.util.isCheckedIn);
	}

	@Test
	public void myQrCodeForStaffCarriesTheSession() throws Exception {
		// With this value, Check In shows a dialog holding the user's QR image instead of
		// scanning.
		backend.store.find("Sessions", "ID", "614").put("CheckInSettings", "1,4");
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		Fragment f = session("Compilers in Practice");
		tap((GridView) f.getView().findViewById(R.id.grid_view), "Check In");
		Bitmap qr = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.offerImageView)).getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		// The pixels are copied into an int array because RGBLuminanceSource reads packed ARGB
		// values.
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
		// The decoded text must name the session, the event and the user's login email.
		assertTrue(text, text.contains("SessionID:614") && text.contains("EventID:1001") && text.contains("alice@e2m.example"));
	}

	@Test
	public void aSessionsSpeakerIsAFullRowThatOpensTheSpeaker() throws Exception {
		// launch and choose open the agenda through the labels a user sees.
		hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Event", "Agenda");
		View session = row((RecyclerView) shown().getView().findViewById(R.id.rv_sessionlist), "Abstractions that Last");
		((com.daimajia.swipe.SwipeLayout) session.findViewById(R.id.swipe)).getSurfaceView().performClick();
		View speakers = shown().getView().findViewById(R.id.speaker_list_view);
		View barbara = row(speakers, R.id.tv_speaker_name, "Barbara Liskov");
		// The row spans the list's full width.
		assertEquals(speakers.getWidth(), barbara.getWidth()); // a row across the list, not a 48 dp column
		tap(barbara);
		Fragment speaker = shown();
		assertTrue(speaker instanceof SpeakerDetail_Fragment);
		assertEquals("Barbara Liskov", ((TextView) speaker.getView().findViewById(R.id.tv_speaker_name)).getText().toString());
	}
}
