/*
 * Syncs event records for one user into the local database. doParseEventInfo first removes every
 * event named in Deleted; for each one it clears the stored preference and unsubscribes the user
 * from the event's topic. It then builds an Event from each object under Data through getEvent and
 * inserts them one at a time. getEvent copies flat fields, the nested Branding and SocialLinks
 * objects and the HomeMenuSettings array into the model and stamps it with the caller's user ID.
 * quoteList turns the deleted IDs into bound placeholders.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Event;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class GenericEventInfoParser {

    private String deleted;
    /**
     * Not reset per call, so a later call without Data on the same instance inserts the list kept
     * from the previous call again.
     */
    private ArrayList<Event> eventList;

    /**
     * mPref receives one cleared entry per deleted event ID. userID is passed to each unsubscribe
     * call and written into every parsed Event.
     */
    public void doParseEventInfo(AppPreferences mPref, DataBaseHandler dataBaseHandler,
                                 JSONObject jsonObject, String userID) {


        String dataType = jsonObject.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {
            System.out.println(dataType);
        }

        String deletedText = jsonObject.optString("Deleted");
        if (!UtilClass.isNullOrBlank(deletedText)) {
            deleted = deletedText;
            System.out.println("-----Deleted-----" + deleted);

            if (!UtilClass.isNullOrBlank(deleted)) {
                ArrayList<String> args = new ArrayList<String>();
                // For Deleted "12, 15", the query becomes DELETE FROM Events WHERE EventID IN
                // (?,?) with 12 and 15 bound. No user filter applies, so the events are removed
                // for all users.
                String query = "DELETE FROM Events WHERE EventID IN (" + quoteList(deleted, args) + ")";
                System.out.println("------DELETED-" + query);
                dataBaseHandler.ExecuteRequest(query, args);

                // clear stored preferences and topic subscriptions of each deleted event
                String[] deletedEventIDs = deleted.split(",");
                // Each ID is trimmed here as in the IN list above.
                for (int i = 0; i < deletedEventIDs.length; i++) {
                    String eventID = deletedEventIDs[i].trim();
                    // Saving an empty string under the event ID key replaces whatever that event
                    // had stored.
                    mPref.SavePreferences(eventID, "");
                    // Runs once per ID, after the delete statement has been issued.
                    UtilClass.getInstance().unSubscribeTopicEvent(dataBaseHandler,eventID,userID);
                }
            }

        }

        // "Data" may come either as an array or as a single object
        JSONArray jsonArray = jsonObject.optJSONArray("Data");
        if (jsonArray != null) {

            int len = jsonArray.length();
            eventList = new ArrayList<>(len);

            for (int i = 0; i < len; i++) {

                JSONObject object = jsonArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so eventList can hold fewer items
                // than len.
                if (object != null) {
                    Event event = getEvent(object, userID);
                    eventList.add(event);
                }

            }
        } else {

            JSONObject dataObject = jsonObject.optJSONObject("Data");
            if (dataObject != null) {
                eventList = new ArrayList<>(1);
                Event event = getEvent(dataObject, userID);
                eventList.add(event);

            }

        }

        // Each Event gets its own insertEvent call rather than a batch, so three parsed events
        // make three calls in Data order.
        if (eventList != null && !eventList.isEmpty()) {

            for (Event event : eventList) {
                dataBaseHandler.insertEvent(event);
            }
        }
    }

    /**
     * Each string is copied only when UtilClass.isNullOrBlank rejects it. A missing key makes
     * optString return an empty string, so the Event keeps its default for that field.
     */
    private Event getEvent(JSONObject object, String userID) {

        Event event = new Event();

        String instanceID = object.optString("ID");
        if (!UtilClass.isNullOrBlank(instanceID))
            event.eventID = instanceID;

        String name = object.optString("Name");
        if (!UtilClass.isNullOrBlank(name))
            event.eventName = name;

        // The event's ParentID is stored as its clientID.
        String ParentID = object.optString("ParentID");
        if (!UtilClass.isNullOrBlank(ParentID))
            event.clientID = ParentID;

        String LastModifiedDate = object.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(LastModifiedDate))
            event.lastUpdatedDate = LastModifiedDate;

        String allowAnonymousQA = object.optString("AllowAnonymousQA");
        if (!UtilClass.isNullOrBlank(allowAnonymousQA))
            event.allowAnonymousQA = allowAnonymousQA;

        String allowAnonymousRate = object.optString("AllowAnonymousRate");
        if (!UtilClass.isNullOrBlank(allowAnonymousRate))
            event.allowAnonymousRate = allowAnonymousRate;

        String allowAnonymousVote = object.optString("AllowAnonymousVote");
        if (!UtilClass.isNullOrBlank(allowAnonymousVote))
            event.allowAnonymousVote = allowAnonymousVote;

        // Branding is optional. When it is missing or not an object, font, headerBar, topBar and
        // iconback are all left unset.
        JSONObject brandingObject = object.optJSONObject("Branding");
        if (brandingObject != null) {

            String Font = brandingObject.optString("Font");
            if (!UtilClass.isNullOrBlank(Font))
                event.font = Font;

            String HeaderBar = brandingObject.optString("HeaderBar");
            if (!UtilClass.isNullOrBlank(HeaderBar))
                event.headerBar = HeaderBar;

            String TopBar = brandingObject.optString("TopBar");
            if (!UtilClass.isNullOrBlank(TopBar))
                event.topBar = TopBar;

            String Icon = brandingObject.optString("Icon");
            if (!UtilClass.isNullOrBlank(Icon))
                event.iconback = Icon;

        }

        String ContactInfo = object.optString("ContactInfo");
        if (!UtilClass.isNullOrBlank(ContactInfo))
            event.contactInfo = ContactInfo;

        String DateFormat = object.optString("DateFormat");
        if (!UtilClass.isNullOrBlank(DateFormat))
            event.dateFormat = DateFormat;

        String Description = object.optString("Description");
        if (!UtilClass.isNullOrBlank(Description))
            event.description = Description;

        String Direction = object.optString("Direction");
        if (!UtilClass.isNullOrBlank(Direction))
            event.direction = Direction;

        String EndDate = object.optString("EndDate");
        if (!UtilClass.isNullOrBlank(EndDate))
            event.endDate = EndDate;

        String EventLogo = object.optString("EventLogo");
        if (!UtilClass.isNullOrBlank(EventLogo))
            event.eventLogo = EventLogo;

        // Several JSON names differ from the model: FacebookEnabled and TwitterEnabled set the
        // share flags, FaceBookPage fills fb_page_id and TwitterPage fills twitter_hashtag.
        String FacebookEnabled = object.optString("FacebookEnabled");
        if (!UtilClass.isNullOrBlank(FacebookEnabled))
            event.IsFacebookShareEnable = FacebookEnabled;

        String FaceBookPage = object.optString("FaceBookPage");
        if (!UtilClass.isNullOrBlank(FaceBookPage))
            event.fb_page_id = FaceBookPage;

        String ShortAddress = object.optString("ShortAddress");
        if (!UtilClass.isNullOrBlank(ShortAddress))
            event.shortAddress = ShortAddress;

        // SocialLinks is handled like Branding, and its Website value is stored as blog.
        JSONObject socialLinksJsonObject = object.optJSONObject("SocialLinks");
        if (socialLinksJsonObject != null) {
            String Facebook = socialLinksJsonObject.optString("Facebook");
            if (!UtilClass.isNullOrBlank(Facebook))
                event.facebook = Facebook;

            String LinkedIn = socialLinksJsonObject.optString("LinkedIn");
            if (!UtilClass.isNullOrBlank(LinkedIn))
                event.linkedIn = LinkedIn;

            String Twitter = socialLinksJsonObject.optString("Twitter");
            if (!UtilClass.isNullOrBlank(Twitter))
                event.twitter = Twitter;

            String Website = socialLinksJsonObject.optString("Website");
            if (!UtilClass.isNullOrBlank(Website))
                event.blog = Website;
        }


        String StartDate = object.optString("StartDate");
        if (!UtilClass.isNullOrBlank(StartDate))
            event.startDate = StartDate;

        String TimeZone = object.optString("TimeZone");
        // The TimeZone value is kept in timeZoneDateFormat and TintPage in TintURL.
        if (!UtilClass.isNullOrBlank(TimeZone))
            event.timeZoneDateFormat = TimeZone;

        String TintPage = object.optString("TintPage");
        if (!UtilClass.isNullOrBlank(TintPage))
            event.TintURL = TintPage;

        String TwitterEnabled = object.optString("TwitterEnabled");
        if (!UtilClass.isNullOrBlank(TwitterEnabled))
            event.IsTwitterShareEnable = TwitterEnabled;

        String TwitterPage = object.optString("TwitterPage");
        if (!UtilClass.isNullOrBlank(TwitterPage))
            event.twitter_hashtag = TwitterPage;

        String VenueDescription = object.optString("VenueDescription");
        if (!UtilClass.isNullOrBlank(VenueDescription))
            event.venueDescription = VenueDescription;

        String VenueGeoLocation = object.optString("VenueGeoLocation");
        if (!UtilClass.isNullOrBlank(VenueGeoLocation))
            event.venueGeoLocation = VenueGeoLocation;

        // Set from the parameter on every Event, whatever the JSON holds.
        event.userId = userID;

        String YammerEnabled = object.optString("YammerEnabled");
        if (!UtilClass.isNullOrBlank(YammerEnabled))
            event.IsYammerShareEnable = YammerEnabled;

        // RouteColor and PinColor are read but not stored
        String RouteColor = object.optString("RouteColor");
        if (!UtilClass.isNullOrBlank(RouteColor)) {

        }

        String PinColor = object.optString("PinColor");
        if (!UtilClass.isNullOrBlank(PinColor)) {

        }

        String showBanner = object.optString("ShowBanner");
        if (!UtilClass.isNullOrBlank(showBanner))
            event.isShowBanner = showBanner;

        String Types = object.optString("Types");
        if (!UtilClass.isNullOrBlank(Types))
            event.types = Types;

        String IsShowDatetime = object.optString("IsShowDatetime");
        if (!UtilClass.isNullOrBlank(IsShowDatetime))
            event.IsShowDatetime = IsShowDatetime;

        String IsShowLocation = object.optString("IsShowLocation");
        if (!UtilClass.isNullOrBlank(IsShowLocation))
            event.IsShowLocation = IsShowLocation;

        // Each entry's Key is compared ignoring case: homemenumode supplies HomeMenuType,
        // homemenuscroll supplies ScrollType, and entries with any other key are ignored. When two
        // entries share a key, the later non-blank value wins. So homemenumode with A followed by
        // HomeMenuMode with B leaves isHomeMenuType as B.
        JSONArray homeMenuSettingsJsonArray = object.optJSONArray("HomeMenuSettings");
        if (homeMenuSettingsJsonArray != null) {

            int len = homeMenuSettingsJsonArray.length();

            for (int i = 0; i < len; i++) {
                JSONObject jsonObj=homeMenuSettingsJsonArray.optJSONObject(i);
                if (jsonObj != null) {
                    String key = jsonObj.optString("Key");
                    if (key != null) {
                        if (key.equalsIgnoreCase("homemenumode")) {
                            String HomeMenuType = jsonObj.optString("HomeMenuType");
                            if (!UtilClass.isNullOrBlank(HomeMenuType))
                                event.isHomeMenuType = HomeMenuType;
                        } else if (key.equalsIgnoreCase("homemenuscroll")) {
                            String ScrollType = jsonObj.optString("ScrollType");
                            if (!UtilClass.isNullOrBlank(ScrollType))
                                event.homeScrollType = ScrollType;
                        }
                    }
                }
            }
        }

        return event;
    }

    /**
     * Trims each comma-separated ID and adds it to args, e.g. "12, 3'4" gives ?,? with 12 and 3'4.
     * A trailing comma adds no item because String.split drops trailing empty strings.
     */
    private static String quoteList(String csv, ArrayList<String> args) {
        // args is appended to, not cleared, so placeholders and values stay paired because
        // doParseEventInfo passes a new empty list.
        StringBuilder sb = new StringBuilder();
        for (String item : csv.split(",")) {
            if (sb.length() > 0) sb.append(',');
            args.add(item.trim());
            sb.append('?');
        }
        return sb.toString();
    }

}
