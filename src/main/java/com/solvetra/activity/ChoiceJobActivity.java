/*
 * Lets the user pick one of twelve industry rows and type a job title, then returns both to the
 * caller as a single "industry-title" string. onCreate looks up the views, wires the header
 * buttons and each row to onClick, and calls init, which resets all twelve check icons to
 * unselected. Tapping a row calls init again to clear any earlier mark, marks that row's icon, and
 * replaces jobStr with the row's label, so only one industry is held at a time. Submit checks both
 * parts, joins them, and passes them back through setResult before finishing.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.util.StringUtil;

/**
 * 选择职业
 */
public class ChoiceJobActivity extends BaseActivity implements View.OnClickListener{

	
	/**
	 * Header widgets: the left button goes back and the right button submits.
	 */
	private Button btnLeft;
	private Button btnRight;
	private TextView tvTitle;
	
	/** 输入职业 */
	private EditText etWriteJob;
	/** 职业选择总布局 */
	private LinearLayout layoutJobComputer;
	/**
	 * Each row layout is clickable, and onClick maps its id to one industry.
	 */
	private LinearLayout layoutJobMade;
	private LinearLayout layoutJobCommerce;
	private LinearLayout layoutJobBank;
	private LinearLayout layoutJobCulture;
	private LinearLayout layoutJobArt;
	private LinearLayout layoutJobMedical;
	private LinearLayout layoutJobLaw;
	private LinearLayout layoutJobEducation;
	private LinearLayout layoutJobOfficial;
	private LinearLayout layoutJobStudent;
	private LinearLayout layoutJobNone;
	
	/** 职业选择几个按钮 */
	private ImageView ivNoneSelect;
	/**
	 * One icon per row shows whether that row is selected; init puts them all back to unselected.
	 */
	private ImageView ivComputerSelect;
	private ImageView ivMadeSelect;
	private ImageView ivCommerceSelect;
	private ImageView ivBankSelect;
	private ImageView ivCultureSelect;
	private ImageView ivArtSelect;
	private ImageView ivMedicalSelect;
	private ImageView ivLawSelect;
	private ImageView ivEducationSelect;
	private ImageView ivOfficialSelect;
	private ImageView ivStudentSelect;
	
	/** 职业选择几个标题 */
	private TextView tvJobComputer;
	/**
	 * The label text of the tapped row becomes the industry part of the result.
	 */
	private TextView tvJobMade;
	private TextView tvJobCommerce;
	private TextView tvJobBank;
	private TextView tvJobCulture;
	private TextView tvJobArt;
	private TextView tvJobMedical;
	private TextView tvJobLaw;
	private TextView tvJobEducation;
	private TextView tvJobOfficial;
	private TextView tvJobStudent;
	private TextView tvJobNone;
	
	/**
	 * Holds the chosen industry label and stays empty until a row is tapped, which is what submit
	 * checks. Each row tap rebuilds it, and on submit it gains "-" plus the job title.
	 */
	StringBuffer jobStr = new StringBuffer();
	
