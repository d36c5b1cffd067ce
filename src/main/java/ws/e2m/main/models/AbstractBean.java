/*
 * Maps one abstract row between twenty string fields and a database row. getContentValue packs the
 * fields into ContentValues under fixed column names, and setObject reads the same names back from
 * the cursor's current row. Both methods share one column list, so a column renamed in one must be
 * renamed in the other or a save-then-load loses that field.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class AbstractBean {

	/**
	 * Every field starts as an empty string, so a bean that was never filled writes "" rather than
	 * null. eventID is the only field whose column name differs from it, being stored as
	 * "EventId".
	 */
	public String eventID="", AbstractID="", AbstractDetails="", Author="", CategoryID="", CategoryName="", CreatedBy="", ModifiedBy="", PublishedOn="", RowID="", Title="", TypeID="", TypeName="", ParentID="", Name="", PosterBoardID="", PosterBoardName="", CoAuthor="", ReactedBy="", Reactions="";

	/**
	 * Builds a new ContentValues on every call, so a caller can change the result without
	 * affecting the bean.
	 */
	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventId", eventID);
		values.put("AbstractID", AbstractID);
		values.put("AbstractDetails", AbstractDetails);
		values.put("Author", Author);
		values.put("CategoryID", CategoryID);
		values.put("CategoryName", CategoryName);
		values.put("CreatedBy", CreatedBy);
		values.put("ModifiedBy", ModifiedBy);
		values.put("PublishedOn", PublishedOn);
		values.put("RowID", RowID);
		values.put("Title", Title);
		values.put("TypeID", TypeID);
		values.put("TypeName", TypeName);
		values.put("ParentID", ParentID);
		values.put("Name", Name);
		values.put("PosterBoardID", PosterBoardID);
		values.put("PosterBoardName", PosterBoardName);
		values.put("CoAuthor", CoAuthor);
		values.put("ReactedBy", ReactedBy);
		values.put("Reactions", Reactions);
		return values;
	}

	/**
	 * Reads only the row the cursor is on, so the caller must move the cursor onto a row first.
	 * getColumnIndex gives -1 for a column the query did not select, and a NULL column can replace
	 * a field's empty default with null.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventId"));
		AbstractID=cursor.getString(cursor.getColumnIndex("AbstractID"));
		AbstractDetails=cursor.getString(cursor.getColumnIndex("AbstractDetails"));
		Author=cursor.getString(cursor.getColumnIndex("Author"));
		CategoryID=cursor.getString(cursor.getColumnIndex("CategoryID"));
		CategoryName=cursor.getString(cursor.getColumnIndex("CategoryName"));
		CreatedBy=cursor.getString(cursor.getColumnIndex("CreatedBy"));
		ModifiedBy=cursor.getString(cursor.getColumnIndex("ModifiedBy"));
		PublishedOn=cursor.getString(cursor.getColumnIndex("PublishedOn"));
		RowID=cursor.getString(cursor.getColumnIndex("RowID"));
		Title=cursor.getString(cursor.getColumnIndex("Title"));
		TypeID=cursor.getString(cursor.getColumnIndex("TypeID"));
		TypeName=cursor.getString(cursor.getColumnIndex("TypeName"));
		ParentID=cursor.getString(cursor.getColumnIndex("ParentID"));
		Name=cursor.getString(cursor.getColumnIndex("Name"));
		PosterBoardID=cursor.getString(cursor.getColumnIndex("PosterBoardID"));
		PosterBoardName=cursor.getString(cursor.getColumnIndex("PosterBoardName"));
		CoAuthor=cursor.getString(cursor.getColumnIndex("CoAuthor"));
		ReactedBy=cursor.getString(cursor.getColumnIndex("ReactedBy"));
		Reactions=cursor.getString(cursor.getColumnIndex("Reactions"));
	}
}
