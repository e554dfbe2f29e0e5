/*
 * Lists system messages with pull-to-refresh and load-more. Each request asks for a total count:
 * LIMET_COUNT at first, then growing by LIMET_COUNT with each load-more. Every response replaces
 * mList instead of being appended. offset records the count reached; when the list holds exactly
 * that many, a "more" footer is shown and scrolling to the end loads the next count. Opening the
 * screen marks all system messages read in the local database and sends
 * "action_update_message_ui". While the screen is alive, a receiver catches new-message
 * broadcasts, plays a ring and reloads. onDestroy nulls mList, and every async callback checks it
 * before touching views.
 */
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
import com.solvetra.adapter.SystemMessageListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.jpush.MessageDatabaseHelper;
import com.solvetra.result.SystemMsgListResult;
import com.solvetra.util.LogUtil;
import com.solvetra.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息页面
 * 
 */
public class SystemMessageActivity extends BaseActivity implements
		View.OnClickListener {

	// 标题
	private TextView tvTitle;
	private Button btnLeft;

	/**
	 * Page size. Counts sent to the server are always multiples of this, e.g. 6, 12, 18.
	 */
	private final int LIMET_COUNT = 6;
	/**
	 * Number of items the latest successful request asked for. A list holding exactly this many means more
	 * may exist.
	 */
	private int offset;// 偏移值
	// 系统消息
	private PullToRefreshListView lvInviteMessage;
	// 系统消息列表
	private List mList;
	/**
	 * Wraps the same mList instance, so contents are replaced in place and followed by
	 * notifyDataSetChanged.
	 */
	private SystemMessageListAdapter adapter;

	private LinearLayout layoutNoOrder;
	/**
	 * Inflated once and reused. It is added after a full first page and removed when a load-more
	 * comes back short.
	 */
	private View layoutMore;

	/**
	 * True while a load-more request is in flight; finallyRun clears it.
	 */
	private boolean isLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message);
		findView();
		bindView();
		init();
	}

	private void findView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);

		lvInviteMessage = (PullToRefreshListView) findViewById(R.id.lv_system_message);
		layoutNoOrder = (LinearLayout) findViewById(R.id.layout_no_order);

		layoutMore = getLayoutInflater().inflate(
				R.layout.pull_to_refresh_more, null);
	}

	private void bindView() {
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);

		btnLeft.setOnClickListener(this);

		lvInviteMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are one ahead of mList indexes (position 1 is mList.get(0)). Taps past
				// the end, such as on a footer, are ignored.
				if (position - 1 >= mList.size()) {
					return;
				}
				Intent intent = new Intent(SystemMessageActivity.this, SysMessageDetailActivity.class);
				// The item is sent as Serializable, and SysMessageDetailActivity reads it back as
				// a SystemMessage.
				intent.putExtra("sysMessage", (Serializable) mList.get(position - 1));
				startActivity(intent);
			}
		});

		lvInviteMessage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// 显示最后更新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull-down reloads only the first page without a loading dialog, which also
				// resets offset.
				getSystemMsg(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉
				loadMore();
			}
		});

		lvInviteMessage.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// 当滑到底部的时候，如果此时不在加载中，只有在mList里的数量是offset的时候进行加载
						if (isLoadMore == false && mList.size() == offset) {
							loadMore();
						}
					}

				});
	}

	private void init() {
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		tvTitle.setText("系统消息");

		// 系统消息列表
		mList = new ArrayList();
		adapter = new SystemMessageListAdapter(SystemMessageActivity.this, mList);
		lvInviteMessage.setAdapter(adapter);
		// The first load shows the loading dialog. It is sent before the read flags are reset
		// below.
		getSystemMsg(true);

		// 把消息的状态全部置为已读取
		MessageDatabaseHelper mhelper = new MessageDatabaseHelper(this);
		// Resetting before the broadcast below means anything reacting to
		// "action_update_message_ui" sees messages already marked read.
		mhelper.resetSysMessageNo();

		// 注册广播接收器
		receiver = new MyReceiver();
		registerReceiver();

		Intent msgIntent = new Intent("action_update_message_ui");
		sendBroadcast(msgIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Exceptions from unregistering are caught and printed, so onDestroy continues.
		unregisterReceiver();
		
		btnLeft = null;

		tvTitle = null;
		lvInviteMessage = null;
		adapter = null;
		// A null mList is the signal that callbacks still running must skip all UI work.
		if (mList != null) {
			mList.clear();
			mList = null;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取系统消息列表信息
	 * 
	 * @Title: SystemMessageActivity.java
	 * @param isShowDlg
	 *            是否显示加载对话框
	 */
	private void getSystemMsg(final boolean isShowDlg) {

		// offset is reset before the request is sent, so a refresh drops any load-more progress.
		// For example, offset 18 goes back to 6.
		offset = LIMET_COUNT;

		new BaseHttpAsyncTask<Void, Void, SystemMsgListResult>(this,
				isShowDlg) {

			@Override
			protected SystemMsgListResult run(Void... params) {
				SystemMsgListResult result;

				result = HttpRequestUtil.getInstance().getSystemMsg(
						readPreference("token"), (LIMET_COUNT + "") // 偏移量
						);
				return result;
			}

			@Override
			protected void onCompleteTask(SystemMsgListResult result) {
				// Results that arrive after onDestroy are ignored.
				if (null != mList) {
					if (result.getCode() == 0) {
						mList.clear();
						mList.addAll(result.getResult());
						if (mList.size() == 0) {
							layoutNoOrder.setVisibility(View.VISIBLE);
						} else {
							layoutNoOrder.setVisibility(View.GONE);
						}
						LogUtil.d("系统消息列表数" + mList.size());
						adapter.notifyDataSetChanged();

						// layoutMore is added only while exactly one footer is present and the
						// first page came back full (6 of 6). This stops it being added twice on
						// later refreshes.
						if (lvInviteMessage.getRefreshableView()
								.getFooterViewsCount() == 1
								&& mList.size() == offset) {
							lvInviteMessage.getRefreshableView().addFooterView(
									layoutMore);
						}
					} else {
						if (StringUtil.isEmpty(result.getMsg())) {
							showToastMsg("获取系统消息列表失败！");
						} else {
							showToastMsg(result.getMsg());
						}
					}
				}
			}

			@Override
			protected void onError() {
			}

			@Override
			protected void finallyRun() {
				// Ends the refresh animation on success and on failure alike.
				if (null != mList) {
					lvInviteMessage.onRefreshComplete();
				}
			}

		}.execute();

	}

	/**
	 * 加载更多数据
	 */
	private void loadMore() {
		// Prevents overlapping load-more requests from the pull-up and last-item triggers.
		if (isLoadMore) {
			return;
		}
		isLoadMore = true;
		// The next total to request; with offset 6 this asks for 12.
		final int count = offset + LIMET_COUNT;
		new BaseHttpAsyncTask<Void, Void, SystemMsgListResult>(this, false) {

			@Override
			protected SystemMsgListResult run(Void... params) {
				SystemMsgListResult result;

				result = HttpRequestUtil.getInstance().getSystemMsg(
						readPreference("token"), count + "" // 偏移量
						);
				return result;
			}

			@Override
			protected void onCompleteTask(SystemMsgListResult result) {
				if (null != mList) {
					if (result.getCode() == 0) {
						// The full response replaces the list, so earlier items come back in this
						// result rather than being appended.
						mList.clear();
						mList.addAll(result.getResult());
						if (mList.size() == 0) {
							layoutNoOrder.setVisibility(View.VISIBLE);
						} else {
							layoutNoOrder.setVisibility(View.GONE);
						}
						LogUtil.d("系统消息列表数" + mList.size());
						adapter.notifyDataSetChanged();
						// offset advances only on success; after a failure the next load-more asks
						// for the same count again.
						offset = count;

						// 如果数量不等于偏移量，说明无更多数据,去掉更多View
						if (mList.size() != count) {
							lvInviteMessage.getRefreshableView()
									.removeFooterView(layoutMore);
						}
					} else {
						if (StringUtil.isEmpty(result.getMsg())) {
							showToastMsg("获取系统消息列表失败！");
						} else {
							showToastMsg(result.getMsg());
						}
					}
				}
			}

			@Override
			protected void onError() {
			}

			@Override
			protected void finallyRun() {
				if (null != mList) {
					// Clearing the flag here, after success or failure, lets the next load-more
					// start.
					isLoadMore = false;
					lvInviteMessage.onRefreshComplete();
				}
			}

		}.execute();
	}
	
	// 定义广播接收器
		private IntentFilter filter;
		private BroadcastReceiver receiver;
	/**
	 * 注册接收系统本地广播
	 */
	private void registerReceiver() {
		filter = new IntentFilter();
		filter.addAction("action_jpush_sys_message_recieve");
		// Priority 5 places this receiver ahead of lower-priority receivers of ordered broadcasts
		// for this action. MyReceiver then aborts the broadcast so they do not receive it.
		filter.setPriority(5);
		registerReceiver(receiver, filter);
	}

	private void unregisterReceiver() {
		try{
			unregisterReceiver(receiver);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.d("收到广播的action" + action);
			// 收到jpush的系统消息广播
			if ("action_jpush_sys_message_recieve".equals(action)) {
				// For an ordered broadcast, this stops delivery to lower-priority receivers while
				// this screen is registered.
				abortBroadcast();
				// 播放铃声
				MediaPlayer mp = MediaPlayer.create(SystemMessageActivity.this,
						R.raw.ring);
				// Each message creates its own player, which is released once the ring finishes
				// playing.
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						player.release();
					}
				});
				mp.start();
				LogUtil.d("系统消息页面 收到系统消息广播");
				// 把消息的状态全部置为已读取
				MessageDatabaseHelper mhelper = new MessageDatabaseHelper(SystemMessageActivity.this);
				mhelper.resetSysMessageNo();
				// After the read flags are reset, the first page is reloaded without a loading
				// dialog, which also resets offset.
				getSystemMsg(false);

			}
		}
	}
}
