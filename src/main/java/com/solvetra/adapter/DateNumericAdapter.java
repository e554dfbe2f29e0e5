/*
 * Wheel of consecutive integers, built as strings and shown through DateArrayAdapter.
 */
package com.solvetra.adapter;

import android.content.Context;

/**
 * 滚轮上 minValue 到 maxValue 的数字，current（从 0 数）那一项标出。
 */
public class DateNumericAdapter extends DateArrayAdapter {

	public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
		super(context, numbers(minValue, maxValue), current);
	}

	private static String[] numbers(int minValue, int maxValue) {
		// The range includes both ends. For example, 1 to 12 gives 12 items, "1" through "12".
		// current counts from minValue, so current 0 marks "1", not 0.
		String[] numbers = new String[maxValue - minValue + 1];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = String.valueOf(minValue + i);
		}
		return numbers;
	}
}
