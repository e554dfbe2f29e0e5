/*
 * Hosts one LocalFragment in fl_container of activity_local, replacing whatever is there;
 * commitAllowingStateLoss lets the commit go ahead even after state has been saved.
 */
package com.solvetra.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solvetra.R;

public class LocalActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local);
        LocalFragment fragment=new LocalFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commitAllowingStateLoss();
    }
}
