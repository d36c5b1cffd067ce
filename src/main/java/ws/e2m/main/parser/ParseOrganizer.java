/*
 * Parses an OrganizerSet reply into Organizer models. doParse records the entity, parent and event
 * IDs, then decrypts the key argument with a fixed key. It uses the result to decrypt the Deleted
 * flag and LastModifiedDate, and passes each InstanceSet entry to getOrganizer for field-by-field
 * decryption. The caller reads deleted, lastModifiedDate and organizerList from public fields once
 * doParse returns.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.Organizer;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * Parser for Organizer
 */
public class ParseOrganizer {
	/**
	 * The three ID fields come straight from the arguments without decryption; deleted and
	 * lastModifiedDate are decrypted from the reply.
	 */
	public String deleted, eventID, parentID, entityID, lastModifiedDate;
	public ArrayList<Organizer> organizerList;

	public void doParse(String strJson, String id, String parentID,
			String eventID, String key) {
		if (!UtilClass.isNullOrBlank(strJson)) {
			try {
				JSONObject acceptObjRoot = new JSONObject(strJson);
				JSONObject acceptObj = acceptObjRoot
						.optJSONObject("OrganizerSet");
				// A missing OrganizerSet or blank key returns before any field is set.
				if (acceptObj == null || UtilClass.isNullOrBlank(key))
					return;
				this.eventID = eventID;
				this.parentID = parentID;
				this.entityID = id;
				// k is the session key for every later decryption, including those in
				// getOrganizer.
				String k = EncryptionDecryption.decryptString(key, "default");
				String strDeleted = acceptObj.optString("Deleted");
				if (!UtilClass.isNullOrBlank(strDeleted)) {
					deleted = EncryptionDecryption.decryptString(strDeleted, k);
					System.out.println("-----Deleted-----" + deleted);
				}
				String strLastModifiedDate = acceptObj.optString("LastModifiedDate");
				if (!UtilClass.isNullOrBlank(strLastModifiedDate)) {
					lastModifiedDate = EncryptionDecryption.decryptString(
							strLastModifiedDate, k);
					System.out.println("-----LastModified-----"
							+ lastModifiedDate);
				}

				// InstanceSet may be an array or a single object: optJSONArray returns null for an
				// object, and the else branch wraps it in a one-element list. For example, an
				// array of three objects and one string gives an organizerList of size 2, since
				// the string fails optJSONObject and is skipped.
				JSONArray jsonArray = acceptObj.optJSONArray("InstanceSet");
				if (jsonArray != null) {
					int loopCount = jsonArray.length();
					organizerList = new ArrayList<Organizer>(loopCount);
					JSONObject jsonObject;
					Organizer organizer;
					for (int i = 0; i < loopCount; i++) {
						jsonObject = jsonArray.optJSONObject(i);
						if (jsonObject != null) {
							organizer = getOrganizer(jsonObject, k);
							// Only eventID is stamped on each organizer; parentID and entityID
							// stay on the parser.
							organizer.eventID = eventID;
							organizerList.add(organizer);
						}
					}
				} else {
					JSONObject jsonObject = acceptObj
							.optJSONObject("InstanceSet");
					if (jsonObject != null) {
						organizerList = new ArrayList<Organizer>(1);
						Organizer organizer = getOrganizer(jsonObject, k);
						organizer.eventID = eventID;
						organizerList.add(organizer);
					}
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Builds one Organizer by decrypting each of its eight fields with the session key, only when
	 * that field's raw text passes the blank check; any other field keeps the Organizer default.
	 * The result is printed to standard output before it is returned.
	 */
	private Organizer getOrganizer(JSONObject jsonObject, String key) {
		Organizer organizer = new Organizer();
		String strAddress = jsonObject.optString("Address");
		if (!UtilClass.isNullOrBlank(strAddress))
			organizer.address = EncryptionDecryption.decryptString(strAddress, key);
		String strCountry = jsonObject.optString("Country");
		if (!UtilClass.isNullOrBlank(strCountry))
			organizer.country = EncryptionDecryption.decryptString(strCountry, key);
		String strDescription = jsonObject.optString("Description");
		if (!UtilClass.isNullOrBlank(strDescription))
			organizer.description = EncryptionDecryption.decryptString(strDescription,
					key);
		String strEmail = jsonObject.optString("Email");
		if (!UtilClass.isNullOrBlank(strEmail))
			organizer.email = EncryptionDecryption.decryptString(strEmail, key);
		String strOrganizerId = jsonObject.optString("OrganizerId");
		if (!UtilClass.isNullOrBlank(strOrganizerId))
			organizer.organizerId = EncryptionDecryption
					.decryptString(strOrganizerId, key);
		String strOrganizerName = jsonObject.optString("OrganizerName");
		if (!UtilClass.isNullOrBlank(strOrganizerName))
			organizer.organizerName = EncryptionDecryption.decryptString(strOrganizerName,
					key);
		String strWebsite = jsonObject.optString("Website");
		if (!UtilClass.isNullOrBlank(strWebsite))
			organizer.website = EncryptionDecryption.decryptString(strWebsite, key);
		String strOrganizerLogoImageUrl = jsonObject.optString("OrganizerLogoImageUrl");
		if (!UtilClass.isNullOrBlank(strOrganizerLogoImageUrl))
			organizer.organizerLogoImageUrl = EncryptionDecryption
					.decryptString(strOrganizerLogoImageUrl, key);
		System.out.println("--ORGANIZER------" + organizer.toString());
		return organizer;
	}
}
