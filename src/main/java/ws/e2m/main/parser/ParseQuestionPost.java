/*
 * Reads the encrypted Message and StatusCode of a ResultSet reply and decrypts them with a key
 * derived from the caller's userKeys. Errors are swallowed, leaving fields unset.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseQuestionPost {

	public String message;
	public String statusCode;

	public void doParse(String json,String userKeys)
	{	
		if(!UtilClass.isNullOrBlank(json))
		{
			try {
				JSONObject jObject=new JSONObject(json);
				JSONObject ResultSet=jObject.optJSONObject("ResultSet");

				// Both the ResultSet and a non-blank userKeys are required; otherwise message and
				// statusCode keep their previous values, which are null on a new instance.
				if(ResultSet!=null && !UtilClass.isNullOrBlank(userKeys))
				{
					// userKeys is itself decrypted with the fixed key "default". The result is the
					// key for every field of the reply.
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
				}
			}
			catch (Exception e) {

			}				
		}
	}
}
