/*
 * Holds one role row of ID, name and privileges text. getContentValue writes it out, and setObject
 * fills it back from the current cursor row under the same column names.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Role {

	public String roleID="", roleName="", privileges="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("RoleID", roleID);
		values.put("RoleName", roleName);
		values.put("Privileges", privileges);
		return values;
	}

	public void setObject(Cursor cursor){
		roleID=cursor.getString(cursor.getColumnIndex("RoleID"));
		roleName=cursor.getString(cursor.getColumnIndex("RoleName"));
		privileges=cursor.getString(cursor.getColumnIndex("Privileges"));
	}
}
