/*
 * Extends the base meeting settings with the attendee tab's labels, header texts, time breaks,
 * location options and status colour codes. Both overrides call the base method first. One row
 * therefore carries thirteen base columns plus eighteen of its own, 31 in all, and a read and a
 * write use the same 31 keys.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/** The meeting configuration of attendee meetings: the common settings of MeetingConfiguration and the attendee tab's own. */
public class MeetingConfigurationAttendee extends MeetingConfiguration {

	public String AcceptedHexCode="", AfternoonTimeBreak="", AttendeeLabIcon="", CanceledHexCode="", HeaderDatetime="", HeaderLocationText="", HeaderMeetingDetailText="", HeaderMeetingScreenText="", IsNewMeeting="", LogoDescription="", MeetingHeaderText="", MorningTimeBreak="", OpenLocation="", PendingConfHexCode="", PollTitle="", TabName="", TimeTabNames="", UserSelectLocation="";

	@Override
	public ContentValues getContentValue(){
		// Starts from the base class's ContentValues and adds to it. Since ContentValues is keyed
		// by name, a key repeated here would replace the base value.
		ContentValues values = super.getContentValue();
		// The two time-break values stay text; nothing here parses them into times.
		values.put("MorningTimeBreak", MorningTimeBreak);
		values.put("AfternoonTimeBreak", AfternoonTimeBreak);
		values.put("IsNewMeeting", IsNewMeeting);
		values.put("AttendeeLabIcon", AttendeeLabIcon);
		values.put("LogoDescription", LogoDescription);
		values.put("TabName", TabName);
		values.put("HeaderMeetingScreenText", HeaderMeetingScreenText);
		values.put("HeaderDatetime", HeaderDatetime);
		values.put("TimeTabNames", TimeTabNames);
		values.put("HeaderMeetingDetailText", HeaderMeetingDetailText);
		values.put("HeaderLocationText", HeaderLocationText);
		values.put("UserSelectLocation", UserSelectLocation);
		values.put("OpenLocation", OpenLocation);
		// The three colour-code fields are stored under shorter keys: AcceptedHexCode as
		// AcceptedCode, CanceledHexCode as CanceledCode and PendingConfHexCode as PendingCode.
		// setObject reads the same short keys.
		values.put("AcceptedCode", AcceptedHexCode);
		values.put("CanceledCode", CanceledHexCode);
		values.put("PendingCode", PendingConfHexCode);
		values.put("PollTitle", PollTitle);
		values.put("MeetingHeaderText", MeetingHeaderText);
		return values;
	}

	@Override
	public void setObject(Cursor cursor){
		// Reads the base columns first. The cursor must therefore be on a row that carries all 31
		// columns, the base ones included, not only this tab's.
		super.setObject(cursor);
		MorningTimeBreak=cursor.getString(cursor.getColumnIndex("MorningTimeBreak"));
		AfternoonTimeBreak=cursor.getString(cursor.getColumnIndex("AfternoonTimeBreak"));
		IsNewMeeting=cursor.getString(cursor.getColumnIndex("IsNewMeeting"));
		AttendeeLabIcon=cursor.getString(cursor.getColumnIndex("AttendeeLabIcon"));
		LogoDescription=cursor.getString(cursor.getColumnIndex("LogoDescription"));
		TabName=cursor.getString(cursor.getColumnIndex("TabName"));
		HeaderMeetingScreenText=cursor.getString(cursor.getColumnIndex("HeaderMeetingScreenText"));
		HeaderDatetime=cursor.getString(cursor.getColumnIndex("HeaderDatetime"));
		TimeTabNames=cursor.getString(cursor.getColumnIndex("TimeTabNames"));
		HeaderMeetingDetailText=cursor.getString(cursor.getColumnIndex("HeaderMeetingDetailText"));
		HeaderLocationText=cursor.getString(cursor.getColumnIndex("HeaderLocationText"));
		UserSelectLocation=cursor.getString(cursor.getColumnIndex("UserSelectLocation"));
		OpenLocation=cursor.getString(cursor.getColumnIndex("OpenLocation"));
		AcceptedHexCode=cursor.getString(cursor.getColumnIndex("AcceptedCode"));
		CanceledHexCode=cursor.getString(cursor.getColumnIndex("CanceledCode"));
		PendingConfHexCode=cursor.getString(cursor.getColumnIndex("PendingCode"));
		PollTitle=cursor.getString(cursor.getColumnIndex("PollTitle"));
		MeetingHeaderText=cursor.getString(cursor.getColumnIndex("MeetingHeaderText"));
	}
}
