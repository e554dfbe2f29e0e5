/*
 * Shows a list of MemberInfo users as rows with nickname, age, online text, gender icon, an
 * interest summary and an avatar, reusing recycled rows through a ViewHolder tag. When built with
 * the flag "interest", each row's invite image gets a click handler. A tap sends the user to
 * LoginActivity unless the stored login_state preference is "in"; otherwise it starts an invite
 * request for that row's user and the adapter's activityId. The context must be a BaseActivity,
 * because preferences, toasts and the HTTP task all come from casts of it.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.activity.BaseActivity;
import com.solvetra.activity.LoginActivity;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.MemberInfo;
import com.solvetra.result.BaseResult;
import com.solvetra.util.StringUtil;

import java.util.List;

public class ViewAllListAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater= null;  
    // 填充数据的list  
    private List<MemberInfo> mList = null;  
    private Context mContext;
    /**
     * Only the four-argument constructor sets flagStr and activityId; with the two-argument one
     * both stay null, so no invite handler is attached.
     */
    private String flagStr;
    private String activityId;
      
    public ViewAllListAdapter(Context context, List<MemberInfo> list){ 
    	mList = list;
    	mContext = context;
    	// list.size() here dereferences the list, so both constructors need a non-null list even
    	// though getCount allows null.
    	Log.d("viewAllListadapter", "列表个数  "+ list.size());
    	mLayoutInflater = LayoutInflater.from(context);
    }  
    
    public ViewAllListAdapter(Context context, List<MemberInfo> list, String flag, String activityId){ 
    	mList = list;
    	mContext = context;
    	flagStr = flag;
    	this.activityId = activityId;
    	Log.d("viewAllListadapter", "列表个数  "+ list.size());
    	mLayoutInflater = LayoutInflater.from(context);
    }  
      
    @Override  
    public int getCount() {  
        return null != mList ? mList.size() : 0;  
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
    	ViewHolder holder;
        if (convertView == null) {  
            holder = new ViewHolder();    
            convertView = mLayoutInflater.inflate(R.layout.item_view_all, null);
            holder.name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.age = (TextView)convertView.findViewById(R.id.tv_age);
            holder.tvState = (TextView)convertView.findViewById(R.id.tv_online_state);
            holder.content = (TextView)convertView.findViewById(R.id.tv_content);
            holder.gender = (ImageView)convertView.findViewById(R.id.iv_gender);
            holder.ivHeadPhoto = (ImageView)convertView.findViewById(R.id.iv_head_photo);
            holder.ivOnline = (ImageView)convertView.findViewById(R.id.iv_online);
            holder.ivOffline = (ImageView)convertView.findViewById(R.id.iv_offline);
            holder.ivInvite = (ImageView)convertView.findViewById(R.id.iv_invite_together);
            holder.layoutInvitetogether = (RelativeLayout)convertView.findViewById(R.id.layout_invite_together);
            convertView.setTag(holder); 
             
        }else {   
            holder = (ViewHolder)convertView.getTag();   
        }   
        
        holder.name.setText(mList.get(position).getNickName());
        holder.age.setText(mList.get(position).getAge());
        // Comparing from the literal side means a null flagStr simply skips the invite wiring.
        if ("interest".equals(flagStr)){
        	holder.ivInvite.setBackgroundResource(R.drawable.invite_together);
        	 // The listener captures the final position, and invite() reads mList.get(position)
        	 // only when the request actually runs.
        	 holder.ivInvite.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The login state is read from preferences at each tap, so logging in later
					// enables inviting without rebuilding the adapter.
					if( !("in".equals(((BaseActivity)mContext).readPreference("login_state")) ) ){
	                	Intent loginIntent = new Intent(mContext,LoginActivity.class);
	                	mContext.startActivity(loginIntent);
	                 }else{
	                	 invite(position);
	                	 // The button image switches to the invited state right after the request
	                	 // starts, before any server result is known.
	                	 v.setBackgroundResource(R.drawable.have_invited);
	                 }
				}
			});
        }
        
        // Both icon views are hidden in either branch, so the online state is shown only by the
        // status text.
        if (mList.get(position).getIsOnline()){
        	holder.ivOnline.setVisibility(View.GONE);
        	holder.ivOffline.setVisibility(View.GONE);
        	holder.tvState.setText("在线");
        }else{
        	holder.ivOnline.setVisibility(View.GONE);
        	holder.ivOffline.setVisibility(View.GONE);
        	holder.tvState.setText("离线");
        }
        
        // Any gender value other than the literal, including null, gets the female icon.
        if ("男".equals(mList.get(position).getGender())){
        	holder.gender.setBackgroundResource(R.drawable.male);
        }else{
        	holder.gender.setBackgroundResource(R.drawable.female);	
        }
        
        // The count is compared as the string "0"; any other value, including null, takes the else
        // branch and is printed after the label.
        if ("0".equals(mList.get(position).getCount())){
        	holder.content.setText("我是新人，向我推荐线路吧~");
        }else{
        	holder.content.setText("感兴趣的线路  " + mList.get(position).getCount());	
        }
        
        
        // The avatar URL gets a 100x100 size parameter joined with "&", and
        // icon_default_head_photo is passed as the default image; getAvatar() must not be null.
        UrlImageViewHelper.setUrlDrawable(holder.ivHeadPhoto, mList.get(position).getAvatar().getUrl() + "&size=100x100", R.drawable.icon_default_head_photo, 30000);
       
        return convertView;  
    }  
    
    public final class ViewHolder{
        public TextView name = null;  
        public TextView age = null;  
        public TextView content = null;  
        public TextView tvState = null;  
        public ImageView ivHeadPhoto = null;  
        public ImageView gender = null;
        public ImageView ivOnline = null;
        public ImageView ivOffline = null;
        public ImageView ivInvite = null;
        public RelativeLayout layoutInvitetogether;
    } 
    
    /**
     * Sends the invite in a BaseHttpAsyncTask: run() calls travelInvite with the stored token, the
     * row user's id and activityId. Code 0 shows a success toast. Any other code shows the
     * server's message, or a generic failure text when that message is empty.
     */
    private void invite(final int position){
    	new BaseHttpAsyncTask<Void, Void, BaseResult>((BaseActivity)mContext, true){
			@Override
			protected void onCompleteTask(BaseResult result) {
				switch (result.getCode()) {
				case 0:
					((BaseActivity) mContext).showToastMsg("邀请成功");
					break;
				default:
					// An empty or missing server message falls back to the fixed failure text, so
					// the user always sees a toast for a non-zero code.
					if(StringUtil.isEmpty(result.getMsg())){
						((BaseActivity) mContext).showToastMsg("邀请失败！");
					} else {
						((BaseActivity) mContext).showToastMsg(result.getMsg());
					}
					break;
				} 
			}

			@Override
			protected BaseResult run(Void... params) {
				// The token is read from preferences when the request runs, not when the button
				// was bound.
				return HttpRequestUtil.getInstance().travelInvite(((BaseActivity)mContext).readPreference("token"), mList.get(position).getUserId(),activityId);
			}

			@Override
			protected void onError() {
				
			}
		}.execute();
    }
}
