package com.solvetra.util;

import android.graphics.Color;

public class ColorUtils {

	/**
	 * A colour is dark when its perceived brightness (ITU-R BT.601 weights) is below half.
	 */
	public static boolean isDark(int color) {
		double brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
		return brightness < 128;
	}
}
