/*
 * Extends MeetingConfiguration's row mapping with the expert-tab columns. getContentValue takes
 * the superclass's ContentValues and adds sixteen more text columns. setObject lets the superclass
 * read its own columns from the same cursor row before reading these. Both methods therefore need
 * the row to carry the superclass columns and these together. A field added here needs both a put
 * and a read under the same column name, or it will not survive a save and load.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/** The meeting configuration of expert (genius) meetings: the common settings of MeetingConfiguration and the expert tab's own. */
public class MeetingConfigurationGenuis extends MeetingConfiguration {

	/**
	 * The empty defaults last only until setObject runs. Cursor.getString returns null for a NULL
	 * column, so after a load any of these may be null.
	 */
	public String AfternoonTimeBreak="", GeniusLabIcon="", HeaderDatetime="", HeaderLocationText="", HeaderMeetingDetailText="", HeaderMeetingScreenText="", LogoDescription="", MeetingDescription1="", MeetingDescription2="", MeetingHeaderText="", MorningTimeBreak="", OpenLocation="", PollTitle="", TabName="", TimeTabNames="", UserSelectLocation="";

	@Override
	public ContentValues getContentValue(){
		// Starting from the superclass's map keeps its columns in the result. A put below with a
		// key the superclass already used would replace that value, since ContentValues keeps one
		// value per key.
		ContentValues values = super.getContentValue();
		values.put("MorningTimeBreak", MorningTimeBreak);
		values.put("AfternoonTimeBreak", AfternoonTimeBreak);
		values.put("GeniusLabIcon", GeniusLabIcon);
		values.put("MeetingDescription1", MeetingDescription1);
		values.put("MeetingDescription2", MeetingDescription2);
		values.put("LogoDescription", LogoDescription);
		values.put("TabName", TabName);
		values.put("HeaderMeetingScreenText", HeaderMeetingScreenText);
		values.put("HeaderDatetime", HeaderDatetime);
		values.put("TimeTabNames", TimeTabNames);
		values.put("HeaderMeetingDetailText", HeaderMeetingDetailText);
		values.put("HeaderLocationText", HeaderLocationText);
		values.put("UserSelectLocation", UserSelectLocation);
		values.put("OpenLocation", OpenLocation);
		values.put("PollTitle", PollTitle);
		values.put("MeetingHeaderText", MeetingHeaderText);
		return values;
	}

	@Override
	public void setObject(Cursor cursor){
		// The superclass reads its columns from the same row first, so the cursor must already be
		// positioned on the row before this call.
		super.setObject(cursor);
		MorningTimeBreak=cursor.getString(cursor.getColumnIndex("MorningTimeBreak"));
		AfternoonTimeBreak=cursor.getString(cursor.getColumnIndex("AfternoonTimeBreak"));
		GeniusLabIcon=cursor.getString(cursor.getColumnIndex("GeniusLabIcon"));
		MeetingDescription1=cursor.getString(cursor.getColumnIndex("MeetingDescription1"));
		MeetingDescription2=cursor.getString(cursor.getColumnIndex("MeetingDescription2"));
		LogoDescription=cursor.getString(cursor.getColumnIndex("LogoDescription"));
		TabName=cursor.getString(cursor.getColumnIndex("TabName"));
		HeaderMeetingScreenText=cursor.getString(cursor.getColumnIndex("HeaderMeetingScreenText"));
		HeaderDatetime=cursor.getString(cursor.getColumnIndex("HeaderDatetime"));
		TimeTabNames=cursor.getString(cursor.getColumnIndex("TimeTabNames"));
		HeaderMeetingDetailText=cursor.getString(cursor.getColumnIndex("HeaderMeetingDetailText"));
		HeaderLocationText=cursor.getString(cursor.getColumnIndex("HeaderLocationText"));
		UserSelectLocation=cursor.getString(cursor.getColumnIndex("UserSelectLocation"));
		OpenLocation=cursor.getString(cursor.getColumnIndex("OpenLocation"));
		PollTitle=cursor.getString(cursor.getColumnIndex("PollTitle"));
		MeetingHeaderText=cursor.getString(cursor.getColumnIndex("MeetingHeaderText"));
	}
}
