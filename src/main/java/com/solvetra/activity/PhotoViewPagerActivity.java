/*
 * Full-screen pager over the image URLs passed in the "photoList" extra, opened at the "position"
 * extra (0 when absent); tapping any page closes the screen. Each page is a new ImageView added to
 * the container in instantiateItem and removed in destroyItem, and that ImageView is also the key
 * object the pager checks in isViewFromObject.
 */
package com.solvetra.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;

import java.util.ArrayList;

/**
 * 大图浏览：左右滑动查看"photoList"中的图片，从"position"开始，点击图片关闭
 */
public class PhotoViewPagerActivity extends BaseActivity {
	private ViewPager viewPager;
	private ArrayList<String> photoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view_pager);
		photoList = getIntent().getStringArrayListExtra("photoList");
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return photoList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(PhotoViewPagerActivity.this);
				// The default big picture shows until the image at this URL has loaded.
				UrlImageViewHelper.setUrlDrawable(iv, photoList.get(position), R.drawable.icon_default_big_pic);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Called after setAdapter so the index refers to real pages; ViewPager clamps an index
		// past the end to the last page.
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}
}
