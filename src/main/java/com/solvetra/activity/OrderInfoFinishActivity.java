/*
 * Collects one saved passenger for each traveller slot, plus a contact name and phone, and submits
 * them against an existing order. onCreate looks up the views and wires the listeners, then init
 * reads the serialized order from the intent, fills the list with order.getCount() empty Passenger
 * placeholders and starts loading contacts. Tapping a slot opens PassengerListActivity with
 * request code 1 and the ids already chosen, and the returned passenger replaces that slot. The
 * commit button runs validate and then commitOrder. The background step of commitOrder joins the
 * passenger ids into the passengers field, and its completion step returns that string to the
 * caller. onDestroy nulls tvTitle, and both async callbacks check it so they do nothing once the
 * screen is gone.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.adapter.PassengerChosedListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.CommitOrderForm;
import com.solvetra.model.Contact;
import com.solvetra.model.Order;
import com.solvetra.model.Passenger;
import com.solvetra.result.ContactListResult;
import com.solvetra.result.OrderCommitResult;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderInfoFinishActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvTitle;
	private Button btnCommit;
	private EditText etName;
	private EditText etTel;
	private TextView tvChoseMan;
	/**
	 * 根据出行人数添加的旅客列表
	 */
	private ListView lvPassengers;

	private PassengerChosedListAdapter passengerAdapter;
	/**
	 * One entry per traveller slot; entries start as empty Passenger objects, are replaced from
	 * onActivityResult, and validate rejects any entry whose id is blank.
	 */
	private List<Passenger> passengerList;
	private Order order;

	// 缓存联系人列表
	private List<Contact> contactList;

	/**
	 * Comma-joined passenger ids, written by the background step of commitOrder and read by its
	 * completion step to return as the traveller extra.
	 */
	private String passengers = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info_finish);
		findView();
		bindView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		etName = null;
		etTel = null;
		tvTitle = null;
		lvPassengers = null;
		if (passengerList != null) {
			passengerList.clear();
			passengerList = null;
		}
		passengerAdapter = null;
		order = null;
	}

	private void findView() {
		btnCommit = (Button) findViewById(R.id.btn_commit);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		etName = (EditText) findViewById(R.id.et_contact_name);
		etTel = (EditText) findViewById(R.id.et_contact_tel);
		tvChoseMan = (TextView) findViewById(R.id.tv_chose_man);
		lvPassengers = (ListView) findViewById(R.id.lv_passengers);
	}

	private void bindView() {
		btnCommit.setOnClickListener(this);
		tvChoseMan.setOnClickListener(this);
		lvPassengers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(OrderInfoFinishActivity.this,
						PassengerListActivity.class);
				// The position is sent as a string; onActivityResult parses it back with
				// Integer.parseInt to find the slot to replace.
				intent.putExtra("position", "" + position);
				// Ids of the slots already filled, skipping null entries, so the picking screen
				// receives the ids already in use.
				ArrayList<String> idList = new ArrayList<String>();
				for(int i=0;i<passengerList.size();i++){
					if(passengerList.get(i)!=null){
						idList.add(passengerList.get(i).getId());
					}
				}
				intent.putStringArrayListExtra("idList", idList);
				// Request code 1 is matched in onActivityResult together with result code 1.
				startActivityForResult(intent, 1);
			}
		});
	}

	private void init() {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("信息完善");
		order = (Order) getIntent().getSerializableExtra("order");
		passengerList = new ArrayList<Passenger>();
		passengerAdapter = new PassengerChosedListAdapter(this, passengerList);
		lvPassengers.setAdapter(passengerAdapter);
		// order.getCount() is a numeric string; a count of 3 gives three blank slots, and the
		// adapter is notified and the list height recomputed only after all of them are added.
		for (int i = 0; i < Integer.parseInt(order.getCount()); i++) {
			passengerList.add(new Passenger());
		}
		passengerAdapter.notifyDataSetChanged();
		Util.setListViewHeightBasedOnChildren(lvPassengers);
		// Created before the request starts, since onCompleteTask clears and refills this same
		// list.
		contactList = new ArrayList<Contact>();
		getContactList();
	}

	private void getContactList() {
		new BaseHttpAsyncTask<Void, Void, ContactListResult>(this, true) {

			@Override
			protected void onCompleteTask(ContactListResult result) {
				// tvTitle is nulled in onDestroy, so a response that arrives after the screen
				// closed is dropped instead of touching released views.
				if (tvTitle == null)
					return;
				if (result.getCode() == 0) {
					contactList.clear();
					contactList.addAll(result.getContactList());
					// Only the first contact is used, to prefill the name and phone fields; the
					// user can replace them through tv_chose_man.
					if (contactList != null && contactList.size() > 0) {
						Contact ctemp = contactList.get(0);
						etName.setText(ctemp.getName());
						etTel.setText(ctemp.getPhone());
					}
				} else {
					if (StringUtil.isEmpty(result.getMsg())) {
						showToastMsg("获取联系人列表失败！");
					} else {
						showToastMsg(result.getMsg());
					}
				}
			}

			@Override
			protected void onError() {

			}

			@Override
			protected ContactListResult run(Void... params) {
				return HttpRequestUtil.getInstance().getContactList(
						readPreference("token"), "1");
			}
		}.execute();
	}

	private void commitOrder() {
		new BaseHttpAsyncTask<Void, Void, OrderCommitResult>(this, true) {

			@Override
			protected void onCompleteTask(OrderCommitResult result) {
				if (tvTitle == null)
					return;
				if (result.getCode() == 0) {
					showToastMsg("订单信息完善成功！");
					// Echoes back the position this screen was started with, or -1 if none,
					// together with the joined ids, under result code 1.
					int position = getIntent().getIntExtra("position", -1);
					Intent intent = new Intent();
					intent.putExtra("position", position);
					intent.putExtra("traveller", passengers);
					setResult(1, intent);
					finish();
				} else {
					if (StringUtil.isEmpty(result.getMsg())) {
						showToastMsg("信息完善失败！");
					} else {
						showToastMsg(result.getMsg());
					}
				}

			}

			@Override
			protected void onError() {

			}

			@Override
			protected OrderCommitResult run(Void... params) {
				// Copies the form into the order before building the request, passing name and
				// phone through filterEmoji so the order and the form carry the same values.
				order.setPassengerList(passengerList);
				order.setContactName(StringUtil.filterEmoji(etName.getText().toString()));
				order.setContactTel(StringUtil.filterEmoji(etTel.getText().toString()));
				CommitOrderForm co = new CommitOrderForm();
				co.setContactName(order.getContactName());
				co.setContactTel(order.getContactTel());
				co.setOrderId(order.getOrderId());
				co.settoken(readPreference("token"));
				// The trailing comma is cut after the loop: ids 12 and 34 build 12,34, which is
				// trimmed to 12,34.
				passengers = "";
				for (Passenger p : order.getPassengerList()) {
					passengers += p.getId() + ",";
				}
				passengers = passengers.substring(0, passengers.length() - 1);
				co.setPassengers(passengers);
				return HttpRequestUtil.getInstance().commitTraveller(co);
			}
		}.execute();
	}

	/**
	 * 验证输入信息
	 */
	private boolean validate() {
		Passenger temp = null;
		for (Iterator<Passenger> iterator = passengerList.iterator(); iterator
				.hasNext();) {
			temp = iterator.next();
			// Any slot still holding a placeholder with a blank id stops validation before the
			// contact fields are checked.
			if (StringUtil.isBlank(temp.getId())) {
				showToastMsg("请补充完整旅客信息");
				return false;
			}
		}
		if (StringUtil.isBlank(etName.getText().toString())) {
			showToastMsg("请输入联系人姓名");
			return false;
		}
		if (StringUtil.isBlank(etTel.getText().toString())) {
			showToastMsg("请输入联系人电话");
			return false;
		}
		// The format check runs only after the blank check, so an empty phone gets the
		// missing-phone message instead.
		if (!StringUtil.isPhoneNumber(etTel.getText().toString())) {
			showToastMsg("联系人手机号码格式不正确");
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from PassengerListActivity carries a serialized passenger and the slot
		// position as a string.
		if (requestCode == 1 && resultCode == 1) {
			Passenger passenger = (Passenger) data
					.getSerializableExtra("passenger");
			int position = Integer.parseInt(data.getStringExtra("position"));
			passengerList.set(position, passenger);
			passengerAdapter.notifyDataSetChanged();
		}
		// Request code 3 comes from ContactListActivity; the chosen contact overwrites both
		// contact fields.
		if (requestCode == 3 && resultCode == 1) {
			Contact contact = (Contact) data.getSerializableExtra("contact");
			etName.setText(contact.getName());
			etTel.setText(contact.getPhone());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_commit:
			// Nothing is sent unless every check passes; validate shows its own toast on failure.
			if (validate()) {
				commitOrder();
			}
			break;
		case R.id.tv_chose_man:
			Intent intent = new Intent(this, ContactListActivity.class);
			startActivityForResult(intent, 3);
			break;
		}
	}
}
