/*
 * Shows the same profile-completion prompt with no flag branching. The constructor stores the
 * position and the type string, then init inflates the layout, wires the buttons and sizes the
 * window. Confirm always casts the context to BaseActivity and starts MyInfoEditActivity for
 * result with request code 1000. The window sizing makes the same cast during construction, so a
 * context that is not a BaseActivity throws ClassCastException before the dialog is shown. Cancel
 * only dismisses.
 */
package com.solvetra.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.activity.BaseActivity;
import com.solvetra.activity.MyInfoEditActivity;
import com.solvetra.util.Util;

public class EditInfoFindFriendDialog extends Dialog {
    private Context context;

    private TextView tvTip;
    private Button cancel;
    private Button confirm;
    private TextView tvContent;
    private int position = -1;
    private LayoutInflater lay;
    /**
     * Holds the constructor's type argument, which is sent as the "type" extra.
     */
    private String flag = "";


    public EditInfoFindFriendDialog(Context context, String type, int position) {
        super(context, R.style.dialog_add_black_list);
        this.context = context;
        this.position = position;
        this.flag = type;
        init();
    }

    private void init() {
        // The inflater is fetched here rather than in the constructor. The constructor must still
        // call init only after context is set.
        lay = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = lay.inflate(R.layout.dialog_message_empty, null);

        cancel = (Button) v.findViewById(R.id.btn_cancel);
        confirm = (Button) v.findViewById(R.id.btn_confirm);
        tvContent = (TextView) v.findViewById(R.id.tv_content);

        cancel.setText("取消");
        confirm.setText("确认");
        tvContent.setText("您需要完善个人资料才能进行此操作，去完善资料？");


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes first, then launches. The intent carries only position and type: no
                // fromWho and no payload.
                dismiss();
                Intent intent = new Intent();
                intent.setClass(context, MyInfoEditActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("type", flag);
                ((BaseActivity) context).startActivityForResult(intent, 1000);
            }
        });

        setContentView(v);

        // With setCancelable(false) as well, back presses and outside taps are ignored, leaving
        // the two buttons as the only way out.
        setCanceledOnTouchOutside(false);

        setCancelable(false);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window
                .getAttributes();
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.width = Util.dip2px((BaseActivity) context, 240);
        window.setAttributes(wl);
        setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
    }
}
