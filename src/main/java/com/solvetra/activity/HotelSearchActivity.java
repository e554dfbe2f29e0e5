/*
 * Shows a paged, pull-to-refresh list of hotels for the city and stay dates passed in the
 * launching intent, and queries the server again when the search text, dates, filters or sort
 * order change. All queries go through getHotelListInfos, which fetches a HotelListResult and then
 * clears or appends to hotellist, the list the adapter draws from. The fields cityName, inDate,
 * outDate, price, status, level and sortType hold the current query, and page counts the pages of
 * PAGE_COUNT items requested so far. The screens started with request codes 1002 and 2 send dates
 * and filters back through onActivityResult.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.adapter.BaseRecyclerAdapter;
import com.solvetra.adapter.HotelListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.form.HotelListFrom;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.HotelListInfo;
import com.solvetra.result.HotelListResult;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;
import com.solvetra.view.DividerItemDecoration;
import com.solvetra.view.WrapRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HotelSearchActivity extends BaseActivity implements View.OnClickListener{
    private SwipeRefreshLayout refreshLayout;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager manager;
    private HotelListAdapter adapter;
    private List<HotelListInfo> hotellist;
    private ImageView ivLeft;
    private LinearLayout llFilter,llSort,llEmpty;
    private TextView  tvInDate,tvOutDate,tvCity;
    private ImageView ivPull;
    private String cityName,inDate,outDate,searchContent;
    private EditText etContent;
    private String price,status,level;
    private PopupWindow sortWindow;
    private TextView tvDefaultSort,tvSalesSort,tvPriceDesc,tvPriceAsc;
    /**
     * Static, so the chosen order is shared by every instance of this activity and kept while the
     * process lives; the sort popup highlights it and sort, search, filter and onNewIntent queries
     * send it.
     */
    private static String sortType="default";
    private static int sortIndex=0;
    private View viewEmpty;
    /**
     * Position of the last visible row, refreshed in onScrolled and compared with the adapter's
     * item count when scrolling stops to detect the end of the list.
     */
    private int lastVisibleItem = 0;
    /**
     * 1-based page number sent with each query; fresh searches reset it to 1 and reaching the end
     * of the list raises it by one before loading more.
     */
    private int page=1;
    /**
     * Page size sent as num, and also the basis for deciding whether another page may exist.
     */
    private final int PAGE_COUNT=10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_search);
        // initView must run first because bindView attaches listeners to the views it finds; the
        // scroll listener reads manager and adapter, which initData creates.
        initView();
        bindView();
        initData();
    }

    private void initView(){
        refreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh);
        recyclerView=(WrapRecyclerView) findViewById(R.id.recycler);
        ivLeft=(ImageView) findViewById(R.id.iv_left);
        llFilter=(LinearLayout) findViewById(R.id.ll_filter);
        llSort=(LinearLayout) findViewById(R.id.ll_sort);
        tvInDate=(TextView) findViewById(R.id.tv_in_date);
        tvOutDate=(TextView) findViewById(R.id.tv_out_date);
        ivPull=(ImageView) findViewById(R.id.iv_pull);
        tvCity=(TextView)findViewById(R.id.tv_city_name);
        etContent=(EditText)findViewById(R.id.et_content);
        llEmpty=(LinearLayout)findViewById(R.id.ll_empty);
    }

    private void bindView(){
        ivLeft.setOnClickListener(this);
        llFilter.setOnClickListener(this);
        llSort.setOnClickListener(this);
        tvInDate.setOnClickListener(this);
        tvOutDate.setOnClickListener(this);
        ivPull.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                switch(actionId){
                    // Pressing search runs a fresh query from page 1 and keeps the current sort
                    // order and filters.
                    case EditorInfo.IME_ACTION_SEARCH:
                        HotelListFrom hotelListFrom = new HotelListFrom();
                        hotelListFrom.setCity(cityName);
                        hotelListFrom.setBegindate(inDate);
                        hotelListFrom.setEnddate(outDate);
                        hotelListFrom.setSearch(etContent.getText().toString().trim());
                        hotelListFrom.setFilterlevel(level);
                        hotelListFrom.setFilterprice(price);
                        hotelListFrom.setFilterstate(status);
                        hotelListFrom.setOrdertype(sortType);
                        // Resetting page here makes later end-of-list loads count onward from this
                        // new query.
                        page=1;
                        hotelListFrom.setPage(page + "");
                        hotelListFrom.setNum(PAGE_COUNT+"");
                        getHotelListInfos(hotelListFrom, true, true);
                        break;
                }
                // Returns true for every action, so the editor action is always consumed here.
                return true;
            }
        });
        // Pull-to-refresh reloads page 1 with the current query and replaces the list (isClear
        // true), passing isShow false; onCompleteTask turns the refreshing state off.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sort(true,false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The last row is visible when its position plus one equals the item count, e.g.
                // position 9 with 10 items, and the check waits until scrolling has stopped.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount())  {
                    // Only asks for another page when every page so far came back full: with page
                    // 2 and 20 items page 3 is requested, while 17 items means the last page was
                    // short and nothing is loaded.
                    if(hotellist.size() == PAGE_COUNT*page){
                        page=page+1;
                        // isClear false keeps the raised page number in sort and appends the new
                        // items to the list.
                        sort(false,true);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = manager.findLastVisibleItemPosition();
            }
        });
    }

    private void initData(){
        // The same list object is handed to the adapter, so later clear and addAll calls followed
        // by notifyDataSetChanged are what update the rows.
        hotellist = new ArrayList<HotelListInfo>();
        HotelListInfo info = new HotelListInfo();
        manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new HotelListAdapter(this,hotellist,0);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this , 1));
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position , long id) {
                // Without a network connection only a toast is shown; otherwise the detail screen
                // gets the current stay dates and the hotel's comId.
                if(!Util.isNetworkConnected(HotelSearchActivity.this)) {
                    showMyToast("当前未联网，请检查网络设置");
                } else {
                    // Skips click positions that lie outside the current list.
                    if(hotellist.size()>position) {
                        Intent intent = new Intent(HotelSearchActivity.this, HotelDetailActivity.class);
                        intent.putExtra("inDate", inDate);
                        intent.putExtra("outDate", outDate);
                        intent.putExtra("comId", hotellist.get(position).getComId());
                        startActivity(intent);
                    }
                }
            }
        });



        inDate=getIntent().getStringExtra("inDate");
        outDate=getIntent().getStringExtra("outDate");
        cityName=getIntent().getStringExtra("city");
        searchContent=getIntent().getStringExtra("search");
        // The city extra must be present, since endsWith is called on it; a trailing "市" is
        // dropped, so "杭州市" is shown and sent as "杭州".
        if(cityName.endsWith("市")){
            cityName=cityName.substring(0,cityName.length()-1);
        }
        tvCity.setText(cityName);
        etContent.setText(searchContent);
        // Labels show each date without its first five characters (for a yyyy-MM-dd value, the
        // year and its separator), and only when both dates are long enough.
        if(inDate!=null&&inDate.length()>5&&outDate!=null&&outDate.length()>5){
            tvInDate.setText(inDate.substring(5));
            tvOutDate.setText(outDate.substring(5));
        }
        // This first query carries only city, dates and the intent's search text; filters, order,
        // page and page size are not set on it.
        HotelListFrom hotelListFrom = new HotelListFrom();
        hotelListFrom.setCity(cityName);
        hotelListFrom.setBegindate(inDate);
        hotelListFrom.setEnddate(outDate);
        hotelListFrom.setSearch(searchContent);
        getHotelListInfos(hotelListFrom,true,true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        inDate=intent.getStringExtra("inDate");
        outDate=intent.getStringExtra("outDate");
        cityName=intent.getStringExtra("city");
        if(cityName.endsWith("市")){
            cityName=cityName.substring(0,cityName.length()-1);
        }
        tvCity.setText(cityName);
        if(inDate!=null&&inDate.length()>5&&outDate!=null&&outDate.length()>5){
            tvInDate.setText(inDate.substring(5));
            tvOutDate.setText(outDate.substring(5));
        }
        HotelListFrom hotelListFrom = new HotelListFrom();
        hotelListFrom.setCity(cityName);
        hotelListFrom.setBegindate(inDate);
        hotelListFrom.setEnddate(outDate);
        hotelListFrom.setSearch(etContent.getText().toString().trim());
        hotelListFrom.setFilterlevel(level);
        hotelListFrom.setFilterprice(price);
        hotelListFrom.setFilterstate(status);
        hotelListFrom.setOrdertype(sortType);
        page=1;
        hotelListFrom.setPage(page + "");
        hotelListFrom.setNum(PAGE_COUNT+"");
        getHotelListInfos(hotelListFrom, true, true);
    }

    /**
     * 获取 酒店列表信息
     */
    private void getHotelListInfos(final HotelListFrom param, final boolean isShow, final boolean isClear) {
        // run performs the request through HttpRequestUtil and onCompleteTask applies the result
        // to the list and the visible layout.
        new BaseHttpAsyncTask<Void,Void,HotelListResult>(this,isShow) {
            @Override
            protected void onCompleteTask(HotelListResult result) {
                if(tvCity!=null) {
                    // A pull-to-refresh in progress is stopped and the list emptied whatever
                    // isClear says, so a refreshed result replaces the old rows instead of adding
                    // to them.
                    if(refreshLayout.isRefreshing()){
                        refreshLayout.setRefreshing(false);
                        if(hotellist!=null)
                            hotellist.clear();
                    }

                    // Fresh searches replace the rows; end-of-list page loads keep them and
                    // append.
                    if (isClear)
                        hotellist.clear();

                    // Code 0 counts as success; the adapter is notified even when no items came
                    // back so the empty check below still runs on the current list.
                    if (result.getCode() == 0) {
                        if(result.getHotelListInfos()!=null){
                            hotellist.addAll(result.getHotelListInfos());
                        }
                        adapter.notifyDataSetChanged();
                        // A successful response that leaves the list with no items replaces the
                        // list area with the empty layout, which is inflated fresh each time.
                        if (hotellist.isEmpty()) {
                            llEmpty.removeAllViews();
                            viewEmpty = LayoutInflater.from(HotelSearchActivity.this).inflate(
                                    R.layout.layout_empty_search_hotel, llEmpty);
                            llEmpty.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        } else {
                            // The empty layout's views are removed and the list shown again
                            // whenever any rows remain.
                            llEmpty.removeAllViews();
                            llEmpty.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A failure with no message shows a server-timeout toast and keeps the
                        // screen open; a failure with a message shows it and then finishes the
                        // activity.
                        if(StringUtil.isEmpty(result.getMsg())){
                            showMyToast("服务器响应超时，请稍后再试");
                        }else{
                            showMyToast(result.getMsg());
                            finish();
                        }
                    }
                }
            }

            @Override
            protected HotelListResult run(Void... params) {
                return HttpRequestUtil.getInstance().getHotelListInfo(param);
            }
        }.execute();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Tapping the city name or the back icon both finish this activity.
            case R.id.tv_city_name:
            case R.id.iv_left:
                finish();
                break;
            // Both date labels and the pull icon open TimesSquare2Activity with request code 1002,
            // handled in onActivityResult.
            case R.id.tv_in_date:
            case R.id.tv_out_date:
            case R.id.iv_pull:
                Intent calIntent=new Intent();
                calIntent.setClass(HotelSearchActivity.this,TimesSquare2Activity.class);
                startActivityForResult(calIntent, 1002);
                break;
            // The filter screen uses request code 2; its price, status and level extras come back
            // in onActivityResult.
            case R.id.ll_filter:
                Intent filterIntent=new Intent();
                filterIntent.setClass(HotelSearchActivity.this, HotelFilterActivity.class);
                startActivityForResult(filterIntent, 2);
                break;
            case R.id.ll_sort:
                // Hides the soft keyboard through the focused view's window token before the sort
                // popup opens.
                InputMethodManager imm =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                if(imm.isActive())
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                showCompLainWindow();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dates are taken only when both request and result codes are 1002, with dots turned into
        // dashes for the stored value and the label; no query runs here, so new dates go out with
        // the next search, refresh, sort or filter.
        if(requestCode==1002&&resultCode==1002){
            Bundle bundle=data.getExtras();
            if(bundle!=null){
                // Each date is updated only when its returned string is longer than five
                // characters.
                if(bundle.getString("inDate").length()>5){
                    inDate=bundle.getString("inDate").replace(".","-");
                    tvInDate.setText(bundle.getString("inDate").substring(5).replace(".","-"));
                }
                if(bundle.getString("outDate").length()>5){
                    outDate=bundle.getString("outDate").replace(".","-");
                    tvOutDate.setText(bundle.getString("outDate").substring(5).replace(".","-"));
                }
            }
        }
        // Any filter result that carries data reloads from page 1 with the current search text,
        // page size and sort order.
        if(requestCode==2&&data!=null){
            price=data.getStringExtra("price");
            status=data.getStringExtra("status");
            level=data.getStringExtra("level");
            HotelListFrom hotelListFrom = new HotelListFrom();
            hotelListFrom.setCity(cityName);
            hotelListFrom.setBegindate(inDate);
            hotelListFrom.setEnddate(outDate);
            hotelListFrom.setSearch(etContent.getText().toString().trim());
            hotelListFrom.setFilterlevel(level);
            hotelListFrom.setFilterprice(price);
            hotelListFrom.setFilterstate(status);
            hotelListFrom.setOrdertype(sortType);
            page=1;
            hotelListFrom.setPage(page + "");
            hotelListFrom.setNum(PAGE_COUNT+"");
            getHotelListInfos(hotelListFrom, true, true);
        }
    }

    /**
     * The popup is built once and reused; it fills four rows of the option layout with the sort
     * names and hides the fifth. Each row logs an analytics event, sets sortType, reloads page 1
     * replacing the list and dismisses the popup.
     */
    private void showCompLainWindow() {
        if(sortWindow==null){
            View sortView = LayoutInflater.from(this).inflate(R.layout.pop_report_option, null);

            tvDefaultSort=(TextView) sortView.findViewById(R.id.tv_reason1);
            tvSalesSort=(TextView) sortView.findViewById(R.id.tv_reason2);
            tvPriceDesc=(TextView) sortView.findViewById(R.id.tv_reason3);
            tvPriceAsc=(TextView) sortView.findViewById(R.id.tv_reason4);
            tvDefaultSort.setText("默认排序");
            tvSalesSort.setText("销量最高");
            tvPriceDesc.setText("价格从高到低");
            tvPriceAsc.setText("价格从低到高");
            sortView.findViewById(R.id.tv_reason5).setVisibility(View.GONE);
            tvDefaultSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(HotelSearchActivity.this,"Hotels_list_default");
                    sortType="default";
                    sort(true,true);
                    sortWindow.dismiss();
                }
            });
            tvSalesSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(HotelSearchActivity.this,"Hotels_list_sales");
                    sortType="sales";
                    sort(true,true);
                    sortWindow.dismiss();
                }
            });
            tvPriceDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(HotelSearchActivity.this,"Hotels_list_price_on");
                    sortType="price_desc";
                    sort(true,true);
                    sortWindow.dismiss();
                }
            });
            tvPriceAsc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(HotelSearchActivity.this,"Hotels_list_price_under");
                    sortType="price_asc";
                    sort(true,true);
                    sortWindow.dismiss();
                }
            });

            sortWindow = new PopupWindow(sortView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

        }
        // On every show all rows get the normal color and only the row matching sortType turns
        // orange; an unknown sortType highlights none.
        tvDefaultSort.setTextColor(getResources().getColor(R.color.font_three_color));
        tvSalesSort.setTextColor(getResources().getColor(R.color.font_three_color));
        tvPriceDesc.setTextColor(getResources().getColor(R.color.font_three_color));
        tvPriceAsc.setTextColor(getResources().getColor(R.color.font_three_color));
        switch(sortType){
            case "default":
                tvDefaultSort.setTextColor(getResources().getColor(R.color.text_orange));
                break;
            case "sales":
                tvSalesSort.setTextColor(getResources().getColor(R.color.text_orange));
                break;
            case "price_desc":
                tvPriceDesc.setTextColor(getResources().getColor(R.color.text_orange));
                break;
            case "price_asc":
                tvPriceAsc.setTextColor(getResources().getColor(R.color.text_orange));
                break;
            default:
                break;
        }
        sortWindow.setAnimationStyle(R.style.popupAnimation);
        // Dims the activity window to 0.2 alpha while the popup is open; the dismiss listener
        // restores full opacity.
        changeBackground(0.2f);
        sortWindow.setFocusable(true);
        sortWindow.setOutsideTouchable(false);
        sortWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeBackground(1f);
            }
        });
        sortWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup));
        // refreshLayout serves as the parent view whose window the popup is shown in, pinned to
        // the bottom.
        sortWindow.showAtLocation(refreshLayout, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void changeBackground(float param){
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        lp.alpha=param;
        getWindow().setAttributes(lp);
    }

    /**
     * Builds a query from the current city, dates, search text, filters and order; isClear resets
     * page to 1 and replaces the list, otherwise the current page is fetched and appended, and
     * isShow is passed straight to the task.
     */
    private void sort(boolean isClear,boolean isShow){
        HotelListFrom hotelListFrom = new HotelListFrom();
        hotelListFrom.setCity(cityName);
        hotelListFrom.setBegindate(inDate);
        hotelListFrom.setEnddate(outDate);
        hotelListFrom.setSearch(etContent.getText().toString().trim());
        hotelListFrom.setFilterlevel(level);
        hotelListFrom.setFilterprice(price);
        hotelListFrom.setFilterstate(status);
        hotelListFrom.setOrdertype(sortType);
        if(isClear)
            page=1;
        hotelListFrom.setPage(page + "");
        hotelListFrom.setNum(PAGE_COUNT+"");
        getHotelListInfos(hotelListFrom, isShow, isClear);
    }

}
