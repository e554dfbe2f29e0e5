// Stand-in for the NetworkBench (Tingyun) monitoring SDK (not available from a registry): a no-op, nothing is measured or sent.
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {

	public static NBSAppAgent setLicenseKey(String licenseKey) {
		return new NBSAppAgent();
	}

	public void start(Context context) {
	}
}
