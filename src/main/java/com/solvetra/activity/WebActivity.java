/*
 * Opens the address passed in the "url" intent extra inside an embedded WebView with JavaScript
 * turned on. Links followed from a page load in the same view, and each finished page sets its own
 * title in the header. The left header button closes the screen.
 */
package com.solvetra.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvetra.R;

/**
 * 网页：在应用内打开传入的"url"
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btnLeft;
	private TextView tvTitle;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		findView();
		bindView();
		init();
	}

	private void findView() {
		btnLeft = (ImageView) findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		webView = (WebView) findViewById(R.id.webview);
	}

	private void bindView() {
		btnLeft.setOnClickListener(this);
	}

	/**
	 * Runs after findView, so webView and tvTitle are already set.
	 */
	private void init() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView,
				// so the link is not handed to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every page load, so the header follows the page the user has browsed
				// to, not only the first one.
				tvTitle.setText(view.getTitle());
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}
}
