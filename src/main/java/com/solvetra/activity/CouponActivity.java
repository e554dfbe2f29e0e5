/*
 * Shows the user's coupons in a RecyclerView, with pull-to-refresh and loading of more pages when
 * the list is scrolled to its end. onCreate must call initView, bindView and then initData,
 * because initData creates the manager and adapter that the scroll listener reads, and then
 * requests page 1. The page number and couponInfoList are shared by the listeners and by
 * getCoupons' completion callback. Each successful response is appended to the list, which is
 * cleared first during a refresh. The coupon count is saved to preferences and announced on the UI
 * bus.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.adapter.CouponAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.CouponInfo;
import com.solvetra.result.CouponListResult;
import com.solvetra.util.BusProvider;
import com.solvetra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:优惠券界面
 */

public class CouponActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvRule;
    private TextView tvLeft;
    private TextView tvTitle;


    /**
     * Created in initData; onScrolled reads it for the last visible position.
     */
    private LinearLayoutManager manager;
    /**
     * Updated on every scroll and compared with the adapter's item count once scrolling stops.
     */
    private int lastVisibleItem=0;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CouponAdapter adapter;
    /**
     * One-based page number read by the request when it runs. It is raised before a load-more and
     * lowered again if that load-more fails.
     */
    private int page=1;//第几页
    /**
     * Page size sent to the server, and also used to guess whether another page exists.
     */
    private final int  PAGE_COUNT=10;//每页加载的数据
    /**
     * The adapter receives this same list, so changing it and calling notifyDataSetChanged updates
     * the view.
     */
    private List<CouponInfo> couponInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        initView();
        bindView();
        initData();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        tvRule = (TextView) findViewById(R.id.tv_rule);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvTitle= (TextView) findViewById(R.id.tv_title);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
    }

    private void bindView() {
        tvRule.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restart at page 1. The old items are removed only when the response arrives,
                // while refreshing is still true.
                page =1;
                getCoupons(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Load more only when scrolling has stopped with the last item visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 ==adapter.getItemCount())  {
                    // If the list holds exactly page × 10 items, the last page was full and
                    // another may exist. For example, 20 items on page 2 moves to page 3, while 17
                    // items requests nothing.
                    if(couponInfoList.size()==PAGE_COUNT*page){
                        page++;
                        getCoupons(true);
                    }
                }

            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                lastVisibleItem=manager.findLastVisibleItemPosition();
            }
        });
    }

    private void initData() {
        tvTitle.setText("优惠券");
        couponInfoList=new ArrayList<CouponInfo>();
        manager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new CouponAdapter(couponInfoList);
        recyclerView.setAdapter(adapter);
        getCoupons(true);
    }

    /**
     * 获取优惠券
     * */
   private void getCoupons(boolean isShow){
        new BaseHttpAsyncTask<Void, Void, CouponListResult>(this,isShow) {
            @Override
            protected void onCompleteTask(CouponListResult result) {
                if(result.getCode()== 0){
                    if(tvLeft!=null){
                        // During a pull-to-refresh the old items are dropped before the new page
                        // is added, so a refresh replaces the list instead of extending it.
                        if(refreshLayout.isRefreshing()){
                            refreshLayout.setRefreshing(false);
                            couponInfoList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if(result.getCouponInfoList()!=null){
                            couponInfoList.addAll(result.getCouponInfoList());
                            adapter.notifyDataSetChanged();
                        }
                        // The count is stored under "couponcount", and the same string is posted
                        // on the UI bus so subscribers can read it back.
                        writePreference("couponcount",result.getCouponCount());
                        BusProvider.getUIBusInstance().post("couponcount");
                    }

                }else{
                    // A failed refresh only stops the spinner and keeps the old items. A failed
                    // load-more rolls the page back, so the next scroll to the end retries it. For
                    // example, page 3 fails, page returns to 2, and the next scroll requests 3
                    // again.
                    if(refreshLayout.isRefreshing()){
                        refreshLayout.setRefreshing(false);
                    }else if(page>1){
                        page--;
                    }
                    // A blank server message is replaced by a fixed timeout text.
                    if(StringUtil.isBlank(result.getMsg())){
                        showMyToast("服务器响应超时，稍后再试");
                    }else{
                        showMyToast(result.getMsg());
                    }
                }
            }

            @Override
            protected CouponListResult run(Void... params) {
                // Page size and page number are sent as strings.
                return HttpRequestUtil.getInstance().getCouponInfo(readPreference("token"),PAGE_COUNT+"",page+"");
            }
        }.execute();
   }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rule:
                Intent intent = new Intent();
                intent.setClass(this, HotelDeviceActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_left:
                finish();
                break;
        }
    }
}
