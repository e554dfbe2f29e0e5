package com.solvetra.wxapi;

import com.pingplusplus.android.PaymentActivity;

/**
 * Payment entry that CreateOrderActivity and OrderPayActivity start by class name with the charge
 * under "com.pingplusplus.android.PaymentActivity.CHARGE". Like the Ping++ stand-in it answers
 * RESULT_OK with pay_result "cancel" (unpaid) and closes.
 */
public class WXPayEntryActivity extends PaymentActivity {
}
