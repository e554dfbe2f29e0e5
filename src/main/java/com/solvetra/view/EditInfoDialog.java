/*
 * Shows a fixed-text profile-completion prompt and, on confirm, opens the profile editor with
 * whatever payload the chosen constructor stored. All three constructors store their arguments and
 * the inflater, then call init, which wires both buttons, blocks dismissal except through them,
 * and sets the window size. The flag fixed at construction is read again in both click handlers
 * and in the window sizing, so it picks the host activity type and the extras for the whole life
 * of the dialog. Both buttons call changeBackground(1f) on the host before the dialog goes away.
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
import com.solvetra.model.Together;
import com.solvetra.util.Util;

import java.io.Serializable;
import java.util.List;

/**
 * Prompt asking the user to complete their profile. Confirm opens MyInfoEditActivity for result
 * with request code 1000. A flag of "1" requires the context to be a BaseActivity, and any other
 * flag, null included, requires a BaseFragmentActivity. A mismatched context throws
 * ClassCastException in init and in both button handlers.
 */
public class EditInfoDialog extends Dialog {
    private Context context;

    private TextView tvTip;
    private Button cancel;
    private Button confirm;
    private TextView tvContent;
    private String flag = "";
    private LayoutInflater lay;
    /**
     * Stays -1 when one of the two constructors without a position is used, and is still sent as
     * the "position" extra.
     */
    private int position = -1;
    /**
     * Only the list constructor sets this. When it stays null, the confirm handler leaves out the
     * "together" extra.
     */
    private List<Together> mList = null;
    private String type = "";
    /**
     * Only the single-item constructor sets this. Otherwise it stays null and is never attached.
     */
    private Together together = null;

    public EditInfoDialog(Context context, String flag, int position, List<Together> list, String type) {
        super(context, R.style.dialog_add_black_list);
        this.flag = flag;
        this.context = context;
        this.position = position;
        this.mList = list;
        this.type = type;
        // Must be assigned before init, because init inflates the layout with it straight away.
        lay = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    public EditInfoDialog(Context context, String flag, Together together, String type) {
        super(context, R.style.dialog_add_black_list);
        this.flag = flag;
        this.context = context;
        this.type = type;
        this.together = together;
        lay = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    public EditInfoDialog(Context context, String flag, String type) {
        super(context, R.style.dialog_add_black_list);
        this.flag = flag;
        this.context = context;
        this.type = type;
        lay = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    private void init() {
        // Inflated with no parent, so any size set on the layout's root is dropped. The window
        // attributes at the end of init set the real width and height.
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
                if("1".equals(flag)){
                    ((BaseActivity)context).changeBackground(1f);
                }else{
                    ((BaseFragmentActivity)context).changeBackground(1f);
                }
                dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before building the intent, so the dialog is closed whichever branch
                // starts the activity.
                dismiss();
                Intent intent = new Intent();
                intent.setClass(context, MyInfoEditActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("type", type);
                // With flag "1" only the single Together is attached. With any other flag only the
                // list is attached. A list given with flag "1", or a Together given with another
                // flag, is never sent.
                if ("1".equals(flag)) {
                    if (together != null) {
                        intent.putExtra("together", together);
                    }
                    ((BaseActivity)context).changeBackground(1f);
                    ((BaseActivity) context).startActivityForResult(intent, 1000);
                } else {
                    if (mList != null) {
                        intent.putExtra("together", (Serializable) mList);
                    }
                    // Only the non-"1" path tags the editor launch with fromWho "together".
                    intent.putExtra("fromWho","together");
                    ((BaseFragmentActivity)context).changeBackground(1f);
                    ((BaseFragmentActivity) context).startActivityForResult(intent, 1000);
                }

            }
        });

        setContentView(v);

        // This and setCancelable(false) together ignore outside taps and the back key, so the
        // dialog can only close through one of its buttons.
        setCanceledOnTouchOutside(false);

        setCancelable(false);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window
                .getAttributes();
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The cast is made during construction, so a context of the wrong type fails before the
        // dialog is ever shown.
        if("1".equals(flag)){
            wl.width = Util.dip2px((BaseActivity)context, 240);
        }else{
            wl.width = Util.dip2px((BaseFragmentActivity)context, 240);
        }
        window.setAttributes(wl);
        setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
    }
}
