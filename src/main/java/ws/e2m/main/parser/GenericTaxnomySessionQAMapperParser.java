/*
 * Applies a sync payload of taxonomy-to-session mappings for an event: it deletes the mappings
 * listed under Deleted, then maps every item under Data, given as an array or a single object, to
 * a MapsTaxonomySession and upserts them all in one call. The delete is scoped by the eventID
 * argument, while inserted rows take their event ID from each item's own EventID field.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MapsTaxonomySession;
import ws.e2m.main.util.UtilClass;

public class GenericTaxnomySessionQAMapperParser {

    private String deleted, lastModifiedDate;
    public ArrayList<MapsTaxonomySession> mapsTaxonomySessionsList;

    public void doParseTaxnomySessionQAMapper(DataBaseHandler dataBaseHandler, JSONObject object, String eventID) {

        String dataType = object.optString("DataType");
        lastModifiedDate = object.optString("LastModifiedDate");

        deleted = object.optString("Deleted");

        if (!UtilClass.isNullOrBlank(dataType)) {
            System.out.println(dataType);
        }


        if (!UtilClass.isNullOrBlank(deleted)) {
            deleted = UtilClass.removeCommaAtEnd(deleted);
            System.out.println("-----Deleted-----" + deleted);
            // deleted ids are comma separated
            ArrayList<String> args = new ArrayList<String>();
            // Deleted IDs match the ID column and are bound after eventID in the order they
            // appear, so event 4 with "7,8" binds 4, 7, 8.
            args.add(eventID);
            dataBaseHandler.ExecuteRequest("DELETE FROM MapsTaxonomySession WHERE EventID=? AND "
                    + " ID IN (" + toSqlInList(deleted, args) + ")", args);
        }

        JSONArray array = object.optJSONArray("Data");
        // Check for array object
        if (array != null) {
            int totalSize = array.length();
            mapsTaxonomySessionsList = new ArrayList<MapsTaxonomySession>(totalSize);
            // Non-object items are skipped, and nothing is batched here, so the whole array is
            // held in memory and written by the single upsert below.
            for (int i = 0; i < totalSize; i++) {
                JSONObject d = array.optJSONObject(i);
                if (d != null) {
                    MapsTaxonomySession mapsTaxonomySession = getMapsTaxonomySession(d);
                    mapsTaxonomySessionsList.add(mapsTaxonomySession);
                }
            }

        } else {
            // if no array object find for object , probably it is now an
            // object
            JSONObject dataObject = object.optJSONObject("Data");
            if (dataObject != null) {
                mapsTaxonomySessionsList = new ArrayList<MapsTaxonomySession>(1);
                MapsTaxonomySession mapsTaxonomySession = getMapsTaxonomySession(dataObject);
                mapsTaxonomySessionsList.add(mapsTaxonomySession);
            }
        }


        // The null check covers a first call whose payload has no Data key, when the field was
        // never assigned; an empty array also skips the write.
        if ((null != mapsTaxonomySessionsList) && !mapsTaxonomySessionsList.isEmpty()) {
            dataBaseHandler.insertorupdateMapTaxonomySession(mapsTaxonomySessionsList);
        }

    }

    /**
     * Adds each trimmed ID to args behind a ?, so "7, 8" becomes ?,? with 7 and 8.
     */
    private static String toSqlInList(String ids, ArrayList<String> args) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            args.add(id.trim());
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Each of the four fields is copied only when non-blank, leaving MapsTaxonomySession defaults
     * for absent keys.
     */
    private MapsTaxonomySession getMapsTaxonomySession(JSONObject d) {


        MapsTaxonomySession mapTaxonomySession = new MapsTaxonomySession();
        String Id = d.optString("ID");
        if (!UtilClass.isNullOrBlank(Id)) {
            mapTaxonomySession.Id = Id;
        }

        String eventId = d.optString("EventID");
        if (!UtilClass.isNullOrBlank(eventId)) {
            mapTaxonomySession.eventId = eventId;
        }
        String parentId = d.optString("ParentID");
        if (!UtilClass.isNullOrBlank(parentId)) {
            mapTaxonomySession.parentId = parentId;
        }
        String sessionId = d.optString("SessionID");
        if (!UtilClass.isNullOrBlank(sessionId)) {
            mapTaxonomySession.sessionId = sessionId;
        }


        return mapTaxonomySession;
    }




}
