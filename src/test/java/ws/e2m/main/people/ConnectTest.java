/*
 * UI tests of people-connecting features in MainHome_Activity. makeFriend opens the games screen
 * with the how-to flag set and chooses Make a Friend. scan then presses scan, checks that the
 * barcode scanner was started for a result, and delivers a card email as that result. The tests
 * check friendship records in backend.store and the toasts for adding an attendee, your own card
 * and an unknown email. They also check the business-card scanner's request code and that a group
 * chat needs at least one chosen participant.
 */
package ws.e2m.main.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.R;
import ws.e2m.main.screens.BarcodesScannerActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.CardExchange_Fragment;
import ws.e2m.main.screens.fragments.CreateNodeFragment;
import ws.e2m.main.screens.fragments.Games_PlayGameFragment;
import ws.e2m.main.screens.fragments.MakeFriend_Fragment;
import ws.e2m.main.screens.fragments.NodeListFragment;
import ws.e2m.main.screens.fragments.PeopleCheckedFragment;
import ws.e2m.main.screens.fragments.SelectPersonGroupFragment;
import ws.e2m.main.util.AppPreferences;

public class ConnectTest extends PeopleTestBase {

	/** The games screen's "Make a Friend" entry (GamesFragment → Play), its how-to already seen. */
	MainHome_Activity makeFriend() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		// Marks the Make a Friend how-to as seen, so its guide does not come up first.
		hub.pref.setBooleanPref(AppPreferences.Storage.CS_GAME_FRIEND.name(), true);
		hub.util.startFragment(hub, new Games_PlayGameFragment(), "mPlayGameFragment");
		waitUntil(() -> shown(hub) instanceof Games_PlayGameFragment);
		ListView games = (ListView) shown(hub).getView().findViewById(R.id.lv_maps_list);
		// Item 2 in the games list is Make a Friend.
		games.performItemClick(null, 2, 2);
		waitUntil(() -> shown(hub) instanceof MakeFriend_Fragment);
		return hub;
	}

	/** Scans a card: the scanner is started for a result, which hands back email. */
	void scan(MainHome_Activity hub, String email) throws Exception {
		shown(hub).getView().findViewById(R.id.btn_scancard).performClick();
		// Takes the intent the screen started for a result, leaving it for receiveResult below.
		ShadowActivity.IntentForResult scanner = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals(BarcodesScannerActivity.class.getName(), scanner.intent.getComponent().getClassName());
		// Result code 1, not RESULT_OK (-1), delivered with the scanned card's NAME and EMAIL.
		shadowOf(hub).receiveResult(scanner.intent, 1, new Intent().putExtra("NAME", "Card").putExtra("EMAIL", email));
	}

	@Test
	public void scanningAnAttendeesCardMakesUsFriends() throws Exception {
		MainHome_Activity hub = makeFriend();
		scan(hub, "bob@e2m.example");
		waitUntil(() -> ShadowToast.showedToast("You and Bob Brown are now friends."));
		// The friendship is stored as UserID 501 with FriendID 502.
		assertEquals("502", backend.store.find("Friends", "UserID", "501").optString("FriendID"));
	}

	@Test
	public void myOwnCardOrOneOfNoAttendeeMakesNoFriend() throws Exception {
		MainHome_Activity hub = makeFriend();
		scan(hub, "alice@e2m.example");
		// Scanning your own card shows this string at once, with no wait for the service.
		assertEquals(hub.getString(R.string.make_frnd), ShadowToast.getTextOfLatestToast());
		scan(hub, "nobody@nowhere.example");
		// An email no attendee has is only refused after the service answers.
		waitUntil(() -> "No other attendee of this event has that email.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(backend.store.rows("Friends").isEmpty());
	}

	@Test
	public void myCardOffersTheBusinessCardScanner() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(23, false);
		waitUntil(() -> shown(hub) instanceof CardExchange_Fragment);
		shown(hub).getView().findViewById(R.id.btn_scancard).performClick();
		// The business-card scanner is started with request code 360.
		assertEquals(360, shadowOf(hub).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void aGroupChatNeedsParticipantsChosenFromTheAttendees() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		// Menu id 48 opens the chat node list.
		hub.onOptionsItemSelectedForDynamicMenu(48, false);
		waitUntil(() -> shown(hub) instanceof NodeListFragment);
		shown(hub).getView().findViewById(R.id.fab).performClick();
		waitUntil(() -> shown(hub) instanceof SelectPersonGroupFragment);
		hub.findViewById(R.id.tv_rightButton).performClick();
		// Pressing the right-hand button with no one chosen is refused with a toast.
		assertEquals("Please select a participant", ShadowToast.getTextOfLatestToast());
		PeopleCheckedFragment people = null;
		// The people list is a child fragment of the shown screen, so it is found among its
		// children.
		for (android.support.v4.app.Fragment f : shown(hub).getChildFragmentManager().getFragments())
			if (f instanceof PeopleCheckedFragment)
				people = (PeopleCheckedFragment) f;
		RecyclerView rv = (RecyclerView) people.getView().findViewById(R.id.rvPeople);
		// The list holds every attendee except Alice herself.
		assertEquals("[Bob Brown, Carol Chen, Dev Patel, Erin Walsh]", rows(rv, R.id.tvName).toString());
		// Measure and layout make the rows real views, so the first row's holder can be found.
		rv.measure(0, 0);
		rv.layout(0, 0, 480, 800);
		((CheckBox) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chkSelected)).setChecked(true);
		hub.findViewById(R.id.tv_rightButton).performClick();
		waitUntil(() -> shown(hub) instanceof CreateNodeFragment);
		// The chosen user's id, 502, is passed on to the chat creation screen.
		assertTrue(shown(hub).getArguments().getString("USERS").contains("502"));
	}
}
