/*
 * Shows a read-only summary of the Order passed in the "order" extra and, when the commit button
 * is tapped, sends it to the server in a background task. A reply with code 0 stores the returned
 * order id. It then opens the finish screen when the lucky money covers the amount, or the pay
 * screen otherwise, and closes this screen with result code 1. That result is what makes
 * OrderConfirmActivity close itself for request 2. init needs the extra to be present, and its
 * amount and lucky-money fields must parse as doubles.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.CommitOrderForm;
import com.solvetra.model.Order;
import com.solvetra.result.OrderCommitResult;
import com.solvetra.util.StringUtil;

import java.text.DecimalFormat;

public class OrderCommitActivity extends BaseActivity implements View.OnClickListener {
	
	//相关视图定义
	private Button btnLeft ;
	private TextView tvTitle ;
	private TextView tvTravelName ;
	private Button btnCommit ;
	private Order order ;
	private TextView tvAmount ;
	private TextView tvCount ;
	
	private TextView tvTheme;
	private TextView tvFrom;
	private TextView tvTo;
	private TextView tvDate;
	private TextView tvDuration;
	private TextView tvStartDate;
	private TextView tvFeeInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order_commit);
		//组件初始化
		this.findView();
		this.bindView();
		this.init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		order = null ;
		tvTravelName = null ;
		tvTitle = null ;
		btnLeft = null ;
		btnCommit = null ;
		tvAmount = null ;
		tvCount = null ;
	}

	//相关组件初始化
	private void findView() {
		btnLeft = (Button) this.findViewById(R.id.btn_left);
		tvTitle = (TextView) this.findViewById(R.id.tv_title);
		tvTravelName = (TextView) this.findViewById(R.id.tv_travel_name);
		tvAmount = (TextView) this.findViewById(R.id.tv_order_amount);
		tvCount = (TextView) this.findViewById(R.id.tv_order_counts);
		btnCommit = (Button) this.findViewById(R.id.btn_commit);
		tvTravelName = (TextView) this.findViewById(R.id.tv_travel_name);
		tvTheme = (TextView) this.findViewById(R.id.tv_travel_theme);
		tvFrom = (TextView) this.findViewById(R.id.tv_from);
		tvTo = (TextView) this.findViewById(R.id.tv_to);
		tvDate = (TextView) this.findViewById(R.id.tv_date);
		tvDuration = (TextView) this.findViewById(R.id.tv_duration);
		tvStartDate = (TextView) this.findViewById(R.id.tv_order_startdate);
		tvFeeInfo = (TextView) this.findViewById(R.id.tv_travel_detail_fee_info);
	}
	
	
	//相关组件交互事件绑定
	private void bindView() {
		btnLeft.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
	}
	
	//相关控件的值初始化
	private void init() {
		order = (Order) this.getIntent().getSerializableExtra("order");
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		btnLeft.setBackgroundResource(R.drawable.arrow_left_grey);
		tvTitle.setText("订单确认");
		order.setJoinEndDate(order.getJoinEndDate());
		order.setOriginCity("杭州出发");
		order.setPrice(order.getPrice());
		
		tvTravelName.setText(order.getTravelName());
		tvTheme.setText(order.getTheme());
		tvFrom.setText(order.getFrom());
		tvTo.setText(order.getTo());
		tvDuration.setText(order.getDuration());
		// Keeps the characters at indices 5 to 9 of each date, so both strings must be at least 10
		// characters long or substring throws.
		tvDate.setText(order.getStartDate().substring(5, 10)+"-"+ order.getEndDate().substring(5, 10));
		tvStartDate.setText(order.getStartWeekDate());
		tvFeeInfo.setText(order.getFeeInfo());
		 
		// The pattern "#.##" rounds to at most two decimals and drops trailing zeros: amount "300"
		// with lucky money "50.5" shows "¥249.5", and an amount fully covered by lucky money shows
		// "¥0".
		DecimalFormat df = new DecimalFormat("#.##");
		tvAmount.setText("¥"+df.format(Double.parseDouble(order.getAmount())-Double.parseDouble(order.getLuckyoney())));
		tvCount.setText(order.getCount() + "人");
	}
	
	
	
	
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_commit:
			//生成订单并提交
			this.commitOrder();
			break;
		default:
			break;
		}
	}
	
	private void commitOrder() {
		new BaseHttpAsyncTask<Void,Void,OrderCommitResult>(this,true) {

			@Override
			protected OrderCommitResult run(Void... params) {
				// Built inside run, so the form is filled off the UI thread from the order and the
				// stored token; the buy way is fixed to "1".
				CommitOrderForm form = new CommitOrderForm();
				form.setBuyWay("1");
				form.setCount(order.getCount());
				form.setTravelId(order.getTravelId());
				form.settoken(OrderCommitActivity.this.readPreference("token"));
				form.setRemark(order.getRemark());
				form.setLuckyoney(order.getLuckyoney());
				return HttpRequestUtil.getInstance().commitOrder(form);
			}

			@Override
			protected void onCompleteTask(OrderCommitResult result) {
				// onDestroy clears btnLeft, so a reply that arrives after the screen is gone is
				// ignored.
				if(btnLeft==null){
					return ;
				}
				if (result.getCode() == 0) {
					// The server's order id is copied into the order before the order is handed to
					// the next screen.
					order.setOrderId(result.getOrder().getOrderId());
					//红包金额等于订单金额，完成支付
					if(Math.abs(Double.parseDouble(order.getLuckyoney()) - Double.parseDouble(order.getAmount())) < 0.01)
					{
						// Reached when the lucky money and the amount differ by less than 0.01,
						// for example when both are 150. The locally stored "lucky_money" balance,
						// which must parse as a double, is then reduced by the deduction and saved
						// as a double string: 300 minus 150 is stored as "150.0".
						OrderCommitActivity.this.showToastMsg("订单完成！");
						//更新红包余额
						OrderCommitActivity.this.writePreference("lucky_money", 
								(Double.parseDouble(OrderCommitActivity.this.readPreference("lucky_money")) - Double.parseDouble(order.getLuckyoney()))+"");
						Intent intent = new Intent(OrderCommitActivity.this,OrderInfoFinishActivity.class);
						intent.putExtra("order", order);
						OrderCommitActivity.this.startActivityForResult(intent, 1);
					}
					else
					{
						OrderCommitActivity.this.showToastMsg("订单创建成功！");
						Intent intent = new Intent(OrderCommitActivity.this,OrderPayActivity.class);
						intent.putExtra("order", order);
						OrderCommitActivity.this.startActivityForResult(intent, 1);
					}
					// Runs after either branch has started the next screen; result 1 tells the
					// confirm screen to finish too, so going back skips both screens.
					OrderCommitActivity.this.setResult(1);
					OrderCommitActivity.this.finish();
				} else {
					// A failed reply shows the server's message, or a generic message when the
					// server's message is empty.
					if(StringUtil.isEmpty(result.getMsg())){
						OrderCommitActivity.this.showToastMsg("创建订单失败！");
					}else{
						OrderCommitActivity.this.showToastMsg(result.getMsg());
					}
				}
			}

			@Override
			protected void onError() {
			}
		}.execute();
	}
	
}
