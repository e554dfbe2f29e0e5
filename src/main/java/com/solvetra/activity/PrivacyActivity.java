/*
 * Lets the user switch three visibility options on or off, each kept as its own preference that
 * holds "1" when on and "" when off. init paints each button with the selected or unselected icon
 * according to the stored value. Each click flips both the icon and the stored value together. The
 * three options are independent, so turning one on leaves the others as they were.
 */
package com.solvetra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvetra.R;

public class PrivacyActivity extends BaseActivity implements View.OnClickListener {
	
	private Button btnLeft;
	private TextView tvTitle;
	
	private Button btnSelectAll;  // 全部可见
	private Button btnSelectLike;  // 相似兴趣可见
	private Button btnSelectNone;  // 全部不可见
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		
		findView();
		bindView();
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		btnLeft = null;
		tvTitle = null;
		
		btnSelectAll = null;
		btnSelectLike = null;
		btnSelectNone = null;
	}
	
	private void findView(){
		btnLeft = (Button)findViewById(R.id.btn_left);
		tvTitle = (TextView)findViewById(R.id.tv_title);
		
		btnSelectAll = (Button)findViewById(R.id.btn_select_all);
		btnSelectLike = (Button)findViewById(R.id.btn_select_like);
		btnSelectNone = (Button)findViewById(R.id.btn_select_none);
	}
	
	private void bindView(){
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		
		btnLeft.setOnClickListener(this);
		
		btnSelectAll.setOnClickListener(this);
		btnSelectLike.setOnClickListener(this);
		btnSelectNone.setOnClickListener(this);
	}
	
	private void init(){
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		tvTitle.setText("个人隐私");
		
		// Only the exact text "1" counts as on. Any other stored value shows the unselected icon.
		if (readPreference("all_can_see").equals("1")){
			btnSelectAll.setBackgroundResource(R.drawable.icon_passenger_selected);
		} else {
			btnSelectAll.setBackgroundResource(R.drawable.icon_passenger_select);
		}
		
		if (readPreference("like_can_see").equals("1")){
			btnSelectLike.setBackgroundResource(R.drawable.icon_passenger_selected);
		} else {
			btnSelectLike.setBackgroundResource(R.drawable.icon_passenger_select);
		}
		
		if (readPreference("none_can_see").equals("1")){
			btnSelectNone.setBackgroundResource(R.drawable.icon_passenger_selected);
		} else {
			btnSelectNone.setBackgroundResource(R.drawable.icon_passenger_select);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_select_all:
			// The stored value is read again on each click rather than cached. This keeps the icon
			// in step with what is actually saved.
			if (readPreference("all_can_see").equals("1")){
				btnSelectAll.setBackgroundResource(R.drawable.icon_passenger_select);
				// Off is saved as an empty string rather than removing the key, so the next read
				// sees a value that is not "1".
				writePreference("all_can_see", "");
			} else {
				btnSelectAll.setBackgroundResource(R.drawable.icon_passenger_selected);
				writePreference("all_can_see", "1");
			}
			break;
		case R.id.btn_select_like:
			if (readPreference("like_can_see").equals("1")){
				btnSelectLike.setBackgroundResource(R.drawable.icon_passenger_select);
				writePreference("like_can_see", "");
			} else {
				btnSelectLike.setBackgroundResource(R.drawable.icon_passenger_selected);
				writePreference("like_can_see", "1");
			}
			break;
		case R.id.btn_select_none:
			// Same toggle pattern as the other two options: for example, a stored "1" becomes ""
			// and the unselected icon is shown.
			if (readPreference("none_can_see").equals("1")){
				btnSelectNone.setBackgroundResource(R.drawable.icon_passenger_select);
				writePreference("none_can_see", "");
			} else {
				btnSelectNone.setBackgroundResource(R.drawable.icon_passenger_selected);
				writePreference("none_can_see", "1");
			}
			break;
		default:
			break;
		}	
	}
	
}
