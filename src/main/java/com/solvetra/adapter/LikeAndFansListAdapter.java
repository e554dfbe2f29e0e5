/*
 * Feeds a ListView with member rows. getView inflates a row once, caches its child views in a
 * ViewHolder kept as the view's tag, then fills in name, age, online state, gender icon, a
 * count-based line, a mutual-like mark and an avatar from the MemberInfo at that position. When
 * the adapter is built with flagStr "interest", each row also shows an invite area. Clicking it
 * runs invite, which sends a request for that member and activityId and reports the outcome as a
 * toast. invite casts the Context to BaseActivity for the task, the stored token and the toasts,
 * so the Context must be one.
 */
package com.solvetra.adapter;

import android.content.Context;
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
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.MemberInfo;
import com.solvetra.result.BaseResult;
import com.solvetra.util.StringUtil;

import java.util.List;

/**
 * 喜欢和粉丝列表迭配器
 */
public class LikeAndFansListAdapter extends BaseAdapter {
    private Context                   mContext          = null;
    private LayoutInflater            mLayoutInflater   = null;
    /**
     * The caller's list is kept by reference, so changes made through it appear after
     * notifyDataSetChanged.
     */
    private List<MemberInfo>          mList             = null;
    /**
     * Only the value "interest" turns on the invite area. It is null with the two-argument
     * constructor, so the area's visibility is left as the layout sets it.
     */
    private String                    flagStr;
    /**
     * Sent with every invite request; null when the two-argument constructor was used.
     */
    private String                    activityId;

    public LikeAndFansListAdapter(Context context, List<MemberInfo> list) {
        this.mList = list;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public LikeAndFansListAdapter(Context context, List<MemberInfo> list, String flagStr, String activityId) {
        this.mList = list;
        this.mContext = context;
        this.flagStr = flagStr;
        this.activityId = activityId;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows rather than an exception.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this assumes mList is set and position is in range.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only for freshly inflated rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_like_and_fans, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.tvState = (TextView) convertView.findViewById(R.id.tv_online_state);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.gender = (ImageView) convertView.findViewById(R.id.iv_gender);
            holder.ivHeadPhoto = (ImageView) convertView.findViewById(R.id.iv_head_photo);
            holder.ivOnline = (ImageView) convertView.findViewById(R.id.iv_online);
            holder.ivOffline = (ImageView) convertView.findViewById(R.id.iv_offline);
            holder.ivLikeFlg = (ImageView) convertView.findViewById(R.id.iv_like_flg);
            holder.layoutInvitetogether = (RelativeLayout) convertView.findViewById(R.id.layout_invite_together);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(mList.get(position).getNickName());
        holder.age.setText(mList.get(position).getAge());
        // The listener is replaced on every bind, so a recycled row invites the member now at this
        // position, not the one it was first built for.
        if ("interest".equals(flagStr)) {
            holder.layoutInvitetogether.setVisibility(View.VISIBLE);
            holder.layoutInvitetogether.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invite(position);
                }
            });
        }
        // 判断是否在线
        if (mList.get(position).getIsOnline()) {
            holder.ivOnline.setVisibility(View.VISIBLE);
            holder.ivOffline.setVisibility(View.GONE);
            holder.tvState.setText("在线");
        }
        else {
            holder.ivOnline.setVisibility(View.GONE);
            holder.ivOffline.setVisibility(View.VISIBLE);
            holder.tvState.setText("离线");
        }
        // 如果是男
        if ("男".equals(mList.get(position).getGender())) {
            holder.gender.setBackgroundResource(R.drawable.male);
        }
        else {
            holder.gender.setBackgroundResource(R.drawable.female);
        }
        // 根据统计量设置内容显示
        if ("0".equals(mList.get(position).getCount())) {
            holder.content.setText("我是新人，向我推荐线路吧~");
        }
        else {
            holder.content.setText("感兴趣的线路  " + mList.get(position).getCount());
        }
        // 判断是否相互喜欢
        if (mList.get(position).getIsLikeEach()) {
            holder.ivLikeFlg.setVisibility(View.VISIBLE);
        }
        else {
            holder.ivLikeFlg.setVisibility(View.GONE);
        }
        // "&size=240x240" is appended to the avatar URL, so that URL is expected to already carry
        // a query string. The default head photo is passed as the library's placeholder, and
        // 30000L as its duration argument.
        UrlImageViewHelper.setUrlDrawable(holder.ivHeadPhoto, mList.get(position).getAvatar().getUrl()
                                                              + "&size=240x240", R.drawable.icon_default_head_photo,
                30000L);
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
        public ImageView ivLikeFlg = null;
        public RelativeLayout layoutInvitetogether = null;
    }

    /**
     * 邀请
     * @param position
     */
    private void invite(final int position) {
        // run reads the token saved under "token" and calls travelInvite with the member's user id
        // and activityId. onCompleteTask treats code 0 as success and otherwise shows the server's
        // message. onError does nothing, so a failed request shows no toast from here.
        new BaseHttpAsyncTask<Void, Void, BaseResult>((BaseActivity) mContext, true) {

            @Override
            protected void onError() {
            }

            @Override
            protected void onCompleteTask(BaseResult result) {
                // 如果成功
                if (result.getCode() == 0) {
                    ((BaseActivity) mContext).showToastMsg("邀请成功");
                }
                else {
                    // An empty server message falls back to a fixed failure text.
                    if (StringUtil.isEmpty(result.getMsg())) {
                        ((BaseActivity) mContext).showToastMsg("邀请失败！");
                    }
                    else {
                        ((BaseActivity) mContext).showToastMsg(result.getMsg());
                    }
                }
            }

            @Override
            protected BaseResult run(Void... params) {
                String token = ((BaseActivity) mContext).readPreference("token");
                return HttpRequestUtil.getInstance().travelInvite(token, mList.get(position).getUserId(),
                        activityId);
            }
        }.execute();
    }

}
