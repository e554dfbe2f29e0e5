/*
 * Loads the red-packet statement text from the server when the screen opens and shows it in
 * tvStatement; the back button closes the screen. getRedPkStatement requests the notice keyed
 * "lucky_remark". On a non-zero code it toasts the server message or a default one.
 */
package com.solvetra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.result.ReverseNoticeResult;
import com.solvetra.util.StringUtil;

public class RedPkStatementActivity extends BaseFragmentActivity implements View.OnClickListener{

	private Button btnLeft;
	private TextView tvTitle;
	private TextView tvStatement;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_package_statement);
		findView();
		bindView();
		initView();
		init();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		btnLeft = null;
		tvTitle = null;
	}
	
	private void findView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvStatement = (TextView) findViewById(R.id.tv_statement);
	}
	private void bindView() {
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
	}
	private void initView() {
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		tvTitle.setText("红包说明");
	}
	private void init() {
		getRedPkStatement();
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
	
	/**
	 * 获得红包说明
	 */
	private void getRedPkStatement() {
		
		new BaseHttpAsyncTask<Void, Void, ReverseNoticeResult>(this, true) {

			@Override
			protected ReverseNoticeResult run(Void... params) {
				return HttpRequestUtil.getInstance().getHowToSponsor("lucky_remark");
			}

			@Override
			protected void onCompleteTask(ReverseNoticeResult result) {
				
				// onDestroy nulls tvTitle, so a response arriving after the screen closes changes
				// nothing.
				if (tvTitle != null) {
					
					if (result.getCode() == 0) {
						
						tvStatement.setText(result.getNotice().getValue());

					} else {
						
						// An empty server message falls back to a generic failure toast.
						if (StringUtil.isEmpty(result.getMsg())) {
							showToastMsg("获取信息失败！");
						} else {
							showToastMsg(result.getMsg());
						}
					}
				}
			}
			
			@Override
			protected void onError() {
				
			}
			
		}.execute();
	}
}
