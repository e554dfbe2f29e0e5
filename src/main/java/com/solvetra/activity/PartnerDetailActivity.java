/*
 * Shows one partner's profile, fetched by the id passed under CommetPartnerActivity.EXTRA_KEY_PID,
 * and lets the user write a comment on it. onCreate binds the views and starts loadPartner. Its
 * background task calls getPartnerDetail with the stored token and mPid, then showPartner fills
 * the screen on code 0 or the server message is toasted. A comment screen that returns RESULT_OK
 * for REQUEST_COMMET triggers another loadPartner, so the rating and comment count are redrawn.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.PartnerInfo;
import com.solvetra.result.ParterInfoResult;
import com.solvetra.view.Star;

/**
 * 合作伙伴详情：按"extra_key_pid"加载，可评价，评价成功后重新加载
 */
public class PartnerDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Ties the comment screen's answer back to onActivityResult; any other request code is ignored
	 * there.
	 */
	private static final int REQUEST_COMMET = 1;

	private ImageView btnLeft;
	private TextView tvTitle;
	private ImageView riv;
	private TextView tvName;
	private Star star;
	private TextView tvNumCommet;
	private TextView tvCategory;
	private TextView tvAddr;
	private TextView tvPrice;
	private TextView tvInfo;
	private TextView tvCommet;

	/**
	 * Partner id from the launching intent; it is sent with every detail request and handed on to
	 * the comment screen, and is null when the extra is absent.
	 */
	private String mPid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partner_detail);
		// mPid must be set before loadPartner starts, because the task's run reads it on the
		// background thread.
		mPid = getIntent().getStringExtra(CommetPartnerActivity.EXTRA_KEY_PID);
		findView();
		bindView();
		loadPartner();
	}

	private void findView() {
		btnLeft = (ImageView) findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		riv = (ImageView) findViewById(R.id.riv);
		tvName = (TextView) findViewById(R.id.tv_name);
		star = (Star) findViewById(R.id.star);
		tvNumCommet = (TextView) findViewById(R.id.tv_num_commet);
		tvCategory = (TextView) findViewById(R.id.tv_category);
		tvAddr = (TextView) findViewById(R.id.tv_addr);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvInfo = (TextView) findViewById(R.id.tv_info);
		tvCommet = (TextView) findViewById(R.id.tv_commet);
	}

	private void bindView() {
		tvTitle.setText("详情");
		btnLeft.setOnClickListener(this);
		tvCommet.setOnClickListener(this);
	}

	private void loadPartner() {
		new BaseHttpAsyncTask<Void, Void, ParterInfoResult>(this, true) {

			@Override
			protected void onCompleteTask(ParterInfoResult result) {
				// The request can finish after the user has left, so views of a closing activity
				// are not touched.
				if (isFinishing()) {
					return;
				}
				if (result.getCode() == 0) {
					showPartner(result.getPartnerInfo());
				} else {
					showMyToast(result.getMsg());
				}
			}

			@Override
			protected ParterInfoResult run(Void... params) {
				return HttpRequestUtil.getInstance().getPartnerDetail(readPreference("token"), mPid);
			}
		}.execute();
	}

	/**
	 * Common fields are filled first, then the category switch overwrites or adds fields. For
	 * category 2, the hotel's name and address replace the nickname and city set just before. A
	 * category outside 1 to 4 leaves tvCategory, tvInfo and tvPrice as they were.
	 */
	private void showPartner(PartnerInfo info) {
		UrlImageViewHelper.setUrlDrawable(riv, info.getUrl(), R.drawable.icon_default_head_photo);
		star.setLevel(info.getGradeLevel());
		tvNumCommet.setText(info.getGradeCount() + "条评论");
		tvName.setText(info.getNikename());
		tvAddr.setText(info.getCity());
		// 1 司机，2 酒店，3 导游，4 其他
		switch (info.getCategory()) {
		case 1:
			tvCategory.setText("包车司机");
			tvInfo.setText("座位数：" + info.getDriverInfo().getSeat());
			break;
		case 2:
			tvName.setText(info.getHotelInfo().getName());
			tvCategory.setText("类型：" + info.getHotelInfo().getCategory());
			tvAddr.setText("地址：" + info.getHotelInfo().getAddr());
			tvPrice.setText(info.getHotelInfo().getPrice());
			break;
		case 3:
			tvCategory.setText("导游");
			tvInfo.setText("导游等级：" + info.getTravelInfo().getLevel());
			break;
		case 4:
			tvCategory.setText("其他");
			tvInfo.setText(info.getOtherInfo().getCategory());
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_commet:
			Intent intent = new Intent(this, CommetPartnerActivity.class);
			intent.putExtra(CommetPartnerActivity.EXTRA_KEY_PID, mPid);
			// Started for a result so that onActivityResult can reload the partner after a
			// successful comment.
			startActivityForResult(intent, REQUEST_COMMET);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 评价成功后刷新评分和评论数
		if (requestCode == REQUEST_COMMET && resultCode == RESULT_OK) {
			loadPartner();
		}
	}
}
