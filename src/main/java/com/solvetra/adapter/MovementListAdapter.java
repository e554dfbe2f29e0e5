/*
 * Binds a list of Movement records to rows of item_listview_movement and lets a logged-in user
 * toggle a record's interested flag. getView inflates a row only when no recycled view is passed
 * in. At that point it sizes the row and its parts from the screen width and caches the child
 * views in a ViewHolder stored as the view's tag. Every call then refills all fields from the
 * Movement at that position. A tap on the like area checks the login state in the
 * MainSlidingActivity.NAME_COMMON preferences, then either calls collect or opens LoginActivity.
 * collect edits the shared Movement in place after the server answers and calls
 * notifyDataSetChanged so getView redraws the rows.
 */
package com.solvetra.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.activity.LoginActivity;
import com.solvetra.activity.MainSlidingActivity;
import com.solvetra.activity.UserHomeActivity;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.Movement;
import com.solvetra.result.BaseResult;
import com.solvetra.util.StringUtil;
import com.solvetra.view.CircleImageView;

import java.util.List;

public class MovementListAdapter extends BaseAdapter {
	
    /**
     * Held by reference to the caller's list, so collect's in-place edits to its Movement objects
     * are visible to the caller too.
     */
    private List<Movement> mList = null;
    private Context mContext= null;
    private LayoutInflater mLayoutInflater = null;
    
	public MovementListAdapter(Context context,List<Movement> list) {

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
		// Ids are just positions, so they change meaning whenever the list is reordered or items
		// are inserted.
		return position;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// Sizing and findViewById run only for a freshly inflated row; a recycled row keeps its
		// sizes and reuses the ViewHolder from its tag.
		if (convertView == null) {
			
			holder = new ViewHolder();	
			convertView = mLayoutInflater.inflate(R.layout.item_listview_movement, null);	
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Point size = new Point();
			wm.getDefaultDisplay().getSize(size);
			
			// item heights scale with the screen width against a 1080px design
			int width = size.x;
			// With a 720 px wide screen, bottomHeight is 276*720/1080 = 184 and picHeight is
			// 669*720/1080 = 446, so the row is 630 px tall; at 1080 px it is 276 + 669 = 945.
			int bottomHeight=276*width/1080;
			int picHeight=669*width/1080;
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, bottomHeight + picHeight);
			convertView.setLayoutParams(lp);	
			
			holder.ivBriefPic = (ImageView) convertView.findViewById(R.id.iv_travel_brief_pic);
			// The picture fills the full width and the picHeight slice of the row.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, picHeight);
			holder.ivBriefPic.setLayoutParams(param);
			
			holder.layoutCenter = (RelativeLayout) convertView.findViewById(R.id.layout_center_1);
			// At 720 px width the center band is 171*720/1080 = 114 px and the bottom band is
			// 90*720/1080 = 60 px, using integer division.
			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(width, 171*width/1080);
			holder.layoutCenter.setLayoutParams(param1);
			
			holder.layoutBottom = (RelativeLayout) convertView.findViewById(R.id.layout_bottom);
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(width, 90*width/1080);
			holder.layoutBottom.setLayoutParams(param2);
		
			holder.name = (TextView) convertView.findViewById(R.id.tv_travel_name);			
			holder.date = (TextView) convertView.findViewById(R.id.iv_travel_date);		
			holder.pirce = (TextView) convertView.findViewById(R.id.tv_travel_price);			
			holder.theme = (TextView) convertView.findViewById(R.id.tv_travel_theme);	
			holder.from = (TextView)  convertView.findViewById(R.id.tv_from);	
			holder.to = (TextView)  convertView.findViewById(R.id.tv_to);
			holder.interestedCounts = (TextView) convertView.findViewById(R.id.iv_travel_counts);						
			holder.joinCounts = (TextView) convertView.findViewById(R.id.iv_join_counts);
			holder.ivLike = (ImageView) convertView.findViewById(R.id.iv_like_flg);			
			holder.layoutLikeFlag = (LinearLayout) convertView.findViewById(R.id.layout_like_flag);
			holder.ivSponsor = (CircleImageView) convertView.findViewById(R.id.iv_sponsor);
			holder.ivCrown = (CircleImageView) convertView.findViewById(R.id.iv_crown);
			holder.line = (ImageView) convertView.findViewById(R.id.iv_line3);
			// Storing the holder as the tag is what lets the else branch recover the cached child
			// views for a recycled row.
			convertView.setTag(holder);
			
		} else {
			
			holder = (ViewHolder) convertView.getTag();
			
		}
		// A name that StringUtil.isEmpty rejects falls back to the long name.
		if(StringUtil.isEmpty(mList.get(position).getName())) {
			holder.name.setText(mList.get(position).getLongName());
		} else {
			holder.name.setText(mList.get(position).getName());
		}
		
