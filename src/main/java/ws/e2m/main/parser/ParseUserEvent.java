/*
 * Turns an encrypted server response into a ProfileUser, a list of Event models and a few status
 * strings. doParse reads ResultSet and decrypts the key argument with "default" to get a private
 * key. It then uses that key for the access token, the status strings, the user and each event.
 * UserInfo is read before EventInfo because getEvent copies user.userID into every Event. getEvent
 * calls getMediaInfo and getUsefulInfo and passes their lists through the listMediaInfo and
 * listUsefulInfo instance fields. InstanceSet, MediaFiles and UsefulInfo each accept either an
 * array or a single object, and a single object becomes a one-element list.
 */
package ws.e2m.main.parser;

import static ws.e2m.main.util.UtilClass.isNullOrBlank;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.models.Event;
import ws.e2m.main.models.EventMediaInfo;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.models.UsefulInfo;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

/**
 * Parses the user and event response. Every value under ResultSet is read into a public field for
 * the caller. Fields other than eventList (null after a failed parse) are never reset, so a field
 * whose JSON value is absent or blank keeps what an earlier doParse call on the same instance stored.
 */
public class ParseUserEvent {	

	/**
	 * Decrypted copies of the matching ResultSet and EventInfo strings; accessToken comes from the
	 * accessTokenKey argument rather than from the JSON.
	 */
	public String statusCode;
	public String deleted;
	public String lastModifiedDate;
	public String showVerticalImage;
	public String accessToken;
	public String message;
	
	public static String AGN_MYAGENDA_TAB_VISIBLE="agn_myagendatab_visible";
	public static String AGN_TIME_TAB_VISIBLE="agn_timetab_visible";
	public static String AGN_TRACK_TAB_VISIBLE="agn_tracktab_visible";
	
	public static String EXHIBITOR_TYPE_TAB_VISIBLE="exhibitor_Typetab_visible";
	public static String EXHIBITOR_NAME_TAB_VISIBLE="exhibitor_Nametab_visible";
	
	public static String SPON_NAME_TAB_VISIBLE="spon_Nametab_Enable";
	public static String SPON_TYPE_TAB_VISIBLE="spon_Categorytab_Enable";
	
	public static String AGN_MYAGENDA_TAB_CAPTION="agn_myagendatab_caption";
	public static String AGN_TIME_TAB_CAPTION="agn_timetab_caption";
	public static String AGN_TRACK_TAB_CAPTION="agn_tracktab_caption";
	
	public static String EXHIBITOR_TYPE_TAB_CAPTION="exhibitor_Typetab_caption";
	public static String EXHIBITOR_NAME_TAB_CAPTION="exhibitor_Nametab_caption";
	
	public static String SPON_NAME_TAB_CAPTION="spon_Nametab_caption";
	public static String SPON_TYPE_TAB_CAPTION="spon_Categorytab_caption";

	/**
	 * Holds one Event per object in InstanceSet, in array order. It is set to null when doParse
	 * catches an exception and left as it was when EventInfo or InstanceSet is absent.
	 */
	public ArrayList<Event> eventList;
	public ArrayList<EventMediaInfo> listMediaInfo;
	public ArrayList<UsefulInfo> listUsefulInfo;
	/**
	 * Holds the last InstanceSet array seen; it is null when InstanceSet was a single object or
	 * absent.
	 */
	JSONArray eventlistObj;
	/**
	 * Set from UserInfo and read by getEvent for each event's userId.
	 */
	public ProfileUser user;

