/*
 * Shows a fixed-width popup that asks the user for nickname, age, gender, want-go text and
 * emotional status before publishing, and sends the filled values to the server. The constructor
 * inflates the layout, hides each row whose value is already stored in the host activity's
 * preferences, and prefills all five fields from those preferences. Tapping age, gender or emotion
 * builds a wheel picker whose confirm button writes the chosen item back into that field. Submit
 * copies the fields into a ModifyPersonInfo and starts an HTTP task. On success that task saves
 * the values to preferences and calls the host's ImprovedPublishListener.
 */
package com.solvetra.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.activity.BaseActivity;
import com.solvetra.adapter.DateArrayAdapter;
import com.solvetra.adapter.MaritalStatusAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.inteface.ImprovedPublishListener;
import com.solvetra.model.ModifyPersonInfo;
import com.solvetra.result.BaseResult;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * 用户信息完善
 */
public class ImprovedInfomationDialog extends Dialog {

    private Context context;
    /**
     * Most recently built wheel picker. Each get*Dialog method replaces it, and each confirm
     * handler dismisses it through this field, so a handler closes whichever picker was created
     * last.
     */
    private WheelTwoColumnDialog dialog;
    //情感
    private TextView tvEmotion, tvSubmit;
    private EditText etWantgo, etNickName;
    private TextView tvGender, tvAge;
    /**
     * Request payload reused across submits; the submit handler overwrites the token and all five
     * fields before each send.
     */
    private ModifyPersonInfo info;
    //昵称
    private LinearLayout llNickName, llAge, llGender, llWantgo, llEmotion;
    /**
     * Dividers hidden together with a row: line2 with nickname, line3 with gender, line4 with age,
     * line5 with want-go, line6 with emotion.
     */
    private ImageView line2, line3, line4, line5, line6;
    private ImprovedPublishListener improvedPublishListener;

