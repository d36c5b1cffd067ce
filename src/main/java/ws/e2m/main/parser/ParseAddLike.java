/*
 * Decrypts the reply to a like: the key derived from tKey decodes LikedUser, StatusCode and
 * TotalCount from ResultSet, while Message is decoded only for logging.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseAddLike {

	public String likedUser = "";
	/**
	 * TotalCount starts at "0" and StatusCode starts empty, and each keeps that value when the
	 * reply omits it.
	 */
	public String TotalCount = "0";
	public String StatusCode = "";

	public void doParse(String json, String tKey) {

		if (!UtilClass.isNullOrBlank(json)) {
			try {
				JSONObject jo = new JSONObject(json);
				JSONObject joResultSet = jo.optJSONObject("ResultSet");
				if (joResultSet != null) {
					// Every later decryptString call takes this key, so all decoded fields depend
					// on tKey.
					String key = EncryptionDecryption.decryptString(tKey, "default");

					String tLikedUser = joResultSet.optString("LikedUser");
					if (!UtilClass.isNullOrBlank(tLikedUser)) {
						likedUser = EncryptionDecryption.decryptString(tLikedUser, key);
						System.out.println("-----LikedUser-----" + likedUser);
					}

					String message = joResultSet.optString("Message");
					if (!UtilClass.isNullOrBlank(message)) {
						message = EncryptionDecryption.decryptString(message, key);
						System.out.println("-----Message-----" + message);
					}

					String tStatusCode = joResultSet.optString("StatusCode");
					if (!UtilClass.isNullOrBlank(tStatusCode)) {
						StatusCode = EncryptionDecryption.decryptString(tStatusCode, key);
						System.out.println("-----StatusCode-----" + StatusCode);
					}

					String tTotalCount = joResultSet.optString("TotalCount");
					if (!UtilClass.isNullOrBlank(tTotalCount)) {
						TotalCount = EncryptionDecryption.decryptString(tTotalCount, key);
						System.out.println("-----TotalCount-----" + TotalCount);
					}

				}
			} catch (Exception e) {
				// StatusCode is cleared before the trace is printed; likedUser and TotalCount keep
				// anything set before the failure.
				StatusCode = "";
				e.printStackTrace();
			}
		}

	}

}
