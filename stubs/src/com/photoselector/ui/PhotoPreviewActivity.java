// Stand-in for PhotoSelector's PhotoPreviewActivity (not available from a registry): pages through "photos" from "position"; with "extra_key_op" 1 it can hand back a position to delete.
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewActivity extends Activity {
	private List<PhotoModel> photos;
	private ViewPager vpPhotos;
	private TextView tvPercent;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		photos = (List<PhotoModel>) getIntent().getSerializableExtra("photos");
		if (photos == null) {
			photos = new ArrayList<PhotoModel>();
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout top = new LinearLayout(this);
		top.setGravity(Gravity.CENTER_VERTICAL);
		tvPercent = new TextView(this);
		tvPercent.setPadding(20, 20, 20, 20);
		top.addView(tvPercent, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (getIntent().getIntExtra("extra_key_op", 0) == 1) {
			Button btnDelete = new Button(this);
			btnDelete.setText("删除");
			btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					data.putExtra("position", vpPhotos.getCurrentItem());
					setResult(RESULT_OK, data);
					finish();
				}
			});
			top.addView(btnDelete);
		}
		root.addView(top);

		vpPhotos = new ViewPager(this);
		vpPhotos.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView ivPhoto = new ImageView(PhotoPreviewActivity.this);
				String path = photos.get(position).getOriginalPath();
				ImageLoader.getInstance().displayImage(path.contains("://") ? path : "file://" + path, ivPhoto);
				container.addView(ivPhoto);
				return ivPhoto;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vpPhotos.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPercent();
			}
		});
		vpPhotos.setCurrentItem(getIntent().getIntExtra("position", 0));
		root.addView(vpPhotos, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		showPercent();
	}

	private void showPercent() {
		tvPercent.setText(photos.isEmpty() ? "0/0" : (vpPhotos.getCurrentItem() + 1) + "/" + photos.size());
	}
}
