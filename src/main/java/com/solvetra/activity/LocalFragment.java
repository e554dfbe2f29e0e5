/*
 * Shows a paged list of local destinations under a header with a search box, check-in and
 * check-out dates, a night count and a chosen city. onCreateView builds the views, wires
 * listeners, sets today and tomorrow as the default dates, then fills the list from the "local.db"
 * cache or from the server. The server is asked for pages of PAGE_COUNT items, and the shared page
 * counter moves forward on scroll, resets on pull-to-refresh and steps back when a request fails.
 * Tapping an item or the search row opens HotelSearchActivity with the city and dates. The date
 * and city pickers report back through onActivityResult.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvetra.R;
import com.solvetra.adapter.BaseRecyclerAdapter;
import com.solvetra.adapter.LocalAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.LocalInfo;
import com.solvetra.result.LocalResult;
import com.solvetra.util.CacheManager;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;
import com.solvetra.view.WrapRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LocalFragment extends BaseFragment implements View.OnClickListener {

    private View root, header;
    private SwipeRefreshLayout refreshLayout;
    private WrapRecyclerView recyclerView;
    private LinearLayoutManager manager;
    private List<LocalInfo> localInfos;
    private LocalAdapter adapter;
    /**
     * Refreshed by onScrolled from the layout manager, whose positions include the header row, and
     * compared with the adapter's item count to detect that the list bottom is visible.
     */
    private int lastVisibleItem = 0;
    /**
     * One-based page number sent with each request; the failure paths decrement it so the same
     * page is requested again next time.
     */
    private int page = 1;
    /**
     * Page size; a list whose size is an exact multiple of it is taken to mean more pages may
     * exist.
     */
    private final int PAGE_COUNT = 10;
    private TextView tvLeft, tvTitle;
    private TextView tvInDate, tvInWeek, tvOutDate, tvOutWeek, tvCount;
    private EditText tvSelectDestination;
    private TextView tvMineLocation;
    private RelativeLayout rlSearch, rlInDate, rlOutDate;
    /**
     * Created in initData and also used by dayForWeek and onActivityResult, so those run only
     * after initData has set it.
     */
    private SimpleDateFormat format;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_local, null);
        header = inflater.inflate(R.layout.header_local, null);
        // The order matters: bindView needs the views found by initView, and the scroll listener
        // uses manager and adapter, which initData creates.
        initView();
        bindView();
        initData();

        return root;
    }

    private void initView() {
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh);
        recyclerView = (WrapRecyclerView) root.findViewById(R.id.recycler);
        tvLeft = (TextView) root.findViewById(R.id.tv_left);
        tvTitle = (TextView) root.findViewById(R.id.tv_title);
        rlSearch = (RelativeLayout) header.findViewById(R.id.rl_search);
        rlInDate = (RelativeLayout) header.findViewById(R.id.rl_in_date);
        rlOutDate = (RelativeLayout) header.findViewById(R.id.rl_out_date);
        tvInDate = (TextView) header.findViewById(R.id.tv_in_date);
        tvOutDate = (TextView) header.findViewById(R.id.tv_out_date);
        tvInWeek = (TextView) header.findViewById(R.id.tv_in_week);
        tvOutWeek = (TextView) header.findViewById(R.id.tv_out_week);
        tvCount = (TextView) header.findViewById(R.id.tv_count);
        tvSelectDestination = (EditText) header.findViewById(R.id.tv_select_destination);
        tvMineLocation = (TextView) header.findViewById(R.id.tv_mine_location);
    }

    private void bindView() {
        rlSearch.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the page counter is reset here; the old items are cleared in onCompleteTask
                // once the refreshed data arrives.
                page = 1;
                getLocalInfoList(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling stops with the last row visible; with the header
                // at position 0 and 10 items, the last position is 10, equal to the count.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == adapter.getItemCount()) {
                    // Example: on page 2 with 20 items, page 3 is requested; with 15 items the
                    // last page was short, so nothing more is fetched.
                    if (localInfos.size() == page * PAGE_COUNT) {
                        page++;
                        getLocalInfoList(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = manager.findLastVisibleItemPosition();
            }
        });
        rlInDate.setOnClickListener(this);
        rlOutDate.setOnClickListener(this);
        tvMineLocation.setOnClickListener(this);
    }

    private void initData() {
        tvLeft.setVisibility(View.GONE);
        tvTitle.setText("当地");
        localInfos = new ArrayList<>();
        manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.addHeaderView(header);
        adapter = new LocalAdapter(getActivity(), localInfos);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id) {
                if (!Util.isNetworkConnected(getActivity())) {
                    showMyToast("当前未联网，请检查网络设置");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), HotelSearchActivity.class);
                    // The header added with addHeaderView takes position 0, so one is subtracted
                    // to index the data list.
                    intent.putExtra("city", localInfos.get(position - 1).getName());
                    intent.putExtra("inDate", tvInDate.getText().toString().trim());
                    intent.putExtra("outDate", tvOutDate.getText().toString().trim());
                    startActivity(intent);
                }
            }
        });
        // Defaults to a one-night stay from today to tomorrow, so the header never starts with
        // empty dates.
        try {
            format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String indate = format.format(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, 1);
            String outdate = format.format(calendar.getTime());

            tvInDate.setText(indate);
            tvOutDate.setText(outdate);
            tvInWeek.setText(dayForWeek(indate));
            tvOutWeek.setText(dayForWeek(outdate));
            long intime = format.parse(indate).getTime();
            long outtime = format.parse(outdate).getTime();
            // Rounding the millisecond gap in days absorbs daylight-saving shifts; a 23-hour gap
            // gives 0.958, which rounds to 1 night.
            long count = Math.round((outtime - intime) / (1000 * 60 * 60 * 24.0));
            tvCount.setText(count + "晚");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Either shows cached data or starts the first request, passing true as the task's flag.
        readData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search:
                if (!Util.isNetworkConnected(getActivity())) {
                    showMyToast("当前未联网，请检查网络设置");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), HotelSearchActivity.class);
                    String city = tvMineLocation.getText().toString().trim();
                    intent.putExtra("city", city);
                    intent.putExtra("search", tvSelectDestination.getText().toString().trim());
                    intent.putExtra("inDate", tvInDate.getText().toString().trim());
                    intent.putExtra("outDate", tvOutDate.getText().toString().trim());
                    startActivity(intent);
                }
                break;
            case R.id.rl_in_date:
            case R.id.rl_out_date:
                Intent calIntent = new Intent();
                calIntent.setClass(getActivity(), TimesSquare2Activity.class);
                // Both date rows open the same calendar screen; request code 1002 is handled in
                // onActivityResult.
                startActivityForResult(calIntent, 1002);
                break;
            case R.id.tv_mine_location:
                Intent desIntent = new Intent();
                desIntent.setClass(getActivity(), CityListActivity.class);
                // The chosen city comes back under request code 1.
                startActivityForResult(desIntent, 1);
                break;
        }
    }

    /**
     * 用于获取当地数据的异步任务
     */
    private void getLocalInfoList(boolean isShow) {
        // run builds the request from the current page and PAGE_COUNT as strings. onCompleteTask
        // merges the result, and the failure callbacks roll back the page or fall back to the
        // cache.
        new BaseHttpAsyncTask<Void, Void, LocalResult>(getActivity(), isShow) {

            @Override
            protected void onCompleteTask(LocalResult localResult) {
                // Returns without touching the views when the header views are not set.
                if (tvCount == null)
                    return;
                // Clearing only during a pull-to-refresh makes a refresh replace the list while a
                // load-more appends to it.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                    localInfos.clear();
                }
                if (localResult.getCode() == 0) {
                    handleRequestData(localResult);
                    // Only the first page is cached, so the cache always holds a fresh first-page
                    // snapshot, never appended pages.
                    if (page == 1) {
                        CacheManager.saveObject(getActivity(), CacheManager.toJson(localResult), "local.db");
                    }
                } else {
                    // Undoes the increment made on scroll so the failed page is retried on the
                    // next scroll.
                    if (page > 1)
                        page--;
                    if (StringUtil.isBlank(localResult.getMsg())) {
                        showMyToast("服务器连接失败，请稍后再试");
                    } else {
                        showMyToast(localResult.getMsg());
                    }
                }
            }

            @Override
            protected LocalResult run(Void... voids) {
                return HttpRequestUtil.getInstance().getLocalInfoList("" + page, "" + PAGE_COUNT);
            }

            @Override
            protected void onConnectFailed() {
                super.onConnectFailed();
                // Without a connection, the first page falls back to the cached copy if one
                // exists; later pages just roll back the counter.
                if (page == 1 && CacheManager.isExistDataCache(getActivity(), "local.db")) {
                    localInfos.clear();
                    readCache();
                } else if (page > 1) {
                    page--;
                }
            }

            @Override
            protected void onError() {
                if (page > 1)
                    page--;
            }

            @Override
            protected void finallyRun() {
                super.finallyRun();
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
            }
        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1002:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        try {
                            // The calendar screen returns dotted dates; replacing dots with dashes
                            // lets them match the yyyy-MM-dd format used for parsing and for the
                            // search extras.
                            String indate = bundle.getString("inDate").replace(".", "-");
                            String outdate = bundle.getString("outDate").replace(".", "-");
                            tvInDate.setText(indate);
                            tvOutDate.setText(outdate);
                            tvInWeek.setText(dayForWeek(indate));
                            tvOutWeek.setText(dayForWeek(outdate));
                            long intime = format.parse(indate).getTime();
                            long outtime = format.parse(outdate).getTime();
                            long count = Math.round((outtime - intime) / (1000 * 60 * 60 * 24.0));
                            tvCount.setText(count + "晚");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // Sets the city that the search row later sends as the "city" extra.
            case 1:
                if (data != null) {
                    tvMineLocation.setText(data.getStringExtra("city"));
                }
                break;
        }
    }

    /**
     * Parses a yyyy-MM-dd date and returns its weekday label; throws if the text does not parse.
     */
    private String dayForWeek(String pTime) throws Exception {
        String strForWeek = "";
        Calendar c = Calendar.getInstance();
        c.setTime(format.parse(pTime));
        int dayForWeek;
        // Calendar counts Sunday as 1 through Saturday as 7; this remaps to Monday as 1 through
        // Sunday as 7, so Sunday 1 becomes 7 and Wednesday 4 becomes 3.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            dayForWeek = 7;
        } else {
            dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        }
        switch (dayForWeek) {
            case 1:
                strForWeek = "周一";
                break;
            case 2:
                strForWeek = "周二";
                break;
            case 3:
                strForWeek = "周三";
                break;
            case 4:
                strForWeek = "周四";
                break;
            case 5:
                strForWeek = "周五";
                break;
            case 6:
                strForWeek = "周六";
                break;
            case 7:
                strForWeek = "周日";
                break;
        }
        return strForWeek;
    }

    /**
     * Parses the cached JSON with Gson and appends its items through handleRequestData; a blank
     * cache leaves the list unchanged.
     */
    private void readCache() {
        String json = CacheManager.readObject(getActivity(), "local.db");
        if (!StringUtil.isBlank(json)) {
            Gson gson = new Gson();
            LocalResult result = gson.fromJson(json, LocalResult.class);
            handleRequestData(result);
        }
    }

    /**
     * 处理服务器请求到的数据
     */
    private void handleRequestData(LocalResult localResult) {
        // A result with a null list still refreshes the adapter, so the list shows whatever was
        // kept.
        if (localResult.getLocalInfos() != null) {
            localInfos.addAll(localResult.getLocalInfos());
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Clears the list first, then fetches from the server if CacheManager reports the cache as
     * failed, or else shows the cached copy and stops any refresh spinner.
     */
    private void readData(boolean flag) {
        localInfos.clear();
        if (CacheManager.isCacheDataFailure(getActivity(), "local.db")) {
            getLocalInfoList(flag);
        } else {
            readCache();
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }
}
