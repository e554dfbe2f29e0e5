/*
 * Collects the headcount, the remark and the lucky-money deduction for the MovementDetail passed
 * in the "detail" extra, builds an Order from it and hands that order to OrderCommitActivity. The
 * text in tvCount2 is the only record of the count: the plus and minus buttons read it,
 * countAmount writes it, and validate and commitOrder read it again. bonusAmount starts at 0 and
 * is set only when getRedPackage gets a successful reply, so until then any positive deduction
 * fails validation. Confirming runs validate, which sets the order's lucky money, before
 * commitOrder fills in the count, amount and remark.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.MovementDetail;
import com.solvetra.model.Order;
import com.solvetra.result.MoneyResult;
import com.solvetra.util.StringUtil;

public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener{
	
	//相关视图定义
	private Button btnLeft ; 
	private TextView tvTitle;//头部标题视图
	private TextView tvPrice;//单价
	private Button btnMinus,btnAdd;//人数减1&加1
	private TextView tvCount2;//人数
	private EditText etRemark;//备注
	private TextView tvTotalAmount;//总计金额
	private TextView tvConfirm;//下一步
	private MovementDetail detail ;
	private Order order ; 
	private TextView tvBonusAmount;//可用红包总额；
	private EditText etConsumeBonus;//消耗的红包金额
	private double bonusAmount;//可用红包数值；
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order_confirm);
		//组件初始化
		this.findView();
		this.bindView();
		this.init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		btnMinus = null;
		btnAdd = null;
		tvCount2 = null;
		tvTotalAmount = null;
		tvConfirm = null;
		tvTitle = null;
		btnLeft = null ; 
		detail = null ;
		order = null ;
	}
	
	//相关组件初始化
	private void findView() {
		btnLeft = (Button) this.findViewById(R.id.btn_left);
		tvTitle = (TextView) this.findViewById(R.id.tv_title);
		tvPrice = (TextView)this.findViewById(R.id.tv_travel_price);
		btnMinus = (Button)this.findViewById(R.id.btn_count_minus);
		btnAdd = (Button)this.findViewById(R.id.btn_count_add);
		tvCount2 = (TextView)this.findViewById(R.id.tv_people_count2);
		etRemark = (EditText)this.findViewById(R.id.et_remark);
		tvTotalAmount = (TextView)this.findViewById(R.id.tv_total_amount);
		tvConfirm = (TextView)this.findViewById(R.id.tv_confirm);
		tvBonusAmount = (TextView)this.findViewById(R.id.tv_bonus_amount);
		etConsumeBonus = (EditText)this.findViewById(R.id.et_consume_bonus);
		
	}
	
	//相关组件交互事件绑定
	private void bindView() {
		btnLeft.setOnClickListener(this);
		btnMinus.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		
		//限制红包金额输入格式：最多两位小数，不以多余的0开头
		etConsumeBonus.addTextChangedListener(new TextWatcher(){
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Trims the input to two decimals: for "12.345" the dot is at index 2 and 6-1-2 =
                // 3 exceeds 2, so the text becomes "12.34". setText fires this watcher again with
                // the shorter text, which then passes.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString()
                                .subSequence(0,
                                        s.toString().indexOf(".") + 3);
                        etConsumeBonus.setText(s);
                        etConsumeBonus.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor placed after it.
                if(s.toString().trim().substring(0).equals(".")){            
                    s = "0" + s;
                    etConsumeBonus.setText(s);
                    etConsumeBonus.setSelection(2);
                }
 
                // A leading 0 that is not followed by a dot is cut back to "0", so "05" becomes
                // "0", while "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if(!s.toString().substring(1, 2).equals(".")){
                        etConsumeBonus.setText(s.subSequence(0, 1));
                        etConsumeBonus.setSelection(1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
	}
	
	//相关控件的值初始化
	private void init() {
		// The balance request starts before detail is read; its reply handler uses detail's price
		// to prefill the deduction.
		getRedPackage();
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		btnLeft.setBackgroundResource(R.drawable.arrow_left_grey);
		tvTitle.setText("信息填写");
		detail = (MovementDetail)this.getIntent().getSerializableExtra("detail");
		// The order copies the display fields that OrderCommitActivity later shows; the count,
		// amount, remark and lucky money are added only on confirm.
		order = new Order();
		order.setJoinEndDate(detail.getJoinEndDate());
		order.setTravelName(detail.getShortTitle());
		order.setOriginCity("杭州出发");
		order.setPrice(detail.getPrice());
		order.setTravelId(detail.getId());
		order.setTheme(detail.getTheme());
		order.setTag(detail.getTag());
		order.setAreaTag(detail.getCity());
		order.setStartDate(detail.getStartDate());
		order.setEndDate(detail.getEndDate());
		order.setDuration(detail.getDuration());
		order.setFeeInfo(detail.getFee());
		order.setFrom(detail.getFrom());
		order.setTo(detail.getTo());
		order.setStartWeekDate(detail.getStartWeekDate());
			
		tvPrice.setText("¥"+detail.getPrice());//单价
		tvCount2.setText("1");//默认人数为1
		// Starts at one person, so the first total equals the unit price.
		countAmount(1);
	}
	
	/**
	 * @param count 订购人数
	 */
	private void countAmount(int count){
		tvCount2.setText(""+count);
		// The total is the count times the unit price, printed as a double: 3 people at "99.5"
		// show "¥298.5", and 2 people at "100" show "¥200.0".
		tvTotalAmount.setText("¥"+count*Double.parseDouble(detail.getPrice()));//计算总金额（人数*单价）
		
	}
	
	private void commitOrder(){
		order.setCount(tvCount2.getText().toString());
		// The amount is recomputed from the price and the shown count, so "99.5" and "2" give
		// "199.0"; validate has already set the lucky money on the order.
		order.setAmount(Double.parseDouble(detail.getPrice())*Double.parseDouble(tvCount2.getText().toString())+"");
		order.setRemark(etRemark.getText().toString());
		Intent intent = new Intent(OrderConfirmActivity.this,OrderCommitActivity.class);
		intent.putExtra("order",order);
		// Request code 2 is the one that onActivityResult checks.
		startActivityForResult(intent, 2);
	}
	
	/**
	 * 判断红包金额是否合理
	 * @return 金额合理时返回true
	 */
	private boolean validate(){
		// An empty deduction means none: the lucky money is set to "0" and the input counts as
		// valid.
		if("".equals(etConsumeBonus.getText().toString()))
			order.setLuckyoney("0");
		else{
			try{
				// Zero is allowed, but any other value below 0.01 is rejected, including negatives
				// such as -5.
				if(Double.parseDouble(etConsumeBonus.getText().toString())<0.01&&Double.parseDouble(etConsumeBonus.getText().toString())!=0)
				{
					showToastMsg("抵用金额不能小于0.01元");
					return false;
				}
				// The cap is the full order total for the current count, so 2 people at 50 allow a
				// deduction of up to 100.
				if(Double.parseDouble(etConsumeBonus.getText().toString()) > Double.parseDouble(detail.getPrice())*Double.parseDouble(tvCount2.getText().toString()))
				{
					showToastMsg("抵用金额不能大于订单金额");
					return false;
				}
				// Checked after the total cap; with a balance of 30, a deduction of 30 passes and
				// 30.01 fails.
				if(!(Double.parseDouble(etConsumeBonus.getText().toString()) <= bonusAmount))
				{
					showToastMsg("抵用金额不能大于红包余额");
					return false;
				}
				order.setLuckyoney(etConsumeBonus.getText().toString());
			}catch(Exception e){
				// Deduction text that does not parse as a number ends up here, as does a price or
				// count that does not parse.
				showToastMsg("请输入合法的抵用金额");
				return false;
			}
		}
		return true;
		
	}
	/**
	 * 获取用户红包金额
	 */
	public void getRedPackage(){
		new BaseHttpAsyncTask<Void,Void,MoneyResult>(this,true) {
			@Override
			protected MoneyResult run(Void... params) {
				return HttpRequestUtil.getInstance().getLuckyMoney(OrderConfirmActivity.this.readPreference("token"));
			}

			@Override
			protected void onCompleteTask(MoneyResult result) {
				// onDestroy clears btnLeft, so a reply that arrives after the screen is gone is
				// dropped.
				if(btnLeft==null){
					return ;
				}
				if (result.getCode() == 0) {
					bonusAmount = Double.parseDouble(result.getMoney().getMoney());
					tvBonusAmount.setText("¥"+bonusAmount);
					// Prefills the deduction with the balance, capped at one unit price, as a
					// double string: a balance of 80 with a price of 50 gives "50.0".
					if(bonusAmount<=Double.parseDouble(detail.getPrice()))
					{
						etConsumeBonus.setText(""+bonusAmount);
					}
					else
					{
						etConsumeBonus.setText(""+Double.parseDouble(detail.getPrice()));
					}
				} else {
					if(StringUtil.isEmpty(result.getMsg())){
						OrderConfirmActivity.this.showToastMsg("获取红包金额失败！");
					}else{
						OrderConfirmActivity.this.showToastMsg(result.getMsg());
					}
				}
			}

			@Override
			protected void onError() {
			}
		}.execute();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OrderCommitActivity sets result 1 after a successful commit, so this screen closes
        // behind it.
        if(requestCode==2&&resultCode==1){
        	OrderConfirmActivity.this.finish();
        }
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_count_minus://人数减1
			int count = Integer.parseInt(tvCount2.getText().toString());
			if(count>1){
				count--;
				countAmount(count);
			}
			// Checked even when no decrement happened, so the minus button stays grey at one
			// person.
			if(count==1){
				btnMinus.setBackgroundResource(R.drawable.icon_minus_grey);
			}
			// Each count change resets the deduction to the smaller of the balance and the new
			// total, replacing whatever the user typed.
			if(bonusAmount<=count*Double.parseDouble(detail.getPrice()))
			{
				etConsumeBonus.setText(""+bonusAmount);
			}
			else
			{
				etConsumeBonus.setText(""+count*Double.parseDouble(detail.getPrice()));
			}
			break;
		case R.id.btn_count_add://人数加1
			btnMinus.setBackgroundResource(R.drawable.icon_minus);
			count = Integer.parseInt(tvCount2.getText().toString());
			count++;
			countAmount(count);
			// Same reset as for the minus button: with a balance of 80 and a price of 50, going
			// from 1 to 2 people sets "80.0".
			if(bonusAmount<=count*Double.parseDouble(detail.getPrice()))
			{
				etConsumeBonus.setText(""+bonusAmount);
			}
			else
			{
				etConsumeBonus.setText(""+count*Double.parseDouble(detail.getPrice()));
			}
			break;
		case R.id.tv_confirm://提交订单
			// Only a valid deduction reaches commitOrder, and validate must run first because it
			// sets the order's lucky money.
			if(validate())
			{
				commitOrder();
			}
			break;
		default:
			break;
		}
	}
}
