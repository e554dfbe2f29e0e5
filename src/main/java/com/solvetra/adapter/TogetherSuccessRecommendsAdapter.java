/*
 * Grid of recommended people from schedule records, each cell showing nickname and avatar.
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
import com.solvetra.model.ScheduleInfo;

import java.util.List;

/**
 * 发布成功页推荐的同路人：头像和昵称的格子。
 */
public class TogetherSuccessRecommendsAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<ScheduleInfo> mList;

	public TogetherSuccessRecommendsAdapter(Context context, List<ScheduleInfo> list) {
		mLayoutInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives no cells.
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
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_together_success_recommends, null);
		}
		ScheduleInfo info = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_nickname)).setText(info.getNickname());
		// Loads the avatar from the record's head URL and shows the default head until it arrives.
		UrlImageViewHelper.setUrlDrawable((ImageView) convertView.findViewById(R.id.iv_head_photo), info.getHeadUrl(),
				R.drawable.icon_default_head);
		return convertView;
	}
}
