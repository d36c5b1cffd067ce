/*
 * Holds one entity option as thirteen strings and maps it to and from a database row. Each field
 * goes to the column of its own name, except eventID, which is stored as EventID. setObject reads
 * the same columns back, so a column change must be made in both methods.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class EntityOptions {

	/**
	 * DisplayOrder and IsActive are strings, so ordering or checking them needs parsing or a text
	 * comparison against the stored form.
	 */
	public String Description="", DisplayOrder="", EntityType="", ID="", ImageURI="", ImageURI2="", IsActive="", Name="", NameOff="", OptionCode="", OptionType="", ParentID="", eventID="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("ID", ID);
		values.put("Name", Name);
		values.put("ParentID", ParentID);
		values.put("Description", Description);
		values.put("DisplayOrder", DisplayOrder);
		values.put("EntityType", EntityType);
		values.put("ImageURI", ImageURI);
		values.put("ImageURI2", ImageURI2);
		values.put("IsActive", IsActive);
		values.put("OptionCode", OptionCode);
		values.put("OptionType", OptionType);
		values.put("NameOff", NameOff);
		return values;
	}

	/**
	 * Overwrites all thirteen fields from the cursor's current row, which the caller must already
	 * have positioned.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		ID=cursor.getString(cursor.getColumnIndex("ID"));
		Name=cursor.getString(cursor.getColumnIndex("Name"));
		ParentID=cursor.getString(cursor.getColumnIndex("ParentID"));
		Description=cursor.getString(cursor.getColumnIndex("Description"));
		DisplayOrder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
		EntityType=cursor.getString(cursor.getColumnIndex("EntityType"));
		ImageURI=cursor.getString(cursor.getColumnIndex("ImageURI"));
		ImageURI2=cursor.getString(cursor.getColumnIndex("ImageURI2"));
		IsActive=cursor.getString(cursor.getColumnIndex("IsActive"));
		OptionCode=cursor.getString(cursor.getColumnIndex("OptionCode"));
		OptionType=cursor.getString(cursor.getColumnIndex("OptionType"));
		NameOff=cursor.getString(cursor.getColumnIndex("NameOff"));
	}
}
