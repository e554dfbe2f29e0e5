/*
 * Shows invitations in item_listview_recent_invite. Each row decides whether it was sent or
 * received by comparing the stored id preference with the sender and recipient uids. Sent invites
 * show the recipient and a coloured status line. Received ones show the sender with an invite line
 * and, once answered, a grey status label. In both cases tapping the avatar opens UserHomeActivity
 * for the other user. The context must be a BaseActivity, since it is cast to read the preference.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.activity.BaseActivity;
import com.solvetra.activity.UserHomeActivity;
import com.solvetra.model.InviteMessage;

import java.util.List;

public class InviteMessageListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;

	private List<InviteMessage> mList = null;

	private Context mContext;

	public InviteMessageListAdapter(Context context, List<InviteMessage> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_listview_recent_invite, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tvMovementName = (TextView) convertView
					.findViewById(R.id.tv_movement_name);
			holder.tvInviteStatus = (TextView) convertView
					.findViewById(R.id.btn_status);
			holder.ivHeadPhoto = (ImageView) convertView
					.findViewById(R.id.iv_headphoto);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// When the stored id equals the sender uid, the row's avatar, name and profile link all
		// point at the recipient.
		if (((BaseActivity) mContext).readPreference("id").equals(
				mList.get(position).getFromUid())) {
			UrlImageViewHelper
					.setUrlDrawable(holder.ivHeadPhoto,
							mList.get(position).getToUser().getAvatar()
									.getUrl()
									+ "&size=100x100",
							R.drawable.icon_default_head_photo);

			// The listener is replaced on every bind and reads the list at click time, so a
			// recycled row opens the profile for its current item.
			holder.ivHeadPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, UserHomeActivity.class);
					intent.putExtra("userId", mList.get(position).getToUid());
					mContext.startActivity(intent);
				}
			});

			holder.tvName
					.setText(mList.get(position).getToUser().getNickname());
			// Status "0" means waiting, "1" accepted and "-1" refused. Any other value leaves the
			// previous text, and tvInviteStatus is hidden in this branch.
			holder.tvInviteStatus.setVisibility(View.GONE);
			// Status is compared with equals on the returned value, so a null status throws.
			if (mList.get(position).getStatus().equals("0")) {
				holder.tvContent.setText("等待对方同意");
				holder.tvContent.setTextColor(mContext.getResources().getColor(
						R.color.invite_status_waite));
			}
			if (mList.get(position).getStatus().equals("1")) {
				holder.tvContent.setText("对方已同意了您的邀请");
				holder.tvContent.setTextColor(mContext.getResources().getColor(
						R.color.invite_status_accept_me));
			}
			if (mList.get(position).getStatus().equals("-1")) {
				holder.tvContent.setText("对方已拒绝了您的邀请");
				holder.tvContent.setTextColor(mContext.getResources().getColor(
						R.color.invite_status_refuse_me));
			}
		}

		// This check is separate from the one above, so if both uids equal the stored id this
		// block runs second and the sender's details win.
		if (((BaseActivity) mContext).readPreference("id").equals(
				mList.get(position).getToUid())) {
			UrlImageViewHelper.setUrlDrawable(holder.ivHeadPhoto,
							mList.get(position).getFromUser().getAvatar()
									.getUrl()
									+ "&size=100x100",
							R.drawable.icon_default_head_photo);

			holder.ivHeadPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, UserHomeActivity.class);
					intent.putExtra("userId", mList.get(position).getFromUid());
					mContext.startActivity(intent);
				}
			});
			
			holder.tvName.setText(mList.get(position)
					.getFromUser().getNickname());

			// The invite line is the same for every status here.
			holder.tvContent.setText("邀请你去旅行");
			holder.tvContent.setTextColor(mContext.getResources().getColor(
					R.color.invite_status_invite_me));

			// A pending invite shows no label: tapping the row opens the detail to accept or refuse.
			if (mList.get(position).getStatus().equals("0")) {
				holder.tvInviteStatus.setVisibility(View.GONE);
			}
			// Accepted and refused both show a grey label on white and drop any click listener.
			if (mList.get(position).getStatus().equals("1")) {
				holder.tvContent.setTextColor(mContext.getResources().getColor(
						R.color.invite_status_invite_me));
				holder.tvInviteStatus.setText("已同意");
				holder.tvInviteStatus.setTextColor(mContext.getResources()
						.getColor(R.color.grey));
				holder.tvInviteStatus.setVisibility(View.VISIBLE);
				holder.tvInviteStatus.setBackgroundColor(mContext
						.getResources().getColor(R.color.white));

				holder.tvInviteStatus.setOnClickListener(null);
			} else if (mList.get(position).getStatus().equals("-1")) {
				holder.tvContent.setTextColor(mContext.getResources().getColor(
						R.color.invite_status_invite_me));
				holder.tvInviteStatus.setText("已拒绝");
				holder.tvInviteStatus.setTextColor(mContext.getResources()
						.getColor(R.color.grey));
				holder.tvInviteStatus.setBackgroundColor(mContext
						.getResources().getColor(R.color.white));
				holder.tvInviteStatus.setVisibility(View.VISIBLE);

				holder.tvInviteStatus.setOnClickListener(null);
			}

		}
		// The short title is set after both branches, so every row shows it whichever side
		// matched.
		holder.tvMovementName.setText(mList.get(position).getShortTitle());

		return convertView;
	}

	/**
	 * Holds the views found once per inflated row.
	 */
	public final class ViewHolder {

		public TextView tvName = null;
		public TextView tvContent = null;
		public TextView tvMovementName = null;
		public TextView tvInviteStatus = null;
		public ImageView ivHeadPhoto = null;
	}
}
