/*
 * Applies one beacon game-settings sync response. IDs listed under Deleted are removed from
 * Beacon_Game_Settings for the given event. Data, which may be an array or a single object, is
 * then turned into BeaconSensorGameSetting items, and they are passed together to the database
 * handler for insert or update. The delete runs first and outside the try block, so only failures
 * while reading Data or writing the list are caught and printed. toSqlLiteralList supplies the
 * placeholders and bound values for the delete, and getBeaconSensorGameSetting maps one JSON
 * object onto the model.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.BeaconSensorGameSetting;
import ws.e2m.main.util.UtilClass;

public class GenericSensorsGamePropsParser {

    /**
     * Holds the items of the most recent doParse call and is replaced only when Data is an array
     * or an object.
     */
    public ArrayList<BeaconSensorGameSetting> beaconSensorGameSettingsList;
    public String deleted;
    public String lastModifiedDate;

    public void doParse(DataBaseHandler db, JSONObject jsonObject, String eventID) {
        String dataType = jsonObject.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {
            System.out.println(dataType);
        }
        String del = jsonObject.optString("Deleted");
        if (!UtilClass.isNullOrBlank(del)) {
            deleted = UtilClass.removeCommaAtEnd(del);
            System.out.println("-----Deleted-----" + deleted);
            // If removeCommaAtEnd leaves nothing, no delete runs. Without this check,
            // toSqlLiteralList would turn empty text into IN (?) with ''.
            if (!UtilClass.isNullOrBlank(deleted)) {
                ArrayList<String> args = new ArrayList<String>();
                args.add(String.valueOf(eventID));
                // args already holds the event ID, so toSqlLiteralList appends the IDs after it;
                // "7,9" binds the event ID, 7 and 9 to EventID=? AND ID IN (?,?).
                String deleteQuery = "DELETE FROM Beacon_Game_Settings WHERE EventID=? AND ID IN (" + toSqlLiteralList(deleted, args) + ")";
                db.ExecuteRequest(deleteQuery, args);
            }
        }

        try {
            JSONArray jsonObjects = jsonObject.optJSONArray("Data");
            if (jsonObjects != null) {
                JSONObject dataObject;
                int count = jsonObjects.length();
                beaconSensorGameSettingsList = new ArrayList<BeaconSensorGameSetting>();
                for (int i = 0; i < count; i++) {
                    dataObject = jsonObjects.optJSONObject(i);
                    if (dataObject != null) {
                        BeaconSensorGameSetting beaconSensorGameSetting = getBeaconSensorGameSetting(dataObject);
                        beaconSensorGameSettingsList.add(beaconSensorGameSetting);
                    }
                }
            } else {
                // optJSONArray returns null when Data is missing or is not an array, so a single
                // object under Data is read here and stored as a one-item list.
                JSONObject dataObject = jsonObject.optJSONObject("Data");
                if (dataObject != null) {
                    beaconSensorGameSettingsList = new ArrayList<BeaconSensorGameSetting>(1);
                    BeaconSensorGameSetting beaconSensorGameSetting = getBeaconSensorGameSetting(dataObject);
                    beaconSensorGameSettingsList.add(beaconSensorGameSetting);
                }
            }
            if (beaconSensorGameSettingsList != null && !beaconSensorGameSettingsList.isEmpty()) {
                db.insertOrUpdateBeaconSensorsGameSettings(beaconSensorGameSettingsList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the IN list: split on commas, trim each piece and add it to args behind a ?. For
     * example, "4, O'B" gives ?,? with 4 and O'B.
     */
    private static String toSqlLiteralList(String ids, ArrayList<String> args) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            if (sb.length() > 0)
                sb.append(',');
            args.add(id.trim());
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * The EventID stored here comes from the JSON item; the eventID argument of doParse is used
     * only to limit the delete.
     */
    private BeaconSensorGameSetting getBeaconSensorGameSetting(JSONObject s) {
        BeaconSensorGameSetting ins = new BeaconSensorGameSetting();

        String ID = s.optString("ID");
        if (!UtilClass.isNullOrBlank(ID))
            ins.ID = ID;

        String ParentID = s.optString("ParentID");
        if (!UtilClass.isNullOrBlank(ParentID)) {
            ins.ParentID = ParentID;
        }
        String EventID = s.optString("EventID");
        if (!UtilClass.isNullOrBlank(EventID)) {
            ins.EventID = EventID;
        }
        String Name = s.optString("Name");
        if (!UtilClass.isNullOrBlank(Name)) {
            ins.Name = Name;
        }
        // The JSON keys EndDateTime and StartDateTime map to the EndDate and StartDate fields; a
        // missing or blank key leaves the field at its default.
        String EndDateTime = s.optString("EndDateTime");
        if (!UtilClass.isNullOrBlank(EndDateTime)) {
            ins.EndDate = EndDateTime;
        }
        String StartDateTime = s.optString("StartDateTime");
        if (!UtilClass.isNullOrBlank(StartDateTime)) {
            ins.StartDate = StartDateTime;
        }
        String Life = s.optString("Life");
        if (!UtilClass.isNullOrBlank(Life)) {
            ins.Life = Life;
        }
        String Points = s.optString("Points");
        if (!UtilClass.isNullOrBlank(Points)) {
            ins.Points = Points;
        }
        String TreasurePoints = s.optString("TreasurePoints");
        if (!UtilClass.isNullOrBlank(TreasurePoints)) {
            ins.TreasurePoints = TreasurePoints;
        }

        return ins;
    }
}
