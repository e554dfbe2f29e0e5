/*
 * Shows the user's fans in a pull-to-refresh list, loading them from the server on view creation,
 * on each pull and when refreshFansList() is called from outside. Each successful load replaces
 * the contents of fansList, the same list instance FansListAdapter was built with. onDestroyView
 * nulls lvFans. Both task callbacks and refreshFansList() check it, so a response that arrives
 * after the view is gone is dropped.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvetra.R;
import com.solvetra.adapter.FansListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.Member;
import com.solvetra.result.MemberListResult;
import com.solvetra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的粉丝（MyLikeAndFansFragment 第二页）
 */
public class MyFansFragment extends BaseFragment {

	private View root;
	private PullToRefreshListView lvFans;
	private FansListAdapter fansAdapter;
	private List<Member> fansList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_like_fans_list, container, false);
		findView();
		bindView();
		init();
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		lvFans = null;
	}

	private void findView() {
		lvFans = (PullToRefreshListView) root.findViewById(R.id.lv_like_fans);
	}

	private void bindView() {
		lvFans.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), UserHomeActivity.class);
				// the pull-to-refresh header occupies list position 0
				intent.putExtra("userId", fansList.get(position - 1).getUserId());
				startActivity(intent);
			}
		});
		lvFans.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The "last updated" label is set when the pull starts, so it shows the time of
				// the pull, not of a successful load.
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getFans(false);
			}
		});
	}

	private void init() {
		// A new list and adapter are created each time the view is created; later loads change
		// this instance in place so the adapter sees them.
		fansList = new ArrayList<Member>();
		fansAdapter = new FansListAdapter(getActivity(), fansList);
		lvFans.setAdapter(fansAdapter);
		getFans(true);
	}

	/**
	 * 刷新粉丝列表
	 */
	public void refreshFansList() {
		// Does nothing while the view does not exist, so callers may call this at any time.
		if (lvFans != null) {
			getFans(false);
		}
	}

	private void getFans(boolean isShowDlg) {
		new BaseHttpAsyncTask<Void, Void, MemberListResult>(getActivity(), isShowDlg) {

			@Override
			protected MemberListResult run(Void... params) {
				return HttpRequestUtil.getInstance().getFans(readPreference("token"), "");
			}

			@Override
			protected void onCompleteTask(MemberListResult result) {
				if (lvFans == null) {
					return;
				}
				if (result.getCode() == 0) {
					// Clearing before addAll makes each load a full replacement, not an append.
					fansList.clear();
					fansList.addAll(result.getResults());
					fansAdapter.notifyDataSetChanged();
				} else {
					if (StringUtil.isEmpty(result.getMsg())) {
						showToastMsg("获取粉丝列表失败！");
					} else {
						showToastMsg(result.getMsg());
					}
				}
			}

			@Override
			protected void finallyRun() {
				// Ends the pull-to-refresh indicator; the guard covers a view destroyed while the
				// request ran.
				if (lvFans != null) {
					lvFans.onRefreshComplete();
				}
			}
		}.execute();
	}
}
