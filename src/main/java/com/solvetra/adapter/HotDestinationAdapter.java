/*
 * Shows plain strings one per cell, in the item_pop_hot_destination layout.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvetra.R;

import java.util.List;

/**
 * 热门目的地格子（GridView 用），一格一个名称；与 HotDestAdapter 同一行布局。
 */
public class HotDestinationAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<String> mList;

	public HotDestinationAdapter(Context context, List<String> list) {
		mLayoutInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows no cells.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new cell is inflated. A recycled cell is relabeled below, so it never keeps an
		// old name.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_pop_hot_destination, null);
		}
		((TextView) convertView.findViewById(R.id.tv_hot_destination)).setText(mList.get(position));
		return convertView;
	}
}
