/*
 * Shows the user's head photo above a two-page pager that switches between the "关注" (followed)
 * list and the "粉丝" (fans) list. onCreateView inflates the layout, then runs findView, bindView
 * and init in that order, because each step uses the views found by the one before. Tapping a tab
 * header moves the pager, and the pager's page listener recolours the headers. The host activity
 * is cast to MainSlidingActivity and read through readPreference for the photo address and the
 * counts. Other screens call the public refresh methods, which depend on init having built the two
 * child fragments.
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

/**
 * 我的 - 关注 - 粉丝
 */
public class MyLikeAndFansFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvMyLike, tvMyFans;
    private ImageView ivMyLike, ivMyFans;
    private RelativeLayout layoutMyFans, layoutMyLike;
    private ViewPager viewPager;
    private List<Fragment> mFragments;
    private FragmentPagerAdapter pagerAdapter;

    /**
     * Kept as fields, not only in mFragments, so refreshLikeAndFanList can call each page's own
     * refresh method. They stay null until init runs.
     */
    MyLikeFragment likeFragment;
    MyFansFragment fansFragment;
    private CircleImageView civHeadPhoto;
    
    View root;


	/**
	 * The three setup steps must run in this order: findView fills the fields, bindView attaches
	 * listeners to them, and init loads data into them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_like_and_fans, container, false);
		
		findView();
	        
		bindView();
		
		init();
		
		
		return root;
	}

	private void findView() {
		tvMyLike = (TextView) root.findViewById(R.id.tv_my_like);
		tvMyFans = (TextView) root.findViewById(R.id.tv_my_fans);
		layoutMyFans = (RelativeLayout) root.findViewById(R.id.layout_my_fans);
		layoutMyLike = (RelativeLayout) root.findViewById(R.id.layout_my_like);
		ivMyLike = (ImageView) root.findViewById(R.id.iv_my_like);
		ivMyFans = (ImageView) root.findViewById(R.id.iv_my_fans);
		viewPager = (ViewPager) root.findViewById(R.id.like_and_fans_viewpager);
		civHeadPhoto = (CircleImageView) root.findViewById(R.id.iv_head_photo);

	}
	
	private void bindView(){
		
		civHeadPhoto.setOnClickListener(this);

		layoutMyFans.setOnClickListener(this);
		layoutMyLike.setOnClickListener(this);
	}


	private void init(){
		// The stored address gets "&size=100x100" appended, so a value "X" is requested as
		// "X&size=100x100". icon_default_head_photo is shown while it loads or if it fails.
		UrlImageViewHelper.setUrlDrawable(civHeadPhoto, (((MainSlidingActivity)getActivity()).readPreference("url") + "&size=100x100"), R.drawable.icon_default_head_photo);

		
		likeFragment = new MyLikeFragment();
		fansFragment = new MyFansFragment();
		mFragments = new ArrayList<Fragment>();
		mFragments.add(likeFragment);
		mFragments.add(fansFragment);

		// Child fragments need getChildFragmentManager because the pager sits inside a fragment.
		// getItem hands back the instances already built, so page 0 is likeFragment and page 1 is
		// fansFragment.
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
			public void onPageSelected(int arg0) {
				
				// This is the only place header colours change. The selected page's label turns
				// persimmon_red and its indicator image shows, while the other label turns grey
				// and its image is hidden. The pager does not report the starting page, so nothing
				// here sets the look of page 0 before the first change.
				switch (arg0) {
				case 0:
					tvMyLike.setTextColor(getResources().getColor(R.color.persimmon_red));
					tvMyFans.setTextColor(getResources().getColor(R.color.word_grey));
					ivMyFans.setVisibility(View.GONE);
					ivMyLike.setVisibility(View.VISIBLE);
					break;
				case 1:
					tvMyLike.setTextColor(getResources().getColor(R.color.word_grey));
					tvMyFans.setTextColor(getResources().getColor(R.color.persimmon_red));
					ivMyFans.setVisibility(View.VISIBLE);
					ivMyLike.setVisibility(View.GONE);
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
	
	/**
	 * A logged-in state ("in") loads the sized photo address. Any other value passes an empty
	 * address with the default drawable as the fallback. Any exception is caught and ignored, and
	 * the photo stays as it was.
	 */
	public void initHeadPhoto(){
		try{
			if(((MainSlidingActivity)getActivity()).readPreference("login_state").equals("in"))
				UrlImageViewHelper.setUrlDrawable(civHeadPhoto, (((MainSlidingActivity)getActivity()).readPreference("url") + "&size=100x100"), R.drawable.icon_default_head_photo);
			else{
				UrlImageViewHelper.setUrlDrawable(civHeadPhoto, ("") , R.drawable.icon_default_head_photo);
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Builds labels such as "关注(5)" when like_count reads "5". It looks the text views up again
	 * from root. If root is not yet inflated, the exception is caught and the labels stay
	 * unchanged.
	 */
	public void refreshLikeCounts(){
		try{
			TextView tvMyLike = (TextView) root.findViewById(R.id.tv_my_like);
			TextView tvMyFans = (TextView) root.findViewById(R.id.tv_my_fans);
			
			tvMyLike.setText("关注(" + ((MainSlidingActivity)getActivity()).readPreference("like_count") + ")");
			tvMyFans.setText("粉丝(" + ((MainSlidingActivity)getActivity()).readPreference("fans_count") + ")");
		}catch(Exception e){
			
		}
		
	}
	
	

	/**
	 * Before init has created the page fragments, the failing call is caught and nothing is
	 * refreshed.
	 */
	public void refreshLikeAndFanList() {
		try{
			likeFragment.refreshLikeList();
			fansFragment.refreshFansList();
		}catch(Exception e){
			
		}

	}

	@Override
	public void onClick(View v) {
		
		// Only moves the pager. The header recolouring follows from onPageSelected, so clicking
		// the tab that is already selected changes nothing.
		switch (v.getId()) {

		case R.id.layout_my_like:
			viewPager.setCurrentItem(0);
			break;
		case R.id.layout_my_fans:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
		
	}

	public List<Fragment> getmFragments() {
		return mFragments;
	}

	public void setmFragments(List<Fragment> mFragments) {
		this.mFragments = mFragments;
	}

}
