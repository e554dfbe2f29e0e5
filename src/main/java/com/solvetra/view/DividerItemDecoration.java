package com.solvetra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 的 1px 浅灰分割线；orientation 取 LinearLayoutManager.VERTICAL（行下画横线）或 HORIZONTAL（列右画竖线）。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private static final int SIZE = 1;
	private final Paint paint = new Paint();
	private final int orientation;

	public DividerItemDecoration(Context context, int orientation) {
		this.orientation = orientation;
		paint.setColor(0xFFE5E5E5);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (orientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, SIZE);
		} else {
			outRect.set(0, 0, SIZE, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (orientation == LinearLayoutManager.VERTICAL) {
				c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
						child.getBottom() + SIZE, paint);
			} else {
				c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + SIZE,
						parent.getHeight() - parent.getPaddingBottom(), paint);
			}
		}
	}
}
