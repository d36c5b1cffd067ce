/*
 * Maps one chatbot option row to and from its fields, mixing strings with the integer ID, ParentID
 * and cardType.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class ChatBotOption {

	public String EventID="", UserID="", ChatID="", ActionIDS="", ActionText="", cardDetailsID="";
	/**
	 * ID, ParentID and cardType are ints, so any of them left unset is written as 0 rather than
	 * left empty.
	 */
	public int ID, ParentID, cardType;

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", EventID);
		values.put("UserID", UserID);
		values.put("ChatID", ChatID);
		values.put("ID", ID);
		values.put("ParentID", ParentID);
		values.put("ActionIDS", ActionIDS);
		values.put("ActionText", ActionText);
		values.put("CardType", cardType);
		// cardDetailsID is stored in the CardDetails column and cardType in CardType, the same
		// column names ChatBot uses for its card values.
		values.put("CardDetails", cardDetailsID);
		return values;
	}

	public void setObject(Cursor cursor){
		EventID=cursor.getString(cursor.getColumnIndex("EventID"));
		UserID=cursor.getString(cursor.getColumnIndex("UserID"));
		ChatID=cursor.getString(cursor.getColumnIndex("ChatID"));
		ID=cursor.getInt(cursor.getColumnIndex("ID"));
		ParentID=cursor.getInt(cursor.getColumnIndex("ParentID"));
		ActionIDS=cursor.getString(cursor.getColumnIndex("ActionIDS"));
		ActionText=cursor.getString(cursor.getColumnIndex("ActionText"));
		cardType=cursor.getInt(cursor.getColumnIndex("CardType"));
		cardDetailsID=cursor.getString(cursor.getColumnIndex("CardDetails"));
	}
}
