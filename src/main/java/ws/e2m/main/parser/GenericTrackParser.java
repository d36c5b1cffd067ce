/*
 * Takes one track payload (a JSON object) for an event and mirrors it into the local database.
 * doParseTrack first deletes the sessions whose IDs are listed under Deleted. It then turns each
 * Data entry into a Session via getSession and writes them in batches, clearing the event's cached
 * top-level sessions (ParentID '0') once, just before the first write. The same Data entries are
 * then turned into LayoutChild rows tagged layoutFor "2", which replace that event's existing rows
 * with that tag. getIsDbChanged reports whether a session delete or write has run; the flag is
 * never reset, so it stays true across later calls on the same instance.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Session;
import ws.e2m.main.util.UtilClass;

public class GenericTrackParser {

	/**
	 * Set to true only by the session deletes and writes; the layout writes at the end of
	 * doParseTrack leave it as it is.
	 */
	private boolean isdbChanged = false;
	private String deleted;
	/**
	 * Holds only sessions not yet written, because each batch write clears it. After an array
	 * payload it ends empty; after a single-object payload it still holds that one session.
	 */
	public ArrayList<Session> sessionList;
	public ArrayList<LayoutChild> layoutChildList;
	
	public boolean getIsDbChanged() {
		return isdbChanged;
	}
	
	/**
	 * eventId scopes every delete and is stamped on every Session and LayoutChild built here. Data
	 * may be a JSON array or a single object, and both shapes go through the same session step and
	 * layout step.
	 */
	public void doParseTrack(DataBaseHandler dbHandler, JSONObject result,
			String eventId) {
		
		// get the entire object values...
		String dataType = result.optString("DataType");
		if(!UtilClass.isNullOrBlank(dataType)){
		System.out.println(dataType);
		}
		// get the deleted sessons
		String deletedsessons = result.optString("Deleted");
		if(!UtilClass.isNullOrBlank(deletedsessons)){
		// The trimmed list is checked again below before any SQL is built from it.
		deleted = UtilClass.removeCommaAtEnd(deletedsessons);
		
		System.out.println("-----Deleted-----"+deleted);
		if(!UtilClass.isNullOrBlank(deleted)){
		// Only sessions of this event are deleted. The InstanceId list is rebuilt item by item,
		// each item bound to a ?.
		ArrayList<String> args = new ArrayList<String>();
		args.add(eventId);
		// args ends up as eventId followed by one value per ?, in placeholder order. For example,
		// deleted "5,7" gives IN (?,?) with args eventId, 5, 7.
		dbHandler.ExecuteRequest("DELETE FROM Session WHERE EventId=? AND InstanceId IN ("+toSqlInList(deleted, args)+")", args);
		isdbChanged = true;
		}
		}
		// if value type is array
		JSONArray jArraySession = result.optJSONArray("Data");
			if (jArraySession != null) {

				int lenght = jArraySession.length();
				sessionList = new ArrayList<Session>(lenght);
				// Makes the ParentID '0' wipe run at most once per call, before the first batch is
				// written, so a later batch cannot wipe top-level rows that an earlier batch has
				// just inserted.
				boolean parentsCleared = false;
				// iterate array values
				for (int i = 0; i < lenght; i++) {
					JSONObject currentSession = jArraySession
							.optJSONObject(i);
					if (currentSession != null) {

						// get the instance of the sessoin
						Session session = getSession(currentSession);
						session.eventID = eventId;
						sessionList.add(session);

						// Flushes once the list passes DATA_BLOCK_SIZE, so each full batch holds
						// DATA_BLOCK_SIZE + 1 sessions. With a block size of 100, for example, 250
						// sessions are written as 101, 101 and a final 48.
						if(sessionList.size()>UtilClass.DATA_BLOCK_SIZE){
							// Delete All the parent values which are alreadyCached
							if(!parentsCleared){
							dbHandler.ExecuteRequest("DELETE FROM Session WHERE EventId=\""
									+ eventId + "\" AND ParentID='0'");
							parentsCleared = true;
							}
							dbHandler.insertorUpdateSession(sessionList);
							isdbChanged = true;
							sessionList.clear();
						}
					
					}
					// Runs at the last index even when that entry was not an object, so the
					// remainder is still written. If the last add already triggered a flush, the
					// list is empty and nothing is written twice.
					if(i==lenght-1 && !sessionList.isEmpty()){
						if(!parentsCleared){
						dbHandler.ExecuteRequest("DELETE FROM Session WHERE EventId=\""
								+ eventId + "\" AND ParentID='0'");
						parentsCleared = true;
						}
						dbHandler.insertorUpdateSession(sessionList);
						isdbChanged = true;
						sessionList.clear();
					}
				}
			} else {
				// Data given as a single object yields one session, which is wiped-and-written
				// directly without batching.
				JSONObject currentSession = result.optJSONObject("Data");
				if(currentSession!=null){
					sessionList = new ArrayList<Session>(1);
					Session session = getSession(currentSession);
					session.eventID = eventId;
					sessionList.add(session);

					// Delete All the parent values which are alreadyCached
					dbHandler.ExecuteRequest("DELETE FROM Session WHERE EventId=\""
							+ eventId + "\" AND ParentID='0'");
					dbHandler.insertorUpdateSession(sessionList);
					isdbChanged = true;
				}
			}

			// get the layout values
			JSONArray jArrayLayout = result.optJSONArray("Data");
			if (jArrayLayout != null) {

				int lenght = jArrayLayout.length();
				layoutChildList = new ArrayList<LayoutChild>(lenght);
				// iterate array values
				for (int i = 0; i < lenght; i++) {
					JSONObject currentLayout = jArrayLayout
							.optJSONObject(i);
					if (currentLayout != null) {

						LayoutChild layoutChild = new LayoutChild();
						layoutChild.eventID = eventId;
						// Every layout row built here carries the tag "2", and the delete below
						// removes only this event's rows with that tag.
						layoutChild.layoutFor = "2";
						String instanceId = currentLayout.optString("ID");
						if(!UtilClass.isNullOrBlank(instanceId)){
						layoutChild.key = instanceId;
						}
						String name = currentLayout.optString("Name");
						if(!UtilClass.isNullOrBlank(name)){
						layoutChild.value = name;
						}
						String isPrivate = currentLayout.optString("IsPrivate");
						if(!UtilClass.isNullOrBlank(isPrivate)){
						layoutChild.isPrivate = isPrivate;
						}
						layoutChildList.add(layoutChild);
					}
				}
			} else {
				JSONObject currentLayout = result.optJSONObject("Data");
				if(currentLayout!=null){
					layoutChildList = new ArrayList<LayoutChild>(1);
					LayoutChild layoutChild = new LayoutChild();
					layoutChild.eventID = eventId;
					layoutChild.layoutFor = "2";
					String instanceId = currentLayout.optString("ID");
					if(!UtilClass.isNullOrBlank(instanceId)){
					layoutChild.key = instanceId;
					}
					String name = currentLayout.optString("Name");
					if(!UtilClass.isNullOrBlank(name)){
					layoutChild.value = name;
					}
					String isPrivate = currentLayout.optString("IsPrivate");
					if(!UtilClass.isNullOrBlank(isPrivate)){
					layoutChild.isPrivate = isPrivate;
					}
					layoutChildList.add(layoutChild);
				}
			}
			
			// Delete-then-insert replaces this event's layout rows only when at least one new row
			// exists, so an empty Data array leaves the old rows in place.
			if (layoutChildList != null && !layoutChildList.isEmpty()) {
				dbHandler.deleteLayoutChild(eventId, "2");
				dbHandler.insertorupdateLayoutChild(layoutChildList);
			}
	}
			
	/**
	 * Turns a comma list into the body of a SQL IN clause of ?s, the items going to args. Blank
	 * items are dropped and items wrapped in single quotes are unwrapped. Example:
	 * " 12, 'ab', O'Neil" gives ?,?,? with 12, ab and O'Neil.
	 */
	private static String toSqlInList(String list, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String item : list.split(",")) {
			String value = item.trim();
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1);
			}
			if (value.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			args.add(value);
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * Copies each present, non-blank field of one session object onto a new Session; absent or
	 * blank keys leave the Session defaults as they are. Dates are trimmed, and times are
	 * normalised as below.
	 */
	private Session getSession(JSONObject currentSession) {
		// get the instance of the sessoin

		Session session = new Session();
		// get the attendees value
		String attendee = currentSession.optString("Attendee");
		if(!UtilClass.isNullOrBlank(attendee)){
		session.attendee = attendee;
		}
		String cannotView = currentSession.optString("CannotViewOrSchedule");
		if(!UtilClass.isNullOrBlank(cannotView)){
		session.cannotView = cannotView;
		}
		String conferenceDetials = currentSession
				.optString("ConferenceDetails");
		if(!UtilClass.isNullOrBlank(conferenceDetials)){
		session.conferenceDetails = conferenceDetials;
		

		}
		String endDate = currentSession.optString("EndDate");
		if(!UtilClass.isNullOrBlank(endDate)){
			session.endDate = endDate.trim();
		}
		String  endTime = currentSession
				.optString("EndTime");
		if(!UtilClass.isNullOrBlank(endTime)){
			// The trimmed, upper-cased value is stored before the conversion, so if
			// convertfrom12hrto24hr throws, endTime keeps that value. For example, " 2:30 pm"
			// stays "2:30 PM".
			try{
			session.endTime = endTime.trim();
			session.endTime = session.endTime.toUpperCase();

			// convert 12-hour times to 24-hour
			if(session.endTime.endsWith("AM") || session.endTime.endsWith("PM")){
			session.endTime = UtilClass.convertfrom12hrto24hr(session.endTime);
			}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		String instanceId = currentSession.optString("ID");
		if(!UtilClass.isNullOrBlank(instanceId)){
		session.instanceId = instanceId;
		}
		String length = currentSession.optString("Length");
		if(!UtilClass.isNullOrBlank(length)){
		session.length = length;
		}
		String location = currentSession.optString("Location");
		if(!UtilClass.isNullOrBlank(location)){
		session.location = location;
		}
		String parentID = currentSession.optString("ParentID");
		if(!UtilClass.isNullOrBlank(parentID)){
		session.parentID = parentID;
		}
		
		String privateView = currentSession
				.optString("PrivateViewPrivateSchedule");
		if(!UtilClass.isNullOrBlank(privateView)){
		session.privateView = privateView;
		}
		
		String speakers = currentSession.optString("Speakers");
		if(!UtilClass.isNullOrBlank(speakers)){
		session.speakers = speakers;
		}
		String startDate = currentSession.optString("StartDate");
		if(!UtilClass.isNullOrBlank(startDate)){
		session.startDate = startDate.trim();
		}
		
		String startTime = currentSession.optString("StartTime");
		if(!UtilClass.isNullOrBlank(startTime)){
			// Same handling as EndTime: " 9:00 am" becomes "9:00 AM" and is then passed to
			// convertfrom12hrto24hr, while a value with no AM or PM suffix is kept as trimmed and
			// upper-cased.
			try{
			session.startTime = startTime.trim();
			session.startTime = session.startTime.toUpperCase();

			// convert 12-hour times to 24-hour
			if(session.startTime.endsWith("AM") || session.startTime.endsWith("PM")){
			session.startTime = UtilClass.convertfrom12hrto24hr(session.startTime);
			}
			
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		String title = currentSession.optString("Name");
		
		if(!UtilClass.isNullOrBlank(title)){
		session.title = title;
		}
		
		String type = currentSession.optString("Type");
		if(!UtilClass.isNullOrBlank(type)){
		session.type = type;
		}
		String  typeName = currentSession
				.optString("TypeName");
		if(!UtilClass.isNullOrBlank(typeName)){
		session.typeName = typeName;
		}
		String  hasChild = currentSession.optString("HasChild");
		if(!UtilClass.isNullOrBlank(hasChild)){
		session.hasChild = hasChild;
		}
		String isPrivate = currentSession.optString("IsPrivate");
		if(!UtilClass.isNullOrBlank(isPrivate)){
		session.isPrivate = isPrivate;
		}
		String qaEnabled = currentSession
				.optString("QAEnabled");
		if(!UtilClass.isNullOrBlank(qaEnabled)){
		session.qaEnabled = qaEnabled;
		}
		String ratingEnabled = currentSession.optString("RatingEnabled");
		if(!UtilClass.isNullOrBlank(ratingEnabled)){
		session.ratingEnabled = ratingEnabled;
		}
		String votingEnabled = currentSession.optString("VotingEnabled");
		if(!UtilClass.isNullOrBlank(votingEnabled)){
		session.votingEnabled = votingEnabled;
		}
		String titleDisplayOrder = currentSession
				.optString("TitleDisplayOrder");
		if(!UtilClass.isNullOrBlank(titleDisplayOrder)){
		session.titleDisplayOrder = titleDisplayOrder;
		}
		String uploadedImages = currentSession
				.optString("UploadedImages");
		if(!UtilClass.isNullOrBlank(uploadedImages)){
		session.uploadedImages = uploadedImages;
		}
		// read the calendar value from the array
				JSONArray jArrayCalendar = currentSession
						.optJSONArray("CalendarView");
				if (jArrayCalendar != null) {
					int lenght = jArrayCalendar.length();
					if (lenght > 0) {
						// Starts as null so that the first entry gets no leading comma.
						StringBuffer sbCalendarList = null;
						for (int i = 0; i < lenght; i++) {
							String calendarView = jArrayCalendar.optString(i);
							if (calendarView != null) {
								if (sbCalendarList == null) {
									sbCalendarList = new StringBuffer();
								} else {
									sbCalendarList.append(",");
								}
								sbCalendarList.append(calendarView);
							}
						}
						
						// add all the session dates to the string
						if (sbCalendarList != null) {
							session.sessionDateList = sbCalendarList.toString();
						}
					}
				}
				String colorCode = currentSession.optString("ColorCode");
				if(!UtilClass.isNullOrBlank(colorCode)){
				session.TrackBackgroundColor = colorCode;
				}
		return session;
	}

}
