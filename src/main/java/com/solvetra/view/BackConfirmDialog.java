/*
 * Confirmation shown when leaving the profile editor. Cancel closes the editor without saving, and
 * confirm sends the edited User to the server in a BaseHttpAsyncTask. On success it caches the new
 * values in preferences, hands them back as the activity result and refreshes the mine screen. The
 * host must be a MyInfoEditActivity, because every callback casts context to it.
 */
package com.solvetra.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.activity.MineFragment;
import com.solvetra.activity.MyInfoEditActivity;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.User;
import com.solvetra.result.UserInfoResult;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;

/**
 *退出个人资料编辑确定对话框
 */
public class BackConfirmDialog extends Dialog {
    private TextView cancel;
    private TextView confirm;
    private Context context;
    /**
     * Result code 11 that the editor returns to its caller together with the updated fields.
     */
    private final int RESULT_INFO=11;

    /**
     * user is captured as final so the confirm listener can pass it to updateUserInfo after
     * construction.
     */
    public BackConfirmDialog(Activity context,final User user) {
        super(context, R.style.dialog_add_black_list);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_back_confirm, null);
        cancel = (TextView)v.findViewById(R.id.tv_cancel);
        confirm = (TextView)v.findViewById(R.id.tv_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog and then the editor, discarding the edits held in user.
                // It reads context, which the constructor assigns on its last line, before any
                // click can happen.
                BackConfirmDialog.this.dismiss();
                ((MyInfoEditActivity)BackConfirmDialog.this.context).finish();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BackConfirmDialog.this.dismiss();
                // Dismisses first and then starts the upload, and the editor stays open until the
                // task's completion step finishes it.
                updateUserInfo(user);
            }
        });
        setContentView(v);
        // Neither an outside touch nor the back key closes the dialog, so the user must pick one
        // of the two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The width is fixed at 220 dp converted to pixels, and the height follows the content.
        wl.width = Util.dip2px(context, 220);
        window.setAttributes(wl);
        setFeatureDrawableAlpha(0, 0);
        this.context=context;
    }

    //修改用户昵称、星座、年龄、自我介绍
    private void updateUserInfo(final User user) {

        // The task's run step sends user through HttpRequestUtil, and its onCompleteTask step
        // handles the returned UserInfoResult. The editor and the flag true are passed to the
        // BaseHttpAsyncTask constructor.
        final BaseHttpAsyncTask<Void, Void, UserInfoResult> task = new BaseHttpAsyncTask<Void, Void, UserInfoResult>(
                ((MyInfoEditActivity)context), true) {
            @Override
            protected UserInfoResult run(Void... params) {
                return HttpRequestUtil.getInstance().updateUserInfo(user);
            }

            @Override
            protected void onCompleteTask(UserInfoResult result) {
                // Code 0 stores the returned nickname, about text and age under nick_name, about_me and age,
                // then refreshes the MineFragment base info.
                if (result.getCode() == 0) {
                    ((MyInfoEditActivity)context).writePreference("nick_name", result.getUser().getNickname());
                    ((MyInfoEditActivity)context).writePreference("about_me", result.getUser().getAbout());
                    ((MyInfoEditActivity)context).writePreference("age", result.getUser().getAge());
                    // The intent carries age, constellation, about_me and nick_name back to the
                    // caller with code RESULT_INFO. The constellation is returned but not written
                    // to preferences.
                    Intent intent=new Intent();
                    intent.putExtra("age",result.getUser().getAge());
                    intent.putExtra("constellation",result.getUser().getConstellation());
                    intent.putExtra("about_me", result.getUser().getAbout());
                    intent.putExtra("nick_name",result.getUser().getNickname());
                    ((MyInfoEditActivity)context).setResult(RESULT_INFO, intent);
                    ((MyInfoEditActivity)context).showToastMsg("修改成功！");
                    // MineFragment's static instance can be null when that screen has not been
                    // created, so the refresh is skipped in that case.
                    if (MineFragment.getMineFragmentInstance() != null) {
                        MineFragment.getMineFragmentInstance().initBaseInfo();
                    }
                } else {
                    // On failure it shows the server message, or a fixed failure text when that
                    // message is empty. In both branches the editor then finishes.
                    if (StringUtil.isEmpty(result.getMsg())) {
                        ((MyInfoEditActivity)context).showToastMsg("修改失败！");
                    } else {
                        ((MyInfoEditActivity) context).showToastMsg(result.getMsg());
                    }
                }
                ((MyInfoEditActivity)context).finish();
            }

            @Override
            protected void onError() {
            }

        };
        task.execute();
    }
}
