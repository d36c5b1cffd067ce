/*
 * Decrypts the fields of an email-validation response into public string fields that the caller
 * reads after doParse returns. The response text is parsed and its ValidateEmail object is taken.
 * Each present field is then decrypted with a key that is obtained by decrypting encryptionKey.
 * Fields absent from the response keep the value they had before the call.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class GenericEmailValidationParser {

    /**
     * Each field stays null until a call finds its key. PINMessage fills both message and
     * pinMessage with the same decrypted text.
     */
    public String pinMessage, statusCode, loginType, userID, mobile, otpEnable, clientID, message;

    public void doParse(String jsonString, String encryptionKey) {

        if (UtilClass.isNullOrBlank(jsonString)) return;


        // Any exception from parsing or decrypting is caught and ignored, so the method returns
        // normally with only the fields decrypted before the exception updated.
        try {
            JSONObject jsonObject=new JSONObject(jsonString);


        JSONObject otpDataObject = jsonObject.optJSONObject("ValidateEmail");
        // Without a ValidateEmail object nothing is decrypted and every field is left as it was.
        if (otpDataObject != null) {

            // the key for the response fields is itself encrypted with the "default" key
            String encKey = EncryptionDecryption.decryptString(encryptionKey, "default");

            // Each field is decrypted only when its raw text passes isNullOrBlank, and the result
            // is then printed to standard output.
            String loginTypeText = otpDataObject.optString("LoginType");
            if (!UtilClass.isNullOrBlank(loginTypeText)) {
                loginType = EncryptionDecryption.decryptString(loginTypeText, encKey);
                System.out.println("-----LoginType-----" + loginType);
            }

            String messageText = otpDataObject.optString("PINMessage");
            if (!UtilClass.isNullOrBlank(messageText)) {
                message = EncryptionDecryption.decryptString(messageText, encKey);
                System.out.println("-----Message-----" + message);
            }
            String pinstatusCodeText = otpDataObject.optString("StatusCode");
            if (!UtilClass.isNullOrBlank(pinstatusCodeText)) {
                statusCode = EncryptionDecryption.decryptString(pinstatusCodeText, encKey);
                System.out.println("-----StatusCode-----" + statusCode);
            }
            String userIDText = otpDataObject.optString("UserID");
            if (!UtilClass.isNullOrBlank(userIDText)) {
                userID = EncryptionDecryption.decryptString(userIDText, encKey);
                System.out.println("-----UserID-----" + userID);
            }
            String phoneText = otpDataObject.optString("MobileNo");
            if (!UtilClass.isNullOrBlank(phoneText)) {
                mobile = EncryptionDecryption.decryptString(phoneText, encKey);
                System.out.println("-----MobileNo-----" + mobile);
            }
            String otpEnableText = otpDataObject.optString("OTPEnable");
            if (!UtilClass.isNullOrBlank(otpEnableText)) {
                otpEnable = EncryptionDecryption.decryptString(otpEnableText, encKey);
                System.out.println("-----otpEnable-----" + otpEnable);
            }
            String pinMessageText = otpDataObject.optString("PINMessage");
            if (!UtilClass.isNullOrBlank(pinMessageText)) {
                pinMessage = EncryptionDecryption.decryptString(pinMessageText, encKey);
                System.out.println("-----pinMessage-----" + pinMessage);
            }

            String clientIDText = otpDataObject.optString("ClientID");
            if (!UtilClass.isNullOrBlank(clientIDText)) {
                clientID = EncryptionDecryption.decryptString(clientIDText, encKey);
                System.out.println("-----ClientID-----" + clientID);
            }

            }


        } catch (Exception e) {
        }

    }
}
