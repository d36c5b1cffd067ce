/*
 * Handles the encrypted reply to a video-wall comment in the same way as the photo-wall parser.
 * ResultSet values are decrypted with a key derived from tKey and stored in public fields,
 * including the id read from Photoid.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseAddCommentVideoWall {

	public String likedUser = "";
	public String Photoid = "";
	public String TotalCount = "0";
	public String StatusCode = "";

	public void doParse(String json, String tKey) {

		if (!UtilClass.isNullOrBlank(json)) {
			try {
				JSONObject jo = new JSONObject(json);
				JSONObject joResultSet = jo.optJSONObject("ResultSet");
				if (joResultSet != null) {
					// The key must be decrypted before any field, because every value below is
					// decrypted with it.
					String key = EncryptionDecryption.decryptString(tKey, "default");

					String tLikedUser = joResultSet.optString("LikedUser");
					if (!UtilClass.isNullOrBlank(tLikedUser)) {
						likedUser = EncryptionDecryption.decryptString(tLikedUser, key);
						System.out.println("-----LikedUser-----" + likedUser);
					}

					// The decrypted message is only logged and then dropped.
					String tMessage = joResultSet.optString("Message");
					if (!UtilClass.isNullOrBlank(tMessage)) {
						tMessage = EncryptionDecryption.decryptString(tMessage, key);
						System.out.println("-----Message-----" + tMessage);
					}

					String tPhotoid = joResultSet.optString("Photoid");
					if (!UtilClass.isNullOrBlank(tPhotoid)) {
						Photoid = EncryptionDecryption.decryptString(tPhotoid, key);
						System.out.println("-----Photoid-----" + Photoid);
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
				// StatusCode is cleared to its empty default on failure; the other fields keep
				// what was already decoded.
				e.printStackTrace();
				StatusCode = "";
			}
		}

	}

}
