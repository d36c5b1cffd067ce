// Stand-in for Twilio Chat's Messages: the messages of a channel in the in-memory chat service, oldest first.
package com.twilio.chat;

import java.util.ArrayList;
import java.util.List;

public class Messages {

	private final List<Message> messages = new ArrayList<Message>();

	Messages() {
	}

	public void getLastMessages(int count, CallbackListener<List<Message>> listener) {
		List<Message> last;
		synchronized (messages) {
			last = new ArrayList<Message>(messages.subList(Math.max(0, messages.size() - count), messages.size()));
		}
		listener.onSuccess(last);
	}

	void add(Message message) {
		synchronized (messages) {
			messages.add(message);
		}
	}
}
