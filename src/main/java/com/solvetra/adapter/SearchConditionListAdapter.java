/*
 * Shows search conditions in a list, one name per row. Rows are recycled and only the name is set
 * again.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.model.SearchCondition;

import java.util.List;

/**
 * 搜索页的搜索条件，一行一个名称。
 */
public class SearchConditionListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<SearchCondition> mList;

	public SearchConditionListAdapter(Context context, List<SearchCondition> list) {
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
		// Only a new row is inflated. The name is set on every call.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_search_condition_list, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(mList.get(position).getName());
		return convertView;
	}
}
