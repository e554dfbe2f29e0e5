/*
 * Runs one conversation, single or group, through the EaseMob chat SDK. init takes the peer id or
 * group id from the intent, opens that conversation, marks it read and shows all its messages.
 * sendText builds a text message that carries the sender's profile from preferences and sends it.
 * A receiver with priority 5 listens for new-message broadcasts; it consumes only messages of this
 * conversation, refreshes the list, and lets all other messages pass on. activityInstance points
 * at the open screen from onCreate until onDestroy.
 */
package com.solvetra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.solvetra.R;
import com.solvetra.adapter.ChatAdapter;
import com.solvetra.util.StringUtil;

/**
 * 聊天：chatType 1 单聊（"id"为对方的IM账号），2 群聊（"groupImId"、"groupName"）
 */
public class ChatsActivity extends BaseActivity implements View.OnClickListener {
	/** 当前打开的聊天页，关闭后为null */
	public static ChatsActivity activityInstance;

	private ImageView btnLeft;
	private TextView tvTitle;
	private TextView tvAddMember;
	private TextView tvGroupIntro;
	private ListView lvChat;
	private EditText etContent;
	private TextView tvSend;

	/**
	 * 1 means single chat and 2 means group chat; any other value is handled as single chat.
	 */
	private int chatType;
	/**
	 * The peer's IM account in single chat, or the group's IM id in group chat. It keys the
	 * conversation and the receiver's filter.
	 */
	private String toChatUsername;
	private EMConversation conversation;
	private ChatAdapter adapter;
	private NewMessageBroadcastReceiver msgReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chats);
		activityInstance = this;
		findView();
		bindView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init, so the receiver stays live for the whole life of
		// the screen, not only while the screen is visible.
		activityInstance = null;
		unregisterReceiver(msgReceiver);
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	private void findView() {
		btnLeft = (ImageView) findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvAddMember = (TextView) findViewById(R.id.tv_add_member);
		tvGroupIntro = (TextView) findViewById(R.id.tv_group_intro);
		lvChat = (ListView) findViewById(R.id.lv_chat);
		etContent = (EditText) findViewById(R.id.et_content);
		tvSend = (TextView) findViewById(R.id.tv_send);
	}

	private void bindView() {
		btnLeft.setOnClickListener(this);
		tvAddMember.setOnClickListener(this);
		tvGroupIntro.setOnClickListener(this);
		tvSend.setOnClickListener(this);
	}

	private void init() {
		// 没有chatType时为单聊
		chatType = getIntent().getIntExtra("chatType", 1);
		if (chatType == 2) {
			toChatUsername = getIntent().getStringExtra("groupImId");
			tvTitle.setText(getIntent().getStringExtra("groupName"));
			tvAddMember.setVisibility(View.VISIBLE);
			tvGroupIntro.setVisibility(View.VISIBLE);
		} else {
			toChatUsername = getIntent().getStringExtra("id");
			tvTitle.setText(getIntent().getStringExtra("name"));
		}
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		conversation.markAllMessagesAsRead();
		adapter = new ChatAdapter(conversation.getAllMessages(), this);
		lvChat.setAdapter(adapter);
		// Scrolls to the newest message, which is the last one.
		lvChat.setSelection(adapter.getCount() - 1);

		// 优先于主界面接收，本会话的消息在此显示
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(5);
		registerReceiver(msgReceiver, intentFilter);
	}

	private void refresh() {
		// Re-reads every message from the conversation, so the adapter picks up messages the SDK
		// has stored since the last call.
		adapter.setData(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		lvChat.setSelection(adapter.getCount() - 1);
	}

	private void sendText() {
		String content = etContent.getText().toString();
		// Blank text is ignored without any toast. Non-blank text is sent untrimmed.
		if (StringUtil.isBlank(content)) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (chatType == 2) {
			message.setChatType(EMMessage.ChatType.GroupChat);
			// 群名随消息带给群成员
			message.setAttribute("group_name", getIntent().getStringExtra("groupName"));
		}
		message.addBody(new TextMessageBody(content));
		// 附带自己的uid、昵称和头像
		message.setAttribute("uid", readPreference("uid"));
		message.setAttribute("nick_name", readPreference("name"));
		message.setAttribute("headphoto", readPreference("headphoto"));
		// The message is addressed to toChatUsername in both chat types.
		message.setReceipt(toChatUsername);
		try {
			EMChatManager.getInstance().sendMessage(message);
			// The input is cleared and the list refreshed only when sendMessage does not throw; on
			// failure the text stays for a retry.
			etContent.setText("");
			refresh();
		} catch (EaseMobException e) {
			e.printStackTrace();
			showMyToast("发送失败");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_send:
			sendText();
			break;
		case R.id.tv_add_member:
			intent = new Intent(this, AddGroupMemberActivity.class);
			intent.putExtra("gid", toChatUsername);
			startActivity(intent);
			break;
		case R.id.tv_group_intro:
			// 群介绍页从配置读取群名
			writePreference("groupName", getIntent().getStringExtra("groupName"));
			intent = new Intent(this, EditGroupIntroduceActivity.class);
			intent.putExtra("groupId", toChatUsername);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			// A group message is matched on its recipient, which is the group, and a single
			// message on its sender. Either way the result is compared against toChatUsername.
			String username = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
			// 其他会话的消息交给主界面处理
			if (!toChatUsername.equals(username)) {
				return;
			}
			// Aborting keeps lower-priority receivers from getting a message that this screen
			// already shows.
			abortBroadcast();
			conversation.markAllMessagesAsRead();
			refresh();
		}
	}
}
