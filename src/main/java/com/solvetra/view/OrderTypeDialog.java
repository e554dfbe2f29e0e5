/*
 * Payment method chooser with two radio buttons, Alipay and WeChat. The two check listeners keep
 * the buttons mutually exclusive, remember the chosen mode and log an analytics event for each
 * selection. Pay passes the mode string to CreateOrderActivity.pay and dismisses the dialog, so
 * the context must be a CreateOrderActivity.
 */
package com.solvetra.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.activity.CreateOrderActivity;
import com.solvetra.util.Util;
import com.umeng.analytics.MobclickAgent;

public class OrderTypeDialog extends Dialog {
    /**
     * Mode strings handed to CreateOrderActivity.pay.
     */
    private static final String PAY_WECHAT = "wx";
    private static final String PAY_ZFB = "alipay";
    private TextView tvCancel;
    private TextView tvPay;
    private RadioButton cbPayZfb;
    private RadioButton cbPayWechat;
    /**
     * Alipay is the mode used when the user never changes the selection.
     */
    private String payMode = PAY_ZFB;
    private Context mContext;
    public OrderTypeDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_order_type, null);
        setContentView(v);

        tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
        tvPay = (TextView) v.findViewById(R.id.tv_pay);
        cbPayZfb = (RadioButton) v.findViewById(R.id.cb_pay_zfb);
        cbPayWechat = (RadioButton) v.findViewById(R.id.cb_pay_wechat);
        // Checking this button unchecks WeChat. That triggers WeChat's else branch, which sets
        // this button to checked again; since it is already checked, no further callback fires and
        // the loop stops.
        cbPayZfb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MobclickAgent.onEvent(mContext,"Create_order_Alipay");
                    cbPayWechat.setChecked(false);
                    payMode = PAY_ZFB;
                } else {
                    // Unchecking one button checks the other, so the pair is never left with
                    // neither selected.
                    cbPayWechat.setChecked(true);
                }
            }
        });
        cbPayWechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MobclickAgent.onEvent(mContext,"Create_order_WeChat_pay");
                    cbPayZfb.setChecked(false);
                    payMode = PAY_WECHAT;
                } else {
                    cbPayZfb.setChecked(true);
                }
            }
        });

        // Unlike the join confirmation dialog, this one closes on an outside tap or back, without
        // choosing a mode.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Fixed 300dp width, converted to pixels for this context.
        wl.width = Util.dip2px(context, 300);
        window.setAttributes(wl);
        this.setFeatureDrawableAlpha(0, 0);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CreateOrderActivity) mContext).pay(payMode);
                dismiss();
            }
        });
    }
}
