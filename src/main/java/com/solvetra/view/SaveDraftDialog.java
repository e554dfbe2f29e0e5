/*
 * Shows a 280dp-wide dialog asking whether to keep the current PublishTogether as a draft. Save
 * replaces the stored draft with it, tagged with the token preference; delete drops the draft data
 * and its pictures. Either button then closes the dialog and finishes the hosting activity.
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
import com.solvetra.activity.BaseActivity;
import com.solvetra.db.LoginDbManager;
import com.solvetra.form.PublishTogether;
import com.solvetra.util.Util;

public class SaveDraftDialog extends Dialog implements View.OnClickListener {


    private Context context;
    private PublishTogether together;
    private LoginDbManager dbManager;

    private TextView tvSave, tvDelete;

    /**
     * The context must be a BaseActivity, since the save path casts it to read the token
     * preference.
     */
    public SaveDraftDialog(Activity context, PublishTogether together) {
        super(context, R.style.Dialog_Fullscreen);
        this.context = context;
        this.together = together;
        dbManager = new LoginDbManager(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_save_draft, null);
        tvSave = (TextView) v.findViewById(R.id.tv_save);
        tvDelete = (TextView) v.findViewById(R.id.tv_delete);
        tvSave.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        setContentView(v);
        // Back or an outside touch only dismisses the dialog: the draft is left as it is and the
        // activity stays open, unlike a button tap.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = Util.dip2px(context, 280);
        w.setAttributes(lp);
        this.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                dbManager.deleteDraftData();
                dbManager.saveDraft(together, ((BaseActivity) context).readPreference("token"));
                break;
            case R.id.tv_delete:
                dbManager.deleteDraftData();
                dbManager.deletePictures();
                break;
        }
        // Runs after both buttons, so the activity closes whichever choice was made.
        dismiss();
        ((Activity) context).finish();
    }
}
