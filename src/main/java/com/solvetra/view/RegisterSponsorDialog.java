package com.solvetra.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.util.Util;

/**
 * 团长申请提交成功的提示框，只有“确定”，点后关闭。
 */
public class RegisterSponsorDialog extends Dialog {

	public RegisterSponsorDialog(Context context) {
		super(context, R.style.dialog_add_black_list);
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_message_empty, null);
		((TextView) v.findViewById(R.id.tv_content)).setText("团长申请已提交，我们会尽快审核");
		v.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
		Button confirm = (Button) v.findViewById(R.id.btn_confirm);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		setContentView(v);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.width = Util.dip2px(context, 240);
		window.setAttributes(wl);
	}
}
