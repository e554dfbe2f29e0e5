/*
 * Shows a list of Movement items as full-width cards in item_listview_chose_movement. Each card
 * holds a name, dates, price, theme, route, a cover picture and a select tag drawn as chosen or
 * not. Rows are reused through a ViewHolder kept in the view tag. The card size is fixed when a
 * row is first inflated, and every other field is rewritten on each bind.
 */
package com.solvetra.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.model.Movement;
import com.solvetra.util.StringUtil;

import java.util.List;

public class ChoseMovementListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;

	private List<Movement> mList = null;

	private Context mContext;

	public ChoseMovementListAdapter(Context context, List<Movement> list) {
		mList = list;
		mContext = context;
		Log.d("travellistadapter", "列表个数  " + list.size());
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_listview_chose_movement, null);

			// The card height keeps a 678:404 ratio against screen width, the same size later
			// requested for the cover; a 1080-pixel-wide screen gives 1080 * 404 / 678 = 643 after
			// integer division.
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			Point size = new Point();
			wm.getDefaultDisplay().getSize(size);
			int width = size.x;

			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					width, width * 404 / 678);
			convertView.setLayoutParams(lp);

			holder.name = (TextView) convertView
					.findViewById(R.id.tv_travel_name);
			holder.date = (TextView) convertView
					.findViewById(R.id.iv_travel_date);
			holder.pirce = (TextView) convertView
					.findViewById(R.id.tv_travel_price);
			holder.theme = (TextView) convertView
					.findViewById(R.id.tv_travel_theme);
			holder.from = (TextView) convertView.findViewById(R.id.tv_from);
			holder.to = (TextView) convertView.findViewById(R.id.tv_to);
			holder.ivBriefPic = (ImageView) convertView
					.findViewById(R.id.iv_travel_brief_pic);
			holder.layoutSelectTag = (LinearLayout) convertView
					.findViewById(R.id.layout_select_tag);
			holder.tvSelectWord = (TextView) convertView
					.findViewById(R.id.tv_select_word);
			holder.ivSelectIcon = (ImageView) convertView
					.findViewById(R.id.iv_select_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// An empty short name falls back to the long name.
		if (StringUtil.isEmpty(mList.get(position).getName())) {
			holder.name.setText(mList.get(position).getLongName());
		} else {
			holder.name.setText(mList.get(position).getName());
		}

		// Takes the characters at indices 5 to 9 of the start and end dates, joins them with a
		// slash, then appends the duration; a date shorter than 10 characters throws.
		holder.date.setText(mList.get(position).getStartDate()
				.subSequence(5, 10)
				+ "/"
				+ mList.get(position).getEndDate().subSequence(5, 10)
				+ " "
				+ mList.get(position).getDuration());
		holder.pirce.setText("¥" + mList.get(position).getPrice());
		// Fake bold sets a flag on this view's own paint, so repeating it on each bind changes
		// nothing.
		holder.pirce.getPaint().setFakeBoldText(true);
		holder.theme.setText(mList.get(position).getTheme());
		holder.from.setText(mList.get(position).getFrom());
		holder.to.setText(mList.get(position).getTo());
		// Asks for the cover at 678x404, the card's own ratio, by appending a size parameter to
		// the photo URL.
		UrlImageViewHelper.setUrlDrawable(holder.ivBriefPic, mList
				.get(position).getPhotoInfo().getUrl()
				+ "&size=678x404");

		// Only the exact string 1 counts as selected; null, empty or any other value draws the
		// unselected style. Both branches set background, text colour and icon, so a recycled row
		// never keeps the other state.
		if (!StringUtil.isEmpty(mList.get(position).getIsSelected())
				&& mList.get(position).getIsSelected().equals("1")) {
			holder.layoutSelectTag
					.setBackgroundResource(R.drawable.chose_movement_selected_bg);
			holder.tvSelectWord.setTextColor(mContext.getResources().getColor(
					R.color.white));
			holder.ivSelectIcon
					.setBackgroundResource(R.drawable.icon_movement_selected);
		} else {
			holder.tvSelectWord.setTextColor(mContext.getResources().getColor(
					R.color.invite_status_accept_me));
			holder.layoutSelectTag
					.setBackgroundResource(R.drawable.chose_movement_select_bg);
			holder.ivSelectIcon
					.setBackgroundResource(R.drawable.icon_movement_selecte);
		}

		return convertView;
	}

	/**
	 * Holds the views found once per inflated row.
	 */
	public final class ViewHolder {

		public LinearLayout layoutSelectTag = null;
		public TextView tvSelectWord = null;
		public ImageView ivSelectIcon = null;

		public TextView name = null;
		public TextView theme = null;
		public TextView from = null;
		public TextView to = null;
		public TextView date = null;
		public TextView pirce = null;
		public ImageView ivBriefPic = null;

	}
}
