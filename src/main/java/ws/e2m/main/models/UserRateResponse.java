/*
 * Holds one user's rating and comment for a question as strings and copies it to and from a
 * database row through six columns named like the fields.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class UserRateResponse {

	public String EventID="", QuestionID="", GroupID="", UserID="", Rating="", Comment="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", EventID);
		values.put("QuestionID", QuestionID);
		values.put("GroupID", GroupID);
		values.put("UserID", UserID);
		values.put("Rating", Rating);
		values.put("Comment", Comment);
		return values;
	}

	/**
	 * The cursor must already sit on a row; every field is overwritten, so the "" defaults hold
	 * only for objects never filled from a cursor.
	 */
	public void setObject(Cursor cursor){
		EventID=cursor.getString(cursor.getColumnIndex("EventID"));
		QuestionID=cursor.getString(cursor.getColumnIndex("QuestionID"));
		GroupID=cursor.getString(cursor.getColumnIndex("GroupID"));
		UserID=cursor.getString(cursor.getColumnIndex("UserID"));
		Rating=cursor.getString(cursor.getColumnIndex("Rating"));
		Comment=cursor.getString(cursor.getColumnIndex("Comment"));
	}
}
