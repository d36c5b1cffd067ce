/*
 * Copies the plain-text result of a node message edit or delete into public fields. The values
 * come from the ResultSet object of a JSON response. doParse copies each non-blank value as is,
 * with no decryption, and callers read the fields afterwards.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

public class ParseEditDeleteNodeMsg {
	public String message = "";
	/**
	 * Stays "0" unless ResultSet carries a non-blank StatusCode.
	 */
	public String statusCode = "0";
	public String nodeID;
	/**
	 * IsDelete, MessageID and TimeStamp have no initializer, so they stay null when their key is
	 * missing or blank.
	 */
	public String IsDelete;
	public String MessageID;
	public String ParentMessageID = "";
	public String LastMessageID = "";
	public String TimeStamp;

	public void doParse(String data) {

		if(!UtilClass.isNullOrBlank(data)){
			try {
				JSONObject obj = new JSONObject(data);
				if(obj != null){
					
					// A missing or non-object ResultSet makes optJSONObject return null, leaving
					// every field at its default. Malformed JSON ends the same way, since the
					// exception is caught and ignored.
					obj = obj.optJSONObject("ResultSet");
					
					if(obj != null){
						String temp = obj.optString("Message");
						if(!UtilClass.isNullOrBlank(temp)){
							message = temp;
							System.out.println("-----Message-----" + message);
						}
						
						temp = obj.optString("IsDelete");
						if(!UtilClass.isNullOrBlank(temp)){
							IsDelete = temp;
							System.out.println("-----IsDelete-----" + IsDelete);
						}
						
						temp = obj.optString("MessageID");
						if(!UtilClass.isNullOrBlank(temp)){
							MessageID = temp;
							System.out.println("-----MessageID-----" + MessageID);
						}
						
						temp = obj.optString("ParentMessageID");
						if(!UtilClass.isNullOrBlank(temp)){
							ParentMessageID = temp;
							System.out.println("-----ParentMessageID-----" + ParentMessageID);
						}
						
						temp = obj.optString("StatusCode");
						if(!UtilClass.isNullOrBlank(temp)){
							statusCode = temp;
							System.out.println("-----statusCode-----" + statusCode);
						}
						
						temp = obj.optString("TimeStamp");
						if(!UtilClass.isNullOrBlank(temp)){
							TimeStamp = temp;
							System.out.println("-----TimeStamp-----" + TimeStamp);
						}
						
						temp = obj.optString("LastMessageID");
						if(!UtilClass.isNullOrBlank(temp)){
							LastMessageID = temp;
							System.out.println("-----LastMessageID-----" + LastMessageID);
						}
						
						
					}
				}
			}catch (Exception e) {
				
			}
		}
	}
}
