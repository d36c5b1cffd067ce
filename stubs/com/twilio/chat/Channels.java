// Stand-in for Twilio Chat's Channels: the channels of the in-memory chat service, found by sid or unique name.
package com.twilio.chat;

import java.util.HashMap;
import java.util.Map;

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
		Channel channel;
		synchronized (store) {
			channel = store.get(channelSidOrUniqueName);
			if (channel == null) {
				channel = new Channel();
				store.put(channelSidOrUniqueName, channel);
			}
		}
		listener.onSuccess(channel);
	}
}
