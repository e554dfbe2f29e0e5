/*
 * Shows a travel-city picker with two tabs, inland and foreign, both fed by the TravelCityCategory
 * passed in the intent under EXTRA_KEY_CITY. onCreate reads that category before opening the
 * inland tab, because changeFragment reads from it. Each tab tap switches which indicator is
 * visible and replaces the content of fl_container with a new CitysFragment built from that tab's
 * list. The right icon closes the screen.
 */
package com.solvetra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solvetra.R;
import com.solvetra.model.TravelCity;
import com.solvetra.model.TravelCityCategory;
import com.solvetra.util.SystemUiUtil;

import java.util.ArrayList;

public class AllTravelCityActivity extends BaseFragmentActivity implements View.OnClickListener{

    public static final String EXTRA_KEY_CITY = "extra_key";
    private TravelCityCategory mTravelCityCategory;
    private View indicate_first, indicate_second;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_travel_city);
        // The caller must pass a TravelCityCategory here; if the extra is missing this is null and
        // the first changeFragment call throws.
        mTravelCityCategory = (TravelCityCategory) getIntent().getSerializableExtra(EXTRA_KEY_CITY);


        bindView();
        changeFragment("inland");

        SystemUiUtil.setStatusBarColor(this, Color.WHITE);
    }

    private void bindView(){
        findViewById(R.id.iv_right).setBackgroundResource(R.drawable.delete_tag);
        indicate_first = findViewById(R.id.indicate_first);
        indicate_second = findViewById(R.id.indicate_second);
        findViewById(R.id.ll_inland).setOnClickListener(this);
        findViewById(R.id.ll_foreign).setOnClickListener(this);
        findViewById(R.id.iv_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_right:
                finish();
                break;
            case R.id.ll_inland:
                indicate_second.setVisibility(View.INVISIBLE);
                indicate_first.setVisibility(View.VISIBLE);
                changeFragment("inland");
                break;
            case R.id.ll_foreign:
                indicate_second.setVisibility(View.VISIBLE);
                indicate_first.setVisibility(View.INVISIBLE);
                changeFragment("foreign");
                break;
        }
    }

    /**
     * Any type other than "inland", such as "foreign", selects the foreign list.
     */
    private void changeFragment(String type){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ArrayList<TravelCity> citys;
        if (type.equals("inland")){
            citys = mTravelCityCategory.getInland();
        }else{
            citys = mTravelCityCategory.getForeign();
        }

        // A null list from the category becomes an empty one, so the fragment is never given null.
        if(citys == null) {
            citys = new ArrayList<>();
        }
        Fragment f = CitysFragment.getInstance(citys);
        // replace removes the previous tab's fragment from the container, so every tap builds a
        // fresh fragment instead of reusing one.
        transaction.replace(R.id.fl_container,f);
        // This commits even if the activity state has already been saved, at the risk of losing
        // the swap on restore.
        transaction.commitAllowingStateLoss();
    }
}
