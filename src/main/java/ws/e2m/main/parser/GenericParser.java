/*
 * Walks an event data reply section by section and hands each JSON section to its own parser,
 * which writes it to the database. doParse picks the object holding the sections, keeps the
 * database handle, event and user on the instance, then visits the names of SECTIONS in order,
 * sending AppPrivileges as an array and every other present section through parse's switch. parse
 * creates a parser per section and, for menu, session, track, itinerary and meeting data, passes
 * that parser's change flag to flag. NodeDetails is stored by nodeDetails in this class rather
 * than by a separate parser.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.NodeDetails;
import ws.e2m.main.util.UtilClass;

/**
 * Stores an event data reply. The sections sit at the top of the reply when uri names an endpoint
 * (InitialData5, InitialData5U), under "EventData" when uri is "" (InitialData2/3, IncrementalData2/3,
 * CapacityWaitlistPushData); RevisionNo beside them is the caller's. Each section is keyed by its name
 * in SECTIONS and is {"DataType", "LastModifiedDate", "Deleted": "id,id", "Data": [..] or {..}}, handed
 * to the Generic parser named in parse(); AppPrivileges is an array of codes, MeetingPermission holds
 * "MeetingPermission", UserInfo "QRForGamePath". Sections are parsed in the order of SECTIONS.
 */
public class GenericParser {
	/**
	 * Both the list of sections looked for and their order of storage: a name left out here is
	 * never parsed even when the reply holds it, and each section is written before those after
	 * it.
	 */
	static final String[] SECTIONS = { "Menus", "AppSettings", "AppPrivileges", "EventSettings", "EntityOptions",
			"MasterTypes", "MediaFiles", "SocialLinks", "UsefulInfo", "Announcements", "Venues", "LocationMappings",
			"SeatingLocations", "Attendees", "Speakers", "Organizers", "Authors", "Papers", "Abstracts", "Exhibitors",
			"Sponsors", "Sessions", "Tracks", "SessionQueueMappings", "Itinerary", "SessionQuestions",
			"SessionQAComments", "SessionQAReactions", "TaxonomySessionQAMappers", "RateMasters", "RateSessionMappers",
			"SessionRates", "Resources", "ResourceMappings", "FloorMaps", "FloorMapBooths", "FloorMapBoothMaps",
			"BoothPaths", "Sensors", "SensorsNotifications", "SensorsGameProps", "SensorsUserMapping", "BeaconSensors",
			"BeaconNotifications", "GameBadges", "GameBadgeItems", "GameBadgeItemDetails", "GameMessages", "LiveVideos",
			"DeepLinkForAlerts", "DeepLinkForBanners", "PollSettings", "ProfileMultiImages", "MatchCategories",
			"MatchKeywords", "MatchUserKeywords", "MeetingConfigurationAttendee", "MeetingLocations", "MeetingTopics",
			"MeetingSubTopics", "MeetingPermission", "Meetings", "Mediawall", "MediawallComments", "Topics", "Comments",
			"HashTags", "HashTagMaps", "Nodes", "NodeDetails", "Messages", "Notes", "Bookmarks", "UserInfo" };

	/**
	 * Set by setIsScreenUpdateable and read only by flag; false by default, so nothing is flagged
	 * unless a caller asks.
	 */
	private boolean isScreenUpdateable;
	/**
	 * db, eventID and userID are set per doParse call and read by parse and nodeDetails, so those
	 * must not run before doParse has filled them; sharing one instance between concurrent calls
	 * mixes their values.
	 */
	private DataBaseHandler db;
	private String eventID, userID;

	/** When set, sections that change what a screen shows (menu, sessions, tracks, agenda, meetings)
	 * are flagged in UtilClass.screenUpdateEntity ("Menu", "Session", "Track", "Itinerary", "Meeting"). */
	public void setIsScreenUpdateable(boolean isScreenUpdateable) {
		this.isScreenUpdateable = isScreenUpdateable;
	}

