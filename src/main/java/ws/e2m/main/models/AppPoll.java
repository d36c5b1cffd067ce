/*
 * Carries one poll, and the entity it is attached to, between fields and a database row.
 * getContentValue writes every field and setObject reads the same columns back, with instanceId
 * travelling under the column "Id". The two booleans make the round trip as text: a stored "true"
 * returns as true, and anything else, including a NULL column, returns as false.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A poll row (PollInfo). The two anonymity flags are stored as "true"/"false".
 */
public class AppPoll {

	/**
	 * PollEnity is spelled the same way in its column name, so the field, the put key and the
	 * getColumnIndex key must stay identical.
	 */
	public String eventID="", instanceId="", sessionId="", Title="", DisplayOrder="", RevisionNo="", IsShowResult="", ActivationType="", ActivatedOn="", DeactivatedOn="",
			PollEnity="", EntityID="", EntityName="", EntityStartDate="", EntityStartTime="", EntityEndTime="", EntityLocation="", EntityClosingTimeText="", EntitySubmitted="";
	/**
	 * Unlike the string fields, these default to false, so a poll that was never loaded from a row
	 * writes "false" for both.
	 */
	public boolean IsAnonymous, IsAnonymousMandatory;

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventId", eventID);
		values.put("Id", instanceId);
		values.put("SessionId", sessionId);
		values.put("Title", Title);
		values.put("DisplayOrder", DisplayOrder);
		values.put("RevisionNo", RevisionNo);
		values.put("IsShowResult", IsShowResult);
		// String.valueOf gives exactly "true" or "false", which is the form that parseBoolean in
		// setObject accepts as true.
		values.put("IsAnonymous", String.valueOf(IsAnonymous));
		values.put("IsAnonymousMandatory", String.valueOf(IsAnonymousMandatory));
		values.put("ActivationType", ActivationType);
		values.put("ActivatedOn", ActivatedOn);
		values.put("DeactivatedOn", DeactivatedOn);
		values.put("PollEnity", PollEnity);
		values.put("EntityID", EntityID);
		values.put("EntityName", EntityName);
		values.put("EntityStartDate", EntityStartDate);
		values.put("EntityStartTime", EntityStartTime);
		values.put("EntityEndTime", EntityEndTime);
		values.put("EntityLocation", EntityLocation);
		values.put("EntityClosingTimeText", EntityClosingTimeText);
		values.put("EntitySubmitted", EntitySubmitted);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventId"));
		instanceId=cursor.getString(cursor.getColumnIndex("Id"));
		sessionId=cursor.getString(cursor.getColumnIndex("SessionId"));
		Title=cursor.getString(cursor.getColumnIndex("Title"));
		DisplayOrder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
		RevisionNo=cursor.getString(cursor.getColumnIndex("RevisionNo"));
		IsShowResult=cursor.getString(cursor.getColumnIndex("IsShowResult"));
		// parseBoolean ignores case and returns false for null or any other text, so a missing or
		// malformed value reads as false.
		IsAnonymous=Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsAnonymous")));
		IsAnonymousMandatory=Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("IsAnonymousMandatory")));
		ActivationType=cursor.getString(cursor.getColumnIndex("ActivationType"));
		ActivatedOn=cursor.getString(cursor.getColumnIndex("ActivatedOn"));
		DeactivatedOn=cursor.getString(cursor.getColumnIndex("DeactivatedOn"));
		PollEnity=cursor.getString(cursor.getColumnIndex("PollEnity"));
		EntityID=cursor.getString(cursor.getColumnIndex("EntityID"));
		EntityName=cursor.getString(cursor.getColumnIndex("EntityName"));
		EntityStartDate=cursor.getString(cursor.getColumnIndex("EntityStartDate"));
		EntityStartTime=cursor.getString(cursor.getColumnIndex("EntityStartTime"));
		EntityEndTime=cursor.getString(cursor.getColumnIndex("EntityEndTime"));
		EntityLocation=cursor.getString(cursor.getColumnIndex("EntityLocation"));
		EntityClosingTimeText=cursor.getString(cursor.getColumnIndex("EntityClosingTimeText"));
		EntitySubmitted=cursor.getString(cursor.getColumnIndex("EntitySubmitted"));
	}
}
