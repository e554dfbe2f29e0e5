/*
 * Hosts a single TripFragment in a ViewPager under a top bar and routes the bar's clicks to the
 * sliding menu, the login or message screen, the filter screen, the friends screen and a bottom
 * search dialog. Search text from the dialog, or a filter pair returned by SearchActivity, is
 * written into TripFragment's filterParamList and search fields, and getMovements is called to
 * reload. layoutCondition shows the active condition, and ivClose clears it. A MediaPlayer plays
 * one sound when the dialog opens and another when it closes, and the previous player is released
 * first. onCreateView runs findView, bindView and init in that order, because the later two
 * dereference the views found first.
 */
package com.solvetra.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.util.Util;
import com.solvetra.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class TripAndMemberFragment extends BaseFragment implements View.OnClickListener{

	public final static int REQUESTCODE_USERHOME = 1;
	
	public final static int REQUESTCODE_USERHOME_LIST = 2;
	
	public final static int RESULTCODE_LIKE = 1;
	
	private View root;
	
	/**
	 * Pages read by the pager adapter; init puts only tripFragment here, so getCount returns 1.
	 */
	private List<Fragment> mFragments;
	private FragmentPagerAdapter pagerAdapter;
	
	/**
	 * The click and result handlers here write its filterParamList and search fields directly and
	 * then call its getMovements.
	 */
	TripFragment tripFragment;

	private CircleImageView btnLeft;
	
	private ImageView ivRight;
	
	private ViewPager viewPager;
	
	private LinearLayout layoutFilter, layoutFindMiao,layoutCenter;
	
	/**
	 * The dialog built by the most recent openDialog call; each call replaces it, and onClick
	 * checks it to decide whether the opening sound plays.
	 */
	private Dialog dialog;
	private boolean flagSearch = false;
	private RelativeLayout layoutSearch,layoutCondition;
	private ImageView ivNeedle,ivClose;
	private TextView tvCondition;
	
	/**
	 * Holds at most one sound: every new sound stops and releases the previous instance first, and
	 * onDestroy releases the last one.
	 */
	MediaPlayer player;
	
	private TextView tvMsgCount;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = inflater.inflate(R.layout.fragment_trip_and_member, container, false);
		findView();
		bindView();
		init();
		return root;
	}

	
	
	/**
	 * Requires onCreateView to have run, since root is only assigned there.
	 */
	public void setCurrentViewPararms(FrameLayout.LayoutParams params){
		root.setLayoutParams(params);
	}
	
	public FrameLayout.LayoutParams getCurrentViewParams(){
		return (FrameLayout.LayoutParams) root.getLayoutParams();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(player != null){
			player.release();
			player = null;
		}
		
		btnLeft = null;
		
		viewPager = null;
		pagerAdapter = null;
		
		if(mFragments != null){
			mFragments.clear();
			mFragments = null;
		}
	}

	private void findView() {
		btnLeft = (CircleImageView) root.findViewById(R.id.btn_left);
		ivRight = (ImageView) root.findViewById(R.id.iv_right);
		layoutFilter = (LinearLayout) root.findViewById(R.id.layout_filter);
		layoutFindMiao = (LinearLayout) root.findViewById(R.id.layout_find_miao);
		layoutCenter = (LinearLayout) root.findViewById(R.id.layout_center);
		layoutSearch = (RelativeLayout) root.findViewById(R.id.layout_search);
		layoutCondition = (RelativeLayout) root.findViewById(R.id.layout_condition);
		ivNeedle = (ImageView) root.findViewById(R.id.iv_needle);
		ivClose = (ImageView) root.findViewById(R.id.iv_close);
		tvCondition = (TextView) root.findViewById(R.id.tv_condition);
		
		viewPager = (ViewPager)root.findViewById(R.id.like_and_fans_viewpager);
		tvMsgCount = (TextView) root.findViewById(R.id.tv_new_msg_num);

	}
	
	
	/**
	 * Counts above 99 are capped, e.g. 150 shows "99+" and 42 shows "42"; any exception, such as
	 * tvMsgCount not found yet, is swallowed, so calls made before the view exists do nothing.
	 */
	public void setMsgNum(int msgNum){
		try{
			if(msgNum > 99){
				tvMsgCount.setText("99+");
			}else{
				tvMsgCount.setText(msgNum+"");
			}
			tvMsgCount.setVisibility(View.VISIBLE);
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Hides the badge; like setMsgNum, it does nothing if the view is not available.
	 */
	public void reSetMsgNum(){
		try{
			tvMsgCount.setVisibility(View.GONE);
		}catch(Exception e){
			
		}
	}

	/**
	 * Every listened view goes to this fragment's onClick, which dispatches on the view id.
	 */
	private void bindView() {
		
		btnLeft.setOnClickListener(this);
		ivRight.setOnClickListener(this);
		layoutFilter.setOnClickListener(this);
		layoutFindMiao.setOnClickListener(this);
		ivNeedle.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		layoutCenter.setOnClickListener(this);
	}
	
	

	/**
	 * Loads the avatar from the stored "url" preference with a size suffix and falls back to the
	 * default head drawable; when logged out, an empty URL is passed so only the placeholder
	 * shows. Exceptions, e.g. a host activity that is not MainSlidingActivity, are swallowed.
	 */
	public void initHeadPhoto() {
		try{
			
		boolean isLogin = ((MainSlidingActivity)(getActivity())).readPreference("login_state").equals("in");
		
		if(isLogin) {
			UrlImageViewHelper.setUrlDrawable(btnLeft, ((MainSlidingActivity)(getActivity())).readPreference("url")+"&size=100x100", R.drawable.icon_default_head_photo);
		} else {
			UrlImageViewHelper.setUrlDrawable(btnLeft, "", R.drawable.icon_default_head_photo);
		}
		}catch(Exception e){
			
		}
	}
	
	private void init() {
		initHeadPhoto();
		
		tripFragment = new TripFragment();
		mFragments = new ArrayList<Fragment>();
		mFragments.add(tripFragment);
		
		// getCount and getItem read mFragments on each call, so setmFragments changes what the
		// pager sees. The child fragment manager nests TripFragment inside this fragment.
		pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
			
			@Override
			public int getCount() {
				return mFragments.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					ivRight.setVisibility(View.GONE);
					break;
				case 1:
					ivRight.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Loaded on every click, though only the needle and center cases start it.
		Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		
		switch (v.getId()) {
		case R.id.btn_left:
			((MainSlidingActivity)getActivity()).toggle();
			break;
		case R.id.iv_right:
			
			boolean isLogin = ((MainSlidingActivity)(getActivity())).readPreference("login_state").equals("in");
			
			if(!isLogin) {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				// Started from the activity, so the result goes to the activity's
				// onActivityResult, not this fragment's.
				getActivity().startActivityForResult(intent, 1);
			}else{
				MainSlidingActivity.getMainSlidingActivityInstance().switchContent(MainSlidingActivity.getMainSlidingActivityInstance().messageFragment);
				MainSlidingActivity.getMainSlidingActivityInstance().setSelectedFlg(2);
			}
			
			break;
		
		case R.id.layout_filter://点击跳转搜索界面
			Intent filterIntent = new Intent(getActivity(),SearchActivity.class);
			// Started from the fragment with request code 2, so onActivityResult below receives
			// this result and checks for requestCode 2 with resultCode 2.
			startActivityForResult(filterIntent, 2);
			break;

		
		case R.id.layout_find_miao:
			Intent intent = new Intent(getActivity(),MiaoFriendsActivity.class);
			getActivity().startActivity(intent);
			break;
		

		case R.id.iv_needle:
			if(operatingAnim != null){
				ivNeedle.startAnimation(operatingAnim);
			}
			
			
			// The opening sound plays only when no dialog is showing, so a tap while one is open
			// does not restart it; openDialog still runs afterwards.
			if(dialog == null || !dialog.isShowing()){
				if(player != null){
					player.stop();
					player.release();
					player = null;
				}
				player = MediaPlayer.create(getActivity(), R.raw.search_first);
				player.start();
			}
			openDialog();
			break;
		case R.id.iv_close:
			// Empties both the filter list and the search text before reloading with no
			// parameters, so a later pull-to-refresh in TripFragment also uses no condition.
			layoutCondition.setVisibility(View.GONE);
			tripFragment.filterParamList.clear();
			tripFragment.search = "";
			tripFragment.getMovements(true, new ArrayList<NameValuePair>(), "");
			break;
		case R.id.layout_center:
			if(operatingAnim != null){
				ivNeedle.startAnimation(operatingAnim);
			}
			
			// Same steps as the needle case: the center layout is a second way to open the search
			// dialog.
			if(dialog == null || !dialog.isShowing()){
				if(player != null){
					player.stop();
					player.release();
					player = null;
				}
				player = MediaPlayer.create(getActivity(), R.raw.search_first);
				player.start();
			}
			openDialog();
			
			break;

		
		default:
			break;
		}
			
	}
	

	
	
	public List<Fragment> getmFragments() {
		return mFragments;
	}

	/**
	 * Replacing this list changes the pages that getCount and getItem report.
	 */
	public void setmFragments(List<Fragment> mFragments) {
		this.mFragments = mFragments;
	}

	/**
	 * Builds a new dialog from dialog_search on every call. The keyboard search action and the
	 * search icon both run the same steps: reload with an empty parameter list and the typed text,
	 * clear the filters, store the text as search, show it as the condition, then dismiss.
	 */
	private void openDialog() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View v = inflater.inflate(R.layout.dialog_search, null);
		
		
		
		final EditText etSearch = (EditText) v.findViewById(R.id.et_search);
		
		ImageView ivSearch = (ImageView) v.findViewById(R.id.iv_search);
		
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Accepts the IME search action or the Enter key; for key events only ACTION_DOWN
				// counts, so one key press does not search twice on down and up.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
					tripFragment.getMovements(true, new ArrayList<NameValuePair>(), etSearch.getText().toString());
					// Cleared after getMovements received its own empty list, so a keyword search
					// replaces any filter instead of combining with it.
					tripFragment.filterParamList.clear();
					tripFragment.search = etSearch.getText().toString();
					
					layoutCondition.setVisibility(View.VISIBLE);
					tvCondition.setText(etSearch.getText().toString());

					dialog.dismiss();
					handled = true;
				}
				return handled;
			}
		});
		
		ivSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tripFragment.getMovements(true, new ArrayList<NameValuePair>(), etSearch.getText().toString());
				tripFragment.filterParamList.clear();
				tripFragment.search = etSearch.getText().toString();
				
				layoutCondition.setVisibility(View.VISIBLE);
				tvCondition.setText(etSearch.getText().toString());

				dialog.dismiss();
			}
		});
		
		
		dialog = new Dialog(getActivity(),R.style.dialog_search);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);

		// The dialog is anchored at the bottom and lifted 63 dp, which Util.dip2px converts to
		// pixels.
		lp.y = Util.dip2px(getActivity(), 63);
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 
		int screenWidth = dm.widthPixels;
		lp.width = screenWidth;
		// Height keeps a 150:1080 ratio to the screen width, e.g. 1080 px wide gives 150 px, and
		// 720 px gives 720*150/1080 = 100 px.
		lp.height = screenWidth * 150 / 1080;
		
		dialogWindow.setAttributes(lp);
		dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL,0);
		
		// The closing sound plays on every dismissal: after a search, on an outside tap, or on
		// back.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(player != null){
					player.stop();
					player.release();
					player = null;
				}
				
				player = MediaPlayer.create(getActivity(), R.raw.search_second);
				player.start();
				
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// requestCode 2 matches the SearchActivity launch from layout_filter, and the handler acts
		// only when the result code is also 2.
		if(requestCode == 2 && resultCode == 2) {
			tripFragment.filterParamList.clear();
			// The anonymous pair reads the key and value extras from data each time it is asked
			// instead of copying them, which is why data is final.
			tripFragment.filterParamList.add(new NameValuePair() {
				
				@Override
				public String getValue() {
					return data.getStringExtra("value");
				}
				
				@Override
				public String getName() {
					return data.getStringExtra("key");
				}
			});
			// Reloads with the single filter pair and an empty search text.
			tripFragment.getMovements(true, tripFragment.filterParamList, "");
			tripFragment.search = data.getStringExtra("");
			
			
			//筛选布局显示
			layoutCondition.setVisibility(View.VISIBLE);
			// An empty key shows a fixed label; the values week, month and hot each map to their
			// own fixed label; any other value is shown as it is.
			if("".equals(data.getStringExtra("key"))){
				tvCondition.setText("\u5168\u90e8");
			}else if("week".equals(data.getStringExtra("value"))){
				tvCondition.setText("\u5468\u672b\u53bb\u54ea\u73a9\u513f");
			}else if("month".equals(data.getStringExtra("value"))){
				tvCondition.setText("\u672c\u6708\u6d3b\u52a8\u7cbe\u9009");
			}else if("hot".equals(data.getStringExtra("value"))){
				tvCondition.setText("\u70ed\u95e8\u6d3b\u52a8");
			}else{
				tvCondition.setText(data.getStringExtra("value"));
			}
			
		}
	}
	
	
}
