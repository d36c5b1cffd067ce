/*
 * Turns an encrypted meeting-list response into plain Meeting objects. doParse reads the outer
 * "Meetings" object. It derives a working key k1 by passing the caller's key through
 * EncryptionDecryption.decryptString with "default". It decrypts the status values into this
 * object's public fields, then hands each element of the inner "Meetings" array to getMeeting with
 * the same k1. Results stay in public fields for the caller to read after doParse returns.
 * meetingList stays as it was (null on a fresh instance) when parsing stops early or the array is
 * absent.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.Meeting;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * This class is used to parse meeting.
 *
 */
public class ParseMeeting {

	/**
	 * These IDs are copied from doParse's arguments once the response and key pass their checks;
	 * they are never read from the JSON.
	 */
	public String eventID;
	public String parentID;
	public String entityID;
	
	/**
	 * Status values decrypted from the outer "Meetings" object; each keeps its previous value
	 * (null on a fresh instance) when its key is missing or blank.
	 */
	public String deleted;
	public String lastModifiedDate;
	public String StatusCode;
	public String message;
	public String MeetingStatusList;
	public String IsSuccess;
	
	/**
	 * Holds one Meeting per object element of the inner "Meetings" array, in array order.
	 */
	public ArrayList<Meeting> meetingList;

	public ParseMeeting() {

	}

