package ws.e2m.main.agenda;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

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
		waitUntil(() -> !hub.databaseHandler.getAllNote("1001", "501", "611").isEmpty());
		assertEquals("611", backend.store.find("Notes", "Note", "Bring questions on tooling.").optString("SessionID"));

		Fragment notes = open(21);
		ListView sessions = (ListView) notes.getView().findViewById(R.id.notelist);
		waitUntil(() -> sessions.getAdapter() != null);
		assertTrue(rows(sessions), rows(sessions).contains("Opening Keynote") && rows(sessions).contains("Abstractions that Last"));
		tap(sessions, "Abstractions that Last");
		ListView list = (ListView) shown().getView().findViewById(R.id.lv_taknote_notelist);
		tap(list, "Read the paper on data abstraction.");
		EditText text = (EditText) shown().getView().findViewById(R.id.et_addnote_detail);
		assertEquals("Read the paper on data abstraction.", text.getText().toString());
		text.setText("Read the paper, then the book.");
		hub.findViewById(R.id.btn_right).performClick();
		waitUntil(() -> hub.databaseHandler.getAllNote("1001", "501", "613").get(0).description.equals("Read the paper, then the book."));
		assertEquals("Read the paper, then the book.", backend.store.find("Notes", "ID", "1").optString("Note"));

		tap((ListView) shown().getView().findViewById(R.id.lv_taknote_notelist), "Read the paper, then the book.");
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
		assertEquals(hub.getString(R.string.pls_enter_note), toast());
		assertEquals(1, backend.store.rows("Notes").size());
	}
}