	/**
	 * uri only chooses the reply layout; its text is not otherwise used.
	 */
	public void doParse(DataBaseHandler dbHandler, String response, String eventID, String userID, String uri) {
		// A null or blank reply returns before the fields are touched, so nothing is stored.
		if (UtilClass.isNullOrBlank(response))
			return;
		try {
			JSONObject root = new JSONObject(response);
			// A blank uri means the wrapped layout: for uri "" the sections come from
			// root.EventData, for "InitialData5" from root itself; a wrapped reply without an
			// EventData object stores nothing.
			JSONObject data = UtilClass.isNullOrBlank(uri) ? root.optJSONObject("EventData") : root;
			if (data == null)
				return;
			// Fields are set only once the reply is known to hold a section object, so a rejected
			// reply leaves the previous call's values in place.
			db = dbHandler;
			this.eventID = eventID;
			this.userID = userID;
			// A section absent from the reply, or not of the expected JSON type, is skipped
			// without deleting anything.
			for (String name : SECTIONS) {
				// AppPrivileges is the one section sent as an array, so optJSONObject would return
				// null for it and the switch would never see it.
				if (name.equals("AppPrivileges")) {
					if (data.optJSONArray(name) != null)
						new GenericAppPrivilegeParser().doParseAppPrivilege(db, data.optJSONArray(name), eventID, userID);
				} else if (data.optJSONObject(name) != null)
					parse(name, data.optJSONObject(name));
			}
		} catch (JSONException e) {
			// A reply that is not a JSON object ends here with the trace printed and nothing
			// stored; runtime exceptions from the section parsers are not caught and reach the
			// caller.
			e.printStackTrace();
		}
	}

