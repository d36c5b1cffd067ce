/*
 * Drives the event hub through its speaker, exhibitor, sponsor and law-firm directories and checks
 * that each list opens the right details screen with the expected fields. Every step reads the
 * fragment in the hub's content container through shown, and then waits on a condition before
 * touching its views, because screens are swapped in after the call returns. The details helper
 * bundles the steps: open a list, find a row by text, click it, and wait for the details class.
 * The top and bottom helpers turn window coordinates into vertical bounds for the layout checks.
 */
package ws.e2m.main.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.ExhibitorLocationFragment;
import ws.e2m.main.screens.fragments.Exhibitor_Sponsor_Details_Fragment_new;
import ws.e2m.main.screens.fragments.LawFirmFragment;
import ws.e2m.main.screens.fragments.LawFirm_Details_Fragment;
import ws.e2m.main.screens.fragments.SpeakerDetail_Fragment;
import ws.e2m.main.screens.fragments.Sponsor_Details_Fragment_new;

public class DirectoriesTest extends PeopleTestBase {

	/** Opens menu item id, taps the row that shows text and waits for the details screen. */
	Fragment details(MainHome_Activity hub, int id, int listId, String text, Class<?> type) throws Exception {
		// Captured so the wait below can tell the new list screen from the one shown before;
		// without it the wait could pass at once on the old screen.
		Fragment before = shown(hub);
		hub.onOptionsItemSelectedForDynamicMenu(id, false);
		// The adapter is attached after the fragment appears, so the wait also requires a built
		// view and a non-null adapter before the list is cast and read.
		waitUntil(() -> shown(hub) != before && shown(hub).getView() != null
				&& ((ListView) shown(hub).getView().findViewById(listId)).getAdapter() != null);
		ListView lv = (ListView) shown(hub).getView().findViewById(listId);
		// Rows are built from the adapter instead of read from the ListView's children, so rows
		// that are off screen are searched too; there is no break, so every row whose text
		// contains the target is clicked in turn.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// A row is either a TextView itself or holds the standard text1 view; if text1 is
			// missing the null check skips the row.
			TextView t = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(android.R.id.text1);
			if (t != null && t.getText().toString().contains(text))
				lv.performItemClick(row, i, lv.getAdapter().getItemId(i));
		}
		// This passes only once the requested details class is shown, so a click that opened some
		// other screen makes this wait fail rather than the assertions.
		waitUntil(() -> type.isInstance(shown(hub)));
		return shown(hub);
	}

	/**
	 * Throws if the fragment has no view yet or if the id does not name a TextView in it.
	 */
	static String text(Fragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void speakersExhibitorsAndSponsorsOpenTheirDetails() throws Exception {
		// Each directory is opened by its dynamic menu id with false as the second argument, and a
		// substring of the wanted name picks the row.
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		assertEquals("Grace Hopper", text(details(hub, 6, R.id.lv_entities, "Grace Hopper", SpeakerDetail_Fragment.class), R.id.tv_speaker_name));
		Fragment exhibitor = details(hub, 7, R.id.lv_entities, "Fabrikam", Exhibitor_Sponsor_Details_Fragment_new.class);
		assertEquals("Fabrikam Labs", text(exhibitor, R.id.tv_exhibitor_company));
		// Read before the tap, so the location screen is compared with exactly the address the
		// details page displayed.
		String address = text(exhibitor, R.id.tv_address1);
		exhibitor.getView().findViewById(R.id.tv_address1).performClick();
		waitUntil(() -> shown(hub) instanceof ExhibitorLocationFragment);
		assertEquals(address, text(shown(hub), R.id.tv_address));
		assertEquals("Contoso Cloud", text(details(hub, 8, R.id.lv_entities, "Contoso", Sponsor_Details_Fragment_new.class), R.id.tv_exhibitor_company));
	}

	/** An exhibitor's page, and a sponsor's, opens on its name and booth: in the window, above its actions (and so its address). */
	@Test
	public void anExhibitorsAndASponsorsPageOpenOnTheirNameAndBooth() throws Exception {
		// Unlike the test above, this reaches each page through the side menu and taps instead of
		// menu ids.
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		// Each entry holds the menu label, the company name and the expected booth text, in that
		// order.
		String[][] pages = { { "Exhibitors", "Northwind Traders", "Booth # A1" }, { "Sponsors", "Contoso Cloud", "Booth # P1" } };
		for (String[] page : pages) {
			choose(hub, "People", page[0]);
			tap(row(hub.findViewById(R.id.lv_entities), 0, page[1]));
			// window is the details page's scroll container; its bottom edge is the limit of what
			// can be seen without scrolling.
			View v = shown(hub).getView(), window = v.findViewById(R.id.sv_spk_detailcont);
			assertEquals(page[1], text(shown(hub), R.id.tv_exhibitor_company));
			assertEquals(page[2], text(shown(hub), R.id.tv_exhibitor_booth));
			for (int id : new int[] { R.id.tv_exhibitor_company, R.id.tv_exhibitor_booth }) {
				View name = v.findViewById(id);
				// Both the name and the booth must be shown, must end no lower than the
				// container's bottom, and must end at or above the top of the contacts block; the
				// company name is the failure message.
				assertTrue(page[1], name.isShown() && bottom(name) <= bottom(window) && bottom(name) <= top(v.findViewById(R.id.ll_contacts)));
			}
		}
	}

	/**
	 * getLocationInWindow fills index 0 with x and index 1 with y, so this is the window y of the
	 * top edge.
	 */
	static int top(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return at[1];
	}

	/**
	 * For a view whose top is at 100 and whose height is 40, this returns 140.
	 */
	static int bottom(View v) {
		return top(v) + v.getHeight();
	}

	@Test
	public void lawFirmsComeFromTheServiceOnRefreshAndOpenTheirDetails() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(99, false);
		waitUntil(() -> shown(hub) instanceof LawFirmFragment);
		// Before any refresh, the law-firm screen shows its no-result panel, so no firms are
		// listed yet.
		assertEquals(View.VISIBLE, shown(hub).getView().findViewById(R.id.ll_no_result).getVisibility());
		((LawFirmFragment) shown(hub)).onRefresh();
		// onRefresh is called on the fragment directly, then this list is waited on until the
		// service's two firms arrive.
		ListView lv = (ListView) shown(hub).getView().findViewById(R.id.amazlv_lawfirmlist);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		// Clicks position 1, the second of the two firms, with a null view and id 0; the fields
		// checked below are that firm's.
		lv.performItemClick(null, 1, 0);
		waitUntil(() -> shown(hub) instanceof LawFirm_Details_Fragment);
		assertEquals("Baker Lowe", text(shown(hub), R.id.tv_title));
		assertEquals("California", text(shown(hub), R.id.tv_states));
		// Practices come back as a single comma-separated string.
		assertEquals("Litigation, Tax", text(shown(hub), R.id.tv_practices));
	}
}
