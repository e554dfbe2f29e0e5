/*
 * Shows the VIP services screen: it fetches the daily prices for user pinning and partner pinning,
 * displays them, and routes the buy buttons. Buying user pinning opens UserTopActivity right away
 * with the cached price. Buying partner pinning first fetches the user's partner profile. That
 * profile then decides whether to open partner type selection, show a verification status message,
 * or open PartnerTopActivity with the partner price.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.result.ParterInfoResult;
import com.solvetra.result.PlatformAllAuthResult;
import com.solvetra.util.AppDialogHelper;

/**
 * VIP服务
 */
public class VipFuncListActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_user_top_price, tv_partner_top_price;
    /**
     * Daily prices parsed from the server's amount strings; each stays 0 until getPrice succeeds.
     */
    private int mPriceUserTop, mPricePartnerTop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_func_list);

        ((TextView) findViewById(R.id.tv_title)).setText("VIP服务");
        findViewById(R.id.tv_left).setOnClickListener(this);

        tv_user_top_price = (TextView) findViewById(R.id.tv_user_top_price);
        tv_partner_top_price = (TextView) findViewById(R.id.tv_partner_top_price);
        findViewById(R.id.tv_simple_1).setOnClickListener(this);
        findViewById(R.id.tv_simple_2).setOnClickListener(this);
        findViewById(R.id.tv_user_top_buy).setOnClickListener(this);
        findViewById(R.id.tv_partner_top_buy).setOnClickListener(this);

        getPrice();
    }

    private void getPrice() {
        new BaseHttpAsyncTask<Void, Void, PlatformAllAuthResult>(this, true) {
            @Override
            protected void onCompleteTask(PlatformAllAuthResult result) {
                if (result.getCode() == 0) {
                    String partnerTopPrice = result.getPlatformAllAuth().getPartenerTop().getAmount();
                    // The amount must be a plain integer string; a decimal value such as "9.9"
                    // would make parseInt throw.
                    mPricePartnerTop = Integer.parseInt(partnerTopPrice);
                    String userTopPrice = result.getPlatformAllAuth().getUserTop().getAmount();
                    mPriceUserTop = Integer.parseInt(userTopPrice);

                    // Shows the raw amount string per day, e.g. "20" becomes "20/天".
                    tv_user_top_price.setText(userTopPrice + "/天");
                    tv_partner_top_price.setText(partnerTopPrice + "/天");
                } else {
                    showMyToast(result.getMsg());
                }
            }

            @Override
            protected PlatformAllAuthResult run(Void... params) {
                return HttpRequestUtil.getInstance().getPayKind(readPreference("token"));
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_simple_1:
                // The boolean picks which of the two sample dialogs is shown.
                AppDialogHelper.showTopSimpleDialog(VipFuncListActivity.this, true);
                break;
            case R.id.tv_simple_2:
                AppDialogHelper.showTopSimpleDialog(VipFuncListActivity.this, false);
                break;
            case R.id.tv_user_top_buy:
                Intent intent = new Intent(VipFuncListActivity.this, UserTopActivity.class);
                // Passes whatever price getPrice last stored, which is 0 if its result has not
                // arrived yet.
                intent.putExtra(UserTopActivity.EXTRA_KEY_PRICE, mPriceUserTop);
                startActivity(intent);
                break;
            case R.id.tv_partner_top_buy:
                checkAuthType();
                break;
        }
    }

    private void checkAuthType() {
        new BaseHttpAsyncTask<Void, Void, ParterInfoResult>(VipFuncListActivity.this, true) {
            @Override
            protected void onCompleteTask(ParterInfoResult result) {
                if (!isFinishing()) {
                    if (result.getCode() == 0) {
                        // Category 0 marks an ordinary traveller, who must pick a partner type
                        // first; any other category is treated as a merchant whose verification
                        // status is then checked.
                        int category = result.getPartnerInfo().getCategory();
                        if (category == 0) {//旅游者
                            Intent intent;
                            intent = new Intent(VipFuncListActivity.this, PartnerTypeSelectActivity.class);
                            startActivity(intent);
                        } else {//商家
                            int status = result.getPartnerInfo().getStatus();
                            // Status 0 means the merchant review is pending, -1 means it was
                            // rejected, and 1 means approved; any other value does nothing.
                            switch (status) {
                                case 0:
                                    showMyToast("商家认证审核中");
                                    break;
                                case -1:
                                    showMyToast("商家认证未通过");
                                    break;
                                case 1:
                                    Intent intent = new Intent(VipFuncListActivity.this, PartnerTopActivity.class);
                                    // Reuses UserTopActivity's key to pass the partner daily
                                    // price.
                                    intent.putExtra(UserTopActivity.EXTRA_KEY_PRICE, mPricePartnerTop);
                                    startActivity(intent);
                                    break;
                            }
                        }
                    }
                }
            }

            @Override
            protected ParterInfoResult run(Void... params) {
                return HttpRequestUtil.getInstance().getParter(readPreference("token"));
            }
        }.execute();
    }
}
