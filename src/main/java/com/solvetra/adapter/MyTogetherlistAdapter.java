/*
 * An adapter that turns a shared list of Together entries into recycled list rows and handles the
 * actions offered on each row. getView binds one entry and attaches click handlers for comment,
 * join, like, the participant list, the avatar, hashtag links and an optional place card. Before
 * starting an activity or dialog, those handlers check the login preference, the six profile
 * preferences, a status of "-1", the network and the end date. Like, join, cancel and delete
 * requests run through BaseHttpAsyncTask. When the server returns code 0, they change the same
 * mList the adapter displays and then call notifyDataSetChanged. Join goes through a
 * JoinTogtherDialog that receives this adapter as its JoinTogetherListener; in owner mode a delete
 * button opens a popup and then a confirm dialog.
 */
package com.solvetra.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.DateUtils;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.activity.BaseFragmentActivity;
import com.solvetra.activity.CommentListActivity;
import com.solvetra.activity.HotelDetailActivity;
import com.solvetra.activity.TogetherLikeListActivity;
import com.solvetra.activity.LoginActivity;
import com.solvetra.activity.UserHomeActivity;
import com.solvetra.activity.SearchResultTagActivity;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.inteface.JoinTogetherListener;
import com.solvetra.model.PhotoInfo;
import com.solvetra.model.Together;
import com.solvetra.result.BaseResult;
import com.solvetra.util.LogUtil;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;
import com.solvetra.view.CircleImageView;
import com.solvetra.view.EditInfoDialog;
import com.solvetra.view.JoinSucessDialog;
import com.solvetra.view.JoinTogtherDialog;
import com.solvetra.view.TextViewFixTouchConsume;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Every handler and request casts mContext to BaseFragmentActivity, so the adapter works only
 * inside such an activity.
 */
public class MyTogetherlistAdapter extends BaseAdapter implements JoinTogetherListener
{

	private Context mContext = null;

	private LayoutInflater mLayoutInflater = null;

	/**
	 * This is the caller's list object itself. The removals made by like, cancleGroup and delete
	 * therefore show up in the caller's list as well.
	 */
	private List<Together> mList = null;
	
	/**
	 * When true, an entry is removed from the list once its like request succeeds.
	 */
	private boolean isMine;
	
	/**
	 * When true, rows show the delete button and the participant-list link, and hide the like,
	 * comment, join-count and control areas.
	 */
	private boolean isOwner;
	
	/**
	 * Holds only the stub of the most recently created row; each row keeps its own inflated place
	 * view in holder.view.
	 */
	ViewStub viewStub = null; 

	/**
	 * The activity must be a BaseFragmentActivity, because every click handler casts mContext to
	 * that class.
	 */
	public MyTogetherlistAdapter(FragmentActivity fActivity, List<Together> list, boolean isMine, boolean isOwner)
	{
		this.mList = list;
		this.mContext = fActivity;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.isMine = isMine;
		this.isOwner = isOwner;
	}

	@Override
	public int getCount()
	{
		// A null list is shown as zero rows rather than failing.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are positions, so an entry's id changes when an entry above it is removed.
		return position;
	}

