/*
 * Holds one resource row and copies it to and from the database columns. getContentValue puts
 * nineteen of the string fields under their column names, and setObject reads the same nineteen
 * back from the current cursor row. Field and column names differ in places, such as resourceId
 * under ResourceID, isEncrypted under IsEncrypted and ssoID under SSO_ID, so any edit must change
 * both methods together.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class Resource {

	/**
	 * The category fields (categoryCaption, categoryId, categoryName, categoryTitlecaption) and
	 * resdownloadCount are not among the columns either method touches, so they hold only what
	 * other code assigns in memory.
	 */
	public String FileAttribute="", IsEventBrif="", IsInternal="", IsPresentation="", LastModifiedDate="", TypeID="", TypeName="", ViewCount="", categoryCaption="", categoryId="", categoryName="", categoryTitlecaption="", entityType="", eventID="", instanceID="", isFile="", isSecured="", resdownloadCount="", resourceId="", resourceName="", resourceTypeID="", resourceURL="", ssoID="", isEncrypted="";
	/**
	 * Neither method persists this flag; setObject leaves it untouched, so it keeps whatever this
	 * instance already had, which is false for a new one.
	 */
	public boolean isCategory = false;

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("ResourceID", resourceId);
		values.put("entityType", entityType);
		values.put("InstanceID", instanceID);
		values.put("isFile", isFile);
		values.put("IsPresentation", IsPresentation);
		values.put("ResourceName", resourceName);
		values.put("ResourceURL", resourceURL);
		values.put("ResourceTypeID", resourceTypeID);
		values.put("FileAttribute", FileAttribute);
		values.put("TypeID", TypeID);
		values.put("IsEventBrif", IsEventBrif);
		values.put("IsInternal", IsInternal);
		values.put("LastModifiedDate", LastModifiedDate);
		values.put("TypeName", TypeName);
		values.put("ViewCount", ViewCount);
		values.put("IsEncrypted", isEncrypted);
		values.put("IsSecured", isSecured);
		values.put("SSO_ID", ssoID);
		return values;
	}

	/**
	 * Requires the cursor to be on a row whose columns include all nineteen names.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		resourceId=cursor.getString(cursor.getColumnIndex("ResourceID"));
		entityType=cursor.getString(cursor.getColumnIndex("entityType"));
		instanceID=cursor.getString(cursor.getColumnIndex("InstanceID"));
		isFile=cursor.getString(cursor.getColumnIndex("isFile"));
		IsPresentation=cursor.getString(cursor.getColumnIndex("IsPresentation"));
		resourceName=cursor.getString(cursor.getColumnIndex("ResourceName"));
		resourceURL=cursor.getString(cursor.getColumnIndex("ResourceURL"));
		resourceTypeID=cursor.getString(cursor.getColumnIndex("ResourceTypeID"));
		FileAttribute=cursor.getString(cursor.getColumnIndex("FileAttribute"));
		TypeID=cursor.getString(cursor.getColumnIndex("TypeID"));
		IsEventBrif=cursor.getString(cursor.getColumnIndex("IsEventBrif"));
		IsInternal=cursor.getString(cursor.getColumnIndex("IsInternal"));
		LastModifiedDate=cursor.getString(cursor.getColumnIndex("LastModifiedDate"));
		TypeName=cursor.getString(cursor.getColumnIndex("TypeName"));
		ViewCount=cursor.getString(cursor.getColumnIndex("ViewCount"));
		isEncrypted=cursor.getString(cursor.getColumnIndex("IsEncrypted"));
		isSecured=cursor.getString(cursor.getColumnIndex("IsSecured"));
		ssoID=cursor.getString(cursor.getColumnIndex("SSO_ID"));
	}
}
