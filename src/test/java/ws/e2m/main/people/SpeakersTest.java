/*
 * Checks the speaker directory's name format and order, the card exchange QR after a networking
 * change, and that a speaker deleted on the server leaves the local database on refresh. The
 * name-format test edits an event setting in the backend before launch, and the test then expects
 * names last name first. The order test scrolls to each position and reads the row as drawn. The
 * deletion test adds an extra speaker, waits for the local count to reach it, deletes it on the
 * server and fires the hub's swipe-refresh listener by reflection.
 */
package ws.e2m.main.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import ws.e2m.main.R;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.CardExchange_Fragment;
import ws.e2m.main.screens.fragments.Networking_fragment;
import ws.e2m.main.screens.fragments.SpeakerDetail_Fragment;
import ws.e2m.main.screens.fragments.SpeakerList_Fragment;

public class SpeakersTest extends PeopleTestBase {

	@Test
	public void theSpeakersListAndDetailsFollowTheSpeakersNameFormat() throws Exception {
		// The setting is changed in the backend before launch; with value 1 the expected names
		// read last name first.
		JSONObject format = backend.store.find("EventSettings", "Name", "settings_sortinggrouping_speakers_namedisplayformat");
		backend.store.put("EventSettings", format.put("Value", "1"));
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "People", "Speakers");
		waitUntil(() -> shown(hub) instanceof SpeakerList_Fragment);
		ListView lv = (ListView) shown(hub).getView().findViewById(R.id.lv_entities);
		// The wait needs both a drawn hub and all seven speakers before the names are read.
		waitUntil(() -> drawn(hub) && texts(lv, 0).size() == 7);
		java.util.List<String> names = texts(lv, 0);
		// The names are sorted before comparing, so this checks only the set of formatted names,
		// not the order; by char value the lower-case name sorts after every capital.
		java.util.Collections.sort(names);
		assertEquals("[Hopper Grace, Iverson Ken, Kay Alan, Liskov Barbara, Lovelace Ada, Thompson Ken, boyd danah]", names.toString());
		View grace = row(lv, 0, "Hopper Grace");
		// getPositionForView gives the adapter position of the row view found above.
		lv.performItemClick(grace, lv.getPositionForView(grace), 0);
		waitUntil(() -> shown(hub) instanceof SpeakerDetail_Fragment);
		assertEquals("Hopper Grace", ((TextView) shown(hub).getView().findViewById(R.id.tv_speaker_name)).getText().toString());
	}

	@Test
	public void theSpeakersAreListedByFirstNameThenLastName() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "People", "Speakers");
		waitUntil(() -> shown(hub) instanceof SpeakerList_Fragment);
		ListView lv = (ListView) shown(hub).getView().findViewById(R.id.lv_entities);
		waitUntil(() -> drawn(hub) && lv.getCount() == 7);
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++) {
			// Only drawn rows exist as children, so each position is scrolled to and read as child
			// i minus the first visible position.
			lv.setSelection(i);
			waitUntil(() -> drawn(hub));
			names.add(((TextView) lv.getChildAt(i - lv.getFirstVisiblePosition())).getText().toString());
		}
		// The order ignores case: the lower-case name falls between the names starting with B and
		// G.
		assertEquals("[Ada Lovelace, Alan Kay, Barbara Liskov, danah boyd, Grace Hopper, Ken Iverson, Ken Thompson]", names.toString());
	}

	@Test
	public void myCardsQrStillShowsAfterTheNetworkingSwitch() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "People", "Networking");
		waitUntil(() -> shown(hub) instanceof Networking_fragment);
		shown(hub).getView().findViewById(R.id.iv_makemeVisible).performClick();
		// The hub's cached user must show MakeMeVisible as false before Card Exchange is opened.
		waitUntil(() -> "false".equals(hub.util.user.MakeMeVisible));
		choose(hub, "People", "Card Exchange");
		waitUntil(() -> shown(hub) instanceof CardExchange_Fragment);
		ImageView qr = (ImageView) shown(hub).getView().findViewById(R.id.img);
		// The QR image must still be visible and have a drawable while the user is hidden from
		// networking.
		assertEquals(View.VISIBLE, qr.getVisibility());
		assertNotNull(qr.getDrawable());
	}

	@Test
	public void aSpeakerTheServerDeletesLeavesTheStoreAtTheNextSync() throws Exception {
		// A copy of speaker 705 is stored under an ID with an apostrophe and a hyphen, which makes
		// eight speakers.
		backend.store.put("Speakers", new JSONObject(backend.store.find("Speakers", "ID", "705").toString()).put("ID", "O'Brien-1")
				.put("FirstName", "Pat").put("LastName", "O'Brien").put("Name", "Pat O'Brien"));
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		DataBaseHandler db = DataBaseHandler.getInstance(app);
		waitUntil(() -> db.getAllSpeaker("1001").size() == 8);
		backend.store.delete("Speakers", backend.store.find("Speakers", "ID", "O'Brien-1"));
		// SwipeRefreshLayout keeps its listener in the private mListener field; reading it by
		// reflection lets the test start a refresh without a swipe gesture.
		java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(hub.findViewById(R.id.swipe_container))).onRefresh();
		// After the refresh the count is back to seven, and the loop below checks that the deleted
		// ID is not among them.
		waitUntil(() -> db.getAllSpeaker("1001").size() == 7);
		for (Speaker sp : db.getAllSpeaker("1001"))
			assertNotEquals("O'Brien-1", sp.instanceId);
	}
}