	/**
	 * A recycled row still carries the previous entry's texts, visibilities and listeners, so
	 * every call sets them again for the entry at position. Each listener captures the position of
	 * this bind.
	 */
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_together, null);
			viewStub = (ViewStub)convertView.findViewById(R.id.vs_place);  
            // A ViewStub can be inflated only once, so this happens only for a new row.
            // holder.view keeps the inflated place view for later reuse.
            holder.view = viewStub.inflate();
			holder.tvNickname = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivHeadPhoto = (CircleImageView) convertView.findViewById(R.id.iv_head_photo);
			holder.ivGender = (ImageView) convertView.findViewById(R.id.iv_gender);
			holder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tv_introduce);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.tvJoinCount = (TextView) convertView.findViewById(R.id.tv_join_count);
			holder.tvCommentCount = (TextView) convertView.findViewById(R.id.tv_comment_count);
			holder.layoutImg = (LinearLayout) convertView.findViewById(R.id.layout_img);
			holder.tvJoinList = (TextView) convertView.findViewById(R.id.tv_join_list);
			holder.ivTop = (ImageView) convertView.findViewById(R.id.iv_top);
			holder.tvRequire = (TextView) convertView.findViewById(R.id.tv_require);
			holder.tvMoneyType = (TextView) convertView.findViewById(R.id.tv_money_type);
			holder.tvLikeCount = (TextView) convertView.findViewById(R.id.tv_like_count);
			holder.rl_delete_myyueyou = (RelativeLayout) convertView.findViewById(R.id.rl_delete_myyueyou);
			holder.ll_like = (RelativeLayout) convertView.findViewById(R.id.ll_like);
			holder.ll_comment = (RelativeLayout) convertView.findViewById(R.id.ll_comment);
			holder.ll_join = (RelativeLayout) convertView.findViewById(R.id.ll_join);
			holder.llControlArea = (LinearLayout) convertView.findViewById(R.id.ll_control_area);
			holder.vVertical = convertView.findViewById(R.id.v_vertical);
			
			holder.llSexandage=(LinearLayout) convertView.findViewById(R.id.ll_sexandage);
			holder.tvStatus=(TextView) convertView.findViewById(R.id.tv_status);
			holder.tvWay=(TextView) convertView.findViewById(R.id.tv_way);
			// The holder is stored in the tag so recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Owner mode hides the like, comment, join-count and control areas. The non-owner branch
		// only hides the delete button.
		if(isOwner){
			holder.rl_delete_myyueyou.setVisibility(View.VISIBLE);
			holder.tvJoinList.setVisibility(View.VISIBLE);
			holder.ll_like.setVisibility(View.GONE);
			holder.ll_comment.setVisibility(View.GONE);
			holder.tvJoinCount.setVisibility(View.GONE);
			holder.llControlArea.setVisibility(View.GONE);
		}else{
			holder.rl_delete_myyueyou.setVisibility(View.GONE);
		}
		// Checks run in a fixed order: login, then profile completeness, then the deleted status.
		// Only after all three pass does it open the comments screen with the whole entry as a
		// Serializable extra.
		holder.ll_comment.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The user counts as logged in only when the "login_status" preference equals
				// "in"; otherwise the login screen opens.
				if (!((BaseFragmentActivity) mContext).readPreference("login_status").equals("in"))// 未登录
				{ 

					Intent loginIntent = new Intent();
					loginIntent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(loginIntent);
				} else {
					// If any of the six profile preferences is blank, the profile dialog opens
					// with the action "comment" and nothing else happens.
					if (StringUtil.isBlank(((BaseFragmentActivity) mContext).readPreference("headphoto"))
							|| StringUtil.isBlank(((BaseFragmentActivity) mContext).readPreference("emotion"))
							|| StringUtil.isBlank(((BaseFragmentActivity) mContext).readPreference("age"))
							|| StringUtil.isBlank(((BaseFragmentActivity) mContext).readPreference("wantgo"))
							|| StringUtil.isBlank(((BaseFragmentActivity) mContext).readPreference("name"))
							|| StringUtil.isBlank(((BaseFragmentActivity) mContext).readPreference("gender"))
							){
						EditInfoDialog dialog = new EditInfoDialog((BaseFragmentActivity)mContext, "2", position, mList , "comment");
						dialog.show();
						return;
					}

					// A status of "-1" marks an entry that no longer exists; a toast is shown
					// instead of opening the screen.
					if("-1".equals(mList.get(position).getStatus())){
						((BaseFragmentActivity) mContext).showMyToast("查看的信息不存在");
						return;
					}
					Intent comIntent = new Intent(mContext, CommentListActivity.class);
					comIntent.putExtra("together", (Serializable) mList.get(position));
					mContext.startActivity(comIntent);
				}
			}
		});
		holder.rl_delete_myyueyou.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showPopupWindow(mContext,v,position);
			}
		});
		// The position is stored in the tag and read back on click, so the listener uses the index
		// of this bind.
		holder.tvJoinList.setTag(position);
		holder.tvJoinList.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				if(!Util.isNetworkConnected(mContext)){
					((BaseFragmentActivity) mContext).showMyToast("当前未联网，请检查网络设置");
				}else{
					int pos = (Integer)view.getTag();
					Intent intent = new Intent(mContext, TogetherLikeListActivity.class);
					intent.putExtra("flag","1");
					intent.putExtra("together", (Serializable) mList.get(pos));
					intent.putExtra("uid",mList.get(pos).getUid());
					// The screen title joins the start date, the literal "一起去" and the destination
					// city.
					intent.putExtra("title", mList.get(pos).getStartDate()+"一起去"+mList.get(pos).getDesCity());
					mContext.startActivity(intent);
				}
			}
		});
		// The size suffix "100x100" is appended to the photo URL, and the default avatar shows
		// until the image loads.
		UrlImageViewHelper.setUrlDrawable(holder.ivHeadPhoto, mList.get(position).getHeadPhoto() + "100x100", R.drawable.default_avatar);
		holder.ivHeadPhoto.setTag(position);
		holder.ivHeadPhoto.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// When offline, a tap on the avatar does nothing and shows no message.
				if(Util.isNetworkConnected(mContext)){
					int pos = (Integer)view.getTag();
					Intent intent = new Intent(mContext, UserHomeActivity.class);
					intent.putExtra("userId", mList.get(pos).getUid());
					mContext.startActivity(intent);
				}
				
			}
		});
		holder.tvNickname.setText(mList.get(position).getNickname());
		try
		{
			// publishDate must match "yyyy-MM-dd HH:mm:ss". On a parse error setText is skipped,
			// so a recycled row keeps the time text it already had.
			holder.tvTime
					.setText(DateUtils.getTimestampString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mList.get(position).getPublishDate())));
		}
		catch (ParseException e1)
		{
			e1.printStackTrace();
		}
		final SpannableStringBuilder contentstyle = new SpannableStringBuilder(mList.get(position).getComment());
		// A leading tag runs from index 0 to the next "#" found from index 2. For "#AB# #CD#出发",
		// the first span covers "#AB#" (0 to 4) and its click sends tag "#AB#". The second span
		// covers "#CD#" (5 to 9), and its click sends "#CD#".
		if (contentstyle.toString().startsWith("#") && contentstyle.toString().indexOf("#", 2) != -1)// 包含两个井号
		{
			contentstyle.setSpan(new ClickableSpan()
			{
				@Override
				public void onClick(View widget)
				{
					Intent intent = new Intent(mContext, SearchResultTagActivity.class);
					intent.putExtra("tag", contentstyle.toString().substring(0, contentstyle.toString().indexOf("#", 2) + 1));
					mContext.startActivity(intent);
				}

				@Override
				public void updateDrawState(TextPaint ds)
				{
					super.updateDrawState(ds);
					ds.setUnderlineText(false);// 去掉下划线
					ds.setColor(Color.parseColor("#ff8000"));
				}
			}, 0, contentstyle.toString().indexOf("#", 2) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// A second span is added only when " #" follows the first tag directly, the text
			// contains "出发" and the second tag is closed. The length test keeps the two-character
			// substring in bounds.
			if (contentstyle.length() >= contentstyle.toString().indexOf("#", 2) + 3
					// 此处判断不仅要判断是不是话题，还要判断是不是出发
					&& " #".equals(contentstyle.toString().substring(contentstyle.toString().indexOf("#", 2) + 1,
							contentstyle.toString().indexOf("#", 2) + 3)) && contentstyle.toString().contains("出发")
					&& contentstyle.toString().indexOf("#", contentstyle.toString().indexOf("#", 2) + 3) != -1)// 包含话题
			{
				contentstyle.setSpan(new ClickableSpan()
				{// 话题
					@Override
					public void onClick(View widget)
					{
						Intent intent = new Intent(mContext, SearchResultTagActivity.class);
						intent.putExtra(
								"tag",
								contentstyle.toString().substring(
										contentstyle.toString().indexOf("#", 2) + 2,
										contentstyle.toString().indexOf("#", contentstyle.toString().indexOf("#", 2) + 3) + 1));
						mContext.startActivity(intent);
					}

					@Override
					public void updateDrawState(TextPaint ds)
					{
						super.updateDrawState(ds);
						ds.setUnderlineText(false);// 去掉下划线
						ds.setColor(Color.parseColor("#ff8000"));
					}
				}, contentstyle.toString().indexOf("#", 2) + 2, contentstyle.toString().indexOf("#",
						contentstyle.toString().indexOf("#", 2) + 3) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		holder.tvComment.setText(contentstyle);
		// ClickableSpans respond to taps only through a movement method that dispatches them to
		// the spans, so it is set on every bind.
		holder.tvComment.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
		// An isjoin of "true" labels the button as cancel-join; any other value, including null,
		// labels it as join.
		if("true".equals(mList.get(position).getIsjoin())  || mList.get(position).getIsjoin() == "true"){
			holder.tvJoinCount.setText("取消入伙");
		}else{
			holder.tvJoinCount.setText("入伙");
		}
		// Checks run in this order: login, deleted status, network, the user being the initiator,
		// the end date, profile completeness. Then the user either joins through a dialog or
		// cancels directly.
		holder.ll_join.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				if (!((BaseFragmentActivity) mContext).readPreference("login_status").equals("in"))// 未登录
				{
					Intent loginIntent = new Intent();
					loginIntent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(loginIntent);
					return;
				}
				if("-1".equals(mList.get(position).getStatus())){
					((BaseFragmentActivity) mContext).showMyToast("查看的信息不存在");
					return;
				}
				if(!Util.isNetworkConnected(mContext)){
					((BaseFragmentActivity) mContext).showMyToast("当前未联网，请检查网络设置");
					return;
				}
				// The current user's "uid" preference is compared with the entry's uid; the
				// initiator cannot join their own trip.
				if(mList.get(position).getUid().equals(((BaseFragmentActivity) mContext).readPreference("uid"))){
					((BaseFragmentActivity) mContext).showMyToast("发起人不需要此操作！");
					return;
				}
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				try {
					// The end date and today both parse to their midnight and are compared.
					// Joining therefore stays open through the end date itself. An
					// unparsable end date aborts silently.
					if(simpleDateFormat.parse(mList.get(position).getEndDate()).getTime() < simpleDateFormat.parse(simpleDateFormat.format(new Date())).getTime()){
						((BaseFragmentActivity) mContext).showMyToast("入伙时间已结束");
						return;
					}
				} catch (ParseException e) {
					e.printStackTrace();
					return;
				}
				if (StringUtil.isBlank(((BaseFragmentActivity) mContext).readPreference("headphoto"))
						|| StringUtil.isBlank(((BaseFragmentActivity) mContext).readPreference("emotion"))
						|| StringUtil.isBlank(((BaseFragmentActivity) mContext).readPreference("age"))
						|| StringUtil.isBlank(((BaseFragmentActivity) mContext).readPreference("wantgo"))
						|| StringUtil.isBlank(((BaseFragmentActivity) mContext).readPreference("name"))
						|| StringUtil.isBlank(((BaseFragmentActivity) mContext).readPreference("gender"))
						){
					EditInfoDialog dialog = new EditInfoDialog((BaseFragmentActivity)mContext, "2", position, mList , "join");
					dialog.show();
					return;
				}
				// Joining goes through a confirmation dialog that gets this adapter as its
				// listener. Cancelling an existing join is sent at once, without confirmation.
				if(!"true".equals(mList.get(position).getIsjoin()) && mList.get(position).getIsjoin() != "true"){
					JoinTogtherDialog joinTogtherDialog = new JoinTogtherDialog(mContext, mList, "2", position, MyTogetherlistAdapter.this);
					joinTogtherDialog.show();
					return;
				}else{
					cancleGroup(position);
				}

			}
		});
		// Only an istop value of "true" shows the pinned marker.
		if ("true".equals(mList.get(position).getIstop()) || mList.get(position).getIstop() == "true")
		{
			holder.ivTop.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.ivTop.setVisibility(View.GONE);
		}
		holder.tvRequire.setText(mList.get(position).getRequirement());
		holder.tvMoneyType.setText(mList.get(position).getFee());
		
		// A count of "0" is replaced by the word "喜欢", so the button shows a label instead of
		// zero.
		holder.tvLikeCount.setText(mList.get(position).getLikeCount());
		if (mList.get(position).getLikeCount() == "0" || "0".equals(mList.get(position).getLikeCount()))
		{
			holder.tvLikeCount.setText("喜欢");
		}
		Drawable drawable;
		// The filled icon marks a liked entry and the outline icon an unliked one.
		if (mList.get(position).isLike())
		{
			drawable = mContext.getResources().getDrawable(R.drawable.icon_together_like_solid);
		}
		else
		{
			drawable = mContext.getResources().getDrawable(R.drawable.icon_together_like);
		}
		// setCompoundDrawables draws a drawable only at its own bounds, so the bounds are set to
		// the minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		holder.tvLikeCount.setCompoundDrawables(drawable, null, null, null);
		// Like requires login and a complete profile. If the profile is incomplete, the profile
		// dialog opens with the action "like" instead of sending the request.
		holder.ll_like.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				if (!((BaseFragmentActivity) mContext).readPreference("login_status").equals("in"))// 未登录
				{
					Intent loginIntent = new Intent();
					loginIntent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(loginIntent);
					return;
				}else{
					if (StringUtil.isBlank(((BaseFragmentActivity) mContext).readPreference("headphoto"))
							|| StringUtil.isBlank(((BaseFragmentActivity) mContext).readPreference("emotion"))
							|| StringUtil.isBlank(((BaseFragmentActivity) mContext).readPreference("age"))
							|| StringUtil.isBlank(((BaseFragmentActivity) mContext).readPreference("wantgo"))
							|| StringUtil.isBlank(((BaseFragmentActivity) mContext).readPreference("name"))
							|| StringUtil.isBlank(((BaseFragmentActivity) mContext).readPreference("gender"))
							){
						EditInfoDialog dialog = new EditInfoDialog((BaseFragmentActivity)mContext, "2", position, mList , "like");
						dialog.show();
					}else{
						like(position);
					}
				}

				
			}
		});
		// A reply count of "0" is replaced by the word "评论".
		holder.tvCommentCount.setText(mList.get(position).getReplyCount());
		if (mList.get(position).getReplyCount() == "0" || "0".equals(mList.get(position).getReplyCount()))
		{
			holder.tvCommentCount.setText("评论");
		}
		
		holder.tvAge.setText(mList.get(position).getAge() + "岁");
		// "15" or any value below 16 shows "<16岁", "61" or above 60 shows ">60岁", and 16 to 60
		// keep "N岁". Apart from "15", the age must parse as an integer.
		if(!"15".equals(mList.get(position).getAge()) && Integer.parseInt(mList.get(position).getAge())>=16){
			if("61".equals(mList.get(position).getAge()) || Integer.parseInt(mList.get(position).getAge())>60){
				holder.tvAge.setText(">60岁");
			}
		}else{
			holder.tvAge.setText("<16岁");
		}
	
		// Only "男" selects the male icon and background; any other gender value gets the female
		// ones.
		if(mList.get(position).getGender().equals("男")){
			holder.ivGender.setBackgroundResource(R.drawable.icon_man);
			holder.llSexandage.setBackgroundResource(R.drawable.bg_sexandagetag);
		}
		else{
			holder.ivGender.setBackgroundResource(R.drawable.icon_woman);
			holder.llSexandage.setBackgroundResource(R.drawable.bg_girl);
			
		}
		
		 if (mList.get(position).getPicList() == null || mList.get(position).getPicList().size() == 0) 
		 {
				holder.layoutImg.setVisibility(View.GONE);
		 }else{
			 holder.layoutImg.setVisibility(View.VISIBLE);
		 }
		
		// limit is the picture count capped at 3, or 0 when picList is null. The visibility chosen
		// below from limit overrides the one set just above.
		int limit = 0;
		if (mList.get(position).getPicList() != null )
		{
			if(mList.get(position).getPicList().size() > 3){
				limit = 3;
			} else {
				limit = mList.get(position).getPicList().size() ;
			}
		}
		if(limit == 0){
			holder.layoutImg.setVisibility(View.GONE);
		}else{
			holder.layoutImg.setVisibility(View.VISIBLE);
		}
		// A recycled row still holds the previous entry's thumbnails, so they are cleared before
		// new ones are added.
		holder.layoutImg.removeAllViews();
		DisplayMetrics dm = new DisplayMetrics(); 
		((BaseFragmentActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels; 
		int heightPixels = dm.heightPixels; 
		int otherWidth  = Util.dip2px(mContext,34);
		// Three square cells share the screen width minus 34dp, and the caption band is a quarter
		// of a cell. If 34dp converts to 102px, a 1080px screen gives (1080-102)/3 = 326px cells
		// and an 81px band.
		int mWidth = (screenWidth-otherWidth)/3;
		int mHeight = mWidth/4;
		 for (int i = 0; i < limit; i++) 
		 {
				PhotoInfo photoInfo = (PhotoInfo) mList.get(position).getPicList().get(i);
				// With more than three pictures, the third cell gets a bottom overlay reading
				// "共N张图片", for example "共7张图片" for seven. This cell is wrapped in a RelativeLayout
				// and has no right margin.
				if(i == 2  && mList.get(position).getPicList().size() > 3) {
					ImageView imageView = new ImageView(mContext);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth,mWidth);
					imageView.setLayoutParams(params);
					TextView tvCount = new TextView(mContext);
					RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(mWidth,mHeight);
					params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					tvCount.setGravity(Gravity.CENTER);
					tvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					tvCount.setLayoutParams(params1);
					tvCount.setText("共"+mList.get(position).getPicList().size()+"张图片");
					tvCount.setTextColor(mContext.getResources().getColor(R.color.white));
					tvCount.setBackgroundColor(mContext.getResources().getColor(R.color.transparen_black));
					RelativeLayout  relativeLayout = new RelativeLayout(mContext);
					relativeLayout.addView(imageView);
					relativeLayout.addView(tvCount);
					holder.layoutImg.addView(relativeLayout);
					// The "240x240" suffix is added to the photo URL; a placeholder image shows
					// until the download finishes.
					UrlImageViewHelper.setUrlDrawable(imageView, photoInfo.getUrl() + "240x240", R.drawable.icon_default_image);
				} else {
					// Cells other than the overlay cell get a 5dp right margin.
					ImageView imageView = new ImageView(mContext);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth,mWidth);
					params.rightMargin = Util.dip2px(mContext, 5);
					imageView.setLayoutParams(params);
					holder.layoutImg.addView(imageView);
					UrlImageViewHelper.setUrlDrawable(imageView, photoInfo.getUrl() + "240x240", R.drawable.icon_default_image);
				}
			}
		 
		 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		 // This date is captured at bind time. The place-card click below uses it, not the time of
		 // the click.
		 final Date date = new Date();
		 String currTime = format.format(date);
		 try {
			// Both dates are cut to midnight, so an end date equal to today still shows as
			// ongoing. An unparsable end date shows as ended.
			if(format.parse(currTime).getTime() > format.parse(mList.get(position).getEndDate()).getTime()){
				holder.tvStatus.setText("已结束");
			}else{
				holder.tvStatus.setText("进行中");
			}
		} catch (ParseException e) {
			holder.tvStatus.setText("已结束");
			e.printStackTrace();
		}
		 // Each run of spaces in the city becomes one hyphen, so "A  B" becomes "A-B".
		 holder.tvWay.setText("出发去："+mList.get(position).getDesCity().replaceAll(" +", "-"));
		 // A blank comId, or one of 0 or less, hides the place card; any other comId must parse as
		 // an integer.
		 if(StringUtil.isBlank(mList.get(position).getComId()) || Integer.parseInt(mList.get(position).getComId())<=0){
			 if(holder.view != null)
				 holder.view.setVisibility(View.GONE);
		 }else{
			 if(holder.view != null){
				 holder.view.setVisibility(View.VISIBLE);
				 holder.view.setOnClickListener(new OnClickListener() {// 点击去宾馆界面
						@Override
						public void onClick(View v) {
							SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
							String indate = format.format(date);
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(date);
							// Calendar.add rolls the month or year over, so the check-out date is
							// always the day after the bind date.
							calendar.add(Calendar.DATE, 1);
							String outdate = format.format(calendar.getTime());
							Intent intent = new Intent(mContext,HotelDetailActivity.class);
							intent.putExtra("inDate",indate);
							intent.putExtra("outDate", outdate);
							intent.putExtra("comId",mList.get(position).getComId());
							mContext.startActivity(intent);
						}
					});
				 
				 TextView tvAssemblingPlace = (TextView) holder.view.findViewById(R.id.tv_assembling_place);
				 TextView tvLocation = (TextView) holder.view.findViewById(R.id.tv_location);
				 TextView tvMuchPeople = (TextView) holder.view.findViewById(R.id.tv_much_people);
				 ImageView ivPhoto = (ImageView) holder.view.findViewById(R.id.iv_photo);
				 // Entries with a positive comId must carry an assembling place, because it is
				 // read here without a null check.
				 UrlImageViewHelper.setUrlDrawable(ivPhoto, mList.get(position).getAssemblingPlace().getPicUrl());
				 tvAssemblingPlace.setText("集合地："+mList.get(position).getAssemblingPlace().getLocate());
				 tvLocation.setText("位于："+mList.get(position).getAssemblingPlace().getAddress());
				 tvMuchPeople.setText( mList.get(position).getAssemblingPlace().getYueyouCount()+"人在此结伴");
				 
			 }
		 }
		// The distance and vertical divider are hidden on every row, whatever the mode.
		holder.tvDistance.setVisibility(View.GONE);
		holder.vVertical.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Joins the non-blank country, province, city and section with commas. With a blank country
	 * and province "P", city "C", the result is ",P,C". A null entry or place gives an empty
	 * string.
	 */
	private String getAddress(Together info)
	{
		StringBuffer address = new StringBuffer();
		if (info != null && info.getAssemblingPlace() != null)
		{
			if (!StringUtil.isBlank(info.getAssemblingPlace().getCountry()))
			{
				address.append(info.getAssemblingPlace().getCountry());
			}
			if (!StringUtil.isBlank(info.getAssemblingPlace().getProvince()))
			{
				address.append(",").append(info.getAssemblingPlace().getProvince());
			}
			if (!StringUtil.isBlank(info.getAssemblingPlace().getCity()))
			{
				address.append(",").append(info.getAssemblingPlace().getCity());
			}
			if (!StringUtil.isBlank(info.getAssemblingPlace().getSection()))
			{
				address.append(",").append(info.getAssemblingPlace().getSection());
			}
		}
		return address.toString();
	}

	/**
	 * The local like state and count change only after the server reports success. The entry is
	 * captured at request time.
	 */
	private void like(final int position)
	{
		// onCompleteTask updates this captured entry. run, in contrast, reads the id from mList at
		// position at the moment the background step runs.
		final Together item = mList.get(position);
		new BaseHttpAsyncTask<Void, Void, BaseResult>((BaseFragmentActivity) mContext, true)
		{
			@Override
			protected void onCompleteTask(BaseResult result)
			{
				// Only code 0 changes local state. The like flag is flipped and the count moves by
				// one, never dropping below zero.
				if (result.getCode() == 0)
				{
					if (item.isLike())
					{
						item.setIsLike(false);
						if (!StringUtil.isBlank(item.getLikeCount()))
						{
							// Unliking "1" gives "0", unliking "5" gives "4", and a blank count
							// becomes "0". Liking "5" gives "6", and a blank count becomes "1".
							if (Integer.parseInt(item.getLikeCount()) - 1 <= 0)
							{
								item.setLikeCount("0");
							}
							else
							{
								item.setLikeCount((Integer.parseInt(item.getLikeCount()) - 1) + "");
							}
						}
						else
						{
							item.setLikeCount("0");
						}
					}
					else
					{
						item.setIsLike(true);
						if (!StringUtil.isBlank(item.getLikeCount()))
						{
							item.setLikeCount((Integer.parseInt(item.getLikeCount()) + 1) + "");
						}
						else
						{
							item.setLikeCount("1");
						}
					}
					// On the user's own list, a liked or unliked entry is removed right after its
					// update.
					if(isMine){
						mList.remove(item);
					}
					notifyDataSetChanged();
				}
				else
				{
					// When the server message is empty, the generic failure text is shown instead.
					if (StringUtil.isEmpty(result.getMsg()))
					{
						((BaseFragmentActivity) mContext).showMyToast("喜欢失败！");
					}
					else
					{
						((BaseFragmentActivity) mContext).showMyToast(result.getMsg());
					}
				}
			}

			@Override
			protected BaseResult run(Void... params)
			{
				return HttpRequestUtil.getInstance().likeTogether(((BaseFragmentActivity) mContext).readPreference("token"),
						mList.get(position).getId());
			}
		}.execute();
	}

	/**
	 * On code 0 the entry is marked joined, the list refreshes and a success dialog opens.
	 * Failures use this adapter's own toast layout rather than the activity's.
	 */
	private void join(final int postion)
	{
		new BaseHttpAsyncTask<Void, Void, BaseResult>((BaseFragmentActivity) mContext, true)
		{
			@Override
			protected void onCompleteTask(BaseResult result)
			{
				if (result.getCode() == 0)
				{// 报名成功
					mList.get(postion).setIsjoin("true");
					notifyDataSetChanged();
					JoinSucessDialog dialog = new JoinSucessDialog((BaseFragmentActivity)mContext, mList.get(postion));
					dialog.show();
				}
				else
				{
					if (StringUtil.isEmpty(result.getMsg()))
					{
						showMyToast((BaseFragmentActivity) mContext, "报名约游失败");
					}
					else
					{
						showMyToast((BaseFragmentActivity) mContext, result.getMsg());
					}
				}
			}

			@Override
			protected BaseResult run(Void... params)
			{
				// The request sends the entry's id, nickname and num along with the stored token.
				return HttpRequestUtil.getInstance().joinTogether(((BaseFragmentActivity) mContext).readPreference("token"),
						mList.get(postion).getId(), mList.get(postion).getNickname(), mList.get(postion).getNum());
			}
		}.execute();
	}

	/**
	 * Shows a bottom sheet with delete and cancel options and dims the activity window to 0.7
	 * while it is open. Delete closes the sheet and opens the confirmation dialog.
	 */
	private void showPopupWindow(Context context, View parent,final int position) {
		View popView = ((LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_delete_myyeuyou, null);
		// 创建一个PopuWidow对象
		final PopupWindow popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(Color.WHITE);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		backgroundAlpha(0.7f);
		
		TextView tv_delete = (TextView) popView.findViewById(R.id.tv_delete_myyueyou);
		tv_delete.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				LogUtil.i("msg", mList.get(position).getId()+"");
				popupWindow.dismiss();
				
				DeleteMyTourDialog dialog = new DeleteMyTourDialog((BaseFragmentActivity)mContext, position);
				dialog.show();
			}
		});
		TextView tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel_myyueyou);
		tv_cancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The dismiss listener below also restores full opacity, so the window is fully
				// opaque after any kind of dismissal.
				popupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {				
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		
	}
	 /**
	  * Changes the whole activity window's alpha; 1f restores normal display.
	  */
	 private void backgroundAlpha(float bgAlpha)
		{
		   WindowManager.LayoutParams lp = ((BaseFragmentActivity) mContext).getWindow().getAttributes();
		   lp.alpha = bgAlpha; //0.0-1.0
		   ((BaseFragmentActivity) mContext).getWindow().setAttributes(lp);
		}

	/**
	 * Caches one row's views so a recycled row is rebound without any lookups. view is the
	 * inflated place card, or null if the stub inflated to nothing.
	 */
	public class ViewHolder
	{
		private TextView tvNickname = null;

		private CircleImageView ivHeadPhoto = null;

		private ImageView ivGender = null;

		private TextView tvAge = null;

		private TextView tvTime = null;

		private TextView tvComment = null;

		private TextView tvDistance = null;

		private TextView tvJoinCount = null;

		private TextView tvCommentCount = null;

		private LinearLayout layoutImg = null;

		private TextView tvJoinList = null;

		private ImageView ivTop = null;

		private TextView tvRequire = null;

		private TextView tvMoneyType = null;

		private TextView tvLikeCount = null;

		private RelativeLayout rl_delete_myyueyou = null;

		private RelativeLayout ll_like = null;

		private RelativeLayout ll_comment = null;

		private RelativeLayout ll_join = null;
		
		private LinearLayout llControlArea = null;
		
		private LinearLayout llSexandage = null;
		
		private View vVertical = null;
		
		private TextView tvStatus;
		
		private TextView tvWay = null;
		
		private View view;

	}

	/**
	 * JoinTogetherListener callback from the join dialog; it sends the join request for that
	 * position.
	 */
	@Override
	public void joinTogther(int position)
	{
		join(position);
	}
	/**
	 * Shows a short toast with a custom layout whose text spans the full screen width. The toast
	 * sits 44dp below the top, and its text view is at 0.8 alpha.
	 */
	private void showMyToast(Activity context, String content)
	{

		View toastView = LayoutInflater.from(context).inflate(R.layout.toast_like, null);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels; // 获取分辨率宽度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		TextView tv = (TextView) toastView.findViewById(R.id.tv_content);
		tv.setLayoutParams(params);
		tv.setText(content);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.TOP, 0, Util.dip2px(context, 44));
		changeBackground(tv, 0.8f);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);
		toast.show();
	}


	private void changeBackground(View view, float alpha)
	{
		view.setAlpha(alpha);
	}
	
	/**取消入伙
	 * @param pos
	 */
	private void cancleGroup(final int pos){
		// On code 0, the captured entry is marked not joined, loses its group flag and is removed
		// from the list. The list is refreshed whether or not the request succeeded.
		final Together item = mList.get(pos);
		new BaseHttpAsyncTask<Void, Void, BaseResult>((BaseFragmentActivity) mContext)
		{
			@Override
			protected BaseResult run(Void... params)
			{
				return HttpRequestUtil.getInstance().cancleTogether(((BaseFragmentActivity) mContext).readPreference("token"),
						mList.get(pos).getId());
			}

			@Override
			protected void onCompleteTask(BaseResult result)
			{
				if (result.getCode() == 0)
				{
					((BaseFragmentActivity) mContext).showMyToast("取消入伙成功");
					item.setIsjoin("false");
					item.setIsAddGroup(false);
					mList.remove(item);
				}
				else if (StringUtil.isBlank(result.getMsg()))
				{
					((BaseFragmentActivity) mContext).showMyToast("服务器返回异常，稍后再试");
				}
				else
				{
					((BaseFragmentActivity) mContext).showMyToast(result.getMsg());
				}
				notifyDataSetChanged();
			}
		}.execute();
	}
	/**
	 * Confirmation dialog, 240dp wide, that cannot be closed by back or an outside touch. Confirm
	 * closes it and sends the delete for the position given at construction.
	 */
	class DeleteMyTourDialog extends Dialog
	{
		private Context context;

		private Button cancel;

		private Button confirm;

		private TextView tvContent;
		
		private TextView tvTip;

		public DeleteMyTourDialog(Activity context,final int position)
		{
			super(context, R.style.dialog_add_black_list);
			View v = ((LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_message_empty, null);
			cancel = (Button) v.findViewById(R.id.btn_cancel);
			confirm = (Button) v.findViewById(R.id.btn_confirm);
			tvContent = (TextView) v.findViewById(R.id.tv_content);
			tvTip= (TextView) v.findViewById(R.id.tv_tip);
			tvTip.setText("删除后，所有信息将不可恢复");
			tvTip.setVisibility(View.VISIBLE);
			cancel.setText("取消");
			confirm.setText("确认");
			tvContent.setText("确定删除吗？");
			
			cancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					dismiss();
				}

			});

			confirm.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					dismiss();
					delete(position);
				}
			});
			setContentView(v);
			setCanceledOnTouchOutside(false);
			setCancelable(false);

			Window window = getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.height = LayoutParams.WRAP_CONTENT;
			wl.width = Util.dip2px(context, 240);
			window.setAttributes(wl);

			setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

			// The context is stored for the delete task, which reads the token from it and shows
			// its toasts.
			this.context = context;
		}
		
		private void delete(final int position){
			// The id is read when confirm is tapped. On success, the entry at the same position
			// index is removed from the list.
			final String yid =mList.get(position).getId(); 
			
			new BaseHttpAsyncTask<Void, Void, BaseResult>((BaseFragmentActivity) context,true)
			{
				@Override
				protected BaseResult run(Void... params)
				{
					
					return HttpRequestUtil.getInstance().deleteMyYueYou(((BaseFragmentActivity) DeleteMyTourDialog.this.context).readPreference("token"), yid);
				}

				@Override
				protected void finallyRun()
				{

				}

				@Override
				protected void onCompleteTask(BaseResult result)
				{
					// The result is logged with the suffix "123" before it is checked.
					LogUtil.d("result", result+"123");
					if (result.getCode() == 0)
					{
						((BaseFragmentActivity) DeleteMyTourDialog.this.context).showMyToast("删除成功！");
						mList.remove(position);
						notifyDataSetChanged();
					}
					else
					{
						if (StringUtil.isEmpty(result.getMsg()))
						{
							((BaseFragmentActivity) DeleteMyTourDialog.this.context).showMyToast("删除失败！");
						}
						else
						{
							((BaseFragmentActivity) DeleteMyTourDialog.this.context).showMyToast(result.getMsg());
						}
					}
				}
			}.execute();
		}	
	}
}
