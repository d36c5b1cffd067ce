package ws.e2m.main.agenda;

import static org.junit.Assert.*;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;

/** The agenda by day, by track and the user's own, opened from the hub's menu. */
public class AgendaTest extends AgendaTestBase {

	@Test
	public void theAgendaShowsEachDayEachTrackAndMyAgenda() throws Exception {
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		Fragment f = open(5);
		View v = f.getView();
		RecyclerView byTime = (RecyclerView) v.findViewById(R.id.rv_sessionlist);
		assertEquals("12 May 2030", ((TextView) v.findViewById(R.id.tv_date)).getText().toString());
		String day = rows(byTime);
		assertTrue(day, day.contains("Opening Keynote") && day.contains("Compilers in Practice") && !day.contains("Designing for Everyone"));
		v.findViewById(R.id.img_frwd).performClick();
		waitUntil(() -> true);
		day = rows(byTime);
		assertTrue(day, day.contains("Designing for Everyone") && day.contains("Types for Teams") && !day.contains("Opening Keynote"));

		tab(f, "By Track");
		ListView tracks = (ListView) v.findViewById(R.id.lv_track_list);
		assertTrue(rows(tracks), rows(tracks).contains("Build Track") && rows(tracks).contains("Design Track"));
		tracks.performItemClick(null, 1, 0);
		Fragment track = shown();
		String design = rows((ListView) track.getView().findViewById(R.id.lv_track_list));
		assertTrue(design, design.contains("Designing for Everyone") && design.contains("Types for Teams") && !design.contains("Opening Keynote"));

		hub.onBackPressed();
		f = shown();
		tab(f, "My Agenda");
		String mine = rows((RecyclerView) f.getView().findViewById(R.id.rv_myagenda));
		assertTrue(mine, mine.contains("Abstractions that Last") && !mine.contains("Opening Keynote"));
	}
}
