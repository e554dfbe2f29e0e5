/*
 * Hosts two collection lists in a ViewPager, one per movement status ("1" on page 0, "3" on page
 * 1), each a MyCollectionClassifyFragment created once in init. Tapping either tab layout moves
 * the pager, and every page change recolours the two tab texts and shows the matching indicator
 * image. The left button shows the user's avatar and toggles the MainSlidingActivity menu.
 * preLoginState and currentLoginState let onResume reload the avatar only when the login state has
 * changed since it was last seen. The host activity must be a MainSlidingActivity, since init,
 * initHeadPhoto, onResume and onClick all cast to it.
 */
package com.solvetra.activity;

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

import java.util.ArrayList;
import java.util.List;

public class MyCollectionFragment extends BaseFragment implements View.OnClickListener{

	private View root;
	
	private CircleImageView btnLeft;
	private TextView tvOver;
	private TextView tvInProcess;
	private RelativeLayout layoutInProcess;
	private RelativeLayout layoutOver;
	private ImageView ivInProcess;
	private ImageView ivOver;
	private ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;
	private List<Fragment> mFragments;
	/**
	 * Login state last used to draw the avatar; onResume compares it with currentLoginState.
	 */
	private Boolean preLoginState = false;
	private Boolean currentLoginState = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = inflater.inflate(R.layout.fragment_my_collection, container,
				false);
		findView();
		bindView();
		init();
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		btnLeft = null;
		viewPager = null;
		pagerAdapter= null;
		// mFragments is built only in init and can be replaced through setmFragments, so it may be
		// null here.
		if(mFragments!=null){
			mFragments.clear();
			mFragments = null;
		}
	}


	private void findView() {
		btnLeft = (CircleImageView) root.findViewById(R.id.btn_left);
		tvInProcess =  (TextView) root.findViewById(R.id.tv_in_process);
		tvOver =  (TextView) root.findViewById(R.id.tv_over);
		layoutInProcess = (RelativeLayout) root.findViewById(R.id.layout_in_process);
		layoutOver = (RelativeLayout) root.findViewById(R.id.layout_over);
		ivInProcess = (ImageView) root.findViewById(R.id.iv_in_process);
		ivOver = (ImageView) root.findViewById(R.id.iv_over);
		viewPager = (ViewPager) root.findViewById(R.id.like_and_fans_viewpager);
		
	}

	private void bindView() {
		btnLeft.setOnClickListener(this);
		layoutInProcess.setOnClickListener(this);
		layoutOver.setOnClickListener(this);
	}

	private void init() {
 			// Both flags start false and become true only here, so a user already logged in at
 			// creation does not trigger a second avatar load on the first onResume.
 			if(((MainSlidingActivity) getActivity()).readPreference("login_state").equals("in")){
 				// The stored avatar url gets a size parameter appended; the default head photo is
 				// the fallback image.
 				UrlImageViewHelper.setUrlDrawable(btnLeft, ((MainSlidingActivity)getActivity()).readPreference("url")+"&size=100x100", R.drawable.icon_default_head_photo);
 				preLoginState = true;
 				currentLoginState = true;
 			}
		
		MyCollectionClassifyFragment mc = new MyCollectionClassifyFragment();
		mc.setMovementStatus("1");
		MyCollectionClassifyFragment mc2 = new MyCollectionClassifyFragment();
		mc2.setMovementStatus("3");
		mFragments = new ArrayList<Fragment>();
		mFragments.add(mc);
		mFragments.add(mc2);
		// getItem returns the prebuilt instances, so each page index equals its list index and the
		// statuses set above stay with their pages.
		pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
			
			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
			
			@Override
			public int getCount() {
				return mFragments.size();
			}
		};
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
     
			@Override
			public void onPageSelected(int position) {
				// Page 0 highlights the in-process tab and page 1 the over tab, matching the
				// indices onClick passes to setCurrentItem.
				switch (position) {
				case 0:
					tvOver.setTextColor(getResources().getColor(R.color.word_grey));
					ivOver.setVisibility(View.GONE);
					tvInProcess.setTextColor(getResources().getColor(R.color.persimmon_red));
					ivInProcess.setVisibility(View.VISIBLE);
					break;
				case 1:
					tvOver.setTextColor(getResources().getColor(R.color.persimmon_red));
					ivOver.setVisibility(View.VISIBLE);
					tvInProcess.setTextColor(getResources().getColor(R.color.word_grey));
					ivInProcess.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	
    public void initHeadPhoto() {
		// Redraws the avatar from the current login state: the stored url when logged in,
		// otherwise an empty url with the default head photo; any exception is caught and ignored,
		// so callers get no signal of failure.
		try {
    		if(((MainSlidingActivity) getActivity()).readPreference("login_state").equals("in")){
    			UrlImageViewHelper.setUrlDrawable(btnLeft, ((MainSlidingActivity)getActivity()).readPreference("url")+"&size=100x100", R.drawable.icon_default_head_photo);
    		}else{
    			UrlImageViewHelper.setUrlDrawable(btnLeft, "", R.drawable.icon_default_head_photo);
    		}
    	}catch (Exception e) {
		}
    }
    
    @Override
	public void onResume() {
		super.onResume();
		if("in".equals(((MainSlidingActivity) getActivity()).readPreference("login_state"))){
			currentLoginState = true;
		}else{
			currentLoginState = false;
		}
		// Worked case: the fragment is created logged out (both flags false) and the user then
		// logs in; the next onResume sees true != false, stores true and loads the avatar, and
		// later resumes with no change skip the reload.
		if(preLoginState != currentLoginState){
			preLoginState = currentLoginState;
			if(currentLoginState){
				//头像
				UrlImageViewHelper.setUrlDrawable(btnLeft, ((MainSlidingActivity)getActivity()).readPreference("url")+"&size=100x100", R.drawable.icon_default_head_photo, 100l);
			}
            // A logout clears the button to the default head photo by passing an empty url.
            if(!currentLoginState){
            	UrlImageViewHelper.setUrlDrawable(btnLeft, "", R.drawable.icon_default_head_photo, 100l);
            }
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			((MainSlidingActivity) getActivity()).toggle();
			break;
		case R.id.layout_in_process:
			viewPager.setCurrentItem(0);
			break;
		case R.id.layout_over:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	
	public List<Fragment> getmFragments() {
		return mFragments;
	}

	/**
	 * The adapter reads mFragments on every call, so a list set here changes which fragments the
	 * pager serves.
	 */
	public void setmFragments(List<Fragment> mFragments) {
		this.mFragments = mFragments;
	}

}
