/*
 * Shows a pull-to-refresh list of movements loaded over HTTP through BaseHttpAsyncTask, filtered
 * by filterParamList and search, which TripAndMemberFragment also writes. getMovements reloads the
 * first page, and loadMore requests LIMIT_COUNT more items than offset and replaces the whole list
 * with the response. init, pull-down, pull-up and the last-item listener start these loads, and
 * isLoadMore lets only one loadMore run at a time. The layoutMore footer is added when a full
 * first page arrives and removed once a load-more returns fewer items than it requested.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.solvetra.util.LogUtil;
import com.solvetra.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class TripFragment extends BaseFragment {

	private TextView tvTitle;
	private PullToRefreshListView lvTravel;
	private MovementListAdapter travelAdapter;
	private List<Movement> travelList = null;
	/**
	 * The item count last requested; a list size equal to it means that page came back full, and
	 * the last-item listener uses this to decide whether to load more.
	 */
	private int offset = 0;
	/**
	 * Page size: successive load-mores ask for 12, then 18, then 24 items in total.
	 */
	private final int LIMIT_COUNT = 6;
	
	private View layoutMore;
	
	public LinearLayout layoutNoOrder;//没有订单显示的布局
	
	public String search = "";
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		 View view = inflater.inflate(R.layout.fragment_well_chosen, container, false);
		 findView(view);
		 
		 // Inflated once and reused as the list footer added and removed by the loads.
		 layoutMore = inflater.inflate(R.layout.pull_to_refresh_more, null);
		 
		 bindView(view);
		 init();
	     return view;
	 }

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		tvTitle = null;
		lvTravel = null;
		travelAdapter = null;
		travelList = null;
	}

	private void findView(View root) {
		tvTitle = (TextView) root.findViewById(R.id.tv_title);
		lvTravel = (PullToRefreshListView) root.findViewById(R.id.lv_travel);
		layoutNoOrder = (LinearLayout) root.findViewById(R.id.layout_no_order2);
		
	}

	
	
	
	 /**
	  * Set when a load-more starts and cleared in finallyRun, so neither last-item scrolling nor
	  * pull-up can start a second load-more.
	  */
	 private boolean isLoadMore = false;   //是否正在加载更多   
	 
	 /**
	  * Sent with each request; TripAndMemberFragment clears and fills this same list directly.
	  */
	 public List<NameValuePair> filterParamList = new ArrayList<NameValuePair>();
	 
	private void bindView(View root) {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("\u7cbe\u9009");
		
		travelList = new ArrayList<Movement>();
		// The adapter holds this list instance; loads change it in place and then notify, so the
		// reference must stay the same.
		travelAdapter = new MovementListAdapter(getActivity(), travelList);
		lvTravel.setAdapter(travelAdapter);
		lvTravel.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getMovements(false,filterParamList,search);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadMore(filterParamList,search);
			}
		});

		lvTravel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions run one ahead of the data index because of the row before the data;
				// clicks past the last item, such as the footer, are ignored.
				if (position - 1 >= travelList.size()) {
					return;
				}
				MobclickAgent.onEvent(getActivity(), "\u7ebf\u8def\u70b9\u51fb-\u7ebf\u8def\u8be6\u60c5");
				Intent intent = new Intent();
				intent.putExtra("id", travelList.get(position - 1).getId());
				intent.setClass(getActivity(), MovementDetailActivity.class);
				// Started from the activity with request code 2, so the result is delivered to the
				// host activity.
				getActivity().startActivityForResult(intent, 2);
			}
		});
		lvTravel.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (isLoadMore) {
					return;
				}
				// Loads more only when the last response filled the requested count; a shorter
				// list means there is nothing further.
				if (travelList.size() == offset) {
					loadMore(filterParamList,search);
				}
			}
		});

	}

	private void init() {
		// 获取活动列表
		getMovements(true,filterParamList,search);
	}
	
	
	/**
	 * 获取活动列表
	 */
	public void getMovements(boolean isShowDlg,final List<NameValuePair> paramList , final String search) {
		(new BaseHttpAsyncTask<Void, Void, MovementListResult>(getActivity(),isShowDlg){

			@Override
			protected void onCompleteTask(MovementListResult result) {
				// The callback can arrive after the fragment is detached or after onDestroy has
				// nulled travelList; both checks skip the UI work in those cases.
				if (getActivity() != null && travelList != null) {

					if (result.getCode() == 0) {
						travelList.clear();
						travelList.addAll(result.getResults());
						if(travelList.size() == 0){
							layoutNoOrder.setVisibility(View.VISIBLE);
						}else{
							layoutNoOrder.setVisibility(View.GONE);
							
						}
						travelAdapter.notifyDataSetChanged();
						
						// layoutMore is added only while the list has exactly one footer view, so
						// repeated reloads do not add it twice, and only when a full page of six
						// items came back.
						if(lvTravel.getRefreshableView().getFooterViewsCount() == 1 && travelList.size() == LIMIT_COUNT){
							lvTravel.getRefreshableView().addFooterView(layoutMore);
						}
					} else {
						if (StringUtil.isEmpty(result.getMsg())) {
							showToastMsg("\u83b7\u53d6\u6d3b\u52a8\u5217\u8868\u5931\u8d25\uff01");
						} else {
							showToastMsg(result.getMsg());
						}
					}
				}
			}

			@Override
			protected MovementListResult run(Void... params) {
				LogUtil.d("\u8c03\u7528\u4e86\u83b7\u53d6\u7ebf\u8def\u65b9\u6cd5");
				String token = "";
				// The preferences are read on the background thread.
				boolean isLogin = readPreference("login_state").equals("in");
	  			if(isLogin) {
	  				token = readPreference("token");
	  			}
				// Resets paging to one page, so the next loadMore asks for 12 items.
				offset = LIMIT_COUNT;
				// The first argument is the total number of items requested, passed as a string.
				return HttpRequestUtil.getInstance().getMovementList(offset +"" , "1", "", token,paramList,search,readPreference("movement_city"));
			}

			@Override
			protected void onError() {
			}

			@Override
			protected void finallyRun() {
				if (getActivity() != null && travelList != null) {
					lvTravel.onRefreshComplete();
				}
			}
		}).execute();
		
	}
	
	
	/**
	 * 加载更多
	 */
	private void loadMore(final List<NameValuePair> paramList,final String search) {
		// Guards against overlapping loads; the flag is cleared only in finallyRun.
		if (isLoadMore) {
			return;
		}
		isLoadMore = true;
		// Captured before the task starts, so run and onCompleteTask use the same total, e.g.
		// offset 6 gives count 12.
		final int count = offset + LIMIT_COUNT;
		(new BaseHttpAsyncTask<Void, Void, MovementListResult>(getActivity(),false){

			@Override
			protected void onCompleteTask(MovementListResult result) {
				if (travelList != null) {
					if (result.getCode() == 0) {
						// The request asks for count items in total, so the list is replaced with
						// the response rather than appended to.
						travelList.clear();
						travelList.addAll(result.getResults());

						if(travelList.size() == 0){
							layoutNoOrder.setVisibility(View.VISIBLE);
						}else{
							layoutNoOrder.setVisibility(View.GONE);
							
						}
						
						
						
						travelAdapter.notifyDataSetChanged();
						// offset advances only on success, so a failed load-more is retried at the
						// same count.
						offset = count;
						
						// A response shorter than count marks the end, e.g. asking for 18 and
						// getting 15 removes the footer.
						if(travelList.size() != offset){
							lvTravel.getRefreshableView().removeFooterView(layoutMore);
						}
						
					} else {
						
						if (StringUtil.isEmpty(result.getMsg())) {
							showToastMsg("\u83b7\u53d6\u6d3b\u52a8\u5217\u8868\u5931\u8d25\uff01");
						} else {
							showToastMsg(result.getMsg());
						}
					}
				}
			}

			@Override
			protected MovementListResult run(Void... params) {
				String token = "";
				boolean isLogin = readPreference("login_state").equals("in");
	  			if(isLogin) {
	  				token = readPreference("token");
	  			}
				return HttpRequestUtil.getInstance().getMovementList(count +"" , "1", "", token,paramList,search,readPreference("movement_city"));
			}

			@Override
			protected void onError() {
			}

			@Override
			protected void finallyRun() {
				try{
					// The flag is reset before lvTravel is touched, so it still clears if
					// onDestroy has already nulled the list view and the next call throws.
					isLoadMore = false;
					lvTravel.onRefreshComplete();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).execute();
	}
	
	
	
}
