/*
 * Binds a list of Movement records to ListView rows, inflating one item_listview_user_release row
 * per entry and reusing recycled rows through a ViewHolder stored as the row's tag. getCount
 * reports zero rows for a null list. getItem and getView read the list directly, so every position
 * they receive must be within the list's current size.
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

import java.util.List;

public class UserReleaseListAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater= null;  
    // 填充数据的list  
    private List<Movement> mList = null;  
    private Context mContext;
      
    public UserReleaseListAdapter(Context context, List<Movement> list){ 
    	mList = list;
    	mContext = context;
    	mLayoutInflater = LayoutInflater.from(context);
    }  
      
    @Override  
    public int getCount() {
    	// A null list yields zero rows, so the ListView never calls getView or getItem in that
    	// case.
    	return null != mList ? mList.size() : 0;
    }  
      
    @Override  
    public Object getItem(int position) {  
        return mList.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        // The id is just the position, so a given entry's id changes when entries before it are
        // inserted or removed.
        return position;  
    }  
      
    @SuppressLint("NewApi") @Override  
    public View getView(final int position, View convertView, ViewGroup parent) {  
    	ViewHolder holder;
        // Only a fresh row pays for inflation and the findViewById lookups; a recycled row gets
        // its holder back from the tag set when it was first built.
        if (convertView == null) {  
            holder = new ViewHolder();    
            convertView = mLayoutInflater.inflate(R.layout.item_listview_user_release, null);
            holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_release_theme);
            holder.tvPrice = (TextView)convertView.findViewById(R.id.tv_release_price);
            holder.tvStatus = (ImageView)convertView.findViewById(R.id.tv_release_status);
            holder.ivRelease = (ImageView)convertView.findViewById(R.id.iv_recent_release);
            holder.tvTheme = (TextView)convertView.findViewById(R.id.tv_recent_release_name);
            holder.tvJoinCount = (TextView)convertView.findViewById(R.id.tv_release_join_count);
            holder.tvInterestCount = (TextView)convertView.findViewById(R.id.tv_release_interest_count);
            convertView.setTag(holder); 
             
        }else {   
            holder = (ViewHolder)convertView.getTag();   
        }   
        
        // Every shown field is rewritten on each call, because a recycled row still holds the text
        // and image of the entry it showed before.
        holder.tvTitle.setText(mList.get(position).getTheme());
        holder.tvTheme.setText(mList.get(position).getLongName());
        holder.tvPrice.setText("\u00a5" + mList.get(position).getPrice());
        holder.tvInterestCount.setText("感兴趣" + mList.get(position).getInterestedCounts() + "人");
        // Both counts are wrapped in fixed Chinese labels, with the number placed between the
        // prefix and the trailing character.
        holder.tvJoinCount.setText("参加" + mList.get(position).getCount() + "人");
        // The size parameter is joined with "&", so it becomes an extra query parameter only when
        // getUrl() already carries a query string; getPhotoInfo() must not be null here.
        UrlImageViewHelper.setUrlDrawable(holder.ivRelease, mList.get(position).getPhotoInfo().getUrl() + "&size=600x400");
       
        return convertView;  
    }  
    
   
  
    /**
     * Caches the child views of one row so getView can skip lookups on reuse.
     */
    public final class ViewHolder{
        public TextView tvTitle = null;  
        public TextView tvPrice = null;  
        public ImageView tvStatus = null;
        public TextView tvTheme = null;
        public TextView tvJoinCount = null;
        public TextView tvInterestCount = null;
        public ImageView ivRelease = null;
    }  

}
