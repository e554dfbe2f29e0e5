/*
 * Lets the user pay to pin one of their own published trips for a chosen number of days, starting
 * on a chosen date. onCreate reads the daily unit price from the launching intent and then loads
 * the user's trip list into a single-choice list. Picking a day count recomputes the shown total
 * price. Buy first runs validate(), then asks for a payment channel and sends an order to the
 * server. A successful order hands the returned charge data to Pingpp.createPayment, and
 * onActivityResult reports the final payment outcome and closes the screen on success.
 */
package com.solvetra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvetra.R;
import com.solvetra.adapter.YueYouTopAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.NewOrderParam;
import com.solvetra.model.Together;
import com.solvetra.result.MyTogetherResult;
import com.solvetra.util.AppDialogHelper;
import com.solvetra.util.LogUtil;
import com.solvetra.util.StringUtil;
import com.pingplusplus.android.Pingpp;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserTopActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the per-day price in whole units; VipFuncListActivity also reuses it
     * when opening the partner pin screen.
     */
    public static String EXTRA_KEY_PRICE = "extra_key_price";
    /**
     * Size of the single page requested; with page fixed at 1 the request asks for 20 entries.
     */
    private static final int PAGECOUNT = 20;

    private PullToRefreshListView lv_pull;
    private YueYouTopAdapter mAdapter;
    private TextView tv_start_time, tv_price, tv_during, tv_day_count;
    private View ll_day_count;

    private int page;
    private int mUnitPrice;
    /**
     * Adapter index of the chosen trip; -1 means nothing chosen yet, which validate() rejects.
     */
    private int mSelectedPosition = -1;
    private String mPrice;
    /**
     * Wheel labels for the day-count picker, built lazily on first use and then reused.
     */
    private String[] data = null;

    /**
     * 支付宝
     */
    private static final String PAY_ZFB = "alipay";
    /**
     * 微信
     */
    private static final String PAY_WECHAT = "wx";
    private String mPay;
    /**
     * onActivityResult only handles results arriving with this request code.
     */
    private static final int REQUEST_CODE_PAYMENT = 1010;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_top);

        // Defaults to 0 when the extra is absent, which makes every computed total 0.
        mUnitPrice = getIntent().getIntExtra(EXTRA_KEY_PRICE, 0);

        initView();
        // Loads the trips owned by the current uid; an empty list closes the screen, because a
        // trip must exist before one can be pinned.
        getTogether("owner", readPreference("uid"), true);
    }

    private void initView() {
        findViewById(R.id.tv_buy).setOnClickListener(this);

        lv_pull = (PullToRefreshListView) findViewById(R.id.lv_pull);
        // Pull gestures are disabled, so the list is filled once by getTogether and never
        // refreshed by the user.
        lv_pull.setMode(PullToRefreshBase.Mode.DISABLED);
        lv_pull.getRefreshableView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_pull.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the list position to an adapter index by subtracting one, assuming one
                // header row ahead of the data; tapping the first trip at position 1 stores 0, the
                // index later passed to mAdapter.getItem.
                mSelectedPosition = position - 1;
            }
        });

        mAdapter = new YueYouTopAdapter(this);
        lv_pull.setAdapter(mAdapter);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.tv_left).setOnClickListener(this);
        tv_title.setText("约游置顶");

        findViewById(R.id.rl_start_time).setOnClickListener(this);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_price = (TextView) findViewById(R.id.tv_price);
        ll_day_count = findViewById(R.id.ll_day_count);
        ll_day_count.setVisibility(View.GONE);
        tv_day_count = (TextView) findViewById(R.id.tv_day_count);
        findViewById(R.id.rl_during).setOnClickListener(this);
        tv_during = (TextView) findViewById(R.id.tv_during);
        tv_during.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires whenever the wheel dialog writes a label such as "5天"; the text is
                // expected to hold only digits plus the 天 suffix, since parseInt gets no other
                // cleanup.
                String content = s.toString();
                if (!TextUtils.isEmpty(content)) {
                    int count = Integer.parseInt(content.replace("天", ""));
                    ll_day_count.setVisibility(View.VISIBLE);
                    tv_day_count.setText("共" + count + "天");

                    // With a unit price of 30 and "5天" selected, count is 5 and the label becomes
                    // "￥150元".
                    int totalPrice = mUnitPrice * count;
                    mPrice = totalPrice + "";
                    tv_price.setText("￥" + totalPrice + "元");
                }
            }
        });
    }

    private void getTogether(String type, String uid, boolean isShow) {
        // isShow is passed through to the base task; onCreate passes true.
        new BaseHttpAsyncTask<Void, Void, MyTogetherResult>(this, isShow) {
            @Override
            protected void onCompleteTask(MyTogetherResult result) {
                // Skips all UI work if the activity began closing while the request was running.
                if (!isFinishing()) {
                    if (result.getCode() == 0) {
                        List<Together> list = result.getDateTourInfoList();
                        if (list != null && !list.isEmpty()) {
                            mAdapter.addAll(list);
                        } else {
                            showMyToast("发布约游后才可购买");
                            finish();
                        }
                    } else {
                        // Falls back to a fixed message when the server gives no error text.
                        if (StringUtil.isEmpty(result.getMsg()))
                            showToastMsg("获取约游列表失败！");
                        else
                            showToastMsg(result.getMsg());
                    }
                }
            }

            @Override
            protected MyTogetherResult run(Void... params) {
                // Always resets to the first page, so each call asks for the first PAGECOUNT trips
                // only.
                page = 1;
                return HttpRequestUtil.getInstance().getMyTogetherList(readPreference("token"), uid, type, "" + (page * PAGECOUNT));
            }

            @Override
            protected void finallyRun() {
                super.finallyRun();
                // Ends any refresh indicator whether or not the request succeeded.
                lv_pull.onRefreshComplete();
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_start_time:
                AppDialogHelper.showDatePickDialog(UserTopActivity.this, tv_start_time);
                break;
            case R.id.rl_during:
                // Builds the labels 1天 through 99天, so the picker offers 1 to 99 days and index
                // i-1 holds label i.
                if (data == null) {
                    data = new String[99];
                    for (int i = 1; i <= 99; i++) {
                        data[i - 1] = i + "天";
                    }
                }
                AppDialogHelper.showSingleWheelDialog(UserTopActivity.this, data, tv_during);
                break;
            case R.id.tv_buy:
                if (validate())
                    AppDialogHelper.showPayDialog(UserTopActivity.this, new AppDialogHelper.DialogItemSelectListener() {
                        @Override
                        public void onItemSelect(int position) {
                            switch (position) {
                                case 0://支付宝
                                    mPay = PAY_ZFB;

                                    NewOrderParam param = new NewOrderParam();
                                    param.setCategory("UserTop");
                                    param.setBegin(tv_start_time.getText().toString());
                                    // Relies on validate() having confirmed a day count was
                                    // chosen, so the text parses to 1–99.
                                    param.setDays(Integer.parseInt(tv_during.getText().toString().replace("天", "")));
                                    // mSelectedPosition is already an adapter index here, because
                                    // validate() required it to be 0 or more.
                                    param.setYid(mAdapter.getItem(mSelectedPosition).getId());
                                    param.setChannel(mPay);
                                    param.setToken(readPreference("token"));

                                    createOrder(param);
                                    break;
                                case 1://微信
                                    mPay = PAY_WECHAT;

                                    NewOrderParam param2 = new NewOrderParam();
                                    param2.setCategory("UserTop");
                                    param2.setChannel(mPay);
                                    param2.setToken(readPreference("token"));
                                    param2.setBegin(tv_start_time.getText().toString());
                                    param2.setDays(Integer.parseInt(tv_during.getText().toString().replace("天", "")));
                                    param2.setYid(mAdapter.getItem(mSelectedPosition).getId());
                                    createOrder(param2);
                                    break;
                            }
                        }
                    });
                break;
            case R.id.tv_left:
                finish();
                break;
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure, so only one prompt shows at a time:
     * start date, then day count, then trip selection.
     */
    private boolean validate() {
        String startTime = tv_start_time.getText().toString();
        if (TextUtils.isEmpty(startTime)) {
            showMyToast("请选择开始时间");
            return false;
        }
        String during = tv_during.getText().toString();
        if (TextUtils.isEmpty(during)) {
            showMyToast("请选择置顶天数");
            return false;
        }
        if (mSelectedPosition < 0) {
            showMyToast("请选择置顶内容");
            return false;
        }
        return true;
    }

    private void createOrder(final NewOrderParam param) {
        new BaseHttpAsyncTask<Void, Void, String>(this) {
            @Override
            protected void onCompleteTask(String result) {
                // The response is expected to be a JSON object with Err as a status string, Items
                // holding the charge payload, and Msg holding a nested JSON string on failure.
                JSONTokener jsonTokener = new JSONTokener(result);
                JSONObject jb = null;
                String err = "";
                String data = "";
                try {
                    jb = new JSONObject(jsonTokener);
                    err = jb.getString("Err");
                    data = jb.getString("Items");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (err.equals("0")) {
                    LogUtil.d("data", data);
                    // Items is passed on unparsed as the charge string that Pingpp needs to start
                    // the payment.
                    Pingpp.createPayment(UserTopActivity.this, data);
                } else {
                    if (jb == null) {
                        showMyToast("付款未完成");
                        return;
                    }
                    JSONObject object;
                    try {
                        // Msg is itself JSON text, so it is parsed a second time to get its
                        // message field; if that fails, the generic message is shown instead.
                        object = new JSONObject(jb.getString("Msg"));
                        showMyToast(object.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMyToast("付款未完成");
                    }
                }
            }

            @Override
            protected String run(Void... params) {
                return HttpRequestUtil.getInstance().createOrder(param);
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //支付页面返回处理
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_PAYMENT:
                    String result = data.getExtras().getString("pay_result");
                    // Only the exact value "success" closes the screen; any other pay_result shows
                    // the not-completed message and keeps the form open for another try.
                    if (result.equals("success")) {
                        showMyToast("付款完成！");
                        finish();
                    } else {
                        String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                        String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息
                        showMyToast("付款未完成");
                    }
                    break;
            }
        }
    }
}
