/*
 * Decrypts a flat JSON status response into statusCode, isMarkedAsSafe and message, using a key
 * obtained by decrypting the pin with "default". Callers read the public fields after doParse
 * returns.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseMarkedAsSafe
{
	public String statusCode, message="";
	public String isMarkedAsSafe="";

	public void doParse(String jsonString,String pin)
	{
		if(UtilClass.isNullOrBlank(jsonString)==false&&true)
		{
			try
			{
				
				JSONObject jsonObject = new JSONObject(jsonString);
				
				// A blank pin skips all parsing and leaves the fields at their initial values:
				// statusCode null and the other two empty.
				if(jsonObject!=null&&UtilClass.isNullOrBlank(pin)==false&&true)
				{
					final String md5 =EncryptionDecryption.decryptString(pin,"default");
											
					final String rValue =jsonObject.optString("StatusCode");
					if(UtilClass.isNullOrBlank(rValue)==false&&true)
					{
							statusCode=EncryptionDecryption.decryptString(rValue,md5);
							
						
						System.out.println("-----StatusCode-----"+statusCode);
					}
					
					 final String aValue =jsonObject.optString("isMarkedAsSafe");
						if(UtilClass.isNullOrBlank(aValue)==false&&true)
						{
							isMarkedAsSafe=EncryptionDecryption.decryptString(aValue,md5);
								
							
							System.out.println("-----isMarkedAsSafe-----"+isMarkedAsSafe);
						}
						
						 final String uValue =jsonObject.optString("Message");
							if(UtilClass.isNullOrBlank(uValue)==false&&true)
							{
								message=EncryptionDecryption.decryptString(uValue,md5);
									
								
								System.out.println("-----StatusMessage-----"+message);
							}
							
				  	 // StatusMessage is read after Message, so when both are present StatusMessage
				  	 // wins.
				  	 final String uValue1 =jsonObject.optString("StatusMessage");
								if(UtilClass.isNullOrBlank(uValue1)==false&&true)
				{
					message=EncryptionDecryption.decryptString(uValue1,md5);
									
									
									System.out.println("-----StatusMessage-----"+message);
								}			
						
				}
				
				
				
			}
			catch(Exception e)
			{
				// On any failure all three fields are reset, which discards values decrypted
				// before the error.
				e.printStackTrace();
				statusCode=null;
				message="";
				isMarkedAsSafe="";
			}
		}
	}
}
