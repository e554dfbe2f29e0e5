/*
 * Lists the movements a user published, fetched through HttpRequestUtil.getUserRelease with the
 * "id" extra, and opens MovementDetailActivity for a tapped row. onCreate runs findView, bindView
 * and init in order, and init loads one page of six with a progress dialog. Unlike the other
 * lists, offset is set to the number of rows actually returned, there is no footer, and only a
 * pull-up calls loadMore. Each load asks for offset plus six rows and replaces the contents of
 * mList, which the adapter shares.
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
import com.solvetra.adapter.UserReleaseListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.Movement;
import com.solvetra.result.MovementListResult;
import com.solvetra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @类介绍:用户发布的活动列表
 */
public class UserReleaseActivity extends BaseActivity implements View.OnClickListener {
	private Button btnLeft;
	private TextView tvTitle;

	private UserReleaseListAdapter adapter;
	private PullToRefreshListView lvMyCollection;

	/**
	 * Backing list the adapter reads; cleared and refilled in place by each successful response.
	 */
	private List<Movement> mList;
	/**
	 * Number of rows the last successful response returned, used as the base for the next loadMore
	 * count.
	 */
	private int offset = 0;
	private final int LIMIT_COUNT = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		findView();
		bindView();
		init();
	}

	/**
	 * The callbacks test btnLeft against null, so nulling it here makes a late response do
	 * nothing.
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
	}

	private void bindView() {
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);

		btnLeft.setOnClickListener(this);
		lvMyCollection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(UserReleaseActivity.this,
						MovementDetailActivity.class);
				// position runs one ahead of mList, so position 1 opens the movement at index 0.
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
						// Pull-down reloads the first page without the dialog.
						getCollection(false);
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadMore();
					}
				});
	}

	private void init() {
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		// Title is the "name" extra followed by a fixed suffix.
		tvTitle.setText(getIntent().getStringExtra("name") + "发布的");

		mList = new ArrayList<Movement>();
		adapter = new UserReleaseListAdapter(this, mList);
		lvMyCollection.setAdapter(adapter);
		getCollection(true);
	}

	/**
	 * 初始化获取用户发布的活动列表
	 */
	private void getCollection(boolean isShowDlg) {
		new BaseHttpAsyncTask<Void, Void, MovementListResult>(this, isShowDlg) {
			@Override
			protected MovementListResult run(Void... params) {
				// The page size is sent as a string, here "6".
				return HttpRequestUtil.getInstance().getUserRelease(
						getIntent().getStringExtra("id"),
						LIMIT_COUNT
 + "");
			}

			@Override
			protected void onCompleteTask(MovementListResult result) {
				// btnLeft is null only after onDestroy, so this skips UI updates for a closed
				// screen.
				if (btnLeft != null) {
					if (result.getCode() == 0) {
						mList.clear();
						mList.addAll(result.getResults());
						// offset follows the real row count, so a first response of 4 rows makes
						// the next loadMore ask for 10.
						offset = mList.size();
						adapter.notifyDataSetChanged();
					} else {
						// Shows the server's message, or a fixed fallback when it is empty.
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
				// Ends the refresh animation after success and failure alike.
				if (btnLeft != null)
					lvMyCollection.onRefreshComplete();
			}
		}.execute();
	}

	private void loadMore() {
		new BaseHttpAsyncTask<Void, Void, MovementListResult>(this, false) {
			@Override
			protected MovementListResult run(Void... params) {
				// offset is read when the task runs; after 6 rows it asks for 12, and after 9 rows
				// it asks for 15.
				return HttpRequestUtil.getInstance().getUserRelease(
						getIntent().getStringExtra("id"),
						(offset + LIMIT_COUNT)
 + "");
			}

			@Override
			protected void onCompleteTask(MovementListResult result) {
				if (btnLeft != null) {
					if (result.getCode() == 0) {
						mList.clear();
						mList.addAll(result.getResults());
						// When the server returns no more than before, offset stays the same and
						// the next pull-up repeats the same request.
						offset = mList.size();
						adapter.notifyDataSetChanged();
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
					// Stops the pull-up animation only while the activity is alive.
					lvMyCollection.onRefreshComplete();
				}
			}
		}.execute();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// Back button finishes the activity.
			finish();
			break;
		}

	}
}
