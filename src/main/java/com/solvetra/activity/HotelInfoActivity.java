/*
 * Fetches the food and lodging entries of one activity, whose id comes from the launching intent,
 * and shows them as a list of MovementDay rows. onCreate runs findView, bindView and init in
 * order, and init attaches the adapter to an empty mList before starting the request. A successful
 * reply replaces the list contents and refreshes the adapter; a failed one shows the server's
 * message or a fixed one.
 */
package com.solvetra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.adapter.MovementDayListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.MovementDay;
import com.solvetra.result.TravelDayResult;
import com.solvetra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 美食住宿
 *
 */
public class HotelInfoActivity extends BaseActivity implements
        View.OnClickListener {

    private Button btnLeft;
    private TextView tvTitle;
    private ListView lvDay;

    private MovementDayListAdapter adapter;
    /**
     * Id from the "id" extra; it is the only argument to getHotelInfoList.
     */
    private String id;
    private List<MovementDay> mList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hotel_info);

        // findView has to run first, since bindView and init use the views it looks up.
        findView();
        bindView();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        btnLeft = null;
        tvTitle = null;
        lvDay = null;
        adapter = null;
        if (mList != null) {
            mList.clear();
            mList = null;
        }
        id = null;
    }

    private void bindView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);

        btnLeft.setOnClickListener(this);
    }

    private void findView() {
        btnLeft = (Button) findViewById(R.id.btn_left);
        lvDay = (ListView) findViewById(R.id.lv_movement_summary_day);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    private void init() {
        btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
        tvTitle.setText("美食住宿");
        
        id = getIntent().getStringExtra("id");

        mList = new ArrayList<MovementDay>();
        adapter = new MovementDayListAdapter(HotelInfoActivity.this, mList);
        lvDay.setAdapter(adapter);
        getMovementDayList();
    }
    
    /**
     * 获取衣食住行列表
     */
    private void getMovementDayList() {
        new BaseHttpAsyncTask<Void, Void, TravelDayResult>(HotelInfoActivity.this,
                true) {

            @Override
            protected void onCompleteTask(TravelDayResult result) {
                // tvTitle is nulled in onDestroy, so this check drops a reply that arrives after
                // the screen has closed.
                if(tvTitle!=null){
                    if (result.getCode() == 0) {
                        mList.clear();
                        // A null day list is treated as empty: the list is still cleared and the
                        // adapter refreshed, leaving no rows.
                        if(result.getMovementDayList()!=null){
                            mList.addAll(result.getMovementDayList());
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        if (StringUtil.isEmpty(result.getMsg())) {
                            showToastMsg("获取衣食住行失败！");
                        } else {
                            showToastMsg(result.getMsg());
                        }
                    }
                }
            }

            @Override
            protected void onError() {
                
            }

            @Override
            protected TravelDayResult run(Void... params) {
                // A null id, when the extra was missing, is passed through unchanged.
                return HttpRequestUtil.getInstance().getHotelInfoList(id);
            }

        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left:
            finish();
            break;
        default:
            break;
        }
    }

}
