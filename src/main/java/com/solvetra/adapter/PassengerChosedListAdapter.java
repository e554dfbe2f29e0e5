/*
 * Shows numbered passenger slots, "旅客1", "旅客2" and so on. A filled slot shows name, id type and
 * number. An empty slot asks the user to pick a passenger.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.model.Passenger;
import com.solvetra.util.StringUtil;

import java.util.List;

/**
 * 订单的旅客位：每位一行“旅客N”，已选的显示姓名和证件，空位提示去选择。
 */
public class PassengerChosedListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<Passenger> mList;

	public PassengerChosedListAdapter(Context context, List<Passenger> list) {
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
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_passenger_chosed_list, null);
		}
		// Entries may be null to stand for an empty slot.
		Passenger passenger = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText("旅客" + (position + 1));
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tvIdNo = (TextView) convertView.findViewById(R.id.tv_id_no);
		// A passenger with a blank id counts as an empty slot, the same as null.
		if (passenger == null || StringUtil.isBlank(passenger.getId())) {
			tvName.setText("点击选择旅客");
			// Clears the id line so a recycled row does not keep the previous passenger's number.
			tvIdNo.setText("");
		} else {
			tvName.setText(passenger.getName());
			tvIdNo.setText(passenger.getIdType() + " " + passenger.getNo());
		}
		return convertView;
	}
}
