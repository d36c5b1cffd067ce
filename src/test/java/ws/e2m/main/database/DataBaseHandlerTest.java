/*
 * Runs DataBaseHandler against a real SQLite database under Robolectric. The tests cover events
 * and update times, the user and client data, menus and settings, sessions and the itinerary,
 * attendees, messages, notes, and bookmarks with speakers. Each test writes model objects, then
 * reads them through the query methods callers use, checking filtering by event and user, sort
 * order, and what comes back for rows that don't exist. The handler is obtained and opened before
 * each test; names joins first names so an order can be compared in one assert.
 */
package ws.e2m.main.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ws.e2m.main.models.*;
import ws.e2m.main.util.UtilClass;

/** Each group of tables a job rests on: a write, then the reads its callers make, on a real SQLite store. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseHandlerTest {

	/**
	 * Set before each test by open().
	 */
	private DataBaseHandler h;

	@Before
	public void open() {
		// The handler is obtained through getInstance and must be opened before any query.
		h = DataBaseHandler.getInstance(RuntimeEnvironment.getApplication());
		h.open();
	}

	/**
	 * Joins first names with commas in list order, for example "Zoe,Bob,Amy".
	 */
	private static String names(List<? extends Attendee> l) {
		StringBuilder sb = new StringBuilder();
		for (Attendee a : l)
			sb.append(sb.length() > 0 ? "," : "").append(a.firstName);
		return sb.toString();
	}

	@Test
	public void eventsAreTheUsersInDateOrderAndRevisionsDefault() {
		// Each row is event id, user id, start date.
		String[][] rows = { { "2", "U1", "2030-06-20" }, { "1", "U1", "2030-05-12" }, { "3", "U2", "2030-01-01" } };
		for (String[] r : rows) {
			Event e = new Event();
			e.eventID = r[0];
			e.userId = r[1];
			e.startDate = r[2];
			h.insertEvent(e);
		}
		// U1's events sort by start date, so event 1 comes first though it was inserted second.
		ArrayList<Event> mine = h.getAllEvent(null, "U1");
		assertEquals(Arrays.asList("1", "2"), Arrays.asList(mine.get(0).eventID, mine.get(1).eventID));
		// null for both filters gives all three events.
		assertEquals(3, h.getAllEvent(null, null).size());
		// Event 3 belongs to U2, so this pair matches nothing.
		assertTrue(h.getAllEvent("3", "U1").isEmpty());

		// No update time is stored yet, so the fixed default timestamp comes back.
		assertEquals("2014-03-07 19:42:40", h.getLastUpdateTime("EVENT", "0", "U1"));
		// Written with a null user, then read back under user "0".
		h.insertLastUpdateTime("EVENT", "57", "0", null);
		assertEquals("57", h.getLastUpdateTime("EVENT", "0", "0"));
		// A different second key does not see the stored value.
		assertEquals("2014-03-07 19:42:40", h.getLastUpdateTime("EVENT", "1", "0"));
	}

	@Test
	public void theUserIsOneRowAndALogoutKeepsTheClientSettings() {
		ProfileUser u = new ProfileUser();
		u.userID = "501";
		u.firstName = "Alice";
		h.insertUser(u);
		u.firstName = "Alicia";
		// Same userID again: the single row is updated, not duplicated.
		h.insertUser(u);
		assertEquals("Alicia", h.getUserByID("501", "1001").firstName);
		// An unknown user gives null.
		assertNull(h.getUserByID("502", null));

		ArrayList<ClientData> clients = new ArrayList<ClientData>();
		for (String id : new String[] { "1", "2" }) {
			ClientData c = new ClientData();
			c.ClientId = id;
			clients.add(c);
		}
		h.insertorupdateTableClientData(clients);
		ExceptionEmail ex = new ExceptionEmail();
		ex.ClientId = "1";
		ex.email = "Guest@E2M.example";
		h.insertorupdateTableExceptionEmailData(new ArrayList<ExceptionEmail>(Arrays.asList(ex)));
		// The match ignores case and surrounding spaces.
		assertTrue(h.isExceptionEmail("1", " guest@e2m.example "));
		// The exception address belongs to client 1 only.
		assertFalse(h.isExceptionEmail("2", "guest@e2m.example"));

		// A logout clears the user but keeps both client rows.
		h.deleteAlldata();
		assertNull(h.getUserByID("501", null));
		assertEquals(2, h.getAllClientData(null).size());
		assertEquals("2", h.getAllClientData("2").get(0).ClientId);
	}

	@Test
	public void menusNestInOrderAndSettingsAreReadByName() {
		ArrayList<MenuList> ml = new ArrayList<MenuList>();
		// Each row is id, parent id, text, display order. Id 5 is the home entry and id 45 has
		// MenuType 3.
		String[][] rows = { { "100", "0", "Group", "2" }, { "12", "100", "People", "10" }, { "5", "100", "Schedule", "9" }, { "45", "0", "Home", "1" } };
		for (String[] d : rows) {
			MenuList m = new MenuList();
			m.EventID = "E1";
			m.ID = d[0];
			m.ParentID = d[1];
			m.Text = d[2];
			m.DisplayOrder = d[3];
			m.HeaderCaptionList = d[2] + " list";
			m.IsHome = d[0].equals("5") ? "True" : "";
			m.MenuType = d[0].equals("45") ? "3" : "0";
			ml.add(m);
		}
		h.insertorupdateMenu(ml);
		List<Child> groups = h.populateGroup("E1");
		// Top-level entries (parent 0) sort by DisplayOrder: Home (1) before Group (2).
		assertEquals(Arrays.asList("45", "100"), Arrays.asList(groups.get(0).ID, groups.get(1).ID));
		ArrayList<Menu> sub = h.populateSubMenu("E1", "100");
		// Children of 100 sort by DisplayOrder, Schedule (9) before People (10), and ChildID holds
		// the parent's id.
		assertEquals(Arrays.asList("5", "12"), Arrays.asList(sub.get(0).menuID, sub.get(1).menuID));
		assertEquals("100", sub.get(0).ChildID);
		assertEquals("People list", h.getHeaderCaptionforList("E1", "12"));
		// An unknown menu gives "", not null.
		assertEquals("", h.getHeaderCaptionforList("E1", "99"));
		// Menus are kept per event, so E2 has none.
		assertFalse(h.getMenuAvailablity("E2", "12"));
		assertEquals("5", h.populateHomeMenu("E1").get(0).menuID);
		// The layout type is that menu's MenuType.
		assertEquals("3", h.getHomeScreenLayoutType("E1", "45"));

		EventSetting s = new EventSetting();
		s.eventID = "E1";
		s.instanceId = "1";
		s.name = "Settings_SortingGrouping_Attendees_SortBy";
		s.value = "1";
		h.insertorupdateEventSettings(new ArrayList<EventSetting>(Arrays.asList(s)));
		// The stored name is mixed case, yet the lowercase lookup finds it. Another event gives
		// "".
		assertEquals("1", h.getSettingValuebyName("settings_sortinggrouping_attendees_sortby", "E1"));
		assertEquals("", h.getSettingValuebyName("settings_sortinggrouping_attendees_sortby", "E2"));
	}

	@Test
	public void sessionsComeByDayInTimeOrderAndTheAgendaIsTheUsers() {
		ArrayList<Session> ss = new ArrayList<Session>();
		// Each row is id, date, start time, private flag; only S4 is private.
		String[][] rows = { { "S1", "2030-05-13", "10:00", "" }, { "S2", "2030-05-12", "11:00", "" }, { "S3", "2030-05-12", "09:00", "" },
				{ "S4", "2030-05-14", "09:00", "true" } };
		for (String[] d : rows) {
			Session x = new Session();
			x.eventID = "E1";
			x.instanceId = d[0];
			x.startDate = d[1];
			x.startTime = d[2];
			x.isPrivate = d[3];
			x.isSession = "true";
			ss.add(x);
		}
		h.insertorUpdateSession(ss);
		// Distinct dates in order. false leaves out private S4's day; true brings it in, making 3.
		assertEquals(Arrays.asList("2030-05-12", "2030-05-13"), h.getAllSessionDatesByType("12", "E1", "U1", false));
		assertEquals(3, h.getAllSessionDatesByType("12", "E1", "U1", true).size());
		ArrayList<Session> day = h.getAllSessionByDate("E1", "2030-05-12", false);
		// Within a day the order is by start time: S3 at 09:00, then S2 at 11:00.
		assertEquals(Arrays.asList("S3", "S2"), Arrays.asList(day.get(0).instanceId, day.get(1).instanceId));
		assertNull(h.getSessionByID("E2", "S1"));

		Itinerary i = new Itinerary();
		i.eventID = "E1";
		i.Id = "1";
		i.ParentID = "U1";
		// A comma list with a space after the comma. Both ids are still matched, as the next line
		// shows for S2.
		i.sessionID = "S1, S2";
		i.AllowRemoval = "true";
		h.insertorupdateSessionItinerary(Arrays.asList(i));
		assertTrue(h.isSessionExistsInItinerary("E1", "U1", "S2"));
		assertFalse(h.isSessionExistsInItinerary("E1", "U2", "S2"));
		// A null date returns every agenda session of the user, S1 and S2.
		assertEquals(2, h.getMyAgendaSessionByDate("E1", null, "U1").size());
		assertEquals("S2", h.getMyAgendaSessionByDate("E1", "2030-05-12", "U1").get(0).instanceId);
	}

	@Test
	public void attendeesAreReadDecryptedInTheEventsNameOrder() {
		ArrayList<Attendee> at = new ArrayList<Attendee>();
		String[][] people = { { "1", "Zoe", "Adams", "" }, { "2", "Amy", "Zed", "" }, { "3", "Bob", "Miller", "" }, { "4", "Hal", "Hidden", "false" } };
		for (String[] p : people) {
			Attendee a = new Attendee();
			a.eventID = "E1";
			a.attendeeID = p[0];
			// Names and company are written encrypted and come back readable.
			a.firstName = UtilClass.dataEncryption(p[1]);
			a.lastName = UtilClass.dataEncryption(p[2]);
			a.company = UtilClass.dataEncryption("Northwind");
			a.IsVisible = p[3];
			at.add(a);
		}
		h.insertorupdateAttendee(at);
		// Hal is hidden, so only three come back. With "1" they sort by last name (Adams, Miller,
		// Zed); with "" by first name.
		assertEquals("Zoe,Bob,Amy", names(h.getAllOffline50Attendee("E1", 0, 3, "1")));
		assertEquals("Amy,Bob", names(h.getAllOffline50Attendee("E1", 0, 2, "")));
		// Offset 2, count 2 leaves only the third name by first name.
		assertEquals("Zoe", names(h.getAllOffline50Attendee("E1", 2, 2, "")));
		// The hidden attendee is not counted.
		assertEquals(3, h.fetchAttendeesCount("E1"));
		// The search matches part of a last name.
		assertEquals("Bob", names(h.getAllOfflineSearchAttendee("E1", "mill")));
		// A read by id also returns the hidden attendee.
		assertEquals("Northwind", h.getAttendeeByID("E1", "4").company);
		assertNull(h.getAttendeeByID("E2", "1"));
		// Leaves out attendee 3 and the hidden one, in first-name order.
		assertEquals("Amy,Zoe", names(h.getAllAttendeeForMeeting("E1", "3", "true", null)));
	}

	@Test
	public void messagesListNewestFirstAndCountWhatIsUnread() {
		String[][] lists = { { "A", "2030-05-12 10:00:00" }, { "B", "2030-05-12 12:00:00" } };
		for (String[] l : lists) {
			MessageList m = new MessageList();
			m.EventID = "E1";
			m.UserID = "U1";
			m.SenderID = l[0];
			m.DateTime = l[1];
			h.insertMessage(m);
		}
		// Lists come newest first, so B's later time puts it ahead.
		assertEquals("B", h.getAllMsgLsit("E1", "U1").get(0).SenderID);
		assertEquals(0, h.getAllMsgLsit("E1", "U2").size());

		// Each row is id, sender, receiver, time, viewed flag.
		String[][] details = { { "1", "A", "U1", "2030-05-12 10:05:00", "0" }, { "2", "U1", "A", "2030-05-12 10:01:00", "0" },
				{ "3", "A", "U1", "2030-05-12 10:09:00", "1" }, { "4", "B", "U1", "2030-05-12 12:00:00", "" } };
		for (String[] d : details) {
			MessageDetail m = new MessageDetail();
			m.EventID = "E1";
			m.MessageID = d[0];
			m.SenderID = d[1];
			m.ReceiverID = d[2];
			m.DateTime = d[3];
			m.IsViewed = d[4];
			h.insertMessageDetail(m);
		}
		ArrayList<MessageDetail> talk = h.getAllMsgDetailList("E1", "U1", "A");
		// Messages both ways between U1 and A, oldest first: 2 at 10:01, 1 at 10:05, 3 at 10:09.
		// B's message is left out.
		assertEquals(Arrays.asList("2", "1", "3"), Arrays.asList(talk.get(0).MessageID, talk.get(1).MessageID, talk.get(2).MessageID));
		// Only message 1 is to U1 from A and unviewed; message 3 is viewed and message 2 was sent
		// by U1.
		assertEquals(1, h.getMsgUnReadCountBySenderID("E1", "U1", "A"));
		Nodes group = new Nodes();
		group.eventID = "E1";
		group.NodeID = "N1";
		group.UnReadCount = "3";
		h.insertOrUpdateNodes(new ArrayList<Nodes>(Arrays.asList(group)));
		// 2 unread to U1 (message 1 with "0" and message 4 with "") plus the node's 3 gives 5.
		assertEquals(5, h.getAllMsgUnReadCount("E1", "U1"));
		assertEquals(0, h.getAllMsgUnReadCount("E2", "U1"));
	}

	@Test
	public void notesAreTheUsersOnASessionNewestFirst() {
		String[][] rows = { { "1", "S1", "2030-05-12 09:00:00" }, { "2", "S1", "2030-05-12 11:00:00" }, { "3", "S2", "2030-05-12 10:00:00" } };
		for (String[] r : rows) {
			Note n = new Note();
			n.eventID = "E1";
			n.userID = "U1";
			n.noteID = r[0];
			n.sessionID = r[1];
			n.date = r[2];
			n.description = "note " + r[0];
			h.insertNote(n);
		}
		ArrayList<Note> s1 = h.getAllNote("E1", "U1", "S1");
		// Newest first: note 2 at 11:00 before note 1 at 09:00.
		assertEquals(Arrays.asList("2", "1"), Arrays.asList(s1.get(0).noteID, s1.get(1).noteID));
		// The count spans all of the user's sessions.
		assertEquals(3, h.getAllNoteCount("E1", "U1"));
		assertEquals(0, h.getAllNoteCount("E1", "U2"));
		h.deleteNote("E1", "U1", "S1", "2");
		assertEquals("note 1", h.getAllNote("E1", "U1", "S1").get(0).description);
		assertEquals(2, h.getAllNoteCount("E1", "U1"));
	}

	@Test
	public void bookmarksAreKeptPerKindUserAndEvent() {
		// The id list has a space and a trailing comma, and is read back trimmed as "11,12".
		h.insertBookmark("E1", "3", "11, 12,", "U1");
		h.insertBookmark("E2", "3", "13", "U1");
		assertEquals("11,12", h.getBookmarkByEntityID("E1", "3", "U1"));
		assertTrue(h.getBookmarkByEntityIDInstanceID("E1", "3", "U1", "12"));
		// Bookmarks are per user: U2 has none.
		assertFalse(h.getBookmarkByEntityIDInstanceID("E1", "3", "U2", "12"));
		// No bookmarks of a kind give "".
		assertEquals("", h.getBookmarkByEntityID("E1", "7", "U1"));
		h.deleteBookmark("E1", "3", "U1", "12");
		// Deleting 12 leaves 11 alone.
		assertEquals("11", h.getBookmarkByEntityID("E1", "3", "U1"));

		Speaker sp = new Speaker();
		sp.eventID = "E1";
		sp.instanceId = "11";
		sp.speakerFirstName = "Sam";
		h.insertorupdateSpeaker(new ArrayList<Speaker>(Arrays.asList(sp)));
		// The stored id list is turned into the event's Speaker rows.
		assertEquals("11", h.getBookmarkSpeaker("E1", "U1", h.getBookmarkByEntityID("E1", "3", "U1")).get(0).instanceId);
		// Speaker 11 exists only in E1.
		assertTrue(h.getBookmarkSpeaker("E2", "U1", "11").isEmpty());
	}
}
