/*
 * Checks that the header's btn_home goes back to opening the side menu after a nested screen
 * returns the user to an earlier one. Each test goes into a nested screen, where the button's
 * content description reads Back, and comes back. menu then asserts that the description reads
 * Menu and that a tap opens the sliding menu.
 */
package ws.e2m.main.home;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.daimajia.swipe.SwipeLayout;

import org.junit.Test;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.*;

/** The header's button, back on a screen that a screen with a handler of its own left: it does what it shows. */
public class HeaderButtonTest extends AppTestBase {

	/** Taps the header's button, which shows Menu, and waits for the side menu. */
	void menu(MainHome_Activity hub) throws Exception {
		// The content description is what the button shows, so it is checked before the tap.
		assertEquals("Menu", String.valueOf(hub.findViewById(R.id.btn_home).getContentDescription()));
		hub.findViewById(R.id.btn_home).performClick();
		// Waits until the hub is drawn and the sliding menu reports itself open.
		waitUntil(() -> drawn(hub) && hub.sm.isMenuShowing());
	}

	@Test
	public void backFromAQuestionCategoryTheMenuButtonOpensTheMenu() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Event", "Q&A");
		// Waits for rows in the sessions list, since they fill in after the fragment is shown.
		waitUntil(() -> HubTest.shown(hub) instanceof QAList_Fragment && drawn(hub)
				&& ((RecyclerView) hub.findViewById(R.id.rv_allqa)).getChildCount() > 0);
		RecyclerView sessions = (RecyclerView) hub.findViewById(R.id.rv_allqa);
		((SwipeLayout) sessions.getChildAt(0).findViewById(R.id.swipe_agenda_meeting)).getSurfaceView().performClick();
		waitUntil(() -> HubTest.shown(hub) instanceof AskaQuestionCategoryFragment && drawn(hub));
		ListView categories = (ListView) hub.findViewById(R.id.lv_agenda);
		View general = row(categories, R.id.tv_agenda_title, "General");
		// The item click uses the row's own position so the list's listener gets the General
		// category.
		categories.performItemClick(general, categories.getPositionForView(general), 0);
		waitUntil(() -> HubTest.shown(hub) instanceof AskAQuestion_Fragment);
		// In the question screen the same button reads Back, and tapping it must return to the
		// categories.
		assertEquals("Back", String.valueOf(hub.findViewById(R.id.btn_home).getContentDescription()));
		hub.findViewById(R.id.btn_home).performClick();
		waitUntil(() -> HubTest.shown(hub) instanceof AskaQuestionCategoryFragment);
		menu(hub);
	}

	@Test
	public void backFromMyProfileEditTheMenuButtonOpensTheMenu() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "People", "My Profile");
		waitUntil(() -> HubTest.shown(hub) instanceof MyProfileFragment);
		hub.findViewById(R.id.mp_edit).performClick();
		waitUntil(() -> HubTest.shown(hub) instanceof MyProfileEdit_Fragment);
		((EditText) hub.findViewById(R.id.et_myprofile_company)).setText("Fabrikam");
		// Saving with btn_right2 sends the change to the backend, checked on the Users row, and
		// returns to the profile screen.
		hub.findViewById(R.id.btn_right2).performClick();
		waitUntil(() -> HubTest.shown(hub) instanceof MyProfileFragment && HubTest.shown(hub).getView() != null);
		assertEquals("Fabrikam", backend.store.find("Users", "ID", "501").optString("Company"));
		menu(hub);
	}
}
