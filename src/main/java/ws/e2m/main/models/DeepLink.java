/*
 * Holds one deep link as ten strings and maps it to and from a database row with identically named
 * columns. DeepLinkForAlert and DeepLinkForBanner extend it without adding members, so both tables
 * share this exact column set and these two methods. A column change here therefore changes both
 * tables.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A deep link from an alert or a banner into the app; the columns of TableDeepLinkForAlert and TableDeepLinkForBanner. */
public class DeepLink {

	public String DeeplinkInstanceId="", EventID="", ID="", IsSystemMenu="", LinkType="", MappedMenu="", MenuCode="", Name="", ParentID="", ParentTypeID="";

	/**
	 * The put order differs from the field order but has no effect, since values are keyed by
	 * column name.
	 */
	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", EventID);
		values.put("ID", ID);
		values.put("Name", Name);
		values.put("ParentID", ParentID);
		values.put("DeeplinkInstanceId", DeeplinkInstanceId);
		values.put("LinkType", LinkType);
		values.put("MenuCode", MenuCode);
		values.put("ParentTypeID", ParentTypeID);
		values.put("IsSystemMenu", IsSystemMenu);
		values.put("MappedMenu", MappedMenu);
		return values;
	}

	/**
	 * Fills all ten fields from the cursor's current row, which the caller must already have
	 * positioned.
	 */
	public void setObject(Cursor cursor){
		EventID=cursor.getString(cursor.getColumnIndex("EventID"));
		ID=cursor.getString(cursor.getColumnIndex("ID"));
		Name=cursor.getString(cursor.getColumnIndex("Name"));
		ParentID=cursor.getString(cursor.getColumnIndex("ParentID"));
		DeeplinkInstanceId=cursor.getString(cursor.getColumnIndex("DeeplinkInstanceId"));
		LinkType=cursor.getString(cursor.getColumnIndex("LinkType"));
		MenuCode=cursor.getString(cursor.getColumnIndex("MenuCode"));
		ParentTypeID=cursor.getString(cursor.getColumnIndex("ParentTypeID"));
		IsSystemMenu=cursor.getString(cursor.getColumnIndex("IsSystemMenu"));
		MappedMenu=cursor.getString(cursor.getColumnIndex("MappedMenu"));
	}
}
