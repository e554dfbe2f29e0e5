/*
 * Creates or edits one passenger's name, id type and id number, and saves the result to the
 * server. init reads an optional passenger from the intent: when one is present the fields are
 * filled and the delete button is shown, otherwise the form starts empty. Save runs validateInput
 * and then savePassenger, whose background step sends the passenger's id, or an empty id for a new
 * passenger. On success the screen finishes with result code 1. It returns either a new Passenger
 * holding the server-assigned id, or the updated passed-in passenger together with its position.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.Passenger;
import com.solvetra.result.EditPassengerResult;
import com.solvetra.util.StringUtil;
import com.solvetra.view.ChoseIdTypePopupWindow;
import com.solvetra.view.DeleteConfirmDialog;

public class PassengerEditActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvTitle;
	private Button btnLeft;
	private RelativeLayout layoutEditIdType;
	private Button btnSave;
	private EditText etName;
	private EditText etId;
	private TextView tvIdType;
	private Button btnRight;

	/**
	 * Built only when saving without a position extra; its id comes from the server reply.
	 */
	private Passenger newPassenger;
	/**
	 * Passenger passed in by the caller, null when adding; it decides whether the delete button
	 * shows and which id the save request sends.
	 */
	private Passenger passenger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_passenger);
		findView();
		bindView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tvTitle = null;
		btnLeft = null;
		layoutEditIdType = null;
		btnSave = null;
		etName = null;
		etId = null;
		tvIdType = null;
		newPassenger = null;
		passenger = null;
	}

	private void findView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnRight = (Button) findViewById(R.id.btn_right);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		layoutEditIdType = (RelativeLayout) findViewById(R.id.layout_edit_id_type);
		btnSave = (Button) findViewById(R.id.btn_save);
		etName = (EditText) findViewById(R.id.et_passenger_name);
		etId = (EditText) findViewById(R.id.et_passenger_id);
		tvIdType = (TextView) findViewById(R.id.tv_type);
	}

	private void bindView() {
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		layoutEditIdType.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	private void init() {
		// Makes the right button wrap its content before it is labelled for deletion.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnRight.getLayoutParams();
		params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		btnRight.setText("删除");
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		tvTitle.setText("编辑旅客");
		Intent intent = getIntent();
		passenger = new Passenger();
		passenger = (Passenger) intent.getSerializableExtra("passenger");
		// A null extra means a new passenger is being added, so the fields start empty and the
		// delete button is not made visible here.
		if (passenger != null) {
			etName.setText(passenger.getName());
			etId.setText(passenger.getNo());
			tvIdType.setText(passenger.getIdType());
			btnRight.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 验证输入信息
	 */
	private boolean validateInput() {
		// The id type label still showing its placeholder text means no type was picked yet.
		if ("证件类型".equals(tvIdType.getText())) {
			showToastMsg("请选择证件类型！");
			return false;
		}
		if (StringUtil.isBlank(etName.getText().toString())) {
			showToastMsg("旅客姓名不能为空！");
			return false;
		}
		if (StringUtil.isBlank(etId.getText().toString())) {
			showToastMsg("身份证号码不能为空！");
			return false;
		}
		// The length check applies only to the 身份证 type: a 17-character number is rejected, while
		// other types accept any non-blank number.
		if ("身份证".equals(tvIdType.getText())
				&& etId.getText().length() < 18) {
			showToastMsg("身份证号码长度不能小于18位！");
			return false;
		}
		return true;
	}

	private void savePassenger() {
		new BaseHttpAsyncTask<Void, Void, EditPassengerResult>(this, true) {

			@Override
			protected void onCompleteTask(EditPassengerResult result) {
				// tvTitle is cleared in onDestroy, so a late reply is ignored instead of touching
				// released views.
				if (tvTitle == null)
					return;
				if (result.getCode() == 0) {
					newPassenger = new Passenger();
					newPassenger.setId(result.getId());
					newPassenger.setNo(StringUtil.filterEmoji(etId.getText()
							.toString()));
					newPassenger.setIdType(tvIdType.getText().toString());
					newPassenger.setName(StringUtil.filterEmoji(etName.getText()
							.toString()));

					// A missing position extra, read as -1, marks the add case; otherwise the
					// caller's passenger object is updated in place and sent back with the same
					// position as an int.
					if (getIntent().getIntExtra("position", -1) == -1) {
						Intent data = new Intent();
						data.putExtra("passenger", newPassenger);
						setResult(1, data);
					} else {
						passenger.setNo(StringUtil.filterEmoji(etId.getText().toString()));
						passenger.setIdType(tvIdType.getText().toString());
						passenger.setName(StringUtil.filterEmoji(etName.getText()
								.toString()));
						Intent data = new Intent();
						data.putExtra("passenger", passenger);
						data.putExtra("position", getIntent().getIntExtra(
								"position", -1));
						setResult(1, data);
					}
					finish();
				} else {
					if (StringUtil.isEmpty(result.getMsg())) {
						showToastMsg("获取推荐会员失败！");
					} else {
						showToastMsg(result.getMsg());
					}
				}
			}

			@Override
			protected void onError() {

			}

			@Override
			protected EditPassengerResult run(Void... params) {
				// An empty id is sent when adding, since there is no passed-in passenger to take
				// an id from.
				String passengerId="";
				if (passenger != null) {
					passengerId = passenger.getId();
				}
				return HttpRequestUtil.getInstance().editPassenger(
						readPreference("token"), passengerId,StringUtil.filterEmoji(etName.getText().toString()),
						tvIdType.getText().toString(), StringUtil.filterEmoji(etId.getText()
								.toString()));
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			// init makes btn_right visible only when a passenger was passed in; the dialog
			// receives that passenger's id.
			DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog(
					this, passenger.getId());
			deleteConfirmDialog.show();
			break;
		case R.id.btn_save:
			if (!validateInput()) {
				return;
			}
			savePassenger();
			break;
		case R.id.layout_edit_id_type:
			// The popup gets the tapped row's width and is shown against that row.
			ChoseIdTypePopupWindow popWindow = new ChoseIdTypePopupWindow(this,
					v.getWidth(), v);
			popWindow.showPopupWindow();
			break;
		}
	}
}
