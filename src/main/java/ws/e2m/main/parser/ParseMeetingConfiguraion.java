/*
 * Decrypts a meeting-configuration response into this object's public fields and into model
 * objects for the caller. doParse reads the outer "MeetingConfigurationAttendee" object and
 * derives k1 from the caller's key with "default". Each setting is then stored twice: in the
 * matching field here and on a single MeetingConfigurationAttendee, which becomes the only entry
 * of meetingConfigurationAttendeeList. Elements of the nested "MeetingLocation" array are
 * decrypted by getLocation with the same k1 and tagged with the event ID. An exception anywhere in
 * the parse sets both lists to null.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingLocation;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * This class is used to parse meeting configuration.
 *
 */
public class ParseMeetingConfiguraion {

	/**
	 * eventID and parentID come from doParse's arguments, not from the JSON.
	 */
	public String eventID;
	public String parentID;
	public String entityID;
	public String deleted; 
	public String lastModifiedDate;
	
	public String StatusCode;
	
	public String Message;
	public String PushMessage;
	public String EventShortName;
	public String EmailNofification;
	public String PushNotificationEnabled;

	/**
	 * Decrypted settings, each also copied onto the attendee object; a setting stays null (or
	 * keeps an earlier value) when its key is missing or blank.
	 */
	public String SetUpMeeting;
	public String ActivationStartTime;
	public String ActivationEndTime;
	public String ActivationStartDate;
	public String ActivationEndDate;
	public String TimeSlot;
	public String LastModifiedDateTime;
	public String CreateDateTime;
	public String CreatedBy;
	public String ModifiedBy;
	public String TimeZoneName;
	public String TimeZoneID;

	/**
	 * Holds exactly one attendee after a successful parse.
	 */
	public ArrayList<MeetingConfigurationAttendee> meetingConfigurationAttendeeList;

	/**
	 * Stays null, or keeps an earlier list, when the "MeetingLocation" array is absent.
	 */
	public ArrayList<MeetingLocation> meetingLocationList;

	public ParseMeetingConfiguraion() {

	}

