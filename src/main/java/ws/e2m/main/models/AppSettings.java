/*
 * Maps one entity's settings option between sixteen string fields and a database row, and
 * getContentValue and setObject use the same sixteen column names. Several fields are named
 * differently from their columns: desr is stored as "Descr", and the capitalised columns
 * "EventId", "EntityId", "Type", "Name" and "IsActive" hold eventId, entityId, type, name and
 * isActive.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class AppSettings {

	/**
	 * The is- fields, such as isActive and isOffset, are text rather than booleans. No parsing
	 * happens here, so their form is whatever the row holds.
	 */
	public String Id="", OffsetImageURL="", captionKey="", desr="", displayOrder="", entityId="", entityName="", eventId="", imageUrl="", isActive="", isOffset="", isOffsetDescr="", isOffsetName="", name="", optionCode="", type="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventId", eventId);
		values.put("EntityId", entityId);
		values.put("EntityName", entityName);
		values.put("Id", Id);
		values.put("Type", type);
		values.put("OptionCode", optionCode);
		values.put("IsActive", isActive);
		values.put("Name", name);
		values.put("Descr", desr);
		values.put("imageUrl", imageUrl);
		values.put("isOffset", isOffset);
		values.put("isOffsetName", isOffsetName);
		values.put("isOffsetDescr", isOffsetDescr);
		values.put("OffsetImageURL", OffsetImageURL);
		values.put("captionKey", captionKey);
		values.put("displayOrder", displayOrder);
		return values;
	}

	/**
	 * Reads the current row only. A column absent from the query gives index -1 from
	 * getColumnIndex.
	 */
	public void setObject(Cursor cursor){
		eventId=cursor.getString(cursor.getColumnIndex("EventId"));
		entityId=cursor.getString(cursor.getColumnIndex("EntityId"));
		entityName=cursor.getString(cursor.getColumnIndex("EntityName"));
		Id=cursor.getString(cursor.getColumnIndex("Id"));
		type=cursor.getString(cursor.getColumnIndex("Type"));
		optionCode=cursor.getString(cursor.getColumnIndex("OptionCode"));
		isActive=cursor.getString(cursor.getColumnIndex("IsActive"));
		name=cursor.getString(cursor.getColumnIndex("Name"));
		desr=cursor.getString(cursor.getColumnIndex("Descr"));
		imageUrl=cursor.getString(cursor.getColumnIndex("imageUrl"));
		isOffset=cursor.getString(cursor.getColumnIndex("isOffset"));
		isOffsetName=cursor.getString(cursor.getColumnIndex("isOffsetName"));
		isOffsetDescr=cursor.getString(cursor.getColumnIndex("isOffsetDescr"));
		OffsetImageURL=cursor.getString(cursor.getColumnIndex("OffsetImageURL"));
		captionKey=cursor.getString(cursor.getColumnIndex("captionKey"));
		displayOrder=cursor.getString(cursor.getColumnIndex("displayOrder"));
	}
}
