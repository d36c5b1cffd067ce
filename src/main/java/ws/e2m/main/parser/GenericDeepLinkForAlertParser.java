/*
 * Applies one deep-link-for-alert sync payload for a single event to the local database.
 * doParseDeepLink records the payload's last-modified date, deletes the rows named in Deleted,
 * then turns each object under Data into a DeepLinkForAlert through getDeepLink and passes the
 * list to one insert-or-update call. quoteList builds the placeholder list for the delete, so the
 * IDs are bound as parameters rather than joined into the SQL text. The parsed list stays in a
 * public field that callers can read after the call.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.DeepLinkForAlert;
import ws.e2m.main.util.UtilClass;

public class GenericDeepLinkForAlertParser {

    /**
     * Both hold values from the latest doParseDeepLink call; deleted is the Deleted text after
     * UtilClass.removeCommaAtEnd.
     */
    private String lastModifiedDate, deleted;
    /**
     * Assigned only when Data is an array or an object, and not cleared at the start of a call, so
     * a later call without Data on the same instance writes the list from the earlier call again.
     */
    public ArrayList<DeepLinkForAlert> deepLinkForAlerts;

    public GenericDeepLinkForAlertParser() {
    }

    public void doParseDeepLink(DataBaseHandler dataBaseHandler,
                                JSONObject jsonObject, String eventId) {


        String dataType = jsonObject.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {
            System.out.println(dataType);
        }

        lastModifiedDate = jsonObject.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(lastModifiedDate)) {
            if (!lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
                // A blank date, or one equal to UtilClass.BLANK_DATE ignoring case, is not
                // recorded under the DEEPLINK key.
                dataBaseHandler.insertLastUpdateTime("DEEPLINK", lastModifiedDate, eventId, null);
            }
        }
        String deletedText = jsonObject.optString("Deleted");
        if (!UtilClass.isNullOrBlank(deletedText)) {
            deleted = UtilClass.removeCommaAtEnd(deletedText);
            System.out.println("-----Deleted-----" + deleted);
            ArrayList<String> args = new ArrayList<String>();
            // eventId enters args before quoteList appends the IDs, which matches the order of the
            // placeholders. For deleted "5, 9", args become eventId, 5, 9 and the query ends
            // EventID=? AND DeeplinkInstanceId IN (?,?). A null eventId is bound as the text null.
            args.add(String.valueOf(eventId));
            // Only rows whose ParentID is '0' are removed. The delete runs before the Data rows
            // are written, so an ID listed both here and in Data is removed first and then passed
            // to the insert-or-update.
            String query = "DELETE FROM TableDeepLinkForAlert WHERE ParentID='"+"0"+"' " +
                    "AND EventID=? AND DeeplinkInstanceId IN (" + quoteList(deleted, args) + ")";
            dataBaseHandler.ExecuteRequest(query, args);
        }

        // "Data" may come either as an array or as a single object
        JSONArray jsonArray = jsonObject.optJSONArray("Data");
        if (jsonArray != null) {

            int len = jsonArray.length();
            deepLinkForAlerts = new ArrayList<>(len);

            for (int i = 0; i < len; i++) {

                JSONObject object = jsonArray.optJSONObject(i);
                // Array entries that are not JSON objects are skipped, so the list can be shorter
                // than len. An empty array gives an empty list and no database write.
                if (object != null) {
                    DeepLinkForAlert deepLinkForAlert = getDeepLink(object);
                    deepLinkForAlerts.add(deepLinkForAlert);
                }
            }
        } else {

            JSONObject deepLinkSelectorObject = jsonObject.optJSONObject("Data");
            if (deepLinkSelectorObject != null) {
                deepLinkForAlerts = new ArrayList<>(1);
                DeepLinkForAlert deepLinkForAlert = getDeepLink(deepLinkSelectorObject);
                deepLinkForAlerts.add(deepLinkForAlert);
            }

        }

        if (deepLinkForAlerts != null && !deepLinkForAlerts.isEmpty()) {

            dataBaseHandler.insertorupdateTableDeepLinkForAlert(deepLinkForAlerts);

        }
    }

    /**
     * Copies each listed string into a new DeepLinkForAlert only when UtilClass.isNullOrBlank
     * rejects it. optString yields an empty string for a missing key, so absent fields keep the
     * model's defaults.
     */
    private DeepLinkForAlert getDeepLink(JSONObject object) {

        DeepLinkForAlert deepLinkForAlert = new DeepLinkForAlert();

        String instanceID = object.optString("ID");
        if (!UtilClass.isNullOrBlank(instanceID))
            deepLinkForAlert.ID = instanceID;

        String name = object.optString("Name");
        if (!UtilClass.isNullOrBlank(name))
            deepLinkForAlert.Name = name;

        String EventID = object.optString("EventID");
        if (!UtilClass.isNullOrBlank(EventID))
            deepLinkForAlert.EventID = EventID;

        String ParentID = object.optString("ParentID");
        if (!UtilClass.isNullOrBlank(ParentID))
            deepLinkForAlert.ParentID = ParentID;

        String DeeplinkInstanceId = object.optString("DeeplinkInstanceId");
        if (!UtilClass.isNullOrBlank(DeeplinkInstanceId))
            deepLinkForAlert.DeeplinkInstanceId = DeeplinkInstanceId;

        String LinkType = object.optString("LinkType");
        if (!UtilClass.isNullOrBlank(LinkType))
            deepLinkForAlert.LinkType = LinkType;

        String MenuCode = object.optString("MenuCode");
        if (!UtilClass.isNullOrBlank(MenuCode))
            deepLinkForAlert.MenuCode = MenuCode;

        String ParentTypeID = object.optString("ParentTypeID");
        if (!UtilClass.isNullOrBlank(ParentTypeID))
            deepLinkForAlert.ParentTypeID = ParentTypeID;

        String isSystemMenu = object.optString("IsSystemMenu");
        if (!UtilClass.isNullOrBlank(isSystemMenu))
            deepLinkForAlert.IsSystemMenu = isSystemMenu;

        String MappedMenu = object.optString("MappedMenu");
        if (!UtilClass.isNullOrBlank(MappedMenu))
            deepLinkForAlert.MappedMenu = MappedMenu;


        return deepLinkForAlert;
    }

    /**
     * Splits on commas, trims each item and adds it to args, so "a, b'c" becomes ?,? with a and b'c.
     * An empty item between two commas is bound as ''.
     */
    private static String quoteList(String csv, ArrayList<String> args) {
        // args is appended to, not cleared, so the eventId already in it keeps its place ahead of
        // the IDs.
        StringBuilder sb = new StringBuilder();
        for (String item : csv.split(",")) {
            if (sb.length() > 0) sb.append(',');
            args.add(item.trim());
            sb.append('?');
        }
        return sb.toString();
    }

}
