/*
 * Reads an email-check reply. Under "ValidEmailID" it decrypts Message, StatusCode and LoginType,
 * using the event id as the key after first decrypting that id with the key "default". Fields
 * whose value is absent or blank keep what they held before, and any exception ends the parse
 * silently.
 */
package ws.e2m.main.parser;

import android.util.Log;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseValidEmail {
    public String loginType, message, statusCode;

    public void doParse(String response,String encryptedEventId) {

        // Nothing is parsed or changed when the response is null or blank.
        if (!UtilClass.isNullOrBlank(response)) {
            try {
                Log.e("response  == ", response.toString());

                JSONObject jsonObject = new JSONObject(response);
                JSONObject olObj = jsonObject.optJSONObject("ValidEmailID");
                if(olObj!=null) {
                    // Decrypted once here and reused as the key for all three values below.
                    String eventId = EncryptionDecryption.decryptString(encryptedEventId,"default");

                    String selected = olObj.optString("Message");
                    if (!UtilClass.isNullOrBlank(selected)) {
                       message= EncryptionDecryption.decryptString(selected, eventId);
                        System.out.println("-----Message-----"+message);
                    }
                    String msg = olObj.optString("StatusCode");
                    if (!UtilClass.isNullOrBlank(msg)) {
                      this.statusCode= EncryptionDecryption.decryptString(msg, eventId);
                        System.out.println("-----StatusCode-----"+statusCode);
                    }
                    String status = olObj.optString("LoginType");
                    if (!UtilClass.isNullOrBlank(status)) {
                       this.loginType=EncryptionDecryption.decryptString(status, eventId);
                        System.out.println("-----LoginType-----"+loginType);
                    }


                }

            } catch (Exception e) {
            }
        }
    }

}
