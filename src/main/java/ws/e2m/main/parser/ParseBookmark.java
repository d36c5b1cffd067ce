/*
 * Parses a "BookmarkSet" reply whose values are encrypted strings. doParseBookmark first decrypts
 * the supplied key with EncryptionDecryption under "default", then uses the result to decrypt the
 * status values. Each "InstanceSet" element goes to getBookMark, which decrypts its fields into a
 * BookMark. getBookMark also writes them into this class's public fields, so those fields end up
 * holding the values of the last instance that had them. An exception is printed and ends parsing
 * at that point.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.BookMark;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseBookmark {
	/**
	 * Null unless "InstanceSet" is an array.
	 */
	public ArrayList<BookMark> bookmarklist;
	public String lastModifiedDate;

	public String sessionKeys = null;
	public String exhibitorKeys = null;
	public String userKeys = null;
	public String speakerKeys = null;
	/**
	 * Overwritten by each getBookMark call, and keeps the value from the last element that carried
	 * the field.
	 */
	public String entityType = null;
	public String id = null;
	public String userId = null;
	public String message = null;
	public String statusCode = null;
	public String deleted = null;
	public String bookmarkId = null;

	public void doParseBookmark(String result, String key) {
		if (!UtilClass.isNullOrBlank(result)) {
			JSONObject jsonObject = null;
			String encKey = null;
			try {
				jsonObject = new JSONObject(result);
				jsonObject=jsonObject.optJSONObject("BookmarkSet");
				if (jsonObject != null) {
					// The status values are decrypted only when a key is supplied. With a blank
					// key they stay null, but the instances are still parsed.
					if (!UtilClass.isNullOrBlank(key)) {
						encKey = EncryptionDecryption.decryptString(key,
								"default");
						String Message = jsonObject.optString("Message");
						if (!UtilClass.isNullOrBlank(Message)) {
							message = EncryptionDecryption
									.decryptString(Message, encKey);
							System.out.println("-----Message-----"
									+ message);
						}
						String StatusCode = jsonObject
								.optString("StatusCode");
						if (!UtilClass.isNullOrBlank(StatusCode)) {
							statusCode = EncryptionDecryption
									.decryptString(StatusCode,
											encKey);
							System.out.println("-----StatusCode-----"
									+ statusCode);
						}
						String Deleted = jsonObject
								.optString("Deleted");
						if (!UtilClass.isNullOrBlank(Deleted)) {
							deleted = EncryptionDecryption
									.decryptString(Deleted, encKey);
							System.out.println("-----Deleted-----"
									+ deleted);
						}
						String lastModDate = jsonObject
								.optString("LastModifiedDate");
						if (!UtilClass.isNullOrBlank(lastModDate)) {
							lastModifiedDate = EncryptionDecryption
									.decryptString(lastModDate,
											encKey);
							System.out
									.println("-----LastModified-----"
											+ lastModifiedDate);
						}
					}

					JSONArray instanceSetArray = jsonObject
							.optJSONArray("InstanceSet");
					if (instanceSetArray != null) {
						int len = instanceSetArray.length();
						// Elements that are not objects are skipped, so the list can be shorter
						// than len.
						bookmarklist = new ArrayList<BookMark>(len);
						int i=0;
						for(;i<len;i++){
							JSONObject instanceObj=instanceSetArray.optJSONObject(i);
							if (instanceObj != null) {
								BookMark bookmark=getBookMark(instanceObj,"");
								bookmarklist.add(bookmark);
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
	 * Each field that is present is decrypted with key and stored both on the returned BookMark
	 * and on the matching public field. An absent field leaves the BookMark's default and the
	 * earlier public value unchanged.
	 */
	private BookMark getBookMark(JSONObject instanceObj,String key) {
		
		BookMark bookMark = new BookMark();
		
		String EntityTypeStr = instanceObj
				.optString("EntityType");
		if (!UtilClass.isNullOrBlank(EntityTypeStr)) {
			entityType = EncryptionDecryption
					.decryptString(EntityTypeStr,
							key);
			bookMark.entityType = entityType;
			System.out.println("-----EntityType-----"
					+ entityType);
		}
		String InstanceIdStr = instanceObj
				.optString("InstanceId");
		if (!UtilClass.isNullOrBlank(InstanceIdStr)) {
			id = EncryptionDecryption.decryptString(
					InstanceIdStr, key);
			bookMark.instanceId = id;
			System.out.println("-----Id-----" + id);
		}
		String UserIdStr = instanceObj
				.optString("UserId");
		if (!UtilClass.isNullOrBlank(UserIdStr)) {
			userId = EncryptionDecryption
					.decryptString(UserIdStr,key);
			bookMark.userId = userId;
			System.out.println("-----UserId-----"
					+ userId);
		}
		String bookmarkStr = instanceObj
				.optString("BookmarkId");
		if (!UtilClass.isNullOrBlank(bookmarkStr)) {
			bookmarkId = EncryptionDecryption
					.decryptString(bookmarkStr,key);
			bookMark.bookmarkId = bookmarkId;
			System.out.println("-----BookmarkId-----"
					+ bookmarkId);
		}
		return bookMark;

	}
}
