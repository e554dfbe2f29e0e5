// Stand-in for the Ping++ payment SDK (not available from a registry): the WebView of its web payment (see e and a/c.java).
package com.pingplusplus.android;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebViewEx extends WebView {

	public WebViewEx(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}

	/** Chrome client of the pay page; a/c$2.java adds window closing and file choosing. */
	public class a extends WebChromeClient {
	}
}
