/*
 * Displays and toggles the stored "no_disturb" preference, keeping an on/off icon in step with it.
 * onCreate sets the layout, then looks up the views, then wires the back button and the icon to
 * onClick, and finally draws the icon from the stored value. The lookup has to come first because
 * the later two steps use those views. Tapping the icon flips the stored value between "open" and
 * "close".
 */
package com.solvetra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvetra.R;

public class NoDisturbActivity extends BaseActivity implements View.OnClickListener {
	
	//相关视图定义
	private Button btnLeft ;
	private TextView tvTitle ;
	private ImageView ivNoDisturb ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_no_disturb);
		
		//组件初始化
		this.findView();
		this.bindView();
		this.init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		btnLeft = null ;
		tvTitle = null ;
	}
	
	//相关组件初始化
	private void findView() {
		btnLeft = (Button) this.findViewById(R.id.btn_left);
		tvTitle = (TextView) this.findViewById(R.id.tv_title);
		ivNoDisturb = (ImageView) this.findViewById (R.id.iv_no_disturb);
	}
	
	//相关组件交互事件绑定
	private void bindView() {
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		ivNoDisturb.setOnClickListener(this);
	}
	
	//相关控件的值初始化
	private void init() {
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		tvTitle.setText("勿扰时段");
		//判断是否是开启勿扰模式
		String nodistrub = this.readPreference("no_disturb");
		// Any stored value other than "open", including "close", shows the off icon.
		if(nodistrub.equals("open")){
			//开启
			ivNoDisturb.setImageResource(R.drawable.icon_open);
		}else{
			//关闭
			ivNoDisturb.setImageResource(R.drawable.icon_close);
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.iv_no_disturb:
			// Reads the stored value again instead of trusting the icon, writes the opposite value
			// and then swaps the icon, so any value other than "open" becomes "open".
			if(this.readPreference("no_disturb").equals("open")){
				this.writePreference("no_disturb", "close");
				ivNoDisturb.setImageResource(R.drawable.icon_close);
			}else{
				this.writePreference("no_disturb", "open");
				ivNoDisturb.setImageResource(R.drawable.icon_open);
			}
			break;
		default:
			break;
		}
	}
	
 
}
