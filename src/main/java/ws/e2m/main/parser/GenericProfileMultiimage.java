/*
 * Applies a profile image JSON section for one event to the local database. It records the
 * section's last-modified time, deletes the image ids listed in "Deleted", maps each "Data" entry
 * to a ProfileImage and passes the whole list to the database handler in one call. The event's
 * other existing image rows are not cleared, so rows are removed only through the "Deleted" list.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ProfileImage;
import ws.e2m.main.util.UtilClass;

public class GenericProfileMultiimage {

	private String eventID;

	/**
	 * jsonObject must be non-null, since optString is called on it directly. Nothing here catches
	 * exceptions, so failures while mapping entries reach the caller.
	 */
	public void doParseGenericProfileMultiimage(DataBaseHandler dbh,
			JSONObject jsonObject, String eventId) {
		String datatype = jsonObject.optString("DataType");
		//get the eventid	
		this.eventID  = eventId;
		if (!UtilClass.isNullOrBlank(datatype)) {
			System.out.println(datatype);
		}

		String updatetime = jsonObject.optString("LastModifiedDate");
		if (!UtilClass.isNullOrBlank(updatetime)) {
			// A LastModifiedDate equal to UtilClass.BLANK_DATE (any case) is not recorded, so the
			// stored time for "ProfileMultiimage" stays as it was.
			if (!updatetime.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
				dbh.insertLastUpdateTime("ProfileMultiimage", updatetime,
						eventId, null);
			}
		}
		String deleted = jsonObject.optString("Deleted");
		if (!UtilClass.isNullOrBlank(deleted)) {
			deleted = UtilClass.removeCommaAtEnd(deleted);
			System.out.println("-----Deleted-----" + deleted);
			ArrayList<String> args = new ArrayList<String>();
			args.add(eventId);
			// eventId is bound first, then one value per "?" from toSqlInList. For example, "7,8"
			// yields "ID IN (?,?)" with args [eventId, "7", "8"].
			dbh.ExecuteRequest("DELETE FROM ProfileImage WHERE EventID=? " + "AND ID IN (" + toSqlInList(deleted, args) + ")", args);
		}

		JSONArray jArray = jsonObject.optJSONArray("Data");
		if (jArray != null) {
			int length = jArray.length();
			ArrayList<ProfileImage> attendeeImageList = new ArrayList<ProfileImage>(
					length);
			for (int i = 0; i < length; i++) {
				JSONObject singleJsonObject = jArray.optJSONObject(i);
				if (singleJsonObject != null) {
					ProfileImage profileImage = getAttendeeImages(singleJsonObject);
					// The eventId argument replaces any "EventID" read from the entry.
					profileImage.EventID = eventId;
					attendeeImageList.add(profileImage);

				}
			}
			if (attendeeImageList != null && !attendeeImageList.isEmpty()) {
				dbh.insertorupdateAttendeeImages(attendeeImageList);
			}
		} else {
			JSONObject singleJsonObject = jsonObject.optJSONObject("Data");
			if (singleJsonObject != null) {
				ArrayList<ProfileImage> attendeeImageList = new ArrayList<ProfileImage>(
						1);
				ProfileImage profileImage = getAttendeeImages(singleJsonObject);
				profileImage.EventID = eventId;
				attendeeImageList.add(profileImage);
				if (attendeeImageList != null && !attendeeImageList.isEmpty()) {
					dbh.insertorupdateAttendeeImages(attendeeImageList);
				}
			}

		}

	}

	/**
	 * Appends each trimmed, non-empty comma-separated value to args and emits one "?" for it,
	 * comma-joined. For "7, ,8" it adds "7" and "8" and returns "?,?".
	 */
	private static String toSqlInList(String csv, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String part : csv.split(",")) {
			String value = part.trim();
			if (value.isEmpty()) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			args.add(value);
			sb.append('?');
		}
		return sb.toString();
	}

	private ProfileImage getAttendeeImages(JSONObject singleJsonObject) {

		ProfileImage pi = new ProfileImage();

		// ParentID becomes UserID, which ties each image to its owner.
		String parentid = singleJsonObject.optString("ParentID");
		if (!UtilClass.isNullOrBlank(parentid)) {
			pi.UserID = parentid;
		}
		String id = singleJsonObject.optString("ID");
		if (!UtilClass.isNullOrBlank(id)) {
		 	pi.ID = id;
		}
		String name = singleJsonObject.optString("Name");
		if (!UtilClass.isNullOrBlank(name)) {
			pi.Name = name;
		}
		String eventid = singleJsonObject.optString("EventID");
		if (!UtilClass.isNullOrBlank(eventid)) {
			pi.EventID = eventid;
		}
		String lastmodifieddate = singleJsonObject.optString("LastModifiedDate");
		if (!UtilClass.isNullOrBlank(lastmodifieddate)) {
			pi.LastModifiedDate = lastmodifieddate;
		}
		//service returns thumb image , replace("_thumb.jpeg", ".jpeg") to get the original image 
		String imageurl = singleJsonObject.optString("ImageUrl");
		if (!UtilClass.isNullOrBlank(imageurl)) {
			// Every "_thumb.jpeg" is replaced with ".jpeg", so "img/a_thumb.jpeg" becomes
			// "img/a.jpeg". A path that does not start with "http" is then prefixed with CMS_BASE
			// and "/", giving CMS_BASE + "/img/a.jpeg".
			imageurl=imageurl.replace("_thumb.jpeg", ".jpeg");
			if(!imageurl.startsWith("http")&& !imageurl.startsWith("https")){
				imageurl=ws.e2m.main.networkhandler.HttpManager.CMS_BASE + "/"+imageurl;
			}
			pi.ImageUrl = imageurl;
		}
		String display_order = singleJsonObject.optString("OrderNo");
		if (!UtilClass.isNullOrBlank(display_order)) {
			// Integer.parseInt throws NumberFormatException for a non-numeric OrderNo such as
			// "2.0". Nothing here catches it, so the whole call stops before the database insert.
			pi.DisplayOrder=Integer.parseInt(display_order);
		}
		String isdefault = singleJsonObject.optString("IsDefault");
		// "true" in any letter case gives "1"; anything else, including a missing key, gives "0".
		if (!UtilClass.isNullOrBlank(isdefault) && isdefault.equalsIgnoreCase("true")) {
			pi.IsDefault="1";
		}else{
			pi.IsDefault = "0";
		}

			
		return pi;
		}
	}
