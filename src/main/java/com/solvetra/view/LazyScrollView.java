package com.solvetra.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 瀑布流用的 ScrollView：滚动、到顶、到底、停止滚动时回调，并能判断某个子控件是否在可见区域内。
 */
public class LazyScrollView extends ScrollView {

	private OnScrollListener onScrollListener;
	private int lastScrollY = -1;

	/** 手指抬起后每 100ms 看一次位置，不再变化即认为停止滚动 */
	private final Runnable stopCheck = new Runnable() {
		@Override
		public void run() {
			if (lastScrollY == getScrollY()) {
				if (onScrollListener != null) {
					onScrollListener.onScrollStop();
				}
			} else {
				lastScrollY = getScrollY();
				postDelayed(this, 100);
			}
		}
	};

	public LazyScrollView(Context context) {
		super(context);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 滚动的内容控件（唯一的子控件）。
	 */
	public View getView() {
		return getChildAt(0);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/**
	 * child 必须在本控件内；有任何一部分露在可见区域内就返回 true。
	 */
	public boolean isChildVisible(View child) {
		Rect rect = new Rect();
		child.getDrawingRect(rect);
		offsetDescendantRectToMyCoords(child, rect);
		return rect.bottom > getScrollY() && rect.top < getScrollY() + getHeight();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null) {
			return;
		}
		onScrollListener.onScroll();
		View view = getView();
		if (t <= 0) {
			onScrollListener.onTop();
		} else if (view != null && t + getHeight() >= view.getMeasuredHeight()) {
			onScrollListener.onBottom();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			lastScrollY = getScrollY();
			removeCallbacks(stopCheck);
			postDelayed(stopCheck, 100);
		}
		return super.onTouchEvent(ev);
	}

	public interface OnScrollListener {
		void onBottom();

		void onTop();

		void onScroll();

		void onScrollStop();
	}
}
