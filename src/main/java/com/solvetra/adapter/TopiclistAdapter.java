/*
 * Lists topics, one title per row. Rows are recycled and only the title text is set again.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.model.Topic;

import java.util.List;

/**
 * 话题列表，一行一个标题。
 */
public class TopiclistAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<Topic> mList;

	public TopiclistAdapter(Context context, List<Topic> list) {
		mLayoutInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives no rows.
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
		// Only a new row is inflated. The title is set on every call.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_topic_list, null);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(mList.get(position).getTitle());
		return convertView;
	}
}
