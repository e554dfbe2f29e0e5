/*
 * Collects a sponsor application (name, phone, email) for the signed-in user, with the phone
 * prefilled from the "phone" preference. Save runs checkInput and, if that passes, register sends
 * the stored token together with the email and name. Success shows RegisterSponsorDialog; failure
 * toasts the server message or a default one.
 */
package com.solvetra.activity;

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
import com.solvetra.view.RegisterSponsorDialog;

public class RegisterSponsorActivity extends BaseActivity implements View.OnClickListener{

	private Button btnLeft;
	private Button btnSave;
	private EditText etPhone;
	private EditText etName;
	private EditText etEmail;
	private TextView tvBindPhone;
	private TextView tvTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_sponsor);
		findview();
		bindview();
		init();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		btnLeft = null;
	}
	
	private void findview() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnSave = (Button) findViewById(R.id.btn_save);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etName = (EditText) findViewById(R.id.et_name);
		etEmail = (EditText) findViewById(R.id.et_email);
		tvBindPhone = (TextView) findViewById(R.id.tv_bind_phone);
		tvTitle = (TextView) findViewById(R.id.tv_title);
	}
	
	private void bindview() {
		btnLeft.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}
	
	private void init() {
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("团长申请");
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		// The stored phone fills both the bound-phone label and the editable phone field, which
		// the user may change before saving.
		tvBindPhone.setText(readPreference("phone"));
		etPhone.setText(readPreference("phone"));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			
			finish();
			
			break;
			
		case R.id.btn_save:
			
			if (checkInput()) {
				register();
			}

			break;
			
		default:
			break;
		}
	}
	
	
	private boolean checkInput() {
		
		// Checks presence in field order and then format, so a missing name is reported before a
		// bad phone. Because the test is equals(""), text made only of spaces counts as present
		// here.
		if (etName.getText().toString().equals("")) {
			showToastMsg("请输入您的姓名！");
			return false;
		} else if (etPhone.getText().toString().equals("")) {
			showToastMsg("请输入您的手机号！");
			return false;
		} else if (etEmail.getText().toString().equals("")) {
			showToastMsg("请输入您的常用邮箱！");
			return false;
		} else if (!StringUtil.isPhoneNumber(etPhone.getText().toString())) { // 验证手机号格式
			showToastMsg("请输入正确的手机号！");
			return false;
		} else if (!StringUtil.isEmail(etEmail.getText().toString())) { // 验证邮箱
			showToastMsg("邮箱格式不正确！");
			return false;
		}
		
		return true;
	}
	
	/**
	 * 团长申请
	 */
	private void register() {
		
		new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true) {

			@Override
			protected BaseResult run(Void... params) {
				return HttpRequestUtil.getInstance().registerSponsor(readPreference("token"), etEmail.getText().toString(), etName.getText().toString());
			}

			@Override
			protected void onCompleteTask(BaseResult result) {
				
				// onDestroy nulls btnLeft, so a response arriving after the screen closes shows no
				// dialog or toast.
				if (btnLeft != null) {
					
					if (result.getCode() == 0) {
						RegisterSponsorDialog dialog = new RegisterSponsorDialog(RegisterSponsorActivity.this);
						dialog.show();
						
					} else {
						if (StringUtil.isEmpty(result.getMsg())) {
							showToastMsg("团长申请失败！");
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
