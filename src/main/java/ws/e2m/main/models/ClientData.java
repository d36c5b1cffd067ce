/*
 * Holds the client-wide login settings as fifteen strings and maps them to and from a row.
 * getContentValue and setObject use the same column names. Several of these differ from the field
 * names only in case: directURL goes to DirectURL, ClientId to ClientID and AppSessionTimeout to
 * AppSessionTimeOut. Flags such as SSOEnabled and MandatoryUpdate are strings too, so callers
 * compare text rather than booleans.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/** Client-wide login settings (ClientData table, no EventID). */
public class ClientData {

	/**
	 * Every field defaults to an empty string, so an object that was never filled writes empty
	 * text into all fifteen columns.
	 */
	public String AppVersion="", directURL="", emailDomain="", headerText="", message="", SSOEnabled="", SSOUrl="", userRegistration="", LinkedInAuthEnabled="", ClientId="", AppSessionTimeout="", ExceptionList="", RegistrationEnabledClientID="", MandatoryUpdate="", IsUserProvidesOwnPassword="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("AppVersion", AppVersion);
		values.put("DirectURL", directURL);
		values.put("EmailDomain", emailDomain);
		values.put("HeaderText", headerText);
		values.put("Message", message);
		values.put("SSOEnabled", SSOEnabled);
		values.put("SSOUrl", SSOUrl);
		values.put("UserRegistration", userRegistration);
		values.put("LinkedInAuthEnabled", LinkedInAuthEnabled);
		values.put("ClientID", ClientId);
		values.put("AppSessionTimeOut", AppSessionTimeout);
		// ExceptionList, like every other field, is copied as one string with no splitting.
		values.put("ExceptionList", ExceptionList);
		values.put("RegistrationEnabledClientID", RegistrationEnabledClientID);
		values.put("MandatoryUpdate", MandatoryUpdate);
		values.put("IsUserProvidesOwnPassword", IsUserProvidesOwnPassword);
		return values;
	}

	/**
	 * Overwrites all fifteen fields from the cursor's current row, which must already be
	 * positioned.
	 */
	public void setObject(Cursor cursor){
		AppVersion=cursor.getString(cursor.getColumnIndex("AppVersion"));
		directURL=cursor.getString(cursor.getColumnIndex("DirectURL"));
		emailDomain=cursor.getString(cursor.getColumnIndex("EmailDomain"));
		headerText=cursor.getString(cursor.getColumnIndex("HeaderText"));
		message=cursor.getString(cursor.getColumnIndex("Message"));
		SSOEnabled=cursor.getString(cursor.getColumnIndex("SSOEnabled"));
		SSOUrl=cursor.getString(cursor.getColumnIndex("SSOUrl"));
		userRegistration=cursor.getString(cursor.getColumnIndex("UserRegistration"));
		LinkedInAuthEnabled=cursor.getString(cursor.getColumnIndex("LinkedInAuthEnabled"));
		ClientId=cursor.getString(cursor.getColumnIndex("ClientID"));
		AppSessionTimeout=cursor.getString(cursor.getColumnIndex("AppSessionTimeOut"));
		ExceptionList=cursor.getString(cursor.getColumnIndex("ExceptionList"));
		RegistrationEnabledClientID=cursor.getString(cursor.getColumnIndex("RegistrationEnabledClientID"));
		MandatoryUpdate=cursor.getString(cursor.getColumnIndex("MandatoryUpdate"));
		IsUserProvidesOwnPassword=cursor.getString(cursor.getColumnIndex("IsUserProvidesOwnPassword"));
	}
}
