/*
 * Validates the old password and a new password typed twice, then posts token, old and new
 * password through modifyPwd and closes the screen on success. Save is refused with a toast when
 * the saved token is empty, before any field is checked. A server error shows the server's
 * message, or a fixed text when that message is empty. onDestroy nulls btnLeft, and the reply
 * handler skips all work when it finds that field null.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.result.BaseResult;
import com.solvetra.util.StringUtil;

/**
 * Password change screen. It needs a saved token and sends the old and new password. It also links
 * to FindPasswordActivity.
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText etOldPwd, etNewPwd, etNewPwdAgain;
	private Button btnLeft, btnSave;
	private TextView tvFindPwd, tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		findview();
		bindview();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// btnLeft doubles as a liveness flag for the async reply handled in modifyPwd.
		btnLeft = null;
	}

	private void findview() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnSave = (Button) findViewById(R.id.btn_save);
		etOldPwd = (EditText) findViewById(R.id.et_old_pwd);
		etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		etNewPwdAgain = (EditText) findViewById(R.id.et_new_pwd_again);
		tvFindPwd = (TextView) findViewById(R.id.tv_find_pwd);
		tvTitle = (TextView) findViewById(R.id.tv_title);
	}

	private void bindview() {
		btnLeft.setVisibility(View.VISIBLE);
		btnSave.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		tvFindPwd.setOnClickListener(this);
	}

	private void init() {
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("密码修改");
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_save:
			// The login check comes first, so no field errors are shown without a token.
			if (readPreference("token").equals("")) {
				showToastMsg("请先登录");
				return;
			}
			if (checkInput())
				modifyPwd();
			break;
		case R.id.tv_find_pwd:
			// This screen is not finished, so it stays on the back stack and the user returns to
			// it after password recovery.
			Intent intent = new Intent(ModifyPwdActivity.this,
					FindPasswordActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Checks stop at the first failure: each field must be non-blank by isBlank, then the raw new
	 * password must have at least six characters, then the two new entries must match exactly;
	 * e.g. "abc123" and "abc124" pass the length rule and fail the match. The old password has no
	 * length check.
	 */
	private boolean checkInput() {
		if (StringUtil.isBlank(etOldPwd.getText().toString())) {
			showToastMsg("请输入您的旧密码！");
			return false;
		} else if (StringUtil.isBlank(etNewPwd.getText().toString())) {
			showToastMsg("请输入您的新密码！");
			return false;
		} else if (StringUtil.isBlank(etNewPwdAgain.getText().toString())) {
			showToastMsg("请重新输入您的新密码！");
			return false;
		} else if (etNewPwd.getText().toString().length() < 6) {
			showToastMsg("新密码长度不能低于六位！");
			return false;
		} else if (!etNewPwdAgain.getText().toString()
				.equals(etNewPwd.getText().toString())) {
			showToastMsg("两次输入的密码不一样！");
			return false;
		} else {
			return true;
		}
	}

	private void modifyPwd() {
		new BaseHttpAsyncTask<Void, Void, BaseResult>(ModifyPwdActivity.this,
				true) {

			@Override
			protected BaseResult run(Void... params) {
				return HttpRequestUtil.getInstance().modifyPwd(
						readPreference("token"), etOldPwd.getText().toString(),
						etNewPwd.getText().toString());
			}

			@Override
			protected void onCompleteTask(BaseResult result) {
				if (btnLeft != null) {
					if (result.getCode() == 0) {
						showToastMsg("恭喜您，密码修改成功！");
						// Success only shows the toast and closes the screen; nothing is written
						// to preferences here.
						finish();
					} else {
						// Falls back to a fixed failure text when the server sends no message.
						if (StringUtil.isEmpty(result.getMsg())) {
							showToastMsg("密码修改失败！");
						} else {
							showToastMsg(result.getMsg());
						}
					}

				}
			}

			@Override
			protected void onError() {

			}
		}.execute();

	}
}
