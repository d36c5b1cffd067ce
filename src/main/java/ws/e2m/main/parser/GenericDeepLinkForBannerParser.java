/*
 * Applies one deep-link-for-banner sync payload for a single event to the local database. It uses
 * the same sequence as the alert parser but targets TableDeepLinkForBanner. The steps are: record
 * the last-modified date, delete the listed instance IDs for the event, then parse Data through
 * getDeepLink and pass the list to insertorupdateTableDeepLinkForBanner. The resulting list is
 * exposed as a public field after doParseDeepLink returns.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.DeepLinkForBanner;
import ws.e2m.main.util.UtilClass;

public class GenericDeepLinkForBannerParser {

    /**
     * Overwritten by each doParseDeepLink call; deleted keeps the Deleted text with
     * UtilClass.removeCommaAtEnd applied.
     */
    private String lastModifiedDate, deleted;
    /**
     * Built fresh only when Data is present as an array or object; otherwise the list from a
     * previous call on this instance remains and is written to the database again.
     */
    public ArrayList<DeepLinkForBanner> deepLinkForBanners;

    public GenericDeepLinkForBannerParser() {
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
                // Skipped when the date is blank or equals UtilClass.BLANK_DATE, compared ignoring
                // case.
                dataBaseHandler.insertLastUpdateTime("DEEPLINK", lastModifiedDate, eventId, null);
            }
        }
        String deletedText = jsonObject.optString("Deleted");
        if (!UtilClass.isNullOrBlank(deletedText)) {
            deleted = UtilClass.removeCommaAtEnd(deletedText);
            System.out.println("-----Deleted-----" + deleted);
            ArrayList<String> args = new ArrayList<String>();
            // The eventId value must be added before quoteList runs, because EventID=? comes
            // before the IN placeholders. For example, "3, 8" binds eventId, 3, 8 to EventID=? and
            // IN (?,?). A null eventId becomes the string null.
            args.add(String.valueOf(eventId));
            // The delete is restricted to ParentID '0' and the given event. It runs before Data is
            // written, so an instance ID present in both lists is deleted and then sent to the
            // insert-or-update.
            String query = "DELETE FROM TableDeepLinkForBanner WHERE ParentID='"+"0"+"' " +
                    "AND EventID=? AND DeeplinkInstanceId IN (" + quoteList(deleted, args) + ")";
            dataBaseHandler.ExecuteRequest(query, args);
        }

        // "Data" may come either as an array or as a single object
        JSONArray jsonArray = jsonObject.optJSONArray("Data");
        if (jsonArray != null) {

            int len = jsonArray.length();
            deepLinkForBanners = new ArrayList<>(len);

            for (int i = 0; i < len; i++) {

                JSONObject object = jsonArray.optJSONObject(i);
                // Non-object entries are skipped. An empty Data array leaves an empty list, which
                // the check below keeps from reaching the database.
                if (object != null) {
                    DeepLinkForBanner deepLinkForBanner = getDeepLink(object);
                    deepLinkForBanners.add(deepLinkForBanner);
                }
            }
        } else {

            JSONObject deepLinkSelectorObject = jsonObject.optJSONObject("Data");
            if (deepLinkSelectorObject != null) {
                deepLinkForBanners = new ArrayList<>(1);
                DeepLinkForBanner deepLinkForBanner = getDeepLink(deepLinkSelectorObject);
                deepLinkForBanners.add(deepLinkForBanner);
            }

        }

        if (deepLinkForBanners != null && !deepLinkForBanners.isEmpty()) {
            dataBaseHandler.insertorupdateTableDeepLinkForBanner(deepLinkForBanners);
        }
    }

    /**
     * Each JSON string is stored in the matching DeepLinkForBanner field only when
     * UtilClass.isNullOrBlank rejects it. A missing key gives an empty string from optString, so
     * the model's default stays.
     */
    private DeepLinkForBanner getDeepLink(JSONObject object) {

        DeepLinkForBanner deepLinkForBanner = new DeepLinkForBanner();

        String instanceID = object.optString("ID");
        if (!UtilClass.isNullOrBlank(instanceID))
            deepLinkForBanner.ID = instanceID;

        String name = object.optString("Name");
        if (!UtilClass.isNullOrBlank(name))
            deepLinkForBanner.Name = name;

        String EventID = object.optString("EventID");
        if (!UtilClass.isNullOrBlank(EventID))
            deepLinkForBanner.EventID = EventID;

        String ParentID = object.optString("ParentID");
        if (!UtilClass.isNullOrBlank(ParentID))
            deepLinkForBanner.ParentID = ParentID;

        String DeeplinkInstanceId = object.optString("DeeplinkInstanceId");
        if (!UtilClass.isNullOrBlank(DeeplinkInstanceId))
            deepLinkForBanner.DeeplinkInstanceId = DeeplinkInstanceId;

        String LinkType = object.optString("LinkType");
        if (!UtilClass.isNullOrBlank(LinkType))
            deepLinkForBanner.LinkType = LinkType;

        String MenuCode = object.optString("MenuCode");
        if (!UtilClass.isNullOrBlank(MenuCode))
            deepLinkForBanner.MenuCode = MenuCode;

        String ParentTypeID = object.optString("ParentTypeID");
        if (!UtilClass.isNullOrBlank(ParentTypeID))
            deepLinkForBanner.ParentTypeID = ParentTypeID;

        String isSystemMenu = object.optString("IsSystemMenu");
        if (!UtilClass.isNullOrBlank(isSystemMenu))
            deepLinkForBanner.IsSystemMenu = isSystemMenu;

        String MappedMenu = object.optString("MappedMenu");
        if (!UtilClass.isNullOrBlank(MappedMenu))
            deepLinkForBanner.MappedMenu = MappedMenu;


        return deepLinkForBanner;
    }

    /**
     * Each comma-separated item is trimmed and added to args, e.g. "a, b'c" gives ?,? with a and
     * b'c; an empty item between commas is bound as ''.
     */
    private static String quoteList(String csv, ArrayList<String> args) {
        // Items are added to args after the eventId already there, so the bound values line up
        // with EventID=? followed by the IN placeholders.
        StringBuilder sb = new StringBuilder();
        for (String item : csv.split(",")) {
            if (sb.length() > 0) sb.append(',');
            args.add(item.trim());
            sb.append('?');
        }
        return sb.toString();
    }

}
