/*
 * Grid of picked photos with a cap of nine. Each entry is drawn from the network when it starts
 * with "http" and decoded from a file otherwise. While fewer than nine are held, one extra cell at
 * the end shows the add image. Callers add and remove through this class so the grid is redrawn.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 最多 9 张的补充照片格子：照片为本地路径或 http 地址；不满 9 张时最后多一格“添加”。
 */
public class LimitPhotoAdapter extends BaseAdapter {

	private static final int MAX_COUNT = 9;

	private Context mContext;
	/**
	 * Insertion order is display order.
	 */
	private List<String> mItems = new ArrayList<String>();
	private int addResId = R.drawable.icon_pic_add;

	public LimitPhotoAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Redraws at once so the add cell picks up the new image.
	 */
	public void setAddResId(int addResId) {
		this.addResId = addResId;
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, not a copy. Changes made to it are not redrawn until
	 * notifyDataSetChanged is called.
	 */
	public List<String> getItems() {
		return mItems;
	}

	/** 超出 9 张的部分不加 */
	public void addAll(List<String> items) {
		// Stops accepting items once nine are held. For example, 7 held plus 4 given keeps the
		// first 2 of the 4. It still redraws when nothing was added.
		for (String item : items) {
			if (mItems.size() < MAX_COUNT) {
				mItems.add(item);
			}
		}
		notifyDataSetChanged();
	}

	public void remove(int position) {
		// Out-of-range positions, such as the add cell's, are ignored with no redraw.
		if (position >= 0 && position < mItems.size()) {
			mItems.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// 3 photos give 4 cells (the last is the add cell). 9 photos give exactly 9 cells and no
		// add cell.
		return mItems.size() < MAX_COUNT ? mItems.size() + 1 : MAX_COUNT;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item and returns null.
		return position < mItems.size() ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Every cell is 120 dp tall, converted to pixels with the screen density.
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) (120 * mContext.getResources().getDisplayMetrics().density)));
		}
		if (position >= mItems.size()) {
			iv.setImageResource(addResId);
		} else if (mItems.get(position).startsWith("http")) {
			// The prefix test also matches "https" addresses.
			UrlImageViewHelper.setUrlDrawable(iv, mItems.get(position), R.drawable.icon_default_image);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// An inSampleSize of 4 decodes at a quarter of the width and height, one sixteenth of
			// the pixels.
			options.inSampleSize = 4;
			iv.setImageBitmap(BitmapFactory.decodeFile(mItems.get(position), options));
		}
		return iv;
	}
}
