/*
 * Turns one sponsor sync payload into database changes for an event, in a fixed order: record the
 * payload's last-modified time, delete the sponsors listed under Deleted, upsert the sponsors
 * under Data, then replace the event's sponsor taxonomy rows with those under Taxonomy. Data and
 * Taxonomy may each arrive as an array or as a single object, and both shapes go through the same
 * per-item mapping. getSponsers maps one JSON item to a Sponsor, and toSqlInList turns the Deleted
 * list into bound placeholders. The public list fields are reassigned by each call that carries
 * the matching key.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.LayoutChildSponsor;
import ws.e2m.main.models.Sponsor;
import ws.e2m.main.util.UtilClass;

public class GenericSponserParser {

    /**
     * Overwritten at the start of every doParseSponsors call, so they only carry values between
     * the steps of that one call.
     */
    private String deleted, lastModifiedDate;
    /**
     * After the array path this is left empty, because every batch is cleared once written; after
     * the single-object path it still holds that one sponsor.
     */
    public ArrayList<Sponsor> sponsersList;
    /**
     * Only reassigned when the payload has a Taxonomy key, so otherwise it keeps whatever the
     * previous call on this instance left in it.
     */
    public ArrayList<LayoutChildSponsor> layoutChildList;

    public void doParseSponsors(DataBaseHandler dataBaseHandler, JSONObject object, String eventID) {

        // optString yields an empty string for an absent key, which is why each read below is
        // guarded by isNullOrBlank rather than by a null check.
        String dataType = object.optString("DataType");
        lastModifiedDate = object.optString("LastModifiedDate");

        deleted = object.optString("Deleted");

        if (!UtilClass.isNullOrBlank(dataType)) {
            System.out.println(dataType);
        }

        // The timestamp is stored under the SPONSORS key only when it is present and not equal to
        // BLANK_DATE, so a payload without a real date leaves the previously stored time in place.
        if (!UtilClass.isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
            dataBaseHandler.insertLastUpdateTime("SPONSORS", lastModifiedDate, eventID, null);
        }

        if (!UtilClass.isNullOrBlank(deleted)) {
            deleted = UtilClass.removeCommaAtEnd(deleted);
            System.out.println("-----Deleted-----" + deleted);
            // The blank check is repeated after the trailing comma is removed, so an empty
            // remainder issues no delete at all.
            if (!UtilClass.isNullOrBlank(deleted)) {
                // deleted instance ids are comma separated
                ArrayList<String> args = new ArrayList<String>();
                // EventID is added first because its ? comes before the IN list in the statement,
                // and toSqlInList appends the IDs after it, keeping binding order aligned; a
                // Deleted value that ends up as "12,13" for event 9 binds 9, 12, 13.
                args.add(eventID);
                dataBaseHandler.ExecuteRequest("DELETE FROM Sponsor WHERE EventID=? AND "
                        + " Instanceid IN (" + toSqlInList(deleted, args) + ")", args);
            }

        }

        JSONArray array = object.optJSONArray("Data");
        // Check for array object
        if (array != null) {
            int totalSize = array.length();
            sponsersList = new ArrayList<Sponsor>(totalSize);
            // Items that are not JSON objects are skipped, but the flush checks below still run
            // for them, so a trailing non-object still triggers the final write.
            for (int i = 0; i < totalSize; i++) {
                JSONObject d = array.optJSONObject(i);
                if (d != null) {
                    Sponsor sponsers = getSponsers(d);
                    sponsers.eventID = eventID;
                    sponsersList.add(sponsers);
                }

                // A batch is written once it grows past DATA_BLOCK_SIZE, so each full batch holds
                // one more item than that constant, and whatever remains is written at the last
                // index; an empty array writes nothing.
                if (sponsersList.size() > UtilClass.DATA_BLOCK_SIZE) {
                    dataBaseHandler.insertorupdateSponsor(sponsersList);
                    sponsersList.clear();

                } else if (i == totalSize - 1) {
                    dataBaseHandler.insertorupdateSponsor(sponsersList);
                    sponsersList.clear();
                }
            }

        } else {
            // if no array object find for object , probably it is now an
            // object
            JSONObject dataObject = object.optJSONObject("Data");
            // A lone object is written at once as a one-item batch and, unlike the array path, is
            // not cleared afterwards.
            if (dataObject != null) {
                sponsersList = new ArrayList<Sponsor>(1);
                Sponsor sponsers = getSponsers(dataObject);
                sponsers.eventID = eventID;
                sponsersList.add(sponsers);
                dataBaseHandler.insertorupdateSponsor(sponsersList);
            }
        }

        JSONArray taxonomyArray = object.optJSONArray("Taxonomy");
        // Check for array object
        if (taxonomyArray != null) {
            int totalSize = taxonomyArray.length();

            layoutChildList = new ArrayList<LayoutChildSponsor>(totalSize);
            for (int i = 0; i < totalSize; i++) {
                JSONObject d = taxonomyArray.optJSONObject(i);
                if (d != null) {

                    LayoutChildSponsor layoutChild  = new LayoutChildSponsor() ;
                    layoutChild.eventID = eventID;
                    // Every taxonomy row is tagged with layout "10", the same value the delete
                    // below filters on, so that delete replaces exactly the rows written with this
                    // tag.
                    layoutChild.layoutFor = "10";


                    // Fields are copied only when non-blank, so a missing key leaves the
                    // LayoutChildSponsor default rather than an empty string.
                    String isPrivate = d.optString("IsPrivate");
                    if (!UtilClass.isNullOrBlank(isPrivate)) {
                        layoutChild.isPrivate = isPrivate;
                    }

                    String displayorder = d.optString("DisplayOrder");
                    if (!UtilClass.isNullOrBlank(displayorder)) {
                        layoutChild.Displayorder = displayorder;
                    }
                    String Id = d.optString("ID");
                    if (!UtilClass.isNullOrBlank(Id)) {
                        layoutChild.key = Id;
                    }
                    String value = d.optString("Name");
                    if (!UtilClass.isNullOrBlank(value)) {
                        layoutChild.value = value;
                    }

                    layoutChildList.add(layoutChild);

                }


            }

        } else {
            // if no array object find for object , probably it is now an
            // object
            JSONObject taxonomyObject = object.optJSONObject("Taxonomy");
            // Mapped field for field like an array element, producing a one-item list.
            if (taxonomyObject != null) {
                layoutChildList = new ArrayList<LayoutChildSponsor>(1);

                LayoutChildSponsor layoutChild = new LayoutChildSponsor() ;
                layoutChild.eventID = eventID;
                layoutChild.layoutFor = "10";


                String isPrivate = taxonomyObject.optString("IsPrivate");
                if (!UtilClass.isNullOrBlank(isPrivate)) {
                    layoutChild.isPrivate = isPrivate;
                }

                String displayorder = taxonomyObject.optString("DisplayOrder");
                if (!UtilClass.isNullOrBlank(displayorder)) {
                    layoutChild.Displayorder = displayorder;
                }
                String Id = taxonomyObject.optString("ID");
                if (!UtilClass.isNullOrBlank(Id)) {
                    layoutChild.key = Id;
                }
                String value = taxonomyObject.optString("Name");
                if (!UtilClass.isNullOrBlank(value)) {
                    layoutChild.value = value;
                }

                layoutChildList.add(layoutChild);
            }
        }


        // The event's existing layout-10 rows are deleted before inserting, so the Taxonomy
        // payload replaces the set instead of merging into it; an empty Taxonomy array skips both
        // steps and leaves stored rows untouched.
        if ((null != layoutChildList) && !layoutChildList.isEmpty()) {
            dataBaseHandler.ExecuteRequest("DELETE FROM LayoutChildSponsor WHERE EventID="
                    + "\"" + eventID + "\" AND "
                    + " LayoutFor= 10");
            dataBaseHandler.insertorupdateLayoutChildSponsor(layoutChildList);
        }

    }

    /**
     * Builds an SQL IN list of ?s, the trimmed IDs going to args, so "12, 3'4" gives ?,? with 12
     * and 3'4. Trailing empty pieces are dropped by split, while an inner one, as in "a,,b", is
     * bound as ''.
     */
    private static String toSqlInList(String ids, ArrayList<String> args) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            args.add(id.trim());
            sb.append('?');
        }
        return sb.toString();
    }

    private Sponsor getSponsers(JSONObject d) {
        Sponsor sponser = new Sponsor();
        // ID becomes instanceId, the value the Deleted handling matches against the Instanceid
        // column.
        String instanceid = d.optString("ID");
        if (!UtilClass.isNullOrBlank(instanceid)) {
            sponser.instanceId = instanceid;
        }

        String LayoutDisplayOrder = d.optString("LayoutDisplayOrder");
        if (!UtilClass.isNullOrBlank(LayoutDisplayOrder)) {
            sponser.layoutDisplayorder = LayoutDisplayOrder;
        }

        String logourl = d.optString("Logo");
        if (!UtilClass.isNullOrBlank(logourl)) {
            // Values starting with http are kept as absolute URLs, and anything else is treated as
            // a path under CMS_BASE, so "logos/a.png" becomes CMS_BASE + "/logos/a.png".
            if(logourl.startsWith("http") || logourl.startsWith("https")) {
                sponser.sponsorlogoURL = logourl;
            }else {
                sponser.sponsorlogoURL = ws.e2m.main.networkhandler.HttpManager.CMS_BASE + "/" + logourl;
            }

        }

        String sponsername = d.optString("Name");
        if (!UtilClass.isNullOrBlank(sponsername)) {
            sponser.sponsorname = sponsername;
        }

        String sponsortype = d.optString("Type");
        if (!UtilClass.isNullOrBlank(sponsortype)) {
            sponser.sponsortype = sponsortype;
        }

        String websiteurl = d.optString("Website");
        if (!UtilClass.isNullOrBlank(websiteurl)) {
            sponser.website = websiteurl;
        }

        String address = d.optString("Address");
        if (!UtilClass.isNullOrBlank(address)) {
            sponser.Address = address;
        }

        String boothNo = d.optString("BoothNo");
        if (!UtilClass.isNullOrBlank(boothNo)) {
            sponser.BoothNo = boothNo;
        }

        String contactNo = d.optString("ContactNo");
        if (!UtilClass.isNullOrBlank(contactNo)) {
            sponser.ContactNo = contactNo;
        }

        String DisplayOrderInCategory = d.optString("DisplayOrderInCategory");
        if (!UtilClass.isNullOrBlank(DisplayOrderInCategory)) {
            sponser.DisplayOrderInCategory = DisplayOrderInCategory;
        }

        JSONArray bannerImages = d.optJSONArray("BannerImages");
        // Unlike the string fields this is assigned unconditionally, passing null to
        // getBannerImages when BannerImages is absent or not an array.
        sponser.SponsorMultiImageURLs = UtilClass.getBannerImages(bannerImages);


        String descript = d.optString("Description");
        if (!UtilClass.isNullOrBlank(descript)) {
            sponser.Description = descript;
        }

        // When present, the email and the country below are also echoed to standard output.
        String EmailID = d.optString("EmailID");
        if (!UtilClass.isNullOrBlank(EmailID)) {
            sponser.Email = EmailID;
            System.out.println("Sponsor email in parser: " + sponser.Email);
        }

        String country = d.optString("CountryName");
        if (!UtilClass.isNullOrBlank(country)) {
            sponser.CountryName = country;
            System.out.println("Sponsor country in parser: " + sponser.CountryName);
        }


        String viewType = d.optString("ShowInMobile");
        if (!UtilClass.isNullOrBlank(viewType)) {
            sponser.viewType = viewType;
        }
        String MeetingAttendeeList = d.optString("MeetingAttendeeList");
        if (!UtilClass.isNullOrBlank(MeetingAttendeeList)) {
            sponser.meetingAttendeeList = MeetingAttendeeList;
        }


        return sponser;
    }

}
