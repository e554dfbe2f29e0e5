/*
 * Second step of a multi-screen form for publishing a trip-companion post, where the user sets a
 * free-text companion requirement, a head count and a fee option on a PublishTogether object
 * passed in under the extra "together". The object is restored into the views on create, then
 * copied back from the views before it moves on. Going forward sends it to
 * PublishTogetherNewStep4Activity with request code 1001 and takes back the returned copy. Going
 * back, by the left title view or the back key, returns it with result code 1. A broadcast with
 * action "ScheduleExit" closes the screen.
 */
package com.solvetra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.adapter.DateArrayAdapter;
import com.solvetra.db.LoginDbManager;
import com.solvetra.form.PublishTogether;
import com.solvetra.util.StringUtil;
import com.solvetra.view.FlowRadioGroup;
import com.solvetra.view.WheelTwoColumnDialog;

import kankan.wheel.widget.WheelView;

/**
 * Tag buttons, the head-count picker and the two title-bar actions all route through the single
 * onClick switch below.
 */
public class PublishTogetherNewStep2Activity extends BaseActivity implements View.OnClickListener{	
	private Button btnUnlimited,btnIndoorsman,btnRich,btnChild,btnSoftman,btnHumor,btnLady,btnUncle,btnBeautiful;
	private TextView tvLeft, tvTitle, tvRight, tvFontCount, tvTourCount;
	private FlowRadioGroup rgFeeRequirement;
	private EditText etRemark;
	private LoginDbManager dbManager;
	private PublishTogether together;
	/**
	 * Set by the remark TextWatcher whenever the text exceeds 30 characters, and checked by the
	 * next-step action to block moving on.
	 */
	private boolean isOverRun;
	
