/*
 * People tab of the search screen: it lists members matching SearchActivity's current key and
 * opens UserHomeActivity for a tapped row. Paging grows the request instead of asking for later
 * pages. getMembers asks for PAGECOUNT * page rows and replaces memberList with the whole answer.
 * Scrolling to the bottom raises page only when the last answer was full, and search resets page
 * to 1. The host must be a SearchActivity, since getMembers casts it to read the key.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.FilterCondition;
import com.solvetra.model.Member;
import com.solvetra.result.MemberListResult;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页“人”一栏：按 SearchActivity 的关键字找人，点一行进入此人主页。
 */
public class SearchResultTab2Fragment extends BaseFragment {
	/**
	 * Rows per step; step n asks for PAGECOUNT * n rows, so page 3 requests 30.
	 */
	private static int PAGECOUNT = 10;
	/**
	 * Current step, starting at 1 and reset by search.
	 */
	private int page = 1;
	private ListView lvPeople;
	private TextView tvEmpty;
	/**
	 * Holds the latest full answer and is read directly by the adapter; it is only cleared and
	 * refilled in onCompleteTask.
	 */
	private List<Member> memberList = new ArrayList<Member>();
	private PeopleAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_result_tab2, container, false);
		findView(view);
		bindView();
		// 第一次显示时 SearchActivity 只添加本页，不调 search
		search(true);
		return view;
	}

	private void findView(View view) {
		lvPeople = (ListView) view.findViewById(R.id.lv_people);
		tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
	}

	private void bindView() {
		adapter = new PeopleAdapter();
		lvPeople.setAdapter(adapter);
		lvPeople.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Profiles are not opened offline. Row positions index memberList directly,
				// because the adapter maps one row to one member.
				if (!Util.isNetworkConnected(getActivity())) {
					showMyToast("当前未联网，请检查网络设置");
				} else {
					Intent intent = new Intent(getActivity(), UserHomeActivity.class);
					intent.putExtra("userId", memberList.get(position).getUserId());
					startActivity(intent);
				}
			}
		});
		lvPeople.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 和线路一样：上次取满了才取下一页（每次从第一页取 PAGECOUNT * page 个）
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == adapter.getCount() - 1
						&& memberList.size() == page * PAGECOUNT) {
					// With page 2, an answer of 20 rows allows a third step, while 17 rows means
					// no more members and scrolling stops paging.
					page++;
					getMembers(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 用 SearchActivity 当前的关键字从第一页重新搜
	 */
	public void search(boolean showDlg) {
		page = 1;
		getMembers(showDlg);
	}

	private void getMembers(boolean showDlg) {
		final String token = readPreference("token");
		final FilterCondition condition = new FilterCondition();
		// The key is read when each request is built, so a later search picks up a changed key.
		condition.setKey(((SearchActivity) getActivity()).getKey());
		new BaseHttpAsyncTask<Void, Void, MemberListResult>(getActivity(), showDlg) {

			@Override
			protected MemberListResult run(Void... params) {
				// The row count is sent as a string, so page 2 sends "20". The token and condition
				// were captured on the UI thread before the task started.
				return HttpRequestUtil.getInstance().getMemberList("" + PAGECOUNT * page, "1", token, condition);
			}

			@Override
			protected void onCompleteTask(MemberListResult result) {
				if (result.getCode() == 0) {
					// Replacing rather than appending works because each answer already covers
					// every earlier row.
					memberList.clear();
					if (result.getResults() != null) {
						memberList.addAll(result.getResults());
					}
					adapter.notifyDataSetChanged();
				} else {
					if (page > 1) {
						page--;
					}
					if (StringUtil.isBlank(result.getMsg())) {
						showToastMsg("搜索失败");
					} else {
						showToastMsg(result.getMsg());
					}
				}
			}

			@Override
			protected void finallyRun() {
				// A failed or unsent load steps page back, so the next scroll asks for it again.
				if (!isSuccess() && page > 1) {
					page--;
				}
				// The empty-state text follows the list after every attempt, successful or not.
				tvEmpty.setVisibility(memberList.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}.execute();
	}

	private class PeopleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return memberList.size();
		}

		@Override
		public Object getItem(int position) {
			return memberList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, so every field is set on each call and a reused view shows no
				// old member.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_together_like, null);
			}
			Member member = memberList.get(position);
			((TextView) convertView.findViewById(R.id.tv_nickname)).setText(member.getNickName());
			((TextView) convertView.findViewById(R.id.tv_info)).setText(member.getAge() + "岁、" + member.getCity());
			UrlImageViewHelper.setUrlDrawable((ImageView) convertView.findViewById(R.id.iv_head_photo),
					member.getPhoto() == null ? null : member.getPhoto().getUrl() + "&size=100x100", R.drawable.icon_default_head);
			return convertView;
		}
	}
}
