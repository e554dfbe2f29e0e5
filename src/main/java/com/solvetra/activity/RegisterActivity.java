/*
 * Registers a new account with a phone number, an SMS code and a password. The get-code button
 * validates the phone, requests an SMS through getCheckNumber and, on success, starts a 60-second
 * countdown that locks the button. The register button runs checkInput and then register. A
 * successful registration stores phone and token in preferences and opens the profile editor.
 * Background callbacks check btnLeft or btnGetNumber, which onDestroy nulls, before touching
 * views.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.result.BaseResult;
import com.solvetra.result.RegisterResult;
import com.solvetra.util.LogUtil;
import com.solvetra.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册的activity
 *
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	
	private Button btnLeft;
	private Button btnRegister;
	private Button btnGetNumber;
	private EditText etPhoneNumber;
	private EditText etCheckNumber;
	private EditText etPassword;
	
	/**
	 * Drives the resend countdown. onDestroy cancels and nulls it so that pending ticks stop
	 * updating views.
	 */
	private Timer timer;
	/**
	 * Seconds left before a new code can be requested, counted down from totalCount.
	 */
	private int countDown;
	private int totalCount = 60;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		findview();
		bindview();
		init();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		btnLeft = null;
		btnRegister = null;
		btnGetNumber = null;
		etPhoneNumber = null;
		etCheckNumber = null;
		etPassword = null;
		
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	private void findview() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnRegister = (Button) findViewById(R.id.btn_register);
		btnGetNumber = (Button) findViewById(R.id.btn_get_number);
		etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
		etCheckNumber = (EditText) findViewById(R.id.et_check_number);
		etPassword = (EditText) findViewById(R.id.et_password);
	}
	
	private void bindview() {
		btnLeft.setVisibility(View.VISIBLE);
		btnGetNumber.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
	}
	
	private void init() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			
			finish();
			
			break;
			
		case R.id.btn_get_number:
			
			// Empty input and a malformed number get different messages, and only a valid number
			// reaches the network.
			if ("".equals(etPhoneNumber.getText().toString())) {
				showToastMsg("请输入您的手机号！");
			} else if (!StringUtil.isPhoneNumber(etPhoneNumber.getText().toString())) {
				showToastMsg("请输入正确的手机号！");
			} else {
				getCheckNumber();
			}
			
			break;
			
		case R.id.btn_register:
			
			if (checkInput()) {
				register();
			}
			
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 验证注册输入
	 */
	private boolean checkInput() {
		
		LogUtil.d("进入校验");
		
		// Presence checks run before format checks, so an empty phone reports missing input rather
		// than a bad number. The code may be at most 6 characters and the password must be at
		// least 6.
		if (StringUtil.isBlank(etPhoneNumber.getText().toString())) { // 手机号
			showToastMsg("请输入您的手机号！");
			return false;
		} else if (StringUtil.isBlank(etCheckNumber.getText().toString())) { // 验证码
			showToastMsg("请输入验证码！");
			return false;
		} else if (etCheckNumber.getText().toString().length() > 6) {
			showToastMsg("验证码长度不得多于六位！");
			return false;
		} else if (StringUtil.isBlank(etPassword.getText().toString())) {
			showToastMsg("请输入密码！");
			return false;
		} else if (!StringUtil.isPhoneNumber(etPhoneNumber.getText().toString())) { // 验证手机号格式
			showToastMsg("请输入正确的手机号！");
			return false;
		} else if (etPassword.getText().toString().length() < 6) { // 密码长度六位
			showToastMsg("密码长度不能低于六位！");
			return false;
		}
		
		return true;
	}
	
	/**
	 * 注册
	 */
	private void register() {
		
		new BaseHttpAsyncTask<Void, Void, RegisterResult>(this, true) {

			@Override
			protected RegisterResult run(Void... params) {
				return HttpRequestUtil.getInstance().register(etPhoneNumber.getText().toString(), etCheckNumber.getText().toString(), etPassword.getText().toString());
			}

			@Override
			protected void onCompleteTask(RegisterResult result) {
				
				if (btnLeft != null) {
					
					if (result.getCode() == 0) {
						showToastMsg("恭喜您，注册成功！");
						// The token saved here is what other screens send with their requests
						// through readPreference("token").
						writePreference("phone", result.getUser().getPhone());
						writePreference("token", result.getUser().getToken());

						Intent intent = new Intent(RegisterActivity.this, MyInfoEditActivity.class);
						intent.putExtra("user", result.getUser());
						// Request code 1. MyInfoEditActivity returning result 1 closes this screen
						// as well (see onActivityResult).
						startActivityForResult(intent, 1);
					} else {
						if (StringUtil.isEmpty(result.getMsg())) {
							showToastMsg("注册失败！");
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
	
	/*
	 * 获取验证码
	 */
	private void getCheckNumber() {
		
		new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true){

			@Override
			protected BaseResult run(Void... params) {
				return HttpRequestUtil.getInstance().getSMSCode(etPhoneNumber.getText().toString());
			}

			@Override
			protected void onCompleteTask(BaseResult result) {
				
				if (btnLeft != null) {
					if (result.getCode() == 0) {
						// The countdown starts only after the server accepts the SMS request, so a
						// failure leaves the button usable.
						setTimer();
					} else {
						if (StringUtil.isEmpty(result.getMsg())) {
							showToastMsg("获取验证码失败！");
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
	
	/**
	 * 开启定时器
	 */
	private void setTimer() {
		
		// A Handler created without a Looper binds to the thread calling setTimer, so the runnable
		// posted each tick runs there rather than on the Timer's own thread.
		final Handler handler = new Handler(){};
		timer = new Timer();
		countDown = totalCount;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The first tick fires at once (delay 0), so the label reads 59 immediately, and
				// the button unlocks on the 60th tick, about a minute later.
				countDown--;
				
				handler.post(new Runnable() {
					public void run() {
						// onDestroy nulls both fields, so a tick posted after the screen closes
						// does nothing.
						if (btnGetNumber == null || timer == null) {
							return;
						}
						// At zero the timer stops and the button becomes clickable again with the
						// other colour. Otherwise it shows the seconds left and stays unclickable.
						if(countDown <= 0){
							timer.cancel();
							btnGetNumber.setClickable(true);
							btnGetNumber.setText("获取");
							btnGetNumber.setBackgroundColor(getResources().getColor(R.color.fbab4a));
						}else{
							btnGetNumber.setText(countDown + "秒后重发");
							btnGetNumber.setClickable(false);
							btnGetNumber.setBackgroundColor(getResources().getColor(R.color.ffbab4a));
						}
					}
				});
			}
			
		}, 0, 1000);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Result 1 from the profile editor is passed on to this screen's caller before this
			// screen closes.
			if (resultCode == 1) {
				setResult(1);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
