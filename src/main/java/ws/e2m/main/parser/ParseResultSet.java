/*
 * Reads the "ResultSet" object from a JSON response and fills message, statusCode and ID with
 * decrypted values. doParse first decrypts crKey using iv, then uses that derived key to decrypt
 * each field that is present.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseResultSet {

    /**
     * These defaults stay in place when json is blank, "ResultSet" is absent, a field is missing
     * or blank, or parsing throws. In those cases statusCode keeps "0".
     */
    public String message = "";
    public String statusCode = "0";
    public String ID = "";


    public void doParse(String json, String crKey, String iv) {

        if (!UtilClass.isNullOrBlank(json)) {
            try {
                JSONObject jObj = new JSONObject(json);
                JSONObject jObjTemp = jObj.optJSONObject("ResultSet");

                if (jObjTemp != null) {
                    // The key must be decrypted before any field. Every field below is decrypted
                    // with this derived key, not with crKey as the caller passed it.
                    crKey = EncryptionDecryption.decryptString(crKey, iv);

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


                    String tempID = jObjTemp.optString("ID");
                    if (!UtilClass.isNullOrBlank(tempID)) {
                        ID = EncryptionDecryption.decryptString(tempID, crKey);
                        System.out.println("-----ID-----" + ID);
                    }



                }

            } catch (Exception e) {
            }
        }
    }


}
