/*
 * Hosts a two-tab collection screen: a ViewPager holds two fragments of the same class, built with
 * status values "1" and "3", and two header rows act as tabs. Tapping a row moves the pager to its
 * page. Every page change, by tap or by swipe, recolors the tab labels and shows only the selected
 * tab's indicator image. The fragment list is shared by the pager adapter, onDestroy, and the
 * getter and setter.
 */
package com.solvetra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvetra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseFragmentActivity implements View.OnClickListener{

	private View btnLeft;

	private TextView tvTitle;

	private TextView tvInProcess;

	private TextView tvOver;

	private RelativeLayout layoutInProcess;

	private RelativeLayout layoutOver;

	private ImageView ivInProcess;

	private ImageView ivOver;

	private ViewPager viewPager;

	private List<Fragment> mFragments;

	private FragmentPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_collection);

		findView();
		bindView();
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		btnLeft = null;
		viewPager = null;
		pagerAdapter = null;
		// The null check covers a list that was never built or was set to null through
		// setmFragments.
		if (mFragments != null) {
			mFragments.clear();
			mFragments = null;
		}
	}

	/**
	 * 初使化控件
	 */
	private void findView() {
		btnLeft = findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvInProcess = (TextView) findViewById(R.id.tv_in_process);
		tvOver = (TextView) findViewById(R.id.tv_over);
		layoutInProcess = (RelativeLayout) findViewById(R.id.layout_in_process);
		layoutOver = (RelativeLayout) findViewById(R.id.layout_over);

		ivInProcess = (ImageView) findViewById(R.id.iv_in_process);
		ivOver = (ImageView) findViewById(R.id.iv_over);
		viewPager = (ViewPager) findViewById(R.id.like_and_fans_viewpager);
	}

	/**
	 * 初使加载事件
	 */
	private void bindView() {
		tvTitle.setVisibility(View.VISIBLE);
		btnLeft.setVisibility(View.VISIBLE);

		btnLeft.setOnClickListener(this);
		layoutInProcess.setOnClickListener(this);
		layoutOver.setOnClickListener(this);

	}

	/** 进来初始化方法 */

	private void init() {
		btnLeft.setBackgroundResource(R.drawable.arrow_left_grey);
		tvTitle.setText("我的收藏");

		// Page index follows list order: index 0 is the fragment with status "1", tied to the
		// in-process tab, and index 1 is the one with status "3", tied to the over tab.
		MyCollectionClassifyFragment myCollectionClassifyFragment1 = new MyCollectionClassifyFragment();
		myCollectionClassifyFragment1.setMovementStatus("1");

		MyCollectionClassifyFragment myCollectionClassifyFragment2 = new MyCollectionClassifyFragment();
		myCollectionClassifyFragment2.setMovementStatus("3");

		mFragments = new ArrayList<Fragment>();
		mFragments.add(myCollectionClassifyFragment1);
		mFragments.add(myCollectionClassifyFragment2);
		// The adapter reads the mFragments field on every call rather than keeping its own copy,
		// so getCount and getItem reflect whatever list the field holds at that moment.
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
			public void onPageSelected(int arg0) {
				// Only the two indexes the adapter can produce are handled. Case 0 colors the
				// in-process label persimmon red, shows its indicator and greys the other tab;
				// case 1 does the reverse.
				switch (arg0) {
				case 0:
					tvOver.setTextColor(getResources().getColor(
							R.color.word_grey));
					ivOver.setVisibility(View.GONE);
					tvInProcess.setTextColor(getResources().getColor(
							R.color.persimmon_red));
					ivInProcess.setVisibility(View.VISIBLE);
					break;
				case 1:
					tvOver.setTextColor(getResources().getColor(
							R.color.persimmon_red));
					ivOver.setVisibility(View.VISIBLE);
					tvInProcess.setTextColor(getResources().getColor(
							R.color.word_grey));
					ivInProcess.setVisibility(View.GONE);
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
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.layout_in_process:
				// setCurrentItem fires onPageSelected when the page actually changes, so the tab
				// styling is updated there rather than here.
				viewPager.setCurrentItem(0);
				break;
			case R.id.layout_over:
				viewPager.setCurrentItem(1);
				break;
		}
	}

	public List<Fragment> getmFragments() {
		return mFragments;
	}

	/**
	 * Replacing the list changes what the adapter reports from its next getCount or getItem call,
	 * because the adapter reads this field directly.
	 */
	public void setmFragments(List<Fragment> mFragments) {
		this.mFragments = mFragments;
	}
}
