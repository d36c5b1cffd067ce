/*
 * Reads a reply's "ResultSet" object and decrypts its Message, StatusCode and BookmarkId with a
 * key that is itself first decrypted under "default". The fields keep their starting values when
 * the reply is blank, has no ResultSet or omits a field. They also keep them when a step throws,
 * because the exception is caught and dropped.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseBookmarkNew {

	public String message = "";
	/**
	 * Starts at "0", so callers see that value when no StatusCode was decrypted.
	 */
	public String statusCode = "0";
	public String BookmarkId = null;

	public void doParse(String result, String key) {
		if (!UtilClass.isNullOrBlank(result)) {

			JSONObject jsonObject = null;

			String enc_key = null;
			try {
				jsonObject = new JSONObject(result);

				JSONObject resultSet = jsonObject.optJSONObject("ResultSet");
				if (resultSet != null) {

					// From here on, every read comes from the ResultSet object.
					jsonObject = resultSet;

					enc_key = EncryptionDecryption.decryptString(key,
							"default");

					String Message = jsonObject.optString("Message");
					if (!UtilClass.isNullOrBlank(Message)) {
						message = EncryptionDecryption.decryptString(
								Message, enc_key);
						System.out.println("-----Message-----"
								+ message);
					}
					String StatusCode = jsonObject
							.optString("StatusCode");
					if (!UtilClass.isNullOrBlank(StatusCode)) {
						statusCode = EncryptionDecryption.decryptString(
								StatusCode, enc_key);
						System.out.println("-----StatusCode-----"
								+ statusCode);
					}
					String bookmarkStr = jsonObject
							.optString("BookmarkId");
					if (!UtilClass.isNullOrBlank(bookmarkStr)) {
						BookmarkId = EncryptionDecryption.decryptString(
								bookmarkStr, enc_key);
						System.out.println("-----MessageID-----"
								+ BookmarkId);
					}

				}

			} catch (Exception e) {

			}
		}
	}

}