	/**
	 * key is decrypted with the literal "default" to give the private key. A null or blank
	 * response leaves every field untouched.
	 */
	public void doParse(String response,String key,String accessTokenKey) {
		if (!isNullOrBlank(response)) {
			JSONObject rateSetObj;
			
			try {
				Log.e("response  == ", response.toString() );
				// Any exception from here on, including malformed JSON, is caught below, where
				// eventList is set to null. The other fields assigned before the failure keep their
				// values and later ones are skipped.
				rateSetObj = new JSONObject(response).optJSONObject("ResultSet");
				if (rateSetObj != null) {
					// Must come first, because every later decrypt here and in getUser and
					// getEvent uses privateKey.
					String privateKey = EncryptionDecryption.decryptString(key, "default");
					
					// With no access token key the decrypt is skipped, and accessToken keeps its
					// earlier value.
					if(accessTokenKey != null && !isNullOrBlank(accessTokenKey))
					{
						accessToken = EncryptionDecryption.decryptString(accessTokenKey, privateKey);
					}
					
					String msg = rateSetObj.optString("Message");
					if (!isNullOrBlank(msg)) {
						message = EncryptionDecryption.decryptString(msg, privateKey);	
						System.out.println("-----Message-----" + message);
					}

					String status = rateSetObj.optString("StatusCode");
					if (!isNullOrBlank(status)) {
						statusCode = EncryptionDecryption.decryptString(status, privateKey);	
						System.out.println("-----StatusCode-----" + statusCode);
					}
					
					// Must run before EventInfo is read, since getEvent reads user.userID.
					JSONObject tempObj = rateSetObj.optJSONObject("UserInfo");
					if (tempObj != null) {
						user = getUser(tempObj, privateKey);
					}
					
					tempObj = rateSetObj.optJSONObject("EventInfo");
					if (tempObj != null) {
						
						String deletedTemp = tempObj.optString("Deleted");
						if (!isNullOrBlank(deletedTemp)) {
							deleted = EncryptionDecryption.decryptString(deletedTemp, privateKey);	
							System.out.println("-----Deleted-----" + deleted);
						}
						
						String lastModifiedTemp = tempObj.optString("LastModifiedDate");
						if (!isNullOrBlank(lastModifiedTemp)) {
							lastModifiedDate = EncryptionDecryption.decryptString(lastModifiedTemp, privateKey);	
							System.out.println("-----LastModified-----" + lastModifiedDate);
						}
						
						String showImageTemp = tempObj.optString("ShowVerticalImage");
						if (!isNullOrBlank(showImageTemp)) {
							showVerticalImage = EncryptionDecryption.decryptString(showImageTemp, privateKey);	
							System.out.println("-----showVerticalImage-----" + showVerticalImage);
						}
						
						// When InstanceSet is an array, a new list sized to its length replaces
						// the old eventList.
						eventlistObj = tempObj.optJSONArray("InstanceSet");
						if (eventlistObj != null) {
							int len = eventlistObj.length();
							eventList = new ArrayList<Event>(len);
							for (int i = 0; i < len; i++) {
								// getJSONObject throws for an element that is not an object.
								// Control then goes to the catch, which discards the whole list.
								JSONObject eventObj = eventlistObj.getJSONObject(i);
								if (eventObj != null) {
									Event event = getEvent(eventObj,privateKey);
									eventList.add(event);
								}
							}
						} else {
							// A single InstanceSet object yields a one-element list; with no
							// InstanceSet at all, eventList is not reassigned.
							JSONObject eventObj = tempObj.optJSONObject("InstanceSet");
							if (eventObj != null) {
								eventList = new ArrayList<Event>(1);
								Event event = getEvent(eventObj,privateKey);
								eventList.add(event);
							}
						}
					}
				}
			} catch (Exception e) {
				eventList = null;
			}
		}
	}

