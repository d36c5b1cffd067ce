/*
 * Syncs disclaimer records from one payload into the local database. Rows whose Id appears in
 * Deleted are removed first. Then each object under Data becomes a Disclaimer through
 * getDisclaimerInfo, and the list goes to a single insertorupdateDisclaimer call. Unlike the
 * deep-link parsers, no last-modified date is recorded and the delete is not limited to one event.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Disclaimer;
import ws.e2m.main.util.UtilClass;

public class GenericDisclaimerParser {

    private String deleted;
    /**
     * Kept across calls on the same instance, so a call without Data writes the previously parsed
     * list again.
     */
    private ArrayList<Disclaimer> disclaimerList;

    public void doParseDisclaimerInfo(DataBaseHandler dataBaseHandler,
                                 JSONObject jsonObject) {


        String dataType = jsonObject.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {
            System.out.println(dataType);
        }

        String deletedText = jsonObject.optString("Deleted");
        if (!UtilClass.isNullOrBlank(deletedText)) {
            deleted = deletedText;
            System.out.println("-----Deleted-----" + deleted);

            if (!UtilClass.isNullOrBlank(deleted)) {
                // The raw text is passed without removing a trailing comma; String.split drops
                // trailing empty items, so "4,7," yields ?,? with 4 and 7.
                ArrayList<String> args = new ArrayList<String>();
                String query = "DELETE FROM DisclaimerInfo WHERE Id IN (" + quoteList(deleted, args) + ")";
                // The printed query shows only the placeholders, not the bound IDs.
                System.out.println("------DELETED-"+query);
                dataBaseHandler.ExecuteRequest(query, args);
            }

        }

        // "Data" may come either as an array or as a single object
        JSONArray jsonArray = jsonObject.optJSONArray("Data");
        if (jsonArray != null) {

            int len = jsonArray.length();
            disclaimerList = new ArrayList<>(len);

            for (int i = 0; i < len; i++) {

                JSONObject object = jsonArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped. An empty Data array yields an
                // empty list, which skips the write.
                if (object != null) {
                    Disclaimer disclaimer = getDisclaimerInfo(object);
                    disclaimerList.add(disclaimer);
                }
            }
        } else {

            JSONObject disclaimerobject = jsonObject.optJSONObject("Data");
            if (disclaimerobject != null) {
                disclaimerList = new ArrayList<>(1);
                Disclaimer disclaimer = getDisclaimerInfo(disclaimerobject);
                disclaimerList.add(disclaimer);

            }

        }

        if (disclaimerList != null && !disclaimerList.isEmpty()) {

            dataBaseHandler.insertorupdateDisclaimer(disclaimerList);

        }
    }

    /**
     * Maps JSON keys onto differently named fields: Name fills disclaimerText, ID fills instanceId
     * and AcceptanceLabel fills acceptenceLabel. Each field is set only when isNullOrBlank rejects
     * the text. The finished object is printed through its toString before it is returned.
     */
    private Disclaimer getDisclaimerInfo(JSONObject object) {

        Disclaimer disclaimer = new Disclaimer();

        String Name = object.optString("Name");
        if (!UtilClass.isNullOrBlank(Name))
            disclaimer.disclaimerText = Name;

        String ID = object.optString("ID");
        if (!UtilClass.isNullOrBlank(ID))
            disclaimer.instanceId = ID;

        String AcceptanceLabel = object.optString("AcceptanceLabel");
        if (!UtilClass.isNullOrBlank(AcceptanceLabel))
            disclaimer.acceptenceLabel = AcceptanceLabel;

        String Frequency = object.optString("Frequency");
        if (!UtilClass.isNullOrBlank(Frequency))
            disclaimer.frequency = Frequency;

        String EventID = object.optString("EventID");
        if (!UtilClass.isNullOrBlank(EventID))
            disclaimer.eventID = EventID;

        String IsUsedByEvent = object.optString("IsUsedByEvent");
        if (!UtilClass.isNullOrBlank(IsUsedByEvent))
            disclaimer.isUsedByEvent = IsUsedByEvent;

        String DisclaimerLabel =object. optString("DisclaimerLabel");
        if (!UtilClass.isNullOrBlank(DisclaimerLabel)) {
                disclaimer.disclaimerLabel = DisclaimerLabel;
        }

        System.out.println("--Disclaimer------"+disclaimer.toString());
        return disclaimer;
    }

    /**
     * Each item is trimmed and added to args, e.g. "a, b'c" gives ?,? with a and b'c.
     */
    private static String quoteList(String csv, ArrayList<String> args) {
        // A text with no commas gives one item, so "4" yields a single ? bound to 4.
        StringBuilder sb = new StringBuilder();
        for (String item : csv.split(",")) {
            if (sb.length() > 0) sb.append(',');
            args.add(item.trim());
            sb.append('?');
        }
        return sb.toString();
    }
}
