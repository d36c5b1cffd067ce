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
	public String deleted, eventID, parentID, entityID, lastModifiedDate;
	public ArrayList<Organizer> organizerList;

	/**
	 * id is stored as entityID, and eventID is also stamped onto each organizer. Nothing is set
	 * unless OrganizerSet exists and key is non-blank.
	 */
	public void doParse(String strJson, String id, String parentID,
			String eventID, String key) {
		if (!UtilClass.isNullOrBlank(strJson)) {
			try {
				JSONObject acceptObjRoot = new JSONObject(strJson);
				JSONObject acceptObj = acceptObjRoot
						.optJSONObject("OrganizerSet");
				if (acceptObj == null || UtilClass.isNullOrBlank(key))
					return;
				this.eventID = eventID;
				this.parentID = parentID;
				this.entityID = id;
				// key arrives encrypted. Decrypting it with "default" gives the key used for
				// Deleted, LastModifiedDate and every organizer field.
				String k = EncryptionDecryption.decryptString(key, "default");
				String str1 = acceptObj.optString("Deleted");
				if (!UtilClass.isNullOrBlank(str1)) {
					deleted = EncryptionDecryption.decryptString(str1, k);
					System.out.println("-----Deleted-----" + deleted);
				}
				String str2 = acceptObj.optString("LastModifiedDate");
				if (!UtilClass.isNullOrBlank(str2)) {
					lastModifiedDate = EncryptionDecryption.decryptString(
							str2, k);
					System.out.println("-----LastModified-----"
							+ lastModifiedDate);
				}

				// "InstanceSet" may be an array or, for one organizer, a bare object. If it is
				// neither, organizerList stays null.
				JSONArray jsonArray = acceptObj.optJSONArray("InstanceSet");
				if (jsonArray != null) {
					int loopCount = jsonArray.length();
					organizerList = new ArrayList<Organizer>(loopCount);
					JSONObject jsonObject;
					Organizer organizer;
					// Non-object entries are skipped, so the list can be shorter than the array.
					for (int i = 0; i < loopCount; i++) {
						jsonObject = jsonArray.optJSONObject(i);
						if (jsonObject != null) {
							organizer = getOrganizer(jsonObject, k);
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
	 * Blank or missing fields keep the Organizer defaults. The rest are decrypted with the
	 * already-decrypted key.
	 */
	private Organizer getOrganizer(JSONObject jsonObject, String key) {
		Organizer organizer = new Organizer();
		String str2 = jsonObject.optString("Address");
		if (!UtilClass.isNullOrBlank(str2))
			organizer.address = EncryptionDecryption.decryptString(str2, key);
		String str3 = jsonObject.optString("Country");
		if (!UtilClass.isNullOrBlank(str3))
			organizer.country = EncryptionDecryption.decryptString(str3, key);
		String str5 = jsonObject.optString("Description");
		if (!UtilClass.isNullOrBlank(str5))
			organizer.description = EncryptionDecryption.decryptString(str5,
					key);
		String str6 = jsonObject.optString("Email");
		if (!UtilClass.isNullOrBlank(str6))
			organizer.email = EncryptionDecryption.decryptString(str6, key);
		String str7 = jsonObject.optString("OrganizerId");
		if (!UtilClass.isNullOrBlank(str7))
			organizer.organizerId = EncryptionDecryption
					.decryptString(str7, key);
		String str8 = jsonObject.optString("OrganizerName");
		if (!UtilClass.isNullOrBlank(str8))
			organizer.organizerName = EncryptionDecryption.decryptString(str8,
					key);
		String str9 = jsonObject.optString("Website");
		if (!UtilClass.isNullOrBlank(str9))
			organizer.website = EncryptionDecryption.decryptString(str9, key);
		String str10 = jsonObject.optString("OrganizerLogoImageUrl");
		if (!UtilClass.isNullOrBlank(str10))
			organizer.organizerLogoImageUrl = EncryptionDecryption
					.decryptString(str10, key);
		System.out.println("--ORGANIZER------" + organizer.toString());
		return organizer;
	}
}
