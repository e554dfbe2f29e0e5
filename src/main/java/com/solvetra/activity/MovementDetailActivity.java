/*
 * Loads one travel activity from the server by the "id" extra, fills the header views and keeps
 * the result in detail, which the sign-up action needs. The sub-screens get the same id under "id"
 * or "activity_id". Interest, invite and sign-up all pass through checkLogin(); when the user is
 * not logged in it opens the login screen instead of the action. The detail callback checks
 * tvTitle, which onDestroy nulls, so a response that arrives after the screen is gone is ignored.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.MovementDetail;
import com.solvetra.result.BaseResult;
import com.solvetra.result.MovementResult;
import com.solvetra.util.StringUtil;

/**
 * 线路详情：按 "id" 获取活动详情，可感兴趣、邀请关注的人、报名下单，并进入行程介绍、美食住宿、话题、
 * 感兴趣的人和已报名的人。报名时返回 resultCode 1（首页据此刷新订单），从不返回 2。
 */
public class MovementDetailActivity extends BaseActivity implements View.OnClickListener {

	private Button btnLeft;
	private TextView tvTitle;
	private ImageView ivBriefPic;
	private TextView tvTravelName, tvTheme, tvFrom, tvTo, tvDuration, tvDate, tvStatus, tvPrice;
	private TextView tvInterest, tvInvite, tvSignUp;

