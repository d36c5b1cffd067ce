package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/** A note on one page of a PDF. noteid is the table's autoincrement key, so it is read but never written. */
public class PdfNote {

	public int noteid;
	public String pdfPath="", pdfName="", page="", date="", description="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("PdfPath", pdfPath);
		values.put("PdfName", pdfName);
		values.put("Page", page);
		values.put("Date", date);
		values.put("Description", description);
		return values;
	}

	public void setObject(Cursor cursor){
		noteid=cursor.getInt(cursor.getColumnIndex("noteid"));
		pdfPath=cursor.getString(cursor.getColumnIndex("PdfPath"));
		pdfName=cursor.getString(cursor.getColumnIndex("PdfName"));
		page=cursor.getString(cursor.getColumnIndex("Page"));
		date=cursor.getString(cursor.getColumnIndex("Date"));
		description=cursor.getString(cursor.getColumnIndex("Description"));
	}
}
