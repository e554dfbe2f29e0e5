/*
 * Prompts the user to complete their profile and, on confirm, opens MyInfoEditActivity with type
 * and position extras. The flag decides how the host is treated: "1" means a BaseActivity, and
 * anything else means a BaseFragmentActivity, which also gets fromWho set to custom. Both
 * constructors store their arguments and then call init, which builds the view, so the fields must
 * be set before init runs.
 */
package com.solvetra.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.activity.BaseActivity;
import com.solvetra.activity.BaseFragmentActivity;
import com.solvetra.activity.MyInfoEditActivity;
import com.solvetra.util.Util;

/**
 * 信息是否完善的dialog
 */
public class EditInfoCustomDialog extends Dialog {
private String flag="";
    private Button cancel, confirm;
    private TextView tvContent;
    private TextView tvTip;
    private Context context;
    private LayoutInflater lay;
    /**
     * Stays -1 when the three-argument constructor is used, and is sent as the position extra
     * either way.
     */
    private int position=-1;
    private String type="";
    /**
     * The Context must match flag: a BaseActivity for "1", otherwise a BaseFragmentActivity, or
     * the casts in init and on confirm throw ClassCastException.
     */
    public EditInfoCustomDialog(Context context,String flag,int position,String type) {
        super(context, R.style.dialog_add_black_list);
        this.flag=flag;
        this.context=context;
        this.position=position;
        this.type=type;
        lay = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }
    public EditInfoCustomDialog(Context context,String flag,String type) {
        super(context, R.style.dialog_add_black_list);
        this.flag=flag;
        this.context=context;
        this.type=type;
        lay = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    private void init(){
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
                // The dialog closes before MyInfoEditActivity starts with request code 1000,
                // which the host's onActivityResult must expect.
                dismiss();
                Intent intent=new Intent();
                intent.setClass(context, MyInfoEditActivity.class);
                intent.putExtra("type",type);
                intent.putExtra("position",position);
                // flag is tested with "1".equals, so a null flag falls into the fragment-activity
                // branch instead of throwing.
                if("1".equals(flag)){
                    ((BaseActivity) context ).startActivityForResult(intent,1000);
                }else{
                    intent.putExtra("fromWho","custom");
                    ((BaseFragmentActivity) context ).startActivityForResult(intent,1000);
                }
            }
        });
        setContentView(v);
        // Back presses and outside touches are ignored, so the user must press one of the two
        // buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The cast only reflects the host type; both branches give a width of 240dp converted to
        // pixels.
        if ("1".equals(flag)){
            wl.width = Util.dip2px((BaseActivity) context, 240);
        }else{
            wl.width = Util.dip2px((BaseFragmentActivity) context, 240);
        }
        window.setAttributes(wl);
        setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
    }
}
