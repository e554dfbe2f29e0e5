/*
 * Logs the user in with phone and password. On success it stores the account in preferences and
 * returns result 1 to the caller. saveLogin is public and static, so it can be called with any
 * BaseActivity. It writes the user fields, logs into the chat server with an id taken from the
 * uid's MD5, resumes push with the phone as alias, and sends an ordered broadcast that tells the
 * main screen to refresh. A result of 1 from the register screen also closes this screen with
 * result 1.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.RegisterInfo;
import com.solvetra.model.User;
import com.solvetra.result.LoginResult;
import com.solvetra.util.LogUtil;
import com.solvetra.util.MD5;
import com.solvetra.util.StringUtil;

/**
 * 登录界面：手机号+密码登录，可进入注册和忘记密码
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private Button btnLeft;
	private TextView tvTitle;
	private EditText etPhone;
	private EditText etPassword;
	private Button btnLogin;
	private TextView tvRegister;
	private TextView tvFindPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findView();
		bindView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		btnLeft = null;
	}

	private void findView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etPassword = (EditText) findViewById(R.id.et_password);
		btnLogin = (Button) findViewById(R.id.btn_login);
		tvRegister = (TextView) findViewById(R.id.tv_register);
		tvFindPwd = (TextView) findViewById(R.id.tv_find_pwd);
	}

	private void bindView() {
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		tvFindPwd.setOnClickListener(this);
	}

	private void init() {
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		tvTitle.setText("登录");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_login:
			// The checks run in order and stop at the first failure: blank phone, malformed phone,
			// blank password. The password is not trimmed.
			if (StringUtil.isBlank(etPhone.getText().toString())) {
				showToastMsg("请输入您的手机号！");
			} else if (!StringUtil.isPhoneNumber(etPhone.getText().toString())) {
				showToastMsg("请输入正确的手机号！");
			} else if (StringUtil.isBlank(etPassword.getText().toString())) {
				showToastMsg("请输入密码！");
			} else {
				RegisterInfo registerInfo = new RegisterInfo();
				registerInfo.setPhone(etPhone.getText().toString());
				registerInfo.setPassword(etPassword.getText().toString());
				login(registerInfo);
			}
			break;
		case R.id.tv_register:
			// 注册并完善资料后返回1，登录界面随之关闭
			startActivityForResult(new Intent(this, RegisterActivity.class), 1);
			break;
		case R.id.tv_find_pwd:
			startActivity(new Intent(this, FindPasswordActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 登录
	 */
	private void login(final RegisterInfo registerInfo) {
		new BaseHttpAsyncTask<Void, Void, LoginResult>(this, true) {

			@Override
			protected LoginResult run(Void... params) {
				return HttpRequestUtil.getInstance().login(registerInfo);
			}

			@Override
			protected void onCompleteTask(LoginResult result) {
				// btnLeft is null once onDestroy has run, so a login reply that arrives afterwards
				// touches nothing.
				if (btnLeft != null) {
					if (result.getCode() == 0) {
						showToastMsg("登录成功！");
						// Preferences are committed before setResult and finish, so the caller
						// finds the new login already stored when it resumes.
						saveLogin(LoginActivity.this, result.getLogin());
						setResult(1);
						finish();
					} else {
						if (StringUtil.isEmpty(result.getMsg())) {
							showToastMsg("登录失败！");
						} else {
							showToastMsg(result.getMsg());
						}
					}
				}
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 with result 1 ends login here; any other result keeps this screen open.
		if (requestCode == 1 && resultCode == 1) {
			setResult(1);
			finish();
		}
	}

	/**
	 * 保存登录用户的信息，登录聊天服务器，恢复推送，并通知主界面刷新
	 */
	public static void saveLogin(BaseActivity activity, User user) {
		activity.writePreference("uid", user.getUid());
		activity.writePreference("id", user.getId());
		activity.writePreference("token", user.getToken());
		activity.writePreference("phone", user.getPhone());
		activity.writePreference("email", user.getEmail());
		activity.writePreference("about_me", user.getAbout());
		// A count is stored as "0" when StringUtil.isEmpty reports the server value as empty.
		activity.writePreference("like_count", countOf(user.getFollowcount()));
		activity.writePreference("fans_count", countOf(user.getFanscount()));
		activity.writePreference("lucky_money", countOf(user.getLuckymoney()));
		saveUserInfo(activity, user);
		activity.writePreference("login_state", "in");
		activity.writePreference("login_status", "in");

		// 聊天账号为uid的MD5，密码为token
		EMChatManager.getInstance().login(MD5.md5(user.getUid()), user.getToken(), new EMCallBack() {
			@Override
			public void onSuccess() {
				// getGroupsFromServer is a network call, so the loading runs on its own thread
				// rather than inside the callback.
				new Thread() {
					@Override
					public void run() {
						LogUtil.d("main", "登录聊天服务器成功！");
						EMChatManager.getInstance().loadAllConversations();
						try {
							// A failed fetch from the server is only logged, and loadAllGroups
							// still runs afterwards.
							EMGroupManager.getInstance().getGroupsFromServer();
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
						EMGroupManager.getInstance().loadAllGroups();
					}
				}.start();
			}

			@Override
			public void onProgress(int i, String s) {
			}

			@Override
			public void onError(int i, String s) {
				// A failed chat login does not undo the app login; the preferences stay written.
				LogUtil.d("main", "登录聊天服务器失败！");
			}
		});

		JPushInterface.resumePush(activity.getApplicationContext());
		JPushInterface.setAliasAndTags(activity, user.getPhone(), null);

		Intent loginIntent = new Intent("action_jpush_login_message_recieve");
		loginIntent.putExtra("login_action", "Done");
		// The broadcast is ordered, so receivers get it by priority and any of them can stop it.
		activity.sendOrderedBroadcast(loginIntent, null);
	}

	/**
	 * 保存资料项：完善资料的判断读取其中的headphoto、name、gender、age、emotion、wantgo
	 */
	public static void saveUserInfo(BaseActivity activity, User user) {
		activity.writePreference("name", user.getName());
		// The name is stored under both "name" and "nick_name", and the photo under both
		// "headphoto" and "url". ChatsActivity reads "name" and "headphoto".
		activity.writePreference("nick_name", user.getName());
		activity.writePreference("headphoto", user.getHeadPhoto());
		activity.writePreference("url", user.getHeadPhoto());
		activity.writePreference("gender", user.getGender());
		activity.writePreference("age", user.getAge());
		// The marital status is saved under "emotion", which is the key the profile completeness
		// check reads.
		activity.writePreference("emotion", user.getMaritalStatus());
		activity.writePreference("wantgo", user.getWantGo());
		activity.writePreference("job", user.getJob());
	}

	private static String countOf(String count) {
		return StringUtil.isEmpty(count) ? "0" : count;
	}
}
