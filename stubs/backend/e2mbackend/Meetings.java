// Stand-in for the event platform's web service: meetings between attendees.
package e2mbackend;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

import static e2mbackend.Call.*;

/**
 * A meeting is a "Meetings" row in the form of the event data (MeetingDate yyyy-MM-dd, times HH:mm,
 * UserID "requester,invitee"); replies carry it in the form ParseMeeting reads, encrypted with "Default".
 */
class Meetings {
	static final String K = "Default";

	static void register() {
		String s = "/E2MService.svc/";
		Backend.ROUTES.put(s + "AddEditMeetings", Meetings::addEdit);
		Backend.ROUTES.put(s + "UpdateMeetingStatus", Meetings::update);
		Backend.ROUTES.put(s + "ValidateUserForMeeting", Meetings::checkIn);
		Backend.ROUTES.put(s + "TopicDateTime", Meetings::topicDateTime);
		Backend.ROUTES.put(s + "GeniusLocation", Meetings::freeLocations);
	}

	/** Whether an open meeting of the event (but except) on date overlaps start-end and concerns one of the users. */
	static boolean busy(Store st, JSONObject except, String eventID, String date, String start, String end, String... users) {
		for (JSONObject m : st.rows("Meetings", "MeetingDate", date))
			if (overlaps(m, except, eventID, date, start, end))
				for (String u : users)
					if (m.optString("RequestedBy").equals(u) || m.optString("RequestedTo").equals(u))
						return true;
		return false;
	}

	/**
	 * The days of the expert meetings' activation window with the slots (numbered from 0) in which the
	 * topic's expert or the user already has a meeting.
	 */
	static JSONObject topicDateTime(Call c) throws Exception {
		String eventID = c.get("eventID"), user = c.get("userID");
		JSONObject topic = c.store.find("MeetingTopics", "ID", c.get("TopicID")), conf = null;
		for (JSONObject g : c.store.rows("MeetingConfigurationAttendee", "EventID", eventID))
			if ("GeniusData".equals(g.optString("_In")))
				conf = g;
		if (topic == null || conf == null)
			return obj("TopicDateTime", obj("IsSuccess", "0", "Message", "No expert is available for this topic."));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd"), hm = new SimpleDateFormat("HH:mm");
		int slot = conf.optInt("TimeSlot", 15) == 0 ? 15 : conf.optInt("TimeSlot", 15);
		String first = convert(conf.optString("ActivationStartTime"), "hh:mm a", "HH:mm"), last = convert(conf.optString("ActivationEndTime"), "hh:mm a", "HH:mm");
		JSONArray days = new JSONArray();
		java.util.Calendar d = java.util.Calendar.getInstance();
		for (d.setTime(day.parse(conf.optString("ActivationStartDate"))); !d.getTime().after(day.parse(conf.optString("ActivationEndDate"))); d.add(java.util.Calendar.DATE, 1)) {
			String date = day.format(d.getTime());
			StringBuilder off = new StringBuilder();
			int free = 0, id = 0;
			java.util.Calendar t = java.util.Calendar.getInstance();
			for (t.setTime(hm.parse(first)); hm.format(t.getTime()).compareTo(last) < 0; id++) {
				String a = hm.format(t.getTime());
				t.add(java.util.Calendar.MINUTE, slot);
				if (busy(c.store, null, eventID, date, a, hm.format(t.getTime()), topic.optString("ExpertID"), user))
					off.append(off.length() > 0 ? "," : "").append(id);
				else
					free++;
			}
			days.put(obj("Date", date, "StartTime", conf.optString("ActivationStartTime"), "EndTime", conf.optString("ActivationEndTime"),
					"TimeSlot", String.valueOf(slot), "DayName", new SimpleDateFormat("EEEE").format(d.getTime()), "AvailableCount",
					String.valueOf(free), "DisableTimeSlots", off.toString()));
		}
		return obj("TopicDateTime", obj("IsSuccess", "1", "Message", "", "TopicDateTimeDetails", days));
	}

	/** The event's meeting locations that no open meeting uses at MeetingDate, MeetingStartTime-MeetingEndTime. */
	static JSONObject freeLocations(Call c) {
		String eventID = c.get("eventID"), date = convert(c.get("MeetingDate"), "MM/dd/yyyy", "yyyy-MM-dd");
		String start = convert(c.get("MeetingStartTime"), "hh:mma", "HH:mm"), end = convert(c.get("MeetingEndTime"), "hh:mma", "HH:mm");
		JSONArray free = new JSONArray();
		for (JSONObject l : c.store.rows("MeetingLocations", "EventID", eventID))
			if (!taken(c.store, null, eventID, l.optString("ID"), date, start, end))
				free.put(obj("ID", l.optString("ID"), "Name", l.optString("Name"), "DisplayOrder", l.optString("DisplayOrder")));
		return obj("GeniusLocation", obj("GeniusMeetingLocation", free));
	}

