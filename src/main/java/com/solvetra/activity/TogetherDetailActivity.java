/*
 * Loads one travel-together post by id and lets the user act on it. getDetail stores the post in
 * together and in the one-item togetherList, then showDetail redraws every field. Each successful
 * like, join, leave or comment change calls getDetail again to refresh counts and lists. Like,
 * comment and join pass through isReady. When the profile is completed elsewhere, onActivityResult
 * replays the original click. refreshList mirrors changes to the search list only when list_type
 * is 1.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;
import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.inteface.JoinTogetherListener;
import com.solvetra.model.Together;
import com.solvetra.result.BaseResult;
import com.solvetra.result.PublishTogetherResult;
import com.solvetra.util.BusProvider;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;
import com.solvetra.view.CircleImageView;
import com.solvetra.view.DeleteMyTourDialog;
import com.solvetra.view.EditInfoDialog;
import com.solvetra.view.JoinSucessDialog;
import com.solvetra.view.JoinTogther2Dialog;

import org.ocpsoft.prettytime.PrettyTime;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 约游详情：按 "id" 取一条约游；喜欢、入伙或取消入伙、评论，查看喜欢和入伙的人，发起人主页，
 * 发起人可删除。从搜索列表打开时（"list_type" 1，"position"），喜欢和入伙的变化经 UI 总线告诉 SearchActivity。
 */
public class TogetherDetailActivity extends BaseFragmentActivity implements OnClickListener, JoinTogetherListener {

	private TextView tvLeft, tvTitle;
	private CircleImageView ivHeadPhoto;
	private ImageView ivGender, ivTop;
	private TextView tvName, tvAge, tvTime, tvStatus, tvWay, tvContent, tvRequire, tvMoneyType;
	private TextView tvLikeCount, tvCommentCount, tvJoinCount, tvJoinList, tvLikeList;
	private LinearLayout llSexandage, llImg;
	private RelativeLayout layoutLike, layoutComment, layoutJoin, rlDelete;
	private View viewPlace;

