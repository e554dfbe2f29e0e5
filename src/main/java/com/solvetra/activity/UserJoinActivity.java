/*
 * Lists the movements a user joined, fetched through HttpRequestUtil.getUserJoin with the "id"
 * extra, and opens MovementDetailActivity for a tapped row. onCreate calls findView, bindView and
 * init in that order, and init fetches the first page of six with a progress dialog. Each later
 * load asks for the whole list again with offset plus one page and replaces mList, which the
 * adapter displays. The last-item listener reads offset and isLoadMore, while the two fetch
 * callbacks update them, and a footer marks that more rows may follow.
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
import com.solvetra.adapter.UserJoinListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.Movement;
import com.solvetra.result.MovementListResult;
import com.solvetra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @类介绍:用户参加的活动列表
 */
public class UserJoinActivity extends BaseActivity implements View.OnClickListener {
	private Button btnLeft;
	private TextView tvTitle;

	private UserJoinListAdapter adapter;
	private PullToRefreshListView lvMyCollection;
	/**
	 * Footer added after a full first page and removed once a load comes back short.
	 */
	private View layoutMore;

	private List<Movement> mList;
	/**
	 * Row count last requested from the server.
	 */
	private int offset = 0;
	private final int LIMIT_COUNT = 6;
	/**
	 * Set by loadMore and cleared in its finallyRun; onLastItemVisible checks it before starting
	 * another load.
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
	 * Clearing references here makes the btnLeft != null checks in the callbacks skip a late
	 * response.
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
				Intent intent = new Intent(UserJoinActivity.this,
						MovementDetailActivity.class);
				// Rows are offset by one from mList, so position 1 is index 0; the footer's
				// position is past the list and opens nothing.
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
						// Pull-down refetches the first page without a dialog.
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
						// Auto-loads only when the last response filled the requested count;
						// offset 12 with 12 rows loads, 10 rows stops.
						if (!isLoadMore && mList.size() == offset) {
							loadMore();
						}
					}
				});
	}

	private void init() {
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		// Title is the "name" extra plus a fixed suffix.
		tvTitle.setText(getIntent().getStringExtra("name") + "参加的");

		mList = new ArrayList<Movement>();
		adapter = new UserJoinListAdapter(this, mList);
		lvMyCollection.setAdapter(adapter);
		getCollection(true);
	}

	private void getCollection(boolean isShowDlg) {
		new BaseHttpAsyncTask<Void, Void, MovementListResult>(this, isShowDlg) {
			@Override
			protected MovementListResult run(Void... params) {
				// Resets the requested count to one page before each refresh, so earlier loads are
				// dropped.
				offset = LIMIT_COUNT;
				return HttpRequestUtil.getInstance().getUserJoin(getIntent()
						.getStringExtra("id"), LIMIT_COUNT + "");
			}

			@Override
			protected void onCompleteTask(MovementListResult result) {
				if (btnLeft != null) {
					if (result.getCode() == 0) {
						mList.clear();
						mList.addAll(result.getResults());
						adapter.notifyDataSetChanged();
						// A footer count of exactly 1 is read as the list before layoutMore was
						// added; a first page of six rows then attaches it.
						if (((ListView) lvMyCollection.getRefreshableView())
								.getFooterViewsCount() == 1
								&& mList.size() == LIMIT_COUNT)
							((ListView) lvMyCollection.getRefreshableView())
									.addFooterView(layoutMore);
					} else {
						// Falls back to a fixed message when the server message is empty.
						if (StringUtil.isEmpty(result.getMsg()))
							showToastMsg("用户参加活动列表失败！");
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
				// Stops the refresh animation after success and failure alike.
				if (btnLeft != null)
					lvMyCollection.onRefreshComplete();
			}
		}.execute();
	}

	private void loadMore() {
		// Callers read this flag to avoid starting a second load while one is running.
		isLoadMore = true;
		// Grows the requested total by one page, e.g. from 6 to 12; offset takes it once the
		// load succeeds.
		final int count = offset + LIMIT_COUNT;
		new BaseHttpAsyncTask<Void, Void, MovementListResult>(this, false) {
			@Override
			protected MovementListResult run(Void... params) {
				return HttpRequestUtil.getInstance().getUserJoin(getIntent()
						.getStringExtra("id"), count + "");
			}

			@Override
			protected void onCompleteTask(MovementListResult result) {
				if (btnLeft != null) {
					if (result.getCode() == 0) {
						mList.clear();
						mList.addAll(result.getResults());
						adapter.notifyDataSetChanged();
						// offset takes the requested count; a short result such as 8 rows for 12
						// removes the footer and stops auto-loading.
						offset = count;
						if (mList.size() != offset)
							((ListView) lvMyCollection.getRefreshableView())
									.removeFooterView(layoutMore);
					} else {
						if (StringUtil.isEmpty(result.getMsg()))
							showToastMsg("获取用户参加活动列表失败！");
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
					// Cleared only while the activity is alive, together with ending the refresh
					// animation.
					isLoadMore = false;
					lvMyCollection.onRefreshComplete();
				}
			}
		}.execute();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// Back button closes the screen.
			finish();
			break;
		}

	}
}
