/*
 * Decrypts Message, StatusCode and ID from a ResultSet reply into public fields. The key comes
 * from decrypting the caller's userKeys with "default". Parsing stops silently if the JSON is bad
 * or a field cannot be decrypted.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseRateSession {

	public  String message;
	public  String statusCode;
	/**
	 * This stays null unless ResultSet carries a non-blank ID, so callers can test it for null.
	 */
	public  String ID=null;


	public void doParse(String json,String userKeys)
	{	
		if(!UtilClass.isNullOrBlank(json))
		{
			try {
				JSONObject jObject=new JSONObject(json);
				JSONObject ResultSet=jObject.optJSONObject("ResultSet");

				// Without a non-blank userKeys nothing is parsed, since no key can be derived.
				if(ResultSet!=null && !UtilClass.isNullOrBlank(userKeys))
				{
					String decrUserKeys=EncryptionDecryption.decryptString(userKeys,"default");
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
					
                 // parse ID
					
					String strID=ResultSet.optString("ID");
					if(!UtilClass.isNullOrBlank(strID))
					{
                  // ID is decrypted with the same derived key as Message and StatusCode.
                  ID= EncryptionDecryption.decryptString(strID,decrUserKeys);
						System.out.println("-----userKeys-----"+ID);
					}
					strID=null;
					// end ID
					
				}		
			}
			catch (Exception e) {

			}				
		}
	}
}
