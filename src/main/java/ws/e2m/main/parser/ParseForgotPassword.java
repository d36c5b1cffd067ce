/*
 * Decrypts the result of a forgot-password request. The key parameter, itself decrypted with the
 * "default" phrase, becomes the key for the optional access token and for the Message and
 * StatusCode values in the ResultSet object. Blank data or a missing ResultSet returns before any
 * field changes.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * Handle Forgot Password parser - SAAS
 */
public class ParseForgotPassword {
    public String message, statusCode,accessToken;
    public ProfileUser user;

    public void doParse(String data,String key,String accessTokenEncrypted){

        if(UtilClass.isNullOrBlank(data))
            return;
        try{
            if(data!=null) {

                JSONObject jsonObj = new JSONObject(data);
                JSONObject profileJSON = jsonObj.optJSONObject("ResultSet");
                if(profileJSON==null)return;

                    String tempKey = EncryptionDecryption.decryptString(key, "default");


                    // The token comes from the parameter, not from the response, and a null or
                    // blank value leaves accessToken unchanged.
                    if (accessTokenEncrypted != null) {
                        if (!UtilClass.isNullOrBlank(accessTokenEncrypted)) {
                            accessToken = EncryptionDecryption.decryptString(accessTokenEncrypted, tempKey);
                        }
                    }

                    String MessageEncrypted = profileJSON.optString("Message");
                    if(!UtilClass.isNullOrBlank(MessageEncrypted))
                    {
                        message = EncryptionDecryption.decryptString(MessageEncrypted, tempKey);
                        System.out.println("-----Message-----"+message);
                    }
                    String StatusCodeEncrypted = profileJSON.optString("StatusCode");
                    if(!UtilClass.isNullOrBlank(StatusCodeEncrypted))
                    {
                        statusCode = EncryptionDecryption.decryptString(StatusCodeEncrypted, tempKey);
                        System.out.println("-----StatusCode-----"+statusCode);
                    }

                }
            }
        catch(Exception e)
        {
            // Errors are only printed, so fields assigned before the failure, such as accessToken,
            // keep their new values.
            e.printStackTrace();
        }

    }
}
