/*
 * Shows one system message passed in the "sysMessage" extra: the sender's name, gender, age and
 * message text, plus an avatar loaded from the image server by user id. onCreate runs findView,
 * bindView and then init, and init reads the extra. Tapping the user row opens UserHomeActivity
 * with that user id. Tapping the invite text opens ChoseMovementActivity with the same id under
 * the "id" extra.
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
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.jpush.SystemMessage;

/**
 * 系统消息详情页面
 * 
 */
public class SysMessageDetailActivity extends BaseActivity implements
		View.OnClickListener {

	// 标题
	private TextView tvTitle;
	private Button btnLeft;

	/**
	 * Set once in init from the intent, then read again by onClick for the user id.
	 */
	private SystemMessage systemMessage;
	private ImageView ivHeadPhoto;// 用户头像
	private TextView tvName;// 名字
	private TextView tvAge;// 年龄

	private TextView tvGender;// 性别

	private TextView tvMsgContent;// 消息内容

	private TextView tvInvite;// 邀请

	private LinearLayout layoutUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_message_detail);
		findView();
		bindView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		btnLeft = null;

		tvTitle = null;

		systemMessage = null;
		ivHeadPhoto = null;
		tvName = null;
		tvAge = null;

		tvGender = null;

		tvMsgContent = null;

		tvInvite = null;
		layoutUser = null;
	}

	/**
	 * findView
	 * 
	 * @Title: SysMessageDetailActivity.java
	 */
	private void findView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);

		ivHeadPhoto = (ImageView) findViewById(R.id.iv_headphoto);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvAge = (TextView) findViewById(R.id.tv_content);
		tvGender = (TextView) findViewById(R.id.tv_age);

		tvMsgContent = (TextView) findViewById(R.id.tv_msg_content);

		tvInvite = (TextView) findViewById(R.id.tv_invite);
		layoutUser = (LinearLayout) findViewById(R.id.layout_user);

	}

	private void bindView() {
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);

		btnLeft.setOnClickListener(this);
		tvInvite.setOnClickListener(this);
		layoutUser.setOnClickListener(this);
	}

	private void init() {
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		tvTitle.setText("邀请申请");

		// The extra is dereferenced straight away, so callers must always supply a SystemMessage
		// under "sysMessage", as SystemMessageActivity's item click does.
		systemMessage = (SystemMessage) getIntent().getSerializableExtra(
				"sysMessage");
		tvName.setText(systemMessage.getUserName());
		tvGender.setText(systemMessage.getUserGender());
		tvAge.setText(systemMessage.getUserAge());
		tvMsgContent.setText(systemMessage.getMessageContent());

		// The avatar address is the image server base plus a query with the user id and a fixed
		// size. For example, user id 42 yields "image.php?do=avatar&user_id=42&size=100x100" after
		// the base.
		UrlImageViewHelper.setUrlDrawable(ivHeadPhoto,
				HttpRequestUtil.getImgServer() + "image.php?do=avatar&user_id="
						+ systemMessage.getUserId() + "&size=100x100");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.layout_user:
			Intent intent = new Intent(SysMessageDetailActivity.this,
					UserHomeActivity.class);
			// The profile screen receives the message sender's id under "userId".
			intent.putExtra("userId", systemMessage.getUserId());
			this.startActivity(intent);
			break;
		case R.id.tv_invite:
			Intent i = new Intent(SysMessageDetailActivity.this,
					ChoseMovementActivity.class);
			// The invite screen gets the same sender id, but under the key "id".
			i.putExtra("id", systemMessage.getUserId());
			this.startActivity(i);
			break;
		}
	}
}