    public ImprovedInfomationDialog(final Activity context) {
        super(context, R.style.Dialog_Fullscreen);
        this.context = context;
        // The host activity must implement ImprovedPublishListener, or this cast throws
        // ClassCastException during construction. Later code also casts it to BaseActivity for
        // preferences and toasts.
        improvedPublishListener = (ImprovedPublishListener) context;
        info = new ModifyPersonInfo();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_improved_infomation, null);
        tvEmotion = (TextView) v.findViewById(R.id.tv_emotion);
        tvSubmit = (TextView) v.findViewById(R.id.tv_submit);
        etWantgo = (EditText) v.findViewById(R.id.et_wantgo);
        etNickName = (EditText) v.findViewById(R.id.et_nickname);
        tvGender = (TextView) v.findViewById(R.id.tv_gender);
        tvAge = (TextView) v.findViewById(R.id.tv_age);
        llNickName = (LinearLayout) v.findViewById(R.id.ll_nickname);
        llAge = (LinearLayout) v.findViewById(R.id.ll_age);
        llGender = (LinearLayout) v.findViewById(R.id.ll_gender);
        llWantgo = (LinearLayout) v.findViewById(R.id.ll_wantgo);
        llEmotion = (LinearLayout) v.findViewById(R.id.ll_emotion);
        line2 = (ImageView) v.findViewById(R.id.line2);
        line3 = (ImageView) v.findViewById(R.id.line3);
        line4 = (ImageView) v.findViewById(R.id.line4);
        line5 = (ImageView) v.findViewById(R.id.line5);
        line6 = (ImageView) v.findViewById(R.id.line6);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five fields must be non-blank after trimming, hidden rows included. Hidden
                // rows pass because the constructor fills them from stored preferences.
                if (StringUtil.isBlank(tvEmotion.getText().toString().trim()) ||
                        StringUtil.isBlank(etWantgo.getText().toString().trim()) ||
                        StringUtil.isBlank(etNickName.getText().toString().trim()) ||
                        StringUtil.isBlank(tvAge.getText().toString().trim()) ||
                        StringUtil.isBlank(tvGender.getText().toString().trim())) {
                    ((BaseActivity) context).showMyToast("完善信息后再发布");
                } else {
                    // The token is read from the same preference store as the stored field values.
                    info.setToken(((BaseActivity) context).readPreference("token"));
                    // Values are sent untrimmed; trimming is used only for the blank check above.
                    info.setMarital_status(tvEmotion.getText().toString());
                    info.setWant_go(etWantgo.getText().toString());
                    info.setNickname(etNickName.getText().toString());
                    info.setAge(tvAge.getText().toString());
                    info.setGender(tvGender.getText().toString());
                    modifyUserInfo(ImprovedInfomationDialog.this.info);
                    // The popup closes right after the request starts, without waiting for the
                    // result. The success branch's later dismiss then has nothing left to close.
                    dismiss();
                }
            }
        });

        tvEmotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEmotionDialog();
            }
        });

        tvAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAgeDialog();
            }
        });

        tvGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGenderDialog();
            }
        });

        //已填写的信息项不再显示
        if (!StringUtil.isBlank(((BaseActivity) context).readPreference("emotion"))) {
            // A non-blank stored value hides the row and its divider. For example, a stored
            // emotion of "已婚" hides the emotion row, but the text set below still carries "已婚"
            // into the request.
            llEmotion.setVisibility(View.GONE);
            line6.setVisibility(View.GONE);
        }
        if (!StringUtil.isBlank(((BaseActivity) context).readPreference("wantgo"))) {
            llWantgo.setVisibility(View.GONE);
            line5.setVisibility(View.GONE);
        }
        if (!StringUtil.isBlank(((BaseActivity) context).readPreference("name"))) {
            llNickName.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
        if (!StringUtil.isBlank(((BaseActivity) context).readPreference("age"))) {
            llAge.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
        }
        if (!StringUtil.isBlank(((BaseActivity) context).readPreference("gender"))) {
            llGender.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
        }


        // Text is set for hidden and visible rows alike, so stored values satisfy the submit check
        // and are resent unchanged. Rows without a stored value are the ones the user has to fill.
        tvEmotion.setText(((BaseActivity) context).readPreference("emotion"));
        etWantgo.setText(((BaseActivity) context).readPreference("wantgo"));
        etNickName.setText(((BaseActivity) context).readPreference("name"));
        tvAge.setText(((BaseActivity) context).readPreference("age"));
        tvGender.setText(((BaseActivity) context).readPreference("gender"));
        setContentView(v);
        // Tapping outside or pressing back closes the popup without submitting, so nothing is sent
        // or saved.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Height wraps the content, while width is fixed by passing 280 through Util.dip2px for
        // this context.
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.width = Util.dip2px(context, 280.0F);
        window.setAttributes(wl);
        setFeatureDrawableAlpha(0, 0);
    }

    /**
     * @Title: getGenderDialog
     * @Description: 获取性别对话框
     */
    private void getGenderDialog() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_age_layout, null);
        final WheelView wvDay = (WheelView) v.findViewById(R.id.wv_day);
        // The gender picker reuses the single-wheel age layout and gives it two entries.
        final String[] months = {"男", "女"};
        wvDay.setViewAdapter(new DateArrayAdapter(context, months, 0));
        dialog = new WheelTwoColumnDialog((Activity) context,
                R.style.Dialog_Fullscreen, v);
        dialog.setOnConfirmListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 maps to "女". Index 0, or any other index, falls back to the default "男".
                int dayIndex = wvDay.getCurrentItem();
                String gender = "男";
                if (dayIndex == 1) {
                    gender = "女";
                }
                tvGender.setText(gender);
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取年龄对话框
     */
    private void getAgeDialog() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_marital_status_layout, null);
        // 获取婚姻状态轮子
        final WheelView wvMaritalStatus = (WheelView) v
                .findViewById(R.id.wv_marital_status);
        // Five rows are visible at once.
        wvMaritalStatus.setVisibleItems(5);
        final MaritalStatusAdapter maritalStatusAdapter = new MaritalStatusAdapter(context);
        wvMaritalStatus.setViewAdapter(maritalStatusAdapter);
        // The change listener is empty, so nothing updates while scrolling; the value is read only
        // on confirm.
        wvMaritalStatus.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(final WheelView wheel, final int oldValue, final int newValue) {
            }
        });

        // The wheel starts on item 1, the second entry, instead of the first.
        wvMaritalStatus.setCurrentItem(1);

        dialog = new WheelTwoColumnDialog((Activity) context, R.style.Dialog_Fullscreen, v);
        dialog.setOnConfirmListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The current wheel index picks an entry from the adapter's getMaritalStatuses
                // array, and that entry becomes the age text. The index must stay within that
                // array's length.
                final String curMaritalStatus = maritalStatusAdapter
                        .getMaritalStatuses()[wvMaritalStatus.getCurrentItem()];
                tvAge.setText(curMaritalStatus);
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取状态对话框
     */
    private void getEmotionDialog() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_age_layout, null);
        final WheelView wvDay = (WheelView) v.findViewById(R.id.wv_day);
        // The wheel order matches this array, so the confirm index maps directly. For example,
        // index 2 gives "已婚" and index 4 gives "独身主义".
        final String[] months = {"单身求勾搭", "热恋中", "已婚", "保密", "独身主义"};
        wvDay.setViewAdapter(new DateArrayAdapter(context, months, 0));
        dialog = new WheelTwoColumnDialog((Activity) context,
                R.style.Dialog_Fullscreen, v);
        dialog.setOnConfirmListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int dayIndex = wvDay.getCurrentItem();
                tvEmotion.setText(months[dayIndex]);
                dialog.dismiss();
            }
        });
    }

    //    修改信息
    private void modifyUserInfo(final ModifyPersonInfo info) {
        // The task is built with the activity and true. run performs the request through the
        // HttpRequestUtil singleton and returns the BaseResult that onCompleteTask inspects.
        new BaseHttpAsyncTask<Void, Void, BaseResult>((Activity) context, true) {
            @Override
            protected void onCompleteTask(BaseResult baseResult) {
                // Code 0 counts as success. Each non-blank field is then stored under the same key
                // the constructor reads, so those rows stay hidden the next time this dialog is
                // built.
                if (baseResult.getCode() == 0) {
                    if (!StringUtil.isBlank(info.getWant_go()))
                        ((BaseActivity) context).writePreference("wantgo", info.getWant_go());
                    if (!StringUtil.isBlank(info.getNickname()))
                        ((BaseActivity) context).writePreference("name", info.getNickname());
                    if (!StringUtil.isBlank(info.getAge()))
                        ((BaseActivity) context).writePreference("age", info.getAge());
                    if (!StringUtil.isBlank(info.getGender()))
                        ((BaseActivity) context).writePreference("gender", info.getGender());
                    if (!StringUtil.isBlank(info.getMarital_status()))
                        ((BaseActivity) context).writePreference("emotion", info.getMarital_status());
                    // The host is told to carry on with publishing only after the values are
                    // saved.
                    improvedPublishListener.improveandpublish();
                    dismiss();
                } else {
                    // On any non-zero code, the server's message is shown, or a generic failure
                    // text if that message is blank. Preferences are left unchanged in that case.
                    if (StringUtil.isBlank(baseResult.getMsg())) {
                        ((BaseActivity) context).showMyToast("修改信息失败");
                    } else {
                        ((BaseActivity) context).showMyToast(baseResult.getMsg());
                    }
                }
            }

            @Override
            protected BaseResult run(Void... params) {
                return HttpRequestUtil.getInstance().modifyPersonInfo(info);
            }
        }.execute();

    }

}
