/*
 * Holds one beacon sensor notification as sixteen strings and converts it to and from a database
 * row. getContentValue writes each field under the column of the same name, including the spelling
 * TimeZoneStanderdName. setObject reads the same names back, so renaming a column means changing
 * both methods. Start and end are kept as separate UTC date and time strings, alongside a time
 * zone name and an offset.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class BeaconSensorNotification {

	/**
	 * The empty-string defaults mean a freshly built object writes empty text, not SQL NULL, into
	 * every column.
	 */
	public String EventID="", ID="", Name="", ParentID="", Desc="", DescType="", ImageUrl="", Messagefrequency="", ShowMessageInterval="",
			TimeZoneStanderdName="", UtcOffset="", ViewUserMsgTitle="", UTCStartDate="", UTCEndDate="", UTCStartTime="", UTCEndTime="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", EventID);
		values.put("ID", ID);
		values.put("Name", Name);
		values.put("ParentID", ParentID);
		values.put("Desc", Desc);
		values.put("DescType", DescType);
		values.put("ImageUrl", ImageUrl);
		values.put("Messagefrequency", Messagefrequency);
		values.put("ShowMessageInterval", ShowMessageInterval);
		values.put("TimeZoneStanderdName", TimeZoneStanderdName);
		values.put("UtcOffset", UtcOffset);
		values.put("ViewUserMsgTitle", ViewUserMsgTitle);
		values.put("UTCStartDate", UTCStartDate);
		values.put("UTCEndDate", UTCEndDate);
		values.put("UTCStartTime", UTCStartTime);
		values.put("UTCEndTime", UTCEndTime);
		return values;
	}

	/**
	 * Replaces all sixteen fields from the cursor's current row, so the cursor must be positioned
	 * before calling.
	 */
	public void setObject(Cursor cursor){
		EventID=cursor.getString(cursor.getColumnIndex("EventID"));
		ID=cursor.getString(cursor.getColumnIndex("ID"));
		Name=cursor.getString(cursor.getColumnIndex("Name"));
		ParentID=cursor.getString(cursor.getColumnIndex("ParentID"));
		Desc=cursor.getString(cursor.getColumnIndex("Desc"));
		DescType=cursor.getString(cursor.getColumnIndex("DescType"));
		ImageUrl=cursor.getString(cursor.getColumnIndex("ImageUrl"));
		Messagefrequency=cursor.getString(cursor.getColumnIndex("Messagefrequency"));
		ShowMessageInterval=cursor.getString(cursor.getColumnIndex("ShowMessageInterval"));
		TimeZoneStanderdName=cursor.getString(cursor.getColumnIndex("TimeZoneStanderdName"));
		UtcOffset=cursor.getString(cursor.getColumnIndex("UtcOffset"));
		ViewUserMsgTitle=cursor.getString(cursor.getColumnIndex("ViewUserMsgTitle"));
		UTCStartDate=cursor.getString(cursor.getColumnIndex("UTCStartDate"));
		UTCEndDate=cursor.getString(cursor.getColumnIndex("UTCEndDate"));
		UTCStartTime=cursor.getString(cursor.getColumnIndex("UTCStartTime"));
		UTCEndTime=cursor.getString(cursor.getColumnIndex("UTCEndTime"));
	}
}
