/*
 * Turns an inbox reply into a list of MessageList entries. doParse decrypts the key argument with
 * a fixed key, uses the result to decrypt the ResultSet's Message and StatusCode, then hands each
 * Inbox entry to getMsgList, which decrypts that entry's fields. doParse then stamps the given
 * event and user IDs on each entry. Results are left in public fields for the caller to read after
 * doParse returns.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.MessageList;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * Class for parsing Messages List.
 */
public class ParseMsgList {
	public String statusCode, message, lastModifiedDate, deleted, eventID,
			userID;
	public ArrayList<MessageList> msgList;

	public void doParse(String strJson, String eventID, String userID, String key) {
		if (!UtilClass.isNullOrBlank(strJson)) {
			try {
				// Any exception, such as malformed JSON, ends parsing silently; fields already set
				// keep their values.
				JSONObject acceptObjRoot = new JSONObject(strJson);
				JSONObject acceptObj = acceptObjRoot.optJSONObject("ResultSet");
				// A missing ResultSet or blank key returns before any field is set, so eventID,
				// userID and msgList keep whatever they held before.
				if (acceptObj == null || UtilClass.isNullOrBlank(key))
					return;
				this.eventID = eventID;
				this.userID = userID;
				String k = EncryptionDecryption.decryptString(key, "default");
				String strMessage = acceptObj.optString("Message");
				if (!UtilClass.isNullOrBlank(strMessage)) {
					message = EncryptionDecryption.decryptString(strMessage, k);
					System.out.println("-----Message-----" + message);
				}
				String strStatusCode = acceptObj.optString("StatusCode");
				if (!UtilClass.isNullOrBlank(strStatusCode)) {
					statusCode = EncryptionDecryption.decryptString(strStatusCode, k);
					System.out.println("-----StatusCode-----" + statusCode);
				}
				// optJSONArray yields null when Inbox holds a single object rather than an array,
				// so the else branch wraps that object in a one-element list; for example "Inbox":
				// {...} gives a msgList of size 1.
				JSONArray jsonArray = acceptObj.optJSONArray("Inbox");
				if (jsonArray != null) {
					int loopCount = jsonArray.length();
					msgList = new ArrayList<MessageList>(loopCount);
					JSONObject msgListObj;
					MessageList msg;
					for (int i = 0; i < loopCount; i++) {
						msgListObj = jsonArray.optJSONObject(i);
						// Array elements that are not JSON objects are skipped, so msgList can be
						// shorter than the array.
						if (msgListObj != null) {
							msg = getMsgList(msgListObj, k);
							msg.EventID = eventID;
							msg.UserID = userID;
							msgList.add(msg);
						}
					}
				} else {
					JSONObject msgListObj = acceptObj.optJSONObject("Inbox");
					if (msgListObj != null) {
						msgList = new ArrayList<MessageList>(1);
						MessageList msg = getMsgList(msgListObj, k);
						msg.EventID = eventID;
						msg.UserID = userID;
						msgList.add(msg);
					}
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Parse Message information.
	 */
	private MessageList getMsgList(JSONObject msgListObj, String key) {
		MessageList msg = new MessageList();
		// Each field is decrypted with the session key only when its raw text passes the blank
		// check; otherwise the MessageList field keeps its default.
		String strSenderID = msgListObj.optString("SenderID");
		if (!UtilClass.isNullOrBlank(strSenderID))
			msg.SenderID = EncryptionDecryption.decryptString(strSenderID, key);
		String strSenderName = msgListObj.optString("SenderName");
		if (!UtilClass.isNullOrBlank(strSenderName))
			msg.SenderName = EncryptionDecryption.decryptString(strSenderName, key);
		String strSenderImage = msgListObj.optString("SenderImage");
		if (!UtilClass.isNullOrBlank(strSenderImage))
			msg.SenderImage = EncryptionDecryption.decryptString(strSenderImage, key);
		String strMessageCount = msgListObj.optString("MessageCount");
		if (!UtilClass.isNullOrBlank(strMessageCount))
			msg.MessageCount = EncryptionDecryption.decryptString(strMessageCount, key);
		String strDateTime = msgListObj.optString("DateTime");
		if (!UtilClass.isNullOrBlank(strDateTime))
			msg.DateTime = EncryptionDecryption.decryptString(strDateTime, key);
		String strLastMessage = msgListObj.optString("LastMessage");
		if (!UtilClass.isNullOrBlank(strLastMessage))
			msg.LastMessage = EncryptionDecryption.decryptString(strLastMessage, key);
		String strSenderType = msgListObj.optString("SenderType");
		if (!UtilClass.isNullOrBlank(strSenderType))
			msg.SenderType = EncryptionDecryption.decryptString(strSenderType, key);
		System.out.println("--MSG LIST------" + msg.toString());
		return msg;
	}
}
