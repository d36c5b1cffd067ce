/*
 * Holds one social wall post row and converts it to and from the database. getContentValue and
 * setObject share one column map, with ownerName under Owner, ownerImagePath under OwnerImage and
 * CreatedDate under CREATEDDATE. setObject also rebuilds mentionAttendes from the topic text,
 * while the list itself is never stored.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

public class Forum {

	public String AnonymousName="", CreatedDate="", IsProfileAvailable="", comment="", commentCount="", dateTime="", description="", eventID="", forumID="", likeBy="", likes="", mentionBy="", ownerID="", ownerImagePath="", ownerName="", ownerType="", parentID="", thumbHeight="", thumbWidth="";
	/** null while the post has no topic: the social wall shows its topic line only when it is set. */
	public String topic;
	/** The "@" words of topic in order; the n-th matches the n-th ID in mentionBy. */
	public ArrayList<String> mentionAttendes = new ArrayList<>();

	/**
	 * topic may be null and is put as null, unlike the "" defaults of the other fields;
	 * mentionAttendes is left out because setObject derives it.
	 */
	public ContentValues getContentValue(){
		ContentValues values = new ContentValues();
		values.put("EventID", eventID);
		values.put("ForumID", forumID);
		values.put("ParentID", parentID);
		values.put("Topic", topic);
		values.put("DateTime", dateTime);
		values.put("Description", description);
		values.put("Comment", comment);
		values.put("CommentCount", commentCount);
		values.put("OwnerID", ownerID);
		values.put("Owner", ownerName);
		values.put("OwnerImage", ownerImagePath);
		values.put("OwnerType", ownerType);
		values.put("Likes", likes);
		values.put("LikeBy", likeBy);
		values.put("MentionBy", mentionBy);
		values.put("CREATEDDATE", CreatedDate);
		values.put("ThumbWidth", thumbWidth);
		values.put("ThumbHeight", thumbHeight);
		values.put("IsProfileAvailable", IsProfileAvailable);
		values.put("AnonymousName", AnonymousName);
		return values;
	}

	public void setObject(Cursor cursor){
		eventID=cursor.getString(cursor.getColumnIndex("EventID"));
		forumID=cursor.getString(cursor.getColumnIndex("ForumID"));
		parentID=cursor.getString(cursor.getColumnIndex("ParentID"));
		topic=cursor.getString(cursor.getColumnIndex("Topic"));
		dateTime=cursor.getString(cursor.getColumnIndex("DateTime"));
		description=cursor.getString(cursor.getColumnIndex("Description"));
		comment=cursor.getString(cursor.getColumnIndex("Comment"));
		commentCount=cursor.getString(cursor.getColumnIndex("CommentCount"));
		ownerID=cursor.getString(cursor.getColumnIndex("OwnerID"));
		ownerName=cursor.getString(cursor.getColumnIndex("Owner"));
		ownerImagePath=cursor.getString(cursor.getColumnIndex("OwnerImage"));
		ownerType=cursor.getString(cursor.getColumnIndex("OwnerType"));
		likes=cursor.getString(cursor.getColumnIndex("Likes"));
		likeBy=cursor.getString(cursor.getColumnIndex("LikeBy"));
		mentionBy=cursor.getString(cursor.getColumnIndex("MentionBy"));
		CreatedDate=cursor.getString(cursor.getColumnIndex("CREATEDDATE"));
		thumbWidth=cursor.getString(cursor.getColumnIndex("ThumbWidth"));
		thumbHeight=cursor.getString(cursor.getColumnIndex("ThumbHeight"));
		IsProfileAvailable=cursor.getString(cursor.getColumnIndex("IsProfileAvailable"));
		AnonymousName=cursor.getString(cursor.getColumnIndex("AnonymousName"));
		// Cleared first so that reading another row into the same object does not keep the earlier
		// row's mentions.
		mentionAttendes.clear();
		// The trimmed topic is split on each single whitespace character, so "Hi @Ann, see @Bo"
		// gives "@Ann," and "@Bo": punctuation stays on the word, a word with @ in the middle is
		// skipped, and empty pieces from doubled spaces fail the startsWith test.
		if(topic!=null)
			for(String word : topic.trim().split("\\s"))
				if(word.startsWith("@"))
					mentionAttendes.add(word);
	}
}
