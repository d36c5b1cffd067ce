/*
 * Parses the GeniusLocation object of a response into MeetingLocationAvailibilty models. It
 * replaces the stored meeting-location rows with them through the supplied DataBaseHandler.
 * GeniusMeetingLocation may be an array or a single object. In both branches the old rows are
 * deleted before the new ones are inserted, and the handle is opened around that work and closed
 * in a finally block. The parsed list also stays on locationAvalibiltyList for the caller.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MeetingLocationAvailibilty;
import ws.e2m.main.util.UtilClass;

public class ParseLoactionAvailibilty {

	public ArrayList<MeetingLocationAvailibilty> locationAvalibiltyList;

	/**
	 * Method to do parsing.
	 * **/
	public void doParse(String resSet, DataBaseHandler model) {
		// Blank input returns before the database is opened, so stored rows stay as they were.
		if (UtilClass.isNullOrBlank(resSet))
			return;
		try {
			final JSONObject jObj = new JSONObject(resSet);
			final JSONObject obj = jObj.optJSONObject("GeniusLocation");

			// Anything thrown after open() goes to the catch, which only prints the
			// trace; the finally block below still closes the handle.
			model.open();
			try {
			JSONArray array = obj.optJSONArray("GeniusMeetingLocation");
			final int len;
			if (null != array) {
				len = array.length();
				locationAvalibiltyList = new ArrayList<MeetingLocationAvailibilty>();
				MeetingLocationAvailibilty availibilty;
				for (int i = 0; i < len; i++) {
					JSONObject object = array.optJSONObject(i);
					if (null != object) {
						availibilty = getLocationAvailibilty(object);
						locationAvalibiltyList.add(availibilty);
					}
				}
				// The delete runs even when the list is empty, so an empty array clears the stored
				// rows and inserts nothing.
				model.deleteMeetingLocationAvaibility();
				if (locationAvalibiltyList != null
						&& !locationAvalibiltyList.isEmpty())
					model.insertMeetingLocationAvaibility(locationAvalibiltyList);

			} else {
				JSONObject object = obj.optJSONObject("GeniusMeetingLocation");
				if (null != object) {
					locationAvalibiltyList = new ArrayList<MeetingLocationAvailibilty>(1);
					MeetingLocationAvailibilty availibilty = getLocationAvailibilty(object);
					locationAvalibiltyList.add(availibilty);
				}
				// The delete runs here whether or not a single object was found.
				model.deleteMeetingLocationAvaibility();
				if (locationAvalibiltyList != null
						&& !locationAvalibiltyList.isEmpty())
					model.insertMeetingLocationAvaibility(locationAvalibiltyList);
			}
			} finally {
				model.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method called to set Values.
	 * **/
	private MeetingLocationAvailibilty getLocationAvailibilty(JSONObject object) {
		// A blank ID, Name or DisplayOrder leaves that field at the model default, and
		// DisplayOrder is kept as a string.
		final MeetingLocationAvailibilty meetingLocationAvailibilty = new MeetingLocationAvailibilty();
		String value = object.optString("ID");
		if (!UtilClass.isNullOrBlank(value)) {
			meetingLocationAvailibilty.ID = value;
		}
		value = object.optString("Name");
		if (!UtilClass.isNullOrBlank(value)) {
			meetingLocationAvailibilty.Name = value;
		}
		value = object.optString("DisplayOrder");
		if (!UtilClass.isNullOrBlank(value)) {
			meetingLocationAvailibilty.DisplayOrder = value;
		}
		System.out.println("--meetingLocationAvailibilty ------" + meetingLocationAvailibilty.toString());
		return meetingLocationAvailibilty;
	}

}
