/*
 * Finds an abstract by category and by topic, and upvotes one. The first test signs in through the
 * app's tasks with openEvent. The second walks the login screens with launch and reaches Abstracts
 * through the side menu.
 */
package ws.e2m.main.agenda;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import ws.e2m.main.R;

/** Abstracts by category, topic and poster board; an abstract's upvote. */
public class AbstractsTest extends AgendaTestBase {

	@Test
	public void anAbstractIsFoundByTopicAndUpvoted() throws Exception {
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		Fragment f = open(98);
		String categories = rows((ListView) f.getView().findViewById(R.id.listCategory));
		assertTrue(categories, categories.contains("Languages") && categories.contains("Type Systems"));
		tab(f, "Topics");
		ListView topics = (ListView) f.getView().findViewById(R.id.listTopic);
		tap(topics, "Typed Effects in Practice");
		Fragment details = shown();
		details.getView().findViewById(R.id.iv_upvote).performClick();
		waitUntil(() -> backend.store.find("Abstracts", "ID", "901").optString("ReactedBy").equals("501"));
		// The on-screen count is checked only after the store holds the vote, since the label
		// follows the service's answer.
		waitUntil(() -> ((TextView) details.getView().findViewById(R.id.tv_votes)).getText().toString().equals("1 Upvote"));
	}

	@Test
	public void aCategoryRowTappedOpensItsAbstracts() throws Exception {
		hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Event", "Abstracts");
		Fragment f = shown();
		ListView categories = (ListView) f.getView().findViewById(R.id.listCategory);
		ListView topics = (ListView) f.getView().findViewById(R.id.listTopic);
		int compilers = item(categories, "Compilers");
		categories.setSelection(compilers);
		waitUntil(() -> true);
		// A ListView has children only for the rows it shows, so the child index is the adapter
		// position minus the first visible one. For example, position 7 with row 5 first on screen
		// is child 2.
		tap(categories.getChildAt(compilers - categories.getFirstVisiblePosition()));
		waitUntil(() -> topics.isShown() && texts(topics).contains("Incremental Compilers"));
		// The topic list now holds only the chosen category's abstracts.
		assertFalse(texts(topics), texts(topics).contains("Typed Effects in Practice"));
	}
}
