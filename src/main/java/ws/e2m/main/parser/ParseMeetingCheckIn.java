/*
 * Decrypts the "ValidateUserForMeeting" object of a check-in response into isSuccess and message,
 * using a working key derived from the caller's key with "default"; a missing object, a blank key
 * or any exception leaves both fields unchanged.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * This class is used to parse meeting check in.
 *
 */
public class ParseMeetingCheckIn {

	public String isSuccess;
	public String message;
	
	public ParseMeetingCheckIn() {

	}

	/**
	 * function to parse meeting check in.
	 * 
	 * @param jsonString
	 *            : jsonstring
	 *            
	 */
	public void doParse(String jsonString,String key) {

		if (!UtilClass.isNullOrBlank(jsonString)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);

				JSONObject obj = jsonObject.optJSONObject("ValidateUserForMeeting");

				if (obj == null)
					return;

				// The key is checked only after the JSON is parsed, so malformed JSON ends in the
				// catch before this check is reached.
				if (UtilClass.isNullOrBlank(key))
					return;
				
				final String k1 = EncryptionDecryption.decryptString(key, "default");

				String tempString = obj.optString("Message");
				if (!UtilClass.isNullOrBlank(tempString)) {
					message = EncryptionDecryption.decryptString(tempString, k1);
					System.out.println("-----Message-----" + message);
				}
			
				tempString = obj.optString("IsSuccess");
				if (!UtilClass.isNullOrBlank(tempString)) {
					isSuccess= EncryptionDecryption.decryptString(tempString, k1);
					System.out.println("-----IsSuccess-----" + isSuccess);
				}

			} catch (Exception e) {

			}
		}

	}

 

}
