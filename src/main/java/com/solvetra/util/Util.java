/*
 * Static helpers for pixel sizes, connectivity, a quiet-hours window, file extensions and list
 * sizing. Network type depends on shared state: isNetworkConnected stores the application context
 * that getNetworkType later reads, so getNetworkType returns 0 until isNetworkConnected has run at
 * least once. setListViewHeightBasedOnChildren must run after the adapter is set, and again
 * whenever its data changes, because it fixes the height once.
 */
package com.solvetra.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Calendar;

/**
 * Screen sizes, network state, the quiet hours and list measuring.
 */
public class Util {

	/** 勿扰时段：22:00 到次日 8:00 */
	public static final int LIMIT_START_HOUR = 22;
	/**
	 * The window crosses midnight, so it is tested with OR instead of a range.
	 */
	public static final int LIMIT_END_HOUR = 8;

	/** Kept from the last network check, for getNetworkType(), which takes no context. */
	private static Context appContext;

	/**
	 * dip转px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 是否有网络连接
	 */
	public static boolean isNetworkConnected(Context context) {
		// Storing the application context, not the caller's, avoids holding on to an Activity.
		appContext = context.getApplicationContext();
		return NetUtil.isNetworkConnected(context);
	}

	/**
	 * 网络类型：1 WIFI，2 其他网络，0 无网络或未知
	 */
	public static int getNetworkType() {
		if (appContext == null) {
			return 0;
		}
		int type = NetUtil.getConnectedType(appContext);
		if (type == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		// A type of -1 maps to 0; any connected type other than Wi-Fi maps to 2.
		return type == -1 ? 0 : 2;
	}

	/**
	 * 当前时间是否在勿扰时段内
	 */
	public static boolean isInLimitTime() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Hours 22 and 23 match the first test, 0 to 7 the second; hour 8 and later in the day is
		// outside the window.
		return hour >= LIMIT_START_HOUR || hour < LIMIT_END_HOUR;
	}

	/**
	 * 文件后缀名（不含"."），没有时返回""
	 */
	public static String getExtName(File file) {
		String name = file.getName();
		int index = name.lastIndexOf('.');
		// Only the part after the last dot is taken: "a.tar.gz" gives "gz", a name ending in a dot
		// gives "", and ".nomedia" gives "nomedia".
		return index < 0 ? "" : name.substring(index + 1);
	}

	/**
	 * ScrollView中的ListView：按子项高度设置ListView的高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Measuring with zero specs means UNSPECIFIED in both directions, so each row reports
			// its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, so n rows add n - 1 divider heights; an empty adapter
		// gives a height of 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
