/*
 * The same three-tab order list as the activity version, hosted as a fragment inside
 * MainSlidingActivity. It has no title, and its left button is a round head-photo image that opens
 * the sliding menu. onCreateView inflates activity_my_trip, then runs findView, bindView and
 * initView. initView also looks up and binds the tab headers, so resetTabBtn and the page listener
 * only work after it. The pager uses the child fragment manager. onActivityResult reloads every
 * page for request codes 1 or 2, and a result code of 1 also jumps to the third tab.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.view.CircleImageView;
import com.solvetra.view.ControlScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的界面 - 我的行程 - 我的订单
 *
 */
public class MyOrderFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Inflated view that every lookup in this class searches.
     */
    private View root;

    /**
     * Looked up by the btn_left id but cast to CircleImageView. It shows the user's photo and acts
     * as the menu button.
     */
    private CircleImageView btnLeft;
    private ControlScrollViewPager mViewPager;
    
    private RelativeLayout mTabTvAll ;
    private RelativeLayout mTabTvWait;
    private RelativeLayout mTabTvFinish;
    
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private FragmentPagerAdapter mAdapter;

	/**
	 * findView must come first, because bindView and initView use btnLeft and mViewPager.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.activity_my_trip, container, false);
		findView();
		bindView();
		initView();

		return root;
	}
	
	/**
	 * Drops the view and page references after the superclass teardown. The list is cleared before
	 * its reference is set to null.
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
	 * Only the button and pager are found here. The tab containers are found later in initView.
	 */
	private void findView(){
		btnLeft = (CircleImageView) root.findViewById(R.id.btn_left);
		mViewPager = (ControlScrollViewPager) root.findViewById(R.id.id_viewpager);
	}

	
	/**
	 * Makes the photo button visible and routes its clicks to onClick.
	 */
	private void bindView(){
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
	}
	
	
	/**
	 * The photo is requested only when the login_state preference reads "in". Otherwise the button
	 * keeps whatever the layout gives it. Both branches then set arrow_white_left as the
	 * background. The tab lookups and listeners follow, and the pages are built after them.
	 */
	private void initView(){
		//login_state
		if(((MainSlidingActivity)getActivity()).readPreference("login_state").equals("in")){
			UrlImageViewHelper.setUrlDrawable(btnLeft ,((MainSlidingActivity)getActivity()).readPreference("url") + "&size=100x100", R.drawable.icon_default_head_photo);
		}
        btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
        mTabTvAll = (RelativeLayout) root.findViewById(R.id.layout_tab_top_all);
        mTabTvWait = (RelativeLayout) root.findViewById(R.id.layout_tab_top_wait_pay);
        mTabTvFinish = (RelativeLayout) root.findViewById(R.id.layout_tab_top_finish);
        
        mTabTvAll.setOnClickListener(this);
        mTabTvWait.setOnClickListener(this);
        mTabTvFinish.setOnClickListener(this);
        
        
        // The three constructor arguments, an empty string, "0" and "1", give each tab its own
        // AllTripFragment. Their order in mFragments fixes the page index.
        AllTripFragment tab01 = new AllTripFragment("");
		AllTripFragment tab02 = new AllTripFragment("0");
		AllTripFragment tab03 = new AllTripFragment("1");
		
		mFragments.add(tab01);
		mFragments.add(tab02);
		mFragments.add(tab03);
		
        // Keeps all three pages alive, so the reloads in onActivityResult reach each one.
        mViewPager.setOffscreenPageLimit(3);
        // getChildFragmentManager is required because these pages are nested inside this fragment.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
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

                // Labels reset to grey, then the selected one turns persimmon_red. Each case sets
                // all three indicator images, so only the selected tab's image shows.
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
	 * Reloads the button photo after a login change. A logged-in state ("in") requests the sized
	 * address. Any other state passes an empty address, with the default drawable as the fallback.
	 * Exceptions are caught and ignored.
	 */
	public void initHeadPhoto(){
		try{
			if(((MainSlidingActivity)getActivity()).readPreference("login_state").equals("in"))
				UrlImageViewHelper.setUrlDrawable(btnLeft, (((MainSlidingActivity)getActivity()).readPreference("url") + "&size=100x100"), R.drawable.icon_default_head_photo);
			else{
				UrlImageViewHelper.setUrlDrawable(btnLeft, ("") , R.drawable.icon_default_head_photo);
			}
		}catch(Exception e){
			
		}
	}
	

	@Override
	public void onClick(View v) {
		// The photo button calls the host activity's toggle(). Each tab container selects the
		// matching page, and the page listener then repaints the headers.
		switch (v.getId()) {
		case R.id.btn_left:
			((MainSlidingActivity)getActivity()).toggle();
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
	 * Selects page 2, the tab built with the argument "1".
	 */
	public void changeToPayed(){
		mViewPager.setCurrentItem(2);
	}
	public ControlScrollViewPager getViewPager() {
		return mViewPager;
	}

	/**
	 * Returns the live page list. It is empty before onCreateView and null after onDestroy.
	 */
	public List<Fragment> getmFragments() {
		return mFragments;
	}

	public void setmFragments(List<Fragment> mFragments) {
		this.mFragments = mFragments;
	}
	
	
	
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 reload every page with getMineTrips(false). The casts depend on
        // the three AllTripFragment instances staying at indexes 0 to 2.
        if (requestCode == 1 || requestCode == 2)
        {
            // Result code 1 reloads the pages and then shows the third tab. Result code 2 only
            // reloads. Any other result code changes nothing.
            if (resultCode == 1)
            {
                data.getStringExtra("orderId");
                ((AllTripFragment) this.getmFragments().get(0)).getMineTrips(false);
                ((AllTripFragment) this.getmFragments().get(1)).getMineTrips(false);
                ((AllTripFragment) this.getmFragments().get(2)).getMineTrips(false);

                // Called after the reloads, so the third tab opens with fresh data.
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
