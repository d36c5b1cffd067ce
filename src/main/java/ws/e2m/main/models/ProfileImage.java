/*
 * Maps a profile image row (URL, default flag, name and last modified date) to ContentValues and
 * back from a Cursor. DisplayOrder is the one integer column: it is written as an int and read
 * with getInt.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;

public class ProfileImage {

	public String EventID="", ID="", ImageUrl="", IsDefault="", LastModifiedDate="", Name="", UserID="";
	/** A picked photo not uploaded yet. */
	public Bitmap bitmap;
	/**
	 * isAdd and profileImageIndex, like bitmap, have no column. getContentValue omits them, and
	 * setObject leaves them at false and -1.
	 */
	public boolean isAdd = false;
	public int profileImageIndex = -1;
	public int DisplayOrder = 0;

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("UserID", UserID);
		values.put("ID", ID);
		values.put("ImageUrl", ImageUrl);
		values.put("DisplayOrder", DisplayOrder);
		values.put("IsDefault", IsDefault);
		values.put("Name", Name);
		values.put("EventID", EventID);
		values.put("LastModifiedDate", LastModifiedDate);
		return values;
	}

	public void setObject(Cursor cursor){
		UserID=cursor.getString(cursor.getColumnIndex("UserID"));
		ID=cursor.getString(cursor.getColumnIndex("ID"));
		ImageUrl=cursor.getString(cursor.getColumnIndex("ImageUrl"));
		DisplayOrder=cursor.getInt(cursor.getColumnIndex("DisplayOrder"));
		IsDefault=cursor.getString(cursor.getColumnIndex("IsDefault"));
		Name=cursor.getString(cursor.getColumnIndex("Name"));
		EventID=cursor.getString(cursor.getColumnIndex("EventID"));
		LastModifiedDate=cursor.getString(cursor.getColumnIndex("LastModifiedDate"));
	}
}
