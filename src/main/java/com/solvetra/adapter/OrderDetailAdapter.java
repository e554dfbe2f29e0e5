/*
 * Lists the people on an order, one row each with name and phone. Rows are recycled and only the
 * two text views are refreshed.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.model.OrderPersonInfo;

import java.util.List;

/**
 * 酒店订单的入住人：姓名、手机。
 */
public class OrderDetailAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<OrderPersonInfo> mList;

	public OrderDetailAdapter(Context context, List<OrderPersonInfo> list) {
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
		// Only a new row is inflated. Both texts are set on every call, so a recycled row shows
		// the current person.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_order_detail, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(mList.get(position).getName());
		((TextView) convertView.findViewById(R.id.tv_phone)).setText(mList.get(position).getPhone());
		return convertView;
	}
}
