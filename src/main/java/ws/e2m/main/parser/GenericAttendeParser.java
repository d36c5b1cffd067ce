/*
 * Parses an attendee sync response and applies it to the local database in a fixed order: it
 * records the last-modified time, removes attendees listed as deleted, inserts or updates the
 * attendees in Data, then rebuilds their group membership rows. Each attendee comes from
 * getAttende, which passes many personal fields through UtilClass.dataEncryption and, for the
 * attendee matching currentUserID, switches between two topic subscriptions through UtilClass.
 * Attendees in several groups are expanded by cloneAttendee into one copy per group ID for the
 * GroupedAttendee table. When isUpdate is true, the Taxonomy list replaces every GroupAttendee row
 * of the event. SQL values are passed as bound ? placeholders built by quoteList, or through
 * quoteLiteral for the single event ID.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.GroupAttendee;
import ws.e2m.main.util.UtilClass;

public class GenericAttendeParser {


    //check for Deleted Attendee
    public String deleted;
    String lastModifiedDate;
    private String attendeIds;
    String eventID;
    /**
     * Trimmed group ID of the matching user from the latest parse, or null when that user was not
     * among the parsed attendees.
     */
    String currentSubScribeGroup;

    /**
     * Read once when the parser is constructed, so UtilClass's user must be set before a parser is
     * created; getAttende compares each attendee ID with it.
     */
    String currentUserID =UtilClass.getInstance().user.userID;
    /**
     * Reset at the start of each doParseAttende call and set when an attendee with currentUserID
     * is parsed.
     */
    boolean isfoundUser=false;

    /**
     * Deletes run before the upsert, so a response that lists an ID as deleted and also sends it
     * in Data ends with that attendee present.
     */
    public void doParseAttende(DataBaseHandler db, JSONObject responseObject, String eventID,boolean isUpdate) {
        ArrayList<Attendee> attendeeSalesList=new ArrayList<>();
        ArrayList<GroupAttendee> groupAttendeeList = null;
        currentSubScribeGroup=null;
        isfoundUser=false;

        this.eventID=eventID;
        String dataType = responseObject.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {
            System.out.println(dataType);
        }

        // The sync time is stored under the "ATTENDEES" key only when it is non-blank and differs
        // from UtilClass.BLANK_DATE.
        lastModifiedDate = responseObject.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
            db.insertLastUpdateTime("ATTENDEES", lastModifiedDate, eventID,null);
        }
        String isDeleted=responseObject.optString("Deleted");
        if (!UtilClass.isNullOrBlank(isDeleted)) {
            deleted=UtilClass.removeCommaAtEnd(isDeleted);
            System.out.println("-----Deleted-----" + deleted);
            attendeIds =deleted;
            // Deleted IDs arrive as a comma list. quoteList binds each one, so the IN clause
            // holds one ? per ID.
            ArrayList<String> args = new ArrayList<String>();
            // eventID is added first so it binds to the EventID=? placeholder before the IDs that
            // quoteList appends.
            args.add(eventID);
            db.ExecuteRequest("DELETE FROM Attendee WHERE EventID=? AND AttendeeID" + " IN " + "(" + quoteList(deleted, args) + ")", args);
            // The group membership rows of the deleted IDs are removed as well, so no grouped
            // entry points at a removed attendee.
            db.deleteGroupedAttendee(attendeIds,eventID);


        }

        // optJSONArray returns null when Data is a single object or missing, which leads to the
        // single-object branch.
        JSONArray array = responseObject.optJSONArray("Data");
        if (array != null) {
            int len = array.length();
            attendeeSalesList = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    Attendee attendee = getAttende(obj);
                    // eventID comes from the caller, not from the JSON record.
                    attendee.eventID = eventID;
                    attendeeSalesList.add(attendee);
                    if (UtilClass.isNullOrBlank(attendeIds)) {
                        attendeIds = attendee.attendeeID;
                    } else {
                        attendeIds = attendeIds + "," + attendee.attendeeID;
                    }





                }
            }
        } else {
            JSONObject attendeeObj = responseObject.optJSONObject("Data");
            if (attendeeObj != null) {
                attendeeSalesList = new ArrayList<>(1);

                Attendee attende = getAttende(attendeeObj);
                attende.eventID=eventID;
                attendeeSalesList.add(attende);
                if (attendeeSalesList != null && !attendeeSalesList.isEmpty()) {
                    db.insertorupdateAttendee(attendeeSalesList);
                }
            }
        }
        if (attendeeSalesList != null && !attendeeSalesList.isEmpty()) {
            db.insertorupdateAttendee(attendeeSalesList);
        }

        //For Grouped Attendee

        ArrayList<Attendee> dublicateList = new ArrayList<>();
        Attendee attend = null;
        attendeIds = "";
        //Get All Attendeeids

        StringBuilder sb=new StringBuilder();

        // sb collects every parsed attendee ID, with or without a group, so old GroupedAttendee
        // rows are cleared even for attendees whose group was removed.
        for (int i = 0; i < attendeeSalesList.size(); i++) {

            Attendee attnd = attendeeSalesList.get(i);

            if (UtilClass.isNullOrBlank(sb.toString())) {
                sb.append(attnd.attendeeID);

            } else {
                sb.append(",");
                sb.append(attnd.attendeeID);
            }

            if (attnd != null && !UtilClass.isNullOrBlank(attnd.groupId)) {

                // A groupId such as "3,7" yields two clones with groupId "3" and "7"; a single ID
                // such as "3" keeps the original object; a blank groupId adds nothing.
                if (attnd.groupId.contains(",")) {

                    String[] agrIds = attnd.groupId.split(",");
                    if (agrIds.length > 0) {
                        for (String id : agrIds) {
                            attend = cloneAttendee(attnd, id);
                            dublicateList.add(attend);
                        }

                    }
                } else {
                    dublicateList.add(attnd);
                }
            }
        }


        if (dublicateList != null && !dublicateList.isEmpty()) {
            ArrayList<String> args = new ArrayList<String>();
            args.add(eventID);
            // Delete, then insert: clearing these attendees' existing group rows first stops
            // memberships the server dropped from surviving the upsert.
            db.ExecuteRequest("DELETE FROM GroupedAttendee WHERE EventID=? AND AttendeeID" + " IN " + "(" + quoteList(sb.toString(), args) + ")", args);
            db.insertorupdateGroupedAttendee(dublicateList);
            dublicateList.clear();
        }


        // Group definitions in Taxonomy are processed only when the caller passes isUpdate.
        if(isUpdate) {
            //Parse Group Attendee

            JSONArray rarray = responseObject.optJSONArray("Taxonomy");
            if (rarray != null) {
                int len = rarray.length();
                groupAttendeeList = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    JSONObject tobj = rarray.optJSONObject(i);
                    if (tobj != null) {
                        GroupAttendee tax = getGroupAttendee(tobj);
                        tax.eventID = eventID;
                        groupAttendeeList.add(tax);
                    }
                }
            } else {
                JSONObject tlabelObj = responseObject.optJSONObject("Taxonomy");
                if (tlabelObj != null) {
                    groupAttendeeList = new ArrayList<>(1);

                    GroupAttendee groupAtt = getGroupAttendee(tlabelObj);
                    groupAtt.eventID = eventID;
                    groupAttendeeList.add(groupAtt);
                }
            }
            if (groupAttendeeList != null && !groupAttendeeList.isEmpty()) {
                // All GroupAttendee rows for the event are replaced rather than merged, and only
                // when the new list has at least one entry.
                db.ExecuteRequest("DELETE FROM GroupAttendee" + " WHERE EventID = " + quoteLiteral(eventID));
                db.insertorupdateGroupAttendee(groupAttendeeList);
                groupAttendeeList.clear();
            }
        }
    }

    /**
     * Wraps the value in single quotes and doubles any inner quote; for example, O'Neil becomes
     * 'O''Neil'.
     */
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * One ? per part, each trimmed and added to args: "12, 15" gives ?,? with 12 and 15. Trailing
     * empty parts are dropped by split, so "12,15," gives the same result.
     */
    private static String quoteList(String csv, ArrayList<String> args) {
        StringBuilder out = new StringBuilder();
        for (String part : String.valueOf(csv).split(",")) {
            if (out.length() > 0) {
                out.append(",");
            }
            args.add(part.trim());
            out.append('?');
        }
        return out.toString();
    }

    /**
     * Copies the attendee field by field and swaps in one group ID; any Attendee field not
     * assigned here keeps its default in the clone. attendeeID is copied unchanged, so each clone
     * ties the same attendee to a different group.
     */
    private Attendee cloneAttendee(Attendee attnd,String id){
        Attendee cloned=new Attendee();

        cloned.eventID=attnd.eventID;
        cloned.attending=attnd.attending;
        cloned.company=attnd.company;
        cloned.designation=attnd.designation;
        cloned.email=attnd.email;
        cloned.attendeeID= attnd.attendeeID;
        cloned.isEmailDisabled=attnd.isEmailDisabled;
        cloned.isMessageDisabled=attnd.isMessageDisabled;
        cloned.isPhoneNoDisabled=attnd.isPhoneNoDisabled;
        cloned.lastUpdatedDate=attnd.lastUpdatedDate;
        cloned.phone=attnd.phone;
        cloned.profile=attnd.profile;
        cloned.attendeeName=attnd.attendeeName;
        cloned.attendeeImage=attnd.attendeeImage;
        cloned.facebook=attnd.facebook;
        cloned.linkedIn=attnd.linkedIn;
        cloned.twitter=attnd.twitter;
        cloned.privateView=attnd.privateView;
        cloned.cannotView=attnd.cannotView;
        cloned.groupId=id; // cloned Id
        cloned.firstName = attnd.firstName;
        cloned.lastName = attnd.lastName;
        cloned.agendaViewType = attnd.agendaViewType;
        cloned.IsVisible = attnd.IsVisible;
        cloned.UserType = attnd.UserType;
        cloned.fName = attnd.fName;
        cloned.lName = attnd.lName;
        cloned.CountryName = attnd.CountryName;
        cloned.CallingCode = attnd.CallingCode;
        cloned.UserProfileCustomQRPath = attnd.UserProfileCustomQRPath;
        cloned.Attended = attnd.Attended;
        cloned.simplifiedprofile = attnd.simplifiedprofile;
        cloned.isMarkSafe = attnd.isMarkSafe;
        return cloned;
    }

    /**
     * Maps one Taxonomy entry to a GroupAttendee; blank fields stay at their defaults, and eventID
     * is set by the caller.
     */
    private GroupAttendee getGroupAttendee(JSONObject tlabelObj) {
        GroupAttendee tx = new GroupAttendee();
        String id = tlabelObj.optString("ID");
        if (!UtilClass.isNullOrBlank(id)) {

            tx.groupID = id;
        }
        String name = tlabelObj.optString("Name");
        if (!UtilClass.isNullOrBlank(name)) {

            tx.groupName = name;
        }
        String displayorder = tlabelObj.optString("DisplayOrder");
        if (!UtilClass.isNullOrBlank(displayorder)) {
            tx.groupDisplayOrder = displayorder;
        }
        String taxonomytype = tlabelObj.optString("TaxonomyType");
        if (!UtilClass.isNullOrBlank(taxonomytype)) {
            tx.groupTaxonomyType = taxonomytype;
        }


        return tx;
    }

    /**
     * Copies each non-blank field onto a new Attendee. Company, contact, name, profile, image,
     * social and several other text fields pass through UtilClass.dataEncryption before storage,
     * while flags, dates and IDs are kept as sent.
     */
    private Attendee getAttende(JSONObject attendeeObj) {
        Attendee attendee = new Attendee();

        String attending = attendeeObj.optString("Attending");
        if (!UtilClass.isNullOrBlank(attending)) {
            attendee.attending = attending;
        }
        String schedule = attendeeObj.optString("CannotViewOrSchedule");
        if (!UtilClass.isNullOrBlank(schedule)) {
            attendee.cannotView = schedule;
        }
        String company = attendeeObj.optString("Company");
        if (!UtilClass.isNullOrBlank(company)) {
            attendee.company = UtilClass.dataEncryption(company);
        }
        String designation = attendeeObj.optString("Designation");
        if (!UtilClass.isNullOrBlank(designation)) {
            attendee.designation = UtilClass.dataEncryption(designation);
        }
        String email = attendeeObj.optString("Email");
        if (!UtilClass.isNullOrBlank(email)) {
            attendee.email = UtilClass.dataEncryption(email);
        }
        String id = attendeeObj.optString("ID");
        if (!UtilClass.isNullOrBlank(id)) {
            attendee.attendeeID = id;
        }
        String emailStatus = attendeeObj.optString("IsEmailDisabled");
        if (!UtilClass.isNullOrBlank(emailStatus)) {
            attendee.isEmailDisabled = emailStatus;
        }
        String messageStatus = attendeeObj.optString("IsMessageDisabled");
        if (!UtilClass.isNullOrBlank(messageStatus)) {
            attendee.isMessageDisabled = messageStatus;
        }
        String phoneStatus = attendeeObj.optString("IsPhoneNoDisabled");
        if (!UtilClass.isNullOrBlank(phoneStatus)) {
            attendee.isPhoneNoDisabled = phoneStatus;
        }
        String lastUpadted = attendeeObj.optString("LastUpdatedDate");
        if (!UtilClass.isNullOrBlank(lastUpadted)) {
            attendee.lastUpdatedDate = lastUpadted;
        }
        String phone = attendeeObj.optString("Phone");
        if (!UtilClass.isNullOrBlank(phone)) {

            attendee.phone = UtilClass.dataEncryption(phone);
        }
        String privateView = attendeeObj.optString("PrivateViewPrivateSchedule");
        if (!UtilClass.isNullOrBlank(privateView)) {
            attendee.privateView = privateView;
        }
        String profile = attendeeObj.optString("Profile");
        if (!UtilClass.isNullOrBlank(profile)) {
            attendee.profile = UtilClass.dataEncryption(profile);

            // simplifiedprofile is derived from the already-processed profile value, not from the
            // raw JSON text.
            attendee.simplifiedprofile = UtilClass.removeHTML(attendee.profile);
        }

        String image = attendeeObj.optString("UserImage");
        if (!UtilClass.isNullOrBlank(image)) {
            // Absolute URLs are kept; a relative value such as "img/u1.jpg" is prefixed with
            // EVENTAPP_CMS_BASE and '/' before processing.
            if (image.startsWith("http") || image.startsWith("https")) {
                attendee.attendeeImage = UtilClass.dataEncryption(image);
            }else {
                attendee.attendeeImage=UtilClass.dataEncryption(ws.e2m.main.networkhandler.HttpManager.EVENTAPP_CMS_BASE + "/" + image);
            }

        }
        String fullname = attendeeObj.optString("Name");
        if (!UtilClass.isNullOrBlank(fullname)) {
            attendee.attendeeName = UtilClass.dataEncryption(fullname);
        }

        String guestGroupid = attendeeObj.optString("UserGroupID");
        if (!UtilClass.isNullOrBlank(guestGroupid)) {
            attendee.groupId = guestGroupid;
        }

        String fn = attendeeObj.optString("FirstName");
        if (!UtilClass.isNullOrBlank(fn)) {

            attendee.firstName = UtilClass.dataEncryption(fn.trim());
        }
        String ln = attendeeObj.optString("LastName");
        if (!UtilClass.isNullOrBlank(ln)) {

            attendee.lastName = UtilClass.dataEncryption(ln.trim());
        }
        //socialLinks
        JSONObject socialObject = attendeeObj.optJSONObject("SocialLinks");
        // SocialLinks is a nested object; when it is missing, the facebook, linkedIn and twitter
        // fields all stay unset.
        if (socialObject != null) {
            String fb = socialObject.optString("Facebook");
            if (!UtilClass.isNullOrBlank(fb)) {
                attendee.facebook = UtilClass.dataEncryption(fb);
            }
            String linkedIn = socialObject.optString("LinkedIn");
            if (!UtilClass.isNullOrBlank(linkedIn)) {
                attendee.linkedIn = UtilClass.dataEncryption(linkedIn);
            }
            String twitter = socialObject.optString("Twitter");
            if (!UtilClass.isNullOrBlank(twitter)) {
                attendee.twitter = UtilClass.dataEncryption(twitter);
            }
        }

        String agendaViewType = attendeeObj.optString("AgendaViewType");
        if (!UtilClass.isNullOrBlank(agendaViewType)) {
            attendee.agendaViewType = agendaViewType;
        }
        String visible = attendeeObj.optString("IsVisible");
        if (!UtilClass.isNullOrBlank(visible)) {
            attendee.IsVisible = visible;
        }
        String isMarkedSafe = attendeeObj.optString("IsMarkedSafe");
        if (!UtilClass.isNullOrBlank(isMarkedSafe)) {
            attendee.isMarkSafe = isMarkedSafe;
        }

        String UserType = attendeeObj.optString("UserType");
        if (!UtilClass.isNullOrBlank(UserType)) {
            attendee.UserType = UtilClass.dataEncryption(UserType);
        }

        String CountryName = attendeeObj.optString("CountryName");
        if (!UtilClass.isNullOrBlank(CountryName)) {
            attendee.CountryName = UtilClass.dataEncryption(CountryName);
        }

        String CallingCode = attendeeObj.optString("CallingCode");
        if (!UtilClass.isNullOrBlank(CallingCode)) {
            attendee.CallingCode = UtilClass.dataEncryption(CallingCode);
        }

        String UserProfileCustomQRPath = attendeeObj.optString("UserProfileCustomQRPath");
        if (!UtilClass.isNullOrBlank(UserProfileCustomQRPath)) {
            attendee.UserProfileCustomQRPath = UtilClass.dataEncryption(UserProfileCustomQRPath);
        }

        String Attended = attendeeObj.optString("Attended");
        if (!UtilClass.isNullOrBlank(Attended)) {
            attendee.Attended = Attended;
        }

        // For the attendee whose ID matches currentUserID, the flag is set and one topic is
        // subscribed while the other is unsubscribed: an IsMarkedSafe value of "true" (any case)
        // subscribes eventID+"_GMAS" and drops eventID+"_GYTA", and any other value does the
        // reverse.
        if (attendee.attendeeID.equalsIgnoreCase(currentUserID)){
            isfoundUser=true;
            if(attendee.isMarkSafe.equalsIgnoreCase("true")){
                UtilClass.getInstance().firebaseTopicSubscribe(eventID+"_GMAS");
                UtilClass.getInstance().firebaseTopicUnsubscribe(eventID+"_GYTA");
            }
            else {
                UtilClass.getInstance().firebaseTopicSubscribe(eventID+"_GYTA");
                UtilClass.getInstance().firebaseTopicUnsubscribe(eventID+"_GMAS");
            }

            // The trimmed groupId is kept in currentSubScribeGroup for the rest of this parse.
            currentSubScribeGroup=attendee.groupId.trim();

        }

        return attendee;
    }


}
