/*
 * Loads a named content entry's category and body text from the cursor's current row; read only.
 */
package ws.e2m.main.models;

import android.database.Cursor;

public class AppContent {

	public String Category="", Content="", Name="";

	public void setObject(Cursor cursor){
		Name=cursor.getString(cursor.getColumnIndex("Name"));
		Category=cursor.getString(cursor.getColumnIndex("Category"));
		Content=cursor.getString(cursor.getColumnIndex("Content"));
	}
}
