/*
 * Maps one chatbot card to and from a database row keyed by event, user, chat and card id.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * One card of a ChatBotObject; elementList is stored in ChatBotCardElements.
 */
public class ChatBotCard {

	public String eventID="", userID="", entityId="";
	public int chatID, cardID;
	/**
	 * elementList is neither written by getContentValue nor filled by setObject. After a read it
	 * keeps whatever it held before, which is null on a new object.
	 */
	public ArrayList<ChatBotCardElements> elementList;

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("UserID", userID);
		values.put("ChatID", chatID);
		values.put("CardID", cardID);
		values.put("EntityId", entityId);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		userID=cursor.getString(cursor.getColumnIndex("UserID"));
		chatID=cursor.getInt(cursor.getColumnIndex("ChatID"));
		cardID=cursor.getInt(cursor.getColumnIndex("CardID"));
		entityId=cursor.getString(cursor.getColumnIndex("EntityId"));
	}
}
