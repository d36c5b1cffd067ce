// Stand-in for Twilio Chat's StatusListener.
package com.twilio.chat;

public abstract class StatusListener {

	public abstract void onSuccess();

	public void onError(ErrorInfo errorInfo) {
	}
}
