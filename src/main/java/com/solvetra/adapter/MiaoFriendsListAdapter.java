/*
 * Feeds a list of Member rows. Each row shows name, age, gender icon, a collect-count line and an
 * avatar, plus a follow button whose action depends on the login state read from the host's
 * preferences. Logged-out users are sent to LoginActivity. Logged-in users toggle following
 * through like or delLike. On success, these set the member's liked flag to "1" or "0", redraw the
 * list, refresh the host's waterfall and ask the main sliding activity for statistics. getView and
 * both success callbacks cast the Context to MiaoFriendsActivity, so the Context must be one.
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
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.activity.BaseActivity;
import com.solvetra.activity.LoginActivity;
import com.solvetra.activity.MainSlidingActivity;
import com.solvetra.activity.MiaoFriendsActivity;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.Member;
import com.solvetra.result.BaseResult;
import com.solvetra.util.LogUtil;
import com.solvetra.util.StringUtil;

import java.util.List;

/**
 * 妙友信息列表迭配器
 */
public class MiaoFriendsListAdapter extends BaseAdapter {
    private Context                   mContext          = null;
    private LayoutInflater            mLayoutInflater   = null;
    private List<Member>        mList             = null;

    public MiaoFriendsListAdapter(Context context, List<Member> list) {
        this.mList = list;
        this.mContext = context;
        // The row count is logged here, so the list passed in must not be null, even though
        // getCount allows null.
        Log.d("viewAllListadapter", "列表个数  " + list.size());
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
        final ViewHolder holder;
        // A row is inflated only when no recycled view is given. Otherwise its ViewHolder comes
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_listview_miao_friend, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.tvState = (TextView) convertView.findViewById(R.id.tv_online_state);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.gender = (ImageView) convertView.findViewById(R.id.iv_gender);
            holder.ivHeadPhoto = (ImageView) convertView.findViewById(R.id.iv_head_photo);
            holder.ivOnline = (ImageView) convertView.findViewById(R.id.iv_online);
            holder.ivOffline = (ImageView) convertView.findViewById(R.id.iv_offline);
            holder.ivLike = (TextView) convertView.findViewById(R.id.iv_like);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(mList.get(position).getNickName());
        // Logs the nickname on every bind, including rebinds of recycled rows.
        LogUtil.d("名字："+mList.get(position).getNickName());
        holder.age.setText(mList.get(position).getAge());
        // 判断是否在线
        if (mList.get(position).getOnline()) {
            holder.ivOnline.setVisibility(View.VISIBLE);
            holder.ivOffline.setVisibility(View.GONE);
            holder.tvState.setText("在线");
        }
        else {
            holder.ivOnline.setVisibility(View.GONE);
            holder.ivOffline.setVisibility(View.VISIBLE);
            holder.tvState.setText("离线");
        }
        // 隐藏在线信息
        holder.ivOffline.setVisibility(View.GONE);
        holder.ivOnline.setVisibility(View.GONE);
        holder.tvState.setVisibility(View.GONE);
        // 如果是男
        if ("男".equals(mList.get(position).getGender())) {
            holder.gender.setBackgroundResource(R.drawable.male);
        }
        else {
            holder.gender.setBackgroundResource(R.drawable.female);
        }
        // 根据统计量设置内容显示
        if ("0".equals(mList.get(position).getCollect())) {
            holder.content.setText("我是新人，向我推荐路线吧~");
        }
        else {
            holder.content.setText("感兴趣的线路  " + mList.get(position).getCollect());
        }
        // 判断是否喜欢此妙友，分别设置关注按钮
        String loginState = ((MiaoFriendsActivity)mContext).readPreference("login_state");
        if ("in".equals(loginState)) {
            // 如果已关注
            if (mList.get(position).getLiked().equals("1")) {
                holder.ivLike.setText("取消");
                holder.ivLike.setBackgroundResource(R.drawable.bg_btn_dislike);
                // The listener is replaced on every bind, so a recycled row acts on the member now
                // at this position.
                holder.ivLike.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        delLike(position);
                    }
                });
            }
            else {
                holder.ivLike.setText("关注");
                holder.ivLike.setBackgroundResource(R.drawable.bg_btn_like);
                holder.ivLike.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        like(position);
                    }
                });
            }
        }
        else {
            // Logged-out users always see the follow look, whatever liked holds, and the click
            // only opens the login screen.
            holder.ivLike.setText("关注");
            holder.ivLike.setBackgroundResource(R.drawable.bg_btn_like);
            holder.ivLike.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,LoginActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
        
        // Same avatar URL rule as above: "&size=240x240" is appended, and a default head photo is
        // used as the placeholder, here with no duration argument.
        UrlImageViewHelper.setUrlDrawable(holder.ivHeadPhoto, mList.get(position).getPhoto().getUrl() + "&size=240x240",
                R.drawable.icon_default_head_photo);
        return convertView;
    }

    public final class ViewHolder {
        public TextView name   = null;
        public TextView age    = null;
        public TextView content = null;
        public TextView tvState = null;
        public ImageView ivHeadPhoto = null;
        public ImageView gender = null;
        public ImageView ivOnline = null;
        public ImageView ivOffline = null;
        public TextView ivLike = null;
    }
    
    /**
     * 关注
     */
    private void like(final int position) {
        // run sends the like request with the stored token and the member's user id.
        // onCompleteTask treats code 0 as success. onError is empty, so failures of the task
        // itself show nothing here.
        new BaseHttpAsyncTask<Void, Void, BaseResult>((BaseActivity) mContext, true) {

            @Override
            protected void onError() {
            }

            @Override
            protected void onCompleteTask(BaseResult result) {
                // 如果成功
                if (result.getCode() == 0) {
                    ((MiaoFriendsActivity)mContext).refreshWaterFall(false);
                    // The flag is set locally before notifyDataSetChanged, so the redrawn row
                    // flips to the cancel button without reloading the list.
                    mList.get(position).setLiked("1");
                    notifyDataSetChanged();
                    // 统计
                    MainSlidingActivity.getMainSlidingActivityInstance().getStatistics();
                }
                else {
                    // An empty server message falls back to a fixed failure text.
                    if (StringUtil.isEmpty(result.getMsg())) {
                        ((BaseActivity) mContext).showToastMsg("喜欢失败！");
                    }
                    else {
                        ((BaseActivity) mContext).showToastMsg(result.getMsg());
                    }
                }
            }

            @Override
            protected BaseResult run(Void... params) {
                String token = ((BaseActivity) mContext).readPreference("token");
                // position was captured when the button was bound, so the list is read again here
                // at request time.
                return HttpRequestUtil.getInstance().like(token, mList.get(position).getUserId());
            }
        }.execute();
    }
    
    /**
     * 取消关注
     */
    private void delLike(final int position) {
        // Mirror of like. It calls delLike on the server and, on code 0, clears the local flag
        // before the same refreshes.
        new BaseHttpAsyncTask<Void, Void, BaseResult>((BaseActivity) mContext, true) {

            @Override
            protected void onError() {
            }

            @Override
            protected void onCompleteTask(BaseResult result) {
                // 如果成功
                if (result.getCode() == 0) {
                    // Setting "0" makes the next bind show the follow button with the like
                    // listener.
                    mList.get(position).setLiked("0");
                    notifyDataSetChanged();
                    ((MiaoFriendsActivity)mContext).refreshWaterFall(false);
                    // 统计
                    MainSlidingActivity.getMainSlidingActivityInstance().getStatistics();
                }
                else {
                    // An empty server message falls back to a fixed failure text.
                    if (StringUtil.isEmpty(result.getMsg())) {
                        ((BaseActivity) mContext).showToastMsg("取消喜欢失败！");
                    }
                    else {
                        ((BaseActivity) mContext).showToastMsg(result.getMsg());
                    }
                }
            }

            @Override
            protected BaseResult run(Void... params) {
                String token = ((BaseActivity) mContext).readPreference("token");
                return HttpRequestUtil.getInstance().delLike(token, mList.get(position).getUserId());
            }
        }.execute();
    }
}
