/*
 * Parses a PhotoSet reply into two lists: PhotoG items from InstanceSet and LayoutChild entries
 * from TaxonomySet. doParse records the entity, parent and event IDs, then decrypts the key
 * argument with a fixed key. It uses that result to decrypt the Deleted, LastModifiedDate,
 * StatusCode and Message values before building the lists, and getPhotoG decrypts each photo's
 * fields. The caller reads all results from public fields once doParse returns.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.PhotoG;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * Photo gallery parser class
 */
public class ParsePhotoGallery {
	/**
	 * photoList and layoutChildList are each null unless their set is present in the reply; either
	 * can be filled without the other.
	 */
	public ArrayList<PhotoG> photoList;
	public ArrayList<LayoutChild> layoutChildList;
	public String deleted, eventID, parentID, entityID, lastModifiedDate,
			Message, StatusCode;

	public void doParse(String strJson, String id, String parentID,
			String eventID, String key) {
		if (!UtilClass.isNullOrBlank(strJson)) {
			try {
				JSONObject acceptObjRoot = new JSONObject(strJson);
				JSONObject acceptObj = acceptObjRoot.optJSONObject("PhotoSet");
				// Returns early, with no field set, when PhotoSet is missing or key is blank.
				if (acceptObj == null || UtilClass.isNullOrBlank(key))
					return;
				this.eventID = eventID;
				this.parentID = parentID;
				this.entityID = id;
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

				String strStatusCode = acceptObj.optString("StatusCode");
				if (!UtilClass.isNullOrBlank(strStatusCode)) {
					StatusCode = EncryptionDecryption.decryptString(strStatusCode, k);
					System.out.println("-----StatusCode-----" + StatusCode);
				}

				String strMessage = acceptObj.optString("Message");
				if (!UtilClass.isNullOrBlank(strMessage)) {
					Message = EncryptionDecryption.decryptString(strMessage, k);
					System.out.println("-----Message-----" + Message);
				}

				// Photos are parsed before taxonomy, so an exception while building photoList
				// leaves layoutChildList unset. optJSONArray returns null when InstanceSet is a
				// single object, and the else branch then makes a one-element list.
				JSONArray jsonArray = acceptObj.optJSONArray("InstanceSet");
				if (jsonArray != null) {
					int loopCount = jsonArray.length();
					photoList = new ArrayList<PhotoG>(loopCount);
					JSONObject jsonObject;
					PhotoG photo;
					for (int i = 0; i < loopCount; i++) {
						jsonObject = jsonArray.optJSONObject(i);
						if (jsonObject != null) {
							photo = getPhotoG(jsonObject, k);
							// Every photo gets the eventID argument, and array elements that are
							// not JSON objects are skipped.
							photo.eventID = eventID;
							photoList.add(photo);
						}
					}
				} else {
					JSONObject jsonObject = acceptObj
							.optJSONObject("InstanceSet");
					if (jsonObject != null) {
						photoList = new ArrayList<PhotoG>(1);
						PhotoG photo = getPhotoG(jsonObject, k);
						photo.eventID = eventID;
						photoList.add(photo);
					}
				}
				// TaxonomySet is handled in the same two ways, and the array and single-object
				// branches repeat the same field mapping, so a change to one must be made in both.
				// For example, a TaxonomySet array of two objects yields two LayoutChild entries,
				// each carrying the given eventID.
				JSONArray taxonomyArray = acceptObj.optJSONArray("TaxonomySet");
				if (taxonomyArray != null) {
					int loopCount = taxonomyArray.length();
					layoutChildList = new ArrayList<LayoutChild>(loopCount);
					JSONObject jsonObject;
					LayoutChild child;
					for (int i = 0; i < loopCount; i++) {
						jsonObject = taxonomyArray.optJSONObject(i);
						if (jsonObject != null) {
							child = new LayoutChild();
							child.eventID = eventID;
							// layoutFor is always "31" for the entries built here, in both
							// branches.
							child.layoutFor = "31";
							String strKey = jsonObject.optString("Key");
							if (!UtilClass.isNullOrBlank(strKey))
								child.key = EncryptionDecryption.decryptString(
										strKey, k);
							String strValue = jsonObject.optString("Value");
							if (!UtilClass.isNullOrBlank(strValue))
								child.value = EncryptionDecryption
										.decryptString(strValue, k);
							// IsPrivate is stored as received without decryption, unlike Key and
							// Value.
							String strIsPrivate = jsonObject.optString("IsPrivate");
							if (!UtilClass.isNullOrBlank(strIsPrivate))
								child.isPrivate = strIsPrivate;
							layoutChildList.add(child);
						}
					}
				} else {
					JSONObject jsonObject = acceptObj
							.optJSONObject("TaxonomySet");
					if (jsonObject != null) {
						layoutChildList = new ArrayList<LayoutChild>(1);
						LayoutChild child = new LayoutChild();
						child.eventID = eventID;
						child.layoutFor = "31";
						String strKey = jsonObject.optString("Key");
						if (!UtilClass.isNullOrBlank(strKey))
							child.key = EncryptionDecryption.decryptString(
									strKey, k);
						String strValue = jsonObject.optString("Value");
						if (!UtilClass.isNullOrBlank(strValue))
							child.value = EncryptionDecryption.decryptString(
									strValue, k);
						String strIsPrivate = jsonObject.optString("IsPrivate");
						if (!UtilClass.isNullOrBlank(strIsPrivate))
							child.isPrivate = strIsPrivate;
						layoutChildList.add(child);
					}
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Builds one PhotoG from an InstanceSet entry. Each present field is decrypted with the
	 * session key except TotalLike, which is copied as received, and UrlPath is stored in
	 * filepath. Fields whose raw text is blank keep their PhotoG defaults.
	 */
	private PhotoG getPhotoG(JSONObject jsonObject, String key) {
		PhotoG photo = new PhotoG();
		String strCaption = jsonObject.optString("Caption");
		if (!UtilClass.isNullOrBlank(strCaption))
			photo.caption = EncryptionDecryption.decryptString(strCaption, key);
		String strCategory = jsonObject.optString("Category");
		if (!UtilClass.isNullOrBlank(strCategory))
			photo.category = EncryptionDecryption.decryptString(strCategory, key);
		String strUrlPath = jsonObject.optString("UrlPath");
		if (!UtilClass.isNullOrBlank(strUrlPath))
			photo.filepath = EncryptionDecryption.decryptString(strUrlPath, key);
		String strID = jsonObject.optString("ID");
		if (!UtilClass.isNullOrBlank(strID))
			photo.ID = EncryptionDecryption.decryptString(strID, key);
		String strTotalComment = jsonObject.optString("TotalComment");
		if (!UtilClass.isNullOrBlank(strTotalComment))
			photo.totalComment = EncryptionDecryption.decryptString(strTotalComment, key);
		String strTotalLike = jsonObject.optString("TotalLike");
		if (!UtilClass.isNullOrBlank(strTotalLike))
			photo.totalLike = strTotalLike;
		String strUserId = jsonObject.optString("UserId");
		if (!UtilClass.isNullOrBlank(strUserId))
			photo.userID = EncryptionDecryption.decryptString(strUserId, key);
		String strLikedUsers = jsonObject.optString("LikedUsers");
		if (!UtilClass.isNullOrBlank(strLikedUsers))
			photo.likedUsers = EncryptionDecryption.decryptString(strLikedUsers, key);
		String strPublishedDate = jsonObject.optString("PublishedDate");
		if (!UtilClass.isNullOrBlank(strPublishedDate))
			photo.PublishedDate = EncryptionDecryption
					.decryptString(strPublishedDate, key);

		// The finished photo is printed to standard output before it is returned.
		System.out.println("--PhotoG------" + photo.toString());
		return photo;
	}
}
