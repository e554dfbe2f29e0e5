/*
 * Second step of password recovery: the user enters the SMS code sent to the phone number passed
 * in as "telPhone". A 60-second countdown starts on entry and after each successful resend. While
 * it runs, the get-code button is disabled and shows the remaining seconds; at zero it becomes a
 * resend button. Submitting a non-empty code verifies it with the server and, on success, opens
 * FindPasswordActivity3 with the phone and code.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
import java.util.Timer;
import java.util.TimerTask;

public class FindPasswordActivity2 extends BaseActivity implements
		View.OnClickListener {

	private TextView tvLeft;
	private TextView tvTitle;
	private TextView tvRight = null;
	private EditText etCode = null;
	private Button btnGetCode = null;
	private String telPhone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password2);
		findView();
		bindView();
		init();
	}

	private void findView() {
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		etCode = (EditText) findViewById(R.id.et_code);
		tvRight = (TextView) findViewById(R.id.tv_right);
		btnGetCode = (Button) findViewById(R.id.btn_get_code);
	}

	private void bindView() {
		btnGetCode.setOnClickListener(this);
		tvLeft.setOnClickListener(this);
		tvRight.setOnClickListener(this);
	}

	private void init() {
		tvTitle.setText("忘记密码");
		tvRight.setText("下一步");
		// Extra set by FindPasswordActivity. The countdown starts at once because that screen
		// already requested a code.
		telPhone = getIntent().getStringExtra("telPhone");
		setTimer();
	}

	private Timer timer;

	private void setTimer() {
		// Each call replaces the field, so onDestroy and the handler cancel only the most recent
		// timer.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			// Counts down once per tick: messages carry 60, 59, … 0, one every 1000 ms starting
			// immediately, so about 60 seconds pass before the button is enabled again.
			int i = 60;

			@Override
			public void run() {
				// The task runs on the Timer's background thread; the message hands the value to
				// the handler, which updates views on the thread that created it.
				Message msg = handler.obtainMessage();
				msg.what = i--;
				msg.sendToTarget();
			}
		}, 0, 1000);
	}

	/**
	 * Created during construction on the main thread, so the no-argument Handler is bound to the
	 * main Looper and handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what > 0) {
				// Pads single digits, e.g. 9 shows as "00:09" and 42 as "00:42".
				if (msg.what < 10) {
					btnGetCode.setText("00:0" + msg.what);
				} else {
					btnGetCode.setText("00:" + msg.what);
				}
				btnGetCode.setBackgroundResource(R.drawable.bg_btn_unsend_validate);
				btnGetCode.setClickable(false);
			} else {
				btnGetCode.setBackgroundResource(R.drawable.bg_btn_send_validate);
				btnGetCode.setText("重新获取");
				btnGetCode.setClickable(true);
				timer.cancel();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Cancels the timer and drops queued messages so no tick updates the button after the
		// activity is gone.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 获取验证码
	private void getSms(final String tel) {
		new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true) {

			@Override
			protected BaseResult run(Void... params) {
				MsgCode msgCode = new MsgCode();
				// Uses the same seconds timestamp, device id and signed field map as the first
				// step.
				String timeLength10 = (System.currentTimeMillis() + "")
						.substring(0, 10);
				msgCode.setConvTime(timeLength10);
				msgCode.setPhone(tel);
				msgCode.setIfa(AppUtil.getDeviceId(FindPasswordActivity2.this));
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
						showMyToast("验证码已经发送");
						// A fresh countdown disables the button again for the next 60 seconds.
						setTimer();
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
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put("phone", msgCode.getPhone());
		values.put("conv_time", msgCode.getConvTime());
		values.put("ifa", msgCode.getIfa());
		return values;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			getSms(telPhone);
			break;
		case R.id.tv_left:
			finish();
			break;
		case R.id.tv_right:
			// An empty code is rejected locally without a request.
			if (StringUtil.isEmpty(etCode.getText().toString())) {
				showMyToast("请输入验证码！");
				break;
			}
			validateCode(telPhone, etCode.getText().toString());
			break;
		default:
			break;
		}
	}

	// 验证验证码
	private void validateCode(final String tel, final String code) {
		new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true) {

			@Override
			protected BaseResult run(Void... params) {
				return HttpRequestUtil.getInstance().verifySms(tel, code);
			}

			@Override
			protected void onCompleteTask(BaseResult result) {
				if (tvLeft != null) {
					if (result.getCode() == 0) {
						Intent intent = new Intent(FindPasswordActivity2.this,
								FindPasswordActivity3.class);
						// The next screen receives both the phone and the code that was just
						// verified.
						intent.putExtra("telPhone", telPhone);
						intent.putExtra("code", etCode.getText().toString());
						startActivity(intent);
					} else if (StringUtil.isEmpty(result.getMsg())) {
						showMyToast("验证码错误！");
					} else {
						showMyToast(result.getMsg());
					}
				}
			}

		}.execute();
	}
}
