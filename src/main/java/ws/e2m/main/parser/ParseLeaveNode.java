/*
 * Reads the NodeID object of a response and decrypts its Message, StatusCode and ID into public
 * fields. The key used for this is itself decrypted first with key2.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseLeaveNode {
	/**
	 * These defaults remain when the response or NodeID is missing or a value is blank, so callers
	 * then see "0" as the status code.
	 */
	public String message = "";
	public String statusCode = "0";
	public String ID = "";


	/**
	 * Method to do parsing.
	 * **/
	public void doParse(String resSet,String key, String key2) {
		if (UtilClass.isNullOrBlank(resSet))
			return;
		try {
			final JSONObject jsonobj=new JSONObject(resSet);
			final JSONObject obj = jsonobj.optJSONObject("NodeID");
			if (null != obj){
				// The second key comes from the caller here rather than from a fixed literal.
				key = EncryptionDecryption.decryptString(key, key2);
				final String message = obj.optString("Message");
				if (!UtilClass.isNullOrBlank(message)) {
					this.message = EncryptionDecryption.decryptString(message, key);
					System.out.println("-----Message-----" + this.message);
				}
				final String statusCode = obj
						.optString("StatusCode");
				if (!UtilClass.isNullOrBlank(statusCode)) {
					this.statusCode = EncryptionDecryption.decryptString(statusCode, key);
					System.out.println("-----StatusCode-----" + this.statusCode);
				}
				final String ID = obj
						.optString("ID");
				if (!UtilClass.isNullOrBlank(ID)) {
					this.ID = EncryptionDecryption.decryptString(ID, key);
					System.out.println("-----ID-----" + this.ID);
				}
			}
		} catch (Exception e) {
		}
	}
	
}