	/**
	 * Read from the intent in init; position defaults to -1 and listType to 0, which turns bus
	 * posts off.
	 */
	private String id;
	private int position, listType;
	/**
	 * Null until the first detail load succeeds; until then onClick ignores every action except
	 * back.
	 */
	private Together together;
	/** 只装这一条约游，EditInfoDialog 按列表传给完善资料页 */
	private List<Together> togetherList = new ArrayList<Together>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_together_detail);
		findView();
		bindView();
		init();
	}

	private void findView() {
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivHeadPhoto = (CircleImageView) findViewById(R.id.iv_head_photo);
		ivGender = (ImageView) findViewById(R.id.iv_gender);
		ivTop = (ImageView) findViewById(R.id.iv_top);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvAge = (TextView) findViewById(R.id.tv_age);
		tvTime = (TextView) findViewById(R.id.tv_date);
		tvStatus = (TextView) findViewById(R.id.tv_status);
		tvWay = (TextView) findViewById(R.id.tv_way);
		tvContent = (TextView) findViewById(R.id.tv_introduce);
		tvRequire = (TextView) findViewById(R.id.tv_require);
		tvMoneyType = (TextView) findViewById(R.id.tv_money_type);
		tvLikeCount = (TextView) findViewById(R.id.tv_like_count);
		tvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
		tvJoinCount = (TextView) findViewById(R.id.tv_join_count);
		tvJoinList = (TextView) findViewById(R.id.tv_join_list);
		tvLikeList = (TextView) findViewById(R.id.tv_like_list);
		llSexandage = (LinearLayout) findViewById(R.id.ll_sexandage);
		llImg = (LinearLayout) findViewById(R.id.layout_img);
		layoutLike = (RelativeLayout) findViewById(R.id.ll_like);
		layoutComment = (RelativeLayout) findViewById(R.id.ll_comment);
		layoutJoin = (RelativeLayout) findViewById(R.id.ll_join);
		rlDelete = (RelativeLayout) findViewById(R.id.rl_delete_myyueyou);
		// The place stub is inflated once here so viewPlace always exists; showPlace only toggles
		// its visibility and fills it.
		viewPlace = ((ViewStub) findViewById(R.id.vs_place)).inflate();
		// 详情里不显示距离
		findViewById(R.id.tv_distance).setVisibility(View.GONE);
		findViewById(R.id.v_vertical).setVisibility(View.GONE);
	}

	private void bindView() {
		tvLeft.setOnClickListener(this);
		ivHeadPhoto.setOnClickListener(this);
		layoutLike.setOnClickListener(this);
		layoutComment.setOnClickListener(this);
		layoutJoin.setOnClickListener(this);
		tvJoinList.setOnClickListener(this);
		tvLikeList.setOnClickListener(this);
		rlDelete.setOnClickListener(this);
		viewPlace.setOnClickListener(this);
	}

	private void init() {
		tvTitle.setText("约游详情");
		id = getIntent().getStringExtra("id");
		position = getIntent().getIntExtra("position", -1);
		listType = getIntent().getIntExtra("list_type", 0);
		// Only the first load shows the progress dialog; refreshes after an action pass false.
		getDetail(true);
	}

	/**
	 * 取约游详情，喜欢、入伙、评论后也重新取一次以刷新数量和名单
	 */
	private void getDetail(boolean showDlg) {
		new BaseHttpAsyncTask<Void, Void, PublishTogetherResult>(this, showDlg) {

			@Override
			protected PublishTogetherResult run(Void... params) {
				return HttpRequestUtil.getInstance().getTogetherDetail(readPreference("token"), id);
			}

			@Override
			protected void onCompleteTask(PublishTogetherResult result) {
				if (result.getCode() == 0 && result.getTogether() != null) {
					// A failed refresh keeps the previous together and the views already drawn.
					together = result.getTogether();
					togetherList.clear();
					togetherList.add(together);
					showDetail();
				} else if (StringUtil.isBlank(result.getMsg())) {
					showMyToast("查看的信息不存在");
				} else {
					showMyToast(result.getMsg());
				}
			}
		}.execute();
	}

	private void showDetail() {
		UrlImageViewHelper.setUrlDrawable(ivHeadPhoto, together.getHeadPhoto(), R.drawable.default_avatar);
		tvName.setText(together.getNickname());
		tvAge.setText(together.getAge());
		if ("男".equals(together.getGender())) {
			// Any gender other than "男", including null, gets the girl icon and background.
			ivGender.setBackgroundResource(R.drawable.icon_boy);
			llSexandage.setBackgroundResource(R.drawable.bg_sexandagetag);
		} else {
			ivGender.setBackgroundResource(R.drawable.icon_girl);
			llSexandage.setBackgroundResource(R.drawable.bg_girl);
		}
		// The top badge shows when either flag is the string "true"; any other value, including
		// null, hides it.
		ivTop.setVisibility("true".equals(together.getIstop()) || "true".equals(together.getRecommend()) ? View.VISIBLE : View.GONE);
		try {
			// publishDate must match yyyy-MM-dd HH:mm:ss; otherwise the parse fails and the time
			// text is left unchanged.
			tvTime.setText(new PrettyTime().format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(together.getPublishDate())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 结束日当天仍是进行中
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Today is formatted and parsed back so that both sides are midnight in the default
			// time zone, which compares whole days. An end date that does not parse counts as
			// ended.
			if (format.parse(format.format(new Date())).getTime() > format.parse(together.getEndDate()).getTime()) {
				tvStatus.setText("已结束");
			} else {
				tvStatus.setText("进行中");
			}
		} catch (ParseException e) {
			tvStatus.setText("已结束");
		}
		// Runs of spaces in the destination become single dashes, so "A  B C" shows as "A-B-C".
		tvWay.setText("出发去：" + together.getDesCity().replaceAll(" +", "-"));
		tvContent.setText(together.getComment());
		tvRequire.setText(together.getRequirement());
		tvMoneyType.setText("费用：" + together.getFee());
		showPhotos();
		showPlace();

		// A count of exactly "0" shows the label word instead of a number.
		tvCommentCount.setText("0".equals(together.getReplyCount()) ? "评论" : together.getReplyCount());
		tvLikeCount.setText("0".equals(together.getLikeCount()) ? "喜欢" : together.getLikeCount());
		Drawable d = getResources().getDrawable(together.isLike() ? R.drawable.icon_together_like_solid : R.drawable.icon_together_like);
		// setCompoundDrawables draws nothing without bounds, so the icon is sized to its own
		// minimum width and height.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		tvLikeCount.setCompoundDrawables(d, null, null, null);
		tvJoinCount.setText("true".equals(together.getIsjoin()) ? "取消入伙" : "入伙");
		tvJoinList.setVisibility(View.VISIBLE);
		// A null join or like list is shown as 0 people.
		tvJoinList.setText("入伙的人（" + (together.getJoinList() == null ? 0 : together.getJoinList().size()) + "）");
		tvLikeList.setText("喜欢的人（" + (together.getLikeList() == null ? 0 : together.getLikeList().size()) + "）");
		// 只有发起人能删除
		rlDelete.setVisibility(together.getUid().equals(readPreference("uid")) ? View.VISIBLE : View.GONE);
	}

	/**
	 * 全部图片竖排，点开预览，从点的那张开始
	 */
	private void showPhotos() {
		// showDetail runs again after every refresh, so old images are removed first; otherwise
		// each refresh would add another copy.
		llImg.removeAllViews();
		llImg.setOrientation(LinearLayout.VERTICAL);
		if (together.getPicList() == null) {
			return;
		}
		for (int i = 0; i < together.getPicList().size(); i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// 5dp gap below each image, converted to pixels for the screen density.
			params.bottomMargin = Util.dip2px(this, 5);
			imageView.setLayoutParams(params);
			imageView.setAdjustViewBounds(true);
			llImg.addView(imageView);
			UrlImageViewHelper.setUrlDrawable(imageView, together.getPicList().get(i).getUrl(), R.drawable.icon_default_image);
			// The loop index is copied to a final so each listener opens the preview at its own
			// image.
			final int index = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The preview list is rebuilt at click time from the current picList, so it
					// matches the latest refresh.
					ArrayList<PhotoModel> photoList = new ArrayList<PhotoModel>();
					for (int j = 0; j < together.getPicList().size(); j++) {
						PhotoModel photoModel = new PhotoModel();
						photoModel.setOriginalPath(together.getPicList().get(j).getUrl());
						photoList.add(photoModel);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("photos", photoList);
					bundle.putSerializable("position", index);
					CommonUtils.launchActivity(TogetherDetailActivity.this, PhotoPreviewActivity.class, bundle);
				}
			});
		}
	}

	/**
	 * 有集合地（comId > 0）时显示酒店
	 */
	private void showPlace() {
		// The hotel card shows only when comId is non-blank, parses to an int above 0 and an
		// assembling place is present.
		if (StringUtil.isBlank(together.getComId()) || Integer.parseInt(together.getComId()) <= 0 || together.getAssemblingPlace() == null) {
			viewPlace.setVisibility(View.GONE);
			return;
		}
		viewPlace.setVisibility(View.VISIBLE);
		UrlImageViewHelper.setUrlDrawable((ImageView) viewPlace.findViewById(R.id.iv_photo), together.getAssemblingPlace().getPicUrl());
		((TextView) viewPlace.findViewById(R.id.tv_assembling_place)).setText("集合地：" + together.getAssemblingPlace().getLocate());
		((TextView) viewPlace.findViewById(R.id.tv_location)).setText("位于：" + together.getAssemblingPlace().getAddress());
		((TextView) viewPlace.findViewById(R.id.tv_much_people)).setText(together.getAssemblingPlace().getYueyouCount() + "人在此结伴");
	}

	/**
	 * Checks run in order: back always works, and the rest need a loaded post and a network
	 * connection. onActivityResult also calls this with layoutLike, layoutJoin or layoutComment to
	 * replay an action, so every check runs again.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_left) {
			finish();
			return;
		}
		if (together == null) {
			return;
		}
		if (!Util.isNetworkConnected(this)) {
			showMyToast("当前未联网，请检查网络设置");
			return;
		}
		switch (v.getId()) {
		case R.id.iv_head_photo:
			Intent userIntent = new Intent(this, UserHomeActivity.class);
			userIntent.putExtra("userId", together.getUid());
			startActivity(userIntent);
			break;
		case R.id.tv_join_list:
		case R.id.tv_like_list:
			Intent listIntent = new Intent(this, TogetherLikeListActivity.class);
			listIntent.putExtra("together", (Serializable) together);
			// flag is "1" when the joiner list was tapped and "2" for the liker list.
			listIntent.putExtra("flag", v.getId() == R.id.tv_join_list ? "1" : "2");
			startActivity(listIntent);
			break;
		case R.id.rl_delete_myyueyou:
			// 删除成功后对话框关掉本页
			new DeleteMyTourDialog(this, id).show();
			break;
		case R.id.ll_like:
			if (isReady("like")) {
				like();
			}
			break;
		case R.id.ll_comment:
			if (isReady("comment")) {
				Intent comIntent = new Intent(this, CommentListActivity.class);
				comIntent.putExtra("together", (Serializable) together);
				// Request code 1001: onActivityResult refreshes the details when this screen
				// returns result 1.
				startActivityForResult(comIntent, 1001);
			}
			break;
		case R.id.ll_join:
			// Join checks login first, then that the user is not the poster, then the end date;
			// isReady checks login once more afterwards.
			if (!readPreference("login_status").equals("in")) {
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			if (together.getUid().equals(readPreference("uid"))) {
				showMyToast("发起人不需要此操作！");
				return;
			}
			try {
				// 结束日过后不能再入伙
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				// Joining is refused only once today is past the end date; an end date that does
				// not parse ends the click with no message.
				if (format.parse(together.getEndDate()).getTime() < format.parse(format.format(new Date())).getTime()) {
					showMyToast("入伙时间已结束");
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}
			if (isReady("join")) {
				// isjoin "true" makes this tap a leave. Otherwise the confirm dialog opens,
				// changeBackground(0.2f) is applied, and joinTogther runs on confirmation.
				if ("true".equals(together.getIsjoin())) {
					cancleGroup();
				} else {
					new JoinTogther2Dialog(this, "2").show();
					changeBackground(0.2f);
				}
			}
			break;
		default:
			// The place card has no case of its own, so it is matched by reference here.
			if (v == viewPlace) {
				// 入住今天，离店明天
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Calendar calendar = Calendar.getInstance();
				String indate = format.format(calendar.getTime());
				// Calendar.add rolls over month and year ends, so the check-out date is always the
				// next calendar day.
				calendar.add(Calendar.DATE, 1);
				Intent intent = new Intent(this, HotelDetailActivity.class);
				intent.putExtra("inDate", indate);
				intent.putExtra("outDate", format.format(calendar.getTime()));
				intent.putExtra("comId", together.getComId());
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 未登录去登录；六项资料不全时弹完善资料框（完成后在 onActivityResult 里按 type 重做）
	 */
	private boolean isReady(String type) {
		if (!readPreference("login_status").equals("in")) {
			startActivity(new Intent(this, LoginActivity.class));
			return false;
		}
		// Checked only after login; a single blank value among the six preferences is enough to
		// open the dialog, and type travels with it.
		if (StringUtil.isBlank(readPreference("headphoto")) || StringUtil.isBlank(readPreference("emotion")) || StringUtil.isBlank(readPreference("age")) || StringUtil.isBlank(readPreference("wantgo")) || StringUtil.isBlank(readPreference("name")) || StringUtil.isBlank(readPreference("gender"))) {
			new EditInfoDialog(this, "2", 0, togetherList, type).show();
			return false;
		}
		return true;
	}

	/**
	 * 喜欢和取消喜欢是同一个接口
	 */
	private void like() {
		new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true) {

			@Override
			protected BaseResult run(Void... params) {
				return HttpRequestUtil.getInstance().likeTogether(readPreference("token"), id);
			}

			@Override
			protected void onCompleteTask(BaseResult result) {
				if (result.getCode() == 0) {
					// together still holds the state from before the toggle, so its negation is
					// the new like state; getDetail then replaces together.
					refreshList("like", "islike", !together.isLike());
					getDetail(false);
				} else if (StringUtil.isEmpty(result.getMsg())) {
					showMyToast("喜欢失败！");
				} else {
					showMyToast(result.getMsg());
				}
			}
		}.execute();
	}

	/**
	 * JoinTogther2Dialog 确认后回调，详情页只有一条，位置总是0
	 */
	@Override
	public void joinTogther(int gotoTalkPosition) {
		new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true) {

			@Override
			protected BaseResult run(Void... params) {
				// Sends the post's nickname and num along with the id; together is always loaded
				// here because onClick returns early while it is null.
				return HttpRequestUtil.getInstance().joinTogether(readPreference("token"), id, together.getNickname(), together.getNum());
			}

			@Override
			protected void onCompleteTask(BaseResult result) {
				if (result.getCode() == 0) {
					// isjoin is set at once, so local state reads as joined before the refresh
					// returns.
					together.setIsjoin("true");
					refreshList("join", "status", "in");
					new JoinSucessDialog(TogetherDetailActivity.this, together).show();
					getDetail(false);
				} else if (StringUtil.isEmpty(result.getMsg())) {
					showMyToast("入伙约游失败");
				} else {
					showMyToast(result.getMsg());
				}
			}
		}.execute();
	}

	/**
	 * 取消入伙
	 */
	private void cancleGroup() {
		new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true) {

			@Override
			protected BaseResult run(Void... params) {
				return HttpRequestUtil.getInstance().cancleTogether(readPreference("token"), id);
			}

			@Override
			protected void onCompleteTask(BaseResult result) {
				if (result.getCode() == 0) {
					showMyToast("取消入伙成功");
					// Leaving posts status "out" to the search list; joining posts "in".
					refreshList("join", "status", "out");
					getDetail(false);
				} else if (StringUtil.isBlank(result.getMsg())) {
					showMyToast("服务器返回异常，稍后再试");
				} else {
					showMyToast(result.getMsg());
				}
			}
		}.execute();
	}

	/**
	 * 从搜索列表打开时，把变化告诉 SearchActivity.onRefresh
	 */
	private void refreshList(String type, String key, Object value) {
		// Only the search list (list_type 1) is told. The map carries list_type, position, type
		// and one value key, either islike or status.
		if (listType == 1) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("list_type", 1);
			map.put("position", position);
			map.put("type", type);
			map.put(key, value);
			BusProvider.getUIBusInstance().post(map);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1000 with result 1 carries "finish" and "type". "false" only warns, and "true"
		// replays the click for that type; an unknown type does nothing.
		if (requestCode == 1000 && resultCode == 1 && data != null) {
			if ("false".equals(data.getStringExtra("finish"))) {
				showMyToast("你还未完善资料");
			} else if ("true".equals(data.getStringExtra("finish"))) {
				String type = data.getStringExtra("type");
				if ("like".equals(type)) {
					onClick(layoutLike);
				} else if ("join".equals(type)) {
					onClick(layoutJoin);
				} else if ("comment".equals(type)) {
					onClick(layoutComment);
				}
			}
		} else if (requestCode == 1001 && resultCode == 1) {
			// 评论有增删，刷新评论数
			getDetail(false);
		}
	}
}
