/*
 * Shows the users this user follows in a pull-to-refresh list, loading them from the server on
 * view creation, on each pull and when refreshLikeList() is called. Each successful load replaces
 * likeList in place, the instance LikeAndFansListAdapter was built with. It also stores like_count
 * and fans_count through the host activity and asks the parent fragment to redraw its counts. The
 * fragment therefore has to sit inside MyLikeAndFansFragment within MainSlidingActivity. lvLike,
 * nulled in onDestroyView, gates both callbacks and refreshLikeList().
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
import com.solvetra.adapter.LikeAndFansListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.MemberInfo;
import com.solvetra.result.LikeMemberListResult;
import com.solvetra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的人（MyLikeAndFansFragment 第一页）
 */
public class MyLikeFragment extends BaseFragment {

	private View root;
	private PullToRefreshListView lvLike;
	private LikeAndFansListAdapter likeAdapter;
	private List<MemberInfo> likeList;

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
		lvLike = null;
	}

	private void findView() {
		lvLike = (PullToRefreshListView) root.findViewById(R.id.lv_like_fans);
	}

	private void bindView() {
		lvLike.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), UserHomeActivity.class);
				// the pull-to-refresh header occupies list position 0
				intent.putExtra("userId", likeList.get(position - 1).getUserId());
				startActivity(intent);
			}
		});
		lvLike.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The label records when the pull started, not when the load finished.
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getLikeList(false);
			}
		});
	}

	private void init() {
		// Built once per view; later loads change this list in place so the adapter sees them.
		likeList = new ArrayList<MemberInfo>();
		likeAdapter = new LikeAndFansListAdapter(getActivity(), likeList);
		lvLike.setAdapter(likeAdapter);
		getLikeList(true);
	}

	/**
	 * 刷新关注列表
	 */
	public void refreshLikeList() {
		// Does nothing while the view does not exist, so the parent may call this at any time.
		if (lvLike != null) {
			getLikeList(false);
		}
	}

	private void getLikeList(boolean isShowDlg) {
		new BaseHttpAsyncTask<Void, Void, LikeMemberListResult>(getActivity(), isShowDlg) {

			@Override
			protected LikeMemberListResult run(Void... params) {
				return HttpRequestUtil.getInstance().getLike(readPreference("token"), "");
			}

			@Override
			protected void onCompleteTask(LikeMemberListResult result) {
				// Drops a response that arrives after the view was destroyed; the parent and host
				// casts below would otherwise run on a detached fragment.
				if (lvLike == null) {
					return;
				}
				if (result.getCode() == 0) {
					// The list comes wrapped in the result's like-list object, which also carries
					// the counts stored below.
					likeList.clear();
					likeList.addAll(result.getMyLikeList().getMemberList());
					likeAdapter.notifyDataSetChanged();
					// 关注数、粉丝数显示在标签上
					((MainSlidingActivity) getActivity()).writePreference("like_count", result.getMyLikeList().getLikeCount());
					((MainSlidingActivity) getActivity()).writePreference("fans_count", result.getMyLikeList().getFansCount());
					((MyLikeAndFansFragment) getParentFragment()).refreshLikeCounts();
				} else {
					if (StringUtil.isEmpty(result.getMsg())) {
						showToastMsg("获取关注列表失败！");
					} else {
						showToastMsg(result.getMsg());
					}
				}
			}

			@Override
			protected void finallyRun() {
				// Ends the pull-to-refresh indicator if the view still exists.
				if (lvLike != null) {
					lvLike.onRefreshComplete();
				}
			}
		}.execute();
	}
}
