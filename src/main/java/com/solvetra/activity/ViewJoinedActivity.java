/*
 * Lists the members who joined one activity in a pull-to-refresh list, and opens a member's home
 * screen when a row is tapped. onCreate finds the views and binds listeners, and init then starts
 * a first request for LIMET_COUNT members. A pull-down repeats that request. A pull-up or reaching
 * the last row goes through loadMore, which asks for offset plus LIMET_COUNT. Every reply replaces
 * memberList, the list the adapter reads, instead of appending to it. A list whose length equals
 * offset is read as "more may exist", which adds or removes the footer.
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
import com.solvetra.adapter.ViewAllListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.MemberInfo;
import com.solvetra.result.JoinMemberListResult;
import com.solvetra.util.LogUtil;
import com.solvetra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看参加的人
 *
 */
public class ViewJoinedActivity extends BaseActivity implements View.OnClickListener {
	/** 活动人群 */
	private PullToRefreshListView lvMembers;
	private Button btnLeft;
	private TextView tvTitle;
	
	/** 适配器 */
	private ViewAllListAdapter viewAllAdapter;
	/** 加载更多 */
	private View layoutMore;
	
	/** 参与者列表 */
	private List<MemberInfo> memberList;
	/**
	 * Taken from the "activity_id" extra in init and passed to every member request.
	 */
	private String activityId;
	/** 每次加载的数量 */
	private final int LIMET_COUNT = 6;
	/**
	 * Total count the last request asked for; memberList being exactly this long means the last
	 * reply was full.
	 */
	private int offset;
	/** 是否正在加载更多 */
	private boolean isLoadMore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_joined);
		findView();
		bindView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// btnLeft becoming null is what the task callbacks test to skip work after the screen is
		// destroyed.
		lvMembers = null;
		if (memberList != null) {
			memberList.clear();
			memberList = null;
		}
		viewAllAdapter = null;
		btnLeft = null;
		tvTitle = null;
	}

	private void findView() {
		lvMembers = (PullToRefreshListView) findViewById(R.id.lv_view_all);
		btnLeft = (Button) findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		// Kept detached until a full first reply attaches it as a footer; loadMore removes it once
		// the list ends.
		layoutMore = getLayoutInflater().inflate(R.layout.pull_to_refresh_more, null);
		
	}

	private void bindView() {
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		tvTitle.setText("参加的人");
		
		lvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ViewJoinedActivity.this, UserHomeActivity.class);
				// The list's row positions run one ahead of memberList, so an index at or past the
				// list size, such as the footer row, is ignored.
				int index = position - 1;
				if (index >= memberList.size()) {
					return;
				}
				intent.putExtra("userId", memberList.get(index).getUserId());
				startActivityForResult(intent, 1);
				
			}
		});
		
		lvMembers.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Reloads the first page silently, with no waiting dialog.
				getMembers(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore();
			}
		});
		
		lvMembers.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Triggers only when idle and when the list length equals offset, for example 6
				// rows after asking for 6; a shorter reply already showed there are no more.
				if (!isLoadMore && memberList.size() == offset) {
					loadMore();
				}
			}
		});
	}

	private void init() {
		memberList = new ArrayList<MemberInfo>();
		activityId = getIntent().getStringExtra("activity_id");
		viewAllAdapter = new ViewAllListAdapter(this, memberList);
		lvMembers.setAdapter(viewAllAdapter);
		// Only the first load shows the waiting dialog.
		getMembers(true);
	}

	/**
	 * 获取参与的人
	 * @param isShowDlg 是否显示等待提示框
	 */
	private void getMembers(boolean isShowDlg) {
		new BaseHttpAsyncTask<Void, Void, JoinMemberListResult>(this, isShowDlg) {
			@Override
			protected void onCompleteTask(JoinMemberListResult result) {
				// A reply arriving after onDestroy finds btnLeft null and is dropped.
				if (btnLeft != null) {
					if (result.getCode() == 0) {// 服务器响应
						memberList.clear();
						memberList.addAll(result.getMemberList());
						LogUtil.d("参加的人数量" + memberList.size());
						viewAllAdapter.notifyDataSetChanged();
						
						// Attaches layoutMore only while the list has exactly one footer, which
						// keeps it from being added twice, and only when the reply filled the
						// requested offset.
						if (lvMembers.getRefreshableView().getFooterViewsCount() == 1 && memberList.size() == offset) {
							lvMembers.getRefreshableView().addFooterView(layoutMore);
						}
					} else {
						if (StringUtil.isEmpty(result.getMsg())) {
							showToastMsg("获取参加的人列表失败！");
						} else {
							showToastMsg(result.getMsg());
						}
					}
				}
			}

			@Override
			protected JoinMemberListResult run(Void... args) {
				// Puts paging back at the first page, so the next loadMore requests 12.
				offset = LIMET_COUNT;
				return HttpRequestUtil.getInstance().getJoinMemberList(activityId, String.valueOf(LIMET_COUNT));
			}

			@Override
			protected void onError() {
				
			}

			@Override
			protected void finallyRun() {
				if (btnLeft != null) {
					lvMembers.onRefreshComplete();
				}
			}
			
		}.execute();
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		// Both the pull-up gesture and onLastItemVisible reach this method, so a call made while a
		// load is running returns at once.
		if (isLoadMore) {
			return;
		}
		isLoadMore = true;
		// This is a total, not a page size: offset 6 gives 12, and the reply replaces the whole
		// list.
		final int requestCount = offset + LIMET_COUNT;
		new BaseHttpAsyncTask<Void, Void, JoinMemberListResult>(this, false) {
			@Override
			protected void onCompleteTask(JoinMemberListResult result) {
				if (btnLeft != null) {
					if (result.getCode() == 0) {// 服务器响应
						memberList.clear();
						memberList.addAll(result.getMemberList());
						LogUtil.d("参加的人数量" + memberList.size());
						viewAllAdapter.notifyDataSetChanged();
						// Advanced only on success; after a failure the same total is requested
						// again.
						offset = requestCount;
						
						// Fewer rows than requested, for example 9 of 12, marks the end of the
						// list, so the footer is removed.
						if (memberList.size() != offset) {
							lvMembers.getRefreshableView().removeFooterView(layoutMore);
						}
					} else {
						if (StringUtil.isEmpty(result.getMsg())) {
							showToastMsg("获取参加的人列表失败！");
						} else {
							showToastMsg(result.getMsg());
						}
					}
				}
			}

			@Override
			protected JoinMemberListResult run(Void... args) {
				return HttpRequestUtil.getInstance().getJoinMemberList(activityId, String.valueOf(requestCount));
			}

			@Override
			protected void onError() {
				
			}

			@Override
			protected void finallyRun() {
				if (btnLeft != null) {
					// Releases the guard checked at the top of loadMore and ends the pull
					// indicator.
					isLoadMore = false;
					lvMembers.onRefreshComplete();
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
