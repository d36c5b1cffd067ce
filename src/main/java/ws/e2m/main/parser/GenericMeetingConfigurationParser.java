/*
 * Parses a meeting-configuration JSON payload for one event and writes it to the local database
 * through DataBaseHandler. doParseMeetingConfiguration records the payload's last-modified stamp
 * and keeps the top-level IsNewMeeting and hex-code values in public fields. It clears the event's
 * stored rows when Deleted is present. It then turns each object of Data, AttendeeData and
 * GeniusData into a model through the matching private builder and hands the lists to the
 * database. The attendee builder reads the shared top-level fields, so they must be set before
 * AttendeeData is walked, as the order here does; the attendee and genius builders also cache a
 * lab icon in a per-event folder and store its local path.
 */
package ws.e2m.main.parser;

import static ws.e2m.main.util.UtilClass.BLANK_DATE;
import static ws.e2m.main.util.UtilClass.isNullOrBlank;
import static ws.e2m.main.util.UtilClass.removeCommaAtEnd;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MeetingConfiguration;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingConfigurationGenuis;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class GenericMeetingConfigurationParser {
	/**
	 * Each list is replaced with a new one whenever its array is present in the payload, so it
	 * only holds models from the latest call.
	 */
	private ArrayList<MeetingConfiguration> meetingConfigurationList;
	private ArrayList<MeetingConfigurationAttendee> attendeeMeetingConfigurationList;
	private ArrayList<MeetingConfigurationGenuis> genuisMeetingConfigurationList;
	/**
	 * Set by doParseMeetingConfiguration from the payload's top level; accept, cancel, pending and
	 * isNewMeeting are copied into every attendee model, while deleted only holds the Deleted text
	 * with its trailing comma removed.
	 */
	public String deleted,accept,cancel,pending,isNewMeeting;
	String lastModifiedDate;
	public UtilClass util = UtilClass.getInstance();

	/**
	 * Keys missing from joResult read as empty strings through optString, so an absent section is
	 * skipped rather than failing.
	 */
	public void doParseMeetingConfiguration(DataBaseHandler db, JSONObject joResult, String eventId) {
		String dataType = joResult.optString("DataType");
		if (!isNullOrBlank(dataType))
			System.out.println(dataType);
		
		// The stamp is stored under the MEETINGCONFIGURATION key only when it is non-blank and
		// differs, ignoring case, from the BLANK_DATE marker, so a blank or placeholder stamp is
		// never recorded.
		lastModifiedDate = joResult.optString("LastModifiedDate");
		if (!isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(BLANK_DATE)) {
			db.insertLastUpdateTime("MEETINGCONFIGURATION", lastModifiedDate, eventId, null);
		}

		// Read before any array is walked because getMeetingConfigurationAttendee copies these
		// values into each attendee model; moving these lines below the AttendeeData loop would
		// leave attendees with the values from the previous call.
		isNewMeeting = joResult.optString("IsNewMeeting");
		accept = joResult.optString("AcceptedHexCode");
		cancel = joResult.optString("CanceledHexCode");
		pending = joResult.optString("PendingConfHexCode");
		
		String d = joResult.optString("Deleted");
		// Any non-blank Deleted value clears every row for this event from all three tables, not
		// only the listed ids, and this runs before the inserts so the rows from this payload are
		// the ones left.
		if (!isNullOrBlank(d)) {
			deleted = removeCommaAtEnd(d);
			
			System.out.println("-----Deleted-----"+deleted);
			db.ExecuteRequest("DELETE FROM MeetingConfiguration WHERE EventID=" + eventId);
			db.ExecuteRequest("DELETE FROM MeetingConfigurationAttendee WHERE EventID=" + eventId);
			db.ExecuteRequest("DELETE FROM MeetingConfigurationGenuis WHERE EventID=" + eventId);
		}
		
		// optJSONArray returns null when Data is missing or not an array, in which case no
		// configuration models are built.
		JSONArray joResultArray = joResult.optJSONArray("Data");
		
		if(joResultArray != null) {
			int len = joResultArray.length();
			meetingConfigurationList = new ArrayList<MeetingConfiguration>();

			for (int i = 0; i < len; i++) {
				// optJSONObject gives null for entries that are not objects, and those entries are
				// skipped.
				JSONObject obj = joResultArray.optJSONObject(i);

				if(obj != null) {
					MeetingConfiguration b = getMeetingConfiguration(obj);
					meetingConfigurationList.add(b);

					if(meetingConfigurationList != null && !meetingConfigurationList.isEmpty()) {
						db.insertorupdateMeetingConfigure(meetingConfigurationList);
					}
				}
			}
		}

		// Attendee entries go through the builder that also pulls in the shared top-level values
		// and the lab icon.
		JSONArray attendeeData = joResult.optJSONArray("AttendeeData");
		
		if(attendeeData != null) {
			int lengh = attendeeData.length();
			attendeeMeetingConfigurationList = new ArrayList<MeetingConfigurationAttendee>();
			for (int i = 0; i < lengh; i++) {
				JSONObject obj = attendeeData.optJSONObject(i);
				if(obj != null){
					MeetingConfigurationAttendee b = getMeetingConfigurationAttendee(obj);
					attendeeMeetingConfigurationList.add(b);
	
					if(attendeeMeetingConfigurationList != null && !attendeeMeetingConfigurationList.isEmpty()) {
						db.insertorupdateMeetingConfigurationAttendee(attendeeMeetingConfigurationList);
					}				
				}
			}
		}

		// The payload key is GeniusData, stored through the Genuis-named model and table.
		JSONArray genuisData = joResult.optJSONArray("GeniusData");
		
		if(genuisData != null) {
			int lengh = genuisData.length();
			genuisMeetingConfigurationList = new ArrayList<MeetingConfigurationGenuis>();
			for (int i = 0; i < lengh; i++) {
				JSONObject obj = genuisData.optJSONObject(i);
				if(obj != null){
					MeetingConfigurationGenuis b = getMeetingConfigurationGenuis(obj);
					genuisMeetingConfigurationList.add(b);
	
					if(genuisMeetingConfigurationList != null && !genuisMeetingConfigurationList.isEmpty()) {
						db.insertorupdateMeetingConfigurationGenuis(genuisMeetingConfigurationList);
					}				
				}
			}
		}
	}
	
	/**
	 * Each field is set only when its key has non-blank text, so missing keys leave the model's
	 * own defaults in place.
	 */
	private MeetingConfiguration getMeetingConfiguration(JSONObject jo) {
		MeetingConfiguration b = new MeetingConfiguration();
		
		String s = jo.optString("EventID");
		if (!isNullOrBlank(s))
			b.eventID = s;
			
		s = jo.optString("LastModifiedDate");
		if (!isNullOrBlank(s))
			b.LastModifiedDateTime = s;
		
		// Dates arrive as yyyy-MM-dd and are stored as dd/MM/yyyy, so the day and year swap ends
		// and the dashes become slashes.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		SimpleDateFormat sdfs = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
		String str = "";
		
		s = jo.optString("ActivationEndDate");
		if (!isNullOrBlank(s)) {
			try {
				str = sdfs.format(sdf.parse(s));
			} catch (ParseException e) {
				e.printStackTrace();
				str = "";
			}
			b.ActivationEndDate = str;
		}
		
		s = jo.optString("ActivationEndTime");
		if (!isNullOrBlank(s))
			b.ActivationEndTime = s;
		
		s = jo.optString("ActivationStartDate");
		if (!isNullOrBlank(s)) {
			try {
				str = sdfs.format(sdf.parse(s));
			} catch (ParseException e) {
				e.printStackTrace();
				str = "";
			}
			b.ActivationStartDate = str;
		}
			
		s = jo.optString("ActivationStartTime");
		if (!isNullOrBlank(s))
			b.ActivationStartTime = s;
		
		s = jo.optString("SetUpMeeting");
		if (!isNullOrBlank(s))
			b.SetUpMeeting = s;
		
		s = jo.optString("TimeSlot");
		if (!isNullOrBlank(s))
			b.TimeSlot = s;
		
		s = jo.optString("TimeZoneID");
		if (!isNullOrBlank(s))
			b.TimeZoneID = s;
		
		s = jo.optString("TimeZoneName");
		if (!isNullOrBlank(s))
			b.TimeZoneName = s;
		
		s = jo.optString("DynamicLocation");
		if (!isNullOrBlank(s))
			b.DynamicLocation = s;
		
		s = jo.optString("DynamicLocationID");
		if (!isNullOrBlank(s))
			b.DynamicLocationID = s;
		
		// The JSON key is utcOffSet in lower camel case, unlike the other keys, and it is stored
		// in OffSet.
		s = jo.optString("utcOffSet");
		if (!isNullOrBlank(s))
			b.OffSet = s;
		
		return b;
	}
	
	/**
	 * Builds an attendee model with the same scheduling fields as getMeetingConfiguration, plus
	 * break times, display texts, a local lab icon path and the shared top-level values from the
	 * current doParseMeetingConfiguration call.
	 */
	private MeetingConfigurationAttendee getMeetingConfigurationAttendee(JSONObject jo) {
		MeetingConfigurationAttendee b = new MeetingConfigurationAttendee();
		
		String s = jo.optString("EventID");
		if (!isNullOrBlank(s))
			b.eventID = s;
			
		s = jo.optString("LastModifiedDate");
		if (!isNullOrBlank(s))
			b.LastModifiedDateTime = s;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		SimpleDateFormat sdfs = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
		String str = "";
		
		s = jo.optString("ActivationEndDate");
		if (!isNullOrBlank(s)) {
			try {
				str = sdfs.format(sdf.parse(s));
			} catch (ParseException e) {
				e.printStackTrace();
				str = "";
			}
			b.ActivationEndDate = str;
		}
		
		s = jo.optString("ActivationEndTime");
		if (!isNullOrBlank(s))
			b.ActivationEndTime = s;
		
		s = jo.optString("ActivationStartDate");
		if (!isNullOrBlank(s)) {
			try {
				str = sdfs.format(sdf.parse(s));
			} catch (ParseException e) {
				e.printStackTrace();
				str = "";
			}
			b.ActivationStartDate = str;
		}
			
		s = jo.optString("ActivationStartTime");
		if (!isNullOrBlank(s))
			b.ActivationStartTime = s;
		
		s = jo.optString("SetUpMeeting");
		if (!isNullOrBlank(s))
			b.SetUpMeeting = s;
		
		s = jo.optString("TimeSlot");
		if (!isNullOrBlank(s))
			b.TimeSlot = s;
		
		s = jo.optString("TimeZoneID");
		if (!isNullOrBlank(s))
			b.TimeZoneID = s;
		
		s = jo.optString("TimeZoneName");
		if (!isNullOrBlank(s))
			b.TimeZoneName = s;
		
		s = jo.optString("DynamicLocation");
		if (!isNullOrBlank(s))
			b.DynamicLocation = s;
		
		s = jo.optString("DynamicLocationID");
		if (!isNullOrBlank(s))
			b.DynamicLocationID = s;
		
		s = jo.optString("utcOffSet");
		if (!isNullOrBlank(s))
			b.OffSet = s;
		
		s = jo.optString("MorningTimeBreak");
		if (!isNullOrBlank(s))
			b.MorningTimeBreak = s;
		
		s = jo.optString("AfternoonTimeBreak");
		if (!isNullOrBlank(s))
			b.AfternoonTimeBreak = s;
		
		// Like accept, cancel and pending below, this comes from the enclosing payload rather than
		// from jo, so every attendee in one call gets the same value.
		if (!isNullOrBlank(isNewMeeting))
			b.IsNewMeeting = isNewMeeting;
		
		s = jo.optString("LabIcon");
		if (!isNullOrBlank(s))
			b.AttendeeLabIcon = s;
		
		// download the lab icon unless it is already cached locally
		if(!isNullOrBlank(b.AttendeeLabIcon)) {
			// The file name is the text after the last slash; with no slash, lastIndexOf gives -1
			// and the whole value is used, so icons/lab.png gives lab.png and lab.png stays
			// lab.png.
			int index = b.AttendeeLabIcon.lastIndexOf('/');
			String fileName = b.AttendeeLabIcon.substring(index + 1);
			
			String urlIcon = "";
			// A value not starting with http is treated as a path relative to EVENTCMS_BASE and
			// joined with a slash; any https value already passes the http test.
			if (!(b.AttendeeLabIcon.startsWith("http") || b.AttendeeLabIcon.startsWith("https")))
				urlIcon = HttpManager.EVENTCMS_BASE + "/" + b.AttendeeLabIcon;
			else
				urlIcon = b.AttendeeLabIcon;
			
			// Icons are cached in a folder chosen per event from the model's eventID.
			String iconsDirPath = UtilClass.getInstance().setMeetingIconsDirPath(b.eventID);
			
			File f = new File(iconsDirPath, fileName);
			
			// An existing file is reused without a download. Otherwise the downloaded path
			// replaces the remote value, and if the download returns null or an empty string the
			// field keeps the original remote or relative value.
			if (!f.exists()) {
				HttpManager httpMgr = new HttpManager();
				String strPath = httpMgr.downloadFromUrl(urlIcon, iconsDirPath, fileName.trim());

				if(strPath != null && strPath.length() > 0)
					b.AttendeeLabIcon = strPath;
			} else {
				b.AttendeeLabIcon = f.getAbsolutePath();
			}
		}
		
		s = jo.optString("LogoDescription");
		if (!isNullOrBlank(s))
			b.LogoDescription = s;
		
		s = jo.optString("TabName");
		if (!isNullOrBlank(s))
			b.TabName = s;
		
		s = jo.optString("HeaderMeetingScreenText");
		if (!isNullOrBlank(s))
			b.HeaderMeetingScreenText = s;
		
		s = jo.optString("HeaderDatetime");
		if (!isNullOrBlank(s))
			b.HeaderDatetime = s;
		
		s = jo.optString("TimeTabNames");
		if (!isNullOrBlank(s))
			b.TimeTabNames = s;
		
		s = jo.optString("HeaderMeetingDetailText");
		if (!isNullOrBlank(s))
			b.HeaderMeetingDetailText = s;
		
		s = jo.optString("HeaderLocationText");
		if (!isNullOrBlank(s))
			b.HeaderLocationText = s;
		
		s = jo.optString("UserSelectLocation");
		if (!isNullOrBlank(s))
			b.UserSelectLocation = s;
		
		s = jo.optString("OpenLocation");
		if (!isNullOrBlank(s))
			b.OpenLocation = s;
		
		s = jo.optString("PollTitle");
		if (!isNullOrBlank(s))
			b.PollTitle = s;
		
		s = jo.optString("MeetingHeaderText");
		if (!isNullOrBlank(s))
			b.MeetingHeaderText = s;
		
		// The hex codes are copied only when the payload carried them, leaving the model defaults
		// otherwise.
		if (!isNullOrBlank(accept))
			b.AcceptedHexCode = accept;
		
		if (!isNullOrBlank(cancel))
			b.CanceledHexCode = cancel;
		
		if (!isNullOrBlank(pending))
			b.PendingConfHexCode = pending;

		return b;
	}
	
	/**
	 * Builds a genius model that mirrors the attendee builder but adds two meeting descriptions
	 * and takes none of the shared isNewMeeting or hex-code values.
	 */
	private MeetingConfigurationGenuis getMeetingConfigurationGenuis(JSONObject jo) {
		MeetingConfigurationGenuis b = new MeetingConfigurationGenuis();

		String s = jo.optString("EventID");
		if (!isNullOrBlank(s))
			b.eventID = s;
			
		s = jo.optString("LastModifiedDate");
		if (!isNullOrBlank(s))
			b.LastModifiedDateTime = s;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		SimpleDateFormat sdfs = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
		String str = "";
		
		s = jo.optString("ActivationEndDate");
		if (!isNullOrBlank(s)) {
			try {
				str = sdfs.format(sdf.parse(s));
			} catch (ParseException e) {
				e.printStackTrace();
				str = "";
			}
			b.ActivationEndDate = str;
		}
		
		s = jo.optString("ActivationEndTime");
		if (!isNullOrBlank(s))
			b.ActivationEndTime = s;
		
		s = jo.optString("ActivationStartDate");
		if (!isNullOrBlank(s)) {
			try {
				str = sdfs.format(sdf.parse(s));
			} catch (ParseException e) {
				e.printStackTrace();
				str = "";
			}
			b.ActivationStartDate = str;
		}
			
		s = jo.optString("ActivationStartTime");
		if (!isNullOrBlank(s))
			b.ActivationStartTime = s;
		
		s = jo.optString("SetUpMeeting");
		if (!isNullOrBlank(s))
			b.SetUpMeeting = s;
		
		s = jo.optString("TimeSlot");
		if (!isNullOrBlank(s))
			b.TimeSlot = s;
		
		s = jo.optString("TimeZoneID");
		if (!isNullOrBlank(s))
			b.TimeZoneID = s;
		
		s = jo.optString("TimeZoneName");
		if (!isNullOrBlank(s))
			b.TimeZoneName = s;
		
		s = jo.optString("DynamicLocation");
		if (!isNullOrBlank(s))
			b.DynamicLocation = s;
		
		s = jo.optString("DynamicLocationID");
		if (!isNullOrBlank(s))
			b.DynamicLocationID = s;
		
		s = jo.optString("utcOffSet");
		if (!isNullOrBlank(s))
			b.OffSet = s;
		
		s = jo.optString("MorningTimeBreak");
		if (!isNullOrBlank(s))
			b.MorningTimeBreak = s;
		
		s = jo.optString("AfternoonTimeBreak");
		if (!isNullOrBlank(s))
			b.AfternoonTimeBreak = s;

		s = jo.optString("LabIcon");
		if (!isNullOrBlank(s))
			b.GeniusLabIcon = s;
		
		// download the lab icon unless it is already cached locally
		if(!isNullOrBlank(b.GeniusLabIcon)) {
			// The lab icon is handled the same way as in the attendee builder, with the local path
			// stored in GeniusLabIcon.
			int index = b.GeniusLabIcon.lastIndexOf('/');
			String fileName = b.GeniusLabIcon.substring(index + 1);
			
			String urlIcon = "";
			if (!(b.GeniusLabIcon.startsWith("http") || b.GeniusLabIcon.startsWith("https")))
				urlIcon = HttpManager.EVENTCMS_BASE + "/" + b.GeniusLabIcon;
			else
				urlIcon = b.GeniusLabIcon;
			
			String iconsDirPath = UtilClass.getInstance().setMeetingIconsDirPath(b.eventID);
			File f = new File(iconsDirPath, fileName);
			
			if (!f.exists()) {
				HttpManager httpMgr = new HttpManager();
				String strPath = httpMgr.downloadFromUrl(urlIcon, iconsDirPath, fileName.trim());

				if(strPath != null && strPath.length() > 0)
					b.GeniusLabIcon = strPath;
			} else {
				b.GeniusLabIcon = f.getAbsolutePath();
			}
		}

		s = jo.optString("MeetingDescription1");
		if (!isNullOrBlank(s))
			b.MeetingDescription1 = s;
		
		s = jo.optString("MeetingDescription2");
		if (!isNullOrBlank(s))
			b.MeetingDescription2 = s;
		
		s = jo.optString("LogoDescription");
		if (!isNullOrBlank(s))
			b.LogoDescription = s;
		
		s = jo.optString("TabName");
		if (!isNullOrBlank(s))
			b.TabName = s;
		
		s = jo.optString("HeaderMeetingScreenText");
		if (!isNullOrBlank(s))
			b.HeaderMeetingScreenText = s;
		
		s = jo.optString("HeaderDatetime");
		if (!isNullOrBlank(s))
			b.HeaderDatetime = s;
		
		s = jo.optString("TimeTabNames");
		if (!isNullOrBlank(s))
			b.TimeTabNames = s;
		
		s = jo.optString("HeaderMeetingDetailText");
		if (!isNullOrBlank(s))
			b.HeaderMeetingDetailText = s;
		
		s = jo.optString("HeaderLocationText");
		if (!isNullOrBlank(s))
			b.HeaderLocationText = s;
		
		s = jo.optString("UserSelectLocation");
		if (!isNullOrBlank(s))
			b.UserSelectLocation = s;
		
		s = jo.optString("OpenLocation");
		if (!isNullOrBlank(s))
			b.OpenLocation = s;
		
		s = jo.optString("PollTitle");
		if (!isNullOrBlank(s))
			b.PollTitle = s;
		
		s = jo.optString("MeetingHeaderText");
		if (!isNullOrBlank(s))
			b.MeetingHeaderText = s;

		return b;
	}
}
