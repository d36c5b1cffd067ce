/*
 * Maps one element of a chatbot card, a typed label and value, to and from a database row.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class ChatBotCardElements {

	public String eventID="", userID="", eType="", eValue="", eLabel="";
	/**
	 * chatID, cardID and eID are written and read as integers. ChatID and CardID are the same
	 * column names that ChatBotCard stores.
	 */
	public int chatID, cardID, eID;

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("UserID", userID);
		values.put("ChatID", chatID);
		values.put("CardID", cardID);
		values.put("EID", eID);
		values.put("ELabel", eLabel);
		values.put("EType", eType);
		values.put("EValue", eValue);
		return values;
	}

	/**
	 * Fills all eight fields from the cursor's current row.
	 */
	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		userID=cursor.getString(cursor.getColumnIndex("UserID"));
		chatID=cursor.getInt(cursor.getColumnIndex("ChatID"));
		cardID=cursor.getInt(cursor.getColumnIndex("CardID"));
		eID=cursor.getInt(cursor.getColumnIndex("EID"));
		eLabel=cursor.getString(cursor.getColumnIndex("ELabel"));
		eType=cursor.getString(cursor.getColumnIndex("EType"));
		eValue=cursor.getString(cursor.getColumnIndex("EValue"));
	}
}
