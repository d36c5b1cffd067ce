/*
 * Carries one event's mark-safe settings: captions, messages, colour strings, enable flags, the
 * safe and unsafe counts, and two icons stored as raw bytes. setObject fills every field from a
 * positioned Cursor row. The two image getters decode the icon bytes into Bitmaps through
 * UtilClass.getPhoto on demand, so no decoded image is kept in the object.
 */
package ws.e2m.main.models;

import android.database.Cursor;
import android.graphics.Bitmap;

import ws.e2m.main.util.UtilClass;

public class MarkSafeSettings{
	public String eventID,actionStatusColor="",actionNotTakenStatusColor="",allowBroadcast="",assistButtonCaption="";
	/**
	 * Raw image bytes from BLOB columns. Null or zero-length means no icon was stored.
	 */
	public byte[] iconBroadcast=null,iconMarkSafe=null;
	public String isMarkSafeEnable="",isActionStatusEnable="",userGrievancePosting="",defaultMsg="",crisisMsg="",yetToTakenCntMsg="",actionTakenCntMsg="",userActionTakenMsg="";
	/**
	 * These are read with getInt, unlike the text settings.
	 */
	public int countSafe=0,countUnSafe=0;
	

	
	/**
	 * Each named column must exist in the cursor's projection. Text columns that hold null
	 * overwrite the "" defaults with null.
	 */
	public void setObject(Cursor cursor){
		this.eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		this.actionStatusColor=cursor.getString(cursor.getColumnIndex("ActionStatusColor"));
		this.actionNotTakenStatusColor=cursor.getString(cursor.getColumnIndex("ActionNotTakenStatusColor"));
		this.allowBroadcast=cursor.getString(cursor.getColumnIndex("AllowBroadcast"));
		this.assistButtonCaption=cursor.getString(cursor.getColumnIndex("AssistButtonCaption"));
		this.iconBroadcast=cursor.getBlob(cursor.getColumnIndex("IconBroadcast"));
		this.iconMarkSafe=cursor.getBlob(cursor.getColumnIndex("IconMarkSafe"));
		this.isMarkSafeEnable=cursor.getString(cursor.getColumnIndex("IsMarkSafeEnable"));
		this.isActionStatusEnable=cursor.getString(cursor.getColumnIndex("IsActionStatusEnable"));
		this.userGrievancePosting=cursor.getString(cursor.getColumnIndex("UserGrievancePosting"));
		this.defaultMsg=cursor.getString(cursor.getColumnIndex("DefaultMsg"));
		this.crisisMsg=cursor.getString(cursor.getColumnIndex("CrisisMsg"));
		this.yetToTakenCntMsg=cursor.getString(cursor.getColumnIndex("YetToTakenCntMsg"));
		this.actionTakenCntMsg=cursor.getString(cursor.getColumnIndex("ActionTakenCntMsg"));
		this.userActionTakenMsg=cursor.getString(cursor.getColumnIndex("UserActionTakenMsg"));
		this.countSafe=cursor.getInt(cursor.getColumnIndex("CountSafe"));
		this.countUnSafe=cursor.getInt(cursor.getColumnIndex("CountUnSafe"));
	}
	
	/**
	 * Returns null when there are no bytes, so callers must check before drawing. Otherwise
	 * decoding is left entirely to getPhoto.
	 */
	public Bitmap getBroadcastImage(){
		if(iconBroadcast!=null && iconBroadcast.length>0){
			return UtilClass.getInstance().getPhoto(iconBroadcast);
		}
		
		return null;
	}
	
	public Bitmap getMarkSafeImage(){
		if(iconMarkSafe!=null && iconMarkSafe.length>0){
			return UtilClass.getInstance().getPhoto(iconMarkSafe);
		}
		
		return null;
	}
	
}
