/*
 * Runs the app's main screen: a content frame that swaps between a trip page, message, collection,
 * order and like/fans fragments, beside a sliding side menu showing the user's photo, name, city,
 * money and like and fan counts. Menu taps either switch fragments in place through switchContent
 * or open other activities with request codes that onActivityResult later matches to refresh the
 * menu. Login state and cached profile values come from the private "COMMON" shared preferences.
 * When logged in, it registers broadcast receivers for chat messages, message acks and push
 * events; these update an unread badge, play a ring or vibrate, and reload the menu. A static
 * instance field lets other classes reach the running activity.
 */
package com.solvetra.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.actionbarsherlock.view.MenuItem;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.exceptions.EaseMobException;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.imutil.ContactInfo;
import com.solvetra.imutil.IMDatabaseHelper;
import com.solvetra.jpush.MessageDatabaseHelper;
import com.solvetra.model.User;
import com.solvetra.result.StatisticResult;
import com.solvetra.result.UserInfoResult;
import com.solvetra.util.LogUtil;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;
import com.solvetra.view.CircleImageView;
import com.networkbench.agent.impl.NBSAppAgent;
import com.testin.agent.TestinAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.Timer;
import java.util.TimerTask;

public class MainSlidingActivity extends SlidingFragmentActivity implements View.OnClickListener {
	/**
	 * The four fragments below are created once in init and reused, so switching back to one keeps
	 * its state instead of rebuilding it.
	 */
	public MessageFragment messageFragment;
	public MyCollectionFragment myCollectionFragment;
	public MyOrderFragment myOrderFragment;
	public MyLikeAndFansFragment myLikeAndFansFragment;
	/**
	 * Set in onCreate and returned by getMainSlidingActivityInstance, so other classes can call
	 * public refresh methods such as refreshMyOrder on the live activity.
	 */
	private static MainSlidingActivity mainSlidingActivityInstance;
	private ImageView ivMovemetFlg;
	private ImageView ivMessageFlg;
	private ImageView ivCollectFlg;
	private ImageView ivOrderFlg;
	private ImageView ivAppFlg;
	private CircleImageView ivHeadPhoto;
	private TextView tvName;
	private TextView tvMoney;
	private TextView tvLikeCount;
	private TextView tvFansCount;
	private TextView tvLocation;
	/**
	 * The fragment now shown in R.id.content_frame; switchContent hides it before showing the next
	 * one and then reassigns it.
	 */
	private Fragment currentFragment;
	private PhotoMessageBroadcastReceiver photoReceiver;
	private NewMessageBroadcastReceiver msgReceiver;
	/**
	 * True only while the message fragment is shown; receivers then refresh that list directly
	 * instead of updating the unread badge.
	 */
	private boolean inMsgFlag = false;
	private Context ctx = null;

	/**
	 * Static flag for the two-press exit: set by the first back press in exitBy2Click and cleared
	 * by a timer 2000 ms later.
	 */
	private static Boolean isExit = false;
	private LinearLayout layoutMessage;
	private LinearLayout layoutTrip;
	private LinearLayout layoutFans;
	private LinearLayout layoutOrder;
	private LinearLayout layoutMyCollection;
	private LinearLayout layoutSetting;
	private LinearLayout layoutRedPackage;
	private LinearLayout layoutAppRecommended;
	/**
	 * Unread-count badge in the side menu; it shows at most "99+" and is hidden by resetMsgFlg.
	 */
	private TextView ivMsgFlg;

	/**
	 * Name of the private preferences file behind readPreference and writePreference.
	 */
	public static final String NAME_COMMON = "COMMON";

	/**
	 * Same object as the first currentFragment, kept under its own type so trip-page methods such
	 * as setMsgNum can be called without casting.
	 */
	public TripAndMemberFragment tripAndMemberFragment;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored first so static callers can reach the activity even while the rest of setup runs.
		mainSlidingActivityInstance = this;
		ctx = this;
		
		NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").start(this);
		TestinAgent.init(this,"YOUR_TESTIN_APP_KEY","test");
		// The trip page is the first content shown, and init later casts currentFragment back to
		// TripAndMemberFragment, so this must stay that type.
		if (currentFragment == null) {
			currentFragment = new TripAndMemberFragment();
		}

		setContentView(R.layout.content_frame);
		// replace, not add, so the frame holds only this one fragment before switchContent starts
		// hiding and adding others.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragment).commit();

