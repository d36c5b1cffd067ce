package ws.e2m.main.people;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.AttendeeFragment;
import ws.e2m.main.screens.fragments.AttendeeProfileFragment;
import ws.e2m.main.screens.fragments.MessageDetail_Fragment;

public class AttendeeProfileTest extends PeopleTestBase {

	@Test
	public void anAttendeesProfileShowsTheirDetailsAndInterestsAndOffersAMessage() throws Exception {
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		hub.onOptionsItemSelectedForDynamicMenu(12, false);
		waitUntil(() -> shown(hub) instanceof AttendeeFragment);
		RecyclerView rv = (RecyclerView) shown(hub).getView().findViewById(R.id.recycler_view);
		row(rv, rows(rv, R.id.tv_name).indexOf("Bob Brown")).performClick();
		waitUntil(() -> shown(hub) instanceof AttendeeProfileFragment);
		View v = shown(hub).getView();
		assertEquals("Bob Brown", ((TextView) v.findViewById(R.id.tv_attende_name)).getText().toString());
		assertEquals("Contoso", ((TextView) v.findViewById(R.id.tv_attende_company)).getText().toString());
		((TabLayout) v.findViewById(R.id.tab_layout)).getTabAt(1).select();
		ViewGroup tags = (ViewGroup) v.findViewById(R.id.ll_tags);
		StringBuilder shownTags = new StringBuilder();
		for (int i = 0; i < tags.getChildCount(); i++)
			shownTags.append(((TextView) tags.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(';');
		assertEquals("Industry;Cloud;Interests;Design;", shownTags.toString());
		ViewGroup actions = (ViewGroup) v.findViewById(R.id.ll_action_icon_container);
		actions.getChildAt(0).findViewById(R.id.ll_icon).performClick();
		waitUntil(() -> shown(hub) instanceof MessageDetail_Fragment);
		assertEquals("502", shown(hub).getArguments().getString("SenderID"));
	}
}
