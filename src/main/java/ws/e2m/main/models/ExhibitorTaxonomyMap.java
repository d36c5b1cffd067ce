/*
 * Link row pairing an exhibitor ID with a taxonomy ID and a display order; it has no key field of
 * its own beyond the two IDs.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class ExhibitorTaxonomyMap {

	public String exhibitorID="", taxonomyID="", displayOrder="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("ExhibitorID", exhibitorID);
		values.put("TaxonomyID", taxonomyID);
		values.put("DisplayOrder", displayOrder);
		return values;
	}

	public void setObject(Cursor cursor){
		exhibitorID=cursor.getString(cursor.getColumnIndex("ExhibitorID"));
		taxonomyID=cursor.getString(cursor.getColumnIndex("TaxonomyID"));
		displayOrder=cursor.getString(cursor.getColumnIndex("DisplayOrder"));
	}
}
