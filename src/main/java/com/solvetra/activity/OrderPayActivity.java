/*
 * Shows the amount due for an order and starts payment through the chosen channel. init reads the
 * serialized order from the intent and displays the amount minus the getLuckyoney value. The two
 * channel icons set payChannel to alipay or upmp, and the confirm button calls payOrder with that
 * channel and the order id. A successful reply carries charge data, which is passed to the app's
 * wxapi.WXPayEntryActivity with request code 1. A success result from there opens
 * OrderInfoFinishActivity with the same order.
 */
package com.solvetra.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.Order;
import com.solvetra.util.LogUtil;
import com.solvetra.util.StringUtil;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderPayActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvTitle;
	private Button btnLeft;
	private TextView tvTotalAmount;
	private TextView tvConfirm;
	private ImageView ivAlipay;
	private ImageView ivUnionPay;
	/**
	 * Preselected as alipay; resetPayChannel empties it before each icon tap sets a new value, and
	 * confirm refuses an empty value.
	 */
	private String payChannel = "alipay";
	private Order order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		findView();
		bindView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tvTotalAmount = null;
		tvConfirm = null;
		tvTitle = null;
		btnLeft = null;
		order = null;
	}

	private void findView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTotalAmount = (TextView) findViewById(R.id.tv_total_amount);
		tvConfirm = (TextView) findViewById(R.id.tv_confirm);
		ivAlipay = (ImageView) findViewById(R.id.iv_alipay_flg);
		ivUnionPay = (ImageView) findViewById(R.id.iv_unionpay_flg);
	}

	private void bindView() {
		btnLeft.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		ivAlipay.setOnClickListener(this);
		ivUnionPay.setOnClickListener(this);
	}

	private void init() {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("确认支付");
		order = (Order) getIntent().getSerializableExtra("order");
		countAmount(1);
	}

	private void countAmount(int count) {
		// The #.## pattern rounds to at most two decimals and drops trailing zeros: amount 100
		// with getLuckyoney 12.5 shows ¥87.5, and with 0 it shows ¥100. Both values are strings
		// parsed as doubles.
		DecimalFormat df = new DecimalFormat("#.##");
		tvTotalAmount.setText("¥"
				+ df.format((Double.parseDouble(order.getAmount()) - Double.parseDouble(order.getLuckyoney()))));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_confirm:
			if (StringUtil.isEmpty(payChannel)) {
				showToastMsg("请选择支付方式！");
				return;
			}
			payOrder();
			break;
		case R.id.iv_alipay_flg:
			resetPayChannel();
			ivAlipay.setBackgroundResource(R.drawable.icon_passenger_selected);
			payChannel = "alipay";
			break;
		case R.id.iv_unionpay_flg:
			resetPayChannel();
			ivUnionPay.setBackgroundResource(R.drawable.icon_passenger_selected);
			payChannel = "upmp";
			break;
		}
	}

	private void resetPayChannel() {
		payChannel = "";
		ivAlipay.setBackgroundResource(R.drawable.icon_passenger_select);
		ivUnionPay.setBackgroundResource(R.drawable.icon_passenger_select);
	}

	/**
	 * 订单支付请求
	 */
	private void payOrder() {
		new BaseHttpAsyncTask<Void, Void, String>(this, true) {

			@Override
			protected void onCompleteTask(String result) {
				// tvTitle is cleared in onDestroy, so a reply that arrives after the screen closed
				// is ignored.
				if (tvTitle == null)
					return;
				JSONTokener jsonTokener = new JSONTokener(result);
				String err = "";
				String data = "";
				try {
					// The reply is JSON with err and items; if parsing fails, err stays empty and
					// the code falls through to the failure toast.
					JSONObject jb = new JSONObject(jsonTokener);
					err = jb.getString("err");
					data = jb.getString("items");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (err.equals("0")) {
					LogUtil.d("data", data);
					Intent intent = new Intent();
					String packageName = getPackageName();
					// The target class name is this app's package name plus
					// .wxapi.WXPayEntryActivity, and the charge data goes to it under the CHARGE
					// extra key.
					ComponentName componentName = new ComponentName(
							packageName, packageName + ".wxapi.WXPayEntryActivity");
					intent.setComponent(componentName);
					intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
					startActivityForResult(intent, 1);
				} else {
					showToastMsg("支付请求失败，请重试！");
				}
			}

			@Override
			protected void onError() {

			}

			@Override
			protected String run(Void... params) {
				// Runs off the UI thread and sends whatever payChannel held when confirm was
				// tapped.
				LogUtil.d("orderid", order.getOrderId());
				return HttpRequestUtil.getInstance().payOrder(payChannel,
						order.getOrderId());
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**
		 * 处理 pingxx 支付回调结果
		 */
		if (requestCode == 1) {
			// Only RESULT_OK with pay_result equal to success moves on to filling in passenger
			// details; this activity then finishes, so going back does not return to the payment
			// screen.
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				if (result.equals("success")) {
					Intent intent = new Intent(this,
							OrderInfoFinishActivity.class);
					intent.putExtra("order", order);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(this, "付款未完成", Toast.LENGTH_SHORT).show();
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(this, "付款未完成", Toast.LENGTH_SHORT).show();
			} else if (resultCode == 2) {
				Toast.makeText(this, "An invalid Credential was submitted.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
