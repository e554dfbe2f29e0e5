/*
 * Gives FragmentActivity screens the same preference and toast helpers as BaseActivity. It calls
 * BaseActivity's static versions, so these screens read and write the same preferences file.
 */
package com.solvetra.activity;

import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Base of the screens that hold support fragments, with the services of BaseActivity.
 */
public class BaseFragmentActivity extends FragmentActivity {

	public String readPreference(String key) {
		return BaseActivity.readPreference(this, BaseActivity.PREFERENCE_NAME, key, "");
	}

	public void writePreference(String key, String value) {
		BaseActivity.writePreference(this, key, value);
	}

	public void showMyToast(String content) {
		BaseActivity.showMyToast(this, content);
	}

	public void showToastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 改变背景透明度：0.2f 弹窗时变暗，1f 恢复
	 */
	public void changeBackground(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		// Passing the attributes back is what applies the new alpha; changing lp alone has no
		// visible effect.
		getWindow().setAttributes(lp);
	}
}
