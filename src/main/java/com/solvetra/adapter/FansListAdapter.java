/*
 * Lists Member users with nickname, age and city, about-me text, avatar and a heart showing
 * whether the like is mutual. Tapping a hollow heart calls like, which sends a like request.
 * Tapping a mutual heart opens a bottom dialog whose confirm button calls delLike. Both requests
 * read the token through MainSlidingActivity's static instance and report through it. On success
 * they set the item's isLikeEachOther flag, redraw the list and refresh the main screen's
 * statistics.
 */
package com.solvetra.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.activity.MainSlidingActivity;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.Member;
import com.solvetra.result.BaseResult;
import com.solvetra.util.StringUtil;

import java.util.List;

public class FansListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;

	private List<Member> mList = null;

	private Context mContext;

	public FansListAdapter(Context context, List<Member> list) {
		mList = list;
		mContext = context;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_like_and_fans_unused, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.age = (TextView) convertView.findViewById(R.id.tv_age);
			holder.counts = (TextView) convertView
					.findViewById(R.id.tv_counts);
			holder.ivStatus = (ImageView) convertView
					.findViewById(R.id.iv_like_status);
			holder.ivHeadPhoto = (ImageView) convertView
					.findViewById(R.id.iv_head_photo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(mList.get(position).getNickName());
		holder.age.setText(mList.get(position).getAge() + "岁、"
				+ mList.get(position).getCity());
		holder.counts.setText(mList.get(position).getAbout_me());
		// Any flag ending in 1 counts as mutual, and a null flag throws. A listener is set in both
		// branches because a recycled row keeps its old one; each listener captures this row's
		// position.
		if (mList.get(position).getIsLikeEachOther().endsWith("1")) {
			holder.ivStatus.setBackgroundResource(R.drawable.icon_like_status_each);
			holder.ivStatus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showModifyPhotoDialog(position);
				}
			});
		} else {
			holder.ivStatus.setBackgroundResource(R.drawable.icon_hollow_heart);
			holder.ivStatus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					like(position);
				}
			});
		}
		// The avatar is fetched from the image server by user id at 100x100, with the default head
		// icon as fallback and a 30000 ms cache time.
		UrlImageViewHelper.setUrlDrawable(holder.ivHeadPhoto, HttpRequestUtil
				.getImgServer()
				+ "image.php?do=avatar&size=100x100&user_id="
				+ mList.get(position).getUserId(),
				R.drawable.icon_default_head_photo, 30000);

		return convertView;
	}

	/**
	 * Sends a like for the user at position. On code 0 the row turns mutual, the list redraws and
	 * the main screen refreshes its statistics. MainSlidingActivity must be running.
	 */
	private void like(final int position) {
		BaseHttpAsyncTask<Void, Void, BaseResult> asyncTask = new BaseHttpAsyncTask<Void, Void, BaseResult>(
				mContext, true) {

			@Override
			protected void onCompleteTask(BaseResult result) {
				// Only code 0 counts as success; any other code shows the server's message, or a
				// fixed failure text when that message is empty.
				if (result.getCode() == 0) {
					MainSlidingActivity.getMainSlidingActivityInstance().showToastMsg("喜欢成功！");
					// Marking the item 1 makes the next bind draw the mutual heart and route its
					// click to the delete dialog.
					mList.get(position).setIsLikeEachOther("1");
					notifyDataSetChanged();
					MainSlidingActivity.getMainSlidingActivityInstance()
							.getStatistics();
				} else {
					if (StringUtil.isEmpty(result.getMsg())) {
						MainSlidingActivity.getMainSlidingActivityInstance().showToastMsg("喜欢失败！");
					} else {
						MainSlidingActivity.getMainSlidingActivityInstance().showToastMsg(result.getMsg());
					}
				}
			}

			@Override
			protected BaseResult run(Void... params) {
				BaseResult result = HttpRequestUtil.getInstance().like(
						MainSlidingActivity.getMainSlidingActivityInstance().readPreference("token"),
						mList.get(position).getUserId());
				return result;
			}

			@Override
			protected void onError() {

			}
		};
		asyncTask.execute();
	}

	/**
	 * Builds a bottom-anchored dialog from dialog_del_like. Its confirm button dismisses the
	 * dialog before calling delLike for the same position, while cancel only dismisses.
	 */
	private void showModifyPhotoDialog(final int position) {
		final Dialog dialog = new Dialog(mContext, R.style.dialog_modifyphoto);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialog_del_like, null);

		Button btnModifyPhoto = (Button) v.findViewById(R.id.btn_del_like);
		btnModifyPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				delLike(position);
			}
		});

		Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		dialog.setContentView(v);
		// Taps outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);

		// The context is cast to Activity to read display metrics, so it must be an Activity. The
		// window spans the full screen width and 26% of its height, e.g. a 1920-pixel screen gives
		// (int)(1920 * 0.26) = 499.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeigh = dm.heightPixels;
		lp.width = screenWidth;
		lp.height = (int) (screenHeigh * 0.26);

		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.dialog_style);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

		dialog.show();
	}

	/**
	 * Removes the like for the row's user. On code 0 the flag returns to 0, so the next bind shows
	 * the hollow heart wired back to like.
	 */
	private void delLike(final int position) {
		BaseHttpAsyncTask<Void, Void, BaseResult> asyncTask = new BaseHttpAsyncTask<Void, Void, BaseResult>(
				mContext, true) {

			@Override
			protected void onCompleteTask(BaseResult result) {
				if (result.getCode() == 0) {
					mList.get(position).setIsLikeEachOther("0");
					notifyDataSetChanged();
					MainSlidingActivity.getMainSlidingActivityInstance()
							.getStatistics();
				} else {
					if (StringUtil.isEmpty(result.getMsg())) {
						MainSlidingActivity.getMainSlidingActivityInstance().showToastMsg("喜欢失败！");
					} else {
						MainSlidingActivity.getMainSlidingActivityInstance().showToastMsg(result.getMsg());
					}
				}
			}

			@Override
			protected BaseResult run(Void... params) {
				BaseResult result = HttpRequestUtil.getInstance().delLike(
						MainSlidingActivity.getMainSlidingActivityInstance().readPreference("token"),
						mList.get(position).getUserId());
				return result;
			}

			@Override
			protected void onError() {

			}
		};
		asyncTask.execute();
	}

	/**
	 * Holds the views found once per inflated row.
	 */
	public final class ViewHolder {

		public TextView name = null;

		public TextView age = null;
		public TextView counts = null;

		public ImageView ivHeadPhoto = null;
		public ImageView ivStatus = null;
	}
}
