// Stand-in for Twilio Chat's ErrorInfo.
package com.twilio.chat;

/**
 * Has no getCode, unlike Twilio Chat.
 */
public class ErrorInfo {

	private final int code;
	private final String message;

	ErrorInfo(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return code + ": " + message;
	}
}
