/*
 * Parses a forgot-PIN JSON response whose field values arrive encrypted, and stores the decrypted
 * values in public fields for the caller to read after doParse returns. A null or blank input, a
 * missing ForgetPin object, or a blank field leaves the matching fields as they were. Any
 * exception while parsing or decrypting sets all four fields to null.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ForgotPinParser {
	
	public String loginType, message, statusCode, userID;
	
	public void doParse(String jsonString, String key) {
		
		if (!UtilClass.isNullOrBlank(jsonString)) {
			try {
				
				JSONObject response = new JSONObject(jsonString);
				JSONObject commentsObject = response.optJSONObject("ForgetPin");
				if (commentsObject != null) {
					// The caller's key is itself decrypted first, and the result is the key for
					// every field below, so a failure here also clears all fields through the
					// catch block.
					String skeyAES = EncryptionDecryption.decryptString(key, "default");
					
					String loginTypeStr = commentsObject.optString("LoginType");
					if(!UtilClass.isNullOrBlank(loginTypeStr))
					{
						loginType = EncryptionDecryption.decryptString(loginTypeStr,skeyAES);
						System.out.println("-----LoginType-----" + loginType);
					}
					
					String messageStr = commentsObject.optString("PINMessage");
					if(!UtilClass.isNullOrBlank(messageStr))
					{
						message = EncryptionDecryption.decryptString(messageStr,skeyAES);
						System.out.println("-----Message-----" + message);
					}
					
					String statuscodeStr = commentsObject.optString("StatusCode");
					if(!UtilClass.isNullOrBlank(statuscodeStr))
					{
						statusCode = EncryptionDecryption.decryptString(statuscodeStr,skeyAES);
						System.out.println("-----StatusCode-----" + statusCode);
					}
					
					String userIdStr = commentsObject.optString("UserID");
					if(!UtilClass.isNullOrBlank(userIdStr))
					{
						userID = EncryptionDecryption.decryptString(userIdStr,skeyAES);
						System.out.println("-----UserID-----" + userID);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				loginType = null;
				message = null;
				statusCode = null;
				userID = null;
			}
		}
	}
	
	
	
}
