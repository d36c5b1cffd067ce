/*
 * Maps a paper row (name, title, abstract, author ids, start and end date and time, type, number
 * and display order) to ContentValues and back from a Cursor. Dates and times are kept as separate
 * text columns, and nothing here combines or checks them.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Paper {

	/**
	 * displayOrder is stored under DisplayOrder and eventID under EventID. AuthorIDs is one text
	 * value, stored and read whole, with no splitting here.
	 */
	public String Abstract="", AuthorIDs="", EndDate="", EndTime="", PaperID="", PaperName="", PaperNumber="", PaperTitle="", PaperType="", StartDate="", StartTime="", displayOrder="", eventID="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("PaperID", PaperID);
		values.put("PaperName", PaperName);
		values.put("PaperTitle", PaperTitle);
		values.put("Abstract", Abstract);
		values.put("AuthorIDs", AuthorIDs);
		values.put("StartDate", StartDate);
		values.put("StartTime", StartTime);
		values.put("EndDate", EndDate);
		values.put("EndTime", EndTime);
		values.put("PaperTypeID", PaperType);
		values.put("PaperNumber", PaperNumber);
		values.put("DisplayOrder", displayOrder);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		PaperID=cursor.getString(cursor.getColumnIndex("PaperID"));
		PaperName=cursor.getString(cursor.getColumnIndex("PaperName"));
		PaperTitle=cursor.getString(cursor.getColumnIndex("PaperTitle"));
		Abstract=cursor.getString(cursor.getColumnIndex("Abstract"));
		AuthorIDs=cursor.getString(cursor.getColumnIndex("AuthorIDs"));
		StartDate=cursor.getString(cursor.getColumnIndex("StartDate"));
		StartTime=cursor.getString(cursor.getColumnIndex("StartTime"));
		EndDate=cursor.getString(cursor.getColumnIndex("EndDate"));
		EndTime=cursor.getString(cursor.getColumnIndex("EndTime"));
		// Reading PaperTypeID back into PaperType mirrors the put in getContentValue. Renaming one
		// side alone would lose the type on reload.
		PaperType=cursor.getString(cursor.getColumnIndex("PaperTypeID"));
		PaperNumber=cursor.getString(cursor.getColumnIndex("PaperNumber"));
		displayOrder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
	}
}
