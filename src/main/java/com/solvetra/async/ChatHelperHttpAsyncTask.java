/*
 * Base for one-shot network tasks built on AsyncTask. onPreExecute checks connectivity and may
 * show a loading dialog. doInBackground calls the subclass's run and records any exception instead
 * of throwing it. onPostExecute dismisses the dialog and routes to onCompleteTask on a non-null
 * result, or to onError otherwise. Subclasses supply run, onCompleteTask and onError, may hook
 * preRun and finallyRun, and finallyRun is called after both post-execution and cancellation.
 */
package com.solvetra.async;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.solvetra.util.Util;
import com.solvetra.view.LoadingDlg;

@SuppressLint("NewApi")
public abstract class ChatHelperHttpAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected Context Context = null;// 作为构造函数的第一个参数

    protected Throwable throwable; // 异常对象

    /**
     * Both flags default to true; only the longer constructors can turn them off.
     */
    private boolean showDlg = true; // 是否显示dialog

    protected Dialog mLoadingDlg; // 对话框对象

    private boolean onPostExcuted = false; // 标示OnPostExcuted是否被执行过
    private boolean onPreExcuted = false; // 标示OnPreExcuted是否被执行过

    private boolean showTip = true; // 是否显示toast错误提示信息

    /**
     * Set true only after onCompleteTask returns, so it stays false after an error, a
     * cancellation, or an exception thrown from onCompleteTask.
     */
    private boolean success;

    public ChatHelperHttpAsyncTask(Context Context) {
        this.Context = Context;
    }

    public ChatHelperHttpAsyncTask(Context Context, boolean showDlg) {
        this.Context = Context;
        this.showDlg = showDlg;
    }

    public ChatHelperHttpAsyncTask(Context Context, boolean showDlg, boolean showTip) {
        this.Context = Context;
        this.showDlg = showDlg;
        this.showTip = showTip;
    }

    @Override
    protected final void onPreExecute() {
        // These guard flags make the pre and post steps run at most once per instance, even if
        // they are invoked again.
        if (onPreExcuted) {
            return;
        }
        success = false;
        onPreExcuted = true;
        super.onPreExecute();
        // Without a network the task toasts, cancels itself and returns before showing the dialog
        // or calling preRun; AsyncTask then calls onCancelled instead of onPostExecute.
        if (!Util.isNetworkConnected(Context)) {
            Toast.makeText(Context, "没有网络连接", Toast.LENGTH_SHORT).show();
            cancel(true);
            return;
        }
        if (showDlg) {
            mLoadingDlg = LoadingDlg.show(Context);
        }
        preRun();
    }

    protected void preRun() {

    }

    @Override
    protected final void onPostExecute(Result result) {
        if (onPostExcuted) {
            return;
        }
        onPostExcuted = true;
        dismissDlg();
        // A null result counts as failure just like an exception, so run should return non-null on
        // success; showTip only gates the toast, and onError is called either way.
        if (throwable != null || result == null) {
            if (showTip) {
                Toast.makeText(Context, "服务器响应超时", Toast.LENGTH_SHORT).show();
            }
            onError();
        } else {
            onCompleteTask(result);
            success = true;
        }

        finallyRun();

    }

    protected abstract Result run(Params... params);

    protected abstract void onCompleteTask(Result result);

    protected abstract void onError();

    @Override
    protected final Result doInBackground(Params... params) {
        // An exception from run leaves r null and is kept in throwable, which sends onPostExecute
        // down the error path.
        Result r = null;
        try {
            r = run(params);
        } catch (Exception e) {
            e.printStackTrace();
            throwable = e;
            Log.e("networkError", String.valueOf(e.getMessage()));
        }
        return r;
    }

    public boolean isSuccess() {
        return success;
    }

    protected void finallyRun() {

    }

    @Override
    protected void onCancelled() {
        // On cancellation the dialog is dismissed and finallyRun still runs, but neither
        // onCompleteTask nor onError is called.
        super.onCancelled();
        dismissDlg();
        finallyRun();
    }

    private void dismissDlg() {
        // mLoadingDlg stays null when showDlg is false or the network check cancelled the task,
        // hence the null check.
        if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
            mLoadingDlg.dismiss();
        }
    }
}
