/*
 * Decodes JSON replies for liking and adding forum comments and for listing topics, in which every
 * string field arrives encrypted. Each method derives a key by decrypting a given id with
 * decryptString and the fixed "default" key, then decrypts non-blank values with it. Results are
 * left in this object's public fields for the caller to read. doLikeForumComment reads the
 * ResultSet object, doParseAddForum reads the top level, and doParse reads the TopicSet, whose
 * InstanceSet entries become Forum objects through getForum. Unlike ParseForum, nothing here
 * touches the database or an Activity.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.models.Forum;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseForumCommentLike {
	/**
	 * Assigned only when a response has a non-blank value for them, so an instance reused across
	 * calls otherwise keeps older values. likedUser and totalLikeCount are written only by
	 * doLikeForumComment.
	 */
	public String message,statusCode,forumID,deleted,lastModifiedDate,eventID,likedUser,totalLikeCount;
	/**
	 * Written only by doParse and never reset on failure, so it may still hold the list from an
	 * earlier successful call.
	 */
	public ArrayList<Forum> forumList;

	/**
	 * Reads the like result from the ResultSet object. Only JSONException is caught here, so any
	 * other exception thrown during decryption reaches the caller.
	 */
	public void doLikeForumComment(String result,String uniqueID){
		if(!UtilClass.isNullOrBlank(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
		
			JSONObject	resultObject =jsonObject.optJSONObject("ResultSet");
			// The key is derived before ResultSet is checked, so uniqueID is decrypted even when
			// the reply has no ResultSet.
			String encryptedKey=EncryptionDecryption.decryptString(uniqueID,"default");
			if(resultObject!=null){
				
				//Forum Object Details
				String encryptedDetails=resultObject.optString("Message");
				if(!UtilClass.isNullOrBlank(encryptedDetails)){
				 message= EncryptionDecryption.decryptString(encryptedDetails,encryptedKey);
				 System.out.println("-----Message-----"+message);
				}
				String encryptedStatusCode=resultObject.optString("StatusCode");
				if(!UtilClass.isNullOrBlank(encryptedStatusCode)){
					statusCode= EncryptionDecryption.decryptString(encryptedStatusCode,encryptedKey);
					System.out.println("-----StatusCode-----"+statusCode);
				}
				
				String encLikedUser=resultObject.optString("LikedUser");
				if(!UtilClass.isNullOrBlank(encLikedUser)){
					likedUser= EncryptionDecryption.decryptString(encLikedUser,encryptedKey);
					System.out.println("-----Liked User-----"+likedUser);
				}
				String encTotalCount=resultObject.optString("TotalCount");
				if(!UtilClass.isNullOrBlank(encTotalCount)){
					totalLikeCount= EncryptionDecryption.decryptString(encTotalCount,encryptedKey);
					System.out.println("-----TotalLikeCount-----"+totalLikeCount);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		}
	}
	
	/**
	 * Reads status, message and the new id from the top level of an add reply. A blank uniqueID
	 * skips every field, since no key is derived. Unlike ParseForum, any embedded Topic or
	 * Comments object is ignored.
	 */
	public void doParseAddForum(String result, String uniqueID) {
		
		if (!UtilClass.isNullOrBlank(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				
				if (jsonObject != null && !UtilClass.isNullOrBlank(uniqueID)) {					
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
					 encryptedDetails=jsonObject.optString("NewID");
					if(!UtilClass.isNullOrBlank(encryptedDetails)){
						forumID= EncryptionDecryption.decryptString(encryptedDetails,encryptedKey);
						System.out.println("-----ForumID-----"+forumID);
					}
				} /* End of jsonObject != null */
			} catch (Exception e) {
				e.printStackTrace();
			}
		} /* End of result != null */
	}
	
	/**
	 * Follows the same flow as ParseForum.doParse: the key comes from toUniqueID, set-level fields
	 * come from TopicSet, and InstanceSet is accepted as an array or a single object.
	 * PostLikeCount is not read here.
	 */
	public void doParse(String result, String uniqueID,String parentID,String eventID, String toUniqueID) {

		if (!UtilClass.isNullOrBlank(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject topicSetObject = jsonObject.optJSONObject("TopicSet");

				if (topicSetObject != null && !UtilClass.isNullOrBlank(toUniqueID)) {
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
					// If InstanceSet is absent or is neither an array nor an object, forumList
					// keeps its previous value.
					JSONArray forumsArray = topicSetObject.optJSONArray("InstanceSet");

					if (forumsArray != null) {
						int forumLen = forumsArray.length();
						forumList = new ArrayList<Forum>(forumLen);
						for (int i = 0; i < forumLen; i++) {
							// Non-object entries are skipped, so for example an array of four
							// entries with one null yields three Forums.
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
				// On failure the exception is printed and forumList keeps whatever entries were
				// added before the error, so a caller may get a partial list.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Decrypts each entry field with the given key. Unlike ParseForum.getForum, dateTime is taken
	 * from DateTime rather than LastModifiedDate.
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
		encryptedDetails=jObject.optString("DateTime");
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
