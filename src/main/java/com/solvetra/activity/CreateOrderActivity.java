/*
 * Runs the order-confirmation screen for a hotel stay: it shows the stay details passed in the
 * "roomInfos" extra, collects one guest name per room plus a phone, submits the order and then
 * drives payment. Changing the room count re-fetches the pre-order info, then rebuilds the extra
 * name rows and the total. Paying goes either through createOrder here or through OrderInfoDialog,
 * whose result hands back an order number. Either way, pay(type) calls payOrder, and the payment
 * screen's result lands in onActivityResult. The total, the stored orderNo and the static name-row
 * list are shared state across these steps.
 */
package com.solvetra.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvetra.R;
import com.solvetra.adapter.CreateOrderPriceAdapter;
import com.solvetra.adapter.DateArrayAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.inteface.JoinTogetherListener;
import com.solvetra.inteface.PayListener;
import com.solvetra.model.OrderBeforeInfo;
import com.solvetra.model.OrderHotelInfo;
import com.solvetra.model.OrderParams;
import com.solvetra.model.OrderPersonInfo;
import com.solvetra.model.RoomPriceInfo;
import com.solvetra.result.OrderBeforeResult;
import com.solvetra.result.OrderHotelResult;
import com.solvetra.util.LogUtil;
import com.solvetra.util.StringUtil;
import com.solvetra.view.OrderInfoDialog;
import com.solvetra.view.OrderTypeDialog;
import com.solvetra.view.SyLinearLayoutManager;
import com.solvetra.view.WheelTwoColumnDialog;
import com.pingplusplus.android.Pingpp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 提交订单页
 *
 */
