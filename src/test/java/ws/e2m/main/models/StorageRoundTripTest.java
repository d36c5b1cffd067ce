/*
 * Checks that models survive a trip through SQLite. The test stores each model with its
 * getContentValue and reads it back into a fresh instance with setObject. The schema comes from
 * DataBase's writable open before each test. roundTrip gives every empty public String field a
 * distinct value so that a swapped or dropped column shows up. It compares all public String
 * fields and returns the read-back copy, so a test can check values derived on reading, such as
 * Event's branding colours.
 */
package ws.e2m.main.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ws.e2m.main.database.DataBase;

/** The models of the start and the login, stored with getContentValue and read back with setObject. */
@RunWith(RobolectricTestRunner.class)
public class StorageRoundTripTest {

	/**
	 * Writable handle whose opening created the schema; each test gets its own.
	 */
	private SQLiteDatabase db;

	@Before
	public void createSchema() {
		// getWritableDatabase runs the helper's table creation when the database does not exist
		// yet.
		db = new DataBase(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	/** Gives every blank text field a value of its own, stores the model in table, and checks that each comes back. */
	@SuppressWarnings("unchecked")
	private <T> T roundTrip(T model, String table) throws Exception {
		Class<T> type = (Class<T>) model.getClass();
		// getFields returns only public fields, inherited ones included, so non-public state is
		// neither filled nor compared.
		for (Field f : type.getFields())
			if (f.getType() == String.class && !Modifier.isStatic(f.getModifiers()) && "".equals(f.get(model)))
				f.set(model, f.getName() + " \u00e9 1");
		// insertOrThrow raises an SQLException on a failed insert, where insert would quietly
		// return -1.
		db.insertOrThrow(table, null, (ContentValues) type.getMethod("getContentValue").invoke(model));
		Cursor c = db.rawQuery("SELECT * FROM " + table, null);
		// The table is fresh, so the first row is the one just inserted.
		assertTrue(c.moveToFirst());
		// newInstance needs a public no-argument constructor on each model.
		T back = type.newInstance();
		type.getMethod("setObject", Cursor.class).invoke(back, c);
		c.close();
		for (Field f : type.getFields())
			if (f.getType() == String.class && !Modifier.isStatic(f.getModifiers()))
				assertEquals(type.getSimpleName() + "." + f.getName(), f.get(model), f.get(back));
		return back;
	}

	@Test
	public void theStartsClientSettingsAndScreensComeBack() throws Exception {
		roundTrip(new ClientData(), "ClientData");
		roundTrip(new SSODetail(), "SSODetail");
		roundTrip(new ExceptionEmail(), "ExceptionEmail");
		// The stored table name need not match the class, as here, where EventMediaInfo is kept in
		// MediaInfo.
		roundTrip(new EventMediaInfo(), "MediaInfo");
		roundTrip(new TutorialSettings(), "TutorialSettings");
		roundTrip(new Tutorial(), "Tutorial");
		roundTrip(new Disclaimer(), "DisclaimerInfo");
	}

	@Test
	public void theSignedInUserAndTheirEventComeBack() throws Exception {
		roundTrip(new ProfileUser(), "User");
		roundTrip(new CountryList(), "CountryList");
		Event event = new Event();
		event.topBar = "#2B5C8A";
		event.headerBar = "#1E3A5F";
		event.iconback = "#F2A541";
		event.font = "#FFFFFF";
		// Branding is read from the copy built by setObject, so the colours must come from the
		// stored hex strings.
		EventBranding branding = roundTrip(event, "Events").Branding;
		// Color.parseColor turns "#RRGGBB" into an ARGB int with full alpha.
		assertEquals(Color.parseColor("#2B5C8A"), branding.getTopBar());
		assertEquals(Color.parseColor("#1E3A5F"), branding.getHeaderBar());
		assertEquals(Color.parseColor("#F2A541"), branding.getIconback());
		// "#FFFFFF" parses to 0xFFFFFFFF, which equals Color.WHITE.
		assertEquals(Color.WHITE, branding.getFont());
	}
}
