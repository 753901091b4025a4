/*
 * Caches messages in a table keyed by each message's MessageCode, and setMessages replaces the
 * whole contents.
 */
package com.cyterix.gifting.logic;

import com.cyterix.gifting.network.items.Message;

import java.util.ArrayList;
import java.util.Hashtable;

public class MessagesLogic extends BaseLogic {
	private static MessagesLogic instance;
	private Hashtable<String, Message> messages;

	public static MessagesLogic getInstance() {
		if (instance == null)
			instance = new MessagesLogic();
		return instance;
	}

	/**
	 * Null until setMessages is first called; later calls refill this same table, so a reference
	 * returned earlier sees the new contents.
	 */
	public Hashtable<String, Message> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<Message> messages) {
		if (this.messages == null) {
			this.messages = new Hashtable<String, Message>();
		} else {
			this.messages.clear();
		}
		for (int i = 0; i < messages.size(); i++) {
			Message message = messages.get(i);
			// A later message with the same code replaces the earlier one. Hashtable rejects null
			// keys and values, so every message and its code must be non-null.
			this.messages.put(message.MessageCode, message);
		}
	}

}
