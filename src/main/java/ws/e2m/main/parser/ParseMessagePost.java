package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * Class for parsing Messages after posted/Created.
 */
public class ParseMessagePost {
	/**
	 * Defaults hold when the response omits a field, so statusCode stays "0" and MessageID stays
	 * null.
	 */
	public String statusCode = "0", message = "", MessageID = null;

	public void doParse(String strJson, String key) {
		if (!UtilClass.isNullOrBlank(strJson)) {
			try {
				JSONObject acceptObjRoot = new JSONObject(strJson);
				JSONObject acceptObj = acceptObjRoot.optJSONObject("ResultSet");
				if (acceptObj == null || UtilClass.isNullOrBlank(key))
					return;
				// The passed key is itself encrypted. Decrypting it with "default" gives the key
				// used for every field below.
				String k = EncryptionDecryption.decryptString(key, "default");
				String str1 = acceptObj.optString("Message");
				if (!UtilClass.isNullOrBlank(str1)) {
					message = EncryptionDecryption.decryptString(str1, k);
					System.out.println("-----Message-----" + message);
				}
				String str2 = acceptObj.optString("StatusCode");
				if (!UtilClass.isNullOrBlank(str2)) {
					statusCode = EncryptionDecryption.decryptString(str2, k);
					System.out.println("-----StatusCode-----" + statusCode);
				}
				String str3 = acceptObj.optString("MessageID");
				if (!UtilClass.isNullOrBlank(str3)) {
					MessageID = EncryptionDecryption.decryptString(str3, k);
					System.out.println("-----MessageID-----" + MessageID);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
