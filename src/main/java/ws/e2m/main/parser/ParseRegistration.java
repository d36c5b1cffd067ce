package ws.e2m.main.parser;

import android.util.Log;

import org.json.JSONObject;

import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

/**
 * Parses a "SignUpWithAllEvents" reply into message, statusCode and a ProfileUser. Any exception
 * is logged and leaves statusCode and user null.
 */
public class ParseRegistration {

	public String message;
	public String statusCode;
	public ProfileUser user;

	public void doParse(String json,String userKeys)
	{	
		if(!UtilClass.isNullOrBlank(json))
		{
			try {
				Log.e("response  == ",json.toString());
				JSONObject jObject=new JSONObject(json);
				JSONObject ResultSet=jObject.optJSONObject("SignUpWithAllEvents");
				if(ResultSet!=null)
				{
					// userKeys arrives encrypted. Decrypting it with "default" gives the key for
					// every reply field and for getUser.
					String decrUserKeys=EncryptionDecryption.decryptString(userKeys, "default");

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
					JSONObject UserInfo=ResultSet.optJSONObject("UserInfo");
					if(UserInfo!=null)
					{
						user=getUser(UserInfo,decrUserKeys);
					}

				}
			}
			catch (Exception e) {
				Log.e("ParseRegistration", "doParse failed", e);
				statusCode=null;
				user=null;
			}				
		}



	}


	/**
	 * Most fields are decrypted with the derived key. IsEmailDisabled, IsMessagingDisabled,
	 * IsPhoneNoDisabled, IsE2mUser and MakeMeVisible are stored exactly as sent. A blank field
	 * leaves the model's default in place. An exception from a decrypt or from the image download
	 * stops the whole user, because it bubbles up to doParse.
	 */
	private ProfileUser getUser(JSONObject jObj,String userKeys)
	{
		ProfileUser user=new ProfileUser();
		String tmpValue=null;

		// save UserId
		tmpValue=jObj.optString("UserID");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			user.userID= EncryptionDecryption.decryptString(tmpValue, userKeys);
			tmpValue=null;
		}
		// end UserId

