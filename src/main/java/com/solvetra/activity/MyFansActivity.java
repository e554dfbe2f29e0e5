/*
 * Lists the users who like the current user, paged six at a time with pull-to-refresh. getFans
 * runs on creation and on a pull down and requests the first LIMET_COUNT members. loadMore runs on
 * a pull up or when the last row shows; it requests offset + LIMET_COUNT members and replaces the
 * whole list. Tapping a row opens that user's home page for a result, and onActivityResult copies
 * the returned liked state back into the matching rows. onDestroy nulls btnLeft, and each task
 * callback tests btnLeft so it skips view work once the activity is gone.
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
import com.solvetra.adapter.FansListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.Member;
import com.solvetra.model.User;
import com.solvetra.result.MemberListResult;
import com.solvetra.util.LogUtil;
import com.solvetra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MyFansActivity extends BaseActivity implements View.OnClickListener{
	
	private Button btnLeft;
	private TextView tvTitle;
    private PullToRefreshListView lvFans;
    private FansListAdapter fansAdapter;
    private List<Member> fansList;
    /**
     * List size after the last successful loadMore. getFans never changes it, so it starts at 0
     * and keeps its value across refreshes.
     */
    private int offset;
    private View layoutMore;
    private final int LIMET_COUNT = 6;
    /**
     * Set while loadMore runs. It stays set after a short answer, which stops the last-item
     * listener from loading again.
     */
    private boolean isLoadMore=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans);
		findView();
		bindView();
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		lvFans = null;
		if(fansList!=null){
			fansList.clear();
			fansList = null;
		}
		fansAdapter = null;
		btnLeft = null;
		tvTitle = null;
	}
	
	private void findView() {
		lvFans = (PullToRefreshListView) findViewById(R.id.lv_fans);
		btnLeft = (Button) findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
	    layoutMore = getLayoutInflater().inflate(R.layout.pull_to_refresh_more, null);
	}
	
	private void bindView() {
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
        tvTitle.setText("喜欢我的人");
        
		lvFans.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyFansActivity.this,UserHomeActivity.class);
				// the pull-to-refresh header occupies list position 0
				intent.putExtra("userId", fansList.get(position-1).getUserId());
				startActivityForResult(intent, 1);
				
			}
		});
		
		lvFans.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					String label = DateUtils.formatDateTime(
							getApplicationContext(), System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							label);
					getFans(false);

				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					loadMore();
				}
			});
		lvFans.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Automatic loading needs the flag clear and the list size equal to offset, for
				// example 12 members after asking for 12.
				if(!isLoadMore && fansList.size()==offset){
					loadMore();
				}
			}
		});
	}
	
	private void init() {
		fansList = new ArrayList<Member>();
		fansAdapter = new FansListAdapter(this, fansList);
		lvFans.setAdapter(fansAdapter);
		getFans(true);
	}
	
    private void getFans(boolean isShowDlg) {
		new BaseHttpAsyncTask<Void, Void, MemberListResult>(this,isShowDlg) {

			@Override
			protected MemberListResult run(Void... params) {
				// A refresh asks for exactly LIMET_COUNT members and leaves offset and isLoadMore
				// untouched.
				return HttpRequestUtil.getInstance().getFans(readPreference("token"), LIMET_COUNT + "");
			}

			@Override
			protected void onCompleteTask(MemberListResult result) {
				if (btnLeft==null) {
					return;
				}
				
				if (result.getCode() == 0) {
					fansList.clear();
					fansList.addAll(result.getResults());
					LogUtil.d("粉丝列表数"+fansList.size());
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
			protected void onError() {

			}

			@Override
			protected void finallyRun() {
				if (btnLeft==null) {
					return;
				}
				lvFans.onRefreshComplete();
			}
		}.execute();
	}
    
    private void loadMore() {
		// Set before the task starts so the last-item listener does not start a second load while
		// this one runs.
		isLoadMore = true;
		new BaseHttpAsyncTask<Void, Void, MemberListResult>(this,false) {

			@Override
			protected MemberListResult run(Void... params) {
				// Asks for the whole list up to the next step; for example offset 6 requests 12,
				// and the answer replaces fansList.
				return HttpRequestUtil.getInstance().getFans(readPreference("token"), (offset + LIMET_COUNT) + "");
			}

			@Override
			protected void onCompleteTask(MemberListResult result) {
				if (btnLeft==null) {
					return;
				}
				
				// Worked case: offset 6, request 12, server returns 9; isLoadMore becomes true
				// because 9 < 12, and offset becomes 9.
				if (result.getCode() == 0) {
					fansList.clear();
					fansList.addAll(result.getResults());
					// A short answer means no more fans: the flag stays set and stops further loads.
					isLoadMore = fansList.size() < offset + LIMET_COUNT;
					// Records the loaded size for the last-item check.
					offset = fansList.size();
					LogUtil.d("粉丝列表数"+fansList.size());
					fansAdapter.notifyDataSetChanged();
				} else {
					// An error code clears the flag so a later scroll can try again.
					isLoadMore = false;
					if (StringUtil.isEmpty(result.getMsg())) {
						showToastMsg("获取粉丝列表失败！");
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
				// A failed or cancelled (no network) load lets the next scroll try again.
				if (!isSuccess()) {
					isLoadMore = false;
				}
				if (btnLeft==null) {
					return;
				}
				lvFans.onRefreshComplete();
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1 && resultCode == 1){
			// Request code 1 matches the startActivityForResult call in onItemClick; the returned
			// intent is read for a User stored under "user".
			User user = (User) data.getSerializableExtra("user");
			// Every member whose user id equals the returned id is updated; a liked value other
			// than "1" or "0" leaves the row unchanged.
			for(int i=0;i<fansList.size();i++){
				if(fansList.get(i).getUserId().equals(user.getId())){
					if(user.getLiked().equals("1")){
						fansList.get(i).setIsLikeEachOther("1");
						fansAdapter.notifyDataSetChanged();
					}else if(user.getLiked().equals("0")){
						fansList.get(i).setIsLikeEachOther("0");
						fansAdapter.notifyDataSetChanged();
					}
				}
			}
			
		}
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left button, shown as a back arrow by bindView, closes the activity.
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}
	}
}
