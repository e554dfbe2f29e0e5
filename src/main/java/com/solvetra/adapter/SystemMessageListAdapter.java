/*
 * Shows system messages in the recent-invite row layout: sender avatar, sender name and message
 * text. Views that layout has but messages do not use are hidden.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.SystemMessage;

import java.util.List;

/**
 * 系统消息：发送人头像、名字和消息内容；沿用“最近邀请”的行布局，不用的控件隐藏。
 */
public class SystemMessageListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<SystemMessage> mList;

	public SystemMessageListAdapter(Context context, List<SystemMessage> list) {
		mLayoutInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The two views are hidden only when a row is first inflated. A recycled row already has
		// them gone, and nothing in this adapter shows them again.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_listview_recent_invite, null);
			convertView.findViewById(R.id.tv_movement_name).setVisibility(View.GONE);
			convertView.findViewById(R.id.btn_status).setVisibility(View.GONE);
		}
		SystemMessage message = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(message.getUserName());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(message.getMessageContent());
		// 头像地址与系统消息详情页相同
		UrlImageViewHelper.setUrlDrawable((ImageView) convertView.findViewById(R.id.iv_headphoto),
				HttpRequestUtil.getImgServer() + "image.php?do=avatar&user_id=" + message.getUserId() + "&size=100x100",
				R.drawable.icon_default_head_photo);
		return convertView;
	}
}
