/*
 * Represents one menu entry for an event. The constructor sets every field to "". getContentValue
 * and setObject map only five of them (ID, name, type and the two display orders), so ItemIDs,
 * ChildID, MenuLocalPath and the more-menu fields are neither stored nor loaded here.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Menu {

	public String menuID, menuName, menuType, displayOrder, layoutDisplayorder,ItemIDs,ChildID,MenuLocalPath,IsSystemMenu,IsMoreMenu,MoreMenuDisplayOrder; 
	public Menu(){
		menuID="";
		menuName="";
		menuType="";
		displayOrder="";
		layoutDisplayorder="";
		ItemIDs="";
		ChildID="";
		MenuLocalPath="";
		IsSystemMenu="";
		IsMoreMenu="";
		MoreMenuDisplayOrder="";
	}
	
	public String toString(){
		return "menuID: "+this.menuID+" menuName: "+this.menuName+" menuType: "+this.menuType+" displayOrder: "+this.displayOrder+" layoutDisplayorder: "+this.layoutDisplayorder;
	}
	
	
	/**
	 * The event ID comes from the caller rather than from the object. UserID is always written as
	 * the fixed text "1".
	 */
	public ContentValues getContentValue(String eventID){
		ContentValues values = new ContentValues();
		values.put("MenuID", menuID);
		values.put("EventID", eventID);
		values.put("UserID", "1"); 
		values.put("MenuName",menuName);
		values.put("MenuType", menuType);
		values.put("DisplayOrder", displayOrder);
		values.put("LayoutDisplayorder", layoutDisplayorder);
		
		return values;
	}
	
	/**
	 * Reads back the same five columns that getContentValue writes. The other fields keep their
	 * current values, which are "" on a new object.
	 */
	public void setObject(Cursor cursor){
		menuID=cursor.getString(cursor.getColumnIndex("MenuID"));
		menuName=cursor.getString(cursor.getColumnIndex("MenuName"));
		menuType=cursor.getString(cursor.getColumnIndex("MenuType"));
		displayOrder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
		layoutDisplayorder=cursor.getString(cursor.getColumnIndex("LayoutDisplayorder"));
	}
}