	/**
	 * A new parser is created for every section, so each section's parsing starts from a fresh
	 * instance.
	 */
	private void parse(String name, JSONObject s) {
		// Bookmarks, notes and messages are the user's own: stored only for a real user.
		boolean user = !UtilClass.isNullOrBlank(userID) && !"0".equals(userID);
		switch (name) {
		// Menus, Sessions, Tracks, Itinerary and Meetings keep their parser in a variable so its
		// change flag can be read after parsing; the other parsers are discarded at once.
		case "Menus": GenericMenuParser menu = new GenericMenuParser(); menu.doParseMenu(db, s, eventID); flag("Menu", menu.getIsDbChanged()); break;
		case "AppSettings": new GenericAppSettingsParser().doParseAppSettings(db, s, eventID); break;
		case "EventSettings": new GenericEventSettingsParser().doParseEventSettings(db, s, eventID); break;
		case "EntityOptions": new GenericreadEntityOptionsParser().doParse(db, s, eventID); break;
		case "MasterTypes": new GenericMasterTypeParser().doParseMasterType(db, s, eventID); break;
		// MediaFiles is the only section whose parser gets no event id.
		case "MediaFiles": new GenericMediaInfoParser().doParseMediaInfo(db, s); break;
		case "SocialLinks": new GenericSocialLinksParser().doParseSocialLinks(db, s, eventID); break;
		case "UsefulInfo": new GenericUsefulInfoParser().doParseUsefulInfo(db, s, eventID); break;
		case "Announcements": new GenericAnnouncementParser().doParseAnnouncement(db, s, eventID); break;
		case "Venues": new GenericVenueParser().doParseVenue(db, s, eventID); break;
		case "LocationMappings": new GenericLocationMappingParser().doParseLocationMapping(db, s, eventID); break;
		case "SeatingLocations": new GenericSeatingLocationParser().doParseSeatingLocation(db, s, eventID); break;
		case "Attendees": new GenericAttendeParser().doParseAttende(db, s, eventID, true); break;
		case "Speakers": new GenericSpeakerParser().doParseSpeaker(db, s, eventID); break;
		case "Organizers": new GenericOrganizerParser().doParseOrganizer(db, s, eventID); break;
		case "Authors": new GenericAuthorParser().doParseAuthor(db, s, eventID); break;
		case "Papers": new GenericPaperParser().doParsePaper(db, s, eventID); break;
		case "Abstracts": new GenericAbstractParser().doParseAbstract(db, s, eventID); break;
		case "Exhibitors": new GenericExhibitorParser().doParseExhibitor(db, s, eventID); break;
		case "Sponsors": new GenericSponserParser().doParseSponsors(db, s, eventID); break;
		case "Sessions": GenericSessionParser session = new GenericSessionParser(); session.doParseSession(db, s, eventID); flag("Session", session.getIsDbChanged()); break;
		case "Tracks": GenericTrackParser track = new GenericTrackParser(); track.doParseTrack(db, s, eventID); flag("Track", track.getIsDbChanged()); break;
		case "SessionQueueMappings": new GenericSessionQueueMappingParser().doParseSessionQueueMapping(db, s, eventID); break;
		case "Itinerary": GenericItineraryParser itinerary = new GenericItineraryParser(); itinerary.doParseSessionitinerary(db, s, eventID, userID); flag("Itinerary", itinerary.getIsDbChanged()); break;
		case "SessionQuestions": new GenericSessionQuestionsParser().doParseSessionQuestions(db, s, eventID, true); break;
		case "SessionQAComments": new GenericSessionQACommentsParser().doParseSessionQAComments(db, s, eventID); break;
		case "SessionQAReactions": new GenericSessionQAReactionsParser().doParseSessionQAReactions(db, s, eventID); break;
		case "TaxonomySessionQAMappers": new GenericTaxnomySessionQAMapperParser().doParseTaxnomySessionQAMapper(db, s, eventID); break;
		case "RateMasters": new GenericRateMasterParser().doParseRateMaster(db, s, eventID); break;
		case "RateSessionMappers": new GenericRateSessionMapperParser().doParseRateSessionMapper(db, s, eventID); break;
		case "SessionRates": new GenericRateParser().doParseSessionRate(db, s, eventID, userID); break;
		case "Resources": new GenericResourceParser().doParseResource(db, s, eventID); break;
		case "ResourceMappings": new GenericResourceMappingParser().doParseSessionQAReactions(db, s, eventID); break;
		case "FloorMaps": new GenericFloorMapParser().doParseFloorMap(db, s, eventID); break;
		case "FloorMapBooths": new GenericFloorMapBoothParser().doParseFloorMapBooth(db, s, eventID); break;
		case "FloorMapBoothMaps": new GenericFloorMapBoothMapParser().doParseFloorMapBoothMap(db, s, eventID); break;
		case "BoothPaths": new GenericWayFinderParser().doParseWayFinder(db, s, eventID); break;
		case "Sensors": new GenericSensorsParser().doParse(db, s, eventID); break;
		case "SensorsNotifications": new GenericSensorsNotificationsParser().doParse(db, s, eventID); break;
		case "SensorsGameProps": new GenericSensorsGamePropsParser().doParse(db, s, eventID); break;
		case "SensorsUserMapping": new GenericreadSensorsUserMappingParser().doParse(db, s, eventID); break;
		case "BeaconSensors": new GenericBeaconSensorsParser().doParseBeaconSensors(db, s, eventID); break;
		case "BeaconNotifications": new GenericBeaconSensorNotificationParser().doParseBeaconSensorsNotification(db, s, eventID); break;
		case "GameBadges": new GenericGameBadgesParser().doParseBadges(db, s, eventID); break;
		case "GameBadgeItems": new GenericGameBadgesItemsParser().doParseBadgesItems(db, s, eventID); break;
		case "GameBadgeItemDetails": new GenericGameBadgesItemDetailsParser().doParseBadgesItemDetails(db, s, eventID); break;
		case "GameMessages": new GenericGameBadgesMessageParser().doParseBadgesMessage(db, s, eventID); break;
		case "LiveVideos": new GenericLiveVideoParser().doParseLiveVideo(db, s, eventID); break;
		case "DeepLinkForAlerts": new GenericDeepLinkForAlertParser().doParseDeepLink(db, s, eventID); break;
		case "DeepLinkForBanners": new GenericDeepLinkForBannerParser().doParseDeepLink(db, s, eventID); break;
		case "PollSettings": new GenericPollSettingsParser().doParsePollSettings(db, s, eventID); break;
		case "ProfileMultiImages": new GenericProfileMultiimage().doParseGenericProfileMultiimage(db, s, eventID); break;
		case "MatchCategories": new GenericMatchCategoriesParser().doParseMatchCategories(db, s, eventID); break;
		case "MatchKeywords": new GenericMatchKeywordsParser().doParseMatchKeyword(db, s, eventID); break;
		case "MatchUserKeywords": new GenericMatchUserKeywordsParser().doParseMatchUserKeyword(db, s, eventID, userID); break;
		case "MeetingConfigurationAttendee": new GenericMeetingConfigurationParser().doParseMeetingConfiguration(db, s, eventID); break;
		case "MeetingLocations": new GenericMeetingLocationParser().doParseMeetingLocation(db, s, eventID); break;
		case "MeetingTopics": new GenericMeetingTopicParser().doParseMeetingTopic(db, s, eventID); break;
		case "MeetingSubTopics": new GenericMeetingSubTopicParser().doParseMeetingSubTopic(db, s, eventID); break;
		case "MeetingPermission": new GenericMeetingPemissionParser().doParseMeetingPemission(db, s, eventID, userID); break;
		case "Meetings": GenericMeetingsParser meetings = new GenericMeetingsParser(); meetings.doParseMeetings(db, s, eventID); flag("Meeting", meetings.getIsDbChanged()); break;
		case "Mediawall": new GenericMediaWallParser().doParseMediaWall(db, s, eventID); break;
		case "MediawallComments": new GenericMediaWallCommentsParser().doParseMediaWallComments(db, s, eventID); break;
		case "Topics": new GenericTopicsParser().doParseTopic(db, s, eventID); break;
		case "Comments": new GenericSocialWallCommentsParser().doParseComent(db, s, eventID); break;
		case "HashTags": new GenericHashTagParser().doParseHashTage(db, s, eventID); break;
		case "HashTagMaps": new GenericHashTagMapperParser().doParseHashTagMapper(db, s, eventID); break;
		case "Nodes": new GenericNodesParser().doParseNodes(db, s, eventID); break;
		case "NodeDetails": if (user) nodeDetails(s); break;
		case "Messages": if (user) new GenericMessageParser().doParseMessage(db, s, eventID, userID); break;
		case "Notes": if (user) new GenericNotesParser().doParsNotes(db, s, eventID, userID); break;
		case "Bookmarks": if (user) new GenericBookMarkParser().doParseBookmark(db, s, eventID, userID); break;
		// UserInfo is parsed last and for any userID, including blank or "0".
		case "UserInfo": new GenericUserInfoParser().doParseUserInfo(db, s, eventID, userID); break;
		}
	}

