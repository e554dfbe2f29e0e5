/*
 * Shows a shake-to-match screen with two stacked member cards, a draggable front card over a fixed
 * back card, both filled from a member list fetched over HTTP. A Timer counts down from totalCount
 * seconds and posts to a static MyHandler, which updates the prompt text on the main thread. When
 * the countdown reaches zero, the accelerometer listener is registered again. A valid shake starts
 * a new countdown, plays a sound and refetches members. Dragging the front card past a third of
 * its size flings it away and inflates a new front card showing the next member in rotation.
 */
package com.solvetra.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.Member;
import com.solvetra.result.BaseResult;
import com.solvetra.result.MemberListResult;
import com.solvetra.util.LogUtil;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;
import com.solvetra.view.ControlScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shake listening depends on three fields: fragmentShowFlg (true between onResume and
 * onPause/onStop), fragmentVisible (the last user-visible hint) and timerFlg (countdown running);
 * the sensor is registered only when the first two are true and timerFlg is false.
 */
public class MeetFragment extends BaseFragment {

	private RelativeLayout layoutRoot; // 主布局
	private RelativeLayout layoutTopBar; // 顶部布局

	private ImageView ivHeadPhoto2; // 图片头像
	private TextView tvName2, tvAge2, tvCity2; // 名字 年龄 城市
	private TextView tvComment, tvTitle; // 备注 标题
	private ImageView ivLike2; // 喜欢
	private TextView tvCollectCount2, tvJoinCount2;// 收藏 加入 数量

	private ImageView ivHeadPhoto1;
	private TextView tvName1, tvAge1, tvCity1; // 名字 年龄 城市
	private ImageView ivLike; // 喜欢
	private TextView tvCollectCount1, tvJoinCount1;// 收藏 加入 数量
	private Button btnRight; // 我喜欢的人

	private static final int SENSOR_SHAKE = 10;
	// 定义传感器管理器
	private SensorManager sensorManager;
	private Vibrator vibrator; // 震动
	private SensorEventListener sensorEventListener;
	/**
	 * Start of the 500 ms debounce window; it is reset every time getSensorEventListender is
	 * called, so a shake within 500 ms of any register or unregister call is ignored.
	 */
	private long lastUpdateTime = 0; // 加速度传感器的时间差

	private List<Member> memberList; // 会员列表

	private ControlScrollViewPager viewPager;
	private LinearLayout layoutCurrentLeaf;
	private Timer timer; // 定时器
	/**
	 * Countdown length in seconds; the timer ticks once per 1000 ms, so 60 gives roughly one
	 * minute before shaking is accepted again.
	 */
	private int totalCount = 60;
	/**
	 * Decremented on the Timer thread and read on the main thread by MyHandler and the sensor
	 * listener; a value of zero or below means a shake may trigger a refresh.
	 */
	private int countDown;
	/**
	 * Set to true by MyHandler while countDown is positive, and to false once it reaches zero;
	 * while it is true, onResume and setUserVisibleHint leave the sensor unregistered and do not
	 * overwrite the countdown text.
	 */
	private boolean timerFlg = false; // 是否设了定时器
	private boolean fragmentShowFlg = false;
	private boolean fragmentVisible = false;

