/*
 * Drives the notes screens through the hub activity and checks two places after each step: the
 * local database through hub.databaseHandler, and the server rows in backend.store. Every test
 * opens event 1001 as user 501, then reaches a session's grid through the agenda by day or opens
 * menu 21, and polls with waitUntil because saves and fetches finish asynchronously. The store
 * starts with one note, ID 1, on session 613. The first test edits and deletes it, the second
 * counts it, and the third removes it before any screen opens. The third test also swaps the Notes
 * route in Backend.ROUTES and restores it in a finally block.
 */
package ws.e2m.main.agenda;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import e2mbackend.Backend;
import ws.e2m.main.R;

/** Notes on sessions: taken from a session, listed under My Notes, edited and deleted. */
public class NotesTest extends AgendaTestBase {

	@Test
	public void notesAreTakenListedEditedAndDeleted() throws Exception {
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		Fragment f = session("Opening Keynote");
		tap((GridView) f.getView().findViewById(R.id.grid_view), "Take Notes");
		((EditText) shown().getView().findViewById(R.id.et_addnote_detail)).setText("Bring questions on tooling.");
		hub.findViewById(R.id.btn_right).performClick();
		// The save is asynchronous, so the test polls the local table. 611 is the id of the
		// session it opened, which the next line also finds on the server row.
		waitUntil(() -> !hub.databaseHandler.getAllNote("1001", "501", "611").isEmpty());
		assertEquals("611", backend.store.find("Notes", "Note", "Bring questions on tooling.").optString("SessionID"));

		// Menu 21 lists sessions that have notes. The list holds both the session just written to
		// and session 613 from the seeded note.
		Fragment notes = open(21);
		ListView sessions = (ListView) notes.getView().findViewById(R.id.notelist);
		waitUntil(() -> sessions.getAdapter() != null);
		assertTrue(rows(sessions), rows(sessions).contains("Opening Keynote") && rows(sessions).contains("Abstractions that Last"));
		tap(sessions, "Abstractions that Last");
		ListView list = (ListView) shown().getView().findViewById(R.id.lv_taknote_notelist);
		// This is the seeded note. Tapping it opens the same edit screen used for a new note,
		// filled with its text.
		tap(list, "Read the paper on data abstraction.");
		EditText text = (EditText) shown().getView().findViewById(R.id.et_addnote_detail);
		assertEquals("Read the paper on data abstraction.", text.getText().toString());
		text.setText("Read the paper, then the book.");
		// On an existing note, btn_right updates it in place, so server row ID 1 carries the new
		// text instead of a second row appearing.
		hub.findViewById(R.id.btn_right).performClick();
		// get(0) is safe to index here only because session 613 has the one note.
		waitUntil(() -> hub.databaseHandler.getAllNote("1001", "501", "613").get(0).description.equals("Read the paper, then the book."));
		assertEquals("Read the paper, then the book.", backend.store.find("Notes", "ID", "1").optString("Note"));

		// After the save the screen is back on the note list, so the edited text is what the row
		// now shows.
		tap((ListView) shown().getView().findViewById(R.id.lv_taknote_notelist), "Read the paper, then the book.");
		// btn_right2 asks for deletion through a dialog; text_ok confirms it, and nothing is
		// removed without that click.
		hub.findViewById(R.id.btn_right2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
		waitUntil(() -> hub.databaseHandler.getAllNote("1001", "501", "613").isEmpty());
		assertNull(backend.store.find("Notes", "ID", "1"));
	}

	@Test
	public void anEmptyNoteIsNotSaved() throws Exception {
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		Fragment f = session("Opening Keynote");
		tap((GridView) f.getView().findViewById(R.id.grid_view), "Take Notes");
		hub.findViewById(R.id.btn_right).performClick();
		// This is checked right after the click with no wait, so the empty-text check runs
		// synchronously on the click.
		assertEquals(hub.getString(R.string.pls_enter_note), toast());
		// Only the seeded row remains, so nothing was sent.
		assertEquals(1, backend.store.rows("Notes").size());
	}

	@Test
	public void myNotesSaysNoNotesYetOnlyWhenThereAreNone() throws Exception {
		// This removes the only seeded note, so the user starts with none.
		backend.store.delete("Notes", backend.store.find("Notes", "ID", "1"));
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		View none = open(21).getView().findViewById(R.id.ll_no_result_found);
		waitUntil(() -> none.isShown()); // no notes: the code shows it
		// These are added on the server after the first open, one on session 611 and one on 613,
		// so only a fresh fetch can show them.
		backend.store.put("Notes", new JSONObject().put("ID", "2").put("EventID", "1001").put("UserID", "501").put("SessionID", "611").put("Note", "Ask about tooling."));
		backend.store.put("Notes", new JSONObject().put("ID", "3").put("EventID", "1001").put("UserID", "501").put("SessionID", "613").put("Note", "Read the paper."));
		Backend.Handler notes = Backend.ROUTES.get("/E2MService.svc/Notes");
		// The wrapper delays the real handler by 2000 ms. The original is kept so it can be put
		// back.
		Backend.ROUTES.put("/E2MService.svc/Notes", c -> { Thread.sleep(2000); return notes.handle(c); }); // the notes arrive 2 s late
		try {
			View mine = open(21).getView();
			// This is read straight after opening, while the delayed fetch is still pending.
			assertFalse("No notes yet, before the notes arrive", mine.findViewById(R.id.ll_no_result_found).isShown());
			ListView list = (ListView) mine.findViewById(R.id.notelist);
			// Two rows, one per session with a note.
			waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
			assertFalse("No notes yet over two notes", mine.findViewById(R.id.ll_no_result_found).isShown());
		} finally {
			// ROUTES is static, so without this the delay would carry into later tests.
			Backend.ROUTES.put("/E2MService.svc/Notes", notes);
		}
	}
}
