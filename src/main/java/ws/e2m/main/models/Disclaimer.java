/*
 * Maps one event disclaimer to and from a database row; some field names differ from the column
 * names.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Disclaimer {

	/**
	 * All seven values, including frequency, stay strings.
	 */
	public String acceptenceLabel="", disclaimerLabel="", disclaimerText="", eventID="", frequency="", instanceId="", isUsedByEvent="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		// eventID is stored in EventId and instanceId in Id, and setObject reads the same two
		// columns back.
		values.put("EventId", eventID);
		values.put("Id", instanceId);
		values.put("DisclaimerText", disclaimerText);
		values.put("Frequency", frequency);
		values.put("IsUsedByEvent", isUsedByEvent);
		// The field spelled acceptenceLabel maps to the column AcceptanceLabel in both directions.
		values.put("AcceptanceLabel", acceptenceLabel);
		values.put("DisclaimerLabel", disclaimerLabel);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventId"));
		instanceId=cursor.getString(cursor.getColumnIndex("Id"));
		disclaimerText=cursor.getString(cursor.getColumnIndex("DisclaimerText"));
		frequency=cursor.getString(cursor.getColumnIndex("Frequency"));
		isUsedByEvent=cursor.getString(cursor.getColumnIndex("IsUsedByEvent"));
		acceptenceLabel=cursor.getString(cursor.getColumnIndex("AcceptanceLabel"));
		disclaimerLabel=cursor.getString(cursor.getColumnIndex("DisclaimerLabel"));
	}
}
