/*
 * Shows the current user's collected activities in a pull-to-refresh list so one can be picked and
 * the person whose id came in the launching intent invited to it. findView, bindView and init run
 * in that order from onCreate; init wires the list and fires the first load. Loads keep only
 * movements whose status is "1", replace travelList in place and refresh the shared adapter. Row
 * taps keep at most one movement flagged "1", and the right button checks for a selection before
 * sending the invite, which closes the screen on success.
 */
package com.solvetra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvetra.R;
import com.solvetra.adapter.ChoseMovementListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.Movement;
import com.solvetra.result.BaseResult;
import com.solvetra.result.MovementListResult;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 选择活动
 *
 */
public class ChoseMovementActivity extends BaseActivity implements
        View.OnClickListener {

    private Button btnLeft;
    private Button btnInvite;
    private TextView tvTitle;
    /**
     * Backing list handed to ChoseMovementListAdapter; it is cleared and refilled in place rather
     * than replaced, so the adapter keeps seeing the same list, and each Movement's isSelected
     * flag ("1" or "0") carries the user's choice.
     */
    private List<Movement> travelList = null;
    private ChoseMovementListAdapter travelAdapter;
    private PullToRefreshListView lvMember;

    private String userId;
    /**
     * Number of rows held after the status filter; set after every successful load and read by
     * loadMore to size its next request.
     */
    private int offset = 0;
    /**
     * Page size, sent to the server as a string ("6").
     */
    private final int LIMIT_COUNT = 6;
    private LinearLayout layoutNoOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chose_collection);

        // findView must run first because bindView and init dereference the views it looks up.
        findView();
        bindView();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        btnLeft = null;
        btnInvite = null;
        tvTitle = null;
        travelAdapter = null;
        if (travelList != null) {
            travelList.clear();
            travelList = null;
        }
        lvMember = null;
        userId = null;
    }

    private void findView() {
        btnLeft = (Button) findViewById(R.id.btn_left);
        btnInvite = (Button) findViewById(R.id.btn_right);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        lvMember = (PullToRefreshListView) findViewById(R.id.lv_chose_liked_member);
        layoutNoOrder = (LinearLayout) findViewById(R.id.layout_no_order);
    }

    private void bindView() {
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);
        btnInvite.setOnClickListener(this);

        tvTitle.setVisibility(View.VISIBLE);
    }

    private void init() {
        // Id of the person to invite, read from the "id" extra and sent with the invite request.
        userId = getIntent().getStringExtra("id");

        btnLeft.setBackgroundResource(R.drawable.arrow_white_left);

        // Places the invite button at the parent's right edge, vertically centred and full height,
        // with a 10dp right margin converted to pixels by dip2px.
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(0, 0, Util.dip2px(this, 10), 0);
        btnInvite.setLayoutParams(lp);
        btnInvite.setTextColor(Color.parseColor("#ffffff"));
        btnInvite.setText("邀请");
        btnInvite.setVisibility(View.VISIBLE);

        tvTitle.setText("约Ta去旅行");

        travelList = new ArrayList<Movement>();
        travelAdapter = new ChoseMovementListAdapter(this, travelList);
        lvMember.setAdapter(travelAdapter);
        lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Subtracts one from the position to reach travelList, treating position 0 as a
                // row ahead of the data; tapping a row already flagged "1" clears it, so a second
                // tap deselects.
                if (travelList.get(position - 1).getIsSelected() != null
                        && travelList.get(position - 1).getIsSelected()
                                .equals("1")) {
                    travelList.get(position - 1).setIsSelected("0");
                } else {
                    // Every flag is reset before the tapped row is set, which keeps at most one
                    // movement selected, the rule invite and validate rely on.
                    for (Movement m : travelList) {
                        m.setIsSelected("0");
                    }
                    travelList.get(position - 1).setIsSelected("1");
                }
                travelAdapter.notifyDataSetChanged();
            }
        });

        lvMember.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void
                    onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label =
                        DateUtils.formatDateTime(getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull-down reloads the first page without the progress dialog; the pull
                // indicator itself shows activity.
                getCollection(false);
            }

            @Override
            public void
                    onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 更多

                loadMore();
            }

        });

        // The first load shows a progress dialog because the list is still empty.
        getCollection(true);
    }

    private void getCollection(boolean isShowDlg) {
        new BaseHttpAsyncTask<Void, Void, MovementListResult>(ChoseMovementActivity.this,
                isShowDlg) {

            @Override
            protected void onCompleteTask(MovementListResult result) {
                // onDestroy nulls travelList, so a response arriving after the screen is gone is
                // dropped here.
                if (travelList == null) {
                    return;
                }
                if (result.getCode() == 0) {
                    travelList.clear();
                    for(Movement m:result.getResults()){
                        // Only status "1" movements are kept, so fewer rows than requested can
                        // appear: if the server returns 6 and 2 have another status, 4 are shown.
                        if(m.getStatus().equals("1")){
                            travelList.add(m);
                        }
                    }
                    if(travelList.size()==0){
                        layoutNoOrder.setVisibility(View.VISIBLE);
                    } else {
                        layoutNoOrder.setVisibility(View.GONE);
                    }
                    // offset counts filtered rows, e.g. 4 in the case above, not the number the
                    // server sent.
                    offset = travelList.size();
                    travelAdapter.notifyDataSetChanged();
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
            protected MovementListResult run(Void... params) {
                // Sends the stored token, the page size as "6" and two fixed "1" arguments.
                return HttpRequestUtil.getInstance().getMyCollection(
                        readPreference("token"), LIMIT_COUNT + "", "1", "1");
            }

            @Override
            protected void finallyRun() {
                // Checked for null because the task can finish after onDestroy has cleared
                // lvMember; onRefreshComplete stops the pull indicator whether or not the load
                // worked.
                if (lvMember != null) {
                    lvMember.onRefreshComplete();
                }
            }

        }.execute();
    }

    private void loadMore() {
        new BaseHttpAsyncTask<Void, Void, MovementListResult>(
                ChoseMovementActivity.this, false) {

            @Override
            protected void onCompleteTask(MovementListResult result) {
                if (result.getCode() == 0) {
                    // The result replaces the whole list rather than being appended to it, with
                    // the same status filter and empty-state handling as getCollection.
                    travelList.clear();
                    for(Movement m:result.getResults()){
                        if(m.getStatus().equals("1")){
                            travelList.add(m);
                        }
                    }
                    if(travelList.size()==0){
                        layoutNoOrder.setVisibility(View.VISIBLE);
                    } else {
                        layoutNoOrder.setVisibility(View.GONE);
                    }
                    offset = travelList.size();
                    travelAdapter.notifyDataSetChanged();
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
            protected MovementListResult run(Void... params) {
                // Asks for offset plus one page: with 4 rows held it sends "10", so the reply
                // covers the rows already shown and the next page.
                return HttpRequestUtil.getInstance().getMyCollection(
                        readPreference("token"),
                        (offset + LIMIT_COUNT) + "", "1", "1");
            }

            @Override
            protected void finallyRun() {
                lvMember.onRefreshComplete();
            }

        }.execute();
    }

    private void invite() {
        new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true) {

            @Override
            protected void onCompleteTask(BaseResult result) {
                if (result.getCode() == 0) {
                    showToastMsg("邀请成功，快去聊聊约会细节吧！");
                    // On success the screen closes; on failure the server's message is shown, or a
                    // fixed one when it is empty.
                    finish();
                } else if (StringUtil.isEmpty(result.getMsg())) {
                    showToastMsg("邀请失败！");
                } else {
                    showToastMsg(result.getMsg());
                }
            }

            @Override
            protected BaseResult run(Void... params) {
                // Stays empty when nothing is selected; otherwise takes the first movement flagged
                // "1" and stops, which under the single-selection rule is the only one.
                String travelId = "";
                for (Movement m : travelList) {
                    if (!StringUtil.isEmpty(m.getIsSelected())
                            && m.getIsSelected().equals("1")) {
                        travelId += m.getId();
                        break;
                    }
                }
                return HttpRequestUtil.getInstance().travelInvite(
                        readPreference("token"), userId, travelId);
            }

            @Override
            protected void onError() {

            }

        }.execute();
    }

    private boolean validate() {
        // Returns true at the first movement flagged "1"; an empty list or no selection falls
        // through to the toast and returns false.
        for (Movement m : travelList) {
            if (!StringUtil.isEmpty(m.getIsSelected())
                    && m.getIsSelected().equals("1")) {
                return true;
            }
        }
        showToastMsg("请选择活动！");
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                // The invite request is only sent once a movement has been chosen.
                if (validate()) {
                    invite();
                }
                break;
            default:
                break;
        }
    }

}
