/*
 * Shows a menu of partner types. Each of the four rows (hotel, driver, guide, other) opens its own
 * authentication activity, and the left button closes the menu.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.solvetra.R;

public class PartnerTypeSelectActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_type_select);
        bindView();
    }

    private void bindView(){
        findViewById(R.id.tv_left).setOnClickListener(this);
        findViewById(R.id.rl_hotel).setOnClickListener(this);
        findViewById(R.id.rl_driver).setOnClickListener(this);
        findViewById(R.id.rl_guide).setOnClickListener(this);
        findViewById(R.id.rl_other).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row starts its activity without finishing this one, so going back from an
        // authentication screen returns to this menu.
        switch (v.getId()){
            case R.id.rl_hotel:
                Intent intent = new Intent(PartnerTypeSelectActivity.this, HotelAuthActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_driver:
                Intent intent2 = new Intent(PartnerTypeSelectActivity.this, DriverAuthActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_guide:
                Intent intent3 = new Intent(PartnerTypeSelectActivity.this, GuiderAuthActivity.class);
                startActivity(intent3);
                break;
            case R.id.rl_other:
                Intent intent4 = new Intent(PartnerTypeSelectActivity.this, OtherAuthActivity.class);
                startActivity(intent4);
                break;
            case R.id.tv_left:
                finish();
                break;
        }
    }
}
