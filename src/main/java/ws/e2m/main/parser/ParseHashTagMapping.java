/*
 * Parses a hash-tag mapping response. It reads the JSON string, and its HashTagMapperSet object
 * supplies status fields and an InstanceSet array. Each value is decrypted before it is stored on
 * this object's public fields. doParse first decrypts the supplied key with the literal "default",
 * and that result decrypts every header field and each per-entry field that getHashTag reads. A
 * field keeps its earlier value (null on a new instance) when its source is absent or empty.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.HashTagMapping;
import ws.e2m.main.networkhandler.EncryptionDecryption;

public class ParseHashTagMapping {

	/**
	 * Header values decrypted from HashTagMapperSet, except eventID, which is the caller's
	 * argument stored as given.
	 */
	public String message, statusCode, lastModifiedDate, eventID, deleted;
	/**
	 * Built afresh only when InstanceSet is a JSON array, with one entry per element in array
	 * order.
	 */
	public ArrayList<HashTagMapping> mHashTagList;

	private static final String JSON_TAG_InstanceSet = "InstanceSet";
	private static final String JSON_TAG_HashTagMapperSet = "HashTagMapperSet";
	private static final String JSON_TAG_Message = "Message";
	private static final String JSON_TAG_LastModifiedDate = "LastModifiedDate";
	private static final String JSON_TAG_StatusCode = "StatusCode";
	private static final String JSON_TAG_Deleted = "Deleted";
	private static final String JSON_TAG_HashID = "HashID";
	private static final String JSON_TAG_HashTag = "HashTag";
	private static final String JSON_TAG_ID = "ID";
	private static final String JSON_TAG_InstanID = "InstanceID";

	/**
	 * Method to do parsing.
	 * **/
	public void doParse(String resSet, String eventID, String key) {
		// A null or whitespace-only response returns before eventID is stored, so no field
		// changes.
		if (null == resSet || resSet.trim().length() <= 0)
			return;
		try {
			this.eventID = eventID;
			final JSONObject jobj = new JSONObject(resSet);
			if (null != jobj) {
				// The key passed in is itself encrypted. It is decrypted once here, and the plain
				// result is what the header fields and getHashTag use.
				key = EncryptionDecryption.decryptString(key,
						"default");
				JSONObject obj = jobj.optJSONObject(JSON_TAG_HashTagMapperSet);
				if (null != obj) {
					final String message = obj.optString(JSON_TAG_Message);
					if (null != message && message.length() > 0) {
						this.message = EncryptionDecryption.decryptString(
								message, key);
						System.out.println("-----Message-----" + this.message);
					}
					final String statusCode = obj.optString(JSON_TAG_StatusCode);
					if (null != statusCode && statusCode.length() > 0) {
						this.statusCode = EncryptionDecryption.decryptString(
								statusCode, key);
						System.out.println("-----StatusCode-----"
								+ this.statusCode);
					}
					final String deleted = obj.optString(JSON_TAG_Deleted);
					if (null != deleted && deleted.length() > 0) {
						this.deleted = EncryptionDecryption.decryptString(
								deleted, key);
						System.out.println("-----Deleted-----" + this.deleted);
					}
					final String lastModifiedDate = obj
							.optString(JSON_TAG_LastModifiedDate);
					if (null != lastModifiedDate && lastModifiedDate.length() > 0) {
						this.lastModifiedDate = EncryptionDecryption
								.decryptString(lastModifiedDate, key);
						System.out.println("-----LastModifiedDate-----"
								+ this.lastModifiedDate);
					}
					// Only an array is handled here, so a single object under InstanceSet leaves
					// mHashTagList untouched. An empty array yields an empty list.
					JSONArray array = obj.optJSONArray(JSON_TAG_InstanceSet);
					if (null != array) {
						mHashTagList = new ArrayList<HashTagMapping>();
						for (int i = 0; i < array.length(); i++) {
							// getJSONObject throws for a non-object element. That ends the loop
							// through the outer catch, and mHashTagList keeps the entries added so
							// far.
							HashTagMapping mLocationModel = getHashTag(array
									.getJSONObject(i), key);
							// getHashTag reads no event field, so each entry is tagged here with
							// the eventID argument.
							mLocationModel.EventID = eventID;
							mHashTagList.add(mLocationModel);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Method called to set Values.
	 * **/
	private HashTagMapping getHashTag(JSONObject object, String key) {

		// Each field is decrypted only when present and non-empty; otherwise the model keeps its
		// default for that field.
		HashTagMapping mLocationModel = new HashTagMapping();

		final String hashID = object.optString(JSON_TAG_HashID);
		if (null != hashID && hashID.length() > 0) {
			mLocationModel.HashID = EncryptionDecryption.decryptString(hashID,
					key);
		}
		final String hashTag = object.optString(JSON_TAG_HashTag);
		if (null != hashTag && hashTag.length() > 0) {
			mLocationModel.HashTag = EncryptionDecryption.decryptString(
					hashTag, key);
		}
		final String ID = object.optString(JSON_TAG_ID);
		if (null != ID && ID.length() > 0) {
			mLocationModel.ID = EncryptionDecryption.decryptString(ID, key);
		}
		final String instanceID = object.optString(JSON_TAG_InstanID);
		if (null != instanceID && instanceID.length() > 0) {
			mLocationModel.InstanID = EncryptionDecryption.decryptString(
					instanceID, key);
		}
		return mLocationModel;
	}
}
