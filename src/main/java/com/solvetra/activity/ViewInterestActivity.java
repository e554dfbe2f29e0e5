/*
 * Shows the members interested in one activity in a pull-to-refresh list, and opens a member's
 * home screen when a row is tapped. onCreate looks up the views, wires the listeners, then starts
 * the first request for LIMET_COUNT members. Pulling down repeats that request, while pulling up
 * or reaching the last row calls loadMore. Each request asks the server for the whole list up to a
 * growing total and replaces memberList, which the adapter shares, instead of appending a page.
 * offset holds the total last asked for, and a list of exactly that length drives the "more"
 * footer.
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
 * 查看感兴趣的人
 *
 */
public class ViewInterestActivity extends BaseActivity implements View.OnClickListener {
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
	 * Read from the "activity_id" extra in init and sent with every request.
	 */
	private String activityId;
	/** 每次加载的数量 */
	private final int LIMET_COUNT = 6;
	/**
	 * Total member count most recently requested; a list holding exactly this many means the last
	 * reply was full and more may exist.
	 */
	private int offset;
	/** 是否正在加载更多 */
	private boolean isLoadMore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_interest);
		findView();
		bindView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling btnLeft marks the screen as gone, because every task callback checks it for null
		// before touching the list.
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
		// Inflated once and kept detached; the result callbacks attach it as a list footer or
		// remove it.
		layoutMore = getLayoutInflater().inflate(R.layout.pull_to_refresh_more, null);
		
	}

	private void bindView() {
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		tvTitle.setText("感兴趣的人");
		
		lvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions are one ahead of memberList indexes, as the get below uses
				// position - 1; a position past the list's size is the footer row, so it is
				// ignored.
				if (position > memberList.size()) {
					return;
				}
				Intent intent = new Intent(ViewInterestActivity.this, UserHomeActivity.class);
				intent.putExtra("userId", memberList.get(position - 1).getUserId());
				startActivityForResult(intent, 1);
				
			}
		});
		
		lvMembers.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull-down reloads from the first page without the waiting dialog.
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
				// Loads more only when no load is running and the list is as long as the last
				// request, for example 6 members after asking for 6; a shorter list means the
				// server had no more.
				if (!isLoadMore && memberList.size() == offset) {
					loadMore();
				}
			}
		});
	}

	private void init() {
		memberList = new ArrayList<MemberInfo>();
		activityId = getIntent().getStringExtra("activity_id");
		viewAllAdapter = new ViewAllListAdapter(this, memberList, "interest", activityId);
		lvMembers.setAdapter(viewAllAdapter);
		// The first load shows the waiting dialog.
		getMembers(true);
	}

	/**
	 * 获取感兴趣的人
	 * @param isShowDlg 是否显示等待提示框
	 */
	private void getMembers(boolean isShowDlg) {
		new BaseHttpAsyncTask<Void, Void, JoinMemberListResult>(this, isShowDlg) {
			@Override
			protected void onCompleteTask(JoinMemberListResult result) {
				// btnLeft is null once onDestroy has run, so a reply that arrives after the screen
				// closed is dropped.
				if (btnLeft != null) {
					if (result.getCode() == 0) {// 服务器响应
						memberList.clear();
						memberList.addAll(result.getMemberList());
						LogUtil.d("感兴趣的人数量" + memberList.size());
						viewAllAdapter.notifyDataSetChanged();
						
						// The footer is added only while the list has a single footer view, so
						// layoutMore is never attached twice, and only when a full offset-sized
						// reply came back.
						if (lvMembers.getRefreshableView().getFooterViewsCount() == 1 && memberList.size() == offset) {
							lvMembers.getRefreshableView().addFooterView(layoutMore);
						}
					} else {
						if (StringUtil.isEmpty(result.getMsg())) {
							showToastMsg("获取感兴趣的人列表失败！");
						} else {
							showToastMsg(result.getMsg());
						}
					}
				}
			}

			@Override
			protected JoinMemberListResult run(Void... args) {
				// Resets the paging total, so the next loadMore asks for 12.
				offset = LIMET_COUNT;
				return HttpRequestUtil.getInstance().getInterestMemberList(activityId, String.valueOf(LIMET_COUNT));
			}

			@Override
			protected void onError() {
				
			}

			@Override
			protected void finallyRun() {
				if (btnLeft != null) {
					// Ends the pull indicator started by either refresh gesture.
					lvMembers.onRefreshComplete();
				}
			}
			
		}.execute();
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		isLoadMore = true;
		// The server is asked for a total count, not a page: with offset 6 this requests 12
		// members, and the reply replaces the whole list.
		final int limit = offset + LIMET_COUNT;
		new BaseHttpAsyncTask<Void, Void, JoinMemberListResult>(this, false) {
			@Override
			protected void onCompleteTask(JoinMemberListResult result) {
				if (btnLeft != null) {
					if (result.getCode() == 0) {// 服务器响应
						memberList.clear();
						memberList.addAll(result.getMemberList());
						LogUtil.d("感兴趣的人数量" + memberList.size());
						viewAllAdapter.notifyDataSetChanged();
						// offset moves up only on success, so a failed load asks for the same
						// total again.
						offset = limit;
						
						// A reply shorter than requested, for example 9 of 12, means the end was
						// reached, so the footer is taken off.
						if (memberList.size() != offset) {
							lvMembers.getRefreshableView().removeFooterView(layoutMore);
						}
					} else {
						if (StringUtil.isEmpty(result.getMsg())) {
							showToastMsg("获取感兴趣的人列表失败！");
						} else {
							showToastMsg(result.getMsg());
						}
					}
				}
			}

			@Override
			protected JoinMemberListResult run(Void... args) {
				return HttpRequestUtil.getInstance().getInterestMemberList(activityId, String.valueOf(limit));
			}

			@Override
			protected void onError() {
				
			}

			@Override
			protected void finallyRun() {
				if (btnLeft != null) {
					// Clearing the flag lets onLastItemVisible start another load.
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
