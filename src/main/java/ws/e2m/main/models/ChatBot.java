/*
 * Converts one chatbot reply between its fields and a database row, with seven strings and an
 * integer CardType.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One bot reply row. CardType -1 marks a plain message entry, -2 the options entry.
 */
public class ChatBot {

	public String EventID="", ChatID="", UserID="", TimeStamp="", Context="", Message="", CardDetails="";
	public int CardType;

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", EventID);
		values.put("ChatID", ChatID);
		values.put("UserID", UserID);
		values.put("TimeStamp", TimeStamp);
		values.put("Context", Context);
		// Message is stored in the ResponseOrderText column and setObject reads it back from
		// there, so both sides must use that name.
		values.put("ResponseOrderText", Message);
		values.put("CardType", CardType);
		values.put("CardDetails", CardDetails);
		return values;
	}

	public void setObject(Cursor cursor){
		EventID=cursor.getString(cursor.getColumnIndex("EventID"));
		ChatID=cursor.getString(cursor.getColumnIndex("ChatID"));
		UserID=cursor.getString(cursor.getColumnIndex("UserID"));
		TimeStamp=cursor.getString(cursor.getColumnIndex("TimeStamp"));
		Context=cursor.getString(cursor.getColumnIndex("Context"));
		Message=cursor.getString(cursor.getColumnIndex("ResponseOrderText"));
		// CardType is written as an integer and read with getInt. Left unset it is 0, which is
		// neither of the negative markers.
		CardType=cursor.getInt(cursor.getColumnIndex("CardType"));
		CardDetails=cursor.getString(cursor.getColumnIndex("CardDetails"));
	}
}
