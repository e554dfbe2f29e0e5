/*
 * Prompts for profile completion from topic screens. Confirm opens MyInfoEditActivity for result
 * with request code 1000, forwarding the position, the type and an optional Topic list. The
 * fromwho argument, kept as flag, decides the host type: "1" casts the context to BaseActivity,
 * and any other value, null included, casts it to BaseFragmentActivity. That choice applies both
 * in the confirm handler and in the window sizing that init runs during construction. A mismatched
 * context therefore throws ClassCastException inside the constructor. Neither button touches the
 * host background.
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
import com.solvetra.activity.BaseFragmentActivity;
import com.solvetra.activity.MyInfoEditActivity;
import com.solvetra.model.Topic;
import com.solvetra.util.Util;

import java.io.Serializable;
import java.util.List;

public class EditInfoTopicDialog extends Dialog {
    private Context context;

    private TextView tvTip;
    private Button cancel;
    private Button confirm;
    private TextView tvContent;
    private String flag = "";
    private LayoutInflater lay;
    /**
     * Defaults to -1 and null when the two-argument constructor is used. The -1 is still sent as
     * "position", and a null list is skipped.
     */
    private int position = -1;
    private List<Topic> mList = null;
    private String type = "";

    public EditInfoTopicDialog(Context context,String fromwho,int position,List<Topic> list,String type){
        super(context, R.style.dialog_add_black_list);
        this.flag = fromwho;
        this.context = context;
        this.position = position;
        this.mList = list;
        this.type = type;
        lay = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    public EditInfoTopicDialog(Context context, String fromwho,String type) {
        super(context, R.style.dialog_add_black_list);
        this.flag = fromwho;
        this.context = context;
        this.type = type;
        lay = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    private void init() {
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
               // Only dismisses, whatever the flag. No host method is called.
               dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                Intent intent = new Intent();
                intent.setClass(context, MyInfoEditActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("type", type);
                // Both branches put the list under the key "together" even though it holds Topic
                // items. Only the non-"1" branch adds fromWho "BBSTop", which marks the caller for
                // the editor.
                if("1".equals(flag)){
                    if(mList != null){
                        // The cast requires the list's runtime class to be Serializable. A list
                        // that is not throws ClassCastException here, after the dialog has already
                        // been dismissed.
                        intent.putExtra("together", (Serializable) mList);
                    }
                    ((BaseActivity)context).startActivityForResult(intent, 1000);
                }else{
                    if(mList != null){
                        intent.putExtra("together", (Serializable) mList);
                    }
                    intent.putExtra("fromWho","BBSTop");
                    ((BaseFragmentActivity)context).startActivityForResult(intent, 1000);
                }

            }
        });

        setContentView(v);

        setCanceledOnTouchOutside(false);

        setCancelable(false);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window
                .getAttributes();
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Same flag test as in the confirm handler, so the cast that matches there is the one made
        // here as well.
        if("1".equals(flag)){
            wl.width = Util.dip2px((BaseActivity)context, 240);
        }else{
            wl.width = Util.dip2px((BaseFragmentActivity)context, 240);
        }
        window.setAttributes(wl);
        setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
    }
}
