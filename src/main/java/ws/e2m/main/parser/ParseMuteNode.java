/*
 * Reads the Status field of the NodeID object in a mute reply, decrypting it with a key obtained
 * by decrypting key with dkey.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * Parser for Mute node response
 */
public class ParseMuteNode {
	/**
	 * Stays "0" when the reply is blank, lacks NodeID or Status, or fails to parse.
	 */
	public String statusCode = "0";

	public void doParse(String strJson, String key, String dkey) {
		if (!UtilClass.isNullOrBlank(strJson)) {
			try {
				JSONObject acceptObjRoot = new JSONObject(strJson);
				JSONObject acceptObj = acceptObjRoot.optJSONObject("NodeID");
				if (acceptObj == null)
					return;
				String k = EncryptionDecryption.decryptString(key, dkey);
				String strStatus = acceptObj.optString("Status");
				if (!UtilClass.isNullOrBlank(strStatus)) {
					statusCode = EncryptionDecryption.decryptString(strStatus, k);
					System.out.println("-----StatusCode-----" + statusCode);
				}

			} catch (Exception ex) {
			}
		}
	}
}
