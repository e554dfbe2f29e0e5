/*
 * A full-screen order list with three tabs, each an AllTripFragment built with a different
 * constructor argument, shown in a ControlScrollViewPager under a title bar with a back arrow.
 * onCreate runs findView, bindView and init in that order. Tab taps move the pager, and the
 * pager's listener repaints the tab headers through resetTabBtn. When a launched screen returns
 * with request code 1 or 2, onActivityResult reloads all three lists by index. A result code of 1
 * also jumps to the third tab. The list order in mFragments is the tab order, and the result
 * handling depends on it.
 */
package com.solvetra.activity;

import android.content.Intent;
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
import com.solvetra.view.ControlScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的界面 - 我的行程 - 我的订单
 *
 */
public class MyOrderActivity extends BaseFragmentActivity implements View.OnClickListener{

    private View btnLeft;
    private TextView tvTitle;
    private ControlScrollViewPager mViewPager;
    
    private RelativeLayout mTabTvAll ;
    private RelativeLayout mTabTvWait;
    private RelativeLayout mTabTvFinish;
    
    /**
     * Created at declaration so init only appends. Index 0, 1 and 2 match the tab headers and the
     * positions used by onClick and onActivityResult.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private FragmentPagerAdapter mAdapter;
	/**
	 * The layout must be set before findView, and each later step uses the fields that the step
	 * before it filled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_trip);
		findView();
		bindView();
		init();
		
	}
	
	/**
	 * The superclass runs first, then the view and page references are dropped. The list is
	 * emptied before its own reference is cleared. After this, getmFragments returns null.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		btnLeft = null;
		mViewPager = null;
		mAdapter = null;
		if(mFragments != null){
			mFragments.clear();
			mFragments = null;
		}
		mTabTvAll = null;
		mTabTvWait = null;
		mTabTvFinish = null;
	}
	
    /**
     * 重置颜色
     */
    protected void resetTabBtn()
    {
        ((TextView) mTabTvAll.findViewById(R.id.tv_tab_top_all)).setTextColor(getResources().getColor(R.color.word_grey));
        ((TextView) mTabTvWait.findViewById(R.id.tv_tab_top_wait_pay)).setTextColor(getResources().getColor(R.color.word_grey));
        ((TextView) mTabTvFinish.findViewById(R.id.tv_tab_top_finish)).setTextColor(getResources().getColor(R.color.word_grey));
    }
	/**
	 * The three tab containers are kept so resetTabBtn and the page listener can find their label
	 * and indicator children by id.
	 */
	private void findView(){
		btnLeft = findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		mViewPager = (ControlScrollViewPager) findViewById(R.id.id_viewpager);

		mTabTvAll = (RelativeLayout) findViewById(R.id.layout_tab_top_all);
		mTabTvWait = (RelativeLayout) findViewById(R.id.layout_tab_top_wait_pay);
		mTabTvFinish = (RelativeLayout) findViewById(R.id.layout_tab_top_finish);
	}

	
	/**
	 * The back arrow and title are made visible here, and all four views share this activity as
	 * their click listener.
	 */
	private void bindView(){
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);

