/*
 * Reads Message and StatusCode from a response's ResultSet object into public fields as plain
 * strings. Blank or missing values, a missing ResultSet, or unparsable input leave the fields
 * unchanged.
 */
package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

public class ParseLogOut {
	public String message, StatusCode;

	public void doParseLogout(final String resSet) {
		if (UtilClass.isNullOrBlank(resSet))
			return;
		// Parse errors are caught and ignored, so a malformed response behaves like an empty one.
		try {
			final JSONObject jObj = new JSONObject(resSet);
			final JSONObject obj = jObj.optJSONObject("ResultSet");
			if (null == obj )
				return;
			final String message = obj
					.optString("Message");
			if (!UtilClass.isNullOrBlank(message)) {
				this.message = message;
				System.out.println("-----Message-----" + this.message);
			}
			final String statusCode = obj
					.optString("StatusCode");
			if (!UtilClass.isNullOrBlank(statusCode)) {
				this.StatusCode = statusCode;
				System.out.println("-----StatusCode-----" + this.StatusCode);
			}
			
		} catch (Exception e) {
		}
	}
}
