/*
 * Shows one user's trip orders, filtered by the payStatus string handed to the constructor, in a
 * pull-to-refresh list. Creating the view builds the list and its listeners, then fetches a first
 * page of six. Pulling down repeats that fetch, while pulling up or reaching the last row fetches
 * a larger list that replaces the current one. Tapping a row opens a payment,
 * traveller-completion, order-detail or activity-detail screen depending on the row's pay status,
 * and the traveller screen's result is written back into the list. The offset and isLoadMore
 * fields are shared by these paths to decide when another load may start.
 */
package com.solvetra.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvetra.R;
import com.solvetra.adapter.TripListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.MineTrip;
import com.solvetra.model.Order;
import com.solvetra.result.MyTripListResult;
import com.solvetra.util.LogUtil;
import com.solvetra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部的订单
 * 
 */
@SuppressLint("ValidFragment")
public class AllTripFragment extends BaseFragment {
	/**
	 * Made visible when a completed fetch leaves the list empty, and hidden otherwise.
	 */
	private LinearLayout layoutNoOrder;
	/**
	 * Footer row added under the list once a full first page arrives, and removed when a load
	 * returns fewer rows than it asked for.
	 */
	private View layoutMore;

	private PullToRefreshListView lvAllTrip;
	private TripListAdapter tripAdapter;
	/**
	 * Backs the adapter, so it is cleared and refilled in place rather than replaced; onDestroy
	 * sets it to null, which later load callbacks check before touching views.
	 */
	private List<MineTrip> tripList = null;

	/**
	 * Number of rows the last request asked for: a refresh sets it to 6, and each successful
	 * load-more raises it by 6.
	 */
	private int offset = 0;/* 加载更多偏移量 */
	private final int LIMIT_COUNT = 6;
	/**
	 * True while a load-more request is in flight, so a second pull or last-row event cannot start
	 * another.
	 */
	private boolean isLoadMore = false;/* 是加载更多：true */

	/**
	 * Sent with every request and given to the adapter; it stays null when the no-argument
	 * constructor is used.
	 */
	public String payStatus;

	public AllTripFragment() {
	}

	/**
	 * This non-default constructor is why the class suppresses the ValidFragment lint check.
	 */
	public AllTripFragment(String payStatus) {
		this.payStatus = payStatus;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View allTripLayout = inflater.inflate(R.layout.fragment_all_trip,
				container, false);
		layoutMore = inflater.inflate(R.layout.pull_to_refresh_more, null);

		findView(allTripLayout);
		bindView(allTripLayout);
		init();

		return allTripLayout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling tripList lets the load callbacks that test it skip list and view updates once
		// the fragment is destroyed.
		payStatus = null;
		lvAllTrip = null;
		tripAdapter = null;
		if (tripList != null) {
			tripList.clear();
			tripList = null;
		}
	}

	@SuppressWarnings("unchecked")
	private void findView(View root) {
		lvAllTrip = (PullToRefreshListView) root.findViewById(R.id.lv_all_trip);
		layoutNoOrder = (LinearLayout) root.findViewById(R.id.layout_no_order);
	}

