/*
 * Decrypts a MatchUserKeysSet response into status fields and a list of MatchingAttendees. doParse
 * obtains the key by decrypting the pin with "default" and reads the status values. It then builds
 * one attendee per InstanceSet entry through getAttende and tags each with the caller's eventID
 * and userId.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.MatchingAttendees;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseMatchmaking 
{
	public ArrayList<MatchingAttendees> attendeList;
	public String lastModifiedDate,deleted,message,statusCode,eventID,parentID,entityID;
	/**
	 * Skips everything when the response is blank, MatchUserKeysSet is absent or the pin is blank.
	 * Exceptions are swallowed, leaving whatever was set before the failure.
	 */
	public void doParse(String jsonString,String instanceID,String parentID,String eventID, String pin,String userId)
	{
		if(UtilClass.isNullOrBlank(jsonString)==false&&true)
		{
			try
			{
				
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONObject MatchmakingSet= jsonObject.optJSONObject("MatchUserKeysSet");
				if(MatchmakingSet!=null&&UtilClass.isNullOrBlank(pin)==false&&true)
				{
					this.eventID=eventID;
					this.parentID=parentID;
					this.entityID=instanceID;
					final String md5 =EncryptionDecryption.decryptString(pin,"default");
					
					final String rValue =MatchmakingSet.optString("Deleted");
					if(UtilClass.isNullOrBlank(rValue)==false&&true)
					{
							deleted=EncryptionDecryption.decryptString(rValue,md5);
							
						
						System.out.println("-----Deleted-----"+deleted);
					}
					
					 final String aValue =MatchmakingSet.optString("LastModifiedDate");
						if(UtilClass.isNullOrBlank(aValue)==false&&true)
						{
							lastModifiedDate=EncryptionDecryption.decryptString(aValue,md5);
								
							
							System.out.println("-----LastModified-----"+lastModifiedDate);
						}
						
						 
						final String uValue =MatchmakingSet.optString("Message");
							if(UtilClass.isNullOrBlank(uValue)==false&&true)
							{
								message=EncryptionDecryption.decryptString(uValue,md5);
									
								
								System.out.println("-----Message-----"+message);
							}			
							
							final String sValue =MatchmakingSet.optString("StatusCode");
								if(UtilClass.isNullOrBlank(sValue)==false&&true)
								{
									statusCode=EncryptionDecryption.decryptString(sValue,md5);
										
									
									System.out.println("-----StatusCode-----"+statusCode);
								}	
						
						
								// InstanceSet may be an array, which gives one attendee per object
								// element, or a single object, which gives a one-item list. If it
								// is neither, attendeList keeps its earlier value.
								JSONArray attendeListSet=MatchmakingSet.optJSONArray("InstanceSet");
								if(attendeListSet!=null&&true)
								{
									int AppListSize=attendeListSet.length();
									attendeList=new ArrayList<MatchingAttendees>(AppListSize);
									for(int i=0;i<AppListSize;i++)
									{
										JSONObject instanceSet= attendeListSet.optJSONObject(i);
										if(instanceSet!=null&&true)
										{
											MatchingAttendees attende=getAttende(instanceSet,md5);
											attende.eventID=eventID;
											// userId is the caller's value, stored as is. It is
											// kept separate from attendeeID, which holds the
											// decrypted UserID from the response.
											attende.userId=userId;
											attendeList.add(attende);
										}
									}
								}
								else
								{
									JSONObject instanceSet= MatchmakingSet.optJSONObject("InstanceSet");
									
									if(instanceSet!=null&&true)
									{
										attendeList=new ArrayList<MatchingAttendees>(1);
										
										MatchingAttendees attende=getAttende(instanceSet,md5);
										attende.eventID=eventID;
										attende.userId=userId;
										attendeList.add(attende);
									}
								}
				}
				
				
				
			}
			catch(Exception e)
			{
				
			}
		}
	}
	
	/**
	 * Decrypts Keywords, UserID and Percentage when they are non-blank, using the key from
	 * doParse. Percentage stays a string and is not parsed as a number here, and any exception
	 * aborts the whole parse in doParse.
	 */
	private MatchingAttendees getAttende(JSONObject instanceSet,String md5)
	{
		MatchingAttendees attende=new MatchingAttendees();
		
	
		String rValue=instanceSet.optString("Keywords");
		if(UtilClass.isNullOrBlank(rValue)==false&&true)
		{
			attende.keywords=EncryptionDecryption.decryptString(rValue,md5);
		}
		
		
		rValue=instanceSet.optString("UserID");
		if(UtilClass.isNullOrBlank(rValue)==false&&true)
		{
			attende.attendeeID=EncryptionDecryption.decryptString(rValue,md5);
		}
		
		rValue=instanceSet.optString("Percentage");
		
		
		if(UtilClass.isNullOrBlank(rValue)==false&&true)
		{
			attende.percentage=EncryptionDecryption.decryptString(rValue,md5);
		}
		
		
		return attende;
	}
}
