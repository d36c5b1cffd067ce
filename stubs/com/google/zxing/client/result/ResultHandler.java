// Stand-in for the app's zxing Android-client ResultHandler (not in zxing core): the parsed scan plus the app's own vCard fields.
package com.google.zxing.client.result;

public class ResultHandler {

	private final ParsedResult result;
	private final String rawText;

	ResultHandler(ParsedResult result, String rawText) {
		this.result = result;
		this.rawText = rawText == null ? "" : rawText;
	}

	public ParsedResult getResult() {
		return result;
	}

	public CharSequence getDisplayContents() {
		return result.getDisplayResult().replace("\r", "");
	}

	public String getUserId() {
		return field("UserID");
	}

	public String getLocId() {
		return field("LocID");
	}

	public String getSessionId() {
		return field("SessionID");
	}

	public String getEventId() {
		return field("EventID");
	}

	/** The value of the vCard line name:value (name compared without case or ;parameters), or null. */
	private String field(String name) {
		for (String line : rawText.split("\r?\n")) {
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).split(";")[0].trim().equalsIgnoreCase(name))
				return line.substring(colon + 1).trim();
		}
		return null;
	}
}
