/*
 * Parses a ResourceSet reply into public fields. It derives a key by decrypting userKeys with
 * "default". Deleted and LastModifiedDate are read first. A Resource list is built from
 * InstanceSet and a LayoutChild list from TaxonomySet, each of which may be an array or a single
 * object. getResource maps one instance object. Most values are decrypted with the derived key,
 * while flag-like values are stored as received. Any exception is swallowed, so fields set before
 * the failure keep their values.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Resource;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseResource {

	/**
	 * This is null until a reply with an InstanceSet is parsed. It is not reset when a later reply
	 * has none.
	 */
	public ArrayList<Resource> resourceList;
	public String deleted;
	public String lastModifiedDate;
	/**
	 * eventID, entityID and parentID are copied from the doParse arguments, not from the JSON, and
	 * only when ResourceSet and userKeys are present.
	 */
	public String  eventID;
	public String entityID;
	public String  parentID;
	/**
	 * This is null until a TaxonomySet is parsed; each child is tagged with the call's eventID.
	 */
	public ArrayList<LayoutChild> layoutChildList;

	public void doParse(String json,String entityID,String parentID,String eventID,String userKeys)
	{
		if(!UtilClass.isNullOrBlank(json))
		{
			try {

				JSONObject jObject=new JSONObject(json);
				JSONObject SpeakerSet=jObject.optJSONObject("ResourceSet");
				// A blank userKeys skips everything, because no key could be derived to decrypt
				// the fields.
				if(SpeakerSet!=null && !UtilClass.isNullOrBlank(userKeys))
				{
					this.eventID=eventID;
					this.parentID=parentID;
					this.entityID=entityID;

					// The parameter is overwritten with the derived key. From here on, userKeys is
					// the key passed to decryptString and getResource.
					userKeys=EncryptionDecryption.decryptString(userKeys, "default");
					// save Deleted
					String tmpValue=SpeakerSet.optString("Deleted");
					if(!UtilClass.isNullOrBlank(tmpValue))
					{
						deleted= EncryptionDecryption.decryptString(tmpValue,userKeys);
						System.out.println("-----Deleted-----"+deleted);
					}
					tmpValue=null;
					// end Deleted

					// save LastModifiedDate
					tmpValue=SpeakerSet.optString("LastModifiedDate");
					if(!UtilClass.isNullOrBlank(tmpValue))
					{
						lastModifiedDate= EncryptionDecryption.decryptString(tmpValue,userKeys);
						System.out.println("-----LastModified-----"+lastModifiedDate);
					}
					tmpValue=null;
					// end LastModifiedDate

					// save resource list if it is an array
					JSONArray SpeakerSetArray=SpeakerSet.optJSONArray("InstanceSet");
					if(SpeakerSetArray!=null)
					{
						int lengthSpeaker=SpeakerSetArray.length();
						// The capacity is the array length, but non-object entries are skipped. An
						// array of three entries where one is a plain string yields two resources.
						resourceList=new ArrayList<Resource>(lengthSpeaker);

						for(int i=0;i<lengthSpeaker;i++)
						{
							JSONObject jObjSpeaker=SpeakerSetArray.optJSONObject(i);
							if(jObjSpeaker!=null)
							{
								Resource resource=getResource(jObjSpeaker,userKeys);
								// The event ID always comes from the argument, whatever the
								// instance object contains.
								resource.eventID=eventID;
								resourceList.add(resource);
							}
						}
					}// end resource list if it is an array

					else // resource list if it is only a single object
					{
						// If InstanceSet is neither an array nor an object, resourceList keeps its
						// previous value.
						JSONObject jObjSpeaker=SpeakerSet.optJSONObject("InstanceSet");
						if(jObjSpeaker!=null)
						{
							resourceList=new ArrayList<Resource>(1);
							Resource resource=getResource(jObjSpeaker,userKeys);
							resource.eventID=eventID;
							resourceList.add(resource);
						}
					} 
					// end resource list if it is only a single object

					// save layoutChildList if it is an array

					JSONArray jArrLayoutChild=SpeakerSet.optJSONArray("TaxonomySet");
					if(jArrLayoutChild!=null)
					{
						int lengthSpeaker=jArrLayoutChild.length();
						// Each entry here becomes one LayoutChild; entries that are not objects
						// are skipped, as with InstanceSet.
						layoutChildList=new ArrayList<LayoutChild>(lengthSpeaker);

						for(int i=0;i<lengthSpeaker;i++)
						{
							JSONObject jObj=jArrLayoutChild.optJSONObject(i);
							if(jObj!=null)
							{
								LayoutChild layoutChild=new LayoutChild();
								layoutChild.eventID=eventID;
								// Every child from this parser gets the same layoutFor value "12".
								layoutChild.layoutFor="12";
								tmpValue=jObj.optString("Key");
								if(!UtilClass.isNullOrBlank(tmpValue))
								{
									layoutChild.key= EncryptionDecryption.decryptString(tmpValue,userKeys);
								}
								tmpValue=null;
								// end Key

								// save Value
								tmpValue=jObj.optString("Value");
								if(!UtilClass.isNullOrBlank(tmpValue))
								{
									layoutChild.value= EncryptionDecryption.decryptString(tmpValue,userKeys);
								}
								tmpValue=null;
								// end Value

								// save IsPrivate
								tmpValue=jObj.optString("IsPrivate");
								if(!UtilClass.isNullOrBlank(tmpValue))
								{
									// IsPrivate is stored as received, not decrypted, unlike Key
									// and Value.
									layoutChild.isPrivate=tmpValue;
								}
								tmpValue=null;
								// end IsPrivate
								layoutChildList.add(layoutChild);
							}
						}
					}// end layoutChildList if it is an array

					else // layoutChildList if it is only a single object
					{
						// This mirrors the array branch field for field, so a change to one
						// mapping needs the same change here.
						JSONObject jObj=SpeakerSet.optJSONObject("TaxonomySet");
						if(jObj!=null)
						{
							layoutChildList=new ArrayList<LayoutChild>(1);
							LayoutChild layoutChild=new LayoutChild();
							layoutChild.eventID=eventID;
							layoutChild.layoutFor="12";
							tmpValue=jObj.optString("Key");
							if(!UtilClass.isNullOrBlank(tmpValue))
							{
								layoutChild.key= EncryptionDecryption.decryptString(tmpValue,userKeys);
							}
							tmpValue=null;
							// end Key

							// save Value
							tmpValue=jObj.optString("Value");
							if(!UtilClass.isNullOrBlank(tmpValue))
							{
								layoutChild.value= EncryptionDecryption.decryptString(tmpValue,userKeys);
							}
							tmpValue=null;
							// end Value

							// save IsPrivate
							tmpValue=jObj.optString("IsPrivate");
							if(!UtilClass.isNullOrBlank(tmpValue))
							{
								layoutChild.isPrivate=tmpValue;
							}
							tmpValue=null;
							// end IsPrivate
							layoutChildList.add(layoutChild);
						}
					} 
					// end layoutChildList if it is only a single object
				}
			}
			catch (Exception e) {

			}
		}
	}

	/**
	 * Maps one instance object to a Resource. Each field is optional: a missing or blank value
	 * leaves the Resource default. Most values are decrypted with the derived key passed in.
	 */
	private Resource getResource(JSONObject jObjSpeaker,String userKeys)
	{
		Resource resource=new Resource();
		String tmpValue;

		// save EntityType
		tmpValue=jObjSpeaker.optString("EntityType");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			resource.entityType= EncryptionDecryption.decryptString(tmpValue,userKeys);
		}
		tmpValue=null;
		// end EntityType

		// save InstanceID
		tmpValue=jObjSpeaker.optString("InstanceID");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			resource.instanceID= EncryptionDecryption.decryptString(tmpValue,userKeys);
		}
		tmpValue=null;
		// end InstanceID

		//save IsFile
		tmpValue=jObjSpeaker.optString("IsFile");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			// IsFile and IsPresentation are stored raw, not decrypted.
			resource.isFile= tmpValue;
		}
		tmpValue=null;
		// end IsFile

		//save IsPresentation
		tmpValue=jObjSpeaker.optString("IsPresentation");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			resource.IsPresentation= tmpValue;
		}
		tmpValue=null;
		// end IsPresentation

		// save ResourceID
		tmpValue=jObjSpeaker.optString("ResourceID");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			resource.resourceId= EncryptionDecryption.decryptString(tmpValue,userKeys);
		}
		tmpValue=null;
		// end ResourceID

		//save ResourceName
		tmpValue=jObjSpeaker.optString("ResourceName");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			resource.resourceName= EncryptionDecryption.decryptString(tmpValue,userKeys);
		}
		tmpValue=null;
		// end ResourceName 

		// save ResourceURL
		tmpValue=jObjSpeaker.optString("ResourceURL");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			resource.resourceURL= EncryptionDecryption.decryptString(tmpValue,userKeys);
		}
		tmpValue=null;
		// end ResourceURL

		// save TypeID
		tmpValue=jObjSpeaker.optString("TypeID");
		// TypeID is decrypted twice, into resourceTypeID here and into TypeID further down, so
		// both hold the same value.
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			resource.resourceTypeID= EncryptionDecryption.decryptString(tmpValue,userKeys);
		}
		tmpValue=null;
		// end TypeID

		// save IsEventBrif
		tmpValue=jObjSpeaker.optString("IsEventBrif");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			// Unlike IsFile or IsSecured, IsEventBrif and IsInternal are decrypted.
			resource.IsEventBrif= EncryptionDecryption.decryptString(tmpValue,userKeys);
		}
		tmpValue=null;
		// end IsEventBrif

		// save IsInternal
		tmpValue=jObjSpeaker.optString("IsInternal");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			resource.IsInternal= EncryptionDecryption.decryptString(tmpValue,userKeys);
		}
		tmpValue=null;
		// end IsInternal

		// save LastModifiedDate
		tmpValue=jObjSpeaker.optString("LastModifiedDate");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			resource.LastModifiedDate= EncryptionDecryption.decryptString(tmpValue,userKeys);
		}
		tmpValue=null;
		// end LastModifiedDate

		// save TypeName
		tmpValue=jObjSpeaker.optString("TypeName");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			resource.TypeName= EncryptionDecryption.decryptString(tmpValue,userKeys);
		}
		tmpValue=null;
		// end TypeName

		// save ViewCount
		tmpValue=jObjSpeaker.optString("ViewCount");
		// ViewCount stays a decrypted string; it is not parsed as a number.
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			resource.ViewCount= EncryptionDecryption.decryptString(tmpValue,userKeys);
		}
		tmpValue=null;
		// end ViewCount

		// save FileAttribute
		tmpValue=jObjSpeaker.optString("FileAttribute");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			resource.FileAttribute= EncryptionDecryption.decryptString(tmpValue,userKeys);
		}
		tmpValue=null;
		// end FileAttribute

		// save TypeID
		tmpValue=jObjSpeaker.optString("TypeID");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			resource.TypeID= EncryptionDecryption.decryptString(tmpValue,userKeys);
		}
		tmpValue=null;
		// end TypeID

		// save isSecured
		tmpValue=jObjSpeaker.optString("IsSecured");
		// IsSecured is copied raw.
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			resource.isSecured=tmpValue;
		}
		tmpValue=null;
		// end isSecured

		// save  ssoID

		tmpValue=jObjSpeaker.optString("FunName");
		// ssoID is filled from the JSON key "FunName", copied without decryption.
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			resource.ssoID=tmpValue;
		}
		tmpValue=null;
		// end ssoID

		return resource;
	}

}
