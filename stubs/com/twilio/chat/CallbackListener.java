// Stand-in for Twilio Chat's CallbackListener.
package com.twilio.chat;

public abstract class CallbackListener<T> {

	public abstract void onSuccess(T result);

	public void onError(ErrorInfo errorInfo) {
	}
}
