/*
 * Loads the members the user likes, lets the user toggle any number of them, and sends one
 * invitation for a travel id taken from the launching intent. init reads the id and starts a
 * background request that fills memberList, which the adapter renders. Each row tap flips a
 * member's isSelected between "1" and "0" and adds or removes a small round avatar in layoutUsers,
 * tracked by the member's index as its tag. The invite button runs validate and then invite, which
 * sends the selected user ids as one comma-separated string.
 */
package com.solvetra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.adapter.MyLikeListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.MemberInfo;
import com.solvetra.result.BaseResult;
import com.solvetra.result.LikeMemberListResult;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;
import com.solvetra.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请我关注的人
 */
public class ChoseLikedMemberActivity extends BaseActivity implements View.OnClickListener{

	private Button btnLeft;
	private Button btnInvite;
	private TextView tvTitle;
	
	private PullToRefreshListView lvMember;
	/**
	 * The same list instance is given to the adapter, so clear/addAll and isSelected changes show
	 * up after notifyDataSetChanged.
	 */
	private List<MemberInfo> memberList;
	private MyLikeListAdapter adapter;
	
	/** 已经选中的 */
	private LinearLayout layoutUsers;
	/**
	 * Avatar views currently shown in layoutUsers, each tagged with its member's index as a
	 * string; the list is created in init.
	 */
	private List<View> userAvatarList;
	private LinearLayout layoutNoOrder;
	
	/** 偏移量  起始为0*/
	private int offset = 0;
	/** 每次数量 */
	private final int LIMIT_COUNT = 6;
	/**
	 * Read from the intent extra "id" and sent with the invite request.
	 */
	private String travelId;
	
	//-----------------------------------------生命周期------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_liked_menber);
		
		findView();
		bindView();
		init();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		btnLeft = null;
		btnInvite = null;
		tvTitle = null;
		lvMember = null;
		if(memberList != null){
			memberList.clear();
			memberList = null;
		}
		adapter = null;
		travelId = null;
	}


	private void findView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnInvite = (Button) findViewById(R.id.btn_invite);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		lvMember = (PullToRefreshListView) findViewById(R.id.lv_chose_liked_member);
		layoutUsers = (LinearLayout) findViewById(R.id.layou_users);
		layoutNoOrder = (LinearLayout) findViewById(R.id.layout_no_order);
	}

	private void bindView() {
		
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		btnInvite.setOnClickListener(this);
		
		tvTitle.setVisibility(View.VISIBLE);
		
		memberList = new ArrayList<MemberInfo>();
		adapter = new MyLikeListAdapter(this,memberList);
		lvMember.setAdapter(adapter);
		
		lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
					
					// position-1 is the memberList index, so list position 1 maps to element 0. A
					// member counts as selected only when isSelected is exactly "1".
					if(memberList.get(position-1).getIsSelected() != null && memberList.get(position-1).getIsSelected().equals("1")) {
						memberList.get(position-1).setIsSelected("0");
						
						for(View v:userAvatarList) {
							// Finds the avatar by tag, so member index 2 matches tag "2". The
							// break leaves the loop right after the removal.
							if(v.getTag().equals(""+(position-1))) {
								layoutUsers.removeView(v);
								userAvatarList.remove(v);
								break;
							}
						}
						
						adapter.notifyDataSetChanged();	
					}else {
						memberList.get(position-1).setIsSelected("1");
						CircleImageView iv = new CircleImageView(ChoseLikedMemberActivity.this);
						// Sets a 30dp square with 5dp margins on all sides, converted to pixels.
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(Util.dip2px(ChoseLikedMemberActivity.this, 30),Util.dip2px(ChoseLikedMemberActivity.this, 30));
						param.setMargins(Util.dip2px(ChoseLikedMemberActivity.this, 5), Util.dip2px(ChoseLikedMemberActivity.this, 5)
								, Util.dip2px(ChoseLikedMemberActivity.this, 5), Util.dip2px(ChoseLikedMemberActivity.this, 5));
						iv.setLayoutParams(param);
						iv.setTag(""+(position-1));
						// Appends a size parameter to the member's avatar URL before loading it.
						UrlImageViewHelper.setUrlDrawable(iv, memberList.get(position-1).getAvatar().getUrl() + "&size=200x200");
						userAvatarList.add(iv);
						layoutUsers.addView(iv);
						adapter.notifyDataSetChanged();
					}
				
			}
		});
		
	}

	private void init() {
		travelId = getIntent().getStringExtra("id");
		
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		tvTitle.setText("邀请我关注的人");
		
		new BaseHttpAsyncTask<Void, Void, LikeMemberListResult>(this, true ) {
			@Override
			protected LikeMemberListResult run(Void... params) {
				return HttpRequestUtil.getInstance().getLike(readPreference("token"), "");
			}

			@Override
			protected void onCompleteTask(LikeMemberListResult result) {
				// Code 0 replaces the whole list. An empty result shows layoutNoOrder and any
				// other result hides it.
				if (result.getCode() == 0) {
					memberList.clear();
					memberList.addAll(result.getMyLikeList().getMemberList());
					if(memberList.size() == 0) {
						layoutNoOrder.setVisibility(View.VISIBLE);
					}else {
						layoutNoOrder.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
				} else {
					// Falls back to a fixed message when the server gives none.
					if (StringUtil.isEmpty(result.getMsg())) {
						showToastMsg("获取推荐会员失败！");
					} else {
						showToastMsg(result.getMsg());
					}
				}
			}

			@Override
			protected void onError() {

			}
		}.execute();
		
		// The row click handler uses this list, so row taps depend on init having run.
		userAvatarList = new ArrayList<View>();
	}
	
	//----------------------------------逻辑--------------------------------------------
	private void invite() {
		new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true) {
			
			@Override
			protected BaseResult run(Void... params) {
				// Builds the id list, for example selected ids 12 and 34 give "12,34,".
				String toId = "";
				for(MemberInfo m:memberList) {
					if(!StringUtil.isEmpty(m.getIsSelected())
							&&m.getIsSelected().equals("1")) {
						toId += m.getUserId()+",";
					}
				}
				// Drops the trailing comma, giving "12,34". This needs at least one selected
				// member, which validate checks before invite runs.
				toId = toId.substring(0, toId.length()-1);
				return HttpRequestUtil.getInstance().travelInvite(readPreference("token"), toId,travelId);
			}
			
			@Override
			protected void onError() {
				
			}
			
			@Override
			protected void onCompleteTask(BaseResult result) {
				if (result.getCode() == 0) {
					showToastMsg("邀请成功，快去聊聊约会细节吧！");
					finish();
				} else {
					if (StringUtil.isEmpty(result.getMsg())) {
						showToastMsg("邀请失败！");
					} else {
						showToastMsg(result.getMsg());
					}
				}
			}
		}.execute();
	}
	
	//----------------------------------工具--------------------------------------------
	private boolean validate() {
		// Returns true at the first member marked "1", and otherwise shows a toast and returns
		// false.
		for(MemberInfo m:memberList) {
			if(!StringUtil.isEmpty(m.getIsSelected())
					&&m.getIsSelected().equals("1")) {
				return true;
			}
		}
		showToastMsg("请选择喜欢的人！");
		return false;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;

		case R.id.btn_invite:
			if(validate()) {
				invite();
			}
			break;
		}
		
	}
}
