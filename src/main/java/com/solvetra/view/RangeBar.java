package com.solvetra.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 酒店价格筛选的双滑块：沿用 com.edmodo.rangebar.RangeBar，固定 5 档（0、200、500、1000、不限），
 * 回调里把本类交给调用者。
 */
public class RangeBar extends com.edmodo.rangebar.RangeBar {

	public RangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTickCount(5);
	}

	public void setOnRangeBarChangeListener(final OnRangeBarChangeListener listener) {
		super.setOnRangeBarChangeListener(listener == null ? null : new com.edmodo.rangebar.RangeBar.OnRangeBarChangeListener() {
			@Override
			public void onIndexChangeListener(com.edmodo.rangebar.RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
				listener.onIndexChangeListener(RangeBar.this, leftThumbIndex, rightThumbIndex);
			}
		});
	}

	public interface OnRangeBarChangeListener {
		void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
	}
}
