/*
 * Takes a user-service JSON payload, pulls out its EventData object and hands each optional
 * section to a matching section parser that writes into the database. doParse stores the database
 * handler, event id and user id in fields first. Every private read helper takes those values from
 * the fields, so the helpers only work after doParse has set them. Each helper builds a fresh
 * section parser for its one call. Messages, notes and bookmarks are passed on only when the user
 * id is real.
 */
package ws.e2m.main.parser;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.util.UtilClass;

public class GenericUserServiceParser {
    private DataBaseHandler dbHandler;
    /**
     * Holds the RevisionNo of the latest payload that had EventData. It stays empty until then,
     * and it is written to the update-time table only when non-blank.
     */
    private String revisonno = "";
    public int size = 20;
    public String eventID;
    public String userId;
    public String lastModifiedDate;
    public String lastupdatedrevision;

    /**
     * Does nothing for a null or blank string, and a payload without an EventData object leaves
     * every field untouched. Sections are optional and are handled one by one in the fixed order
     * below, so a missing section does not stop the ones after it.
     */
    public void doParse(DataBaseHandler dbHandler, String jsonData, String eventId, String userId) {
        if (!UtilClass.isNullOrBlank(jsonData)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                JSONObject eventDataObj = jsonObject.optJSONObject("EventData");
                if (eventDataObj != null) {
                    // These fields must be set before any read helper runs, because the helpers
                    // read the handler, event id and user id from them rather than from
                    // parameters.
                    eventID = eventId;
                    this.dbHandler = dbHandler;
                    this.userId = userId;
                    revisonno = eventDataObj.optString("RevisionNo");
                    // Example: {"EventData":{"RevisionNo":"42"}} stores 42 under the EVENT_DATA2
                    // key for this event. A missing key gives optString's empty string, and
                    // nothing is stored.
                    if (!UtilClass.isNullOrBlank(revisonno))
                        dbHandler.insertLastUpdateTime("EVENT_DATA2", revisonno, eventId, "0");
                    JSONObject mediawallComments = eventDataObj.optJSONObject("MediawallComments");
                    if (mediawallComments != null)
                        readMediaWallComments(mediawallComments);

                    JSONObject message = eventDataObj.optJSONObject("Messages");
                    if (message != null)
                        readMessages(message);

                    JSONObject comments = eventDataObj.optJSONObject("Comments");
                    if (comments != null)
                        readComments(comments);

                    JSONObject meetingConfigurationAttendee = eventDataObj.optJSONObject("MeetingConfigurationAttendee");
                    if (meetingConfigurationAttendee != null)
                        readMeetingConfiguration(meetingConfigurationAttendee);

                    JSONObject meetingLocation = eventDataObj.optJSONObject("MeetingLocations");
                    if (meetingLocation != null)
                        readMeetingLocations(meetingLocation);

                    JSONObject boothPAth = eventDataObj.optJSONObject("BoothPaths");
                    if (boothPAth != null)
                        readBoothPaths(boothPAth);

                    JSONObject GameBadgesObject = eventDataObj.optJSONObject("GameBadges");
                    if (GameBadgesObject != null)
                        readGameBadges(GameBadgesObject);
                    JSONObject GameBadgesItemsObject = eventDataObj.optJSONObject("GameBadgeItems");
                    if (GameBadgesItemsObject != null)
                        readGameBadgeItems(GameBadgesItemsObject);

                    JSONObject GameBadgesItemDetailsObject = eventDataObj.optJSONObject("GameBadgeItemDetails");
                    if (GameBadgesItemDetailsObject != null)
                        readGameBadgeItemDetails(GameBadgesItemDetailsObject);

                    JSONObject GamemessageObject = eventDataObj.optJSONObject("GameMessages");
                    if (GamemessageObject != null)
                        readGameMessages(GamemessageObject);

                    JSONObject Topics = eventDataObj.optJSONObject("Topics");
                    if (Topics != null)
                        readTopics(Topics);

                    JSONObject HashTags = eventDataObj.optJSONObject("HashTags");
                    if (HashTags != null)
                        readHashTags(HashTags);

                    JSONObject HashTagMaps = eventDataObj.optJSONObject("HashTagMaps");
                    if (HashTagMaps != null)
                        readHashTagMaps(HashTagMaps);

                    JSONObject Mediawall = eventDataObj.optJSONObject("Mediawall");
                    if (Mediawall != null)
                        readMediawall(Mediawall);

                    JSONObject NotesObject = eventDataObj.optJSONObject("Notes");
                    if (NotesObject != null)
                        readNotes(NotesObject);

                    JSONObject BookMarks = eventDataObj.optJSONObject("Bookmarks");
                    if (BookMarks != null)
                        readBookMarks(BookMarks);

                }
            } catch (JSONException e) {
                // A JSONException, whether from the constructor on malformed text or from a
                // section parser, is printed here and ends the remaining sections. Sections
                // already handed over keep whatever they wrote, and other exception types are not
                // caught here.
                e.printStackTrace();
            }
        }
    }

    private void readBoothPaths(JSONObject jsonObject) {
        System.out.println("---------Reading BoothPaths --------------");
        // Booth paths use the way-finder parser, which records their update time and writes
        // WayFinder rows.
        new GenericWayFinderParser().doParseWayFinder(dbHandler, jsonObject, eventID);
    }

    private void readMediaWallComments(JSONObject jsonObject) {
        System.out.println("---------Reading MediaWallComments Info--------------");
        new GenericMediaWallCommentsParser().doParseMediaWallComments(dbHandler, jsonObject, eventID);
    }

    private void readMessages(JSONObject jsonObject) {
        System.out.println("---------Reading BookMarks Info--------------");
        GenericMessageParser messageParser=new GenericMessageParser();
        // Messages need a user, so they are skipped when userId is null, blank or "0". The parser
        // object is created either way.
        if(!UtilClass.isNullOrBlank(userId)&&!"0".equals(userId))
            messageParser.doParseMessage(dbHandler, jsonObject, eventID,userId);
    }

    private void readComments(JSONObject jsonObject) {
        System.out.println("---------Reading Exhibitor Info--------------");
        // Comments go to the social-wall comment parser, which is separate from the media wall
        // comments handled first in doParse.
        new GenericSocialWallCommentsParser().doParseComent(dbHandler, jsonObject, eventID);
    }

    private void readMeetingConfiguration(JSONObject jsonObject) {
        System.out.println("---------Reading Meeting Configuration Info--------------");
        new GenericMeetingConfigurationParser().doParseMeetingConfiguration(dbHandler, jsonObject, eventID);
    }

    private void readMeetingLocations(JSONObject jsonObject) {
        System.out.println("---------Reading Meeting Location Info--------------");
        new GenericMeetingLocationParser().doParseMeetingLocation(dbHandler, jsonObject, eventID);
    }

    private void readGameBadges(JSONObject jsonObject) {
        System.out.println("---------Reading GameBadges Info--------------");
        new GenericGameBadgesParser().doParseBadges(dbHandler, jsonObject, eventID);
    }

    private void readGameBadgeItems(JSONObject jsonObject) {
        System.out.println("---------Reading GameBadgeItems Info--------------");
        new GenericGameBadgesItemsParser().doParseBadgesItems(dbHandler, jsonObject, eventID);
    }

    private void readGameBadgeItemDetails(JSONObject jsonObject) {
        System.out.println("---------Reading GameBadgeItemDetails Info--------------");
        new GenericGameBadgesItemDetailsParser().doParseBadgesItemDetails(dbHandler, jsonObject, eventID);
    }

    private void readGameMessages(JSONObject jsonObject) {
        System.out.println("---------Reading GameBadgeMessageInfo--------------");
        new GenericGameBadgesMessageParser().doParseBadgesMessage(dbHandler, jsonObject, eventID);
    }

    private void readHashTags(JSONObject jsonObject) {
        System.out.println("---------Reading HashTag Info--------------");
        new GenericHashTagParser().doParseHashTage(dbHandler, jsonObject, eventID);
    }

    private void readHashTagMaps(JSONObject jsonObject) {
        System.out.println("---------Reading HashTagMaps Info--------------");
        new GenericHashTagMapperParser().doParseHashTagMapper(dbHandler, jsonObject, eventID);
    }

    private void readTopics(JSONObject jsonObject) {
        System.out.println("---------Reading Topics Info--------------");
        new GenericTopicsParser().doParseTopic(dbHandler, jsonObject, eventID);
    }

    private void readNotes(JSONObject jsonObject) {
        System.out.println("---------Reading Notes Info--------------");
        GenericNotesParser notesParser=new GenericNotesParser();
        // Uses the same user check as messages: notes are parsed only for a userId that is neither
        // blank nor "0".
        if(!UtilClass.isNullOrBlank(userId)&&!"0".equals(userId))
            notesParser.doParsNotes(dbHandler, jsonObject, eventID,userId);
    }

    private void readBookMarks(JSONObject jsonObject) {
        System.out.println("---------Reading BookMarks Info--------------");
        GenericBookMarkParser bookMarkParser=new GenericBookMarkParser();
        // Bookmarks, the last section doParse handles, are also skipped for a blank or "0" userId.
        if(!UtilClass.isNullOrBlank(userId)&&!"0".equals(userId))
            bookMarkParser.doParseBookmark(dbHandler, jsonObject, eventID,userId);
    }

    private void readMediawall(JSONObject jsonObject) {
        System.out.println("---------Reading MediaWall Info--------------");
        GenericMediaWallParser parser = new GenericMediaWallParser();
        // Each section parser receives only its own JSON object, so no data passes from the
        // earlier sections to this one.
        parser.doParseMediaWall(dbHandler, jsonObject, eventID);
    }
}
