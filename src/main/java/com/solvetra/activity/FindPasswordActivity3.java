/*
 * Final screen of password recovery, where the user sets a new password. On "完成" the two password
 * fields are checked. The phone number and verification code passed in by the previous screen are
 * sent with the new password to the server. If the reset succeeds, the same RegisterInfo is used
 * to log in. The returned profile is saved to preferences, the chat server login starts, the main
 * screen opens and this activity finishes with result 1. A separate path asks for an SMS code,
 * sending the phone, a seconds-length timestamp and the device id, plus a value built from them
 * with keys stored in preferences.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.MsgCode;
import com.solvetra.model.RegisterInfo;
import com.solvetra.result.BaseResult;
import com.solvetra.result.LoginResult;
import com.solvetra.util.AppUtil;
import com.solvetra.util.EncryptUtil;
import com.solvetra.util.LogUtil;
import com.solvetra.util.MD5;
import com.solvetra.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 找回密码界面：设置新密码
 *
 */
public class FindPasswordActivity3 extends BaseActivity implements View.OnClickListener {

    /**
     * Besides handling the back click, tvLeft is checked for non-null in every async completion
     * handler before any UI is touched.
     */
    private TextView tvLeft = null;
    private TextView tvTitle = null;
    private TextView tvRight = null;
    /**
     * Holds the phone number that the SMS-request branch validates and passes to getSms.
     */
    private EditText etCode = null;
    private EditText etPassword = null;
    private EditText etValidate = null;
    private TextView tvSendValidate = null;
    private Button btnNext = null;
    private EditText etNewPassword = null;
    private EditText etSureNewPassword = null;
    /**
     * The order matters: findView must fill the fields before bindView and init use them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password3);
        findView();
        bindView();
        init();
    }
    /**
     * 初始化view对象
     */
    private void findView() {
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etCode = (EditText) findViewById(R.id.et_code);
        tvRight = (TextView) findViewById(R.id.tv_right);
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        etSureNewPassword = (EditText) findViewById(R.id.et_sure_new_password);

    }
    /**
     * 绑定控件事件
     */
    private void bindView() {
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }
    /**
     * 页面第一次进入加载的内容
     */
    private void init(){
        // Title and right-hand action text are set in code, so the right TextView acts as the "完成"
        // (done) button.
        tvTitle.setText("忘记密码");
        tvRight.setText("完成");
    }

    /**
     * 获取短信
     */
    private void getSms(final String tel){

        new BaseHttpAsyncTask<Void, Void, BaseResult>(FindPasswordActivity3.this,true){
            @Override
            protected void onCompleteTask(BaseResult result) {
                if(tvLeft != null){
                    if(result.getCode() == 0){
                        showMyToast("验证码已经发送");
                    }else{
                        if(StringUtil.isEmpty(result.getMsg())){
                            showMyToast("获取验证码失败！");
                        }else{
                            showMyToast(result.getMsg());
                        }

                    }
                }
            }

            @Override
            protected BaseResult run(Void... paramsVarArgs) {
                MsgCode msgCode = new MsgCode();
                // The 13-digit millisecond string is cut to its first 10 characters, dropping the
                // last three digits to give whole seconds; for example 1234567890123 becomes
                // "1234567890".
                String timeLength10 =  String.valueOf(System.currentTimeMillis()).substring(0, 10);

                msgCode.setConvTime(timeLength10);
                msgCode.setPhone(tel);
                msgCode.setIfa(AppUtil.getDeviceId(FindPasswordActivity3.this));

                // The signing and encryption keys are read from the COMMON preferences. Each read
                // names a default to use for its key.
                String signKey = readPreference("COMMON", "sms_key_sign", "YOUR_SMS_SIGN_KEY");
                String encryptKey = readPreference("COMMON", "sms_key_encrypt", "YOUR_SMS_ENCRYPT_KEY");

                // The same phone, time and device id go both into the map used for the encrypted
                // value and as plain request parameters, so both must come from this one msgCode.
                Map<String, String> valueMap = buildValueMap(msgCode);

                String encryptValue = EncryptUtil.getEncryptValue(encryptKey, signKey, valueMap);

                return HttpRequestUtil.getInstance().getFindSms(tel, msgCode.getConvTime(), msgCode.getIfa(),encryptValue);
            }
        }.execute();
    }

