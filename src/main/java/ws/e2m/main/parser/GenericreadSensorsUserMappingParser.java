/*
 * Turns a JSON payload of per-user game points into database changes for one event. Ids listed
 * under Deleted are first removed from Beacon_User_Game_Points for that event. Then each entry
 * under Data, whether an array or a single object, becomes a BeaconSensorUserGamePoints record,
 * and the list goes to the handler's insert-or-update call.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.BeaconSensorUserGamePoints;
import ws.e2m.main.util.UtilClass;

public class GenericreadSensorsUserMappingParser {
	
	public String lastModifiedDate;
	public String deleted;
	/**
	 * Assigned only when Data is present, so a call without Data leaves the list from an earlier
	 * call in place, and that list reaches the upsert again.
	 */
	public ArrayList<BeaconSensorUserGamePoints> beaconSensorUserGamePointsList;

	public void doParse(DataBaseHandler dbh, JSONObject jo,String eventID) {

		String dataType = jo.optString("DataType");
		if(!UtilClass.isNullOrBlank(dataType)){
			System.out.println(dataType);
		}

		String del = jo.optString("Deleted");
		if (!UtilClass.isNullOrBlank(del)) {
			deleted = UtilClass.removeCommaAtEnd(del);
			System.out.println("-----Deleted-----" + deleted);
			
			if(!UtilClass.isNullOrBlank(deleted)){
				// The event id goes in first because it binds the EventID placeholder, which comes
				// before the IN list; toQuotedList then appends one id for each remaining
				// placeholder.
				ArrayList<String> args = new ArrayList<String>();
				args.add(eventID);
				dbh.ExecuteRequest("DELETE FROM Beacon_User_Game_Points WHERE EventID=? AND UserId IN ("
						+ toQuotedList(deleted, args) + ")", args);
			}
		}

		// Any exception while reading Data is discarded, so the list may hold only the entries
		// built before the failure, and the upsert below still runs on them.
		try {
			

			JSONArray ja = jo.optJSONArray("Data");
			if (ja != null) {

				int count = ja.length();
				beaconSensorUserGamePointsList = new ArrayList<BeaconSensorUserGamePoints>(count);

				for (int i = 0; i < count; i++) {
					JSONObject jsno = ja.optJSONObject(i);
					if (jsno != null) {
						BeaconSensorUserGamePoints beaconSensorUserMapping  = getBeaconSensorUserGamePoints(jsno);
						beaconSensorUserGamePointsList.add(beaconSensorUserMapping);
					}
				}
				
				System.out.println("beaconList size== "+beaconSensorUserGamePointsList.size());
			}else{
				
				JSONObject joData = jo.optJSONObject("Data");
				if (joData != null) {
					beaconSensorUserGamePointsList = new ArrayList<BeaconSensorUserGamePoints>(1);
					
					BeaconSensorUserGamePoints beaconSensorUserMapping = getBeaconSensorUserGamePoints(joData);
					beaconSensorUserGamePointsList.add(beaconSensorUserMapping);
					
				}
			}

		} catch (Exception e) {

		}

		if (beaconSensorUserGamePointsList != null) {
			if (!beaconSensorUserGamePointsList.isEmpty()) {
				dbh.insertorupdateBeaconSensorGamePoints(beaconSensorUserGamePointsList);
			}
		}

	}

	/**
	 * Adds each comma-separated part, trimmed, to args and returns one placeholder per part; for
	 * example "12, 15" yields "?,?" and appends "12" and "15" after whatever args already holds.
	 */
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
	 * Copies each field only when it is non-blank, so missing keys keep the model's defaults.
	 */
	private BeaconSensorUserGamePoints getBeaconSensorUserGamePoints(JSONObject jsno) {

		BeaconSensorUserGamePoints beaconSensorUserMapping = new BeaconSensorUserGamePoints();

		String UserID = jsno.optString("ID");
		if (!UtilClass.isNullOrBlank(UserID)) {
			beaconSensorUserMapping.UserID = UserID;
		}

		String ActionName = jsno.optString("Name");
		if (!UtilClass.isNullOrBlank(ActionName)) {
			beaconSensorUserMapping.Name = ActionName;
		}

		String EventID = jsno.optString("EventID");
		if (!UtilClass.isNullOrBlank(EventID)) {
			beaconSensorUserMapping.EventID = EventID;
		}

		String ParentID = jsno.optString("ParentID");
		if (!UtilClass.isNullOrBlank(ParentID)) {
			beaconSensorUserMapping.ParentID = ParentID;
		}

		String life_found = jsno.optString("LifeFound");
		if (!UtilClass.isNullOrBlank(life_found)) {
			beaconSensorUserMapping.LifeFound = life_found;
		}

		String points = jsno.optString("Points");
		if (!UtilClass.isNullOrBlank(points)) {
			beaconSensorUserMapping.Points = points;
		}

		String visits = jsno.optString("Visits");
		if (!UtilClass.isNullOrBlank(visits)) {
			beaconSensorUserMapping.Visits = visits;
		}

		return beaconSensorUserMapping;
	}
}
