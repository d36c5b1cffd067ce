/*
 * Holds one session question, with its comments, reactions and reacting users as text.
 * getContentValue converts the thirteen stored fields to column values, and setObject reads them
 * back from the current cursor row.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/** firstName, lastName and attendeeImage belong to the poster and are not stored here. */
public class SessionQuestion {

	public String Id="", eventID="", sessionID="", name="", LastModifiedDate="", Comments="", isViewed="", PostedBy="", Reactions="", Type="", reactedby="", categoryID="", isOffline="", firstName="", lastName="", attendeeImage="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("ID", Id);
		values.put("EventID", eventID);
		values.put("SessionID", sessionID);
		values.put("Name", name);
		values.put("LastModifiedDate", LastModifiedDate);
		values.put("Comments", Comments);
		values.put("IsViewed", isViewed);
		values.put("PostedBy", PostedBy);
		values.put("Reactions", Reactions);
		values.put("Type", Type);
		// reactedby is stored as ReactedBy, and categoryID as CategoryId.
		values.put("ReactedBy", reactedby);
		values.put("CategoryId", categoryID);
		// The offline flag uses the key IsOffile in both methods; renaming it in only one of them
		// would break the round trip.
		values.put("IsOffile", isOffline);
		return values;
	}

	/**
	 * firstName, lastName and attendeeImage are not read here, so a reused instance keeps their
	 * earlier values.
	 */
	public void setObject(Cursor cursor){
		Id=cursor.getString(cursor.getColumnIndex("ID"));
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		sessionID=cursor.getString(cursor.getColumnIndex("SessionID"));
		name=cursor.getString(cursor.getColumnIndex("Name"));
		LastModifiedDate=cursor.getString(cursor.getColumnIndex("LastModifiedDate"));
		Comments=cursor.getString(cursor.getColumnIndex("Comments"));
		isViewed=cursor.getString(cursor.getColumnIndex("IsViewed"));
		PostedBy=cursor.getString(cursor.getColumnIndex("PostedBy"));
		Reactions=cursor.getString(cursor.getColumnIndex("Reactions"));
		Type=cursor.getString(cursor.getColumnIndex("Type"));
		reactedby=cursor.getString(cursor.getColumnIndex("ReactedBy"));
		categoryID=cursor.getString(cursor.getColumnIndex("CategoryId"));
		isOffline=cursor.getString(cursor.getColumnIndex("IsOffile"));
	}
}
