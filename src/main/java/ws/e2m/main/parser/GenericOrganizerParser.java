/*
 * Applies one organizer sync response. It records the ASME_ORGANIZERS update time, deletes the
 * organizers listed in Deleted, stores each Data element as an AsmeOrganizer, and replaces the
 * event's taxonomy entries from TaxonomySet. Data and TaxonomySet may each be an array or a single
 * object. Taxonomy entries become LayoutChild rows tagged with layoutFor "15", and the same value
 * scopes the delete that runs before they are inserted. getOrganizer maps the JSON fields and
 * normalizes the sort order.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AsmeOrganizer;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.util.UtilClass;

public class GenericOrganizerParser {
    private String deleted;
    public ArrayList<AsmeOrganizer> organizerList;
    /**
     * Taxonomy rows parsed from TaxonomySet; they are written to the database only when the list
     * is non-empty.
     */
    public ArrayList<LayoutChild> layoutChildList;
    private String lastModifiedDate;

    public GenericOrganizerParser() {

    }

    public void doParseOrganizer(DataBaseHandler handler, JSONObject rootObject, String eventId) {


        String dataType = rootObject.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {
            System.out.println(dataType);
        }

        lastModifiedDate = rootObject.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
            handler.insertLastUpdateTime("ASME_ORGANIZERS", lastModifiedDate, eventId, null);
        }
        String deleted = rootObject.optString("Deleted");
        if (!UtilClass.isNullOrBlank(deleted)) {
            this.deleted = UtilClass.removeCommaAtEnd(deleted);
            System.out.println("-----Deleted-----" + this.deleted);
            // Rechecked after removeCommaAtEnd, so a list that becomes blank there issues no
            // delete.
            if (!UtilClass.isNullOrBlank(this.deleted)) {
                ArrayList<String> args = new ArrayList<String>();
                args.add(eventId);
                // For Deleted "o1,o2", args becomes [eventId, o1, o2] and the clause becomes
                // OrganizerId IN (?,?).
                String query = "DELETE FROM Organizer WHERE EventID=?" + " AND OrganizerId IN (" + toSqlInList(this.deleted, args) + ")";
                handler.ExecuteRequest(query, args);
            }
        }
        JSONArray dataArray = rootObject.optJSONArray("Data");
        if (dataArray != null) {
            int length = dataArray.length();
            // Non-object elements are skipped, and all organizers from the array are written in
            // one insertOrUpdateOrganizer call after the loop.
            organizerList = new ArrayList<AsmeOrganizer>(length);
            for (int i = 0; i < length; i++) {
                JSONObject dataObject = dataArray.optJSONObject(i);
                if (dataObject != null) {
                    AsmeOrganizer organizer = getOrganizer(dataObject);
                    organizer.eventID = eventId;
                    organizerList.add(organizer);
                }
            }
            if (organizerList != null && !organizerList.isEmpty()) {
                handler.insertOrUpdateOrganizer(organizerList);
            }
        } else {
            JSONObject dataObject = rootObject.optJSONObject("Data");
            if (dataObject != null) {
                organizerList = new ArrayList<AsmeOrganizer>(1);
                AsmeOrganizer organizer = getOrganizer(dataObject);
                organizer.eventID = eventId;
                organizerList.add(organizer);
            }
            if (organizerList != null && !organizerList.isEmpty()) {
                handler.insertOrUpdateOrganizer(organizerList);
            }
        }
        // Each taxonomy element becomes a LayoutChild, with Key, Value and IsPrivate copied when
        // present.
        JSONArray taxonomyArray = rootObject.optJSONArray("TaxonomySet");
        if (taxonomyArray != null) {
            int length = taxonomyArray.length();
            layoutChildList = new ArrayList<LayoutChild>(length);
            for (int i = 0; i < length; i++) {
                JSONObject dataObject = taxonomyArray.optJSONObject(i);
                if (dataObject != null) {
                    LayoutChild layoutChild = new LayoutChild();
                    layoutChild.eventID = eventId;
                    // Fixed layoutFor value, the same one passed to deleteLayoutChild below.
                    layoutChild.layoutFor = "15";
                    String Key = dataObject.optString("Key");
                    if (!UtilClass.isNullOrBlank(Key)) {
                        layoutChild.key = Key;
                    }
                    String Value = dataObject.optString("Value");
                    if (!UtilClass.isNullOrBlank(Value)) {
                        layoutChild.value = Value;
                    }
                    String IsPrivate = dataObject.optString("IsPrivate");
                    if (!UtilClass.isNullOrBlank(IsPrivate)) {
                        layoutChild.isPrivate = IsPrivate;
                    }
                    layoutChildList.add(layoutChild);

                }
            }
        } else {
            // A single-object TaxonomySet is mapped field by field exactly as an array element.
            JSONObject dataObject = rootObject.optJSONObject("TaxonomySet");

            if (dataObject != null) {
                layoutChildList = new ArrayList<LayoutChild>(1);
                LayoutChild layoutChild = new LayoutChild();
                layoutChild.eventID = eventId;
                layoutChild.layoutFor = "15";
                String Key = dataObject.optString("Key");
                if (!UtilClass.isNullOrBlank(Key)) {
                    layoutChild.key = Key;
                }
                String Value = dataObject.optString("Value");
                if (!UtilClass.isNullOrBlank(Value)) {
                    layoutChild.value = Value;
                }
                String IsPrivate = dataObject.optString("IsPrivate");
                if (!UtilClass.isNullOrBlank(IsPrivate)) {
                    layoutChild.isPrivate = IsPrivate;
                }
                layoutChildList.add(layoutChild);


            }
        }
        if (layoutChildList != null && !layoutChildList.isEmpty()) {
            // Existing layout children for this event and layoutFor "15" are deleted first so that
            // the new set replaces them. When no taxonomy entry was parsed, neither call runs and
            // the stored entries stay.
            handler.deleteLayoutChild(eventId, "15");
            handler.insertorupdateLayoutChild(layoutChildList);
        }

    }

    /**
     * Trims each id, strips one pair of matching outer quotes, and adds it to args behind a ?.
     * The length check keeps a lone quote from reaching substring(1, 0). Null yields NULL, which
     * matches no row.
     */
    private static String toSqlInList(String values, ArrayList<String> args) {
        if (values == null) {
            return "NULL";
        }
        StringBuilder list = new StringBuilder();
        // Example: "o1, 'o2'" gives ?,? with args gaining o1 and o2, while inner quotes such as
        // d'e stay.
        for (String value : values.split(",")) {
            String item = value.trim();
            if (item.length() >= 2 && ((item.startsWith("'") && item.endsWith("'"))
                    || (item.startsWith("\"") && item.endsWith("\"")))) {
                item = item.substring(1, item.length() - 1);
            }
            if (list.length() > 0) {
                list.append(',');
            }
            args.add(item);
            list.append('?');
        }
        return list.toString();
    }

    /**
     * Builds an AsmeOrganizer from a Data element, and missing or blank values leave a field
     * unset. ID, Name and Type become OrganizerId, OrganizerName and OrganizerType, and the other
     * keys map to fields of the same name.
     */
    private AsmeOrganizer getOrganizer(JSONObject dataObject) {
        AsmeOrganizer asmeOrganizer = new AsmeOrganizer();
        String City = dataObject.optString("City");
        if (!UtilClass.isNullOrBlank(City)) {
            asmeOrganizer.City = City;
        }
        String Company = dataObject.optString("Company");
        if (!UtilClass.isNullOrBlank(Company)) {
            asmeOrganizer.Company = Company;
        }
        String Country = dataObject.optString("Country");
        if (!UtilClass.isNullOrBlank(Country)) {
            asmeOrganizer.Country = Country;
        }
        String FirstName = dataObject.optString("FirstName");
        if (!UtilClass.isNullOrBlank(FirstName)) {
            asmeOrganizer.FirstName = FirstName;
        }
        String LastName = dataObject.optString("LastName");
        if (!UtilClass.isNullOrBlank(LastName)) {
            asmeOrganizer.LastName = LastName;
        }
        String MiddleName = dataObject.optString("MiddleName");
        if (!UtilClass.isNullOrBlank(MiddleName)) {
            asmeOrganizer.MiddleName = MiddleName;
        }
        String ID = dataObject.optString("ID");
        if (!UtilClass.isNullOrBlank(ID)) {
            asmeOrganizer.OrganizerId = ID;
        }
        String OrganizerName = dataObject.optString("Name");
        if (!UtilClass.isNullOrBlank(OrganizerName)) {
            asmeOrganizer.OrganizerName = OrganizerName;
        }
        String Type = dataObject.optString("Type");
        if (!UtilClass.isNullOrBlank(Type)) {
            asmeOrganizer.OrganizerType = Type;
        }
        String ParentID = dataObject.optString("ParentID");
        if (!UtilClass.isNullOrBlank(ParentID)) {
            asmeOrganizer.ParentID = ParentID;
        }
        String Salutation = dataObject.optString("Salutation");
        if (!UtilClass.isNullOrBlank(Salutation)) {
            asmeOrganizer.Salutation = Salutation;
        }
        String State = dataObject.optString("State");
        if (!UtilClass.isNullOrBlank(State)) {
            asmeOrganizer.State = State;
        }
        // a missing or zero sort order sorts last
        String sortOrder = dataObject.optString("SortOrder");
        if (!UtilClass.isNullOrBlank(sortOrder)) {
            asmeOrganizer.displayOrder = sortOrder;
            // Only the exact string "0" is replaced, so "00" stays as given and a SortOrder of 5
            // stays "5".
            if (asmeOrganizer.displayOrder.equalsIgnoreCase("0")) {
                asmeOrganizer.displayOrder = UtilClass.SORT_MAX_VALUE;
            }
        } else {
            asmeOrganizer.displayOrder = UtilClass.SORT_MAX_VALUE;
        }

        return asmeOrganizer;
    }

}
