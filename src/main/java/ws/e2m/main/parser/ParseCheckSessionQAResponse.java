/*
 * Reads a status reply whose "ResultSet" object holds "Message" and "StatusCode", copies each
 * non-blank value into the matching public field and prints it. The fields keep their defaults, an
 * empty message and "0", when the input is blank, cannot be parsed or lacks a value; exceptions
 * are swallowed.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

public class ParseCheckSessionQAResponse {

	public String MessageText = "";

	public String StatusCode = "0";

	public void doParse(String parseResponse) {
		if (!UtilClass.isNullOrBlank(parseResponse)) {
			try {
				JSONObject jsonobject = new JSONObject(parseResponse);

				JSONObject jsonobjectResultSet = jsonobject
						.optJSONObject("ResultSet");

				if (jsonobjectResultSet != null) {

					String MessageText = jsonobjectResultSet
							.optString("Message");

					if (!UtilClass.isNullOrBlank(MessageText)) {
						this.MessageText = MessageText;
						System.out.println("-----Message-----"
								+ this.MessageText);
					}

					String StatusCode = jsonobjectResultSet
							.optString("StatusCode");

					if (!UtilClass.isNullOrBlank(StatusCode)) {
						this.StatusCode = StatusCode;
						System.out.println("-----StatusCode-----"
								+ this.StatusCode);
					}

				}
			} catch (Exception e) {
			}
		}
	}

}
