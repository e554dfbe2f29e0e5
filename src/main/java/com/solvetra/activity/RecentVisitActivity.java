/*
 * Shows the signed-in user's recent visitors in a pull-to-refresh list, six entries per page.
 * onCreate wires the views, and init creates the list and adapter and starts the first fetch.
 * Pulling down reloads the first page through getVisitors, while pulling up or reaching the last
 * row calls loadMore with a larger request value. Both tasks replace visitorList as a whole and
 * share offset, isLoadMore and the layoutMore footer, and both check tvTitle, which onDestroy
 * nulls, before touching views. Tapping a row opens that visitor's home screen.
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
import com.solvetra.adapter.RecentVisitListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.MemberInfo;
import com.solvetra.result.JoinMemberListResult;
import com.solvetra.util.LogUtil;
import com.solvetra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近来访
 */
public class RecentVisitActivity extends BaseActivity implements View.OnClickListener{

	private PullToRefreshListView lvVisitors;
	private RecentVisitListAdapter visitAdapter;
	private List<MemberInfo> visitorList;
	private Button btnLeft;
	private TextView tvTitle;
	
	/**
	 * Number of entries the current list was requested with. Each reload resets it to 6, and each
	 * successful load-more adds LIMET_COUNT (6, 12, 18...).
	 */
	private int offset;
	/**
	 * Footer row shown while another page may exist. It is added after a full first page and
	 * removed once a response comes back short.
	 */
	private View layoutMore;
	private final int LIMET_COUNT = 6;
	/**
	 * Set while a load-more task runs, so that reaching the last row again doesn't start a second
	 * request.
	 */
	private boolean isLoadMore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recent_visit);
		findView();
		bindView();
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		lvVisitors = null;
		
		if (visitorList != null) {
			visitorList.clear();
			visitorList = null;
		}
		visitAdapter = null;
		btnLeft = null;
		tvTitle = null;
		
	}
	
	private void findView() {
		lvVisitors = (PullToRefreshListView) findViewById(R.id.lv_visitors);
		btnLeft = (Button) findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		
		layoutMore = getLayoutInflater().inflate(R.layout.pull_to_refresh_more, null);
	}
	private void bindView() {
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		tvTitle.setText("最近来访");
		
		lvVisitors.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The code maps row position p to visitorList index p-1. A position past the last
				// entry, such as a footer row, is ignored.
				if (position - 1 >= visitorList.size()) {
					return;
				}
				Intent intent = new Intent(RecentVisitActivity.this, UserHomeActivity.class);
				intent.putExtra("userId", visitorList.get(position-1).getUserId());
				startActivityForResult(intent, 1);
			}
		});
		
		lvVisitors.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
		        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Passes false as isShow, unlike the first load in init, which passes true.
				getVisitors(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadMore();
			}
		});
		
		lvVisitors.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Loads more only when no load is running and the last page came back full. With
				// offset 12, a list of 12 triggers a load, while a list of 9 means the end was
				// reached.
				if (!isLoadMore) {
					if (visitorList.size() == offset) {
						
						loadMore();
					}
				}
			}
		});
	}
	
	private void init() {
		visitorList = new ArrayList<MemberInfo>();
		visitAdapter = new RecentVisitListAdapter(this, visitorList);
		lvVisitors.setAdapter(visitAdapter);
		getVisitors(true);
	}
	
	/**
	 * 获取最近来访
	 */
	private void getVisitors(boolean isShow) {
		
		new BaseHttpAsyncTask<Void, Void, JoinMemberListResult>(this, isShow) {

			@Override
			protected JoinMemberListResult run(Void... params) {
				
				// Resets paging to the first page, so a refresh after loading 18 entries goes back
				// to requesting 6.
				offset = LIMET_COUNT;
				
				return HttpRequestUtil.getInstance().getVisitors(readPreference("token"), offset+"");
			}

			@Override
			protected void onCompleteTask(JoinMemberListResult result) {
				
				// onDestroy nulls tvTitle, so this check skips view updates once the screen is
				// gone.
				if (tvTitle != null) {
					
					if (result.getCode() == 0) {
						// The response replaces the list rather than being appended to it.
						visitorList.clear();
						visitorList.addAll(result.getMemberList());
						LogUtil.d("最近来访列表数" + visitorList.size());
						visitAdapter.notifyDataSetChanged();
						
						// Adds layoutMore only while the list holds a single footer, and only when
						// a full page of 6 came back. After adding it the count is 2, so later
						// refreshes don't attach it twice.
						if (((ListView) lvVisitors.getRefreshableView()).getFooterViewsCount() == 1) {
							if (visitorList.size() == LIMET_COUNT) {
								((ListView) lvVisitors.getRefreshableView()).addFooterView(layoutMore);
							}
						}
						
					} else {
						
						if (StringUtil.isEmpty(result.getMsg())) {
							showToastMsg("获取最近来访列表失败！");
						} else {
							showToastMsg(result.getMsg());
						}
					}
				}
			}

			@Override
			protected void onError() {
				
			}
			
			@Override
			protected void finallyRun() {
				if (tvTitle != null) {
					lvVisitors.onRefreshComplete();
				}
			}
		}.execute();
	}
	
	private void loadMore() {
		
		isLoadMore = true;
		// Computed before the task starts but stored into offset only on success, so a failed
		// request leaves paging as it was. With offset 6, this asks for 12.
		final int requestOffset = offset + LIMET_COUNT;

		new BaseHttpAsyncTask<Void, Void, JoinMemberListResult>(this, false) {

			@Override
			protected JoinMemberListResult run(Void... params) {
				
				return HttpRequestUtil.getInstance().getVisitors(readPreference("token"), requestOffset+"");
			}

			@Override
			protected void onCompleteTask(JoinMemberListResult result) {
				
				if (tvTitle != null) {
					
					if (result.getCode() == 0) {
						// As in getVisitors, the whole list is replaced, so afterwards it holds
						// exactly what this response returned.
						visitorList.clear();
						visitorList.addAll(result.getMemberList());
						LogUtil.d("最近来访列表数" + visitorList.size());
						visitAdapter.notifyDataSetChanged();
						
						offset = requestOffset;
						// A short response means there is no further page: asking for 18 and
						// getting 15 removes the footer.
						if (visitorList.size() != offset) {
							((ListView) lvVisitors.getRefreshableView()).removeFooterView(layoutMore);
						}
						
					} else {
						
						if (StringUtil.isEmpty(result.getMsg())) {
							showToastMsg("获取最近来访列表失败！");
						} else {
							showToastMsg(result.getMsg());
						}
					}
				}
			}

			@Override
			protected void onError() {
				
			}
			
			@Override
			protected void finallyRun() {
				if (tvTitle != null) {
					// Cleared here rather than only on success, so onLastItemVisible can try again
					// after a failed load.
					isLoadMore = false;
					lvVisitors.onRefreshComplete();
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

		default:
			break;
		}
	}
}
