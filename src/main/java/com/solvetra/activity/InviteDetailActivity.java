/*
 * Shows one travel invitation: it takes the InviteMessage passed in the launching Intent, fetches
 * the details of the linked activity over HTTP and fills the screen from them. onCreate must run
 * findView, bindView and init in that order, because binding uses the found views and init starts
 * the fetch whose callback writes into them. The signed-in user's id, read from preferences, is
 * compared with the invite's sender and recipient ids to decide what is shown, and only the
 * recipient of a pending invite gets the accept and refuse controls. Accepting or refusing posts
 * to the server and, on success, sets result code 1 and hides those controls.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.InviteMessage;
import com.solvetra.model.MovementDetail;
import com.solvetra.model.PhotoInfo;
import com.solvetra.result.BaseResult;
import com.solvetra.result.MovementResult;
import com.solvetra.util.LogUtil;
import com.solvetra.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

public class InviteDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btnLeft;
	private TextView tvTitle, tvTo, tvFrom, tvTheme, tvDuration, tvStatus,
			tvInviteStatus, tvAccess, tvRefuse, tvObject, tvDate, tvMovementName, tvPrice,
			tvMovementCity, tvMovementEndDate;
	private LinearLayout layoutMovement;
	private ImageView ivBriefPhoto;

	/**
	 * Passed in by the launcher under the extra key "inviteMessage"; the detail fetch, both answer
	 * requests, the role checks and the click handlers all read its ids and status.
	 */
	private InviteMessage inviteMessage;
	/**
	 * Set only when the detail fetch returns code 0.
	 */
	private MovementDetail detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_detail);
		findView();
		bindView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		btnLeft = null;
		tvTitle = null;
		inviteMessage = null;
		ivBriefPhoto = null;
		tvMovementName = null;
		tvMovementCity = null;
		tvMovementEndDate = null;
		tvInviteStatus = null;
		tvAccess = null;
		tvRefuse = null;
	}

	private void findView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivBriefPhoto = (ImageView) findViewById(R.id.iv_join);
		tvAccess = (TextView) findViewById(R.id.tv_access);
		tvRefuse = (TextView) findViewById(R.id.tv_refuse);
		tvObject = (TextView) findViewById(R.id.tv_object);
		tvInviteStatus = (TextView) findViewById(R.id.tv_invite_status);
		tvTheme = (TextView) findViewById(R.id.theme);
		tvMovementName = (TextView) findViewById(R.id.tv_join_name);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvFrom = (TextView) findViewById(R.id.tv_from);
		tvTo = (TextView) findViewById(R.id.tv_to);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvDuration = (TextView) findViewById(R.id.tv_duration);
		tvStatus = (TextView) findViewById(R.id.tv_status);
		layoutMovement = (LinearLayout) findViewById(R.id.layout_join);
	}

	private void bindView() {

		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);

		btnLeft.setOnClickListener(this);
		tvAccess.setOnClickListener(this);
		tvRefuse.setOnClickListener(this);
		layoutMovement.setOnClickListener(this);

	}

	private void init() {

		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		tvTitle.setText("邀请申请");

		// The extra must be present, because getDetail and both answer requests dereference this
		// field.
		inviteMessage = (InviteMessage) getIntent().getSerializableExtra(
				"inviteMessage");

		getDetail();

	}

	/**
	 * Requests the detail for the invite's activity id using the stored token and hands the result
	 * to writeDetail; onError has an empty body, so on failure the screen keeps its layout
	 * defaults.
	 */
	private void getDetail() {

		new BaseHttpAsyncTask<Void, Void, MovementResult>(
				InviteDetailActivity.this, true) {

			@Override
			protected MovementResult run(Void... params) {
				return HttpRequestUtil.getInstance().getMovementDetail(
						inviteMessage.getActivityId(), readPreference("token"));
			}

			@Override
			protected void onCompleteTask(MovementResult result) {
				writeDetail(result);
			}

			@Override
			protected void onError() {

			}
		}.execute();

	}

	/**
	 * A non-zero code shows the server's message, or a fallback toast when that message is empty,
	 * and changes no field.
	 */
	private void writeDetail(MovementResult result) {

		if (result.getCode() == 0) {

			detail = result.getResults();

			tvTo.setText(detail.getTo());
			tvFrom.setText(detail.getFrom());
			// Theme and duration keep their layout text when the server sends an empty value.
			if (!StringUtil.isEmpty(detail.getTheme())) {
				tvTheme.setText(detail.getTheme());
			}
			if (!StringUtil.isEmpty(detail.getDuration())) {
				tvDuration.setText(detail.getDuration());
			}
			// 状态 3 和 4 显示为已结束
			if (!detail.getStatus().equals("3")
					&& !detail.getStatus().equals("4")) {
				tvStatus.setBackgroundColor(getResources().getColor(
						R.color.persimmon_red));
				// Keeps characters 5 to 9 of the join end date, the month-and-day part of a
				// yyyy-MM-dd value, so the date needs at least ten characters.
				tvStatus.setText(detail.getJoinEndDate().substring(5, 10)
						+ " 截止报名");
			} else {
				tvStatus.setText("已结束");
				tvStatus.setBackgroundColor(getResources().getColor(
						R.color.dark_grey));
			}
			// Characters 5-6 and 8-9 of each date are taken as month and day, so a start of
			// yyyy-03-07 and an end of yyyy-03-09 become 03.07-03.09.
			String beginMonth = detail.getStartDate().substring(5, 7);
			String beginDay = detail.getStartDate().substring(8, 10);
			String endMonth = detail.getEndDate().substring(5, 7);
			String endDay = detail.getEndDate().substring(8, 10);
			tvDate.setText(beginMonth + "." + beginDay + "-" + endMonth + "."
					+ endDay);
			tvPrice.setText("￥" + detail.getPrice());
			// The name comes from the invite's short title, not from the fetched detail.
			tvMovementName.setText(inviteMessage.getShortTitle());
			// Only the first photo is used, so the list must be non-empty; the size parameter is
			// joined with &, so the URL is expected to already carry a query string.
			UrlImageViewHelper.setUrlDrawable(ivBriefPhoto, ((PhotoInfo) detail.getPhotos()
					.get(0)).getUrl() + "&size=600x400");

			// Sender view: a counterpart label and a read-only status line. Statuses other than
			// "0", "1" and "-1" leave these views untouched.
			if (readPreference("id").equals(inviteMessage.getFromUid())) {
				if (inviteMessage.getStatus().equals("0")) {
					tvObject.setText("Ta");
					tvInviteStatus.setVisibility(View.VISIBLE);
					tvInviteStatus.setText("等待对方同意");
				} else if (inviteMessage.getStatus().equals("1")) {
					tvObject.setText("Ta");
					tvInviteStatus.setVisibility(View.VISIBLE);
					tvInviteStatus
							.setText("对方已经同意了您的邀请，去我的收藏查看并下单吧！");
				} else if (inviteMessage.getStatus().equals("-1")) {
					tvObject.setText("Ta");
					tvInviteStatus.setVisibility(View.VISIBLE);
					tvInviteStatus.setText("对方拒绝了您的邀请");
				}
			}

			// Checked separately from the sender check, so if both ids match, this branch sets the
			// label last. Only status "0" reveals the accept and refuse buttons.
			if (readPreference("id").equals(inviteMessage.getToUid())) {
				if (inviteMessage.getStatus().equals("0")) {
					tvObject.setText("你");
					tvAccess.setVisibility(View.VISIBLE);
					tvRefuse.setVisibility(View.VISIBLE);
				} else if (inviteMessage.getStatus().equals("1")) {
					tvObject.setText("你");
					tvInviteStatus.setVisibility(View.VISIBLE);
					tvInviteStatus.setText("您已经同意了该邀请，去我的收藏查看并下单吧！");
				} else if (inviteMessage.getStatus().equals("-1")) {
					tvObject.setText("你");
					tvInviteStatus.setVisibility(View.VISIBLE);
					tvInviteStatus.setText("您已经拒绝了该邀请");
				}
			}

		} else {
			if (StringUtil.isEmpty(result.getMsg())) {
				showToastMsg("获取活动详情失败！");
			} else {
				showToastMsg(result.getMsg());
			}
		}

	}

	/**
	 * Posts the acceptance with the token, the sender's id and the activity id. On code 0 it swaps
	 * the two buttons for a status line; otherwise it toasts the server message or a fallback.
	 */
	private void accessInvite() {
		new BaseHttpAsyncTask<Void, Void, BaseResult>(
				InviteDetailActivity.this, true) {

			@Override
			protected BaseResult run(Void... params) {
				return HttpRequestUtil.getInstance().travelInviteAccess(
						readPreference("token"), inviteMessage.getFromUid(),
						inviteMessage.getActivityId());
			}

			@Override
			protected void onError() {

			}

			@Override
			protected void onCompleteTask(BaseResult result) {
				if (result.getCode() == 0) {
					LogUtil.d("accept", "ok");
					// Result code 1 tells the launching screen, once this one finishes, that the
					// invite was answered.
					setResult(1);
					tvInviteStatus.setVisibility(View.VISIBLE);
					tvInviteStatus.setText("该邀请已经同意，去我的收藏查看并下单吧！");
					tvAccess.setVisibility(View.INVISIBLE);
					tvRefuse.setVisibility(View.INVISIBLE);
				} else {
					if (StringUtil.isEmpty(result.getMsg())) {
						showToastMsg("同意失败！");
					} else {
						showToastMsg(result.getMsg());
					}
				}
			}
		}.execute();
	}

	/**
	 * Uses the same request arguments and success handling as accessInvite, but against the refuse
	 * call.
	 */
	private void refuseInvite() {
		new BaseHttpAsyncTask<Void, Void, BaseResult>(
				InviteDetailActivity.this, true) {

			@Override
			protected BaseResult run(Void... params) {
				return HttpRequestUtil.getInstance().travelInviteRefuse(
						readPreference("token"), inviteMessage.getFromUid(),
						inviteMessage.getActivityId());
			}

			@Override
			protected void onError() {

			}

			@Override
			protected void onCompleteTask(BaseResult result) {
				if (result.getCode() == 0) {
					setResult(1);
					tvInviteStatus.setVisibility(View.VISIBLE);
					tvInviteStatus.setText("您已经拒绝了该邀请");
					tvAccess.setVisibility(View.INVISIBLE);
					tvRefuse.setVisibility(View.INVISIBLE);
				} else {
					if (StringUtil.isEmpty(result.getMsg())) {
						showToastMsg("拒绝失败！");
					} else {
						showToastMsg(result.getMsg());
					}
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		// Taps on the back button, the activity block and the two answer buttons arrive here, as
		// bound in bindView.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.layout_user:
			Intent intent = new Intent(InviteDetailActivity.this,
					UserHomeActivity.class);
			intent.putExtra("userId", inviteMessage.getFromUid());
			startActivity(intent);
			break;
		case R.id.layout_join:
			Intent joinIntent = new Intent(InviteDetailActivity.this,
					MovementDetailActivity.class);
			joinIntent.putExtra("id", inviteMessage.getActivityId());
			startActivity(joinIntent);
			break;
		case R.id.tv_refuse:
			// The analytics event is logged before the request, so it counts taps rather than
			// successful refusals.
			MobclickAgent.onEvent(InviteDetailActivity.this, "邀请详情页-拒绝");
			refuseInvite();
			break;
		case R.id.tv_access:
			MobclickAgent.onEvent(InviteDetailActivity.this, "邀请详情页-同意");
			accessInvite();
			break;
		default:
			break;
		}

	}

}
