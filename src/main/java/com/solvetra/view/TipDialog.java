/*
 * Full-screen tip overlay built from whatever layout resource is passed in; it ignores back and
 * outside touches and closes only when its root view is tapped.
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

import com.solvetra.R;

public class TipDialog extends Dialog {

    private TextView tvContent;
    private Button cancel, confirm;
    private TextView tvTip;
    private Context context;


    public TipDialog(Activity context, int layout) {
        super(context, R.style.Dialog_Fullscreen_tip);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(layout, null);
        // The only way out, since cancelling is disabled below; a tap handled by a clickable child
        // in the layout does not reach this listener.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(v);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // Matching the parent both ways makes the root, and so the tap-to-close area, cover the
        // whole window.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);
        this.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        this.context = context;

    }
}
