/*
 * First step of password recovery: takes a phone number, checks it locally and requests an SMS
 * code for it. getSms stamps the request with a seconds timestamp and the device id. It signs
 * those fields through EncryptUtil with keys from the COMMON preferences. On success it opens
 * FindPasswordActivity2 with the phone number as the "telPhone" extra, and on failure it shows the
 * server message or a fixed fallback.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.MsgCode;
import com.solvetra.result.BaseResult;
import com.solvetra.util.AppUtil;
import com.solvetra.util.EncryptUtil;
import com.solvetra.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvLeft;
	private TextView tvTitle;
	private TextView tvRight = null;
	private EditText etPhone = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password1);
		findView();
		bindView();
		init();
	}

	private void findView() {
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		etPhone = (EditText) findViewById(R.id.et_phone);
		tvRight = (TextView) findViewById(R.id.tv_right);
	}

	private void bindView() {
		tvLeft.setOnClickListener(this);
		tvRight.setOnClickListener(this);
	}

	private void init() {
		tvTitle.setText("忘记密码");
		tvRight.setText("下一步");
	}

	// 获取验证码
	private void getSms(final String tel) {
		new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true) {

			@Override
			protected BaseResult run(Void... params) {
				MsgCode msgCode = new MsgCode();
				// The first 10 digits of the millisecond clock are the epoch seconds while the
				// clock has 13 digits, e.g. 1234567890123 becomes "1234567890".
				String timeLength10 = (System.currentTimeMillis() + "")
						.substring(0, 10);
				msgCode.setConvTime(timeLength10);
				msgCode.setPhone(tel);
				msgCode.setIfa(AppUtil.getDeviceId(FindPasswordActivity.this));
				// Both keys come from the COMMON preference file, with built-in defaults when they
				// are absent.
				String signKey = readPreference("COMMON", "sms_key_sign",
						"SMS_SIGN_KEY_PLACEHOLDER");
				String encryptKey = readPreference("COMMON", "sms_key_encrypt",
						"SMS_ENCRYPT_KEY_PLACEHOLDER");
				Map<String, String> values = buildValueMap(msgCode);
				String encryptValue = EncryptUtil.getEncryptValue(encryptKey,
						signKey, values);
				return HttpRequestUtil.getInstance().getFindSms(tel,
						msgCode.getConvTime(), msgCode.getIfa(), encryptValue);
			}

			@Override
			protected void onCompleteTask(BaseResult result) {
				if (tvLeft != null) {
					if (result.getCode() == 0) {
						Intent intent = new Intent(FindPasswordActivity.this,
								FindPasswordActivity2.class);
						// The phone is read from the field again at completion, not taken from
						// tel.
						intent.putExtra("telPhone", etPhone.getText()
								.toString());
						startActivity(intent);
					} else if (StringUtil.isEmpty(result.getMsg())) {
						showMyToast("获取验证码失败！");
					} else {
						showMyToast(result.getMsg());
					}
				}
			}

		}.execute();
	}

	private Map<String, String> buildValueMap(MsgCode msgCode) {
		// LinkedHashMap keeps the phone, conv_time, ifa insertion order, so the fields reach
		// EncryptUtil in a fixed order.
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("phone", msgCode.getPhone());
		values.put("conv_time", msgCode.getConvTime());
		values.put("ifa", msgCode.getIfa());
		return values;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.tv_right:
			// Each failed check shows a toast and breaks out. No request is made until the number
			// is non-empty and passes StringUtil.isPhoneNumber.
			if (StringUtil.isEmpty(etPhone.getText().toString())) {
				showMyToast("请输入手机号！");
				break;
			}
			if (!StringUtil.isPhoneNumber(etPhone.getText().toString())) {
				showMyToast("请输入合法的手机号！");
				break;
			}
			getSms(etPhone.getText().toString());
			break;
		default:
			break;
		}
	}

}