	/**
	 * Every view passed to slideview is appended here and only cleared in onDestroy.
	 */
	private List<View> viewList; // 用于存放需要删除的view
	private static Handler handler = null; // 用于主线程的handler
	/**
	 * Sum of the window's visible-frame top and the top bar height, taken on ACTION_DOWN and
	 * subtracted from raw Y so drag coordinates match layoutRoot's space.
	 */
	private int statusBarHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// findView must run before bindView, which dereferences btnRight and tvTitle; bindView
		// must run before init, because init uses ivLike, which only exists after
		// changeCurrentLeaf inflates the front card.
		View v = inflater.inflate(R.layout.fragment_meet, container, false);
		findView(v);
		bindView(v);
		init();
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing this stops MyHandler from re-registering the sensor when the countdown ends
		// while the fragment is paused.
		fragmentShowFlg = false;
		if (sensorManager != null)
			sensorManager.unregisterListener(getSensorEventListender(this));
	}

	@Override
	public void onStop() {
		fragmentShowFlg = false;
		super.onStop();
		if (sensorManager != null)
			sensorManager.unregisterListener(getSensorEventListender(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (sensorManager != null)
			sensorManager.unregisterListener(getSensorEventListender(this));
		// Views and lists are nulled so they cannot be reached after destroy; the timer is
		// cancelled so no more tick messages are posted to the shared handler.
		btnRight = null;
		tvTitle = null;
		tvComment = null;
		layoutRoot = null;
		layoutCurrentLeaf = null;
		viewPager = null;
		layoutTopBar = null;
		if (memberList != null) {
			memberList.clear();
			memberList = null;
		}
		ivHeadPhoto1 = null;
		ivHeadPhoto2 = null;
		tvName1 = null;
		tvAge1 = null;
		tvCity1 = null;
		tvName2 = null;
		tvAge2 = null;
		tvCity2 = null;
		ivLike = null;
		ivLike2 = null;

		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (viewList != null) {
			viewList.clear();
			viewList = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		fragmentShowFlg = true;
		// Registration is skipped while the countdown runs; unregistering first keeps the same
		// listener from being registered twice.
		if (!timerFlg && fragmentVisible && sensorManager != null) {
			sensorManager.unregisterListener(getSensorEventListender(this));
			sensorManager.registerListener(getSensorEventListender(this),
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_GAME);
		}

		if (getActivity() == null)
			return;

		// 程序在前台 摇一摇
		String loginState = ((BaseFragmentActivity) getActivity())
				.readPreference("login_state");
		if (ivLike != null) {
			if (!"in".equals(loginState)) {
				ivLike.setVisibility(View.GONE);
			} else {
				ivLike.setVisibility(View.VISIBLE);
			}
		}

		if (ivLike2 != null) {
			if (!"in".equals(loginState)) {
				ivLike2.setVisibility(View.GONE);
			} else {
				ivLike2.setVisibility(View.VISIBLE);
			}
		}

		if (btnRight != null) {
			if ("in".equals(loginState)) {
				btnRight.setVisibility(View.VISIBLE);
			} else {
				btnRight.setVisibility(View.GONE);
			}
		}

		// The prompt is chosen by the stored gender preference ("男", "女", or anything else); while
		// the countdown is running, the countdown text is left in place.
		if (!timerFlg) {
			if (((BaseFragmentActivity) getActivity()).readPreference("gender")
					.equals("男")) {
				if (tvComment != null) {
					tvComment.setText("摇一摇" + "  有一大波妹纸正向你袭来");
				}

			} else if (((BaseFragmentActivity) getActivity()).readPreference(
					"gender").equals("女")) {
				if (tvComment != null) {
					tvComment.setText("摇一摇" + "  有一大波男票正向你靠近");
				}
			} else {
				if (tvComment != null) {
					tvComment.setText("摇一摇" + "  有一大波妹纸/男票正向你靠近");
				}
			}
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Stored so that onResume and MyHandler can tell whether the sensor should be
		// re-registered.
		fragmentVisible = isVisibleToUser;
		LogUtil.d("喜欢页面" + isVisibleToUser);

		// Both conditions are needed: the hint can arrive before onResume, when fragmentShowFlg is
		// still false, and registering then would listen while the fragment is not in front.
		if (isVisibleToUser && fragmentShowFlg) {

			if (!timerFlg && sensorManager != null) {
				sensorManager
						.unregisterListener(getSensorEventListender(this));
				sensorManager.registerListener(getSensorEventListender(this),
						sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_GAME);
			}
		} else {

			if (sensorManager != null)
				sensorManager
						.unregisterListener(getSensorEventListender(this));
		}

		// The visibility and prompt updates below run only when the fragment becomes visible and
		// is attached.
		if (!isVisibleToUser || getActivity() == null)
			return;
		String loginState = ((BaseFragmentActivity) getActivity())
				.readPreference("login_state");
		// Unlike onResume, this branch only hides the controls; showing them again for a logged-in
		// user happens in onResume.
		if (!"in".equals(loginState)) {
			if (btnRight != null)
				btnRight.setVisibility(View.GONE);
			if (ivLike != null)
				ivLike.setVisibility(View.GONE);
			if (ivLike2 != null)
				ivLike2.setVisibility(View.GONE);
		}

		// 程序在前台 摇一摇
		if (!timerFlg) {
			if (((BaseFragmentActivity) getActivity()).readPreference("gender")
					.equals("男")) {
				if (tvComment != null) {
					tvComment.setText("摇一摇" + "  有一大波妹纸正向你袭来");
				}

			} else if (((BaseFragmentActivity) getActivity()).readPreference(
					"gender").equals("女")) {
				if (tvComment != null) {
					tvComment.setText("摇一摇" + "  有一大波男票正向你靠近");
				}
			} else {
				if (tvComment != null) {
					tvComment.setText("摇一摇" + "  有一大波妹纸/男票正向你靠近");
				}

			}
		}
	}

	/**
	 * 查找控件
	 * 
	 * @param v
	 */
	private void findView(View v) {
		// 顶部布局
		btnRight = (Button) v.findViewById(R.id.btn_right);
		tvTitle = (TextView) v.findViewById(R.id.tv_title);
		layoutRoot = (RelativeLayout) v.findViewById(R.id.layout_meet_center);
		layoutTopBar = (RelativeLayout) v.findViewById(R.id.layout_top_bar);

		// 第二个树叶
		ivHeadPhoto2 = (ImageView) v
				.findViewById(R.id.iv_meet_leaf_head_photo);
		tvName2 = (TextView) v.findViewById(R.id.tv_meet_leaf_name);
		tvAge2 = (TextView) v.findViewById(R.id.tv_meet_leaf_age);
		tvCity2 = (TextView) v.findViewById(R.id.tv_meet_leaf_home);
		tvComment = (TextView) v.findViewById(R.id.tv_meet_leaf_tip);
		ivLike2 = (ImageView) v.findViewById(R.id.btn_meet_leaf_love);
		tvCollectCount2 = (TextView) v.findViewById(R.id.tv_collect_count);
		tvJoinCount2 = (TextView) v.findViewById(R.id.tv_join_count);

	}

	/**
	 * 绑定控件
	 * 
	 * @param v
	 */
	private void bindView(View v) {
		// 顶部布局
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("遇见");
		btnRight.setVisibility(View.GONE);
		// Resizes the inherited top-bar button to a 35 dp square so the heart icon fits.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnRight.getLayoutParams();
		params.height = Util.dip2px(getActivity(), 35);
		params.width = Util.dip2px(getActivity(), 35);
		btnRight.setLayoutParams(params);
		btnRight.setBackgroundResource(R.drawable.icon_heart_white);
		// Inflates the first draggable front card; passing true skips setLeaf because no members
		// have loaded yet.
		changeCurrentLeaf(true);

		// 显示我喜欢的人
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainSlidingActivity) getActivity()).switchContent(
						((MainSlidingActivity) getActivity()).myLikeAndFansFragment);
			}
		});
	}

	/**
	 * 初始化
	 */
	private void init() {
		// handler is static and shared. Each init replaces it with one bound to the current
		// activity and fragment.
		handler = new MyHandler((MainSlidingActivity) getActivity());
		((MyHandler) handler).mFragment = new WeakReference<MeetFragment>(this);
		// Must exist before any card is flung, since slideview appends to it.
		viewList = new ArrayList<View>();
		String loginState = ((BaseFragmentActivity) getActivity())
				.readPreference("login_state");

		// ivLike on the front card was already hidden by changeCurrentLeaf for logged-out users;
		// here only the logged-in case needs to show it.
		if (!"in".equals(loginState)) {
			ivLike2.setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
		}

		if ("in".equals(loginState)) {
			ivLike.setVisibility(View.VISIBLE);
		}

		// Created before getMembers so the async callback has a list to clear and fill.
		memberList = new ArrayList<Member>();
		getMembers(true);

		// The timer is started right away, so shaking is ignored for the first totalCount seconds;
		// its first tick posts immediately, and the handler runs it after init returns, when
		// sensorManager has been set.
		setTimer(); // 设置定时器
		sensorManager = (SensorManager) getActivity().getSystemService(
				Context.SENSOR_SERVICE); // 获取传感器管理服务
		vibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE); // 震动

		// Caches the single listener instance, so later register and unregister calls pass the
		// same object to SensorManager.
		sensorEventListener = getSensorEventListender(this);
	}

	/**
	 * 树叶滑动动画
	 * 
	 * @param fromXDelta
	 * @param toXDelta
	 * @param fromYDelta
	 * @param toYDelta
	 */
	public void slideview(final View view, float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta) {
		// Recorded before the animation starts; the view is hidden at the end but stays in this
		// list.
		viewList.add(view);

		TranslateAnimation animation = new TranslateAnimation(fromXDelta,
				toXDelta, fromYDelta, toYDelta); // 位置的移动动画
		// The overshoot interpolator makes the card travel slightly past the target before
		// settling, over the 2000 ms duration.
		animation.setInterpolator(new OvershootInterpolator()); // 回弹效果
		animation.setDuration(2000); // 时间2秒
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the card once it has flown out so it is not drawn again if the animation
				// leaves it in place.
				view.setVisibility(View.GONE);

				// Drops cached images older than 20000 ms, the same age passed to setUrlDrawable
				// in setLeaf, so images of flung cards do not pile up.
				UrlImageViewHelper.cleanup(getActivity(), 20000);
				System.gc();
			}
		});
		view.startAnimation(animation);
	}

	/**
	 * 改变当前树叶的数据以及其他树叶实例的创建
	 */
	private void changeCurrentLeaf(boolean isInit) {
		// Inflated with a null parent and given explicit layout params below, so it sits in
		// layoutRoot, centered and bottom-aligned with the back card at a fixed 292 x 310.2 dp
		// size.
		layoutCurrentLeaf = (LinearLayout) getActivity().getLayoutInflater()
				.inflate(R.layout.dragview, null);
		ivHeadPhoto1 = (ImageView) layoutCurrentLeaf
				.findViewById(R.id.iv_meet_leaf_head_photo);
		tvName1 = (TextView) layoutCurrentLeaf
				.findViewById(R.id.tv_meet_leaf_name);
		tvAge1 = (TextView) layoutCurrentLeaf
				.findViewById(R.id.tv_meet_leaf_age);
		tvCity1 = (TextView) layoutCurrentLeaf
				.findViewById(R.id.tv_meet_leaf_home);
		ivLike = (ImageView) layoutCurrentLeaf
				.findViewById(R.id.btn_meet_leaf_love);
		tvCollectCount1 = (TextView) layoutCurrentLeaf
				.findViewById(R.id.tv_collect_count);
		tvJoinCount1 = (TextView) layoutCurrentLeaf
				.findViewById(R.id.tv_join_count);

		// Checked again for each new card because every inflation creates a fresh ivLike, which
		// starts visible.
		String loginState = ((BaseFragmentActivity) getActivity())
				.readPreference("login_state");
		if (!"in".equals(loginState)) {
			ivLike.setVisibility(View.GONE);
			ivLike2.setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.layout_meet_leaf_center);

		params.height = Util.dip2px(getActivity(), 310.2f);
		params.width = Util.dip2px(getActivity(), 292);
		params.bottomMargin = Util.dip2px(getActivity(), 8);
		layoutCurrentLeaf.setLayoutParams(params);
		layoutRoot.addView(layoutCurrentLeaf);

		// Each card gets its own DragListener, so the recorded original position and sentinels
		// start over for every card.
		layoutCurrentLeaf.setOnTouchListener(new DragListener());

		// After a fling, setLeaf(true) rotates the member list so the new front card shows the
		// next member.
		if (!isInit)
			setLeaf(true);
	}

	/**
	 * 获取推荐会员
	 */
	private void getMembers(final boolean isShowDlg) {
		// Passes isShowDlg to the task, and every call in this file passes true; on success the
		// list is replaced and both cards are refilled without rotating.
		new BaseHttpAsyncTask<Void, Void, MemberListResult>(getActivity(),
				isShowDlg) {
			@Override
			protected void onCompleteTask(MemberListResult result) {
				// A non-zero code keeps the old list and shows the server message, or a default
				// text when the message is empty.
				if (result.getCode() == 0) {
					memberList.clear();
					memberList.addAll(result.getResults());
					setLeaf(false);
				} else {
					if (StringUtil.isEmpty(result.getMsg()))
						showToastMsg("获取推荐会员失败！");
					else
						showToastMsg(result.getMsg());
				}
			}

			@Override
			protected MemberListResult run(Void... params) {
				// Logged-out users request with an empty token; logged-in users send their stored
				// token so liked flags can be filled in.
				String token = "";
				String loginState = ((BaseFragmentActivity) getActivity())
						.readPreference("login_state");
				if ("in".equals(loginState)) {
					token = ((BaseFragmentActivity) getActivity())
							.readPreference("token");
				}
				return HttpRequestUtil.getInstance().getMemberList("20", "1",
						token, null);
			}

			@Override
			protected void onError() {

			}
		}.execute();
	}

	/**
	 * 改变树叶数据
	 * 
	 * @param isChange
	 */
	private void setLeaf(boolean isChange) {
		// Both cards need a member, so a list of zero or one entries leaves the cards unchanged.
		if (memberList.size() < 2)
			return;
		// Rotation example: list [A, B, C] becomes [B, C, A], so the front card shows B and the
		// back card shows C.
		if (isChange) {
			Member curMember = memberList.remove(0);
			memberList.add(curMember);
		}
		// The front card always shows index 0 and the back card index 1; the 20000 argument is the
		// image cache age in milliseconds.
		UrlImageViewHelper.setUrlDrawable(ivHeadPhoto1,
                              HttpRequestUtil.getImgServer() + "image.php?do=avatar&user_id=" + memberList.get(0).getUserId() + "&size=464x420",
				null, 20000);
		UrlImageViewHelper.setUrlDrawable(ivHeadPhoto2,
                              HttpRequestUtil.getImgServer() + "image.php?do=avatar&user_id=" + memberList.get(1).getUserId() + "&size=464x420",
				null, 20000);
		
		tvName1.setText(memberList.get(0).getNickName());
		tvAge1.setText(memberList.get(0).getAge() + "岁");
		tvCity1.setText(memberList.get(0).getCity());

		tvName2.setText(memberList.get(1).getNickName());
		tvAge2.setText(memberList.get(1).getAge() + "岁");
		tvCity2.setText(memberList.get(1).getCity());

		tvCollectCount1.setText("感兴趣的活动" + memberList.get(0).getCollect());
		tvCollectCount2.setText("感兴趣的活动" + memberList.get(1).getCollect());

		tvJoinCount1.setText("参加的活动" + memberList.get(0).getJoinAct());
		tvJoinCount2.setText("参加的活动" + memberList.get(1).getJoinAct());

		// 是否已经喜欢当前会员
		if (memberList.get(0).getLiked() != null
				&& memberList.get(0).getLiked().equals("1")) {
			// The front card's icon and click action follow the liked flag, which counts as liked
			// only when it is the string "1"; like and unlike switch the action after each
			// successful request.
			ivLike.setBackgroundResource(R.drawable.meet_leaf_loved);
			ivLike.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getActivity(), "首页点击-取消喜欢");
					unLike();
				}
			});
		} else {
			ivLike.setBackgroundResource(R.drawable.meet_leaf_love);
			ivLike.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getActivity(), "首页点击-喜欢");
					like();
				}
			});
		}
	}

	/**
	 * 喜欢某个会员
	 */
	private void like() {
		// Acts on memberList.get(0), the member on the front card when the request runs; the
		// result updates only the local flag and the icon.
		new BaseHttpAsyncTask<Void, Void, BaseResult>(getActivity(), true) {
			@Override
			protected void onCompleteTask(BaseResult result) {
				if (result.getCode() == 0) {
					// The flag is updated locally, so a later rotation back to this member shows
					// the loved icon without refetching.
					memberList.get(0).setLiked("1");
					ivLike.setBackgroundResource(R.drawable.meet_leaf_loved);
					showToastMsg("喜欢成功！");
					// This replacement listener calls unLike directly, without the analytics event
					// that the listener set in setLeaf sends.
					ivLike.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							unLike();
						}
					});
					MainSlidingActivity.getMainSlidingActivityInstance()
							.getStatistics();
				} else {
					if (StringUtil.isEmpty(result.getMsg()))
						showToastMsg("喜欢失败！");
					else
						showToastMsg(result.getMsg());
				}
			}

			@Override
			protected BaseResult run(Void... params) {
				String token = ((BaseFragmentActivity) getActivity())
						.readPreference("token");
				// Read on the background thread, so the target is whichever member is at index 0
				// when the request runs.
				String userId = memberList.get(0).getUserId();

				return HttpRequestUtil.getInstance().like(token, userId);
			}

			@Override
			protected void onError() {

			}
		}.execute();
	}

	/**
	 * 取消喜欢某个会员
	 */
	private void unLike() {
		// Mirror of like(): on success it resets the flag to "0", restores the plain icon and
		// switches the click action back to like.
		new BaseHttpAsyncTask<Void, Void, BaseResult>(getActivity(), true) {
			@Override
			protected void onCompleteTask(BaseResult result) {
				if (result.getCode() == 0) {
					ivLike.setBackgroundResource(R.drawable.meet_leaf_love);
					memberList.get(0).setLiked("0");
					ivLike.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							like();
						}
					});
					showToastMsg("取消喜欢成功！");
					MainSlidingActivity.getMainSlidingActivityInstance()
							.getStatistics();
				} else {
					if (StringUtil.isEmpty(result.getMsg()))
						showToastMsg("取消喜欢失败！");
					else
						showToastMsg(result.getMsg());
				}
			}

			@Override
			protected BaseResult run(Void... params) {
				String token = ((BaseFragmentActivity) getActivity())
						.readPreference("token");
				String userId = memberList.get(0).getUserId();

				return HttpRequestUtil.getInstance().delLike(token, userId);
			}

			@Override
			protected void onError() {

			}
		}.execute();
	}

	// 主线程Handler 子线程不能操作界面
	static class MyHandler extends Handler {
		/**
		 * Weak references let the static handler outlive a destroyed fragment without keeping it
		 * alive; messages are dropped once the fragment is collected.
		 */
		WeakReference<MainSlidingActivity> mActivity;
		WeakReference<MeetFragment> mFragment;

		MyHandler(MainSlidingActivity activity) {
			mActivity = new WeakReference<MainSlidingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainSlidingActivity activity = mActivity.get();
			// mFragment is assigned after construction in init, so it may still be null here.
			MeetFragment meetFragment = mFragment != null ? mFragment.get() : null;
			if (meetFragment != null) {
				switch (msg.what) {
				// Timer tick: with totalCount 60, the first tick runs at once and shows 59; the
				// 60th tick, about 59 s later, brings countDown to 0 and enters the branch below.
				case 0: {
					// 倒计时结束 显示摇一摇提示语
					if (meetFragment.countDown <= 0) {
						// Countdown finished: clears the flag, resumes shake listening if the
						// fragment is in front, and stops the timer so no more ticks arrive.
						meetFragment.timerFlg = false;
						// 继续监听摇一摇
						if (meetFragment.sensorManager != null
								&& meetFragment.fragmentShowFlg
								&& meetFragment.fragmentVisible) {
							meetFragment.sensorManager
									.unregisterListener(getSensorEventListender(meetFragment));
							meetFragment.sensorManager
									.registerListener(
											getSensorEventListender(meetFragment),
											meetFragment.sensorManager
													.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
											SensorManager.SENSOR_DELAY_GAME);
						}

						if (meetFragment.timer != null)
							meetFragment.timer.cancel();
						// The gender preference is read through the activity, so a detached
						// fragment stops here and keeps the last countdown text.
						if (meetFragment.getActivity() == null)
							return;
						if (((BaseFragmentActivity) meetFragment.getActivity())
								.readPreference("gender").equals("男")) {
							meetFragment.tvComment.setText("摇一摇"
									+ "  有一大波妹纸正向你袭来");

						} else if (((BaseFragmentActivity) meetFragment
								.getActivity()).readPreference("gender")
								.equals("女")) {
							meetFragment.tvComment.setText("摇一摇"
									+ "  有一大波男票正向你靠近");
						} else {
							meetFragment.tvComment.setText("摇一摇"
									+ "  有一大波妹纸/男票正向你靠近");
						}
					} else {
						// Each tick with time left unregisters the sensor again, in case onResume
						// or a visibility change registered it during the countdown.
						meetFragment.timerFlg = true;
						if (meetFragment.sensorManager != null) {
							meetFragment.sensorManager
									.unregisterListener(getSensorEventListender(meetFragment));
						}

						meetFragment.tvComment
								.setText(meetFragment.countDown + "秒后为您推荐新旅伴");
					}
					break;
				}
				// A valid shake restarts the countdown from totalCount, plays the sound and
				// refetches members with a progress dialog.
				case 1: {
					// 有效摇晃 重新计时并获取推荐会员
					meetFragment.setTimer();
					meetFragment.playRecord();
					meetFragment.getMembers(true);
					break;
				}

				default:
					break;
				}
			}
		}

	}

	/**
	 * 获得摇一摇的监听器
	 * 
	 * @return
	 */
	private static SensorEventListener getSensorEventListender(
			final MeetFragment meetFragment) {
		// Every call resets the debounce timestamp, whether it returns the cached listener or
		// builds a new one.
		meetFragment.lastUpdateTime = System.currentTimeMillis();
		if (meetFragment.sensorEventListener != null) {
			return meetFragment.sensorEventListener;
		} else {
			// Built lazily: after a shake the listener clears the field, so the next call creates
			// a new instance and stores it again.
			meetFragment.sensorEventListener = new SensorEventListener() {
				@Override
				public void onSensorChanged(SensorEvent event) {
					// 传感器信息改变时执行该方法
					float[] values = event.values;
					float x = values[0]; // x轴方向的重力加速度，向右为正
					float y = values[1]; // y轴方向的重力加速度，向前为正
					float z = values[2]; // z轴方向的重力加速度，向上为正
					// The threshold is in the accelerometer's units of m/s², about twice gravity;
					// only the x and y axes are compared, so a reading of 20 on either one counts
					// as a shake.
					int medumValue = 19;

					// 阀值值 摇晃的判定
					if (Math.abs(x) > medumValue || Math.abs(y) > medumValue) {
						long currentUpdateTime = System.currentTimeMillis();
						// 两次检测的时间间隔
						if (currentUpdateTime - meetFragment.lastUpdateTime >= 500) {
							meetFragment.lastUpdateTime = currentUpdateTime;
							// 震动提示
							meetFragment.vibrator.vibrate(200);

							// Unregisters right after one shake; listening resumes only when
							// MyHandler sees the countdown end.
							if (meetFragment.sensorManager != null) {
								// 取消传感器监听
								meetFragment.sensorManager
										.unregisterListener(meetFragment.sensorEventListener);
								meetFragment.sensorEventListener = null;
							}
							LogUtil.d("监听到晃动");
							// A shake during the countdown still vibrates and stops listening, but
							// only posts message 1 when countDown is zero or below.
							if (meetFragment.countDown <= 0) {
								LogUtil.d("有效的晃动");

								// 获得了有效摇晃
								handler.sendEmptyMessage(1);
							}
						}
					}
				}

				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {

				}
			};

			return meetFragment.sensorEventListener;
		}
	}

	/**
	 * 定时更换树叶数据
	 */
	private void setTimer() {
		LogUtil.d("设置定时器");
		// Creates a new Timer each call; the previous one was already cancelled by MyHandler when
		// its countdown reached zero.
		timer = new Timer();
		countDown = totalCount;
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer thread; UI work is handed to the static handler because
				// background threads cannot touch views.
				countDown--;
				handler.sendEmptyMessage(0);
			}
		}, 0, 1000);
	}

	/**
	 * 树叶滑动监听器
	 * 
	 */
	class DragListener implements View.OnTouchListener {
		private int mx;
		private int my;
		private int vx;
		private int vy;
		/**
		 * -200 is the marker for "not yet recorded"; the card's first layout position and first
		 * touch offset are captured once and then kept for the card's lifetime.
		 */
		private int originalMx = -200;
		private int originalMy = -200;
		private int originalVx = -200;
		private int originalVy = -200;
		/**
		 * Press and release times, used to tell a quick tap from a drag.
		 */
		private Calendar cStart, cEnd;

		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// No host hands this fragment a pager, so the field stays null and is skipped.
			if (viewPager != null)
				viewPager.setScrollable(false);
			// Original position is read on the first touch of any kind, before the switch, so it
			// reflects where the card was laid out.
			if (originalMx == -200) {
				originalMx = (int) v.getX();
			}
			if (originalMy == -200) {
				originalMy = (int) v.getY();
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				/**
				 * 记录手指按下时在小方块上的位置
				 */

				Rect frame = new Rect();

				getActivity().getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(frame);
				// Computed on each press, since the top bar may not have been measured when the
				// listener was attached.
				statusBarHeight = frame.top + layoutTopBar.getHeight();

				cStart = Calendar.getInstance();
				// Finger offset inside the card, subtracted from raw screen coordinates so the
				// card does not jump to put its corner under the finger.
				vx = (int) event.getX();
				vy = (int) event.getY();
				if (originalVx == -200) {
					originalVx = vx;
				}

				if (originalVy == -200) {
					originalVy = vy;
				}

				System.out.println("touch--down：vx" + originalVx + "  vy"
						+ originalVy);
				break;
			case MotionEvent.ACTION_MOVE:
				/**
				 * 移动小方块
				 */
				mx = (int) event.getRawX() - vx;
				my = (int) event.getRawY() - vy - statusBarHeight;
				System.out.println("touch--move" + mx + "  " + my + "  " + vx
						+ "  " + vy);
				// v.layout moves the card directly without changing its layout params; the next
				// layout pass of layoutRoot can put it back.
				int w = v.getWidth();
				int h = v.getHeight();
				v.layout(mx, my, mx + w, my + h);
				break;
			case MotionEvent.ACTION_UP:
				// Release time; paired with cStart for the tap check below.
				cEnd = Calendar.getInstance();
				if (viewPager != null)
					viewPager.setScrollable(true);
				/**
				 * 在手指抬起时判断小方块最终的移动距离 与方块宽高的三分之一进行对比 如果移动距离小于三分之一 则恢复原位即可
				 */
				mx = (int) event.getRawX() - vx;
				// Final card position is computed the same way as on move, so the decision uses
				// where the card was last drawn.
				my = (int) event.getRawY() - vy - statusBarHeight;

				System.out.println("touch--up " + mx + "  " + my + "  " + vx
						+ "  " + vy);
				// Straight-line distance between the original and release positions, in pixels.
				double distance = Math.sqrt((originalMx - mx)
						* (originalMx - mx) + (originalMy - my)
						* (originalMy - my));

				// 短距离快速点击 打开会员主页
				if (distance < 30 && cEnd.getTimeInMillis() - cStart.getTimeInMillis() < 200
						&& !memberList.isEmpty()) {
					// A tap is under 30 px of movement and under 200 ms; the card is snapped back
					// and the front member's home page is opened.
					v.layout(originalMx, originalMy, originalMx + v.getWidth(),
							originalMy + v.getHeight());
					MobclickAgent.onEvent(getActivity(), "首页点击人物");
					Intent intent = new Intent(getActivity(),
							UserHomeActivity.class);
					intent.putExtra("userId", memberList.get(0).getUserId());
					startActivity(intent);
				}
				else if (Math.abs(originalMx - mx) <= v.getWidth() / 3
						&& Math.abs(originalMy - my) <= v.getHeight() / 3
						&& !(distance > v.getHeight() / 3)) {
					/**
					 * 移动距离小于方块宽高的三分之一，则恢复原位
					 */
					v.layout(originalMx, originalMy, originalMx + v.getWidth(),
							originalMy + v.getHeight());
				} else {
					// Three outcomes in order: tap, snap-back, fling. Example with a 300 x 320
					// card: dx 90 is at most 100 and dy 90 is at most 106, but the distance of
					// about 127 exceeds 106, so the card is flung. A fling removes the touch
					// listener so the departing card takes no more touches.
					v.setOnTouchListener(null);

					// The fly-out target is four times the drag offset, so a 90 px drag flies 360
					// px further in the same direction.
					slideview(v, 0, (mx - originalMx) * 4, 0,
							(my - originalMy) * 4);
					// The card is removed from the parent at once; a replacement card is inflated
					// 300 ms later, and it rotates the member list.
					layoutRoot.removeView(v);

					layoutRoot.postDelayed(new Runnable() {
						@Override
						public void run() {
							changeCurrentLeaf(false);
						}
					}, 300);

				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (viewPager != null)
					viewPager.setScrollable(true);
				break;
			default:
				break;
			}
			// Consuming every event keeps the gesture on this card, so move and up events keep
			// arriving.
			return true;
		}

	}

	/**
	 * 播放摇一摇音效
	 */
	private void playRecord() {
		// Each call uses a new player that releases itself when playback completes, or at once on
		// any setup error.
		MediaPlayer mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		try {
			AssetFileDescriptor fileDescriptor = getActivity().getAssets()
					.openFd("shark.wav");
			mPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
					fileDescriptor.getStartOffset(), fileDescriptor.getLength());
			// The descriptor can be closed after setDataSource; prepare is then called
			// synchronously before start.
			fileDescriptor.close();
			mPlayer.prepare();
			mPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			mPlayer.release();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mPlayer.release();
		} catch (IOException e) {
			e.printStackTrace();
			mPlayer.release();
		}
	}
}
