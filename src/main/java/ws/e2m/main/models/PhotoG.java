package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A photo of the event's gallery, stored in Photo_Gallery with its poster's profile flag and anonymous name. */
public class PhotoG extends MediaG {

	public String IsProfileAvailable="", AnonymousName="";

	@Override
	public ContentValues getContentValue(){
		ContentValues values = super.getContentValue();
		values.put("IsProfileAvailable", IsProfileAvailable);
		values.put("AnonymousName", AnonymousName);
		return values;
	}

	@Override
	public void setObject(Cursor cursor){
		super.setObject(cursor);
		IsProfileAvailable=cursor.getString(cursor.getColumnIndex("IsProfileAvailable"));
		AnonymousName=cursor.getString(cursor.getColumnIndex("AnonymousName"));
	}
}
