/*
 * Shows a 280dp-wide confirmation dialog with two text buttons. Choosing leave calls pay with an
 * empty string on the host PublishTogetherNewStep4Activity. Close, a back press or a touch outside
 * only closes the dialog, and every click ends in dismiss.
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

import com.solvetra.R;
import com.solvetra.activity.PublishTogetherNewStep4Activity;
import com.solvetra.util.Util;

public class BackDialog extends Dialog implements View.OnClickListener {

	private TextView tvClose, tvLeave;
	/**
	 * Kept only for the cast in onClick, so the Activity passed in must be a
	 * PublishTogetherNewStep4Activity or tapping leave throws ClassCastException.
	 */
	private Context context;

	public BackDialog(Activity context) {
		super(context, R.style.Dialog_Fullscreen);
		this.context = context;
		LayoutInflater lay = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = lay.inflate(R.layout.dialog_back, null);

		tvClose = (TextView) v.findViewById(R.id.tv_close);
		tvLeave = (TextView) v.findViewById(R.id.tv_leave);
		tvClose.setOnClickListener(this);
		tvLeave.setOnClickListener(this);
		
		setContentView(v);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.width = Util.dip2px(context, 280);
		window.setAttributes(wl);

		setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_leave:
			((PublishTogetherNewStep4Activity)context).pay("");
			break;

		}
		dismiss();
	}

}
