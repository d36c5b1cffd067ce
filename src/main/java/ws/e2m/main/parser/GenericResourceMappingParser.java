/*
 * Applies one resource-mapping sync payload for an event. IDs in "Deleted" are removed from
 * ResourceMapping. Each "Data" object, from an array or a single object, then becomes a
 * ResourceMapping through getResourceMapping, and the list goes to insertorupdateResourcemapping.
 * The handler and event ID are also kept in fields, and the deleted ID string and parsed list stay
 * readable through public fields after the call.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ResourceMapping;
import ws.e2m.main.util.UtilClass;

public class GenericResourceMappingParser {
    DataBaseHandler dbHandler;
    public String deleted;
    String lastModifiedDate, eventID;
    public ArrayList<ResourceMapping> resourceMappingList;

    /**
     * The delete is sent before parsing, so the payload's removals reach the database even when
     * "Data" is missing or empty.
     */
    public void doParseSessionQAReactions(DataBaseHandler dHandler, JSONObject jsObj, String eventID) {
        dbHandler = dHandler;
        this.eventID = eventID;
        JSONObject item;
        int i, counter;
        ResourceMapping resourceMapping = null;
        JSONArray dataArray;

        String dataType = jsObj.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {
            System.out.println(dataType);
        }


        String deletedIds = jsObj.optString("Deleted");
        if (!UtilClass.isNullOrBlank(deletedIds)) {

            deleted = UtilClass.removeCommaAtEnd(deletedIds);

            System.out.println("-----Deleted-----" + deleted);


            ArrayList<String> args = new ArrayList<String>();
            args.add(eventID);
            // Deleted "10,11" gives args [eventID, "10", "11"] bound to EventID=? AND ID IN (?,?).
            String dQuery = "DELETE FROM ResourceMapping WHERE EventID=? AND ID IN (" + toSqlList(deleted, args) + ")";
            System.out.println("------DELETED-"+dQuery);
            dHandler.ExecuteRequest(dQuery, args);


        }

        // "Data" may be either an array of items or a single object
        dataArray = jsObj.optJSONArray("Data");
        if (dataArray != null) {
            counter = dataArray.length();
            resourceMappingList = new ArrayList<ResourceMapping>(counter);
            for (i = 0; i < counter; i++) {
                item = dataArray.optJSONObject(i);
                // Entries that are not objects come back null from optJSONObject and are skipped.
                if (item != null) {
                    resourceMapping = getResourceMapping(item);
                    resourceMappingList.add(resourceMapping);


                }
            }
        } else {
            item = jsObj.optJSONObject("Data");
            if (item != null) {
                resourceMappingList = new ArrayList<ResourceMapping>(1);
                resourceMapping = getResourceMapping(item);
                resourceMappingList.add(resourceMapping);


            }
        }


        if (resourceMappingList != null && !resourceMappingList.isEmpty()) {
            dHandler.insertorupdateResourcemapping(resourceMappingList);
        }
    }

    /**
     * Copies non-blank fields only and renames some of them on the way: "ParentID" becomes
     * ResourceID and "InstanceID" becomes MappedEntityID.
     */
    private ResourceMapping getResourceMapping(JSONObject item) {
        ResourceMapping resourceMapping = new ResourceMapping();
        String str = item.optString("ID");
        if (!UtilClass.isNullOrBlank(str))
            resourceMapping.Id = str;

        str = item.optString("Name");
        if (!UtilClass.isNullOrBlank(str))
            resourceMapping.Name = str;

        str = item.optString("EventID");
        if (!UtilClass.isNullOrBlank(str))
            resourceMapping.eventID = str;

        str = item.optString("ParentID");
        if (!UtilClass.isNullOrBlank(str))
            resourceMapping.ResourceID = str;

        str = item.optString("EntityType");
        if (!UtilClass.isNullOrBlank(str))
            resourceMapping.EntityType = str;

        str = item.optString("InstanceID");
        if (!UtilClass.isNullOrBlank(str))
            resourceMapping.MappedEntityID = str;


        return resourceMapping;

    }

    /**
     * Empty tokens are kept: "1,,2" yields ?,?,? with 1, '' and 2 in args.
     */
    private static String toSqlList(String ids, ArrayList<String> args) {
        if (ids == null) {
            return "NULL";
        }
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // Each trimmed token is bound as its own parameter, so the IDs are never spliced into
            // the SQL text.
            args.add(id.trim());
            sb.append('?');
        }
        return sb.toString();
    }

}
