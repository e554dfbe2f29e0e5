/*
 * Shows the user's red-packet balance and opens the statement screen from its row. init first
 * shows the "money" extra or, failing that, the cached "lucky_money" preference. getLuckyMoney
 * then asks the server and, on success, shows the new amount and writes it back to the cache.
 * Result code 1 is set before any user action.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.result.MoneyResult;
import com.solvetra.util.StringUtil;

/**
 * 我的红包：显示红包余额（先用传入的 "money" 或已存的 lucky_money，再向服务器刷新），可查看红包说明。
 * 返回 resultCode 1，菜单据此重读 lucky_money。
 */
public class RedPackageActivity extends BaseActivity implements View.OnClickListener {

	private Button btnLeft;
	private TextView tvTitle;
	private TextView tvMoney;
	private RelativeLayout layoutStatement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_package);
		findView();
		bindView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// tvTitle doubles as an alive flag for onCompleteTask; clearing it makes a late server
		// answer return without touching views.
		btnLeft = null;
		tvTitle = null;
	}

	private void findView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvMoney = (TextView) findViewById(R.id.tv_money);
		layoutStatement = (RelativeLayout) findViewById(R.id.layout_statement);
	}

	private void bindView() {
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		layoutStatement.setOnClickListener(this);
	}

	private void init() {
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		tvTitle.setText("我的红包");
		// 无论怎样离开，菜单都重读 lucky_money
		setResult(1);
		String money = getIntent().getStringExtra("money");
		// An empty or missing extra falls back to the cache; if both are empty the layout's own
		// text stays.
		if (StringUtil.isEmpty(money)) {
			money = readPreference("lucky_money");
		}
		if (!StringUtil.isEmpty(money)) {
			tvMoney.setText(money);
		}
		// The server is asked even when a cached value is shown, so a stale cache is replaced.
		getLuckyMoney();
	}

	/**
	 * 获取红包余额
	 */
	private void getLuckyMoney() {
		new BaseHttpAsyncTask<Void, Void, MoneyResult>(this, true) {

			@Override
			protected MoneyResult run(Void... params) {
				return HttpRequestUtil.getInstance().getLuckyMoney(readPreference("token"));
			}

			@Override
			protected void onCompleteTask(MoneyResult result) {
				if (tvTitle == null) {
					return;
				}
				// A success code without a money object falls through to the toast branches and
				// leaves both the text and the cache unchanged.
				if (result.getCode() == 0 && result.getMoney() != null) {
					tvMoney.setText(result.getMoney().getMoney());
					writePreference("lucky_money", result.getMoney().getMoney());
				} else if (StringUtil.isEmpty(result.getMsg())) {
					showToastMsg("获取红包金额失败！");
				} else {
					showToastMsg(result.getMsg());
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.layout_statement:
			startActivity(new Intent(this, RedPkStatementActivity.class));
			break;
		default:
			break;
		}
	}
}
