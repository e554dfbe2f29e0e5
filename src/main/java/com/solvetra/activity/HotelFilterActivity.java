/*
 * Filter screen for a hotel search that collects a price range, a room-status choice and a set of
 * hotel levels, then returns them to the caller as a result. The range bar's thumb indices are
 * turned into price strings by toRealPrice. The radio group sets status, and the level checkboxes
 * keep levellist in step through their listeners. The "all" checkbox excludes the specific ones.
 * Confirm joins everything into "price", "status" and "level" extras. The right header action
 * resets the controls to the defaults.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.view.RangeBar;

import java.util.ArrayList;
import java.util.List;

public class HotelFilterActivity extends BaseActivity implements View.OnClickListener {

    private RangeBar seekBar;
    //实时房态
    private RadioButton rbStatusAll;
    private RadioButton rbStatusOnly;
    private RadioGroup rbGroup;

    private CheckBox cbTypeCheap;
    private CheckBox cbTypeAll;
    private CheckBox cbTypeThree;
    private CheckBox cbTypeFour;
    private CheckBox cbTypeFive;
    private CheckBox cbTypeYong;

    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private TextView tvConfirm;

    /**
     * The defaults are toRealPrice(0) and toRealPrice(4), the full range that reset also restores
     * with setThumbIndices(0, 4).
     */
    private String lowPrice = "0";
    private String highPrice = "不限";
    /**
     * "0" while the all-status button is checked, "1" for the other button; kept in step by the
     * radio group listener.
     */
    private String status = "0";
    /**
     * Labels of the checked level boxes, where "不限" stands for the "all" box. It is created in
     * initData, after the listeners that use it are registered, and they only run on later check
     * changes.
     */
    private List<String> levellist;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_filter);

        initView();
        bindView();
        initData();
    }

    private void initView() {

        seekBar = (RangeBar) findViewById(R.id.seek_bar);
        rbStatusAll = (RadioButton) findViewById(R.id.rb_status_all);
        rbStatusOnly = (RadioButton) findViewById(R.id.rb_status_only);
        rbGroup = (RadioGroup) findViewById(R.id.rg_status);

        cbTypeCheap = (CheckBox) findViewById(R.id.cb_type_cheap);
        cbTypeAll = (CheckBox) findViewById(R.id.cb_type_all);
        cbTypeFive = (CheckBox) findViewById(R.id.cb_type_five);
        cbTypeFour = (CheckBox) findViewById(R.id.cb_type_four);
        cbTypeThree = (CheckBox) findViewById(R.id.cb_type_three);
        cbTypeYong = (CheckBox) findViewById(R.id.cb_type_yong);

        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);

    }

    private void bindView() {
        seekBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
                // For example, thumbs at indices 1 and 3 give lowPrice "200" and highPrice "1000".
                lowPrice = toRealPrice(leftThumbIndex);
                highPrice = toRealPrice(rightThumbIndex);
            }
        });

        rbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Besides setting status, the two buttons swap text colours so the checked one
                // shows white.
                if (group.getCheckedRadioButtonId() == R.id.rb_status_all) {
                    rbStatusAll.setTextColor(getResources().getColor(R.color.white));
                    rbStatusOnly.setTextColor(getResources().getColor(R.color.dark_grey));
                    status = "0";
                } else {
                    rbStatusAll.setTextColor(getResources().getColor(R.color.dark_grey));
                    rbStatusOnly.setTextColor(getResources().getColor(R.color.white));
                    status = "1";
                }
            }
        });

        cbTypeAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // "All" is exclusive. Unchecking each specific box fires that box's own listener,
                // which removes its label, so the list ends up holding just the added "不限" (for
                // example ["三星级"] becomes ["不限"]).
                if (isChecked) {
                    cbTypeAll.setTextColor(getResources().getColor(R.color.white));
                    cbTypeFive.setChecked(false);
                    cbTypeFour.setChecked(false);
                    cbTypeThree.setChecked(false);
                    cbTypeCheap.setChecked(false);
                    cbTypeYong.setChecked(false);
                    levellist.add("不限");
                } else {
                    cbTypeAll.setTextColor(getResources().getColor(R.color.dark_grey));
                    // List.remove(Object) drops only the first matching entry.
                    levellist.remove("不限");
                }
            }
        });
        cbTypeYong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    cbTypeYong.setTextColor(getResources().getColor(R.color.white));
                    // Checking a specific level unchecks "all". If "all" was checked, its listener
                    // already removes one "不限", and the remove on the next line drops any further
                    // copy.
                    cbTypeAll.setChecked(false);
                    levellist.remove("不限");
                    levellist.add("客栈青旅");
                } else {
                    cbTypeYong.setTextColor(getResources().getColor(R.color.dark_grey));
                    levellist.remove("客栈青旅");
                }
            }
        });
        // Same pattern as the box above, each box tracking its own label. Unchecking removes only
        // that label and leaves "all" unchecked.
        cbTypeCheap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    cbTypeCheap.setTextColor(getResources().getColor(R.color.white));
                    cbTypeAll.setChecked(false);
                    levellist.remove("不限");
                    levellist.add("经济连锁");
                } else {
                    cbTypeCheap.setTextColor(getResources().getColor(R.color.dark_grey));
                    levellist.remove("经济连锁");
                }
            }
        });
        cbTypeThree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    cbTypeThree.setTextColor(getResources().getColor(R.color.white));
                    cbTypeAll.setChecked(false);
                    levellist.remove("不限");
                    levellist.add("三星级");
                } else {
                    cbTypeThree.setTextColor(getResources().getColor(R.color.dark_grey));
                    levellist.remove("三星级");
                }
            }
        });
        cbTypeFour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    cbTypeFour.setTextColor(getResources().getColor(R.color.white));
                    cbTypeAll.setChecked(false);
                    levellist.remove("不限");
                    levellist.add("四星级");
                } else {
                    cbTypeFour.setTextColor(getResources().getColor(R.color.dark_grey));
                    levellist.remove("四星级");
                }
            }
        });
        cbTypeFive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    cbTypeFive.setTextColor(getResources().getColor(R.color.white));
                    cbTypeAll.setChecked(false);
                    levellist.remove("不限");
                    levellist.add("五星级");
                } else {
                    cbTypeFive.setTextColor(getResources().getColor(R.color.dark_grey));
                    levellist.remove("五星级");
                }
            }
        });

        tvLeft.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    private void initData() {
        // The right header text acts as the clear button that calls reset.
        tvTitle.setText("筛选");
        tvRight.setText("清除");
        tvRight.setTextColor(getResources().getColor(R.color.text_orange));

        seekBar.setThumbImageNormal(R.drawable.icon_range_seek_bar);
        seekBar.setThumbImagePressed(R.drawable.icon_range_seek_bar);
        seekBar.setConnectingLineWeight(2);
        levellist = new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                Intent intent = new Intent();
                // The price extra is just the lower bound when the top is unlimited, otherwise
                // "low,high". For example, indices 1 and 2 give "200,500", while indices 1 and 4
                // give "200".
                if (highPrice.equals("不限")) {
                    intent.putExtra("price", lowPrice);
                } else {
                    intent.putExtra("price", lowPrice + "," + highPrice);
                }
                intent.putExtra("status", status);
                String level = "";
                // An empty selection is sent as "不限", so the joined string always has a leading
                // comma for substring(1) to drop.
                if (levellist.size() < 1) {
                    levellist.add("不限");
                }
                // ["三星级","四星级"] builds ",三星级,四星级", which becomes "三星级,四星级" after substring(1).
                for (String lv : levellist) {
                    level += "," + lv;
                }
                intent.putExtra("level", level.substring(1));
                // Result code 2 together with these extras is what the caller reads back in
                // onActivityResult.
                setResult(2, intent);
                finish();
                break;
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                reset();
                break;
        }
    }

    //把滑块的 index（0->4）换算成价格，4 表示不限
    private String toRealPrice(int index) {
        // Indices outside 0..4 fall through the switch and yield "0".
        String price = "0";
        switch (index) {
            case 0:
                price = "0";
                break;
            case 1:
                price = "200";
                break;
            case 2:
                price = "500";
                break;
            case 3:
                price = "1000";
                break;
            case 4:
                price = "不限";
                break;
        }
        return price;
    }

    private void reset() {
        // setChecked fires the listeners when the state changes. Checking the all-status button
        // sets status back to "0", and checking "all" unchecks the specific boxes and adds "不限",
        // as in its listener.
        rbStatusAll.setChecked(true);
        cbTypeAll.setChecked(true);
        cbTypeCheap.setChecked(false);
        cbTypeYong.setChecked(false);
        cbTypeThree.setChecked(false);
        cbTypeFour.setChecked(false);
        cbTypeFive.setChecked(false);
        // Moves the thumbs back to the full 0..4 span, the same range as the price defaults.
        seekBar.setThumbIndices(0, 4);
    }

}
