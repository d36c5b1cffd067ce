package ws.e2m.main.database;

/** Name and schema version of the local SQLite store (see DataBase). */
public class DataBaseConstants {

	public static final String DATABASE_NAME = "E2M.db";

	public static final int DATABASE_VERSION = 1;
}
