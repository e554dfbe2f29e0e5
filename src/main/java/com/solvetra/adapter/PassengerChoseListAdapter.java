/*
 * Lists passengers with name, id type and number, and a selected check. Each row's edit label
 * starts PassengerEditActivity for a result. Child views are cached in a tagged ViewHolder. The
 * edit listener is bound again on every getView so that it always points at the row now shown.
 */
package com.solvetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.activity.PassengerEditActivity;
import com.solvetra.model.Passenger;

import java.io.Serializable;
import java.util.List;

/**
 * 选旅客：姓名、证件，isSelected 为 "1" 的行打勾；“编辑”打开 PassengerEditActivity（请求码 2，
 * 带 "passenger" 和 int 型 "position"），宿主在 onActivityResult 里更新或删除该行。
 */
public class PassengerChoseListAdapter extends BaseAdapter {

	/**
	 * Must be an Activity, because the edit click casts it to start the activity for a result.
	 */
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<Passenger> mList;

	public PassengerChoseListAdapter(Context context, List<Passenger> list) {
		mContext = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_passenger_chose_list, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvIdNo = (TextView) convertView.findViewById(R.id.tv_id_no);
			holder.tvEdit = (TextView) convertView.findViewById(R.id.tv_edit);
			holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// final so the click listener below can capture the passenger shown in this row.
		final Passenger passenger = mList.get(position);
		holder.tvName.setText(passenger.getName());
		// For example, id type "身份证" and number "123" give "身份证 123".
		holder.tvIdNo.setText(passenger.getIdType() + " " + passenger.getNo());
		// Only the exact string "1" shows as selected. Null and any other value show unselected.
		holder.ivSelect.setImageResource("1".equals(passenger.getIsSelected()) ? R.drawable.icon_passenger_selected
				: R.drawable.icon_passenger_select);
		// Replaced on every bind. A recycled row would otherwise open the edit screen for the
		// passenger it showed before.
		holder.tvEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PassengerEditActivity.class);
				intent.putExtra("passenger", (Serializable) passenger);
				// The position is sent as an int, so the result can point back to this row of
				// mList.
				intent.putExtra("position", position);
				((Activity) mContext).startActivityForResult(intent, 2);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView tvName, tvIdNo, tvEdit;
		ImageView ivSelect;
	}
}
