/*
 * Binds a list of EMMessage chat messages to item_chat rows. Each row holds a layout for the
 * user's own messages and one for the other party. getView reuses a recycled row through the
 * Holder in its tag, picks a side by comparing the sender with the MD5 account name, then fills
 * that side's text and avatar. The context must be a BaseActivity, since it is cast to read the
 * uid preference.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.activity.BaseActivity;
import com.solvetra.util.MD5;

import java.util.List;

public class ChatAdapter extends BaseAdapter {

	private List<EMMessage> data;

	private Context context;

	/**
	 * A null list is not stored, so data keeps its previous value, which for a new adapter is
	 * null.
	 */
	public ChatAdapter(List<EMMessage> data, Context context) {
		if (null != data)
			this.data = data;
		this.context = context;
	}

	public List<EMMessage> getData() {
		return data;
	}

	public void setData(List<EMMessage> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_chat, null);
			holder = new Holder();
			holder.relativeFri = (RelativeLayout) convertView
					.findViewById(R.id.friend_chat_layout);
			holder.imagFri = (ImageView) convertView
					.findViewById(R.id.friend_chat_icon);
			holder.textchatFri = (TextView) convertView
					.findViewById(R.id.friend_chat_record);
			holder.relativeMe = (RelativeLayout) convertView
					.findViewById(R.id.my_chat_layout);
			holder.imagMe = (ImageView) convertView
					.findViewById(R.id.my_chat_icon);
			holder.textchatMe = (TextView) convertView
					.findViewById(R.id.my_chat_record);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		EMMessage message = data.get(position);
		// 自己发出的消息显示在右侧（自己的IM账号为uid的MD5）
		boolean isMine = message.getFrom().equals(MD5.md5(((BaseActivity) context).readPreference("uid")));
		// Both layouts are set on every bind because a recycled row may still show the other side
		// from its previous message.
		holder.relativeMe.setVisibility(isMine ? View.VISIBLE : View.GONE);
		holder.relativeFri.setVisibility(isMine ? View.GONE : View.VISIBLE);
		ImageView imag = isMine ? holder.imagMe : holder.imagFri;
		(isMine ? holder.textchatMe : holder.textchatFri).setText(((TextMessageBody) message.getBody()).getMessage());
		try {
			// The avatar URL comes from the message's headphoto attribute; if reading it throws,
			// the default head icon is set directly.
			UrlImageViewHelper.setUrlDrawable(imag, message.getStringAttribute("headphoto"), R.drawable.icon_default_head_photo);
		} catch (EaseMobException e) {
			imag.setImageResource(R.drawable.icon_default_head_photo);
		}
		return convertView;
	}

	/**
	 * Caches the six views looked up once per inflated row and is kept as that row's tag.
	 */
	class Holder {
		// 对方的layout
		private RelativeLayout relativeFri;
		// 对方的头像
		private ImageView imagFri;
		// 对方的记录
		private TextView textchatFri;
		// 我的layout
		private RelativeLayout relativeMe;
		// 我的头像
		private ImageView imagMe;
		// 我的记录
		private TextView textchatMe;

	}

}
