/*
 * Reads the "OnlineUserSet" object of a QR check-in response into message, statusCode and
 * userKeys. Each field is decrypted with a key derived from crKey and the fixed second argument
 * "default". A blank json, a missing set or a blank crKey returns with the fields unchanged.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseSessionQRCheckIn {


    public String message;
    public String statusCode;
    /**
     * Starts null and stays null unless one of the two user fields is present.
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

                        // "OnlineUsers" is read first and "Users" second, so when both are
                        // non-blank, userKeys ends up holding the decrypted "Users" value.
                        String userTemp = jObjTemp.optString("OnlineUsers");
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
                // Any exception clears all three fields, so callers see null instead of a partial
                // result.
                e.printStackTrace();
                message = null;
                statusCode = null;
                userKeys = null;
            }
        }
    }


}