		// Takes characters 5 through 9 of each date, so both start and end date strings must be at
		// least 10 characters long or subSequence throws.
		holder.date.setText(mList.get(position).getStartDate().subSequence(5, 10) + "-" + mList.get(position).getEndDate().subSequence(5, 10) + " " +
				            mList.get(position).getDuration());
		
		holder.pirce.setText("¥ " + mList.get(position).getPrice());
		holder.pirce.getPaint().setFakeBoldText(true);
		
		// Counts above 999 are shown as 999. For example, "1500" displays with 999 and "42"
		// displays as is. A non-numeric string makes parseInt throw.
		if(mList.get(position).getInterestedCounts() != null) {
			if(Integer.parseInt(mList.get(position).getInterestedCounts()) > 999) {
				holder.interestedCounts.setText("感兴趣 999");
			} else {
				holder.interestedCounts.setText("感兴趣 " + mList.get(position).getInterestedCounts());
			}
			
		}
		if(mList.get(position).getCount() != null) {
			// A count of exactly "0" hides both the join count and its separator line. Any other
			// value shows both and is capped at 999 like the interested count.
			if("0".equals(mList.get(position).getCount())) {
				holder.joinCounts.setVisibility(android.view.View.GONE);
				holder.line.setVisibility(View.GONE);
			} else {
				holder.joinCounts.setVisibility(android.view.View.VISIBLE);
				holder.line.setVisibility(View.VISIBLE);
				if(Integer.parseInt(mList.get(position).getCount()) > 999) {
					holder.joinCounts.setText("报名 999");
				} else {
					holder.joinCounts.setText("报名 " + mList.get(position).getCount());
				}
			}
			
		}		
		
