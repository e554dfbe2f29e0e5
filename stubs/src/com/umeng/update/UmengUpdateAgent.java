// Stand-in for the Umeng update SDK (not available from a registry): a no-op, no update is looked for.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
