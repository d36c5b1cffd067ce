/*
 * Turns JSON replies from forum calls into Java values whose string fields each arrive encrypted.
 * Every parse first derives a key by decrypting the given id with decryptString and the fixed
 * "default" key. It then decrypts each non-blank field with that key into the public fields of
 * this object, which callers read after the call returns. The two add methods also pass nested
 * Topic and Comments objects to other parsers, along with the current event's id and the database
 * handler taken from MainHome_Activity. doParse instead builds forumList from the TopicSet's
 * InstanceSet, turning each entry into a Forum through getForum.
 */
package ws.e2m.main.parser;

import android.app.Activity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.Forum;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class ParseForum {
	/**
	 * Results of the latest parse. Each is assigned only when its JSON value is non-blank, so an
	 * instance reused across calls keeps values from an earlier call for any key the new response
	 * lacks.
	 */
	public String message,statusCode,forumID,deleted,lastModifiedDate,postLikeCount,eventID;
	/**
	 * Filled only by doParse. It stays null until a TopicSet with an InstanceSet is parsed, and
	 * doParse sets it back to null when it fails.
	 */
	public ArrayList<Forum> forumList;

	/**
	 * Handles the reply to adding a forum entry. Status, message and the new id come from the top
	 * level of the JSON, and any embedded Topic and Comments objects are stored through the other
	 * parsers.
	 */
	public void doParseAddForum(String result, String uniqueID, Activity act) {
		
		if (!UtilClass.isNullOrBlank(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				
				if (jsonObject != null) {					
					// Every field below is decrypted with this one key, which is derived from
					// uniqueID itself.
					String encryptedKey=EncryptionDecryption.decryptString(uniqueID,"default");					

					//Forum Object Details
					String encryptedDetails=jsonObject.optString("Message");
					// optString yields an empty string for an absent key, so this blank check
					// leaves message as it was instead of decrypting nothing.
					if(!UtilClass.isNullOrBlank(encryptedDetails)){
					 message= EncryptionDecryption.decryptString(encryptedDetails,encryptedKey);
					 System.out.println("-----Message-----"+message);
					}
					String encryptedStatusCode=jsonObject.optString("StatusCode");
					if(!UtilClass.isNullOrBlank(encryptedStatusCode)){
						statusCode= EncryptionDecryption.decryptString(encryptedStatusCode,encryptedKey);
						System.out.println("-----StatusCode-----"+statusCode);
					}
					// Here the id of the created entry is read from InstanceID, while
					// doParseAddForumComment reads it from NewID.
					String encForumId=jsonObject.optString("InstanceID");
					if(!UtilClass.isNullOrBlank(encForumId)){
						forumID= EncryptionDecryption.decryptString(encForumId,encryptedKey);
						System.out.println("-----ForumID-----"+forumID);
					}
					
					// ---------------Read Topics Info-----------------------------
					JSONObject topicObject= jsonObject.optJSONObject("Topic");
					// Topics are stored before comments. If reading them throws, the catch below
					// ends the parse and the Comments object is never read.
					if (topicObject != null) 
						readTopics(topicObject, act);
					
					// ---------------Read Comments Info-----------------------------
					JSONObject commentObject= jsonObject.optJSONObject("Comments");
					if (commentObject != null) 
						readComments(commentObject, act);
				} /* End of jsonObject != null */
			} catch (Exception e) {
			}
		} /* End of result != null */
	}
	
	/**
	 * Hands a Comments object to GenericSocialWallCommentsParser together with the activity's
	 * databaseHandler and the current event's id. act must be a MainHome_Activity; otherwise the
	 * cast throws and the caller's catch absorbs it.
	 */
	private void readComments(JSONObject jObject, Activity act) {
		System.out.println("---------Reading Comments Info--------------");
		GenericSocialWallCommentsParser commentsParser = new GenericSocialWallCommentsParser();
		// As a side effect, the current event id is also kept in this object's eventID field.
		eventID   = ((MainHome_Activity)act).util.currentevents.eventID;
		commentsParser.doParseComent(((MainHome_Activity)act).databaseHandler,jObject,eventID);		
	}

	/**
	 * Mirrors readComments for the Topic object, passing it to GenericTopicsParser with the same
	 * handler and event id.
	 */
	private void readTopics(JSONObject jObject, Activity act) {
		System.out.println("---------Reading Topics Info--------------");
		GenericTopicsParser topicsParser = new GenericTopicsParser();
		eventID   = ((MainHome_Activity)act).util.currentevents.eventID;
		topicsParser.doParseTopic(((MainHome_Activity)act).databaseHandler,jObject,eventID);		
	}

	/**
	 * Handles the reply to adding a comment. It matches doParseAddForum in every step except that
	 * the created id is taken from NewID.
	 */
	public void doParseAddForumComment(String result, String uniqueID, Activity act) {
		
		if (!UtilClass.isNullOrBlank(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				
				if (jsonObject != null) {					
					String encryptedKey=EncryptionDecryption.decryptString(uniqueID,"default");					

					//Forum Object Details
					String encryptedDetails=jsonObject.optString("Message");
					if(!UtilClass.isNullOrBlank(encryptedDetails)){
					 message= EncryptionDecryption.decryptString(encryptedDetails,encryptedKey);
					 System.out.println("-----Message-----"+message);
					}
					String encryptedStatusCode=jsonObject.optString("StatusCode");
					if(!UtilClass.isNullOrBlank(encryptedStatusCode)){
						statusCode= EncryptionDecryption.decryptString(encryptedStatusCode,encryptedKey);
						System.out.println("-----StatusCode-----"+statusCode);
					}
					String encForumId=jsonObject.optString("NewID");
					if(!UtilClass.isNullOrBlank(encForumId)){
						forumID= EncryptionDecryption.decryptString(encForumId,encryptedKey);
						System.out.println("-----ForumID-----"+forumID);
					}
					
					// ---------------Read Topics Info-----------------------------
					JSONObject topicObject= jsonObject.optJSONObject("Topic");
					if (topicObject != null) 
						readTopics(topicObject, act);
					
					// ---------------Read Comments Info-----------------------------
					JSONObject commentObject= jsonObject.optJSONObject("Comments");
					if (commentObject != null) 
						readComments(commentObject, act);
				} /* End of jsonObject != null */
			} catch (Exception e) {
			}
		} /* End of result != null */
	}
	
	/**
	 * Parses a topic-list reply. Only the TopicSet object is used, and nothing is parsed unless
	 * toUniqueID is non-blank, because the decryption key comes from toUniqueID rather than
	 * uniqueID. The set-level status fields go to this object's fields, and each InstanceSet entry
	 * becomes a Forum tagged with parentID and eventID.
	 */
	public void doParse(String result, String uniqueID,String parentID,String eventID, String toUniqueID) {

		if (!UtilClass.isNullOrBlank(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject topicSetObject = jsonObject.optJSONObject("TopicSet");

				if (topicSetObject != null && !UtilClass.isNullOrBlank(toUniqueID)) {
					// Kept on this object and also copied into each Forum built below.
					this.eventID=eventID;
					String encryptedKey=EncryptionDecryption.decryptString(toUniqueID,"default");					
					String deleterFlag=topicSetObject.optString("Deleted");
					if(!UtilClass.isNullOrBlank(deleterFlag)){
						deleted= EncryptionDecryption.decryptString(deleterFlag,encryptedKey);
						System.out.println("-----Deleted-----"+deleted);
					}
					
					String lastModifiedT=topicSetObject.optString("LastModifiedDate");
						if(!UtilClass.isNullOrBlank(lastModifiedT)){
							lastModifiedDate= EncryptionDecryption.decryptString(lastModifiedT,encryptedKey);
							System.out	.println("-----LastModified-----"+lastModifiedDate);
						}
					String encryptedDetails=topicSetObject.optString("Message");
						if(!UtilClass.isNullOrBlank(encryptedDetails)){
						 message= EncryptionDecryption.decryptString(encryptedDetails,encryptedKey);
						 System.out.println("-----Message-----"+message);
						}
					String encryptedStatusCode=topicSetObject.optString("StatusCode");
					if(!UtilClass.isNullOrBlank(encryptedStatusCode)){
						statusCode= EncryptionDecryption.decryptString(encryptedStatusCode,encryptedKey);
						System.out.println("-----StatusCode-----"+statusCode);
					}
					String encPostLikeCount=topicSetObject.optString("PostLikeCount");
					if(!UtilClass.isNullOrBlank(encPostLikeCount)){
						postLikeCount= EncryptionDecryption.decryptString(encPostLikeCount,encryptedKey);
						System.out.println("-----PostLikeCount-----"+postLikeCount);
					}
					// InstanceSet may be an array or a single object. optJSONArray returns null
					// for a non-array value, so the else branch retries it as one object. If it is
					// neither, forumList is left as it was.
					JSONArray forumsArray = topicSetObject.optJSONArray("InstanceSet");

					if (forumsArray != null) {
						int forumLen = forumsArray.length();
						forumList = new ArrayList<Forum>(forumLen);
						for (int i = 0; i < forumLen; i++) {
							// Entries that are not JSON objects are skipped, so the list can be
							// shorter than the array. For example, three entries of which one is a
							// string give two Forums, while the capacity is still 3.
							JSONObject forumObj = forumsArray.optJSONObject(i);
							if (forumObj != null) {
								Forum forum = getForum(forumObj, encryptedKey);
								forum.eventID=eventID;
								forum.parentID=parentID;
								forumList.add(forum);
							}
						}
					} else {
						JSONObject forumObj =topicSetObject.optJSONObject("InstanceSet");
						if (forumObj != null) {
							forumList = new ArrayList<Forum>(1);
							Forum forum = getForum(forumObj, encryptedKey);
							forum.eventID=eventID;
							forum.parentID=parentID;
							forumList.add(forum);
						}
					}
				}
			} catch (Exception e) {
				// A failure anywhere, including in decryption or getForum, discards a partly built
				// list, so callers see null rather than a partial result.
				forumList = null;
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds one Forum by decrypting each known key of the entry with the key passed in as
	 * uniqueID. Fields whose key is missing or blank stay at Forum's defaults.
	 */
	private Forum getForum(JSONObject jObject, String uniqueID) {
		Forum forum=new Forum();
		String encryptedDetails;
		encryptedDetails=jObject.optString("InstanceId");
		if(!UtilClass.isNullOrBlank(encryptedDetails)){
			forum.forumID= EncryptionDecryption.decryptString(encryptedDetails,uniqueID);
		}
		encryptedDetails=jObject.optString("Comment");
		if(!UtilClass.isNullOrBlank(encryptedDetails)){
		 forum.comment= EncryptionDecryption.decryptString(encryptedDetails,uniqueID);
		}
		encryptedDetails=jObject.optString("CommentCount");
		if(!UtilClass.isNullOrBlank(encryptedDetails)){
			forum.commentCount= EncryptionDecryption.decryptString(encryptedDetails,uniqueID);
		}
		encryptedDetails=jObject.optString("Comment");
		if(!UtilClass.isNullOrBlank(encryptedDetails)){
			forum.comment= EncryptionDecryption.decryptString(encryptedDetails,uniqueID);
		}
		encryptedDetails=jObject.optString("Likes");
		if(!UtilClass.isNullOrBlank(encryptedDetails)){
			forum.likes= EncryptionDecryption.decryptString(encryptedDetails,uniqueID);
		}
		encryptedDetails=jObject.optString("LikesBy");
		if(!UtilClass.isNullOrBlank(encryptedDetails)){
			forum.likeBy= EncryptionDecryption.decryptString(encryptedDetails,uniqueID);
		}
		encryptedDetails=jObject.optString("MentionBy");
		if(!UtilClass.isNullOrBlank(encryptedDetails)){
			forum.mentionBy= EncryptionDecryption.decryptString(encryptedDetails,uniqueID);
		}
		// In this parser, the Forum's dateTime is filled from LastModifiedDate.
		encryptedDetails=jObject.optString("LastModifiedDate");
		if(!UtilClass.isNullOrBlank(encryptedDetails)){
			forum.dateTime=EncryptionDecryption.decryptString(encryptedDetails,uniqueID);
		}
		encryptedDetails=jObject.optString("Description");
		if(!UtilClass.isNullOrBlank(encryptedDetails)){
			forum.description= EncryptionDecryption.decryptString(encryptedDetails,uniqueID);
		}
		encryptedDetails=jObject.optString("Owner");
		if(!UtilClass.isNullOrBlank(encryptedDetails)){
			forum.ownerName= EncryptionDecryption.decryptString(encryptedDetails,uniqueID);
		}
		encryptedDetails=jObject.optString("OwnerId");
		if(!UtilClass.isNullOrBlank(encryptedDetails)){
			forum.ownerID= EncryptionDecryption.decryptString(encryptedDetails,uniqueID);
		}
		encryptedDetails=jObject.optString("OwnerImagePath");
		if(!UtilClass.isNullOrBlank(encryptedDetails)){
			forum.ownerImagePath= EncryptionDecryption.decryptString(encryptedDetails,uniqueID);
		}
		encryptedDetails=jObject.optString("OwnerType");
		if(!UtilClass.isNullOrBlank(encryptedDetails)){
			forum.ownerType= EncryptionDecryption.decryptString(encryptedDetails,uniqueID);
		}
		encryptedDetails=jObject.optString("Topic");
		if(!UtilClass.isNullOrBlank(encryptedDetails)){
			forum.topic= EncryptionDecryption.decryptString(encryptedDetails,uniqueID);
		}
		
		System.out.println("--TOPIC------"+forum.toString());
		return forum;
	}

}
