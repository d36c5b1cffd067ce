/*
 * Parses a leaderboard response whose LeaderBoardSet value is read as text and then parsed again
 * as its own JSON object. The caller's key is decrypted with the literal "default". That result
 * decrypts the header fields and every field that getLeader reads for each Leader. InstanceSet may
 * be an array or a single object. The caller reads leaderList together with the decrypted message,
 * statusCode, deleted and lastModifiedDate.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.Leader;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseLeader {

	public String message, statusCode, lastModifiedDate, eventID, deleted;
	public ArrayList<Leader> leaderList;


	/**
	 * Method to do parsing.
	 * **/
	public void doParse(String resSet, String eventID, String key) {
		if (UtilClass.isNullOrBlank(resSet))
			return;
		try {
			final JSONObject jObj= new JSONObject(resSet);
			// optString returns the nested object's JSON text, or an empty string when the key is
			// missing. An empty string makes the next constructor throw, which lands in the catch
			// below.
			resSet = jObj.optString("LeaderBoardSet");
			System.out.println("resSet: "+resSet);
			final JSONObject obj = new JSONObject(resSet);
			// A blank key stops parsing before eventID is stored, so no field changes.
			if (null == obj || UtilClass.isNullOrBlank(key))
				return;
			this.eventID= eventID;
			key = EncryptionDecryption.decryptString(key,
					"default");
			final String deleted = obj.optString("Deleted");
			if (!UtilClass.isNullOrBlank(deleted)) {
				this.deleted = EncryptionDecryption.decryptString(deleted, key);
				System.out.println("-----Deleted-----" + this.deleted);
			}
			final String lastModifiedDate = obj
					.optString("LastModifiedDate");
			if (!UtilClass.isNullOrBlank(lastModifiedDate)) {
				this.lastModifiedDate = EncryptionDecryption.decryptString(
						lastModifiedDate, key);
				System.out.println("-----LastModified-----"
						+ this.lastModifiedDate);
			}
			final String message = obj.optString("Message");
			if (!UtilClass.isNullOrBlank(message)) {
				this.message = EncryptionDecryption.decryptString(message, key);
				System.out.println("-----Message-----" + this.message);
			}
			final String statusCode = obj
					.optString("StatusCode");
			if (!UtilClass.isNullOrBlank(statusCode)) {
				this.statusCode = EncryptionDecryption.decryptString(statusCode, key);
				System.out.println("-----StatusCode-----" + this.statusCode);
			}

			JSONArray array = obj.optJSONArray("InstanceSet");
			final int len;
			if (null != array) {
				len = array.length();
				// Entries keep array order, but non-object elements are skipped, so the list can
				// be shorter than the array.
				leaderList = new ArrayList<Leader>(len);
				Leader leader;
				for (int i = 0; i < len; i++) {
					JSONObject object = array.optJSONObject(i);
					if (null != object) {
						leader = getLeader(object, key);
						// getLeader reads no event field, so each leader gets the eventID argument
						// here.
						leader.EVENTID= eventID;
						leaderList.add(leader);
					}
				}
			} else {
				JSONObject object = obj.optJSONObject("InstanceSet");
				if (null != object) {
					leaderList = new ArrayList<Leader>(1);
					Leader leader = getLeader(object, key);
					leader.EVENTID= eventID;
					leaderList.add(leader);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method called to set Values.
	 * **/
	private Leader getLeader(JSONObject object, String key) {
		final Leader leader = new Leader();
		String value = object.optString("ID");
		if (!UtilClass.isNullOrBlank(value)) {
			leader.ID = EncryptionDecryption.decryptString(value, key);
		}
		value = object.optString("Name");
		if (!UtilClass.isNullOrBlank(value)) {
			leader.Name = EncryptionDecryption.decryptString(value, key);
		}
		value = object.optString("Rank");
		if (!UtilClass.isNullOrBlank(value)) {
			leader.Rank = EncryptionDecryption.decryptString(value, key);
		}
		value = object.optString("Score");
		if (!UtilClass.isNullOrBlank(value)) {
			leader.Score = EncryptionDecryption.decryptString(value, key);
		}

		return leader;
	}

}
