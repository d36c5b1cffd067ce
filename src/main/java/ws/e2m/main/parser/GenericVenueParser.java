/*
 * Turns a venue JSON block into Venue objects and syncs them into the database. Ids listed under
 * Deleted are removed first with a parameterised DELETE scoped to the event. Then the Data entry,
 * either an array or a single object, is mapped field by field and passed in one batch to
 * insertOrUpdateVenue. LastModifiedDate is read into a field but is not sent to the database here.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Venue;
import ws.e2m.main.util.UtilClass;

public class GenericVenueParser {

    public ArrayList<Venue> venueList;
    private String lastModifiedDate;
    private String deleted;

    /**
     * The delete runs before the insert, so a row listed both in Deleted and in Data is removed
     * before Data is written.
     */
    public void doParseVenue(DataBaseHandler dbHandler, JSONObject jsonObject, String eventID) {
        String DataType = jsonObject.optString("DataType");
        if (!UtilClass.isNullOrBlank(DataType)) {
            System.out.println(DataType);
        }
        lastModifiedDate = jsonObject.optString("LastModifiedDate");
        String Deleted = jsonObject.optString("Deleted");
        if (!UtilClass.isNullOrBlank(Deleted)) {
            deleted = UtilClass.removeCommaAtEnd(Deleted);
            System.out.println("-----Deleted-----" + deleted);
            ArrayList<String> args = new ArrayList<String>();
            // eventID goes into args first so it binds to EventID=?, ahead of the IN placeholders
            // that toSqlInList appends.
            args.add(eventID);
            String deletequery = "DELETE FROM Venue WHERE EventID=? AND ID IN (" + toSqlInList(deleted, args) + ")";
            dbHandler.ExecuteRequest(deletequery, args);
        }
        JSONArray DataArray = jsonObject.optJSONArray("Data");
        // Data may be an array or a single object. optJSONArray gives null for an object, which
        // sends control to the single-object branch.
        if (DataArray != null) {
            int length = DataArray.length();
            venueList = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                JSONObject generalObject = DataArray.optJSONObject(i);
                // Array entries that are not objects are skipped instead of failing the batch.
                if (generalObject != null) {
                    Venue venue = getVenue(generalObject);
                    venueList.add(venue);
                }
            }

        } else {
            JSONObject generalObject = jsonObject.optJSONObject("Data");
            if (generalObject != null) {
                venueList = new ArrayList<>(1);
                Venue venue = getVenue(generalObject);
                venueList.add(venue);
            }
        }
        // The write is skipped when no list was built or the list is empty, for example Data:[] on
        // a new parser.
        if (venueList != null && !venueList.isEmpty()) {
            dbHandler.insertOrUpdateVenue(venueList);
        }
    }

    /**
     * Builds one ? placeholder per id and appends the ids to args in the same order. Example: 'a',
     * 5,, "b" splits into 'a', 5, an empty item and "b". The quotes are stripped and the empty
     * item is skipped, giving ?,?,? with args gaining a, 5 and b. If no id survives, the result is
     * an empty string.
     */
    private static String toSqlInList(String csv, ArrayList<String> args) {
        StringBuilder sb = new StringBuilder();
        for (String item : csv.split(",")) {
            String id = item.trim();
            if (id.length() >= 2 && ((id.startsWith("'") && id.endsWith("'")) || (id.startsWith("\"") && id.endsWith("\""))))
                id = id.substring(1, id.length() - 1);
            if (id.isEmpty())
                continue;
            if (sb.length() > 0)
                sb.append(',');
            args.add(id);
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Copies each non-blank JSON string onto the Venue and renames fields where the model differs:
     * Name to Venue, CountryID to CountryCode, FloormapID to FloorMapIDs and TooltipStateIsOpen to
     * ToolTipState. A missing or blank key leaves the model's own default, since optString gives
     * an empty string for an absent key.
     */
    private Venue getVenue(JSONObject jsonobjcect) {
        Venue venue = new Venue();
        String id = jsonobjcect.optString("ID");
        if (!UtilClass.isNullOrBlank(id))
            venue.ID = id;

        String name = jsonobjcect.optString("Name");
        if (!UtilClass.isNullOrBlank(name))
            venue.Venue = name;

        String Address = jsonobjcect.optString("Address");
        if (!UtilClass.isNullOrBlank(Address))
            venue.Address = Address;

        String City = jsonobjcect.optString("City");
        if (!UtilClass.isNullOrBlank(City))
            venue.City = City;

        String CountryID = jsonobjcect.optString("CountryID");
        if (!UtilClass.isNullOrBlank(CountryID))
            venue.CountryCode = CountryID;

        String FloormapID = jsonobjcect.optString("FloormapID");
        if (!UtilClass.isNullOrBlank(FloormapID))
            venue.FloorMapIDs = FloormapID;

        String IsPrimary = jsonobjcect.optString("IsPrimary");
        if (!UtilClass.isNullOrBlank(IsPrimary))
            venue.IsPrimary = IsPrimary;

        String Latitude = jsonobjcect.optString("Latitude");
        if (!UtilClass.isNullOrBlank(Latitude))
            venue.Latitude = Latitude;

        String Longitude = jsonobjcect.optString("Longitude");
        if (!UtilClass.isNullOrBlank(Longitude))
            venue.Longitude = Longitude;

        String ZipCode = jsonobjcect.optString("ZipCode");
        if (!UtilClass.isNullOrBlank(ZipCode))
            venue.ZipCode = ZipCode;

        String EventID = jsonobjcect.optString("EventID");
        if (!UtilClass.isNullOrBlank(EventID))
            venue.eventID = EventID;

        String CountryName = jsonobjcect.optString("CountryName");
        if (!UtilClass.isNullOrBlank(CountryName))
            venue.CountryName = CountryName;

        String PinColor = jsonobjcect.optString("PinColor");
        if (!UtilClass.isNullOrBlank(PinColor))
            venue.PinColor = PinColor;

        String TooltipStateIsOpen = jsonobjcect.optString("TooltipStateIsOpen");
        if (!UtilClass.isNullOrBlank(TooltipStateIsOpen))
            venue.ToolTipState = TooltipStateIsOpen;

        String IsCentigrade = jsonobjcect.optString("IsCentigrade");
        if (!UtilClass.isNullOrBlank(IsCentigrade))
            venue.IsCentigrade = IsCentigrade;
        return venue;
    }
}
