package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * Reads the "ResultSet" of a QR vote reply: Message and StatusCode, decrypted with the response
 * key, which is itself decrypted with "default" first. Defaults survive a missing field.
 */
public class ParseScanVoting {

	public String message = "";
	public String statusCode = "0";

	public void doParse(String result, String key) {
		if (UtilClass.isNullOrBlank(result))
			return;
		try {
			JSONObject resultSet = new JSONObject(result).optJSONObject("ResultSet");
			if (resultSet == null)
				return;
			String encKey = EncryptionDecryption.decryptString(key, "default");
			String str = resultSet.optString("Message");
			if (!UtilClass.isNullOrBlank(str))
				message = EncryptionDecryption.decryptString(str, encKey);
			str = resultSet.optString("StatusCode");
			if (!UtilClass.isNullOrBlank(str))
				statusCode = EncryptionDecryption.decryptString(str, encKey);
		} catch (Exception e) {
		}
	}
}
