/*
 * Wheel adapter over a fixed array of strings. It uses the shared wheel item layout and highlights
 * the item at index current.
 */
package com.solvetra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvetra.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 滚轮上的一组文字，current 那一项以橙色标出。
 */
public class DateArrayAdapter extends AbstractWheelTextAdapter {

	private String[] items;
	private int currentItem;

	public DateArrayAdapter(Context context, String[] items, int current) {
		// Items are drawn as text in country_name inside dialog_word_design.
		super(context, R.layout.dialog_word_design, NO_RESOURCE);
		setItemTextResource(R.id.country_name);
		this.items = items;
		this.currentItem = current;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		// The color is set for every item, not only the current one, because cached views are
		// reused. A view that once showed the current item has to be set back to grey.
		if (view != null) {
			((TextView) view.findViewById(R.id.country_name)).setTextColor(index == currentItem ? 0xFFFF8000 : 0xFF333333);
		}
		return view;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items[index];
	}
}
