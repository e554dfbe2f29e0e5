// Stand-in for the Ping++ payment SDK (not available from a registry): the WebViewClient of the web payment c (its c$1); it keeps the pay page's links inside the WebViewEx.
package com.pingplusplus.android.a;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingplusplus.android.WebViewEx;

class c$1 extends WebViewClient {

	final c b;

	c$1(c webPayment, WebViewEx webView) {
		this.b = webPayment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
