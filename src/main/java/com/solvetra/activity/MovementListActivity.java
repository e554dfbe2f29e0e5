/*
 * Hosts a single TripFragment in a ViewPager and steers what it loads. Intent extras set the
 * starting filter pairs, search text and title. The bottom search dialog or a SearchActivity
 * result replaces them, and the close icon clears them. Each path writes
 * tripFragment.filterParamList and tripFragment.search and calls getMovements, while
 * layoutCondition and tvCondition show the active condition. The player field plays one sound when
 * the needle or centre is tapped and another when the dialog closes. onCreate must run findview,
 * bindview and init in that order, because each uses the views found before it.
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class MovementListActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	public final static int REQUESTCODE_USERHOME = 1;
	/**
	 * Used both as the request code for SearchActivity and as the result code it must return for
	 * onActivityResult to apply a filter.
	 */
	public final static int REQUESTCODE_USERHOME_LIST = 2;
	public final static int RESULTCODE_LIKE = 1;
	private Button btnLeft;
	private ImageView ivNeedle, ivRight;
	private ImageView ivClose;
	private LinearLayout layoutFilter, layoutFindMiao, layoutCenter;
	private RelativeLayout layoutSearch, layoutCondition;
	private TextView tvCondition, tvMsgCount;
	private List<Fragment> mFragments;


	private ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;
	private TextView tvTitle;
	private boolean flagSearch = false;
	
	/** 旅程fragment */
	TripFragment tripFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_and_member);
		findview();
		bindview();
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases any sound still held; the views, adapter and fragment list are then dropped as
		// well.
		if (player != null) {
			player.release();
			player = null;
		}
		btnLeft = null;
		viewPager = null;
		pagerAdapter = null;
		if (mFragments != null) {
			mFragments.clear();
			mFragments = null;
		}
	}
	
	private void findview() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		ivRight = (ImageView) findViewById(R.id.iv_right);
		layoutFilter = (LinearLayout) findViewById(R.id.layout_filter);
		layoutFindMiao = (LinearLayout) findViewById(R.id.layout_find_miao);
		layoutCenter = (LinearLayout) findViewById(R.id.layout_center);

		layoutSearch = (RelativeLayout) findViewById(R.id.layout_search);
		layoutCondition = (RelativeLayout) findViewById(R.id.layout_condition);
		ivNeedle = (ImageView) findViewById(R.id.iv_needle);
		ivClose = (ImageView) findViewById(R.id.iv_close);
		tvCondition = (TextView) findViewById(R.id.tv_condition);
		viewPager = (ViewPager) findViewById(R.id.like_and_fans_viewpager);
		tvMsgCount = (TextView) findViewById(R.id.tv_new_msg_num);
		tvTitle = (TextView) findViewById(R.id.tv_title);
	}

	/**
	 * 
	 * 方法描述：设置消息数量
	 * @param count 
	 */
	public void setMsgNum(int count){
		// Counts above 99 are capped, so 150 shows "99+" and 7 shows "7". Any exception is
		// discarded, which leaves the badge as it was.
		try{
			if(count > 99){
				tvMsgCount.setText("99+");
			}else {
				tvMsgCount.setText(count +"");
			}
			tvMsgCount.setVisibility(View.VISIBLE);
		}catch(Exception e){
			
		}
	}
	
	public void reSetMsgNum(){
		try{
			// Hides the badge; the next setMsgNum call makes it visible again.
			tvMsgCount.setVisibility(View.GONE);
		}catch(Exception e){
			
		}
	}
	private void bindview() {
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		layoutFilter.setOnClickListener(this);
		layoutFindMiao.setOnClickListener(this);
		ivNeedle.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		layoutCenter.setOnClickListener(this);
	}

	private void init() {
		
		tvTitle.setText("全部线路");
		btnLeft.setBackgroundResource(R.drawable.arrow_left_grey);
		
		// Created before the intent checks because they write straight into its filterParamList
		// and search fields before it is attached to the pager.
		tripFragment = new TripFragment();
		
		// 本周热门
		if(!StringUtil.isBlank(getIntent().getStringExtra("hot_key")) && !StringUtil.isBlank(getIntent().getStringExtra("hot_value"))){
			// With both hot extras non-blank, one name/value pair is added. The pair does not
			// store the values; getName and getValue read the extras from getIntent() on each
			// call.
			tvTitle.setText("本周热门");
			List<NameValuePair> mlist = new ArrayList<NameValuePair>();
			mlist.add(new NameValuePair() {
				
				@Override
				public String getValue() {
					return getIntent().getStringExtra("hot_value");
				}
				
				@Override
				public String getName() {
					return getIntent().getStringExtra("hot_key");
				}
			});
			tripFragment.filterParamList.addAll(mlist);
		}
		
		// 最新发布
		if(!StringUtil.isBlank(getIntent().getStringExtra("latest_key")) && !StringUtil.isBlank(getIntent().getStringExtra("latest_value"))){
			// Checked after the hot block, so when both sets of extras are present both pairs are
			// added and this title wins.
			tvTitle.setText("最新发布");
			List<NameValuePair> mlist = new ArrayList<NameValuePair>();
			mlist.add(new NameValuePair() {
				
				@Override
				public String getValue() {
					return getIntent().getStringExtra("latest_value");
				}
				
				@Override
				public String getName() {
					return getIntent().getStringExtra("latest_key");
				}
			});
			tripFragment.filterParamList.addAll(mlist);
		}
		
		// 搜索结果
		if(!StringUtil.isBlank(getIntent().getStringExtra("search"))){
			// Search text is checked last, so its title overrides either filter title, while any
			// filter pairs stay in place.
			tvTitle.setText("搜索结果");
			tripFragment.search = getIntent().getStringExtra("search");
		}
		
		mFragments = new ArrayList<Fragment>();
		mFragments.add(tripFragment);
		// The adapter reads mFragments at call time, so it serves whatever list the field holds;
		// here that list has one page at index 0.
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mFragments.get(arg0);
			}
		};
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				switch (arg0) {
				case 0:
					ivRight.setVisibility(View.GONE);
					break;
				case 1:
					ivRight.setVisibility(View.GONE);
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// The animation is loaded on every click, including the back button, though only the
		// needle and centre cases start it.
		Animation operatingAnim = AnimationUtils.loadAnimation(this,R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.iv_close:
			layoutCondition.setVisibility(View.GONE);
			// Clearing both fragment fields and reloading with an empty pair list and empty search
			// returns the list to its unfiltered state.
			tripFragment.filterParamList.clear();
			tripFragment.search = "";
			tripFragment.getMovements(true, new ArrayList<NameValuePair>(), "");
			break;
			case R.id.layout_center:
			if (operatingAnim != null) {
				ivNeedle.startAnimation(operatingAnim);
				}
			
			// The first sound plays only when no search dialog is showing. Any previous player is
			// stopped and released first, so only one is held at a time. openDialog runs either
			// way.
			if(dialog == null || !dialog.isShowing()){
				if(player != null){
					player.stop();
					player.release();
					player = null;
				}
				player = MediaPlayer.create(MovementListActivity.this, R.raw.search_first);
				player.start();
			}
			openDialog();
			break;
		case R.id.layout_filter:
			Intent filterIntent = new Intent(this,
					SearchActivity.class);
			startActivityForResult(filterIntent, REQUESTCODE_USERHOME_LIST);
			break;
		case R.id.layout_find_miao:
			Intent miaoIntent = new Intent(this,
					MiaoFriendsActivity.class);
			startActivity(miaoIntent);
			break;
		case R.id.iv_needle:
			if (operatingAnim != null) {
				ivNeedle.startAnimation(operatingAnim);
			}
			// Same sound sequence as the centre layout before opening the dialog.
			if(dialog == null || !dialog.isShowing()){
				if(player != null){
					player.stop();
					player.release();
					player = null;
				}
				player = MediaPlayer.create(MovementListActivity.this, R.raw.search_first);
				player.start();
			}
			openDialog();
			break;
		
		}
		
		
	}

	
	private Dialog dialog;
	
	public List<Fragment> getmFragments() {
		return mFragments;
	}

	/**
	 * Replaces the list the pager adapter reads from, since getCount and getItem use the field at
	 * call time.
	 */
	public void setmFragments(List<Fragment> mFragments) {
		this.mFragments = mFragments;
	}

	/**
	 * Builds a fresh search dialog on every call and assigns it to the dialog field; both submit
	 * paths and the dismiss listener refer to that field.
	 */
	private void openDialog(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View v= inflater.inflate(R.layout.dialog_search, null);
		final EditText etSearch = (EditText) v.findViewById(R.id.et_search);
		ImageView ivSearch = (ImageView) v.findViewById(R.id.iv_search);
		
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either the keyboard's send action or a hardware Enter triggers the search.
				if ((actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
					// getMovements receives the typed text directly, so the call does not depend
					// on the old fields. Afterwards the filter pairs are dropped and the text is
					// stored in search. A key-up Enter fails the second test, so one press submits
					// once, and returning true consumes the event.
					tripFragment.getMovements(true, new ArrayList<NameValuePair>(), etSearch.getText().toString());
					tripFragment.filterParamList.clear();
					tripFragment.search = etSearch.getText().toString();
					layoutCondition.setVisibility(View.VISIBLE);
					tvCondition.setText(etSearch.getText().toString());
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		
		ivSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same submit sequence as the keyboard action, without any key filtering.
				tripFragment.getMovements(true, new ArrayList<NameValuePair>(), etSearch.getText().toString());
				tripFragment.filterParamList.clear();
				tripFragment.search = etSearch.getText().toString();
				layoutCondition.setVisibility(View.VISIBLE);
				tvCondition.setText(etSearch.getText().toString());
				dialog.dismiss();
			}
		});
		dialog = new Dialog(this, R.style.dialog_search);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		// With bottom gravity, y lifts the dialog 63 dp above the bottom edge of the screen.
		lp.y = Util.dip2px(this, 63);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth =dm.widthPixels;
		lp.width = screenWidth;
		// The dialog spans the full screen width at a fixed ratio: 1080 px wide gives 150 px high,
		// and 720 gives 100. Multiplying before dividing keeps the integer result from losing
		// precision.
		lp.height =screenWidth *150 /1080;
		dialogWindow.setAttributes(lp);
		//set alpha 0-255
		dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		// Runs however the dialog closes, whether by submit, an outside touch or back: the current
		// player is stopped and released, then the second sound starts.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(player != null){
					player.stop();
					player.release();
					player = null;
				}
				player = MediaPlayer.create(MovementListActivity.this, R.raw.search_second);
				player.start();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shared by onClick, the dismiss listener and onDestroy; each replaced player is released
	 * before a new one is created.
	 */
	MediaPlayer player;
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Applies only when SearchActivity answers request code 2 with result code 2. The filter
		// list is replaced by one pair whose name and value read the "key" and "value" extras of
		// data on each call, which is why data is final.
		if(requestCode == MovementListActivity.REQUESTCODE_USERHOME_LIST && resultCode == MovementListActivity.REQUESTCODE_USERHOME_LIST){
			tripFragment.filterParamList.clear();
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
			// Reloads with the fragment's own filter list and no search text.
			tripFragment.getMovements(true, tripFragment.filterParamList, "");
			tripFragment.search = data.getStringExtra("");
			layoutCondition.setVisibility(View.VISIBLE);
			// An empty key shows the all-items label, and the values week, month and hot map to
			// fixed labels. Any other value is shown as it is; for example, "beach" shows "beach".
			if("".equals(data.getStringExtra("key"))){
				tvCondition.setText("全部");
			}else if("week".equals(data.getStringExtra("value"))){
				tvCondition.setText("周末去哪玩儿");
			}else if("month".equals(data.getStringExtra("value"))){
				tvCondition.setText("本月活动精选");
			}else if("hot".equals(data.getStringExtra("value"))){
				tvCondition.setText("热门活动");
			}else{
				tvCondition.setText(data.getStringExtra("value"));
			}
		}
		
		
		switch(requestCode) {
		
		}
	}
	
}
