/*
 * Binds MemberInfo records to rows of item_listview_invite_my_like, showing each member's name,
 * online state, gender icon, age, selection mark and avatar. getView inflates a row only when no
 * recycled view is given and caches the child views in a ViewHolder tag. Every call then sets all
 * displayed fields from the member at that position, so a recycled row carries nothing over. The
 * adapter only displays the selection state and attaches no click handling.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.model.MemberInfo;

import java.util.List;

public class MyLikeListAdapter extends BaseAdapter {

    private List<MemberInfo> mList = null;
    private Context mContext= null;
    private LayoutInflater mLayoutInflater = null;
    
	
	public MyLikeListAdapter(Context context,List<MemberInfo> list) {

		mList = list;
		mContext = context;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated and looked up; recycled rows reuse the holder stored in their
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();	
			convertView = mLayoutInflater.inflate(R.layout.item_listview_invite_my_like, null);	
			holder.tvState = (TextView) convertView.findViewById(R.id.tv_online_state);
			holder.ivOnline = (ImageView) convertView.findViewById(R.id.iv_online);
			holder.ivOffline = (ImageView) convertView.findViewById(R.id.iv_offline);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);	
			holder.tvGender = (ImageView) convertView.findViewById(R.id.iv_gender);		
			holder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);	
			holder.btnIsSelected = (ImageView) convertView.findViewById(R.id.btn_select);	
			holder.ivHeadPhoto = (ImageView) convertView.findViewById(R.id.iv_headphoto);

			convertView.setTag(holder);	
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvName.setText(mList.get(position).getNickName());
		
		// The online and offline icons are always set as a pair, one visible and the other gone,
		// and the state text matches.
		if(mList.get(position).getIsOnline()) {
			holder.ivOnline.setVisibility(android.view.View.VISIBLE);
			holder.ivOffline.setVisibility(android.view.View.GONE);
			holder.tvState.setText("在线");
		} else {
			holder.ivOnline.setVisibility(android.view.View.GONE);
			holder.ivOffline.setVisibility(android.view.View.VISIBLE);
			holder.tvState.setText("离线");
		}
		
		// Only the exact string "男" picks the male icon; any other value, including null, shows
		// the female icon.
		if("男".equals(mList.get(position).getGender())) {
			holder.tvGender.setBackgroundResource(R.drawable.male);
		} else {
			holder.tvGender.setBackgroundResource(R.drawable.female);
		}
		
		// The age is shown with a suffix appended, so a null age appears as the text "null"
		// followed by that suffix.
		holder.tvAge.setText(mList.get(position).getAge() + "岁");
		
		// Only "1" shows the selected icon; null or any other value shows the unselected one.
		if(mList.get(position).getIsSelected() != null && mList.get(position).getIsSelected().equals("1")) {
			holder.btnIsSelected.setBackgroundResource(R.drawable.icon_passenger_selected);
		} else {
			holder.btnIsSelected.setBackgroundResource(R.drawable.icon_passenger_select);
		}
		
		// The avatar URL gets a 240x240 size parameter, so getAvatar() must be non-null for every
		// member.
		UrlImageViewHelper.setUrlDrawable(holder.ivHeadPhoto, mList.get(position).getAvatar().getUrl() + "&size=240x240");
		
         return convertView;
	}
	
	/**
	 * Holds the child views found once per inflated row and reused on every rebind.
	 */
	public final class ViewHolder {
	    
	    public TextView tvName = null;
	    public ImageView tvGender = null;
	    public TextView tvAge =null;
	    public ImageView btnIsSelected = null;
	    public ImageView ivHeadPhoto = null;
	    public ImageView ivOnline = null;
	    public ImageView ivOffline = null;
	    public TextView tvState = null;

	}
}
