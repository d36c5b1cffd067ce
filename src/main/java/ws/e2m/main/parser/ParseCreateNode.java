/*
 * Turns an encrypted create-node JSON response into public string fields that callers read after
 * doParse returns. doParse first decrypts the encryption key with the caller's key. It then uses
 * the result to decrypt the top-level Message, StatusCode, channel SID, ID, NodeID and NodeName
 * values. Any field whose JSON value is missing or blank keeps its default.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseCreateNode {
	public String message = "";
	/**
	 * Stays "0" when StatusCode is missing or blank, or when parsing stops before reaching it.
	 */
	public String statusCode = "0";
	public String ID = "";
	public String nodeID = "";
	public String nodeName = "";
	public String twilioChannelSid = "";

	public void doParse(String data, String encrytionKey, String key) {

		if (!UtilClass.isNullOrBlank(data)) {
			// Any exception from parsing or decryption is caught and ignored: fields already
			// decrypted keep their new values and the rest keep their defaults.
			try {
				JSONObject obj = new JSONObject(data);
				if (obj != null) {
					// With a blank encryption key nothing is decrypted and every field keeps its
					// default. The key itself arrives encrypted, so it is decrypted with key once
					// and the result is reused for every field below.
					if (!UtilClass.isNullOrBlank(encrytionKey)) {
						encrytionKey = EncryptionDecryption.decryptString(encrytionKey, key);

						String temp = obj.optString("Message");
						if (!UtilClass.isNullOrBlank(temp)) {
							message = EncryptionDecryption.decryptString(temp, encrytionKey);
							System.out.println("-----Message-----" + message);
						}
						temp = obj.optString("StatusCode");
						if (!UtilClass.isNullOrBlank(temp)) {
							statusCode = EncryptionDecryption.decryptString(temp, encrytionKey);
							System.out.println("-----StatusCode-----" + statusCode);
						}
						temp = obj.optString("TwilioChannelSid");
						if (!UtilClass.isNullOrBlank(temp)) {
							twilioChannelSid = EncryptionDecryption.decryptString(temp, encrytionKey);
							System.out.println("-----StatusCode-----" + statusCode);
						}
						temp = obj.optString("ID");
						if (!UtilClass.isNullOrBlank(temp)) {
							ID = EncryptionDecryption.decryptString(temp, encrytionKey);
							System.out.println("-----ID-----" + ID);
						}
						temp = obj.optString("NodeID");
						if (!UtilClass.isNullOrBlank(temp)) {
							nodeID = EncryptionDecryption.decryptString(temp, encrytionKey);
							System.out.println("-----NodeID-----" + nodeID);
						}

						temp = obj.optString("NodeName");
						if (!UtilClass.isNullOrBlank(temp)) {
							nodeName = EncryptionDecryption.decryptString(temp, encrytionKey);
							System.out.println("-----NodeName-----" + ID);
						}
					}
				}
			} catch (Exception e) {

			}
		}
	}
}
