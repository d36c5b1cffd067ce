/*
 * Applies itinerary entries for one event and parent to the local database. It records
 * LastModifiedDate under the "Itinerary" key unless the value is blank or the blank-date sentinel.
 * Deleted IDs are removed only where both EventID and ParentID match the arguments. Data, as an
 * array or a single object, is parsed into Itinerary records and written in one
 * insertorupdateSessionItinerary call. isdbChanged becomes true when a delete or an insert is
 * issued. Each record's eventID comes from the JSON EventID field, not from the eventId argument.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Itinerary;
import ws.e2m.main.util.UtilClass;

public class GenericItineraryParser {

    private List<ws.e2m.main.models.Itinerary> itineraryList;
    private String deleted;
    private String lastModifiedDate;
    private boolean isdbChanged = false;
    public boolean getIsDbChanged() {
        return isdbChanged;
    }

    public void doParseSessionitinerary(DataBaseHandler mDataBaseHandler, JSONObject secObj, String eventId,String parentId) {

        String datatype = secObj.optString("DataType");
        if (!UtilClass.isNullOrBlank(datatype)) {
            System.out.println(datatype);
        }

        lastModifiedDate = secObj.optString("LastModifiedDate");

        if (!UtilClass.isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE) ) {
            mDataBaseHandler.insertLastUpdateTime("Itinerary", lastModifiedDate,eventId,null) ;
        }

        deleted = secObj.optString("Deleted");

        if (!UtilClass.isNullOrBlank(deleted)) {
            this.deleted = UtilClass.removeCommaAtEnd(deleted);
            System.out.println("-----Deleted-----" + this.deleted);
            ArrayList<String> args = new ArrayList<String>();
            args.add(eventId);
            // The args order must match the placeholders, e.g. Deleted "4,5" with event E and
            // parent P gives [E, P, "4", "5"] for EventID=? AND ParentID=? AND ID IN (?,?).
            args.add(parentId);
            mDataBaseHandler.ExecuteRequest("DELETE FROM Itinerary WHERE EventID=? AND ParentID=? AND ID IN (" + toSqlInList(this.deleted, args) + ")", args);
            // Set once the delete is issued, whether or not any rows matched.
            isdbChanged = true;
        }
        JSONArray dataArray = secObj.optJSONArray("Data");

        if(dataArray != null) {
            int dataLength = dataArray.length();
            itineraryList = new ArrayList<ws.e2m.main.models.Itinerary>(dataLength);

            for (int i = 0; i < dataLength; i++) {
                JSONObject sessionObj = dataArray.optJSONObject(i);

                if(sessionObj != null) {
                    Itinerary mItinerary = getItinerary(sessionObj);


                    itineraryList.add(mItinerary);


                }
            }
        }
        else {
            // Handles a Data value that is a single object, which optJSONArray reports as null.
            JSONObject dataObject = secObj.optJSONObject("Data");

            if(dataObject != null) {
                itineraryList = new ArrayList<ws.e2m.main.models.Itinerary>(1);
                Itinerary mItinerary = getItinerary(dataObject);
                itineraryList.add(mItinerary);
            }
        }

        // Nothing is written when Data was empty or held no objects.
        if(itineraryList != null && !itineraryList.isEmpty()){

            mDataBaseHandler.insertorupdateSessionItinerary(itineraryList);
            isdbChanged = true;

        }
    }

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
     * Copies each non-blank field onto a new Itinerary; JSON "ID" becomes Id and "SessionID"
     * becomes sessionID.
     */
    private Itinerary getItinerary(JSONObject obj) {
        Itinerary mItinerary = new Itinerary();

        String sessionInstanceID = obj.optString("ID");
        if (!UtilClass.isNullOrBlank(sessionInstanceID)) {
            mItinerary.Id = sessionInstanceID;
        }

        String name = obj.optString("Name");
        if (!UtilClass.isNullOrBlank(name)) {
            mItinerary.name = name;
        }

        String sessionEventID = obj.optString("EventID");
        if (!UtilClass.isNullOrBlank(sessionEventID)) {
            mItinerary.eventID = sessionEventID;
        }

        String labelGroupId = obj.optString("ParentID");
        if (!UtilClass.isNullOrBlank(labelGroupId)) {
            mItinerary.ParentID = labelGroupId;
            // Each non-blank ParentID is also passed to UtilClass.setLinkedAttendeIds while the
            // entry is parsed.
            UtilClass.setLinkedAttendeIds(labelGroupId);
        }

        String lastModifiedDate = obj.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(lastModifiedDate)) {
            mItinerary.LastModifiedDate = lastModifiedDate;
        }

        String sessionIdsDate = obj.optString("SessionID");
        if (!UtilClass.isNullOrBlank(sessionIdsDate)) {
            mItinerary.sessionID = sessionIdsDate;
        }

        String allowRemoval = obj.optString("AllowRemoval");
        if (!UtilClass.isNullOrBlank(allowRemoval)) {
            mItinerary.AllowRemoval = allowRemoval;
        }

        return mItinerary;
    }

}
