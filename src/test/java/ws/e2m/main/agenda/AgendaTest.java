package ws.e2m.main.agenda;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.CalendarContract;
import android.support.v4.graphics.ColorUtils;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ws.e2m.main.R;
import ws.e2m.main.screens.fragments.SessionInfo_Fragment;
import ws.e2m.main.screens.fragments.SessionListFragment;
import ws.e2m.main.screens.fragments.TrackSessionFragment;

/** The agenda by day, by track and the user's own, opened from the hub's menu. */
public class AgendaTest extends AgendaTestBase {

	@Test
	public void theAgendaShowsEachDayEachTrackAndMyAgenda() throws Exception {
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		Fragment f = open(5);
		View v = f.getView();
		RecyclerView byTime = (RecyclerView) v.findViewById(R.id.rv_sessionlist);
		// The agenda opens on the event's first day.
		assertEquals("12 May 2030", ((TextView) v.findViewById(R.id.tv_date)).getText().toString());
		String day = rows(byTime);
		assertTrue(day, day.contains("Opening Keynote") && day.contains("Compilers in Practice") && !day.contains("Designing for Everyone"));
		// img_frwd moves the list to the next day; waitUntil then runs the looper so the list
		// rebinds.
		v.findViewById(R.id.img_frwd).performClick();
		waitUntil(() -> true);
		day = rows(byTime);
		assertTrue(day, day.contains("Designing for Everyone") && day.contains("Types for Teams") && !day.contains("Opening Keynote"));

		tab(f, "By Track");
		ListView tracks = (ListView) v.findViewById(R.id.lv_track_list);
		assertTrue(rows(tracks), rows(tracks).contains("Build Track") && rows(tracks).contains("Design Track"));
		// Position 1 is the second track row; the assertions that follow show it opens the Design
		// Track.
		tracks.performItemClick(null, 1, 0);
		Fragment track = shown();
		String design = rows((ListView) track.getView().findViewById(R.id.lv_track_list));
		assertTrue(design, design.contains("Designing for Everyone") && design.contains("Types for Teams") && !design.contains("Opening Keynote"));

		// Back pops the track's sessions and returns to the agenda fragment, whose tab then has to
		// be chosen again.
		hub.onBackPressed();
		f = shown();
		tab(f, "My Agenda");
		String mine = rows((RecyclerView) f.getView().findViewById(R.id.rv_myagenda));
		assertTrue(mine, mine.contains("Abstractions that Last") && !mine.contains("Opening Keynote"));

		f.getView().findViewById(R.id.iv_search).performClick();
		Fragment search = shown();
		((EditText) search.getView().findViewById(R.id.edtxt_search)).setText("abstr");
		// One pass of waitUntil runs the main looper for 100 ms, long enough for the search filter
		// to apply.
		waitUntil(() -> true);
		assertNotNull(row((RecyclerView) search.getView().findViewById(R.id.rv_myagenda), "Abstractions that Last"));
		((EditText) search.getView().findViewById(R.id.edtxt_search)).setText("keynote");
		waitUntil(() -> true);
		// "keynote" matches nothing in My Agenda, so the no-result view is shown instead of rows.
		assertEquals(View.VISIBLE, search.getView().findViewById(R.id.rl_no_result).getVisibility());
	}

	/** By Track: each track's row shows its colour (a dark and a light one), and the track's name reads on it. */
	@Test
	public void eachTracksNameReadsOnItsColour() throws Exception {
		hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Event", "Agenda");
		Fragment f = shown();
		tab(f, "By Track");
		ListView tracks = (ListView) f.getView().findViewById(R.id.lv_track_list);
		String[][] colours = { { "Build Track", "#2B5C8A" }, { "Design Track", "#F2A541" } };
		for (String[] track : colours) {
			View row = row(tracks, R.id.tv_agenda_title, track[0]);
			// The row's background is expected to be a plain colour; the cast fails if it is
			// anything else.
			int under = ((ColorDrawable) row.getBackground()).getColor();
			assertEquals(track[0], Color.parseColor(track[1]), under);
			double contrast = ColorUtils.calculateContrast(((TextView) row.findViewById(R.id.tv_agenda_title)).getCurrentTextColor(), under);
			// 4.5:1 is the WCAG AA minimum contrast for normal text. For example, a light title on
			// #2B5C8A passes, while the same title on #F2A541 would need dark text to pass.
			assertTrue(track[0] + " at " + contrast + ":1", contrast >= 4.5);
		}
	}

