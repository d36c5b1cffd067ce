/*
 * Maps a user profile row to ContentValues and back from a Cursor, and decodes Base64 QR images
 * into Bitmaps. The row holds names, contact and location details, social links, visibility and
 * disabled flags, and QR paths. Each of the thirty fields has one column that both getContentValue
 * and setObject use, so the two lists must stay in step. A NULL column comes back as null rather
 * than the empty default. Flags are text, not booleans.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class ProfileUser {

	public String CallingCode="", Country="", CountryID="", CountryName="", MakeMeVisible="", RoleCode="", cannotView="", city="", company="", contactNo="", designation="", email="", facebook="", firstName="", imagePath="", isE2mUser="", isEmailDisabled="", isGameTNCApplied="", isMessagingDisabled="", isPhoneNoDisabled="", lastName="", linkedIn="", privateView="", profile="", qRGamePath="", qRImagePath="", ssoDetails="", state="", twitter="", userID="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("UserID", userID);
		// Several fields use a column with a different name: RoleCode is RoleID, isPhoneNoDisabled
		// is IsPhoneDisabled, qRImagePath is QrImagePath, qRGamePath is QrGamePath and ssoDetails
		// is Ssso_Details. setObject must use the same names.
		values.put("RoleID", RoleCode);
		values.put("FirstName", firstName);
		values.put("LastName", lastName);
		values.put("Email", email);
		values.put("City", city);
		values.put("State", state);
		values.put("Country", Country);
		values.put("CountryID", CountryID);
		values.put("Company", company);
		values.put("ContactNo", contactNo);
		values.put("Designation", designation);
		values.put("Profile", profile);
		values.put("ImagePath", imagePath);
		values.put("QrImagePath", qRImagePath);
		values.put("IsE2mUser", isE2mUser);
		values.put("IsMessagingDisabled", isMessagingDisabled);
		values.put("IsPhoneDisabled", isPhoneNoDisabled);
		values.put("IsEmailDisabled", isEmailDisabled);
		values.put("IsGameTNCApplied", isGameTNCApplied);
		values.put("Facebook", facebook);
		values.put("LinkedIn", linkedIn);
		values.put("Twitter", twitter);
		values.put("PrivateView", privateView);
		values.put("CannotView", cannotView);
		values.put("MakeMeVisible", MakeMeVisible);
		values.put("QrGamePath", qRGamePath);
		values.put("Ssso_Details", ssoDetails);
		values.put("CallingCode", CallingCode);
		values.put("CountryName", CountryName);
		return values;
	}

	public void setObject(Cursor cursor){
		// Every column named in setObject must be present in the cursor's projection.
		userID=cursor.getString(cursor.getColumnIndex("UserID"));
		RoleCode=cursor.getString(cursor.getColumnIndex("RoleID"));
		firstName=cursor.getString(cursor.getColumnIndex("FirstName"));
		lastName=cursor.getString(cursor.getColumnIndex("LastName"));
		email=cursor.getString(cursor.getColumnIndex("Email"));
		city=cursor.getString(cursor.getColumnIndex("City"));
		state=cursor.getString(cursor.getColumnIndex("State"));
		Country=cursor.getString(cursor.getColumnIndex("Country"));
		CountryID=cursor.getString(cursor.getColumnIndex("CountryID"));
		company=cursor.getString(cursor.getColumnIndex("Company"));
		contactNo=cursor.getString(cursor.getColumnIndex("ContactNo"));
		designation=cursor.getString(cursor.getColumnIndex("Designation"));
		profile=cursor.getString(cursor.getColumnIndex("Profile"));
		imagePath=cursor.getString(cursor.getColumnIndex("ImagePath"));
		qRImagePath=cursor.getString(cursor.getColumnIndex("QrImagePath"));
		isE2mUser=cursor.getString(cursor.getColumnIndex("IsE2mUser"));
		isMessagingDisabled=cursor.getString(cursor.getColumnIndex("IsMessagingDisabled"));
		isPhoneNoDisabled=cursor.getString(cursor.getColumnIndex("IsPhoneDisabled"));
		isEmailDisabled=cursor.getString(cursor.getColumnIndex("IsEmailDisabled"));
		isGameTNCApplied=cursor.getString(cursor.getColumnIndex("IsGameTNCApplied"));
		facebook=cursor.getString(cursor.getColumnIndex("Facebook"));
		linkedIn=cursor.getString(cursor.getColumnIndex("LinkedIn"));
		twitter=cursor.getString(cursor.getColumnIndex("Twitter"));
		privateView=cursor.getString(cursor.getColumnIndex("PrivateView"));
		cannotView=cursor.getString(cursor.getColumnIndex("CannotView"));
		MakeMeVisible=cursor.getString(cursor.getColumnIndex("MakeMeVisible"));
		qRGamePath=cursor.getString(cursor.getColumnIndex("QrGamePath"));
		ssoDetails=cursor.getString(cursor.getColumnIndex("Ssso_Details"));
		CallingCode=cursor.getString(cursor.getColumnIndex("CallingCode"));
		CountryName=cursor.getString(cursor.getColumnIndex("CountryName"));
	}

	/** Decodes a QR image kept as a Base64 string (qRImagePath, qRGamePath); null if there is none. */
	public Bitmap getImageBitmapQRImage(String base64){
		// A null or all-blank string, such as "  ", trims to length 0 and returns null without any
		// decoding.
		if(base64==null || base64.trim().length()==0)
			return null;
		try{
			// Base64.decode throws IllegalArgumentException on bad padding, and the catch below
			// turns that into null.
			byte[] bytes=Base64.decode(base64, Base64.DEFAULT);
			// decodeByteArray returns null when the bytes are not an image it can decode, so a
			// valid Base64 string of non-image data also yields null.
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}catch(IllegalArgumentException e){
			return null;
		}
	}
}
