/*
 * Lets a logged-in user move their account to a new phone number. The get-code button checks the
 * number and asks the server for an SMS code; if the server accepts, setTimer starts a countdown
 * that disables that button. The save button requires a saved token, runs checkInput, then sends
 * token, new phone, password and code through rebindPhone, which on success stores and shows the
 * new number. onDestroy nulls btnLeft and btnGetNumber, and the async callbacks and timer ticks
 * test those fields so they do no UI work once the screen is gone.
 */
package com.solvetra.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.result.BaseResult;
import com.solvetra.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ModifyBindPhoneActivity extends BaseActivity implements
	View.OnClickListener {
    private Button btnLeft, btnSave, btnGetNumber;
    private EditText etNewPhone, etCheckNumber, etPassword;
    private TextView tvBindPhone, tvTitle;
    
    /**
     * Seconds the resend countdown starts from; setTimer resets countDown to this value each time
     * it runs.
     */
    private int totalCount = 60;
    private Timer timer;
    /**
     * Written on the Timer thread and read by the runnable it posts through the Handler.
     */
    private int countDown;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_modify_bind_phone);
	findview();
	bindview();
	init();

    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Nulling these fields is the signal that late task replies and queued countdown runnables
	// check before they touch views.
	btnLeft = null;
	btnGetNumber = null;
	etCheckNumber = null;
	etPassword = null;
	if (timer != null) {
	    timer.cancel();
	    timer = null;
	}
    }

    private void findview() {
	btnLeft = (Button) findViewById(R.id.btn_left);
	btnSave = (Button) findViewById(R.id.btn_save);
	btnGetNumber = (Button) findViewById(R.id.btn_get_number);
	etNewPhone = (EditText) findViewById(R.id.et_new_phone);
	etCheckNumber = (EditText) findViewById(R.id.et_check_number);
	etPassword = (EditText) findViewById(R.id.et_password);
	tvBindPhone = (TextView) findViewById(R.id.tv_bind_phone);
	tvTitle = (TextView) findViewById(R.id.tv_title);

    }

    private void bindview() {
	btnGetNumber.setOnClickListener(this);
	btnLeft.setOnClickListener(this);
	btnSave.setOnClickListener(this);
    }

    private void init() {
	btnLeft.setVisibility(View.VISIBLE);
	tvTitle.setVisibility(View.VISIBLE);
	tvTitle.setText("绑定手机");
	btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
	// Shows the currently bound number from the saved "phone" preference, which rebindPhone
	// overwrites on success.
	tvBindPhone.setText(readPreference("phone"));
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_left:
	    finish();
	    break;
	case R.id.btn_save:
	    // The token check runs before field validation, so a user who is not logged in sees no
	    // field errors.
	    if ("".equals(readPreference("token"))) {
		showToastMsg("请先登陆！");
		return;
	    }
	    if (checkInput()) {
		rebindPhone();
	    }
	    break;
	case R.id.btn_get_number:
	    if (etNewPhone.getText().toString().equals("")) {
		showToastMsg("请输入需要绑定的手机号！");
	    } else {
		if (!StringUtil.isPhoneNumber(etNewPhone.getText().toString())) {
		    showToastMsg("请输入正确的手机号！");
		} else {
		    getCheckNumber();
		}
	    }
	    break;
	default:
	    break;
	}
    }

    /**
     * Rules are checked in order and only the first failure is shown; e.g. a valid phone and code
     * with password "abc" passes the first five checks and fails on the six-character minimum.
     */
    private boolean checkInput() {
	if (etPassword.getText().toString().equals("")) {
	    showToastMsg("请输入登陆密码！");
	    return false;
	} else if (etNewPhone.getText().toString().equals("")) {
	    showToastMsg("请输入需要绑定的手机号！");
	    return false;
	} else if (etCheckNumber.getText().toString().equals("")) {
	    showToastMsg("请输入验证码！");
	    return false;
	} else if (etCheckNumber.getText().toString().length() > 6) {
	    showToastMsg("验证码长度不得多于六位！");
	    return false;
	} else if (!StringUtil.isPhoneNumber(etNewPhone.getText().toString())) {
	    showToastMsg("请输入正确的手机号！");
	    return false;
	} else if (etPassword.getText().toString().length() < 6) {
	    showToastMsg("密码长度不能低于六位！");
	    return false;
	} else {
	    return true;
	}
    }

    private void rebindPhone() {
	new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true) {

	    @Override
	    protected BaseResult run(Void... params) {
		return HttpRequestUtil.getInstance().rebind(
			readPreference("token"),
			etNewPhone.getText().toString(),
			etPassword.getText().toString(),
			etCheckNumber.getText().toString());
	    }

	    @Override
	    protected void onCompleteTask(BaseResult result) {
		// btnLeft is nulled in onDestroy, so a reply that arrives after the screen has closed is
		// dropped.
		if (btnLeft != null) {
		    if (result.getCode() == 0) {
			showToastMsg("恭喜您，手机绑定成功！");
			// The number is read from the field again when the reply arrives, so it holds whatever
			// the field contains at that moment.
			writePreference("phone", etNewPhone.getText()
				.toString());
			tvBindPhone.setText(etNewPhone.getText().toString());
		    } else {
			// An empty server message falls back to a fixed failure text.
			if (StringUtil.isEmpty(result.getMsg())) {
			    showToastMsg("手机绑定失败！");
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
     *  发送短信验证码
     * */
    private void getCheckNumber() {
	new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true) {

	    @Override
	    protected BaseResult run(Void... params) {
		return HttpRequestUtil.getInstance().getSMSCodeForBindPhone(
			etNewPhone.getText().toString());
	    }

	    @Override
	    protected void onCompleteTask(BaseResult result) {
		if (btnLeft != null) {
		    if (result.getCode() == 0) {
			// The countdown starts only after the server accepts the SMS request.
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
     * 
     * 获取验证码后倒计时的Timer
     */
    private void setTimer() {
	// Created on the thread that calls setTimer, so runnables posted to it run on that thread's
	// looper rather than on the Timer thread.
	final Handler handler = new Handler() {
	};
	timer = new Timer();
	countDown = totalCount;
	// The first tick fires at once, then one fires every 1000 ms; each tick decrements before
	// posting, so the button first shows 59 and is re-enabled on the 60th tick, when countDown
	// reaches 0.
	timer.schedule(new TimerTask() {

	    @Override
	    public void run() {
		countDown--;
		handler.post(new Runnable() {

		    @Override
		    public void run() {
			if (btnGetNumber == null) {
			    return;
			}
			// Cancelling here stops further ticks, and the button gets back its clickable state,
			// label and colour.
			if (countDown <= 0) {
			    timer.cancel();
			    btnGetNumber.setClickable(true);
			    btnGetNumber.setText("获取");
			    btnGetNumber
				    .setBackgroundColor(getResources()
					    .getColor(R.color.c46b692));
			} else {
			    btnGetNumber.setText(countDown + "秒后重发");
			    btnGetNumber.setClickable(false);
			    btnGetNumber
				    .setBackgroundColor(getResources()
					    .getColor(R.color.acc4bc));
			}
		    }
		});
	    }
	}, 0, 1000);
    }
}
