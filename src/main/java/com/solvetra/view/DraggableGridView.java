package com.solvetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * 可拖动排序的方格：子控件按每行 4 个方块排列。点一下回调 OnItemClickListener（位置为子控件序号），
 * 长按后拖到另一个同类方块的位置松手即移过去，并回调 OnRearrangeListener（移动前的两个位置）。
 * 不同类的方块（如最后的“添加图片”）不参与换位。
 */
public class DraggableGridView extends ViewGroup {

	private static final int COLUMNS = 4;

	private final int gap;
	private int tile;
	private OnRearrangeListener onRearrangeListener;
	private AdapterView.OnItemClickListener onItemClickListener;
	private int dragged = -1;
	private float downX, downY;

	public DraggableGridView(Context context) {
		this(context, null);
	}

	public DraggableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = (int) (5 * context.getResources().getDisplayMetrics().density);
		setChildrenDrawingOrderEnabled(true);
	}

	public void setOnRearrangeListener(OnRearrangeListener onRearrangeListener) {
		this.onRearrangeListener = onRearrangeListener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		super.addView(child, index, params);
		child.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = indexOfChild(v);
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(null, v, position, position);
				}
			}
		});
		child.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				dragged = indexOfChild(v);
				v.setAlpha(0.7f);
				invalidate();
				return true;
			}
		});
	}

	/** 拖动中的方块最后画，浮在其他方块上面 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		if (dragged == -1 || dragged >= childCount) {
			return i;
		}
		if (i == childCount - 1) {
			return dragged;
		}
		return i >= dragged ? i + 1 : i;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		tile = Math.max(0, (width - (COLUMNS + 1) * gap) / COLUMNS);
		int tileSpec = MeasureSpec.makeMeasureSpec(tile, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(tileSpec, tileSpec);
		}
		int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
		setMeasuredDimension(width, resolveSize(rows * (tile + gap) + gap, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			int left = gap + (i % COLUMNS) * (tile + gap);
			int top = gap + (i / COLUMNS) * (tile + gap);
			getChildAt(i).layout(left, top, left + tile, top + tile);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		if (dragged != -1 && ev.getAction() != MotionEvent.ACTION_MOVE) {
			// 长按后没移动就松手：抬起事件不会再送到 onTouchEvent，这里直接结束拖动
			onTouchEvent(ev);
			return true;
		}
		return dragged != -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragged == -1) {
			return super.onTouchEvent(ev);
		}
		View child = getChildAt(dragged);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			child.setTranslationX(ev.getX() - downX);
			child.setTranslationY(ev.getY() - downY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			child.setTranslationX(0);
			child.setTranslationY(0);
			child.setAlpha(1f);
			int from = dragged;
			dragged = -1;
			int to = indexAt(ev.getX(), ev.getY());
			if (ev.getAction() == MotionEvent.ACTION_UP && to != from
					&& getChildAt(to).getClass() == child.getClass()) {
				removeViewAt(from);
				addView(child, to);
				if (onRearrangeListener != null) {
					onRearrangeListener.onRearrange(from, to);
				}
			}
			break;
		}
		return true;
	}

	/** 坐标所在方块的序号，落在空白处取最近的现有方块 */
	private int indexAt(float x, float y) {
		int col = Math.min(COLUMNS - 1, Math.max(0, (int) (x / (tile + gap))));
		int row = Math.max(0, (int) (y / (tile + gap)));
		return Math.min(getChildCount() - 1, row * COLUMNS + col);
	}
}
