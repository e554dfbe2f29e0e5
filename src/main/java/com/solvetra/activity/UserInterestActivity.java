/*
 * Shows a pull-to-refresh list of Movement items from HttpRequestUtil.getUserInterest for the user
 * whose "id" extra opened the screen, and opens MovementDetailActivity for a tapped row. onCreate
 * must run findView, bindView and init in that order, and init starts the first fetch of one page.
 * Paging re-requests the whole list with a growing count: offset holds the count last asked for,
 * and mList is cleared and refilled on each success instead of appended to. Pull-up, or reaching
 * the last row after a full response, calls loadMore, while pull-down calls getCollection, which
 * drops back to one page.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvetra.R;
import com.solvetra.adapter.UserInterestListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.Movement;
import com.solvetra.result.MovementListResult;
import com.solvetra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @类介绍:用户感兴趣的活动列表
 */
public class UserInterestActivity extends BaseActivity implements View.OnClickListener {

	private Button btnLeft;
	private TextView tvTitle;

	private UserInterestListAdapter adapter;
	private PullToRefreshListView lvMyCollection;
	/**
	 * Footer inflated once in findView; it is added when the first page comes back full and
	 * removed when a load returns fewer rows than requested.
	 */
	private View layoutMore;

	/**
	 * Backing list shared with the adapter; both fetches refill it in place, and the adapter sees
	 * the change after notifyDataSetChanged.
	 */
	private List<Movement> mList;
	/**
	 * Row count last requested; compared with mList.size() to decide whether more rows may exist.
	 */
	private int offset = 0;
	private final int LIMIT_COUNT = 6;
	/**
	 * True while a loadMore request is running, so repeated pull-ups or scroll events start only
	 * one request.
	 */
	private boolean isLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		findView();
		bindView();
		init();
	}

	/**
	 * Nulling btnLeft here is what the async callbacks test to skip UI work for a response that
	 * arrives after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		btnLeft = null;
		tvTitle = null;
		if (mList != null) {
			mList.clear();
			mList = null;
		}
		lvMyCollection = null;
		adapter = null;
	}

	private void findView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);

		lvMyCollection = (PullToRefreshListView) findViewById(R.id.lv_my_collection);

		// Inflated with no parent so it can be attached and detached as a list footer later.
		layoutMore = getLayoutInflater().inflate(R.layout.pull_to_refresh_more,
				null);
	}

	private void bindView() {
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);

		btnLeft.setOnClickListener(this);
		lvMyCollection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(UserInterestActivity.this,
						MovementDetailActivity.class);
				// position runs one ahead of mList, so position 1 is index 0; with six rows the
				// footer sits at position 7, and 6 >= 6 returns without opening anything.
				if (position - 1 >= mList.size())
					return;
				intent.putExtra("id", mList.get(position - 1).getId());
				startActivity(intent);
			}
		});

		lvMyCollection
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Pull-down reloads the first page without the progress dialog.
						getCollection(false);
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadMore();
					}
				});
		lvMyCollection
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					public void onLastItemVisible() {
						// Loads only when no load is running and the last response filled the
						// requested count: offset 6 with 6 rows loads more, 4 rows means the end
						// was reached.
						if (!isLoadMore && mList.size() == offset) {
							loadMore();
						}
					}
				});
	}

	private void init() {
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		// A missing "name" extra gives the text null followed by the suffix, by Java string
		// concatenation.
		tvTitle.setText(getIntent().getStringExtra("name") + "感兴趣的");

		mList = new ArrayList<Movement>();
		adapter = new UserInterestListAdapter(this, mList);
		lvMyCollection.setAdapter(adapter);
		getCollection(true);
	}

	/**
	 * 初始化获取用户感兴趣的活动列表
	 */
	private void getCollection(boolean isShowDlg) {
		new BaseHttpAsyncTask<Void, Void, MovementListResult>(this, isShowDlg) {
			@Override
			protected MovementListResult run(Void... params) {
				// Resets the requested count to one page before the request, so a refresh after
				// several loads shows six rows again.
				offset = LIMIT_COUNT;
				return HttpRequestUtil.getInstance().getUserInterest(getIntent()
						.getStringExtra("id"), LIMIT_COUNT + "");
			}

			@Override
			protected void onCompleteTask(MovementListResult result) {
				if (btnLeft != null) {
					if (result.getCode() == 0) {
						mList.clear();
						mList.addAll(result.getResults());
						adapter.notifyDataSetChanged();
						// A footer count of 1 is taken as the state before layoutMore was added,
						// so it is attached once, and only when the page came back full.
						if (((ListView) lvMyCollection.getRefreshableView())
								.getFooterViewsCount() == 1
								&& mList.size() == offset) {
							((ListView) lvMyCollection.getRefreshableView())
									.addFooterView(layoutMore);
						}
					} else {
						// Shows the server message, or a fixed fallback when it is empty.
						if (StringUtil.isEmpty(result.getMsg()))
							showToastMsg("获取用户感兴趣活动失败！");
						else
							showToastMsg(result.getMsg());
					}
				}
			}

			@Override
			protected void onError() {
			}

			@Override
			protected void finallyRun() {
				// Ends the pull-to-refresh animation whether or not the request succeeded.
				if (btnLeft != null)
					lvMyCollection.onRefreshComplete();
			}
		}.execute();
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		// The flag is cleared only in finallyRun, so a second call while one is running returns at
		// once.
		if (isLoadMore)
			return;
		isLoadMore = true;
		// Asks for everything so far plus one page, e.g. offset 6 gives 12 and 12 rows are
		// requested. offset takes the new count once the load succeeds.
		final int count = offset + LIMIT_COUNT;
		new BaseHttpAsyncTask<Void, Void, MovementListResult>(this, false) {
			@Override
			protected MovementListResult run(Void... params) {
				return HttpRequestUtil.getInstance().getUserInterest(getIntent()
						.getStringExtra("id"), count + "");
			}

			@Override
			protected void onCompleteTask(MovementListResult result) {
				if (btnLeft != null) {
					if (result.getCode() == 0) {
						mList.clear();
						mList.addAll(result.getResults());
						adapter.notifyDataSetChanged();
						// offset takes the requested count even when fewer rows came back; 9 rows
						// for a count of 12 removes the footer and makes onLastItemVisible stop
						// loading.
						offset = count;
						if (mList.size() != offset)
							((ListView) lvMyCollection.getRefreshableView())
									.removeFooterView(layoutMore);
					} else {
						if (StringUtil.isEmpty(result.getMsg()))
							showToastMsg("获取用户感兴趣活动失败！");
						else
							showToastMsg(result.getMsg());
					}
				}
			}

			@Override
			protected void onError() {
			}

			@Override
			protected void finallyRun() {
				if (btnLeft != null) {
					// Reset inside the btnLeft check, so it is cleared only while the activity is
					// alive.
					isLoadMore = false;
					lvMyCollection.onRefreshComplete();
				}
			}
		}.execute();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// The left button closes the screen.
			finish();
			break;
		}

	}

}
