/*
 * Maps one option's result for a question (question text, option value, answer count and colour)
 * to ContentValues and back from a Cursor, with each column named like its field. AnswerCount and
 * OptionColor are text, so a count must be parsed before any arithmetic.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class PollResults {

	public String QuestionText="", QuestionID="", OptionValue="", AnswerCount="", OptionColor="";

	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("QuestionText", QuestionText);
		values.put("QuestionID", QuestionID);
		values.put("OptionValue", OptionValue);
		values.put("AnswerCount", AnswerCount);
		values.put("OptionColor", OptionColor);
		return values;
	}

	public void setObject(Cursor cursor){
		QuestionText=cursor.getString(cursor.getColumnIndex("QuestionText"));
		QuestionID=cursor.getString(cursor.getColumnIndex("QuestionID"));
		OptionValue=cursor.getString(cursor.getColumnIndex("OptionValue"));
		AnswerCount=cursor.getString(cursor.getColumnIndex("AnswerCount"));
		OptionColor=cursor.getString(cursor.getColumnIndex("OptionColor"));
	}
}
