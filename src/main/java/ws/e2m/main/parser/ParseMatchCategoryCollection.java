/*
 * Decrypts a MatchCategorySet response into status fields and two lists. InstanceSet entries
 * become MatchCategoryCollection objects through getAttende, and TaxonomySet entries become
 * MatchCategoryCollectiontaxnomy objects through getAttendeTxny. doParse derives the key once, by
 * decrypting the pin with "default", and passes it to both helpers. It then stamps each built item
 * with the caller's eventID, and the results stay in public fields for the caller to read.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.models.MatchCategoryCollectiontaxnomy;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseMatchCategoryCollection 
{
	public ArrayList<MatchCategoryCollection> attendeList;
	public String lastModifiedDate,deleted,message,statusCode,eventID,parentID,entityID;
	public ArrayList<MatchCategoryCollectiontaxnomy> attendeTxnmyList;
	/**
	 * Nothing is parsed when the response is blank, MatchCategorySet is missing or the pin is
	 * blank. Exceptions are swallowed, so a failure midway leaves earlier fields and lists filled
	 * and later ones unchanged.
	 */
	public void doParse(String jsonString,String instanceID,String parentID,String eventID, String pin)
	{
		if(UtilClass.isNullOrBlank(jsonString)==false&&true)
		{
			try
			{
				
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONObject matchCategoryCollection= jsonObject.optJSONObject("MatchCategorySet");
				if(matchCategoryCollection!=null&&UtilClass.isNullOrBlank(pin)==false&&true)
				{
					// The caller's ids are stored only after the set and the pin pass the check
					// above, so for a rejected response they keep their earlier values.
					this.eventID=eventID;
					this.parentID=parentID;
					this.entityID=instanceID;
					final String md5 =EncryptionDecryption.decryptString(pin,"default");
					
					final String rValue =matchCategoryCollection.optString("Deleted");
					if(UtilClass.isNullOrBlank(rValue)==false&&true)
					{
							deleted=EncryptionDecryption.decryptString(rValue,md5);
							
						
						System.out.println("-----Deleted-----"+deleted);
					}
					
					 final String aValue =matchCategoryCollection.optString("LastModifiedDate");
						if(UtilClass.isNullOrBlank(aValue)==false&&true)
						{
							lastModifiedDate=EncryptionDecryption.decryptString(aValue,md5);
								
							
							System.out.println("-----LastModified-----"+lastModifiedDate);
						}
						
						 
						final String uValue =matchCategoryCollection.optString("Message");
							if(UtilClass.isNullOrBlank(uValue)==false&&true)
							{
								message=EncryptionDecryption.decryptString(uValue,md5);
									
								
								System.out.println("-----Message-----"+message);
							}			
							
							final String sValue =matchCategoryCollection.optString("StatusCode");
								if(UtilClass.isNullOrBlank(sValue)==false&&true)
								{
									statusCode=EncryptionDecryption.decryptString(sValue,md5);
										
									
									System.out.println("-----StatusCode-----"+statusCode);
								}	
						
						
								// InstanceSet may be an array or a single object. The array form
								// sizes the list to the array length and skips non-object
								// elements, while the object form builds a one-item list.
								// attendeList is replaced only when one of these forms is present.
								JSONArray attendeListSet=matchCategoryCollection.optJSONArray("InstanceSet");
								if(attendeListSet!=null&&true)
								{
									int AppListSize=attendeListSet.length();
									attendeList=new ArrayList<MatchCategoryCollection>(AppListSize);
									for(int i=0;i<AppListSize;i++)
									{
										JSONObject instanceSet= attendeListSet.optJSONObject(i);
										if(instanceSet!=null&&true)
										{
											MatchCategoryCollection attende=getAttende(instanceSet,md5);
											// eventID comes from the caller, not from the
											// response, so every item built in one call shares it.
											attende.eventID=eventID;
											attendeList.add(attende);
										}
									}
								}
								else
								{
									JSONObject instanceSet= matchCategoryCollection.optJSONObject("InstanceSet");
									
									if(instanceSet!=null&&true)
									{
										attendeList=new ArrayList<MatchCategoryCollection>(1);
										
										MatchCategoryCollection attende=getAttende(instanceSet,md5);
										attende.eventID=eventID;
										attendeList.add(attende);
									}
								}
								
								
								// TaxonomySet follows the same array-or-object rule and fills
								// attendeTxnmyList on its own, so either set can be present
								// without the other.
								JSONArray attendeListTaxonomy=matchCategoryCollection.optJSONArray("TaxonomySet");
								if(attendeListTaxonomy!=null&&true)
								{
									int AppListSize=attendeListTaxonomy.length();
									attendeTxnmyList=new ArrayList<MatchCategoryCollectiontaxnomy>(AppListSize);
									for(int i=0;i<AppListSize;i++)
									{
										JSONObject TaxonomySet= attendeListTaxonomy.optJSONObject(i);
										if(TaxonomySet!=null&&true)
										{
											MatchCategoryCollectiontaxnomy attende=getAttendeTxny(TaxonomySet,md5);
											attende.eventID=eventID;
											attendeTxnmyList.add(attende);
										}
									}
								}
								else
								{
									JSONObject TaxonomySet= matchCategoryCollection.optJSONObject("TaxonomySet");
									
									if(TaxonomySet!=null&&true)
									{
										attendeTxnmyList=new ArrayList<MatchCategoryCollectiontaxnomy>(1);
										
										MatchCategoryCollectiontaxnomy attende=getAttendeTxny(TaxonomySet,md5);
										attende.eventID=eventID;
										attendeTxnmyList.add(attende);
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
	 * Builds one MatchCategoryCollection by decrypting each non-blank field with the key from
	 * doParse; fields that are absent stay at the model's defaults. Any exception thrown here
	 * reaches doParse and abandons the rest of the response.
	 */
	private MatchCategoryCollection getAttende(JSONObject instanceSet,String md5)
	{
		MatchCategoryCollection attende=new MatchCategoryCollection();
		
	
		String rValue=instanceSet.optString("CategoryID");
		if(UtilClass.isNullOrBlank(rValue)==false&&true)
		{
			attende.CategoryID=EncryptionDecryption.decryptString(rValue,md5);
		}
		
		
		rValue=instanceSet.optString("ID");
		if(UtilClass.isNullOrBlank(rValue)==false&&true)
		{
			attende.ID=EncryptionDecryption.decryptString(rValue,md5);
		}
		
		rValue=instanceSet.optString("Keyword");
		if(UtilClass.isNullOrBlank(rValue)==false&&true)
		{
			attende.Keyword=EncryptionDecryption.decryptString(rValue,md5);
		}
		
		rValue=instanceSet.optString("Keyword");
		if(UtilClass.isNullOrBlank(rValue)==false&&true)
		{
			attende.KeywordDescription=EncryptionDecryption.decryptString(rValue,md5);
		}
		
		
		rValue=instanceSet.optString("PublishedDate");
		
		if(UtilClass.isNullOrBlank(rValue)==false&&true)
		{
			attende.PublishedDate=EncryptionDecryption.decryptString(rValue,md5);
		}
		
		
		return attende;
	}
	
	
	/**
	 * Builds one taxonomy item by the same rule as getAttende: only non-blank values are decrypted
	 * with the doParse key, and an exception aborts the whole parse.
	 */
	private MatchCategoryCollectiontaxnomy getAttendeTxny(JSONObject instanceSet,String md5)
	{
		MatchCategoryCollectiontaxnomy attende=new MatchCategoryCollectiontaxnomy();
		
	
		String rValue=instanceSet.optString("IsPrivate");
		if(UtilClass.isNullOrBlank(rValue)==false&&true)
		{
			attende.IsPrivate=EncryptionDecryption.decryptString(rValue,md5);
		}
		
		
		rValue=instanceSet.optString("Key");
		if(UtilClass.isNullOrBlank(rValue)==false&&true)
		{
			attende.Key=EncryptionDecryption.decryptString(rValue,md5);
		}
		
		rValue=instanceSet.optString("Value");
		if(UtilClass.isNullOrBlank(rValue)==false&&true)
		{
			attende.Value=EncryptionDecryption.decryptString(rValue,md5);
		}
		
		rValue=instanceSet.optString("Type");
		if(UtilClass.isNullOrBlank(rValue)==false&&true)
		{
			attende.Type=EncryptionDecryption.decryptString(rValue,md5);
		}
		
		
		return attende;
	}
}
