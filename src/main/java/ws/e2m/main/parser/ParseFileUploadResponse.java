/*
 * Extracts Message and StatusCode from the ResultSet object of an upload result. Both are
 * decrypted with a key that is itself decrypted from the access token using the "default" phrase.
 * Blank data, a missing ResultSet or a blank token returns without touching the fields.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONObject;

import ws.e2m.main.models.MessageList;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * File upload result parser - SAAS
 */
public class ParseFileUploadResponse {
    public String message, statusCode,deleted,lastModifiedDate,eventID,userID;
    public ArrayList<MessageList> msgList;


    public void doParse(String data,String accessToken){
        if(UtilClass.isNullOrBlank(data))return;
        try{
            if(data!=null)
            {

                JSONObject jsonObj = new JSONObject(data);
                JSONObject profileJSON = jsonObj.optJSONObject("ResultSet");
                if(profileJSON==null)return;

                if(UtilClass.isNullOrBlank(accessToken))return;
                    String key = EncryptionDecryption.decryptString(accessToken,"default");

                    String MessageEncrypted = profileJSON.optString("Message");
                    if(!UtilClass.isNullOrBlank(MessageEncrypted))
                    {
                        message = EncryptionDecryption.decryptString(MessageEncrypted, key);
                        System.out.println("-----Message-----"+message);
                    }
                    String StatusCodeEncrypted = profileJSON.optString("StatusCode");
                    if(!UtilClass.isNullOrBlank(StatusCodeEncrypted))
                    {
                        statusCode = EncryptionDecryption.decryptString(StatusCodeEncrypted, key);
                        System.out.println("-----StatusCode-----"+statusCode);
                    }
                }
        }
        catch(Exception e)
        {
            // On any failure both results are set to null, even if message was already decrypted.
            message = null;
            statusCode = null;
            e.printStackTrace();
        }

    }

}
