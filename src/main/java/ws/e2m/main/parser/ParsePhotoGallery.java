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
	public ArrayList<PhotoG> photoList;
	public ArrayList<LayoutChild> layoutChildList;
	public String deleted, eventID, parentID, entityID, lastModifiedDate,
			Message, StatusCode;

	/**
	 * id is kept as entityID, and eventID is stamped onto every photo and taxonomy child. Nothing
	 * is set unless PhotoSet exists and key is non-blank.
	 */
	public void doParse(String strJson, String id, String parentID,
			String eventID, String key) {
		if (!UtilClass.isNullOrBlank(strJson)) {
			try {
				JSONObject acceptObjRoot = new JSONObject(strJson);
				JSONObject acceptObj = acceptObjRoot.optJSONObject("PhotoSet");
				if (acceptObj == null || UtilClass.isNullOrBlank(key))
					return;
				this.eventID = eventID;
				this.parentID = parentID;
				this.entityID = id;
				// key arrives encrypted. Decrypting it with "default" gives the key used for all
				// fields below.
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

				String str10 = acceptObj.optString("StatusCode");
				if (!UtilClass.isNullOrBlank(str10)) {
					StatusCode = EncryptionDecryption.decryptString(str10, k);
					System.out.println("-----StatusCode-----" + StatusCode);
				}

				String str11 = acceptObj.optString("Message");
				if (!UtilClass.isNullOrBlank(str11)) {
					Message = EncryptionDecryption.decryptString(str11, k);
					System.out.println("-----Message-----" + Message);
				}

				// "InstanceSet" may be an array or a single object. If it is neither, photoList
				// stays null.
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
				// TaxonomySet is read after InstanceSet, so an exception while parsing photos
				// leaves layoutChildList null. It also stays null if TaxonomySet is absent.
				JSONArray jsonArray2 = acceptObj.optJSONArray("TaxonomySet");
				if (jsonArray2 != null) {
					int loopCount = jsonArray2.length();
					layoutChildList = new ArrayList<LayoutChild>(loopCount);
					JSONObject jsonObject;
					LayoutChild child;
					for (int i = 0; i < loopCount; i++) {
						jsonObject = jsonArray2.optJSONObject(i);
						if (jsonObject != null) {
							child = new LayoutChild();
							child.eventID = eventID;
							// The array and single-object branches build children the same way, so
							// keep both in step when changing either.
							child.layoutFor = "31";
							String str3 = jsonObject.optString("Key");
							if (!UtilClass.isNullOrBlank(str3))
								child.key = EncryptionDecryption.decryptString(
										str3, k);
							String str4 = jsonObject.optString("Value");
							if (!UtilClass.isNullOrBlank(str4))
								child.value = EncryptionDecryption
										.decryptString(str4, k);
							// IsPrivate is stored as received, while Key and Value are decrypted.
							String str5 = jsonObject.optString("IsPrivate");
							if (!UtilClass.isNullOrBlank(str5))
								child.isPrivate = str5;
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
						String str3 = jsonObject.optString("Key");
						if (!UtilClass.isNullOrBlank(str3))
							child.key = EncryptionDecryption.decryptString(
									str3, k);
						String str4 = jsonObject.optString("Value");
						if (!UtilClass.isNullOrBlank(str4))
							child.value = EncryptionDecryption.decryptString(
									str4, k);
						String str5 = jsonObject.optString("IsPrivate");
						if (!UtilClass.isNullOrBlank(str5))
							child.isPrivate = str5;
						layoutChildList.add(child);
					}
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Blank or missing fields keep the PhotoG defaults. The rest are decrypted with the
	 * already-decrypted key, except TotalLike.
	 */
	private PhotoG getPhotoG(JSONObject jsonObject, String key) {
		PhotoG photo = new PhotoG();
		String str2 = jsonObject.optString("Caption");
		if (!UtilClass.isNullOrBlank(str2))
			photo.caption = EncryptionDecryption.decryptString(str2, key);
		String str3 = jsonObject.optString("Category");
		if (!UtilClass.isNullOrBlank(str3))
			photo.category = EncryptionDecryption.decryptString(str3, key);
		String str5 = jsonObject.optString("UrlPath");
		if (!UtilClass.isNullOrBlank(str5))
			photo.filepath = EncryptionDecryption.decryptString(str5, key);
		String str6 = jsonObject.optString("ID");
		if (!UtilClass.isNullOrBlank(str6))
			photo.ID = EncryptionDecryption.decryptString(str6, key);
		String str7 = jsonObject.optString("TotalComment");
		if (!UtilClass.isNullOrBlank(str7))
			photo.totalComment = EncryptionDecryption.decryptString(str7, key);
		String str8 = jsonObject.optString("TotalLike");
		// TotalLike is stored as received, unlike the other photo fields, which are decrypted.
		if (!UtilClass.isNullOrBlank(str8))
			photo.totalLike = str8;
		String str9 = jsonObject.optString("UserId");
		if (!UtilClass.isNullOrBlank(str9))
			photo.userID = EncryptionDecryption.decryptString(str9, key);
		String str10 = jsonObject.optString("LikedUsers");
		if (!UtilClass.isNullOrBlank(str10))
			photo.likedUsers = EncryptionDecryption.decryptString(str10, key);
		String str11 = jsonObject.optString("PublishedDate");
		if (!UtilClass.isNullOrBlank(str11))
			photo.PublishedDate = EncryptionDecryption
					.decryptString(str11, key);

		System.out.println("--PhotoG------" + photo.toString());
		return photo;
	}
}
