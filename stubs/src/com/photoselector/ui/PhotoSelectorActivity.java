// Stand-in for PhotoSelector's PhotoSelectorActivity (not available from a registry): a grid of the device's pictures; returns the picked ones as "photos".
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class PhotoSelectorActivity extends Activity {
	private final List<PhotoModel> photos = new ArrayList<PhotoModel>();
	private final ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
	private int max;
	private Button btnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		max = getIntent().getIntExtra("key_max", 9);
		for (String path : findPictures()) {
			PhotoModel photo = new PhotoModel();
			photo.setOriginalPath(path);
			photos.add(photo);
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		btnOk = new Button(this);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("photos", selected);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		root.addView(btnOk, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		final GridView gvPhotos = new GridView(this);
		gvPhotos.setNumColumns(3);
		gvPhotos.setAdapter(new PhotoAdapter());
		gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PhotoModel photo = photos.get(position);
				if (photo.isChecked()) {
					photo.setChecked(false);
					selected.remove(photo);
				} else if (selected.size() >= max) {
					Toast.makeText(PhotoSelectorActivity.this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					photo.setChecked(true);
					selected.add(photo);
				}
				((BaseAdapter) gvPhotos.getAdapter()).notifyDataSetChanged();
				updateOk();
			}
		});
		root.addView(gvPhotos, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		updateOk();
	}

	private void updateOk() {
		btnOk.setText("完成(" + selected.size() + "/" + max + ")");
	}

	/** Image files known to the media store, then those in the public pictures folder, newest first, each once. */
	private LinkedHashSet<String> findPictures() {
		LinkedHashSet<String> paths = new LinkedHashSet<String>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				if (cursor.getString(0) != null && new File(cursor.getString(0)).exists()) {
					paths.add(cursor.getString(0));
				}
			}
			cursor.close();
		}
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)")) {
					paths.add(file.getAbsolutePath());
				}
			}
		}
		return paths;
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout item = (FrameLayout) convertView;
			if (item == null) {
				item = new FrameLayout(PhotoSelectorActivity.this);
				ImageView ivPhoto = new ImageView(PhotoSelectorActivity.this);
				ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
				item.addView(ivPhoto, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						getResources().getDisplayMetrics().widthPixels / 3));
				CheckBox cbSelected = new CheckBox(PhotoSelectorActivity.this);
				cbSelected.setClickable(false);
				cbSelected.setFocusable(false);
				item.addView(cbSelected, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			}
			PhotoModel photo = photos.get(position);
			ImageLoader.getInstance().displayImage("file://" + photo.getOriginalPath(), (ImageView) item.getChildAt(0));
			((CheckBox) item.getChildAt(1)).setChecked(photo.isChecked());
			return item;
		}
	}
}
