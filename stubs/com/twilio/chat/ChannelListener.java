// Stand-in for Twilio Chat's ChannelListener: told of the messages that reach a channel.
package com.twilio.chat;

public interface ChannelListener {

	void onMessageAdded(Message message);
}