	/** Whether an open meeting of the event (but except) holds the location on date, overlapping start-end. */
	static boolean taken(Store st, JSONObject except, String eventID, String venueID, String date, String start, String end) {
		if (start != null && end != null)
			for (JSONObject m : st.rows("Meetings", "VenueID", venueID))
				if (overlaps(m, except, eventID, date, start, end))
					return true;
		return false;
	}

	/** Whether m (other than except) is an open meeting of the event on date that overlaps start-end. */
	static boolean overlaps(JSONObject m, JSONObject except, String eventID, String date, String start, String end) {
		return m != except && open(m) && m.optString("EventID").equals(eventID) && m.optString("MeetingDate").equals(date)
				&& start.compareTo(m.optString("MeetingEndTime")) < 0 && m.optString("MeetingStartTime").compareTo(end) < 0;
	}

	static String convert(String value, String from, String to) {
		try {
			return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(value));
		} catch (Exception e) {
			return null;
		}
	}

	static boolean open(JSONObject m) {
		return !"true".equals(m.optString("IsDeclined")) && !"true".equals(m.optString("IsCanceled"));
	}

	static JSONObject reply(String root, boolean ok, String message, JSONObject m) {
		JSONObject r = encObj(K, "IsSuccess", String.valueOf(ok), "Message", message);
		if (m != null) {
			String date = convert(m.optString("MeetingDate"), "yyyy-MM-dd", "MM/dd/yyyy");
			JSONObject o = encObj(K, "MeetingID", m.optString("ID"), "EventID", m.optString("EventID"), "MeetingTitle",
					m.optString("Name"), "MeetingDescription", m.optString("Description"), "MeetingDate", date,
					"MeetingStartTime", convert(m.optString("MeetingStartTime"), "HH:mm", "hh:mma"), "MeetingEndTime",
					convert(m.optString("MeetingEndTime"), "HH:mm", "hh:mma"), "MeetingStartDateTime",
					m.optString("MeetingDate") + " " + m.optString("MeetingStartTime") + ":00", "MeetingEndDateTime",
					m.optString("MeetingDate") + " " + m.optString("MeetingEndTime") + ":00", "MeetingStatus", m.optString("Status"),
					"Venue", m.optString("Venue"), "MeetingVenueID", m.optString("VenueID"), "RequestedBy", m.optString("RequestedBy"),
					"RequestedTo", m.optString("RequestedTo"), "SenderName", m.optString("SenderName"), "ReceiverName",
					m.optString("ReceiverName"), "SenderCompanyName", m.optString("SenderCompanyName"), "ReceiverCompanyName",
					m.optString("ReceiverCompanyName"), "IsAccepted", m.optString("IsAccepted"), "IsDeclined", m.optString("IsDeclined"),
					"IsCanceled", m.optString("IsCanceled"), "IsReschedule", m.optString("IsRescheduled"), "RescheduleReason",
					m.optString("RescheduleReason"), "RescheduledMeetingID", m.optString("RescheduledMeetingID"), "UpdateReason",
					m.optString("UpdateReason"), "TopicID", m.optString("TopicID"), "SubTopicID", m.optString("SubTopicID"), "Notes",
					m.optString("Notes"), "LocationText", m.optString("LocationText"));
			put(r, "Meetings", new JSONArray().put(o));
		}
		return obj(root, r);
	}

	/** Requests a meeting, or (IsReschedule "1") replaces MeetingID by one at the new time. */
	static JSONObject addEdit(Call c) {
		String eventID = c.get("EventID"), by = c.get("RequestedBy"), to = c.get("RequestedTo"), r = "AddEditMeetings";
		JSONObject topic = c.store.find("MeetingTopics", "ID", c.get("TopicID"));
		if ("0".equals(to) && topic != null) // an expert meeting: with the topic's expert
			to = topic.optString("ExpertID");
		JSONObject from = Events.attendee(c.store, eventID, by), with = Events.attendee(c.store, eventID, to);
		String date = convert(c.get("MeetingDate"), "MM/dd/yyyy", "yyyy-MM-dd");
		String start = convert(c.get("MeetingStartTime"), "hh:mma", "HH:mm"), end = convert(c.get("MeetingEndTime"), "hh:mma", "HH:mm");
		if (from == null || with == null || by.equals(to))
			return reply(r, false, "Choose an attendee to meet.", null);
		if (c.get("MeetingTitle").isEmpty() || date == null || start == null || end == null)
			return reply(r, false, "A meeting needs a title, a date and a time.", null);
		if (start.compareTo(end) >= 0)
			return reply(r, false, "The meeting must end after it starts.", null);
		boolean reschedule = "1".equals(c.get("IsReschedule"));
		JSONObject old = reschedule ? c.store.find("Meetings", "ID", c.get("MeetingID")) : null;
		if (reschedule && (old == null || !open(old)))
			return reply(r, false, "This meeting can no longer be rescheduled.", null);
		for (JSONObject p : new JSONObject[] { from, with })
			if (busy(c.store, old, eventID, date, start, end, p.optString("ID")))
				return reply(r, false, p.optString("Name") + " already has a meeting at that time.", null);
		JSONObject venue = c.store.find("MeetingLocations", "ID", c.get("MeetingVenueID"));
		if (venue != null && taken(c.store, old, eventID, venue.optString("ID"), date, start, end))
			return reply(r, false, venue.optString("Name") + " is taken at that time.", null);
		JSONObject m = obj("ID", c.store.nextId("Meetings"), "EventID", eventID, "Name", c.get("MeetingTitle"), "Description",
				c.get("MeetingDescription"), "MeetingDate", date, "MeetingStartTime", start, "MeetingEndTime", end, "Venue",
				venue != null ? venue.optString("Name") : c.get("MeetingLocationName"), "VenueID", c.get("MeetingVenueID"),
				"RequestedBy", by, "RequestedTo", to, "Sender", by, "Receiver", to, "SenderName", from.optString("Name"),
				"ReceiverName", with.optString("Name"), "SenderCompanyName", from.optString("Company"), "ReceiverCompanyName",
				with.optString("Company"), "IsAccepted", "false", "IsDeclined", "false", "IsCanceled", "false", "IsRescheduled",
				String.valueOf(reschedule), "RescheduleReason", c.get("RescheduleReason"), "RescheduledMeetingID",
				old == null ? "" : old.optString("ID"), "Status", "Pending", "TopicID", c.get("TopicID"), "SubTopicID",
				c.get("SubTopicID"), "Notes", c.get("MeetingNotes"), "LocationText", c.get("LocationText"), "CreateDate", now(),
				"UserID", by + "," + to);
		if (old != null)
			c.store.delete("Meetings", old);
		c.store.put("Meetings", m);
		return reply(r, true, reschedule ? "The meeting is rescheduled." : "Your meeting request has been sent.", m);
	}

	/** IsAccepted: "1" the invitee accepts, "2" the invitee declines, "3" the requester cancels. */
	static JSONObject update(Call c) {
		JSONObject m = c.store.find("Meetings", "ID", c.get("MeetingID"));
		String status = c.get("IsAccepted"), user = c.get("updatedBY"), r = "UpdateMeetingStatus";
		if (m == null || !open(m))
			return reply(r, false, "This meeting is closed.", m);
		boolean invitee = m.optString("RequestedTo").equals(user);
		if (status.equals("3") ? !m.optString("RequestedBy").equals(user) : !invitee || !(status.equals("1") || status.equals("2")))
			return reply(r, false, "You can't change this meeting.", m);
		put(put(put(m, "Status", status.equals("1") ? "Accepted" : status.equals("2") ? "Declined" : "Canceled"), "UpdateReason",
				c.get("Reason")), "StatusModifiedDate", now());
		// the flag last: a reader that waits for it finds the reason and status set
		put(m, status.equals("1") ? "IsAccepted" : status.equals("2") ? "IsDeclined" : "IsCanceled", "true");
		c.store.put("Meetings", m);
		return reply(r, true, "The meeting is " + m.optString("Status").toLowerCase() + ".", m);
	}

	/**
	 * Checks the user in at a meeting location for the user's accepted meeting there whose start (in
	 * the event's time zone) lies nearest to the time of the request.
	 */
	static JSONObject checkIn(Call c) throws Exception {
		String user = c.get("UserID"), location = c.get("LocationID");
		JSONObject best = null;
		long nearest = Long.MAX_VALUE;
		for (JSONObject m : c.store.rows("Meetings", "VenueID", location))
			if (open(m) && "true".equals(m.optString("IsAccepted"))
					&& (m.optString("RequestedBy").equals(user) || m.optString("RequestedTo").equals(user))) {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				JSONObject event = c.store.find("Events", "ID", m.optString("EventID"));
				f.setTimeZone(java.util.TimeZone.getTimeZone(event == null ? "UTC" : event.optString("TimeZone")));
				long off = Math.abs(f.parse(m.optString("MeetingDate") + " " + m.optString("MeetingStartTime")).getTime() - System.currentTimeMillis());
				if (off < nearest) {
					nearest = off;
					best = m;
				}
			}
		if (best == null)
			return obj("ValidateUserForMeeting", encObj(K, "IsSuccess", "false", "Message", "You have no accepted meeting here."));
		c.store.put("MeetingCheckIns", obj("ID", c.store.nextId("MeetingCheckIns"), "MeetingID", best.optString("ID"), "UserID", user,
				"Time", now()));
		return obj("ValidateUserForMeeting", encObj(K, "IsSuccess", "true", "Message", "Checked in for " + best.optString("Name") + "."));
	}
}
