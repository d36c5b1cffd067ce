package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * One chat row: a user query or a bot message. type is the template type ("text", "button",
 * "quick-replies", "card", "list", "query", ...); cardList is stored in its own tables.
 */
public class ChatBotObject {

	public String eventID="", userID="", type="", message="", entityType="", recipientID="", isViewMore="";
	public int chatID;
	public ArrayList<ChatBotCard> cardList;

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("UserID", userID);
		values.put("ChatID", chatID);
		values.put("ObjectType", type);
		values.put("Message", message);
		values.put("EntityType", entityType);
		values.put("RecipientID", recipientID);
		values.put("IsViewMore", isViewMore);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		userID=cursor.getString(cursor.getColumnIndex("UserID"));
		chatID=cursor.getInt(cursor.getColumnIndex("ChatID"));
		type=cursor.getString(cursor.getColumnIndex("ObjectType"));
		message=cursor.getString(cursor.getColumnIndex("Message"));
		entityType=cursor.getString(cursor.getColumnIndex("EntityType"));
		recipientID=cursor.getString(cursor.getColumnIndex("RecipientID"));
		isViewMore=cursor.getString(cursor.getColumnIndex("IsViewMore"));
	}
}
