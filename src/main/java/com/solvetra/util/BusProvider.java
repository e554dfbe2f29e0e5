package com.solvetra.util;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus; posts and subscribers run on the main thread.
 */
public class BusProvider {

	private static final Bus UI_BUS = new Bus(ThreadEnforcer.MAIN);

	public static Bus getUIBusInstance() {
		return UI_BUS;
	}
}
