/*
 * Binds each MineTrip order to a trip row: order details, a lucky-money discount derived from
 * price, headcount and amount, trip status, route, dates, picture, and a pay-state label with
 * matching buttons and background. Rows reuse inflated views through a ViewHolder kept in the view
 * tag, so each varying field is set again on every bind. The cancel button opens a bottom dialog
 * whose confirm button runs cancelOrder in the background; on success the list changes in place
 * and another order tab reloads its trips. The pay and contact buttons start other screens through
 * the context, which must be an Activity.
 */
package com.solvetra.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.activity.AllTripFragment;
import com.solvetra.activity.MainSlidingActivity;
import com.solvetra.activity.MyOrderActivity;
import com.solvetra.activity.OrderPayActivity;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.MineTrip;
import com.solvetra.model.Order;
import com.solvetra.result.BaseResult;
import com.solvetra.util.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 我的行程
 */
public class TripListAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater = null;
	/**
	 * Also cast to Activity for startActivityForResult and the display metrics, and to the host
	 * types in getmFragments.
	 */
	private Context mContext;
	/**
	 * Held by reference from the caller and changed in place by cancelOrder, which sets a pay
	 * status or removes an entry.
	 */
	private List<MineTrip> mList = null;
	/**
	 * Pay-status filter of the tab this adapter serves; after a successful cancel, cancelOrder
	 * changes the list only for "" (marks the order closed) and "0" (removes it).
	 */
	private String mPayStatus;

	/**
	 * The context is the host activity: MyOrderActivity, or MainSlidingActivity holding
	 * MyOrderFragment.
	 */
	public TripListAdapter(Context context, List<MineTrip> list,
			String payStatus) {
		this.mList = list;
		this.mContext = context;
		mPayStatus = payStatus;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getItem and getView are not reached.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates the layout once and caches its views in a ViewHolder tag; a recycled
		// row takes the holder back, so every value below must be written again to replace the
		// previous order's.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_listview_my_trip, null);
			holder.travelName = (TextView) convertView
					.findViewById(R.id.tv_travel_name);
			holder.travelPrice = (TextView) convertView
					.findViewById(R.id.tv_travel_price);
			holder.count = (TextView) convertView
					.findViewById(R.id.tv_count);
			holder.factPay = (TextView) convertView
					.findViewById(R.id.tv_fact_pay);
			holder.briefPic = (ImageView) convertView
					.findViewById(R.id.iv_brief_pic);
			holder.btnCancelOrder = (Button) convertView
					.findViewById(R.id.btn_order_cancel);
			holder.btnContact= (Button) convertView
					.findViewById(R.id.btn_contact);
			holder.btnInsteadPay = (Button) convertView
					.findViewById(R.id.btn_instead_pay);
			holder.btnPay = (Button) convertView
					.findViewById(R.id.btn_pay);
			holder.tvWaitPay = (TextView) convertView
					.findViewById(R.id.tv_wait_pay);
			holder.tvOrderNo = (TextView) convertView
					.findViewById(R.id.tv_order_no);
			holder.tvOrderCreateNo = (TextView) convertView
					.findViewById(R.id.tv_order_create_date);
			holder.layoutOrderInfo = (LinearLayout) convertView
					.findViewById(R.id.layout_order_info);
			holder.tvTheme = (TextView) convertView
					.findViewById(R.id.theme);
			holder.tvStuts = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.tvFrom = (TextView) convertView
					.findViewById(R.id.tv_from);
			holder.tvTo = (TextView) convertView
					.findViewById(R.id.tv_to);
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_date);
			holder.tvDuration = (TextView) convertView
					.findViewById(R.id.tv_duration);
			holder.tvLuckyMoney = (TextView)convertView
					.findViewById(R.id.tv_lucky_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvOrderNo.setText("订单号：" + mList.get(position).getOrderId());
		holder.tvOrderCreateNo.setText("下单时间：" + mList.get(position).getOrderDate());
		holder.travelName.setText(mList.get(position).getTitle());
		holder.travelPrice.setText("¥" + mList.get(position).getOrderPrice());
		holder.factPay.setText("¥" + mList.get(position).getAmount());
		holder.count.setText(mList.get(position).getOrderNumber());

		// Amount, unit price and headcount must parse as numbers; Double.parseDouble throws
		// NumberFormatException on anything else.
		double amount=Double.parseDouble(mList.get(position).getAmount());
		double orderPrice=Double.parseDouble(mList.get(position).getOrderPrice());
		double totalPrice=Double.parseDouble(mList.get(position).getOrderNumber());
		
		// Lucky money is the gap between the list total (headcount × unit price) and the amount
		// paid, rounded to cents; price 99.9, count 3, paid 280 gives |280 − 299.7| = 19.7, shown
		// as 红包抵 ¥19.7 because #.## drops trailing zeros.
		Double luckyMoney=Math.round(Math.abs(amount-totalPrice*orderPrice)*100)/100.0;
		
		//保留2位小数  
		 DecimalFormat df = new DecimalFormat("#.##");  
		 
		// A zero gap hides the label, e.g. paying 398 for 2 × 199; any nonzero gap shows it.
		if (luckyMoney==0) {
			holder.tvLuckyMoney.setVisibility(View.GONE);
		}else {
			holder.tvLuckyMoney.setVisibility(View.VISIBLE);
		}
		
		holder.tvLuckyMoney.setText("红包抵 ¥"+df.format(luckyMoney));
		holder.tvTheme.setText(mList.get(position).getTheme());
		
		// Movement status 1 and 2 both show 进行中 (in progress) in the same colour and 3 shows 已结束
		// (ended); other values set neither text nor colour here.
		String status=mList.get(position).getMovementStatus();
		
		if (status.equals("1")) {
			holder.tvStuts.setText("进行中");
			holder.tvStuts.setBackgroundColor(mContext.getResources().getColor(R.color.invite_status_accept_me));
		}else if (status.equals("2")) {
			holder.tvStuts.setText("进行中");
			holder.tvStuts.setBackgroundColor(mContext.getResources().getColor(R.color.invite_status_accept_me));
		}else if (status.equals("3")) {
			holder.tvStuts.setText("已结束");
			holder.tvStuts.setBackgroundColor(mContext.getResources().getColor(R.color.line_grey));
		}
		
		holder.tvFrom.setText(mList.get(position).getFrom());
		holder.tvTo.setText(mList.get(position).getTo());
		// Shows characters 5–9 of the start and end dates joined by '/', so both strings need at
		// least ten characters or substring throws.
		holder.tvDate.setText(mList.get(position).getStartDate()
				.substring(5, 10)
				+ "/"
				+ mList.get(position).getEndDate()
						.substring(5, 10));
		holder.tvDuration.setText(mList.get(position)
				.getDuration());
		// The size parameter is appended with '&', so the image URL is expected to carry a query
		// string already.
		UrlImageViewHelper.setUrlDrawable(holder.briefPic, mList.get(position)
				.getImg().getUrl()
				+ "&size=360x240");
		//0待付款  1已付款
		if (mList.get(position).getPayStatus().equals("1")) {
			// A blank traveller field adds 信息未补全 (information incomplete) to the paid label.
			if (StringUtil.isBlank(mList.get(position).getTraveller())) {
				holder.tvWaitPay
				.setText("已付款 信息未补全");
			}else {
				holder.tvWaitPay
				.setText("已付款");
			}

			// Paid orders offer only the contact button; each pay-state branch sets all four
			// buttons so a recycled row shows only its own state's buttons.
			holder.btnInsteadPay.setVisibility(View.GONE);
			holder.btnPay.setVisibility(View.GONE);
			holder.btnCancelOrder.setVisibility(View.GONE);
			holder.btnContact.setVisibility(View.VISIBLE);
			holder.layoutOrderInfo.setBackgroundColor(mContext.getResources().getColor(R.color.my_order_status_paid));
		}else if(mList.get(position).getPayStatus().equals("0")){
			if (StringUtil.isBlank(mList.get(position).getTraveller())) {
				holder.tvWaitPay
				.setText("待付款 信息未补全");
			}else {
				holder.tvWaitPay
				.setText("待付款");
			}
			
			// Unpaid orders offer pay and cancel, and hide contact.
			holder.btnContact.setVisibility(View.GONE);
			holder.btnInsteadPay.setVisibility(View.GONE);
			holder.btnPay.setVisibility(View.VISIBLE);
			holder.btnCancelOrder.setVisibility(View.VISIBLE);
			holder.layoutOrderInfo.setBackgroundColor(mContext.getResources().getColor(R.color.my_order_status_obligation));
		}else {
			// Any pay status other than 0 or 1, including the -1 written by cancelOrder, shows
			// 交易关闭 (transaction closed) with only the contact button.
			holder.tvWaitPay
			.setText("交易关闭");
			
			holder.btnContact.setVisibility(View.VISIBLE);
			holder.btnInsteadPay.setVisibility(View.GONE);
			holder.btnPay.setVisibility(View.GONE);
			holder.btnCancelOrder.setVisibility(View.GONE);
			holder.layoutOrderInfo.setBackgroundColor(mContext.getResources().getColor(R.color.my_order_status_closed));
		}

		// Listeners are replaced on each bind, so a click acts on the position this row was last
		// bound to.
		holder.btnCancelOrder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showModifyPhotoDialog(position);

			}
		});
		
		holder.btnPay.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The pay screen gets the order id, stored amount and headcount (for the travellers
				// after payment), with lucky money fixed at "0". Its result returns to the host
				// activity under request code 2.
				MineTrip order = mList.get(position);
				Intent intent = new Intent(mContext, OrderPayActivity.class);
				Order o = new Order();
				o.setOrderId(order.getOrderId());
				o.setAmount(order.getAmount());
				o.setCount(order.getOrderNumber());
				o.setLuckyoney("0");
				intent.putExtra("order", o);
				((Activity) mContext)
						.startActivityForResult(intent, 2);
			}
		});
		
		holder.btnContact.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the fixed number filled in; the user still
				// places the call.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:4000-000-000"));
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Builds a bottom-anchored confirm dialog for cancelling the order at position; only its
	 * confirm button reaches cancelOrder, after dismissing the dialog.
	 */
	private void showModifyPhotoDialog(final int position) {
		final Dialog getPic = new Dialog(mContext, R.style.dialog_modifyphoto);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_del_like, null);

		Button btnDelLike = (Button) layout.findViewById(R.id.btn_del_like);
		btnDelLike.setText("取消订单");

		btnDelLike.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getPic != null) {
					getPic.dismiss();
				}
				cancelOrder(position);
			}
		});

		Button btnCancel = (Button) layout.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getPic != null) {
					getPic.dismiss();
				}
			}

		});

		getPic.setContentView(layout);
		// Touching outside does not close it, so the user must choose one of the two buttons.
		getPic.setCanceledOnTouchOutside(false);

		Window dialogWindow = getPic.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeigh = dm.heightPixels;
		// The dialog spans the full screen width and 26% of its height, truncated; a
		// 1920-pixel-high screen gives 499 pixels.
		lp.width = (int) (screenWidth);
		lp.height = (int) (screenHeigh * 0.26);
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.dialog_style);
		getPic.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		getPic.show();
	}

	/**
	 * Sends the cancel request for the order at position on a background task; onCompleteTask then
	 * updates this list and a sibling tab according to mPayStatus.
	 */
	private void cancelOrder(final int position) {
		new BaseHttpAsyncTask<Void, Void, BaseResult>(
				mContext, true) {

			@Override
			protected void onCompleteTask(BaseResult result) {
				if (result.getCode() == 0) {
					Toast.makeText(mContext, "取消订单成功！", Toast.LENGTH_SHORT).show();
					// All-orders tab: the order stays with pay status -1, which getView renders as
					// closed, and the tab at index 1 reloads its trips.
					if (mPayStatus.equals("")) {
						MineTrip tmpJoin = mList.get(position);
						tmpJoin.setPayStatus("-1");
						notifyDataSetChanged();
						
						((AllTripFragment)getmFragments().get(1)).getMineTrips(false);
					}
					// Unpaid tab: the cancelled order leaves the list and the tab at index 0
					// reloads its trips.
					if (mPayStatus.equals("0")) {
						mList.remove(position);
						notifyDataSetChanged();
						
						((AllTripFragment)getmFragments().get(0)).getMineTrips(false);
					}

				} else {
					// A nonzero code shows the server's message, or a fixed failure text when that
					// message is empty.
					if (StringUtil.isEmpty(result.getMsg())) {
						Toast.makeText(mContext, "取消订单失败！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}

			}

			@Override
			protected BaseResult run(Void... params) {
				// Uses the position captured when the row was bound, reading the order id when the
				// request runs.
				return HttpRequestUtil.getInstance().cancelOrder(
						 mList.get(position).getOrderId());
			}

			@Override
			protected void onError() {

			}
		}.execute();
	}

	/**
	 * The order tabs of the host: MyOrderActivity's, or those of MainSlidingActivity's
	 * MyOrderFragment.
	 */
	private List<Fragment> getmFragments() {
		// Any host other than MyOrderActivity is cast to MainSlidingActivity, so a context of
		// another type throws ClassCastException.
		if (mContext instanceof MyOrderActivity) {
			return ((MyOrderActivity) mContext).getmFragments();
		}
		return ((MainSlidingActivity) mContext).myOrderFragment.getmFragments();
	}

	/**
	 * Per-row cache of looked-up views, stored in the row view's tag.
	 */
	public final class ViewHolder {
		public TextView travelName = null;
		public TextView travelPrice = null;
		public TextView peopleCount = null;
		public TextView count = null;
		public TextView factPay = null;

		private TextView tvOrderNo = null;
		private TextView tvOrderCreateNo = null;
		public ImageView briefPic = null;
		public Button btnCancelOrder = null;
		public Button btnInsteadPay = null;
		public Button btnPay = null;
		public Button btnContact = null;
		public TextView tvWaitPay = null;
		private LinearLayout layoutOrderInfo = null;
		
		public TextView tvTheme = null;
		public TextView tvStuts = null;
		public TextView tvFrom = null;
		public TextView tvTo = null;
		public TextView tvDate = null;
		public TextView tvDuration = null;
		public TextView tvLuckyMoney = null;
	}
}
