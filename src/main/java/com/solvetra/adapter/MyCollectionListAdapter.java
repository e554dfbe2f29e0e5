/*
 * Binds Movement records to rows of item_listview_my_collection and toggles a record's interested
 * flag the same way as MovementListAdapter. The row height follows the screen width at a fixed
 * aspect ratio, and child views are cached in a ViewHolder tag. Login state and token come from
 * MainSlidingActivity.readPreference rather than directly from shared preferences. The context
 * must therefore be a MainSlidingActivity, because it is cast in the click handler and in collect.
 * After a successful request collect edits the Movement in place and calls notifyDataSetChanged,
 * and no toast is shown.
 */
package com.solvetra.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.activity.LoginActivity;
import com.solvetra.activity.MainSlidingActivity;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.Movement;
import com.solvetra.result.BaseResult;
import com.solvetra.util.StringUtil;

import java.util.List;

public class MyCollectionListAdapter extends BaseAdapter {
	
    private List<Movement> mList = null;
    private Context mContext= null;
    private LayoutInflater mLayoutInflater = null;
    
	public MyCollectionListAdapter(Context context,List<Movement> list) {

		mList = list;
		mContext = context;
		Log.d("travellistadapter","列表个数  " + list.size());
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
		if (convertView == null) {
			
			holder = new ViewHolder();	
			// Inflation and view lookups happen only for new rows; a recycled convertView supplies
			// its holder through the tag.
			convertView = mLayoutInflater.inflate(R.layout.item_listview_my_collection, null);	
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Point size = new Point();
			wm.getDefaultDisplay().getSize(size);
			
			int width = size.x;
			
			// keep the 678x404 aspect ratio of the brief picture
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, width * 404/678);
			// At a width of 1080 px the row is 1080*404/678 = 643 px tall after integer division.
			convertView.setLayoutParams(lp);	
			
			holder.name = (TextView) convertView.findViewById(R.id.tv_travel_name);			
			holder.date = (TextView) convertView.findViewById(R.id.iv_travel_date);		
			holder.pirce = (TextView) convertView.findViewById(R.id.tv_travel_price);			
			holder.theme = (TextView) convertView.findViewById(R.id.tv_travel_theme);	
			holder.from = (TextView)  convertView.findViewById(R.id.tv_from);	
			holder.to = (TextView)  convertView.findViewById(R.id.tv_to);
			holder.interestedCounts = (TextView) convertView.findViewById(R.id.iv_travel_counts);				
			holder.ivBriefPic = (ImageView) convertView.findViewById(R.id.iv_travel_brief_pic);
			holder.ivLike = (ImageView) convertView.findViewById(R.id.iv_like_flg);
			// This background image, not ivLike itself, is what receives the tap below.
			holder.ivLikeBg = (ImageView) convertView.findViewById(R.id.iv_like_flg_bg);
			
			convertView.setTag(holder);
			
		} else {
			
			holder = (ViewHolder) convertView.getTag();
			
		}
		if(StringUtil.isEmpty(mList.get(position).getName())) {
			holder.name.setText(mList.get(position).getLongName());
		} else {
			holder.name.setText(mList.get(position).getName());
		}
		
		// Uses "/" between the two dates. Both date strings must still be at least 10 characters,
		// or subSequence throws.
		holder.date.setText(mList.get(position).getStartDate().subSequence(5, 10) + "/" + mList.get(position).getEndDate().subSequence(5, 10) + " " +
				            mList.get(position).getDuration());
		
		holder.pirce.setText("¥" + mList.get(position).getPrice());	
		holder.pirce.getPaint().setFakeBoldText(true);
		
		// A null or "0" count shows 0.
		if(mList.get(position).getInterestedCounts() != null && !mList.get(position).getInterestedCounts().equals("0")) {
			holder.interestedCounts.setText(mList.get(position).getInterestedCounts());
		} else {
			holder.interestedCounts.setText("0");
		}
		
		holder.theme.setText(mList.get(position).getTheme());
		holder.from.setText(mList.get(position).getFrom());
		holder.to.setText(mList.get(position).getTo());
		
		// Unlike MovementListAdapter, a missing flag here shows the liked icon; only a non-null
		// value other than "1" shows the unliked one.
		if(mList.get(position).getIsCollected() != null) {
			if(mList.get(position).getIsCollected().equals("1")) {
				holder.ivLike.setBackgroundResource(R.drawable.icon_like_flg_true);
			} else {
				holder.ivLike.setBackgroundResource(R.drawable.icon_like_flg_false);
			}
			
		} else {
			holder.ivLike.setBackgroundResource(R.drawable.icon_like_flg_true);
		}	
		
		holder.ivLikeBg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// The login check and the login launch both cast the context to
				// MainSlidingActivity, and only the value "in" counts as logged in.
				if(((MainSlidingActivity)mContext).readPreference("login_state").equals("in")) {					
					collect(position);					
				} else {
					Intent loginIntent = new Intent(mContext, LoginActivity.class);
					((MainSlidingActivity)mContext).startActivityForResult(loginIntent, 1);				
				}				
			}
		});
	
		 // The photo URL gets a size parameter matching the 678x404 row ratio, so getPhotoInfo()
		 // must be non-null.
		 UrlImageViewHelper.setUrlDrawable(holder.ivBriefPic, mList.get(position).getPhotoInfo().getUrl() + "&size=678x404");
         return convertView;
	}

	/**
	 * Flips the flag and count locally only when the server returns code 0, and other codes show
	 * nothing. "0" becomes "1" with +1, any other value becomes "0" with -1. A missing count
	 * counts as 0; any other must parse as an integer.
	 */
	private void collect(final int p) {
		final Movement m = mList.get(p);
		// Passes the context as a MainSlidingActivity to the task, so a different context type
		// throws ClassCastException when tapped.
		new BaseHttpAsyncTask<Void, Void, BaseResult>((MainSlidingActivity) mContext, true) {

			@Override
			protected void finallyRun() {
				
			}

			@Override
			protected void onCompleteTask(BaseResult result) {
				if(result.getCode() == 0) {
					if(m.getIsCollected() != null && m.getIsCollected().equals("0")) {
						
						m.setIsCollected("1");
						m.setInterestedCounts("" + ((m.getInterestedCounts() == null ? 0 : Integer.parseInt(m.getInterestedCounts())) + 1));
					} else {
						
						m.setIsCollected("0");
						m.setInterestedCounts("" + ((m.getInterestedCounts() == null ? 0 : Integer.parseInt(m.getInterestedCounts())) - 1));
					}
					// Rebinds the visible rows so the flipped icon and new count show.
					notifyDataSetChanged();
				}			
			}

			@Override
			protected void onError() {
				
			}

			@Override
			protected BaseResult run(Void... params) {
				
				// The token comes from the same preference store that the login check reads.
				return HttpRequestUtil.getInstance().collect(m.getId(),((MainSlidingActivity) mContext).readPreference("token"));
			}
			
		}.execute();
	}

	/**
	 * Caches the row's child views, filled once per inflated row.
	 */
	public final class ViewHolder {
	      
	    public TextView name = null;
	    public TextView theme = null;
	    public TextView from = null;
	    public TextView to = null;
	    public TextView date = null;
	    public TextView pirce = null;
	    public TextView interestedCounts = null;

	    public ImageView ivBriefPic = null;
	    public ImageView ivLike = null;
	    public ImageView ivLikeBg = null;
	}
}
