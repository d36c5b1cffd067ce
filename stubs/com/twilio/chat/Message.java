// Stand-in for Twilio Chat's Message: a message of a channel, with its author's identity, body and attributes.
package com.twilio.chat;

import org.json.JSONObject;

public class Message {

	private final String author, body;
	private final JSONObject attributes;

	Message(String author, String body, JSONObject attributes) {
		this.author = author;
		this.body = body;
		this.attributes = attributes;
	}

	public String getAuthor() {
		return author;
	}

	public String getMessageBody() {
		return body;
	}

	public JSONObject getAttributes() {
		return attributes;
	}
}
