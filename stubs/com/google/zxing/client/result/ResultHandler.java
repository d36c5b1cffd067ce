// Stand-in for zxing's Android-client ResultHandler (not in zxing core): holds the parsed form of a scan.
package com.google.zxing.client.result;

public class ResultHandler {

	private final ParsedResult result;

	ResultHandler(ParsedResult result) {
		this.result = result;
	}

	public ParsedResult getResult() {
		return result;
	}

	public CharSequence getDisplayContents() {
		return result.getDisplayResult().replace("\r", "");
	}
}
