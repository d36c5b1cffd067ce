// Stand-in for Twilio Chat's Channel: its membership status, messages and listeners in the in-memory chat service.
package com.twilio.chat;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Channel {

	public enum ChannelStatus {
		JOINED, NOT_PARTICIPATING
	}

	private ChannelStatus status = ChannelStatus.NOT_PARTICIPATING;
	private final Messages messages = new Messages();
	private final List<ChannelListener> listeners = new CopyOnWriteArrayList<ChannelListener>();

	Channel() {
	}

	public ChannelStatus getStatus() {
		return status;
	}

	public void join(StatusListener listener) {
		status = ChannelStatus.JOINED;
		listener.onSuccess();
	}

	public Messages getMessages() {
		return messages;
	}

	public void addListener(ChannelListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ChannelListener listener) {
		listeners.remove(listener);
	}

	// A message the service took: kept, and each listener told on the main thread, as the SDK tells them.
	void added(final Message message) {
		messages.add(message);
		for (final ChannelListener listener : listeners)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onMessageAdded(message);
				}
			});
	}
}
