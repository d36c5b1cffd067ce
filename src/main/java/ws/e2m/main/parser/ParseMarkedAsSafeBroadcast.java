/*
 * Decrypts a status code and a status message from a flat JSON response, using the pin decrypted
 * with "default" as the key. The status code is read from the lower-case key "statusCode".
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseMarkedAsSafeBroadcast
{
	public String statusCode, statusMessage;

	/**
	 * A blank response or a blank pin leaves both fields at their earlier values.
	 */
	public void doParse(String jsonString,String pin, boolean flag)
	{
		if(UtilClass.isNullOrBlank(jsonString)==false&&true)
		{
			try
			{
				
				JSONObject jsonObject = new JSONObject(jsonString);
				
				if(jsonObject!=null&&UtilClass.isNullOrBlank(pin)==false&&true)
		
				{
					String md5="";	
					if( flag==true)
						md5 =EncryptionDecryption.decryptString(pin,"default");
					else
						md5 =EncryptionDecryption.decryptString(pin,"default");
											
					final String rValue =jsonObject.optString("statusCode");
					if(UtilClass.isNullOrBlank(rValue)==false&&true)
					{
						statusCode=EncryptionDecryption.decryptString(rValue,md5);
							
						
						System.out.println("-----StatusCode-----"+statusCode);
					}
					
					 final String aValue =jsonObject.optString("Message");
						if(UtilClass.isNullOrBlank(aValue)==false&&true)
						{
							statusMessage=EncryptionDecryption.decryptString(aValue,md5);
								
							
							System.out.println("-----StatusMessage-----"+statusMessage);
						}
						
						 
				  	 // This is read after Message, so StatusMessage overrides it when both are
				  	 // present.
				  	 final String uValue =jsonObject.optString("StatusMessage");
								if(UtilClass.isNullOrBlank(uValue)==false&&true)
				{
									statusMessage=EncryptionDecryption.decryptString(uValue,md5);
									
									
									System.out.println("-----StatusMessage-----"+statusMessage);
								}			
						
				}
				
				
				
			}
			catch(Exception e)
			{
				// Only the stack trace is printed. Fields set before the failure keep their values
				// and the rest stay as they were.
				e.printStackTrace();
			}
		}
	}
}
