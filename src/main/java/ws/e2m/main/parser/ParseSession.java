/*
 * Turns the "SessionSet" object of a JSON response into LayoutChild entries and Session objects
 * for one event. doParse stores the caller's entityID, parentID and eventID and decrypts crKey,
 * passing the fixed second argument "default". It then reads the set-level Deleted and
 * LastModifiedDate values, fills layoutChildList from "TaxonomySet" and fills sessionList from
 * "InstanceSet". Each set may be an array or a single object. getSession decrypts one session
 * entry and normalizes its dates and times, and doParse then stamps the caller's eventID on it.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Session;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseSession {

    /**
     * The three IDs are copied from doParse's arguments, not from the JSON. They are set only once
     * "SessionSet" exists and crKey is not blank.
     */
    public String entityID;
    public String parentID;
    public String eventID;
    /**
     * Stays null when "InstanceSet" is absent; otherwise it holds one Session per object element.
     * Unlike ParseRole, an exception does not reset it, so a list partly filled before the failure
     * remains readable.
     */
    public ArrayList<Session> sessionList;
    public ArrayList<LayoutChild> layoutChildList;
    /**
     * Decrypted from the set-level "LastModifiedDate" and "Deleted" fields; each stays null when
     * its field is absent or blank.
     */
    public String lastModifiedDate;
    public String deleted;


    /**
     * entityID, parentID and eventID are stored as given, and crKey arrives encrypted. A blank
     * json, a missing "SessionSet" or a blank crKey returns without changing any field.
     */
    public void doParse(String json, String entityID, String parentID, String eventID, String crKey) {

        if (!UtilClass.isNullOrBlank(json)) {
            // Any exception below ends parsing and is printed. Whatever was assigned before it is kept.
            try {
                JSONObject jObj = new JSONObject(json);
                JSONObject jObjTemp = jObj.optJSONObject("SessionSet");

                if (jObjTemp != null) {
                    if (!UtilClass.isNullOrBlank(crKey)) {
                        this.eventID = eventID;
                        this.parentID = parentID;
                        this.entityID = entityID;

                        // Key derivation must come before every field read below, because each
                        // field is decrypted with the result.
                        crKey = EncryptionDecryption.decryptString(crKey, "default");

                        String tempDeleted = jObjTemp.optString("Deleted");
                        if (!UtilClass.isNullOrBlank(tempDeleted)) {
                            this.deleted = EncryptionDecryption.decryptString(tempDeleted, crKey);
                            System.out.println("-----Deleted-----" + deleted);
                        }

                        String tempLastModified = jObjTemp.optString("LastModifiedDate");
                        if (!UtilClass.isNullOrBlank(tempLastModified)) {
                            this.lastModifiedDate = EncryptionDecryption.decryptString(tempLastModified, crKey);
                            System.out.println("-----LastModified-----" + lastModifiedDate);

                        }


                        JSONArray jArr = jObjTemp.optJSONArray("TaxonomySet");

                        // A single taxonomy object, rather than an array, lands in the else branch
                        // as a one-element list. layoutFor "2" marks these entries, and eventID is
                        // the caller's value, not one from the JSON.
                        if (jArr != null) {
                            int children = jArr.length();
                            this.layoutChildList = new ArrayList<>(children);
                            for (int i = 0; i < children; i++) {
                                JSONObject jObjChild = jArr.optJSONObject(i);
                                if (jObjChild != null) {
                                    LayoutChild layoutChild = new LayoutChild();
                                    layoutChild.eventID = eventID;
                                    layoutChild.layoutFor = "2";
                                    String tempKey = jObjChild.optString("Key");
                                    if (!UtilClass.isNullOrBlank(tempKey))
                                        layoutChild.key = EncryptionDecryption.decryptString(tempKey, crKey);


                                    String tempValue = jObjChild.optString("Value");
                                    if (!UtilClass.isNullOrBlank(tempValue))
                                        layoutChild.value = EncryptionDecryption.decryptString(tempValue, crKey);


                                    // IsPrivate is stored as sent, not decrypted.
                                    tempValue = jObjChild.optString("IsPrivate");
                                    if (!UtilClass.isNullOrBlank(tempValue))
                                        layoutChild.isPrivate = tempValue;

                                    this.layoutChildList.add(layoutChild);
                                }
                            }
                        } else {
                            JSONObject jObjChild = jObjTemp.optJSONObject("TaxonomySet");
                            if (jObjChild != null) {
                                this.layoutChildList = new ArrayList<>(1);
                                LayoutChild layoutChild = new LayoutChild();
                                layoutChild.eventID = eventID;
                                layoutChild.layoutFor = "2";
                                String tempKey = jObjChild.optString("Key");
                                if (!UtilClass.isNullOrBlank(tempKey))
                                    layoutChild.key = EncryptionDecryption.decryptString(tempKey, crKey);

                                String tempValue = jObjChild.optString("Value");
                                if (!UtilClass.isNullOrBlank(tempValue))
                                    layoutChild.value = EncryptionDecryption.decryptString(tempValue, crKey);


                                tempValue = jObjChild.optString("IsPrivate");
                                if (!UtilClass.isNullOrBlank(tempValue))
                                    layoutChild.isPrivate = tempValue;

                                this.layoutChildList.add(layoutChild);
                            }
                        }

                        jArr = jObjTemp.optJSONArray("InstanceSet");

                        // The same array-or-object rule as the taxonomy set applies.
                        // session.eventID is overwritten after getSession, so every session
                        // carries the caller's event.
                        if (jArr != null) {
                            int children = jArr.length();
                            this.sessionList = new ArrayList<>(children);
                            for (int i = 0; i < children; i++) {
                                JSONObject jObjChild = jArr.optJSONObject(i);
                                if (jObjChild != null) {
                                    Session session = getSession(jObjChild, crKey);
                                    session.eventID = eventID;
                                    this.sessionList.add(session);
                                }
                            }
                        } else {
                            JSONObject jObjChild = jObjTemp.optJSONObject("InstanceSet");
                            if (jObjChild != null) {
                                this.sessionList = new ArrayList<>(1);
                                Session session = getSession(jObjChild, crKey);
                                session.eventID = eventID;
                                this.sessionList.add(session);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads one instance entry into a Session. Text fields are decrypted with the derived key,
     * while the flag and order fields from HasChild onward are copied as plain strings. Missing or
     * blank fields keep the Session's defaults. A decryption exception in most fields propagates
     * to doParse, so this session and all later ones are not added; only StartTime and EndTime
     * catch their own errors.
     */
    private Session getSession(JSONObject jObjChild, String crKey) {
        Session session = new Session();
        String temp = jObjChild.optString("Attendee");
        if (!UtilClass.isNullOrBlank(temp))
            session.attendee = EncryptionDecryption.decryptString(temp, crKey);

        temp = jObjChild.optString("CannotViewOrSchedule");
        if (!UtilClass.isNullOrBlank(temp))
            session.cannotView = EncryptionDecryption.decryptString(temp, crKey);

        temp = jObjChild.optString("ConferenceDetails");
        if (!UtilClass.isNullOrBlank(temp))
            session.conferenceDetails = EncryptionDecryption.decryptString(temp, crKey);

        temp = jObjChild.optString("EndDate");
        if (!UtilClass.isNullOrBlank(temp))
            session.endDate = EncryptionDecryption.decryptString(temp, crKey).trim();

        temp = jObjChild.optString("EndTime");
        // EndTime is trimmed and upper-cased, and if it ends in AM or PM it is passed to
        // UtilClass.convertfrom12hrto24hr. For example, " 2:30 pm" becomes "2:30 PM" before
        // conversion, while a value without a suffix is kept as is. An exception here is printed
        // and leaves whatever endTime held when it was thrown, so an upper-cased 12-hour string
        // remains if the conversion throws.
        if (!UtilClass.isNullOrBlank(temp)) {
            try {
                session.endTime = EncryptionDecryption.decryptString(temp, crKey).trim();
                session.endTime = session.endTime.toUpperCase();
                if (session.endTime.endsWith("AM") || session.endTime.endsWith("PM")) {
                    session.endTime = UtilClass.convertfrom12hrto24hr(session.endTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        temp = jObjChild.optString("InstanceId");
        if (!UtilClass.isNullOrBlank(temp))
            session.instanceId = EncryptionDecryption.decryptString(temp, crKey);

        temp = jObjChild.optString("Length");
        if (!UtilClass.isNullOrBlank(temp))
            session.length = EncryptionDecryption.decryptString(temp, crKey);

        temp = jObjChild.optString("Location");
        if (!UtilClass.isNullOrBlank(temp))
            session.location = EncryptionDecryption.decryptString(temp, crKey);

        temp = jObjChild.optString("ParentID");
        if (!UtilClass.isNullOrBlank(temp))
            session.parentID = EncryptionDecryption.decryptString(temp, crKey);

        temp = jObjChild.optString("PrivateViewPrivateSchedule");
        if (!UtilClass.isNullOrBlank(temp))
            session.privateView = EncryptionDecryption.decryptString(temp, crKey);

        temp = jObjChild.optString("Speakers");
        if (!UtilClass.isNullOrBlank(temp))
            session.speakers = EncryptionDecryption.decryptString(temp, crKey);

        temp = jObjChild.optString("StartDate");
        if (!UtilClass.isNullOrBlank(temp))
            session.startDate = EncryptionDecryption.decryptString(temp, crKey).trim();

        temp = jObjChild.optString("StartTime");
        // Handled the same way as EndTime: trim, upper-case, then convert only when it ends in AM
        // or PM.
        if (!UtilClass.isNullOrBlank(temp)) {
            try {
                session.startTime = EncryptionDecryption.decryptString(temp, crKey).trim();
                session.startTime = session.startTime.toUpperCase();
                if (session.startTime.endsWith("AM") || session.startTime.endsWith("PM")) {
                    session.startTime = UtilClass.convertfrom12hrto24hr(session.startTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        temp = jObjChild.optString("Title");
        if (!UtilClass.isNullOrBlank(temp))
            session.title = EncryptionDecryption.decryptString(temp, crKey);

        temp = jObjChild.optString("Type");
        if (!UtilClass.isNullOrBlank(temp))
            session.type = EncryptionDecryption.decryptString(temp, crKey);

        temp = jObjChild.optString("TypeName");
        if (!UtilClass.isNullOrBlank(temp))
            session.typeName = EncryptionDecryption.decryptString(temp, crKey);

        // These values are not decrypted and are stored as optString returns them. optString turns
        // non-string JSON values such as numbers or booleans into their text form.
        temp = jObjChild.optString("HasChild");
        if (!UtilClass.isNullOrBlank(temp))
            session.hasChild = temp;

        temp = jObjChild.optString("IsPrivate");
        if (!UtilClass.isNullOrBlank(temp))
            session.isPrivate = temp;

        temp = jObjChild.optString("QAEnabled");
        if (!UtilClass.isNullOrBlank(temp))
            session.qaEnabled = temp;

        temp = jObjChild.optString("RatingEnabled");
        if (!UtilClass.isNullOrBlank(temp))
            session.ratingEnabled = temp;

        temp = jObjChild.optString("VotingEnabled");
        if (!UtilClass.isNullOrBlank(temp))
            session.votingEnabled = temp;

        temp = jObjChild.optString("TitleDisplayOrder");
        if (!UtilClass.isNullOrBlank(temp))
            session.titleDisplayOrder = temp;

        temp = jObjChild.optString("UploadedImages");
        if (!UtilClass.isNullOrBlank(temp))
            session.uploadedImages = temp;

        System.out.println("--SESSION------" + session.toString());
        return session;
    }
}