	/**
	 * function to parse meeting configuration.
	 * 
	 * @param jsonString
	 *            : json string.
	 * @param oldParentID
	 *            : parent ID.
	 * @param eventID
	 *            : event ID.
	 */
	public void doParse(String jsonString, String oldParentID,String eventID, String key) {

		if (!UtilClass.isNullOrBlank(jsonString)) {
			try {
				final JSONObject jsonObject = new JSONObject(jsonString);

				final JSONObject obj = jsonObject.optJSONObject("MeetingConfigurationAttendee");

				if (obj == null)
					return;

				// A blank key returns before the lists are created, so they keep whatever value
				// they had before.
				if (UtilClass.isNullOrBlank(key))
					return;
				
				
				// A new list is created on every call that gets past the checks, replacing any
				// previous one.
				meetingConfigurationAttendeeList=new ArrayList<MeetingConfigurationAttendee>();
				
				MeetingConfigurationAttendee meetingConfigurationAttendee=new MeetingConfigurationAttendee();
				
				this.eventID = eventID;
				this.parentID=oldParentID;
				// The attendee carries the same eventID as the parser itself.
				meetingConfigurationAttendee.eventID=eventID;
				
				
				final String k1 = EncryptionDecryption.decryptString(key, "default");
				String tempString;


				tempString = obj.optString("SetUpMeeting");
				if (!UtilClass.isNullOrBlank(tempString)) {
					SetUpMeeting = EncryptionDecryption.decryptString(tempString, k1);
					System.out.println("-----SetUpMeeting-----" + SetUpMeeting);
					meetingConfigurationAttendee.SetUpMeeting=SetUpMeeting;
				}
				tempString = obj.optString("ActivationStartTime");
				if (!UtilClass.isNullOrBlank(tempString)) {
					ActivationStartTime = EncryptionDecryption.decryptString(tempString, k1);
					System.out.println("-----ActivationStartTime-----" + ActivationStartTime);
					meetingConfigurationAttendee.ActivationStartTime=ActivationStartTime;
				}
				tempString = obj.optString("ActivationEndTime");
				if (!UtilClass.isNullOrBlank(tempString)) {
					ActivationEndTime = EncryptionDecryption.decryptString(tempString, k1);
					System.out.println("-----ActivationEndTime-----" + ActivationEndTime);
					meetingConfigurationAttendee.ActivationEndTime=ActivationEndTime;
				}
				tempString = obj.optString("ActivationStartDate");
				if (!UtilClass.isNullOrBlank(tempString)) {
					ActivationStartDate = EncryptionDecryption.decryptString(tempString, k1);
					System.out.println("-----ActivationStartDate-----" + ActivationStartDate);
					meetingConfigurationAttendee.ActivationStartDate=ActivationStartDate;
					
				}
				tempString = obj.optString("ActivationEndDate");
				if (!UtilClass.isNullOrBlank(tempString)) {
					ActivationEndDate = EncryptionDecryption.decryptString(tempString, k1);
					System.out.println("-----ActivationEndDate-----" + ActivationEndDate);
					meetingConfigurationAttendee.ActivationEndDate=ActivationEndDate;
				}
				tempString = obj.optString("TimeSlot");
				if (!UtilClass.isNullOrBlank(tempString)) {
					TimeSlot = EncryptionDecryption.decryptString(tempString, k1);
					System.out.println("-----TimeSlot-----" + TimeSlot);
					meetingConfigurationAttendee.TimeSlot=TimeSlot;
				}
				tempString = obj.optString("LastModifiedDateTime");
				if (!UtilClass.isNullOrBlank(tempString)) {
					LastModifiedDateTime = EncryptionDecryption.decryptString(tempString, k1);
					System.out.println("-----LastModifiedDateTime-----" + LastModifiedDateTime);
					meetingConfigurationAttendee.LastModifiedDateTime=LastModifiedDateTime;
				}
			
				tempString = obj.optString("TimeZoneName");
				if (!UtilClass.isNullOrBlank(tempString)) {
					TimeZoneName = EncryptionDecryption.decryptString(tempString, k1);
					System.out.println("-----TimeZoneName-----" + TimeZoneName);
					meetingConfigurationAttendee.TimeZoneName=TimeZoneName;
				}
				tempString = obj.optString("TimeZoneID");
				if (!UtilClass.isNullOrBlank(tempString)) {
					TimeZoneID = EncryptionDecryption.decryptString(tempString, k1);
					System.out.println("-----TimeZoneID-----" + TimeZoneID);
					meetingConfigurationAttendee.TimeZoneID=TimeZoneID;
				}
				// The attendee is added only after all settings are decrypted, so it holds every
				// value found in the object.
				meetingConfigurationAttendeeList.add(meetingConfigurationAttendee);
				
				
				
				// "MeetingLocation" is nested inside the attendee object, not at the top level of
				// the response.
				final JSONArray jArr = obj.optJSONArray("MeetingLocation");

				if (jArr != null) {

					final int length = jArr.length();
					meetingLocationList = new ArrayList<MeetingLocation>(length);

					for (int index = 0; index < length; index++) {

						JSONObject jobj = jArr.optJSONObject(index);
						
						if (jobj != null) {
							MeetingLocation object = getLocation(jobj,k1);
							// Each location is tagged with the eventID argument, because
							// getLocation reads no event ID from the JSON.
							object.eventID = eventID;
							meetingLocationList.add(object);
						} 
					}

				} 
			} catch (Exception e) {
				e.printStackTrace();
				// Both lists are cleared even when the failure happened only in the location loop,
				// so callers see null rather than a partial result. The scalar fields keep
				// whatever was decrypted before the failure.
				meetingConfigurationAttendeeList = null;
				meetingLocationList = null;
			}
		}

	}

	/**
	 * get meeting Location object.
	 */

	private MeetingLocation getLocation(JSONObject jobj,String k1) {

		// Only LocationID and LocationName are decrypted with k1; other properties of the element
		// are ignored.
		MeetingLocation meetingLocation=new MeetingLocation();
		
		String tempString = jobj.optString("LocationID");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meetingLocation.LocationID = EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("LocationName");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meetingLocation.LocationName = EncryptionDecryption.decryptString(tempString,k1);
		}

		System.out.println("--meetingLocation ------"+meetingLocation.toString());
		
		return meetingLocation;
	}

}
