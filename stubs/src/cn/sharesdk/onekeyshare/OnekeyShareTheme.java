// Stand-in for ShareSDK's OnekeyShareTheme (not available from a registry): the share panel's look.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
