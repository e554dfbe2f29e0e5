/*
 * RecyclerView adapter that renders LocalInfo items as destination cards. Each card shows the
 * number of people grouping there, the hotel count, the place name and a background image sized to
 * the screen width and 279 dp high. The context must be a BaseFragmentActivity because binding
 * reads the display through its window manager.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.activity.BaseFragmentActivity;
import com.solvetra.adapter.BaseRecyclerAdapter.BaseRecyclerViewHolder;
import com.solvetra.model.LocalInfo;
import com.solvetra.util.Util;

import java.util.List;

public class LocalAdapter extends BaseRecyclerAdapter<BaseRecyclerViewHolder, LocalInfo> {

	/**
	 * Used for dp conversion and cast to BaseFragmentActivity to read screen metrics.
	 */
	private Context mContext;

	public LocalAdapter(Context context, List<LocalInfo> dataList) {
		super(dataList);
		mContext = context;
	}

	@Override
	public BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater,ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_local, null);
		BaseRecyclerViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(BaseRecyclerViewHolder holder,int position, LocalInfo data) {
		ViewHolder viewHolder = (ViewHolder) holder;
		// For example, a count of 12 gives "12人在此结伴", and a hotel count of 8 gives "8家特惠酒店".
		viewHolder.tvManCount.setText(data.getYueyouCount()+"人在此结伴");
		viewHolder.tvHotelCount.setText(data.getComResCount()+"家特惠酒店");
		viewHolder.tvPlace.setText(data.getName());
		//获取屏幕宽度，用此宽度设置imageview的宽度
		DisplayMetrics metrics = new DisplayMetrics();
		((BaseFragmentActivity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		// Width in pixels, measured again on every bind, so each card matches the current display
		// width.
		int mScreenWidth = metrics.widthPixels;
		// FrameLayout params mean the image's parent in item_local is a FrameLayout. FIT_XY then
		// stretches the picture to this box, ignoring its aspect ratio.
		viewHolder.ivBackground.setLayoutParams(new FrameLayout.LayoutParams(
				mScreenWidth, Util.dip2px(mContext, 279)));
		viewHolder.ivBackground.setScaleType(ImageView.ScaleType.FIT_XY);		
		// The default image is the fallback passed to the loader for this row.
		UrlImageViewHelper.setUrlDrawable(viewHolder.ivBackground, data.getImage(), R.drawable.icon_default_image);
	}

	class ViewHolder extends BaseRecyclerViewHolder {
		public TextView tvPlace, tvHotelCount,tvManCount ;
		public ImageView ivBackground;

		public ViewHolder(View view) {
			super(view);
			tvPlace = (TextView) view.findViewById(R.id.tv_place);
			tvHotelCount= (TextView) view.findViewById(R.id.tv_hotel_count);
			tvManCount=(TextView) view.findViewById(R.id.tv_man_count);
			ivBackground= (ImageView) view.findViewById(R.id.iv_background);
		}
	}

}
