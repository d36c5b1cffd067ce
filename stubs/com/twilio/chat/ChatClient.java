// Stand-in for Twilio Chat's ChatClient: a client of the in-memory chat service.
package com.twilio.chat;

import android.content.Context;

public class ChatClient {

	private final Channels channels = new Channels();

	private ChatClient() {
	}

	public static void create(Context context, String accessToken, CallbackListener<ChatClient> listener) {
		if (accessToken == null || accessToken.length() == 0)
			listener.onError(new ErrorInfo(20101, "Invalid access token"));
		else
			listener.onSuccess(new ChatClient());
	}

	public Channels getChannels() {
		return channels;
	}
}
