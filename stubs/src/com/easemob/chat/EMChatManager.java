// Stand-in for the Easemob IM SDK (not available from a registry): log in/out and text chat between the users of this run, kept in memory; a message sent to a user lands in that user's conversation and is broadcast to the app once that user is logged in.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	/** user -> (other user or group id -> conversation) */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	/** user -> messages sent to that user and not yet delivered */
	private final Map<String, List<EMMessage>> inbox = new HashMap<String, List<EMMessage>>();
	/** delivered to the current user, not yet broadcast */
	private final List<EMMessage> toBroadcast = new ArrayList<EMMessage>();
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private final EMChatOptions chatOptions = new EMChatOptions();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Any non-empty user name and password log in; messages sent to the user meanwhile are delivered. */
	public void login(String userName, String password, EMCallBack callBack) {
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			callBack.onError(-1, "user name or password is empty");
			return;
		}
		synchronized (this) {
			currentUser = userName;
			toBroadcast.clear();
		}
		for (EMConnectionListener listener : connectionListeners) {
			listener.onConnected();
		}
		callBack.onSuccess();
		deliver();
	}

	public synchronized void logout() {
		currentUser = null;
		toBroadcast.clear();
	}

	synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Conversations are kept in memory, so there is nothing to load. */
	public void loadAllConversations() {
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	/** Ordered broadcast with extras "msgid", "from" and "type" for each message that reaches the current user. */
	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	public String getAckMessageBroadcastAction() {
		return "easemob.ackmsg";
	}

	/** Nothing is kept for a logged-out user. */
	private Map<String, EMConversation> conversationsOf(String user) {
		if (user == null) {
			return new LinkedHashMap<String, EMConversation>();
		}
		Map<String, EMConversation> map = conversations.get(user);
		if (map == null) {
			map = new LinkedHashMap<String, EMConversation>();
			conversations.put(user, map);
		}
		return map;
	}

	/** The current user's conversation with userName (a user or a group id), made when first asked for. */
	public synchronized EMConversation getConversation(String userName) {
		Map<String, EMConversation> map = conversationsOf(currentUser);
		EMConversation conversation = map.get(userName);
		if (conversation == null) {
			conversation = new EMConversation(userName);
			map.put(userName, conversation);
		}
		return conversation;
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		return new LinkedHashMap<String, EMConversation>(conversationsOf(currentUser));
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversationsOf(currentUser).values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversationsOf(currentUser).values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/**
	 * Keeps the message in the sender's conversation and sends an unread copy to the receiver: the
	 * user named by setReceipt, or for a group chat every other member of the group and every other
	 * user holding that group's conversation.
	 */
	public void sendMessage(EMMessage message) throws EaseMobException {
		synchronized (this) {
			if (currentUser == null) {
				throw new EaseMobException("not logged in");
			}
			if (TextUtils.isEmpty(message.getTo())) {
				throw new EaseMobException("no receiver");
			}
			message.setFrom(currentUser);
			getConversation(message.getTo()).addMessage(message);

			List<String> receivers = new ArrayList<String>();
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				for (String member : EMGroupManager.getInstance().getGroupMembers(message.getTo())) {
					if (!member.equals(currentUser)) {
						receivers.add(member);
					}
				}
				for (Map.Entry<String, Map<String, EMConversation>> entry : conversations.entrySet()) {
					if (!entry.getKey().equals(currentUser) && entry.getValue().containsKey(message.getTo()) && !receivers.contains(entry.getKey())) {
						receivers.add(entry.getKey());
					}
				}
			} else {
				receivers.add(message.getTo());
			}
			for (String receiver : receivers) {
				List<EMMessage> waiting = inbox.get(receiver);
				if (waiting == null) {
					waiting = new ArrayList<EMMessage>();
					inbox.put(receiver, waiting);
				}
				waiting.add(message.copyForReceiver());
			}
		}
		deliver();
	}

	/**
	 * Moves the current user's waiting messages into that user's conversations, then broadcasts them once the app is inited,
	 * one per turn of the main looper, so a receiver has the one before when the next is sent (Robolectric gives the receiver
	 * an ordered broadcast's result when it is sent and finishes it after onReceive: two sent back to back finish one twice).
	 */
	void deliver() {
		EMMessage next;
		Context context = EMChat.getInstance().getContext();
		synchronized (this) {
			if (currentUser == null) {
				return;
			}
			List<EMMessage> waiting = inbox.remove(currentUser);
			if (waiting != null) {
				for (EMMessage message : waiting) {
					String with = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
					getConversation(with).addMessage(message);
					toBroadcast.add(message);
				}
			}
			if (context == null || !EMChat.getInstance().isAppInited() || toBroadcast.isEmpty()) {
				return;
			}
			next = toBroadcast.remove(0);
		}
		Intent intent = new Intent(getNewMessageBroadcastAction());
		intent.setPackage(context.getPackageName());
		intent.putExtra("msgid", next.getMsgId());
		intent.putExtra("from", next.getFrom());
		intent.putExtra("type", next.getType().ordinal());
		context.sendOrderedBroadcast(intent, null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				deliver();
			}
		});
	}
}