	@Test
	public void myAgendaIsExported() throws Exception {
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		Fragment f = open(5);
		tab(f, "My Agenda");
		f.getView().findViewById(R.id.iv_export).performClick();
		TextView sessions = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_export_mysessions);
		assertEquals("Export My Agenda", sessions.getText().toString());
		sessions.performClick();
		// The export is sent from a background task, so the store is polled until a row for user
		// 501 appears.
		waitUntil(() -> backend.store.find("AgendaExports", "UserID", "501") != null);
		JSONObject export = backend.store.find("AgendaExports", "UserID", "501");
		assertEquals("1", export.optString("Type"));
		assertEquals("[\"2030-05-12 01:00 PM Abstractions that Last\"]", export.optJSONArray("Items").toString());
	}

	@Test
	public void aTrackFoundByTheSearchListsItsSessions() throws Exception {
		Fragment track = designTrackFromSearch();
		assertTrue(track instanceof TrackSessionFragment);
		String sessions = rows((ListView) track.getView().findViewById(R.id.amaze_track_session));
		assertTrue(sessions, sessions.contains("Designing for Everyone") && sessions.contains("Types for Teams") && !sessions.contains("Opening Keynote"));
	}

	/** A track's pull to refresh brings a session the server added since. */
	@Test
	public void aTracksRefreshBringsNewSessions() throws Exception {
		TrackSessionFragment track = (TrackSessionFragment) designTrackFromSearch();
		// The session is copied through its JSON text, so the new row leaves 615's row in the
		// store unchanged; only its ID and name differ.
		backend.store.put("Sessions", new JSONObject(backend.store.find("Sessions", "ID", "615").toString()).put("ID", "616").put("Name", "Types in Practice"));
		// onRefresh is called directly, as a completed pull gesture would call it.
		track.onRefresh();
		waitUntil(() -> rows((ListView) track.getView().findViewById(R.id.amaze_track_session)).contains("Types in Practice"));
	}

	/** The Design Track as the global search finds and opens it. */
	Fragment designTrackFromSearch() throws Exception {
		hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "More", "Search");
		waitUntil(() -> true);
		((SearchView) hub.findViewById(R.id.globalSearchViewhead)).setQuery("design track", true);
		RecyclerView results = (RecyclerView) hub.findViewById(R.id.rv_globalsearch);
		// Id 0 makes texts read each result row as a TextView itself.
		waitUntil(() -> texts(results, 0).contains("Design Track"));
		row(results, 0, "Design Track").performClick();
		return shown();
	}

	/** The agenda as a finger opens it: the footer's Agenda, by day. */
	SessionListFragment agendaByFinger() throws Exception {
		hub = launch("alice@e2m.example", "alice123", "1001");
		// The footer's row is found by its own text and tapped through the window, so a hidden or
		// covered item fails here.
		tap(row(hub.findViewById(R.id.include_footer), 0, "Agenda"));
		waitUntil(() -> shown() instanceof SessionListFragment);
		return (SessionListFragment) shown();
	}

	/** The row of the list on screen whose title is text. */
	static View shownRow(RecyclerView rv, int title, String text) {
		// Only the RecyclerView's attached children are searched, so a row scrolled off screen is
		// not found.
		for (int i = 0; i < rv.getChildCount(); i++) {
			View t = rv.getChildAt(i).findViewById(title);
			// contentEquals compares the characters of any CharSequence, so styled text in the
			// title still matches.
			if (t instanceof TextView && text.contentEquals(((TextView) t).getText()))
				return rv.getChildAt(i);
		}
		throw new AssertionError("no row " + text + " in " + texts(rv));
	}

	@Test
	public void aSessionTappedInTheAgendaIsAddedToMyAgenda() throws Exception {
		SessionListFragment agenda = agendaByFinger();
		RecyclerView byTime = (RecyclerView) agenda.getView().findViewById(R.id.rv_sessionlist);
		tap(shownRow(byTime, R.id.tv_Details, "Opening Keynote").findViewById(R.id.tv_Details));
		waitUntil(() -> shown() instanceof SessionInfo_Fragment);
		View details = shown().getView();
		assertEquals("Add to My Agenda", ((TextView) details.findViewById(R.id.tv_checkin)).getText().toString());
		tap(details.findViewById(R.id.ll_checkin));
		// The itinerary row is written after the service answers, so the database is polled for
		// it.
		waitUntil(() -> hub.databaseHandler.isSessionExistsInItinerary("1001", "501", "611"));
		hub.onBackPressed();
		waitUntil(() -> shown() instanceof SessionListFragment);
		TabLayout tabs = (TabLayout) shown().getView().findViewById(R.id.tab_layout);
		// The tab is found by its label and tapped through its view, so the tab strip's own click
		// handling runs.
		for (int i = 0; i < tabs.getTabCount(); i++)
			if ("My Agenda".equals(String.valueOf(tabs.getTabAt(i).getText())))
				tap(tabs.getTabAt(i).view);
		RecyclerView mine = (RecyclerView) shown().getView().findViewById(R.id.rv_myagenda);
		// The check waits until the My Agenda list is on screen and has rebound with the new
		// session.
		waitUntil(() -> mine.isShown() && texts(mine).contains("Opening Keynote"));
	}

	@Test
	public void aSessionsAgendaWordsTurnAtTheTap() throws Exception {
		SessionListFragment agenda = agendaByFinger();
		tap(shownRow((RecyclerView) agenda.getView().findViewById(R.id.rv_sessionlist), R.id.tv_Details, "Opening Keynote").findViewById(R.id.tv_Details));
		waitUntil(() -> shown() instanceof SessionInfo_Fragment);
		View details = shown().getView();
		TextView words = (TextView) details.findViewById(R.id.tv_checkin);
		tap(details.findViewById(R.id.ll_checkin));
		// Checked right after the tap: the label turns before the service has answered.
		assertEquals("Remove from My Agenda", words.getText().toString());
		// The progress dialog closes once the service answers; the second tap waits for that.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the service's answer
		tap(details.findViewById(R.id.ll_checkin));
		assertEquals("Add to My Agenda", words.getText().toString());
	}

	@Test
	public void aSessionAddedToTheCalendarHoldsItsOwnTimes() throws Exception {
		SessionListFragment agenda = agendaByFinger();
		tap(shownRow((RecyclerView) agenda.getView().findViewById(R.id.rv_sessionlist), R.id.tv_Details, "Opening Keynote").findViewById(R.id.tv_Details));
		waitUntil(() -> shown() instanceof SessionInfo_Fragment);
		tap(shown().getView().findViewById(R.id.ll_add_to_cal));
		// The calendar entry is recorded by the content resolver's shadow; the first insert into
		// the Events table is taken.
		ContentValues row = shadowOf(app.getContentResolver()).getInsertStatements().stream()
				.filter(i -> CalendarContract.Events.CONTENT_URI.equals(i.getUri())).findFirst().get().getContentValues();
		// The expected instants are the session's 09:30 and 10:30 read as London wall-clock times,
		// so the row's start and end must match them in epoch milliseconds.
		SimpleDateFormat london = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		london.setTimeZone(TimeZone.getTimeZone("Europe/London"));
		assertEquals("Opening Keynote", row.getAsString(CalendarContract.Events.TITLE));
		assertEquals(london.parse("2030-05-12 09:30").getTime(), (long) row.getAsLong(CalendarContract.Events.DTSTART));
		assertEquals(london.parse("2030-05-12 10:30").getTime(), (long) row.getAsLong(CalendarContract.Events.DTEND));
	}

	@Test
	public void aSwipeOnAnAgendaRowShowsItsActions() throws Exception {
		SessionListFragment agenda = agendaByFinger();
		RecyclerView byTime = (RecyclerView) agenda.getView().findViewById(R.id.rv_sessionlist);
		View row = shownRow(byTime, R.id.tv_Details, "Opening Keynote");
		// A drag from 95% to 5% of the row's width, right to left, opens the row's action panel.
		swipe(row, 0.95f, 0.05f);
		TextView bookmark = (TextView) row.findViewById(R.id.tv_bookmark);
		assertEquals("Bookmark", bookmark.getText().toString());
		tap(row.findViewById(R.id.ll_swap_bookmrk));
		waitUntil(() -> !backend.store.rows("Bookmarks", "InstanceID", "611").isEmpty());
		assertTrue(hub.databaseHandler.getBookmarkByEntityIDInstanceID("1001", "2", "501", "611"));
	}
}
