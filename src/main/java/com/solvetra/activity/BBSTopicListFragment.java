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

import java.util.ArrayList;
import java.util.List;

/**
 * 社区版块的话题列表。BBSFragment 用 Intent 启动它，所以虽名为 Fragment，实为 Activity；
 * 版块由 "subjectsType" 给出。
 */
public class BBSTopicListFragment extends BaseActivity implements View.OnClickListener {
	/** 一页数量 */
	private static int PAGECOUNT = 8;

	/** 版块 */
	private String subjectsType;
	private TextView tvTitle;
	private Button btnLeft;
	private PullToRefreshListView lvTopics;
	private TopiclistAdapter adapter;
	private List<Topic> topicList;

	/** 当前加载条数 */
	private int curPageCount = PAGECOUNT;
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		btnLeft = null;
	}

	private void findView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnLeft = (Button) findViewById(R.id.btn_left);
		lvTopics = (PullToRefreshListView) findViewById(R.id.lv_topics);
	}

	private void bindView() {
		lvTopics.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(BBSTopicListFragment.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getTopics(false, PAGECOUNT);
			}
		});
		lvTopics.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// a full answer means there may be more
				if (!isLoadMore && topicList.size() == curPageCount) {
					isLoadMore = true;
					getTopics(false, curPageCount + PAGECOUNT);
				}
			}
		});
		lvTopics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if (i > 0) {
					// the pull-to-refresh header occupies list position 0
					Intent intent = new Intent(BBSTopicListFragment.this, BBSTopicDetailActivity.class);
					intent.putExtra("topic", topicList.get(i - 1));
					startActivity(intent);
				}
			}
		});
		btnLeft.setOnClickListener(this);
	}

	private void init() {
		subjectsType = getIntent().getStringExtra("subjectsType");
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("社区话题");
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);

		topicList = new ArrayList<Topic>();
		adapter = new TopiclistAdapter(this, topicList);
		lvTopics.setAdapter(adapter);
		getTopics(true, PAGECOUNT);
	}

	private void getTopics(boolean isShow, final int count) {
		new BaseHttpAsyncTask<Void, Void, TopicListResult>(this, isShow) {

			@Override
			protected TopicListResult run(Void... arg0) {
				return HttpRequestUtil.getInstance().getTopicList("" + count, subjectsType);
			}

			@Override
			protected void onCompleteTask(TopicListResult result) {
				if (btnLeft == null) {
					return;
				}
				if (result.getCode() == 0) {
					curPageCount = count;
					topicList.clear();
					topicList.addAll(result.getTopics());
					adapter.notifyDataSetChanged();
				} else {
					if (StringUtil.isEmpty(result.getMsg())) {
						showToastMsg("获取话题列表失败！");
					} else {
						showToastMsg(result.getMsg());
					}
				}
			}

			@Override
			protected void finallyRun() {
				isLoadMore = false;
				if (btnLeft != null) {
					lvTopics.onRefreshComplete();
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
