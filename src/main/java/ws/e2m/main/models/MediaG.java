/*
 * Moves one gallery item, with its caption, category, file path, likes, comment count and dates,
 * to and from an eleven-column database row. getContentValue writes the row, and setObject reads
 * it back from a cursor positioned on that row.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A photo or a video of the event's gallery; the columns Photo_Gallery and Video_Gallery share. */
public class MediaG {

	public String eventID="", ID="", caption="", category="", filepath="", likedUsers="", totalComment="", totalLike="", PublishedDate="",
			createdDate="", userID="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("ID", ID);
		values.put("Caption", caption);
		values.put("Category", category);
		// filepath is stored under UrlPath, and setObject reads that same key back.
		values.put("UrlPath", filepath);
		values.put("LikedUsers", likedUsers);
		values.put("TotalComment", totalComment);
		values.put("TotalLike", totalLike);
		values.put("PublishedDate", PublishedDate);
		values.put("CreatedDate", createdDate);
		// userID goes to the key UserId. likedUsers, totalLike and totalComment also stay text, so
		// counts are neither checked nor summed here.
		values.put("UserId", userID);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		ID=cursor.getString(cursor.getColumnIndex("ID"));
		caption=cursor.getString(cursor.getColumnIndex("Caption"));
		category=cursor.getString(cursor.getColumnIndex("Category"));
		filepath=cursor.getString(cursor.getColumnIndex("UrlPath"));
		likedUsers=cursor.getString(cursor.getColumnIndex("LikedUsers"));
		totalComment=cursor.getString(cursor.getColumnIndex("TotalComment"));
		totalLike=cursor.getString(cursor.getColumnIndex("TotalLike"));
		PublishedDate=cursor.getString(cursor.getColumnIndex("PublishedDate"));
		createdDate=cursor.getString(cursor.getColumnIndex("CreatedDate"));
		userID=cursor.getString(cursor.getColumnIndex("UserId"));
	}
}
