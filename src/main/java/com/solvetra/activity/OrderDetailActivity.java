package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.adapter.OrderDetailAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.OrderHotelInfo;
import com.solvetra.model.OrderPersonInfo;
import com.solvetra.result.OrderDetailResult;
import com.solvetra.util.StringUtil;
import com.solvetra.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情页面
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvLeft;
	private TextView tvTitle;
	private RelativeLayout rlDetail;
	private LinearLayout llOrderSuccess;
	private LinearLayoutManager layoutManager;
	private OrderDetailAdapter adapter;
	private MyListView recyclerView;
	private TextView tvOrderId;
	private TextView tvName;
	private TextView tvRoomType;
	private TextView tvRoomNum;
	private TextView tvRoomDate;
	private TextView tvPeopleNumber;
	private TextView tvMoney;
	private TextView tvOrderId2;
	private TextView tvRight;
	private List<OrderPersonInfo> orderPersonInfoList;
	private OrderHotelInfo orderInfo;
	private TextView tvAddress;
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: views must be found before listeners are bound and before initData
		// fills them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initView();
		bindView();
		initData();
	}

	private void initView() {
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvOrderId = (TextView) findViewById(R.id.tv_order_id);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvRoomType = (TextView) findViewById(R.id.tv_room_type);
		tvRoomNum = (TextView) findViewById(R.id.tv_room_num);
		tvRoomDate = (TextView) findViewById(R.id.tv_room_date);
		tvPeopleNumber = (TextView) findViewById(R.id.tv_people_number);
		tvMoney = (TextView) findViewById(R.id.tv_money);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		recyclerView = (MyListView) findViewById(R.id.recyclerview);
		rlDetail = (RelativeLayout) findViewById(R.id.rl_detail);
		llOrderSuccess = (LinearLayout) findViewById(R.id.ll_order_success);
		tvOrderId2 = (TextView) findViewById(R.id.tv_order_id2);
		tvRight = (TextView) findViewById(R.id.tv_right);
	}

	private void bindView() {
		tvLeft.setOnClickListener(this);
		rlDetail.setOnClickListener(this);
		tvRight.setOnClickListener(this);
	}

	/**
	 * Reads the "data" extra as the order, or fetches it by the "orderId" extra (a route order
	 * from the order list, or a hotel order paid from OrderInfoDialog), and the "flag" extra as
	 * the mode. An empty flag is the plain detail
	 * view. Any flag value is the just-booked view, with the success banner and a close button
	 * instead of back.
	 */
	private void initData() {
		tvTitle.setText("订单详情");
		tvRight.setText("关闭");
		orderInfo = (OrderHotelInfo) getIntent().getSerializableExtra("data");
		if (orderInfo == null && getIntent().getStringExtra("orderId") != null) {
			getOrderListInfo(readPreference("token"), getIntent().getStringExtra("orderId"));
		}
		flag = getIntent().getStringExtra("flag");
		if (StringUtil.isEmpty(flag)) {
			llOrderSuccess.setVisibility(View.GONE);
			tvOrderId2.setVisibility(View.VISIBLE);
			tvRight.setVisibility(View.GONE);
		} else {
			llOrderSuccess.setVisibility(View.VISIBLE);
			tvOrderId2.setVisibility(View.GONE);
			tvRight.setVisibility(View.VISIBLE);
			// In the success mode back is hidden, so leaving the page goes through the close
			// button or the detail row.
			tvLeft.setVisibility(View.GONE);
		}
		// The list is always non-null and the adapter always gets this same instance, even when
		// the order or its details are missing.
		orderPersonInfoList = new ArrayList<OrderPersonInfo>();
		if (orderInfo != null && orderInfo.getDetails() != null) {
			orderPersonInfoList.addAll(orderInfo.getDetails());
		}

		adapter = new OrderDetailAdapter(this, orderPersonInfoList);
		recyclerView.setAdapter(adapter);

		if (orderInfo != null) {
			tvOrderId.setText("订单号：" + orderInfo.getOrderNo());
			tvOrderId2.setText("订单号: " + orderInfo.getOrderNo());
			tvName.setText(orderInfo.getOrderName());
			tvRoomType.setText(orderInfo.getResProName());
			tvAddress.setText(orderInfo.getResAddress());
			tvRoomNum.setText(orderInfo.getNumber());
			// Every "-" inside each date becomes "/", so the only "-" left separates the begin
			// date from the end date.
			tvRoomDate.setText(orderInfo.getBeginDate()
					.replace("-", "/") + "-"
					+ orderInfo.getEndDate().replace("-", "/"));
			if (orderInfo.getDetails() != null) {
				// The head count is the number of detail entries; for example, 3 entries show
				// "3人". It is left unset when details are null.
				tvPeopleNumber.setText(orderInfo.getDetails().size()+"人");
			}
			// A blank amount leaves the layout's own money text in place.
			if (!StringUtil.isBlank(orderInfo.getAmount())) {
				tvMoney.setText("￥" + orderInfo.getAmount());
			}
		}
		recyclerView.setFocusable(false);
	}

	// 获取订单详情
	private void getOrderListInfo(final String token, final String order_no) {
		new BaseHttpAsyncTask<Void, Void, OrderDetailResult>(this) {

			@Override
			protected void onCompleteTask(OrderDetailResult result) {
				// On success the fetched order becomes the "data" extra and initData fills the
				// header and the guest list from it.
				if (result.getCode() == 0) {
					if (result.getOrderHotelInfo() != null) {
						getIntent().putExtra("data", result.getOrderHotelInfo());
						initData();
					}
				} else {
					// With no message only a toast is shown and the page stays. With a server
					// message the page closes after the toast.
					if (StringUtil.isEmpty(result.getMsg()))
						showMyToast("服务器响应超时，请稍后再试");
					else {
						showMyToast(result.getMsg());
						finish();
					}
				}
			}

			@Override
			protected OrderDetailResult run(Void... params) {
				return HttpRequestUtil.getInstance().getOrderDetail(
						token, order_no);
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		// Both the detail row and the close button go to the hotel page and close this one.
		// A route order (no comId), or one still loading, has no hotel page to open.
		case R.id.rl_detail:
		case R.id.tv_right:
			if (orderInfo == null || StringUtil.isEmpty(orderInfo.getComId())) break;
			Intent intent = new Intent(this, HotelDetailActivity.class);
			intent.putExtra("inDate", orderInfo.getBeginDate());
			intent.putExtra("outDate", orderInfo.getEndDate());
			intent.putExtra("comId", orderInfo.getComId());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}

	}
}
