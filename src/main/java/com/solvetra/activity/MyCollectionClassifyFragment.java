/*
 * Shows one status-filtered list of collected movements, paged six items at a time with
 * pull-to-refresh. Creation and a pull down call getMovements, which asks the server for the first
 * LIMIT_COUNT items. A pull up, or reaching the last row, calls loadMore, which asks for offset +
 * LIMIT_COUNT items and replaces the whole list with the answer. offset, isLoadMore and the
 * layoutMore footer carry the paging state between these requests. setMovementStatus must be
 * called before the view is created, because onCreateView already starts the first request with
 * that status.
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
import com.solvetra.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionClassifyFragment extends BaseFragment {

	private TextView tvTitle;
    private PullToRefreshListView lvTravel;
    private MovementListAdapter travelAdapter;
    private List<Movement> travelList = null;
    /**
     * Size the list should have if the last request came back full. getMovements sets it to
     * LIMIT_COUNT when its request starts, and loadMore sets it to its count after a success, so
     * list size == offset means more items may exist.
     */
    private int offset = 0;
    /**
     * Footer row shown while more items may exist; it is added after a full first page and removed
     * once a load returns fewer items than it asked for.
     */
    private View layoutMore;
    private final int LIMIT_COUNT = 6;
    private String MovementStatus ="";
	/**
	 * True while a loadMore request is running; the last-item listener and loadMore itself check
	 * it before starting another load.
	 */
	private boolean isLoadMore=false;
	private LinearLayout layoutNoOrder;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_well_chosen, container,
				false);
	    layoutMore = inflater.inflate(R.layout.pull_to_refresh_more, null);
		findView(root);
		bindView(root);
		init();
		return root;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The task callbacks test travelList for null and skip all view work when a request
		// finishes after the fragment is destroyed.
		tvTitle = null;
		lvTravel = null;
		travelAdapter = null;
		travelList = null;
	}
	
    private void findView(View root) {
        tvTitle = (TextView) root.findViewById(R.id.tv_title);
        lvTravel = (PullToRefreshListView) root.findViewById(R.id.lv_travel);
        layoutNoOrder = (LinearLayout) root.findViewById(R.id.layout_no_order);
    }
    
    private void bindView(View root) {
    	tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("精选");
        travelList = new ArrayList<Movement>();
        travelAdapter = new MovementListAdapter(getActivity(), travelList);
        lvTravel.setAdapter(travelAdapter);
        lvTravel.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity()
                        .getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getMovements(false);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	loadMore();
            }
        });
        lvTravel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows past the data are ignored: with 6 items the footer sits at position 7, and
                // 7 - 1 >= 6 returns here.
                if (position - 1 >= travelList.size()) {
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "线路点击-线路详情");
                Intent intent = new Intent();
                // the pull-to-refresh header occupies list position 0
                intent.putExtra("id", travelList.get(position-1).getId());
                intent.setClass(getActivity(), MovementDetailActivity.class);
                getActivity().startActivity(intent);
            }
        });
        lvTravel.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Loads more only when no load is running and the last request came back full;
				// with offset 12 and 9 items the server has run out, so scrolling to the end does
				// nothing.
				if(!isLoadMore && travelList.size() == offset){
					loadMore();
				}
			}
		});
    }
    
    private void init() {
    	getMovements(false);
    }
    
    private void getMovements(boolean isShowDlg) {
        new BaseHttpAsyncTask<Void, Void, MovementListResult>(getActivity(), isShowDlg) {

			@Override
			protected MovementListResult run(Void... params) {
				// a refresh reloads only the first page
				offset = LIMIT_COUNT;
				// The token is sent only when the stored login state is "in".
				String token="";
				if(readPreference("login_state").equals("in"))
					token=readPreference("token");
				
				return HttpRequestUtil.getInstance()
						.getMyCollection(token,LIMIT_COUNT+"","1",getMovementStatus());
			}

			@Override
			protected void onCompleteTask(MovementListResult result) {
				if (travelList == null) {
					return;
				}
				if (result.getCode() == 0) {
					travelList.clear();
					travelList.addAll(result.getResults());
					if (travelList.size() == 0){
						layoutNoOrder.setVisibility(View.VISIBLE);
					}else{
						layoutNoOrder.setVisibility(View.GONE);
					}
					travelAdapter.notifyDataSetChanged();
					// The footer is added only when exactly one footer is already present and the
					// first page is full (6 items), so a short first page never offers more.
					if ((lvTravel.getRefreshableView().getFooterViewsCount() == 1)&&(travelList.size() == LIMIT_COUNT)) {
						lvTravel.getRefreshableView().addFooterView(layoutMore);
			        }
				} else {
					if (StringUtil.isEmpty(result.getMsg())) {
						showToastMsg("获取活动列表失败！");
					} else {
						showToastMsg(result.getMsg());
					}
				}
			}

			@Override
			protected void onError() {

			}

			@Override
			protected void finallyRun() {
				if (travelList == null) {
					return;
				}
				lvTravel.onRefreshComplete();
			}
        }.execute();
    }
    
    private void loadMore() {
    	if (isLoadMore) {
    		return;
    	}
    	// Stops a second load from starting until finallyRun clears the flag.
    	isLoadMore = true;
    	// Captured before the task starts so run and onCompleteTask use the same count, even if a
    	// refresh changes offset meanwhile.
    	final int count = offset + LIMIT_COUNT;
    	new BaseHttpAsyncTask<Void, Void, MovementListResult>(getActivity(), false) {

			@Override
			protected MovementListResult run(Void... params) {
				// The count grows 6, then 12, then 18; offset takes it once the load succeeds.
				String token="";
				if(readPreference("login_state").equals("in"))
					token=readPreference("token");
				// the whole list up to the new count is requested again
				return HttpRequestUtil.getInstance()
						.getMyCollection(token,""+count,"1",getMovementStatus());
			}

			@Override
			protected void onCompleteTask(MovementListResult result) {
				if (travelList == null) {
					return;
				}
				if (result.getCode() == 0) {
					travelList.clear();
					travelList.addAll(result.getResults());
					if (travelList.size() == 0){
						layoutNoOrder.setVisibility(View.VISIBLE);
					}else{
						layoutNoOrder.setVisibility(View.GONE);
					}
					travelAdapter.notifyDataSetChanged();
					// Worked case: offset 6, count 12, server returns 9; offset becomes 12, 9 !=
					// 12 removes the footer, and the last-item check stops further automatic
					// loads.
					offset = count;
					if (travelList.size() != offset) {
						lvTravel.getRefreshableView().removeFooterView(layoutMore);
					}
				} else {
					if (StringUtil.isEmpty(result.getMsg())) {
						showToastMsg("获取活动列表失败！");
					} else {
						showToastMsg(result.getMsg());
					}
				}
			}

			@Override
			protected void onError() {

			}

			@Override
			protected void finallyRun() {
				if (travelList == null) {
					return;
				}
				// Cleared only after the result is handled, so the next pull up or last-item event
				// can start a new load.
				isLoadMore = false;
				lvTravel.onRefreshComplete();
			}
        }.execute();
    }
    
    /**
     * Status filter passed to every request; it is empty unless the parent sets it.
     */
    public String getMovementStatus() {
		return MovementStatus;
	}
	public void setMovementStatus(String movementStatus) {
		MovementStatus = movementStatus;
	}
}