	/**
	 * Text fields are decrypted with the private key, while the Allow* and BannerEnabled flags are
	 * stored as sent. A key that is missing or blank in the JSON leaves the Event field at its
	 * default.
	 */
	private Event getEvent(JSONObject eventObj, String key) {
		Event model = new Event();
		String str = eventObj.optString("ClientID");
		if (!isNullOrBlank(str)) {
			model.clientID = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("ContactInfo");
		if (!isNullOrBlank(str)) {
			model.contactInfo = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("DateFormat");
		if (!isNullOrBlank(str)) {
			model.dateFormat = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("Description");
		if (!isNullOrBlank(str)) {
			model.description = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("Direction");
		if (!isNullOrBlank(str)) {
			model.direction = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("EndDate");
		if (!isNullOrBlank(str)) {
			model.endDate = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("EventID");
		if (!isNullOrBlank(str)) {
			model.eventID = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("EventLogo");
		if (!isNullOrBlank(str)) {
			model.eventLogo = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("EventName");
		if (!isNullOrBlank(str)) {
			model.eventName = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("LastUpdatedDate");
		if (!isNullOrBlank(str)) {
			model.lastUpdatedDate = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("MoreMenu");
		if (!isNullOrBlank(str)) {
			model.moreMenu = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("Organizers");
		if (!isNullOrBlank(str)) {
			model.organizers = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("ShortAddress");
		if (!isNullOrBlank(str)) {
			model.shortAddress = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("StartDate");
		if (!isNullOrBlank(str)) {
			model.startDate = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("TimeZone");
		if (!isNullOrBlank(str)) {
			// The TimeZone value is stored in timeZoneDateFormat.
			model.timeZoneDateFormat = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("VenueDescription");
		if (!isNullOrBlank(str)) {
			model.venueDescription = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("VenueGeoLocation");
		if (!isNullOrBlank(str)) {
			model.venueGeoLocation = EncryptionDecryption.decryptString(str, key);
		}
		
		// SocialLinks
		JSONObject tempObj = eventObj.optJSONObject("SocialLinks");
		if (tempObj != null) {
			
			str = tempObj.optString("Facebook");
			if (!isNullOrBlank(str)) {
				model.facebook = EncryptionDecryption.decryptString(str, key);
			}
			str = tempObj.optString("LinkedIn");
			if (!isNullOrBlank(str)) {
				model.linkedIn = EncryptionDecryption.decryptString(str, key);
			}
			str = tempObj.optString("Twitter");
			if (!isNullOrBlank(str)) {
				model.twitter = EncryptionDecryption.decryptString(str, key);
			}

		}
		
		// These four flags are copied without decryption.
		str = eventObj.optString("AllowAnonymousQA");
		if (!isNullOrBlank(str)) {
			model.allowAnonymousQA = str;
		}
		
		str = eventObj.optString("AllowAnonymousRate");
		if (!isNullOrBlank(str)) {
			model.allowAnonymousRate = str;
		}
		
		str = eventObj.optString("AllowAnonymousVote");
		if (!isNullOrBlank(str)) {
			model.allowAnonymousVote = str;
		}
		
		str = eventObj.optString("BannerEnabled");
		if (!isNullOrBlank(str)) {
			model.bannerEnabled = str;
		}
		
		// Precondition: user is already set. doParse parses UserInfo before EventInfo, so a
		// response that carries both meets it.
		model.userId = user.userID;
		
		// Branding
		JSONObject brandingObj = eventObj.optJSONObject("Branding");
		
		if (brandingObj != null) {
			
			str = brandingObj.optString("Font");
			if (!isNullOrBlank(str)) {
				model.font = EncryptionDecryption.decryptString(str, key);
			}
			
			str = brandingObj.optString("HeaderBar");
			if (!isNullOrBlank(str)) {
				model.headerBar = EncryptionDecryption.decryptString(str, key);
			}
			
			str = brandingObj.optString("TopBar");
			if (!isNullOrBlank(str)) {
				model.topBar = EncryptionDecryption.decryptString(str, key);
			}
			
			str = brandingObj.optString("Icon");
			if (!isNullOrBlank(str)) {
				model.iconback = EncryptionDecryption.decryptString(str, key);
			}
		}
		
		// MediaInfo
		JSONArray mediaInfoObj;
		try {
			// listMediaInfo is an instance field that is reassigned for each event. When
			// MediaFiles is missing, the field keeps its previous value.
			mediaInfoObj = eventObj.opt("MediaFiles") instanceof JSONArray ? eventObj.getJSONArray("MediaFiles") : null;
			if (mediaInfoObj != null) {
				int len = mediaInfoObj.length();
				// Each event that has MediaFiles gets a fresh list, so events parsed earlier keep
				// their own lists.
				listMediaInfo = new ArrayList<EventMediaInfo>(len);
				for (int i = 0; i < len; i++) {
					tempObj = mediaInfoObj.optJSONObject(i);
					if (tempObj != null) {
						EventMediaInfo mediaInfo = getMediaInfo(tempObj);
						listMediaInfo.add(mediaInfo);
					}
				}
			} else {
				// A single MediaFiles object gives a one-element list.
				tempObj = eventObj.optJSONObject("MediaFiles");
				if (tempObj != null) {
					listMediaInfo = new ArrayList<EventMediaInfo>(1);
					EventMediaInfo mediaInfo = getMediaInfo(tempObj);
					listMediaInfo.add(mediaInfo);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The Event stores the field's list itself. Example: event 1 has two MediaFiles and event
		// 2 has none, so the field is not reassigned and both events share event 1's two-item
		// list.
		model.listMediaInfo = listMediaInfo;
		
		// UsefulInfo
		JSONArray usefulLinksObj;
		try {
			// Uses the same array-or-object handling as MediaFiles, with the same sharing through
			// listUsefulInfo when an event has no UsefulInfo.
			usefulLinksObj = eventObj.opt("UsefulInfo") instanceof JSONArray ? eventObj.getJSONArray("UsefulInfo") : null;
			if (usefulLinksObj != null) {
				int len = usefulLinksObj.length();
				listUsefulInfo = new ArrayList<UsefulInfo>(len);
				for (int i = 0; i < len; i++) {
					tempObj = usefulLinksObj.optJSONObject(i);
					if (tempObj != null) {
						UsefulInfo usefulInfo = getUsefulInfo(tempObj);
						listUsefulInfo.add(usefulInfo);
					}
				}
			} else {
				tempObj = eventObj.optJSONObject("UsefulInfo");
				if (tempObj != null) {
					listUsefulInfo = new ArrayList<UsefulInfo>(1);
					UsefulInfo usefulInfo = getUsefulInfo(tempObj);
					listUsefulInfo.add(usefulInfo);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		model.listUsefulInfo = listUsefulInfo;
		
		// Settings are read but not applied to the model
		try {
			// getJSONArray throws JSONException when Settings is missing or not an array. The
			// catch prints the trace and the event is still returned.
			JSONArray settingsObj = eventObj.getJSONArray("Settings");
			if (settingsObj != null) {
				int len = settingsObj.length();
				for (int i = 0; i < len; i++) {
					JSONObject setObj = settingsObj.optJSONObject(i);
					if (setObj != null) {
						String settingKey = setObj.optString("Key");	
						setObj.optString("Value");
						isNullOrBlank(settingKey);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		System.out.println("--EVENT------" + model.toString());
		return model;
	}
	
	/**
	 * All values are stored as sent, without decryption, and folderName is derived from the two
	 * dimensions.
	 */
	private EventMediaInfo getMediaInfo(JSONObject eventObj) {
		EventMediaInfo model = new EventMediaInfo();
		String str = eventObj.optString("EventID");
		if (!isNullOrBlank(str)) {
			model.EventID = str;
		}
		
		str = eventObj.optString("ID");
		if (!isNullOrBlank(str)) {
			model.ID = str;
		}
		
		str = eventObj.optString("LengthX");
		if (!isNullOrBlank(str)) {
			model.LengthX = str;
		}
		
		str = eventObj.optString("LengthY");
		if (!isNullOrBlank(str)) {
			model.LengthY = str;
		}
		
		str = eventObj.optString("Switch");
		if (!isNullOrBlank(str)) {
			model.Switch = str;
		}
		
		str = eventObj.optString("TimeSpan");
		if (!isNullOrBlank(str)) {
			model.TimeSpan = str;
		}
		
		str = eventObj.optString("Type");
		if (!isNullOrBlank(str)) {
			model.Type = str;
		}
		
		str = eventObj.optString("URI");
		if (!isNullOrBlank(str)) {
			model.URI = str;
		}
		
		// create folder name
		String x = model.LengthX.replace("px", "");
		String y = model.LengthY.replace("px", "");
		model.folderName = x.trim() + "_" + y.trim();
		
		return model;
	}

	/**
	 * All four values are copied without decryption; missing or blank keys leave the UsefulInfo
	 * defaults.
	 */
	private UsefulInfo getUsefulInfo(JSONObject eventObj) {
		UsefulInfo model = new UsefulInfo();
		String str = eventObj.optString("EventID");
		if (!isNullOrBlank(str)) {
			model.eventID = str;
		}
		
		str = eventObj.optString("Description");
		if (!isNullOrBlank(str)) {
			model.description = str;
		}
		
		str = eventObj.optString("Title");
		if (!isNullOrBlank(str)) {
			model.title = str;
		}
		
		str = eventObj.optString("UsefulInfoID");
		if (!isNullOrBlank(str)) {
			model.usefulInfoID = str;
		}
		
		return model;
	}

	/**
	 * Most values are decrypted with the private key. IsEmailDisabled, IsMessagingDisabled,
	 * IsPhoneNoDisabled and IsE2mUser are stored as sent, and MakeMeVisible uses its own check.
	 */
	private ProfileUser getUser(JSONObject eventObj, String key) {
		ProfileUser model = new ProfileUser();
		String str = eventObj.optString("UserID");
		if (!isNullOrBlank(str)) {
			model.userID = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("FirstName");
		if (!isNullOrBlank(str)) {
			model.firstName = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("LastName");
		if (!isNullOrBlank(str)) {
			model.lastName = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("ImagePath");
		if (!isNullOrBlank(str)) {
			model.imagePath = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("City");
		if (!isNullOrBlank(str)) {
			model.city = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("Company");
		if (!isNullOrBlank(str)) {
			model.company = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("Designation");
		if (!isNullOrBlank(str)) {
			model.designation = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("State");
		if (!isNullOrBlank(str)) {
			model.state = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("ContactNo");
		if (!isNullOrBlank(str)) {
			model.contactNo = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("Profile");
		if (!isNullOrBlank(str)) {
			model.profile = EncryptionDecryption.decryptString(str, key);
		}
		
		// These three Is* flags are copied without decryption.
		str = eventObj.optString("IsEmailDisabled");
		if (!isNullOrBlank(str)) {
			model.isEmailDisabled = str;
		}
		
		str = eventObj.optString("IsMessagingDisabled");
		if (!isNullOrBlank(str)) {
			model.isMessagingDisabled = str;
		}
		
		str = eventObj.optString("IsPhoneNoDisabled");
		if (!isNullOrBlank(str)) {
			model.isPhoneNoDisabled = str;
		}
		
		// Unlike the other Is* flags, this one is decrypted.
		str = eventObj.optString("IsGameTNCApplied");
		if (!isNullOrBlank(str)) {
			model.isGameTNCApplied = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("QRImagePath");
		if (!isNullOrBlank(str)) {
			// qRImagePath ends up holding getB64ByteArraytoString applied to the bytes
			// getByteArray returns for the URL, not the decrypted path itself.
			String qrImageUrl = EncryptionDecryption.decryptString(str, key);
			
			// A value starting with "http" (which also covers "https") is used as is. Any other
			// value, such as "qr/1.png", becomes SERVICES_BASE + "/qr/1.png". Both branches then
			// fetch the same way.
			if(!qrImageUrl.startsWith("http") && !qrImageUrl.startsWith("https")){
				qrImageUrl =HttpManager.SERVICES_BASE + "/" + qrImageUrl;
				model.qRImagePath = UtilClass.getInstance().getB64ByteArraytoString((new HttpManager()).getByteArray(qrImageUrl));
			}else {
				model.qRImagePath = UtilClass.getInstance().getB64ByteArraytoString((new HttpManager()).getByteArray(qrImageUrl));
			}
		}
		str = eventObj.optString("RoleID");
		if (!isNullOrBlank(str)) {
			// RoleID is stored in RoleCode.
			model.RoleCode = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("IsE2mUser");
		if (!isNullOrBlank(str)) {
			model.isE2mUser = str;
		}
		
		str = eventObj.optString("Email");
		if (!isNullOrBlank(str)) {
			model.email = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("PrivateViewPrivateSchedule");
		if (!isNullOrBlank(str)) {
			model.privateView = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("CannotViewOrSchedule");
		if (!isNullOrBlank(str)) {
			model.cannotView = EncryptionDecryption.decryptString(str, key);
		}
		
		// SocialLinks
		JSONObject tempObj = eventObj.optJSONObject("SocialLinks");
		if (tempObj != null) {
			
			str = tempObj.optString("Facebook");
			if (!isNullOrBlank(str)) {
				model.facebook = EncryptionDecryption.decryptString(str, key);
			}
			str = tempObj.optString("LinkedIn");
			if (!isNullOrBlank(str)) {
				model.linkedIn = EncryptionDecryption.decryptString(str, key);
			}
			str = tempObj.optString("Twitter");
			if (!isNullOrBlank(str)) {
				model.twitter = EncryptionDecryption.decryptString(str, key);
			}

		}
		
		str = eventObj.optString("Country");
		if (!isNullOrBlank(str)) {
			model.Country = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("CountryID");
		if (!isNullOrBlank(str)) {
			model.CountryID = EncryptionDecryption.decryptString(str, key);
		}
		
		str = eventObj.optString("MakeMeVisible");
		System.out.println("== MakeMeVisible == parseUsr Moder == " + str);
		// optString returns "" for a missing key, so this length check skips only an empty value.
		// A whitespace-only value is still stored, and the value is not decrypted.
		if (str != null && str.length() > 0) {
			model.MakeMeVisible = str;
		}
		
		
		return model;
	}
		
}
