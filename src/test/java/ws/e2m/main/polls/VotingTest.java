/*
 * Exercises voting: the voting screen is opened from dynamic menu entry 52, the one session open
 * to voting is picked to reach its polls, and votes are cast by scanning codes. Scanning is
 * simulated by catching the intent that starts the scanner screen and answering it with a QR_URL
 * extra. The test then checks the single vote row in the backend store and the toast shown for
 * each scan's outcome.
 */
package ws.e2m.main.polls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.screens.BarcodesScannerActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.AppPollSurveyQuestionFragment;
import ws.e2m.main.screens.fragments.App_Poll_Fragment;
import ws.e2m.main.screens.fragments.Voting_ASME_Fragment;
import ws.e2m.main.screens.fragments.Voting_ASME_Session_Fragment;

public class VotingTest extends AppTestBase {

	/**
	 * Returns the fragment in the content container, for tests to poll with waitUntil.
	 */
	static Fragment shown(MainHome_Activity hub) {
		return hub.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	MainHome_Activity hub;

	void openVoting() throws Exception {
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(52, false);
		waitUntil(() -> shown(hub) instanceof Voting_ASME_Fragment);
	}

	@Test
	public void aSessionOpenToVotingOpensItsPolls() throws Exception {
		openVoting();
		// btn_session first opens the session picker; once a session is picked, the same button
		// leads to that session's polls.
		shown(hub).getView().findViewById(R.id.btn_session).performClick();
		waitUntil(() -> shown(hub) instanceof Voting_ASME_Session_Fragment);
		ListView sessions = (ListView) shown(hub).getView().findViewById(R.id.lv_sessions);
		assertEquals(1, sessions.getCount());
		// A click at position 0 with a null view picks the only session in the list.
		sessions.performItemClick(null, 0, 0);
		waitUntil(() -> shown(hub) instanceof Voting_ASME_Fragment);
		shown(hub).getView().findViewById(R.id.btn_session).performClick();
		waitUntil(() -> shown(hub) instanceof App_Poll_Fragment);
		ListView polls = (ListView) shown(hub).getView().findViewById(R.id.lv_polllist);
		waitUntil(() -> polls.getCount() == 1);
		// a lone poll opens at once
		waitUntil(() -> shown(hub) instanceof AppPollSurveyQuestionFragment);
		assertEquals("How was the keynote?", ((TextView) shown(hub).getView().findViewById(R.id.tv_question)).getText().toString());
	}

	/** Scans code with the app's scanner screen: the scanner answers what it read. */
	void scan(String code) throws Exception {
		// btn_scan_vote starts the scanner for a result; the intent is taken from the activity's
		// shadow and checked to target the scanner screen.
		shown(hub).getView().findViewById(R.id.btn_scan_vote).performClick();
		Intent scanner = shadowOf(hub).getNextStartedActivityForResult().intent;
		assertEquals(BarcodesScannerActivity.class.getName(), scanner.getComponent().getClassName());
		// The reply carries request code 1 and the code's text in QR_URL, as the scanner screen
		// returns it.
		shadowOf(hub).receiveResult(scanner, 1, new Intent().putExtra("QR_URL", code));
	}

	@Test
	public void aScannedCodeVotesOnceForAPaper() throws Exception {
		openVoting();
		// The code's query names the event, session, paper and option; the first scan for paper
		// 9002 in session 611 stores one vote.
		scan("https://portal.example/vote?eventid=1001&sid=611&pid=9002&oid=2");
		waitUntil(() -> backend.store.find("Votes", "UserID", "501") != null);
		JSONObject vote = backend.store.find("Votes", "UserID", "501");
		assertEquals("611/9002/2", vote.optString("SessionID") + "/" + vote.optString("PaperID") + "/" + vote.optString("OptionID"));
		waitUntil(() -> "Thank you, your vote is counted.".equals(ShadowToast.getTextOfLatestToast()));
		// A second option for the same paper is refused by toast, and a scan for session 612 is
		// refused because voting is not open there.
		scan("https://portal.example/vote?eventid=1001&sid=611&pid=9002&oid=3");
		waitUntil(() -> "You have already voted for this paper.".equals(ShadowToast.getTextOfLatestToast()));
		scan("https://portal.example/vote?eventid=1001&sid=612&pid=9002&oid=1");
		waitUntil(() -> "Voting is not open for this session.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
