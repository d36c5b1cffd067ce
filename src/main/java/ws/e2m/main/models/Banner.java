/*
 * Holds one banner's text fields plus its image bytes. getContentValue stores the bytes under
 * "img" and setObject reads them back with getBlob. getBtimap decodes them into a Bitmap only when
 * asked and caches the result in bmp.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Banner {

	public String BannerImagePathData="", bannerID="", eventID="", interval="", name="", url="";
	public Bitmap bmp;
	public byte[] blob;

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventId", eventID);
		values.put("BannerId", bannerID);
		values.put("BannerName", name);
		values.put("BannerData", BannerImagePathData);
		values.put("Interval", interval);
		values.put("URL", url);
		values.put("img", blob);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventId"));
		bannerID=cursor.getString(cursor.getColumnIndex("BannerId"));
		name=cursor.getString(cursor.getColumnIndex("BannerName"));
		BannerImagePathData=cursor.getString(cursor.getColumnIndex("BannerData"));
		interval=cursor.getString(cursor.getColumnIndex("Interval"));
		url=cursor.getString(cursor.getColumnIndex("URL"));
		blob=cursor.getBlob(cursor.getColumnIndex("img"));
	}

	/** The banner image, decoded from blob on first use. */
	public Bitmap getBtimap(){
		// Decodes again only when no bitmap is cached or the cached one was recycled, and only if
		// blob has bytes. With blob null or empty it returns bmp as it is, which may be null.
		// setObject does not clear bmp, so a new blob takes effect only once bmp is null or
		// recycled.
		if((bmp==null || bmp.isRecycled()) && blob!=null && blob.length>0)
			bmp=BitmapFactory.decodeByteArray(blob, 0, blob.length);
		return bmp;
	}
}
