/*
 * Lists the topics for the "activity_id" extra in a pull-to-refresh list and grows the request
 * size in steps of eight. getTopics fetches on start and on pull-down, resetting curPageCount to
 * eight. loadMore asks for curPageCount plus eight, and each response replaces the whole list. The
 * isLoadMore flag and a full-count test stop a new load from starting while one runs or after a
 * short answer. Tapping a row opens that topic's detail screen.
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
import com.solvetra.adapter.TopiclistAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.Topic;
import com.solvetra.result.TopicListResult;
import com.solvetra.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MovementTopicListActivity extends BaseActivity implements
		View.OnClickListener {
	/** 一页数量 */
	private static int PAGECOUNT = 8;

	/** 活动id */
	private String activityId;
	private TextView tvTitle;
	private Button btnLeft;
	private PullToRefreshListView lvTopics;
	/** 脚布局 */
	private View layoutMore;
	private TopiclistAdapter adapter;
	private List<Topic> topicList;

	/** 当前加载条数 */
	private int curPageCount = 0;
	/** 是否为加载更多操作 */
	private boolean isLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movement_topic_list);
		findView();
		bindView();
		init();
	}

	private void findView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnLeft = (Button) findViewById(R.id.btn_left);
		lvTopics = (PullToRefreshListView) findViewById(R.id.lv_topics);
		layoutMore = getLayoutInflater().inflate(
				R.layout.pull_to_refresh_more, null);
	}

	private void bindView() {
		lvTopics.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			/**
			 * 下拉刷新
			 * 
			 * @param refreshView
			 */
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						MovementTopicListActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getTopics(false);
			}

			/**
			 * 上拉刷新
			 * 
			 * @param refreshView
			 */
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		// 设置拉动列表底部事件监听器
		lvTopics.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// More rows load only when no load is running and the last answer filled the
				// count. For example, 8 rows for curPageCount 8 triggers a request for 16. If that
				// returns 12, then 12 != 16 and no further load starts.
				if (!isLoadMore && topicList.size() == curPageCount) {

					loadMore();
				}
			}
		});
		lvTopics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// 刷新项
				if (i > 0 && i <= topicList.size()) {
					Intent intent = new Intent(MovementTopicListActivity.this,
							BBSTopicDetailActivity.class);
					intent.putExtra("topic", (Serializable) topicList.get(i - 1));
					startActivity(intent);
				}
			}
		});
		btnLeft.setOnClickListener(this);
	}

	private void init() {
		activityId = getIntent().getStringExtra("activity_id");
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("线路话题");
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);

		topicList = new ArrayList<Topic>();
		adapter = new TopiclistAdapter(this, topicList);
		lvTopics.setAdapter(adapter);
		getTopics(true);
	}

	private void getTopics(boolean isShow) {
		new BaseHttpAsyncTask<Void, Void, TopicListResult>(this, isShow) {

			protected void onCompleteTask(TopicListResult result) {
				if (btnLeft != null) {// 判断当前页面是否已经关闭，onDestory时，各控件已经为空，此时不应该再进行操作，否则抛异常
					if (result.getCode() == 0) {// 获取成功
						topicList.clear();
						topicList.addAll(result.getTopics());
						// layoutMore is added as a footer only when the list has exactly one
						// footer and the fetch returned exactly PAGECOUNT rows, for example 8 of
						// 8.
						adapter.notifyDataSetChanged();
						// 判断是否需要添加底部view
						if ((((ListView) lvTopics.getRefreshableView())
								.getFooterViewsCount() == 1)
								&& (topicList.size() == PAGECOUNT)) {
							((ListView) lvTopics.getRefreshableView())
									.addFooterView(layoutMore);
						}
					} else {
						if (StringUtil.isEmpty(result.getMsg())) {
							showToastMsg("获取话题列表失败！");
						} else {
							showToastMsg(result.getMsg());
						}
					}
				}
			};

			@Override
			protected TopicListResult run(Void... arg0) {
				// Reset on every fetch, so a pull-down after several loadMore calls goes back to
				// requesting eight rows.
				curPageCount = PAGECOUNT;
				return HttpRequestUtil.getInstance().getTopicList(
						"" + curPageCount, activityId);
			}

			@Override
			protected void onError() {

			}

			@Override
			protected void finallyRun() {
				if (btnLeft != null) {
					lvTopics.onRefreshComplete();
				}
			}
		}.execute();
	}

	/**
	 * 
	 * 方法描述：加载更多
	 */
	private void loadMore() {
		isLoadMore = true;
		// Fixed before the task starts, so run and onCompleteTask use the same count. curPageCount
		// advances only on success, so a failed load retries the same count.
		final int requestCount = curPageCount + PAGECOUNT;
		new BaseHttpAsyncTask<Void, Void, TopicListResult>(this, false) {

			protected void onCompleteTask(TopicListResult result) {
				if (btnLeft != null) {// 判断当前页面是否已经关闭，onDestory时，各控件已经为空，此时不应该再进行操作，否则抛异常
					if (result.getCode() == 0) {// 获取成功
						curPageCount = requestCount;
						topicList.clear();
						topicList.addAll(result.getTopics());
						// When the answer falls short of the new count, for example 12 rows for
						// 16, the footer is removed.
						adapter.notifyDataSetChanged();
						// 判断是否需要移除底部view
						if (topicList.size() != curPageCount) {
							((ListView) lvTopics.getRefreshableView())
									.removeFooterView(layoutMore);
						}
					} else {
						if (StringUtil.isEmpty(result.getMsg())) {
							showToastMsg("获取话题列表失败！");
						} else {
							showToastMsg(result.getMsg());
						}
					}
				}
			};

			@Override
			protected TopicListResult run(Void... arg0) {
				return HttpRequestUtil.getInstance().getTopicList(
						"" + requestCount, activityId);
			}

			@Override
			protected void onError() {

			}

			@Override
			protected void finallyRun() {
				if (btnLeft != null) {
					lvTopics.onRefreshComplete();
					// The flag is cleared after success or failure, but only while btnLeft is
					// still non-null.
					isLoadMore = false;
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		}
	}

}
