/*
 * Shows users who can be invited into a group. Each row has an avatar, a gender tag, age, marital
 * status, a wish-to-go line and a nickname. Tapping the avatar opens that user's home page.
 * Tapping the follow icon invites the user to the group whose id the hosting activity received as
 * its "gid" intent extra. On success the user is added to a running list that becomes the
 * activity's result under "newInfos", and the row is dropped from the list. The context is cast to
 * BaseFragmentActivity for toasts, results, preferences and navigation, so it must be one.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.activity.BaseFragmentActivity;
import com.solvetra.activity.UserHomeActivity;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.GroupMemberAddInfo;
import com.solvetra.model.GroupUserInfo;
import com.solvetra.result.BaseResult;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;
import com.solvetra.view.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddGroupMemberAdapter extends BaseAdapter {

    /**
     * The caller's list is held directly, not copied, so a row removed after an invite also
     * disappears from the caller's list.
     */
    private List<GroupMemberAddInfo> groupMemberAddInfo;
    private LayoutInflater mLayoutInflater = null;
    private Context context;
    /**
     * Holds every user invited through this adapter. Each success appends one entry and resends
     * the whole list, so the activity result covers all invites so far, not only the latest.
     */
    private List<GroupUserInfo> groupUserInfoList = null;

    public AddGroupMemberAdapter(Context context, List<GroupMemberAddInfo> groupMemberAddInfo) {
        this.context = context;
        this.groupMemberAddInfo = groupMemberAddInfo;
        groupUserInfoList = new ArrayList<>();
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list instead of failing.
        return groupMemberAddInfo == null ? 0 : groupMemberAddInfo.size();
    }

    @Override
    public Object getItem(int i) {
        return groupMemberAddInfo.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift when an earlier row is removed after an
        // invite.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no recycled view; otherwise the cached holder
        // is reused, saving repeated findViewById lookups.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_add_groupmembers, null);
            holder = new ViewHolder();
            holder.ivPhoto = (CircleImageView) view.findViewById(R.id.iv_head_photo);
            holder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
            holder.tvAge = (TextView) view.findViewById(R.id.tv_age);
            holder.tvWantGo = (TextView) view.findViewById(R.id.tv_wantgo);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.ivFollow = (ImageView) view.findViewById(R.id.iv_follow);
            holder.ivGender = (ImageView) view.findViewById(R.id.iv_gender);
            holder.llSexAndAge = (LinearLayout) view.findViewById(R.id.ll_sexandage);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        UrlImageViewHelper.setUrlDrawable(holder.ivPhoto, groupMemberAddInfo.get(i).getHeadurl(), R.drawable.default_avatar);
        // Only a gender equal to "男" gets the boy icon and its tag background; every other value
        // falls to the girl style.
        if (groupMemberAddInfo.get(i).getGender().equals("男")) {
            holder.ivGender.setBackgroundResource(R.drawable.icon_boy);
            holder.llSexAndAge.setBackgroundResource(R.drawable.bg_sexandagetag);
        } else {
            holder.ivGender.setBackgroundResource(R.drawable.icon_girl);
            holder.llSexAndAge.setBackgroundResource(R.drawable.bg_girl);
        }
        holder.tvStatus.setText(groupMemberAddInfo.get(i).getMaritalstatus());
        holder.tvAge.setText(groupMemberAddInfo.get(i).getAge());
        holder.tvWantGo.setText(groupMemberAddInfo.get(i).getWantgo());
        holder.tvName.setText(groupMemberAddInfo.get(i).getNickname());

        // The row index is stored on the view and read back when clicked, so a recycled view
        // reports the row it is bound to now, not the one it was first built for.
        holder.ivPhoto.setTag(i);
        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection the avatar tap does nothing.
                if (Util.isNetworkConnected(context)) {
                    int position = (int) v.getTag();
                    Intent intent = new Intent(context, UserHomeActivity.class);
                    // Started for a result with request code 1001, so the hosting activity
                    // receives whatever UserHomeActivity returns.
                    intent.putExtra("userId", groupMemberAddInfo.get(position).getUid());
                    ((BaseFragmentActivity) context).startActivityForResult(intent, 1001);
                }
            }
        });
        holder.ivFollow.setTag(i);
        holder.ivFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position comes from the tag set in getView, matching how the avatar listener
                // finds its row.
                int position = (int) view.getTag();
                // The group id is read from the activity's intent on each tap, not stored in the
                // adapter.
                inviteFriend(((BaseFragmentActivity) context).getIntent().getStringExtra("gid"), groupMemberAddInfo.get(position).getUid(), position);
            }
        });
        return view;
    }

    /**
     * Sends the invite on a background task, using the "token" stored in preferences along with
     * the group and member ids. The UI changes happen in onCompleteTask. Position is the index at
     * tap time and is used again when the reply arrives.
     */
    private void inviteFriend(final String gid, final String muid, final int position) {
        BaseHttpAsyncTask<Void, Void, BaseResult> task = new BaseHttpAsyncTask<Void, Void, BaseResult>((BaseFragmentActivity) context, true) {
            @Override
            protected void onCompleteTask(BaseResult result) {

                // A result code of 0 counts as success; any other code goes to the error toast.
                if (result.getCode() == 0) {
                    ((BaseFragmentActivity) context).showMyToast("邀请成功");
                    GroupUserInfo groupUserInfo = new GroupUserInfo();
                    // The invited user's fields are copied out before the row is removed below,
                    // because removal moves later rows into this index.
                    groupUserInfo.setUid(groupMemberAddInfo.get(position).getUid());
                    groupUserInfo.setHeadurl(groupMemberAddInfo.get(position).getHeadurl());
                    groupUserInfo.setNickname(groupMemberAddInfo.get(position).getNickname());
                    groupUserInfoList.add(groupUserInfo);
                    Intent intent = new Intent();
                    Bundle mBundle = new Bundle();
                    // The whole accumulated list is put in the bundle as one Serializable value.
                    mBundle.putSerializable("newInfos", (Serializable) groupUserInfoList);
                    intent.putExtras(mBundle);
                    ((BaseFragmentActivity) context).setResult(1,
                            intent);
                    // Removing the row and then notifying makes the list redraw without the
                    // invited user.
                    groupMemberAddInfo.remove(position);
                    notifyDataSetChanged();
                } else {
                    // The server's message is shown when it is not empty; otherwise a fixed
                    // failure text is used.
                    if (!StringUtil.isEmpty(result.getMsg())) {
                        ((BaseFragmentActivity) context).showMyToast(result.getMsg());
                    } else {
                        ((BaseFragmentActivity) context).showMyToast("邀请失败！");
                    }
                }
            }

            @Override
            protected BaseResult run(Void... params) {
                return HttpRequestUtil.getInstance()
                        .inviteGroupMember(((BaseFragmentActivity) context).readPreference("token"), gid, muid);
            }
        };
        task.execute();
    }

    /**
     * Caches the row's child views so a recycled row can be rebound without looking them up again.
     */
    public class ViewHolder {
        CircleImageView ivPhoto;
        ImageView ivGender;
        TextView tvStatus;
        TextView tvAge;
        TextView tvWantGo;
        TextView tvName;
        ImageView ivFollow;
        LinearLayout llSexAndAge;
    }
}
