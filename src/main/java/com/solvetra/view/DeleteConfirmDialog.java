/*
 * Asks the user to confirm deleting a passenger and sends the delete request with the stored
 * token. On success it returns result code 2 with the list position and closes the editor. The
 * host must be a PassengerEditActivity, because every callback casts to it.
 */
package com.solvetra.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.activity.PassengerEditActivity;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.result.BaseResult;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;

public class DeleteConfirmDialog extends Dialog {
	private TextView cancel;
	private TextView confirm;
	private Context mContext;
	/**
	 * Id of the passenger to delete, given at construction and sent unchanged in the request.
	 */
	private String passengerId;

	public DeleteConfirmDialog(Activity activity,String id) {
		super(activity, R.style.dialog_add_black_list);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialog_delete_confirm, null);
		cancel = (TextView)v.findViewById(R.id.tv_cancel);
		confirm = (TextView)v.findViewById(R.id.tv_confirm);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request starts before the dialog is dismissed, and its result is handled
				// later in onCompleteTask, after the dialog is gone.
				deletePassenger();
				dismiss();
			}
		});
		setContentView(v);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.width = Util.dip2px(activity, 220);
		window.setAttributes(wl);
		setFeatureDrawableAlpha(0, 0);
		mContext=activity;
		passengerId=id;
	}

	private void deletePassenger() {
		final BaseHttpAsyncTask<Void, Void, BaseResult> task = new BaseHttpAsyncTask<Void, Void, BaseResult>(
				((PassengerEditActivity)mContext), true) {
			@Override
			protected BaseResult run(Void... params) {
				// The token is read from preferences when the task runs, not when the dialog is
				// built.
				return HttpRequestUtil.getInstance().deletePassenger(((PassengerEditActivity)mContext).readPreference("token"),passengerId);
			}

			@Override
			protected void onCompleteTask(BaseResult result) {
				if(result.getCode() == 0){
					Intent data=new Intent();
					// The position is copied from the intent that started the editor. It is -1
					// when that intent carried none, so the caller must handle -1.
					data.putExtra("position",((PassengerEditActivity)mContext).getIntent().getIntExtra("position",-1));
					((PassengerEditActivity)mContext).setResult(2,data);
					((PassengerEditActivity)mContext).finish();
				}else{
					// On failure the editor stays open and shows the server message, or a fixed
					// text when that message is empty.
					if(StringUtil.isEmpty(result.getMsg())) ((PassengerEditActivity)mContext).showToastMsg("删除旅客失败！");
					else((PassengerEditActivity)mContext).showToastMsg(result.getMsg());
				}
			}

			@Override
			protected void onError() {

			}
		};
		task.execute();
	}
}
