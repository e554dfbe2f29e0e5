// Stand-in for the Testin crash-report SDK (not available from a registry): a no-op, nothing is reported.
package com.testin.agent;

import android.content.Context;

public class TestinAgent {

	public static void init(Context context, String appKey, String channel) {
	}
}
