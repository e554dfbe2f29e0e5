/*
 * Shows a fixed recommendation screen whose only behaviour is in its title bar. onCreate inflates
 * the layout, findView looks up the back button and title, bindView styles them, and a tap on the
 * back button finishes the activity.
 */
package com.solvetra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvetra.R;

/**
 * 应用推荐
 */
public class AppRecommendActivity extends BaseActivity implements View.OnClickListener {

	private Button btnLeft;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_recommend);
		findView();
		// bindView uses the fields that findView sets, so it must run second.
		bindView();
	}

	private void findView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
	}

	private void bindView() {
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		btnLeft.setOnClickListener(this);
		tvTitle.setText("应用推荐");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
		}
	}
}
