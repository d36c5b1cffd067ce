// Stand-in for Twilio Chat's Channels: the channels of the in-memory chat service, found by sid or unique name.
package com.twilio.chat;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Channels {

	// The service's channels, shared by every client in the process.
	private static final Map<String, Channel> store = new HashMap<String, Channel>();

	Channels() {
	}

	// The backend creates each channel with the service and hands out its sid, so a channel is known from its first lookup.
	public void getChannel(String channelSidOrUniqueName, CallbackListener<Channel> listener) {
		if (channelSidOrUniqueName == null || channelSidOrUniqueName.length() == 0) {
			listener.onError(new ErrorInfo(50300, "Channel not found"));
			return;
		}
		listener.onSuccess(channel(channelSidOrUniqueName));
	}

	private static Channel channel(String sid) {
		synchronized (store) {
			Channel channel = store.get(sid);
			if (channel == null) {
				channel = new Channel();
				store.put(sid, channel);
			}
			return channel;
		}
	}

	// The service's server side (its REST API): the platform posts a member's message, author the member's identity, into a channel.
	public static void post(String channelSid, String author, String body, JSONObject attributes) {
		channel(channelSid).added(new Message(author, body, attributes));
	}
}
