/*
 * Copies one wall comment, with its text, author, date and the ID of the photo it belongs to, to
 * and from six text columns.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A comment on a wall photo or video; the columns of PhotoWall_Comment and VideoWall_Comment. */
public class MediaWallComments {

	public String EventID="", Comment="", CommentId="", CreatedDate="", PhotoId="", UserId="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", EventID);
		values.put("Comment", Comment);
		// The field CommentId is stored under the key CommentID, with a capital D, and setObject
		// reads it back under the same spelling. The other keys match their field names.
		values.put("CommentID", CommentId);
		values.put("CreatedDate", CreatedDate);
		values.put("PhotoId", PhotoId);
		values.put("UserId", UserId);
		return values;
	}

	public void setObject(Cursor cursor){
		EventID=cursor.getString(cursor.getColumnIndex("EventID"));
		Comment=cursor.getString(cursor.getColumnIndex("Comment"));
		CommentId=cursor.getString(cursor.getColumnIndex("CommentID"));
		CreatedDate=cursor.getString(cursor.getColumnIndex("CreatedDate"));
		PhotoId=cursor.getString(cursor.getColumnIndex("PhotoId"));
		UserId=cursor.getString(cursor.getColumnIndex("UserId"));
	}
}