public class CreateOrderActivity extends BaseActivity implements View.OnClickListener, PayListener, JoinTogetherListener {
	private TextView tvLeft, tvTitle, tvPay, tvRoomNum, tvJoinDate, tvEndDate, tvStayTime, tvPeopleName, tvHotelName,
			tvCoupon, tvOrderMoney;
	private RelativeLayout rlPay, rlRoomNum, rlInfo;
	private LinearLayout llOrderMoney, llName;
	private PopupWindow orderInfoWindow;
	private ObjectMapper mapper;
	private SyLinearLayoutManager layoutManager;
	private List<RoomPriceInfo> priceList;
	private CreateOrderPriceAdapter adapter;
	// 房间数，时间 优惠券等相关信息
	private OrderBeforeInfo roomInfos;
	private String orderNo;
	// 入住人信息
	private List<OrderPersonInfo> personInfos;
	private OrderHotelInfo orderHotelInfo;
	// 入住人
	private EditText etName, etPhone;
	/**
	 * Number of rooms chosen; it starts at one and changes only after the server confirms enough
	 * rooms are free.
	 */
	private int choiceNum = 1;
	/**
	 * Holds the name fields for rooms two and up, in order. It is static, so a later instance of
	 * this screen may refill it; onDestroy clears it only when its first view belongs to that
	 * instance.
	 */
	public static List<TextView> nameViewlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_order);
		initViews();
		bindViews();
		initData();
	}

	private void initViews() {
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		llOrderMoney = (LinearLayout) findViewById(R.id.ll_order_money);
		rlPay = (RelativeLayout) findViewById(R.id.rl_pay);
		tvPay = (TextView) findViewById(R.id.tv_pay);
		rlRoomNum = (RelativeLayout) findViewById(R.id.rl_room_num);
		tvRoomNum = (TextView) findViewById(R.id.tv_room_num);
		tvJoinDate = (TextView) findViewById(R.id.tv_join_date);
		tvEndDate = (TextView) findViewById(R.id.tv_end_date);
		tvStayTime = (TextView) findViewById(R.id.tv_stay_time);
		rlInfo = (RelativeLayout) findViewById(R.id.rl_info);
		tvPeopleName = (TextView) findViewById(R.id.tv_people_name);
		tvHotelName = (TextView) findViewById(R.id.tv_hotel_name);
		tvCoupon = (TextView) findViewById(R.id.tv_coupon);
		tvOrderMoney = (TextView) findViewById(R.id.tv_order_money);
		llName = (LinearLayout) findViewById(R.id.ll_name);
		etName = (EditText) findViewById(R.id.et_people_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
	}

	private void bindViews() {
		tvLeft.setOnClickListener(this);
		llOrderMoney.setOnClickListener(this);
		tvPay.setOnClickListener(this);
		rlRoomNum.setOnClickListener(this);
	}

	private void initData() {
		tvTitle.setText("创建订单");
		mapper = new ObjectMapper();
		personInfos = new ArrayList<OrderPersonInfo>();
		nameViewlist = new ArrayList<TextView>();
		// Every section below reads roomInfos, so if the extra is missing the views keep their
		// layout text.
		roomInfos = (OrderBeforeInfo) this.getIntent().getSerializableExtra("roomInfos");
		// 数据赋值
		if (null != roomInfos) {
			String inDate = roomInfos.getBeginDate();
			// Shows each date from its sixth character on; a string of five characters or fewer
			// leaves the view unchanged.
			if (inDate.length() > 5) {
				tvJoinDate.setText("入住时间：" + inDate.substring(5));
			}
			String outDate = roomInfos.getEndDate();
			if (outDate.length() > 5) {
				tvEndDate.setText("离店时间：" + outDate.substring(5));
			}
			tvStayTime.setText(roomInfos.getDuration() + "晚");
			tvHotelName.setText(roomInfos.getResName());
			tvCoupon.setText("已使用优惠券：" + roomInfos.getCoupon() + "元");
			// The coupon line is hidden only when the coupon is a number equal to zero; an empty
			// or non-numeric coupon still shows it.
			if (!StringUtil.isEmpty(roomInfos.getCoupon()) && StringUtil.isNumeric(roomInfos.getCoupon())
					&& Integer.parseInt(roomInfos.getCoupon()) == 0) {
				tvCoupon.setVisibility(View.GONE);
			} else {
				tvCoupon.setVisibility(View.VISIBLE);
			}

			tvOrderMoney.setText("￥" + getRoomTotlePrice(choiceNum) + "元");
		}
	}

	/**
	 * Needs roomInfos to be non-null. Sums every detail price, multiplies by the room count,
	 * subtracts a numeric coupon and floors at zero. For example, prices "200" and "300" with num
	 * 2 and coupon "50" give (200+300)*2-50 = 950. A price that does not parse counts as 0 and
	 * shows a toast. With no details the result is "0", whatever the coupon.
	 */
	public String getRoomTotlePrice(int num) {
		int totlePrice = 0;
		if (null != roomInfos.getDetails() && roomInfos.getDetails().size() > 0) {
			int size = roomInfos.getDetails().size();
			for (RoomPriceInfo info : roomInfos.getDetails()) {
				int price = 0;
				try {
					price = Integer.parseInt(info.getPrice());
				} catch (NumberFormatException e) {
					showMyToast("未知错误");
				}
				totlePrice += price;
			}
			totlePrice *= num;
			if (StringUtil.isNumeric(roomInfos.getCoupon())) {
				totlePrice -= Integer.parseInt(roomInfos.getCoupon());
			}
			if (totlePrice < 0) {
				totlePrice = 0;
			}
		}

		return String.valueOf(totlePrice);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			this.finish();
			break;
		case R.id.ll_order_money:
			Intent intent = new Intent(this, OrderInfoDialog.class);
			intent.putExtra("roomInfos", roomInfos);
			intent.putExtra("choiceNum", choiceNum);
			intent.putExtra("firstname", etName.getText().toString().trim());
			intent.putExtra("phone", etPhone.getText().toString().trim());
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
			break;
		case R.id.tv_pay:
			//友盟统计
			MobclickAgent.onEvent(this, "Create_Order_pay");
			// The request takes its ids, coupon and dates from roomInfos, so after a room-count
			// change it uses the refreshed values.
			OrderParams params = new OrderParams();
			params.setToken(readPreference("token"));
			params.setCom_id(roomInfos.getComId());
			params.setPro_id(roomInfos.getResProId());
			params.setCoupon_id(roomInfos.getCouponId());
			params.setNumber(choiceNum + "");
			params.setBegin_date(roomInfos.getBeginDate());
			params.setEnd_date(roomInfos.getEndDate());

			// The first guest comes from the main fields. Validation stops at the first failure,
			// before anything is sent.
			OrderPersonInfo info = new OrderPersonInfo();
			if (StringUtil.isBlank(etName.getText().toString().trim())) {
				showMyToast("入住人不能为空");
				return;
			}
			info.setName(etName.getText().toString().trim());
			if (!StringUtil.isPhoneNumber(etPhone.getText().toString())) {
				showMyToast("手机号不正确");
				return;
			}
			info.setPhone(etPhone.getText().toString().trim());
			// The list is rebuilt on each tap, so repeated taps do not pile up guests.
			personInfos.clear();
			personInfos.add(info);
			boolean flag = false;
			// Each extra room's guest takes the main phone number. One blank name aborts the whole
			// submit and empties the list.
			for (TextView tv : nameViewlist) {
				OrderPersonInfo info1 = new OrderPersonInfo();
				if (StringUtil.isBlank(tv.getText().toString().trim())) {
					flag = true;
					break;
				}
				info1.setName(tv.getText().toString().trim());
				info1.setPhone(etPhone.getText().toString().trim());
				personInfos.add(info1);
			}
			if (flag) {
				showMyToast("入住人不能为空");
				personInfos.clear();
				return;
			}
			try {
				params.setContacts(mapper.writeValueAsString(personInfos));
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
			createOrder(params);
			break;
		case R.id.rl_room_num:
			// maxRoom caps the choices offered in the wheel.
			getRoomNumDialog(roomInfos.getMaxRoom());
			break;
		}
	}

	private void getRoomNumDialog(String num) {
		final WheelTwoColumnDialog dialog;
		View v;
		final WheelView wvDay;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = inflater.inflate(R.layout.dialog_age_layout, null);
		wvDay = (WheelView) v.findViewById(R.id.wv_day);
		// If num is numeric, the wheel lists "1" up to that count; "3" gives 1, 2, 3, and "0"
		// gives an empty wheel. Otherwise it falls back to five choices.
		String[] months = new String[0];

		if (StringUtil.isNumeric(num)) {
			months = new String[Integer.parseInt(num)];
			for (int i = 0; i < months.length; i++) {
				months[i] = (i + 1) + "";
			}
		} else {
			months = new String[] { "1", "2", "3", "4", "5" };
		}
		wvDay.setViewAdapter(new DateArrayAdapter(this, months, 0));
		dialog = new WheelTwoColumnDialog(this, R.style.Dialog_Fullscreen, v);
		dialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel is zero-based, so index 2 means three rooms. The new count is checked
				// against fresh server data before it is applied.
				int dayIndex = wvDay.getCurrentItem(); // 选中的房间数索引
				dialog.dismiss();
				getOrderBeforeInfo(readPreference("token"), roomInfos.getComId(), roomInfos.getResProId(),
						roomInfos.getBeginDate(), roomInfos.getEndDate(), (dayIndex + 1) + "");
			}
		});
	}

	private void getOrderBeforeInfo(final String token, final String com_id, final String pro_id,
			final String begin_date, final String end_date, final String num) {
		new BaseHttpAsyncTask<Void, Void, OrderBeforeResult>(this) {
			@Override
			protected void onCompleteTask(OrderBeforeResult result) {
				// On code 0 the fresh info replaces roomInfos even if the chosen count is then
				// rejected. The change is accepted when maxRoom is not numeric or is at least the
				// selection. For example, maxRoom "3" with 4 selected shows the shortage toast and
				// keeps the old count.
				if (result.getCode() == 0) {
					if (null != result.getOrderBeforeInfo()) {
						roomInfos = result.getOrderBeforeInfo();
						String roomNum = result.getOrderBeforeInfo().getMaxRoom();
						int selectedNum = Integer.parseInt(num);
						if (!StringUtil.isNumeric(roomNum) || Integer.parseInt(roomNum) >= selectedNum) {
							choiceNum = selectedNum;
							tvRoomNum.setText(num + "间");
							// The first room uses the main name field, so only count-1 extra rows
							// are added; three rooms give two rows.
							addNameView(choiceNum - 1);
							tvOrderMoney.setText("￥" + getRoomTotlePrice(choiceNum) + "元");
						} else {
							showMyToast("房间数量不足");
						}

					}
				} else {
					if (StringUtil.isBlank(result.getMsg())) {
						showMyToast("服务器超时，请稍后再试");
					} else {
						showMyToast(result.getMsg());
					}
				}
			}

			@Override
			protected OrderBeforeResult run(Void... params) {
				return HttpRequestUtil.getInstance().getOrderBeforeInfo(token, com_id, pro_id, begin_date, end_date);
			}
		}.execute();
	}

	/**
	 * Clears the shared name list, the collected guests and the container before inflating count
	 * rows. A negative count leaves everything as it was.
	 */
	private void addNameView(int count) {
		if (count >= 0) {
			personInfos.clear();
			nameViewlist.clear();
			llName.removeAllViews();
			for (int i = 0; i < count; i++) {
				View view = LayoutInflater.from(this).inflate(R.layout.item_room_number, null);
				// Each row's name field is kept so the pay handler can read it.
				TextView tvName = (TextView) view.findViewById(R.id.et_people_name);
				nameViewlist.add(tvName);
				llName.addView(view);
			}
		}
	}

	// 创建订单
	private void createOrder(final OrderParams param) {
		new BaseHttpAsyncTask<Void, Void, OrderHotelResult>(this) {
			@Override
			protected void onCompleteTask(OrderHotelResult result) {
				if (result.getCode() == 0) {
					if (null != result.getOrderInfo()) {
						// orderNo is what pay(type) later passes to payOrder.
						orderHotelInfo = result.getOrderInfo();
						orderNo = result.getOrderInfo().getOrderNo();
						// A zero total means the coupon covers the order, so no payment channel is
						// offered; only a toast is shown.
						if (getRoomTotlePrice(choiceNum).equals("0")) {
							showMyToast("优惠券支付");
						} else {
							showPayDialog();
						}
					}

				} else {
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

	private void showPayDialog() {
		// Any open order-info popup is closed before the payment-type dialog appears.
		if (orderInfoWindow != null && orderInfoWindow.isShowing()) {
			orderInfoWindow.dismiss();
		}
		OrderTypeDialog dialog = new OrderTypeDialog(this);
		dialog.show();
	}

	private void payOrder(final String channel, final String orderNo) {
		// Posts the channel, order number and saved token, and expects a JSON body back.
		new BaseHttpAsyncTask<Void, Void, String>(this, true) {
			@Override
			protected void onCompleteTask(String result) {
				if (null != tvTitle) {
					JSONTokener jsonTokener = new JSONTokener(result);
					JSONObject jb = null;
					String err = "";
					String data = "";
					try {
						jb = new JSONObject(jsonTokener);

						// The response carries "Err", "Items" and "Msg". "Items" is the charge
						// passed to the payment screen. If a field is missing, err stays "" and
						// the error branch runs; a body that does not parse shows nothing.
						err = jb.getString("Err");
						data = jb.getString("Items");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// An "Err" of "0" means "Items" holds the charge.
					if (err.equals("0")) {
						LogUtil.d("data", data);
						Intent intent = new Intent();
						String packageName = getPackageName();
						// The payment screen is addressed by an explicit class name under this
						// app's package. The charge goes under the Pingpp extra key, and
						// Pingpp.REQUEST_CODE_PAYMENT routes the result back to onActivityResult.
						ComponentName componentName = new ComponentName(packageName, packageName
								+ ".wxapi.WXPayEntryActivity");
						intent.setComponent(componentName);
						Log.d("data", data);
						intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
						startActivityForResult(intent, Pingpp.REQUEST_CODE_PAYMENT);
					} else if (null != jb) {
						try {
							// On failure, "Msg" is itself a JSON string whose "message" field
							// becomes the toast.
							JSONObject object = new JSONObject(jb.getString("Msg"));
							showMyToast(object.getString("message"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			}

			@Override
			protected String run(Void... params) {
				return HttpRequestUtil.getInstance().payOrder(channel, orderNo, readPreference("token"));
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				// The payment screen reports its outcome as the "pay_result" string; only
				// "success" counts as paid.
				String result = data.getExtras().getString("pay_result");
				if (result.equals("success")) {
					showMyToast("付款完成！");
					// Opens the order detail with the stored order info, then closes this screen
					// so back navigation does not return to a paid order.
					Intent intent = new Intent(this, OrderDetailActivity.class);
					intent.putExtra("data", orderHotelInfo);
					// an order made from OrderInfoDialog is known here by its number alone
					intent.putExtra("orderId", orderNo);
					intent.putExtra("flag", "paySuccess");
					startActivity(intent);
					this.finish();
				} else {
					showMyToast("付款未完成");
				}

			} else if (resultCode == Activity.RESULT_CANCELED) {
				showMyToast("付款未完成");
			} else {
				// Any result code other than OK or CANCELED lands here.
				showMyToast("An invalid Credential was submitted.");
			}
		}
		// Request code 2 is the OrderInfoDialog started from the price row; result 4096 means it
		// created an order itself.
		if (requestCode == 2 && resultCode == 4096) {
			orderNo = data.getStringExtra("orderNo");
			orderHotelInfo = null;
			// The same zero-total rule as in createOrder decides between the coupon toast and the
			// payment-type dialog.
			if (getRoomTotlePrice(choiceNum).equals("0")) {
				showMyToast("优惠券支付");
			} else {
				// 支付dialog
				OrderTypeDialog dialog = new OrderTypeDialog(this);
				dialog.show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The context check keeps this instance from clearing rows that a newer instance of this
		// screen has put in the static list.
		if (null != nameViewlist && !nameViewlist.isEmpty() && nameViewlist.get(0).getContext() == this) {
			nameViewlist.clear();
		}
	}

	@Override
	public void pay(String type) {
		// Called with the chosen channel; it relies on orderNo already being set by createOrder or
		// by the OrderInfoDialog result.
		payOrder(type, orderNo);
	}

	@Override
	public void joinTogther(int position) {
		// Any position simply closes this screen.
		this.finish();
	}

}
