/*
 * Wraps one SQLiteDatabase, opened by the DataBase helper, behind static query helpers. list, one,
 * strings, string, count and exists run SELECTs with bound arguments and fill models through
 * setObject methods or fill lambdas. replace and replaceAll write rows with insert-or-replace,
 * replaceAll inside one transaction. The public methods are per-table queries that build WHERE
 * clauses from optional filters and bind each value to a ?. Id lists arrive as comma separated
 * text and are expanded by inList. Encrypted text columns are searched and sorted in Java after
 * setObject decrypts them.
 */
package ws.e2m.main.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import ws.e2m.main.models.*;

/**
 * All reads and writes of the local store that DataBase creates. One instance per process; the
 * connection stays open for the life of the process, so open() and close() around each use are
 * cheap and one caller's close() does not cut off another caller.
 */
public class DataBaseHandler {

	/**
	 * Returned by getLastUpdateTime when no time is stored, so callers always get a non-blank time
	 * to send.
	 */
	private static final String NO_UPDATE = "2014-03-07 19:42:40";

	/**
	 * Static state shared by every caller. db() reopens database lazily, and application records
	 * which application context the current instance belongs to.
	 */
	private static DataBaseHandler instance;
	private static Context application;
	private static DataBase helper;
	private static SQLiteDatabase database;

	private DataBaseHandler(Context context) {
		// Creates the helper only; the database itself opens on first use through db().
		helper = new DataBase(context);
	}

	/** One handler per application (a new application, as in a test run, gets a new one). */
	public static synchronized DataBaseHandler getInstance(Context context) {
		// The check compares object identity. A different application context replaces the
		// instance and drops the cached connection, so db() next opens through the new helper.
		if (instance == null || application != context.getApplicationContext()) {
			application = context.getApplicationContext();
			database = null;
			instance = new DataBaseHandler(context);
		}
		return instance;
	}

	public void open() {
		// Only makes sure the shared connection is open. Every helper also calls db(), so queries
		// run even without open().
		db();
	}

	/** Kept open: other screens and tasks share this connection. */
	public void close() {
	}

	/**
	 * synchronized, so two threads that open at once share one connection; a connection closed
	 * elsewhere is reopened instead of reused.
	 */
	private static synchronized SQLiteDatabase db() {
		if (database == null || !database.isOpen())
			database = helper.getWritableDatabase();
		return database;
	}

	/** Runs the callers' own statements as given, in order. */
	public static void ExecuteRequest(String... sqls) {
		// Each statement runs on its own, with no transaction around them; one that fails throws,
		// and the statements after it do not run.
		for (String sql : sqls)
			db().execSQL(sql);
	}

	/** Runs one statement with args bound to its ?s, in order. */
	public static void ExecuteRequest(String sql, List<String> args) {
		// args.toArray passes Strings, so every value binds as text.
		db().execSQL(sql, args.toArray());
	}

	// ---------------------------------------------------------------- helpers

