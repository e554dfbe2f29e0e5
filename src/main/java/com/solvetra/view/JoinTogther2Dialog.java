/*
 * Asks the user to confirm joining a route. The host Context must implement JoinTogetherListener
 * and, by type, be a BaseActivity when type is "1" or a BaseFragmentActivity otherwise. Both
 * buttons restore the host background to full opacity and close the dialog; only confirm then
 * calls joinTogther(0).
 */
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
import com.solvetra.activity.BaseActivity;
import com.solvetra.activity.BaseFragmentActivity;
import com.solvetra.inteface.JoinTogetherListener;
import com.solvetra.util.Util;

/**
 * 加入线路确认弹窗
 * 
 */
public class JoinTogther2Dialog extends Dialog {
    private Button cancel, confirm;
    private TextView tvContent;
    private TextView tvTip;
    private JoinTogetherListener joinTogetherListener;

    public JoinTogther2Dialog(final Context context, final String type) {
        super(context, R.style.dialog_add_black_list);
        // Casting here means a host that lacks the interface fails when the dialog is built, not
        // on a click.
        joinTogetherListener = (JoinTogetherListener) context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_message_empty, null);
        cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        confirm = (Button) contentView.findViewById(R.id.btn_confirm);
        tvContent = (TextView) contentView.findViewById(R.id.tv_content);
        cancel.setText("取消");
        confirm.setText("确认");
        tvContent.setText("你确定要加入此线路吗？");
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // type picks which base class the host is cast to; a wrong pairing throws
                // ClassCastException on click.
                if("1".equals(type)){
                   ((BaseActivity)context).changeBackground(1f); 
                }else{
                    ((BaseFragmentActivity)context).changeBackground(1f); 
                }
                
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses and restores the background before notifying the host, so the join
                // runs with the dialog already gone.
                dismiss();
                if("1".equals(type)){
                    ((BaseActivity)context).changeBackground(1f); 
                 }else{
                     ((BaseFragmentActivity)context).changeBackground(1f); 
                 }
                joinTogetherListener.joinTogther(0);

            }
        });
        setContentView(contentView);
        // Back and outside touches are ignored, so only the two buttons, which both restore the
        // background, can close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = Util.dip2px(context, 240);
        window.setAttributes(layoutParams);
        setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
    }

   
}
