/*
 * Wheel listing heights as text with a "cm" suffix, in the shared wheel item layout.
 */
package com.solvetra.adapter;

import android.content.Context;

import com.solvetra.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 身高滚轮：150cm 到 210cm，每项 1cm。
 */
public class HeightAdapter extends AbstractWheelTextAdapter {

	private static final int MIN_HEIGHT = 150;
	private static final int MAX_HEIGHT = 210;

	public HeightAdapter(Context context) {
		super(context, R.layout.dialog_word_design, NO_RESOURCE);
		setItemTextResource(R.id.country_name);
	}

	@Override
	public int getItemsCount() {
		// 210 - 150 + 1 = 61 items.
		return MAX_HEIGHT - MIN_HEIGHT + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// Index 0 gives "150cm" and index 60 gives "210cm". A wheel position converts to a height
		// as 150 plus the index.
		return (MIN_HEIGHT + index) + "cm";
	}
}
