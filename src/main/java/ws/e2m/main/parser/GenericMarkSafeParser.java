/*
 * Stores the mark-safe settings of one event, read from a single flat JSON object rather than a
 * Data array or a Deleted list. doParseMarkSafe wraps the one MarkSafeSettings built by
 * getMarkSafeSettings in a list and passes it to the DataBaseHandler's insert-or-update. Most
 * values are copied as strings and two counters are parsed as integers. Two icon paths are
 * downloaded during parsing, so the call waits on the network and the stored settings carry image
 * bytes rather than paths.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MarkSafeSettings;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class GenericMarkSafeParser {

    /**
     * Replaced by a fresh one-element list on each call with a non-null payload.
     */
    ArrayList<MarkSafeSettings> markSafeSettingList;

    /**
     * A null jsonObject skips building the settings; this parser has no Deleted or Data handling.
     */
    public void doParseMarkSafe(DataBaseHandler dbHandler, JSONObject jsonObject, String eventIDAsID) {


        //Data

        if (jsonObject != null) {

            this.markSafeSettingList = new ArrayList<MarkSafeSettings>(1);


            MarkSafeSettings map = getMarkSafeSettings(eventIDAsID, jsonObject);
            markSafeSettingList.add(map);

        }

        if (markSafeSettingList != null && !markSafeSettingList.isEmpty()) {

            dbHandler.insertOrUpdateMarkSafeSettings(markSafeSettingList);
        }
    }

    private MarkSafeSettings getMarkSafeSettings(String eventIDAsID, JSONObject jObj) {

        MarkSafeSettings settings = new MarkSafeSettings();

        // The event ID comes only from the parameter; the JSON is not read for it.
        settings.eventID = eventIDAsID;

        // Payload keys are renamed onto the model, e.g. actionYetToTakeLabelColor is stored as
        // actionNotTakenStatusColor; blank values are not copied.
        String actionTakenColor = jObj.optString("actionTakenLabelColor");
        if (!UtilClass.isNullOrBlank(actionTakenColor)) {
            settings.actionStatusColor = actionTakenColor;
        }
        String actionYetToTakeColor = jObj.optString("actionYetToTakeLabelColor");
        if (!UtilClass.isNullOrBlank(actionYetToTakeColor)) {
            settings.actionNotTakenStatusColor = actionYetToTakeColor;
        }

        String allowBroadcast = jObj.optString("allowBroadcast");
        if (!UtilClass.isNullOrBlank(allowBroadcast)) {
            settings.allowBroadcast = allowBroadcast;
        }

        String assistButton = jObj.optString("AssistBtnCaption");
        if (!UtilClass.isNullOrBlank(assistButton)) {
            settings.assistButtonCaption = assistButton;
        }

        // A relative path is resolved against HttpManager.CMS_BASE, e.g. "icons/b.png" becomes
        // CMS_BASE + "/icons/b.png"; a value beginning with http is fetched as given.
        String broadcastIconPath = jObj.optString("broadcastIconPath");
        if (!UtilClass.isNullOrBlank(broadcastIconPath)) {
            String imgpath;
            if (!broadcastIconPath.startsWith("http") && !broadcastIconPath.startsWith("https")) {
                imgpath = HttpManager.CMS_BASE + "/" + broadcastIconPath;
            } else {
                imgpath = broadcastIconPath;
            }
            // A new HttpManager fetches the bytes here, so each icon present costs one request
            // made while parsing, before anything is stored.
            settings.iconBroadcast = new HttpManager().getByteArray(imgpath);
        }


        String iconmarksafePath = jObj.optString("MarkSafeIconPath");
        if (!UtilClass.isNullOrBlank(iconmarksafePath)) {

            String imgpath;
            if (!iconmarksafePath.startsWith("http") && !iconmarksafePath.startsWith("https")) {
                imgpath = HttpManager.CMS_BASE + "/" + iconmarksafePath;
            } else {
                imgpath = iconmarksafePath;
            }

            settings.iconMarkSafe = new HttpManager().getByteArray(imgpath);
        }

        // Flags such as this one are kept as the raw string from the payload; no boolean
        // conversion happens.
        String isEventMarksafeEnabled = jObj.optString("isEventMarkSafeEnabled");
        if (!UtilClass.isNullOrBlank(isEventMarksafeEnabled)) {
            settings.isMarkSafeEnable = isEventMarksafeEnabled;
        }

        String isActionTakenStatus = jObj.optString("userCanSeeActionStatus");
        if (!UtilClass.isNullOrBlank(isActionTakenStatus)) {
            settings.isActionStatusEnable = isActionTakenStatus;
        }

        String userGrevPosting = jObj.optString("userGrievancePosting");
        if (!UtilClass.isNullOrBlank(userGrevPosting)) {
            settings.userGrievancePosting = userGrevPosting;
        }

        String defaultMsg = jObj.optString("DefaultMsg");
        if (!UtilClass.isNullOrBlank(defaultMsg)) {
            settings.defaultMsg = defaultMsg;
        }

        String crisisMsg = jObj.optString("CrisisMsg");
        if (!UtilClass.isNullOrBlank(crisisMsg)) {
            settings.crisisMsg = crisisMsg;
        }

        String actionTakenCntMsg = jObj.optString("ActionTakenCountMsg");
        if (!UtilClass.isNullOrBlank(actionTakenCntMsg)) {
            settings.actionTakenCntMsg = actionTakenCntMsg;
        }

        String yettoTakenCntMsg = jObj.optString("YetToTakenCountMsg");
        if (!UtilClass.isNullOrBlank(yettoTakenCntMsg)) {
            settings.yetToTakenCntMsg = yettoTakenCntMsg;
        }

        String actionTakenMsg = jObj.optString("ActionTakenMsgForUser");
        if (!UtilClass.isNullOrBlank(actionTakenMsg)) {
            settings.userActionTakenMsg = actionTakenMsg;
        }

        // Integer.parseInt throws NumberFormatException for non-numeric text; it propagates out of
        // doParseMarkSafe before the insert, so nothing is stored for that payload.
        String countSafe = jObj.optString("CountSafe");
        if (!UtilClass.isNullOrBlank(countSafe)) {
            settings.countSafe = Integer.parseInt(countSafe);
        }

        String countUnSafe = jObj.optString("CountUnSafe");
        if (!UtilClass.isNullOrBlank(countUnSafe)) {
            settings.countUnSafe = Integer.parseInt(countUnSafe);
        }

        return settings;
    }

}
