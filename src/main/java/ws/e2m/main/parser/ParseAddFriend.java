/*
 * Decrypts an add-friend reply: when tkey is non-blank, the derived key decodes Message,
 * StatusCode and MessageID from ResultSet into public fields.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseAddFriend {

	/**
	 * Stays null unless the reply carries a MessageID, and is reset to null when parsing fails.
	 */
	public String MessageID = null;
	public String message = "";
	public String statusCode = "0";

	public void doParse(String json, String tkey) {

		if (!UtilClass.isNullOrBlank(json)) {
			try {
				JSONObject jo = new JSONObject(json);
				JSONObject joResultSet = jo.optJSONObject("ResultSet");
				if (joResultSet != null) {

					// A blank tkey skips every field, so the defaults "0", empty and null remain.
					if (!UtilClass.isNullOrBlank(tkey)) {

						String key = EncryptionDecryption.decryptString(tkey, "");

						String Message = joResultSet.optString("Message");
						if (!UtilClass.isNullOrBlank(Message)) {
							message = EncryptionDecryption.decryptString(Message, key);
							System.out.println("-----Message-----" + message);
						}

						String StatusCode = joResultSet.optString("StatusCode");
						if (!UtilClass.isNullOrBlank(StatusCode)) {
							statusCode = EncryptionDecryption.decryptString(StatusCode, key);
							System.out.println("-----StatusCode-----" + statusCode);
						}

						String tMessageID = joResultSet.optString("MessageID");
						if (!UtilClass.isNullOrBlank(tMessageID)) {
							MessageID = EncryptionDecryption.decryptString(tMessageID, key);
							System.out.println("-----MessageID-----" + MessageID);
						}

					}
				}
			} catch (Exception e) {
				// statusCode and MessageID return to their defaults, but message keeps any value
				// decoded before the exception.
				e.printStackTrace();
				statusCode = "0";
				MessageID = null;
			}
		}

	}

}
