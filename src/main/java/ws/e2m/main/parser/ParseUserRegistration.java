/*
 * Turns a sign-up-with-PIN reply into four public strings. doParse reads the "SignUpWithPIN"
 * object and decrypts the caller's encrypted event id with the fixed key "default". It then uses
 * that plain event id as the key for every value it reads. A value that is missing or blank leaves
 * its field at its earlier value, which is null on a new instance.
 */
package ws.e2m.main.parser;

import android.util.Log;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseUserRegistration {
    public String loginType, message, statusCode,userID;

    public void doParse(String response,String encryptedEventId) {

        // A null or blank response returns at once without touching any field.
        if (!UtilClass.isNullOrBlank(response)) {
            try {
                Log.e("response  == ", response.toString());

                // Malformed JSON throws here, and the empty catch below ends the parse with no
                // field set.
                JSONObject jsonObject = new JSONObject(response);
                JSONObject olObj = jsonObject.optJSONObject("SignUpWithPIN");
                if(olObj!=null) {
                    // This must run before the field reads, because its result is the key for each
                    // value; the JSON keys are looked up as plain names and only the values are
                    // encrypted.
                    String eventId = EncryptionDecryption.decryptString(encryptedEventId,"default");
                    String selected = olObj.optString("LoginType");
                    if (!UtilClass.isNullOrBlank(selected)) {
                       loginType= EncryptionDecryption.decryptString(selected, eventId);
                        System.out.println("-----LoginType-----"+loginType);
                    }
                    String msg = olObj.optString("PINMessage");
                    if (!UtilClass.isNullOrBlank(msg)) {
                      message= EncryptionDecryption.decryptString(msg, eventId);
                        System.out.println("-----PINMessage-----"+message);
                    }
                    String status = olObj.optString("StatusCode");
                    if (!UtilClass.isNullOrBlank(status)) {
                       statusCode=EncryptionDecryption.decryptString(status, eventId);
                        System.out.println("-----StatusCode-----"+statusCode);
                    }
                    String usrid = olObj.optString("UserID");
                    if (!UtilClass.isNullOrBlank(usrid)) {
                        userID=EncryptionDecryption.decryptString(usrid, eventId);
                        System.out.println("-----UserID-----"+userID);
                    }

                }

            } catch (Exception e) {
            }
        }
    }

}
