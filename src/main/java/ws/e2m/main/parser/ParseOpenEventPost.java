/*
 * Reads the Message and StatusCode text of a ResultSet reply to an open-event request, storing
 * both as received with no decryption.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

/**
 * Parser for Open Events
 */
public class ParseOpenEventPost {
	/**
	 * Both stay null when the reply is blank, malformed, lacks ResultSet or has blank values.
	 */
	public String  statusCode, message;

	public void doParse(String strJson) {
		if (!UtilClass.isNullOrBlank(strJson)) {

			try {
				JSONObject acceptObjRoot = new JSONObject(strJson);
				JSONObject acceptObj = acceptObjRoot.optJSONObject("ResultSet");
				if (acceptObj != null) {
					String strMessage = acceptObj.optString("Message");
					if (!UtilClass.isNullOrBlank(strMessage)) {
						message = strMessage;
						System.out.println("-----Message-----" + message);
					}
					String strStatusCode = acceptObj.optString("StatusCode");
					if (!UtilClass.isNullOrBlank(strStatusCode)) {
						statusCode = strStatusCode;
						System.out.println("-----StatusCode-----" + statusCode);
					}
				}
			} catch (Exception ex) {
			}
		}
	}
}
