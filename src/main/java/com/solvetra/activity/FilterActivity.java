/*
 * Builds a FilterCondition from the gender radio group, two free-text age fields and an optional
 * body-type wheel. The radio listener sets gender and loads that gender's body types into the
 * wheel. The wheel's visibility decides whether a body type is chosen at all: tapping the
 * body-type label shows or hides the wheel, and only a visible wheel puts its shown text into the
 * condition. The back button finishes without a result.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.adapter.ManBodyTypeAdapter;
import com.solvetra.adapter.WomanBodyTypeAdapter;
import com.solvetra.model.FilterCondition;
import com.solvetra.util.StringUtil;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * 妙友筛选：性别、年龄、体型，以结果码1和"condition"返回
 */
public class FilterActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvLeft;
	private TextView tvTitle;
	private TextView tvConfirm;
	private TextView tvBodyType;
	private RadioGroup rgGender;
	private EditText etMinAge;
	private EditText etMaxAge;
	private WheelView wvBodyType;

	/** 所选性别，null 为不限 */
	private String gender;
	/** 所选性别的体型，不限性别时为 null */
	private String[] bodyTypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		findView();
		bindView();
		init();
	}

	private void findView() {
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvConfirm = (TextView) findViewById(R.id.tv_confirm);
		tvBodyType = (TextView) findViewById(R.id.tv_body_type);
		rgGender = (RadioGroup) findViewById(R.id.rg_gender);
		etMinAge = (EditText) findViewById(R.id.et_min_age);
		etMaxAge = (EditText) findViewById(R.id.et_max_age);
		wvBodyType = (WheelView) findViewById(R.id.wv_body_type);
	}

	private void bindView() {
		tvLeft.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		tvBodyType.setOnClickListener(this);
		rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 换性别后体型回到不限
				wvBodyType.setVisibility(View.GONE);
				tvBodyType.setText("不限");
				if (checkedId == R.id.rb_gender_man) {
					gender = "男";
					ManBodyTypeAdapter adapter = new ManBodyTypeAdapter(FilterActivity.this);
					bodyTypes = adapter.getManBodyTypes();
					wvBodyType.setViewAdapter(adapter);
				} else if (checkedId == R.id.rb_gender_woman) {
					gender = "女";
					WomanBodyTypeAdapter adapter = new WomanBodyTypeAdapter(FilterActivity.this);
					bodyTypes = adapter.getWomanBodyTypes();
					wvBodyType.setViewAdapter(adapter);
				} else {
					gender = null;
					bodyTypes = null;
				}
				// Resets the wheel to the first entry of the new list. The change listener ignores
				// this reset while the wheel is hidden, so the label keeps the no-limit text.
				wvBodyType.setCurrentItem(0);
			}
		});
		wvBodyType.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Both checks stop the label from following the wheel when no gender is picked or
				// when the wheel is hidden.
				if (bodyTypes != null && wvBodyType.getVisibility() == View.VISIBLE) {
					tvBodyType.setText(bodyTypes[newValue]);
				}
			}
		});
	}

	private void init() {
		tvTitle.setText("筛选");
		wvBodyType.setVisibleItems(3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.tv_body_type:
			// With no gender there are no body types to show, so the wheel cannot be opened.
			if (bodyTypes == null) {
				showMyToast("请先选择性别");
			} else if (wvBodyType.getVisibility() == View.VISIBLE) {
				wvBodyType.setVisibility(View.GONE);
				tvBodyType.setText("不限");
			} else {
				wvBodyType.setVisibility(View.VISIBLE);
				// Opening shows the wheel at its current entry and copies that entry to the label;
				// right after a gender switch this is the first entry.
				tvBodyType.setText(bodyTypes[wvBodyType.getCurrentItem()]);
			}
			break;
		case R.id.tv_confirm:
			FilterCondition condition = new FilterCondition();
			condition.setGender(gender);
			if (!StringUtil.isBlank(etMinAge.getText().toString())) {
				// Ages are passed on as the typed strings, with no numeric or min-max check. A
				// blank field leaves its age unset.
				condition.setMinAge(etMinAge.getText().toString());
			}
			if (!StringUtil.isBlank(etMaxAge.getText().toString())) {
				condition.setMaxAge(etMaxAge.getText().toString());
			}
			// The label text becomes the body type, not the wheel index. The label holds a real
			// type only while the wheel is visible.
			if (wvBodyType.getVisibility() == View.VISIBLE) {
				condition.setBodyType(tvBodyType.getText().toString());
			}
			Intent intent = new Intent();
			intent.putExtra("condition", condition);
			setResult(1, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
