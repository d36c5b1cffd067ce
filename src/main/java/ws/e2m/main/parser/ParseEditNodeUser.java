/*
 * Decrypts the ResultSet of an edit-node JSON response into public fields. The encryption key is
 * first decrypted with the caller's key. That result then decrypts Message, StatusCode, ID, NodeID
 * and NodeName. Values are read from the nested ResultSet rather than the top level, and blank or
 * missing ones keep their defaults.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseEditNodeUser {
	public String message = "";
	public String statusCode = "0";
	public String ID = "";
	public String nodeID = "";
	public String nodeName = "";

	public void doParse(String data, String encrytionKey, String key) {

		if (!UtilClass.isNullOrBlank(data)) {

			try {
				JSONObject jsonPObject = new JSONObject(data);

				JSONObject obj= null;
				if (jsonPObject != null) {
					// optJSONObject yields null when ResultSet is absent or not an object, so
					// nothing is decrypted and every field keeps its default.
					obj = jsonPObject.optJSONObject("ResultSet");
				}
				if (obj != null) {
					// A blank encryption key also skips all decryption. Any exception from parsing
					// or decryption is swallowed, leaving the fields not yet reached at their
					// defaults.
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

						temp = obj.optString("ID");
						if (!UtilClass.isNullOrBlank(temp)) {
							ID = EncryptionDecryption.decryptString(temp, encrytionKey);
							System.out.println("-----ID-----" + ID);
						}

						temp = obj.optString("NodeID");
						if (!UtilClass.isNullOrBlank(temp)) {
							nodeID = EncryptionDecryption.decryptString(temp, encrytionKey);
							System.out.println("-----NodeID-----" + ID);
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