    /**
     * 设置map中的加密字段
     * @param msgCode
     * @return
     */
    private Map<String, String> buildValueMap(MsgCode msgCode){
        // LinkedHashMap keeps insertion order, so the entries always iterate as phone, conv_time,
        // ifa.
        Map<String, String> valueMap = new LinkedHashMap<String, String>();

        valueMap.put("phone", msgCode.getPhone());
        valueMap.put("conv_time", msgCode.getConvTime());
        valueMap.put("ifa", msgCode.getIfa());

        return valueMap;
    }


    /**
     * 找回密码
     * @param registerInfo
     */
    private void findPassword(final RegisterInfo registerInfo){
        // run makes the reset request and its BaseResult goes to onCompleteTask. A code of 0 means
        // success; any other code shows the server message, or a default text when that message is
        // empty.
        new BaseHttpAsyncTask<Void, Void, BaseResult>(FindPasswordActivity3.this,true){
            @Override
            protected void onCompleteTask(BaseResult result) {
                if(tvLeft != null){
                    if(result.getCode() == 0){
                        // After a successful reset it logs in at once with the same RegisterInfo,
                        // so the new password is the one checked.
                        login(registerInfo);
                    }else{
                        if(StringUtil.isEmpty(result.getMsg())){
                            showMyToast("密码找回失败！");
                        }else{
                            showMyToast(result.getMsg());
                        }

                    }
                }
            }

            @Override
            protected BaseResult run(Void... paramsVarArgs) {
                return HttpRequestUtil.getInstance().findPassword(registerInfo);
            }
        }.execute();
    }

    /**
     * 登录操作
     * @param registerInfo
     */
    private void login(final RegisterInfo registerInfo){
        // Login works like findPassword: run posts the credentials and onCompleteTask handles the
        // LoginResult.
        new BaseHttpAsyncTask<Void, Void, LoginResult>(this,true){

            @Override
            protected void onCompleteTask(LoginResult result) {
                if(tvLeft!=null){
                    if(result.getCode() == 0){
                        showMyToast("密码重置成功！");
                        // The whole returned profile is copied into preferences. "nick_name"
                        // repeats the name, "url" repeats the head photo, and "like_count" stores
                        // the follow count.
                        writePreference("uid",result.getLogin().getUid());
                        writePreference("id",result.getLogin().getId());
                        writePreference("token",result.getLogin().getToken());
                        writePreference("name",result.getLogin().getName());
                        writePreference("nick_name",result.getLogin().getName());
                        writePreference("age",result.getLogin().getAge());
                        writePreference("gender",result.getLogin().getGender());
                        writePreference("headphoto",result.getLogin().getHeadPhoto());
                        writePreference("url",result.getLogin().getHeadPhoto());
                        writePreference("job",result.getLogin().getJob());
                        writePreference("fans_count",result.getLogin().getFanscount());
                        writePreference("like_count",result.getLogin().getFollowcount());
                        writePreference("wxid",result.getLogin().getWxunionid());
                        writePreference("qqid",result.getLogin().getQqopenid());
                        writePreference("sinaid",result.getLogin().getSinauid());
                        writePreference("lucky_money",result.getLogin().getLuckymoney());
                        writePreference("status",result.getLogin().getStatus());
                        writePreference("email",result.getLogin().getEmail());
                        writePreference("phone",result.getLogin().getPhone());
                        writePreference("login_status","in");
                        writePreference("login_state","in");

                        // The chat user name is the MD5 of the uid and the password is the token,
                        // both read back from the preferences written just above, so those writes
                        // must come first. The chat login runs through callbacks: success loads
                        // chat data on a new thread, and failure is only logged.
                        EMChatManager.getInstance().login(MD5.md5(readPreference("uid")),readPreference("token"), new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                new LoadIMInfoThread().start();
                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }

                            @Override
                            public void onError(int i, String s) {
                                Log.d("main", "登录聊天服务器失败！");
                            }
                        });

                        // The main screen opens right after the chat login is started, without
                        // waiting for its callback, and result 1 tells the caller that recovery
                        // finished.
                        Intent intent = new Intent(FindPasswordActivity3.this,MainSlidingActivity.class);
                        startActivity(intent);
                        setResult(1);
                        finish();
                    }else{
                        if(StringUtil.isEmpty(result.getMsg())){
                            showMyToast("登录失败！");
                        }else{
                            showMyToast(result.getMsg());
                        }
                    }
                }
            }

