/*
 * Lets the user edit a group's introduction, capped at 140 characters, and saves it to the server.
 * The text starts from the "groupIntroduce" preference. A TextWatcher keeps a live count and sets
 * isMinus when the text is over the cap, and the save button checks that flag before calling
 * updateGroupInfo. Leaving by back or the left button first asks whether to save. On success the
 * group name and introduction are written back to preferences and result code 1 is returned before
 * closing.
 */
package com.solvetra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.result.BaseResult;
import com.solvetra.util.AppDialogHelper;
import com.solvetra.util.StringUtil;

public class EditGroupIntroduceActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView tvLeft;
	private TextView tvTitle;
	private TextView tvRight;
	private EditText etGroupIntroduce;
	private TextView tvGroupIntroduceCount;// 群介绍字数
	/**
	 * Set by afterTextChanged on every edit: true only while the text exceeds 140 characters, and
	 * it blocks saving in onClick.
	 */
	private boolean isMinus;// 标记字数是否超限
	private boolean isNull = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_groupintroduce);
		findView();
		bindView();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tvLeft = null;
		tvTitle = null;
		tvRight = null;
	}

	private void findView() {
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvRight = (TextView) findViewById(R.id.tv_right);
		etGroupIntroduce = (EditText) findViewById(R.id.et_groupintroduce);
		tvGroupIntroduceCount = (TextView) findViewById(R.id.tv_groupintroducecount);
	}

	private void bindView() {
		tvLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		tvRight.setVisibility(View.VISIBLE);
		tvLeft.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		etGroupIntroduce.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This runs before afterTextChanged, so this plain "n/140" text stays unless the
				// over-limit branch replaces it.
				tvGroupIntroduceCount.setText(getChineseLength(s.toString())
						+ "/140");
			}

			@Override
			public void afterTextChanged(Editable s) {
				int i = getChineseLength("" + s.toString());
				// Reset on every change so that deleting back down to 140 or fewer characters
				// re-enables saving.
				isMinus = false;
				if (i > 140) {
					// Shows the overflow as a negative count, e.g. 145 characters give "-5/140".
					// The span ends at length minus 4, so only "-5" before "/140" turns orange.
					SpannableStringBuilder style = new SpannableStringBuilder(
							140 - i + "/140");
					style.setSpan(new ForegroundColorSpan(Color
							.parseColor("#ff8000")), 0,
							style.length() - 4,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvGroupIntroduceCount.setText(style);
					isMinus = true;
				}
			}
		});
	}

	private void initView() {
		String groupIntroduce = readPreference("groupIntroduce");
		etGroupIntroduce.setText(groupIntroduce);
		tvTitle.setText("群介绍");
		tvRight.setText("保存");
		tvRight.setTextColor(getResources().getColor(R.color.save_groupinfo));
	}

	@Override
	public void onBackPressed() {
		// Confirming goes through onClick(tvRight), so the same limit check and save path apply.
		// Cancelling closes without saving.
		AppDialogHelper.showNormalDialog(EditGroupIntroduceActivity.this,
				"是否保存已填信息？", "取消", "确定",
				new AppDialogHelper.DialogOperCallback() {
					@Override
					public void onDialogConfirmClick() {
						onClick(tvRight);
					}

					@Override
					public void onDialogCancelClick() {
						super.onDialogCancelClick();
						finish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			this.onBackPressed();
			break;
		case R.id.tv_right:
			// Over-limit text is never sent; the user only sees a toast.
			if (isMinus) {
				showMyToast("字数超限");
			} else {
				String token = readPreference("token");
				String groupId = getIntent().getStringExtra("groupId");
				String groupIntroduce = etGroupIntroduce.getText().toString();
				// The group name is not editable here; the stored one is resent along with the new
				// introduction.
				String groupName = readPreference("groupName");
				// Text that StringUtil.isBlank accepts is sent as an empty string, which also
				// selects the no-toast branch on success.
				if (StringUtil.isBlank(groupIntroduce)) {
					groupIntroduce = "";
				}
				updateGroupInfo(token, groupId, groupName, groupIntroduce);
			}
			break;
		default:
			break;
		}
	}

	private void updateGroupInfo(final String token, final String groupId,
			final String groupName, final String groupIntroduce) {
		new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true) {
			@Override
			protected BaseResult run(Void... params) {
				return HttpRequestUtil.getInstance().editGroupDetail(token,
						groupId, groupName, groupIntroduce);
			}

			@Override
			protected void onCompleteTask(BaseResult result) {
				// Both success branches store the same values, return result 1 and finish; an
				// empty introduction only skips the success toast.
				if (result.getCode() == 0) {
					if (groupIntroduce.equals("")) {
						writePreference("groupName", groupName);
						writePreference("groupIntroduce", groupIntroduce);
						setResult(1);
						finish();
					} else {
						showMyToast("修改成功");
						writePreference("groupName", groupName);
						writePreference("groupIntroduce", groupIntroduce);
						setResult(1);
						finish();
					}
				} else {
					// Falls back to a fixed failure message when the server gives none.
					if (StringUtil.isBlank(result.getMsg())) {
						showMyToast("修改信息失败");
					} else {
						showMyToast(result.getMsg());
					}
				}
			}
		}.execute();
	}

	/**
	 * 获得字符串的字符个数，汉字与其他字符都按1个字符计算
	 * 
	 * @param validateStr
	 *            : String
	 * @return int
	 * */
	public int getChineseLength(String validateStr) {
		// Both branches add one, so the count equals validateStr.length() in UTF-16 units whatever
		// the regex matches, and an empty string gives 0.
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
}
