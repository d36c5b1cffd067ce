/*
 * Reads the server's reply after a message is posted, decrypting the Message, StatusCode and
 * MessageID fields of its ResultSet object into public fields that the caller reads once doParse
 * returns. The key argument is first decrypted with a fixed key, and that result is the key used
 * to decrypt each field.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * Class for parsing Messages after posted/Created.
 */
public class ParseMessagePost {
	/**
	 * statusCode starts at "0" and MessageID at null, so a caller can tell when no reply or no
	 * message ID was parsed.
	 */
	public String statusCode = "0", message = "", MessageID = null;

	public void doParse(String strJson, String key) {
		if (!UtilClass.isNullOrBlank(strJson)) {
			try {
				JSONObject acceptObjRoot = new JSONObject(strJson);
				JSONObject acceptObj = acceptObjRoot.optJSONObject("ResultSet");
				if (acceptObj == null || UtilClass.isNullOrBlank(key))
					return;
				String k = EncryptionDecryption.decryptString(key, "default");
				String strMessage = acceptObj.optString("Message");
				if (!UtilClass.isNullOrBlank(strMessage)) {
					message = EncryptionDecryption.decryptString(strMessage, k);
					System.out.println("-----Message-----" + message);
				}
				String strStatusCode = acceptObj.optString("StatusCode");
				if (!UtilClass.isNullOrBlank(strStatusCode)) {
					statusCode = EncryptionDecryption.decryptString(strStatusCode, k);
					System.out.println("-----StatusCode-----" + statusCode);
				}
				String strMessageID = acceptObj.optString("MessageID");
				if (!UtilClass.isNullOrBlank(strMessageID)) {
					MessageID = EncryptionDecryption.decryptString(strMessageID, k);
					System.out.println("-----MessageID-----" + MessageID);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