	private static <T> ArrayList<T> list(Supplier<T> make, BiConsumer<T, Cursor> fill, String sql, String... args) {
		ArrayList<T> result = new ArrayList<T>();
		// Each row gets a fresh item from make, filled while the cursor sits on that row; the
		// cursor is closed in finally even when a fill throws.
		Cursor c = db().rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				T item = make.get();
				fill.accept(item, c);
				result.add(item);
			}
		} finally {
			c.close();
		}
		return result;
	}

	private static <T> T one(Supplier<T> make, BiConsumer<T, Cursor> fill, String sql, String... args) {
		ArrayList<T> l = list(make, fill, sql, args);
		// Reads every matching row and keeps the first. Without an ORDER BY, which row comes first
		// is up to SQLite.
		return l.isEmpty() ? null : l.get(0);
	}

	private static ArrayList<String> strings(String sql, String... args) {
		ArrayList<String> result = new ArrayList<String>();
		Cursor c = db().rawQuery(sql, args);
		try {
			// Only column 0 of each row is read; a NULL cell adds null to the list.
			while (c.moveToNext())
				result.add(c.getString(0));
		} finally {
			c.close();
		}
		return result;
	}

	/** First column of the first row, or null. */
	private static String string(String sql, String... args) {
		ArrayList<String> l = strings(sql, args);
		return l.isEmpty() ? null : l.get(0);
	}

	private static long count(String sql, String... args) {
		String s = string(sql, args);
		// Expects a numeric first column such as COUNT, SUM or MAX. No row, or a NULL cell, gives
		// 0; non-numeric text would throw NumberFormatException.
		return s == null ? 0 : Long.parseLong(s);
	}

	private static boolean exists(String sql, String... args) {
		// Any row counts, even one whose first column is NULL, because strings adds the null.
		return !strings(sql, args).isEmpty();
	}

	/** Insert or replace on the primary key; a row the table refuses is logged and skipped (-1). */
	private static long replace(String table, ContentValues values) {
		// On a conflict with any unique key, SQLite deletes the old row and inserts the new one.
		// Columns absent from values therefore fall back to their defaults rather than keeping old
		// data.
		return db().replace(table, null, values);
	}

	private static <T> void replaceAll(String table, Collection<T> items, Function<T, ContentValues> cv) {
		// A null collection writes nothing; an empty one opens and commits an empty transaction.
		if (items == null)
			return;
		SQLiteDatabase d = db();
		// One transaction for the batch. Rows refused by replace are skipped and the rest commit;
		// an exception thrown from cv skips setTransactionSuccessful, so the whole batch rolls
		// back.
		d.beginTransaction();
		try {
			for (T item : items)
				replace(table, cv.apply(item));
			d.setTransactionSuccessful();
		} finally {
			d.endTransaction();
		}
	}

	private static final HashMap<String, ArrayList<String>> COLUMNS = new HashMap<String, ArrayList<String>>();

	/** The values whose keys are columns of table; the others are dropped. */
	private static ContentValues only(String table, ContentValues values) {
		ArrayList<String> cols;
		// The lock makes concurrent callers build each table's list only once.
		synchronized (COLUMNS) {
			cols = COLUMNS.get(table);
			if (cols == null) {
				cols = new ArrayList<String>();
				Cursor c = db().rawQuery("PRAGMA table_info(" + table + ")", null);
				try {
					while (c.moveToNext())
						cols.add(c.getString(c.getColumnIndex("name")));
				} finally {
					c.close();
				}
				COLUMNS.put(table, cols);
			}
		}
		ContentValues v = new ContentValues();
		// Each kept value is copied as text through getAsString, so numbers are stored in their
		// string form.
		for (String k : values.keySet())
			if (cols.contains(k))
				v.put(k, values.getAsString(k));
		return v;
	}

	/** The column's text, "" when it is missing or NULL. */
	private static String col(Cursor c, String name) {
		int i = c.getColumnIndex(name);
		// getColumnIndex gives -1 for a column the query did not return, so fill methods work for
		// both SELECT * and narrower queries.
		return i < 0 || c.isNull(i) ? "" : c.getString(i);
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static boolean blank(String s) {
		// The literal text "null", in any case, also counts as blank.
		return s == null || s.trim().length() == 0 || s.equalsIgnoreCase("null");
	}

	/** "?,?,?" for the items of a comma separated list; the items go to args. */
	public static String inList(String csv, ArrayList<String> args) {
		// Example: " 4, ,7" appends "4" and "7" to args and returns "?,?". With no usable item it
		// returns NULL, and "x IN (NULL)" matches no row, so an empty list selects nothing and
		// still gives valid SQL.
		StringBuilder sb = new StringBuilder();
		if (csv != null)
			for (String s : csv.split(",")) {
				if (s.trim().length() == 0)
					continue;
				sb.append(sb.length() == 0 ? "?" : ",?");
				// Items are appended to args in list order, so args must already hold the values
				// of every ? placed earlier in the SQL.
				args.add(s.trim());
			}
		return sb.length() == 0 ? "NULL" : sb.toString();
	}

	private static String[] arr(List<String> args) {
		return args.toArray(new String[args.size()]);
	}

	// ---------------------------------------------------------------- LastUpdate

	/** The stored revision for key, event and user; "2014-03-07 19:42:40" when none is stored. */
	public String getLastUpdateTime(String key, String eventID, String userID) {
		// A blank userID reads the "0" row, matching how insertLastUpdateTime stores it; a null
		// key or event becomes "".
		String s = string("SELECT UpdateValue FROM LastUpdate WHERE UpdateKey=? AND EventID=? AND UserID=?",
				nz(key), nz(eventID), blank(userID) ? "0" : userID);
		// A stored value that is blank or "null" also falls back to the default.
		return blank(s) ? NO_UPDATE : s;
	}

	/** A null userID stores under "0", where getLastUpdateTime(key, event, "0") reads it. */
	public void insertLastUpdateTime(String key, String value, String eventID, String userID) {
		ContentValues v = new ContentValues();
		v.put("UserID", blank(userID) ? "0" : userID);
		v.put("EventID", nz(eventID));
		v.put("UpdateKey", key);
		v.put("UpdateValue", value);
		// Written with replace, so the unique key LastUpdate declares decides whether an earlier
		// value for the same key, event and user is overwritten.
		replace("LastUpdate", v);
	}

	// ---------------------------------------------------------------- client, user, login

	public ArrayList<ClientData> getAllClientData(String clientID) {
		// A null id returns every row; an empty string still filters and matches only ClientID ''.
		if (clientID == null)
			return list(ClientData::new, ClientData::setObject, "SELECT * FROM ClientData");
		return list(ClientData::new, ClientData::setObject, "SELECT * FROM ClientData WHERE ClientID=?", clientID);
	}

	public void insertorupdateTableClientData(ArrayList<ClientData> items) {
		replaceAll("ClientData", items, ClientData::getContentValue);
	}

	public ArrayList<SSODetail> getAllSSODetails(String clientID) {
		if (clientID == null)
			return list(SSODetail::new, SSODetail::setObject, "SELECT * FROM SSODetail");
		return list(SSODetail::new, SSODetail::setObject, "SELECT * FROM SSODetail WHERE ClientID=?", clientID);
	}

	public void insertorupdateTableSSODetailData(ArrayList<SSODetail> items) {
		replaceAll("SSODetail", items, SSODetail::getContentValue);
	}

	public void insertorupdateTableExceptionEmailData(ArrayList<ExceptionEmail> items) {
		replaceAll("ExceptionEmail", items, ExceptionEmail::getContentValue);
	}

	public boolean isExceptionEmail(String clientID, String email) {
		// Email is compared trimmed and ignoring case, and the COLLATE applies only to that
		// comparison; ClientID must match exactly.
		return exists("SELECT 1 FROM ExceptionEmail WHERE ClientID=? AND Email=? COLLATE NOCASE", nz(clientID), nz(email).trim());
	}

	/** The User table holds one row per user whatever the event, so eventID does not filter. */
	public ProfileUser getUserByID(String userID, String eventID) {
		return one(ProfileUser::new, ProfileUser::setObject, "SELECT * FROM User WHERE UserID=?", nz(userID));
	}

	public void insertUser(ProfileUser user) {
		replace("User", user.getContentValue());
	}

	public void updateUserQRGamePath(String eventID, String userID, String qRGamePath) {
		ContentValues v = new ContentValues();
		v.put("QrGamePath", qRGamePath);
		// Updates in place, so the rest of the user row stays. When no row has that id, nothing is
		// written.
		db().update("User", v, "UserID=?", new String[] { nz(userID) });
	}

	/** Logs the previous user out: every table is emptied except the client wide settings. */
	public void deleteAlldata() {
		// Table names come from sqlite_master, so any table added to the schema is cleared as well
		// unless its name is added to this list.
		for (String table : strings("SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN "
				+ "('android_metadata','sqlite_sequence','ClientData','SSODetail','ExceptionEmail','LoginAppTheme','CountryList')"))
			db().delete(table, null, null);
	}

	public void insertCountryList(ArrayList<CountryList> items) {
		replaceAll("CountryList", items, CountryList::getContentValue);
	}

	public ArrayList<CountryList> getCountryCode() {
		return list(CountryList::new, CountryList::setObject, "SELECT * FROM CountryList ORDER BY CountryName COLLATE NOCASE");
	}

	public ArrayList<OpenEvent> getAllOpenEvents() {
		return list(OpenEvent::new, OpenEvent::setObject, "SELECT * FROM OpenEvents");
	}

	public void insertorupdateTableOpenEvents(ArrayList<OpenEvent> items) {
		replaceAll("OpenEvents", items, OpenEvent::getContentValue);
	}

	// ---------------------------------------------------------------- events, media, branding

	/** Events by id, by user, or both; a null argument does not filter. */
	public ArrayList<Event> getAllEvent(String eventID, String userID) {
		ArrayList<String> a = new ArrayList<String>();
		// WHERE 1=1 lets each optional filter be appended with AND. Values go into a in the same
		// order as their ?s.
		String w = " WHERE 1=1";
		if (eventID != null) {
			w += " AND EventID=?";
			a.add(eventID);
		}
		if (userID != null) {
			w += " AND UserId=?";
			a.add(userID);
		}
		// StartDate sorts as text.
		return list(Event::new, Event::setObject, "SELECT * FROM Events" + w + " ORDER BY StartDate", arr(a));
	}

	public void insertEvent(Event event) {
		replace("Events", event.getContentValue());
	}

	/** The event types, each as a filter the event list can switch on or off. */
	public ArrayList<EventFilter> getAllEventFilterTypes() {
		// CAST makes "10" sort after "9"; as plain text it would come before.
		return list(EventFilter::new, EventFilter::setObject, "SELECT * FROM EventTypesInfo ORDER BY CAST(DisplayOrder AS INTEGER)");
	}

	public void insertorupdateEventTypesInfo(ArrayList<EventTypesInfo> items) {
		replaceAll("EventTypesInfo", items, EventTypesInfo::getContentValue);
	}

	public void insertorupdateMediaInfo(ArrayList<EventMediaInfo> items) {
		replaceAll("MediaInfo", items, EventMediaInfo::getContentValue);
	}

	/** App wide branding of one type; a blank size matches any size. */
	public EventMediaInfo getAllEventMediaInfoByType(String type, String lengthX, String lengthY) {
		// The size filter is dropped only when both sizes are blank; if only one is blank, that
		// side is compared with "".
		if (blank(lengthX) && blank(lengthY))
			return one(EventMediaInfo::new, EventMediaInfo::setObject, "SELECT * FROM MediaInfo WHERE Type=?", type);
		return one(EventMediaInfo::new, EventMediaInfo::setObject,
				"SELECT * FROM MediaInfo WHERE Type=? AND LengthX=? AND LengthY=?", type, nz(lengthX), nz(lengthY));
	}

	/** Every media row of the event made for this screen size (splash, welcome, logos ...). */
	public ArrayList<EventMediaInfo> getSplashInfo(String lengthX, String lengthY, String eventID) {
		return list(EventMediaInfo::new, EventMediaInfo::setObject,
				"SELECT * FROM MediaInfo WHERE EventID=? AND LengthX=? AND LengthY=?", nz(eventID), nz(lengthX), nz(lengthY));
	}

	/** The event's banners (media type "4") for the banner size, in id order. */
	public ArrayList<EventMediaInfo> getBannerInfo(String lengthX, String lengthY, String eventID) {
		return list(EventMediaInfo::new, EventMediaInfo::setObject,
				"SELECT * FROM MediaInfo WHERE EventID=? AND Type='4' AND LengthX=? AND LengthY=? ORDER BY CAST(ID AS INTEGER)",
				nz(eventID), nz(lengthX), nz(lengthY));
	}

	/** The urls recorded for this asset; empty when it has not been downloaded yet. */
	public ArrayList<String> getAllBrandingAsset(String url, String type, String eventID) {
		return strings("SELECT Url FROM BrandingAsset WHERE Url=? AND type=? AND EventId=?", nz(url), nz(type), nz(eventID));
	}

	public static void insertorupdateBrandingAsset(String url, String type, String eventID) {
		ContentValues v = new ContentValues();
		v.put("Url", url);
		v.put("type", type);
		v.put("EventId", eventID);
		// A plain insert rather than replace, so whether a repeat call adds a second row depends
		// on the table's constraints.
		db().insert("BrandingAsset", null, v);
	}

	public void insertorupdateBanner(ArrayList<Banner> items) {
		replaceAll("Banner", items, Banner::getContentValue);
	}

	public ArrayList<Banner> getAllBanner(String eventID) {
		// BannerId is cast to integer so that ids sort numerically.
		return list(Banner::new, Banner::setObject, "SELECT * FROM Banner WHERE EventId=? ORDER BY CAST(BannerId AS INTEGER)", nz(eventID));
	}

	public void insertorupdateDisclaimer(ArrayList<Disclaimer> items) {
		replaceAll("DisclaimerInfo", items, Disclaimer::getContentValue);
	}

	/** The event's disclaimers, only those used by the event when isUsedByEvent is given. */
	public ArrayList<Disclaimer> getAllDisclaimerInfo(String eventID, String isUsedByEvent) {
		if (isUsedByEvent == null)
			return list(Disclaimer::new, Disclaimer::setObject, "SELECT * FROM DisclaimerInfo WHERE EventId=?", nz(eventID));
		// IsUsedByEvent is compared ignoring case, so "true" also matches "True".
		return list(Disclaimer::new, Disclaimer::setObject,
				"SELECT * FROM DisclaimerInfo WHERE EventId=? AND IsUsedByEvent=? COLLATE NOCASE", nz(eventID), isUsedByEvent);
	}

	public void insertorupdateTutorialSettings(TutorialSettings settings) {
		replace("TutorialSettings", settings.getContentValue());
	}

	public TutorialSettings getTutorialSettingsByEventId(String eventID) {
		return one(TutorialSettings::new, TutorialSettings::setObject, "SELECT * FROM TutorialSettings WHERE EventID=?", nz(eventID));
	}

	public void insertorupdateTutorial(ArrayList<Tutorial> items) {
		replaceAll("Tutorial", items, Tutorial::getContentValue);
	}

	/** The event's tutorial pages in display order; a file type given must be the event's own. */
	public ArrayList<Tutorial> getAllTutorialByEventId(String eventID, String fileType) {
		String sql = "SELECT * FROM Tutorial t WHERE EventID=?";
		if (blank(fileType))
			return list(Tutorial::new, Tutorial::setObject, sql + " ORDER BY CAST(DisplayOrder AS INTEGER)", nz(eventID));
		// The EXISTS test looks at the event's TutorialSettings, not at each page, so either every
		// page of the event comes back or none does.
		return list(Tutorial::new, Tutorial::setObject, sql + " AND EXISTS (SELECT 1 FROM TutorialSettings s "
				+ "WHERE s.EventID=t.EventID AND s.FileType=?) ORDER BY CAST(DisplayOrder AS INTEGER)", nz(eventID), fileType);
	}

	public void insertorupdateUsefulInfo(ArrayList<UsefulInfo> items) {
		replaceAll("UsefulInfo", items, UsefulInfo::getContentValue);
	}

	public ArrayList<UsefulInfo> getUsefulInfo(String eventID) {
		return list(UsefulInfo::new, UsefulInfo::setObject,
				"SELECT * FROM UsefulInfo WHERE EventID=? ORDER BY CAST(DisplayOrder AS INTEGER)", nz(eventID));
	}

	/** The useful info pages whose ids are in the comma separated list. */
	public ArrayList<UsefulInfo> getAllUsefulInfo(String ids, String eventID) {
		ArrayList<String> a = new ArrayList<String>();
		a.add(nz(eventID));
		// eventID is added before inList runs, so its value sits first in the args, matching the
		// SQL's first ?.
		String in = inList(ids, a);
		return list(UsefulInfo::new, UsefulInfo::setObject, "SELECT * FROM UsefulInfo WHERE EventID=? AND UsefulInfoID IN ("
				+ in + ") ORDER BY CAST(DisplayOrder AS INTEGER)", arr(a));
	}

	/** The content by name, within a category when one is given. */
	public AppContent getAppContent(String name, String category) {
		if (blank(category))
			return one(AppContent::new, AppContent::setObject, "SELECT * FROM AppContent WHERE Name=?", nz(name));
		return one(AppContent::new, AppContent::setObject, "SELECT * FROM AppContent WHERE Name=? AND Category=?", nz(name), category);
	}

	public void insertorupdateTableSocialLinks(ArrayList<SocialLink> items) {
		replaceAll("SocialLinks", items, SocialLink::getContentValue);
	}

	public ArrayList<SocialLink> getAllSocialLinks(String eventID) {
		return list(SocialLink::new, SocialLink::setObject,
				"SELECT * FROM SocialLinks WHERE EventID=? ORDER BY CAST(DisplayOrder AS INTEGER)", nz(eventID));
	}

	public void insertorupdateTableDeepLinkForBanner(ArrayList<DeepLinkForBanner> items) {
		replaceAll("TableDeepLinkForBanner", items, DeepLinkForBanner::getContentValue);
	}

	public DeepLinkForBanner getDeepLinkBannerDetail(String eventID, String bannerID) {
		return one(DeepLinkForBanner::new, DeepLinkForBanner::setObject,
				"SELECT * FROM TableDeepLinkForBanner WHERE EventID=? AND ID=?", nz(eventID), nz(bannerID));
	}

	public void insertorupdateTableDeepLinkForAlert(ArrayList<DeepLinkForAlert> items) {
		replaceAll("TableDeepLinkForAlert", items, DeepLinkForAlert::getContentValue);
	}

	public DeepLinkForAlert getDeepLinkAlertDetail(String eventID, String alertID) {
		return one(DeepLinkForAlert::new, DeepLinkForAlert::setObject,
				"SELECT * FROM TableDeepLinkForAlert WHERE EventID=? AND ID=?", nz(eventID), nz(alertID));
	}

	// ---------------------------------------------------------------- menus

	public void insertorupdateMenu(ArrayList<MenuList> items) {
		// Columns are listed by hand. Because replace rewrites the whole row, a new Menu column
		// must be added here to be stored at all.
		replaceAll("Menu", items, m -> {
			ContentValues v = new ContentValues();
			v.put("EventID", m.EventID);
			v.put("ID", m.ID);
			v.put("Description", m.Description);
			v.put("DisplayOrder", m.DisplayOrder);
			v.put("IntPrivilegeCodes", m.IntPrivilegeCodes);
			v.put("ParentID", m.ParentID);
			v.put("PrivilegeCodes", m.PrivilegeCodes);
			v.put("Text", m.Text);
			v.put("MenuIconLocalPath", m.MenuIconLocalPath);
			v.put("MenuIconServerPath", m.MenuIconServerPath);
			v.put("IsFooter", m.IsFooter);
			v.put("BottomDisplayOrder", m.BottomDisplayOrder);
			v.put("IsHome", m.IsHome);
			v.put("HomeMenuDisplayOrder", m.HomeMenuDisplayOrder);
			v.put("IsDefaultMenu", m.IsDefaultMenu);
			v.put("HeaderCaptionList", m.HeaderCaptionList);
			v.put("HeaderCaptionDetails", m.HeaderCaptionDetails);
			v.put("HomeTemplateID", m.HomeTemplateID);
			v.put("IsSystemMenu", m.IsSystemMenu);
			v.put("ItemIDs", m.ItemIDs);
			v.put("MenuType", m.MenuType);
			v.put("IsMoreMenu", m.IsMoreMenu);
			v.put("MoreMenuDisplayOrder", m.MoreMenuDisplayOrder);
			return v;
		});
	}

	/** A Menu row as the menu screens use it; ChildID carries the parent group's id. */
	private static void fillMenu(Menu m, Cursor c) {
		m.menuID = col(c, "ID");
		m.menuName = col(c, "Text");
		m.menuType = col(c, "MenuType");
		m.displayOrder = col(c, "DisplayOrder");
		m.layoutDisplayorder = col(c, "DisplayOrder");
		m.ItemIDs = col(c, "ItemIDs");
		// A blank or "null" ParentID becomes "0", which populateGroup also treats as top level.
		m.ChildID = blank(col(c, "ParentID")) ? "0" : col(c, "ParentID");
		m.MenuLocalPath = col(c, "MenuIconLocalPath");
		m.IsSystemMenu = col(c, "IsSystemMenu");
		m.IsMoreMenu = col(c, "IsMoreMenu");
		m.MoreMenuDisplayOrder = col(c, "MoreMenuDisplayOrder");
	}

	private static ArrayList<Menu> menus(String where, String order, String... args) {
		// order is a column name passed by this class and is cast to integer; where and args also
		// come only from callers in this class.
		return list(Menu::new, DataBaseHandler::fillMenu, "SELECT * FROM Menu WHERE " + where + " ORDER BY CAST(" + order + " AS INTEGER)", args);
	}

	/** The top level groups of the side menu. */
	public ArrayList<Child> populateGroup(String eventID) {
		// Top level means ParentID NULL, "" or "0". Each group is a Child built with empty text
		// and then filled from the row.
		return list(() -> new Child(""), (g, c) -> {
			g.ID = col(c, "ID");
			g.TabText = col(c, "Text");
			g.DisplayOrder = col(c, "DisplayOrder");
			g.MenuLocalPath = col(c, "MenuIconLocalPath");
		}, "SELECT * FROM Menu WHERE EventID=? AND (ParentID IS NULL OR ParentID IN ('','0')) ORDER BY CAST(DisplayOrder AS INTEGER)", nz(eventID));
	}

	public ArrayList<Menu> populateSubMenu(String eventID, String parentID) {
		return menus("EventID=? AND ParentID=?", "DisplayOrder", nz(eventID), nz(parentID));
	}

	public ArrayList<Menu> populateHomeMenu(String eventID) {
		// COLLATE NOCASE on the literal makes "true", "True" and "TRUE" all mark a home menu.
		return menus("EventID=? AND IsHome='true' COLLATE NOCASE", "HomeMenuDisplayOrder", nz(eventID));
	}

	public ArrayList<Menu> populateMoreMenu(String eventID) {
		return menus("EventID=? AND IsMoreMenu='true' COLLATE NOCASE", "MoreMenuDisplayOrder", nz(eventID));
	}

	/** The bottom bar's menus. */
	public ArrayList<Menu> populateFooterMenu(String eventID) {
		return menus("EventID=? AND IsFooter='true' COLLATE NOCASE", "BottomDisplayOrder", nz(eventID));
	}

	public Menu getMenubyID(String eventID, String menuID) {
		// The first matching row, or null when the menu is missing.
		ArrayList<Menu> l = menus("EventID=? AND ID=?", "DisplayOrder", nz(eventID), nz(menuID));
		return l.isEmpty() ? null : l.get(0);
	}

	public boolean getMenuAvailablity(String eventID, String menuID) {
		return exists("SELECT 1 FROM Menu WHERE EventID=? AND ID=?", nz(eventID), nz(menuID));
	}

	private static String menuColumn(String column, String eventID, String menuID) {
		// column is one of the names the getters below pass. A missing menu or a NULL cell gives
		// "".
		return nz(string("SELECT " + column + " FROM Menu WHERE EventID=? AND ID=?", nz(eventID), nz(menuID)));
	}

	/** The menu's name, used as the section title. */
	public String getTitle(String eventID, String menuID) {
		return menuColumn("Text", eventID, menuID);
	}

	public String getHeaderCaptionforList(String eventID, String menuID) {
		return menuColumn("HeaderCaptionList", eventID, menuID);
	}

	public String getHeaderCaptionforDetails(String eventID, String menuID) {
		return menuColumn("HeaderCaptionDetails", eventID, menuID);
	}

	/** The layout of the home grid is the MenuType of the home menu. */
	public String getHomeScreenLayoutType(String eventID, String menuID) {
		return menuColumn("MenuType", eventID, menuID);
	}

	/** The id of the menu marked as the default one, or "" when none is. */
	public String getDefaultSelectedMenu(String eventID) {
		return nz(string("SELECT ID FROM Menu WHERE EventID=? AND IsDefaultMenu='true' COLLATE NOCASE", nz(eventID)));
	}

	public void insertOrUpdateHomeMenuTemplate(ArrayList<HomeMenuTemplate> items) {
		replaceAll("HomeMenuTemplate", items, HomeMenuTemplate::getContentValue);
	}

	public void deleteHomeMenuTemplate(String eventID) {
		// replaceAll never removes rows, so stale templates of an event disappear only through
		// this delete.
		db().delete("HomeMenuTemplate", "EventID=?", new String[] { nz(eventID) });
	}

	public void insertOrUpdateHomeMenuItem(ArrayList<HomeMenuItem> items) {
		replaceAll("HomeMenuItem", items, HomeMenuItem::getContentValue);
	}

	public void deleteHomeMenuItem(String eventID) {
		db().delete("HomeMenuItem", "EventID=?", new String[] { nz(eventID) });
	}

	// ---------------------------------------------------------------- settings, privileges

	public void insertorupdateEventSettings(ArrayList<EventSetting> items) {
		replaceAll("EventSettings", items, EventSetting::getContentValue);
	}

	/** The event setting's value, "" when the event has no setting of that name. */
	public String getSettingValuebyName(String name, String eventID) {
		// Name is compared ignoring case; EventID must match exactly.
		return nz(string("SELECT Value FROM EventSettings WHERE Name=? COLLATE NOCASE AND EventID=?", nz(name), nz(eventID)));
	}

	public void insertorupdateAppSettings(List<AppSettings> items) {
		replaceAll("AppSettings", items, AppSettings::getContentValue);
	}

	/** "1" and "true" both stand for an active option. */
	private static String active(String isActive, ArrayList<String> a) {
		// null adds no filter. "1", or "true" in any case, matches the four stored spellings
		// listed. Any other value must match IsActive exactly: "0" appends " AND IsActive=?" and
		// binds "0".
		if (isActive == null)
			return "";
		if (isActive.equals("1") || isActive.equalsIgnoreCase("true"))
			return " AND IsActive IN ('1','true','True','TRUE')";
		a.add(isActive);
		return " AND IsActive=?";
	}

	/** The options of one entity and type, in display order; isActive null does not filter. */
	public ArrayList<AppSettings> getAllSettingsByType(String eventID, String entityID, String type, String isActive) {
		ArrayList<String> a = new ArrayList<String>();
		a.add(nz(eventID));
		a.add(nz(entityID));
		a.add(nz(type));
		String w = active(isActive, a);
		// The args run eventID, entityID, type, then active()'s value if there is one, which
		// matches the order of the ?s.
		return list(AppSettings::new, AppSettings::setObject, "SELECT * FROM AppSettings WHERE EventId=? AND EntityId=? AND Type=?"
				+ w + " ORDER BY CAST(displayOrder AS INTEGER)", arr(a));
	}

	public AppSettings getSettingsByType(String eventID, String entityID, String type, String optionCode, String isActive) {
		ArrayList<String> a = new ArrayList<String>();
		a.add(nz(eventID));
		a.add(nz(entityID));
		a.add(nz(type));
		a.add(nz(optionCode));
		String w = active(isActive, a);
		return one(AppSettings::new, AppSettings::setObject,
				"SELECT * FROM AppSettings WHERE EventId=? AND EntityId=? AND Type=? AND OptionCode=?" + w, arr(a));
	}

	public void insertorupdateEntityOptions(ArrayList<EntityOptions> items) {
		replaceAll("EntityOptions", items, EntityOptions::getContentValue);
	}

	/** The option with this option code for the entity type (e.g. "SESN"). */
	public EntityOptions getEntityOptionsByID(String eventID, String optionCode, String entityType) {
		return one(EntityOptions::new, EntityOptions::setObject,
				"SELECT * FROM EntityOptions WHERE EventID=? AND OptionCode=? AND EntityType=?", nz(eventID), nz(optionCode), nz(entityType));
	}

	/** The active options among the comma separated option codes, ordered by DisplayOrder. */
	public ArrayList<EntityOptions> getActiveEntityOptions(String eventID, String optionCodes, String entityType, String optionType) {
		ArrayList<String> a = new ArrayList<String>();
		a.add(nz(eventID));
		a.add(nz(entityType));
		String sql = "SELECT * FROM EntityOptions WHERE EventID=? AND EntityType=? AND IsActive IN ('1','true','True','TRUE')";
		// Blank option codes drop the code filter and return every active option of the type. A
		// non-blank list with no usable items becomes IN (NULL) and returns nothing.
		if (!blank(optionCodes))
			sql += " AND OptionCode IN (" + inList(optionCodes, a) + ")";
		// A null optionType skips the filter; an empty string filters to OptionType ''.
		if (optionType != null) {
			sql += " AND OptionType=?";
			a.add(optionType);
		}
		return list(EntityOptions::new, EntityOptions::setObject, sql + " ORDER BY CAST(DisplayOrder AS INTEGER)", arr(a));
	}

	public void insertorupdateApprivilege(ArrayList<AppPrivilege> items) {
		replaceAll("AppPrivilege", items, AppPrivilege::getContentValue);
	}

	/** Whether the event grants this privilege code (rows are stored for the logged in user). */
	public boolean hasAppPrivilege(String privCode, String eventID, String userID) {
		return exists("SELECT 1 FROM AppPrivilege WHERE EventID=? AND PrivCode=?", nz(eventID), nz(privCode));
	}

	public boolean hasAttendeeProfileViewPrivilege(String privCode, String eventID, String userID) {
		return hasAppPrivilege(privCode, eventID, userID);
	}

	// ---------------------------------------------------------------- sessions, tracks, agenda

	private static final String SESSION_ORDER = " ORDER BY StartDate, StartTime, CAST(TitleDisplayOrder AS INTEGER)";
	/**
	 * Private means Isprivate is true or 1 in one of the listed spellings; NULL and any other
	 * value count as public. Like SESSION_ORDER, it is appended straight to a WHERE clause, so it
	 * starts with a space.
	 */
	private static final String NOT_PRIVATE = " AND (Isprivate IS NULL OR Isprivate NOT IN ('true','True','TRUE','1'))";

	private static ArrayList<Session> sessions(String where, String... args) {
		// SESSION_ORDER sorts by date text, then time text, then the title's display order as a
		// number.
		return list(Session::new, Session::setObject, "SELECT * FROM Session WHERE " + where + SESSION_ORDER, args);
	}

	private static Session session(String where, String... args) {
		return one(Session::new, Session::setObject, "SELECT * FROM Session WHERE " + where, args);
	}

	/** "'%,' || ? || ',%'" test of a comma separated column. */
	private static String csvHas(String column) {
		// Example: "4, 7,9" becomes ",4,7,9,", and with ? bound to "7" it matches "%,7,%", while
		// "17" would not. The caller binds that ? after all the earlier args.
		return "(',' || REPLACE(" + column + ",' ','') || ',') LIKE ('%,' || ? || ',%')";
	}

	public void insertorUpdateSession(ArrayList<Session> items) {
		replaceAll("Session", items, Session::getContentValue);
	}

	public Session getSessionByID(String eventID, String instanceID) {
		return session("EventId=? AND InstanceId=?", nz(eventID), nz(instanceID));
	}

	/** The track (parent row) of a session. */
	public Session getSessionTrack(String trackID, String eventID) {
		// Tracks live in the Session table too, so a track is looked up by its id in InstanceId.
		return session("EventId=? AND InstanceId=?", nz(eventID), nz(trackID));
	}

	public ArrayList<Session> getAllSession(String eventID) {
		// IsSession is compared exactly with 'true' here, unlike the case-insensitive flag checks
		// elsewhere.
		return sessions("EventId=? AND IsSession='true'", nz(eventID));
	}

	/** Sessions and tracks whose title holds the key. */
	public ArrayList<Session> getAllSearchSession(String eventID, String key) {
		// SQLite's LIKE ignores ASCII case, and a % or _ in the key acts as a wildcard.
		return sessions("EventId=? AND Title LIKE ?", nz(eventID), "%" + nz(key) + "%");
	}

	/** The sessions of one day; outside the admin view private sessions are left out. */
	public ArrayList<Session> getAllSessionByDate(String eventID, String date, boolean isAdminView) {
		return sessions("EventId=? AND IsSession='true' AND StartDate=?" + (isAdminView ? "" : NOT_PRIVATE), nz(eventID), nz(date));
	}

	/** The days that have sessions, ascending. */
	public ArrayList<String> getAllSessionDatesByType(String tab, String eventID, String userID, boolean isAdminView) {
		// DISTINCT with ORDER BY gives each day once, in text order; sessions with an empty
		// StartDate are left out.
		return strings("SELECT DISTINCT StartDate FROM Session WHERE EventId=? AND IsSession='true' AND StartDate<>''"
				+ (isAdminView ? "" : NOT_PRIVATE) + " ORDER BY StartDate", nz(eventID));
	}

	/** Index in the list of the first session of that day that has not ended yet (the last one when all have). */
	public int getCurrentSessionIndex(String tab, String eventID, String date, ArrayList<Session> list, String userID,
			boolean isAdminView) {
		// A null or empty list gives 0.
		if (list == null || list.isEmpty())
			return 0;
		// now is "yyyy-MM-dd HH:mm" in the device's time zone. The comparison below is plain text,
		// so it orders correctly only when the stored date and time use that same layout.
		String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date());
		for (int i = 0; i < list.size(); i++) {
			Session s = list.get(i);
			// Null entries are skipped. Example: with three sessions that have all ended, the loop
			// finds none and the method returns 2, the last index.
			if (s != null && (nz(s.startDate) + " " + nz(s.endTime)).compareTo(now) >= 0)
				return i;
		}
		return list.size() - 1;
	}

	/** The top level tracks. */
	public ArrayList<Session> getAllTracks(String eventID) {
		// A track is a row that is not a session and has no parent (NULL, "" or "0").
		return sessions("EventId=? AND (IsSession IS NULL OR IsSession<>'true') AND (ParentID IS NULL OR ParentID IN ('','0'))",
				nz(eventID));
	}

	/** The rows under a track (sub tracks and sessions), of one day when date is given. */
	public ArrayList<Session> getAllSessionByTrackNew(String parentID, String eventID, String date) {
		if (date == null)
			return sessions("EventId=? AND ParentID=?", nz(eventID), nz(parentID));
		// With a date, sub tracks are kept whatever their date; only sessions must fall on that
		// day.
		return sessions("EventId=? AND ParentID=? AND (IsSession IS NULL OR IsSession<>'true' OR StartDate=?)", nz(eventID), nz(parentID), date);
	}

	/** The sessions of a track, of one day when date is given. */
	public ArrayList<Session> getAllSessionByTrack(String trackID, String eventID, String date) {
		if (date == null)
			return sessions("EventId=? AND ParentID=? AND IsSession='true'", nz(eventID), nz(trackID));
		return sessions("EventId=? AND ParentID=? AND IsSession='true' AND StartDate=?", nz(eventID), nz(trackID), date);
	}

	/** The session date lists (comma separated) of the rows under a track. */
	public ArrayList<String> getTrackDate(String eventID, String parentID) {
		// One comma separated string per row. Rows whose list is empty or NULL are skipped, since
		// NULL<>'' is not true.
		return strings("SELECT SessionDateList FROM Session WHERE EventId=? AND ParentID=? AND SessionDateList<>''",
				nz(eventID), nz(parentID));
	}

	public ArrayList<Agenda> getAgendaByDate(String eventID, String date) {
		return list(Agenda::new, Agenda::setObject, "SELECT * FROM Agenda WHERE EventId=? AND StartDate=? ORDER BY StartTime",
				nz(eventID), nz(date));
	}

	/** The sessions in the comma separated list. */
	public ArrayList<Session> getSpeakerSession(String eventID, String sessionIDs) {
		ArrayList<String> a = new ArrayList<String>();
		a.add(nz(eventID));
		// A null or empty id list becomes IN (NULL) and returns no sessions.
		return sessions("EventId=? AND InstanceId IN (" + inList(sessionIDs, a) + ")", arr(a));
	}

	/** The listed sessions at a location that have not ended yet. */
	public ArrayList<Session> getUpcomingSessionsByLocation(String sessionIDs, String eventID, String locationID) {
		ArrayList<String> a = new ArrayList<String>();
		a.add(nz(eventID));
		String in = inList(sessionIDs, a);
		a.add(nz(locationID));
		// The args run eventID, the listed ids, locationID and now, matching the order of the ?s
		// below.
		a.add(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date()));
		// End date and time are joined and compared as text with now, so a session ending this
		// very minute still counts.
		return sessions("EventId=? AND InstanceId IN (" + in + ") AND LocationID=? AND (EndDate || ' ' || EndTime)>=?", arr(a));
	}

	/** The sessions the user has notes on, null when there are none. */
	public ArrayList<Session> getNoteSession(String eventID, String userID) {
		// eventID is bound twice: once for Session and once in the Note subquery.
		return orNull(sessions("EventId=? AND InstanceId IN (SELECT SessionID FROM Note WHERE EventID=? AND UserID=?)",
				nz(eventID), nz(eventID), nz(userID)));
	}

	public void addorremoveFromCalender(String instanceID, int isAdded) {
		ContentValues v = new ContentValues();
		// Stored as an integer. getAddedCalenderSession looks for 1, so 1 adds a session and any
		// other value removes it.
		v.put("IsAddedtoCalender", isAdded);
		db().update("Session", v, "InstanceId=?", new String[] { nz(instanceID) });
	}

	public ArrayList<Session> getAddedCalenderSession(String eventID) {
		return sessions("EventId=? AND IsAddedtoCalender=1", nz(eventID));
	}

	// ---------------------------------------------------------------- my agenda (itinerary, schedule)

	public void insertorupdateSessionItinerary(List<Itinerary> items) {
		replaceAll("Itinerary", items, Itinerary::getContentValue);
	}

	/** The session on the user's agenda before the service answers: a row with no ID, until the answer's own row. */
	public void insertSessionItinerary(String eventID, String userID, String sessionID, String name) {
		// deleteSessionItinerary with unanswered true removes exactly the rows whose ID is ''.
		Itinerary i = new Itinerary();
		i.eventID = nz(eventID);
		i.ParentID = nz(userID);
		i.sessionID = nz(sessionID);
		i.name = nz(name);
		i.AllowRemoval = "true";
		replace("Itinerary", i.getContentValue());
	}

	/** Takes the session's own rows off the user's agenda: all of them, or (unanswered) the one with no ID. */
	public void deleteSessionItinerary(String eventID, String userID, String sessionID, boolean unanswered) {
		// With unanswered, ID='' limits the delete to the row stored before the service answered,
		// and rows the service confirmed stay.
		db().delete("Itinerary", "EventID=? AND ParentID=? AND SessionID=?" + (unanswered ? " AND ID=''" : ""),
				new String[] { nz(eventID), nz(userID), nz(sessionID) });
	}

	/** Itinerary rows hang under the user (ParentID); SessionID may list several sessions. */
	public boolean isSessionExistsInItinerary(String eventID, String userID, String sessionID) {
		// Here ParentID holds the user id, not a parent row.
		return exists("SELECT 1 FROM Itinerary WHERE EventID=? AND ParentID=? AND " + csvHas("SessionID"),
				nz(eventID), nz(userID), nz(sessionID));
	}

	public boolean isRemovableSessionExistsInItinerary(String eventID, String userID, String sessionID) {
		// AllowRemoval must be true or 1 in one of the listed spellings; insertSessionItinerary
		// sets it to "true".
		return exists("SELECT 1 FROM Itinerary WHERE EventID=? AND ParentID=? AND AllowRemoval IN ('true','True','TRUE','1') AND "
				+ csvHas("SessionID"), nz(eventID), nz(userID), nz(sessionID));
	}

	/**
	 * The same comma list test as csvHas, but against each session's own InstanceId rather than a
	 * bound value. Its single ? is the user id, which callers must bind after every earlier arg.
	 */
	private static final String MY_AGENDA = " AND EXISTS (SELECT 1 FROM Itinerary i WHERE i.EventID=Session.EventId AND i.ParentID=? AND "
			+ "(',' || REPLACE(i.SessionID,' ','') || ',') LIKE ('%,' || Session.InstanceId || ',%'))";

	/** The user's agenda sessions, of one day when date is given. */
	public ArrayList<Session> getMyAgendaSessionByDate(String eventID, String date, String userID) {
		if (date == null)
			return sessions("EventId=? AND IsSession='true'" + MY_AGENDA, nz(eventID), nz(userID));
		// date comes before userID because StartDate=? appears in the SQL before MY_AGENDA's ?.
		return sessions("EventId=? AND IsSession='true' AND StartDate=?" + MY_AGENDA, nz(eventID), date, nz(userID));
	}

	/** The comma separated session ids of the user's schedule, or null. */
	public String getMySchedule(String eventID, String userID) {
		return string("SELECT InstanceID FROM MySchedule WHERE EventID=? AND UserID=?", nz(eventID), nz(userID));
	}

	public void insertMySchedule(String eventID, String instanceIDs, String userID) {
		ContentValues v = new ContentValues();
		v.put("EventID", nz(eventID));
		v.put("UserID", nz(userID));
		v.put("InstanceID", instanceIDs);
		// The whole comma separated list is written each time; replace overwrites an earlier row
		// only when the table's unique key conflicts.
		replace("MySchedule", v);
	}

	// ---------------------------------------------------------------- session Q&A lists

	private static ArrayList<QA> qas(String where, String... args) {
		// Each QA carries a full Session read from the same row, plus the Q&A fields. Only
		// sessions with QAEnabled true or 1 appear.
		return list(QA::new, (q, c) -> {
			q.mSession = new Session();
			q.mSession.setObject(c);
			q.qaId = col(c, "InstanceId");
			q.ActiveSessionQA = col(c, "ActiveSessionQA");
			q.QAActivatedOn = col(c, "QAActivatedOn");
			q.QADeactivatedOn = col(c, "QADeactivatedOn");
		}, "SELECT * FROM Session WHERE IsSession='true' AND QAEnabled IN ('true','True','TRUE','1') AND " + where + SESSION_ORDER, args);
	}

	public ArrayList<QA> getAllQASessionByDate(String eventID, String date, boolean isAdminView) {
		return qas("EventId=? AND StartDate=?" + (isAdminView ? "" : NOT_PRIVATE), nz(eventID), nz(date));
	}

	public ArrayList<QA> getMyAgendaSessionQAByDate(String eventID, String date, String userID) {
		// MY_AGENDA's user ? comes last, after the event and the date.
		return qas("EventId=? AND StartDate=?" + MY_AGENDA, nz(eventID), nz(date), nz(userID));
	}

	/** The days with Q&A sessions: all of them, or only the user's agenda ones. */
	public ArrayList<String> getAllQASessionDatesByType(String eventID, String userID, boolean isAdminView, boolean allSessions) {
		String sql = "SELECT DISTINCT StartDate FROM Session WHERE IsSession='true' AND QAEnabled IN ('true','True','TRUE','1') "
				+ "AND StartDate<>'' AND EventId=?";
		// allSessions ignores the user's agenda. Otherwise the admin flag plays no part, and only
		// days of the user's agenda sessions come back.
		if (allSessions)
			return strings(sql + (isAdminView ? "" : NOT_PRIVATE) + " ORDER BY StartDate", nz(eventID));
		return strings(sql + MY_AGENDA + " ORDER BY StartDate", nz(eventID), nz(userID));
	}

	// ---------------------------------------------------------------- speakers

	public void insertorupdateSpeaker(ArrayList<Speaker> items) {
		replaceAll("Speaker", items, Speaker::getContentValue);
	}

	/** The names are stored encrypted, so the SQL's order by name is kept on the decrypted models: first name, then last name. */
	private static ArrayList<Speaker> byName(ArrayList<Speaker> l) {
		// Collections.sort is stable, so speakers with equal names keep the SQL order. nz makes a
		// null name compare as "", so it sorts first.
		java.util.Collections.sort(l, (x, y) -> {
			int r = nz(x.speakerFirstName).compareToIgnoreCase(nz(y.speakerFirstName));
			return r != 0 ? r : nz(x.speakerLastName).compareToIgnoreCase(nz(y.speakerLastName));
		});
		return l;
	}

	public ArrayList<Speaker> getAllSpeaker(String eventID) {
		return byName(list(Speaker::new, Speaker::setObject,
				"SELECT * FROM Speaker WHERE EventID=? ORDER BY SpeakerFirstName COLLATE NOCASE, SpeakerLastName COLLATE NOCASE", nz(eventID)));
	}

	public Speaker getSpeakerByID(String eventID, String speakerID) {
		return one(Speaker::new, Speaker::setObject, "SELECT * FROM Speaker WHERE EventID=? AND SpeakerID=?", nz(eventID), nz(speakerID));
	}

	/** The speakers in the comma separated list, by name when sortByName, else in the list's order. */
	public ArrayList<Speaker> getSessionSpeaker(String eventID, String speakerIDs, boolean sortByName) {
		ArrayList<String> a = new ArrayList<String>();
		a.add(nz(eventID));
		ArrayList<Speaker> l = byName(list(Speaker::new, Speaker::setObject, "SELECT * FROM Speaker WHERE EventID=? AND SpeakerID IN ("
				+ inList(speakerIDs, a) + ") ORDER BY SpeakerFirstName COLLATE NOCASE, SpeakerLastName COLLATE NOCASE", arr(a)));
		if (!sortByName) {
			// a holds eventID first, then the trimmed ids inList added, so subList(1, ...) is just
			// the ids in the caller's order.
			final List<String> order = a.subList(1, a.size());
			// Each speaker goes to the position of its instanceId in that list; a value not found
			// gives -1, so that speaker sorts first.
			java.util.Collections.sort(l, (x, y) -> order.indexOf(x.instanceId) - order.indexOf(y.instanceId));
		}
		return l;
	}

	// ---------------------------------------------------------------- notes

	public void insertNote(Note note) {
		replace("Note", note.getContentValue());
	}

	public void insertorupdateNote(ArrayList<Note> items) {
		replaceAll("Note", items, Note::getContentValue);
	}

	public void deleteNote(String eventID, String userID, String sessionID, String noteID) {
		// All four keys must match, so a note is removed only within its own event, user and
		// session.
		db().delete("Note", "EventID=? AND UserID=? AND SessionID=? AND NoteID=?",
				new String[] { nz(eventID), nz(userID), nz(sessionID), nz(noteID) });
	}

	/** The user's notes on a session, newest first. */
	public ArrayList<Note> getAllNote(String eventID, String userID, String sessionID) {
		return list(Note::new, Note::setObject, "SELECT * FROM Note WHERE EventID=? AND UserID=? AND SessionID=? ORDER BY Date DESC",
				nz(eventID), nz(userID), nz(sessionID));
	}

	public int getAllNoteCount(String eventID, String userID) {
		// COUNT always returns one row, so no notes gives 0.
		return (int) count("SELECT COUNT(*) FROM Note WHERE EventID=? AND UserID=?", nz(eventID), nz(userID));
	}

	public void insertPdfNote(PdfNote note) {
		// A plain insert rather than replace, so each call adds a new note row unless the table
		// refuses it.
		db().insert("PdfNote", null, note.getContentValue());
	}

	public void updatePdfNote(PdfNote note) {
		// The row is found by the model's noteid alone; every other column is rewritten from the
		// model.
		db().update("PdfNote", note.getContentValue(), "noteid=?", new String[] { String.valueOf(note.noteid) });
	}

	public void deletePdfNote(int noteID) {
		db().delete("PdfNote", "noteid=?", new String[] { String.valueOf(noteID) });
	}

	/** The notes on one document, of one page when page is given. */
	public ArrayList<PdfNote> getAllPdfNote(String pdfPath, String pdfName, String page) {
		return list(PdfNote::new, PdfNote::setObject, "SELECT * FROM PdfNote WHERE PdfPath=? AND PdfName=? AND Page=? ORDER BY noteid",
				nz(pdfPath), nz(pdfName), nz(page));
	}

	public ArrayList<PdfNote> getAllPdfNote(String pdfPath, String pdfName) {
		// Page is cast to integer so page 10 follows page 9, and notes then follow noteid within
		// each page.
		return list(PdfNote::new, PdfNote::setObject, "SELECT * FROM PdfNote WHERE PdfPath=? AND PdfName=? ORDER BY CAST(Page AS INTEGER), noteid",
				nz(pdfPath), nz(pdfName));
	}

	public int getPdfNoteCount(String pdfPath, String pdfName, String page) {
		return (int) count("SELECT COUNT(*) FROM PdfNote WHERE PdfPath=? AND PdfName=? AND Page=?", nz(pdfPath), nz(pdfName), nz(page));
	}

	// ---------------------------------------------------------------- bookmarks
	// One row per bookmarked instance; EntityID holds the kind ("2" session, "3" speaker, "5" attendee,
	// "7" exhibitor, "8" resource, "10" sponsor ...).

	/** Bookmarks every instance of the comma separated list. */
	public void insertBookmark(String eventID, String entityID, String instanceIDs, String userID) {
		// null adds nothing. Items are trimmed and empty ones skipped, so "4, ,7" stores two rows.
		if (instanceIDs == null)
			return;
		for (String id : instanceIDs.split(",")) {
			if (id.trim().length() == 0)
				continue;
			ContentValues v = new ContentValues();
			v.put("EventID", nz(eventID));
			v.put("EntityID", nz(entityID));
			v.put("UserID", nz(userID));
			v.put("InstanceID", id.trim());
			replace("Bookmark", v);
		}
	}

	public void insertorUpdateBookMarkList(ArrayList<BookMark> items, String userID, String eventID) {
		replaceAll("Bookmark", items, b -> {
			ContentValues v = b.getContentValue();
			// The UserID and EventID arguments override whatever the model put in those columns.
			v.put("UserID", nz(userID));
			v.put("EventID", nz(eventID));
			return v;
		});
	}

	public void deleteBookmark(String eventID, String entityID, String userID, String instanceID) {
		db().delete("Bookmark", "EventID=? AND EntityID=? AND UserID=? AND InstanceID=?",
				new String[] { nz(eventID), nz(entityID), nz(userID), nz(instanceID) });
	}

	/** The bookmarked instances of one kind, comma separated; "" when there are none. */
	public String getBookmarkByEntityID(String eventID, String entityID, String userID) {
		// GROUP_CONCAT joins the ids with "," in no guaranteed order. With no rows it still yields
		// one NULL row, which nz turns into "".
		return nz(string("SELECT GROUP_CONCAT(InstanceID) FROM Bookmark WHERE EventID=? AND EntityID=? AND UserID=?",
				nz(eventID), nz(entityID), nz(userID)));
	}

	public boolean getBookmarkByEntityIDInstanceID(String eventID, String entityID, String userID, String instanceID) {
		return exists("SELECT 1 FROM Bookmark WHERE EventID=? AND EntityID=? AND UserID=? AND InstanceID=?",
				nz(eventID), nz(entityID), nz(userID), nz(instanceID));
	}

	/** Rows of table whose idColumn is in the comma separated ids, for the event. */
	private static <T> ArrayList<T> byIds(Supplier<T> make, BiConsumer<T, Cursor> fill, String table, String eventColumn,
			String idColumn, String eventID, String ids, String order) {
		// Table and column names come from the getters below. Example: ids "3,5" builds IN (?,?)
		// with args eventID, "3", "5".
		ArrayList<String> a = new ArrayList<String>();
		a.add(nz(eventID));
		return list(make, fill, "SELECT * FROM " + table + " WHERE " + eventColumn + "=? AND " + idColumn + " IN ("
				+ inList(ids, a) + ")" + order, arr(a));
	}

	public ArrayList<Session> getBookmarkSession(String eventID, String userID, String ids) {
		return byIds(Session::new, Session::setObject, "Session", "EventId", "InstanceId", eventID, ids, SESSION_ORDER);
	}

	public ArrayList<Speaker> getBookmarkSpeaker(String eventID, String userID, String ids) {
		return byName(byIds(Speaker::new, Speaker::setObject, "Speaker", "EventID", "SpeakerID", eventID, ids,
				" ORDER BY SpeakerFirstName COLLATE NOCASE"));
	}

	public ArrayList<Attendee> getBookmarkAttendee(String eventID, String userID, String ids) {
		// sorted with "" orders by first name, then last name, then full name.
		return sorted(byIds(Attendee::new, Attendee::setObject, "Attendee", "EventID", "AttendeeID", eventID, ids, ""), "");
	}

	public ArrayList<Exhibitor> getBookmarkExhibitor(String eventID, String userID, String ids) {
		return byIds(Exhibitor::new, Exhibitor::setObject, "Exhibitor", "EventID", "ExhibitorID", eventID, ids,
				" ORDER BY ExhibitorName COLLATE NOCASE");
	}

	public ArrayList<Sponsor> getBookmarkSponsor(String eventID, String userID, String ids) {
		return byIds(Sponsor::new, Sponsor::setObject, "Sponsor", "EventID", "Instanceid", eventID, ids,
				" ORDER BY Sponsorname COLLATE NOCASE");
	}

	public ArrayList<LawFirm> getBookmarkLawFirm(String eventID, String userID, String ids) {
		return byIds(LawFirm::new, LawFirm::setObject, "LawFirmInfo", "EventId", "Id", eventID, ids, " ORDER BY Title COLLATE NOCASE");
	}

	public ArrayList<Paper> getBookmarkPaper(String eventID, String userID, String ids) {
		return byIds(Paper::new, Paper::setObject, "Paper", "EventID", "PaperID", eventID, ids, " ORDER BY CAST(DisplayOrder AS INTEGER)");
	}

	public ArrayList<Author> getBookmarkAuthor(String eventID, String userID, String ids) {
		ArrayList<Author> l = byIds(Author::new, Author::setObject, "Author", "EventID", "AuthorID", eventID, ids, " ORDER BY AuthorName COLLATE NOCASE");
		java.util.Collections.sort(l, (x, y) -> nz(x.AuthorName).compareToIgnoreCase(nz(y.AuthorName))); // stored encrypted
		return l;
	}

	public ArrayList<Resource> getBookmarkResource(String eventID, String userID, String ids, String entityID) {
		// GROUP BY ResourceID returns each resource once even when several rows share it; which of
		// those rows is kept is up to SQLite.
		return byIds(Resource::new, Resource::setObject, "Resource", "EventID", "ResourceID", eventID, ids,
				" GROUP BY ResourceID ORDER BY ResourceName COLLATE NOCASE");
	}

	// ---------------------------------------------------------------- ratings

	public void insertorupdateSessionRating(ArrayList<Rate> items) {
		replaceAll("Rate", items, Rate::getContentValue);
	}

	/** The session id when the user has rated it, else null. */
	public String getSessionRating(String userID, String eventID, String sessionID) {
		// UNION also drops duplicates, so a session rated in both tables still gives one value.
		// The RatedSession part is matched without an event.
		return string("SELECT SessionID FROM RatedSession WHERE UserID=? AND SessionID=? UNION "
				+ "SELECT SessionID FROM Rate WHERE UserID=? AND EventID=? AND SessionID=?", nz(userID), nz(sessionID), nz(userID),
				nz(eventID), nz(sessionID));
	}

	public void insertRatedSession(String userID, String sessionID, String eventID) {
		ContentValues v = new ContentValues();
		v.put("EventID", eventID);
		v.put("UserID", nz(userID));
		v.put("SessionID", nz(sessionID));
		replace("RatedSession", v);
	}

	public void insertorupdateTableRateMaster(ArrayList<RateMaster> items) {
		replaceAll("RateMaster", items, RateMaster::getContentValue);
	}

	/** The rating categories of a session: those mapped to all sessions or to this one. */
	public ArrayList<RateMaster> getSessionRateCategories(String eventID, String sessionID) {
		// A category applies when IsMappedToAllSession is exactly 'true', or when its ID appears
		// in RateSessionMap for this session.
		return list(RateMaster::new, RateMaster::setObject, "SELECT * FROM RateMaster WHERE EventID=? AND (IsMappedToAllSession='true' "
				+ "OR ID IN (SELECT RateID FROM RateSessionMap WHERE EventID=? AND SessionID=?)) ORDER BY CAST(DisplayOrder AS INTEGER)",
				nz(eventID), nz(eventID), nz(sessionID));
	}

	public void insertorupdateTableRateSessionMaps(ArrayList<RateSessionMap> items) {
		replaceAll("RateSessionMap", items, RateSessionMap::getContentValue);
	}

	public void insertorupdateTableUserRateResponse(ArrayList<UserRateResponse> items) {
		replaceAll("UserRateResponse", items, UserRateResponse::getContentValue);
	}

	// ---------------------------------------------------------------- attendees
	// Names and most text columns are stored encrypted (setObject decrypts them), so name search and
	// name order are done on the decrypted models, not in SQL.

	private static final String VISIBLE = " AND (IsVisible IS NULL OR IsVisible NOT IN ('false','False','FALSE','0'))";

	private static ArrayList<Attendee> attendees(String where, String... args) {
		return list(Attendee::new, Attendee::setObject, "SELECT * FROM Attendee WHERE " + where, args);
	}

	/** By last name when sortBy is "1", else by first name. */
	private static <T extends Attendee> ArrayList<T> sorted(ArrayList<T> l, String sortBy) {
		// Ties on the first name key fall to the other name, then to the full name. Example: with
		// sortBy "1", (Ann, Lee) comes before (Bob, Lee), which comes before (Al, Ng).
		final boolean byLast = "1".equals(sortBy);
		java.util.Collections.sort(l, (x, y) -> {
			int r = (byLast ? nz(x.lastName) : nz(x.firstName)).compareToIgnoreCase(byLast ? nz(y.lastName) : nz(y.firstName));
			if (r == 0)
				r = (byLast ? nz(x.firstName) : nz(x.lastName)).compareToIgnoreCase(byLast ? nz(y.firstName) : nz(y.lastName));
			return r != 0 ? r : nz(x.attendeeName).compareToIgnoreCase(nz(y.attendeeName));
		});
		return l;
	}

	private static <T> ArrayList<T> page(ArrayList<T> l, int offset, int limit) {
		// Both ends are clamped. Example: offset 40 and limit 50 on 45 items gives items 40 to 44;
		// an offset past the end, or a negative limit, gives an empty list. The result is a new
		// list, independent of l.
		int from = Math.max(0, Math.min(offset, l.size()));
		return new ArrayList<T>(l.subList(from, Math.max(from, Math.min(l.size(), from + limit))));
	}

	private static boolean matches(Attendee a, String query) {
		// Matches the display name, "first last" or the company, ignoring case after trimming the
		// query.
		String q = nz(query).trim().toLowerCase();
		return nz(a.attendeeName).toLowerCase().contains(q) || (nz(a.firstName) + " " + nz(a.lastName)).toLowerCase().contains(q)
				|| nz(a.company).toLowerCase().contains(q);
	}

	private static ArrayList<Attendee> search(ArrayList<Attendee> l, String query) {
		ArrayList<Attendee> r = new ArrayList<Attendee>();
		for (Attendee a : l)
			if (matches(a, query))
				r.add(a);
		return r;
	}

	/** Visible attendees of the event, in the list of ids when ids is not null or blank. */
	private static ArrayList<Attendee> attendeesIn(String eventID, String ids, String notUserID) {
		ArrayList<String> a = new ArrayList<String>();
		a.add(nz(eventID));
		String w = "EventID=?" + VISIBLE;
		// Blank ids drop the id filter and return every visible attendee. A non-blank list with no
		// usable items becomes IN (NULL) and returns nobody.
		if (!blank(ids))
			w += " AND AttendeeID IN (" + inList(ids, a) + ")";
		// A null notUserID skips this filter; "" excludes only an AttendeeID of ''.
		if (notUserID != null) {
			w += " AND AttendeeID<>?";
			a.add(notUserID);
		}
		return attendees(w, arr(a));
	}

	public void insertorupdateAttendee(List<Attendee> items) {
		replaceAll("Attendee", items, Attendee::getContentValue);
	}

	public void insertAttendee(Attendee attendee) {
		replace("Attendee", attendee.getContentValue());
	}

	public Attendee getAttendeeByID(String eventID, String attendeeID) {
		return one(Attendee::new, Attendee::setObject, "SELECT * FROM Attendee WHERE EventID=? AND AttendeeID=?", nz(eventID), nz(attendeeID));
	}

	/** The attendees in the comma separated ids, every attendee when ids is null or blank. */
	public ArrayList<Attendee> getAllAttendee(String eventID, String ids) {
		return sorted(attendeesIn(eventID, ids, null), "");
	}

	public ArrayList<Attendee> getAllAttendeeWithSort(String eventID, String ids) {
		return sorted(attendeesIn(eventID, ids, null), "");
	}

	public ArrayList<Attendee> getAllOfflineAttendee(String eventID) {
		return sorted(attendeesIn(eventID, null, null), "");
	}

	/** One page of the event's attendees in the event's name order. */
	public ArrayList<Attendee> getAllOffline50Attendee(String eventID, int offset, int limit, String sortBy) {
		// Names are stored encrypted, so sorting happens in Java and the event's whole attendee
		// list is read and sorted for every page.
		return page(sorted(attendeesIn(eventID, null, null), sortBy), offset, limit);
	}

	public long fetchAttendeesCount(String eventID) {
		// Counts the same rows attendeesIn returns with no ids, so the total agrees with the
		// source the pages are cut from.
		return count("SELECT COUNT(*) FROM Attendee WHERE EventID=?" + VISIBLE, nz(eventID));
	}

	/** Attendees whose name or company holds the query. */
	public ArrayList<Attendee> getAllOfflineSearchAttendee(String eventID, String query) {
		return sorted(search(attendeesIn(eventID, null, null), query), "");
	}

	public ArrayList<Attendee> getAttendeeByName(String eventID, String name) {
		return sorted(search(attendeesIn(eventID, null, null), name), "");
	}

	/** isSafe 1: marked safe, 0: not yet; -1: everyone but userID. */
	private static ArrayList<Attendee> markSafe(String eventID, int isSafe, String userID) {
		String w = "EventID=?" + VISIBLE;
		// Any isSafe other than 1 or 0, such as -1, adds no mark safe filter.
		if (isSafe == 1)
			w += " AND IsMarkSafe IN ('1','true','True','TRUE')";
		else if (isSafe == 0)
			w += " AND (IsMarkSafe IS NULL OR IsMarkSafe NOT IN ('1','true','True','TRUE'))";
		if (userID == null)
			return attendees(w, nz(eventID));
		return attendees(w + " AND AttendeeID<>?", nz(eventID), userID);
	}

	public ArrayList<Attendee> getAllOffline50AttendeeByMarkSafe(String eventID, int isSafe, int offset, int limit, String sortBy,
			String userID) {
		return page(sorted(markSafe(eventID, isSafe, userID), sortBy), offset, limit);
	}

	public long fetchAttendeesCountByMarkSafe(String eventID, int isSafe, String userID) {
		// Counts in Java the very list markSafe builds, so the count and the pages agree.
		return markSafe(eventID, isSafe, userID).size();
	}

	/** type "GROUP": in any of the groups; "MATCH": tagged with any of the keywords; else everyone. */
	private static ArrayList<Attendee> filtered(String eventID, String keywords, String groups, String type) {
		ArrayList<String> a = new ArrayList<String>();
		a.add(nz(eventID));
		String w = "EventID=?" + VISIBLE;
		// GROUP with blank groups, MATCH with blank keywords, and any other type all fall through
		// to every visible attendee.
		if ("GROUP".equalsIgnoreCase(type) && !blank(groups)) {
			// The args follow the SQL: eventID, eventID again for the subquery, the group ids,
			// then the group ids once more for the GroupID test.
			a.add(nz(eventID));
			String in = inList(groups, a);
			// An attendee belongs to a group either through a GroupedAttendee row or through its
			// own GroupID being one of the groups.
			w += " AND (AttendeeID IN (SELECT AttendeeID FROM GroupedAttendee WHERE EventID=? AND GroupID IN (" + in + "))"
					+ " OR GroupID IN (" + inList(groups, a) + "))";
		} else if ("MATCH".equalsIgnoreCase(type) && !blank(keywords)) {
			a.add(nz(eventID));
			// Keywords are trimmed both in SQL and by inList, so a stored " AI " matches "AI".
			w += " AND AttendeeID IN (SELECT UserId FROM MatchingKeyWordAttendeesMapping WHERE EventID=? AND TRIM(Keywords) IN ("
					+ inList(keywords, a) + "))";
		}
		return attendees(w, arr(a));
	}

	private static ArrayList<FilteredAttendee> toFiltered(String eventID, ArrayList<Attendee> l) {
		HashMap<String, String> percent = new HashMap<String, String>();
		// One query loads every percentage, rather than one query per attendee; attendees with no
		// MatchingAttendees row get "".
		Cursor c = db().rawQuery("SELECT AttendeeID, Percentage FROM MatchingAttendees WHERE EventID=?", new String[] { nz(eventID) });
		try {
			while (c.moveToNext())
				percent.put(c.getString(0), c.getString(1));
		} finally {
			c.close();
		}
		ArrayList<FilteredAttendee> r = new ArrayList<FilteredAttendee>();
		for (Attendee a : l) {
			FilteredAttendee f = new FilteredAttendee();
			f.attendeeID = a.attendeeID;
			f.attendeeName = a.attendeeName;
			f.attendeeImage = a.attendeeImage;
			f.firstName = a.firstName;
			f.lastName = a.lastName;
			f.company = a.company;
			f.designation = a.designation;
			f.percentage = nz(percent.get(a.attendeeID));
			r.add(f);
		}
		return r;
	}

	private String sortBy(String eventID) {
		// The event's sort setting, or "" when it is unset, which sorted treats as first name
		// order.
		return getSettingValuebyName("settings_sortinggrouping_attendees_sortby", eventID);
	}

	public ArrayList<FilteredAttendee> getAllFiltered50Attendee(String eventID, String keywords, String groups, String type, int offset,
			int limit) {
		// Filters, sorts and pages first, then adds percentages, which are read once per call.
		return toFiltered(eventID, page(sorted(filtered(eventID, keywords, groups, type), sortBy(eventID)), offset, limit));
	}

	public long fetchFilteredAttendeesCount(String eventID, String keywords, String groups, String type) {
		return filtered(eventID, keywords, groups, type).size();
	}

	public ArrayList<FilteredAttendee> getAllOfflineFilteredSearchAttendee(String eventID, String keywords, String groups, String type,
			String query) {
		return toFiltered(eventID, sorted(search(filtered(eventID, keywords, groups, type), query), sortBy(eventID)));
	}

	/** The attendees one can meet: visible ones except the user, limited to ids when given. */
	public ArrayList<Attendee> getAllAttendeeForMeeting(String eventID, String userID, String visibleOnly, String ids) {
		// nz(userID) turns a null user into "", which still adds the filter, excluding only
		// AttendeeID ''.
		return sorted(attendeesIn(eventID, ids, nz(userID)), sortBy(eventID));
	}

	/** The distinct companies of those attendees, by name. */
	public ArrayList<Company> getAllAttendeeCompany(String eventID, String userID, String visibleOnly, String ids) {
		// Keyed by the trimmed, lowercased name, so "Acme" and " acme " count once; the first
		// attendee seen keeps its spelling.
		LinkedHashMap<String, Company> byName = new LinkedHashMap<String, Company>();
		ArrayList<String> a = new ArrayList<String>();
		a.add(nz(eventID));
		a.add(nz(userID));
		String w = "EventID=? AND AttendeeID<>?" + VISIBLE + (blank(ids) ? "" : " AND AttendeeID IN (" + inList(ids, a) + ")");
		for (Attendee at : attendees(w, arr(a))) {
			if (blank(at.company) || byName.containsKey(at.company.trim().toLowerCase()))
				continue;
			Company co = new Company();
			co.companyName = at.company.trim();
			// encryptedCompany is that attendee's raw stored column, read back by its id.
			co.encryptedCompany = nz(string("SELECT Company FROM Attendee WHERE EventID=? AND AttendeeID=?", nz(eventID), at.attendeeID));
			byName.put(co.companyName.toLowerCase(), co);
		}
		ArrayList<Company> r = new ArrayList<Company>(byName.values());
		java.util.Collections.sort(r, (x, y) -> x.companyName.compareToIgnoreCase(y.companyName));
		return r;
	}

	/** The attendees whose ids the beacons reported around the user. */
	public ArrayList<Attendee> getAroundMeAttendee(ArrayList<BeaconUser> users) {
		StringBuilder ids = new StringBuilder();
		if (users != null)
			for (BeaconUser u : users)
				ids.append(u.UserId).append(',');
		// The trailing comma leaves an empty item, which inList skips. No users gives IN (NULL)
		// and an empty result.
		ArrayList<String> a = new ArrayList<String>();
		// No event filter here; GROUP BY AttendeeID collapses rows sharing an AttendeeID into one,
		// whatever event they belong to.
		return sorted(attendees("AttendeeID IN (" + inList(ids.toString(), a) + ") GROUP BY AttendeeID", arr(a)), "");
	}

	public void insertorupdateAttendeeImages(ArrayList<ProfileImage> items) {
		replaceAll("ProfileImage", items, ProfileImage::getContentValue);
	}

	public ArrayList<ProfileImage> getImagesForAttendeeByID(String userID, String eventID) {
		return list(ProfileImage::new, ProfileImage::setObject, "SELECT * FROM ProfileImage WHERE UserID=? AND EventID=? ORDER BY DisplayOrder",
				nz(userID), nz(eventID));
	}

	/** Paging state of a download: RecordCount, TotalPage, CurrentPage, NextPage (Integer) and the given text columns; null when none. */
	private static HashMap<String, Object> pagination(String table, String eventID, String userID, String... textColumns) {
		Cursor c = db().rawQuery("SELECT * FROM " + table + " WHERE EventID=? AND UserID=?", new String[] { nz(eventID), nz(userID) });
		try {
			// No row gives null, not an empty map, so callers must check for null.
			if (!c.moveToFirst())
				return null;
			HashMap<String, Object> m = new HashMap<String, Object>();
			for (String k : new String[] { "RecordCount", "TotalPage", "CurrentPage", "NextPage" })
				m.put(k, c.getInt(c.getColumnIndex(k)));
			for (String k : textColumns)
				m.put(k, col(c, k));
			return m;
		} finally {
			c.close();
		}
	}

	/** columnsAndValues: text column, its value, ... */
	private static void savePagination(String table, String eventID, String userID, int recordCount, int totalPage, int currentPage,
			int nextPage, String... columnsAndValues) {
		ContentValues v = new ContentValues();
		v.put("EventID", nz(eventID));
		v.put("UserID", nz(userID));
		v.put("RecordCount", recordCount);
		v.put("TotalPage", totalPage);
		v.put("CurrentPage", currentPage);
		v.put("NextPage", nextPage);
		// Pairs: an even index holds a column name and the next index its value; a null value is
		// stored as "".
		for (int i = 0; i < columnsAndValues.length; i += 2)
			v.put(columnsAndValues[i], nz(columnsAndValues[i + 1]));
		replace(table, v);
	}

	/** Paging state of the attendee download: RecordCount, TotalPage, CurrentPage, NextPage (Integer), RevisionNo, SortType. */
	public HashMap<String, Object> getAttendeePagination(String eventID, String userID) {
		return pagination("AttendeePagination", eventID, userID, "RevisionNo", "SortType");
	}

	public void insertOrUpdateAttendeePagination(String eventID, String userID, int recordCount, int totalPage, int currentPage,
			int nextPage, String revisionNo, String sortType) {
		savePagination("AttendeePagination", eventID, userID, recordCount, totalPage, currentPage, nextPage, "RevisionNo", revisionNo,
				"SortType", sortType);
	}

	// ---------------------------------------------------------------- attendee groups

	public void insertorupdateGroupAttendee(ArrayList<GroupAttendee> items) {
		replaceAll("GroupAttendee", items, GroupAttendee::getContentValue);
	}

	public ArrayList<GroupAttendee> getAllGroupAttendeData(String eventID) {
		// Display order as a number, then name ignoring case when orders are equal.
		return list(GroupAttendee::new, GroupAttendee::setObject,
				"SELECT * FROM GroupAttendee WHERE EventID=? ORDER BY CAST(GroupDisplayorder AS INTEGER), GroupName COLLATE NOCASE", nz(eventID));
	}

	/** The groups in the attendee's comma separated group ids. */
	public ArrayList<GroupAttendee> getUserGroup(String eventID, String groupIDs) {
		return byIds(GroupAttendee::new, GroupAttendee::setObject, "GroupAttendee", "EventID", "GroupID", eventID, groupIDs,
				" ORDER BY CAST(GroupDisplayorder AS INTEGER)");
	}

	public ArrayList<AttendeeGroup> getAllAttendeGroup(String eventID) {
		return list(AttendeeGroup::new, (g, c) -> {
			g.id = col(c, "ID");
			g.name = col(c, "Name");
		}, "SELECT * FROM AttendeGroup WHERE EventID=? ORDER BY Name COLLATE NOCASE", nz(eventID));
	}

	/** Group memberships: the attendees' rows copied into GroupedAttendee, one per group. */
	public void insertorupdateGroupedAttendee(ArrayList<Attendee> items) {
		// only() drops the attendee values GroupedAttendee has no column for, so Attendee models
		// can be stored there directly; a row with unknown columns would otherwise be refused.
		replaceAll("GroupedAttendee", items, a -> only("GroupedAttendee", a.getContentValue()));
	}

	public void deleteGroupedAttendee(String attendeeIDs, String eventID) {
		ArrayList<String> a = new ArrayList<String>();
		a.add(nz(eventID));
		// Blank or null ids become IN (NULL), which deletes nothing.
		db().delete("GroupedAttendee", "EventID=? AND AttendeeID IN (" + inList(attendeeIDs, a) + ")", arr(a));
	}

	private static ArrayList<GroupedAttendee> grouped(String eventID, String groupID) {
		ArrayList<GroupedAttendee> l = list(GroupedAttendee::new, GroupedAttendee::setObject,
				"SELECT * FROM GroupedAttendee WHERE EventID=? AND GroupID=?" + VISIBLE, nz(eventID), nz(groupID));
		// Names are joined without a space, so "Ann Lee" compares as "AnnLee".
		java.util.Collections.sort(l, (x, y) -> (nz(x.firstName) + nz(x.lastName)).compareToIgnoreCase(nz(y.firstName) + nz(y.lastName)));
		return l;
	}

	public ArrayList<GroupedAttendee> getAllOfflineGroupedAttendee(String eventID, String groupID) {
		return grouped(eventID, groupID);
	}

	/** 50 members of the group from offset. */
	public ArrayList<GroupedAttendee> getAllOfflineGroupedAttendeeForPagination(String eventID, int offset, String groupID) {
		// A fixed page size of 50; the whole group is read and sorted before each page is cut.
		return page(grouped(eventID, groupID), offset, 50);
	}

	public long fetchGroupedAttendeesCount(String eventID, String groupID) {
		return count("SELECT COUNT(*) FROM GroupedAttendee WHERE EventID=? AND GroupID=?" + VISIBLE, nz(eventID), nz(groupID));
	}

	// ---------------------------------------------------------------- match making

	public void insertorupdateMatchingAttendee(ArrayList<MatchingAttendees> items) {
		replaceAll("MatchingAttendees", items, MatchingAttendees::getContentValue);
	}

	/** One row per keyword; UserId holds the attendee id. */
	public void insertorupdateMatchingKeywordAttendeeMapping(ArrayList<MatchingAttendees> items) {
		// These rows feed the MATCH branch of filtered, which looks up UserId by trimmed Keywords.
		replaceAll("MatchingKeyWordAttendeesMapping", items, m -> {
			ContentValues v = new ContentValues();
			v.put("EventID", nz(m.eventID));
			v.put("Keywords", m.keywords);
			v.put("Percentage", m.percentage);
			v.put("UserId", m.attendeeID);
			return v;
		});
	}

	public void insertorupdateMatchCategoryCollection(ArrayList<MatchCategoryCollection> items) {
		replaceAll("MatchCategoryCollection", items, MatchCategoryCollection::getContentValue);
	}

	public void insertorupdateMatchCategoryCollectionTxnmy(ArrayList<MatchCategoryCollectiontaxnomy> items) {
		replaceAll("MatchCategoryCollectionTxnmy", items, MatchCategoryCollectiontaxnomy::getContentValue);
	}

	public ArrayList<MatchingAttendees> getAllMatchingAttendee(String eventID, String userID) {
		// Percentage is cast to REAL so that "9.5" ranks below "10"; the highest comes first.
		return list(MatchingAttendees::new, MatchingAttendees::setObject,
				"SELECT * FROM MatchingAttendees WHERE EventID=? AND AttendeeID<>? ORDER BY CAST(Percentage AS REAL) DESC", nz(eventID), nz(userID));
	}

	/** The keyword rows of userID and then of attendeeID (one row when both are the same). */
	public ArrayList<MatchingAttendees> getMySelfForKeywords(String eventID, String userID, String attendeeID) {
		// AttendeeID<>? is 0 for the user's own rows and 1 for the other's, so ascending order
		// puts the user's rows first.
		return list(MatchingAttendees::new, MatchingAttendees::setObject,
				"SELECT * FROM MatchingAttendees WHERE EventID=? AND AttendeeID IN (?,?) ORDER BY AttendeeID<>?", nz(eventID), nz(userID),
				nz(attendeeID), nz(userID));
	}

	public HashMap<String, String> getTableMatchCategoryCollectionTxnmyHashMap(String eventID) {
		HashMap<String, String> m = new HashMap<String, String>();
		// A later row with the same Key overwrites the earlier one in the map.
		for (MatchCategoryCollectiontaxnomy t : list(MatchCategoryCollectiontaxnomy::new, MatchCategoryCollectiontaxnomy::setObject,
				"SELECT * FROM MatchCategoryCollectionTxnmy WHERE EventID=?", nz(eventID)))
			m.put(t.Key, t.Value);
		return m;
	}

	/** Keyword collections under their category name; keys, when given, limit the keywords. */
	private static List<Pair<String, List<MatchCategoryCollection>>> categories(String eventID, List<String> keys) {
		List<Pair<String, List<MatchCategoryCollection>>> r = new ArrayList<Pair<String, List<MatchCategoryCollection>>>();
		for (MatchCategoryCollectiontaxnomy cat : list(MatchCategoryCollectiontaxnomy::new, MatchCategoryCollectiontaxnomy::setObject,
				"SELECT * FROM MatchCategoryCollectionTxnmy WHERE EventID=? ORDER BY Value COLLATE NOCASE", nz(eventID))) {
			List<MatchCategoryCollection> items = new ArrayList<MatchCategoryCollection>();
			// null keys keep every keyword, while an empty list keeps none. A category left with
			// no items is dropped.
			for (MatchCategoryCollection m : list(MatchCategoryCollection::new, MatchCategoryCollection::setObject,
					"SELECT * FROM MatchCategoryCollection WHERE EventID=? AND CategoryID=? ORDER BY Keyword COLLATE NOCASE", nz(eventID), nz(cat.Key)))
				if (keys == null || keys.contains(m.ID))
					items.add(m);
			if (!items.isEmpty())
				r.add(new Pair<String, List<MatchCategoryCollection>>(cat.Value, items));
		}
		return r;
	}

	public List<Pair<String, List<MatchCategoryCollection>>> getAllAttendeeCatWithHeader(String eventID) {
		return categories(eventID, null);
	}

	public List<Pair<String, List<MatchCategoryCollection>>> getMatchedAllAttendeeCatWithHeader(String eventID, ArrayList<String> keys) {
		// A null list becomes an empty one here, so the result is empty rather than every
		// category.
		return categories(eventID, keys == null ? new ArrayList<String>() : keys);
	}

	/** For each matching attendee, the keyword collections of its keywords. */
	public HashMap<String, ArrayList<MatchCategoryCollection>> getTag(String eventID, ArrayList<MatchingAttendees> attendees) {
		HashMap<String, MatchCategoryCollection> byID = new HashMap<String, MatchCategoryCollection>();
		// The event's collections are loaded once into a map by ID; each attendee's keyword ids
		// are then looked up in that map.
		for (MatchCategoryCollection m : list(MatchCategoryCollection::new, MatchCategoryCollection::setObject,
				"SELECT * FROM MatchCategoryCollection WHERE EventID=?", nz(eventID)))
			byID.put(m.ID, m);
		HashMap<String, ArrayList<MatchCategoryCollection>> r = new HashMap<String, ArrayList<MatchCategoryCollection>>();
		if (attendees != null)
			for (MatchingAttendees a : attendees) {
				ArrayList<MatchCategoryCollection> tags = new ArrayList<MatchCategoryCollection>();
				// keywords hold collection ids separated by commas, and unknown ids are skipped.
				// An attendee id that appears twice keeps the last list.
				for (String k : nz(a.keywords).split(","))
					if (byID.containsKey(k.trim()))
						tags.add(byID.get(k.trim()));
				r.put(a.attendeeID, tags);
			}
		return r;
	}

	// ---------------------------------------------------------------- mark safe

	public void insertOrUpdateMarkSafeSettings(ArrayList<MarkSafeSettings> items) {
		// Every column is copied by hand, so a new setting column must be added here to be stored.
		replaceAll("MarkSafeSettings", items, m -> {
			ContentValues v = new ContentValues();
			v.put("EventID", m.eventID);
			v.put("ActionStatusColor", m.actionStatusColor);
			v.put("ActionNotTakenStatusColor", m.actionNotTakenStatusColor);
			v.put("AllowBroadcast", m.allowBroadcast);
			v.put("AssistButtonCaption", m.assistButtonCaption);
			v.put("IconBroadcast", m.iconBroadcast);
			v.put("IconMarkSafe", m.iconMarkSafe);
			v.put("IsMarkSafeEnable", m.isMarkSafeEnable);
			v.put("IsActionStatusEnable", m.isActionStatusEnable);
			v.put("UserGrievancePosting", m.userGrievancePosting);
			v.put("DefaultMsg", m.defaultMsg);
			v.put("CrisisMsg", m.crisisMsg);
			v.put("YetToTakenCntMsg", m.yetToTakenCntMsg);
			v.put("ActionTakenCntMsg", m.actionTakenCntMsg);
			v.put("UserActionTakenMsg", m.userActionTakenMsg);
			v.put("CountSafe", m.countSafe);
			v.put("CountUnSafe", m.countUnSafe);
			return v;
		});
	}

	public MarkSafeSettings getMarkSafeSettingsByID(String eventID) {
		return one(MarkSafeSettings::new, MarkSafeSettings::setObject, "SELECT * FROM MarkSafeSettings WHERE EventID=?", nz(eventID));
	}

	// ---------------------------------------------------------------- exhibitors, sponsors, law firms

	public void insertorupdateExhibitor(ArrayList<Exhibitor> items) {
		replaceAll("Exhibitor", items, Exhibitor::getContentValue);
	}

	public Exhibitor getExhibitorByID(String eventID, String exhibitorID) {
		return one(Exhibitor::new, Exhibitor::setObject, "SELECT * FROM Exhibitor WHERE EventID=? AND ExhibitorID=?", nz(eventID), nz(exhibitorID));
	}

	/** The exhibitors of a category (ExhibitorType holds category ids), all of them when type is null or blank. */
	public ArrayList<Exhibitor> getAllExhibitorByType(String eventID, String type) {
		String order = " ORDER BY CAST(DisplayOrder AS INTEGER), ExhibitorName COLLATE NOCASE";
		// A blank type returns every exhibitor; otherwise csvHas looks for the category id inside
		// the comma separated ExhibitorType.
		if (blank(type))
			return list(Exhibitor::new, Exhibitor::setObject, "SELECT * FROM Exhibitor WHERE EventID=?" + order, nz(eventID));
		return list(Exhibitor::new, Exhibitor::setObject, "SELECT * FROM Exhibitor WHERE EventID=? AND " + csvHas("ExhibitorType") + order,
				nz(eventID), type);
	}

	public void insertorupdateExhibitorTaxonomyMap(ArrayList<ExhibitorTaxonomyMap> items) {
		replaceAll("ExhibitorTaxonomyMap", items, ExhibitorTaxonomyMap::getContentValue);
	}

	public void deleteExhibitorTaxonomyMap() {
		// Clears the map of every event, not only one.
		db().delete("ExhibitorTaxonomyMap", null, null);
	}

	public void insertorupdateSponsor(ArrayList<Sponsor> items) {
		replaceAll("Sponsor", items, Sponsor::getContentValue);
	}

	public ArrayList<Sponsor> getAllSponsor(String eventID) {
		return list(Sponsor::new, Sponsor::setObject, "SELECT * FROM Sponsor WHERE EventID=? ORDER BY Sponsorname COLLATE NOCASE", nz(eventID));
	}

	public Sponsor getSponsorByID(String eventID, String sponsorID) {
		return one(Sponsor::new, Sponsor::setObject, "SELECT * FROM Sponsor WHERE EventID=? AND Instanceid=?", nz(eventID), nz(sponsorID));
	}

	public void insertorupdateLawFirm(ArrayList<LawFirm> items) {
		replaceAll("LawFirmInfo", items, LawFirm::getContentValue);
	}

	/** Removes the event's law firms in the comma separated ids. */
	public void deleteLawFirms(String eventID, String ids) {
		ArrayList<String> a = new ArrayList<String>();
		a.add(nz(eventID));
		// A blank id list becomes IN (NULL), which deletes nothing.
		db().delete("LawFirmInfo", "EventId=? AND Id IN (" + inList(ids, a) + ")", arr(a));
	}

	/** The event's law firms, of a state and practice area when those are given. */
	public ArrayList<LawFirm> getAllLawFirmInfo(String eventID, String state, String practiceArea) {
		ArrayList<String> a = new ArrayList<String>();
		a.add(nz(eventID));
		String w = "EventId=?";
		// State and PracticeArea are comma lists, so each filter uses csvHas; when both are given,
		// both must hold.
		if (!blank(state)) {
			w += " AND " + csvHas("State");
			a.add(state);
		}
		if (!blank(practiceArea)) {
			w += " AND " + csvHas("PracticeArea");
			a.add(practiceArea);
		}
		return list(LawFirm::new, LawFirm::setObject, "SELECT * FROM LawFirmInfo WHERE " + w + " ORDER BY Title COLLATE NOCASE", arr(a));
	}

	// ---------------------------------------------------------------- layout children (taxonomies)

	public void insertorupdateLayoutChild(ArrayList<LayoutChild> items) {
		replaceAll("LayoutChild", items, LayoutChild::getContentValue);
	}

	public void deleteLayoutChild(String eventID, String layoutFor) {
		// replaceAll never removes rows, so this delete is how one layout's old children go before
		// a new set is stored.
		db().delete("LayoutChild", "EventID=? AND LayoutFor=?", new String[] { nz(eventID), nz(layoutFor) });
	}

	/** Children of one layout, limited to the comma separated keys and to a value when given. */
	private static <T> ArrayList<T> layoutChildren(Supplier<T> make, BiConsumer<T, Cursor> fill, String table, String order, String eventID,
			String layoutFor, String keys, String value) {
		ArrayList<String> a = new ArrayList<String>();
		a.add(nz(eventID));
		a.add(nz(layoutFor));
		String w = "EventID=? AND LayoutFor=?";
		// Blank keys skip the key filter; a given value must equal ChildValue exactly.
		if (!blank(keys))
			w += " AND ChildKey IN (" + inList(keys, a) + ")";
		if (!blank(value)) {
			w += " AND ChildValue=?";
			a.add(value);
		}
		return list(make, fill, "SELECT * FROM " + table + " WHERE " + w + " ORDER BY " + order, arr(a));
	}

	public ArrayList<LayoutChild> getLayoutChild(String eventID, String layoutFor, String keys, String value) {
		return layoutChildren(LayoutChild::new, LayoutChild::setObject, "LayoutChild", "CAST(DisplayOrder AS INTEGER), ChildValue COLLATE NOCASE",
				eventID, layoutFor, keys, value);
	}

	public ArrayList<LayoutChild> getMultipleLayoutChild(String eventID, String layoutFor, String keys) {
		return getLayoutChild(eventID, layoutFor, keys, null);
	}

	public void insertorupdateLayoutChildSponsor(ArrayList<LayoutChildSponsor> items) {
		replaceAll("LayoutChildSponsor", items, LayoutChildSponsor::getContentValue);
	}

	public ArrayList<LayoutChildSponsor> getLayoutChildSponsor(String eventID, String layoutFor, String keys, String value) {
		// Same filters as getLayoutChild, but ordered by Displayorder alone.
		return layoutChildren(LayoutChildSponsor::new, LayoutChildSponsor::setObject, "LayoutChildSponsor", "CAST(Displayorder AS INTEGER)",
				eventID, layoutFor, keys, value);
	}

	// ---------------------------------------------------------------- resources

	public void insertorupdateResource(ArrayList<Resource> items) {
		replaceAll("Resource", items, Resource::getContentValue);
	}

	public void insertorupdateResourcemapping(ArrayList<ResourceMapping> items) {
		replaceAll("ResourceMapping", items, ResourceMapping::getContentValue);
	}

	/**
	 * Resources of the event; each blank argument leaves its filter out. instanceID matches the
	 * resource's own instance or an entity it is mapped to; resourceTypeID is the category.
	 */
	private static ArrayList<Resource> resources(String eventID, String name, String entityType, String instanceID, String typeID,
			boolean presentationOnly, String resourceTypeID) {
		ArrayList<String> a = new ArrayList<String>();
		a.add(nz(eventID));
		String w = "EventID=?";
		if (!blank(name)) {
			w += " AND ResourceName=?";
			a.add(name);
		}
		if (!blank(entityType)) {
			w += " AND entityType=?";
			a.add(entityType);
		}
		if (!blank(instanceID)) {
			// instanceID is bound twice with eventID between them, matching the three ?s of this
			// clause.
			w += " AND (InstanceID=? OR ResourceID IN (SELECT ResourceID FROM ResourceMapping WHERE EventID=? AND MappedEntityID=?))";
			a.add(instanceID);
			a.add(nz(eventID));
			a.add(instanceID);
		}
		if (!blank(typeID)) {
			w += " AND TypeID=?";
			a.add(typeID);
		}
		// The presentation flag counts when it is true or 1 in one of the listed spellings.
		if (presentationOnly)
			w += " AND IsPresentation IN ('true','True','TRUE','1')";
		if (!blank(resourceTypeID)) {
			w += " AND ResourceTypeID=?";
			a.add(resourceTypeID);
		}
		// GROUP BY ResourceID returns each resource once even when the Resource table holds
		// several rows for it.
		return list(Resource::new, Resource::setObject,
				"SELECT * FROM Resource WHERE " + w + " GROUP BY ResourceID ORDER BY ResourceName COLLATE NOCASE", arr(a));
	}

	public ArrayList<Resource> getAllResource(String eventID, String name, String entityType, String instanceID, boolean presentationOnly,
			String resourceTypeID, String typeID) {
		// The argument order differs from resources(): typeID and resourceTypeID trade places
		// here.
		return resources(eventID, name, entityType, instanceID, typeID, presentationOnly, resourceTypeID);
	}

	public Resource getResource(String eventID, String name, String entityType, String instanceID, String typeID, boolean presentationOnly,
			String resourceTypeID) {
		ArrayList<Resource> l = resources(eventID, name, entityType, instanceID, typeID, presentationOnly, resourceTypeID);
		return l.isEmpty() ? null : l.get(0);
	}

	public ArrayList<Resource> getResourcesByCategory(String eventID, String name, String resourceTypeID, boolean presentationOnly,
			String instanceID) {
		// entityType and typeID do not filter in this query.
		return resources(eventID, name, null, instanceID, null, presentationOnly, resourceTypeID);
	}

	public int getPresentationCount(String eventID, String entityType, String instanceID, String resourceTypeID, boolean presentationOnly) {
		// Counts the rows left after grouping, so each resource counts once.
		return resources(eventID, null, entityType, instanceID, null, presentationOnly, resourceTypeID).size();
	}

	/** The resources mapped to an entity of a type; a category of "0" or none does not filter. */
	public ArrayList<Resource> getMappedResourceList(String eventID, String mappedEntityID, String entityType, String resourceTypeID) {
		ArrayList<String> a = new ArrayList<String>();
		a.add(nz(eventID));
		// eventID is bound twice, for Resource and for the ResourceMapping subquery, followed by
		// the mapped entity and, when given, the entity type inside the subquery.
		a.add(nz(eventID));
		a.add(nz(mappedEntityID));
		String w = "";
		if (!blank(entityType)) {
			w = " AND EntityType=?";
			a.add(entityType);
		}
		String sql = "SELECT * FROM Resource WHERE EventID=? AND ResourceID IN (SELECT ResourceID FROM ResourceMapping WHERE EventID=? "
				+ "AND MappedEntityID=?" + w + ")";
		// A resourceTypeID of "0" means every category here, while getVideoLibraryByCategory
		// treats "0" as resources without a category.
		if (!blank(resourceTypeID) && !resourceTypeID.equals("0")) {
			sql += " AND ResourceTypeID=?";
			a.add(resourceTypeID);
		}
		return list(Resource::new, Resource::setObject, sql + " GROUP BY ResourceID ORDER BY ResourceName COLLATE NOCASE", arr(a));
	}

	/** "1" when the user has not opened the resource yet (its stored view count is 0 or empty), else "0". */
	public String isResourceUnRead(Resource resource) {
		if (resource == null)
			return "0";
		// The stored ViewCount wins; the model's own count is used only when no row or a NULL cell
		// comes back.
		String views = string("SELECT ViewCount FROM Resource WHERE EventID=? AND ResourceID=?", nz(resource.eventID), nz(resource.resourceId));
		if (views == null)
			views = resource.ViewCount;
		// Example: " 0 " gives "1" (unread), and "3" gives "0".
		return blank(views) || views.trim().equals("0") ? "1" : "0";
	}

	public String getUnReadResourceCount(ArrayList<Resource> resources) {
		// Category entries are not counted, and each resource costs one query.
		int n = 0;
		if (resources != null)
			for (Resource r : resources)
				if (!r.isCategory && isResourceUnRead(r).equals("1"))
					n++;
		return String.valueOf(n);
	}

	// ---------------------------------------------------------------- maps, booths, way finding, venues

	public void insertFloorMap(FloorMap floorMap) {
		replace("FloorMap", floorMap.getContentValue());
	}

	public void insertDynamicFloorMap(DynamicFloorMap floorMap) {
		replace("DFloorMap", floorMap.getContentValue());
	}

	public void insertDynamicBooth(DynamicBooth booth) {
		replace("DBooth", booth.getContentValue());
	}

	public void insertDynamicMapping(DynamicMapping mapping) {
		replace("DMapping", mapping.getContentValue());
	}

	public ArrayList<DynamicFloorMap> getDynamicFloorMap(String eventID) {
		return list(DynamicFloorMap::new, DynamicFloorMap::setObject,
				"SELECT * FROM DFloorMap WHERE EventId=? ORDER BY CAST(FloorMapDisplayOrder AS INTEGER)", nz(eventID));
	}

	public DynamicFloorMap getDynamicFloorMapByID(String eventID, String floorMapID) {
		return one(DynamicFloorMap::new, DynamicFloorMap::setObject, "SELECT * FROM DFloorMap WHERE EventId=? AND FloorMapID=?", nz(eventID),
				nz(floorMapID));
	}

	/** The floor map by name and/or id; a blank one does not filter. */
	public DynamicFloorMap getDynamicFloorMapByName(String eventID, String name, String floorMapID) {
		ArrayList<String> a = new ArrayList<String>();
		a.add(nz(eventID));
		String w = "EventId=?";
		if (!blank(name)) {
			w += " AND FloorMapName=?";
			a.add(name);
		}
		if (!blank(floorMapID)) {
			w += " AND FloorMapID=?";
			a.add(floorMapID);
		}
		// With both name and id blank, any one of the event's floor maps comes back, in no set
		// order.
		return one(DynamicFloorMap::new, DynamicFloorMap::setObject, "SELECT * FROM DFloorMap WHERE " + w, arr(a));
	}

	/** The booths of the event, of one floor map and/or room when given. */
	public ArrayList<DynamicBooth> getDynamicBooth(String eventID, String roomID, String floorMapID) {
		ArrayList<String> a = new ArrayList<String>();
		a.add(nz(eventID));
		String w = "EventId=?";
		if (!blank(roomID)) {
			w += " AND RoomID=?";
			a.add(roomID);
		}
		if (!blank(floorMapID)) {
			w += " AND FloorMapID=?";
			a.add(floorMapID);
		}
		return list(DynamicBooth::new, DynamicBooth::setObject, "SELECT * FROM DBooth WHERE " + w + " ORDER BY RoomName COLLATE NOCASE", arr(a));
	}

	public DynamicBooth getDynamicBoothByID(String eventID, String roomID, String floorMapID) {
		return one(DynamicBooth::new, DynamicBooth::setObject, "SELECT * FROM DBooth WHERE EventId=? AND RoomID=? AND FloorMapID=?", nz(eventID),
				nz(roomID), nz(floorMapID));
	}

	/** The booth mappings; every blank argument leaves its filter out. */
	public ArrayList<DynamicMapping> getDynamicMapping(String eventID, String mapID, String floorMapID, String roomID, String exhibitorID) {
		ArrayList<String> a = new ArrayList<String>();
		a.add(nz(eventID));
		String w = "EventID=?";
		// Each non-blank pair adds one "AND column=?" and binds its value, in this fixed order.
		String[][] f = { { "MapID", mapID }, { "FloormapID", floorMapID }, { "RoomID", roomID }, { "ExhibitorID", exhibitorID } };
		for (String[] p : f)
			if (!blank(p[1])) {
				w += " AND " + p[0] + "=?";
				a.add(p[1]);
			}
		return list(DynamicMapping::new, DynamicMapping::setObject, "SELECT * FROM DMapping WHERE " + w, arr(a));
	}

	public DynamicMapping getDynamicMappingObject(String eventID, String mapID, String floorMapID, String roomID, String exhibitorID) {
		ArrayList<DynamicMapping> l = getDynamicMapping(eventID, mapID, floorMapID, roomID, exhibitorID);
		return l.isEmpty() ? null : l.get(0);
	}

	/** The floor map of a location's booth (locations are mapped to rooms like exhibitors), or "". */
	public String getFloorMapIDbyLocationID(String locationID) {
		// Takes the first mapping row with that id, across all events; no row gives "".
		return nz(string("SELECT FloormapID FROM DMapping WHERE ExhibitorID=?", nz(locationID)));
	}

	/** The booths mapped to a location, on one floor map when given. */
	public ArrayList<DynamicBooth> getBoothsbyLocationID(String locationID, String floorMapID) {
		// The booth is matched to the mapping on event, floor map and room; a booth mapped several
		// times to the location appears once per mapping.
		String sql = "SELECT b.* FROM DBooth b JOIN DMapping m ON m.EventID=b.EventId AND m.FloormapID=b.FloorMapID AND m.RoomID=b.RoomID "
				+ "WHERE m.ExhibitorID=?";
		if (blank(floorMapID))
			return list(DynamicBooth::new, DynamicBooth::setObject, sql, nz(locationID));
		return list(DynamicBooth::new, DynamicBooth::setObject, sql + " AND b.FloorMapID=?", nz(locationID), floorMapID);
	}

	/** Of the given booths (all booths of the floor when null), those a route starts from. */
	public ArrayList<DynamicBooth> getSourceBooth(String eventID, String floorMapID, ArrayList<DynamicBooth> booths) {
		HashMap<String, Boolean> sources = new HashMap<String, Boolean>();
		// The distinct source rooms are collected once; booths whose RoomID is among them are
		// kept, in the booths' own order.
		for (String s : strings("SELECT DISTINCT SourceRoomID FROM WayFinder WHERE EventID=? AND FloormapID=?", nz(eventID), nz(floorMapID)))
			sources.put(s, true);
		ArrayList<DynamicBooth> r = new ArrayList<DynamicBooth>();
		// null booths reads the floor's booths, sorted by room name.
		for (DynamicBooth b : booths != null ? booths : getDynamicBooth(eventID, null, floorMapID))
			if (sources.containsKey(b.RoomID))
				r.add(b);
		return r;
	}

	public void insertorUpdateWayFinderList(ArrayList<WayFinder> items) {
		replaceAll("WayFinder", items, WayFinder::getContentValue);
	}

	/** Routes of a floor from a room, to a room when destination is given. */
	public ArrayList<WayFinder> getAllWayFinderList(String eventID, String floorMapID, String sourceRoomID, String destinationRoomID) {
		String sql = "SELECT * FROM WayFinder WHERE EventID=? AND FloormapID=? AND SourceRoomID=?";
		if (blank(destinationRoomID))
			return list(WayFinder::new, WayFinder::setObject, sql, nz(eventID), nz(floorMapID), nz(sourceRoomID));
		return list(WayFinder::new, WayFinder::setObject, sql + " AND DestinationRoomID=?", nz(eventID), nz(floorMapID), nz(sourceRoomID),
				destinationRoomID);
	}

	public void insertOrUpdateVenue(ArrayList<Venue> items) {
		replaceAll("Venue", items, Venue::getContentValue);
	}

	public Venue getVenueByID(String eventID, String venueID) {
		return one(Venue::new, Venue::setObject, "SELECT * FROM Venue WHERE EventID=? AND ID=?", nz(eventID), nz(venueID));
	}

	public void insertorupdateLocationMapping(ArrayList<LocationMapping> items) {
		replaceAll("LocationMapping", items, LocationMapping::getContentValue);
	}

	public void insertorupdateSeatingLocation(ArrayList<SeatingLocation> items) {
		replaceAll("SeatingLocation", items, SeatingLocation::getContentValue);
	}

	public ArrayList<SeatingLocation> getSeatingLocation(String eventID) {
		return list(SeatingLocation::new, SeatingLocation::setObject, "SELECT * FROM SeatingLocation WHERE EventID=? ORDER BY Name COLLATE NOCASE",
				nz(eventID));
	}

	public void insertorupdateMapTaxonomySession(ArrayList<MapsTaxonomySession> items) {
		replaceAll("MapsTaxonomySession", items, MapsTaxonomySession::getContentValue);
	}

	// ---------------------------------------------------------------- meetings

	public void insertorupdateMeeting(ArrayList<Meeting> items) {
		replaceAll("Meeting", items, Meeting::getContentValue);
	}

	/** SENDER: meetings the user requested; RECEIVER: requested of the user; otherwise both. */
	private static String meetingWhere(String role, String date, boolean includeRejected, ArrayList<String> a, String eventID, String userID) {
		// Values go into a in the order their ?s are appended, so callers pass an empty list.
		a.add(nz(eventID));
		String w = "EventID=?";
		if ("SENDER".equalsIgnoreCase(role)) {
			w += " AND RequestedBy=?";
			a.add(nz(userID));
		} else if ("RECEIVER".equalsIgnoreCase(role)) {
			w += " AND RequestedTo=?";
			a.add(nz(userID));
		} else {
			// Any role other than SENDER or RECEIVER, null included, matches the user on either
			// side.
			w += " AND (RequestedBy=? OR RequestedTo=?)";
			a.add(nz(userID));
			a.add(nz(userID));
		}
		if (!blank(date)) {
			w += " AND MeetingDate=?";
			a.add(date);
		}
		// Declined means IsDeclined is true or 1; NULL counts as not declined.
		if (!includeRejected)
			w += " AND (IsDeclined IS NULL OR IsDeclined NOT IN ('true','True','TRUE','1'))";
		return w;
	}

	public ArrayList<Meeting> getAllMeeting(String eventID, String userID, String role, String date, boolean includeRejected) {
		ArrayList<String> a = new ArrayList<String>();
		String w = meetingWhere(role, date, includeRejected, a, eventID, userID);
		return list(Meeting::new, Meeting::setObject, "SELECT * FROM Meeting WHERE " + w + " ORDER BY MeetingStartDateTime", arr(a));
	}

	/** The days that have meetings in that role, ascending. */
	public ArrayList<String> getDateMeeting(String eventID, String userID, String role) {
		ArrayList<String> a = new ArrayList<String>();
		// includeRejected is true here, so days holding only declined meetings are listed too.
		String w = meetingWhere(role, null, true, a, eventID, userID);
		return strings("SELECT DISTINCT MeetingDate FROM Meeting WHERE " + w + " AND MeetingDate<>'' ORDER BY MeetingDate", arr(a));
	}

	public Meeting getSpecificMeeting(String eventID, String meetingID) {
		return one(Meeting::new, Meeting::setObject, "SELECT * FROM Meeting WHERE EventID=? AND MeetingID=?", nz(eventID), nz(meetingID));
	}

	/** The number of rows deleted. */
	public long deleteMeeting(String eventID, String meetingID) {
		// 0 when nothing matched.
		return db().delete("Meeting", "EventID=? AND MeetingID=?", new String[] { nz(eventID), nz(meetingID) });
	}

	public void insertorupdateMeetingConfigure(ArrayList<MeetingConfiguration> items) {
		replaceAll("MeetingConfiguration", items, MeetingConfiguration::getContentValue);
	}

	public MeetingConfiguration getMeetingConfiguration(String eventID) {
		return one(MeetingConfiguration::new, MeetingConfiguration::setObject, "SELECT * FROM MeetingConfiguration WHERE EventID=?", nz(eventID));
	}

	public void insertorupdateMeetingConfigurationAttendee(ArrayList<MeetingConfigurationAttendee> items) {
		replaceAll("MeetingConfigurationAttendee", items, MeetingConfigurationAttendee::getContentValue);
	}

	public MeetingConfigurationAttendee getMeetingConfigurationAttendee(String eventID) {
		return one(MeetingConfigurationAttendee::new, MeetingConfigurationAttendee::setObject,
				"SELECT * FROM MeetingConfigurationAttendee WHERE EventID=?", nz(eventID));
	}

	public void insertorupdateMeetingConfigurationGenuis(ArrayList<MeetingConfigurationGenuis> items) {
		replaceAll("MeetingConfigurationGenuis", items, MeetingConfigurationGenuis::getContentValue);
	}

	public MeetingConfigurationGenuis getMeetingConfigurationGenuis(String eventID) {
		return one(MeetingConfigurationGenuis::new, MeetingConfigurationGenuis::setObject,
				"SELECT * FROM MeetingConfigurationGenuis WHERE EventID=?", nz(eventID));
	}

	public void insertorupdateMeetingLocation(ArrayList<MeetingLocation> items) {
		replaceAll("MeetingLocation", items, MeetingLocation::getContentValue);
	}

	public ArrayList<MeetingLocation> getMeetingAttendeeLocation(String eventID) {
		return list(MeetingLocation::new, MeetingLocation::setObject,
				"SELECT * FROM MeetingLocation WHERE EventID=? ORDER BY CAST(DisplayOrder AS INTEGER)", nz(eventID));
	}

	public void insertorupdateMeetingTopic(ArrayList<MeetingTopic> items) {
		replaceAll("MeetingTopic", items, MeetingTopic::getContentValue);
	}

	public ArrayList<MeetingTopic> getMeetingTopics(String eventID) {
		return list(MeetingTopic::new, MeetingTopic::setObject,
				"SELECT * FROM MeetingTopic WHERE EventID=? ORDER BY CAST(Displayorder AS INTEGER)", nz(eventID));
	}

	public MeetingTopic getSpecificMeetingTopic(String eventID, String topicID) {
		return one(MeetingTopic::new, MeetingTopic::setObject, "SELECT * FROM MeetingTopic WHERE EventID=? AND TopicID=?", nz(eventID), nz(topicID));
	}

	public void insertorupdateMeetingSubTopic(ArrayList<MeetingSubTopic> items) {
		replaceAll("MeetingSubTopic", items, MeetingSubTopic::getContentValue);
	}

	public ArrayList<MeetingSubTopic> getMeetingSubTopics(String eventID, String topicID) {
		return list(MeetingSubTopic::new, MeetingSubTopic::setObject,
				"SELECT * FROM MeetingSubTopic WHERE EventID=? AND ParentID=? ORDER BY SubTopicName COLLATE NOCASE", nz(eventID), nz(topicID));
	}

	public MeetingSubTopic getSpecificMeetingSubTopic(String eventID, String subTopicID) {
		return one(MeetingSubTopic::new, MeetingSubTopic::setObject, "SELECT * FROM MeetingSubTopic WHERE EventID=? AND SubTopicID=?", nz(eventID),
				nz(subTopicID));
	}

	public void insertMeetingDateTimeAvaibility(ArrayList<MeetingDateTimeAvailibilty> items) {
		replaceAll("MeetingDateTimeAvailability", items, MeetingDateTimeAvailibilty::getContentValue);
	}

	public void deleteMeetingDateTimeAvaibility() {
		// Clears the availability of every event.
		db().delete("MeetingDateTimeAvailability", null, null);
	}

	public ArrayList<MeetingDateTimeAvailibilty> getMeetingDateTimeAvailibilty() {
		// Ordered by rowid, the order in which the rows were written.
		return list(MeetingDateTimeAvailibilty::new, MeetingDateTimeAvailibilty::setObject, "SELECT * FROM MeetingDateTimeAvailability ORDER BY rowid");
	}

	/** The availability of one day (dd/MM/yyyy), or null. */
	public MeetingDateTimeAvailibilty getMeetingTimeAvailibiltyPerDate(String date) {
		return one(MeetingDateTimeAvailibilty::new, MeetingDateTimeAvailibilty::setObject, "SELECT * FROM MeetingDateTimeAvailability WHERE Date=?",
				nz(date));
	}

	public void insertMeetingLocationAvaibility(ArrayList<MeetingLocationAvailibilty> items) {
		replaceAll("MeetingLocationAvailability", items, MeetingLocationAvailibilty::getContentValue);
	}

	public void deleteMeetingLocationAvaibility() {
		db().delete("MeetingLocationAvailability", null, null);
	}

	public ArrayList<MeetingLocationAvailibilty> getMeetingLocationAvailibilty() {
		return list(MeetingLocationAvailibilty::new, MeetingLocationAvailibilty::setObject,
				"SELECT * FROM MeetingLocationAvailability ORDER BY CAST(DisplayOrder AS INTEGER)");
	}

	/** The user's meeting roles (e.g. "3", "5"), or null. */
	public String getMeetingUserType(String eventID, String userID) {
		// The stored text as it is; null when the user has no row.
		return string("SELECT Meeting_UserType FROM MeetingPemission WHERE EventID=? AND UserID=?", nz(eventID), nz(userID));
	}

	public void insertOrUpdateUserMeetingType(String eventID, String userID, String userType) {
		ContentValues v = new ContentValues();
		v.put("EventID", nz(eventID));
		v.put("UserID", nz(userID));
		v.put("Meeting_UserType", userType);
		replace("MeetingPemission", v);
	}

	// ---------------------------------------------------------------- messages

	public void insertMessage(MessageList message) {
		replace("MsgList", message.getContentValue());
	}

	public void insertMessageDetail(MessageDetail detail) {
		replace("MsgDetail", detail.getContentValue());
	}

	/** The user's conversations, newest first. */
	public ArrayList<MessageList> getAllMsgLsit(String eventID, String userID) {
		// DateTime sorts as text.
		return withSenders(list(MessageList::new, MessageList::setObject, "SELECT * FROM MsgList WHERE EventID=? AND UserID=? ORDER BY DateTime DESC",
				nz(eventID), nz(userID)));
	}

	public ArrayList<MessageList> getAllOffline50MsgList(String eventID, String userID, int offset, int limit) {
		return withSenders(list(MessageList::new, MessageList::setObject,
				"SELECT * FROM MsgList WHERE EventID=? AND UserID=? ORDER BY DateTime DESC LIMIT ? OFFSET ?", nz(eventID), nz(userID),
				String.valueOf(limit), String.valueOf(offset)));
	}

	/**
	 * Each sender's name and picture as the attendee list has them: the message download that starts beside the event
	 * download may be stored before the attendees are, and later downloads bring only changes.
	 */
	private ArrayList<MessageList> withSenders(ArrayList<MessageList> list) {
		// One attendee query per conversation. A sender not found keeps the name and picture
		// stored with the message.
		for (MessageList m : list) {
			Attendee a = getAttendeeByID(m.EventID, m.SenderID);
			if (a != null) {
				m.SenderName = a.attendeeName;
				m.SenderImage = a.attendeeImage;
			}
		}
		return list;
	}

	public long fetchMsgListCount(String eventID, String userID) {
		return count("SELECT COUNT(*) FROM MsgList WHERE EventID=? AND UserID=?", nz(eventID), nz(userID));
	}

	public int getAllMsgCount(String eventID, String userID) {
		return (int) count("SELECT COUNT(*) FROM MsgList WHERE EventID=? AND UserID=?", nz(eventID), nz(userID));
	}

	/**
	 * Unread means IsViewed NULL, "0", "false", "False" or ""; any other value counts as read.
	 */
	private static final String UNREAD = " AND (IsViewed IS NULL OR IsViewed IN ('0','false','False',''))";

	/** Unread direct messages to the user plus the unread counts of the user's chat groups. */
	public int getAllMsgUnReadCount(String eventID, String userID) {
		// Adds two counts: unread direct messages, and the sum of UnReadCount over the event's
		// chat groups. CAST turns non-numeric counts into 0, and IFNULL covers an event with no
		// groups.
		return (int) (count("SELECT COUNT(*) FROM MsgDetail WHERE EventID=? AND ReceiverID=?" + UNREAD, nz(eventID), nz(userID))
				+ count("SELECT IFNULL(SUM(CAST(UnReadCount AS INTEGER)),0) FROM Nodes WHERE EventID=?", nz(eventID)));
	}

	public int getMsgUnReadCountBySenderID(String eventID, String userID, String senderID) {
		return (int) count("SELECT COUNT(*) FROM MsgDetail WHERE EventID=? AND ReceiverID=? AND SenderID=?" + UNREAD, nz(eventID), nz(userID),
				nz(senderID));
	}

	/** The messages between the user and the sender, oldest first. */
	public ArrayList<MessageDetail> getAllMsgDetailList(String eventID, String userID, String senderID) {
		// Both directions of the conversation. The args run event, sender, user, user, sender,
		// matching the two pairs.
		return list(MessageDetail::new, MessageDetail::setObject, "SELECT * FROM MsgDetail WHERE EventID=? AND ((SenderID=? AND ReceiverID=?) "
				+ "OR (SenderID=? AND ReceiverID=?)) ORDER BY DateTime", nz(eventID), nz(senderID), nz(userID), nz(userID), nz(senderID));
	}

	// ---------------------------------------------------------------- chat groups (nodes)

	public void insertOrUpdateNodes(ArrayList<Nodes> items) {
		replaceAll("Nodes", items, Nodes::getContentValue);
	}

	public ArrayList<Nodes> getAllNodes(String eventID) {
		return list(Nodes::new, Nodes::setObject, "SELECT * FROM Nodes WHERE EventID=? ORDER BY LastPostedDate DESC", nz(eventID));
	}

	public ArrayList<Nodes> getAllNodesByUserID(String eventID, String userID) {
		return list(Nodes::new, Nodes::setObject, "SELECT * FROM Nodes WHERE EventID=? AND CreatedBy=? ORDER BY LastPostedDate DESC", nz(eventID),
				nz(userID));
	}

	public Nodes getNodesByID(String eventID, String nodeID) {
		return one(Nodes::new, Nodes::setObject, "SELECT * FROM Nodes WHERE EventID=? AND NodeID=?", nz(eventID), nz(nodeID));
	}

	public void deleteNode(String eventID, String nodeID) {
		String[] a = { nz(eventID), nz(nodeID) };
		// The group's messages are deleted before the group itself; both deletes use the same
		// event and node args.
		db().delete("NodeDetails", "EventID=? AND NodeID=?", a);
		db().delete("Nodes", "EventID=? AND NodeID=?", a);
	}

	public void updateUnreadMessage(String eventID, String nodeID, String unReadCount) {
		ContentValues v = new ContentValues();
		v.put("UnReadCount", unReadCount);
		// Stored as the given text; getAllMsgUnReadCount casts it back to an integer when summing.
		db().update("Nodes", v, "EventID=? AND NodeID=?", new String[] { nz(eventID), nz(nodeID) });
	}

	public ArrayList<NodeDetails> getAllStarredNodeDetails(String eventID, String nodeID) {
		return list(NodeDetails::new, NodeDetails::setObject, "SELECT * FROM NodeDetails WHERE EventID=? AND NodeID=? AND "
				+ "IsStarred IN ('true','True','TRUE','1') ORDER BY SortedDate", nz(eventID), nz(nodeID));
	}

	/** The messages of a chat group, oldest first. */
	public ArrayList<NodeDetails> getAllNodeDetails(String eventID, String nodeID) {
		return list(NodeDetails::new, NodeDetails::setObject, "SELECT * FROM NodeDetails WHERE EventID=? AND NodeID=? ORDER BY SortedDate",
				nz(eventID), nz(nodeID));
	}

	public void insertOrUpdateNodeDetails(ArrayList<NodeDetails> items) {
		// Columns are listed by hand; the model's sendStatus is stored as IsSend.
		replaceAll("NodeDetails", items, new Function<NodeDetails, ContentValues>() {
			@Override
			public ContentValues apply(NodeDetails d) {
				ContentValues v = new ContentValues();
				v.put("EventID", d.EventID);
				v.put("NodeMessageID", d.NodeMessageID);
				v.put("ID", d.ID);
				v.put("ParentNodeMessageID", d.ParentNodeMessageID);
				v.put("NodeID", d.NodeID);
				v.put("UserID", d.UserID);
				v.put("MessageType", d.MessageType);
				v.put("MessageText", d.MessageText);
				v.put("CreatedDate", d.CreatedDate);
				v.put("SortedDate", d.SortedDate);
				v.put("CFile", d.CFile);
				v.put("File_Thumbnail", d.File_Thumbnail);
				v.put("StarredUsers", d.StarredUsers);
				v.put("IsStarred", d.IsStarred);
				v.put("IsSend", d.sendStatus);
				return v;
			}
		});
	}

	public void deleteNodeDetail(String eventID, String nodeMessageID) {
		db().delete("NodeDetails", "EventID=? AND NodeMessageID=?", new String[] { nz(eventID), nz(nodeMessageID) });
	}

	// ---------------------------------------------------------------- announcements, notifications

	public void insertorupdateAnnouncment(ArrayList<Announcement> items) {
		replaceAll("News", items, Announcement::getContentValue);
	}

	/**
	 * Rows with no user, "" or "0" are meant for everyone. Its ? binds the user id and must be the
	 * last arg.
	 */
	private static final String FOR_USER = " AND (userId IS NULL OR userId IN ('','0') OR userId=?)";

	/** The event's announcements for everyone or for the user, newest first. */
	public ArrayList<Announcement> getAllAnnouncement(String eventID, String userID) {
		// By date, then time, both as text, newest first.
		return list(Announcement::new, Announcement::setObject, "SELECT * FROM News WHERE EventId=?" + FOR_USER + " ORDER BY date DESC, time DESC",
				nz(eventID), nz(userID));
	}

	public Announcement getAnnouncementByID(String eventID, String instanceID, String userID) {
		return one(Announcement::new, Announcement::setObject, "SELECT * FROM News WHERE EventId=? AND instanceId=?" + FOR_USER, nz(eventID),
				nz(instanceID), nz(userID));
	}

	public static void insertorupdateNotification(Notification notification) {
		// A plain insert, so each notification adds a row unless the table refuses it.
		db().insert("Notification", null, notification.getContentValue());
	}

	// ---------------------------------------------------------------- chat bot

	public void insertOrUpdateChatBot(ArrayList<ChatBot> items) {
		replaceAll("ChatBot", items, ChatBot::getContentValue);
	}

	public void insertOrUpdateChatBotOptions(ArrayList<ChatBotOption> items) {
		replaceAll("ChatBotOptions", items, ChatBotOption::getContentValue);
	}

	/** The largest chat id stored for the user, 0 when there is none. */
	public int getMaxChatID(String eventID, String userID) {
		// MAX over no rows is NULL, which IFNULL turns into 0. ChatID values must parse as whole
		// numbers, since count parses the result with Long.parseLong.
		return (int) count("SELECT IFNULL(MAX(ChatID),0) FROM ChatBotObject WHERE EventID=? AND UserID=?", nz(eventID), nz(userID));
	}

	/** The row id of the stored object, -1 on failure. */
	public long insertChatBotObject(ChatBotObject object) {
		// replace returns the new row id, or -1 when the row was refused.
		return replace("ChatBotObject", object.getContentValue());
	}

	/** The cards with their elements. */
	public void insertOrUpdateChatBotCard(ArrayList<ChatBotCard> cards) {
		// Cards are written first, then each card's elements, each list in its own transaction.
		// cards must not be null, since the loop below reads it directly.
		replaceAll("ChatBotCard", cards, ChatBotCard::getContentValue);
		for (ChatBotCard card : cards)
			replaceAll("ChatBotCardElements", card.elementList, ChatBotCardElements::getContentValue);
	}

	/** The user's chat with the bot, oldest first, each bot message with its cards and their elements. */
	public ArrayList<ChatBotObject> getChatBotObjects(String eventID, String userID) {
		String w = " WHERE EventID=? AND UserID=? AND ChatID=?";
		ArrayList<ChatBotObject> objects = list(ChatBotObject::new, ChatBotObject::setObject,
				"SELECT * FROM ChatBotObject WHERE EventID=? AND UserID=? ORDER BY ChatID", nz(eventID), nz(userID));
		for (ChatBotObject o : objects) {
			// Two more queries for each bot message and one for each card, so a long chat costs
			// many queries.
			String chat = String.valueOf(o.chatID);
			o.cardList = list(ChatBotCard::new, ChatBotCard::setObject, "SELECT * FROM ChatBotCard" + w + " ORDER BY CardID", nz(eventID),
					nz(userID), chat);
			for (ChatBotCard card : o.cardList)
				card.elementList = list(ChatBotCardElements::new, ChatBotCardElements::setObject,
						"SELECT * FROM ChatBotCardElements" + w + " AND CardID=? ORDER BY EID", nz(eventID), nz(userID), chat,
						String.valueOf(card.cardID));
		}
		return objects;
	}

	// ---------------------------------------------------------------- polls and surveys

	public static void insertorupdatePollInfo(AppPoll poll) {
		replace("PollInfo", poll.getContentValue());
	}

	public static void insertorupdatePollQuestion(PollQuestion question) {
		replace("PollQuestionInfo", question.getContentValue());
	}

	public static void insertorupdatePollAnswer(PollAnswer answer) {
		replace("PollAnswerInfo", answer.getContentValue());
	}

	public static void insertorupdateSurveyQuestion(SurveyQuestion question) {
		replace("SurveyQuestionInfo", question.getContentValue());
	}

	public static void insertorupdateSurveyAnswer(SurveyAnswer answer) {
		replace("SurveyAnswerInfo", answer.getContentValue());
	}

	public ArrayList<AppPoll> getAllPollInfo(String eventID, String sessionID) {
		return list(AppPoll::new, AppPoll::setObject, "SELECT * FROM PollInfo WHERE EventId=? AND SessionId=? ORDER BY CAST(DisplayOrder AS INTEGER)",
				nz(eventID), nz(sessionID));
	}

	public AppPoll getPollInfo(String eventID, String pollID) {
		return one(AppPoll::new, AppPoll::setObject, "SELECT * FROM PollInfo WHERE EventId=? AND Id=?", nz(eventID), nz(pollID));
	}

	public ArrayList<PollQuestion> getAllPollQuestion(String eventID, String pollID) {
		return list(PollQuestion::new, PollQuestion::setObject,
				"SELECT * FROM PollQuestionInfo WHERE EventId=? AND PollId=? ORDER BY CAST(DisplayOrder AS INTEGER)", nz(eventID), nz(pollID));
	}

	/** The options of a question, in display order. */
	public ArrayList<PollAnswer> getAllPollAnswer(String eventID, String pollID, String questionID) {
		return list(PollAnswer::new, PollAnswer::setObject,
				"SELECT * FROM PollAnswerInfo WHERE EventId=? AND QuestionId=? ORDER BY CAST(DisplayOrder AS INTEGER)", nz(eventID), nz(questionID));
	}

	/** PollEnity "Session", "Event" or "Meeting" as the list screens' entity type ids "1", "2", "3". */
	private static void fillPoll(Poll p, Cursor c) {
		String entity = col(c, "PollEnity");
		p.pollId = col(c, "Id");
		p.polltitle = col(c, "Title");
		p.entitytypeName = entity;
		// Example: "meeting" gives "3", and an unknown entity gives "".
		p.entityTypeId = entity.equalsIgnoreCase("Session") ? "1" : entity.equalsIgnoreCase("Event") ? "2"
				: entity.equalsIgnoreCase("Meeting") ? "3" : "";
		p.entitytitle = col(c, "EntityName");
		p.entityId = col(c, "EntityID");
		p.entityDate = col(c, "EntityStartDate");
		// Example: start "10:00" and end "11:00" give "10:00 - 11:00"; a blank end leaves just the
		// start.
		p.time = col(c, "EntityStartTime") + (blank(col(c, "EntityEndTime")) ? "" : " - " + col(c, "EntityEndTime"));
		p.venue = col(c, "EntityLocation");
		p.IsCompleted = col(c, "IsCompleted");
		p.RevisionNo = col(c, "RevisionNo");
		p.IsShowResult = col(c, "IsShowResult");
		p.IsAnonymous = col(c, "IsAnonymous");
		p.IsAnonymousMandatory = col(c, "IsAnonymousMandatory");
		p.ActivationType = col(c, "ActivationType");
		p.ActivatedOn = col(c, "ActivatedOn");
		p.DeactivatedOn = col(c, "DeactivatedOn");
	}

	private static String pollEntities(String sessionEnabled, String meetingEnabled, String eventEnabled) {
		// Example: session and event enabled give " AND PollEnity IN ('Session','Event') COLLATE
		// NOCASE"; with none enabled, IN (NULL) returns no polls.
		String in = ("true".equalsIgnoreCase(sessionEnabled) ? ",'Session'" : "") + ("true".equalsIgnoreCase(meetingEnabled) ? ",'Meeting'" : "")
				+ ("true".equalsIgnoreCase(eventEnabled) ? ",'Event'" : "");
		return " AND PollEnity IN (" + (in.length() == 0 ? "NULL" : in.substring(1)) + ") COLLATE NOCASE";
	}

	/** Polls of the enabled kinds; status "120" pending, "130" completed, "" all; a blank date does not filter. */
	public ArrayList<Poll> getAllPollByDate(String eventID, String date, String status, String sessionEnabled, String meetingEnabled,
			String eventEnabled, boolean allDates) {
		ArrayList<String> a = new ArrayList<String>();
		a.add(nz(eventID));
		String w = "EventId=?" + pollEntities(sessionEnabled, meetingEnabled, eventEnabled);
		// allDates ignores date; otherwise a blank date also means every date.
		if (!allDates && !blank(date)) {
			w += " AND EntityStartDate=?";
			a.add(date);
		}
		// "120" keeps rows not completed, with NULL counting as not completed; "130" keeps
		// completed ones only; any other status keeps both.
		if ("120".equals(status))
			w += " AND (IsCompleted IS NULL OR IsCompleted NOT IN ('true','True','TRUE','1'))";
		else if ("130".equals(status))
			w += " AND IsCompleted IN ('true','True','TRUE','1')";
		return list(Poll::new, DataBaseHandler::fillPoll,
				"SELECT * FROM PollInfo WHERE " + w + " ORDER BY EntityStartDate, EntityStartTime, CAST(DisplayOrder AS INTEGER)", arr(a));
	}

	/** The days with session or meeting polls of the enabled kinds. */
	public ArrayList<String> getAllPollDates(String eventID, String sessionEnabled, String meetingEnabled, String eventEnabled) {
		// eventEnabled is fixed to "false" here, so event polls never add dates.
		return strings("SELECT DISTINCT EntityStartDate FROM PollInfo WHERE EventId=?" + pollEntities(sessionEnabled, meetingEnabled, "false")
				+ " AND EntityStartDate<>'' ORDER BY EntityStartDate", nz(eventID));
	}

	public void insertorupdatePollResults(ArrayList<PollResults> items) {
		replaceAll("PollResults", items, PollResults::getContentValue);
	}

	public void deletePollResults(String questionID) {
		// Results are removed by question alone, across events.
		db().delete("PollResults", "QuestionID=?", new String[] { nz(questionID) });
	}

	public ArrayList<PollResults> getPollResults(String questionID) {
		// Results come back in rowid order, the order they were written.
		return list(PollResults::new, PollResults::setObject, "SELECT * FROM PollResults WHERE QuestionID=? ORDER BY rowid", nz(questionID));
	}

	public void insertorupdatePollSetting(ArrayList<PollSettings> items) {
		replaceAll("PollSettings", items, PollSettings::getContentValue);
	}

	// ---------------------------------------------------------------- games, badges, leader boards

	public void insertorupdateBadge(Badge badge) {
		replace("Badge", badge.getContentValue());
	}

	public Badge getBadgeByID(String eventID, String badgeID) {
		return one(Badge::new, Badge::setObject, "SELECT * FROM Badge WHERE EventID=? AND InstanceID=?", nz(eventID), nz(badgeID));
	}

	public void insertorupdateBadgeMessages(BadgeMessage message) {
		replace("BadgeMessages", message.getContentValue());
	}

	public ArrayList<BadgeMessage> getAllMessageByBadge(String eventID, String badgeID) {
		return list(BadgeMessage::new, BadgeMessage::setObject, "SELECT * FROM BadgeMessages WHERE EventID=? AND BadgeID=?", nz(eventID), nz(badgeID));
	}

	public void insertorupdateGameMessages(GameMessage message) {
		replace("GameMessages", message.getContentValue());
	}

	/** The messages of a game item of the badge; a blank game id takes the messages of all the badge's items. */
	public ArrayList<GameMessage> getAllMessageByGame(String eventID, String badgeID, String gameID) {
		if (blank(gameID))
			return list(GameMessage::new, GameMessage::setObject, "SELECT * FROM GameMessages WHERE EventID=? AND BadgeID=?", nz(eventID), nz(badgeID));
		return list(GameMessage::new, GameMessage::setObject, "SELECT * FROM GameMessages WHERE EventID=? AND BadgeID=? AND GameId=?", nz(eventID),
				nz(badgeID), nz(gameID));
	}

	public void insertorupdateGameOption(GameOption option) {
		replace("GameOption", option.getContentValue());
	}

	public void insertorupdateGameAnswerOptions(GameAnswersOption option) {
		replace("GameAnswerOptions", option.getContentValue());
	}

	/** The answers offered for a quiz game item, in display order. */
	public ArrayList<GameAnswersOption> getGameAnswerOptions(String eventID, String badgeID, String gameID) {
		return list(GameAnswersOption::new, GameAnswersOption::setObject,
				"SELECT * FROM GameAnswerOptions WHERE EventID=? AND BadgeID=? AND GameId=? ORDER BY CAST(DisplayOrder AS INTEGER)", nz(eventID),
				nz(badgeID), nz(gameID));
	}

	/** The badge a game item belongs to, or null. */
	public String getBadgeIdByGameId(String eventID, String gameID) {
		return string("SELECT BadgeID FROM GameOption WHERE EventID=? AND InstanceID=?", nz(eventID), nz(gameID));
	}

	public void insertorupdateGameScore(GameScore score) {
		replace("GameScore", score.getContentValue());
	}

	public void insertorupdateBadgeScore(BadgeScore score) {
		replace("BadgeScore", score.getContentValue());
	}

	/**
	 * The LEFT JOIN keeps game items the user has no score for; their RetriesLeft, IsSuccess and
	 * Score come back NULL, which col turns into "".
	 */
	private static final String GAME_LOCATIONS = "SELECT o.*, s.RetriesLeft, s.IsSuccess, s.Score FROM GameOption o LEFT JOIN GameScore s "
			+ "ON s.EventID=o.EventID AND s.BadgeID=o.BadgeID AND s.InstanceID=o.InstanceID WHERE o.EventID=? AND o.BadgeID=?";

	private static void fillGameLocation(GameLocation g, Cursor c) {
		g.instanceId = col(c, "InstanceID");
		g.badgeId = col(c, "BadgeID");
		g.gameLocationid = col(c, "GameLocationID");
		g.gameType = col(c, "GameType");
		g.gameTitle = col(c, "GameTitle");
		g.gameDescription = col(c, "GameDescription");
		g.gameScore = col(c, "GameScore");
		g.gameAttempt = col(c, "GameAttempt");
		g.gameActivation = col(c, "GameActivatedOn");
		g.IsBeaconTypeLocation = col(c, "IsBeaconTypeLocation");
		g.AssociatedBeaconID = col(c, "AssociatedBeaconID");
		g.ShowQR = col(c, "ShowQR");
		g.retriesLeft = col(c, "RetriesLeft");
		g.isSuccess = col(c, "IsSuccess");
		g.score = col(c, "Score");
	}

	/** The badge's game items with the user's results; isSuccess "true" keeps only the completed ones. */
	public ArrayList<GameLocation> getAllGameLocationScoreByBadgeId(String eventID, String badgeID, String isSuccess) {
		if (blank(isSuccess))
			return list(GameLocation::new, DataBaseHandler::fillGameLocation, GAME_LOCATIONS, nz(eventID), nz(badgeID));
		// With isSuccess given, items with no score row drop out, because their NULL IsSuccess
		// never equals it.
		return list(GameLocation::new, DataBaseHandler::fillGameLocation, GAME_LOCATIONS + " AND s.IsSuccess=? COLLATE NOCASE", nz(eventID),
				nz(badgeID), isSuccess);
	}

	/** One game item of the badge with the user's result; a blank game id takes the badge's first item. */
	public GameLocation getGameLocationScoreById(String eventID, String badgeID, String gameID) {
		if (blank(gameID))
			return one(GameLocation::new, DataBaseHandler::fillGameLocation, GAME_LOCATIONS, nz(eventID), nz(badgeID));
		return one(GameLocation::new, DataBaseHandler::fillGameLocation, GAME_LOCATIONS + " AND o.InstanceID=?", nz(eventID), nz(badgeID), gameID);
	}

	/**
	 * The LEFT JOIN keeps badges with no progress row; their TotalItem and CompletedItem then read
	 * as 0 through toInt.
	 */
	private static final String BADGES_OF_USER = "SELECT b.*, s.IsSuccess, s.TotalItem, s.CompletedItem FROM Badge b LEFT JOIN BadgeScore s "
			+ "ON s.EventID=b.EventID AND s.InstanceID=b.InstanceID WHERE b.EventID=?";

	private static void fillBadgeUser(BadgeUserSpecific b, Cursor c) {
		b.InstanceID = col(c, "InstanceID");
		b.BadgeType = col(c, "BadgeType");
		b.BadgeTitle = col(c, "BadgeTitle");
		b.BadgeIconUrl = col(c, "BadgeIconUrl");
		b.BadgeDescription = col(c, "BadgeDescription");
		b.BadgeActivatedOn = col(c, "BadgeActivatedOn");
		b.IsSuccess = col(c, "IsSuccess");
		b.badgeTotalItem = toInt(col(c, "TotalItem"));
		b.badgeCompleteItem = toInt(col(c, "CompletedItem"));
	}

	private static int toInt(String s) {
		try {
			// s is never null here, since col returns "" for NULL; "" or any other non-number
			// throws and gives 0.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The event's badges with the user's progress on each. */
	public ArrayList<BadgeUserSpecific> getAllBadgeUsrSpecific(String eventID) {
		// BadgeActivatedOn sorts as text.
		return list(BadgeUserSpecific::new, DataBaseHandler::fillBadgeUser, BADGES_OF_USER + " ORDER BY b.BadgeActivatedOn", nz(eventID));
	}

	public BadgeUserSpecific getBadgeUsrSpecific(String eventID, String badgeID) {
		return one(BadgeUserSpecific::new, DataBaseHandler::fillBadgeUser, BADGES_OF_USER + " AND b.InstanceID=?", nz(eventID), nz(badgeID));
	}

	public void insertorupdateGameLeader(ArrayList<GameLeader> items) {
		replaceAll("GameLeaders", items, GameLeader::getContentValue);
	}

	public ArrayList<GameLeader> getAllGameLeader(String eventID) {
		// TotalScore is cast to an integer, highest first.
		return list(GameLeader::new, GameLeader::setObject, "SELECT * FROM GameLeaders WHERE EventID=? ORDER BY CAST(TotalScore AS INTEGER) DESC",
				nz(eventID));
	}

	public void insertorupdateGameGroupLeader(ArrayList<GameGroupLeader> items) {
		replaceAll("GameGroupLeaders", items, GameGroupLeader::getContentValue);
	}

	public ArrayList<GameGroupLeader> getAllGameGroupLeader(String eventID) {
		return list(GameGroupLeader::new, GameGroupLeader::setObject,
				"SELECT * FROM GameGroupLeaders WHERE EventID=? ORDER BY CAST(TotalScore AS INTEGER) DESC", nz(eventID));
	}

	public void insertorupdateGameAchievmentUserActions(ArrayList<GameAchievmentUserActions> items) {
		replaceAll("GameAchievementsUserActions", items, GameAchievmentUserActions::getContentValue);
	}

	public ArrayList<GameAchievmentUserActions> getAllGameAchievmentUserActions(String eventID) {
		return list(GameAchievmentUserActions::new, GameAchievmentUserActions::setObject, "SELECT * FROM GameAchievementsUserActions WHERE EventID=?",
				nz(eventID));
	}

	public void insertorupdateGameAchievementsBadges(ArrayList<GameAchievmentBadge> items) {
		replaceAll("GameAchievementsBadges", items, GameAchievmentBadge::getContentValue);
	}

	/** The user's badges; isSuccess "true" keeps only the earned ones. */
	public ArrayList<GameAchievmentBadge> getAllGameAchievementsBadges(String eventID, String isSuccess) {
		if (blank(isSuccess))
			return list(GameAchievmentBadge::new, GameAchievmentBadge::setObject, "SELECT * FROM GameAchievementsBadges WHERE EventID=?", nz(eventID));
		return list(GameAchievmentBadge::new, GameAchievmentBadge::setObject,
				"SELECT * FROM GameAchievementsBadges WHERE EventID=? AND IsSuccess=? COLLATE NOCASE", nz(eventID), isSuccess);
	}

	public void insertorupdateGameAchievementsBadgeItem(ArrayList<GameAchievmentBadgeItem> items) {
		replaceAll("GameAchievementsBadgeItem", items, GameAchievmentBadgeItem::getContentValue);
	}

	public ArrayList<GameAchievmentBadgeItem> getAllGameAchievementsBadgeItembyBadgeID(String eventID, String badgeID) {
		return list(GameAchievmentBadgeItem::new, GameAchievmentBadgeItem::setObject,
				"SELECT * FROM GameAchievementsBadgeItem WHERE EventID=? AND BadgeID=?", nz(eventID), nz(badgeID));
	}

	/** A leader board row (LeaderBoard_E2M). */
	public void insertLeader(String eventID, String id, ContentValues values) {
		// Overwrites EventId and ID in the caller's own values object before storing it.
		values.put("EventId", eventID);
		values.put("ID", id);
		replace("LeaderBoard_E2M", values);
	}

	public ArrayList<Leaders> getLeaderBoardList(String eventID) {
		return list(Leaders::new, Leaders::setObject, "SELECT * FROM LeaderBoard_E2M WHERE EventId=? ORDER BY CAST(TotalScore AS INTEGER) DESC",
				nz(eventID));
	}

	// ---------------------------------------------------------------- beacons

	public void insertorupdateBeacon(ArrayList<Beacon> items) {
		replaceAll("Beacon", items, Beacon::getContentValue);
	}

	/** Updates the stored beacons' alert fields from a notification feed. */
	public void updateBeaconFromNoti(ArrayList<BeaconNoti> items) {
		if (items != null)
			for (BeaconNoti n : items) {
				// Each notification updates its matching beacon in place, by the EventID and ID of
				// its own values; a beacon not stored yet is not created.
				ContentValues v = n.getContentValue();
				db().update("Beacon", v, "EventID=? AND ID=?", new String[] { nz(v.getAsString("EventID")), nz(v.getAsString("ID")) });
			}
	}

	public ArrayList<Beacon> getAllBEACONtab(String eventID) {
		return list(Beacon::new, Beacon::setObject, "SELECT * FROM Beacon WHERE EventID=?", nz(eventID));
	}

	/** Records when the user came near a beacon. */
	public static void insertorupdateBEACONPopUp(String eventID, String userID, String major, String minor, String entryTime, String type) {
		// Null ids become ""; entryTime is stored exactly as given.
		ContentValues v = new ContentValues();
		v.put("EventID", nz(eventID));
		v.put("UserID", nz(userID));
		v.put("Major", nz(major));
		v.put("Minor", nz(minor));
		v.put("EntryTime", entryTime);
		v.put("Type", nz(type));
		replace("BeaconShow", v);
	}

	public void insertOrUpdateBeaconSensors(ArrayList<BeaconSensor> items) {
		replaceAll("Beacon_Sensors", items, BeaconSensor::getContentValue);
	}

	public ArrayList<BeaconSensor> getAllBeaconSensors(String eventID) {
		return list(BeaconSensor::new, BeaconSensor::setObject, "SELECT * FROM Beacon_Sensors WHERE EventID=?", nz(eventID));
	}

	public void insertOrUpdateBeaconSensorsNotification(ArrayList<BeaconSensorNotification> items) {
		replaceAll("Beacon_Sensor_Notification", items, BeaconSensorNotification::getContentValue);
	}

	public void insertOrUpdateBeaconSensorsGameSettings(ArrayList<BeaconSensorGameSetting> items) {
		replaceAll("Beacon_Game_Settings", items, BeaconSensorGameSetting::getContentValue);
	}

	/** The treasure hunt settings, of one id and/or parent when given. */
	public ArrayList<BeaconSensorGameSetting> getAllBeaconSensorGameSettings(String eventID, String id, String parentID) {
		ArrayList<String> a = new ArrayList<String>();
		a.add(nz(eventID));
		String w = "EventID=?";
		// A blank id or parentID skips its filter.
		if (!blank(id)) {
			w += " AND ID=?";
			a.add(id);
		}
		if (!blank(parentID)) {
			w += " AND ParentID=?";
			a.add(parentID);
		}
		return list(BeaconSensorGameSetting::new, BeaconSensorGameSetting::setObject, "SELECT * FROM Beacon_Game_Settings WHERE " + w, arr(a));
	}

	public void insertorupdateBeaconSensorGamePoints(ArrayList<BeaconSensorUserGamePoints> items) {
		replaceAll("Beacon_User_Game_Points", items, BeaconSensorUserGamePoints::getContentValue);
	}

	public BeaconSensorUserGamePoints getBeaconSensorsUserGameSensorsPoint(String eventID, String parentID, String userID) {
		return one(BeaconSensorUserGamePoints::new, BeaconSensorUserGamePoints::setObject,
				"SELECT * FROM Beacon_User_Game_Points WHERE EventID=? AND ParentID=? AND UserId=?", nz(eventID), nz(parentID), nz(userID));
	}

	// ---------------------------------------------------------------- social wall

	public void insertForum(Forum forum) {
		replace("Forum", forum.getContentValue());
	}

	/** Posts (parent "0") or a post's comments; ascending puts the oldest first. */
	public ArrayList<Forum> getAllForum(String eventID, String parentID, boolean ascending) {
		// ParentID "0" selects posts, and a post's id selects its comments; CREATEDDATE sorts as
		// text.
		return list(Forum::new, Forum::setObject, "SELECT * FROM Forum WHERE EventID=? AND ParentID=? ORDER BY CREATEDDATE"
				+ (ascending ? "" : " DESC"), nz(eventID), nz(parentID));
	}

	public Forum getForumByID(String eventID, String forumID) {
		return one(Forum::new, Forum::setObject, "SELECT * FROM Forum WHERE EventID=? AND ForumID=?", nz(eventID), nz(forumID));
	}

	public void updateForum(String likeBy, String forumID, String likes) {
		ContentValues v = new ContentValues();
		v.put("LikeBy", likeBy);
		v.put("Likes", likes);
		// Updates every row with that ForumID, in any event.
		db().update("Forum", v, "ForumID=?", new String[] { nz(forumID) });
	}

	/** A page of posts: sortBy "2" most liked and commented first, otherwise newest first. */
	public ArrayList<Forum> getSocialWallPostByPagination(String eventID, String sortBy, boolean ascending, int offset, int limit) {
		// Example: with sortBy "2", a post with 5 likes ranks above one with 3, whatever their
		// comments; equal likes fall to comments, then to the newest.
		String order = "2".equals(sortBy) ? "CAST(Likes AS INTEGER) DESC, CAST(CommentCount AS INTEGER) DESC, CREATEDDATE DESC" : "CREATEDDATE DESC";
		return list(Forum::new, Forum::setObject, "SELECT * FROM Forum WHERE EventID=? AND ParentID='0' ORDER BY " + order + " LIMIT ? OFFSET ?",
				nz(eventID), String.valueOf(limit), String.valueOf(offset));
	}

	public long fetchSocialWallPostCount(String eventID) {
		return count("SELECT COUNT(*) FROM Forum WHERE EventID=? AND ParentID='0'", nz(eventID));
	}

	/** Posts of one owner. */
	public int getAllSocialWallPostbyUserId(String ownerID, String eventID) {
		return (int) count("SELECT COUNT(*) FROM Forum WHERE EventID=? AND ParentID='0' AND OwnerID=?", nz(eventID), nz(ownerID));
	}

	/** The people who posted on the wall (only ownerID when given), with their attendee details. */
	public ArrayList<Contributor> getAllSocialWallContributorList(String eventID, String ownerID) {
		ArrayList<Contributor> r = new ArrayList<Contributor>();
		// A given ownerID lists only that owner, and only if they posted; otherwise every distinct
		// non-empty owner is listed.
		ArrayList<String> ids = ownerID != null ? strings("SELECT DISTINCT OwnerID FROM Forum WHERE EventID=? AND OwnerID=?", nz(eventID), ownerID)
				: strings("SELECT DISTINCT OwnerID FROM Forum WHERE EventID=? AND OwnerID<>''", nz(eventID));
		for (String id : ids) {
			Contributor c = new Contributor();
			c.id = id;
			// Names come from the attendee row when the owner is an attendee, otherwise from the
			// Owner text of one of their posts.
			Attendee a = getAttendeeByID(eventID, id);
			if (a != null) {
				c.firstName = nz(a.firstName);
				c.lastName = nz(a.lastName);
				c.designation = nz(a.designation);
			} else
				c.firstName = nz(string("SELECT Owner FROM Forum WHERE EventID=? AND OwnerID=?", nz(eventID), id));
			r.add(c);
		}
		// Sorted by "first last" ignoring case.
		java.util.Collections.sort(r, (x, y) -> (x.firstName + " " + x.lastName).compareToIgnoreCase(y.firstName + " " + y.lastName));
		return r;
	}

	/** Paging state of the wall download: RecordCount, TotalPage, CurrentPage, NextPage (Integer), LoadRevisionNo, RefreshRevisionNo. */
	public HashMap<String, Object> getSocialWallPagination(String eventID, String userID) {
		return pagination("SocialWallPagination", eventID, userID, "LoadRevisionNo", "RefreshRevisionNo");
	}

	public void insertOrUpdateSocialWallPagination(String eventID, String userID, int recordCount, int totalPage, int currentPage,
			int nextPage, String loadRevisionNo, String refreshRevisionNo) {
		savePagination("SocialWallPagination", eventID, userID, recordCount, totalPage, currentPage, nextPage, "LoadRevisionNo",
				loadRevisionNo, "RefreshRevisionNo", refreshRevisionNo);
	}

	/** The user's wall order ("1" newest, "2" popular), or null. */
	public String getSocialWallSettings(String eventID, String userID) {
		// Stored under ClientID with the user's id. nz makes a missing row return "".
		return nz(string("SELECT SortBy FROM SocialWallSettings WHERE EventID=? AND ClientID=?", nz(eventID), nz(userID)));
	}

	public void insertorupdateSocialWallSettings(String userID, String eventID, String sortBy) {
		ContentValues v = new ContentValues();
		v.put("EventID", nz(eventID));
		v.put("ClientID", nz(userID));
		v.put("SortBy", sortBy);
		replace("SocialWallSettings", v);
	}

	public ArrayList<HashTag> getHashTagList(String eventID) {
		return list(HashTag::new, HashTag::setObject, "SELECT * FROM HashTag WHERE EventID=? ORDER BY HashTag COLLATE NOCASE", nz(eventID));
	}

	public void insertHashTag(HashTag hashTag) {
		replace("HashTag", hashTag.getContentValue());
	}

	public void insertorUpdateHashTagMapper(ArrayList<HashTagMapping> items) {
		replaceAll("HashTagMapping", items, HashTagMapping::getContentValue);
	}

	// ---------------------------------------------------------------- photo and video walls

	public void insertorupdatePhoto(ArrayList<PhotoG> items) {
		replaceAll("Photo_Gallery", items, PhotoG::getContentValue);
	}

	/**
	 * Adds eventID, then each non-blank filter's value in the fixed order ID, Category, UserId.
	 * The clause ends with its ORDER BY, so nothing may be appended after it.
	 */
	private static String galleryWhere(String id, String category, String userID, ArrayList<String> a, String eventID) {
		a.add(nz(eventID));
		String w = "EventID=?";
		String[][] f = { { "ID", id }, { "Category", category }, { "UserId", userID } };
		for (String[] p : f)
			if (!blank(p[1])) {
				w += " AND " + p[0] + "=?";
				a.add(p[1]);
			}
		return w + " ORDER BY CreatedDate DESC";
	}

	/** Photos, of one id, category or user when given, newest first. */
	public ArrayList<PhotoG> getAllPhotoG(String eventID, String id, String category, String userID) {
		ArrayList<String> a = new ArrayList<String>();
		return list(PhotoG::new, PhotoG::setObject, "SELECT * FROM Photo_Gallery WHERE " + galleryWhere(id, category, userID, a, eventID), arr(a));
	}

	public ArrayList<PhotoG> getPhotoByIds(String eventID, String ids) {
		return byIds(PhotoG::new, PhotoG::setObject, "Photo_Gallery", "EventID", "ID", eventID, ids, " ORDER BY CreatedDate DESC");
	}

	public int getAllPhotobyUserId(String userID, String eventID) {
		return (int) count("SELECT COUNT(*) FROM Photo_Gallery WHERE EventID=? AND UserId=?", nz(eventID), nz(userID));
	}

	public void insertorupdatePhotoComments(ArrayList<PhotoWallComments> items) {
		replaceAll("PhotoWall_Comment", items, PhotoWallComments::getContentValue);
	}

	/** A photo's or video's comments (one comment when commentID is given), oldest first. */
	private static <T> ArrayList<T> wallComments(Supplier<T> make, BiConsumer<T, Cursor> fill, String table, String eventID, String photoID,
			String commentID) {
		// Both comment tables use the column PhotoId, which for VideoWall_Comment holds the
		// video's id.
		String sql = "SELECT * FROM " + table + " WHERE EventID=? AND PhotoId=?";
		// Without a comment id, every comment of the photo or video comes back oldest first; with
		// one, only that comment.
		if (blank(commentID))
			return list(make, fill, sql + " ORDER BY CreatedDate", nz(eventID), nz(photoID));
		return list(make, fill, sql + " AND CommentID=?", nz(eventID), nz(photoID), commentID);
	}

	public ArrayList<PhotoWallComments> getPhotoWallComments(String eventID, String photoID, String commentID) {
		return wallComments(PhotoWallComments::new, PhotoWallComments::setObject, "PhotoWall_Comment", eventID, photoID, commentID);
	}

	public void insertorupdateVideo(ArrayList<VideoG> items) {
		replaceAll("Video_Gallery", items, VideoG::getContentValue);
	}

	public ArrayList<VideoG> getAllVideoG(String eventID, String id, String category, String userID) {
		ArrayList<String> a = new ArrayList<String>();
		return list(VideoG::new, VideoG::setObject, "SELECT * FROM Video_Gallery WHERE " + galleryWhere(id, category, userID, a, eventID), arr(a));
	}

	public ArrayList<VideoWallComments> getVideoWallComments(String eventID, String videoID, String commentID) {
		return wallComments(VideoWallComments::new, VideoWallComments::setObject, "VideoWall_Comment", eventID, videoID, commentID);
	}

	public void insertorupdateVideoComments(ArrayList<VideoWallComments> items) {
		replaceAll("VideoWall_Comment", items, VideoWallComments::getContentValue);
	}

	/** A photo's (Photo_Gallery) or video's (Video_Gallery) likes after a like or unlike. */
	public void updateMediaLikes(String table, String eventID, String id, String likedUsers, String totalLike) {
		ContentValues v = new ContentValues();
		v.put("LikedUsers", likedUsers);
		v.put("TotalLike", totalLike);
		// table is the gallery the caller names; the liked users and total are stored as given.
		db().update(table, v, "EventID=? AND ID=?", new String[] { nz(eventID), nz(id) });
	}

	/** Deletes the event's rows of table whose column holds one of ids (comma separated). */
	public void deleteByIds(String table, String column, String eventID, String ids) {
		// ids must not be null. Each trimmed id runs its own DELETE, with no transaction around
		// them; "4, 7" deletes the rows whose column is "4" or "7".
		for (String id : ids.split(","))
			db().delete(table, "EventID=? AND " + column + "=?", new String[] { nz(eventID), id.trim() });
	}

	/** Video resources (.mp4) of a category; category "0" gives those without a category. */
	public ArrayList<Resource> getVideoLibraryByCategory(String eventID, String name, String category) {
		ArrayList<String> a = new ArrayList<String>();
		a.add(nz(eventID));
		// LOWER with LIKE '%.mp4' picks urls ending in .mp4 in any case.
		String w = "EventID=? AND LOWER(ResourceURL) LIKE '%.mp4'";
		if ("0".equals(category))
			w += " AND (ResourceTypeID IS NULL OR ResourceTypeID IN ('','0'))";
		else if (!blank(category)) {
			w += " AND ResourceTypeID=?";
			a.add(category);
		}
		if (!blank(name)) {
			w += " AND ResourceName=?";
			a.add(name);
		}
		return list(Resource::new, Resource::setObject, "SELECT * FROM Resource WHERE " + w + " GROUP BY ResourceID ORDER BY ResourceName COLLATE NOCASE",
				arr(a));
	}

	// ---------------------------------------------------------------- session Q&A

	public void insertorupdateSessionQuestions(List<SessionQuestion> items) {
		replaceAll("SessionQuestion", items, SessionQuestion::getContentValue);
	}

	public void insertorupdateSessionQAComments(ArrayList<SessionQAComment> items) {
		replaceAll("SessionQAComments", items, SessionQAComment::getContentValue);
	}

	public void insertorupdateSessionQAReactions(List<SessionQAReaction> items) {
		replaceAll("SessionQAReactions", items, SessionQAReaction::getContentValue);
	}

	public void insertorupdateSessionQACategory(List<SessionQACategory> items) {
		replaceAll("SessionQACategory", items, SessionQACategory::getContentValue);
	}

	/** The poster's stored (encrypted) names, which the question list decrypts itself, and image. */
	private static final String QUESTIONS = "SELECT q.*, a.FirstName AS PosterFirstName, a.LastName AS PosterLastName "
			+ "FROM SessionQuestion q LEFT JOIN Attendee a ON a.EventID=q.EventID AND a.AttendeeID=q.PostedBy WHERE q.EventID=?";

	private static void fillQuestion(SessionQuestion q, Cursor c) {
		// setObject fills the question from q.*; the two aliased columns then add the poster's
		// stored names.
		q.setObject(c);
		q.firstName = col(c, "PosterFirstName");
		q.lastName = col(c, "PosterLastName");
		// A second query per question reads the poster's full attendee row only for its image.
		Attendee poster = one(Attendee::new, Attendee::setObject, "SELECT * FROM Attendee WHERE EventID=? AND AttendeeID=?", col(c, "EventID"),
				col(c, "PostedBy"));
		q.attendeeImage = poster == null ? "" : nz(poster.attendeeImage);
	}

	/** A session's questions, of one category when catID is given, newest first. */
	public ArrayList<SessionQuestion> getAllSessionQuestions(String eventID, String sessionID, String catID) {
		// A catID of "0", or a blank one, means every category.
		if (blank(catID) || catID.equals("0"))
			return list(SessionQuestion::new, DataBaseHandler::fillQuestion, QUESTIONS + " AND q.SessionID=? ORDER BY q.LastModifiedDate DESC",
					nz(eventID), nz(sessionID));
		return list(SessionQuestion::new, DataBaseHandler::fillQuestion,
				QUESTIONS + " AND q.SessionID=? AND q.CategoryId=? ORDER BY q.LastModifiedDate DESC", nz(eventID), nz(sessionID), catID);
	}

	public SessionQuestion getSessionQuestionDetail(String eventID, String questionID) {
		return one(SessionQuestion::new, DataBaseHandler::fillQuestion, QUESTIONS + " AND q.ID=?", nz(eventID), nz(questionID));
	}

	/** The Q&A categories mapped to a session, in display order. */
	public ArrayList<SessionQACategory> getSessionQACategories(String eventID, String sessionID) {
		// A category belongs to a session through MapsTaxonomySession, whose ParentID holds the
		// category ID; GROUP BY c.ID lists each category once.
		return list(SessionQACategory::new, SessionQACategory::setObject, "SELECT c.* FROM SessionQACategory c JOIN MapsTaxonomySession m "
				+ "ON m.EventID=c.EventID AND m.ParentID=c.ID WHERE c.EventID=? AND m.SessionID=? GROUP BY c.ID "
				+ "ORDER BY CAST(c.DisplayOrder AS INTEGER), c.Name COLLATE NOCASE", nz(eventID), nz(sessionID));
	}

	public ArrayList<SessionQAReaction> getSessionQAReactions(String eventID, String questionID) {
		return list(SessionQAReaction::new, SessionQAReaction::setObject,
				"SELECT * FROM SessionQAReactions WHERE EventID=? AND SessionQAID=? ORDER BY LastModifiedDate", nz(eventID), nz(questionID));
	}

	public ArrayList<SessionQAComment> getAllSessionQAComments(String eventID, String questionID) {
		return list(SessionQAComment::new, SessionQAComment::setObject,
				"SELECT * FROM SessionQAComments WHERE EventID=? AND SessionQAID=? ORDER BY LastModifiedDate", nz(eventID), nz(questionID));
	}

	/** The largest numeric ID in SessionQuestion, SessionQAComments or SessionQAReactions, "0" when empty. */
	public String getMaxId(String eventID, String table) {
		// Only these three names may reach the SQL, since the table name is concatenated into it;
		// any other name throws IllegalArgumentException.
		if (!table.equals("SessionQuestion") && !table.equals("SessionQAComments") && !table.equals("SessionQAReactions"))
			throw new IllegalArgumentException(table);
		// IDs are cast to integer, so "10" beats "9"; an empty table gives "0".
		return String.valueOf(count("SELECT IFNULL(MAX(CAST(ID AS INTEGER)),0) FROM " + table + " WHERE EventID=?", nz(eventID)));
	}

	// ---------------------------------------------------------------- abstracts

	public void insertorupdateAbstract(ArrayList<AbstractBean> items) {
		replaceAll("Abstract", items, AbstractBean::getContentValue);
	}

	private static void fillAbstract(AbstractChild a, Cursor c) {
		a.abstractID = col(c, "AbstractID");
		a.abstractDetails = col(c, "AbstractDetails");
		a.author = col(c, "Author");
		a.catName = col(c, "CategoryName");
		a.typeName = col(c, "TypeName");
		a.name = col(c, "Name");
		a.title = col(c, "Title");
		a.CoAuthor = col(c, "CoAuthor");
		a.PosterBoardName = col(c, "PosterBoardName");
		a.ReactedBy = col(c, "ReactedBy");
		a.Reactions = col(c, "Reactions");
	}

	private static <T> ArrayList<T> orNull(ArrayList<T> l) {
		// Some getters return null rather than an empty list, so their callers must check for
		// null.
		return l.isEmpty() ? null : l;
	}

	public ArrayList<CategoryChildABS> getAllAbstractCat(String eventID) {
		// DISTINCT on the pair gives each category once. Rows with an empty or NULL CategoryID are
		// skipped, since NULL<>'' is not true.
		return list(CategoryChildABS::new, (a, c) -> {
			a.categoryID = col(c, "CategoryID");
			a.categoryName = col(c, "CategoryName");
		}, "SELECT DISTINCT CategoryID, CategoryName FROM Abstract WHERE EventId=? AND CategoryID<>'' ORDER BY CategoryName COLLATE NOCASE", nz(eventID));
	}

	/**
	 * The fill shared by both topic queries, which select only these two columns.
	 */
	private static final BiConsumer<TopicChild, Cursor> TOPIC = (t, c) -> {
		t.typeID = col(c, "TypeID");
		t.typeName = col(c, "TypeName");
	};

	public ArrayList<TopicChild> getAllAbstractTopic(String eventID) {
		return list(TopicChild::new, TOPIC, "SELECT DISTINCT TypeID, TypeName FROM Abstract WHERE EventId=? AND TypeID<>'' ORDER BY TypeName COLLATE NOCASE",
				nz(eventID));
	}

	/** The topics of a category, null when it has none. */
	public ArrayList<TopicChild> getAllAbstractTopic(String eventID, String categoryID) {
		return orNull(list(TopicChild::new, TOPIC, "SELECT DISTINCT TypeID, TypeName FROM Abstract WHERE EventId=? AND CategoryID=? AND TypeID<>'' "
				+ "ORDER BY TypeName COLLATE NOCASE", nz(eventID), nz(categoryID)));
	}

	/** The abstracts of a topic, null when it has none. */
	public ArrayList<AbstractChild> getAllAbstract(String eventID, String typeID) {
		return orNull(list(AbstractChild::new, DataBaseHandler::fillAbstract, "SELECT * FROM Abstract WHERE EventId=? AND TypeID=? ORDER BY Title COLLATE NOCASE",
				nz(eventID), nz(typeID)));
	}

	public ArrayList<PosterBoardNumber> getAllAbstractPosterBoardNumber(String eventID) {
		return list(PosterBoardNumber::new, (p, c) -> {
			p.PosterBoardID = col(c, "PosterBoardID");
			p.PosterBoardName = col(c, "PosterBoardName");
		}, "SELECT DISTINCT PosterBoardID, PosterBoardName FROM Abstract WHERE EventId=? AND PosterBoardID<>'' ORDER BY PosterBoardName COLLATE NOCASE",
				nz(eventID));
	}

	/** The abstracts on a poster board, null when it has none. */
	public ArrayList<AbstractChild> getAllAbstractByPosterboardID(String eventID, String posterBoardID) {
		return orNull(list(AbstractChild::new, DataBaseHandler::fillAbstract,
				"SELECT * FROM Abstract WHERE EventId=? AND PosterBoardID=? ORDER BY Title COLLATE NOCASE", nz(eventID), nz(posterBoardID)));
	}

	public AbstractChild getAbstractbyAbstractID(String eventID, String abstractID) {
		return one(AbstractChild::new, DataBaseHandler::fillAbstract, "SELECT * FROM Abstract WHERE EventId=? AND AbstractID=?", nz(eventID),
				nz(abstractID));
	}

	// ---------------------------------------------------------------- papers, authors, organizers

	/** clearFirst empties the event's papers of those events before writing. */
	public void insertOrUpdatePaper(ArrayList<Paper> items, boolean clearFirst) {
		// The delete runs once per item, so a list covering several events clears each of them
		// first; repeat deletes for the same event remove nothing more.
		if (clearFirst)
			for (Paper p : items)
				db().delete("Paper", "EventID=?", new String[] { nz(p.eventID) });
		replaceAll("Paper", items, Paper::getContentValue);
	}

	public ArrayList<Paper> getSessionPaper(String eventID, String paperIDs) {
		return byIds(Paper::new, Paper::setObject, "Paper", "EventID", "PaperID", eventID, paperIDs, " ORDER BY CAST(DisplayOrder AS INTEGER)");
	}

	public ArrayList<Paper> getAllSearchPaper(String eventID, String key) {
		String k = "%" + nz(key) + "%";
		// Each of the three LIKEs binds the same %key% pattern.
		return list(Paper::new, Paper::setObject, "SELECT * FROM Paper WHERE EventID=? AND (PaperTitle LIKE ? OR PaperName LIKE ? OR PaperNumber LIKE ?) "
				+ "ORDER BY CAST(DisplayOrder AS INTEGER)", nz(eventID), k, k, k);
	}

	public void insertOrUpdateAuthor(ArrayList<Author> items) {
		replaceAll("Author", items, Author::getContentValue);
	}

	/** Authors whose (decrypted) name holds the key. */
	public ArrayList<Author> getAllSearchAuthor(String eventID, String key) {
		ArrayList<Author> r = new ArrayList<Author>();
		String q = nz(key).trim().toLowerCase();
		// Names are stored encrypted, so the search runs in Java over every author of the event;
		// name, first name and last name are joined with spaces before the test.
		for (Author a : list(Author::new, Author::setObject, "SELECT * FROM Author WHERE EventID=?", nz(eventID)))
			if ((nz(a.AuthorName) + " " + nz(a.FirstName) + " " + nz(a.LastName)).toLowerCase().contains(q))
				r.add(a);
		java.util.Collections.sort(r, (x, y) -> nz(x.AuthorName).compareToIgnoreCase(nz(y.AuthorName)));
		return r;
	}

	public void insertOrUpdateOrganizer(ArrayList<AsmeOrganizer> items) {
		replaceAll("Organizer", items, AsmeOrganizer::getContentValue);
	}

	public ArrayList<AsmeOrganizer> getAllSearchOrganizer(String eventID, String key) {
		String k = "%" + nz(key) + "%";
		// These columns are matched in SQL, so the test runs against the stored text.
		return list(AsmeOrganizer::new, AsmeOrganizer::setObject, "SELECT * FROM Organizer WHERE EventID=? AND (OrganizerName LIKE ? OR FirstName LIKE ? "
				+ "OR LastName LIKE ? OR Company LIKE ?) ORDER BY OrganizerName COLLATE NOCASE", nz(eventID), k, k, k, k);
	}

	public AsmeOrganizer getOrganizerByOrganizerID(String eventID, String organizerID) {
		return one(AsmeOrganizer::new, AsmeOrganizer::setObject, "SELECT * FROM Organizer WHERE EventID=? AND OrganizerId=?", nz(eventID),
				nz(organizerID));
	}

	public ArrayList<SessionOrganizer> getSessionOrganizerBySessionID(String eventID, String sessionID) {
		return list(SessionOrganizer::new, SessionOrganizer::setObject,
				"SELECT * FROM SessionOrganizer WHERE EventID=? AND SessionID=? ORDER BY CAST(DisplayOrder AS INTEGER)", nz(eventID), nz(sessionID));
	}

	/** The organizer's sessions, comma separated ("" when none). */
	public String getSessionFromSessionOrganizer(String eventID, String organizerID) {
		// GROUP_CONCAT over no rows gives NULL, which nz turns into "".
		return nz(string("SELECT GROUP_CONCAT(SessionID) FROM SessionOrganizer WHERE EventID=? AND OrganizerID=?", nz(eventID), nz(organizerID)));
	}

	public void insertOrUpdateMasterType(ArrayList<MasterType> items) {
		replaceAll("MasterType", items, MasterType::getContentValue);
	}

	public ArrayList<MasterType> getMasterTypeByEntityID(String eventID, String entityID) {
		return list(MasterType::new, MasterType::setObject, "SELECT * FROM MasterType WHERE EventID=? AND EntityID=?", nz(eventID), nz(entityID));
	}

	// ---------------------------------------------------------------- live video, queues, push groups

	public void insertorupdateLiveVideo(ArrayList<LiveVideo> items) {
		replaceAll("LiveVideo", items, LiveVideo::getContentValue);
	}

	public void insertorupdateQueuemapping(ArrayList<SessionQueueMapping> items) {
		replaceAll("SessionQueueMapping", items, SessionQueueMapping::getContentValue);
	}

	/** Whether the user is on the session's waiting list. */
	public boolean isSessionInQueue(String eventID, String userID, String sessionID) {
		// In this table ParentID holds the session and ChildID the user.
		return exists("SELECT 1 FROM SessionQueueMapping WHERE EventID=? AND ParentID=? AND ChildID=?", nz(eventID), nz(sessionID), nz(userID));
	}

	/** The push groups the user is subscribed to (comma separated), or null. */
	public String getUserPushGroupSubscribe(String eventID, String userID) {
		return string("SELECT GroupIDs FROM PushGroupSubscribe WHERE EventID=? AND UserID=?", nz(eventID), nz(userID));
	}

	public void insertOrUpdateUserPushGroupSubscribe(String groupIDs, String eventID, String userID) {
		String[] key = { nz(eventID), nz(userID) };
		// Delete then insert, rather than replace, leaves one row per event and user whatever keys
		// the table declares; the two steps are not wrapped in a transaction.
		db().delete("PushGroupSubscribe", "EventID=? AND UserID=?", key);
		ContentValues v = new ContentValues();
		v.put("EventID", key[0]);
		v.put("UserID", key[1]);
		v.put("GroupIDs", nz(groupIDs));
		db().insert("PushGroupSubscribe", null, v);
	}

}
