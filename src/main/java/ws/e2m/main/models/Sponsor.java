/*
 * Holds one sponsor row. getContentValue converts its seventeen string fields to column values,
 * and setObject reads them back from the current cursor row, with no transformation in either
 * direction.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Sponsor {

	/**
	 * SponsorMultiImageURLs and meetingAttendeeList are single strings copied whole, and nothing
	 * here splits them. layoutDisplayorder and DisplayOrderInCategory are also text, so a string
	 * sort would put 10 before 2.
	 */
	public String Address="", BoothNo="", ContactNo="", CountryName="", Description="", DisplayOrderInCategory="", Email="", SponsorMultiImageURLs="", eventID="", instanceId="", layoutDisplayorder="", meetingAttendeeList="", sponsorlogoURL="", sponsorname="", sponsortype="", viewType="", website="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		// The keys keep their own capitalisation, such as Instanceid, LayoutDisplayorder and
		// Sponsorname, and setObject looks up the same strings.
		values.put("Instanceid", instanceId);
		values.put("LayoutDisplayorder", layoutDisplayorder);
		values.put("SponsorlogoURL", sponsorlogoURL);
		values.put("Sponsorname", sponsorname);
		values.put("Sponsortype", sponsortype);
		values.put("Website", website);
		values.put("Address", Address);
		values.put("BoothNo", BoothNo);
		values.put("ContactNo", ContactNo);
		values.put("DisplayOrderInCategory", DisplayOrderInCategory);
		values.put("SponsorMultiImageURLs", SponsorMultiImageURLs);
		values.put("CountryName", CountryName);
		values.put("Description", Description);
		values.put("Email", Email);
		values.put("ViewType", viewType);
		values.put("MeetingAttendeeList", meetingAttendeeList);
		return values;
	}

	/**
	 * Expects the cursor on a row that has all seventeen columns; the fields are set in the same
	 * order that getContentValue puts them.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		instanceId=cursor.getString(cursor.getColumnIndex("Instanceid"));
		layoutDisplayorder=cursor.getString(cursor.getColumnIndex("LayoutDisplayorder"));
		sponsorlogoURL=cursor.getString(cursor.getColumnIndex("SponsorlogoURL"));
		sponsorname=cursor.getString(cursor.getColumnIndex("Sponsorname"));
		sponsortype=cursor.getString(cursor.getColumnIndex("Sponsortype"));
		website=cursor.getString(cursor.getColumnIndex("Website"));
		Address=cursor.getString(cursor.getColumnIndex("Address"));
		BoothNo=cursor.getString(cursor.getColumnIndex("BoothNo"));
		ContactNo=cursor.getString(cursor.getColumnIndex("ContactNo"));
		DisplayOrderInCategory=cursor.getString(cursor.getColumnIndex("DisplayOrderInCategory"));
		SponsorMultiImageURLs=cursor.getString(cursor.getColumnIndex("SponsorMultiImageURLs"));
		CountryName=cursor.getString(cursor.getColumnIndex("CountryName"));
		Description=cursor.getString(cursor.getColumnIndex("Description"));
		Email=cursor.getString(cursor.getColumnIndex("Email"));
		viewType=cursor.getString(cursor.getColumnIndex("ViewType"));
		meetingAttendeeList=cursor.getString(cursor.getColumnIndex("MeetingAttendeeList"));
	}
}
