/*
 * Gives every screen the same helpers: string reads and writes against one private
 * SharedPreferences file, a plain toast, a full-width top toast, and window dimming for popups.
 * The instance methods forward to package-level static versions that take a Context. BaseFragment
 * and BaseFragmentActivity also call those static versions, so all three share one preferences
 * file and one toast style.
 */
package com.solvetra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvetra.R;
import com.solvetra.util.Util;

/**
 * Base of the screens: the app's preferences file, the two toasts and the window dimming that
 * popups use.
 */
public class BaseActivity extends Activity {

	/** The app's one preferences file. */
	public static final String PREFERENCE_NAME = "COMMON";

	/**
	 * 读取配置，没有时返回""
	 */
	public String readPreference(String key) {
		// A missing key reads as the empty string.
		return readPreference(this, PREFERENCE_NAME, key, "");
	}

	/**
	 * 读取配置，没有时返回defValue
	 */
	public String readPreference(String key, String defValue) {
		return readPreference(this, PREFERENCE_NAME, key, defValue);
	}

	/**
	 * 读取指定配置文件name中的配置，没有时返回defValue
	 */
	public String readPreference(String name, String key, String defValue) {
		return readPreference(this, name, key, defValue);
	}

	/**
	 * 写入配置
	 */
	public void writePreference(String key, String value) {
		writePreference(this, key, value);
	}

	/**
	 * 顶部提示（toast_like布局，标题栏下方）
	 */
	public void showMyToast(String content) {
		showMyToast(this, content);
	}

	/**
	 * 普通提示
	 */
	public void showToastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String msg) {
		// Does exactly what showToastMsg does; the two names give the same toast.
		showToastMsg(msg);
	}

	/**
	 * 改变背景透明度：0.2f 弹窗时变暗，1f 恢复
	 */
	public void changeBackground(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Sets the alpha of the window itself, so the whole activity fades, views included, not
		// just its background.
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	static String readPreference(Context context, String name, String key, String defValue) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
	}

	static void writePreference(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes to disk on the calling thread before it returns.
		editor.commit();
	}

	/**
	 * The text spans the screen width at alpha 0.8 and shows at the top, 44dp down, below the
	 * title bar.
	 */
	static void showMyToast(Context context, String content) {
		View toastView = LayoutInflater.from(context).inflate(R.layout.toast_like, null);
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		TextView tv = (TextView) toastView.findViewById(R.id.tv_content);
		// The text view is forced to the screen width, so the toast band spans the screen whatever
		// width the layout gives it.
		tv.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
				LinearLayout.LayoutParams.MATCH_PARENT));
		tv.setText(content);
		tv.setAlpha(0.8f);
		Toast toast = new Toast(context);
		// The y offset is 44dp converted to pixels for this display.
		toast.setGravity(Gravity.TOP, 0, Util.dip2px(context, 44));
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);
		toast.show();
	}
}
