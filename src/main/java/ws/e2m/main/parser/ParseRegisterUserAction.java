/*
 * Decrypts Message and StatusCode from a ResultSet reply. It also decrypts an access token that
 * the caller passes in, rather than one read from the reply. All three use the key obtained by
 * decrypting userKeys with "default". Exceptions are swallowed.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseRegisterUserAction {

	public String message;
	public String statusCode;
	public String accessToken;

	public void doParse(String json,String userKeys,String accessTokens)
	{	
		if(!UtilClass.isNullOrBlank(json))
		{
			try {
				JSONObject jObject=new JSONObject(json);
				JSONObject ResultSet=jObject.optJSONObject("ResultSet");

				// Without a ResultSet nothing is set, including accessToken, even if a token was
				// supplied.
				if(ResultSet!=null)
				{
					// The derived key is computed first because both the access token and the
					// reply fields need it.
					String decrUserKeys=EncryptionDecryption.decryptString(userKeys, "default");

					// parse Event Access Token
					if(accessTokens != null && !UtilClass.isNullOrBlank(accessTokens)){
					accessToken= EncryptionDecryption.decryptString(accessTokens,decrUserKeys);
					}


				// parse message
				String strMessage=ResultSet.optString("Message");

				if(!UtilClass.isNullOrBlank(strMessage))
				{
					message= EncryptionDecryption.decryptString(strMessage, decrUserKeys);
					System.out.println("-----Message-----"+message);
				}						
				strMessage=null;
				// end message

				// parse StatusCode
				String strStatusCode=ResultSet.optString("StatusCode");
				if(!UtilClass.isNullOrBlank(strStatusCode))
				{
					statusCode= EncryptionDecryption.decryptString(strStatusCode,decrUserKeys);
					System.out.println("-----StatusCode-----"+statusCode);
				}
				strStatusCode=null;
				// end StatusCode
				}
			}
			catch (Exception e) {

			}				
		}
	}


}
