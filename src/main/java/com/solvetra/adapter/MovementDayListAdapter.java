/*
 * Feeds a list with one row per MovementDay. Each row shows the day and title. Its inner layout is
 * cleared and refilled on every bind with one inflated item per MovementDayDetail, holding that
 * detail's text and an image sized from the screen width. An image loads only when the detail's
 * image URL is not null.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.model.MovementDay;
import com.solvetra.model.MovementDayDetail;
import com.solvetra.util.Util;

import java.util.List;

/**
 * 活动信息列表迭配器
 */
public class MovementDayListAdapter extends BaseAdapter {
    private Context                   mContext          = null;
    private LayoutInflater            mLayoutInflater   = null;
    private List<MovementDay>        mList             = null;

    public MovementDayListAdapter(Context context, List<MovementDay> list) {
        this.mList = list;
        this.mContext = context;
        // The row count is logged here, so the list passed in must not be null.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_listview_movement_day, null);
            holder.tvDay = (TextView) convertView.findViewById(R.id.tv_travel_day);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_travel_title);
            holder.layoutDayDetail = (LinearLayout) convertView.findViewById(R.id.layout_travel_day_content);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvDay.setText(mList.get(position).getDay());
        holder.tvTitle.setText(mList.get(position).getTitle());
        // Recycled rows still hold the previous day's detail views, and without this clear they
        // would stack up.
        holder.layoutDayDetail.removeAllViews();
        // getDayDetialList must not be null. An empty list leaves the detail area empty.
        for(MovementDayDetail m : mList.get(position).getDayDetialList()){
        	View l = mLayoutInflater.inflate(R.layout.item_travel_day_move,null);
            TextView tvText = (TextView) l.findViewById(R.id.tv_move);
            ImageView ivMove = (ImageView) l.findViewById(R.id.iv_move);
            // The screen width is read again for each detail, so rows follow the current display
            // size.
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);   
            Point outSize = new Point();   
            wm.getDefaultDisplay().getSize(outSize);   
            int width = outSize.x;
            // 图片宽度按屏幕宽度，高宽比 2:3
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width-Util.dip2px(mContext, 10.0F),width*4/6);
            ivMove.setLayoutParams(params);
            tvText.setText(m.getText());
            // getImg must not be null. A null URL leaves the freshly inflated image view as the
            // layout defines it.
            if(m.getImg().getUrl()!=null){
            	// The requested 600x400 size has the same 3:2 shape as the view's width-to-height
            	// ratio.
            	UrlImageViewHelper.setUrlDrawable(ivMove, m.getImg().getUrl() + "&size=600x400"); 
            }
            
        	// Each detail view is added in list order, so details appear top to bottom as stored.
        	holder.layoutDayDetail.addView(l);
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView tvDay   = null;
        public TextView tvTitle = null;
        public LinearLayout layoutDayDetail = null;
    }
}
