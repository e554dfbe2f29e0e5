/*
 * Shows the user's passengers loaded from the server and hands one chosen passenger back to the
 * screen that opened this one. On create it reads the caller's "position" extra, attaches an empty
 * list to the adapter, then fills that list from an async request that sends the stored token.
 * Tapping a row marks only that passenger as selected and returns it at once with result code 1.
 * The save button returns the selected passenger only if its id is not in the caller's "idList".
 * Results from child screens insert, replace or remove entries in the same list.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.adapter.PassengerChoseListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.Passenger;
import com.solvetra.result.PassengerListResult;
import com.solvetra.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PassengerListActivity extends BaseActivity implements
		View.OnClickListener {
	
	private Button btnLeft;
	private TextView tvTitle;
	private LinearLayout layoutAddPassenger; 
	private ListView lvPassengerList;
	private Button btnSave; 
	
	private PassengerChoseListAdapter passengerChoseListAdapter;
	private List<Passenger> passengerList;
	/**
	 * The caller's string extra, sent back unchanged with the chosen passenger so the caller knows
	 * which slot it fills.
	 */
	private String position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passenger_list);
		
		findView();
		bindView();
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		btnLeft = null;
		tvTitle = null;
		
		btnSave = null;
		layoutAddPassenger = null;
		if (passengerList != null){
			passengerList.clear();
			passengerList = null;
		}
		lvPassengerList = null; 
		passengerChoseListAdapter = null;
		
		position = null;
		
	}
	
	private void findView(){
		btnLeft = (Button) findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		layoutAddPassenger = (LinearLayout) findViewById(R.id.layout_add_passenger);
		lvPassengerList = (ListView) findViewById(R.id.lv_passenger_list);
		btnSave = (Button)findViewById(R.id.btn_save);
	}
	
	private void bindView(){
		btnLeft.setOnClickListener(this);
		layoutAddPassenger.setOnClickListener(this);
		btnSave.setOnClickListener(this); 
		
		lvPassengerList .setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clearing every flag first keeps at most one passenger marked "1". After this
				// loop the tapped row is always "0", so either branch below sets it to "1".
				for (Passenger passenger : passengerList) {
					passenger.setIsSelected("0");
				}
				if (StringUtil.isEmpty(passengerList.get(position).getIsSelected())){
					passengerList.get(position).setIsSelected("1");
				} else {
					if (passengerList.get(position).getIsSelected().equals("0")){
						passengerList.get(position).setIsSelected("1");
					}
				}

				passengerChoseListAdapter.notifyDataSetChanged();
				Intent intent = new Intent();
				intent.putExtra("passenger", (Serializable) passengerList.get(position));
				// Appending "" turns a missing extra into the text "null", whereas the save button
				// passes the raw value.
				intent.putExtra("position", PassengerListActivity.this.position + "");
				
				// Result code 1 with "passenger" and "position" extras is the same shape the save
				// button returns.
				setResult(1, intent);
				finish();
			}
		});
	}
	
	private void init(){
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		tvTitle.setText("旅客列表");
		// May be null when the caller sent no "position" extra.
		position = getIntent().getStringExtra("position");
		passengerList = new ArrayList<Passenger>();
		// The list is changed in place everywhere below, each time followed by
		// notifyDataSetChanged. That is how the adapter built on this instance picks up the
		// changes.
		passengerChoseListAdapter = new PassengerChoseListAdapter(this, passengerList);
		lvPassengerList.setAdapter(passengerChoseListAdapter);
		
		getPassengerList();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the add screen started from onClick. The new passenger goes to index 0, so
		// it appears first.
		if (requestCode == 1 && resultCode == 1){
			Passenger passenger = (Passenger) data.getSerializableExtra("passenger");
			passengerList.add(0, passenger);
			passengerChoseListAdapter.notifyDataSetChanged();
		}
		if (requestCode == 2){
			if (resultCode == 1){
				Passenger passenger = (Passenger) data.getSerializableExtra("passenger");
				// The default of -1 means a result without an index changes nothing.
				int position = data.getIntExtra("position", -1);
				if (position > -1){
					passengerList.set(position, passenger);
					passengerChoseListAdapter.notifyDataSetChanged();
				}
			}
			if (resultCode == 2){
				// For example, a returned index of 3 drops the fourth row. A missing index falls
				// back to -1 and is ignored.
				int position = data.getIntExtra("position", -1);
				if (position > -1){
					passengerList.remove(position);
					passengerChoseListAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	
	private void getPassengerList(){
		new BaseHttpAsyncTask<Void, Void, PassengerListResult>(this, true) {

			@Override
			protected void onCompleteTask(PassengerListResult result) {
				// tvTitle is nulled in onDestroy, so this check skips updating the list when the
				// request finishes after the screen has closed.
				if (tvTitle != null){
					if (result.getCode() == 0){
						// Clearing and then calling addAll replaces the contents without swapping
						// the list object the adapter holds.
						passengerList.clear();
						passengerList.addAll(result.getPassengerList()) ;
						passengerChoseListAdapter.notifyDataSetChanged();
					} else {
						if (StringUtil.isEmpty(result.getMsg())){
							showToastMsg("获取旅客列表失败！");
						} else {
							showToastMsg(result.getMsg());
						}
					}
				}
			}

			@Override
			protected PassengerListResult run(Void... params) {
				// The request is authorised with the token saved in preferences.
				return HttpRequestUtil.getInstance().getPassengerList(readPreference("token"));
			}

			@Override
			protected void onError() {
				
			}
			
		}.execute();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.layout_add_passenger:
			Intent intent = new Intent(this, PassengerEditActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_save:
			Intent intentResult = new Intent();
			Passenger mPassenger = null;
			// If several rows were marked "1", the last one in list order wins.
			for (Passenger passenger : passengerList) {
				if (passenger.getIsSelected() != null 
						&& passenger.getIsSelected().equals("1")) {
					mPassenger = passenger;
				}
			}
			
			if (mPassenger != null) {
				if (checkIsSelected(mPassenger)) {
					intentResult.putExtra("passenger", (Serializable) mPassenger);
					// Unlike a row tap, this passes position as-is, so a missing extra stays null.
					intentResult.putExtra("position", position);
					
					setResult(1, intentResult);
					finish();
				}
			} else {
				showToastMsg("请选择旅客！");
			}
		default:
			break;
		}
	}
	
	/**
	 * Returns false and shows a toast when the passenger's id matches any entry in the caller's
	 * "idList". For example, with ids ["a", "b"] and passenger id "b", the check returns false and
	 * the result is not sent. Null entries in the list are skipped.
	 */
	private boolean checkIsSelected(Passenger mPassenger){
		boolean re = true;
		List<String> idList = getIntent().getStringArrayListExtra("idList");
		for (int i = 0; i < idList.size(); i++) {
			if (idList.get(i) != null && idList.get(i).equals(mPassenger.getId())) {
				re = false;
				showToastMsg("该旅客已被添加，请选择其他旅客");
				break;
			}
		}
		return re;
	}
}
