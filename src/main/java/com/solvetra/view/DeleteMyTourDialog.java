/*
 * Asks for confirmation before deleting one of the user's tours, identified by yid, then sends the
 * delete request with the token from the host's preferences. Back presses and outside touches
 * cannot cancel the dialog, so only the two buttons close it. On success the host Activity is
 * finished; on failure the server message is shown as a toast, or a fallback text when the message
 * is empty.
 */
package com.solvetra.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvetra.R;
import com.solvetra.activity.BaseFragmentActivity;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.result.BaseResult;
import com.solvetra.util.LogUtil;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;

public class DeleteMyTourDialog extends Dialog {
/**
 * Set at the end of the constructor and read only in delete, which casts it to
 * BaseFragmentActivity, so the Activity passed in must be one.
 */
private Context context;
	public DeleteMyTourDialog(Activity context, final String yid) {
		super(context, R.style.dialog_add_black_list);

		LayoutInflater lay = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = lay.inflate(R.layout.dialog_message_empty, null);

		cancel = (Button) v.findViewById(R.id.btn_cancel);
		confirm = (Button) v.findViewById(R.id.btn_confirm);
		tvContent = (TextView) v.findViewById(R.id.tv_content);
		tvTip = (TextView) v.findViewById(R.id.tv_tip);
		tvTip.setText("删除后，所有信息将不可恢复");
		tvTip.setVisibility(View.VISIBLE);
		cancel.setText("取消");
		confirm.setText("确认");
		tvContent.setText("确定删除吗？");
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Dismisses first so the dialog is gone while the request runs; delete reads only
				// the context field and yid, not any view.
				dismiss();
				delete(yid);
			}
		});
		setContentView(v);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.width = Util.dip2px(context, 240);
		window.setAttributes(wl);

		setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		this.context = context;
	}

	private Button cancel, confirm;
	private TextView tvTip, tvContent;

	/**
	 * yid is passed straight to deleteMyYueYou together with the token, which is read from
	 * preferences when run executes.
	 */
	private void delete(final String yid) {
		new BaseHttpAsyncTask<Void, Void, BaseResult>(
				(BaseFragmentActivity) context, true) {
			@Override
			protected BaseResult run(Void... voids) {
				return HttpRequestUtil.getInstance().deleteMyYueYou(((BaseFragmentActivity) context)
						.readPreference("token"), yid);
			}

			@Override
			protected void onCompleteTask(BaseResult result) {
				Toast.makeText(context, "chuxianle", Toast.LENGTH_SHORT);
				LogUtil.d("result", result + "123");
				if (result.getCode() == 0) {
					((BaseFragmentActivity) context).showToastMsg("删除成功！");
					((BaseFragmentActivity) context).finish();
				} else {
					if (StringUtil.isEmpty(result.getMsg())) {
						((BaseFragmentActivity) context).showToastMsg("删除失败！");
					} else {
						((BaseFragmentActivity) context).showToastMsg(result.getMsg());
					}
				}
			}

			@Override
			protected void finallyRun() {

			}
		}.execute();
	}
}
