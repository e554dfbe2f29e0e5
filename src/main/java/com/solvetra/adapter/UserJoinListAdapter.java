/*
 * Binds each Movement of a list to a row showing title, theme, route, dates, duration, price, a
 * status label and a photo. Rows reuse inflated views through a ViewHolder held in the view tag,
 * so getView writes every value, status visibility included, on each bind. No state is kept beyond
 * the caller's list, which is read on every call.
 */
package com.solvetra.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.model.Movement;
import com.solvetra.util.StringUtil;

import java.util.List;

/**
 * 
 * 用户参加的活动
 * 
 */
public class UserJoinListAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater = null;
	private Context mContext;
	/**
	 * Held by reference from the caller; a null list yields zero rows.
	 */
	private List<Movement> mList = null;

	public UserJoinListAdapter(Context context, List<Movement> list) {
		this.mList = list;
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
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

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates item_listview_user_join once and caches its nine views; a recycled
		// row recovers them from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_listview_user_join, null);

			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_join_name);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tvStatus = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.ivCollection = (ImageView) convertView
					.findViewById(R.id.iv_join);
			holder.tvTheme = (TextView) convertView
					.findViewById(R.id.theme);
			holder.tvFrom = (TextView) convertView
					.findViewById(R.id.tv_from);
			holder.tvTo = (TextView) convertView
					.findViewById(R.id.tv_to);
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_date);
			holder.tvDuration = (TextView) convertView
					.findViewById(R.id.tv_duration);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// An empty short name falls back to the long name for the title.
		if (StringUtil.isEmpty(mList.get(position).getName())) {
			holder.tvTitle.setText(mList.get(position)
					.getLongName());
		} else {
			holder.tvTitle.setText(mList.get(position).getName());
		}
		holder.tvTheme.setText(mList.get(position).getTheme());
		holder.tvFrom.setText(mList.get(position).getFrom());
		holder.tvTo.setText(mList.get(position).getTo());
		// Shows characters 5–9 of the start and end dates joined by '/'; each date string needs at
		// least ten characters or substring throws.
		holder.tvDate.setText(mList.get(position).getStartDate()
				.substring(5, 10)
				+ "/"
				+ mList.get(position).getEndDate()
						.substring(5, 10));
		holder.tvDuration.setText(mList.get(position).getDuration());
		holder.tvPrice.setText("¥" + mList.get(position).getPrice());

		// Statuses 1 and 2 both read as ongoing. Any other value hides the status.
		holder.tvStatus.setVisibility(View.VISIBLE);
		// The VISIBLE reset just above undoes an INVISIBLE left on a recycled row; status 3 shows
		// 已结束 (ended) in the activity_over colour, while 1 and 2 show 进行中 (in progress).
		if (mList.get(position).getStatus().equals("1")) {
			holder.tvStatus.setText("进行中");
			holder.tvStatus.setBackgroundColor(mContext.getResources().getColor(
					R.color.invite_status_accept_me));
		}else if (mList.get(position).getStatus().equals("2")) {
			holder.tvStatus.setBackgroundColor(mContext.getResources().getColor(
					R.color.invite_status_accept_me));
			holder.tvStatus.setText("进行中");
		}else if (mList.get(position).getStatus().equals("3")) {
			holder.tvStatus.setBackgroundColor(mContext.getResources().getColor(
					R.color.activity_over));
			holder.tvStatus.setText("已结束");
		}else {
			holder.tvStatus.setVisibility(View.INVISIBLE);
		}
		// The size parameter is appended with '&', so the photo URL is expected to carry a query
		// string already.
		UrlImageViewHelper.setUrlDrawable(holder.ivCollection,
				mList.get(position).getPhotoInfo().getUrl()
				+ "&size=600x400");

		return convertView;
	}

	/**
	 * Per-row cache of looked-up views, stored in the row view's tag.
	 */
	public final class ViewHolder {

		public ImageView ivCollection = null;
		public TextView tvTitle = null;
		public TextView tvPrice = null;
		public TextView tvStatus = null;
		
		public TextView tvTheme = null;
		public TextView tvFrom = null;
		public TextView tvTo = null;
		public TextView tvDate = null;
		public TextView tvDuration = null;

	}

}
