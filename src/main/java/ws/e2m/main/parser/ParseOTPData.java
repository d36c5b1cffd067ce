/*
 * Parses the OTP reply's DataSet object, decrypting its Message and StatusCode, and the separately
 * passed cKey into accessToken. All three use a key obtained by decrypting uId with a fixed key.
 */
package ws.e2m.main.parser;

import android.util.Log;

import org.json.JSONObject;

import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * Class for parsing OTP Data from server.
 */
public class ParseOTPData {
	public String accessToken, message, statusCode;
	public ProfileUser user;

	public void doParse(String strJson, String uId, String cKey) {
		if (!UtilClass.isNullOrBlank(strJson)) {
			try {
				// Writes the raw response to the Android log at error level before parsing.
				Log.e("response  == ", strJson.toString());
				JSONObject acceptObjRoot = new JSONObject(strJson);
				JSONObject acceptObj = acceptObjRoot.optJSONObject("DataSet");
				if (acceptObj != null) {
					String k = EncryptionDecryption.decryptString(uId,
							"default");
					// accessToken is set only when a DataSet exists and cKey is non-blank, and it
					// is set before Message and StatusCode are read.
					if (cKey != null && !UtilClass.isNullOrBlank(cKey)) {
						accessToken = EncryptionDecryption.decryptString(cKey,
								k);
					}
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
				}
			} catch (Exception ex) {
			}
		}
	}
}
