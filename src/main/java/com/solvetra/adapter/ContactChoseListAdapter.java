/*
 * Shows contacts in a ListView, one row per Contact with name, phone and a check icon. Recycled
 * rows keep their child views in a ViewHolder stored as the row's tag, so findViewById runs only
 * when a row is first inflated.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.model.Contact;

import java.util.List;

/**
 * 选联系人：姓名、电话，isSelected 为 "1" 的行打勾。
 */
public class ContactChoseListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<Contact> mList;

	public ContactChoseListAdapter(Context context, List<Contact> list) {
		mLayoutInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// With a null list the ListView shows nothing, and getItem and getView are not called.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and looked up. A recycled row gets its holder back from the
		// tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_contact_chose_list, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Contact contact = mList.get(position);
		holder.tvName.setText(contact.getName());
		holder.tvPhone.setText(contact.getPhone());
		// Calling "1".equals on the literal handles a null flag. Any value other than exactly "1",
		// including null, shows the unselected icon.
		holder.ivSelect.setImageResource("1".equals(contact.getIsSelected()) ? R.drawable.icon_passenger_selected
				: R.drawable.icon_passenger_select);
		return convertView;
	}

	private static class ViewHolder {
		TextView tvName, tvPhone;
		ImageView ivSelect;
	}
}
