/*
 * Reads the "OnlineUserSet" object of a check-in response into message, statusCode and userKeys.
 * doParse decrypts crKey, passing the fixed second argument "default", and then decrypts each
 * field with the result. A blank json, a missing set or a blank crKey leaves all three fields
 * unchanged.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseSessionCheckIn {

    public String message;
    public String statusCode;
    /**
     * Holds the last non-blank value read from "Users" or "OnlineUsers", in read order. If both
     * are present, the final read of "Users" decides the value.
     */
    public String userKeys = null;


    public void doParse(String json, String crKey) {

        if (!UtilClass.isNullOrBlank(json)) {
            try {
                JSONObject jObj = new JSONObject(json);
                JSONObject jObjTemp = jObj.optJSONObject("OnlineUserSet");

                if (jObjTemp != null) {
                    if (!UtilClass.isNullOrBlank(crKey)) {

                        crKey = EncryptionDecryption.decryptString(crKey, "default");

                        String tempMessage = jObjTemp.optString("Message");
                        if (!UtilClass.isNullOrBlank(tempMessage)) {
                            message = EncryptionDecryption.decryptString(tempMessage, crKey);
                            System.out.println("-----Message-----" + message);
                        }


                        String tempStatusCode = jObjTemp.optString("StatusCode");
                        if (!UtilClass.isNullOrBlank(tempStatusCode)) {
                            statusCode = EncryptionDecryption.decryptString(tempStatusCode, crKey);
                            System.out.println("-----StatusCode-----" + statusCode);
                        }

                        // For example, {"Users":a,"OnlineUsers":b} decrypts a, then b, then a
                        // again, leaving userKeys as the decrypted a.
                        String userTemp = jObjTemp.optString("Users");
                        if (!UtilClass.isNullOrBlank(userTemp)) {
                            userKeys = EncryptionDecryption.decryptString(userTemp, crKey);
                            System.out.println("-----userKeys-----" + userKeys);
                        }

                        userTemp = jObjTemp.optString("OnlineUsers");
                        if (!UtilClass.isNullOrBlank(userTemp)) {
                            userKeys = EncryptionDecryption.decryptString(userTemp, crKey);
                            System.out.println("-----userKeys-----" + userKeys);
                        }

                        userTemp = jObjTemp.optString("Users");
                        if (!UtilClass.isNullOrBlank(userTemp)) {
                            userKeys = EncryptionDecryption.decryptString(userTemp, crKey);
                            System.out.println("-----userKeys-----" + userKeys);
                        }

                    }
                }
            } catch (Exception e) {
                // The exception is printed, and the fields keep whatever was assigned before it.
                // Unlike the QR variant, nothing is reset here.
                e.printStackTrace();
            }
        }
    }

}
