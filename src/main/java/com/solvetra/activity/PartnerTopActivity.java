/*
 * Sells a paid "local top" placement for a city partner listing. onCreate reads the per-day unit
 * price from the intent, builds the views, then loads partner info into the list adapter. The user
 * picks a start date and a day count (1 to 99); a text watcher on the duration view multiplies the
 * count by the unit price to show the total. Buying validates the inputs, asks for Alipay or
 * WeChat, and posts a NewOrderParam through createOrder. The server's charge data goes to
 * Pingpp.createPayment, and the payment outcome comes back through onActivityResult.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.adapter.CityPartnerAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.NewOrderParam;
import com.solvetra.result.ParterInfoResult;
import com.solvetra.util.AppDialogHelper;
import com.solvetra.util.LogUtil;
import com.pingplusplus.android.Pingpp;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PartnerTopActivity extends BaseActivity implements View.OnClickListener{
    private static final int PAGECOUNT = 20;
    /**
     * Intent extra that holds the per-day unit price as an int; callers must put it under this key
     * before starting the activity.
     */
    public static String EXTRA_KEY_PRICE = "extra_key_price";
    private int mUnitPrice;
    private static final String PAY_ZFB = "alipay";
    private static final String PAY_WECHAT = "wx";
    /**
     * Request code that onActivityResult matches to read the payment result.
     */
    private static final int REQUEST_CODE_PAYMENT = 1010;
    private String mPay;

    private RecyclerView rv;
    private TextView tv_start_time;
    private TextView tv_price;
    private TextView tv_day_count;
    private TextView tv_during;
    private View ll_day_count;
    private int page;
    private String mPrice;
    private CityPartnerAdapter mAdapter;
    /**
     * Index into mAdapter of the city to promote; starts at the first item and changes on item
     * click. validate range-checks it, so if the list stays empty the purchase is refused.
     */
    private int mSelectedPosition = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_top);
        // A missing extra gives 0, so every total then shows as ￥0元.
        mUnitPrice = getIntent().getIntExtra(EXTRA_KEY_PRICE, 0);
        initView();
        // initView must run first because the fetch callback adds to mAdapter.
        getPartnerInfo();
    }

    /**
     * 获取城市合伙人信息
     */
    private void getPartnerInfo(){
        new BaseHttpAsyncTask<Void, Void, ParterInfoResult>(this, true) {
            @Override
            protected void onCompleteTask(ParterInfoResult result) {
                // Skips touching the adapter once the user has left the screen.
                if(!isFinishing()){
                    if(result.getCode() == 0){
                        // Only a code of 0 fills the list; any other result leaves it empty and
                        // validate then blocks the purchase.
                        mAdapter.add(result.getPartnerInfo());
                    }
                }
            }

            @Override
            protected ParterInfoResult run(Void... params) {
                return HttpRequestUtil.getInstance().getParter(readPreference("token"));
            }
        }.execute();
    }

    private void initView() {
        findViewById(R.id.tv_buy).setOnClickListener(this);
        rv = (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);
        mAdapter = new CityPartnerAdapter(this);
        mAdapter.setOnItemClickListener(new CityPartnerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mSelectedPosition = position;
            }
        });
        rv.setAdapter(mAdapter);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.tv_left).setOnClickListener(this);
        tv_title.setText("当地置顶");

        findViewById(R.id.rl_start_time).setOnClickListener(this);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_price = (TextView) findViewById(R.id.tv_price);
        ll_day_count = findViewById(R.id.ll_day_count);
        // Hidden until a duration is picked, when the watcher shows it.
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
                // The duration text has the form "N天" from the wheel dialog; the suffix is
                // stripped and the rest parsed. For example, a unit price of 30 and "7天" give 210,
                // shown as "共7天" and "￥210元". Empty text is skipped.
                String content = s.toString();
                if(!TextUtils.isEmpty(content)){
                    int count = Integer.parseInt(content.replace("天", ""));
                    ll_day_count.setVisibility(View.VISIBLE);
                    tv_day_count.setText("共"+count+"天");
                    int totalPrice = mUnitPrice * count;
                    mPrice = totalPrice+"";
                    tv_price.setText("￥"+totalPrice+"元");
                }
            }
        });
    }

    /**
     * Wheel choices, built lazily on the first open of the duration picker and reused after; slot
     * i-1 holds "i天", so the list runs from "1天" to "99天".
     */
    private String[] data = null;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_start_time:
                // The dialog writes the chosen date into tv_start_time, which validate and the
                // order both read back.
                AppDialogHelper.showDatePickDialog(this, tv_start_time);
                break;
            case R.id.rl_during:
                if(data == null) {
                    data = new String[99];
                    for (int i=1;i<=99;i++){
                        data[i-1] = i + "天";
                    }
                }
                AppDialogHelper.showSingleWheelDialog(this, data, tv_during);
                break;
            case R.id.tv_buy:
                if(validate()) {
                   AppDialogHelper.showPayDialog(this, new AppDialogHelper.DialogItemSelectListener() {
                       @Override
                       public void onItemSelect(int position) {
                           // Position 0 is Alipay and 1 is WeChat; any other position does
                           // nothing. Both branches fill the same fields and differ only in the
                           // channel. The day count is parsed again from the duration text, and
                           // the city comes from the selected adapter item.
                           switch (position){
                               case 0:
                                   mPay = PAY_ZFB;
                                   NewOrderParam param = new NewOrderParam();
                                   param.setCategory("PartnerTop");
                                   param.setBegin(tv_start_time.getText().toString());
                                   param.setDays(Integer.parseInt(tv_during.getText().toString().replace("天","")));
                                   param.setCity(mAdapter.getItem(mSelectedPosition).getCity());
                                   param.setChannel(mPay);
                                   param.setToken(readPreference("token"));
                                   createOrder(param);
                                   break;
                               case 1:
                                   mPay = PAY_WECHAT;
                                   NewOrderParam param2 = new NewOrderParam();
                                   param2.setCategory("PartnerTop");
                                   param2.setChannel(mPay);
                                   param2.setToken(readPreference("token"));
                                   param2.setBegin(tv_start_time.getText().toString());
                                   param2.setDays(Integer.parseInt(tv_during.getText().toString().replace("天","")));
                                   param2.setCity(mAdapter.getItem(mSelectedPosition).getCity());
                                   createOrder(param2);
                                   break;
                           }
                       }
                   });
                }
                break;
            case R.id.tv_left:
                finish();
                break;
        }
    }

    /**
     * Checks start time, then duration, then the selected city, in that order; only the first
     * missing item gets a toast, and true comes back only when all three pass.
     */
    private boolean validate(){
        boolean result = false;
        String startTime = tv_start_time.getText().toString();
        if(TextUtils.isEmpty(startTime)){
            showMyToast("请选择开始时间");
        }else{
            String during = tv_during.getText().toString();
            if(TextUtils.isEmpty(during)){
                showMyToast("请选择置顶天数");
            }else{
                if(mSelectedPosition < 0 || mSelectedPosition >= mAdapter.getItemCount()){
                    showMyToast("请选择置顶内容");
                }else{
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Posts the order and hands the server's charge to the payment SDK. The reply is JSON with
     * "Err", "Items" and "Msg".
     */
    private void createOrder(final NewOrderParam param) {
        new BaseHttpAsyncTask<Void, Void, String>(this) {
            @Override
            protected void onCompleteTask(String result) {
                JSONTokener jsonTokener = new JSONTokener(result);
                JSONObject jb = null;
                String err = "";
                String data = "";
                try {
                    jb = new JSONObject(jsonTokener);
                    // If parsing fails here, err stays empty, so the payment branch below is
                    // skipped.
                    err = jb.getString("Err");
                    data = jb.getString("Items");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(err.equals("0")){
                    LogUtil.d("data",data);
                    // On Err "0", "Items" is the charge string that Pingpp.createPayment needs to
                    // open the chosen payment app.
                    Pingpp.createPayment(PartnerTopActivity.this, data);
                }else if (jb != null) {
                    try {
                        // On failure, "Msg" is itself a JSON string whose "message" field is shown
                        // to the user.
                        JSONObject object = new JSONObject(jb.getString("Msg"));
                        showMyToast(object.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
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
        // Only RESULT_OK is handled; other result codes are ignored.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_PAYMENT:
                    String result = data.getExtras().getString("pay_result");
                    // "success" closes the screen after a toast; any other pay_result shows the
                    // generic unfinished-payment toast and keeps the screen open.
                    if(result.equals("success")){
                        showMyToast("付款完成！");
                        finish();
                    }else {
                        String errorMsg = data.getExtras().getString("error_msg");
                        String extraMsg = data.getExtras().getString("extra_msg");
                        showMyToast("付款未完成");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
