/*
 * Logout confirmation shown from the settings screen. Cancel only closes the dialog. Confirm
 * clears the stored login data, stops push and chat, returns the main screen to its first tab and
 * closes settings. The host must be a SettingActivity, and MainSlidingActivity's static instance
 * must exist when confirm is pressed.
 */
package com.solvetra.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.solvetra.R;
import com.solvetra.activity.MainSlidingActivity;
import com.solvetra.activity.SettingActivity;
import com.solvetra.util.Util;

public class ExitConfirmDialog extends Dialog {
	private TextView cancel;
	private TextView confirm;
	/**
	 * Assigned at the end of the constructor and read only by the confirm listener, which runs
	 * after construction.
	 */
	private Context context;


	public ExitConfirmDialog(Activity activity) {
		super(activity, R.style.dialog_add_black_list);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialog_exit_confirm, null);
		cancel = (TextView)v.findViewById(R.id.tv_cancel);
		confirm = (TextView)v.findViewById(R.id.tv_confirm);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ExitConfirmDialog.this.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			// Order: preferences mark login_state and login_status "out" and clear token, gender, pics and url, then push
			// and chat are stopped, the main tab resets to index 0, and the settings screen
			// closes.
			@Override
			public void onClick(View view) {
				((SettingActivity) context).writePreference("login_state", "out");
				((SettingActivity) context).writePreference("login_status", "out");
				((SettingActivity) context).writePreference("token", "");
				((SettingActivity) context).writePreference("gender","");
				((SettingActivity) context).writePreference("pics","");
				((SettingActivity) context).writePreference("url","");
            	JPushInterface.stopPush((SettingActivity) context);
            	EMChatManager.getInstance().logout();
				MainSlidingActivity.getMainSlidingActivityInstance().setTabSelection(0);
				((SettingActivity)context).finish();
				ExitConfirmDialog.this.dismiss();
			}
		});
		setContentView(v);
		setCanceledOnTouchOutside(false);
		// Back presses and outside touches are ignored, so only the two buttons close the dialog.
		setCancelable(false);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 220 dp wide, converted to pixels for the screen density, with a height that wraps the
		// content.
		wl.width = Util.dip2px(activity, 220);
		window.setAttributes(wl);
		setFeatureDrawableAlpha(0, 0);
		this.context=activity;
	}
}
