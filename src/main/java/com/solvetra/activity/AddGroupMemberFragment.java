/*
 * Shows a group's invite candidates in a swipe list. onCreateView inflates the layout, initView
 * finds the list, and initData reads the "gid" argument, attaches a hidden empty view, binds the
 * adapter to a shared list and starts the fetch. getAddGroupMemberInfos sends the request and, on
 * a zero code, refills that same list object so the adapter sees the change. On any other code it
 * shows the server message, or a fixed text when the message is blank.
 */
package com.solvetra.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solvetra.R;
import com.solvetra.adapter.AddGroupMemberAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.GroupMemberAddInfo;
import com.solvetra.result.GroupMemberAddResult;
import com.solvetra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AddGroupMemberFragment extends BaseFragment implements View.OnClickListener{

	private View root;
	/**
	 * 可以左滑删除的listview
	 */
	private SwipeMenuListView lvAddGroupMember;
	/**
	 * 适配器
	 */
	private AddGroupMemberAdapter adapter;
	/**
	 * 加入好友
	 */
	private List<GroupMemberAddInfo> groupMemberAddResultList;
	

	private boolean isMine;
	
	
	private String gid;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = inflater.inflate(R.layout.fragment_add_groupmember,
				container, false);
		initView();
		initData();
		return root;
	}
	
	private void initView() {
		lvAddGroupMember = (SwipeMenuListView) root.findViewById(R.id.lv_add_groupmember);
	}
	
	private void initData() {
		// The hosting activity sets these arguments before adding the fragment; without them
		// getArguments() returns null and this line throws.
		gid = getArguments().getString("gid");
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.empty_more_friend, null);
		view.setVisibility(View.GONE);
		((LinearLayout)lvAddGroupMember.getParent()).addView(view);
		((LinearLayout)lvAddGroupMember.getParent()).setGravity(Gravity.CENTER);
		lvAddGroupMember.setEmptyView(view);
		// The adapter keeps this list reference, so later updates must change its contents in
		// place rather than assign a new list to the field.
		groupMemberAddResultList = new ArrayList<GroupMemberAddInfo>();
		adapter = new AddGroupMemberAdapter(getActivity(), groupMemberAddResultList);
		lvAddGroupMember.setAdapter(adapter);
		
		getAddGroupMemberInfos(gid);
	}
	
	//获得邀请列表
	public void getAddGroupMemberInfos(final String group_id) {
		new BaseHttpAsyncTask<Void, Void, GroupMemberAddResult>(getActivity(), true) {
			@Override
			protected void onCompleteTask(GroupMemberAddResult result) {
				if (result.getCode() == 0) {// 成功
					// Each success clears the old entries first, so a repeated fetch replaces the
					// rows instead of appending to them.
					groupMemberAddResultList.clear();
					if(result.getGroupMemberAddInfos()!=null){
						groupMemberAddResultList.addAll(result.getGroupMemberAddInfos());
						adapter.notifyDataSetChanged();
					}
				} else {
					if (StringUtil.isBlank(result.getMsg())) {
						showMyToast("获取邀请列表失败");
					} else {
						showMyToast(result.getMsg());
					}
				}
			}
			@Override
			protected GroupMemberAddResult run(Void... params) {
				// The request takes the saved "token" preference and the group id captured by the
				// enclosing method.
				return HttpRequestUtil.getInstance().getGroupMemberAddDetail(readPreference("token"), group_id);
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
		
	}

}