	/** The messages of the user's chat groups, kept as their conversation keeps them; Deleted names removed ones. */
	private void nodeDetails(JSONObject s) {
		// Deletions run before inserts, one call per id: "5,9" deletes 5 then 9, and a missing
		// Deleted gives "", which still calls deleteNodeDetail once with an empty id.
		for (String id : s.optString("Deleted").split(","))
			db.deleteNodeDetail(eventID, id);
		ArrayList<NodeDetails> list = new ArrayList<NodeDetails>();
		JSONArray data = s.optJSONArray("Data");
		// Data may be an array, a single object (wrapped into a one-element array) or absent (an
		// empty array), so all three reach the same loop.
		if (data == null)
			data = s.optJSONObject("Data") != null ? new JSONArray().put(s.optJSONObject("Data")) : new JSONArray();
		for (int i = 0; i < data.length(); i++) {
			JSONObject o = data.optJSONObject(i);
			NodeDetails d = new NodeDetails();
			d.EventID = eventID;
			d.NodeMessageID = o.optString("NodeMessageID");
			d.ParentNodeMessageID = o.optString("ParentNodeMessageID");
			d.NodeID = o.optString("NodeID");
			d.UserID = o.optString("UserID");
			d.MessageType = o.optString("MessageType");
			d.MessageText = o.optString("MessageText");
			d.CreatedDate = o.optString("CreatedDate");
			// SortedDate rewrites the 12-hour CreatedDate as 24-hour with seconds, so a time part
			// "02:30 PM" becomes "14:30:00" and text order matches time order.
			d.SortedDate = UtilClass.convertDateFormat(d.CreatedDate, "yyyy-MM-dd hh:mm a", "yyyy-MM-dd HH:mm:ss");
			d.StarredUsers = o.optString("StarredUsers");
			d.IsStarred = o.optString("IsStarred");
			list.add(d);
		}
		// All rows go to the database in one call, even when the list is empty.
		db.insertOrUpdateNodeDetails(list);
	}

	private void flag(String screen, boolean changed) {
		// Only sets an entry to true, and only when this instance is screen-updateable and the
		// parser reported a change; it never clears an entry.
		if (isScreenUpdateable && changed)
			UtilClass.screenUpdateEntity.put(screen, true);
	}
}
