/*
 * Wheel of five fixed relationship-status labels, drawn in the shared wheel item layout.
 */
package com.solvetra.adapter;

import android.content.Context;

import com.solvetra.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 情感状态滚轮，滚轮位置即 getMaritalStatuses() 的下标。
 */
public class MaritalStatusAdapter extends AbstractWheelTextAdapter {

	private String[] maritalStatuses = { "单身求勾搭", "热恋中", "已婚", "保密", "独身主义" };

	public MaritalStatusAdapter(Context context) {
		super(context, R.layout.dialog_word_design, NO_RESOURCE);
		setItemTextResource(R.id.country_name);
	}

	@Override
	public int getItemsCount() {
		return maritalStatuses.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return maritalStatuses[index];
	}

	/**
	 * Returns the same array the wheel draws from. Indexing it with the wheel's current item gives
	 * the label shown there.
	 */
	public String[] getMaritalStatuses() {
		return maritalStatuses;
	}
}
