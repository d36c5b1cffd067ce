/*
 * Copies the five string fields to column values in getContentValue and back from the current
 * cursor row in setObject. The key for ClientId is ClientID, while Id keeps the spelling Id, and
 * both methods must use identical keys.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/** One SSO entry per email domain of a client (SSODetail table). */
public class SSODetail {

	public String ClientId="", Id="", emailDomain="", SSOName="", SSOUrl="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("ClientID", ClientId);
		values.put("Id", Id);
		values.put("EmailDomain", emailDomain);
		values.put("SSOName", SSOName);
		values.put("SSOUrl", SSOUrl);
		return values;
	}

	public void setObject(Cursor cursor){
		ClientId=cursor.getString(cursor.getColumnIndex("ClientID"));
		Id=cursor.getString(cursor.getColumnIndex("Id"));
		emailDomain=cursor.getString(cursor.getColumnIndex("EmailDomain"));
		SSOName=cursor.getString(cursor.getColumnIndex("SSOName"));
		SSOUrl=cursor.getString(cursor.getColumnIndex("SSOUrl"));
	}
}
