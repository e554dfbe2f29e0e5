// Stand-in for the JPush push SDK (not available from a registry): no push service is reached, so no push message ever arrives.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
	}

	public static void stopPush(Context context) {
	}

	public static void resumePush(Context context) {
	}
}
