/*
 * Follows one paper from a session's detail screen to My Interests. It opens the session through
 * the agenda by day, opens its first paper, and bookmarks it. It then checks the server's bookmark
 * row and waits for the paper to appear in menu 20's list.
 */
package ws.e2m.main.agenda;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import ws.e2m.main.R;

/** A session's papers: a paper's details, its bookmark, and the bookmarked papers under My Interests. */
public class PapersTest extends AgendaTestBase {

	@Test
	public void aSessionsPaperIsOpenedBookmarkedAndListed() throws Exception {
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		Fragment f = session("Abstractions that Last");
		ViewGroup papers = (ViewGroup) f.getView().findViewById(R.id.paper_list_view);
		// The paper list is a plain ViewGroup whose children are the rows, so it is read directly,
		// not through an adapter.
		assertEquals("P-12 Data Abstraction Revisited", ((TextView) papers.getChildAt(0).findViewById(R.id.tv_paperName)).getText().toString());
		papers.getChildAt(0).performClick();
		Fragment paper = shown();
		assertEquals("Barbara Liskov", ((TextView) paper.getView().findViewById(R.id.tv_paper_authors)).getText().toString());
		paper.getView().findViewById(R.id.btn_paper_bookmark).performClick();
		waitUntil(() -> backend.store.find("Bookmarks", "InstanceID", "401") != null);
		// The server row for this bookmark carries EntityType 38, where BookmarksTest's resources
		// use 8.
		assertEquals("38", backend.store.find("Bookmarks", "InstanceID", "401").optString("EntityType"));

		open(20); // the only kind of bookmark opens on its own half a second later
		// The list opens after a delay, so the test polls for its view before reading it.
		waitUntil(() -> shown().getView().findViewById(R.id.rv_paper) != null);
		RecyclerView mine = (RecyclerView) shown().getView().findViewById(R.id.rv_paper);
		waitUntil(() -> row(mine, "Data Abstraction Revisited") != null);
	}
}
