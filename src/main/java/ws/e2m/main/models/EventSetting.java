/*
 * One name/value setting row of an event, converted to and from database columns, with instanceId
 * kept under the ID column.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class EventSetting {

	/**
	 * The four is*Enabled fields are neither written nor read here, so they stay "" unless set
	 * elsewhere.
	 */
	public String eventID="", instanceId="", name="", value="", isSocialLinksEnabled="", isShowPhoneNumberEnabled="", isShowMessageEnabled="", isShowEmailEnabled="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("ID", instanceId);
		values.put("EventID", eventID);
		values.put("Name", name);
		values.put("Value", value);
		return values;
	}

	public void setObject(Cursor cursor){
		instanceId=cursor.getString(cursor.getColumnIndex("ID"));
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		name=cursor.getString(cursor.getColumnIndex("Name"));
		value=cursor.getString(cursor.getColumnIndex("Value"));
	}
}