		if(mList.get(position).getSponsor() != null) {
			
			// Copied into a final local so the click listener below can use it after getView
			// returns.
			final String userId = mList.get(position).getSponsor().getUserId();
			
			// Appends a size parameter to the sponsor avatar URL, so getAvatar() must be non-null
			// whenever a sponsor is present.
			UrlImageViewHelper.setUrlDrawable(holder.ivSponsor, mList.get(position).getSponsor().getAvatar().getUrl() + "&size=100x100");
			
			holder.ivCrown.setVisibility(View.VISIBLE);
			holder.ivSponsor.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(mContext, UserHomeActivity.class);      		        
					intent.putExtra("userId", userId);
					mContext.startActivity(intent);
				}
			});
		} else {
			// Clears the image, crown and listener so a recycled row does not keep the previous
			// item's sponsor or its click target.
			UrlImageViewHelper.setUrlDrawable(holder.ivSponsor, null);
			holder.ivCrown.setVisibility(View.GONE);
			holder.ivSponsor.setOnClickListener(null);
		}
		
		holder.theme.setText(mList.get(position).getTheme());
		holder.from.setText(mList.get(position).getFrom());
		holder.to.setText(mList.get(position).getTo());
		
		// Only a flag of "1" shows the liked icon; "0", any other string or null shows the unliked
		// one.
		if(mList.get(position).getIsCollected() != null) {
			if(mList.get(position).getIsCollected() != null && mList.get(position).getIsCollected().equals("1")) {
				holder.ivLike.setBackgroundResource(R.drawable.icon_like_flg);
			} else {
				holder.ivLike.setBackgroundResource(R.drawable.icon_unlike_flg);
			}
			
		} else {
			holder.ivLike.setBackgroundResource(R.drawable.icon_unlike_flg);
		}
		
		// The listener is replaced on every bind, so it always captures the position this row
		// currently shows.
		holder.layoutLikeFlag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Only the exact preference value "in" counts as logged in; a missing value reads
				// as the empty string and leads to the login screen.
				if(mContext.getSharedPreferences(MainSlidingActivity.NAME_COMMON, Context.MODE_PRIVATE).getString("login_state", "").equals("in")) {					
					collect(position);					
				} else {
					// The context is cast to Activity here, so this adapter must be built with an
					// Activity context; request code 1 is what the activity's onActivityResult
					// sees.
					Intent loginIntent = new Intent(mContext, LoginActivity.class);
					((Activity)mContext).startActivityForResult(loginIntent, 1);				
				}				
			}
		});
	
		 // The photo URL gets a size parameter matching the 1080x669 design, so getPhotoInfo()
		 // must be non-null for every item.
		 UrlImageViewHelper.setUrlDrawable(holder.ivBriefPic, mList.get(position).getPhotoInfo().getUrl() + "&size=1080x669");
         return convertView;
	}

	/**
	 * Takes the Movement at the clicked position and sends its id and the stored token in run, off
	 * the UI thread. The answer is then handled in onCompleteTask.
	 */
	private void collect(final int p) {
		final Movement m = mList.get(p);
		new BaseHttpAsyncTask<Void, Void, BaseResult>(mContext, true) {

			@Override
			protected void finallyRun() {
				
			}

			@Override
			protected void onCompleteTask(BaseResult result) {
				// On code 0 the flag and count flip locally, e.g. flag "0" with count "12" becomes
				// "1" and "13". Any other flag, including null, becomes "0" with the count reduced
				// by one, and a null count is treated as 0.
				if(result.getCode() == 0) {
					if(m.getIsCollected() != null && m.getIsCollected().equals("0")) {
						Toast.makeText(mContext, "已添加到我感兴趣线路", Toast.LENGTH_SHORT).show();
						m.setIsCollected("1");
						m.setInterestedCounts("" + ((m.getInterestedCounts() == null ? 0 : Integer.parseInt(m.getInterestedCounts())) + 1));
					} else {
						Toast.makeText(mContext, "取消感兴趣", Toast.LENGTH_SHORT).show();
						m.setIsCollected("0");
						m.setInterestedCounts("" + ((m.getInterestedCounts() == null ? 0 : Integer.parseInt(m.getInterestedCounts())) - 1));
					}
					// Triggers getView for the visible rows so the new icon and count appear
					// without reloading the list.
					notifyDataSetChanged();
				} else {
					// Shows the server's message when it has one, otherwise a fixed failure text.
					if(StringUtil.isEmpty(result.getMsg()))
						Toast.makeText(mContext, "感兴趣失败！", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
				}			
			}

			@Override
			protected void onError() {
				
			}

			@Override
			protected BaseResult run(Void... params) {
				
				// A missing token is sent as the empty string.
				return HttpRequestUtil.getInstance().collect(m.getId(),mContext.getSharedPreferences(MainSlidingActivity.NAME_COMMON, Context.MODE_PRIVATE).getString("token", ""));
			}
			
		}.execute();
	}

	/**
	 * Holds each row's child views. It is filled once when the row is inflated and read on every
	 * later bind of that row.
	 */
	public final class ViewHolder {
	      
	    public TextView name = null;
	    public TextView theme = null;
	    public TextView from = null;
	    public TextView to = null;
	    public TextView date = null;
	    public TextView pirce = null;
	    public TextView interestedCounts = null;
	    public TextView joinCounts = null;

	    public ImageView ivBriefPic = null;
	    public ImageView ivLike = null;
	    public ImageView line = null;
	    
	    public CircleImageView ivSponsor = null;
	    public CircleImageView ivCrown = null;
	    public LinearLayout layoutLikeFlag = null;
	    
	    public RelativeLayout layoutCenter = null;
	    public RelativeLayout layoutBottom = null;
	    public LinearLayout layoutMargin = null;
	}
}
