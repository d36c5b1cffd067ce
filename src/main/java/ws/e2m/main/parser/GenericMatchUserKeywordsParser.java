/*
 * Syncs one event's matchmaking results for a user into two tables: one row per matched attendee
 * and one row per attendee keyword. doParseMatchUserKeyword records the MATCHMAKINGATTENDEES sync
 * time and deletes attendees listed in Deleted from both tables. It then maps Data through
 * getMatchingAttende and upserts the attendees. Next it splits each attendee's comma-separated
 * Keywords into mapping rows, deletes the existing mapping rows for those attendees and inserts
 * the new ones, so an attendee's mapping is replaced rather than merged. toSqlInList supplies the
 * parameterized IN lists for all three deletes.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MatchingAttendees;
import ws.e2m.main.util.UtilClass;

public class GenericMatchUserKeywordsParser {

    /**
     * Set to null at the start of the Data step, so a call without Data writes no attendees.
     */
    public ArrayList<MatchingAttendees> matchingattendeList;
    public String lastModifiedDate;
    /**
     * Keyword rows built by the last call that had attendees; each row carries one keyword.
     */
    public ArrayList<MatchingAttendees> matchingKeywordAttendeeMapping;
    private String deleted;
    /**
     * Comma-joined attendee IDs of the last upserted batch, used as the IN list for clearing old
     * mapping rows.
     */
    String attendeeId = "";

    /**
     * userId is stored on each attendee row; eventIDAsID scopes every delete and is stamped on
     * both kinds of row.
     */
    public void doParseMatchUserKeyword(DataBaseHandler dbHandler, JSONObject jsonObject, String eventIDAsID, String userId) {

        //DataType
        String dataType = jsonObject.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {

            System.out.println(dataType);

        }

        //LastModifiedDate
        String lastModified = jsonObject.optString("LastModifiedDate");

        lastModifiedDate = lastModified;
        // Blank dates and UtilClass.BLANK_DATE, compared ignoring case, are not recorded as the
        // sync time.
        if (!UtilClass.isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
            dbHandler.insertLastUpdateTime("MATCHMAKINGATTENDEES", lastModifiedDate, eventIDAsID, null);

        }

        //Deleted

        String deleteData = jsonObject.optString("Deleted");
        if (!UtilClass.isNullOrBlank(deleteData)) {
            this.deleted = UtilClass.removeCommaAtEnd(deleteData);

            System.out.println("-----Deleted-----" + deleted);

            if (!UtilClass.isNullOrBlank(deleted)) {
                ArrayList<String> args = new ArrayList<String>();
                args.add(eventIDAsID);
                // One placeholder string serves both deletes because both bind the event ID and
                // then the same IDs in the same order, so args is reused unchanged. The IDs are
                // matched against AttendeeID in one table and UserId in the other.
                String in = toSqlInList(deleted, args);
                String query = "DELETE FROM MatchingAttendees WHERE EventID=? AND AttendeeID IN (" + in + ")";
                String query1 = "DELETE FROM MatchingKeyWordAttendeesMapping WHERE EventID=? AND UserId IN (" + in + ")";

                dbHandler.ExecuteRequest(query, args);
                dbHandler.ExecuteRequest(query1, args);
            }
        }

        //Data

        this.matchingattendeList = null;
        JSONArray jsonArrayData = jsonObject.optJSONArray("Data");
        if (jsonArrayData != null) {
            int length = jsonArrayData.length();
            this.matchingattendeList = new ArrayList<MatchingAttendees>(length);
            for (int i = 0; i < length; i++) {
                JSONObject jobj = jsonArrayData.optJSONObject(i);
                if (jobj != null) {

                    MatchingAttendees map = getMatchingAttende(jobj);
                    // Both values come from the parameters; getMatchingAttende reads neither from
                    // the item.
                    map.eventID = eventIDAsID;
                    map.userId = userId;
                    matchingattendeList.add(map);

                }
            }
        } else {
            JSONObject jsonObjectData = jsonObject.optJSONObject("Data");
            if (jsonObjectData != null) {

                this.matchingattendeList = new ArrayList<MatchingAttendees>(1);

                MatchingAttendees map = getMatchingAttende(jsonObjectData);
                map.eventID = eventIDAsID;
                map.userId = userId;
                matchingattendeList.add(map);

            }
        }


        if (matchingattendeList != null && !matchingattendeList.isEmpty()) {
            dbHandler.insertorupdateMatchingAttendee(matchingattendeList);

            // One mapping row per comma-separated keyword of each attendee
            matchingKeywordAttendeeMapping = new ArrayList<MatchingAttendees>();
            this.attendeeId = "";
            for (MatchingAttendees attendees : matchingattendeList) {
                // Builds the IN list for the mapping delete, e.g. attendees A then B give "A,B".
                if (!UtilClass.isNullOrBlank(attendeeId)) {
                    this.attendeeId += "," + attendees.attendeeID;
                } else {
                    this.attendeeId = attendees.attendeeID;
                }
                if (attendees != null && !UtilClass.isNullOrBlank(attendees.keywords)) {
                    // Keywords are split without trimming, so "x, y" yields "x" and " y"; e.g. A
                    // with "x,y" and B with "z" give rows (A,x), (A,y), (B,z).
                    String[] splitKeyword = attendees.keywords.split(",");
                    for (int i = 0; i < splitKeyword.length; i++) {
                        MatchingAttendees attende = new MatchingAttendees();
                        attende.keywords = splitKeyword[i];
                        attende.attendeeID = attendees.attendeeID;
                        attende.percentage = attendees.percentage;
                        // Mapping rows copy the attendee's event ID and percentage but not userId.
                        attende.eventID = attendees.eventID;

                        matchingKeywordAttendeeMapping.add(attende);
                    }

                }
            }
            // Old mapping rows are deleted only when new ones were built; with args [eventID, "A",
            // "B"] from the example above, rows for A and B in this event are removed before the
            // insert.
            if (matchingKeywordAttendeeMapping != null && !matchingKeywordAttendeeMapping.isEmpty()) {
                ArrayList<String> args = new ArrayList<String>();
                args.add(eventIDAsID);
                String query = "DELETE FROM MatchingKeyWordAttendeesMapping WHERE EventID=? AND UserId IN (" + toSqlInList(attendeeId, args) + ")";
                dbHandler.ExecuteRequest(query, args);

                dbHandler.insertorupdateMatchingKeywordAttendeeMapping(matchingKeywordAttendeeMapping);
            }
        }
    }

    /**
     * Appends each trimmed entry to args and returns one ? per entry, comma-separated; split drops
     * trailing empty entries, e.g. "A,B," gives ?,? bound to A and B.
     */
    private static String toSqlInList(String values, ArrayList<String> args) {
        StringBuilder sb = new StringBuilder();
        for (String value : values.split(",")) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            args.add(value.trim());
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Maps UserID to attendeeID, PercentageMatch to percentage and Keywords to the raw
     * comma-separated keyword string; blank values are skipped. eventID and userId are left for
     * the caller to set.
     */
    private MatchingAttendees getMatchingAttende(JSONObject jObj) {

        MatchingAttendees map = new MatchingAttendees();

        String keywords = jObj.optString("Keywords");

        if (!UtilClass.isNullOrBlank(keywords)) {

            map.keywords = keywords;

        }

        String attendeeId = jObj.optString("UserID");

        if (!UtilClass.isNullOrBlank(attendeeId)) {

            map.attendeeID = attendeeId;

        }

        String percentage = jObj.optString("PercentageMatch");

        if (!UtilClass.isNullOrBlank(percentage)) {

            map.percentage = percentage;
        }

        return map;
    }
}
