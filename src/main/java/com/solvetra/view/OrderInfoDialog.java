/*
 * Activity shown as a bottom sheet that lists an order's room price breakdown and submits the
 * order. It reads an OrderBeforeInfo and a room count from the launching intent. It fills a list
 * of per-item prices, shows the coupon and a computed total, and shrinks its window to fit the
 * list when the list fits on screen. Tapping pay builds OrderParams from the order info, the guest
 * name and phone from the intent, and the extra guest names held in
 * CreateOrderActivity.nameViewlist. It then posts the order and, on success, returns the order
 * number with result code 4096. Tapping the outer area closes it with a slide animation.
 */
package com.solvetra.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvetra.R;
import com.solvetra.activity.BaseActivity;
import com.solvetra.activity.CreateOrderActivity;
import com.solvetra.adapter.CreateOrderPriceAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.OrderBeforeInfo;
import com.solvetra.model.OrderParams;
import com.solvetra.model.OrderPersonInfo;
import com.solvetra.model.RoomPriceInfo;
import com.solvetra.result.OrderHotelResult;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 完整的价格明细
 */

public class OrderInfoDialog extends BaseActivity {
	
	RelativeLayout rlPay;
	RecyclerView recyclerView;
	TextView tv_coupon2;
	TextView tvOrderMoney2;
	TextView tvPay;
	private ObjectMapper mapper;
	private List<RoomPriceInfo> priceList;
	private CreateOrderPriceAdapter adapter;
	private SyLinearLayoutManager layoutManager;
	private OrderBeforeInfo roomInfos;
	/**
	 * Number of rooms chosen; it multiplies the price total and is sent as the order number field.
	 */
	private int choiceNum = 1;
	/**
	 * Guest list serialized into the order's contacts field; rebuilt on every pay tap.
	 */
	private List<OrderPersonInfo> personInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_order_info);
		// Window width and gravity are set before the data is loaded. initView must run before
		// initData, because initData writes into the found views.
		setFullScreenWith();
		initView();
		bindView();
		initData();
	}



	/**
	 * 初始化View
	 */
	private void initView() {
		tv_coupon2 = (TextView) findViewById(R.id.tv_coupon2);
		tvOrderMoney2 = (TextView) findViewById(R.id.tv_order_money2);
		tvPay = (TextView) findViewById(R.id.tv_pay);
		rlPay = (RelativeLayout) findViewById(R.id.rl_pay);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
	}

	private void bindView() {

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		personInfos = new ArrayList<>();
		mapper = new ObjectMapper();
		// 接收上个页面传递过来的参数
		roomInfos = (OrderBeforeInfo) getIntent().getSerializableExtra("roomInfos");
		// Defaults to 1 when the intent carries no count.
		choiceNum = getIntent().getIntExtra("choiceNum", 1);
		priceList = new ArrayList<>();
		// Without roomInfos the list, texts and height are left untouched, but the click listeners
		// are still attached.
		if(roomInfos != null) {
			if (roomInfos.getDetails() != null) {
				priceList.addAll(roomInfos.getDetails());
			}
			layoutManager = new SyLinearLayoutManager(this);
			recyclerView.setLayoutManager(layoutManager);
			adapter = new CreateOrderPriceAdapter(priceList, choiceNum, roomInfos.getResProName(), roomInfos.getDuration());
			recyclerView.setAdapter(adapter);
			recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
			tv_coupon2.setText("已使用优惠券：" +roomInfos.getCoupon() + "元");
			// The coupon line is hidden only for a numeric value equal to 0; an empty or
			// non-numeric coupon keeps it visible.
			if(!StringUtil.isEmpty(roomInfos.getCoupon()) && StringUtil.isNumeric(roomInfos.getCoupon()) && Integer.parseInt(roomInfos.getCoupon()) == 0){
				tv_coupon2.setVisibility(View.GONE);
			}else{
				tv_coupon2.setVisibility(View.VISIBLE);
			}
			tvOrderMoney2.setText("￥" + getRoomTotlePrice(choiceNum)+"元");

			// The window is resized only when the list fits on screen; otherwise its height is
			// left as is.
			if (!isShowMaxHeight()) {
				setNormalHeight();
			}
		}
		rlPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
			}
		});
		tvPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderParams params = new OrderParams();
				params.setToken(readPreference("token"));
				params.setCom_id(roomInfos.getComId());
				params.setPro_id(roomInfos.getResProId());
				params.setCoupon_id(roomInfos.getCouponId());
				// The room count is sent as a string.
				params.setNumber(choiceNum + "");
				params.setBegin_date(roomInfos.getBeginDate());
				params.setEnd_date(roomInfos.getEndDate());
				OrderPersonInfo info = new OrderPersonInfo();
				String firstname = getIntent().getStringExtra("firstname");
				String phone = getIntent().getStringExtra("phone");
				// The primary guest name comes from the intent, not from this screen, so a blank
				// name stops the submission here.
				if(StringUtil.isBlank(firstname)){
					showMyToast("入住人不能为空");
				}else{
					info.setName(firstname);
					if(StringUtil.isPhoneNumber(phone)){
						info.setPhone(phone);
						// 每次提交都重新收集入住人
						personInfos.clear();
						// The primary guest is always first in the list, followed by the extra
						// guests in view order.
						personInfos.add(info);
						boolean flag = false;
						// Each extra guest reuses the primary phone; the first blank name stops
						// the loop and blocks the submission.
						for(TextView tv : CreateOrderActivity.nameViewlist){
							OrderPersonInfo info2 = new OrderPersonInfo();
							if(StringUtil.isBlank(tv.getText().toString().trim())){
								flag = true;
								break;
							}else{
								info2.setName(tv.getText().toString().trim());
								info2.setPhone(phone);
								personInfos.add(info2);
							}
						}
						if(flag){
							showMyToast("入住人不能为空");
						}else {
							try {
								// Serializes the list to a JSON array string. If serialization
								// throws, contacts stays unset but the order is still sent.
								params.setContacts(mapper.writeValueAsString(personInfos));
							} catch (JsonProcessingException e) {
								e.printStackTrace();
							}
							createOrder(params);
						}
					}else{
						showMyToast("手机号不正确");
					}
				}


			}
		});
	}

	/**
	 * 判断是否原生高度，还是设置最大高度
	 * @return true:最大高度，false：原生高度
	 */
	private boolean isShowMaxHeight() {
		// 获取屏幕高度
		DisplayMetrics dm = new DisplayMetrics();
		// Fills the metrics from the default display so that heightPixels holds the real screen
		// height.
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		// 获取该布局实际高度
		int size = priceList.size();
		// 每一行的高度为50dp，另加51dp
		int mHeight = Util.dip2px(this, 50) * size + Util.dip2px(this, 51);
		// Example: 10 rows give 10×50dp + 51dp = 551dp in pixels. If that is at least the screen
		// height, the list is treated as too tall.
		if (screenHeight <= mHeight) {
			return true;
		}
		return false;
	}

	/**
	 * 设置为最大高度
	 */
	private void setMaxHeight() {
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// 设置高度
		DisplayMetrics dm = new DisplayMetrics();
		lp.height = dm.heightPixels;
		getWindow().setAttributes(lp);
	}

	/**
	 * 设置为原生高度
	 */
	private void setNormalHeight() {
		// Uses the same 50dp-per-row plus 51dp formula as isShowMaxHeight; both must change
		// together.
		int size = priceList.size();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// 设置高度
		lp.height = Util.dip2px(this, 50) * size + Util.dip2px(this, 51);
		getWindow().setAttributes(lp);
	}

	/**
	 * 根据用户选择的房数，获取到订单总额
	 */
	private String getRoomTotlePrice(int chosenNum) {
		// Sums the detail prices, multiplies by the room count, subtracts a numeric coupon and
		// clamps at 0. Example: prices 200 and 300 with 2 rooms and coupon "50" give 500 × 2 − 50
		// = 950.
		int totlePrice = 0;
		if (roomInfos.getDetails() != null && roomInfos.getDetails().size() > 0) {
			for (int i = 0, len = roomInfos.getDetails().size(); i < len; i++) {
				int price = 0;
				try {
					// A price that is not an integer counts as 0 and shows a toast, once for each
					// bad entry.
					price = Integer.parseInt(roomInfos.getDetails().get(i).getPrice());
				} catch (NumberFormatException e) {
					showMyToast("未知错误");
				}
				totlePrice = totlePrice + price;
			}
			totlePrice = totlePrice * chosenNum;
			// A non-numeric or empty coupon is ignored instead of failing the parse.
			if (StringUtil.isNumeric(roomInfos.getCoupon())) {
				totlePrice = totlePrice - Integer.parseInt(roomInfos.getCoupon());
			}

			// A coupon larger than the subtotal would make the total negative, so it is floored at
			// 0.
			if (totlePrice < 0) {
				totlePrice = 0;
			}
		}
		return String.valueOf(totlePrice);
	}

	/**
	 * 让Activity铺平
	 */
	private void setFullScreenWith() {
		// Stretches the window to the full screen width and docks it at the bottom.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// 设置宽度
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		lp.width = dm.widthPixels;
		getWindow().setAttributes(lp);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * 创建订单
	 */
	private void createOrder(final OrderParams param) {
		new BaseHttpAsyncTask<Void, Void, OrderHotelResult>(this) {

			@Override
			protected void onCompleteTask(OrderHotelResult result) {
				if (result.getCode() == 0) {
					// A code 0 result without order info leaves the screen open without any
					// message.
					if (result.getOrderInfo() != null) {
						Intent intent = new Intent();
						intent.putExtra("orderNo", result.getOrderInfo().getOrderNo());
						// The caller gets the order number under "orderNo" with result code 4096.
						setResult(4096, intent);
						finish();
					}
				} else {
					// A blank server message is replaced by a generic connection error.
					if (StringUtil.isBlank(result.getMsg())) {
						showMyToast("服务器连接异常，稍后再试");
					} else {
						showToast(result.getMsg());
					}
				}
			}

			@Override
			protected OrderHotelResult run(Void... params) {
				return HttpRequestUtil.getInstance().createOrder(param);
			}
		}.execute();
	}
}
