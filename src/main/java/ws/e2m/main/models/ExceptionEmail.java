/*
 * One ID and email row per client, stored and read back through matching column maps; ClientId
 * maps to ClientID and email to Email.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class ExceptionEmail {

	public String ClientId="", Id="", email="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("ClientID", ClientId);
		values.put("Id", Id);
		values.put("Email", email);
		return values;
	}

	public void setObject(Cursor cursor){
		ClientId=cursor.getString(cursor.getColumnIndex("ClientID"));
		Id=cursor.getString(cursor.getColumnIndex("Id"));
		email=cursor.getString(cursor.getColumnIndex("Email"));
	}
}
