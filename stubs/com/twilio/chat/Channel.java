// Stand-in for Twilio Chat's Channel: its membership status in the in-memory chat service.
package com.twilio.chat;

public class Channel {

	public enum ChannelStatus {
		JOINED, NOT_PARTICIPATING
	}

	private ChannelStatus status = ChannelStatus.NOT_PARTICIPATING;

	Channel() {
	}

	public ChannelStatus getStatus() {
		return status;
	}

	public void join(StatusListener listener) {
		status = ChannelStatus.JOINED;
		listener.onSuccess();
	}
}
