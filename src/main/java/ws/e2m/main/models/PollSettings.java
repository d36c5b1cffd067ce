/*
 * Keeps one event's poll settings. getContentValue and setObject map the same five columns in both
 * directions, so a row written and then read back restores every field. toString leaves out
 * AWSUrlType.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class PollSettings {

	public String eventID="",IsEnable="",HeaderKey="",AWSurl="",AWSUrlType="";
	
	public String toString(){
		return "eventID: "+this.eventID+" IsEnable: "+this.IsEnable+"HeaderKey: "+this.HeaderKey+" AWSurl: "+this.AWSurl;
	}
	
	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("IsEnable", IsEnable);
		values.put("HeaderKey",HeaderKey);
		values.put("AWSurl", AWSurl);
		values.put("AWSUrlType", AWSUrlType);
		return values;
	}
	
	/**
	 * Needs a cursor positioned on a row. A null column value replaces the "" default with null.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		IsEnable=cursor.getString(cursor.getColumnIndex("IsEnable"));
		HeaderKey=cursor.getString(cursor.getColumnIndex("HeaderKey"));
		AWSurl=cursor.getString(cursor.getColumnIndex("AWSurl"));
		AWSUrlType=cursor.getString(cursor.getColumnIndex("AWSUrlType"));
	}
	public PollSettings(){
		
	}
}