		// 设置左右滑动菜单
		setBehindContentView(R.layout.sliding_menu);
		// Screen width is read so the menu offset scales with the device.
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		wm.getDefaultDisplay().getSize(size);
		int width = size.x;
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidth(0);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// The content layer stays this wide when the menu is open: on a 1080 px wide screen, 1080
		// * 1 / 4 = 270 px remain visible.
		sm.setBehindOffset(width * 1 / 4);
		// Order matters: views must be looked up before bindView attaches listeners to them and
		// init writes text into them.
		findView();
		bindView();
		init();

	}

	@Override
	protected void onDestroy() {
		// Receivers are unregistered before the process is ended; a receiver is only non-null if
		// init or a login result registered it.
		super.onDestroy();

		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
		}
		if (photoReceiver != null) {
			unregisterReceiver(photoReceiver);
		}
		// Ends the whole app process, so any other activity or service in the same process stops
		// with this screen.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Looks up every side-menu view by id; a missing id in R.layout.sliding_menu would leave a
	 * field null and fail later in bindView or init.
	 */
	private void findView() {

		layoutMessage = (LinearLayout) findViewById(R.id.layout_message);
		layoutTrip = (LinearLayout) findViewById(R.id.layout_trip);
		layoutFans = (LinearLayout) findViewById(R.id.layout_fans);
		layoutOrder = (LinearLayout) findViewById(R.id.layout_order);
		layoutRedPackage = (LinearLayout) findViewById(R.id.layout_red_package);
		layoutMyCollection = (LinearLayout) findViewById(R.id.layout_my_collection);
		layoutSetting = (LinearLayout) findViewById(R.id.layout_setting);
		layoutAppRecommended = (LinearLayout) findViewById(R.id.layout_app_recommended);
		ivHeadPhoto = (CircleImageView) findViewById(R.id.iv_head_photo);

		tvName = (TextView) findViewById(R.id.tv_name);

		ivMsgFlg = (TextView) findViewById(R.id.icon_msg_flg);

		tvMoney = (TextView) findViewById(R.id.tv_money);

		tvLikeCount = (TextView) findViewById(R.id.tv_like_count);
		tvFansCount = (TextView) findViewById(R.id.tv_fans_count);
		tvLocation = (TextView) findViewById(R.id.tv_location);

		ivMovemetFlg = (ImageView) findViewById(R.id.iv_movement_flg);
		ivMessageFlg = (ImageView) findViewById(R.id.iv_message_flg);
		ivCollectFlg = (ImageView) findViewById(R.id.iv_collect_flg);
		ivOrderFlg = (ImageView) findViewById(R.id.iv_order_flg);
		ivAppFlg = (ImageView) findViewById(R.id.iv_app_flg);
	}

	/**
	 * All menu entries share this activity as click listener; onClick dispatches on the view id.
	 */
	private void bindView() {
		layoutMessage.setOnClickListener(this);
		layoutTrip.setOnClickListener(this);
		layoutFans.setOnClickListener(this);
		layoutOrder.setOnClickListener(this);
		layoutAppRecommended.setOnClickListener(this);
		ivHeadPhoto.setOnClickListener(this);
		layoutMyCollection.setOnClickListener(this);
		layoutRedPackage.setOnClickListener(this);
		layoutSetting.setOnClickListener(this);
		tvLocation.setOnClickListener(this);
	}

	/**
	 * Fills the menu from cached preferences, creates the fragments, configures the chat SDK and,
	 * when logged in, starts push and message receivers.
	 */
	private void init() {
		// A city chosen by the user ("movement_city") wins over the located one; if neither is
		// set, the layout's default text stays.
		if (StringUtil.isEmpty(readPreference("movement_city"))) {
			if (!StringUtil.isEmpty(readPreference("located_city"))) {
				tvLocation.setText(readPreference("located_city"));
			}
		} else {
			tvLocation.setText(readPreference("movement_city"));
		}

		messageFragment = new MessageFragment();
		myLikeAndFansFragment = new MyLikeAndFansFragment();
		myOrderFragment = new MyOrderFragment();
		myCollectionFragment = new MyCollectionFragment();
		tripAndMemberFragment = (TripAndMemberFragment) currentFragment;
		// readPreference returns "" for a missing key, so logged-out users and a fresh install
		// both fall to the else branch showing zeros.
		if ("in".equals(readPreference("login_state"))) {
			// Only the exact empty string maps to "0.00"; any other stored text is shown as is.
			if ("".equals(readPreference("lucky_money"))) {
				tvMoney.setText("0.00");
			} else {
				tvMoney.setText(readPreference("lucky_money"));
			}

			if (StringUtil.isEmpty(readPreference("like_count"))) {
				tvLikeCount.setText("0");
			} else {
				tvLikeCount.setText(readPreference("like_count"));
			}

			if (StringUtil.isEmpty(readPreference("fans_count"))) {
				tvFansCount.setText("0");
			} else {
				tvFansCount.setText(readPreference("fans_count"));
			}
		} else {
			tvMoney.setText("0.00");
			tvLikeCount.setText("0");
			tvFansCount.setText("0");
		}

		// 友盟分析
		MobclickAgent.openActivityDurationTrack(false);
		UmengUpdateAgent.update(this);
		MobclickAgent.updateOnlineConfig(this);

		// 注册im监听
		EMChatManager.getInstance().addConnectionListener(new MyConnectionListener());
		EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();

		// The chat SDK's own sound, vibration and notifications are all switched off, so the ring
		// or vibration comes only from this activity's receivers.
		chatOptions.setNotifyBySoundAndVibrate(false);
		chatOptions.setNotificationEnable(false); // 通知前台
		chatOptions.setShowNotificationInBackgroud(false); // 通知后台

		// Each callback returns null or 0, leaving the SDK's notification text, title and icon
		// empty, which fits with notifications being disabled above.
		chatOptions.setNotifyText(new OnMessageNotifyListener() {
			@Override
			public String onNewMessageNotify(EMMessage message) {
				// 设置状态栏的消息提示，可以根据message的类型做相应提示
				return null;
			}

			@Override
			public String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum) {
				return null;
			}

			@Override
			public String onSetNotificationTitle(EMMessage message) {
				// 设置状态栏通知栏标题
				return null;
			}

			@Override
			public int onSetSmallIcon(EMMessage message) {
				// 设置小图标
				return 0;
			}
		});
		// equals is called on the preference value directly; it cannot throw here because
		// readPreference never returns null.
		if (readPreference("login_state").equals("in")) {
			// 头像
			UrlImageViewHelper.setUrlDrawable(ivHeadPhoto, readPreference("url") + "&size=300x300", R.drawable.icon_default_head_photo);
			tvName.setText(readPreference("nick_name"));

			// 极光推送
			JPushInterface.setAliasAndTags(this, readPreference("phone"), null);

			JPushInterface.init(getApplicationContext());
			JPushInterface.resumePush(getApplicationContext());
			JPushInterface.setDebugMode(true);

			// Chat and push receivers are registered only for logged-in users; a later login
			// through onActivityResult registers them if still missing.
			initImReceiver();
			initPhotoReceiver();

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home button opens or closes the sliding menu instead of navigating up.
		case android.R.id.home:
			toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the shown fragment in the bundle under the key "currentFragment".
		getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
	}

	/**
	 * Shows the given fragment in the content frame and closes the menu. A fragment already added
	 * is only shown again, so its state survives; a new one is added. Passing the current fragment
	 * changes nothing but still closes the menu.
	 */
	public void switchContent(Fragment to) {

		if (currentFragment != to) {

			if (!to.isAdded()) { // 先判断是否被add过
				getSupportFragmentManager().beginTransaction().hide(currentFragment).add(R.id.content_frame, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				getSupportFragmentManager().beginTransaction().hide(currentFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
			// Must be assigned before the checks below, which compare against the new fragment.
			currentFragment = to;
			// The message fragment listens for message broadcasts only while visible, and opening
			// it clears the unread badge on the menu and the trip page.
			if (currentFragment == messageFragment) {
				messageFragment.registerReceiver(); // 接收消息广播
				resetMsgFlg();

			} else {
				// Unregistered on every switch away from messages, including when it was never
				// shown.
				messageFragment.unregisterReceiver();

			}
		}

		// Runs in all cases, so tapping the entry of the page already shown still slides the menu
		// closed.
		getSlidingMenu().showContent();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Returns "" when the key is absent, so callers may call equals on the result directly.
	 */
	public String readPreference(String key) {
		return getSharedPreferences(NAME_COMMON, MODE_PRIVATE).getString(key, "");
	}

	public void writePreference(String key, String value) {
		// commit writes synchronously, so a readPreference right after sees the new value.
		SharedPreferences sharedPreferences = getSharedPreferences(NAME_COMMON, MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Request codes sent here: 0 settings, 1 login or user home, 3 city list, 4 red package.
		// Code 2 is handled in onActivityResult but is not started from this method.
		switch (v.getId()) {
		case R.id.iv_head_photo:
			// Logged in opens the user's own home page with their stored id; otherwise it goes to
			// login. Both use code 1, so either result refreshes the menu.
			if (readPreference("login_state").equals("in")) {
				intent = new Intent(this, UserHomeActivity.class);
				intent.putExtra("userId", readPreference("id"));
				startActivityForResult(intent, 1);
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.layout_red_package:
			if (readPreference("login_state").equals("in")) {
				intent = new Intent(this, RedPackageActivity.class);
				// Passes the amount currently displayed, not a fresh server value.
				intent.putExtra("money", tvMoney.getText().toString());
				startActivityForResult(intent, 4);

			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.tv_location:
			intent = new Intent(this, CityListActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.layout_my_collection:

			// The collection marker is moved even when the user is sent to login instead.
			setSelectedFlg(3);
			if (readPreference("login_state").equals("in")) {
				inMsgFlag = false;
				switchContent(myCollectionFragment);
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1);
			}
			break;

		case R.id.layout_app_recommended:

			setSelectedFlg(5);
			break;

		// No selection marker is moved for this entry.
		case R.id.layout_fans:
			if (readPreference("login_state").equals("in")) {
				inMsgFlag = false;
				switchContent(myLikeAndFansFragment);
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1);
			}
			break;

		// The trip page needs no login, so it always switches directly.
		case R.id.layout_trip:
			setSelectedFlg(1);
			inMsgFlag = false;
			switchContent(tripAndMemberFragment);

			break;
		case R.id.layout_message:
			setSelectedFlg(2);

			if (readPreference("login_state").equals("in")) {
				// Set before switchContent so receivers that fire right after already refresh the
				// list instead of the badge.
				inMsgFlag = true;
				switchContent(messageFragment);
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1);
			}

			break;
		case R.id.layout_order:
			setSelectedFlg(4);
			if (readPreference("login_state").equals("in")) {
				inMsgFlag = false;
				switchContent(myOrderFragment);
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.layout_setting:
			intent = new Intent(this, SettingActivity.class);
			startActivityForResult(intent, 0);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 means the opened screen changed something; any other code leaves the menu
		// as is.
		if (requestCode == 0 && resultCode == 1) {
			refreshMenuUI();
			refreshHeadPhotoUI();
		}

		// After a login, the receivers are registered only when none exist yet, so repeated logins
		// don't register them twice.
		if (requestCode == 1 && resultCode == 1) {
			refreshMenuUI();
			refreshHeadPhotoUI();
			// 启动时未登录，登录后才接收消息
			if (msgReceiver == null && "in".equals(readPreference("login_state"))) {
				initImReceiver();
				initPhotoReceiver();
			}
		}
		// 下单界面回调码
		if (requestCode == 2 && resultCode == 1) {
			LogUtil.d("main收到result下单成功");
			// An empty child list means the order page has not built its tabs yet, so there is
			// nothing to reload; otherwise tabs 0, 1 and 2 are each reloaded.
			if(myOrderFragment.getmFragments().size() == 0){
				return;
			}
			((AllTripFragment) myOrderFragment.getmFragments().get(0)).getMineTrips(false);
			((AllTripFragment) myOrderFragment.getmFragments().get(1)).getMineTrips(false);
			((AllTripFragment) myOrderFragment.getmFragments().get(2)).getMineTrips(false);

		}
		// The chosen city is saved as "movement_city", shown in the menu, and the trip list at
		// child index 0 reloads its movements for it.
		if (requestCode == 3 && resultCode == 1) {
			writePreference("movement_city", data.getStringExtra("city"));
			tvLocation.setText(data.getStringExtra("city"));

			TripFragment tripFragment = (TripFragment) tripAndMemberFragment.getmFragments().get(0);
			tripFragment.getMovements(false, tripFragment.filterParamList, "");

		}
		if (requestCode == 4 && resultCode == 1) {
			// After the red package screen, the money label is reloaded from preferences; empty
			// shows "0.0".
			if (readPreference("lucky_money").equals("")) {
				tvMoney.setText("0.0");
			} else {
				tvMoney.setText(readPreference("lucky_money"));
			}

		}
	}


	/**
	 * Public entry for other classes to reload the three order tabs; returns without action if the
	 * tabs don't exist yet.
	 */
	public void refreshMyOrder() {
		if(myOrderFragment.getmFragments().size() == 0){
			return;
		}
		((AllTripFragment) myOrderFragment.getmFragments().get(0)).getMineTrips(false);
		((AllTripFragment) myOrderFragment.getmFragments().get(1)).getMineTrips(false);
		((AllTripFragment) myOrderFragment.getmFragments().get(2)).getMineTrips(false);
		
	}

	/**
	 * Short-duration shortcut for showToastMsg(msg, during).
	 */
	public void showToastMsg(final String msg) {
		showToastMsg(msg, Toast.LENGTH_SHORT);
	}

	protected void showToastMsg(String msg, int during) {
		Toast.makeText(this, msg, during).show();

	}

	/**
	 * One receiver handles four push-driven actions: login, exit, profile update and interest
	 * change.
	 */
	private void initPhotoReceiver() {

		photoReceiver = new PhotoMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_jpush_login_message_recieve");
		intentFilter.addAction("action_jpush_exit_message_recieve");
		intentFilter.addAction("action_jpush_my_info_message_recieve");
		intentFilter.addAction("action_jpush_interest_message_recieve");

		registerReceiver(photoReceiver, intentFilter);
	}


	/**
	 * Registers for the chat SDK's new-message action plus two push actions (invite and system) in
	 * one filter, and a separate receiver for message acks; both filters use priority 3 so these
	 * receivers run before lower-priority ones in an ordered broadcast.
	 */
	private void initImReceiver() {

		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.addAction("action_jpush_invite_message_recieve");
		intentFilter.addAction("action_jpush_sys_message_recieve");
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);

		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

		// Called after the receivers are in place so the SDK starts delivering message broadcasts
		// to them.
		EMChat.getInstance().setAppInited();

	}

	/**
	 * Handles read acks for sent chat messages.
	 */
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Stops the ordered broadcast here so lower-priority receivers don't also handle it.
			abortBroadcast();

			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");

			EMConversation conversation = EMChatManager.getInstance().getConversation(from);
			if (conversation != null) {
				EMMessage msg = conversation.getMessage(msgid);
				if (msg != null) {

					// The message is marked acked unless a chat screen is open with this same
					// single-chat user; in that case it is left as is here.
					if (ChatsActivity.activityInstance == null || msg.getChatType() != EMMessage.ChatType.Chat || !from.equals(ChatsActivity.activityInstance.getToChatUsername())) {
						msg.isAcked = true;
					}

				}
			}

		}
	};

	private class PhotoMessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Aborted first so no lower-priority receiver sees the same push event.
			abortBroadcast();

			String action = intent.getAction();
			LogUtil.d("action", action);

			// Each branch acts only when its extra equals "Done"; any other value leaves the
			// screen unchanged.
			if ("action_jpush_login_message_recieve".equals(action)) {
				String loginAction = intent.getStringExtra("login_action");
				if ("Done".equals(loginAction)) {
					// Header image here asks for 240x240, while init and refreshMenuUI ask for
					// 300x300.
					UrlImageViewHelper.setUrlDrawable(ivHeadPhoto, readPreference("url") + "&size=240x240", R.drawable.icon_default_head_photo);
					tvName.setText(readPreference("nick_name"));
					tvMoney.setText(readPreference("lucky_money"));
					tvLikeCount.setText(readPreference("like_count"));
					tvFansCount.setText(readPreference("fans_count"));

					tripAndMemberFragment.initHeadPhoto();
					// Child 0 of the trip page is cast to TripFragment and reloads its list with
					// its current filters.
					TripFragment tripFragment = (TripFragment) tripAndMemberFragment.getmFragments().get(0);
					tripFragment.getMovements(false, tripFragment.filterParamList, "");

				}

			} else if ("action_jpush_exit_message_recieve".equals(action)) {
				String loginAction = intent.getStringExtra("exit_action");
				if ("Done".equals(loginAction)) {
					// After logout the header, name and counters fall back to defaults.
					UrlImageViewHelper.setUrlDrawable(ivHeadPhoto, "&size=240x240", R.drawable.icon_default_head_photo);
					tvName.setText("");
					tvMoney.setText("0.00");
					tvLikeCount.setText("0");
					tvFansCount.setText("0");

					tripAndMemberFragment.initHeadPhoto();
					TripFragment tripFragment = (TripFragment) tripAndMemberFragment.getmFragments().get(0);
					tripFragment.getMovements(false, tripFragment.filterParamList, "");

				}

			} else if ("action_jpush_interest_message_recieve".equals(action)) {
				String loginAction = intent.getStringExtra("interest_action");
				if ("Done".equals(loginAction)) {
					LogUtil.d("interest_action", "interest");
					TripFragment tripFragment = (TripFragment) tripAndMemberFragment.getmFragments().get(0);
					tripFragment.getMovements(false, tripFragment.filterParamList, "");

				}

			} else if ("action_jpush_my_info_message_recieve".equals(action)) {
				// Profile updates only change the photo and name; counters and the trip list are
				// left alone.
				String loginAction = intent.getStringExtra("update_info");
				if ("Done".equals(loginAction)) {
					UrlImageViewHelper.setUrlDrawable(ivHeadPhoto, readPreference("url") + "&size=240x240", R.drawable.icon_default_head_photo);
					tripAndMemberFragment.initHeadPhoto();
					tvName.setText(readPreference("nick_name"));

				}

			}
		}

	}

	/**
	 * Reacts to chat connection loss; connecting needs no action.
	 */
	private class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {

		}

		@Override
		public void onDisconnected(final int error) {
			// The disconnect callback may arrive off the main thread, and the toast and preference
			// writes are posted to the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					// 账户在其他设备登录
					if (error == -1014) {
						showToastMsg("您的账户已经在其他设备登陆，请重新登陆！");
						writePreference("login_state", "out");
						writePreference("login_status", "out");
					}
				}
			});
		}
	}

	/**
	 * Handles invite pushes, system pushes and new chat messages: each updates the message list or
	 * badge, and most end with a ring or vibration unless do-not-disturb applies.
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();
			String action = intent.getAction();
			if ("action_jpush_invite_message_recieve".equals(action)) {
				LogUtil.d("Main收到邀请消息广播");
				// Alerts unless do-not-disturb is "open" and Util.isInLimitTime() returns true;
				// with do-not-disturb off, the time check doesn't matter.
				if (!"open".equals(readPreference("no_disturb")) || false == Util.isInLimitTime()) {
					// A per-type setting of "close" replaces the ring with vibration only.
					if ("close".equals(readPreference("been_invited_msg"))) {
						// 震动
						NotificationManager notificationManager = (NotificationManager) MainSlidingActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification();
						// Android vibration pattern in ms: wait 0, vibrate 200, pause 100, vibrate
						// 200, pause 100, vibrate 200.
						notification.vibrate = new long[] { 0, 200, 100, 200, 100, 200 };
						// Notifying with the same id each time replaces the previous vibration
						// notification instead of adding new ones.
						notificationManager.notify(R.string.app_name, notification);
					} else {
						// The player releases itself when playback ends, so each ring gets its own
						// player.
						MediaPlayer player = MediaPlayer.create(MainSlidingActivity.this, R.raw.ring);
						releaseWhenDone(player);
						player.start();
					}
				}

			} else if ("action_jpush_sys_message_recieve".equals(action)) {
				LogUtil.d("Main收到系统消息广播");
				if (!"open".equals(readPreference("no_disturb")) || false == Util.isInLimitTime()) {
					if ("close".equals(readPreference("each_attention_msg"))) {
						// 震动
						NotificationManager notificationManager = (NotificationManager) MainSlidingActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification();
						notification.vibrate = new long[] { 0, 200, 100, 200, 100, 200 };
						notificationManager.notify(R.string.app_name, notification);
					} else {
						MediaPlayer player = MediaPlayer.create(MainSlidingActivity.this, R.raw.ring);
						releaseWhenDone(player);
						player.start();
					}
				}

			} else if (EMChatManager.getInstance().getNewMessageBroadcastAction().equals(action)) {
				LogUtil.d("Main收到IM消息");
				String msgId = intent.getStringExtra("msgid");
				String msgFrom = intent.getStringExtra("from");
				int msgType = intent.getIntExtra("type", 0);

				// The message is looked up by the id carried in the broadcast; its custom
				// attributes name the sender.
				EMMessage message = EMChatManager.getInstance().getMessage(msgId);
				ContactInfo contactInfo = new ContactInfo();
				contactInfo.setImId(message.getFrom());

				// The sender's uid, nick name and photo are cached in the local IM database so
				// other screens can show them.
				try {
					contactInfo.setUid(message.getStringAttribute("uid"));

					contactInfo.setNickName(message.getStringAttribute("nick_name"));

					contactInfo.setHeadPhoto(message.getStringAttribute("headphoto"));

					LogUtil.d("main收到IM消息from:" + message.getStringAttribute("nick_name") + " type:" + msgType);

					IMDatabaseHelper imDatabaseHelper = new IMDatabaseHelper(getApplicationContext());
					imDatabaseHelper.saveContactInfo(contactInfo);
				} catch (EaseMobException e) {
					// 消息中没有联系人信息时从后台获取
					getUserInfo(message.getFrom());
					e.printStackTrace();
					return;
				}

			}

			// While the message page is open its list is refreshed; otherwise the badge shows
			// invites plus system messages plus unread chat messages.
			if (inMsgFlag) {
				messageFragment.refresh();

			} else {
				int num = 0;
				num += getInviteMessageNum();
				num += getSysMessageNum();
				num += EMChatManager.getInstance().getUnreadMsgsCount();
				// Counts above 99 are capped: 120 shows "99+", 42 shows "42".
				if (num > 99) {
					ivMsgFlg.setText("99+");
				} else {
					ivMsgFlg.setText(num + "");
				}
				ivMsgFlg.setVisibility(View.VISIBLE);
				// The trip page gets the uncapped total.
				tripAndMemberFragment.setMsgNum(num);

			}

			// Only chat messages reach this alert, because the invite and system branches alerted
			// already.
			if (EMChatManager.getInstance().getNewMessageBroadcastAction().equals(action) && (!"open".equals(readPreference("no_disturb")) || false == Util.isInLimitTime())) {
				if ("close".equals(readPreference("privacy_remind_msg"))) {
					// 震动
					NotificationManager notificationManager = (NotificationManager) MainSlidingActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification notification = new Notification();
					notification.vibrate = new long[] { 0, 200, 100, 200, 100, 200 };
					notificationManager.notify(R.string.app_name, notification);
				} else {
					MediaPlayer player = MediaPlayer.create(MainSlidingActivity.this, R.raw.ring);
					releaseWhenDone(player);
					player.start();
				}
			}
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key-down is always consumed, so back handling happens in onKeyUp below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtil.d("点击返回，关闭Sliding");
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Back acts only while the menu is open, and then it goes through the two-press exit.
		if (getSlidingMenu().isMenuShowing() && keyCode == KeyEvent.KEYCODE_BACK) {

			exitBy2Click();

			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * First press shows a hint and arms isExit for 2000 ms; a second press within that window
	 * reports session length to analytics, finishes the activity and ends the VM.
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			// The timer task only clears the flag, so after two seconds the next press counts as a
			// first press again.
			tExit.schedule(new TimerTask() {

				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
		} else {
			MobclickAgent.onKillProcess(this); // 用于U-APP退出统计时长
			finish();
			System.exit(0);
		}
	}

	/**
	 * Shows the marker for one menu entry: 1 trip, 2 message, 3 collection, 4 order, 5 app
	 * recommendation. Any other value leaves all markers hidden.
	 */
	public void setSelectedFlg(int position) {
		resetSelectedFlg();
		switch (position) {
		case 1:
			ivMovemetFlg.setVisibility(View.VISIBLE);
			break;
		case 2:
			ivMessageFlg.setVisibility(View.VISIBLE);
			break;
		case 3:
			ivCollectFlg.setVisibility(View.VISIBLE);
			break;
		case 4:
			ivOrderFlg.setVisibility(View.VISIBLE);
			break;
		case 5:
			ivAppFlg.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	/**
	 * Hides all five markers, so at most one is visible after setSelectedFlg.
	 */
	private void resetSelectedFlg() {
		ivMovemetFlg.setVisibility(View.GONE);
		ivMessageFlg.setVisibility(View.GONE);
		ivCollectFlg.setVisibility(View.GONE);
		ivOrderFlg.setVisibility(View.GONE);
		ivAppFlg.setVisibility(View.GONE);

	}

	/**
	 * Reloads the whole menu from preferences and asks the trip list to reload.
	 */
	public void refreshMenuUI() {
		if ("in".equals(readPreference("login_state"))) {
			UrlImageViewHelper.setUrlDrawable(ivHeadPhoto, readPreference("url") + "&size=300x300", R.drawable.icon_default_head_photo);
			tvName.setText(readPreference("nick_name"));

		} else {

			// An empty URL leaves the default head drawable in place after logout.
			UrlImageViewHelper.setUrlDrawable(ivHeadPhoto, "", R.drawable.icon_default_head_photo);
			tvName.setText("");
		}

		LogUtil.d("调用了刷新mainmenu的方法");

		// Fills an empty chosen city with the located one, so from then on "movement_city" is the
		// value shown and read.
		if (StringUtil.isEmpty(readPreference("movement_city"))) {
			writePreference("movement_city", readPreference("located_city"));
		}

		tvLocation.setText(readPreference("movement_city"));

		 TripFragment tripFragment = (TripFragment) tripAndMemberFragment.getmFragments().get(0);
		 // Any exception from the list reload is printed and ignored so the counters below are
		 // still updated.
		 try {
			tripFragment.getMovements(false, tripFragment.filterParamList, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ("in".equals(readPreference("login_state"))) {
			// Logged-in like and fan counts are shown as stored, even if empty, unlike init which
			// falls back to "0".
			if ("".equals(readPreference("lucky_money"))) {
				tvMoney.setText("0.0");
			} else {
				tvMoney.setText(readPreference("lucky_money"));
			}
			tvLikeCount.setText(readPreference("like_count"));
			tvFansCount.setText(readPreference("fans_count"));

		} else {
			tvMoney.setText("0.00");
			tvLikeCount.setText("0");
			tvFansCount.setText("0");
		}

	}

	/**
	 * Each fragment reloads its own copy of the user's photo; null checks let this run before init
	 * creates the fragments.
	 */
	public void refreshHeadPhotoUI() {

		if (tripAndMemberFragment != null) {
			tripAndMemberFragment.initHeadPhoto();
		}
		if (messageFragment != null) {
		}
		if (myCollectionFragment != null) {
			myCollectionFragment.initHeadPhoto();
		}
		if (myLikeAndFansFragment != null) {
			myLikeAndFansFragment.initHeadPhoto();

		}
		if (myOrderFragment != null) {
			myOrderFragment.initHeadPhoto();
		}

	}

	/**
	 * Hides the menu badge and clears the trip page's count too, so both stay in step.
	 */
	public void resetMsgFlg() {
		if (ivMsgFlg != null) {
			ivMsgFlg.setVisibility(View.GONE);

		}

		tripAndMemberFragment.reSetMsgNum();

	}

	public static MainSlidingActivity getMainSlidingActivityInstance() {
		return mainSlidingActivityInstance;
	}

	/** Tab 0 is the trip page, the first menu item. */
	public void setTabSelection(int index) {
		setSelectedFlg(1);
		inMsgFlag = false;
		switchContent(tripAndMemberFragment);
		refreshMenuUI();
	}

	public static void setMainSlidingActivityInstance(MainSlidingActivity mainSlidingActivityInstance) {
		MainSlidingActivity.mainSlidingActivityInstance = mainSlidingActivityInstance;
	}


	/**
	 * Fetches money, fan and like counts with the stored token; on code 0 each non-empty value is
	 * shown and saved, an empty one shows "0" and is not saved.
	 */
	public void getStatistics() {
		new BaseHttpAsyncTask<Void, Void, StatisticResult>(this, true) {

			@Override
			protected void onError() {
			}

			@Override
			protected StatisticResult run(Void... params) {
				return HttpRequestUtil.getInstance().getStatistics(readPreference("token"));
			}

			@Override
			protected void onCompleteTask(StatisticResult result) {
				// Any non-zero code shows the server's message, or a fixed text when it is empty.
				if (result.getCode() == 0) {
					if ("".equals(result.getStatistic().getLuckyMoney())) {
						tvMoney.setText("0.0");
					} else {
						tvMoney
								.setText(result.getStatistic().getLuckyMoney());
						writePreference("lucky_money",
								result.getStatistic().getLuckyMoney());
					}

					if ("".equals(
							result.getStatistic().getFansCount())) {
						tvFansCount.setText("0");
					} else {
						tvFansCount
								.setText(result.getStatistic().getFansCount());
						writePreference("fans_count",
								result.getStatistic().getFansCount());

						// Fans and likes each trigger refreshLikeCounts, so with both non-empty it
						// runs twice.
						myLikeAndFansFragment.refreshLikeCounts();
					}
					if ("".equals(
							result.getStatistic().getLikeCount())) {
						tvLikeCount.setText("0");
					} else {
						tvLikeCount.setText(result.getStatistic()
								.getLikeCount());
						writePreference("like_count",
								result.getStatistic().getLikeCount());
						myLikeAndFansFragment.refreshLikeCounts();
					}
				} else {
					if (StringUtil.isEmpty(result.getMsg())) {
						showToastMsg("获取红包金额、粉丝数量失败！");
					} else {
						showToastMsg(result.getMsg());
					}
				}

			}
		}.execute();
	}

	/**
	 * A new helper is built on each call; the count comes from the local push-message database.
	 */
	private int getInviteMessageNum() {
		MessageDatabaseHelper helper = new MessageDatabaseHelper(this);

		int num = helper.getInviteMessageNum();

		return num;

	}

	/**
	 * Reloads the like and fan lists when that fragment exists; before init, nothing happens.
	 */
	public void refreshLikeAndFans() {
		if (myLikeAndFansFragment != null) {
			myLikeAndFansFragment.refreshLikeAndFanList();

		}

	}

	/**
	 * Releases the player once playback completes, freeing it without a stored reference.
	 */
	private void releaseWhenDone(MediaPlayer player) {
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}

	private int getSysMessageNum() {
		MessageDatabaseHelper helper = new MessageDatabaseHelper(this);

		int num = helper.getSysMessageNum();

		return num;

	}

	/**
	 * Used when a chat message lacks sender attributes: fetches the profile by IM id, caches it as
	 * a contact, then updates the list or badge and alerts the same way as the message receiver.
	 */
	private void getUserInfo(final String imid) {

		new BaseHttpAsyncTask<Void, Void, UserInfoResult>(this, false) {

			@Override
			protected void onError() {
			}

			@Override
			protected UserInfoResult run(Void... params) {
				return HttpRequestUtil.getInstance().getUserInfoByIMId(imid);
			}

			@Override
			protected void onCompleteTask(UserInfoResult result) {
				// Only code 0 continues; any other result skips caching, badge and alert for this
				// message.
				if (result.getCode() == 0) {
					User user = new User();
					user = result.getUser();

					LogUtil.d("主页面从后台获取用户昵称  ： " + user.getNickname());
					ContactInfo contactInfo = new ContactInfo();
					contactInfo.setImId(imid);
					contactInfo.setUid(user.getId());
					contactInfo.setNickName(user.getNickname());
					// The avatar URL is stored with a 200x200 size parameter already added, unlike
					// the main header, which adds its size at display time.
					contactInfo.setHeadPhoto(user.getAvatar().getUrl() + "&size=200x200");

					IMDatabaseHelper imDatabaseHelper = new IMDatabaseHelper(getApplicationContext());
					imDatabaseHelper.saveContactInfo(contactInfo);

					if (inMsgFlag) {

						messageFragment.refresh();

					} else {
						int num = 0;
						num += getInviteMessageNum();
						num += getSysMessageNum();
						num += EMChatManager.getInstance().getUnreadMsgsCount();
						if (num > 99) {
							ivMsgFlg.setText("99+");
						} else {
							ivMsgFlg.setText(num + "");
						}
						ivMsgFlg.setVisibility(View.VISIBLE);
						tripAndMemberFragment.setMsgNum(num);

					}

					// Same do-not-disturb rule and "privacy_remind_msg" choice as chat messages in
					// NewMessageBroadcastReceiver.
					if (!"open".equals(readPreference("no_disturb")) || false == Util.isInLimitTime()) {
						if ("close".equals(readPreference("privacy_remind_msg"))) {
							// 震动
							NotificationManager notificationManager = (NotificationManager) MainSlidingActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
							Notification notification = new Notification();
							notification.vibrate = new long[] { 0, 200, 100, 200, 100, 200 };
							notificationManager.notify(R.string.app_name, notification);
						} else {
							MediaPlayer player = MediaPlayer.create(MainSlidingActivity.this, R.raw.ring);
							releaseWhenDone(player);
							player.start();
						}
					}

				}
			}
		}.execute();
	}

}