            @Override
            protected LoginResult run(Void... paramsVarArgs) {
                return HttpRequestUtil.getInstance().login(registerInfo);
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            /** 发送验证码 */
            case R.id.tv_send_validate:
                // Checks run in order: phone entered, phone format, new password entered, at least
                // 6 characters; only when all pass is the SMS requested.
                if (StringUtil.isEmpty(etCode.getText().toString())) {
                    showMyToast("请输入手机号！");
                } else if (!StringUtil.isPhoneNumber(etCode.getText().toString())) {
                    showMyToast("请输入合法的手机号！");
                } else if (StringUtil.isEmpty(etPassword.getText().toString())) {
                    showMyToast("请输入新密码！");
                } else if (etPassword.getText().toString().length() < 6) {
                    showMyToast("请输入至少6位密码！");
                } else {
                    getSms(etCode.getText().toString());
                }
                break;
            /** 返回** */
            case R.id.tv_left:
                finish();
                break;
            /** 完成*/
            case R.id.tv_right:
                // A password with a space is rejected first and both fields are cleared. Then come
                // empty, length (for example "abc12" has 5 characters and is refused), empty
                // confirmation, and mismatch, which clears only the confirmation field.
                if(etNewPassword.getText().toString().contains(" ")){
                    showMyToast("密码不能包含空格，请重新输入！");
                    etNewPassword.setText("");
                    etSureNewPassword.setText("");
                }else if (StringUtil.isEmpty(etNewPassword.getText().toString())) {
                    showMyToast("请输入新密码！");
                } else if (etNewPassword.getText().toString().length() < 6) {
                    showMyToast("请输入至少6位密码！");
                } else if (StringUtil.isEmpty(etSureNewPassword.getText().toString())) {
                    showMyToast("请再次输入新密码！");
                } else if (!etNewPassword.getText().toString().equals(etSureNewPassword.getText().toString())) {
                    showMyToast("两次密码不一致,请重新输入！");
                    etSureNewPassword.setText("");
                } else{
                    RegisterInfo registerInfo = new RegisterInfo();
                    // Phone and code come from the "telPhone" and "code" intent extras. The
                    // password is read from the confirmation field, which equals the new one by
                    // this point.
                    registerInfo.setPhone(getIntent().getStringExtra("telPhone"));
                    registerInfo.setPassword(etSureNewPassword.getText().toString());
                    registerInfo.setCode(getIntent().getStringExtra("code"));
                    findPassword(registerInfo);
                }
                break;
        }
    }

    /**
     * Runs after a successful chat login, off the UI thread, to load the local conversations,
     * fetch groups from the server and then load all groups.
     */
    class LoadIMInfoThread extends Thread{

        @Override
        public void run() {
            super.run();
            LogUtil.d("main", "登录聊天服务器成功！");
            System.currentTimeMillis();
            EMChatManager.getInstance().loadAllConversations();
            // If fetching groups from the server fails, the error is only printed and
            // loadAllGroups still runs.
            try {
                EMGroupManager.getInstance().getGroupsFromServer();
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
            EMGroupManager.getInstance().loadAllGroups();

        }
    }
}
