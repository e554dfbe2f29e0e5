package com.solvetra.util;

import android.util.Log;

/**
 * Log output under one tag unless a tag is given.
 */
public class LogUtil {

	public static final String TAG = "solvetra";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