	/**
	 * Result code given to setResult, so the caller must compare against 99 rather than RESULT_OK.
	 */
	private final int RESULT_JOB = 99;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before findView, because the findViewById lookups search it.
		setContentView(R.layout.activity_job_choice);
		// findView fills the fields that bindView and init dereference, so this order must hold.
		findView();
		bindView();
		init();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops every view reference and the buffer once the activity is destroyed, so none of
		// them may be used after this point.
		btnLeft = null;
		btnRight = null;
		tvTitle = null;
		etWriteJob = null;
		layoutJobComputer = null;
		layoutJobMade = null;
		layoutJobCommerce = null;
		layoutJobBank = null;
		layoutJobCulture = null;
		layoutJobArt = null;
		layoutJobMedical = null;
		layoutJobLaw = null;
		layoutJobEducation = null;
		layoutJobOfficial = null;
		layoutJobStudent = null;
		layoutJobNone = null;
		ivComputerSelect = null;
		ivMadeSelect = null;
		ivCommerceSelect = null;
		ivBankSelect = null;
		ivCultureSelect = null;
		ivArtSelect = null;
		ivMedicalSelect = null;
		ivLawSelect = null;
		ivEducationSelect = null;
		ivOfficialSelect = null;
		ivStudentSelect = null;
		ivNoneSelect = null;
		tvJobComputer = null;
		tvJobMade = null;
		tvJobCommerce = null;
		tvJobBank = null;
		tvJobCulture = null;
		tvJobArt = null;
		tvJobMedical = null;
		tvJobLaw = null;
		tvJobEducation = null;
		tvJobOfficial = null;
		tvJobStudent = null;
		tvJobNone = null;
		jobStr = null;
	}
	
	/**
	 * Looks up every widget by id, and each cast must match the widget type declared in the
	 * layout.
	 */
	private void findView(){
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnRight = (Button) findViewById(R.id.btn_right);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		
		etWriteJob = (EditText) findViewById(R.id.et_write_job);
		layoutJobComputer = (LinearLayout) findViewById(R.id.layout_job_computer);
		layoutJobMade = (LinearLayout) findViewById(R.id.layout_job_made);
		layoutJobCommerce = (LinearLayout) findViewById(R.id.layout_job_commerce);
		layoutJobBank = (LinearLayout) findViewById(R.id.layout_job_bank);
		layoutJobCulture = (LinearLayout) findViewById(R.id.layout_job_culture);
		layoutJobArt = (LinearLayout) findViewById(R.id.layout_job_art);
		layoutJobMedical = (LinearLayout) findViewById(R.id.layout_job_medical);
		layoutJobLaw = (LinearLayout) findViewById(R.id.layout_job_law);
		layoutJobEducation = (LinearLayout) findViewById(R.id.layout_job_education);
		layoutJobOfficial = (LinearLayout) findViewById(R.id.layout_job_official);
		layoutJobStudent = (LinearLayout) findViewById(R.id.layout_job_student);
		layoutJobNone = (LinearLayout) findViewById(R.id.layout_job_none);
		
		ivNoneSelect = (ImageView) findViewById(R.id.iv_none_select);
		ivComputerSelect = (ImageView) findViewById(R.id.iv_computer_select);
		ivMadeSelect = (ImageView) findViewById(R.id.iv_made_select);
		ivCommerceSelect = (ImageView) findViewById(R.id.iv_commerce_select);
		ivBankSelect = (ImageView) findViewById(R.id.iv_bank_select);
		ivCultureSelect = (ImageView) findViewById(R.id.iv_culture_select);
		ivArtSelect = (ImageView) findViewById(R.id.iv_art_select);
		ivMedicalSelect = (ImageView) findViewById(R.id.iv_medical_select);
		ivLawSelect = (ImageView) findViewById(R.id.iv_law_select);
		ivEducationSelect = (ImageView) findViewById(R.id.iv_education_select);
		ivOfficialSelect = (ImageView) findViewById(R.id.iv_official_select);
		ivStudentSelect = (ImageView) findViewById(R.id.iv_student_select);
		
		tvJobComputer = (TextView) findViewById(R.id.tv_job_computer);
		tvJobMade = (TextView) findViewById(R.id.tv_job_made);
		tvJobCommerce = (TextView) findViewById(R.id.tv_job_commerce);
		tvJobBank = (TextView) findViewById(R.id.tv_job_bank);
		tvJobCulture = (TextView) findViewById(R.id.tv_job_culture);
		tvJobArt = (TextView) findViewById(R.id.tv_job_art);
		tvJobMedical = (TextView) findViewById(R.id.tv_job_medical);
		tvJobLaw = (TextView) findViewById(R.id.tv_job_law);
		tvJobEducation = (TextView) findViewById(R.id.tv_job_education);
		tvJobOfficial = (TextView) findViewById(R.id.tv_job_official);
		tvJobStudent = (TextView) findViewById(R.id.tv_job_student);
		tvJobNone = (TextView) findViewById(R.id.tv_job_none);
	}
	
	
	/**
	 * Registers this activity as the click listener for the two header buttons and the twelve row
	 * layouts. Icons and labels get no listener of their own, so taps are handled through the
	 * rows.
	 */
	private void bindView(){
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.VISIBLE);
		
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		
		layoutJobComputer.setOnClickListener(this);
		layoutJobMade.setOnClickListener(this);
		layoutJobCommerce.setOnClickListener(this);
		layoutJobBank.setOnClickListener(this);
		layoutJobCulture.setOnClickListener(this);
		layoutJobArt.setOnClickListener(this);
		layoutJobMedical.setOnClickListener(this);
		layoutJobLaw.setOnClickListener(this);
		layoutJobEducation.setOnClickListener(this);
		layoutJobOfficial.setOnClickListener(this);
		layoutJobStudent.setOnClickListener(this);
		layoutJobNone.setOnClickListener(this);
		
		
	}
	
	/**
	 * Sets the header look and resets all twelve icons to the unselected drawable. It runs once at
	 * start and again at the top of every row case to clear the previous mark.
	 */
	private void init(){
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		// The cast requires the right button to sit in a RelativeLayout, and wrap_content lets it
		// size to its text.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnRight.getLayoutParams();
        lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		btnRight.setLayoutParams(lp);
		btnRight.setText("提交");
		tvTitle.setText("职业信息");
		// Only the icons are reset here; jobStr is left alone, and each row case replaces it
		// itself.
		ivNoneSelect.setBackgroundResource(R.drawable.icon_passenger_select);
		ivComputerSelect.setBackgroundResource(R.drawable.icon_passenger_select);
		ivMadeSelect.setBackgroundResource(R.drawable.icon_passenger_select);
		ivCommerceSelect.setBackgroundResource(R.drawable.icon_passenger_select);
		ivBankSelect.setBackgroundResource(R.drawable.icon_passenger_select);
		ivCultureSelect.setBackgroundResource(R.drawable.icon_passenger_select);
		ivArtSelect.setBackgroundResource(R.drawable.icon_passenger_select);
		ivMedicalSelect.setBackgroundResource(R.drawable.icon_passenger_select);
		ivLawSelect.setBackgroundResource(R.drawable.icon_passenger_select);
		ivEducationSelect.setBackgroundResource(R.drawable.icon_passenger_select);
		ivOfficialSelect.setBackgroundResource(R.drawable.icon_passenger_select);
		ivStudentSelect.setBackgroundResource(R.drawable.icon_passenger_select);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id, and ids not listed fall through with no effect.
		switch(v.getId()){
		/** 返回 */
		case R.id.btn_left:
			ChoiceJobActivity.this.finish();
			break;
		/** 提交 */
		case R.id.btn_right:
			// An industry must be picked first. The toast plus break keeps the screen open with
			// jobStr unchanged.
			if(StringUtil.isBlank(jobStr.toString())){
				showToastMsg("请选择行业！");
				break;
			}
			// A blank title also stops submission before anything is appended to jobStr.
			if(StringUtil.isBlank(etWriteJob.getText().toString())){
				showToastMsg("请输入职业！");
				break;
			}
			// Joins the typed title after a hyphen: with row label "Law" and a trimAll result of
			// "Clerk", the result is "Law-Clerk".
			jobStr.append("-").append(StringUtil.trimAll(etWriteJob.getText().toString()));
			// Reuses the launching intent, so any extras it carried go back together with "job".
			Intent intent = getIntent();
			intent.putExtra("job", jobStr.toString());
			setResult(RESULT_JOB, intent);
			ChoiceJobActivity.this.finish();
			break;
		// Every row case follows the same three steps: clear the marks, mark this row, and replace
		// jobStr with the row's label. Tapping the selected row again keeps it selected rather
		// than toggling it off.
		case R.id.layout_job_computer:
			init();
			ivComputerSelect.setBackgroundResource(R.drawable.icon_passenger_selected);
			// A fresh buffer means that switching from the Art row to the Law row leaves only the
			// Law label.
			jobStr = new StringBuffer();
			jobStr.append(tvJobComputer.getText());
			break;
		case R.id.layout_job_made:
			init();
			ivMadeSelect.setBackgroundResource(R.drawable.icon_passenger_selected);
			jobStr = new StringBuffer();
			jobStr.append(tvJobMade.getText());
			break;
		case R.id.layout_job_commerce:
			init();
			ivCommerceSelect.setBackgroundResource(R.drawable.icon_passenger_selected);
			jobStr = new StringBuffer();
			jobStr.append(tvJobCommerce.getText());
			break;
		case R.id.layout_job_bank:
			init();
			ivBankSelect.setBackgroundResource(R.drawable.icon_passenger_selected);
			jobStr = new StringBuffer();
			jobStr.append(tvJobBank.getText());
			break;
		case R.id.layout_job_culture:
			init();
			ivCultureSelect.setBackgroundResource(R.drawable.icon_passenger_selected);
			jobStr = new StringBuffer();
			jobStr.append(tvJobCulture.getText());
			break;
		case R.id.layout_job_art:
			init();
			ivArtSelect.setBackgroundResource(R.drawable.icon_passenger_selected);
			jobStr = new StringBuffer();
			jobStr.append(tvJobArt.getText());
			break;
		case R.id.layout_job_medical:
			init();
			ivMedicalSelect.setBackgroundResource(R.drawable.icon_passenger_selected);
			jobStr = new StringBuffer();
			jobStr.append(tvJobMedical.getText());
			break;
		case R.id.layout_job_law:
			init();
			ivLawSelect.setBackgroundResource(R.drawable.icon_passenger_selected);
			jobStr = new StringBuffer();
			jobStr.append(tvJobLaw.getText());
			break;
		case R.id.layout_job_education:
			init();
			ivEducationSelect.setBackgroundResource(R.drawable.icon_passenger_selected);
			jobStr = new StringBuffer();
			jobStr.append(tvJobEducation.getText());
			break;
		case R.id.layout_job_official:
			init();
			ivOfficialSelect.setBackgroundResource(R.drawable.icon_passenger_selected);
			jobStr = new StringBuffer();
			jobStr.append(tvJobOfficial.getText());
			break;
		case R.id.layout_job_student:
			init();
			ivStudentSelect.setBackgroundResource(R.drawable.icon_passenger_selected);
			jobStr = new StringBuffer();
			jobStr.append(tvJobStudent.getText());
			break;
		case R.id.layout_job_none:
			init();
			ivNoneSelect.setBackgroundResource(R.drawable.icon_passenger_selected);
			jobStr = new StringBuffer();
			jobStr.append(tvJobNone.getText());
			break;
		}
		
	}
	
}
