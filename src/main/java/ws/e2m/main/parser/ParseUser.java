package ws.e2m.main.parser;

import android.util.Log;

import org.json.JSONObject;

import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

/**
 * Parses a sign-in or profile reply: "ResultSet" with Message, StatusCode and the user under
 * "UserInfo". Any exception ends the parse silently, and fields set before it keep their values.
 */
public class ParseUser {

	public String message, statusCode, accessToken;
	public ProfileUser user;

	/**
	 * key arrives encrypted with "default"; decrypted, it is the key of every field and of the
	 * AccessToken header value accessTokenEncrypted.
	 */
	public void doParse(String data, String key, String accessTokenEncrypted) {
		if (UtilClass.isNullOrBlank(data))
			return;
		try {
			Log.e("response  == ", data);
			JSONObject resultSet = new JSONObject(data).optJSONObject("ResultSet");
			if (resultSet == null)
				return;
			String k = EncryptionDecryption.decryptString(key, "default");
			if (!UtilClass.isNullOrBlank(accessTokenEncrypted))
				accessToken = EncryptionDecryption.decryptString(accessTokenEncrypted, k);
			message = decrypt(resultSet, "Message", k, message);
			statusCode = decrypt(resultSet, "StatusCode", k, statusCode);
			JSONObject userInfo = resultSet.optJSONObject("UserInfo");
			if (userInfo != null)
				user = getUser(userInfo, k);
		} catch (Exception e) {
		}
	}

	/**
	 * Blank fields keep the model's defaults. The Is*Disabled flags, IsE2mUser and MakeMeVisible
	 * arrive in plain text.
	 */
	private ProfileUser getUser(JSONObject obj, String k) {
		ProfileUser u = new ProfileUser();
		u.userID = decrypt(obj, "UserID", k, u.userID);
		u.firstName = decrypt(obj, "FirstName", k, u.firstName);
		u.lastName = decrypt(obj, "LastName", k, u.lastName);
		u.email = decrypt(obj, "Email", k, u.email);
		u.imagePath = decrypt(obj, "ImagePath", k, u.imagePath);
		u.city = decrypt(obj, "City", k, u.city);
		u.state = decrypt(obj, "State", k, u.state);
		u.Country = decrypt(obj, "Country", k, u.Country);
		u.CountryID = decrypt(obj, "CountryID", k, u.CountryID);
		u.company = decrypt(obj, "Company", k, u.company);
		u.designation = decrypt(obj, "Designation", k, u.designation);
		u.contactNo = decrypt(obj, "ContactNo", k, u.contactNo);
		u.profile = decrypt(obj, "Profile", k, u.profile);
		u.RoleCode = decrypt(obj, "RoleID", k, u.RoleCode);
		u.isGameTNCApplied = decrypt(obj, "IsGameTNCApplied", k, u.isGameTNCApplied);
		u.privateView = decrypt(obj, "PrivateViewPrivateSchedule", k, u.privateView);
		u.cannotView = decrypt(obj, "CannotViewOrSchedule", k, u.cannotView);
		u.isEmailDisabled = plain(obj, "IsEmailDisabled", u.isEmailDisabled);
		u.isMessagingDisabled = plain(obj, "IsMessagingDisabled", u.isMessagingDisabled);
		u.isPhoneNoDisabled = plain(obj, "IsPhoneNoDisabled", u.isPhoneNoDisabled);
		u.isE2mUser = plain(obj, "IsE2mUser", u.isE2mUser);
		u.MakeMeVisible = plain(obj, "MakeMeVisible", u.MakeMeVisible);
		JSONObject social = obj.optJSONObject("SocialLinks");
		if (social != null) {
			u.facebook = decrypt(social, "Facebook", k, u.facebook);
			u.linkedIn = decrypt(social, "LinkedIn", k, u.linkedIn);
			u.twitter = decrypt(social, "Twitter", k, u.twitter);
		}
		// The QR image is fetched now and kept as Base64 text; a bare path lies on the service host.
		String qr = decrypt(obj, "QRImagePath", k, null);
		if (qr != null) {
			if (!qr.startsWith("http"))
				qr = HttpManager.SERVICES_BASE + "/" + qr;
			u.qRImagePath = UtilClass.getInstance().getB64ByteArraytoString(new HttpManager().getByteArray(qr));
		}
		return u;
	}

	private static String decrypt(JSONObject obj, String name, String key, String otherwise) {
		String value = obj.optString(name);
		return UtilClass.isNullOrBlank(value) ? otherwise : EncryptionDecryption.decryptString(value, key);
	}

	private static String plain(JSONObject obj, String name, String otherwise) {
		String value = obj.optString(name);
		return UtilClass.isNullOrBlank(value) ? otherwise : value;
	}
}
