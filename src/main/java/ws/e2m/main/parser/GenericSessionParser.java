/*
 * Turns one session payload of a JSON sync response into database writes for a single event.
 * doParseSession records the payload's last-modified time and deletes the session rows named in
 * Deleted. It then converts each Data item through getSession into a Session tagged with the event
 * and writes them in batches. Last, it replaces the event's layout children of type "2" from
 * TaxonomySet. toSqlInList turns the comma-separated Deleted IDs into bound placeholders. The
 * instance keeps state across calls: isdbChanged stays true once set, and layoutChildList keeps
 * the last list built so a later call can tell whether it built a new one.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Session;
import ws.e2m.main.util.UtilClass;

public class GenericSessionParser {

    /**
     * Both are overwritten by doParseSession. lastModifiedDate takes the raw payload value on
     * every call; deleted takes the Deleted text after removeCommaAtEnd, and only when that text
     * was not blank.
     */
    private String deleted, lastModifiedDate;
    /**
     * Holds the last TaxonomySet list built by any call. doParseSession compares against it by
     * reference to decide whether to rewrite layout children, so it is not cleared after writing.
     */
    public ArrayList<LayoutChild> layoutChildList;
    /**
     * Working batch for Data. After an array Data the flushes always leave it empty; after a
     * single-object Data it still holds that one session.
     */
    public ArrayList<Session> sessionList;
    /**
     * Set true by any session delete or insert and never reset by this class, so it reports
     * whether any call on this instance changed the Session table. The layout-child writes do not
     * set it.
     */
    private boolean isdbChanged = false;

    public boolean getIsDbChanged() {
        return isdbChanged;
    }

    /**
     * Steps run in a fixed order: last-update time, deletions, Data upserts, then TaxonomySet.
     * Because deletion comes first, an ID listed both in Deleted and in Data is written again
     * after it is removed. en is stored as eventID on every Session and LayoutChild built here.
     */
    public void doParseSession(DataBaseHandler dbHandler, JSONObject o, String en) {
        JSONObject obj;
        JSONArray data;

        //DataType
        String dataTypeStr = o.optString("DataType");
        // The DataType value is only logged; it does not steer the parsing.
        if (!UtilClass.isNullOrBlank(dataTypeStr)) {
            System.out.println(dataTypeStr);
        }

        //LastModifiedDate
        lastModifiedDate = o.optString("LastModifiedDate");
        // A blank value or UtilClass.BLANK_DATE is not recorded, so the stored last-update time
        // for SESSION stays as it was.
        if ((!UtilClass.isNullOrBlank(lastModifiedDate)) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
            dbHandler.insertLastUpdateTime("SESSION", lastModifiedDate, en, null);
        }

        //Deleted
        String deleted = o.optString("Deleted");
        // optString gives an empty string when Deleted is absent, so the whole block is skipped
        // then.
        if (!UtilClass.isNullOrBlank(deleted)) {
            this.deleted = UtilClass.removeCommaAtEnd(deleted);
            System.out.println("-----Deleted-----" + this.deleted);

            // Checked again on the value left by removeCommaAtEnd, since that is the text the
            // delete uses.
            if (!UtilClass.isNullOrBlank(this.deleted)) {
                // Deletes only rows of this event whose InstanceId is listed. Each ID is bound by
                // toSqlInList.
                ArrayList<String> args = new ArrayList<String>();
                // The event ID is added first because its placeholder precedes the IN list, and
                // toSqlInList then appends the IDs in list order. For example, en "3" with Deleted
                // "7,8" binds as 3, 7, 8.
                args.add(String.valueOf(en));
                dbHandler.ExecuteRequest("DELETE FROM Session WHERE EventId=? AND InstanceId IN (" + toSqlInList(this.deleted, args) + ")", args);
                isdbChanged = true;
            }
        }

        Session session;
        //Data
        data = o.optJSONArray("Data");
        // Data may be an array of session objects or a single object; optJSONArray returns null
        // for the object form, which the else branch handles.
        if (data != null) {
            int curLength = data.length();
            sessionList = new ArrayList<Session>(curLength);
            // Entries that are not objects are skipped without stopping the loop.
            for (int i = 0; i < curLength; i++) {
                obj = data.optJSONObject(i);
                if (obj != null) {
                    session = getSession(obj);
                    session.eventID = en;
                    sessionList.add(session);
                    // A batch is written once it holds more than DATA_BLOCK_SIZE sessions, so each
                    // full batch has DATA_BLOCK_SIZE + 1 entries. With a block size of 2 and five
                    // objects, the first three are written at i = 2 and the remaining two at i =
                    // 4, the last index.
                    if (sessionList.size() > UtilClass.DATA_BLOCK_SIZE) {
                        dbHandler.insertorUpdateSession(sessionList);
                        sessionList.clear();
                        isdbChanged = true;
                    } else if (i == curLength - 1) {
                        dbHandler.insertorUpdateSession(sessionList);
                        sessionList.clear();
                        isdbChanged = true;
                    }
                }
            }
            // Catches sessions left over when the last array entry was not an object, in which
            // case the else-if above never fired for the final partial batch.
            if (!sessionList.isEmpty()) {
                dbHandler.insertorUpdateSession(sessionList);
                sessionList.clear();
                isdbChanged = true;
            }
        } else {
            // Single-object Data: one Session is written directly, and the list is not cleared
            // afterwards.
            obj = o.optJSONObject("Data");
            if (obj != null) {
                sessionList = new ArrayList<Session>(1);
                session = getSession(obj);
                session.eventID = en;
                sessionList.add(session);
                dbHandler.insertorUpdateSession(sessionList);
                isdbChanged = true;
            }
        }

        LayoutChild layoutChild;
        // Saved by reference so the check before writing can tell whether this call built a new
        // list. Without it, a payload lacking TaxonomySet would write the previous call's list
        // again.
        ArrayList<LayoutChild> previousLayoutChildList = layoutChildList;
        //TaxonomySet
        data = o.optJSONArray("TaxonomySet");
        // TaxonomySet, like Data, may be an array or a single object; both forms build LayoutChild
        // rows with layoutFor "2".
        if (data != null) {
            int curLength = data.length();
            layoutChildList = new ArrayList<LayoutChild>(curLength);
            for (int i = 0; i < curLength; i++) {
                obj = data.optJSONObject(i);
                if (obj != null) {

                    layoutChild = new LayoutChild();
                    layoutChild.eventID = en;
                    // The same "2" is used when the event's old rows are deleted below, so only
                    // this group is replaced.
                    layoutChild.layoutFor = "2";

                    //Key
                    String keyStr = obj.optString("Key");
                    // A blank Key, Value or IsPrivate leaves the field as the new LayoutChild has
                    // it.
                    if (!UtilClass.isNullOrBlank(keyStr)) {
                        layoutChild.key = keyStr;
                    }

                    //Value
                    String valueStr = obj.optString("Value");
                    if (!UtilClass.isNullOrBlank(valueStr)) {
                        layoutChild.value = valueStr;
                    }

                    //IsPrivate
                    String isPrivateStr = obj.optString("IsPrivate");
                    if (!UtilClass.isNullOrBlank(isPrivateStr)) {
                        layoutChild.isPrivate = isPrivateStr;
                    }

                    layoutChildList.add(layoutChild);

                }
            }
        } else {
            // The single-object form builds the same one-row list that one array entry would.
            obj = o.optJSONObject("TaxonomySet");
            if (obj != null) {
                layoutChildList = new ArrayList<LayoutChild>(1);

                layoutChild = new LayoutChild();
                layoutChild.eventID = en;
                layoutChild.layoutFor = "2";

                //Key
                String keyStr = obj.optString("Key");
                if (!UtilClass.isNullOrBlank(keyStr)) {
                    layoutChild.key = keyStr;
                }

                //Value
                String valueStr = obj.optString("Value");
                if (!UtilClass.isNullOrBlank(valueStr)) {
                    layoutChild.value = valueStr;
                }

                //IsPrivate
                String isPrivateStr = obj.optString("IsPrivate");
                if (!UtilClass.isNullOrBlank(isPrivateStr)) {
                    layoutChild.isPrivate = isPrivateStr;
                }

                layoutChildList.add(layoutChild);


            }
        }

        // Rewrites only when this call built a non-empty list. All of the event's layout children
        // with layoutFor "2" are deleted first, so entries missing from TaxonomySet do not remain.
        // An empty TaxonomySet array, or none at all, leaves the stored rows untouched.
        if (layoutChildList != null && layoutChildList != previousLayoutChildList && !layoutChildList.isEmpty()) {
            dbHandler.deleteLayoutChild(en, "2");
            dbHandler.insertorupdateLayoutChild(layoutChildList);
        }
    }

    /**
     * Builds an SQL IN list of ?s from comma-separated IDs, the IDs going to args. Blanks are
     * trimmed and empty entries skipped, e.g. " 7, ,O'K" gives ?,? with 7 and O'K. If no ID
     * remains, the result is an empty string.
     */
    private static String toSqlInList(String ids, ArrayList<String> args) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            String value = id.trim();
            // Entries that are blank after trimming, such as the middle one in "1, ,2", add
            // neither a placeholder nor an argument.
            if (value.length() == 0) {
                continue;
            }
            // The separator goes only before a second or later placeholder, so the count of ?s
            // always equals the number of IDs added to args here.
            if (sb.length() > 0) {
                sb.append(",");
            }
            args.add(value);
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Copies each non-blank field of one session object into a new Session; blank or missing
     * fields keep the Session defaults. Dates and times are normalized, Papers separators
     * rewritten and CalendarView flattened. The event ID is left for the caller to set.
     */
    private Session getSession(JSONObject obj) {
        Session session = new Session();

        //IsSession
        session.isSession = "true";

        //Attendees
        String attendees = obj.optString("Attendees");
        if (!UtilClass.isNullOrBlank(attendees)) {
            session.attendee = attendees;
            UtilClass.setLinkedAttendeIds(attendees);
        }

        //CannotViewOrSchedule
        String cannotViewOrSchedule = obj.optString("CannotViewOrSchedule");
        if (!UtilClass.isNullOrBlank(cannotViewOrSchedule)) {
            session.cannotView = cannotViewOrSchedule;
        }

        //ConferenceDetail
        String conferenceDetails = obj.optString("ConferenceDetail");
        if (!UtilClass.isNullOrBlank(conferenceDetails)) {
            session.conferenceDetails = conferenceDetails;
        }

        //EndDate
        String endDate = obj.optString("EndDate");
        if (!UtilClass.isNullOrBlank(endDate)) {
            // Only the date part is kept: the value is read with the pattern "yyyy-MM-dd HH:mm:ss"
            // and rewritten as "yyyy-MM-dd".
            session.endDate = UtilClass.convertDateFormat(endDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        }

        //EndTime
        String endTime = obj.optString("EndTime");
        if (!UtilClass.isNullOrBlank(endTime)) {
            // Trimmed and upper-cased first, so " 2:30 pm " becomes "2:30 PM", matches the PM
            // suffix and goes to convertfrom12hrto24hr. Values without AM or PM are stored trimmed
            // and upper-cased. If the conversion throws, the trace is printed and endTime keeps
            // the upper-cased text.
            try {
                session.endTime = endTime.trim();
                session.endTime = session.endTime.toUpperCase();
                if (session.endTime.endsWith("AM") || session.endTime.endsWith("PM")) {
                    session.endTime = UtilClass.convertfrom12hrto24hr(session.endTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //ID
        String id = obj.optString("ID");
        if (!UtilClass.isNullOrBlank(id)) {
            session.instanceId = id;
        }

        //Length
        String length = obj.optString("Length");
        if (!UtilClass.isNullOrBlank(length)) {
            session.length = length;
        }

        //Location
        String location = obj.optString("Location");
        if (!UtilClass.isNullOrBlank(location)) {
            session.location = location;
        }

        //LocationID
        String locationId = obj.optString("LocationID");
        if (!UtilClass.isNullOrBlank(locationId)) {
            session.locationID = locationId;
        }

        //ParentID
        String parentId = obj.optString("ParentID");
        if (!UtilClass.isNullOrBlank(parentId)) {
            session.parentID = parentId;
        }

        //PrivateViewPrivateSchedule
        String privateViewPrivateSchedule = obj.optString("PrivateViewPrivateSchedule");
        if (!UtilClass.isNullOrBlank(privateViewPrivateSchedule)) {
            session.privateView = privateViewPrivateSchedule;
        }

        //Speakers
        String speakers = obj.optString("Speakers");
        if (!UtilClass.isNullOrBlank(speakers)) {
            session.speakers = speakers;
        }

        //StartDate
        String startDate = obj.optString("StartDate");
        // startDate must be set here before the CalendarView step, which falls back to it.
        if (!UtilClass.isNullOrBlank(startDate)) {
            session.startDate = UtilClass.convertDateFormat(startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        }

        //StartTime
        String startTime = obj.optString("StartTime");
        if (!UtilClass.isNullOrBlank(startTime)) {
            // Same handling as EndTime: trim, upper-case, convert only when the value ends in AM
            // or PM, and keep the upper-cased text on failure.
            try {
                session.startTime = startTime.trim();
                session.startTime = session.startTime.toUpperCase();
                if (session.startTime.endsWith("AM") || session.startTime.endsWith("PM")) {
                    session.startTime = UtilClass.convertfrom12hrto24hr(session.startTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //UtcStartDate, UtcStartTime, UtcEndDate, UtcEndTime: the session's start and end in UTC
        // ("yyyy-MM-dd", "HH:mm"), from which the calendar entry takes its times
        session.UtcstartDate = obj.optString("UtcStartDate");
        session.UtcstartTime = obj.optString("UtcStartTime");
        session.UtcendDate = obj.optString("UtcEndDate");
        session.UtcendTime = obj.optString("UtcEndTime");

        //Name
        String title = obj.optString("Name");
        if (!UtilClass.isNullOrBlank(title)) {
            session.title = title;
        }

        //Type
        String type = obj.optString("Type");
        if (!UtilClass.isNullOrBlank(type)) {
            session.type = type;
        }

        //TypeName
        String typeName = obj.optString("TypeName");
        if (!UtilClass.isNullOrBlank(typeName)) {
            session.typeName = typeName;
        }

        //HasChild
        String hasChild = obj.optString("HasChild");
        if (!UtilClass.isNullOrBlank(hasChild)) {
            session.hasChild = hasChild;
        }


        //IsPrivate
        String isPrivate = obj.optString("IsPrivate");
        if (!UtilClass.isNullOrBlank(isPrivate)) {
            session.isPrivate = isPrivate;
        }

        //HasQA
        String hasQA = obj.optString("HasQA");
        if (!UtilClass.isNullOrBlank(hasQA)) {
            session.qaEnabled = hasQA;
        }

        //RatingEnabled
        String ratingEnabled = obj.optString("RatingEnabled");
        if (!UtilClass.isNullOrBlank(ratingEnabled)) {
            session.ratingEnabled = ratingEnabled;
        }

        //VotingEnabled
        String votingEnabled = obj.optString("VotingEnabled");
        if (!UtilClass.isNullOrBlank(votingEnabled)) {
            session.votingEnabled = votingEnabled;
        }

        //IsPaperVotingEnabled
        String papervotingEnabled = obj.optString("IsPaperVotingEnabled");
        if (!UtilClass.isNullOrBlank(papervotingEnabled)) {
            session.paperVotingEnabled = papervotingEnabled;
        }

        //Offset
        String offset = obj.optString("Offset");
        if (!UtilClass.isNullOrBlank(offset)) {
            session.titleDisplayOrder = offset;
        }

        //ButtonOptions
        String buttonOption = obj.optString("ButtonOptions");
        if (!UtilClass.isNullOrBlank(buttonOption)) {
            session.ButtonOptions = buttonOption;
        }

        //IsQAAutoPublish
        String qaAutoPublish = obj.optString("IsQAAutoPublish");
        if (!UtilClass.isNullOrBlank(qaAutoPublish)) {
            session.IsQAAutoPublish = qaAutoPublish;
        }

        //QACommentEnabled
        String commentEnabled = obj.optString("QACommentEnabled");
        if (!UtilClass.isNullOrBlank(commentEnabled)) {
            session.QACommentEnabled = commentEnabled;
        }

        //QADisplayUpvoteEnabled
        String qaDisplayUpvote = obj.optString("QADisplayUpvoteEnabled");
        if (!UtilClass.isNullOrBlank(qaDisplayUpvote)) {
            session.QADisplayUpvoteEnabled = qaDisplayUpvote;
        }

        //QAUpvoteEnabled
        String qaUpvoteEnabled = obj.optString("QAUpvoteEnabled");
        if (!UtilClass.isNullOrBlank(qaUpvoteEnabled)) {
            session.QAUpvoteEnabled = qaUpvoteEnabled;
        }

        //WaitlistCapacity
        String waitlistCapacity = obj.optString("WaitlistCapacity");
        if (!UtilClass.isNullOrBlank(waitlistCapacity)) {
            session.WaitlistCapacity = waitlistCapacity;
        }

        //WaitlistEnabled
        String waitlistEnabled = obj.optString("WaitlistEnabled");
        if (!UtilClass.isNullOrBlank(waitlistEnabled)) {
            session.WaitlistEnabled = waitlistEnabled;
        }

        //WaitlistCapacityRemaining
        String capRemain = obj.optString("WaitlistCapacityRemaining");
        if (!UtilClass.isNullOrBlank(capRemain)) {
            session.WaitlistCapacityRemaining = capRemain;
        }

        //Capacity
        String capacity = obj.optString("Capacity");
        if (!UtilClass.isNullOrBlank(capacity)) {
            session.Capacity = capacity;
        }

        //CapacityEnabled
        String capacityEnabled = obj.optString("CapacityEnabled");
        if (!UtilClass.isNullOrBlank(capacityEnabled)) {
            session.CapacityEnabled = capacityEnabled;
        }

        //CapacityRemaining
        String capacityRemaining = obj.optString("CapacityRemaining");
        if (!UtilClass.isNullOrBlank(capacityRemaining)) {
            session.CapacityRemaining = capacityRemaining;
        }

        //CapacityDurationEnabled
        String capAvailEnble = obj.optString("CapacityDurationEnabled");
        if (!UtilClass.isNullOrBlank(capAvailEnble)) {
            session.CapacityAvailiablityEnabled = capAvailEnble;
        }

        //CapacityStartDateTime
        String capStartDateTime = obj.optString("CapacityStartDateTime");
        if (!UtilClass.isNullOrBlank(capStartDateTime)) {
            session.CapacityStartDateTime = capStartDateTime;
        }

        //CapacityEndDateTime
        String capEndDateTime = obj.optString("CapacityEndDateTime");
        if (!UtilClass.isNullOrBlank(capEndDateTime)) {
            session.CapacityEndDateTime = capEndDateTime;
        }

        //ActiveSessionQA
        String activeSessionQA = obj.optString("ActiveSessionQA");
        if (!UtilClass.isNullOrBlank(activeSessionQA)) {
            session.ActiveSessionQA = activeSessionQA;
        }

        //QAActivatedOn
        String qaActivatedOn = obj.optString("QAActivatedOn");
        if (!UtilClass.isNullOrBlank(qaActivatedOn)) {
            session.QAActivatedOn = qaActivatedOn;
        }

        //QADeactivatedOn
        String qaDeactivated = obj.optString("QADeactivatedOn");
        if (!UtilClass.isNullOrBlank(qaDeactivated)) {
            session.QADeactivatedOn = qaDeactivated;
        }

        //Organizers
        String organizers = obj.optString("Organizers");
        if (!UtilClass.isNullOrBlank(organizers)) {
            session.organizers = organizers;
        }

        //CheckInSettings
        String checkInSettings = obj.optString("CheckInSettings");
        if (!UtilClass.isNullOrBlank(checkInSettings)) {
            session.checkInSettings = checkInSettings;
        }

        //IsCheckinEnabled
        String IsCheckinEnabled = obj.optString("IsCheckinEnabled");
        if (!UtilClass.isNullOrBlank(IsCheckinEnabled)) {
            session.IsCheckinEnabled = IsCheckinEnabled;
        }

        //IsContinueNextDay
        String IsContinueNextDay = obj.optString("IsContinueNextDay");
        if (!UtilClass.isNullOrBlank(IsContinueNextDay)) {
            session.IsContinueNextDay = IsContinueNextDay;
        }

        //ClosingTimeText
        String ClosingTimeText = obj.optString("ClosingTimeText");
        if (!UtilClass.isNullOrBlank(ClosingTimeText)) {
            session.ClosingTimeText = ClosingTimeText;
        }

        //Papers
        String papers = obj.optString("Papers");
        if (!UtilClass.isNullOrBlank(papers)) {
            // replaceAll takes a regex, so the bar is escaped; "12|15" becomes "12,15".
            papers = papers.replaceAll("\\|", ",");
            session.papers = papers;
        }

        //SubmitAnonymously
        String anonymousPaperSubmit = obj.optString("SubmitAnonymously");
        if (!UtilClass.isNullOrBlank(anonymousPaperSubmit)) {
            session.SubmitAnonymously = anonymousPaperSubmit;
        }

        //IsSpeakerVissible
        String IsSpeakerVissible = obj.optString("IsSpeakerVissible");
        if (!UtilClass.isNullOrBlank(IsSpeakerVissible)) {
            session.IsSpeakerVisible = IsSpeakerVissible;
        }

        //CalendarView
        JSONArray array = obj.optJSONArray("CalendarView");
        // A CalendarView array that is present but empty leaves sessionDateList unset; only a
        // missing or non-array CalendarView falls back to startDate.
        if (array != null) {
            int arrayLength = array.length();
            if (arrayLength > 0) {
                StringBuffer sb = null;

                String str;
                for (int i = 0; i < arrayLength; i++) {
                    str = array.optString(i);
                    if (str != null) {
                        // The buffer is created at the first entry, so commas go only between
                        // entries: ["a","b"] gives "a,b".
                        if (sb == null) {
                            sb = new StringBuffer();
                        } else {
                            sb.append(",");
                        }
                        sb.append(str);
                    }
                }

                if (sb != null) {
                    session.sessionDateList = sb.toString();
                }
            }
        } else {
            // Copies startDate, which keeps the Session default when StartDate was blank.
            session.sessionDateList = session.startDate;
        }
        // optJSONArray yields null when BannerImages is missing or not an array, and that null is
        // what getBannerImages receives.
        session.uploadedImages=UtilClass.getBannerImages(obj.optJSONArray("BannerImages"));

        return session;
    }
}
