// Stand-in for the Easemob IM SDK (not available from a registry): one chat message, kept in memory.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

	public enum Type {
		TXT
	}

	public enum ChatType {
		Chat, GroupChat
	}

	/** Set once the receiver has read the message. */
	public boolean isAcked;

	boolean unread;

	private String msgId;
	private Type type;
	private ChatType chatType = ChatType.Chat;
	private String from;
	private String to;
	private long msgTime;
	private TextMessageBody body;
	private Map<String, String> attributes = new HashMap<String, String>();

	private EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.msgId = UUID.randomUUID().toString();
		message.from = EMChatManager.getInstance().getCurrentUser();
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	/** The copy that lands in the receiver's conversation, unread. */
	EMMessage copyForReceiver() {
		EMMessage message = new EMMessage(type);
		message.msgId = msgId;
		message.chatType = chatType;
		message.from = from;
		message.to = to;
		message.msgTime = msgTime;
		message.body = body;
		message.attributes.putAll(attributes);
		message.unread = true;
		return message;
	}

	public String getMsgId() {
		return msgId;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	/** The receiver: a user name, or the group id of a group chat. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public TextMessageBody getBody() {
		return body;
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getStringAttribute(String name) throws EaseMobException {
		String value = attributes.get(name);
		if (value == null) {
			throw new EaseMobException("attribute " + name + " not found");
		}
		return value;
	}
}