		btnLeft.setOnClickListener(this);
		mTabTvAll.setOnClickListener(this);
		mTabTvWait.setOnClickListener(this);
		mTabTvFinish.setOnClickListener(this);
	}
	
	
	/**
	 * Sets the grey left arrow and the title, then builds the three pages. Each AllTripFragment
	 * gets its own argument: an empty string, "0" or "1".
	 */
	private void init(){
		
		btnLeft.setBackgroundResource(R.drawable.arrow_left_grey);
		tvTitle.setText("我的订单");
		
		AllTripFragment tab01 = new AllTripFragment("");
		AllTripFragment tab02 = new AllTripFragment("0");
		AllTripFragment tab03 = new AllTripFragment("1");
		
		mFragments.add(tab01);
		mFragments.add(tab02);
		mFragments.add(tab03);
		
        // A limit of 3 with three pages keeps every page alive once the pager is set up. Because
        // of this, onActivityResult can reach all three fragments, not only the visible one.
        mViewPager.setOffscreenPageLimit(3);
        // getItem returns the prebuilt instances by position, and getCount follows the list size,
        // which is 3 after init.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            private int currentIndex;

            @Override
            public void onPageSelected(int position)
            {

                // Every label turns grey first, then the case for the selected position paints one
                // label persimmon_red. Each case sets all three indicator images, so exactly one
                // stays visible. Position 1, for example, shows only iv_wait_red.
                resetTabBtn();
                switch (position)
                {
                    case 0:
                        ((TextView) mTabTvAll.findViewById(R.id.tv_tab_top_all)).setTextColor(getResources().getColor(R.color.persimmon_red));
                        ((ImageView)mTabTvAll.findViewById(R.id.iv_all_red)).setVisibility(View.VISIBLE);
                        ((ImageView)mTabTvWait.findViewById(R.id.iv_wait_red)).setVisibility(View.GONE);
                        ((ImageView)mTabTvFinish.findViewById(R.id.iv_finish_red)).setVisibility(View.GONE);
                        break;
                    case 1:
                        ((TextView) mTabTvWait.findViewById(R.id.tv_tab_top_wait_pay)).setTextColor(getResources().getColor(R.color.persimmon_red));
                        ((ImageView)mTabTvAll.findViewById(R.id.iv_all_red)).setVisibility(View.GONE);
                        ((ImageView)mTabTvWait.findViewById(R.id.iv_wait_red)).setVisibility(View.VISIBLE);
                        ((ImageView)mTabTvFinish.findViewById(R.id.iv_finish_red)).setVisibility(View.GONE);
                        break;
                    case 2:
                        ((TextView) mTabTvFinish.findViewById(R.id.tv_tab_top_finish)).setTextColor(getResources().getColor(R.color.persimmon_red));
                        ((ImageView)mTabTvAll.findViewById(R.id.iv_all_red)).setVisibility(View.GONE);
                        ((ImageView)mTabTvWait.findViewById(R.id.iv_wait_red)).setVisibility(View.GONE);
                        ((ImageView)mTabTvFinish.findViewById(R.id.iv_finish_red)).setVisibility(View.VISIBLE);
                        break;
                }
                currentIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2)
            {
                
            }

            @Override
            public void onPageScrollStateChanged(int position)
            {

            }
        });
    }
	
	
	/**
	 * The back arrow closes the screen. Each tab container selects its page, and the page listener
	 * then repaints the headers.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.layout_tab_top_all:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.layout_tab_top_wait_pay:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.layout_tab_top_finish:
			mViewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
	
	
	
	
	/**
	 * Selects the third page, the tab whose header id is layout_tab_top_finish.
	 */
	public void changeToPayed(){
		mViewPager.setCurrentItem(2);
	}
	/**
	 * Exposes the pager so other classes can drive or inspect it. It returns null after onDestroy.
	 */
	public ControlScrollViewPager getViewPager() {
		return mViewPager;
	}
	public List<Fragment> getmFragments() {
		return mFragments;
	}

	public void setmFragments(List<Fragment> mFragments) {
		this.mFragments = mFragments;
	}
	
	
	
	/*
	 * 支付返回时更新数据和跳转支付完毕
	 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 1 and 2 are handled here. Any other code stops at the superclass
        // call.
        if (requestCode == 1 || requestCode == 2)
        {
            // With result code 1, all three pages reload through getMineTrips(false) and the pager
            // then moves to page 2. Result code 2 reloads the pages without changing tab. The
            // casts assume mFragments still holds the three AllTripFragment instances in their
            // original order.
            if (resultCode == 1)
            {
                data.getStringExtra("orderId");
                ((AllTripFragment) this.getmFragments().get(0)).getMineTrips(false);
                ((AllTripFragment) this.getmFragments().get(1)).getMineTrips(false);
                ((AllTripFragment) this.getmFragments().get(2)).getMineTrips(false);

                // Runs after the reloads, so the third tab is shown with its refreshed list.
                changeToPayed();
            }
            else if (resultCode == 2)
            {
                ((AllTripFragment) this.getmFragments().get(0)).getMineTrips(false);
                ((AllTripFragment) this.getmFragments().get(1)).getMineTrips(false);
                ((AllTripFragment) this.getmFragments().get(2)).getMineTrips(false);
            }
        }
    }
	
	
}
