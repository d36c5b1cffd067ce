/*
 * Models one message in a node's thread, loaded column by column from a Cursor row by setObject.
 * Replies can hang off a message through commentList. colorCode and displayTime are display values
 * that setObject never sets. The file and thumbnail name and data fields ride along with the row,
 * so one object carries both the message and its attachment text.
 */
package ws.e2m.main.models;

import android.database.Cursor;
import android.graphics.Color;

import java.util.ArrayList;

public class NodeDetails {

	/**
	 * Starts null, unlike the other text fields, which start as "".
	 */
	public String EventID;
	public String ID="",NodeMessageID="",ParentNodeMessageID="",NodeID="",UserID="",MessageType="",MessageText="",IPFromUserID="",
			CreatedDate="",CFile="",File_Thumbnail="",StarredUsers="",SessionID="",IsStarred="",SortedDate="",LastPostedUserName="",UserImg="",fName="",lName="";
	/**
	 * Null until a caller assigns a list, so it must be created before any reply is added.
	 */
	public ArrayList<NodeDetails> commentList=null;
	/**
	 * Dark grey unless a caller assigns another colour; setObject does not change it.
	 */
	public int colorCode=Color.DKGRAY;
	public String displayTime="";
	/**
	 * sendStatus defaults to the text "true" and is replaced by the IsSend column in setObject.
	 */
	public String sendStatus="true",fileName="",fileData="",thumbName="",thumbData="";
	public NodeDetails(){
	}
	
	@Override
	public String toString(){
		return "ID :"+NodeMessageID+"  IsStarred :"+IsStarred;
	}
	
	/**
	 * The cursor must be positioned on a row that has every column named here. sendStatus comes
	 * from the IsSend column. LastPostedUserName, UserImg, fName, lName, commentList, colorCode
	 * and displayTime are left untouched.
	 */
	public void setObject(Cursor cursor){
		this.EventID=cursor.getString(cursor.getColumnIndex("EventID"));
		this.ID=cursor.getString(cursor.getColumnIndex("ID"));
		this.NodeMessageID=cursor.getString(cursor.getColumnIndex("NodeMessageID"));
		this.ParentNodeMessageID=cursor.getString(cursor.getColumnIndex("ParentNodeMessageID"));
		this.NodeID=cursor.getString(cursor.getColumnIndex("NodeID"));
		this.UserID=cursor.getString(cursor.getColumnIndex("UserID"));
		this.MessageType=cursor.getString(cursor.getColumnIndex("MessageType"));
		this.MessageText=cursor.getString(cursor.getColumnIndex("MessageText"));
		this.IPFromUserID=cursor.getString(cursor.getColumnIndex("IPFromUserID"));
		this.CreatedDate=cursor.getString(cursor.getColumnIndex("CreatedDate"));
		this.SortedDate=cursor.getString(cursor.getColumnIndex("SortedDate"));
		this.CFile=cursor.getString(cursor.getColumnIndex("CFile"));
		this.File_Thumbnail=cursor.getString(cursor.getColumnIndex("File_Thumbnail"));
		this.StarredUsers=cursor.getString(cursor.getColumnIndex("StarredUsers"));
		this.SessionID=cursor.getString(cursor.getColumnIndex("SessionID"));
		this.IsStarred=cursor.getString(cursor.getColumnIndex("IsStarred"));
		this.sendStatus=cursor.getString(cursor.getColumnIndex("IsSend"));
		this.fileName=cursor.getString(cursor.getColumnIndex("FileName"));
		this.fileData=cursor.getString(cursor.getColumnIndex("FileData"));
		this.thumbName=cursor.getString(cursor.getColumnIndex("ThumbName"));
		this.thumbData=cursor.getString(cursor.getColumnIndex("ThumbData"));
	}
}
