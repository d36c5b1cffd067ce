/*
 * Holds one keyword of a match category, with its description and published date, and moves it to
 * and from six text columns. getContentValue and setObject use identical keys, so a row written by
 * one fills the same fields through the other. PublishedDate stays a string and is not parsed.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class MatchCategoryCollection {

	public String eventID="", CategoryID="", ID="", Keyword="", KeywordDescription="", PublishedDate="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("CategoryID", CategoryID);
		values.put("ID", ID);
		values.put("Keyword", Keyword);
		values.put("KeywordDescription", KeywordDescription);
		values.put("PublishedDate", PublishedDate);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		CategoryID=cursor.getString(cursor.getColumnIndex("CategoryID"));
		ID=cursor.getString(cursor.getColumnIndex("ID"));
		Keyword=cursor.getString(cursor.getColumnIndex("Keyword"));
		KeywordDescription=cursor.getString(cursor.getColumnIndex("KeywordDescription"));
		PublishedDate=cursor.getString(cursor.getColumnIndex("PublishedDate"));
	}
}
