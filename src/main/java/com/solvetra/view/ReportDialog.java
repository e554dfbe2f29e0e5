package com.solvetra.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.activity.BaseActivity;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.result.BaseResult;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;

/**
 * 举报用户：列出举报理由，点一项即把 userId 和理由提交给服务器。宿主须是 BaseActivity。
 */
public class ReportDialog extends Dialog implements View.OnClickListener {

	private static final int[] REASON_IDS = { R.id.tv_reason1, R.id.tv_reason2, R.id.tv_reason3, R.id.tv_reason4,
			R.id.tv_reason5 };
	private static final String[] REASONS = { "色情低俗", "广告骚扰", "诈骗钱财", "虚假资料", "其他" };

	private BaseActivity activity;
	private String userId;

	public ReportDialog(Context context, String userId) {
		super(context, R.style.dialog_add_black_list);
		this.activity = (BaseActivity) context;
		this.userId = userId;
		View v = LayoutInflater.from(context).inflate(R.layout.pop_report_option, null);
		for (int i = 0; i < REASON_IDS.length; i++) {
			TextView tvReason = (TextView) v.findViewById(REASON_IDS[i]);
			tvReason.setText(REASONS[i]);
			tvReason.setTag(REASONS[i]);
			tvReason.setOnClickListener(this);
		}
		setContentView(v);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.width = Util.dip2px(context, 240);
		window.setAttributes(wl);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		report((String) v.getTag());
	}

	private void report(final String reason) {
		new BaseHttpAsyncTask<Void, Void, BaseResult>(activity, true) {

			@Override
			protected BaseResult run(Void... params) {
				return HttpRequestUtil.getInstance().report(activity.readPreference("token"), userId, reason);
			}

			@Override
			protected void onCompleteTask(BaseResult result) {
				if (result.getCode() == 0) {
					activity.showToastMsg("举报成功，我们会尽快处理");
				} else if (StringUtil.isEmpty(result.getMsg())) {
					activity.showToastMsg("举报失败！");
				} else {
					activity.showToastMsg(result.getMsg());
				}
			}
		}.execute();
	}
}
