// Stand-in for the Ping++ payment SDK (not available from a registry): base of its web payment, which opens the charge's pay page in a WebViewEx; a/c.java fills in the page.
package com.pingplusplus.android;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;

import org.json.JSONObject;

public abstract class e {

	/** The web view holding the pay page. */
	protected WebViewEx a;
	/** The paying activity. */
	public Activity b;
	/** The pay page's URL. */
	protected String c;
	/** The charge's channel. */
	protected String h;
	/** The page's file chooser callback, waiting for a chosen file. */
	protected ValueCallback<Uri[]> l;

	protected e(Activity activity, JSONObject charge) {
		b = activity;
		a = new WebViewEx(activity);
		a();
		a(charge);
	}

	/** Sets the web view's clients. */
	protected abstract void a();

	/** Reads the pay page from the charge and opens it. */
	protected abstract void a(JSONObject charge);

	/** Opens url, posting postData when there is any. */
	protected void a(String url, String postData) {
		if (postData == null) {
			a.loadUrl(url);
		} else {
			a.postUrl(url, postData.getBytes());
		}
	}
}