	/**
	 * Lets another screen close this one by sending the "ScheduleExit" action; it is registered in
	 * onResume.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			PublishTogetherNewStep2Activity.this.finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_together_new_step2);

		// Order matters: views must be looked up before listeners are bound, and inidData writes
		// into views that already have their TextWatcher attached.
		initView();
		bindView();
		inidData();
	}

	private void initView() {
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvRight = (TextView) findViewById(R.id.tv_right);
		tvFontCount = (TextView) findViewById(R.id.tv_font_count);
		tvTourCount = (TextView) findViewById(R.id.tv_tour_count);
		etRemark = (EditText) findViewById(R.id.et_remark);
		btnBeautiful = (Button) findViewById(R.id.btn_beautiful);
		btnChild = (Button) findViewById(R.id.btn_child);
		btnHumor = (Button) findViewById(R.id.btn_humor);
		btnIndoorsman = (Button) findViewById(R.id.btn_indoorsman);
		btnLady = (Button) findViewById(R.id.btn_lady);
		btnRich = (Button) findViewById(R.id.btn_rich);
		btnSoftman = (Button) findViewById(R.id.btn_soft_man);
		btnUncle = (Button) findViewById(R.id.btn_uncle);
		btnUnlimited = (Button) findViewById(R.id.btn_unlimited);
		rgFeeRequirement = (FlowRadioGroup) findViewById(R.id.rg_fee_requirement);
	}

	private void bindView() {
		tvLeft.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		tvTourCount.setOnClickListener(this);
		btnUnlimited.setOnClickListener(this);
		btnUncle.setOnClickListener(this);
		btnSoftman.setOnClickListener(this);
		btnRich.setOnClickListener(this);
		btnBeautiful.setOnClickListener(this);
		btnChild.setOnClickListener(this);
		btnHumor.setOnClickListener(this);
		btnIndoorsman.setOnClickListener(this);
		btnLady.setOnClickListener(this);
		
		etRemark.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the running count, e.g. "12/30"; afterTextChanged runs after this and
				// replaces the text when the limit is passed.
				tvFontCount.setText(getChineseLength(s.toString()) +"/30");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Over the limit the counter shows the negative remainder, e.g. 33 characters
				// gives "-3/30" with only "-3" coloured orange, and isOverRun stays true until the
				// text is back to 30 or fewer.
				int number = 30;
				int editLength = getChineseLength(s.toString() +"");
				isOverRun = false;
				if (editLength > number) {
					SpannableStringBuilder style=new SpannableStringBuilder((number-editLength) +"/30");
					// The span end is the length of the remainder text, so for "-3/30" it covers
					// the first two characters.
					style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8000")), 0, (""+(number-editLength)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
					tvFontCount.setText(style);
					isOverRun = true;
				}
			}
		});
		
		etRemark.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Enter is consumed on both key down and key up so no line break is inserted; on
				// key down two spaces are appended instead and the cursor is moved to the end.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						String str = etRemark.getText().toString();
						str = str + "  ";
						// setText fires the TextWatcher again, so the character counter and
						// isOverRun follow this change too.
						etRemark.setText(str);
						etRemark.setSelection(str.length());
					}
					handled=true;
				}
				return handled;
			}
		});
	}


	private void inidData() {
		dbManager = new LoginDbManager(this);
		tvTitle.setText("约伴及费用");
		tvRight.setText("下一步");
		
		// The caller must supply this extra; requirement and number are only copied into the views
		// when they are not blank, so the layout defaults stay otherwise.
		together = (PublishTogether) getIntent().getSerializableExtra("together");
		
		if(!StringUtil.isBlank(together.getRequirement())) {
			etRemark.setText(together.getRequirement());
			// Puts the cursor after the restored text so further typing and appended tags go at
			// the end.
			etRemark.setSelection(together.getRequirement().length());
		}
		if(!StringUtil.isBlank(together.getNumber())) {
			tvTourCount.setText(together.getNumber());
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tour_count:
			getFriendsDialog();
			break;
		// Each tag button appends its label plus a trailing space and moves the cursor to the end;
		// tags count toward the 30-character limit like typed text.
		case R.id.btn_beautiful://颜值高 
			etRemark.setText(etRemark.getText().toString() +"颜值高 ");
			etRemark.setSelection(etRemark.getText().length());
			break;
		case R.id.btn_indoorsman://技术宅
			etRemark.setText(etRemark.getText().toString() +"技术宅 ");
			etRemark.setSelection(etRemark.getText().length());
			break;
		case R.id.btn_rich://土豪
			etRemark.setText(etRemark.getText().toString() +"土豪 ");
			etRemark.setSelection(etRemark.getText().length());
			break;
		case R.id.btn_child://萝莉
			etRemark.setText(etRemark.getText().toString() +"萝莉 ");
			etRemark.setSelection(etRemark.getText().length());
			break;
		case R.id.btn_soft_man://暖男
			etRemark.setText(etRemark.getText().toString() +"暖男 ");
			etRemark.setSelection(etRemark.getText().length());
			break;
		case R.id.btn_humor://逗逼
			etRemark.setText(etRemark.getText().toString() +"逗逼 ");
			etRemark.setSelection(etRemark.getText().length());
			break;
		case R.id.btn_unlimited://不限
			etRemark.setText(etRemark.getText().toString() +"不限 ");
			etRemark.setSelection(etRemark.getText().length());
			break;
		case R.id.btn_lady://御姐
			etRemark.setText(etRemark.getText().toString() +"御姐 ");
			etRemark.setSelection(etRemark.getText().length());
			break;
		case R.id.btn_uncle://大叔
			etRemark.setText(etRemark.getText().toString() +"大叔 ");
			etRemark.setSelection(etRemark.getText().length());
			break;
		case R.id.tv_right:
			// The over-limit check runs before the blank check, and both stop without changing the
			// together object.
			if(isOverRun){
				showMyToast("要求字数不能超过"+30);
				return;
			}
			if(StringUtil.isBlank(etRemark.getText().toString().trim())) {
				showMyToast("旅伴要求不能为空");
				return;
			}
			
			// The fee is taken from the label of whichever radio button is checked in the group,
			// not from an id or index.
			together.setFee(((RadioButton)findViewById(rgFeeRequirement.getCheckedRadioButtonId())).getText().toString());
			together.setRequirement(etRemark.getText().toString().trim());
			together.setNumber(tvTourCount.getText().toString());
			Intent intent = new Intent();
			intent.setClass(this, PublishTogetherNewStep4Activity.class);
			intent.putExtra("together", together);
			// Request code 1001 is what onActivityResult matches to take back the object as edited
			// by the next step.
			startActivityForResult(intent, 1001);
			break;
		case R.id.tv_left:
			// Saves the current edits into the object before returning it, so the previous step
			// can show them again.
			together.setFee(((RadioButton)findViewById(rgFeeRequirement.getCheckedRadioButtonId())).getText().toString());
			together.setRequirement(etRemark.getText().toString().trim());
			together.setNumber(tvTourCount.getText().toString());
			Intent intent2 = new Intent();
			intent2.putExtra("together", together);
			setResult(1, intent2);
			finish();
		default:
			break;
		}
	}
	
	private void getFriendsDialog() {
		LayoutInflater inflaterDl = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflaterDl.inflate(R.layout.dialog_age_layout, null);
		
		final WheelView wvDay = (WheelView) layout.findViewById(R.id.wv_day);
		
		// 21 entries: wheel index i maps to the count i + 1 for indices 0 to 19, and index 20 is
		// the unlimited entry.
		String day[] = new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9","10", "11", "12", "13", "14", "15","16", "17", "18", "19", "20", "不限" };
		
		wvDay.setViewAdapter(new DateArrayAdapter(this, day, 0));
		
		final WheelTwoColumnDialog dialog = new WheelTwoColumnDialog(this, R.style.Dialog_Fullscreen, layout);

		dialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: index 4 gives "5", while index 20 takes the unlimited label instead of
				// "21".
				int day = wvDay.getCurrentItem();
				String currentCount = (day + 1) + "";
				if (day == 20) {
					currentCount = "不限";
				}
				tvTourCount.setText(currentCount);
				dialog.dismiss();
			}
		});
	}
	
	/**
     * 计算字数，中文和其他字符都计为1长度
     */
    public int getChineseLength(String validateStr){
        int valueLength = 0;
        String chinese = "[\u0391-\uFFE5]";
        for (int i = 0; i < validateStr.length(); i++) {
            String temp = validateStr.substring(i, i + 1);
            if (temp.matches(chinese)) {
                valueLength += 1;
            } else {
                valueLength += 1;
            }
        }
        
        return valueLength;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Stores the current edits and result code 1 before the default handling, which finishes
    	// the activity, so the previous step receives them.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		together.setFee(((RadioButton)findViewById(rgFeeRequirement.getCheckedRadioButtonId())).getText().toString());
			together.setRequirement(etRemark.getText().toString().trim());
			together.setNumber(tvTourCount.getText().toString());
			Intent intent = new Intent();
			intent.putExtra("together", together);
			setResult(1, intent);
		}
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only the step-4 request replaces the object; if data is null or lacks the extra, the
    	// exception is caught and printed, and the earlier object is kept.
    	if(requestCode == 1001) {
			try {
				together = (PublishTogether) data.getSerializableExtra("together");
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	IntentFilter intentFilter = new IntentFilter();
    	// Must match the action string that other screens broadcast to close this flow.
    	intentFilter.addAction("ScheduleExit");
    	registerReceiver(broadcastReceiver, intentFilter);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(broadcastReceiver);
    }
}