	/**
	 * function to parse meeting.
	 * 
	 * @param jsonString
	 *            : jsonstring
	 *            
	 */
	public void doParse(String jsonString,String mainParentID,String oldParentID,String eventID,String key) {

		// Null or blank input does nothing. Any exception thrown inside, from JSON parsing or from
		// decryption, is caught and dropped, and fields assigned before it stay in place.
		if (!UtilClass.isNullOrBlank(jsonString)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);

				// The envelope is an object named "Meetings" that itself holds an array also named
				// "Meetings".
				JSONObject obj = jsonObject.optJSONObject("Meetings");

				if (obj == null)
					return;

				// The key is checked after the envelope, and a blank key returns before any field,
				// including the three IDs, is touched.
				if (UtilClass.isNullOrBlank(key))
					return;
				
				this.eventID = eventID;
				// mainParentID goes to entityID and oldParentID to parentID, so swapping the
				// caller's arguments swaps these fields.
				this.parentID=oldParentID;
		
				this.entityID=mainParentID;
				
				
				// k1 is derived once and reused for every status field here and for every field
				// read by getMeeting.
				final String k1 = EncryptionDecryption.decryptString(key, "default");

				// optString yields an empty string for a missing key, so an absent field skips
				// decryption and keeps its previous value.
				String tempString = obj.optString("Deleted");
				if (!UtilClass.isNullOrBlank(tempString)) {
					deleted = EncryptionDecryption.decryptString(tempString, k1);
					System.out.println("-----Deleted-----" + deleted);
				}
				tempString = obj.optString("LastModifiedDate");
				if (!UtilClass.isNullOrBlank(tempString)) {
					lastModifiedDate = EncryptionDecryption.decryptString(tempString, k1);
					System.out.println("-----LastModified-----" + lastModifiedDate);
				}
				tempString = obj.optString("StatusCode");
				if (!UtilClass.isNullOrBlank(tempString)) {
					StatusCode = EncryptionDecryption.decryptString(tempString, k1);
					System.out.println("-----StatusCode-----" + StatusCode);
				}
				tempString = obj.optString("Message");
				if (!UtilClass.isNullOrBlank(tempString)) {
					message = EncryptionDecryption.decryptString(tempString, k1);
					System.out.println("-----Message--" + message);
				}
				tempString = obj.optString("MeetingStatusList");
				if (!UtilClass.isNullOrBlank(tempString)) {
					MeetingStatusList = EncryptionDecryption.decryptString(tempString, k1);
					System.out.println("-----MeetingStatusList-----" + MeetingStatusList);
				}
				tempString = obj.optString("IsSuccess");
				if (!UtilClass.isNullOrBlank(tempString)) {
					IsSuccess= EncryptionDecryption.decryptString(tempString, k1);
					System.out.println("-----IsSuccess-----" + IsSuccess);
				}
				

				// optJSONArray returns null when "Meetings" is missing or is not an array, which
				// leaves meetingList untouched.
				JSONArray jArr = obj.optJSONArray("Meetings");

				if (jArr != null) {

					final int length = jArr.length();
					// Capacity is the array length, but elements that are not objects are skipped,
					// so the list can be shorter; an array of [object, 5, object] gives two
					// meetings.
					meetingList = new ArrayList<Meeting>(length);

					for (int index = 0; index < length; index++) {

						JSONObject jobj = jArr.optJSONObject(index);
						
						if (jobj != null) {
							Meeting object = getMeeting(jobj, k1);
							meetingList.add(object);
						} 
					}

				} 
			} catch (Exception e) {

			}
		}

	}

	/**
	 * get meeting object.
	 */

	private Meeting getMeeting(JSONObject jobj, String k1) {

		// Each encrypted property of one array element is decrypted with k1 into a new Meeting; a
		// missing or blank property leaves that Meeting field at its default.
		Meeting meeting = new Meeting();
		String tempString = jobj.optString("CreateDate");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.CreateDate = EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("EventID");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.eventID = EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("IsAccepted");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.IsAccepted = EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("IsDeclined");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.IsDeclined = EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("IsReschedule");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.IsReschedule= EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("MeetingDate");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.MeetingDate = EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("MeetingDescription");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.MeetingDescription = EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("MeetingEndDateTime");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.MeetingEndDateTime= EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("MeetingEndTime");
		if (!UtilClass.isNullOrBlank(tempString)) {	 meeting.MeetingEndTime = EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("MeetingID");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.MeetingID= EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("MeetingStartDateTime");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.MeetingStartDateTime = EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("MeetingStartTime");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.MeetingStartTime = EncryptionDecryption.decryptString(tempString,k1);
		}
		tempString = jobj.optString("MeetingStatus");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.MeetingStatus = EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("MeetingTimeZone");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.MeetingTimeZone= EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("MeetingTitle");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.MeetingTitle= EncryptionDecryption.decryptString(tempString,k1);

		}
		// The JSON key "Venue" fills MeetingVenue, while the neighbouring keys match their field
		// names.
		tempString = jobj.optString("Venue");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.MeetingVenue=EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("Organiser");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.Organiser= EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("OrganiserCompanyName");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.OrganiserCompanyName= EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("OrganiserDesignation");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.OrganiserDesignation = EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("OrganiserName");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.OrganiserName = EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("Receiver");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.Receiver = EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("ReceiverCompanyName");
		if (!UtilClass.isNullOrBlank(tempString)) {	 meeting.ReceiverCompanyName = EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("ReceiverDesignation");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.ReceiverDesignation= EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("ReceiverName");
		if (!UtilClass.isNullOrBlank(tempString)) {	 meeting.ReceiverName = EncryptionDecryption.decryptString(tempString,k1);
		}
		tempString = jobj.optString("RescheduleReason");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.RescheduleReason = EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("RescheduledDateTime");
		if (!UtilClass.isNullOrBlank(tempString)) {	 meeting.RescheduledDateTime = EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("RescheduledMeetingID");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.RescheduledMeetingID= EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("Sender");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.Sender= EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("SenderCompanyName");
		if (!UtilClass.isNullOrBlank(tempString)) {	 meeting.SenderCompanyName= EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("SenderDesignation");
		if (!UtilClass.isNullOrBlank(tempString)) {	 meeting.SenderDesignation= EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("SenderName");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.SenderName = EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("StatusModifiedDate");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.StatusModifiedDate= EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString = jobj.optString("UpdateReason");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.UpdateReason =EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString=jobj.optString("OrganisedBy");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.OrganisedBy =EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString=jobj.optString("OrganiserUserImage");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.OrganiserUserImage =EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString=jobj.optString("ReceiverUserImage");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.ReceiverUserImage =EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString=jobj.optString("RequestedBy");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.RequestedBy =EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString=jobj.optString("RequestedTo");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.RequestedTo =EncryptionDecryption.decryptString(tempString,k1);

		}
		tempString=jobj.optString("SenderUserImage");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.SenderUserImage =EncryptionDecryption.decryptString(tempString,k1);

		}
		// MeetingVenueID is read separately from "Venue", so a Meeting can hold an ID without a
		// venue text or the reverse.
		tempString=jobj.optString("MeetingVenueID");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.MeetingVenueID =EncryptionDecryption.decryptString(tempString,k1);

		}
		
		tempString=jobj.optString("IsCanceled");
		if (!UtilClass.isNullOrBlank(tempString)) {
			meeting.IsCanceled =EncryptionDecryption.decryptString(tempString,k1);

		}
		
		// The result of Meeting.toString is written to standard output for every element parsed.
		System.out.println("--meeting------"+meeting.toString());
		
		return meeting;
	}

}
