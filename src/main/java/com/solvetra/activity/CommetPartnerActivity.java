/*
 * Lets the user give a star rating and a written comment for the item whose pid arrives in the
 * launching intent, then submits both. The commit button runs validate first and calls commit only
 * if it passes. commit sends the stored token, the pid, the star level and the trimmed text
 * through a BaseHttpAsyncTask. A result code of 0 returns RESULT_OK and closes the screen; any
 * other code shows the server message.
 */
package com.solvetra.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.SystemUtil;
import com.solvetra.result.BaseResult;
import com.solvetra.view.EditStar;

public class CommetPartnerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Callers must put the pid under this key; if it is missing, mPid stays null and is sent as
     * null.
     */
    public static final String EXTRA_KEY_PID = "extra_key_pid";
    private EditText et_content;
    private EditStar editStar;
    private String mPid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commet_partner);
        mPid = getIntent().getStringExtra(EXTRA_KEY_PID);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("评价");
        findViewById(R.id.tv_left).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        editStar = (EditStar) findViewById(R.id.edit_star);
        et_content = (EditText) findViewById(R.id.et_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_commit:
                // validate shows its own toast on failure, so a rejected comment never starts a
                // request.
                if (validate()) {
                    commit();
                }
                break;
            default:
                break;
        }
    }

    private void commit() {
        new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true) {
            @Override
            protected void onCompleteTask(BaseResult baseResult) {
                if (baseResult.getCode() == 0) {
                    showMyToast("评论成功");
                    // Setting RESULT_OK before finish lets a caller that used
                    // startActivityForResult detect a successful comment.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showMyToast(baseResult.getMsg());
                }
            }

            @Override
            protected BaseResult run(Void... params) {
                // The text is trimmed the same way as in validate, so the text that was checked is
                // the text that is sent.
                return HttpRequestUtil.getInstance().publishPartnerComment(CommetPartnerActivity.this.readPreference("token"),
                        mPid, editStar.getLevel(), et_content.getText().toString().trim());
            }
        }.execute();
    }

    private boolean validate() {
        String content = et_content.getText().toString().trim();
        // The minimum is measured with statisticsWordCount, not String.length, so the limit of 5
        // is in that method's units.
        int length = SystemUtil.statisticsWordCount(content);
        // Trimming first makes whitespace-only input count as empty.
        if (TextUtils.isEmpty(content) || length < 5) {
            showMyToast("评论内容不能少于5个字");
            return false;
        }
        return true;
    }
}
