/*
 * Opens menu 44 for user 501 and checks which of its two panels shows: rl_seat_detail with the
 * session title and table number, or rl_no_seat.
 */
package ws.e2m.main.agenda;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import ws.e2m.main.R;

/** My seat: the table given to the user at a session of their agenda. */
public class SeatingTest extends AgendaTestBase {

	@Test
	public void mySeatShowsTheTableOfMyNextSession() throws Exception {
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		View v = open(44).getView();
		assertEquals(View.VISIBLE, v.findViewById(R.id.rl_seat_detail).getVisibility());
		// Among the user's sessions, the expected one is the session whose seating row gives this
		// table.
		assertEquals("Abstractions that Last", ((TextView) v.findViewById(R.id.tv_session_title)).getText().toString());
		assertEquals("Table 7", ((TextView) v.findViewById(R.id.tv_session_table_no)).getText().toString());
	}

	@Test
	public void withoutATableNoSeatIsShown() throws Exception {
		// Seating location 31 now lists attendee 502 instead, so user 501 has no table.
		backend.store.find("SeatingLocations", "ID", "31").put("Attendees", "502");
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		View v = open(44).getView();
		assertEquals(View.VISIBLE, v.findViewById(R.id.rl_no_seat).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.rl_seat_detail).getVisibility());
	}
}
