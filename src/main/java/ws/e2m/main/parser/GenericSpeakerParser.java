/*
 * Applies a speaker sync payload for one event. It records the payload's LastModifiedDate under
 * the SPEAKER key, deletes the speakers listed under Deleted, and upserts the speakers under Data.
 * getSpeaker builds each speaker and passes most personal and contact fields through
 * UtilClass.dataEncryption before they reach the model. Speakers are written in blocks, so a large
 * array is never held in one list. speakerList is cleared after each write, so it is empty after
 * any call that found Data.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.util.UtilClass;

public class GenericSpeakerParser {
	public ArrayList<Speaker> speakerList;
	private String deleted,lastModifiedDate;

	public void doParseSpeaker(DataBaseHandler dbHandler,JSONObject jsonobj,String eventID) {
		String dataType = jsonobj.optString("DataType");
		if(!UtilClass.isNullOrBlank(dataType)){
			System.out.println(dataType);
		}
		lastModifiedDate = jsonobj.optString("LastModifiedDate");
		// The time is stored only when it is non-blank and not equal, ignoring case, to
		// UtilClass.BLANK_DATE.
		if(!UtilClass.isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)){
			dbHandler.insertLastUpdateTime("SPEAKER", lastModifiedDate, eventID,null);
		}
		String deleted = jsonobj.optString("Deleted");
		if(!UtilClass.isNullOrBlank(deleted)){
			this.deleted = UtilClass.removeCommaAtEnd(deleted);
			System.out.println("-----Deleted-----"+this.deleted);
			// Checked again after removeCommaAtEnd, so an empty result issues no delete.
			if(!UtilClass.isNullOrBlank(this.deleted)){
				ArrayList<String> args = new ArrayList<String>();
				// eventID binds the first placeholder, and the speaker IDs follow it in args.
				args.add(eventID);
				String queryToDeleteOnsite = "DELETE FROM Speaker"+
				" WHERE EventID=? AND "+
				"SpeakerID IN ("+toQuotedList(this.deleted, args)+")";
				dbHandler.ExecuteRequest(queryToDeleteOnsite, args);
			}
		}
		JSONArray jsonArray = jsonobj.optJSONArray("Data");
		if(jsonArray != null){
			int jsonArrayCount = jsonArray.length();
			speakerList = new ArrayList<Speaker>(jsonArrayCount);
			for (int i = 0; i < jsonArrayCount; i++) {
				JSONObject jsonobject = jsonArray.optJSONObject(i);
				if(jsonobject != null){
					Speaker speaker = getSpeaker(jsonobject);
					speaker.eventID = eventID;
					speakerList.add(speaker);
					// Write speakers in blocks, flushing the rest at the last element
					if(speakerList.size() > UtilClass.DATA_BLOCK_SIZE){
						dbHandler.insertorupdateSpeaker(speakerList);
						speakerList.clear();
					} else if(i==jsonArrayCount-1){
						dbHandler.insertorupdateSpeaker(speakerList);
						speakerList.clear();
					}
				}
			}
			// Writes the remainder when the last array entry is not an object, because the
			// last-index branch then never runs.
			if(!speakerList.isEmpty()){
				dbHandler.insertorupdateSpeaker(speakerList);
				speakerList.clear();
			}
		} else{
			// A single Data object is written at once as a one-element list.
			JSONObject dataObject = jsonobj.optJSONObject("Data");
			if(dataObject != null){
				speakerList = new ArrayList<Speaker>(1);
				Speaker speaker = getSpeaker(dataObject);
				speaker.eventID = eventID;
				speakerList.add(speaker);
				dbHandler.insertorupdateSpeaker(speakerList);
				speakerList.clear();
			}
		}
	}
	
	private static String toQuotedList(String csv, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String part : csv.split(",")) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			args.add(part.trim());
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * ID, IsFeaturedSpeaker, LastUpdatedDate, Sessions, MeetingAttendeeList and ShowEmail are
	 * stored as read, and the other text fields go through UtilClass.dataEncryption. A blank value
	 * leaves its field at the default.
	 */
	private Speaker getSpeaker(JSONObject jsonobject){
		Speaker speaker = new Speaker();
		String City = jsonobject.optString("City");
		if(!UtilClass.isNullOrBlank(City)){
			speaker.city = UtilClass.dataEncryption(City);
		}
		
		String Company = jsonobject.optString("Company");
		if(!UtilClass.isNullOrBlank(Company)){
			speaker.company = UtilClass.dataEncryption(Company);
		}
		
		String Designation = jsonobject.optString("Designation");
		if(!UtilClass.isNullOrBlank(Designation)){
			speaker.designation = UtilClass.dataEncryption(Designation);
		}
		
		String Email = jsonobject.optString("Email");
		if(!UtilClass.isNullOrBlank(Email)){
			speaker.email = UtilClass.dataEncryption(Email);
		}
		
		String ID = jsonobject.optString("ID");
		if(!UtilClass.isNullOrBlank(ID)){
			speaker.instanceId = ID;
		}
		
		String IsFeaturedSpeaker = jsonobject.optString("IsFeaturedSpeaker");
		if(!UtilClass.isNullOrBlank(IsFeaturedSpeaker)){
			speaker.isFeaturedSpeaker = IsFeaturedSpeaker;
		}
		
		String LastUpdatedDate = jsonobject.optString("LastUpdatedDate");
		if(!UtilClass.isNullOrBlank(LastUpdatedDate)){
			speaker.lastUpdatedDate = LastUpdatedDate;
		}
		
		String Phone = jsonobject.optString("Phone");
		if(!UtilClass.isNullOrBlank(Phone)){
			speaker.phone = UtilClass.dataEncryption(Phone);
		}
		
		String Sessions = jsonobject.optString("Sessions");
		if(!UtilClass.isNullOrBlank(Sessions)){
			speaker.sessions = Sessions;
		}
		
		String Image = jsonobject.optString("Image");
		if(!UtilClass.isNullOrBlank(Image)){
			// Values starting with "http" are kept as they are. Any other path is prefixed with
			// HttpManager.CMS_BASE and a slash before encryption, so "img/a.png" becomes CMS_BASE
			// + "/img/a.png".
			if (Image.startsWith("http")
					|| Image.startsWith("https")) {
				speaker.speakerImage = UtilClass.dataEncryption(Image);
			}else {
				speaker.speakerImage = UtilClass.dataEncryption(ws.e2m.main.networkhandler.HttpManager.CMS_BASE + "/"+Image);
			}
		}
		
		String Name = jsonobject.optString("Name");
		if(!UtilClass.isNullOrBlank(Name)){
			speaker.speakerName = UtilClass.dataEncryption(Name);
		}
		
		String Profile = jsonobject.optString("Profile");
		if(!UtilClass.isNullOrBlank(Profile)){
			speaker.speakerProfile = UtilClass.dataEncryption(Profile);
		}
		
		String State = jsonobject.optString("State");
		if(!UtilClass.isNullOrBlank(State)){
			speaker.state = UtilClass.dataEncryption(State);
		}
		
		String Website = jsonobject.optString("Website");
		if(!UtilClass.isNullOrBlank(Website)){
			speaker.website = UtilClass.dataEncryption(Website);
		}
		
		String FirstName = jsonobject.optString("FirstName");
		if(!UtilClass.isNullOrBlank(FirstName)){
			// First and last names are trimmed before encryption, unlike the other fields.
			speaker.speakerFirstName = UtilClass.dataEncryption(FirstName.trim());
		}
		
		String LastName = jsonobject.optString("LastName");
		if(!UtilClass.isNullOrBlank(LastName)){
			speaker.speakerLastName = UtilClass.dataEncryption(LastName.trim());
		}
		
		String meetingAttendeeList = jsonobject.optString("MeetingAttendeeList");
		if(!UtilClass.isNullOrBlank(meetingAttendeeList))
			speaker.meetingAttendeeList = meetingAttendeeList;
		
		// Facebook, LinkedIn and Twitter come from a nested SocialLinks object. If that key is
		// absent or not an object, optJSONObject returns null and the three fields stay unset.
		JSONObject socialLinkObj = jsonobject.optJSONObject("SocialLinks");
		if(socialLinkObj != null){
			String Facebook = socialLinkObj.optString("Facebook");
			if(!UtilClass.isNullOrBlank(Facebook)){
				speaker.facebook = UtilClass.dataEncryption(Facebook);
			}
			
			String LinkedIn = socialLinkObj.optString("LinkedIn");
			if(!UtilClass.isNullOrBlank(LinkedIn)){
				speaker.linkedIn = UtilClass.dataEncryption(LinkedIn);
			}
			
			String Twitter = socialLinkObj.optString("Twitter");
			if(!UtilClass.isNullOrBlank(Twitter)){
				speaker.twitter = UtilClass.dataEncryption(Twitter);
			}
			
		}
		String Country = jsonobject.optString("Country");
		if(!UtilClass.isNullOrBlank(Country)){
			speaker.country = UtilClass.dataEncryption(Country);
		}
		
		String ShowEmail = jsonobject.optString("ShowEmail");
		if(!UtilClass.isNullOrBlank(ShowEmail)){
			speaker.showEmail = ShowEmail;
		}
		return speaker;

	}
}
