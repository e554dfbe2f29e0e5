/*
 * Binds order entries to list rows that show a status label, the hotel image, the name, the
 * check-in date with a night count, and the amount. Rows whose status is "1" or "2" get a "查看订单"
 * button that opens OrderDetailActivity with the order. Every other status gets "重新预订", which
 * opens HotelDetailActivity for the order's comId with today and tomorrow as the stay dates, the
 * same as tapping the hotel area. The adapter itself listens to both views. It tells them apart by
 * view id and reads the order and the detail flag back from the tags set during binding, so the
 * context must be a BaseActivity for the rebook path.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.activity.BaseActivity;
import com.solvetra.activity.HotelDetailActivity;
import com.solvetra.activity.OrderDetailActivity;
import com.solvetra.model.OrderHotelInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class OrderAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, OrderHotelInfo> implements View.OnClickListener{

	private Context mContext;
	/**
	 * Holds only the flag of the row bound last; onClick never reads this field and uses the
	 * per-view copy under R.id.tag_first instead.
	 */
	private boolean isDetail;

	public OrderAdapter(Context context, List dataList) {
		super(dataList);
		mContext = context;
	}
	@Override
	public BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent,
												   int viewType) {
		final View view = inflater.inflate(R.layout.item_order_list, null);
		BaseRecyclerViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, OrderHotelInfo data) {
		final ViewHolder viewHolder = (ViewHolder) holder;
		viewHolder.tvLookOrder.setOnClickListener(this);
		// The constant comes first in equals, so a null status falls into the cancelled branch
		// instead of throwing.
		if ("1".equals(data.getStatus()) || "2".equals(data.getStatus())) {
			isDetail = true;
			// Each branch stores a Boolean under tag_first because onClick unboxes it with a cast,
			// and a missing tag would throw there.
			viewHolder.tvLookOrder.setTag(R.id.tag_first, isDetail );
			viewHolder.tvOrderState.setText("成功");
			viewHolder.tvLookOrder.setTag(data);
			viewHolder.tvLookOrder.setText("查看订单");
		} else {
			isDetail = false;
			viewHolder.tvLookOrder.setTag(R.id.tag_first, isDetail );
			viewHolder.tvOrderState.setText("已取消");
			viewHolder.tvLookOrder.setTag(data);
			viewHolder.tvLookOrder.setText("重新预订");
		}
		UrlImageViewHelper.setUrlDrawable(viewHolder.ivRoom, data.getImageUrl());
		viewHolder.tvHotelName.setText(data.getOrderName());
		// The default of 1 is shown whenever a date string fails to parse as yyyy-MM-dd.
		int days = 1;
		try {
			days = daysBetween(data.getBeginDate(), data.getEndDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// With begin and end dates two days apart, daysBetween returns 2 and the row reads
		// "入住：<begin>共2晚".
		viewHolder.tvTime.setText("入住：" + data.getBeginDate() + "共" + days + "晚");
		viewHolder.tvMoney.setText(data.getAmount() + "");

		// The order is stored as the tag so onClick can pass it to goDetail after an instanceof
		// check.
		viewHolder.rlHotel.setTag(data);
		viewHolder.rlHotel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_hotel:
				if (v.getTag() instanceof OrderHotelInfo) {
					goDetail((OrderHotelInfo) v.getTag());
				}
				break;
			case R.id.tv_look_order:
				// R.id.tag_first separates real orders, which open the order detail, from
				// cancelled ones, which go to the hotel page to rebook.
				if ((boolean) v.getTag(R.id.tag_first)) {
					Intent intent = new Intent(mContext, OrderDetailActivity.class);
					intent.putExtra("data", (OrderHotelInfo) v.getTag());
					mContext.startActivity(intent);
				} else {
					((BaseActivity) mContext).readPreference("token");
					if (v.getTag() instanceof OrderHotelInfo) {
						OrderHotelInfo data = (OrderHotelInfo) v.getTag();
						goDetail(data);
					}
				}
				break;
		}
	}

	/***
	 * 获取今天的日期
	 */
	private String getToday() {
		// Formats with the device's default time zone, unlike daysBetween, which parses in UTC.
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String indate = format.format(date);
		return indate;
	}

	/**
	 * 获取明天的日期
	 */
	private String getTomorrow() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		// Calendar.add rolls over month and year ends, so the 31st becomes the 1st of the next
		// month.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		String outdate = format.format(calendar.getTime());
		return outdate;
	}

	/***
	 * 进入酒店详情
	 */
	public void goDetail(OrderHotelInfo data) {
		// The order's own dates are not passed; the hotel page always opens for a one-night stay
		// starting today.
		Intent hotelIntent = new Intent(mContext, HotelDetailActivity.class);
		hotelIntent.putExtra("inDate", getToday());
		hotelIntent.putExtra("outDate",getTomorrow());
		hotelIntent.putExtra("comId", data.getComId());
		mContext.startActivity(hotelIntent);
	}

	/**
	 * 计算两个日期之间相差的天数
	 */
	private int daysBetween(String bdate, String edate) throws ParseException  {
		// Both dates parse to midnight UTC, and the difference is divided by 86,400,000 ms and
		// truncated. Dates three days apart give 259,200,000 / 86,400,000 = 3. An end before the
		// begin gives a negative count.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// UTC has no daylight-saving shifts, so a 23-hour local day cannot be truncated to one day
		// too few.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		Calendar cal = Calendar.getInstance();
		cal.setTime(sdf.parse(bdate));
		long time1 = cal.getTimeInMillis();
		cal.setTime(sdf.parse(edate));
		long time2 = cal.getTimeInMillis();
		long between_days_long = (time2 - time1) / (1000 * 3600 * 24);
		int between_days = Integer.parseInt(String.valueOf(between_days_long));
		return between_days;
	}

	public class ViewHolder extends BaseRecyclerViewHolder {

		public TextView tvOrderState;
		public ImageView ivRoom;
		private TextView tvHotelName;
		private TextView tvTime;
		private TextView tvMoney;
		private TextView tvLookOrder;
		private RelativeLayout rlHotel;

		public ViewHolder(View itemView) {
			super(itemView);
			tvOrderState = (TextView) itemView.findViewById(R.id.tv_order_state);
			ivRoom = (ImageView) itemView.findViewById(R.id.iv_room);
			tvHotelName = (TextView) itemView.findViewById(R.id.tv_hotel_name);
			tvTime = (TextView) itemView.findViewById(R.id.tv_time);
			tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
			tvLookOrder = (TextView) itemView.findViewById(R.id.tv_look_order);
			rlHotel = (RelativeLayout) itemView.findViewById(R.id.rl_hotel);

		}
	}
}
