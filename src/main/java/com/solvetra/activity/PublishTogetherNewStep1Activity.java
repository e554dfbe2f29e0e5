/*
 * Collects the first step of a group-trip post: start city, destination, round-trip dates,
 * companion count, fee type, a shared-room choice, and a free-text requirement that tag buttons
 * can append to. initData fills the form from an intent extra in edit mode, or from the stored
 * draft otherwise. Listeners then edit the views and the shared PublishTogether object. Next
 * copies the views into that object, checks the date, the remark length and the required fields,
 * and hands it to PublishTogetherNewStep4Activity; that screen's result replaces the object.
 * Leaving by back or the left title button compares the form with the stored draft and either
 * finishes quietly or opens SaveDraftDialog.
 */
package com.solvetra.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solvetra.R;
import com.solvetra.adapter.DateArrayAdapter;
import com.solvetra.adapter.DateNumericAdapter;
import com.solvetra.db.LoginDbManager;
import com.solvetra.form.PublishTogether;
import com.solvetra.util.StringUtil;
import com.solvetra.view.SaveDraftDialog;
import com.solvetra.view.WheelTwoColumnDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.WheelView;

/**
 * Request codes used here: 1001 for the next step and 1002 for the calendar picker.
 * onActivityResult also accepts 1003, which carries back a replacement trip object.
 */
