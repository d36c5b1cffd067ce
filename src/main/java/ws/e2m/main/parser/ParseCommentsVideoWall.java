/*
 * Decodes an encrypted video-wall comment reply into public status fields and a list of
 * VideoWallComments. doParse decrypts the supplied key with a fixed literal key and uses the
 * resulting plain key for every status field under "CommentSet" and every comment under
 * "InstanceSet". getMsgDetailList does the per-comment decryption, and doParse sets the caller's
 * event ID on each result. "InstanceSet" may arrive as an array or as a single object, and both
 * are handled.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.VideoWallComments;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseCommentsVideoWall {

	/**
	 * These stay null unless the matching value is present, non-blank and decrypted before any
	 * failure.
	 */
	public String deleted;
	public String lastModifiedDate;
	public String message;
	public String StatusCode;
	public String eventID;

	public ArrayList<VideoWallComments> msgDetailList;

	public void doParse(String parseResponse, String eventID,
			String encriptionKey) {
		if (!UtilClass.isNullOrBlank(parseResponse)) {
			try {
				JSONObject jsonobject = new JSONObject(parseResponse);
				JSONObject feedSet = jsonobject.optJSONObject("CommentSet");
				if (feedSet != null) {
				// A blank key skips everything, so eventID and msgDetailList also keep their
				// earlier values.
				if (!UtilClass.isNullOrBlank(encriptionKey)) {

					this.eventID = eventID;

					// The incoming key is encrypted too; only the plain key produced here can
					// decrypt the fields.
					String decriptionKey = EncryptionDecryption
							.decryptString(encriptionKey, "default");

					String deleted = feedSet.optString("Deleted");

					if (!UtilClass.isNullOrBlank(deleted)) {
						this.deleted = EncryptionDecryption.decryptString(
								deleted, decriptionKey);
						System.out.println("-----Deleted-----" + this.deleted);
					}
					String lastModifiedDate = feedSet
							.optString("LastModifiedDate");

					if (!UtilClass.isNullOrBlank(lastModifiedDate)) {
						this.lastModifiedDate = EncryptionDecryption
								.decryptString(lastModifiedDate, decriptionKey);
						System.out.println("-----LastModified-----"
								+ this.lastModifiedDate);
					}
					String message = feedSet.optString("Message");

					if (!UtilClass.isNullOrBlank(message)) {
						this.message = EncryptionDecryption.decryptString(
								message, decriptionKey);
						System.out.println("-----Message-----" + this.message);
					}
					String StatusCode = feedSet.optString("StatusCode");

					if (!UtilClass.isNullOrBlank(StatusCode)) {
						this.StatusCode = EncryptionDecryption.decryptString(
								StatusCode, decriptionKey);
						System.out.println("-----StatusCode-----"
								+ this.StatusCode);
					}

					JSONArray feedArraySet = feedSet
							.optJSONArray("InstanceSet");
					// An array yields one comment per object entry and skips the others. A lone
					// object yields a one-item list. If neither is present, the list stays null.
					if (feedArraySet != null) {
					int length = feedArraySet.length();
					msgDetailList = new ArrayList<VideoWallComments>(length);
					for (int i = 0; i < length; i++) {

						JSONObject messageInfo = feedArraySet.optJSONObject(i);
						if (messageInfo != null) {

							VideoWallComments MessageInfoDetail = this
									.getMsgDetailList(messageInfo,
											decriptionKey);
							// The event ID is copied from the argument unencrypted rather than
							// read from the response.
							MessageInfoDetail.EventID = eventID;
							msgDetailList.add(MessageInfoDetail);
						}

					}

					} else {
						
						JSONObject messageInfo = feedSet.optJSONObject("InstanceSet");
						if (messageInfo != null) {
							
							
						msgDetailList = new ArrayList<VideoWallComments>(1);
								VideoWallComments MessageInfoDetail = this
										.getMsgDetailList(messageInfo, decriptionKey);
								MessageInfoDetail.EventID = eventID;
								msgDetailList.add(MessageInfoDetail);
							
							
						}
						
					}
				
				}

				}
			} catch (Exception e) {
				// Fields set before the failure keep their values, and the stack trace is printed.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Decrypts the non-blank "Comment", "CommentID", "CreatedDate", "MediaID" and "UserID" values
	 * of one comment into a new VideoWallComments. Missing values stay unset.
	 */
	private VideoWallComments getMsgDetailList(JSONObject conversationInfo,
			String encryptionKey) {

		VideoWallComments msgDetailInfo = new VideoWallComments();

		String comment = conversationInfo.optString("Comment");

		if (!UtilClass.isNullOrBlank(comment)) {
			msgDetailInfo.Comment = EncryptionDecryption.decryptString(comment,
					encryptionKey);
		}

		String likeID = conversationInfo.optString("CommentID");

		if (!UtilClass.isNullOrBlank(likeID)) {
			msgDetailInfo.CommentId = EncryptionDecryption.decryptString(likeID,
					encryptionKey);
		}

		String createdDate = conversationInfo.optString("CreatedDate");

		if (!UtilClass.isNullOrBlank(createdDate)) {
			msgDetailInfo.CreatedDate = EncryptionDecryption.decryptString(
					createdDate, encryptionKey);
		}

		// "MediaID" is stored in the PhotoId field of the video comment.
		String photoID = conversationInfo.optString("MediaID");
		if (!UtilClass.isNullOrBlank(photoID)) {
			msgDetailInfo.PhotoId = EncryptionDecryption.decryptString(photoID,
					encryptionKey);
		}
		String userID = conversationInfo.optString("UserID");

		if (!UtilClass.isNullOrBlank(userID)) {
			msgDetailInfo.UserId = EncryptionDecryption.decryptString(userID,
					encryptionKey);
		}

		System.out.println("--MSG Detail LIST------" + msgDetailInfo.toString());
		return msgDetailInfo;
	}
	
}
