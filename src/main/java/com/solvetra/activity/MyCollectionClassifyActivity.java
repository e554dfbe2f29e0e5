/*
 * Shows one list of collected movements with pull-down refresh, pull-up and scroll-to-end paging,
 * and an empty-state view. Every load fetches from the start. A refresh asks for LIMIT_COUNT
 * items, while loadMore asks for offset plus LIMIT_COUNT and replaces the whole list with the
 * answer, so offset records how many items were last requested. The isLoadMore flag lets only one
 * paging request run at a time, and the status string set through setMovementStatus is sent with
 * every request. Tapping a row opens that movement's detail screen.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvetra.R;
import com.solvetra.adapter.MovementListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.Movement;
import com.solvetra.result.MovementListResult;
import com.solvetra.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionClassifyActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private TextView tvTitle;
	
	private Button btnLeft;
	
	private List<Movement> travelList;
	
	private MovementListAdapter travelAdapter;
	
	private PullToRefreshListView lvTravel;
	
	/**
	 * Holds the number of items the last load asked for; paging compares it with the list size to
	 * tell whether the server returned a full batch.
	 */
	private int offset = 0;
	
	private final int LIMIT_COUNT = 6;
	
	private LinearLayout layoutNoOrder;
	
	private String MovementStatus = "";

	private View layoutMore;

	/**
	 * Stays true while a loadMore request is in flight and is cleared in finallyRun, so the next
	 * pull-up or scroll-to-end can start another request.
	 */
	private boolean isLoadMore = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_interesting);
		
		findView();
		bindView();
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		tvTitle = null;
		lvTravel = null;
		travelAdapter = null;
		travelList = null;
	}
	
	/**
	 * 初使化控件
	 */
	private void findView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnLeft = (Button) findViewById(R.id.btn_left);
		lvTravel = (PullToRefreshListView) findViewById(R.id.lv_travel);
		layoutNoOrder = (LinearLayout) findViewById(R.id.layout_no_order);

		// Inflated here, but added to the list as a footer only after a refresh returns exactly
		// LIMIT_COUNT items.
		layoutMore = getLayoutInflater().inflate(R.layout.pull_to_refresh_more, null);
	}

	/**
	 * 初使加载事件
	 */
	private void bindView() {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("我感兴趣");
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setBackgroundResource(R.drawable.arrow_left_grey);
		btnLeft.setOnClickListener(this);
		
		travelList = new ArrayList<Movement>();
		travelAdapter = new MovementListAdapter(this, travelList);
		lvTravel.setAdapter(travelAdapter);
		
		lvTravel.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						label);

				getMovements(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				loadMore();
			}
		});

		lvTravel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MobclickAgent.onEvent(MyCollectionClassifyActivity.this, "线路点击-线路详情");

				// The movement is read at position - 1, so position 1 maps to the first movement;
				// the guard returns for positions past the list size.
				if (position > travelList.size()) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("id", travelList.get(position -1).getId());
				intent.setClass(MyCollectionClassifyActivity.this, MovementDetailActivity.class);
				startActivity(intent);
			}
		});

		lvTravel.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Paging starts only when no load is running and the list holds exactly offset
				// items, meaning the last request came back full. With offset 6 and six items,
				// reaching the end asks for 12; with only four items, nothing more is fetched.
				if (!isLoadMore && travelList.size() == offset) {
					loadMore();
				}
			}
		});
	}
	
	/** 进来初始化方法 */
	private void init() {
		getMovements(false);
	}

	/**
	 * 获取活动列表
	 */
	private void getMovements(boolean isShowDlg) {
		new BaseHttpAsyncTask<Void, Void, MovementListResult>(this, isShowDlg) {
				@Override
				protected MovementListResult run(Void... params) {
					// A refresh resets offset to one batch, so paging after a refresh starts again
					// from LIMIT_COUNT.
					offset = LIMIT_COUNT;
					String token = "";
					// The token is sent only when the stored login state is "in"; otherwise an
					// empty token is sent.
					if (readPreference("login_state").equals("in")) {
						token = readPreference("token");
					}

					return HttpRequestUtil.getInstance().getMyCollection(token,
							LIMIT_COUNT + "", "1", getMovementStatus());
				}

				@Override
				protected void onError() {
				}

				@Override
				protected void onCompleteTask(MovementListResult result) {
					if (result.getCode() == 0) {
						if (travelList != null) {
							travelList.clear();

							// The list is replaced rather than appended to, because each response
							// covers everything from the first item onward.
							travelList.addAll(result.getResults());

							if (travelList.size() == 0) {
								layoutNoOrder.setVisibility(View.VISIBLE);
							} else {
								layoutNoOrder.setVisibility(View.GONE);
							}

							travelAdapter.notifyDataSetChanged();

							// The footer is added only when the first batch came back full, and
							// only while the list reports exactly one footer. Once layoutMore is
							// added the count is no longer 1, so repeated refreshes do not add it
							// twice.
							if(((ListView) lvTravel.getRefreshableView()).getFooterViewsCount() == 1 && travelList.size() == LIMIT_COUNT){
								((ListView) lvTravel.getRefreshableView()).addFooterView(layoutMore);
							}

						}
					} else {
						if (StringUtil.isEmpty(result.getMsg())) {
							showToastMsg("获取活动列表失败！");
						} else {
							showToastMsg(result.getMsg());
						}
					}
				}

				@Override
				protected void finallyRun() {
					// travelList is set to null in onDestroy, so this check stops the list view
					// from being touched after the activity is gone.
					if (travelList != null) {
						lvTravel.onRefreshComplete();
					}
				}
		}.execute();
	}

	/**
	 * 加载下一页活动列表
	 */

	private void loadMore(){
		if (isLoadMore) {
			return;
		}
		isLoadMore = true;
		// The value is captured as final so that the background request and the later offset
		// update use the same number; for example, offset 6 gives a count of 12.
		final int count = offset + LIMIT_COUNT;
		new BaseHttpAsyncTask<Void, Void, MovementListResult>(this, false) {
			@Override
			protected MovementListResult run(Void... params) {
				// One page more than offset is asked for; offset takes it once the load succeeds.
				String token = "";
				if (readPreference("login_state").equals("in")) {
					token = readPreference("token");
				}
				return HttpRequestUtil.getInstance().getMyCollection(token,
						count + "",
						"1",
						getMovementStatus());

			}

			@Override
			protected void onError() {
			}

			@Override
			protected void onCompleteTask(MovementListResult result) {
				if (result.getCode() == 0) {
					if (travelList != null) {
						travelList.clear();

						travelList.addAll(result.getResults());

						if (travelList.size() == 0) {
							layoutNoOrder.setVisibility(View.VISIBLE);
						} else {
							layoutNoOrder.setVisibility(View.GONE);
						}

						travelAdapter.notifyDataSetChanged();
						// offset advances only on a success code, so a failed load leaves it
						// unchanged and the next attempt asks for the same size again.
						offset = count;

						// A short response means there are no more items. Asking for 12 and
						// getting 9 leaves 9 != 12, so the footer comes off and the scroll-to-end
						// check stops triggering loads.
						if(travelList.size() != offset){
							((ListView) lvTravel.getRefreshableView()).removeFooterView(layoutMore);
						}

					}
				} else {
					if (StringUtil.isEmpty(result.getMsg())) {
						showToastMsg("获取活动列表失败！");
					} else {
						showToastMsg(result.getMsg());
					}
				}
			}

			@Override
			protected void finallyRun() {
				if (travelList != null) {
					// Clearing the flag here, after either success or failure, lets paging resume.
					isLoadMore = false;
					lvTravel.onRefreshComplete();
				}
			}
		}.execute();
	}

	public String getMovementStatus() {
		return MovementStatus;
	}

	public void setMovementStatus(String movementStatus) {
		MovementStatus = movementStatus;
	}

		@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}
	}
	
}
