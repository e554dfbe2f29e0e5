/*
 * Shows the trips that match a search tag passed in the launching intent, in a pull-to-refresh
 * list that loads ten items per page. The first load and each pull-down refresh replace the list
 * with page 1. Reaching the last row loads the next page, but only when every page so far came
 * back full. The shared fields page, isLoadMore and togetherList tie the two request paths
 * together, and a footer view is attached or removed to match whether more pages may exist.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvetra.R;
import com.solvetra.adapter.TogetherlistAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.Together;
import com.solvetra.result.MyTogetherResult;
import com.solvetra.util.LogUtil;
import com.solvetra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultTagActivity extends BaseFragmentActivity implements View.OnClickListener{
	private TextView tv_title,tv_left;
	private PullToRefreshListView lv_pull;//包含的列表
	/**
	 * Page size sent with every request; a page counts as full when it holds exactly this many
	 * items.
	 */
	private final int PAGECOUNT = 10;//请求的接口时候携带的pagecount，请求页

	
	private TogetherlistAdapter adapter;
	/**
	 * Stops a second load-more from starting while one is running; it is set before the task
	 * starts and cleared in the task's finallyRun.
	 */
	private boolean isLoadMore = false;//是否是加载更多
	/**
	 * Highest page loaded so far; it is reset to 1 on the first load and on pull-down refresh, and
	 * advanced by loadMore.
	 */
	private int page = 1;
	private List<Together> togetherList;//当前的列表
	private String tag;
	/**
	 * Footer row shown under the list while further pages may exist.
	 */
	private View layoutMore;//加载更多
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result_tag);
		initView();
		initData();
	}

	/**
	 * 显示数据
	 */
	private void initData() {
		page = 1;
		tag=getIntent().getStringExtra("tag");
		tv_title.setText(tag);
		getTogetherListByTag(tag);
	}

	/**
	 * 加载界面
	 */
	private void initView() {
		// Inflated once, so that the same view instance can later be added and removed as the list
		// footer.
		layoutMore=View.inflate(this, R.layout.pull_to_refresh_more, null);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_left=(TextView) findViewById(R.id.tv_left);
		tv_left.setOnClickListener(this);
		lv_pull = (PullToRefreshListView) findViewById(R.id.lv_pull);
		togetherList = new ArrayList<>();
		adapter = new TogetherlistAdapter(this, togetherList,false,false);
		
		lv_pull.setAdapter(adapter);

		lv_pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(SearchResultTagActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Reset before reloading, so the next load-more asks for page 2 again.
				page = 1;
				getTogetherListByTag(tag);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		lv_pull.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Only a list of exactly page*PAGECOUNT items means the last page was full; e.g.
				// 20 items on page 2 (20 == 2*10) asks for page 3, while 17 items means the end
				// was reached.
				if(!isLoadMore && togetherList.size()==page*PAGECOUNT){
					isLoadMore = true;
					loadMore(false);
				}
			}
		});
		
		lv_pull.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item index is the position minus one; a position past the last item, such as
				// the footer row, is ignored.
				if(position-1>=togetherList.size()){
					return;
				}
				Intent intent = new Intent(SearchResultTagActivity.this, TogetherDetailActivity.class);
				intent.putExtra("id", togetherList.get(position-1).getId());
				// The item index doubles as the request code.
				startActivityForResult(intent, position-1);
			}
		});
	}
	
	/**
	 * 获取约游列表
	 */
	private void getTogetherListByTag(final String tag){
		// Always requests page 1 and replaces the list content; callers set page to 1 themselves.
		new BaseHttpAsyncTask<Void,Void,MyTogetherResult>(this,true){

			@Override
			protected void onCompleteTask(MyTogetherResult result) {
				if(result.getCode()==0){
					// The list is cleared only on success, so a failed refresh keeps the rows
					// already shown.
					togetherList.clear();
					if(result.getDateTourInfoList()==null){
						adapter.notifyDataSetChanged();
						return;
					}
					togetherList.addAll(result.getDateTourInfoList());
					adapter.notifyDataSetChanged();
				}else{
					if(StringUtil.isBlank(result.getMsg())){
						showToastMsg("搜索失败");
					}else{
						showToastMsg(result.getMsg());
					}
				}
			}

			@Override
			protected MyTogetherResult run(Void... params) {
				return HttpRequestUtil.getInstance().getSearchResultTogether(readPreference("token"), tag,readPreference("latitude"),readPreference("longitude"),"1",""+PAGECOUNT);
			}
			
			@Override
			protected void finallyRun() {
				super.finallyRun();
				// Ends the pull-down indicator whether the request succeeded or not.
				lv_pull.onRefreshComplete();
			}
		}.execute();
	}
	
	/**
	 * 加载更多
	 */
	private void loadMore(boolean isShow){
		new BaseHttpAsyncTask<Void,Void,MyTogetherResult>(this,isShow){
			// Records success, so finallyRun can roll back the page counter when the request
			// failed.
			private boolean loaded = false;

			@Override
			protected void onCompleteTask(MyTogetherResult result) {
				if(result.getCode()==0){
					loaded = true;
					if(result.getDateTourInfoList()!=null){
						togetherList.addAll(result.getDateTourInfoList());
						adapter.notifyDataSetChanged();
						int footerViewCount = ((ListView) lv_pull.getRefreshableView()).getFooterViewsCount();
						// Adds the footer when only one footer is present and the list is still
						// full; e.g. 30 items on page 3 leaves room for page 4.
						if(footerViewCount==1 && togetherList.size()==page*PAGECOUNT){
							((ListView) lv_pull.getRefreshableView()).addFooterView(layoutMore );
						}
					}
				}else{
					if(StringUtil.isEmpty(result.getMsg())){
						showToastMsg("获取约游列表失败！");
					}else{
						showToastMsg(result.getMsg());
					}
				}
			}

			@Override
			protected MyTogetherResult run(Void... params) {
				isLoadMore = true;
				// The page advances before the request, so the call asks for the next page.
				++page;
				LogUtil.d("经度"+readPreference("longitude")+" 维度"+readPreference("latitude"));
				return HttpRequestUtil.getInstance().getSearchResultTogether(readPreference("token"), tag,readPreference("latitude"),readPreference("longitude"),""+page,""+PAGECOUNT);
			}
			@Override
			protected void finallyRun() {
				isLoadMore = false;
				// A task cancelled for want of a network never ran run(), so page was not advanced.
				if(!loaded && !isCancelled()){
					// Undoes the increment from run after a failed request, so the same page is
					// requested again next time.
					--page;
				}
				// A list that is not exactly page*PAGECOUNT long means the last page was short;
				// e.g. 27 items on page 3 removes the footer.
				if(togetherList.size()!=page*PAGECOUNT){
					((ListView) lv_pull.getRefreshableView()).removeFooterView(layoutMore);
				}
				super.finallyRun();
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;

		default:
			break;
		}
	}
}
