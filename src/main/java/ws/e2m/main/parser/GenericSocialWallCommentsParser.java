/*
 * Applies a social wall comment sync payload for one event and stores each comment as a Forum row.
 * The payload's LastModifiedDate is recorded under the COMMENT key, and IDs under Deleted are
 * removed by ForumID. Data, given as an array or a single object, is converted by getComment and
 * inserted row by row with insertForum. Every parsed comment is stamped with the event ID passed
 * in.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Forum;
import ws.e2m.main.util.UtilClass;

public class GenericSocialWallCommentsParser {
	public ArrayList<Forum> commentList;
	public String deleted;
	String lastModifiedDate;

	public void doParseComent(DataBaseHandler dbHandler,JSONObject jsonobj,String eventID) {
		String dataType = jsonobj.optString("DataType");
		if(!UtilClass.isNullOrBlank(dataType)){
			System.out.println(dataType);
		}
		lastModifiedDate = jsonobj.optString("LastModifiedDate");
		// The sync time is stored only when it is non-blank and differs, ignoring case, from
		// UtilClass.BLANK_DATE.
		if(!UtilClass.isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)){
			dbHandler.insertLastUpdateTime("COMMENT", lastModifiedDate, eventID,null);
		}
		String deleted = jsonobj.optString("Deleted");
		if(!UtilClass.isNullOrBlank(deleted)){
			this.deleted = UtilClass.removeCommaAtEnd(deleted);
			System.out.println("-----Deleted-----"+this.deleted);
			// eventID is bound first, then one value per deleted ID through toQuotedList.
			ArrayList<String> args = new ArrayList<String>();
			args.add(eventID);
			String queryToDeleteOnsite = "DELETE FROM Forum"+
				" WHERE EventID=? AND "+
				"ForumID IN ("+toQuotedList(this.deleted, args)+")";
			System.out.println("------DELETED-"+queryToDeleteOnsite);
			dbHandler.ExecuteRequest(queryToDeleteOnsite, args);
		}
		JSONArray jsonArray = jsonobj.optJSONArray("Data");
		if(jsonArray != null){
			int jsonArrayCount = jsonArray.length();
			commentList = new ArrayList<Forum>(jsonArrayCount);
			for (int i = 0; i < jsonArrayCount; i++) {
				JSONObject jsonobject = jsonArray.optJSONObject(i);
				if(jsonobject != null){
					Forum comment = getComment(jsonobject);
					// The event comes from the argument here because getComment never reads an
					// EventID key.
					comment.eventID = eventID;
					commentList.add(comment);
				}
			}
		} else{
			JSONObject dataObject = jsonobj.optJSONObject("Data");
			if(dataObject != null){
				commentList = new ArrayList<Forum>(1);
				Forum comment = getComment(dataObject);
				comment.eventID = eventID;
				commentList.add(comment);
			}
		}
		// Each comment is written separately, so an empty list writes nothing.
		if(commentList !=null)
			for (Forum comment : commentList) {
				dbHandler.insertForum(comment);
			}
	}
	
	/**
	 * For example, " 3 ,4" binds "3" and "4" and returns "?,?".
	 */
	private static String toQuotedList(String csv, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String part : csv.split(",")) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			args.add(part.trim());
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * Name carries the comment text, PostedDate the creation date, and LastModifiedDate fills
	 * dateTime. The liker, owner and mention IDs are each stored and also passed to
	 * UtilClass.setLinkedAttendeIds.
	 */
	private Forum getComment(JSONObject jsonobject){
		Forum comment = new Forum();
		String forumID = jsonobject.optString("ID");
		if(!UtilClass.isNullOrBlank(forumID)){
			comment.forumID = forumID;
		}
		
		String Name = jsonobject.optString("Name");
		if(!UtilClass.isNullOrBlank(Name)){
			comment.comment = Name;
		}
		
		String TotalLike = jsonobject.optString("TotalLike");
		if(!UtilClass.isNullOrBlank(TotalLike)){
			comment.likes = TotalLike;
		}
		
		String LikedUsers = jsonobject.optString("LikedUsers");
		if(!UtilClass.isNullOrBlank(LikedUsers)){
			comment.likeBy = LikedUsers;
			UtilClass.setLinkedAttendeIds(LikedUsers);
		}
		String LastModifiedDate = jsonobject.optString("LastModifiedDate");
		if(!UtilClass.isNullOrBlank(LastModifiedDate)){
			comment.dateTime = LastModifiedDate;
		}
		
		String UserID = jsonobject.optString("UserID");
		if(!UtilClass.isNullOrBlank(UserID)){
			comment.ownerID = UserID;
			UtilClass.setLinkedAttendeIds(UserID);
		}
		String ParentID = jsonobject.optString("ParentID");
		if(!UtilClass.isNullOrBlank(ParentID)){
			comment.parentID = ParentID;
		}
		String PostedDate = jsonobject.optString("PostedDate");
		if(!UtilClass.isNullOrBlank(PostedDate)){
			comment.CreatedDate = PostedDate;
		}
		String Mentions = jsonobject.optString("Mentions");
		if(!UtilClass.isNullOrBlank(Mentions)){
			comment.mentionBy = Mentions;
			UtilClass.setLinkedAttendeIds(Mentions);
		}
		
		return comment;
	}
}