		// save FirstName
		tmpValue=jObj.optString("FirstName");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			user.firstName= EncryptionDecryption.decryptString(tmpValue, userKeys);
			tmpValue=null;
		}
		// end FirstName

		// save LastName
		tmpValue=jObj.optString("LastName");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			user.lastName= EncryptionDecryption.decryptString(tmpValue, userKeys);
			tmpValue=null;
		}
		// end LastName

		// save Image path
		tmpValue=jObj.optString("ImagePath");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			user.imagePath= EncryptionDecryption.decryptString(tmpValue, userKeys);
			tmpValue=null;
		}
		// end imagePath

		// save City
		tmpValue=jObj.optString("City");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			user.city= EncryptionDecryption.decryptString(tmpValue, userKeys);
			tmpValue=null;
		}
		// end city

		// save Company
		tmpValue=jObj.optString("Company");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			user.company= EncryptionDecryption.decryptString(tmpValue, userKeys);
			tmpValue=null;
		}
		// end Company

		// save Designation
		tmpValue=jObj.optString("Designation");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			user.designation= EncryptionDecryption.decryptString(tmpValue, userKeys);
			tmpValue=null;
		}
		// end Designation

		// save State
		tmpValue=jObj.optString("State");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			user.state= EncryptionDecryption.decryptString(tmpValue, userKeys);
			tmpValue=null;
		}
		// end State

		// save Contact no
		tmpValue=jObj.optString("ContactNo");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			user.contactNo= EncryptionDecryption.decryptString(tmpValue, userKeys);
			tmpValue=null;
		}
		// end Contact no

		// save profile
		tmpValue=jObj.optString("Profile");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			user.profile= EncryptionDecryption.decryptString(tmpValue, userKeys);
			tmpValue=null;
		}
		// end profile

		// save IsEmailDisabled
		tmpValue=jObj.optString("IsEmailDisabled");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			user.isEmailDisabled= tmpValue;
			tmpValue=null;
		}
		// end IsEmailDisabled

		// save IsMessagingDisabled
		tmpValue=jObj.optString("IsMessagingDisabled");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			user.isMessagingDisabled= tmpValue;
			tmpValue=null;
		}
		// end IsMessagingDisabled

		// save IsPhoneNoDisabled
		tmpValue=jObj.optString("IsPhoneNoDisabled");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			user.isPhoneNoDisabled= tmpValue;
			tmpValue=null;
		}
		// end IsPhoneNoDisabled

		// save is Game Tnc Applied
		tmpValue=jObj.optString("IsGameTNCApplied");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			user.isGameTNCApplied= EncryptionDecryption.decryptString(tmpValue, userKeys);
			tmpValue=null;
		}
		// end is Game Tnc Applied
		
		// save Q R Image Path
		tmpValue=jObj.optString("QRImagePath");
		// The QR image is fetched through HttpManager while parsing, so doParse waits on that call
		// and should run off the main thread.
		if(!UtilClass.isNullOrBlank(tmpValue))
		{

			String qrImgpath=EncryptionDecryption.decryptString(tmpValue, userKeys);
			tmpValue=null;
			// relative paths are resolved against the service host
			if(!qrImgpath.startsWith("http") && !qrImgpath.startsWith("https"))
			{
				qrImgpath=HttpManager.APP_BACKEND_BASE + "/"+qrImgpath;
			}
			HttpManager httpManager=new HttpManager();
			byte[] imgByteArray=httpManager.getByteArray(qrImgpath);
			// qRImagePath ends up holding the image bytes converted to a string, not the path that
			// was read.
			user.qRImagePath=UtilClass.getInstance().getB64ByteArraytoString(imgByteArray);
		}
		// end Q R Image Path

		// save RoleCode
		tmpValue=jObj.optString("RoleID");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			user.RoleCode= EncryptionDecryption.decryptString(tmpValue, userKeys);
			tmpValue=null;
		}
		// end RoleCode

		// save is E2mUser
		tmpValue=jObj.optString("IsE2mUser");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			user.isE2mUser= tmpValue;
			tmpValue=null;
		}
		// end is E2mUser

		// save email
		tmpValue=jObj.optString("Email");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			user.email= EncryptionDecryption.decryptString(tmpValue, userKeys);
			tmpValue=null;
		}
		// end email

		// save privateView
		tmpValue=jObj.optString("PrivateViewPrivateSchedule");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			user.privateView= EncryptionDecryption.decryptString(tmpValue, userKeys);
			tmpValue=null;
		}
		// end privateView

		// save cannotView
		tmpValue=jObj.optString("CannotViewOrSchedule");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			user.cannotView= EncryptionDecryption.decryptString(tmpValue, userKeys);
			tmpValue=null;
		}
		// end cannotView

		// save social links
		JSONObject jObjSocialLinks=jObj.optJSONObject("SocialLinks");
		if(jObjSocialLinks!=null)
		{
			// save facebook
			tmpValue=jObjSocialLinks.optString("Facebook");
			if(!UtilClass.isNullOrBlank(tmpValue))
			{
				user.facebook= EncryptionDecryption.decryptString(tmpValue, userKeys);
				tmpValue=null;
			}
			// end facebook

			// save linkedIn
			tmpValue=jObjSocialLinks.optString("LinkedIn");
			if(!UtilClass.isNullOrBlank(tmpValue))
			{
				user.linkedIn= EncryptionDecryption.decryptString(tmpValue, userKeys);
				tmpValue=null;
			}
			// end linkedIn

			// save twitter
			tmpValue=jObjSocialLinks.optString("Twitter");
			if(!UtilClass.isNullOrBlank(tmpValue))
			{
				user.twitter= EncryptionDecryption.decryptString(tmpValue, userKeys);
				tmpValue=null;
			}
			// end twitter

		} 
		// end social links

		// save country
		tmpValue=jObj.optString("Country");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			user.Country= EncryptionDecryption.decryptString(tmpValue, userKeys);
			tmpValue=null;
		}
		// end country

		// save country ID

		tmpValue=jObj.optString("CountryID");
		if(!UtilClass.isNullOrBlank(tmpValue))
		{
			user.CountryID= EncryptionDecryption.decryptString(tmpValue, userKeys);
			tmpValue=null;
		}
		// end country ID
		
		// save MakeMeVisible

				tmpValue=jObj.optString("MakeMeVisible");
				System.out.println("== MakeMeVisible == parseUsr Moder == "+tmpValue);
				// Only emptiness is checked here, and the value is kept undecrypted.
				if(tmpValue != null && tmpValue.length() > 0)
				{
					user.MakeMeVisible= tmpValue;
				}
				tmpValue=null;
			// end MakeMeVisible

		return user;
	}

}