public class PublishTogetherNewStep1Activity extends BaseActivity implements
		View.OnClickListener {
	// 标题行
	private TextView tvTitle, tvLeft, tvRight;
	private EditText etStartCity, etDesCity, etRemark;// 出发城市，,目的城市，备注
	private RelativeLayout rlRoundDateTip, rlPeopleNumber,
			rlFeeDescription;// 日历
	/**
	 * Holds the trip range as "yyyy.MM.dd-yyyy.MM.dd". The Next, back and draft-compare paths
	 * split or slice this text to recover the two dates.
	 */
	private TextView tvRoundDate;// 往返时间
	/**
	 * Shows either "N人" or "不限". The Next path strips the trailing 人 before storing the count.
	 */
	private TextView tvTourCount;// 人数
	private TextView tvFontCount;// 字数
	private SimpleDateFormat simpleDateFormat;
	// 标签
	private Button btnBeautiful, btnChild, btnHumor, btnIndoorsman, btnUncle;
	private Button btnLady, btnRich, btnSoftman, btnUnlimited;
	// 日期时间选择器
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	/**
	 * Set to the dotted end date when a draft with dates is loaded. The date and time display
	 * methods show a toast and stop while it is still empty.
	 */
	private String dataIn = "";
	private Calendar c = null;
	private int mMinute;
	private TimePickerDialog timeDialog;
	private DatePickerDialog dateDialog;
	private LoginDbManager dbManager;
	/**
	 * The trip being built. It is replaced by the draft, the edit extra or the object returned
	 * from the next step, and is filled from the views before it is passed on or offered as a
	 * draft.
	 */
	private PublishTogether together;
	private TextView tvFeeType;// 费用说明
	/**
	 * Taken from the boolean "flag" extra returned by the next step. While it is false,
	 * validateDraft ignores a non-empty draft remark.
	 */
	private boolean isChange;
	private CheckBox cbSharedHouse;
	/**
	 * "1" while the shared-room box is checked, "0" otherwise. Compared with the draft's value
	 * when leaving.
	 */
	private String isCohabit = "0";
	/**
	 * Today's date as "yyyy.MM.dd", rebuilt on each Next press so it can be parsed with the same
	 * dotted pattern as the range text.
	 */
	private StringBuilder curDateStrB;// 当前日期
	/**
	 * Set by the remark watcher when the text passes 30 characters. Next refuses to continue while
	 * it is true.
	 */
	private boolean isOverRun;// 文本是否溢出
	/**
	 * Both come from the launching intent. When comId is not blank, desCity is prefilled and kept
	 * as a token of the destination that is sent on.
	 */
	private String comId,desCity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_together_new_step1);
		// Views are looked up before listeners are bound, and data is loaded last so the prefilled
		// text passes through the watchers, which updates the counter and filters the destination.
		initView();
		bindView();
		initData();
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		// 标题行
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvRight = (TextView) findViewById(R.id.tv_right);
		// 中间布局
		etStartCity = (EditText) findViewById(R.id.et_start_city);
		etDesCity = (EditText) findViewById(R.id.et_des_city);
		// 往返时间
		rlRoundDateTip = (RelativeLayout) findViewById(R.id.rl_round_date_tip);
		tvRoundDate = (TextView) findViewById(R.id.tv_round_date);
		// 备注
		etRemark = (EditText) findViewById(R.id.et_remark);
		tvFontCount = (TextView) findViewById(R.id.tv_font_count);
		// 同行人数
		tvTourCount = (TextView) findViewById(R.id.tv_tour_count);
		// 标签
		btnBeautiful = (Button) findViewById(R.id.btn_beautiful);
		btnChild = (Button) findViewById(R.id.btn_child);
		btnHumor = (Button) findViewById(R.id.btn_humor);
		btnIndoorsman = (Button) findViewById(R.id.btn_indoorsman);
		btnLady = (Button) findViewById(R.id.btn_lady);
		btnRich = (Button) findViewById(R.id.btn_rich);
		btnSoftman = (Button) findViewById(R.id.btn_soft_man);
		btnUncle = (Button) findViewById(R.id.btn_uncle);
		btnUnlimited = (Button) findViewById(R.id.btn_unlimited);

		rlPeopleNumber = (RelativeLayout) findViewById(R.id.rl_people_number);
		rlFeeDescription = (RelativeLayout) findViewById(R.id.rl_fee_description);
		// 费用类型
		tvFeeType = (TextView) findViewById(R.id.tv_fee_type);
		// 合住一间房
		cbSharedHouse = (CheckBox) findViewById(R.id.cb_shared_house);
	}

	/**
	 * 添加监听
	 */
	private void bindView() {
		tvLeft.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		rlRoundDateTip.setOnClickListener(this);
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
		rlPeopleNumber.setOnClickListener(this);
		rlFeeDescription.setOnClickListener(this);
		etRemark.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;// 监听前的文本

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the running count against the limit of 30, e.g. "12/30".
				tvFontCount.setText(getChineseLength(s.toString()) + "/30");
			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = getChineseLength(s.toString() + "");
				isOverRun = false;
				// Over the limit the counter shows the negative remainder in orange, overriding
				// what onTextChanged wrote. For example, 33 characters give "-3/30" with the two
				// characters "-3" colored.
				if (number > 30) {
					SpannableStringBuilder style = new SpannableStringBuilder(
							30 - number + "/30");
					style.setSpan(
							new ForegroundColorSpan(Color.parseColor("#ff8000")),
							0,
							(30 - number + "").length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvFontCount.setText(style);
					isOverRun = true;
				}
			}
		});
		etRemark.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Enter becomes two spaces on key-down and is consumed on both down and up by
				// returning true, so the remark never gets a line break.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						String temp = etRemark.getText().toString();
						temp += "  ";
						etRemark.setText(temp);
						etRemark.setSelection(temp.length());
					}
					flag = true;
				} else {
					flag = false;
				}
				return flag;
			}
		});

		etDesCity.addTextChangedListener(new TextWatcher() {
			String tmp = "";
			// Both the ASCII '#' and the full-width '＃' are removed from the destination.
			String digits = "#＃#＃";

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				tmp = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the cursor at the end, because the setText in afterTextChanged would
				// otherwise move it.
				etDesCity.setSelection(s.length());
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 过滤掉目的地中的#号
				String str = s.toString();
				// Any change is rewritten through setText, which re-enters this watcher. The
				// recursion stops once the text reaching afterTextChanged equals the text captured
				// in beforeTextChanged. For example, typing "ab#" sets "ab", which is set once
				// more and then matches.
				if (!str.equals(tmp)) {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < str.length(); i++) {
						if (digits.indexOf(str.charAt(i)) < 0) {
							sb.append(str.charAt(i));
						}
					}
					tmp = sb.toString();
					etDesCity.setText(tmp);
				}
			}
		});

		// 合住一间房
		cbSharedHouse
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// setChecked in initData also fires this listener when the state changes,
						// so isCohabit follows the loaded draft. Each change also sends the
						// analytics event.
						if (isChecked) {
							isCohabit = "1";
						} else {
							isCohabit = "0";
						}
						// 友盟统计，合住一间房
						MobclickAgent.onEvent(PublishTogetherNewStep1Activity.this, "Release_1room");
						
					}
				});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		comId = getIntent().getStringExtra("comId");
		desCity = getIntent().getStringExtra("desCity");
		dbManager = new LoginDbManager(this);
		// 多次编辑草稿时传递的标志
		if ("edit".equals(getIntent().getStringExtra("flag"))) {
			// In edit mode the trip comes from the "together" extra; otherwise the stored draft is
			// queried.
			together = (PublishTogether) getIntent().getSerializableExtra(
					"together");
		} else {
			// Stays as an empty object if queryDraft throws, so the getters below still have a
			// target.
			together = new PublishTogether();
			try {
				// 查询草稿，获取数据
				together = dbManager.queryDraft();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		tvTitle.setText("发约游（1/2）");
		tvRight.setText("下一步");

		if (StringUtil.isBlank(together.getOriginCity())) {
			// A blank draft origin falls back to the "located_city" preference.
			etStartCity.setText(readPreference("located_city"));
		} else {
			etStartCity.setText(together.getOriginCity());
		}
		if (!StringUtil.isBlank(etStartCity.getText().toString())) {
			etStartCity.setSelection(etStartCity.getText().toString().length());
		}

		if (!StringUtil.isBlank(comId)) {
			// The trailing space separates the fixed destination from anything typed after it. The
			// Next path looks for desCity as a space-delimited token.
			etDesCity.setText(desCity + " ");
		} else {
			etDesCity.setText(together.getDesCity());
		}

		if (!StringUtil.isBlank(together.getStartDate())) {
			// Both dates are reformatted with dots and joined by a dash, giving the layout the
			// other methods slice. The end date is read whenever a start date is present.
			dataIn = together.getEndDate().replace("-", ".");
			tvRoundDate.setText(together.getStartDate().replace("-", ".") + "-"
					+ together.getEndDate().replace("-", "."));
		}
		if (!StringUtil.isBlank(together.getNumber())) {
			// Stored counts may lack the unit: "0" becomes "1人" and "5" becomes "5人". Values
			// already ending in 人 are kept.
			if ("0".equals(together.getNumber())) {
				together.setNumber("1人");
			}
			if (!together.getNumber().endsWith("人")) {
				together.setNumber(together.getNumber() + "人");
			}
			tvTourCount.setText(together.getNumber());
		}

		if (!StringUtil.isBlank(together.getRequirement())) {
			// The trailing space keeps the restored text apart from tags appended later, and the
			// cursor is moved to the end.
			etRemark.setText(together.getRequirement() + " ");
			etRemark.setSelection(etRemark.getText().toString().length());
		}

		// 合住一间房
		if ("true".equals(together.getIsCohabit())
				|| "1".equals(together.getIsCohabit())) {
			// Both "true" and "1" count as checked.
			cbSharedHouse.setChecked(true);
		} else {
			cbSharedHouse.setChecked(false);
		}
		tvFeeType.setText(together.getFee());
		// The fee defaults to "线下AA", which validateNullDraft treats as the untouched value.
		if (StringUtil.isBlank(together.getFee())) {
			tvFeeType.setText("线下AA");
		}

		// The current date and time seed the picker fields.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

	}

	/**
	 * 点击标签按钮后的处理
	 * 
	 * @param labelStr
	 */
	private void validateTags(String labelStr) {
		String strRemark = etRemark.getText().toString();
		// The duplicate check is a substring test of the whole remark against the label as
		// returned by StringUtil.trimAll, so typing the word by hand also blocks its button. Each
		// label literal already ends in a space and one more is appended.
		if (strRemark.contains(StringUtil.trimAll(labelStr))) {
			showMyToast("不能选择重复标签！");
		} else {
			etRemark.setText(etRemark.getText().toString() + labelStr + " ");
			etRemark.setSelection(etRemark.getText().length());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:// 返回草稿箱或退出
			// Leaves without prompting when the form is still at its defaults or matches the
			// stored draft. Otherwise it copies the views into together and offers to save it.
			if (validateNullDraft() || validateDraft()) {
				finish();
			} else {
				// 赋值给together
				together.setDesCity(etDesCity.getText().toString().trim());
				together.setOriginCity(etStartCity.getText().toString()
						.trim());
				// Splits "yyyy.MM.dd-yyyy.MM.dd" at the dash and turns the dots back into dashes,
				// giving "yyyy-MM-dd" for each end.
				if (tvRoundDate.getText().toString().contains("-")) {
					together.setStartDate(tvRoundDate.getText().toString()
							.split("-")[0].replace(".", "-"));
					together.setEndDate(tvRoundDate.getText().toString()
							.split("-")[1].replace(".", "-"));
				}
				// The draft keeps the displayed text with its 人 suffix. initData and validateDraft
				// accept both forms.
				together.setNumber(tvTourCount.getText().toString());
				together.setRequirement(etRemark.getText().toString().trim());
				together.setFee(tvFeeType.getText().toString().trim());
				together.setIsCohabit(isCohabit);

				SaveDraftDialog dlg = new SaveDraftDialog(
						PublishTogetherNewStep1Activity.this, together);
				dlg.show();
			}

			break;
		// 日期选择
		case R.id.rl_round_date_tip:
			Intent calIntent = new Intent();
			calIntent.setClass(PublishTogetherNewStep1Activity.this,
					TimesSquareActivity.class);
			startActivityForResult(calIntent, 1002);
			break;
		// 费用类型选择
		case R.id.rl_fee_description:
			getFeeTypeDialog();
			break;
		// 友约人数选择
		case R.id.rl_people_number:
			getFriendsDialog();
			break;
		// 颜值高
		case R.id.btn_beautiful:
			validateTags("颜值高 ");
			break;
		// 技术宅
		case R.id.btn_indoorsman:
			validateTags("技术宅 ");
			break;
		// 土豪
		case R.id.btn_rich:
			validateTags("土豪 ");
			break;
		// 萝莉
		case R.id.btn_child:
			validateTags("萝莉 ");
			break;
		// 暖男
		case R.id.btn_soft_man:
			validateTags("暖男 ");
			break;
		// 逗逼
		case R.id.btn_humor:
			validateTags("逗逼 ");
			break;
		// 不限
		case R.id.btn_unlimited:
			validateTags("不限 ");
			break;
		// 御姐
		case R.id.btn_lady:
			validateTags("御姐 ");
			break;
		// 大叔
		case R.id.btn_uncle:
			validateTags("大叔 ");
			break;
		// 下一步
		case R.id.tv_right:
			//第一步下一步按钮,友盟统计
			MobclickAgent.onEvent(this, "Release_1next");
			// The dotted pattern matches both today's string and the start of the range text.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			c = Calendar.getInstance();
			int cYear = c.get(Calendar.YEAR);
			int cMonth = c.get(Calendar.MONTH) + 1;
			int cDay = c.get(Calendar.DAY_OF_MONTH);
			curDateStrB = new StringBuilder()
					.append(cYear)
					.append(".")
					.append((cMonth < 10) ? "0" + cMonth : cMonth)
					.append(".")
					.append((cDay < 10) ? "0" + cDay : cDay);

			together.setLatitude(readPreference("latitude"));
			together.setLongitude(readPreference("longitude"));
			together.setToken(readPreference("token"));
			if (!StringUtil.isBlank(comId)) {
				// With a fixed destination, the text is kept if desCity already appears as a
				// space-separated token: at the start, at the end, in the middle, or as the whole
				// trimmed text. Otherwise desCity is prepended, so desCity "X" and typed "Y" give
				// "X Y".
				if (etDesCity.getText().toString().startsWith(desCity + " ")
						|| etDesCity.getText().toString()
								.endsWith(" " + desCity)
						|| etDesCity.getText().toString()
								.contains(" " + desCity + " ")||etDesCity.getText().toString().trim().equals(desCity)) {
					together.setDesCity(etDesCity.getText().toString().trim());
				} else {
					together.setDesCity(desCity + " "
							+ etDesCity.getText().toString().trim());
				}
			} else {
				together.setDesCity(etDesCity.getText().toString().trim());
			}
			together.setOriginCity(etStartCity.getText().toString().trim());
			together.setIsCohabit(isCohabit);
			together.setFee(tvFeeType.getText().toString());
			
			if (tvRoundDate.getText().toString().contains("-")) {
				String start = tvRoundDate.getText().toString().split("-")[0]
						.replace(".", "-");
				String end = tvRoundDate.getText().toString().split("-")[1]
						.replace(".", "-");
				try {
					// parse reads only the leading date of the range text, so this compares
					// today's midnight with the start date and stops if the start is earlier. A
					// ParseException is only printed, and the flow then continues.
					if (sdf
							.parse(curDateStrB.toString())
							.getTime() > sdf.parse(
							tvRoundDate.getText().toString()).getTime()) {
						showMyToast("出发日期不能小于当前日期！");
						return;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				together.setStartDate(start);
				together.setEndDate(end);
			}
			// "3人" becomes "3"; "不限" has no suffix and is stored as "不限".
			if (tvTourCount.getText().toString().endsWith("人")) {
				together.setNumber((tvTourCount.getText().toString()).substring(
						0, tvTourCount.getText().toString().length() - 1));
			} else {
				together.setNumber("不限");
			}

			// Checked after the other fields are copied, so an over-long remark stops Next after
			// together has already been updated.
			if (isOverRun) {
				showMyToast("字数超限");
				return;
			} else {
				together.setRequirement(etRemark.getText().toString().trim());
			}
			together.setComId(comId);
			// validate reads the views, not together, and shows the first failing message.
			if (validate()) {
				Intent nextIntent = new Intent();
				nextIntent.setClass(this,
						PublishTogetherNewStep4Activity.class);
				nextIntent.putExtra("together", together);
				// Forwarded so the next screen receives the same edit flag this one was started
				// with.
				if ("edit".equals(getIntent().getStringExtra("flag"))) {
					nextIntent.putExtra("flag", "edit");
				}
				startActivityForResult(nextIntent, 1001);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 字段校验
	 */
	private boolean validate() {
		// Checks in a fixed order and stops at the first blank field: start city, destination,
		// dates, then remark. It returns true only when all four are filled.
		boolean flag = false;
		if (StringUtil.isBlank(etStartCity.getText().toString().trim())) {
			showMyToast("出发城市不能为空");
		} else if (StringUtil.isBlank(etDesCity.getText().toString().trim())) {
			showMyToast("目的地不能为空");
		} else if (StringUtil.isBlank(tvRoundDate.getText().toString())) {
			showMyToast("往返时间不能为空");
		} else if (StringUtil.isBlank(etRemark.getText().toString().trim())) {
			showMyToast("旅伴要求不能为空");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 判断是否未更改过草稿箱 RETURN: false 更新退出草稿箱 true直接退出
	 */
	private boolean validateNullDraft() {
		// Returns true only when the form still holds its initial values and the draft remark is
		// blank. The start city counts as untouched when it is blank or equals "located_city", the
		// count must read "1人" and the fee "线下AA".
		boolean flag = false;

		if (null != dbManager) {
			PublishTogether publishTogether = dbManager.queryDraft();
			// 字段未编辑时退出不予提醒
			if ((readPreference("located_city").equals(etStartCity.getText()
					.toString().trim())||StringUtil.isBlank(etStartCity.getText().toString().trim()))
					&& StringUtil.isBlank(etDesCity.getText().toString().trim())
					&& StringUtil.isBlank(tvRoundDate.getText().toString())
					&& StringUtil.isBlank(publishTogether.getRemark())
					&& StringUtil.isBlank(etRemark.getText().toString().trim())
					&& "线下AA".equals(tvFeeType.getText().toString().trim())
					&& "1人".equals(tvTourCount.getText().toString().trim())) {
				// A blank stored cohabit value is read as "0", so an unchecked box matches it.
				if (StringUtil.isBlank(publishTogether.getIsCohabit())) {
					together.setIsCohabit("0");
					publishTogether.setIsCohabit("0");
				}
				if (isCohabit.equals(publishTogether.getIsCohabit())) {
					flag = true;
				}

			}
		}
		return flag;
	}

	/**
	 * 判断草稿箱中数据是否和编辑框的一致 RETURN: false 更新退出草稿箱 true直接退出
	 */
	private boolean validateDraft() {

		boolean flag = false;
		if (null != dbManager) {
			// This local shadows the field, so the cohabit default set below goes to the queried
			// draft object, not to the form's together.
			PublishTogether together = dbManager.queryDraft();
			// The slices expect the "yyyy.MM.dd-yyyy.MM.dd" layout: characters 0–9 are the start
			// date and 11–20 the end date, each compared after its dots become dashes.
			if (etStartCity.getText().toString().trim()
					.equals(together.getOriginCity())
					&& etDesCity.getText().toString().trim()
							.equals(together.getDesCity())
					&& !StringUtil.isBlank(tvRoundDate.getText().toString())
					&& (tvRoundDate.getText().toString()).substring(0, 10)
							.replace(".", "-").equals(together.getStartDate())
					&& (tvRoundDate.getText().toString()).substring(11, 21)
							.replace(".", "-").equals(together.getEndDate())
					&& etRemark.getText().toString().trim()
							.equals(together.getRequirement())
					&& tvFeeType.getText().toString().trim()
							.equals(together.getFee())) {
				// Counts are compared with a trailing 人 removed from both sides, so "3人" on screen
				// matches "3" or "3人" in the draft.
				String countTour = tvTourCount.getText().toString().trim();
				String countTogether = null;
				if (countTour.endsWith("人")) {
					countTour = countTour.substring(0, countTour.length() - 1);
				}
				// 字符串另存一份，以免篡改
				countTogether = together.getNumber();
				if (countTogether.endsWith("人")) {
					countTogether = countTogether.substring(0,
							countTogether.length() - 1);
				}
				// Once the count matches, a non-empty draft remark blocks a quiet exit only if the
				// next step reported a change through isChange; the cohabit value must still
				// match.
				if (countTour.equals(countTogether)) {
					// 草稿标签为空
					if (StringUtil.isBlank(together.getRemark()) || !isChange) {
						if (StringUtil.isBlank(together.getIsCohabit())) {
							together.setIsCohabit("0");
						}
						if (isCohabit.equals(together.getIsCohabit())) {
							flag = true;
						}
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Updates the days for the wheel
	 * 
	 * @param year
	 *            the year wheel
	 * @param month
	 *            the month wheel
	 * @param day
	 *            the day wheel
	 */
	private void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
				+ year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, calendar
				.get(Calendar.DAY_OF_MONTH) - 1));
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}

	/**
	 * 比较两个日期的大小,如果t1>t2,返回true
	 * 
	 * @param t1
	 *            :Date
	 * @param t2
	 *            : Date
	 * @return true ;t1 > t2 false ;t1 <= t2
	 */
	private boolean compareDate(Date t1, Date t2) {
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTime(t1);// t1
		c2.setTime(t2);// t2
		int result = c1.compareTo(c2);// 0 ; t1==t2 >0 ; t1 > t2
		return result > 0 ? true : false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Uses the same exit rule as the left title button. Returning true keeps the system
			// from handling back while the save dialog is shown; the quiet-finish case falls
			// through to the default handling.
			if (validateNullDraft() || validateDraft()) {
				finish();
			} else {
				// 赋值给together
				together.setDesCity(etDesCity.getText().toString().trim());
				together.setOriginCity(etStartCity.getText().toString()
						.trim());
				if (tvRoundDate.getText().toString().contains("-")) {
					together.setStartDate(tvRoundDate.getText().toString()
							.split("-")[0].replace(".", "-"));
					together.setEndDate(tvRoundDate.getText().toString()
							.split("-")[1].replace(".", "-"));
				}
				together.setNumber(tvTourCount.getText().toString());
				together.setRequirement(etRemark.getText().toString().trim());
				together.setFee(tvFeeType.getText().toString().trim());
				together.setIsCohabit(isCohabit);

				SaveDraftDialog dlg = new SaveDraftDialog(
						PublishTogetherNewStep1Activity.this, together);
				dlg.show();
				return true;

			}
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A result from the next step replaces the trip object with the one edited there and
		// records isChange.
		if (requestCode == 1001) {
			together = (PublishTogether) intent.getSerializableExtra("together");
			isChange = intent.getBooleanExtra("flag", false);

		} else if (requestCode == 1002 && resultCode == 1002) {
			// The calendar returns "inDate" and "outDate" with dashes. They are shown dotted and
			// joined by a dash, building the layout the other methods slice.
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				tvRoundDate.setText(bundle.getString("inDate").replace("-", ".")
						+ "-" + bundle.getString("outDate").replace("-", "."));
			}
		} else if (requestCode == 1003 && resultCode == 1003) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				together = (PublishTogether) bundle.get("together");
			}
		}
	}

	/**
	 * 注册退出广播
	 */
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		String TAG_BACK_EVENT = "ScheduleExit";
		intentFilter.addAction(TAG_BACK_EVENT);
		// Any broadcast with the "ScheduleExit" action closes this page while the receiver is
		// registered.
		registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * 收到退出广播时关闭页面
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * 注销广播
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in onResume.
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * 计算字符串长度，用于显示字数
	 * 
	 * @param validateStr
	 * @return
	 */
	public int getChineseLength(String validateStr) {
		int valueLength = 0;
		// Every character adds one whether or not it matches the pattern, so the result equals the
		// string's length in chars.
		String chinese = "[Α-￥]";
		for (int i = 0; i < validateStr.length(); i++) {
			String temp = validateStr.substring(i, i + 1);
			if (temp.matches(chinese)) { // 中文字符的长度为1
				valueLength += 1;
			} else { // 其他字符长度也为1
				valueLength += 1;
			}
		}
		return valueLength;

	}

	// wheel滚轮实现友约人数
	private void getFriendsDialog() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflater.inflate(R.layout.dialog_age_layout, null);
		final WheelView wvDay = (WheelView) v.findViewById(R.id.wv_day);
		// 设置初始默认
		String[] months = new String[] { "1", "2", "3", "4", "5", "6", "7",
				"8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18",
				"19", "20", "不限" };
		// Index 0–19 maps to 1–20 people, and index 20 is "不限".
		wvDay.setViewAdapter(new DateArrayAdapter(this, months, 0));

		final WheelTwoColumnDialog dialog = new WheelTwoColumnDialog(this,
				R.style.Dialog_Fullscreen, v);
		dialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int dayIndex = wvDay.getCurrentItem();
				// For example, index 2 gives "3人". Index 20 shows "不限" without the unit, which the
				// Next path stores as "不限".
				String currentCount = dayIndex + 1 + "";
				if (dayIndex == 20) {
					currentCount = "不限";
				}
				tvTourCount.setText(currentCount + "人");
				if (dayIndex == 20) {
					tvTourCount.setText(currentCount);
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * 费用单选选择框
	 */
	private void getFeeTypeDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflater.inflate(R.layout.dialog_age_layout, null);
		final WheelView wvDay = (WheelView) v.findViewById(R.id.wv_day);
		// 设置初始默认
		final String[] months = new String[] { "免费", "线下AA", "我来买单", "你请客" };
		wvDay.setViewAdapter(new DateArrayAdapter(this, months, 0));

		final WheelTwoColumnDialog dialog = new WheelTwoColumnDialog(this,
				R.style.Dialog_Fullscreen, v);
		dialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int dayIndex = wvDay.getCurrentItem();
				// Writes the chosen option's label. "线下AA" is the value the rest of the screen
				// treats as the default.
				tvFeeType.setText(months[dayIndex]);
				dialog.dismiss();
			}
		});
	}

	/**
	 * 初始化为当前日期
	 */
	private void setDateTime() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	private void updateDateDisplay() {

		// 比较日期先后
		Calendar c = Calendar.getInstance();

		int cYear = c.get(Calendar.YEAR);
		int cMonth = c.get(Calendar.MONTH) + 1;
		int cDay = c.get(Calendar.DAY_OF_MONTH);
		try {
			simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			StringBuilder dateDialogB = new StringBuilder().append(mYear)
					.append("-")
					.append(((mMonth + 1) < 10) ? "0" + (mMonth + 1) : (mMonth + 1))
					.append("-")
					.append((mDay < 10) ? "0" + mDay : mDay);
			StringBuilder curDateStrB = new StringBuilder().append(cYear)
					.append("-")
					.append((cMonth < 10) ? "0" + cMonth : cMonth)
					.append("-")
					.append((cDay < 10) ? "0" + cDay : cDay);
			if ("".equals(dataIn)) {
				showMyToast("请先选择往返时间");
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateTimeDisplay() {
		if ("".equals(dataIn)) {
			showMyToast("请先选择出发日期");
			return;
		}
	}

	// the callback received when the user "sets" the Date in the
	// DatePickerDialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	// the callback received when the user "sets" the TimePickerDialog in the
	// dialog
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateTimeDisplay();
		}
	};

}
