/*
 * Converts one author between twenty-two string fields and a database row. getContentValue writes
 * all the fields unchanged, storing AuthorType under the column "AuthorTypeID". setObject reads
 * the same columns back and runs the name, contact, profile, company, location and social-link
 * columns through UtilClass.dataDecryption. eventID, AuthorID, AuthorType, ParentID, Papers and
 * displayOrder are taken exactly as read.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;
import ws.e2m.main.util.UtilClass;

public class Author {

	/**
	 * AuthorType maps to the column "AuthorTypeID", so renaming either side means changing both
	 * getContentValue and setObject together.
	 */
	public String AuthorID="", AuthorName="", AuthorType="", City="", Company="", Country="", Department="", Designation="", Email="", Facebook="", FirstName="", ImageURL="", LastName="", LinkedIn="", Papers="", ParentID="", Profile="", Salutation="", State="", Twitter="", displayOrder="", eventID="";

	/**
	 * Each field goes in as held; no UtilClass call is made on the way out.
	 */
	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("AuthorID", AuthorID);
		values.put("AuthorName", AuthorName);
		values.put("FirstName", FirstName);
		values.put("LastName", LastName);
		values.put("Salutation", Salutation);
		values.put("ImageURL", ImageURL);
		values.put("Email", Email);
		values.put("Profile", Profile);
		values.put("Designation", Designation);
		values.put("Department", Department);
		values.put("AuthorTypeID", AuthorType);
		values.put("ParentID", ParentID);
		values.put("Papers", Papers);
		values.put("Company", Company);
		values.put("City", City);
		values.put("State", State);
		values.put("Country", Country);
		values.put("Facebook", Facebook);
		values.put("LinkedIn", LinkedIn);
		values.put("Twitter", Twitter);
		values.put("DisplayOrder", displayOrder);
		return values;
	}

	/**
	 * The cursor must already be on a row. ImageURL and Salutation also pass through
	 * dataDecryption, alongside the name and contact columns.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		AuthorID=cursor.getString(cursor.getColumnIndex("AuthorID"));
		AuthorName=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("AuthorName")));
		FirstName=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("FirstName")));
		LastName=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("LastName")));
		Salutation=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Salutation")));
		ImageURL=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("ImageURL")));
		Email=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Email")));
		Profile=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Profile")));
		Designation=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Designation")));
		Department=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Department")));
		// The type ID, parent ID, Papers and display order are read as stored, without decryption.
		AuthorType=cursor.getString(cursor.getColumnIndex("AuthorTypeID"));
		ParentID=cursor.getString(cursor.getColumnIndex("ParentID"));
		Papers=cursor.getString(cursor.getColumnIndex("Papers"));
		Company=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Company")));
		City=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("City")));
		State=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("State")));
		Country=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Country")));
		Facebook=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Facebook")));
		LinkedIn=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("LinkedIn")));
		Twitter=UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Twitter")));
		displayOrder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
	}
}
