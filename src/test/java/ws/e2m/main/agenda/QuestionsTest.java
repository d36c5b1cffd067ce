/*
 * Covers session Q&A: the list of sessions taking questions (menu 57), its search, asking,
 * commenting, upvoting, and the refusals for an empty question or closed Q&A. Every test opens
 * event 1001 as user 501. Rows of the session lists are SwipeLayouts, and a row opens only through
 * a click on its surface view. Choosing a category in lv_agenda leads to that category's question
 * list. Writes are checked on the server rows in backend.store and, for questions, in the local
 * table too.
 */
package ws.e2m.main.agenda;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.daimajia.swipe.SwipeLayout;

import org.json.JSONObject;
import org.junit.Test;

import ws.e2m.main.R;

/** A session's Q&A: the sessions that take questions, asking, commenting and upvoting. */
public class QuestionsTest extends AgendaTestBase {

	@Test
	public void aQuestionIsAskedCommentedAndUpvoted() throws Exception {
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		// Menu 57 shows the sessions that take questions, in rv_allqa.
		Fragment f = open(57);
		SwipeLayout row = (SwipeLayout) row((RecyclerView) f.getView().findViewById(R.id.rv_allqa), "Opening Keynote")
				.findViewById(R.id.swipe_agenda_meeting);
		row.getSurfaceView().performClick();
		// The fragment swap is asynchronous, so the test waits until a different fragment is
		// shown.
		waitUntil(() -> shown() != f);
		// "General" is the category whose id, 1, the new question must carry below.
		tap((ListView) shown().getView().findViewById(R.id.lv_agenda), "General");
		Fragment ask = shown();
		ListView questions = (ListView) ask.getView().findViewById(R.id.lv_sessionqa_list);
		// The seeded question for this session and category is already listed.
		assertTrue(rows(questions), rows(questions).contains("Will the slides be shared?"));

		((EditText) ask.getView().findViewById(R.id.et_ask)).setText("Is there a recording?");
		ask.getView().findViewById(R.id.tv_ask).performClick();
		// tv_ask sends the question. Its ParentID ties it to session 611 and its CategoryID to the
		// chosen category.
		waitUntil(() -> backend.store.find("SessionQuestions", "Name", "Is there a recording?") != null);
		JSONObject q = backend.store.find("SessionQuestions", "Name", "Is there a recording?");
		assertEquals("611", q.optString("ParentID"));
		assertEquals("1", q.optString("CategoryID"));
		// Two means the seeded question plus the one just asked, both stored locally.
		waitUntil(() -> !hub.databaseHandler.getAllSessionQuestions("1001", "611", "1").isEmpty()
				&& hub.databaseHandler.getAllSessionQuestions("1001", "611", "1").size() == 2);

		// This builds the seeded question's row from the adapter and clicks its rl_ask_row, which
		// opens that question's details.
		questions.getAdapter().getView(item(questions, "Will the slides be shared?"), null, questions).findViewById(R.id.rl_ask_row).performClick();
		Fragment details = shown();
		((EditText) details.getView().findViewById(R.id.et_comment)).setText("Yes, after the talk.");
		details.getView().findViewById(R.id.tv_post).performClick();
		waitUntil(() -> backend.store.find("SessionQAComments", "Name", "Yes, after the talk.") != null);
		// The upvote targets the question whose details are open, the same one the comment went
		// to.
		details.getView().findViewById(R.id.iv_upvote).performClick();
		waitUntil(() -> backend.store.find("SessionQAReactions", "PostedByID", "501") != null);
		// The reaction's ParentID is the upvoted question. The next lines check that the question
		// records 501 as reacting and that the comment has the same parent.
		String upvoted = backend.store.find("SessionQAReactions", "PostedByID", "501").optString("ParentID");
		JSONObject question = backend.store.find("SessionQuestions", "ID", upvoted);
		assertEquals("501", question.optString("ReactedBy"));
		assertEquals(backend.store.find("SessionQAComments", "Name", "Yes, after the talk.").optString("ParentID"), upvoted);
	}

	@Test
	public void theSearchListsEachSessionOnceAfterGoingBack() throws Exception {
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		open(57);
		hub.findViewById(R.id.btn_right2).performClick();
		Fragment search = shown();
		// Snapshot of the search results before leaving the screen.
		String found = rows((RecyclerView) search.getView().findViewById(R.id.rv_qa_search));
		((SwipeLayout) row((RecyclerView) search.getView().findViewById(R.id.rv_qa_search), "Opening Keynote")
				.findViewById(R.id.swipe_agenda_meeting)).getSurfaceView().performClick();
		waitUntil(() -> shown() != search);
		hub.onBackPressed();
		waitUntil(() -> shown() == search && search.getView() != null);
		// After going back, the rebuilt list must match the snapshot, so no session is added a
		// second time.
		assertEquals(found, rows((RecyclerView) search.getView().findViewById(R.id.rv_qa_search)));
	}

	@Test
	public void questionsClosedByTheOrganiserShowTheServersMessage() throws Exception {
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		// This is changed only in the store, and after the event has opened, so the refusal has to
		// come back when the question is asked.
		backend.store.find("Sessions", "ID", "611").put("QADeactivatedOn", "2001-01-01 00:00:00");
		Fragment f = session("Opening Keynote");
		tap((GridView) f.getView().findViewById(R.id.grid_view), "Ask a Question");
		waitUntil(() -> toast().equals("Q&A for this session has closed."));
		// The screen stays on the session's details.
		assertSame(f, shown());
	}

	@Test
	public void anEmptyQuestionIsNotSent() throws Exception {
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		Fragment f = session("Opening Keynote");
		tap((GridView) f.getView().findViewById(R.id.grid_view), "Ask a Question");
		waitUntil(() -> shown() != f);
		tap((ListView) shown().getView().findViewById(R.id.lv_agenda), "General");
		// tv_ask is clicked with the question field left empty.
		shown().getView().findViewById(R.id.tv_ask).performClick();
		assertEquals(hub.getString(R.string.pls_enter_qstn), toast());
		// Session 611 still has only its seeded question.
		assertEquals(1, backend.store.rows("SessionQuestions", "ParentID", "611").size());
	}
}
