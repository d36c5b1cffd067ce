/*
 * Models one event row of the local database as public string fields, with getContentValue and
 * setObject as a matched pair. getContentValue maps each field to its column name for an insert or
 * update, and setObject reads those same columns back from a cursor positioned on a row. The two
 * maps must stay in step, since several fields go under other names: IsFacebookShareEnable as
 * FacebookEnabled, fb_page_id as FaceBookPage, twitter_hashtag as TwitterPage and homeScrollType
 * as HomeMenuScroll. setObject also builds Branding from the four colour strings, and the date
 * helpers format startDate and endDate for display.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import ws.e2m.main.util.UtilClass;

public class Event {

	/**
	 * All 42 text fields start as "" and are all written by getContentValue and read by setObject;
	 * a new field is lost on reload unless it is added to both.
	 */
	public String IsFacebookShareEnable="", IsShowDatetime="", IsShowLocation="", IsTwitterShareEnable="", IsYammerShareEnable="", TintURL="", allowAnonymousQA="", allowAnonymousRate="", allowAnonymousVote="", bannerEnabled="", blog="", clientID="", contactInfo="", dateFormat="", description="", direction="", endDate="", eventID="", eventLogo="", eventName="", facebook="", fb_page_id="", font="", headerBar="", homeScrollType="", iconback="", isHomeMenuType="", isShowBanner="", lastUpdatedDate="", linkedIn="", moreMenu="", organizers="", shortAddress="", startDate="", timeZoneDateFormat="", topBar="", twitter="", twitter_hashtag="", types="", userId="", venueDescription="", venueGeoLocation="";
	/** Filled from the EventSettings rows of this event by whoever loads it. */
	public EventSetting mEventSetting = new EventSetting();
	/** Colours of Font, HeaderBar, TopBar and iconback, made by setObject. */
	public EventBranding Branding;
	/**
	 * Null until assigned; neither getContentValue nor setObject touches this list or the two
	 * below.
	 */
	public ArrayList<Disclaimer> listDisclaimerInfo;
	public ArrayList<UsefulInfo> listUsefulInfo;
	public ArrayList<EventMediaInfo> listMediaInfo;

	/**
	 * Returns a fresh ContentValues keyed by column name; mEventSetting, Branding and the three
	 * lists are not included and stay out of this row.
	 */
	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("ClientID", clientID);
		values.put("ContactInfo", contactInfo);
		values.put("Description", description);
		values.put("Direction", direction);
		values.put("StartDate", startDate);
		values.put("EndDate", endDate);
		values.put("EventLogo", eventLogo);
		values.put("EventName", eventName);
		values.put("LastUpdatedDate", lastUpdatedDate);
		values.put("MoreMenu", moreMenu);
		values.put("Organizers", organizers);
		values.put("ShortAddress", shortAddress);
		values.put("Facebook", facebook);
		values.put("LinkedIn", linkedIn);
		values.put("Twitter", twitter);
		values.put("Blog", blog);
		values.put("TimeZoneDateFormat", timeZoneDateFormat);
		values.put("VenueDescription", venueDescription);
		values.put("VenueGeoLocation", venueGeoLocation);
		values.put("AllowAnonymousQA", allowAnonymousQA);
		values.put("AllowAnonymousRate", allowAnonymousRate);
		values.put("AllowAnonymousVote", allowAnonymousVote);
		values.put("BannerEnabled", bannerEnabled);
		values.put("Font", font);
		values.put("HeaderBar", headerBar);
		values.put("TopBar", topBar);
		values.put("DateFormat", dateFormat);
		values.put("UserId", userId);
		values.put("iconback", iconback);
		values.put("FacebookEnabled", IsFacebookShareEnable);
		values.put("TwitterEnabled", IsTwitterShareEnable);
		values.put("YammerEnabled", IsYammerShareEnable);
		values.put("FaceBookPage", fb_page_id);
		values.put("TwitterPage", twitter_hashtag);
		values.put("TintURL", TintURL);
		values.put("isShowBanner", isShowBanner);
		values.put("Types", types);
		values.put("IsShowLocation", IsShowLocation);
		values.put("IsShowDatetime", IsShowDatetime);
		values.put("IsHomeMenuType", isHomeMenuType);
		values.put("HomeMenuScroll", homeScrollType);
		return values;
	}

	/**
	 * Reads the row the cursor is on, so the caller must have moved it to a row, and each named
	 * column must be in its projection, since getColumnIndex gives -1 for a missing name.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		clientID=cursor.getString(cursor.getColumnIndex("ClientID"));
		contactInfo=cursor.getString(cursor.getColumnIndex("ContactInfo"));
		description=cursor.getString(cursor.getColumnIndex("Description"));
		direction=cursor.getString(cursor.getColumnIndex("Direction"));
		startDate=cursor.getString(cursor.getColumnIndex("StartDate"));
		endDate=cursor.getString(cursor.getColumnIndex("EndDate"));
		eventLogo=cursor.getString(cursor.getColumnIndex("EventLogo"));
		eventName=cursor.getString(cursor.getColumnIndex("EventName"));
		lastUpdatedDate=cursor.getString(cursor.getColumnIndex("LastUpdatedDate"));
		moreMenu=cursor.getString(cursor.getColumnIndex("MoreMenu"));
		organizers=cursor.getString(cursor.getColumnIndex("Organizers"));
		shortAddress=cursor.getString(cursor.getColumnIndex("ShortAddress"));
		facebook=cursor.getString(cursor.getColumnIndex("Facebook"));
		linkedIn=cursor.getString(cursor.getColumnIndex("LinkedIn"));
		twitter=cursor.getString(cursor.getColumnIndex("Twitter"));
		blog=cursor.getString(cursor.getColumnIndex("Blog"));
		timeZoneDateFormat=cursor.getString(cursor.getColumnIndex("TimeZoneDateFormat"));
		venueDescription=cursor.getString(cursor.getColumnIndex("VenueDescription"));
		venueGeoLocation=cursor.getString(cursor.getColumnIndex("VenueGeoLocation"));
		allowAnonymousQA=cursor.getString(cursor.getColumnIndex("AllowAnonymousQA"));
		allowAnonymousRate=cursor.getString(cursor.getColumnIndex("AllowAnonymousRate"));
		allowAnonymousVote=cursor.getString(cursor.getColumnIndex("AllowAnonymousVote"));
		bannerEnabled=cursor.getString(cursor.getColumnIndex("BannerEnabled"));
		font=cursor.getString(cursor.getColumnIndex("Font"));
		headerBar=cursor.getString(cursor.getColumnIndex("HeaderBar"));
		topBar=cursor.getString(cursor.getColumnIndex("TopBar"));
		dateFormat=cursor.getString(cursor.getColumnIndex("DateFormat"));
		userId=cursor.getString(cursor.getColumnIndex("UserId"));
		iconback=cursor.getString(cursor.getColumnIndex("iconback"));
		IsFacebookShareEnable=cursor.getString(cursor.getColumnIndex("FacebookEnabled"));
		IsTwitterShareEnable=cursor.getString(cursor.getColumnIndex("TwitterEnabled"));
		IsYammerShareEnable=cursor.getString(cursor.getColumnIndex("YammerEnabled"));
		fb_page_id=cursor.getString(cursor.getColumnIndex("FaceBookPage"));
		twitter_hashtag=cursor.getString(cursor.getColumnIndex("TwitterPage"));
		TintURL=cursor.getString(cursor.getColumnIndex("TintURL"));
		isShowBanner=cursor.getString(cursor.getColumnIndex("isShowBanner"));
		types=cursor.getString(cursor.getColumnIndex("Types"));
		IsShowLocation=cursor.getString(cursor.getColumnIndex("IsShowLocation"));
		IsShowDatetime=cursor.getString(cursor.getColumnIndex("IsShowDatetime"));
		isHomeMenuType=cursor.getString(cursor.getColumnIndex("IsHomeMenuType"));
		homeScrollType=cursor.getString(cursor.getColumnIndex("HomeMenuScroll"));
		// Built last, after the colour fields are read, so Branding holds this row's strings;
		// changing font or the other three later does not update it until setObject runs again.
		Branding=new EventBranding(font, headerBar, topBar, iconback);
	}

	/** "start - end" as stored, or "" when either date is missing. */
	public String getDurationDate(){
		// The dates are trimmed only after this check; e.g. startDate " A " and endDate "B" give
		// "A - B", while a null or blank endDate gives "" even when startDate is set.
		if(UtilClass.isNullOrBlank(startDate) || UtilClass.isNullOrBlank(endDate))
			return "";
		return startDate.trim()+" - "+endDate.trim();
	}

	/** The event's dates in its own dateFormat, for the venue screen. */
	public String getMapEventDurationDate(){
		// Reuses getDurationDate's check so both dates are present before either is converted; an
		// empty result there means "" here too.
		if(getDurationDate().length()==0)
			return "";
		// Each trimmed date is converted on its own from UtilClass.inputDateFormat into this
		// event's dateFormat, then the two are joined with " - ".
		return UtilClass.TimeStampConverter(UtilClass.inputDateFormat, startDate.trim(), dateFormat)+" - "
				+UtilClass.TimeStampConverter(UtilClass.inputDateFormat, endDate.trim(), dateFormat);
	}
}