	private String id;
	/**
	 * Null until getDetail succeeds; sign-up ignores taps until then because isOver() reads this
	 * field.
	 */
	private MovementDetail detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movement_detail);
		findView();
		bindView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These nulls are what the detail callback tests to skip UI updates after destruction.
		btnLeft = null;
		tvTitle = null;
		detail = null;
	}

	private void findView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivBriefPic = (ImageView) findViewById(R.id.iv_brief_pic);
		tvTravelName = (TextView) findViewById(R.id.tv_travel_name);
		tvTheme = (TextView) findViewById(R.id.theme);
		tvFrom = (TextView) findViewById(R.id.tv_from);
		tvTo = (TextView) findViewById(R.id.tv_to);
		tvDuration = (TextView) findViewById(R.id.tv_duration);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvStatus = (TextView) findViewById(R.id.tv_status);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvInterest = (TextView) findViewById(R.id.tv_interest);
		tvInvite = (TextView) findViewById(R.id.tv_invite);
		tvSignUp = (TextView) findViewById(R.id.tv_sign_up);
	}

	private void bindView() {
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		findViewById(R.id.layout_summary).setOnClickListener(this);
		findViewById(R.id.layout_hotel_info).setOnClickListener(this);
		findViewById(R.id.layout_topic).setOnClickListener(this);
		findViewById(R.id.layout_interest).setOnClickListener(this);
		findViewById(R.id.layout_joined).setOnClickListener(this);
		tvInterest.setOnClickListener(this);
		tvInvite.setOnClickListener(this);
		tvSignUp.setOnClickListener(this);
	}

	private void init() {
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		tvTitle.setText("线路详情");
		id = getIntent().getStringExtra("id");
		getDetail();
	}

	/**
	 * 获取活动详情
	 */
	private void getDetail() {
		new BaseHttpAsyncTask<Void, Void, MovementResult>(this, true) {

			@Override
			protected MovementResult run(Void... params) {
				return HttpRequestUtil.getInstance().getMovementDetail(id, readPreference("token"));
			}

			@Override
			protected void onCompleteTask(MovementResult result) {
				if (tvTitle == null) {
					return;
				}
				// Success needs code 0 and a non-null payload; otherwise the server message is
				// shown, or a default text when it is empty.
				if (result.getCode() == 0 && result.getResults() != null) {
					writeDetail(result.getResults());
				} else if (StringUtil.isEmpty(result.getMsg())) {
					showToastMsg("获取活动详情失败！");
				} else {
					showToastMsg(result.getMsg());
				}
			}
		}.execute();
	}

	private void writeDetail(MovementDetail movementDetail) {
		detail = movementDetail;
		tvTravelName.setText(detail.getShortTitle());
		tvTheme.setText(detail.getTheme());
		tvFrom.setText(detail.getFrom());
		tvTo.setText(detail.getTo());
		tvDuration.setText(detail.getDuration());
		tvPrice.setText("￥" + detail.getPrice());
		// 状态 3 和 4 显示为已结束；日期为 yyyy-MM-dd
		if (isOver()) {
			tvStatus.setText("已结束");
			tvStatus.setBackgroundColor(getResources().getColor(R.color.dark_grey));
		} else {
			// substring(5, 10) keeps characters 5 to 9, the "MM-dd" part of a yyyy-MM-dd string; a
			// shorter string would throw StringIndexOutOfBoundsException.
			tvStatus.setText(detail.getJoinEndDate().substring(5, 10) + " 截止报名");
			tvStatus.setBackgroundColor(getResources().getColor(R.color.persimmon_red));
		}
		// Builds "MM.dd-MM.dd" from the start and end dates, swapping dashes for dots inside each
		// part.
		tvDate.setText(detail.getStartDate().substring(5, 10).replace("-", ".") + "-"
				+ detail.getEndDate().substring(5, 10).replace("-", "."));
		if (detail.getPhotos() != null && detail.getPhotos().size() > 0) {
			// Only the first photo is shown, with "&size=600x400" appended to its URL as given.
			UrlImageViewHelper.setUrlDrawable(ivBriefPic, detail.getPhotos().get(0).getUrl() + "&size=600x400");
		}
	}

	private boolean isOver() {
		// Status is compared as a string; any other value, including null, counts as not over.
		return "3".equals(detail.getStatus()) || "4".equals(detail.getStatus());
	}

	/**
	 * 感兴趣 / 取消感兴趣（服务器切换）
	 */
	private void collect() {
		new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true) {

			@Override
			protected BaseResult run(Void... params) {
				return HttpRequestUtil.getInstance().collect(id, readPreference("token"));
			}

			@Override
			protected void onCompleteTask(BaseResult result) {
				// On success the screen's own views are not changed; only the ordered broadcast
				// with interest_action "Done" tells listeners to update.
				if (result.getCode() == 0) {
					showToastMsg(StringUtil.isEmpty(result.getMsg()) ? "操作成功" : result.getMsg());
					// 首页线路列表刷新感兴趣状态
					Intent intent = new Intent("action_jpush_interest_message_recieve");
					intent.putExtra("interest_action", "Done");
					sendOrderedBroadcast(intent, null);
				} else if (StringUtil.isEmpty(result.getMsg())) {
					showToastMsg("感兴趣失败！");
				} else {
					showToastMsg(result.getMsg());
				}
			}
		}.execute();
	}

	/**
	 * 未登录时打开登录页
	 */
	private boolean checkLogin() {
		// Only the exact value "in" counts as logged in.
		if ("in".equals(readPreference("login_state"))) {
			return true;
		}
		// Returns false after starting the login screen, so the caller skips its action for this
		// tap.
		startActivityForResult(new Intent(this, LoginActivity.class), 1);
		return false;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.layout_summary:
			intent = new Intent(this, MovementSummaryActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.layout_hotel_info:
			intent = new Intent(this, HotelInfoActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.layout_topic:
			intent = new Intent(this, MovementTopicListActivity.class);
			intent.putExtra("activity_id", id);
			startActivity(intent);
			break;
		case R.id.layout_interest:
			intent = new Intent(this, ViewInterestActivity.class);
			intent.putExtra("activity_id", id);
			startActivity(intent);
			break;
		case R.id.layout_joined:
			intent = new Intent(this, ViewJoinedActivity.class);
			intent.putExtra("activity_id", id);
			startActivity(intent);
			break;
		case R.id.tv_interest:
			if (checkLogin()) {
				collect();
			}
			break;
		case R.id.tv_invite:
			if (checkLogin()) {
				intent = new Intent(this, ChoseLikedMemberActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
			break;
		case R.id.tv_sign_up:
			// Taps before the detail has loaded are ignored, because isOver() and the order extra
			// both need detail.
			if (detail == null) {
				break;
			}
			if (isOver()) {
				showToastMsg("活动已结束");
			} else if (checkLogin()) {
				// 下单界面回调码：首页收到 1 后刷新我的订单
				setResult(1);
				// The result is set before the order screen opens, so it stands however this
				// screen is later closed.
				intent = new Intent(this, OrderConfirmActivity.class);
				// The whole detail object travels as an extra, so MovementDetail must be
				// Serializable or Parcelable.
				intent.putExtra("detail", detail);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
