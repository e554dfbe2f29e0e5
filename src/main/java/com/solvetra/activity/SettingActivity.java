/*
 * Settings menu that opens the password, bound-phone, message-reminder and privacy screens, plus a
 * logout button that opens ExitConfirmDialog. The logout button is hidden unless the "login_state"
 * preference is "in". Result code 1 is set once in init so the caller receives it however this
 * screen is closed.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.view.ExitConfirmDialog;

/**
 * 设置：修改密码、更换手机、消息提醒、隐私和退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private Button btnLeft;
	private TextView tvTitle;

	private TextView tvModifyPwd;
	private TextView tvModifyPhone;
	private TextView tvMsgRemind;
	private TextView tvPrivacy;
	private Button btnExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findView();
		bindView();
		init();
	}

	private void findView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvModifyPwd = (TextView) findViewById(R.id.tv_modify_pwd);
		tvModifyPhone = (TextView) findViewById(R.id.tv_modify_phone);
		tvMsgRemind = (TextView) findViewById(R.id.tv_msg_remind);
		tvPrivacy = (TextView) findViewById(R.id.tv_privacy);
		btnExit = (Button) findViewById(R.id.btn_exit);
	}

	private void bindView() {
		// The back button and title are made visible explicitly. Every row and the logout button
		// route to onClick, which dispatches by view id.
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		tvModifyPwd.setOnClickListener(this);
		tvModifyPhone.setOnClickListener(this);
		tvMsgRemind.setOnClickListener(this);
		tvPrivacy.setOnClickListener(this);
		btnExit.setOnClickListener(this);
	}

	private void init() {
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		tvTitle.setText("设置");
		// ExitConfirmDialog关闭本界面时不设置返回值，所以先设为1，主界面返回后刷新菜单
		setResult(1);
		// Any other value, including a missing one, hides logout; equals is called on the literal
		// so a null preference does not throw.
		if (!"in".equals(readPreference("login_state"))) {
			btnExit.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_modify_pwd:
			// Sub-screens are plain starts; nothing here reacts when they return.
			startActivity(new Intent(this, ModifyPwdActivity.class));
			break;
		case R.id.tv_modify_phone:
			startActivity(new Intent(this, ModifyBindPhoneActivity.class));
			break;
		case R.id.tv_msg_remind:
			startActivity(new Intent(this, MsgRemindActivity.class));
			break;
		case R.id.tv_privacy:
			startActivity(new Intent(this, PrivacyActivity.class));
			break;
		case R.id.btn_exit:
			// Confirmation and whatever follows it are handled by the dialog; this screen only
			// opens it.
			new ExitConfirmDialog(this).show();
			break;
		default:
			break;
		}
	}
}
