package com.solvetra.async;

import android.content.Context;

import com.solvetra.util.Util;

/**
 * The app's HTTP task: ChatHelperHttpAsyncTask's flow (network check, optional loading dialog,
 * run() off the UI thread, then onCompleteTask or onError, and finallyRun), where onError may be
 * left out, plus onConnectFailed when there is no network.
 */
public abstract class BaseHttpAsyncTask<Params, Progress, Result> extends ChatHelperHttpAsyncTask<Params, Progress, Result> {

	public BaseHttpAsyncTask(Context context) {
		super(context);
	}

	public BaseHttpAsyncTask(Context context, boolean showDlg) {
		super(context, showDlg);
	}

	public BaseHttpAsyncTask(Context context, boolean showDlg, boolean showTip) {
		super(context, showDlg, showTip);
	}

	@Override
	protected void onError() {

	}

	/**
	 * Called when the task was cancelled for want of a network: run() did not run. finallyRun
	 * follows.
	 */
	protected void onConnectFailed() {

	}

	@Override
	protected void onCancelled() {
		if (!Util.isNetworkConnected(Context)) {
			onConnectFailed();
		}
		super.onCancelled();
	}
}