	private void bindView(View root) {
		// Created before the adapter because the adapter and every listener below share this same
		// list instance.
		tripList = new ArrayList<MineTrip>();
		tripAdapter = new TripListAdapter(this.getActivity(), tripList,
				payStatus);
		lvAllTrip.setAdapter(tripAdapter);
		lvAllTrip
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down stamps the header with the current date and time in
						// abbreviated form, then refetches the first page without a progress
						// dialog.
						String label = DateUtils.formatDateTime(AllTripFragment.this.getActivity()
								.getApplicationContext(), System
								.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 开始更新
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// 下拉刷新
						getMineTrips(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载
						loadMore();
					}
				});
		lvAllTrip.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Row positions are one ahead of tripList indexes, so row n maps to tripList.get(n
				// - 1); a position past the last item, such as the footer, is ignored.
				if (position - 1 >= tripList.size()) {
					return;
				}
				LogUtil.d("station",tripList.get(position - 1).getPayStatus());
				if("1".equals(tripList.get(position - 1).getPayStatus())){//已支付
					if(StringUtil.isBlank(tripList.get(position - 1).getTraveller())){//出行人为空，则跳转完善出行人
						Order order = new Order();
						order.setOrderId(tripList.get(position - 1).getOrderId());
						order.setCount(tripList.get(position - 1).getOrderNumber());
						intent.putExtra("order", order);
						// The row index goes along with the order so that onActivityResult can
						// patch the traveller on that same row under request code 2.
						intent.putExtra("position", position - 1);
						intent.setClass(AllTripFragment.this.getActivity(), OrderInfoFinishActivity.class);
						AllTripFragment.this.startActivityForResult(intent, 2);
					}else{//否则跳转订单详情
						intent.putExtra("orderId", tripList.get(position - 1).getOrderId());
						intent.setClass(AllTripFragment.this.getActivity(),OrderDetailActivity.class);
						AllTripFragment.this.startActivity(intent);
					}
				}else if("0".equals(tripList.get(position - 1).getPayStatus())){//待支付
					MineTrip mineTrip = tripList.get(position - 1);
					Intent intent1 = new Intent(AllTripFragment.this.getActivity(), OrderPayActivity.class);
					Order order = new Order();
					order.setOrderId(mineTrip.getOrderId());
					order.setAmount(mineTrip.getAmount());
					order.setCount(mineTrip.getOrderNumber());
					// The payment screen gets the row's amount and count, with the lucky money
					// field fixed at "0"; request code 3 has no handling in onActivityResult here.
					order.setLuckyoney("0");
					intent1.putExtra("order", order);
					AllTripFragment.this.startActivityForResult(intent1, 3);
				}else{//其余情况，跳转活动详情
					intent.putExtra("id", tripList.get(position - 1).getId());
					intent.setClass(AllTripFragment.this.getActivity(),MovementDetailActivity.class);
					AllTripFragment.this.startActivity(intent);
				}
			}

		});
		lvAllTrip.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Auto-loading starts only when the last request came back full. After a refresh
				// returns 6 rows, offset and size are both 6, so a load of 12 starts. If that load
				// returns 9, offset becomes 12 while size stays 9, and no further load fires.
				if (!isLoadMore && tripList.size() == offset) {
					loadMore();
				}
			}
		});
	}

	private void init() {
		// 获取我的出行列表
		getMineTrips(true);
	}

	/**
	 * 获取我的出行列表
	 */
	public void getMineTrips(boolean isShowDlg) {
		// The first load passes true to show the task's dialog, while pull-down refresh passes
		// false.
		new BaseHttpAsyncTask<Void, Void, MyTripListResult>(
				this.getActivity(), isShowDlg) {

			@Override
			protected void onCompleteTask(MyTripListResult result) {
				LogUtil.d("myTrip", result.toString());
				if (result.getCode() == 0) {
					try {
						// The returned page replaces the whole list, so rows gained through
						// load-more are dropped on refresh.
						tripList.clear();
						tripList.addAll(result.getResults());
						if (tripList.size() == 0) {
							layoutNoOrder.setVisibility(View.VISIBLE);
						} else {
							layoutNoOrder.setVisibility(View.GONE);
						}
						tripAdapter.notifyDataSetChanged();

						// The more-footer is added only when exactly one footer is already
						// attached and the page was full. A partial first page therefore gets no
						// footer, and repeated refreshes do not add it twice.
						if (lvAllTrip.getRefreshableView().getFooterViewsCount() == 1
								&& tripList.size() == LIMIT_COUNT) {
							lvAllTrip.getRefreshableView().addFooterView(
									layoutMore);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (!StringUtil.isEmpty(result.getMsg())) {
						showToastMsg(result.getMsg());
					} else {
						showToastMsg("获取我的订单列表失败！");
					}
				}
			}

			@Override
			protected MyTripListResult run(Void... params) {
				// Every refresh resets offset to one page, and this happens on the worker side
				// before the request is sent.
				offset = LIMIT_COUNT;
				return HttpRequestUtil.getInstance().getMyTripList(
						readPreference("token"), payStatus,
						LIMIT_COUNT + "");
			}

			@Override
			protected void onError() {
			}

			@Override
			protected void finallyRun() {
				if (tripList != null) {
					lvAllTrip.onRefreshComplete();
				}
			}
		}.execute();
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		if (isLoadMore) {
			return;
		}
		isLoadMore = true;
		// Asks for the first count rows rather than only the next page, and the result replaces
		// tripList entirely.
		final int count = offset + LIMIT_COUNT;
		new BaseHttpAsyncTask<Void, Void, MyTripListResult>(this.getActivity(),
				false) {

			@Override
			protected void onCompleteTask(MyTripListResult result) {
				if (tripList != null) {
					if (result.getCode() == 0) {
						tripList.clear();
						tripList.addAll(result.getResults());
						if (tripList.size() == 0) {
							layoutNoOrder.setVisibility(View.VISIBLE);
						} else {
							layoutNoOrder.setVisibility(View.GONE);
						}
						tripAdapter.notifyDataSetChanged();
						offset = count;

						// Getting fewer rows than requested means the server has no more, so the
						// footer is removed.
						if (tripList.size() != offset) {
							lvAllTrip.getRefreshableView().removeFooterView(
									layoutMore);
						}
					} else {
						if (!StringUtil.isEmpty(result.getMsg())) {
							showToastMsg(result.getMsg());
						} else {
							showToastMsg("获取我的订单列表失败！");
						}
					}
				}
			}

			@Override
			protected MyTripListResult run(Void... params) {
				// The count grows by one page, so a load after the first refresh asks for 12;
				// offset takes it once the load succeeds.
				return HttpRequestUtil.getInstance().getMyTripList(
						readPreference("token"), payStatus,
						count + "");
			}

			@Override
			protected void onError() {
			}

			@Override
			protected void finallyRun() {
				if (tripList != null) {
					// isLoadMore is reset only while the fragment is alive; until then the guard
					// at the top of loadMore blocks new loads.
					isLoadMore = false;
					lvAllTrip.onRefreshComplete();
				}
			}
		}.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from the traveller screen is applied. A position of -1 means there is
		// no row to patch, but the adapter is refreshed either way.
		if(requestCode == 2 && resultCode == 1){
			int position = data.getIntExtra("position", -1);
			if(position > -1){
				MineTrip mt = tripList.get(position);
				mt.setTraveller(data.getStringExtra("traveller"));
				LogUtil.d("position:"+position+",traveller:"+mt.getTraveller());
				tripList.set(position, mt);
			}
			tripAdapter.notifyDataSetChanged();
		}
	}
}
