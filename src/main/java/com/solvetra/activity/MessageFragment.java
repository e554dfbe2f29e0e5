/*
 * Shows a message screen with two unread badges, one for invites and one for system messages, both
 * read from the local message database, above a list of chat conversations from the chat SDK
 * sorted newest first. View creation, resume while visible, the update broadcast and
 * registerReceiver() all end in refresh(). refresh() rereads both counts and rebuilds
 * conversationList, which the adapter and the row click listener read directly. The receiver is
 * registered on the application context, so it can outlive this view. refresh() therefore returns
 * early once onDestroy has nulled lvConversation. Tapping a row opens the chat screen with extras
 * chosen by the chat type of the conversation's last message.
 */
package com.solvetra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.imutil.ContactInfo;
import com.solvetra.imutil.IMDatabaseHelper;
import com.solvetra.jpush.MessageDatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息：邀请、系统消息和聊天会话，各带未读数。MainSlidingActivity 显示它时调用 registerReceiver()，
 * 离开时调用 unregisterReceiver()（两者都可重复调用），有新消息时调用 refresh()。
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {

	private View root;
	private Button btnLeft;
	private TextView tvTitle;
	private RelativeLayout layoutInvite, layoutSystem;
	private TextView tvInviteCount, tvSysCount;
	private ListView lvConversation;
	private ConversationAdapter adapter;
	/**
	 * Holds only conversations that have a last message, so getLastMessage() is non-null for every
	 * entry; the comparator, openChat, getName and getView all dereference it without checking.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();

	private BroadcastReceiver updateReceiver;
	/**
	 * Kept so unregisterReceiver() uses the same context the receiver was registered on.
	 */
	private Context receiverContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_message, container, false);
		findView();
		bindView();
		init();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 从聊天、邀请、系统消息页返回时更新未读数
		if (!isHidden()) {
			refresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops later broadcasts from calling refresh() on this fragment once it is destroyed.
		unregisterReceiver();
		// A null list view is the signal refresh() checks, so any late call after destruction does
		// nothing.
		lvConversation = null;
		adapter = null;
	}

	private void findView() {
		btnLeft = (Button) root.findViewById(R.id.btn_left);
		tvTitle = (TextView) root.findViewById(R.id.tv_title);
		layoutInvite = (RelativeLayout) root.findViewById(R.id.layout_invite);
		layoutSystem = (RelativeLayout) root.findViewById(R.id.layout_system);
		tvInviteCount = (TextView) root.findViewById(R.id.tv_invite_count);
		tvSysCount = (TextView) root.findViewById(R.id.tv_sys_count);
		lvConversation = (ListView) root.findViewById(R.id.lv_conversation);
	}

	private void bindView() {
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		layoutInvite.setOnClickListener(this);
		layoutSystem.setOnClickListener(this);
		lvConversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The plain ListView has no header rows, so the row position is the index into
				// conversationList.
				openChat(conversationList.get(position));
			}
		});
	}

	private void init() {
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		tvTitle.setText("消息");
		adapter = new ConversationAdapter();
		lvConversation.setAdapter(adapter);
		refresh();
	}

	/**
	 * 重新读取邀请、系统消息的未读数和聊天会话
	 */
	public void refresh() {
		// refresh() can arrive from the broadcast or the host activity before onCreateView has run
		// or after the fragment is detached; both cases are skipped.
		if (lvConversation == null || getActivity() == null) {
			return;
		}
		MessageDatabaseHelper helper = new MessageDatabaseHelper(getActivity());
		showCount(tvInviteCount, helper.getInviteMessageNum());
		showCount(tvSysCount, helper.getSysMessageNum());

		// The list is cleared and refilled on every refresh, so the conversation set is rebuilt
		// from the SDK each time.
		conversationList.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getLastMessage() != null) {
				conversationList.add(conversation);
			}
		}
		// 最近的会话在前
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation c1, EMConversation c2) {
				// Compares c2 against c1 for descending time; last-message times of 100 and 200
				// put the 200 conversation first.
				return Long.valueOf(c2.getLastMessage().getMsgTime()).compareTo(c1.getLastMessage().getMsgTime());
			}
		});
		adapter.notifyDataSetChanged();
	}

	private void showCount(TextView tvCount, int num) {
		// Worked cases: 5 shows "5", 150 shows "99+", and 0 or a negative count hides the badge
		// with GONE so it takes no space.
		if (num > 0) {
			tvCount.setText(num > 99 ? "99+" : num + "");
			tvCount.setVisibility(View.VISIBLE);
		} else {
			tvCount.setVisibility(View.GONE);
		}
	}

	/**
	 * 接收消息页面更新广播（邀请、系统消息页发出）
	 */
	public void registerReceiver() {
		// Registration happens only once however often this is called; the refresh below still
		// runs on every call.
		if (updateReceiver == null) {
			// Needs the static MainSlidingActivity instance to exist when this is called; the
			// application context is used so the registration is not tied to one activity.
			receiverContext = MainSlidingActivity.getMainSlidingActivityInstance().getApplicationContext();
			updateReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					refresh();
				}
			};
			// The action string must match what the invite and system message screens send.
			receiverContext.registerReceiver(updateReceiver, new IntentFilter("action_update_message_ui"));
		}
		refresh();
	}

	public void unregisterReceiver() {
		if (updateReceiver != null) {
			// The field is cleared after unregistering, so a second call does nothing.
			receiverContext.unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}
	}

	private void openChat(EMConversation conversation) {
		// The contact lookup may return null; then single chats get no uid or headphoto extras,
		// and getName falls back to other sources.
		ContactInfo contactInfo = new IMDatabaseHelper(getActivity()).getContactInfo(conversation.getUserName());
		Intent intent = new Intent(getActivity(), ChatsActivity.class);
		// Group chats use chatType 2 with groupImId and groupName; anything else uses chatType 1
		// with id and name.
		if (conversation.getLastMessage().getChatType() == EMMessage.ChatType.GroupChat) {
			intent.putExtra("chatType", 2);
			intent.putExtra("groupImId", conversation.getUserName());
			intent.putExtra("groupName", getName(conversation, contactInfo));
		} else {
			intent.putExtra("chatType", 1);
			intent.putExtra("id", conversation.getUserName());
			intent.putExtra("name", getName(conversation, contactInfo));
			if (contactInfo != null) {
				intent.putExtra("uid", contactInfo.getUid());
				intent.putExtra("headphoto", contactInfo.getHeadPhoto());
			}
		}
		startActivity(intent);
	}

	/**
	 * Name order: the contact's nickname if known, else for group chats the group_name attribute
	 * of the last message ("群聊" if reading it throws), else the conversation's user name.
	 */
	private String getName(EMConversation conversation, ContactInfo contactInfo) {
		if (contactInfo != null && contactInfo.getNickName() != null) {
			return contactInfo.getNickName();
		}
		if (conversation.getLastMessage().getChatType() == EMMessage.ChatType.GroupChat) {
			try {
				return conversation.getLastMessage().getStringAttribute("group_name");
			} catch (EaseMobException e) {
				return "群聊";
			}
		}
		return conversation.getUserName();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			((MainSlidingActivity) getActivity()).toggle();
			break;
		case R.id.layout_invite:
			startActivity(new Intent(getActivity(), RecentInviteActivity.class));
			break;
		case R.id.layout_system:
			startActivity(new Intent(getActivity(), SystemMessageActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 聊天会话列表：头像、昵称、最后一条消息、未读数
	 */
	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversationList.size();
		}

		@Override
		public Object getItem(int position) {
			return conversationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// A row is inflated only when there is no recycled view; its child views are
				// looked up once and cached in a ViewHolder stored as the row's tag.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_listview_conversation, parent, false);
				holder = new ViewHolder();
				holder.ivHeadPhoto = (ImageView) convertView.findViewById(R.id.iv_head_photo);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tvUnread = (TextView) convertView.findViewById(R.id.tv_unread);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EMConversation conversation = conversationList.get(position);
			// A contact lookup runs each time a row is bound, so names and photos reflect the
			// database at bind time.
			ContactInfo contactInfo = new IMDatabaseHelper(getActivity()).getContactInfo(conversation.getUserName());
			holder.tvName.setText(getName(conversation, contactInfo));
			holder.tvContent.setText(conversation.getLastMessage().getBody().getMessage());
			// Without a contact record no photo URL is available, and the default head photo
			// resource is the placeholder.
			UrlImageViewHelper.setUrlDrawable(holder.ivHeadPhoto, contactInfo == null ? "" : contactInfo.getHeadPhoto(),
					R.drawable.icon_default_head_photo);
			// The unread badge uses the same rule as the header badges: hidden at zero, capped at
			// "99+".
			showCount(holder.tvUnread, conversation.getUnreadMsgCount());
			return convertView;
		}
	}

	/**
	 * Caches the four row views so getView does not repeat findViewById for recycled rows.
	 */
	private static class ViewHolder {
		ImageView ivHeadPhoto;
		TextView tvName;
		TextView tvContent;
		TextView tvUnread;
	}
}
