package com.solvetra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvetra.R;
import com.solvetra.adapter.InviteMessageListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.jpush.MessageDatabaseHelper;
import com.solvetra.model.InviteMessage;
import com.solvetra.result.InviteMsgListResult;
import com.solvetra.util.LogUtil;
import com.solvetra.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows recent invites. The list reloads on pull-down, on paging, on a result from the detail
 * screen, and on an invite broadcast while this screen is open.
 */
public class RecentInviteActivity extends BaseActivity implements View.OnClickListener {

	private Button btnLeft;
	private LinearLayout layoutNoOrder;
	private PullToRefreshListView lvInviteMessage;
	private TextView tvTitle;
	
	private InviteMessageListAdapter adapter;
	private List<InviteMessage> mList;
	/**
	 * Page size: the first load asks for 6 invites.
	 */
	private final int LIMET_COUNT = 6;
	private int offset;
	
	private IntentFilter filter;
	private BroadcastReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recent_invite);

		findView();
		bindView();
		init();
	}

	private void findView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		lvInviteMessage = (PullToRefreshListView) findViewById(R.id.lv_recent_invite);
		layoutNoOrder = (LinearLayout) findViewById(R.id.layout_no_order);
	}

	private void bindView() {
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		
		btnLeft.setOnClickListener(this);
		lvInviteMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MobclickAgent.onEvent(RecentInviteActivity.this, "最近的邀请-进入详情");
				Intent intent = new Intent(RecentInviteActivity.this, InviteDetailActivity.class);
				// The pull-to-refresh list puts a header row at position 0, so list positions run
				// one ahead of mList indexes.
				intent.putExtra("inviteMessage", (Serializable) mList.get(position - 1));
				startActivityForResult(intent, 1);
			}
		});
		lvInviteMessage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), 
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getInviteMsg(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore();
			}
			
		});
	}

	private void init() {
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		tvTitle.setText("最近的邀请");
		
		mList = new ArrayList<InviteMessage>();
		adapter = new InviteMessageListAdapter(this, mList);
		lvInviteMessage.setAdapter(adapter);
		
		// Opening this screen counts as reading the invites. The unread count is reset, and
		// action_update_message_ui tells other screens to refresh their count.
		MessageDatabaseHelper messageDatabaseHelper = new MessageDatabaseHelper(this);
		messageDatabaseHelper.resetInviteMessageNo();
		getInviteMsg(true);
		
		// The receiver is unregistered in onDestroy.
		receiver = new MyReceiver();
		registerReceiver();
		sendBroadcast(new Intent("action_update_message_ui"));
	}
	
	private void getInviteMsg(boolean isShow) {
		new BaseHttpAsyncTask<Void, Void, InviteMsgListResult>(this, isShow) {
			
			@Override
			protected void onError() {
				
			}

			@Override
			protected InviteMsgListResult run(Void... params) {
				return HttpRequestUtil.getInstance().getInviteMsg(readPreference("token"), null,
						LIMET_COUNT + "");
			}

			@Override
			protected void onCompleteTask(InviteMsgListResult result) {
				// onDestroy sets tvTitle to null, so it tells whether the views still exist when
				// the task finishes.
				if (tvTitle != null) {
					if (result.getCode() == 0) {
						mList.clear();
						mList.addAll(result.getMessage());
						if (mList.size() == 0) {
							layoutNoOrder.setVisibility(View.VISIBLE);
						} else {
							layoutNoOrder.setVisibility(View.GONE);
						}
						
						// offset holds how many invites are shown; loadMore sizes its request from
						// it.
						offset = mList.size();
						LogUtil.d("邀请消息列表数" + mList.size());
						adapter.notifyDataSetChanged();
					} else {
						if (StringUtil.isEmpty(result.getMsg())) {
							showToastMsg("获取邀请消息列表失败！");
						} else {
							showToastMsg(result.getMsg());
						}
					}
				}
			}
			
			@Override
			protected void finallyRun() {
				if (tvTitle != null) {
					// Stops the refresh animation after success or error, as long as the view
					// still exists.
					lvInviteMessage.onRefreshComplete();
				}
			}
			
		}.execute();
	}
	
	private void loadMore() {
		new BaseHttpAsyncTask<Void, Void, InviteMsgListResult>(this, false) {
			
			@Override
			protected void onError() {
				
			}

			@Override
			protected InviteMsgListResult run(Void... params) {
				// Paging reloads from the start with a larger count instead of appending. After a
				// first page of 6, offset is 6 and this asks for 12, then mList is replaced by
				// whatever arrives.
				return HttpRequestUtil.getInstance().getInviteMsg(readPreference("token"), null,
						offset + LIMET_COUNT + "");
			}

			@Override
			protected void onCompleteTask(InviteMsgListResult result) {
				if (tvTitle != null) {
					if (result.getCode() == 0) {
						mList.clear();
						mList.addAll(result.getMessage());
						if (mList.size() == 0) {
							layoutNoOrder.setVisibility(View.VISIBLE);
						} else {
							layoutNoOrder.setVisibility(View.GONE);
						}
						
						offset = mList.size();
						LogUtil.d("邀请消息列表数" + mList.size());
						adapter.notifyDataSetChanged();
					} else {
						if (StringUtil.isEmpty(result.getMsg())) {
							showToastMsg("获取邀请消息列表失败！");
						} else {
							showToastMsg(result.getMsg());
						}
					}
				}
			}
			
			@Override
			protected void finallyRun() {
				if (tvTitle != null) {
					lvInviteMessage.onRefreshComplete();
				}
			}
			
		}.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the detail screen; result 1 reloads the list.
		if (requestCode == 1 && resultCode == 1) {
			getInviteMsg(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
		btnLeft = null;
		tvTitle = null;
		lvInviteMessage = null;
		adapter = null;
		if (mList != null){
			mList.clear();
			mList = null;
		}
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
	
	private void registerReceiver(){
		filter = new IntentFilter();
		filter.addAction("action_jpush_invite_message_recieve");
		// With priority 5, and abortBroadcast in the receiver, this screen takes the ordered
		// broadcast before lower-priority receivers while it is open.
		filter.setPriority(5);
		registerReceiver(receiver, filter);
	}
	
	private void unregisterReceiver(){
		// Any exception from unregistering, such as for a receiver that is not registered, is
		// caught and printed, so onDestroy still finishes.
		try {
			unregisterReceiver(receiver);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 自定义receiver实现接收广播消息
	 */
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
  			LogUtil.d("收到广播的action" + action);
  			if ("action_jpush_invite_message_recieve".equals(action)) {
  				// Further delivery stops only when the broadcast was sent as ordered. The ring
  				// plays and the unread count is reset, because the user is already looking at the
  				// list.
  				abortBroadcast();
  				MediaPlayer mMediaPlayer = MediaPlayer.create(RecentInviteActivity.this, R.raw.ring);
  				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
  					@Override
  					public void onCompletion(MediaPlayer player) {
  						player.release();
  					}
  				});
  				mMediaPlayer.start();
  				LogUtil.d("收到邀请消息广播");
  				// 更新最近的邀请消息数，把其重置为0
  				MessageDatabaseHelper messageDatabaseHelper = new MessageDatabaseHelper(RecentInviteActivity.this);
  				messageDatabaseHelper.resetInviteMessageNo();
  				// 重新获取消息列表
				getInviteMsg(false);
				// 通知界面更新消息数
				context.sendBroadcast(new Intent("action_update_message_ui"));
  			}
		}
	}
}
