/*
 * Checks UtilClass's blank test and how it picks the selected event: two events are stored for
 * user 7, and the event named by CS_CURRENTEVENT is given only while a row with that id exists,
 * and it counts as available only while the current user matches.
 */
package ws.e2m.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.ProfileUser;

@RunWith(RobolectricTestRunner.class)
public class UtilClassTest {

	@Test
	public void blankMeansNothingToUse() {
		// Null, whitespace only and the text "null" all count as blank, while " 0 " holds a
		// visible character and does not.
		assertTrue(UtilClass.isNullOrBlank(null));
		assertTrue(UtilClass.isNullOrBlank(" \t"));
		assertTrue(UtilClass.isNullOrBlank("null"));
		assertFalse(UtilClass.isNullOrBlank(" 0 "));
	}

	@Test
	public void theSelectedEventIsTheStoredOneWhileTheUserHasIt() {
		Application app = RuntimeEnvironment.getApplication();
		DataBaseHandler db = DataBaseHandler.getInstance(app);
		AppPreferences pref = new AppPreferences(app);
		UtilClass util = UtilClass.getInstance(true);
		// The user is set on the shared instance directly, and each inserted event carries the
		// same userId "7" so the lookups below match it.
		util.user = new ProfileUser();
		util.user.userID = "7";
		for (String id : new String[] { "100", "200" }) {
			Event e = new Event();
			e.eventID = id;
			e.userId = "7";
			e.eventName = "Event " + id;
			db.insertEvent(e);
		}
		assertTrue(util.isAnyEventAvailiable(db));
		// Events exist but no CS_CURRENTEVENT is saved yet, so nothing is selected even though
		// isAnyEventAvailiable is true.
		assertNull(util.getSelectedEvent(db, pref));
		pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "200");
		assertEquals("200", util.getSelectedEvent(db, pref).eventID);
		assertTrue(util.isCurrentEventAvailiable(db, pref));
		// An id with no stored event ("300") gives null as well.
		pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "300");
		assertNull(util.getSelectedEvent(db, pref));
		// The preference names 200 again, but event 200 was stored for user 7, so with user 8 it
		// no longer counts as available.
		util.user.userID = "8";
		pref.SavePreferences(AppPreferences.Storage.CS_CURRENTEVENT.name(), "200");
		assertFalse(util.isCurrentEventAvailiable(db, pref));
	}
}
