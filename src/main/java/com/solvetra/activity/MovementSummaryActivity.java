/*
 * Shows a route introduction as a web page. init reads the "id" extra and loads the server's
 * activity_travel_html page for that id into a WebView, with scripts and zoom turned off. The left
 * button closes the screen.
 */
package com.solvetra.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.util.LogUtil;

public class MovementSummaryActivity extends BaseActivity implements View.OnClickListener {
	private Button btnLeft;
	private TextView tvTitle;
	
	/**
	 * 活动id
	 */
	private String id;
	/**
	 * 活动详情展示控件
	 */
	private WebView wvSummary;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movement_summary);
		findView();
		bindView();
		init();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		btnLeft = null;
		
		id = null;
	}
	private void bindView() {
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
	}
	private void findView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		wvSummary = (WebView) findViewById(R.id.wv_summary);
		
		tvTitle = (TextView) findViewById(R.id.tv_title);
	}
	private void init() {
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		tvTitle.setText("行程介绍");
		
		id = getIntent().getStringExtra("id");
		LogUtil.d("web_url", "http://203.0.113.10/activity/activity_travel_html?id="+id);
		wvSummary.getSettings().setJavaScriptEnabled(false);//不执行JS脚本  
		wvSummary.getSettings().setSupportZoom(false);
		wvSummary.getSettings().setBuiltInZoomControls(false);
		wvSummary.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The address is HttpRequestUtil.getServer() followed by the path, so it follows the
		// server configured there. A missing id extra is concatenated as "id=null".
		wvSummary.loadUrl(HttpRequestUtil.getServer()+"activity/activity_travel_html?id="+id);//设置需要浏览的网页  
		wvSummary.getSettings().setDefaultFontSize(16);
		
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
