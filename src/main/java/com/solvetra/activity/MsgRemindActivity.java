/*
 * Shows a settings screen with three notification switches whose on/off state lives in stored
 * preferences as "open" or "close", plus a row that opens the do-not-disturb screen. onCreate
 * looks up the views, makes this activity the click listener, then paints each switch from its
 * stored value. onClick reads the stored value again on every tap, flips it and redraws the icon.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvetra.R;

public class MsgRemindActivity extends BaseActivity implements View.OnClickListener {
	
	private Button btnLeft;
	
	private TextView tvTitle;
	
	private ImageView ivMsgRemind;
	
	private ImageView ivEachAttention;
	
	private ImageView ivBeenInvited;
	 
	private LinearLayout layoutNoDisturb;
	
	private ImageView ivSignUpRemind;
	
	private ImageView ivAttentionRemind;
	
	private ImageView ivRecentCome;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_remind);
		
		// The order matters: bindView and init use the fields that findView assigns, so running
		// either one first would hit null views.
		findView();
		bindView();
		init();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		btnLeft = null;
		tvTitle = null;
	}
	
	private void findView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		
		ivMsgRemind = (ImageView) findViewById(R.id.iv_msg_remind);
		ivEachAttention = (ImageView) findViewById(R.id.iv_each_attention);
		ivBeenInvited = (ImageView) findViewById(R.id.iv_been_invited);
		layoutNoDisturb = (LinearLayout) findViewById(R.id.layout_no_disturb);
	}

	private void bindView() {
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		
		btnLeft.setOnClickListener(this);
		
		ivMsgRemind.setOnClickListener(this);
		ivEachAttention.setOnClickListener(this);
		ivBeenInvited.setOnClickListener(this);
		layoutNoDisturb.setOnClickListener(this);
	}
	
	private void init() {
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		tvTitle.setText("消息提醒");
		
		// Only the exact value "close" shows a switch as off; a missing value or any other text
		// shows it as on, so a switch with nothing stored yet starts open.
		String status = readPreference("privacy_remind_msg");
		if ("close".equals(status)) {
			ivMsgRemind.setImageResource(R.drawable.icon_close);
		} else {
			ivMsgRemind.setImageResource(R.drawable.icon_open);
		}
		
		status = readPreference("each_attention_msg");
		if ("close".equals(status)) {
			ivEachAttention.setImageResource(R.drawable.icon_close);
		} else {
			ivEachAttention.setImageResource(R.drawable.icon_open);
		}
		
		status = readPreference("been_invited_msg");
		if ("close".equals(status)) {
			ivBeenInvited.setImageResource(R.drawable.icon_close);
		} else {
			ivBeenInvited.setImageResource(R.drawable.icon_open);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		// The stored preference, not the icon, decides the new state. It is read on each tap, the
		// icon is set to the opposite state and that state is written back, so a stored "close"
		// becomes "open" with the open icon.
		case R.id.iv_msg_remind:// 隐私-新消息提醒
			String msgRemindStatus = readPreference("privacy_remind_msg");
			if ("close".equals(msgRemindStatus)) {
				ivMsgRemind.setImageResource(R.drawable.icon_open);
				writePreference("privacy_remind_msg", "open");
			} else {
				ivMsgRemind.setImageResource(R.drawable.icon_close);
				writePreference("privacy_remind_msg", "close");
			}
			break;
		case R.id.iv_each_attention:// 互相关注消息
			String eachAttentionStatus = readPreference("each_attention_msg");
			if ("close".equals(eachAttentionStatus)) {
				ivEachAttention.setImageResource(R.drawable.icon_open);
				writePreference("each_attention_msg", "open");
			} else {
				ivEachAttention.setImageResource(R.drawable.icon_close);
				writePreference("each_attention_msg", "close");
			}
			break;
		case R.id.iv_been_invited:// 被邀约时收到提醒
			String invitedStatus = readPreference("been_invited_msg");
			if ("close".equals(invitedStatus)) {
				ivBeenInvited.setImageResource(R.drawable.icon_open);
				writePreference("been_invited_msg", "open");
			} else {
				ivBeenInvited.setImageResource(R.drawable.icon_close);
				writePreference("been_invited_msg", "close");
			}
			break;
		// Only this row opens another screen; the three switch cases change state in place and
		// stay on this screen.
		case R.id.layout_no_disturb:// 跳转至免打扰
			Intent intent = new Intent(this, NoDisturbActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
}
